package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents Markdown link.
 */
public class LinkElement extends MarkdownElement {

    /**
     * The link is URL, absolute URI or relative reference depending on its value.
     */
    public static final String NORMAL = "normal";
    /**
     * The link is a reference to definition.
     */
    public static final String REFERENCE = "reference";

    /**
     * Initializes new instance of Markdown link.
     *
     * @param name Qualified name of the element.
     * @param document Document that owns the element.
     */
    public LinkElement(QualifiedElementName name, Document2 document)
    {
        // Href is assigned at construction, so the attribute exists even if never set later.
        super(name, document);
        // Set default values
        setHref(StringHelper.EMPTY);
    }

    /**
     * Gets a value indiating URL of the target link.
     */
    public final String getHref()
    {
        return getAttribute("href");
    }
    public final void setHref(String value)
    {
        setAttribute("href", value);
    }

    /**
     * Gets a value indicating the link's title.
     */
    public final String getTitle()
    {
        return getAttribute("title");
    }
    public final void setTitle(String value)
    {
        setAttribute("title", value);
    }

    /**
     * Gets the link type: reference or normal.
     */
    public final String getType()
    {
        final String type = getAttribute("type");
        // Any stored value other than "reference", including a missing attribute, reads back as
        // "normal".
        if(REFERENCE.equals(type)) return REFERENCE;
        else return NORMAL;
    }
    public final void setType(String value)
    {
        // Stored without validation, so setType("foo") reads back as "normal".
        setAttribute("type", value);
    }

    /**
     * Gets or sets target container for this link.
     */
    public final LinkElement2 getTarget()
    {
        return this.target;
    }
    public final void setTarget(LinkElement2 value)
    {
        this.target = value;
    }

    /**
     * Kept as a field, separate from the attributes set through setAttribute.
     */
    private LinkElement2 target;
}
