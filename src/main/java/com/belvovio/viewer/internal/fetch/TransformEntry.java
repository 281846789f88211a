package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * One parsed transform function: its name and its arguments in the order they were written.
 */
public class TransformEntry {
    /// <summary>
    /// Property name
    /// </summary>
    public String name;

    /// <summary>
    /// Property values
    /// </summary>
    public float[] values;

    /// <summary>
    /// Initialize new instance of <see cref="TransformEntry"/>
    /// </summary>

    public TransformEntry(String name, float[] values) {
        // The defaults are overwritten at once. The given array is kept by reference, not copied.
        this.name = StringUtil.DEFAULT_FONT;
        this.values = new float[]{};
        this.name = name;
        this.values = values;
    }
}
