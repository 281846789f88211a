/*
 * Wraps a page resource dictionary and hands out the resource names that content refers to. The
 * colour space, pattern, shading, font and ProcSet getters return null when their entry is absent,
 * but the XObject dictionary is created on first request. getFont and getOrAddXObject first search
 * the existing entries for an indirect reference with the same object id. Only when none matches
 * do they generate a fresh name and store the object under it. Optional content groups from the
 * Properties entry are read once and cached, and standard fonts fetched by index are cached by
 * name in fontCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content2;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.images.PdfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.IPdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent.OptionalContentGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent.OptionalContentGroupReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class PageResources extends PdfDictionary implements PdfResources {
    /**
     * Maps a standard font name to the resource name string already assigned to it, so repeated
     * getFontByIndex calls skip the search.
     */
    private final LookupDictionary<String, String> fontCache;
    /**
     * Volatile so that a thread that sees it true also sees the properties map written before it
     * was set.
     */
    private volatile boolean resourcesLoaded = false;
    private final Object lock = new Object();
    /**
     * Stays null until getProperties runs, and remains null if the dictionary has no Properties
     * entry.
     */
    private LookupDictionary<String, OptionalContentGroup> properties = null;

    public PageResources(EngineObjectStore store) {
        super(store);
        fontCache = new LookupDictionary<>();
        // Adds a ProcSet array holding the single name PDF, stored as an indirect object, only
        // when the entry is not already present.
        if (!containsKey("ProcSet")) {
            PdfArray procSet = PdfObjectFactory.createArray((EngineObjectStore) this);
            procSet.add(PdfObjectFactory.createName("PDF"));
            put("ProcSet", PdfObjectFactory.createIndirect(this, getDocument().getObjectStore(), 0, procSet));
        }
    }

    /**
     * Wraps an existing dictionary without adding a ProcSet entry.
     */
    public PageResources(IPdfDictionary value) {
        super(value);
        fontCache = new LookupDictionary<>();
    }

    @Override
    public IPdfDictionary getDefaultColor() {
        if (containsKey("")) {
            return get("").asDictionary();
        }

        return null;
    }

    @Override
    public IPdfDictionary getColorSpaces() {
        if (containsKey("ColorSpace")) {
            return get("ColorSpace").asDictionary();
        }

        return null;
    }

    @Override
    public IPdfDictionary getPatterns() {
        if (containsKey("Pattern")) {
            return get("Pattern").asDictionary();
        }

        return null;
    }

    @Override
    public IPdfDictionary getShadings() {
        if (containsKey("Shading")) {
            return get("Shading").asDictionary();
        }

        return null;
    }

    @Override
    public IPdfDictionary getXObjects() {
        // Unlike the other getters, this one never returns null: a missing XObject entry is
        // replaced by a new empty dictionary before the lookup.
        if (!containsKey("XObject")) {
            put("XObject", PdfObjectFactory.createDictionary((EngineObjectStore) this));
        }

        return get("XObject").asDictionary();
    }

    @Override
    public IPdfDictionary getFonts() {
        if (containsKey("Font")) {
            return get("Font").asDictionary();
        }

        return null;
    }

    @Override
    public PdfArray hasTrailer() {
        if (containsKey("ProcSet")) {
            return get("ProcSet").asArray();
        }

        return null;
    }

    @Override
    public LookupDictionary<String, OptionalContentGroup> getProperties() {
        // The flag is checked outside the lock so that later calls return the cached map without
        // synchronizing.
        if (!resourcesLoaded) {
            synchronized (lock) {
                if (containsKey("Properties")) {
                    IPdfDictionary propertiesDict = get("Properties").asDictionary();
                    if (propertiesDict != null) {
                        properties = new LookupDictionary<>(propertiesDict.getEntries().size());
                        // Entries whose value is not a dictionary are left out of the map.
                        for (String key : propertiesDict.getEntries()) {
                            IPdfDictionary dict = propertiesDict.getItem(key).asDictionary();
                            if (dict != null) {
                                OptionalContentGroup group = TypeHelper.tryCast(OptionalContentGroupReader.read(dict), OptionalContentGroup.class);
                                properties.setValue(key, group);
                            }
                        }
                    }
                }

                // Set even when no Properties entry exists, so the lookup is attempted once and
                // later calls return null.
                resourcesLoaded = true;
            }
        }

        return properties;
    }

    @Override
    public boolean findFontName(FontFaceInfo font, PdfName[] name) {
        // The answer is returned through name[0], which is reset first so that a miss leaves it
        // null.
        name[0] = null;
        if (getFonts() == null) {
            return false;
        }

        // Only indirect entries are compared, so a font stored directly in the dictionary is never
        // matched. Matching is by object id alone: an entry pointing at object 12 matches any font
        // whose getId() is 12.
        for (String key : getFonts().getEntries()) {
            PdfReference value = getFonts().get(key).asIndirect();
            if (value != null) {
                if (value.getId() == font.getId()) {
                    name[0] = PdfObjectFactory.createName(key);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean findImageName(PdfImage image, PdfName[] name) {
        return findXObjectName((PdfObject) image, name);
    }

    /**
     * Runs the same search as findFontName, but over the XObject dictionary and against the id of
     * the image's owner object.
     */
    private boolean findXObjectName(PdfObject image, PdfName[] name) {
        name[0] = null;
        if (getXObjects() == null) {
            return false;
        }

        for (String key : getXObjects().getEntries()) {
            PdfReference value = getXObjects().get(key).asIndirect();
            if (value != null) {
                if (value.getId() == image.getOwner().getId()) {
                    name[0] = PdfObjectFactory.createName(key);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public PdfName getFont(FontFaceInfo font) {
        PdfName[] name = new PdfName[]{null};
        boolean exists = findFontName(font, name);
        if (exists) {
            return name[0];
        }

        if (getFonts() == null) {
            put("Font", PdfObjectFactory.createDictionary((EngineObjectStore) this));
        }

        name[0] = createFontDictionary(font);
        if (getFonts() != null) {
            // A font that belongs to this document is stored as is; a font from another document
            // is first copied through this document's resource copier.
            if (font.getDocument() == TypeHelper.tryCast(this, EngineObjectStore.class).getDocument()) {
                getFonts().setItem(name[0], font);
            } else {
                getFonts().setItem(name[0], TypeHelper.tryCast(this, EngineObjectStore.class).getDocument().getResourceContext().getCopier().copy(font, true));
            }
        }

        return name[0];
    }

    @Override
    public PdfName getFontByIndex(int fontIndex) {
        PdfName name;
        // Example: the first call with index 3 resolves that index to a font name, finds or adds
        // the font through getFont, and caches the returned resource name as a string under that
        // font name. A later call with index 3 rebuilds a PdfName from that string without
        // searching the Font dictionary.
        String fontName = StandardFonts.lookupFontName(fontIndex);
        if (!fontCache.containsKey(fontName)) {
            final FontFaceInfo font = getDocument().getFontCollection().getFontAt(fontIndex);
            final PdfName pdfName = getFont(font);
            name = pdfName;
            fontCache.addItem(fontName, name.toString());
        } else {
            name = PdfObjectFactory.createName(fontCache.getValue(fontName));
        }

        return name;
    }

    @Override
    public PdfName getOrAddImage(PdfImage image) {
        return getOrAddXObject((PdfObject) image);
    }

    /**
     * Stores the owner of xobj, not xobj itself, under a generated name, which matches how
     * findXObjectName compares owner ids.
     */
    public PdfName getOrAddXObject(PdfObject xobj) {
        PdfName[] name = new PdfName[]{null};
        boolean exists = findXObjectName(xobj, name);
        if (exists) {
            return name[0];
        }

        if (getXObjects() == null) {
            put("XObject", PdfObjectFactory.createDictionary((EngineObjectStore) this));
        }

        name[0] = createXObjectEntry();
        if (getXObjects() != null) {
            getXObjects().setItem(name[0], xobj.getOwner());
        }

        return name[0];
    }

    private PdfName createFontDictionary(FontFaceInfo font) {
        String fontSuffix;
        // Every branch picks the same suffix, so the font type does not change the generated name.
        if (font instanceof Type0Font || font instanceof CidFont) {
            fontSuffix = "";
        } else if (font instanceof TrueTypeFont) {
            fontSuffix = "";
        } else {
            fontSuffix = "";
        }

        return PdfObjectFactory.createResourceName(getFonts(), fontSuffix);
    }

    private PdfName createXObjectEntry() {
        return PdfObjectFactory.createResourceName(getXObjects(), "");
    }
}
