package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.pdf.internal.codes.CodeCollector;
import com.belvovio.viewer.internal.pdf.internal.context.ParentContext;
import com.belvovio.viewer.internal.pdf.internal.geometry.Border;
import com.belvovio.viewer.internal.pdf.internal.properties.BorderHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.ContentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.LinkableNode;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

/**
 * Represents Inline object
 */
public abstract class AbstractInlineObject extends StyledElement implements LinkableNode, BorderHolder {
    private ContentValue lineProperty;
    private Border lengthProperty;
    private int spanCount;
    private Border baseLength;
    private int baseUnit;
    private String text;
    private String marker;
    private ParentContext parent;

    /**
     * Initializes a new instance of the {@link AbstractInlineObject} class.
     *
     * @param parent the parentContext CSS value.
     */
    protected AbstractInlineObject(CssValue parent) {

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
        // These reads assume the style node supplies every code; the getters return null for any
        // field until this method has run.
        lineProperty = ContentValue.parse(style);
        lengthProperty = style.getComputedValue(1).asBorder();
        spanCount = style.getComputedValue(2).asInt();
        baseLength = style.getComputedValue(8).asBorder();
        baseUnit = style.getComputedValue(63).asInt();
        text = style.getComputedValue(92).asString();
        // The marker is read only when extensions are supported; otherwise it stays null. A null
        // or empty marker is reported with the element name and location, but reading continues.
        if (getFeatures().supportsExtensions()) {
            marker = style.getComputedValue(215)
                    .asString();
            if (StringHelper.isNullOrEmpty(marker)) {
                getErrorHandler().reportWithLocation(this, getElementName(), getLocationInfo());
            }
        }
    }

    /**
     * get line content
     *
     * @return the line content
     */
    @Override
    public ContentValue getLineProperty() {

        return lineProperty;
    }

    /**
     * Gets the text of element.
     *
     * @return the text of element.
     */
    @Override
    public String getText() {

        return text;
    }

    /**
     * Get a length value
     *
     * @return the length value
     */
    public Border getLengthProperty() {

        // The value 9 defers to the subclass fallback. If the fallback returns null, the stored
        // value is returned as is. This requires readProperties to have run, or lengthProperty is
        // null.
        if (lengthProperty.asInt() == 9) {
            Border length = getLengthFallback();
            if (length != null) {
                return length;
            }
        }
        return lengthProperty;
    }

    /**
     * Get the number of the column
     *
     * @return the number of the column
     */
    public int getSpanCount() {

        return spanCount;
    }

    /**
     * Get a base length
     *
     * @return the base length
     */
    public Border getBaseLength() {

        return baseLength;
    }

    /**
     * Get the base unit
     *
     * @return the base unit
     */
    public int getBaseUnit() {

        return baseUnit;
    }

    /**
     * Gets the parent context of this object.
     */
    @Override
    public ParentContext getParent() {
        return parent;
    }

    /**
     * Sets the parent context of this object.
     *
     * @param value the parent context of this object.
     */
    @Override
    public void setParent(ParentContext value) {
        parent = value;
    }

    /**
     * Get a marker description
     *
     * @return the marker description
     */
    public String getMarker() {
        return marker;
    }

    /**
     * Get the length border
     *
     * @return the length border
     */
    public abstract Border getLengthFallback();

    @Override
    public boolean isInline(int position) {
        // Returns false for every position, whatever the argument.
        return false;
    }

    /**
     * Collect the codes.
     *
     * @param collector the reference of collected elements by the specified code.
     */
    @Override
    protected ObjectList<CodeCollector> collectCodes(ObjectList<CodeCollector> codes, CodeCollector collector) {

        // The whole object takes exactly one U+FFFC object-replacement slot in the text stream.
        // Its children are not visited. With a null collector nothing is added, and codes is
        // returned untouched.
        if (collector != null) {
            collector.add('\ufffc', this);
        }
        return codes;
    }
}
