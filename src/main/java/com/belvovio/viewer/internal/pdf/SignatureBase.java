package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.SignatureHandlerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfTrailer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.signature.SignatureReference;
import com.belvovio.viewer.internal.c.a.pd.internal.signature.SigFieldLock;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SignatureHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.SignatureValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.structure.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Abstract base for signature handlers. It holds the descriptive entries read from a signature
 * dictionary, the owning trailer, the handler from SignatureHandlerFactory and the byte range.
 */
public abstract class SignatureBase {
    private static final Logger logger = Diagnostics.createLogger(SignatureBase.class.getName());

    private String name;
    private DateTime dictionary = new DateTime().copy();
    private String location;
    private String reason;
    private String contactInfo;

    private SigFieldLock lock;

    /// Returns <see cref="Stream"/> with signed data.
    Stream stream;
    private boolean lockSet = false;
    private boolean validated = true;
    private List<SignatureReference> references;
    /**
     * Shared by all instances. validateSignature runs these in insertion order (0, 2, 1), so
     * changing the order changes which message is reported first.
     */
    private static IGenericList<SignatureValidator> validators;

    static {
        validators = new GenericList<SignatureValidator>();
        validators.addItem(SignatureValidator.of(0));
        validators.addItem(SignatureValidator.of(2));
        validators.addItem(SignatureValidator.of(1));
    }

    /// <summary>
    /// Sets the name of the person or authority signing the document.
    /// </summary>
    /// <param name="name">The name value.</param>
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Overwrites the argument with this signature's stored time. The stored field itself is never
     * changed by this call.
     */
    void copyDictionaryTo(DateTime dateTime) {
        dateTime.copyFrom(dictionary);
    }

    /// <summary>
    /// Sets the location of the signing.
    /// </summary>
    /// <param name="value">The location value.</param>
    public void setLocation(String value) {
        this.location = value;
    }

    /// <summary>
    /// Sets the reason for the signing.
    /// </summary>
    /// <param name="value">The reason value.</param>
    public void setReason(String value) {
        this.reason = value;
    }

    /// <summary>
    /// Sets the information that provides a means of contacting the signer.
    /// </summary>
    /// <param name="value">The contact info value.</param>
    public void setContactInfo(String value) {
        this.contactInfo = value;
    }

    /// <summary>
    /// Gets the stream with signed data.
    /// </summary>
    public Stream getStream() {
        return stream;
    }

    /**
     * A null array clears the references. A non-null array appends to any existing list, so
     * calling this twice accumulates entries. Entries that are not dictionaries, or for which
     * fromDictionary returns null, are skipped.
     */
    void setReferences(PdfArray array) {
        if (array != null) {
            if (references == null)
                references = new ArrayList<SignatureReference>();

            for (PdfObject r : array) {
                PdfDictionary2 dict = r.asDictionary();
                if (dict != null) {
                    SignatureReference sr = SignatureReference.fromDictionary(dict);
                    if (sr != null){
                        references.add(sr);
                    }
                }
            }
        } else {
            references = null;
        }
        // The raw array is kept even when it is null or none of its entries were usable.
        referenceArray = array;
    }

    /// <summary>
    /// Gets the signature references.
    /// Returns <b>null</b> if not present.
    /// </summary>
    public List<SignatureReference> getReferences() {
        return references;
    }

    void setLock(SigFieldLock sigFieldLock) {
        lock = sigFieldLock;
    }

    String contentDigest;

    /**
     * Requires pdfDictionary to be set and castable to PdfDocument. contentDigest holds the
     * field's partial name, assigned by SignatureField.
     */
    void writeDigest() {
        TypeHelper.cast(pdfDictionary, PdfDocument.class).removeSignature(contentDigest);
    }

    /**
     * Leaves pdfDictionary and signatureInfo null, so callers that use this constructor assign
     * pdfDictionary themselves.
     */
    public SignatureBase()
    {
    }

    /// <summary>
    /// Creates a signature from its PDF dictionary.
    /// </summary>
    SignatureBase(PdfDictionary2 dictionary, PdfTrailer pdfDictionary) {
        // Validation runs only when the trailer's handler reports XMP, and it runs before any
        // field is assigned. A failing validator throws ValidationException out of the
        // constructor, so no handler is created.
        if (TypeHelper.cast(pdfDictionary, PdfDocument.class).getTrailer().getSignatureHandler().hasXmp()) {
            validateSignature(dictionary, pdfDictionary);
        }

        this.pdfDictionary = pdfDictionary;
        signatureInfo = SignatureHandlerFactory.createHandler(dictionary);
    }

    private void validateSignature(PdfDictionary2 dictionary, PdfTrailer pdfDictionary) {
        // Stops at the first validator that fails. Later validators are not run.
        for (SignatureValidator validator : validators) {
            if (!validator.validate(dictionary, pdfDictionary)) {
                throw new ValidationException(validator.getMessage());
            }
        }
    }

    PdfTrailer pdfDictionary;

    /// <summary>
    /// The signature information.
    /// </summary>
    SignatureHandler signatureInfo;

    /// <summary>
    /// The byte range.
    /// </summary>
    int[] byteRange;

    private PdfArray referenceArray;
}
