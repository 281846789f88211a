/*
 * Builds reflective descriptions of one class's fields, constructors, methods, getter/setter
 * properties and interfaces, and caches each result list per lookup. The constructor has
 * ReflectedMembers walk the superclass chain once and keep the raw Field, Constructor and Method
 * arrays; every find method filters those arrays through a MemberNameFilter built from a mode and
 * a name. Each member kind has its own NameKeyedCache, created on first use and keyed by the
 * string "mode:name", so repeated lookups return the same list. Properties are derived from the
 * method lookup: getters and setters are picked out, reduced to the most derived declarations,
 * paired by name and signature, then reduced to one property per name.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.array.Predicate;
import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.shared.platform.runtime.core.exceptions.AmbiguousMatchException;
import com.belvovio.viewer.internal.shared.platform.runtime.core.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.shared.platform.runtime.system.matching.ParameterMatcher;
import com.belvovio.viewer.internal.shared.platform.runtime.system.types.TypeHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Holds the described class, its raw reflected members and one lazily created cache per member
 * kind.
 */
class MemberCache {

    // keeps at most 10 named entries, dropping the oldest first; the null key has its own slot
    private class NameKeyedCache<T> {

        /**
         * Guards the map, the insertion-order list and the null-key slot together, so eviction and
         * insertion cannot interleave between threads.
         */
        private final Object lock = new Object();
        private final BoundedMap<String, ItemList<T>> valuesByName = new BoundedMap<String, ItemList<T>>();

        private ItemList<T> nullKeyValue = null;

        /**
         * Names in the order they were first stored; get never reorders it, so eviction follows
         * insertion order, not recent use.
         */
        private final ItemList<String> recentKeys = new ItemList<String>();

        /**
         * An existing name is not overwritten; the first list stored under a name stays until that
         * name is evicted.
         */
        void put(String name, ItemList<T> value) {
            if (name == null) {
                synchronized (lock) {
                    nullKeyValue = value;
                }
            } else {
                synchronized (lock) {
                    if (!valuesByName.containsKey(name)) {
                        valuesByName.addItem(name, value);
                        recentKeys.addItem(name);
                        // Example: with ten names stored, putting an eleventh grows the list to
                        // 11, so the first name inserted is removed from both the map and the
                        // list.
                        if (recentKeys.size() > 10) {
                            String oldest = recentKeys.get_Item(0);
                            valuesByName.removeItemByKey(oldest);
                            recentKeys.removeAt(0);
                        }
                    }
                }
            }
        }

        /**
         * A null result is what every find method treats as a cache miss.
         */
        ItemList<T> get(String name) {
            if (name == null) {
                synchronized (lock) {
                    return nullKeyValue;
                }
            } else {
                synchronized (lock) {
                    // tryGetValue hands its value back through this one-element array.
                    Object[] found = {null};
                    valuesByName.tryGetValue(name, found);
                    ItemList<T> item = (ItemList<T>) found[0];
                    return item;
                }
            }
        }
    }

    private Class type;
    /**
     * Filled eagerly in the constructor, so the member arrays are ready before any lookup runs.
     */
    private ReflectedMembers members = new ReflectedMembers();

    /**
     * These five caches start null and are created by the first call to the matching find method.
     */
    private NameKeyedCache<ConstructorInfo> constructorCache;
    private NameKeyedCache<MethodInfo> methodCache;
    private NameKeyedCache<FieldInfo> fieldCache;
    private NameKeyedCache<PropertyInfo> propertyCache;
    private NameKeyedCache<ClassTypeInfo> interfaceCache;

    public MemberCache(final Class type) {
        this.type = type;
        this.members.load();
    }

    /**
     * Looks up or builds the field list for this mode and name; each cache key gets exactly one
     * list.
     */
    public ItemList<FieldInfo> findFields(int mode, String memberName) {
        if (fieldCache == null) {
            fieldCache = new NameKeyedCache<FieldInfo>();
        }
        ItemList<FieldInfo> results = null;
        // The cache key combines the mode and the name.
        String key = mode + ":" + memberName;
        // Example: mode 1 and name "size" give the key "1:size"; a null name gives "1:null", never
        // a null key.
        results = fieldCache.get(key);
        if (results == null) {
            // A null name and an empty name both match every member, but they are cached under
            // different keys.
            boolean isEmpty = StringHelper.isNullOrEmpty(memberName);
            final MemberNameFilter filter = new MemberNameFilter((isEmpty) ? null : memberName, mode);
            // The list is stored and also returned, so callers share the cached instance.
            results = (ItemList<FieldInfo>) collectFields(filter);
            fieldCache.put(key, results);
        }
        return results;
    }

