/*
 * Validates an MTX header and copies the font bytes into three separate arrays, so later stages
 * work on each block without offsets into the original data.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.shared.runtime.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/** 
 * Splits MTX font data into its blocks.
 */
class MtxFontParser {
    public BlockHeader header;
    public byte[] headerData;
    public byte[] codeBlock;
    public byte[] dataBlock;

    public MtxFontParser(byte[] data) {
        header = new BlockHeader(data);
        // Only version 3 is accepted, and the third offset must exceed the second so the middle
        // block has a positive length.
        if (TypeUtil.toInt(Byte.valueOf(header.version), 6) != 3) {
            throw new ImageFormatException(StringUtil.concat("Mtx font version is incorrect. Supported '3' but was ", ByteHelper.toDecimalString(header.version)));
        }
        if (header.thirdOffset <= header.secondOffset) {
            throw new ImageFormatException("Incorrect structure of Mtx font. CodeBlockOffset less or equal to DataBlockOffset.");
        }

        // Blocks are cut by the header offsets: with secondOffset 100, thirdOffset 250 and 400
        // bytes of data, headerData takes 90 bytes from offset 10, dataBlock 150 bytes from 100
        // and codeBlock the last 150.
        headerData = new byte[header.secondOffset - (TypeUtil.toInt((byte) 10, 6))];
        dataBlock = new byte[header.thirdOffset - header.secondOffset];
        codeBlock = new byte[data.length - header.thirdOffset];

        ArrayCopier.copy(SystemArray.wrap(data), TypeUtil.toInt((byte) 10, 6), SystemArray.wrap(headerData), 0, headerData.length);
        ArrayCopier.copy(SystemArray.wrap(data), header.secondOffset, SystemArray.wrap(dataBlock), 0, dataBlock.length);
        ArrayCopier.copy(SystemArray.wrap(data), header.thirdOffset, SystemArray.wrap(codeBlock), 0, codeBlock.length);
    }
}
