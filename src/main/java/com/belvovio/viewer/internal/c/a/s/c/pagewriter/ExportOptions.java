/*
 * Collects PDF export settings as mutable fields with defaults and checks how they combine in
 * validate before export. The integer format code drives two derived queries, isPdfA and
 * usesLossyCompression, each testing it against a fixed set of codes, and validate applies the
 * PDF/A restrictions only when isPdfA holds. Most setters do not cross-check other settings, and
 * only setJpegQuality checks its own range, so callers set format, compression and encryption
 * first and call validate afterwards.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.imaging.engine.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption.EncryptionSettings;
import com.belvovio.viewer.internal.c.a.s.c.errors.Filter;
import com.belvovio.viewer.internal.imaging.engine.shared.core.imagecache.FallbackImageHandler;
import com.belvovio.viewer.internal.imaging.engine.shared.core.imagecache.ImageHashKey;
import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.signature2.SignatureOptions;
import com.belvovio.viewer.internal.units.PdfStrings;

/**
 * Holds various options used while exporting to PDF.
 */
public class ExportOptions {
    /**
     * No method of this class assigns it, so getFontProvider returns its initial null.
     */
    private SignatureOptions fontProvider;
    /**
     * Null means no encryption: hasEncryption tests only this reference, and validate skips the
     * password checks while it is null.
     */
    private EncryptionSettings encryption;
    private int resolution;
    private int quality;
    private int bitDepth;
    private int textCompression = 3;
    private int imageCompression = 0;
    private boolean optimizeImages = true;
    private int jpegQuality = 95;
    private boolean embedFonts;
    private int format = 0;
    private boolean useCache;
    private boolean enabled = true;
    private boolean strict = false;
    /**
     * Created at construction, like printOptions below, and with no setter, so both getters never
     * return null and always hand out the same instance.
     */
    private ValueHolder security = new ValueHolder();
    private NameTable printOptions = new NameTable();
    private int maxDepth = 2;
    private Color2 colorMode = Color2.TransparentWhite;
    private boolean flattened = false;
    private Filter rasterizer;
    private long timeoutMs = 8;
    /**
     * Optional image cache; while it is null, PageContext.tryGetObject reports every lookup as a
     * miss.
     */
    private LruCache<ImageHashKey, FallbackImageHandler> locator;

    /**
     * Validates this option
     */
    public final void validate() {
        // The PDF/A checks run first, so a PDF/A export with encryption fails on that conflict
        // before any password is examined.
        if (isPdfA()) {
            if (hasEncryption()) {
                throw new ArgumentException2("You have requested both PDF/A compliance and PDF encryption but these options cannot " +
                        "be used together.");
            }

            // Under PDF/A, text compression code 2 is rejected; the default 3 passes.
            if (getTextCompression() == 2) {
                throw new ArgumentException2("LZW text compression algorithm does not conforms with PDF/A standard.");
            }

            // Under PDF/A, image compression codes 3 and 4 are rejected; the default 0 passes.
            if (getImageCompression() == 3 ||
                    getImageCompression() == 4) {
                throw new ArgumentException2("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        // The password checks apply to any format once encryption is set. The emptiness test comes
        // first, so two empty passwords report the missing-password error rather than the
        // equal-password one.
        if (encryption != null) {
            if (!PdfStrings.isNotEmpty(encryption.getOwnerData())
                    && !PdfStrings.isNotEmpty(encryption.getUserData())) {
                throw new ArgumentException2("You have requested PDF encryption, but not specified either a user password or an owner password.");
            }
            if (StringUtil.equals(encryption.getOwnerData(), encryption.getUserData())) {
                throw new ArgumentException2("The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    public final boolean usesLossyCompression() {
        // The lossy codes are 3, 5, 7, 9 and 10. Against isPdfA, codes 3, 5, 7 and 10 are both
        // lossy and PDF/A, 9 is lossy only, and 4, 6 and 8 are PDF/A only.
        switch (format) {
            case 3:
            case 5:
            case 7:
            case 9:
            case 10:
                return true;
        }

        return false;
    }

    /**
     * Image resolution. The default value is 0.
     */
    public final int getResolution() {
        return resolution;
    }

    /**
     * Quality level of image compression. The default value is 0.
     */
    public final int getQuality() {
        return quality;
    }

    /**
     * Number of bits per pixel. The default value is 0.
     */
    public final int getBitDepth() {
        return bitDepth;
    }

    /**
     * Text compression type. The default value is 3.
     */
    public final int getTextCompression() {
        return textCompression;
    }

    public final void setTextCompression(int value) {
        this.textCompression = value;
    }

    /**
     * Image compression type. The default value is 0.
     */
    public final int getImageCompression() {
        return imageCompression;
    }

    /**
     * The default value is true.
     */
    public final boolean isOptimizeImages() {
        return optimizeImages;
    }

    public final void setOptimizeImages(boolean value) {
        this.optimizeImages = value;
    }

    /**
     * Get JPEG encoder quality level that is applied when JPEG compression is enabled.
     */
    public final int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * Set JPEG encoder quality level; valid values are 0 to 100.
     */
    public final void setJpegQuality(int value) {
        // Bounds are inclusive: 0 and 100 are accepted, while -1 or 101 throws and leaves the
        // previous value in place.
        if (value < 0 || value > 100) {
            throw new ArgumentException2("value");
        } else {
            jpegQuality = value;
        }
    }

    /**
     * Whether fonts are embedded. The default value is false.
     */
    public final boolean isEmbedFonts() {
        return embedFonts;
    }

    public final int getFormat() {
        return format;
    }

    /**
     * Not range-checked; an unlisted code such as the default 0 is neither PDF/A nor lossy.
     */
    public final void setFormat(int value) {
        this.format = value;
    }

    public final ValueHolder getSecurity() {
        return security;
    }

    /**
     * Gets whether PDFA is set
     */
    public final boolean isPdfA() {
        // Codes 3 to 8 and 10 count as PDF/A. Codes 0, 1, 2 and 9 do not, so validate skips its
        // compression and encryption conflict checks for them.
        switch (format) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                return true;
        }

        return false;
    }

    public final EncryptionSettings getEncryption() {
        return encryption;
    }

    public final void setEncryption(EncryptionSettings encryption) {
        this.encryption = encryption;
    }

    /**
     * Reflects only whether a settings object is attached, not whether it holds any password;
     * validate catches the empty case.
     */
    public final boolean hasEncryption() {
        return encryption != null;
    }

    public final Color2 getColorMode() {
        return colorMode;
    }

    public final void setColorMode(Color2 value) {
        this.colorMode = value;
    }

    public final boolean isFlattened() {
        return flattened;
    }

    public final void setFlattened(boolean value) {
        this.flattened = value;
    }

    public final SignatureOptions getFontProvider() {
        return fontProvider;
    }

    public final boolean isUseCache() {
        return useCache;
    }

    public final NameTable getPrintOptions() {
        return printOptions;
    }

    public final int getMaxDepth() {
        return maxDepth;
    }

    public final void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public final Filter getRasterizer() {
        return rasterizer;
    }

    public final void setRasterizer(Filter rasterizer) {
        this.rasterizer = rasterizer;
    }

    public final long getTimeoutMs() {
        return this.timeoutMs;
    }

    public final LruCache<ImageHashKey, FallbackImageHandler> getLocator() {
        return locator;
    }

    public final void setLocator(LruCache<ImageHashKey, FallbackImageHandler> locator) {
        this.locator = locator;
    }
}
