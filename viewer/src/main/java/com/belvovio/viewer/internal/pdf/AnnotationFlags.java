package com.belvovio.viewer.internal.pdf;

/**
 * The annotation flags.
 */
public final class AnnotationFlags {

    /**
     * Retrieves the policy of export. If the flag is true, then this annotation should not exported.
     */
    final boolean getNoExport() {
        // noExport has no setter in this class, so it stays false here, as do readOnly, deleted
        // and fixed.
        return this.noExport;
    }

    private boolean noExport;

    /**
     * Gets a value indicating whether this drawing is hidden.
     */
    private boolean hidden = false;

    /**
     * Gets the state of the hidden.
     */
    public boolean getHidden() {
        return this.hidden;
    }

    /**
     * Sets hidden flag
     */
    public void setHidden(boolean value) {
        this.hidden = value;
    }


    /**
     * Gets HiddenState
     */
    public final boolean getHiddenState() {
        // Reads the same field as getHidden.
        return this.hidden;
    }

    private boolean readOnly = false;

    /**
     * The state of the read only mark.
     */
    public boolean getReadOnly() {
        return this.readOnly;
    }

    private boolean locked = false;

    /**
     * Sets a value indicating whether this instance is locked.
     */
    @Deprecated
    public void setLocked(boolean value) {
        this.locked = value;
    }

    /**
     * The line width.
     */
    private float lineWidth;

    /**
     * Gets the line width.
     */
    public float getLineWidth() {
        // lineWidth and opacity have no setters here and start at 0.
        return this.lineWidth;
    }

    /**
     * Opacity level
     */
    private float opacity;

    /**
     * Gets the opacity.
     */
    public final float getOpacity() {
        return this.opacity;
    }

    /**
     * The no rotate flag.
     */
    private boolean noRotate = false;

    /**
     * Is the no rotate flag present.
     */
    public boolean isNoRotate() {
        return this.noRotate;
    }

    /**
     * The printed.
     */
    private boolean printed;

    /**
     * Gets a value indicating whether this instance is printed.
     * A value indicating whether this instance is printed.
     */
    public boolean getPrinted() {
        return this.printed;
    }

    public void setPrinted(boolean value) {
        this.printed = value;
    }

    /**
     * The no view.
     */
    private boolean noView = false;

    /**
     * Gets a value indicating whether this instance is no view.
     * A value indicating whether this instance is no view.
     */
    public boolean isNoView() {
        return this.noView;
    }

    public void setNoView(boolean value) {
        this.noView = value;
    }

    /**
     * The rotation.
     */
    private int rotation = 0;

    /**
     * Gets the rotation.
     */
    public int getRotation() {
        return this.rotation;
    }

    /**
     * Stored as given, with no range or multiple-of-90 check.
     */
    public void setRotation(int value) {
        this.rotation = value;
    }

    /**
     * The z index.
     */
    private int zIndex = 0;

    /**
     * Gets the z index.
     */
    public int getZIndex() {
        return this.zIndex;
    }

    /**
     * Stored as given; negative values are kept.
     */
    public void setZIndex(int value) {
        this.zIndex = value;
    }

    /**
     * The subject.
     */
    private String subject;

    /**
     * Gets or sets the subject.
     */
    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    //Gets a value indicating whether this annotation deleted.
    private boolean deleted;

    public boolean isDeleted() {
        return this.deleted;
    }

    //Gets a value indicating whether this annotation is fixed.
    private boolean fixed = false;

    public final boolean isFixed() {
        return this.fixed;
    }
}
