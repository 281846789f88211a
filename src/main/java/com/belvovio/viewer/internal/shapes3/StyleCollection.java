/*
 * Maps table-style GUIDs to style objects for one presentation, combining a static table of 74
 * built-in GUIDs numbered 1 to 74 with styles registered on this instance. A GUID lookup first
 * checks the instance's registered styles, then falls back to the static table and asks
 * TableStyleFactory to build the built-in style at that index. Registering a style writes it both
 * to a GUID-keyed map and to the registry's entry list, and the entry list is what every
 * enumeration method walks. GUIDs are copied before being used as map keys or stored, so callers
 * keep their own objects.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.util.Iterator;

/**
 * Holds per-presentation state in two instance fields and shares two static lookup tables with
 * every instance. The static tables are filled once when the class loads and are never written
 * afterwards in this code.
 */
class StyleCollection extends ChildObject<PresentationDocument> implements Enumerable<ShapeGroup4> {
    /**
     * Lookup side of the registered styles, keyed by each style's own GUID. registerStyle fills it
     * together with the registry entries, so the two stay in step as long as styles are added only
     * through registerStyle or createStyle.
     */
    private final Dictionary2<StyleGuid, ShapeGroup4> styleByGuid = new Dictionary2<>();
    /**
     * Created by its field initializer, which runs after super(presentation) returns and before
     * the constructor body, so the constructor can already call getStyleRegistry() on it.
     */
    private final DataLabelContext styleRegistry = new DataLabelContext();

    /**
     * GUID-to-index side of the built-in table. indexOf reads it, and getStyle uses it to decide
     * whether an unregistered GUID is still a known built-in.
     */
    private static final Dictionary2<StyleGuid, Integer> indexByGuid = new Dictionary2<>();
    /**
     * Index-to-GUID side of the built-in table, read by guidAt. It is the exact inverse of
     * indexByGuid because addStyleEntry always writes both maps with the same pair.
     */
    private static final Dictionary2<Integer, StyleGuid> guidByIndex = new Dictionary2<>();

