/*
 * Groups a sheet section's cells (margins, page size and origin, borders, scale range, print and
 * clip areas). Each cell starts at a sentinel, either -1.7976931348623157E+308 for measures or
 * Integer.MIN_VALUE. The constructor first creates a tree node under the parent, then the scale
 * range, which keeps a reference back to this object. The node answers isDefault by asking this
 * object, so the section is default only while del is 0 and every cell is unset. Cells are live
 * objects returned by getters and changed through them.
 */
package com.belvovio.viewer.internal.visio;

public class PrintProperties {
    
    private int del = 0;
    private NamedNode node;
    private MeasureValue marginTop = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue marginBottom = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue marginLeft = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue marginRight = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue headerMargin = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private MeasureValue footerMargin = new MeasureValue(-1.7976931348623157E+308, Integer.MIN_VALUE);
    private ThemeValue pageSize = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private ThemeValue pageOrigin = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private ThemableIntValue borderTop = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue borderBottom = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue borderLeft = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue borderRight = new ThemableIntValue(0, Integer.MIN_VALUE);
    /**
     * Assigned in the constructor after the node, because the bound reads owner.getNode() when its
     * value is set.
     */
    private PrintRangeBound scaleRange;
    private ThemeValue printArea = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private ThemeValue clipArea = new ThemeValue(Integer.MIN_VALUE, Integer.MIN_VALUE);

    PrintProperties(final NamedNode parent) {
        // Field initializers have already run here, so the node may call getTypeName on the partly
        // built owner. The node must exist before scaleRange can adjust page dimensions.
        this.node = this.new PrintPropertiesNode(this, parent);
        this.scaleRange = new PrintRangeBound(this, Integer.MIN_VALUE);
    }

    NamedNode getNode() {
        return node;
    }

    String getTypeName() {
        return "PrintProps";
    }

    boolean isDefault() {
        // Example: after setDel(1) this returns false at once, whatever the cells hold. With del
        // at 0, a single changed cell also makes it false.
        return del == 0 && marginTop.isDefault() && marginBottom.isDefault() && marginLeft.isDefault() && marginRight.isDefault() && headerMargin.isDefault() && footerMargin.isDefault() && pageSize.isDefault() && pageOrigin.isDefault() && borderTop.isDefault() && borderBottom.isDefault() && borderLeft.isDefault() && borderRight.isDefault() && scaleRange.isDefault() && printArea.isDefault() && clipArea.isDefault();
    }

    public int getDel() {
        return del;
    }

    public void setDel(final int del) {
        this.del = del;
    }

    public MeasureValue getMarginTop() {
        return marginTop;
    }

    public MeasureValue getMarginBottom() {
        return marginBottom;
    }

    public MeasureValue getMarginLeft() {
        return marginLeft;
    }

    public MeasureValue getMarginRight() {
        return marginRight;
    }

    public MeasureValue getHeaderMargin() {
        return headerMargin;
    }

    public MeasureValue getFooterMargin() {
        return footerMargin;
    }

    public ThemeValue getPageSize() {
        return pageSize;
    }

    public ThemeValue getPageOrigin() {
        return pageOrigin;
    }

    public ThemableIntValue getBorderTop() {
        return borderTop;
    }

    public ThemableIntValue getBorderBottom() {
        return borderBottom;
    }

    public ThemableIntValue getBorderLeft() {
        return borderLeft;
    }

    public ThemableIntValue getBorderRight() {
        return borderRight;
    }

    /**
     * Setting a value through this bound may swap the parent sheet's page width and height.
     */
    public PrintRangeBound getScaleRange() {
        return scaleRange;
    }

    public ThemeValue getPrintArea() {
        return printArea;
    }

    public ThemeValue getClipArea() {
        return clipArea;
    }

    class PrintPropertiesNode extends NamedNode {
        
        private PrintProperties owner;

        PrintPropertiesNode(final PrintProperties owner, final NamedNode parent) {
            super(owner.getTypeName(), parent);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            // Delegates, so the node's default check always reflects the current cell objects.
            return owner.isDefault();
        }
    }
}
