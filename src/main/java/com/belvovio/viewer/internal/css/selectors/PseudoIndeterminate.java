/*
 * State pseudo-class named "indeterminate", rendered by PseudoClassBase as ":indeterminate".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoIndeterminate extends PseudoStateBase {
    public PseudoIndeterminate() {
        super("indeterminate");
    }
}
