/*
 * Keeps the ordered list of shapes owned by a parent group container and builds every kind of
 * shape that goes into it: auto shapes, connectors, tables, pictures, OLE objects, audio, video,
 * SmartArt and groups. Most add-methods construct a shape, append it through addShape and register
 * it with Palette. The create-methods return a configured shape that is not yet in the list. The
 * bounded public methods pass such a shape to placeShape, which rejects NaN coordinates, appends
 * or inserts the shape, assigns its id, sets its bounds and subscribes it to format changes.
 * Removal detaches a shape from the parent slide's consumers and subscribers, disposes it, and
 * only then drops it from the list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OlePart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * This class represents collection of shapes placed on slide.
 */
public final class ShapeCollection2 extends ChildObject<GroupContainer> implements ShapeContainer2 {
    /**
     * Backing list whose index order is what size, getItem, indexOf, getEntries and iterator
     * report; moveShape rewrites slots in place and removeAt deletes from it.
     */
    final ItemList<ShapeElement> items = new ItemList<ShapeElement>();
    /**
     * Only key membership is consulted, in createAutoShape: shape types listed here get the
     * text-style format branch and all other types get the filled-style branch.
     */
    private static final Dictionary2<Integer, Integer> textShapeTypes = PathShape.createIntMap(1, 2, 89, 90, 91, 92,
            93,
            94,
            95,
            96,
            97,
            98,
            99,
            100,
            101,
            102,
            103,
            104);

    /**
     * The parent group is what getParent and getRootGroup return; its document supplies the
     * presentation used by diagrams, OLE icons and table styles.
     */
    ShapeCollection2(GroupContainer parent) {
        super(parent);
    }


    /**
     * Gets count of shapes in this collection.
     *
     * @return Count of shapes.
     */
    @Override
    public final int size() {
        return items.size();
    }

    /**
     * Returns shape with specified index.
     *
     * @param index Shape index [0..Count).
     * @return   ShapeElement.
     */
    @Override
    public final ShapeElement getItem(int index) {
        // removeAt also reads its victim through this method before detaching it.
        return items.getItem(index);
    }

    /**
     * Adds shape to the end of the collection.
     *
     * @param shape Shape to add.
     */
    final void addShape(Shape5 shape) {
        // Only appends; it assigns no id and registers nothing, so callers add Palette.register or
        // go through placeShape for those steps.
        items.addItem(shape);
    }

    /**
     * placeShape calls this instead of addShape when it is given an index other than -1.
     */
    final void insertShape(int index, Shape5 shape) {
        items.insertItem(index, shape);
    }

    /**
     * The group shape is appended and registered, but it gets no bounds and no id here.
     */
    final Shape5 addGroupShape() {
        Shape5 groupShape = new Shape5(this);
        addShape(groupShape);
        Palette.register(groupShape);
        return groupShape;
    }

    final Chart addShapeByType(int shapeType) {
        // Style 0 is the default for callers that give no style.
        return addShapeByTypeWithStyle(shapeType, 0);
    }

    final Chart addShapeByTypeWithStyle(int shapeType, int style) {
        Chart shape = new Chart(this, shapeType);
        // The style is stored with setPointIndex before the chart is appended and registered.
        shape.setPointIndex(style);
        addShape(shape);
        Palette.register(shape);
        return shape;
    }

    final OperationContainer addTextFrame() {
        OperationContainer txBox = new OperationContainer(this);
        addShape(txBox);
        Palette.register(txBox);
        return txBox;
    }


    final GroupWrapper addDiagram() {
        GroupWrapper data = new GroupWrapper(this);
        addShape(data);
        Palette.register(data);
        return data;
    }


    final public SmartArtBase addSmartArt(
            float x, float y, float width, float height, int layout) {
        // createDiagram rejects layout 134 before anything is added, so a failed call leaves the
        // list unchanged.
        GroupWrapper data = createDiagram(layout);
        placeShape(-1, data, x, y, width, height);
        // The rebuild runs after placeShape, so the diagram is already in the list with its id and
        // bounds when its layout root is rebuilt.
        data.getLayoutRoot().rebuild();
        return data;
    }

    final GroupWrapper createDiagram(int layout) {
        // Layout code 134 is refused with an ArgumentException2, whose message calls it the Custom
        // layout type.
        if (layout == 134) {
            throw new ArgumentException2("Can't create SmartArt with Custom layout type", "layoutType");
        }

        // The diagram is built against the root group's document and named, but it is not
        // appended; addSmartArt places it.
        GroupWrapper diagram = new GroupWrapper(this, getRootGroup().getDocument(), layout);
        diagram.setName("New Diagram");

        return diagram;
    }