    /**
     * Works like findFields, but over the declared constructors; Constructor.getName returns the
     * declaring class's name, so only that name or no name selects them in modes 1 and 2.
     */
    public ItemList<ConstructorInfo> findConstructors(int mode, String memberName) {
        if (constructorCache == null) {
            constructorCache = new NameKeyedCache<ConstructorInfo>();
        }
        ItemList<ConstructorInfo> results = null;
        String key = mode + ":" + memberName;
        results = constructorCache.get(key);
        if (results == null) {
            boolean isEmpty = StringHelper.isNullOrEmpty(memberName);
            final MemberNameFilter filter = new MemberNameFilter((isEmpty) ? null : memberName, mode);
            results = (ItemList<ConstructorInfo>) collectConstructors(filter);
            constructorCache.put(key, results);
        }
        return results;
    }

    /**
     * Same pattern as findFields over the collected methods; buildProperties calls it with a null
     * name to get all methods.
     */
    public ItemList<MethodInfo> findMethods(int mode, String name) {
        if (methodCache == null) {
            methodCache = new NameKeyedCache<MethodInfo>();
        }
        ItemList<MethodInfo> results = null;
        String key = mode + ":" + name;
        results = methodCache.get(key);
        if (results == null) {
            boolean isEmpty = StringHelper.isNullOrEmpty(name);
            final MemberNameFilter filter = new MemberNameFilter((isEmpty) ? null : name, mode);
            results = (ItemList<MethodInfo>) collectMethods(filter);
            methodCache.put(key, results);
        }
        return results;
    }

    /**
     * Two levels of caching: the complete property list sits in the null-key slot, and each
     * mode:name subset is filtered from it and cached under its own key.
     */
    public ItemList<PropertyInfo> findProperties(int mode, String name) {
        if (propertyCache == null) {
            propertyCache = new NameKeyedCache<PropertyInfo>();
        }
        ItemList<PropertyInfo> results = null;
        String key = mode + ":" + name;
        results = propertyCache.get(key);
        if (results == null) {
            ItemList<PropertyInfo> properties;

            // all properties are cached under the null key
            properties = propertyCache.get(null);
            // This full list is built once, with the mode of the first call, and reused for every
            // later name.
            if (properties == null) {
                properties = buildProperties(mode);
                propertyCache.put(null, properties);
            }

            // select the requested properties from the cached list
            boolean isEmpty = StringHelper.isNullOrEmpty(name);
            final MemberNameFilter filter = new MemberNameFilter((isEmpty) ? null : name, mode);
            // Filtering the cached full list avoids rebuilding accessors and pairing them for each
            // new name.
            results = (ItemList<PropertyInfo>) filterPropertiesByName(filter, properties);
            propertyCache.put(key, results);
        }
        return results;
    }

    /**
     * Takes every method for the mode, keeps getters and setters as judged by MethodInfo's own
     * flags, drops overridden declarations, then pairs the rest into properties.
     */
    private ItemList<PropertyInfo> buildProperties(int mode) {
        // This reads and fills the method cache entry for all names as well.
        ItemList<MethodInfo> methods = (ItemList<MethodInfo>) findMethods(mode, null);

        // Getters require both isStrict() and the isGetter flag; setters below use isSetter the
        // same way.
        ItemList<MethodInfo> getters = filterMethods(methods, new Predicate<MethodInfo>() {
            public boolean isGetterMethod(MethodInfo x) {
                return x.isStrict() && x.isGetter;
            }

            @Override
            public boolean invoke(MethodInfo obj) {
                return isGetterMethod(obj);
            }
        });
        ItemList<MethodInfo> setters = filterMethods(methods, new Predicate<MethodInfo>() {
            public boolean isSetterMethod(MethodInfo x) {
                return x.isStrict() && x.isSetter;
            }

            @Override
            public boolean invoke(MethodInfo x) {
                return isSetterMethod(x);
            }
        });

        // drop methods overridden in a derived class
        getters = pruneOverriddenMethods(getters);
        setters = pruneOverriddenMethods(setters);

        return pairAccessors(getters, setters);
    }

