/*
 * Builds static lookup tables, once at class load, that tie bottom-tab keys to a fragment class,
 * an icon selector drawable and a tab label, and serves them through getMainConfigDataByKey. The
 * static initializer first fills two code-to-fragment-class maps. It then calls initTabSelector to
 * store a list of five icon selectors. Finally it builds each MainConfigData by asking
 * getCurrentMainFragment and getCurrentTabSelector, both of which look up the fixed code "gjj04".
 * That order matters because icon ids are resolved while the config entries are built, so the
 * selector list must already exist; all state is static and shared by every caller.
 */
package com.jalvira.yypaf.utils;

import com.jalvira.anbcm.utils.AnbcmUtils;
import com.jalvira.applycard.view.fragment.ACApplyCardFragment;
import com.jalvira.loanmodule.view.fragment.LoanMainFragment;
import com.jalvira.pafmodule.view.fragment.PAFFundMainFiveFragment;
import com.jalvira.pafmodule.view.fragment.PAFFundMainFourFragment;
import com.jalvira.pafmodule.view.fragment.PAFFundMainFragment;
import com.jalvira.pafmodule.view.fragment.PAFFundMainOneFragment;
import com.jalvira.pafmodule.view.fragment.PAFFundMainSevenFragment;
import com.jalvira.pafmodule.view.fragment.PAFFundMainSixFragment;
import com.jalvira.pafmodule.view.fragment.PAFFundMainThreeFragment;
import com.jalvira.pafmodule.view.fragment.PAFFundMainTwoFragment;
import com.jalvira.pafmodule.view.fragment.PAFLoanSSFourFragment;
import com.jalvira.pafmodule.view.fragment.PAFLoanSSFragment;
import com.jalvira.pafmodule.view.fragment.PAFMainTempOneFrament;
import com.jalvira.pafmodule.view.fragment.PAFMainTempSencondFrament;
import com.jalvira.pafmodule.view.fragment.PAFSSMainFiveFragment;
import com.jalvira.pafmodule.view.fragment.PAFSSMainOneFragment;
import com.jalvira.pafmodule.view.fragment.PAFSSMainSevenFragment;
import com.jalvira.pafmodule.view.fragment.PAFSSMainSixFragment;
import com.jalvira.pafmodule.view.fragment.PAFSSMainThreeFragment;
import com.jalvira.pafmodule.view.fragment.PAFSSMainTwoFragment;
import com.jalvira.pafmodule.view.fragment.PAFServiceFragment;
import com.jalvira.pafmodule.view.fragment.PAFUserCenterFragment;
import com.jalvira.yypaf.R;
import com.jalvira.yypaf.bean.MainConfigData;
import com.jalvira.yypaf.bean.TabSelectorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members and is used without instances; its static block runs on first use of
 * the class, after the field initializers above it, so the maps exist before they are filled.
 */
public class TabConfig {
    /**
     * Keyed by strings such as "main_fund" or "main_mine"; eight entries are put in the static
     * block, and a key not among them yields null from getMainConfigDataByKey.
     */
    private static HashMap<String, MainConfigData> mainConfigMap = new HashMap<>();//底部Tab配置的map
    /**
     * Maps the codes "gjjdef" and "gjj01" through "gjj07" to fragment classes;
     * getCurrentMainFragment reads it with the key "gjj04", which is present, so the main_fund
     * entry resolves to PAFFundMainFourFragment.
     */
    private static HashMap<String, Class> gjjFragmentClassMap = new HashMap<>();//公积金Fragment的map
    /**
     * Uses only "ss"-prefixed codes, so the lookup by "gjj04" in getCurrentMainFragment finds
     * nothing here and the main_loan_fund entry falls back to the default it is given,
     * PAFLoanSSFragment.
     */
    private static HashMap<String, Class> ssFragmentClassMap = new HashMap<>();//社保Fragment的map
    /**
     * Each value stored here is the same selectorBeans list object, so clearing or refilling that
     * list changes what every key in this map sees.
     */
    private static HashMap<String, List<TabSelectorBean>> tabSelectorMap = new HashMap<>();//Tab icon的map
    /**
     * Reused buffer: initTabSelector clears it and adds five beans in the order main, card, loan,
     * service, mine before storing it in tabSelectorMap under the selected code.
     */
    private static ArrayList<TabSelectorBean> selectorBeans = new ArrayList<>();

