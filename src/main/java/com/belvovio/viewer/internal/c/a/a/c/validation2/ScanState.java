/*
 * Plain record of public, mutable fields with no behavior. startIndex and endIndex start at zero;
 * the other fields keep Java defaults until callers set them.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections.ObjectArrayList;

public class ScanState {
    public ObjectArrayList keyList;
    public ObjectArrayList valueList;
    public int startIndex = 0;
    public int endIndex = 0;
    public int capacity;
    public int count;
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;
    public int top;
    public int flags;
    public int baseIndex;
    public int limit;
}
