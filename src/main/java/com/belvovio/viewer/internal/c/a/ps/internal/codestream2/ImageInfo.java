/*
 * Pairs an integer index with a DecodeOperation; both start at zero or null and are stored as
 * given.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class ImageInfo {
    private DecodeOperation operation;

    private int index;





    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public DecodeOperation getOperation() {
        return operation;
    }

    public void setOperation(DecodeOperation value) {
        operation = value;
    }

}
