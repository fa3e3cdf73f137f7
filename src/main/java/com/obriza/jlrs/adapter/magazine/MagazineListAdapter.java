/*
 * Rows of magazines showing each title and date; a null date hides the date view, as the base
 * adapter decides. MagazineAllListAdapter inherits these rows unchanged.
 */
package com.obriza.jlrs.adapter.magazine;

import android.content.Context;

import com.obriza.jlrs.adapter.TitleDateAdapter;
import com.obriza.jlrs.entity.magazine.MagazineListBean;

import java.util.List;

public class MagazineListAdapter extends TitleDateAdapter<MagazineListBean> {

	public MagazineListAdapter(Context context, List<MagazineListBean> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(MagazineListBean bean) {
		return bean.getMagazine_title();
	}

	@Override
	protected String getDate(MagazineListBean bean) {
		return bean.getMagazine_date();
	}
}
