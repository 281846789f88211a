package com.belvovio.viewer.internal.c.a.cd.core.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Class StringPairAttribute.
 */
public class StringPairAttribute extends DwfWhipAttribute {
    //region Property Definitions

    private DwfString title;
    public DwfString getTitle() { return title; }
    private void setTitle(DwfString value) { title = value; }

    private DwfString value;
    public DwfString getValue() { return value; }
    private void setValue(DwfString value) { this.value = value; }

    //endregion Property Definitions

    //region Methods

    /**
     * Initializes a new instance of the {@link StringPairAttribute} class.
     */
    public StringPairAttribute() {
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
        this.setTitle(new DwfString());
        this.getTitle().a(streamReader);

        streamReader.skipPrefix();
        this.setValue(new DwfString());
        this.getValue().a(streamReader);

        recordReader.skipPending(streamReader);
        this.a(true);
    }

    //endregion Methods
}
