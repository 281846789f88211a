/*
 * Answers reflection-style queries about one Java class: its fields, constructors, methods,
 * properties, nested types and base interfaces, each filtered by a flag value and a name pattern.
 * The constructor snapshots the class's members once through MemberCache. Each public get method
 * builds its result from that snapshot on the first request for a given flags-and-pattern pair,
 * then keeps it in a per-kind ResultCache. Properties are derived from methods: getProperty calls
 * getMethod, splits the accessors into getters and setters, drops overridden copies, pairs each
 * getter with at most one setter, and keeps the most derived property per name. Repeated queries
 * hand back the same cached list instance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.reflection;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.LicenseType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.util2.ReflectionMatcher;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.p.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.p.collections.generic.EntryIterable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class MemberMatcher {
    /**
     * The class whose members are searched; members whose declaring class differs from it are
     * flagged as inherited.
     */
    private Class targetType;
    private MemberCache memberCache;
    /**
     * Each cache is created lazily on the first query of its kind, so a matcher that is only asked
     * for methods never allocates the others.
     */
    private ResultCache<ArrayBase> constructorCache;
    private ResultCache<MethodInfo> methodCache;
    private ResultCache<FieldInfo2> fieldCache;
    private ResultCache<PropertyInfo> propertyCache;
    private ResultCache<RuntimeType> inheritedTypeCache;
    private ResultCache<RuntimeType> declaredTypeCache;



    public MemberMatcher(Class targetType) {
        this.memberCache = new MemberCache();
        this.targetType = targetType;

        // Must follow the targetType assignment, because the inner MemberCache reads targetType
        // while collecting members and would fail on null.
        this.memberCache.initialize();
    }

    public EntryIterable<FieldInfo2> getField(int bindingFlags, String pattern) {
        if (fieldCache == null) {
            fieldCache = new ResultCache<FieldInfo2>();
        }

        // The key joins flags and pattern, e.g. flags 1 with "Foo" gives "1:Foo"; a null pattern
        // is concatenated as "1:null".
        String key = bindingFlags + ":" + pattern;
        EntryIterable<FieldInfo2> results = fieldCache.lookup(key);
        if (results == null) {
            boolean isPattern = StringFormatter.isWildcard(pattern);
            // A wildcard pattern becomes a null name, which lets any non-null member name pass
            // under flag modes 1 and 2; under any other flag value NameFilter passes every name
            // anyway.
            NameFilter nameFilter = new NameFilter(isPattern ? null : pattern, bindingFlags);
            results = findFields(nameFilter);
            fieldCache.store(key, results);
        }

        return results;
    }

    /**
     * Candidates come from the target's own declared constructors only, since MemberCache never
     * walks superclasses for them.
     */
    public EntryIterable<ArrayBase> getConstructor(int bindingFlags, String pattern) {
        if (constructorCache == null) {
            constructorCache = new ResultCache<ArrayBase>();
        }

        String key = bindingFlags + ":" + pattern;
        EntryIterable<ArrayBase> results = constructorCache.lookup(key);
        if (results == null) {
            boolean isPattern = StringFormatter.isWildcard(pattern);
            NameFilter nameFilter = new NameFilter(isPattern ? null : pattern, bindingFlags);
            results = findConstructors(nameFilter);
            constructorCache.store(key, results);
        }

        return results;
    }

    public EntryIterable<MethodInfo> getMethod(int bindingFlags, String pattern) {
        if (methodCache == null) {
            methodCache = new ResultCache<MethodInfo>();
        }

        String key = bindingFlags + ":" + pattern;
        EntryIterable<MethodInfo> results = methodCache.lookup(key);
        if (results == null) {
            boolean isPattern = StringFormatter.isWildcard(pattern);
            NameFilter nameFilter = new NameFilter(isPattern ? null : pattern, bindingFlags);
            results = findMethods(nameFilter);
            methodCache.store(key, results);
        }
        return results;

    }

    /**
     * Unlike the other queries, properties cannot be built per pattern, so the full property group
     * is computed once and each pattern is filtered out of it.
     */
    public EntryIterable<PropertyInfo> getProperty(int bindingFlags, String pattern) {
        if (propertyCache == null) {
            propertyCache = new ResultCache<PropertyInfo>();
        }

        String key = bindingFlags + ":" + pattern;
        EntryIterable<PropertyInfo> results = propertyCache.lookup(key);
        if (results == null) {
            // 全プロパティは一度のみ検索し、そこから目的のものを検索する
            EntryIterable<PropertyInfo> temporaryResult = propertyCache.lookup(null); // 検索したかどうかの目印として null を使用
            // The null slot is filled by whichever call first finds it empty, using that call's
            // bindingFlags; later calls with other flags filter the same group.
            if (temporaryResult == null) {
                // findPropertyGroup calls getMethod with a null pattern, which also fills
                // methodCache's entry for that pattern.
                temporaryResult = findPropertyGroup(bindingFlags);
                propertyCache.store(null, temporaryResult);
            }

            boolean isPattern = StringFormatter.isWildcard(pattern);
            NameFilter nameFilter = new NameFilter(isPattern ? null : pattern, bindingFlags);
            // The filtered subset is cached under the flags-and-pattern key, so the next identical
            // query skips filtering.
            results = filterProperties(nameFilter, temporaryResult);
            propertyCache.store(key, results);
        }

        return results;
    }

    public EntryIterable<ChartSeriesData> getEvent(int bindingFlags, String pattern) {
        EntryIterable<ChartSeriesData> results = new EntryIterable<ChartSeriesData>();

        return results;
    }

    /**
     * Starts from every method found with a null pattern, then keeps only property accessors,
     * splitting them into getters and setters through isGetter and isSetter. Each side is reduced
     * to its most derived overrides before getters and setters are paired into PropertyInfo
     * objects.
     */
    private EntryIterable<PropertyInfo> findPropertyGroup(int bindingFlags) {
        // メソッドをグループ化してプロパティを探す
        // getter : 戻り値が void 以外
        // setter : 戻り値が void
        EntryIterable<MethodInfo> methods = this.getMethod(bindingFlags, null);

        EntryIterable<MethodInfo> getters = filterMethods(methods, new LicenseType<MethodInfo>() {
            @Override
            public boolean test(MethodInfo m) {
                return m.isPropertyAccessor() && m.isGetter;
            }
        });
        EntryIterable<MethodInfo> setters = filterMethods(methods, new LicenseType<MethodInfo>() {
            @Override
            public boolean test(MethodInfo m) {
                return m.isPropertyAccessor() && m.isSetter;
            }
        });

        // Deduping first means a base getter and its override cannot both claim the same setter,
        // which would make mergeMethodPairs report an ambiguous match.
        getters = dedupeOverrides(getters);
        setters = dedupeOverrides(setters);

        return mergeMethodPairs(getters, setters);
    }

    /**
     * Compares every ordered pair of methods, including each method with itself, and feeds one
     * method of each pair to addUniqueMethod. That call removes exact repeats and replaces a
     * base-class entry with a derived one. The result is always a new list, separate from the
     * cached method list.
     */
    private EntryIterable<MethodInfo> dedupeOverrides(EntryIterable<MethodInfo> methods) {
        EntryIterable<MethodInfo> result = new EntryIterable<MethodInfo>();

        for (MethodInfo a : methods) {
            for (MethodInfo b : methods) {
                // With a in a subclass and b in its base overriding it, a is passed on. For a
                // paired with itself, isOverrideOf is false, so the else branch adds it.
                if (isOverrideOf(a, b)) {
                    // Base type's method is not needed
                    MethodInfo derived =
                            a.getDeclaringType().isSubclassOf(b.getDeclaringType()) ? a : b;

                    addUniqueMethod(result, derived);
                } else {
                    addUniqueMethod(result, b);
                }
            }
        }

        return result;
    }

    /**
     * Keeps at most one entry per override group: an exact repeat is ignored. If the list already
     * holds a method that isOverrideOf matches, the new method replaces it only when its declaring
     * type is a subclass of that entry's type; otherwise the new method is dropped.
     */
    private void addUniqueMethod(EntryIterable<MethodInfo> list, MethodInfo method) {
        if (list.containsItem(method)) {
            return;
        }

        // 基底クラスの同一メソッドが含まれていたら派生クラスを使用する
        MethodInfo baseTypeMethod = null;
        for (MethodInfo mi : list) {
            // Only the first matching entry is considered; the loop stops at it.
            if (isOverrideOf(mi, method)) {
                baseTypeMethod = mi;
                break;
            }
        }

        if (baseTypeMethod != null) {
            if (method.getDeclaringType().isSubclassOf(baseTypeMethod.getDeclaringType())) {
                // Override this method
                list.removeItem(baseTypeMethod);
                list.addItem(method);
            }
            // Skip otherwise
        } else {
            // Accept new method
            list.addItem(method);
        }
    }

    /**
     * True when the names compare equal through StringFormatter.equalsName and the parameter types
     * are compatible through ReflectionMatcher. The identity check keeps a method from matching
     * itself.
     */
    private boolean isOverrideOf(MethodInfo a, MethodInfo possibleBase) {
        return (StringFormatter.equalsName(a.getName(), possibleBase.getName()) &&
                ReflectionMatcher.isCompatibleParameterTypes(a.method, possibleBase.method.getParameterTypes()) &&
                (a != possibleBase));
    }

    /**
     * Collects only classes declared directly inside targetType; nested types of superclasses or
     * of nested classes are not searched.
     */
    public EntryIterable<RuntimeType> getNestedType(int bindingFlags, String pattern) {
        if (declaredTypeCache == null) {
            declaredTypeCache = new ResultCache<RuntimeType>();
        }

        String key = bindingFlags + ":" + pattern;
        EntryIterable<RuntimeType> results = declaredTypeCache.lookup(key);
        if (results == null) {
            boolean isPattern = StringFormatter.isWildcard(pattern);
            NameFilter nameFilter = new NameFilter(isPattern ? null : pattern, bindingFlags);

            // キャッシュがなければ検索する
            results = new EntryIterable<RuntimeType>();
            collectNestedTypes(nameFilter, targetType, results);

            declaredTypeCache.store(key, results);
        }

        return results;
    }

    /**
     * Despite walking the superclass chain, only interfaces are added: the chain is climbed to
     * reach the interfaces that each superclass implements. targetType itself is included when it
     * is an interface.
     */
    public EntryIterable<RuntimeType> getBaseType(int bindingFlags, String pattern) {
        if (inheritedTypeCache == null) {
            inheritedTypeCache = new ResultCache<RuntimeType>();
        }

        String key = bindingFlags + ":" + pattern;
        EntryIterable<RuntimeType> results = inheritedTypeCache.lookup(key);
        if (results == null) {
            boolean isPattern = StringFormatter.isWildcard(pattern);
            NameFilter nameFilter = new NameFilter(isPattern ? null : pattern, bindingFlags);

            // キャッシュがなければ検索する
            results = new EntryIterable<RuntimeType>();
            collectBaseTypes(nameFilter, targetType, results);

            inheritedTypeCache.store(key, results);
        }

        return results;
    }

    /**
     * Wraps each cached field whose name passes the filter, deriving its binding flags from its
     * modifiers and from whether targetType declares it.
     */
    private EntryIterable<FieldInfo2> findFields(NameFilter filter) {
        EntryIterable<FieldInfo2> fields = new EntryIterable<FieldInfo2>();
        for (Field f : memberCache.getFields()) {
            if (filter.matches(f.getName())) {
                int modifier = f.getModifiers();
                boolean isPublic = Modifier.isPublic(modifier);
                boolean isInherited = !f.getDeclaringClass().equals(targetType);
                boolean isStatic = Modifier.isStatic(modifier);

                int binding = RuntimeType.combineBindingFlags(isPublic, isInherited, isStatic);
                fields.addItem(new FieldInfo2(f, binding));
            }
        }

        return fields;
    }

    private EntryIterable<ArrayBase> findConstructors(NameFilter filter) {
        EntryIterable<ArrayBase> constructors = new EntryIterable<ArrayBase>();
        for (Constructor cons : memberCache.getConstructors()) {
            if (filter.matches(cons.getName())) {
                int modifier = cons.getModifiers();
                boolean isPublic = Modifier.isPublic(modifier);
                // Constructors always come from targetType itself, so none is marked as inherited.
                boolean isInherited = false;
                boolean isStatic = Modifier.isStatic(modifier);

                int binding = RuntimeType.combineBindingFlags(isPublic, isInherited, isStatic);
                constructors.addItem(new ArrayBase(cons, binding));
            }
        }

        return constructors;
    }

    /**
     * Uses MemberCache's method list, where overridden superclass methods have already been
     * replaced by their overrides and bridge methods are absent.
     */
    private EntryIterable<MethodInfo> findMethods(NameFilter filter) {
        EntryIterable<MethodInfo> methods = new EntryIterable<MethodInfo>();
        for (Method m : memberCache.getMethods()) {
            if (filter.matches(m.getName())) {
                int modifier = m.getModifiers();
                boolean isPublic = Modifier.isPublic(modifier);
                boolean isInherited = !m.getDeclaringClass().equals(targetType);
                boolean isStatic = Modifier.isStatic(modifier);

                int binding = RuntimeType.combineBindingFlags(isPublic, isInherited, isStatic);
                methods.addItem(new MethodInfo(m, binding));
            }
        }

        return methods;
    }

    /**
     * Pairs each getter with the single setter whose signature matches it. A paired setter is
     * removed from the setters list; the setters left over become setter-only properties. The
     * setters list is the fresh one from dedupeOverrides, so these removals do not touch
     * methodCache.
     */
    private EntryIterable<PropertyInfo> mergeMethodPairs(EntryIterable<MethodInfo> getters, EntryIterable<MethodInfo> setters) {
        EntryIterable<PropertyInfo> results = new EntryIterable<PropertyInfo>();

        // プロパティを構築する
        // - getter を基準に setter を検索する
        for (MethodInfo g : getters) {
            EntryIterable<MethodInfo> matches = findMatchingMethods(g, setters);
            // Two setters matching one getter cannot be resolved, so the whole property query
            // fails with AmbiguousMatchException.
            if (matches.size() > 1) {
                // ambiguous match
                throw new AmbiguousMatchException();
            }

            MethodInfo s = (matches.size() == 1) ? matches.get_Item(0) : null;
            // Removing the paired setter keeps it from pairing with a later getter and from
            // reappearing below as a setter-only property.
            if (s != null) {
                // master (getter) と setter のペアが決まったので
                // setter 側は検索対象から除外する
                setters.removeItem(s);
            }

            int position = g.getPosition();

            results.addItem(new PropertyInfo(g, s, position));
        }

        // getter のない setter only のプロパティを構築する
        for (MethodInfo s : setters) {
            // Only setters that no getter claimed reach this loop, so each becomes a property with
            // a null getter.
            int position = s.getPosition();
            results.addItem(new PropertyInfo(null, s, position));
        }

        // A property name can still occur once per class in the hierarchy here, since getters and
        // setters were only deduped by signature.
        results = dedupeProperties(results);

        return results;
    }

    /**
     * 複数のプロパティ候補から「オーバーライドしない」プロパティを抽出する
     */
    private EntryIterable<PropertyInfo> dedupeProperties(EntryIterable<PropertyInfo> infos) {
        // Scans the candidates in order, so for a given name the first one seen stays unless a
        // later one comes from a subclass of its declaring type.
        EntryIterable<PropertyInfo> results = new EntryIterable<PropertyInfo>();

        for (PropertyInfo a : infos) {
            if (results.containsItem(a)) continue;

            addUniqueProperty(results, a);
        }

        return results;
    }

    /**
     * Matches by exact name with String.equals. A new property replaces the stored one of that
     * name only when its declaring type is a subclass of the stored one's; otherwise it is
     * dropped.
     */
    private void addUniqueProperty(EntryIterable<PropertyInfo> list, PropertyInfo p) {
        if (list.containsItem(p)) {
            return;
        }

        // 同名のプロパティが含まれていたら派生クラスのものを使用する
        PropertyInfo baseTypeProperty = null;
        for (PropertyInfo pi : list) {
            if (pi.getName().equals(p.getName())) {
                baseTypeProperty = pi;
                break;
            }
        }

        if (baseTypeProperty != null) {
            // A property may lack a getter, so the declaring type is taken from the setter in that
            // case; each property built in mergeMethodPairs has at least one of the two.
            ClrType b = (baseTypeProperty.getGetterInfo() != null) ?
                    baseTypeProperty.getGetterInfo().getDeclaringType() :
                    baseTypeProperty.getSetterInfo().getDeclaringType();
            ClrType a = (p.getGetterInfo() != null) ?
                    p.getGetterInfo().getDeclaringType() :
                    p.getSetterInfo().getDeclaringType();

            if (a.isSubclassOf(b)) {
                // Override this property
                list.removeItem(baseTypeProperty);
                list.addItem(p);
            }
            // Skip otherwise
        } else {
            // Accept new property
            list.addItem(p);
        }
    }

    /**
     * Returns every candidate that hasMatchingSignature accepts, so the caller can tell no match,
     * one match and an ambiguous match apart by the size.
     */
    private EntryIterable<MethodInfo> findMatchingMethods(MethodInfo master, EntryIterable<MethodInfo> others) {
        EntryIterable<MethodInfo> matches = new EntryIterable<MethodInfo>();

        for (MethodInfo s : others) {
            if (hasMatchingSignature(master, s)) {
                matches.addItem(s);
            }
        }

        return matches;
    }

    /**
     * Accepts the pair only if the names with their accessor kinds appended compare equal, both
     * are declared by the same type object, the getter's property type is not void, the setter's
     * is void, and the setter's parameters match the getter's parameters followed by the value
     * type.
     */
    private boolean hasMatchingSignature(MethodInfo getter, MethodInfo setter) {
        String getterName = getter.getName();
        String setterName = setter.getName();

        // アクセス方法を比較文字列に加える
        getterName = StringFormatter.appendAccessorKind(getterName, getter.accessorKind);
        setterName = StringFormatter.appendAccessorKind(setterName, setter.accessorKind);

        if (!StringFormatter.equalsName(getterName, setterName)) return false;
        // Declaring types are compared by reference, so a getter and a setter split across a base
        // class and a subclass never pair.
        if (getter.getDeclaringType() != setter.getDeclaringType()) return false;

        ParameterInfo gm = getter.getPropertyInfo();
        ParameterInfo sm = setter.getPropertyInfo();
        if (TypeHelper.fromSystemType(void.class).isSameType(gm.getType())) return false;
        if (!TypeHelper.fromSystemType(void.class).isSameType(sm.getType())) return false;

        MethodInfo s = setter;
        ParameterInfo[] params = getter.getParameterCopies();
        // A getter taking (int) whose property type is String builds the list (int, String), and
        // only a setter that matchesParameters accepts for those two types pairs with it.
        EntryIterable<ClrType> types = new EntryIterable<ClrType>();
        for (ParameterInfo p : params) {
            types.addItem(p.getType());
        }
        // value (rval)
        types.addItem(gm.getType());

        return ReflectionMatcher.matchesParameters(s, types.toArray(new ClrType[0]));
    }

    /**
     * Applies the name filter to an already built property group without copying or changing the
     * group itself.
     */
    private EntryIterable<PropertyInfo> filterProperties(NameFilter filter, EntryIterable<PropertyInfo> properties) {
        EntryIterable<PropertyInfo> results = new EntryIterable<PropertyInfo>();

        for (PropertyInfo p : properties) {
            if (filter.matches(p.getName())) {
                results.addItem(p);
            }
        }

        return results;
    }

    /**
     * Adds one RuntimeType per matching directly declared class, enums and interfaces included,
     * skipping any the results list already contains.
     */
    private void collectNestedTypes(NameFilter nameFilter, Class type, EntryIterable<RuntimeType> results) {
        // ネストされたクラスを識別する
        // - Class#getDeclaredClasses メソッドを使用する
        for (Class t : type.getDeclaredClasses()) {
            if (nameFilter.matches(t.getSimpleName())) {
                // Enum is included
                RuntimeType rt = new RuntimeType(t);

                // Skip again
                if (!results.containsItem(rt)) {
                    results.addItem(rt);
                }
            }
        }
    }

    /**
     * Recurses into the superclass first, so interfaces implemented higher in the hierarchy come
     * before those of targetType. An interface is added before its own super-interfaces, and
     * containsItem keeps an interface reached twice from appearing twice.
     */
    private void collectBaseTypes(NameFilter nameFilter, Class type, EntryIterable<RuntimeType> results) {
        // 基底クラスを再帰的に収集する
        if (type.getSuperclass() != null) {
            collectBaseTypes(nameFilter, type.getSuperclass(), results);
        }

        // Resolve interface
        if (type.isInterface() && nameFilter.matches(type.getSimpleName())) {
            // Interface is included
            RuntimeType rt = new RuntimeType(type);

            // Skip again
            if (!results.containsItem(rt)) {
                results.addItem(rt);
            }
        }

        // 実装されているインターフェースを収集する
        for(Class iface : type.getInterfaces()) {
            collectBaseTypes(nameFilter, iface, results);
        }
    }

    /**
     * Returns a new list holding the methods that pass the condition, in their original order; the
     * input list is left unchanged.
     */
    private EntryIterable<MethodInfo> filterMethods(EntryIterable<MethodInfo> methods, LicenseType<MethodInfo> condition) {
        EntryIterable<MethodInfo> results = new EntryIterable<MethodInfo>();

        for (MethodInfo m : methods) {
            if (condition.test(m)) {
                results.addItem(m);
            }
        }

        return results;
    }


    /**
     * Stores the binding flags value itself as the matching mode; only the values 1 and 2 restrict
     * names at all.
     */
    private static class NameFilter {
        private int mode;
        private String name;

        public NameFilter(String name, int flag) {
            this.mode = flag;
            this.name = name;
        }

        /**
         * The argument is the candidate member name. Mode 1 needs equalsName to accept it, mode 2
         * needs matchesPrefix with the constant 3, and in both a null stored name lets any
         * non-null candidate through.
         */
        public boolean matches(String pattern) {
            // モード 1 と 2 以外では常に一致する
            if (mode == 1) {
                return ((name == null) && (pattern != null)) ||
                        StringFormatter.equalsName(name, pattern);
            } else if (mode == 2) {
                return ((name == null) && (pattern != null)) || StringFormatter.matchesPrefix(name, pattern, (short) 3);
            } else {
                return true;
            }

        }
    }


    /**
     * Holds the member arrays that all queries read; initialize fills them once from targetType
     * and its superclasses.
     */
    private class MemberCache {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        MemberCache() {
        }

        /**
         * Fields are stored superclass first, constructors come only from targetType, and
         * overridden methods have already been removed.
         */
        void initialize() {
            EntryIterable<Field> fieldList = new EntryIterable<Field>();
            EntryIterable<Method> methodList = new EntryIterable<Method>();

            collectMembers(targetType, fieldList, methodList);

            // フィールドはスーパークラスのものから順に格納される
            fields = fieldList.toArray(new Field[0]);
            // コンストラクタはクラスに固有なので継承する必要がない
            constructors = targetType.getDeclaredConstructors();
            // オーバーライドされたメソッドは除去済み
            methods = methodList.toArray(new Method[0]);
        }

        /**
         * Recurses to the topmost superclass below Object before handling the current type, so
         * base members are listed first and subclass methods can replace them. Members declared by
         * Object are never collected.
         */
        private void collectMembers(Class type, EntryIterable<Field> fieldList, EntryIterable<Method> methodList) {
            // Collect base types
            if ((type.getSuperclass() != null) &&
                (type.getSuperclass() != Object.class)) {

                collectMembers(type.getSuperclass(), fieldList, methodList);
            }

            // Collect fields
            for (Field f : type.getDeclaredFields()) {
                // All fields of targetType are kept whatever their access level; inherited fields
                // are kept only if they are not private.
                if (type.equals(targetType)) {
                    // 対象クラスに固有のフィールドはそのまま追加
                    fieldList.addItem(f);
                } else {
                    // スーパークラスのフィールドは private 以外のもののみ追加
                    if (!Modifier.isPrivate(f.getModifiers())) {
                        fieldList.addItem(f);
                    }
                }
            }

            // Collect methods
            for (Method m : type.getDeclaredMethods()) {
                // Private superclass methods cannot be overridden or reached from targetType, and
                // bridge methods would duplicate the real generic method.
                if (Modifier.isPrivate(m.getModifiers()) && !type.equals(targetType)) {
                    // スーパークラスの private メソッドは追加しない
                    continue;
                } else if (m.isBridge()) {
                    // skip bridge method
                    continue;
                }

                // One-element array acting as an out parameter so findOverridden can return both a
                // flag and the matched method.
                Method override[] = new Method[1];
                if (findOverridden(m, methodList, override)) {
                    // 同じシグネチャのメソッドを除去
                    if (!methodList.removeItem(override[0])) {
                        // The overridden method was just found in methodList, so failing to remove
                        // it means the list changed unexpectedly, and collection stops with an
                        // IllegalStateException.
                        throw new IllegalStateException();
                    }
                }

                methodList.addItem(m);
            }
        }

        /**
         * Returns the first method in the list with the same name and compatible parameters; later
         * matches are not looked at.
         */
        private boolean findOverridden(Method m, EntryIterable<Method> methodList, Method override[]) {
            for (Method n : methodList) {
                if (isSameMethod(n, m)) {
                    override[0] = n;
                    return true;
                }
            }

            return false;
        }

        /**
         * Names must be equal exactly, and then parameter compatibility is decided by
         * ReflectionMatcher against b's parameter types.
         */
        private boolean isSameMethod(Method a, Method b) {
            if (a.getName().equals(b.getName())) {
                return ReflectionMatcher.isCompatibleParameterTypes(a, b.getParameterTypes());
            } else {
                return false;
            }
        }

        /**
         * Falls back to the public-only Class.getFields list only while fields is null; the
         * constructor runs initialize, which sets it before any query.
         */
        Field[] getFields() {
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
     * A small per-kind cache: up to 10 keyed entries plus one separate slot for the null key. All
     * reads and writes go through one lock.
     */
    private class ResultCache<T> {
        private final Object lock = new Object();
        private final Dictionary2<String, EntryIterable<T>> cacheMap = new Dictionary2<String, EntryIterable<T>>();
        private EntryIterable<T> defaultValue = null;
        private final EntryIterable<String> keyOrder = new EntryIterable<String>();

        /**
         * Storing under a key that is already present keeps the first value and does not refresh
         * its position.
         */
        void store(String key, EntryIterable<T> value) {
            if (key == null) {
                synchronized (lock) {
                    defaultValue = value;
                }
            } else {
                synchronized (lock) {
                    if (!cacheMap.containsKey(key)) {
                        cacheMap.addItem(key, value);
                        keyOrder.addItem(key);

                        // Remove old keys
                        if (keyOrder.size() > 10) {
                            // Eviction is first-in, first-out: storing an 11th distinct key drops
                            // whichever key was stored first, because lookup never reorders
                            // keyOrder.
                            String oldestKey = keyOrder.get_Item(0);
                            cacheMap.removeItemByKey(oldestKey);
                            keyOrder.removeAt(0);
                        }
                    }
                }
            }
        }

        /**
         * Returns null both for a key never stored and for one already evicted, which callers
         * treat as a cache miss.
         */
        EntryIterable<T> lookup(String key) {
            if (key == null) {
                synchronized (lock) {
                    return defaultValue;
                }
            } else {
                synchronized (lock) {
                    EntryIterable<T> result;
                    // tryGetValue reports its result through this one-element array; it stays null
                    // when the key is missing.
                    Object out[] = new Object[]{ null };
                    cacheMap.tryGetValue(key, out);
                    result = (EntryIterable<T>) out[0];

                    return result;
                }
            }
        }
    }
}
