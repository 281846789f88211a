/*
 * Holds three integer settings for a state object: a kind, a window-bit count and a memory level.
 * Only the window-bit setter checks its input; the others store any value.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentException2;

public class DeflateOptions
        extends AbstractState {
    /**
     * Starts at -1 from the constructor, and both getKindRaw and getKind return it unchanged.
     */
    private int kind;
    private int windowBits;
    private int memLevel = -1;

    public DeflateOptions() {
        this.kind = -1;
        this.windowBits = 0;
    }

    final int getKindRaw() {
        return this.kind;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    public final int getWindowBits() {
        return this.windowBits;
    }

    public final void setWindowBits(int value) {
        // Accepts 1 through 31 inclusive and throws ArgumentException2 otherwise. For example, 15
        // is stored and 32 throws, so the initial 0 set by the constructor can be read but never
        // set again.
        if (value > 31 || value < 1) {
            throw new ArgumentException2(XorStrings.decode(new byte[0]));
        }
        this.windowBits = value;
    }

    public final int getMemLevel() {
        return this.memLevel;
    }

    public final void setMemLevel(int value) {
        this.memLevel = value;
    }
}
