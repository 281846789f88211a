package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.barcode.settings.EncodingType;
import com.belvovio.viewer.internal.barcode.settings.ErrorCorrectionLevel;
import com.belvovio.viewer.internal.barcode.settings.QrVersion;
import com.belvovio.viewer.internal.barcode.settings.StructuredAppend;
import com.belvovio.viewer.internal.barcode.settings.SymbolType;
import com.belvovio.viewer.internal.shaded.vendor.barcode.CapacityException;
import com.belvovio.viewer.internal.imaging.formats.image.core.matrix.ByteMatrix;
import com.belvovio.viewer.internal.shaded.vendor.barcode.impl.platform.encoding.codec.ConnectionState;

/**
 * Inner class that is used for encoding the data into matrix.
 */
public class QrEncoder2 {
    /**
     * Encodes data to the QR matrix.
     *
     * @param type              QR symbol type.
     * @param encoding          QR encoding type.
     * @param eci               Extended channel interpretation.
     * @param forceVersion      Forced QR version.
     * @param correctionLevel   QR error correction level.
     * @param appendInfo        Structured append information.
     * @param charset           Text encoding charset.
     * @param data              Text to encode.
     * @return ByteMatrix containing encoded data.
     */
    public static ByteMatrix encode(SymbolType type, EncodingType encoding, int eci, QrVersion forceVersion, ErrorCorrectionLevel correctionLevel,
                                    StructuredAppend appendInfo, ConnectionState charset, String data) {
        SegmentList segments = SegmentEncoder.encodeSegments(encoding, charset, eci, data);
        // Inserts structured append rule if required
        if (null != appendInfo && 1 < appendInfo.getParity()) {
            segments.getSegments().add(0, new QrSegment(appendInfo));
        }

        // Encode matrix structure with mode segments
        QrEncoder.EncodeOptions options = QrEncoder3.encode(segments, type, forceVersion, correctionLevel);

        if (options.qr && SymbolType.FORCE_MICRO_QR == type) {
            throw new CapacityException("Impossible to encode current data to the MicroQR");
        }

        // Encodes data to a matrix
        QrEncoder.encodeData(options);
        // Choose best mask pattern version
        return QrEncoder.chooseMask(options);
    }
}
