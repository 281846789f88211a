package com.belvovio.viewer.internal.c.a.pd.internal.font;

class CharstringWriter implements DictWriter {

    public CharstringWriter(ParseContext font, Charstring charstring, StreamWriter2 stream) {
        this.charstring = charstring;
        this.stream = stream;
    }

    @Override
    public void write() {
        // The first byte is written as zero, the rest are copied as is
        stream.write((byte)0);
        // Copies bytes 1 through count-1, where count is the charstring byte length. A count of 4 writes
        // bytes 1, 2 and 3 after the zero; a count of 0 or 1 writes only the zero.
        for (int j = 1, jj = charstring.getBytes().length; j < jj; j++){
            stream.write(charstring.getBytes()[j]);
        }
    }

    Charstring charstring;
    StreamWriter2 stream;
}
