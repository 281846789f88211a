/*
 * Applies the CSS declarations held in a SectionState to document nodes: paragraphs, runs, tables,
 * shapes, page setup and the document background. Each constructor wires a different trio of
 * collaborators. The three-argument form builds a ParagraphStyler, a RunPropertyMapper and an
 * HtmlStyleMapper and turns simple mode on. The six-argument form builds a BlockStyleHandler2, a
 * FontStyleApplier and a StyleResolver and turns it off. Most apply methods return early when the
 * state reports it is skipped, take a named style from the layout engine through readAt, and then
 * pass the node to the matching handler. The remaining methods forward straight to the shared
 * state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.Iterator;

final class BlockProcessor {
    private Document2 document;
    private SectionState state;
    /**
     * Resolves named styles by level; this class calls readAt with 1 for paragraph formats, 2 for
     * run fonts and 3 for tables, and uses process, pushCurrent, popCurrent and current.
     */
    private PathContext layoutEngine;
    /**
     * Applies run-level properties to a TextFont through applyStyles; only applyRunStyle uses it.
     */
    private TextStyleApplier2 borderHandler;
    /**
     * Applies block-level properties to a ParagraphFormat5 through applyBlock; only applyCellStyle
     * uses it.
     */
    private BlockStyler cellHandler;
    /**
     * True only after the three-argument constructor; it makes finishBlock strip direct paragraph
     * attributes and makes applyAttributes write just the run attributes that differ from the
     * style.
     */
    private boolean simpleMode;

    /**
     * The handlers are built before the layout engine because HtmlStyleMapper receives both of
     * them; legacy reaches RunPropertyMapper and HtmlStyleMapper.
     */
    BlockProcessor(Document2 doc, SectionState sectionState, boolean legacy) {
        this.document = doc;
        this.state = sectionState;
        this.cellHandler = new ParagraphStyler();
        this.borderHandler = new RunPropertyMapper(this.document.getTextProperties(), legacy);
        this.layoutEngine = new HtmlStyleMapper(this.document, this.state, this.cellHandler, this.borderHandler, legacy);
        this.simpleMode = true;
    }

    BlockProcessor(Document2 doc, int mode, int flags, int kind, SectionState sectionState, boolean legacy) {
        this.document = doc;
        this.state = sectionState;
        // Bit 0 of kind decides the first FontStyleApplier argument: kind 2 gives true, kind 3
        // gives false.
        this.borderHandler = new FontStyleApplier((kind & 1) == 0, doc.getTextProperties());
        this.cellHandler = new BlockStyleHandler2(legacy);
        this.layoutEngine = new StyleResolver(this.state, doc, mode, flags, this.borderHandler, this.cellHandler);
        this.simpleMode = false;
    }

    final void runLayout() throws Exception {
        this.layoutEngine.process();
    }

    final void applySection(TableStyleOptions tableStyle, boolean flag) {
        this.state.setTableStyle(tableStyle, flag);
    }

    final void flushPending() {
        this.state.beginBlock();
    }

    final boolean hasFlag(int flag, boolean negated) {
        return this.state.flagSet(flag, negated);
    }

    final String getLanguage() {
        return this.state.currentLanguage();
    }

    final int getCount() {
        return this.state.currentCount();
    }

    final PropertyEntry getCell(int row, int column) {
        return this.state.cellAt(row, column);
    }

    final boolean isVisible() {
        return this.state.visible();
    }

    final StyleDeclarations getStyle() {
        return this.state.styles();
    }

    final TableStyleOptions getBorder() {
        return this.state.tableStyle();
    }

    final FloatBits getColors() {
        return this.state.colors();
    }

    final boolean isFloating() {
        return this.state.floating();
    }

    /**
     * flushLayout and resetLayout push and pop the layout engine's current entry, which
     * getLastState reads back.
     */
    final void flushLayout() throws Exception {
        this.layoutEngine.pushCurrent();
    }

    final void resetLayout() {
        this.layoutEngine.popCurrent();
    }

    final boolean isWrapped() {
        return this.state.wrapped();
    }

    final int getIndent() {
        return this.state.indent();
    }

    final boolean isHidden() {
        return this.state.hidden();
    }

    final boolean isSplit() {
        return this.state.split();
    }

    final boolean isKeepTogether() {
        return this.state.keepTogether();
    }

    final boolean isRepeatHeader() {
        return this.state.repeatHeader();
    }

    /**
     * Resolves and applies the paragraph style between beginFinish and endBlock, so the state
     * brackets the work; a skipped state leaves the paragraph untouched.
     */
    final void finishBlock(Paragraph2 paragraph) throws Exception {
        if (this.state.isSkipped()) {
            return;
        }
        this.state.beginFinish();
        applyCellStyle(paragraph.getParagraphFormat());
        if (this.simpleMode) {
            paragraph.removeDirectAttributes(0);
        }
        this.state.endBlock();
    }

    /**
     * Styles a run between beginRun and endBlock, either directly on the font or, in simple mode,
     * through a detached copy.
     */
    final void applyAttributes(TextFont font, Style style) throws Exception {
        if (this.state.isSkipped()) {
            return;
        }
        this.state.beginRun();
        if (this.simpleMode) {
            // The copy starts from an empty AttributeMap, so afterwards attributes holds only what
            // the run styling wrote.
            AttributeMap attributes = new AttributeMap();
            TextFont copy = new TextFont(attributes, this.document);
            Style style1;
            // A character style whose id is 65 is not carried over; any other one is set on the
            // copy by index, so the copy resolves against the same style.
            if ((style1 = font.getCharacterStyle()).getStyleId() != 65) {
                copy.setStyleKey(style1.getStyleIndex());
            }
            applyRunStyle(copy);
            // baseAttributes starts from the passed style's properties and then takes in the
            // copy's character-style properties, giving the inherited values to compare against.
            AttributeMap baseAttributes = style.buildCharacterProps(1);
            copy.getCharacterStyle().applyCharacterProps(baseAttributes, 0);
            // Only attributes that differ from the resolved base values are written to the font.
            for (int i = 0; i < attributes.getCount(); i++) {
                int key = attributes.keyAt(i);
                Object baseValue = baseAttributes.valueForKey(key);
                Object value = attributes.get(key);
                // Key 50 is written unconditionally, and so is a key that has no base entry; a
                // value equal to its base is dropped.
                if (key == 50 || baseValue == null || !value.equals(baseValue)) {
                    font.getStore().set2(key, value);
                }
            }
        } else {
            applyRunStyle(font);
        }
        this.state.endBlock();
    }

    /**
     * Stores the table style index under property 4005 on every wrapper paragraph; a style without
     * a style id also sets field code 992. applyMargins runs after applyAlignment, so auto margins
     * override the alignment taken from the alignment declaration.
     */
    final void layoutTable(FieldBegin field, int first, int last, Border insideBorder, Border outsideBorder) throws Exception {
        if (this.state.isSkipped()) {
            return;
        }
        Style style;
        if ((style = this.layoutEngine.readAt(3)) != null) {
            Iterator iterator = field.getWrappers().iterator();
            while (iterator.hasNext()) {
                Paragraph4 paragraph;
                (paragraph = (Paragraph4)iterator.next()).getProperties().setInt(4005, style.getStyleIndex());
            }
        }
        if (style != null && !style.hasStyleId()) {
            field.setCode(992);
        }
        field.setRepeatHeader(this.state.repeatHeader());
        applyAlignment(field);
        applyBorderSpacing(this.state.styles(), field);
        applyMargins(this.state.styles(), field);
        for (CssDeclaration declaration : this.state.styles()) {
            CssDeclaration declaration1;
            ((VisitableShape)(declaration1=declaration)).acceptGroup(field);
        }
        NodeHelper.applyCellBorders(this.state.styles(), field, insideBorder, outsideBorder);
        applyOutline(field, new OutlineLevel(this.state.outlineSource().toOutlineValue()));
    }

    /**
     * When a page name is set, the declarations registered for that name are applied to the target
     * and each one visits it. Text direction is then synced either way, and written only when it
     * changes.
     */
    final void applyPageStyle(LayoutTarget target) {
        if (this.state.isSkipped()) {
            return;
        }
        String pageName;
        if (!StringUtil.equalsValue(pageName = this.state.styles().getStringValue("page"), "")) {
            StyleDeclarations styles;
            NodeHelper.applyLayoutTarget(styles = this.state.stylesFor(pageName), target);
            for (CssDeclaration declaration : styles) {
                CssDeclaration declaration1;
                ((VisitableShape)(declaration1=declaration)).acceptOle(target);
            }
        }
        int textDirection = CssValueConverter.toTextDirection(this.state.textDirectionValue());
        if (target.getTextDirection() != textDirection) {
            target.setTextDirection(textDirection);
        }
    }

    /**
     * Turns on grid snap when direction equals rtl under ordinal ignore-case matching, so "RTL"
     * also matches; a null settings object or a skipped state changes nothing.
     */
    final void applyDirection(SectionSettings2 settings) {
        if (!this.state.isSkipped() && settings != null) {
            String direction;
            if (StringUtil.equalsWithOptions(direction = this.state.styles().getStringValue("direction"), "rtl", MatchOptions.ORDINAL_IGNORE_CASE)) {
                settings.setDocumentGridSnap(true);
            }
            return;
        }
    }

    /**
     * Text, node and shape defaults are applied in that order before each declaration visits the
     * shape as a text box.
     */
    final void applyDefaults(ShapeNode5 shape) throws Exception {
        if (this.state.isSkipped()) {
            return;
        }
        TextDefaults.applyDefaults(this.state.styles(), shape);
        NodeHelper.applyDefaults(this.state.styles(), shape);
        ShapeDefaults.applyDefaults(this.state.styles(), shape);
        for (CssDeclaration declaration : this.state.styles()) {
            CssDeclaration declaration1;
            ((VisitableShape)(declaration1=declaration)).acceptTextBox(shape);
        }
    }

    /**
     * Unlike applyDefaults this does not check isSkipped. Size is set after the removal visitors,
     * and metrics are applied last using the state's text metrics.
     */
    final void applyFinal(ShapeNode5 shape) throws Exception {
        NodeHelper.applyShapeStyles(this.state.styles(), shape);
        for (CssDeclaration declaration : this.state.styles()) {
            CssDeclaration declaration1;
            ((VisitableShape)(declaration1=declaration)).acceptTextBoxRemoval(shape);
        }
        applySize(this.state.styles(), shape);
        NodeHelper.applyMetrics(this.state.styles(), shape, this.state.textMetrics());
    }

    /**
     * Each declaration visits the document before the background-image entry is handled by
     * applyImage.
     */
    final void applyBackground(Document2 doc, byte[] data) throws Exception {
        for (CssDeclaration declaration : this.state.styles()) {
            CssDeclaration declaration1;
            ((VisitableShape)(declaration1=declaration)).acceptImage(doc);
        }
        applyImage(doc, data, this.state.styles().getEntry("background-image"));
    }

    /**
     * True for kinds 1, 3, 5 and 7, false for every other kind, including 0 and 9.
     */
    final boolean isBlockLevel() {
        BlockProcessor self = this;
        switch (this.state.kind()) {
            case 1:
            case 3:
            case 5:
            case 7:
                return true;
            default:
                return false;
        }
    }

    final FontInfo getFontInfo() {
        return this.state.fontInfo();
    }

    final TextMetrics getTextMetrics() {
        return this.state.textMetrics();
    }

    final Style getLastState() {
        return this.layoutEngine.current();
    }

    final StyleDeclarations getNodes() {
        return this.state.nodes();
    }

    final int getDepth() {
        return this.state.depth();
    }

    final int getKind() {
        return this.state.kind();
    }

    final CloneableEntry getBox() {
        return this.state.box();
    }

    final CloneableEntry getMargin() {
        return this.state.margin();
    }

    /**
     * The font's character style is replaced only when the resolved style is non-null and not
     * equivalent; the run handler then applies state properties on top of it.
     */
    private void applyRunStyle(TextFont font) throws Exception {
        Style style;
        if ((style = this.layoutEngine.readAt(2)) != null && !ArchiveUtil.isEquivalent(font.getCharacterStyle(), style)) {
            font.setCharacterStyle(style);
        }
        this.borderHandler.applyStyles(font, this.state);
    }

    /**
     * Same pattern as applyRunStyle, but at paragraph level: the style is replaced only if it
     * differs, then the block handler applies state properties.
     */
    private void applyCellStyle(ParagraphFormat5 format) throws Exception {
        Style style;
        if ((style = this.layoutEngine.readAt(1)) != null && !ArchiveUtil.isEquivalent(format.getStyle(), style)) {
            format.setStyle(style);
        }
        this.cellHandler.applyBlock(format, this.state);
    }

    /**
     * Builds the outline properties once; if any result, a freshly built node is set on each
     * wrapper paragraph and on each of its tab entries lacking key 3170, so entries that already
     * have 3170 keep it.
     */
    private static void applyOutline(FieldBegin field, OutlineLevel outline) {
        LayoutStyle layoutStyle = new LayoutStyle();
        outline.writeTo(layoutStyle);
        if (layoutStyle.hasContent()) {
            Iterator iterator = field.getWrappers().iterator();
            while (iterator.hasNext()) {
                Paragraph4 paragraph;
                (paragraph = (Paragraph4)iterator.next()).getProperties().setNode(layoutStyle.buildNode());
                Iterator iterator1 = paragraph.getTabs().iterator();
                while (iterator1.hasNext()) {
                    CellNode cell;
                    if (!(cell = (CellNode)iterator1.next()).getAttributeMap().containsKey(3170)) {
                        cell.getAttributeMap().applyNode(layoutStyle.buildNode());
                    }
                }
            }
        }
    }

    private void applyAlignment(FieldBegin field) throws Exception {
        // Starts at 2 when the section's bidi direction is 2 and at 0 otherwise; an explicit left,
        // right or center value overrides this with 0, 2 or 1.
        int alignment = this.state.sectionInfo().bidi.direction == 2 ? 2 : 0;
        CssDeclaration declaration;
        if ((declaration = this.state.alignmentDeclaration()) != null) {
            if (declaration.getValue().hasValue(CssValue.LEFT)) {
                alignment = 0;
            } else if (declaration.getValue().hasValue(CssValue.RIGHT)) {
                alignment = 2;
            } else if (declaration.getValue().hasValue(CssValue.CENTER)) {
                alignment = 1;
            }
        }
        // The value is mirrored for right-to-left fields and written only when it differs from the
        // current alignment.
        int mirrored = mirrorAlignment(alignment, field.isRtl());
        if (field.getAlignment() != mirrored) {
            field.setAlignment(mirrored);
        }
    }

    /**
     * Only a type-6 value loads an image: if readImage returns bytes, a background shape is
     * created when absent and filled with them in image mode 2. A none value clears the background
     * shape unless the existing shape's shadow is visible.
     */
    private static void applyImage(Document2 doc, byte[] data, CssDeclaration declaration) throws Exception {
        if (declaration == null) {
            return;
        }
        declaration.getValue().size();
        CssValue value;
        if ((value = declaration.getValue().getCssValue()).getType() == 6) {
            byte[] bytes;
            if ((bytes = NodeHelper.readImage(data)) != null) {
                if (doc.getBackgroundShape() == null) {
                    doc.setBackgroundShape(new ShapeNode5(doc, 1));
                }
                doc.getBackgroundShape().getFillObject().setImageBytes(bytes);
                doc.getBackgroundShape().getFillObject().setImageMode(2);
                return;
            }
        } else if (value.matches(CssValue.NONE) && (doc.getBackgroundShape() == null || !doc.getBackgroundShape().isShadowVisible())) {
            doc.assignBackgroundShape((ShapeNode5)null);
        }
    }

    // Percentage widths are resolved against the width of the containing cell; -Double.MAX_VALUE means unset.
    private static double computeWidth(StyleDeclarations styles, ShapeNode5 shape) {
        CssDeclaration width;
        if ((width = styles.getEntry("width")) != null) {
            // Keyword 5 is the percentage case; any other width converts directly to a number.
            if (!width.isKeyword(5)) {
                return CssValueConverter.getNumericValue(width.getValue());
            }
            double doubleValue = ((PercentValue)width.getValue().getCssValue()).getDoubleValue();
            Paragraph2 paragraph;
            CellNode cell;
            // Worked example: a pixel cell width of 400 with indents of 20 and 30 at 50% gives
            // (400 - 50) * 0.5 = 175. Without a parent paragraph, table cell or pixel width, the
            // unset marker is returned.
            if ((paragraph = ArchiveUtil.castTo(shape.getParentNode(), Paragraph2.class))!= null && !DoubleComparer.isUnset(doubleValue) && (cell = paragraph.getTableNode())!= null) {
                ParagraphFormat5 format;
                double offset = (format=paragraph.getParagraphFormat()).getLeftIndent() + format.getRightIndent();
                ChartFormat chartFormat;
                PreferredWidth preferredWidth;
                if ((preferredWidth = (chartFormat=cell.getFormat()).getFill()).isPixels()) {
                    double remaining;
                    return (remaining = preferredWidth.getValue() - offset)*(doubleValue/100.0);
                }
            }
        }
        return -1.7976931348623157E308;
    }

    // When only one dimension is given, the other is scaled to keep the image's aspect ratio.
    private static void applySize(StyleDeclarations styles, ShapeNode5 shape) throws Exception {
        double width = computeWidth(styles, shape);
        double height = styles.getDouble("height");
        // With both dimensions set, moveTo receives them together and no scaling happens.
        if (!DoubleComparer.isUnset(width) && !DoubleComparer.isUnset(height)) {
            shape.moveTo(width, height);
            return;
        }
        if (!DoubleComparer.isUnset(width)) {
            shape.setLeftPosition(width);
            ImageSize size;
            // For an image of 200 by 100 points and a width of 50, the ratio is 0.25 and the
            // height becomes 25; missing image data or a zero width sets only the given dimension.
            if ((size = shape.getImageData())!= null && !DoubleComparer.isZero(size.getWidthPoints())) {
                double ratio = width/size.getWidthPoints();
                shape.setTopPosition(size.getHeightPoints()*ratio);
                return;
            }
            return;
        }
        if (!DoubleComparer.isUnset(height)) {
            shape.setTopPosition(height);
            ImageSize size;
            // Mirrors the width case: for an image of 200 by 100 points and a height of 50, the
            // ratio is 0.5 and the width becomes 100.
            if ((size = shape.getImageData())!= null && !DoubleComparer.isZero(size.getHeightPoints())) {
                double ratio = height/size.getHeightPoints();
                shape.setLeftPosition(size.getWidthPoints()*ratio);
            }
            return;
        }
    }

    /**
     * Auto on both sides gives 1, auto left only gives 2, and auto right only gives 0, each
     * mirrored for right-to-left fields; with no auto margin the alignment is left alone.
     */
    private static void applyMargins(StyleDeclarations styles, FieldBegin field) throws Exception {
        CssDeclaration left = styles.getEntry("margin-left");
        CssDeclaration right = styles.getEntry("margin-right");
        int leftFlag = (left != null && left.getValue().hasValue(CssValue.AUTO)) ? 1 : 0;
        int rightFlag = (right != null && right.getValue().hasValue(CssValue.AUTO)) ? 1 : 0;
        if (leftFlag != 0 || rightFlag != 0) {
            int alignment = 0;
            if (leftFlag != 0) {
                alignment = (rightFlag != 0) ? 1 : 2;
            }
            field.setAlignment(mirrorAlignment(alignment, field.isRtl()));
        }
    }

    // Swaps left and right alignment for right-to-left content.
    private static int mirrorAlignment(int alignment, boolean rtl) {
        int result = alignment;
        if (rtl) {
            switch (alignment) {
                case 0:
                    result = 2;
                    break;
                case 2:
                    result = 0;
                    break;
                // Center (1) and any other value pass through unchanged.
                default:
                    break;
            }
        }
        return result;
    }

    private static void applyBorderSpacing(StyleDeclarations styles, FieldBegin field) throws Exception {
        double value;
        // Spacing is halved when written: border-spacing 4 sets 2. A missing border-collapse
        // counts as separate, so even zero spacing is written then; collapse set to something
        // other than separate with zero spacing writes nothing.
        double spacing = !DoubleComparer.isUnset(value = styles.getDouble("border-spacing")) ? value : 0.0;
        CssDeclaration collapse;
        int collapseFlag = ((collapse = styles.getEntry("border-collapse")) == null || collapse.getValue().hasValue(CssValue.SEPARATE)) ? 1 : 0;
        if (!DoubleComparer.isZero(spacing) || collapseFlag != 0) {
            field.setBorderSpacing(spacing / 2.0);
        }
    }
}
