/*
 * Keeps the ordered list of drawing shapes for one host object and creates, copies, removes and
 * renumbers those shapes. New shapes go through registerShape or addWithData. These give the shape
 * the next id from idCounter, record it in the ShapeRecord store and append it to the inherited
 * items list. Most creation paths also list pictures, text shapes, lines, items, charts and
 * comments on the worksheet when the host is not a Chart. Removal runs through removeAndCleanup,
 * which detaches the shape from its group, renumbers position references in other shapes, drops
 * sheet-level entries and frees images no sheet still uses.
 */
package com.belvovio.viewer.internal.spreadsheet.core.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.imaging.codec.PngWriter;
import com.belvovio.viewer.internal.util.StreamUtils;
import com.belvovio.viewer.internal.pdf.content.ImageMetricsReader;
import com.belvovio.viewer.internal.pdf.content.ScaledRectangle;
import com.belvovio.viewer.internal.spreadsheet.core.shapes.system.lang.TypeCast;
import com.belvovio.viewer.internal.spreadsheet.core.shapes.system.lang.collections.ListHelper;
import com.belvovio.viewer.internal.spreadsheet.core.shapes.system.lang.io.ByteStream;
import com.belvovio.viewer.internal.spreadsheet.core.shapes.system.lang.io.DataStream;

import java.util.ArrayList;

/**
 * Relies on the inherited items list and getCount. A shape's position in items is what the
 * IntBounds start and end fields of other shapes refer to, so inserts and removals that go through
 * adjustIdRange or shiftReferences keep those fields in step.
 */
public class FlyThroughFill extends ItemList6 {
    private final RenderContext2 document;
    private final Worksheet2 sheetData;
    /**
     * Drives the bookkeeping. A Chart host makes many add and copy paths skip the worksheet's own
     * lists, and only a Worksheet2 host has those lists updated on removal.
     */
    private final Object host;
    /**
     * Holds the last id handed out. setIdCounter keeps it to 16 bits, and copyShape can raise it
     * to match a preserved source id.
     */
    private int idCounter;
    /**
     * Gets every newly numbered shape and any image data stored with it, and is told when the list
     * is cleared.
     */
    private final ShapeRecord store;
    /**
     * Copied by reference from the source in copyFrom in every copy mode.
     */
    byte[] content = null;
    /**
     * Copied from the source only on a full copy.
     */
    String name;


    ArrayList getChildGroups() {
        return childGroups;
    }

    void setChildGroups(ArrayList childGroups) {
        this.childGroups = childGroups;
    }

    /**
     * Shared by reference with the source in copyFrom when this list was empty and sharing is
     * allowed, so both owners then see the same list object.
     */
    private ArrayList childGroups = null;

    FlyThroughFill(RenderContext2 document, Worksheet2 sheetData, AttributeHolder drawingContext, Object host, int row) {
        this.host = host;
        this.document = document;
        this.sheetData = sheetData;
        // A row of -1 means no row is given, and the container builds the record itself; any other
        // value makes a record for that row.
        if (row == -1)
            this.store = drawingContext.createShapeRecord(this, drawingContext);
        else
            this.store = new ShapeRecord(this, drawingContext, row);
        // Ids start at zero, and registerShape and addWithData pre-increment, so the first shape
        // registered gets id 1.
        idCounter = 0;
    }

    /**
     * Maps 1, 3 and 19 to 2, 3 and 4, and anything else to 30. These pairs line up with
     * createByKind and createByType: kind 1 and type 2 both build a ShapeRecord3, 3 and 3 a
     * PivotRecord, and 19 and 4 a ContainerNode3. Other kinds give a LimitedBuffer, which
     * copyShape handles under type 30.
     */
    static int mapObjectType(int type) {
        switch (type) {
            case 1:
                return 2;
            case 3:
                return 3;
            case 19:
                return 4;
            default:
                return 30;
        }
    }

    /**
     * For each shape with a formula link, the source reference is released from the document's
     * formula context only when the link is counted more than once. ReferenceList.applyRows is
     * then called with 0 on the shape's font holder.
     */
    void unlinkAll() {
        for (Shape2 shape : (Iterable<Shape2>) this) {
            if (shape.formulaLink != null) {
                if (shape.linkSource != null && shape.formulaLink.getReferenceCount() > 1)
                    getDocument().getFormulaContext().release(shape.linkSource.getReference());
                ReferenceList.applyRows(getDocument(), shape.getFontHolder(), 0);
            }
            // Type 5 shapes are chart layers, which the LayerNode cast relies on. The chart behind
            // the layer updates its own formula references against the document's context.
            if (shape.getShapeType() == 5) {
                LayerNode layer = (LayerNode) shape;
                layer.getTargetInternal().updateReferences(getDocument().getFormulaContext());
            }
        }
    }

    /**
     * Same walk as unlinkAll, but each formula link is re-evaluated instead of released, and chart
     * layers redo their references the same way.
     */
    void refreshAll() {
        for (Shape2 shape : (Iterable<Shape2>) this) {
            if (shape.formulaLink != null)
                shape.formulaLink.refresh();
            if (shape.getShapeType() == 5) {
                LayerNode layer = (LayerNode) shape;
                layer.getTargetInternal().updateReferences(getDocument().getFormulaContext());
            }
        }
    }

    ShapeRecord getStore() {
        return store;
    }

    /**
     * The drawing context is not kept as a field here; it is always read back from the store's
     * container.
     */
    AttributeHolder getDrawingContext() {
        return store.getContainer();
    }

    /**
     * The index is a 0-based position in items, and an out-of-range value throws from the list.
     */
    public Shape2 shapeAt(int index) {
        return items.get(index);
    }

    /**
     * Lines cannot be added to a chart-hosted list: null is returned and nothing is registered.
     * Otherwise the line is positioned, given an id, appended and also listed on the worksheet.
     */
    public LineElement addLineElement(int topRow, int topColumn, int top, int left, int bottom, int right) {
        if (hasChartHost())
            return null;
        LineElement lineElement = new LineElement(this);
        lineElement.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(lineElement);
        sheetData.getLineElements().add(lineElement);
        return lineElement;
    }

    /**
     * Unlike lines, text shapes are created and registered even under a chart host; only the
     * worksheet's text-shape list is skipped then.
     */
    public TextShape addTextShape(int topRow, int topColumn, int top, int left, int bottom, int right) {
        TextShape textShape = new TextShape(this);
        textShape.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(textShape);
        if (!hasChartHost())
            sheetData.getTextShapes().add(textShape);
        return textShape;
    }

    /**
     * Returns null under a chart host, like addScrollBar and addLineElement. The worksheet keeps
     * no separate list of these.
     */
    public ScrollBarData addScrollBarData(int topRow, int topColumn, int top, int left, int bottom, int right) {
        if (hasChartHost())
            return null;
        ScrollBarData scrollBar = new ScrollBarData(this);
        scrollBar.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(scrollBar);
        return scrollBar;
    }

    public ScrollBar addScrollBar(int topRow, int topColumn, int top, int left, int bottom, int right) {
        if (hasChartHost())
            return null;
        ScrollBar scrollBar = new ScrollBar(this);
        scrollBar.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(scrollBar);
        return scrollBar;
    }

    /**
     * This and the add methods below follow one pattern: construct with this list as owner, set
     * the cell anchor, then register. None of them checks the host type.
     */
    public CheckboxField addCheckboxField(int topRow, int topColumn, int row, int col, int bottom, int right) {
        CheckboxField checkBox = new CheckboxField(this);
        checkBox.setPosition(topRow, topColumn, row, col, bottom, right);
        registerShape(checkBox);
        return checkBox;
    }

    public ControlShape addControlShape(int topRow, int topColumn, int top, int left, int bottom, int right) {
        ControlShape button = new ControlShape(this);
        button.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(button);
        return button;
    }

    public ComboBox addComboBox(int topRow, int topColumn, int top, int left, int bottom, int right) {
        ComboBox comboBox = new ComboBox(this);
        comboBox.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(comboBox);
        return comboBox;
    }

    /**
     * Before registration the freeform gets anchor mode 1 and default text formatting: 8-point
     * Tahoma with auto-size on. Text added later starts from those settings.
     */
    public PathElement addPathElement(int topRow, int topColumn, int top, int left, int bottom, int right) {
        PathElement freeform = new PathElement(this);
        freeform.getProperties().getAnchor().setMode(1);
        freeform.setPosition(topRow, topColumn, top, left, bottom, right);
        freeform.getFontHolder().getFont().setSize(8);
        freeform.getFontHolder().getFont().setName("Tahoma", false, 0);
        freeform.getFontHolder().getTextOptions().setAutoSize(true);
        registerShape(freeform);
        return freeform;
    }

