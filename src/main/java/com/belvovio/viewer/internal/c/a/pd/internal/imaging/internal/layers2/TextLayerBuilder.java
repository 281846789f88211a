/*
 * Builds text layers for a layered image writer and parses text-layer data into nested
 * string-keyed dictionaries. parseText and parseString encode a string as Windows-1251 bytes and
 * run a DictUtil parser over a DataDumper on them; applyBounds then rewrites edge values inside
 * such a dictionary. createTextLayer first measures the text through the writer's text resource,
 * which can add image resources to the writer. It then builds a resource list headed by a
 * ZipResource text descriptor and wraps it in a ContainerElement with four zero-filled channels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.FreeTextAnnotation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ZipResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ImageDataBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.TextResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.PointItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.IntField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EngineDataRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.DictUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.DataDumper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.EngineDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources2.ResourceReader;

/**
 * Static-only utility; the private constructor stops instances from being made.
 */
public final class TextLayerBuilder {

    private TextLayerBuilder() {
    }

    // "8BIM" signature
    public static int getMagic() {
        // Used as the first argument of both ImageDataBlock records this class creates, the filter
        // mask and the pattern block.
        return 0x3842494D;
    }

    /**
     * Parses text into a dictionary, then stores under dataKey the serialized form of dataSrc,
     * which always ends with a newline: "abc" is stored from "abc\n", while "abc\n" is used as it
     * is.
     */
    public static Dictionary2<String, Object> parseText(String text, String dataKey, String dataSrc) {
        // Windows-1251 is a single-byte code page, so each encodable character becomes one byte of
        // parser input.
        final String encoding = "Windows-1251";
        TextEncoder enc = TextEncoder.forName(encoding);

        Dictionary2<String, Object> layerDataMap = parseBytes(enc.encode(text));

        String keyText = dataSrc;
        if (!StringUtils.endsWith(keyText, "\n")) {
            keyText = StringUtils.append(keyText, "\n");
        }

        DictUtil.put(layerDataMap, dataKey, PdfSerializer.serializeKey(keyText));
        return layerDataMap;
    }

    /**
     * Writes the scaled edges of bounds into the flat list found at boundsProp's dotted path under
     * its root dictionary. It returns false with nothing changed when the first path segment is
     * absent or the list is null or empty, and true after writing. Slots 0 to 31 are each written
     * exactly once. Even slots take x values and odd slots take y values, so the list holds 16 (x,
     * y) pairs: two at bottom-right, four each at bottom-left, top-left and top-right, then two at
     * bottom-right again.
     */
    public static boolean applyBounds(Dictionary2<String, Object> layerDataMap,
                                      RectangleF2 bounds, ResourceNames boundsProp, double pointSize) {
        ItemList boundsList;

        Dictionary2<String, Object> textMap =
                DictUtil.getDictionary(layerDataMap, boundsProp.getRootKey());

        String[] boundsPropPath = StringUtils.split(boundsProp.getPath(), '.');

        // Only the first path segment is checked here; the deeper segments are resolved by
        // DictUtil.getList.
        if (!textMap.containsKey(boundsPropPath[0])) {
            return false;
        }

        boundsList = DictUtil.getList(textMap, boundsProp.getPath());
        if ((boundsList == null) || ((boundsList.size() <= 0))) {
            return false;
        }

        // Edges are divided by pointSize and rounded to five decimals. For example, left 144 with
        // pointSize 72 stores 2.0, and 100 / 3 = 33.333333… stores 33.33333.
        double left = MathUtils.round(bounds.getLeft() / pointSize, 5);
        double top = MathUtils.round(bounds.getTop() / pointSize, 5);
        double right = MathUtils.round(bounds.getRight() / pointSize, 5);
        double bottom = MathUtils.round(bounds.getBottom() / pointSize, 5);

        // each edge value is repeated at fixed slots of the bounds list
        boundsList.set_Item(0x12, left);
        boundsList.set_Item(0x10, left);
        boundsList.set_Item(0xe, left);
        boundsList.set_Item(0xc, left);
        boundsList.set_Item(0xa, left);
        boundsList.set_Item(8, left);
        boundsList.set_Item(6, left);
        boundsList.set_Item(4, left);

        boundsList.set_Item(0x1b, top);
        boundsList.set_Item(0x19, top);
        boundsList.set_Item(0x17, top);
        boundsList.set_Item(0x15, top);
        boundsList.set_Item(0x13, top);
        boundsList.set_Item(0x11, top);
        boundsList.set_Item(0xf, top);
        boundsList.set_Item(0xd, top);

        boundsList.set_Item(0x1e, right);
        boundsList.set_Item(0x1c, right);
        boundsList.set_Item(0x1a, right);
        boundsList.set_Item(0x18, right);
        boundsList.set_Item(0x16, right);
        boundsList.set_Item(0x14, right);
        boundsList.set_Item(2, right);
        boundsList.set_Item(0, right);

        boundsList.set_Item(0x1f, bottom);
        boundsList.set_Item(0x1d, bottom);
        boundsList.set_Item(0xb, bottom);
        boundsList.set_Item(9, bottom);
        boundsList.set_Item(7, bottom);
        boundsList.set_Item(5, bottom);
        boundsList.set_Item(3, bottom);
        boundsList.set_Item(1, bottom);

        return true;
    }

