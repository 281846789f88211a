package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;

/**
 * Represents Markdown list.
 */
public class ListElement extends MarkdownElement {

    /**
     * Gets the ordered list value.
     */
    public static final String ORDERED = "ol";
    /**
     * Gets the unordered list value.
     */
    public static final String UNORDERED = "ul";

    /**
     * Initializes new instance of ListElement class.
     *
     * @param name Qualified name of the element.
     * @param document Document that owns the element.
     */
    public ListElement(QualifiedElementName name, Document2 document)
    {
        // The constructor sets "ul", so getListType never returns null.
        super(name, document);
        // Set default value.
        setListType(UNORDERED);
    }

    /**
     * Gets type of the list. Either ordered (ol) or unordered (ul).
     */
    public final String getListType()
    {
        return this.listType;
    }
    /**
     * Sets the listType.
     */
    public final void setListType(String value)
    {
        // Any other value, including null, is ignored and the previous type kept, so listType is
        // always "ol" or "ul".
        if (UNORDERED.equals(value) || ORDERED.equals(value))
          this.listType = value;
    }

    private String listType;

    /**
     * Gets a value that determines whether list should be rendered in compact way or not.
     */
    public final boolean isCompact()
    {
        return this.compact;
    }
    /**
     * Sets the compact.
     */
    public final void setCompact(boolean value)
    {
        this.compact = value;
    }

    /**
     * False unless set, so lists are not compact by default.
     */
    private boolean compact;
}
