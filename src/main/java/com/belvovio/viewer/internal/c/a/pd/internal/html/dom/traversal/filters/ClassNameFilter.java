/*
 * Accepts an element whose class attribute contains every token from the constructor's string.
 * Both strings are tokenised by the same StringHelper.split call, and each wanted token is looked
 * up with StringHelper.compare. Non-elements and misses get FILTER_SKIP, never FILTER_REJECT, so a
 * walker still searches their children.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;

public class ClassNameFilter extends NodeFilter {

    public ClassNameFilter(String value) {
        classNames = StringHelper.split(value, new char[]{}, (short) 1);
    }

    private final String[] classNames;

    /**
     * Linear search over the element's tokens; the iterator is disposed in finally when it
     * implements Disposable, whether or not a match was found.
     */
    private static boolean containsClassName(Enumerable<String> names, String className) {
        Iterator iterator = names.iterator();
        try {
            while (iterator.hasNext()) {
                if (StringHelper.compare((String) iterator.next(), className, (short) 5)) {
                    return true;
                }
            }

            return false;
        }
        finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public short acceptNode(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return FILTER_SKIP;
        }

        return hasAllClasses(node) ? FILTER_ACCEPT : FILTER_SKIP;
    }

    /**
     * result stays false unless at least one wanted token was checked, so a filter built from a
     * string with no tokens matches no element. Example: wanted tokens a and b against element
     * tokens b, c, a gives true; against a alone, b is missing and the answer is false.
     */
    private boolean hasAllClasses(Node node) {
        boolean result = false;

        Attr classAttr = ((Element) node).getAttributes().getNamedItem("class");
        // Elements without a class attribute, or with a null value, never match.
        if (classAttr == null) {
            return false;
        }

        String value = classAttr.getValue();
        if (value == null) {
            return false;
        }

        String[] list = StringHelper.split(value, new char[]{}, (short) 1);

        for (String className : this.classNames) {
            if (!containsClassName(ArrayUtil.asEnumerable(list), className)) {
                return false;
            }
            result = true;
        }

        return result;
    }
}
