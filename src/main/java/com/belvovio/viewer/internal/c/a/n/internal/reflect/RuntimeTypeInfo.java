/*
 * Wraps a java.lang.Class as a Type2 so the program can query it through a .NET-style reflection
 * surface: attribute bits, base and element types, array rank, names, interfaces and members. A
 * primitive class is swapped for the class PrimitiveMapper.toWrapper returns (effectiveType), and
 * most queries read that class, while getNativeType and the name getters still use the class as
 * given. Member lookups share one path: parseMemberName normalises the requested name and picks a
 * list kind, a lazily built MemberFinder returns candidate lists, and matchesParameters,
 * matchesName or matchesMember filter them against bindingAttr bits before a Binder or
 * MemberMatcher picks one.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.platform.net.internal.typing.PrimitiveMapper;
import com.belvovio.viewer.internal.core.platform.net.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.net.system.exceptions.Reflection.AmbiguousMatchException;

import java.lang.reflect.Modifier;

/**
 * Package-private; everything except the member cache is fixed in the constructor.
 */
class RuntimeTypeInfo extends Type2 {
    /**
     * The class exactly as passed in, possibly primitive; backs getNativeType and the name
     * getters.
     */
    private final Class runtimeType;
    /**
     * Wrapper class for a primitive, otherwise the same object as runtimeType; modifiers, array
     * checks, superclass and the member cache all read this field.
     */
    private final Class effectiveType;
    /**
     * For a primitive, the Type2 of the wrapper from TypeCast.typeOf; otherwise this object.
     * Returned by getUnderlyingSystemType.
     */
    private final Type2 valueType2;
    /**
     * Resolved once from runtimeType, so it is null for top-level classes and for primitives.
     */
    private final Type2 declaringType;
    /**
     * Attribute bits from computeTypeFlags, returned unchanged by computeAttributes.
     */
    private final int typeFlags;
    /**
     * Null until the first member lookup; getMemberCache creates it and later lookups reuse it.
     */
    private MemberFinder memberCache;

    public RuntimeTypeInfo(Class runtimeType) {
        this.runtimeType = runtimeType;

        final boolean primitive = runtimeType.isPrimitive();
        // Must be assigned before computeTypeFlags runs, because that method reads effectiveType.
        effectiveType = primitive ? PrimitiveMapper.toWrapper(runtimeType) : runtimeType;
        valueType2 = primitive ? TypeCast.typeOf(effectiveType) : this;

        typeFlags = computeTypeFlags();
        declaringType = runtimeType.getDeclaringClass() != null ? TypeCast.typeOf(runtimeType.getDeclaringClass()) : null;
    }

    // Builds .NET-style type attribute bits from the Java modifiers.
    private int computeTypeFlags() {

        // Worked results: a public final nested class gives 256 | 2 = 258, a public abstract
        // top-level class gives 128 | 1 = 129, and a public top-level interface gives 32 | 1 = 33.
        int tmp = 0;

        // Shadows the field of the same name; this local holds Java modifier bits, not the result.
        final int typeFlags = effectiveType.getModifiers();

        if (effectiveType.isInterface()) {
            tmp |= 32;
        }

        // Java reports interfaces as abstract, so without the isInterface test every interface
        // would also get 128.
        if (Modifier.isAbstract(typeFlags) && !effectiveType.isInterface()) {
            tmp |= 128;
        }

        if (Modifier.isFinal(typeFlags)) {
            tmp |= 256;
        }

        // Nested classes get one of four visibility values (public 2, private 3, protected 4,
        // package 5); a top-level class gets 1 only when public and nothing otherwise.
        if (effectiveType.getDeclaringClass() != null) {
            if (Modifier.isPublic(typeFlags)) {
                tmp |= 2;
            } else if (Modifier.isPrivate(typeFlags)) {
                tmp |= 3;
            } else if (Modifier.isProtected(typeFlags)) {
                tmp |= 4;
            } else {
                tmp |= 5;
            }
        } else {
            if (Modifier.isPublic(typeFlags)) {
                tmp |= 1;
            }
        }

        return tmp;
    }

