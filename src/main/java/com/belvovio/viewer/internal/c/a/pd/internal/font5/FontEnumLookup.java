/*
 * Builds integer-keyed reverse maps for the font enumerations once, at class load, so numbers read
 * from font data can be turned into enum constants. Some maps are keyed by a constant's ordinal
 * and others by the code, offset, id or value its getter returns. Each public lookup reads one map
 * and returns null when the number is not a key. A separate map gives fixed numeric offsets for a
 * few FoundryId vendors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.util.HashMap;
import java.util.Map;

public class FontEnumLookup {

    /**
     * Each map is filled only in the static block below and is read by the public getter that
     * returns the same value type.
     */
    private static Map<Integer, FontCharSet> vendorById = new HashMap<>();
    private static Map<Integer, CharacterBound> charSetById = new HashMap<>();
    private static Map<Integer, FontFamily2> familyById = new HashMap<>();
    private static Map<Integer, FontFormat> pitchById = new HashMap<>();
    private static Map<Integer, FontSubtype> styleById = new HashMap<>();
    private static Map<Integer, ScriptPosition> weightById = new HashMap<>();
    private static Map<Integer, FoundryId> vendorByCode = new HashMap<>();
    private static Map<Integer, FontSubtypeKind> typeById = new HashMap<>();
    private static Map<Integer, FontOrientation> panoseById = new HashMap<>();
    private static Map<Integer, FontSpacing> serifById = new HashMap<>();
    private static Map<Integer, FontWeight> weightByCode = new HashMap<>();
    private static Map<Integer, CharacterSet> encodingByCode = new HashMap<>();
    private static Map<Integer, FontStretch> symbolSetByCode = new HashMap<>();
    private static Map<Integer, FontType> fontTypeByCode = new HashMap<>();
    private static Map<FoundryId, Integer> vendorOffsets = new HashMap<>();

    static {
        // Ordinal keys depend on declaration order. Reordering the constants of FontFamily2,
        // FontSubtype, FontCharSet, FontSubtypeKind, FontOrientation or FontSpacing changes which
        // number maps to which constant.
        for (FontFamily2 value : FontFamily2.getAll()) {
            familyById.put(value.ordinal(), value);
        }
        for (FontFormat value : FontFormat.copyValues()) {
            // Code-keyed maps use HashMap.put, so if two constants returned the same code, the one
            // later in the values order would replace the earlier one.
            pitchById.put(value.getCode(), value);
        }
        for (FontSubtype value : FontSubtype.getAll()) {
            styleById.put(value.ordinal(), value);
        }
        for (ScriptPosition value : ScriptPosition.copyValues()) {
            weightById.put(value.getOffset(), value);
        }
        for (FontCharSet value : FontCharSet.getAll()) {
            vendorById.put(value.ordinal(), value);
        }
        for (CharacterBound value : CharacterBound.copyValues()) {
            charSetById.put(value.getId(), value);
        }
        for (FoundryId foundryId : FoundryId.copyValues()) {
            vendorByCode.put(foundryId.getId(), foundryId);
        }
        // Only these six vendors have explicit offsets; any other FoundryId resolves through the
        // AGFA fallback in getVendorCodeOffset.
        vendorOffsets.put(FoundryId.AGFA, 0x1000);
        vendorOffsets.put(FoundryId.BITSTREAM, 0x2000);
        vendorOffsets.put(FoundryId.LINOTYPE, 0x3000);
        vendorOffsets.put(FoundryId.MONOTYPE, 0x4000);
        vendorOffsets.put(FoundryId.ADOBE, 0x5000);
        vendorOffsets.put(FoundryId.BIGELOW_AND_HOLMES, 0x7000);

        for (FontSubtypeKind value : FontSubtypeKind.getAll()) {
            typeById.put(value.ordinal(), value);
        }
        for (FontOrientation value : FontOrientation.copyValues()) {
            panoseById.put(value.ordinal(), value);
        }
        for (FontSpacing value : FontSpacing.getAll()) {
            serifById.put(value.ordinal(), value);
        }
        for (FontWeight value : FontWeight.getAll()) {
            // FontWeight BOLD has code 3, so getWeight(3) returns BOLD, while getWeight(8) returns
            // null because no weight has that code.
            weightByCode.put(value.getCode(), value);
        }
        for (CharacterSet value : CharacterSet.getAll()) {
            encodingByCode.put(value.getCode(), value);
        }
        for (FontStretch value : FontStretch.copyValues()) {
            symbolSetByCode.put(value.getValue(), value);
        }
        for (FontType value : FontType.getAll()) {
            fontTypeByCode.put(value.getCode(), value);
        }
    }

    public static FontFamily2 getFamily(int value) {
        return familyById.get(value);
    }

    public static FontFormat getPitch(int value) {
        return pitchById.get(value);
    }

    public static FontSubtype getStyle(int value) {
        return styleById.get(value);
    }

    /**
     * Reads weightById, which holds ScriptPosition constants keyed by getOffset.
     */
    public static ScriptPosition getPanose(int value) {
        return weightById.get(value);
    }

    public static FontCharSet getVendor(int value) {
        return vendorById.get(value);
    }

    public static CharacterBound getCharSetFamily(int value) {
        return charSetById.get(value);
    }

    public static FoundryId getVendorByCode(int value) {
        return vendorByCode.get(value);
    }

    /**
     * Returns the stored offset for the six listed vendors and AGFA's 0x1000 for any other vendor.
     * Null also gets 0x1000, because containsKey(null) is false for this map.
     */
    public static int getVendorCodeOffset(FoundryId vendor) {
        if (vendorOffsets.containsKey(vendor)) {
            return vendorOffsets.get(vendor);
        }
        return vendorOffsets.get(FoundryId.AGFA);
    }

    public static FontSubtypeKind getType(int value) {
        return typeById.get(value);
    }

    public static FontOrientation getPanoseFamily(int value) {
        return panoseById.get(value);
    }

    public static FontSpacing getSerif(int value) {
        return serifById.get(value);
    }

    public static FontWeight getWeight(int value) {
        return weightByCode.get(value);
    }

    public static CharacterSet getEncoding(int value) {
        return encodingByCode.get(value);
    }

    public static FontStretch getSymbolSet(int value) {
        return symbolSetByCode.get(value);
    }

    public static FontType getFontType(int value) {
        return fontTypeByCode.get(value);
    }
}