    public Cell addCell(int topRow, int topColumn, int top, int left, int bottom, int right) {
        Cell cellShape = new Cell(this);
        cellShape.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(cellShape);
        return cellShape;
    }

    public HeaderFooterLayout addHeaderFooterLayout(int topRow, int topColumn, int top, int left, int bottom, int right) {
        HeaderFooterLayout headerFooterShape = new HeaderFooterLayout(this);
        headerFooterShape.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(headerFooterShape);
        return headerFooterShape;
    }

    public ShapeRecord3 addRecordShape(int topRow, int topColumn, int top, int left, int bottom, int right) {
        ShapeRecord3 commentShape = new ShapeRecord3(this);
        commentShape.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(commentShape);
        return commentShape;
    }

    public PivotRecord addPivotRecord(int topRow, int topColumn, int top, int left, int bottom, int right) {
        PivotRecord headerFooterViewShape = new PivotRecord(this);
        headerFooterViewShape.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(headerFooterViewShape);
        return headerFooterViewShape;
    }

    public ChartShape addChartShape(int topRow, int topColumn, int top, int left, int bottom, int right) {
        ChartShape autoShape = new ChartShape(this);
        autoShape.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(autoShape);
        return autoShape;
    }

    /**
     * Only types 1 and 8 are built; any other type returns null with nothing registered. For type
     * 8 with data, addWithData both stores the bytes and appends the shape, so registerShape is
     * not called again on that path. When autoAdjustShape is set and the image size is known, the
     * image's width and height replace right and bottom.
     */
    public Shape2 addBlockOfType(int shapeType, int topColumn, int leftRow, int bottom, int right, byte[] data, boolean autoAdjustShape) {
        Shape2 shape = null;
        switch (shapeType) {
            case 1:
                ChartShape chartShape = new ChartShape(this);
                shape = chartShape;
                registerShape(shape);
                break;
            case 8:
                OutputContext blockShape = new OutputContext(this);
                shape = blockShape;
                if (data != null) {
                    blockShape.setImageIndex(addWithData(blockShape, data));
                    ImageSize adjustedSize = blockShape.getImageSize();
                    if (autoAdjustShape && adjustedSize != null) {
                        right = adjustedSize.width;
                        bottom = adjustedSize.height;
                    }
                }
                else {
                    registerShape(shape);
                }
                sheetData.getOutputContexts().add(blockShape);
                break;
        }
        // The rectangle takes leftRow and topColumn first, then right and bottom. For example,
        // with autoAdjust and a 120 by 80 image, right becomes 120 and bottom 80.
        if (shape != null)
            shape.setRectangle(0, false, leftRow, topColumn, right, bottom);
        return shape;
    }

    /**
     * Builds an empty shape for a type code, registers it and sets its bounds. Codes with no case,
     * 5 among them, return null and leave the list unchanged. Codes 8 and 24 go through
     * addWithData so that image bytes reach the store with the id.
     */
    public Shape2 createShape(int shapeType, int placement, int left, int top, int right, int bottom, byte[] image) {
        Shape2 shape = null;
        switch (shapeType) {
            case 0:
                ContainerNode2 groupShape = new ContainerNode2(this);
                shape = groupShape;
                registerShape(shape);
                break;
            case 1:
                ChartShape chartShape = new ChartShape(this);
                shape = chartShape;
                registerShape(shape);
                break;
            case 2:
                ShapeRecord3 frameShape = new ShapeRecord3(this);
                shape = frameShape;
                registerShape(shape);
                break;
            case 3:
                PivotRecord anchorShieldShape = new PivotRecord(this);
                shape = anchorShieldShape;
                registerShape(shape);
                break;
            case 4:
                ContainerNode3 header = new ContainerNode3(this);
                shape = header;
                registerShape(shape);
                break;
            case 6:
                TextShape textShape = new TextShape(this);
                shape = textShape;
                registerShape(shape);
                break;
            case 7:
                Cell cell = new Cell(this);
                shape = cell;
                registerShape(shape);
                break;
            case 8:
                OutputContext blockShape = new OutputContext(this);
                shape = blockShape;
                // Without image bytes the picture is registered like any other shape, so it gets
                // an id but no stored image data.
                if (image != null) {
                    blockShape.setImageIndex(addWithData(blockShape, image));
                } else {
                    registerShape(shape);
                }
                break;
            case 11:
                shape = new LineElement(this);
                registerShape(shape);
                break;
            case 12:
                shape = new CheckboxField(this);
                registerShape(shape);
                break;
            case 14:
                shape = new HeaderFooterLayout(this);
                registerShape(shape);
                break;
            case 16:
                shape = new ScrollBarData(this);
                registerShape(shape);
                break;
            case 17:
                shape = new ScrollBar(this);
                registerShape(shape);
                break;
            case 18:
                shape = new ControlShape(this);
                registerShape(shape);
                break;
            case 19:
                shape = new PathElement(this);
                registerShape(shape);
                break;
            case 20:
                shape = new ComboBox(this);
                registerShape(shape);
                break;
            case 24:
                // An item always goes through addWithData, even when image is null, and keeps the
                // returned store row as its data index.
                Item2 itemShape = new Item2(this);
                shape = itemShape;
                itemShape.setDataIndex(addWithData(shape, image));
                break;
            case 29:
                shape = new Shape2(this, 29, this);
                registerShape(shape);
                break;
        }
        // Bounds take a width and height, so the corner coordinates become sizes. For example,
        // left 10, top 20, right 110 and bottom 70 give width 100 and height 50.
        if (shape != null)
            shape.setBounds(placement, left, top, right - left, bottom - top);
        return shape;
    }

    /**
     * Same as createShape with null image bytes, so a type 8 shape made here is registered without
     * image data.
     */
    public Shape2 createShapeOfType(int shapeType, int placement, int left, int top, int right, int bottom) {
        return createShape(shapeType, placement, left, top, right, bottom, null);
    }

    public ContainerNode3 addContainerNode(int topRow, int topColumn, int top, int left, int bottom, int right) {
        ContainerNode3 arcShape = new ContainerNode3(this);
        arcShape.setPosition(topRow, topColumn, top, left, bottom, right);
        registerShape(arcShape);
        return arcShape;
    }

    /**
     * Dispatches a type code to the matching add method, so host checks and sheet lists apply
     * exactly as they do there. Code 32 builds a TaskPaneBinding with -1, and any other code
     * without a case falls back to a LimitedBuffer. Codes 11, 16 and 17 can return null under a
     * chart host.
     */
    public Shape2 createByType(int shapeType, int topRow, int topColumn, int top, int left, int bottom, int right) {
        switch (shapeType) {
            case 1:
                return addChartShape(topRow, topColumn, top, left, bottom, right);
            case 2:
                return addRecordShape(topRow, topColumn, top, left, bottom, right);
            case 3:
                return addPivotRecord(topRow, topColumn, top, left, bottom, right);
            case 4:
                return addContainerNode(topRow, topColumn, top, left, bottom, right);
            case 6:
                return addTextShape(topRow, topColumn, top, left, bottom, right);
            case 7:
                return addCell(topRow, topColumn, top, left, bottom, right);
            case 11:
                return addLineElement(topRow, topColumn, top, left, bottom, right);
            case 12:
                return addCheckboxField(topRow, topColumn, top, left, bottom, right);
            case 14:
                return addHeaderFooterLayout(topRow, topColumn, top, left, bottom, right);
            case 16:
                return addScrollBarData(topRow, topColumn, top, left, bottom, right);
            case 17:
                return addScrollBar(topRow, topColumn, top, left, bottom, right);
            case 18:
                return addControlShape(topRow, topColumn, top, left, bottom, right);
            case 19:
                return addPathElement(topRow, topColumn, top, left, bottom, right);
            case 20:
                return addComboBox(topRow, topColumn, top, left, bottom, right);
            case 32:
                TaskPaneBinding commentShape = new TaskPaneBinding(this, -1);
                commentShape.setPosition(topRow, topColumn, top, left, bottom, right);
                registerShape(commentShape);
                return commentShape;
            default:
                LimitedBuffer autoShape = new LimitedBuffer(this);
                autoShape.setPosition(topRow, topColumn, top, left, bottom, right);
                registerShape(autoShape);
                return autoShape;
        }
    }

