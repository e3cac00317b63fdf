// Replacement for SwipeMenuListView: a ListView whose rows reveal their menu items on a left swipe or a long press and report item clicks.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private RowLayout openRow;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Long-pressing a row toggles its menu here, which the library's list does not do; a later
        // setOnItemLongClickListener call replaces this behaviour.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return view instanceof RowLayout && ((RowLayout) view).toggle();
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return swiping || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (track(ev)) {
            // the list's own tap and long-press tracking stops here
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (swiping) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                swiping = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Returns true when this event starts a swipe. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(ev.getY() - downY) && downPosition != INVALID_POSITION) {
                    // The menu appears at once when the drag passes the touch slop, instead of
                    // following the finger and settling with an animation as in the library.
                    swiping = true;
                    View row = getChildAt(downPosition - getFirstVisiblePosition());
                    // A leftward swipe opens the row and a rightward one closes it; there is no
                    // counterpart to the library's setSwipeDirection.
                    if (row instanceof RowLayout) {
                        ((RowLayout) row).setOpen(dx < 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** A row: the adapter's view with the menu items beside it, hidden until opened. */
    private class RowLayout extends LinearLayout {
        View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;

        RowLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            menuView.setVisibility(GONE);
        }

        void bind(View newContent, int position) {
            this.position = position;
            if (newContent != content) {
                removeAllViews();
                content = newContent;
                addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            // Each row view builds its menu once and keeps it through recycling, and SwipeMenu
            // here carries no view type for the creator to branch on, unlike the library's.
            if (menu == null && menuCreator != null) {
                menu = new SwipeMenu();
                menuCreator.create(menu);
                for (int i = 0; i < menu.items.size(); i++) {
                    menuView.addView(itemView(menu.items.get(i), i));
                }
            }
            setOpen(false);
        }

        private View itemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setText(item.title);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            view.setTextColor(item.titleColor);
            view.setBackground(item.background);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        setOpen(false);
                    }
                }
            });
            return view;
        }

        boolean toggle() {
            if (menu == null || menu.items.isEmpty()) {
                return false;
            }
            setOpen(menuView.getVisibility() != VISIBLE);
            return true;
        }

        void setOpen(boolean open) {
            if (open && openRow != null && openRow != this) {
                openRow.setOpen(false);
            }
            menuView.setVisibility(open && menu != null ? VISIBLE : GONE);
            if (open) {
                openRow = this;
            } else if (openRow == this) {
                openRow = null;
            }
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            row.bind(adapter.getView(position, row.content, parent), position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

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