    /**
     * Same encoding and parsing as parseText, but without adding the dataKey entry.
     */
    public static Dictionary2<String, Object> parseString(String layerData) {
        TextEncoder enc = TextEncoder.forName("Windows-1251");
        return parseBytes(enc.encode(layerData));
    }

    /**
     * Builds a text layer covering layerBounds. The text is measured against a rectangle at the
     * origin with the bounds' size, and the returned index is stored as TextIndex in the
     * descriptor.
     */
    public static ContainerElement createTextLayer(int textID, PsdImageWriter psdWriter, String text, Rectangle2 layerBounds) {
        int textIndex = measureText(psdWriter, text,
                new RectangleF2(PointF2.getEmpty().Clone(),
                        Size2.to_SizeF(layerBounds.getSize()).Clone()));

        // trimChars strips the '\r' characters and one '\r' is appended, so "Hi\r\r" becomes
        // "Hi\r". The same string goes into the resources and into setRawText.
        String rawText = StringUtils.concat(
                new Object[]{StringUtils.trimChars(text, new char[]{'\r'}), '\r'});

        // The bounds are cloned because the descriptor and engine data each take their own copy of
        // the rectangle.
        RecordHeader[] resourceList = createResourceList(textID, layerBounds.Clone(), rawText, textIndex);

        ContainerElement textLayer = ContainerElement.createEmpty();

        textLayer.setResources(resourceList);
        textLayer.setTop(layerBounds.getTop());
        textLayer.setLeft(layerBounds.getLeft());
        textLayer.setBottom(layerBounds.getBottom());
        textLayer.setRight(layerBounds.getRight());

        textLayer.getFrame().setWidth(layerBounds.getWidth());
        textLayer.getFrame().setHeight(layerBounds.getHeight());

        textLayer.setBitDepth((byte) 8);
        textLayer.setRawText(rawText);
        textLayer.setColorMode((byte) -1);
        textLayer.setHasAlpha(true);

        // Each channel gets two zeroed buffers of width × height bytes. A 200×50 layer allocates
        // 10000 bytes per buffer, so 80000 bytes across the four channels.
        int pixelSize = layerBounds.getWidth() * layerBounds.getHeight();
        ChannelData[] channels = new ChannelData[]{
                new ChannelData((short) -1, new byte[pixelSize], new byte[pixelSize]),
                new ChannelData((short) 0, new byte[pixelSize], new byte[pixelSize]),
                new ChannelData((short) 1, new byte[pixelSize], new byte[pixelSize]),
                new ChannelData((short) 2, new byte[pixelSize], new byte[pixelSize]),
        };

        textLayer.setChannels(channels);
        // Relies on createResourceList putting the ZipResource text descriptor at index 0.
        // Changing that order makes this cast fail.
        textLayer.setAnnotation(new FreeTextAnnotation(textLayer, psdWriter, (ZipResource) resourceList[0]));

        return textLayer;
    }

    /**
     * A parse result whose root is not a Dictionary2 throws ClassCastException here. The generic
     * key and value types are not checked.
     */
    private static Dictionary2<String, Object> parseBytes(byte[] buffer) {
        DataDumper dd = new DataDumper(buffer);

        Object tmp = new DictUtil(dd).parse();
        return (Dictionary2<String, Object>) tmp;
    }

    /**
     * Seeds the writer with a pattern block, a default text resource and a filter mask when it has
     * no image resources. If getSmartObjectLayer still returns null, it appends a fresh default
     * text resource and measures with that one. The seeding must come first, because the appending
     * step copies getImageResources into a list.
     */
    private static int measureText(PsdImageWriter w, String string, RectangleF2 bounds) {
        if (w.getImageResources() == null) {
            w.setImageResources(new RecordHeader[]{
                    createPatternBlock(),
                    createDefaultResource(),
                    createFilterMask()});
        }

        TextResource textResource = w.getSmartObjectLayer();

        if (textResource == null) {
            textResource = createDefaultResource();

            ItemList resourceList = new ItemList<RecordHeader>(w.getImageResources());

            resourceList.addItem(textResource);
            w.setImageResources((RecordHeader[]) resourceList.toArray(new RecordHeader[0]));
        }

        return textResource.measure(string, bounds);
    }

    /**
     * Each call reads the DefaultTxt2Resource text again and returns a new instance with index 0.
     * If the resource is missing, ResourceReader throws PositionException.
     */
    private static TextResource createDefaultResource() {
        TextResource r = new TextResource();

        r.setContent(ResourceReader.readText("DefaultTxt2Resource"));
        r.setIndex(0);
        return r;
    }

    /**
     * Record under the FMsk key with a fixed 12-byte payload.
     */
    private static RecordHeader createFilterMask() {
        int key = ItemFactory.hashString("FMsk");

        ImageDataBlock b = new ImageDataBlock(TextLayerBuilder.getMagic(), key);
        b.setData(new byte[]{0x00, 0x00, (byte) 0xff, (byte) 0xff,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x32});
        return b;
    }

