/*
 * Lists magazine catalog entries by catalog title alone; with no getDate override, the date view
 * of each row stays hidden.
 */
package com.obriza.jlrs.adapter.magazine;

import android.content.Context;

import com.obriza.jlrs.adapter.TitleDateAdapter;
import com.obriza.jlrs.entity.magazine.MagazineCatalogBean;

import java.util.List;

public class MagazineCatalogAdapter extends TitleDateAdapter<MagazineCatalogBean> {

	public MagazineCatalogAdapter(Context context, List<MagazineCatalogBean> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(MagazineCatalogBean bean) {
		return bean.getMagazineCatalog_title();
	}
}
