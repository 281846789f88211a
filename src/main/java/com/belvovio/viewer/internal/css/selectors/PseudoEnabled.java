/*
 * State pseudo-class named "enabled", rendered by PseudoClassBase as ":enabled".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoEnabled extends PseudoStateBase {
    public PseudoEnabled() {
        super("enabled");
    }
}
