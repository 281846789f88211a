/*
 * Describes a paragraph style as a name, a ParagraphFormat feature set and an Integer parent, with
 * accessors and three property entries tagged 0, 5 and 6. The layout matches TextStyle, but here
 * the entries touch the fields directly instead of calling the accessors.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ParagraphFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class ParagraphStyle extends PropertyContainer {
    private String name;
    private ParagraphFormat features;
    /**
     * Parent is a boxed Integer, so it may be null as well as hold a number.
     */
    private Integer parent;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final ParagraphFormat getFeatures() {
        return this.features;
    }

    public final void setFeatures(ParagraphFormat value) {
        this.features = value;
    }

    public final Integer getParent() {
        return this.parent;
    }

    public final void setParent(Integer value) {
        this.parent = value;
    }

    public ParagraphStyle() {
        super();
        // The entries are registered in the order name, features, parent.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ParagraphStyle.this.name;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                ParagraphStyle.this.name = (String) value;
            }
        }, TypeFactory.of(String.class), "Name", "0"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ParagraphStyle.this.features;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                ParagraphStyle.this.features = (ParagraphFormat) value;
            }
        }, TypeFactory.of(ParagraphFormat.class), "Features", "5"));
        // The parent entry has an empty name and only the tag 6.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ParagraphStyle.this.parent;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                ParagraphStyle.this.parent = (Integer) value;
            }
        }, TypeFactory.of(Integer.class), "", "6"));
    }
}
