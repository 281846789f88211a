/*
 * PlotNode is a sheet node carrying a name, a title, a tag, a label and a child list, and it
 * counts as empty when the tag is null or empty. In accept the visitor first sees a ScaleProperty
 * view and may stop there. Otherwise it sees the FormatProperty, IdProperty and NameProperty views
 * in that order, and then it moves into the children. PlotNodeList creates these nodes in
 * createNode.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.SheetNode;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.shared.formats.cad.dwf.properties.FormatProperty;
import com.belvovio.viewer.internal.document.property.IdProperty;
import com.belvovio.viewer.internal.shared.formats.cad.dwf.properties.NameProperty;
import com.belvovio.viewer.internal.shared.formats.cad.dwf.properties.ScaleProperty;
import com.belvovio.viewer.internal.dwf.NodeList2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Sheet node with a name, a title, a tag and a label.
 *
 * @see PlotNodeList
 */
class PlotNode implements SheetNode {

    /**
     * Child list, created in the constructor. accept uses it without a null check.
     */
    private TableRow children;
    private String name;
    private String title;
    private String tag;
    private String label;

    PlotNode() {
        this.children = new NodeList2();
    }

    /**
     * Checks whether the tag is empty.
     *
     * @return <b>true</b> if the tag is null or empty.
     */
    @Override
    public final boolean isEmpty() {
        // Emptiness depends on the tag alone. A node with a name and label but no tag is still
        // empty.
        return Strings.isNullOrEmpty(getTag());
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

    /**
     * This getter is not an interface override. isEmpty reads the tag through it.
     */
    public final String getTag() {
        return tag;
    }

    @Override
    public final void setTag(String value) {
        tag = value;
    }

    @Override
    public final void setLabel(String value) {
        label = value;
    }

    /**
     * Applies the visitor action.
     *
     * @param visitor visitor.
     */
    @Override
    public final void accept(ElementVisitorExt visitor) {
        if (visitor == null) {
            return;
        }

        // A false answer for the ScaleProperty view skips the other three views and the children.
        if (!visitor.visit((ScaleProperty) TypeHelper.cast(this, ScaleProperty.class))) {
            return;
        }

        // After the scale check, three property views follow in a fixed order: format, id, name.
        visitor.visit((FormatProperty) TypeHelper.cast(this, FormatProperty.class));
        visitor.visit((IdProperty) TypeHelper.cast(this, IdProperty.class));
        visitor.visit((NameProperty) TypeHelper.cast(this, NameProperty.class));
        // The children are reached last and receive only the visitor.
        children.accept(visitor);
    }

}
