/*
 * Holds an enabled flag and a set of string paint and document settings. copyFrom and the copy
 * constructor duplicate all fourteen fields, or clear them when given null.
 * PageLayout.getPaintBounds keeps a copy of the last state it used and reuses its cached rectangle
 * while isSameState holds, reading enabled and fontName directly because they are protected.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

/**
 * Contains settings for paint styles.
 */
public class PaintState {
    protected boolean enabled;
    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }
    private String color;
    private String strokeColor;
    private String background;
    protected String fontName;
    private String imageKey;
    private String pageKey;
    private String language;
    private String author;
    private String subject;
    private String keywords;
    private String creator;
    private String producer;

    public PaintState() {
    }

    public PaintState(PaintState other) {

        // Passing null gives a cleared state, equal to what the no-argument constructor produces.
        this.copyFrom(other);
    }

    /**
     * Checks if two states are in the same cache context.
     */
    public static boolean isSameState(PaintState ai, PaintState bi) {
        // Two nulls match and one null does not. Otherwise only presence is compared: whether
        // fontName is set, the enabled flag, and whether imageKey and pageKey are both set; the
        // string values and all other fields are ignored, so fonts "A" and "B" count as the same
        // state.
        if (ai == null) {
            return bi == null;
        } else if (bi == null) {
            return false;
        }
        if ((ai.fontName == null) != (bi.fontName == null)
                || ai.enabled != bi.enabled) {
            return false;
        }
        // A state with only one of imageKey and pageKey set counts the same as a state with
        // neither.
        boolean aq = ai.imageKey != null && ai.pageKey != null;
        boolean bq = bi.imageKey != null && bi.pageKey != null;
        if (aq != bq) {
            return false;
        }
        return true;
    }

    /**
     * Copies the settings of the given state over the settings of this one,
     * or clears them all when it is null.
     *
     * @param other The source PaintState to copy from.
     */
    public void copyFrom(PaintState other) {
        if (other == null) {
            this.keywords = null;
            this.creator = null;
            this.producer = null;
            this.fontName = null;
            this.imageKey = null;
            this.pageKey = null;
            this.text = null;
            this.language = null;
            this.enabled = false;
            this.author = null;
            this.subject = null;
            this.color = null;
            this.strokeColor = null;
            this.background = null;
            return;
        }
        this.color = other.color;
        this.strokeColor = other.strokeColor;
        this.background = other.background;
        this.fontName = other.fontName;
        this.imageKey = other.imageKey;
        this.pageKey = other.pageKey;
        this.text = other.text;
        this.language = other.language;
        this.author = other.author;
        this.subject = other.subject;
        this.enabled = other.enabled;
        this.keywords = other.keywords;
        this.creator = other.creator;
        this.producer = other.producer;

    }
}
