/*
 * State pseudo-class named "out-of-range", rendered by PseudoClassBase as ":out-of-range".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoOutOfRange extends PseudoStateBase {
    public PseudoOutOfRange() {
        super("out-of-range");
    }
}
