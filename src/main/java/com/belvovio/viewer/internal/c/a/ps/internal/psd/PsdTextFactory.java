/*
 * Creates PSD text layers and the descriptor data behind them. createTextLayer registers the text
 * with the writer's text-data resource through appendText. It then builds the type-tool object,
 * name, section-divider and layer-id resources, and fills a PsdTextLayer with bounds, four empty
 * channels and a TextLayer over the first resource. parseProperties and parseNamedProperties
 * decode a property string with ObjectNavigator; the second also overwrites one property.
 * applyBounds writes a rectangle into a BezierPath's 32-value point list. The writer is changed in
 * place, because its resource array may be created or extended the first time it is used.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.imaging.engine.ps.common.exceptions.UnsupportedFeatureException;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.imaging.engine.ps.fileformats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.RawResource3;
import com.belvovio.viewer.internal.psd.resources.TextDataResource;
import com.belvovio.viewer.internal.psd.resources.TypeToolObjectResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BinaryValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.UnicodeStringValue;
import com.belvovio.viewer.internal.c.a.ps.internal.resources.ResourceReader;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.encoding.CodePageEncoding;
import com.belvovio.viewer.internal.photoshop.model.NamedStyleSheet;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.model.ParseContext;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.BezierPath;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.PointList;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ByteReader;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ObjectNavigator;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerInfoWriter;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.serialization.EngineDataBuilder;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextStyleData;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.TextLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.imaging.engine.ps.system.EnumBase;
import com.belvovio.viewer.internal.imaging.engine.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.imaging.engine.ps.system.collections.generic.List;

public class PsdTextFactory {
    /**
     * Type tag passed to every RawResource3 built in this class.
     */
    static int getTypeId() {
        return 0x3842494D;
    }

    /**
     * Encodes resourceName as Windows-1251 bytes, parses them into a nested dictionary, and then
     * replaces propertyName with propertyValue after PdfObjectSerializer.encodeText. A newline is
     * appended only when missing: "Hello" is stored as "Hello\n", while "Hi\n" is kept as is.
     */
    public static Dictionary2<String,  Object> parseNamedProperties(String resourceName,
                                                                                                      String propertyName, String propertyValue)
    {
        byte[] win1251Bytes = CodePageEncoding.getEncoding("Windows-1251").getBytes(resourceName);
        Dictionary2<String, Object> properties = deserialize(win1251Bytes);

        if (!StringFormatter.endsWith(propertyValue, "\n"))
        {
            propertyValue = StringFormatter.concat(propertyValue, "\n");
        }

        ObjectNavigator.setValue(properties, propertyName, PdfObjectSerializer.encodeText(propertyValue));
        return properties;
    }

    /**
     * Same decoding as parseNamedProperties, without changing any value.
     */
    public static Dictionary2<String,  Object> parseProperties(String resourceName)
    {
        byte[] win1251Bytes = CodePageEncoding.getEncoding("Windows-1251").getBytes(resourceName);
        Dictionary2<String, Object> properties = deserialize(win1251Bytes);
        return properties;
    }

    /**
     * Empty bounds clear the shape: the type becomes null, the origin and base become -1, and the
     * point list becomes null. Otherwise the markers become 1 and -2 and a zero-filled 32-entry
     * point list is created. Each edge is then divided by resolution and rounded to five decimals;
     * for example, left 144 at resolution 72 gives 2.0.
     */
    public static void applyBounds(BezierPath bezierPath, RectangleF2 bounds, double resolution) {
        if (bounds.isEmpty()) {
            bezierPath.getShape().setType((Integer) null);
            bezierPath.getShape().setOrigin(new List<>(Array2.box(Array2.wrap(new double[]{-1, -1}))));
            bezierPath.getShape().getBase().setType(-1);
            bezierPath.getShape().getBase().setValue(-1d);
            bezierPath.setPoints((PointList) null);
        } else {
            bezierPath.getShape().setType(1);
            bezierPath.getShape().setOrigin(new List<>(Array2.box(Array2.wrap(new double[]{-2, -2}))));
            bezierPath.getShape().getBase().setType(-2);
            bezierPath.getShape().getBase().setValue(-2d);
            bezierPath.setPoints(new PointList());
            bezierPath.getPoints().setValues(new List<>(Array2.box(Array2.wrap(new double[32]))));
        }

        // Only the non-empty branch leaves points set, so empty bounds skip the matrix write.
        if (bezierPath.getPoints() != null) {
            double left = MathUtils.round(bounds.getLeft() / resolution, 5);
            double top = MathUtils.round(bounds.getTop() / resolution, 5);
            double right = MathUtils.round(bounds.getRight() / resolution, 5);
            double bottom = MathUtils.round(bounds.getBottom() / resolution, 5);

            setMatrixValues(bezierPath.getPoints().getValues(), left, top, right, bottom);
        }
    }

    public static PsdTextLayer createTextLayer(int count, LayerInfoWriter writer, String text, Rectangle2 rectangle) {
        // Text bounds use the rectangle's size at origin (0,0), not its position on the canvas.
        RectangleF2 textBounds = new RectangleF2(PointF2.getEmpty(), Size2.fromSize(rectangle.getSize()));
        // The index returned by the writer's text resource is stored later as the TextIndex
        // descriptor item.
        int index = appendText(writer, text, textBounds);
        // Trailing carriage returns are trimmed and exactly one is appended, so "Hi\r\r" becomes
        // "Hi\r" and "Hi" also becomes "Hi\r".
        String layerText = StringFormatter.concatAll(new Object[]{StringFormatter.trimEnd(text, new char[]{'\r'}), Character.valueOf('\r')});
        // The layer name is capped at 255 characters; a 300-character text keeps only its first
        // 255.
        String layerName = StringFormatter.substring(layerText, 0, MathUtils.min(255, layerText.length()));

        // The type-tool object is placed first, and the cast passed to TextLayer below relies on
        // that order.
        ImageResource[] resources = createLayers(count, rectangle, layerText, index);

        PsdTextLayer layer = PsdTextLayer.createEmpty();
        layer.setResources(resources);
        layer.setTop(rectangle.getTop());
        layer.setLeft(rectangle.getLeft());
        layer.setBottom(rectangle.getBottom());
        layer.setRight(rectangle.getRight());
        layer.getHeader().setWidth(rectangle.getWidth());
        layer.getHeader().setHeight(rectangle.getHeight());
        layer.setFlags((byte) 8);
        layer.setName(layerName);
        // (byte) -1 is 0xFF, the same full opacity that LayerFactory2 uses.
        layer.setOpacity((byte) -1);
        layer.setVisible(true);
        // Channel layout matches LayerFactory2.fillLayer: one zero-filled byte per pixel for
        // alpha, red, green and blue.
        int length = rectangle.getWidth() * rectangle.getHeight();
        Channel a = Channel.create(new byte[length], (short) 0, layer.getWidth(), layer.getHeight(), layer.getHeader());
        a.setChannelId((short) -1);
        Channel r = Channel.create(new byte[length], (short) 0, layer.getWidth(), layer.getHeight(), layer.getHeader());
        r.setChannelId((short) 0);
        Channel g = Channel.create(new byte[length], (short) 0, layer.getWidth(), layer.getHeight(), layer.getHeader());
        g.setChannelId((short) 1);
        Channel b = Channel.create(new byte[length], (short) 0, layer.getWidth(), layer.getHeight(), layer.getHeader());
        b.setChannelId((short) 2);
        layer.setChannels(new Channel[]{a, r, g, b});
        // TextLayer receives the layer, the writer and the type-tool resource that createLayers
        // placed first.
        layer.setTextImpl(new TextLayer(layer, writer, (TypeToolObjectResource) resources[0]));
        return layer;
    }

    /**
     * ObjectNavigator parses the raw bytes. The cast assumes the top-level value is a dictionary;
     * any other type throws ClassCastException.
     */
    private static Dictionary2<String,  Object> deserialize(byte[] bytes)
    {
        byte[] innerBytes =bytes;
        ByteReader reader = new ByteReader(innerBytes);
        Dictionary2<String, Object> obj = (Dictionary2<String, Object>)new ObjectNavigator(reader).parse();

        return obj;
    }

    /**
     * A writer without resources first gets pattern, text-data and frame-mask resources. If it
     * still reports no type-tool layer, a new text-data resource is appended to a copy of its
     * resource array, which then replaces the original. Returns the entry index that appendEntry
     * gives for this text and rectangle.
     */
    private static int appendText(LayerInfoWriter writer, String text, RectangleF2 rectangleF) {
        if (writer.getResources() == null) {
            ImageResource[] resources = new ImageResource[]{createPatternMask(), createTextRun(),
                    createFrameMask()};
            writer.setResources(resources);
        }

        TextDataResource resource = writer.getTypeToolLayer();
        if (resource == null) {
            resource = createTextRun();
            List<ImageResource> virtualResources =
                    new List<>(Array2.wrap(writer.getResources()));
            virtualResources.addItem(resource);
            ImageResource[] realResources = virtualResources.toArray(new ImageResource[0]);
            writer.setResources(realResources);
        }

        if (resource == null) {
            throw new UnsupportedFeatureException("Adding text layer to this file is unsupported");
        }

        return resource.appendEntry(text, rectangleF);
    }

    /**
     * Loads the bundled DefaultTxt2Resource template and removes its entry 0 before returning it.
     */
    private static TextDataResource createTextRun() {
        TextDataResource res = new TextDataResource();
        res.setText(ResourceReader.readText("DefaultTxt2Resource"));
        res.removeEntry(0);
        return res;
    }

    /**
     * Raw resource keyed by the Latin-1 hash of its four-letter code, with a fixed 12-byte
     * payload.
     */
    private static ImageResource createFrameMask() {
        int id = PsdDescriptorFactory.computeLatin1Hash("FMsk");
        RawResource3 resource = new RawResource3(getTypeId(), id);
        byte[] data = new byte[]{0, 0, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0x32};
        resource.setData(data);

        return resource;
    }

    /**
     * Keyed the same way as the frame mask, but with an empty payload.
     */
    private static ImageResource createPatternMask() {
        int id = PsdDescriptorFactory.computeLatin1Hash("Patt");
        RawResource3 resource = new RawResource3(getTypeId(), id);
        byte[] data = new byte[0];
        resource.setData(data);

        return resource;
    }

    /**
     * Engine data built for a default Rectangle2.
     */
    protected static BinaryValue createDefaultEngineData() {
        return buildEngineData(new Rectangle2());
    }

    /**
     * Wraps the builder output in a BinaryValue keyed EngineData. It is used for the default and
     * as the last descriptor item of every type-tool object.
     */
    private static BinaryValue buildEngineData(Rectangle2 rectangle) {
        EngineDataBuilder engineDataBuilder = new EngineDataBuilder(rectangle);
        BinaryValue bytez = new BinaryValue(new ClassIdentifier("EngineData"));
        bytez.setValue(engineDataBuilder.build());
        return bytez;
    }

    /**
     * Four measure records in left, top, right, bottom order, all with the same unit constant.
     * Keys are four-character codes, which is why "Top " is padded.
     */
    private static DescriptorItem[] createBounds(int left, int top, int right, int bottom) {
        return new DescriptorItem[]{
                MeasureRecord.create(new ClassIdentifier("Left"), left, 0x23506E74),
                MeasureRecord.create(new ClassIdentifier("Top "), top, 0x23506E74),
                MeasureRecord.create(new ClassIdentifier("Rght"), right, 0x23506E74),
                MeasureRecord.create(new ClassIdentifier("Btom"), bottom, 0x23506E74)
        };
    }

    /**
     * Both bounds and boundingBox receive the full rectangle. The transform scales by 1 and
     * translates to the rectangle's top-left, so a rectangle at (10,20) gives {1,0,0,1,10,20}.
     */
    private static TypeToolObjectResource createTextObject(Rectangle2 rectangle, String text, int textIndex)
    {
        TypeToolObjectResource resource = new TypeToolObjectResource(
                new ClassIdentifier("EngineData"), new ClassIdentifier(0));
        resource.setDescriptorItems(new DescriptorItem[]{
                UnicodeStringValue.create(new ClassIdentifier("Txt "), text),
                new EnumValue(new ClassIdentifier("textGridding"),
                        new ClassIdentifier("textGridding"), new ClassIdentifier("None")),
                new EnumValue(new ClassIdentifier("Ornt"),
                        new ClassIdentifier("Ornt"), new ClassIdentifier("Hrzn")),
                new EnumValue(new ClassIdentifier("AntA"),
                        new ClassIdentifier("Annt"), new ClassIdentifier("Anno")),
                new ObjectValue(new ClassIdentifier("bounds"),
                        new ClassIdentifier("bounds"), "\0",
                        createBounds(rectangle.getLeft(), rectangle.getTop(),
                                rectangle.getRight(), rectangle.getBottom())),
                new ObjectValue(new ClassIdentifier("boundingBox"),
                        new ClassIdentifier("boundingBox"), "\0",
                        createBounds(rectangle.getLeft(), rectangle.getTop(),
                                rectangle.getRight(), rectangle.getBottom())),
                IntValue.create(new ClassIdentifier("TextIndex"), textIndex),
                buildEngineData(rectangle)
        });
        resource.setBoundsType((short) 50);
        resource.setLeftSide((short) 1);
        resource.setTransform(new double[]{1, 0, 0, 1, rectangle.getLeft(), rectangle.getTop()});
        resource.setTextVersion(16);
        resource.setName("\0");
        resource.setWarpName("\0");
        resource.setWarpStyle((short) 1);

        // The first paragraph sheet and the first style sheet get TextStyleData's default font
        // size. get_Item(0) needs both lists to be non-empty. The changed data is then set back on
        // the resource.
        ParseContext data = resource.getEngineData();
        double size = new TextStyleData(false).getFontSize();
        NamedStyleSheet firstSheet = (NamedStyleSheet) (data.getParagraphSheets().getItems().get_Item(0));
        firstSheet.getStyleSheetData().setFontSize(size);
        NamedStyleSheet secondSheet = (NamedStyleSheet) (data.getStyleSheets().getItems().get_Item(0));
        secondSheet.getStyleSheetData().setFontSize(size);
        resource.setEngineData(data);
        return resource;
    }

    /**
     * Order: type-tool object, name resource, section divider kind 0, then layer-id resources for
     * count. createTextLayer depends on the first position.
     */
    private static ImageResource[] createLayers(int count, Rectangle2 bounds, String text, int textIndex)
    {
        List<ImageResource> result = new List<>();
        result.addItem(createTextObject(bounds, text, textIndex));
        result.addItem(PsdDescriptorFactory.createNameResource(text));
        result.addItem(PsdDescriptorFactory.createSectionDivider(0));
        result.addRange(PsdDescriptorFactory.createLayerIdResources(count));

        return result.toArray(new ImageResource[0]);
    }

    /**
     * Each index from 0 to 31 appears in exactly one table, so all 32 slots are written. Even
     * slots take left or right and odd slots take top or bottom, forming 16 points; pair (0,1) is
     * (right, bottom) and pair (12,13) is (left, top). The list must already hold at least 32
     * items.
     */
    private static void setMatrixValues(List<Double> transform, double left, double top,
                                        double right, double bottom)
    {
        int[] lefts = new int[]{4, 6, 8, 10, 12, 14, 16, 18};
        int[] tops = new int[]{13, 15, 17, 19, 21, 23, 25, 27};
        int[] rights = new int[]{0, 2, 20, 22, 24, 26, 28, 30};
        int[] bottoms = new int[]{1, 3, 5, 7, 9, 11, 29, 31};
        for (int x = 0; x < lefts.length; x++)
        {
            transform.set_Item(lefts[x], left);
            transform.set_Item(tops[x], top);
            transform.set_Item(rights[x], right);
            transform.set_Item(bottoms[x], bottom);
        }
    }

    /**
     * Int constants that are also registered with EnumBase as "Full" (0) and "Compressed" (1). The
     * private constructor prevents instances.
     */
    public static final class CompressionMode extends EnumBase {
        public static final int FULL = 0;
        public static final int COMPRESSED = 1;

        static {
            EnumBase.register(new EnumBase.ConstantEntry(PsdTextFactory.CompressionMode.class, Integer.class) {
                {
                    addConstant("Full", 0L);
                    addConstant("Compressed", 1L);
                }
            });
        }

        private CompressionMode() {
        }
    }
}
