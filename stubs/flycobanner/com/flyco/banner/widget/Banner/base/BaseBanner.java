/*
 * Stand-in for FlycoBanner's BaseBanner, which no package registry serves. Only what the app calls:
 * a frame that shows one slide of its source at a time, moves on to the next on a timer, plays the
 * select animation on the slide it shows and reports a click with that slide's position.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends FrameLayout {

	public interface OnItemClickL {
		void onItemClick(int position);
	}

	private static final long PERIOD_MS = 5000;

	protected List<E> mDatas = new ArrayList<>();
	private int currentPosition;
	private boolean scrolling;
	private Class<? extends Animation> selectAnimClass;
	private OnItemClickL onItemClickL;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			select((currentPosition + 1) % mDatas.size());
			postDelayed(this, PERIOD_MS);
		}
	};

	public BaseBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickL != null && !mDatas.isEmpty()) {
					onItemClickL.onItemClick(currentPosition);
				}
			}
		});
	}

	/** The view of the slide at position, made once when the source is set. */
	public abstract View onCreateItemView(int position);

	@SuppressWarnings("unchecked")
	public T setSource(List<E> list) {
		mDatas = list;
		removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			addView(onCreateItemView(i));
		}
		select(0);
		return (T) this;
	}

	public void setSelectAnimClass(Class<? extends Animation> animClass) {
		selectAnimClass = animClass;
	}

	public void setOnItemClickL(OnItemClickL onItemClickL) {
		this.onItemClickL = onItemClickL;
	}

	public void startScroll() {
		scrolling = true;
		goOnScroll();
	}

	public void goOnScroll() {
		removeCallbacks(next);
		if (scrolling && mDatas.size() > 1) {
			postDelayed(next, PERIOD_MS);
		}
	}

	public void pauseScroll() {
		removeCallbacks(next);
	}

	private void select(int position) {
		currentPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
		}
		if (selectAnimClass != null && getChildCount() > position) {
			try {
				getChildAt(position).startAnimation(selectAnimClass.newInstance());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
