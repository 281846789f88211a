package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.c.a.n.internal.typing.TypeMatcher;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.Reflection.AmbiguousMatchException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Looks up constructors, methods, getter/setter property pairs and interfaces of one class, and
 * caches each kind of lookup by mode and name pattern.
 */
class MemberFinder {
    private MemberSnapshot snapshot = new MemberSnapshot();
    private LookupCache<ConstructorMember> constructorCache;
    private LookupCache<MethodInfo> methodCache;
    private LookupCache<AccessorPair> propertyCache;
    private LookupCache<RuntimeTypeInfo> interfaceCache;
    private Class targetClass;

    public MemberFinder(Class aClass) {
        targetClass = aClass;
        // Populating here fills both the constructor and method arrays, so the lazy fallbacks in
        // getConstructorsCached and getMethodsCached are not reached afterwards. Methods therefore
        // come from the collected hierarchy, and constructors are the declared ones.
        snapshot.populate();
    }

    public List<ConstructorMember> findConstructors(int mode, String namePattern) {
        // Each cache is created on the first lookup of its kind.
        if (constructorCache == null) {
            constructorCache = new LookupCache<ConstructorMember>();
        }

        // The cache key is the mode and the pattern; a null result means a miss and the list is
        // rebuilt.
        String cacheKey = mode + ":" + (namePattern == null ? "" : namePattern);
        List<ConstructorMember> result = constructorCache.get(cacheKey);
        if (result != null) {
            return result;
        }

        // An empty pattern is passed to the filter as null, so in mode 1 it matches every non-null
        // name, as a null pattern does.
        boolean isEmpty = com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.isNullOrEmpty(namePattern);
        NameFilter filter = new NameFilter(isEmpty ? null : namePattern, mode);
        result = collectConstructors(filter);
        constructorCache.put(cacheKey, result);

        return result;
    }

    public List<MethodInfo> findMethods(int mode, String namePattern) {
        if (methodCache == null) {
            methodCache = new LookupCache<>();
        }

        String cacheKey = mode + ":" + (namePattern == null ? "" : namePattern);
        List<MethodInfo> result = methodCache.get(cacheKey);
        if (result != null) {
            return result;
        }

        boolean isEmpty = com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.isNullOrEmpty(namePattern);
        NameFilter filter = new NameFilter(isEmpty ? null : namePattern, mode);
        result = collectMethods(filter);
        methodCache.put(cacheKey, result);

        return result;
    }

    public List<AccessorPair> findProperties(int mode, String namePattern) {
        if (propertyCache == null) {
            propertyCache = new LookupCache<>();
        }

        String cacheKey = mode + ":" + (namePattern == null ? "" : namePattern);
        List<AccessorPair> result = propertyCache.get(cacheKey);
        if (result != null) {
            return result;
        }

        // The full property set is built once and kept under the null key, which is never evicted.
        // Named lookups then filter that set instead of scanning the methods again.
        List<AccessorPair> allPairs = propertyCache.get(null);
        if (allPairs == null) {
            allPairs = collectPropertyPairs();
            propertyCache.put(null, allPairs);
        }

        boolean isEmpty = com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.isNullOrEmpty(namePattern);
        NameFilter filter = new NameFilter(isEmpty ? null : namePattern, mode);
        result = filterPropertiesByName(filter, allPairs);
        propertyCache.put(cacheKey, result);

        return result;
    }

    private List<AccessorPair> collectPropertyPairs() {
        // A null pattern in mode 0 takes all methods, whatever mode the property lookup uses, as
        // the full property set is kept under one key for all modes.
        List<MethodInfo> methods = findMethods(0, null);

        // Getters and setters are split into separate groups so that overridden accessors are
        // pruned within each group before they are paired.
        List<MethodInfo> getters = filterMethods(
                methods,
                new com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate<MethodInfo>() {
                    public boolean test(MethodInfo m) {
                        return m.isAccessor() && m.getter;
                    }

                    @Override
                    public boolean invoke(MethodInfo m) {
                        return test(m);
                    }
                }
        );
        List<MethodInfo> setters = filterMethods(
                methods,
                new com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate<MethodInfo>() {
                    public boolean test(MethodInfo m) {
                        return m.isAccessor() && m.setter;
                    }

                    @Override
                    public boolean invoke(MethodInfo m) {
                        return test(m);
                    }
                }
        );

        List<MethodInfo> getters1 = removeOverriddenMethods(getters);
        List<MethodInfo> setters1 = removeOverriddenMethods(setters);

        // For each getter find the matching setter and combine
        // getter and setter together
        return pairAccessors(getters1, setters1);
    }

