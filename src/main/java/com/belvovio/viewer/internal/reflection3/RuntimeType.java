/*
 * Adapts a Java Class to the ClrType reflection model. Questions about the shape of a type
 * (arrays, generics, primitives, modifiers) are answered straight from the wrapped class, and
 * member questions go through a MemberLookup cache built on first use. Each member lookup
 * (getMember, getMethodImpl, getConstructorImpl, getField, getType and the plural getters) works
 * in three steps: it parses the requested name into a lookup mode, fetches candidates from the
 * cache, and filters them against the binding-flag mask and, for callables, against argument
 * types. Ambiguity raises AmbiguousMatchException2, and a miss yields null or an empty array. All
 * fields are set in the constructor except the member cache.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.system.exceptions.AmbiguousMatchException2;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.api.system.platform.common.CachedField;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.ReflectionMatcher;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

/**
 * One instance wraps one Java class; a primitive class is represented through its wrapper class
 * for member and modifier queries, while getJavaClass still returns the primitive.
 */
@ReflectedAttribute
class RuntimeType extends ClrType {

    @Override
    public ClrType getSuperType() {
        // Returns null when the resolved class has no Java superclass, as for Object or an
        // interface; primitives never reach that case because their wrapper is asked instead.
        if (resolvedClass.getSuperclass() != null)
            return TypeUtil.typeOf(resolvedClass.getSuperclass());
        return null;
    }

    @Override
    protected boolean isArrayLike() {
        // Counts as array-like both a real Java array and any class assignable to SystemArray.
        return resolvedClass.isArray() || SystemArray.class.isAssignableFrom(resolvedClass);
    }

    @Override
    public boolean hasGenericParameters() {
        // True only when the class declares type variables, for example a class declared as
        // Box<T>.
        return resolvedClass.getTypeParameters().length > 0;
    }

    @Override
    public ClrType[] getRelatedTypes() {
        return super.getRelatedTypes();
    }

    @Override
    public ClrType getElementType() {
        if (resolvedClass.isArray()) {
            // Steps down exactly one level, so for int[][] this yields the type of int[].
            return TypeUtil.typeOf(resolvedClass.getComponentType());
        }
        return null;
    }

    @Override
    public int getArrayRank() {
        if (resolvedClass.isArray()) {
            // Walks component types until a non-array is reached, counting the levels; for
            // String[][][] the loop runs three times and returns 3. A non-array type throws
            // ArgumentException2 rather than returning 0.
            int rank = 0;
            Class clazz = resolvedClass;
            while (clazz.isArray()) {
                rank++;
                clazz = clazz.getComponentType();
            }
            return rank;
        } else {
            throw new ArgumentException2();
        }
    }

    @Override
    protected int getTypeAttributes() {
        // The value is computed once in the constructor by computeModifierFlags.
        return modifierFlags;
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit) {
        // Null and non-runtime attribute types are both rejected before AttributeCollector is
        // asked, so the collector always receives a RuntimeType.
        if (attributeType == null) throw new ArgumentNullException3("attributeType");
        RuntimeType rattributeType = TypeUtil.cast(attributeType.getRawType(), RuntimeType.class);
        if (rattributeType == null) throw new ArgumentException2("Argument must be a Type", "attributeType");

        return AttributeCollector.getCustomAttributes(this, rattributeType, inherit);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Reads annotations directly from the resolved class, so a primitive reports its wrapper
        // class's annotations.
        return resolvedClass.getAnnotations();
    }

    @Override
    protected boolean isPrimitiveType() {
        // A type counts as primitive when ReflectionMatcher maps its resolved class to a
        // primitive; since primitives are stored as their wrapper, this is how they are recognized
        // here.
        return ReflectionMatcher.toPrimitive(resolvedClass) != null;
    }

