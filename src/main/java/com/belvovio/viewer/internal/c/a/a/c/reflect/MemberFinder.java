/*
 * Collects the fields, constructors, methods, getter/setter pairs, nested types and interfaces of
 * one class, filtered by name and mode. Each kind of result is cached per "flags:name" key. The
 * constructor loads a snapshot once: fields and methods walked from the top superclass below
 * Object down to the target, plus the target's declared constructors. The find methods wrap each
 * matching snapshot member in an info object whose flags come from AccessFlags.of. findOverrides
 * builds on findMethods, pairing getter and setter MethodMembers into PropertyInfo objects. Where
 * several classes declare a member of the same name, it keeps the most derived declaration.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.exceptions.AmbiguousMatchException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.Predicate;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.c.a.a.c.reflection.TypeMatcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

class MemberFinder {
    private Class targetType;
    /**
     * Filled once in the constructor and never reloaded, so every cache below reflects the class
     * as it was at construction.
     */
    private MemberSnapshot memberSnapshot = new MemberSnapshot();
    /**
     * Each cache stays null until its find method first runs. Creation is not locked, although
     * NameCache itself locks every lookup and put.
     */
    private NameCache<ConstructorInfo> constructorCache;
    private NameCache<MethodMember> methodCache;
    private NameCache<FieldInfo> fieldCache;
    private NameCache<PropertyInfo> overrideCache;
    private NameCache<AccessFlags> ancestorCache;
    private NameCache<AccessFlags> nestedCache;

    public MemberFinder(Class type) {
        targetType = type;
        memberSnapshot.load();
    }

    public ArrayList2<FieldInfo> findFields(int flags, String name) {
        if (fieldCache == null) {
            fieldCache = new NameCache<FieldInfo>();
        }
        // Results are cached by flags and name.
        String key = flags + ":" + name;
        ArrayList2 fields = fieldCache.lookup(key);
        // Two threads that both miss will both build a list. NameCache keeps the first put, but
        // the second caller still returns its own list.
        if (fields == null) {
            boolean ignoreName = StringUtils.isEmpty(name);
            fields = collectFields(new MemberFinder.NameFilter(ignoreName ? null : name, flags));
            fieldCache.put(key, fields);
        }
        return fields;
    }

    /**
     * Constructor.getName returns the declaring class's binary name, not a short member name, so a
     * non-null name here is compared with that full class name.
     */
    public ArrayList2<ConstructorInfo> findConstructors(int flags, String name) {
        if (constructorCache == null) {
            constructorCache = new NameCache<ConstructorInfo>();
        }
        String key = flags + ":" + name;
        ArrayList2 constructors = constructorCache.lookup(key);
        if (constructors == null) {
            boolean ignoreName = StringUtils.isEmpty(name);
            constructors = collectConstructors(new MemberFinder.NameFilter(ignoreName ? null : name, flags));
            constructorCache.put(key, constructors);
        }
        return constructors;
    }

    public ArrayList2<MethodMember> findMethods(int flags, String name) {
        if (methodCache == null) {
            methodCache = new NameCache<MethodMember>();
        }
        String key = flags + ":" + name;
        ArrayList2 methods = methodCache.lookup(key);
        if (methods == null) {
            boolean ignoreName = StringUtils.isEmpty(name);
            methods = collectMethods(new MemberFinder.NameFilter(ignoreName ? null : name, flags));
            methodCache.put(key, methods);
        }
        return methods;
    }

    /**
     * Resolution runs in two stages: getter/setter pairs for all names are built once, and each
     * flags/name request then only filters that shared list by name.
     */
    public ArrayList2<PropertyInfo> findOverrides(int flags, String name) {
        if (overrideCache == null) {
            overrideCache = new NameCache<PropertyInfo>();
        }
        String key = flags + ":" + name;
        ArrayList2 overrides = overrideCache.lookup(key);
        if (overrides == null) {
            // the unfiltered list is cached under the null key
            ArrayList2 filteredOverrides = overrideCache.lookup(null);
            if (filteredOverrides == null) {
                // The shared list is built with the flags of the first call and reused for every
                // later flags value. Its findMethods(flags, null) call also fills the method cache
                // under the key "flags:null".
                filteredOverrides = resolveOverrides(flags);
                overrideCache.put(null, filteredOverrides);
            }
            boolean ignoreName = StringUtils.isEmpty(name);
            overrides = filterOverrides(new MemberFinder.NameFilter(ignoreName ? null : name, flags), filteredOverrides);
            overrideCache.put(key, overrides);
        }
        return overrides;
    }

    /**
     * No events are collected; each call returns a fresh empty list.
     */
    public ArrayList2<EventInfo> findEvents(int flags, String name) {
        return new ArrayList2();
    }

    private ArrayList2<PropertyInfo> resolveOverrides(int flags) {
        // Methods are split by the accessor markers on MethodMember. Each side is reduced to its
        // most derived declarations before getters and setters are paired.
        ArrayList2 methods = findMethods(flags, null);
        ArrayList2 getters = filterMethods(methods, new Predicate<MethodMember>() {
            @Override
            public boolean test(MethodMember methodMember) {
                return methodMember.isAccessor() && methodMember.isGetter;
            }
        });
        ArrayList2 setters = filterMethods(methods, new Predicate<MethodMember>() {
            @Override
            public boolean test(MethodMember methodMember) {
                return methodMember.isAccessor() && methodMember.isSetter;
            }
        });
        getters = removeDuplicateMethods(getters);
        setters = removeDuplicateMethods(setters);
        return pairOverrides(getters, setters);
    }

    /**
     * Compares every method against every method, self included, so n inputs make n² checks, and
     * an empty input gives an empty result. Suppose A declares getX and B extends A and redeclares
     * it. Checking A.getX against itself fails isSameMethod, so A.getX is added. Checking it
     * against B.getX succeeds, and since A is not a subclass of B, B.getX is passed to
     * addIfNotShadowed, which replaces A.getX. The result is [B.getX].
     */
    private ArrayList2<MethodMember> removeDuplicateMethods(ArrayList2<MethodMember> methods) {
        ArrayList2 results = new ArrayList2();
        Iterator outerIterator = methods.iterator();
        while (outerIterator.hasNext()) {
            MethodMember method1 = (MethodMember) outerIterator.next();
            Iterator innerIterator = methods.iterator();
            while (innerIterator.hasNext()) {
                MethodMember method2 = (MethodMember) innerIterator.next();
                if (isSameMethod(method1, method2)) {
                    boolean isMethod1Derived = method1.getDeclaringType().isSubclassOf(method2.getDeclaringType());
                    addIfNotShadowed(results, isMethod1Derived ? method1 : method2);
                } else {
                    addIfNotShadowed(results, method2);
                }
            }
        }
        return results;
    }

    /**
     * An entry equal to current is skipped. Otherwise the first entry with the same signature is
     * replaced only when current's declaring type is a subclass of that entry's declaring type. If
     * neither is a subclass, current is dropped and the earlier entry stays.
     */
    private void addIfNotShadowed(ArrayList2<MethodMember> result, MethodMember current) {
        if (!result.contains(current)) {
            MethodMember shadowed = null;
            Iterator iterator = result.iterator();
            while (iterator.hasNext()) {
                MethodMember candidate = (MethodMember) iterator.next();
                if (isSameMethod(candidate, current)) {
                    shadowed = candidate;
                    break;
                }
            }

            if (shadowed != null) {
                boolean isCurrentDerivedFromShadowed = current.getDeclaringType().isSubclassOf(shadowed.getDeclaringType());
                if (isCurrentDerivedFromShadowed) {
                    result.remove(shadowed);
                    result.add(current);
                }
            } else {
                result.add(current);
            }
        }
    }

    private boolean isSameMethod(MethodMember first, MethodMember second) {
        // The first != second test means a method never matches itself. This is why the self
        // pairing in removeDuplicateMethods takes the else branch.
        return StringUtils.areEqual(first.getName(), second.getName()) && TypeMatcher.matchesMethod(first.method, second.method.getParameterTypes()) && first != second;
    }

    /**
     * Only classes declared directly in the target type are listed, matched on their simple names.
     * Nested classes of superclasses are not looked at.
     */
    public ArrayList2<AccessFlags> findNestedTypes(int flags, String name) {
        if (nestedCache == null) {
            nestedCache = new NameCache<AccessFlags>();
        }
        String key = flags + ":" + name;
        ArrayList2<AccessFlags> nestedTypes = nestedCache.lookup(key);
        if (nestedTypes == null) {
            boolean ignoreName = StringUtils.isEmpty(name);
            MemberFinder.NameFilter nameFilter = new MemberFinder.NameFilter(ignoreName ? null : name, flags);
            nestedTypes = new ArrayList2();
            collectDeclaredTypes(nameFilter, targetType, nestedTypes);
            nestedCache.put(key, nestedTypes);
        }
        return nestedTypes;
    }

    /**
     * Returns interfaces only, never superclasses, plus the target type itself when it is an
     * interface.
     */
    public ArrayList2<AccessFlags> findAncestorTypes(int flags, String name) {
        if (ancestorCache == null) {
            ancestorCache = new NameCache<AccessFlags>();
        }
        String key = flags + ":" + name;
        ArrayList2<AccessFlags> ancestors = ancestorCache.lookup(key);
        if (ancestors == null) {
            boolean ignoreName = StringUtils.isEmpty(name);
            MemberFinder.NameFilter nameFilter = new MemberFinder.NameFilter(ignoreName ? null : name, flags);
            ancestors = new ArrayList2();
            collectSupertypes(nameFilter, targetType, ancestors);
            ancestorCache.put(key, ancestors);
        }
        return ancestors;
    }

    /**
     * Builds a new list and keeps the input order.
     */
    private ArrayList2<MethodMember> filterMethods(ArrayList2<MethodMember> methods, Predicate<MethodMember> predicate) {
        ArrayList2 filtered = new ArrayList2();
        Iterator iterator = methods.iterator();

        while (iterator.hasNext()) {
            MethodMember method = (MethodMember) iterator.next();
            if (predicate.test(method)) {
                filtered.add(method);
            }
        }

        return filtered;
    }

    /**
     * Each getter is checked against the setters still unpaired. More than one candidate throws
     * AmbiguousMatchException2, and a matched setter is removed so no second getter can claim it.
     * The removal only changes the local list built by removeDuplicateMethods, not a cached one.
     */
    private ArrayList2<PropertyInfo> pairOverrides(ArrayList2<MethodMember> getters, ArrayList2<MethodMember> setters) {
        ArrayList2 result = new ArrayList2();
        Iterator getterIterator = getters.iterator();

        while (getterIterator.hasNext()) {
            MethodMember getter = (MethodMember) getterIterator.next();
            ArrayList2 matches = findMatchingMethods(getter, setters);
            if (matches.size() > 1) {
                throw new AmbiguousMatchException2();
            }

            MethodMember setter = matches.size() == 1 ? (MethodMember) matches.get(0) : null;
            if (setter != null) {
                setters.remove(setter);
            }

            // A paired property takes its position from the getter; a setter-only property below
            // takes it from the setter.
            int position = getter.getPosition();
            result.add(new PropertyInfo(getter, setter, position));
        }

        // setters left without a matching getter
        Iterator setterIterator = setters.iterator();
        while (setterIterator.hasNext()) {
            MethodMember setter = (MethodMember) setterIterator.next();
            int position = setter.getPosition();
            result.add(new PropertyInfo(null, setter, position));
        }

        return removeDuplicateOverrides(result);
    }

    /**
     * Reduces the properties to one per name, as decided by addOverride.
     */
    private ArrayList2<PropertyInfo> removeDuplicateOverrides(ArrayList2<PropertyInfo> overriddenProperties) {
        ArrayList2 results = new ArrayList2();
        Iterator iterator = overriddenProperties.iterator();

        while (iterator.hasNext()) {
            PropertyInfo pi = (PropertyInfo) iterator.next();
            if (!results.contains(pi)) {
                addOverride(results, pi);
            }
        }

        return results;
    }

    /**
     * The first entry with the same name is replaced only when the new property's declaring type
     * is a subclass of that entry's type. Otherwise the new property is dropped.
     */
    private void addOverride(ArrayList2<PropertyInfo> results, PropertyInfo pi) {
        if (!results.contains(pi)) {
            PropertyInfo containing = null;
            Iterator iterator = results.iterator();

            while (iterator.hasNext()) {
                PropertyInfo next = (PropertyInfo) iterator.next();
                if (next.getName().equals(pi.getName())) {
                    containing = next;
                    break;
                }
            }

            if (containing != null) {
                // Pairing requires getter and setter to share a declaring type, so either accessor
                // stands for the property's declaring type. The read method is used when present.
                SystemType containingDeclaringType;
                if (containing.getReadMethod() != null) {
                    containingDeclaringType = containing.getReadMethod().getDeclaringType();
                } else {
                    containingDeclaringType = containing.getWriteMethod().getDeclaringType();
                }

                SystemType piDeclaringType;
                if (pi.getReadMethod() != null) {
                    piDeclaringType = pi.getReadMethod().getDeclaringType();
                } else {
                    piDeclaringType = pi.getWriteMethod().getDeclaringType();
                }

                // Suppose A declares getX and setX, and B extends A and redeclares only getX. Then
                // B.getX and A.setX do not pair, because their declaring types differ. This gives
                // (B.getX, none) followed by (none, A.setX). If both report the same name, the
                // second entry is dropped because A is not a subclass of B, so the result holds no
                // setter.
                if (piDeclaringType.isSubclassOf(containingDeclaringType)) {
                    results.remove(containing);
                    results.add(pi);
                }
            } else {
                results.add(pi);
            }
        }
    }

    private ArrayList2<MethodMember> findMatchingMethods(MethodMember method, ArrayList2<MethodMember> setters) {
        ArrayList2 results = new ArrayList2();
        Iterator iterator = setters.iterator();

        while (iterator.hasNext()) {
            MethodMember setter = (MethodMember) iterator.next();
            if (overridesSignature(method, setter)) {
                results.add(setter);
            }
        }

        return results;
    }

    /**
     * For example, getWidth and setWidth both reduce to "Width". The declaring types must then be
     * the same object. The signature handed to TypeMatcher.matchesSignature with the setter is the
     * getter's parameter types followed by its return type, so an int getWidth() gives [int].
     */
    private boolean overridesSignature(MethodMember m1, MethodMember m2) {
        String m1Name = m1.getName();
        String m2Name = m2.getName();
        // names are compared without their first three characters
        if (!StringUtils.areEqual(StringUtils.substring(m1Name, 3), StringUtils.substring(m2Name, 3))) {
            return false;
        } else if (m1.getDeclaringType() != m2.getDeclaringType()) {
            return false;
        } else {
            ParameterInfo returnParameterInfo = m1.getReturnParameter();
            ParameterInfo[] parameters = m1.getParameters();
            ArrayList2 signature = new ArrayList2();

            for (ParameterInfo parameterInfo : parameters) {
                signature.add(parameterInfo.getParameterType());
            }

            signature.add(returnParameterInfo.getParameterType());
            return TypeMatcher.matchesSignature(m2, (SystemType[]) signature.toArray(new SystemType[0]));
        }
    }

    /**
     * Applies the request's NameFilter to each property name, keeping the shared list's order.
     */
    private ArrayList2<PropertyInfo> filterOverrides(MemberFinder.NameFilter nameFilter, ArrayList2<PropertyInfo> overrides) {
        ArrayList2 filtered = new ArrayList2();
        Iterator iterator = overrides.iterator();

        while (iterator.hasNext()) {
            PropertyInfo override = (PropertyInfo) iterator.next();
            if (nameFilter.matches(override.getName())) {
                filtered.add(override);
            }
        }

        return filtered;
    }

    /**
     * The contains check keeps an AccessFlags equal to one already listed from being added twice.
     */
    private void collectDeclaredTypes(NameFilter nameFilter, Class type, ArrayList2<AccessFlags> nestedTypes) {
        for (Class nested : type.getDeclaredClasses()) {
            if (nameFilter.matches(nested.getSimpleName())) {
                AccessFlags af = new AccessFlags(nested);
                if (!nestedTypes.contains(af)) {
                    nestedTypes.add(af);
                }
            }
        }
    }

    private void collectSupertypes(NameFilter nameFilter, Class type, ArrayList2<AccessFlags> ancestors) {
        Class superClass = type.getSuperclass();
        if (superClass != null) {
            collectSupertypes(nameFilter, superClass, ancestors);
        }

        if (type.isInterface() && nameFilter.matches(type.getSimpleName())) {
            AccessFlags af = new AccessFlags(type);
            if (!ancestors.contains(af)) {
                ancestors.add(af);
            }
        }

        Class[] interfaces = type.getInterfaces();
        for (Class superInterface : interfaces) {
            collectSupertypes(nameFilter, superInterface, ancestors);
        }
    }

    /**
     * Snapshot fields run from the topmost superclass down to the target. Any field declared
     * outside the target type is marked inheritable when its flags are built.
     */
    private ArrayList2<FieldInfo> collectFields(NameFilter nameFilter) {
        ArrayList2 fields = new ArrayList2();

        for (Field field : memberSnapshot.getFields()) {
            if (nameFilter.matches(field.getName())) {
                int modifiers = field.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                boolean isInheritable = !field.getDeclaringClass().equals(targetType);
                int flags = AccessFlags.of(isPublic, isInheritable, isStatic);
                fields.add(new FieldInfo(field, flags));
            }
        }

        return fields;
    }

    private ArrayList2<ConstructorInfo> collectConstructors(NameFilter nameFilter) {
        ArrayList2 constructors = new ArrayList2();

        for (Constructor constructor : memberSnapshot.getConstructors()) {
            if (nameFilter.matches(constructor.getName())) {
                int modifiers = constructor.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                // Java constructors are never static, so both booleans after isPublic are always
                // false here.
                boolean isInheritable = false;
                int flags = AccessFlags.of(isPublic, isInheritable, isStatic);
                constructors.add(new ConstructorInfo(constructor, flags));
            }
        }

        return constructors;
    }

    private ArrayList2<MethodMember> collectMethods(NameFilter nameFilter) {
        ArrayList2 methods = new ArrayList2();

        for (Method method : memberSnapshot.getMethods()) {
            if (nameFilter.matches(method.getName())) {
                int modifiers = method.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                // Unlike collectFields, this passes false as the inheritable value for every
                // method, including those declared by superclasses.
                boolean isInheritable = false;
                int flags = AccessFlags.of(isPublic, isInheritable, isStatic);
                methods.add(new MethodMember(method, flags));
            }
        }

        return methods;
    }

    /**
     * Holds the pattern and the mode passed down by the find methods; the flags value becomes the
     * mode unchanged. For example, findFields(5, "size") uses mode 5, which accepts every name, so
     * all snapshot fields are returned.
     */
    private static class NameFilter {
        private int mode;
        private String pattern;

        public NameFilter(String pattern, int mode) {
            this.mode = mode;
            this.pattern = pattern;
        }

        /**
         * The flags given to the find methods act as the mode. With 1, the name must equal the
         * pattern, and a null pattern accepts any non-null name. With 2, a null pattern does the
         * same and otherwise the match is handed to matchesPrefix. Any other value accepts every
         * name.
         */
        public boolean matches(String name) {
            if (this.mode == 1) {
                // Because && binds tighter than ||, this reads (pattern == null && name != null)
                // || areEqual(pattern, name).
                return this.pattern == null && name != null || StringUtils.areEqual(this.pattern, name);
            } else {
                return this.mode == 2 ? (this.pattern == null && name != null || StringUtils.matchesPrefix(this.pattern, name, (short) 3)) : true;
            }
        }
    }

    /**
     * An inner class that reads the enclosing finder's targetType. It is filled by load and then
     * only read.
     */
    private class MemberSnapshot {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        /**
         * Constructors come only from the target type, at every access level, while fields and
         * methods also come from superclasses.
         */
        void load() {
            ArrayList2<Field> collectedFields = new ArrayList2<Field>();
            ArrayList2<Method> collectedMethods = new ArrayList2<Method>();
            collectMembers(targetType, collectedFields, collectedMethods);
            this.fields = (Field[]) collectedFields.toArray(new Field[0]);
            this.constructors = targetType.getDeclaredConstructors();
            this.methods = (Method[]) collectedMethods.toArray(new Method[0]);
        }

        private void collectMembers(Class type, ArrayList2<Field> fields, ArrayList2<Method> methods) {
            // The recursion stops before Object, so members declared by Object are not collected.
            // Superclasses are visited first, so subclass members arrive later and can replace the
            // entries they override.
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
                this.collectMembers(type.getSuperclass(), fields, methods);
            }

            // private fields are only taken from the target type itself
            for (Field field : type.getDeclaredFields()) {
                if (type.equals(targetType)) {
                    fields.add(field);
                } else if (!Modifier.isPrivate(field.getModifiers())) {
                    fields.add(field);
                }
            }

            // a method of a subclass replaces the one with the same signature from its superclass
            for (Method method : type.getDeclaredMethods()) {
                // True only when the class being visited is the target type itself, the one case
                // where private methods are kept. Bridge methods are skipped at every level.
                boolean isInheritingTypeMember = type.equals(targetType);
                if ((!Modifier.isPrivate(method.getModifiers()) || isInheritingTypeMember) && !method.isBridge()) {
                    // A one-element array serves as an out parameter for the method being
                    // replaced.
                    Method[] overridingMethodRef = new Method[1];
                    boolean isOverriding = this.findOverridden(method, methods, overridingMethodRef);
                    // The removal cannot miss, because findOverridden has just found that method
                    // in the same list. The replacing method is appended, so it moves to the end.
                    // For example, if A and B both declare run(), A.run is removed and B.run is
                    // added last.
                    if (isOverriding && !methods.remove(overridingMethodRef[0])) {
                        throw new IllegalStateException();
                    }

                    methods.add(method);
                }
            }
        }

        /**
         * Returns the first method in the list with the same name whose parameters TypeMatcher
         * accepts.
         */
        private boolean findOverridden(Method currentMethod, ArrayList2<Method> methods, Method[] overridingMethodRef) {
            Iterator iterator = methods.iterator();

            while (iterator.hasNext()) {
                Method method = (Method) iterator.next();
                if (this.hasSameSignature(method, currentMethod)) {
                    overridingMethodRef[0] = method;
                    return true;
                }
            }

            return false;
        }

        private boolean hasSameSignature(Method overriding, Method overridden) {
            return overriding.getName().equals(overridden.getName()) ? TypeMatcher.matchesMethod(overriding, overridden.getParameterTypes()) : false;
        }

        /**
         * These getters fall back to the target's public members only when load left an array
         * null.
         */
        Field[] getFields() {
            if (this.fields == null) {
                this.fields = targetType.getFields();
            }

            return this.fields;
        }

        Constructor[] getConstructors() {
            if (this.constructors == null) {
                this.constructors = targetType.getConstructors();
            }

            return this.constructors;
        }

        Method[] getMethods() {
            if (this.methods == null) {
                this.methods = targetType.getMethods();
            }

            return this.methods;
        }
    }

    /**
     * One lock guards the dictionary, the null-key slot and the key order list. Eviction follows
     * insertion order, because lookup never updates recentKeys. After 11 distinct named puts, the
     * first key is gone and its next request is rebuilt. The null-key slot is not counted toward
     * the limit and is overwritten by each put(null).
     */
    private class NameCache<T> {
        private final Object lock = new Object();
        private final Dictionary2<String, ArrayList2<T>> entriesByName;
        private ArrayList2<T> nullKeyEntry = null;
        private final ArrayList2<String> recentKeys;

        private NameCache() {
            this.entriesByName = new Dictionary2();
            this.recentKeys = new ArrayList2();
        }

        void put(String name, ArrayList2<T> entry) {
            if (name == null) {
                synchronized (this.lock) {
                    this.nullKeyEntry = entry;
                }
            } else {
                synchronized (this.lock) {
                    // A key already present keeps its first list; a later put with that key
                    // changes nothing.
                    if (!this.entriesByName.containsKey(name)) {
                        this.entriesByName.insert(name, entry);
                        this.recentKeys.add(name);
                        // keeps at most 10 named entries, dropping the oldest one
                        if (this.recentKeys.size() > 10) {
                            String oldestName = this.recentKeys.get(0);
                            this.entriesByName.remove3(oldestName);
                            this.recentKeys.removeAt(0);
                        }
                    }
                }
            }
        }

        ArrayList2<T> lookup(String name) {
            if (name == null) {
                ArrayList2<T> entry;
                synchronized (this.lock) {
                    entry = this.nullKeyEntry;
                }
                return entry;
            }
            ArrayList2<T> value;
            synchronized (this.lock) {
                // tryGetValue reports through this one-element array, and its content is taken as
                // the result, with null treated by callers as a miss.
                Object[] holder = {null};
                this.entriesByName.tryGetValue(name, holder);
                value = (ArrayList2<T>) holder[0];
            }
            return value;
        }
    }
}
