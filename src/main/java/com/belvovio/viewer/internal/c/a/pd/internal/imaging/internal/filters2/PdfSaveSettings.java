package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.shapes2.WarningHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.conversion.TypeHelper;

/*
 * Specifies detailed options for saving an image to in PDF format. 
 */
public class PdfSaveSettings {
    /**
     * Encryption is optional: null means no encryption, and validate() then skips every password
     * check.
     */
    private PaintFactory encryption;

    /*
     * Returns the horizontal resolution, in dots per inch, of the exported PDF document. 
     */
    private int horizontalResolution;

    /*
     * Returns the vertical resolution, in dots per inch, of the exported PDF document. 
     */
    private int verticalResolution;

    /*
     * Returns a value indicating the colour depth of the exported PDF document.
     */
    private int colorDepth;

    /*
     * Returns a value indicating the text compression method used when generating the PDF document. 
     */
    private int textCompression = 3;

    /*
     * Returns a value indicating the image compression method used when generating the PDF document. 
     */
    private int imageCompression = 0;

    /*
     * Returns a value indicating the JPEG image quality level used when generating JPEG images for the PDF document.     
     */
    private int jpegQuality = 95;

    /*
     * Returns a value indicating whether the PDF document should be optimized for minimum file size. 
     */
    private boolean optimized;

    /*
     * Returns a value indicating the PDF/A conformance level of the exported PDF document. 
     */
    private int complianceLevel = 0;

    /*
     * Settings provide control over fonts handling in exported PDF document. 
     */
    private boolean embedFonts;

    /*
     * Settings provide control over fonts handling in exported PDF document. 
     */
    private FontSettings fontSettings = new FontSettings();

    /*
     * Returns PDF document meta data.
     */
    private final Metadata metadata = new Metadata();

    /*
     * Gets the key length for PDF document encryption.
     */
    private int keyLength = 2;

    /* 
     * Gets the used color mode.
     */
    private Color2 colorMode = Color2.DEFAULT;         

    /* 
     * Gets the value that indicates whether the flatten mode is used.
     */
    private boolean flattened = false;                       

    /**
     * The warning handler is optional; when it is null, pages get no chance to recover from font
     * or render failures.
     */
    private WarningHandler warningHandler;

    /**
     * Defaults to 8 and keeps that value until setTimeout is called; the setter's rounding to zero
     * applies only to values passed through it.
     */
    private long timeout = 8;

