/*
 * Holds image options for one barcode: a quality clamped into 5 to 95, a strictly positive aspect
 * ratio, an encoding mode and a charset, with a text form and a hash built from them.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.nio.charset.Charset;

public class ImageOptions {
    /**
     * Starts at 23, inside the clamp range, so it is valid before any setter call.
     */
    private int quality = 23;
    /**
     * Stays 0 until setAspectRatio is called, although the setter itself never stores 0 or less.
     */
    private float aspectRatio;
    private EncodingMode encodingMode = EncodingMode.AUTO;
    /**
     * Defaults to the JVM's default charset; setCharset accepts null, which computeHashCode hashes
     * as 0.
     */
    private Charset charset = java.nio.charset.Charset.defaultCharset();

    ImageOptions() {
    }

    /**
     * Quality of resulting image.
     */
    public int getQuality() {
        return quality;
    }

    /**
     * Quality of resulting image, kept between 5 and 95.
     */
    public void setQuality(int value) {
        // Out-of-range values are clamped, never rejected: 3 becomes 5, 100 becomes 95, and 50 is
        // kept; 5 and 95 themselves take the first two branches but store the same number.
        if (value <= 5) {
            quality = 5;
        } else if (value >= 95) {
            quality = 95;
        } else {
            quality = value;
        }
    }

    /**
     * Get method of encoding for auto mode.
     */
    public EncodingMode getEncodingMode() {
        return encodingMode;
    }

    /**
     * Set method of encoding for auto mode.
     */
    public void setEncodingMode(EncodingMode value) {
        encodingMode = value;
    }

    /**
     * Aspect ratio for barcode symbol.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Aspect ratio for barcode symbol.
     */
    public void setAspectRatio(float value) {
        if (value <= 0F) {
            throw new IllegalArgumentException("AspectRatio could not be less or equal to zero.");
        }
        aspectRatio = value;
    }

    /**
     * Encoding to use for data
     */
    public Charset getCharset() {
        return charset;
    }

    /**
     * Encoding to use for data
     */
    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    @Override
    public String toString() {
        // Joins encoding mode, quality and aspect ratio with "; " between them; the charset is not
        // part of the text.
        return StringUtils.format("{0}; {1}; {2}", new Object[]{CharFactory.toEnumString(this.getEncodingMode()), CharFactory.toIntString(this.getQuality()), CharFactory.toFloatString(this.getAspectRatio())});
    }

    /**
     * Same multiply-and-add scheme as the other settings hashes; unlike toString, it includes the
     * charset.
     */
    int computeHashCode() {
        int hash = -2013660515;
        hash = hash * -1521134295 + Int32Utils.identity(this.getQuality());
        hash = hash * -1521134295 + this.getEncodingMode().hashCode();
        hash = hash * -1521134295 + SingleHelper.computeHash(this.getAspectRatio());
        hash = hash * -1521134295 + (this.getCharset() == null ? 0 : this.getCharset().hashCode());
        return hash;
    }
}
