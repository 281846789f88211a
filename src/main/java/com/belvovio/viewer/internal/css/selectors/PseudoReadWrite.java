/*
 * State pseudo-class named "read-write", rendered by PseudoClassBase as ":read-write".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoReadWrite extends PseudoStateBase {
    public PseudoReadWrite() {
        super("read-write");
    }
}