    /**
     * Takes the kind codes that mapObjectType translates. Kinds 1, 3 and 19 reuse the record,
     * pivot and container add methods, and any other kind becomes a LimitedBuffer that keeps the
     * kind value.
     */
    public Shape2 createByKind(int shapeKind, int topRow, int topColumn, int top, int left, int bottom, int right) {
        switch (shapeKind) {
            case 1:
                return addRecordShape(topRow, topColumn, top, left, bottom, right);
            case 3:
                return addPivotRecord(topRow, topColumn, top, left, bottom, right);
            case 19:
                return addContainerNode(topRow, topColumn, top, left, bottom, right);
            default:
                LimitedBuffer autoShape = new LimitedBuffer(this, shapeKind);
                autoShape.setPosition(topRow, topColumn, top, left, bottom, right);
                registerShape(autoShape);
                return autoShape;
        }
    }

    /**
     * Creates a picture whose image is a freshly encoded PNG of the requested width and height,
     * not caller data. The bytes are stored through addWithData, and the shape is positioned by
     * cell and offset and listed on the worksheet. It then gets a text layout whose paint context
     * is built from paintType; the shape's bounds are copied into the layout before initialize
     * runs. Finally the shape is marked loaded.
     */
    public Shape2 addEncodedImage(int paintType, int row, int rowOffset, int column, int columnOffset, int width, int height) throws Exception {
        OutputContext blockShape = new OutputContext(this);
        ByteStream stream = new ByteStream();
        byte[] imageData;
        try {
            PngWriter pngEncoder = new PngWriter(width, height);
            pngEncoder.write(stream, 6);
            stream.flush();
            imageData = stream.toArray();
        } finally {
            // The stream is closed whether or not encoding throws.
            if (stream != null) {
                stream.close();
            }
        }
        blockShape.setImageIndex(addWithData(blockShape, imageData));
        // setPosition takes height before width, as in insertImage, addBlock and addScaledPicture.
        blockShape.setPosition(row, rowOffset, column, columnOffset, height, width);
        sheetData.getOutputContexts().add(blockShape);
        blockShape.textLayout = new TextLayout(true);
        blockShape.textLayout.paintContext = DiagonalPaintContext.create(paintType, null, blockShape);
        blockShape.textLayout.bounds = blockShape.getBounds();
        blockShape.textLayout.paintContext.initialize();
        blockShape.markLoaded(true);
        return blockShape;
    }

    /**
     * Returns null under a chart host before any validation. Otherwise the bounds are checked and
     * the stream is turned into bytes by readAndClose, or null when no stream is given. The
     * picture is then anchored between the given cells and listed on the worksheet.
     */
    OutputContext addPicture(int topColumn, int leftRow, int bottom, int right, DataStream inputStream) {
        if (hasChartHost())
            return null;
        BoundsValidator.validateBounds(topColumn, leftRow, bottom, right);
        OutputContext blockShape = new OutputContext(this);
        blockShape.setImageIndex(addWithData(blockShape, inputStream == null ? null : StreamUtils.readAndClose(inputStream, false)));
        blockShape.setAnchorCells(topColumn, leftRow, bottom, right);
        sheetData.getOutputContexts().add(blockShape);
        return blockShape;
    }

    /**
     * The stream goes to readAndClose before the scale check, so a rejected scale still has its
     * stream consumed, and an empty byte array is treated as no image. Bytes that
     * ImageFormatHelper says need conversion go through insertImage with -1 height and width;
     * other bytes are bounds-checked and stored directly.
     */
    OutputContext addScaledPicture(int row, int column, DataStream inputStream, int widthScale, int heightScale) throws Exception {
        byte[] busyImage = null;
        if (inputStream != null)
            busyImage = StreamUtils.readAndClose(inputStream, false);
        if (busyImage != null && busyImage.length == 0)
            busyImage = null;
        if (widthScale <= 0 || heightScale <= 0)
            throw new FormatException2(6, "Scale of image should be larger than 0.");

        int shapeWidth = 0;
        int shapeHeight = 0;

        OutputContext blockShape = null;
        if (busyImage != null && ImageFormatHelper.requiresConversion(busyImage)) {
            blockShape = insertImage(row, 0, column, 0, -1, -1, busyImage, null);
        } else {
            BoundsValidator.validateBounds(row, column);
            blockShape = new OutputContext(this);
            blockShape.setImageIndex(addWithData(blockShape, busyImage));
        }

        // Scales are percentages, rounded to the nearest unit. A 201 by 100 image at 50 and 150
        // gives 201*50/100 + 0.5 = 101.0, so width 101, and 100*150/100 + 0.5 = 150.5, so height
        // 150. Without a known image size both stay 0.
        ImageSize imageSize = blockShape.getImageSize();

        if (imageSize != null) {
            shapeWidth = (int) (imageSize.width * widthScale / 100.0F + 0.5);
            shapeHeight = (int) (imageSize.height * heightScale / 100.0F + 0.5);
        }

        // The shape is anchored at the cell's top-left with zero offsets, and the scaled height
        // comes before the width.
        blockShape.setPosition(row, 0, column, 0, shapeHeight, shapeWidth);
        sheetData.getOutputContexts().add(blockShape);
        return blockShape;
    }

    /**
     * Passes every argument straight to insertImage.
     */
    public OutputContext addImage(int row, int rowOffset, int column, int columnOffset, int height, int width, byte[] image, byte[] resizedImage) throws Exception {
        return insertImage(row, rowOffset, column, columnOffset, height, width, image, resizedImage);
    }

    /**
     * When no resized copy is passed, ImageMetricsReader is asked for one sized to width and
     * height. The shape stores the resized bytes if there are any, otherwise the original. With
     * both height and width negative and a resized image present, the real dimensions are read
     * from the resized bytes before positioning.
     */
    public OutputContext insertImage(int row, int rowOffset, int column, int columnOffset, int height, int width, byte[] image, byte[] resizedImage) throws Exception {
        if (resizedImage == null)
            resizedImage = ImageMetricsReader.resizeImage(image, width, height);

        OutputContext blockShape = new OutputContext(this);
        blockShape.setImageIndex(addWithData(blockShape, resizedImage == null ? image : resizedImage));
        blockShape.getImageSize();

        if (height < 0 && width < 0 && resizedImage != null) {
            ScaledRectangle imageMetrics = ImageMetricsReader.readDimensions(resizedImage);
            width = imageMetrics.getWidth();
            height = imageMetrics.getHeight();
        }
        blockShape.setPosition(row, rowOffset, column, columnOffset, height, width);
        sheetData.getOutputContexts().add(blockShape);

        // When a resized copy is in use, the original bytes are also registered with the container
        // and referenced from the image source, whose type is set to "0".
        if (resizedImage != null) {
            blockShape.getImageSource().type = "0";
            blockShape.getImageSource().originalRef = store.getContainer().registerOriginal(image, null);
        }
        return blockShape;
    }

    /**
     * Item blocks are refused under a chart host. Each item takes the next value of the document's
     * lastItemId, a counter shared by every list in the document, and is listed on the worksheet.
     * Without content, addWithData still registers the shape but its returned row is not kept.
     */
    public Item2 addBlock(int row, int rowOffset, int column, int columnOffset, int height, int width, byte[] content) {
        if (hasChartHost())
            return null;
        BoundsValidator.validateBounds(row, column);
        Item2 itemShape = new Item2(this);
        if (content != null) {
            itemShape.setDataIndex(addWithData(itemShape, content));
        } else {
            addWithData(itemShape, null);
        }
        itemShape.getProperties().getAnchor().setMode(1);
        itemShape.setPosition(row, rowOffset, column, columnOffset, height, width);
        getDocument().lastItemId++;
        itemShape.setItemId(getDocument().lastItemId);
        sheetData.getItems().add(itemShape);
        return itemShape;
    }

    int getIdCounter() {
        return idCounter;
    }

    /**
     * Only the low 16 bits are kept: 0x10005 becomes 5, and -1 becomes 65535.
     */
    void setIdCounter(int value) {
        idCounter = value & 0xffff;
    }

    /**
     * Comment shapes (type 25) are ignored here; every other shape goes through removeAndCleanup.
     */
    public void removeShape(Shape2 drawingShape) {
        if (drawingShape.getShapeType() == 25) {
            return;
        }
        removeAndCleanup(drawingShape);
    }