    @Override
    public boolean isDefined(ClrType AttributeType, boolean inherit)
    {
        if (AttributeType == null)
            throw new ArgumentNullException3("attributeType");

        // Same validation as getCustomAttributes with a different message; the raw type of a
        // primitive attribute type is its wrapper's type.
        RuntimeType runtimeType = TypeUtil.cast(AttributeType.getRawType(), RuntimeType.class);
        if (runtimeType == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");

        return AttributeCollector.hasAttributes(this, runtimeType, inherit);
    }

    @Override
    protected boolean hasElementType() {
        // Element-bearing types are the arrays, by-ref and pointer types as the base class reports
        // them.
        return super.isArray() || super.isByRef() || super.isPointer();
    }

    @Override
    public MemberDescriptor[] getMember(String name, int type, int bindingFlags)
    {
        // A null name is rejected here, although the find helpers themselves would treat a null
        // name as all names.
        if (name == null)
            throw new ArgumentNullException3();

        // Every category starts as an empty array so that categories whose bit is absent
        // contribute nothing to the combined result below.
        MethodBase[] miMethodInfos = new MethodBase[0];
        ConstructorBase[] miConstructorInfos = new ConstructorBase[0];
        PropertyBase[] miPropertyInfos = new PropertyBase[0];
        DefaultMemberDescriptor[] miEventInfos = new DefaultMemberDescriptor[0];
        FieldAccessor[] miFieldInfos = new FieldAccessor[0];
        ClrType[] miNestedTypes = new ClrType[0];
	// Each bit of type selects one helper: bit 8 fills miMethodInfos via findConstructors, bit 1
	// fills miConstructorInfos via findMethods, bit 0x10 fills miPropertyInfos via findFields, bit
	// 4 fills miFieldInfos via findProperties, and either 0x20 or 0x80 fills miNestedTypes. All
	// calls enable prefix lookup, so a trailing asterisk matches by prefix; null types skip the
	// argument-count check.
	if ((type & 8) != 0)
		miMethodInfos = findConstructors (name, bindingFlags, 3, null, true);
	if ((type & 1) != 0)
		miConstructorInfos = findMethods (name, bindingFlags, 3, null, true);
	if ((type & 0x10) != 0)
		miPropertyInfos = findFields (name, bindingFlags, null, true);
	if ((type & 2) != 0)
		miEventInfos = findEvents (name, bindingFlags, true);
	if ((type & 4) != 0)
		miFieldInfos = findProperties (name, bindingFlags, true);
	if ((type & 0xa0) != 0)
		miNestedTypes = findNestedTypes (name, bindingFlags, true);

        // member type bits: 1 constructor, 2 event, 4 field, 8 method, 16 property, 32 and 128 type
        switch (type) {
            case 1:
                return miConstructorInfos;

            case 8:
                return miMethodInfos;

            // A mask of exactly 9 returns methods followed by constructors in one MemberBase
            // array.
            case 9: {
                MemberBase[] methodsAndConstructors = new MemberBase[miMethodInfos.length + miConstructorInfos.length];
                System.arraycopy(miMethodInfos, 0, methodsAndConstructors, 0, miMethodInfos.length);
                System.arraycopy(miConstructorInfos, 0, methodsAndConstructors, miMethodInfos.length, miConstructorInfos.length);
                return methodsAndConstructors;
            }

            case 16:
                return miPropertyInfos;

            case 2:
                return miEventInfos;

            case 4:
                return miFieldInfos;

            // Both type bits, alone, return the same nested-type array.
            case 128:
                return miNestedTypes;

            case 32:
                return miNestedTypes;

            // Any other mask, such as 6 (event and field) or 0xff, concatenates in the order
            // methods, constructors, properties, events, fields, nested types; unrequested
            // categories are empty and add nothing. For mask 6 with two events and one field the
            // result has three entries, events first.
            default:
                MemberDescriptor[] arrayL = new MemberDescriptor[miMethodInfos.length + miConstructorInfos.length + miPropertyInfos.length + miEventInfos.length + miFieldInfos.length + miNestedTypes.length];
                int i = 0;
                if (miMethodInfos.length > 0) {
                    System.arraycopy(miMethodInfos, 0, arrayL, i, miMethodInfos.length);
                }
                // The offset advances even after an empty array, adding zero, so each copy lands
                // right after the previous category.
                i += miMethodInfos.length;
                if (miConstructorInfos.length > 0) {
                    System.arraycopy(miConstructorInfos, 0, arrayL, i, miConstructorInfos.length);
                }
                i += miConstructorInfos.length;
                if (miPropertyInfos.length > 0) {
                    System.arraycopy(miPropertyInfos, 0, arrayL, i, miPropertyInfos.length);
                }
                i += miPropertyInfos.length;
                if (miEventInfos.length > 0) {
                    System.arraycopy(miEventInfos, 0, arrayL, i, miEventInfos.length);
                }
                i += miEventInfos.length;
                if (miFieldInfos.length > 0) {
                    System.arraycopy(miFieldInfos, 0, arrayL, i, miFieldInfos.length);
                }
                i += miFieldInfos.length;
                if (miNestedTypes.length > 0) {
                    System.arraycopy(miNestedTypes, 0, arrayL, i, miNestedTypes.length);
                }
                i += miNestedTypes.length;
                return arrayL;
        }
    }

    /**
     * runtimeClass is the class as given, possibly primitive; resolvedClass is that class or its
     * wrapper and backs the reflection queries in this class.
     */
    private final Class runtimeClass;
    private final Class resolvedClass;
    /**
     * rawType is this for non-primitives and the wrapper's ClrType for primitives; the attribute
     * methods cast it to RuntimeType.
     */
    private final ClrType rawType;
    private final int modifierFlags;
    private final ClrType declaringType;

    /**
     * Builds a binding mask: 16 for public or 32 for non-public, plus 2 when nested, plus 8 for
     * static (with 0x40 as well when nested) or 4 for instance. Public, nested and static gives
     * 16|2|0x48 = 90; non-public, top-level and instance gives 32|4 = 36.
     */
    static int buildFlags(boolean isPublic, boolean isNested, boolean isStatic) {
        int flags = isPublic ? 16 : 32;

        if (isNested) {
            flags |= 2;

            if (isStatic)
                flags |= 0x48;
            else
                flags |= 4;
        } else {
            if (isStatic)
                flags |= 8;
            else
                flags |= 4;
        }

        return flags;
    }

    @Override
    protected ConstructorBase getConstructorImpl(int flags, Binder binder, int callConvention, ClrType[] types, ReflectionMarker[] modifiers) {
        // findMethods reads the cache's constructor list; passing types there already drops
        // constructors whose parameter count or exact types do not fit.
        ConstructorBase[] aconstructor = findMethods(null, flags, 3, types, false);
        if (binder == null) binder = ClrType.getDefaultBinder();

        if (aconstructor.length == 0) return null;
        // With no argument types and a single candidate, a parameterless constructor is returned
        // without consulting any binder.
        if (types.length == 0 && aconstructor.length == 1) {
            ParameterInfo[] aparam = aconstructor[0].getCachedParameters();
            if (aparam == null || aparam.length == 0)
                return aconstructor[0];
        }

        // exact binding bypasses the supplied binder
        if ((flags & 0x10000) != 0)
            return TypeUtil.cast(DefaultBinder.findBestMatch(aconstructor, types, modifiers), ConstructorBase.class);

        // Otherwise the supplied binder, or the default one when none was given, chooses among the
        // candidates, and the result is cast to ConstructorBase.
        return TypeUtil.cast(binder.bindMethod(flags, aconstructor, types, modifiers), ConstructorBase.class);
    }

    @Override
    protected MethodBase getMethodImpl(String name, int flags, Binder binder, int callConvention, ClrType[] types, ReflectionMarker[] modifiers) {
        // findConstructors reads the cache's method list, filtered by flags, calling convention
        // and, when given, argument types.
        MethodBase[] amethod = findConstructors(name, flags, callConvention, types, false);
        if (amethod.length == 0) return null;

        // Without types, a single candidate wins outright. With null types and several candidates,
        // each must share the first one's signature or the lookup is ambiguous, and the most
        // specific of them is returned. An empty but non-null types array with several candidates
        // falls through to the binder.
        if (types == null || types.length == 0) {
            if (amethod.length == 1)
                return amethod[0];

            if (types == null) {
                for (int i = 1; i < amethod.length; i++) {
                    if (!DefaultBinder.sameSignature(amethod[i], amethod[0]))
                        throw new AmbiguousMatchException2("Ambiguous match found.");
                }
                return TypeUtil.cast(DefaultBinder.findMostSpecific(amethod, amethod.length), MethodBase.class);
            }
        }

        if (binder == null) binder = ClrType.getDefaultBinder();
        return TypeUtil.cast(binder.bindMethod(flags, amethod, types, modifiers), MethodBase.class);
    }

    @Override
    public MethodBase[] getMethods (int flags)
    {
        // Returns every method the mask admits, using a null name (all names) and no type filter.
        return findConstructors (null, flags, 3, null, false);
    }

    @Override
    public FieldAccessor getField (String name, int flags)
    {
        if (name == null) throw new ArgumentNullException3();

        // One-element arrays let parseMemberName hand back the lowered name, the case flag and the
        // lookup mode.
        String lookupName[] = {name};
        boolean ignoreCase[] = new boolean[1];
        int lookupMode[] = new int[1];
        parseMemberName (flags, lookupName, ignoreCase, lookupMode);
        name = lookupName[0];

	ItemList matches = getMemberCache().findFields(lookupMode[0], name);
        FieldAccessor fi = null;
        boolean multiple = false;
        // Bit 2 is flipped before the subset test, so a field is kept only if every bit in its own
        // flags is also present in the flipped mask.
        flags ^= 2;

        for (int i = 0; i < matches.size(); i++) {
            FieldMember fm = (FieldMember)matches.get_Item(i);
            if (((flags & fm.getFlags()) != fm.getFlags())) {
                continue;
            }
            // Two admitted fields from the same declaring type are ambiguous. Otherwise the
            // current winner is replaced by a field whose declaring type is a subclass of the
            // winner's, or by any later match while the winner is interface-declared.
            if (fi != null) {
                if (fm.getDeclaringType() == fi.getDeclaringType()) throw new AmbiguousMatchException2("Ambiguous match found.");
                // multiple records that two interface-declared fields were both admitted.
                if (fi.getDeclaringType().isInterface() && fm.getDeclaringType().isInterface()) multiple = true;
            }
            if (fi == null || fm.getDeclaringType().isSubclassOf(fi.getDeclaringType()) || fi.getDeclaringType().isInterface())
                fi = fm;
        }
        // Ambiguity is reported only if two interface fields matched and the final winner is still
        // interface-declared; a class field found among them takes the result instead.
        if (multiple && fi.getDeclaringType().isInterface())
            throw new AmbiguousMatchException2("Ambiguous match found.");
        return fi;
    }

	@Override
	public FieldAccessor[] getFields (int flags) {
		// findProperties reads the cache's fields, so this returns every field the mask admits.
		return findProperties (null, flags, false);
	}

    // lookupMode: 0 = all names, 1 = exact name, 2 = lower-cased name
    private static void parseMemberName(int flags, String lookupName[], boolean ignoreCase[], int lookupMode[]) {
        // Bit 1 of flags requests case-insensitive lookup: the name is lowered with the invariant
        // culture so it can be compared with lowered member names.
        ignoreCase[0] = false;

        if (lookupName[0] != null) {
            if ((flags & 1) != 0) {
                lookupName[0] = StringUtil.toLower(lookupName[0], CultureInfo2.getInvariantCulture());
                ignoreCase[0] = true;
                lookupMode[0] = 2;
            }
		else
            		lookupMode[0] = 1;
        }
        else
		lookupMode[0] = 0;

    }

    /**
     * Parses the same way as the four-argument overload, plus prefix support. When prefixLookup is
     * set and the possibly lowered name ends with an asterisk, the asterisk is removed,
     * hasWildCard is set and the mode becomes 0, so the cache returns all names for nameMatches to
     * filter. For example, "Get*" with bit 1 set becomes "get", with wildcard true and mode 0.
     */
    private static void parseMemberName(int flags, String lookupName[], boolean prefixLookup, boolean hasWildCard[], boolean ignoreCase[], int lookupMode[]) {
        hasWildCard[0] = false;
        ignoreCase[0] = false;

        if (lookupName[0] != null) {
            if ((flags & 1) != 0) {
                lookupName[0] = StringUtil.toLower(lookupName[0], CultureInfo2.getInvariantCulture());
                ignoreCase[0] = true;
                lookupMode[0] = 2;
            } else {
				lookupMode[0] = 1;
            }
            if (prefixLookup) {
                if (StringUtil.endsWith(lookupName[0], "*", (short) 4)) {
                    lookupName[0] = StringUtil.substring(lookupName[0], 0, lookupName[0].length() - 1);
                    hasWildCard[0] = true;
                    lookupMode[0] = 0;
                }
            }
        }
        else
			lookupMode[0] = 0;
    }

    /**
     * Checks visibility and the other mask rules via isMatchingMember, treating the type as
     * non-static, then requires an exact namespace match when ns is non-null. The ignoreCase
     * argument is forwarded in the prefixLookup position, so name is prefix-compared only when it
     * is true; findNestedTypes passes its wildcard flag there and getType passes false.
     */
    private static boolean isMatchingType(ClrType type, int flags, String name, boolean ignoreCase, String ns) {
        if (!isMatchingMember(type, flags, type.isPublic() || type.isNestedPublic(), type.isVirtualType(), false, name, ignoreCase))
            return false;
        if (ns != null && !type.getNamespace().equals(ns))
            return false;
	return true;
    }

    /**
     * Bit 0x10 admits public members and 0x20 non-public ones; a member is rejected when the bit
     * for its visibility is missing.
     */
    private static boolean isMatchingMember(MemberDescriptor member, int flags, boolean isPublic, boolean isVirtual, boolean isStatic, String prefix, boolean prefixLookup) {
        if (isPublic) {
            if ((flags & 0x10) == 0)
                return false;
        } else {
            if ((flags & 0x20) == 0)
                return false;
        }
        // A member counts as inherited when its declaring type differs from its base type; for a
        // RuntimeType both getters return the same declaring type, so such types are never
        // inherited here. With bit 2 set, inherited members are rejected.
        boolean isInherited = member.getDeclaringType() != member.getBaseType();
        if ((flags & 2) != 0 && isInherited)
            return false;

        if (member.getKind() == 32 || member.getKind() == 128) {
            // types are not filtered by the static and instance flags
        } else if (isStatic) {
            // Static members need bit 8, and inherited statics also need 0x40; instance members
            // need bit 4.
            if (((flags & 0x40) == 0) && isInherited)
                return false;
            if ((flags & 8) == 0)
                return false;
        } else {
            if ((flags & 4) == 0)
                return false;
        }
        if (prefixLookup) {
            // Case folding follows bit 1, but nameMatches lowers only the member name, so the
            // prefix must already be lowered by parseMemberName.
            if (!nameMatches(member, prefix, (flags & 1) != 0))
                return false;
        }

        // An inherited virtual instance member, looked up with bit 2 clear and the non-public and
        // instance bits set, survives only if it is a MethodBase that is a bridge or abstract; any
        // other member in that situation is rejected.
        if ((flags & 2) == 0 && isInherited && isVirtual && (flags & 0x20) != 0 && !isStatic && (flags & 4) != 0) {
            MethodBase methBase = TypeUtil.cast(member, MethodBase.class);
            if (methBase == null || (!methBase.isBridge() && !methBase.isAbstract()))
                return false;
        }
        return true;
    }

    private static boolean isMatchingSignature(MemberBase member, int flags, int callConv, ClrType[] types) {
        if ((callConv & 3) == 0)
        {
            if ((callConv & 2) != 0 &&
                (member.getArity() & 2) == 0)
                return false;
            if ((callConv & 1) != 0 &&
                (member.getArity() & 1) == 0)
                return false;
        }

        if (types != null) {
            // Parameter counts are compared only when argument types are given; null types accept
            // any signature.
            ParameterInfo[] infoParams = member.getCachedParameters();

            if (types.length != infoParams.length) {
                // the number of supplied types differs from the number of parameters
                if ((flags & 0x3300) == 0)
                    return false;

                // A count mismatch is rejected outright unless at least one of the 0x3300 bits is
                // set.
                boolean failed = false;
                // More arguments than parameters need bit 2 in the member's arity. Fewer arguments
                // need mask bit 0x40000 and an optional parameter at the first missing position;
                // for parameters (int, optional String) and one argument type, infoParams[1] is
                // checked.
                if (types.length > infoParams.length) {
                    if ((member.getArity() & 2) == 0)
                        failed = true;
                } else {
                    if ((flags & 0x40000) == 0)
                        failed = true;
                    else {
                        if (!infoParams[types.length].isOptional())
                            failed = true;
                    }
                }
                // A failed count check rejects the member unless its last parameter is an array.
                if (failed) {
                    // For parameters (String, Object[]), three argument types and no arity bit 2,
                    // the count check fails; but 3 is at least 2 - 1 and the last parameter is an
                    // array, so the member is accepted. A member with no parameters is rejected
                    // here.
                    if (infoParams.length != 0) {
                        if (types.length < infoParams.length - 1 ||    // # of args don't match up to the last param
                            !infoParams[infoParams.length - 1].getParameterType().isArray())  // last param isn't an array
                            return false;
                        return true;
                    }
                    return false;
                }
            } else {
                // With bit 0x10000 set and 0x100 clear, each non-null argument type must be
                // identical to its parameter type; null entries act as wildcards.
                if ((flags & 0x10000) != 0 && (flags & 0x100) == 0) {
                    // the binding flags say that the types must be an exact match
                    for (int i = 0; i < infoParams.length; i++)
                        if (types[i] != null && infoParams[i].getParameterType() != types[i])
                            return false;
                }
            }
        }
        return true;
    }

    private static boolean nameMatches(MemberDescriptor member, String name, boolean ignoreCase) {

        if (ignoreCase) {
            // The member name is lowered with the invariant culture, while the prefix is compared
            // as given.
            if (!StringUtil.startsWith(StringUtil.toLower(member.getName88(), CultureInfo2.getInvariantCulture()), name, (short) 4))
                return false;
		}
        else {
		if (!StringUtil.startsWith(member.getName88(), name, (short) 4))
                    return false;
        }
        return true;
    }

    /**
     * Created from resolvedClass on first use by getMemberCache and shared by every find helper
     * and by getField, getType and getNestedTypes.
     */
    @CachedField
    private MemberLookup memberCache;

	private MemberLookup getMemberCache () {
		if (memberCache == null)
			memberCache = new MemberLookup (resolvedClass);
		return memberCache;
	}

	/**
	 * Returns ConstructorBase entries from the cache's constructor list. A candidate is kept when
	 * its constructor attribute bits are a subset of the flipped mask, its signature fits, and,
	 * for wildcard names, its name starts with the prefix.
	 */
	private ConstructorBase[] findMethods (String name, int flags, int callConvention, ClrType[] types, boolean prefixLookup) {
		boolean isPublic;
		boolean isStatic;
		String lookupName[] = {name};
		boolean hasWildcard[] = new boolean[1];
		boolean ignoreCase[] = new boolean[1];
		int lookupMode[] = new int[1];
		parseMemberName (flags, lookupName, prefixLookup, hasWildcard, ignoreCase, lookupMode);
		name = lookupName[0];
		// res holds the cache's candidates for the mode and name; matches collects the survivors
		// in cache order.
		ItemList matches = new ItemList (), res;

		res = getMemberCache().findConstructors (lookupMode[0], name);
		flags ^= 2;
		for (int i = 0; i < res.size (); ++i) {
			ConstructorMember mem = (ConstructorMember) res.get_Item (i);
			if (((flags & mem.getConstructorAttributes ()) != mem.getConstructorAttributes ()))
				continue;
			if (!isMatchingSignature (mem, flags, callConvention, types))
				continue;
			if (hasWildcard[0] && !nameMatches (mem, name, ignoreCase[0]))
				continue;
			matches.addItem (mem);
		}

		return (ConstructorBase[])matches.toArray (new ConstructorBase[0]);
	}

	/**
	 * Works like findMethods, but over the cache's method list, returning MethodBase entries
	 * filtered by method attribute bits, signature and wildcard prefix.
	 */
	private MethodBase[] findConstructors (String name, int flags, int callConvention, ClrType[] types, boolean prefixLookup) {
		boolean isPublic;
		boolean isStatic;
		String lookupName[] = {name};
		boolean hasWildcard[] = new boolean[1];
		boolean ignoreCase[] = new boolean[1];
		int lookupMode[] = new int[1];
		parseMemberName (flags, lookupName, prefixLookup, hasWildcard, ignoreCase, lookupMode);
		name = lookupName[0];
		ItemList matches = new ItemList (), res;

		res = getMemberCache().findMethods (lookupMode[0], name);
		flags ^= 2;
		for (int i = 0; i < res.size (); ++i) {
			MemberSource mem = (MemberSource)res.get_Item (i);
			if (((flags & mem.getMethodAttributes ()) != mem.getMethodAttributes ()))
				continue;
			if (!isMatchingSignature (mem, flags, callConvention, types))
				continue;
			if (hasWildcard[0] && !nameMatches (mem, name, ignoreCase[0]))
				continue;
			matches.addItem (mem);
		}

		return (MethodBase[])matches.toArray (new MethodBase[0]);
	}

	/**
	 * Returns PropertyBase entries from the cache's property list. A candidate needs its token
	 * bits within the flipped mask, a matching prefix for wildcard names, and, when types is
	 * given, exactly as many parameters as types; getMember passes null types, so that check is
	 * skipped there.
	 */
	private PropertyBase[] findFields (String name, int flags, ClrType[] types, boolean prefixLookup) {
		boolean isPublic;
		boolean isStatic;
		String lookupName[] = {name};
		boolean hasWildcard[] = new boolean[1];
		boolean ignoreCase[] = new boolean[1];
		int lookupMode[] = new int[1];
		parseMemberName (flags, lookupName, prefixLookup, hasWildcard, ignoreCase, lookupMode);
		name = lookupName[0];
		ItemList matches = new ItemList (), res;

		res = getMemberCache().findProperties (lookupMode[0], name);
		flags ^= 2;
		for (int i = 0; i < res.size (); ++i) {
			CombinedProperty cmember = (CombinedProperty)res.get_Item (i);
			if (((flags & cmember.getToken ()) != cmember.getToken ()))
				continue;
			if (hasWildcard[0] && !nameMatches (cmember, name, ignoreCase[0]))
				continue;
			if (types != null && cmember.getParameters ().length != types.length)
				continue;
			matches.addItem (cmember);
		}

		return (PropertyBase[])matches.toArray (new PropertyBase[0]);
	}

	/**
	 * Returns FieldAccessor entries from the cache's field list, filtered like getField by flag
	 * bits and wildcard prefix but without any ambiguity check, so same-named fields from several
	 * declaring types are all returned.
	 */
	private FieldAccessor[] findProperties (String name, int flags, boolean prefixLookup) {
		boolean isPublic;
		boolean isStatic;
		String lookupName[] = {name};
		boolean hasWildcard[] = new boolean[1];
		boolean ignoreCase[] = new boolean[1];
		int lookupMode[] = new int[1];
		parseMemberName (flags, lookupName, prefixLookup, hasWildcard, ignoreCase, lookupMode);
		name = lookupName[0];
		ItemList matches = new ItemList (), res;

		res = getMemberCache().findFields (lookupMode[0], name);
		flags ^= 2;
		for (int i = 0; i < res.size (); ++i) {
			FieldMember fmember = (FieldMember) res.get_Item (i);
			if (((flags & fmember.getFlags ()) != fmember.getFlags ()))
				continue;
			if (hasWildcard[0] && !nameMatches (fmember, name, ignoreCase[0]))
				continue;
			matches.addItem (fmember);
		}

		return (FieldAccessor[])matches.toArray (new FieldAccessor[0]);
	}

	/**
	 * Returns events from the cache's event list; each candidate's getPosition bits must fit
	 * within the flipped mask, and wildcard names must prefix-match.
	 */
	private DefaultMemberDescriptor[] findEvents (String name, int flags, boolean prefixLookup) {
		boolean isPublic;
		boolean isStatic;
		String lookupName[] = {name};
		boolean hasWildcard[] = new boolean[1];
		boolean ignoreCase[] = new boolean[1];
		int lookupMode[] = new int[1];
		parseMemberName (flags, lookupName, prefixLookup, hasWildcard, ignoreCase, lookupMode);
		name = lookupName[0];
		ItemList matches = new ItemList (), res;

		res = getMemberCache().findEvents (lookupMode[0], name);
		flags ^= 2;
		for (int i = 0; i < res.size (); ++i) {
			EventMember emember = (EventMember) res.get_Item (i);
			if (((flags & emember.getPosition ()) != emember.getPosition ()))
				continue;
			if (hasWildcard[0] && !nameMatches (emember, name, ignoreCase[0]))
				continue;
			matches.addItem (emember);
		}

		return (DefaultMemberDescriptor[])matches.toArray (new DefaultMemberDescriptor[0]);
	}

	/**
	 * Clears bit 8, splits name at its last dot into namespace and type name, parses only the type
	 * name, and keeps cache entries that pass isMatchingType against that namespace. Unlike the
	 * other helpers, it does not flip bit 2. For "pkg.Inner*" the namespace is "pkg" and the type
	 * prefix is "Inner".
	 */
	private ClrType[] findNestedTypes (String name, int flags, boolean prefixLookup) {
		String nsGot, typeGot = "", nsExp = "", typeExp = "";
		boolean hasWildcard[] = new boolean[1];
		boolean ignoreCase[] = new boolean[1];
		int lookupMode[] = new int[1];
		flags &= ~8;
		String typeName[] = new String[1];
		String nsName[] = new String[1];
		typeName[0] = typeGot;
		nsName[0] = nsExp;
		splitQualifiedName (name, typeName, nsName);
		nsExp = nsName[0];
		typeExp = typeName[0];
		parseMemberName (flags, typeName, prefixLookup, hasWildcard, ignoreCase, lookupMode);
		name = typeName[0];
		ItemList matches = new ItemList (), res;

		res = getMemberCache().findNestedTypes (lookupMode[0], name);

		// Entries are cast to RuntimeType, so any other kind of entry in the nested-type list
		// would throw ClassCastException.
		for (int i = 0; i < res.size (); ++i) {
			RuntimeType mem = (RuntimeType) res.get_Item (i);
			if (!isMatchingType (mem, flags, name, hasWildcard[0], nsExp))
				continue;
			matches.addItem (mem);
		}

		return (ClrType[])matches.toArray (new ClrType[0]);
	}

    @Override
    public ClrType getType(String name, boolean ignoreCase) {
        int[] lookupMode = new int[1];
        String nspace, projName = "", sTypeName = "";
        if (name == null) throw new ArgumentNullException3();
        // The mask admits both public and non-public types; a true ignoreCase adds bit 1 for
        // case-insensitive matching.
        int mask = 0x10 | 0x20;
        mask &= ~8;
        if (ignoreCase) mask |= 1;

        String[] typeName = new String[1];
        String[] nsName = new String[1];
        typeName[0] = projName;
        nsName[0] = sTypeName;

        // The name is split at its last dot, so "a.b.Outer" gives namespace "a.b" and type name
        // "Outer"; a name without a dot leaves the namespace null, and any namespace is then
        // accepted.
        splitQualifiedName(name, typeName, nsName);
        projName = typeName[0];
        nspace = nsName[0];
        boolean[] lookupName = new boolean[1];
        lookupName[0] = ignoreCase;
        // The four-argument parse does no wildcard handling, so an asterisk stays part of the
        // name; ignoreCase is then read back from the parse result.
        parseMemberName(mask, typeName, lookupName, lookupMode);
        projName = typeName[0];
        ignoreCase = lookupName[0];

        // Each candidate from findInheritedTypes must pass isMatchingType with the exact
        // namespace, and a second passing candidate throws, so at most one type is returned and
        // null means none matched.
        ItemList list = getMemberCache().findInheritedTypes(lookupMode[0], projName);

        RuntimeType rtAmbiguous = null;
        int maskF = mask;
        for (int i = 0; i < list.size(); i++) {
            RuntimeType rt = (RuntimeType) list.get_Item(i);
            if (!isMatchingType(rt, maskF, projName, false, nspace)) continue;
            if (rtAmbiguous != null) throw new AmbiguousMatchException2("Ambiguous match found.");
            rtAmbiguous = rt;
        }
        return rtAmbiguous;
    }

    @Override
    public ClrType[] getNestedTypes() {
        // Mode 0 with a null name asks the cache for every entry, and no visibility filtering is
        // applied to the result.
        ItemList nested = getMemberCache().findInheritedTypes(0, null);

        ClrType[] types = new ClrType[nested.size()];
        for (int i = 0; i < nested.size(); ++i) {
            types[i] = (ClrType) nested.get_Item(i);
        }

        return types;
    }

    public RuntimeType(Class runtimeClass) {
        this.runtimeClass = runtimeClass;
        boolean isPrimitive = runtimeClass.isPrimitive();
        // Primitives are swapped for their wrapper so that member and modifier queries have a real
        // class to reflect on; for int, resolvedClass is Integer while runtimeClass stays int.
        resolvedClass = isPrimitive ? ReflectionMatcher.toWrapper(runtimeClass) : runtimeClass;
        rawType = isPrimitive ? TypeUtil.typeOf(resolvedClass) : this;
        // computeModifierFlags reads resolvedClass, so it must run after that field is assigned.
        modifierFlags = computeModifierFlags();
        // The declaring type comes from the original class and is null for top-level classes and
        // primitives.
        declaringType = runtimeClass.getDeclaringClass() != null ? TypeUtil.typeOf(runtimeClass.getDeclaringClass()) : null;
    }

    /**
     * Builds type attributes: 0x20 for an interface, 0x80 for an abstract non-interface, 0x100 for
     * final, plus a visibility value ORed in as a whole number from 1 to 5. A public final
     * top-level class gives 0x100|1 = 0x101; a private abstract nested class gives 0x80|3 = 0x83.
     */
    private int computeModifierFlags() {
        int flags = 0;
        int bits  = resolvedClass.getModifiers();

        if (resolvedClass.isInterface()) flags |= 0x20;
        if ((Modifier.isAbstract(bits))  && !resolvedClass.isInterface()) flags |= 0x80;
        if ((Modifier.isFinal(bits)))    flags |= 0x100;

        // A top-level class that is not public adds no visibility value, leaving those bits at 0.
        if (resolvedClass.getDeclaringClass() == null) {
            // non-nested type
            if (Modifier.isPublic(bits))
                flags |= 1;
        } else {
            // nested class
            if (Modifier.isPublic(bits))
                flags |= 2;
            else if (Modifier.isPrivate(bits))
                flags |= 3;
            else if (Modifier.isProtected(bits))
                flags |= 4;
            else
                // default visibility is package
                flags |= 5;
        }
        return flags;
    }

    @Override
    public Class getJavaClass() {
        return runtimeClass;
    }

    @Override
    public RuntimeFlavor getFlavor() {
        return RuntimeFlavor.getInstance();
    }

    @Override
    public String getFullName() {
        // Names come from the unresolved class, so a primitive reports "int" while member lookups
        // use the wrapper.
        return getJavaClass().getName();
    }

    @Override
    public String getNamespace() {
        Package pkg = getJavaClass().getPackage();
        // Class.getPackage returns null for primitives and arrays, and these report an empty
        // namespace.
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getName88() {
        return getJavaClass().getSimpleName();
    }

    @Override
    public ClrType getBaseType() {
        // Returns the declaring type, not the superclass, which comes from getSuperType;
        // isMatchingMember compares this value with getDeclaringType to decide inheritance.
        return getDeclaringType();
    }

    /**
     * Splits at the last dot: "x.y.Z" gives namespace "x.y" and type "Z", with tlen = 5 - 3 - 1 =
     * 1 characters after the dot. A trailing dot gives an empty type name, no dot leaves the
     * namespace null, and a null name leaves both null.
     */
    private static void splitQualifiedName(String name, String[] typeName, String[] nsName) {
	typeName[0] = null;
	nsName[0] = null;
	if (name == null)
		return;
	int index = StringUtil.lastIndexOf(name, ".", (short) 4);
	if (index != -1) {
		nsName[0] = StringUtil.substring(name, 0, index);
		int tlen = name.length() - nsName[0].length() - 1;
		if (tlen != 0)
			typeName[0] = StringUtil.substring(name, index + 1, tlen);
		else
			typeName[0] = "";
	} else
		typeName[0] = name;
    }

    @Override
    public ClrType getDeclaringType() {
        return declaringType;
    }

    @Override
    public ClrType getRawType() {
        // For a primitive this is the wrapper's ClrType; the attribute lookups cast it to
        // RuntimeType.
        return rawType;
    }
}