    /**
     * Resolves a prog id from the data's file name extension, builds an unattached OLE object with
     * an icon, then fills in its binary and embedded data; addOleObjectWithBounds places the
     * result.
     */
    final OleObject addOleObject(float width, float height, EmbeddedData oleData) {
        String extension = StringUtil.getExtension(oleData.getFileName());
        String extensionWithDot = StringUtil.concat(".", extension);
        String progId = extension;
        // Extension "abc" gives the key "abc" and the part name ".abc". When "abc" is already a
        // registry key it is used directly; otherwise the parts are scanned for one whose part
        // name is ".abc" and that part's key is taken.
        if (!ProgIdRegistry.getParts().containsKey(extension)) {
            progId = StringUtil.DEFAULT_FONT;
            // The key iterator is disposed in the finally block, so it is released after a break
            // from the loop or after an exception.
            Iterator iterator = ProgIdRegistry.getParts().keys().getEntries();
            try {
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (StringUtil.equals(((PartInfo) ProgIdRegistry.getParts().getItem(key)).getPartName(),
                            extensionWithDot)) {
                        progId = key;
                        break;
                    }
                }
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            
            // When the scan matched no part and the fallback value passes StringUtil.isEmpty, the
            // extension is registered as a new key with an OlePart, and later calls for the same
            // extension hit the direct lookup.
            if (StringUtil.isEmpty(progId)) {
                progId = extension;
                ProgIdRegistry.getParts().
                        addItem(extension, new PartInfo(extensionWithDot, new OlePart(), "0", "package"));
            }
        }
        // Binary data comes from ProgIdRegistry.getData for the resolved prog id; loadEmbeddedData
        // runs only after that data has been set.
        OleObject oleObj = createOleObject(width, height, progId);
        oleObj.setBinaryData(ProgIdRegistry.getData(progId, oleData));
        oleObj.loadEmbeddedData(oleData);
        return oleObj;
    }

    /**
     * Builds a locked OLE object with the given prog id and gives it an icon image of the
     * requested size. A cached image of that size is reused; otherwise a new bitmap is rendered
     * and cached. The object is not added to this collection.
     */
    final OleObject createOleObject(float width, float height, String progId) {
        OleObject oleObject = new OleObject(this);
        oleObject.setName("OleObject");
        oleObject.getLocks().setLocked(true);
        oleObject.setProgId(progId);

        // Both casts expect the parent's document to be a Presentation2 whose hyperlink collection
        // is an ImageManager; any other types fail here with a ClassCastException.
        Presentation2 presentation = ((Presentation2)getParent().getDocument());
        ImageManager imageCollection = (ImageManager) presentation.getHyperlinkCollection();

        // The scaled size is held in a final one-element array so that the anonymous filter below
        // can read it.
        final SizeF2[] sizes = {convertToPoints(width, height)};
        CachedImage image = (CachedImage) imageCollection.getImages().find(new DelegateFilter() {
            public boolean matchesSize(CachedImage candidate) {
                // The cached image's integer size is compared with the scaled size converted by
                // TypeUtil.toInt(…, 13). A new icon gets the same scaleForDpi(96) and toInt(…, 13)
                // conversion, so a reused image has exactly the size a fresh one would have.
                return ((candidate.getWidth() == TypeUtil.toInt(Float.valueOf(sizes[0].getWidth()), 13))
                        && (candidate.getHeight() == TypeUtil.toInt(Float.valueOf(sizes[0].getHeight()), 13)));
            }

            @Override
            public boolean invoke(Object candidate) {
                return matchesSize((CachedImage)candidate);
            }
        });
        // The bitmap is created from the image source's info at the scaled integer size, encoded
        // as PNG into a memory buffer, and its bytes are wrapped in a CachedImage.
        if (image == null) {
            SizeF2 resizedImage = ImageUtils.scaleForDpi(96, new SizeF2(width, height)).duplicate();
            RasterBitmap icon = new RasterBitmap(imageCollection.getSource().readInfo(),
                    TypeUtil.toInt(Float.valueOf(resizedImage.getWidth()), 13),
                    TypeUtil.toInt(Float.valueOf(resizedImage.getHeight()), 13));

            // The nested finally blocks release the buffer first and the bitmap second, and both
            // are released even when writeTo or the CachedImage constructor throws.
            try {
                BufferStream memoryStream = new BufferStream();
                try {
                    icon.writeTo(memoryStream, ImageFormat2.getPng());
                    image = new CachedImage(presentation, memoryStream.toArray());
                }
                finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            }
            finally {
                if (icon != null) {
                    icon.dispose();
                }
            }
            // The new image is added to the presentation's image list, so a later OLE object of
            // the same size reuses it instead of rendering again.
            imageCollection.getImages().addItem(image);
        }

        // Whether reused or new, the image is attached to the object's main container image list.
        oleObject.getMainContainer().getImageList().add(image);

        return oleObject;
    }

