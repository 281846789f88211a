/*
 * Holds five string constants, each decoded by XorStringBoxer once when the class initializes and
 * then read by field name.
 */
package com.belvovio.viewer.internal.mime;

class CalendarKeys {
    public static final String firstKey = XorStringBoxer.decode(new byte[]{});
    public static final String secondKey = XorStringBoxer.decode(new byte[]{});
    public static final String thirdKey = XorStringBoxer.decode(new byte[]{});
    public static final String fourthKey = XorStringBoxer.decode(new byte[]{});
    public static final String fifthKey = XorStringBoxer.decode(new byte[]{});
}
