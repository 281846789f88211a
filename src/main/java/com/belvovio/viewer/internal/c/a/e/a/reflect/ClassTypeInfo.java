/*
 * Adapts a java.lang.Class to the Type2 model and answers reflection-style queries for its
 * constructors, methods, fields, properties and nested types. Every member lookup follows one
 * path. parseName turns the requested name and the case bit into a matching mode. The lazily built
 * MemberCache returns candidates for that mode. Each candidate is then filtered against the
 * binding-flag bits, its own slot or modifier mask and, for callables, the argument types.
 * findConstructor and findMethod narrow the filtered list through shortcuts, MethodResolver or a
 * Binder, and primitive inputs keep their given class for getSystemType but use a mapped class for
 * superclass, array, flag and member queries.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.ported.common.runtime.lang.exceptions.AmbiguousMatchException;
import com.belvovio.viewer.internal.ported.common.runtime.lang.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.common.runtime.lang.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.ported.common.runtime.system.primitives.PrimitiveWrapper;
import com.belvovio.viewer.internal.ported.common.runtime.system.typing.TypeHelper;

import java.lang.reflect.Modifier;

class ClassTypeInfo extends Type2 {
    /**
     * The class exactly as passed to the constructor; getSystemType and the name getters read it,
     * so a primitive stays primitive there.
     */
    private final Class wrappedClass;
    /**
     * The class that structural and member queries use: for primitives the class from
     * PrimitiveWrapper.wrapperOf, otherwise the same class as wrappedClass.
     */
    private final Class resolvedClass;
    /**
     * Returned by getTypeHandle: this instance for non-primitives, and the Type2 that
     * TypeHelper.fromClass gives for the mapped class when the input is primitive.
     */
    private final Type2 canonicalType;
    /**
     * Type2 of the enclosing class, or null for a top-level class; getReturnType also returns it.
     */
    private final Type2 declaringType;
    /**
     * Attribute bits computed once by computeFlags from resolvedClass.
     */
    private final int flags;
    /**
     * Created on the first member lookup by getMemberCache and reused by all later lookups on this
     * instance.
     */
    private MemberCache memberCache;

    @Override
    public Type2 getBaseType() {
        // Object and interfaces have no superclass, so they yield null; a primitive input reports
        // the superclass of its mapped class.
        if (this.resolvedClass.getSuperclass() != null) {
            return TypeHelper.fromClass(resolvedClass.getSuperclass());
        }

        return null;
    }

    @Override
    protected boolean isReferenceType() {
        // True only for Java arrays and classes assignable to SystemArray.
        return this.resolvedClass.isArray() || SystemArray.class.isAssignableFrom(this.resolvedClass);
    }

    @Override
    public boolean hasTypeParameters() {
        return this.resolvedClass.getTypeParameters().length > 0;
    }

    @Override
    public Type2[] getInterfaces() {
        return super.getInterfaces();
    }

    @Override
    public Type2 getUnderlyingType() {
        // Unwraps one level: for int[][] the result is the Type2 of int[]; non-arrays give null.
        if (this.resolvedClass.isArray()) {
            return TypeHelper.fromClass(resolvedClass.getComponentType());
        }

        return null;
    }

    @Override
    public int getArrayRank() {
        // Counts nesting by stripping component types: int[][] becomes int[], then int, giving
        // rank 2. A non-array input throws ArgumentException2 instead of returning 0.
        if (this.resolvedClass.isArray()) {
            int rank = 0;
            Class type = this.resolvedClass;
            while (type.isArray()) {
                rank++;
                type = type.getComponentType();
            }

            return rank;
        }
        throw new ArgumentException2();
    }

    @Override
    protected int getFlags() {
        return flags;
    }

    @Override
    protected boolean hasMetadata() {
        // False when PrimitiveWrapper.primitiveOf maps resolvedClass to a primitive, true when it
        // returns null.
        return PrimitiveWrapper.primitiveOf(resolvedClass) == null;
    }

    @Override
    protected boolean isAccessible() {
        // True when any one of the inherited isPublic, isPrivate or isProtected tests holds.
        return super.isPublic() || super.isPrivate() || super.isProtected();
    }

    /**
     * Builds a binding mask from three choices: bit 16 or 32 for the public side, bit 2 when
     * declaredOnly, then 0x48 or 8 for static and 4 for instance. Example: requirePublic,
     * declaredOnly and static give 16 | 2 | 0x48 = 90; not public, not declared-only and instance
     * give 32 | 4 = 36.
     */
    static int makeFlags(boolean requirePublic, boolean declaredOnly, boolean isStatic) {
        int flags = requirePublic ? 16 : 32;
        if (declaredOnly) {
            flags |= 2;
            if (isStatic) {
                flags |= 0x48;
            } else {
                flags |= 4;
            }
        } else {
            flags |= isStatic ? 8 : 4;
        }
        return flags;
    }

    @Override
    protected ConstructorMember findConstructor(int bindingFlags, Binder binder, int accessBinding, Type2[] types, ReflectionStub[] modifiers) {
        // Constructors are fetched with no name and a fixed access mask of 3, so matchesSignature
        // skips its access tests and only the flags and argument types filter; the accessBinding
        // parameter is not passed on.
        ConstructorMember[] matches = getConstructorsMatching(null, bindingFlags, 3, types, false);
        if (binder == null) {
            binder = Type2.getDefaultBinder();
        }

        // An empty candidate list returns null rather than throwing.
        if (matches.length == 0) {
            return null;
        }

        // Shortcut for a no-argument request: a single candidate with null or empty parameters is
        // returned without binding.
        if (types.length == 0 && matches.length == 1) {
            ParameterInfo[] parameters = matches[0].getParameters();
            if (parameters == null || parameters.length == 0) {
                return matches[0];
            }
        }

        // With bit 65536 set, MethodResolver.findMatch picks among the candidates and the binder
        // is bypassed; the result is cast to ConstructorMember.
        if ((bindingFlags & 65536) != 0) {
            return TypeHelper.cast(MethodResolver.findMatch(matches, types, modifiers), ConstructorMember.class);
        }

        return TypeHelper.cast(binder.bind(bindingFlags, matches, types, modifiers), ConstructorMember.class);
    }

    @Override
    protected MethodMember findMethod(String name, int bindingFlags, Binder binder, int accessBinding, Type2[] types, ReflectionStub[] modifiers) {
        // Unlike constructors, methods pass the caller's accessBinding through to
        // matchesSignature.
        MethodMember[] matches = getMethodsMatching(name, bindingFlags, accessBinding, types, false);
        if (matches.length == 0) {
            return null;
        }

        // Null types leaves the signature unspecified, while an empty array asks for zero
        // arguments; in both cases a single candidate is returned at once.
        if (types == null || types.length == 0) {
            if (matches.length == 1) {
                return matches[0];
            }

            // With no types and several overloads, every candidate must share the first one's
            // parameter types or the call is ambiguous; if they all agree, selectDeepest chooses
            // one. An empty types array with several candidates skips this and goes to the binder.
            if (types == null) {
                for (int index = 1; index < matches.length; index++) {
                    if (!MethodResolver.hasSameParameterTypes(matches[index], matches[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }

                return TypeHelper.cast(MethodResolver.selectDeepest(matches, matches.length), MethodMember.class);
            }
        }

        // The default binder is fetched only on this path, after the shortcuts have had their
        // chance.
        if (binder == null) {
            binder = Type2.getDefaultBinder();
        }

        return TypeHelper.cast(binder.bind(bindingFlags, matches, types, modifiers), MethodMember.class);
    }

    @Override
    public MethodMember[] listMethods(int bindingFlags) {
        // Lists use no name (matching mode 0), access mask 3 and no type filter, so only the
        // binding-flag and slot tests apply.
        return getMethodsMatching(null, bindingFlags, 3, null, false);
    }

    @Override
    public FieldMember[] listFields(int bindingFlags) {
        // Fields have no signature test; the binding flags and each field's slot decide.
        return getFieldsMatching(null, bindingFlags, false);
    }

    @Override
    public AccessorBase[] listProperties(int bindingFlags) {
        // A null types array disables the parameter-count filter for properties.
        return getPropertiesMatching(null, bindingFlags, null, false);
    }

    // Lower-cases the name for case-insensitive lookup and strips a trailing '*' wildcard.
    private static void parseName(int bindingFlags, String[] name, boolean allowWildcard, boolean[] isWildcard, boolean[] caseInsensitive, int[] matchingMode) {
        // Both flags are reset first, and every branch below sets matchingMode, so callers get
        // defined values even from reused arrays.
        isWildcard[0] = false;
        caseInsensitive[0] = false;

        if (name[0] != null) {
            // Bit 1 requests case-insensitive lookup: the name is lower-cased with the invariant
            // culture and mode 2 is used; otherwise mode 1 keeps the exact name.
            if ((bindingFlags & 1) != 0) {
                name[0] = StringHelper.toLowerCulture(name[0], CultureInfo2.getInvariantCulture());
                caseInsensitive[0] = true;
                matchingMode[0] = 2;
            } else {
                matchingMode[0] = 1;
            }

            // A trailing '*' is honoured only when allowWildcard is set; the prefix left behind is
            // later compared in matchesName, and mode 0 is the same mode used for a null name.
            // Example: "get*" becomes "get" with isWildcard true.
            if (allowWildcard && StringHelper.endsWithComparison(name[0], "*", (short) 4)) {
                name[0] = StringHelper.substring(name[0], 0, name[0].length() - 1);
                isWildcard[0] = true;
                matchingMode[0] = 0;
            }
        } else {
            // A null name selects mode 0 and stays null.
            matchingMode[0] = 0;
        }
    }

    /**
     * Same as parseName with wildcards disabled; the wildcard flag is discarded.
     */
    private static void parseSimpleName(int bindingFlags, String[] name, boolean[] caseInsensitive, int[] matchingMode) {
        boolean[] wildcard = {false};
        parseName(bindingFlags, name, false, wildcard, caseInsensitive, matchingMode);
    }

    private static boolean matchesType(Type2 member, int bindingFlags, String name, boolean useName, String namespace) {
        // The public-side argument comes from isPointer or isPrimitive and the variadic argument
        // from isArray; name checking follows useName, which findNestedType passes as false.
        if (!matchesMember(member, bindingFlags, member.isPointer() || member.isPrimitive(), member.isArray(), false, name, useName)) {
            return false;
        }

        // A non-null namespace must equal getFullName exactly; for ClassTypeInfo that is the
        // package name, so "a.b.Inner" only matches a nested type in package a.b.
        if (namespace != null && !member.getFullName().equals(namespace)) {
            return false;
        }

        return true;
    }

    /**
     * Applies the binding-flag bits to one member in a fixed order: visibility side,
     * declared-only, static or instance, name prefix, and finally the inherited-variadic rule.
     */
    private static boolean matchesMember(Member member, int bindingFlags, boolean isPublic, boolean isVariadic, boolean isHidden, String name, boolean checkName) {
        // isPublic selects which bit must be present: 16 for the public side, 32 otherwise; a mask
        // with neither rejects everything.
        if (isPublic) {
            if ((bindingFlags & 16) == 0) {
                return false;
            }
        } else {
            if ((bindingFlags & 32) == 0) {
                return false;
            }
        }

        // A member counts as inherited when its declaring type differs from its return type.
        // ClassTypeInfo returns its declaring type from getReturnType, so a ClassTypeInfo member
        // is never treated as inherited.
        boolean inherited = member.getDeclaringType() != member.getReturnType();
        // Bit 2 restricts results to non-inherited members.
        if ((bindingFlags & 2) != 0 && inherited) {
            return false;
        }

        // Members of kinds 32 and 128 skip the static and instance checks entirely.
        if (member.getKind() != 32 && member.getKind() != 128) {
            // Hidden members need bit 8 and, when inherited, also bit 64; other members need bit
            // 4.
            if (isHidden) {
                if ((bindingFlags & 64) == 0 && inherited) {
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

        // The name test is a prefix match, and bit 1 lower-cases the member name to compare with a
        // pattern parseName has already lower-cased.
        if (checkName && !matchesName(member, name, (bindingFlags & 1) != 0)) {
            return false;
        }

        // With bit 2 clear and bits 32 and 4 set, an inherited, non-hidden variadic member is kept
        // only if it is a MethodMember that is a bridge or abstract; a null cast result rejects
        // it.
        if ((bindingFlags & 2) == 0 && inherited && isVariadic && (bindingFlags & 32) != 0 && !isHidden && (bindingFlags & 4) != 0) {
            MethodMember method = TypeHelper.cast(member, MethodMember.class);
            if (method == null) {
                return false;
            }

            if (!method.isBridge() && !method.isAbstract()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks a callable's access bits and argument list against the requested types; a null types
     * array accepts any parameter list.
     */
    private static boolean matchesSignature(CallableMember member, int bindingFlags, int accessBinding, Type2[] types) {
        // An access mask of 3 skips these tests; otherwise each requested access bit, 1 or 2, must
        // also be set in the member's own binding flags.
        if ((accessBinding & 3) != 3) {
            if ((accessBinding & 2) != 0 && (member.getBindingFlags() & 2) == 0) {
                return false;
            }

            if ((accessBinding & 1) != 0 && (member.getBindingFlags() & 1) == 0) {
                return false;
            }
        }

        if (types != null) {
            ParameterInfo[] parameters = member.getParameters();
            // A count mismatch is rejected outright unless one of the bits in 13056 is set.
            if (types.length != parameters.length) {
                if ((bindingFlags & 13056) == 0) {
                    return false;
                }

                boolean match = true;
                // Extra arguments pass only when the member's own flags carry bit 2; fewer
                // arguments need bit 262144 and an isFinal parameter at the first missing
                // position.
                if (types.length > parameters.length) {
                    match = (member.getBindingFlags() & 2) != 0;
                } else if ((bindingFlags & 262144) == 0) {
                    match = false;
                } else if (!parameters[types.length].isFinal()) {
                    match = false;
                }

                // Failing that, a trailing array parameter still accepts any argument count of at
                // least parameters.length - 1. Example: parameters (String, Object[]) with one
                // argument type gives 1 >= 1 and an array last, so it passes; with zero argument
                // types it fails.
                if (!match) {
                    if (parameters.length == 0) {
                        return false;
                    }

                    if (types.length < (parameters.length - 1)) {
                        return false;
                    }

                    if (!parameters[parameters.length - 1].getType().isArray()) {
                        return false;
                    }

                    return true;
                }
            } else if ((bindingFlags & 65536) != 0) {
                if ((bindingFlags & 256) == 0) {
                    for (int index = 0; index < parameters.length; index++) {
                        if (types[index] != null && parameters[index].getType() != types[index]) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Uses startsWith, so this is a prefix test serving wildcard patterns rather than an equality
     * check.
     */
    private static boolean matchesName(Member member, String name, boolean caseInsensitive) {
        if (caseInsensitive) {
            if (!StringHelper.startsWithComparison(StringHelper.toLowerCulture(member.getMemberName(), CultureInfo2.getInvariantCulture()), name, (short) 4)) {
                return false;
            }
        } else if (!StringHelper.startsWithComparison(member.getMemberName(), name, (short) 4)) {
            return false;
        }

        return true;
    }

    /**
     * Built from resolvedClass, so a primitive's members come from its mapped class.
     */
    private MemberCache getMemberCache() {
        if (memberCache == null) {
            memberCache = new MemberCache(resolvedClass);
        }

        return memberCache;
    }

    /**
     * Runs the shared lookup pipeline for constructors: parse the name, ask the cache for
     * candidates with the resulting mode, then keep those that pass the slot, signature and
     * wildcard-name tests, in cache order.
     */
    private ConstructorMember[] getConstructorsMatching(String name, int bindingFlags, int accessBinding, Type2[] types, boolean allowWildcard) {
        int matchingKind = 0;
        boolean isWildcard = false;
        boolean caseInsensitive = false;
        String[] nameRef = {name};
        boolean[] isWildcardRef = {false};
        boolean[] caseInsensitiveRef = {false};
        int[] matchingModeRef = {0};

        // Single-element arrays carry parseName's outputs back to this method.
        parseName(bindingFlags, nameRef, allowWildcard, isWildcardRef, caseInsensitiveRef, matchingModeRef);

        name = nameRef[0];
        isWildcard = isWildcardRef[0];
        caseInsensitive = caseInsensitiveRef[0];
        matchingKind = matchingModeRef[0];

        ItemList matches = new ItemList<>();
        ItemList members = getMemberCache().findConstructors(matchingKind, name);

        // Bit 2 is flipped before the slot test. Example: bindingFlags 20 (16 | 4) becomes 22; a
        // slot of 20 passes because 22 & 20 is 20, while a slot of 36 fails because 22 & 36 is 4.
        int memberFlags = bindingFlags ^ 2;
        for (int index = 0; index < members.size(); index++) {
            ConstructorInfo member = (ConstructorInfo) members.get_Item(index);
            // Every bit of the member's slot must be present in memberFlags.
            if ((memberFlags & member.getSlot()) != member.getSlot()) {
                continue;
            }

            // matchesSignature receives the flipped flags, not the caller's originals.
            if (!matchesSignature(member, memberFlags, accessBinding, types)) {
                continue;
            }

            // Only wildcard names are re-checked here; exact names were handed to the cache with
            // mode 1 or 2.
            if (isWildcard && !matchesName(member, name, caseInsensitive)) {
                continue;
            }

            matches.addItem(member);
        }

        return (ConstructorMember[]) matches.toArray(new ConstructorMember[0]);
    }

    /**
     * Same pipeline as getConstructorsMatching, applied to the cache's method list.
     */
    private MethodMember[] getMethodsMatching(String name, int bindingFlags, int accessBinding, Type2[] types, boolean allowWildcard) {
        int matchingKind = 0;
        boolean isWildcard = false;
        boolean caseInsensitive = false;
        String[] nameRef = {name};
        boolean[] isWildcardRef = {false};
        boolean[] caseInsensitiveRef = {false};
        int[] matchingModeRef = {0};

        parseName(bindingFlags, nameRef, allowWildcard, isWildcardRef, caseInsensitiveRef, matchingModeRef);

        name = nameRef[0];
        isWildcard = isWildcardRef[0];
        caseInsensitive = caseInsensitiveRef[0];
        matchingKind = matchingModeRef[0];

        ItemList matches = new ItemList<>();
        ItemList members = getMemberCache().findMethods(matchingKind, name);

        // Same bit-2 flip and slot subset test as for constructors.
        int memberFlags = bindingFlags ^ 2;
        for (int index = 0; index < members.size(); index++) {
            MethodInfo member = (MethodInfo) members.get_Item(index);
            if ((memberFlags & member.getSlot()) != member.getSlot()) {
                continue;
            }

            if (!matchesSignature(member, memberFlags, accessBinding, types)) {
                continue;
            }

            if (isWildcard && !matchesName(member, name, caseInsensitive)) {
                continue;
            }

            matches.addItem(member);
        }

        return (MethodMember[]) matches.toArray(new MethodMember[0]);
    }

    /**
     * Same pipeline for fields, without the signature test.
     */
    private FieldMember[] getFieldsMatching(String name, int bindingFlags, boolean allowWildcard) {
        int matchingKind = 0;
        boolean isWildcard = false;
        boolean caseInsensitive = false;
        String[] nameRef = {name};
        boolean[] isWildcardRef = {false};
        boolean[] caseInsensitiveRef = {false};
        int[] matchingModeRef = {0};

        parseName(bindingFlags, nameRef, allowWildcard, isWildcardRef, caseInsensitiveRef, matchingModeRef);

        name = nameRef[0];
        isWildcard = isWildcardRef[0];
        caseInsensitive = caseInsensitiveRef[0];
        matchingKind = matchingModeRef[0];

        ItemList matches = new ItemList<>();
        ItemList members = getMemberCache().findFields(matchingKind, name);

        int memberFlags = bindingFlags ^ 2;
        for (int index = 0; index < members.size(); index++) {
            FieldInfo member = (FieldInfo) members.get_Item(index);
            if ((memberFlags & member.getSlot()) != member.getSlot()) {
                continue;
            }

            if (isWildcard && !matchesName(member, name, caseInsensitive)) {
                continue;
            }

            matches.addItem(member);
        }

        return (FieldMember[]) matches.toArray(new FieldMember[0]);
    }

    /**
     * Same pipeline for properties, except the mask comes from getModifiers and, when types is
     * given, the property's parameter count must equal types.length.
     */
    private AccessorBase[] getPropertiesMatching(String name, int bindingFlags, Type2[] types, boolean allowWildcard) {
        int matchingKind = 0;
        boolean isWildcard = false;
        boolean caseInsensitive = false;
        String[] nameRef = {name};
        boolean[] isWildcardRef = {false};
        boolean[] caseInsensitiveRef = {false};
        int[] matchingModeRef = {0};

        parseName(bindingFlags, nameRef, allowWildcard, isWildcardRef, caseInsensitiveRef, matchingModeRef);

        name = nameRef[0];
        isWildcard = isWildcardRef[0];
        caseInsensitive = caseInsensitiveRef[0];
        matchingKind = matchingModeRef[0];

        ItemList matches = new ItemList<>();
        ItemList members = getMemberCache().findProperties(matchingKind, name);

        int memberFlags = bindingFlags ^ 2;
        for (int index = 0; index < members.size(); index++) {
            PropertyInfo member = (PropertyInfo) members.get_Item(index);
            if ((memberFlags & member.getModifiers()) != member.getModifiers()) {
                continue;
            }

            if (isWildcard && !matchesName(member, name, caseInsensitive)) {
                continue;
            }

            // Only the count is compared, not the parameter types themselves.
            if (types != null && member.getParameterInfo().length != types.length) {
                continue;
            }

            matches.addItem(member);
        }

        return (AccessorBase[]) matches.toArray(new AccessorBase[0]);
    }

    @Override
    public Type2 findNestedType(String name, boolean ignoreCase) {
        String id = "";
        String nameSpace = "";
        int matchingKind = 0;

        // A null name throws ArgumentNullException2 before any lookup.
        if (name == null) {
            throw new ArgumentNullException2();
        }

        // 48 & ~8 is 48, so both the public bit 16 and the non-public bit 32 are set; bit 1 is
        // added for ignoreCase.
        int bindingFlags = 48 & ~8;
        if (ignoreCase) {
            bindingFlags |= 1;
        }

        String[] idRef = {id};
        String[] nameSpaceRef = {nameSpace};
        // Splits at the last dot: "a.b.Inner" gives id "Inner" and namespace "a.b"; a name with no
        // dot leaves the namespace null, so no namespace test is made.
        splitQualifiedName(name, idRef, nameSpaceRef);

        id = idRef[0];
        nameSpace = nameSpaceRef[0];

        int[] matchingModeRef = {0};
        boolean[] ignoreCaseRef = {ignoreCase};
        // The simple name is parsed without wildcard support; ignoreCaseRef is overwritten from
        // bit 1, which mirrors the ignoreCase argument.
        parseSimpleName(bindingFlags, idRef, ignoreCaseRef, matchingModeRef);

        id = idRef[0];
        matchingKind = matchingModeRef[0];

        // Candidates come from the cache's findInterfaces list and are cast to ClassTypeInfo.
        ItemList nestedTypes = getMemberCache().findInterfaces(matchingKind, id);
        ClassTypeInfo match = null;

        for (int index = 0; index < nestedTypes.size(); index++) {
            ClassTypeInfo nestedType = (ClassTypeInfo) nestedTypes.get_Item(index);
            if (matchesType(nestedType, bindingFlags, id, false, nameSpace)) {
                // A second match throws AmbiguousMatchException rather than returning the first;
                // no match returns null.
                if (match != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }

                match = nestedType;
            }
        }

        return match;
    }

    @Override
    public Type2[] getNestedTypes() {
        // Mode 0 with a null name takes the cache's whole list, with no binding-flag filtering,
        // copied into a Type2 array in cache order.
        ItemList nestedTypes = getMemberCache().findInterfaces(0, null);
        Type2[] types = new Type2[nestedTypes.size()];

        for (int index = 0; index < nestedTypes.size(); index++) {
            types[index] = (Type2) nestedTypes.get_Item(index);
        }

        return types;
    }

    /**
     * resolvedClass must be assigned before computeFlags reads it. Example: for int.class,
     * wrappedClass is int, resolvedClass is the mapped class, canonicalType is that class's Type2,
     * and declaringType is null.
     */
    public ClassTypeInfo(Class clazz) {
        this.wrappedClass = clazz;
        boolean isPrimitive = clazz.isPrimitive();
        this.resolvedClass = isPrimitive ? PrimitiveWrapper.wrapperOf(clazz) : clazz;
        this.canonicalType = isPrimitive ? TypeHelper.fromClass(resolvedClass) : this;
        this.flags = computeFlags();
        this.declaringType = clazz.getDeclaringClass() != null ? TypeHelper.fromClass(clazz.getDeclaringClass()) : null;
    }

    /**
     * Packs class attributes: 0x20 for an interface, 0x80 for an abstract non-interface, 0x100 for
     * final, then a visibility code in the low bits.
     */
    private int computeFlags() {
        int flags = 0;

        int modifiers = this.resolvedClass.getModifiers();

        if (this.resolvedClass.isInterface()) {
            flags = flags | 0x20;
        }
        if (Modifier.isAbstract(modifiers) && !this.resolvedClass.isInterface()) {
            flags = flags | 0x80;
        }
        if (Modifier.isFinal(modifiers)) {
            flags = flags | 0x100;
        }

        // Nested classes get 2 for public, 3 private, 4 protected or 5 otherwise; a top-level
        // class gets 1 only when public and nothing else. Example: a public final nested class
        // gives 0x100 | 2 = 258.
        if (this.resolvedClass.getDeclaringClass() != null) {
            if (Modifier.isPublic(modifiers)) {
                flags = flags | 2;
            } else if (Modifier.isPrivate(modifiers)) {
                flags = flags | 3;
            } else if (Modifier.isProtected(modifiers)) {
                flags = flags | 4;
            } else {
                flags = flags | 5;
            }
        } else if (Modifier.isPublic(modifiers)) {
            flags = flags | 1;
        }

        return flags;
    }

    @Override
    public Class getSystemType() {
        // Returns the class as given, so int.class stays primitive here even though lookups use
        // its mapped class.
        return wrappedClass;
    }

    @Override
    public ResourceLoader getAnnotations() {
        // The same ResourceLoader.getInstance result is returned whatever the type.
        return ResourceLoader.getInstance();
    }

    @Override
    public String getQualifiedName() {
        // Class.getName form, for example "[I" for an int array or "a.b.Outer$Inner" for a nested
        // class.
        return getSystemType().getName();
    }

    @Override
    public String getFullName() {
        // Yields only the package name; arrays and primitives have no Package and give an empty
        // string.
        Package pkg = getSystemType().getPackage();
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getMemberName() {
        // Simple name, for example "Inner" for a.b.Outer$Inner and an empty string for an
        // anonymous class.
        return getSystemType().getSimpleName();
    }

    @Override
    public Type2 getReturnType() {
        // Returning the enclosing type here is what makes matchesMember treat ClassTypeInfo
        // members as not inherited.
        return getDeclaringType();
    }

    /**
     * Splits fullName at its last dot into the two single-element output arrays; both stay null
     * for a null input.
     */
    private static void splitQualifiedName(String fullName, String[] name, String[] nameSpace) {
        name[0] = null;
        nameSpace[0] = null;

        if (fullName != null) {
            int index = StringHelper.lastIndexofWithComparison(fullName, ".", (short) 4);

            if (index != -1) {
                nameSpace[0] = StringHelper.substring(fullName, 0, index);
                // count is the number of characters after the dot; a trailing dot, as in "a.b.",
                // gives 0 and an empty name.
                int count = fullName.length() - nameSpace[0].length() - 1;
                if (count != 0) {
                    name[0] = StringHelper.substring(fullName, index + 1, count);
                } else {
                    name[0] = "";
                }
            } else {
                name[0] = fullName;
            }
        }
    }

    @Override
    public Type2 getDeclaringType() {
        return declaringType;
    }

    @Override
    public Type2 getTypeHandle() {
        // For a primitive this is the Type2 of its mapped class, not this instance.
        return canonicalType;
    }
}
