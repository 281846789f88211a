/*
 * Holds a count and an array of colours taken from one record. read decodes the count first, then
 * colour attributes until the record is exhausted, and passes both to the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.cgm.IntegerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class IndexedRecordArray extends DefaultBlock {
    private int count;
    private Color2[] objects;

    public IndexedRecordArray(int count, Color2[] objects) {
        super(5, 34);
        this.count = count;
        this.objects = objects;
    }

    public int getCount() {
        return this.count;
    }

    public Color2[] getObjects() {
        return this.objects;
    }

    public static IndexedRecordArray read(CgmDataReader reader) {
        // The count is an integer attribute decoded directly from the reader's buffer and context,
        // so it has to be read before the colours that follow it.
        int count = (new IntegerAttribute(reader.getBuffer(), reader.getContext())).getValue();
        GenericList list = new GenericList<>();

        // The number of colours is set by the record length, not by count, so count and
        // objects.length can differ.
        while(!reader.isAtEnd()) {
            list.addItem((new com.belvovio.viewer.internal.c.a.pd.internal.cgm.ColourAttribute(reader.getBuffer(), reader.getContext())).toColour().build());
        }

        return new IndexedRecordArray(count, (Color2[]) list.toArray(new Color2[0]));
    }
}
