/*
 * Joins an EditorNode and a FontSetEntry under one node, registering them in that order as
 * EngineDict and ResourceDict with the inherited items collection. Through the first child this
 * node reaches a TextEntry and a RunDataNode, and through the second a list of FontEntry objects.
 * Both children are held by reference and start null.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.enginedata;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

public class ResourceNode extends ItemBase {


    private EditorNode engineDict;

    public final EditorNode getEngineDict() {
        return this.engineDict;
    }

    public final void setEngineDict(EditorNode value) {
        this.engineDict = value;

    }
    private FontSetEntry resourceDict;

    public final FontSetEntry getResourceDict() {
        return this.resourceDict;
    }

    public final void setResourceDict(FontSetEntry value) {
        this.resourceDict = value;

    }

    /**
     * Each setter callback casts directly, so only the declared child type or null can be assigned
     * by name; any other class throws ClassCastException. The registered names EngineDict and
     * ResourceDict are the keys to use for lookups, not the Java field names.
     */
    public ResourceNode() {
        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return ResourceNode.this.getEngineDict();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                ResourceNode.this.setEngineDict((EditorNode) obj);
            }
        }, TypeHelper.describe(EditorNode.class), "EngineDict"));

        this.items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return ResourceNode.this.getResourceDict();
            }
        }, new ForEachAction<Object>() {
            @Override
            public void accept(Object obj) {
                ResourceNode.this.setResourceDict((FontSetEntry) obj);
            }
        }, TypeHelper.describe(FontSetEntry.class), "ResourceDict"));

    }

}