    /**
     * Compares every method with every other, so cost grows with the square of the count.
     * addMethodKeepingMostSpecific keeps at most one entry per name and matched parameter list,
     * preferring the one whose declaring type is the subclass.
     */
    private ItemList<MethodInfo> pruneOverriddenMethods(ItemList<MethodInfo> items) {
        ItemList<MethodInfo> results = new ItemList<MethodInfo>();
        for (MethodInfo current : items) {
            for (MethodInfo item : items) {
                if (isOverrideOf(current, item)) {
                    // item is overridden, if overriding method is declared by a derived class
                    addMethodKeepingMostSpecific(results, current.getDeclaringType().isSubclassOf(item.getDeclaringType()) ? current : item);
                } else {
                    addMethodKeepingMostSpecific(results, item);
                }
            }
        }
        return results;
    }

    /**
     * Adds newMethod unless it is already present. If results holds a method that overrides it,
     * newMethod replaces that method only when newMethod's declaring type is a subclass of the
     * other's; otherwise newMethod is dropped.
     */
    private void addMethodKeepingMostSpecific(ItemList<MethodInfo> results, MethodInfo newMethod) {
        if (!results.containsItem(newMethod)) {
            MethodInfo overridden = null;
            for (MethodInfo method : results) {
                if (isOverrideOf(method, newMethod)) {
                    overridden = method;
                    break;
                }
            }
            // item is overridden, if overriding method is declared by a derived class
            if (overridden != null) {
                if (newMethod.getDeclaringType().isSubclassOf(overridden.getDeclaringType())) {
                    results.removeItem(overridden);
                    results.addItem(newMethod);
                }
            } else {
                results.addItem(newMethod);
            }
        }
    }

    /**
     * Two MethodInfo objects match when their names are equal and ParameterMatcher accepts the
     * first method's parameters against the second's types; the identity check stops a method from
     * matching itself.
     */
    private boolean isOverrideOf(MethodInfo first, MethodInfo second) {
        return StringHelper.valueEquals(first.getName(), second.getName())
                && ParameterMatcher.matchesParameters(first.method, second.method.getParameterTypes())
                && first != second;
    }

    /**
     * Each miss builds a new list, filled by the recursive walk from the described class.
     */
    public ItemList<ClassTypeInfo> findInterfaces(int mode, String memberName) {
        if (interfaceCache == null) {
            interfaceCache = new NameKeyedCache<ClassTypeInfo>();
        }
        ItemList<ClassTypeInfo> results = null;
        String key = mode + ":" + memberName;
        results = interfaceCache.get(key);
        if (results == null) {
            boolean isEmpty = StringHelper.isNullOrEmpty(memberName);
            final MemberNameFilter filter = new MemberNameFilter((isEmpty) ? null : memberName, mode);
            results = new ItemList<ClassTypeInfo>();
            // The list is filled in place by recursion, not returned.
            collectInterfaces(filter, type, results);
            interfaceCache.put(key, results);
        }
        return results;
    }

    /**
     * Only fields whose names pass the filter get wrapped; the middle flag is true when the field
     * is declared by a superclass rather than the described class.
     */
    private ItemList<FieldInfo> collectFields(MemberNameFilter filter) {
        ItemList<FieldInfo> items = new ItemList<FieldInfo>();
        for (Field item : members.getFields()) {
            if (filter.matches(item.getName())) {
                int modifiers = item.getModifiers();
                boolean isStatic = Modifier.isStatic(modifiers);
                boolean isPublic = Modifier.isPublic(modifiers);
                // Class.equals is identity, so any field inherited through collectHierarchy sets
                // this flag.
                int flags = ClassTypeInfo.makeFlags(isPublic, !item.getDeclaringClass().equals(this.type), isStatic);
                items.addItem(new FieldInfo(item, flags));
            }
        }
        return items;
    }

