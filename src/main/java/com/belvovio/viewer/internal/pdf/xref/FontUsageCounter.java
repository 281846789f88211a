/*
 * Counts how often each font object is referenced from page resources, keyed by the referenced
 * object number. The first getUsageCount call walks every page once, reading both the page's own
 * and its inherited resources. Later calls read only the stored counts, and removeFont deletes one
 * count without causing a rescan.
 */
package com.belvovio.viewer.internal.pdf.xref;

import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageNode;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocument;

import java.util.Iterator;

public class FontUsageCounter {
    /**
     * Object number to reference count; generations are ignored, so references with the same
     * number and different generations add to one count.
     */
    private Dictionary3<Integer, Integer> usageCounts = new Dictionary3<Integer, Integer>();
    /**
     * Set after the first full scan so pages are walked only once; document changes after that are
     * not reflected.
     */
    private boolean initialized = false;
    private PdfDocument document;

    public FontUsageCounter(PdfDocument document) {
        this.document = document;
    }

    /**
     * fontId is compared against object numbers, and a font never seen returns 0. A font listed in
     * both the own and the inherited resources of a page is counted twice for that page.
     */
    public int getUsageCount(int fontId) {
        if (!initialized) {
            int pagesCount = document.getPages().getPageTree().getCount();
            // Pages are numbered from 1 to the tree's count, and a null page is skipped.
            for (int i = 1; i <= pagesCount; i++) {
                PageNode page = document.getPages().getPage(i);
                if (page != null) {
                    addFontsFromDictionary(page.getAttributes().getResources());
                    addFontsFromDictionary(page.getAttributes().getInheritedResources());
                }
            }
            initialized = true;
        }
        if (usageCounts.containsKey(fontId)) {
            return usageCounts.get_Item(fontId);
        }
        return 0;
    }

    /**
     * Only indirect entries are counted; a font dictionary written inline has no object number and
     * is ignored.
     */
    private void addFontsFromDictionary(final PdfResources dictionary) {
        Iterator<String> fontNames = dictionary.getFontNames().iterator();
        while (fontNames.hasNext()) {
            String fontName = fontNames.next();
            PdfObject font = dictionary.getEntry(fontName);
            if (font != null && font.isIndirect()) {
                countFont(font.asIndirect());
            }
        }
    }

    private void addFontFromReference(final PdfObject posibleRef) {
        if (posibleRef != null) {
            PdfReference theRef = null;
            PdfObject primitive = null;
            if (posibleRef.isIndirect()) {
                theRef = posibleRef.asIndirect();
                primitive = theRef.getResolvedPrimitive();
            } else {
                primitive = posibleRef;
            }
            if (primitive.isArray()) {
                PdfArray descendant = primitive.asArray();
                for (int i = 0; i < descendant.size25(); i++) {
                    PdfObject theFont = descendant.get(i);
                    if (theFont.isIndirect()) {
                        countFont(theFont.asIndirect());
                    }
                }
            } else if (theRef != null) {
                countFont(theRef);
            }
        }
    }

    private void countFont(final PdfReference reference) {
        if (reference != null) {
            if (!usageCounts.containsKey(reference.getObjectNumber())) {
                usageCounts.addItem(reference.getObjectNumber(), 1);
            } else {
                usageCounts.set_Item(reference.getObjectNumber(),
                        usageCounts.get_Item(reference.getObjectNumber()) + 1);
            }
        }
    }

    /**
     * Drops the count so getUsageCount returns 0 for this number; initialized stays true, so no
     * rescan restores it.
     */
    public void removeFont(final int fontObjectNumber) {
        if (usageCounts.containsKey(fontObjectNumber)) {
            usageCounts.removeItemByKey(fontObjectNumber);
        }
    }
}
