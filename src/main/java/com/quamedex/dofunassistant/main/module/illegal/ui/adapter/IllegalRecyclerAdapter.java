/*
 * Shows a list of violation records, each with a fine, deducted points and a handling status, as
 * illegal_item2 rows in a RecyclerView, one row per IllegalItemBean. bindItemView reads each
 * item's IllegalInfo and picks one of four status looks from status, canHandle and processStatus.
 * It then fills in the time, place, behavior, service fee, fine and points, and sets the click
 * handlers. A tap on the map icon posts an MSG_ADDRESS message to the Handler given to the
 * constructor. A tap on the status area of an unhandled, handleable row calls the
 * OnItemClickListener, and the adapter never changes an item's checked flag itself.
 */
package com.quamedex.dofunassistant.main.module.illegal.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalItemBean;
import com.quamedex.dofunassistant.main.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

public class IllegalRecyclerAdapter extends RecyclerView.Adapter<IllegalRecyclerAdapter.ViewHolder> {
    private static final String TAG = "IllegalRecyclerAdapter";
    private Context context;                            //上下文
    private LayoutInflater inflater;
    private List<IllegalItemBean> items = null;
    private OnItemClickListener itemClickListener;           //页面点击的回调接口

    private Handler handler;
    /**
     * What code of the message sent to the handler when a row's map icon is tapped; its bundle
     * holds the city name joined with the address under the key "address".
     */
    public static final int MSG_ADDRESS = 777;
    public static final int MSG_ALT = 778;
    private DecimalFormat decimalFormat;                //格式化小数点后两位


