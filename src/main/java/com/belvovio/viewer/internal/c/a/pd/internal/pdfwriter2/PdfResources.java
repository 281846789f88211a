/*
 * Gathers the fonts, patterns, graphics states and image XObjects that a page tree uses, then
 * writes them to PDF. Each kind has an integer code from 1 to 4. The static table maps that code
 * to a PDF category name and an abbreviation, and getResourceCollection maps it to this instance's
 * keyed collection. The lookup methods create an object the first time it is needed and reuse it
 * after that. Fonts are keyed by family, number and variant. Cacheable brushes go through a
 * BrushCache. Images are keyed by a hash of their bytes in a collection shared by the whole
 * document. writeResourceKinds emits the name-to-reference dictionaries, and writeResources then
 * writes every object that was collected.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.content.BrushCache;
import com.belvovio.viewer.internal.c.a.pd.internal.content.BrushPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.content.TransparencyState;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.image2.ImageObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.RectInset;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyedCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

import java.util.Iterator;

public class PdfResources {
    /**
     * The table is shared by all instances and maps 1 to Font, 2 to Pattern, 3 to ExtGState and 4
     * to XObject. getResourceCollection and writeResourceKinds use the same codes, so all three
     * must stay in step.
     */
    private static final StringDictionary resourceKinds = new StringDictionary();

    static {
        resourceKinds.set(1, new ResourceTypeInfo("Font", "F"));
        resourceKinds.set(2, new ResourceTypeInfo("Pattern", "P"));
        resourceKinds.set(3, new ResourceTypeInfo("ExtGState", "GS"));
        resourceKinds.set(4, new ResourceTypeInfo("XObject", "X"));
    }

    private final PdfContext document;
    private final KeyedCollection<Object> fonts = new KeyedCollection<Object>();
    private final KeyedCollection<Object> patterns = new KeyedCollection<Object>();
    private final KeyedCollection<Object> extGStates = new KeyedCollection<Object>();
    private final KeyedCollection<Object> xObjects = new KeyedCollection<Object>();
    private final BrushCache brushCache = new BrushCache();


    /**
     * Initializes a new instance of the {@link PdfResources} class.
     *
     * @param document The document.
     */
    public PdfResources(PdfContext document) {
        this.document = document;
    }

    /**
     * For example, buildCacheKey("Times", 1252, 2) builds "Times-1252-2", so fonts that differ in
     * any of the three parts are stored apart.
     */
    private static String buildCacheKey(String fontName, int codePage, int variant) {
        return StringHelper.format("{0}-{1}-{2}", fontName, codePage, variant);
    }

    /**
     * An empty collection writes nothing. Otherwise each stored object writes itself in full, in
     * the order getValues gives. The finally block disposes the iterator even if a write throws.
     */
    private static void writeEntries(KeyedCollection<Object> collection, PdfWriter writer) {
        if (collection.size() == 0)
            return;

        Iterator iterator = collection.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                ((PdfObject) iterator.next()).write(writer);
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public static String getResourceName(int kind) {
        return ((ResourceTypeInfo) resourceKinds.get_Item(kind)).name;
    }

    /**
     * Gets a string containing the resource type abbreviation.
     *
     * @param kind The kind of resource.
     * @return A string containing the resource type abbreviation.
     */
    public static String getResourceAbbreviation(int kind) {
        return ((ResourceTypeInfo) resourceKinds.get_Item(kind)).abbreviation;
    }

    public int getResourceCount(int kind) {
        return this.getResourceCollection(kind).size();
    }

    public FontBase findFont(String caption) {
        return this.fonts.containsKey(caption) ? (FontBase) this.fonts.get_Item(caption) : null;
    }

    /**
     * The variant depends on the font type. CFF fonts use 0 for italic and 1 otherwise, and ignore
     * the bold flag. Other fonts use 2 for bold and 3 otherwise, and ignore italic. For example, a
     * non-CFF bold "Times" with unicode 1252 gets the key "Times-1252-2". The first call creates
     * the font through FontBase.create and stores it, and later calls with the same key return
     * that same object.
     */
    public FontBase getFont(TrueTypeFont ttf, int unicode, boolean bold, int familyId) {
        int variant;
        if (ttf.isCff()) {
            variant = ttf.isItalic() ? 0 : 1;
        } else {
            variant = bold ? 2 : 3;
        }

        String key = buildCacheKey(ttf.getFamilyName(), unicode, variant);

        FontBase fontBase = this.fonts.containsKey(key) ? (FontBase) this.fonts.get_Item(key) : null;
        if (fontBase == null) {
            fontBase = FontBase.create(this.document, unicode, ttf, variant, familyId);
            fonts.addItem(key, fontBase);
        }

        return fontBase;
    }

    /**
     * A cacheable brush is looked up in brushCache, so the same brush gets the same pattern back.
     * A brush that is not cacheable gets a new pattern on every call. Patterns are stored under
     * their resource name with set_Item, so a pattern with a name already present replaces the
     * earlier entry.
     */
    public BrushPattern getBrushPattern(IBrush brush) {
        BrushPattern brushPattern;
        if (BrushCache.isCacheable(brush)) {
            if (!brushCache.contains(brush)) {
                brushPattern = BrushPattern.create(brush, this.document);
                patterns.set_Item(brushPattern.getResourceName(), brushPattern);
                brushCache.put(brush, brushPattern);
            } else {
                brushPattern = brushCache.get(brush);
            }
        } else {
            brushPattern = BrushPattern.create(brush, this.document);
            patterns.set_Item(brushPattern.getResourceName(), brushPattern);
        }

        return brushPattern;
    }

    /**
     * No reuse happens here. Every call creates and registers a new TransparencyState under its
     * own resource name.
     */
    public TransparencyState createExtGState() {
        TransparencyState transparencyState = new TransparencyState(this.document);
        extGStates.set_Item(transparencyState.getResourceName(), transparencyState);
        return transparencyState;
    }

    /**
     * Images are deduplicated on two levels. The document-wide xObjects collection keeps one
     * ImageObject per hash string, so identical bytes used from different resource sets share one
     * object. The local xObjects collection then registers that object so this resource dictionary
     * refers to it. When the key already exists locally, set_Item replaces the entry rather than
     * adding the key a second time.
     */
    public ImageObject getImage(byte[] imageData) {
        String imageKey = StringHelper.format("{0}", RectInset.hashOfBytes(imageData));

        ImageObject imageObject = this.document.getDocumentInfo().xObjects.containsKey(imageKey)
                ? (ImageObject) this.document.getDocumentInfo().xObjects.get_Item(imageKey)
                : null;

        if (imageObject == null) {
            imageObject = new ImageObject(this.document, imageData);
            this.document.getDocumentInfo().xObjects.addItem(imageKey, imageObject);
        }

        if (this.xObjects.containsKey(imageKey)) {
            xObjects.set_Item(imageKey, imageObject);
        } else {
            xObjects.addItem(imageKey, imageObject);
        }

        return imageObject;
    }

    /**
     * The order is always Font, Pattern, ExtGState, XObject. A kind with no entries adds nothing.
     */
    public void writeResourceKinds(PdfWriter writer) {
        this.writeKind(1, writer);
        this.writeKind(2, writer);
        this.writeKind(3, writer);
        this.writeKind(4, writer);
    }

    public void writeResources(PdfWriter writer) {
        writeEntries(this.fonts, writer);
        writeEntries(this.patterns, writer);
        writeEntries(this.extGStates, writer);
        writeEntries(this.xObjects, writer);
    }

    /**
     * For kind 1 with two fonts, this writes "/Font" followed by a dictionary of two entries. Each
     * entry maps the object's resource name, with a leading slash, to its reference. The iterator
     * is disposed in finally, as in writeEntries.
     */
    private void writeKind(int kind, PdfWriter writer) {
        KeyedCollection<Object> kc = this.getResourceCollection(kind);
        if (kc.size() == 0) {
            return;
        }

        writer.writeFormat("/{0}", getResourceName(kind));
        writer.beginDictionary();
        Iterator iterator = kc.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                PdfObject resource = (PdfObject) iterator.next();
                writer.writeNameValue(StringHelper.format("/{0}", resource.getResourceName()),
                        resource.getReference());
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endDictionary();
    }

    /**
     * getResourceCount also calls this, so any code outside 1 to 4 throws
     * InvalidOperationException2.
     */
    private KeyedCollection<Object> getResourceCollection(int kind) {
        switch (kind) {
            case 1:
                return this.fonts;
            case 2:
                return this.patterns;
            case 3:
                return this.extGStates;
            case 4:
                return this.xObjects;
            default:
                throw new InvalidOperationException2("Unknown resource type.");
        }
    }
}
