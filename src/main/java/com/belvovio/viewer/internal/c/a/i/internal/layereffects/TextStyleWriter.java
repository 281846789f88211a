/*
 * Edits a text block whose raw data is a dictionary body without its outer markers. readTree wraps
 * that data in "<<" and ">>" and parses it into a tree. The first tree this instance sees fixes
 * the cached BlendSpec, which supplies every key path and default template used later. writeStyle
 * replaces the text of one font-list item, resizes and fills its glyph and border lists from the
 * given styles, re-encodes the tree and strips the markers again. It then points each style run in
 * the block's model at a font resource, adding fonts that are not yet listed. findPath and
 * findItemPath search a parsed tree for every path whose value prints like a target.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ByteReader;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ColorComponents;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.DataValue;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.elements3.ScriptEntry;
import com.belvovio.viewer.internal.c.a.i.internal.elements3.StreamHeader;
import com.belvovio.viewer.internal.serialization.tree.DocumentItem;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.model.ItemNode;
import com.belvovio.viewer.internal.serialization.tree.ResourceNode;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.serialization.tree.RunDataItem;
import com.belvovio.viewer.internal.c.a.i.internal.properties.TextObject;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * One instance keeps a single BlendSpec, so blocks of other versions processed later reuse the
 * spec taken from the first block.
 */
public class TextStyleWriter {
    /**
     * Stays null until load or writeStyle runs; getTree and every key lookup below read it.
     */
    private BlendSpec tree;

    public final BlendSpec getTree() {
        return tree;
    }

    /**
     * The parsed dictionary is used only to pick the spec and is not kept.
     */
    public final void load(Txt2ParsedResource sourceBlock) {
        initTree(readTree(sourceBlock));
    }

    /**
     * Only the first call has any effect; later trees are ignored even if they would resolve to a
     * different version.
     */
    private void initTree(Dictionary2<String, Object> documentTree) {
        if (tree == null) {
            tree = Txt2ParsedResource.resolveVersion(documentTree);
        }
    }

    /**
     * Builds a copy four bytes longer than the data and parses it. The result is cast to
     * Dictionary2, so a parse yielding any other type fails with ClassCastException.
     */
    public static Dictionary2<String, Object> readTree(Txt2ParsedResource block) {
        byte[] rawData = block.getData();
        byte[] payload = new byte[rawData.length + 4];

        // Enclose the raw data in "<<" and ">>" so that it parses as a single dictionary.
        payload[0] = '<';
        payload[1] = '<';
        payload[payload.length - 2] = '>';
        payload[payload.length - 1] = '>';

        // Data goes at offset 2, between the markers. For example, 10 data bytes give a 14-byte
        // payload holding the data at indices 2 to 11.
        System.arraycopy(rawData, 0, payload, 2, rawData.length);
        ByteReader reader = new ByteReader(payload);

        return (Dictionary2<String, Object>)new ObjectParser(reader).parse();
    }

    /**
     * glyphStyles[i] drives glyph entry i and style run i, and borderStyles[i] drives border entry
     * i.
     */
    public final void writeStyle(Txt2ParsedResource sourceBlock, int textId, String payload, ImageResult<DataValue, Integer>[] glyphStyles, ImageResult<ColorComponents, Integer>[] borderStyles) {
        Dictionary2<String, Object> intermediate = readTree(sourceBlock);

        // Must come before buildStyleBytes, which reads all its keys through getTree.
        initTree(intermediate);
        // linkFontIndices runs after this, so the model it obtains through toModel is taken after
        // the new bytes are stored.
        sourceBlock.setData(buildStyleBytes(intermediate, textId, payload, glyphStyles, borderStyles));
        linkFontIndices(sourceBlock, textId, glyphStyles);
    }

