/*
 * Holds a color filter's type code, gain, brightness, contrast and a color with a theme index,
 * which is kept in a wrapped ColorFormat. Every setter, including the one the constructor calls,
 * then calls notifyListener. The listener built inside listenerHolder's initializer forwards
 * render to each registered element, and nothing is sent while the holder is empty. getStateValue
 * rebuilds the format's transforms from brightness and contrast on every read, so the setters may
 * be called in any order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.I.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ColorFilterState {
    /**
     * Has no initializer of its own, so the assignment made by listenerHolder's initializer runs
     * first and is not overwritten.
     */
    private ChartElement2 listener;
    // The listener forwards each render call to every registered element.
    final DelegateList<ChartElement2> listenerHolder = new DelegateList<ChartElement2>() {{
        ColorFilterState.this.listener = new ChartElement2() {
            @Override
            public void render() {
                for (ChartElement2 item : items) {
                    item.render();
                }
            }
        };
    }};
    private ColorFormat state;
    /**
     * NaN marks a value as unset; getStateValue skips NaN brightness and contrast.
     */
    private float gain = Float.NaN;
    private float brightness = Float.NaN;
    private float contrast  = Float.NaN;
    /**
     * -1 is the value isNone tests for.
     */
    private byte type = -1;

    ColorFilterState(ShapeFrame shape) {
        this.state = new ColorFormat((ShapeFrameImpl) shape);
        // This already calls notifyListener, but listenerHolder is still empty, so no render
        // happens.
        setType((byte) -1);
    }

    public final boolean isNone()
    {
        return getType() == -1;
    }

    public final byte getType()
    {
        return type;
    }

    public final void setType(byte value)
    {
        type = value;
        notifyListener();
    }

    public final ArgbColor getStateValue() {
        // The transforms are cleared first so values from an earlier call do not linger; only the
        // non-NaN entries are written back before the color is read.
        state.getTransforms().clear();
        if (!FloatUtil.isNaN(brightness))  state.getTransforms().set(16, brightness);
        if (!FloatUtil.isNaN(contrast))  state.getTransforms().set(15, contrast);
        return state.getColorValue();
    }

    public final void setStateValue(ArgbColor value)
    {
        state.setColorValue(value.duplicate());
        notifyListener();
    }

    final String toDisplayString() {
        // Only type 1 gives a hex string: the ARGB int is formatted as eight lowercase hex digits,
        // and the cut starts after the first two, which are the alpha byte; for example 0xFF3366CC
        // formats as ff3366cc.
        return getType() == 1
                ? StringUtil.concat("#", StringUtil.substring(StringUtil.format("{0:x8}", getStateValue().toArgb()), 2, 6))
                : "none";
    }

    public final int getColorCount()
    {
        return state.getThemeColor();
    }

    public final void setColorCount(int value)
    {
        state.setThemeColor(value);
        notifyListener();
    }

    public final float getGain()
    {
        return gain;
    }

    public final void setGain(float value)
    {
        gain = value;
        notifyListener();
    }

    public final float getBrightness()
    {
        return brightness;
    }

    public final void setBrightness(float value)
    {
        brightness = value;
        notifyListener();
    }

    public final float getContrast()
    {
        return contrast;
    }

    public final void setContrast(float value)
    {
        contrast = value;
        notifyListener();
    }

    final void notifyListener()
    {
        // Read once into a local so the null check and the call see the same reference.
        ChartElement2 item = listener;
        if (item == null || listenerHolder.isEmpty())
            return;
        item.render();
    }
}
