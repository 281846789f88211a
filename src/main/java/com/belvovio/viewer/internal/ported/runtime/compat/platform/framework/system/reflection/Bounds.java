/*
 * Answers reflection queries for one Class. At construction MemberCache walks the superclasses
 * below Object to gather fields and methods, and takes the constructors declared on the class
 * itself. The four public lookups each create their NameCache on first use, build a key from bF
 * and the name, and on a miss run a MemberFilter over members and store the result. Properties are
 * built from the full method list: flagged getters and setters are reduced to one per signature,
 * paired by name suffix and parameters, stored once under the null key, then filtered per request.
 * typesNamed collects interfaces by walking superclasses and implemented interfaces.
 */
package com.belvovio.viewer.internal.ported.runtime.compat.platform.framework.system.reflection;

import com.belvovio.viewer.internal.ported.runtime.compat.platform.framework.helpers.TypeHelper;
import com.belvovio.viewer.internal.ported.runtime.compat.platform.framework.system.BarcodeSymbology;
import com.belvovio.viewer.internal.ported.runtime.compat.platform.framework.system.ChartCategoryData;
import com.belvovio.viewer.internal.conversion.values.types.core.model.IFormatType;
import com.belvovio.viewer.internal.ported.runtime.compat.platform.framework.system.LightingSpec;
import com.belvovio.viewer.internal.ported.runtime.compat.platform.framework.system.collections.list.ArchiveException;
import com.belvovio.viewer.internal.c.a.h.b.a.a.a.list.GrowableList;
import com.belvovio.viewer.internal.reflect.ClassUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Member lookups for one class. Member arrays are read once at construction. Named results are
 * cached per member kind, keyed by bF and name, so a later call with a different bF gets its own
 * list.
 */
class Bounds {

    /**
     * The class that every lookup describes; MemberCache.load reads it through the outer instance.
     */
    private Class type;
    private MemberCache memberCache;

    // Cache
    private NameCache<ItemCollection3> constructorCache;
    private NameCache<AutoShape2> methodCache;
    private NameCache<PairOperandsB> propertyCache;
    /**
     * Each cache stays null until its lookup method is first called.
     */
    private NameCache<ConditionalOperand> typeCache;

    /**
     * Stores lists by name under one lock. The null name has its own slot outside the bounded
     * dictionary, so that entry is never evicted.
     */
    private class NameCache<T> {
        private final Object lock = new Object();
        private final ArchiveException<String, GrowableList<T>> dict = new ArchiveException<String, GrowableList<T>>();

        /**
         * Slot for the null name; propertiesNamed keeps the full pair list here.
         */
        private GrowableList<T> single = null;
        /**
         * Named keys in insertion order, used to pick the oldest entry to evict.
         */
        private final GrowableList<String> keys = new GrowableList<String>();

        /**
         * A duplicate named key keeps the first list and is not added to keys again, so each name
         * appears once in keys; the null slot, by contrast, is overwritten on every call.
         */
        void put(String name, GrowableList<T> value) {
            if (name == null) {
                synchronized (lock) {
                    this.single = value;
                }
                return;
            }

            synchronized (lock) {
                if (dict.containsKey(name))
                    return;

                dict.addItem(name, value);

                // keep at most 10 named entries, dropping the oldest one
                keys.addItem(name);
                // Example: storing the 11th distinct key makes keys size 11, so keys[0] leaves
                // both dict and keys, and 10 remain.
                if (keys.size() > 10) {
                    String oldest = keys.get_Item(0);
                    dict.removeItemByKey(oldest);
                    keys.removeAt(0);
                }
            }
        }

        /**
         * Returns null both for a key never stored and for an evicted one, and callers treat
         * either as a miss and rebuild.
         */
        GrowableList<T> get(String name) {
            if (name == null) {
                synchronized (lock) {
                    return single;
                }
            }

            synchronized (lock) {
                // Starts as null, which is what is returned if tryGetValue leaves it unset.
                Object values[] = {null};
                dict.tryGetValue(name, values);
                return (GrowableList<T>) values[0];
            }
        }
    }

