package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.ported.runtime.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.mj.ParameterMatcher;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Cache of type members (fields, constructors, methods, properties).
 */
class MemberCache {

    /**
     * Type.
     */
    private Class type;

    /**
     * Members source.
     */
    private MemberSource memberSource = new MemberSource();

    /**
     * Cache of constructors.
     */
    private Cache<RuntimeConstructorInfo> constructorCache;

    /**
     * Cache of methods.
     */
    private Cache<RuntimeMethodInfo> methodCache;

    /**
     * Cache of fields.
     */
    private Cache<RuntimeFieldInfo> fieldCache;

    /**
     * Cache of properties.
     */
    private Cache<RuntimePropertyInfo> propertyCache;

    /**
     * Cache of inherited types.
     */
    private Cache<RuntimeClassType> inheritedTypeCache;

    /**
     * Cache of declared types.
     */
    private Cache<RuntimeClassType> declaredTypeCache;

    /**
     * Ctor.
     *
     * @param type Type.
     */
    public MemberCache(Class type) {

        this.type = type;

        // type must be assigned first, because load reads it to walk the hierarchy and to decide
        // which private members to keep. All fields, constructors and methods are collected once
        // here; the get methods only filter and cache them.
        memberSource.load();
    }

    /**
     * Get fields.
     *
     * @param flags    Flags.
     * @param nameMask Name mask.
     * @return List of fields.
     */
    public ObjectList<RuntimeFieldInfo> getFields(int flags, String nameMask) {

        // The cache key combines the flags and the mask, so calls with the same mask but other
        // flags get their own list. An empty mask is its own key but matches like null.
        if (fieldCache == null) {
            fieldCache = new Cache<>();
        }

        String key = flags + ":" + nameMask;
        ObjectList<RuntimeFieldInfo> fields = fieldCache.get(key);
        if (fields == null) {
            boolean isEmpty = StringHelper.isNullOrEmpty(nameMask);
            fields = fieldsMatching(new NameMatcher(isEmpty ? null : nameMask, flags));
            fieldCache.put(key, fields);
        }
        return fields;
    }

    /**
     * Get constructors.
     *
     * @param flags Flags.
     * @param nameMask Name mask.
     * @return List of constructors.
     */
    public ObjectList<RuntimeConstructorInfo> getConstructors(int flags, String nameMask) {

        if (constructorCache == null) {
            constructorCache = new Cache<>();
        }

        // Keyed like getFields: by flags and mask.
        String key = flags + ":" + nameMask;
        ObjectList<RuntimeConstructorInfo> constructors = constructorCache.get(key);
        if (constructors == null) {
            boolean isEmpty = StringHelper.isNullOrEmpty(nameMask);
            constructors = constructorsMatching(new NameMatcher(isEmpty ? null : nameMask, flags));
            constructorCache.put(key, constructors);
        }
        return constructors;
    }

    /**
     * Get methods.
     *
     * @param flags    Flags.
     * @param nameMask Name mask.
     * @return List of methods.
     */
    public ObjectList<RuntimeMethodInfo> getMethods(int flags, String nameMask) {

        if (methodCache == null) {
            methodCache = new Cache<>();
        }

        // Keyed like getFields: by flags and mask.
        String key = flags + ":" + nameMask;
        ObjectList<RuntimeMethodInfo> methods = methodCache.get(key);
        if (methods == null) {
            boolean isEmpty = StringHelper.isNullOrEmpty(nameMask);
            methods = methodsMatching(new NameMatcher(isEmpty ? null : nameMask, flags));
            methodCache.put(key, methods);
        }
        return methods;
    }

