/*
 * Presents a Java Class as an IFormatType, answering type, member and nested-type queries.
 * Primitive classes are held in resolvedClass as their boxed class, which drives base type, array,
 * modifier and member lookups, while getJavaClass, getName and getFullName still use the class as
 * given. Member queries share one path: parseName turns the requested name and binding flags into
 * a lookup key and options, the lazily built Bounds index supplies candidates, and matchesMethod,
 * matchesName or matchesTypeFilter filter them before the survivors are collected into arrays or
 * handed to a binder.
 */
package com.belvovio.viewer.internal.core.common.port.net.framework.system.reflection;

import com.belvovio.viewer.internal.reflect.ClassUtil;
import com.belvovio.viewer.internal.core.common.port.net.framework.system.ArgumentException;
import com.belvovio.viewer.internal.core.common.port.net.framework.system.ArgumentNullException;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayBase;
import com.belvovio.viewer.internal.conversion.values.types.core.model.IFormatType;
import com.belvovio.viewer.internal.conversion.values.types.core.model.StringHelper;
import com.belvovio.viewer.internal.c.a.h.b.a.a.a.list.GrowableList;
import com.belvovio.viewer.internal.calendar2.Culture;
import com.belvovio.viewer.internal.core.common.port.net.framework.util.TypeHelper;

import java.lang.reflect.Modifier;

class ConditionalOperand extends IFormatType
{
    /**
     * The class as passed to the constructor; primitives stay primitive here.
     */
    private final Class type;
    /**
     * Same as type except that a primitive is replaced by its boxed class.
     */
    private final Class resolvedClass;
    private final IFormatType underlyingSystemType;
    private final IFormatType declaringType;
    private final int attributes;
    /**
     * Built on first use by getBounds and reused for every later lookup.
     */
    private Bounds bounds;
    
    @Override
    public IFormatType getBaseType() {
        // getSuperclass is null for Object and for interfaces, which therefore report no base
        // type.
        if (this.resolvedClass.getSuperclass() != null) {
            return TypeHelper.toFormatType(this.resolvedClass.getSuperclass());
        }
        return null;
    }
    
    @Override
    protected boolean isArrayImpl() {
        // Subclasses of ArrayBase count as arrays too, though getElementType and getArrayRank
        // handle only real Java arrays.
        return this.resolvedClass.isArray() || ArrayBase.class.isAssignableFrom(this.resolvedClass);
    }
    
    @Override
    public boolean isGenericType() {
        return this.resolvedClass.getTypeParameters().length > 0;
    }
    
    @Override
    public IFormatType[] getTypeArguments() {
        return super.getTypeArguments();
    }
    
    @Override
    public IFormatType getElementType() {
        if (this.resolvedClass.isArray()) {
            return TypeHelper.toFormatType(this.resolvedClass.getComponentType());
        }
        return null;
    }
    
    @Override
    public int getArrayRank() {
        if (this.resolvedClass.isArray()) {
            // Counts nesting depth, e.g. String[][] steps to String[] and then String, giving 2;
            // non-array classes, ArrayBase subclasses included, throw instead.
            Class type = this.resolvedClass;
            int count = 0;
            while (type.isArray()) {
                ++count;
                type = type.getComponentType();
            }
            return count;
        }
        throw new ArgumentException();
    }
    
    @Override
    protected int getAttributeFlagsImpl() {
        return this.attributes;
    }
    
    @Override
    protected boolean isPrimitiveImpl() {
        // Because a primitive is held as its box, this asks ClassUtil for the unboxed counterpart
        // of resolvedClass rather than testing Class.isPrimitive.
        return ClassUtil.getUnboxedClass(this.resolvedClass) != null;
    }
    
    @Override
    protected boolean hasElementTypeImpl() {
        return super.isArray() || super.isPointer() || super.isByRef();
    }
    
    static int buildFlags(final boolean isInterface, final boolean isNestedClass, final boolean isStatic) {
        // Interfaces start at 16 and other types at 32, then nesting and static bits are added.
        // Example: a nested static class gives 32 | 0x2 | 0x48 = 0x6A, and a top-level non-static
        // interface gives 16 | 0x4 = 0x14.
        int flags = isInterface ? 16 : 32;
        if (isNestedClass) {
            flags |= 0x2;
            if (isStatic) {
                flags |= 0x48;
            }
            else {
                flags |= 0x4;
            }
        }
        else if (isStatic) {
            flags |= 0x8;
        }
        else {
            flags |= 0x4;
        }
        return flags;
    }
    
