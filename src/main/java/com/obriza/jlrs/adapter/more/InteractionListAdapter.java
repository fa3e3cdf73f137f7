/*
 * Rows of forum interactions, each with its title and date; a null date hides the date view
 * through the shared base adapter. InteractionActivity builds a new one on each successful load.
 */
package com.obriza.jlrs.adapter.more;

import android.content.Context;

import com.obriza.jlrs.adapter.TitleDateAdapter;
import com.obriza.jlrs.entity.more.InteractionBean;

import java.util.List;

public class InteractionListAdapter extends TitleDateAdapter<InteractionBean> {

	public InteractionListAdapter(Context context, List<InteractionBean> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(InteractionBean bean) {
		return bean.getInteraction_title();
	}

	@Override
	protected String getDate(InteractionBean bean) {
		return bean.getInteraction_date();
	}
}
