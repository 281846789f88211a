/*
 * Yields indices below codeLimit in four passes: every 8th from 0, every 8th from 4, every 4th
 * from 2, then every 2nd from 1. With codeLimit 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.interlacing;

public class LzwCodeReader {
    private final int codeLimit;
    private int codeCount;
    private int markPosition;
    private int stage;

    public LzwCodeReader(final int codeLimit) {
        this.codeLimit = codeLimit;
        this.stage = 1;
    }

    public final int nextCode() {
        int code = currentCode();
        // When a pass runs past the limit, the next stage starts counting from the current code
        // count.
        while (code > this.codeLimit - 1) {
            this.stage++;
            this.markPosition = this.codeCount;
            code = currentCode();
        }
        this.codeCount++;
        return code;
    }

    private int currentCode() {
        switch (this.stage) {
            case 1:
                return this.codeCount * 8;
            case 2:
                return 4 + (this.codeCount - this.markPosition) * 8;
            case 3:
                return 2 + (this.codeCount - this.markPosition) * 4;
            default:
                return 1 + (this.codeCount - this.markPosition) * 2;
        }
    }
}
