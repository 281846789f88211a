/*
 * State pseudo-class named "in-range", rendered by PseudoClassBase as ":in-range".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoInRange extends PseudoStateBase {
    public PseudoInRange() {
        super("in-range");
    }
}
