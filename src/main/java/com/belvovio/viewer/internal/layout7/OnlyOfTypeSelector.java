/*
 * Implements the ":only-of-type" pseudo-class test. A node without a parent never matches.
 * Otherwise the node fails when any previous sibling, or any node reached by following first
 * children downward from it, has both the same node value and the same node name. Node values and
 * names are compared with StringUtil.equals.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class OnlyOfTypeSelector extends DefaultVersionedBase {
    @Override
    final boolean matches(XmlNode2 source, int pass) {
        XmlNode2 cur = source.getParent();
        if (cur == null) {
            return false;
        }

        cur = source.getPreviousSibling();

        while (cur != null) {
            if (StringUtil.equals(cur.getNodeValue(), source.getNodeValue()) &&
                    StringUtil.equals(cur.getNodeName(), source.getNodeName())) {
                return false;
            }
            cur = cur.getPreviousSibling();
        }

        cur = source.getFirstChild();
        while (cur != null) {
            if (StringUtil.equals(cur.getNodeValue(), source.getNodeValue()) &&
                    StringUtil.equals(cur.getNodeName(), source.getNodeName())) {
                return false;
            }
            cur = cur.getFirstChild();
        }

        return true;
    }

    @Override
    final String getPseudoClassName() {
        return ":only-of-type";
    }

    @Override
    protected final String getPseudoName() {
        return "only-of-type";
    }
}