    /**
     * Get properties.
     *
     * @param flags    Flags.
     * @param nameMask Name mask.
     * @return List of properties.
     */
    public ObjectList<RuntimePropertyInfo> getProperties(int flags, String nameMask) {

        if (propertyCache == null) {
            propertyCache = new Cache<>();
        }

        String key = flags + ":" + nameMask;
        ObjectList<RuntimePropertyInfo> properties = propertyCache.get(key);
        if (properties == null) {

            // The unfiltered property list lives in the default slot. It is built once, from every
            // collected method and with the flags of the first call, and each mask is then
            // filtered from it.
            ObjectList<RuntimePropertyInfo> rawProperties = propertyCache.get(null);
            if (rawProperties == null) {
                rawProperties = buildProperties(flags);
                propertyCache.put(null, rawProperties);
            }

            boolean isEmpty = StringHelper.isNullOrEmpty(nameMask);
            properties = filterProperties(new NameMatcher(isEmpty ? null : nameMask, flags), rawProperties);
            propertyCache.put(key, properties);

        }
        return properties;
    }

    /**
     * Get events.
     * 
     * @param flags Flags.
     * @param nameMask Name mask.
     * @return Empty list.
     */
    public ObjectList<RuntimeEventInfo> getEvents(int flags, String nameMask) {
        // A new empty list on every call; nothing is cached.
        return new ObjectList<>();
    }

    /**
     * Get nested types.
     *
     * @param flags    Flags.
     * @param nameMask Name mask.
     * @return List of declared types.
     */
    public ObjectList<RuntimeClassType> getDeclaredTypes(int flags, String nameMask) {

        if (declaredTypeCache == null) {
            declaredTypeCache = new Cache<>();
        }

        String key = flags + ":" + nameMask;
        ObjectList<RuntimeClassType> types = declaredTypeCache.get(key);
        if (types == null) {
            boolean isEmpty = StringHelper.isNullOrEmpty(nameMask);
            NameMatcher nameMatcher = new NameMatcher(isEmpty ? null : nameMask, flags);
            types = new ObjectList<>();
            // Only classes declared directly in type are listed; classes nested in its supertypes
            // are not.
            collectDeclaredTypes(nameMatcher, type, types);
            declaredTypeCache.put(key, types);
        }
        return types;
    }

    /**
     * Get inherited types.
     *
     * @param flags    Flags.
     * @param nameMask Name mask.
     * @return List of inherited types.
     */
    public ObjectList<RuntimeClassType> getInheritedTypes(int flags, String nameMask) {

        if (inheritedTypeCache == null) {
            inheritedTypeCache = new Cache<>();
        }

        String key = flags + ":" + nameMask;
        ObjectList<RuntimeClassType> types = inheritedTypeCache.get(key);
        if (types == null) {
            boolean isEmpty = StringHelper.isNullOrEmpty(nameMask);
            NameMatcher nameMatcher = new NameMatcher(isEmpty ? null : nameMask, flags);
            types = new ObjectList<>();
            collectInheritedTypes(nameMatcher, type, types);
            inheritedTypeCache.put(key, types);
        }
        return types;
    }

    /**
     * Build properties.
     *
     * @param flags Flags.
     * @return List of properties.
     */
    private ObjectList<RuntimePropertyInfo> buildProperties(int flags) {

        // Uses the null-mask method list, that is every collected method, whatever mask the caller
        // of getProperties gave.
        ObjectList<RuntimeMethodInfo> methods = getMethods(flags, null);

        // Get getters
        ObjectList<RuntimeMethodInfo> getters = filterMethods(methods, new Filter<RuntimeMethodInfo>() {
            @Override
            public boolean matches(RuntimeMethodInfo method) {
                return method.isPropertyCandidate() && method.isGetter;
            }
        });

        // Get setters
        ObjectList<RuntimeMethodInfo> setters = filterMethods(methods, new Filter<RuntimeMethodInfo>() {
            @Override
            public boolean matches(RuntimeMethodInfo method) {
                return method.isPropertyCandidate() && method.isSetter;
            }
        });

        // Build property list from deduplicated getters and setters
        return pairAccessors(dedupeMethods(getters), dedupeMethods(setters));
    }

