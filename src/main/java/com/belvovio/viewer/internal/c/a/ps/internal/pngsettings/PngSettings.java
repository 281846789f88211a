/*
 * Holds the parameters for encoding a PNG: bit depth, color type, filter, compression level,
 * interlace, palette, resolution, XMP data and two buffers. The options constructor copies the
 * image options in, and HeaderChunk2 reads bit depth, color type, progressive, timestamp and data
 * length from it for the IHDR body. getSamplesPerPixel feeds computeRowSize and getBytesPerPixel,
 * so both of those also depend on a known color type. copy duplicates every field, routing the two
 * buffers through hQs and sharing the palette and XMP objects by reference.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngsettings;

import com.belvovio.viewer.internal.drawing7.F;
import com.belvovio.viewer.internal.drawing7.av;
import com.belvovio.viewer.internal.drawing7.h_2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PngOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.aW;
import com.belvovio.viewer.internal.xmp5.i;

/**
 * Container for PNG parametres
 *
 */
public class PngSettings {
    private h_2 metadataBuffer = new h_2();
    private byte bitDepth;
    private int colorType;
    private boolean usesAlpha;
    private long timestamp;
    private double horizontalResolution;
    private byte progressive;
    private F palette;
    private h_2 textBuffer = new h_2();
    private double verticalResolution;
    private long dataLength;
    private boolean hasResolution;
    private boolean hasBackground;
    private int filterType;
    /**
     * This is the default under the no-argument constructor; the options constructor overwrites
     * it.
     */
    private int compressionLevel = 6;
    private i xmpData;
    private String description = aW.a;

    public PngSettings() {
    }

    /**
     * usesAlpha, timestamp, dataLength, hasBackground, description and the two buffers are not
     * taken from the options and keep their defaults.
     */
    public PngSettings(PngOptions options) {
        colorType = options.getColorType();
        compressionLevel = options.getCompressionLevel();
        av resolutionSettings = options.getResolutionSettings();
        // Resolution is recorded only when the options supply settings. Otherwise both resolutions
        // stay 0.0 and hasResolution is false.
        hasResolution = resolutionSettings != null;
        if (hasResolution) {
            verticalResolution = resolutionSettings.getVerticalResolution();
            horizontalResolution = resolutionSettings.getHorizontalResolution();
        }
        // The boolean becomes the byte 1 or 0, which HeaderChunk2 writes as its interlace byte.
        progressive = (byte) (options.getProgressive() ? 1 : 0);
        palette = options.getPalette();
        filterType = options.getFilterType();
        bitDepth = options.getBitDepth();
        xmpData = options.getXmpData();
    }

    public i getXmpData() {
        return xmpData;
    }

    public void setXmpData(i xmpData) {
        this.xmpData = xmpData;
    }

    public h_2 getMetadataBuffer() {
        return metadataBuffer;
    }

    public void copyMetadataTo(h_2 target) {
        target.c(metadataBuffer);
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getSamplesPerPixel() {
        // Follows the PNG color types: 0 (grayscale) and 3 (indexed) have one sample, 2
        // (truecolor) has three, 4 (gray with alpha) has two and 6 (truecolor with alpha) has
        // four.
        switch (colorType) {
            case 0:
                return 1;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                // Any other value, such as 1 or 5, throws here, and so do computeRowSize and
                // getBytesPerPixel, which call this method.
                throw new ArgumentOutOfRangeException();
        }
    }

    public boolean isUsesAlpha() {
        return usesAlpha;
    }

    public void setUsesAlpha(boolean usesAlpha) {
        this.usesAlpha = usesAlpha;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(double horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public byte getProgressive() {
        return progressive;
    }

    public void setProgressive(byte progressive) {
        this.progressive = progressive;
    }

    public F getPalette() {
        return palette;
    }

    public void setPalette(F palette) {
        this.palette = palette;
    }

    public int getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(int compressionLevel) {
        this.compressionLevel = compressionLevel;
    }

    public h_2 getTextBuffer() {
        return textBuffer;
    }

    public void copyTextTo(h_2 target) {
        target.c(textBuffer);
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(double verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    public boolean hasResolution() {
        return hasResolution;
    }

    public void setHasResolution(boolean hasResolution) {
        this.hasResolution = hasResolution;
    }

    public boolean isHasBackground() {
        return hasBackground;
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int computeRowSize(int width) {
        // Gives the bits per row rounded up to whole bytes. Bit depth 1, grayscale, width 10 gives
        // (10 + 7) / 8 = 2; depth 8, type 6, width 3 gives 103 / 8 = 12. The mask reads bitDepth
        // as unsigned, and the product is computed in int, so very large widths overflow.
        return ((bitDepth & 0x000000ff) * getSamplesPerPixel() * width + 7) / 8;
    }

    public int getBytesPerPixel() {
        // Gives whole bytes per pixel, rounded down by the shift. 16-bit truecolor with alpha
        // gives 64 >> 3 = 8, while sub-byte depths give 0, for example 4-bit grayscale gives 4 >>
        // 3 = 0.
        return (bitDepth & 0x000000ff) * getSamplesPerPixel() >> 3;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns Object, so callers cast the result. The palette and xmpData objects end up shared
     * between the original and the copy, while the two buffers are replaced by the results of hQs.
     */
    public Object copy() {
        PngSettings result = new PngSettings();
        result.metadataBuffer = this.metadataBuffer.hQs();
        result.bitDepth = this.bitDepth;
        result.colorType = this.colorType;
        result.compressionLevel = this.compressionLevel;
        result.filterType = this.filterType;
        result.usesAlpha = this.usesAlpha;
        result.timestamp = this.timestamp;
        result.horizontalResolution = this.horizontalResolution;
        result.progressive = this.progressive;
        result.palette = this.palette;
        result.description = this.description;
        result.textBuffer = this.textBuffer.hQs();
        result.verticalResolution = this.verticalResolution;
        result.dataLength = this.dataLength;
        result.hasResolution = this.hasResolution;
        result.hasBackground = this.hasBackground;
        result.xmpData = this.xmpData;
        return result;
    }
}