    private ItemList<ConstructorInfo> collectConstructors(MemberNameFilter filter) {
        ItemList<ConstructorInfo> items = new ItemList<ConstructorInfo>();
        for (Constructor item : members.getConstructors()) {
            if (filter.matches(item.getName())) {
                int modifiers = item.getModifiers();
                // Constructors always get false for the middle flag, since collectHierarchy only
                // reads the described class's own constructors.
                int flags = ClassTypeInfo.makeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                items.addItem(new ConstructorInfo(item, flags));
            }
        }
        return items;
    }

    private ItemList<MethodInfo> collectMethods(MemberNameFilter filter) {
        ItemList<MethodInfo> items = new ItemList<MethodInfo>();
        for (Method item : members.getMethods()) {
            if (filter.matches(item.getName())) {
                int modifiers = item.getModifiers();
                // Methods also pass false for the middle flag, whichever class in the chain
                // declares them.
                int flags = ClassTypeInfo.makeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                items.addItem(new MethodInfo(item, flags));
            }
        }
        return items;
    }

    /**
     * Matches each getter with at most one setter, then adds each leftover setter as a setter-only
     * property, and finally keeps one property per name.
     */
    private ItemList<PropertyInfo> pairAccessors(ItemList<MethodInfo> getters, ItemList<MethodInfo> setters) {
        ItemList<PropertyInfo> properties = new ItemList<PropertyInfo>();
        for (MethodInfo getter : getters) {
            ItemList<MethodInfo> matchingSetters = findMatchingMethods(getter, setters);

            if (matchingSetters.size() > 1) {
                // More than one setter pairing with the same getter cannot be resolved, so the
                // whole property build fails.
                throw new AmbiguousMatchException();
            }
            MethodInfo setter = (matchingSetters.size() == 1) ? matchingSetters.get_Item(0) : null;
            if (setter != null) {
                // remove found setter from the list to avoid re-processing it later
                setters.removeItem(setter);
            }
            // The property's flags come from the getter's slot, or the setter's when there is no
            // getter.
            int flags = getter.getSlot();
            properties.addItem(new PropertyInfo(getter, setter, flags));
        }
        // record each unmatched setter as a property without a getter
        for (MethodInfo setter : setters) {
            int flags = setter.getSlot();
            properties.addItem(new PropertyInfo(null, setter, flags));

        }
        // keep one property per name
        properties = dedupeProperties(properties);

        return properties;
    }

    /**
     * Keeps the first property of each name, unless a later one comes from a subclass of the
     * earlier one's declaring type.
     */
    private ItemList<PropertyInfo> dedupeProperties(ItemList<PropertyInfo> candidates) {
        ItemList<PropertyInfo> results = new ItemList<PropertyInfo>();
        for (PropertyInfo candidate : candidates) {
            if (!results.containsItem(candidate)) {
                addPropertyKeepingBest(results, candidate);
            }
        }
        return results;
    }

    /**
     * The declaring type is read from the getter when present, else the setter; every PropertyInfo
     * built in pairAccessors has at least one of the two.
     */
    private void addPropertyKeepingBest(ItemList<PropertyInfo> properties, PropertyInfo newProperty) {
        if (!properties.containsItem(newProperty)) {
            PropertyInfo alreadyExisted = null;
            for (PropertyInfo item : properties) {
                if (item.getName().equals(newProperty.getName())) {
                    alreadyExisted = item;
                    break;
                }
            }
            if (alreadyExisted != null) {
                Type2 oldType;
                if (alreadyExisted.getGetter() != null) {
                    oldType = alreadyExisted.getGetter().getDeclaringType();
                } else {
                    oldType = alreadyExisted.getSetter().getDeclaringType();
                }
                Type2 newType;
                if (newProperty.getGetter() != null) {
                    newType = newProperty.getGetter().getDeclaringType();
                } else {
                    newType = newProperty.getSetter().getDeclaringType();
                }

                // Example: base class A and subclass B both yield a property named Value; if A's
                // comes first, B's replaces it, and if B's comes first, A's is dropped.
                if (newType.isSubclassOf(oldType)) {
                    properties.removeItem(alreadyExisted);
                    properties.addItem(newProperty);
                }
            } else {
                properties.addItem(newProperty);
            }
        }
    }

