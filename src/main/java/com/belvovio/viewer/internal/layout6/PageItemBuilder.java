/*
 * Lays out page items into a BottomLayout, one row at a time, with each row spaced by lineSpacing.
 * dispatch picks a method by item id. Each method first writes a text label at the current (y, x)
 * through the context's brush. It then adds a ChartMarkerPainter whose rectangle starts at
 * computeTextY and at x less the header height divided by 2.5, styled through elementFactory by a
 * state id. Most rows then advance y. startNewColumn moves x along by the header height and resets
 * y to its start.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.shapes4.CompositeLayout;

final class PageItemBuilder {
    private final BottomLayout pageContext;
    private final StyleResolver2 elementFactory;
    /**
     * Current row position, advanced by lineSpacing after each item; startNewColumn resets it to
     * startY.
     */
    private float y;
    private final float startY;
    /**
     * Current column position, increased only by startNewColumn.
     */
    private float x;
    private final FloatSize headerSize = new FloatSize();
    private final FloatSize footerSize = new FloatSize();
    private final Context drawState;
    private final float lineSpacing;

    /**
     * The builder keeps one Context at level 0, and every LayoutNode it creates is built on that
     * same Context.
     */
    PageItemBuilder(BottomLayout pageContext, StyleResolver2 elementFactory, float y, float x, FloatSize header, FloatSize footer, float lineSpacing) {
        this.drawState = new Context();
        this.drawState.setLevel(0);
        this.pageContext = pageContext;
        this.elementFactory = elementFactory;
        this.y = y;
        this.startY = y;
        this.x = x;
        header.copyTo(this.headerSize);
        footer.copyTo(this.footerSize);
        this.lineSpacing = lineSpacing;
    }

    private void addTitleBlock() {
        addLabelText(StringDecoder.decode(new byte[] {}));
        // The marker is a square whose side is half the header height, shifted left by header
        // height / 2.5; a header height of 20 gives a 10 by 10 square offset by 8.
        this.pageContext.addItem(new ChartMarkerPainter(new LayoutContext(new LayoutNode(drawState), new FloatRectangle(new FloatPoint(this.computeTextY(), this.x - headerSize.getHeight() / 2.5f), new FloatSize(headerSize.getHeight() / 2.0f, headerSize.getHeight() / 2.0f)), elementFactory.getStyle(11), 0, false, this.getPageContext().getOptions().getRenderSettings())));
        advanceLine();
    }

    private void addSubtitle() {
        addTextLine(StringDecoder.decode(new byte[] {}), 15);
    }

    private void addNote() {
        addTextLine(StringDecoder.decode(new byte[] {}), 9);
    }

    private void addHyperlink() {
        LayoutNode sc = new LayoutNode(drawState);
        sc.setProperty(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getKey(), new FlagPair(true));
        sc.setProperty(String.class, FieldTypeCodes.TYPE_35_STRING.getKey(), StringDecoder.decode(new byte[] {}));
        addTextElement(StringDecoder.decode(new byte[] {}), 10, sc);
    }

    private void addImageRow() {
        addLabelText(StringDecoder.decode(new byte[] {}));
        PageState2 se = this.elementFactory.getStyle(14);
        PageState2 se2 = new PageState2();
        // The fresh style takes scale, a copy of the crop matrix and rotation 3 only when style 14
        // has quality 0 and rotation 3; otherwise it stays a default PageState2.
        if (se.getQuality() == 0 && se.getRotation() == 3) {
            se2.setQuality(se.getScale());
            se2.setThumbMatrix(se.getCropMatrix().copy());
            se2.setRotation(3);
        }
        ChartMarkerPainter painter = new ChartMarkerPainter(
            new LayoutContext(
                new LayoutNode(drawState), 
                new FloatRectangle(new FloatPoint(this.computeTextY(), this.x - headerSize.getHeight() / 2.5f), footerSize.copy()), 
                se2, 
                0, 
                false, 
                this.getPageContext().getOptions().getRenderSettings()
            )
        );
        this.pageContext.addItem(painter);
        // Advances the same amount as advanceLine, so an image row takes one line like every other
        // item.
        this.y += this.lineSpacing;
    }

    private void addBulletPoint() {
        LayoutNode sc = new LayoutNode(drawState);
        // The dimension is the options' base dimension plus 8.0, stored as a copy on this node
        // only.
        sc.setProperty(Dimension2.class, FieldTypeCodes.TYPE_14_OBJ.getKey(), this.getPageContext().getOptions().getBaseDimension().add(EnumValue.valueOf(8.0).getValue()).copy());
        sc.setProperty(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey(), new FlagPair(false));
        addTextElement(StringDecoder.decode(new byte[] {}), 4, sc);
    }

    private void addSeparatorLine() {
        LayoutNode sc = new LayoutNode(drawState);
        sc.setProperty(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey(), new FlagPair(false));
        sc.setProperty(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getKey(), new FlagPair(true));
        addTextElement(StringDecoder.decode(new byte[] {}), 16, sc);
    }

    private void addFooterLine() {
        LayoutNode sc = new LayoutNode(drawState);
        sc.setProperty(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey(), new FlagPair(false));
        sc.setProperty(Dimension2.class, FieldTypeCodes.TYPE_14_OBJ.getKey(), this.getPageContext().getOptions().getBaseDimension().add(EnumValue.valueOf(8.0).getValue()).copy());
        addTextElement(StringDecoder.decode(new byte[] {}), 17, sc);
    }

    /**
     * Ids 0 to 18 other than 5 each add one item; 5 and any id outside that range add nothing and
     * leave y unchanged.
     */
    final void dispatch(int pageItemId) {
        switch (pageItemId) {
            case 0:
                addTextElement(StringDecoder.decode(new byte[] {}), 0);
                break;
            case 1:
                addTextElement(StringDecoder.decode(new byte[] {}), 1);
                break;
            case 2:
                addPlaceholder();
                break;
            case 3:
                addIndentedText();
                break;
            case 4:
                addBulletPoint();
                break;
            case 6:
                addSectionHeading();
                break;
            case 7:
                addTextElement(StringDecoder.decode(new byte[] {}), 7);
                break;
            case 8:
                addParagraph();
                break;
            case 9:
                addNote();
                break;
            case 10:
                addHyperlink();
                break;
            case 11:
                addTitleBlock();
                break;
            case 12:
                addBlankLine();
                break;
            case 13:
                addDivider();
                break;
            case 14:
                addImageRow();
                break;
            case 15:
                addSubtitle();
                break;
            case 16:
                addSeparatorLine();
                break;
            case 17:
                addFooterLine();
                break;
            case 18:
                addTextElement(StringDecoder.decode(new byte[] {}), 18);
                break;
        }
    }

    private void addIndentedText() {
        LayoutNode sc = new LayoutNode(drawState);
        sc.setProperty(FlagPair.class, FieldTypeCodes.TYPE_101_OBJ.getKey(), new FlagPair(true));
        addTextElement(StringDecoder.decode(new byte[] {}), 3, sc);
    }

    private void addSectionHeading() {
        LayoutNode sc = new LayoutNode(drawState);
        sc.setProperty(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getKey(), new FlagPair(true));
        addTextElement(StringDecoder.decode(new byte[] {}), 6, sc);
    }

    private void addBlankLine() {
        addTextElement(StringDecoder.decode(new byte[] {}), 12);
    }

    private void addPlaceholder() {
        LayoutNode sc = new LayoutNode(drawState);
        sc.getChildren6().add(new LayoutNode(drawState));
        addTextElement(StringDecoder.decode(new byte[] {}), 2, sc);
    }

    private void addParagraph() {
        addLabelText(StringDecoder.decode(new byte[] {}));
        // The painter flag is true unless the output mode is 10 or 2.
        boolean fm = this.getPageContext().getOptions().getOutputMode() != 10 && this.getPageContext().getOptions().getOutputMode() != 2;
        ChartMarkerPainter painter = new ChartMarkerPainter(
            new LayoutContext(
                new LayoutNode(drawState), 
                new FloatRectangle(new FloatPoint(this.computeTextY(), this.x - headerSize.getHeight() / 2.5f), footerSize.copy()), 
                this.elementFactory.getStyle(8), 
                fm
            )
        );
        this.pageContext.addItem(painter);
        advanceLine();
    }

    private void addDivider() {
        addTextElement(StringDecoder.decode(new byte[] {}), 13);
    }

    /**
     * Label first, then the styled painter under it, then one lineSpacing advance; callers pass
     * their own node so per-item properties stay on that item.
     */
    private void addTextElement(String pageItem, int stateId, LayoutNode sc) {
        addLabelText(pageItem);
        ChartMarkerPainter painter = new ChartMarkerPainter(
            new LayoutContext(
                sc, 
                new FloatRectangle(new FloatPoint(this.computeTextY(), this.x - headerSize.getHeight() / 2.5f), footerSize.copy()), 
                this.elementFactory.getStyle(stateId), 
                0, 
                false, 
                this.getPageContext().getOptions().getRenderSettings()
            )
        );
        this.pageContext.addItem(painter);
        advanceLine();
    }

    private void addTextLine(String pageItem, int stateId) {
        addTextElement(pageItem, stateId, new LayoutNode(drawState));
    }

    private void addLabelText(String nodeId) {
        // FloatPoint takes y before x here, and the label is sized to the header; y is not
        // advanced, because the caller does that.
        CompositeLayout nodes = this.getPageContext().getBrush()
            .createText(
                new FloatPoint(this.y, this.x), 
                headerSize.copy(), 
                nodeId, 
                this.pageContext.getStyle(), 
                0
            );
        this.pageContext.addItem(nodes);
    }

    private ViewerContext getPageContext() {
        return this.pageContext.getContext();
    }

    private float computeTextY() {
        // With y 100, lineSpacing 20 and footer width 30, the result is 100 + 20 - 30 - 15 = 75.
        return this.y + this.lineSpacing - this.footerSize.getWidth() - 15.0f;
    }

    private void advanceLine() {
        this.y += this.lineSpacing;
    }

    final void startNewColumn() {
        // With x 0 and a header height of 120, x becomes 120 and the next item starts again at
        // startY.
        this.x += this.headerSize.getHeight();
        this.y = this.startY;
    }
}
