/*
 * Builds a signature form field. When it is read from a PDF reference, the constructor turns the
 * field's V dictionary into a SignatureBase handler. The handler's subclass depends on the
 * SubFilter name. The constructor then copies the signer strings, the Reference array, the field's
 * Lock, the ByteRange and the partial name onto that handler. When the field is created for a page
 * and rectangle instead, no handler is made. On writing, the field is marked as a signature field
 * after the base class has written its own values.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfDate;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.signature.SigFieldLock;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class SignatureField extends FormField {
    private static final Logger logger = Diagnostics.createLogger(SignatureField.class.getName());

    /**
     * Gets signature handler.
     *
     */
    public SignatureBase getHandler() {
        return handler;
    }

    /**
     * Set only by the PDF-reading constructor. It stays null when V is missing or is not a
     * dictionary, and for fields made with the page and rectangle constructor.
     */
    private SignatureBase handler;

    SignatureField(PdfReference pdfRipper, Document2 document) {
        super(pdfRipper, document);
        PdfDictionary2 fieldDict = pdfRipper.asDictionary();

        if (fieldDict.containsKey("V")) {
            PdfDictionary2 sigDict = pdfRipper.asDictionary().get("V").asDictionary();
            if (sigDict != null) {
                String subfilter = null;
                if (sigDict.containsKey("SubFilter"))
                    subfilter = sigDict.get("SubFilter").asName().getValue();

                // Each known SubFilter maps to one handler class. The full constructor can throw
                // FormatException2. In that case an empty handler of the same class is made and
                // given the document trailer by hand, because the no-argument constructor leaves
                // pdfDictionary unset.
                if ("adbe.x509.rsa_sha1".equals(subfilter)){
                    try {
                        handler = new PdfDefaultValue(sigDict, this.document.getTrailer());
                    } catch (FormatException2 exception) {
                        logger.log(Level.INFO, "Exception occur", exception);
                        // Fall back to an empty signature.
                        handler = new PdfDefaultValue();
                        handler.pdfDictionary = this.document.getTrailer();
                    }
                }else if ("adbe.pkcs7.sha1".equals(subfilter) || "ETSI.RFC3161".equals(subfilter)){
                    try {
                        handler = new PdfFalseValue(sigDict, this.document.getTrailer());
                    } catch (FormatException2 exception) {
                        logger.log(Level.INFO, "Exception occur", exception);
                        // Fall back to an empty signature.
                        handler = new PdfFalseValue();
                        handler.pdfDictionary = this.document.getTrailer();
                    }
                }else if ("adbe.pkcs7.detached".equals(subfilter)){
                    try {
                        handler = new PdfTrueValue(sigDict, this.document.getTrailer());
                    } catch (FormatException2 exception) {
                        logger.log(Level.INFO, "Exception occur", exception);
                        // Fall back to an empty signature.
                        handler = new PdfTrueValue();
                        handler.pdfDictionary = this.document.getTrailer();
                    }
                }else if ("ETSI.CAdES.detached".equals(subfilter)){
                    try {
                        handler = new PdfTrueValue(sigDict, this.document.getTrailer());
                    } catch (FormatException2 exception) {
                        // Fall back to an empty signature.
                        handler = new PdfTrueValue();
                        handler.pdfDictionary = this.document.getTrailer();
                    }
                } else {
                    // A SubFilter that is absent or not recognised gets an empty PdfTrueValue, and
                    // its pdfDictionary is not assigned here.
                    handler = new PdfTrueValue();
                }

                // The four text entries are copied only when present, so a missing key leaves that
                // handler field null.
                if (sigDict.containsKey("Name"))
                    handler.setName(sigDict.get("Name").asString().getValue());

                if (sigDict.containsKey("Reason"))
                    handler.setReason(sigDict.get("Reason").asString().getValue());

                if (sigDict.containsKey("ContactInfo"))
                    handler.setContactInfo(sigDict.get("ContactInfo").asString().getValue());

                if (sigDict.containsKey("Location"))
                    handler.setLocation(sigDict.get("Location").asString().getValue());

                if (sigDict.containsKey("M")) {
                    PdfDate propMDate = new PdfDate(sigDict.get("M").asString());
                    DateTime dateTime = propMDate.getDate().copy();
                    handler.copyDictionaryTo(dateTime);
                }

                // The field's Lock dictionary is read only inside this branch, so a Lock is
                // ignored when V has no Reference entry.
                if (sigDict.containsKey("Reference")) {
                    PdfArray referenceArray = sigDict.get("Reference").asArray();
                    handler.setReferences(referenceArray);

                    if (fieldDict.containsKey("Lock")) {
                        PdfDictionary2 lockDict = fieldDict.get("Lock").asDictionary();
                        handler.setLock(SigFieldLock.fromDictionary(lockDict));
                    }
                }

                // The array is sized to the entry's count and filled by position. A non-number
                // keeps the default 0 but still advances the counter, so later values stay in
                // their slots. For example, [0 840 960 240] gives {0, 840, 960, 240}.
                if (sigDict.containsKey("ByteRange")){
                    handler.byteRange = new int[sigDict.get("ByteRange").asArray().getCount()];
                    int arrayCounter = 0;
                    for (PdfObject pdfObj : sigDict.get("ByteRange").asArray()) {
                        if (pdfObj instanceof PdfNumber) {
                            PdfNumber objPdfNumber = (PdfNumber) pdfObj;
                            handler.byteRange[arrayCounter] = objPdfNumber.toInt();
                        }
                        arrayCounter++;
                    }
                }
                // The partial field name stored here is what writeDigest later passes to the
                // document's removeSignature.
                handler.contentDigest = getPartialName();
            }
        }
    }

    @Override
    void writeFieldValues(EngineObjectStore store) {
        super.writeFieldValues(store);
        // FT Sig marks the field as a signature field. F 4 is the Print annotation flag, written
        // here as a real.
        getDictionary().put("FT", new PdfName("Sig"));
        getDictionary().put("F", new PdfReal(4.0));
    }

    /**
     * Creates a new field on the page, and getHandler returns null for it.
     */
    public SignatureField(Page2 page, Rectangle3 rect) {
        super(page, rect);
    }
}
