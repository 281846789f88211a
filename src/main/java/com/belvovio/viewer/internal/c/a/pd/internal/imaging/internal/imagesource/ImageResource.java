/*
 * Holds one image entry's settings as plain state: a label, a description, a source stream, a mask
 * stream, a visibility flag and an integer index. Each value is read and replaced through its own
 * getter and setter with no checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagesource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ImageResource {
    private String label;

    /**
     * The source and mask setters store whatever Stream2 reference they are given, null included.
     */
    private Stream2 source;

    private Stream2 mask;

    private String description;

    /**
     * Starts false, and index starts at 0, until the setters are called.
     */
    private boolean visible;

    private int index;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Stream2 getSource() {
        return this.source;
    }

    public void setSource(Stream2 source) {
        this.source = source;
    }

    public Stream2 getMask() {
        return this.mask;
    }

    public void setMask(Stream2 mask) {
        this.mask = mask;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