    private static SizeF2 convertToPoints(float width, float height) {
        // Scales the raw width and height with ImageUtils.scaleForDpi at 96; createOleObject
        // applies the same scaling when it renders a new icon.
        return ImageUtils.scaleForDpi(96, new SizeF2(width, height));
    }

    /**
     * Locked and registered, but it has no prog id, no icon and no bounds; the caller supplies
     * those.
     */
    final OleObject addOleFrame() {
        OleObject oleFrame = new OleObject(this);
        oleFrame.getLocks().setLocked(true);
        addShape(oleFrame);
        Palette.register(oleFrame);
        return oleFrame;
    }

    /**
     * Same pattern as addOleFrame: the shape is locked first, then appended and registered.
     */
    final SlideElement2 addTextBlock() {
        SlideElement2 textArea = new SlideElement2(this);
        textArea.getLocks().setLocked(true);
        addShape(textArea);
        Palette.register(textArea);
        return textArea;
    }

    final ChartFrame addChart() {
        ChartFrame chartFrame = new ChartFrame(this);
        chartFrame.getLocks().setLocked(true);
        addShape(chartFrame);
        Palette.register(chartFrame);
        return chartFrame;
    }

    final SeriesItem addEquation() {
        SeriesItem equationFrame = new SeriesItem(this);
        equationFrame.getLocks().setLocked(true);
        addShape(equationFrame);
        Palette.register(equationFrame);
        return equationFrame;
    }

    final public OleShape addOleObjectWithBounds(float left, float top, float width,
                                                 float height, EmbeddedData oleData) {
        // The width and height are used twice: for the icon size inside addOleObject and for the
        // frame bounds in placeShape.
        OleObject oleObj = addOleObject(width, height, oleData);
        placeShape(-1, oleObj, left, top, width, height);
        return oleObj;
    }


    final VideoShape addVideo() {
        VideoShape obj = new VideoShape(this);
        // Path count 5 and metric value 1 are the same values the other media factories in this
        // class set; new media comes from SlideHyperlink.createMedia. No video data is attached
        // here.
        obj.setPathCount(5);
        obj.getMetrics().setValue(1);
        obj.setMedia(SlideHyperlink.createMedia());
        addShape(obj);
        Palette.register(obj);
        return obj;
    }

    /**
     * Returns an unattached, named frame that already holds its video data and has a default
     * format on its core shape; addVideoWithBounds places it.
     */
    final VideoShape createVideo(MediaData stream) {
        VideoShape videoFrame = new VideoShape(this);
        videoFrame.setPathCount(5);
        videoFrame.getMetrics().setValue(1);
        videoFrame.setName("New video");
        videoFrame.setMedia(SlideHyperlink.createMedia());
        videoFrame.setVideo(stream);
        videoFrame.getCoreShape().setFormat(FormatFactory.createDefault(videoFrame.getCoreShape()));

        return videoFrame;
    }

    /**
     * Like addVideo but with video data; unlike createVideo it sets no name and no default format.
     */
    final VideoShape addVideoFrame(MediaData videoStream) {
        VideoShape obj = new VideoShape(this);
        obj.setPathCount(5);
        obj.getMetrics().setValue(1);
        obj.setMedia(SlideHyperlink.createMedia());
        obj.setVideo(videoStream);
        addShape(obj);
        Palette.register(obj);
        return obj;
    }

    final public SmartArtShape addVideoWithBounds(float left, float top,
                                                  float width, float height,
                                                  MediaData videoStream) {
        // Going through placeShape means this frame, unlike one from addVideoFrame, also gets an
        // id, bounds and a format-change subscription.
        VideoShape videoFrame = createVideo(videoStream);
        placeShape(-1, videoFrame, left, top, width, height);
        return videoFrame;
    }

    final PictureFrame createPictureFrame(int shapeType, ImageData imageData, int width, int height) {
        // The shape type must be a key of PictureFrame.validShapeTypes; the exception message
        // names the type through EnumConverter.
        if (!PictureFrame.validShapeTypes.containsKey(shapeType)) {
            throw new PortionInUseException(StringUtil.concat(
                    "Incorrect ShapeType value for PictureFrame specified: ",
                    EnumConverter.getEnumName(AutoShapeType.class, shapeType)));
        }

        PictureFrame pictureFrame = new PictureFrame(this);
        pictureFrame.setPathCount(shapeType);
        pictureFrame.getMetrics().setValue(1);
        pictureFrame.setName("New picture");
        // These integer bounds at the origin are provisional when the frame comes from addPicture,
        // because placeShape then sets the full float position and size.
        ShapeFrame2 frame = new ShapeFrame2(0.0F, 0.0F, width,
                height, (byte) 0x00, (byte) 0x00, 0.0F);
        pictureFrame.setBounds((ShapeFrameBase) frame);
        pictureFrame.setPicture(imageData);
        return pictureFrame;
    }