    /**
     * Record under the Patt key with an empty payload.
     */
    private static RecordHeader createPatternBlock() {
        int key = ItemFactory.hashString("Patt");

        ImageDataBlock r = new ImageDataBlock(TextLayerBuilder.getMagic(), key);
        r.setData(new byte[]{});
        return r;
    }

    /**
     * Serializes engine data for the layer bounds and stores it in a record under the EngineData
     * key.
     */
    private static EngineDataRecord createEngineData(Rectangle2 layerBounds) {
        EngineDataWriter eng = new EngineDataWriter(layerBounds.Clone());

        EngineDataRecord data = new EngineDataRecord(new DescriptorKey("EngineData"));
        data.setData(eng.serialize());
        return data;
    }

    // 0x23506E74 is the "#Pnt" unit key
    private static KeyedResource[] createBoundsFields(int left, int top,
                                                      int right, int bottom) {
        // Keys are four characters long, hence the padded "Top ". All four edges share the same
        // unit key.
        return new KeyedResource[]{
                DoubleItem.create(new DescriptorKey("Left"), 0x23506E74, left),
                DoubleItem.create(new DescriptorKey("Top "), 0x23506E74, top),
                DoubleItem.create(new DescriptorKey("Rght"), 0x23506E74, right),
                DoubleItem.create(new DescriptorKey("Btom"), 0x23506E74, bottom)
        };
    }

    /**
     * Items keep the order text, textGridding, Ornt, AntA, bounds, boundingBox, TextIndex, engine
     * data. Both bounds and boundingBox get the unscaled layer edges. The transform is an identity
     * scale with a translation to the layer's top-left corner, so left 10 and top 20 give {1, 0,
     * 0, 1, 10, 20}.
     */
    private static ZipResource createTextDescriptor(Rectangle2 layerBounds, String text, int textIndex) {
        ZipResource textData =
                new ZipResource(new DescriptorKey("EngineData"), new DescriptorKey(0));

        textData.setItems(new KeyedResource[]{
                PointItem.create(new DescriptorKey("Txt "), text),
                new ArrayRecord(new DescriptorKey("textGridding"),
                        new DescriptorKey("textGridding"), new DescriptorKey("None")),
                new ArrayRecord(new DescriptorKey("Ornt"),
                        new DescriptorKey("Ornt"), new DescriptorKey("Hrzn")),
                new ArrayRecord(new DescriptorKey("AntA"),
                        new DescriptorKey("Annt"), new DescriptorKey("Anno")),
                new ComplexRecord(new DescriptorKey("bounds"),
                        new DescriptorKey("bounds"), "\0",
                        createBoundsFields(layerBounds.getLeft(), layerBounds.getTop(),
                                layerBounds.getRight(), layerBounds.getBottom())),
                new ComplexRecord(new DescriptorKey("boundingBox"),
                        new DescriptorKey("boundingBox"), "\0",
                        createBoundsFields(layerBounds.getLeft(), layerBounds.getTop(),
                                layerBounds.getRight(), layerBounds.getBottom())),
                IntField.create(new DescriptorKey("TextIndex"), textIndex),
                createEngineData(layerBounds.Clone()),
        });

        textData.setFontSize((short) 50);
        textData.setFlags((short) 0x0001);
        textData.setTransform(new double[]{
                1, 0, 0, 1, layerBounds.getLeft(), layerBounds.getTop()
        });
        textData.setDepth(0x10);
        textData.setDefaultText("\0");
        textData.setDefaultName("\0");
        textData.setAlignment((short) 0x0001);

        return textData;
    }

    /**
     * Order is the text descriptor first, which createTextLayer casts, then the text item, the
     * index item 0, and finally ItemFactory's default list for textId1.
     */
    private static RecordHeader[] createResourceList(int textId1,
                                                     Rectangle2 bounds, String text, int textIndex) {
        ItemList resources = new ItemList();

        resources.addItem(createTextDescriptor(bounds.Clone(), text, textIndex));
        resources.addItem(ItemFactory.createTextItem(text));
        resources.addItem(ItemFactory.createIndexItem(0));

        resources.addRange(ItemFactory.buildDefaultList(textId1));
        return (RecordHeader[]) resources.toArray(new RecordHeader[0]);
    }

    /**
     * The int constants FULL and COMPRESSED must match the values that ConstantsRegistrar gives to
     * "Full" and "Compressed".
     */
    public final static class CompressionMode extends EnumBase {
        public static final int FULL = 0;
        public static final int COMPRESSED = 1;

        private CompressionMode() {
        }

        static {
            // Runs once when the class is initialized, registering the name and value pairs with
            // EnumBase.
            EnumBase.register(new ConstantsRegistrar());
        }

        private static final class ConstantsRegistrar extends ConstantEnumBuilder {
            ConstantsRegistrar() {
                super(CompressionMode.class, Integer.class);

                addConstant("Full", 0L);
                addConstant("Compressed", 0x1L);
            }
        }
    }
}
