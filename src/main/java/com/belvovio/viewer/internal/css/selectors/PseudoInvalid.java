/*
 * State pseudo-class named "invalid", rendered by PseudoClassBase as ":invalid".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoInvalid extends PseudoStateBase {
    public PseudoInvalid() {
        super("invalid");
    }
}
