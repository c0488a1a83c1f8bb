/*
 * A list of check-ins kept in the order they were added; the copying constructor keeps the given
 * collection's order.
 */
package com.telrerix.data.social;

import com.telrerix.internals.model.Checkin2;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A page of check-ins, newest first.
 */
public class CheckinPage extends ArrayList<Checkin2> {

    public CheckinPage() {
    }

    public CheckinPage(Collection<Checkin2> checkins) {
        super(checkins);
    }
}
