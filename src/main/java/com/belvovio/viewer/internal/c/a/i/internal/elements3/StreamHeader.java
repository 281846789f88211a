/*
 * Holds two entries, a Node2 stream tag and a ScriptEntry identifier, as fields with getters and
 * setters. It registers both with the inherited items collection as descriptors whose closures
 * call those accessors. Each setter stores the reference as given, so either entry may be null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

/**
 * Holds the stream tag and identifier entries.
 */
public class StreamHeader extends ItemBase {
    /**
     * The stream tag.
     */
    private Node2 streamTag;
    public final Node2 getStreamTag() {
        return streamTag;
    }
    public final void setStreamTag(Node2 value) {
        streamTag = value;
    }

    /**
     * The identifier.
     */
    private ScriptEntry identifier;
    public final ScriptEntry getIdentifier() {
        return identifier;
    }
    public final void setIdentifier(ScriptEntry value) {
        identifier = value;
    }

    /**
     * StreamTag is registered first but carries the order string "99", while Identifier carries
     * "0", so here the registration sequence and the order strings differ. Both setters cast
     * directly, so a value of the wrong type throws ClassCastException.
     */
    public StreamHeader() {
        // Register an accessor for each entry together with its name and order
        items.addItem(new PropertyDescriptor2(new Func0<Object>() { public Object invoke() {  return StreamHeader.this.getStreamTag(); }}, new ForEachAction<Object>() { public void accept(Object value) { StreamHeader.this.setStreamTag((Node2) value); } }, TypeHelper.typeOf(Node2.class), "StreamTag", "99"));
        items.addItem(new PropertyDescriptor2(new Func0<Object>() { public Object invoke() {  return StreamHeader.this.getIdentifier(); }}, new ForEachAction<Object>() { public void accept(Object value) { StreamHeader.this.setIdentifier((ScriptEntry) value); } }, TypeHelper.typeOf(ScriptEntry.class), "Identifier", "0"));
    }
}
