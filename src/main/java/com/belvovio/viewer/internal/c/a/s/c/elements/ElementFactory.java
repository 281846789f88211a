/*
 * Declares the accessors that concrete element subclasses supply for paragraph, character, frame,
 * table, cell, border, fill, shadow, hyperlink, run and data-source parts, plus one child
 * container. A subclass must implement every abstract accessor. The concrete ones return null
 * unless a subclass overrides them, so callers must treat their results as possibly null. The
 * class holds no state of its own, and setChildElement is the only setter it declares.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class ElementFactory extends XmlElementBase {
    public abstract ValueElement6 getParagraphProperties();

    public abstract Scaling getCharacterProperties();

    public abstract VaryColors getLineSpacing();

    public abstract VaryColors getTabStops();

    public abstract IntValueElement12 getBulletList();

    public abstract ChartShapeProperties getFrameProperties();

    public abstract ChartShapeProperties getDefaultFrameProperties();

    public abstract ChartShapeProperties getFrameStyle();

    public abstract ChartShapeProperties getFrameLayout();

    public abstract TitleElement getTableProperties();

    public abstract TitleElement getTableSettings();

    public abstract PointValue getCellProperties();

    public abstract PointValue getCellSettings();

    public abstract ValueElement13 getBorderTop();

    public abstract ValueElement13 getBorderBottom();

    public abstract ValueElement13 getBorderLeft();

    public abstract ValueElement13 getBorderRight();

    public abstract PositionValue getFillColor();

    public abstract PositionValue getFillSettings();

    public abstract ShapeProperties2 getShadow();

    public abstract ShapeProperties2 getShadowSettings();

    public abstract TextProperties getHyperlink();

    public abstract TextProperties getHyperlinkSettings();

    public abstract ValueElement6 getRunProperties();

    public abstract ElementHolder getDataSource();

    /**
     * Looks up a data source by name, unlike the name-less getDataSource; each subclass decides
     * how the name is matched.
     */
    public abstract ElementHolder getDataSourceByName(String name);

    /**
     * Like every non-abstract accessor below, this returns null unless overridden, so callers must
     * check the result before using it.
     */
    public VaryColors getDefaultLineSpacing() {
        return null;
    }

    public ValueElement3 getDefaultTextBody() {
        return null;
    }

    public ValueElement3 getTextBody() {
        return null;
    }

    public MorphFill getDefaultStyle() {
        return null;
    }

    public MorphFill getStyle() {
        return null;
    }

    public IntValue3 getSectionProperties() {
        return null;
    }

    public IntValue3 getSectionSettings() {
        return null;
    }

    public VaryColors getInnerTabStops() {
        return null;
    }

    public VaryColors getParagraphSpacing() {
        return null;
    }

    /**
     * Subclasses must implement both this getter and setChildElement for the single child
     * container.
     */
    public abstract DrawingContainer getChildElement();

    public abstract void setChildElement(DrawingContainer container);

    /**
     * Margins, insets, paddings and spacings come in left/right and top/bottom pairs with
     * different return types. Overriding one side does not affect the other, which still returns
     * null.
     */
    public DaysValue getLeftMargin() {
        return null;
    }

    public DaysValue getRightMargin() {
        return null;
    }

    public NumericValueElement getLeftInset() {
        return null;
    }

    public NumericValueElement getRightInset() {
        return null;
    }

    public DaysValue getTopMargin() {
        return null;
    }

    public DaysValue getBottomMargin() {
        return null;
    }

    public NumericValueElement getTopInset() {
        return null;
    }

    public NumericValueElement getBottomInset() {
        return null;
    }

    public DaysValue getLeftPadding() {
        return null;
    }

    public DaysValue getRightPadding() {
        return null;
    }

    public CrossBetweenElement getLeftSpacing() {
        return null;
    }

    public CrossBetweenElement getRightSpacing() {
        return null;
    }

    public DisplayUnits getTopSpacing() {
        return null;
    }

    public DisplayUnits getBottomSpacing() {
        return null;
    }
}