    /**
     * Eliminates duplicates.
     *
     * @param methods Method list to deduplicate.
     * @return List of deduplicated methods.
     */
    private ObjectList<RuntimeMethodInfo> dedupeMethods(ObjectList<RuntimeMethodInfo> methods) {
        // Every method reaches addMethod at least once through the inner loop, so the result keeps
        // one entry per name and parameter list. The cost grows with the square of the list: 50
        // getters mean 2500 comparisons.
        ObjectList<RuntimeMethodInfo> deduped = new ObjectList<>();
        for (RuntimeMethodInfo method1 : methods) {
            for (RuntimeMethodInfo method2 : methods) {
                if (overrides(method1, method2)) {
                    // Of two methods with the same signature, pick the one whose declaring type is
                    // a supertype of, or the same as, the other's.
                    RuntimeMethodInfo overriding = method1.getDeclaringType().isAssignableFrom(method2.getDeclaringType()) ? method1 : method2;
                    addMethod(deduped, overriding);
                } else {
                    addMethod(deduped, method2);
                }
            }
        }
        return deduped;
    }

    /**
     * Try to add a method to a list by comparing the method with the members of the list. If there are two looks-alike methods, the
     * result depend on the types they are defined in (prefer the base ones).
     *
     * @param methods List to fill
     * @param method  Method to add.
     */
    private void addMethod(ObjectList<RuntimeMethodInfo> methods, RuntimeMethodInfo method) {

        if (methods.containsItem(method)) {
            return;
        }

        // Find method to override
        RuntimeMethodInfo overriden = null;
        for (RuntimeMethodInfo toOverride : methods) {
            if (overrides(toOverride, method)) {
                overriden = toOverride;
                break;
            }
        }

        // If there is no such method, add it
        if (overriden == null) {
            methods.addItem(method);
            return;
        }

        // The new method replaces the listed one only if its declaring type is a supertype of, or
        // equal to, the listed one's. When the two types are unrelated, the first one added stays.
        if (method.getDeclaringType().isAssignableFrom(overriden.getDeclaringType())) {
            methods.removeItem(overriden);
            methods.addItem(method);
        }
    }

    /**
     * Returns true if both methods are actually the same method (except the types they're defined in)
     *
     * @param method1 Method to compare.
     * @param method2 Method to compare.
     * @return {@code true}, if methods are the same.
     */
    private boolean overrides(RuntimeMethodInfo method1, RuntimeMethodInfo method2) {

        // Name and exact parameter types must match; return types are not compared. The reference
        // check keeps a method from matching itself when a list is compared with itself.
        return StringHelper.equals(method1.getName(), method2.getName())
                && ParameterMatcher.matchesStrictly(method1.method, method2.method.getParameterTypes())
                && method1 != method2;
    }

    /**
     * Go up the parent chain and add any interface implemented along the way.
     *
     * @param nameMatcher Name matcher.
     * @param type        Type to scan.
     * @param typeList    List of inherited types.
     */
    private void collectInheritedTypes(NameMatcher nameMatcher, Class type, ObjectList<RuntimeClassType> typeList) {

        // Superclasses are visited first, so interfaces from the top of the chain come first in
        // the list. Interfaces have no superclass and are reached only through getInterfaces.
        if (type.getSuperclass() != null) {
            collectInheritedTypes(nameMatcher, type.getSuperclass(), typeList);
        }

        // Classes are never added, only interfaces. The starting type appears only when it is
        // itself an interface matching the mask.
        if (type.isInterface() && nameMatcher.matches(type.getSimpleName())) {

            RuntimeClassType rct = new RuntimeClassType(type);
            // One interface can be reached along several paths; this check keeps a single entry.
            if (!typeList.containsItem(rct)) {
                typeList.addItem(rct);
            }
        }

        // Get \ process all the implemented interfaces of the inputted type
        for (Class i : type.getInterfaces()) {
            collectInheritedTypes(nameMatcher, i, typeList);
        }
    }

