/*
 * Lists the signature field names of a document held by the facade, by one of two routes. The form
 * route walks the AcroForm fields and keeps each SignatureField whose handler is set. The other
 * route scans cross-reference entries for dictionaries whose FT is Sig and reads their T value.
 * getSignatureNames and hasSignatures use the form route, and close disposes the document, closes
 * held streams and resets every instance field.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.SignatureBase;
import com.belvovio.viewer.internal.pdf.SignatureField;
import com.belvovio.viewer.internal.pdf.FormFieldAnnotation;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfTrailer;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Reads digital signatures information from existing PDF document.
/// </summary>
public final class PdfSignatureReader extends PdfFileBase {
	private static final Logger logger = Diagnostics.createLogger(PdfSignatureReader.class.getName());
    
    private String fileName;
    private String filePath;
    private InputStream stream;
    private SignatureBase reader;
    private int length;
    private String password;
    private boolean flag;
    private Rectangle3 form;
    private String extraName;
    private String extraText;
    /**
     * Holds the trailer stream length taken in the Document2 constructor; the int cast truncates
     * lengths above Integer.MAX_VALUE.
     */
    private int size;

    /// <summary>
    /// Recovers a list of signature fields names in this document.
    /// </summary>
    public final List<String> getSignatureNames() {
        return this.collectSignatureNames(true);
    }

    @SuppressWarnings("unchecked")
	public List<String> collectSignatureNames(boolean fully) {
        // Throws before any lookup when no document is loaded.
        this.checkInitialized();
        
        List<String> result = new ArrayList<String>();
        if (fully) {
        // Without a form object the result is an empty list, never null.
        if (this.getDocument().getTrailer().getPdfDocument().getForm() == null) {
            return result;
        }
        for ( FormFieldAnnotation field : this.getDocument().getAcroForm()) {
            if (field instanceof FormField) {
                FormField formField = (FormField) field;
                if (formField instanceof SignatureField) {
                    // Fields that are not SignatureFields, or whose handler is null, are left out.
                    if (TypeHelper.<SignatureField>cast(formField, SignatureField.class).getHandler() != null) {
                        result.add(formField.getPartialName());
                    }
                }
            }
        }
    } else {
            Iterator iterator = TypeHelper.<PdfTrailer>cast(this.getDocument().getTrailer(), PdfTrailer.class).getPdfDocument().getXRef().getEntries().iterator();
            while (iterator.hasNext()) {
                XRefEntry ent = (XRefEntry) iterator.next();
                // Only entries whose getInUse() reports 0 are examined.
                if (ent.getInUse() != 0) {
                    continue;
                }
                // A null reference, or a null dictionary below, skips the entry rather than
                // failing.
                PdfReference reference = this.getDocument().getTrailer().getPdfDocument().getXRef().getObject(ent.getObjectNumber(), 0);
                if (reference == null) {
                    continue;
                }
                PdfDictionary2 dictionary = reference.getDictionary();
                // Both keys must exist and the string form of FT must equal "Sig" exactly; the
                // string form of T becomes the name.
                if (dictionary != null && dictionary.containsKey("FT") && dictionary.containsKey("T") && "Sig".equals(dictionary.getOrDefault("FT").toString())) {
                    result.add(dictionary.getOrDefault("T").toString());
                }
            }
        }
        return result;
    }

    /// <summary>
    /// Checks if the document contains at least one signature.
    /// </summary>
    public boolean hasSignatures() {
            // Builds the full name list just to test whether it is empty.
            return this.getSignatureNames().size() > 0;
        }

    /// <summary>
    /// ctor
    /// </summary>
    public PdfSignatureReader() {
        super();
    }

	public PdfSignatureReader(Document2 doc) {
        super(doc);

        // size stays 0 unless the trailer has a readable stream.
        if (doc.getTrailer() != null) {
            if (doc.getTrailer().getStream() != null && doc.getTrailer().getStream().canRead()) {
                this.size = (int) doc.getTrailer().getStream().getLength();
            }
        }
    }

    /// <summary>
    /// Releases the resources
    /// </summary>
    @Override
    public void close() {
        super.close();

        this.fileName = null;
        this.filePath = null;

        if (this.reader != null && this.reader.getStream() != null) {
            this.reader.getStream().close();
        }
        if (this.stream != null) {

            // An IOException from closing the input stream is only logged, so the remaining fields
            // are still reset.
            try {
                this.stream.close();
            } catch (IOException ex) {
				logger.log(Level.INFO, "Exception occur", ex);
            }
        }

        this.stream = null;
        this.reader = null;
        this.length = 0;
        this.password = null;
        this.flag = false;
        this.form = null;
        this.extraName = null;
        this.extraText = null;
        this.size = 0;
    }

    /**
	 * @deprecated Use {@link #close()} instead.
	 */
	@Deprecated 	@Override
	public void dispose() {
		this.close();
    }
}
