/*
 * Holds a name, a ParagraphProperties value and an optional Integer index. Each is exposed as a
 * PropertyBinding appended to the inherited children collection when the object is built, in the
 * order name, features, index. The bindings go through the public getters and setters, so direct
 * and bound access see the same fields. Each binding passes TypeHelper's type for its value plus
 * two string arguments unchanged.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.ParagraphProperties;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FeatureInfo extends DataNodeBase {
    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final ParagraphProperties getFeatures() {
        return this.features;
    }

    public final void setFeatures(ParagraphProperties value) {
        this.features = value;
    }

    public final Integer getIndex() {
        return this.index;
    }

    public final void setIndex(Integer value) {
        this.index = value;
    }

    private String name;
    private ParagraphProperties features;
    /**
     * Null until set; the boxed getter hands that null to callers, who must not unbox it
     * unchecked.
     */
    private Integer index = null;

    public FeatureInfo() {
        // Each anonymous class keeps a reference to FeatureInfo.this, so the node stays reachable
        // as long as its bindings are.
        this.children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return FeatureInfo.this.getName();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                FeatureInfo.this.setName((String) value);
            }
        }, TypeHelper.typeOf(String.class), "Name", "0"));
        this.children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return FeatureInfo.this.getFeatures();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                // The cast throws ClassCastException for a value that is not ParagraphProperties;
                // null passes through to the field.
                FeatureInfo.this.setFeatures((ParagraphProperties) value);
            }
        }, TypeHelper.typeOf(ParagraphProperties.class), "Features", "5"));
        this.children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return FeatureInfo.this.getIndex();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                FeatureInfo.this.setIndex((Integer) value);
            }
        }, TypeHelper.typeOf(Integer.class), "", "6"));

    }
}
