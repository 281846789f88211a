/*
 * Converts the shapes of a document model before they are written. convert stores the writer,
 * creates a fresh textbox chain resolver and styles the document's background shape. After that,
 * convertShape and convertOther are called for each node, and handleEmptyShape and handleOtherNode
 * flush the writer for fill kind 0. Fill kind 0 goes through convertLeaf to the writer, while
 * other kinds run the fixed fix-up chain in convertGeneric. finish and runLayout resolve textbox
 * links, finish layout, renumber shapes and merge textbox contents. The signature id list, the
 * vertical-textbox flag and the page context's node maps are shared across calls, so convert must
 * come first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BlobPacker;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.OcxStorage;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

 final class ShapeConverter2
 {
    private NodeTransformer chartConverter;
    private NodeVisitor3 chartOptions;
    private LayoutWriter layoutWriter;
    /**
     * Owner ids already seen on signature lines. A repeat is given a fresh id in convertShape,
     * which keeps ids unique across every shape this instance converts.
     */
    private NodeArrayList<ArchiveOptions2> seenSignatureIds = new NodeArrayList<ArchiveOptions2>();
    private PageContext context;
     /**
      * Option bits from the constructor. Only bit 0x400 is ever tested, through hasFlag.
      */
     private int flags;
    private ShapeLinker drawingHelper;
    private ImageDeduplicator anchorTracker;
    /**
     * Set by convert. convertLeaf and finishShape write to it, so neither works before convert has
     * run.
     */
    private Writer2 writer;
    /**
     * Replaced on every convert call. convertLeaf adds fill kind 0 shapes to it, and finish calls
     * resolveLinks on it.
     */
    private TextboxChainResolver textboxLayout;
    /**
     * Turns true once a shape with a level and non-zero format flags is seen. It is never reset,
     * and processTextboxes reads it to decide on a save-format warning.
     */
    private boolean hasVerticalTextbox;
    
    /**
     * The linker and the image deduplicator are built here, so they persist across convert calls,
     * unlike the textbox resolver.
     */
    ShapeConverter2(final PageContext context, final int flags, final LayoutWriter layoutWriter, final NodeTransformer chartConverter, final NodeVisitor3 chartOptions) {
        this.context = context;
        this.flags = flags;
        this.layoutWriter = layoutWriter;
        this.chartConverter = chartConverter;
        this.chartOptions = chartOptions;
        this.drawingHelper = new ShapeLinker(context);
        this.anchorTracker = new ImageDeduplicator();
    }
    
    /**
     * Only the background shape is converted here. Per-node work comes through convertShape and
     * convertOther afterwards.
     */
    final void convert(final DocumentModel document, final Writer2 writer) throws Exception {
        this.writer = writer;
        this.textboxLayout = new TextboxChainResolver();
        this.convertRoot(document);
    }
    
    /**
     * Returns at once when there is no background shape; otherwise the layout writer builds a
     * shape from it. The first style is applied before the shadow, line and level settings, so
     * those settings override whatever the style sets.
     */
    private void convertRoot(final DocumentModel documentModel) throws Exception {
        final ShapeNode5 backgroundShape;
        if ((backgroundShape = documentModel.getBackgroundShape()) == null) {
            return;
        }
        final ShapeNode5 shape = this.layoutWriter.createShape(documentModel, backgroundShape);
        shape.setGroupId(1025);
        if (shape.getFillKind() == 0 && ((StyleHolder2)shape.getContent()).getFirstStyle() != null) {
            ((StyleHolder2)shape.getContent()).getFirstStyle().applyTo(shape);
        }
        shape.setShadowVisible(true);
        shape.setLineWeightValue(0.0);
        shape.setLineVisible(false);
        shape.setGroupLevel(0);
    }
    
    /**
     * The font table is copied before textbox links are resolved and layout is finished.
     * textboxLayout must already exist from convert.
     */
    final void finish(final DocumentModel documentModel) throws Exception {
        this.layoutWriter.setFontTable(documentModel.getFontTable());
        this.textboxLayout.resolveLinks();
        this.layoutWriter.finishLayout();
    }
    
    /**
     * Returns 1 when the node ends early: it has no parent, or it was replaced by a DrawingML
     * chart. Returns 0 after leaf or generic conversion.
     */
    final int convertShape(final ShapeNode5 shapeNode5, final NestedStateTracker nestedStateTracker) throws Exception {
        if (shapeNode5.isConnector()) {
            applyRadioButton(shapeNode5);
        }
        clearEmptyData(shapeNode5);
        final DigitalSignature connectorInfo;
        // Example: two shapes carrying the same owner id. The first id is recorded; the second
        // shape gets ArchiveOptions2.newId(), and both ids are logged in format B, upper-cased.
        if ((connectorInfo = shapeNode5.getConnectorInfo()) != null) {
            if (this.seenSignatureIds.contains(connectorInfo.getOwnerId())) {
                final ArchiveOptions2 ownerId = connectorInfo.getOwnerId();
                connectorInfo.setOwnerId(ArchiveOptions2.newId());
                ConversionHelper.log(this.getLogSink(), 268435456, 4, "The value {0} of SignatureLine.Id is not unique and was replaced with {1}.", new Object[] { ownerId.format("B").toUpperCase(), connectorInfo.getOwnerId().format("B").toUpperCase() });
            }
            else {
                this.seenSignatureIds.add(connectorInfo.getOwnerId());
            }
            if (!connectorInfo.isSigned()) {
                connectorInfo.notifyChanged();
            }
        }
        ShapeLinker.clearSelfLink(shapeNode5);
        // Fill kind 0 skips embedded data, chart and child handling, and goes straight to the
        // writer.
        if (shapeNode5.getFillKind() == 0) {
            return this.convertLeaf(shapeNode5, nestedStateTracker);
        }
        this.storeEmbeddedData(shapeNode5);
        if (shapeNode5.getParentNode() == null) {
            return 1;
        }
        if (this.layoutWriter.shouldSkip(shapeNode5, nestedStateTracker.isAnyActive()) && shapeNode5.getParentNode() == null) {
            return 1;
        }
        // A chart shape is replaced only when it is top-level, the save options are a ShapeFill,
        // and the context's layout score is non-zero.
        if (isOdChartObject(shapeNode5) && this.isOdChart(shapeNode5)) {
            this.convertOdChart(shapeNode5);
            return 1;
        }
        // The default child is ensured before the generic conversion; the vertical-textbox check
        // runs last.
        addDefaultChild(shapeNode5);
        this.convertGeneric(shapeNode5, nestedStateTracker);
        this.checkVerticalTextbox(shapeNode5);
        return 0;
    }
    
    /**
     * The converted chart is put in the shape's place while the shape is still attached, and only
     * then is the original removed. Options are applied after the swap.
     */
    private void convertOdChart(final ShapeNode5 shapeNode5) throws Exception {
        final ShapeBase2 chart = this.chartConverter.convert(shapeNode5);
        ConversionHelper.replaceWith(chart, shapeNode5);
        shapeNode5.remove();
        this.addWarning(65536, 4, "Open Document Format chart will be converted to DrawingML.");
        chart.applyOptions(this.chartOptions);
    }
    
    private boolean isOdChart(final ShapeNode5 shapeNode5) {
        if (shapeNode5.isTopLevel() && this.context.saveOptions instanceof ShapeFill && this.context.computeLayoutScore() != 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Only logs a warning and never changes the shape. All five conditions must hold: RTF format,
     * source major version above 14, fill kind 0, inside a table cell, and not on top.
     */
    private void checkLayoutInCell(final ShapeBase2 shapeBase2) {
        if (this.context.isRtfFormat() && this.context.sourceDocument.getFormatInfo().getMajorVersion() > 14 && shapeBase2.getFillKind() == 0 && isLayoutInCellSet(shapeBase2) && !shapeBase2.isOnTop()) {
            this.addWarning(268435456, 17, "Value of the IsLayoutInCell property has no effect for DML shapes if a document is optimized for the version 2013 or higher.");
        }
    }
    
    /**
     * The control is taken directly or built from the embedded object's storage; if neither yields
     * one, the shape is left untouched. Otherwise the picture data becomes the RadioChecked or
     * RadioUnchecked resource, and the size is fixed at 20.25 by 18.
     */
    private static void applyRadioButton(final ShapeNode5 shapeNode5) throws Exception {
        final OleObjectData metadataObject;
        // radio button controls are drawn as a checked or unchecked image
        if ((metadataObject = shapeNode5.getMetadataObject()) != null && "5512d118-5cc6-11cf-8d67-00aa00bdce1d".equals(metadataObject.getFamilyName())) {
            RadioControl control;
            if ((control = ArchiveUtil.castTo(metadataObject, RadioControl.class)) == null) {
                final OleEmbeddedObject embedded;
                if ((embedded = ArchiveUtil.castTo(metadataObject, OleEmbeddedObject.class)) != null && embedded.getStorage() != null) {
                    control = (RadioControl)EmbeddedObject.create(embedded.getStorage());
                }
            }
            if (control == null) {
                return;
            }
            final byte[] image = (byte[])ControlFactory.getResources().get(control.isChecked() ? "RadioChecked" : "RadioUnchecked");
            shapeNode5.getChartContext().setData(image);
            shapeNode5.setWidth(20.25);
            shapeNode5.setHeight(18.0);
        }
    }
    
    /**
     * True only when the shape has a parent and its outermost parent is a Cell that sits in a
     * table.
     */
    private static boolean isLayoutInCellSet(final ShapeBase2 shapeBase2) {
        if (shapeBase2.getParentNode() != null) {
            final Cell cell;
            if ((cell = ArchiveUtil.castTo(shapeBase2.getOutermostParent(), Cell.class)) != null && cell.isInTable()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * For shape type 202, drops content whose chart context holds data while the shape style has
     * none.
     */
    private static void clearEmptyData(final ShapeNode5 shapeNode5) throws Exception {
        if (shapeNode5.getShapeType() == 202 && shapeNode5.getChartContext().isDataPresent() && shapeNode5.getShapeStyle().getData() == null) {
            shapeNode5.resetContent();
        }
    }
    
    /**
     * Only a type 100 shape that has no value under 343 and belongs to a Document2 qualifies. Its
     * load format must be special and its save format unsupported; it then gets its text
     * paragraphs stored under 343. The early returns keep an existing value from being
     * overwritten.
     */
    private void updateFlags(final ShapeBase2 shapeBase2) {
        if (shapeBase2.getShapeType() != 100) {
            return;
        }
        final Fingerprint[] fingerprints = (Fingerprint[])shapeBase2.getItemAt(343);
        final Document2 document = ArchiveUtil.castTo(shapeBase2.getDocument(), Document2.class);
        if (fingerprints != null) {
            return;
        }
        if (document == null) {
            return;
        }
        if (DocumentLoader4.isSpecialType(document.getLoadFormatCode()) && !this.isSaveFormatSupported()) {
            shapeBase2.set(343, ((ShapeNode5)shapeBase2).getTextParagraphs());
        }
    }
    
    /**
     * For shape type 20, snaps both endpoints stored under 325 to the corners of the local box.
     * Example: a 50 by 30 box with stored points (3, 0) and (-1, 7) becomes (50, 0) and (0, 30).
     */
    private static void fixLineEndpoints(final ShapeBase2 shapeBase2) {
        if (shapeBase2.getShapeType() != 20) {
            return;
        }
        final double[] lineEndpoints;
        if ((lineEndpoints = getLineEndpoints(shapeBase2, 0.0, 0.0, shapeBase2.getLocalWidth(), shapeBase2.getLocalHeight())).length == 0) {
            return;
        }
        shapeBase2.set(325, new Coordinate[] { new Coordinate(DoubleComparer.toFloat(lineEndpoints[0]), DoubleComparer.toFloat(lineEndpoints[1])), new Coordinate(DoubleComparer.toFloat(lineEndpoints[2]), DoubleComparer.toFloat(lineEndpoints[3])) });
    }
    
    /**
     * Returns an empty array when fewer than two coordinates are stored, which the caller treats
     * as nothing to do. Otherwise it returns x0, y0, x1, y1: each is the given width or height
     * when the stored value is positive, else 0.
     */
    private static double[] getLineEndpoints(final ShapeBase2 shapeBase2, final double left, final double top, final double width, final double height) {
        Coordinate[] array;
        if ((array = (Coordinate[])shapeBase2.getItemAt(325)) == null || array.length < 2) {
            return new double[0];
        }
        return new double[] { array[0].getX().getValue() > 0 ? width : 0.0, array[0].getY().getValue() > 0 ? height : 0.0, array[1].getX().getValue() > 0 ? width : 0.0, array[1].getY().getValue() > 0 ? height : 0.0 };
    }
    
    /**
     * Appends a new Cell unless the last non-blank child has node type 8 or 28. A node with no
     * non-blank child gets nothing.
     */
    private static void addDefaultChild(final CompositeNode compositeNode) {
        final Node2 lastNonBlankChild;
        if ((lastNonBlankChild = compositeNode.getLastNonBlankChild()) == null) {
            return;
        }
        if (lastNonBlankChild.getNodeType() != 8) {
            if (lastNonBlankChild.getNodeType() != 28) {
                compositeNode.addLast(new Cell(compositeNode.getDocument()));
            }
        }
    }
    
    /**
     * Flushes the writer only for fill kind 0; every branch returns 0.
     */
    final int handleEmptyShape(final ShapeNode5 shapeNode5) {
        if (shapeNode5.getFillKind() == 0) {
            return this.finishShape();
        }
        return 0;
    }
    
    /**
     * Fill kind 0 takes the leaf path. Otherwise a skipped parentless node returns 1, a node with
     * content goes through convertGeneric and returns 0, and an empty node is removed and returns
     * 1.
     */
    final int convertOther(final GraphicNode graphicNode, final NestedStateTracker nestedStateTracker) throws Exception {
        if (graphicNode.getFillKind() == 0) {
            return this.convertLeaf(graphicNode, nestedStateTracker);
        }
        if (this.layoutWriter.shouldSkip(graphicNode, nestedStateTracker.isAnyActive()) && graphicNode.getParentNode() == null) {
            return 1;
        }
        if (graphicNode.hasFirstContentNode()) {
            this.convertGeneric(graphicNode, nestedStateTracker);
            return 0;
        }
        graphicNode.remove();
        return 1;
    }
    
    /**
     * Ends a node the same way convertOther treats it: flush for fill kind 0, keep a node with
     * content, or remove an empty one and return 1.
     */
    final int handleOtherNode(final GraphicNode graphicNode) {
        if (graphicNode.getFillKind() == 0) {
            return this.finishShape();
        }
        if (graphicNode.hasFirstContentNode()) {
            return 0;
        }
        graphicNode.remove();
        return 1;
    }
    
    /**
     * Auto layout runs first, then the image-based size update, which is skipped for type 100 and
     * node type 17. Next comes registration with the linker, page context and image deduplicator,
     * then the attribute fix-ups. The chain ends with the floating-shape check against the current
     * nesting level.
     */
    private void convertGeneric(final ShapeBase2 shapeBase2, final NestedStateTracker nestedStateTracker) throws Exception {
        shapeBase2.applyAutoLayout();
        if (shapeBase2.getShapeType() != 100 && shapeBase2.getNodeType() != 17) {
            shapeBase2.updateSizeFromImage();
        }
        this.drawingHelper.addShape(shapeBase2, nestedStateTracker.isAnyActive());
        this.context.addNode(shapeBase2, nestedStateTracker);
        this.anchorTracker.process(shapeBase2);
        if (shapeBase2.isSpecialType()) {
            this.convertOleObject((ShapeNode5)shapeBase2);
        }
        // A type 100 shape with nothing under 326 gets an empty path command array there.
        if (shapeBase2.getShapeType() == 100 && shapeBase2.getAttributesMap().getAttribute(326) == null) {
            shapeBase2.getAttributesMap().setAttribute(326, new PathCommand[0]);
        }
        // With bit 0x400 set, one fixed color under keys 385 and 448 is turned to white.
        if (this.hasFlag(1024)) {
            resetPropertyIfDefault(shapeBase2.getAttributesMap(), 385);
            resetPropertyIfDefault(shapeBase2.getAttributesMap(), 448);
        }
        this.convertBlipData(shapeBase2);
        this.updateFlags(shapeBase2);
        fixLineEndpoints(shapeBase2);
        this.adjustFrameHeight(shapeBase2);
        this.handleFloatingShape(shapeBase2, nestedStateTracker.currentLevel());
    }
    
    /**
     * Writes 0.0 under 4130 only when all of these hold: non-zero fill kind, a top-level shape,
     * item 913 equal to 1, and a top that is a number. The save format must also be supported, or
     * bit 0x400 set.
     */
    private void adjustFrameHeight(final ShapeBase2 shapeBase2) {
        if (shapeBase2.getFillKind() != 0) {
            if (shapeBase2.isTopLevel()) {
                if (this.isSaveFormatSupported() || this.hasFlag(1024)) {
                    if (1 == (int)shapeBase2.getItemAt(913) && !DoubleComparer.isNaN(shapeBase2.getTop())) {
                        shapeBase2.set(4130, 0.0);
                    }
                }
            }
        }
    }
    
    /**
     * The OR-assignment keeps the flag true once set, and the lookup is skipped when it is already
     * true.
     */
    private void checkVerticalTextbox(final ShapeBase2 shapeBase2) {
        if (shapeBase2.hasLevel()) {
            if (!this.hasVerticalTextbox) {
                final ShapeNode5 shapeNode5;
                this.hasVerticalTextbox |= ((shapeNode5 = ArchiveUtil.castTo(shapeBase2, ShapeNode5.class)) != null && shapeNode5.getShapeFormat().getFlags() != 0);
            }
        }
    }
    
    /**
     * RTF with a positive layout score, or save format 60 or 61, hands the shape to
     * EmbeddedDataStore.save and stops there.
     */
    private void storeEmbeddedData(final ShapeNode5 shapeNode5) throws Exception {
        if (this.context.isRtfFormat() && this.context.computeLayoutScore() > 0 || this.context.saveOptions.getSaveFormat() == 60 || this.context.saveOptions.getSaveFormat() == 61) {
            EmbeddedDataStore.save(shapeNode5, this.getLogSink());
            return;
        }
        final byte[] data = EmbeddedDataStore.getBytes(shapeNode5);
        // When terminated data is required, non-empty bytes without a trailing zero are stored
        // under 780 as a copy one byte longer, so 3 bytes become 4.
        if (this.context.requiresTerminatedData() && data != null && data.length != 0) {
            // the stored bytes have to end with a zero byte
            if (data[data.length - 1] != 0) {
                shapeNode5.getAttributesMap().set(780, BlobPacker.copyOf(data, data.length + 1));
            }
        }
    }
    
    /**
     * Acts only on node type 18. Raw bytes stored directly under 4110 and 4111 are replaced by
     * their BlobCodec encoding, and chart data is encoded in place. With bit 0x400 set, a chart
     * that is not a plain node and not shape type 1 then has its content reset.
     */
    private void convertBlipData(final ShapeBase2 shapeBase2) throws Exception {
        if (shapeBase2.getNodeType() == 18) {
            final ShapeNode5 shapeNode5 = (ShapeNode5)shapeBase2;
            final int[] keys = { 4110, 4111 };
            for (int i = 0; i < 2; ++i) {
                final int key = keys[i];
                final byte[] data;
                if ((data = (byte[])shapeBase2.getDirectItem(key)) != null) {
                    shapeBase2.set(key, BlobCodec.encode(data));
                }
            }
            if (shapeNode5.isChartWithData()) {
                final byte[] encoded = BlobCodec.encode(shapeNode5.getChartContext().getData());
                shapeNode5.getChartContext().setData(encoded);
                if (this.hasFlag(1024) && shapeNode5.isNotPlainNode() && shapeNode5.getShapeType() != 1) {
                    shapeNode5.resetContent();
                }
            }
        }
    }
    
    private void convertOleObject(final ShapeNode5 shapeNode5) throws Exception {
        // An unlinked OpenDocument chart goes to the chart converter for every save format except
        // 60 and 61.
        if (isOdChartObject(shapeNode5) && !shapeNode5.getChartContext().isDataLinked() && this.context.saveOptions.getSaveFormat() != 60 && this.context.saveOptions.getSaveFormat() != 61) {
            this.chartConverter.process(shapeNode5);
        }
        if (this.context.saveOptions.isBreakOnPage()) {
            copyChartData(shapeNode5);
        }
        // Everything below runs only for legacy formats and for shapes that have a metadata
        // object.
        if (!this.context.isLegacyFormat()) {
            return;
        }
        final OleObjectData metadataObject;
        if ((metadataObject = shapeNode5.getMetadataObject()) == null) {
            return;
        }
        final String progId = shapeNode5.getSmartArtData().getDefaultDisplayName();
        final ArchiveOptions2 classId;
        // An unknown ProgId only logs a warning; its class id is still used below.
        if (ArchiveOptions2.isSameId(classId = new ArchiveOptions2(ClassIdParser.parse(progId)), ArchiveOptions2.UNKNOWN_ID)) {
            this.addWarning(16777216, 4, StringUtil.format("Unknown ProgId value '{0}'. This might cause inaccessible OLE embedding.", progId));
        }
        OcxStorage storage = null;
        final SpreadsheetPart spreadsheetPart;
        // A spreadsheet part becomes control storage unless the shape is a text frame, which gets
        // a warning instead. For other objects, the embedded storage is kept either way, and it
        // takes the ProgId's class id only when its own is unknown.
        if ((spreadsheetPart = ArchiveUtil.castTo(metadataObject, SpreadsheetPart.class)) != null) {
            if (shapeNode5.isTextFrame()) {
                this.addWarning(1, 10, "OOXML control is not supported in DOC and will be converted to image.");
            }
            else {
                storage = ControlFactory.create(shapeNode5.getSmartArtData().getDefaultDisplayName(), spreadsheetPart, shapeNode5.getSmartArtData().getClsid());
            }
        }
        else {
            final OleEmbeddedObject fontFile;
            if ((fontFile = metadataObject.getFontFile()) != null && ArchiveOptions2.isSameId((storage = fontFile.getStorage()).getClassId(), ArchiveOptions2.UNKNOWN_ID)) {
                storage.setClassId(classId);
            }
        }
        // The storage is always added to pendingMarks first. Kind 1 also adds it to
        // completedMarks, kind 3 sets hasHyphens, kind 2 adds nothing, and any other kind throws
        // IllegalStateException after the pending entry is already made.
        if (storage != null) {
            this.context.pendingMarks.put(ControlFactory.keyOf(metadataObject), storage);
            switch (shapeNode5.getShapeKind()) {
                case 1: {
                    this.context.completedMarks.put(ControlFactory.keyOf(metadataObject), storage);
                    break;
                }
                case 3: {
                    this.context.hasHyphens = true;
                    break;
                }
                case 2: {
                    break;
                }
                default: {
                    throw new IllegalStateException("Unexpected OLE object type.");
                }
            }
        }
    }
    
    private static boolean isOdChartObject(final ShapeNode5 shapeNode5) {
        if (shapeNode5.isSpecialType() && "opendocument.ChartDocument.1".equals(shapeNode5.getSmartArtData().getDefaultDisplayName())) {
            return true;
        }
        return false;
    }
    
    /**
     * For a connector with a storage reference, rewrites the storage's name record with a new
     * record that keeps only the old file name. If no record can be read, nothing changes.
     */
    private static void copyChartData(final ShapeNode5 shapeNode5) throws Exception {
        if (shapeNode5.isConnector() && shapeNode5.getSmartArtData().getStorageReference() != null) {
            final OcxStorage storage;
            final OcxNameRecord nameRecord;
            if ((nameRecord = OcxNameRecord.fromStorage(storage = shapeNode5.getSmartArtData().getStorageReference().getStorage())) != null) {
                final OcxNameRecord ocxNameRecord;
                (ocxNameRecord = new OcxNameRecord(nameRecord.getFileName())).writeStorage(storage);
            }
        }
    }
    
    /**
     * Layout type 0, and story types outside 2 to 5, are left alone. In those stories a warning is
     * logged. A fill kind 1 shape with horizontal or vertical anchor 1 is moved to the end of the
     * first section's story; any other shape is set to layout type 0.
     */
    private void handleFloatingShape(final ShapeBase2 shapeBase2, final int storyType) {
        if (shapeBase2.getLayoutType() == 0) {
            return;
        }
        switch (storyType) {
            default: {
                return;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                this.addWarning(268435456, 17, "Floating shape in unexpected story");
                final boolean anchored = shapeBase2.getHorizontalAnchor() == 1 || shapeBase2.getVerticalAnchor() == 1;
                if (shapeBase2.getFillKind() == 1 && anchored) {
                    final CompositeNode story;
                    if ((story = ArchiveUtil.castTo(shapeBase2.getDocument(), Document2.class).getSections().getFirst().getStory()) != null) {
                        story.addLast(shapeBase2);
                    }
                    return;
                }
                shapeBase2.setLayoutType(0);
            }
        }
    }
    
    /**
     * The shape is written before any layout work. Shapes that are not top-level stop after
     * textbox registration with 0. Top-level shapes are also placed, added to the page context
     * when they have a parent, and checked for the layout-in-cell warning.
     */
    private int convertLeaf(final ShapeBase2 shapeBase2, final NestedStateTracker nestedStateTracker) throws Exception {
        this.writer.write(shapeBase2);
        this.handleFloatingShape(shapeBase2, nestedStateTracker.currentLevel());
        shapeBase2.applyAutoLayout();
        applyFrameSize(shapeBase2);
        this.textboxLayout.addShape(shapeBase2);
        if (!shapeBase2.isTopLevel()) {
            return 0;
        }
        this.layoutWriter.place(shapeBase2);
        if (shapeBase2.getParentNode() != null) {
            this.context.addNode(shapeBase2, nestedStateTracker);
        }
        this.checkLayoutInCell(shapeBase2);
        return 0;
    }
    
    private int finishShape() {
        this.writer.flush();
        return 0;
    }
    
    /**
     * Top-level sizes pass through ArchiveUtil.toPoints; nested sizes are used as they are. A NaN
     * width or height leaves that geometry value unchanged, and shapes without a level are
     * skipped.
     */
    private static void applyFrameSize(final ShapeBase2 shapeBase2) {
        if (!shapeBase2.hasLevel()) {
            return;
        }
        final double width = shapeBase2.isTopLevel() ? ArchiveUtil.toPoints(shapeBase2.getWidth()) : shapeBase2.getWidth();
        final double height = shapeBase2.isTopLevel() ? ArchiveUtil.toPoints(shapeBase2.getHeight()) : shapeBase2.getHeight();
        final ShapeGeometry geometry = shapeBase2.getContent().getGeometry();
        if (!DoubleComparer.isNaN(width)) {
            geometry.setWidth(width);
        }
        if (!DoubleComparer.isNaN(height)) {
            geometry.setHeight(height);
        }
    }
    
    /**
     * Walks the context's sorted indexes. A name seen twice marks the context dirty, and the map
     * keeps the first shape with that name. For each shape isRootShape accepts, an empty Cell is
     * added when it has no children, and each ancestor reached through row indexes that has
     * children moves its fitting nodes into the shape's last composite child.
     */
    private void processTextboxes() {
        final HashMap<String, ShapeBase2> hashMap = new HashMap<String, ShapeBase2>();
        for (final int index : this.context.sortedIndexes) {
            final ShapeBase2 shape;
            if (!StringUtils.isNullOrEmpty((shape = this.getShapeById(index)).getName())) {
                if (hashMap.containsKey(shape.getName())) {
                    this.context.isDirty = true;
                }
                else {
                    hashMap.put(shape.getName(), shape);
                }
            }
            if (this.isRootShape(shape)) {
                if (shape.createNodeList(0, false).getCount() == 0) {
                    shape.appendNode(new Cell(this.context.sourceDocument));
                }
                for (ShapeBase2 shapeBase2 = this.getParentShape(shape); shapeBase2 != null; shapeBase2 = this.getParentShape(shapeBase2)) {
                    if (shapeBase2.createNodeList(0, false).getCount() > 0) {
                        moveMatchingNodes(shapeBase2, findCompositeChild(shape));
                    }
                }
            }
        }
        // Save formats 10 and 11 get one warning, format 31 another, and any other format none.
        if (this.hasVerticalTextbox) {
            switch (this.context.saveOptions.getSaveFormat()) {
                case 10:
                case 11: {
                    this.addWarning(1, 4, "Textbox vertical alignment is compatible only with Word 2007.");
                    break;
                }
                case 31: {
                    this.addWarning(1, 4, StringUtil.format("Textbox vertical alignment is not supported in save format."));
                    break;
                }
            }
        }
    }
    
    private ShapeBase2 getShapeById(final int id) {
        return this.context.pendingNodes.get(id);
    }
    
    private ShapeBase2 getParentShape(final ShapeBase2 shapeBase2) {
        return this.getShapeById(shapeBase2.getRowIndex());
    }
    
    /**
     * Loops over an array taken before any node moves. A composite the target cannot hold is
     * flattened: its children are moved recursively, then the emptied node is removed. Any other
     * node moves only if the target can contain it; otherwise it stays where it is.
     */
    private static void moveMatchingNodes(final CompositeNode compositeNode, final CompositeNode compositeNode2) {
        for (final Node2 node : compositeNode.createNodeList(0, false).toArray()) {
            if (node.isComposite() && !compositeNode2.canContain(node)) {
                moveMatchingNodes((CompositeNode)node, compositeNode2);
                node.remove();
            }
            else {
                if (!compositeNode2.canContain(node)) {
                    continue;
                }
                compositeNode2.addLast(node);
            }
        }
    }
    
    /**
     * Returns the last composite child, or null when there is none.
     */
    private static CompositeNode findCompositeChild(final CompositeNode compositeNode) {
        Node2 node = null;
        final Iterator iterator = compositeNode.createNodeList(0, false).iterator();
        while (iterator.hasNext()) {
            final Node2 child;
            if ((child = (Node2)iterator.next()).isComposite()) {
                node = child;
            }
        }
        return (CompositeNode)node;
    }
    
    /**
     * False as soon as any listed shape's row index equals this shape's group id; true after a
     * full scan finds no match.
     */
    private boolean isRootShape(final ShapeBase2 shapeBase2) {
        for (final int index : this.context.sortedIndexes) {
            if (this.getShapeById(index).getRowIndex() == shapeBase2.getGroupId()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Tests bit 0x400, which is 1024, of the constructor flags. Every caller here passes 1024.
     */
    private boolean hasFlag(final int flag) {
        if ((this.flags & 0x400) == 0x400) {
            return true;
        }
        return false;
    }
    
    /**
     * Shapes are renumbered through the linker before processTextboxes reads the sorted indexes
     * and pending nodes.
     */
    final void runLayout() {
        this.drawingHelper.renumberShapes();
        this.processTextboxes();
    }
    
    /**
     * Only that one fixed ARGB color becomes white. A missing key or any other color is left as it
     * is.
     */
    private static void resetPropertyIfDefault(final LegendElement legendElement, final int key) {
        final DrColor2 drColor2 = DrColor2.fromArgb(239, 17, 0, 0);
        if (legendElement.hasAttribute(key) && DrColor2.sameArgb((DrColor2)legendElement.get(key), drColor2)) {
            legendElement.setAttribute(key, DrColor2.WHITE);
        }
    }
    
    /**
     * The warning is dropped when the document has no properties sink.
     */
    private void addWarning(final int source, final int type, final String message) {
        if (this.getLogSink() != null) {
            this.getLogSink().visit(new WarningInfo(source, type, message));
        }
    }
    
    private ShapeVisitor getLogSink() {
        return this.context.sourceDocument.getDocumentProperties();
    }
    
    /**
     * True for paged formats or save format 31, false for everything else.
     */
    private boolean isSaveFormatSupported() {
        if (!this.context.isPagedFormat() && this.context.saveOptions.getSaveFormat() != 31) {
            return false;
        }
        return true;
    }
}
