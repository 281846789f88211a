/*
 * Gives each script position a sign for its vertical offset, which is +1, 0 or -1, together with a
 * label.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

/**
 * Script positions with their offset sign and label.
 */
public enum ScriptPosition {

    /**
     * SUPERIOR is declared first, so ordinals and compareTo run SUPERIOR, NORMAL, INFERIOR, which
     * is the opposite of the offset order.
     */
    SUPERIOR(1, "Superior"),
    NORMAL(0, "Normal"),
    INFERIOR(-1, "Inferior");

    int offset;
    String label;

    public static ScriptPosition[] copyValues() {
        return values().clone();
    }

    public static ScriptPosition fromName(String name) {
        return valueOf(ScriptPosition.class, name);
    }

    ScriptPosition(int offset, String label) {
        this.offset = offset;
        this.label = label;
    }

    public int getOffset() {
        return offset;
    }

    public String getLabel() {
        return label;
    }

}
