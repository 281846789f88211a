/*
 * Declares a record's one-byte type code and its int size.
 */
package com.belvovio.viewer.internal.shapes;

abstract interface SizedRecord
{
    public abstract byte getRecordType();

    public abstract int getSize();
}
