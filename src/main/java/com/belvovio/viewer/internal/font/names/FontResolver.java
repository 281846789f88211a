/*
 * Resolves font families and faces from a fixed array of sources. The constructor runs FaceLoader
 * over each source and indexes the resulting records by family name. getFamily builds a
 * FontFamily2 for a requested name on first use, caches it under a lock and reuses it afterwards.
 * resolveFace asks that family for a face and, on a miss, retries once with a substitute name from
 * a fixed table or from a FontFamily lookup.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.render.engine.shared.common.collections.KeyValueStore;
import com.belvovio.viewer.internal.render.engine.shared.common.collections2.Operators;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.render.engine.shared.common.drawing.FontFamily;
import com.belvovio.viewer.internal.render.engine.shared.common.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringComparer;
import com.belvovio.viewer.internal.c.a.a.c.text2.Fonts;
import com.belvovio.viewer.internal.c.a.a.c.text2.IgnoreCase;
import com.belvovio.viewer.internal.c.a.a.c.text2.Strings;

import java.util.Iterator;

public class FontResolver {
    /**
     * Despite its name, it holds one FontFamily2 per requested name, filled by getFamily.
     */
    private final KeyValueStore faceCache;
    private final Object lock = new Object();
    private final Dictionary2 familyIndex;

    public FontResolver(FontSource2[] sources) {
        faceCache = Fonts.createWrappedSource();
        familyIndex = buildIndex(sources);
    }

    private static Dictionary2 buildIndex(FontSource2[] sources) {
        Dictionary2 index = new Dictionary2(StringComparer.getDefaultComparer());
        FaceLoader faceLoader = new FaceLoader();
        for (FontSource2 source : sources) {
            try {
                // A source that yields null is skipped. A RuntimeException from one source drops
                // that source's remaining records but keeps earlier sources' entries.
                FontRecord[] records = faceLoader.loadRecords(source);
                if (records == null) {
                    continue;
                }

                for (FontRecord rec : records) {
                    FontRecord[] old = new FontRecord[1];
                    index.tryGetValue(rec.getFamilyName(), old);
                    // A record is added when its family name is not yet indexed, or when it is
                    // usable; an unusable later record never goes in over an existing one.
                    if (old[0] == null || rec.getUsable())
                        index.add(rec.getFamilyName(), rec);
                }
            } catch (RuntimeException ignored) {

            }
        }

        return index;
    }

    /**
     * Positions 0 to 4 correspond to the switch cases in resolveFace, so the order of these names
     * and those cases must change together.
     */
    private static final StringIndex fallbackNames = new StringIndex("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

    /**
     * Resolve a font face by family name and style, falling back to a substitute family.
     */
    public final FontFace resolveFace(String familyName, int styleFlags) {
        FontFace face = findFaceInFamily(familyName, styleFlags);

        if (face == null) {
            String fallback = null;
            // Example: "Khmer" sits at index 1 and is retried as "Khmer UI". A name outside the
            // table goes to the default branch and is passed to tryResolveName, starting from a
            // null fallback.
            switch (fallbackNames.indexOf(familyName)) {
                case 0:
                    fallback = "Arial";
                    break;
                case 1:
                    fallback = "Khmer UI";
                    break;
                case 2:
                    fallback = "Lao UI";
                    break;
                case 3:
                    fallback = "Meiryo UI";
                    break;
                case 4:
                    fallback = "Segoe UI";
                    break;
                default: {
                    String[] resolved = new String[]{fallback};
                    tryResolveName(familyName, resolved);
                    fallback = resolved[0];
                    break;
                }
            }
            // A null or empty fallback means no second attempt, and the face stays null.
            if (Strings.isNotEmpty(fallback)) {
                face = findFaceInFamily(fallback, styleFlags);
            }
        }

        return face;
    }

    /**
     * Writes the family name read back from a new FontFamily into result[0], or null if that
     * throws a RuntimeException. resolveFace uses only result[0], not the return value.
     */
    private static boolean tryResolveName(String familyName, String[] result) {
        boolean success;
        try {
            result[0] = new FontFamily(familyName).getFamilyName();
            success = true;
        } catch (RuntimeException ex) {
            result[0] = null;
            success = false;
        }
        return success;
    }

    /**
     * Uses non-exact matching, so a face whose style bits are a subset of the request is accepted.
     */
    private FontFace findFaceInFamily(String familyName, int styleFlags) {
        FontFamily2 family = getFamily(familyName);
        return family == null ? null : family.findFace(styleFlags, false);
    }

    public FontFamily2 getFamily(String familyName) {
        // Fast path without the lock, then a re-check inside it. If buildFamily throws, nothing is
        // cached and null is returned, so a later call retries. A family with no faces is still
        // cached and returned.
        FontFamily2 cached = (FontFamily2) faceCache.lookup(familyName);
        if (cached == null) {
            synchronized (lock) {
                cached = (FontFamily2) faceCache.lookup(familyName);
                if (cached == null) {
                    try {
                        cached = buildFamily(familyName);

                        faceCache.set(familyName, cached);
                    } catch (RuntimeException ignored) {

                    }
                }
            }
        }
        return cached;
    }

    private FontFamily2 buildFamily(String familyName) {
        FontFamily2 family = new FontFamily2(familyName);

        Iterator iterator = familyIndex.getValues2().iterator();
        try {
            while (iterator.hasNext()) {
                FontRecord rec = (FontRecord) iterator.next();
                // The requested name is compared, ignoring case, with the record's source path.
                // The face is loaded under the record's family name and is kept only if
                // matchesName accepts the requested name.
                if (IgnoreCase.equalsIgnoreCase(familyName, rec.getSourcePath())) {
                    FaceLoader loader = new FaceLoader();
                    final FontFace face = loader.loadFace(rec.getSource(), rec.getFamilyName());
                    if (face.matchesName(familyName))
                        family.addFace(face);
                }
            }
        } finally {
            if (Operators.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return family;
    }
}
