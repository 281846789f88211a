/*
 * State pseudo-class named "read-only", rendered by PseudoClassBase as ":read-only".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoReadOnly extends PseudoStateBase {
    public PseudoReadOnly() {
        super("read-only");
    }
}
