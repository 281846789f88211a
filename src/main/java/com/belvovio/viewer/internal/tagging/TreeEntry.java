/*
 * Pairs the text written into the number tree's /Nums array with the StringArray it names, or with
 * null for a plain string entry.
 */
package com.belvovio.viewer.internal.tagging;

/**
 * A pair consisting of the label and value
 */
public class TreeEntry
{
    private final String label;
    private final StringArray value;

    public TreeEntry(final String label, final StringArray value)
    {
        this.label = label;
        this.value = value;
    }

    public final String getLabel()
    {
        return label;
    }

    public final StringArray getValue()
    {
        return value;
    }
}
