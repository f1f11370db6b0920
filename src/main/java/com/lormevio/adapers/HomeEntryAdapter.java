/*
 * Recycler adapter for the home entry grid: it binds each entry's icon and title into a recycled
 * holder and sends taps to the shared entry action helper with the adapter's context and fragment
 * manager. Unlike the banner adapter, it works on the list passed to its constructor, so resetData
 * clears and refills that same list object.
 */
package com.lormevio.adapers;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.funds.R;
import com.lormevio.utils.NetEntryHelper;

import java.util.List;

/**
 * The entry grid: each cell shows an entry's icon and title, and a tap runs its action.
 */
public class HomeEntryAdapter extends RecyclerView.Adapter<HomeEntryAdapter.EntryHolder> {

    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final List<GjjHomeEntryItemData> mData;

    public HomeEntryAdapter(Context context, FragmentManager fragmentManager, List<GjjHomeEntryItemData> data) {
        mContext = context;
        mFragmentManager = fragmentManager;
        // Stored by reference, not copied: the list must be non-null and mutable because resetData
        // clears it, and changes a caller makes to it show only after a notify.
        mData = data;
    }

    /** A null list empties the grid. */
    public void resetData(List<GjjHomeEntryItemData> data) {
        // With null the grid becomes empty rather than throwing.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        final GjjHomeEntryItemData item = mData.get(position);
        holder.mIcon.setImageURI(NetEntryHelper.getImgUri(mContext, item.getImg()));
        holder.mTitle.setText(item.getTitle());
        // A fresh listener is set on every bind and replaces the one from the holder's previous
        // position, so a recycled cell never runs an older entry's action.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetEntryHelper.executeEntryAction(mContext, mFragmentManager, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the two child views once per inflated cell, so binding does not search the layout
     * again.
     */
    static class EntryHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView mIcon;
        final TextView mTitle;

        EntryHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.entry_icon);
            mTitle = view.findViewById(R.id.entry_title);
        }
    }
}
