/*
 * Reads text layer settings out of a nested key/value tree: editor text, resource sizes, font
 * sets, box bounds, and per-run paragraph and style data. Dotted paths such as EngineDict.StyleRun
 * are resolved through ObjectParser against the one dictionary given to the constructor. For a run
 * index, the run's default data is combined with its entry in the run array. Paragraph and style
 * sheets are then built by starting from the first entry of the matching resource sheet set and
 * overwriting fields with the run's own keys. A runtime failure while reading a key is rethrown as
 * SmartObjectException naming that key, and each iterator is disposed in a finally block when it
 * is Disposable.
 */
package com.belvovio.viewer.internal.pdf.tokens;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.core.api.imaging.shared.encoding.Encoding;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.api.imaging.shared.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 Reads paragraph, style and font settings from a text engine dictionary.
 */
public class TextStyleParser {

    /**
     * Root of the whole tree; every dotted path in this class is looked up from here, and it is
     * set only by the constructor.
     */
    private Dictionary2<String, Object> dict;

    public TextStyleParser(Dictionary2<String, Object> dict) {
        this.dict = dict;
    }

    public final String getEditorText() {
        // Resolved by ObjectParser.selectString against the root dictionary; the key keeps its
        // trailing dollar sign exactly as written.
        return ObjectParser.selectString(dict, "EngineDict.Editor.Text$");
    }

    public final int getParagraphRunCount() {
        Dictionary2<String, Object> e = dict;
        // Counts the entries of the paragraph RunLengthArray, one number per run, rather than the
        // entries of the run array itself.
        return ObjectParser.selectList(e, "EngineDict.ParagraphRun.RunLengthArray").size();
    }

    public final double getSuperscriptSize() {
        Dictionary2<String, Object> e = dict;
        // Each of the four resource sizes is fetched by path and unboxed as a double in the same
        // way.
        return TypeHelper.unbox(ObjectParser.select(e, "ResourceDict.SuperscriptSize"), double.class).doubleValue();
    }

    public final double getSuperscriptPosition() {
        Dictionary2<String, Object> e = dict;
        return TypeHelper.unbox(ObjectParser.select(e, "ResourceDict.SuperscriptPosition"), double.class).doubleValue();
    }

    public final double getSubscriptSize() {
        Dictionary2<String, Object> e = dict;
        return TypeHelper.unbox(ObjectParser.select(e, "ResourceDict.SubscriptSize"), double.class).doubleValue();
    }

    public final double getSmallCapSize() {
        Dictionary2<String, Object> e = dict;
        return TypeHelper.unbox(ObjectParser.select(e, "ResourceDict.SmallCapSize"), double.class).doubleValue();
    }

    public final Dictionary2<String, Object> getParagraphRun(int i) {
        // Gives the combined data for paragraph run i, built from the branch defaults and entry i
        // of its RunArray as described at getRunData.
        return getRunData("EngineDict.ParagraphRun", i);
    }

    public final Dictionary2<String, Object> getStyleRun(int i) {
        // Same lookup as getParagraphRun, but under the style run branch.
        return getRunData("EngineDict.StyleRun", i);
    }

