/*
 * Lists VehicleType entries as single-line text rows and reports taps to a listener by adapter
 * position. The same adapter serves several steps of a vehicle selection. The chooseType passed to
 * the constructor decides which field of each entry is shown.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.module.rescue.bean.VehicleType;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.MyViewHolder> {
    private final String TAG = "BrandAdapter";
    private Context context;
    private List<VehicleType> vehicles;
    private OnItemClickListener itemClickListener;
    /**
     * Fixed for the adapter's lifetime, so one list is always shown through a single field.
     */
    private AppConstant.vehicleChoose chooseType;

    public BrandAdapter(Context context, List<VehicleType> vehicles, AppConstant.vehicleChoose chooseType) {
        this.context = context;
        this.vehicles = vehicles;
        this.chooseType = chooseType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Inflates with the constructor's context and attachToRoot false, because RecyclerView
     * attaches the row itself.
     */
    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_brand_layout, parent, false));
    }

    public void bindItem(final MyViewHolder holder, int position) {
        VehicleType vehicleType = vehicles.get(position);

        switch (chooseType) {
            case MANUFACTURER:
                holder.brandText.setText(vehicleType.getCsi_group());
                break;
            case VEHICLETYPE:
                holder.brandText.setText(vehicleType.getCsi_name());
                break;
            case VEHICLEYEAR:
                holder.brandText.setText(vehicleType.getCmi_year());
                break;
            case VEHICLEDETAILS:
                holder.brandText.setText(vehicleType.getCmi_name());
                break;
        }

        // The position is read at click time with getAdapterPosition rather than captured at bind,
        // so it stays right after inserts or removals that cause no rebind. During a pending
        // update it can be RecyclerView.NO_POSITION (-1). The listener must be set before the
        // first tap, since it is called without a check.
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
        return vehicles.size();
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