    /**
     * Filter out properties getters/setters that are overridden methods.
     */
    private List<MethodInfo> removeOverriddenMethods(List<MethodInfo> methods) {
        List<MethodInfo> result = new List<MethodInfo>();
        // Every ordered pair is visited, including a method paired with itself. isSameMethod is
        // false for the same object, so that case takes the else branch and adds the method. With
        // 3 methods this makes 9 calls to addMethodIfNotHidden.
        for (MethodInfo m : methods) {
            for (MethodInfo m2 : methods) {
                if (isSameMethod(m, m2)) {
                    // same signature: add the method of the more derived class
                    MethodInfo mm = m.getDeclaringType().isSubclassOf(m2.getDeclaringType()) ? m : m2;
                    addMethodIfNotHidden(result, mm);
                } else {
                    // different methods: add the inner one
                    addMethodIfNotHidden(result, m2);
                }
            }
        }

        return result;
    }

    /**
     * Add new method to the properties group; when a method with the same name and
     * parameters is already there, the one of the more derived class is kept.
     *
     * @param properties the group collection of methods
     * @param mi         the method to add
     */
    private void addMethodIfNotHidden(List<MethodInfo> properties, MethodInfo mi) {
        if (!properties.containsItem(mi)) {
            MethodInfo hiddenBy = null;
            for (MethodInfo pmi : properties) {
                if (isSameMethod(pmi, mi)) {
                    hiddenBy = pmi;
                    break;
                }
            }

            // Only the first entry with the same signature is considered. If the new method's
            // class does not derive from that entry's class, the new method is dropped.
            if (hiddenBy != null) {
                // there is the same method in collection: preserve method that belongs to derived class
                if (mi.getDeclaringType().isSubclassOf(hiddenBy.getDeclaringType())) {
                    // replace with the method of the derived class
                    properties.removeItem(hiddenBy);
                    properties.addItem(mi);
                }
            } else {
                // add if none matching
                properties.addItem(mi);
            }
        }
    }

    /**
     * The name and parameter types must match and the two must be different objects; the return
     * type is not compared.
     */
    private boolean isSameMethod(MethodInfo mi1, MethodInfo mi2) {
        return com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.equals(mi1.getName(), mi2.getName())
                && TypeMatcher.matchesMethodParameters(mi1.method, mi2.method.getParameterTypes())
                && mi1 != mi2;
    }

    public List<RuntimeTypeInfo> findInterfaces(int mode, String namePattern) {
        if (interfaceCache == null) {
            interfaceCache = new LookupCache<>();
        }

        String cacheKey = mode + ":" + (namePattern == null ? "" : namePattern);
        List<RuntimeTypeInfo> result = interfaceCache.get(cacheKey);
        if (result != null) {
            return result;
        }

        boolean isEmpty = com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.isNullOrEmpty(namePattern);
        NameFilter filter = new NameFilter(isEmpty ? null : namePattern, mode);
        result = new List<RuntimeTypeInfo>();
        // The walk starts at the target class itself, not at its interfaces.
        collectInterfaces(filter, targetClass, result);
        interfaceCache.put(cacheKey, result);

        return result;
    }

