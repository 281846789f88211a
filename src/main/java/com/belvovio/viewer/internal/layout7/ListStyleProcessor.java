/*
 * Applies default list-item styling to an element: display list-item, a bullet shape chosen by how
 * many enclosing ol, ul, dir or menu elements it has, and a start padding of 40. Each style goes
 * through addOrReplace under its own name.
 */
package com.belvovio.viewer.internal.layout7;

final class ListStyleProcessor extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 items) {
        items.addOrReplace(new NamedStyle2("display", CssValue.LIST_ITEM));
        // nesting depth among enclosing list elements, counted up to two
        int count = 0;
        for (XmlNode2 node = options.getParent(); node != null && count < 2; node = node.getParent()) {
            if (!"ol".equals(node.getNodeValue()) && !"ul".equals(node.getNodeValue()) && !"dir".equals(node.getNodeValue()) && !"menu".equals(node.getNodeValue())) continue;
            ++count;
        }
        StyleKeyword styleType;
        // Zero list ancestors give a disc, one gives a circle, and two or more give a square.
        switch (count) {
            case 0:
                styleType = CssValue.DISC;
                break;
            case 1:
                styleType = CssValue.CIRCLE;
                break;
            default:
                styleType = CssValue.SQUARE;
                break;
        }
        items.addOrReplace(new NamedStyle2("list-style-type", styleType));
        items.addOrReplace(new NamedStyle2("-aw-padding-start", new Measure(40.0, 6)));
    }
}
