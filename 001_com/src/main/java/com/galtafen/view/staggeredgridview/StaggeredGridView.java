/*
 * Lays out an adapter's views in a vertically scrolling grid of equal-width columns, and scrolls
 * it by drag and fling. populate makes one child per adapter position, so a child's index is its
 * position, and records each child's view type. onMeasure then measures every child at the column
 * width and picks its column and top, and onLayout places the children from those arrays. Touches
 * go through a GestureDetector that either moves the scroll offset directly or starts an
 * OverScroller fling, which computeScroll advances frame by frame. Every offset passes through
 * clampScroll, and state changes and positions go to the optional OnScrollListener.
 */
package com.galtafen.view.staggeredgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Vertically scrolling grid of an adapter's views in equal-width columns. Each cell keeps its own
 * height and goes into the column that is shortest so far; itemMargin separates cells and edges.
 * When the data changes, the views already shown are handed back to the adapter as convertView.
 */
public class StaggeredGridView extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	/** Scroll states are those of {@link AbsListView.OnScrollListener}. */
	public interface OnScrollListener {
		void onScrollStateChanged(ViewGroup view, int scrollState);
		void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private ListAdapter adapter;
	/**
	 * Both notifications rebuild every child, so any adapter change refills the whole grid.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};
	private OnItemClickListener onItemClickListener;
	private OnScrollListener onScrollListener;

	private int columnCount = 2;
	private int itemMargin;
	private int columnWidth;
	private int contentHeight;
	/** Per child (child i shows position i): its adapter view type, column and top. */
	private int[] viewTypes = new int[0];
	private int[] columns = new int[0];
	private int[] tops = new int[0];

	private final GestureDetector gestureDetector;
	private final OverScroller scroller;
	/**
	 * The last state reported to the listener; setScrollState reports only real changes.
	 */
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * True when the current touch began by stopping a running fling, so that tap does not also
	 * click a cell.
	 */
	private boolean stoppedFling;

	public StaggeredGridView(Context context) {
		super(context);
		scroller = new OverScroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Read before forceFinished, which would make isFinished true.
				stoppedFling = !scroller.isFinished();
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				// distanceY is the last position minus the new one, so moving the finger up gives
				// a positive value and raises the scroll offset.
				scrollTo(0, clampScroll(getScrollY() + (int) distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				// The velocity is negated because a finger moving up, with negative velocity, must
				// increase scrollY. The upper bound is the largest clamped offset, which is 0 when
				// the content is shorter than the view.
				scroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, clampScroll(Integer.MAX_VALUE));
				// Starts the computeScroll loop that moves the offset while the fling runs.
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding the scroll offsets turns the touch point into the content coordinates the
				// children are laid out in.
				if (!stoppedFling)
					clickChildAt((int) e.getX() + getScrollX(), (int) e.getY() + getScrollY());
				return true;
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// Stops any fling and returns to the top, so a new adapter is shown from its first rows.
		scroller.forceFinished(true);
		scrollTo(0, 0);
		populate();
	}

	public void setColumnCount(int columnCount) {
		// At least one column, because onMeasure divides by the count.
		this.columnCount = Math.max(1, columnCount);
		requestLayout();
	}

	public void setItemMargin(int itemMargin) {
		this.itemMargin = itemMargin;
		requestLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	/** Number of cells at least partly inside the visible area. */
	public int getVisibleItemCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++)
			if (isInView(getChildAt(i)))
				count++;
		return count;
	}

	/** Rebuilds the cells from the adapter, reusing each shown view for the same position and type. */
	private void populate() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = getChildAt(i);
		int[] oldTypes = viewTypes;
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		viewTypes = new int[count];
		columns = new int[count];
		tops = new int[count];
		for (int i = 0; i < count; i++) {
			viewTypes[i] = adapter.getItemViewType(i);
			// A shown view is handed back only for the same position and view type. A negative
			// type, such as the adapter's ignore value, never gets one.
			boolean reuse = i < old.length && viewTypes[i] >= 0 && oldTypes[i] == viewTypes[i];
			View child = adapter.getView(i, reuse ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			// The adapter view's own params are kept. A view without any gets match-parent width
			// and wrap-content height.
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: width 1000, no padding, itemMargin 10 and two columns give (1000 - 30) / 2 =
		// 485 px per column.
		columnWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - itemMargin * (columnCount + 1)) / columnCount);
		int[] bottoms = new int[columnCount];
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// A fixed layout height is measured exactly. Wrap or match values are negative, so
			// they leave the height to the child.
			int height = child.getLayoutParams().height;
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The strict comparison sends ties to the leftmost column, so the first two cells of
			// an empty grid go to columns 0 and 1.
			int column = 0;
			for (int c = 1; c < columnCount; c++)
				if (bottoms[c] < bottoms[column])
					column = c;
			columns[i] = column;
			// Example with margin 10 and no padding: the first cell's top is 10. If that cell is
			// 200 px high, its column's bottom becomes 210, and the next cell in that column
			// starts at 220.
			tops[i] = getPaddingTop() + bottoms[column] + itemMargin;
			bottoms[column] += itemMargin + child.getMeasuredHeight();
		}
		int tallest = 0;
		for (int bottom : bottoms)
			tallest = Math.max(tallest, bottom);
		// The final margin closes the gap under the tallest column.
		contentHeight = getPaddingTop() + tallest + itemMargin + getPaddingBottom();
		// Only an unspecified height makes the view as tall as its content. Otherwise it takes the
		// given size and scrolls within it.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? contentHeight : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// In the width example, the second column's cells start at 10 + 485 + 10 = 505.
			int left = getPaddingLeft() + itemMargin + columns[i] * (columnWidth + itemMargin);
			child.layout(left, tops[i], left + columnWidth, tops[i] + child.getMeasuredHeight());
		}
		// The content may have shrunk, so the offset is clamped again. A changed offset is
		// reported through onScrollChanged, otherwise it is reported here, so the listener hears
		// from each layout.
		int scrollY = clampScroll(getScrollY());
		if (scrollY != getScrollY())
			scrollTo(0, scrollY);
		else
			reportScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector runs first, so a lift that ends in a fling has already switched to the
		// fling state and is not set idle here; computeScroll ends that state.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return handled || super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, the offset follows it and another frame is requested. Once it
		// stops, a fling state turns idle.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, clampScroll(scroller.getCurrY()));
			postInvalidateOnAnimation();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	private int clampScroll(int y) {
		// When the content is shorter than the view, the upper bound is negative and the result is
		// 0.
		return Math.max(0, Math.min(y, contentHeight - getHeight()));
	}

	private boolean isInView(View child) {
		// Child bounds are in content coordinates and are compared with the band from scrollY to
		// scrollY plus height. A cell that only touches an edge does not count.
		return child.getVisibility() == VISIBLE && child.getBottom() > getScrollY()
				&& child.getTop() < getScrollY() + getHeight();
	}

	private void clickChildAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The first visible child containing the point wins. Its index is passed as the
			// position, together with the adapter's id for it. A tap on no cell does nothing.
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				playSoundEffect(SoundEffectConstants.CLICK);
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(this, child, i, adapter.getItemId(i));
				return;
			}
		}
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (onScrollListener != null)
				onScrollListener.onScrollStateChanged(this, state);
		}
	}

	private void reportScroll() {
		if (onScrollListener == null)
			return;
		int first = -1;
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (isInView(getChildAt(i))) {
				if (first < 0)
					first = i;
				visible++;
			}
		}
		// With no visible cell, the first index is reported as 0.
		onScrollListener.onScroll(this, Math.max(first, 0), visible, getChildCount());
	}
}