    private List<ConstructorMember> collectConstructors(NameFilter filter) {
        List<ConstructorMember> result = new List<ConstructorMember>();
        for (Constructor c : snapshot.getConstructorsCached()) {
            if (filter.matches(c.getName())) {
                int modifiers = c.getModifiers();
                // Only public and static are taken from the modifiers; the second flag is always
                // false here.
                int flags = RuntimeTypeInfo.computeAccessFlags
                        (Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                ConstructorMember info = new ConstructorMember(c, flags);
                result.addItem(info);
            }
        }

        return result;
    }

    private List<MethodInfo> collectMethods(NameFilter filter) {
        List<MethodInfo> result = new List<MethodInfo>();
        for (Method m : snapshot.getMethodsCached()) {
            if (filter.matches(m.getName())) {
                int modifiers = m.getModifiers();
                int flags = RuntimeTypeInfo.computeAccessFlags
                        (Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                MethodInfo info = new MethodInfo(m, flags);
                result.addItem(info);
            }
        }

        return result;
    }

    /**
     * Each getter takes at most one setter, and more than one candidate throws. A matched setter
     * is removed from the setters list, which is changed in place, so it cannot pair twice.
     * Setters left over become pairs without a getter.
     */
    private List<AccessorPair> pairAccessors(List<MethodInfo> getters, List<MethodInfo> setters) {
        List<AccessorPair> arr = new List<AccessorPair>();
        for (MethodInfo getter : getters) {
            List<MethodInfo> matches = findMatchingAccessors(getter, setters);
            if (matches.size() > 1) {
                throw new AmbiguousMatchException();
            }

            MethodInfo setter = (matches.size() == 1) ? matches.get_Item(0) : null;
            if (setter != null) {
                setters.removeItem(setter);
            }

            // The pair's index comes from the getter when there is one, otherwise from the setter.
            int index = getter.getIndex();
            arr.addItem(new AccessorPair(getter, setter, index));
        }

        for (MethodInfo setter : setters) {
            int index = setter.getIndex();
            arr.addItem(new AccessorPair(null, setter, index));
        }

        return dedupePropertyPairs(arr);
    }

    /**
     * Remove duplicating properties: of properties with the same name
     * the one declared by the more derived class is kept.
     */
    private List<AccessorPair> dedupePropertyPairs(List<AccessorPair> pairs) {
        List<AccessorPair> result = new List<AccessorPair>();
        for (AccessorPair pair : pairs) {
            // This repeats the containment test that addPropertyIfNotShadowed already makes.
            if (!result.containsItem(pair)) {
                addPropertyIfNotShadowed(result, pair);
            }
        }

        return result;
    }

    /**
     * Add new property to the group; when a property with the same name is already
     * there, the one of the more derived class is kept.
     *
     * @param properties the group collection of properties
     * @param pair       the property to add
     */
    private void addPropertyIfNotShadowed(List<AccessorPair> properties, AccessorPair pair) {
        if (!properties.containsItem(pair)) {
            AccessorPair hiddenBy = null;
            for (AccessorPair p : properties) {
                // Properties are matched by name alone; the index and the types are not compared.
                if (p.getName().equals(pair.getName())) {
                    hiddenBy = p;
                    break;
                }
            }

            if (hiddenBy != null) {
                // there is the same property in collection: preserve property that belongs to derived class
                Type2 hiddenByType;
                // Every pair built in pairAccessors has a getter or a setter. The declaring type
                // is taken from the getter when present, otherwise from the setter.
                if (hiddenBy.getGetter() != null) {
                    hiddenByType = hiddenBy.getGetter().getDeclaringType();
                } else {
                    hiddenByType = hiddenBy.getSetter().getDeclaringType();
                }

                Type2 propertyType;
                if (pair.getGetter() != null) {
                    propertyType = pair.getGetter().getDeclaringType();
                } else {
                    propertyType = pair.getSetter().getDeclaringType();
                }

                // If the types are unrelated, or the new pair is declared in the base class, the
                // existing property stays.
                if (propertyType.isSubclassOf(hiddenByType)) {
                    // just replace
                    properties.removeItem(hiddenBy);
                    properties.addItem(pair);
                }
            } else {
                // add if none matching
                properties.addItem(pair);
            }
        }
    }

    private List<MethodInfo> findMatchingAccessors(MethodInfo mi, List<MethodInfo> source) {
        List<MethodInfo> matches = new List<MethodInfo>();
        for (MethodInfo item : source) {
            if (isMatchingAccessor(mi, item)) {
                matches.addItem(item);
            }
        }

        return matches;
    }

    private boolean isMatchingAccessor(MethodInfo x, MethodInfo y) {
        // compare names without their 4-character prefix
        String xMethodName = x.getName();
        String yMethodName = y.getName();
        // For example, "get_Size" and "set_Size" both become "Size". A name of 4 characters or
        // fewer is handled by StringUtils.substring.
        String xMethodWithoutPrefix = com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.substring(xMethodName, 4);
        String yMethodWithoutPrefix = com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.substring(yMethodName, 4);
        if (!com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.equals(xMethodWithoutPrefix, yMethodWithoutPrefix)) {
            return false;
        }

        // check declaring types
        if (x.getDeclaringType() != y.getDeclaringType()) {
            return false;
        }

        // check accessor signature to match:
        // the getter must not return void, the setter must return void
        ParameterInfo xRet = x.getReturnParameter();
        ParameterInfo yRet = y.getReturnParameter();
        // A wrong signature throws instead of returning false. A same-named method in the same
        // type that has the wrong return kind therefore aborts the whole property scan.
        if (com.belvovio.viewer.internal.flags.TypeCast.typeOf(void.class).isSameType(xRet.getType())) {
            throw new NotSupportedException("bad getter signature");
        }
        if (!com.belvovio.viewer.internal.flags.TypeCast.typeOf(void.class).isSameType(yRet.getType())) {
            throw new NotSupportedException("bad setter signature");
        }

        // get the whole used types signature from the getter
        ParameterInfo[] xParams = x.copyParameters();
        List<Type2> paramTypes = new List<Type2>();
        for (ParameterInfo pi : xParams) {
            paramTypes.addItem(pi.getType());
        }
        // plus return type
        paramTypes.addItem(xRet.getType());

        // check if the setter has this signature to be matched
        return TypeMatcher.matchesParameters(y, paramTypes.toArray(new Type2[0]));
    }

    private List<AccessorPair> filterPropertiesByName(NameFilter filter, List<AccessorPair> properties) {
        List<AccessorPair> result = new List<AccessorPair>();
        for (AccessorPair pair : properties) {
            if (filter.matches(pair.getName())) {
                result.addItem(pair);
            }
        }

        return result;
    }

    private void collectInterfaces(NameFilter filter, Class aClass, List<RuntimeTypeInfo> interfaces) {
        // Superclasses are visited first, so their interfaces come earlier in the result.
        // Interfaces have no superclass, so the recursion continues only through getInterfaces.
        if (aClass.getSuperclass() != null) {
            collectInterfaces(filter, aClass.getSuperclass(), interfaces);
        }

        // The class itself is included when it is an interface. Interfaces reached along several
        // paths are added once.
        if (aClass.isInterface() && filter.matches(aClass.getSimpleName())) {
            RuntimeTypeInfo iface = new RuntimeTypeInfo(aClass);

            // verify interface is not already in the array
            if (!interfaces.containsItem(iface)) {
                interfaces.addItem(iface);
            }
        }

        for (Class iface : aClass.getInterfaces()) {
            collectInterfaces(filter, iface, interfaces);
        }
    }

    private List<MethodInfo> filterMethods(List<MethodInfo> methods, com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate<MethodInfo> accessorPredicate) {
        List<MethodInfo> methodsResult = new List<MethodInfo>();
        for (MethodInfo m : methods) {
            boolean ret = accessorPredicate.invoke(m);
            if (ret) {
                methodsResult.addItem(m);
            }
        }

        return methodsResult;
    }

    private static class NameFilter {
        private int mode = 0;
        private String pattern;

        public NameFilter(String pattern, int mode) {
            this.mode = mode;
            this.pattern = pattern;
        }

        /**
         * Mode 1 compares exactly, and a null pattern accepts any non-null name. Mode 2 uses
         * equalsWithComparison with comparison value 3. Any other mode accepts every name,
         * including null.
         */
        public boolean matches(String name) {
            if (mode == 1) {
                /* without a pattern any non-null name matches */
                return (pattern == null && name != null)
                        /* exact string match */
                        || com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.equals(pattern, name);
            } else if (mode == 2) {
                return com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.equalsWithComparison(pattern, name, (short) 3);
            }

            return true;
        }
    }

    private class MemberSnapshot {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods; // filled by populate()

        void populate() {
            List<Field> fieldsList = new List<Field>();
            List<Method> methodsList = new List<Method>();

            // Collect fields and methods from the class hierarchy, excluding Object
            collectMembers(targetClass, fieldsList, methodsList);
            // fields & methods come from the full hierarchy; constructors are directly declared
            fields = fieldsList.toArray(new Field[0]);
            constructors = targetClass.getDeclaredConstructors();
            methods = methodsList.toArray(new Method[0]);
        }

        private void collectMembers(Class aClass,
                                    List<Field> fieldsList,
                                    List<Method> methodsList) {
            // Base classes are processed before derived ones, so a derived method replaces a base
            // method with the same signature. Members declared by Object are never collected.
            if (aClass.getSuperclass() != null && aClass.getSuperclass() != Object.class) {
                collectMembers(aClass.getSuperclass(), fieldsList, methodsList);
            }

            for (Field f : aClass.getDeclaredFields()) {
                if (aClass.equals(targetClass)) {
                    // all fields of the target class are taken
                    fieldsList.addItem(f);
                } else if (!java.lang.reflect.Modifier.isPrivate(f.getModifiers())) {
                    // inherited fields only if not private
                    fieldsList.addItem(f);
                }
            }

            for (Method m : aClass.getDeclaredMethods()) {
                // Private methods are kept only when they are declared by the target class.
                if (java.lang.reflect.Modifier.isPrivate(m.getModifiers()) &&
                        !aClass.equals(targetClass)) {
                    continue;
                }
                // Bridge methods are skipped, so a generic override is listed only as the method
                // actually declared.
                if (m.isBridge()) {
                    continue;
                }

                // Check if the same method exists
                Method[] found = new Method[1];
                // Each addition replaces its match, so the list never holds two methods with the
                // same signature, and replacing the first one found is enough.
                if (findOverriddenMethod(m, methodsList, found)) {
                    // Matching method found in the list: replace it with the more derived one
                    if (!methodsList.removeItem(found[0])) {
                        // The entry was found in this list a moment earlier, so a failed removal
                        // means the list's equality is inconsistent.
                        throw new IllegalStateException();
                    }
                }

                methodsList.addItem(m);
            }
        }

        /**
         * The match is returned through out[0] together with the boolean result.
         */
        private boolean findOverriddenMethod(Method derived, List<Method> list, Method[] out) {
            Iterator<Method> it = list.iterator();
            while (it.hasNext()) {
                Method m = it.next();
                if (sameSignature(m, derived)) {
                    out[0] = m;
                    return true;
                }
            }
            return false;
        }

        /**
         * Two methods that differ only in return type count as the same here.
         */
        private boolean sameSignature(Method left, Method right) {
            if (left.getName().equals(right.getName())) {
                // return type is not used to match signature
                return TypeMatcher.matchesMethodParameters(left, right.getParameterTypes());
            }

            return false;
        }

        /**
         * This is only reached when populate has not run.
         */
        Constructor[] getConstructorsCached() {
            if (constructors == null) {
                constructors = targetClass.getConstructors();
            }
            return constructors;
        }

        Method[] getMethodsCached() {
            if (methods == null) {
                // getMethods() returns public methods including inherited ones
                methods = targetClass.getMethods();
            }
            return methods;
        }
    }

    /**
     * Caches lookup results by name, with limited FIFO eviction.
     * The null key is stored separately and never evicted.
     */
    private class LookupCache<T> {
        /**
         * At most 10 named entries are kept. The 11th insertion evicts the first key that was
         * inserted, regardless of how often it is used.
         */
        private static final int MAX_SIZE = 10;
        private final Object lock = new Object();
        private final com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary<String, List<T>> entries
                = new com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary<String, List<T>>();
        private List<T> nullKeyValue = null;
        private final List<String> insertionOrder = new List<String>();

        void put(String key, List<T> value) {
            // The null key is overwritten on every put and never evicted.
            if (key == null) {
                synchronized (lock) {
                    nullKeyValue = value;
                }
                return;
            }
            synchronized (lock) {
                // A repeated key keeps its first value and keeps its place in the eviction order.
                if (entries.containsKey(key)) {
                    // key already cached: keep the existing entry
                    return;
                }
                entries.addItem(key, value);
                insertionOrder.addItem(key);
                if (insertionOrder.size() > MAX_SIZE) {
                    String oldest = insertionOrder.get_Item(0);
                    entries.removeItemByKey(oldest);
                    insertionOrder.removeAt(0);
                }
            }
        }

        List<T> get(String key) {
            if (key == null) {
                synchronized (lock) {
                    return nullKeyValue;
                }
            }
            synchronized (lock) {
                // out[0] starts as null; callers treat a null return as a miss.
                Object[] out = new Object[1];
                entries.tryGetValue(key, out);
                return (List<T>) out[0];
            }
        }
    }
}
