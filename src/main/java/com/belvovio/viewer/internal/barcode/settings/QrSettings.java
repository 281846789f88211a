/*
 * Holds QR symbol settings: encoding, symbol type, error correction level, version, aspect ratio,
 * charset and a `StructuredAppend` block. Every enum starts at `AUTO` except error correction,
 * which starts at `LEVEL_L`. `computeHash` folds all fields in a fixed order, while `toString`
 * shows only version, symbol type, encoding, error correction and aspect ratio.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.nio.charset.Charset;

public class QrSettings {
    /**
     * No setter exists, so this stays 0.
     */
    private int quietZone;
    private EncodingType encoding = EncodingType.AUTO;
    private SymbolType symbolType = SymbolType.AUTO;
    private ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.LEVEL_L;
    private QrVersion version = QrVersion.AUTO;
    /**
     * Starts at 0 even though the setter rejects 0 and below, so an untouched instance reports 0.
     */
    private float aspectRatio;
    /**
     * Uses the platform default charset when the instance is built.
     */
    private Charset charset = Charset.defaultCharset();
    /**
     * Created eagerly so `computeHash` can always call into it.
     */
    private StructuredAppend structuredAppend = new StructuredAppend();

    QrSettings() {
    }

    public int getQuietZone() {
        return this.quietZone;
    }

    public EncodingType getEncoding() {
        return this.encoding;
    }

    public void setEncoding(EncodingType value) {
        this.encoding = value;
    }

    public SymbolType getSymbolType() {
        return this.symbolType;
    }

    public void setSymbolType(SymbolType value) {
        this.symbolType = value;
    }

    public ErrorCorrectionLevel getErrorCorrection() {
        return this.errorCorrection;
    }

    public void setErrorCorrection(ErrorCorrectionLevel value) {
        this.errorCorrection = value;
    }

    public QrVersion getVersion() {
        return this.version;
    }

    public void setVersion(QrVersion value) {
        this.version = value;
    }

    public float getAspectRatio() {
        return this.aspectRatio;
    }

    /**
     * Zero and negative values throw `IllegalArgumentException` and leave the old ratio; for
     * example, `setAspectRatio(0)` throws. Positive values such as 1.5 are stored.
     */
    public void setAspectRatio(float value) {
        if (value <= 0) {
            throw new IllegalArgumentException("AspectRatio could not be less or equal to zero.");
        }

        this.aspectRatio = value;
    }

    public Charset getCharset() {
        return this.charset;
    }

    /**
     * Accepts null, which `computeHash` treats as 0.
     */
    public void setCharset(Charset value) {
        this.charset = value;
    }

    public StructuredAppend getStructuredAppend() {
        return this.structuredAppend;
    }

    @Override
    public String toString() {
        return StringUtils.format("{0}; {1}; {2}; {3}; {4}", new Object[]{CharFactory.boxEnum(this.getVersion()), CharFactory.boxEnum(this.getSymbolType()), CharFactory.boxEnum(this.getEncoding()), CharFactory.boxEnum(this.getErrorCorrection()), CharFactory.boxFloat(this.getAspectRatio())});
    }

    /**
     * Folds fields in order: quiet zone, encoding, symbol type, error correction, version, aspect
     * ratio, structured append, charset. A null enum field, allowed by its setter, makes this
     * throw.
     */
    int computeHash() {
        int hashCode = 318634489;
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getQuietZone());
        hashCode = hashCode * -1521134295 + this.getEncoding().hashCode();
        hashCode = hashCode * -1521134295 + this.getSymbolType().hashCode();
        hashCode = hashCode * -1521134295 + this.getErrorCorrection().hashCode();
        hashCode = hashCode * -1521134295 + this.getVersion().hashCode();
        hashCode = hashCode * -1521134295 + SingleHelper.computeHash(this.getAspectRatio());
        hashCode = hashCode * -1521134295 + this.getStructuredAppend().computeHash();
        return hashCode * -1521134295 + (this.getCharset() == null ? 0 : this.getCharset().hashCode());
    }
}