    /**
     * Collects the methods that pair with the given accessor as a property.
     *
     * @param item Method to pair with
     *
     * @param methods Methods to search for a pair
     *
     * @return All matching methods, possibly none.
     */
    private ItemList<MethodInfo> findMatchingMethods(MethodInfo item, ItemList<MethodInfo> methods) {
        // Every match is collected rather than stopping at the first, so pairAccessors can detect
        // ambiguity.
        ItemList<MethodInfo> result = new ItemList<MethodInfo>();
        for (MethodInfo other : methods) {
            if (isPropertyPair(item, other)) {
                result.addItem(other);
            }
        }
        return result;
    }

    /**
     * Called with a getter as m1 and a candidate setter as m2; the signature checks below run only
     * once the names and declaring types match.
     */
    private boolean isPropertyPair(MethodInfo m1, MethodInfo m2) {
        String m1name = m1.getName();
        String m2name = m2.getName();
        // compare names after their first four characters
        if (!StringHelper.valueEquals(StringHelper.substringFrom(m1name, 4), StringHelper.substringFrom(m2name, 4))) {
            return false;
        }
        // both accessors must be declared by the same type
        if (m1.getDeclaringType() != m2.getDeclaringType()) {
            return false;
        }

        ParameterInfo param1 = m1.getDefaultParameter();
        ParameterInfo param2 = m2.getDefaultParameter();

        // A void default parameter type on the getter side, or a non-void one on the setter side,
        // is treated as a broken accessor and aborts the build.
        if (TypeHelper.fromClass(void.class).isAssignableFrom(param1.getType())) {
            throw new InvalidStateException("bad getter signature");
        }
        if (!TypeHelper.fromClass(void.class).isAssignableFrom(param2.getType())) {
            throw new InvalidStateException("bad setter signature");
        }

        // The setter must accept the getter's parameters followed by the getter's default
        // parameter type; for a getter with no parameters and an int default parameter, that list
        // is [int].
        ItemList<Type2> paramTypes = new ItemList<Type2>();
        ParameterInfo[] parameterInfo = m1.getParameterInfo();
        for (ParameterInfo parameter : parameterInfo) {
            paramTypes.addItem(parameter.getType());
        }
        paramTypes.addItem(param1.getType());

        return ParameterMatcher.matchesParameters(m2, (Type2[]) paramTypes.toArray(new Type2[]{}));
    }

    /**
     * Applies the name filter to an already built property list, returning a new list and leaving
     * the input unchanged.
     */
    private ItemList<PropertyInfo> filterPropertiesByName(MemberNameFilter filter, ItemList<PropertyInfo> items) {
        ItemList<PropertyInfo> matches = new ItemList<PropertyInfo>();
        for (PropertyInfo item : items) {
            if (filter.matches(item.getName())) {
                matches.addItem(item);
            }
        }
        return matches;
    }

    /**
     * Visits the superclass chain first, then the class itself, then each directly implemented
     * interface recursively, so inherited interfaces come before those declared lower down.
     */
    private void collectInterfaces(MemberNameFilter filter, Class cls, ItemList<ClassTypeInfo> items) {
        if (cls.getSuperclass() != null) {
            collectInterfaces(filter, cls.getSuperclass(), items);
        }
        // Only interfaces are recorded; the class being described is added only if it is itself an
        // interface. Interfaces have no superclass, so the first branch is skipped for them.
        if (cls.isInterface() && filter.matches(cls.getSimpleName())) {
            ClassTypeInfo item = new ClassTypeInfo(cls);
            // An interface reachable through several paths is visited each time, but this check
            // stops an equal entry from being added twice.
            if (!items.containsItem(item)) {
                items.addItem(item);
            }
        }
        Class[] interfaces = cls.getInterfaces();
        for (Class item : interfaces) {
            collectInterfaces(filter, item, items);
        }
    }

    /**
     * Returns a new list of the items the predicate accepts, in their original order.
     */
    private ItemList<MethodInfo> filterMethods(ItemList<MethodInfo> items, Predicate<MethodInfo> predicate) {
        ItemList<MethodInfo> matches = new ItemList<MethodInfo>();
        for (MethodInfo item : items) {
            if (predicate.invoke(item)) {
                matches.addItem(item);
            }
        }
        return matches;
    }

