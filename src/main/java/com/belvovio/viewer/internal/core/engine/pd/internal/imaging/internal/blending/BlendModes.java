/*
 * Maps packed mode codes to one BlendMode instance each. A static initializer fills the map when
 * the class loads, and forKey is the only way to read it. Each instance is shared by every caller,
 * so a mode must not keep per-call state. An unknown code raises an exception instead of yielding
 * null.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.blending;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.maps.LongMap;

/**
 * Cannot be instantiated; the private constructor leaves only the static lookup.
 */
public final class BlendModes {
    // Keys are four-character mode codes packed into a long.
    private static final LongMap<BlendMode> MODES = new LongMap<BlendMode>();

    static {
        // For the ColorBurn, ColorDodge and Darken classes, the code used here matches the key
        // their constructor passes on, so getKey returns the code the mode was found under.
        MODES.put(1852797549L, new ArgbBlender());
        MODES.put(1684632435L, new StrokeStyle2());
        MODES.put(1768188278L, new ColorBurnBlendMode());
        MODES.put(1684633120L, new ColorDodgeBlendMode());
        MODES.put(1684107883L, new MinimumBlendMode());
        MODES.put(1684629094L, new DifferenceBlendMode());
        MODES.put(1936553316L, new ByteCollection());
        MODES.put(1718842722L, new SubtractBlendMode());
        MODES.put(1717856630L, new DivideBlendMode());
        MODES.put(1749838196L, new PaintSource());
        MODES.put(1749903736L, new FloatCollection());
        MODES.put(1818850405L, new LightenBlendMode());
        MODES.put(1818391150L, new LinearBurnBlendMode());
        MODES.put(1684751212L, new ShapeStyle3());
        MODES.put(1818518631L, new ArcSegment2());
        MODES.put(1818706796L, new LighterColorBlendMode());
        MODES.put(1816947060L, new PrimitiveSerializer());
        MODES.put(1836411936L, new MultiplyBlendMode());
        MODES.put(1870030194L, new OverlayBlendMode());
        MODES.put(1884055924L, new PinLightBlendMode());
        MODES.put(1935897198L, new ScreenBlendMode());
        MODES.put(1934387572L, new PaintFactory());
        MODES.put(1984719220L, new VividLightBlendMode());
        MODES.put(1752524064L, new IntCollection());
        MODES.put(1935766560L, new SaturationBlendMode());
        MODES.put(1668246642L, new DarkenBlendMode());
        MODES.put(1819634976L, new PathOperation2());
    }

    private BlendModes() {
    }

    /**
     * Checks containsKey before get. An unregistered key throws InvalidEnumArgumentException with
     * a message formatted by BlendModeKind.toString, so callers never receive null.
     */
    public static BlendMode forKey(long key) {
        if (MODES.containsKey(key)) {
            return MODES.get(key);
        }

        throw new InvalidEnumArgumentException(
                "mode : " + com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.modes.BlendModeKind.toString(com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.modes.BlendModeKind.class, key));
    }
}