    /**
     * Holds the member arrays for type. load fills all three; the lazy fallbacks below take public
     * members only, unlike load, which takes declared ones.
     */
    private class MemberCache {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        /**
         * Fields and methods come from the recursive walk, while constructors are only those
         * declared on type itself, as constructors are not inherited.
         */
        void load() {
            GrowableList<Field> fields = new GrowableList<Field>();
            GrowableList<Method> methods = new GrowableList<Method>();

            collectMembers(type, fields, methods);

            this.fields = fields.toArray(new Field[0]);
            this.constructors = type.getDeclaredConstructors();
            this.methods = methods.toArray(new Method[0]);

        }

        /**
         * Recurses to the topmost superclass below Object first, so superclass members are added
         * before subclass ones. A later method with the same name and parameters then replaces the
         * earlier one, leaving the most derived declaration. Object's own members are never
         * included.
         */
        private void collectMembers(Class cl, GrowableList<Field> fields, GrowableList<Method> methods) {
            if (cl.getSuperclass() != null && cl.getSuperclass() != Object.class) {
                collectMembers(cl.getSuperclass(), fields, methods);
            }

            for (Field f : cl.getDeclaredFields()) {
                // Private fields count only when declared on type itself; fields from superclasses
                // must be non-private.
                if (cl.equals(type)) fields.addItem(f);
                else if (!Modifier.isPrivate(f.getModifiers())) fields.addItem(f);
            }

            for (Method m : cl.getDeclaredMethods()) {
                // exclude all private methods from superclasses
                if (!Modifier.isPrivate(m.getModifiers()) || cl.equals(type)) {
                    // Bridge methods are skipped, so only declared signatures take part in the
                    // override matching.
                    if (!m.isBridge()) {
                        Method[] overridden = new Method[1];
                        if (findOverridden(m, methods, overridden)) {
                            // The match was just found in this same list, so a failed removal
                            // would leave two entries for one signature; it is raised as
                            // IllegalStateException instead.
                            if (!methods.removeItem(overridden[0]))
                                throw new IllegalStateException();
                        }

                        methods.addItem(m);
                    }
                }
            }
        }

        /**
         * Hands back the first collected method with the same name and parameter types through
         * overridden[0]. Each match is removed before its replacement is added, so each signature
         * appears at most once.
         */
        private boolean findOverridden(Method m, GrowableList<Method> methods, Method[] overridden) {
            Iterator<Method> enumerator = methods.getEnumerator();
            while (enumerator.hasNext()) {
                Method method = enumerator.next();
                if (isSameSignature(method, m)) {
                    overridden[0] = method;
                    return true;
                }
            }
            return false;
        }

