/*
 * Runs the base conversion, checks for JBIG2Decode filters, and then strips the logical structure
 * from the catalog. The MarkInfo entry is deleted, and the structure tree is walked recursively
 * from its root. Each element reached, along with any single direct K reference, is removed from
 * the object table before the StructTreeRoot key itself is deleted. convert returns true whatever
 * was found.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.LoggerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;

import java.util.logging.Level;
import java.util.logging.Logger;

public class StructureTreeValidator extends PdfXEncryptionUpgrader {
    private static final Logger logger = LoggerFactory.createLogger(StructureTreeValidator.class.getName());

    @Override
    public boolean convert(LineReader log, PdfStandard format, Document2 xdoc, boolean isConverting, int level) {
        // Must run first: document and the object table used below come from the base class.
        super.convert(log, format, xdoc, isConverting, level);
        checkFilter(document.getStreams(), "JBIG2Decode");
        writeLogFooter();
        return true;
    }

    /**
     * Walks the struct tree, removing its elements from the object table.
     *
     * @param reference Reference to a structure tree element
     */
    private void walkStructTree(PdfReference reference) {
        PdfDictionary2 dict = null;
        // A reference whose dictionary cannot be read is logged at INFO and skipped like a missing
        // one.
        try {
            dict = reference.getDictionary();
        } catch (Exception ex) {
            logger.log(Level.INFO, "Exception occur", ex);
        }
        if (dict == null)
            return;
        // For a K array, only items that are references are walked; other items are left alone. A
        // single K reference is removed from the table without being walked into.
        if (dict.get("K") instanceof PdfArrayWrapper) {
            PdfArray items = dict.get("K").asArray();
            for (int i = 0; i < items.getCount(); i++) {
                if (items.get(i) instanceof PdfReference) {
                    walkStructTree(TypeHelper.cast(items.get(i), PdfReference.class));
                }
            }
        } else if (dict.get("K") instanceof PdfReference) {
            getObjectTable().remove(TypeHelper.cast(dict.get("K"), PdfReference.class));
        }
        // The element itself is removed after its children, so the walk reads its K entry before
        // the removal.
        getObjectTable().remove(reference);
    }

    /**
     * Removes the mark info and the structure tree from the catalog.
     */
    private void writeLogFooter() {
        // MarkInfo is deleted only when present.
        if (document.getCatalog().getDictionary().get("MarkInfo") != null)
            document.getCatalog().getDictionary().remove("MarkInfo");

        if (document.getCatalog().getStructTreeRoot() != null) {
            // The walk must come before the key removal below, because it starts from the root
            // reference read through the catalog.
            walkStructTree(document.getCatalog().getStructTreeRoot());
            document.getCatalog().getDictionary().remove("StructTreeRoot");
        }
    }

}
