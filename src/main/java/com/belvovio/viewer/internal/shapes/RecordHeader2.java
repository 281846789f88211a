/*
 * Builds a fixed record of type 434 with an 18-byte payload, presetting byte 0 and filling bytes
 * 10 to 13 with -1.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.vendor.office.cells.bridge.runtime.ByteConverter2;

class RecordHeader2 extends DataRecord2
{
    RecordHeader2()
    {
        this.setTypeFromInt(434);
        this.setDataLengthFromInt(18);

        data = new byte[18];

        data[0] = 4;

        for (int i = 10; i < 14; ++i)
        {
            this.data[i] = -1;
        }
    }

    void setOffsets(DataValidationCollection dataValidations, int sheetDataOffset)
    {
        // Bytes 10 to 13 receive the validation collection's cached index and bytes 14 to 17 the
        // sheet data offset, each copied as four bytes.
        System.arraycopy(ByteConverter2.getBytes(dataValidations.getCachedIndex()), 0,
                data, 10, 4);

        System.arraycopy(ByteConverter2.getBytes(sheetDataOffset), 0,
                data, 14, 4);
    }
}
