/*
 * Reads a record whose one value is a color or palette index, using readColorOrIndex, which is
 * only available on DwfWhipReader.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.core.api.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;

public class DwfWhipValueObject extends DwfWhipObject
{
    private int value;

    private void setValue(int value)
    {
        this.value = value;
    }

    @Override
    public void read(DwfWhipRecordReader recordReader, DwfWhipStreamReader streamReader)
    {
        super.read(recordReader, streamReader);
        // If TypeHelper.asType returns null, the read fails with an operation-code error before
        // any bytes are taken.
        DwfWhipReader reader = TypeHelper.asType(streamReader,
                DwfWhipReader.class);
        if (reader == null)
            throw new BaseException("Error operation code.");
        switch (recordReader.getRecordKind())
        {
            case 0x01:
                setValue(reader.readColorOrIndex(true));
                recordReader.skipPending(streamReader);
                // Only kind 0x01 records mark the object loaded; every other kind throws before
                // this point.
                setLoaded(true);
                break;
            default:
                throw new BaseException("Error operation code.");
        }
    }
}
