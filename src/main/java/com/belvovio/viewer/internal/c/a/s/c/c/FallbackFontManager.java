/*
 * Resolves font layouts and faces from the name list and raw font data given to the FontFileBase
 * constructor, and keeps a second lookup of cached FontFamily2 objects keyed by their localized
 * family names. The onNameLoaded and onDataLoaded overrides fill that lookup through registerFont,
 * reset empties it, and initFonts adds nothing to it. createLayout first tries the face found in
 * the font file, and uses the localized-name lookup only when that face yields no layout. The
 * remaining overrides delegate straight to the font file returned by getFontFile.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.I.FontFamily2;
import com.belvovio.viewer.internal.c.a.s.c.I.FontValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class FallbackFontManager extends FontFileBase {
    /**
     * Holds each localized family name of every registered family, mapped to that family; entries
     * stay until reset clears them.
     */
    private final Dictionary2<String, FontFamily2> familiesByName;
    /**
     * Locale identifiers passed one by one to getLocalizedFamilyName in registerFont, so each
     * family is stored once for every entry here.
     */
    private static final int[] LOCALE_IDS = new int[]{
            1078,
            1052,
            1025,
            2049,
            3073,
            4097,
            5121,
            6145,
            7169,
            8193,
            9217,
            10241,
            11265,
            12289,
            13313,
            14337,
            15361,
            16385,
            1067,
            1101,
            1068,
            2092,
            1069,
            1059,
            1093,
            1026,
            1109,
            1027,
            1028,
            2052,
            3076,
            4100,
            5124,
            1050,
            1029,
            1030,
            1043,
            2067,
            1033,
            2057,
            3081,
            4105,
            5129,
            6153,
            7177,
            8201,
            9225,
            10249,
            11273,
            12297,
            13321,
            1061,
            1080,
            1065,
            1035,
            1036,
            2060,
            3084,
            4108,
            5132,
            6156,
            1079,
            1031,
            2055,
            3079,
            4103,
            5127,
            1032,
            1095,
            1037,
            1081,
            1038,
            1039,
            1057,
            1040,
            2064,
            1041,
            1099,
            2144,
            1087,
            1111,
            1042,
            2066,
            1062,
            1063,
            2087,
            1071,
            1086,
            2110,
            1100,
            1112,
            1102,
            2145,
            1044,
            2068,
            1096,
            1045,
            1046,
            2070,
            1094,
            1048,
            1049,
            1103,
            3098,
            2074,
            1113,
            1051,
            1060,
            1034,
            2058,
            3082,
            4106,
            5130,
            6154,
            7178,
            8202,
            9226,
            10250,
            11274,
            12298,
            13322,
            14346,
            15370,
            16394,
            17418,
            18442,
            19466,
            20490,
            1072,
            1089,
            1053,
            2077,
            1097,
            1092,
            1098,
            1054,
            1055,
            1058,
            1056,
            2080,
            1091,
            2115,
            1066
    };

    public FallbackFontManager(final String[] array, final byte[][] array2) {
        super(array, array2);
        this.familiesByName = new Dictionary2<String, FontFamily2>();
    }

    @Override
    public FontValue createLayout(final String s, final float n, final int n2) {
        this.ensureLoaded();
        FontFamily2 ff = null;
        // Passes false as the last flag, unlike findFont, which passes true for the same family
        // lookup.
        final FontFace face = this.getFontFile().findByFamily(s, n2, false);
        if (face != null) {
            ff = FontCache.findFont(face);
        }
        if (ff != null) {
            // An ArgumentException2 from fromFamily is swallowed, so the request falls through to
            // the localized-name lookup instead of failing.
            try {
                return FontValue.fromFamily(ff, n, n2);
            } catch (ArgumentException2 ignored) {
            }
        }
        // This one-element array is the out-parameter for tryGetValue, and it starts out holding
        // ff, which is null or the family that just failed.
        final FontFamily2[] found = {ff};
        // A name match counts only if the stored family also reports hasGlyph for style n2; in
        // every other case the method ends by returning null.
        final boolean supported = this.familiesByName.tryGetValue(s, found) && found[0].hasGlyph(n2);
        ff = found[0];
        if (supported) {
            return FontValue.fromFamily(ff, n, n2);
        }
        return null;
    }

    @Override
    public FontFace findFont(final String s, final int n) {
        return this.getFontFile().findByFamily(s, n, true);
    }

    @Override
    public NamedBytes[] getTables() {
        return this.getFontFile().getTables();
    }

    @Override
    public FontFace createFont(final String s, final int n) {
        return this.getFontFile().findByFamily(s, n, false);
    }

    @Override
    public FontFace createFontFace(final String s, final int n) {
        return this.getFontFile().findByName(s, n, false);
    }

    @Override
    public FontFace createFontAt(final int n) {
        return this.getFontFile().findByStyle(n);
    }

    @Override
    protected void reset() {
        // super.reset runs first to keep the base behaviour, and clearing familiesByName
        // afterwards drops every family registered since the last reset.
        super.reset();
        this.familiesByName.clear();
    }

    @Override
    protected void onNameLoaded(final String key) {
        // Each cached family for the loaded name is registered under all its localized names, and
        // the finally block disposes the iterator when it implements Disposable, even if
        // registration throws.
        final Iterator<FontFamily2> iterator = FontCache.getFonts(key).iterator();
        try {
            while (iterator.hasNext()) {
                this.registerFont(iterator.next());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void onDataLoaded(final byte[] array) {
        // The raw font bytes are parsed by FontCache.load, and every family in the resulting list
        // is registered.
        this.registerFonts(FontCache.load(array));
    }

    private void registerFonts(final ItemList<FontFamily2> list) {
        final Iterator<FontFamily2> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                this.registerFont(iterator.next());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Registers the family under its localized name for every known locale.
    private void registerFont(final FontFamily2 fontFamily2) {
        // Null families are ignored, so nothing is stored for them.
        if (fontFamily2 == null) {
            return;
        }
        // When several locales give the same localized name, the same key is simply set to the
        // same family again.
        for (int i = 0; i < FallbackFontManager.LOCALE_IDS.length; ++i) {
            this.familiesByName.set_Item(fontFamily2.getLocalizedFamilyName(FallbackFontManager.LOCALE_IDS[i]), fontFamily2);
        }
    }

    /**
     * Does nothing with the given collection, so no names enter this manager through this path.
     */
    @Override
    void initFonts(final ICollectionWrapper<String, String> collectionWrapper) {
    }
}