    /**
     * Copies each top-level, non-empty shape whose effective rows lie wholly inside startRow to
     * startRow + rowCount - 1 of source, moving it down by destRow - startRow rows. Copying a
     * block onto itself within the same list does nothing.
     */
    void copyRegion(FlyThroughFill source, int startRow, int destRow, int rowCount, CopyContext exportContext) throws Exception {
        if (startRow == destRow && source == this)
            return;
        int startC = startRow;
        int endC = startRow + rowCount - 1;
        int MY = destRow - startRow;
        int MX2 = 0, MY2 = 0, MX1 = 0, MY1 = 0;
        Shape2 shape = null;
        // The count is taken once before the loop, so when source is this list, copies appended
        // during the loop are not visited again.
        int countSp = source.getCount();
        for (int i = 0; i < countSp; i++) {
            shape = source.shapeAt(i);
            // A width or height below the smallest positive double means a zero-size shape, which
            // is not copied.
            if (shape.getWidth() < Double.MIN_VALUE || shape.getHeight() < Double.MIN_VALUE)
                continue;
            // Grouped shapes are skipped because copying their group through copyShape copies them
            // too.
            if (shape.isInGroup())
                continue;
            // Comments are recreated in this sheet's comment collection at the shifted row and the
            // same column, with the source shape's width and height, instead of being copied as
            // shapes.
            if (shape.getShapeType() == 25) {
                Comment2 origComment = ((CommentShape) shape).getComment();
                if (origComment.getRow() >= startRow && origComment.getRow() < startRow + rowCount) {
                    int newInd = getSheetData().getComments().add(destRow + origComment.getRow() - startRow, origComment.getColumn());
                    Comment2 newComment = getSheetData().getComments().getAt(newInd);
                    newComment.copyFrom(origComment, exportContext);
                    newComment.getShape().setWidth(shape.getWidth());
                    newComment.getShape().setHeight(shape.getHeight());
                }
                continue;
            }
            // Shapes with placement 0 are never copied by row.
            if (shape.getPlacement() == 0)
                continue;

            // Edges that only touch a row are ignored: an upper-left offset at ROW_END_OFFSET
            // starts on the next row, and a lower-right offset of 0 ends on the row before. For
            // example, rows 3 (end offset) to 7 (offset 0) count as 4 to 6. With startRow 4,
            // rowCount 3 and destRow 10 the shape is copied, and its upper-left row becomes 3 + 6
            // = 9.
            MX1 = shape.getUpperLeftRow();
            MY1 = shape.getLowerRightRow();
            MX2 = shape.getUpperLeftRowOffset() == SceneContext.ROW_END_OFFSET ? MX1 + 1 : MX1;
            MY2 = shape.getLowerRightRowOffset() == 0 ? MY1 - 1 : MY1;
            if (MX2 < startC || MY2 > endC)
                continue;
            Shape2 addedShape = copyShape(shape, null, exportContext);
            // Placement 1 moves only the upper-left row, placement 2 moves both corners, and any
            // other placement keeps the copied anchor as it was.
            switch (addedShape.getPlacement()) {
                case 1:
                    addedShape.getProperties().getAnchor().setUpperLeftRow(MX1 + MY);
                    break;
                case 2:
                    addedShape.getProperties().getAnchor().setUpperLeftRow(MX1 + MY);
                    addedShape.getProperties().getAnchor().setLowerRightRow(MY1 + MY);
                    break;
            }
        }
    }

    /**
     * Copies top-level, non-comment shapes that fit wholly inside fromRange into this list,
     * shifting each copy's upper-left cell by the offset from fromRange to toRange.
     */
    void copyRange(FlyThroughFill source, CellRange fromRange, CellRange toRange, CopyContext context) throws Exception {
        Shape2 shape = null;
        int countSp = source.getCount();
        for (int i = 0; i < countSp; i++) {
            shape = source.shapeAt(i);
            if (shape.isInGroup())
                continue;
            if (shape.getShapeType() == 25)
                continue;
            // The source shape's placement is switched to 2 while its anchor cells are read. It is
            // restored at the end of each pass whether or not the shape was copied.
            int Ax = shape.getPlacement();
            shape.setPlacement(2);
            // The same edge rule as copyRegion applies on both axes. An upper-left offset at the
            // end of its cell moves to the next column or row, and a zero lower-right offset moves
            // back one.
            int MX1 = shape.getUpperLeftColumnOffset() == SceneContext.COLUMN_END_OFFSET ? shape.getUpperLeftColumn() + 1 : shape.getUpperLeftColumn();
            int MY1 = shape.getLowerRightColumnOffset() == 0 ? shape.getLowerRightColumn() - 1 : shape.getLowerRightColumn();
            int MX2 = shape.getUpperLeftRowOffset() == SceneContext.ROW_END_OFFSET ? shape.getUpperLeftRow() + 1 : shape.getUpperLeftRow();
            int MY2 = shape.getLowerRightRowOffset() == 0 ? shape.getLowerRightRow() - 1 : shape.getLowerRightRow();

            // shiftX is the row shift and shiftY the column shift. For example, firstRow 1 to 4
            // gives shiftX 3, and firstColumn 1 to 3 gives shiftY 2.
            int shiftX = toRange.firstRow - fromRange.firstRow;
            int shiftY = toRange.firstColumn - fromRange.firstColumn;

            // The empty branches skip shapes that reach outside fromRange by column or by row.
            if (MX1 < fromRange.firstColumn || MY1 > fromRange.lastColumn)
                ;
            else if (MX2 < fromRange.firstRow || MY2 > fromRange.lastRow)
                ;
            else {
                // The copy is made with placement 1, so only its upper-left corner is shifted
                // before the original placement is put on it.
                shape.setPlacement(1);
                Shape2 copiedShape = copyShape(shape, null, context);
                copiedShape.getProperties().getAnchor().setUpperLeftRow(copiedShape.getProperties().getAnchor().getUpperLeftRow() + shiftX);
                copiedShape.getProperties().getAnchor().setUpperLeftColumn(copiedShape.getProperties().getAnchor().getUpperLeftColumn() + shiftY);
                copiedShape.setPlacement(Ax);
            }
            shape.setPlacement(Ax);
        }
    }

    /**
     * Copies the whole shape list of source into this one. Child groups are shared only when this
     * list was empty and either the copy is a full copy or both lists belong to the same document
     * and have the same kind of host.
     */
    void copyFrom(FlyThroughFill source, CopyContext context) throws Exception {
        boolean newList = getCount() == 0;
        boolean canShare = false;
        if (newList) {
            canShare = context.isFullCopy() || (document == source.document && hasChartHost() == source.hasChartHost());
            if (canShare)
                childGroups = source.childGroups;
        }
        // content is shared by reference in every mode; name only on a full copy.
        content = source.content;
        if (context.isFullCopy())
            name = source.name;
        // Only top-level shapes are taken here; grouped ones come along with their group through
        // copyShape.
        for (Shape2 shapeSrc : (Iterable<Shape2>) source) {
            if (shapeSrc.isInGroup())
                continue;
            // Type 29 shapes are not copied directly. Only when sharing is allowed and the source
            // control info is not disposed is a new shape made with fresh control info holding the
            // same identifier and payload. Embedded ones get placement 1 and zero bounds through
            // createShapeOfType.
            if (shapeSrc.getShapeType() == 29) {
                if (canShare && shapeSrc.controlInfo != null && !shapeSrc.controlInfo.disposed) {
                    Shape2 addedShape;
                    if (shapeSrc.isEmbedded()) {
                        addedShape = createShapeOfType(29, 1, 0, 0, 0, 0);
                    } else {
                        addedShape = createByType(29, 0, 0, 0, 0, 0, 0);
                    }
                    addedShape.controlInfo = new TokenBase();
                    addedShape.controlInfo.identifier = shapeSrc.controlInfo.identifier;
                    addedShape.controlInfo.payload = shapeSrc.controlInfo.payload;
                }
            } else {
                copyShape(shapeSrc, null, context);
            }
        }
    }

