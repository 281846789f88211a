package com.belvovio.viewer.internal.core.lib.slides.common.records;

/**
 * Container record of type 61738.
 */
public class FormulaEvaluator extends EscherContainer {
    /**
     * Child order given as (record type, instance) pairs; each type here is paired with
     * Integer.MAX_VALUE.
     */
    private static final int[] ORDER_KEYS = {
                                             61747, Integer.MAX_VALUE, 61758,
                                             Integer.MAX_VALUE, 61757, Integer.MAX_VALUE,
                                             61756, Integer.MAX_VALUE, };

    /**
     * Creates new instance of the class.
     */
    public FormulaEvaluator() {
        super(61738);
        // Version 15 (0xF) is the Escher header value for a container record.
        getHeader().setVersion((byte) 15);
    }

    /**
     * Child color scheme atom record.
     */
    public final ColorSchemeAtom getColorScheme() {
        // The cast throws ClassCastException if the child of this type was created as another
        // class.
        return (ColorSchemeAtom) findChildValue(61747);
    }

    /**
     * Child region record.
     */
    public final RegionRecord getRegion() {
        return (RegionRecord) findChildValue(61758);
    }

    /**
     * Child preset record.
     */
    public final PresetRecord getPreset() {
        return (PresetRecord) findChildValue(61757);
    }

    /**
     * Child style sheet record.
     */
    public final StyleSheetRecord getStyleSheet() {
        return (StyleSheetRecord) findChildValue(61756);
    }

    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }
}
