/*
 * Parses a block made of a count, a scale and then a run of float values that fills the rest of
 * the record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class FloatSeriesObject extends DefaultBlock {
    private int count;
    private double scale;
    private Float[] values;

    public FloatSeriesObject() {
        super(2, 17);
    }

    public double getScale() {
        return this.scale;
    }

    public int getCount() {
        return this.count;
    }

    public Float[] getValues() {
        return this.values;
    }

    public static FloatSeriesObject read(CgmDataReader reader) {
        FloatSeriesObject result = new FloatSeriesObject();
        // The count comes from the point reader and the scale from a sized reader with argument 0,
        // read in this order because the values follow them in the same stream.
        result.count = reader.createPointReader().getValue();
        result.scale = reader.createSizedReader(0).getValue();
        GenericList list = new GenericList<>();

        // The stored count does not bound this loop; words are read until the record ends, each
        // cast to float, so an empty remainder gives a zero-length array rather than null.
        while(!reader.isAtEnd()) {
            list.addItem((float)reader.createWordReader().getValue());
        }

        result.values = (Float[])list.toArray(new Float[0]);
        return result;
    }
}
