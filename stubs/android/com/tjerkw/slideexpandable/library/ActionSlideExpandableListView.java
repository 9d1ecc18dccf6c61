// Stand-in for the SlideExpandableListView library's ActionSlideExpandableListView: a ListView
// whose rows hold a toggle view (id expandable_toggle_button) and an expandable part (id
// expandable). A click on a row's toggle opens its expandable part and closes any other; a second
// click closes it. The ids are looked up by name in the app's resources.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * Unlike the library's ActionSlideExpandableListView, this stub has no setItemActionListener, so
 * clicks on buttons inside the expandable part are not reported through the list.
 */
public class ActionSlideExpandableListView extends ListView {
	private final int toggleId;
	private final int expandableId;
	private int openPosition = -1;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		toggleId = context.getResources().getIdentifier("expandable_toggle_button", "id", context.getPackageName());
		expandableId = context.getResources().getIdentifier("expandable", "id", context.getPackageName());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new ExpandableAdapter(adapter));
	}

	private void bind(View row, final int position) {
		View toggle = toggleId == 0 ? null : row.findViewById(toggleId);
		final View expandable = expandableId == 0 ? null : row.findViewById(expandableId);
		if (toggle == null || expandable == null) {
			return;
		}
		expandable.setVisibility(position == openPosition ? VISIBLE : GONE);
		// The library slides the expandable part open and shut with an animation, while this stub
		// switches its visibility at once.
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (openPosition == position) {
					openPosition = -1;
					expandable.setVisibility(GONE);
					return;
				}
				for (int i = 0; i < getChildCount(); i++) {
					View other = getChildAt(i).findViewById(expandableId);
					if (other != null) {
						other.setVisibility(GONE);
					}
				}
				openPosition = position;
				expandable.setVisibility(VISIBLE);
			}
		});
	}

	private class ExpandableAdapter implements WrapperListAdapter {
		private final ListAdapter wrapped;

		ExpandableAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = wrapped.getView(position, convertView, parent);
			bind(row, position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return wrapped;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return wrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return wrapped.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			wrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return wrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return wrapped.isEmpty();
		}
	}
}
