/*
 * Wraps the caller's adapter in MenuAdapter, so each row view sits in a Row with the content and a
 * strip of buttons built from the creator's SwipeMenu. Touches run through a small state machine.
 * down records the start point and the row, and may swallow the gesture to close an open row.
 * startSwipe picks between a horizontal swipe and a vertical scroll, and onTouchEvent drags the
 * row's offset, then snaps it open or shut on release. opened remembers the last swiped row so
 * that the next touch can close it.
 */
package com.NorreVel.swipemenuListView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left to show a menu of buttons behind them. The creator fills one
 * menu per row view, for that row's view type; tapping a button reports the row position, the
 * menu and the button's index, then closes the row. A touch anywhere else closes an open row.
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the adapter position the row showed at the tap; index counts the menu's buttons
     * from the left, starting at 0.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int NONE = 0;
    private static final int SWIPING = 1;
    private static final int SCROLLING = 2;
    /** The gesture closed an open row and does nothing else. */
    private static final int SWALLOWED = 3;

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private final int touchSlop;
    private int state;
    private float downX, downY;
    /**
     * The touched row's offset at ACTION_DOWN, so a drag on an open row continues from where it is
     * rather than from 0.
     */
    private int startOffset;
    /**
     * touched is the row under the gesture's down point; opened is the row last swiped, which may
     * since have been closed.
     */
    private Row touched, opened;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
            // Intercepting the down sends the rest of the gesture to onTouchEvent, where it is
            // eaten, so no row sees a tap.
            if (state == SWALLOWED) {
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // Taking over on a move makes the list send its children a cancel, so a pressed row or
            // button lets go.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // A swallowed gesture consumes every event, and the state ends on up or cancel.
        if (state == SWALLOWED) {
            if (end) {
                state = NONE;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && (state == SWIPING || startSwipe(ev))) {
            // Moving the finger left opens the row; e.g. startOffset 0, down at x 500 and now at
            // 380 gives offset 120, which setOffset clamps to 0..menuWidth.
            touched.setOffset(startOffset + (int) (downX - ev.getX()));
            return true;
        }
        if (end && state == SWIPING) {
            state = NONE;
            // On release the row snaps to whichever end is nearer: with a 300 px menu, offset 160
            // opens it fully and 140 closes it.
            touched.smoothTo(touched.offset > touched.menuWidth / 2 ? touched.menuWidth : 0);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        state = NONE;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touched = child instanceof Row ? (Row) child : null;
        // A touch on the open row's buttons goes to the buttons; any other touch closes the row.
        if (opened != null && opened.offset > 0
                && !(touched == opened && downX >= opened.getWidth() - opened.offset)) {
            opened.smoothTo(0);
            // E.g. with row width 1080 and offset 300, a down at x 800 lies on the buttons and is
            // let through, while one at x 600 only closes the row.
            state = SWALLOWED;
        }
        startOffset = touched == null ? 0 : touched.offset;
    }

    private boolean startSwipe(MotionEvent ev) {
        // Only a fresh gesture on a row with buttons can start a swipe; a scrolling or swallowed
        // gesture stays so until the next down.
        if (state != NONE || touched == null || touched.menuWidth == 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Horizontal movement past the slop that outweighs vertical movement starts a swipe; e.g.
        // with a slop of 24, dx 30 and dy 10 swipes, while dx 10 and dy 30 marks the gesture as
        // scrolling.
        if (dx > touchSlop && dx > dy) {
            state = SWIPING;
            opened = touched;
            getParent().requestDisallowInterceptTouchEvent(true);
            // The list drops its own press, tap and long-press handling for this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        if (dy > touchSlop) {
            state = SCROLLING;
        }
        return false;
    }

    /**
     * A row: the adapter's view, with the menu buttons laid out to its right. The offset slides
     * both to the left.
     */
    private final class Row extends ViewGroup {
        final View content;
        SwipeMenu menu;
        LinearLayout menuView;
        int menuWidth;
        /**
         * How far the row is slid left, from 0 (closed) to menuWidth (fully open).
         */
        int offset;
        int position;
        private ValueAnimator animator;

        Row(View content) {
            super(content.getContext());
            this.content = content;
            addView(content);
        }

        void setMenu(SwipeMenu menu) {
            this.menu = menu;
            if (menuView != null) {
                removeView(menuView);
            }
            menuView = new LinearLayout(getContext());
            menuWidth = 0;
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(item.context);
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                final int index = i;
                // The lambda reads this.menu and position at tap time, so a recycled row reports
                // its current item.
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onMenuItemClick(position, this.menu, index);
                    }
                    smoothTo(0);
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                // The menu width is the sum of its buttons' widths, e.g. 150 + 150 = 300 px, and
                // it bounds the offset.
                menuWidth += item.width;
            }
            addView(menuView);
        }

        void setOffset(int value) {
            // A drag stops any running snap so that the two don't fight over the offset.
            if (animator != null) {
                animator.cancel();
            }
            offset = Math.max(0, Math.min(menuWidth, value));
            place();
        }

        void smoothTo(int target) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(offset, target).setDuration(200);
            animator.addUpdateListener(a -> {
                offset = (Integer) a.getAnimatedValue();
                place();
            });
            animator.start();
        }

        /** Moves the children without a layout request, which would rebuild the list's rows. */
        private void place() {
            int w = getWidth();
            int h = getHeight();
            // E.g. with width 1080 and offset 300, the content spans -300..780 and the menu
            // 780..1080, right after the content's edge.
            content.layout(-offset, 0, w - offset, h);
            if (menuView != null) {
                menuView.layout(w - offset, 0, w - offset + menuWidth, h);
            }
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams lp = content.getLayoutParams();
            // A fixed height in the content's own layout params is measured exactly; wrap or match
            // heights use the list's spec.
            int heightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
            content.measure(widthMeasureSpec, heightSpec);
            setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            place();
        }
    }

    /**
     * Wraps the caller's adapter: each row view goes into a Row with the menu for its view type.
     */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // When the adapter returns a different view, a new Row is built and the old one is
            // dropped.
            if (row == null || row.content != content) {
                row = new Row(content);
            }
            int type = adapter.getItemViewType(position);
            // The menu is rebuilt only when the row has none or showed another view type, so the
            // creator runs once per row view and type.
            if (creator != null && (row.menu == null || row.menu.getViewType() != type)) {
                SwipeMenu menu = new SwipeMenu(type);
                creator.create(menu);
                row.setMenu(menu);
            }
            row.position = position;
            // Recycled rows always start closed, even if they were open when scrolled away.
            row.setOffset(0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        /**
         * This and the other methods forward to the caller's adapter unchanged, so counts, ids and
         * view types stay the caller's.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
