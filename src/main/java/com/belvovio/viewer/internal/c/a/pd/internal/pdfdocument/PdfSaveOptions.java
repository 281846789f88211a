package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption2.EncryptionParams;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.rendering.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Settings for writing a PDF file. Setters store values without checks, except setJpegQuality.
 * Call validate() to reject combinations that cannot be written together.
 */
public class PdfSaveOptions {
    private EncryptionParams encryption;

    private int pdfVersion;


    /**
     * Default 3 is TextCompression.FLATE. ContentStream.createFilter throws for values outside
     * 0..3.
     */
    private int textCompression = 3;

    /**
     * validate() rejects values 4 and 5 when a PDF/A standard is requested.
     */
    private int imageCompression = 0;

    /**
     * The field starts inside the 0..100 range that setJpegQuality enforces.
     */
    private int jpegQuality = 95;

    private boolean optimized;

    /**
     * 0 means no PDF/A. Only 1 and 2 make isPdfaCompliant() true.
     */
    private int pdfaStandard = 0;

    private boolean compliant;

    private boolean linearized;

    private boolean preserveLinks = true;

    /**
     * Created eagerly, so getDocumentInfo() returns null only after setDocumentInfo(null).
     */
    private DocumentInfo documentInfo = new DocumentInfo();

    /**
     * There is no setter, so getMetadata() never returns null.
     */
    private MetadataSettings metadata = new MetadataSettings();

    /**
     * Default 2 is PageLayout.TWO_COLUMN_LEFT. The setter does no range check.
     */
    private int pageLayout = 2;

    private DrColor backgroundColor = DrColor.TRANSPARENT;

    private boolean flattened = false;

    /**
     * Stays null until setRenderer is called.
     */
    private Renderer renderer;

    private long bufferSize = 8L;


    /**
     * Only markInitialized writes this field, and only to true, so it is never reset.
     */
    private boolean initialized;

    public PdfSaveOptions() {
    }

    private int resolution;


    private int colorDepth;

    /**
     * Validates the current instance.
     */
    public void validate() {
        // The PDF/A checks run first. A PDF/A request that also has encryption fails with the
        // compliance message, even if its passwords are empty.
        if (isPdfaCompliant()) {
            if (hasEncryption()) {
                throw new ArgumentException3(
                        "You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }
            if (getTextCompression() == TextCompression.LZW) {
                throw new ArgumentException3("LZW text compression algorithm does not conforms with PDF/A standard.");
            }
            if (getImageCompression() == 4 || getImageCompression() == 5) {
                throw new ArgumentException3("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        if (encryption != null) {
            // At least one of the owner key and the user key must have text.
            if (!TextUtils.hasText(encryption.getOwnerKey()) && !TextUtils.hasText(encryption.getUserKey())) {
                throw new ArgumentException3(
                        "You have requested PDF encryption, but not specified either a user password or an owner password.");
            } else if (StringHelper.areEqual(encryption.getOwnerKey(), encryption.getUserKey())) {
                throw new ArgumentException3(
                        "The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    /**
     * Gets the PDF document version for the PDF output file.
     */
    public int getPdfVersion() {
        return pdfVersion;
    }

    /**
     * Sets the PDF document version for the PDF output file.
     */
    public void setPdfVersion(final int pdfVersion) {
        this.pdfVersion = pdfVersion;
    }

    /**
     * Gets the resolution of the source images, in pixels-per-inch.
     */
    public int getResolution() {
        return resolution;
    }

    /**
     * Sets the resolution of the source images, in pixels-per-inch.
     */
    public void setResolution(final int resolution) {
        this.resolution = resolution;
    }

    /**
     * Determines the color depth of rasterized pages.
     */
    public int getColorDepth() {
        return colorDepth;
    }

    /**
     * Sets the color depth of rasterized pages.
     */
    public void setColorDepth(final int colorDepth) {
        this.colorDepth = colorDepth;
    }

    /**
     * Determines the text compression level for the output PDF file. The default value is 'Flate' and uncompressed
     * text is obtained with the 'None' text compression.
     */
    public int getTextCompression() {
        return textCompression;
    }

    /**
     * Sets the text compression level for the output PDF file.
     */
    public void setTextCompression(final int textCompression) {
        this.textCompression = textCompression;
    }

    public int getImageCompression() {
        return imageCompression;
    }

    public void setImageCompression(int imageCompression) {
        this.imageCompression = imageCompression;
    }

    /**
     * Gets a value between 0 and 100 that determines the JPEG compression level of images. The default value is 95.
     */
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * Sets a value between 0 and 100 that determines the JPEG compression level of images. The default value is 95.
     */
    public void setJpegQuality(final int value) {
        // The range is inclusive: 0 and 100 are accepted. On failure the old value is kept.
        if (value < 0 || value > 100) {
            throw new ArgumentException3("value");
        }
        jpegQuality = value;
    }

    /**
     * Gets a value indicating whether save PDF in optimized format.
     */
    public boolean isOptimized() {
        return optimized;
    }

    /**
     * Sets a value indicating whether save PDF in optimized format.
     */
    public void setOptimized(final boolean optimized) {
        this.optimized = optimized;
    }

    /**
     * Gets the PDF/A standard of the output file.
     */
    public int getPdfaStandard() {
        return pdfaStandard;
    }

    /**
     * Sets the PDF/A standard of the output file.
     */
    public void setPdfaStandard(final int pdfaStandard) {
        this.pdfaStandard = pdfaStandard;
    }

    /**
     * Gets the file information to be included with the output PDF file.
     */
    public DocumentInfo getDocumentInfo() {
        return this.documentInfo;
    }

    /**
     * Sets the file information to be included with the output PDF file.
     */
    public void setDocumentInfo(final DocumentInfo documentInfo) {
        this.documentInfo = documentInfo;
    }

    /**
     * Any value other than 1 or 2, including 0 and negative values, is not compliant.
     */
    public boolean isPdfaCompliant() {
        switch (pdfaStandard) {
            case 1:
            case 2:
                return true;
        }
        return false;
    }

    /**
     * Gets the encryption settings.
     */
    public EncryptionParams getEncryption() {
        return encryption;
    }

    /**
     * Sets the encryption settings.
     */
    public void setEncryption(final EncryptionParams encryption) {
        this.encryption = encryption;
    }

    /**
     * Gets a value indicating whether there is encryption settings in the current instance.
     */
    public boolean hasEncryption() {
        // This checks only that settings are present. validate() checks the key contents.
        return encryption != null;
    }

    /**
     * Gets a background color of the resulting document. The default value is
     * <code>DrColor.TRANSPARENT</code>.
     */
    public DrColor getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets a background color of the resulting document. The default value is
     * <code>DrColor.TRANSPARENT</code>.
     */
    public void setBackgroundColor(DrColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isFlattened() {
        return flattened;
    }

    public void setFlattened(final boolean value) {
        flattened = value;
    }

    public boolean isLinearized() {
        return linearized;
    }

    public void setLinearized(boolean value) {
        linearized = value;
    }

    public MetadataSettings getMetadata() {
        return metadata;
    }

    public int getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(int pageLayout) {
        this.pageLayout = pageLayout;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }


    public long getBufferSize() {
        return bufferSize;
    }

    /**
     * Sets the buffer size used when saving the document. The default value is 8.
     */
    public void setBufferSize(long value) {
        bufferSize = value;
        if ((bufferSize & 0xFFFFFFFFL) < 0L)
            bufferSize = 0;
    }

    /**
     * Becomes true after the first markInitialized call.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void markInitialized(boolean value) {
        initialized = true;
    }
}