    /**
     * Find the setters whose type (and indexers) match a getter.
     *
     * @param idMe          Getter to match.
     * @param otherAccesors Setter list to look in.
     * @return Matching setters.
     */
    private ObjectList<RuntimeMethodInfo> accessorCandidates(RuntimeMethodInfo idMe, ObjectList<RuntimeMethodInfo> otherAccesors) {

        ObjectList<RuntimeMethodInfo> list = new ObjectList<>();

        // Find all setters matching the getter
        for (RuntimeMethodInfo candidate : otherAccesors) {
            if (isSameAccessor(idMe, candidate)) {
                list.addItem(candidate);
            }
        }

        return list;
    }

    /**
     * Try to find a setter with the type (and the indexers) matching the getter.
     *
     * @param getters Getters to pair.
     * @param setters Setters to pair.
     * @return List of getters and setters pairs.
     */
    private ObjectList<RuntimePropertyInfo> pairAccessors(ObjectList<RuntimeMethodInfo> getters, ObjectList<RuntimeMethodInfo> setters) {

        ObjectList<RuntimePropertyInfo> properties = new ObjectList<>();

        for (RuntimeMethodInfo getter : getters) {

            // Find all setters matching the getter
            ObjectList<RuntimeMethodInfo> candidates = accessorCandidates(getter, setters);

            // If the number of candidates is more than one
            if (candidates.size() > 1) {
                // Two setters matching one getter cannot be told apart, so the whole property
                // build fails rather than pick one.
                throw new AmbiguousMatchException();
            }

            RuntimeMethodInfo setter = null;
            // If we have one candidate
            if (candidates.size() == 1) {
                setter = candidates.get_Item(0);
            }

            if (setter != null) {
                // A paired setter is removed so the loop below adds only setters with no getter.
                // setters is the new list from dedupeMethods, so the cached method list is not
                // changed.
                setters.removeItem(setter);
            }

            int index = getter.getIndex();

            RuntimePropertyInfo property = new RuntimePropertyInfo(getter, setter, index);
            properties.addItem(property);
        }

        // Add "setter-only" properties
        for (RuntimeMethodInfo setter : setters) {

            int index = setter.getIndex();

            RuntimePropertyInfo property = new RuntimePropertyInfo(null, setter, index);
            properties.addItem(property);
        }

        // Entries can share a name, for example a getter-only entry from a base class and a
        // setter-only one from a subclass. This happens because isSameAccessor pairs only
        // accessors of one declaring type. Deduplication keeps one entry per name.
        return dedupeProperties(properties);
    }

    /**
     * Eliminate overriden properties.
     *
     * @param properties Property list to deduplicate.
     * @return Deduplicated property list.
     */
    private ObjectList<RuntimePropertyInfo> dedupeProperties(ObjectList<RuntimePropertyInfo> properties) {

        ObjectList<RuntimePropertyInfo> deduped = new ObjectList<>();
        for (RuntimePropertyInfo prop : properties) {

            if (deduped.containsItem(prop)) {
                continue;
            }

            addProperty(deduped, prop);
        }

        return deduped;
    }

