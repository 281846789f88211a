/*
 * State pseudo-class named "required", rendered by PseudoClassBase as ":required".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoRequired extends PseudoStateBase {
    public PseudoRequired() {
        super("required");
    }
}