        /**
         * Compares the name first, then ClassUtil.isSame checks m1 against m2's parameter types;
         * return types are not compared.
         */
        private boolean isSameSignature(Method m1, Method m2) {
            if (m1.getName().equals(m2.getName()))
                return ClassUtil.isSame(m1, m2.getParameterTypes());
            else
                return false;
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

    // Filter
    private static class MemberFilter {

        /**
         * kind is the bF passed to the lookup: 1 and 2 select a name comparison, and any other
         * value matches every name.
         */
        private int kind;
        private String name;

        public MemberFilter(String name, int kind) {
            this.kind = kind;
            this.name = name;
        }

        public boolean matches(String name) {
            if (kind == 1) {
                // In kind 1 a null filter name accepts any non-null name, which is how a null or
                // empty lookup name means every member.
                return (this.name == null && name != null) || ChartCategoryData.equals(this.name, name);
            } else if (kind == 2) {
                // Kind 2 has no null-name shortcut, so a null filter name goes straight to the
                // comparison.
                return ChartCategoryData.equals(this.name, name, (short) 3);
            } else {
                return true;
            }
        }
    }

    // End Filter

    public Bounds(Class type) {
        memberCache = new MemberCache();

        // type must be set before load, because MemberCache reads the outer type field.
        this.type = type;
        memberCache.load();
    }

    /**
     * The key is bF, a colon and the name, with null written as empty, so null and "" share one
     * key; bF 1 with name null gives "1:". A non-null key is always used, so results never land in
     * the null slot.
     */
    public GrowableList<ItemCollection3> constructorsNamed(int bF, String name) {
        if (constructorCache == null) {
            constructorCache = new NameCache<ItemCollection3>();
        }

        String key = bF + ":" + (name == null ? "" : name);
        GrowableList<ItemCollection3> constructors = constructorCache.get(key);

        if (constructors == null) {
            // An empty name becomes null for the filter, so under kind 1 it accepts every
            // constructor.
            boolean r = ChartCategoryData.isNullOrEmpty(name);
            constructors = collectConstructors(new MemberFilter(r ? null : name, bF));
            constructorCache.put(key, constructors);
        }

        return constructors;
    }

    /**
     * Keyed like constructorsNamed. buildPropertyPairs calls this with bF 0 and null, key "0:", so
     * that full list sits among the named entries and can be evicted like them.
     */
    public GrowableList<AutoShape2> methodsNamed(int bF, String name) {
        if (methodCache == null) {
            methodCache = new NameCache<AutoShape2>();
        }

        String key = bF + ":" + (name == null ? "" : name);
        GrowableList<AutoShape2> methods = methodCache.get(key);
        if (methods == null) {
            boolean r = ChartCategoryData.isNullOrEmpty(name);

            methods = collectMethods(new MemberFilter(r ? null : name, bF));
            methodCache.put(key, methods);
        }

        return methods;
    }

    public GrowableList<PairOperandsB> propertiesNamed(int bF, String name) {
        if (propertyCache == null) {
            propertyCache = new NameCache<PairOperandsB>();
        }

        String key = bF + ":" + (name == null ? "" : name);
        GrowableList<PairOperandsB> properties = propertyCache.get(key);

        if (properties == null) {
            // All pairs are built once and stored under the null key. Each named lookup filters
            // that list.
            GrowableList<PairOperandsB> allProperties = propertyCache.get(null);

            // The null slot is never evicted, so once built, every later miss reuses these pairs.
            if (allProperties == null) {
                allProperties = buildPropertyPairs();

                propertyCache.put(null, allProperties);
            }

            // An empty name filters like null, and its result is cached under the same key.
            boolean r = ChartCategoryData.isNullOrEmpty(name);
            properties = filterPairs(new MemberFilter(r ? null : name, bF), allProperties);

            propertyCache.put(key, properties);
        }
        return properties;
    }

    private GrowableList<PairOperandsB> buildPropertyPairs() {
        // Accessors come from the full method list, null in kind 0 meaning every name, whatever
        // kind the property lookup uses, as all pairs are kept under one key for all kinds.
        GrowableList<AutoShape2> propertyMethods = methodsNamed(0, null);

        // Getters are the special-name methods with getterFlag set; the setter filter below does
        // the same with setterFlag.
        GrowableList<AutoShape2> readers = filterAccessors(propertyMethods, new BarcodeSymbology() {
            public boolean isGetter(AutoShape2 arg0) {
                return arg0.isSpecialName() && arg0.getterFlag;
            }

            @Override
            public boolean invoke(Object arg0) {
                return isGetter((AutoShape2) arg0);
            }
        });

        GrowableList<AutoShape2> writers = filterAccessors(propertyMethods, new BarcodeSymbology() {
            public boolean isSetter(AutoShape2 arg0) {
                return arg0.isSpecialName() && arg0.setterFlag;
            }

            @Override
            public boolean invoke(Object arg0) {
                return isSetter((AutoShape2) arg0);
            }
        });

        // Each side is reduced first, so pairAccessors sees at most one accessor per name and
        // parameter list.
        return pairAccessors(uniqueAccessors(readers), uniqueAccessors(writers));
    }

    /**
     * Visits every ordered pair of readers. For different signatures the inner item is offered;
     * for matching ones, method is offered when its declaring type is a subclass of m's, otherwise
     * m. Every reader meets itself and so is offered at least once, and addUniqueAccessor settles
     * which one stays.
     */
    private GrowableList<AutoShape2> uniqueAccessors(GrowableList<AutoShape2> readers) {
        GrowableList<AutoShape2> methods = new GrowableList<AutoShape2>();
        Iterator<AutoShape2> enumerator = readers.getEnumerator();
        while (enumerator.hasNext()) {
            AutoShape2 method = enumerator.next();
            Iterator<AutoShape2> enumerator2 = readers.getEnumerator();
            while (enumerator2.hasNext()) {
                AutoShape2 m = enumerator2.next();
                if (!isSameNamedOverload(method, m)) {
                    addUniqueAccessor(methods, m);
                } else {
                    addUniqueAccessor(methods, method.getDeclaringType().isSubclassOf(m.getDeclaringType()) ? method : m);
                }
            }
        }
        return methods;
    }

    /**
     * If the list already has an entry with the same name and parameters, the newcomer replaces it
     * only when its declaring type is a subclass of that entry's; otherwise it is dropped. The
     * most derived declaration therefore wins.
     */
    private void addUniqueAccessor(GrowableList<AutoShape2> items, AutoShape2 methodInfo) {
        if (items.containsItem(methodInfo))
            return;

        AutoShape2 sameNamedOverload = null;
        Iterator<AutoShape2> enumerator = items.getEnumerator();
        while (enumerator.hasNext()) {
            AutoShape2 m = enumerator.next();
            if (isSameNamedOverload(m, methodInfo)) {
                sameNamedOverload = m;
                break;
            }
        }

        if (sameNamedOverload != null) {
            if (methodInfo.getDeclaringType().isSubclassOf(sameNamedOverload.getDeclaringType())) {
                items.removeItem(sameNamedOverload);
                items.addItem(methodInfo);
            }
        } else {
            items.addItem(methodInfo);
        }
    }

    /**
     * a != b keeps an accessor from counting as an overload of itself, which lets uniqueAccessors
     * add each reader when it meets itself.
     */
    private boolean isSameNamedOverload(AutoShape2 a, AutoShape2 b) {
        return ChartCategoryData.equals(a.getName(), b.getName()) &&
                ClassUtil.isSame(a.method, b.method.getParameterTypes()) &&
                a != b;
    }

    /**
     * Only interfaces are collected, so type itself adds nothing unless it is an interface, but
     * the interfaces of its supertypes are still visited.
     */
    public GrowableList<ConditionalOperand> typesNamed(int bF, String name) {
        if (typeCache == null) {
            typeCache = new NameCache<ConditionalOperand>();
        }

        String key = bF + ":" + (name == null ? "" : name);
        GrowableList<ConditionalOperand> types = typeCache.get(key);
        if (types == null) {
            boolean r = ChartCategoryData.isNullOrEmpty(name);
            MemberFilter filter = new MemberFilter(r ? null : name, bF);

            types = new GrowableList<ConditionalOperand>();
            collectInterfaces(filter, type, types);

            typeCache.put(key, types);
        }

        return types;
    }

    /**
     * Constructor.getName gives the declaring class's binary name, so a kind 1 name filter must
     * use that form.
     */
    private GrowableList<ItemCollection3> collectConstructors(MemberFilter memberFilter) {
        GrowableList<ItemCollection3> list = new GrowableList<ItemCollection3>();
        for (Constructor mbr : memberCache.getConstructors()) {
            if (memberFilter.matches(mbr.getName())) {
                int modifiers = mbr.getModifiers();
                int bF = ConditionalOperand.makeBindingFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                list.addItem(new ItemCollection3(mbr, bF));
            }
        }

        return list;
    }

    /**
     * Reads the merged method array, so candidates include inherited non-private methods and
     * type's own private ones.
     */
    private GrowableList<AutoShape2> collectMethods(MemberFilter memberFilter) {
        GrowableList<AutoShape2> list = new GrowableList<AutoShape2>();
        for (Method mbr : memberCache.getMethods()) {
            if (memberFilter.matches(mbr.getName())) {
                int modifiers = mbr.getModifiers();
                int bF = ConditionalOperand.makeBindingFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                list.addItem(new AutoShape2(mbr, bF));
            }
        }
        return list;
    }

    /**
     * Consumes writers: each setter paired with a getter is removed, so what remains after the
     * first loop are setters with no getter. writers is the fresh list from uniqueAccessors, so
     * this touches no cached data.
     */
    private GrowableList<PairOperandsB> pairAccessors(GrowableList<AutoShape2> readers, GrowableList<AutoShape2> writers) {
        GrowableList<PairOperandsB> list = new GrowableList<PairOperandsB>();

        Iterator<AutoShape2> enumerator = readers.getEnumerator();
        while (enumerator.hasNext()) {
            AutoShape2 r = enumerator.next();
            AutoShape2 w = null;

            GrowableList<AutoShape2> matches = findMatchingAccessors(r, writers);
            // More than one setter fitting a getter cannot be resolved and raises
            // AmbiguousMatchException; none leaves a read-only pair.
            if (matches.size() > 1) {
                throw new AmbiguousMatchException();
            } else {
                w = matches.size() == 1 ? matches.get_Item(0) : null;
            }

            if (w != null)
                writers.removeItem(w);

            // A pair takes its getter's binding flags; write-only pairs below take the setter's.
            int b = r.getBindingFlags();
            list.addItem(new PairOperandsB(r, w, b));
        }

        // writers left without a matching reader become write-only pairs
        enumerator = writers.getEnumerator();
        while (enumerator.hasNext()) {
            AutoShape2 w = enumerator.next();
            int b = w.getBindingFlags();
            list.addItem(new PairOperandsB(null, w, b));
        }
        return uniquePairs(list);
    }

    /**
     * Keeps one pair per property name, preferring the pair whose accessor is declared in the more
     * derived class.
     */
    private GrowableList<PairOperandsB> uniquePairs(GrowableList<PairOperandsB> pairs) {
        GrowableList<PairOperandsB> list = new GrowableList<PairOperandsB>();
        Iterator<PairOperandsB> enumerator = pairs.getEnumerator();
        while (enumerator.hasNext()) {
            PairOperandsB p = enumerator.next();
            if (!list.containsItem(p))
                addUniquePair(list, p);
        }
        return list;
    }

    private void addUniquePair(GrowableList<PairOperandsB> list, PairOperandsB pair) {
        if (list.containsItem(pair))
            return;

        PairOperandsB existingPair = null;
        Iterator<PairOperandsB> enumerator = list.getEnumerator();
        while (enumerator.hasNext()) {
            PairOperandsB current = enumerator.next();
            if (current.getName().equals(pair.getName())) {
                existingPair = current;
                break;
            }
        }

        if (existingPair != null) {
            // Every pair built by pairAccessors has a getter or a setter, so one of these always
            // supplies the declaring type.
            IFormatType pairPropertyType = existingPair.getGetMethod() != null ?
                    existingPair.getGetMethod().getDeclaringType() :
                    existingPair.getSetMethod().getDeclaringType();
            IFormatType matchPropertyType = pair.getGetMethod() != null ?
                    pair.getGetMethod().getDeclaringType() :
                    pair.getSetMethod().getDeclaringType();

            // When the newcomer's type is not a subclass, the pair already stored stays, so the
            // earlier one in list order wins.
            if (matchPropertyType.isSubclassOf(pairPropertyType)) {
                list.removeItem(existingPair);
                list.addItem(pair);
            }
        } else {
            list.addItem(pair);
        }
    }

    private GrowableList<AutoShape2> findMatchingAccessors(AutoShape2 reader, GrowableList<AutoShape2> writers) {
        GrowableList<AutoShape2> list = new GrowableList<AutoShape2>();
        Iterator<AutoShape2> enumerator = writers.getEnumerator();
        while (enumerator.hasNext()) {
            AutoShape2 w = enumerator.next();
            if (isAccessorPair(reader, w)) {
                list.addItem(w);
            }
        }
        return list;
    }

    private boolean isAccessorPair(AutoShape2 r, AutoShape2 w) {
        String name = r.getName();
        String name2 = w.getName();

        // compare the names past their four-character accessor prefix
        if (!ChartCategoryData.equals(ChartCategoryData.substring(name, 4), ChartCategoryData.substring(name2, 4)))
            return false;

        // Getter and setter must share a declaring type, so a setter in a superclass never pairs
        // with a getter in a subclass.
        if (r.getDeclaringType() != w.getDeclaringType())
            return false;

        GraphicsState getter = r.getReturnParameter();
        GraphicsState setter = w.getReturnParameter();

        // A void getter or a non-void setter is an error rather than a mismatch: it throws
        // LightingSpec and aborts the whole property build.
        if (TypeHelper.typeOf(void.class).isSameType(getter.getParameterType()))
            throw new LightingSpec("bad getter signature");

        if (!TypeHelper.typeOf(void.class).isSameType(setter.getParameterType()))
            throw new LightingSpec("bad setter signature");

        GraphicsState[] indexers = r.getParameters();

        // the setter takes the getter's index parameters followed by the value
        GrowableList<IFormatType> p = new GrowableList<IFormatType>();
        for (GraphicsState s : indexers) {
            p.addItem(s.getParameterType());
        }
        // Example: a getter taking (int) and returning String needs a setter taking (int, String).
        p.addItem(getter.getParameterType());

        return ClassUtil.matchesParameters(w, p.toArray(new IFormatType[0]));
    }

    /**
     * Builds a new list, so the cached full pair list passed in stays unchanged.
     */
    private GrowableList<PairOperandsB> filterPairs(MemberFilter memberFilter, GrowableList<PairOperandsB> pairs) {
        GrowableList<PairOperandsB> list = new GrowableList<PairOperandsB>();
        Iterator<PairOperandsB> enumerator = pairs.getEnumerator();
        while (enumerator.hasNext()) {
            PairOperandsB pair = enumerator.next();
            if (memberFilter.matches(pair.getName())) {
                list.addItem(pair);
            }
        }
        return list;
    }

    /**
     * Visits superclasses first, then each implemented interface and its superinterfaces. An
     * interface reached along several paths is added once, as judged by containsItem on a new
     * ConditionalOperand. The filter compares the simple name, unlike constructors, which are
     * matched on Constructor.getName.
     */
    private void collectInterfaces(MemberFilter memberFilter, Class cl, GrowableList<ConditionalOperand> results) {
        if (cl.getSuperclass() != null) {
            collectInterfaces(memberFilter, cl.getSuperclass(), results);
        }

        if (cl.isInterface() && memberFilter.matches(cl.getSimpleName())) {
            ConditionalOperand q = new ConditionalOperand(cl);
            if (!results.containsItem(q))
                results.addItem(q);
        }

        Class[] interfaces = cl.getInterfaces();
        for (Class i : interfaces) {
            collectInterfaces(memberFilter, i, results);
        }

    }

    /**
     * Keeps input order; the predicate receives each item as Object through invoke.
     */
    private GrowableList<AutoShape2> filterAccessors(GrowableList<AutoShape2> methods, BarcodeSymbology<AutoShape2> filterFn) {
        GrowableList<AutoShape2> list = new GrowableList<AutoShape2>();
        Iterator<AutoShape2> enumerator = methods.getEnumerator();
        while (enumerator.hasNext()) {
            AutoShape2 method = enumerator.next();
            if (filterFn.invoke(method)) {
                list.addItem(method);
            }
        }
        return list;
    }
}
