package com.lormevio.busevents;

/**
 * Posted when the user's account changes; the home reloads the account.
 */
public class ChangeAccountEvent {
}
