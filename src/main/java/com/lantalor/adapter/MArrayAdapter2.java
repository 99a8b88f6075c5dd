package com.lantalor.adapter;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The array form of MArrayAdapter: one line of text per string.
 */
public class MArrayAdapter2 extends MArrayAdapter {

	public MArrayAdapter2(AQuery aq, String[] array) {
		super(aq, array == null ? null : new ArrayList<String>(Arrays.asList(array)));
	}
}
