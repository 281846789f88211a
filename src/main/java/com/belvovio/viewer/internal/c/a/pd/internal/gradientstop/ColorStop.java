/*
 * Pairs a fixed gradient position with a CssKindA color and gives value equality over both fields.
 * equals filters out null, identity and objects that are not ColorStop before isSameAs compares
 * the colors by object equality and the positions with FloatHelper. hashCode mixes the same two
 * fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gradientstop;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.kinds.CssKindA;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ColorStop {
    private final float position;
    /**
     * The constructor replaces this default instance, so getColor returns whatever was passed in,
     * including null.
     */
    private CssKindA color = new CssKindA();

    public ColorStop(float position, CssKindA color) {
        this.position = position;
        this.color = color;
    }

    public CssKindA getColor() {
        return this.color;
    }

    public float getPosition() {
        return this.position;
    }

    @Override
    public String toString() {
        // The position and the converted color are joined with no separator, formatted using the
        // resolver's default constant.
        return StringHelper.format(StyleResolver.defaultCssConstant, "{0}{1}", new Object[] {getPosition(),
                ConverterRegistry.getConverter(CssKindA.class).convert(getColor())});
    }

    @Override
    public boolean equals(Object obj) {
        if(ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if(ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        // A null result from the cast is treated as an object that is not a ColorStop, so equals
        // returns false.
        ColorStop other = TypeHelper.cast(obj, ColorStop.class);
        if(ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        return isSameAs(other);
    }

    public boolean isSameAs(ColorStop other) {
        if(ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if(ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        return ObjectHelper.objectEquals(other.color, this.color) && FloatHelper.floatEquals(other.position, this.position);
    }

    @Override
    public int hashCode() {
        // Multiplication binds before XOR, so the color hash is scaled by 397 and then XORed with
        // the position hash.
        return this.color.hashCode() * 397 ^ FloatHelper.hashFloat(this.position);
    }
}
