package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.formats.PsdFormatException;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.TextFieldContent;
import com.belvovio.viewer.internal.core.api.imaging.internal.encoding.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layers.TextAnnotations;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ByteReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.serialization.tree.DocumentItem;
import com.belvovio.viewer.internal.serialization.tree.Txt2DataTreeSerializer;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Represents text resource
 */
public class Txt2ParsedResource extends PsdBlock {
    /*
     * Serialized text data is framed by two leading mark bytes (0xFE, 0xFF)
     * and two trailing bytes (0x00, 0x0D); the stored payload has them removed.
     */

    private byte[] payload;

    /*
     * The payload holds the body of a serialized dictionary without the
     * enclosing "<<" and ">>" lines.
     */
    private static final byte BOM_BYTE_1 = (byte) 0xFE;
    private static final byte BOM_BYTE_2 = (byte) 0xFF;
    private static final byte PAD_BYTE = (byte) 0;
    private static final byte CR_BYTE = 13;
    private static final String DICT_START = "<<\n";
    private static final String DICT_END = "\n>>";

    public static final int TYPE_ID = 0x54787432;

    /**
     * Gets block resource type identificator.
     *
     * @return OSType value.
     */
    @Override
    public int getId() {
        return TYPE_ID;
    }

    /**
     * Gets the length of written data.
     */
    @Override
    public int getLength() {
        // Counts only the payload, which already excludes the framing bytes.
        int length = 0;
        if (payload != null) {
            length += payload.length;
        }
        return length;
    }

    /**
     * Gets resource version.
     */
    @Override
    public int getVersion2() {
        return 5;
    }

    /**
     * Gets raw resource data.
     */
    public final byte[] getData() {
        return payload;
    }

    public final void setData(byte[] value) {
        payload = value;
    }

    /**
     * Gets resource 4-byte signature.
     */
    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    /**
     * Gets all text in the text layer.
     */
    public final String getText() {
        // A null payload throws NullPointerException here, while getLength returns 0 for it.
        return Encodings.getEncoding("Windows-1251").getString(payload, 0, payload.length);
    }

    public final void setText(String value) {
        payload = Encodings.getEncoding("Windows-1251").getBytes(value);
    }

