/*
 * Collects the PDF resources one page's content uses (fonts, patterns, extended graphics states
 * and image XObjects) in per-type dictionaries, and reuses existing entries where it can. Fonts
 * are reused by a key built from the request, and patterns through a brush cache for brushes it
 * supports. XObjects are first looked up in the document-wide PageResources that
 * getSharedResources returns, so pages share one image object. Output comes from two calls:
 * writeResourceDictionaries emits name-to-reference sub-dictionaries, and writeResourceObjects
 * writes each resource's own body.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.A.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Page resources holder.
 */
public class PageResources {
    /**
     * Passed to every resource this class creates, and the source of the document-wide shared
     * resources used by getXObject.
     */
    private final PdfContext document;
    /**
     * Keyed by the string from buildFontKey, so requests that produce the same key share one
     * PdfFont.
     */
    private final com.belvovio.viewer.internal.collections7.Dictionary<String, com.belvovio.viewer.internal.pdf.font2.PdfFont> fonts = new com.belvovio.viewer.internal.core.lib.system.engine.helpers.OrderedDictionary<String, com.belvovio.viewer.internal.pdf.font2.PdfFont>();
    /**
     * Keyed by each pattern's own name, not by brush; brush lookup goes through patternCache.
     */
    private final com.belvovio.viewer.internal.collections7.Dictionary<String, com.belvovio.viewer.internal.c.a.t.b.pattern.PdfPattern> patterns = new com.belvovio.viewer.internal.core.lib.system.engine.helpers.OrderedDictionary<String, com.belvovio.viewer.internal.c.a.t.b.pattern.PdfPattern>();
    private final com.belvovio.viewer.internal.collections7.Dictionary<String, com.belvovio.viewer.internal.c.a.t.b.pattern.PdfExtGState> extGStates = new com.belvovio.viewer.internal.core.lib.system.engine.helpers.OrderedDictionary<String, com.belvovio.viewer.internal.c.a.t.b.pattern.PdfExtGState>();
    /**
     * Keyed by the integer from ImageTransform.computeKeyWithOptions, so the same image data with
     * the same transform and resizing mode maps to one entry.
     */
    private final com.belvovio.viewer.internal.collections7.Dictionary<Integer, com.belvovio.viewer.internal.pdf.image.xobject.PdfXObject> xObjects = new com.belvovio.viewer.internal.collections7.Dictionary<Integer, com.belvovio.viewer.internal.pdf.image.xobject.PdfXObject>();
    /**
     * Maps brushes to patterns already created through this instance, consulted only for brushes
     * PatternCache.isSupported accepts.
     */
    private final com.belvovio.viewer.internal.c.a.t.b.pattern.PatternCache patternCache = new com.belvovio.viewer.internal.c.a.t.b.pattern.PatternCache();
    /**
     * Static table from type code (1 Font, 2 Pattern, 3 ExtGState, 4 XObject) to the dictionary
     * name and its abbreviation, shared by all instances.
     */
    private static final Map<Integer, StringPair> resourceTypes = new HashMap<Integer, StringPair>();

    static {
        resourceTypes.put(1, new StringPair("Font", "F"));
        resourceTypes.put(2, new StringPair("Pattern", "P"));
        resourceTypes.put(3, new StringPair("ExtGState", "GS"));
        resourceTypes.put(4, new StringPair("XObject", "X"));
    }

    /**
     * Creates new instance of {@link PageResources}.
     * @param document - Document.
     */
    public PageResources(PdfContext document) {
        this.document = document;
    }

    /**
     * Uses the same codes as resourceTypes; any code other than 1 to 4 throws
     * InvalidOperationException2.
     */
    public int getResourceCount(int resource) {
        switch (resource) {
            case 1:
                return fonts.size();
            case 2:
                return patterns.size();
            case 3:
                return extGStates.size();
            case 4:
                return xObjects.size();
        }
        throw new InvalidOperationException2("Unknown resource type.");
    }

