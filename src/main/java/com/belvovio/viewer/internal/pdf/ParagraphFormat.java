package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * Contains text paragraph properties.
 */
public final class ParagraphFormat extends ContentElement {
    /**
     * Word wrap mode.
     */
    private int wrapMode;
    /**
     * Line spacing.
     */
    private int lineSpacing = 0;
    /**
     * Padding.
     */
    private float padding;
    /**
     * Margin.
     */
    private float margin;
    /**
     * Whether a property was changed.
     */
    private boolean modified;
    /**
     * Label.
     */
    private String label;

    /**
     * Creates paragraph format with specified wrap mode.
     *
     * @param wrapMode Word wrap mode.
     */
    public ParagraphFormat(int wrapMode) {
        // Uses the setter so the label starts empty rather than null.
        setLabel(StringExtensions.Empty);
        this.wrapMode = wrapMode;
    }

    /**
     * Creates paragraph format.
     */
    public ParagraphFormat() {
        setLabel(StringExtensions.Empty);
        // Wrap mode 3 is the default for the no-argument form.
        this.wrapMode = 3;
    }

    /**
     * Set by every property setter except setLabel; nothing here clears it.
     */
    boolean isModified() {
        return modified;
    }

    void setModified(boolean value) {
        this.modified = value;
    }

    /**
     * Copies wrap mode, spacing, padding and margin only. The label stays empty. The copy always
     * reports modified, because its setters flag it.
     */
    ParagraphFormat copy() {
        ParagraphFormat clone = new ParagraphFormat(getWrapMode());
        clone.setLineSpacing(getLineSpacing());
        clone.setPadding(getPadding());
        clone.setMargin(getMargin());

        return clone;
    }

    /**
     * Gets word wrap mode.
     *
     * @return Word wrap mode.
     */
    public int getWrapMode() {
        return wrapMode;
    }

    public void setWrapMode(int value) {
        this.wrapMode = value;
        setModified(true);
    }

    /**
     * Gets line spacing.
     *
     * @return Line spacing.
     */
    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int value) {
        this.lineSpacing = value;
        setModified(true);
    }

    /**
     * Gets paragraph label.
     *
     * @return Label.
     */
    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets padding
     *
     * @return Padding.
     */
    public float getPadding() {
        return padding;
    }

    public void setPadding(float value) {
        padding = value;
        setModified(true);
    }

    /**
     * Gets margin
     *
     * @return Margin.
     */
    public final float getMargin() {
        return margin;
    }

    public final void setMargin(float value) {
        margin = value;
        setModified(true);
    }
}