    // Built-in styles: index, GUID and display name.
    static {
        // These calls rely on Java running static initializers in textual order: the two maps
        // above are declared first, so they already exist when addStyleEntry runs. Indexes run
        // without gaps from 1 to 74, and index 0 is never used, so guidAt(0) falls back to
        // StyleGuid.EMPTY.
        addStyleEntry(1, new StyleGuid(1545753674, (short) 32486, (short) 17218, (byte) -80, (byte) 72, (byte) -123, (byte) -67, (byte) -55, (byte) -3, (byte) 28, (byte) 58), "Medium Style 2 - Accent 1");
        addStyleEntry(2, new StyleGuid(121245098, (short) 27379, (short) 17323, (byte) -123, (byte) -120, (byte) -50, (byte) -63, (byte) -48, (byte) 108, (byte) 114, (byte) -71), "Medium Style 2");
        addStyleEntry(3, new StyleGuid(760920870, (short) 1415, (short) 19504, (byte) -119, (byte) -103, (byte) -110, (byte) -8, (byte) 31, (byte) -48, (byte) 48, (byte) 124), "No Style, No Grid");
        addStyleEntry(4, new StyleGuid(1009777245, (short) -30796, (short) 17770, (byte) -104, (byte) 33, (byte) 29, (byte) 80, (byte) 36, (byte) 104, (byte) -49, (byte) 15), "Themed Style 1 - Accent 1");
        addStyleEntry(5, new StyleGuid(676217466, (short) 15701, (short) 17155, (byte) -65, (byte) -128, (byte) 100, (byte) 85, (byte) 3, (byte) 110, (byte) 29, (byte) -25), "Themed Style 1 - Accent 2");
        addStyleEntry(6, new StyleGuid(1774683452, (short) 21357, (short) 19062, (byte) -96, (byte) -82, (byte) -35, (byte) 34, (byte) 18, (byte) 77, (byte) 85, (byte) -91), "Themed Style 1 - Accent 3");
        addStyleEntry(7, new StyleGuid(2002635522, (short) -25672, (short) 18429, (byte) -119, (byte) 7, (byte) -123, (byte) -57, (byte) -108, (byte) -9, (byte) -109, (byte) -70), "Themed Style 1 - Accent 4");
        addStyleEntry(8, new StyleGuid(896896951, (short) -25915, (short) 17746, (byte) -118, (byte) 83, (byte) -55, (byte) 24, (byte) 5, (byte) -27, (byte) 71, (byte) -6), "Themed Style 1 - Accent 5");
        addStyleEntry(9, new StyleGuid(150700925, (short) -14297, (short) 20218, (byte) -96, (byte) 87, (byte) 77, (byte) 5, (byte) -128, (byte) 126, (byte) 15, (byte) 124), "Themed Style 1 - Accent 6");
        addStyleEntry(10, new StyleGuid(1497392986, (short) -19079, (short) 17934, (byte) -108, (byte) -47, (byte) 84, (byte) 34, (byte) 44, (byte) 99, (byte) -11, (byte) -38), "No Style, Table Grid");
        addStyleEntry(11, new StyleGuid(3507726802L, 40299, 18729, (short) -86, (short) 45, (short) -14, (short) 59, (short) 94, (short) -24, (short) -53, (short) -25), "Themed Style 2 - Accent 1");
        addStyleEntry(12, new StyleGuid(408960988, (short) -7382, (short) 19125, (byte) -104, (byte) -100, (byte) 8, (byte) 100, (byte) -61, (byte) -22, (byte) -46, (byte) -72), "Themed Style 2 - Accent 2");
        addStyleEntry(13, new StyleGuid(812095992, (short) 1886, (short) 19002, (byte) -89, (byte) -10, (byte) 127, (byte) -68, (byte) 101, (byte) 118, (byte) -15, (byte) -92), "Themed Style 2 - Accent 3");
        addStyleEntry(14, new StyleGuid(3798585374L, 48178, 16457, (short) -76, (short) 99, (short) 92, (short) 96, (short) -41, (short) -80, (short) -52, (short) -46), "Themed Style 2 - Accent 4");
        addStyleEntry(15, new StyleGuid(847222715, (short) -14285, (short) 20407, (byte) -67, (byte) -27, (byte) 63, (byte) 112, (byte) 117, (byte) 3, (byte) 70, (byte) -112), "Themed Style 2 - Accent 5");
        addStyleEntry(16, new StyleGuid(1670060117, (short) 7029, (short) 20414, (byte) -109, (byte) 12, (byte) 57, (byte) -117, (byte) -88, (byte) -62, (byte) 83, (byte) -58), "Themed Style 2 - Accent 6");
        addStyleEntry(17, new StyleGuid(2642093765L, 16647, 20460, (short) -82, (short) -36, (short) 23, (short) 22, (short) -78, (short) 80, (short) -95, (short) -17), "Light Style 1");
        addStyleEntry(18, new StyleGuid(994810032, (short) 24748, (short) 17090, (byte) -81, (byte) -91, (byte) -75, (byte) -116, (byte) -41, (byte) 127, (byte) -95, (byte) -27), "Light Style 1 - Accent 1");
        addStyleEntry(19, new StyleGuid(239066693, (short) -20617, (short) 19292, (byte) -105, (byte) 21, (byte) 73, (byte) -43, (byte) -108, (byte) -67, (byte) -16, (byte) 94), "Light Style 1 - Accent 2");
        addStyleEntry(20, new StyleGuid(3229869795L, 64125, 19835, (short) -91, (short) -107, (short) -17, (short) -110, (short) 37, (short) -81, (short) -22, (short) -126), "Light Style 1 - Accent 3");
        addStyleEntry(21, new StyleGuid(3530621609L, 33552, 18277, (short) -87, (short) 53, (short) -95, (short) -111, (short) 27, (short) 0, (short) -54, (short) 85), "Light Style 1 - Accent 4");
        addStyleEntry(22, new StyleGuid(1511069973, (short) -16842, (short) 19969, (byte) -89, (byte) -27, (byte) 4, (byte) -79, (byte) 103, (byte) 46, (byte) -83, (byte) 50), "Light Style 2 - Accent 5");
        addStyleEntry(23, new StyleGuid(1758605555, (short) -12416, (short) 18521, (byte) -116, (byte) -25, (byte) -92, (byte) 62, (byte) -24, (byte) 25, (byte) -109, (byte) -75), "Light Style 1 - Accent 6");
        addStyleEntry(24, new StyleGuid(2123774420, (short) -7198, (short) 19764, (byte) -110, (byte) -124, (byte) 90, (byte) 33, (byte) -107, (byte) -77, (byte) -48, (byte) -41), "Light Style 2");
        addStyleEntry(25, new StyleGuid(1761685197, (short) 20988, (short) 16881, (byte) -86, (byte) -115, (byte) 27, (byte) 36, (byte) -125, (byte) -51, (byte) 102, (byte) 62), "Light Style 2 - Accent 1");
        addStyleEntry(26, new StyleGuid(1921202178, (short) -271, (short) 19577, (byte) -115, (byte) 93, (byte) 20, (byte) -49, (byte) 30, (byte) -81, (byte) -104, (byte) -39), "Light Style 2 - Accent 2");
        addStyleEntry(27, new StyleGuid(4074660821L, 39290, 17990, (short) -93, (short) 119, (short) 71, (short) 2, (short) 103, (short) 58, (short) 114, (short) -115), "Light Style 2 - Accent 3");
        addStyleEntry(28, new StyleGuid(4121631849L, 28379, 20468, (short) -104, (short) 63, (short) 24, (short) -67, (short) 33, (short) -98, (short) -13, (short) 34), "Medium Style 2 - Accent 3");
        addStyleEntry(29, new StyleGuid(10574933, (short) -31465, (short) 17066, (byte) -74, (byte) 20, (byte) -23, (byte) -71, (byte) 73, (byte) 16, (byte) -29, (byte) -109), "Medium Style 2 - Accent 4");
        addStyleEntry(30, new StyleGuid(2112980608, (short) -8108, (short) 16813, (byte) -117, (byte) -63, (byte) -47, (byte) -82, (byte) -9, (byte) 114, (byte) 68, (byte) 13), "Medium Style 2 - Accent 5");
        addStyleEntry(31, new StyleGuid(2435615877L, 20976, 18718, (short) -105, (short) 116, (short) 57, (short) 0, (short) -81, (short) -17, (short) 15, (short) -41), "Light Style 2 - Accent 6");
        addStyleEntry(32, new StyleGuid(388573742, (short) -3277, (short) 17403, (byte) -106, (byte) 33, (byte) 92, (byte) -69, (byte) -25, (byte) -3, (byte) -51, (byte) -53), "Light Style 2 - Accent 4");
        addStyleEntry(33, new StyleGuid(1634574864, (short) -1189, (short) 16728, (byte) -75, (byte) -32, (byte) -2, (byte) -73, (byte) 51, (byte) -12, (byte) 25, (byte) -70), "Light Style 3");
        addStyleEntry(34, new StyleGuid(3163156374L, 36074, 18175, (short) -122, (short) -60, (short) 76, (short) -32, (short) -25, (short) 96, (short) -104, (short) 2), "Light Style 3 - Accent 1");
        addStyleEntry(35, new StyleGuid(568635044, (short) -29190, (short) 19081, (byte) -121, (byte) -21, (byte) 73, (byte) -61, (byte) 38, (byte) 98, (byte) -81, (byte) -32), "Medium Style 2 - Accent 2");
        addStyleEntry(36, new StyleGuid(1570995584, (short) 25652, (short) 17616, (byte) -96, (byte) 40, (byte) 27, (byte) 34, (byte) -90, (byte) -106, (byte) 0, (byte) 111), "Light Style 3 - Accent 2");
        addStyleEntry(37, new StyleGuid(2274996795L, 60547, 18054, (short) -77, (short) 10, (short) 81, (short) 36, (short) 19, (short) -75, (short) -26, (short) 122), "Light Style 3 - Accent 3");
        addStyleEntry(38, new StyleGuid(3976739558L, 18170, 19033, (short) -113, (short) -80, (short) -97, (short) -105, (short) -21, (short) 16, (short) 113, (short) -97), "Light Style 3 - Accent 4");
        addStyleEntry(39, new StyleGuid(3183400297L, 18327, 19953, (short) -96, (short) -12, (short) 106, (short) -85, (short) 60, (short) -39, (short) -126, (short) -40), "Light Style 3 - Accent 5");
        addStyleEntry(40, new StyleGuid(3903914796L, 59960, 20229, (short) -70, (short) 13, (short) 56, (short) -81, (short) -1, (short) -57, (short) -66, (short) -45), "Light Style 3 - Accent 6");
        addStyleEntry(41, new StyleGuid(2034074063, (short) -27406, (short) 16410, (byte) -70, (byte) 87, (byte) -110, (byte) -11, (byte) -89, (byte) -78, (byte) -48, (byte) -59), "Medium Style 1");
        addStyleEntry(42, new StyleGuid(3003234337L, 41471, 16759, (short) -82, (short) -25, (short) 118, (short) -46, (short) 18, (short) 25, (short) 26, (short) 9), "Medium Style 1 - Accent 1");
        addStyleEntry(43, new StyleGuid(2647325165L, 2012, 18961, (short) -115, (short) 127, (short) 87, (short) -77, (short) 92, (short) 37, (short) 104, (short) 46), "Medium Style 1 - Accent 2");
        addStyleEntry(44, new StyleGuid(535606488, (short) -9470, (short) 19910, (byte) -96, (byte) -94, (byte) 79, (byte) 46, (byte) -70, (byte) -31, (byte) -36, (byte) -112), "Medium Style 1 - Accent 3");
        addStyleEntry(45, new StyleGuid(504830259, (short) 17945, (short) 19985, (byte) -102, (byte) 63, (byte) -9, (byte) 96, (byte) -115, (byte) -9, (byte) 95, (byte) -128), "Medium Style 1 - Accent 4");
        addStyleEntry(46, new StyleGuid(4206874403L, 15209, 18063, (short) -74, (short) -97, (short) -120, (short) -10, (short) -34, (short) 106, (short) 114, (short) -14), "Medium Style 1 - Accent 5");
        addStyleEntry(47, new StyleGuid(279033301, (short) -25703, (short) 19509, (byte) -92, (byte) 34, (byte) 41, (byte) -110, (byte) 116, (byte) -56, (byte) 118, (byte) 99), "Medium Style 1 - Accent 6");
        addStyleEntry(48, new StyleGuid(2468964368L, 43141, 19427, (short) -93, (short) -25, (short) 109, (short) 91, (short) -18, (short) -91, (short) -113, (short) 53), "Medium Style 2 - Accent 6");
        addStyleEntry(49, new StyleGuid(2395082293L, 41334, 16402, (short) -68, (short) 94, (short) -109, (short) 92, (short) -1, (short) -8, (short) 112, (short) -114), "Medium Style 3");
        addStyleEntry(50, new StyleGuid(1847977545, (short) 16150, (short) 19970, (byte) -89, (byte) 51, (byte) 25, (byte) -46, (byte) -51, (byte) -65, (byte) 72, (byte) -16), "Medium Style 3 - Accent 1");
        addStyleEntry(51, new StyleGuid(2243831356L, 56279, 18976, (short) -69, (short) 89, (short) -86, (short) -77, (short) 10, (short) -54, (short) -90, (short) 90), "Medium Style 3 - Accent 2");
        addStyleEntry(52, new StyleGuid(3946073476L, 39675, 18814, (short) -93, (short) -109, (short) -36, (short) 51, (short) 107, (short) -95, (short) -99, (short) 46), "Medium Style 3 - Accent 3");
        addStyleEntry(53, new StyleGuid(3952488885L, 30962, 16841, (short) -122, (short) -101, (short) -97, (short) 57, (short) 6, (short) 111, (short) -127, (short) 4), "Medium Style 3 - Accent 4");
        addStyleEntry(54, new StyleGuid(1958848675, (short) 12394, (short) 20151, (byte) -90, (byte) -79, (byte) 79, (byte) 126, (byte) 14, (byte) -71, (byte) -59, (byte) -42), "Medium Style 3 - Accent 5");
        addStyleEntry(55, new StyleGuid(709395234, (short) -3398, (short) 19291, (byte) -105, (byte) 72, (byte) 13, (byte) 71, (byte) 66, (byte) 113, (byte) -128, (byte) -113), "Medium Style 3 - Accent 6");
        addStyleEntry(56, new StyleGuid(3618389194L, 51095, 18577, (short) -66, (short) 2, (short) -39, (short) 78, (short) 67, (short) 66, (short) 91, (short) 120), "Medium Style 4");
        addStyleEntry(57, new StyleGuid(1775180466, (short) 6518, (short) 17666, (byte) -65, (byte) 54, (byte) 63, (byte) -11, (byte) -22, (byte) 33, (byte) -120, (byte) 97), "Medium Style 4 - Accent 1");
        addStyleEntry(58, new StyleGuid(2316335190L, 21844, 17147, (short) -80, (short) 62, (short) 57, (short) -11, (short) -37, (short) -61, (short) 112, (short) -70), "Medium Style 4 - Accent 2");
        addStyleEntry(59, new StyleGuid(84272111, (short) 26602, (short) 17259, (byte) -105, (byte) -78, (byte) 1, (byte) 36, (byte) -64, (byte) 110, (byte) -67, (byte) 36), "Medium Style 4 - Accent 3");
        addStyleEntry(60, new StyleGuid(3299939690L, 14350, 20344, (short) -67, (short) -11, (short) -90, (short) 6, (short) -88, (short) 8, (short) 59, (short) -7), "Medium Style 4 - Accent 4");
        addStyleEntry(61, new StyleGuid(579046383, (short) -29774, (short) 17560, (byte) -124, (byte) -89, (byte) -59, (byte) -123, (byte) 31, (byte) 89, (byte) 61, (byte) -15), "Medium Style 4 - Accent 5");
        addStyleEntry(62, new StyleGuid(383383150, (short) 24249, (short) 18562, (byte) -122, (byte) -5, (byte) -36, (byte) -65, (byte) 53, (byte) -29, (byte) -61, (byte) -28), "Medium Style 4 - Accent 6");
        addStyleEntry(63, new StyleGuid(3892530808L, 32605, 19502, (short) -77, (short) 117, (short) -4, (short) 100, (short) -78, (short) 123, (short) -55, (short) 23), "Dark Style 1");
        addStyleEntry(64, new StyleGuid(308170870, (short) 14352, (short) 18397, (byte) -73, (byte) -97, (byte) 103, (byte) 77, (byte) 122, (byte) -44, (byte) 12, (byte) 1), "Dark Style 1 - Accent 1");
        addStyleEntry(65, new StyleGuid(936281331, (short) 10435, (short) 17470, (byte) -98, (byte) -106, (byte) -103, (byte) -49, (byte) -126, (byte) 81, (byte) 43, (byte) 120), "Dark Style 1 - Accent 2");
        addStyleEntry(66, new StyleGuid(3493087163L, 23911, 18795, (short) -114, (short) -121, (short) -27, (short) 97, (short) 7, (short) 90, (short) -43, (short) 92), "Dark Style 1 - Accent 3");
        addStyleEntry(67, new StyleGuid(3911842292L, 19087, 17190, (short) -95, (short) -76, (short) 34, (short) -124, (short) -105, (short) 19, (short) -35, (short) -85), "Dark Style 1 - Accent 4");
        addStyleEntry(68, new StyleGuid(2413052990L, 63881, 20420, (short) -96, (short) -56, (short) -43, (short) -94, (short) -81, (short) 31, (short) 57, (short) 11), "Dark Style 1 - Accent 5");
        addStyleEntry(69, new StyleGuid(2942330963L, 30321, 18794, (short) -114, (short) 79, (short) -33, (short) 113, (short) -8, (short) -20, (short) -111, (short) -117), "Dark Style 1 - Accent 6");
        addStyleEntry(70, new StyleGuid(1375908042, (short) -940, (short) 17558, (byte) -117, (byte) -54, (byte) 94, (byte) -10, (byte) 106, (byte) -127, (byte) -115, (byte) 41), "Dark Style 2");
        addStyleEntry(71, new StyleGuid(107000840, (short) -19505, (short) 19092, (byte) -123, (byte) -4, (byte) 43, (byte) 30, (byte) 10, (byte) 69, (byte) -12, (byte) -94), "Dark Style 2 - Accent 1/Accent 2");
        addStyleEntry(72, new StyleGuid(2448145356L, 56018, 17820, (short) -66, (short) 46, (short) -10, (short) -34, (short) 53, (short) -49, (short) -102, (short) 40), "Dark Style 2 - Accent 3/Accent 4");
        addStyleEntry(73, new StyleGuid(1190695081, (short) 10247, (short) 20155, (byte) -72, (byte) 29, (byte) -78, (byte) -86, (byte) 120, (byte) -20, (byte) 127, (byte) 57), "Dark Style 2 - Accent 5/Accent 6");
        addStyleEntry(74, new StyleGuid(1607530577, (short) -5030, (short) 19768, (byte) -80, (byte) -83, (byte) -128, (byte) -109, (byte) -20, (byte) 16, (byte) -13, (byte) 56), "Light Style 1 - Accent 5");
    }

