/*
 * Wraps one value of type T as a single property: each constructor registers, in the inherited
 * items, a descriptor whose getter and setter read and write this node's value field. The
 * RuntimeType constructor fixes the property's declared type, which Txt2DataTreeSerializer
 * supplies from the first type argument. The no-argument form declares Object, so a nested
 * dictionary is kept as a copied Dictionary2 rather than turned into a node.
 */
package com.belvovio.viewer.internal.serialization.tree;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

public class ResourceNode<T> extends ItemBase {
    private T value;

    public final T getValue() {
        return this.value;
    }

    public final void setValue(final T value) {
        this.value = value;
    }

    public ResourceNode(RuntimeType type) {
        final ResourceNode<T> that = this;
        this.items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return that.getValue();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object value) {
                // The cast is unchecked because of erasure, so a value of another type is stored
                // anyway and only fails where a caller reads it as T.
                that.setValue((T) value);
            }
        }, type, "Resource", "0"));
    }

    public ResourceNode() {
        final ResourceNode<T> that = this;
        this.items.addItem(new PropertyDescriptor2(new Func0<Object>() {
            @Override
            public Object invoke() {
                return that.getValue();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object value) {
                that.setValue((T) value);
            }
        }, TypeHelper.toRuntimeType(Object.class), "Resource", "0"));
    }
}
