/*
 * Backs a RecyclerView of function titles in which at most one row is highlighted as selected and
 * any row can show a red dot. Two Boolean lists parallel to the title array hold the selection and
 * red-dot state, and both start as false for every title. showRedPoint and selectItem rewrite
 * those lists and then call notifyDataSetChanged, so every visible row is rebound. Clicking a row
 * selects it, which also clears its red dot, and then reports the position to the registered
 * listener.
 */
package com.quamedex.dofunassistant.main.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

    /**
     * Both lists are sized once from titles in the constructor and never grow, so every index used
     * must lie within the title array.
     */
    private List<Boolean> selectedStates = new ArrayList<>();
    private List<Boolean> redPointStates = new ArrayList<>();
    private String[] titles;

    private Context context;

    private OnItemClickListener itemClickListener;

    public FunctionAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;

        for (int i = 0; i < this.titles.length; i ++) {
            selectedStates.add(false);
            redPointStates.add(false);
        }
    }

    @Override
    public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_function, parent, false);
        return new FunctionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FunctionViewHolder holder, final int position) {
        holder.nameView.setText(titles[position]);
        // Every bind sets both colors explicitly because a recycled holder still carries the
        // colors of the row it showed before.
        if (selectedStates.get(position)) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.function_font_selected));
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.personal_head_selected));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.tabTextColor));
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.personal_head));
        }
        if (redPointStates.get(position)) {
            holder.redPointView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space in the layout, so the title does not shift when the
            // dot appears or disappears.
            holder.redPointView.setVisibility(View.INVISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the callback, so the listener already sees the new
                // state; a listener must be set before any click, or this call throws.
                selectItem(position);
                itemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * The position must lie within the title range, or List.set throws IndexOutOfBoundsException.
     */
    public void showRedPoint(int position) {
        redPointStates.set(position, true);
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        for (int i = 0; i < selectedStates.size(); i ++) {
            selectedStates.set(i, false);
        }
        // A negative position only clears the selection; for example, selectItem(-1) leaves no row
        // highlighted and no red dot changed.
        if (position >= 0) {
            selectedStates.set(position, true);
            redPointStates.set(position, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView redPointView;
        private RelativeLayout container;
        public FunctionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textview_function_name);
            redPointView = (TextView) itemView.findViewById(R.id.textview_function_red_point);
            container = (RelativeLayout) itemView.findViewById(R.id.layout_function);
        }
    }
}