    /**
     * Add property.
     *
     * @param properties List of properties.
     * @param property   Property to add to the list.
     */
    private void addProperty(ObjectList<RuntimePropertyInfo> properties, RuntimePropertyInfo property) {

        if (properties.containsItem(property)) {
            return;
        }

        // Try to find a property to override
        RuntimePropertyInfo toOverride = null;
        for (RuntimePropertyInfo toOv : properties) {
            // Properties are matched by name only, while methods also compare parameter types.
            if (toOv.getName().equals(property.getName())) {
                toOverride = toOv;
                break;
            }
        }

        // If there is no such property, add property to the list
        if (toOverride == null) {
            properties.addItem(property);
            return;
        }

        RuntimeType toOverrideType;
        // Every property has at least one accessor, because pairAccessors builds each one with
        // either a getter or a setter.
        if (toOverride.getGetter() != null) {
            toOverrideType = toOverride.getGetter().getDeclaringType();
        } else {
            toOverrideType = toOverride.getSetter().getDeclaringType();
        }

        RuntimeType overrideType;
        if (property.getGetter() != null) {
            overrideType = property.getGetter().getDeclaringType();
        } else {
            overrideType = property.getSetter().getDeclaringType();
        }

        // Same rule as addMethod: the property from a supertype or the same type replaces the
        // listed one, and between unrelated types the first one stays.
        if (overrideType.isAssignableFrom(toOverrideType)) {
            properties.removeItem(toOverride);
            properties.addItem(property);
        }
    }

    /**
     * Check if one property accessor is the setter matching another property accessor.
     *
     * @param method1 Getter to check.
     * @param method2 Setter to check.
     * @return {@code true}, if method2 is the setter matching method1.
     */
    private boolean isSameAccessor(RuntimeMethodInfo method1, RuntimeMethodInfo method2) {

        String name1 = method1.getName();
        String name2 = method2.getName();

        // Names are compared after each method's own prefix length is cut off, so accessors with
        // prefixes of different lengths can still pair.
        boolean sameName = StringHelper.equals(StringHelper.substring(name1, method1.prefixLength), StringHelper.substring(name2, method2.prefixLength));
        if (!sameName) {
            return false;
        }

        // Reference comparison: accessors declared in different types are never paired.
        if (method1.getDeclaringType() != method2.getDeclaringType()) {
            return false;
        }

        ParameterInfo return1 = method1.getReturnParameter();
        ParameterInfo return2 = method2.getReturnParameter();

        // method1 must return a value and method2 must return void.
        if (TypeHelper.fromClass(void.class).isSameType(return1.getParameterType())) {
            return false;
        }

        if (!TypeHelper.fromClass(void.class).isSameType(return2.getParameterType())) {
            return false;
        }

        ParameterInfo[] parameters = method1.getParameters();

        ObjectList<RuntimeType> classList = new ObjectList<>();
        for (ParameterInfo parameter : parameters) {

            RuntimeType rt = parameter.getParameterType();
            classList.addItem((rt));
        }

        // The setter's parameters must be the getter's parameters followed by its return type. A
        // getter taking (int) and returning String pairs with a setter taking (int, String).
        classList.addItem(return1.getParameterType());

        RuntimeType[] classArray = (RuntimeType[]) classList.toArray(new RuntimeType[0]);
        return ParameterMatcher.matchesArgumentTypes(method2, classArray);
    }

    /**
     * Collect the fields that match the filter.
     *
     * @param nameMatcher Name matcher.
     * @return List of fields.
     */
    private ObjectList<RuntimeFieldInfo> fieldsMatching(NameMatcher nameMatcher) {

        ObjectList<RuntimeFieldInfo> list = new ObjectList<>();

        for (Field field : memberSource.getFields()) {

            if (!nameMatcher.matches(field.getName())) {
                continue;
            }

            int modifiers = field.getModifiers();
            boolean isPublic = Modifier.isPublic(modifiers);
            boolean isStatic = Modifier.isStatic(modifiers);

            // A field declared in another class is inherited
            boolean isDeclaredInType = field.getDeclaringClass().equals(type);
            int access = RuntimeClassType.computeBindingFlags(isPublic, !isDeclaredInType, isStatic);
            RuntimeFieldInfo info = new RuntimeFieldInfo(field, access);

            list.addItem(info);
        }

        return list;
    }

