/*
 * Abstract base for records that report an int type and can be attached to another record. Its
 * package-private constructor limits subclassing to this package.
 */
package com.belvovio.viewer.internal.shapes;

public abstract class Record2 {
    Record2() {
    }

    abstract void attach(Record2 document);

    public abstract int getType();
}
