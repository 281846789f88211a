/*
 * Keeps the fonts of one PDF resource dictionary in two views: a positional list addressed from 1,
 * and a map from resource name to font. Building the collection from resources runs setResources,
 * which makes sure a Font dictionary exists and fills both views through loadFonts. Building it
 * from a document alone disables it: name lookups then yield null or false and name-based changes
 * do nothing, though addFont still appends. contains reloads when the dictionary holds a name the
 * map lacks, and getFont goes through contains. Indexed access and iteration both pass positions
 * to the document's limit checks.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.structure.EvaluationException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FontCollection2 implements Iterable<Font2> {
    /**
     * Set once by setResources, and used by addFontRegistered and removeFont.
     */
    private PdfResources resources;
    /**
     * The Font sub-dictionary of resources, not the resources dictionary itself; loadFonts,
     * contains and add read and write font entries here.
     */
    private PdfDictionary2 resourceDict;
    /**
     * Fonts in insertion order; public indexes are 1-based, so list slot i is index i+1.
     */
    private GenericList<Font2> fonts;
    private final Object syncRoot;
    private LookupDictionary<String, Font2> fontsByName;
    /**
     * False for a collection built from a document alone; it gates every name-based operation.
     */
    private boolean enabled;
    /**
     * Set by the first setResources or disable call, after which both calls return at once.
     */
    private boolean initialized;
    /**
     * Document passed to the limit checks in getFontAt and in the iterator.
     */
    private PdfDocument2 fontCounter;

    public int size() {
        return fonts.size();
    }

    PdfResources getResources() {
        return resources;
    }

    PdfDictionary2 getResourceDict() {
        return resourceDict;
    }

    { resources = null;
        resourceDict = null;
        fonts = new GenericList<Font2>();
        syncRoot = new Object();
        fontsByName = new LookupDictionary<String, Font2>();
        enabled = false;
        initialized = false;}

    /**
     * disable runs first, so initialized is already true and any later setResources call has no
     * effect; this collection stays disabled.
     */
    FontCollection2(PdfDocument2 fontCounter) {
        disable();
        this.fontCounter = fontCounter;
    }

    FontCollection2(PdfResources resources) {
        setResources(resources);
        fontCounter = (PdfDocument)resources.getDocument().getPdfDocument();
    }

    /**
     * The name map is rebuilt here. Fonts already mapped under their name are kept, and only newly
     * found fonts are appended to the positional list.
     */
    private void loadFonts() {
        // Names still present in the dictionary keep their existing Font2. Names gone from the
        // dictionary are dropped from the map here, but their fonts stay in the list.
        Map<String, Font2> previous = new HashMap<String, Font2>();
        for (final String fontEntry : getResources().getFontDictionary().getEntries()) {
            Font2 known = fontsByName.getValue(fontEntry);
            if (known != null) previous.put(fontEntry, known);
        }
        fontsByName.clear();
        for (final String fontEntry : getResources().getFontDictionary().getEntries()) {
            Font2 known = previous.get(fontEntry);
            if (known != null) {
                fontsByName.setValue(fontEntry, known);
                continue;
            }
            PdfObject objFontValue = resourceDict.get(fontEntry);
            FontFaceInfo fontProgram;

            // Three cases. An indirect value already typed as Type0Font or TrueTypeFont is used as
            // is. Any other indirect value is converted by the factory. A direct value is first
            // wrapped as an indirect object in the document's object store.
            if (objFontValue.isIndirect())
                if (TypeHelper.isOfType(objFontValue, Type0Font.class) || TypeHelper.isOfType(objFontValue, TrueTypeFont.class))
                    fontProgram = TypeHelper.castTo(objFontValue, PdfFontBase.class);
                else
                    fontProgram = PdfObjectFactory.fromObject(objFontValue.asIndirect());
            else
                fontProgram = PdfObjectFactory.fromObject(
                        PdfObjectFactory.createIndirectObject(
                                getResourceDict(),
                                getResourceDict().getDocument().getObjectStore(),
                                0,
                                objFontValue
                        )
                );

            // Entries the factory cannot turn into a font program stay out of both views, so each
            // contains call for such a name runs loadFonts again.
            if (fontProgram == null) continue;
            Font2 font = new Font2(getResourceDict(), fontProgram);
            addFont(font);
            fontsByName.setValue(fontEntry, font);
        }
    }

    @Override
    public Iterator<Font2> iterator() {
        // Each call starts a new iterator over the current list, checked against the same
        // document.
        return new FontIterator(fonts, fontCounter);
    }

    /**
     * fontNewName is an out parameter whose first slot receives the resource name chosen by the
     * font cache. It is reset to null first and stays null when the collection is disabled. The
     * font is appended to the list in both cases, but mapped by name only when enabled.
     */
    public void addFontRegistered(Font2 font, String[] fontNewName) {
        fontNewName[0] = null;

        if (enabled) {
            Type0Font regularFont = FontCache.forResources(getResourceDict())
                    .getOrCreateFont(resources, font.getProgram(), font.isItalic(), font.isBold(), fontNewName);
            // The cache may return a font whose italic flag differs from the incoming font's; it
            // is overwritten to match before binding.
            if (font.isItalic() != regularFont.isItalic())
                regularFont.setItalic(font.isItalic());
            font.bindFont(resources, regularFont);
            fontsByName.setValue(fontNewName[0], font);
        }

        addFont(font);
    }

    public void addFont(Font2 font) {
        fonts.addItem(font);
    }

    /**
     * index is 1-based like getFontAt, so removeFontAt(1) removes the first font; the name map and
     * font dictionary are left untouched.
     */
    void removeFontAt(int index) {
        fonts.removeAt(index - 1);
    }

    void removeFont(String key) {
        if (!enabled) return;

        // getFont throws ArgumentException3 for a name it does not know, so an unknown key is not
        // ignored quietly.
        Font2 font = getFont(key);
        if (font == null) return;

        fontsByName.removeItemByKey(key);
        resources.getFontDictionary().remove(key);
        
        // Fonts without an indirect reference leave the name map and dictionary only; they remain
        // in the positional list.
        if (font.getIndirect() == null) return;

        // Matches by object number rather than by identity, and removes only the first match.
        for (int i = 0; i < fonts.size(); i++)
            if (fonts.get_Item(i).getIndirect() != null &&
                    fonts.get_Item(i).getIndirect().getObjectNumber() == font.getIndirect().getObjectNumber()) {
                fonts.removeAt(i);
                return;
            }
    }

    void setResources(PdfResources resources) {
        // Runs at most once; whichever of setResources or disable is called first fixes the
        // collection's mode.
        if (initialized) return;

        // An empty Font dictionary is created when absent, so resourceDict below is never null and
        // later puts have a target.
        if (resources.getFontDictionary() == null)
            resources.put("Font", PdfObjectFactory.createDictionaryFor((EngineObjectStore) resources));

        this.resources = resources;
        this.resourceDict = resources.getFontDictionary();
        this.enabled = true;
        this.loadFonts();
        this.initialized = true;
    }

    void disable() {
        if (initialized) return;

        this.enabled = false;
        this.initialized = true;
    }

    public Font2 getFontAt(int index) {
        // The document's limit check sees the index before the range check runs.
        PdfDocument.enforceLicenseLimit(fontCounter, index);
        // Valid indexes run from 1 to size(); with three fonts, getFontAt(3) returns list slot 2
        // and getFontAt(0) throws.
        if (index <= 0 || index > fonts.size())
            throw new EvaluationException("Invalid index: index should be in the range [1..n] where n equals to the fonts count.");
        return fonts.get_Item(index - 1);
    }

    public Font2 getFont(String name) {
        if (enabled) {
            // contains may reload from the dictionary first, so a name added to the dictionary
            // after construction is still found.
            if (contains(name)) {
                Font2 baseValue = fontsByName.getValue(name);
                return TypeHelper.castTo(baseValue, Font2.class);
            }

            // Unknown names throw rather than return null; only a disabled collection returns
            // null.
            throw new ArgumentException3("Invalid font name");
        }

        return null;
    }

    public boolean contains(String name) {
        if (enabled) {
            // A reload happens only when the map misses and the dictionary has the name, so
            // lookups of mapped names cost a single map read.
            if (fontsByName.getValue(name) == null && getResourceDict().containsKey(name))
                loadFonts(); // Load fonts dynamically

            return fontsByName.getValue(name) != null;
        }

        return false;
    }

    /**
     * Returns the field itself, so edits by callers change this collection's lookups.
     */
    public LookupDictionary<String, Font2> getFontsByName() {
        return fontsByName;
    }

    public void addFontData(String fontKey, PdfReference reference) {
        if (enabled) {
            FontFaceInfo fontProgram = PdfObjectFactory.fromObject(reference);
            Font2 font = new Font2(getResourceDict(), fontProgram);

            // An existing dictionary entry under fontKey is kept, yet the map and list still
            // receive the new font built from reference.
            if (!getResourceDict().containsKey(fontKey))
                getResourceDict().put(fontKey, reference);

            fontsByName.setValue(fontKey, font);
            addFont(font);
        }
    }

    public void add(String resName, String baseFontName) {
        if (enabled) {
            // Builds a minimal Type1 font dictionary. For add("F9", "Helvetica") it holds Type
            // /Font, Subtype /Type1, BaseFont /Helvetica and Name /F9, and is registered under F9
            // as a new indirect object.
            PdfDictionary2 fd = new PdfDictionary(TypeHelper.castTo(getResourceDict(), EngineObjectStore.class));
            fd.put("Type", new PdfName("Font"));
            fd.put("Subtype", new PdfName("Type1"));
            fd.put("BaseFont", new PdfName(baseFontName));
            fd.put("Name", new PdfName(resName));

            addFontData(resName, PdfObjectFactory.createIndirectObject(
                    getResourceDict(), getResourceDict().getDocument().getObjectStore(), 0, fd));
        }
    }

    /**
     * Takes the list enumerator's state through copyStateTo and ends early once the document's
     * limit check rejects the next position.
     */
    private static class FontIterator extends GenericList.Enumerator {
        private GenericList.Enumerator<Font2> baseIterator;
        private int position;
        private PdfDocument2 fontCounter;

        public FontIterator(GenericList<Font2> fonts, PdfDocument2 fontCounter) {
            super();
            position = 0;
            
            if (baseIterator == null)
                baseIterator = new GenericList.Enumerator<Font2>();

            fonts.iterator().copyStateTo(baseIterator);
            this.fontCounter = fontCounter;
        }

        @Override
        public boolean hasNext() {
            // The limit is checked for position + 1 before position advances, so position counts
            // the hasNext calls that passed.
            if (PdfDocument.isLimitExceeded(fontCounter, position + 1))
                return false;

            position++;
            return baseIterator.hasNext();
        }

        @Override
        public void reset() {
            baseIterator.reset();
            position = 0;
        }

        public Font2 nextFont() {
            // Checks the limit again at the current position before reading the next font.
            PdfDocument.enforceLicenseLimit(fontCounter, position);
            return TypeHelper.castTo(baseIterator.next(), Font2.class);
        }

        @Override
        public void dispose() {
            return;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextFont();
        }
    }
}
