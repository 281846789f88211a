/*
 * State pseudo-class named "disabled", rendered by PseudoClassBase as ":disabled".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoDisabled extends PseudoStateBase {
    public PseudoDisabled() {
        super("disabled");
    }
}