    /*
     * Validates settings. 
     */
    public void validate() {
        // PDF/A checks run only for compliance levels 1 and 2; any other level skips all three.
        if (isPdfaCompliant()) {
            // Any non-null encryption object is rejected under PDF/A, whatever its passwords are.
            if (hasEncryption()) {
                throw new ArgumentException(
                        "You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }

            // Text compression value 2 is the LZW setting named in the message and is refused
            // under PDF/A.
            if (textCompression == 2) {
                throw new ArgumentException("LZW text compression algorithm does not conforms with PDF/A standard.");
            }

            // Image compression values 4 and 5 are the LZW settings named in the message and are
            // refused under PDF/A.
            if (imageCompression == 4 || imageCompression == 5) {
                throw new ArgumentException(
                        "LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        // Password checks run whenever an encryption object is set, whether or not PDF/A is
        // requested.
        if (encryption != null) {
            if (ByteConverter2.isNullOrEmpty(encryption.getUserPassword()) &&
                    ByteConverter2.isNullOrEmpty(encryption.getOwnerPassword())) {
                throw new ArgumentException(
                        "You have requested PDF encryption, but not specified either a user password or an owner password.");
            }

            // Equal user and owner passwords are refused.
            if (StringUtils.areEqual(encryption.getUserPassword(), encryption.getOwnerPassword())) {
                throw new ArgumentException(
                        "The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    /**
     * Returns the horizontal resolution, in dots per inch, of the exported PDF document.
     * <p>Returns a value indicating the horizontal resolution, in dots per inch, of the exported PDF document.
     * Default is zero.</p>
     */
    public int getHorizontalResolution() {
        return horizontalResolution;
    }

    /**
     * Returns the horizontal resolution, in dots per inch, of the exported PDF document.    
     * <p>Returns a value indicating the horizontal resolution, in dots per inch, of the exported PDF document. Default is zero.</p>
     *
     * @param value the horizontal resolution, in dots per inch, of the exported PDF document.
     */
    public void setHorizontalResolution(int value) {
        horizontalResolution = value;
    }

    /**
     * Returns the vertical resolution, in dots per inch, of the exported PDF document.
     * <p>Returns a value indicating the vertical resolution, in dots per inch, of the exported PDF document. Default is zero.</p>
     */
    public int getVerticalResolution() {
        return verticalResolution;
    }

    /**
     * Returns the vertical resolution, in dots per inch, of the exported PDF document.
     * <p>Returns a value indicating the vertical resolution, in dots per inch, of the exported PDF document. Default is zero.</p>
     *
     * @param value the vertical resolution, in dots per inch, of the exported PDF document.
     */
    public void setVerticalResolution(int value) {
        verticalResolution = value;
    }

    /**
     * Returns a value indicating the colour depth of the exported PDF document.
     * <p>Returns a value indicating the colour depth of the exported PDF document.</p>
     */
    public int getColorDepth() {
        return colorDepth;
    }

    /**
     * Returns a value indicating the colour depth of the exported PDF document.
     * <p>Returns a value indicating the colour depth of the exported PDF document.</p>
     *
     * @param value a value indicating the colour depth of the exported PDF document.
     */
    public void setColorDepth(int value) {
        colorDepth = value;
    }

    /**
     * Returns a value indicating the text compression method used when generating the PDF document.
     * <p>Returns a value indicating the text compression method used when generating the PDF document.</p>
     */
    public int getTextCompression() {
        return textCompression;
    }

    /**
     * Returns a value indicating the text compression method used when generating the PDF document.
     * <p>Returns a value indicating the text compression method used when generating the PDF document.</p>
     *
     * @param value the value indicating the text compression method used when generating the PDF document.
     */
    public void setTextCompression(int value) {
        textCompression = value;
    }

    /**
     * Returns a value indicating the image compression method used when generating the PDF document.
     * <p>Returns a value indicating the image compression method used when generating the PDF document.</p>
     */
    public int getImageCompression() {
        return imageCompression;
    }

    /**
     * Returns a value indicating the image compression method used when generating the PDF document.
     * <p>Returns a value indicating the image compression method used when generating the PDF document.</p>
     *
     * @param value a value indicating the image compression method used when generating the PDF document.
     */
    public void setImageCompression(int value) {
        imageCompression = value;
    }

    /**
     * Returns a value indicating the JPEG image quality level used when generating JPEG images for the PDF document.
     * <p>Returns a value indicating the JPEG image quality level used when generating JPEG images for the PDF document.</p>
     */
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * Returns a value indicating the JPEG image quality level used when generating JPEG images for the PDF document.
     * <p>Returns a value indicating the JPEG image quality level used when generating JPEG images for the PDF document.
     * The value should be in the range 0 to 100 inclusive. Default is 95.</p>
     *
     * @param value the value indicating the JPEG image quality level used when generating JPEG images for the PDF document.
     */
    public void setJpegQuality(int value) {
        // Accepts 0 to 100 inclusive. Out-of-range input throws and leaves the previous quality
        // unchanged, so 95 stays in effect by default.
        if (value >= 0 && value <= 100) {
            jpegQuality = value;
        } else {
            throw new ArgumentException("value");
        }
    }

    /**
     * Returns a value indicating whether the PDF document should be optimized for minimum file size.
     * <p>Returns a value indicating whether the PDF document should be optimized for minimum file size.
     * Default is false.</p>
     */
    public boolean getOptimized() {
        return optimized;
    }

    /**
     * Returns a value indicating whether the PDF document should be optimized for minimum file size.
     * <p>Returns a value indicating whether the PDF document should be optimized for minimum file size.
     * Default is false.</p>
     *
     * @param value value indicating whether the PDF document should be optimized for minimum file size.
     */
    public void setOptimized(boolean value) {
        optimized = value;
    }

    /**
     * Returns a value indicating the PDF/A conformance level of the exported PDF document.
     * <p>Returns a value indicating the PDF/A conformance level of the exported PDF document.</p>
     */
    public int getComplianceLevel() {
        return complianceLevel;
    }

    /**
     * Returns a value indicating the PDF/A conformance level of the exported PDF document.
     * <p>Returns a value indicating the PDF/A conformance level of the exported PDF document.</p>
     *
     * @param value value indicating the PDF/A conformance level of the exported PDF document.
     */
    public void setComplianceLevel(int value) {
        // Only 1 and 2 make isPdfaCompliant() true; other values are stored but treated as no
        // PDF/A.
        complianceLevel = value;
    }

    /**
     * Settings provide control over fonts handling in exported PDF document.
     * <p>Returns font settings.</p>
     */
    public FontSettings getFontSettings() {
        return fontSettings;
    }

    /**
     * Settings provide control over fonts handling in exported PDF document.
     * <p>Returns font settings.</p>
     *
     * @param value font settings.
     */
    public void setFontSettings(FontSettings value) {
        fontSettings = value;
    }

    /**
     * Returns a value indicating whether PDF/A compliance is enabled.Read-only.
     * <p>Returns a value indicating whether PDF/A compliance is enabled.</p>
     */
    public boolean isPdfaCompliant() {
        // Levels 1 and 2 count as PDF/A. Zero, the default, and every other value do not.
        switch (complianceLevel) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the encryption contract associated with the page.
     * <p>Returns the encryption contract associated with the page. Default is null.</p>
     */
    public PaintFactory getEncryption() {
        return encryption;
    }

    /**
     * Returns the encryption contract associated with the page.
     * <p>Returns the encryption contract associated with the page. Default is null.</p>
     *
     * @param value the encryption contract associated with the page.
     */
    public void setEncryption(PaintFactory value) {
        encryption = value;
    }

    /**
     * Indicates whether this instance has encryption.
     *
     * @return true if this instance has encryption; otherwise, false.        
     */
    boolean hasEncryption() {
        // Only checks for a non-null object; passwords are not looked at.
        return encryption != null;
    }

    /**
     * Gets the used colour mode.
     * <p>Gets the used colour mode.
     * Default is Color2.DEFAULT.</p>
     */
    public Color2 getColorMode() {
        return colorMode;
    }

    /**
     * Sets the used colour mode.
     *
     * @param value used colour mode. Default is Color2.DEFAULT.
     */
    public void setColorMode(Color2 value) {
        colorMode = value;
    }

    /**
     * Gets the value that indicates whether the flatten mode is used.
     * <p>Gets the value that indicates whether the flatten mode is used.
     * Default is false.</p>
     */
    public boolean getFlattened() {
        return flattened;
    }

    /**
     * Sets the value that indicates whether the flatten mode is used.
     *
     * @param value the value that indicates whether the flatten mode is used. Default is false.
     */
    public void setFlattened(boolean value) {
        flattened = value;
    }

    /**
     * Controls how fonts are embedded.
     * <p>Returns the value that indicates whether the used fonts are embedded in the resulting PDF document.</p>
     */
    public boolean getEmbedFonts() {
        return embedFonts;
    }

    public void setEmbedFonts(boolean value) {
        embedFonts = value;
    }

    /**
     * Returns PDF document meta data.
     * <p>Returns PDF document meta data.</p>
     */
    public Metadata getMetadata() {
        // The same Metadata instance is always returned and cannot be replaced, so callers fill it
        // in place.
        return metadata;
    }

    /**
     * Gets the key length for PDF document encryption.
     * <p>Gets the key length for PDF document encryption.</p>
     */
    public int getKeyLength() {
        return keyLength;
    }

    /**
     * Gets the key length for PDF document encryption.
     * <p>Gets the key length for PDF document encryption.</p>
     *
     * @param value the key length for PDF document encryption.
     */
    public void setKeyLength(int value) {
        keyLength = value;
    }

    public WarningHandler getWarningHandler() {
        return warningHandler;
    }

    public void setWarningHandler(WarningHandler value) {
        warningHandler = value;
    }

    /**
     * Returns a value indicating on timeout for the rendered image library.
     * <p>Returns a value indicating on timeout for the rendered image library.</p>
     */
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long value) {
        timeout = value;
        // Timeouts under 10 are stored as 0: 9 becomes 0, while 10 and above are kept as given.
        if (TypeHelper.compare(timeout, 10) < 0) {
            timeout = 0;
        }
    }
}
