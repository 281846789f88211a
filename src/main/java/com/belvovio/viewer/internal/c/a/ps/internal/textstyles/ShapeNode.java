/*
 * Describes one node of a shape tree: a TextHolder stream tag, a transform, a list of bounds
 * values and a list of child ShapeNodes, so nodes nest recursively. Each field is exposed through
 * accessors and is also registered in the inherited items list as a typed reader/writer entry, and
 * both routes share the same fields. The generic list types are built at runtime so that their
 * element types, Double and ShapeNode, are kept in the declared type.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class ShapeNode extends PropertyContainer {
    // Fields
    private TextHolder streamTag;
    private TransformInfo transform;
    /**
     * Held as boxed Doubles; this class does not fix how many values a node carries.
     */
    private EntryIterable<Double> bounds;
    /**
     * Self-typed list. Each child is a full ShapeNode with its own children, giving a tree of any
     * depth.
     */
    private EntryIterable<ShapeNode> children;

    // Properties
    public final TextHolder getStreamTag() {
        return this.streamTag;
    }

    public final void setStreamTag(TextHolder value) {
        this.streamTag = value;
    }

    public final TransformInfo getTransform() {
        return this.transform;
    }

    public final void setTransform(TransformInfo value) {
        this.transform = value;
    }

    public final EntryIterable<Double> getBounds() {
        return this.bounds;
    }

    public final void setBounds(EntryIterable<Double> value) {
        this.bounds = value;
    }

    public final EntryIterable<ShapeNode> getChildren() {
        return this.children;
    }

    public final void setChildren(EntryIterable<ShapeNode> value) {
        this.children = value;
    }

    /**
     * Entries are added in the order StreamTag, Transform, Bounds, Children, with keys "99", "0",
     * "1" and "6".
     */
    public ShapeNode() {
        {
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return ShapeNode.this.streamTag;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // The cast accepts null and any TextHolder subclass; other types throw
                            // ClassCastException.
                            ShapeNode.this.streamTag = (TextHolder) value;
                        }
                    }, TypeHelper.typeOf(TextHolder.class), "StreamTag", "99"));

            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return ShapeNode.this.transform;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            ShapeNode.this.transform = (TransformInfo) value;
                        }
                    }, TypeHelper.typeOf(TransformInfo.class), "Transform", "0"));

            // EntryIterable<Double> is built with ParameterizedTypeImpl.make, since a Class
            // literal loses the Double argument.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return ShapeNode.this.bounds;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // Unchecked cast: a list whose elements are not Doubles is accepted
                            // here and fails only when an element is used as a Double.
                            ShapeNode.this.bounds = (EntryIterable<Double>) value;
                        }
                    }, ParameterizedTypeImpl.make(EntryIterable.class, new Class<?>[]{Double.class}, null), "Bounds", "1"));

            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return ShapeNode.this.children;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // Replaces the whole child list by reference; the existing children
                            // are not merged with the new ones.
                            ShapeNode.this.children = (EntryIterable<ShapeNode>) value;
                        }
                    }, ParameterizedTypeImpl.make(EntryIterable.class, new Class<?>[]{ShapeNode.class}, null), "Children", "6"));
        }
    }

}
