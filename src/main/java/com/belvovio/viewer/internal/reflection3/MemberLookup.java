/*
 * Finds the constructors, methods, fields, properties, nested types and interfaces of one Java
 * class by name, and caches most answers per filter mode and name. The constructor snapshots the
 * class once through MemberSnapshot, which walks the superclass chain, and the constructor, method
 * and field lookups read that snapshot, filter it with a NameFilter and wrap each hit in a
 * descriptor. Properties are derived from special-name getter and setter methods that are paired
 * by name and signature. Each RecentCache keeps at most ten named entries plus a null slot, and it
 * hands out the stored lists themselves.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.platform.system.exceptions.AmbiguousMatchException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.ReflectionMatcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * 按名称查找类型的成员，并缓存查找结果。
 *   <p/>
 */
class MemberLookup {

    /**
     * 目标类型的字段、构造函数和方法快照。
     *   <p/>
     */
    private class MemberSnapshot {

        /**
         * Filled by load with every field of the target type, private ones included, plus the
         * non-private fields of its superclasses below Object, superclass fields first.
         */
        Field[] fields;
        /**
         * Only constructors declared by the target type itself; superclass constructors are not
         * collected.
         */
        Constructor[] constructors;
        /**
         * Methods after override resolution: for each name and parameter list found along the
         * chain, only the most derived declaration remains.
         */
        Method[] methods;

        void load() {
            ItemList<Field>
                    fList = new ItemList<Field>();
            ItemList<Method>
                    mList = new ItemList<Method>();
            // The recursion reaches the root-most superclass first, so derived declarations are
            // processed last and replace the ones they override.
            collectMembers(targetType, fList, mList);
            fields = fList.toArray(new Field[]{});
            constructors = targetType.getDeclaredConstructors();
            methods = mList.toArray(new Method[]{});
        }

        private void collectMembers(Class type, ItemList<Field> fList, ItemList<Method> mList) {
            // Object is left out of the walk, so its fields and methods enter the snapshot only if
            // a class in the chain redeclares them.
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
                collectMembers(type.getSuperclass(), fList, mList);
            }
            for (Field f : type.getDeclaredFields()) {
                if (type.equals(targetType)) {
                    fList.addItem(f);
                } else if (!Modifier.isPrivate(f.getModifiers())) {
                    fList.addItem(f);
                }
            }

            for (Method m : type.getDeclaredMethods()) {
                // 跳过继承来的私有方法和桥接方法；子类方法替换被其重写的方法。
                if (Modifier.isPrivate(m.getModifiers()) && !type.equals(targetType)) {
                    continue;
                }
                if (m.isBridge()) {
                    continue;
                }

                // Single-element array that carries the matched method out of findOverridden.
                final Method[] out = {null};
                if (findOverridden(m, mList, out)) {
                    // The method was just found in mList, so removing it is expected to succeed;
                    // otherwise an IllegalStateException is thrown.
                    if (!mList.removeItem(out[0])) throw new IllegalStateException();
                }
                // Example: if A declares foo(int) and its subclass B also declares foo(int), A's
                // copy is added first and then replaced here by B's.
                mList.addItem(m);
            }
        }

        /**
         * Linear scan that returns the first method already collected with the same name and
         * parameter classes.
         */
        private boolean findOverridden(final Method m, ItemList<Method> mList, Method[] out) {
            Iterator<Method> it = mList.getIterator();
            while (it.hasNext()) {
                Method other = it.next();
                if (sameOverride(other, m)) {
                    out[0] = other;
                    return true;
                }
            }
            return false;
        }

        private boolean sameOverride(Method method1, Method method2) {
            // Return types are ignored; only the name and the parameter classes, as judged by
            // ReflectionMatcher, decide.
            if (!method1.getName().equals(method2.getName())) {
                return false;
            }
            if (ReflectionMatcher.matchesParameterClasses(method1, method2.getParameterTypes())) {
                return true;
            }
            return false;
        }

        Field[] getFields() {
            // Falls back to the public fields from Class.getFields when this array is still null;
            // the two sibling getters do the same for constructors and methods.
            if (fields == null) {
                fields = targetType.getFields();
            }
            return fields;
        }

        Constructor[] getConstructors() {
            if (constructors == null) {
                constructors = targetType.getConstructors();
            }
            return constructors;
        }