    final AudioShape addAudio() {
        // Audio kind 2 is used only by this factory; the frame gets no name and no source.
        AudioShape obj = createAudioBase(2);
        addShape(obj);
        Palette.register(obj);
        return obj;
    }

    /**
     * Kind 0, named and given a source path, but not appended; addAudioFile places it.
     */
    final AudioShape createAudioFile(String audioPath) {
        AudioShape audioFile = createNamedAudio(0, "New Audio");
        audioFile.setSourcePath(audioPath);
        return audioFile;
    }

    final AudioShape addEmbeddedAudio(String audioPath) {
        // Same kind 0 as createAudioFile, but the frame is appended and registered directly and
        // gets no name.
        AudioShape obj = createAudioBase(0);
        obj.setSourcePath(audioPath);
        addShape(obj);
        Palette.register(obj);
        return obj;
    }



    final public ChartShape addAudioFile(float left, float top, float width,
                                          float height, String audioPath) {
        AudioShape audioFile = createAudioFile(audioPath);
        placeShape(-1, audioFile, left, top, width, height);
        return audioFile;
    }

    /**
     * Kind 1 with audio data and a default format on the audio state; not appended,
     * addAudioWithBounds places it.
     */
    final AudioShape createAudioFrame(Color3 audioStream) {
        AudioShape audioFrame = createNamedAudio(1, "New Audio");
        audioFrame.setAudio(audioStream);
        audioFrame.getAudioState()
                .setFormat(FormatFactory.createDefault(audioFrame.getAudioState()));

        return audioFrame;
    }

    final AudioShape addAudioFrame(Color3 audioStream) {
        // Same kind 1 as createAudioFrame, but without a name or a default format, and it is
        // appended directly.
        AudioShape obj = createAudioBase(1);
        obj.setAudio(audioStream);
        addShape(obj);
        Palette.register(obj);
        return obj;
    }

    final public ChartShape addAudioWithBounds(float left, float top, float width, float height, Color3 audioStream) {
        AudioShape audioFrame = createAudioFrame(audioStream);
        placeShape(-1, audioFrame, left, top, width, height);
        return audioFrame;
    }

    private AudioShape createNamedAudio(int kind, String name) {
        AudioShape obj = createAudioBase(kind);
        obj.setName(name);
        return obj;
    }

    /**
     * Common audio setup shared by every audio factory here: the kind is stored on the audio
     * state, the style is marked no-move and locked, and the media is registered. The frame is not
     * appended.
     */
    private AudioShape createAudioBase(int kind) {
        AudioShape obj = new AudioShape(this);
        obj.getAudioState().setKind(kind);
        obj.setPathCount(5);
        obj.getMetrics().setValue(1);
        obj.getStyle().setNoMove(true);
        obj.getStyle().setLocked(true);
        obj.registerMedia();
        return obj;
    }

    final GroupShape3 addNote() {
        GroupShape3 masterShape = new GroupShape3(this);
        addShape(masterShape);
        Palette.register(masterShape);
        return masterShape;
    }

    /**
     * Returns index of specified shape.
     *
     * @param shape Shape to find.
     * @return Index of the shape.
     */
    @Override
    public final int indexOf(ShapeElement shape) {
        return items.indexOf(shape);
    }

    /**
     * Moves the shape within shape collection into new position.
     *
     * @param newPosition New shape index.
     * @param shape       Shape to move.
     */
    @Override
    public final void moveShape(int newPosition, ShapeElement shape) {
        // The target must be a current index in [0, size); anything else throws before the shape
        // is examined.
        if ((newPosition >= 0) && (newPosition < size())) {
            // The element is cast to Shape5, so other implementations of ShapeElement fail here;
            // the shape must also report this collection as its owner.
            if (((Shape5) shape).getSlideRef() != this) {
                throw new PortionInUseException("Trying to move a shape from other collection.");
            }

            int oldPosition = items.indexOf(shape);
            // A shape that still points to this collection but is no longer in the list is
            // refused.
            if (oldPosition < 0) {
                throw new PortionInUseException("Trying to move removed shapes.");
            }

            if (newPosition == oldPosition) {
                return;
            }

            synchronized (items.getSyncRoot()) {
                // Moving backward shifts the items in between one slot later. For [A,B,C,D,E],
                // moving E from 4 to 1 copies slot 3 into 4, slot 2 into 3 and slot 1 into 2, then
                // writes E into slot 1, giving [A,E,B,C,D].
                if (newPosition < oldPosition) {
                    for (int i = oldPosition; i > newPosition; i--) {
                        items.setItem(i, items.getItem(i - 1));
                    }
                } else {
                    // Moving forward shifts the items in between one slot earlier. For
                    // [A,B,C,D,E], moving B from 1 to 3 copies slot 2 into 1 and slot 3 into 2,
                    // then writes B into slot 3, giving [A,C,D,B,E].
                    for (int i = oldPosition; i < newPosition; i++) {
                        items.setItem(i, items.getItem(i + 1));
                    }
                }
                items.setItem(newPosition, shape);
            }
        } else {
            throw new PortionInUseException("Index must lay within [0..Count-1] range.");
        }
    }

