/*
 * Holds a fixed label, level and offset triple. The setters are private, so the values cannot
 * change after construction, and the two-argument constructor uses an offset of 0.
 */
package com.belvovio.viewer.domain.documents.mail;

public class LabeledOffset
{
    private String label;
    private int level;
    private int offset;

    public LabeledOffset(String label, int level)
    {
        this(label, level, 0);
    }

    public LabeledOffset(String label, int level, int offset)
    {
        setLabel(label);
        setLevel(level);
        setOffset(offset);
    }

    public final String getLabel() {
        return label;
    }

    private void setLabel(String value) {
        label = value;
    }

    public final int getLevel() {
        return level;
    }

    private void setLevel(int value) {
        level = value;
    }

    public final int getOffset() {
        return offset;
    }

    private void setOffset(int value) {
        offset = value;
    }
}