    /**
     * Creates in this list a shape of the same type as shapeSrc, copies its content and registers
     * it. Pictures, text, lines, charts, items and comments are also listed on the worksheet
     * unless the host is a Chart. Registration comes before copyFrom for some types and after it
     * for others.
     */
    Shape2 copyShape(Shape2 shapeSrc, ContainerNode2 parentGroupShape, CopyContext context) throws Exception {
        Shape2 newShape = null;
        switch (shapeSrc.getShapeType()) {
            // A group is registered first and its own properties copied. Each child is then copied
            // recursively with this group as parent, which adds the child to it; a group with no
            // children is initialized empty instead.
            case 0: {
                ContainerNode2 groupShapeSrc = (ContainerNode2) shapeSrc;
                ContainerNode2 groupShape = new ContainerNode2(this);
                newShape = groupShape;
                registerShape(newShape);
                groupShape.copyFrom(groupShapeSrc, context);
                Shape2[] collection = groupShapeSrc.getChildren();
                if (collection == null || collection.length == 0) {
                    groupShape.initializeEmpty();
                } else {
                    for (Shape2 shape : collection) {
                        copyShape(shape, groupShape, context);
                    }
                }
                break;
            }
            case 1:
                ChartShape chartShapeSrc = (ChartShape) shapeSrc;
                ChartShape chartShape = new ChartShape(this);
                newShape = chartShape;
                chartShape.copyFrom(chartShapeSrc, context);
                registerShape(newShape);
                break;
            case 2:
                ShapeRecord3 frameShapeSrc = (ShapeRecord3) shapeSrc;
                ShapeRecord3 frameShape = new ShapeRecord3(this);
                newShape = frameShape;
                frameShape.copyFrom(frameShapeSrc, context);
                registerShape(newShape);
                break;
            case 3:
                PivotRecord anchorShieldShapeSrc = (PivotRecord) shapeSrc;
                PivotRecord anchorShieldShape = new PivotRecord(this);
                newShape = anchorShieldShape;
                anchorShieldShape.copyFrom(anchorShieldShapeSrc, context);
                registerShape(newShape);
                break;
            case 4:
                ContainerNode3 headerShapeSrc = (ContainerNode3) shapeSrc;
                ContainerNode3 headerShape = new ContainerNode3(this);
                newShape = headerShape;
                headerShape.copyFrom(headerShapeSrc, context);
                registerShape(newShape);
                break;
            // A chart is copied as a new Chart on this sheet, and the shape kept in the list is
            // that chart's layer.
            case 5:
                Chart oleChart = new Chart(this.sheetData);
                oleChart.getLayer().copyFrom((LayerNode) shapeSrc, context);
                newShape = oleChart.getLayer();
                registerShape(oleChart.getLayer());
                if (!hasChartHost())
                    sheetData.getCharts().add(oleChart);
                break;
            case 6:
                TextShape textShapeSrc = (TextShape) shapeSrc;
                TextShape textShape = new TextShape(this);
                newShape = textShape;
                registerShape(newShape);
                textShape.copyFrom(textShapeSrc, context);
                if (!hasChartHost())
                    sheetData.getTextShapes().add(textShape);
                break;
            case 7:
                Cell cellSrc = (Cell) shapeSrc;
                Cell cell = new Cell(this);
                newShape = cell;
                registerShape(newShape);
                cell.copyFrom(cellSrc, context);
                break;
            case 8:
                OutputContext blockShapeSrc = (OutputContext) shapeSrc;
                OutputContext blockShape = new OutputContext(this);
                registerShape(blockShape);
                newShape = blockShape;
                blockShape.copyFrom(blockShapeSrc, context);
                if (!hasChartHost())
                    sheetData.getOutputContexts().add(blockShape);
                break;
            case 9:
                SpecialRecordHolder linkShape = (SpecialRecordHolder) shapeSrc;
                SpecialRecordHolder shape = new SpecialRecordHolder(this);
                newShape = shape;
                shape.copyFrom(linkShape, context);
                registerShape(newShape);
                break;
            case 11:
                LineElement lineElementSrc = (LineElement) shapeSrc;
                LineElement lineElement = new LineElement(this);
                newShape = lineElement;
                registerShape(newShape);
                lineElement.copyFrom(lineElementSrc, context);
                // Lines are listed on the sheet fetched from the document by this sheet's index,
                // not through sheetData directly.
                if (!hasChartHost())
                    document.getSheet(sheetData.getIndex()).getLineElements().add(lineElement);
                break;
            case 12:
                CheckboxField checkboxFormFieldSrc = (CheckboxField) shapeSrc;
                CheckboxField checkboxFormField = new CheckboxField(this);
                newShape = checkboxFormField;
                registerShape(newShape);
                checkboxFormField.copyFrom(checkboxFormFieldSrc, context);
                break;
            case 14:
                HeaderFooterLayout headerFooterShapeSrc = (HeaderFooterLayout) shapeSrc;
                HeaderFooterLayout headerFooterShape = new HeaderFooterLayout(this);
                newShape = headerFooterShape;
                registerShape(newShape);
                headerFooterShape.copyFrom(headerFooterShapeSrc, context);
                break;
            case 16:
                ScrollBarData scrollBarSrc = (ScrollBarData) shapeSrc;
                ScrollBarData scrollBar = new ScrollBarData(this);
                newShape = scrollBar;
                registerShape(newShape);
                scrollBar.copyFrom(scrollBarSrc, context);
                break;
            case 17:
                ScrollBar spinnerSrc = (ScrollBar) shapeSrc;
                ScrollBar spinner = new ScrollBar(this);
                newShape = spinner;
                registerShape(newShape);
                spinner.copyFrom(spinnerSrc, context);
                break;
            case 18:
                ControlShape buttonSrc = (ControlShape) shapeSrc;
                ControlShape button = new ControlShape(this);
                newShape = button;
                registerShape(newShape);
                button.copyFrom(buttonSrc, context);
                break;
            case 19:
                PathElement freeformSrc = (PathElement) shapeSrc;
                PathElement freeform = new PathElement(this);
                newShape = freeform;
                registerShape(newShape);
                freeform.copyFrom(freeformSrc, context);
                break;
            case 20:
                ComboBox comboBoxSrc = (ComboBox) shapeSrc;
                ComboBox comboBox = new ComboBox(this);
                newShape = comboBox;
                registerShape(newShape);
                comboBox.copyFrom(comboBoxSrc, context);
                break;
            case 24:
                Item2 itemShapeSrc = (Item2) shapeSrc;
                Item2 itemShape = new Item2(this);
                newShape = itemShape;
                itemShape.copyFrom(itemShapeSrc, context);
                registerShape(newShape);
                if (!hasChartHost())
                    sheetData.getItems().add(itemShape);
                break;
            // Comments get a new Comment2 at the same row and column in this sheet's collection,
            // and the shape stored is that comment's own shape.
            case 25:
                CommentShape appletShapeSrc = (CommentShape) shapeSrc;
                Comment2 comment = ((CommentShape) shapeSrc).getComment();
                Comment2 comment2 = new Comment2(getSheetData().getComments(), comment.getRow(), comment.getColumn());
                comment2.getShape().copyFrom(appletShapeSrc, context);
                newShape = comment2.getShape();
                registerShape(comment2.getShape());
                if (!hasChartHost())
                    sheetData.getComments().add(comment2);
                break;
            case 30:
                LimitedBuffer autoShapeSrc = (LimitedBuffer) shapeSrc;
                LimitedBuffer autoShape = new LimitedBuffer(this);
                newShape = autoShape;
                autoShape.copyFrom(autoShapeSrc, context);
                // An embedded auto shape inside a group is copied but not registered, so it gets
                // no id here and is not added to items. It reaches its group only through
                // parentGroupShape below.
                if (shapeSrc.isInGroup() && autoShape.isEmbedded())
                    break;
                registerShape(newShape);
                break;
            case 31:
                GroupShape shapeGroupShapeSrc = (GroupShape) shapeSrc;
                GroupShape shapeGroupShape = new GroupShape(this, null);
                newShape = shapeGroupShape;
                registerShape(newShape);
                shapeGroupShape.copyFrom(shapeGroupShapeSrc, context);
                break;
            // Type 32 shapes are not copied: null is returned before any of the shared steps
            // below.
            case 32:
                return null;
            case 33:
                DiagramPart diagramPartSrc = (DiagramPart) shapeSrc;
                DiagramPart diagramPart = new DiagramPart(this);
                newShape = diagramPart;
                registerShape(newShape);
                diagramPart.copyFrom(diagramPartSrc, context);
                break;
            case 34:
                License2 license2Src = (License2) shapeSrc;
                License2 license2Shape = new License2(this);
                newShape = license2Shape;
                registerShape(newShape);
                license2Shape.copyFrom(license2Src, context);
                break;
            case 35:
                SharedCellBlockHolder sharedShapeSrc = (SharedCellBlockHolder) shapeSrc;
                SharedCellBlockHolder sharedShape = new SharedCellBlockHolder(this, null);
                newShape = sharedShape;
                registerShape(newShape);
                sharedShape.copyFrom(sharedShapeSrc, context);
                break;
            // Types without a case become a plain Shape2 carrying the source's type code.
            default:
                newShape = new Shape2(this, shapeSrc.getShapeType(), this);
                newShape.copyFrom(shapeSrc, context);
                registerShape(newShape);
                break;
        }

        // On a partial copy between documents, the action's target is cleared on the copy.
        if (getDocument() != shapeSrc.getOwnerDocument() && newShape.getAction() != null && !context.isFullCopy())
            newShape.getAction().target = null;

        // On a full copy between documents, the source id is kept and idCounter is raised to it.
        // Copying id 42 into a list whose counter is 10 sets both to 42, so the next new shape
        // gets 43; a copied id lower than the counter leaves the counter alone.
        if (getDocument() != shapeSrc.getOwnerDocument() && context.isFullCopy() && shapeSrc.getId() != newShape.getId()) {
            newShape.setId(shapeSrc.getId());
            if (idCounter < newShape.getId()) {
                idCounter = newShape.getId();
            }
        }

        if (parentGroupShape != null) {
            parentGroupShape.addChild(newShape);
        }

        return newShape;
    }

