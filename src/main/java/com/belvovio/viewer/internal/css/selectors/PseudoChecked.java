/*
 * Pseudo-class named "checked"; the inherited toCss renders ":checked".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoChecked extends PseudoClassBase {
    public PseudoChecked() {
        super("checked");
    }
}
