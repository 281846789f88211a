/*
 * Finds declared methods and constructors by walking from a class up through its superclasses,
 * making each match accessible, and builds instances from argument objects.
 */
package com.belvovio.viewer.internal.records2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

	public static Invoker findMethod(Class<?> clazz, String name, Class<?>... args) {

		while (clazz != null) {
			try {
				final Method method = clazz.getDeclaredMethod(name, args);
				if (method == null) {
					continue;
				}
				method.setAccessible(true);
				return new Invoker() {
					@Override
					public Object invoke(Object... args) {
						try {
							// The target is null, so the returned Invoker works only for static
							// methods.
							return method.invoke(null, args);
						}
						catch (IllegalAccessException e1) {
							throw new RuntimeException(e1);
						}
						catch (InvocationTargetException e1) {
							throw new RuntimeException(e1);
						}
					}
				};
			}
			catch (NoSuchMethodException e) {
				// A miss moves to the superclass; once Object has been searched, the loop ends and
				// null is returned.
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}

	public static Constructor findConstructor(Class<?> clazz, Class<?>... args) {

		while (clazz != null) {
			try {
				Constructor ctor = clazz.getDeclaredConstructor(args);
				if (ctor == null) {
					continue;
				}
				ctor.setAccessible(true);
				return ctor;
			}
			catch (NoSuchMethodException e) {
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}

	public static Object newInstance(Class<?> clazz, Object... args) {

		Class[] cl = new Class[args.length];
		for (int i = 0; i < cl.length; i++) {
			// Parameter types are the exact runtime classes of the arguments, so a constructor
			// declared with a supertype or primitive parameter is not matched, and a null argument
			// throws.
			cl[i] = args[i].getClass();
		}
		try {
			return findConstructor(clazz, cl).newInstance(args);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static interface Invoker {
		public Object invoke(Object... args);
	}
}
