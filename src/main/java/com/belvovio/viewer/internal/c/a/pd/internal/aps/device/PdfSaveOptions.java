/*
 * Holds PDF output settings on top of the inherited RenderOptions, also serves as a PixelBuffer
 * over an int pixel array, and converts everything into a PdfSaveOriginal through toOptions. Each
 * enum setting is turned into an integer code by its own switch. Encryption settings are converted
 * through EncryptionOptions.toInternal when present. PdfGraphics.endDocument calls toOptions when
 * the document is written, so the values set before that point are the ones used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfSaveOriginal;

/**
 * Represents PDF write options.
 */
public class PdfSaveOptions extends RenderOptions implements PixelBuffer {

    private int[] pixels;
    private int imageQuality = 10;
    /**
     * Passed to setResolution in toOptions; defaults to 1.
     */
    private int scale = 1;
    /**
     * The defaults Flate text compression, Auto image compression and Pdf15 compliance become
     * codes 3, 0 and 0 in toOptions.
     */
    private TextCompression textCompression = TextCompression.Flate;
    private ImageCompression imageCompression = ImageCompression.Auto;
    private Compliance compliance = Compliance.Pdf15;
    private EncryptionOptions encryption;
    private SignatureOptions signature;

    /**
     * Creates a new instance of PDF write options.
     */
    public PdfSaveOptions() {
        // Sets the inherited JPEG quality to 95; toOptions reads it back through getJpegQuality.
        setJpegQuality(95);
    }

    @Override
    public int[] getPixels() {
        return pixels;
    }

    @Override
    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    /**
     * Document image quality.
     */
    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    /**
     * Page scaling.
     */
    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Text compression.
     */
    public TextCompression getTextCompression() {
        return textCompression;
    }

    public void setTextCompression(TextCompression textCompression) {
        this.textCompression = textCompression;
    }

    /**
     * Image compression.
     */
    public ImageCompression getImageCompression() {
        return imageCompression;
    }

    public void setImageCompression(ImageCompression imageCompression) {
        this.imageCompression = imageCompression;
    }

    /**
     * Package-private, so compliance can be read or changed only from inside this package.
     */
    Compliance getCompliance() {
        return compliance;
    }

    void setCompliance(Compliance compliance) {
        this.compliance = compliance;
    }

    /**
     * Defines how the document should be encrypted.
     */
    public EncryptionOptions getEncryption() {
        return encryption;
    }

    public void setEncryption(EncryptionOptions encryption) {
        this.encryption = encryption;
    }

    /**
     * Defines how the document should be signed.
     */
    SignatureOptions getSignature() {
        return signature;
    }

    void setSignature(SignatureOptions signature) {
        this.signature = signature;
    }

    /**
     * Builds a new PdfSaveOriginal on every call from the current field values, each time with a
     * fresh DocumentInfo. A null encryption stays null instead of being converted.
     */
    PdfSaveOriginal toOptions() {
        PdfSaveOriginal saveOptions = new PdfSaveOriginal();
        saveOptions.setPdfVersion(imageQuality + 1);
        saveOptions.setResolution(this.scale);
        saveOptions.setTextCompression(textCompressionCode(textCompression));
        saveOptions.setImageCompression(imageCompressionCode(imageCompression));
        saveOptions.setJpegQuality(this.getJpegQuality());
        saveOptions.setPdfaStandard(complianceCode(compliance));
        saveOptions.setDocumentInfo(new DocumentInfo());
        saveOptions.setEncryption(encryption == null ? null : encryption.toInternal());
        saveOptions.setBufferSize(0L);
        saveOptions.markInitialized(true);

        return saveOptions;
    }

    /**
     * None, Rle, Lzw and Flate map to 0 through 3 in that order. Any other constant throws
     * IllegalArgumentException, and null fails with NullPointerException at the switch.
     */
    private static int textCompressionCode(TextCompression textCompression) {
        switch (textCompression) {
            case None:
                return 0;

            case Rle:
                return 1;

            case Lzw:
                return 2;

            case Flate:
                return 3;

            default:
                throw new IllegalArgumentException("Invalid value: PdfTextCompression");
        }
    }

    /**
     * Auto is 0, None 1, Rle 2, Flate 3, LzwBaselinePredictor 4, LzwOptimizedPredictor 5 and Jpeg
     * 6. Any other value throws IllegalArgumentException.
     */
    private static int imageCompressionCode(ImageCompression imageCompression) {
        switch (imageCompression) {
            case Auto:
                return 0;

            case None:
                return 1;

            case Rle:
                return 2;

            case Flate:
                return 3;

            case LzwBaselinePredictor:
                return 4;

            case LzwOptimizedPredictor:
                return 5;

            case Jpeg:
                return 6;

            default:
                throw new IllegalArgumentException("Invalid value: PdfImageCompression");
        }
    }

    /**
     * Pdf15 maps to 0, PdfA1a to 1 and PdfA1b to 2. Any other constant throws
     * IllegalArgumentException.
     */
    private static int complianceCode(Compliance compliance) {
        switch (compliance) {
            case Pdf15:
                return 0;

            case PdfA1a:
                return 1;

            case PdfA1b:
                return 2;

            default:
                throw new IllegalArgumentException("Invalid value: PdfCompliance");
        }
    }

}
