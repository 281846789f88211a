/*
 * Groups the page-layout cells of a page sheet, each held as its own small value object, plus a
 * del flag and a NamedNode registered under the parent passed in. The constructor seeds every cell
 * with a sentinel. isDefault is true only while del is 0 and every cell still reports default, and
 * PageLayoutNode forwards its own isDefault to that check. Cells have getters only: callers change
 * a cell through the object it returns, never by replacing it.
 */
package com.belvovio.viewer.internal.visio;

public class PageLayout {
    private ConditionalOperand pageWidth;
    private ConditionalOperand pageHeight;
    private ConditionalOperand pageOffsetX;
    private ConditionalOperand pageOffsetY;
    private ConditionalOperand pageScale;
    private NumericSetting pageMargin;
    private IntValueResetting pageRatio;
    private NumericValue pageFit;
    private ConditionalOperand pageFlag;
    private ScaleValue pageAnchor;
    private WidthValue pageAlign;
    private LabeledIntValue pageBreak;
    private LabeledIntRef pageUnit;
    private MeasureValue shadowOffsetX;
    private MeasureValue shadowOffsetY;
    private MeasureValue printScale;
    private MeasureValue printMargin;
    private MeasureValue dynamicGridX;
    private MeasureValue dynamicGridY;
    private MeasureValue snapX;
    private MeasureValue snapY;
    private MeasureValue shadowScale;
    private MeasureValue shadowBlur;
    private IndexValue colorPick;
    private OffsetValue fillPick;
    private NumericOption flagPick;
    private HeightValue stylePick;
    private ConditionalOperand pageExtra;
    private int del;
    private NamedNode node;

    PageLayout(NamedNode parent) {
        // Integer cells start at Integer.MIN_VALUE. The ConditionalOperand cells also get a
        // leading 0, and the MeasureValue cells get -Double.MAX_VALUE alongside Integer.MIN_VALUE.
        this.pageWidth = new ConditionalOperand(0, -2147483648);
        this.pageHeight = new ConditionalOperand(0, -2147483648);
        this.pageOffsetX = new ConditionalOperand(0, -2147483648);
        this.pageOffsetY = new ConditionalOperand(0, -2147483648);
        this.pageScale = new ConditionalOperand(0, -2147483648);
        this.pageMargin = new NumericSetting(-2147483648);
        this.pageRatio = new IntValueResetting(-2147483648);
        this.pageFit = new NumericValue(-2147483648);
        this.pageFlag = new ConditionalOperand(0, -2147483648);
        this.pageAnchor = new ScaleValue(-2147483648);
        this.pageAlign = new WidthValue(-2147483648);
        this.pageBreak = new LabeledIntValue(-2147483648);
        this.pageUnit = new LabeledIntRef(-2147483648);
        // Each MeasureValue gets its own instance, so changing one shadow, print, grid or snap
        // cell never affects another.
        this.shadowOffsetX = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.shadowOffsetY = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.printScale = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.printMargin = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.dynamicGridX = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.dynamicGridY = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.snapX = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.snapY = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.shadowScale = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.shadowBlur = new MeasureValue(-1.7976931348623157E308D, -2147483648);
        this.colorPick = new IndexValue(-2147483648);
        this.fillPick = new OffsetValue(-2147483648);
        this.flagPick = new NumericOption(-2147483648);
        this.stylePick = new HeightValue(-2147483648);
        this.pageExtra = new ConditionalOperand(0, -2147483648);
        this.del = 0;
        // The node is created last. Its constructor only calls getTypeName, which returns a
        // constant, so it does not depend on the cells being set.
        this.node = new PageLayoutNode(this, parent);
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "PageLayout";
    }

