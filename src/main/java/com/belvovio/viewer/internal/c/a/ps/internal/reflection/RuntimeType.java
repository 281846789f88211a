/*
 * Adapts a java.lang.Class to the ClrType reflection model. The constructor records the class,
 * swaps a primitive for its boxed class, and precomputes type flags, the enclosing type and the
 * element type. Most member queries share one path: a name and integer binding flags go through
 * parseMemberName, a lazily built MemberMatcher returns candidate lists, and a candidate is kept
 * when its own binding flags are a subset of the caller's mask (after bit 2 is toggled) and, where
 * applied, when matchesParameters and matchesName accept it. Nested-type queries filter through
 * matchesFieldFilter instead. Single-result lookups raise AmbiguousMatchException on a conflicting
 * second match, and findMembersCore merges the plural queries by a member-kind mask.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.reflection;

import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.lib.core.ps.internal.array.NonSerialized;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.lib.core.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util2.ReflectionMatcher;
import com.belvovio.viewer.internal.lib.core.ps.support.PublicApi;
import com.belvovio.viewer.internal.lib.core.ps.support.collections.generic.EntryIterable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

/**
 * Member, modifier, annotation and supertype queries read targetClass, while getUnderlyingClass,
 * getClassName and getSimpleName3 read reflectedClass, so a primitive is reported as itself but
 * looked up through its boxed class.
 */
@PublicApi
class RuntimeType extends ClrType {
    /**
     * The class passed to the constructor, kept as given even when it is primitive.
     */
    private final java.lang.Class reflectedClass;
    /**
     * reflectedClass, or its boxed class when reflectedClass is primitive; the member cache,
     * modifiers and annotations all come from this class.
     */
    private final java.lang.Class targetClass;
    /**
     * For a primitive, the ClrType that TypeHelper.typeOf gives for the boxed class; otherwise
     * this instance. getCustomAttributes and isDefined require the element type of their argument
     * to be a RuntimeType.
     */
    private final ClrType referenceType;
    /**
     * ClrType of the class enclosing reflectedClass, or null for a top-level class;
     * getUnderlyingType and getCanonicalType both return it.
     */
    private final ClrType declaringType;
    /**
     * Bit set built once by getTypeFlags and handed out unchanged by computeAttributes.
     */
    private final int typeFlags;
    /**
     * Lazily created member cache.
     */
    @NonSerialized
    private MemberMatcher memberCache;

    /**
     * Wraps the superclass of targetClass; Java gives none for Object or for interfaces, so the
     * result is null then, and a primitive reports its boxed class's superclass.
     */
    @Override
    public ClrType getBaseType() {
        if (targetClass.getSuperclass() != null) {
            return TypeHelper.typeOf(targetClass.getSuperclass());
        }
        return null;
    }

    /**
     * True for Java arrays and for any class assignable to Array2, that is Array2 itself and its
     * subclasses.
     */
    @Override
    protected boolean computeIsCompound() {
        return targetClass.isArray() || Array2.class.isAssignableFrom(targetClass);
    }

    /**
     * True only when the class declares type parameters: a class declared as Box<T> gives true,
     * String gives false.
     */
    @Override
    public boolean isContextful() {
        return targetClass.getTypeParameters().length > 0;
    }

    @Override
    public ClrType[] getGenericArguments() {
        return super.getGenericArguments();
    }

    /**
     * For an array, the type of the component one level down, so String[][] yields the type for
     * String[]; any non-array class yields null, nested or not.
     */
    @Override
    public ClrType getDeclaringType() {
        if (targetClass.isArray()) {
            return TypeHelper.typeOf(targetClass.getComponentType());
        }
        return null;
    }

    /**
     * Counts array dimensions by stepping through component types until a non-array is reached:
     * int[][] passes int[][] and int[] and returns 2. Non-array types raise ArgumentException.
     */
    @Override
    public int getGenericParameterPosition() {
        if (this.targetClass.isArray()) {
            int dims = 0;
            for (java.lang.Class targetClass = this.targetClass; targetClass.isArray(); targetClass = targetClass
                    .getComponentType()) {
                dims++;
            }
            return dims;
        } else {
            throw new ArgumentException();
        }
    }

    @Override
    protected int computeAttributes() {
        return typeFlags;
    }

    /**
     * Passes the Object type as the attribute type to Comparison whenever no explicit type is
     * given.
     */
    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return Comparison.getCustomAttributes(this, TypeHelper.typeOf(Object.class), inherit);
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // The argument is reduced to its element type first, so a primitive attribute type is
        // looked up through its boxed counterpart; an element type that is not a RuntimeType
        // raises ArgumentException.
        RuntimeType localAttrib = TypeHelper.tryCast(attributeType.getElementType(), RuntimeType.class);
        if (localAttrib == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return Comparison.getCustomAttributes(this, localAttrib, inherit);
    }

    /**
     * Annotations come from targetClass, which for a primitive is its boxed class.
     */
    @Override
    public Annotation[] getAnnotations() {
        return targetClass.getAnnotations();
    }

    @Override
    protected boolean computeSpecialFlag() {
        return ReflectionMatcher.toPrimitiveClass(targetClass) != null;
    }

