/*
 * State pseudo-class named "optional", rendered by PseudoClassBase as ":optional".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoOptional extends PseudoStateBase {
    public PseudoOptional() {
        super("optional");
    }
}
