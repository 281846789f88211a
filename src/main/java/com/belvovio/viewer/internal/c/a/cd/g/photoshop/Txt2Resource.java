/*
 * Keeps the body of a Txt2 text-layer resource as raw bytes and edits it by parsing it into a
 * dictionary, changing entries, and serializing it back. parseDictionary decodes the bytes as
 * Windows-1251, wraps the text in "<<\n" and "\n>>" and parses it with ObjectParser. addText,
 * removeItem and setTextStyle each start from that parsed dictionary and end by replacing data
 * completely. resolveKey, getFrameResourceName and getVersion pick key paths and templates for
 * whichever of the two layouts the dictionary has. writeBody emits the default header followed by
 * data, so data must be set before writing or editing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.bundled.imaging.psd.Annotation2;
import com.belvovio.viewer.internal.bundled.imaging.psd.RectangleF;
import com.belvovio.viewer.internal.bundled.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.bundled.imaging.psd.exceptions.core.InvalidResourceException;
import com.belvovio.viewer.internal.datatree.DataTreeSerializer;
import com.belvovio.viewer.internal.datatree.DocumentNode;
import com.belvovio.viewer.internal.core.imaging.engine.impl.resources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.FreeTextAnnotation;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.textlayer.TextLayerFactory;
import com.belvovio.viewer.internal.pdf.tokens.ByteReader;
import com.belvovio.viewer.internal.pdf.tokens.ObjectParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Txt2Resource extends ContentHeader {
    @Override
    public int getId() {
        // "Txt2"
        return 1417180210;
    }

    @Override
    public int getLength() {
        // The length is the byte count of data alone, so a body that was never set counts as zero
        // bytes.
        int length = 0;
        if (data != null) {
            length += data.length;
        }
        return length;
    }

    /**
     * Holds the dictionary body without its enclosing delimiters. Every editing method replaces
     * this array outright rather than changing it in place.
     */
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public int getSignature() {
        // "8BIM"
        return 943868237;
    }

    /**
     * Decodes every byte of data, so calling this before data is set throws a
     * NullPointerException.
     */
    final String getText() {
        return ValueFactory.fromString("Windows-1251").decode(data, 0, data.length);
    }

    /**
     * Set Text Layer text in Txt2 resource.
     *
     * @param value Text Layer text.
     */
    public final void setText(String value) {
        // Overwrites the whole body, so value must already be valid dictionary body text or the
        // next parseDictionary call will fail.
        data = ValueFactory.fromString("Windows-1251").encode(value);
    }

    /**
     * add text layer.
     *
     * @param text       layer text
     * @param boundingBox original text block bounding box
     * @return index of the added text layer
     */
    public final int addText(String text, RectangleF boundingBox) {
        // Adds an item built from the version's node template to the text item list, then adds a
        // frame resource bounded by boundingBox to the frame list, and finally reserializes.
        Dictionary2<String, Object> dictionary = parseDictionary();
        StringKeys itemKeys = selectResourceVersion(dictionary);
        // These one-element arrays act as out parameters that resolveKey fills with the item-list
        // path and the text path.
        String[] itemListOut = {null};
        String[] itemArrayOut = {null};

        String nodeTemplate = resolveKey(dictionary, itemListOut, itemArrayOut);

        String itemList = itemListOut[0];
        String itemArray = itemArrayOut[0];

        ItemList textItems = ObjectParser.selectList(dictionary, itemList);

        Dictionary2<String, Object> itemDict = TextLayerFactory.parseProperties(nodeTemplate, itemArray, text);

        textItems.addItem(itemDict);
        ObjectParser.assign(dictionary, itemList, textItems);

        Dictionary2<String, Object> textFrameResource = TextLayerFactory.parseText(getFrameResourceName(dictionary));
        // A copy is passed, so applyBounds works on the copy and not on the caller's rectangle.
        TextLayerFactory.applyBounds(textFrameResource, boundingBox.copy(), itemKeys, 1.0);
        // Frames live in a separate list, keyed by itemKeys.getLabel(), from the text items in
        // itemList.
        ItemList textFrames = ObjectParser.selectList(dictionary, itemKeys.getLabel());
        textFrames.addItem(textFrameResource);
        ObjectParser.assign(dictionary, itemKeys.getLabel(), textFrames);

        byte[] content = PdfSerializer.encodeRawString(dictionary);
        // Drops two bytes from each end of the serialized dictionary, the "<<" and ">>" that
        // toDictionary adds back when parsing. For example, 20 bytes of content become 16 bytes
        // copied from offset 2.
        byte[] resourceData = new byte[content.length - 4];
        ArrayUtils2.copy(content, 2, resourceData, 0, resourceData.length);
        data = resourceData;

        // The new item is always last. With three existing items the size becomes 4, so the method
        // returns 3.
        return textItems.size() - 1;
    }

    @Override
    public void writeBody(StreamContainer stream, int options) {
        // The header must precede the body because the body is written as raw bytes with no
        // framing of its own.
        writeDefaultHeader(stream);
        stream.write(data);
    }

    public static StringKeys selectResourceVersion(Dictionary2<String, Object> dictionary) {
        // "1" is checked before "DocumentResources", so a dictionary that holds both keys gets
        // LegacyFormatKeys.
        if (dictionary.containsKey("1")) {
            return new LegacyFormatKeys();
        } else if (dictionary.containsKey("DocumentResources")) {
            return new CurrentFormatKeys();
        }

        throw new InvalidResourceException("Can't obtain resource version");
    }

    /**
     * Remove Text Layer by index
     *
     * @param textLayerIndex Index of Text Layer to remove
     */
    public final void removeItem(int textLayerIndex) {
        // Only the item-list path is needed here, so the template that resolveKey returns is
        // ignored.
        Dictionary2<String, Object> dictionary = parseDictionary();
        String[] itemListOut = {null};
        String[] itemArrayOut = {null};

        resolveKey(dictionary, itemListOut, itemArrayOut);

        String itemList = itemListOut[0];

        ItemList textItems = ObjectParser.selectList(dictionary, itemList);
        textItems.removeAt(textLayerIndex);
        ObjectParser.assign(dictionary, itemList, textItems);

        byte[] content = PdfSerializer.encodeRawString(dictionary);
        byte[] resourceData = new byte[content.length - 4];
        ArrayUtils2.copy(content, 2, resourceData, 0, resourceData.length);
        data = resourceData;
    }

    public final Dictionary2<String, Object> parseDictionary() {
        // The body is decoded, wrapped in newline-padded delimiters, and re-encoded so
        // ObjectParser sees one complete dictionary. The cast assumes the top-level value is a
        // dictionary.
        byte[] dictStream = ValueFactory.fromString("Windows-1251").encode(
                Strings.concat(new String[]{
                        "<<\n",
                        getText(),
                        "\n>>"
                })
        );

        ByteReader inputByteStream = new ByteReader(dictStream);
        ObjectParser parser = new ObjectParser(inputByteStream);
        return (Dictionary2<String, Object>) parser.readValue();
    }

    public static final String extractText(Dictionary2<String, Object> dictionary) {
        byte[] data = PdfSerializer.encodeRawString(dictionary);
        String text = ValueFactory.fromString("Windows-1251").decode(data, 0, data.length);

        // Serializes the dictionary, skips the 3 characters of "<<\n", and keeps text.length() - 6
        // characters, which also drops "\n>>". For example, 30 characters leave 24, starting at
        // index 3.
        return Strings.substring(
                text,
                "<<\n".length(),
                text.length() - ("<<\n".length() + "\n>>".length())
        );
    }

    /**
     * Provide a model form of the resource
     *
     * @return DataTree model of the resource
     */
    public final DocumentNode getContent() {
        // The model is built from toDictionary, which wraps the raw bytes in plain "<<" and ">>"
        // without newlines.
        return DataTreeSerializer.deserialize(Txt2ResourceUpdater.toDictionary(this));
    }

    /**
     * Set the model to serialize to a raw resource.
     *
     * @param value DataTree model to serialize.
     */
    public final void setContent(DocumentNode value) {
        byte[] bytes = PdfSerializer.encodeRawString(DataTreeSerializer.serialize(value));
        // Strips two bytes from each end, like addText, so the stored body again has no
        // delimiters.
        byte[] dest = new byte[bytes.length - 4];
        java.lang.System.arraycopy(bytes, 2, dest, 0, dest.length);
        setData(dest);
    }

    /**
     * Replace the text of a text layer and set its font size and color.
     *
     * @param layerIndex   Text layer index
     * @param layerText    Text layer text
     * @param docPageScale Font size related with document's page size
     * @param color        New text color
     */
    public final void setTextStyle(int layerIndex, String layerText, double docPageScale, Annotation2 color) {
        // Replaces the item at layerIndex with a fresh one built from the template. It then stores
        // the index, the encoded text, and a new font size and color on every paragraph of that
        // item.
        Dictionary2<String, Object> dictionary = parseDictionary();
        StringKeys versionKeys = selectResourceVersion(dictionary);
        String[] itemListOut = {null};
        String[] itemArrayOut = {null};

        String nodeTemplate = resolveKey(dictionary, itemListOut, itemArrayOut);

        String itemList = itemListOut[0];
        String itemArray = itemArrayOut[0];

        ItemList textItems = ObjectParser.selectList(dictionary, itemList);

        Dictionary2<String, Object> itemDict = TextLayerFactory.parseProperties(nodeTemplate, itemArray, layerText);

        // The old item is discarded entirely, so any properties not set again below are lost.
        textItems.set_Item(layerIndex, itemDict);

        ObjectParser.assign(itemDict, versionKeys.getFieldName(), layerIndex);

        byte[] parameters = FreeTextAnnotation.encodeBytes(layerText, Strings.lastIndexOf(layerText, "/"));
        // wrap the encoded text with a byte order mark and a trailing carriage return
        byte[] colorData = new byte[parameters.length + 4];
        // For example, 10 encoded bytes give a 14-byte array: the mark occupies bytes 0 and 1, the
        // payload bytes 2 to 11, and the 0 and 13 pair bytes 12 and 13.
        colorData[0] = (byte) 0xFE;
        colorData[1] = (byte) 0xFF;
        colorData[colorData.length - 2] = 0;
        colorData[colorData.length - 1] = 13;
        ArrayUtils2.copy(parameters, 0, colorData, 2, parameters.length);

        ObjectParser.assign(itemDict, itemArray, colorData);

        // assign font size and color
        String path = Strings.format("{0}.{1}.{2}", new Object[]{versionKeys.getStringOffset(53), versionKeys.getTemplate(), versionKeys.getSuffix()});
        // Components go in A, R, G, B order, scaled to the range 0 to 1 and rounded to 5 decimals.
        // For example, R=128 gives 0.50196.
        ItemList newColor = new ItemList(
                ArrayUtils2.asList(new Object[]{
                        (Object) MathOps.round((color.getA() & 0xff) / 255.0, 5),
                        (Object) MathOps.round((color.getR() & 0xff) / 255.0, 5),
                        (Object) MathOps.round((color.getG() & 0xff) / 255.0, 5),
                        (Object) MathOps.round((color.getB() & 0xff) / 255.0, 5)
                })
        );
        ItemList paragraphArray = ObjectParser.selectList(itemDict, versionKeys.getTitle());
        // The same newColor list instance is assigned to every paragraph, and the font size is
        // docPageScale rounded to 9 decimals.
        for (int k = 0; k < paragraphArray.size(); k++) {
            // updating font size value
            Dictionary2<String, Object> paragraphRule = ObjectParser.selectDictionary(paragraphArray.get_Item(k), versionKeys.getPath());
            ObjectParser.assign(paragraphRule, versionKeys.getStringOffset(1), MathOps.round(docPageScale, 9));

            // updating foreground color value
            ObjectParser.assign(paragraphRule, path, newColor);
        }

        // The result is stored through extractText and setText, unlike addText, which strips bytes
        // directly.
        setText(extractText(dictionary));
    }

    private static String resolveKey(Dictionary2<String, Object> dictionary, final String[] itemList, final String[] itemArray) {
        String nodeTemplate;
        // getVersion returns only 0 or 1 or throws, so the default branch is reached only if that
        // method changes.
        switch (getVersion(dictionary)) {
            case 0:
                itemList[0] = "DocumentObjects.TextObjects";
                itemArray[0] = "Model.Text";

                nodeTemplate = ResourceLoader.readText("DefaultTxt2_TextNode_old");
                break;
            case 1:
                itemList[0] = "1.1";
                itemArray[0] = "0.0";
                nodeTemplate = ResourceLoader.readText("DefaultTxt2_TextNode_new");
                break;
            default:
                throw new InvalidResourceException("Unknown Txt2 Resource version.");
        }
        return nodeTemplate;
    }

    private static String getFrameResourceName(Dictionary2<String, Object> dictionary) {
        // The frame template follows the same version choice as resolveKey, so a node and its
        // frame always come from matching templates.
        switch (getVersion(dictionary)) {
            case 0:
                return ResourceLoader.readText("DefaultTxt2_TextFrameResource");
            case 1:
                return ResourceLoader.readText("DefaultTxt2_TextFrameResource_Compressed");
            default:
                throw new InvalidResourceException("Unknown Txt2 Resource version.");
        }
    }

    private static int getVersion(Dictionary2<String, Object> dictionary) {
        try {
            // Relies on selectList throwing a RuntimeException when the path is absent. "1.1" is
            // probed first, so a dictionary containing both paths reports version 1.
            ObjectParser.selectList(dictionary, "1.1");
            return 1;
        } catch (RuntimeException ex) {
            try {
                ObjectParser.selectList(dictionary, "DocumentObjects.TextObjects");
                return 0;
            } catch (RuntimeException ex1) {
                throw new InvalidResourceException("Unknown version of Txt2ParsedResource or resource is damaged");
            }
        }
    }
}
