/*
 * Represents a font as a DictionaryOperand with FontType, FontName, FontMatrix, FontInfo and
 * CharStrings entries, and keeps a float font size in step with FontMatrix. From a name such as
 * Helvetica-BoldOblique it fills FontInfo with a family name, a weight and a full name, mapping
 * Helvetica and Times to Arial and Times New Roman. getStyleFlags reads the style words back out
 * of FullName through NAME_MATCHER. toFontMetrics combines the family, size and flags into a
 * TextFont.
 */
package com.belvovio.viewer.internal.c.a.i.internal.state2;

import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.c.a.i.internal.operands.Operand;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TransformUtil;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.hashing.ResourceMap;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FontStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Type1Font extends DictionaryOperand {
    private static final String DEFAULT_WEIGHT = "Regular";

    /**
     * Starts at 1.0 and stays there through initDictionary, which writes FontMatrix straight into
     * entries and so skips the put override.
     */
    private float fontSize = 1.0f;

    // style words mapped to style flags, matched case-insensitively
    private static final ResourceMap<String> NAME_MATCHER = new ResourceMap<String>(
            new ResourceMap.KeyComparer<String>() {
                @Override
                public boolean isEqual(String first, String second) {
                    return first.equalsIgnoreCase(second);
                }

                @Override
                public int getHashCode(String key) {
                    // Each char is folded the way equalsIgnoreCase folds it, so keys equal
                    // ignoring case land in the same bucket.
                    int h = 0;
                    for (int i = 0; i < key.length(); ) {
                        int cp = key.codePointAt(i);
                        h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
                        i += Character.charCount(cp);
                    }
                    return h;
                }
            });

    static {
        // BoldItalic and BoldOblique map to 3, the OR of Bold's 1 and the 2 of Italic, Oblique and
        // Slanted. A combined word therefore gives the same flags as the two words written apart.
        NAME_MATCHER.add("BoldItalic", 3);
        NAME_MATCHER.add("BoldOblique", 3);
        NAME_MATCHER.add("Demi", 1);
        NAME_MATCHER.add("Bold", 1);
        NAME_MATCHER.add("Book", 0);
        NAME_MATCHER.add("Medium", 0);
        NAME_MATCHER.add("Roman", 0);
        NAME_MATCHER.add("Regular", 0);
        NAME_MATCHER.add("Slanted", 2);
        NAME_MATCHER.add("Oblique", 2);
        NAME_MATCHER.add("Italic", 2);
    }

    // sorted word prefixes that make up the Weight entry
    private static final List<String> WEIGHT_WORDS;

    static {
        // Sorting leaves WEIGHT_WORDS in the order Bold, Compact, Demi, Extra, Light, Medium.
        String[] words = new String[]{"Light", "Bold", "Compact", "Medium", "Extra", "Demi"};
        Arrays.sort(words);
        WEIGHT_WORDS = Arrays.asList(words);
    }

    public Type1Font() {
        initDictionary("Helvetica-Regular");
    }

    public Type1Font(String fontName) {
        initDictionary(fontName);
    }

    /**
     * A Type1Font argument hands over its size as it is. Any other dictionary first gets FontInfo
     * built from its FontName if that entry is missing, then takes its size from the FontMatrix
     * scale factor.
     */
    public Type1Font(DictionaryOperand dictionary) {
        super(dictionary);
        if (dictionary instanceof Type1Font) {
            this.fontSize = ((Type1Font) dictionary).fontSize;
        } else {
            ensureFontInfo();
            this.fontSize = getFontMatrix().getScaleFactor();
        }
    }

    public static Type1Font wrap(DictionaryOperand dictionary) {
        if (dictionary instanceof Type1Font)
            return (Type1Font) dictionary;
        return new Type1Font(dictionary);
    }

    private void initDictionary(String fontName) {
        put("FontType", 0);
        put("FontName", fontName);
        this.entries.put("FontMatrix", TransformUtil.toArray(new Matrix2()));
        DictionaryOperand fontInfo = new DictionaryOperand();
        this.entries.put("FontInfo", fontInfo);
        DictionaryOperand charStrings = new DictionaryOperand();
        this.entries.put("CharStrings", charStrings);
        populateFontInfo(fontInfo, fontName);
    }

    private void ensureFontInfo() {
        if (!containsKey("FontInfo")) {
            DictionaryOperand fontInfo = new DictionaryOperand();
            this.entries.put("FontInfo", fontInfo);
            populateFontInfo(fontInfo, getFontName());
        }
    }

    /**
     * Example: Helvetica-BoldOblique splits at index 9 into family Arial and suffix BoldOblique.
     * The suffix is a NAME_MATCHER key and starts with Bold, giving Weight Bold and FullName Arial
     * BoldOblique. A name with no hyphen after its first character keeps the whole name as
     * FamilyName, with Weight Regular.
     */
    private static void populateFontInfo(DictionaryOperand fontInfo, String fontName) {
        int i = fontName.indexOf('-');
        if (i <= 0) {
            fontInfo.put("FamilyName", fontName);
            fontInfo.put("Weight", "Regular");
            fontInfo.put("FullName", mapFamilyName(fontName) + " " + "Regular");
            return;
        }
        String familyName = mapFamilyName(fontName.substring(0, i).trim());
        List list = new ArrayList(10);
        String weight[] = new String[]{"Regular"};
        parseWeightAndStyle(fontName.substring(i + 1), (List<String>) list, weight);
        fontInfo.put("FamilyName", familyName);
        fontInfo.put("Weight", weight[0]);
        StringBuilder stringBuilder = new StringBuilder(familyName.length() + 100);
        stringBuilder.append(familyName);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String word = (String) iterator.next();
            stringBuilder.append(' ').append(word);
        }
        fontInfo.put("FullName", stringBuilder.toString());
    }

    private static String mapFamilyName(String familyName) {
        if (familyName.equalsIgnoreCase("Helvetica"))
            return "Arial";
        if (familyName.equalsIgnoreCase("Times"))
            return "Times New Roman";
        return familyName;
    }

    /**
     * Splits on single spaces and skips empty parts. Parts that NAME_MATCHER holds go into list
     * for FullName, and each weight word a part starts with, compared case-sensitively, is added
     * to the weight. Example: ExtraBold adds Extra to the weight but nothing to list.
     */
    private static void parseWeightAndStyle(String txt, List<String> list, String[] weightContainer) {
        String[] parts = txt.split(" ");
        StringBuilder stringBuilder = new StringBuilder(100);
        String[] items = parts;
        int index = 0;
        int count = items.length;
        while (index < count) {
            String part = items[index];
            part = part.trim();
            if (!part.isEmpty()) {
                if (NAME_MATCHER.containsKey(part))
                    list.add(part);

                for (String word : WEIGHT_WORDS) {
                    if (part.startsWith(word))
                        stringBuilder.append(' ').append(word);
                }
            }
            index++;
        }
        if (stringBuilder.length() > 0) {
            // Drops the space before the first weight word; if no weight word was found, the
            // container keeps Regular.
            stringBuilder.delete(0, 1);
            weightContainer[0] = stringBuilder.toString();
        }
    }

    protected Type1Font(HashMap<Object, Object> map) {
        super(map);
        this.fontSize = getFontMatrix().getScaleFactor();
    }

    public final String getFontName() {
        Object object = get("FontName");
        return (object == null) ? StringHelper.EMPTY : object.toString();
    }

    public final void setFontName(String value) {
        put("FontName", value);
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    /**
     * The put below recomputes fontSize from the new scaled matrix, so the stored size follows
     * that matrix's scale factor.
     */
    public final void setFontSize(float value) {
        fontSize = value;
        Matrix2 matrix = new Matrix2();
        matrix.setScale(value, value);
        put("FontMatrix", TransformUtil.toArray(matrix));
    }

    public final Matrix2 getFontMatrix() {
        return TransformUtil.createMatrix((ArrayOperand) get("FontMatrix"));
    }

    public final void setFontMatrix(Matrix2 value) {
        put("FontMatrix", TransformUtil.toArray(value));
    }

    public final void setFontMatrixArray(ArrayOperand matrixArray) {
        put("FontMatrix", matrixArray);
    }

    @Override
    public boolean tryGet(Object key, Object[] result) {
        boolean found = super.tryGet(key, result);
        // A missing Encoding counts as found and returns a new 256-element ArrayOperand, which is
        // not stored in the dictionary.
        if (!found && key.equals("Encoding")) {
            result[0] = new ArrayOperand(256);
            return true;
        }
        return found;
    }

    @Override
    public void put(Object key, Object value) {
        super.put(key, value);
        // Ties fontSize to every FontMatrix put, including those from setFontSize, setFontMatrix
        // and setFontMatrixArray. The value must be an ArrayOperand, or the cast fails.
        if (key.equals("FontMatrix"))
            this.fontSize = TransformUtil.createMatrix((ArrayOperand) value).getScaleFactor();
    }

    /**
     * Returns 0 when FontInfo or FullName is missing. Otherwise the FamilyName prefix is cut from
     * FullName and the flags of each remaining word are ORed together, so Arial BoldOblique leaves
     * BoldOblique and gives 3.
     */
    public final int getStyleFlags() {
        DictionaryOperand fontInfo = (DictionaryOperand) get("FontInfo");
        if (fontInfo == null)
            return 0;
        String fullName = fontInfo.getString("FullName");
        if (fullName == null)
            return 0;
        String familyName = fontInfo.getString("FamilyName");
        String styleText;
        if (familyName == null || !fullName.startsWith(familyName)) {
            styleText = fullName;
        } else {
            styleText = fullName.substring(familyName.length());
        }
        return parseStyleFlags(styleText);
    }

    private static int parseStyleFlags(String txt) {
        String[] array = txt.split(" ");
        int result = 0;

        for (String word : array) {
            // Words are lowercased before lookup, which relies on NAME_MATCHER's case-insensitive
            // comparer to reach the mixed-case keys.
            String lower = word.trim().toLowerCase();
            if (!lower.isEmpty()) {
                Integer res = NAME_MATCHER.get(lower);
                result |= res;
            }
        }

        return result;
    }

    /**
     * FontInfo and its FamilyName must exist. FullName is rebuilt as the family name followed by
     * the name of each FontStyle value whose bits overlap styleFlags.
     */
    public final void setStyleFlags(int styleFlags) {
        DictionaryOperand fontInfo = (DictionaryOperand) get("FontInfo");
        fontInfo.put("FullName", buildFullName(fontInfo.get("FamilyName").toString(), styleFlags));
    }

    private static String buildFullName(String str, int styleFlags) {
        StringBuilder stringBuilder = new StringBuilder(str.length() * 2);
        stringBuilder.append(str);
        for (Long value : FontStyle.getValues(FontStyle.class)) {
            if ((styleFlags & value.intValue()) != 0L)
                stringBuilder.append(' ').append(FontStyle.getName(FontStyle.class, value.longValue()));
        }
        return stringBuilder.toString();
    }

    public Type1Font copy() {
        // The new font starts from a HashMap copy of this font's entries. The size the protected
        // constructor derives from FontMatrix is then replaced by this font's size.
        Type1Font type1Font = new Type1Font(new HashMap<Object, Object>(this.entries));
        type1Font.remove("UniqueID");
        type1Font.remove("XUID");
        type1Font.remove("FID");
        type1Font.fontSize = this.fontSize;
        return type1Font;
    }

    public TextFont toFontMetrics() {
        DictionaryOperand fontInfo = (DictionaryOperand) get("FontInfo");
        String familyName = null;
        if (fontInfo != null)
            familyName = fontInfo.getString("FamilyName");
        String name;
        if (familyName == null) {
            name = get("FontName").toString();
        } else {
            name = familyName.toString();
        }
        // Uses FontInfo's FamilyName when present and FontName otherwise, so the default
        // Helvetica-Regular font asks for Arial at size 1.0 with flags 0.
        return FontCollection2.getInstance().createFont(name, this.fontSize, getStyleFlags());
    }

    @Override
    public Operand copyOperand() {
        return copy();
    }
}
