/*
 * Turns document nodes into class and style attributes on the context's current writer element.
 * Each write method clears the class attribute, adds a class name when class names are enabled,
 * builds a CssStyle2, and hands it to applyStyle. applyStyle replaces the style attribute.
 * depthStack holds the margin total of each open paragraph, so every writeParagraph must be
 * matched by a later popDepth.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.holder.BooleanFlag;
import com.belvovio.viewer.internal.layout7.holder.Measure;
import com.belvovio.viewer.internal.layout7.internal.DepthStack;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class HtmlElementWriter {
    private Document2 document;
    private HtmlOptions saveOptions;
    private DocumentContext3 context;
    private FontNameSource styleContext;
    private PaintStack resources;
    private TextShapeWriter formulaWriter;
    private StyleBuilder styleBuilder;
    private ClassNames cssClassNames;
    /**
     * One entry per open paragraph, each the left-plus-right margin pushed by writeParagraph.
     */
    private DepthStack depthStack = new DepthStack();

    HtmlElementWriter(Document2 doc, ClassNames classNames, DocumentContext3 ctx, HtmlOptions options,
                                 PaintStack paints, TextShapeWriter writer) {
        this.document = doc;
        this.cssClassNames = classNames;
        this.styleBuilder = new StyleBuilder(classNames, options);
        this.saveOptions = options;
        this.context = ctx;
        this.styleContext = new FontNameSource(doc, options);
        this.resources = paints;
        this.formulaWriter = writer;
    }

    final void writeSection(ColumnNode2 section) {
        if (this.saveOptions.hasTextLayers() || this.saveOptions.isPaginated()) {
            // Counts this section and every sibling after it. The first of three sections is named
            // Section_3 and the last Section_1.
            int count = 1;
            for (Node2 node = section; node.getNextSibling() != null; node = node.getNextSibling()) {
                ++count;
            }
            final String s = "Section_" + IntFormatter.format(count);
            this.context.getFontContext().writeAttribute("class", this.cssClassNames.toClassName(s));
        }
        final CssStyle2 style = new CssStyle2();
        // Margins are applied only for a section that is not the last child and when output is
        // finalized.
        this.applyWritingMode(section.getLayoutTarget(), style, !section.isLastChildOfParent() && this.saveOptions.isFinalized());
        this.applyStyle(style);
    }

    final void writeBlock(final TextFont run, final int start, final int end, final CssStyle2 parentStyle, final boolean flag) throws Exception {
        this.addBlockClass(run);
        final CssStyle2 style = new CssStyle2();
        // For style index 85 with a Formattable store, the run style comes from a TextFont rebuilt
        // from the store's attributes (option 5) instead of from the run.
        if (flag && run.getStyleIndex() == 85 && run.getStore() instanceof Formattable) {
            final AttributeMap attributes = new AttributeMap();
            NodeHelper.applyFormattable((Formattable) run.getStore(), attributes, 5);
            TextStyleBuilder.appendRunStyle(style, new TextFont(attributes, this.document), start, end, this.styleContext, this.resources, this.saveOptions.isFullDocument());
        } else {
            TextStyleBuilder.appendRunStyle(style, run, start, end, this.styleContext, this.resources, this.saveOptions.isFullDocument());
        }
        // The parent style is merged after the run's own properties.
        if (parentStyle != null) {
            style.mergeFrom(parentStyle);
        }
        this.applyStyle(style);
    }

    final void writeParagraph(final Paragraph2 paragraph, final PageBreakBox box, final boolean first, final int offset, final boolean last) throws Exception {
        this.addParagraphClass(paragraph);
        final CssStyle2 style = this.buildParagraphStyle(paragraph, box, offset);
        final int writingMode = CssValueConverter.getWritingMode(paragraph);
        final ParagraphFormat3 paragraphFormat = ParagraphFormat3.create(paragraph, first, this.saveOptions.getPrettyFormat());
        // The writer's indent follows the paragraph's overhang.
        this.context.getFontContext().getWriter().setIndent(paragraphFormat.getOverhang());
        // Subtracts every enclosing paragraph's margins so nested output is relative. For example,
        // with a stack of [30] and a left margin of 45, the margin becomes 15.
        for (int i = 0; i < this.depthStack.getCount(); ++i) {
            paragraphFormat.setMarginLeft(paragraphFormat.getMarginLeft() - this.depthStack.get(i));
        }
        // popDepth must remove this entry when the paragraph ends, or later siblings lose this
        // margin too.
        this.depthStack.push(paragraphFormat.getMarginLeft() + paragraphFormat.getMarginRight());
        paragraphFormat.applyTo(style, writingMode, paragraph.getParagraphFormat().isSuppressAutoHyphens());
        ListStyleWriter.writeListProperties(style, paragraph, this.styleContext, this.resources, paragraphFormat, false, last);
        this.applyStyle(style);
    }

    /**
     * Drops the newest depth entry. The stack must hold at least one entry.
     */
    final void popDepth() {
        this.depthStack.getCount();
        this.depthStack.removeAt(this.depthStack.getCount() - 1);
    }

    final void writeFormula(final Paragraph2 paragraph) throws Exception {
        final double width = paragraph.getFrameFormat().getFrameSpec().getSize();
        String text = null;
        ShapeNode5 shape;
        // Text is measured only for a paragraph with a picture and a positive frame width;
        // otherwise null is passed on.
        if ((shape = ShapeSpacing.forParagraph(paragraph).getPicture()) != null && width > 0.0) {
            text = this.formulaWriter.measureText(shape, width);
        }
        this.applyStyle(ListStyleWriter.buildListStyle(this.saveOptions, paragraph, text));
    }

    final void writeCell(final FieldBegin cell, final double width, final boolean flag) throws Exception {
        this.addCellClass(cell);
        this.applyStyle(NodeHelper.createCellStyle(cell, width, this.saveOptions.getMinPageWidth(), flag, this.saveOptions.isFullDocument()));
    }

    final void writeRow(final LayoutState2 row) {
        final CssStyle2 style = NodeHelper.createRowStyle(row);
        if (this.saveOptions.isFullDocument()) {
            // Both extra properties are written only for full-document output: height rule 1 maps
            // to exactly, and rows that may not break across pages get page-break-inside avoid.
            if (row.getParent().getRowFormat().getHeightRule() == 1) {
                style.setProperty("-aw-height-rule", "exactly");
            }
            if (!row.getParent().getRowFormat().isBreakAcrossPages()) {
                style.setProperty("page-break-inside", "avoid");
            }
        }
        this.applyStyle(style);
    }

    final void writeShape(final ShapeInfo shape, final boolean b, final boolean b2) {
        this.applyStyle(NodeHelper.createShapeStyle(shape, this.saveOptions.getMinPageWidth(), b, this.saveOptions.isFullDocument(), b2));
    }

    final void writeHeader() throws Exception {
        final CssStyle2 style = new CssStyle2();
        if (this.document.getBackgroundShape() != null) {
            final ShapeNode5 shape = this.document.getBackgroundShape();
            style.mergeFrom(NodeHelper.createShapeStyle(shape, this.formulaWriter));
        }
        // Default style properties are added only in CSS mode 0.
        if (this.saveOptions.getCssMode() == 0) {
            this.addDefaultStyle(style);
        }
        this.applyStyle(style);
    }

    final void writeTabStop(final LengthValue tab, final double width, final TextFont run, final String fontName, final int offset) throws Exception {
        final CssStyle2 style = new CssStyle2();
        if (run != null) {
            // Run style uses start 3 and the given offset; the paint stack is not passed.
            TextStyleBuilder.appendRunStyle(style, run, 3, offset, this.styleContext, null, this.saveOptions.isFullDocument());
        }
        // The tab becomes an inline block of the given width, with text-indent 0.
        style.setProperty("display", "inline-block");
        style.setLength("width", width, 4);
        style.setLength("text-indent", 0.0, 4);
        // Tab stops flagged as raw values get no alignment, position or leader properties, and a
        // leader is added only when nonzero.
        if (this.saveOptions.isFullDocument() && !tab.isRawValue()) {
            style.setProperty("-aw-tabstop-align", StyleValues.toTabAlignment(tab.getKind()));
            style.setLength("-aw-tabstop-pos", tab.getPoints(), 4);
            if (tab.getExtra() != 0) {
                style.setProperty("-aw-tabstop-leader", StyleValues.toTabLeader(tab.getExtra()));
            }
        }
        if (this.saveOptions.isFullDocument() && StringUtils.hasText(fontName)) {
            style.setStringProperty("-aw-font-family", fontName);
        }
        this.applyStyle(style);
    }

    final void writeCss(final CssStyle2 style) {
        this.applyStyle(style);
    }

    final CssStyle2 buildParagraphStyle(final Paragraph2 paragraph, final PageBreakBox box, final int offset) throws Exception {
        paragraph.getDocument();
        final Measure measure = new Measure(0.0);
        final Measure measure2 = new Measure(0.0);
        final BooleanFlag flag = new BooleanFlag(false);
        // Only the second measured extent feeds the style.
        paragraph.measureExtents(measure, measure2, flag);
        measure.getValue();
        final double value2 = measure2.getValue();
        flag.getValue();
        final ParagraphFormat5 paragraphFormat = new ParagraphFormat5(box, this.document.getStyleSheet());
        // Both sibling matches are passed to the style builder with the writing mode.
        final boolean matchesPrevSibling = ParagraphStyleBuilder.matchesPrevSibling(paragraph);
        final boolean matchesNextSibling = ParagraphStyleBuilder.matchesNextSibling(paragraph);
        final CssStyle2 style;
        return style = ParagraphStyleBuilder.buildStyle(paragraph, paragraphFormat, value2, offset, matchesPrevSibling, matchesNextSibling, CssValueConverter.getWritingMode(paragraph), this.saveOptions.isFullDocument());
    }

    final void addParagraphClass(final Paragraph2 paragraph) {
        this.context.getFontContext().getWriter().getAttributes().resetAttribute("class");
        if (!this.cssClassNames.isEnabled()) {
            return;
        }
        final int headingLevel;
        // Heading levels 0 through 6 get no class; any other level is passed to nameOf.
        if ((headingLevel = paragraph.getAttributes().getHeadingLevel()) >= 0 && headingLevel <= 6) {
            return;
        }
        this.addClass(this.cssClassNames.nameOf(headingLevel));
    }

    private void addClass(final String s) {
        if (StringUtils.hasText(s)) {
            this.context.getFontContext().writeAttribute("class", this.cssClassNames.toClassName(s));
        }
    }

    private void addBlockClass(final TextFont run) {
        this.context.getFontContext().getWriter().getAttributes().resetAttribute("class");
        if (!this.cssClassNames.isEnabled()) {
            return;
        }
        final int styleKey;
        // Style key 10 gets no class.
        if ((styleKey = run.getStyleKey()) == 10) {
            return;
        }
        this.addClass(this.cssClassNames.nameOf(styleKey));
    }

    private void addCellClass(final FieldBegin cell) {
        this.context.getFontContext().getWriter().getAttributes().resetAttribute("class");
        if (!this.cssClassNames.isEnabled()) {
            return;
        }
        // Cell classes are written only for full-document output, and never for style index 11.
        if (!this.saveOptions.isFullDocument()) {
            return;
        }
        final int styleIndex;
        if ((styleIndex = cell.getStyle().getStyleIndex()) == 11) {
            return;
        }
        this.addClass(this.cssClassNames.nameOf(cell.getStyle().getStyleIndex()));
    }

    private void applyStyle(final CssStyle2 style) {
        // The style attribute is cleared both before and after build, which receives the writer.
        // An empty declaration set leaves no style attribute at all.
        this.context.getFontContext().getWriter().getAttributes().resetAttribute("style");
        final StyleDeclarations styleDeclarations = (this.styleBuilder != null) ? this.styleBuilder.build(this.context.getFontContext().getWriter(), style) : style.toDeclarations();
        this.context.getFontContext().getWriter().getAttributes().resetAttribute("style");
        if (styleDeclarations.getCount() != 0) {
            this.context.getFontContext().writeStyle(styleDeclarations);
        }
    }

    private void applyWritingMode(final LayoutTarget target, final CssStyle2 style, final boolean b) {
        final int writingModeFlag;
        // Writing-mode properties are written, with the -ms, -webkit and -moz variants, only when
        // the flag is nonzero and output is not finalized. In writeSection the margin flag also
        // requires finalized output, so there the two branches never apply together.
        if ((writingModeFlag = CssValueConverter.toWritingModeFlag(target.getWritingModeValue())) != 0 && !this.saveOptions.isFinalized()) {
            final String writingModeName = CssValueConverter.toWritingModeName(writingModeFlag);
            style.setProperty("writing-mode", writingModeName);
            style.setProperty("-ms-writing-mode", CssValueConverter.toLayoutModeName(writingModeFlag));
            style.setProperty("-webkit-writing-mode", writingModeName);
            style.setProperty("-moz-writing-mode", writingModeName);
        }
        if (b) {
            CssValueConverter.applyMargins(target.getMargins(), style);
        }
    }

    private void addDefaultStyle(final CssStyle2 style) throws Exception {
        // Reads the style at index 0, filling paragraph props with mask 65 and character props
        // with mask 33.
        final Style styleByIndex = this.document.getStyleSheet().getStyleByIndex(0, true);
        final PageBreakBox box = new PageBreakBox();
        styleByIndex.applyParagraphProps(box, 65);
        final AttributeMap attributes = new AttributeMap();
        styleByIndex.applyCharacterProps(attributes, 33);
        final CssStyle2 defaults = NodeHelper.createBoxStyle(box, true, this.saveOptions.isFullDocument());
        NodeHelper.applyCharacterStyle(attributes, defaults, true, this.styleContext, this.resources, this.document.getParagraphs(), this.saveOptions.isFullDocument());
        final StyleDeclarations declarations = defaults.toDeclarations();
        final ItemList8 itemList = new ItemList8();
        final String[] names;
        final String[] inherited = names = new String[] { "text-align", "font-family", "font-size", "font-weight", "font-style", "line-height", "widows", "orphans", "color" };
        // Copies only these nine properties, in this order, and skips any the defaults do not
        // declare.
        for (int i = 0; i < 9; ++i) {
            itemList.addIfNotNull(declarations.getEntry(inherited[i]));
        }
        for (final CssDeclaration value : itemList) {
            style.add(value);
        }
    }
}