    /**
     * Unlike most add-methods here, it does not register the shape with Palette; the shape also
     * gets no id or bounds.
     */
    final AutoShape addNewShape() {
        AutoShape autoShape = new AutoShape(this);
        autoShape.setName("New shape");
        autoShape.getShapeLocks().setNoResize(true);
        autoShape.setText("");
        addShape(autoShape);
        return autoShape;
    }

    final AutoShape createAutoShape(int shapeType, boolean isNew) {
        AutoShape autoShape = new AutoShape(this);
        // With isNew false only the path count is set, so the shape has no name, no format, no
        // text and no bounds.
        if (isNew) {
            autoShape.setName("New shape");
            autoShape.createFormat();
            // Both branches share these settings: top, bottom and left border style 4, offset 0
            // and mode 1.
            autoShape.getFormat().getTopBorder().setStyle(4);
            autoShape.getFormat().getBottomBorder().setStyle(4);
            autoShape.getFormat().getLeftBorder().setStyle(4);
            autoShape.getFormat().setOffset(0L);
            autoShape.getFormat().setMode((byte) 1);
            // Types in textShapeTypes get shape kind 1, kind 0 and right border style 1. Every
            // other type gets gradient stop (1, 0.5) on the top border fill, shape kind 2, kind 1
            // and right border style 14.
            if (ShapeCollection2.textShapeTypes.containsKey(shapeType)) {
                autoShape.getFormat().setShapeKind(1);
                autoShape.getFormat().setKind((short) 0);
                autoShape.getFormat().getRightBorder().setStyle(1);
            } else {
                autoShape.getFormat().getTopBorder().getFill().setGradientStop(1, 0.5f);
                autoShape.getFormat().setShapeKind(2);
                autoShape.getFormat().setKind((short) 1);
                autoShape.getFormat().getRightBorder().setStyle(14);
            }
            // Empty text is set before the text frame's anchor, wrap and paragraph 0 alignment are
            // set below.
            autoShape.setText("");

            ((TextFrame2)autoShape.getTextFrame()).frameFormat.setAnchor((byte) 0);
            autoShape.getTextFrame().getBodyProperties().setWrap((byte) 1);
            autoShape.getTextFrame().getParagraphs().getParagraph(0).
                    getParagraphFormat().setAlignment(1);

            // A 100×100 box at the origin is the default; addAutoShapeWithOptions replaces it
            // through placeShape.
            autoShape.setBounds((ShapeFrameBase) new ShapeFrame2(0, 0, 100, 100, (byte) 0, (byte) 0, 0));
        }

        // The path count is set after the format in both the new and the plain case.
        autoShape.setPathCount(shapeType);
        return autoShape;
    }

    final Connector createConnector(int shapeType, boolean isNew) {
        // The type is checked against Connector.allowedShapeTypes before any object is created.
        if (!Connector.allowedShapeTypes.containsKey(shapeType)) {
            throw new PortionInUseException(StringUtil.
                    concat("Incorrect ShapeType value for Connector specified: ",
                            EnumConverter.getEnumName(AutoShapeType.class, shapeType)));
        }
        Connector connector = new Connector(this);
        if (isNew) {
            connector.setName("New connector");
            connector.createFormat();
            connector.getFormat().getTopBorder().setStyle(4);
            connector.getFormat().getBottomBorder().setStyle(4);
            connector.getFormat().getLeftBorder().setStyle(4);
            connector.getFormat().setOffset(0L);
            connector.getFormat().setMode((byte) 1);
            // A new connector gets the same format values as the text branch of createAutoShape.
            connector.getFormat().setShapeKind(1);
            connector.getFormat().setKind((short) 0);
            connector.getFormat().getRightBorder().setStyle(1);

            connector.setBounds((ShapeFrameBase) new ShapeFrame2(0, 0, 100, 100, (byte) 0, (byte) 0, 0));
        }
        connector.setPathCount(shapeType);
        return connector;
    }