    public IllegalRecyclerAdapter(Context context, Handler handler, List<IllegalItemBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.items = items;
        this.context = context;
        //使用#.##作为format可以保证,金额是整数的话,格式化后不会显示小数点
        decimalFormat = new DecimalFormat("#.##");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 执行数据绑定
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 绑定数据
        bindItemView(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the row's layout params are resolved against it.
        View view = inflater.inflate(R.layout.illegal_item2,
                parent, false);
        return new ViewHolder(view);
    }

    /**
     * 自定义ViewHolder类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView placeView;
        //违章行为
        TextView contentView;
        TextView pointsView;
        TextView fineView;

        TextView illegalTitle;
        ImageView illegalIcon;
        RelativeLayout illegalLayout;

        TextView cantHandleView;

        //地图小图标
        ImageView mapIcon;
        //违章processStatus
        RelativeLayout popupBox;
        TextView serviceView;

        /**
         * Looks up every child view once per inflated row, so later binds only set values on the
         * cached references.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.textView_date);
            placeView = (TextView) itemView.findViewById(R.id.textView_place);
            contentView = (TextView) itemView.findViewById(R.id.textView_content);

            pointsView = (TextView) itemView.findViewById(R.id.textView_points);
            fineView = (TextView) itemView.findViewById(R.id.textView_fine);

            illegalTitle = (TextView) itemView.findViewById(R.id.textView_with_illegal);
            illegalIcon = (ImageView) itemView.findViewById(R.id.imageView_with_illegal);
            illegalLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_with_illegal);

            cantHandleView = (TextView) itemView.findViewById(R.id.textview_cant_handler);
            mapIcon = (ImageView) itemView.findViewById(R.id.imageView_map);
            popupBox = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_pop_up_box);
            serviceView = (TextView) itemView.findViewById(R.id.cy_service_tv);
        }
    }

    /**
     * 绑定条目数据与点击事件
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindItemView(final ViewHolder holder, final int position) {
        // Any exception while binding, such as an item without IllegalInfo, is printed and ends
        // binding for that row, so views set later in the method keep whatever they showed before.
        try {
            //得到违章
            IllegalItemBean item = items.get(position);
            final IllegalInfo info = item.getIllegalInfo();
            //数据未处理点击效果,处理中，已处理状态
            int status = info.getStatus();
            //默认没有处理状态
            holder.cantHandleView.setVisibility(View.GONE);
            // Branches are tried in order and only the first match applies. Status 0 with
            // canHandle 1 counts as unhandled even when processStatus is "3". Status 1 or
            // processStatus "3" counts as handled, status 2 or processStatus "2" as in progress,
            // and otherwise canHandle 0 means it cannot be handled. With status 0, canHandle 2 and
            // processStatus "1", no branch runs, and the title, icon, background and popup keep
            // their last values.
            if (status == 0 && info.getCanHandle() == 1) {    //数据未处理点击效果
                //1.未处理
                holder.illegalLayout.setBackgroundResource(R.mipmap.illegal_no_handler);
                holder.popupBox.setVisibility(View.GONE);
                // The checked flag is read from the bean at bind time, so a change made by the
                // listener shows only once this row is bound again.
                if (item.isChecked()) {
                    holder.illegalTitle.setText(R.string.illegal_selected);
                    holder.illegalIcon.setImageResource(R.mipmap.illegal_handle_select);
                } else {
                    holder.illegalTitle.setText(R.string.illegal_unhandled);
                    holder.illegalIcon.setImageResource(R.mipmap.illegal_handle_default);
                }
            } else if (status == 1 || Objects.equals(info.getProcessStatus(), "3")) {
                //2.已处理
                holder.illegalTitle.setText(R.string.illegal_handled);
                holder.illegalIcon.setImageResource(R.mipmap.illegal_is_handler);
                //处理进度不可见
                holder.popupBox.setVisibility(View.GONE);
                holder.illegalLayout.setBackgroundResource(R.mipmap.illegal_handler);
            } else if (status == 2 || Objects.equals(info.getProcessStatus(), "2")) {
                //3.办理中
                holder.illegalTitle.setText(R.string.illegal_handling);
                holder.illegalIcon.setImageResource(R.mipmap.processing);
                //处理进度不可见
                holder.popupBox.setVisibility(View.GONE);
                holder.illegalLayout.setBackgroundResource(R.mipmap.illegal_handling);
            } else if (info.getCanHandle() == 0) {
                //4.不可处理
                holder.cantHandleView.setVisibility(View.VISIBLE);
                holder.illegalLayout.setBackgroundResource(R.mipmap.illegal_handler);
                holder.illegalTitle.setText(R.string.illegal_cant_handler);
                holder.illegalIcon.setImageResource(R.mipmap.illegal_cant_handler);
                // The popup box is shown only for rows that cannot be handled; every other branch
                // hides it.
                holder.popupBox.setVisibility(View.VISIBLE);
            }

            // 显示时间
            holder.dateView.setText(info.getTime());
            // 地点
            String address = info.getCityName() + info.getAddress();
            // When the joined text is empty, placeView keeps its previous text, and likewise
            // contentView is left unchanged when the behavior is null.
            if (!TextUtils.isEmpty(address))
                holder.placeView.setText(address);
            // 内容
            if (info.getWz_behavior() != null)
                holder.contentView.setText(info.getWz_behavior());  //违章行为

            // The "#.##" pattern drops a zero fraction and keeps at most two decimals, so 30.0
            // becomes "30" and 3.456 becomes "3.46". The result is passed as the argument of the
            // money string resource.
            holder.serviceView.setText(StringUtil.formatResourceString(R.string.money, decimalFormat.format(info.getServiceFee())));
            // 罚款
            holder.fineView.setText(StringUtil.formatResourceString(R.string.money, decimalFormat.format(info.getFine())));
            // 扣分
            holder.pointsView.setText(StringUtil.formatResourceString(R.string.points_format, info.getDeductPoint()));

            // The listener is replaced on every bind so that it captures this row's info, and the
            // address it sends is built when the icon is tapped.
            holder.mapIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.what = MSG_ADDRESS;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", info.getCityName() + info.getAddress());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });

            // Uses the same unhandled-and-handleable test as the first status branch, so only rows
            // shown as unhandled can be toggled.
            if (status == 0 && info.getCanHandle() == 1) {
                //设置点击事件
                holder.illegalLayout.setEnabled(true);
                holder.illegalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the position captured at bind time and the item's checked flag as
                        // it stood before the tap; the listener decides the new state.
                        itemClickListener.onItemCheckChanged(position, items.get(position).isChecked());
                    }
                });
            } else {
                // The listener is cleared as well as disabled so that a reused row cannot keep the
                // click handler of an earlier handleable item.
                holder.illegalLayout.setEnabled(false);
                holder.illegalLayout.setOnClickListener(null);
            }

            //将position保存在itemView的Tag中
            holder.itemView.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Receives the tapped row's position and its checked flag as it was before the tap.
     */
    public interface OnItemClickListener {
        void onItemCheckChanged(int position, boolean isChecked);
    }
}
