/*
 * Describes one signature: comments, signing date, visibility, text, image and index, plus two
 * ColorInfo identifiers that are mapped to numeric codes. The constructor leaves signatureType and
 * filterType at ColorInfo.EMPTY, text empty and image null, so the code methods give their default
 * results until those fields hold other values.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.ColorInfo;

import java.security.cert.X509Certificate;

public class SignatureInfo
{
    private String comments;
    private CalendarDate signingDate;
    private ColorInfo signatureType;
    private String text;
    private byte[] image;
    private ColorInfo filterType;
    private boolean visible;
    private CertificateKey signature;
    private int index;
    
    SignatureInfo(final X509Certificate certificate, final String comments, final CalendarDate signingDate, final boolean visible) {
        this.signatureType = ColorInfo.EMPTY;
        this.text = "";
        this.image = null;
        this.filterType = ColorInfo.EMPTY;
        // visible starts as true and is then overwritten by the constructor argument, so the
        // argument decides.
        this.visible = true;
        this.index = 0;
        this.comments = comments;
        this.signingDate = signingDate;
        this.visible = visible;
    }
    
    CertificateKey getSignature() {
        return this.signature;
    }
    
    public String getComments() {
        return this.comments;
    }
    
    public CalendarDate getSigningDate() {
        return this.signingDate;
    }
    
    ColorInfo getSignatureType() {
        return this.signatureType;
    }
    
    public String getText() {
        return this.text;
    }
    
    public byte[] getImage() {
        return this.image;
    }
    
    ColorInfo getFilterType() {
        return this.filterType;
    }
    
    /**
     * Returns 29 only when filterType equals the one fixed identifier below; EMPTY and every other
     * identifier give 9.
     */
    int getFilterCode() {
        if (this.filterType.equals(ColorInfo.EMPTY)) {
            return 9;
        }
        if (this.filterType.equals(new ColorInfo("000CD6A4-0000-0000-C000-000000000046"))) {
            return 29;
        }
        return 9;
    }
    
    /**
     * EMPTY gives 1; every other identifier gives 2.
     */
    int getTypeCode() {
        if (this.signatureType.equals(ColorInfo.EMPTY)) {
            return 1;
        }
        return 2;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    /**
     * Package-private, so only code in this package can renumber a signature.
     */
    void setIndex(final int value) {
        this.index = value;
    }
}
