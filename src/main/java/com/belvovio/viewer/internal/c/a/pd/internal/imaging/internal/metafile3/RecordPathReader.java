/*
 * Plays records through WmfRecordPlayer and keeps BMP bytes taken from the first record with
 * function 3907. addEmptyRecords returns those bytes, or null if no such record appeared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatUtils;

class RecordPathReader extends WmfRecordPlayer {
    private byte[] data;

    @Override
    protected boolean dispatchRecord(int function, int length) {
        switch (function) {
            case 523:
            case 524:
                return true;
            case 3907:
                // Skips 22 bytes of the record and converts the remaining length - 22 into BMP
                // bytes.
                addEndRecord().getStream()
                        .setPosition(addEndRecord().getStream().getPosition() + 22);
                data = ImageFormatUtils.toBmpBytes(addEndRecord(), length - 22);
                return false;
        }
        return false;
    }

    byte[] addEmptyRecords() {
        return data;
    }
}
