/*
 * Indexes font faces from a set of sources by face name and builds font families on demand from
 * that index. The constructor reads every source once into a case-insensitive face map. getFamily
 * then gathers the indexed faces whose family name matches, loads them, and caches the resulting
 * family under the requested name. findFont layers name fallbacks on top of getFamily, so a lookup
 * that misses can be retried under one alternative family name.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;
import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.ANSI_ENCODING;
import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.ArcTo;
import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.DiagonalPaintContext;
import com.belvovio.viewer.internal.shared.common.engine.rendering.helpers.ChoiceMap;
import com.belvovio.viewer.internal.shared.common.engine.rendering.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.shared.common.engine.system.collections.ObjectTable;
import com.belvovio.viewer.internal.collections4.BoundedMap;

import java.util.Iterator;

/**
 * Used to search for font families and their faces.
 */
public class FontFamilyIndex {
    private final Object lock = new Object();
    private final BoundedMap<String, FontFaceEntry> faceMap;
    private final ObjectTable familyCache = DiagonalPaintContext.createNameTable();

    public FontFamilyIndex(FontSource2[] sources) {
        this.faceMap = buildFaceMap(sources);
    }

    /**
     * A source that throws is skipped silently, and any faces it already added stay in the map.
     * Under each name the first face seen wins unless a later one is preferred, so if two sources
     * both offer face "Arial", the first is kept unless the second is marked preferred.
     */
    private static BoundedMap<String, FontFaceEntry> buildFaceMap(FontSource2[] sources) {
        BoundedMap<String, FontFaceEntry> map = new BoundedMap<String, FontFaceEntry>(StringComparer.getOrdinalIgnoreCase());
        CrossPaintContext loader = new CrossPaintContext();
        for (final FontSource2 source : sources) {
            try {
                FontFaceEntry[] faces = loader.readFaceEntries(source);
                if (faces == null) {
                    continue;
                }

                for (final FontFaceEntry face : faces) {
                    // Index unique face names or preferred names if present
                    FontFaceEntry[] holder = new FontFaceEntry[1];
                    map.tryGetValue(face.getFaceName(), holder);
                    if (holder[0] == null || face.isPreferred()) {
                        map.set_Item(face.getFaceName(), face);
                    }
                }
            } catch (RuntimeException ex) {
            }
        }

        return map;
    }

    private static final ChoiceMap fallbackNames =
            new ChoiceMap("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

    /**
     * Only one fallback is tried: a miss on "Helvetica" retries "Arial", and a name outside the
     * fixed list is passed through resolveAlias, whose result is used only when non-empty. The
     * result is null when both lookups miss.
     */
    public final GlyphMetrics2 findFont(String family, int style) {
        GlyphMetrics2 font = findFontInFamily(family, style);
        if (font == null) {
            String fallbackFamily = null;
            switch (fallbackNames.indexOf(family)) {
                case 0: //"Helvetica":
                    fallbackFamily = "Arial";
                    break;
                case 1: //"Khmer":
                    fallbackFamily = "Khmer UI";
                    break;
                case 2: //"Lao":
                    fallbackFamily = "Lao UI";
                    break;
                case 3: //"Meiryo":
                    fallbackFamily = "Meiryo UI";
                    break;
                case 4: //"Segoe":
                    fallbackFamily = "Segoe UI";
                    break;
                default:
                    String[] fam = {fallbackFamily};
                    resolveAlias(family, fam);
                    fallbackFamily = fam[0];
                    break;
            }
            if (ANSI_ENCODING.isNotEmpty(fallbackFamily)) {
                font = findFontInFamily(fallbackFamily, style);
            }
        }
        return font;
    }

    /**
     * Returns the resolved name in slot 0 of the array; on a RuntimeException the slot becomes
     * null, which findFont treats as having no fallback.
     */
    private static boolean resolveAlias(String family, String[] fallbackFamily) {
        try {
            // Resolve the family name through the platform font family
            FontFamily2 fontfamily = new FontFamily2(family);
            fallbackFamily[0] = fontfamily.getFamilyName();
            return true;
        } catch (RuntimeException ex) {
            fallbackFamily[0] = null;
            return false;
        }
    }

    private GlyphMetrics2 findFontInFamily(String family, int style) {
        CellType fontFamily = this.getFamily(family);
        return fontFamily == null ? null : fontFamily.getFace(style, false);
    }

    /**
     * Get font family with specified name.
     */
    public CellType getFamily(String familyName) {
        // Double-checked lookup: the unlocked read serves cached families, and the second read
        // under the lock stops two threads building the same family. If createFamily throws,
        // nothing is cached and null is returned, so the next call tries again.
        CellType family = (CellType) this.familyCache.get_Item(familyName);
        if (family == null) {
            synchronized (this.lock) { // avoid creating same family in parallel
                family = (CellType) this.familyCache.get_Item(familyName);
                if (family == null) {
                    try {
                        family = this.createFamily(familyName);
                        this.familyCache.set_Item(familyName, family);
                    } catch (RuntimeException ex) {
                    }
                }
            }
        }

        return family;
    }

    /**
     * Every indexed face whose family name matches is loaded with its own CrossPaintContext and
     * kept only if the loaded face confirms the family. A family with no faces is still returned.
     * A load failure propagates and aborts the whole family.
     */
    private CellType createFamily(String familyName) {
        CellType family = new CellType(familyName);
        Iterator iterator = this.faceMap.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                FontFaceEntry face = (FontFaceEntry) iterator.next();
                if (!ArcTo.namesMatch(familyName, face.getFamilyName())) {
                    continue;
                }

                CrossPaintContext faceLoader = new CrossPaintContext();
                GlyphMetrics2 loadedFace = faceLoader.loadFace(face.getSource(), face.getFaceName());
                if (loadedFace.belongsToFamily(familyName)) {
                    family.addFace(loadedFace);
                }
            }
        } finally {
            // Disposes the iterator when the collection hands out a Disposable one, even if
            // loading failed.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return family;
    }
}
