/*
 * Holds shared constants: a default CalendarDate mode and an empty Color.
 */
package com.belvovio.viewer.internal.visio;

class Defaults {
    static final CalendarDate defaultMode = CalendarDate.DEFAULT;
    static final Color emptyColor = Color.getEmpty();
}
