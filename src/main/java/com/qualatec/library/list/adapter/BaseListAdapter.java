/*
 * Base for list adapters that keep the caller's list and let subclasses build each row in
 * bindView, then attach click handlers to chosen child views of that row. Handlers are kept by
 * view id, and every getView call binds each found child to that row's current position and item,
 * so a recycled row never reports a stale position. The mutators change the shared list and then
 * call notifyDataSetChanged.
 */
package com.qualatec.library.list.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器基类：持有调用者的list（不复制），并支持列表项内部控件的点击
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {

	protected Activity mContext;
	protected List<E> list;
	/**
	 * Keyed by child view id; registering an id again replaces its handler, and a null handler is
	 * skipped when rows are bound.
	 */
	private final Map<Integer, onInternalClickListener> canClickItem = new HashMap<Integer, onInternalClickListener>();

	public BaseListAdapter(Activity context, List<E> list) {
		this.mContext = context;
		this.list = list;
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = bindView(position, convertView, parent);
		// Runs after bindView so the handlers land on the view actually returned, including a
		// reused convertView.
		addInternalClickListener(convertView, position, list.get(position));
		return convertView;
	}

	private void addInternalClickListener(final View itemV, final Integer position, final Object values) {
		for (Map.Entry<Integer, onInternalClickListener> entry : canClickItem.entrySet()) {
			View inView = itemV.findViewById(entry.getKey());
			final onInternalClickListener listener = entry.getValue();
			if (inView != null && listener != null) {
				inView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.OnClickListener(itemV, v, position, values);
					}
				});
			}
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<E> getList() {
		return list;
	}

	public void add(E e) {
		list.add(e);
		notifyDataSetChanged();
	}

	public void addAll(List<E> l) {
		if (l != null) {
			list.addAll(l);
		}
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	public void setOnInViewClickListener(Integer viewId, onInternalClickListener listener) {
		canClickItem.put(viewId, listener);
	}

	public interface onInternalClickListener {
		void OnClickListener(View parentV, View v, Integer position, Object values);
	}
}