    /**
     * The presentation goes to the ChildObject parent. After that, the registry gets its default
     * style GUID, so a new collection already names a default before any style has been
     * registered.
     */
    StyleCollection(PresentationDocument presentation) {
        super(presentation);
        getStyleRegistry().setDefaultStyleGuid(new StyleGuid("5C22544A-7EE6-4342-B048-85BDC9FD1C3A"));
    }

    /**
     * Returns the same registry object for the life of this collection. Callers that add through
     * getEntries() directly bypass styleByGuid, so getStyle would not find such styles.
     */
    final DataLabelContext getStyleRegistry() {
        return styleRegistry;
    }

    // Returns a registered style, or creates the built-in style with this GUID; null if unknown.
    final ShapeGroup4 getStyle(StyleGuid guid) {
        // A guid of null fails here with a NullPointerException at guid.copy(), before any map is
        // consulted.
        ShapeGroup4 style = null;
        // This does two lookups, each with a fresh copy of the key. A registered style therefore
        // takes priority over a built-in entry that has the same GUID.
        if (styleByGuid.containsKey(guid.copy())) {
            style = styleByGuid.get_Item(guid.copy());
        }

        if (style != null) {
            return style;
        }

        // Reached only when nothing is registered under this GUID. For example, a GUID equal to
        // the one added at index 3 gives 3 here, while a GUID in neither table gives -1.
        int index = indexOf(guid.copy());
        if (index == -1) {
            return null;
        }

        // The built-in style is identified by its table index, not by its GUID. This method itself
        // does not put the result into styleByGuid.
        return TableStyleFactory.createBuiltInStyle(this, index);
    }

