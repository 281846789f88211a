/*
 * Reads and writes text-engine settings kept in one nested string-keyed dictionary, resolving
 * dotted key paths through DictUtil. Paragraph and style runs are looked up by index and parsed
 * into TextStyle and ImageSettings objects, each seeded from the first entry of the matching
 * ResourceDict sheet set. Font entries become FontInfo objects, and the BoxBounds list under the
 * first rendered shape maps to and from a RectangleF2 scaled by a caller-supplied factor. The
 * wrapped dictionary is the only state, and setBounds changes it in place, so a later getBounds
 * sees the new values. A runtime error while reading a single key is rethrown as
 * TextLayerException naming that key.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.textengine;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.text.TextEncoder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.pdf.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class StrokeStyle2 {
    /**
     * Held by reference and never replaced; every getter resolves its paths against it, and
     * setBounds writes into the lists it contains.
     */
    private final Dictionary2<String, Object> engineDict;

    public StrokeStyle2(Dictionary2<String, Object> engineDict) {
        this.engineDict = engineDict;
    }

    /**
     * The key path ends in a dollar sign, and DictUtil.getString receives it exactly as written.
     */
    public String getText() {
        return DictUtil.getString(engineDict, "EngineDict.Editor.Text$");
    }

    /**
     * Counts entries in RunLengthArray, not in RunArray, which getRunData indexes; this count and
     * the valid getParagraphRun indexes match only if the dictionary keeps both lists the same
     * length.
     */
    public int getParagraphRunCount() {
        ItemList runArray = DictUtil.getList(engineDict, "EngineDict.ParagraphRun.RunLengthArray");
        return runArray.size();
    }

    public int getStyleRunCount() {
        ItemList runArray = DictUtil.getList(engineDict, "EngineDict.StyleRun.RunLengthArray");
        return runArray.size();
    }

    /**
     * Reads from the ResourceDict branch rather than EngineDict, and TypeHelper.convert turns
     * whatever is stored into a primitive double. The other size and position getters below follow
     * the same pattern.
     */
    public double getSuperscriptSize() {
        return TypeHelper.convert(DictUtil.getValue(engineDict, "ResourceDict.SuperscriptSize"), double.class).doubleValue();
    }

    public double getSuperscriptPosition() {
        return TypeHelper.convert(DictUtil.getValue(engineDict, "ResourceDict.SuperscriptPosition"), double.class).doubleValue();
    }

    public double getSubscriptSize() {
        return TypeHelper.convert(DictUtil.getValue(engineDict, "ResourceDict.SubscriptSize"), double.class).doubleValue();
    }

    public double getSubscriptPosition() {
        return TypeHelper.convert(DictUtil.getValue(engineDict, "ResourceDict.SubscriptPosition"), double.class).doubleValue();
    }

    public double getSmallCapSize() {
        return TypeHelper.convert(DictUtil.getValue(engineDict, "ResourceDict.SmallCapSize"), double.class).doubleValue();
    }

    /**
     * Valid indexes are those of EngineDict.ParagraphRun.RunArray; see getRunData.
     */
    public Dictionary2<String, Object> getParagraphRun(int index) {
        return getRunData("EngineDict.ParagraphRun", index);
    }

    public Dictionary2<String, Object> getStyleRun(int index) {
        return getRunData("EngineDict.StyleRun", index);
    }

    /**
     * Starts from an empty TextStyle, so a run without a ParagraphSheet entry still yields a
     * non-null result that carries only the adjustment arrays.
     */
    public TextStyle getParagraphSheet(int run) {
        TextStyle ps = new TextStyle();

        Iterator<AliasEntry<String, Object>> iterator = getParagraphRun(run).iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry<String, Object> pair = iterator.next();
                // Assigning ps here replaces the whole object, including any widths or heights
                // already set from Adjustments. Those arrays therefore survive only when
                // Adjustments comes after ParagraphSheet in iteration order.
                if (StringUtils.isEqual(pair.getKey(), "ParagraphSheet")) {
                    ps = parseParagraphSheet((Dictionary2<String, Object>) pair.getValue(), true);
                }

                // In the Adjustments dictionary, Axis becomes the widths and XY becomes the
                // heights. Other keys are ignored.
                if (StringUtils.isEqual(pair.getKey(), "Adjustments")) {
                    Dictionary2<String, Object> adjDict = (Dictionary2<String, Object>) pair.getValue();

                    Iterator<AliasEntry<String, Object>> adjIterator = adjDict.iterator();
                    try {
                        while (adjIterator.hasNext()) {
                            AliasEntry<String, Object> ev = adjIterator.next();
                            try {
                                if (StringUtils.isEqual(ev.getKey(), "Axis") || StringUtils.isEqual(ev.getKey(), "XY")) {
                                    // The entry is copied before decoding, and both keys share one
                                    // decode path that is chosen again below. For example, an Axis
                                    // list of three numbers gives a double[3] for setWidths.
                                    double[] values = readDoubleArray(ev.copy());

                                    if (StringUtils.isEqual(ev.getKey(), "Axis")) {
                                        ps.setWidths(values);
                                    }
                                    if (StringUtils.isEqual(ev.getKey(), "XY")) {
                                        ps.setHeights(values);
                                    }
                                }
                            } catch (RuntimeException e) {
                                // Wraps any failure, such as a bad cast or an undecodable number,
                                // with the offending key so the caller can see which adjustment
                                // broke.
                                throw new TextLayerException(
                                        StringUtils
                                                .concat(new String[]{"An error has occured when parsing key= [", ev.getKey(),
                                                        "] for ParagraphSheet/Adjustments"}), e);
                            }
                        }
                    } finally {
                        // Iterators from these collections may hold resources. Each loop in this
                        // class disposes its iterator in finally, so an exception in the body does
                        // not skip the cleanup.
                        if (TypeHelper.is(adjIterator, Disposable.class)) {
                            ((Disposable) adjIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Returned even if neither key was present.
        return ps;
    }

    /**
     * Returns null when the run has no StyleSheet entry, or when that entry has no StyleSheetData,
     * so callers must check the result.
     */
    public ImageSettings getStyleSheet(int run) {
        ImageSettings ss = null;

        Iterator<AliasEntry<String, Object>> iterator = getStyleRun(run).iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry<String, Object> pair = iterator.next();
                if (StringUtils.isEqual(pair.getKey(), "StyleSheet")) {
                    Dictionary2<String, Object> ssDict = (Dictionary2<String, Object>) pair.getValue();

                    Iterator<AliasEntry<String, Object>> ssIterator = ssDict.iterator();
                    try {
                        while (ssIterator.hasNext()) {
                            AliasEntry<String, Object> ev = ssIterator.next();
                            // Only StyleSheetData is parsed, and parseStyleSheet is called with
                            // true, so the result starts as a copy of the default style sheet
                            // before this run's keys override it.
                            if (StringUtils.isEqual(ev.getKey(), "StyleSheetData")) {
                                ss = parseStyleSheet((Dictionary2<String, Object>) ev.getValue(), true);
                            }
                        }
                    } finally {
                        if (TypeHelper.is(ssIterator, Disposable.class)) {
                            ((Disposable) ssIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return ss;
    }

    /**
     * Returns a newly built integer list of the style run lengths; see readRunArray.
     */
    public ItemList<Integer> getStyleRunArray() {
        return readRunArray("EngineDict.StyleRun");
    }

    public ItemList<Integer> getParagraphRunArray() {
        return readRunArray("EngineDict.ParagraphRun");
    }

    /**
     * Builds one FontInfo per dictionary in ResourceDict.FontSet, in list order. Keys the switch
     * below does not match are ignored, so their FontInfo fields keep their defaults.
     */
    public ItemList<FontInfo> getFontSet() {
        ItemList<FontInfo> fonts = new ItemList<FontInfo>();
        ItemList<Object> deviceFontSet = DictUtil.getList(engineDict,
                "ResourceDict.FontSet");

        for (int i = 0, len = deviceFontSet.size(); i < len; i++) {
            // The cast assumes every FontSet element is a dictionary; a non-dictionary element
            // throws ClassCastException, which is outside the per-key catch.
            Dictionary2<String, Object> item = (Dictionary2<String, Object>) deviceFontSet.get_Item(i);
            FontInfo deviceFont = new FontInfo();

            Iterator<AliasEntry<String, Object>> iterator = item.iterator();
            try {
                while (iterator.hasNext()) {
                    AliasEntry<String, Object> entry = iterator.next();
                    try {
                        if (StringUtils.isEqual(entry.getKey(), "Name")) {
                            // The name arrives as raw bytes and is decoded below as UTF-16
                            // big-endian.
                            byte[] bytes = TypeHelper.cast(entry.getValue(), byte[].class);
                            // skip a leading 0xFE,0xFF byte order mark or a '??' pair
                            if ((bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF
                                    || (bytes[0] & 0xFF) == 0x3F && (bytes[1] & 0xFF) == 0x3F ) {
                                // Drops exactly the first two bytes. For example, FE FF 00 41
                                // becomes 00 41, which decodes to "A".
                                byte[] newBytes = new byte[bytes.length -2];
                                System.arraycopy(bytes, 2, newBytes, 0, newBytes.length);
                                bytes = newBytes;
                            }

                            // Decodes the whole remaining array; an empty array gives an empty
                            // name.
                            deviceFont
                                    .setName(TextEncoder.getEncoding("utf-16BE").decode(bytes, 0, bytes.length));
                        }
                        if (StringUtils.isEqual(entry.getKey(), "FontType")) {
                            deviceFont.setType(Base64Codec.toInt(entry.getValue()));
                        }
                        if (StringUtils.isEqual(entry.getKey(), "FontType")) {
                            deviceFont.setType(Base64Codec.toInt(entry.getValue()));
                        }
                        if (StringUtils.isEqual(entry.getKey(), "Script")) {
                            deviceFont.setScript(Base64Codec.toInt(entry.getValue()));
                        }
                        if (StringUtils.isEqual(entry.getKey(), "Synthetic")) {
                            // Synthetic is true only when the decoded integer is exactly 1, so
                            // values such as 0 or 2 both give false.
                            deviceFont.setSynthetic(Base64Codec.toInt(entry.getValue()) == 1);
                        }
                    } catch (RuntimeException e) {
                        // Names the failing key, but the exception carries no index of the font
                        // entry.
                        throw new TextLayerException(
                                StringUtils
                                        .concat(new String[]{"An error has occured when parsing key= [", entry.getKey(),
                                                "] for FontSet"}), e);
                    }
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Added even if no recognized key was found, so the result has one entry for each
            // FontSet element.
            fonts.addItem(deviceFont);
        }
        return fonts;
    }

    /**
     * Chooses the style run with the largest run length via findMaxIndex, then returns the
     * dictionary at StyleSheet.StyleSheetData inside that run's data.
     */
    public Dictionary2<String, Object> getStyleSheetData() {
        return DictUtil.getDict(getStyleRun(findMaxIndex(getStyleRunArray())), "StyleSheet.StyleSheetData");
    }

    /**
     * Returns the index of the largest value, and the first one on ties. For example, [3, 7, 7, 2]
     * gives 1. An empty list gives -1.
     */
    static int findMaxIndex(ItemList<Integer> styleRunArray) {
        int h = -1;
        int index = -1;

        for (int i = 0; i < styleRunArray.size(); i++) {
            // Strict comparison keeps the earliest maximum. Because h starts at -1, a value must
            // exceed -1 to be chosen, so a list holding only values of -1 or less also yields -1.
            if (styleRunArray.get_Item(i) > h) {
                h = styleRunArray.get_Item(i);
                index = i;
            }
        }
        return index;
    }

    /// Reads the text bounds from the Photoshop cookie BoxBounds value,
    /// each coordinate multiplied by the given factor.
    public final RectangleF2 getBounds(float imageHeight) {
        // Only the first child under EngineDict.Rendered.Shapes.Children is consulted; later
        // shapes are ignored.
        ItemList<Object> shapes =
                DictUtil.getList(engineDict, "EngineDict.Rendered.Shapes.Children");

        // The empty rectangle is returned when there are no shapes or when the cookie lacks
        // BoxBounds.
        RectangleF2 bounds = RectangleF2.getEmpty();
        if (shapes != null && shapes.size() > 0) {
            Dictionary2<String, Object> cookiePs =
                    DictUtil.getDict(shapes.get_Item(0), "Cookie.Photoshop");
            // BoxBounds is read as four numbers in the order left, top, right, bottom.
            if (cookiePs.containsKey("BoxBounds")) {
                ItemList<Object> coords = (ItemList<Object>) cookiePs.get_Item("BoxBounds");
                // Each coordinate is scaled by the same factor. For example, [0.1, 0.2, 0.5, 0.6]
                // with a factor of 1000 gives left 100, top 200, right 500, bottom 600.
                double x0 = TypeHelper.convert(coords.get_Item(0), double.class) * imageHeight;
                double y0 = TypeHelper.convert(coords.get_Item(1), double.class) * imageHeight;
                double x1 = TypeHelper.convert(coords.get_Item(2), double.class) * imageHeight;
                double y1 = TypeHelper.convert(coords.get_Item(3), double.class) * imageHeight;

                // RectangleF2 takes a width and height, so they are derived from the corner pairs.
                // The example above becomes (100, 200, 400, 400).
                bounds = new RectangleF2((float) x0, (float) (y0), (float) (x1 - x0), (float) (y1 - y0));
            }
        }
        return bounds;
    }

    /// Writes the bounds back to the Photoshop cookie BoxBounds value,
    /// each coordinate divided by the given factor and rounded to 5 digits.
    public final void setBounds(RectangleF2 value, float imageHeight) {

        // Uses the same path and first-shape rule as getBounds, so a value written here is the one
        // getBounds reads back.
        ItemList<Object> shapes =
                DictUtil.getList(engineDict, "EngineDict.Rendered.Shapes.Children");

        if (shapes != null && shapes.size() > 0) {
            Dictionary2<String, Object> cookiePs =
                    DictUtil.getDict(shapes.get_Item(0), "Cookie.Photoshop");

            // Writes nothing when BoxBounds is absent; the key is never created, so the call then
            // has no effect.
            if (cookiePs.containsKey("BoxBounds")) {
                ItemList<Object> coords = (ItemList<Object>) cookiePs.get_Item("BoxBounds");
                // Undoes the scaling in getBounds. With a factor of 1000, a left of 100 is stored
                // as 0.1. Rounding to five digits means a round trip can shift a coordinate by up
                // to half of 0.00001 times the factor.
                coords.set_Item(0, MathUtils.round(value.getLeft() / imageHeight, 5));
                coords.set_Item(1, MathUtils.round(value.getTop() / imageHeight, 5));
                coords.set_Item(2, MathUtils.round(value.getRight() / imageHeight, 5));
                coords.set_Item(3, MathUtils.round(value.getBottom() / imageHeight, 5));
            }
        }
    }

    /**
     * The key is a run prefix such as EngineDict.StyleRun; RunLengthArray is appended to form the
     * full path.
     */
    protected ItemList<Integer> readRunArray(String key) {
        ItemList runLengthArray = DictUtil.getList(engineDict,
                StringUtils.concat(new String[]{key, ".RunLengthArray"}));
        ItemList<Integer> copy = new ItemList<Integer>();

        Iterator iterator = runLengthArray.iterator();
        try {
            while (iterator.hasNext()) {
                // Each element is converted to an int, so numbers stored in other forms come back
                // as plain integers.
                copy.addItem(TypeHelper.convert(iterator.next(), int.class));
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The returned list is built here, so adding to or removing from it leaves the dictionary
        // list untouched.
        return copy;
    }

    /**
     * Combines two lists under the same prefix: DefaultRunData and RunArray.
     */
    protected Dictionary2<String, Object> getRunData(String key, int runIndex) {
        Dictionary2<String, Object> runData =
                DictUtil.getDict(engineDict,
                        StringUtils.concat(new String[]{key, ".DefaultRunData"}));
        ItemList runArray = DictUtil.getList(engineDict,
                StringUtils.concat(new String[]{key, ".RunArray"}));
        // runArray.get_Item assumes runIndex lies within RunArray. The element at that index is
        // passed with the default run data to DictUtil.getDict to obtain the run's dictionary.
        return DictUtil.getDict(runData, runArray.get_Item(runIndex));
    }

    /**
     * Always uses the first entry of ParagraphSheetSet as the default.
     */
    private TextStyle getDefaultParagraphSheet() {
        ItemList<Object> sheets = DictUtil.getList(engineDict,
                "ResourceDict.ParagraphSheetSet");
        // Passes false so parsing the default does not try to load the default again, which would
        // recurse without end.
        return parseParagraphSheet((Dictionary2<String, Object>) sheets.get_Item(0), false);
    }

    private TextStyle parseParagraphSheet(Dictionary2<String, Object> sheet,
                                          boolean fillDefaults) {
        // copy setting of default sheet first
        TextStyle ps = fillDefaults ? getDefaultParagraphSheet() : new TextStyle();

        // Only the Properties sub-dictionary is read; other keys of the sheet are ignored.
        Iterator<AliasEntry<String, Object>> iterator = sheet.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry<String, Object> pair = iterator.next();
                if (StringUtils.isEqual(pair.getKey(), "Properties")) {
                    Dictionary2<String, Object> properties = (Dictionary2<String, Object>) pair.getValue();

                    Iterator<AliasEntry<String, Object>> propIterator = properties.iterator();
                    try {
                        while (propIterator.hasNext()) {
                            AliasEntry<String, Object> ev = propIterator.next();
                            try {
                                // Each recognized property overwrites the matching field of ps,
                                // which may already hold a value copied from the default sheet.
                                // Properties the sheet omits keep the default value.
                                if (StringUtils.isEqual(ev.getKey(), "Justification")) { // int
                                    ps.setAlignment(Base64Codec.toInt(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "FirstLineIndent")) {
                                    ps.setX(Base64Codec.toDouble(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "StartIndent")) {
                                    ps.setY(Base64Codec.toDouble(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "EndIndent")) {
                                    ps.setWidth(Base64Codec.toDouble(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "SpaceBefore")) {
                                    ps.setHeight(Base64Codec.toDouble(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "SpaceAfter")) {
                                    ps.setRotation(Base64Codec.toDouble(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "AutoHyphenate")) {
                                    // Only the string "true" or a Boolean true sets the flag. Any
                                    // other value gives false, and a null value throws.
                                    ps.setVisible(ev.getValue().equals("true") || ev.getValue().equals(Boolean.TRUE));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "HyphenatedWordSize")) {  // int
                                    ps.setStartIndex(Base64Codec.toInt(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "PreHyphen")) { // int
                                    ps.setLength(Base64Codec.toInt(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "PostHyphen")) { // int
                                    ps.setColorIndex(Base64Codec.toInt(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "ConsecutiveHyphens")) { // int
                                    ps.setFontStyle(Base64Codec.toInt(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "Zone")) {
                                    ps.setFontSize(Base64Codec.toDouble(ev.getValue()));
                                }
                                // These three keys hold numeric lists, not scalars, so they share
                                // the array decoder.
                                if (StringUtils.isEqual(ev.getKey(), "WordSpacing") || // double array
                                        StringUtils.isEqual(ev.getKey(), "LetterSpacing") ||
                                        StringUtils.isEqual(ev.getKey(), "GlyphSpacing")) {
                                    // For example, a WordSpacing list of three entries becomes a
                                    // double[3] passed to setXOffsets.
                                    double[] values = readDoubleArray(ev.copy());
                                    if (StringUtils.isEqual(ev.getKey(), "WordSpacing")) {
                                        ps.setXOffsets(values);
                                    }
                                    if (StringUtils.isEqual(ev.getKey(), "LetterSpacing")) {
                                        ps.setYOffsets(values);
                                    }
                                    if (StringUtils.isEqual(ev.getKey(), "GlyphSpacing")) {
                                        ps.setAdvances(values);
                                    }
                                }

                                if (StringUtils.isEqual(ev.getKey(), "AutoLeading")) { // double
                                    ps.setSpacing(Base64Codec.toDouble(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "LeadingType")) { // int
                                    ps.setLineIndex(Base64Codec.toInt(ev.getValue()));
                                }

                                // Like AutoHyphenate, only the string "true" or Boolean.TRUE
                                // counts as true, so a numeric 1 gives false. A null value throws
                                // inside the try and is rewrapped.
                                if (StringUtils.isEqual(ev.getKey(), "Hanging")) { // bool
                                    ps.setBold(ev.getValue().equals("true") || ev.getValue().equals(Boolean.TRUE));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "Burasagari")) { // bool
                                    ps.setItalic(ev.getValue().equals("true") || ev.getValue().equals(Boolean.TRUE));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "KinsokuOrder")) { // int
                                    ps.setBaseline(Base64Codec.toInt(ev.getValue()));
                                }
                                if (StringUtils.isEqual(ev.getKey(), "EveryLineComposer")) { // bool
                                    ps.setUnderlined(ev.getValue().equals("true") || ev.getValue().equals(Boolean.TRUE));
                                }
                            } catch (RuntimeException e) {
                                // The message differs from the Adjustments case only in its
                                // trailing section name, which tells the two apart.
                                throw new TextLayerException(
                                        StringUtils
                                                .concat(new String[]{"An error has occured when parsing key= [", ev.getKey(),
                                                        "] for ParagraphSheet"}), e);
                            }
                        }
                    } finally {
                        if (TypeHelper.is(propIterator, Disposable.class)) {
                            ((Disposable) propIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return ps;
    }

    /**
     * Falls back to a fresh ImageSettings when the first StyleSheetSet entry has no
     * StyleSheetData.
     */
    private ImageSettings getDefaultStyleSheet() {
        ImageSettings ss = new ImageSettings();

        ItemList<Object> sheets = DictUtil.getList(engineDict,
                "ResourceDict.StyleSheetSet");

        // Only index 0 is used; an empty StyleSheetSet makes get_Item fail here.
        Dictionary2<String, Object> dict =
                (Dictionary2<String, Object>) sheets.get_Item(0);

        Iterator<AliasEntry<String, Object>> iterator = dict.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry<String, Object> e = iterator.next();
                // Passes false so the default is not seeded from itself.
                if (StringUtils.isEqual(e.getKey(), "StyleSheetData")) {
                    ss = parseStyleSheet((Dictionary2<String, Object>) e.getValue(), false);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The default is rebuilt by parsing each time it is requested, so every parsed run starts
        // from its own object.
        return ss;
    }

    /**
     * When copyDefault is true, the result begins as the default sheet and only keys present in
     * data override it.
     */
    private ImageSettings parseStyleSheet(Dictionary2<String, Object> data, boolean copyDefault) {

        ImageSettings ss = copyDefault ? getDefaultStyleSheet() : new ImageSettings();

        Iterator<AliasEntry<String, Object>> iterator = data.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry<String, Object> pair = iterator.next();
                ItemList<Object> arr;
                try {
                    // Numeric keys go through Base64Codec, while boolean keys use
                    // TypeHelper.convert; the two paths differ in how they read a value.
                    if (StringUtils.isEqual(pair.getKey(), "Font")) {
                        ss.setDepth(Base64Codec.toInt(pair.getValue()));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "FontSize")) {
                        ss.setScale(Base64Codec.toDouble(pair.getValue()));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "AutoLeading")) {
                        // Converted to a primitive boolean, unlike the paragraph sheet, which
                        // matches only "true" or Boolean.TRUE.
                        ss.setVisible(TypeHelper.convert(pair.getValue(), boolean.class));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "BaselineShift")) {
                        ss.setOffsetX(Base64Codec.toDouble(pair.getValue()));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "Leading")) {
                        ss.setRotation(Base64Codec.toDouble(pair.getValue()));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "Tracking")) {
                        ss.setQuality(Base64Codec.toInt(pair.getValue()));
                    }

                    if (StringUtils.isEqual(pair.getKey(), "AutoKerning")) {
                        ss.setEnabled(TypeHelper.convert(pair.getValue(), boolean.class));
                    }

                    if (StringUtils.isEqual(pair.getKey(), "FauxBold")) {
                        ss.setSmoothing(TypeHelper.convert(pair.getValue(), boolean.class));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "FauxItalic")) {
                        ss.setAntialias(TypeHelper.convert(pair.getValue(), boolean.class));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "Underline")) {
                        ss.setDithering(TypeHelper.convert(pair.getValue(), boolean.class));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "Strikethrough")) {
                        ss.setGrayscale(TypeHelper.convert(pair.getValue(), boolean.class));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "Kerning")) {
                        ss.setMarginLeft(Base64Codec.toInt(pair.getValue()));
                    }
                    if (StringUtils.isEqual(pair.getKey(), "FontCaps")) {
                        ss.setMarginTop(Base64Codec.toInt(pair.getValue()));
                    }
                    // An empty FillColor dictionary is skipped entirely, so the default sheet's
                    // color fields stay in place.
                    if (StringUtils.isEqual(pair.getKey(), "FillColor")) {
                        Dictionary2<String, Object> fc =
                                (Dictionary2<String, Object>) pair.getValue();
                        if (fc.size() > 0) {
                            // The Type value must be stored before the next lines run, because
                            // getAlignment reads it back to choose how the Values list is turned
                            // into a color.
                            ss.setAlignment(Base64Codec.toInt(fc.get_Item("Type")));
                            arr = (ItemList<Object>) fc.get_Item("Values");
                            ss.setClipRegion(createValue(ss.getAlignment(), arr));
                        }
                    }
                    if (StringUtils.isEqual(pair.getKey(), "HindiNumbers")) {
                        ss.setShadow(TypeHelper.<Boolean>convert(pair.getValue(), Boolean.class));
                    }

                    if (StringUtils.isEqual(pair.getKey(), "NoBreak")) {
                        ss.setAutoSize(TypeHelper.<Boolean>convert(pair.getValue(), Boolean.class));
                    }
                    // 1 sets the locked flag and 2 sets the reversed flag; any other value changes
                    // nothing. Neither flag is ever cleared here, so a value of true copied from
                    // the default stays true.
                    if (StringUtils.isEqual(pair.getKey(), "FontBaseline")) {
                        switch (TypeHelper.convert(pair.getValue(), int.class)) {
                            case 1:
                                ss.setLocked(true);
                                break;
                            case 2:
                                ss.setReversed(true);
                                break;
                            default:
                                break;
                        }
                    }
                    // FontCaps is also read above into the top margin; here the same value enables
                    // the stroke flag only when it equals 1, so one key drives two fields.
                    if (StringUtils.isEqual(pair.getKey(), "FontCaps")) {
                        ss.setStrokeEnabled((TypeHelper.convert(pair.getValue(), int.class)) == 1);
                    }
                } catch (RuntimeException e) {
                    // Any error for one key aborts the whole sheet, and the key is named in the
                    // message.
                    throw new TextLayerException(
                            StringUtils
                                    .concat(new String[]{"An error has occured when parsing key= [", pair.getKey(),
                                            "] for StyleSheet"}), e);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return ss;
    }

    /**
     * Delegates directly; the integer selects the color form and args supplies its components.
     */
    private static Color2 createValue(int alignment, ItemList<Object> args) {
        return DictUtil.createColor(alignment, args);
    }

    private static double[] readDoubleArray(AliasEntry<String, Object> ev) {
        ItemList<Object> arr = (ItemList<Object>) ev.getValue();
        // Sized from the list, so an empty list gives an empty array rather than null.
        double[] values = new double[arr.size()];
        int index = 0;
        Iterator<Object> iterator = arr.iterator();
        try {
            while (iterator.hasNext()) {
                Object doubleNum = iterator.next();
                values[index++] = Base64Codec.toDouble(doubleNum);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return values;
    }
}
