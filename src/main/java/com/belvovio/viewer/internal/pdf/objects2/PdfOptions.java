/*
 * Holds the save settings that the PDF writer reads and checks them for conflicts. validate
 * rejects encryption combined with PDF/A, LZW text or image compression under PDF/A, and an
 * encryption request whose two passwords are both empty or are equal. Fields keep their initial
 * values, except compliance, which has the only setter.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementFilter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PdfVersion;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

public class PdfOptions {

    private int majorVersion;
    private int minorVersion;
    private int compressionLevel;
    private int textCompression = 3;
    /**
     * 0 lets PdfImage estimate a filter itself. Other values follow PdfImage's filter numbering.
     */
    private int imageCompression = 0;
    /**
     * Passed to saveJpeg when an image uses the JPEG filter.
     */
    private int jpegQuality = 95;
    private boolean embedFonts;
    private PdfVersion compliance = PdfVersion.Pdf15;
    private boolean linearized;
    private ObjectNumber fontOptions = new ObjectNumber();
    private NamedResourceMap imageOptions = new NamedResourceMap();
    private int pageMode = 2;
    /**
     * PdfImage uses this only when grayscale is true, passing it to replaceColor.
     */
    private Color2 colorModel = Color2.TransparentWhite;
    private boolean grayscale = false;
    private ElementFilter signature;
    /**
     * Read through getStreamLength.
     */
    private long streamLength = 8;
    /**
     * Non-null means encryption is requested. Its label and text are the two passwords that
     * validate checks.
     */
    private PageDescriptor encryption;

    public void validate() {
        // The PDF/A checks run first, so an encrypted PDF/A request fails with the PDF/A message
        // before any password check.
        if (isPdfA()) {
            if (hasEncryption()) {
                throw new ArgumentException2("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }

            // Text compression 2 is LZW.
            if (textCompression == 2) {
                throw new ArgumentException2("LZW text compression algorithm does not conforms with PDF/A standard.");
            }

            // Image compressions 4 and 5 are the LZW variants.
            if (imageCompression == 4 || imageCompression == 5) {
                throw new ArgumentException2("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        if (encryption != null) {
            // Throws only when both values are empty, so a single password is accepted. The
            // equality check comes after this test, so two empty values always get the first
            // message.
            if (!StreamUtils.isNotEmpty(encryption.getLabel()) && !StreamUtils.isNotEmpty(encryption.getText())) {
                throw new ArgumentException2("You have requested PDF encryption, but not specified either a user password or an owner password.");
            } else if (Strings.equals(encryption.getLabel(), encryption.getText())) {
                throw new ArgumentException2("The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getCompressionLevel() {
        return compressionLevel;
    }

    public int getTextCompression() {
        return textCompression;
    }

    public int getImageCompression() {
        return imageCompression;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public boolean isEmbedFonts() {
        return embedFonts;
    }

    public PdfVersion getCompliance() {
        return compliance;
    }

    public void setCompliance(PdfVersion compliance) {
        this.compliance = compliance;
    }


    public ObjectNumber getFontOptions() {
        return fontOptions;
    }

    public boolean isPdfA() {
        // Only PdfA1a and PdfA1b count as PDF/A. Every other value, including the default Pdf15,
        // gives false.
        switch (compliance) {
            case PdfA1a:
            case PdfA1b:
                return true;

            default:
                return false;
        }
    }

    public PageDescriptor getEncryption() {
        return encryption;
    }

    /**
     * Encryption is on exactly when the encryption descriptor is non-null. PdfObject uses this to
     * decide whether to create an encryptor.
     */
    boolean hasEncryption() {
        return encryption != null;
    }

    public Color2 getColorModel() {
        return colorModel;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public boolean isLinearized() {
        return linearized;
    }

    public NamedResourceMap getImageOptions() {
        return imageOptions;
    }

    public int getPageMode() {
        return pageMode;
    }

    public ElementFilter getSignature() {
        return signature;
    }

    public long getStreamLength() {
        return streamLength;
    }

}