    /**
     * Converts a GUID to its built-in table index, from 1 to 74, or returns -1 when the GUID is
     * not in the static table. Styles that were only registered on an instance are never found
     * here.
     */
    public final int indexOf(StyleGuid guid) {
        // A one-element array acts as the out-parameter for tryGetValue. Its preset 0 is what
        // integers[0] holds if the lookup does not write a value.
        Integer[] integers = new Integer[]{0};
        boolean tryGetValue = indexByGuid.tryGetValue(guid.copy(), integers);
        int intValue = integers[0];
        // The boolean result, not the value read back, decides success. That is why a miss returns
        // -1 rather than the preset 0.
        return tryGetValue ? intValue : -1;
    }

    /**
     * Inverse of indexOf. For example, guidAt(10) yields the GUID registered at index 10 in the
     * static block, while guidAt(0) or guidAt(75) yields StyleGuid.EMPTY.
     */
    public final StyleGuid guidAt(int i) {
        // On a hit, the returned GUID is this fresh local object, which receives the found value
        // through copyTo below, rather than the object held inside guidByIndex.
        StyleGuid guid = new StyleGuid();
        StyleGuid[] guids = new StyleGuid[]{guid};
        // On a hit, guids[0] is replaced with the stored GUID; on a miss it still points to the
        // local guid.
        boolean tryGetValue = guidByIndex.tryGetValue(i, guids);
        // Runs on both outcomes. On a miss it copies the local guid onto itself, and that result
        // is then discarded in favour of EMPTY.
        guids[0].copyTo(guid);
        return tryGetValue ? guid : StyleGuid.EMPTY;
    }

