/*
 * Shows a list of area strings as text rows, using the same row layout as BrandAdapter, and
 * reports taps to a listener by adapter position.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;

import java.util.List;

public class VehicleAreaAdapter extends RecyclerView.Adapter<VehicleAreaAdapter.MyViewHolder> {
    private final String TAG = "VehicleAreaAdapter";
    private Context context;
    /**
     * Kept by reference, so changes to the list appear only after the owner notifies the adapter.
     */
    private List<String> areas;
    private OnItemClickListener itemClickListener;

    public VehicleAreaAdapter(Context context, List<String> areas) {
        this.context = context;
        this.areas = areas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_brand_layout, parent, false));
    }

    /**
     * Each row's text is the string itself. The position passed to the listener is read at click
     * time with getAdapterPosition, so it reflects later inserts or removals, and it is -1 while
     * an update is pending. A listener must be set before any row is tapped.
     */
    public void bindItem(final MyViewHolder holder, final int position) {
        final String vehicleType = areas.get(position);

        holder.brandText.setText(vehicleType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                itemClickListener.onItemClick(holder.itemView, pos);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView brandText;

        public MyViewHolder(View view) {
            super(view);
            brandText = (TextView) view.findViewById(R.id.brand_text);
        }
    }
}
