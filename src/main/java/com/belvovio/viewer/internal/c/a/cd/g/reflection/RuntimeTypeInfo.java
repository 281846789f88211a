/*
 * Wraps a java.lang.Class as a TypeDescriptor and answers reflection-style queries about it:
 * names, declaring, base and element types, modifier bits, annotations and member lookups. A
 * primitive class is replaced by its wrapper class at construction, so modifier, member, array and
 * annotation queries all run against the wrapper. Member searches share one path. parseMemberName
 * normalises the requested name, a MemberResolver built on first use returns candidates, and each
 * candidate's own bit mask is tested against the caller's binding bits, with parameter and
 * name-prefix checks where they apply. The select methods and getFieldByFlags narrow these lists
 * to one member, throwing an ambiguity error or handing the rest to a binder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.AmbiguousMatchException2;
import com.belvovio.viewer.internal.core.shared.compat.system.globalization.CultureInfo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.shared.compat.system.primitives.PrimitiveMapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CachedField;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

@MarkerAttribute
class RuntimeTypeInfo extends TypeDescriptor {
    /**
     * The class exactly as passed in, possibly primitive; name, declaring-class and
     * getRuntimeClass queries read this one.
     */
    private final Class runtimeClass;
    /**
     * Same as runtimeClass except for primitives, where it holds the wrapper class; every
     * modifier, member, array and annotation query reads this field instead.
     */
    private final Class resolvedClass;
    /**
     * Returned by getDefinition: the wrapper's descriptor for a primitive, otherwise this instance
     * itself.
     */
    private final TypeDescriptor wrapperType;
    private final TypeDescriptor declaringType;
    /**
     * Bit set built once by computeModifierFlags and handed out by getAttributeFlags.
     */
    private final int modifierFlags;

    /**
     * Stays null until getMemberCache first runs; after that the same resolver serves every lookup
     * on this instance.
     */
    @CachedField
    private MemberResolver memberCache;

    public RuntimeTypeInfo(Class runtimeClass) {
        this.runtimeClass = runtimeClass;
        boolean primitive = runtimeClass.isPrimitive();
        // A primitive has no members or superclass of its own, so later queries are answered from
        // its wrapper.
        this.resolvedClass = primitive ? PrimitiveMapper.toWrapper(runtimeClass) : runtimeClass;
        this.wrapperType = primitive ? TypeHelper.getType(this.resolvedClass) : this;
        // Must come after resolvedClass is assigned, because computeModifierFlags reads that field
        // and would fail on null.
        this.modifierFlags = computeModifierFlags();
        // Read from runtimeClass; a primitive class has no declaring class, so its descriptor gets
        // null here.
        this.declaringType = runtimeClass.getDeclaringClass() != null ? TypeHelper.getType(runtimeClass.getDeclaringClass()) : null;
    }

    /**
     * Folds the Java modifiers of resolvedClass into one int. For example, a public final
     * top-level class yields 0x100 | 1 = 0x101, and a private abstract nested class yields 0x80 |
     * 3 = 0x83.
     */
    private int computeModifierFlags() {
        int attrs = 0x0000;
        int modifiers = resolvedClass.getModifiers();

        if (resolvedClass.isInterface()) {
            attrs |= 0x20;
        }

        // Java reports interfaces as abstract too, so the 0x80 bit is kept for classes only and an
        // interface carries 0x20 alone.
        if (Modifier.isAbstract(modifiers) && !resolvedClass.isInterface()) {
            attrs |= 0x80;
        }

        if (Modifier.isFinal(modifiers)) {
            attrs |= 0x100;
        }

        // A nested class gets exactly one of the values 2 to 5 by visibility. A top-level class
        // gets 1 only when public, and nothing for package access.
        if (resolvedClass.getDeclaringClass() != null) {
            if (Modifier.isPublic(modifiers)) {
                attrs |= 2;
            } else if (Modifier.isPrivate(modifiers)) {
                attrs |= 3;
            } else if (Modifier.isProtected(modifiers)) {
                attrs |= 4;
            } else {
                attrs |= 5;
            }
        } else {
            if (Modifier.isPublic(modifiers)) {
                attrs |= 1;
            }
        }

        return attrs;
    }

    @Override
    public Class getRuntimeClass() {
        return this.runtimeClass;
    }

    @Override
    public RuntimeProvider getAssembly() {
        return RuntimeProvider.getInstance();
    }

    @Override
    public String getQualifiedName() {
        return this.getRuntimeClass().getName();
    }

    @Override
    public String getFullName() {
        // Returns the package name, not the class name, and "" when getPackage gives null.
        Package pkg = this.getRuntimeClass().getPackage();
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getName() {
        return this.getRuntimeClass().getSimpleName();
    }

    @Override
    public TypeDescriptor getReflectedType() {
        return this.getDeclaringType();
    }

    /**
     * Splits at the last dot. "util.Entry" gives prefix "util" and member "Entry", "a.b.C" gives
     * "a.b" and "C", and "util." gives "util" and "". Without a dot the whole name is the member
     * and the prefix stays null. A null name leaves both null.
     */
    private static void splitQualifiedName(String qualifiedName, String[] memberName, String[] prefixName) {
        memberName[0] = null;
        prefixName[0] = null;

        if (qualifiedName != null) {
            int dotPos = qualifiedName.lastIndexOf('.');

            if (dotPos != -1) {
                prefixName[0] = Strings.substring(qualifiedName, 0, dotPos);
                // count is the length after the dot, since Strings.substring here takes a start
                // and a length, as the prefix call with 0 and dotPos shows. For "util.Entry",
                // dotPos is 4 and count is 10 - 4 - 1 = 5.
                int count = qualifiedName.length() - prefixName[0].length() - 1;

                if (count != 0) {
                    memberName[0] = Strings.substring(qualifiedName, dotPos + 1, count);
                } else {
                    memberName[0] = "";
                }
            } else {
                memberName[0] = qualifiedName;
            }
        }
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        return this.declaringType;
    }

    @Override
    public TypeDescriptor getDefinition() {
        return this.wrapperType;
    }

    @Override
    protected boolean checkPrimitive() {
        // True only when resolvedClass maps back to a primitive, as for int, whose wrapper Integer
        // maps back to int; an ordinary class maps to null.
        return PrimitiveMapper.toPrimitive(this.resolvedClass) != null;
    }

    @Override
    protected boolean checkSpecialized() {
        return (super.isGenericType() || super.isNested()) || super.isReferenceType();
    }

    @Override
    protected boolean checkGeneric() {
        return this.resolvedClass.isArray() || ArrayUtils2.class.isAssignableFrom(this.resolvedClass);
    }

    @Override
    public boolean isPointer() {
        return this.resolvedClass.getTypeParameters().length > 0;
    }

    @Override
    public TypeDescriptor getBaseType() {
        // getSuperclass is null for Object and for interfaces, which then report no base type.
        if (this.resolvedClass.getSuperclass() != null)
            return TypeHelper.getType(this.resolvedClass.getSuperclass());

        return null;
    }

    @Override
    public TypeDescriptor[] getGenericParameters() {
        return super.getGenericParameters();
    }

    @Override
    public TypeDescriptor getElementType() {
        // Strips one array level only, so int[][] gives the descriptor of int[].
        if (this.resolvedClass.isArray())
            return TypeHelper.getType(resolvedClass.getComponentType());
        return null;
    }

    @Override
    public int getGenericCount() {
        // Counts nested array levels. For int[][] the loop runs twice, int[][] to int[] to int,
        // and returns 2. A non-array throws instead of returning 0.
        if (this.resolvedClass.isArray()) {
            int arrayRank = 0;

            Class arrayType = resolvedClass;

            while (arrayType.isArray()) {
                arrayRank++;
                arrayType = arrayType.getComponentType();
            }
            return arrayRank;
        } else {
            throw new ArgumentException2();
        }
    }

    @Override
    protected int getAttributeFlags() {
        return this.modifierFlags;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Uses Object's descriptor as the filter type.
        return AttributeHelper.getCustomAttributes(this, TypeHelper.getType(Object.class), inherit);
    }

    @Override
    public Object[] findAttributes(TypeDescriptor attrType, boolean inherit) {
        if (attrType == null) {
            throw new ArgumentNullException2("attributeType");
        } else {
            // getDefinition turns a primitive's descriptor into its wrapper's. Only descriptors of
            // this class pass; any other TypeDescriptor implementation is rejected.
            RuntimeTypeInfo runtimeType = TypeHelper.safeCast(attrType.getDefinition(), RuntimeTypeInfo.class);
            if (runtimeType == null) {
                throw new ArgumentException2("Argument must be a Type", "attributeType");
            }
            return AttributeHelper.getCustomAttributes(this, runtimeType, inherit);
        }
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.resolvedClass.getAnnotations();
    }

    @Override
    public boolean isAttributeDefined(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        } else {
            RuntimeTypeInfo runtimeType = TypeHelper.safeCast(attributeType.getDefinition(), RuntimeTypeInfo.class);
            if (runtimeType == null) {
                throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
            }
            return AttributeHelper.isDefined(this, runtimeType, inherit);
        }
    }

    @Override
    public MemberBase[] findMembers(String name, int memberType, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException2();
        }

        // Each array starts empty, so kinds not asked for add nothing to the merged result and
        // need no null checks.
        MethodBase methods[] = new MethodBase[0];
        ConstructorMember constructors[] = new ConstructorMember[0];
        PropertyBase properties[] = new PropertyBase[0];
        EventInfo events[] = new EventInfo[0];
        FieldBase fields[] = new FieldBase[0];
        TypeDescriptor nestedTypes[] = new TypeDescriptor[0];

        // Each set bit of memberType runs one search with a trailing "*" allowed as a prefix
        // wildcard. callConv 3 and null types switch off the convention and parameter checks in
        // matchesParameters.
        if ((memberType & 8) != 0) {
            methods = findMethods(name, bindingAttr, 3, null, true);
        }

        if ((memberType & 1) != 0) {
            constructors = findConstructors(name, bindingAttr, 3, null, true);
        }

        if ((memberType & 0x10) != 0) {
            properties = findProperties(name, bindingAttr, null, true);
        }

        if ((memberType & 2) != 0) {
            events = findEvents(name, bindingAttr, true);
        }

        if ((memberType & 4) != 0) {
            fields = findFields(name, bindingAttr, true);
        }

        // The mask 0xa0 covers both 32 and 128, which share the nested-type search.
        if ((memberType & 0xa0) != 0) {
            nestedTypes = findNestedTypes(name, bindingAttr, true);
        }

        // A single-kind value returns that kind's typed array, and 9 (8 | 1) returns methods
        // followed by constructors. Any other combination, such as 12 = 8 | 4, goes to the default
        // branch.
        switch (memberType) {
            case 1:
                return constructors;
            case 2:
                return events;
            case 4:
                return fields;
            case 8:
                return methods;
            case 9:
                ExecutableBase[] executables = new ExecutableBase[methods.length + constructors.length];
                System.arraycopy(methods, 0, executables, 0, methods.length);
                System.arraycopy(constructors, 0, executables, methods.length, constructors.length);
                return executables;
            case 16:
                return properties;
            case 32:
                return nestedTypes;
            case 128:
                return nestedTypes;
            default: {
                // Concatenates in a fixed order: methods, constructors, properties, events,
                // fields, nested types.
                MemberBase[] members = new MemberBase[methods.length + constructors.length +
                        properties.length + events.length + fields.length +
                        nestedTypes.length];
                int pos = 0;
                if (methods.length > 0) {
                    System.arraycopy(methods, 0, members, pos, methods.length);
                }
                pos += methods.length;
                if (constructors.length > 0) {
                    System.arraycopy(constructors, 0, members, pos, constructors.length);
                }
                pos += constructors.length;
                if (properties.length > 0) {
                    System.arraycopy(properties, 0, members, pos, properties.length);
                }
                pos += properties.length;
                if (events.length > 0) {
                    System.arraycopy(events, 0, members, pos, events.length);
                }
                pos += events.length;
                if (fields.length > 0) {
                    System.arraycopy(fields, 0, members, pos, fields.length);
                }
                pos += fields.length;
                if (nestedTypes.length > 0) {
                    System.arraycopy(nestedTypes, 0, members, pos, nestedTypes.length);
                }
                pos += nestedTypes.length;
                return members;
            }
        }
    }

    /**
     * Results come back through one-element arrays. nameMatch becomes 1 for a case-sensitive name,
     * 2 for a case-insensitive one (bit 1, name lowercased with the default culture) and 0 for a
     * wildcard or null name. For example, "Get*" with bit 1 becomes "get", with containsWildcard
     * true and nameMatch 0.
     */
    private static void parseMemberName(int bindingAttr, String[] name, boolean wildcardAllowed, boolean[] containsWildcard, boolean[] ignoreCase, int[] nameMatch) {
        containsWildcard[0] = false;
        ignoreCase[0] = false;

        if (name[0] != null) {
            if ((bindingAttr & 1) != 0) {
                name[0] = Strings.toLower(name[0], CultureInfo.getDefault());
                ignoreCase[0] = true;
                nameMatch[0] = 2;
            } else {
                nameMatch[0] = 1;
            }

            // a trailing "*" turns the name into a prefix match
            if (wildcardAllowed && Strings.endsWith(name[0], "*", (short) 4)) {
                name[0] = Strings.substring(name[0], 0, name[0].length() - 1);
                containsWildcard[0] = true;
                nameMatch[0] = 0;
            }
        } else {
            // A null name leaves ignoreCase and containsWildcard false and gives nameMatch 0, the
            // same code a wildcard search gets.
            nameMatch[0] = 0;
        }
    }

    /**
     * Wildcards are switched off here, so a trailing "*" stays part of the name. The incoming
     * ignoreCase value is overwritten.
     */
    private static void parseMemberNameDefaults(int bindingAttr, String[] name, boolean[] ignoreCase, int[] nameMatch) {
        boolean[] wildcardVar = new boolean[1];

        parseMemberName(bindingAttr, name, false, wildcardVar, ignoreCase, nameMatch);
    }

    /**
     * A type counts as public when it is public or nested-public. A non-null prefix must equal the
     * type's getFullName, which is its package name, so "com.x.Inner" matches only types in
     * package com.x. The ignoreCase argument becomes the doNameMatch switch of matchesMemberFlags.
     */
    private static boolean matchesTypeMember(TypeDescriptor memberType, int bindingAttr, String name, boolean ignoreCase, String prefixName) {
        if (!matchesMemberFlags(memberType, bindingAttr, memberType.isNestedPublic() || memberType.isPublic(), memberType.isNestedFamily(), false, name, ignoreCase)) {
            return false;
        }
        if (prefixName != null) {
            if (!memberType.getFullName().equals(prefixName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the binding bits to one member in order: visibility (0x10 public, 0x20 non-public),
     * declared-only (bit 2), static or instance, an optional name prefix, and a final rule for
     * inherited family members. Returns false at the first failed check.
     */
    private static boolean matchesMemberFlags(MemberBase member, int bindingAttr, boolean isPublic, boolean isFamily, boolean isAccessor, String name, boolean doNameMatch) {
        if (isPublic) {
            if ((bindingAttr & 0x10) == 0) {
                return false;
            }
        } else {
            if ((bindingAttr & 0x20) == 0) {
                return false;
            }
        }

        // Compares by reference: a member reached through a subtype has a reflected type that
        // differs from its declaring type.
        boolean isInherited = member.getDeclaringType() != member.getReflectedType();

        if ((bindingAttr & 2) != 0) {
            if (isInherited) {
                return false;
            }
        }

        // Members of kind 32 or 128 go straight to the name check without a static or instance
        // bit.
        if ((member.getMemberKind() == 32) || (member.getMemberKind() == 128)) {
            // type members skip the static/instance checks
        } else if (isAccessor) {
            // An accessor needs bit 8, and an inherited one also needs 0x40.
            if (((bindingAttr & 0x40)) == 0 && isInherited) {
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

        if (doNameMatch) {
            if (!matchesMemberName(member, name, ((bindingAttr & 1)) != 0)) {
                return false;
            }
        }

        // An inherited family member found through a non-declared-only, non-public, bit-4 search
        // must be a MethodBase that is virtual or abstract, so fields and non-virtual methods are
        // dropped here.
        if (((bindingAttr & 2) == 0) && isInherited && isFamily && ((bindingAttr & 0x20) != 0) && !isAccessor && ((bindingAttr & 4) != 0)) {
            MethodBase intMember = TypeHelper.safeCast(member, MethodBase.class);
            if (intMember == null) {
                return false;
            }
            if (!intMember.isVirtual() && !intMember.isAbstract())
                return false;
        }
        return true;
    }

    /**
     * With callConv 3 (both bits) the convention checks are skipped. Otherwise each requested bit
     * must also be set in the member's convention. Null types skip every parameter check.
     */
    private static boolean matchesParameters(ExecutableBase mb, int bindingAttr, int callConv, TypeDescriptor[] types) {
        if ((callConv & 3) != 3) {
            if ((callConv & 2) != 0) {
                if ((mb.getCallingConvention() & 2) == 0) {
                    return false;
                }
            }

            if ((callConv & 1) != 0) {
                if ((mb.getCallingConvention() & 1) == 0) {
                    return false;
                }
            }
        }

        if (types != null) {
            ParameterInfo[] parameters = mb.getParameterArray();

            if (types.length != parameters.length) {
                // A differing parameter count needs one of these binding flags.
                if ((bindingAttr & 0x3300) == 0) {
                    return false;
                }

                // varargCall ends up false in two cases: more types than parameters when the
                // member's convention has bit 2, or fewer types when bit 0x40000 is set and the
                // first unsupplied parameter is optional.
                boolean varargCall = false;

                if (types.length > parameters.length) {
                    if ((mb.getCallingConvention() & 2) == 0) {
                        varargCall = true;
                    }
                } else {
                    if ((bindingAttr & 0x40000) == 0) {
                        varargCall = true;
                    } else {
                        if (!parameters[types.length].isOptional()) {
                            varargCall = true;
                        }
                    }
                }

                // Every branch below returns false, so a count mismatch passes only through the
                // two cases above. For example, 3 types against 2 parameters on a member with
                // convention bit 2 returns true.
                if (varargCall) {
                    if (parameters.length == 0) {
                        return false;
                    } else {
                        if (types.length < parameters.length - 1) {
                            return false;
                        }

                        ParameterInfo pinfo = parameters[parameters.length - 1];
                        if (!pinfo.getType().isGenericType()) {
                            return false;
                        }
                    }
                    return false;
                }
            } else {
                // With these flags every given type must equal the parameter type.
                if (((bindingAttr & 0x10000) != 0) && ((bindingAttr & 0x100) == 0)) {
                    for (int i = 0; i < parameters.length; ++i) {
                        // A null entry in types accepts any parameter type at that position.
                        if (types[i] == null)
                            continue;
                        if (parameters[i].getType() != types[i]) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * A prefix test, so "get" accepts "getName". With ignoreCase only the member's name is
     * lowercased here, because parseMemberName already lowercased the search name.
     */
    private static boolean matchesMemberName(MemberBase mb, String name, boolean ignoreCase) {
        if (ignoreCase) {
            if (!Strings.startsWith(Strings.toLower(mb.getName(), CultureInfo.getDefault()), name, (short) 4)) {
                return false;
            }
        } else {
            if (!Strings.startsWith(mb.getName(), name, (short) 4)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Built from resolvedClass, so a primitive's lookups see its wrapper's members.
     */
    private MemberResolver getMemberCache() {
        if (this.memberCache == null) {
            this.memberCache = new MemberResolver(this.resolvedClass);
        }

        return this.memberCache;
    }

    /**
     * Builds a mask for lookups. For example, (true, true, true) gives 16 | 2 | 0x48 = 0x5A, and
     * (false, false, false) gives 32 | 4 = 36.
     */
    static int buildBindingFlags(boolean isPublic, boolean declaredOnly, boolean isStatic) {
        int flags = isPublic ? 16 : 32;

        if (declaredOnly) {
            int declaredFlags = flags | 2;
            if (isStatic) {
                return declaredFlags | 0x48;
            }
            return declaredFlags | 4;
        }
        if (isStatic) {
            return flags | 8;
        }
        return flags | 4;
    }

    /**
     * Same pattern as the other find methods: normalise the name, flip bit 2, fetch candidates
     * from the cache by nameMatch and name, then keep those whose mask, parameters and prefix all
     * pass.
     */
    private ConstructorMember[] findConstructors(String name, int bindingAttr, int callConv, TypeDescriptor[] types, boolean isWildcard) {
        boolean[] isWildcardArr = new boolean[1];
        boolean[] ignoreCase = new boolean[1];
        int[] nameMatching = new int[1];
        String[] nameArray = new String[1];

        nameArray[0] = name;
        parseMemberName(bindingAttr, nameArray, isWildcard, isWildcardArr, ignoreCase, nameMatching);
        name = nameArray[0];
        isWildcard = isWildcardArr[0];
        ItemList matchList = new ItemList();
        // Flips bit 2 before the subset test below. A member whose mask contains bit 2 then passes
        // only when the caller left bit 2 clear, and the reverse.
        bindingAttr = bindingAttr ^ 2;
        ItemList methods = getMemberCache().getConstructors(nameMatching[0], name);
        for (int i = 0, max = methods.size(); i < max; i++) {
            ConstructorInfo methodInfo = (ConstructorInfo) methods.get_Item(i);
            // A member is kept only when every bit of its own mask is set in bindingAttr. For
            // example, a mask of 0x14 needs both 0x10 and 4.
            if ((bindingAttr & methodInfo.getPosition()) != methodInfo.getPosition()) {
                continue;
            }
            if (!matchesParameters(methodInfo, bindingAttr, callConv, types)) {
                continue;
            }
            // Runs only when parseMemberName stripped a trailing "*"; in that case the cache was
            // queried with nameMatch 0, and the prefix is tested here.
            if (isWildcard && !matchesMemberName(methodInfo, name, ignoreCase[0])) {
                continue;
            }
            matchList.addItem(methodInfo);
        }
        return (ConstructorMember[]) matchList.toArray(new ConstructorMember[0]);
    }

    /**
     * Mirrors findConstructors, but uses each method's getSlot mask for the subset test.
     */
    private MethodBase[] findMethods(String name, int bindingAttr, int callConv, TypeDescriptor[] types, boolean isWildcard) {
        boolean[] isWildcardArr = new boolean[1];
        boolean[] ignoreCase = new boolean[1];
        int[] nameMatching = new int[1];
        String[] nameArray = new String[1];

        nameArray[0] = name;
        parseMemberName(bindingAttr, nameArray, isWildcard, isWildcardArr, ignoreCase, nameMatching);
        name = nameArray[0];
        isWildcard = isWildcardArr[0];
        ItemList matchList = new ItemList();
        bindingAttr = bindingAttr ^ 2;
        ItemList methods = getMemberCache().getMethods(nameMatching[0], name);
        for (int i = 0, max = methods.size(); i < max; i++) {
            ReflectedMethod methodInfo = (ReflectedMethod) methods.get_Item(i);
            if ((bindingAttr & methodInfo.getSlot()) != methodInfo.getSlot()) {
                continue;
            }
            if (!matchesParameters(methodInfo, bindingAttr, callConv, types)) {
                continue;
            }
            if (isWildcard && !matchesMemberName(methodInfo, name, ignoreCase[0])) {
                continue;
            }
            matchList.addItem(methodInfo);
        }
        return (MethodBase[]) matchList.toArray(new MethodBase[0]);
    }

    /**
     * Fields have no parameters, so only the mask and the optional prefix filter apply.
     */
    private FieldBase[] findFields(String name, int bindingAttr, boolean isWildcard) {
        boolean[] isWildcardArr = new boolean[1];
        boolean[] ignoreCase = new boolean[1];
        int[] nameMatching = new int[1];
        String[] nameArray = new String[1];

        nameArray[0] = name;
        parseMemberName(bindingAttr, nameArray, isWildcard, isWildcardArr, ignoreCase, nameMatching);
        name = nameArray[0];
        isWildcard = isWildcardArr[0];
        ItemList matchList = new ItemList();
        bindingAttr = bindingAttr ^ 2;
        ItemList fields = getMemberCache().getFields(nameMatching[0], name);
        for (int i = 0, max = fields.size(); i < max; i++) {
            FieldInfo fieldInfo = (FieldInfo) fields.get_Item(i);
            if ((bindingAttr & fieldInfo.getPosition()) != fieldInfo.getPosition()) {
                continue;
            }
            if (isWildcard && !matchesMemberName(fieldInfo, name, ignoreCase[0])) {
                continue;
            }
            matchList.addItem(fieldInfo);
        }
        return (FieldBase[]) matchList.toArray(new FieldBase[0]);
    }

    /**
     * With null types every property that passes the mask and prefix checks is kept. Otherwise the
     * index parameter count must equal types.length, but their types are not compared.
     */
    private PropertyBase[] findProperties(String name, int bindingAttr, TypeDescriptor[] types, boolean isWildcard) {
        boolean[] isWildcardArr = new boolean[1];
        boolean[] ignoreCase = new boolean[1];
        int[] nameMatching = new int[1];
        String[] nameArray = new String[1];

        nameArray[0] = name;
        parseMemberName(bindingAttr, nameArray, isWildcard, isWildcardArr, ignoreCase, nameMatching);
        name = nameArray[0];
        isWildcard = isWildcardArr[0];
        ItemList matchList = new ItemList();
        bindingAttr = bindingAttr ^ 2;
        ItemList props = getMemberCache().getProperties(nameMatching[0], name);
        for (int i = 0, max = props.size(); i < max; i++) {
            ReflectedProperty propertyInfo = (ReflectedProperty) props.get_Item(i);
            if ((bindingAttr & propertyInfo.getFlags()) != propertyInfo.getFlags()) {
                continue;
            }
            if (isWildcard && !matchesMemberName(propertyInfo, name, ignoreCase[0])) {
                continue;
            }
            if (types == null) {
                matchList.addItem(propertyInfo);
            } else {
                if (propertyInfo.getIndexParameters().length != types.length) {
                    continue;
                }
                matchList.addItem(propertyInfo);
            }
        }
        return (PropertyBase[]) matchList.toArray(new PropertyBase[0]);
    }

    /**
     * The subset test uses each event's getIndex mask.
     */
    private EventInfo[] findEvents(String name, int bindingAttr, boolean isWildcard) {
        boolean[] isWildcardArr = new boolean[1];
        boolean[] ignoreCase = new boolean[1];
        int[] nameMatching = new int[1];
        String[] nameArray = new String[1];
        nameArray[0] = name;
        parseMemberName(bindingAttr, nameArray, isWildcard, isWildcardArr, ignoreCase, nameMatching);
        name = nameArray[0];
        isWildcard = isWildcardArr[0];
        ItemList matchList = new ItemList();
        bindingAttr = bindingAttr ^ 2;
        ItemList methods = getMemberCache().getEvents(nameMatching[0], name);
        for (int i = 0, max = methods.size(); i < max; i++) {
            ReflectedEvent methodInfo = (ReflectedEvent) methods.get_Item(i);
            if ((bindingAttr & methodInfo.getIndex()) != methodInfo.getIndex()) {
                continue;
            }
            if (isWildcard && !matchesMemberName(methodInfo, name, ignoreCase[0])) {
                continue;
            }
            matchList.addItem(methodInfo);
        }
        return (EventInfo[]) matchList.toArray(new EventInfo[0]);
    }


    @Override
    public TypeDescriptor findNestedType(String fullName, boolean ignoreCase) {
        String memberName = "";
        String prefixName = "";
        int nameMatching = 0;
        if (fullName == null) {
            throw new ArgumentNullException2();
        } else {
            // 0x30 & ~8 evaluates to 0x30, so both public and non-public types qualify; bit 1 is
            // added for a case-insensitive search.
            int bindingAttr = 0x30 & ~8;
            if (ignoreCase) {
                bindingAttr |= 1;
            }
            String[] prefixNameArr = new String[1];
            String[] memberNameArr = new String[1];
            prefixNameArr[0] = prefixName;
            memberNameArr[0] = memberName;
            splitQualifiedName(fullName, memberNameArr, prefixNameArr);
            memberName = memberNameArr[0];
            prefixName = prefixNameArr[0];
            int[] nameMatchingArr = new int[1];
            boolean[] ignoreCaseArr = new boolean[1];
            ignoreCaseArr[0] = ignoreCase;
            parseMemberNameDefaults(bindingAttr, memberNameArr, ignoreCaseArr, nameMatchingArr);
            memberName = memberNameArr[0];
            ignoreCase = ignoreCaseArr[0];
            nameMatching = nameMatchingArr[0];
            // Candidates come from getInheritedTypes here, while findNestedTypes reads
            // getDeclaredTypes.
            ItemList methods = getMemberCache().getInheritedTypes(nameMatching, memberName);
            RuntimeTypeInfo match = null;
            for (int i = 0, max = methods.size(); i < max; i++) {
                RuntimeTypeInfo methodInfo = (RuntimeTypeInfo) methods.get_Item(i);
                // false turns off the name check inside matchesMemberFlags, so a type is kept on
                // its flags and package prefix alone.
                if (!matchesTypeMember(methodInfo, bindingAttr, memberName, false, prefixName)) {
                    continue;
                } else if (match != null) {
                    throw new AmbiguousMatchException2("Ambiguous match found.");
                }
                match = methodInfo;
            }
            return match;
        }
    }

    @Override
    public TypeDescriptor[] getNestedTypes() {
        // nameMatch 0 with a null name asks for every inherited type; each item is copied into a
        // typed array.
        ItemList types = getMemberCache().getInheritedTypes(0, null);
        int count = types.size();
        TypeDescriptor[] result = new TypeDescriptor[count];
        for (int i = 0; i < count; i++) {
            result[i] = (TypeDescriptor) types.get_Item(i);
        }
        return result;
    }

    private TypeDescriptor[] findNestedTypes(String fullName, int bindingAttr, boolean isWildcard) {
        String memberName = "";
        String prefixName = "";
        int nameMatching;
        boolean[] isWildcardArr = new boolean[1];
        boolean[] ignoreCaseArr = new boolean[1];
        int[] nameMatchingArr = new int[1];
        String[] nameArray = new String[1];
        // Unlike the other find methods, bit 2 is not flipped here; only bit 8 is cleared.
        bindingAttr = bindingAttr & ~8;
        String[] prefixArray = new String[1];
        prefixArray[0] = prefixName;
        nameArray[0] = memberName;
        splitQualifiedName(fullName, nameArray, prefixArray);
        prefixName = prefixArray[0];
        parseMemberName(bindingAttr, nameArray, isWildcard, isWildcardArr, ignoreCaseArr, nameMatchingArr);
        nameMatching = nameMatchingArr[0];
        memberName = nameArray[0];
        isWildcard = isWildcardArr[0];
        ItemList matchList = new ItemList();
        ItemList methods = getMemberCache().getDeclaredTypes(nameMatching, memberName);
        for (int i = 0, max = methods.size(); i < max; i++) {
            RuntimeTypeInfo methodInfo = (RuntimeTypeInfo) methods.get_Item(i);
            // isWildcard, after parsing, is true only for a trailing "*" and decides whether the
            // member name prefix is checked.
            if (!matchesTypeMember(methodInfo, bindingAttr, memberName, isWildcard, prefixName)) {
                continue;
            }
            matchList.addItem(methodInfo);
        }
        return (TypeDescriptor[]) matchList.toArray(new TypeDescriptor[0]);
    }

    @Override
    protected ConstructorMember selectConstructor(int bindingAttr, MemberBinder binder, int callConv, TypeDescriptor[] types, Reserved[] modifiers) {
        ConstructorMember[] match = findConstructors(null, bindingAttr, 3, types, false);

        if (binder == null) {
            binder = TypeDescriptor.getDefaultBinder();
        }

        if (match.length == 0) {
            return null;
        }

        // Zero argument types with exactly one candidate that has no parameters returns that
        // candidate without asking a binder.
        if ((types.length == 0)) {
            if (match.length == 1) {
                ParameterInfo[] pinfo = match[0].getParameterArray();
                if ((pinfo == null) || (pinfo.length == 0)) {
                    return match[0];
                }
            }
        }

        // Bit 0x10000 picks the exact-match resolver instead of the binder.
        if ((bindingAttr & 0x10000) != 0) {
            return TypeHelper.safeCast(MatchResolver.bindExactConstructor(match, types, modifiers), ConstructorMember.class);
        }
        return TypeHelper.safeCast(binder.bindConstructor(bindingAttr, match, types, modifiers), ConstructorMember.class);
    }

    @Override
    protected MethodBase selectMethod(String name, int bindingAttr, MemberBinder binder, int callConv, TypeDescriptor[] types, Reserved[] modifiers) {

        MethodBase[] match = findMethods(name, bindingAttr, callConv, types, false);

        if (match.length == 0) {
            return null;
        }

        // With null types and several candidates, all must share the first candidate's signature,
        // or the call throws. The most derived one is then returned. An empty array with several
        // candidates falls through to the binder.
        if (types == null || types.length == 0) {
            if (match.length == 1) {
                return match[0];
            } else if (types == null) {
                for (int i = 1; i < match.length; i++) {
                    if (!MatchResolver.haveSameSignature(match[i], match[0])) {
                        throw new AmbiguousMatchException2("Ambiguous match found.");
                    }
                }
                return TypeHelper.safeCast(MatchResolver.findMostDerived(match, match.length), MethodBase.class);
            }
        }

        if (binder == null) {
            binder = TypeDescriptor.getDefaultBinder();
        }
        return TypeHelper.safeCast(binder.bindMethod(bindingAttr, match, types, modifiers), MethodBase.class);
    }

    @Override
    public ConstructorMember[] getConstructorsImpl(int bindingAttr) {
        return findConstructors(null, bindingAttr, 3, null, false);
    }

    @Override
    public MethodBase[] getMethodsImpl(int bindingAttr) {
        return findMethods(null, bindingAttr, 3, null, false);
    }

    @Override
    public FieldBase getFieldByFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException2();

        }

        String[] nameArr = new String[1];
        boolean[] ignoreCaseArr = new boolean[1];
        int[] nameMatchingArr = new int[1];

        nameArr[0] = name;
        parseMemberNameDefaults(bindingAttr, nameArr, ignoreCaseArr, nameMatchingArr);
        name = nameArr[0];

        ItemList matchList = getMemberCache().getFields(nameMatchingArr[0], name);
        bindingAttr = bindingAttr ^ 2;

        FieldBase match = null;
        boolean multipleStaticFieldsFound = false;
        for (int i = 0, max = matchList.size(); i < max; i++) {
            FieldInfo fieldInfo = (FieldInfo) matchList.get_Item(i);
            if ((bindingAttr & fieldInfo.getPosition()) != fieldInfo.getPosition()) {
                continue;
            }
            // Two fields from the same declaring type are ambiguous. Two fields from two
            // interfaces only raise a flag, checked after the loop.
            if (match != null) {
                if (fieldInfo.getDeclaringType() == match.getDeclaringType()) {
                    throw new AmbiguousMatchException2("Ambiguous match found.");
                } else if (match.getDeclaringType().isInterface() && fieldInfo.getDeclaringType().isInterface()) {
                    multipleStaticFieldsFound = true;
                }
            }

            // The current match is replaced when the new field's type is a subclass of the current
            // field's type, or when the current field comes from an interface. If a field from
            // base B is seen first and one from its subclass D next, D's field wins.
            if ((match == null) || (fieldInfo.getDeclaringType().isSubclassOf(match.getDeclaringType())) || match.getDeclaringType().isInterface()) {
                match = fieldInfo;
            }
        }

        // Interface ambiguity counts only if the final choice still comes from an interface. The
        // flag can be set only after a match exists, so match is not null here.
        if (multipleStaticFieldsFound && match.getDeclaringType().isInterface()) {
            throw new AmbiguousMatchException2("Ambiguous match found.");
        }
        return match;
    }

    @Override
    public FieldBase[] getFields(int bindingAttr) {
        return findFields(null, bindingAttr, false);
    }

    @Override
    protected PropertyBase selectProperty(String name, int bindingAttr, MemberBinder binder, TypeDescriptor returnType, TypeDescriptor[] types, Reserved[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException2();
        }

        PropertyBase[] match = findProperties(name, bindingAttr, types, false);
        if (binder == null) {
            binder = TypeDescriptor.getDefaultBinder();
        }

        if (match.length == 0)
            return null;

        // With null or empty types, a single candidate is returned only if returnType is null or
        // identical to its property type. Several candidates with no returnType throw, and several
        // with a returnType fall through to the binder.
        if (types == null || types.length == 0) {
            if (match.length == 1) {
                if ((returnType != null) && (returnType != match[0].getPropertyType())) {
                    return null;
                }
                return match[0];
            } else if (returnType == null) {
                throw new AmbiguousMatchException2("Ambiguous match found.");
            }
        }

        // Bit 0x10000 picks the exact resolver, which also receives returnType.
        if ((bindingAttr & 0x10000) != 0) {
            return MatchResolver.bindExactProperty(match, returnType, types, modifiers);
        }
        return binder.bindProperty(bindingAttr, match, returnType, types, modifiers);
    }

    @Override
    public PropertyBase[] getPropertiesImpl(int bindingAttr) {
        return findProperties(null, bindingAttr, null, false);
    }
}
