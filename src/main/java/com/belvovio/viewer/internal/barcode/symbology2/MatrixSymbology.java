/*
 * Renders text as a QR-style matrix through QrEncoder2 and returns it as rows of '0' and '1'
 * characters. The constructor copies the encoder settings from the options. encode passes them,
 * with the text, to QrEncoder2.encode, then walks the resulting square ByteMatrix row by row,
 * choosing each character from bit 6 of the module's byte.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.settings.EncodingType;
import com.belvovio.viewer.internal.barcode.settings.ErrorCorrectionLevel;
import com.belvovio.viewer.internal.barcode.settings.QrVersion;
import com.belvovio.viewer.internal.barcode.settings.StructuredAppend;
import com.belvovio.viewer.internal.barcode.settings.SymbolType;
import com.belvovio.viewer.internal.engine.core.render.common.options.LoadOptions2;
import com.belvovio.viewer.internal.imaging.formats.image.core.matrix.ByteMatrix;
import com.belvovio.viewer.internal.barcode.engine.core.impl.system.text.buffer.Charset;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.qrcode.encoder.QrEncoder2;

/**
 * Matrix symbology (QR code).
 *
 */
public class MatrixSymbology extends BarcodeSymbology {
    protected EncodingType encodingType;
    private ErrorCorrectionLevel errorCorrection;
    private SymbolType symbolType;
    private int maxVersion;
    private QrVersion version;
    private StructuredAppend structuredAppend;
    private Charset charset;

    /**
     * Initializes a new instance.
     *
     * @param options the options.
     */
    public MatrixSymbology(LoadOptions2 options) {
        super(options);
        // Each of these defaults is reassigned from the options a few lines below, so only the
        // option values reach the encoder.
        encodingType = EncodingType.AUTO;
        errorCorrection = ErrorCorrectionLevel.LEVEL_L;
        symbolType = SymbolType.FORCE_QR;
        maxVersion = 26;
        version = QrVersion.AUTO;
        errorCorrection = options.getLoadFormat();
        encodingType = options.getCacheMode();
        symbolType = options.getFontSource();
        maxVersion = options.getTimeout();
        version = options.getResourceLoader();
        structuredAppend = options.getProgress();
        charset = options.getCharset();
    }

    @Override
    public String encode(String codeText) {
        // The label is the raw input text; subclasses such as Code39MatrixSymbology replace it
        // after calling this method.
        setLabel(codeText);
        TextBuffer sb = new TextBuffer();
        ByteMatrix image = QrEncoder2.encode(symbolType, encodingType, maxVersion, version, errorCorrection, structuredAppend, charset, codeText);
        // y selects the row and x the column, so each output line is one matrix row. A 3x3 matrix
        // gives three lines of three characters, each ending in '\n', the last one included.
        for (int y = 0; y < image.size; y++) {
            for (int x = 0; x < image.size; x++)
                if (0 == CharFactory.getBit(Byte.valueOf(image.get(x, y)), 6))
                    sb.appendChar('0');
                else sb.appendChar('1');
            sb.appendChar('\n');
        }
        return sb.toString();
    }
}