    @Override
    protected BasicAllocator getMethodImpl(int bindingAttr, Binder binder, final int callConvention, final IFormatType[] types, final PairOperands[] modifiers) {
        // Searches the constructor index, not the method index, with no name and calling
        // convention 3, so every candidate is a BasicAllocator.
        final BasicAllocator[] list = this.findConstructors(null, bindingAttr, 3, types, false);
        if (binder == null) {
            binder = IFormatType.getDefaultBinder();
        }
        if (list.length == 0) {
            return null;
        }
        // With no argument types and a single candidate that takes no parameters, that candidate
        // is returned without consulting any binder.
        if (types.length == 0 && list.length == 1) {
            final GraphicsState[] parms = list[0].getParameters();
            if (parms == null || parms.length == 0) {
                return list[0];
            }
        }
        // Flag 0x10000 picks the match with CrossPaintContext.selectMatch; otherwise the binder,
        // defaulted above when null, chooses.
        if ((bindingAttr & 0x10000) != 0x0) {
            return TypeHelper.as(CrossPaintContext.selectMatch(list, types, modifiers), BasicAllocator.class);
        }
        return TypeHelper.as(binder.selectBinding(bindingAttr, list, types, modifiers), BasicAllocator.class);
    }
    
    @Override
    protected ArcTo getPropertyImpl(final String name, final int bindingAttr, Binder binder, final int callConv, final IFormatType[] types, final PairOperands[] modifiers) {
        // Candidates come from the method index, filtered by name, flags and argument types.
        final ArcTo[] matches = this.findMethods(name, bindingAttr, callConv, types, false);
        if (matches.length == 0) {
            return null;
        }
        // With types null and several matches, every match must share the first one's signature or
        // the lookup fails as ambiguous; an empty non-null types array with several matches falls
        // through to the binder instead.
        if (types == null || types.length == 0) {
            if (matches.length == 1) {
                return matches[0];
            }
            if (types == null) {
                for (int i = 1; i < matches.length; ++i) {
                    if (!CrossPaintContext.isSameSignature(matches[i], matches[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }
                return TypeHelper.as(CrossPaintContext.selectMatch(matches, matches.length), ArcTo.class);
            }
        }
        if (binder == null) {
            binder = IFormatType.getDefaultBinder();
        }
        return TypeHelper.as(binder.selectBinding(bindingAttr, matches, types, modifiers), ArcTo.class);
    }
    
    @Override
    public ArcTo[] getMethods(final int bindingAttr) {
        // A null name gives lookup key 0 from parseName, so every indexed method is a candidate
        // before the flag filters run.
        return this.findMethods(null, bindingAttr, 3, null, false);
    }
    
    @Override
    public Countable[] getProperties(final int bindingAttr) {
        return this.findProperties(null, bindingAttr, null, false);
    }
    
    // Results are returned through the one-element arrays
    private static void parseName(final int bindingAttr, final String[] name, final boolean allowWild, final boolean[] wild, final boolean[] ignoreCase, final int[] nameSpace) {
        wild[0] = false;
        ignoreCase[0] = false;
        if (name[0] != null) {
            // Flag 0x1 lowercases the name with the invariant culture and selects key 2; a
            // case-sensitive search uses key 1.
            if ((bindingAttr & 0x1) != 0x0) {
                name[0] = StringHelper.toLowerCulture(name[0], Culture.getInvariantCulture());
                ignoreCase[0] = true;
                nameSpace[0] = 2;
            }
            else {
                nameSpace[0] = 1;
            }
            // A trailing asterisk is stripped and forces key 0, overriding the case choice.
            // Example: Foo* with flag 0x1 and allowWild becomes foo, with wild and ignoreCase true
            // and key 0.
            if (allowWild && StringHelper.endsWith(name[0], "*", (short)4)) {
                name[0] = StringHelper.substring(name[0], 0, name[0].length() - 1);
                wild[0] = true;
                nameSpace[0] = 0;
            }
        }
        else {
            // A null name leaves wild and ignoreCase false and selects key 0.
            nameSpace[0] = 0;
        }
    }
    
    private static void parseName(final int bindingAttr, final String[] name, final boolean[] ignoreCase, final int[] nameSpace) {
        // Wildcards are never allowed through this overload, and its wild result is discarded.
        parseName(bindingAttr, name, false, new boolean[] { false }, ignoreCase, nameSpace);
    }
    
    private static boolean matchesTypeFilter(final IFormatType type, final int bindingAttr, final String name, final boolean ignoreCase, final String typeNamespace) {
        // Types are checked as non-static members; for a ConditionalOperand the reflected type is
        // the declaring type itself, so it is never treated as inherited.
        if (!matchesMember(type, bindingAttr, type.isNestedPublic() || type.isPublic(), type.isNestedAssembly(), false, name, ignoreCase)) {
            return false;
        }
        // A null namespace skips this test; otherwise the package name must match exactly.
        if (typeNamespace != null && !type.getNamespace().equals(typeNamespace)) {
            return false;
        }
        return true;
    }
    
    private static boolean matchesMember(final DiagonalPaintContext member, final int bindingAttr, final boolean isPublic, final boolean isAssembly, final boolean isStatic, final String name, final boolean ignoreCase) {
        // Public members need flag 0x10 and non-public ones flag 0x20.
        if (isPublic) {
            if ((bindingAttr & 0x10) == 0x0) {
                return false;
            }
        }
        else if ((bindingAttr & 0x20) == 0x0) {
            return false;
        }
        // Reference comparison: a member whose declaring and reflected types differ, including one
        // whose reflected type is null, counts as inherited, and flag 0x2 then rejects it.
        boolean isInherited = member.getDeclaringType() != member.getReflectedType();
        if ((bindingAttr & 0x2) != 0x0 && isInherited) {
            return false;
        }
        // Member types 32 and 128 skip the static and instance checks. Static members need flag
        // 0x8, plus 0x40 when inherited; instance members need flag 0x4.
        if (member.getMemberType() != 32 && member.getMemberType() != 128) {
            if (isStatic) {
                if ((bindingAttr & 0x40) == 0x0 && isInherited) {
                    return false;
                }
                if ((bindingAttr & 0x8) == 0x0) {
                    return false;
                }
            }
            else if ((bindingAttr & 0x4) == 0x0) {
                return false;
            }
        }
        // The prefix name test runs only when ignoreCase is true.
        if (ignoreCase && !matchesName(member, name, (bindingAttr & 0x1) != 0x0)) {
            return false;
        }
        // An inherited assembly instance member seen with flags 0x20 and 0x4 and without 0x2 is
        // kept only if it is an ArcTo that is virtual or abstract.
        if ((bindingAttr & 0x2) == 0x0 && isInherited && isAssembly && (bindingAttr & 0x20) != 0x0 && !isStatic && (bindingAttr & 0x4) != 0x0) {
            final ArcTo md = TypeHelper.as(member, ArcTo.class);
            if (md == null) {
                return false;
            }
            if (!md.isVirtual() && !md.isAbstract()) {
                return false;
            }
        }
        return true;
    }
    
    private static boolean matchesMethod(final DateTime method, final int bindingAttr, final int callConv, final IFormatType[] types) {
        if ((callConv & 0x3) == 0x0) {
            if ((callConv & 0x2) != 0x0 && (method.getCallingConvention() & 0x2) == 0x0) {
                return false;
            }
            if ((callConv & 0x1) != 0x0 && (method.getCallingConvention() & 0x1) == 0x0) {
                return false;
            }
        }
        // A null types array accepts any parameter list.
        if (types != null) {
            final GraphicsState[] parms = method.getParameters();
            if (types.length != parms.length) {
                // A count mismatch is rejected outright unless at least one of the bits in 0x3300
                // is set.
                if ((bindingAttr & 0x3300) == 0x0) {
                    return false;
                }
                // A mismatch survives only in two cases. Either there are extra arguments and the
                // method's calling convention has bit 0x2, or there are fewer arguments, 0x40000
                // is set, and the first missing parameter is optional. Any other mismatch needs
                // an array last parameter.
                boolean failedPossibility = false;
                if (types.length > parms.length) {
                    if ((method.getCallingConvention() & 0x2) == 0x0) {
                        failedPossibility = true;
                    }
                }
                else if ((bindingAttr & 0x40000) == 0x0) {
                    failedPossibility = true;
                }
                else if (!parms[types.length].isOptional()) {
                    failedPossibility = true;
                }
                if (failedPossibility) {
                    // Example: parameters (String, Object[]) with three argument types and a
                    // convention without bit 0x2 fail the first check, but 3 is not below 2 - 1
                    // and the last parameter is an array, so the method matches; a method with no
                    // parameters never survives here.
                    if (parms.length != 0) {
                        if (types.length < parms.length - 1) {
                            return false;
                        }
                        if (!parms[parms.length - 1].getParameterType().isArray()) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
            }
            else if ((bindingAttr & 0x10000) != 0x0 && (bindingAttr & 0x100) == 0x0) {
                for (int i = 0; i < parms.length; ++i) {
                    if (types[i] != null && parms[i].getParameterType() != types[i]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    private static boolean matchesName(final DiagonalPaintContext member, final String name, final boolean ignoreCase) {
        if (ignoreCase) {
            // A prefix test, not equality: the name get matches getValue. With ignoreCase only the
            // member name is lowercased here, since parseName has already lowercased the requested
            // name.
            if (!StringHelper.startsWith(StringHelper.toLowerCulture(member.getName(), Culture.getInvariantCulture()), name, (short)4)) {
                return false;
            }
        }
        else if (!StringHelper.startsWith(member.getName(), name, (short)4)) {
            return false;
        }
        return true;
    }
    
    private Bounds getBounds() {
        if (this.bounds == null) {
            this.bounds = new Bounds(this.resolvedClass);
        }
        return this.bounds;
    }
    
    private BasicAllocator[] findConstructors(final String name, final int bindingAttr, final int callConv, final IFormatType[] types, final boolean allowWild) {
        boolean wild = false;
        boolean ignoreCase = false;
        int nameSpace = 0;
        // Java has no out parameters, so the parseName results travel through one-element arrays
        // and are read back below.
        final String[] nameArr = { name };
        final boolean[] wildArr = { wild };
        final boolean[] ignoreArr = { ignoreCase };
        final int[] nameSpaceArr = { nameSpace };
        parseName(bindingAttr, nameArr, allowWild, wildArr, ignoreArr, nameSpaceArr);
        final String rawName = nameArr[0];
        wild = wildArr[0];
        ignoreCase = ignoreArr[0];
        nameSpace = nameSpaceArr[0];
        final GrowableList list = new GrowableList<>();
        final GrowableList al = this.getBounds().getConstructors(nameSpace, rawName);
        // XOR toggles bit 0x2: a caller asking for 0x2 has it cleared and one not asking has it
        // set, and this toggled value is what the position and matchesMethod checks see.
        final int ba = bindingAttr ^ 0x2;
        for (int i = 0; i < al.size(); ++i) {
            final ItemCollection3 m = (ItemCollection3) al.get_Item(i);
            // A candidate survives only if every bit of its position is in ba, e.g. ba 0x16 keeps
            // position 0x6 but drops 0x8; under a wildcard the stripped name must also be a prefix
            // of its name.
            if ((ba & m.getPosition()) == m.getPosition() && matchesMethod(m, ba, callConv, types) && (!wild || matchesName(m, rawName, ignoreCase))) {
                list.addItem(m);
            }
        }
        return (BasicAllocator[]) list.toArray(new BasicAllocator[0]);
    }
    
    private ArcTo[] findMethods(final String name, final int bindingAttr, final int callConv, final IFormatType[] types, final boolean allowWild) {
        boolean wild = false;
        boolean ignoreCase = false;
        int nameSpace = 0;
        final String[] nameArr = { name };
        final boolean[] wildArr = { wild };
        final boolean[] ignoreArr = { ignoreCase };
        final int[] nameSpaceArr = { nameSpace };
        parseName(bindingAttr, nameArr, allowWild, wildArr, ignoreArr, nameSpaceArr);
        final String rawName = nameArr[0];
        wild = wildArr[0];
        ignoreCase = ignoreArr[0];
        nameSpace = nameSpaceArr[0];
        final GrowableList list = new GrowableList<>();
        final GrowableList al = this.getBounds().getMethods(nameSpace, rawName);
        // Same flag toggle and filtering as findConstructors, applied to the method index.
        final int ba = bindingAttr ^ 0x2;
        for (int i = 0; i < al.size(); ++i) {
            final AutoShape2 reflectionMethodInfo = (AutoShape2) al.get_Item(i);
            if ((ba & reflectionMethodInfo.getPosition()) == reflectionMethodInfo.getPosition() && matchesMethod(reflectionMethodInfo, ba, callConv, types) && (!wild || matchesName(reflectionMethodInfo, rawName, ignoreCase))) {
                list.addItem(reflectionMethodInfo);
            }
        }
        return (ArcTo[]) list.toArray(new ArcTo[0]);
    }
    
    private Countable[] findProperties(final String name, final int bindingAttr, final IFormatType[] types, final boolean allowWild) {
        boolean wild = false;
        boolean ignoreCase = false;
        int nameSpace = 0;
        final String[] nameArr = { name };
        final boolean[] wildArr = { wild };
        final boolean[] ignoreArr = { ignoreCase };
        final int[] nameSpaceArr = { nameSpace };
        parseName(bindingAttr, nameArr, allowWild, wildArr, ignoreArr, nameSpaceArr);
        final String rawName = nameArr[0];
        wild = wildArr[0];
        ignoreCase = ignoreArr[0];
        nameSpace = nameSpaceArr[0];
        final GrowableList list = new GrowableList<>();
        final GrowableList al = this.getBounds().getProperties(nameSpace, rawName);
        final int ba = bindingAttr ^ 0x2;
        for (int i = 0; i < al.size(); ++i) {
            final PairOperandsB reflectionPropertyInfo = (PairOperandsB) al.get_Item(i);
            // Properties skip matchesMethod; when types is given, only the count of index
            // parameters must equal its length.
            if ((ba & reflectionPropertyInfo.getPosition()) == reflectionPropertyInfo.getPosition() && (!wild || matchesName(reflectionPropertyInfo, rawName, ignoreCase)) && (types == null || reflectionPropertyInfo.getParameters().length == types.length)) {
                list.addItem(reflectionPropertyInfo);
            }
        }
        return (Countable[]) list.toArray(new Countable[0]);
    }
    
    @Override
    public IFormatType getNestedType(final String name, final boolean ignoreCase) {
        String simpleName = "";
        String typeNamespace = "";
        int nameSpace = 0;
        if (name == null) {
            throw new ArgumentNullException();
        }
        // Evaluates to 0x30, since 0x30 has no 0x8 bit to clear, so both the public and non-public
        // tests in matchesMember pass; ignoreCase adds 0x1.
        int ba = 0x30 & 0xFFFFFFF7;
        if (ignoreCase) {
            ba |= 0x1;
        }
        final String[] simpleNameArr = { simpleName };
        final String[] typeNamespaceArr = { typeNamespace };
        // Example: a.b.Inner yields Inner and namespace a.b; a name without a dot leaves the
        // namespace null, which turns the namespace test off.
        splitFullName(name, simpleNameArr, typeNamespaceArr);
        simpleName = simpleNameArr[0];
        typeNamespace = typeNamespaceArr[0];
        final boolean[] ignoreCaseArr = { ignoreCase };
        final int[] nameSpaceArr = { nameSpace };
        parseName(ba, simpleNameArr, ignoreCaseArr, nameSpaceArr);
        simpleName = simpleNameArr[0];
        nameSpace = nameSpaceArr[0];
        final GrowableList matches = this.getBounds().getNestedTypes(nameSpace, simpleName);
        IFormatType found = null;
        for (int i = 0; i < matches.size(); ++i) {
            final ConditionalOperand t = (ConditionalOperand) matches.get_Item(i);
            // Passing false skips matchesMember's prefix test; a second survivor makes the lookup
            // ambiguous, and no survivor returns null.
            if (matchesTypeFilter(t, ba, simpleName, false, typeNamespace)) {
                if (found != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
                found = t;
            }
        }
        return found;
    }
    
    @Override
    public IFormatType[] getNestedTypes() {
        // Key 0 with a null name requests every nested type, with no flag filtering.
        final GrowableList list = this.getBounds().getNestedTypes(0, null);
        final IFormatType[] returnArray = new IFormatType[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            returnArray[i] = (IFormatType) list.get_Item(i);
        }
        return returnArray;
    }
    
    @Override
    public boolean isAssignableFrom(final IFormatType c) {
        if (this.isPrimitive()) {
            // For a primitive such as int, an IFormatType whose Java class is Integer is accepted
            // because resolvedClass holds the box; an int.class argument takes the super path.
            return this.resolvedClass.equals(c.getJavaClass()) || super.isAssignableFrom(c);
        }
        return super.isAssignableFrom(c);
    }
    
    public ConditionalOperand(final Class type) {
        this.type = type;
        final boolean isPrimitive = type.isPrimitive();
        // resolvedClass must be set before computeModifiers, which reads it; declaringType, by
        // contrast, comes from the original class.
        this.resolvedClass = (isPrimitive ? ClassUtil.getBoxedClass(type) : type);
        this.underlyingSystemType = (isPrimitive ? TypeHelper.toFormatType(this.resolvedClass) : this);
        this.attributes = this.computeModifiers();
        this.declaringType = ((type.getDeclaringClass() != null) ? TypeHelper.toFormatType(type.getDeclaringClass()) : null);
    }
    
    private int computeModifiers() {
        int m = 0;
        final int classModifiers = this.resolvedClass.getModifiers();
        if (this.resolvedClass.isInterface()) {
            m |= 0x20;
        }
        // Interfaces are abstract in Java's modifiers, so they are excluded to keep 0x80 for
        // abstract classes.
        if (Modifier.isAbstract(classModifiers) && !this.resolvedClass.isInterface()) {
            m |= 0x80;
        }
        if (Modifier.isFinal(classModifiers)) {
            m |= 0x100;
        }
        // Nested types get one exclusive visibility value from 0x2 to 0x5, while a top-level type
        // gets 0x1 only when public. Example: a public final nested class gives 0x100 | 0x2 =
        // 0x102.
        if (this.resolvedClass.getDeclaringClass() != null) {
            if (Modifier.isPublic(classModifiers)) {
                m |= 0x2;
            }
            else if (Modifier.isPrivate(classModifiers)) {
                m |= 0x3;
            }
            else if (Modifier.isProtected(classModifiers)) {
                m |= 0x4;
            }
            else {
                m |= 0x5;
            }
        }
        else if (Modifier.isPublic(classModifiers)) {
            m |= 0x1;
        }
        return m;
    }
    
    @Override
    public Class getJavaClass() {
        // Returns the class as given, so int stays int.class even though other queries use
        // Integer.
        return this.type;
    }
    
    @Override
    public ArchiveException getRootInfo() {
        return ArchiveException.getInstance();
    }
    
    @Override
    public String getFullName() {
        return this.getJavaClass().getName();
    }
    
    @Override
    public String getNamespace() {
        final Package pkg = this.getJavaClass().getPackage();
        // Uses an empty string when Class.getPackage returns null.
        return pkg != null ? pkg.getName() : "";
    }
    
    @Override
    public String getName() {
        return this.getJavaClass().getSimpleName();
    }
    
    @Override
    public IFormatType getReflectedType() {
        return this.getDeclaringType();
    }
    
    // Splits a dotted name into its last part and the namespace before it
    private static void splitFullName(final String fullName, final String[] name, final String[] typeNamespace) {
        name[0] = null;
        typeNamespace[0] = null;
        if (fullName != null) {
            final int k = StringHelper.lastIndexOf(fullName, ".", (short)4);
            if (k != -1) {
                typeNamespace[0] = StringHelper.substring(fullName, 0, k);
                // j is the length of the part after the last dot. Example: a.b.C has k = 3,
                // namespace a.b and j = 1, giving C; a trailing dot gives j = 0 and an empty name.
                final int j = fullName.length() - typeNamespace[0].length() - 1;
                if (j != 0) {
                    name[0] = StringHelper.substring(fullName, k + 1, j);
                }
                else {
                    name[0] = "";
                }
            }
            else {
                // Without a dot the whole string is the name and the namespace stays null.
                name[0] = fullName;
            }
        }
    }
    
    @Override
    public IFormatType getDeclaringType() {
        return this.declaringType;
    }
    
    @Override
    public IFormatType getUnderlyingSystemType() {
        return this.underlyingSystemType;
    }
}