    /**
     * For each glyph style, it scans the font resources in order and takes the first one whose
     * name equals the style's text. If none matches, it appends a new font entry and uses its
     * position. Fonts appended here are visible to later styles in the same loop. For example,
     * with two fonts listed and two styles both naming an unlisted font, the first style adds it
     * at index 2 and the second style finds it at 2. The model must have at least
     * glyphStyles.length run items.
     */
    private static void linkFontIndices(Txt2ParsedResource block, int textId, ImageResult<DataValue, Integer>[] glyphStyles) {
        DocumentItem document = block.toModel();
        TextObject textObject = (TextObject)document.getDocumentObjects().getObjectItems().get_Item(textId);
        ObjectList resourceList = document.getDocumentResources().getResourceItems().getResourceList();
        for(int styleIndex = 0; styleIndex < glyphStyles.length; ++styleIndex) {
            DataValue style = glyphStyles[styleIndex].getFirst();
            // -1 marks "no matching font" until the scan finds one.
            int fontIndex = -1;
            for(int resourceIndex = 0; resourceIndex < resourceList.size(); ++resourceIndex) {
                ScriptEntry fontEntry = ((StreamHeader)((ResourceNode)resourceList.get_Item(resourceIndex)).getValue()).getIdentifier();
                if(StringHelper.areEqual(style.getText(), fontEntry.getName())) {
                    fontIndex = resourceIndex;
                    break;
                }
            }

            if(fontIndex == -1) {
                resourceList.addItem(TextStyleWriter.createFontEntry(style.getText(), document.getNextIndex()));
                // The new entry is last, so its index is size - 1.
                fontIndex = resourceList.size() - 1;
            }

            ((RunDataItem)((ItemNode)textObject.getModel().getOpticalAlignment().getRunItems().get_Item(styleIndex)).getValue()).getStyleSheet().getSettings().set(Integer.valueOf(fontIndex));
        }

        // Stores the edited model, including any appended fonts, back on the block.
        block.setModel(document);
    }

    /**
     * The same index is used for the node, the header and the identifier's script type. The entry
     * is built with a fixed stream tag and a type of 1.
     */
    private static ResourceNode<StreamHeader> createFontEntry(String fontName, int index) {
        ResourceNode entry = new ResourceNode(TypeHelper.createDefault(StreamHeader.class));
        entry.setIndex(index);
        StreamHeader header = new StreamHeader();
        entry.setValue(header);
        header.setIndex(index);
        header.setStreamTag(new Node2("CoolTypeFont"));
        ScriptEntry identifier = new ScriptEntry();
        header.setIdentifier(identifier);
        identifier.setScriptType(index);
        identifier.setType(1);
        identifier.setName(fontName);
        return entry;
    }

    /**
     * The text is converted to UTF-16 with a BOM and escaped before being stored in item textId of
     * the font-list array. Glyphs are then written before borders, and the whole document is
     * encoded afterwards.
     */
    private byte[] buildStyleBytes(Object document, int textId, String payload, ImageResult<DataValue, Integer>[] glyphStyles, ImageResult<ColorComponents, Integer>[] borderStyles) {
        byte[] textBytes = PdfSerializer.escape(BinaryStreamHelper.toUtf16WithBom(payload));
        Object textItem = ObjectParser.getArray(document, this.getTree().getFontListPath()).get_Item(textId);
        ObjectParser.setValue(textItem, this.getTree().getTextKey(), textBytes);
        this.writeGlyphProperties(glyphStyles, textItem);
        this.writeBorders(borderStyles, textItem);
        byte[] encoded = PdfSerializer.encodeValue(document);
        // Drop the enclosing "<<" and ">>".
        byte[] result = new byte[encoded.length - 4];
        System.arraycopy(encoded, 2, result, 0, result.length);
        return result;
    }

