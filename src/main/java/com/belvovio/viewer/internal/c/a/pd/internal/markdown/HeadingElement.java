package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;

/**
 * Represents Markdown header elements ranging from value 1 to 6.
 */
public class HeadingElement extends MarkdownElement {

    /**
     * Initializes new instance of HeadingElement class.
     *
     * @param name Qualified name of the heading element.
     * @param document Document that owns the heading element.
     */
    public HeadingElement(QualifiedElementName name, Document2 document)
    {
        // Level 1 unless setLevel is called.
        super(name, document);
        // Set default value
        this.level = 1;
    }

    /**
     * Gets the header level. Must be in range 1 to 6.
     */
    public final int getLevel()
    {
        return this.level;
    }
    /**
     * Sets the level.
     */
    public final void setLevel(int value)
    {
        // Out-of-range values are clamped, not rejected: 0 becomes 1 and 9 becomes 6, so the level
        // always stays within 1 to 6.
        if (value < 1)
        {
            value = 1;
        }
        else if (value > 6)
        {
            value = 6;
        }

        this.level = value;
    }

    private int level;
}
