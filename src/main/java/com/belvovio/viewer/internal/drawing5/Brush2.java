/*
 * Gives every brush a fixed integer kind and a readable description built from that kind. A
 * subclass sets the kind once through the protected constructor. toString then switches on it,
 * casts this object to the subclass expected for that kind and formats that subclass's properties.
 * A kind outside the switch throws instead of returning text.
 */
package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.common.api.graphics.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.api.graphics.internal.patterns.AsyncResult;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class Brush2
{
    /**
     * Kind code fixed at construction. toString reads it with the same numbering as the BrushType2
     * constants: 0 for solid, 1 hatch, 2 texture, 3 linear gradient and 4 path gradient.
     */
    private final int type;
    
    protected Brush2(int type) {
        this.type = type;
    }
    
    /**
     * Builds a SolidBrush2 around Color2.EMPTY, the color whose packed value is 0 and for which
     * isEmpty is true.
     */
    public static Brush2 createEmpty() {
        return new SolidBrush2(Color2.EMPTY);
    }
    
    public int getType() {
        return this.type;
    }
    
    @Override
    public String toString() {
        String result = StringHelper.EMPTY;
        // Each case accepts only its matching subclass. If tryCast yields null, for instance kind
        // 0 on an object that is not a SolidBrush2, the case breaks with result still
        // StringHelper.EMPTY rather than throwing.
        switch (this.type) {
            case 0: {
                final SolidBrush2 solidBrush3 = TypeHelper.tryCast(this, SolidBrush2.class);
                if (solidBrush3 != null) {
                    result = StringHelper.format("DrSolidBrush Color = \"{0}\"", new Object[] { solidBrush3.getColor() });
                    break;
                }
                break;
            }
            case 1: {
                final BrushOperation hatchBrush = TypeHelper.tryCast(this, BrushOperation.class);
                if (hatchBrush != null) {
                    result = StringHelper.format("DrHatchBrush BackgroundColor = \"{0}\", ForegroundColor = \"{1}\" HatchStyle \"{2}\"", new Object[] { hatchBrush.getBackgroundColor(), hatchBrush.getForegroundColor(), AsyncResult.toString(AsyncResult.class, hatchBrush.getHatchStyle()) });
                    break;
                }
                break;
            }
            case 2: {
                final ImageBrush imageBrush1 = (ImageBrush)TypeHelper.tryCast(this, ImageBrush.class);
                if (imageBrush1 != null) {
                    // The texture case prints only its label, and no property of the ImageBrush
                    // goes into the text.
                    result = StringHelper.format("DrTextureBrush", new Object[0]);
                    break;
                }
                break;
            }
            case 3: {
                final LinearGradient linearGradient2 = TypeHelper.tryCast(this, LinearGradient.class);
                if (linearGradient2 != null) {
                    result = StringHelper.format("DrLinearGradientBrush StartColor = \"{0}\", StartPoint = \"{1}\", EndColor = \"{2}\", EndPoint = \"{3}\"", new Object[] { linearGradient2.getStartColor(), linearGradient2.getStartPoint(), linearGradient2.getEndColor(), linearGradient2.getEndPoint() });
                    break;
                }
                break;
            }
            case 4: {
                final RadialGradient radialGradient = TypeHelper.tryCast(this, RadialGradient.class);
                if (radialGradient != null) {
                    result = StringHelper.format("DrPathGradientBrush CenterColor = \"{0}\", CenterPoint = \"{1}\"", new Object[] { radialGradient.getCenterColor(), radialGradient.getCenterPoint() });
                    break;
                }
                break;
            }
            // Any kind other than 0 to 4, such as 5 or -1, makes toString throw
            // ArgumentOutOfRangeException.
            default: {
                throw new ArgumentOutOfRangeException();
            }
        }
        return result;
    }
}
