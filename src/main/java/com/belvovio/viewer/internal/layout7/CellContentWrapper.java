/*
 * A step that wraps the contents of the nearest enclosing td or th cell in one inline-block div
 * with visible overflow. run moves every child of that cell, in order, into the new div, then
 * appends the div as the cell's only child. canMerge reports true for two wrappers that resolve to
 * the same cell.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

class CellContentWrapper extends Step {
    /**
     * Starting element; the cell searched for is an ancestor of it, never the element itself.
     */
    private XmlElementNode cell;

    CellContentWrapper(XmlElementNode e) {
        e.getName();
        cell = e;
    }

    @Override
    final void run() {
        XmlElementNode elementNode;
        XmlElementNode cellNode = findCell();
        XmlElementNode div = new XmlElementNode("div");
        CssStyle2 style = new CssStyle2();
        style.setProperty("display", "inline-block");
        style.setProperty("overflow", "visible");
        style.setNumber("height", 100.0);
        style.setNumber("width", 100.0);

        if ((elementNode = cellNode.getParent()) != null && !"tr".equals(elementNode.getName())) {
            elementNode.getName();
        }

        CssDeclaration gz;
        // A height declared on the cell's parent is validated and normalized, then replaces the
        // default 100 with the same number and unit.
        if ((gz = elementNode.getContentReader().getEntry("height")) != null) {
            CssValueContainer container = gz.getValue();
            container.validate();
            container = gz.getValue();
            CssValue value = container.getTypedValue();
            value.normalize();
            Length2 length = (Length2) gz.getValue().getTypedValue();
            style.setLength("height", length.getDoubleValue(), length.getUnitType());
        }

        div.getAttributes().add(new StyleAttribute(style.toText()));
        // Always taking child 0 keeps the original child order inside the div.
        while (cellNode.getChildren().getCount() != 0) {
            ChildNode node2 = cellNode.getChildren().getAt(0);
            cellNode.getChildren().remove(node2);
            div.getChildren().append(node2);
        }

        cellNode.getChildren().append(div);
    }

    @Override
    final boolean canMerge(Step nz) {
        CellContentWrapper wrapper;

        if (((wrapper = ArchiveUtil.cast(nz, CellContentWrapper.class)) != null) && findCell() == wrapper.findCell()) {
            return true;
        }

        return false;
    }

    private XmlElementNode findCell() {
        XmlElementNode node = null;
        XmlElementNode node2 = cell.getParent();

        // The search starts at the element's parent and stops at the first td or th; with no such
        // ancestor it returns null.
        while ((node2 != null) && (node == null)) {
            if ("th".equals(node2.getName()) || "td".equals(node2.getName())) {
                node = node2;
                continue;
            }
            node2 = node2.getParent();
        }

        return node;
    }
}
