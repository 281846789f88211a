/*
 * Builds text layers for a layered image writer. createPage registers the text in the file's
 * shared text resource, then assembles a TextFrame whose content list starts with a WarpObject
 * describing the text, bounds, index and engine data. The static helpers parse and edit
 * dictionary-style text descriptors: parseText and parseProperties read content through
 * ObjectParser, and applyBounds writes scaled rectangle edges into a list inside such a
 * dictionary. createPage calls addTextLayer first, because the index it returns goes into the
 * layer's content.
 */
package com.belvovio.viewer.internal.textlayer;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.shared.imaging.framework.errors.UnsupportedFeatureException;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.core.imaging.engine.impl.resources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.RawRecord;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StringKeys;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Txt2Resource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.WarpObject;
import com.belvovio.viewer.internal.core.shared.imaging.support.values.ArcTo;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.StringValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ChannelInfo;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.FreeTextAnnotation;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextFrame;
import com.belvovio.viewer.internal.pdf.objects.PdfResourceDict;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;
import com.belvovio.viewer.internal.pdf.tokens.ByteReader;
import com.belvovio.viewer.internal.pdf.tokens.ObjectParser;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TextLayerFactory
{
    /**
     * Signature passed as the first argument to every RawRecord created here.
     */
    private static final int Marker = 0x3842494D; // "8BIM"

    static int getMarker()
    {
        return TextLayerFactory.Marker;
    }

    /**
     * Encodes content to bytes with the Windows-1251 code page and parses it into a dictionary. It
     * then stores value under tag after forcing a trailing newline: "abc" is stored as the encoded
     * form of abc plus a newline, while text already ending in a newline is left as is.
     */
    public static Dictionary2<String, Object> parseProperties(String content, String tag, String value)
    {
        Dictionary2<String, Object> dict = readDictionary(ValueFactory.fromString("Windows-1251").getBytes(content));
        if (!Strings.endsWith(value, "\n"))
            value = Strings.concat(value, "\n");
        ObjectParser.assign(dict, tag, PdfSerializer.encodeText(value));
        return dict;
    }

    public static Dictionary2<String, Object> parseText(String content)
    {
        return readDictionary(ValueFactory.fromString("Windows-1251").getBytes(content));
    }

    /**
     * Writes bounds, divided by imageScale and rounded to five decimals, into fixed slots of the
     * list named by the keys' caption. Even slots 4 to 18 get left, odd slots 13 to 27 get top,
     * even slots 20 to 30 plus 0 and 2 get right, and odd slots 1 to 11 plus 29 and 31 get bottom.
     * Example: left 100 at scale 2 is stored as 50.0. Returns false without changes when the
     * caption's first dot-separated part is not a key of the tag's dictionary, or when the list is
     * null or empty.
     */
    public static boolean applyBounds(Dictionary2<String, Object> dict, RectangleF2 bounds, StringKeys keys, double imageScale)
    {
        Dictionary2<String, Object> item = ObjectParser.selectDictionary(dict, keys.getTag());
        if (item.containsKey(Strings.split(keys.getCaption(), '.')[0]))
        {
            ItemList<Object> array = ObjectParser.selectList(item, keys.getCaption());
            if (array != null && array.size() > 0)
            {
                double left = MathOps.round(bounds.getLeft() / imageScale, 5);
                double top = MathOps.round(bounds.getTop() / imageScale, 5);
                double right = MathOps.round(bounds.getRight() / imageScale, 5);
                double bottom = MathOps.round(bounds.getBottom() / imageScale, 5);

                array.set_Item(18, left);
                array.set_Item(16, left);
                array.set_Item(14, left);
                array.set_Item(12, left);
                array.set_Item(10, left);
                array.set_Item(8, left);
                array.set_Item(6, left);
                array.set_Item(4, left);
                array.set_Item(27, top);
                array.set_Item(25, top);
                array.set_Item(23, top);
                array.set_Item(21, top);
                array.set_Item(19, top);
                array.set_Item(17, top);
                array.set_Item(15, top);
                array.set_Item(13, top);
                array.set_Item(30, right);
                array.set_Item(28, right);
                array.set_Item(26, right);
                array.set_Item(24, right);
                array.set_Item(22, right);
                array.set_Item(20, right);
                array.set_Item(2, right);
                array.set_Item(0, right);
                array.set_Item(31, bottom);
                array.set_Item(29, bottom);
                array.set_Item(11, bottom);
                array.set_Item(9, bottom);
                array.set_Item(7, bottom);
                array.set_Item(5, bottom);
                array.set_Item(3, bottom);
                array.set_Item(1, bottom);
                return true;
            }
        }
        return false;
    }

    public static TextFrame createPage(int index, PsdLayerWriter file, String text, Rectangle2 bounds)
    {
        // The text is registered with the bounds moved to the origin but kept at the same size;
        // the returned index ties the layer's content to that entry.
        int textIndex = TextLayerFactory.addTextLayer(file, text, new RectangleF2(PointF2.getEmpty().toPointF(), Size2.fromSize(bounds.getSize()).toSizeF()));

        // Normalizes the ending to exactly one carriage return: trailing returns are trimmed and a
        // single one is appended, so "Hi\r\r" becomes "Hi\r".
        text = Strings.trimEnd(text, new char[] { '\r' });
        text = Strings.concat(new Object[] { text, Character.valueOf('\r') });
        // The layer name is at most 255 characters of the normalized text, so a 300-character text
        // gives a 255-character title.
        String title = Strings.substring(text, 0, MathOps.min(255, text.length()));
        ContentHeader[] content = TextLayerFactory.createTextItems(index, bounds.copy(), text, textIndex);

        TextFrame layer = TextFrame.createEmpty();
        layer.setContents(content);
        layer.setTop(bounds.getTop());
        layer.setLeft(bounds.getLeft());
        layer.setBottom(bounds.getBottom());
        layer.setRight(bounds.getRight());
        layer.getHeader().setWidth(bounds.getWidth());
        layer.getHeader().setHeight(bounds.getHeight());
        layer.setFlags(8);
        layer.setName(title);
        layer.setOpacity((byte)255);
        layer.setVisible(true);

        // Each of the four channels, with ids -1, 0, 1 and 2, gets two zero-filled buffers of
        // width times height bytes; a 10 by 20 layer gives 200 bytes each.
        int length = bounds.getWidth() * bounds.getHeight();
        layer.setChannels(new ChannelInfo[] {
            new ChannelInfo((short)-1, new byte[length], new byte[length]),
            new ChannelInfo((short)0, new byte[length], new byte[length]),
            new ChannelInfo((short)1, new byte[length], new byte[length]),
            new ChannelInfo((short)2, new byte[length], new byte[length])
        });

        // The cast relies on createTextItems placing the WarpObject first in the content list.
        layer.setDelegate(new FreeTextAnnotation(layer, file, (WarpObject)content[0]));
        return layer;            
    }

    private static Dictionary2<String, Object> readDictionary(byte[] data)
    {
        ByteReader reader = new ByteReader(data);
        ObjectParser parser = new ObjectParser(reader);
        // The parsed top-level value must be a dictionary; any other type fails this cast with a
        // ClassCastException.
        return (Dictionary2<String, Object>)parser.readValue();
    }
        
    private static int addTextLayer(PsdLayerWriter file, String text, RectangleF2 bounds)
    {
        // A file with no image resources first gets three defaults: an empty pattern record, a
        // default text resource and a frame mask record.
        if (file.getImageResources() == null)
            file.setImageResources(
                new ContentHeader[] {TextLayerFactory.createPatternResource(), TextLayerFactory.createDefaultTextResource(), createFrameMaskResource()});

        // If resources exist but hold no text resource, a default one is appended to a list built
        // from the array and written back, so the existing resources stay in front.
        Txt2Resource resource = file.findTaggedResource();
        if (resource == null)
        {
            resource = TextLayerFactory.createDefaultTextResource();
            ItemList<ContentHeader> array = new ItemList<ContentHeader>(ArrayUtils2.asList(file.getImageResources()));
            array.addItem(resource);
            file.setImageResources((ContentHeader[])array.toArray(new ContentHeader[0]));
        }

        if (resource == null)
            throw new UnsupportedFeatureException("Adding text layer to this file is unsupported");

        // The index returned by addText becomes the TextIndex value of the layer's text item.
        return resource.addText(text, bounds.copy());
    }

    private static Txt2Resource createDefaultTextResource()
    {
        Txt2Resource resource = new Txt2Resource();
        // Loads the default descriptor text from the bundled DefaultTxt2Resource and drops its
        // item at position 0 before use.
        resource.setText(ResourceLoader.readText("DefaultTxt2Resource"));
        resource.removeItem(0);
        return resource;
    }

    private static ContentHeader createFrameMaskResource()
    {
        // Raw record keyed by the marker and the four-character code FMsk, carrying a fixed
        // 12-byte payload.
        int code = AdaptiveResampler.fourCc("FMsk");
        RawRecord resource = new RawRecord(TextLayerFactory.getMarker(), code);
        resource.setData(new byte[] { 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x32 });
        return resource;
    }

    private static ContentHeader createPatternResource()
    {
        int code = AdaptiveResampler.fourCc("Patt");
        // Uses the same record layout as the frame mask, but with an empty payload.
        RawRecord resource = new RawRecord(TextLayerFactory.getMarker(), code);
        resource.setData(new byte[0]);
        return resource;
    }

    private static ArcTo createEngineData(Rectangle2 bounds)
    {
        // The bounds are serialized through PdfResourceDict into bytes, which are stored as the
        // EngineData property of the text item.
        PdfResourceDict item = new PdfResourceDict(bounds.copy());
        ArcTo property = new ArcTo(new ClassId("EngineData"));
        property.setData(item.toByteArray());
        return property;
    }

    private static KeyedResource[] createBoundsList(int left, int top, int right, int bottom)
    {
        // 592473716 is the "#Pnt" unit code
        return new KeyedResource[] {
            NumericPairValue.create(new ClassId("Left"), 592473716, left),
            NumericPairValue.create(new ClassId("Top "), 592473716, top),
            NumericPairValue.create(new ClassId("Rght"), 592473716, right),
            NumericPairValue.create(new ClassId("Btom"), 592473716, bottom) };
    }

    private static WarpObject createTextItem(Rectangle2 bounds, String text, int index)
    {
        // Text item holding the text, fixed gridding, horizontal orientation and anti-alias
        // settings, the same rectangle as both bounds and boundingBox, the text index and the
        // engine data.
        WarpObject item = new WarpObject(new ClassId("EngineData"), new ClassId(0));
        item.setItems(new KeyedResource[]
        {
            StringValue.create(new ClassId("Txt "), text),
            new TypedEnumValue(new ClassId("textGridding"), new ClassId("textGridding"), new ClassId("None")),
            new TypedEnumValue(new ClassId("Ornt"), new ClassId("Ornt"), new ClassId("Hrzn")),
            new TypedEnumValue(new ClassId("AntA"), new ClassId("Annt"), new ClassId("Anno")),
            new NamedArrayValue(new ClassId("bounds"), new ClassId("bounds"), "\0",
                TextLayerFactory.createBoundsList(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom())),
            new NamedArrayValue(new ClassId("boundingBox"), new ClassId("boundingBox"), "\0",
                TextLayerFactory.createBoundsList(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom())),
            IntValue.create(new ClassId("TextIndex"), index),
            TextLayerFactory.createEngineData(bounds.copy())
        });
        item.setStyle((short)50);
        item.setVariant((short)1);
        // Identity transform translated to the rectangle's top-left corner: left 10 and top 20
        // give {1, 0, 0, 1, 10, 20}.
        item.setTransform(new double[] { 1, 0, 0, 1, bounds.getLeft(), bounds.getTop() });
        item.setMode(16);
        item.setLabel("\0");
        item.setText("\0");
        item.setFormat((short)1);
        return item;
    }

    private static ContentHeader[] createTextItems(int index, Rectangle2 bounds, String text, int textIndex)
    {
        // The order matters: createPage's delegate needs the WarpObject text item at index 0,
        // followed by the text header, a zero number and the index range.
        ItemList<ContentHeader> list = new ItemList<ContentHeader>();
        list.addItem(TextLayerFactory.createTextItem(bounds.copy(), text, textIndex));
        list.addItem(AdaptiveResampler.textHeader(text));
        list.addItem(AdaptiveResampler.createNumber(0));
        list.addRange(AdaptiveResampler.createRange(index));
        return (ContentHeader[])list.toArray(new ContentHeader[0]);
    }
}
