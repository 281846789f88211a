/*
 * Pseudo-element selector with no namespace, written as ":link".
 */
package com.belvovio.viewer.internal.selectors;

public class LinkSelector extends com.belvovio.viewer.internal.selectors.PseudoElementSelector {

    public LinkSelector() {
        super(null, "link");
    }
}
