package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.pdf.internal.context.ParentContext;
import com.belvovio.viewer.internal.pdf.internal.geometry.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.LinkableNode;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

/**
 * Represents /fo:basic-link
 */
public class BasicLink extends FlowObject implements LinkableNode {
    /**
     * The width/height pairs and the line height come from the same style codes that
     * AbstractInlineObject reads.
     */
    private Border width;
    private int widthUnit;
    private Border height;
    private int heightUnit;
    private ParentContext parent;
    private String internalDestination;
    private String externalDestination;
    private int lineHeight;
    private boolean marked = false;

    /**
     * Initializes a new instance of the {@link BasicLink} class.
     *
     * @param parent the parent CSS value.
     */
    public BasicLink(CssValue parent) {
        super(parent);
    }

    /**
     * Reads the properties from style.
     *
     * @param style the style node to read the properties from.
     */
    @Override
    public void readProperties(StyleNode style) {

        super.readProperties(style);
        width = style.getComputedValue(1).asBorder();
        widthUnit = style.getComputedValue(2).asInt();
        height = style.getComputedValue(8).asBorder();
        heightUnit = style.getComputedValue(63).asInt();
        internalDestination = style.getComputedValue(68).asString();
        externalDestination = style.getComputedValue(97).asString();
        lineHeight = style.getComputedValue(175).asInt();
        // An external destination takes precedence: a non-empty one clears the internal
        // destination to null, so at most one target survives. If both are empty, an error is
        // reported and both stay empty.
        if (externalDestination.length() > 0) {
            internalDestination = null;
        } else if (internalDestination.length() == 0) {
            getErrorHandler().report(this, getSourceLocation(), errorKey);
        }
    }

    /**
     * Attaches this object.
     */
    @Override
    public void attach() {

        super.attach();
        // Registered only after the base attach has completed.
        getRegistry().register(this);
    }

    /**
     * Detaches this object.
     */
    @Override
    public void detach() {

        super.detach();
        // Unregistered after the base detach, the reverse of the order in attach.
        getRegistry().unregister(this);
    }

    /**
     * This method is called when a start tag is encountered.
     *
     * @param emitter       the object that handles a SAX event.
     * @param namespaceURI  the namespace of the element.
     * @param localName the local name.
     */
    @Override
    public void startElement(ElementHandler emitter, String namespaceURI, String localName) {

        // Children outside the XSL-FO namespace are ignored here.
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespaceURI)) {
            if (StringHelper.equals(localName, "marker")) {
                // A marker is checked against the content model only after some known FO child has
                // already set marked. A marker that comes first passes without a check.
                if (marked) {
                    declareContent(emitter, "fo:marker", "(#PCDATA|%inline;|%block;)");
                }
            } else if (!isKnown(namespaceURI, localName)) {
                handleUnknown(emitter, namespaceURI, localName);
            } else {
                // Any known, non-marker FO child sets this flag. Later markers are then validated.
                marked = true;
            }
        }
    }

    /**
     * Returns the value read from style code 1, the same field that getWidthUnit pairs with.
     */
    public Border getFirstBorder() {
        return width;
    }

    public int getWidthUnit() {
        return widthUnit;
    }

    public Border getHeight() {
        return height;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    @Override
    public ParentContext getParent() {
        return parent;
    }

    @Override
    public void setParent(ParentContext parent) {
        this.parent = parent;
    }

    public String getExternalDestination() {
        return externalDestination;
    }

    public String getInternalDestination() {
        return internalDestination;
    }

    public boolean hasExternalDestination() {
        // Null is checked because readProperties may set the internal destination to null. Both
        // the null and the empty string count as no destination.
        return (externalDestination != null && externalDestination.length() > 0);
    }

    public boolean hasInternalDestination() {
        return (internalDestination != null && internalDestination.length() > 0);
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Gets the name of the element.
     */
    @Override
    public String getElementName() {
        return "basic-link";
    }

    /**
     * Gets the type of the element as an integer.
     */
    @Override
    public int getElementType() {
        return 1;
    }
}
