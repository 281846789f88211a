/*
 * Package-private base that only passes the name to PseudoBase and adds no behavior.
 */
package com.belvovio.viewer.internal.selectors;

abstract class KeywordPseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    protected KeywordPseudo(String name) {
        super(name);
    }
}
