/*
 * Holds a label's text, level, priority and width; Section.buildPath reads the text as the
 * separator between path parts.
 */
package com.belvovio.viewer.internal.layout6;

public class Label {
    /**
     * Section.buildPath also uses this as the separator once a path is deeper than the tag list.
     */
    final static String DEFAULT = StringDecoder.decode(new byte[]{(byte)221});
    private int priority;
    private int level;
    private String text;
    private int width;

    /**
     * A new label starts with the DEFAULT text and level 1.
     */
    public Label() {
        setText(DEFAULT);
        setLevel(1);
    }

    public final void setPriority(int value) {
        this.priority = value;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final void setWidth(int value) {
        this.width = value;
    }
}