    /**
     * Creates a named table shape with specified column widths and row heights.
     * Non-positive widths or heights count as 2.
     *
     * @param columnWidths Columns widths
     * @param rowHeights   Rows heights
     * @param totalWidth   out: total table width
     * @param totalHeight  out: total table height
     * @return Created table.
     */
    final Table2 addTable(double[] columnWidths, double[] rowHeights,
                                   double[] totalWidth, double[] totalHeight) {
        // The table is named and flagged but not appended; addTableAt places it using the totals
        // that buildTable wrote.
        Table2 table = buildTable(columnWidths, rowHeights, totalWidth, totalHeight);
        table.setName("New Table");
        table.setFlagTwo(true);
        table.setFlagSix(true);
        return table;
    }

    private Table2 buildTable(double[] columnWidths, double[] rowHeights,
                              double[] totalWidth, double[] totalHeight) {
        // The caller must also pass non-null totalWidth and totalHeight arrays of length at least
        // 1, because the results are written to slot 0.
        if (columnWidths == null) {
            throw new ArgumentNullException3("columnWidths");
        }
        if (rowHeights == null) {
            throw new ArgumentNullException3("rowHeights");
        }
        if ((columnWidths.length == 0) || (rowHeights.length == 0)) {
            throw new PortionInUseException("Table must contain at least one row and one column.");
        }
        // Both totals are reset first, so reused output arrays do not carry over earlier sums.
        totalWidth[0] = 0;
        totalHeight[0] = 0;
        // Each non-positive width, and each NaN width because NaN > 0 is false, adds 2. For
        // example, widths {100, 0, -5} give a total of 100 + 2 + 2 = 104.
        for (int i = 0; i < columnWidths.length; i++) {
            if (columnWidths[i] > 0) {
                totalWidth[0] += columnWidths[i];
            } else {
                totalWidth[0] += 2;
            }
        }
        // Heights are summed the same way; for example, {30, 40} give 70 and {20, 0} give 22.
        for (int i = 0; i < rowHeights.length; i++) {
            if (rowHeights[i] > 0) {
                totalHeight[0] += rowHeights[i];
            } else {
                totalHeight[0] += 2;
            }
        }

        Table2 table = new Table2(this);
        table.getLocks().setNoResize(true);

        Columns cols = (Columns) table.getColumns();
        RowCollection rows = (RowCollection) table.getRows();

        // The table is seeded with two columns of 480 and two rows of 29.2 and an empty text in
        // cell (0, 0) before setGridSizes runs.
        cols.add(480 * 1.0);
        cols.add(480 * 1.0);
        rows.addRow(29.2 * 1.0);
        rows.addRow(29.2 * 1.0);
        table.getOrCreateCell(0, 0).getTextFrame().setText("");
        // setGridSizes receives the caller's arrays as given, not the adjusted values used for the
        // totals, so non-positive entries reach it unchanged.
        table.setGridSizes(columnWidths, rowHeights);
        StyleGuid baseStyleId = ((Presentation2) getRootGroup().getDocument()).getNodeSettings()
                .getStyleSettings().getDefaultSettings().getId();
        // The presentation's default table style is applied as merge data only when its id matches
        // StyleGuid.DEFAULT_STYLE_ID.
        if (StyleGuid.matches(baseStyleId, StyleGuid.DEFAULT_STYLE_ID)) {
            table.setMergeData(((Presentation2) getRootGroup().
                    getDocument()).getNodeSettings().getStyleById(baseStyleId.getId()));
        }
        return table;
    }

    /**
     * Appended and registered with no type, format, id or bounds.
     */
    final AutoShape addEmptyShape() {
        AutoShape autoShape = new AutoShape(this);
        addShape(autoShape);
        Palette.register(autoShape);
        return autoShape;
    }

    /**
     * Adds new autoshape of specified type, and at specified position.
     *
     * @param autoShapeType Type of new shape.
     * @param x             Shape x position.
     * @param y             Shape y position.
     * @param width         Shape width.
     * @param height        Shape height.
     * @return AutoShape.
     */
    @Override
    public final LevelOwner addAutoShape(int autoShapeType, float x, float y, float width, float height) {
        // isNew is true here, so the shape gets the default name, format, text and alignment.
        return addAutoShapeWithOptions(autoShapeType, x, y, width, height, true);
    }

    /**
     * Adds new autoshape of specified type, and at specified position.
     *
     * @param autoShapeType Type of new shape.
     * @param x             Shape x position.
     * @param y             Shape y position.
     * @param width         Shape width.
     * @param height        Shape height.
     * @param isNew         whether to apply the default name and formatting.
     * @return AutoShape.
     */
    @Override
    public final LevelOwner addAutoShapeWithOptions(int autoShapeType, float x, float y,
                                                 float width, float height, boolean isNew) {
        AutoShape autoShape = createAutoShape(autoShapeType, isNew);
        placeShape(-1, autoShape, x, y, width, height);
        return autoShape;
    }