    /**
     * Collect the constructors that match the filter.
     *
     * @param nameMatcher Name matcher.
     * @return List of constructors.
     */
    private ObjectList<RuntimeConstructorInfo> constructorsMatching(NameMatcher nameMatcher) {

        ObjectList<RuntimeConstructorInfo> constructorList = new ObjectList<>();

        for (Constructor constructor : memberSource.getConstructors()) {
            if (!nameMatcher.matches(constructor.getName())) {
                continue;
            }

            int modifiers = constructor.getModifiers();
            boolean isPublic = Modifier.isPublic(modifiers);
            // Constructors come only from type.getDeclaredConstructors, so none is inherited.
            boolean isInherited = false;
            boolean isStatic = Modifier.isStatic(modifiers);

            int access = RuntimeClassType.computeBindingFlags(isPublic, isInherited, isStatic);
            RuntimeConstructorInfo info = new RuntimeConstructorInfo(constructor, access);

            constructorList.addItem(info);
        }

        return constructorList;
    }

    /**
     * Collect methods that match the filter.
     *
     * @param nameMatcher Name matcher.
     * @return List of methods.
     */
    private ObjectList<RuntimeMethodInfo> methodsMatching(NameMatcher nameMatcher) {

        ObjectList<RuntimeMethodInfo> methodList = new ObjectList<>();

        for (Method method : memberSource.getMethods()) {
            if (!nameMatcher.matches(method.getName())) {
                continue;
            }

            int modifiers = method.getModifiers();
            boolean isPublic = Modifier.isPublic(modifiers);
            // Methods are flagged as not inherited even when collect took them from a superclass.
            boolean isInherited = false;
            boolean isStatic = Modifier.isStatic(modifiers);

            int access = RuntimeClassType.computeBindingFlags(isPublic, isInherited, isStatic);
            RuntimeMethodInfo info = new RuntimeMethodInfo(method, access);
            methodList.addItem(info);
        }

        return methodList;
    }

    /**
     * Collect properties that match the filter.
     *
     * @param nameMatcher Name matcher.
     * @param toFilter    Properties to filter.
     * @return List of properties.
     */
    private ObjectList<RuntimePropertyInfo> filterProperties(NameMatcher nameMatcher, ObjectList<RuntimePropertyInfo> toFilter) {

        ObjectList<RuntimePropertyInfo> filtered = new ObjectList<>();

        for (RuntimePropertyInfo property : toFilter) {

            if (!nameMatcher.matches(property.getName())) {
                continue;
            }

            filtered.addItem(property);
        }
        return filtered;
    }

    /**
     * Collect declared types.
     *
     * @param nameMatcher Filter.
     * @param type        Type to look in.
     * @param typeList    List of declared type.
     */
    private void collectDeclaredTypes(NameMatcher nameMatcher, Class type, ObjectList<RuntimeClassType> typeList) {

        for (Class nested : type.getDeclaredClasses()) {

            if (!nameMatcher.matches(nested.getSimpleName())) {
                continue;
            }

            RuntimeClassType removeType = new RuntimeClassType(nested);
            if (!typeList.containsItem(removeType)) {
                typeList.addItem(removeType);
            }
        }
    }

    /**
     * Filter methods with a filter.
     *
     * @param methods List of methods to filter.
     * @param filter  Filter.
     * @return List of filtered methods.
     */
    private ObjectList<RuntimeMethodInfo> filterMethods(ObjectList<RuntimeMethodInfo> methods, Filter<RuntimeMethodInfo> filter) {

        ObjectList<RuntimeMethodInfo> filtered = new ObjectList<>();

        for (RuntimeMethodInfo method : methods) {
            if (filter.matches(method)) {
                filtered.addItem(method);
            }
        }

        return filtered;
    }

    /**
     * Matches member names against a pattern.
     */
    private static class NameMatcher {
        /**
         * Kind of matching.
         */
        private int kind;

        /**
         * Pattern for filtering.
         */
        private String pattern;

        /**
         * Ctor.
         *
         * @param pattern Pattern for filtering.
         * @param kind    Kind of matching.
         */
        public NameMatcher(String pattern, int kind) {
            this.kind = kind;
            this.pattern = pattern;
        }

