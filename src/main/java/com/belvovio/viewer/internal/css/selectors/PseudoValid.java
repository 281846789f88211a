/*
 * State pseudo-class named "valid", rendered by PseudoClassBase as ":valid".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoValid extends PseudoStateBase {
    public PseudoValid() {
        super("valid");
    }
}
