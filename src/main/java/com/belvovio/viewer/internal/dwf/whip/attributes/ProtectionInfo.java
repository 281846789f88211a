/*
 * Reads four strings from the stream, each after skipPrefix, and splits the text of the first one
 * into up to three parts kept as the first, second and third values. parseValues has to run right
 * after the first string is read, because it replaces firstValue with a new DwfString built from
 * the first part. After that, getFirstValue returns that part, not the whole string that was read.
 * The fourth to sixth values are kept as read, and skipPending consumes whatever remains of the
 * record.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ProtectionInfo extends DwfWhipObject {
    private DwfString firstValue;
    public DwfString getFirstValue() { return firstValue; }
    private void setFirstValue(DwfString value) { firstValue = value; }

    private DwfString secondValue;
    private void setSecondValue(DwfString value) { secondValue = value; }

    private DwfString thirdValue;
    private void setThirdValue(DwfString value) { thirdValue = value; }

    private DwfString fourthValue;
    public DwfString getFourthValue() { return fourthValue; }
    private void setFourthValue(DwfString value) { fourthValue = value; }

    private DwfString fifthValue;
    public DwfString getFifthValue() { return fifthValue; }
    private void setFifthValue(DwfString value) { fifthValue = value; }

    private DwfString sixthValue;
    public DwfString getSixthValue() { return sixthValue; }
    private void setSixthValue(DwfString value) { sixthValue = value; }

    /**
     * Starts at -1 and is overwritten with stream.available() each time one of the three parsed
     * values is stored.
     */
    private int flag = -1;

    /**
     * Constructor.
     */
    public ProtectionInfo() {
        // Only four of the six values are created here. Second and third stay null until
        // parseValues sets them.
        setFirstValue(new DwfString());
        setFourthValue(new DwfString());
        setFifthValue(new DwfString());
        setSixthValue(new DwfString());
    }

    @Override
    public void a(DwfWhipRecordReader recordReader, DwfWhipStreamReader streamReader) {
        super.a(recordReader, streamReader);
        streamReader.skipPrefix();
        this.getFirstValue().a(streamReader);
        parseValues (this.getFirstValue().getAsciiString(), streamReader);
        streamReader.skipPrefix();
        this.getFourthValue().a(streamReader);
        streamReader.skipPrefix();
        this.getFifthValue().a(streamReader);
        streamReader.skipPrefix();
        this.getSixthValue().a(streamReader);
        recordReader.skipPending(streamReader);
        this.a(true);
    }

    @Override
    protected void a(DwfWhipRecordReader recordReader, byte[] bytes) {
        super.a(recordReader, bytes);
    }

    private void parseValues(String value, DwfWhipStreamReader streamReader) {
        // A null ASCII text gives three empty values rather than an error.
        if (value == null) {
            readFirstValue("", streamReader);
            readSecondValue("", streamReader);
            readThirdValue("", streamReader);
        }
        else {
            // The first part of the split becomes the first value. The second part is split again
            // to give the second and third values.
            String[] splittedStrings = Strings.split(value, new char[]{});

            readFirstValue(splittedStrings[0], streamReader);

            // Example: if the outer split yields "a" and "b c" and the inner split of "b c" yields
            // "b" and "c", the values are a, b and c.
            String[] subSplittedStrings = Strings.split(splittedStrings[1], new char[]{});
            readSecondValue(subSplittedStrings[0], streamReader);
            // When the second part does not split any further, the third value is set empty.
            if (subSplittedStrings.length == 1) {
                readThirdValue("", streamReader);
            }
            else {
                readThirdValue(subSplittedStrings[1], streamReader);
            }
        }
    }

    private void readFirstValue(String val, DwfWhipStreamReader stream) {
        flag = stream.available();
        this.setFirstValue(new DwfString(val));
    }

    private void readSecondValue(String val, DwfWhipStreamReader stream) {
        flag = stream.available();
        this.setSecondValue(new DwfString(val));
    }

    private void readThirdValue(String val, DwfWhipStreamReader stream) {
        flag = stream.available();
        this.setThirdValue(new DwfString(val));
    }
}
