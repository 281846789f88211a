/*
 * Parses schema text into a TimeSpan2 value on top of the QName type. Both parse and parseValue
 * pass the text through normalize and then ValueHelper.parseSpan. The type reports itself as not
 * numeric, not temporal and not ordered, with whitespace mode 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueTypeBase;

class ClassTypeHandler extends QNameType {
    @Override
    public int getTypeId() {
        return 54;
    }

    @Override
    public RuntimeType getClrType() {
        return TypeHelper.getRuntimeType(TimeSpan2.class);
    }

    @Override
    public Object parse(String value, NodeTree namespaces, ParseContext context) {
        // Forwards to parseValue, so the public entry point and the typed one share the same
        // normalize-then-parse path. The result is a ValueTypeBase returned as Object.
        return this.parseValue(value, namespaces, context);
    }

    @Override
    ValueTypeBase parseValue(String value, NodeTree namespaces, ParseContext context) {
        String text = normalize(value);
        // Parsing failures surface from ValueHelper.parseSpan. No check or fallback is made here.
        return ValueHelper.parseSpan(text);
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isTemporal() {
        return false;
    }

    @Override
    public boolean isOrdered() {
        return false;
    }

    @Override
    public int getWhitespaceMode() {
        return 1;
    }
}