    /**
     * Every shape is flagged as grouped before any is moved. Each geometry's x and y are then
     * offset by the group frame's left and top (x 10 in a group at left 100 becomes 110), the size
     * is kept, and the shape is added as a child.
     */
    void shiftShapes(ContainerNode2 group, Shape2[] shapes) {
        for (int i = 0; i < shapes.length; i++)
            shapes[i].getProperties().getGroupInfo().setInGroup(true);

        double grX = group.getFrame().left;
        double grY = group.getFrame().top;
        for (int i = 0; i < shapes.length; i++) {
            double[] dim = shapes[i].getGeometry().getBounds();
            shapes[i].setRectangle(0, false, dim[0] + grX, dim[1] + grY, dim[2], dim[3]);
            group.addChild(shapes[i]);
        }
    }

    /**
     * Removal by index goes through full cleanup, so groups, references and sheet lists are
     * updated, not just items.
     */
    @Override
    public void removeAt(int index) {
        removeAndCleanup(this.shapeAt(index));
    }

    /**
     * Same as removeShape, so comment shapes are ignored.
     */
    public void deleteShape(Shape2 shape) {
        removeShape(shape);
    }

    /**
     * Empties this list and, unless the host is a Chart, the worksheet's charts, pictures, text
     * shapes, lines and comments.
     */
    @Override
    public void clear() {
        clearShapes();
        if (!hasChartHost()) {
            getSheetData().getCharts().clear();
            getSheetData().getOutputContexts().clear();
            getSheetData().getTextShapes().clear();
            getSheetData().getLineElements().clear();
            getSheetData().getComments().clearAll();
        }
    }

    /**
     * The count is taken before clearing so the store can be told how many entries went. Sheet
     * lists are left as they are.
     */
    void clearShapes() {
        int count = items.size();
        items.clear();
        getStore().onItemsCleared(count);
    }


    /**
     * Returns the shape at the index, the same as shapeAt.
     */
    @Override
    public Object get(int index) {
        return shapeAt(index);
    }

    void removeIndex(int index) {
        removeAndCleanup(shapeAt(index));
    }

    /**
     * Fixes the start and end position references held in other shapes' IntBounds after
     * rowDifference positions are inserted (positive) or removed (negative) at fromRow. A value of
     * -1 means no reference and is left alone.
     */
    private void adjustIdRange(int fromRow, int rowDifference) {
        if (rowDifference == 0)
            return;

        // For a removal of -rowDifference positions starting at fromRow, references into that
        // range become -1 and later ones move down. With fromRow 3 and rowDifference -2, toRow is
        // 4, so a start of 4 becomes -1 and a start of 6 becomes 4. Shapes inside the removed
        // range are not updated.
        if (rowDifference < 0) {
            int toRow = fromRow - rowDifference - 1;
            for (int i = 0; i < getCount(); i++) {
                if (i >= fromRow && i <= toRow)
                    continue;
                IntBounds idRange = shapeAt(i).bounds;
                if (idRange != null) {
                    if (idRange.start != -1 && idRange.start >= fromRow) {
                        if (idRange.start <= toRow)
                            idRange.start = -1;
                        else {
                            idRange.start += rowDifference;
                            if (idRange.start < 0)
                                idRange.start = -1;
                        }
                    }
                    if (idRange.end != -1 && idRange.end >= fromRow) {
                        if (idRange.end <= toRow)
                            idRange.end = -1;
                        else {
                            idRange.end += rowDifference;
                            if (idRange.end < 0)
                                idRange.end = -1;
                        }
                    }
                }
            }
        } else {
            // An insertion only moves references at or after fromRow up by rowDifference.
            for (int i = 0; i < getCount(); i++) {
                IntBounds idRange = shapeAt(i).bounds;
                if (idRange != null) {
                    if (idRange.start != -1 && idRange.start >= fromRow)
                        idRange.start += rowDifference;
                    if (idRange.end != -1 && idRange.end >= fromRow)
                        idRange.end += rowDifference;
                }
            }
        }
    }

    /**
     * References are adjusted while the shape is still in items, so they line up with the
     * positions the other shapes hold. Unlike removeAndCleanup, nothing else is cleaned up.
     */
    void removeShapeAt(int index) {
        adjustIdRange(index, -1);
        items.remove(index);
    }

    /**
     * A row at or past the end appends; otherwise the shape is inserted and later shapes move up
     * one position. References in other shapes are not adjusted here.
     */
    void insertShape(int row, Shape2 shape) {
        if (row >= getCount())
            ListHelper.add(items, shape);
        else
            items.add(row, shape);
    }

    /**
     * Drops the shape from items only; ids, references and sheet lists are untouched.
     */
    void detachShape(Shape2 shape) {
        items.remove(shape);
    }

    /**
     * Stops at the first shape with the id, so the loop does not go on over the list it has just
     * changed.
     */
    void removeById(int id) {
        for (Shape2 shape : (Iterable<Shape2>) this) {
            if (shape.getId() == id) {
                removeAndCleanup(shape);
                break;
            }
        }
    }

    void applyStyle(CellRange range, int cType) {
        for (Shape2 shape : (Iterable<Shape2>) this) {
            shape.applyStyle(range, cType);
        }
    }

    /**
     * Walks from the end so each removeAt leaves the positions still to visit unchanged. With
     * checkCommentsOnly, only comment shapes inside the rectangle are removed; otherwise every
     * shape inside it is. The comment collection is compacted afterward.
     */
    void deleteInRect(int top, int left, int bottom, int right, boolean checkCommentsOnly) {
        for (int i = getCount() - 1; i > -1; i--) {
            if (checkCommentsOnly) {
                if (shapeAt(i).getShapeType() == 25 && shapeAt(i).isWithin(top, left, bottom, right))
                    removeAt(i);
            } else {
                if (shapeAt(i).isWithin(top, left, bottom, right))
                    removeAt(i);
            }
        }
        sheetData.getComments().compact();
    }

    void clearStyle(CellRange range, int cType) {
        for (Shape2 shape : (Iterable<Shape2>) this) {
            shape.clearStyle(range, cType);
        }
    }

    /**
     * Same backward walk as deleteInRect, but removes any shape that overlaps the rectangle rather
     * than lies within it, comments included.
     */
    void deleteOverlapping(int top, int left, int bottom, int right) {
        for (int i = getCount() - 1; i > -1; i--) {
            if (shapeAt(i).overlaps(top, left, bottom, right))
                removeAt(i);
        }
    }

    /**
     * Runs before the removed shape leaves items. References equal to its index become -1 and
     * higher ones move down by one: removing index 2 turns a reference of 2 into -1 and 5 into 4.
     */
    private void shiftReferences(Shape2 removedShape) {
        int shapeId = removedShape.getIndex();
        for (Shape2 shape : (Iterable<Shape2>) this) {
            IntBounds idRange = shape.bounds;
            if (idRange != null) {
                if (idRange.start == shapeId) {
                    idRange.start = -1;
                } else if (idRange.start > shapeId) {
                    idRange.start--;
                }
                if (idRange.end == shapeId) {
                    idRange.end = -1;
                } else if (idRange.end > shapeId) {
                    idRange.end--;
                }
            }
        }
    }

