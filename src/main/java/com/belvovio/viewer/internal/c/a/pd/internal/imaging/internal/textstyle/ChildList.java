package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/// <summary>
/// Represents a list of child entries.
/// </summary>
public class ChildList extends PaintFactory {
    /**
     * Kept only in this field. It is neither derived from nor written to "Children", so the
     * dictionary constructor leaves it at 0.
     */
    private int childCount;

    private void setChildCount(int value) {
        childCount = value;
    }

    /// <summary>
    /// Gets the child count.
    /// </summary>
    /// <value>The child count.</value>
    public final int getChildCount() {
        return childCount;
    }

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public ChildList(Dictionary2<String, Object> dict) {
        super(dict);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ChildList"/> class.
    /// </summary>
    public ChildList() {
        childCount = 0;
        // A new list starts with zero children and an empty ItemList under "Children".
        setValue("Children", new ItemList());
    }
}
