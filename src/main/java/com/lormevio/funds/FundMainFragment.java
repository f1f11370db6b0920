/*
 * Drives the home screen: a collapsing header with the account balance, a grid of entry shortcuts,
 * a rotating banner, an advert dialog, a news list and city handling. Content arrives in two
 * stages. Cached values from shared preferences are drawn at once. Network loads then run through
 * doHomeAction on worker threads, each tracked by its own AsyncToken, so the pull-to-refresh
 * indicator closes only when neither the account load nor the news load is still running. Start-up
 * config from AppStart replaces entries, banners and adverts whose server version exceeds the
 * stored one, and may offer an upgrade. Location results, the city chooser, local broadcasts and
 * the account-change event all lead back into refreshCityChangedData or doHomeAction.
 */
package com.lormevio.funds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lormevio.adapers.HomeBannerAdapter;
import com.lormevio.adapers.HomeEntryAdapter;
import com.lormevio.adapers.OnFragmentFocusChangedListener;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.MessageDeliver;
import com.lormevio.common.log.Logger;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.GjjUserData;
import com.lormevio.data.PolicyNewsData;
import com.lormevio.data.RequestMsg;
import com.lormevio.data.SupportCity;
import com.lormevio.data.SupportCityList;
import com.lormevio.data.UpgradInfo;
import com.lormevio.nets.AppStart;
import com.lormevio.nets.AsyncToken;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.LocationService;
import com.lormevio.nets.OkhttpUtils;
import com.lormevio.ui.AdvertisingDialog;
import com.lormevio.ui.NestedLinearManager;
import com.lormevio.ui.NumberAnimation;
import com.lormevio.ui.PullStretchLayout;
import com.lormevio.ui.PullZoomRefreshLayout;
import com.lormevio.ui.viewpager.ViewPagerHelper;
import com.lormevio.utils.Config;
import com.lormevio.utils.ExtendUtil;
import com.lormevio.utils.JsonUtil;
import com.lormevio.utils.LoginHelper;
import com.lormevio.utils.NumberUtil;
import com.lormevio.utils.StringUtil;
import com.lormevio.utils.Utility;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a location listener it gets results through LocationCallback; as an
 * OnFragmentFocusChangedListener it ignores focus changes.
 */
public class FundMainFragment extends BaseFragment implements OnFragmentFocusChangedListener, LocationService.ILocationService {

    /**
     * Local broadcast action that mReceiver answers with a forced account reload (type 0).
     */
    public static final String HOME_REFRESH_BCAST = "HOME_REFRESH_BCAST";
    private static final int MSG_NB_DATA_LODAOK = 1;
    public static final String PARAMS_CALC_DEFAULT_BLANCE_KEY = "PARAMS_CALC_DEFAULT_BLANCE_KEY";
    /**
     * The only message code WeakHandler acts on; it rebuilds city-dependent content through
     * refreshCityChangedData.
     */
    private static final int    MSG_LOCATION_SUC      = 0;

    /**
     * mAsyncToken tracks the account load (types 0 to 2) and mNewsAsyncToken the news load. Each
     * is null or cancelled when its load is not running.
     */
    private AsyncToken<Integer> mAsyncToken;
    private LinearLayout mNearLocList;
    private RecyclerView mEntryList;
    private HomeEntryAdapter mEntryAdapter;
    private TextView mLocationTxt;
    private TextView mBalanceTip;
    private TextView mBalance;
    private TextView mDetailLink;
    private TextView mExtendedTip;
    private TextView mQuery;
    private ViewPager mBanner;
    private HomeBannerAdapter mBannerAdapter;
    private LinearLayout mBannerDotsLayout;
    private CollapsingToolbarLayout mCollap;
    private LinearLayout mBalanceLayout;
    private ImageView mEyeControl;
    private LocalBroadcastManager mLbm;
    private PullZoomRefreshLayout mMainRefreshLayout;
    private PullStretchLayout mPullStretchLayout;
    private AsyncToken<Integer> mNewsAsyncToken;
    private LinearLayout mHomeHouseFooter;
    private AdvertisingDialog mAdvertisingDialog;
    private View mMessageHintView;

    /**
     * Besides messages, this handler carries every post and postDelayed here: banner steps,
     * refresh completion and follow-up actions queued from worker threads.
     */
    private WeakHandler mHandler = new WeakHandler(getContext());
    /**
     * Length in milliseconds of the balance count-up animation.
     */
    private final int MAX_ANIMATION_TIME = 1200;
    /**
     * Request code for the city chooser opened in onClick and matched in onActivityResult.
     */
    private static final int REQ_CODE = 0;

    /**
     * Latest account data, from the cache or the home request. Null means logged out or not loaded
     * yet, and onClick answers that by loading it (type 2).
     */
    private GjjUserData mUserData;
    /**
     * Formatted update time, saved and restored together with mUserData.
     */
    private String mUpdateTime;
    /**
     * Kept so that a new upgrade dialog can dismiss the previous one before it shows.
     */
    private AlertDialog mDialog;
    /**
     * City name stored by LocationService, read when the view is created.
     */
    private String mLastLocatedCityName = "";

    /**
     * Milliseconds each banner page stays before the loop advances it.
     */
    private static final int BANNER_SHOW_DURATION = 4*1000;

