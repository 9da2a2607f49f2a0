/*
 * Feeds a brand list to a RecyclerView with sticky letter headers and an optional header view at
 * row zero. Each brand row shows its name and a logo loaded by Glide. getHeaderId groups
 * neighbouring rows by the first character of their initial. The sticky-header callbacks then
 * render that initial, or the hot label for "#". When a header view is set, getItemViewType
 * reports row zero as TYPE_HEADER; the holder factory then wraps that view and the bind step skips
 * it.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.module.rescue.bean.VehicleType;
import com.quamedex.dofunassistant.main.module.rescue.ui.view.SwipeItemLayout;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.quamedex.dofunassistant.main.utils.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ContactViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private final String TAG = "MainAdapter";
    public static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;  // 将0位置让给HeaderView
    private Context context;
    private List<VehicleType> vehicles;
    private List<SwipeItemLayout> swipeLayouts = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Its presence switches row zero to TYPE_HEADER and makes getRealPosition shift positions by
     * one.
     */
    private View headerView;  // HeaderView 的实例

    public MainAdapter(Context context, List<VehicleType> vehicles) {
        this.context = context;
        this.vehicles = vehicles;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        bindContactViewHolder(holder, position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        //最后吧headview添加到第0个位置上;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return headerView;
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        // Row zero reuses the one supplied header view instead of inflating a row;
        // ContactViewHolder recognises it by identity.
        if (headerView != null && viewType == TYPE_HEADER) {
            return new ContactViewHolder(headerView);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(v);
    }

    public void bindContactViewHolder(final ContactViewHolder holder, final int pos) {
        // The header row has no brand fields to fill, so binding stops here.
        if (getItemViewType(pos) == TYPE_HEADER) return;

        final VehicleType vehicleType = vehicles.get(pos);
        holder.titleView.setText(vehicleType.getCbi_name());
        // The logo URL is the small brand image base URL followed by the entry's image name.
        Glide.with(context)
                .load(AppConstant.QuameDexUrl.getSmallBrandImageUrl() + vehicleType.getCbi_image())
                .into(holder.avatarView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reports the position captured at bind time minus one, not a fresh adapter
                // position.
                itemClickListener.onItemClick(holder.itemView, pos - 1);
            }
        });
    }

    /**
     * Uses the layout position, so with a header at row zero, layout row 3 maps to brand index 2;
     * without a header the position is returned unchanged.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headerView == null ? position : position - 1;
    }

    public int getItemViewType(int position) {
        if (headerView == null) {
            return TYPE_ITEM;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The header, when set, takes the row of the "#" entry at index 0, so every brand has a
        // row either way.
        return vehicles.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the entries' hash codes widened to long.
        return vehicles.get(position).hashCode();
    }

    @Override
    public long getHeaderId(int i) {
        // An index past the end is clamped to the last entry; with 5 brands, index 7 reads brand
        // 4. The id is the char code of the first initial, so 'A' gives 65, and consecutive brands
        // with the same initial share one sticky header. The initial must be non-empty for
        // charAt(0).
        if (i >= vehicles.size()) {
            i = vehicles.size() - 1;
        }
        char headChar = vehicles.get(i).getCbi_initial().charAt(0);
        return headChar;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.contact_header, parent, false);
        // Colour 0 is fully transparent, so the list background shows through the sticky header.
        view.setBackgroundColor(0);

        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        TextView textView = (TextView) viewholder.itemView;
        textView.setTextSize(12);

        // Uses the position directly as a brand index, the same indexing as getHeaderId.
        VehicleType vehicleType = vehicles.get(position);
        String vehicleInitial = vehicleType.getCbi_initial();
        textView.setText(vehicleType.getCbi_initial().equals("#") ?
                context.getString(R.string.hot) : vehicleInitial);
    }

    /**
     * Closes every tracked swipe row before dropping it, so no row is left open once the list is
     * emptied.
     */
    public void clearSwipeLayouts() {
        for (SwipeItemLayout layout : swipeLayouts) {
            layout.close();
        }
        swipeLayouts.clear();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TextView titleView;
        public ImageView avatarView;
        public SwipeItemLayout swipeRoot;

        public ContactViewHolder(View itemView) {
            super(itemView);
            // The header view has none of the row ids, so the lookups are skipped and titleView,
            // avatarView and swipeRoot stay null for it.
            if (itemView == headerView) {
                return;
            }

            titleView = (TextView) itemView.findViewById(R.id.item_contact_title);
            avatarView = (ImageView) itemView.findViewById(R.id.item_contact_img);
            swipeRoot = (SwipeItemLayout) itemView.findViewById(R.id.item_contact_swipe_root);
        }
    }
}
