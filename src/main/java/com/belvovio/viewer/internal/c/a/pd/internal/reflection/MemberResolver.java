/*
 * Resolves and caches the fields, constructors, methods, accessor-based properties and nested or
 * inherited interface types of one class, wrapping each in the project's info types. The
 * constructor eagerly walks the class hierarchy through MemberList, and each find method filters
 * that snapshot with a NameFilter built from the flags and name. Results are stored in per-kind
 * NameCache instances under a "flags:name" key, so later calls with the same key return the same
 * list object. Properties are derived from methods: findProperties calls findMethods, splits out
 * special-name getters and setters, prunes overridden ones, and pairs them by name and signature.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.signatures.SignatureHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class MemberResolver
{

	private Class type;
	/**
	 * Built and loaded in the constructor, so every find method reads a snapshot taken once at
	 * construction time.
	 */
	private MemberResolver.MemberList members = new MemberResolver.MemberList();
	private NameCache<ConstructorInfo2> constructorCache;
	private NameCache<MethodInfo> methodCache;
	private NameCache<FieldInfo2> fieldCache;
	private NameCache<PropertyInfo2> propertyCache;
	/**
	 * Holds lists of interface types gathered by walking superclasses and superinterfaces, whereas
	 * declaredNestedCache holds the class's own declared nested classes.
	 */
	private NameCache<MemberFlags> inheritedNestedCache;
	private NameCache<MemberFlags> declaredNestedCache;


	public MemberResolver(Class clazz)
	{
		this.type = clazz;
		// Must run after type is assigned, because load reads the outer type field.
		members.load();
	}

	/**
	 * The cache key combines the flags and the name. An empty name filters like null but is
	 * cached under its own key.
	 */
	public GenericList<FieldInfo2> findFields(int flags, String name)
	{
		if (fieldCache == null)
		{
			fieldCache = new NameCache<FieldInfo2>();
		}

		String key = flags + ":" + name;
		GenericList<FieldInfo2> list = fieldCache.get(key);

		if (list == null)
		{
			boolean empty = StringHelper.isNullOrEmpty(name);
			list = collectFields(new NameFilter(empty ? null : name, flags));

			fieldCache.put(key, list);
		}

		return list;
	}

	public GenericList<ConstructorInfo2> findConstructors(int flags, String name)
	{
		if (constructorCache == null)
		{
			constructorCache = new NameCache<ConstructorInfo2>();
		}

		String key = flags + ":" + name;
		GenericList<ConstructorInfo2> list = constructorCache.get(key);

		if (list == null)
		{
			boolean empty = StringHelper.isNullOrEmpty(name);
			list = collectConstructors(new NameFilter(empty ? null : name, flags));

			constructorCache.put(key, list);
		}

		return list;
	}

	public GenericList<MethodInfo> findMethods(int flags, String name)
	{
		if (methodCache == null)
		{
			methodCache = new NameCache<MethodInfo>();
		}

		String key = flags + ":" + name;
		GenericList<MethodInfo> list = methodCache.get(key);

		if (list == null)
		{
			boolean empty = StringHelper.isNullOrEmpty(name);
			list = collectMethods(new NameFilter(empty ? null : name, flags));

			methodCache.put(key, list);
		}

		return list;
	}

	public GenericList<PropertyInfo2> findProperties(int flags, String name)
	{
		if (propertyCache == null)
		{
			propertyCache = new NameCache<PropertyInfo2>();
		}

		String key = flags + ":" + name;
		GenericList<PropertyInfo2> list = propertyCache.get(key);

		if (list == null)
		{
			// The unfiltered property list lives in the null-key slot, so it is built once by
			// whichever call misses first, using that call's flags, and every later name is
			// filtered from it.
			GenericList<PropertyInfo2> all = propertyCache.get(null);

			if (all == null)
			{
				all = collectProperties(flags);
				propertyCache.put(null, all);
			}

			boolean empty = StringHelper.isNullOrEmpty(name);
			list = filterProperties(new NameFilter(empty ? null : name, flags), all);

			propertyCache.put(key, list);
		}

		return list;
	}

	public GenericList<EventInfo2> findDefaultMembers(int flags, String name)
	{
		// Always returns a new empty list and caches nothing.
		return new GenericList<EventInfo2>();
	}

	private GenericList<PropertyInfo2> collectProperties(int flags)
	{
		// Passing a null name reuses or fills the methodCache entry for this flags value, so
		// building properties also warms the method cache.
		GenericList<MethodInfo> methods = findMethods(flags, null);

		GenericList<MethodInfo> getters = filterMethods(methods, new Predicate<MethodInfo>()
				{

					public boolean matches(MethodInfo obj)
					{
						// isGetter and isSetter are read directly as fields of MethodInfo, and
						// isSpecialName must also hold for a method to count as an accessor.
						return obj.isSpecialName() && obj.isGetter;
					}

					@Override
					public boolean invoke(MethodInfo obj)
					{
						return this.matches(obj);
					}
				});

		GenericList<MethodInfo> setters = filterMethods(methods, new Predicate<MethodInfo>()
				{

					public boolean matches(MethodInfo obj)
					{
						return obj.isSpecialName() && obj.isSetter;
					}

					@Override
					public boolean invoke(MethodInfo obj)
					{
						return this.matches(obj);
					}
				});

		// Each list is pruned separately before pairing, so a getter and a setter only meet in
		// isAccessorPair.
		return pairAccessors(pruneOverridden(getters), pruneOverridden(setters));
	}

	/**
	 * Visits every ordered pair of the list; a single-element list still yields that element,
	 * because isOverloadOf is false when an item is compared with itself, so the else branch adds
	 * it.
	 */
	private GenericList<MethodInfo> pruneOverridden(GenericList<MethodInfo> list)
	{
		GenericList<MethodInfo> res = new GenericList<MethodInfo>();

		for (MethodInfo outer : list)
		{
			for (MethodInfo inner : list)
			{
				if (isOverloadOf(outer, inner))
				{
					// When the two share name and parameters, the one whose reflected type is a
					// subclass of the other's is offered; ties offer inner.
					addMostDerived(res, outer.getReflectedType().isSubclassOf(inner.getReflectedType()) ? outer : inner);
				}
				else
				{
					addMostDerived(res, inner);
				}
			}
		}

		return res;
	}

	/**
	 * Adds outer unless the same object is already present; if an entry with matching name and
	 * parameters exists, outer replaces it only when outer's reflected type is a subclass of that
	 * entry's, otherwise outer is dropped.
	 */
	private void addMostDerived(GenericList<MethodInfo> res, MethodInfo outer)
	{
		if (!res.containsItem(outer))
		{
			MethodInfo base = null;

			for (MethodInfo current : res)
			{
				if (isOverloadOf(current, outer))
				{
					base = current;
					break;
				}
			}

			if (base != null)
			{
				if (outer.getReflectedType().isSubclassOf(base.getReflectedType()))
				{
					res.removeItem(base);
					res.addItem(outer);
				}

				return;
			}

			res.addItem(outer);
		}
	}

	private boolean isOverloadOf(MethodInfo m1, MethodInfo m2)
	{
		// The m1 != m2 test compares references, so a method never matches itself.
		return StringHelper.equalsString(m1.getName(), m2.getName()) && SignatureHelper.parametersMatch(m1.method, m2.method.getParameterTypes()) && m1 != m2;
	}

	public GenericList<MemberFlags> findInheritedNestedTypes(int flags, String name)
	{
		if (inheritedNestedCache == null)
		{
			inheritedNestedCache = new NameCache<MemberFlags>();
		}

		String key = flags + ":" + name;
		GenericList<MemberFlags> list = inheritedNestedCache.get(key);

		if (list == null)
		{
			boolean empty = StringHelper.isNullOrEmpty(name);
			NameFilter filter = new NameFilter(empty ? null : name, flags);
			list = new GenericList<MemberFlags>();
			// Starts at this.type, so the type itself is included when it is an interface whose
			// name passes the filter.
			addInheritedNestedTypes(filter, this.type, list);

			inheritedNestedCache.put(key, list);
		}

		return list;
	}

	public GenericList<MemberFlags> findDeclaredNestedTypes(int flags, String name)
	{
		if (declaredNestedCache == null)
		{
			declaredNestedCache = new NameCache<MemberFlags>();
		}

		String key = flags + ":" + name;
		GenericList<MemberFlags> list = declaredNestedCache.get(key);

		if (list == null)
		{
			boolean empty = StringHelper.isNullOrEmpty(name);
			NameFilter filter = new NameFilter(empty ? null : name, flags);
			list = new GenericList<MemberFlags>();
			addDeclaredNestedTypes(filter, this.type, list);

			declaredNestedCache.put(key, list);
		}

		return list;
	}

	private GenericList<FieldInfo2> collectFields(MemberResolver.NameFilter filter)
	{
		GenericList<FieldInfo2> list = new GenericList<FieldInfo2>();

		for (Field field : members.getFields())
		{
			if (filter.matches(field.getName()))
			{
				int modifiers = field.getModifiers();
				boolean isPublic = Modifier.isPublic(modifiers);
				boolean isStatic = Modifier.isStatic(modifiers);
				// The second argument is true when the field was declared by an ancestor rather
				// than by this.type.
				int info = MemberFlags.create(isPublic, !field.getDeclaringClass().equals(this.type), isStatic);
				list.addItem(new FieldInfo2(field, info));
			}
		}

		return list;
	}

	private GenericList<ConstructorInfo2> collectConstructors(MemberResolver.NameFilter filter)
	{
		GenericList<ConstructorInfo2> list = new GenericList<ConstructorInfo2>();

		for (Constructor<?> m : members.getConstructors())
		{
			if (filter.matches(m.getName()))
			{
				int modifiers = m.getModifiers();
				boolean isPublic = Modifier.isPublic(modifiers);
				boolean isStatic = Modifier.isStatic(modifiers);
				// Constructors and methods always pass false for the second argument, unlike
				// fields.
				int info = MemberFlags.create(isPublic, false, isStatic);
				list.addItem(new ConstructorInfo2(m, info));
			}
		}

		return list;
	}

	private GenericList<MethodInfo> collectMethods(MemberResolver.NameFilter filter)
	{
		GenericList<MethodInfo> list = new GenericList<MethodInfo>();

		for (Method m : members.getMethods())
		{
			if (filter.matches(m.getName()))
			{
				int modifiers = m.getModifiers();
				boolean isPublic = Modifier.isPublic(modifiers);
				boolean isStatic = Modifier.isStatic(modifiers);
				int info = MemberFlags.create(isPublic, false, isStatic);
				list.addItem(new MethodInfo(m, info));
			}
		}

		return list;
	}

	/**
	 * A setter that pairs with a getter is removed from the setters list, so the second loop sees
	 * only unpaired setters and turns each into a setter-only property. The setters list passed in
	 * is therefore modified.
	 */
	private GenericList<PropertyInfo2> pairAccessors(GenericList<MethodInfo> getters, GenericList<MethodInfo> setters)
	{
		GenericList<PropertyInfo2> list = new GenericList<PropertyInfo2>();

		for (MethodInfo getter : getters)
		{
			GenericList<MethodInfo> matching = findMatching(getter, setters);
			// Two setters matching one getter cannot be resolved, so AmbiguousMatchException2 is
			// thrown.
			if (matching.size() > 1)
			{
				throw new AmbiguousMatchException2();
			}

			MethodInfo setter = matching.size() == 1 ? matching.get_Item(0) : null;

			if (setter != null)
			{
				setters.removeItem(setter);
			}

			// The property's info comes from the getter's position, or from the setter's when
			// there is no getter.
			int info = getter.getPosition();
			list.addItem(new PropertyInfo2(getter, setter, info));
		}

		for (MethodInfo setter : setters)
		{
			int info = setter.getPosition();
			list.addItem(new PropertyInfo2(null, setter, info));
		}

		return distinctProperties(list);
	}

	private GenericList<PropertyInfo2> distinctProperties(GenericList<PropertyInfo2> properties)
	{
		GenericList<PropertyInfo2> list = new GenericList<PropertyInfo2>();

		for (PropertyInfo2 property : properties)
		{
			if (!list.containsItem(property))
			{
				addProperty(list, property);
			}
		}

		return list;
	}

	/**
	 * Keeps one property per name: a later property with the same name replaces the earlier one
	 * only when its accessor's reflected type is a subclass of the existing one's, preferring the
	 * getter's type when a getter exists.
	 */
	private void addProperty(GenericList<PropertyInfo2> res, PropertyInfo2 property)
	{
		if (!res.containsItem(property))
		{
			PropertyInfo2 match = null;

			for (PropertyInfo2 current : res)
			{
				if (current.getName().equals(property.getName()))
				{
					match = current;
					break;
				}
			}

			if (match != null)
			{
				RuntimeType matchType;

				if (match.getGetMethod() != null)
				{
					matchType = match.getGetMethod().getReflectedType();
				}
				else
				{
					matchType = match.getSetMethod().getReflectedType();
				}

				RuntimeType propertyType;

				if (property.getGetMethod() != null)
				{
					propertyType = property.getGetMethod().getReflectedType();
				}
				else
				{
					propertyType = property.getSetMethod().getReflectedType();
				}

				if (propertyType.isSubclassOf(matchType))
				{
					res.removeItem(match);
					res.addItem(property);
				}

				return;
			}

			res.addItem(property);
		}
	}

	private GenericList<MethodInfo> findMatching(MethodInfo getter, GenericList<MethodInfo> setters)
	{
		GenericList<MethodInfo> matched = new GenericList<MethodInfo>();

		for (MethodInfo setter : setters)
		{
			if (isAccessorPair(getter, setter))
			{
				matched.addItem(setter);
			}
		}

		return matched;
	}

	/**
	 * Names are compared after StringHelper.substring(name, 4), and both methods must share the
	 * same reflected type object.
	 */
	private boolean isAccessorPair(MethodInfo getter, MethodInfo setter)
	{
		String getterName = getter.getName();
		String setterName = setter.getName();
		String gName = StringHelper.substring(getterName, 4);
		String sName = StringHelper.substring(setterName, 4);

		if (!StringHelper.equalsString(gName, sName))
		{
			return false;
		}

		if (getter.getReflectedType() != setter.getReflectedType())
		{
			return false;
		}

		ParameterInfo gSig = getter.getMethodBody2();
		ParameterInfo sSig = setter.getMethodBody2();

		// A void type from the getter's getMethodBody2 is rejected with NotSupportedException3
		// rather than returning false, and a non-void type from the setter's is rejected the same
		// way.
		if (TypeHelper.forType(void.class).matches(gSig.getParameterType()))
		{
			throw new NotSupportedException3("bad getter signature");
		}

		if (!TypeHelper.forType(void.class).matches(sSig.getParameterType()))
		{
			throw new NotSupportedException3("bad setter signature");
		}

		ParameterInfo[] params = getter.getParameters();
		GenericList<RuntimeType> paramList = new GenericList<RuntimeType>();

		for (ParameterInfo param : params)
		{
			paramList.addItem(param.getParameterType());
		}

		// The setter must take the getter's parameters followed by the getter's type; a getter
		// with parameters (int) and type String pairs only with a setter taking (int, String).
		paramList.addItem(gSig.getParameterType());

		return SignatureHelper.parameterTypesMatch(setter, paramList.toArray(new RuntimeType[0]));
	}

	private GenericList<PropertyInfo2> filterProperties(NameFilter filter, GenericList<PropertyInfo2> properties)
	{
		GenericList<PropertyInfo2> res = new GenericList<PropertyInfo2>();

		for (PropertyInfo2 property : properties)
		{
			if (filter.matches(property.getName()))
			{
				res.addItem(property);
			}
		}

		return res;
	}

	private void addDeclaredNestedTypes(NameFilter filter, Class clazz, GenericList<MemberFlags> list)
	{
		for (Class inner : clazz.getDeclaredClasses())
		{
			if (filter.matches(inner.getSimpleName()))
			{
				MemberFlags flags = new MemberFlags(inner);

				if (!list.containsItem(flags))
				{
					list.addItem(flags);
				}
			}
		}
	}

	/**
	 * Recurses into superclasses first and superinterfaces last, adding only interface types, so
	 * the list runs from the top of the superclass chain downward. containsItem prevents an
	 * interface reached by two paths from being added twice.
	 */
	private void addInheritedNestedTypes(NameFilter filter, Class clazz, GenericList<MemberFlags> list)
	{
		// handle inheritance
		if (clazz.getSuperclass() != null)
		{
			addInheritedNestedTypes(filter, clazz.getSuperclass(), list);
		}

		if (clazz.isInterface() && filter.matches(clazz.getSimpleName()))
		{
			MemberFlags flags = new MemberFlags(clazz);

			if (!list.containsItem(flags))
			{
				list.addItem(flags);
			}
		}

		// handle interface inheritance
		for (Class superInterface : clazz.getInterfaces())
		{
			addInheritedNestedTypes(filter, superInterface, list);
		}
	}

	private GenericList<MethodInfo> filterMethods(GenericList<MethodInfo> methods, Predicate<MethodInfo> filter)
	{
		GenericList<MethodInfo> res = new GenericList<MethodInfo>();

		for (MethodInfo m : methods)
		{
			if (filter.invoke(m))
			{
				res.addItem(m);
			}
		}

		return res;
	}

	private class NameCache<T>
	{

		private final Object lock = new Object();
		/**
		 * Maps each non-null key to its list; keys mirrors the insertion order so the oldest entry
		 * can be evicted.
		 */
		private final Dictionary3<String, GenericList<T>> cache = new Dictionary3();
		/**
		 * The null key is stored here rather than in the map, so it is never evicted.
		 */
		private GenericList<T> defaultValue = null;
		private final GenericList<String> keys = new GenericList<String>();

		void put(String name, GenericList<T> value)
		{
			if (name == null)
			{
				// store default value
				synchronized (lock)
				{
					this.defaultValue = value;
				}
			}
			else
			{
				synchronized (lock)
				{
					// A key that is already present keeps its first value, and the new value is
					// discarded.
					if (!cache.containsKey(name))
					{
						cache.addItem(name, value);
						keys.addItem(name);

						if (keys.size() > 10) // keep only the ten most recent names
						{
							// Eviction is by insertion order, not by last access, so an eleventh
							// distinct key removes the first one inserted.
							String key = keys.get_Item(0);
							cache.removeItemByKey(key);
							keys.removeAt(0);
						}
					}
				}
			}
		}

		GenericList<T> get(String name)
		{
			if (name == null)
			{
				synchronized (lock)
				{
					return this.defaultValue;
				}
			}
			else
			{
				synchronized (lock)
				{
					Object[] result = new Object[]
					{
						null
				};
					// tryGetValue writes into the one-element array, which stays null when the key
					// is missing.
					cache.tryGetValue(name, result);
					return (GenericList<T>) result[0]; // can be null
				}
			}
		}
	}

	private class MemberList
	{

		Field[] fields;
		Constructor<?>[] constructors;
		Method[] methods;

		void load()
		{
			GenericList<Field> fieldList = new GenericList<Field>();
			GenericList<Method> methodList = new GenericList<Method>();

			// Fields and methods come from the whole class chain, but constructors come only from
			// the class itself.
			collectMembers(type, fieldList, methodList);

			fields = fieldList.toArray(new Field[0]);
			constructors = type.getDeclaredConstructors();
			methods = methodList.toArray(new Method[0]);
		}

		/**
		 * Recurses to the topmost superclass below Object before reading any declared members, so
		 * ancestors are processed first and subclass members come later. For example, if Base and
		 * Derived both declare foo(int), Base.foo is added first and then replaced by Derived.foo.
		 * Members declared by Object itself are never collected.
		 */
		private void collectMembers(Class type, GenericList<Field> fieldList, GenericList<Method> methodList)
		{
			if (type.getSuperclass() != null && type.getSuperclass() != Object.class)
			{
				collectMembers(type.getSuperclass(), fieldList, methodList);
			}

			// fields
			for (Field field : type.getDeclaredFields())
			{
				// All of this.type's own fields are kept, but private fields of ancestors are
				// skipped.
				if (type.equals(MemberResolver.this.type) || (!type.equals(MemberResolver.this.type) && !Modifier.isPrivate(field.getModifiers())))
				{
					fieldList.addItem(field);
				}
			}

			// methods
			for (Method m : type.getDeclaredMethods())
			{
				// Private methods are kept only when declared by this.type, and bridge methods are
				// always skipped.
				if ((!Modifier.isPrivate(m.getModifiers()) || type.equals(MemberResolver.this.type)) && !m.isBridge())
				{
					// make sure the most derived overload is the chosen one
					Method[] out = new Method[]
					{
						null
					};

					if (findOverridden(m, methodList, out))
					{
						boolean removed = methodList.removeItem(out[0]);

						// findOverridden just found this method in the list, so failing to remove
						// it is treated as an illegal state.
						if (!removed)
						{
							throw new IllegalStateException();
						}
					}

					methodList.addItem(m);
				}
			}
		}

		private boolean findOverridden(Method m, GenericList<Method> methodList, Method[] overridden)
		{
			for (Method method : methodList)
			{
				// Returns the first method with the same name and matching parameters, and only
				// that one is replaced.
				if (isSameSignature(method, m))
				{
					overridden[0] = method;
					return true;
				}
			}

			return false;
		}

		private boolean isSameSignature(Method m1, Method m2)
		{
			boolean name = m1.getName().equals(m2.getName());

			if (name)
			{
				return SignatureHelper.parametersMatch(m1, m2.getParameterTypes());
			}

			return false;
		}

		/**
		 * load always fills these arrays, so the public-member fallbacks in the getters apply only
		 * while an array is still null.
		 */
		Field[] getFields()
		{
			if (fields == null)
			{
				fields = type.getFields();
			}

			return fields;
		}

		Constructor<?>[] getConstructors()
		{
			if (constructors == null)
			{
				constructors = type.getConstructors();
			}

			return constructors;
		}

		Method[] getMethods()
		{
			if (methods == null)
			{
				methods = type.getMethods();
			}

			return methods;
		}
	}

	private static class NameFilter
	{

		private int mode;
		private String name;

		public NameFilter(String name, int mode)
		{
			this.mode = mode;
			this.name = name;
		}

		public boolean matches(String name1)
		{

			// In modes 1 and 2, a null name matches every non-null name; otherwise the names must
			// be equal. Any mode other than 1 or 2 matches everything, null included.
			if (mode == 1)
			{
				return (this.name == null && name1 != null) || StringHelper.equalsString(name, name1);
			}
			else if (mode == 2)
			{
				return (this.name == null && name1 != null) || StringHelper.matchesWithFlags(this.name, name1, (short) 3);

			}
			else // all
			{
				return true;
			}
		}
	}
}
