/*
 * Holds an index that getValue renders as a self-closing cp element with the index in its IX
 * attribute; accept passes this object to FieldTextBuilder.applyTextRun.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.text.IntFormatter;

public class Cp extends FormatTxt {
    private int index;

    public Cp(int index)   {
        this.index = index;
    }

    @Override
    public String getValue()    {
        return "<cp IX='" + IntFormatter.format(this.index) + "'/>";
    }

    int getIndex()  {
        return index;
    }

    @Override
    void accept(FieldTextBuilder fieldTextBuilder) throws Exception   {
        fieldTextBuilder.applyTextRun(this);
    }
}
