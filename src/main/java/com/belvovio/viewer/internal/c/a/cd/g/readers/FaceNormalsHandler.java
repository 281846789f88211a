/*
 * Decodes a record into a GradientPrimitive and adds it to the effect list of the current layer.
 * parse reads a kind byte whose bits decide which optional blocks follow, sizes the element's
 * arrays through initialize, then fills them from the state's color-space stream in a fixed order.
 * The listCount field is set inside initialize and read later in the same parse call, so the
 * handler instance carries state between those steps.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.GradientPrimitive;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.core.imaging.cad.hoops.util.Cast;

public class FaceNormalsHandler extends BaseReader
{
    /**
     * Bit 2 of the kind byte marks a specular block in the stream.
     */
    final byte getSecondaryFlag()
    {
        return 2;
    }

    /**
     * Bit 4 of the kind byte marks a shininess float in the stream.
     */
    private byte colorBit = 4;
    /**
     * Bit 8 of the kind byte marks an opacity float in the stream.
     */
    private byte transparencyBit = 8;

    /**
     * Length of the specular array, mode plus count plus one; for example, mode 2 and count 3 give
     * 6.
     */
    private int listCount;

    final int getListCount()
    {
        return this.listCount;
    }

    private void setListCount(int listCount)
    {
        this.listCount = listCount;
    }

    @Override
    public StyleElement createElement()
    {
        return new GradientPrimitive();
    }

    @Override
    public boolean parse(RenderState state, StyleElement content)
    {
        // A null state throws here instead of returning false like the other early exits.
        if (state == null)
        {
            throw new BaseException("Null hoops parser.");
        }

        GradientPrimitive style = Cast.as(content, GradientPrimitive.class);

        if (style == null)
        {
            return false;
        }

        if (state.getColorSpace() == null)
        {
            return false;
        }

        // The stream is read in this order: kind byte, mode byte, count int, then 3×count ambient
        // floats. Then come count diffuse floats, listCount specular floats, a shininess float and
        // an opacity float, and each of these last four only when its kind bit is set. Any
        // RuntimeException from a short stream becomes false.
        try
        {
            style.setKind(state.getColorSpace().readBytes(1)[0]);
            style.setMode(state.getColorSpace().readBytes(1)[0]);
            style.setCount(state.getColorSpace().readInt());

            if (!isValidCount(style.getCount()))
            {
                return false;
            }
            // Called with no source arrays, zero shininess and opacity 1, so it only allocates the
            // arrays and sets listCount, and it adds no kind bits. For example, mode 2 and count 3
            // give 9 ambient, 3 diffuse and 6 specular slots.
            initialize(style.getMode() & 0xff, style.getCount(), null, null, null, 0, 1, style);

            for (int idx = 0; idx < 3 * style.getCount(); ++idx)
            {
                style.getAmbient()[idx] = state.getColorSpace().readFloat();
            }

            // The diffuse bit comes from the element's getStyleCode, not from a constant in this
            // handler.
            if ((style.getKind() & 0xff & (style.getStyleCode() & 0xff)) != 0)
            {
                for (int idx = 0; idx < style.getCount(); ++idx)
                {
                    style.getDiffuse()[idx] = state.getColorSpace().readFloat();
                }
            }

            if ((style.getKind() & 0xff & (this.getSecondaryFlag() & 0xff)) != 0)
            {
                for (int idx = 0; idx < this.getListCount(); ++idx)
                {
                    style.getSpecular()[idx] = state.getColorSpace().readFloat();
                }
            }

            // When a bit is clear no float is consumed; shininess then defaults to 0 and opacity
            // to 1.0.
            if ((style.getKind() & 0xff & (this.colorBit & 0xff)) != 0)
            {
                style.setShininess(state.getColorSpace().readFloat());
            }
            else
            {
                style.setShininess(0f);
            }

            if ((style.getKind() & 0xff & (this.transparencyBit & 0xff)) != 0)
            {
                style.setOpacity(state.getColorSpace().readFloat());
            }
            else
            {
                style.setOpacity(1.0f);
            }

            return true;
        }
        catch (RuntimeException re)
        {
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement content)
    {
        if (state == null)
        {
            return false;
        }

        GradientPrimitive element = Cast.as(content, GradientPrimitive.class);

        if (element == null)
        {
            return false;
        }

        if (state.getLayers().size() > 0)
        {
            ((LayerNode) state.getLayers().peek()).getEffects().addItem(element);
        }

        return super.finishRecord(state, element);
    }

    /**
     * Reallocates the three arrays for mode and count. It ORs a kind bit for each value that
     * differs from its default: nonzero shininess sets bit 4, opacity other than 1 sets bit 8, a
     * diffuse source sets the style-code bit and a specular source sets bit 2. Any source array
     * given must hold at least 3×count, count or listCount values.
     */
    private void initialize(int mode, int count, float[] ambient, float[] diffuse, float[] specular, float shininess,
                            float opacity, GradientPrimitive style)
    {
        style.setMode((byte) mode);
        style.setCount(count);

        this.setListCount((style.getMode() & 0xff) + style.getCount() + 1);

        style.setAmbient(null);
        style.setDiffuse(null);
        style.setSpecular(null);

        style.setAmbient(new float[3 * style.getCount()]);
        style.setDiffuse(new float[style.getCount()]);
        style.setSpecular(new float[this.getListCount()]);
        style.setShininess(shininess);

        if (MathOps.abs(style.getShininess()) > Float.MIN_VALUE)
        {
            style.setKind((byte) (style.getKind() & 0xff | this.colorBit & 0xff));
        }

        style.setOpacity(opacity);

        if (MathOps.abs(style.getOpacity() - 1.0f) > Float.MIN_VALUE)
        {
            style.setKind((byte) (style.getKind() & 0xff | this.transparencyBit & 0xff));
        }

        if (ambient != null)
        {
            System.arraycopy(ambient, 0, style.getAmbient(), 0, style.getCount() * 3);
        }

        if (diffuse != null)
        {
            System.arraycopy(diffuse, 0, style.getDiffuse(), 0, style.getCount());
            style.setKind((byte) (style.getKind() & 0xff | style.getStyleCode() & 0xff));
        }

        if (specular != null)
        {
            ArrayUtils2.copy(specular, 0, style.getSpecular(), 0, this.getListCount());
            style.setKind((byte) (style.getKind() & 0xff | this.getSecondaryFlag() & 0xff));
        }
    }
}
