package com.lormevio.funds;

import android.content.Context;

import com.lormevio.utils.LoginHelper;
import com.lormevio.utils.Utility;

/**
 * Only the user's stored mobile number is needed here; there is no screen.
 */
public class UserInfoActivity {

    /** The mobile number the login box stored, or "" when nobody has logged in. */
    public static String getUserMobileNo(Context context) {
        return Utility.getSpData(context, LoginHelper.USER_MOBILE);
    }
}