    private void placeShape(int index, Shape5 shape, float x, float y, float width, float height) {
        // Only NaN is tested, and all four checks run before anything is added, so a rejected call
        // leaves the list unchanged.
        if (FloatUtil.isNaN(x)) {
            throw new ArgumentException2("Value of x paramenter must be defined (not a float.NaN).");
        }
        if (FloatUtil.isNaN(y)) {
            throw new ArgumentException2("Value of y paramenter must be defined (not a float.NaN).");
        }
        if (FloatUtil.isNaN(width)) {
            throw new ArgumentException2("Value of width paramenter must be defined (not a float.NaN).");
        }
        if (FloatUtil.isNaN(height)) {
            throw new ArgumentException2("Value of height paramenter must be defined (not a float.NaN).");
        }
        // -1 appends at the end; any other value goes through insertShape at that index.
        if (index == -1) {
            addShape(shape);
        } else {
            insertShape(index, shape);
        }
        // The id is created once the shape is in the list; bounds follow, and the format-change
        // subscription is made last.
        shape.createShapeId();
        shape.setBounds((ShapeFrameBase) new ShapeFrame2(x, y, width, height, (byte) 0, (byte) 0, 0));
        shape.subscribeSketchFormatChanges();
    }

    /**
     * Appended with a 100×100 box at the origin, but not registered and given no id.
     */
    final GroupContainer addGroupContainer() {
        GroupContainer group = new GroupContainer(this);
        addShape(group);
        group.setBounds((ShapeFrameBase) new ShapeFrame2(0, 0, 100, 100, (byte) 0, (byte) 0, 0));
        return group;
    }

    /**
     * Adds group container shape.
     */
    public final Portion addGroupSlot() {
        // Uses the same 0, 0, 100, 100 box as addGroupContainer, but placeShape also creates an id
        // and subscribes to format changes.
        GroupContainer container = createGroup();
        placeShape(-1, container, 0, 0, 100, 100);
        return container;
    }

    final GroupContainer createGroup() {
        return new GroupContainer(this);
    }

    final TextCollector addSmartArtNode() {
        // The node comes from the static TextCollector.PathSink factory rather than a constructor.
        TextCollector smartArtNode = TextCollector.PathSink(this);
        addShape(smartArtNode);
        Palette.register(smartArtNode);
        return smartArtNode;
    }

    /**
     * No shape type is set or validated, unlike createConnector.
     */
    final Connector addConnectorStub() {
        Connector connector = new Connector(this);
        addShape(connector);
        Palette.register(connector);
        return connector;
    }

    /**
     * Adds connector shape.
     *
     * @param shapeType The type of the shape.
     * @param x         Shape x position.
     * @param y         Shape y position.
     * @param width     Shape width.
     * @param height    Shape height.
     */
    public final FormulaEvaluator addConnector(int shapeType, float x, float y, float width, float height) {
        return addConnectorWithOptions(shapeType, x, y, width, height, true);
    }

    /**
     * Adds connector shape.
     *
     * @param shapeType The type of the shape.
     * @param x         Shape x position.
     * @param y         Shape y position.
     * @param width     Shape width.
     * @param height    Shape height.
     * @param isNew     whether to apply the default name and formatting.
     */
    public final FormulaEvaluator addConnectorWithOptions(int shapeType, float x, float y,
                                                    float width, float height, boolean isNew) {
        // An invalid type throws inside createConnector before placeShape runs, so nothing is
        // added.
        Connector connector = createConnector(shapeType, isNew);
        placeShape(-1, connector, x, y, width, height);
        return connector;
    }

    /**
     * Appended and registered with no picture, type or bounds.
     */
    final PictureFrame addPictureStub() {
        PictureFrame pictureFrame = new PictureFrame(this);
        addShape(pictureFrame);
        Palette.register(pictureFrame);
        return pictureFrame;
    }


    /**
     * Adds picture frame shape.
     *
     * @param autoShapeType Type of the picture frame shape.
     * @param x             Shape x position.
     * @param y             Shape y position.
     * @param width         Shape width.
     * @param height        Shape height.
     * @param image         Bitmap object which defines image displayed inside of shape.
     * @return PictureFrame.
     */
    public final ShapeFrame addPicture(int autoShapeType, float x, float y, float width, float height,
                                       ImageData image) {
        // For example, a width of 120.6 gives the provisional frame an integer width from
        // TypeUtil.toInt(…, 13), and placeShape then sets the bounds back to 120.6.
        PictureFrame picture = createPictureFrame(autoShapeType, image,
                TypeUtil.toInt(Float.valueOf(width), 13), TypeUtil.toInt(Float.valueOf(height), 13));
        placeShape(-1, picture, x, y, width, height);
        return picture;
    }

