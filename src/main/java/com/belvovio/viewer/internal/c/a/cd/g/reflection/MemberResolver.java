/*
 * Resolves a Java class's fields, constructors, methods, properties and nested or inherited types
 * into lists of reflection wrappers. The constructor gathers the raw members once through
 * MemberData. Each getter builds a filtered list on the first request and stores it in a
 * MemberCache for that kind, keyed by flags and name; each cache keeps at most ten named entries.
 * Properties are derived from accessor methods rather than read directly: getter and setter
 * candidates each keep one method per override group, are then paired by name suffix and declaring
 * type, and the full set is cached under the null key before name filtering.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.AmbiguousMatchException2;
import com.belvovio.viewer.internal.core.api.platform.system.mapping.PrimitiveMapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class MemberResolver {
    /**
     * Loaded in the constructor, so every collect method reads arrays that were gathered once.
     */
    private MemberData memberData = new MemberData();
    private Class targetType;

    /**
     * Each cache is created lazily on the first request for its member kind.
     */
    private MemberCache<ConstructorInfo> constructorCache;
    private MemberCache<ReflectedMethod> methodCache;
    private MemberCache<FieldInfo> fieldCache;
    private MemberCache<ReflectedProperty> propertyCache;
    private MemberCache<RuntimeTypeInfo> inheritedTypeCache;
    private MemberCache<RuntimeTypeInfo> declaredTypeCache;

    public MemberResolver(Class classType) {
        this.targetType = classType;
        // Reflection over the class hierarchy runs here, once, before any query.
        this.memberData.load();
    }

    /**
     * Results are cached by binding flags and name. A null name has its own key, separate from the
     * empty string.
     */
    public ItemList<FieldInfo> getFields(int bindingAttr, String name) {
        if (this.fieldCache == null) this.fieldCache = new MemberCache<FieldInfo>();
        // For example, flags 1 with name "size" give the key "1:size".
        String key = bindingAttr + ":" + name;
        ItemList<FieldInfo> l = this.fieldCache.get(key);
        if (l == null) {
            // A null or empty name becomes a null filter name, which in modes 1 and 2 accepts any
            // non-null member name.
            boolean all = Strings.isNullOrEmpty(name);
            l = collectFields(new MemberFilter(all ? null : name, bindingAttr));
            this.fieldCache.put(key, l);
        }
        return l;
    }

    /**
     * Uses the same caching scheme as getFields; names are compared with Constructor.getName,
     * which is the class name, not a short constructor name.
     */
    public ItemList<ConstructorInfo> getConstructors(int bindingAttr, String name) {
        if (this.constructorCache == null) this.constructorCache = new MemberCache<ConstructorInfo>();
        String key = bindingAttr + ":" + name;
        ItemList<ConstructorInfo> l = this.constructorCache.get(key);
        if (l == null) {
            boolean all = Strings.isNullOrEmpty(name);
            l = collectConstructors(new MemberFilter(all ? null : name, bindingAttr));
            this.constructorCache.put(key, l);
        }
        return l;
    }

    /**
     * Uses the same caching scheme as getFields, over the methods MemberData kept after removing
     * overridden ones.
     */
    public ItemList<ReflectedMethod> getMethods(int bindingAttr, String name) {
        if (this.methodCache == null) this.methodCache = new MemberCache<ReflectedMethod>();
        String key = bindingAttr + ":" + name;
        ItemList<ReflectedMethod> l = this.methodCache.get(key);
        if (l == null) {
            boolean all = Strings.isNullOrEmpty(name);
            l = collectMethods(new MemberFilter(all ? null : name, bindingAttr));
            this.methodCache.put(key, l);
        }
        return l;
    }

    public ItemList<ReflectedProperty> getProperties(int bindingAttr, String name) {
        if (this.propertyCache == null) this.propertyCache = new MemberCache<ReflectedProperty>();
        String key = bindingAttr + ":" + name;
        ItemList<ReflectedProperty> l = this.propertyCache.get(key);
        if (l == null) {
            // The null key holds one unfiltered property set shared by every flags and name
            // combination, so it is built with the bindingAttr of the first call and reused by
            // later calls.
            ItemList<ReflectedProperty> pl = propertyCache.get(null);
            if (pl == null) {
                pl = resolveProperties(bindingAttr);
                this.propertyCache.put(null, pl);
            }
            boolean all = Strings.isNullOrEmpty(name);
            l = filterProperties(new MemberFilter(all ? null : name, bindingAttr), pl);
            this.propertyCache.put(key, l);
        }
        return l;
    }

    public ItemList<IndexedAccessor> getEvents(int bindingAttr, String name) {
        // Always returns a new, empty list.
        return new ItemList<IndexedAccessor>();
    }

    private ItemList<ReflectedProperty> resolveProperties(int bindingAttr) {
        // A null name fetches every method for these flags, and that list is cached under the key
        // "flags:null".
        ItemList<ReflectedMethod> l = getMethods(bindingAttr, null);
        final boolean targetIsObject = this.targetType == Object.class;
        ItemList<ReflectedMethod> getters = filterMethods(l, new FuncDelegate<ReflectedMethod>() {
            @Override
            public boolean invoke(ReflectedMethod p) {
                boolean ok = p.isFinal() && p.getter;
                // When the target is Object itself, getClass is excluded so that it does not
                // become a property.
                if (targetIsObject && ok && 0 == p.getName20().compareTo("getClass"))
                    return false;
                return ok;
            }
        });
        ItemList<ReflectedMethod> setters = filterMethods(l, new FuncDelegate<ReflectedMethod>() {
            @Override
            public boolean invoke(ReflectedMethod p) {
                return p.isFinal() && p.setter;
            }
        });
        // Overridden duplicates are removed from each side before pairing, so each getter and each
        // setter appears once per name and parameter list.
        return pairAccessors(removeOverridden(getters), removeOverridden(setters));
    }

    /**
     * Visits every ordered pair, n squared steps. Example: base A.getX and subclass B.getX. The
     * pair (A,B) matches and offers B, because A is not a subclass of B. The pair (A,A) fails the
     * identity test and offers A, which addMostSpecificMethod drops because B already covers it.
     * Only B remains.
     */
    private ItemList<ReflectedMethod> removeOverridden(ItemList<ReflectedMethod> methods) {
        ItemList<ReflectedMethod> result = new ItemList<ReflectedMethod>();
        for (ReflectedMethod method1 : methods) {
            for (ReflectedMethod method2 : methods) {
                if (matchesOverride(method1, method2))
                    addMostSpecificMethod(result, method1.getDeclaringType().isSubclassOf(method2.getDeclaringType()) ? method1 : method2);
                else
                    addMostSpecificMethod(result, method2);
            }
        }
        return result;
    }

    /**
     * Keeps at most one method per override group. A candidate replaces the matching entry only
     * when its declaring type is a subclass of that entry's type; otherwise it is dropped.
     */
    private void addMostSpecificMethod(ItemList<ReflectedMethod> methods, ReflectedMethod candidate) {
        if (methods.containsItem(candidate))
            return;
        ReflectedMethod existing = null;
        for (ReflectedMethod method : methods) {
            if (matchesOverride(method, candidate)) {
                existing = method;
                break;
            }
        }
        if (existing != null) {
            if (candidate.getDeclaringType().isSubclassOf(existing.getDeclaringType())) {
                methods.removeItem(existing);
                methods.addItem(candidate);
            }
            return;
        }
        methods.addItem(candidate);
    }

    private boolean matchesOverride(ReflectedMethod method1, ReflectedMethod method2) {
        return Strings.areEqual(method1.getName20(), method2.getName20())
                && PrimitiveMapper.parametersMatch(method1.method, method2.method.getParameterTypes())
                && method1 != method2;
    }

    /**
     * Collects only classes declared directly in the target type and matches them by simple name;
     * the result is cached like fields.
     */
    public ItemList<RuntimeTypeInfo> getDeclaredTypes(int bindingAttr, String name) {
        if (this.declaredTypeCache == null) this.declaredTypeCache = new MemberCache<RuntimeTypeInfo>();
        String key = bindingAttr + ":" + name;
        ItemList<RuntimeTypeInfo> l = this.declaredTypeCache.get(key);
        if (l == null) {
            boolean all = Strings.isNullOrEmpty(name);
            MemberFilter filter = new MemberFilter(all ? null : name, bindingAttr);
            l = new ItemList<RuntimeTypeInfo>();
            collectDeclaredTypes(filter, this.targetType, l);
            this.declaredTypeCache.put(key, l);
        }
        return l;
    }

    /**
     * Collects the interfaces reachable through superclasses and implemented interfaces, including
     * the target itself when it is an interface.
     */
    public ItemList<RuntimeTypeInfo> getInheritedTypes(int bindingAttr, String name) {
        if (this.inheritedTypeCache == null) this.inheritedTypeCache = new MemberCache<RuntimeTypeInfo>();
        String key = bindingAttr + ":" + name;
        ItemList<RuntimeTypeInfo> l = this.inheritedTypeCache.get(key);
        if (l == null) {
            boolean all = Strings.isNullOrEmpty(name);
            MemberFilter filter = new MemberFilter(all ? null : name, bindingAttr);
            l = new ItemList<RuntimeTypeInfo>();
            collectInheritedTypes(filter, this.targetType, l);
            this.inheritedTypeCache.put(key, l);
        }
        return l;
    }

    private ItemList<FieldInfo> collectFields(MemberFilter filter) {
        ItemList<FieldInfo> list = new ItemList<FieldInfo>();

        for (Field  javaField : this.memberData.getFieldArray()) {
            if (!filter.matches(javaField.getName())) continue;

            int ma = javaField.getModifiers();
            boolean pub = Modifier.isPublic(ma);
            // True when the field comes from a superclass, because its declaring class differs
            // from targetType.
            boolean decl = !javaField.getDeclaringClass().equals(this.targetType);
            boolean stat = Modifier.isStatic(ma);

            ma = RuntimeTypeInfo.buildBindingFlags(pub, decl, stat);
            list.addItem(new FieldInfo(javaField, ma));
        }
        return list;
    }

    private ItemList<ConstructorInfo> collectConstructors(MemberFilter filter) {
        ItemList<ConstructorInfo> list = new ItemList<ConstructorInfo>();

        for (Constructor constr : this.memberData.getConstructorArray()) {
            if (!filter.matches(constr.getName()))
                continue;
            int ma = constr.getModifiers();
            // Constructors come from targetType's own declared constructors, so the flag that
            // collectFields sets for superclass members is passed as false.
            ma = RuntimeTypeInfo.buildBindingFlags(
                    Modifier.isPublic(ma),
                    false,
                    Modifier.isStatic(ma));
            list.addItem(new ConstructorInfo(constr, ma));
        }
        return list;
    }

    private ItemList<ReflectedMethod> collectMethods(MemberFilter filter) {
        ItemList<ReflectedMethod> list = new ItemList<ReflectedMethod>();

        for (java.lang.reflect.Method method : this.memberData.getMethodArray()) {
            if (!filter.matches(method.getName()))
                continue;
            int ma = method.getModifiers();
            // Each surviving method is wrapped with flags built from its public and static
            // modifiers.
            ma = RuntimeTypeInfo.buildBindingFlags(
                    Modifier.isPublic(ma),
                    false,
                    Modifier.isStatic(ma));
            list.addItem(new ReflectedMethod(method, ma));
        }
        return list;
    }

    /**
     * Matches each getter to at most one setter. Setters that get matched are removed from the
     * list, so the ones left over become write-only properties. Duplicate names are then resolved.
     */
    private ItemList<ReflectedProperty> pairAccessors(ItemList<ReflectedMethod> getters,
            ItemList<ReflectedMethod> setters) {
        ItemList<ReflectedProperty> properties = new ItemList<ReflectedProperty>();
        for (ReflectedMethod getter : getters) {
            ItemList<ReflectedMethod> l = findMatchingMethods(getter, setters);
            // More than one setter that is compatible with the same getter is treated as ambiguous
            // and throws.
            if (l.size() > 1) throw new AmbiguousMatchException2();
            ReflectedMethod setter = (l.size() == 1) ? l.get_Item(0) : null;
            if (setter != null)
                setters.removeItem(setter);
            // A property takes its slot from its getter, or from its setter when it has no getter.
            int slot = getter.getSlot();
            ReflectedProperty p = new ReflectedProperty(getter, setter, slot);
            properties.addItem(p);
        }

        for(ReflectedMethod setter : setters) {
            int slot =  setter.getSlot();
            properties.addItem(new ReflectedProperty(null, setter, slot));
        }
        return removeDuplicateProperties(properties);
    }

    /**
     * p0 is the getter candidate and p1 the setter. The names must be equal after each accessor's
     * prefixLength characters are cut off, and both methods must have the same declaring type. p0
     * must return non-void and p1 void, and p1's parameters must be p0's parameters followed by
     * p0's return type. Example: getItem(int) returning T pairs with setItem(int, T) when both
     * prefixes are 3 long.
     */
    private boolean isCompatibleAccessor(ReflectedMethod p0, ReflectedMethod p1) {
        String name0 = p0.getName20();
        String name1 = p1.getName20();

        if (!Strings.areEqual(
                Strings.substring(name0, p0.prefixLength),
                Strings.substring(name1, p1.prefixLength)))
            return false;
        if (p0.getDeclaringType() != p1.getDeclaringType())
            return false;

        ParameterInfo parameter0 = p0.getReturnParameter();
        ParameterInfo parameter1 = p1.getReturnParameter();

        if (TypeHelper.toType(void.class).isSameType(parameter0.getType()))
            return false;
        if (!TypeHelper.toType(void.class).isSameType(parameter1.getType()))
            return false;

        ParameterInfo[] args0 = p0.getParameters();
        ItemList<TypeDescriptor> types = new ItemList<TypeDescriptor>();
        for(ParameterInfo arg : args0)
            types.addItem(arg.getType());
        types.addItem(parameter0.getType());
        return PrimitiveMapper.parameterTypesMatch(p1, types.toArray(new TypeDescriptor[0]));
    }

    /**
     * Keeps one property per name, preferring the one whose accessor is declared in the most
     * derived type.
     */
    private ItemList<ReflectedProperty> removeDuplicateProperties(ItemList<ReflectedProperty> properties) {
        ItemList<ReflectedProperty> result = new ItemList<ReflectedProperty>();
        for (ReflectedProperty property : properties)
            if (!result.containsItem(property))
                addUniqueProperty(result, property);
        return result;
    }

    private void addUniqueProperty(ItemList<ReflectedProperty> properties,
            ReflectedProperty candidate) {
        if (properties.containsItem(candidate))
            return;
        ReflectedProperty typeToKeep = null;
        for (ReflectedProperty prop : properties) {
            if (prop.getName20().equals(candidate.getName20())) {
                typeToKeep = prop;
                break;
            }
        }
        if (typeToKeep != null) {
            // For a write-only property the setter's declaring type stands in, because its getter
            // is null.
            TypeDescriptor typeToKeepReflectedType =
                    (typeToKeep.getGetMethod() != null) ? typeToKeep.getGetMethod().getDeclaringType() : typeToKeep.getSetMethod().getDeclaringType();
            TypeDescriptor reflectedType =
                    (candidate.getGetMethod() != null) ? candidate.getGetMethod().getDeclaringType() : candidate.getSetMethod().getDeclaringType();
            // A property declared in an unrelated type or in a base type never displaces the one
            // already kept.
            if (reflectedType.isSubclassOf(typeToKeepReflectedType)) {
                properties.removeItem(typeToKeep);
                properties.addItem(candidate);
            }
            return;
        }
        properties.addItem(candidate);
    }

    /**
     * Returns every setter compatible with the accessor; pairAccessors treats a count above one as
     * ambiguous.
     */
    private ItemList<ReflectedMethod> findMatchingMethods(ReflectedMethod accessor,
            ItemList<ReflectedMethod> methods) {
        ItemList<ReflectedMethod> matches = new ItemList<ReflectedMethod>();
        for (ReflectedMethod method : methods)
            if (isCompatibleAccessor(accessor, method))
                matches.addItem(method);
        return matches;
    }

    private ItemList<ReflectedMethod> filterMethods(ItemList<ReflectedMethod> methods,
            FuncDelegate<ReflectedMethod> predicate) {
        ItemList<ReflectedMethod> result = new ItemList<ReflectedMethod>();
        for (ReflectedMethod method : methods)
            if (predicate.invoke(method))
                result.addItem(method);
        return result;
    }

    /**
     * Applies the name filter to the shared unfiltered property set, comparing property names.
     */
    private ItemList<ReflectedProperty> filterProperties(MemberFilter filter, ItemList<ReflectedProperty> l) {
        ItemList<ReflectedProperty> result = new ItemList<ReflectedProperty>();
        for (ReflectedProperty property : l)
            if (filter.matches(property.getName20()))
                result.addItem(property);
        return result;
    }

    private void collectDeclaredTypes(MemberFilter filter, Class classType,
            ItemList<RuntimeTypeInfo> result) {
        // Only classes declared directly in classType are visited, not those of its superclasses.
        for (Class ti : classType.getDeclaredClasses()) {
            if (filter.matches(ti.getSimpleName())) {
                RuntimeTypeInfo rt = new RuntimeTypeInfo(ti);
                // A type that is already in the list, as decided by containsItem, is not added
                // again.
                if (!result.containsItem(rt))
                    result.addItem(rt);
            }
        }
    }

    private void collectInheritedTypes(MemberFilter filter, Class classType,
            ItemList<RuntimeTypeInfo> result) {
        // The superclass is visited first, so interfaces found along the superclass chain come
        // before those of the class itself.
        if (classType.getSuperclass() != null)
            collectInheritedTypes(filter, classType.getSuperclass(), result);

        // classType is added only when it is an interface, so plain classes in the chain never
        // appear in the result.
        if (classType.isInterface() && filter.matches(classType.getSimpleName())) {
            RuntimeTypeInfo r = new RuntimeTypeInfo(classType);
            if (!result.containsItem(r)) {
                result.addItem(r);
            }
        }
        for (Class interfaceType : classType.getInterfaces())
            collectInheritedTypes(filter, interfaceType, result);
    }

    /**
     * A cache per member kind. The null key uses a single default slot, and named keys go into a
     * dictionary limited to 10 entries. Every read and write holds the same lock.
     */
    private class MemberCache<T> {
        private final Object lock = new Object();
        private final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, ItemList<T>> cacheByName =
                new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, ItemList<T>>();
        private ItemList<T> defaultValue = null;
        private final ItemList<String> recentKeys = new ItemList<String>();

        void put(String key, ItemList<T> value) {
            if (key == null) {
                synchronized (this.lock) {
                    this.defaultValue = value;
                }
                return;
            }
            synchronized (this.lock) {
                // An existing key is never overwritten, so the first list stored for a key stays.
                if (!this.cacheByName.containsKey(key)) {
                    this.cacheByName.addItem(key, value);
                    recentKeys.addItem(key);
                    int c = 10;
                    // Eviction goes by insertion order, because get does not reorder recentKeys.
                    // Example: the 11th distinct key makes the count 11, so the oldest key is
                    // removed from both collections.
                    if (recentKeys.size() > c) {
                        String recentKey = recentKeys.get_Item(0);
                        this.cacheByName.removeItemByKey(recentKey);
                        recentKeys.removeAt(0);
                    }
                }
            }
        }

        ItemList<T> get(String key) {
            ItemList<T> value;
            if (key == null) {
                synchronized (this.lock) {
                    value = defaultValue;
                }
                return value;
            }
            synchronized (this.lock) {
                // p starts as null; its first slot is read as the result after tryGetValue, and a
                // null result makes the caller rebuild the list.
                Object[] p = { null };
                this.cacheByName.tryGetValue(key, p);
                value = (ItemList<T>) p[0];
            }
            return value;
        }
    }

    /**
     * Class MemberData is used to catch and store from the type all its data as:
     * non-private fields, external (interface and inherited) method implementations
     */
    private class MemberData {

        /**
         * Set by load; if they are still null, the array getters fall back to targetType's public
         * members.
         */
        Field[] fields;
        Constructor[] constructors;
        java.lang.reflect.Method[] methods;

        void load() {
            ItemList<Field> fieldList = new ItemList<Field>();
            ItemList<java.lang.reflect.Method> methodList =
                    new ItemList<java.lang.reflect.Method>();

            // FIELDS and METHODS
            collectMembers(targetType, fieldList, methodList);

            fields = fieldList.toArray(new Field[0]);
            // Only targetType's own constructors are kept, because constructors are not inherited.
            constructors = targetType.getDeclaredConstructors();
            methods = methodList.toArray(new java.lang.reflect.Method[0]);
        }

        private void collectMembers(Class type, ItemList<Field> fieldList,
                ItemList<java.lang.reflect.Method> methodList) {
            // The recursion runs before this type's members are added, so superclass members enter
            // the lists first and subclass methods can replace them. Object's members are reached
            // only when targetType is Object itself.
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class)
                collectMembers(type.getSuperclass(), fieldList, methodList);

            for (Field f : type.getDeclaredFields())
                if (type.equals(targetType)) {
                    fieldList.addItem(f);
                } else if (!Modifier.isPrivate(f.getModifiers())) {
                    fieldList.addItem(f);
                }

            for (java.lang.reflect.Method tm : type.getDeclaredMethods()) {
                // Private methods of superclasses are skipped, while those of targetType are kept.
                if (Modifier.isPrivate(tm.getModifiers()) && !type.equals(targetType))
                    continue;

                // do not process Bridge Method
                if (tm.isBridge()) continue;

                java.lang.reflect.Method[] p = { null };
                // A method with the same name and matching parameters replaces the earlier
                // superclass entry, so only the subclass version stays.
                if (findOverridden(tm, methodList, p) && !methodList.removeItem(p[0]))
                        // and remove them from the list to be added
                        throw new IllegalStateException();
                methodList.addItem(tm);
            }
        }

        /**
         * Returns the first list entry with the same signature, passed back through r[0].
         */
        private boolean findOverridden(java.lang.reflect.Method tm,
                ItemList<java.lang.reflect.Method> methodList,
                java.lang.reflect.Method[] r) {
            for (java.lang.reflect.Method rm : methodList) {
                if (hasSameSignature(rm, tm)) {
                    r[0] = rm;
                    return true;
                }
            }
            return false;
        }

        private boolean hasSameSignature(java.lang.reflect.Method p0,
                java.lang.reflect.Method p1) {
            // Return types are ignored; the names must be equal and the parameters must match
            // according to PrimitiveMapper.
            if (p0.getName().equals(p1.getName()))
                return PrimitiveMapper.parametersMatch(p0, p1.getParameterTypes());
            return false;
        }

        Field[] getFieldArray() {
            return (fields == null) ? (fields = targetType.getFields()) : fields;
        }

        Constructor[] getConstructorArray() {
            return (constructors == null) ? (constructors = targetType.getConstructors()) : constructors;
        }

        java.lang.reflect.Method[] getMethodArray() {
            return (methods == null) ? (methods = targetType.getMethods()) : methods;
        }
    }

    /**
     * Callers pass bindingAttr as the mode. Mode 1 compares names exactly and mode 2 with
     * Strings.isMatch, each with a null name matching any non-null name; any other value accepts
     * every name.
     */
    private static class MemberFilter {
        private int mode;
        private String name;

        public MemberFilter(String name, int mode) {
            this.mode = mode;
            this.name = name;
        }

        public boolean matches(String checkedName) {
            if (mode == 1) {
                return (name == null && checkedName != null) ||
                        Strings.areEqual(name, checkedName);
            }
            if (mode == 2) {
                return (name == null && checkedName != null) || Strings.isMatch(name, checkedName, (short) 3);
            }
            // Example: bindingAttr 0 lets every member pass, whatever its name.
            return true;
        }
    }
}
