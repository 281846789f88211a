/*
 * Holds the state shared by DXF property handlers: group code, name, optional flag and the
 * PropertyBase through which apply reads and writes the target object. Each subclass decides under
 * which integer keys register puts it in the shared tag dictionary, and how apply converts a
 * CadCodeValue before storing it.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.PropertyBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;

public abstract class CadPropertyHandler {
    private int groupCode;

    public final int getGroupCode() {
        return groupCode;
    }

    public final void setGroupCode(int value) {
        groupCode = value;
    }

    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    private boolean optional;

    public final boolean isOptional() {
        return optional;
    }

    public final void setOptional(boolean value) {
        optional = value;
    }

    /**
     * No constructor sets this field, so it must be set before apply runs. Every handler shown
     * passes it to CadObjectBase.setPropertyValue.
     */
    private PropertyBase field;

    public final PropertyBase getField() {
        return field;
    }

    public final void setField(PropertyBase value) {
        field = value;
    }

    public abstract void register(IDictionary<Integer, CadPropertyHandler> tags);

    public abstract void apply(CadObjectBase obj, CadCodeValue value);
}
