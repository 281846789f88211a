/*
 * Describes a text style as a name, a ParagraphFormat feature set and an Integer parent index,
 * held in public fields with public accessors. The constructor registers three property entries
 * tagged 0, 5 and 6 that go through the accessors rather than the fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ParagraphFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

/**
 *
 * Represents a style of an independent text.
 *
 */
public class TextStyle extends PropertyContainer {
    /**
     * The fields are public, so code can change them without passing through the setters; the
     * property entries still see such changes because the getters return the fields.
     */
    public String name;
    public ParagraphFormat features;
    public Integer parent;

    /**
     *
     * <p>
     * Gets a text style name.
     */
    public String getName() {
        return name;
    }

    /**
     *
     * <p>
     * Sets a text style name.
     */
    public void setName(String value) {
        name = value;
    }

    /**
     *
     * <p>
     * Gets the features reference.
     */
    public ParagraphFormat getFeatures() {
        return features;
    }

    /**
     *
     * <p>
     * Sets the features reference.
     */
    public void setFeatures(ParagraphFormat value) {
        this.features = value;
    }

    /**
     *
     * <p>
     * Gets a reference to a certain style.
     */
    public Integer getParent() {
        return parent;
    }

    /**
     *
     * <p>
     * Sets a reference to a certain style.
     */
    public void setParent(Integer value) {
        this.parent = value;
    }

    /**
     * The entries are registered in the order name, features, parent.
     */
    public TextStyle() {
        super();
        // The getters and setters are not final, so a subclass that overrides them also changes
        // what these entries read and write.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                            return TextStyle.this.getName();
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextStyle.this.setName((String) value);
            }
        }, TypeFactory.of(String.class), "Name", "0"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                            return TextStyle.this.getFeatures();
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextStyle.this.setFeatures((ParagraphFormat) value);
            }
        }, TypeFactory.of(ParagraphFormat.class), "Features", "5"));
        // The parent entry is named "Parent" and tagged 6, and its writer casts to Integer, so a
        // value of another boxed type throws ClassCastException.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                            return TextStyle.this.getParent();
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextStyle.this.setParent((Integer) value);
            }
        }, TypeFactory.of(Integer.class), "Parent", "6"));
    }
}
