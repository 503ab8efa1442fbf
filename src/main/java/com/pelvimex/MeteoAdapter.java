/*
 * Supplies five weather pages to a pager. Each page is a MeteoFragment given its position as a
 * string, which that fragment reads as a day offset from today.
 */
package com.pelvimex;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MeteoAdapter extends FragmentPagerAdapter {
	private FragmentManager mFragmentManager;

	public MeteoAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		Log.d("position", ""+position);
		// Every branch builds the same page from its position, so page 3 gets "3".
		switch (position) {
			case 0: return MeteoFragment.newInstance(""+position);
			case 1: return MeteoFragment.newInstance(""+position);
			case 2: return MeteoFragment.newInstance(""+position);
			case 3: return MeteoFragment.newInstance(""+position);
			case 4: return MeteoFragment.newInstance(""+position);
			default: return MeteoFragment.newInstance(""+position);
		}
	}

	// Returns total number of pages.
	@Override
	public int getCount() {
		return 5;
	}
}