    static {
        // The "gjjdef" key holds the same class that the main_fund entry passes as its fallback,
        // so a lookup by "gjjdef" and a missed lookup give the same page.
        gjjFragmentClassMap.put("gjjdef", PAFFundMainFragment.class);
        gjjFragmentClassMap.put("gjj01", PAFFundMainOneFragment.class);
        gjjFragmentClassMap.put("gjj02", PAFFundMainTwoFragment.class);
        gjjFragmentClassMap.put("gjj03", PAFFundMainThreeFragment.class);
        gjjFragmentClassMap.put("gjj04", PAFFundMainFourFragment.class);
        gjjFragmentClassMap.put("gjj05", PAFFundMainFiveFragment.class);
        gjjFragmentClassMap.put("gjj06", PAFFundMainSixFragment.class);
        gjjFragmentClassMap.put("gjj07", PAFFundMainSevenFragment.class);

        // "ssdef" maps to the same class that the main_loan_fund entry passes as its fallback to
        // getCurrentMainFragment.
        ssFragmentClassMap.put("ssdef", PAFLoanSSFragment.class);
        ssFragmentClassMap.put("ss01", PAFSSMainOneFragment.class);
        ssFragmentClassMap.put("ss02", PAFSSMainTwoFragment.class);
        ssFragmentClassMap.put("ss03", PAFSSMainThreeFragment.class);
        ssFragmentClassMap.put("ss04", PAFLoanSSFourFragment.class);
        ssFragmentClassMap.put("ss05", PAFSSMainFiveFragment.class);
        ssFragmentClassMap.put("ss06", PAFSSMainSixFragment.class);
        ssFragmentClassMap.put("ss07", PAFSSMainSevenFragment.class);

        // Must run before the mainConfigMap entries below, because each of them calls
        // getCurrentTabSelector, which finds the _04 icons only once tabSelectorMap holds a list
        // under "gjj04"; run later, every tab would get the plain default selectors. The entries
        // then fix their fragment class and icon id at this moment, so later calls to
        // initTabSelector do not change stored MainConfigData. The fund, social-security and two
        // temporary fund entries all take the TAB_MAIN label and icon; main_fund, main_loan_fund
        // and main_mine also pass "gjj04" as a fourth argument.
        initTabSelector();


        //首页面-办卡
        mainConfigMap.put("main_card", new MainConfigData(
                ACApplyCardFragment.class,
                getCurrentTabSelector(TabName.TAB_CARD.toString()),
                TabName.TAB_CARD.toString()
        ));

        //首页面-贷款
        mainConfigMap.put("main_loan", new MainConfigData(
                LoanMainFragment.class,
                getCurrentTabSelector(TabName.TAB_LOAN.toString()),
                TabName.TAB_LOAN.toString()
        ));

        //首页面-公积金
        mainConfigMap.put("main_fund", new MainConfigData(
                getCurrentMainFragment(gjjFragmentClassMap, PAFFundMainFragment.class),
                getCurrentTabSelector(TabName.TAB_MAIN.toString()),
                TabName.TAB_MAIN.toString(),
                "gjj04"
        ));

        //首页面-社保
        mainConfigMap.put("main_loan_fund", new MainConfigData(
                getCurrentMainFragment(ssFragmentClassMap, PAFLoanSSFragment.class),
                getCurrentTabSelector(TabName.TAB_MAIN.toString()),
                TabName.TAB_MAIN.toString(),
                "gjj04"
        ));


        //首页面-服务
        mainConfigMap.put("main_service", new MainConfigData(
                PAFServiceFragment.class,
                getCurrentTabSelector(TabName.TAB_SERVICE.toString()),
                TabName.TAB_SERVICE.toString()
        ));

        //首页面-我的
        mainConfigMap.put("main_mine", new MainConfigData(
                PAFUserCenterFragment.class,
                getCurrentTabSelector(TabName.TAB_MINE.toString()),
                TabName.TAB_MINE.toString(),
                "gjj04"
        ));


        //首页面-公积金-临时一
        mainConfigMap.put("main_fund_temp_one", new MainConfigData(
                PAFMainTempOneFrament.class,
                getCurrentTabSelector(TabName.TAB_MAIN.toString()),
                TabName.TAB_MAIN.toString()
        ));
        //首页面-公积金-临时二
        mainConfigMap.put("main_fund_temp_two", new MainConfigData(
                PAFMainTempSencondFrament.class,
                getCurrentTabSelector(TabName.TAB_MAIN.toString()),
                TabName.TAB_MAIN.toString()
        ));
    }

