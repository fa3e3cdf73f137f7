/*
 * Rows of news items, each with the news title and its date; where the date is null, the base
 * adapter hides the date view.
 */
package com.obriza.jlrs.adapter.news;

import android.content.Context;

import com.obriza.jlrs.adapter.TitleDateAdapter;
import com.obriza.jlrs.entity.news.NewsListBean;

import java.util.List;

public class NewsListAdapter extends TitleDateAdapter<NewsListBean> {

	public NewsListAdapter(Context context, List<NewsListBean> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(NewsListBean bean) {
		return bean.getNews_title();
	}

	@Override
	protected String getDate(NewsListBean bean) {
		return bean.getNews_date();
	}
}
