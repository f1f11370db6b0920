/*
 * Pop-up for the first ad of a list. updateData keeps that ad and loads its image, and showDialog
 * shows the dialog only while an ad is kept. Both the image and the close button dismiss the
 * dialog; only the image then runs the ad's entry action through NetEntryHelper with the held
 * fragment manager.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.funds.R;
import com.lormevio.utils.NetEntryHelper;

import java.util.List;

/**
 * Shows the first ad of the ad list; a tap on it closes the dialog and runs its entry action.
 */
public class AdvertisingDialog extends Dialog implements View.OnClickListener {

    private final FragmentManager mFragmentManager;
    private final SimpleDraweeView mImage;
    private GjjHomeEntryItemData mItem;

    public AdvertisingDialog(Context context, int themeResId, FragmentManager fragmentManager) {
        super(context, themeResId);
        mFragmentManager = fragmentManager;
        setContentView(R.layout.dialog_advertising);
        mImage = findViewById(R.id.advertising_img);
        mImage.setOnClickListener(this);
        findViewById(R.id.advertising_close).setOnClickListener(this);
    }

    public void updateData(List<GjjHomeEntryItemData> data) {
        // An empty list clears any earlier ad, so a later showDialog does nothing.
        mItem = data.isEmpty() ? null : data.get(0);
        if (mItem != null) {
            mImage.setImageURI(NetEntryHelper.getImgUri(getContext(), mItem.getImg()));
        }
    }

    /** Shows the dialog when there is an ad. */
    public void showDialog() {
        if (mItem != null) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.advertising_img) {
            NetEntryHelper.executeEntryAction(getContext(), mFragmentManager, mItem);
        }
    }
}
