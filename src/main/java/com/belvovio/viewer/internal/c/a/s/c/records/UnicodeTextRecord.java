package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.text.Encoder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Data record holding Unicode text.
 */
public class UnicodeTextRecord extends AbstractDataRecord {
    private String text;

    /**
     * Initializes a new instance of the <see cref="UnicodeTextRecord"/> class.
     */
    public UnicodeTextRecord() {
        super();
        this.setFlags(0x3);
    }

    /**
     * Initializes a new instance of the <see cref="UnicodeTextRecord"/> class
     * from the string.
     */
    public UnicodeTextRecord(String value) {
        super();
        this.setFlags(0x3);

        char[] chars = StringUtil.toChars(value);
        // Allocates four bytes per character plus a 2-byte zero terminator: "AB" gives 10 bytes,
        // 41 00 42 00 and six zeros.
        byte[] byteSeq = new byte[value.length() * TypeUtil.widen(4) + 2];

        for (int i = 0, j = 0; i < chars.length; i++, j += 2) {
            // Low byte first, then the high byte of each char.
            byteSeq[j] = (byte) chars[i];
            byteSeq[j + 1] = (byte) (chars[i] >> 8);
        }

        byteSeq[byteSeq.length - 2] = 0;
        byteSeq[byteSeq.length - 1] = 0;

        this.setData(byteSeq);
    }

    /**
     * Gets text of the record.
     *
     * @return text of the record.
     */
    public final String getText() {
        // Parsed on demand. If decoding returns null, text stays null and parsing is retried on
        // the next call.
        if (this.text == null) {
            this.parseValue();
        }

        return this.text;
    }

    @Override
    protected void parseValue() {
        char[] chars;

        chars = new Encoder().decode(this.getData());
        if (chars != null) {
            // Trailing zero chars, including the terminator, are trimmed.
            this.text = StringUtil.trimTrailing(StringUtil.fromChars(chars), (char) 0);
        }
    }
}
