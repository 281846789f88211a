/*
 * Groups a page sheet's page-property cells, each held as its own value object, plus a del flag
 * and a NamedNode under the given parent. The constructor gives every cell a sentinel. isDefault,
 * which PagePropsNode forwards, requires del 0 and every cell still default. Cells are reached
 * only through getters that return the live objects.
 */
package com.belvovio.viewer.internal.visio;

public class PageProps {
    private MeasureValue lineWeight;
    private MeasureValue lineDash;
    private MeasureValue fillX;
    private MeasureValue fillY;
    private MeasureValue textX;
    private MeasureValue textY;
    private FormulaIntCell lineStyle;
    private FormulaIntHolder fillStyle;
    private ConditionalOperand propFlag;
    private MinIntValueCell shadowProp;
    private ShdwType shdwType;
    private MeasureValue shadowX;
    private MeasureValue shadowY;
    private FormulaIntValue extraProp;
    private int del;
    private NamedNode node;

    PageProps(NamedNode parent) {
        // MeasureValue cells start at -Double.MAX_VALUE and Integer.MIN_VALUE. The int-based cells
        // start at Integer.MIN_VALUE, and propFlag also gets a leading 0.
        this.lineWeight = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.lineDash = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.fillX = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.fillY = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.textX = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.textY = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.lineStyle = new FormulaIntCell(-2147483648);
        this.fillStyle = new FormulaIntHolder(-2147483648);
        this.propFlag = new ConditionalOperand(0, -2147483648);
        this.shadowProp = new MinIntValueCell(-2147483648);
        this.shdwType = new ShdwType(-2147483648);
        this.shadowX = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.shadowY = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.extraProp = new FormulaIntValue(-2147483648);
        this.del = 0;
        // The node is created after the cells. Its constructor uses only the constant type name.
        this.node = new PagePropsNode(this, parent);
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "PageProps";
    }

    boolean isDefault() {
        // All fourteen cells must report default and del must be 0. Any single change makes the
        // whole group non-default.
        return (this.del == 0 && this.lineWeight.isDefault() && this.lineDash.isDefault() && this.fillX.isDefault() && this.fillY.isDefault() && this.textX.isDefault() && this.textY.isDefault() && this.lineStyle.isDefault() && this.fillStyle.isDefault() && this.propFlag.isDefault() && this.shadowProp.isDefault() && this.shdwType.isDefault() && this.shadowX.isDefault() && this.shadowY.isDefault() && this.extraProp.isDefault());
    }

    public int getDel() {
        return this.del;
    }

    public void setDel(int value) {
        // Any nonzero value makes isDefault false.
        this.del = value;
    }

    public MeasureValue getLineWeight() {
        // Returns the cell instance made in the constructor. There is no setter, so edits go
        // through the returned object.
        return this.lineWeight;
    }

    public MeasureValue getLineDash() {
        return this.lineDash;
    }

    public MeasureValue getFillX() {
        return this.fillX;
    }

    public MeasureValue getFillY() {
        return this.fillY;
    }

    public MeasureValue getTextX() {
        return this.textX;
    }

    public MeasureValue getTextY() {
        return this.textY;
    }

    public FormulaIntCell getLineStyle() {
        return this.lineStyle;
    }

    public FormulaIntHolder getFillStyle() {
        return this.fillStyle;
    }

    public ConditionalOperand getPropFlag() {
        return this.propFlag;
    }

    public MinIntValueCell getShadowProp() {
        return this.shadowProp;
    }

    public ShdwType getShdwType() {
        return this.shdwType;
    }

    public MeasureValue getShadowX() {
        return this.shadowX;
    }

    public MeasureValue getShadowY() {
        return this.shadowY;
    }

    public FormulaIntValue getExtraProp() {
        return this.extraProp;
    }

    class PagePropsNode extends NamedNode {
        private PageProps pageProps;

        PagePropsNode(PageProps pageProps, NamedNode parent) {
            super(pageProps.getTypeName(), parent);
            this.pageProps = pageProps;
        }

        @Override
        boolean isDefault() {
            // Forwards to the owning PageProps, so the node's default state tracks del and the
            // cells.
            return this.pageProps.isDefault();
        }
    }
}