    @Override
    public Class getNativeType() {
        return this.runtimeType;
    }

    @Override
    protected ExecutableWrapper getMemberImpl(String name, int bindingAttr, Binder binder,
                                              int callConvention, Type2[] types, Placeholder[] modifiers) {
        // includeFullMatch is false, so a trailing '*' is not stripped and stays part of the name.
        ExecutableWrapper[] candidates = getProperties(name, bindingAttr, callConvention, types, false);
        if (candidates.length == 0) {
            return null;
        }
        // With no argument types a single candidate is returned directly; an empty types array
        // with several candidates falls through to the binder.
        if (types == null || types.length == 0) {
            if (candidates.length == 1) {
                return candidates[0];
            }
            if (types == null) {
                // Without argument types all candidates must share one signature
                for (int i = 1; i < candidates.length; i++) {
                    if (!MemberMatcher.haveSameSignature(candidates[i], candidates[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }
                // All candidates share one signature here, so MemberMatcher picks the most derived
                // one.
                return TypeCast.asType(MemberMatcher.findMostDerivedMatch(candidates, candidates.length),
                        ExecutableWrapper.class);
            }
        }
        // The default binder is fetched only when a binder is actually needed.
        if (binder == null) {
            binder = getDefaultBinder();
        }
        return TypeCast.asType(binder.invoke(bindingAttr, candidates, types, modifiers), ExecutableWrapper.class);
    }

    @Override
    protected boolean isValueTypeImpl() {
        // int[] gives true, and so does any subclass of SystemArray; a plain class such as String
        // gives false.
        return effectiveType.isArray() || SystemArray.class.isAssignableFrom(effectiveType);
    }

    @Override
    public ExecutableWrapper[] getMembersImpl(int bindingAttr) {
        // Null name and null types skip the name and parameter filters, and memberType 3 sets both
        // low bits, so matchesParameters skips the calling-convention test.
        return getProperties(null, bindingAttr, 3, null, false);
    }

    @Override
    protected int computeAttributes() {
        return typeFlags;
    }

    @Override
    protected boolean isSimpleTypeImpl() {
        // True when PrimitiveMapper.toPrimitive returns a non-null class for effectiveType.
        return PrimitiveMapper.toPrimitive(effectiveType) != null;
    }

    @Override
    public boolean isMarshalByRef() {
        // True for any class that declares type parameters, for example a generic class with one
        // parameter T.
        return effectiveType.getTypeParameters().length > 0;
    }

    @Override
    protected boolean isByRefLikeImpl() {
        return isValueType() || isCollectible() || isPrimitive();
    }

    /**
     * Worked values: public, nested and static gives 16 | 2 | 72 = 90; public, top-level and
     * non-static gives 16 | 4 = 20; non-public, nested and non-static gives 32 | 2 | 4 = 38.
     */
    static int computeAccessFlags(boolean isPublic, boolean isNested, boolean isStatic) {
        int tmp = isPublic ? 16 : 32;
        if (isNested) {
            tmp |= 2;
            return isStatic ? tmp | 72 : tmp | 4;
        }
        return isStatic ? tmp | 8 : tmp | 4;
    }

    @Override
    protected ConstructorInvoker getConstructorImpl(int bindingAttr, Binder binder,
                                                    int callConvention, Type2[] types, Placeholder[] modifiers) {
        // Candidates come from getMethods, which reads the constructor list of the member cache.
        ConstructorInvoker[] candidates = getMethods(null, bindingAttr, 3, types, false);
        if (binder == null) {
            binder = getDefaultBinder();
        }
        if (candidates.length == 0) {
            return null;
        }
        // types is dereferenced here, so callers must pass a non-null array. A lone candidate
        // whose parameter list is null or empty is returned without binding.
        if (types.length == 0 && candidates.length == 1) {
            ParameterInfo[] paramInfos = candidates[0].loadParameters();
            if (paramInfos == null || paramInfos.length == 0) {
                return candidates[0];
            }
        }

        // Bit 65536 selects MemberMatcher.exactBinding in place of the binder.
        if ((bindingAttr & 65536) != 0) {
            return TypeCast
                    .asType(MemberMatcher.exactBinding(candidates, types, modifiers), ConstructorInvoker.class);
        } else {
            return TypeCast.asType(binder.invoke(bindingAttr, candidates, types, modifiers), ConstructorInvoker.class);
        }
    }

    @Override
    public Type2 getBaseType() {
        // Class.getSuperclass is null for Object and for interfaces, so those have no base type;
        // for a primitive the wrapper's superclass is returned.
        if (effectiveType.getSuperclass() != null) {
            return TypeCast.typeOf(effectiveType.getSuperclass());
        }
        return null;
    }

    @Override
    public Type2[] getGenericArguments() {
        return super.getGenericArguments();
    }

    @Override
    public String getFullName() {
        // Reads runtimeType, so a primitive reports its own name, for example "int", and not the
        // wrapper's name.
        return this.getNativeType().getName();
    }
    @Override public String getNamespace() {
        // Class.getPackage returns null for arrays and primitives, and both then get an empty
        // namespace.
        Package pkg = this.getNativeType().getPackage();
        return pkg != null ? pkg.getName() : "";
    }
    @Override public String getName() {
        return this.getNativeType().getSimpleName();
    }

    @Override
    public Type2 getDeclaringType() {
        // Declaring type and enclosing type both return the one declaringType computed in the
        // constructor.
        return getEnclosingType();
    }

    @Override
    public Type2 getElementType() {
        // Strips a single dimension: int[][] gives the type for int[].
        return effectiveType.isArray() ? TypeCast.typeOf(effectiveType.getComponentType()) : null;
    }

    @Override
    public Type2 getEnclosingType() {
        return declaringType;
    }

    @Override
    public Type2 getUnderlyingSystemType() {
        return valueType2;
    }

    @Override
    public int getArrayRank() {
        // Counts nested array levels, so int[][] gives 2; a non-array throws ArgumentException.
        if (this.effectiveType.isArray()) {
            int n = 0;
            Class elem = this.effectiveType;
            while (elem.isArray()) {
                n++;
                elem = elem.getComponentType();
            }
            return n;
        }
        throw new ArgumentException();
    }

    /**
     * Results come back through single-element arrays. firstChar receives the list kind: 2 for a
     * case-insensitive name, 1 for an exact name, 0 for a null or wildcard name. For example,
     * "Foo*" with bit 1 and includeFullMatch gives name "foo", caseInsensitive true, wildcard true
     * and kind 0.
     */
    private static void parseMemberName(int bindingAttr, String[] name, boolean includeFullMatch, boolean[] wildcard, boolean[] caseInsensitive, int[] firstChar) {
        // Reset first so values from an earlier call never survive.
        wildcard[0] = false;
        caseInsensitive[0] = false;
        if (name[0] != null) {
            if ((bindingAttr & 1) != 0) {
                // Lower-cased with the invariant culture, which matches how matchesName lowers
                // member names before comparing.
                name[0] = StringUtils.toLower(name[0], CultureInfo2.getInvariantCulture());
                caseInsensitive[0] = true;
                firstChar[0] = 2;
            } else {
                firstChar[0] = 1;
            }
            // A trailing '*' turns the name into a prefix pattern
            if (includeFullMatch && StringUtils.endsWith(name[0], "*",
                    (short) 4)) {
                // Drops exactly one trailing '*'. Kind 0 then fetches the whole list, and the
                // caller filters by prefix.
                name[0] = StringUtils.substring(name[0], 0, name[0].length() - 1);
                wildcard[0] = true;
                firstChar[0] = 0;
            }
        } else {
            firstChar[0] = 0;
        }
    }

    /**
     * includeFullMatch is false and the wildcard array is thrown away, so a trailing '*' stays
     * literal. caseInsensitive is reset and then set again from bit 1 alone.
     */
    private static void parseMemberNameSimple(int bindingAttr, String[] name, boolean[] caseInsensitive, int[] firstChar) {
        parseMemberName(bindingAttr, name, false, new boolean[]{false}, caseInsensitive, firstChar);
    }

    private static boolean matchesType(Type2 info, int bindingAttr, String name, boolean ignoreCase, String namespace) {
        // Passes by-ref-or-pointer as the public test and ignoreCase false, so matchesName is
        // never consulted for types.
        if (!matchesMember(info, bindingAttr, info.isByRef() || info.isPointer(), info.isArrayType(), false, name,
                ignoreCase)) {
            return false;
        }
        // A null namespace accepts any namespace; otherwise the match must be exact and
        // case-sensitive.
        if (namespace != null && !info.getNamespace().equals(namespace)) {
            return false;
        }
        return true;
    }

    /**
     * Bits read here: 16 public, 32 non-public, 2 rejects inherited members, 4 instance, 8 static,
     * 64 allows inherited statics, and 1 makes the name test case-insensitive.
     */
    private static boolean matchesMember(Member info, int bindingAttr, boolean isPublic, boolean isArray,
                                         boolean isStatic, String name, boolean ignoreCase) {
        if (isPublic) {
            if ((bindingAttr & 16) == 0) {
                return false;
            }
        } else {
            if ((bindingAttr & 32) == 0) {
                return false;
            }
        }

        // Compared by reference: a member counts as inherited when these two Type2 objects differ.
        boolean isInherited = info.getEnclosingType() != info.getDeclaringType();

        if ((bindingAttr & 2) != 0 && isInherited) {
            return false;
        }

        // Member types 32 and 128 skip the static and instance checks entirely.
        if (info.getMemberType() != 32 && info.getMemberType() != 128) {
            if (isStatic) {
                if ((bindingAttr & 64) == 0 && isInherited) {
                    return false;
                }
                if ((bindingAttr & 8) == 0) {
                    return false;
                }
            } else {
                if ((bindingAttr & 4) == 0) {
                    return false;
                }
            }
        }

        // The name is checked only when ignoreCase is true; bit 1 then picks the case mode for
        // that check.
        if (ignoreCase) {
            if (!matchesName(info, name, (bindingAttr & 1) != 0)) {
                return false;
            }
        }

        // Inherited non-public instance members of an array-flagged target, with bit 2 clear,
        // survive only as family or family-or-assembly ExecutableWrappers; any other member type
        // is rejected.
        if ((bindingAttr & 2) == 0 && isInherited && isArray &&
                (bindingAttr & 32) != 0 && !isStatic &&
                (bindingAttr & 4) != 0) {
            ExecutableWrapper wrapper = TypeCast.asType(info, ExecutableWrapper.class);
            if (wrapper == null) {
                return false;
            }
            return wrapper.isFamily() || wrapper.isFamilyOrAssembly();
        }

        return true;
    }

    private static boolean matchesParameters(MethodBase method, int bindingAttr, int options, Type2[] types) {
        // When options has both low bits set, either calling convention is accepted and both tests
        // are skipped.
        if ((options & 3) != 3) {
            if ((options & 2) != 0 && (method.getCallingConvention() & 2) == 0) {
                return false;
            }
            if ((options & 1) != 0 &&
                    (method.getCallingConvention() & 1) == 0) {
                return false;
            }
        }

        // Null types skips all parameter checks.
        if (types != null) {
            ParameterInfo[] parameters = method.loadParameters();
            if (types.length != parameters.length) {
                // A count mismatch is rejected at once unless one of the bits in 0x3300 is set.
                if ((bindingAttr & 0x3300) == 0) {
                    return false;
                }

                boolean found = false;
                // Extra arguments are considered only when the method's convention lacks bit 2.
                if (types.length > parameters.length) {
                    if ((method.getCallingConvention() & 2) == 0) {
                        found = true;
                    }
                } else {
                    // With fewer arguments and bit 0x40000 set, the parameter right after the
                    // supplied ones decides the case.
                    if ((bindingAttr & 0x40000) == 0) {
                        found = true;
                    } else {
                        if (!parameters[types.length].isStatic()) {
                            found = true;
                        }
                    }
                }

                if (found) {
                    // No, check the last element
                    if (parameters.length == 0) {
                        return false;
                    }
                    if (types.length < (parameters.length - 1)) {
                        return false;
                    }
                    if (!parameters[parameters.length - 1].getType().isArrayType()) {
                        return false;
                    }
                    return true;
                }
            } else if ((bindingAttr & 65536) != 0) {
                if ((bindingAttr & 256) == 0) {
                    // Verify that the types match exactly
                    for (int i = 0; i < parameters.length; i++) {
                        // Compared by reference; a null entry in types matches any parameter.
                        if (types[i] != null && parameters[i].getType() != types[i]) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private static boolean matchesName(Member info, String name, boolean ignoreCase) {
        if (ignoreCase) {
            // Prefix test, so "get" matches "getName". In ignore-case mode the member name is
            // lowered the same way the pattern was lowered.
            if (!StringUtils.startsWith(StringUtils.toLower(info.getName(),
                    CultureInfo2.getInvariantCulture()), name, (short) 4)) {
                return false;
            }
        } else {
            if (!StringUtils.startsWith(info.getName(), name, (short) 4)) {
                return false;
            }
        }
        return true;
    }

    private MemberFinder getMemberCache() {
        // Lazy creation, so classes that are never queried for members never build a MemberFinder.
        if (memberCache == null) {
            memberCache = new MemberFinder(effectiveType);
        }
        return memberCache;
    }

    /**
     * Returns constructor entries from findConstructors, filtered by flags, parameters and
     * wildcard prefix.
     */
    private ConstructorInvoker[] getMethods(String name, int bindingAttr, int memberType, Type2[] types,
                                            boolean includeFullMatch) {
        // Parse the name from include wildcards
        int memberListType = 0;
        boolean bCaseInsensitive = false;
        boolean wildcard = false;
        String[] nameRef = new String[]{name};
        boolean[] wildcardRef = new boolean[]{false};
        boolean[] caseInsensitiveRef = new boolean[]{false};
        int[] memberListTypeRef = new int[]{0};
        parseMemberName(bindingAttr, nameRef, includeFullMatch, wildcardRef, caseInsensitiveRef, memberListTypeRef);
        name = nameRef[0];
        wildcard = wildcardRef[0];
        bCaseInsensitive = caseInsensitiveRef[0];
        memberListType = memberListTypeRef[0];

        List list = new List<>();

        List methods = getMemberCache().findConstructors(memberListType, name);
        // Toggles bit 2 so that an entry whose index contains bit 2 passes only when the caller
        // left bit 2 clear. The toggled value is also what matchesParameters sees.
        bindingAttr ^= 2;
        for (int i = 0; i < methods.size(); i++) {
            ConstructorMember method = (ConstructorMember) methods.get_Item(i);
            // Every bit in the entry's index must be present; an index of 16 | 4 needs both the
            // public and the instance bits.
            if ((bindingAttr & method.getIndex()) != method.getIndex()) {
                continue;
            }


            if (!matchesParameters(method, bindingAttr, memberType, types)) {
                continue;
            }

            // A wildcard name fetched the full list (kind 0), so the prefix filter is applied
            // here.
            if (wildcard) {
                if (!matchesName(method, name, bCaseInsensitive)) {
                    continue;
                }
            }

            list.addItem(method);
        }

        return (ConstructorInvoker[]) list.toArray(new ConstructorInvoker[0]);
    }

    /**
     * Returns method entries from findMethods through the same filters that getMethods applies to
     * constructors.
     */
    private ExecutableWrapper[] getProperties(String name, int bindingAttr, int memberType, Type2[] types,
                                              boolean includeFullMatch) {
        // Parse the name for include wildcards
        int memberListType = 0;
        boolean bCaseInsensitive = false;
        boolean wildcard = false;
        String[] nameRef = new String[]{name};
        boolean[] wildcardRef = new boolean[]{false};
        boolean[] caseInsensitiveRef = new boolean[]{false};
        int[] memberListTypeRef = new int[]{0};
        parseMemberName(bindingAttr, nameRef, includeFullMatch, wildcardRef, caseInsensitiveRef, memberListTypeRef);
        name = nameRef[0];
        wildcard = wildcardRef[0];
        bCaseInsensitive = caseInsensitiveRef[0];
        memberListType = memberListTypeRef[0];

        List list = new List<>();

        // Iterate over the methods
        List methods = getMemberCache().findMethods(memberListType, name);
        // Same bit-2 toggle as in getMethods, with the same effect on the mask test below.
        bindingAttr ^= 2;
        for (int i = 0; i < methods.size(); i++) {
            MethodInfo method = (MethodInfo) methods.get_Item(i);

            if ((bindingAttr & method.getIndex()) != method.getIndex()) {
                continue;
            }

            if (!matchesParameters(method, bindingAttr, memberType, types)) {
                continue;
            }

            if (wildcard && !matchesName(method, name, bCaseInsensitive)) {
                continue;
            }

            list.addItem(method);
        }

        return (ExecutableWrapper[]) list.toArray(new ExecutableWrapper[0]);
    }

    @Override
    public PropertyMember[] getEvents(int bindingAttr) {
        // Null name and null types admit every property the flags allow.
        return getEvents(null, bindingAttr, null, false);
    }

    /**
     * Collects property entries from findProperties. Unlike the method paths, there is no
     * calling-convention test, and types only has to match the count of index parameters.
     */
    private PropertyMember[] getEvents(String name, int bindingAttr, Type2[] types, boolean includeFullMatch) {
        // Parse the name for include wildcards
        int memberListType = 0;
        boolean bCaseInsensitive = false;
        boolean wildcard = false;
        String[] nameRef = new String[]{name};
        boolean[] wildcardRef = new boolean[]{false};
        boolean[] caseInsensitiveRef = new boolean[]{false};
        int[] memberListTypeRef = new int[]{0};
        parseMemberName(bindingAttr, nameRef, includeFullMatch, wildcardRef, caseInsensitiveRef, memberListTypeRef);
        name = nameRef[0];
        wildcard = wildcardRef[0];
        bCaseInsensitive = caseInsensitiveRef[0];
        memberListType = memberListTypeRef[0];

        List list = new List<>();

        // Iterate over the properties
        List properties = getMemberCache().findProperties(memberListType, name);
        bindingAttr ^= 2;
        for (int i = 0; i < properties.size(); i++) {
            AccessorPair prop = (AccessorPair) properties.get_Item(i);

            // Property entries are masked by getFlags rather than getIndex, with the same
            // all-bits-present rule.
            if ((bindingAttr & prop.getFlags()) != prop.getFlags()) {
                continue;
            }

            // Check the name, if required
            if (wildcard) {
                if (!matchesName(prop, name, bCaseInsensitive)) {
                    continue;
                }
            }

            // Filter out the properties that do not have a signature that
            // matches
            if (types != null && prop.getIndexParameters().length != types.length) {
                continue;
            }

            list.addItem(prop);
        }

        return (PropertyMember[]) list.toArray(new PropertyMember[0]);
    }

    @Override
    public Type2 getNestedTypeImpl(String fullname, boolean ignoreCase) {

        if (fullname == null) {
            throw new ArgumentNullException();
        }

        // Admits both public and non-public nested types.
        int bindingAttr = 16 | 32;
        bindingAttr &= ~8;
        if (ignoreCase) {
            bindingAttr |= 1;
        }

        // Split off the namespace
        String name = "";
        String namespace = "";
        String[] nameRef = new String[]{name};
        String[] namespaceRef = new String[]{namespace};
        // With no dot the namespace ends up null, so matchesType skips the namespace check.
        splitQualifiedName(fullname, nameRef, namespaceRef);
        name = nameRef[0];
        namespace = namespaceRef[0];

        // Parse the name for include wildcards
        int memberListType = 0;
        boolean bCaseInsensitive = false;
        boolean wildcard = false;
        nameRef = new String[]{name};
        boolean[] wildcardRef = new boolean[]{false};
        boolean[] caseInsensitiveRef = new boolean[]{ignoreCase};
        int[] memberListTypeRef = new int[]{0};
        // No wildcard handling here, so a trailing '*' stays part of the searched name.
        parseMemberNameSimple(bindingAttr, nameRef, caseInsensitiveRef, memberListTypeRef);
        name = nameRef[0];
        wildcard = wildcardRef[0];
        bCaseInsensitive = caseInsensitiveRef[0];
        memberListType = memberListTypeRef[0];

        Type2 result = null;

        // Iterate over the types
        List types = getMemberCache().findInterfaces(memberListType, name);
        // More than one match throws AmbiguousMatchException; no match returns null.
        for (int i = 0; i < types.size(); i++) {
            RuntimeTypeInfo type = (RuntimeTypeInfo) types.get_Item(i);

            // If match, add to the list
            if (matchesType(type, bindingAttr, name, false, namespace)) {
                if (result != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
                result = type;
            }
        }

        return result;
    }

    @Override
    public Type2[] getInterfaces() {
        // Kind 0 with a null name returns the whole list, which is copied into a new array.
        List interfaces = getMemberCache().findInterfaces(0, null);
        Type2[] types = new Type2[interfaces.size()];
        for (int i = 0; i < interfaces.size(); i++) {
            types[i] = (Type2) interfaces.get_Item(i);
        }
        return types;
    }

    @Override
    public boolean isSameType(Type2 t) {
        // For a simple type, the other type also matches when its native class equals
        // effectiveType, so the wrapper class is accepted too.
        if (isSimpleType()) {
            return effectiveType.equals(t.getNativeType()) || super.isSameType(t);
        }
        return super.isSameType(t);
    }

    @Override
    public Singleton getMemberInfo() {
        // Every instance returns the same shared Singleton.
        return Singleton.getInstance();
    }

    /**
     * Splits at the last '.', so "a.b.C" gives namespace "a.b" and name "C". With no dot the
     * whole string is the name and the namespace is null; a null input leaves both null.
     */
    private static void splitQualifiedName(String qualifiedName, String[] name, String[] namespace) {
        // Both outputs are cleared first, so a null input leaves them null.
        name[0] = null;
        namespace[0] = null;

        if (qualifiedName != null) {
            int sep = qualifiedName.lastIndexOf('.');
            if (sep != -1) {
                namespace[0] = StringUtils.substring(qualifiedName, 0, sep);
                // Counts the characters after the dot: "a.b.C" gives 5 - 3 - 1 = 1, and "a.b."
                // gives 0, which yields an empty name.
                int namespaceLength = qualifiedName.length() - namespace[0].length() - 1;
                if (namespaceLength != 0) {
                    name[0] = StringUtils.substring(qualifiedName, sep + 1, namespaceLength);
                } else {
                    name[0] = "";
                }
            } else {
                name[0] = qualifiedName;
            }
        }
    }
}
