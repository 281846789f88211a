package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

/// <summary>
/// ParagraphSheet class represents ParagraphSheet action for TYSH tag.
/// </summary>
public final class ParagraphSheet extends PaintFactory {
    private final ParagraphProperties properties;

    /// <summary>
    /// Gets the paragraph sheet properties.
    /// </summary>
    /// <value>The properties.</value>
    public final ParagraphProperties getProperties() {
        return properties;
    }

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public ParagraphSheet(Dictionary2<String, Object> dict) {
        super(dict);
        // "Properties" must be present; size() is called on it directly.
        Dictionary2<String, Object> partialDict = getValue(Dictionary2.class, "Properties");
        // An empty "Properties" dictionary is not parsed. It falls back to the non-full property
        // set, and nothing is written back, so the stored entry stays empty.
        if (partialDict.size() > 0) {
            properties = new ParagraphProperties(partialDict);
        } else {
            properties = new ParagraphProperties(false);
        }
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ParagraphSheet"/> class.
    /// </summary>
    /// <param name="full">Use full paragraph properties if true.</param>
    public ParagraphSheet(boolean full) {
        // A built sheet starts with default style sheet 0 and stores its properties' dictionary
        // under "Properties", matching the keys of parsed input.
        setDefaultStyleSheet(0);
        properties = new ParagraphProperties(full);
        setValue("Properties", properties.toDictionary());
    }

    /// <summary>
    /// Gets the default style sheet.
    /// </summary>
    /// <value>The default style sheet.</value>
    public final int getDefaultStyleSheet() {
        return getValue(Integer.class, "DefaultStyleSheet");
    }

    /// <summary>
    /// Sets the default style sheet.
    /// </summary>
    /// <param name="value">the value to set</param>
    public final void setDefaultStyleSheet(int value) {
        setValue("DefaultStyleSheet", (Object) value);
    }
}
