/*
 * Reads the settings of a text layer out of a nested dictionary tree held in root, addressed by
 * dotted paths such as EngineDict.StyleRun.RunArray that ObjectParser resolves. Paragraph and
 * style runs are fetched by index: getRunData merges one run's entry over that path's
 * DefaultRunData, and the parse methods walk the merged dictionary, layering the run's properties
 * over the first sheet of the matching resource set. Font names, run lengths, script metrics and
 * box bounds come from other branches of the same tree, and setBoxBounds writes bounds back into
 * it in place. Each iterator is disposed in a finally block when it implements Disposable, and a
 * RuntimeException while converting a key is rethrown as ParseException2 naming that key.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.core.render.image.Color;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.render.image.internal.encoding.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.render.image.internal.resources2.StringExtensions;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Keeps no state besides the root tree, which the constructor stores by reference, so setBoxBounds
 * edits the same tree the caller passed in and any later read through this parser sees them.
 */
public class TextLayerParser {
    /**
     * Prefix for every ParseException2 message; each throw site appends the key and a closing
     * context, e.g. "...key= [Axis] for ParagraphSheet/Adjustments".
     */
    private final static String PARSE_ERROR_MESSAGE = "An error has occurred when parsing key= [";
    private final static String BOX_BOUNDS_KEY = "BoxBounds";

    private final Dictionary2<String, Object> root;

    public TextLayerParser(Dictionary2<String, Object> root) {
        this.root = root;
    }

    /**
     * The layer's full text string, read from the Editor branch rather than from any run.
     */
    public String getText() {
        return ObjectParser.getString(root, "EngineDict.Editor.Text$");
    }

    /**
     * Counts entries of the RunLengthArray, while getParagraphRun indexes the separate RunArray;
     * callers use this count as the bound for that index.
     */
    public int getParagraphRunCount() {
        return ObjectParser.getArray(root, "EngineDict.ParagraphRun.RunLengthArray").size();
    }

    public int getStyleRunCount() {
        return ObjectParser.getArray(root, "EngineDict.StyleRun.RunLengthArray").size();
    }

    public double getSuperscriptSize() {
        // Unboxed straight to a primitive double with no fallback value supplied here; the
        // Subscript and SmallCap getters below read their sibling keys the same way.
        return TypeHelper.unbox(ObjectParser.resolvePath(root, "ResourceDict.SuperscriptSize"), double.class);
    }

    public double getSuperscriptPosition() {
        return TypeHelper.unbox(ObjectParser.resolvePath(root, "ResourceDict.SuperscriptPosition"), double.class);
    }

    public double getSubscriptSize() {
        return TypeHelper.unbox(ObjectParser.resolvePath(root, "ResourceDict.SubscriptSize"), double.class);
    }

    public double getSubscriptPosition() {
        return TypeHelper.unbox(ObjectParser.resolvePath(root, "ResourceDict.SubscriptPosition"), double.class);
    }

    public double getSmallCapSize() {
        return TypeHelper.unbox(ObjectParser.resolvePath(root, "ResourceDict.SmallCapSize"), double.class);
    }

    /**
     * Returns the run's entry merged over the DefaultRunData of the ParagraphRun branch, so keys
     * absent from the run still carry the defaults.
     */
    public Dictionary2<String, Object> getParagraphRun(int index) {
        return getRunData("EngineDict.ParagraphRun", index);
    }

    public Dictionary2<String, Object> getStyleRun(int index) {
        return getRunData("EngineDict.StyleRun", index);
    }

