/*
 * Shared base for invite list adapters. It holds the activity, the invite list and an inflater
 * built from the activity, and answers count, item and id from the list. getView is left to
 * subclasses. A null list is replaced with an empty one, so getCount and getList work from the
 * start.
 */
package com.garvatec.core.invites;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.garvatec.core.activity.EMCoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base row adapter for invite lists
 */
public abstract class EMInviteAdapterBase extends BaseAdapter {
    protected EMCoreActivity mActivity;
    protected List<EMInvite> mInviteList;
    protected LayoutInflater mInflater;

    public EMInviteAdapterBase(EMCoreActivity activity, List<EMInvite> inviteList) {
        mActivity = activity;
        mInviteList = inviteList;

        if (mInviteList == null) {
            mInviteList = new ArrayList<EMInvite>();
        }
        mInflater = LayoutInflater.from(mActivity);
    }

    //---------------------------------------
    //getters and setters
    //---------------------------------------
    public List<EMInvite> getList() {
        return mInviteList;
    }

    //---------------------------------------
    //override methods
    //---------------------------------------
    @Override
    public int getCount() {
        return mInviteList.size();
    }

    @Override
    public EMInvite getItem(int position) {
        return mInviteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list is reordered or
        // edited.
        return position;
    }

}
