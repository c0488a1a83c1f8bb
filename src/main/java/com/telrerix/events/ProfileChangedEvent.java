package com.telrerix.events;

/**
 * Posted on AppGraph's EventBus when the signed-in user's check-in settings change.
 */
public class ProfileChangedEvent {
}