    /**
     * Removes a shape and what is tied to it, in order: group children first (recursively), then
     * the shape's entry in its parent's child list, references held by other shapes, and the items
     * entry. Only a Worksheet2 host has its sheet lists updated by type; a picture also releases
     * its image, and a combo box lowers the store's counter by one.
     */
    void removeAndCleanup(Shape2 shape) {
        if (shape.isGroup()) {
            ContainerNode2 shapeGroup = (ContainerNode2) shape;
            Shape2[] children = shapeGroup.getChildren();
            if (children != null && children.length != 0) {
                for (Shape2 child : children) {
                    removeAndCleanup(child);
                }
            }
        }
        if (shape.isInGroup()) {
            ContainerNode2 shapeGroup = shape.getParentGroup();
            if (shapeGroup.getChildList() != null) {
                for (int i = 0; i < shapeGroup.getChildList().size(); i++) {
                    if (shapeGroup.getChildList().get(i) == shape) {
                        shapeGroup.getChildList().remove(i);
                        break;
                    }
                }
            }
        }
        this.shiftReferences(shape);
        items.remove(shape);
        if (host instanceof Worksheet2) {
            switch (shape.getShapeType()) {
                case 5:
                    sheetData.getCharts().remove(((LayerNode) shape).getTargetInternal());
                    break;
                case 6:
                    sheetData.getTextShapes().remove((TextShape) shape);
                    break;
                case 8:
                    OutputContext blockShape = (OutputContext) shape;
                    sheetData.getOutputContexts().remove(blockShape);
                    // The picture is already out of items here, so its own entry does not count as
                    // a use when isImageReferenced scans the sheets.
                    removeImageRef(blockShape.getImageIndex());
                    break;
                case 11:
                    sheetData.getLineElements().remove((LineElement) shape);
                    break;
                case 20:
                    getStore().getCounter().setValue(getStore().getCounter().getValue() - 1);
                    break;
                case 24:
                    sheetData.getItems().remove((Item2) shape);
                    break;
                case 25:
                    sheetData.getComments().remove(((CommentShape) shape).getComment());
                    break;
            }
        }
        // Removing a group's last child removes the group too, and this can climb further up
        // through nested groups.
        if (shape.isInGroup()) {
            ContainerNode2 shapeGroup = shape.getParentGroup();
            if (shapeGroup.getChildList() == null || shapeGroup.getChildList().size() == 0) {
                removeAndCleanup(shapeGroup);
            }
        }
    }

    // Image numbers are 1-based; 0 means no image.
    void removeImageRef(int row) {
        // If any sheet still uses the number, only that image's reference slot is set to -1.
        // Otherwise, when the number is within the image count, the image is removed and higher
        // image numbers on every sheet move down one. Numbers past the count are ignored.
        if (row == 0)
            return;

        if (isImageReferenced(row)) {
            store.getContainer().getImages().setReference(row - 1, -1);
        } else if (row <= store.getContainer().getImages().getCount()) {
            store.getContainer().getImages().removeAt(row - 1);
            releaseImageRef(row);
        }
    }

    /**
     * Checks every sheet of the document that has drawing data and at least one shape, stopping at
     * the first that uses the image number.
     */
    boolean isImageReferenced(int imageRow) {
        boolean isPresent = false;
        for (int i = 0; i < getDocument().getCount(); i++) {
            Worksheet2 worksheet = getDocument().getSheet(i);
            if (worksheet.getDrawingData() != null && worksheet.getShapes().getCount() > 0) {
                if (worksheet.getShapes().usesIndex(imageRow)) {
                    isPresent = true;
                    break;
                }
            }
        }
        return isPresent;
    }

    /**
     * A fill of type 4 keeps a 0-based picture index, so 1 is added before comparing: index 2
     * matches image number 3.
     */
    boolean isLinkedFill(int imageRow, Shape2 shape) {
        boolean isPresent = false;
        if (shape.fillFormat != null && shape.fillFormat.fill != null && shape.fillFormat.fill.getFillType() == 4) {
            PictureFill pictureFill = shape.getFillData().getPictureFill();
            if (pictureFill.imageIndex + 1 == imageRow)
                isPresent = true;
        }

        return isPresent;
    }

    /**
     * Checks all shapes without stopping early. Chart layers ask their chart. Pictures, items and
     * types 30 and 34 match when option 16644 holds the number (0 meaning unset) or their picture
     * fill points to it; a linked picture also matches when its 0-based link index plus one equals
     * it. Other shapes are matched by picture fill only.
     */
    boolean usesIndex(int currentRow) {
        boolean isPresent = false;
        for (Shape2 shape : (Iterable<Shape2>) this) {
            switch (shape.getShapeType()) {
                case 5:
                    LayerNode layer = (LayerNode) shape;
                    if (layer.getTargetInternal().usesImage(currentRow)) {
                        isPresent = true;
                    }
                    break;
                case 8:
                case 24:
                case 30:
                case 34:
                    int val = shape.getProperties().getOptions().getInt(16644, 0);
                    if (val != 0 && val == currentRow) {
                        isPresent = true;
                    } else if (isLinkedFill(currentRow, shape)) {
                        isPresent = true;
                    } else if (shape.getShapeType() == 8) {
                        OutputContext blockShape = TypeCast.tryCast(shape, OutputContext.class);
                        if (blockShape.isLinked() && blockShape.linkInfo.imageIndex != -1 && blockShape.linkInfo.imageIndex + 1 == currentRow) {
                            isPresent = true;
                        }
                    }
                    break;
                default:
                    if (isLinkedFill(currentRow, shape))
                        isPresent = true;
            }
        }
        return isPresent;
    }

    /**
     * After image number imageRow is removed, renumbers references in every sheet that has drawing
     * data and at least one shape.
     */
    void releaseImageRef(int imageRow) {
        for (int i = 0; i < getDocument().getCount(); i++) {
            Worksheet2 worksheet = getDocument().getSheet(i);
            if (worksheet.getDrawingData() != null && worksheet.getShapes().getCount() > 0)
                worksheet.getShapes().adjustIndices(imageRow);
        }
    }

    /**
     * Lowers a 0-based fill index when its 1-based number is at or above the removed one. After
     * removing image 3, index 2 (number 3) becomes 1 and index 4 becomes 3; -1 stays as it is.
     */
    private void decrementFillRef(int currentRow, Shape2 shape) {
        if (shape.fillFormat != null && shape.fillFormat.fill != null && shape.fillFormat.fill.getFillType() == 4) {
            PictureFill pictureFill = shape.getFillData().getPictureFill();
            if (pictureFill.imageIndex != -1 && pictureFill.imageIndex + 1 >= currentRow)
                pictureFill.imageIndex--;
        }
    }

    /**
     * Renumbers image references after image number currentRow is removed. Option 16644 values and
     * linked-picture numbers drop only when strictly above it, so removing 3 turns 5 into 4 and
     * leaves 3 and below alone. Chart layers renumber through their chart, and every other shape
     * type has its picture fill adjusted.
     */
    void adjustIndices(int currentRow) {
        for (Shape2 shape : (Iterable<Shape2>) this) {
            switch (shape.getShapeType()) {
                case 5:
                    LayerNode layer = (LayerNode) shape;
                    layer.getTargetInternal().adjustImageIndices(currentRow);
                    break;
                case 8:
                case 24:
                case 30:
                case 34:
                    int val = shape.getProperties().getOptions().getInt(16644, 0);
                    if (val != 0 && val > currentRow) {
                        shape.getProperties().getOptions().set(16644, 0, (Object) (val - 1));
                    }
                    decrementFillRef(currentRow, shape);
                    if (shape.getShapeType() == 8) {
                        OutputContext blockShape = TypeCast.tryCast(shape, OutputContext.class);
                        if (blockShape.isLinked() && blockShape.linkInfo.imageIndex != -1 && blockShape.linkInfo.imageIndex + 1 > currentRow) {
                            blockShape.linkInfo.imageIndex = blockShape.linkInfo.imageIndex - 1;
                        }
                    }
                    break;
                default:
                    decrementFillRef(currentRow, shape);
            }
        }
    }