    /**
     * Keeps the dots and the auto-advance timer in step with the banner's current page.
     */
    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every selection re-arms the timer, whether it came from a swipe or from
            // mLoopBannerRun, so the next step always comes a full BANNER_SHOW_DURATION after the
            // latest page change.
            updateBannerDots(position);
            startBannerLoop();
        }
    }

    @Override
    public void onFocusChanged(int type) {
    }

    /**
     * Ties pull-to-refresh and the status bar colour to how far the app bar has collapsed.
     */
    private class AppBarOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Refresh is allowed only when the app bar is fully expanded (offset 0). Any upward
            // scroll gives a negative offset and disables it, so a downward swipe on a partly
            // collapsed header scrolls instead of refreshing.
            if (verticalOffset >= 0) {
                mMainRefreshLayout.setEnabled(true);
            } else {
                mMainRefreshLayout.setEnabled(false);
            }
            // Height plus offset is how much of the collapsing toolbar still shows. Example: with
            // height 600, minimum height 100 and offset -450, 150 remains, which is below 200, so
            // gjj_text_blue is used. At offset -100, 500 remains and gjj_text_deep_blue is used.
            if (Math.abs(mCollap.getHeight() + verticalOffset) < ViewCompat.getMinimumHeight(mCollap) * 2) {
                if (Build.VERSION.SDK_INT >= 19) {
                    // setStatusBarColor is looked up by reflection. Any failure, including the
                    // method being absent on the running platform, is swallowed and the colour
                    // stays as it was.
                    try {
                        Window window = getActivity().getWindow();
                        Class<?> c = Class.forName("android.view.Window");
                        Method m = c.getDeclaredMethod("setStatusBarColor", int.class);
                        m.invoke(window, getResources().getColor(R.color.gjj_text_blue));
                    } catch (Exception e) {
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= 19) {
                    Window window = getActivity().getWindow();
                    try {
                        Class<?> c = Class.forName("android.view.Window");
                        Method m = c.getDeclaredMethod("setStatusBarColor", int.class);
                        m.invoke(window, getResources().getColor(R.color.gjj_text_deep_blue));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Holds only a weak reference to a context, so it never keeps one alive. Messages arriving
     * after that context has been collected are dropped.
     */
    private class WeakHandler extends Handler {

        WeakReference<Context> mContextRef;

        public WeakHandler(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the referenced context is gone, the message is ignored.
            if (mContextRef.get() != null) {
                switch (msg.what) {
                    case MSG_LOCATION_SUC:
                        refreshCityChangedData();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. initView must bind the views before initUserDataFromLocal calls
        // refreshTopView, and the cached balance is already on screen before the automatic refresh
        // starts.
        View view = inflater.inflate(R.layout.fragment_fund_main, container, false);
        initView(view);
        initUserDataFromLocal();
        mMainRefreshLayout.autoRefresh();
        // Starts the app start task; its callback updates entries, banners and adverts and may
        // offer an upgrade.
        dealUpgrade();

        // Snapshot taken before location starts, so LocationCallback can tell whether the located
        // city is new.
        mLastLocatedCityName = LocationService.getLastLocationCityName(getContext());
        LocationService locationService = LocationService.getInstance(this, getContext());
        // The permission check is made before location updates are requested.
        locationService.checkPermission(getActivity());
        locationService.startLocation();

        mLbm = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        // Login, login-success and refresh actions each force an account reload; logout clears the
        // cached account. See mReceiver.
        filter.addAction("MSG_LOGIN_SUCCESS");
        filter.addAction(HOME_REFRESH_BCAST);
        filter.addAction("MSG_LOGOUT_SUCCESS");
        filter.addAction("ACTION_GJJ_LOGIN_SUCCESS");
        // Unregistered in onDestroyView, so registrations follow the view's lifetime.
        mLbm.registerReceiver(mReceiver, filter);

        return view;
    }

    @Override
    public void LocationCallback(BDLocation location, boolean isSuccess) {
        // A located city leads to a prompt only when it differs both from the snapshot taken at
        // view creation and from the city the user already has. Failed locations are ignored.
        if (isSuccess) {
            String newCityName = LocationService.getLastLocationCityName(getContext());
            if (!mLastLocatedCityName.equals(newCityName) && !Utility.getCity(getContext()).equals(newCityName))
                loadSupportCities(newCityName);
        }
    }

    private void loadSupportCities(final String cityName) {
        // Without a network connection nothing is requested and no prompt appears.
        if (isNetConneted()) {
            String url = Config.getInstanceConfig(getContext()).getURL_SUPPORT_CITIES_LIST();

            OkhttpUtils.postRequest(getContext(), url, null, new CyHttpInterface() {
                @Override
                public void postResult(RequestMsg result) {
                    // Only code 1 is acted on; any other code leaves the current city as it is,
                    // with no message.
                    if (result.getCode() == 1) {
                        // The supported-city list sits under results and is decoded whole into
                        // SupportCityList.
                        JSONObject list = result.getResult().optJSONObject("results");
                        SupportCityList supportCity = JsonUtil.decode(list.toString(), SupportCityList.class);
                        if (supportCity != null && supportCity.getList() != null) {
                           // The switch prompt appears only when the located city is in the
                           // supported list.
                           final SupportCity.ListEntity supportItem = isExistsCity(supportCity.getList(), cityName);
                            if (supportItem != null) {
                                showSwitchCityDialog(supportItem);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Linear search returning the first entry whose city name equals cityName exactly. It returns
     * null when the list is null or empty, when the name is empty, or when nothing matches; null
     * entries are skipped.
     */
    private SupportCity.ListEntity isExistsCity(List<SupportCity.ListEntity> supportCitys, String cityName) {
        if (!ExtendUtil.isListNullOrEmpty(supportCitys) && !StringUtil.isNullOrEmpty(cityName)) {
            for (SupportCity.ListEntity supportCity: supportCitys) {
                if (supportCity != null && supportCity.getCcityname().equals(cityName)) {
                    return supportCity;
                }
            }
        }
        return null;
    }

    private AlertDialog mSwitchCityDialog;
    /**
     * Asks whether to move to the located city; the message names that city.
     */
    private void showSwitchCityDialog(final SupportCity.ListEntity cityItem) {

        // Built anew for each city, the dialog showing dismissed first.
        if (mSwitchCityDialog != null) {
            mSwitchCityDialog.dismiss();
        }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirm writes the city code and name to preferences first.
                    // refreshCityChangedData then reads the city back through Utility.getCity for
                    // the title.
                    Utility.setSpData(getContext(), "PARAMS_USER_CITYCODE", cityItem.getCcitycode());
                    Utility.setSpData(getContext(), "PARAMS_USER_CITY", cityItem.getCcityname());
                    refreshCityChangedData();
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel only closes the dialog; the stored city is not changed.
                    mSwitchCityDialog.cancel();
                }
            });
            builder.setCancelable(true);
            mSwitchCityDialog = builder.create();
        mSwitchCityDialog.setTitle("");
        // The prompt text embeds the located city name.
        mSwitchCityDialog.setMessage("系统到定位您在"+cityItem.getCcityname()+"，是否切换?");
        mSwitchCityDialog.show();

    }

    // type 3 loads the news list on its own token; the other types load the account data
    private void doHomeAction(final int type, boolean isEnforce) {

        // News path: any running news load is cancelled first, so at most one news token is ever
        // live.
        if (type == 3) {
            if (mNewsAsyncToken != null) {
                mNewsAsyncToken.cancel();
                mNewsAsyncToken = null;
            }

            // On a forced news reload with no account load running, the current refresh is closed
            // here. The indicator is then switched on again below for this load.
            if (isEnforce == true) {
                if (mAsyncToken == null || mAsyncToken.isCanceled()) {
                    if (mMainRefreshLayout != null) {
                        mMainRefreshLayout.refreshComplete(null);
                    }
                }
            }

            // The indicator is switched on only when it is not already running, so a chained load
            // continues the same refresh.
            if (mMainRefreshLayout != null && !mMainRefreshLayout.isRefreshing()) {
                mMainRefreshLayout.setRefreshing(true);
            }

            // Copied into a final local so the worker keeps its own token even if a later call
            // replaces the field.
            mNewsAsyncToken = new AsyncToken<Integer>();
            final AsyncToken<Integer> token = mNewsAsyncToken;

            // The request and the wait for its reply both run off the main thread, in
            // doGetHomeCombineAction.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doGetHomeCombineAction(type, token);
                }
            }).start();
        } else {
            // Forced account reload: the running account load is cancelled and replaced. If no
            // news load is running either, the refresh ends here before being restarted below.
            if (isEnforce == true) {
                if (mAsyncToken != null) {
                    mAsyncToken.cancel();
                    mAsyncToken = null;
                }


                if (mNewsAsyncToken == null || mNewsAsyncToken.isCanceled()) {
                    if (mMainRefreshLayout != null) {
                        mMainRefreshLayout.refreshComplete(null);
                    }
                }
            } else {
                // An unforced account load is refused with a toast while another is running, so
                // repeated pulls or taps start only one.
                if (mAsyncToken != null && !mAsyncToken.isCanceled()) {
                    showToast(getString(R.string.gjj_data_loading));
                    return;
                }
            }


            if (mMainRefreshLayout != null && !mMainRefreshLayout.isRefreshing()) {
                mMainRefreshLayout.setRefreshing(true);
            }

            // Same capture as in the news path. doGetHomeData's callback checks this exact token,
            // so replies for a replaced load are dropped.
            mAsyncToken = new AsyncToken<Integer>();
            final AsyncToken<Integer> token = mAsyncToken;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    doGetHomeCombineAction(type, token);
                }
            }).start();
        }
    }

    /**
     * Worker-thread sequencer. As used here, type 0 only loads, type 1 is a pull refresh that goes
     * on to news, type 2 loads and then replays the query tap, and type 3 loads news. Every branch
     * ends by cancelling its own token, through doInterrupteHomeCombineAction or
     * cancelNoException, so the token reads as idle afterwards.
     */
    private void doGetHomeCombineAction(final int type, final AsyncToken<Integer> token) {
        // A null token does nothing.
        if (token != null) {
            if (type != 3) {
                // The request is issued first; its callback stores the reply code on the token.
                doGetHomeData(token);

                // The worker blocks on the token's monitor. The checks below read isCanceled and
                // getResult, so they rely on the wait ending after a result has been stored or the
                // token cancelled. An interrupt is handled like a cancellation.
                synchronized (token) {
                    try {
                        token.wait();

                    } catch (InterruptedException e) {
                        doInterrupteHomeCombineAction(token, type);
                        return;
                    }
                }

                // A cancelled token, from a forced reload or from onDestroyView, ends the sequence
                // with no further step.
                if (token.isCanceled()) {
                    doInterrupteHomeCombineAction(token, type);
                } else {
                    // Result 1 is success.
                    if (token.getResult() == 1) {
                        if (type == 0) {
                            doInterrupteHomeCombineAction(token, type);
                        } else if(type == 2){
                            // Type 2 came from a query tap with no account data. After loading,
                            // the tap is replayed on the main thread, and onClick now finds
                            // mUserData set, so it opens the add-account or the detail page.
                            doInterrupteHomeCombineAction(token, type);
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mQuery.performClick();
                                }
                            });
                        } else {
                            // Type 1 success: the account token is marked idle without ending the
                            // refresh, and the news load is started on the main thread. Its own
                            // live token keeps the indicator running until the news finishes.
                            token.cancelNoException();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    doHomeAction(3,false);
                                }
                            });
                        }
                    } else {
                        // A failed pull refresh still goes on to load news, unless the request
                        // failed outright, which ends the whole refresh.
                        if (type == 1) {
                            if (token.getResult() == OkhttpUtils.CODE_FAILURE) {
                                doInterrupteHomeCombineAction(token, type);
                            } else {
                                token.cancelNoException();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        doHomeAction(3, false);
                                    }
                                });
                            }
                        } else {
                            // Types 0 and 2 end the refresh on any failure.
                            doInterrupteHomeCombineAction(token, type);
                        }
                    }
                }
            } else {
                // News follows the same pattern: issue the request, then wait on the token.
                loadNewsData(token);
                synchronized (token) {
                    try {
                        token.wait();

                    } catch (InterruptedException e) {
                        doInterrupteHomeCombineAction(token, type);
                        return;
                    }
                }

                // Cancellation, success and failure all end the same way: the news token goes
                // idle, and the refresh closes if the account load is idle too.
                if (token.isCanceled()) {
                    doInterrupteHomeCombineAction(token, type);
                } else {
                    if (token.getResult() == 1) {
                        doInterrupteHomeCombineAction(token, type);//强制取消刷新
                    } else {
                        doInterrupteHomeCombineAction(token, type);
                    }
                }
            }
        }
    }

    /**
     * 强行中断异步处理取消刷新
     */
    private void doInterrupteHomeCombineAction(AsyncToken<Integer> token, int type)
    {
        // Marks this token idle first, then closes the refresh only if the other load is idle as
        // well, so the load that finishes second closes it. Example: news finishes while the
        // account load runs, so nothing closes; the account load ends later, sees the news token
        // cancelled and closes. refreshComplete is posted because this runs on a worker thread.
        token.cancelNoException();
        if (type != 3) {
            if (mNewsAsyncToken == null || mNewsAsyncToken.isCanceled()) {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mMainRefreshLayout != null) {
                            mMainRefreshLayout.refreshComplete(null);
                        }
                    }
                });
            }
        } else {
            if (mAsyncToken == null || mAsyncToken.isCanceled()) {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mMainRefreshLayout != null) {
                            mMainRefreshLayout.refreshComplete(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the home request with flush set to 0, turns the reply into mUserData, caches it and
     * redraws the header with animation.
     */
    private void doGetHomeData(final AsyncToken<Integer> token) {
        String url = Config.getInstanceConfig(getContext()).getURL_HOME();

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("flush","0");
        OkhttpUtils.postRequest(getContext(), url, formEncodingBuilder, new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg result) {
                // A reply for a replaced or torn-down load is dropped without touching the screen
                // or the token's result.
                if (token.isCanceled()) {
                    return;
                }
                // The code is stored before parsing, so doGetHomeCombineAction sees 1 even when
                // the JSON below then fails to parse.
                token.setResult(result.getCode());
                if (result.getCode() == 1) {

                    JSONObject jsonObject = result.getResult();
                    if (jsonObject != null) {
                        try {
                            JSONObject results = jsonObject.getJSONObject("results");
                            GjjUserData gjjUserData = new GjjUserData();
                            gjjUserData.fromJson(results);
                            // mUserData is replaced only after a successful parse, so a parse
                            // error keeps the old data on screen.
                            mUserData = gjjUserData;
                            if (!TextUtils.isEmpty(result.getUpdateTime())) {
                                // The update time string is read through the Date string
                                // constructor and reformatted with the time_fortmat_nyr pattern.
                                SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.time_fortmat_nyr));
                                mUpdateTime = dateFormat.format(new Date(result.getUpdateTime()));
                            }
                            //去余额后面的单位
                            if (mUserData != null && !TextUtils.isEmpty(mUserData.getCbalance())) {
                                // Every character except digits, '+', '-' and '.' is removed. For
                                // example, '12,345.67元' becomes '12345.67', which
                                // NumberUtil.getFloat can later read.
                                mUserData.setCbalance(mUserData.getCbalance().replaceAll("[^-+.\\d]", ""));
                            }
                            // The cache is written before the redraw, so a restart shows these
                            // same values.
                            saveUserDataToLocal();
                            refreshTopView(true);
                        } catch (JSONException e) {
                            showToast(getString(R.string.gjj_friendly_error_toast));
                        }
                    }
                }else  if (result.getCode() == 9009) {
                    // Code 9009 redraws the current data without an error toast.
                    refreshTopView(true);
                } else {
                    // Any other code shows the server text or the fallback message, and the header
                    // keeps its last data.
                    showToast(result.getDesc(),R.string.gjj_friendly_error_toast);
                    refreshTopView(true);//错误时原样显示
                }
            }
        });
    }

    /**
     * Persists the fields that initUserDataFromLocal restores; nothing is written when mUserData
     * is null.
     */
    private void saveUserDataToLocal() {
        if (mUserData != null) {
            Utility.setSpData(getContext(), "GJJ_USER_DATA_ICON_LOCAL_KEY", mUserData.getIcon());
            Utility.setSpData(getContext(), "GJJ_USER_DATA_BALANCE_LOCAL_KEY", mUserData.getCbalance());
            Utility.setSpData(getContext(), "GJJ_USER_DATA_BUSINESSTYPE_LOCAL_KEY", mUserData.getBusinessType());
            Utility.setSpData(getContext(), "GJJ_USER_DATA_UPDATEDAYS_LOCAL_KEY", mUserData.getUpdateddays());
            Utility.setSpData(getContext(), "GJJ_USER_UPDATETIME_LOCAL_KEY", mUpdateTime);
        }
    }

    /**
     * mUserData is rebuilt only for a logged-in user with a non-empty cached balance. Otherwise it
     * stays null and the header is not redrawn here.
     */
    private void initUserDataFromLocal() {
        if (Utility.isLogined(getContext())) {
            if (!TextUtils.isEmpty(Utility.getSpData(getContext(), "GJJ_USER_DATA_BALANCE_LOCAL_KEY"))) {
                mUserData = new GjjUserData();
                mUserData.setCbalance(Utility.getSpData(getContext(), "GJJ_USER_DATA_BALANCE_LOCAL_KEY"));
                mUserData.setIcon(Utility.getSpData(getContext(), "GJJ_USER_DATA_ICON_LOCAL_KEY"));
                mUserData.setBusinessType(Utility.getSpData(getContext(), "GJJ_USER_DATA_BUSINESSTYPE_LOCAL_KEY"));
                mUserData.setUpdateddays(Utility.getSpData(getContext(), "GJJ_USER_DATA_UPDATEDAYS_LOCAL_KEY"));
                mUpdateTime = Utility.getSpData(getContext(), "GJJ_USER_UPDATETIME_LOCAL_KEY");
                refreshTopView(false);//不刷新显示

            }
        }
    }

    /**
     * Empties every cached field. A later initUserDataFromLocal then finds no balance and leaves
     * mUserData null, and the header falls back to the query button.
     */
    private void clearUserDataFromLocal() {
        mUserData = null;
        Utility.setSpData(getContext(), "GJJ_USER_DATA_ICON_LOCAL_KEY", "");
        Utility.setSpData(getContext(), "GJJ_USER_DATA_BALANCE_LOCAL_KEY", "");
        Utility.setSpData(getContext(), "GJJ_USER_UPDATETIME_LOCAL_KEY", "");
        Utility.setSpData(getContext(), "GJJ_USER_DATA_BUSINESSTYPE_LOCAL_KEY", "");
        Utility.setSpData(getContext(), "GJJ_USER_DATA_UPDATEDAYS_LOCAL_KEY", "");
        refreshTopView(false);//不刷新显示
    }

    /**
     * Handles the local broadcasts registered in onCreateView. Every refresh or login action
     * forces an account reload, which cancels any account load already running.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("刷新首页");
            if (intent != null) {
                if (HOME_REFRESH_BCAST.equals(intent.getAction())) {

                    doHomeAction(0, true);

                } else if ("MSG_LOGIN_SUCCESS".equals(intent.getAction())) {
                    doHomeAction(0, true);
                } else if ("MSG_LOGOUT_SUCCESS".equals(intent.getAction())) {
                    mUserData = null;
                    clearUserDataFromLocal();
                } else if ("ACTION_GJJ_LOGIN_SUCCESS".equals(intent.getAction())) {
                    doHomeAction(0, true);
                }
            }
        }
    };

    /**
     * Requests the first page of type-0 articles, fifteen per page, and rebuilds the news rows
     * from results.data.
     */
    private void loadNewsData(final AsyncToken<Integer> token) {
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("articleType","0");
        formEncodingBuilder.add("pn", "1");
        formEncodingBuilder.add("ps", String.valueOf(15));
        OkhttpUtils.postRequest(getContext(),Config.getInstanceConfig(getContext()).getURL_POLICY_NEWS(),formEncodingBuilder,new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg result) {
                // Replies for a cancelled token are dropped before their code is stored.
                if (token.isCanceled())
                    return;
                token.setResult(result.getCode());
                if (result.getCode() == 1) {

                    ArrayList<PolicyNewsData> listNewsData = new ArrayList<PolicyNewsData>();
                    try {
                        JSONObject resultObj = result.getResult().optJSONObject("results");
                        // A missing or empty results object leaves the current rows in place.
                        if (resultObj != null && resultObj.length() > 0) {
                            JSONArray dataArr = resultObj.optJSONArray("data");
                            resultObj.optJSONObject("page");
                            // Rows keep the order of the server's array.
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject rowJson = (JSONObject)dataArr.get(i);
                                PolicyNewsData policyNewsData = new PolicyNewsData();
                                policyNewsData.fromJson(rowJson);
                                listNewsData.add(policyNewsData);
                            }

                            // Rows are rebuilt only after the whole array has parsed, so a JSON
                            // error partway through keeps the old list.
                            addLinearData(listNewsData);
                        }

                    } catch (JSONException e) {
                        showToast(getString(R.string.gjj_friendly_error_toast));
                    }
                } else {
                    showToast(result.getDesc(),R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    /**
     * Replaces the news rows with one inflated row per item; a null list changes nothing.
     */
    private void addLinearData(ArrayList<PolicyNewsData> datas) {
        if (datas != null) {
            mNearLocList.removeAllViews();
            // The footer is hidden while rebuilding and shown again only if at least one row was
            // added, so an empty list leaves it hidden.
            mHomeHouseFooter.setVisibility(View.GONE);
            for (int i = 0; i< datas.size(); i++) {
                final PolicyNewsData data = datas.get(i);
                final View convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_policy_news_home_item,null);
                RelativeLayout content = convertView.findViewById(R.id.notice_list_content);
                SimpleDraweeView simpleDraweeView = convertView.findViewById(R.id.notice_thumbnails_img);
                TextView subtitle = convertView.findViewById(R.id.notice_subtitle);
                TextView date = convertView.findViewById(R.id.notice_date);
                // The last row's divider is hidden, so the list ends without a trailing line.
                if (i == datas.size()-1) {
                    View line = convertView.findViewById(R.id.notice_bootom_line);
                    line.setVisibility(View.GONE);
                }
                // An item without an image hides the thumbnail, and the image is cleared so that
                // no earlier picture lingers.
                if (!TextUtils.isEmpty(data.getImg())) {
                    simpleDraweeView.setImageURI(Uri.parse("http://cms.example" + data.getImg()));
                    simpleDraweeView.setVisibility(View.VISIBLE);
                } else {
                    simpleDraweeView.setImageURI((Uri) null);
                    simpleDraweeView.setVisibility(View.GONE);
                }
                subtitle.setText(data.getNtitle());
                date.setText(data.getNdate());

                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row with no article path ignores taps. Otherwise the path is appended
                        // to a fixed host and opened with sharing enabled.
                        if (!StringUtil.isNullOrEmpty(data.getArcUrl())) {
                            startWebActivity("http://cms.example" + data.getArcUrl(), "资讯",true);
                        }
                    }
                });
                mNearLocList.addView(convertView);
            }
            if (mNearLocList.getChildCount() > 0)
                mHomeHouseFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens WebActivity with the address, title and share flag as extras; an empty address opens
     * nothing.
     */
    private void startWebActivity(String url, String title, boolean isShare) {
        if (!StringUtil.isNullOrEmpty(url)) {
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("WEBPAGE_URL", url);
            intent.putExtra("WEBPAGE_TITLE", title);
            intent.putExtra("WEBPAGE_IS_SHARE", isShare);
            startActivity(intent);
        }
    }


    /**
     * Shows the stored city in the title, empties the news list and forces a news reload for it.
     * The account data is not reloaded.
     */
    private void refreshCityChangedData() {
        mLocationTxt.setText(Utility.getCity(getContext()));
        mNearLocList.removeAllViews();
        mHomeHouseFooter.setVisibility(View.GONE);

        doHomeAction(3, true);
    }

    /**
     * Binds views, fills entries, banners and adverts from the cache, auto-shows the advert if it
     * is due, and wires the listeners. mHomeHouseFooter is bound before
     * mPullStretchLayout.initLayout uses it at the end.
     */
    private void initView(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(),R.color.gjj_top_txt));
        toolbar.setTitle("");

        mPullStretchLayout = view.findViewById(R.id.gjj_content_scrollview);
        // Pulling the stretch layout opens the policy news page with a slide-up transition instead
        // of refreshing anything.
        mPullStretchLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            startActivity(PolicyNewsActivity.getStartIntent(getContext(), String.valueOf(0)));
                            getActivity().overridePendingTransition(R.anim.bottom_in,R.anim.bottom_out);
                        }
                });
            }
        });

        mLocationTxt = view.findViewById(R.id.home_title);

        mLocationTxt.setText(Utility.getCity(getContext()));

        mNearLocList = view.findViewById(R.id.gjj_location_list);
        mHomeHouseFooter = view.findViewById(R.id.gjj_home_house_containor);

        mBalanceLayout = view.findViewById(R.id.gjj_home_balance_layout);
        mBalanceTip = view.findViewById(R.id.gjj_home_balance_tip);
        mBalance = view.findViewById(R.id.gjj_home_balance);
        mMessageHintView = view.findViewById(R.id.message_hint_view);

        mExtendedTip = view.findViewById(R.id.gjj_extended_tip);
        mCollap = view.findViewById(R.id.collapsing_toolbar);
        mBannerDotsLayout = view.findViewById(R.id.gjj_banner_dots);

        mEyeControl = view.findViewById(R.id.gjj_eye);

        mDetailLink = view.findViewById(R.id.gjj_detail_link);
        // Underlines the detail link text.
        mDetailLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mQuery = view.findViewById(R.id.gjj_home_querygjj);

        NestedLinearManager layoutManager = new NestedLinearManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        AppBarLayout appBarLayout = view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetChangedListener());

        mEntryAdapter = new HomeEntryAdapter(getContext(), getFragmentManager(), new ArrayList<GjjHomeEntryItemData>());
        mEntryList = view.findViewById(R.id.gjj_entry);
        // Entries are laid out four per row.
        mEntryList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mEntryList.setAdapter(mEntryAdapter);

        mEntryList.setItemAnimator(new DefaultItemAnimator());
        //set layout anim
        Animation animation= AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
        LayoutAnimationController lac=new LayoutAnimationController(animation);
        // Each entry starts its slide-in 0.4 of the animation's duration after the one before it.
        lac.setDelay(0.4f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        mEntryList.setLayoutAnimation(lac);

        // Entries and banners start from the lists cached by dealUpgrade, so the screen fills
        // before the start task replies.
        String entryListStr = Utility.getSpData(getContext(), "ENTRY_LIST");
        List<GjjHomeEntryItemData> entryList = JsonUtil.decodeToList(entryListStr, GjjHomeEntryItemData.class);
        mEntryAdapter.resetData(entryList);

        mBanner = view.findViewById(R.id.gjj_banner);
        mBanner.addOnPageChangeListener(new BannerPageChangeListener());
        ViewPagerHelper.setDefaultPagerSwitchDuration(mBanner);
        mBannerAdapter = new HomeBannerAdapter(getActivity().getLayoutInflater(), getFragmentManager());
        mBanner.setAdapter(mBannerAdapter);

        String bannerListStr = Utility.getSpData(getContext(), "BANNER_LIST");
        List<GjjHomeEntryItemData> bannerList = JsonUtil.decodeToList(bannerListStr, GjjHomeEntryItemData.class);
        updateBanner(bannerList);

        // The advert dialog is filled from the cache; a null decode leaves it without data.
        mAdvertisingDialog = new AdvertisingDialog(getContext(), R.style.gjjProgressDialog, getActivity().getSupportFragmentManager());
        String advertisingVersion = Utility.getSpData(getContext(), "ADVERTISING_VERSION");
        String advertisingDisplay = Utility.getSpData(getContext(), "ADVERTISING_DISPLAY");
        String advertisingListStr = Utility.getSpData(getContext(), "ADVERTISING_LIST");
        List<GjjHomeEntryItemData> advertisingList = JsonUtil.decodeToList(advertisingListStr, GjjHomeEntryItemData.class);
        if (advertisingList != null) {
            mAdvertisingDialog.updateData(advertisingList);
        }
        // Auto-shown once for each version and display pair, and only when display is '1'. The
        // key, for example IS_FIRST_ADVERTISING_DISPLAY_CACHED_5_1, is then set to 'true', so that
        // pair never auto-shows again.
        if (!"true".equals(Utility.getSpData(getContext(),
                "IS_FIRST_ADVERTISING_DISPLAY_CACHED_" + advertisingVersion+"_"+advertisingDisplay)) &&
                "1".equals(advertisingDisplay)) {
            mAdvertisingDialog.showDialog();
            Utility.setSpData(getContext(), "IS_FIRST_ADVERTISING_DISPLAY_CACHED_" + advertisingVersion+"_"+advertisingDisplay, "true");
        }

        mMainRefreshLayout = view.findViewById(R.id.refresh_layout_main);
        mMainRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh runs type 1: account data first, then news.
                doHomeAction(1, false);
            }
        });
        RelativeLayout topLayout = view.findViewById(R.id.gjj_top_bg);
        RelativeLayout topContent = view.findViewById(R.id.gjj_top_content);
        // The refresh layout is handed the header background and the header content views.
        mMainRefreshLayout.Init(topLayout,topContent);

        mPullStretchLayout.initLayout(getContext(), mHomeHouseFooter);

        // Taps on these ids and on the views in the next call are handled by the matching cases in
        // onClick.
        setViewClickListeners(view, new int[]{R.id.home_title_btn,R.id.home_advertising_btn,
                R.id.home_message_btn});

        setViewClickListeners(new View[]{mLocationTxt, mEyeControl, mDetailLink, mQuery, topContent});
    }

    /**
     * Toggles the stored flag, where 'false' means the balance is hidden. An empty flag counts as
     * shown, so the first tap stores 'false' and hides the balance. The header is then redrawn
     * without animation.
     */
    private void doEyeControl() {
        boolean isBalanceHidden = Utility.getSpData(getContext(), "PARAMS_EYE_CONTROL", "").equals("false");
        if (isBalanceHidden) {
            Utility.setSpData(getContext(), "PARAMS_EYE_CONTROL", "true");
        } else {
            Utility.setSpData(getContext(), "PARAMS_EYE_CONTROL", "false");
        }

        refreshTopView(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gjj_top_content:
            case R.id.gjj_detail_link:
            case R.id.gjj_home_querygjj: {
                // Header, detail link and query button share one path. With no access token the
                // user is sent to login. With an account loaded, an empty balance opens account
                // binding and a balance opens the detail query.
                if (TextUtils.isEmpty(Utility.getSpData(getContext(), "accessToken"))) {
                    showToast(R.string.not_login_notice);
                    LoginHelper.switchLoginPage(getFragmentManager(), LoginHelper.LoginState.NORMAL_LOGIN_BOX, null, null, false);
                    MobclickAgent.onEvent(getContext(), "Home_login_verify");
                } else {
                    if (mUserData != null) {
                        if (TextUtils.isEmpty(mUserData.getCbalance())) {
                            //do add account action
                            Intent intent = AddAccountActivity.getIntent(getContext());
                            startActivity(intent);
                            MobclickAgent.onEvent(getContext(), "Home_account_Binding");
                        } else {
                            Intent intent = GjjQueryActivity.getIntent(getContext());
                            startActivity(intent);
                            MobclickAgent.onEvent(getContext(), "Home_account_detail");
                        }
                    } else {
                        // Logged in but nothing loaded yet: type 2 loads the account and then
                        // replays this tap.
                        doHomeAction(2, false);
                    }
                }
            }
            break;
            case R.id.gjj_eye: {
                doEyeControl();
            }
            break;
            case R.id.home_title_btn:
            // The title and the city button both open the city chooser; its result comes back to
            // onActivityResult.
            case R.id.home_title: {
                Intent intent = CityChooseActivity.startChoseActivity(getContext());
                startActivityForResult(intent, REQ_CODE);
            }
            break;
            case R.id.home_message_btn: {
                // Messages require a stored appId rather than the access token checked above.
                if (TextUtils.isEmpty(Utility.getSpData(getContext(), "appId"))) {
                    showToast(getString(R.string.gjj_oprate_afterlogin));
                    LoginHelper.switchLoginPage(getFragmentManager(), LoginHelper.LoginState.NORMAL_LOGIN_BOX, "", null, false);
                } else {
                    MyMessageActivity.startMessagePage(getContext());
                }
            }
            break;
            case R.id.home_advertising_btn: {
                // The advert button shows the dialog regardless of the once-only flag.
                mAdvertisingDialog.showDialog();
            }
            break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a chooser result carrying a non-null entity triggers a refresh. The entity itself
        // is not read; refreshCityChangedData takes the city from Utility.getCity.
        if (requestCode == REQ_CODE) {
            if (data != null) {
                SupportCity.ListEntity entity =(SupportCity.ListEntity)data.getSerializableExtra("entity");
                if (entity != null) {
                    refreshCityChangedData();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume offers the stored upgrade once a day; the start reply offers a newer one at once.
        if (!Utility.getCurrentTime(getString(R.string.time_fortmat_nyr)).equals(Utility.getSpData(getContext(), "CHECK_UPDATE_TIME"))) {
            // checkUpdate writes today's date only when it actually shows the dialog, so a day
            // with no pending upgrade keeps checking on every resume.
            checkUpdate();
        }
    }

    /**
     * Draws the header from mUserData. With no balance, only the query button shows. Otherwise it
     * shows the balance, the detail link, an optional stale-data tip and a label chosen by
     * business type. isAnimation counts the balance up from zero.
     */
    private void refreshTopView(boolean isAnimation) {
        if ((mUserData == null || TextUtils.isEmpty(mUserData.getCbalance()))) {
            mQuery.setVisibility(View.VISIBLE);
            mBalanceLayout.setVisibility(View.GONE);
            mDetailLink.setVisibility(View.GONE);
            mExtendedTip.setVisibility(View.GONE);
        } else {
            mQuery.setVisibility(View.GONE);
            mBalanceLayout.setVisibility(View.VISIBLE);
            mDetailLink.setVisibility(View.VISIBLE);

            int[]updatedDays = new int[1];
            // The tip shows only when updateddays parses as an integer above 30. For example, '45'
            // shows it with 45, while '30' or non-numeric text hides it.
            if (Utility.tryParseInt(mUserData.getUpdateddays(),updatedDays)  && updatedDays[0] > 30) {
                mExtendedTip.setVisibility(View.VISIBLE);
                mExtendedTip.setText(getString(R.string.gjj_extended_tip,updatedDays[0]));
            } else {
                mExtendedTip.setVisibility(View.GONE);
            }
            //eye control
            boolean isBalanceHidden = Utility.getSpData(getContext(), "PARAMS_EYE_CONTROL", "").equals("false");
            // A hidden balance shows four asterisks at 33dp, with a larger top padding than the
            // visible case uses.
            if (isBalanceHidden) {
                mEyeControl.setImageResource(R.drawable.gjj_eye_close);
                mBalance.setPadding(Utility.dip2px(getContext(),29),Utility.dip2px(getContext(),12),0,0);

                SpannableString ss = new SpannableString("****");
                ss.setSpan(new AbsoluteSizeSpan(33, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBalance.setText(ss);
            } else {
                mEyeControl.setImageResource(R.drawable.gjj_eye);
                mBalance.setPadding(Utility.dip2px(getContext(),29),Utility.dip2px(getContext(),7),0,0);
                // A balance that fails to parse is drawn as 0.
                float balance = NumberUtil.getFloat(mUserData.getCbalance(), 0);

                if (isAnimation) {
                    runNumAnimation(0.0f, balance);
                } else {

                    // The yuan sign is drawn at 16dp and the amount at 29dp; runNumAnimation uses
                    // the same spans for each frame.
                    SpannableString ss = new SpannableString("\u00a5" + Utility.getMoneyString(String.valueOf(balance), 0));
                    ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(29, true), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mBalance.setText(ss);
                }
            }
            // Business type '1' labels the balance as social security. Anything else, including
            // empty, labels it as housing provident fund.
            if (!TextUtils.isEmpty(mUserData.getBusinessType()) &&
                    mUserData.getBusinessType().equals("1")) {
                mBalanceTip.setText("社保余额/元");
            } else {
                mBalanceTip.setText("公积金余额/元");
            }

        }
    }

    /**
     * Both tokens are cancelled, so replies arriving after the view is gone are dropped by their
     * callbacks. The receiver and the banner timer are released too.
     */
    @Override
    public void onDestroyView() {
            super.onDestroyView();
        if (mAsyncToken != null) {
            mAsyncToken.cancel();
            mAsyncToken = null;
        }

        if (mNewsAsyncToken != null) {
            mNewsAsyncToken.cancel();
            mNewsAsyncToken = null;
        }
        mLbm.unregisterReceiver(mReceiver);
        stopBannerLoop();
    }

    /**
     * Runs the start task and applies its reply in order: the upgrade check, the online service
     * type, then the entry, banner and advert lists. Each list is replaced only when its server
     * version exceeds the stored one.
     */
    private void dealUpgrade() {

        AppStart.doStartTask(getContext(), new AppStart.StartCallBack() {
            @Override
            public void upgradeCallBack(UpgradInfo upgradInfo) {
                String currentVersion = "";
                //检查是否有版本升级
                try {
                    currentVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (!TextUtils.isEmpty(currentVersion)) {
                    // Versions are compared as integers with the dots removed. For example,
                    // installed '1.2.3' becomes 123 and server '1.3.0' becomes 130, so an upgrade
                    // is checked.
                    int version = Integer.parseInt(currentVersion.trim().replaceAll("\\.",""));
                    if (!TextUtils.isEmpty(upgradInfo.getmAppVersion())) {
                        int versionNew = Integer.parseInt(upgradInfo.getmAppVersion().trim().replaceAll("\\.",""));
                        if (versionNew > version) {
                            // checkUpdate reads the upgrade details from preferences, not from
                            // upgradInfo.
                            checkUpdate();
                        } else {
                            Logger.i("done upgrade,no need!");
                        }
                    }
                }

                // Only 0 and 1 are stored as the online service type; any other value keeps the
                // previous setting.
                if (upgradInfo.getmMsgControl() == 0 || upgradInfo.getmMsgControl() == 1) {
                    Utility.setSpData(getContext(), "ONLINE_SERVICE_TYPE", String.valueOf(upgradInfo.getmMsgControl()));
                }

                //处理入口
                String entryVerStr = Utility.getSpData(getContext(), "ENTRY_VERSION");
                // The default is -1 when nothing is stored, so any server version of 0 or more
                // applies the first time.
                int entryVer = -1;
                if (!TextUtils.isEmpty(entryVerStr)) {
                    entryVer = Integer.parseInt(entryVerStr);
                }
                if (upgradInfo.getmEntryVersion() > entryVer) {
                    List<GjjHomeEntryItemData> entryList = JsonUtil.decodeToList(upgradInfo.getmEntryList(), GjjHomeEntryItemData.class);
                    mEntryAdapter.resetData(entryList);
                    Utility.setSpData(getContext(), "ENTRY_VERSION", "" + upgradInfo.getmEntryVersion());
                    // Version and list are stored together, so initView restores the same entries
                    // on the next launch.
                    Utility.setSpData(getContext(), "ENTRY_LIST", upgradInfo.getmEntryList());
                }

                //处理banner

                String bannerVerStr = Utility.getSpData(getContext(), "BANNER_VERSION");
                int bannerVer = -1;
                if (!TextUtils.isEmpty(bannerVerStr)) {
                    bannerVer = Integer.parseInt(bannerVerStr);
                }
                if (upgradInfo.getmBannerVersion() > bannerVer) {
                    List<GjjHomeEntryItemData> bannerList = JsonUtil.decodeToList(upgradInfo.getmBannerList(), GjjHomeEntryItemData.class);
                    updateBanner(bannerList);
                    Utility.setSpData(getContext(), "BANNER_VERSION", "" + upgradInfo.getmBannerVersion());
                    Utility.setSpData(getContext(), "BANNER_LIST", upgradInfo.getmBannerList());
                }

                //处理广告
                String advertisingVersionStr = Utility.getSpData(getContext(), "ADVERTISING_VERSION");
                int advertisingVer = -1;
                if (!TextUtils.isEmpty(advertisingVersionStr)) {
                    advertisingVer = Integer.parseInt(advertisingVersionStr);
                }
                if (upgradInfo.getmAdvertisingVersion() > advertisingVer) {
                    List<GjjHomeEntryItemData> advertisingList = JsonUtil.decodeToList(upgradInfo.getmAdvertisingList(), GjjHomeEntryItemData.class);
                    if (advertisingList != null) {
                        mAdvertisingDialog.updateData(advertisingList);
                    }
                    // Same once-per-version-and-display rule as in initView, keyed by the server's
                    // new values.
                    if (!"true".equals(Utility.getSpData(getContext(), "IS_FIRST_ADVERTISING_DISPLAY_CACHED_"
                            + upgradInfo.getmAdvertisingVersion()+"_"+upgradInfo.getmAdvertisingDisplay())) &&
                            upgradInfo.getmAdvertisingDisplay() == 1) {
                        mAdvertisingDialog.showDialog();
                        Utility.setSpData(getContext(), "IS_FIRST_ADVERTISING_DISPLAY_CACHED_"
                                + upgradInfo.getmAdvertisingVersion()+"_"+upgradInfo.getmAdvertisingDisplay(), "true");
                    }
                    // Stored after the dialog check, so on the next launch initView builds its key
                    // from the updated version and display.
                    Utility.setSpData(getContext(), "ADVERTISING_VERSION", "" + upgradInfo.getmAdvertisingVersion());
                    Utility.setSpData(getContext(), "ADVERTISING_DISPLAY", "" + upgradInfo.getmAdvertisingDisplay());
                    Utility.setSpData(getContext(), "ADVERTISING_LIST", upgradInfo.getmAdvertisingList());
                }
            }
        });
    }

    /**
     * Counts the balance text from 'from' to 'to' over MAX_ANIMATION_TIME. Each callback value is
     * formatted as money with the same spans as the static case.
     */
    private void runNumAnimation(float from, float to) {
        NumberAnimation ani = new NumberAnimation(from, to, new NumberAnimation.AnimationListener() {
            @Override
            public void onAnimation(float proportion) {
                SpannableString ss = new SpannableString("\u00a5" + Utility.getMoneyString(String.valueOf(proportion), 0));
                ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(29, true), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBalance.setText(ss);
            }
        });
        ani.setDuration(MAX_ANIMATION_TIME);
        ani.setFillAfter(true);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mEyeControl != null) {
                    // The eye toggle is disabled while counting, so a tap cannot switch views
                    // mid-animation; it is re-enabled when the animation ends.
                    mEyeControl.setClickable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBalance.clearAnimation();
                if (mEyeControl != null) {
                    mEyeControl.setClickable(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The start is posted to mBalance, so it runs from the view's message queue rather than
        // right away.
        mBalance.post(new Runnable() {
            @Override
            public void run() {
                mBalance.startAnimation(ani);
            }
        });
    }

    /**
     * Hands the list to the adapter, hides the pager when the list is empty, and makes the dot
     * count match the banner count. Example: 5 dots and 3 banners removes the first two dots; 1
     * dot and 3 banners adds two.
     */
    private void updateBanner(List<GjjHomeEntryItemData> banners) {
        mBannerAdapter.updateBanner(banners);
        int bannerCount =  banners == null ? 0 : banners.size();
        if (banners != null && banners.size() > 0) {
            mBanner.setVisibility(View.VISIBLE);
        } else {
            mBanner.setVisibility(View.GONE);
        }
        // With fewer than two banners there is nothing to rotate, so the dots are hidden and the
        // timer is stopped.
        if (bannerCount < 2) {
            stopBannerLoop();
            mBannerDotsLayout.setVisibility(View.GONE);
        } else {
            mBannerDotsLayout.setVisibility(View.VISIBLE);
            if (mBannerDotsLayout.getChildCount() > bannerCount) {
                do {
                    mBannerDotsLayout.removeViewAt(0);
                } while (mBannerDotsLayout.getChildCount() > bannerCount);
            } else if (mBannerDotsLayout.getChildCount() < bannerCount) {
                // Dot size and gap are in dp. At density 2 that gives 12px dots with a 25px left
                // margin.
                float density = getResources().getDisplayMetrics().density;
                int dotSize = (int) (6f * density);
                int dotMargin = (int) (12.5f * density);
                do {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
                    lp.leftMargin = dotMargin;
                    mBannerDotsLayout.addView(new View(getContext()), lp);
                } while (mBannerDotsLayout.getChildCount() < bannerCount);
            }
            // The dots are recoloured for the page already showing, and the loop is re-armed.
            updateBannerDots(mBanner.getCurrentItem());
            startBannerLoop();
        }
    }

    /**
     * The current page's dot is red and the rest are grey; a page index beyond the dot count
     * colours none red.
     */
    private void updateBannerDots(int curItem) {
        int count = mBannerDotsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View dot = mBannerDotsLayout.getChildAt(i);
            dot.setBackgroundResource(i == curItem ? R.drawable.gjj_circle_dot_red : R.drawable.gjj_circle_dot_grey);
        }
    }

    private void startBannerLoop() {
        if (mBannerAdapter.getCount() > 1) {
            // keep a single pending step so manual swipes don't stack extra loops
            mHandler.removeCallbacks(mLoopBannerRun);
            mHandler.postDelayed(mLoopBannerRun, BANNER_SHOW_DURATION);
        }
    }

    private void stopBannerLoop() {
        mHandler.removeCallbacks(mLoopBannerRun);
    }

    /**
     * Advances one page and wraps around; with 3 pages, item 2 goes to 0. The resulting page
     * selection re-arms the timer through BannerPageChangeListener.
     */
    private Runnable mLoopBannerRun = new Runnable() {
        @Override
        public void run() {
            int size = mBannerAdapter.getCount();
            int cItem = mBanner.getCurrentItem();
            mBanner.setCurrentItem((cItem + 1) % size);
        }
    };

    /**
     * 检查是否需要升级
     */
    private void checkUpdate() {
        // Builds an upgrade offer from the details cached in preferences and shows it when the
        // stored version is newer than the installed one.
        String currentTime = Utility.getCurrentTime(getString(R.string.time_fortmat_nyr));

            String storeVersion = Utility.getSpData(getContext(), "UPGRADE_VERSION");
            if (!TextUtils.isEmpty(storeVersion)) {
                // Same dot-stripping comparison as in dealUpgrade; for example, '2.0.1' becomes
                // 201.
                int newVersion = Integer.parseInt(storeVersion.trim().replaceAll("\\.", ""));

                String currentVersion = "";
                //检查是否有版本升级
                try {
                    currentVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }

                int version = Integer.parseInt(currentVersion.trim().replaceAll("\\.", ""));
                String url = Utility.getSpData(getContext(), "UPGREADE_URL");
                String content = Utility.getSpData(getContext(), "UPGRADE_CONTENT");
                String type = Utility.getSpData(getContext(), "UPGREADE_TYPE");
                // A missing type defaults to 0, which gives the cancellable dialog.
                if (TextUtils.isEmpty(type)) {
                    type = "0";
                }
                if ((newVersion > version) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(type)) {
                    UpgradInfo info = new UpgradInfo();
                    info.setmUpgradeUrl(url);
                    info.setmContent(content);
                    info.setmType(Integer.parseInt(type));
                    info.setmAppVersion(storeVersion);
                    dealUpgrade(info);
                    // Once the offer has been shown, recording the date limits onResume to one
                    // offer per day.
                    Utility.setSpData(getContext(), "CHECK_UPDATE_TIME", currentTime);
                }
            }
    }

    /**
     * Nothing is shown while the host BaseActivity is stopped, or when info is null.
     */
    protected void dealUpgrade(final UpgradInfo info) {
        if (getActivity() != null && getActivity() instanceof BaseActivity && ((BaseActivity)getActivity()).isStop()) {
            return;
        }

        if (info == null)
            return;
        // Built anew from each info, the dialog showing dismissed first. Type 0 gets a cancel
        // button and can be dismissed; any other type has only the confirm button and cannot be
        // cancelled.
        if (mDialog != null) {
            mDialog.dismiss();
        }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirm opens the upgrade address with ACTION_VIEW in a new task.
                        Uri uri = Uri.parse(info.getmUpgradeUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

            if (info.getmType() == 0) {
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mDialog.cancel();
                    }
                });
                builder.setCancelable(true);
            } else {
                builder.setCancelable(false);
            }
            mDialog = builder.create();

        // Content lines are separated by ';' and shown one per line. For example, 'a;b;c' becomes
        // three lines with no trailing newline.
        String[] cs = info.getmContent().split(";");
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < cs.length; ++i){
            sb.append(cs[i]);
            if(i != cs.length - 1)
                sb.append("\n");
        }
        mDialog.setTitle("版本升级");
        mDialog.setMessage(sb.toString());
        mDialog.show();
    }

    /**
     * Bus event: waits 2000 ms before forcing an account reload.
     */
    @Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent event) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doHomeAction(0, true);
            }
        }, 2000);
    }

    @Subscribe
    public void onMessageDeliver(MessageDeliver event) {
        // State 1 shows the unread-message hint; any other state hides it.
        if (event.getMsgState() == 1) {
            mMessageHintView.setVisibility(View.VISIBLE);
        } else {
            mMessageHintView.setVisibility(View.GONE);
        }
    }
}
