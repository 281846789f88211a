/*
 * Scaler that ignores the text, reports a fixed scale value, and rescales a transform so that its
 * Z equals that value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Ratio;
import com.belvovio.viewer.internal.c.a.pd.internal.layout13.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout13.Transform;

public class FixedScale implements Scaler
{
    private Ratio scale = new Ratio();

    @Override
    public double measure(TextRenderContext context)
    {
        return getScale().getRadians();
    }

    @Override
    public Transform transform(Transform source)
    {
        Spacing dest = new Spacing();
        dest.setZ(getScale().getRadians());

        // X and Y keep their ratio to Z: a source of (10, 4, 2) with a scale value of 5 gives a
        // factor of 2.5 and a result of (25, 10, 5). A source Z of 0 makes the double division
        // infinite or NaN instead of throwing.
        double scale = dest.getZ() / source.getZ();
        dest.setX(source.getX() * scale);
        dest.setY(source.getY() * scale);

        return dest;
    }

    public Ratio getScale()
    {
        return scale;
    }

    public void setScale(Ratio value)
    {
        scale = value;
    }
}
