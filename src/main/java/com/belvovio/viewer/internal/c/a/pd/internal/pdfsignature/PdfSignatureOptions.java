package com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature;

import com.belvovio.viewer.internal.c.a.pd.security.certificates.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;

/**
 * Settings for a signature. No argument is validated, and pageIndex is stored exactly as given.
 */
public class PdfSignatureOptions {

    private CrossPaintContext document;

    /**
     * Gets or sets name of signer.
     */
    private String signerName;
    /**
     * Gets or sets reason of signing.
     */
    private String reason;
    /**
     * Gets or sets time of signing.
     */
    private DateTime signingTime = DateTime.DEFAULT.copy();
    /**
     * Gets or sets index of page containing signature.
     */
    private int pageIndex;

    /**
     * A null signingTime throws here, because copy is called on it.
     */
    public PdfSignatureOptions(CrossPaintContext document, String signerName, String reason, DateTime signingTime, int pageIndex) {
        setDocument(document);
        setSignerName(signerName);
        setReason(reason);
        setSigningTime(signingTime.copy());
        setPageIndex(pageIndex);
    }

    /**
     * @return {@link CrossPaintContext}
     */
    public CrossPaintContext getDocument() {
        return document;
    }

    /**
     * @param value {@link CrossPaintContext}
     */
    public void setDocument(CrossPaintContext value) {
        this.document = value;
    }

    /**
     * Gets name of signer.
     *
     * @return {@link String}
     */
    public String getSignerName() {
        return signerName;
    }

    /**
     * Sets name of signer.
     *
     * @param value {@link String}
     */
    public void setSignerName(String value) {
        this.signerName = value;
    }

    /**
     * Gets reason of signing.
     *
     * @return {@link String}
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets reason of signing.
     *
     * @param value {@link String}
     */
    public void setReason(String value) {
        this.reason = value;
    }

    /**
     * Gets time of signing.
     *
     * @return {@link DateTime}
     */
    public DateTime getSigningTime() {
        // Returns the field object itself, so changes made through it change this options' signing
        // time.
        return signingTime;
    }

    /**
     * Sets time of signing.
     *
     * @param value {@link DateTime}
     */
    public void setSigningTime(DateTime value) {
        // A null value throws. The value is passed to copyTo instead of being assigned.
        value.copyTo(this.signingTime);
    }

    /**
     * Gets index of page containing signature.
     *
     * @return {@link Integer}
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Sets index of page containing signature.
     *
     * @param value {@link Integer}
     */
    public void setPageIndex(int value) {
        this.pageIndex = value;
    }
}
