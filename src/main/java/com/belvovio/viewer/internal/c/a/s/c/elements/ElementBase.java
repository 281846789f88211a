package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * This is the base for chart elements. Most accessors return null here, meaning "not present", and
 * subclasses override the ones they support. Callers must null-check every optional accessor.
 */
public abstract class ElementBase extends XmlElementBase {

    /**
     * Gets the extension list.
     *
     * @return the extension list
     */
    public ColumnElement getExtensionList() {
        // The default of null means this element kind has no extension list.
        return null;
    }

    /**
     * Gets the item array.
     *
     * @return the item array
     */
    public abstract ChartElementBase[] getItemArray();

    /**
     * Gets the item2.
     *
     * @return the item2
     */
    public abstract ChartElementBase getItem2();

    /**
     * Gets the sub elements.
     *
     * @return the sub elements
     */
    public ValueElement6[] getSubElements() {
        // Sub-elements are collected in order, stopping at the first null. For example, with first
        // set, second null and third set, the result has length 1. With first null, the result is
        // empty.
        ItemList<ValueElement6> result = new ItemList<ValueElement6>();
        if (getFirstSubElement() != null) {
            result.addItem(getFirstSubElement());
            if (getSecondSubElement() != null) {
                result.addItem(getSecondSubElement());
                if (getThirdSubElement() != null)
                    result.addItem(getThirdSubElement());
            }
        }
        return (ValueElement6[]) result.toArray(new ValueElement6[0]);
    }

    /**
     * Gets the first sub element.
     *
     * @return the first sub element
     */
    public ValueElement6 getFirstSubElement() {
        // This default of null makes getSubElements return an empty array unless a subclass
        // overrides it.
        return null;
    }

    /**
     * Gets the second sub element.
     *
     * @return the second sub element
     */
    public ValueElement6 getSecondSubElement() {
        return null;
    }

    /**
     * Gets the third sub element.
     *
     * @return the third sub element
     */
    public ValueElement6 getThirdSubElement() {
        return null;
    }

    /**
     * Gets the content.
     *
     * @return the content
     */
    public abstract DrawingContainer getContent();

    /**
     * Sets the content.
     *
     * @param value the new content
     */
    public abstract void setContent(DrawingContainer value);

    /**
     * Gets the outline.
     *
     * @return the outline
     */
    public DataLabels2 getOutline() {
        return null;
    }

    /**
     * Gets the fill.
     *
     * @return the fill
     */
    public BarChartOptions getFill() {
        return null;
    }

    /**
     * Gets the text body.
     *
     * @return the text body
     */
    public ChartTypeElement getTextBody() {
        return null;
    }

    /**
     * Gets the style5.
     *
     * @return the style5
     */
    public IntValueElement10 getStyle5() {
        return null;
    }

    /**
     * Gets the format.
     *
     * @return the format
     */
    public VaryColors getFormat() {
        return null;
    }

    /**
     * Gets the line.
     *
     * @return the line
     */
    public GapWidthElement getLine() {
        return null;
    }

    /**
     * Gets the effect.
     *
     * @return the effect
     */
    public GapWidthElement getEffect() {
        return null;
    }

    /**
     * Gets the properties.
     *
     * @return the properties
     */
    public SeriesItem getProperties() {
        return null;
    }

    /**
     * Gets the left border.
     *
     * @return the left border
     */
    public ChartShapeProperties getLeftBorder() {
        return null;
    }

    /**
     * Gets the right border.
     *
     * @return the right border
     */
    public ChartShapeProperties getRightBorder() {
        return null;
    }

    /**
     * Gets the top border.
     *
     * @return the top border
     */
    public IntegerValue getTopBorder() {
        return null;
    }

