package com.obriza.jlrs.adapter.magazine;

import android.content.Context;

import com.obriza.jlrs.entity.magazine.MagazineListBean;

import java.util.List;

/** All magazines, in the same rows as the newest ones on 期刊. */
public class MagazineAllListAdapter extends MagazineListAdapter {

	/**
	 * Adds nothing to MagazineListAdapter; rows show title and magazine date.
	 */
	public MagazineAllListAdapter(Context context, List<MagazineListBean> list) {
		super(context, list);
	}
}
