/*
 * Parses a record of consecutive length-prefixed strings into an array, reading strings until the
 * record ends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StringArrayObject extends DefaultBlock {
    private String[] names;

    public StringArrayObject(String[] names) {
        super(1, 13);
        this.names = names;
    }

    public String[] getNames() {
        return this.names;
    }

    public static StringArrayObject read(CgmDataReader reader) {
        GenericList list = new GenericList<>();

        while(!reader.isAtEnd()) {
            // Each string begins with one length byte; masking with 0xff makes it unsigned, so
            // lengths run from 0 to 255 instead of turning negative above 127.
            int length = reader.readByte() & 0xff;
            char[] chars = new char[length];

            // Exactly length characters are read with readChar and joined into a String, so a zero
            // length gives an empty string.
            for(int i = 0; i < length; ++i) {
                chars[i] = reader.readChar();
            }

            list.addItem(StringHelper.fromChars(chars));
        }

        return new StringArrayObject((String[]) list.toArray(new String[0]));
    }
}
