/*
 * Builds fifteen static int-to-int dictionaries once, in the static initializer, from the
 * constants registered for several EnumBase types and from index tables such as FontWeightTable
 * and CodePageTable. After that, static getters answer lookups by checking containsKey and
 * returning a fixed default when the key is absent. Most getters default to 0, getFamilyCode
 * defaults to 1, getCodePageCode to 7, getStretchCode to 4, and getStretchStep falls back to its
 * own entry 1. The getters only read the maps, so every caller sees the same contents built at
 * class load.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.core.engine.platform.system.common.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

import java.util.Iterator;

public class FontMappingCache {
    /**
     * weightKeys, styleKeys, pitchKeys, italicKeys, serifKeys and charsetKeys are identity maps
     * whose key equals their value. Their getters return the input unchanged when it is a
     * registered constant number, and 0 otherwise.
     */
    private static Dictionary2<Integer, Integer> weightKeys;
    /**
     * normalizedWeights and the other table-driven maps are keyed by a value taken from a lookup
     * table, and they store the enum number that produced that value.
     */
    private static Dictionary2<Integer, Integer> normalizedWeights;
    private static Dictionary2<Integer, Integer> styleKeys;
    private static Dictionary2<Integer, Integer> familyCodes;
    private static Dictionary2<Integer, Integer> pitchKeys;
    private static Dictionary2<Integer, Integer> proportionCodes;
    private static Dictionary2<Integer, Integer> widthKeys;
    /**
     * stretchSteps is the only map filled with literal numbers rather than from an enum's
     * constants.
     */
    private static Dictionary2<Integer, Integer> stretchSteps;
    private static Dictionary2<Integer, Integer> italicKeys;
    private static Dictionary2<Integer, Integer> serifKeys;
    private static Dictionary2<Integer, Integer> charsetKeys;
    private static Dictionary2<Integer, Integer> codePageKeys;
    private static Dictionary2<Integer, Integer> codePageIndex;
    private static Dictionary2<Integer, Integer> stretchKeys;
    private static Dictionary2<Integer, Integer> weightIndex;

    public static int getWeightCode(int weight) {
        int code = 0;
        if (weightKeys.containsKey(weight)) {
            code = weightKeys.get_Item(weight);
        }
        return code;
    }

    /**
     * Returns the FontType number whose FontTypeTable.widthAt value equals weight, or 0 when no
     * FontType produced that width.
     */
    public static int getNormalizedWeight(int weight) {
        int code = 0;
        if (normalizedWeights.containsKey(weight)) {
            code = normalizedWeights.get_Item(weight);
        }
        return code;
    }

    public static int getStyleCode(int orientation) {
        int code = 0;
        if (styleKeys.containsKey(orientation)) {
            code = styleKeys.get_Item(orientation);
        }
        return code;
    }

    /**
     * Defaults to 1, not 0, when position is not a value produced by ScriptPositionTable.valueAt.
     */
    public static int getFamilyCode(int position) {
        int code = 1;
        if (familyCodes.containsKey(position)) {
            code = familyCodes.get_Item(position);
        }
        return code;
    }

    public static int getPitchCode(int fillPattern) {
        int code = 0;
        if (pitchKeys.containsKey(fillPattern)) {
            code = pitchKeys.get_Item(fillPattern);
        }
        return code;
    }

    public static int getProportionCode(int boundType) {
        int code = 0;
        if (proportionCodes.containsKey(boundType)) {
            code = proportionCodes.get_Item(boundType);
        }
        return code;
    }

    public static int getWidthCode(int vendorType) {
        int code = 0;
        if (widthKeys.containsKey(vendorType)) {
            code = widthKeys.get_Item(vendorType);
        }
        return code;
    }

    /**
     * Steps 1 to 5 rise by 4096 each, from 4096 to 20480, and step 6 is 28672. An unlisted step
     * such as 0 or 7 falls back to entry 1 and returns 4096.
     */
    public static int getStretchStep(int step) {
        if (stretchSteps.containsKey(step)) {
            return stretchSteps.get_Item(step);
        }
        return stretchSteps.get_Item(1);
    }

    public static int getItalicCode(int postureType) {
        int code = 0;
        if (italicKeys.containsKey(postureType)) {
            code = italicKeys.get_Item(postureType);
        }
        return code;
    }

    public static int getSerifCode(int serifStyle) {
        int code = 0;
        if (serifKeys.containsKey(serifStyle)) {
            code = serifKeys.get_Item(serifStyle);
        }
        return code;
    }

    public static int getCharsetCode(int printQuality) {
        int code = 0;
        if (charsetKeys.containsKey(printQuality)) {
            code = charsetKeys.get_Item(printQuality);
        }
        return code;
    }

    /**
     * The keys are FontWeightTable signed values, so -7 returns FontWeight number 0, 0 returns 7
     * and 7 returns 14. An unknown value also returns 7, the same result as value 0.
     */
    public static int getCodePageCode(int fontWeight) {
        int code = 7;
        if (codePageKeys.containsKey(fontWeight)) {
            code = codePageKeys.get_Item(fontWeight);
        }
        return code;
    }

    /**
     * Turns a CodePageTable id back into its CodePage number, for example 78 into 2 and 629 into
     * 8. An unknown id returns 0, which matches the result for id 227.
     */
    public static int getCodePageIndex(int codePage) {
        int code = 0;
        if (codePageIndex.containsKey(codePage)) {
            code = codePageIndex.get_Item(codePage);
        }
        return code;
    }

    /**
     * The keys are FontWidthTable.widthValueAt results, and an unknown value returns 4, the
     * FontStretch number of NORMAL.
     */
    public static int getStretchCode(int fontStretch) {
        int code = 4;
        if (stretchKeys.containsKey(fontStretch)) {
            code = stretchKeys.get_Item(fontStretch);
        }
        return code;
    }

    static {
        // All fifteen maps are created before any loop runs, because the loops write into them and
        // the getters read them without a null check.
        weightKeys = new Dictionary2<>();
        normalizedWeights = new Dictionary2<>();
        styleKeys = new Dictionary2<>();
        familyCodes = new Dictionary2<>();
        pitchKeys = new Dictionary2<>();
        proportionCodes = new Dictionary2<>();
        widthKeys = new Dictionary2<>();
        stretchSteps = new Dictionary2<>();
        italicKeys = new Dictionary2<>();
        serifKeys = new Dictionary2<>();
        charsetKeys = new Dictionary2<>();
        codePageKeys = new Dictionary2<>();
        codePageIndex = new Dictionary2<>();
        stretchKeys = new Dictionary2<>();
        weightIndex = new Dictionary2<>();
        // Each block below follows the same steps: enumerate the constants registered for one
        // EnumBase type, convert each one to int, and store it in one map. The finally block
        // disposes the iterator when it implements Disposable, even if a conversion throws part
        // way through.
        Iterator iterator = EnumBase.getValues(TypeHelper.typeOf(FontWeightConstantsHolder.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int weight = TypeHelper.convert(obj, Integer.TYPE).intValue();
                weightKeys.addItem(weight, weight);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(FontType.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int index = TypeHelper.convert(obj, Integer.TYPE).intValue();
                int weight = FontTypeTable.widthAt(index);
                // Only the first FontType number found for each width is kept, so when two
                // constants share a width, the one earlier in getValues order wins.
                if (!normalizedWeights.containsKey(weight)) {
                    normalizedWeights.addItem(weight, index);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(Orientation.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int code = TypeHelper.convert(obj, Integer.TYPE).intValue();
                styleKeys.addItem(code, code);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(ScriptPosition.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int key = TypeHelper.convert(obj, Integer.TYPE).intValue();
                // This loop, and the loops for proportionCodes, widthKeys, codePageKeys and
                // stretchKeys, call addItem without a containsKey check. Each table value is
                // therefore expected to come from only one constant.
                familyCodes.addItem(ScriptPositionTable.valueAt(key), key);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(FillPattern.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int key = TypeHelper.convert(obj, Integer.TYPE).intValue();
                pitchKeys.addItem(key, key);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(BoundType.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int idx = TypeHelper.convert(obj, Integer.TYPE).intValue();
                // CharacterRanges.getIndex turns a BoundType number into the key that
                // getProportionCode looks up.
                proportionCodes.addItem(CharacterRanges.getIndex(idx), idx);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(VendorType.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int idx = TypeHelper.convert(obj, Integer.TYPE).intValue();
                // VendorNames.validVendor supplies the key for each VendorType number that
                // getWidthCode returns.
                widthKeys.addItem(VendorNames.validVendor(idx), idx);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        // set_Item writes steps 1 to 6 directly, and getStretchStep relies on entry 1 being
        // present for its fallback.
        stretchSteps.set_Item(1, Integer.valueOf(4096));
        stretchSteps.set_Item(2, Integer.valueOf(8192));
        stretchSteps.set_Item(3, Integer.valueOf(12288));
        stretchSteps.set_Item(4, Integer.valueOf(16384));
        stretchSteps.set_Item(5, Integer.valueOf(20480));
        stretchSteps.set_Item(6, Integer.valueOf(28672));
        iterator = EnumBase.getValues(TypeHelper.typeOf(PostureType.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int key = TypeHelper.convert(obj, Integer.TYPE).intValue();
                // italicKeys takes its keys from PostureType constants.
                italicKeys.addItem(key, key);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(PrintQuality.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int key = TypeHelper.convert(obj, Integer.TYPE).intValue();
                // serifKeys is filled from PrintQuality constants, and the next loop fills
                // charsetKeys from SerifStyle constants.
                serifKeys.addItem(key, key);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(SerifStyle.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int key = TypeHelper.convert(obj, Integer.TYPE).intValue();
                charsetKeys.addItem(key, key);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(FontWeight.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int idx = TypeHelper.convert(obj, Integer.TYPE).intValue();
                // Each FontWeight number is stored under its FontWeightTable value, so number 10
                // is stored under 3.
                codePageKeys.addItem(FontWeightTable.getWeightValue(idx), idx);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(CodePage.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int idx = TypeHelper.convert(obj, Integer.TYPE).intValue();
                int key = CodePageTable.getCodePageId(idx);
                // The guard keeps only the first CodePage number for each id. The nine
                // CodePageTable ids are all different, so every CodePage number 0 to 8 gets its
                // own entry.
                if (!codePageIndex.containsKey(key)) {
                    codePageIndex.addItem(key, idx);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(FontStretch.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int idx = TypeHelper.convert(obj, Integer.TYPE).intValue();
                // Maps each FontWidthTable value to its FontStretch number, 0 to 6.
                stretchKeys.addItem(FontWidthTable.widthValueAt(idx), idx);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

        iterator = EnumBase.getValues(TypeHelper.typeOf(ImageType.class)).iterator();

        try {
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                int idx = TypeHelper.convert(obj, Integer.TYPE).intValue();
                int key = ImageTypeTable.getTypeCode(idx);
                // Keeps only the first ImageType number for each ImageTypeTable code, in getValues
                // order.
                if (!weightIndex.containsKey(key)) {
                    weightIndex.addItem(key, idx);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disp = (Disposable) iterator;
                disp.dispose();
            }

        }

    }
}
