/*
 * Reads and writes a Style as a packed value, an int32 type, then a body chosen by the type: 0
 * gives a stroke style and 1 a line style. Any other type reads and writes no body, so such a
 * style carries null style data. The wrapped and nested object codecs enter here, and through
 * StrokeStyleCodec and LineStyleCodec this reaches the point and flagged-field codecs.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.LineStyle;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.StrokeStyle;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.Style;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.StyleData;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class StyleCodec
{
    public static Style readStyle(BinaryReader r)
    {
        final Style style = new Style();
        style.setPackedValue(PackedValueCodec.readPackedValue(r));
        style.setType(r.readInt32());
        // Stays null when the type is neither 0 nor 1, and then no bytes are consumed past the
        // type.
        StyleData styleData = null;
        switch (style.getType())
        {
            case 0:
            {
                styleData = StrokeStyleCodec.readStrokeStyle(r);
                break;
            }
            case 1:
            {
                styleData = LineStyleCodec.readLineStyle(r);
                break;
            }
        }

        style.setStyleData(styleData);
        return style;
    }

    public static void writeStyle(Style style, BinaryWriter w)
    {
        PackedValueCodec.writePackedValue(style.getPackedValue(), w);
        w.writeInt32(style.getType());

        // The stored type picks the cast, so the style data must be a StrokeStyle for type 0 and a
        // LineStyle for type 1; for any other type only the packed value and type are written.
        switch (style.getType())
        {
            case 0:
            {
                final StrokeStyle strokeStyle = TypeHelper.castAs(style.getStyleData(), StrokeStyle.class);
                StrokeStyleCodec.writeStrokeStyle(strokeStyle, w);
                break;
            }
            case 1:
            {
                final LineStyle lineStyle = TypeHelper.castAs(style.getStyleData(), LineStyle.class);
                LineStyleCodec.writeLineStyle(lineStyle, w);
                break;
            }
        }
    }

    private StyleCodec()
    {
    }
}
