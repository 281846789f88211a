/*
 * Transform operation holding one float, which getFontSize reports and transform uses as an alpha
 * threshold in percent. applyThreshold turns every pixel's alpha into either 0 or 255 in place and
 * returns the same buffer. equals compares only that float, and describe appends it to the base
 * description. The FloatValue returned by getShapeMarker and provide is created on first use.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.modules.office.shapes3.dotnet.system.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ScaleOperation extends TransformOperation implements MeasureSource, ResourceProvider
{
    private float scale;
    private FloatValue floatValue;

    ScaleOperation(float scale, Copyable copy)
    {
        super(copy);
        this.scale = scale;
    }

    @Override
    public final float getFontSize()
    {
        return scale;
    }

    public final ShapeMarker2 getShapeMarker()
    {
        return getFloatValue();
    }

    final FloatValue getFloatValue()
    {
        if (floatValue == null)
        {
            floatValue = new FloatValue(this);
        }

        return floatValue;
    }

    // Alpha below the threshold (given in percent) becomes fully transparent, the rest fully opaque.
    static PixelBuffer applyThreshold(PixelBuffer source, float threshold)
    {
        // Percent is mapped onto 0..255 with half-even rounding: threshold 50 gives 2.55 * 50 =
        // 127.5, rounded to 128, so alpha 127 becomes 0 and alpha 128 becomes 255. Threshold 0
        // makes every pixel opaque.
        int intpart = TypeUtil.toInt(MathUtils.roundHalfEven(2.55 * threshold), 0x0e);
        // Pixels are taken as four bytes each with alpha at offset 3; a length that is not a
        // multiple of 4 makes i + 3 run past the end and throws.
        for (int i = 0; i < source.getPixels().length; i += 4)
        {
            // The & 0xFF reads the signed byte as 0..255, so alpha 200 (stored as -56) compares as
            // 200.
            source.getPixels()[i + 3] = ((source.getPixels()[i + 3] & 0xFF) < intpart) ? (byte) 0 : (byte) 255;
        }
        return source;
    }

    @Override
    PixelBuffer transform(PixelBuffer source, SlideNode marker)
    {
        return applyThreshold(source, getFontSize());
    }

    @Override
    String describe(SlideNode marker, Color2 color)
    {
        return StringUtil.appendText(super.describe(marker, color), FloatUtil.formatValue(this.scale));
    }

    @Override
    public boolean equals(Object o)
    {
        ScaleOperation sot = TypeUtil.cast(o, ScaleOperation.class);

        if (sot == null)
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, o))
        {
            return true;
        }
        else
        {
            return CommonUtil.floatEquals(this.scale, sot.scale);
        }
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public EffectType provide()
    {
        return getShapeMarker();
    }
}
