/*
 * Builds text-layer records for a PSD image writer and edits parsed annotation dictionaries.
 * createTextItem registers the text in the image's text resource through getResourceIndex, which
 * adds default resource blocks when they are absent. It then collects the layer's extra blocks
 * through buildItems and createTextEntry and fills a TextItem with bounds, channels and content.
 * createAnnotationMap parses Windows-1251 text into a dictionary with ObjectParser and can set one
 * key. applyBounds writes scaled bounds into fixed slots of an array inside such a dictionary. The
 * class holds no state; only the image's resource array is changed, by getResourceIndex.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layers;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.layereffects.BlendSpec;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.core.engine.imaging.internal.layereffects.GreetingLineField;
import com.belvovio.viewer.internal.core.engine.imaging.internal.layereffects.NumericField;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.Txt2ParsedResource;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BinaryDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.DocumentResourceDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.TextFieldContent;
import com.belvovio.viewer.internal.layers.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources.ResourceLoader;
import com.belvovio.viewer.internal.core.engine.imaging.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ByteReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.core.engine.imaging.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class TextAnnotations
{
    private TextAnnotations()
    {
    }

    /**
     * Integer enum whose two constants, Full = 0 and Compressed = 1, are registered with EnumBase
     * by the static initializer when the class loads.
     */
    public static final class CompressionMode extends EnumBase
    {
	public static final int Full = 0;
	public static final int Compressed = 1;

	static
	{
	    EnumBase.register(new CompressionModeInfo());
	}

	private CompressionMode()
	{
	}

	private static final class CompressionModeInfo extends EnumBase.EnumInfo
	{
	    CompressionModeInfo()
	    {
		super(TextAnnotations.CompressionMode.class, Integer.class);
		addConstant("Full", 0L);
		addConstant("Compressed", 1L);
	    }
	}
    }

    /**
     * Fixed value passed as the first constructor argument of the GreetingLineField blocks built
     * by createFontMask and createPattern.
     */
    public static int getSeed()
    {
	return 943868237;
    }

    public static Dictionary<String, Object> createAnnotationMap(String win1251Encoded,
								 String key, String value)
    {
	Dictionary<String, Object> map = parseAnnotationMap(Encodings
	    .getEncoding("Windows-1251").getBytes(win1251Encoded));
	// A newline is appended only when missing, so "abc" is stored as "abc\n" and "abc\n" stays
	// unchanged before PdfSerializer encodes it.
	if (!StringHelper.endsWith(value, "\n"))
	{
	    value = StringHelper.concat(value, "\n");
	}
	ObjectParser.setValue(map, key, PdfSerializer.encodeString(value));
	return map;
    }

    public static boolean applyBounds(Dictionary<String, Object> root, RectangleF2 bounds,
				      BlendSpec spec, double curRatio)
    {
	Dictionary<String, Object> dic = ObjectParser.getDictionary(root,
	    spec.getDictionaryName());
	// Only the first dot-separated segment of the path is checked here, so a path "a.b" needs key
	// "a" in the named dictionary before the full path is looked up.
	if (dic.containsKey(StringHelper.split(spec.getPath(), '.')[0]))
	{
	    ObjectList array = ObjectParser.getArray(dic, spec.getPath());
	    if (array != null && array.size() > 0)
	    {
		// Each edge is divided by curRatio and rounded to five decimals; for example, left 100
		// with curRatio 3 gives 33.33333.
		double left = MathHelper.round(bounds.getLeft() / curRatio, 5);
		double top = MathHelper.round(bounds.getTop() / curRatio, 5);
		double right = MathHelper.round(bounds.getRight() / curRatio, 5);
		double bottom = MathHelper.round(bounds.getBottom() / curRatio, 5);
		// Indices up to 31 are written, so the array must hold at least 32 entries, although only
		// size > 0 is checked. Each edge value goes to eight fixed slots.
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
		// Returns true only when the array was found, was non-empty and was filled; otherwise
		// nothing is changed.
		return true;
	    }
	}
	return false;
    }

    public static Dictionary<String, Object> createAnnotationMap(String win1251Encoded)
    {
	return parseAnnotationMap(Encodings.getEncoding("Windows-1251")
	    .getBytes(win1251Encoded));
    }

    public static TextItem createTextItem(int curRatio, PsdImageWriter image,
					  String text, Rectangle2 bounds)
    {
	// The resource index is computed from the text as passed in, before the carriage-return
	// handling below. The rectangle is placed at the origin with the bounds' size.
	int idx = getResourceIndex(image, text,
	    new RectangleF2(PointF2.getEmpty(), Size2.fromSize(bounds.getSize())));

	// Trailing carriage returns are collapsed into exactly one
	text = StringHelper.concat(new Object[]{ StringHelper.trimEnd(text, new char[]{ '\r' }),
	    Character.valueOf('\r') });
	// Only the first 255 characters go to storeText; a 300-character text is cut to 255. The full
	// text still goes into the blocks built next.
	String textString = StringHelper.substring(text, 0,
	    MathHelper.min(255, text.length()));

	// curRatio is passed on as buildItems' layerIndex argument.
	PsdBlock[] items = buildItems(curRatio, bounds, text, idx);

	TextItem layerInfo = TextItem.createHeader();
	layerInfo.initContent(items);

	layerInfo.setTop(bounds.getTop());
	layerInfo.setLeft(bounds.getLeft());
	layerInfo.setBottom(bounds.getBottom());
	layerInfo.setRight(bounds.getRight());

	layerInfo.getImageHeader().setWidth(bounds.getWidth());
	layerInfo.getImageHeader().setHeight(bounds.getHeight());

	layerInfo.setFlags2(8);

	layerInfo.storeText(textString);

	layerInfo.setOpacity((byte) 255);
	layerInfo.setVisible(true);
	int num = bounds.getWidth() * bounds.getHeight();
	// Four channels with ids -1, 0, 1 and 2 each get two zeroed buffers of width × height bytes;
	// 10 × 20 bounds give 200 bytes per buffer.
	ChannelInfo[] channels = { new ChannelInfo((short) -1, new byte[num], new byte[num]),
	    new ChannelInfo((short) 0, new byte[num], new byte[num]),
	    new ChannelInfo((short) 1, new byte[num], new byte[num]),
	    new ChannelInfo((short) 2, new byte[num], new byte[num]) };

	layerInfo.setChannels(channels);

	// items[0] is the NumericField from createTextEntry, because buildItems adds it first;
	// changing that order would break this cast.
	layerInfo.setContent(new TextFieldContent(layerInfo, image, (NumericField) items[0]));
	return layerInfo;
    }

    private static Dictionary<String, Object> parseAnnotationMap(byte[] bytes)
    {
	ByteReader reader = new ByteReader(bytes);
	ObjectParser parser = new ObjectParser(reader);
	return (Dictionary<String, Object>) parser.parse();
    }

    private static int getResourceIndex(PsdImageWriter image, String contents,
					RectangleF2 aaRect)
    {
	// On a new image the resource list is seeded with three blocks in the order pattern, default
	// text resource, font mask.
	if (image.getResources() == null)
	{
	    image.setResources(new PsdBlock[]{
		    createPattern(), createDefaultResource(), createFontMask()
	    });
	}

	Txt2ParsedResource resource = image.findLayerInfo();
	// When findLayerInfo finds no text resource in an existing list, a fresh default one is
	// appended and the array is replaced.
	if (resource == null)
	{
	    resource = createDefaultResource();
	    ObjectList data = new ObjectList<>(image.getResources());
	    data.addItem(resource);
	    image.setResources((PsdBlock[]) data.toArray(new PsdBlock[0]));
	}

	return resource.insertText(contents, aaRect);
    }

    /**
     * Loads the DefaultTxt2Resource text, which throws if the resource is missing, and removes its
     * item at index 0 before returning it.
     */
    private static Txt2ParsedResource createDefaultResource()
    {
	Txt2ParsedResource t2PsdBlock = new Txt2ParsedResource();
	String defaultResText = ResourceLoader.readResourceText("DefaultTxt2Resource");
	t2PsdBlock.setText(defaultResText);

	t2PsdBlock.removeItem(0);

	return t2PsdBlock;
    }

    private static PsdBlock createFontMask()
    {
	int hash2 = ItemFactory.computeHash("FMsk");
	GreetingLineField psdBlock = new GreetingLineField(getSeed(), hash2);
	psdBlock.setData(new byte[]{
	    (byte) 0x00, (byte) 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0x00, (byte) 0x00,
	    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x32
	});
	return psdBlock;
    }

    private static PsdBlock createPattern()
    {
	int hash2 = ItemFactory.computeHash("Patt");
	GreetingLineField psdBlock = new GreetingLineField(getSeed(), hash2);
	// The pattern block carries an empty data array.
	psdBlock.setData(new byte[]{
	});
	return psdBlock;
    }

    private static BinaryDataRecord createEngineData(Rectangle2 bounds)
    {
	DocumentResourceDictionary documentResourceDictionary = new DocumentResourceDictionary(bounds);

	BinaryDataRecord engineDataRecord = new BinaryDataRecord(new ClassId("EngineData"));
	engineDataRecord.setData(documentResourceDictionary.serializeDocument());

	return engineDataRecord;
    }

    /**
     * All four records use the same type code and are built in the order Left, Top, Rght, Btom.
     */
    private static ResourceBlock2[] createBounds(int left, int top, int right, int bottom)
    {
	return new ResourceBlock2[]{
	    NumericRecord.create(new ClassId("Left"), 592473716, left),
	    NumericRecord.create(new ClassId("Top "), 592473716, top),
	    NumericRecord.create(new ClassId("Rght"), 592473716, right),
	    NumericRecord.create(new ClassId("Btom"), 592473716, bottom)
	};
    }

    private static NumericField createTextEntry(Rectangle2 bounds, String text, int idx)
    {
	NumericField textEntry = new NumericField(new ClassId("EngineData"), new ClassId(0));
	// The same bounds are written twice, under both bounds and boundingBox. TextIndex carries the
	// index returned by insertText.
	textEntry.setItems(new ResourceBlock2[]{
	    StringRecord.create(new ClassId("Txt "), text),
	    new EnumTypeItem(new ClassId("textGridding"), new ClassId("textGridding"), new ClassId("None")),
	    new EnumTypeItem(new ClassId("Ornt"), new ClassId("Ornt"), new ClassId("Hrzn")),
	    new EnumTypeItem(new ClassId("AntA"), new ClassId("Annt"), new ClassId("Anno")),
	    new ObjectItem(new ClassId("bounds"), new ClassId("bounds"), "\0",
		createBounds(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom())),
	    new ObjectItem(new ClassId("boundingBox"), new ClassId("boundingBox"), "\0",
		createBounds(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom())),
	    IntegerItem.create(new ClassId("TextIndex"), idx),
	    createEngineData(bounds)
	});
	textEntry.setCount((short) 50);
	textEntry.setKind((short) 1);
	// Identity scale with translation to the bounds' corner; left 30 and top 40 give {1, 0, 0, 1,
	// 30, 40}.
	textEntry.setTransformMatrix(new double[]{
	    1.0, 0.0, 0.0, 1.0, bounds.getLeft(), bounds.getTop()
	});
	textEntry.setFlags2(16);
	textEntry.setName("\0");

	textEntry.setDisplayName("\0");
	textEntry.setFlags((short) 1);
	return textEntry;
    }

    private static PsdBlock[] buildItems(int layerIndex, Rectangle2 textRect,
					 String textData, int idx)
    {
	// The order of blocks is: text entry, name item, integer 0, then the common items for
	// layerIndex. createTextItem depends on the text entry being first.
	ObjectList addInfoItems = new ObjectList<>();
	addInfoItems.addItem(createTextEntry(textRect, textData, idx));
	addInfoItems.addItem(ItemFactory.createNameItem(textData));
	addInfoItems.addItem(ItemFactory.createIntItem(0));
	addInfoItems.addRange(ItemFactory.buildCommonItems(layerIndex));
	return (PsdBlock[]) addInfoItems.toArray(new PsdBlock[0]);
    }
}
