/*
 * Parses plain text values: parse returns the normalized string, parseItem wraps it in a
 * LightingSpec, and splitList breaks it on spaces. The static initializer creates one shared
 * instance, which getInstance returns. The protected constructor lets subclasses such as
 * IntSerializer change the kind, category and flags.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ext.lib.engine.support.types.ValueHolder;

class StringSerializer extends Header {
    static StringSerializer instance;
    static char[] separators = {' '};
    static int flagsInt = 40;
    static int flagsString = 4088;
    static int flagsDate = 1016;
    static int flagsMask = 63;

    static {
        instance = new StringSerializer();
    }

    public static StringSerializer getInstance() {
        return instance;
    }

    protected StringSerializer() {
    }

    @Override
    public int getKind() {
        return 10;
    }

    @Override
    public int getCategory() {
        return 12;
    }

    @Override
    public Object parse(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        return normalize(str);
    }

    @Override
    CloneableBase parseItem(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        return new LightingSpec(normalize(str));
    }

    String[] splitList(String str, IndexField indexField) {
        return Strings.split(normalize(str, 2), separators);
    }

    protected static Object unwrap(Object obj) {
        // Returns the value inside a ValueHolder, the wrapper that IntSerializer produces, and
        // returns any other object as is.
        return obj instanceof ValueHolder ? ((ValueHolder) obj).getValue() : obj;
    }

    boolean hasFlag(AnchorRecord record) {
        // True when the record's flag shares a bit with getFlags(); e.g. with flagsInt 40 a flag
        // of 8 passes and a flag of 16 does not.
        return (getFlags() & record.getFlag()) != 0;
    }

    int compare(Object obj, Object obj2) {
        return 2;
    }

    int measureLength(String str) {
        return str.length();
    }

    int getFlags() {
        return AnchorRecord.FontConfigAliasHandler;
    }
}