    /**
     * Picks pdfFontType from the font info. OpenType with a Jstf table gives 0, OpenType without
     * one gives 1, other fonts give 2 when vertical and 3 otherwise, so isVertical only matters
     * for non-OpenType fonts. charSet is not part of the key, so a later request that differs only
     * in charSet gets the font created first.
     */
    public com.belvovio.viewer.internal.pdf.font2.PdfFont getFont(com.belvovio.viewer.internal.paint4.FontRequest request, boolean isVertical, int charSet) {
        int pdfFontType;
        if (request.getFontInfo().isOpenType()) {
            if (request.getFontInfo().hasJstfTable()) {
                pdfFontType = 0;
            } else {
                pdfFontType = 1;
            }
        } else {
            if (isVertical)
                pdfFontType = 2;
            else
                pdfFontType = 3;
        }

        String fontKey = buildFontKey(request, request.getStyle(), pdfFontType);

        // A one-element array acts as the out parameter for tryGetValue.
        com.belvovio.viewer.internal.pdf.font2.PdfFont[] fontAux = new com.belvovio.viewer.internal.pdf.font2.PdfFont[] {null};
        boolean found = fonts.tryGetValue(fontKey, fontAux);
        com.belvovio.viewer.internal.pdf.font2.PdfFont font = fontAux[0];

        // A newly created font is stored under its key, so the next matching request reuses it.
        if (!found) {
            font = com.belvovio.viewer.internal.pdf.font2.PdfFont.create(document, request.getStyle(), request.getFontInfo(), pdfFontType, charSet);
            fonts.set_Item(fontKey, font);
        }

        return font;
    }

    /**
     * Concatenates family name, face name and source id with no separator, then style and type
     * with dashes. For example, family "Arial", face "Bold", source id 7, style 1 and type 3 give
     * "ArialBold7-1-3". A null or empty family or face name is left out.
     */
    private static String buildFontKey(com.belvovio.viewer.internal.paint4.FontRequest request, int style, int pdfFontType) {
        StringBuilder builder = new StringBuilder();
        if (!Strings.isNullOrEmpty(request.getFontInfo().getFamilyName()))
            builder.append(request.getFontInfo().getFamilyName());

        if (!Strings.isNullOrEmpty(request.getFontInfo().getFaceName()))
            builder.append(request.getFontInfo().getFaceName());

        builder.append(request.getFontInfo().getSource().getId());

        builder.append("-").append(style);
        builder.append("-").append(pdfFontType);
        return builder.toString();
    }

    /**
     * For unsupported brushes every call creates and registers a new pattern. On a cache hit it
     * returns early and leaves patterns unchanged, because the cached pattern was added there when
     * it was first created.
     */
    public com.belvovio.viewer.internal.c.a.t.b.pattern.PdfPattern getPattern(com.belvovio.viewer.internal.paint4.Brush brush) {
        boolean useCache = com.belvovio.viewer.internal.c.a.t.b.pattern.PatternCache.isSupported(brush);
        if (useCache && patternCache.containsKey(brush))
            return patternCache.find(brush);

        com.belvovio.viewer.internal.c.a.t.b.pattern.PdfPattern pattern = com.belvovio.viewer.internal.c.a.t.b.pattern.PdfPattern.createBrush(brush, document);
        patterns.set_Item(pattern.getName(), pattern);
        if (useCache)
            patternCache.store(brush, pattern);

        return pattern;
    }

    /**
     * Always creates and registers a new state, with no reuse of earlier ones.
     */
    public com.belvovio.viewer.internal.c.a.t.b.pattern.PdfExtGState createExtGState() {
        com.belvovio.viewer.internal.c.a.t.b.pattern.PdfExtGState extGState = new com.belvovio.viewer.internal.c.a.t.b.pattern.PdfExtGState(document);
        extGStates.set_Item(extGState.getName(), extGState);
        return extGState;
    }

    /**
     * The key combines the data bytes with the transform and resizing mode, so one image drawn
     * with different options yields separate XObjects.
     */
    public com.belvovio.viewer.internal.pdf.image.xobject.PdfXObject getXObject(byte[] data, com.belvovio.viewer.internal.c.a.t.b.codec2.ImageTransform transform, com.belvovio.viewer.internal.c.a.t.b.codec2.ResizingMode resizingMode) {
        int key = com.belvovio.viewer.internal.c.a.t.b.codec2.ImageTransform.computeKeyWithOptions(data, transform, resizingMode);

        // XObjects are shared across the document, so look them up in the document-wide resources first.
        com.belvovio.viewer.internal.pdf.image.xobject.PdfXObject[] xObjectAux = new com.belvovio.viewer.internal.pdf.image.xobject.PdfXObject[] {null};
        boolean found = document.getSharedResources().xObjects.tryGetValue(key, xObjectAux);
        com.belvovio.viewer.internal.pdf.image.xobject.PdfXObject xObject = xObjectAux[0];

        if (!found) {
            xObject = new com.belvovio.viewer.internal.pdf.image.xobject.PdfXObject(document, data, transform, resizingMode);
            document.getSharedResources().xObjects.set_Item(key, xObject);
        }

        // Registered on this page even when it came from the shared table, so this page's XObject
        // dictionary lists a reference to it.
        xObjects.set_Item(key, xObject);
        return xObject;
    }

