/*
 * Describes a font by a name string and three integer codes: script, fontType and synthetic. The
 * name passes through ByteOrderMarkUtil.normalizeHeader in both setName and getName. The four
 * values are also registered as named entries in the inherited items list, and those entries read
 * and write the fields directly.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ByteOrderMarkUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;

public class FontDescriptor extends PropertyContainer {
    private String name;
    /**
     * The three int fields default to 0 until a value is set through a setter or an entry.
     */
    private int script;
    private int fontType;
    private int synthetic;

    public final String getName() {
        // Normalizes on every read and writes the result back to the field. A raw name stored
        // through the Name entry is therefore replaced by its normalized form on the first getName
        // call.
        name = ByteOrderMarkUtil.normalizeHeader(name);
        return name;
    }

    /**
     * The stored value is the normalized form, not the argument as passed.
     */
    public final void setName(String value) {
        name = ByteOrderMarkUtil.normalizeHeader(value);
    }

    public final int getScript() {
        return script;
    }

    public final void setScript(int value) {
        script = value;
    }

    public final int getFontType() {
        return fontType;
    }

    public final void setFontType(int value) {
        fontType = value;
    }

    public final int getSynthetic() {
        return synthetic;
    }

    public final void setSynthetic(int value) {
        synthetic = value;
    }

    public FontDescriptor() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return name;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Stores the value without normalizeHeader, so name may hold a raw string until
                // getName runs.
                name = (String) value;
            }
        }, TypeHelper.of(String.class), "Name"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return script;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Unboxing into an int field: null throws NullPointerException, and a non-Integer
                // value throws ClassCastException.
                script = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "Script"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return fontType;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                fontType = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "FontType"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return synthetic;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                synthetic = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "Synthetic"));
    }
}
