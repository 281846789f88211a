/*
 * Implements the runtime type model over a plain Java class, answering member lookups
 * (constructors, methods, properties, events, fields, nested types), attribute queries and
 * type-shape questions. A primitive class is kept as rawClass for naming but its boxed class is
 * used for members, annotations and modifiers. Every lookup follows the same path: parseMemberName
 * normalises the requested name and picks a cache filter mode, the lazily built MemberCache
 * returns candidates, and a bit-subset test against the adjusted binding flags plus name and
 * parameter checks narrows them. Single-result getters then either return the one survivor, throw
 * AmbiguousMatchException or defer to a Binder.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.framework.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.framework.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.framework.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.framework.system.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.mj.ParameterMatcher;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NonSerializedAttribute;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

/// <summary>
/// RuntimeType backed by a Java class; primitive classes are represented by their boxed class.
/// </summary>
@Marker
class RuntimeClassType extends RuntimeType {
    /**
     * Visibility and kind bits computed once in the constructor by computeModifierFlags;
     * computeAttributes returns this value unchanged.
     */
    private final int modifierFlags;
    /**
     * Created on first use by getMemberCache, so a null value here is always rebuilt on demand
     * instead of being a failure state.
     */
    @NonSerializedAttribute
    private MemberCache memberCache;
    /**
     * The class exactly as passed to the constructor, primitive or not; naming methods
     * (getFullName, getName, getNamespace) read this one.
     */
    private final Class rawClass;
    /**
     * Same as rawClass except that a primitive is replaced by its boxed class; members,
     * annotations, modifiers and array shape are all read from this one.
     */
    private final Class targetClass;

    /**
     * Every instance reports the same shared Assembly singleton.
     */
    @Override
    public Assembly getAssembly() {
        return Assembly.getInstance();
    }

    // nameMatchType: 2 = lower-cased name, 1 = exact name, 0 = no name filtering in the cache
    private static void parseMemberName(int bindingFlags, String[] matchName, boolean wildcardsAllowed, boolean[] matchWildcard, boolean[] ignoreCase, int[] nameMatchType) {
        // The three trailing parameters are one-element arrays used as out values; matchName is
        // rewritten in place as well. Both flags start false so a caller's stale values never leak
        // through.
        matchWildcard[0] = false;
        ignoreCase[0] = false;

        if (matchName[0] != null) {
            // Bit 1 of bindingFlags selects case-insensitive matching: the requested name is
            // lower-cased here once, and matchesName lower-cases each member name before
            // comparing.
            if ((bindingFlags & 1) != 0) {
                matchName[0] = StringHelper.toLowerCase(matchName[0], InvokeContext.getCurrent());
                ignoreCase[0] = true;
                nameMatchType[0] = 2;
            } else {
                nameMatchType[0] = 1;
            }

            // A trailing "*" becomes a prefix match only when wildcards are allowed. For example
            // "get*" becomes "get" with matchWildcard set, and nameMatchType drops to 0 so the
            // cache returns every member and matchesName does the startsWith filtering per
            // candidate.
            if (wildcardsAllowed && StringHelper.endsWith(matchName[0], "*", (short) 4)) {
                matchName[0] = StringHelper.substring(matchName[0], 0, matchName[0].length() - 1);
                matchWildcard[0] = true;
                nameMatchType[0] = 0;
            }
        } else {
            // A null name means no filtering by name, so the cache is asked for all members.
            nameMatchType[0] = 0;
        }
    }

    /**
     * Overload for lookups that never accept wildcards; the wildcard out value is computed into a
     * throwaway array and discarded.
     */
    private static void parseMemberName(int bindingFlags, String[] matchName, boolean[] ignoreCase, int[] nameMatchType) {
        boolean[] b = {false};
        parseMemberName(bindingFlags, matchName, false, b, ignoreCase, nameMatchType);
    }

    /**
     * Applies the shared flag checks to a nested type, treating value or primitive kinds as the
     * first kind of type and the pointer-kind result as the static-method argument, with declared
     * always false.
     */
    private static boolean matchesMemberType(RuntimeType memberType, int bindingFlags, String name, boolean wildcard, String splitTypeNamespace) {
        if (!matchesMemberFlags(memberType, bindingFlags, memberType.isValueKind() || memberType.isPrimitiveKind(), memberType.isPointerKind(), false, name, wildcard)) {
            return false;
        }

        // A namespace filter applies only when the requested name contained a dot; splitTypeName
        // leaves the namespace null otherwise, so simple names match in any namespace.
        if ((splitTypeNamespace != null) && (!memberType.getNamespace().equals(splitTypeNamespace))) {
            return false;
        }

        return true;
    }

    /**
     * Builds a member flag word: 16 for public or 32 otherwise, plus 2 for instance members, plus
     * 0x48 for instance constructors, 8 for static constructors and 4 for other members. For
     * example a public instance constructor gives 16|2|0x48 = 0x5A, a public instance method gives
     * 16|2|4 = 0x16, and a non-public static constructor gives 32|8 = 40.
     */
    static int computeMemberFlags(boolean isPublic, boolean isInstance, boolean isConstructor) {

        int memberAccess = isPublic ? 16 : 32;

        if (isInstance) {
            memberAccess |= 2;

            if (isConstructor) {
                return memberAccess | 0x48;
            }
            return memberAccess | 4;
        }

        if (isConstructor) {
            return memberAccess | 8;
        }
        return memberAccess | 4;
    }


    /**
     * Returns all constructors passing the flag test, with calling-convention value 3 so that
     * check accepts every convention and null types so parameters are not checked.
     */
    @Override
    public ConstructorInfo[] getConstructorsCore(int bindingFlags) {
        return getConstructorsInternal(null, bindingFlags, 3, null, false);
    }

    /**
     * Filters candidates by flags and by parameter count/types first, then settles on one. types
     * must be non-null here because its length is read below.
     */
    @Override
    protected ConstructorInfo getConstructorCore(int bindingFlags, Binder binder, int callConvention, RuntimeType[] types, BooleanArray[] modifiers) {
        ConstructorInfo[] matchingConstructors = getConstructorsInternal(null, bindingFlags, 3,
                types, false);


        if (binder == null) {
            binder = getDefaultBinder();
        }

        if (matchingConstructors.length == 0) {
            return null;
        }

        // A lone candidate with no parameters is returned directly when no argument types were
        // given, skipping the binder entirely.
        if ((types.length == 0) && (matchingConstructors.length == 1)) {
            ParameterInfo[] parameters = matchingConstructors[0].getParameterArray();

            if ((parameters == null) || (parameters.length == 0)) {
                return matchingConstructors[0];
            }
        }

        // exact binding requested
        if ((bindingFlags & 0x10000) != 0) {
            // Bit 0x10000 bypasses the supplied binder and uses DefaultBinder.bindConstructor;
            // otherwise the supplied or default binder chooses, and the result is cast back to
            // ConstructorInfo.
            return TypeHelper.castTo(DefaultBinder.bindConstructor(matchingConstructors, types, modifiers), ConstructorInfo.class);
        }

        return TypeHelper.castTo(binder.selectMethod(bindingFlags, matchingConstructors, types, modifiers), ConstructorInfo.class);
    }

    /**
     * Candidates come from getMethodsInternal with the caller's calling convention and argument
     * types, so a non-null types array already removes methods whose parameter counts do not fit.
     */
    @Override
    protected MethodInfo getMethodCore(String name, int bindingFlags, Binder binder, int callConvention, RuntimeType[] types, BooleanArray[] modifiers) {


        MethodInfo[] matchingMethods = getMethodsInternal(name, bindingFlags, callConvention, types, false);

        if (matchingMethods.length == 0) {
            return null;
        }

        // With no argument types a single candidate needs no binder. A null types array and an
        // empty one differ: null allows the same-signature path below, while an empty array with
        // several candidates falls through to the binder.
        if ((types == null) || (types.length == 0)) {
            if (matchingMethods.length == 1) {
                return matchingMethods[0]; // single method; no need to disambiguate
            }

            // With types null, every candidate must share the first one's signature (for example
            // the same method seen through more than one type); any differing signature means the
            // call cannot be resolved and is ambiguous.
            if (types == null) {
                for (int i = 1; i < matchingMethods.length; i++) {
                    if (!DefaultBinder.isSameSignature(matchingMethods[i], matchingMethods[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }

                // Candidates share one signature, so DefaultBinder.bindMethod picks among them,
                // given the full candidate count.
                return TypeHelper.castTo(DefaultBinder.bindMethod(matchingMethods, matchingMethods.length), MethodInfo.class);
            }
        }

        if (binder == null) {
            binder = getDefaultBinder();
        }

        return TypeHelper.castTo(binder.selectMethod(bindingFlags, matchingMethods, types, modifiers), MethodInfo.class);
    }


    /**
     * All methods that pass the flag test, with convention value 3 and no parameter filtering.
     */
    @Override
    public MethodInfo[] getMethods(int bindingFlags) {
        return getMethodsInternal(null, bindingFlags, 3, null, false);
    }

    /**
     * Dynamic invocation by name is not supported by this type and always throws.
     */
    @Override
    public Object invokeMember(String name, int invokeAttr, Binder binder, Object target, Object[] args, BooleanArray[] modifiers, InvokeContext culture, String[] namedParameters) {
        throw new NotImplementedException();
    }


    /**
     * Property lookup by name; candidates are pre-filtered by index-parameter count when types is
     * given. The binder is resolved before the empty check, so an empty result still returns null.
     */
    @Override
    protected MethodBase2 getPropertyCore(String matchName, int bindingFlags, Binder binder, RuntimeType returnType, RuntimeType[] types, BooleanArray[] modifiers) {
        if (matchName == null) {
            throw new ArgumentNullException();
        }


        MethodBase2[] matchingProperties = getPropertiesInternal(matchName, bindingFlags, types, false);

        if (binder == null) {
            binder = RuntimeType.getDefaultBinder();
        }

        if (matchingProperties.length == 0) {
            return null;
        }

        // Without argument types the return type is the only remaining tie-breaker: one candidate
        // is returned if its return type is identical to the requested one (or none was
        // requested), and several candidates without a return type are ambiguous.
        if ((types == null) || (types.length == 0)) {
            if (matchingProperties.length == 1) {
                // The comparison is reference identity, so an equal but distinct RuntimeType
                // object would not count as a match.
                if ((returnType != null) && (returnType != matchingProperties[0].getReturnType())) {
                    return null;
                }

                return matchingProperties[0];
            } else {
                // Several candidates with a requested return type continue to exact binding or the
                // binder, which receive returnType to choose among them.
                if (returnType == null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
            }
        }

        // exact binding requested
        if ((bindingFlags & 0x10000) != 0) {
            return DefaultBinder.bindProperty(matchingProperties, returnType, types, modifiers);
        }

        return binder.selectProperty(bindingFlags, matchingProperties, returnType, types, modifiers);
    }


    /**
     * All properties passing the flag test, with no name or index-parameter filtering.
     */
    @Override
    public MethodBase2[] getProperties(int bindingFlags) {
        return getPropertiesInternal(null, bindingFlags, null, false);
    }

    /**
     * Finds one field by exact or case-insensitive name (never wildcard), preferring the field
     * declared on the most derived type.
     */
    @Override
    public FieldInfo getField(String name, int bindingFlags) {
        if (name == null) {
            throw new ArgumentNullException();
        }

        boolean ignoreCase[] = new boolean[1];
        int nameMatchType[] = new int[1];

        String matchName[] = new String[1];
        matchName[0] = name;

        parseMemberName(bindingFlags, matchName, ignoreCase, nameMatchType);
        name = matchName[0];

        ObjectList cache = getMemberCache().findFields(nameMatchType[0], name);
        FieldInfo match = null;
        // Toggles bit 2 before the subset test below: a cached member whose flag word contains bit
        // 2 passes only when the caller's flags did not have bit 2, and vice versa.
        bindingFlags = bindingFlags ^ 2;
        boolean multipleInterfaceMatches = false;

        RuntimeFieldInfo field;
        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            field = (RuntimeFieldInfo) (cache.get_Item(i));
            // A field qualifies only when every bit of its getFieldIndex value is also set in the
            // adjusted flags. For example adjusted flags 0x16 accept a field whose value is 0x16
            // or 0x14 but reject one whose value is 0x24.
            if ((bindingFlags & field.getFieldIndex()) == field.getFieldIndex()) {
                if (match != null) {
                    // Two matching fields on the same declaring type cannot be ranked, so that is
                    // reported as ambiguous at once.
                    if (field.getDeclaringType() == match.getDeclaringType()) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }

                    // Remembers that two interfaces both supplied a matching field; this is only
                    // an error if no class field ends up replacing them.
                    if (match.getDeclaringType().isInterface() && field.getDeclaringType().isInterface()) {
                        multipleInterfaceMatches = true;
                    }
                }

                // prefer the field of the most derived declaring type
                if (match == null || field.getDeclaringType().isSubclassOf(match.getDeclaringType()) || match.getDeclaringType().isInterface()) {
                    // The candidate replaces the current match when it is the first, when its
                    // declaring type is a subclass of the current one, or when the current one
                    // came from an interface. For example with fields in Base and Derived, Derived
                    // wins in either order, and a class field beats an interface field.
                    match = field;
                }
            }
        }

        // Two or more interface fields with no class field to prefer over them cannot be ranked,
        // so this is ambiguous; a class winner clears the ambiguity.
        if (multipleInterfaceMatches && match.getDeclaringType().isInterface()) {
            throw new AmbiguousMatchException("Ambiguous match found.");
        }

        return match;
    }

    @Override
    public FieldInfo[] getFields(int bindingFlags) {
        return getFieldsInternal(null, bindingFlags, false);
    }

    /**
     * Event lookup reads the cache's properties list. Unlike getField, any second candidate that
     * passes the flag test throws, whatever type declared it.
     */
    @Override
    public PropertyInfo getEvent(String name, int bindingFlags) {
        if (name == null) {
            throw new ArgumentNullException();
        }

        boolean ignoreCase[] = new boolean[1];
        int nameMatchType[] = new int[1];

        String matchName[] = new String[1];
        matchName[0] = name;

        parseMemberName(bindingFlags, matchName, ignoreCase, nameMatchType);
        name = matchName[0];

        ObjectList cache = getMemberCache().findProperties(nameMatchType[0], name);
        RuntimePropertyInfo match = null;
        bindingFlags = bindingFlags ^ 2;

        RuntimePropertyInfo event;
        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            event = (RuntimePropertyInfo) (cache.get_Item(i));
            // Uses getPropertyAttributes as the flag word in the same subset test used for fields.
            if ((bindingFlags & event.getPropertyAttributes()) == event.getPropertyAttributes()) {
                if (match != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
                match = event;
            }
        }
        return match;
    }

    /**
     * All events passing the flag test, with no name filtering.
     */
    @Override
    public PropertyInfo[] getEvents(int bindingFlags) {
        return getEventsInternal(null, bindingFlags, false);
    }

    /**
     * Shared filter for a member against binding flags: type kind, inheritance, instance/static
     * bits, wildcard name and a final rule for inherited static methods. Checks run in order and
     * the first failing one rejects.
     */
    private static boolean matchesMemberFlags(MemberInfo matchMember, int bindingFlags, boolean isValueType, boolean isStaticMethod, boolean declared, String matchName, boolean wildcardSpecified) {
        // The kind argument picks which bit must be present: 0x10 for the first kind, 0x20
        // otherwise. A flags value lacking the needed bit rejects the member before anything else
        // is looked at.
        if (isValueType) {
            if ((bindingFlags & 0x10) == 0) {
                return false;
            }
        } else {
            if ((bindingFlags & 0x20) == 0) {
                return false;
            }
        }

        // Inherited means that the member is declared on another type than the one it was found on.
        boolean inherited = matchMember.getDeclaringType() != matchMember.getMemberClass();

        // Bit 2 rejects any member found on a type other than the one declaring it.
        if (((bindingFlags & 2) != 0) && inherited) {
            return false;
        }

        // Member types 32 and 128 skip the declared/non-declared bit checks; all other members
        // need bit 8 (plus bit 0x40 if inherited) when declared is true, or bit 4 otherwise.
        if ((matchMember.getMemberType() != 32) && (matchMember.getMemberType() != 128)) {
            if (declared) {
                if (((bindingFlags & 0x40) == 0) && inherited) {
                    return false;
                }

                if ((bindingFlags & 8) == 0) {
                    return false;
                }
            } else {
                if ((bindingFlags & 4) == 0) {
                    return false;
                }
            }
        }

        // Check whether the names matched if needed
        if (wildcardSpecified) {
            // Name checks happen here only for wildcard lookups; exact and case-insensitive names
            // were already filtered by the cache.
            if (!matchesName(matchMember, matchName, (bindingFlags & 1) != 0)) {
                return false;
            }
        }

        // For an inherited member flagged as static-like, found with bits 0x20 and 4 set, bit 2
        // clear and declared false, the member must be a method that is virtual or abstract;
        // anything that is not a MethodInfo is rejected.
        if (((bindingFlags & 2) == 0) && inherited && isStaticMethod && ((bindingFlags & 0x20) != 0)
                && !declared && ((bindingFlags & 4) != 0)) {
            MethodInfo m = TypeHelper.castTo(matchMember, MethodInfo.class);
            if (m == null) {
                return false;
            }
            if (!m.isVirtual() && !m.isAbstract()) {
                return false;
            }
        }

        return true;
    }


    /**
     * Filters a method or constructor by calling convention and argument types; a null
     * parameterTypes array skips all parameter checks.
     */
    private static boolean matchesParameters(MethodBase methodBase, int bindingFlags, int callingConventionFlags, RuntimeType[] parameterTypes) {
        // A request with both bits 1 and 2 set accepts any convention; otherwise each requested
        // bit must also be present in the method's calling convention.
        if ((callingConventionFlags & 3) != 3) {
            if ((callingConventionFlags & 2) != 0 && (methodBase.getCallingConvention() & 2) == 0) {
                return false;
            }

            if ((callingConventionFlags & 1) != 0 && (methodBase.getCallingConvention() & 1) == 0) {
                return false;
            }
        }

        // Different counts are rejected unless one of the bits in 0x3300 is set. More arguments
        // than parameters pass only if the method's convention has bit 2; fewer pass only with bit
        // 0x40000 and when the first unsupplied parameter is optional. For example 1 argument
        // against 2 parameters needs 0x40000 and an optional second parameter.
        if (parameterTypes != null) {
            ParameterInfo[] parameterInfos = methodBase.getParameterArray();
            if (parameterTypes.length != parameterInfos.length) {
                if ((bindingFlags & 0x3300) == 0) {
                    return false;
                }

                boolean failedMatch = false;

                if (parameterTypes.length > parameterInfos.length) {
                    if ((methodBase.getCallingConvention() & 2) == 0) {
                        failedMatch = true;
                    }
                } else if ((bindingFlags & 0x40000) == 0) {
                    failedMatch = true;
                } else if (!parameterInfos[parameterTypes.length].isOptional()) {
                    failedMatch = true;
                }

                // Any failed match ends in rejection.
                if (failedMatch) {
                    if (parameterInfos.length != 0) {
                        if (parameterTypes.length < (parameterInfos.length - 1)) {
                            return false;
                        }

                        if (!parameterInfos[parameterInfos.length - 1].getParameterType().isGenericTypeParam()) {
                            return false;
                        }
                    }

                    return false;
                }
            } else if ((bindingFlags & 0x10000) != 0 && (bindingFlags & 0x100) == 0) {
                // With equal counts, bit 0x10000 and bit 0x100 clear, each given type must be the
                // identical object to the parameter type; a null entry in parameterTypes matches
                // any parameter.
                for (int i = 0; i < parameterInfos.length; i++) {
                    if (parameterTypes[i] != null && parameterInfos[i].getParameterType() != parameterTypes[i]) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Prefix test used for wildcard lookups. The name argument is already lower-cased by
     * parseMemberName when ignoreCase is set, so only the member name needs lower-casing here.
     */
    private static boolean matchesName(MemberInfo member, String name, boolean ignoreCase) {
        if (ignoreCase) {
            if (!StringHelper.startsWith(StringHelper.toLowerCase(member.getName(), InvokeContext.getCurrent()), name, (short) 4)) {
                return false;
            }
        } else {
            if (!StringHelper.startsWith(member.getName(), name, (short) 4)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Built from targetClass, so a primitive's members are those of its boxed class.
     */
    private MemberCache getMemberCache() {
        if (memberCache == null) {
            memberCache = new MemberCache(targetClass);
        }

        return memberCache;
    }

    // returns an array of Properties
    private MethodBase2[] getPropertiesInternal(String name, int bindingFlags, RuntimeType[] paramTypes, boolean ignoreReflectionProperties) {
        // wildcardsAllowed is the ignoreReflectionProperties argument, so only callers passing
        // true (getMembersByName) can use a trailing "*".
        boolean wildcard[] = new boolean[1];
        boolean ignoreCase[] = new boolean[1];
        int nameMatchType[] = new int[1];

        String matchName[] = new String[1];
        matchName[0] = name;

        parseMemberName(bindingFlags, matchName, ignoreReflectionProperties, wildcard, ignoreCase, nameMatchType);
        name = matchName[0];

        ObjectList list = new ObjectList();


        ObjectList cache = getMemberCache().findIndexedProperties(nameMatchType[0], name);
        bindingFlags = bindingFlags ^ 2;


        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            RuntimePropertyInfo2 property = (RuntimePropertyInfo2) cache.get_Item(i);


            // getPosition supplies the flag word for the subset test; every bit it has must be in
            // the adjusted flags.
            if ((bindingFlags & property.getPosition()) == property.getPosition()) {
                if (!wildcard[0] || matchesName(property, name, ignoreCase[0])) {
                    if (paramTypes != null) {
                        // Argument types are compared only by count against the index parameters;
                        // the types themselves are left to getPropertyCore's binder step.
                        if ((property.getIndexParameters()).length == paramTypes.length) {
                            list.addItem(property);
                        }
                    } else {
                        list.addItem(property);
                    }
                }
            }
        }
        return (MethodBase2[]) list.toArray(new MethodBase2[0]);
    }


    // returns an array of EventInfo
    private PropertyInfo[] getEventsInternal(String name, int bindingFlags, boolean ignoreReflectionProperties) {
        // Same pipeline as getPropertiesInternal but over the cache's properties list, with
        // getPropertyAttributes as the flag word and no parameter filter.
        boolean wildcard[] = new boolean[1];
        boolean ignoreCase[] = new boolean[1];
        int nameMatchType[] = new int[1];

        String matchName[] = new String[1];
        matchName[0] = name;

        parseMemberName(bindingFlags, matchName, ignoreReflectionProperties, wildcard, ignoreCase, nameMatchType);
        name = matchName[0];

        ObjectList list = new ObjectList();
        ObjectList cache = getMemberCache().findProperties(nameMatchType[0], name);
        bindingFlags = bindingFlags ^ 2;

        RuntimePropertyInfo event;
        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            event = (RuntimePropertyInfo) (cache.get_Item(i));
            // A member passes if all its attribute bits are present; a wildcard additionally
            // requires the name prefix to match.
            if ((bindingFlags & event.getPropertyAttributes()) == event.getPropertyAttributes()) {
                if (!wildcard[0] || matchesName(event, name, ignoreCase[0])) {
                    list.addItem(event);
                }
            }
        }
        return (PropertyInfo[]) list.toArray(new PropertyInfo[0]);
    }

    // returns an array of FieldInfo
    private FieldInfo[] getFieldsInternal(String name, int bindingFlags, boolean ignoreReflectionProperties) {
        // Same pipeline again over the fields list, with getFieldIndex as the flag word.
        boolean wildcard[] = new boolean[1];
        boolean ignoreCase[] = new boolean[1];
        int nameMatchType[] = new int[1];

        String matchName[] = new String[1];
        matchName[0] = name;

        parseMemberName(bindingFlags, matchName, ignoreReflectionProperties, wildcard, ignoreCase, nameMatchType);
        name = matchName[0];

        ObjectList list = new ObjectList();
        ObjectList cache = getMemberCache().findFields(nameMatchType[0], name);
        bindingFlags = bindingFlags ^ 2;

        RuntimeFieldInfo field;
        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            field = (RuntimeFieldInfo) (cache.get_Item(i));
            if ((bindingFlags & field.getFieldIndex()) == field.getFieldIndex()) {
                if (!wildcard[0] || matchesName(field, name, ignoreCase[0])) {
                    list.addItem(field);
                }
            }
        }
        return (FieldInfo[]) list.toArray(new FieldInfo[0]);
    }

    /**
     * Method candidates must pass, in order, the flag-word subset test on getIndex, the convention
     * and parameter checks, and the wildcard prefix test.
     */
    private MethodInfo[] getMethodsInternal(String methodName, int bindingFlags, int callConv, RuntimeType[] paramTypes, boolean ignoreReflectionProperties) {
        boolean wildcard[] = new boolean[1];
        boolean ignoreCase[] = new boolean[1];
        int nameMatchType[] = new int[1];

        String matchName[] = new String[1];
        matchName[0] = methodName;

        parseMemberName(bindingFlags, matchName, ignoreReflectionProperties, wildcard, ignoreCase, nameMatchType);
        methodName = matchName[0];


        ObjectList list = new ObjectList();
        ObjectList cache = getMemberCache().findMethods(nameMatchType[0], methodName);
        bindingFlags = bindingFlags ^ 2;


        RuntimeMethodInfo candidate;
        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            candidate = (RuntimeMethodInfo) (cache.get_Item(i));
            // matchesParameters below receives the already toggled flags, so its bit tests
            // (0x3300, 0x40000, 0x10000, 0x100) see the caller's values unchanged because only bit
            // 2 was flipped.
            if ((bindingFlags & candidate.getIndex()) == candidate.getIndex()) {
                if (matchesParameters(candidate, bindingFlags, callConv, paramTypes)) {
                    if (!wildcard[0] || matchesName(candidate, methodName, ignoreCase[0])) {
                        list.addItem(candidate);
                    }
                }
            }
        }
        return (MethodInfo[]) list.toArray(new MethodInfo[0]);
    }


    /**
     * Constructor candidates follow the method pipeline; the value from getParameterCount is used
     * as the flag word in the subset test.
     */
    private ConstructorInfo[] getConstructorsInternal(String constructorName, int bindingFlags, int callConv, RuntimeType[] paramTypes, boolean ignoreReflectionProperties) {
        boolean wildcard[] = new boolean[1];
        boolean ignoreCase[] = new boolean[1];
        int nameMatchType[] = new int[1];

        String matchName[] = new String[1];
        matchName[0] = constructorName;

        parseMemberName(bindingFlags, matchName, ignoreReflectionProperties, wildcard, ignoreCase, nameMatchType);
        constructorName = matchName[0];


        ObjectList list = new ObjectList();
        ObjectList cache = getMemberCache().findConstructors(nameMatchType[0], constructorName);
        bindingFlags = bindingFlags ^ 2;


        RuntimeConstructorInfo candidate;

        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            candidate = (RuntimeConstructorInfo) (cache.get_Item(i));
            if ((bindingFlags & candidate.getParameterCount()) == candidate.getParameterCount()) {
                if (matchesParameters(candidate, bindingFlags, callConv, paramTypes)) {
                    if (!wildcard[0] || matchesName(candidate, constructorName, ignoreCase[0])) {
                        list.addItem(candidate);
                    }
                }
            }
        }
        return (ConstructorInfo[]) list.toArray(new ConstructorInfo[0]);
    }

    /**
     * Lists nested types whose name (after splitting off any namespace) and flags match. Unlike
     * the member lists, bit 2 is not toggled here, so the caller's bit 2 is used as given.
     */
    private RuntimeType[] findNestedTypes(String typeName, int bindingFlags, boolean ignoreReflectionProperties) {
        String splitTypeName[] = new String[1];
        String splitTypeNamespace[] = new String[1];
        splitTypeName[0] = "";
        splitTypeNamespace[0] = "";


        boolean wildcard[] = new boolean[1];
        boolean ignoreCase[] = new boolean[1];
        int nameMatchType[] = new int[1];

        // Clears bit 8 from the flags before matching.
        bindingFlags = bindingFlags & (~8);

        // Overwrites both initial "" values, leaving null name and namespace for a null typeName,
        // which means match all.
        splitTypeName(typeName, splitTypeName, splitTypeNamespace);

        // the name part of the split type name is matched
        parseMemberName(bindingFlags, splitTypeName, ignoreReflectionProperties, wildcard, ignoreCase, nameMatchType);


        ObjectList list = new ObjectList();
        // Only the name part drives the cache filter; the namespace part is checked per candidate
        // in matchesMemberType.
        ObjectList cache = getMemberCache().findNestedTypes(nameMatchType[0], splitTypeName[0]);

        RuntimeClassType nested;
        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            nested = (RuntimeClassType) (cache.get_Item(i));
            // The wildcard result is passed on, so a trailing "*" leads to a prefix test on each
            // nested type name.
            if (matchesMemberType(nested, bindingFlags, splitTypeName[0], wildcard[0], splitTypeNamespace[0])) {
                list.addItem(nested);
            }
        }
        return (RuntimeType[]) list.toArray(new RuntimeType[0]);
    }

    /**
     * Derives kind and visibility bits from targetClass's Java modifiers. For example a public
     * final top-level class gives 0x100|1 = 0x101, and a nested protected abstract class gives
     * 0x80|4 = 0x84.
     */
    private int computeModifierFlags() {
        int flags = 0;
        int modifiers = targetClass.getModifiers();

        if (targetClass.isInterface()) {
            flags |= 0x20;
        }

        // Java reports interfaces as abstract, so the abstract bit is limited to non-interface
        // classes to keep interfaces marked only by 0x20.
        if ((Modifier.isAbstract(modifiers)) && (!targetClass.isInterface())) {
            flags |= 0x80;
        }

        if (Modifier.isFinal(modifiers)) {
            flags |= 0x100;
        }

        // Class visibility attributes
        if (targetClass.getDeclaringClass() != null) // nested class/type
        {
            // Nested classes get one visibility code from 2 to 5 (public, private, protected,
            // package-private) OR-ed into the word; top-level classes get 1 when public and
            // nothing otherwise.
            if (Modifier.isPublic(modifiers)) {
                flags |= 2;
            } else if (Modifier.isPrivate(modifiers)) {
                flags |= 3;
            } else if (Modifier.isProtected(modifiers)) {
                flags |= 4;
            } else // default when no modifier specified
            {
                flags |= 5;
            }
        } else // non nested class, default class visibility
        {
            if (Modifier.isPublic(modifiers)) {
                flags |= 1;
            }
        }

        return flags;
    }


    // Constructors

    public RuntimeClassType(Class realClass) {
        // Field order matters: targetClass must be set before computeModifierFlags, which reads
        // it.
        rawClass = realClass;

        boolean isPrimitive = realClass.isPrimitive();

        // Primitives are swapped for their boxed class, for example int becomes Integer, so
        // members, annotations and modifiers come from the wrapper.
        if (isPrimitive) {
            targetClass = ParameterMatcher.toBoxed(realClass);
        } else {
            targetClass = realClass;
        }

        // A primitive's reference type is the RuntimeType of its boxed class; every other class is
        // its own reference type.
        referenceType = isPrimitive ? TypeHelper.fromClass(targetClass) : this;
        modifierFlags = computeModifierFlags();

        // Only nested classes get a declaring type; for top-level classes it stays null.
        declaringType = realClass.getDeclaringClass() != null ? TypeHelper.fromClass(realClass.getDeclaringClass())
                : null;
    }


    // Fully qualified name of the class.
    @Override
    public String getFullName() {

        // Uses rawClass, so a primitive reports its primitive name rather than the wrapper's.
        return getRuntimeClass().getName();
    }


    @Override
    public Class getRuntimeClass() {
        return rawClass;
    }


    // simple name
    @Override
    public String getName() {
        // Also from rawClass, so for a primitive the simple name is the primitive keyword.
        return getRuntimeClass().getSimpleName();
    }


    @Override
    public String getNamespace() {
        // Returns an empty string when the class reports no package, which keeps the namespace
        // comparison in matchesMemberType free of nulls.
        Package pkg = getRuntimeClass().getPackage();
        return pkg != null ? pkg.getName() : "";
    }


    @Override
    public MemberInfo2 getModule() {
        return null;
    }


    @Override
    public RuntimeType getMemberClass() {
        // Returns the declaring type, so in matchesMemberFlags this type counts as non-inherited
        // exactly when its declaring type equals its member class, which this method guarantees
        // for itself.
        return getDeclaringType();
    }


    // Splits "namespace.Name" at the last dot into its name and namespace parts.
    private static void splitTypeName(String typeName, String[] matchName, String[] namespace) {
        // Both outputs are reset to null first, so a null typeName yields null name and null
        // namespace.
        matchName[0] = null;
        namespace[0] = null;

        if (typeName != null) {
            int lastDotIndex = StringHelper.lastIndexOf(typeName, ".", (short) 4);
            if (lastDotIndex != -1) {
                namespace[0] = StringHelper.substring(typeName, 0, lastDotIndex);
                // Length of the text after the last dot. For example "a.b.Outer" gives namespace
                // "a.b" and 9-3-1 = 5 characters starting after the dot, so the name is "Outer";
                // "a.b." gives an empty name.
                int substringLength = typeName.length() - namespace[0].length() - 1;

                if (substringLength != 0) {
                    matchName[0] = StringHelper.substring(typeName, lastDotIndex + 1, substringLength);
                } else {
                    matchName[0] = "";
                }
            } else {
                matchName[0] = typeName;
            }
        }
    }


    /**
     * Set once in the constructor from the Java declaring class; null for top-level classes.
     */
    private final RuntimeType declaringType;

    // the declaring type of a nested class, if any
    @Override
    public RuntimeType getDeclaringType() {
        return declaringType;
    }

    /**
     * For primitives this is the boxed class's RuntimeType, otherwise this instance; attribute
     * queries resolve their argument through it.
     */
    private final RuntimeType referenceType;

    @Override
    public RuntimeType getReferenceType() {
        return referenceType;
    }


    @Override
    protected boolean computeComposite() {
        // True when ParameterMatcher maps targetClass to a primitive; since primitives are stored
        // boxed, both a primitive and its wrapper class give true.
        return ParameterMatcher.toPrimitive(targetClass) != null;
    }

    /**
     * Delegates to findNestedTypes with a null name, so every cached nested type passing the flag
     * checks is returned.
     */
    @Override
    public RuntimeType[] getInterfacesCore(int attributes) {
        return findNestedTypes(null, attributes, false);
    }

    @Override
    public RuntimeType getInterfaceCore(String fullname, int bindingFlags) {
        // Finds one nested type by simple or dotted name; wildcards are never honoured, and a
        // second match throws.
        RuntimeType type = null;
        String splitTypeName[] = new String[1];
        String splitTypeNamespace[] = new String[1];
        splitTypeName[0] = "";
        splitTypeNamespace[0] = "";

        if (fullname == null) {
            throw new ArgumentNullException();
        }

        boolean ignoreCase[] = new boolean[1];
        int nameMatchType[] = new int[1];

        // Bit 8 is cleared from the caller's flags before matching, as in findNestedTypes.
        bindingFlags = bindingFlags & (~8);


        splitTypeName(fullname, splitTypeName, splitTypeNamespace);

        parseMemberName(bindingFlags, splitTypeName, ignoreCase, nameMatchType);

        ObjectList cache = getMemberCache().findNestedTypes(nameMatchType[0], splitTypeName[0]);

        RuntimeClassType nested;
        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            nested = (RuntimeClassType) (cache.get_Item(i));

            // A dotted name also requires the candidate's namespace to equal the part before the
            // last dot.
            if (matchesMemberType(nested, bindingFlags, splitTypeName[0], false, splitTypeNamespace[0])) {
                if (type != null) // already matched once before
                {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
                type = nested;
            }
        }
        return type;
    }

    // get the nested class by name from the type
    // String fullname: may be either a simple name or a qualified name
    @Override
    public RuntimeType getNestedTypeCore(String fullname, boolean ignoreReflectionProperties) {
        // Resolves a nested type by name with fixed flags instead of caller-supplied ones; null
        // when nothing matches, ambiguous when more than one does.
        RuntimeType type = null;
        String splitTypeName[] = new String[1];
        String splitTypeNamespace[] = new String[1];
        splitTypeName[0] = "";
        splitTypeNamespace[0] = "";

        if (fullname == null) {
            throw new ArgumentNullException();
        }

        // Evaluates to 0x30 (bit 8 is not in it), setting both kind bits so value-like and other
        // types are accepted; ignoring case adds bit 1, giving 0x31.
        int bindingFlags = 0x30 & (~8);
        if (ignoreReflectionProperties) {
            bindingFlags = bindingFlags | 1;
        }

        splitTypeName(fullname, splitTypeName, splitTypeNamespace);

        boolean ignoreCase[] = new boolean[1];
        // parseMemberName resets ignoreCase and recomputes it from bit 1, which was set just above
        // when ignoreReflectionProperties is true.
        ignoreCase[0] = ignoreReflectionProperties;
        int nameMatchType[] = new int[1];
        parseMemberName(bindingFlags, splitTypeName, ignoreCase, nameMatchType);

        // Reads the cache's findTypes list here, whereas getInterfaceCore and findNestedTypes read
        // findNestedTypes.
        ObjectList cache = getMemberCache().findTypes(nameMatchType[0], splitTypeName[0]);

        RuntimeClassType nested;
        int count = ((cache).size());
        for (int i = 0; i < count; i++) {
            nested = (RuntimeClassType) (cache.get_Item(i));
            if (matchesMemberType(nested, bindingFlags, splitTypeName[0], false, splitTypeNamespace[0])) {
                if (type != null) // already matched once before
                {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
                type = nested;
            }
        }
        return type;
    }

    @Override
    public RuntimeType[] getNestedTypes() {
        // Filter mode 0 with a null name returns the whole findTypes list without any flag checks,
        // copied into a new array.
        ObjectList list = getMemberCache().findTypes(0, null);
        RuntimeType[] type = new RuntimeType[(list).size()];
        for (int i = 0; i < type.length; i++) {
            type[i] = (RuntimeType) list.get_Item(i);
        }
        return type;
    }

    @Override
    protected int computeAttributes() {
        // Returns the flags computed once in the constructor; they do not change afterwards.
        return modifierFlags;
    }

    /// <summary>
    ///     Returns a value that indicates whether this object has
    ///     one or more attributes of a specified type
    ///     Type must be a type provided by the runtime
    /// </summary>
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // The attribute type is normalised through its reference type, so a primitive attribute
        // type is looked up as its boxed class.
        RuntimeClassType type = TypeHelper.castTo(attributeType.getReferenceType(), RuntimeClassType.class);

        if (type == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return AttributeCollector.hasAttributes(this, type, inherit);
    }

    /// <summary>
    ///     Returns an array containing all of the custom attributes of the
    ///     specified type that are applied to this object or an array of zero length if no
    ///     such attributes exist. Type must be a Type provided by the runtime.
    /// </summary>
    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        RuntimeClassType type = TypeHelper.castTo(attributeType.getReferenceType(), RuntimeClassType.class);
        if (type == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return AttributeCollector.getAttributes(this, type, inherit);
    }

    /// <summary>
    ///     Returns an array containing all of the custom attributes
    ///     that are applied to this object.
    /// </summary>
    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passes Object's type as the attribute filter.
        return AttributeCollector.getAttributes(this, TypeHelper.fromClass(Object.class), inherit);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Read from targetClass, so a primitive reports its wrapper's annotations.
        return targetClass.getAnnotations();
    }


    @Override
    public MemberInfo[] getMembersByFlags(int bindingFlags) {

        // Every list is gathered without names and without wildcards, using convention value 3 and
        // no argument types.
        MethodInfo[] methods = getMethodsInternal(null, bindingFlags, 3, null, false);
        ConstructorInfo[] ctors = getConstructorsInternal(null, bindingFlags, 3, null, false);
        MethodBase2[] props = getPropertiesInternal(null, bindingFlags, null, false);
        PropertyInfo[] events = getEventsInternal(null, bindingFlags, false);
        FieldInfo[] fields = getFieldsInternal(null, bindingFlags, false);
        RuntimeType[] nested = findNestedTypes(null, bindingFlags, false);

        int i = 0;
        // Concatenates in a fixed order: methods, constructors, properties, events, fields, nested
        // types; callers relying on positions depend on this order.
        MemberInfo[] typeCache = new MemberInfo[methods.length + ctors.length + props.length + events.length + fields.length + nested.length];

        System.arraycopy(methods, 0, typeCache, i, methods.length);
        i = i + methods.length;
        System.arraycopy(ctors, 0, typeCache, i, ctors.length);
        i = i + ctors.length;
        System.arraycopy(props, 0, typeCache, i, props.length);
        i = i + props.length;
        System.arraycopy(events, 0, typeCache, i, events.length);
        i = i + events.length;
        System.arraycopy(fields, 0, typeCache, i, fields.length);
        i = i + fields.length;
        System.arraycopy(nested, 0, typeCache, i, nested.length);
        i = i + nested.length;


        return typeCache;
    }


    @Override
    public MemberInfo[] getMembersByName(String name, int memberType, int bindingFlags) {
        // Each member kind is fetched only if its bit is set in memberType: 8 methods, 1
        // constructors, 0x10 properties, 2 events, 4 fields, and 32 or 128 nested types. Wildcards
        // are allowed here, so "get*" works.
        if (name == null) {
            throw new ArgumentNullException();
        }

        MethodInfo[] methods = new MethodInfo[0];
        ConstructorInfo[] ctors = new ConstructorInfo[0];
        MethodBase2[] props = new MethodBase2[0];
        PropertyInfo[] events = new PropertyInfo[0];
        FieldInfo[] fields = new FieldInfo[0];
        RuntimeType[] nested = new RuntimeType[0];

        if ((memberType & 8) != 0) {
            methods = getMethodsInternal(name, bindingFlags, 3, null, true);
        }
        if ((memberType & 1) != 0) {
            ctors = getConstructorsInternal(name, bindingFlags, 3, null, true);
        }
        if ((memberType & 0x10) != 0) {
            props = getPropertiesInternal(name, bindingFlags, null, true);
        }
        if ((memberType & 2) != 0) {
            events = getEventsInternal(name, bindingFlags, true);
        }
        if ((memberType & 4) != 0) {
            fields = getFieldsInternal(name, bindingFlags, true);
        }
        // 0xa0 is 32|128, so either nested-type bit triggers the nested lookup.
        if ((memberType & 0xa0) != 0) {
            nested = findNestedTypes(name, bindingFlags, true);
        }

        MemberInfo[] typeCache;
        int i;
        // A single kind (or 9 for methods plus constructors, or 32/128 for nested types) returns
        // its own array type directly. Any other combination is concatenated in the default
        // branch; for example memberType 12 yields methods followed by fields.
        switch (memberType) {
            case 1:
                return ctors;
            case 2:
                return events;
            case 4:
                return fields;
            case 8:
                return methods;
            // Methods come first, then constructors, in one MethodBase array.
            case 9:
                // methods and constructors
                MethodBase[] methodCache = new MethodBase[methods.length + ctors.length];
                i = 0;
                System.arraycopy(methods, 0, methodCache, i, methods.length);
                i = i + methods.length;
                System.arraycopy(ctors, 0, methodCache, i, ctors.length);
                i = i + ctors.length;


                return methodCache;
            case 16:
                return props;
            case 32:
            case 128:
                return nested;

            // Kinds whose bit was not set are still empty arrays here, so they add nothing to the
            // combined result.
            default:
                typeCache = new MemberInfo[methods.length + ctors.length + props.length + events.length + fields.length + nested.length];
                i = 0;
                if (methods.length > 0) {
                    System.arraycopy(methods, 0, typeCache, i, methods.length);
                }
                i = i + methods.length;
                if (ctors.length > 0) {
                    System.arraycopy(ctors, 0, typeCache, i, ctors.length);
                }
                i = i + ctors.length;
                if (props.length > 0) {
                    System.arraycopy(props, 0, typeCache, i, props.length);
                }
                i = i + props.length;
                if (events.length > 0) {
                    System.arraycopy(events, 0, typeCache, i, events.length);
                }
                i = i + events.length;
                if (fields.length > 0) {
                    System.arraycopy(fields, 0, typeCache, i, fields.length);
                }
                i = i + fields.length;
                if (nested.length > 0) {
                    System.arraycopy(nested, 0, typeCache, i, nested.length);
                }
                i = i + nested.length;


                return typeCache;
        }
    }


    @Override
    protected boolean computeByRefLike() {
        // True when the base type reports a generic type parameter or context-bound type;
        // otherwise the base's reference-type answer is used.
        if (super.isGenericTypeParam() || super.isContextBound()) {
            return true;
        }
        return super.isReferenceType();
    }

    @Override
    protected boolean computeGenericTypeParam() {
        // True for Java arrays and for any class assignable to Array2.
        return targetClass.isArray() || (Array2.class).isAssignableFrom(targetClass);
    }

    // true when the class declares type parameters
    @Override
    public boolean isPointerLike() {
        // True exactly when the Java class declares one or more type variables; a raw generic
        // class still counts.
        return targetClass.getTypeParameters().length > 0;
    }


    @Override
    public RuntimeType[] getGenericTypeArguments() {
        return super.getGenericTypeArguments();
    }


    @Override
    public RuntimeType getRootElementType() {
        // Gives only the immediate component type, so int[][] yields int[], not int; non-arrays
        // give null.
        if (targetClass.isArray()) {
            return TypeHelper.fromClass(targetClass.getComponentType());
        }

        return null;
    }


    // number of array dimensions
    @Override
    public int getGenericParameterPosition() {
        // Counts nested array levels by following component types. For example int[][] goes
        // int[][] to int[] to int, giving 2. Non-arrays throw ArgumentException.
        if (targetClass.isArray()) {
            int dimCount = 0;
            Class rootType = targetClass;

            while (rootType.isArray()) {
                dimCount++;
                rootType = rootType.getComponentType();
            }
            return dimCount;
        }

        throw new ArgumentException();
    }

    @Override
    public RuntimeType getSuperclass() {
        // Uses targetClass, so a primitive reports its wrapper's superclass (Number for Integer);
        // interfaces and Object have none and give null.
        if (targetClass.getSuperclass() != null) {
            return TypeHelper.fromClass(targetClass.getSuperclass());
        }

        return null;
    }

}
