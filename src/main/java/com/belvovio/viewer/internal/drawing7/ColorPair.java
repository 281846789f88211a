/*
 * Owns two Color2 slots, empty at first. copyFirstTo and copySecondTo copy the given color into a
 * slot, and the getters return the slot itself.
 */
package com.belvovio.viewer.internal.drawing7;

public final class ColorPair {
    private final Color2 fSecond = new Color2();
    private final Color2 fFirst = new Color2();

    public Color2 getSecond() {
        return fSecond;
    }

    public void copySecondTo(Color2 color) {
        color.copyTo(fSecond);
    }

    public Color2 getFirst() {
        return fFirst;
    }

    public void copyFirstTo(Color2 color) {
        color.copyTo(fFirst);
    }

}
