/*
 * Exposes two boolean text options through the Text2 interface, using final getters over private
 * fields.
 */
package com.belvovio.viewer.internal.shapes3;

public class TextOptionRecord extends OptionsBase implements Text2 {
    private boolean flagOne;
    private boolean flagTwo;

    @Override
    public final boolean isFlagOne() {
        return this.flagOne;
    }

    @Override
    public final boolean isFlagTwo() {
        return this.flagTwo;
    }
}
