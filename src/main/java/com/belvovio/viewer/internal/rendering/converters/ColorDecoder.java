package com.belvovio.viewer.internal.rendering.converters;

import com.belvovio.viewer.internal.color2.ColorConverter2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.ColorRecord;

public class ColorDecoder implements Converter<ColorRecord, Color2> {
    @Override
    public final Color2 convert(ColorRecord record) {
        // The color value is split into its 32-bit bytes. The converter for the record's color
        // model reads them from offset 0.
        byte[] bytes = ByteConverter2.getBytesUInt32(record.getColorValue());
        int r, g, b;
        int r0 = 0, g0 = 0, b0 = 0;
        r = r0; g = g0; b = b0;
        int[] refr = new int[] { r };
        int[] refg = new int[] { g };
        // The one-element arrays act as out parameters for the three components.
        int[] refb = new int[] { b };
        ColorConverter2.getConverter(record.getColorModel()).toRgbComponents(bytes, 0, refr, refg, refb);
        r = refr[0]; g = refg[0]; b = refb[0];
        return Color2.fromRgb(r, g, b);
    }
}