    /**
     * Gets all text items in the text layer.
     */
    public final String[] getTextItems() {
        // The payload lacks the enclosing dictionary lines, so they are added back before parsing.
        // Text goes through Windows-1251 in both directions.
        byte[] data = Encodings.getEncoding("Windows-1251").getBytes(StringHelper.concat(new String[]{DICT_START, getText(), DICT_END}));
        ByteReader reader = new ByteReader(data);
        Dictionary2 rootDictionary = (Dictionary2) new ObjectParser(reader).parse();

        ObjectList objects;
        String encodedTextKey;
        // Any RuntimeException from the compressed lookup selects the default layout. If that
        // lookup also fails, its exception propagates to the caller.
        try {
            // Check compressed Txt2 resource
            encodedTextKey = "0.0";
            objects = ObjectParser.getList(rootDictionary, "1.1");
        } catch (RuntimeException ex1) {
            // Check default Txt2 resource
            encodedTextKey = "Model.Text";
            objects = ObjectParser.getList(rootDictionary, "DocumentObjects.TextObjects");
        }

        ObjectList list = new ObjectList();
        Iterator iterator = objects.iterator();
        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                list.addItem(PdfSerializer.decodeText(ObjectParser.getByteArray(item, encodedTextKey)));
            }
        } finally {
            // Only iterators that implement Disposable are released. This runs even when decoding
            // an item throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Items come back in list order. An empty object list gives an empty array.
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Inserts a text item using default style.
     *
     * @param text   Content of a text item.
     * @param bounds Print bounds of a text item.
     * @return The index of the new item for a further tuning.
     */
    public final int insertText(String text, RectangleF2 bounds) {
        Dictionary2 document = parseDictionary();
        BlendSpec version = resolveVersion(document);
        // The single-element arrays carry the two key paths out of selectTextNodeName.
        String[] itemDigestOut = {null};
        String[] propertiesDigestOut = {null};
        String textItemTempate = selectTextNodeName(document, itemDigestOut, propertiesDigestOut);
        String itemDigest = itemDigestOut[0];
        String propertiesDigest = propertiesDigestOut[0];
        // Create new Text Item based on template
        Dictionary2 newItem = TextAnnotations.createTextItem(textItemTempate,
                propertiesDigest, text);
        // Append new item to the end of list
        ObjectList textItems = ObjectParser.getList(document, itemDigest);
        textItems.addItem(newItem);
        ObjectParser.setValue(document, itemDigest, textItems);

        // Create new Text frame based on template
        Dictionary2 newFrame = TextAnnotations
                .createFrame(selectFrameResourceName(document));
        TextAnnotations.setupFrame(newFrame, bounds.copy(), version, 1.0);
        // Append new frame to the end of list
        ObjectList frames = ObjectParser.getList(document, version.getFramesKey());
        frames.addItem(newFrame);
        ObjectParser.setValue(document, version.getFramesKey(), frames);

        byte[] serialized = PdfSerializer.serialize(document);
        // drop the two leading mark bytes and the two trailing bytes
        byte[] data = new byte[serialized.length - 4];
        System.arraycopy(serialized, 2, data, 0, data.length);
        payload = data;
        // The new item was appended last, so its index is the list size minus one.
        return textItems.size() - 1;
    }

    @Override
    public void writeData(OffsetStream stream, int version) {
        // The block header is written before the payload. The payload is written as stored,
        // without the leading and trailing framing bytes.
        writeDefault(stream);
        stream.write(payload);
    }

    /**
     * Detects the resource key names of the given document.
     *
     * @param rootDictionary Source PDF document for version detection
     * @return resource key names matching the document version
     */
    public static BlendSpec resolveVersion(Dictionary2<String, Object> rootDictionary) {
        // Compressed Txt2 resource has the key "1"
        if (rootDictionary.containsKey("1")) {
            return new CompressedResourceNames();
        }

        // Default text resource has the key "DocumentResources"
        if (rootDictionary.containsKey("DocumentResources")) {
            return new DefaultResourceNames();
        }
        // Thrown when neither top-level key is present.
        throw new PsdFormatException("Can't obtain resource version");
    }

    public final void removeItem(int index) {
        Dictionary2 rootDictionary = parseDictionary();
        String[] itemDigestOut = {null};
        selectTextNodeName(rootDictionary, itemDigestOut, new String[]{null});
        String itemDigest = itemDigestOut[0];
        ObjectList items = ObjectParser.getList(rootDictionary, itemDigest);
        // Only the text item is removed. The frames list is left as it is.
        items.removeAt(index);
        ObjectParser.setValue(rootDictionary, itemDigest, items);

        byte[] serialized = PdfSerializer.serialize(rootDictionary);
        // drop the two leading mark bytes and the two trailing bytes
        byte[] data = new byte[serialized.length - 4];
        System.arraycopy(serialized, 2, data, 0, data.length);
        payload = data;
    }

    public final Dictionary2<String, Object> parseDictionary() {
        // Same wrapping as getTextItems. Each call parses a fresh dictionary, so edits to it
        // affect the payload only once it is written back.
        byte[] data = Encodings.getEncoding("Windows-1251").getBytes(StringHelper.concat(new String[]{DICT_START, getText(), DICT_END}));
        ByteReader reader = new ByteReader(data);
        Dictionary2 rootDictionary = (Dictionary2) new ObjectParser(reader).parse();
        return rootDictionary;
    }

    public static String extractBody(Dictionary2<String, Object> rootDictionary) {
        byte[] serialized = PdfSerializer.serialize(rootDictionary);
        String newData = Encodings.getEncoding("Windows-1251").getString(serialized, 0, serialized.length);
        // Skips the three characters of "<<\n". For a 20-character serialized string the arguments
        // are 3 and 14.
        return StringHelper.substring(newData, DICT_START.length(),
                newData.length() - (DICT_START.length() + DICT_END.length()));
    }

    /**
     * Converts this resource back to the data tree model.
     */
    public final DocumentItem toModel() {
        return Txt2DataTreeSerializer.toModel(TextStyleWriter.buildRoot(this));
    }

    /**
     * Re-export entire resource from a model.
     */
    public final void setModel(DocumentItem model) {
        byte[] serialized = PdfSerializer.serialize(Txt2DataTreeSerializer.fromModel(model));
        // drop the two leading mark bytes and the two trailing bytes
        byte[] data = new byte[serialized.length - 4];
        System.arraycopy(serialized, 2, data, 0, data.length);
        payload = data;
    }

    /**
     * Apply some style formatting to Item
     *
     * @param itemIndex Index of item to change
     * @param newText   New item text
     * @param fontSize  Apply font size to new text
     * @param fontColor Color of font
     */
    public final void applyStyle(int itemIndex, String newText, double fontSize, Color2 fontColor) {
        Dictionary2 document = parseDictionary();
        BlendSpec version = resolveVersion(document);
        String[] itemDigestOut = {null};
        String[] propertiesDigestOut = {null};
        String itemTemplate = selectTextNodeName(document, itemDigestOut, propertiesDigestOut);
        String itemDigest = itemDigestOut[0];
        String propertiesDigest = propertiesDigestOut[0];

        ObjectList items = ObjectParser.getList(document, itemDigest);
        Dictionary2 newItem = TextAnnotations.createTextItem(itemTemplate,
                propertiesDigest, newText);
        items.set_Item(itemIndex, newItem);
        // Written after the item is placed in the list, so the item records its own position.
        ObjectParser.setValue(newItem, version.getIndexKey(), Integer.valueOf(itemIndex));
        byte[] RawText = TextFieldContent.encode(newText, StringHelper.startsWith(newText, "/"));
        // The stored text keeps its framing, unlike the payload. For 10 encoded bytes the array
        // holds 14: the marks at 0 and 1, the raw bytes at 2 to 11, PAD at 12 and CR at 13.
        byte[] ProcessedText = new byte[2 + RawText.length + 2];
        ProcessedText[0] = BOM_BYTE_1;
        ProcessedText[1] = BOM_BYTE_2;
        ProcessedText[ProcessedText.length - 2] = PAD_BYTE;
        ProcessedText[ProcessedText.length - 1] = CR_BYTE;
        System.arraycopy(RawText, 0, ProcessedText, 2, RawText.length);

        ObjectParser.setValue(newItem, propertiesDigest, ProcessedText);
        // The version specific values
        String colorPath = StringHelper.format("{0}.{1}.{2}", new Object[]{version.getKey(53), version.getColorKey(), version.getColorValuesKey()});
        // Channels are stored in A, R, G, B order, each scaled to 0..1 and rounded to 5 places. A
        // channel value of 128 becomes 0.50196.
        ObjectList colorValues = new ObjectList(new Object[]{
                Double.valueOf(MathHelper.round((fontColor.getA() & 0xff) / 255.0, 5)),
                Double.valueOf(MathHelper.round((fontColor.getR() & 0xff) / 255.0, 5)),
                Double.valueOf(MathHelper.round((fontColor.getG() & 0xff) / 255.0, 5)),
                Double.valueOf(MathHelper.round((fontColor.getB() & 0xff) / 255.0, 5))});
        ObjectList fontProperties = ObjectParser.getList(newItem, version.getFontPropertiesKey());
        // Every font property run of the new item gets the same size and color. The size is
        // rounded to 9 decimal places.
        for (int i = 0; i < fontProperties.size(); i++) {
            Dictionary2 style = ObjectParser.getDictionary(fontProperties.get_Item(i), version.getStyleKey());
            ObjectParser.setValue(style, version.getKey(1), Double.valueOf(MathHelper.round(fontSize, 9)));
            ObjectParser.setValue(style, colorPath, colorValues);
        }
        // Rewrite all resource
        setText(extractBody(document));
    }

    private static String selectTextNodeName(Dictionary2<String, Object> rootDictionary, String[] itemsDigest, String[] propertiesDigest) {
        // 0 is the default layout and 1 the compressed one. Each case pairs the item list path
        // with the per-item text key used by the other methods.
        switch (detectVersion(rootDictionary)) {
            case 0:
                itemsDigest[0] = "DocumentObjects.TextObjects";
                propertiesDigest[0] = "Model.Text";
                return ResourceLoader.loadString("DefaultTxt2_TextNode_old");

            case 1:
                itemsDigest[0] = "1.1";
                propertiesDigest[0] = "0.0";
                return ResourceLoader.loadString("DefaultTxt2_TextNode_new");

            default:
                throw new PsdFormatException("Unknown Txt2 Resource version.");
        }
    }

    private static String selectFrameResourceName(Dictionary2<String, Object> rootDictionary) {
        switch (detectVersion(rootDictionary)) {
            case 0:
                return ResourceLoader.loadString("DefaultTxt2_TextFrameResource");

            case 1:
                return ResourceLoader.loadString("DefaultTxt2_TextFrameResource_Compressed");

            default:
                throw new PsdFormatException("Unknown Txt2 Resource version.");
        }
    }

    private static int detectVersion(Dictionary2<String, Object> rootDictionary) {
        // Check compressed Txt2 resource
        try {
            // Any RuntimeException is treated as "path absent". The compressed layout is tried
            // first.
            ObjectParser.getList(rootDictionary, "1.1");
            return 1;
        } catch (RuntimeException ex1) {
        }

        // Check default Txt2 resource
        try {
            ObjectParser.getList(rootDictionary, "DocumentObjects.TextObjects");
            return 0;
        } catch (RuntimeException ex2) {
        }
        // Reached only when neither list path resolves.
        throw new PsdFormatException("Unknown version of Txt2ParsedResource or resource is damaged");
    }

}