    /**
     * Writes the same index and GUID pair into both static maps, each with its own copy of the
     * GUID. The display-name argument is not stored by this method.
     */
    private static void addStyleEntry(int i, StyleGuid guid, String name) {
        // This copy becomes the map key, so later changes to the caller's StyleGuid cannot alter
        // the key.
        indexByGuid.addItem(guid.copy(), i);
        guidByIndex.addItem(i, guid.copy());
    }

    /**
     * Enumerates the registry's entries in whatever order that collection keeps them. Built-in
     * styles appear only once they have been registered; a GUID that is merely listed in the
     * static table does not show up.
     */
    @Override
    public final EntryCollection<ShapeGroup4> getStyleItems() {
        return getStyleRegistry().getEntries().getEnumerator();
    }

    /**
     * Keeps styleByGuid and the registry entries in step: the first serves GUID lookups in
     * getStyle, the second serves enumeration. The style's GUID is read at registration time, so
     * the map key does not follow later changes to the style's properties.
     */
    final void registerStyle(ShapeGroup4 style) {
        // The style's GUID is copied before it becomes the key, so the key is independent of the
        // StyleGuid object held in the style's properties.
        styleByGuid.addItem(style.getProperties().getGuid().copy(), style);
        // Added after the map entry. If addItem above throws, for example on an existing key, the
        // style does not reach the entry list either.
        getStyleRegistry().getEntries().addItem(style);
    }

    /**
     * Creates a style and registers it in one step, so the new style can be found both by getStyle
     * with the same GUID and through iteration.
     */
    public final ShapeGroup4 createStyle(StyleGuid guid, String name) {
        // The style receives this collection as its owner and its own copy of the GUID, so later
        // changes to the caller's guid leave the new style's GUID as it was.
        ShapeGroup4 style = new ShapeGroup4(this, guid.copy(), name);
        registerStyle(style);
        return style;
    }

    /**
     * Delegates to getStyleItems, so this view and iterator() walk the same registry entries.
     */
    @Override
    public ItemCollection getStyleEnumerable() {
        return getStyleItems();
    }

    /**
     * Each call returns the result of a new getStyleItems() call, which makes a fresh enumerator
     * of the registry entries, so a for-each loop over this collection sees the registered styles
     * only.
     */
    @Override
    public Iterator iterator() {
        return getStyleItems();
    }
}