    @Override
    public boolean isDefined(ClrType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // Same element-type step as getCustomAttributes, with a different message on failure; the
        // search itself is left to Comparison.isDefined.
        ClrType eleType = attributeType.getElementType();
        RuntimeType eleRtType = TypeHelper.tryCast(eleType, RuntimeType.class);
        if (eleRtType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return Comparison.isDefined(this, eleRtType, inherit);
    }

    /**
     * Any one of the three base-class checks being true makes the result true.
     */
    @Override
    protected boolean computeIsDelegate() {
        return super.isCompositeType() || super.isByRef() || super.isRegularType();
    }

    /**
     * Gathers six member arrays with no name filter, calling convention 3 and no argument types,
     * so matchesParameters accepts every candidate; the arrays are then copied back to back in
     * this fixed order.
     */
    @Override
    public LightingSpec[] getAllMembersByFlags(int flags) {
        Color2[] ctors = getConstructorsInternal(null, flags, 3, null, false);
        CacheAwareAllocator[] flds = getFieldsInternal(null, flags, 3, null, false);
        CoordinateIndexer[] pros = getPropertiesInternal(null, flags, null, false);
        ByteRecord[] meds = getMethodsInternal(null, flags, false);
        BitWriter[] evts = getEventsInternal(null, flags, false);
        ClrType[] ntypes = getNestedTypesInternal(null, flags, false);

        // The length is the sum of all six counts; e.g. 2 ctors, 3 flds and nothing else give 5
        // slots, ctors at 0-1 and flds at 2-4.
        LightingSpec[] al = new LightingSpec[ctors.length + flds.length + pros.length + meds.length
                + evts.length + ntypes.length];
        int idx = 0;
        System.arraycopy(ctors, 0, al, idx, ctors.length);
        idx += ctors.length;
        System.arraycopy(flds, 0, al, idx, flds.length);
        idx += flds.length;
        System.arraycopy(pros, 0, al, idx, pros.length);
        idx += pros.length;
        System.arraycopy(meds, 0, al, idx, meds.length);
        idx += meds.length;
        System.arraycopy(evts, 0, al, idx, evts.length);
        idx += evts.length;
        System.arraycopy(ntypes, 0, al, idx, ntypes.length);
        idx += ntypes.length;
        return al;
    }

    /**
     * memberTypes selects which internal queries run: bits 8, 1, 16, 2 and 4 each pick one query,
     * and 32 or 128 picks nested types. Every query runs with prefixSearch set, so a name ending
     * in '*' is treated as a prefix.
     */
    @Override
    public LightingSpec[] findMembersCore(String memberName, int memberTypes, int bindingAttr) {
        if (memberName == null) {
            throw new ArgumentNullException();
        }

        // Unrequested kinds stay as empty arrays, so the merging below can use every length
        // without null checks.
        Color2[] ctors = new Color2[0];
        CacheAwareAllocator[] flds = new CacheAwareAllocator[0];
        CoordinateIndexer[] pros = new CoordinateIndexer[0];
        ByteRecord[] meds = new ByteRecord[0];
        BitWriter[] evts = new BitWriter[0];
        ClrType[] ntypes = new ClrType[0];

        if ((memberTypes & 8) != 0) {
            ctors = getConstructorsInternal(memberName, bindingAttr, 3, null, true);
        }
        if ((memberTypes & 1) != 0) {
            flds = getFieldsInternal(memberName, bindingAttr, 3, null, true);
        }
        if ((memberTypes & 16) != 0) {
            pros = getPropertiesInternal(memberName, bindingAttr, null, true);
        }
        if ((memberTypes & 2) != 0) {
            meds = getMethodsInternal(memberName, bindingAttr, true);
        }
        if ((memberTypes & 4) != 0) {
            evts = getEventsInternal(memberName, bindingAttr, true);
        }
        if ((memberTypes & 160) != 0) {
            ntypes = getNestedTypesInternal(memberName, bindingAttr, true);
        }

        // A mask naming exactly one kind returns that array directly, and 9 joins ctors and flds.
        // Any other mask falls to the default branch, where the unrequested arrays add nothing:
        // memberTypes 3 yields flds followed by meds, and 160 yields only ntypes.
        switch (memberTypes) {
            case 8:
                return ctors;
            case 1:
                return flds;
            case 16:
                return pros;
            case 2:
                return meds;
            case 4:
                return evts;
            case 9: {
                int len = ctors.length + flds.length;
                // System.arraycopy stores each element into this CategoryList array only if it is
                // a CategoryList, otherwise it throws ArrayStoreException.
                CategoryList[] tmp = new CategoryList[len];
                System.arraycopy(ctors, 0, tmp, 0, ctors.length);
                System.arraycopy(flds, 0, tmp, ctors.length, flds.length);
                return tmp;
            }
            case 128:
            case 32:
                return ntypes;
            default: {
                LightingSpec[] al = new LightingSpec[ctors.length + flds.length + pros.length + meds.length
                        + evts.length + ntypes.length];
                int idx = 0;
                // The length guards skip empty copies, yet idx still advances by each length,
                // giving the same layout as getAllMembersByFlags.
                if (ctors.length > 0) {
                    System.arraycopy(ctors, 0, al, idx, ctors.length);
                }
                idx += ctors.length;
                if (flds.length > 0) {
                    System.arraycopy(flds, 0, al, idx, flds.length);
                }
                idx += flds.length;
                if (pros.length > 0) {
                    System.arraycopy(pros, 0, al, idx, pros.length);
                }
                idx += pros.length;
                if (meds.length > 0) {
                    System.arraycopy(meds, 0, al, idx, meds.length);
                }
                idx += meds.length;
                if (evts.length > 0) {
                    System.arraycopy(evts, 0, al, idx, evts.length);
                }
                idx += evts.length;
                if (ntypes.length > 0) {
                    System.arraycopy(ntypes, 0, al, idx, ntypes.length);
                }
                idx += ntypes.length;
                return al;
            }
        }
    }

    /**
     * Builds a binding mask: 16 for public or 32 otherwise; with isInstance, bit 2 plus either 64
     * and 8 when static or 4 when not; without it, 8 when static or 4. Examples: (true, true,
     * false) gives 16|2|4 = 22, (false, true, true) gives 32|2|64|8 = 106, (true, false, false)
     * gives 20.
     */
    static int combineBindingFlags(boolean isPublic, boolean isInstance, boolean isStatic) {
        int flags = isPublic ? 16 : 32;
        if (isInstance) {
            flags |= 2;
            if (isStatic) {
                flags |= 64;
                flags |= 8;
            } else {
                flags |= 4;
            }
        } else if (isStatic) {
            flags |= 8;
        } else {
            flags |= 4;
        }

        return flags;
    }

    /**
     * Returns getFieldsInternal results with calling convention 3 and no name or argument types,
     * i.e. the entries of the cache's getConstructors list whose binding flags fit bindingFlags.
     */
    @Override
    public CacheAwareAllocator[] getConstructorsByFlags(int bindingFlags) {
        return getFieldsInternal(null, bindingFlags, 3, null, false);
    }

    /**
     * Candidates come from getFieldsInternal, filtered by argument count and, under exact binding,
     * by argument types. An empty list gives null; with no argument types and one match whose
     * parameters are null or empty, that match returns at once; otherwise bit 65536 routes to
     * MemberBinder.selectExactMethod and any other mask to the binder, defaulted from
     * ClrType.getDefaultBinder when null.
     */
    @Override
    protected CacheAwareAllocator findConstructorCore(int bindingAttr, ParseException2 binder, int callingConvention,
                                                      ClrType[] types, ConverterFactory[] modifiers) {
        CacheAwareAllocator[] matches = getFieldsInternal(null, bindingAttr, 3, types, false);
        if (binder == null) {
            binder = ClrType.getDefaultBinder();
        }

        // When any candidate matches, types is dereferenced for its length, so this path needs a
        // non-null array.
        if (matches.length == 0) {
            return null;
        } else if (types.length == 0 && matches.length == 1) {
            NodeWriter[] param = matches[0].getParameters();

            if (param == null || param.length == 0) {
                return matches[0];
            }
        }
        if ((bindingAttr & 65536) != 0) {
            // ExactBinding
            return TypeHelper.tryCast(MemberBinder.selectExactMethod(matches, types, modifiers),
                    CacheAwareAllocator.class);
        }

        return TypeHelper.tryCast(binder.selectMethod(bindingAttr, matches, types, modifiers),
                CacheAwareAllocator.class);
    }

    /**
     * Candidates come from getConstructorsInternal, filtered by name, calling convention and
     * types. With types null or empty a lone candidate is returned directly; with types null and
     * several candidates, each must share the first one's signature or AmbiguousMatchException
     * follows, and MemberBinder.findMostDerived picks among them. An empty array with several
     * candidates, or any non-empty types, goes to the binder.
     */
    @Override
    protected Color2 getConstructorImpl(String name, int bindingAttr, ParseException2 binder,
                                        int callingConvention, ClrType[] types, ConverterFactory[] modifiers) {
        Color2[] matches = getConstructorsInternal(name, bindingAttr, callingConvention, types, false);

        if (matches.length == 0) {
            return null;
        }

        if (types == null || types.length == 0) {
            if (matches.length == 1) {
                return matches[0];
            }

            if (types == null) {
                for (int i = 1; i < matches.length; i++) {
                    if (!MemberBinder.haveSameSignature(matches[i], matches[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }
                return TypeHelper.tryCast(
                        MemberBinder.findMostDerived(matches, matches.length), Color2.class);
            }
        }

        if (binder == null) {
            binder = ClrType.getDefaultBinder();
        }

        return TypeHelper.tryCast(binder.selectMethod(bindingAttr, matches, types,
                modifiers), Color2.class);
    }

    /**
     * Returns getConstructorsInternal results with no name, convention 3 and no argument types, so
     * only the binding-flag subset test filters the cache's getMethods list.
     */
    @Override
    public Color2[] getFieldsByFlags(int bindingAttr) {
        return getConstructorsInternal(null, bindingAttr, 3, null, false);
    }

    /**
     * Exact-name lookup in the cache's getFields list; the parser used here has no wildcard
     * support and lower-cases the name when bit 1 is set.
     */
    @Override
    public BitWriter getEvent(String strEventName, int flags) {
        if (strEventName == null) {
            throw new ArgumentNullException();
        }

        String memberName;
        int flAndKind;
        {
            String[] memberName_out = {strEventName};
            boolean[] ci_out = {false};
            int[] flAndKind_out = {0};
            parseMemberName(flags, memberName_out, ci_out,
                    flAndKind_out);
            memberName = memberName_out[0];
            flAndKind = flAndKind_out[0];
        }

        EntryIterable al = getMemberCache().getFields(flAndKind, memberName);

        // Result
        BitWriter match = null;
        // Is there another match?
        boolean multiple = false;

        // Toggling bit 2 clears it when the caller set it and adds it otherwise; an entry then
        // passes only if every bit of its own binding flags is in the toggled mask. Caller 20
        // becomes 22, so entries flagged 20, 22 or 18 pass while one carrying 8 does not.
        flags ^= 2;

        for (int i = 0, count = al.size(); i < count; i++) {
            FieldInfo o = (FieldInfo) al.get_Item(i);
            if ((flags & o.getBindingFlags()) == o.getBindingFlags()) {
                // A second match declared on the same underlying type is ambiguous; two matches
                // from different interface types only set multiple and the scan goes on.
                if (match != null) {
                    if (o.getUnderlyingType() == match.getUnderlyingType()) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    } else if (match.getUnderlyingType().isInterface() && o.getUnderlyingType().isInterface()) {
                        multiple = true;
                    }
                }
                // The later candidate replaces the current match when it is the first, when its
                // declaring type is a subclass of the current one's, or when the current one's is
                // an interface; with matches from base B then derived D, the result is D.
                if ((match == null) || o.getUnderlyingType().isSubclassOf(match.getUnderlyingType()) ||
                        match.getUnderlyingType().isInterface()) {
                    match = o;
                }
            }
        }
        // Fails only if interface-declared candidates collided and the final match still comes
        // from an interface; a class-declared match found later replaces it and avoids the
        // exception.
        if (multiple && match.getUnderlyingType().isInterface()) {
            throw new AmbiguousMatchException("Ambiguous match found.");
        }
        return match;
    }

    /**
     * Returns getEventsInternal results for all names, filtered only by binding flags.
     */
    @Override
    public BitWriter[] getEventsByFlags(int bindingAttr) {
        return getEventsInternal(null, bindingAttr, false);
    }

    /**
     * Candidates come from getPropertiesInternal, where types keeps only entries with that many
     * index parameters. With types null or empty, one candidate is returned unless returnType is
     * given and is not the same object as its property type, giving null; several candidates
     * without returnType are ambiguous, while several with returnType reach the binders. Bit 65536
     * uses MemberBinder.selectExactProperty, otherwise the binder, defaulted when null, selects.
     */
    @Override
    protected CoordinateIndexer findMethodCore(String name, int bindingAttr, ParseException2 binder,
                                               ClrType returnType, ClrType[] types, ConverterFactory[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException();
        }
        CoordinateIndexer[] matches = getPropertiesInternal(name, bindingAttr, types, false);
        if (binder == null) {
            binder = ClrType.getDefaultBinder();
        }
        if (matches.length == 0) {
            return null;
        } else if (types == null || types.length == 0) {
            if (matches.length == 1) {
                if (returnType != null && returnType != matches[0].getPropertyType()) {
                    return null;
                }
                return matches[0];
            } else if (returnType == null) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            }
        }
        if ((bindingAttr & 65536) != 0) {
            // ExactBinding
            return MemberBinder.selectExactProperty(matches, returnType, types,
                    modifiers);
        }
        return binder.selectProperty(bindingAttr, matches, returnType, types,
                modifiers);
    }

    /**
     * Returns getPropertiesInternal results for all names and any index-parameter count.
     */
    @Override
    public CoordinateIndexer[] getMethodsByFlags(int flags) {
        return getPropertiesInternal(null, flags, null, false);
    }

    /**
     * Parses a bindingAttr-supplied member name
     */
    private static void parseMemberName(int flags, String[] name,
                                        boolean wildcard, boolean[] wildcard_out, boolean[] ci, int[] out) {
        // Outputs travel through one-element arrays: name[0] is rewritten in place,
        // wildcard_out[0] and ci[0] are reset first, and out[0] receives a lookup kind of 0, 1 or
        // 2 that callers pass to the member cache.
        wildcard_out[0] = false;
        ci[0] = false;
        if (name[0] != null) {
            // Case insensitivity
            if ((flags & 1) != 0) {
                // Bit 1 of flags requests case-insensitive lookup: the name is lower-cased with
                // the default culture and kind 2 reported; without it the name stays as given and
                // kind 1 is reported.
                name[0] = StringFormatter.toLower(name[0], CultureInfo2.getDefault());
                ci[0] = true;
                out[0] = 2;
            } else {
                out[0] = 1;
            }
            // wildcards
            if (wildcard && StringFormatter.endsWith(name[0], "*", (short) 4)) {
                // Only when wildcards are allowed, a trailing '*' is cut off and the kind drops to
                // 0, overriding 1 or 2; lower-casing has already happened. Example: 'Foo*' with
                // bit 1 and wildcards allowed leaves 'foo', ci true, wildcard true and kind 0.
                name[0] = StringFormatter
                        .substring(name[0], 0, name[0].length() - 1);
                wildcard_out[0] = true;
                out[0] = 0;
            }
        } else {
            // A null name yields kind 0 and stays null, which is how the unfiltered queries pass
            // through.
            out[0] = 0;
        }
    }

    /**
     * Parses a bindingAttr-supplied member name
     */
    private static void parseMemberName(int flags, String[] name, boolean[] caseInsensitive, int[] out) {
        // Passes false and a throwaway wildcard flag, so a trailing '*' stays part of the name.
        parseMemberName(flags, name, false, new boolean[]{false}, caseInsensitive, out);
    }

    /**
     * Determines whether or not the type <tt>field</tt> matches the filter conditions
     * defined by <tt>mask</tt>.
     *
     * @param field        The type we wish to check.
     * @param mask         The set of rules which define a filter.
     * @param name         The name of the type we wish to match.
     * @param prefixSearch <tt>true</tt> if <tt>name</tt> needs to be matched as
     *                     a prefix of the type name; <tt>false</tt> if exact name matching is
     *                     desired.
     * @param givenType    The namespace which the type must match, or <tt>null</tt>.
     * @return <tt>true</tt> if <tt>field</tt> matches all the filter conditions.
     */
    private static boolean matchesFieldFilter(ClrType field, int mask, String name,
                                              boolean prefixSearch, String givenType) {

        // Check all properties before type
        return matchesMember(
                field,
                mask,
                field.isNestedPublic() || field.isPublicVisibility(),
                field.isNestedAssembly(),
                false,
                name,
                prefixSearch)
                && (givenType == null || field.getFullName().equals(
                givenType));
    }

    /**
     * Determines whether or not <tt>member</tt> matches the filter conditions
     * defined by <tt>mask</tt>.
     *
     * @param member        The member we wish to check.
     * @param mask          The set of rules which define a filter.
     * @param isPublic      Value indicating whether <tt>member</tt> is public.
     * @param isNonPublic   Value indicating whether <tt>member</tt> is non-public.
     * @param isStatic      Value indicating whether <tt>member</tt> is static.
     * @param name          The name of the member we wish to match.
     * @param prefixLookup <tt>true</tt> if <tt>name</tt> needs to be matched as
     *                      a prefix of the member name; <tt>false</tt> if exact name matching is
     *                      desired.
     * @return <tt>true</tt> if <tt>member</tt> matches all the filter conditions.
     */
    private static boolean matchesMember(LightingSpec member, int mask, boolean isPublic, boolean isNonPublic,
                                         boolean isStatic, String name, boolean prefixLookup) {
        // A public member needs bit 16 in mask and any other member needs bit 32, so a mask with
        // neither rejects everything.
        if (isPublic) {
            if ((mask & 16) == 0) return false;
        } else if ((mask & 32) == 0) {
            return false;
        }

        // Check for declared vs inherited
        boolean isInherited = member.getUnderlyingType() != member.getCanonicalType();
        // Bit 2 restricts the match to members that are not inherited.
        if ((mask & 2) != 0 && isInherited) {
            return false;
        }

        // Kinds 32 and 128 skip the static/instance test; other members need bit 8 when static,
        // plus bit 64 if also inherited, and bit 4 when not static. matchesFieldFilter passes
        // isStatic false, so its candidates reaching this test need bit 4.
        if (member.getMemberType() != 32 && member.getMemberType() != 128) {
            if (isStatic) {
                if ((mask & 64) == 0 && isInherited) {
                    return false;
                }

                if ((mask & 8) == 0) {
                    return false;
                }
            } else {
                if ((mask & 4) == 0) {
                    return false;
                }
            }
        }

        // Handle the name
        if (prefixLookup) {
            // The name is compared only when prefixLookup is set; exact lookups get no name check
            // here.
            if (!matchesName(member, name, (mask & 1) != 0)) {
                return false;
            }
        }

        // Applies to inherited members when declared-only is not requested: a non-public instance
        // member, with bits 32 and 4 both in mask, passes only if it is a Color2 that is virtual
        // or abstract.
        if ((mask & 2) == 0 && isInherited) {
            // Inherited non-public instance members only match as virtual or abstract methods
            if (isNonPublic && (mask & 32) != 0
                    && !isStatic && (mask & 4) != 0) {
                Color2 method = TypeHelper.tryCast(member, Color2.class);
                if (method == null) {
                    return false;
                }
                if (!method.isVirtual() && !method.isAbstract()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts a candidate when its calling convention and parameter list fit the request; argTypes
     * null skips the parameter part entirely.
     */
    private static boolean matchesParameters(CategoryList method, int bindingFlags, int callConvention, ClrType[] argTypes) {
        // Check calling convention
        if ((callConvention & 3) != 3) {
            // Requesting both convention bits (3) accepts any method; requesting only bit 2 or
            // only bit 1 requires the method's own convention to carry that bit, and a request of
            // 0 checks nothing.
            if ((callConvention & 2) != 0 &&
                    (method.getCallingConvention() & 2) == 0) {
                return false;
            }
            if ((callConvention & 1) != 0 &&
                    (method.getCallingConvention() & 1) == 0) {
                return false;
            }
        }

        if (argTypes != null) {
            NodeWriter[] params = method.getParameters();
            boolean lookForParamArray = false;
            boolean shortParm = false;
            // Any of bits 256, 512, 4096 or 8192 (mask 0x3300) lets the argument count differ from
            // the parameter count; without them a mismatch fails.
            if ((bindingFlags & 0x3300) != 0) {
                lookForParamArray = true;
            }
            if (argTypes.length != params.length) {
                if (lookForParamArray == false) {
                    return false;
                }

                // shortParm is set for more arguments than parameters when the method lacks
                // convention bit 2, or for fewer arguments when bit 262144 is absent or the first
                // uncovered parameter is not optional. Once set, every branch below returns false.
                // Example: parameters (a, b) with b optional, one argument, bits 262144 and 256
                // set: shortParm stays false and the method matches.
                if (argTypes.length > params.length) {
                    if ((method.getCallingConvention() & 2) == 0) {
                        shortParm = true;
                    }
                } else {
                    if ((bindingFlags & 262144) == 0) {
                        shortParm = true;
                    } else {
                        if (!params[argTypes.length].isOptional()) {
                            shortParm = true;
                        }
                    }
                }
                if (shortParm) {
                    if (params.length != 0) {
                        if (argTypes.length < (params.length - 1)) {
                            return false;
                        }

                        if (!params[params.length - 1].getParameterType().isCompositeType()) {
                            return false;
                        }
                    }
                    return false;
                }
            } else if ((bindingFlags & 65536) != 0 &&
                    (bindingFlags & 256) == 0) {
                // With equal counts, exact binding (65536) without bit 256 requires each parameter
                // type to be the same ClrType object as the argument type at that index; a null
                // argument type matches anything.
                int i = 0;
                while (i < params.length) {
                    if (argTypes[i] == null) {
                        // just continue
                    } else if (params[i].getParameterType() != argTypes[i]) {
                        return false;
                    }
                    i++;
                }
            }
        }
        return true;
    }

    /**
     * Prefix test on getSimpleName3; only the member's name is lowered here, so callers pass a
     * search name already lower-cased by parseMemberName. Member 'FooBar' with 'foo' and
     * ignoreCase set compares 'foobar' against 'foo' and passes.
     */
    private static boolean matchesName(LightingSpec member, String caseSensitiveLowerName, boolean ignoreCase) {
        if (ignoreCase) {
            if (!(StringFormatter.startsWith(
                    StringFormatter.toLower(member.getSimpleName3(), CultureInfo2.getDefault()),
                    caseSensitiveLowerName, (short) 4))) {
                return false;
            }
        } else {
            if (!(StringFormatter.startsWith(member.getSimpleName3(),
                    caseSensitiveLowerName, (short) 4))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lazily creates (if necessary) and returns the member cache.
     */
    private MemberMatcher getMemberCache() {
        // Built from targetClass on first use and reused by every later lookup on this instance,
        // so a primitive's members come from its boxed class.
        if (memberCache == null) {
            memberCache = new MemberMatcher(targetClass);
        }
        return memberCache;
    }

    /**
     * Reads the cache's getConstructors list as ArrayBase entries and keeps those whose binding
     * flags fit the toggled mask, that pass matchesParameters, and, for wildcard names, that pass
     * the prefix test.
     */
    private CacheAwareAllocator[] getFieldsInternal(String name, int flags,
                                                    int callingConvention, ClrType[] types,
                                                    boolean prefixSearch) {
        String memberName = "";
        boolean wildcard = false;
        int flAndKind = 0;
        boolean ci = false;
        {
            String[] memberName_out = {memberName};
            boolean[] wildcard_out = {false};
            boolean[] ci_out = {false};
            int[] flAndKind_out = {0};
            // The name array is replaced by one holding the caller's name before parsing, so the
            // initial empty string is never parsed.
            parseMemberName(flags,
                    memberName_out = new String[]{name},
                    prefixSearch,
                    wildcard_out,
                    ci_out, flAndKind_out);
            memberName = memberName_out[0];
            wildcard = wildcard_out[0];
            ci = ci_out[0];
            flAndKind = flAndKind_out[0];
        }

        EntryIterable<CacheAwareAllocator> plist = new EntryIterable<CacheAwareAllocator>();
        EntryIterable frucol = getMemberCache().getConstructors(
                flAndKind,
                memberName);
        // Same bit-2 toggle and subset test as in getEvent.
        flags ^= 2;
        for (int i = 0, count = frucol.size(); i < count; i++) {
            ArrayBase fri = (ArrayBase) frucol.get_Item(i);
            if ((flags & fri.getBindingFlags()) == fri.getBindingFlags()) {
                if (!matchesParameters(fri, flags, callingConvention, types)) {
                    continue;
                }
                // Non-wildcard lookups do no name test here since their kind and name already went
                // to the cache; wildcard lookups sent kind 0 with the stripped prefix and are
                // filtered here.
                if (!wildcard || matchesName(fri, memberName, ci)) {
                    plist.addItem(fri);
                }
            }
        }
        return (CacheAwareAllocator[]) plist.toArray(new CacheAwareAllocator[0]);
    }

    /**
     * Same steps as getFieldsInternal, but reading the cache's getMethods list as MethodInfo
     * entries.
     */
    private Color2[] getConstructorsInternal(String name, int flags,
                                             int callingConvention, ClrType[] types, boolean prefixSearch) {
        String memberName = "";
        boolean wildcard = false;
        int flAndKind = 0;
        boolean ci = false;
        {
            String[] memberName_out = {memberName};
            boolean[] wildcard_out = {false};
            boolean[] ci_out = {false};
            int[] flAndKind_out = {0};
            parseMemberName(flags, memberName_out = new String[]{name}, prefixSearch, wildcard_out,
                    ci_out, flAndKind_out);
            memberName = memberName_out[0];
            wildcard = wildcard_out[0];
            ci = ci_out[0];
            flAndKind = flAndKind_out[0];
        }

        EntryIterable<Color2> plist = new EntryIterable<Color2>();
        EntryIterable mrucol = getMemberCache().getMethods(
                flAndKind,
                memberName);
        flags ^= 2;
        for (int i = 0, count = mrucol.size(); i < count; i++) {
            MethodInfo fri = (MethodInfo) mrucol.get_Item(i);
            if ((flags & fri.getBindingFlags()) == fri.getBindingFlags()) {
                if (!matchesParameters(fri, flags, callingConvention, types)) {
                    continue;
                }
                if (!wildcard || matchesName(fri, memberName, ci)) {
                    plist.addItem(fri);
                }
            }
        }
        return (Color2[]) plist.toArray(new Color2[0]);
    }

    /**
     * Reads the cache's getFields list as FieldInfo entries and applies the flag subset and
     * wildcard prefix tests, with no parameter check.
     */
    private BitWriter[] getEventsInternal(String name, int flags, boolean prefixSearch) {
        String memberName = "";
        boolean wildcard = false;
        int flAndKind = 0;
        boolean ci = false;
        {
            String[] memberName_out = {memberName};
            boolean[] wildcard_out = {false};
            boolean[] ci_out = {false};
            int[] flAndKind_out = {0};
            parseMemberName(flags, memberName_out = new String[]{name}, prefixSearch, wildcard_out,
                    ci_out, flAndKind_out);
            memberName = memberName_out[0];
            wildcard = wildcard_out[0];
            ci = ci_out[0];
            flAndKind = flAndKind_out[0];
        }

        EntryIterable<BitWriter> plist = new EntryIterable<BitWriter>();
        EntryIterable frucol = getMemberCache().getFields(
                flAndKind,
                memberName);

        flags ^= 2;

        for (int i = 0, count = frucol.size(); i < count; i++) {
            FieldInfo fri = (FieldInfo) frucol.get_Item(i);
            if ((flags & fri.getBindingFlags()) == fri.getBindingFlags()) {
                if (!wildcard || matchesName(fri, memberName, ci)) {
                    plist.addItem(fri);
                }
            }
        }
        return (BitWriter[]) plist.toArray(new BitWriter[0]);
    }

    /**
     * Reads the cache's getProperties list as PropertyInfo entries; after the flag and wildcard
     * tests, a non-null types keeps only entries with exactly types.length index parameters, so an
     * empty array selects those with none.
     */
    private CoordinateIndexer[] getPropertiesInternal(String name, int flags,
                                                      ClrType[] types, boolean prefixSearch) {
        String memberName = "";
        boolean wildcard = false;
        int flAndKind = 0;
        boolean ci = false;
        {
            String[] memberName_out = {memberName};
            boolean[] wildcard_out = {false};
            boolean[] ci_out = {false};
            int[] flAndKind_out = {0};
            parseMemberName(flags, memberName_out = new String[]{name}, prefixSearch, wildcard_out,
                    ci_out, flAndKind_out);
            memberName = memberName_out[0];
            wildcard = wildcard_out[0];
            ci = ci_out[0];
            flAndKind = flAndKind_out[0];
        }

        EntryIterable<CoordinateIndexer> plist = new EntryIterable<CoordinateIndexer>();
        EntryIterable irucol = getMemberCache().getProperties(
                flAndKind,
                memberName);

        flags ^= 2;

        for (int i = 0, count = irucol.size(); i < count; i++) {
            PropertyInfo ii = (PropertyInfo) irucol.get_Item(i);
            if ((flags & ii.getBindingFlags()) == ii.getBindingFlags()) {
                if (wildcard && !matchesName(ii, memberName, ci)) {
                    continue;
                }
                if (types == null || (ii.getIndexParameters().length == types.length)) {
                    plist.addItem(ii);
                }
            }
        }
        return (CoordinateIndexer[]) plist.toArray(new CoordinateIndexer[0]);
    }

    /**
     * Exact-name lookup in the cache's getEvents list with the non-wildcard parser; after the
     * bit-2 toggle, a second entry passing the subset test raises AmbiguousMatchException, and no
     * match gives null.
     */
    @Override
    public ByteRecord getPropertyWithFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException();
        }

        String memberName;
        int flAndKind;
        {
            String[] memberName_out = {name};
            boolean[] ci_out = {false};
            int[] flAndKind_out = {0};
            parseMemberName(bindingAttr, memberName_out, ci_out,
                    flAndKind_out);
            memberName = memberName_out[0];
            flAndKind = flAndKind_out[0];
        }

        EntryIterable mrucol = getMemberCache().getEvents(
                flAndKind,
                memberName);

        ChartSeriesData match = null;

        bindingAttr ^= 2;
        for (int j = 0, count = mrucol.size(); j < count; j++) {
            ChartSeriesData mri = (ChartSeriesData) mrucol.get_Item(j);
            // Check the method attributes
            if ((bindingAttr & mri.getBindingFlags()) == mri.getBindingFlags()) {
                if (match != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
                match = mri;
            }
        }
        return match;
    }

    /**
     * Returns getMethodsInternal results for all names.
     */
    @Override
    public ByteRecord[] getPropertiesByFlags(int flags) {
        return getMethodsInternal(null, flags, false);
    }

    /**
     * Reads the cache's getEvents list as ChartSeriesData entries, keeping those that pass the
     * flag subset test and, for wildcard names, the prefix test.
     */
    private ByteRecord[] getMethodsInternal(String name, int flags, boolean prefixSearch) {
        String memberName = "";
        boolean wildcard = false;
        int flAndKind = 0;
        boolean ci = false;
        {
            String[] memberName_out = {memberName};
            boolean[] wildcard_out = {false};
            boolean[] ci_out = {false};
            int[] flAndKind_out = {0};
            parseMemberName(flags,
                    memberName_out = new String[]{name},
                    prefixSearch,
                    wildcard_out,
                    ci_out,
                    flAndKind_out);

            memberName = memberName_out[0];
            wildcard = wildcard_out[0];
            ci = ci_out[0];
            flAndKind = flAndKind_out[0];
        }

        EntryIterable<ByteRecord> plist = new EntryIterable<ByteRecord>();
        EntryIterable mrucol = getMemberCache().getEvents(
                flAndKind,
                memberName);

        flags ^= 2;

        for (int j = 0, count = mrucol.size(); j < count; j++) {
            ChartSeriesData mri = (ChartSeriesData) mrucol.get_Item(j);
            // Check the method attributes
            if ((flags & mri.getBindingFlags()) == mri.getBindingFlags()) {
                if (wildcard && !matchesName(mri, memberName, ci)) {
                    continue;
                }
                plist.addItem(mri);
            }
        }
        return (ByteRecord[]) plist.toArray(new ByteRecord[0]);
    }

    /**
     * Finds one nested type by a possibly dotted name: the part after the last dot is the name,
     * the part before must equal the candidate's getFullName. Candidates come from the cache's
     * getInterfaces list and are checked by matchesFieldFilter; a second hit raises
     * AmbiguousMatchException, none gives null.
     */
    @Override
    public ClrType getNestedTypeCore(String fullname, boolean ignoreCase) {
        String memberName = "";
        String typeName = "";
        int flAndKind = 0;
        String ns = "";

        if (fullname == null) {
            throw new ArgumentNullException();
        }

        // 0x30 & ~8 is 0x30, bits 16 and 32, so public and non-public candidates both pass; bit 1
        // is added for ignoreCase so parseMemberName lower-cases the name.
        int flags = 0x30 & (~8);

        if (ignoreCase) {
            flags |= 1;
        }

        {
            String[] nspace_out = {ns};
            String[] typename_out = {typeName};
            // 'a.b.Inner' splits into name 'Inner' and namespace 'a.b'; a name without a dot
            // leaves the namespace null, which disables the namespace check.
            splitTypeName(fullname, typename_out, nspace_out);
            ns = nspace_out[0];
            typeName = typename_out[0];
        }
        {
            String[] memberName_out = {typeName};
            // ci_out starts as ignoreCase, but parseMemberName overwrites it from bit 1, which was
            // set from the same flag.
            boolean[] ci_out = {ignoreCase};
            int[] kind_out = {0};

            parseMemberName(flags, memberName_out, ci_out, kind_out);

            memberName = memberName_out[0];
            flAndKind = kind_out[0];
        }

        EntryIterable plist = getMemberCache().getInterfaces(flAndKind, memberName);

        RuntimeType pi = null;
        for (int i = 0, count = plist.size(); i < count; i++) {
            {
                RuntimeType cur = (RuntimeType) plist.get_Item(i);
                // prefixSearch is false, so matchesFieldFilter compares the namespace but not the
                // name.
                if (matchesFieldFilter(cur, flags, memberName, false, ns)) {
                    if (pi != null) {
                        throw new AmbiguousMatchException(
                                "Ambiguous match found.");
                    } else {
                        pi = cur;
                    }
                }
            }
        }

        return pi;
    }

    /**
     * Asks the cache for its getInterfaces list with kind 0 and no name, and copies every entry,
     * cast to ClrType, into a new array.
     */
    @Override
    public ClrType[] getInterfaces() {
        EntryIterable plist = getMemberCache().getInterfaces(0, null);
        ClrType[] res = new ClrType[plist.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = (ClrType) plist.get_Item(i);
        }
        return res;
    }

    /**
     * Field order matters: targetClass is assigned before getTypeFlags runs, because that method
     * reads it.
     */
    public RuntimeType(java.lang.Class reflectedType) {
        super();
        this.reflectedClass = reflectedType;

        boolean isPrimitiveTypeReflected = reflectedType.isPrimitive();
        // A primitive is replaced by the class ReflectionMatcher.toBoxedClass returns, and
        // referenceType then points at that class's ClrType instead of this one.
        this.targetClass = isPrimitiveTypeReflected
                ? ReflectionMatcher.toBoxedClass(reflectedType)
                : reflectedType;
        this.referenceType = isPrimitiveTypeReflected
                ? TypeHelper.typeOf(this.targetClass)
                : this;
        this.typeFlags = getTypeFlags();
        // Taken from reflectedType, so a nested class records its outer class and a top-level
        // class records null.
        this.declaringType =
                reflectedType.getDeclaringClass() != null
                        ? TypeHelper.typeOf(reflectedType.getDeclaringClass())
                        : null;
    }

    /**
     * Folds the Java modifiers of targetClass into type flags: 0x20 interface, 0x80 abstract
     * non-interface, 0x100 final, then a visibility code. Nested classes get 2 public, 3 private,
     * 4 protected or 5 package-private; top-level classes get 1 only when public. A public final
     * nested class gives 0x102, a public abstract top-level class 0x81.
     */
    private int getTypeFlags() {
        int typeFlags = 0;

        int modifiers = targetClass.getModifiers();

        if (targetClass.isInterface()) {
            typeFlags |= 0x20;
        }

        // Java reports every interface as abstract in its modifiers, so interfaces are excluded to
        // keep 0x80 for abstract classes alone.
        if (Modifier.isAbstract(modifiers) && !targetClass.isInterface()) {
            typeFlags |= 0x80;
        }

        if (Modifier.isFinal(modifiers)) {
            typeFlags |= 0x100;
        }

        if (targetClass.getDeclaringClass() != null) {
            // Exactly one visibility branch runs per class, so only one of the codes 2 to 5 is
            // OR-ed into the low bits.
            if (Modifier.isPublic(modifiers)) {
                typeFlags |= 2;
            } else if (Modifier.isPrivate(modifiers)) {
                typeFlags |= 3;
            } else if (Modifier.isProtected(modifiers)) {
                typeFlags |= 4;
            } else {
                typeFlags |= 5;
            }
        } else {
            if (Modifier.isPublic(modifiers)) {
                typeFlags |= 1;
            }
        }

        return typeFlags;
    }

    /**
     * Reports the class as constructed, so a primitive stays primitive here although lookups use
     * its boxed class.
     */
    @Override
    public java.lang.Class getUnderlyingClass() {
        return reflectedClass;
    }

    @Override
    public RuntimeModule getModule() {
        return RuntimeModule.getInstance();
    }

    @Override
    public String getClassName() {
        return getUnderlyingClass().getName();

    }

    /**
     * Yields the package name, not a qualified class name, or an empty string when
     * Class.getPackage returns null; matchesFieldFilter compares a caller's namespace against this
     * value.
     */
    @Override
    public String getFullName() {
        Package pkg = getUnderlyingClass().getPackage();
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public AlphaSpec getDeclaringMethod2() {
        return null;
    }

    /**
     * Java's simple name, which matchesName uses for prefix tests; Java returns an empty string
     * for anonymous classes.
     */
    @Override
    public String getSimpleName3() {
        return getUnderlyingClass().getSimpleName();
    }

    /**
     * Returns the same declaringType as getUnderlyingType, which is why matchesMember never sees a
     * RuntimeType as inherited.
     */
    @Override
    public ClrType getCanonicalType() {
        return this.getUnderlyingType();
    }

    private static void splitTypeName(String typeName, String[] name, String[] nspace) {
        name[0] = null;
        nspace[0] = null;

        // Splits at the last dot. For "a.b.C", the namespace is "a.b" and nameLen is 1; the name is
        // read from after that dot with length nameLen. A trailing dot, as in "a.", gives an empty
        // name. A null input leaves both outputs null.
        if (typeName != null) {
            int nsDivPos = typeName.lastIndexOf('.');

            if (nsDivPos != -1) {
                nspace[0] = StringFormatter.substring(typeName, 0, nsDivPos);

                int nameLen = typeName.length() - nspace[0].length() - 1;

                if (nameLen != 0) {
                    name[0] = StringFormatter.substring(typeName,
                            nsDivPos + 1, nameLen);
                } else {
                    name[0] = "";
                }
            } else {
                name[0] = typeName;
            }
        }
    }

    /**
     * The enclosing type recorded at construction, null for top-level classes.
     */
    @Override
    public ClrType getUnderlyingType() {
        return this.declaringType;
    }

    /**
     * The boxed type's ClrType for a primitive, this instance otherwise.
     */
    @Override
    public ClrType getElementType() {
        return this.referenceType;
    }

    /**
     * Returns getNestedTypesInternal with no name, i.e. every nested type passing
     * matchesFieldFilter under bindingAttr.
     */
    @Override
    public ClrType[] getInterfacesByFlags(int bindingAttr) {
        return getNestedTypesInternal(null, bindingAttr, false);
    }

    /**
     * Like getNestedTypeCore, but the flags come from the caller and candidates from the cache's
     * getNestedTypes list. The namespace part is written into memberName_out first and read back
     * as ns before that array is replaced for parsing.
     */
    @Override
    public ClrType getInterfaceByName(String strInterfaceName, int flags) {
        String memberName = "";
        String typeName = "";
        int flAndKind = 0;
        String ns = "";

        if (strInterfaceName == null) {
            throw new ArgumentNullException();
        }

        String[] memberName_out = {memberName};
        String[] typeName_out = {typeName};
        boolean[] ignoreCase_inout = {false};
        int[] flAndKind_out = {0};
        // Clearing bit 8 keeps the static flag out of the mask that matchesFieldFilter tests.
        flags &= ~8;

        splitTypeName(strInterfaceName, typeName_out, memberName_out);

        ns = memberName_out[0];
        typeName = typeName_out[0];

        parseMemberName(flags, memberName_out = new String[]{typeName},
                ignoreCase_inout, flAndKind_out);

        flAndKind = flAndKind_out[0];
        memberName = memberName_out[0];

        EntryIterable plist = getMemberCache().getNestedTypes(flAndKind, memberName);

        RuntimeType pi = null;
        for (int i = 0, count = plist.size(); i < count; i++) {
            {
                RuntimeType cur = (RuntimeType) plist.get_Item(i);
                if (matchesFieldFilter(cur, flags, memberName, false, ns)) {
                    if (pi != null) {
                        throw new AmbiguousMatchException(
                                "Ambiguous match found.");
                    } else {
                        pi = cur;
                    }
                }
            }
        }

        return pi;
    }

    /**
     * Splits name into namespace and simple name, parses the simple name with wildcard support
     * when prefixSearch is set, and keeps each RuntimeType from the cache's getNestedTypes list
     * that passes matchesFieldFilter. 'a.b.In*' with prefixSearch gives namespace 'a.b', prefix
     * 'In' and kind 0. A null name leaves both parts null, so every type passing the flag checks
     * is kept.
     */
    private ClrType[] getNestedTypesInternal(String name, int flags, boolean prefixSearch) {
        String memberName = "";
        String ns = "";
        boolean wildcard = false;
        int flAndKind = 0;

        flags &= ~8;

        String[] memberName_out = {memberName};
        String[] ns_out = {ns};
        boolean[] wildcard_out = {false};
        boolean[] caseInsensitive_out = {false};
        int[] flAndKind_out = {0};

        splitTypeName(name, memberName_out, ns_out);

        ns = ns_out[0];

        parseMemberName(flags, memberName_out, prefixSearch, wildcard_out,
                caseInsensitive_out, flAndKind_out);

        flAndKind = flAndKind_out[0];
        memberName = memberName_out[0];
        wildcard = wildcard_out[0];

        EntryIterable<ClrType> plist = new EntryIterable<ClrType>();
        EntryIterable ntrucol = getMemberCache().getNestedTypes(flAndKind, memberName);

        for (int i = 0, count = ntrucol.size(); i < count; i++) {
            RuntimeType nti = (RuntimeType) ntrucol.get_Item(i);

            // Matches the flags
            if (matchesFieldFilter(nti, flags, memberName, wildcard, ns)) {
                plist.addItem(nti);
            }
        }

        return (ClrType[]) plist.toArray(new ClrType[0]);
    }

    @Override
    public Object invoke(String name, int invokeAttr, ParseException2 binder, Object target, Object[] args, ConverterFactory[] modifiers, CultureInfo2 culture, String[] namedParameters) {
        throw new NotImplementedException();
    }
}
