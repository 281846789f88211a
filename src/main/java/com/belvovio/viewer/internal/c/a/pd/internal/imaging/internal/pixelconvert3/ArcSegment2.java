package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts index 8bit colors to 1, 2 or 4 bit palette index.
 */
class ArcSegment2 extends IndexedToIndexedConverter {

    private byte pendingByte;

    /** {@inheritDoc} */
    @Override
    protected void convert(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride) {
        // Last destination byte touched by this row, counted in bits from the row start. For
        // example, targetOffset 0, 10 pixels at 4 bpp gives (0 + 40 - 1) / 8 = 4.
        final int lastByteInRow = (targetOffset + pixels * targetBpp - 1) / 8;
        // Number of bytes the row spans. With the example above, 4 - 0 + 1 = 5.
        final int newBytesInRow = lastByteInRow - targetOffset / 8 + 1;

        final int indexShiftMax = targetBpp / sourceBpp - 1;
        final int pixelsInByte = targetBpp / sourceBpp * 8;
        final int pixelValueOffset = 8 / (indexShiftMax + 1);

        final int srcFirstByteNumberInRow = targetOffset % pixelsInByte / 8;
        // A partly filled trailing byte is written out when the row reaches the right edge of
        // bounds, and at the end of every row but the last.
        final boolean isLastByteInRowEntirelyIncluded = lastByteInRow == (bounds.getRight() * targetBpp - 1) / 8;

        for (int j = 0; j < rows; j += 1) {
            int srcByteCnt = srcStartIndex + j * srcLineSize;
            int dstByteCnt = j * dstStride + dstStartIndex;
            int bytesInScanIdx = srcFirstByteNumberInRow;

            // Each source byte is looked up in indexLookup and shifted into its slot. A full byte
            // is written once indexShiftMax + 1 slots are filled.
            for (int i = 0; i < newBytesInRow; i++) {
                byte bytePortion = srcData[srcByteCnt++];
                // The & 0xff masks make the lookup index and the value 0..255, so negative bytes
                // neither fail nor sign-extend.
                byte shiftedByte = (byte) ((indexLookup[bytePortion & 0xff] & 0xff) >> pixelValueOffset * bytesInScanIdx);
                // pendingByte is a field and is cleared only after it is written, so bits left in
                // it carry over to later writes.
                pendingByte |= shiftedByte;
                bytesInScanIdx += 1;
                if (bytesInScanIdx == indexShiftMax + 1) {
                    bytesInScanIdx = 0;
                    dstData[dstByteCnt++] = pendingByte;
                    pendingByte = 0;
                }
            }

            // Flushes a byte that holds fewer slots than a full one at the right edge, and at the
            // end of every row but the last, so it never spills into the next row.
            if ((isLastByteInRowEntirelyIncluded || j < rows - 1) && bytesInScanIdx > 0) {
                dstData[dstByteCnt] = pendingByte;
                pendingByte = 0;
            }
        }
    }
}
