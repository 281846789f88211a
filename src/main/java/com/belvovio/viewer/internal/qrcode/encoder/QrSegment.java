/*
 * One item of the QR segment list. It is either a data run, with text, a data mode and the
 * ByteEncoder that produces its bytes, or a header or marker that holds only its own value.
 * SegmentEncoder builds and rewrites these items.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.barcode.settings.StructuredAppend;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.shaded.vendor.barcode.impl.platform.encoding.codec.ConnectionState;

import java.util.List;

class QrSegment {
    private SegmentType mode = SegmentType.Data;
    private StructuredAppend structuredAppend;
    private Mode dataMode = Mode.None;
    private int eci;
    private ConnectionState utfBom;
    private String data;
    public ByteEncoder encoder;

    public SegmentType getMode() {
        return this.mode;
    }
    public StructuredAppend getStructuredAppend() {
        return this.structuredAppend;
    }

    public Mode getDataMode() {
        return this.dataMode;
    }

    public void setDataMode(Mode dataMode) {
        this.dataMode = dataMode;
    }

    public int getEci() {
        return this.eci;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<Byte> getEncodedBytes() {
        // Markers have no text or encoder, so asking one for bytes throws instead of returning an
        // empty list.
        if (encoder == null || StringUtils.isNullOrEmpty(data)) {
            throw new IllegalArgumentException("QR encoding error! Data segment is incorrect.");
        }
        return encoder.encode(data);
    }

    public boolean isSameEncoder(QrSegment seg) {
        // Compares encoder classes only, so two CharsetEncoder2 instances with different charsets
        // count as the same.
        return encoder.getClass().equals(seg.encoder.getClass());
    }

    public QrSegment concat(QrSegment other) {
        // The merged mode is the higher of the two by bits; e.g. Numeric (1) with AlphaNumeric (2)
        // gives AlphaNumeric. The result keeps this segment's encoder, not the other's.
        Mode dataMode = Mode.fromBits(Math.max(getDataMode().getBits(), other.getDataMode().getBits()));
        String newData = data + other.data;
        return new QrSegment(SegmentType.Data, newData, encoder, dataMode);
    }

    public QrSegment(SegmentType mode, String data, ByteEncoder bytesEncoder) {
        // Mode.None marks text that is not yet split into runs, which splitByMode then acts on.
        this(mode, data, bytesEncoder, Mode.None);
    }

    public QrSegment(SegmentType mode, String data, ByteEncoder bytesEncoder, Mode dataMode) {
        // Only Data, EciData and FNC1_SecondPos may carry text, and Data and EciData must carry
        // non-empty text.
        if (mode != SegmentType.Data && mode != SegmentType.EciData && mode != SegmentType.FNC1_SecondPos && data != null) {
            throw new IllegalArgumentException("QR encoding error! Special items can't have nested data.");
        }
        if ((mode == SegmentType.Data || mode == SegmentType.EciData) && (data == null || data.length() == 0)) {
            throw new IllegalArgumentException("QR encoding error! Data segment can't be empty.");
        }
        this.setDataMode(dataMode);
        this.mode = mode;
        this.data = data;
        this.encoder = bytesEncoder;
    }

    /**
     * Skips the data checks; used for the EciTerminator and FNC1_FirstPos markers, leaving data
     * null.
     */
    public QrSegment(SegmentType mode) {
        this.mode = mode;
    }

    public QrSegment(StructuredAppend structuredAppend) {
        this.mode = SegmentType.StructuredAppendHeader;
        this.structuredAppend = structuredAppend;
    }

    public QrSegment(int eci) {
        this.mode = SegmentType.EciHeader;
        this.eci = eci;
    }

    public QrSegment(ConnectionState charset) {
        this.mode = SegmentType.UtfWithBomHeader;
        this.utfBom = charset;
    }

    /**
     * Field-by-field copy that shares the encoder and StructuredAppend objects with the original.
     */
    public QrSegment(QrSegment original) {
        this.mode = original.mode;
        this.eci = original.eci;
        this.utfBom = original.utfBom;
        this.dataMode = original.getDataMode();
        this.data = original.data;
        this.encoder = original.encoder;
        this.structuredAppend = original.getStructuredAppend();
    }
}
