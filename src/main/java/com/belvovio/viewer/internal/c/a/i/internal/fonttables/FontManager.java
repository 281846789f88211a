/*
 * Indexes the faces of a set of font sources by face name and resolves family names to FontFamily
 * objects. The constructor reads every source once into faces. getFamily then builds families on
 * demand from those entries and keeps them in familyCache, and updateFromSource trims that cache
 * when new faces arrive. findFace adds a second attempt through a fixed substitute list or the
 * system's name for the family. findDefaultFace and findAnyFace serve as last-resort lookups.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.ext.lib.graphics.internal.drawing.SystemFontFamily;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.graphics.internal.fonts2.FamilyMatcher;
import com.belvovio.viewer.internal.ext.lib.graphics.internal.fonts2.FontFilterFactory;
import com.belvovio.viewer.internal.ext.lib.graphics.internal.fonts2.FontUtil;
import com.belvovio.viewer.internal.ext.lib.graphics.internal.resources2.ConnectorShape;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

import java.util.HashSet;
import java.util.Iterator;

public class FontManager implements Disposable {

    /**
     * Guards loading in getFamily only; the other methods read and write faces and familyCache
     * without it.
     */
    private final Object familyLock = new Object();
    /**
     * Maps face name to entry. It is built once in the constructor and extended by
     * updateFromSource.
     */
    private final Dictionary2<String, FaceEntry> faces;
    /**
     * Maps each family name, as requested, to its loaded FontFamily; getFamily fills it lazily.
     */
    private final FontFilter familyCache = FontFilterFactory.create();

    public static final String DEFAULT_FAMILY = "Times New Roman";

    /**
     * Position in this list selects the substitute in findFace: Helvetica 0, Khmer 1, Lao 2,
     * Meiryo 3, Segoe 4.
     */
    private static final StringIndex SUBSTITUTE_FAMILIES = new StringIndex(
            "Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

    public FontManager(FontSource[] fontSources) {
        this.faces = buildFaceCache(fontSources);
    }

    /**
     * The first face seen under a name is kept unless a later one is preferred and replaces it;
     * with two preferred faces, the last one stays. A source whose reading throws a
     * RuntimeException adds nothing, and the other sources still load.
     */
    private static Dictionary2<String, FaceEntry> buildFaceCache(FontSource[] sources) {
        Dictionary2<String, FaceEntry> result = new Dictionary2<String, FaceEntry>(ConnectorShape.defaultComparer());
        FontSourceReader reader = new FontSourceReader();
        for (FontSource source : sources) {
            try {
                FaceEntry[] readFaces = reader.readFaces(source);
                if (readFaces != null) {
                    for (FaceEntry face : readFaces) {
                        FaceEntry[] existing = new FaceEntry[1];
                        result.tryGetValue(face.getFaceName(), existing);
                        if (existing[0] == null || face.isPreferred()) {
                            result.set_Item(face.getFaceName(), face);
                        }
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
        return result;
    }

    // Adds the faces of a new source and drops cached families they may affect.
    void updateFromSource(FontSource source) {
        HashSet<String> affectedFamilies = new HashSet<String>();
        HashSet<String> familiesToRemove = new HashSet<String>();
        FontSourceReader reader = new FontSourceReader();
        // A RuntimeException ends the update silently. Faces stored before it stay, and cached
        // families are dropped only if the removal loop was reached.
        try {
            FaceEntry[] readFaces = reader.readFaces(source);
            if (readFaces != null) {
                for (FaceEntry face : readFaces) {
                    FaceEntry[] existing = new FaceEntry[1];
                    this.faces.tryGetValue(face.getFaceName(), existing);
                    if (existing[0] == null || face.isPreferred()) {
                        this.faces.set_Item(face.getFaceName(), face);
                        affectedFamilies.add(face.getFamilyName());
                    }
                }
            }
            // Entries are only marked while the cache is iterated and are removed afterwards, so
            // the cache is not changed mid-iteration.
            Iterator cacheIt = this.familyCache.iterator();
            while (cacheIt.hasNext()) {
                AttributeEntry entry = (AttributeEntry) cacheIt.next();
                // A key equal to an affected family, ignoring case, is marked. Otherwise an entry
                // whose family has faces is marked when its key equals one of its first face's
                // names.
                for (String family : affectedFamilies) {
                    String key = (String) entry.getKey();
                    if (StringHelper.equalsIgnoreCase(key, family)) {
                        familiesToRemove.add(family);
                        continue;
                    }
                    FontFamily value = (FontFamily) entry.getValue();
                    if (value.getFaceCount() == 0) {
                        continue;
                    }
                    FontFace firstFace = value.findFace(0, false);
                    if (firstFace == null) {
                        continue;
                    }
                    for (String name : firstFace.getNames()) {
                        if (StringHelper.equalsIgnoreCase(key, name)) {
                            familiesToRemove.add(name);
                        }
                    }
                }
            }
            // Dropped families are rebuilt from the updated faces on their next getFamily call.
            for (String family : familiesToRemove) {
                this.familyCache.removeKey(family);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Tries the requested family first. Only when that yields no face does it pick a substitute
     * name and try once more, so a second miss returns null. For example, a missing "Lao" is
     * retried as "Lao UI".
     */
    public final FontFace findFace(String familyName, int faceIndex) {
        FontFace face = findFaceInFamily(familyName, faceIndex);
        if (face == null) {
            String substituteName;
            int substituteIdx = SUBSTITUTE_FAMILIES.indexOf(familyName);
            switch (substituteIdx) {
                case 0:
                    substituteName = "Arial";
                    break;
                case 1:
                    substituteName = "Khmer UI";
                    break;
                case 2:
                    substituteName = "Lao UI";
                    break;
                case 3:
                    substituteName = "Meiryo UI";
                    break;
                case 4:
                    substituteName = "Segoe UI";
                    break;
                // Any name outside the list is resolved through SystemFontFamily. If that throws,
                // the name is null and no second attempt is made.
                default: {
                    String[] resolved = new String[1];
                    readFamilyName(familyName, resolved);
                    substituteName = resolved[0];
                    break;
                }
            }
            if (FontUtil.isNotEmpty(substituteName)) {
                face = findFaceInFamily(substituteName, faceIndex);
            }
        }
        return face;
    }

    /**
     * Reports through outName[0] instead of a return value; a RuntimeException leaves it null.
     */
    private static void readFamilyName(String familyName, String[] outName) {
        try {
            SystemFontFamily fontFamily = new SystemFontFamily(familyName);
            outName[0] = fontFamily.getName();
        } catch (RuntimeException ignored) {
            outName[0] = null;
        }
    }

    /**
     * Uses DEFAULT_FAMILY through the same cache and loading path as any other family.
     */
    public final FontFace findDefaultFace(int faceIndex) {
        return findFaceInFamily(DEFAULT_FAMILY, faceIndex);
    }

    /**
     * Walks faces in the dictionary's order and returns face 0 of the first entry whose family
     * yields one; an empty dictionary gives null.
     */
    public final FontFace findAnyFace() {
        Iterator it = this.faces.getValues().iterator();
        try {
            while (it.hasNext()) {
                FaceEntry entry = (FaceEntry) it.next();
                FontFace face = findFaceInFamily(entry.getFamilyName(), 0);
                if (face != null) {
                    return face;
                }
            }
            return null;
        } finally {
            // Disposes the iterator when it is Disposable, on both the return path and the
            // exception path.
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    private FontFace findFaceInFamily(String familyName, int faceIndex) {
        FontFamily family = getFamily(familyName);
        return family == null ? null : family.findFace(faceIndex, false);
    }

    /**
     * Checks the cache without the lock, then rechecks under familyLock, so concurrent callers
     * missing the same name load it once. A load that throws caches nothing and returns null, so
     * the next call tries again.
     */
    public FontFamily getFamily(String familyName) {
        FontFamily family = (FontFamily) this.familyCache.getItem(familyName);
        if (family == null) {
            synchronized (this.familyLock) {
                family = (FontFamily) this.familyCache.getItem(familyName);
                if (family == null) {
                    try {
                        family = loadFamily(familyName);
                        this.familyCache.setItem(familyName, family);
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return family;
    }

    /**
     * Keeps an entry only when FamilyMatcher accepts its family name and the face read from its
     * source also reports the requested name through hasName. With no match, the family comes back
     * empty and is cached that way.
     */
    private FontFamily loadFamily(String familyName) {
        FontFamily family = new FontFamily(familyName);
        Iterator it = this.faces.getValues().iterator();
        try {
            while (it.hasNext()) {
                FaceEntry entry = (FaceEntry) it.next();
                if (!FamilyMatcher.matches(familyName, entry.getFamilyName())) {
                    continue;
                }
                FontSourceReader reader = new FontSourceReader();
                FontFace face = reader.readFace(entry.getSource(), entry.getFaceName());
                if (face.hasName(familyName)) {
                    family.addFace(face);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return family;
    }

    /**
     * Returns the dictionary itself, so changes made through it affect later lookups.
     */
    public Dictionary2<String, FaceEntry> getFaces() {
        return this.faces;
    }

    @Override
    public void dispose() {
        // Afterwards faces is empty, so families loaded later have no faces until updateFromSource
        // adds some.
        this.familyCache.clear();
        this.faces.clear();
    }
}
