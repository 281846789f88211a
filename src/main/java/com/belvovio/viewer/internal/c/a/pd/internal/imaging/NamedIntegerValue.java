/*
 * Reads a record made of one word-sized integer followed by a string, and keeps both as mutable
 * properties.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;

public class NamedIntegerValue extends DefaultBlock {
    private int number;
    private String text;

    public NamedIntegerValue() {
        super(6, 1);
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static NamedIntegerValue read(CgmDataReader reader) {
        NamedIntegerValue result = new NamedIntegerValue();
        // The integer is read before the string; both calls consume the same reader in sequence,
        // so swapping them would misread the record.
        result.setNumber(reader.createWordReader().getValue());
        result.setText(reader.readString());
        return result;
    }
}
