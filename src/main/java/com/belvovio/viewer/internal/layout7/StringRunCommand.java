/*
 * A visitor command that stores one named counter value into a CounterStore; the name is checked
 * through StringUtils.requireNonNull at construction.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class StringRunCommand extends Visitor {
    private String counterName;
    private int counterValue;

    StringRunCommand(String lheight, int ratio) {
        StringUtils.requireNonNull(lheight);
        this.counterName = lheight;
        this.counterValue = ratio;
    }

    @Override
    final void apply(CounterStore visitor) {
        visitor.setCounter(this.counterName, this.counterValue);
    }
}
