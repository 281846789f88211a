/*
 * Holds a named byte buffer together with a length and a CalendarDate owner.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeRecordEntry {

    // region FIELDS
    byte[] data;

    int length;

    String name;

    CalendarDate owner;
    // endregion
}