    /**
     * Builds paragraph settings for one run. A ParagraphSheet entry is read on top of the default
     * sheet; Adjustments supplies tab stops (Axis) and column widths (XY). With neither key the
     * result is a fresh bean with its own defaults.
     */
    public ParagraphSettingsBean parseParagraphSheet(int index) {
        ParagraphSettingsBean result = new ParagraphSettingsBean();
        Iterator<DictionaryEntry2<String, Object>> iterator = getParagraphRun(index).iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, Object> entry = iterator.next();
                // This assignment replaces the whole result, so Adjustments values survive only
                // when the ParagraphSheet entry is iterated before Adjustments; a later
                // ParagraphSheet would discard them.
                if (StringExtensions.areEqual(entry.getKey(), "ParagraphSheet"))
                    result = readParagraphSheet((Dictionary2<String, Object>) entry.getValue(), true);
                if (StringExtensions.areEqual(entry.getKey(), "Adjustments")) {
                    Iterator<DictionaryEntry2<String, Object>> adjIterator = ((Dictionary2<String, Object>) entry.getValue()).iterator();
                    try {
                        while (adjIterator.hasNext()) {
                            DictionaryEntry2<String, Object> adj = adjIterator.next();
                            try {
                                if (StringExtensions.areEqual(adj.getKey(), "Axis") || StringExtensions.areEqual(adj.getKey(), "XY")) {
                                    // Both keys hold lists of numbers; e.g. an Axis value of [0,
                                    // 36, 72] becomes the double array {0.0, 36.0, 72.0}.
                                    double[] value = toDoubleArray(adj.copy());
                                    if (StringExtensions.areEqual(adj.getKey(), "Axis"))
                                        result.setTabStops(value);
                                    if (StringExtensions.areEqual(adj.getKey(), "XY"))
                                        result.setColumnWidths(value);
                                }
                            } catch (RuntimeException ex) {
                                // Wraps the conversion failure with the offending adjustment key
                                // so the message shows which entry was malformed.
                                throw new ParseException2(StringExtensions.concat(new String[]{PARSE_ERROR_MESSAGE, adj.getKey(), "] for ParagraphSheet/Adjustments"}), ex);
                            }
                        }
                    } finally {
                        // Disposal runs even when ParseException2 propagates out of the loop.
                        if (TypeHelper.isInstance(adjIterator, Disposable.class))
                            ((Disposable) adjIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return result;
    }

    /**
     * Returns null, not an empty format, when the run has no StyleSheet entry or that entry has no
     * StyleSheetData.
     */
    public CharacterFormat parseStyleSheet(int index) {
        CharacterFormat result = null;
        Iterator<DictionaryEntry2<String, Object>> iterator = getStyleRun(index).iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, Object> entry = iterator.next();
                if (StringExtensions.areEqual(entry.getKey(), "StyleSheet")) {
                    Iterator<DictionaryEntry2<String, Object>> ssIterator = ((Dictionary2<String, Object>) entry.getValue()).iterator();
                    try {
                        while (ssIterator.hasNext()) {
                            DictionaryEntry2<String, Object> ss = ssIterator.next();
                            // If StyleSheetData appears more than once, the last one read
                            // determines the result.
                            if (StringExtensions.areEqual(ss.getKey(), "StyleSheetData"))
                                result = readStyleSheet((Dictionary2<String, Object>) ss.getValue(), true);
                        }
                    } finally {
                        if (TypeHelper.isInstance(ssIterator, Disposable.class))
                            ((Disposable) ssIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return result;
    }

    /**
     * Returns the raw RunLengthArray values of the style runs, one int per run, e.g. [4, 10] for a
     * first run covering 4 units and a second covering 10.
     */
    public ObjectList<Integer> getStyleRunIndices() {
        return getRunLengths("EngineDict.StyleRun");
    }

    public ObjectList<Integer> getParagraphRunIndices() {
        return getRunLengths("EngineDict.ParagraphRun");
    }

    @SuppressWarnings("Convert2Diamond")
    public ObjectList<ParsedSegment> getFontSet() {
        // One ParsedSegment per FontSet entry, in array order, so a list position matches the
        // entry's position in FontSet.
        ObjectList<ParsedSegment> result = new ObjectList();
        ObjectList<Object> fontSet = ObjectParser.getArray(root, "ResourceDict.FontSet");
        int count = fontSet.size();
        for (int i = 0; i < count; i++) {
            Dictionary2<String, Object> fontEntry = (Dictionary2<String, Object>) fontSet.get_Item(i);
            ParsedSegment parsedFont = new ParsedSegment();
            Iterator<DictionaryEntry2<String, Object>> iterator = fontEntry.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<String, Object> feIterator = iterator.next();
                    try {
                        if (StringExtensions.areEqual(feIterator.getKey(), "Name")) {
                            // The name is raw bytes; an array shorter than two bytes makes the
                            // prefix check throw, which is rethrown below as ParseException2 for
                            // key Name.
                            byte[] bytes = TypeHelper.cast(feIterator.getValue(), byte[].class);
                            // Drop a leading UTF-16 byte order mark (or "??" in its place) before decoding
                            if ((bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xFF) == 0xFF || ((bytes[0] & 0xff) == 63 && (bytes[1] & 0xFF) == 63)) {
                                // Example: bytes FE FF 00 41 00 42 (length 6) become a 4-byte
                                // buffer 00 41 00 42, which the UTF-16BE decode turns into "AB".
                                byte[] buffer = new byte[bytes.length - 2];
                                System.arraycopy(bytes, 2, buffer, 0, buffer.length);
                                bytes = buffer;
                            }
                            // Always decodes as big-endian UTF-16, whether or not a byte order
                            // mark was removed.
                            parsedFont.setName(Encodings.getEncoding("utf-16BE").getString(bytes, 0, bytes.length));
                        }
                        // FontType and Script are both converted to int and stored on the
                        // segment's offset and length.
                        if (StringExtensions.areEqual(feIterator.getKey(), "FontType"))
                            parsedFont.setOffset(Convert2.toInt32(feIterator.getValue()));
                        if (StringExtensions.areEqual(feIterator.getKey(), "Script"))
                            parsedFont.setLength(Convert2.toInt32(feIterator.getValue()));
                        // Enabled only when the Synthetic value converts to exactly 1; 0, 2 or any
                        // other number leave it false.
                        if (StringExtensions.areEqual(feIterator.getKey(), "Synthetic"))
                            parsedFont.setEnabled(Convert2.toInt32(feIterator.getValue()) == 1);
                    } catch (RuntimeException ex) {
                        throw new ParseException2(StringExtensions.concat(new String[]{PARSE_ERROR_MESSAGE, feIterator.getKey(), "] for FontSet"}), ex);
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            // Added even when no recognised key was found, leaving that segment at its constructor
            // defaults.
            result.addItem(parsedFont);
        }
        return result;
    }

    public Dictionary2<String, Object> getStyleSheetData() {
        // Selects the style run with the greatest length and returns its
        // StyleSheet.StyleSheetData; e.g. lengths [3, 7, 7, 2] pick run 1.
        ObjectList<Integer> runLengths = getStyleRunIndices();
        int index = indexOfMax(runLengths);
        Dictionary2<String, Object> dictionary = getStyleRun(index);
        return ObjectParser.getDictionary(dictionary, "StyleSheet.StyleSheetData");
    }

    /**
     * Returns the index of the first strictly greatest value, or -1 for an empty list or when no
     * value exceeds -1.
     */
    static int indexOfMax(ObjectList<Integer> self) {
        int max = -1;
        int idx = -1;
        for (int i = 0; i < self.size(); i++) {
            // Strict comparison means ties keep the earlier index: for [3, 7, 7] the second 7 does
            // not replace index 1.
            if (self.get_Item(i) > max) {
                max = self.get_Item(i);
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first rendered shape's BoxBounds as [left, top, right, bottom], scales each by
     * scaleFactor and converts to x, y, width, height. Returns the empty rectangle when there are
     * no children or the key is absent.
     */
    public final RectangleF2 getBoxBounds(float scaleFactor) {
        ObjectList<Object> children = ObjectParser.getArray(root, "EngineDict.Rendered.Shapes.Children");
        RectangleF2 bounds = RectangleF2.getEmpty();
        if (children != null && children.size() > 0) {
            Dictionary2<String, Object> first = ObjectParser.getDictionary(children.get_Item(0), "Cookie.Photoshop");
            if (first.containsKey(BOX_BOUNDS_KEY)) {
                ObjectList<Object> rectangle = (ObjectList<Object>) first.get_Item(BOX_BOUNDS_KEY);
                double left = PdfSerializer.toDouble(rectangle.get_Item(0)) * scaleFactor;
                double top = PdfSerializer.toDouble(rectangle.get_Item(1)) * scaleFactor;
                double right = PdfSerializer.toDouble(rectangle.get_Item(2)) * scaleFactor;
                double bottom = PdfSerializer.toDouble(rectangle.get_Item(3)) * scaleFactor;
                // Example: BoxBounds [10, 20, 110, 70] with scale 2 gives left 20, top 40, width
                // 200 and height 100.
                bounds = new RectangleF2((float) left, (float) top, (float) (right - left), (float) (bottom - top));
            }
        }
        return bounds;
    }

    /**
     * Inverse of getBoxBounds: divides the rectangle's edges by scaleFactor and overwrites the
     * four entries of the stored BoxBounds list in place. Nothing is written when there are no
     * children or no BoxBounds key; the key is never created.
     */
    public final void setBoxBounds(RectangleF2 bounds, float scaleFactor) {
        ObjectList<Object> children = ObjectParser.getArray(root, "EngineDict.Rendered.Shapes.Children");
        if (children != null && children.size() > 0) {
            Dictionary2<String, Object> first = ObjectParser.getDictionary(children.get_Item(0), "Cookie.Photoshop");
            if (first.containsKey(BOX_BOUNDS_KEY)) {
                ObjectList<Object> rectangle = (ObjectList<Object>) first.get_Item(BOX_BOUNDS_KEY);
                // Edges, not width and height, are stored, and each is rounded to 5 decimals; e.g.
                // a right edge of 200 at scale 2 is written as 100.0.
                rectangle.set_Item(0, MathHelper.round(bounds.getLeft() / scaleFactor, 5));
                rectangle.set_Item(1, MathHelper.round(bounds.getTop() / scaleFactor, 5));
                rectangle.set_Item(2, MathHelper.round(bounds.getRight() / scaleFactor, 5));
                rectangle.set_Item(3, MathHelper.round(bounds.getBottom() / scaleFactor, 5));
            }
        }
    }

    @SuppressWarnings("Convert2Diamond")
    protected ObjectList<Integer> getRunLengths(String path) {
        // Reads <path>.RunLengthArray and unboxes each element to an int in order, so the result
        // has the same size as the stored array.
        ObjectList<Object> runLengths = ObjectParser.getArray(root, StringExtensions.concat(new String[]{path, ".RunLengthArray"}));
        ObjectList<Integer> result = new ObjectList();
        Iterator<Object> rlIterator = runLengths.iterator();
        try {
            while (rlIterator.hasNext()) {
                result.addItem(TypeHelper.unbox(rlIterator.next(), int.class));
            }
        } finally {
            if (TypeHelper.isInstance(rlIterator, Disposable.class))
                ((Disposable) rlIterator).dispose();
        }
        return result;
    }

    /**
     * Merges the run at position index of <key>.RunArray over <key>.DefaultRunData; both the
     * paragraph and the style accessors go through this method.
     */
    protected Dictionary2<String, Object> getRunData(String key, int index) {
        Dictionary2<String, Object> defaultRunData = ObjectParser.getDictionary(root, StringExtensions.concat(new String[]{key, ".DefaultRunData"}));
        ObjectList<Object> runArray = ObjectParser.getArray(root, StringExtensions.concat(new String[]{key, ".RunArray"}));
        return ObjectParser.mergeDictionaries(defaultRunData, runArray.get_Item(index));
    }

    /**
     * The default paragraph sheet is the first element of ParagraphSheetSet, read with useDefault
     * false so building it does not recurse back into this method.
     */
    private ParagraphSettingsBean getDefaultParagraphSheet() {
        ObjectList<Object> paragraphSheetSet = ObjectParser.getArray(root, "ResourceDict.ParagraphSheetSet");
        return readParagraphSheet((Dictionary2<String, Object>) paragraphSheetSet.get_Item(0), false);
    }

    /**
     * Starts from the default sheet when useDefault is true, otherwise from a fresh bean, then
     * overwrites only the properties the dictionary actually contains.
     */
    private ParagraphSettingsBean readParagraphSheet(Dictionary2<String, Object> dictionary, boolean useDefault) {
        ParagraphSettingsBean result = useDefault ? getDefaultParagraphSheet() : new ParagraphSettingsBean();
        Iterator<DictionaryEntry2<String, Object>> psIterator = dictionary.iterator();
        try {
            while (psIterator.hasNext()) {
                DictionaryEntry2<String, Object> psData = psIterator.next();
                // Only the Properties entry is examined; other entries of the sheet dictionary are
                // ignored.
                if (StringExtensions.areEqual(psData.getKey(), "Properties")) {
                    Iterator<DictionaryEntry2<String, Object>> propsIterator = ((Dictionary2<String, Object>) psData.getValue()).iterator();
                    try {
                        while (propsIterator.hasNext()) {
                            DictionaryEntry2<String, Object> propData = propsIterator.next();
                            try {
                                // Each key is tested by its own if, so one entry sets at most one
                                // field, and keys not listed below pass through without effect.
                                if (StringExtensions.areEqual(propData.getKey(), "Justification"))
                                    result.setBitDepth(Convert2.toInt32(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "FirstLineIndent"))
                                    result.setCyan(Convert2.toDouble(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "StartIndent"))
                                    result.setMagenta(Convert2.toDouble(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "EndIndent"))
                                    result.setYellow(Convert2.toDouble(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "SpaceBefore"))
                                    result.setBlack(Convert2.toDouble(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "SpaceAfter"))
                                    result.setAlpha(Convert2.toDouble(propData.getValue()));
                                // The flag is true only when the stored value is the string
                                // "true" or a Boolean true. A null value throws, and the
                                // exception is rethrown as ParseException2 naming the key.
                                if (StringExtensions.areEqual(propData.getKey(), "AutoHyphenate"))
                                    result.setLinear(propData.getValue().equals("true") || propData.getValue().equals(Boolean.TRUE));
                                if (StringExtensions.areEqual(propData.getKey(), "HyphenatedWordSize"))
                                    result.setWidth(Convert2.toInt32(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "PreHyphen"))
                                    result.setHeight(Convert2.toInt32(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "PostHyphen"))
                                    result.setStride(Convert2.toInt32(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "ConsecutiveHyphens"))
                                    result.setOffsetValue(Convert2.toInt32(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "Zone"))
                                    result.setGamma(Convert2.toDouble(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "WordSpacing") || StringExtensions.areEqual(propData.getKey(),
                                        "LetterSpacing") || StringExtensions.areEqual(propData.getKey(), "GlyphSpacing")) {
                                    // The three spacing keys hold lists that become double arrays
                                    // the same way as Axis and XY above.
                                    double[] value = toDoubleArray(propData.copy());
                                    if (StringExtensions.areEqual(propData.getKey(), "WordSpacing"))
                                        result.setLowValues(value);
                                    if (StringExtensions.areEqual(propData.getKey(), "LetterSpacing"))
                                        result.setHighValues(value);
                                    if (StringExtensions.areEqual(propData.getKey(), "GlyphSpacing"))
                                        result.setWeights(value);
                                }
                                if (StringExtensions.areEqual(propData.getKey(), "AutoLeading"))
                                    result.setThreshold(Convert2.toDouble(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "LeadingType"))
                                    result.setCount(Convert2.toInt32(propData.getValue()));
                                // Hanging, Burasagari and EveryLineComposer follow the same
                                // true-only-for-"true"-or-Boolean.TRUE rule as AutoHyphenate.
                                if (StringExtensions.areEqual(propData.getKey(), "Hanging"))
                                    result.setSigned(propData.getValue().equals("true") || propData.getValue().equals(Boolean.TRUE));
                                if (StringExtensions.areEqual(propData.getKey(), "Burasagari"))
                                    result.setCompressed(propData.getValue().equals("true") || propData.getValue().equals(Boolean.TRUE));
                                if (StringExtensions.areEqual(propData.getKey(), "KinsokuOrder"))
                                    result.setLevel(Convert2.toInt32(propData.getValue()));
                                if (StringExtensions.areEqual(propData.getKey(), "EveryLineComposer"))
                                    result.setReversed(propData.getValue().equals("true") || propData.getValue().equals(Boolean.TRUE));
                            } catch (RuntimeException ex) {
                                // Names the property key that failed so a malformed paragraph
                                // sheet can be traced to a single entry.
                                throw new ParseException2(StringExtensions.concat(new String[]{PARSE_ERROR_MESSAGE, propData.getKey(), "] for ParagraphSheet"}), ex);
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(propsIterator, Disposable.class))
                            ((Disposable) propsIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(psIterator, Disposable.class))
                ((Disposable) psIterator).dispose();
        }
        return result;
    }

    /**
     * Reads the StyleSheetData of the first StyleSheetSet entry; if that entry has none, the
     * freshly constructed CharacterFormat is returned unchanged.
     */
    private CharacterFormat getDefaultStyleSheet() {
        CharacterFormat result = new CharacterFormat();
        ObjectList<Object> styleSheetSet = ObjectParser.getArray(root, "ResourceDict.StyleSheetSet");
        Iterator<DictionaryEntry2<String, Object>> iterator = ((Dictionary2<String, Object>) styleSheetSet.get_Item(0)).iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, Object> entry = iterator.next();
                // useDefault false keeps this from calling getDefaultStyleSheet again, which would
                // recurse without end.
                if (StringExtensions.areEqual(entry.getKey(), "StyleSheetData"))
                    result = readStyleSheet((Dictionary2<String, Object>) entry.getValue(), false);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return result;
    }

    /**
     * Layers one StyleSheetData dictionary over either the default style sheet or a fresh
     * CharacterFormat; only keys present in the dictionary change the result.
     */
    private CharacterFormat readStyleSheet(Dictionary2<String, Object> dictionary, boolean useDefault) {
        CharacterFormat result = useDefault ? getDefaultStyleSheet() : new CharacterFormat();
        Iterator<DictionaryEntry2<String, Object>> iterator = dictionary.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, Object> entry = iterator.next();
                try {
                    // Boolean keys are unboxed directly, so a value that is not a boolean throws
                    // and is rethrown as ParseException2 naming the key.
                    if (StringExtensions.areEqual(entry.getKey(), "Font"))
                        result.setFontSize(Convert2.toInt32(entry.getValue()));
                    if (StringExtensions.areEqual(entry.getKey(), "FontSize"))
                        result.setHorizontalScale(Convert2.toDouble(entry.getValue()));
                    if (StringExtensions.areEqual(entry.getKey(), "AutoLeading"))
                        result.setVisible(TypeHelper.unbox(entry.getValue(), boolean.class));
                    if (StringExtensions.areEqual(entry.getKey(), "BaselineShift"))
                        result.setCharSpacing(Convert2.toDouble(entry.getValue()));
                    if (StringExtensions.areEqual(entry.getKey(), "Leading"))
                        result.setBaselineShift(Convert2.toDouble(entry.getValue()));
                    if (StringExtensions.areEqual(entry.getKey(), "Tracking"))
                        result.setRenderMode(Convert2.toInt32(entry.getValue()));
                    if (StringExtensions.areEqual(entry.getKey(), "AutoKerning"))
                        result.setKerning(TypeHelper.unbox(entry.getValue(), boolean.class));
                    if (StringExtensions.areEqual(entry.getKey(), "FauxBold"))
                        result.setBold(TypeHelper.unbox(entry.getValue(), boolean.class));
                    if (StringExtensions.areEqual(entry.getKey(), "FauxItalic"))
                        result.setItalic(TypeHelper.unbox(entry.getValue(), boolean.class));
                    if (StringExtensions.areEqual(entry.getKey(), "Underline"))
                        result.setUnderline(TypeHelper.unbox(entry.getValue(), boolean.class));
                    if (StringExtensions.areEqual(entry.getKey(), "Strikethrough"))
                        result.setStrikeout(TypeHelper.unbox(entry.getValue(), boolean.class));
                    if (StringExtensions.areEqual(entry.getKey(), "Kerning"))
                        result.setTracking(Convert2.toInt32(entry.getValue()));
                    // FontCaps is handled twice: here its int goes to setAlignment, and further
                    // down it sets all-caps when the value is 1.
                    if (StringExtensions.areEqual(entry.getKey(), "FontCaps"))
                        result.setAlignment(Convert2.toInt32(entry.getValue()));
                    if (StringExtensions.areEqual(entry.getKey(), "FillColor")) {
                        Dictionary2<String, Object> colorData = (Dictionary2<String, Object>) entry.getValue();
                        // An empty FillColor dictionary is skipped, keeping the colour inherited
                        // from the default sheet.
                        if (colorData.size() > 0) {
                            result.setOutlineWidth(Convert2.toInt32(colorData.get_Item("Type")));
                            ObjectList<Object> values = (ObjectList<Object>) colorData.get_Item("Values");
                            // Reads back the Type just stored on the line above, so these two
                            // steps must stay in this order.
                            result.setColor(buildFillColor(result.getOutlineWidth(), values));
                        }
                    }
                    // HindiNumbers and NoBreak unbox to a boxed Boolean rather than the primitive
                    // used by the other flags.
                    if (StringExtensions.areEqual(entry.getKey(), "HindiNumbers"))
                        result.setHidden(TypeHelper.unbox(entry.getValue(), Boolean.class));
                    if (StringExtensions.areEqual(entry.getKey(), "NoBreak"))
                        result.setAutoAdjust(TypeHelper.unbox(entry.getValue(), Boolean.class));
                    if (StringExtensions.areEqual(entry.getKey(), "FontBaseline"))
                        switch (TypeHelper.unbox(entry.getValue(), int.class)) {
                            case 1:
                                result.setOverline(true);
                                break;
                            case 2:
                                result.setSmallCaps(true);
                                break;
                            // Any other value, including 0, leaves both flags as they were, so a
                            // true flag inherited from the default sheet remains true.
                            default:
                                break;
                        }
                    // All caps is on only when FontCaps is exactly 1; any other value sets it
                    // false, overriding the default.
                    if (StringExtensions.areEqual(entry.getKey(), "FontCaps"))
                        result.setAllCaps(TypeHelper.unbox(entry.getValue(), int.class) == 1);
                } catch (RuntimeException ex) {
                    throw new ParseException2(StringExtensions.concat(new String[]{PARSE_ERROR_MESSAGE, entry.getKey(), "] for StyleSheet"}), ex);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return result;
    }

    /**
     * Passes the colour type and the list of component values straight to
     * ObjectParser.createColor.
     */
    private static Color buildFillColor(int type, ObjectList<Object> valuesObject) {
        return ObjectParser.createColor(type, valuesObject);
    }

    private static double[] toDoubleArray(DictionaryEntry2<String, Object> input) {
        ObjectList<Object> inputList = (ObjectList<Object>) input.getValue();
        double[] result = new double[inputList.size()];
        int index = 0;
        Iterator<Object> iterator = inputList.iterator();
        try {
            while (iterator.hasNext()) {
                Object o = iterator.next();
                // A value that cannot be converted throws here, and the caller rethrows it as
                // ParseException2 carrying the entry's key.
                result[index++] = Convert2.toDouble(o);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return result;
    }
}
