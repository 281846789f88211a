/*
 * Describes a page as two lists, resources whose values have type T and a display list of
 * integer-valued ResourceNode entries, and exposes both through ItemBase descriptors named
 * "Resources"/"0" and "DisplayList"/"1", in that order. Because T is erased at runtime, the
 * constructor takes valueType and records it alongside ResourceNode as the type arguments of the
 * resources list. The display list's arguments are fixed to ResourceNode and Integer.
 */
package com.belvovio.viewer.internal.serialization.tree;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PageItem<T> extends ItemBase {
    private ObjectList<ResourceNode<T>> resources;
    private ObjectList<ResourceNode<Integer>> displayList;

    public final ObjectList<ResourceNode<T>> getResources() {
        return resources;
    }

    public final void setResources(ObjectList<ResourceNode<T>> value) {
        resources = value;
    }

    public final ObjectList<ResourceNode<Integer>> getDisplayList() {
        return displayList;
    }

    public final void setDisplayList(ObjectList<ResourceNode<Integer>> value) {
        displayList = value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public PageItem(RuntimeType valueType) {
        items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return getResources();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void invoke(Object s) {
                // The cast is unchecked: a list whose elements have another type is stored without
                // error and fails only when an element is used as ResourceNode<T>.
                setResources((ObjectList<ResourceNode<T>>) s);
            }
        }, TypeHelper.typeOf(ObjectList.class),
                new RuntimeType[]{TypeHelper.typeOf(ResourceNode.class), valueType}, "Resources",
                "0"));
        items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return getDisplayList();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void invoke(Object s) {
                setDisplayList((ObjectList<ResourceNode<Integer>>) s);
            }
        }, TypeHelper.typeOf(ObjectList.class), new RuntimeType[]{
                TypeHelper.typeOf(ResourceNode.class), TypeHelper.typeOf(Integer.class)}, "DisplayList",
                "1"));

    }
}
