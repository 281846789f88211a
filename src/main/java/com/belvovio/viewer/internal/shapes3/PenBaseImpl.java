package com.belvovio.viewer.internal.shapes3;

/**
 * Concrete PenBase that passes every argument unchanged to the base constructor.
 */
class PenBaseImpl extends PenBase {
    /**
     * Initializes a new instance of the {@link PenBaseImpl} class.
     */
    PenBaseImpl(Copyable shape, LineFormat4 line, FillFormat3 fill, LineFormat4 effectLine, FillFormat3 effectFill, EffectFormatImpl effectShadow, ColorFormat effectStyle, PenFactory shapeImpl) {
        super(shape, line, fill, effectLine, effectFill, effectShadow, effectStyle, shapeImpl);
    }
}