    /**
     * Writes resource dictionaries.
     *
     * @param w The {@link com.belvovio.viewer.internal.pdf.content2.PdfWriter} instance.
     */
    public void writeResourceDictionaries(PdfWriter w) {
        // Writes the sub-dictionaries in the fixed order Font, Pattern, ExtGState, XObject, and
        // each type with no entries is omitted.
        writeResourceDictionary(1, w);
        writeResourceDictionary(2, w);
        writeResourceDictionary(3, w);
        writeResourceDictionary(4, w);
    }

    /**
     * Writes resource objects.
     *
     * @param w The {@link com.belvovio.viewer.internal.pdf.content2.PdfWriter} instance.
     */
    public void writeResourceObjects(PdfWriter w) {
        // Writes each resource's own object through PdfResource.write, type by type in the same
        // order as the dictionaries.
        writeEntries(fonts, w);
        writeEntries(patterns, w);
        writeEntries(extGStates, w);
        writeEntries(xObjects, w);
    }

    /**
     * Writes "/TypeName" followed by a dictionary that maps "/" plus each resource name to its
     * reference. For example, two fonts produce "/Font" and then a dictionary with two entries. It
     * returns early so that no empty dictionary is written.
     */
    private void writeResourceDictionary(int resourceType, PdfWriter w) {
        List<PdfResource> entries = getEntries(resourceType);
        if (entries.size() == 0)
            return;

        w.writeFormatted("/{0}", getTypeName(resourceType));
        w.beginDictionary();
        for (PdfResource resource : entries)
        {
            w.writeKeyValue(Strings.format("/{0}", new Object[]{resource.getName()}), resource.getReference());
        }
        w.endDictionary();
    }

    private static <K, V extends PdfResource> void writeEntries(com.belvovio.viewer.internal.collections7.Dictionary<K, V> entries, PdfWriter w) {
        if (entries.size() == 0)
            return;

        // The raw Iterator needs the cast to PdfResource, which holds because V extends
        // PdfResource.
        Iterator iterator = entries.getValues().iterator();
        while (iterator.hasNext()) {
            ((PdfResource)iterator.next()).write(w);
        }
    }

    public static String getTypeName(int resourceType) {
        // A code outside 1 to 4 makes get return null, so reading first throws
        // NullPointerException.
        return resourceTypes.get(resourceType).first;
    }

    /**
     * Looks up the short prefix for a type code from resourceTypes, with the same null behaviour
     * for unknown codes as getTypeName.
     */
    public static String getTypeAbbreviation(int resourceType) {
        return resourceTypes.get(resourceType).second;
    }

    /**
     * Copies the dictionary's values into a new list in the order getValues yields them, so
     * callers can iterate without touching the dictionary.
     */
    private <TKey, TValue extends PdfResource> List<PdfResource> toList(com.belvovio.viewer.internal.collections7.Dictionary<TKey, TValue> resources) {
        List<PdfResource> entries = new LinkedList<PdfResource>();
        Iterator iterator = resources.getValues().iterator();
        while (iterator.hasNext()) {
            entries.add((PdfResource) iterator.next());
        }

        return entries;
    }

    /**
     * Uses the same code mapping as getResourceCount, and an unknown code throws instead of
     * returning an empty list.
     */
    private List<PdfResource> getEntries(int resourceType) {
        switch (resourceType) {
            case 1:
                return toList(fonts);
            case 2:
                return toList(patterns);
            case 3:
                return toList(extGStates);
            case 4:
                return toList(xObjects);
        }
        throw new InvalidOperationException2("Unknown resource type.");
    }

}
