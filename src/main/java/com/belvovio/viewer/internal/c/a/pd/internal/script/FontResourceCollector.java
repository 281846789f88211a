/*
 * Gathers, for one font, the places where it is used, and later strips the font from them.
 * registerReference and registerName route each operator or resource name to one
 * UnusedObjectRemover per page or form object number, creating it on first use. removeUnusedFonts
 * runs every remover's deleteObjects. It then deletes the embedded font-file keys from the font's
 * descriptor dictionary and unregisters their indirect references from the font's object registry.
 * The collected flag is raised by a remover, and PageResourceWalker then skips this collector.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.operators.TextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

class FontResourceCollector {
    /**
     * Raised by UnusedObjectRemover.addObject when it receives a PdfAcroForm operator.
     */
    private boolean collected = false;

    public final boolean getCollected() {
        return collected;
    }

    public final void setCollected(boolean value) {
        collected = value;
    }

    private FontFaceInfo resource;
    /**
     * Keyed by the page or form object number passed in, with one remover for each.
     */
    private LookupDictionary<Integer, UnusedObjectRemover> entries;

    public FontResourceCollector(FontFaceInfo fontResource) {
        entries = new LookupDictionary<Integer, UnusedObjectRemover>();
        resource = fontResource;
    }

    public final void registerReference(int page, OperatorCollection writer, PageResources content, TextOperator oper) {
        if (!entries.containsKey(page)) {
            entries.setValue(page, new UnusedObjectRemover(this, writer, content));
        }

        entries.getValue(page).addObject(oper);
    }

    public final void registerName(int page, OperatorCollection writer, PageResources content, String name) {
        if (!entries.containsKey(page)) {
            entries.setValue(page, new UnusedObjectRemover(this, writer, content));
        }

        entries.getValue(page).addName(name);
    }

    /**
     * These three keys are the font-descriptor entries that the PDF format uses for embedded font
     * programs.
     */
    private void collectFontFiles(GenericList<PdfReference> refs, PdfFontSource fd) {
        collectFontFile(fd, "FontFile", refs);
        collectFontFile(fd, "FontFile2", refs);
        collectFontFile(fd, "FontFile3", refs);
    }

    private void collectFontFile(PdfFontSource fd, String name, GenericList<PdfReference> refs) {
        PdfDictionary2 dict = fd.getDictionary();
        // The key is removed even when its value is not an indirect reference; only indirect
        // references are collected for unregistering.
        if (dict.containsKey(name)) {
            PdfReference reference = dict.getOrDefault(name).asIndirect();
            if (reference != null) {
                refs.addItem(reference);
            }

            dict.remove(name);
        }
    }

    public final void removeUnusedFonts() {
        for (int key : entries.getKeys()) {
            entries.getValue(key).deleteObjects();
        }

        GenericList<PdfReference> referenceUsingsNestedObjectGraph = new GenericList<PdfReference>();

        // The descriptor comes from getFontEncoding when isItalic is true and getFontEncoding is
        // non-null. Otherwise, a Type0Font whose readFontBytes is non-null is cast to CidFont and
        // that font's source is used. Any other font keeps its font-file keys.
        if (resource.isItalic() && resource.getFontEncoding() != null) {
            collectFontFiles(referenceUsingsNestedObjectGraph, resource.getFontEncoding());
        } else if (TypeHelper.isInstanceOf(resource, Type0Font.class) && ((Type0Font) resource).readFontBytes() != null) {
            Type0Font font0 = (Type0Font) resource;
            CidFont cidFont = (CidFont) font0.readFontBytes();
            if (cidFont.getFontSource() != null) {
                collectFontFiles(referenceUsingsNestedObjectGraph, cidFont.getFontSource());
            }
        }

        // Each collected reference is unregistered from the font's own object registry, after all
        // three keys have been deleted.
        for (PdfReference reference : referenceUsingsNestedObjectGraph) {
            resource.getObjectRegistry().unregister(reference);
        }
    }
}
