/*
 * Mutable record of position values for reading one bitmap: plane index, data offset, stride, row
 * count, running bitmap size and a mode, with value equality over all six. readPalette adds to
 * bitmapSize through an element of an ImageState array. copy, Clone and CloneTo produce separate
 * objects carrying the same field values.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class ImageState extends TypedBase {
    /**
     * Fields are public and unchecked, so callers read and change them directly.
     */
    public int planeIndex;
    public long dataOffset;
    public int stride;
    public int rowCount;
    public long bitmapSize;
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    /**
     * Overwrites all six fields of target; a null target throws NullPointerException.
     */
    public void copyTo(ImageState target) {
        target.planeIndex = planeIndex;
        target.dataOffset = dataOffset;
        target.stride = stride;
        target.rowCount = rowCount;
        target.bitmapSize = bitmapSize;
        target.mode = mode;
    }

    public ImageState copy() {
        ImageState result = new ImageState();
        copyTo(result);
        return result;
    }

    private boolean matchesState(ImageState other) {
        return other.planeIndex == planeIndex
                && other.dataOffset == dataOffset
                && other.stride == stride
                && other.rowCount == rowCount
                && other.bitmapSize == bitmapSize
                && other.mode == mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageState)) {
            return false;
        }
        // Compares only these six fields, not any state held by TypedBase.
        return matchesState((ImageState) obj);
    }

    @Override
    public int hashCode() {
        // Mixes all six fields with xor, or and and, then truncates to int; equal states always
        // give equal hashes.
        return (int) (bitmapSize ^ planeIndex ^ dataOffset | stride | rowCount & bitmapSize ^ mode);
    }

    @Override
    public Object Clone(){
        return copy();
    }

    @Override
    public void CloneTo(Object m){
        // Casts to ImageState, so an argument of any other type throws ClassCastException.
        copyTo((ImageState)m);
    }

}
