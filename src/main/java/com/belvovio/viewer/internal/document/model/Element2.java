/*
 * Recursive element node holding a stream tag, an Anchor transform, a CoordinateList of bounds and
 * a list of child elements. The constructor registers four PropertyBindings in the inherited
 * children collection; each one reads and writes through the public accessors. The child list
 * holds further Element2 instances, so a tree of elements can be nested to any depth, and each
 * element registers its own bindings the same way.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.pdf.tokens.DictName;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.geometry.CoordinateList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Element2 extends DataNodeBase {
    private DictName streamTag;
    private Anchor transform;
    private CoordinateList bounds;
    /**
     * Kept apart from the inherited children field. That one holds the PropertyBindings; this one
     * holds the child elements.
     */
    private ItemList<Element2> children3;

    public final DictName getStreamTag() {
        return streamTag;
    }

    public final void setStreamTag(DictName value) {
        streamTag = value;
    }

    public final Anchor getTransform() {
        return transform;
    }

    public final void setTransform(Anchor value) {
        transform = value;
    }

    public final CoordinateList getBounds() {
        return bounds;
    }

    public final void setBounds(CoordinateList value) {
        bounds = value;
    }

    /**
     * Returns children3, not the inherited binding collection. Code that needs the bindings must
     * use the inherited field.
     */
    public final ItemList<Element2> getChildren() {
        return children3;
    }

    /**
     * Replaces the whole child list reference. No element is copied, and the old list is no longer
     * reachable from this node.
     */
    public final void setChildren(ItemList<Element2> value) {
        children3 = value;
    }

    public Element2() {

        // The getter closes over Element2.this, so the binding returns the stream tag as it is
        // when read.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return Element2.this.getStreamTag();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        Element2.this.setStreamTag((DictName) value);
                    }
                },
                TypeHelper.typeOf(DictName.class),
                "StreamTag", "99"));



        // The transform is an Anchor node, so reaching its origin means going one level deeper
        // through Anchor's own binding.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return Element2.this.getTransform();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        Element2.this.setTransform((Anchor) value);
                    }
                },
                TypeHelper.typeOf(Anchor.class),
                "Transform", "0"));



        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return Element2.this.getBounds();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        Element2.this.setBounds((CoordinateList) value);
                    }
                },
                TypeHelper.typeOf(CoordinateList.class),
                "Bounds", "1"));




        // Element type Element2 is passed separately because ItemList's parameter is erased at run
        // time. This is what lets the tree describe the recursive child list.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return Element2.this.getChildren();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        // The cast checks only the ItemList type. Its elements are not checked
                        // until they are used as Element2.
                        Element2.this.setChildren((ItemList<Element2>) value);
                    }
                },
                TypeHelper.typeOf(ItemList.class),
                TypeHelper.typeOf(Element2.class),
                "Children", "6"));
    }
}
