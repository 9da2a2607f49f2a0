/*
 * Draws section headers for a RecyclerView without making them rows of the list. getItemOffsets
 * opens a gap above each row that starts a section, and onDrawOver paints header views into those
 * gaps plus one pinned header at the top. Header views come from the adapter; because they never
 * join the view tree, they are measured and laid out by hand and cached by header id in
 * headerViews. The drawing assumes children are laid out top to bottom in a single vertical
 * column.
 */
package com.quamedex.dofunassistant.main.utils.expandRecyclerviewadapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 分段头部装饰: 每段第一行的上方留出头部的高度并画出头部；最上面一段的头部停在列表顶端，
 * 被下一段的头部推上去。
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * Holds one measured view per header id. Entries are never removed, so a header keeps the
     * content it was bound with when it was first needed.
     */
    private final Map<Long, View> headerViews = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row being removed has NO_POSITION and gets no gap.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            // The gap equals the header's measured height, which is why getHeaderView must measure
            // the header before returning it.
            outRect.set(0, getHeaderView(parent, position).getMeasuredHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Header of the top child's section; it is drawn last so that it covers any header it
        // overlaps.
        View stickyHeader = null;
        int stickyTop = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (stickyHeader == null) {
                // 最上面一行所在分段的头部，停在顶端
                stickyHeader = getHeaderView(parent, position);
                // The header stays at the top padding until the section's first row moves below
                // it. With padding 0, a 40 px header and a first row at top 100, it sits at 60.
                stickyTop = Math.max(parent.getPaddingTop(), child.getTop() - stickyHeader.getMeasuredHeight());
            } else if (hasNewHeader(position)) {
                View header = getHeaderView(parent, position);
                int top = child.getTop() - header.getMeasuredHeight();
                // 下一段的头部把顶端的头部推上去
                stickyTop = Math.min(stickyTop, top - stickyHeader.getMeasuredHeight());
                drawHeader(canvas, parent, header, top);
            }
        }
        if (stickyHeader != null) {
            drawHeader(canvas, parent, stickyHeader, stickyTop);
        }
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View header, int top) {
        canvas.save();
        // Headers are laid out at 0,0, so translating the canvas is enough to place them. save and
        // restore keep the translation from affecting later drawing.
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("unchecked")
    private boolean hasNewHeader(int position) {
        long headerId = adapter.getHeaderId(position);
        // With ids [1, 1, 2, -1], rows 0 and 2 start sections, and row 3 has no header at all.
        return headerId >= 0 && (position == 0 || headerId != adapter.getHeaderId(position - 1));
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.createHeaderViewHolder(parent);
            // Bound only once, with the first position that needed this id.
            adapter.bindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // A view inflated without a parent may have no layout params, and the measuring below
            // reads its height from them.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // Before the list has a width, the header is measured without a width constraint.
            int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Against an unspecified parent, WRAP_CONTENT measures to the content height, while a
            // fixed pixel height is used as given.
            int heightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0,
                    header.getLayoutParams().height);
            header.measure(widthSpec, heightSpec);
            // Layout gives the view its bounds so that draw() renders it, since nothing else lays
            // out a view that lives outside the hierarchy.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            // 列表还没有宽度时量出的头部不留，等有了宽度再量
            if (width > 0) {
                headerViews.put(headerId, header);
            }
        }
        return header;
    }
}
