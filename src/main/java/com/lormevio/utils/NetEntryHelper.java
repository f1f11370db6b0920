/*
 * Turns home-screen entry data into actions: an image reference becomes a Uri, and a tapped entry
 * becomes a login prompt, an in-app web page, a started intent or a phone call. executeEntryAction
 * checks login first, then branches on the entry type. Both intent branches go through
 * parseTargetIntent, which limits which activities the target may reach.
 */
package com.lormevio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.funds.R;
import com.lormevio.funds.WebActivity;

import java.net.URISyntaxException;

public class NetEntryHelper
{
    public static Uri getImgUri(Context context,String imgUrl)
    {
        Uri uri;
        if(!TextUtils.isEmpty(imgUrl)&&imgUrl.startsWith("res://"))
        {
            String imgName = imgUrl.replace("res://","");
            int imgId = context.getResources().getIdentifier(imgName,"drawable",context.getPackageName());
            uri = Uri.parse("res://"+context.getPackageName()+"/" + imgId);

        }else
        {
            uri = Uri.parse(Utility.fillUrl(imgUrl));
        }
        return uri;
    }

    public static void executeEntryAction(Context context, FragmentManager fragmentManager, GjjHomeEntryItemData entity){
        if(entity!=null){
            // The login gate applies only when a FragmentManager is passed; an empty stored appId
            // counts as logged out, and the entry's action is then not run.
            if(fragmentManager!=null&&entity.getLogincheck()==1&&TextUtils.isEmpty(Utility.getSpData(context,"appId")))
            {
                Toast.makeText(context,R.string.gjj_oprate_afterlogin,Toast.LENGTH_SHORT).show();
                LoginHelper.switchLoginPage(fragmentManager, LoginHelper.LoginState.NORMAL_LOGIN_BOX,"",null,false);
            }else if(entity.getType()==0){
                // For type 0, param "1" marks the target as an intent URI; any other param opens
                // the target as a web page titled with the entry title.
                if("1".equals(entity.getParam())) {
                    if(!TextUtils.isEmpty(entity.getTarget())) {
                        Intent notifyIntent;
                        try {
                            notifyIntent = parseTargetIntent(context, entity.getTarget());
                            context.startActivity(notifyIntent);
                        } catch (URISyntaxException | ActivityNotFoundException e) {
                            // a malformed target uri, or one that no installed activity takes, is ignored
                        }
                    }
                }else {
                    WebActivity.startWebActivity(context,entity.getTitle(),Utility.fillUrl(entity.getTarget()));
                }
            }else if(1==entity.getType()){
                if(!TextUtils.isEmpty(entity.getTarget())) {
                    Intent notifyIntent;
                    try {
                        notifyIntent = parseTargetIntent(context, entity.getTarget());
                        context.startActivity(notifyIntent);
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        // a malformed target uri, or one that no installed activity takes, is ignored
                    }
                }
            }else if(2==entity.getType()){
                // Type 2 dials the target; any other type does nothing.
                Utility.makeCall(context,entity.getTarget());
            }
        }
    }

    private static Intent parseTargetIntent(Context context, String target) throws URISyntaxException {
        // Every "pkg" in the target becomes this app's package name before parsing.
        Intent intent = Intent.parseUri(target.trim().replace("pkg", context.getPackageName()), 0);
        // Clearing the grant flags keeps the started activity from gaining read or write access to
        // URIs carried by the intent.
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // Only this app's own screens are started by name; any other target opens as a link from a
        // browser would, and no selector stands in for it.
        intent.setSelector(null);
        if (intent.getComponent() == null || !context.getPackageName().equals(intent.getComponent().getPackageName())) {
            intent.setComponent(null);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        return intent;
    }
}
