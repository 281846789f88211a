/*
 * Maps numeric blend-mode codes to BlendMode objects. The static block fills one LongKeyDictionary
 * with one instance per code when the class is first loaded. Every lookup for a code therefore
 * returns that same instance, and any state it holds is shared by all callers. fromCode is the
 * only lookup. An unknown code raises InvalidEnumArgumentException2 with the text
 * BlendModeType.toString gives for that code.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.pixels;

import com.belvovio.viewer.internal.thirdparty.imaging.psd.core.blend.BlendMode;
import com.belvovio.viewer.internal.blend.ColorBlendMode;
import com.belvovio.viewer.internal.blend.ColorBurn;
import com.belvovio.viewer.internal.blend.ColorDodge;
import com.belvovio.viewer.internal.blend.ColorDodgeBurn;
import com.belvovio.viewer.internal.blend.DarkerColor;
import com.belvovio.viewer.internal.blend.Darken;
import com.belvovio.viewer.internal.blend.Difference;
import com.belvovio.viewer.internal.blend.Dissolve;
import com.belvovio.viewer.internal.blend.Divide;
import com.belvovio.viewer.internal.blend.Exclusion;
import com.belvovio.viewer.internal.blend.HardLight;
import com.belvovio.viewer.internal.blend.Hue;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.core.blend.HueBlendMode;
import com.belvovio.viewer.internal.blend.LighterColor;
import com.belvovio.viewer.internal.blend.Lighten;
import com.belvovio.viewer.internal.blend.LinearBurn;
import com.belvovio.viewer.internal.blend.LinearDodge;
import com.belvovio.viewer.internal.blend.Luminosity;
import com.belvovio.viewer.internal.blend.Multiply;
import com.belvovio.viewer.internal.blend.OverlayBlendMode;
import com.belvovio.viewer.internal.blend.Overlay;
import com.belvovio.viewer.internal.blend.Saturation;
import com.belvovio.viewer.internal.blend.Screen;
import com.belvovio.viewer.internal.blend.SoftLight;
import com.belvovio.viewer.internal.blend.Subtract;
import com.belvovio.viewer.internal.blend.SumThreshold;
import com.belvovio.viewer.internal.blend.VividLight;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.core.dictionaries.LongKeyDictionary;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.core.enums.BlendModeType;
import com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2;

/**
 * Maps blend modes to implmentations Internal implementation
 */
public final class BlendModeRegistry {
    /**
     * This class writes to it only in the static block below; the keys are the long codes passed
     * to fromCode.
     */
    private static final LongKeyDictionary<BlendMode> registry = new LongKeyDictionary<BlendMode>();

    static {
        // There are twenty-seven entries, each pairing one code with one implementation. A mode
        // missing here is rejected by fromCode, so supporting a new mode means adding its code and
        // object in this block.
        registry.put(1852797549L, new ColorBlendMode());
        registry.put(1684632435L, new Dissolve());
        registry.put(1768188278L, new ColorBurn());
        registry.put(1684633120L, new ColorDodge());
        registry.put(1684107883L, new Darken());
        registry.put(1684629094L, new Difference());
        registry.put(1936553316L, new Exclusion());
        registry.put(1718842722L, new Subtract());
        registry.put(1717856630L, new Divide());
        registry.put(1749838196L, new Overlay());
        registry.put(1749903736L, new SumThreshold());
        registry.put(1818850405L, new Lighten());
        registry.put(1818391150L, new LinearBurn());
        registry.put(1684751212L, new DarkerColor());
        registry.put(1818518631L, new LinearDodge());
        registry.put(1818706796L, new LighterColor());
        registry.put(1816947060L, new HardLight());
        registry.put(1836411936L, new Multiply());
        registry.put(1870030194L, new OverlayBlendMode());
        registry.put(1884055924L, new VividLight());
        registry.put(1935897198L, new Screen());
        registry.put(1934387572L, new SoftLight());
        registry.put(1984719220L, new ColorDodgeBurn());
        registry.put(1752524064L, new HueBlendMode());
        registry.put(1935766560L, new Hue());
        registry.put(1668246642L, new Saturation());
        registry.put(1819634976L, new Luminosity());
    }

    public static BlendMode fromCode(long code) {
        // containsKey is checked first so that a missing code raises the enum argument exception
        // with a readable message instead of relying on what get does for an absent key.
        if (registry.containsKey(code)) {
            return registry.get(code);
        } else {
            throw new InvalidEnumArgumentException2("mode : " + BlendModeType.toString(BlendModeType.class, code));
        }
    }
}
