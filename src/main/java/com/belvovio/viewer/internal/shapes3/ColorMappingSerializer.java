/*
 * Moves theme colors in both directions between a ColorScheme2 element and a ColorMap: the apply
 * methods fill the map from a scheme, and the read methods fill a scheme from the map. The map's
 * tracking flag records whether it holds an override; applyScheme sets it only for a non-null
 * scheme, and the supplier and override read paths fill a scheme only while it is set. Both
 * directions use the same slot order (bg1, tx1, bg2, tx2, accent1 to accent6, hlink, folHlink at
 * indexes 0 to 11), so the two lists must change together.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorMappingOverride;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorScheme2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

class ColorMappingSerializer {
    /**
     * Index 0 selects the master mapping and index 1 the override; the switch in
     * applyMappingOverride relies on this order.
     */
    private static final StringIndexMap CLR_MAPPING_CHOICE = new StringIndexMap("masterClrMapping", "overrideClrMapping");

    public static void applyChartScheme(Chart chart, ColorScheme2 scheme) {
        applyScheme(chart.getPalette(), scheme);
    }

    public static void applyFormatScheme(FormatHolder holder, ColorScheme2 scheme) {
        applyScheme(((ContextBase)holder).getStore(), scheme);
    }

    public static void applyFormatMapping(FormatHolder holder, ColorMappingOverride override) {
        ColorMap map = ((ContextBase)holder).getStore();
        // Tracking is cleared first, so a master mapping or a null override leaves the map marked
        // as not overriding.
        map.setTracking(false);
        applyMappingOverride(map, override);
    }

    static void applyMappingOverride(ColorMap map, ColorMappingOverride override) {
        if (override == null) {
            return;
        }
        if (override.getColorMapping() != null) {
            // masterClrMapping leaves the map as it is, overrideClrMapping loads its scheme, and
            // any other element name throws InvalidStateException.
            switch (CLR_MAPPING_CHOICE.indexOf(override.getColorMapping().getName())) {
                case 0:
                    break;
                case 1:
                    applyScheme(map, (ColorScheme2)override.getColorMapping().getElement());
                    break ;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", override.getColorMapping().getName(), "\""));
            }
        }
    }

    static void applyScheme(ColorMap map, ColorScheme2 scheme) {
        // Clearing tracking before the null check means a null scheme resets the map to not
        // overriding without touching its entries.
        map.setTracking(false);
        if (scheme == null) {
            return;
        }

        map.setTracking(true);
        map.setOwner(scheme.getExtLst());
        map.setEntry(0, scheme.getBg1());
        map.setEntry(1, scheme.getTx1());
        map.setEntry(2, scheme.getBg2());
        map.setEntry(3, scheme.getTx2());
        map.setEntry(4, scheme.getAccent1());
        map.setEntry(5, scheme.getAccent2());
        map.setEntry(6, scheme.getAccent3());
        map.setEntry(7, scheme.getAccent4());
        map.setEntry(8, scheme.getAccent5());
        map.setEntry(9, scheme.getAccent6());
        map.setEntry(10, scheme.getHlink());
        map.setEntry(11, scheme.getFolHlink());
    }

    public static void readFormatScheme(FormatHolder holder, ColorScheme2 scheme) {
        readScheme(((ContextBase)holder).getStore(), scheme);
    }

    public static void applyChartSupplier(Chart chart, NullaryFunction<ColorScheme2> supplier) {
        // The supplier is invoked only when the palette holds an override, so otherwise no scheme
        // element is created.
        if (!chart.getPalette().isTracking()) {
            return;
        }
        ColorScheme2 scheme = supplier.invoke();
        readScheme(chart.getPalette(), scheme);
    }

    static void applyColorSupplier(ColorMap map, NullaryFunction<ColorScheme2> supplier) {
        if (!map.isTracking()) {
            return;
        }
        readScheme(map, supplier.invoke());
    }

    static void readMappingOverride(ColorMap map, ColorMappingOverride override) {
        // A tracked map produces an override element filled from the map; a null or untracked map
        // produces only an empty master element.
        if (map != null && map.isTracking()) {
            readScheme(map, (ColorScheme2)override.createColorMapping("overrideClrMapping").getElement());
        } else {
            override.createColorMapping("masterClrMapping");
        }
    }

    static void readScheme(ColorMap map, ColorScheme2 scheme) {
        // The scheme must be non-null; the map's owner becomes the scheme's extension list,
        // mirroring the assignment in applyScheme.
        scheme.setExtLst(map.getOwner());
        scheme.setBg1(map.getEntry(0));
        scheme.setTx1(map.getEntry(1));
        scheme.setBg2(map.getEntry(2));
        scheme.setTx2(map.getEntry(3));
        scheme.setAccent1(map.getEntry(4));
        scheme.setAccent2(map.getEntry(5));
        scheme.setAccent3(map.getEntry(6));
        scheme.setAccent4(map.getEntry(7));
        scheme.setAccent5(map.getEntry(8));
        scheme.setAccent6(map.getEntry(9));
        scheme.setHlink(map.getEntry(10));
        scheme.setFolHlink(map.getEntry(11));
    }
}
