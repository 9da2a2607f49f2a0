/*
 * Contract that StickyRecyclerHeadersDecoration calls. An id of 0 or more opens a new section when
 * it differs from the previous row's id, and a negative id means the row has no header.
 */
package com.quamedex.dofunassistant.main.utils.expandRecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 列表分段头部的数据来源: 相邻的行头部 id 相同就属于同一段，段首画一个头部。
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * 第 position 行所属分段的 id
     */
    long getHeaderId(int position);

    /**
     * Called once per header id, because the decoration caches the resulting view.
     */
    VH createHeaderViewHolder(ViewGroup parent);

    /**
     * Called only when the holder is created, with the first row position that needed that id.
     */
    void bindHeaderViewHolder(VH holder, int position);
}
