/*
 * Adds no behavior of its own; construction passes the TableContext straight to
 * DefaultSpecFactory.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementHandler3 extends DefaultSpecFactory {
    ElementHandler3(TableContext context) {
        super(context);
    }
}
