/*
 * Describes a font style as a name, an Integer size and a FontMetricsBase feature set, held in
 * fields with accessors and mirrored as three property entries registered in the constructor. The
 * entries carry tags 0, 5 and 6 in registration order, and each reads or writes its field
 * directly.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.FontMetricsBase;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class FontStyle extends PropertyContainer {
    private String name;
    private Integer size;
    private FontMetricsBase features;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final Integer getSize() {
        return this.size;
    }

    public final void setSize(Integer value) {
        this.size = value;
    }

    public final FontMetricsBase getFeatures() {
        return this.features;
    }

    public final void setFeatures(FontMetricsBase value) {
        this.features = value;
    }

    public FontStyle() {
        super();
        // The name entry uses tag 0, the same tag the name entries of NamedStyleData and
        // ParagraphStyle use.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return FontStyle.this.name;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                FontStyle.this.name = (String) value;
            }
        }, TypeFactory.of(String.class), "Name", "0"));
        // The size entry is registered with an empty name and only the tag 5, so anything looking
        // it up by name will not find it under "Size".
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return FontStyle.this.size;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                FontStyle.this.size = (Integer) value;
            }
        }, TypeFactory.of(Integer.class), "", "5"));
        // The features entry stores a FontMetricsBase; its writer casts, so other types throw
        // ClassCastException.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return FontStyle.this.features;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                FontStyle.this.features = (FontMetricsBase) value;
            }
        }, TypeFactory.of(FontMetricsBase.class), "Features", "6"));
    }
}
