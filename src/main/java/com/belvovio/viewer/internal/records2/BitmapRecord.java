/*
 * Holds one bitmap element's values and passes 14 as its TypedRecord code. BitmapReader fills it
 * and BitmapWriter serialises it.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class BitmapRecord extends TypedRecord<ObjectId> {
    private int width;
    private int height;
    /**
     * Stays null unless property 13467 was read, and BitmapWriter then writes no name property.
     */
    private String name;
    /**
     * Starts as a new ArgbColor rather than null, so getColorSpace can call copy() before any
     * colour has been set.
     */
    private ArgbColor colorSpace = new ArgbColor();

    public BitmapRecord(ObjectId document) {
        super(14, document);
    }

    public int getWidth() {
        return width;
    }

    public void setType(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public ArgbColor getColorSpace() {
        return colorSpace.copy();
    }

    public void setColorSpace(ArgbColor colorSpace) {
        this.colorSpace = colorSpace.copy();
    }
}
