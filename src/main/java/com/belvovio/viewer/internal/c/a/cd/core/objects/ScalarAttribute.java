package com.belvovio.viewer.internal.c.a.cd.core.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Class ScalarAttribute.
 */
public class ScalarAttribute extends DwfWhipAttribute {
    //region Property Definitions

    private double value;
    private void setValue(double value) { this.value = value; }

    //endregion Property Definitions

    //region Methods

    /**
     * Initializes a new instance of the {@link ScalarAttribute} class.
     */
    public ScalarAttribute() {
        super();
    }

    /**
     * Reads the data.
     *
     * @param recordReader The record reader.
     * @param streamReader The stream reader.
     */
    @Override
    public void a(DwfWhipRecordReader recordReader, DwfWhipStreamReader streamReader) {
        super.a(recordReader, streamReader);

        if (recordReader.getRecordKind() != 1) {
            throw new BaseException("Operate is not valid for this object");
        }

        streamReader.skipPrefix();
        this.setValue(streamReader.readDouble());

        recordReader.skipPending(streamReader);
        this.a(true);
    }

    //endregion Methods
}
