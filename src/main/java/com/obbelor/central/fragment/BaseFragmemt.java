/*
 * Abstract base fragment whose saveFilterData stores a filter position under its filter index in
 * LocalCache's shared filter map.
 */
package com.obbelor.central.fragment;

import android.support.v4.app.Fragment;

import com.obbelor.central.net.LocalCache;

public abstract class BaseFragmemt extends Fragment {



	public void saveFilterData(int filterIndex, int filterPos) {
		LocalCache.getInstance().getFilterMap().put(filterIndex, filterPos);
	}

}
