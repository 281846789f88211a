/*
 * Runs the base conversion, then checks for PDF/A problems tied to object streams, forms, filters
 * and encryption. After the base class sets up the document, convert checks for an XFA form and
 * for JPXDecode filters. It then reports compressed objects and the xref stream, and finally asks
 * the base class to switch encryption from AES 128 to RC4 128. In converting mode the offending
 * table entries and dictionary keys are also removed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;

public class ObjectStreamValidator extends PdfXEncryptionUpgrader {

    /**
     * Reports compressed objects and the xref stream, removing them when converting.
     */
    private void writeLogFooter() {
        // Every entry left in the object table is reported as compressed, and when converting it
        // is removed from the table before the report is made.
        for (Object item : getObjectTable().getEntries()) {
            XRefEntry entry = (XRefEntry) item;
            if (isConverting())
                getObjectTable().remove(entry);
            reportProblem("Error", null, entry.getObjectNumber() + "", null, "Object is compressed", true);
        }

        // The xref stream counts as present only when its Type entry prints as XRef.
        if (getXrefStream().getDictionary().containsKey("Type") &&
                getXrefStream().getDictionary().get("Type").toString().equals("XRef")) {

            if (isConverting()) {
                getXrefStream().getDictionary().remove("Type");
                getXrefStream().getDictionary().remove("XRef");
            }
            reportProblem("Error", null, null, null, "The xref stream is prohibited", true);
        }
    }

    /**
     * Checks the xfa form.
     */
    private void checkXfaForm() {
        // With no AcroForm, or an AcroForm lacking an XFA entry, nothing is reported; otherwise
        // only a warning is issued.
        if (document.getCatalog().getAcroForm() == null)
            return;

        if (document.getCatalog().getAcroForm().getDictionary().get("XFA") == null)
            return;

        reportProblem("Warning", null, null, null, "XFA Form is not allowed", false);
    }

    @Override
    public boolean convert(LineReader log, PdfStandard format, Document2 xdoc, boolean isConverting, int level) {
        // Must run first: the checks below read document, the object table and the xref stream
        // from the base class.
        super.convert(log, format, xdoc, isConverting, level);
        checkXfaForm();
        checkFilter(document.getStreams(), "JPXDecode");
        writeLogFooter();
        upgradeEncryption(4, EncryptionAlgorithm.RC4x128,
                StringHelper.format("Encryption type changed from {0} to {1}", new Object[]{"AES 128", "RC4 128"}));
        // Returns true whatever was reported or removed.
        return true;
    }
}
