package com.fenrizo.ui;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pager adapter over the home ads, one AdImageView per ad.
 */
public class AdViewPagerAdapter extends NewbieAdapter {

	public AdViewPagerAdapter(Context context, ArrayList<AdImageView> list) {
		super(context, list);
	}
}
