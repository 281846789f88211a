/*
 * ModelNode is a view node with a name, a title and a child list, and it counts as empty when the
 * name is null or empty. In accept the visitor first sees the node as an IdProperty and may stop
 * there. Otherwise it sees a FormatProperty view, and then the visitor is passed into the
 * children.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.document.layout.ViewNode;
import com.belvovio.viewer.internal.shared.formats.cad.dwf.properties.FormatProperty;
import com.belvovio.viewer.internal.document.property.IdProperty;
import com.belvovio.viewer.internal.dwf.NodeList2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * View node with a name and a title.
 *
 * @see com.belvovio.viewer.internal.shared.formats.cad.dwf.pages.ModelNodeList
 */
class ModelNode implements ViewNode {

    /**
     * Child list, created in the constructor and visited last in accept.
     */
    private TableRow children;
    private String name;
    private String title;

    ModelNode() {
        this.children = new NodeList2();
    }

    /**
     * Checks whether the name is empty.
     *
     * @return <b>true</b> if the name is null or empty.
     */
    @Override
    public final boolean isEmpty() {
        // Emptiness depends on the name alone. A node with only a title set is still empty.
        return Strings.isNullOrEmpty(getName());
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String value) {
        name = value;
    }

    @Override
    public final void setTitle(String value) {
        title = value;
    }

    @Override
    public final void accept(ElementVisitorExt visitor) {
        if (visitor == null) {
            return;
        }

        // A false answer for the IdProperty view skips both the FormatProperty view and the
        // children.
        if (!visitor.visit((IdProperty) TypeHelper.cast(this, IdProperty.class))) {
            return;
        }

        visitor.visit((FormatProperty) TypeHelper.cast(this, FormatProperty.class));
        // The children receive only the visitor, with no stream.
        children.accept(visitor);
    }

}
