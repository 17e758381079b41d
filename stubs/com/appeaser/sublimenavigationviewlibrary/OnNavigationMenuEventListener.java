/*
 * Stand-in for com.appeaser.sublimenavigationviewlibrary.OnNavigationMenuEventListener
 * (SublimeNavigationView 0.0.1). That library is not served by any package registry, so the
 * project carries this small working replacement with only the members MainActivity uses.
 */
package com.appeaser.sublimenavigationviewlibrary;

/**
 * Told about taps in a SublimeNavigationView. A tap on an item arrives as CLICKED with that item; a tap
 * on a group header arrives as GROUP_COLLAPSED or GROUP_EXPANDED with a null item.
 */
public interface OnNavigationMenuEventListener {

    enum Event {
        CLICKED, CHECKED, UNCHECKED, GROUP_EXPANDED, GROUP_COLLAPSED
    }

    boolean onNavigationMenuEvent(Event event, SublimeBaseMenuItem menuItem);
}
