/*
 * Holds five list-tag values and registers each one in the inherited items list as a
 * PropertyEntry: a getter closure, a setter closure, the value type, a name and a key string "0"
 * to "4". The typed accessors and the entry closures read and write the same fields, so a value
 * stored through either path is seen by the other. Each entry setter casts the incoming Object to
 * the field's type, so a value of another type fails with a ClassCastException rather than being
 * converted.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.library.ps.internal.functional.Functions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.vendor.library.ps.internal.types.TypeHelper;

/**
 * Class represents ListTagInfo entity
 */
public class ListTagInfo extends PropertyContainer {
    private String noStart;

    public final String getNoStart() {
        return noStart;
    }

    public final void setNoStart(String value) {
        noStart = value;
    }

    /**
     * Both accessors pass the array reference straight through, so a caller that edits the
     * returned array changes this object's state.
     */
    private byte[] noEnd;

    public final byte[] getNoEnd() {
        return noEnd;
    }

    public final void setNoEnd(byte[] value) {
        noEnd = value;
    }

    private String keep;

    public final String getKeep() {
        return keep;
    }

    public final void setKeep(String value) {
        keep = value;
    }

    private String hanging;

    public final String getHanging() {
        return hanging;
    }

    public final void setHanging(String value) {
        hanging = value;
    }

    private Integer predefinedTag;

    public final Integer getPredefinedTag() {
        return predefinedTag;
    }

    public final void setPredefinedTag(Integer value) {
        predefinedTag = value;
    }

    /**
     * Entries are added in the same order as their keys, "0" through "4"; a new field must get its
     * own entry here or it cannot be reached through items.
     */
    public ListTagInfo() {
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return noStart;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                noStart = (String) value;
            }
        }, TypeHelper.typeOf(String.class), "NoStart", "0"));
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return noEnd;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                noEnd = (byte[]) value;
            }
        }, TypeHelper.typeOf(byte[].class), "NoEnd", "1"));
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return keep;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                keep = (String) value;
            }
        }, TypeHelper.typeOf(String.class), "Keep", "2"));
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return hanging;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                hanging = (String) value;
            }
        }, TypeHelper.typeOf(String.class), "Hanging", "3"));
        // The field is a boxed Integer, so null can be stored and read back through this entry,
        // because casting null to Integer succeeds.
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return predefinedTag;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                predefinedTag = (Integer) value;
            }
        }, TypeHelper.typeOf(Integer.class), "PredefinedTag", "4"));
    }
}
