/*
 * Holds the signed-in user's check-in sharing flag and optional date range; screens fill it
 * through the setters, then saveSettings hands the whole object to the profile manager.
 */
package com.telrerix.internals.model;

import com.telrerix.app.AppGraph;

import org.parceler.Parcel;

import java.util.Date;

/**
 * The signed-in user's own profile: the public fields plus the check-in sharing settings.
 */
@Parcel
public class UserProfilePrivate extends User {
    String userId;
    /**
     * Sharing is on until it is set off; the two dates start null.
     */
    boolean showCheckins = true;
    Date checkinsDateRangeFrom;
    Date checkinsDateRangeTo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isShowCheckinsHistory() {
        return showCheckins;
    }

    public void setShowCheckins(boolean showCheckins) {
        this.showCheckins = showCheckins;
    }

    public Date getCheckinsDateRangeFrom() {
        return checkinsDateRangeFrom;
    }

    /**
     * The Date is stored as given, not copied, so later changes to the caller's object show here.
     */
    public void setCheckinsDateRangeFrom(Date date) {
        this.checkinsDateRangeFrom = date;
    }

    public Date getCheckinsDateRangeTo() {
        return checkinsDateRangeTo;
    }

    public void setCheckinsDateRangeTo(Date date) {
        this.checkinsDateRangeTo = date;
    }

    /**
     * Stores the check-in sharing settings on the server.
     */
    public void saveSettings() {
        AppGraph.getInstance().getUserProfileManager().saveSettings(this);
    }
}
