/*
 * Base list adapter that fills one R.layout.item_list row per element. A subclass supplies each
 * bean's title and may supply a date. getView inflates a row only when no recycled one is given.
 */
package com.obriza.jlrs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obriza.jlrs.R;

import java.util.List;

/**
 * Binds each bean of a list to a row of R.layout.item_list: its title, and its date where the bean
 * has one.
 */
public abstract class TitleDateAdapter<T> extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, so changes to the caller's list show here after notifyDataSetChanged.
	 */
	private final List<T> list;

	public TitleDateAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	protected abstract String getTitle(T bean);

	/**
	 * The null default hides the date view, for beans that carry no date.
	 */
	protected String getDate(T bean) {
		return null;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
		}
		T bean = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(getTitle(bean));
		TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		String date = getDate(bean);
		tvDate.setText(date);
		// Set on every bind because a recycled row may come from a bean whose date visibility
		// differed.
		tvDate.setVisibility(date == null ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
