package com.obriza.jlrs.adapter.people;

import android.content.Context;

import com.obriza.jlrs.entity.people.PeopleBean;

import java.util.List;

/** The whole help grid, in the same cells as the one on 期刊. */
public class PeopleAllGridAdapter extends PeopleGridAdapter {

	/**
	 * Same cells as PeopleGridAdapter; it only passes the context and list through.
	 */
	public PeopleAllGridAdapter(Context context, List<PeopleBean> list) {
		super(context, list);
	}
}
