/*
 * A plain holder for a record's type, name, offset, length and flags, with no behaviour.
 */
package com.belvovio.viewer.internal.shapes;

class RecordHeader4 {
    byte type;
    boolean compressed;
    String name;
    int offset;
    int length;
    byte flags;
}