        Method[] getMethods() {
            if (methods == null) {
                methods = targetType.getMethods();
            }
            return methods;
        }
    }

    /**
     * The class being inspected; load reads it, so it must be assigned before load runs.
     */
    private Class targetType;

    /**
     * The field initializer creates the snapshot before the constructor body runs, which is why
     * load is called only after targetType is assigned.
     */
    private MemberSnapshot snapshot = new MemberSnapshot();

    public MemberLookup(Class type) {
        this.targetType = type;
        snapshot.load();
    }


    /**
     * Each cache is created lazily by its find method on first use.
     */
    private RecentCache<ConstructorInfo> constructorCache;
    private RecentCache<MemberSource> methodCache;
    private RecentCache<FieldMember> fieldCache;
    private RecentCache<CombinedProperty> propertyCache;
    private RecentCache<RuntimeType> inheritedTypeCache;
    private RecentCache<RuntimeType> nestedTypeCache;

    /**
     * Mode 1 is an exact match and mode 2 uses equalsWithComparison; in both a null pattern
     * accepts every non-null name. Any other mode accepts every name.
     */
    private static class NameFilter {

        private int mode;
        private String pattern;

        public NameFilter(String pattern, int mode) {
            this.mode = mode;
            this.pattern = pattern;
        }

        public boolean matches(String candidateString) {
            if (mode == 1) {
                return (pattern == null && candidateString != null || StringUtil.equals(pattern, candidateString));
            } else if (mode == 2) {
                return (pattern == null && candidateString != null || StringUtil.equalsWithComparison(pattern, candidateString, (short) 3));
            }

            return true;
        }
    }

    /**
     * Holds lists by string key under one lock, plus a separate slot for the null key that is
     * never evicted. Named keys are recorded in insertion order in recentNames, and lookups do not
     * change that order.
     */
    private class RecentCache<T> {
        private final Object lock = new Object();
        private final Dictionary2<String, ItemList<T>> itemsByName = new Dictionary2<String, ItemList<T>>();
        private ItemList<T> defaultItem = null;
        private final ItemList<String> recentNames = new ItemList<String>();


        /**
         * A name already present keeps its first list; storing again under that name does not
         * replace it.
         */
        void store(String name, ItemList<T> item) {
            if (name == null) {
                synchronized (lock) {
                    defaultItem = item;
                }
            } else {
                synchronized (lock) {
                    if (itemsByName.containsKey(name)) {
                        // 已经在字典里
                    } else {
                        itemsByName.addItem(name, item);
                        recentNames.addItem(name);
                        // Example: after keys k1 to k11 are stored, recentNames holds 11 names, so
                        // k1 is dropped from both structures and ten remain.
                        if (recentNames.size() > 10) {
                            // 删除最早加入的名称
                            String nameToRemove = recentNames.get_Item(0);
                            itemsByName.removeItemByKey(nameToRemove);
                            recentNames.removeAt(0);
                        }
                    }
                }
            }
        }

        /**
         * Yields null on a miss, which every find method treats as not cached yet.
         */
        ItemList<T> lookup(String name) {
            if (name == null) {
                synchronized (lock) {
                    return defaultItem;
                }
            }
            synchronized (lock) {
                Object[] out_1 = {null};
                itemsByName.tryGetValue(name, out_1);
                return (ItemList<T>) out_1[0];
            }
        }
    }

    /**
     * An empty name builds the same match-all filter as null. The cache key combines pFilterMode
     * and pName, so "" and null get separate entries. Callers get the cached list itself, not a
     * copy.
     */
    public ItemList<ConstructorInfo> findConstructors(int pFilterMode, String pName) {
        if (constructorCache == null) {
            constructorCache = new RecentCache<ConstructorInfo>();
        }

        // Mode and name are joined with a colon, so mode 1 with "Foo" gives the key "1:Foo" and a
        // null name gives "1:null".
        String key = pFilterMode + ":" + pName;
        ItemList<ConstructorInfo> result = constructorCache.lookup(key);
        if (result == null) {
            boolean matchAll = StringUtil.isEmpty(pName);
            NameFilter filter = new NameFilter(matchAll ? null : pName, pFilterMode);
            result = collectConstructors(filter);
            constructorCache.store(key, result);
        }

        return result;
    }

    /**
     * Uses the same caching scheme as findConstructors over the override-resolved snapshot
     * methods; buildProperties calls it with a null name, so the unfiltered list lands under the
     * key mode:null.
     */
    public ItemList<MemberSource> findMethods(int pFilterMode, String pName) {
        if (methodCache == null) {
            methodCache = new RecentCache<MemberSource>();
        }

        String key = pFilterMode + ":" + pName;
        ItemList<MemberSource> all = methodCache.lookup(key);
        if (all == null) {
            boolean matchAll = StringUtil.isEmpty(pName);
            NameFilter filter = new NameFilter(matchAll ? null : pName, pFilterMode);
            all = collectMethods(filter);
            methodCache.store(key, all);
        }

        return all;
    }

    /**
     * Uses the same scheme over the snapshot fields; collectFields marks each field declared
     * outside targetType as inherited in its binding flags.
     */
    public ItemList<FieldMember> findFields(int pFilterMode, String pName) {
        if (fieldCache == null) {
            fieldCache = new RecentCache<FieldMember>();
        }

        String key = pFilterMode + ":" + pName;
        ItemList<FieldMember> result = fieldCache.lookup(key);
        if (result == null) {
            boolean matchAll = StringUtil.isEmpty(pName);
            result = collectFields(new NameFilter(matchAll ? null : pName, pFilterMode));


            fieldCache.store(key, result);
        }
        return result;
    }

    /**
     * The full property list is built once with the pFilterMode of the first call and kept in the
     * null slot. Later calls with another mode reuse it.
     */
    public ItemList<CombinedProperty> findProperties(int pFilterMode, String pName) {
        if (propertyCache == null) {
            propertyCache = new RecentCache<CombinedProperty>();
        }

        String key = pFilterMode + ":" + pName;
        ItemList<CombinedProperty> result = propertyCache.lookup(key);
        if (result == null) {
            ItemList<CombinedProperty> collectedPropertyInformation = propertyCache.lookup(null);
            if (collectedPropertyInformation == null) {
                collectedPropertyInformation = buildProperties(pFilterMode);
                propertyCache.store(null, collectedPropertyInformation);
            }

            boolean matchAll = StringUtil.isEmpty(pName);
            NameFilter filter = new NameFilter(matchAll ? null : pName, pFilterMode);
            // Only this name-filtered subset is cached under the key, so "1:Size" and "2:Size"
            // each get their own list drawn from the same full list.
            result = filterByName(filter, collectedPropertyInformation);
            propertyCache.store(key, result);
        }

        return result;
    }

    public ItemList<ParameterInfo> findEvents(int pFilterMode, String pName) {
        ItemList<ParameterInfo> result = new ItemList<ParameterInfo>();
        return result;
    }

    /**
     * Looks only at classes declared directly in targetType and matches them by simple name.
     */
    public ItemList<RuntimeType> findNestedTypes(int pFilterMode, String pName) {
        if (nestedTypeCache == null) {
            nestedTypeCache = new RecentCache<RuntimeType>();
        }

        String key = pFilterMode + ":" + pName;
        ItemList<RuntimeType> result = nestedTypeCache.lookup(key);
        if (result == null) {
            boolean matchAll = StringUtil.isEmpty(pName);
            NameFilter filter = new NameFilter(matchAll ? null : pName, pFilterMode);
            result = new ItemList<RuntimeType>();
            collectNestedTypes(filter, targetType, result);
            nestedTypeCache.store(key, result);
        }
        return result;
    }

    /**
     * The result holds interface types only, reached through the superclass chain and through
     * interfaces that other interfaces extend; classes are walked but never added.
     */
    public ItemList<RuntimeType> findInheritedTypes(int pFilterMode, String pName) {
        if (inheritedTypeCache == null) {
            inheritedTypeCache = new RecentCache<RuntimeType>();
        }

        String key = pFilterMode + ":" + pName;
        ItemList<RuntimeType> result = inheritedTypeCache.lookup(key);
        if (result == null) {
            boolean matchAll = StringUtil.isEmpty(pName);
            NameFilter filter = new NameFilter(matchAll ? null : pName, pFilterMode);
            result = new ItemList<RuntimeType>();
            collectInheritedTypes(filter, targetType, result);
            inheritedTypeCache.store(key, result);
        }
        return result;
    }

    private ItemList<CombinedProperty> buildProperties(int pFilterMode) {
        // A null name reuses the full method list for this mode that findMethods caches.
        ItemList<MemberSource> all = findMethods(pFilterMode, null);
        // Both selections require isSpecialName, and getters and setters are then told apart by
        // the isGetter and isSetter fields of MemberSource.
        ItemList<MemberSource> getters = filterMethods(all, new DelegateFilter<MemberSource>() {
            public boolean matches(MemberSource item) {
                return item.isSpecialName() && item.isGetter;
            }

            @Override
            public boolean invoke(MemberSource item) {
                return matches(item);
            }
        });

        ItemList<MemberSource> setters = filterMethods(all, new DelegateFilter<MemberSource>() {
            public boolean matches(MemberSource item) {
                return item.isSpecialName() && item.isSetter;
            }

            @Override
            public boolean invoke(MemberSource item) {
                return matches(item);
            }
        });

        // Entries that share a name and parameter list collapse to one before pairing, so a getter
        // redeclared in a subclass is not paired twice.
        getters = removeRedundant(getters);
        setters = removeRedundant(setters);

        return pairProperties(getters, setters);
    }

    /**
     * Compares every pair, including an item with itself. Since sameSignature is false for the
     * same object, each item also reaches addDistinctMethod through the else branch, and that
     * method keeps one entry per signature, preferring the declaration whose type isSubclassOf the
     * other's.
     */
    private ItemList<MemberSource> removeRedundant(ItemList<MemberSource> methods) {
        ItemList<MemberSource> result = new ItemList<MemberSource>();
        Iterator<MemberSource> sourceIt = methods.getIterator();
        while (sourceIt.hasNext()) {
            MemberSource method1 = sourceIt.next();
            Iterator<MemberSource> it = methods.getIterator();
            while (it.hasNext()) {
                MemberSource method2 = it.next();
                if (sameSignature(method1, method2)) {
                    // 保留派生类中声明的方法
                    addDistinctMethod(result, method1.getDeclaringType().isSubclassOf(method2.getDeclaringType()) ? method1 : method2);
                } else {
                    addDistinctMethod(result, method2);
                }
            }
        }
        return result;
    }

    /**
     * Skips a method already in the list. Otherwise it replaces an entry with the same signature
     * only when the new method's declaring type isSubclassOf the old one's, and it appends when no
     * such entry exists. When the declaring types are unrelated, the earlier entry stays.
     */
    private void addDistinctMethod(ItemList<MemberSource> methods, MemberSource method) {
        if (methods.containsItem(method) == false) {
            MemberSource old = null;
            Iterator<MemberSource> iterator = methods.getIterator();
            while (iterator.hasNext()) {
                MemberSource item = iterator.next();
                if (sameSignature(item, method)) {
                    old = item;
                    break;
                }
            }
            if (old != null) {
                if (method.getDeclaringType().isSubclassOf(old.getDeclaringType())) {
                    methods.removeItem(old);
                    methods.addItem(method);
                }
            } else {
                methods.addItem(method);
            }
        }
    }

    /**
     * The identity test means a method never matches itself, so in removeRedundant self-pairs take
     * the else branch.
     */
    private boolean sameSignature(MemberSource method1, MemberSource method2) {
        return (StringUtil.equals(method1.getName(), method2.getName()) &&
                ReflectionMatcher.matchesParameterClasses(method1.method, method2.method.getParameterTypes()) &&
                (method1 != method2));
    }

    /**
     * The first argument is the getter being paired; every setter accepted by isAccessorPair is
     * returned, and pairProperties treats more than one hit as ambiguous.
     */
    private ItemList<MemberSource> findOverloads(MemberSource setter, ItemList<MemberSource> setters) {
        ItemList<MemberSource> results = new ItemList<MemberSource>();
        Iterator<MemberSource> it = setters.getIterator();
        while (it.hasNext()) {
            MemberSource method = it.next();
            if (isAccessorPair(setter, method)) {
                results.addItem(method);
            }
        }
        return results;
    }

    private ItemList<MemberSource> filterMethods(ItemList<MemberSource> methods, DelegateFilter<MemberSource> filter) {
        ItemList<MemberSource> all = new ItemList<MemberSource>();
        Iterator<MemberSource> it = methods.getIterator();
        while (it.hasNext()) {
            MemberSource method = it.next();
            if (filter.invoke(method)) {
                all.addItem(method);
            }
        }
        return all;
    }

    private ItemList<ConstructorInfo> collectConstructors(NameFilter filter) {
        ItemList<ConstructorInfo> collected = new ItemList<ConstructorInfo>();
        // Constructor.getName returns the declaring class's fully qualified name, and that is the
        // string the filter compares.
        for (Constructor constructor : snapshot.getConstructors()) {
            if (filter.matches(constructor.getName())) {
                // The inherited flag is false because the snapshot holds only the target's own
                // constructors.
                int memberBindingFlags = RuntimeType.buildFlags(
                        java.lang.reflect.Modifier.isPublic(constructor.getModifiers()),
                        false,
                        Modifier.isStatic(constructor.getModifiers()));

                collected.addItem(new ConstructorInfo(constructor, memberBindingFlags));
            }
        }
        return collected;
    }


    private ItemList<MemberSource> collectMethods(NameFilter filter) {
        ItemList<MemberSource> methodObjects = new ItemList<MemberSource>();
        for (Method m : snapshot.getMethods()) {
            if (filter.matches(m.getName())) {
                // The inherited flag is passed as false for every method, whichever class declared
                // it.
                int memberBindingFlags = RuntimeType.buildFlags(
                        java.lang.reflect.Modifier.isPublic(m.getModifiers()),
                        false,
                        Modifier.isStatic(m.getModifiers()));

                methodObjects.addItem(new MemberSource(m, memberBindingFlags));
            }
        }
        return methodObjects;
    }

    private ItemList<FieldMember> collectFields(NameFilter filter) {
        ItemList<FieldMember> collected = new ItemList<FieldMember>();

        for (Field f : snapshot.getFields()) {
            if (filter.matches(f.getName())) {

                final int modifers = f.getModifiers();
                final boolean isPublic = Modifier.isPublic(modifers);
                final boolean isStatic = Modifier.isStatic(modifers);

                // True for any field declared outside targetType, that is, one collected from a
                // superclass; a protected parent field gives buildFlags(false, true, false).
                final boolean nonInherited = !f.getDeclaringClass().equals(targetType);
                int bindingFlags = RuntimeType.buildFlags(isPublic, nonInherited, isStatic);
                collected.addItem(new FieldMember(f, bindingFlags));

            }
        }
        return collected;
    }

    /**
     * Each getter takes at most one matching setter, which is then removed from setters so it
     * cannot pair again, and any setters left over become write-only properties. The setters list
     * passed in is changed, and binding flags come from the getter when there is one.
     */
    private ItemList<CombinedProperty> pairProperties(ItemList<MemberSource> getters, ItemList<MemberSource> setters) {
        ItemList<CombinedProperty> properties = new ItemList<CombinedProperty>();
        Iterator<MemberSource> it = getters.getIterator();
        while (it.hasNext()) {
            MemberSource getter = it.next();
            ItemList<MemberSource> candidates = findOverloads(getter, setters);
            // Two or more matching setters for one getter abort the whole build with
            // AmbiguousMatchException2.
            if (candidates.size() > 1)
                throw new AmbiguousMatchException2();
            MemberSource setter = (candidates.size() == 1) ? candidates.get_Item(0) : null;

            if (setter != null)
                setters.removeItem(setter);
            int builderFlags = getter.getBindingFlags();
            properties.addItem(new CombinedProperty(getter, setter, builderFlags));
        }

        it = setters.getIterator();
        while (it.hasNext()) {
            MemberSource setter = it.next();
            int builderFlags = setter.getBindingFlags();
            properties.addItem(new CombinedProperty(null, setter, builderFlags));
        }
        return removeDuplicateProperties(properties);
    }

    /**
     * Merges properties by name through addProperty. When two share a name, the one whose
     * declaring type isSubclassOf the other's replaces it; otherwise the first one seen stays.
     */
    private ItemList<CombinedProperty> removeDuplicateProperties(ItemList<CombinedProperty> properties) {
        ItemList<CombinedProperty> result = new ItemList<CombinedProperty>();
        Iterator<CombinedProperty> it = properties.getIterator();
        while (it.hasNext()) {
            CombinedProperty property = it.next();
            if (!result.containsItem(property)) {
                addProperty(result, property);
            }
        }
        return result;
    }

    private void addProperty(ItemList<CombinedProperty> properties, CombinedProperty property) {
        if (!properties.containsItem(property)) {
            CombinedProperty old = null;
            Iterator<CombinedProperty> iterator = properties.getIterator();
            while (iterator.hasNext()) {
                CombinedProperty item = iterator.next();
                if (item.getName().equals(property.getName())) {
                    old = item;
                    break;
                }
            }
            if (old != null) {
                ClrType oldType = null;
                // The declaring type comes from the getter, or from the setter for a write-only
                // property; pairProperties builds every property with one or the other.
                if (old.getGetter() != null) oldType = old.getGetter().getDeclaringType();
                else oldType = old.getSetter().getDeclaringType();
                ClrType newType = null;
                if (property.getGetter() != null) newType = property.getGetter().getDeclaringType();
                else newType = property.getSetter().getDeclaringType();

                if (newType.isSubclassOf(oldType)) {
                    properties.removeItem(old);
                    properties.addItem(property);
                }
            } else {
                properties.addItem(property);
            }
        }
    }

    /**
     * 判断 getter 与 setter 是否构成同一属性的访问器对。
     * <p/>
     * getter 返回 void 或 setter 不返回 void 时抛出异常。
     *
     * @param getter getter 方法
     * @param setter setter 方法
     * @return 如果构成一对则为 true
     */
    private boolean isAccessorPair(MemberSource getter, MemberSource setter) {
        String getName = getter.getName();
        String setName = setter.getName();
        // Names are compared from index 4 onward, so names that differ only in their first four
        // characters, such as get_Size and set_Size, count as the same property.
        if (!StringUtil.equals(StringUtil.substring(getName, 4), StringUtil.substring(setName, 4))) return false;

        // Accessors from different declaring types never pair.
        if (getter.getDeclaringType() != setter.getDeclaringType()) {
            return false;
        }
        ParameterInfo2 getRet = getter.getReturnParameter();
        ParameterInfo2 setRet = setter.getReturnParameter();

        // These checks run only after the name and the declaring type agree, so methods that are
        // not candidates never raise these exceptions.
        if (TypeUtil.fromClass(Void.TYPE).isEquivalentTo(getRet.getParameterType())) {
            throw new FontFormatException2("bad getter signature");
        }

        if (!TypeUtil.fromClass(Void.TYPE).isEquivalentTo(setRet.getParameterType())) {
            throw new FontFormatException2("bad setter signature");
        }

        // The setter must take the getter's parameters followed by the getter's return type, so an
        // indexed get_Item(int) returning String pairs with set_Item(int, String).
        ParameterInfo2[] getterParams = getter.getParameters();
        ItemList<ClrType> requiredParams = new ItemList<ClrType>();
        for (ParameterInfo2 p : getterParams) {
            requiredParams.addItem(p.getParameterType());
        }
        requiredParams.addItem(getRet.getParameterType());

        return ReflectionMatcher.matchesParameterTypes(setter, requiredParams.toArray(new ClrType[]{}));
    }

    private ItemList<CombinedProperty> filterByName(NameFilter filter, ItemList<CombinedProperty> propertyInfos) {
        ItemList<CombinedProperty> result = new ItemList<CombinedProperty>();
        Iterator<CombinedProperty> iterator = propertyInfos.getIterator();
        while (iterator.hasNext()) {
            CombinedProperty propertyInfo = iterator.next();
            if (filter.matches(propertyInfo.getName())) {
                result.addItem(propertyInfo);
            }
        }
        return result;
    }

    private void collectNestedTypes(NameFilter filter, Class type, ItemList result) {
        Class[] classes = type.getDeclaredClasses();
        for (Class c : classes) {
            // Simple names are matched, so a nested class Outer.Inner is found by "Inner".
            if (filter.matches(c.getSimpleName())) {
                RuntimeType aType = new RuntimeType(c);
                if (!result.containsItem(aType)) {
                    result.addItem(aType);
                }
            }
        }
    }

    /**
     * Recurses into the superclass first and then into each directly implemented interface; an
     * interface reached by more than one path is visited again, and containsItem keeps it from
     * being added twice.
     */
    private void collectInheritedTypes(NameFilter filter, Class type, ItemList result) {
        if (type.getSuperclass() != null) {
            collectInheritedTypes(filter, type.getSuperclass(), result);
        }
        // Only interface types are added; the target and its superclasses are visited just to
        // reach their interfaces.
        if (type.isInterface()) {
            if (filter.matches(type.getSimpleName())) {
                RuntimeType aType = new RuntimeType(type);
                if (!result.containsItem(aType)) {
                    result.addItem(aType);
                }
            }
        }

        Class[] interfaces = type.getInterfaces();
        for (Class i : interfaces) {
            collectInheritedTypes(filter, i, result);
        }
    }
}
