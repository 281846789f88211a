/*
 * Node2 is a layout frame that keeps three strings (name, label, tag) and three sub-elements: a
 * child list, an info element and a property holder. The constructor creates all three
 * sub-elements, and no method here replaces them, so they are never null. accept walks the node
 * for an output stream: the visitor may reject the whole node; otherwise it sees three property
 * views of the node, and then each sub-element in a fixed order. collect does the same for a
 * LayerCollector, but it enters the node first and skips any sub-element that reports itself
 * empty.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.document.layout.Frame;
import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerHolder;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.document.layout.Margin2;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.shared.formats.cad.dwf.properties.CodeProperty;
import com.belvovio.viewer.internal.document.property.Described;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Node holding a name, a label and a tag together with its child elements.
 *
 * @see com.belvovio.viewer.internal.dwf.NodeList2
 * @see com.belvovio.viewer.internal.dwf.Reference
 * @see com.belvovio.viewer.internal.dwf.ResourceList
 */
class Node2 implements Frame {
    /**
     * Child list, created as a NodeList2. accept and collect call it without a null check because
     * it is never reassigned.
     */
    private TableRow children;
    /**
     * Info element, created as a Reference. Its emptiness also feeds isEmpty of this node.
     */
    private Margin2 info;
    private LayerHolder props;
    private String name;
    private String label;
    private String tag;

    /**
     * All three sub-elements are created eagerly, so every method can use the fields directly.
     */
    Node2() {
        this.children = new NodeList2();
        this.info = new Reference();
        this.props = new ResourceList();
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
    public final String getLabel() {
        return label;
    }

    @Override
    public final void setLabel(String value) {
        label = value;
    }

    @Override
    public final String getTag() {
        return tag;
    }

    @Override
    public final void setTag(String value) {
        tag = value;
    }

    /**
     * Checks whether the label or the info is empty.
     *
     * @return <b>true</b> if the label is null or empty, or the info is empty.
     */
    @Override
    public final boolean isEmpty() {
        // Either part missing makes the node empty. For example, label "A" with an info whose
        // value was never set gives false || true, which is true. When the label is empty, the ||
        // short-circuits and getInfo is not consulted.
        return Strings.isNullOrEmpty(getLabel()) || getInfo().isEmpty();
    }

    @Override
    public final Margin2 getInfo() {
        return info;
    }

    @Override
    public final LayerHolder getProps() {
        return props;
    }

    /**
     * Applies the visitor action.
     *
     * @param visitor visitor.
     * @param ptr     ptr.
     */
    @Override
    public final void accept(LayerVisitor visitor, OutputSink ptr) {
        // A null visitor or a null stream ends the walk at once, and nothing is visited.
        if (visitor == null) {
            return;
        }

        if (ptr == null) {
            return;
        }

        // The visitor sees the node together with the stream first. A false answer skips the
        // property views and all sub-elements.
        if (!visitor.visit(this, ptr)) {
            return;
        }

        // The node's own property views go first, in the order Labelled, CodeProperty, Described,
        // before any sub-element.
        visitor.visit((Labelled) TypeHelper.cast(this, Labelled.class));
        visitor.visit((CodeProperty) TypeHelper.cast(this, CodeProperty.class));
        visitor.visit((Described) TypeHelper.cast(this, Described.class));
        // The sub-elements are visited in the order children, info, props, and they receive only
        // the visitor, not the stream. Unlike collect, empty sub-elements are still visited.
        children.accept(visitor);
        info.accept(visitor);
        props.accept(visitor);
    }

    /**
     * Collects layer elements, skipping empty children.
     *
     * @param target target.
     */
    @Override
    public final void collect(LayerCollector target) {
        // With a null target nothing is entered or added.
        if (target == null) {
            return;
        }

        // enter comes before any add, so the property views and sub-element contents follow it in
        // the collector's sequence.
        target.enter(this);
        target.add((Labelled) TypeHelper.cast(this, Labelled.class));
        target.add((CodeProperty) TypeHelper.cast(this, CodeProperty.class));
        target.add((Described) TypeHelper.cast(this, Described.class));
        // Each sub-element contributes only when its isEmpty is false. An empty child list, an
        // info without a value or empty props add nothing.
        if (!children.isEmpty()) {
            children.collect(target);
        }

        if (!info.isEmpty()) {
            info.collect(target);
        }

        if (!props.isEmpty()) {
            props.collect(target);
        }
    }

}
