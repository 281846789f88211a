/*
 * Splits a version-3 MTX font buffer into three byte blocks using the offsets read by MtxHeader.
 * Bytes from 10 up to dataBlockOffset become tableBytes, bytes from dataBlockOffset up to
 * codeBlockOffset become dataBytes, and the rest become codeBytes. The offsets are checked in
 * order before any array is allocated, and the first failing check throws
 * InvalidOperationException2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayCopy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

class MtxFont
{
    public byte dataBytes[];
    public byte codeBytes[];
    public byte tableBytes[];
    public MtxHeader header;

    public MtxFont(byte[] mtxData)
    {
        DebugLog.assertTrue(mtxData != null, "Data can not be null");

        header = new MtxHeader(mtxData);
        if (header.version != 3)
        {
            throw new InvalidOperationException2("Mtx font version is incorrect. Supported '3' but was " +
                                                         header.version);
        }
        else if (header.codeBlockOffset <= header.dataBlockOffset)
        {
            throw new InvalidOperationException2(
                    "Incorrect structure of Mtx font. CodeBlockOffset less or equal to DataBlockOffset.");
        }
        else if (header.dataBlockOffset < 10)
        {
            // An offset under 10 would overlap the fixed header and make the tableBytes length
            // negative; an offset of exactly 10 yields an empty tableBytes.
            throw new InvalidOperationException2(
                    "Incorrect structure of Mtx font. DataBlockOffset lies inside the header.");
        }
        else if (header.codeBlockOffset > mtxData.length)
        {
            // This keeps the codeBytes length non-negative; together with the earlier checks,
            // every block length is valid and dataBytes holds at least one byte.
            throw new InvalidOperationException2(
                    "Incorrect structure of Mtx font. CodeBlockOffset exceeds the data length.");
        }
        // the first 10 bytes are the header
        tableBytes = new byte[header.dataBlockOffset - 10];
        // Example: a data offset of 30, a code offset of 100 and 250 input bytes give 20 table
        // bytes from 10, 70 data bytes from 30 and 150 code bytes from 100.
        dataBytes = new byte[header.codeBlockOffset - header.dataBlockOffset];
        codeBytes = new byte[mtxData.length - header.codeBlockOffset];
        ArrayCopy.copy(
                ArrayUtil.wrap(mtxData),
                10,
                ArrayUtil.wrap(tableBytes),
                0,
                tableBytes.length
        );
        ArrayCopy.copy(
                ArrayUtil.wrap(mtxData),
                header.dataBlockOffset,
                ArrayUtil.wrap(dataBytes),
                0,
                dataBytes.length
        );
        ArrayCopy.copy(
                ArrayUtil.wrap(mtxData),
                header.codeBlockOffset,
                ArrayUtil.wrap(codeBytes),
                0,
                codeBytes.length
        );
    }
}