    /**
     * Works like registerShape but also stores data with the shape and returns the store's row for
     * it. A shape that already has an id gets no new id and no stored data, returns 0, and is
     * still appended to items.
     */
    int addWithData(Shape2 shape, byte[] data) {
        int row = 0;
        if (shape.getId() == 0) {
            idCounter++;
            shape.setId(idCounter);
            row = store.addShapeWithData(shape, data);
        }
        ListHelper.add(items, shape);
        return row;
    }

    /**
     * A shape with id 0 gets the next id and is added to the store. A shape that already carries
     * an id keeps it and is only appended to items.
     */
    void registerShape(Shape2 shape) {
        if (shape.getId() == 0) {
            idCounter++;
            shape.setId(idCounter);
            store.addShape(shape);
        }

        ListHelper.add(items, shape);
    }

    /**
     * Appends without assigning an id or touching the store; chunkStream is not used.
     */
    void addToList(Shape2 shape, DataStream chunkStream) {
        ListHelper.add(items, shape);
    }

    /**
     * Under a Chart host, most add and copy paths skip the worksheet's own lists.
     */
    boolean hasChartHost() {
        return host instanceof Chart;
    }

    boolean hasPageSettingsHost() {
        return host instanceof PageSettings2;
    }

    Object getHost() {
        return host;
    }

    RenderContext2 getDocument() {
        return document;
    }

    Worksheet2 getSheetData() {
        return sheetData;
    }

    /**
     * Returns true at the first shape of type 19.
     */
    boolean hasType19Shape() {
        boolean hasPathShape = false;
        for (Shape2 shape : (Iterable<Shape2>) this) {
            if (shape.getShapeType() == 19) {
                hasPathShape = true;
                break;
            }
        }

        return hasPathShape;
    }

    /**
     * Hands each shape's stored byte data and actions to visitor, returning as soon as the visitor
     * reports streaming. A chart layer goes to its chart when enterMode(3) accepts it, after which
     * mode 6 is entered. Other shapes are made current in the header when the visitor is seekable;
     * their action, dataA, dataB and dataC are then processed in that order, each array replaced
     * by getResult when process returns true.
     */
    void applyVisitor(ResourceVisitor visitor) {
        int count = getCount();
        // An empty list returns before the header is fetched.
        if (count < 1) {
            return;
        }
        boolean indexable = visitor.isSeekable();
        VisitorHeader session = visitor.getHeader();

        for (Shape2 shapeInList : (Iterable<Shape2>) this) {
            if (shapeInList.getShapeType() == 5 && visitor.enterMode(3)) {
                LayerNode layer = (LayerNode) shapeInList;
                layer.getTargetInternal().accept(visitor);
                if (visitor.isStreaming()) {
                    return;
                }
                visitor.enterMode(6);
            } else {
                if (indexable) {
                    session.currentShape = shapeInList;
                }

                if (shapeInList.getAction() != null) {
                    shapeInList.getAction().accept(visitor);
                    if (visitor.isStreaming()) {
                        return;
                    }
                }

                byte[] taByArr = shapeInList.dataA;
                if (taByArr != null) {
                    if (visitor.process(taByArr, 0, taByArr.length)) {
                        shapeInList.dataA = visitor.getResult();
                    }
                    if (visitor.isStreaming()) {
                        return;
                    }
                }

                byte[] taByArr2 = shapeInList.dataB;
                if (taByArr2 != null) {
                    if (visitor.process(taByArr2, 0, taByArr2.length)) {
                        shapeInList.dataB = visitor.getResult();
                    }
                    if (visitor.isStreaming()) {
                        return;
                    }
                }

                byte[] taByArr3 = shapeInList.dataC;
                if (taByArr3 != null && visitor.process(taByArr3, 0, taByArr3.length)) {
                    shapeInList.dataC = visitor.getResult();
                }

            }
        }
    }

    /**
     * The two masks together keep only bit 0x200 (0x18000300 & 0xe7fffeff = 0x200), so this is
     * true exactly when that bit is clear, whatever the other bits hold.
     */
    static boolean isEmptyFlag(int flags) {
        flags &= 0x18000300;
        flags &= 0xe7fffeff;
        return flags == 0;
    }

    /**
     * Builds an empty shape for a type and flag word, or returns null when the flags rule it out.
     * Most types need bit 0x200 (see isEmptyFlag); charts (5) need 0x100, pictures (8) 0x8000000
     * and items (24) 0x10000000. Fill, formula link and link source are cleared before
     * registration. Charts, text, pictures, lines and items are listed on the worksheet unless the
     * host is a Chart.
     */
    Shape2 createWithFlags(int shapeType, int shapeProp, int spFlags) {
        Shape2 shape;
        switch (shapeType) {
            case 0:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new ContainerNode2(this);
                break;
            case 1:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new ChartShape(this);
                break;
            case 2:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new ShapeRecord3(this);
                break;
            case 3:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new PivotRecord(this);
                break;
            case 4:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new ContainerNode3(this);
                break;
            case 5:
                if ((spFlags & 0x100) == 0)
                    return null;
                Chart chart = new Chart(getSheetData());
                shape = chart.getLayer();
                if (!hasChartHost())
                    sheetData.getCharts().add(chart);
                break;
            case 6:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new TextShape(this);
                if (!hasChartHost())
                    getSheetData().getTextShapes().add((TextShape) shape);
                break;
            case 7:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new Cell(this);
                break;
            case 8:
                if ((spFlags & 0x8000000) == 0)
                    return null;
                OutputContext blockShape = new OutputContext(this);
                shape = blockShape;
                if (!hasChartHost())
                    sheetData.getOutputContexts().add(blockShape);
                break;
            case 11:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new LineElement(this);
                if (!hasChartHost())
                    getSheetData().getLineElements().add((LineElement) shape);
                break;
            case 12:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new CheckboxField(this);
                break;
            case 14:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new HeaderFooterLayout(this);
                break;
            case 15:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new ExtraShape(this);
                break;
            case 16:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new ScrollBarData(this);
                break;
            case 17:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new ScrollBar(this);
                break;
            case 18:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new ControlShape(this);
                break;
            case 19:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new PathElement(this);
                break;
            case 20:
                if (isEmptyFlag(spFlags))
                    return null;
                shape = new ComboBox(this);
                break;
            case 24:
                if ((spFlags & 0x10000000) == 0)
                    return null;
                Item2 item = new Item2(this);
                shape = item;
                // The item id is taken from the document counter even under a chart host, where
                // the item is not listed on the sheet.
                getDocument().lastItemId++;
                item.setItemId(getDocument().lastItemId);
                if (!hasChartHost())
                    sheetData.getItems().add(item);
                break;
            // Types without a case fall back on shapeProp, using the same codes as createByKind,
            // plus 20 for a ChartShape.
            default:
                if (isEmptyFlag(spFlags))
                    return null;
                switch (shapeProp) {
                    case 1:
                        shape = new ShapeRecord3(this);
                        break;
                    case 3:
                        shape = new PivotRecord(this);
                        break;
                    case 19:
                        shape = new ContainerNode3(this);
                        break;
                    case 20:
                        shape = new ChartShape(this);
                        break;
                    default:
                        shape = new LimitedBuffer(this, shapeProp);
                        break;
                }
                break;
        }
        shape.fillFormat = null;
        shape.formulaLink = null;
        shape.linkSource = null;
        this.registerShape(shape);
        return shape;
    }

    /**
     * Each non-null dataA, dataB and dataC array is replaced by ByteCodec.remap's result for the
     * old and new sheet indexes, and each chart layer's chart remaps its own sheets.
     */
    void remapResources(int oldSheetRow, int newSheetIndex) {
        for (Shape2 shape : (Iterable<Shape2>) this) {
            if (shape.dataA != null) {
                shape.dataA = ByteCodec.remap(shape.dataA, 0, shape.dataA.length, this.getDocument(), oldSheetRow, newSheetIndex, 0, 0);
            }

            if (shape.dataB != null) {
                shape.dataB = ByteCodec.remap(shape.dataB, 0, shape.dataB.length, this.getDocument(), oldSheetRow, newSheetIndex, 0, 0);
            }

            if (shape.dataC != null) {
                shape.dataC = ByteCodec.remap(shape.dataC, 0, shape.dataC.length, this.getDocument(), oldSheetRow, newSheetIndex, 0, 0);
            }

            if (shape.getShapeType() == 5) {
                LayerNode layer = (LayerNode) shape;
                layer.getTargetInternal().remapSheets(oldSheetRow, newSheetIndex);
            }
        }
    }
}