    /**
     * Appended and registered without a grid, unlike the tables that buildTable produces.
     */
    final Table2 addTableStub() {
        Table2 table = new Table2(this);
        addShape(table);
        Palette.register(table);
        return table;
    }

    /**
     * Unlike addTable, this sets no name and no flags. The table is appended and registered with
     * bounds at the origin but gets no id.
     */
    final Table2 addTableByWidths(double[] columnWidths, double[] rowHeights) {
        double[] totalWidth = new double[1];
        double[] totalHeight = new double[1];
        Table2 table = buildTable(columnWidths, rowHeights, totalWidth, totalHeight);

        // For columns {100, 50} and rows {20, 0}, the bounds become 150 × 22.
        double width = totalWidth[0] * 1.0;
        double height = totalHeight[0] * 1.0;

        addShape(table);
        Palette.register(table);
        table.setBounds((ShapeFrameBase) new ShapeFrame2(0.0, 0.0, width, height, (byte) 0, (byte) 0, 0));
        return table;
    }

    /**
     * Adds table shape to the collection.
     */
    @Override
    final public ComparisonToken addTableAt(float x, float y, double[] columnWidths, double[] rowHeights) {
        double[] totalWidth = new double[1];
        double[] totalHeight = new double[1];
        Table2 table = addTable(columnWidths, rowHeights, totalWidth, totalHeight);

        // The summed totals become the table's width and height, narrowed from double to float.
        placeShape(-1, table, x, y, (float) totalWidth[0], (float) totalHeight[0]);
        return table;
    }

    /**
     * Removes shape at specified position
     * and links to removed shapes from the placeholders.
     *
     * @param index Index of the shape.
     */
    @Override
    public final void removeAt(int index) {
        // The victim is read before anything changes, so its detach and disposal happen while it
        // is still in the list.
        Shape5 victim = (Shape5) getItem(index);
        // Without a parent slide, or when that slide has no slide, the shape is only disposed and
        // removed.
        if ((getRootGroup().getParentSlide() != null) && (getRootGroup().getParentSlide().getSlide() != null)) {

            // Each consumer of the slide detaches the shape; the iterator is disposed in the
            // finally block even if a detach throws.
            Iterator iterator = getRootGroup().getParentSlide().getSlide().getConsumers().getEntries();
            try {
                while (iterator.hasNext()) {
                    ((SlideConsumer) iterator.next()).detach(victim);
                }
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Subscribers are asked to detach the shape only when there is at least one
            // subscriber.
            if (getRootGroup().getParentSlide().getSlide().getSubscribers().getCount() > 0) {
                getRootGroup().getParentSlide().getSlide().getSubscribers().detach(victim);
            }
        }
        // The shape is disposed before its slot is removed, so a failing dispose leaves it in the
        // list.
        victim.dispose8();
        items.removeAt(index);
    }

    /**
     * Removes speccfied shape.
     *
     * @param element The shape.
     */
   @Override
   public final void remove(ShapeElement element) {
        // An element that is not in the list is ignored instead of raising an error.
        int index = items.indexOf(element);
        if (index >= 0) {
            removeAt(index);
        }
    }

    /**
     * Remove all shapes from this collection.
     */
    @Override
    public final void clear() {
        // Removing from the last index down keeps the indexes still to be visited valid, and every
        // removal goes through removeAt's detach-and-dispose steps.
        for (int i = size() - 1; i >= 0; i--) {
            removeAt(i);
        }
    }

    @Override
    public final EntryCollection<ShapeElement> getEntries() {
        return items.getEntries();
    }


    @Override
    public final Portion getParent() {
        // Returns the same parent group that getRootGroup returns.
        return parent;
    }

    final GroupContainer getRootGroup() {
        return parent;
    }

    @Override
    public final ShapeElement copyItem(ShapeElement item) {
        // The copy is made by SlideCopyHelper with this collection as the target. It always gets a
        // new id, but it subscribes to format changes only when it has a group frame.
        Shape5 clone = (Shape5) SlideCopyHelper.copyShape(this, item, null);
        clone.createShapeId();
        if (clone.getGroupFrameOfShape() != null) {
            clone.subscribeSketchFormatChanges();
        }
        return clone;
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection object itself serves as the lock object.
        return this;
    }

    @Override
    public ItemCollection ifV() {
        // Returns the same entry collection as getEntries.
        return getEntries();
    }

    @Override
    public Iterator iterator() {
        // Iteration goes through getEntries, so it follows the backing list's order.
        return getEntries();
    }
}
