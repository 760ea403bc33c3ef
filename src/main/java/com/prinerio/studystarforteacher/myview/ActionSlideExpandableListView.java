/*
 * Tracks at most one open row by adapter position and applies it by wrapping any adapter that is
 * set, rewriting each row view as the list requests it. A row click toggles the open position and
 * fires the wrapper's own change notice, so the list rebinds the visible rows and shows the action
 * area only in the open one. The wrapper forwards the inner adapter's change events to the list's
 * observers.
 */
package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.ralrafen.yjeduforteacher.R;

/**
 * A ListView whose rows carry a hidden action area (the view with id "expandable" in the row):
 * tapping a row opens its area and closes the one open before; a tap on one of the action buttons
 * (the ids given to setItemActionListener) reports the row, the button and the adapter position.
 */
public class ActionSlideExpandableListView extends ListView {

	public interface OnActionClickListener {
		void onClick(View listView, View buttonview, int position);
	}

	private OnActionClickListener actionListener;
	private int[] buttonIds = new int[0];
	/**
	 * -1 means no row is open; otherwise an adapter position, header rows excluded.
	 */
	private int openPosition = -1;
	private ActionAdapter wrapper;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.actionListener = listener;
		// An explicit null varargs argument becomes an empty array, so getView can loop over the
		// ids without a check.
		this.buttonIds = buttonIds == null ? new int[0] : buttonIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter starts with every row closed, since the old position may not exist in the
		// new data.
		openPosition = -1;
		wrapper = adapter == null ? null : new ActionAdapter(adapter);
		super.setAdapter(wrapper);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Subtracting headers gives the adapter position getView compares against; e.g. with one
		// header, tapping list position 3 opens adapter row 2, and tapping it again sets -1 and
		// closes it.
		int adapterPosition = position - getHeaderViewsCount();
		openPosition = openPosition == adapterPosition ? -1 : adapterPosition;
		if (wrapper != null) {
			wrapper.notifyRows();
		}
		return super.performItemClick(view, position, id);
	}

	private class ActionAdapter implements WrapperListAdapter {
		private final ListAdapter inner;
		private final android.database.DataSetObservable observable = new android.database.DataSetObservable();

		ActionAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					observable.notifyChanged();
				}

				@Override
				public void onInvalidated() {
					observable.notifyInvalidated();
				}
			});
		}

		void notifyRows() {
			observable.notifyChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View row = inner.getView(position, convertView, parent);
			View area = row.findViewById(R.id.expandable);
			// Skips rows lacking the area and rows that are the area themselves, so hiding never
			// hides a whole row.
			if (area != null && area != row) {
				area.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			}
			// Handlers are set on every bind because rows are recycled; each new one captures this
			// call's row and position, replacing those from the row's last use.
			for (int id : buttonIds) {
				final View button = row.findViewById(id);
				if (button == null) {
					continue;
				}
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (actionListener != null) {
							actionListener.onClick(row, button, position);
						}
					}
				});
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return inner;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}
	}
}
