/*
 * Holds an ordered list of picture resource ids for the tutorial popup; setupTutorialInformation
 * creates or empties it, and clearAll drops it.
 */
package com.miraria.vert.point_booster;

import java.util.ArrayList;

public class EMTutorialInformation {
	
	ArrayList <Integer> mTutorialToShow = null;
	
	public void setupTutorialInformation () {
		if (mTutorialToShow == null) {
			mTutorialToShow = new ArrayList <Integer> ();
		}
		mTutorialToShow.clear();
	}
	
	public boolean isValidIndex (int aIndex) {
		return (aIndex >= 0 && aIndex < mTutorialToShow.size());
	}

	/**
	 * With an empty list, size() - 1 is -1, so the fallback throws IndexOutOfBoundsException.
	 */
	public int getTutorial(int aTutorial)  throws IndexOutOfBoundsException {
		// Past the end, fall back to the last tutorial
		if (aTutorial >= mTutorialToShow.size()) {
			return mTutorialToShow.get(mTutorialToShow.size() - 1);
		}
		return mTutorialToShow.get(aTutorial);
	}
	
	public void addTutorial (int aTutorial) {
		mTutorialToShow.add(aTutorial);
	}
	
	public void clearAll() {
		if (mTutorialToShow != null) {
			mTutorialToShow.clear();
		}
		// After this, setupTutorialInformation must run again before any add, get or index check,
		// since those all read the list.
		mTutorialToShow = null;
	}
	

}
