/*
 * Looks up a shared BasicAllocator instance for each numeric blend-mode code. The static block
 * fills one dictionary when the class is initialized, and getBlendMode only reads it. The keys are
 * the same 28 codes that BlendModeMapper converts, so a code obtained from BlendModeMapper.toCode
 * always finds an entry here, while any other code gives null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.ANSI_ENCODING;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.ArcTo;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.AutoShape2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.BaseRecord;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.BasicAllocator;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.Bounds;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.CellType;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.Comparison;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.ConditionalOperand;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.Countable;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.CrossPaintContext;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.DateTime;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.GraphicsState;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.ItemCollection3;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.LuminosityBlendMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.MultiplyBlendMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.NormalBlendMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.PairOperands;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.PairOperandsB;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.ParseException2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.PinLightBlendMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.SaturationBlendMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.ScreenBlendMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.SoftLightBlendMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.SubtractBlendMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.VividLightBlendMode;
import com.belvovio.viewer.internal.core.imaging.ps.internal.blendmodes.bitsPerPixel;
import com.belvovio.viewer.internal.core.imaging.ps.runtime.collections.generic.Dictionary2;

public final class BlendModeRegistry {

    /**
     * Keyed by boxed Long codes. The values are created once, in the static block below, and every
     * caller asking for the same code gets that same instance rather than a new one.
     */
    private static Dictionary2<Long, BasicAllocator> registry = new Dictionary2<Long, BasicAllocator>();

    static {
        // Both 1885434739 ("passThrough" in BlendModeMapper) and 1852797549 ("Nrml") map to
        // NormalBlendMode, each with its own instance, so those two codes resolve to the same
        // class. Every other class appears for exactly one code.
        registry.addItem(Long.valueOf(1885434739L), new NormalBlendMode());
        registry.addItem(Long.valueOf(1852797549L), new NormalBlendMode());
        // Each remaining line pairs one code with the class used for it. A new code must also be
        // added to both switches in BlendModeMapper, so that the two files keep the same key set
        // and every toCode result still resolves here.
        registry.addItem(Long.valueOf(1684632435L), new GraphicsState());
        registry.addItem(Long.valueOf(1768188278L), new CellType());
        registry.addItem(Long.valueOf(1684633120L), new CrossPaintContext());
        registry.addItem(Long.valueOf(1684107883L), new DiagonalPaintContext());
        registry.addItem(Long.valueOf(1684629094L), new ArcTo());
        registry.addItem(Long.valueOf(1936553316L), new Countable());
        registry.addItem(Long.valueOf(1718842722L), new SubtractBlendMode());
        registry.addItem(Long.valueOf(1717856630L), new PairOperands());
        registry.addItem(Long.valueOf(1749838196L), new ItemCollection3());
        registry.addItem(Long.valueOf(1749903736L), new AutoShape2());
        registry.addItem(Long.valueOf(1818850405L), new ConditionalOperand());
        registry.addItem(Long.valueOf(1818391150L), new bitsPerPixel());
        registry.addItem(Long.valueOf(1684751212L), new DateTime());
        registry.addItem(Long.valueOf(1818518631L), new ParseException2());
        registry.addItem(Long.valueOf(1818706796L), new Bounds());
        registry.addItem(Long.valueOf(1816947060L), new BaseRecord());
        registry.addItem(Long.valueOf(1836411936L), new MultiplyBlendMode());
        registry.addItem(Long.valueOf(1870030194L), new Comparison());
        registry.addItem(Long.valueOf(1884055924L), new PinLightBlendMode());
        registry.addItem(Long.valueOf(1935897198L), new ScreenBlendMode());
        registry.addItem(Long.valueOf(1934387572L), new SoftLightBlendMode());
        registry.addItem(Long.valueOf(1984719220L), new VividLightBlendMode());
        registry.addItem(Long.valueOf(1752524064L), new PairOperandsB());
        registry.addItem(Long.valueOf(1935766560L), new SaturationBlendMode());
        registry.addItem(Long.valueOf(1668246642L), new ANSI_ENCODING());
        registry.addItem(Long.valueOf(1819634976L), new LuminosityBlendMode());
    }

    /**
     * Returns the registered instance for key, or null when the code has no entry;
     * BlendModeMapper.toKey, by contrast, throws for an unknown code. For example, 1836411936
     * returns the MultiplyBlendMode instance and 0 returns null.
     */
    public static BasicAllocator getBlendMode(long key) {
	// The long argument is boxed to Long for the lookup, matching the Long keys added above.
	// Checking containsKey first keeps an absent key from reaching get_Item.
	if (registry.containsKey(key)) {
	    return registry.get_Item(key);
	}
	return null;
    }
}
