/*
 * Holds seven named float buffers plus count, flags, ratio and amount, and derives a packed ARGB
 * color from the glow buffer alone. getArgb acts only when bit 0 of flags is set. An unnamed glow
 * buffer is used as it stands. For a named one, tryParseRgb and tryParseComponent first parse r, g
 * and b out of the name and write them into the buffer's values. Every other case falls back to
 * the base value -1. Because parsing overwrites the glow values, calling getArgb can change what
 * getGlowColor later exposes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.model.NamedFloatBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;

public class ColorFillStyle extends ColorBase {
    private NamedFloatBuffer fillColor;
    private NamedFloatBuffer lineColor;
    private NamedFloatBuffer startColor;
    private NamedFloatBuffer endColor;
    private NamedFloatBuffer outlineColor;
    private NamedFloatBuffer shadowColor;
    private NamedFloatBuffer glowColor;
    private int count;
    private short flags;
    /**
     * ratio and amount are write-only here and take no part in getArgb.
     */
    private float ratio;
    private float amount;

    public final NamedFloatBuffer getFillColor() {
        return this.fillColor;
    }

    public final void setFillColor(NamedFloatBuffer value) {
        this.fillColor = value;
    }

    public final NamedFloatBuffer getLineColor() {
        return this.lineColor;
    }

    public final void setLineColor(NamedFloatBuffer value) {
        this.lineColor = value;
    }

    public final NamedFloatBuffer getStartColor() {
        return this.startColor;
    }

    public final void setStartColor(NamedFloatBuffer value) {
        this.startColor = value;
    }

    public final NamedFloatBuffer getEndColor() {
        return this.endColor;
    }

    public final void setEndColor(NamedFloatBuffer value) {
        this.endColor = value;
    }

    public final NamedFloatBuffer getOutlineColor() {
        return this.outlineColor;
    }

    public final void setOutlineColor(NamedFloatBuffer value) {
        this.outlineColor = value;
    }

    public final NamedFloatBuffer getShadowColor() {
        return this.shadowColor;
    }

    public final void setShadowColor(NamedFloatBuffer value) {
        this.shadowColor = value;
    }

    public final NamedFloatBuffer getGlowColor() {
        return this.glowColor;
    }

    public final void setGlowColor(NamedFloatBuffer value) {
        this.glowColor = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short value) {
        this.flags = value;
    }

    public final void setRatio(float value) {
        this.ratio = value;
    }

    public final void setAmount(float value) {
        this.amount = value;
    }

    @Override
    public int getArgb() {
        // With bit 0 clear, for example flags 2, no glow field is touched and the result is the
        // base -1.
        if ((this.getFlags() & 1) != 0) {
            Color2 backColor;
            // A null or empty name means the values are scaled by 255 directly, so 0.5 becomes
            // 127.5 before the int cast. values needs at least three entries.
            if (Strings.isNullOrEmpty(this.getGlowColor().getName())) {
                return Color2.fromArgb(255,
                        TypeHelper.castToInt(Float.valueOf(this.getGlowColor().getValues()[0] * 255f), 13),
                        TypeHelper.castToInt(Float.valueOf(this.getGlowColor().getValues()[1] * 255f), 13),
                        TypeHelper.castToInt(Float.valueOf(this.getGlowColor().getValues()[2] * 255f), 13)).toArgb();
            }

            // If the name lacks any of r=, g= or b=, this branch is skipped and the base -1 is
            // returned, with the values left unchanged.
            if (tryParseRgb()) {
                backColor = Color2.fromArgb(255,
                        TypeHelper.castToInt(Float.valueOf(this.getGlowColor().getValues()[0] * 255f), 13),
                        TypeHelper.castToInt(Float.valueOf(this.getGlowColor().getValues()[1] * 255f), 13),
                        TypeHelper.castToInt(Float.valueOf(this.getGlowColor().getValues()[2] * 255f), 13));
                return backColor.toArgb();
            }
        }

        return super.getArgb();
    }

    // Reads the "r=", "g=" and "b=" components from the glow color's name into its values.
    private boolean tryParseRgb() {
        // Components are parsed in the order r, g, b, and the method stops at the first miss, so
        // nothing is written unless all three parse. For a name such as "r=0.2 g=0.4 b=1" the
        // values become 0.2, 0.4 and 1, which getArgb scales to about 51, 102 and 255.
        float[] redOut = {0f};
        boolean missingRed = !tryParseComponent(this.getGlowColor().getName(), "r", redOut);
        float r = redOut[0];
        if (missingRed) {
            return false;
        }

        float[] greenOut = {0f};
        boolean missingGreen = !tryParseComponent(this.getGlowColor().getName(), "g", greenOut);
        float g = greenOut[0];
        if (missingGreen) {
            return false;
        }

        float[] blueOut = {0f};
        boolean missingBlue = !tryParseComponent(this.getGlowColor().getName(), "b", blueOut);
        float b = blueOut[0];
        if (missingBlue) {
            return false;
        } else {
            this.getGlowColor().getValues()[0] = r;
            this.getGlowColor().getValues()[1] = g;
            this.getGlowColor().getValues()[2] = b;
            return true;
        }
    }

    /**
     * Builds a pattern from the component letter, '=', one optional whitespace character and a
     * signed decimal number with an optional fraction and exponent, then finds its first match
     * anywhere in text. result[0] is reset to 0 before matching, so a failed match leaves 0 there.
     */
    private boolean tryParseComponent(String text, String component, float[] result) {
        float initial = 0f;
        result[0] = initial;
        Match2 match = (new RegexMatcher(Strings.format("{0}=\\s?((\\-|\\+)?(([0-9]+(\\.[0-9]+)?)|(\\.[0-9]+))((e|E)(\\-|\\+)?[0-9]+)?)", new Object[]{component}))).match(text);
        // The substring drops the two-character prefix, such as "g=", before the number is parsed
        // with the invariant culture.
        return match.isSuccess() && FloatUtils.tryParseFloat(Strings.substring(match.getValue(), 2, match.getValue().length() - 2), 511, Binder.getInvariantCulture(), result);
    }
}