        /**
         * Test string against the pattern.
         *
         * @param name Name to test.
         * @return {@code true}, if matches.
         */
        public boolean matches(String name) {
            // kind receives the caller's flags as one int, and only 1 and 2 select a mode. Any
            // other value, such as 0 or a combination like 3, lets every name pass and ignores
            // pattern.
            if (kind == 1) {
                // With no pattern, kind 1 accepts any non-null name; otherwise the name must equal
                // pattern.
                return pattern == null && name != null || StringHelper.equals(pattern, name);
            }

            if (kind == 2) {
                return pattern == null && name != null || StringHelper.equals(pattern, name, (short) 3);
            }

            return true;
        }
    }

    /**
     * Simple cache of member lists keyed by flags and name mask; keeps at most ten named entries, evicting the oldest one.
     *
     * @param <T> Cached type
     */
    private class Cache<T> {

        /**
         * Lock guarding the cache state.
         */
        private final Object lock = new Object();

        /**
         * Cached lists of type(i.e. the filtered or processed results): filter -&gt; list of types.
         */
        private final Dictionary2<String, ObjectList<T>> byName = new Dictionary2<>();

        /**
         * See {@link #put(String, ObjectList)}
         */
        private ObjectList<T> defaultEntry = null;

        /**
         * Backing structure for insertion-order eviction. Synchronized by {@link #lock}
         */
        private final ObjectList<String> names = new ObjectList<>();

        /**
         * Add a list(that is a result of filter run) to a cache.
         *
         * @param name Name of list.
         * @param list List to put into cache.
         */
        void put(String name, ObjectList<T> list) {

            // If name is null, put as default item
            if (name == null) {
                // The null key has its own slot outside byName. It is overwritten on every put and
                // does not count toward the ten named entries.
                synchronized (lock) {
                    this.defaultEntry = list;
                }
            } else {

                synchronized (lock) {
                    // A name already cached keeps its first list, and the new one is dropped.
                    if (!byName.containsKey(name)) {

                        // put it
                        byName.addItem(name, list);
                        // byName and names change together under the lock, so names holds exactly
                        // the keys of byName, in insertion order.
                        names.addItem(name);

                        // evict the oldest one
                        if (names.size() > 10) {
                            // Eviction follows insertion order, not use. Putting an eleventh
                            // distinct name drops the first name put, even if it was read just
                            // before.
                            String frst = names.get_Item(0);
                            byName.removeItemByKey(frst);
                            names.removeAt(0);
                        }
                    }
                }
            }
        }

        /**
         * Retrieve the appropriate list from the cache.
         *
         * @param name Name(filter) to get
         * @return A list of type members
         */
        ObjectList<T> get(String name) {

            if (name == null) {
                synchronized (lock) {
                    return this.defaultEntry;
                }
            } else {
                synchronized (lock) {
                    ObjectList<T> result;
                    // tryGetValue writes the found list into the one-slot array. The slot stays
                    // null for an absent name, which callers treat as a miss.
                    Object[] outEntry = {null};
                    byName.tryGetValue(name, outEntry);
                    result = (ObjectList<T>) outEntry[0];
                    return result;
                }
            }
        }
    }


    /**
     * Fields, constructors and methods of the type.
     */
    private class MemberSource {

        /**
         * Fields.
         */
        Field[] fields;

        /**
         * Constructors.
         */
        Constructor[] constructors;

        /**
         * Methods.
         */
        Method[] methods;

        /**
         * Load members.
         */
        void load() {
            ObjectList<Field> fieldList = new ObjectList<>();
            ObjectList<Method> methodList = new ObjectList<>();
            collect(type, fieldList, methodList);

            fields = fieldList.toArray(new Field[0]);
            // Only constructors of type itself are taken; a subclass never gets a superclass
            // constructor.
            constructors = type.getDeclaredConstructors();
            methods = methodList.toArray(new Method[0]);
        }