    /**
     * Raw reflection arrays for the described class, gathered once by load.
     */
    private class ReflectedMembers {

        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        void load() {
            ItemList<Field> fieldList = new ItemList<Field>();
            ItemList<Method> methodList = new ItemList<Method>();
            // Only fields and methods are gathered from the superclass chain; constructors come
            // from the described class alone, including non-public ones.
            collectHierarchy(type, fieldList, methodList);
            fields = (Field[]) fieldList.toArray(new Field[]{});
            constructors = type.getDeclaredConstructors();
            methods = (Method[]) methodList.toArray(new Method[]{});
        }

        /**
         * Recursion stops below Object, so Object's own fields and methods are never collected.
         * Methods declared only in interfaces are not collected either, because only the
         * superclass chain is walked.
         */
        private void collectHierarchy(Class type, ItemList<Field> fieldCollection, ItemList<Method> methodCollection) {
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
                collectHierarchy(type.getSuperclass(), fieldCollection, methodCollection);
            }
            // load fieldCollection
            for (Field item : type.getDeclaredFields()) {
                // Private fields of the described class are kept; private fields of superclasses
                // are skipped.
                if (type.equals(MemberCache.this.type)) {
                    // own class: add every field
                    fieldCollection.addItem(item);
                } else {
                    if (!Modifier.isPrivate(item.getModifiers())) {
                        // superclass: add only non-private fields
                        fieldCollection.addItem(item);
                    }
                }
            }
            // load methodCollection
            for (Method item : type.getDeclaredMethods()) {
                // Superclass private methods are skipped, since a subclass cannot call or override
                // them.
                if (Modifier.isPrivate(item.getModifiers()) && !type.equals(MemberCache.this.type)) {
                    continue;
                }
                // Bridge methods are skipped so a generic override does not appear twice.
                if (item.isBridge()) {
                    continue;
                }
                Method[] overriddenMethod = new Method[1];
                if (findOverridden(item, methodCollection, overriddenMethod)) {
                    // The overridden method was just found in this list, so a failed removal means
                    // the list changed unexpectedly.
                    if (!methodCollection.removeItem(overriddenMethod[0])) {
                        throw new IllegalStateException();
                    }
                }
                // superclasses are visited first, so this method replaces the one it overrides
                methodCollection.addItem(item);
            }
        }

        /**
         * Returns the first earlier-collected method with the same name and matching parameters
         * through the one-element result array.
         */
        private boolean findOverridden(Method item, ItemList<Method> collection, Method[] result) {
            for (Method method : collection) {
                if (isSameSignature(method, item)) {
                    result[0] = method;
                    return true;
                }
            }
            return false;
        }

        private boolean isSameSignature(Method first, Method second) {
            if (!first.getName().equals(second.getName())) {
                return false;
            }
            return ParameterMatcher.matchesParameters(first, second.getParameterTypes());
        }

        /**
         * Falls back to the class's public fields when load has not filled the array; the two
         * getters below do the same for constructors and methods.
         */
        Field[] getFields() {
            if (fields == null) {
                fields = type.getFields();
            }
            return fields;
        }

        Constructor[] getConstructors() {
            if (constructors == null) {
                constructors = type.getConstructors();
            }
            return constructors;
        }

        Method[] getMethods() {
            if (methods == null) {
                methods = type.getMethods();
            }
            return methods;
        }
    }

    /**
     * Mode 1 matches exact names, mode 2 compares through StringHelper with comparison mode 3, and
     * any other mode accepts everything, even when a name was given; for example, mode 0 with the
     * name "foo" accepts "bar".
     */
    private static class MemberNameFilter {

        private int mode;
        private String name;

        public MemberNameFilter(String name, int mode) {
            this.mode = mode;
            this.name = name;
        }

        public boolean matches(String actualName) {
            // exact name, or any name when none is given
            if (mode == 1) {
                // A null filter name comes from a null or empty lookup name and accepts any
                // non-null member name.
                return (name == null && actualName != null) || StringHelper.valueEquals(name, actualName);
            }
            // compare names with comparison mode 3
            if (mode == 2) {
                // A null name, given when the caller gave none, accepts every non-null name.
                return (name == null && actualName != null) || StringHelper.equalsWithComparison(name, actualName, (short) 3);
            }
            // match any
            return true;
        }
    }
}
