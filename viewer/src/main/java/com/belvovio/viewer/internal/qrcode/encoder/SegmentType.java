/*
 * Kinds of items in the segment list: data runs, ECI and BOM headers, FNC1 markers, the ECI
 * terminator and the structured append header.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

enum SegmentType {
    Data(0), EciHeader(1), FNC1_FirstPos(2), FNC1_SecondPos(3), UtfWithBomHeader(4), EciTerminator(
            5), EciData(6), StructuredAppendHeader(7);

    public static SegmentType[] copyValues() {
        return (SegmentType[]) values().clone();
    }

    private final int code;

    SegmentType(int code) {
        this.code = code;
    }

}