    /**
     * 根据tag获取相应配置
     */
    public static MainConfigData getMainConfigDataByKey(String key) {
        // Plain HashMap lookup that returns the shared MainConfigData built at class load, or null
        // for a null key or any key not put in the static block.
        return mainConfigMap.get(key);
    }

    /**
     * Public and callable again after class load. Each call empties selectorBeans and refills it,
     * and because tabSelectorMap stores that same list, the refill replaces the icons seen under
     * every previously stored code. Only the lists change; MainConfigData objects already built
     * keep the icon ids they received.
     */
    public static void initTabSelector() {
        // Keeps the list at five beans across repeated calls; without it, each call would append
        // another five to the list already stored in tabSelectorMap.
        selectorBeans.clear();
        // The switch subject is the literal "gjj04", so only that case executes and tabSelectorMap
        // ends up with that single key. Every case adds beans in the same tab order and stores the
        // list under its own code, which is the key getCurrentTabSelector reads.
        switch ("gjj04") {
            // Uses the un-suffixed drawables, the same ids that getCurrentTabSelector returns as
            // its fallbacks.
            case "gjjdef":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector));
                tabSelectorMap.put("gjjdef", selectorBeans);
                break;
            case "gjj01":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_01));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_01));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_01));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_01));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_01));
                tabSelectorMap.put("gjj01", selectorBeans);
                break;
            case "gjj02":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_02));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_02));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_02));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_02));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_02));
                tabSelectorMap.put("gjj02", selectorBeans);
                break;
            case "gjj03":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_03));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_03));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_03));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_03));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_03));
                tabSelectorMap.put("gjj03", selectorBeans);
                break;
            // The branch that runs registers the _04 selector for each of the five tabs under
            // "gjj04", exactly the key getCurrentTabSelector reads, so every tab icon in
            // mainConfigMap comes from this block.
            case "gjj04":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_04));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_04));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_04));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_04));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_04));
                tabSelectorMap.put("gjj04", selectorBeans);
                break;
            case "gjj05":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_05));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_05));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_05));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_05));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_05));
                tabSelectorMap.put("gjj05", selectorBeans);
                break;
            case "gjj06":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_06));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_06));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_06));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_06));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_06));
                tabSelectorMap.put("gjj06", selectorBeans);
                break;
            case "gjj07":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_07));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_07));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_07));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_07));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_07));
                tabSelectorMap.put("gjj07", selectorBeans);
                break;

            // The social-security codes share this switch and also store into tabSelectorMap, with
            // "ssdef" reusing the same un-suffixed drawables as "gjjdef".
            case "ssdef":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector));
                tabSelectorMap.put("ssdef", selectorBeans);
                break;
            case "ss01":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_ss_01));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_ss_01));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_ss_01));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_ss_01));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_ss_01));
                tabSelectorMap.put("ss01", selectorBeans);
                break;
            case "ss02":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_ss_02));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_ss_02));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_ss_02));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_ss_02));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_ss_02));
                tabSelectorMap.put("ss02", selectorBeans);
                break;
            case "ss03":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_ss_03));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_ss_03));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_ss_03));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_ss_03));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_ss_03));
                tabSelectorMap.put("ss03", selectorBeans);
                break;
            case "ss04":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_ss_04));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_ss_04));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_ss_04));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_ss_04));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_ss_04));
                tabSelectorMap.put("ss04", selectorBeans);
                break;
            case "ss05":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_ss_05));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_ss_05));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_ss_05));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_ss_05));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_ss_05));
                tabSelectorMap.put("ss05", selectorBeans);
                break;
            case "ss06":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_ss_06));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_ss_06));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_ss_06));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_ss_06));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_ss_06));
                tabSelectorMap.put("ss06", selectorBeans);
                break;
            case "ss07":
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MAIN.toString(), R.drawable.main_tab_fund_img_selector_ss_07));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_CARD.toString(), R.drawable.main_tab_card_img_selector_ss_07));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_LOAN.toString(), R.drawable.main_tab_loan_img_selector_ss_07));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_SERVICE.toString(), R.drawable.main_tab_service_img_selector_ss_07));
                selectorBeans.add(new TabSelectorBean(TabName.TAB_MINE.toString(), R.drawable.main_tab_mine_img_selector_ss_07));
                tabSelectorMap.put("ss07", selectorBeans);
                break;
        }
    }

    /**
     * 获取当前的Fragment
     *
     * @param map                     当前页面对应的map
     * @param mainDefaultFragmentPath 当前默认的Fragment
     */
    public static Class getCurrentMainFragment(HashMap<String, Class> map, Class mainDefaultFragmentPath) {
        // The key is fixed to "gjj04" whichever map is passed: for gjjFragmentClassMap this yields
        // PAFFundMainFourFragment, and for ssFragmentClassMap it yields null.
        Class mFragmentPath = map.get("gjj04");
        // A null result from a missing key triggers the fallback; a null map argument would throw
        // NullPointerException at the get call above.
        if (mFragmentPath != null) {
            return mFragmentPath;
        }
        // Example: getCurrentMainFragment(ssFragmentClassMap, PAFLoanSSFragment.class) finds no
        // "gjj04" entry and returns PAFLoanSSFragment.class unchanged.
        return mainDefaultFragmentPath;
    }

    /**
     * 获取当前的Icon
     *
     * @param tabName 当前tab对应的名称
     */
    public static int getCurrentTabSelector(String tabName) {
        // Reads the list stored under "gjj04" by initTabSelector; before that method has run, this
        // is null and only the hard-coded defaults below can answer.
        List<TabSelectorBean> tabSelectorBeans = tabSelectorMap.get("gjj04");
        // The AnbcmUtils check guards the loop; when it fails, resolution drops to the
        // label-by-label defaults below.
        if (AnbcmUtils.isNotEmptyList(tabSelectorBeans)) {
            // Linear scan over the five beans in tab order; the first bean whose label equals
            // tabName wins.
            for (TabSelectorBean select : tabSelectorBeans) {
                // Compares against the TabName label strings, not the enum constant names, so
                // callers pass TabName.X.toString(). tabName must be non-null here since equals is
                // called on it. Example: TabName.TAB_LOAN.toString() matches the third bean and
                // returns main_tab_loan_img_selector_04.
                if (tabName.equals(select.getTabName())) {
                    return select.getSelectorId();
                }
            }
        }
        // Reached only when no stored bean matched; it maps each of the five labels to its
        // un-suffixed selector, and a null tabName reaching here matches none of them.
        if (TabName.TAB_MAIN.toString().equals(tabName)) {
            return R.drawable.main_tab_fund_img_selector;
        } else if (TabName.TAB_CARD.toString().equals(tabName)) {
            return R.drawable.main_tab_card_img_selector;
        } else if (TabName.TAB_LOAN.toString().equals(tabName)) {
            return R.drawable.main_tab_loan_img_selector;
        } else if (TabName.TAB_SERVICE.toString().equals(tabName)) {
            return R.drawable.main_tab_service_img_selector;
        } else if (TabName.TAB_MINE.toString().equals(tabName)) {
            return R.drawable.main_tab_mine_img_selector;
        }
        // Any unrecognised label gets the main-tab fund selector, so every input that reaches this
        // point still receives a drawable id rather than an error.
        return R.drawable.main_tab_fund_img_selector;
    }

    /**
     * 底部Tab名称
     */
    public enum TabName {
        /**
         * Declaration order matches the order beans are added in initTabSelector. The display
         * labels, not the constant names, serve as the strings matched in getCurrentTabSelector
         * and passed to MainConfigData.
         */
        TAB_MAIN("首页"), TAB_CARD("办卡"), TAB_LOAN("贷款"), TAB_SERVICE("服务"), TAB_MINE("我的");

        /**
         * Set once by the constructor and returned by toString, so it is the text used wherever a
         * TabName is turned into a string.
         */
        private String tabName;

        TabName(String tabName) {
            this.tabName = tabName;
        }

        /**
         * Overridden so that toString() and string concatenation give the label rather than the
         * constant name; code that needs the constant name must call name().
         */
        @Override
        public String toString() {
            return tabName;
        }
    }
}
