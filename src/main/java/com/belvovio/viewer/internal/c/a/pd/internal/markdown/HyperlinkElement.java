package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents hyperlink element.
 */
public class HyperlinkElement extends MarkdownElement {

    /**
     * Indicates hyperlink points to a normal URI reference.
     */
    public static final String NORMAL = "normal";
    /**
     * Indicates hyperlink is a reference to another Markdown element.
     */
    public static final String REFERENCE = "reference";

    /**
     * Initializes new instance of HyperlinkElement class.
     *
     * @param name Qualified name of the element.
     * @param document Document that owns the element.
     */
    public HyperlinkElement(QualifiedElementName name, Document2 document)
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
    /**
     * Sets the href.
     */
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
    /**
     * Sets the title.
     */
    public final void setTitle(String value)
    {
        setAttribute("title", value);
    }

    /**
     * Gets the link type: reference or normal.
     */
    public final String getType()
    {
        String type = getAttribute("type");
        // Only the exact value "reference" is reported as such; anything else, including no
        // attribute, reads as "normal".
        if(REFERENCE.equals(type)) return REFERENCE;
        else return NORMAL;
    }
    /**
     * Sets the type.
     */
    public final void setType(String value)
    {
        // Not checked against the two constants, so getType may not return what was passed here.
        setAttribute("type", value);
    }

    /**
     * Gets or sets target container for this link.
     */
    public final LinkElement2 getTarget()
    {
        return this.target;
    }
    /**
     * Sets the target.
     */
    public final void setTarget(LinkElement2 value)
    {
        this.target = value;
    }

    /**
     * Held as a field rather than an attribute, so it is not set or read through
     * getAttribute/setAttribute.
     */
    private LinkElement2 target;
}