    /**
     * Builds layout parameters for one paragraph run. res starts as a fresh LayoutParams and is
     * replaced wholesale when the ParagraphSheet entry is met, while Adjustments values are
     * written into whatever res holds at that moment. So an Adjustments entry iterated before
     * ParagraphSheet ends up on the object that is then replaced. Keys other than these two are
     * ignored.
     */
    public final LayoutParams parseParagraphSheet(int index) {
        LayoutParams res = new LayoutParams();

        Dictionary2<String, Object> prun = getParagraphRun(index);
        Iterator iterator = prun.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, Object> run = (KeyValuePair2<String, Object>) iterator.next();
                // With true, readParagraphSheet first loads the default sheet from the resources
                // and then overlays this run's Properties on it.
                if (Strings.equal(run.getKey(), "ParagraphSheet")) {
                    //read all tokens in ParagraphSheet
                    res = readParagraphSheet((Dictionary2<String, Object>) run.getValue(), true);
                }

                if (Strings.equal(run.getKey(), "Adjustments")) {
                    Iterator adjustments = ((Dictionary2<String, Object>) run.getValue()).iterator();
                    try {
                        while (adjustments.hasNext()) {
                            KeyValuePair2<String, Object> kv = (KeyValuePair2<String, Object>) adjustments.next();
                            try {
                                // Both keys carry number lists. The list is read once and then
                                // routed by key: Axis goes to the dash pattern and XY goes to the
                                // gaps.
                                if (Strings.equal(kv.getKey(), "Axis") || Strings.equal(kv.getKey(), "XY")) {
                                    // copy() hands readDoubleArray its own pair; only the value
                                    // list is read from it.
                                    double[] data = readDoubleArray(kv.copy());
                                    if (Strings.equal(kv.getKey(), "Axis")) {
                                        res.setDashPattern(data);
                                    }
                                    if (Strings.equal(kv.getKey(), "XY")) {
                                        res.setGaps(data);
                                    }
                                }
                            } catch (RuntimeException ex) {
                                // Any runtime failure, such as a value that is not a list, is
                                // rethrown with the key name so the failing token can be located
                                // in the source data.
                                throw new SmartObjectException(Strings.concat(new String[]{"An error has occured when parsing key= [", kv.getKey(), "] for ParagraphSheet/Adjustments"}), ex);
                            }
                        }
                    } finally {
                        // Iterators from Dictionary2 may be Disposable. They are released here
                        // even when parsing throws.
                        if (TypeHelper.is(adjustments, Disposable.class)) {
                            ((Disposable) adjustments).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return res;
    }

    /**
     * Returns null when the run has no StyleSheet entry, or when that entry holds no
     * StyleSheetData. Otherwise it returns the style read from that data on top of the default
     * style.
     */
    public final TextStyle parseStyleSheet(int index) {
        TextStyle res = null;

        Dictionary2<String, Object> srun = getStyleRun(index);
        Iterator iterator = srun.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, Object> run = (KeyValuePair2<String, Object>) iterator.next();
                if (Strings.equal(run.getKey(), "StyleSheet")) {
                    //read all tokens in StyleSheet
                    Iterator sheets = ((Dictionary2<String, Object>) run.getValue()).iterator();
                    try {
                        while (sheets.hasNext()) {
                            KeyValuePair2<String, Object> ss = (KeyValuePair2<String, Object>) sheets.next();
                            if (Strings.equal(ss.getKey(), "StyleSheetData")) {
                                // Passing true makes the result start from the first StyleSheetSet
                                // entry before this run's own values are applied.
                                res = readStyleSheet((Dictionary2<String, Object>) ss.getValue(), true);
                            }
                        }
                    } finally {
                        if (TypeHelper.is(sheets, Disposable.class)) {
                            ((Disposable) sheets).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return res;
    }

    public final ItemList<Integer> getStyleRunLengths() {
        // Gives one integer per style run, read in order from StyleRun.RunLengthArray.
        return readRunLengths("EngineDict.StyleRun");
    }

    /**
     * Builds one TextSpan per FontSet entry, in list order. The Name bytes become the span name,
     * FontType is stored through setStart, Script through setEnd, and Synthetic through setFlag.
     * Other keys are ignored.
     */
    public final ItemList<TextSpan> getFontSets() {
        ItemList<TextSpan> res = new ItemList<TextSpan>();

        ItemList l = ObjectParser.selectList(this.dict, "ResourceDict.FontSet");
        int count = l.size();
        for (int i = 0; i < count; i++) {
            // Each entry is cast to a dictionary; an entry that is not one throws here, outside
            // the per-key handler, so it is not wrapped.
            Dictionary2<String, Object> fs = (Dictionary2<String, Object>) l.get_Item(i);
            TextSpan term = new TextSpan();
            Iterator iterator = fs.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<String, Object> kv = (KeyValuePair2<String, Object>) iterator.next();
                    try {
                        if (Strings.equal(kv.getKey(), "Name")) {
                            byte[] name = TypeHelper.cast(kv.getValue(), byte[].class);
                            int namelength = name.length;
                            //strip a leading FE FF byte order mark or a leading 3F 3F (??)
                            if (((int) name[0] & 0xff) == 254 && ((int) name[1] & 0xff) == 255 || ((int) name[0] & 0xff) == 63 && ((int) name[1] & 0xff) == 63) {
                                namelength--;
                                namelength--;
                                byte[] shortname = new byte[namelength];
                                ArrayUtils2.copy(name, 2, shortname, 0, shortname.length);
                                name = shortname;
                            }

                            // Decoded as big-endian UTF-16 whether or not the two leading bytes
                            // were stripped.
                            term.setName(Encoding.getEncoding("utf-16BE").getString(name, 0, name.length));
                        }
                        if (Strings.equal(kv.getKey(), "FontType")) {
                            term.setStart(HandleConverter.toInt32(kv.getValue()));
                        }
                        if (Strings.equal(kv.getKey(), "Script")) {
                            term.setEnd(HandleConverter.toInt32(kv.getValue()));
                        }
                        if (Strings.equal(kv.getKey(), "Synthetic")) {
                            // Only an integer value of exactly 1 sets the flag; 0 or any other
                            // number clears it.
                            term.setFlag(HandleConverter.toInt32(kv.getValue()) == 1);
                        }
                    } catch (RuntimeException ex) {
                        throw new SmartObjectException(Strings.concat(new String[]{"An error has occured when parsing key= [", kv.getKey(), "] for FontSet"}), ex);
                    }
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The span is added even when none of the four keys were present, so the result always
            // holds one span per FontSet entry.
            res.addItem(term);
        }
        return res;
    }

    /**
     * res is a scale factor applied to all four bounds, and only the first child is read. Example:
     * BoxBounds [10, 20, 110, 70] with res 2 gives left 20, top 40, right 220, bottom 140, so the
     * rectangle sits at (20, 40) and is 200 wide and 100 high.
     */
    public final RectangleF2 getBoxBounds(float res) {
        RectangleF2 r;
        ItemList l = ObjectParser.selectList(dict, "EngineDict.Rendered.Shapes.Children");
        // A copy is taken so the caller gets its own rectangle rather than the object getEmpty
        // returns. It is kept when Children is null or empty, or when the first child has no
        // BoxBounds.
        r = RectangleF2.getEmpty().copy();

        if (l != null && l.size() > 0) {
            // The first child's nested cookie dictionary is looked up by dotted path; only that
            // dictionary is checked for BoxBounds.
            Dictionary2<String, Object> photoshop = ObjectParser.selectDictionary(l.get_Item(0), "Cookie.Photoshop");
            String bbox = "BoxBounds";
            if (photoshop.containsKey(bbox)) {
                // l is reused for the four-number bounds list, read in the order left, top, right,
                // bottom.
                l = (ItemList) photoshop.get_Item(bbox);
                double left, bottom, right, top;
                left = PdfSerializer.toDouble(l.get_Item(0)) * res;
                top = PdfSerializer.toDouble(l.get_Item(1)) * res;
                right = PdfSerializer.toDouble(l.get_Item(2)) * res;
                bottom = PdfSerializer.toDouble(l.get_Item(3)) * res;
                // Width and height come from differences of the scaled edges, so reversed edges
                // give negative sizes.
                r = new RectangleF2((float) left, (float) top, ((float) (right - left)), ((float) (bottom - top)));
            }
        }

        return r;
    }

    /**
     * Flattens the run length list under runKey into integers in their stored order. Each element
     * is unboxed as an int.
     */
    protected final ItemList<Integer> readRunLengths(String runKey) {
        ItemList l = ObjectParser.selectList(dict, Strings.concat(new String[]{runKey, ".RunLengthArray"}));

        ItemList<Integer> res = new ItemList<Integer>();
        Iterator iterator = l.iterator();
        try {
            while (iterator.hasNext()) {
                res.addItem(TypeHelper.unbox(iterator.next(), int.class));
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return res;
    }

    protected final Dictionary2<String, Object> getRunData(String runKey, int index) {
        // The branch defaults and the run list share the prefix runKey, for example
        // EngineDict.StyleRun.DefaultRunData and EngineDict.StyleRun.RunArray.
        Dictionary2<String, Object> d = ObjectParser.selectDictionary(this.dict, Strings.concat(new String[]{runKey, ".DefaultRunData"}));
        ItemList l = ObjectParser.selectList(this.dict, Strings.concat(new String[]{runKey, ".RunArray"}));
        // The defaults and entry index of the run array are combined by ObjectParser.merge, and
        // that method alone decides which value wins when both hold the same key.
        return ObjectParser.merge(d, l.get_Item(index));
    }

    /**
     * Reads the first ParagraphSheetSet entry with the flag false. That flag stops
     * readParagraphSheet from calling back here, which would otherwise recurse without end.
     */
    private LayoutParams defaultParagraphSheet() {
        ItemList l = ObjectParser.selectList(this.dict, "ResourceDict.ParagraphSheetSet");
        return this.readParagraphSheet((Dictionary2<String, Object>) l.get_Item(0), false);
    }

    /**
     * Only the Properties entry of the sheet is read. Each recognized property overwrites one
     * field of lp, and unrecognized ones leave the default or inherited value in place.
     */
    private LayoutParams readParagraphSheet(Dictionary2<String, Object> paragraphSheet, boolean useDefaultIfNotSet) {
        //ParagraphSheet parameters are combined
        //some are defined in the ParagraphSheetSet corresponding to the Style
        //additional parameters may follow
        LayoutParams lp;
        if (useDefaultIfNotSet) {
            lp = this.defaultParagraphSheet();
        } else {
            lp = new LayoutParams();
        }
        String name;
        Iterator iterator = paragraphSheet.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, Object> kv = (KeyValuePair2<String, Object>) iterator.next();
                name = kv.getKey();
                if (Strings.equal(name, "Properties")) {
                    Iterator properties = ((Dictionary2<String, Object>) kv.getValue()).iterator();
                    try {
                        while (properties.hasNext()) {
                            KeyValuePair2<String, Object> i = (KeyValuePair2<String, Object>) properties.next();
                            try {
                                String key = i.getKey();
                                if (Strings.equal(key, "Justification")) {
                                    lp.setJustification(HandleConverter.toInt32(i.getValue()));
                                }
                                if (Strings.equal(key, "FirstLineIndent")) {
                                    lp.setFirstLineIndent(HandleConverter.toDouble(i.getValue()));
                                }
                                if (Strings.equal(key, "StartIndent")) {
                                    lp.setStartIndent(HandleConverter.toDouble(i.getValue()));
                                }
                                if (Strings.equal(key, "EndIndent")) {
                                    lp.setEndIndent(HandleConverter.toDouble(i.getValue()));
                                }
                                if (Strings.equal(key, "SpaceBefore")) {
                                    lp.setSpaceBefore(HandleConverter.toDouble(i.getValue()));
                                }
                                if (Strings.equal(key, "SpaceAfter")) {
                                    lp.setSpaceAfter(HandleConverter.toDouble(i.getValue()));
                                }

                                if (Strings.equal(key, "AutoHyphenate")) {
                                    // Only the string "true" or a Boolean true sets this flag. Any
                                    // other object sets it to false, and a null value throws.
                                    lp.setAutoHyphenate(i.getValue().equals("true") || i.getValue().equals(Boolean.TRUE));
                                }
                                if (Strings.equal(key, "HyphenatedWordSize")) {
                                    lp.setHyphenatedWordSize(HandleConverter.toInt32(i.getValue()));
                                }
                                if (Strings.equal(key, "PreHyphen")) {
                                    lp.setPreHyphen(HandleConverter.toInt32(i.getValue()));
                                }
                                if (Strings.equal(key, "PostHyphen")) {
                                    lp.setPostHyphen(HandleConverter.toInt32(i.getValue()));
                                }
                                if (Strings.equal(key, "ConsecutiveHyphens")) {
                                    lp.setConsecutiveHyphens(HandleConverter.toInt32(i.getValue()));
                                }
                                if (Strings.equal(key, "Zone")) {
                                    lp.setZone(HandleConverter.toDouble(i.getValue()));
                                }

                                // The three spacing keys share one read of the number list, and
                                // the key then picks the setter.
                                if (Strings.equal(key, "WordSpacing") || Strings.equal(key, "LetterSpacing") || Strings.equal(key, "GlyphSpacing")) {
                                    double[] data = readDoubleArray(i.copy());
                                    if (Strings.equal(key, "WordSpacing")) {
                                        lp.setWordSpacing(data);
                                    }
                                    if (Strings.equal(key, "LetterSpacing")) {
                                        lp.setLetterSpacing(data);
                                    }
                                    if (Strings.equal(key, "GlyphSpacing")) {
                                        lp.setGlyphSpacing(data);
                                    }
                                }
                                if (Strings.equal(key, "AutoLeading")) {
                                    lp.setAutoLeading(HandleConverter.toDouble(i.getValue()));
                                }
                                if (Strings.equal(key, "LeadingType")) {
                                    lp.setLeadingType(HandleConverter.toInt32(i.getValue()));
                                }

                                if (Strings.equal(key, "Hanging")) {
                                    // These flags follow the same rule as AutoHyphenate: only the
                                    // string "true" or a Boolean true counts.
                                    lp.setHanging(i.getValue().equals("true") || i.getValue().equals(Boolean.TRUE));
                                }
                                if (Strings.equal(key, "Burasagari")) {
                                    lp.setBurasagari(i.getValue().equals("true") || i.getValue().equals(Boolean.TRUE));
                                }
                                if (Strings.equal(key, "KinsokuOrder")) {
                                    lp.setKinsokuOrder(HandleConverter.toInt32(i.getValue()));
                                }
                                if (Strings.equal(key, "EveryLineComposer")) {
                                    lp.setEveryLineComposer(i.getValue().equals("true") || i.getValue().equals(Boolean.TRUE));
                                }
                            } catch (RuntimeException ex) {
                                // The message names the inner property key, not the outer
                                // Properties key.
                                throw new SmartObjectException(Strings.concat(new String[]{"An error has occured when parsing key= [", i.getKey(), "] for ParagraphSheet"}), ex);
                            }
                        }
                    } finally {
                        if (TypeHelper.is(properties, Disposable.class)) {
                            ((Disposable) properties).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return lp;
    }

    /**
     * Uses the first StyleSheetSet entry only. If that entry has no StyleSheetData, a TextStyle
     * with constructor defaults is returned.
     */
    private TextStyle defaultStyleSheet() {
        TextStyle res = new TextStyle();
        ItemList l = ObjectParser.selectList(this.dict, "ResourceDict.StyleSheetSet");
        Dictionary2<String, Object> styleSheet = (Dictionary2<String, Object>) l.get_Item(0);

        Iterator iterator = styleSheet.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, Object> kv = (KeyValuePair2<String, Object>) iterator.next();
                if (Strings.equal(kv.getKey(), "StyleSheetData")) {
                    //read all tokens in StyleSheet
                    res = readStyleSheet((Dictionary2<String, Object>) kv.getValue(), false);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return res;
    }

    /**
     * Each known key is written through one fixed setter whose name differs from the key, for
     * example Font to setSize, FontSize to setThickness and Leading to setKerning. Keys not listed
     * are ignored. Boolean entries are unboxed directly, so a non-boolean value throws and is
     * rewrapped with its key.
     */
    private TextStyle readStyleSheet(Dictionary2<String, Object> styleSheet, boolean useDefault) {
        //StyleSheet parameters are combined
        //some are defined in the StyleSheetSet corresponding to the Style
        //additional parameters may follow

        TextStyle lp;
        if (useDefault) {
            lp = this.defaultStyleSheet();
        } else {
            lp = new TextStyle();
        }
        Iterator iterator = styleSheet.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, Object> kv = (KeyValuePair2<String, Object>) iterator.next();
                try {
                    if (Strings.equal(kv.getKey(), "Font")) {
                        lp.setSize(HandleConverter.toInt32(kv.getValue()));
                    }
                    if (Strings.equal(kv.getKey(), "FontSize")) {
                        lp.setThickness(HandleConverter.toDouble(kv.getValue()));
                    }
                    if (Strings.equal(kv.getKey(), "AutoLeading")) {
                        lp.setItalic(TypeHelper.unbox(kv.getValue(), boolean.class).booleanValue());
                    }
                    if (Strings.equal(kv.getKey(), "BaselineShift")) {
                        lp.setBaseline(HandleConverter.toDouble(kv.getValue()));
                    }
                    if (Strings.equal(kv.getKey(), "Leading")) {
                        lp.setKerning(HandleConverter.toDouble(kv.getValue()));
                    }
                    if (Strings.equal(kv.getKey(), "Tracking")) {
                        lp.setAlignment(HandleConverter.toInt32(kv.getValue()));
                    }
                    if (Strings.equal(kv.getKey(), "AutoKerning")) {
                        lp.setVisible(TypeHelper.unbox(kv.getValue(), boolean.class).booleanValue());
                    }
                    if (Strings.equal(kv.getKey(), "FauxBold")) {
                        lp.setUnderline(TypeHelper.unbox(kv.getValue(), boolean.class).booleanValue());
                    }
                    if (Strings.equal(kv.getKey(), "FauxItalic")) {
                        lp.setStrikethrough(TypeHelper.unbox(kv.getValue(), boolean.class).booleanValue());
                    }
                    if (Strings.equal(kv.getKey(), "Underline")) {
                        lp.setShadow(TypeHelper.unbox(kv.getValue(), boolean.class).booleanValue());
                    }
                    if (Strings.equal(kv.getKey(), "Strikethrough")) {
                        lp.setOutlined(TypeHelper.unbox(kv.getValue(), boolean.class).booleanValue());
                    }
                    if (Strings.equal(kv.getKey(), "Kerning")) {
                        lp.setRotation(HandleConverter.toInt32(kv.getValue()));
                    }
                    if (Strings.equal(kv.getKey(), "FontCaps")) {
                        lp.setIndent(HandleConverter.toInt32(kv.getValue()));
                    }
                    if (Strings.equal(kv.getKey(), "FillColor")) {
                        Dictionary2<String, Object> d = (Dictionary2<String, Object>) kv.getValue();
                        // An empty FillColor dictionary leaves the shading index as inherited from
                        // the default sheet or as constructed.
                        if (d.size() > 0) {
                            // The Type value is stored first because createComposer reads it back
                            // through getShadingIndex together with the Values list.
                            lp.setShadingIndex(HandleConverter.toInt32(d.get_Item("Type")));
                            ItemList l = (ItemList) d.get_Item("Values");

                            // the color type stored above is replaced by the resulting ARGB value
                            Color2 c = createComposer(lp.getShadingIndex(), l);
                            lp.setShadingIndex(c.toArgb());
                        }
                    }
                    if (Strings.equal(kv.getKey(), "HindiNumbers")) {
                        lp.setWordWrap(TypeHelper.unbox(kv.getValue(), boolean.class).booleanValue());
                    }
                    if (Strings.equal(kv.getKey(), "NoBreak")) {
                        lp.setEnabled(TypeHelper.unbox(kv.getValue(), boolean.class).booleanValue());
                    }
                    if (Strings.equal(kv.getKey(), "FontBaseline")) {
                        // Value 1 sets caps and 2 sets small caps; any other value leaves both as
                        // they were. Neither is set back to false here, so a flag inherited from
                        // the default sheet stays on.
                        switch (TypeHelper.unbox(kv.getValue(), int.class).intValue()) {
                            case 1:
                                lp.setCaps(true);
                                break;
                            case 2:
                                lp.setSmallCaps(true);
                                break;
                        }
                    }
                    if (Strings.equal(kv.getKey(), "FontCaps")) {
                        // FontCaps is matched a second time. Besides setIndent above, a value of
                        // exactly 1 also turns on the highlight flag.
                        lp.setHighlight(TypeHelper.unbox(kv.getValue(), int.class).intValue() == 1);
                    }
                } catch (RuntimeException ex) {
                    throw new SmartObjectException(Strings.concat(new String[]{"An error has occured when parsing key= [", kv.getKey(), "] for StyleSheet"}), ex);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return lp;
    }

    private Color2 createComposer(int val, ItemList<Object> l) {
        // Passes the color type and the value list straight to ObjectParser.toColor.
        return ObjectParser.toColor(val, l);
    }

    private double[] readDoubleArray(KeyValuePair2<String, Object> i) {
        ItemList l = (ItemList) i.getValue();
        // The array is sized from the list before the loop, so index stays within bounds while
        // iterating.
        double[] data = new double[l.size()];
        int index = 0;
        Iterator iterator = l.iterator();
        try {
            while (iterator.hasNext()) {
                Object value = iterator.next();
                data[index++] = HandleConverter.toDouble(value);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return data;
    }
}
