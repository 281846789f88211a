/*
 * Caches FontInfo2 values under string keys built from a type and a name, keeping one map for
 * types and one for members. It also checks whether a type descriptor meets the rules for
 * serialization. Keys join two parts with a slash, so registering assembly "Lib" and type "Foo"
 * stores and finds the entry under "Lib/Foo". Registration keeps the first value stored for a key,
 * and lookups return null when the key is missing.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.support.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.Reserved;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class TypeRegistry
{
    private AttributeMap memberCache = new AttributeMap();
    private AttributeMap typeCache = new AttributeMap();
    static Reserved[] emptyArray = new Reserved[0];

    public void registerType(FontInfo2 version, String assemblyName, String typeName) {
        String fullName = Strings.concat(new String[]{assemblyName, "/", typeName});
        if (!typeCache.containsKey(fullName)) {
            typeCache.put(fullName, version);
        }
    }

    public FontInfo2 findType(String assemblyName, String typeName) {
        String fullName = Strings.concat(new String[]{assemblyName, "/", typeName});
        Object value = typeCache.get(fullName);
        return value instanceof FontInfo2 ? (FontInfo2) value : null;
    }

    public void registerMember(FontInfo2 version, TypeDescriptor type, String memberName) {
        // Every member name on Object collapses to an empty name, so all such registrations share
        // the single key ending in "/" and only the first is kept.
        if (type == TypeHelper.typeOf(Object.class)) {
            memberName = "";
        }
        String fullName = Strings.concat(new String[]{type.getName21(), "/", memberName});
        if (!memberCache.containsKey(fullName)) {
            memberCache.put(fullName, version);
        }
    }

    public FontInfo2 findMember(TypeDescriptor type, String memberName) {
        if (type == TypeHelper.typeOf(Object.class)) {
            memberName = "";
        }
        String fullName = Strings.concat(new String[]{type.getName21(), "/", memberName});
        Object value = memberCache.get(fullName);
        return value instanceof FontInfo2 ? (FontInfo2) value : null;
    }

    public static void validateSerializable(TypeDescriptor type, boolean genericMode) {
        // Generic types return at once and skip every check below.
        if (type.isGenericType()) {
            return;
        }
        // Outside generic mode, a concrete, non-value type must have a constructor matching these
        // lookup arguments; abstract and value types are exempt.
        if (!genericMode &&
                (type.getConstructor(52, null, TypeDescriptor.emptyTypes, emptyArray) == null) &&
                !type.isAbstract() &&
                !type.isValueType()) {
            throw new InvalidOperationException2(
                    Strings.concat(new String[]{
                            type.getName21(),
                            " cannot be serialized because it does not have a default public constructor"}));
        }
        if (type.isInterface() && !EvaluationException.forType(type).isSerializable()) {
            throw new InvalidOperationException2(
                    Strings.concat(new String[]{
                            type.getName21(),
                            " cannot be serialized because it is an interface"}));
        }
        TypeDescriptor currentType = type;
        TypeDescriptor lastType;
        // Walks outward through declaring types, requiring each to be public or nested public. The
        // loop ends when there is no declaring type or a type names itself, and the message always
        // names the starting type.
        do {
            if (!currentType.isPublic() && !currentType.isNestedPublic()) {
                throw new InvalidOperationException2(
                        Strings.concat(new String[]{
                                type.getName21(),
                                " is inaccessible due to its protection level. Only public types can be processed"}));
            }
            lastType = currentType;
            currentType = currentType.getDeclaringType();
        }
        while (currentType != null && currentType != lastType);
    }
}