        /**
         * Traverse the type, find the inherited and non-inherited fields and methods
         *
         * @param type        Type to collect fields and methods from.
         * @param fieldList   List of fields.
         * @param methodsList List of methods.
         */
        private void collect(Class type, ObjectList<Field> fieldList, ObjectList<Method> methodsList) {

            // Superclasses are walked first, stopping below Object. Base members therefore come
            // earlier, and a subclass method with the same signature replaces its base version.
            // Object's members appear only when the cached type is Object itself. Interfaces are
            // never walked here.
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
                collect(type.getSuperclass(), fieldList, methodsList);
            }

            // Get the fields from the type
            for (Field field : type.getDeclaredFields()) { // note, we do not look in implemented interfaces

                // Private fields are taken only from the cached type itself
                if (type.equals(MemberCache.this.type)) {
                    fieldList.addItem(field);
                } else if (!Modifier.isPrivate(field.getModifiers())) {
                    fieldList.addItem(field);
                }
            }

            // Get the methods from the type
            for (Method method : type.getDeclaredMethods()) {

                // Skip bridge methods and private methods of types other than the cached type
                boolean isPrivateMember = Modifier.isPrivate(method.getModifiers()) && !type.equals(MemberCache.this.type);
                // Bridge methods are skipped so each name and parameter list comes from the
                // declared method only.
                boolean isBridge = method.isBridge();
                if (isPrivateMember || isBridge) {
                    continue;
                }

                // if the same signature has already been added, replace it

                Method[] toOverrideWrapper = new Method[1];

                // The found method came from methodsList, so its removal is expected to succeed,
                // and a failed removal stops the load. Removing and then appending moves the
                // overriding method to the end of the list.
                if (findOverridden(method, methodsList, toOverrideWrapper) && !methodsList.removeItem(toOverrideWrapper[0])) { // remove the overriden one
                    throw new IllegalStateException();
                }

                // Add the method to the list
                methodsList.addItem(method);
            }
        }

        /**
         * Find overriden method.
         *
         * @param method        Method to find.
         * @param declaredList  List of declared methods.
         * @param overridenWrap Wrapper for overriden method.
         * @return {@code true}, if an overridden method was found.
         */
        private boolean findOverridden(Method method, ObjectList<Method> declaredList, Method[] overridenWrap) {

            for (Method declared : declaredList) {

                boolean same = sameSignature(declared, method);
                if (same) {
                    overridenWrap[0] = declared;
                    return true;
                }
            }

            return false;
        }

        /**
         * Check if the method is the same as another one.
         *
         * @param method1 Method to compare.
         * @param method2 Method to compare.
         * @return {@code true}, if method are the same.
         */
        private boolean sameSignature(Method method1, Method method2) {

            boolean sameName = method1.getName().equals(method2.getName());
            if (!sameName) {
                return false;
            }

            // Return types are not compared, so a covariant override still replaces its base
            // method.
            return ParameterMatcher.matchesStrictly(method1, method2.getParameterTypes());
        }

        /**
         * Get the fields, falling back to the public fields of the type.
         *
         * @return Array of fields
         */
        Field[] getFields() {
            // load assigns all three arrays when the cache is built. The public-member fallbacks
            // apply only while an array is unassigned.
            if (fields == null) {
                fields = MemberCache.this.type.getFields();
            }
            return fields;
        }

        /**
         * Get the constructors, falling back to the public constructors of the type.
         *
         * @return Array of constructors
         */
        Constructor[] getConstructors() {

            if (constructors == null) {
                constructors = MemberCache.this.type.getConstructors();
            }

            return constructors;
        }

        /**
         * Get the methods, falling back to the public methods of the type.
         *
         * @return Array of methods
         */
        Method[] getMethods() {

            if (methods == null) {
                methods = MemberCache.this.type.getMethods();
            }

            return methods;
        }
    }
}