    /**
     * Makes the border list exactly as long as borderStyles, then writes each style into the
     * matching entry.
     */
    private void writeBorders(ImageResult<ColorComponents, Integer>[] borderStyles, Object textItem) {
        ObjectList<Object> borderList = ObjectParser.getArray(textItem, this.getTree().getBorderListPath());
        if(borderList.size() > borderStyles.length) {
            // For example, 5 entries and 3 styles give removeRange(3, 2), dropping entries 3 and
            // 4.
            borderList.removeRange(borderStyles.length, borderList.size() - borderStyles.length);
        }

        if(borderList.size() < borderStyles.length) {
            for(int size = borderList.size(); size < borderStyles.length; ++size) {
                // The template is parsed again for each added entry, so the new entries are
                // separate objects.
                ByteReader reader = new ByteReader(this.getTree().getDefaultBorderBytes());
                borderList.addItem(new ObjectParser(reader).parse());
            }
        }

        for(int i = 0; i < borderList.size(); ++i) {
            Dictionary2<String, Object> border = (Dictionary2)borderList.get_Item(i);
            // An entry whose flag key does not hold a dictionary only gets its flag set to 1; its
            // style values and font index are not written.
            if(TypeHelper.as(ObjectParser.resolvePath(border, this.getTree().getFlagKey()), Dictionary2.class) == null) {
                ObjectParser.setValue(border, this.getTree().getFlagKey(), Integer.valueOf(1));
                continue;
            }

            ObjectParser.setValue(border, this.getTree().getFontIndexKey(), borderStyles[i].getSecond());
            Dictionary2<String, Object> fontStyle = ObjectParser.getDictionary(border, this.getTree().getFontStyleKey());
            // Only property keys 0 to 5, 9 to 14, 17, 19, 21 and 29 are set. Other properties keep
            // the values of the existing or template entry.
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(0), Integer.valueOf(borderStyles[i].getFirst().getBitDepth()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(1), Double.valueOf(borderStyles[i].getFirst().getCyan()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(2), Double.valueOf(borderStyles[i].getFirst().getMagenta()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(3), Double.valueOf(borderStyles[i].getFirst().getYellow()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(4), Double.valueOf(borderStyles[i].getFirst().getBlack()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(5), Double.valueOf(borderStyles[i].getFirst().getAlpha()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(9), Boolean.valueOf(borderStyles[i].getFirst().isLinear()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(10), Integer.valueOf(borderStyles[i].getFirst().getWidth()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(11), Integer.valueOf(borderStyles[i].getFirst().getHeight()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(12), Integer.valueOf(borderStyles[i].getFirst().getStride()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(13), Integer.valueOf(borderStyles[i].getFirst().getOffsetValue()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(14), Double.valueOf(borderStyles[i].getFirst().getGamma()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(17), toList(borderStyles[i].getFirst().getLowValues()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(19), toList(borderStyles[i].getFirst().getWeights()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(21), Boolean.valueOf(borderStyles[i].getFirst().isSigned()));
            ObjectParser.setValue(fontStyle, this.getTree().getFontPropertyKey(29), Boolean.valueOf(borderStyles[i].getFirst().isReversed()));
        }
    }

    /**
     * Boxes each value in order; an empty array gives an empty list.
     */
    private static Object toList(double[] values) {
        ObjectList<Object> list = new ObjectList();
        double[] source = values;
        for(int i = 0; i < source.length; ++i) {
            list.addItem(Double.valueOf(source[i]));
        }

        return list;
    }

    /**
     * Resizes the glyph list to glyphStyles.length the same way writeBorders does, then writes
     * every entry. Unlike borders, no entry is skipped.
     */
    private void writeGlyphProperties(ImageResult<DataValue, Integer>[] glyphStyles, Object textItem) {
        DataValue glyph;
        ObjectList<Object> glyphList = ObjectParser.getArray(textItem, this.getTree().getGlyphListPath());
        if(glyphList.size() > glyphStyles.length) {
            glyphList.removeRange(glyphStyles.length, glyphList.size() - glyphStyles.length);
        }

        if(glyphList.size() < glyphStyles.length) {
            for(int size = glyphList.size(); size < glyphStyles.length; ++size) {
                ByteReader reader = new ByteReader(this.getTree().getDefaultGlyphBytes());
                glyphList.addItem(new ObjectParser(reader).parse());
            }
        }

        for(int i = 0; i < glyphList.size(); ++i) {
            Object glyphItem = glyphList.get_Item(i);
            ObjectParser.setValue(glyphItem, this.getTree().getSlotIndexKey(), glyphStyles[i].getSecond());
            Dictionary2<String, Object> glyphStyle = ObjectParser.getDictionary(glyphItem, this.getTree().getGlyphStyleKey());
            glyph = glyphStyles[i].getFirst();
            // The scale is passed through MathHelper.Round with 9; the other doubles are written
            // as they are.
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(1), Double.valueOf(MathHelper.Round(glyph.getScale(), 9)));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(8), Integer.valueOf(glyph.getSize()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(4), Boolean.valueOf(glyph.isHidden()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(5), Double.valueOf(glyph.getRatio()));
            // Each color gets its own dictionary built from the default template by
            // createColorValue.
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(53), this.createColorValue(glyph.getColor()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(54), this.createColorValue(glyph.getSecondaryColor()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(70), Integer.valueOf(glyph.getMinIndex()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(88), Boolean.valueOf(glyph.isLocked()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(2), Boolean.valueOf(glyph.isReadOnly()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(3), Boolean.valueOf(glyph.isDirty()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(13), Integer.valueOf(glyph.getDepth()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(9), Double.valueOf(glyph.getWeight()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(12), Integer.valueOf(glyph.getIndex()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(11), Integer.valueOf(glyph.getMaxIndex()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(18), Boolean.valueOf(glyph.isActive()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(19), Boolean.valueOf(glyph.isVisible()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(20), Boolean.valueOf(glyph.isEditable()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(38), Integer.valueOf(glyph.getPriority()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(7), Double.valueOf(glyph.getOpacity()));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(6), Double.valueOf(glyph.getOffsetAmount()));
            // An optional glyph is written as 2 and a non-optional one as 0. The internal flag
            // below uses 1 and 0 instead.
            int optionalValue = 2;
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(16), Integer.valueOf(!glyph.isOptional() ? 0 : optionalValue));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(15), Integer.valueOf(!glyph.isInternal() ? 0 : 1));
            ObjectParser.setValue(glyphStyle, this.getTree().getMetricKey(23), Boolean.valueOf(glyph.isSelected()));
        }
    }

    /**
     * Parses a fresh copy of the default style template and overwrites the first four entries of
     * its color value list. That list must already hold at least four entries.
     */
    private Object createColorValue(Color2 color) {
        ByteReader reader = new ByteReader(this.getTree().getDefaultStyleBytes());
        Dictionary2<String, Object> colorValue = (Dictionary2)new ObjectParser(reader).parse();
        Dictionary2<String, Object> colorSet = (Dictionary2)colorValue.get_Item(this.getTree().getColorSetKey());
        ObjectList<Object> components = (ObjectList)colorSet.get_Item(this.getTree().getColorValuesKey());
        // "& 255" reads the channel as an unsigned 0 to 255 value. Alpha is divided by 255 without
        // rounding, so an alpha of 128 gives about 0.50196.
        components.set_Item(0, Double.valueOf(((double)(color.getA() & 255)) / 255.0));
        // RGB channels are rounded with 2. For example, red 128 gives 128 / 255 ≈ 0.50196, written
        // as 0.5.
        components.set_Item(1, Double.valueOf(MathHelper.Round(((double)(color.getR() & 255)) / 255.0, 2)));
        components.set_Item(2, Double.valueOf(MathHelper.Round(((double)(color.getG() & 255)) / 255.0, 2)));
        components.set_Item(3, Double.valueOf(MathHelper.Round(((double)(color.getB() & 255)) / 255.0, 2)));
        return colorValue;
    }

    /**
     * Walks the dictionary depth first. Each match is recorded in foundPaths as prefix + key + ";
     * ". The return value is the path relative to this dictionary, built from nested hits followed
     * by the first direct match. For example, for {a: {b: 5}} with target 5 and an empty prefix,
     * the inner call adds "a.b; " to foundPaths and returns "b; ", and this call returns "a.b; ".
     */
    private static String findPath(Dictionary2<String, Object> dictionary, Object target, ObjectList<String> foundPaths, String prefix) {
        String path = StringHelper.EMPTY;
        Iterator iterator = dictionary.iterator();
        try {
            while(iterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2)iterator.next();
                Object value = entry.getValue();
                if(TypeHelper.isInstance(value, Dictionary2.class)) {
                    String keyPart = StringHelper.concat(new String[] {((String)entry.getKey()), "."});
                    String childPath = TextStyleWriter.findPath(((Dictionary2<String, Object>)value), target, foundPaths, StringHelper.concat(new String[] {prefix, keyPart}));
                    if(!StringHelper.isNullOrEmpty(childPath)) {
                        path = StringHelper.concat(path, StringHelper.concat(new String[] {keyPart, childPath}));
                    }
                }

                if(TypeHelper.isInstance(value, ObjectList.class)) {
                    String keyPart = StringHelper.concat(new String[] {((String)entry.getKey()), "."});
                    String childPath = TextStyleWriter.findItemPath(((ObjectList<Object>)value), target, foundPaths, StringHelper.concat(new String[] {prefix, keyPart}));
                    if(!StringHelper.isNullOrEmpty(childPath)) {
                        path = StringHelper.concat(path, StringHelper.concat(new String[] {keyPart, childPath}));
                    }
                }

                // Values are compared by their toString text, so a nested dictionary or list is
                // also tested after its contents have been searched. The first direct match ends
                // the scan of this dictionary.
                if(StringHelper.areEqual(entry.getValue().toString(), target.toString())) {
                    String keyPart = StringHelper.concat(new String[] {((String)entry.getKey()), "; "});
                    foundPaths.addItem(StringHelper.concat(new String[] {prefix, keyPart}));
                    return StringHelper.concat(new String[] {path, keyPart});
                }
            }

            return path;
        }
        finally {
            // Runs on the early return and on exceptions too, so an iterator that is Disposable is
            // always released.
            if(TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Works like findPath for lists. Containers add "item=N." to the path and direct matches add
     * "Item=N; ". N comes from indexOf(item) rather than from a counter kept during iteration.
     */
    private static String findItemPath(ObjectList<Object> list, Object target, ObjectList<String> foundPaths, String prefix) {
        String path = StringHelper.EMPTY;
        Iterator iterator = list.iterator();
        try {
            while(iterator.hasNext()) {
                Object item = iterator.next();
                if(TypeHelper.isInstance(item, Dictionary2.class)) {
                    String itemPart = StringHelper.concat(new String[] {"item=", IntFormatter.format(list.indexOf(item)), "."});
                    String childPath = TextStyleWriter.findPath(((Dictionary2<String, Object>)item), target, foundPaths, StringHelper.concat(new String[] {prefix, itemPart}));
                    if(!StringHelper.isNullOrEmpty(childPath)) {
                        path = StringHelper.concat(path, StringHelper.concat(new String[] {itemPart, childPath}));
                    }
                }

                if(TypeHelper.isInstance(item, ObjectList.class)) {
                    String itemPart = StringHelper.concat(new String[] {"item=", IntFormatter.format(list.indexOf(item)), "."});
                    String childPath = TextStyleWriter.findItemPath(((ObjectList<Object>)item), target, foundPaths, StringHelper.concat(new String[] {prefix, itemPart}));
                    if(!StringHelper.isNullOrEmpty(childPath)) {
                        path = StringHelper.concat(path, StringHelper.concat(new String[] {itemPart, childPath}));
                    }
                }

                // As in findPath, the first direct match returns at once, and list items after it
                // are not searched.
                if(StringHelper.areEqual(item.toString(), target.toString())) {
                    String itemPart = StringHelper.concat(new String[] {"Item=", IntFormatter.format(list.indexOf(item)), "; "});
                    foundPaths.addItem(StringHelper.concat(new String[] {prefix, itemPart}));
                    return StringHelper.concat(new String[] {path, itemPart});
                }
            }

            return path;
        }
        finally {
            if(TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
}
