/*
 * Rows of a person's messages showing only the message title. The bean has no date, so the base's
 * null default hides each date view.
 */
package com.obriza.jlrs.adapter.more;

import android.content.Context;

import com.obriza.jlrs.adapter.TitleDateAdapter;
import com.obriza.jlrs.entity.more.MyMessageBean;

import java.util.List;

public class MyMessageAdapter extends TitleDateAdapter<MyMessageBean> {

	public MyMessageAdapter(Context context, List<MyMessageBean> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(MyMessageBean bean) {
		return bean.getMessage_title();
	}
}
