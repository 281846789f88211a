/*
 * Collects the annotations on a reflected parameter, optionally filtered to one annotation class,
 * into an array created with that class as element type. For a parameter owned by a MethodMember,
 * the annotations come from the underlying Java method.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.array.Predicate;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.compat.runtime.dotnet.system.helpers.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

class ParameterAnnotations
{
	static Object[] getMatchingAnnotations(final ParameterInfo parameter,
			final Type2 type)
	{
		Object[] emptyArray = (Object[]) Array.newInstance(type.getSystemType(), 0);
		ItemList<Object> list = new ItemList<Object>();

		// A null predicate, used when type is Object, lets collectAnnotations keep every
		// annotation.
		Predicate<Annotation> predicate = null;
		if (type != null && !type.isEqualTo(TypeHelper.typeOf(Object.class)))
		{
			predicate = new Predicate<Annotation>()
			{
				@Override
				public boolean invoke(
						Annotation annotation)
				{
					return ObjectHelper.areEqual(annotation.annotationType(),
							type.getSystemType());
				}
			};
		}

		// For a method owner these annotations are replaced by those read from the Java member at
		// the parameter's index.
		Annotation[] annotations = parameter.getParameterAnnotations5();
		if (parameter.getOwner() instanceof MethodMember)
		{
			// getIndex must be a valid position in the Java method's parameter list, or the array
			// lookup throws.
			annotations = ((MethodMember) parameter.getOwner()).getMethod().getParameterAnnotations()[parameter.getIndex()];
		}

		collectAnnotations(annotations, list, predicate);

		return list.toArray(emptyArray);
	}

	static boolean hasMatchingAnnotations(ParameterInfo parameter, Type2 type)
	{
		return getMatchingAnnotations(parameter, type).length > 0;
	}

	/**
	 * A null annotations array adds nothing; each annotation that passes the predicate is added
	 * once, and ones already in the list are skipped.
	 */
	static void collectAnnotations(Annotation[] annotations, ItemList<Object> list,
			Predicate<Annotation> predicate)
	{
		if (annotations == null)
		{
			return;
		}

		for (Annotation annotation : annotations)
		{
			if (predicate != null && !predicate.invoke(annotation))
			{
				continue;
			}

			if (!list.containsItem(annotation))
				list.addItem(annotation);
		}
	}

}
