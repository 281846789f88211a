/*
 * Escher container of type 0xF12C and version 0x0F that exposes two children, found by their
 * record types 0xF135 and 0xF12A. ORDER_KEYS lists pairs of record type and instance for the
 * container's child ordering. Integer.MAX_VALUE stands where no specific instance is given.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ButtonAppearance extends EscherContainer {
    private static final int[] ORDER_KEYS = new int[]{0xF135, Integer.MAX_VALUE, 0xF12A, Integer.MAX_VALUE};

    public ButtonAppearance() {
        super(0xF12C);
        this.getHeader().setVersion((byte) 0x0F);
    }

    public final Decoder getDecoder() {
        return (Decoder) this.findChildValue(0xF135);
    }

    public final FormulaEvaluator getFormulaEvaluator() {
        return (FormulaEvaluator) this.findChildValue(0xF12A);
    }

    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }
}
