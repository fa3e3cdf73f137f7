/*
 * Cells of help entries showing only each entry's help title, with the date view hidden by the
 * base default. PeopleAllGridAdapter reuses it.
 */
package com.obriza.jlrs.adapter.people;

import android.content.Context;

import com.obriza.jlrs.adapter.TitleDateAdapter;
import com.obriza.jlrs.entity.people.PeopleBean;

import java.util.List;

public class PeopleGridAdapter extends TitleDateAdapter<PeopleBean> {

	public PeopleGridAdapter(Context context, List<PeopleBean> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(PeopleBean bean) {
		return bean.getHelp_title();
	}
}
