/*
 * Matches an element whose parent has a next sibling, where that sibling has no first child. An
 * element with no parent never matches.
 */
package com.belvovio.viewer.internal.layout7;

final class OnlyChildSelector extends DefaultVersionedBase {
    @Override
    final boolean matches(XmlNode2 el, int i) {
        XmlNode2 parentNode;
        if ((parentNode = el.getParent()) == null) {
            return false;
        } else {
            XmlNode2 next;
            return (next = parentNode.getNextSibling()) != null && next.getFirstChild() == null;
        }
    }

    @Override
    final String getSelectorText() {
        return ":only-child";
    }

    @Override
    protected final String getPseudoClassName() {
        return "only-child";
    }
}
