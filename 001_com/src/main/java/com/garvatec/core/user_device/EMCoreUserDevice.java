/*
 * User-device model built through a factory that loads stored state and then initializes it. Each
 * lifecycle hook forwards to the matching superclass default. The getters read the current sync
 * data and fall back to fixed values when no sync data or field is present.
 */
package com.garvatec.core.user_device;

import android.content.Context;

import com.garvatec.core.R;
import com.garvatec.core.model.EMTSyncData;

public class EMCoreUserDevice extends EMCoreUserDeviceAbstract {

    protected EMCoreUserDevice() {
        super();
    }

    protected EMCoreUserDevice(Context aContext) {
        this();
        context = aContext;
    }

    /**
     * load() runs before init() on each new instance; the protected constructors leave this
     * factory as the public way to build one.
     */
    public static EMCoreUserDevice create(Context context) {
        EMCoreUserDevice ret = new EMCoreUserDevice(context);
        ret.load();
        ret.init();
        return ret;
    }

    @Override
    protected void init() {
        super.initDefault();
    }

    @Override
    protected void load() {
        super.loadDefault();
    }

    /**
     * Process syncData after web request has completed
     **/
    @Override
    public void processSyncData(EMTSyncData data) {
        super.processSyncDataDefault(data);
    }

    /**
     * Stores information about myself to SharedPreferences
     */
    @Override
    public void store() {
        super.storeDefault();
    }

    public String getUserState() {
        // A missing sync object and a null state both give the same literal, so callers can't tell
        // which case occurred.
        if (getSyncData() == null || getSyncData().getUserState() == null)
            return "user_state_unknown";

        return getSyncData().getUserState();
    }

    public String getUserFirstVersionCode() {
        if (getSyncData() == null || getSyncData().getUserFirstVersionCode() == null)
            return "user_state_unknown";

        return getSyncData().getUserFirstVersionCode();
    }

    public String getUserStateAction() {
        // This fallback is a localized string resource, so it needs the non-null context set by
        // the factory.
        if (getSyncData() == null || getSyncData().getUserStateAction() == null)
            return getContext().getString(R.string.default_user_action_banned_state);

        return getSyncData().getUserStateAction();
    }

}
