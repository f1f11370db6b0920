/*
 * Pager adapter that keeps its own copy of the banner list and builds one image view per page when
 * the pager asks for it. Taps go to the shared entry action helper, together with the fragment
 * manager the adapter was given. updateBanner replaces the copy, and getItemPosition reports every
 * old page as gone, so all pages are rebuilt from the new data.
 */
package com.lormevio.adapers;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.funds.R;
import com.lormevio.utils.NetEntryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner pages: each shows a banner's image, and a tap runs its action.
 */
public class HomeBannerAdapter extends PagerAdapter {

    private final LayoutInflater mInflater;
    private final FragmentManager mFragmentManager;
    /**
     * Owned copy: a caller's list is copied in, so later changes to that list do not reach the
     * pager until the next updateBanner.
     */
    private final List<GjjHomeEntryItemData> mBanners = new ArrayList<>();

    public HomeBannerAdapter(LayoutInflater inflater, FragmentManager fragmentManager) {
        mInflater = inflater;
        mFragmentManager = fragmentManager;
    }

    /** A null list empties the banner. */
    public void updateBanner(List<GjjHomeEntryItemData> banners) {
        // Clearing before adding makes the new list replace the old one rather than extend it;
        // with null the pager ends with zero pages.
        mBanners.clear();
        if (banners != null) {
            mBanners.addAll(banners);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // final so the click listener captures this page's banner, not whatever sits at the
        // position after a later update.
        final GjjHomeEntryItemData item = mBanners.get(position);
        SimpleDraweeView view = (SimpleDraweeView) mInflater.inflate(R.layout.item_home_banner, container, false);
        // The helper turns the banner's image path into a URI, using the inflater's context.
        view.setImageURI(NetEntryHelper.getImgUri(mInflater.getContext(), item.getImg()));
        view.setContentDescription(item.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetEntryHelper.executeEntryAction(v.getContext(), mFragmentManager, item);
            }
        });
        // The pager requires the page to be added to the container here; the view itself is
        // returned as the key that isViewFromObject compares.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after every update.
        return POSITION_NONE;
    }
}