    boolean isDefault() {
        // del must be 0 and each of the twenty-eight cells must report default. A single changed
        // cell or a nonzero del makes the whole layout non-default.
        return (this.del == 0 && this.pageWidth.isDefault() && this.pageHeight.isDefault() && this.pageOffsetX.isDefault() && this.pageOffsetY.isDefault() && this.pageScale.isDefault() && this.pageMargin.isDefault() && this.pageRatio.isDefault() && this.pageFit.isDefault() && this.pageFlag.isDefault() && this.pageAnchor.isDefault() && this.pageAlign.isDefault() && this.pageBreak.isDefault() && this.pageUnit.isDefault() && this.shadowOffsetX.isDefault() && this.shadowOffsetY.isDefault() && this.printScale.isDefault() && this.printMargin.isDefault() && this.dynamicGridX.isDefault() && this.dynamicGridY.isDefault() && this.snapX.isDefault() && this.snapY.isDefault() && this.shadowScale.isDefault() && this.shadowBlur.isDefault() && this.colorPick.isDefault() && this.fillPick.isDefault() && this.flagPick.isDefault() && this.stylePick.isDefault() && this.pageExtra.isDefault());
    }

    public int getDel() {
        return this.del;
    }

    public void setDel(int value) {
        // Any nonzero value makes isDefault false.
        this.del = value;
    }

    public ConditionalOperand getPageWidth() {
        // Returns the live cell created in the constructor, never null. There is no setter, so
        // this instance lasts as long as the layout.
        return this.pageWidth;
    }

    public ConditionalOperand getPageHeight() {
        return this.pageHeight;
    }

    public ConditionalOperand getPageOffsetX() {
        return this.pageOffsetX;
    }

    public ConditionalOperand getPageOffsetY() {
        return this.pageOffsetY;
    }

    public ConditionalOperand getPageScale() {
        return this.pageScale;
    }

    public NumericSetting getPageMargin() {
        return this.pageMargin;
    }

    public IntValueResetting getPageRatio() {
        return this.pageRatio;
    }

    public NumericValue getPageFit() {
        return this.pageFit;
    }

    public ConditionalOperand getPageFlag() {
        return this.pageFlag;
    }

    public ScaleValue getPageAnchor() {
        return this.pageAnchor;
    }

    public WidthValue getPageAlign() {
        return this.pageAlign;
    }

    public LabeledIntValue getPageBreak() {
        // The page-break cell is a LabeledIntValue: default requires its value to stay at
        // Integer.MIN_VALUE and its label to stay default.
        return this.pageBreak;
    }

    public LabeledIntRef getPageUnit() {
        // The page-unit cell is a LabeledIntRef with the same default rule: value
        // Integer.MIN_VALUE and a default label.
        return this.pageUnit;
    }

    public MeasureValue getShadowOffsetX() {
        return this.shadowOffsetX;
    }

    public MeasureValue getShadowOffsetY() {
        return this.shadowOffsetY;
    }

    public MeasureValue getPrintScale() {
        return this.printScale;
    }

    public MeasureValue getPrintMargin() {
        return this.printMargin;
    }

    public MeasureValue getDynamicGridX() {
        return this.dynamicGridX;
    }

    public MeasureValue getDynamicGridY() {
        return this.dynamicGridY;
    }

    public MeasureValue getSnapX() {
        return this.snapX;
    }

    public MeasureValue getSnapY() {
        return this.snapY;
    }

    public MeasureValue getShadowScale() {
        return this.shadowScale;
    }

    public MeasureValue getShadowBlur() {
        return this.shadowBlur;
    }

    public IndexValue getColorPick() {
        // The four pick cells are each built with only Integer.MIN_VALUE. Their default test lives
        // in their own classes.
        return this.colorPick;
    }

    public OffsetValue getFillPick() {
        return this.fillPick;
    }

    public NumericOption getFlagPick() {
        return this.flagPick;
    }

    public HeightValue getStylePick() {
        return this.stylePick;
    }

    public ConditionalOperand getPageExtra() {
        return this.pageExtra;
    }

    /**
     * Node that registers this layout under its parent under the name "PageLayout".
     */
    class PageLayoutNode extends NamedNode {
        private PageLayout layout;

        PageLayoutNode(PageLayout layout, NamedNode parent) {
            super(layout.getTypeName(), parent);
            this.layout = layout;
        }

        @Override
        boolean isDefault() {
            // Defers to the owning layout, so the node tree sees the layout as default exactly
            // when all its cells and del are.
            return this.layout.isDefault();
        }
    }
}
