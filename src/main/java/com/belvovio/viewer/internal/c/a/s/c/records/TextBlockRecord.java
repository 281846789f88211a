/*
 * Text record of type 0x0FA0 that stores its text as bytes encoded and decoded with Encoding5.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.formats.office.slides.core.encoding6.Encoding5;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextBlockRecord extends TextBytesRecord {

    public TextBlockRecord(final RecordSet recordSet) {
        super(recordSet);
        getHeader().setRecordType(0x0FA0);
    }

    @Override
    public String getText() {
        String result = "";
        // Empty data gives an empty string, and so does a null char result.
        if (data.length > 0) {
            char[] chars = new Encoding5().getChars(data);
            if (chars != null) {
                result = StringUtil.fromChars(chars);
            }
        }

        return result;
    }

    @Override
    public void setText(String value) {
        // A null value leaves the existing bytes unchanged.
        if (value != null) {
            data = new Encoding5().getBytes(StringUtil.toCharArray(value));
        }
    }
}
