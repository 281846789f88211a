/*
 * Holds the display settings of a shape together with start and end points and a parent element,
 * and turns its path into dates. Both constructors set rotation to 1, the top, left and bottom
 * margins to -1 and an empty name. They differ only in whether the text format is created or
 * supplied, and the right margin, border width and z-order start at 0. getDates wraps the shape in
 * a DateIterable, which pulls the path from getPathValues and converts each point to a Date.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.model.layout.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.model.layout.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.ItemCollection;

import java.util.Date;

public final class TextShape {
    private boolean visible;
    private ButtonAppearance fill;
    private boolean enabled;
    private DateValue startPoint = new DateValue();
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    private int leftMargin;
    private LayoutNode2 parent;
    private int rotation;
    private DateValue endPoint = new DateValue();
    private int zOrder;
    private PenDocumentRef textFormat;
    private String name;
    private int borderWidth;

    public TextShape() {
        this.setRotation(1);
        this.setTopMargin(-1);
        this.setLeftMargin(-1);
        this.setFill(new ButtonAppearance());
        this.setBottomMargin(-1);
        this.setTextFormat(new PenDocumentRef());
        this.setName(StringHelper.EMPTY);
    }

    TextShape(PenDocumentRef textFormat) {
        this.setRotation(1);
        this.setTopMargin(-1);
        this.setLeftMargin(-1);
        this.setFill(new ButtonAppearance());
        this.setBottomMargin(-1);
        this.setTextFormat(textFormat);
        this.setName(StringHelper.EMPTY);
    }

    final boolean containsPoint(DateValue point) {
        // Passes a copy of the point, and the decision is made by RecurrenceRules from this
        // shape's state.
        return RecurrenceRules.isApplicable(this, point.copy());
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final ButtonAppearance getFill() {
        return fill;
    }

    final void setFill(ButtonAppearance value) {
        fill = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    final ItemCollection<DateValue> getPathValues() {
        // Delegates to PathBuilder on each call; DateIterable calls this once, when it is
        // constructed.
        return PathBuilder.buildPaths(this);
    }

    DateValue getStartPoint() {
        // Returns copy() of the stored point, and setStartPoint stores copy() of its argument; a
        // null argument fails at value.copy().
        return startPoint.copy();
    }

    void setStartPoint(DateValue value) {
        startPoint = value.copy();
    }

    public final int getTopMargin() {
        return topMargin;
    }

    public final void setTopMargin(int value) {
        topMargin = value;
    }

    public final int getRightMargin() {
        return rightMargin;
    }

    public final void setRightMargin(int value) {
        rightMargin = value;
    }

    public final int getBottomMargin() {
        return bottomMargin;
    }

    public final void setBottomMargin(int value) {
        bottomMargin = value;
    }

    public final int getLeftMargin() {
        return leftMargin;
    }

    public final void setLeftMargin(int value) {
        leftMargin = value;
    }

    public final void setName(String value) {
        // Null is accepted; any non-null name longer than 255 characters is rejected, so 255
        // passes and 256 throws.
        if (value != null && value.length() > 255) {
            throw new ArgumentException2(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}));
        } else {
            name = value;
        }
    }

    public final int getBorderWidth() {
        return borderWidth;
    }

    public final void setBorderWidth(int value) {
        // Zero is allowed; only negative widths throw.
        if (value < 0) {
            throw new LinkException(EncodedStrings.decode(new byte[]{}));
        } else {
            borderWidth = value;
        }
    }

    final void setParent(LayoutNode2 value) {
        // Only package code can set the parent, and this class has no getter for it.
        parent = value;
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        rotation = value;
    }

    DateValue getEndPoint() {
        return endPoint.copy();
    }

    void setEndPoint(DateValue value) {
        endPoint = value.copy();
    }

    public final int getZOrder() {
        return zOrder;
    }

    public final void setZOrder(int value) {
        zOrder = value;
    }

    public final PenDocumentRef getTextFormat() {
        return textFormat;
    }

    public final void setTextFormat(PenDocumentRef value) {
        textFormat = value;
    }

    public final Iterable<Date> getDates() {
        return new DateIterable(this);
    }
}
