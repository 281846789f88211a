/*
 * Holds a name and two integer codes, and exposes them both as typed accessors and as three
 * PropertyEntry items keyed "0" to "2". The name goes through ByteOrderMarkUtil.normalizeHeader on
 * both setName and getName. The entry closures read and write the raw field instead, so a name
 * stored through its entry is only normalized the next time getName is called.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.library.ps.internal.functional.Functions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ByteOrderMarkUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.vendor.library.ps.internal.types.TypeHelper;

public class NameTypeInfo extends PropertyContainer {
    private String name;

    public final String getName() {
        // The getter writes the normalized value back into the field, so a read changes state;
        // this also catches values stored by the entry setter, which skips normalization.
        name = ByteOrderMarkUtil.normalizeHeader(name);
        return name;
    }

    public final void setName(String value) {
        name = ByteOrderMarkUtil.normalizeHeader(value);
    }

    private Integer scriptType;

    public final Integer getScriptType() {
        return scriptType;
    }

    public final void setScriptType(Integer value) {
        scriptType = value;
    }

    private Integer type;

    public final Integer getType() {
        return type;
    }

    public final void setType(Integer value) {
        type = value;
    }

    public NameTypeInfo() {
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return name;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                // Stores the value as given, without normalizeHeader, unlike setName.
                name = (String) value;
            }
        }, TypeHelper.typeOf(String.class), "Name", "0"));
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return scriptType;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                scriptType = (Integer) value;
            }
        }, TypeHelper.typeOf(Integer.class), "ScriptType", "1"));
        items.add(new PropertyEntry(new Func0<Object>() {
            @Override
            public Object execute() {
                return type;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void set(Object value) {
                type = (Integer) value;
            }
        }, TypeHelper.typeOf(Integer.class), "Type", "2"));
    }
}