    /**
     * Gets the bottom border.
     *
     * @return the bottom border
     */
    public ValueElement16 getBottomBorder() {
        return null;
    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    public ValueElement11 getLabel() {
        return null;
    }

    /**
     * Gets the labels.
     *
     * @return the labels
     */
    public ChartShapeProperties[] getLabels() {
        // This returns null rather than an empty array when labels are not supported.
        return null;
    }

    /**
     * Gets the background.
     *
     * @return the background
     */
    public VaryColors getBackground() {
        return null;
    }

    /**
     * Gets the gradient.
     *
     * @return the gradient
     */
    public AreaProperty getGradient() {
        return null;
    }

    /**
     * Gets the pattern.
     *
     * @return the pattern
     */
    public DoubleValueElement2 getPattern() {
        return null;
    }

    /**
     * Gets the texture.
     *
     * @return the texture
     */
    public ValueList getTexture() {
        return null;
    }

    /**
     * Gets the foreground.
     *
     * @return the foreground
     */
    public VaryColors getForeground() {
        return null;
    }

    /**
     * Gets the background color.
     *
     * @return the background color
     */
    public VaryColors getBackgroundColor() {
        return null;
    }

    /**
     * Gets the picture.
     *
     * @return the picture
     */
    public PercentValueElement getPicture() {
        return null;
    }

    /**
     * Gets the header.
     *
     * @return the header
     */
    public VaryColors getHeader() {
        return null;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public SecondPieChart getTitle() {
        return null;
    }

    /**
     * Gets the subtitle.
     *
     * @return the subtitle
     */
    public SecondPieChart getSubtitle() {
        return null;
    }

    /**
     * Gets the layout.
     *
     * @return the layout
     */
    public TypedElement getLayout() {
        return null;
    }

    /**
     * Gets the extensions.
     *
     * @return the extensions
     */
    public ValueElement19 getExtensions() {
        return null;
    }

    /**
     * Gets the left margin.
     *
     * @return the left margin
     */
    public IntValueElement8 getLeftMargin() {
        return null;
    }

    /**
     * Gets the right margin.
     *
     * @return the right margin
     */
    public IntValueElement8 getRightMargin() {
        return null;
    }

    /**
     * Gets the caption.
     *
     * @return the caption
     */
    public VaryColors getCaption() {
        return null;
    }

    /**
     * Gets the footer.
     *
     * @return the footer
     */
    public VaryColors getFooter() {
        return null;
    }

    /**
     * Gets the typed child.
     *
     * @param typedElement the typed element
     * @return the typed child
     */
    public final ChartElementBase getTypedChild(int typedElement) {
        // Each element kind accepts only its own set of type codes.
        if (TypeUtil.isInstance(this, BarChart.class)) {
            // The type checks run in the order shown, so an object matching several of these
            // classes is validated only against the first matching branch. Reordering the branches
            // changes which codes are accepted.
            switch (typedElement) {
                case 50:
                case 51:
                case 52:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, LineChart2.class)) {
            switch (typedElement) {
                case 47:
                case 48:
                case 49:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, BarChart3.class)) {
            // BarChart3 accepts codes 3 to 18, 33, and 36 to 46. Any other code throws.
            switch (typedElement) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 33:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, BarChart2.class)) {
            // BarChart2 accepts 0, 1, 2, 32, 34 and 35.
            switch (typedElement) {
                case 0:
                case 1:
                case 2:
                case 32:
                case 34:
                case 35:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, BubbleChart.class)) {
            switch (typedElement) {
                case 68:
                case 69:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, DoughnutChart.class)) {
            switch (typedElement) {
                case 66:
                case 67:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, BarChart4.class)) {
            // BarChart4 accepts only code 25.
            switch (typedElement) {
                case 25:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, LineChart.class)) {
            switch (typedElement) {
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, PieChart.class)) {
            switch (typedElement) {
                case 28:
                case 31:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, ChartSeriesGroup.class)) {
            switch (typedElement) {
                case 27:
                case 30:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, StockChart.class)) {
            switch (typedElement) {
                case 26:
                case 29:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, RadarChart.class)) {
            switch (typedElement) {
                case 70:
                case 71:
                case 72:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, ScatterChart.class)) {
            switch (typedElement) {
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, LineChartElement.class)) {
            switch (typedElement) {
                case 58:
                case 59:
                case 60:
                case 61:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, SurfaceChart.class)) {
            switch (typedElement) {
                case 62:
                case 63:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else if (TypeUtil.isInstance(this, ChartElement5.class)) {
            switch (typedElement) {
                case 64:
                case 65:
                    break;
                default:
                    throw new InvalidStateException();
            }
        } else {
            // A subclass not listed above always throws, whatever the code.
            throw new InvalidStateException();
        }
        // The code is only validated, never used to choose a child. Every accepted code returns
        // the same getItem2 result.
        return this.getItem2();
    }
}
