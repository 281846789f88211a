/*
 * Layout side of a text object: a list of frames, a run array of LineInfo records and a list of
 * Element2 strikes. The constructor registers one PropertyBinding per field, each reading and
 * writing through the public accessors. The generic types are described to the binding explicitly:
 * a container descriptor, then either one element descriptor or, for nested generics, an array of
 * descriptors.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.datatree.RunArray;
import com.belvovio.viewer.internal.datatree.ResourceNode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PageLayout extends DataNodeBase {
    /**
     * Two levels of generic parameters. The binding below has to describe both ResourceNode and
     * its Integer argument.
     */
    private ItemList<ResourceNode<Integer>> frames;
    /**
     * Element type is LineInfo, so each run carries a line count that reaches the tree through
     * LineInfo's own binding.
     */
    private RunArray<LineInfo> renderedData;
    private ItemList<Element2> strikes;

    public final ItemList<ResourceNode<Integer>> getFrames() {
        return frames;
    }

    public final void setFrames(ItemList<ResourceNode<Integer>> value) {
        frames = value;
    }

    public final RunArray<LineInfo> getRenderedData() {
        return renderedData;
    }

    public final void setRenderedData(RunArray<LineInfo> value) {
        renderedData = value;
    }

    public final ItemList<Element2> getStrikes() {
        return strikes;
    }

    public final void setStrikes(ItemList<Element2> value) {
        strikes = value;
    }

    public PageLayout() {

        // The getter closes over PageLayout.this, so it returns the current frames list at call
        // time.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return PageLayout.this.getFrames();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        // Erasure means this cast checks only ItemList. Neither ResourceNode nor
                        // Integer is checked here.
                        PageLayout.this.setFrames((ItemList<ResourceNode<Integer>>) value);
                    }
                },
                TypeHelper.typeOf(ItemList.class),
                new TypeDescriptor[]{TypeHelper.typeOf(ResourceNode.class),
                        TypeHelper.typeOf(Integer.class)},
                "Frames", "0"));



        // RunArray is given with LineInfo as its element descriptor. Unlike the other two
        // bindings, its last string argument is empty.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return PageLayout.this.getRenderedData();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        PageLayout.this.setRenderedData((RunArray<LineInfo>) value);
                    }
                },
                TypeHelper.typeOf(RunArray.class),
                TypeHelper.typeOf(LineInfo.class),
                "RenderedData", ""));



        // Strikes reuse Element2, so each strike can carry its own transform, bounds and nested
        // children.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return PageLayout.this.getStrikes();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        PageLayout.this.setStrikes((ItemList<Element2>) value);
                    }
                },
                TypeHelper.typeOf(ItemList.class),
                TypeHelper.typeOf(Element2.class),
                "Strikes", "2"));
    }
}
