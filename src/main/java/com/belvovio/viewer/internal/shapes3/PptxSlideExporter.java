/*
 * Writes a single shape out as standalone slide XML and picks a reader for a source part by its
 * content type. exportShape handles auto shapes as a "p:sp" element, and tables and diagram groups
 * as a graphic frame. For auto shapes it first changes the live shape: it masks run text when the
 * text direction is not 1, resets run, field and paragraph formats to defaults or effective
 * values, swaps fill and line for their effective forms and drops the shape's own format. It
 * writes the shape, then puts every saved value back in a finally block. assignPartNames gives
 * each master, layout and slide a part name in the shared export context before anything is
 * written.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class PptxSlideExporter extends ChartXmlElementBase {
    /**
     * The five content types sit at index positions 0 to 4, and the switch in createShapeExporter
     * uses those positions, so reordering this list changes which reader each type gets.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap shapeContentTypes = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap("application/vnd.ms-office.DrsShape+xml",
            "application/vnd.ms-office.DrsE2oDoc+xml", "application/vnd.ms-office.DrsConnector+xml",
            "application/vnd.ms-office.DrsPicture+xml", "application/vnd.ms-office.DrsInk+xml");

    public PptxSlideExporter(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart part, SlideRenderContext context) {
        super(part, context);
    }

    public PptxSlideExporter(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart part, SlideExportContext context) {
        super(part, context);
    }

    /**
     * Calls prepare() before reading the source part's content type. An unknown type marks this
     * exporter dirty and returns null, so callers must check for null.
     */
    final com.belvovio.viewer.internal.c.a.s.c.elements.ChartGroup2 createShapeExporter(ObjectRegistry objectRegistry) {
        prepare();
        switch (shapeContentTypes.indexOf(getSourcePart().getContentType().getTextInternal())) {
            case 0:
                return new com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape3(getXmlReader());

            // Only this content type records the source part as the page source on the registry
            // before its reader is built.
            case 1:
                objectRegistry.setPageSource(getSourcePart());
                return new com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTree2(getXmlReader());

            case 2:
                return new com.belvovio.viewer.internal.c.a.s.c.elements.ConnectorShapes(getXmlReader());

            // Indexes 3 and 4 share the reader used for index 0.
            case 3:
            case 4:
                return new com.belvovio.viewer.internal.c.a.s.c.elements.GroupShape3(getXmlReader());

            default:
                markDirty();
                return null;
        }
    }

    /**
     * Returns true when XML was written and false when the shape is none of the three handled
     * kinds. The auto shape branch always returns or throws inside its try, so later code only
     * runs for other shapes.
     */
    final boolean exportShape(ShapeElement shape, RenderContext3 context) {
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(shape, AutoShape.class)) {
            AutoShape autoShape = (AutoShape) shape;
            // Text and formatting are replaced for export and restored in the finally block.
            com.belvovio.viewer.internal.c.a.connector.collections.ItemList<String> savedTexts = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<String>();
            // savedTexts and savedFormatStates get one entry per run across all paragraphs,
            // savedParagraphFormats one per paragraph, and savedFieldFormats one per run that has
            // a field. The restore loops rely on the same paragraph and run order to match them
            // up.
            com.belvovio.viewer.internal.c.a.connector.collections.ItemList<TextFormatState> savedFormatStates = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<TextFormatState>();
            com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ParagraphFormat2> savedFieldFormats = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ParagraphFormat2>();
            com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ParagraphFormat2> savedParagraphFormats = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ParagraphFormat2>();
            if (autoShape.getTextFrame() != null) {
                // Auto-fit type 1 resets the text provider's bounds before any text is touched.
                if (autoShape.getTextFrame().getLayoutSettings().getAutoFitType() == 1) {
                    ShapeLayoutHelper.resetBounds(((TextFrame) autoShape.getTextFrame()).textProvider);
                }
                // Masking applies only when the owner shape's text direction differs from 1;
                // otherwise the text is written unchanged.
                boolean maskText = autoShape.getOwnerShape().getFrameFormat().getTextDirection() != 1;
                Iterator<Paragraph2> paragraphIterator = autoShape.getTextFrame().getParagraphs().getIterator();
                try {
                    while (paragraphIterator.hasNext()) {
                        Paragraph2 paragraph = paragraphIterator.next();
                        Iterator<TextPortion> portionIterator = paragraph.getRuns().getIterator();
                        try {
                            while (portionIterator.hasNext()) {
                                TextPortion textPortion = portionIterator.next();
                                // The original text is saved for every run, masked or not, so the
                                // restore can always index by run position.
                                savedTexts.addItem(textPortion.getDisplayText());
                                if (maskText) {
                                    MutableString mutableString = new MutableString();
                                    String displayText = textPortion.getDisplayText();
                                    // Each character becomes a space if normalizing it leaves it
                                    // unchanged, otherwise an underscore, so the masked text keeps
                                    // the original length; a two-character run whose characters
                                    // both survive normalization becomes two spaces.
                                    for (int i = 0; i < displayText.length(); i++) {
                                        if (StringUtil.equals(StringUtil.normalize(CharUtils.CharToString(displayText.charAt(i))), CharUtils.CharToString(displayText.charAt(i)))) {
                                            mutableString.appendChar(' ');
                                        } else {
                                            mutableString.appendChar('_');
                                        }
                                    }
                                    textPortion.setText(mutableString.toString());
                                }
                                // The run's format state is saved before it is replaced with the
                                // default text style.
                                savedFormatStates.addItem(textPortion.getFormatInternal().getFormatState());
                                textPortion.getFormatInternal().setFormat((TextStyle) textPortion.getFormatInternal().getDefaultTextStyle());
                                if (textPortion.hasField()) {
                                    ParagraphStyle style = (ParagraphStyle) ((HeaderFooter) textPortion.getField()).getSettings().getStyle();
                                    // A copy of the field's style is taken before its effective
                                    // data is written back into it.
                                    savedFieldFormats.addItem(style.copyFormat());
                                    style.setEffectiveData(style.getOrCreateEffective());
                                    style.getSpacingFormat().endWrite();
                                }
                            }
                        } finally {
                            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(portionIterator, Disposable.class)) {
                                ((Disposable) portionIterator).dispose();
                            }
                        }
                        // The paragraph format is copied before setEffectiveData overwrites it,
                        // and that copy is what the restore prepends later.
                        savedParagraphFormats.addItem(paragraph.getFormatInternal().copyFormat());
                        paragraph.getFormatInternal().setEffectiveData(paragraph.getFormatInternal().getOrCreateEffective());
                        paragraph.getFormatInternal().getSpacingFormat().endWrite();
                    }
                } finally {
                    if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(paragraphIterator, Disposable.class)) {
                        ((Disposable) paragraphIterator).dispose();
                    }
                }
                // Notifies the shape once, after all runs and paragraphs have been changed.
                autoShape.notifyUpdate();
            }
            // Snapshots of fill and line are taken before either may be replaced below, and the
            // finally block copies them back.
            FillFormat3 savedFill = ((FillFormat3) autoShape.getTextStyle()).copy();
            LineFormat4 savedLine = ((LineFormat4) autoShape.getEffects()).cloneFormat();
            EffectiveFillData textLayout = autoShape.getTextLayout();
            // Because && binds tighter than ||, the fill is replaced when there is a format
            // without an override, or no format with opacity -1, or any opacity above 2. For
            // example, no format and opacity 3 gives a replacement.
            if (autoShape.getFormat() != null && !autoShape.hasOverride() || autoShape.getFormat() == null && autoShape.getTextStyle().getOpacity() == -1 || autoShape.getTextStyle().getOpacity() > 2) {
                FillFormat3 fillFormat3 = new FillFormat3(autoShape);
                fillFormat3.applyFormat(textLayout);
                ((FillFormat3) autoShape.getTextStyle()).copyFrom(fillFormat3);
            }
            EffectiveLineData lineData = autoShape.getLineData();
            // The line is replaced whenever a format exists, or the line's fill opacity is -1 or
            // above 2, regardless of any override.
            if (autoShape.getFormat() != null || autoShape.getEffects().getFillFormat().getOpacity() == -1 || autoShape.getEffects().getFillFormat().getOpacity() > 2) {
                LineFormat4 lineFormat4 = new LineFormat4(autoShape);
                lineFormat4.assignEffective(lineData);
                ((LineFormat4) autoShape.getEffects()).assignFormat(lineFormat4);
            }
            ShapeProperties4 savedFormat = null;
            // The shape's own format is copied and removed for the write, then recreated and
            // reassigned from this copy in the finally block.
            if (autoShape.getFormat() != null) {
                savedFormat = ((ShapeProperties4) autoShape.getFormat()).copy();
                autoShape.resetFormat();
            }
            try {
                beginWrite();
                com.belvovio.viewer.internal.c.a.s.c.elements.SlideShape slideShape = new com.belvovio.viewer.internal.c.a.s.c.elements.SlideShape();
                // A first-paragraph font size of exactly 11.0 is set to NaN before writing.
                if (autoShape.getTextFrame() != null && autoShape.getTextFrame().getParagraphs().getCount() > 0
                        && autoShape.getTextFrame().getParagraphs().getItem(0).getParagraphFormat().getFont().getSize() == 11.0f) {
                    autoShape.getTextFrame().getParagraphs().getItem(0).getParagraphFormat().getFont().setSize(Float.NaN);
                }
                // Makes sure every master, layout and slide already has a part name in the context
                // before the shape is styled and written.
                assignPartNames(context.getViewport());
                ShapeStyler.applyShapeProperties(autoShape, slideShape, context, null);
                // The shape is written with prefix "p" and element name "sp".
                slideShape.writeTo("p", getXmlWriter(), "sp");
                endWrite();
                return true;
            } finally {
                if (autoShape.getTextFrame() != null) {
                    // portionIndex runs across all paragraphs, matching how savedTexts and
                    // savedFormatStates were filled. paragraphIndex matches savedParagraphFormats.
                    int portionIndex = 0;
                    int paragraphIndex = 0;
                    Iterator<Paragraph2> paragraphIterator = autoShape.getTextFrame().getParagraphs().getIterator();
                    try {
                        while (paragraphIterator.hasNext()) {
                            Paragraph2 paragraph = paragraphIterator.next();
                            Iterator<TextPortion> portionIterator = paragraph.getRuns().getIterator();
                            try {
                                while (portionIterator.hasNext()) {
                                    TextPortion textPortion = portionIterator.next();
                                    textPortion.setText(savedTexts.get_Item(portionIndex));
                                    // The current format state is cleared first so restoring the
                                    // saved state does not mix with the default style set for
                                    // export.
                                    textPortion.getFormatInternal().clearFormatState();
                                    textPortion.getFormatInternal().restoreFormatState(savedFormatStates.get_Item(portionIndex));
                                    if (textPortion.hasField()) {
                                        ParagraphStyle paragraphStyle = (ParagraphStyle) ((HeaderFooter) textPortion.getField()).getSettings().getStyle();
                                        paragraphStyle.clearLevelIfSet();
                                        // Field formats are used from the front of the list and
                                        // removed, in the same order they were saved, so no
                                        // separate index is needed.
                                        paragraphStyle.prependItem(savedFieldFormats.get_Item(0));
                                        savedFieldFormats.removeAt(0);
                                    }
                                    portionIndex++;
                                }
                            } finally {
                                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(portionIterator, Disposable.class)) {
                                    ((Disposable) portionIterator).dispose();
                                }
                            }
                            // Clears the paragraph format's level before the saved copy is
                            // prepended back.
                            paragraph.getFormatInternal().clearLevelIfSet();
                            paragraph.getFormatInternal().prependItem(savedParagraphFormats.get_Item(paragraphIndex));
                            paragraphIndex++;
                        }
                    } finally {
                        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(paragraphIterator, Disposable.class)) {
                            ((Disposable) paragraphIterator).dispose();
                        }
                    }
                    // Notifies the shape again so it picks up the restored text and formats.
                    autoShape.notifyUpdate();
                }
                ((FillFormat3) autoShape.getTextStyle()).copyFrom(savedFill);
                ((LineFormat4) autoShape.getEffects()).assignFormat(savedLine);
                // savedFormat is non-null only if the shape had a format before export, so a shape
                // that had none stays without one.
                if (savedFormat != null) {
                    autoShape.createFormat();
                    ((ShapeProperties4) autoShape.getFormat()).assign(savedFormat);
                }
            }
        }
        // Reaching this line means the shape was not an auto shape; anything other than a table or
        // diagram group produces no output.
        if (!com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(shape, Table2.class) && !com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(shape, GroupWrapper.class)) {
            return false;
        }
        beginWrite();
        com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame graphicFrame = new com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame();
        // Part names are assigned here too, because graphic frames skip the auto shape path.
        assignPartNames(context.getViewport());
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(shape, Table2.class)) {
            graphicFrame.getGraphicData().getGraphicUri().setValue("http://schemas.openxmlformats.org/drawingml/2006/table");
            // The table is written into the frame with the viewport's export context.
            TableWriter.writeTable((Table2) shape, graphicFrame, context.getViewport());
        }
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(shape, GroupWrapper.class)) {
            graphicFrame.getGraphicData().getGraphicUri().setValue("http://schemas.openxmlformats.org/drawingml/2006/diagram");
            DiagramPackager.saveDiagram((GroupWrapper) shape, graphicFrame, context);
            // Only diagram frames get their non-visual id from the shape's creation ticks.
            graphicFrame.getNonVisualProps().getCNvPr().setId(shape.getCreatedTicks());
        }
        // The frame is written with prefix "p" under the element name "E2oFrame", between the
        // beginWrite and endWrite calls.
        graphicFrame.writeTo("p", getXmlWriter(), "E2oFrame");
        endWrite();
        return true;
    }

    /**
     * Masters, layouts and slides each draw their numbers from a separate counter on the context.
     * Items already present in the file name map are skipped, so repeated calls keep existing
     * names and do not call the counter for them.
     */
    private void assignPartNames(SlideExportContext context) {
        Iterator<MasterSlide> masterIterator = context.getPresentation().getMasterSlides().getIterator();
        try {
            while (masterIterator.hasNext()) {
                MasterSlide masterSlide = masterIterator.next();
                if (!context.getFileNames().containsKey(masterSlide)) {
                    // A counter value of 3 gives the name "/ppt/slideMasters/slideMaster3.xml".
                    context.getFileNames().addItem(masterSlide, StringUtil.concat("/ppt/slideMasters/slideMaster", IntUtils.toStringInvariant(context.nextRowId()), ".xml"));
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(masterIterator, Disposable.class)) {
                ((Disposable) masterIterator).dispose();
            }
        }
        Iterator<Slide2> layoutIterator = context.getPresentation().getLayouts().getIterator();
        try {
            while (layoutIterator.hasNext()) {
                Slide2 layout = layoutIterator.next();
                if (!context.getFileNames().containsKey(layout)) {
                    // Layout names use nextParagraphId, a counter separate from the masters'
                    // counter.
                    context.getFileNames().addItem(layout, StringUtil.concat("/ppt/slideLayouts/slideLayout", IntUtils.toStringInvariant(context.nextParagraphId()), ".xml"));
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(layoutIterator, Disposable.class)) {
                ((Disposable) layoutIterator).dispose();
            }
        }
        Iterator<Slide3> slideIterator = context.getPresentation().getSlides().getIterator();
        try {
            while (slideIterator.hasNext()) {
                Slide3 slide = slideIterator.next();
                if (!context.getFileNames().containsKey(slide)) {
                    // Slide names use nextBorderId, so slide numbers do not depend on how many
                    // masters or layouts were named.
                    context.getFileNames().addItem(slide, StringUtil.concat("/ppt/slides/slide", IntUtils.toStringInvariant(context.nextBorderId()), ".xml"));
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(slideIterator, Disposable.class)) {
                ((Disposable) slideIterator).dispose();
            }
        }
    }
}
