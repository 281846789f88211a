/*
 * Intermediate base for state pseudo-classes that only forwards the name to PseudoClassBase.
 */
package com.belvovio.viewer.internal.css.selectors;

abstract class PseudoStateBase extends PseudoClassBase {
    protected PseudoStateBase(String name) {
        super(name);
    }
}
