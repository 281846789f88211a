/*
 * Captures an object's field values into a ChecksumHandle and writes them back later, recursing
 * into fields marked with NestedState. captureState walks the runtime type and then each base
 * type, recording every field with either its value or, for marked fields, a nested handle built
 * the same way. restoreState walks those records to set values on an object of exactly the same
 * type. A mark can come from the field, from an accessor method of matching name, or, for a
 * property backing field, from the property.
 */
package com.belvovio.viewer.internal.reflection;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.annotations.NestedState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.reflection2.FieldInfo;
import com.belvovio.viewer.internal.reflection2.MethodBase2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ObjectStates
{
	private ObjectStates()
	{
	}
	
	
	public static ChecksumHandle captureState(java.lang.Object sourceObject)
	{
		if (sourceObject == null) return null;
		
		ObjectList<FieldState> objectFields = new ObjectList<FieldState>();
		
		RuntimeType currentType = TypeNames.getType(sourceObject);
		while (currentType != null)
		{
			
			for (FieldInfo field : currentType.getFields(54))
			{
				
				boolean kept = field.getCustomAttributes(
						TypeHelper.typeOf(NestedState.class),
						true)
						.length > 0;
				
				// Without the attribute on the field, a get, is, has or set method of the same
				// name can mark it.
				if (!kept) kept = isMarkedAccessor(currentType, field.getName());
				
				// a property's backing field takes the marker from the property itself
				if (StringHelper.endsWith(field.getName(), "BackingField"))
				{
					// This replaces rather than adds to the earlier result: for a backing field
					// only the property's marker counts.
					kept = getBackingFieldAccessor(field, currentType)
							.getCustomAttributes(
									TypeHelper.typeOf(NestedState.class),
									true)
							.length > 0;
				}
				
				// read-only fields are captured only when marked
				if (field.isInitOnly() || Modifier.isFinal(field.getUnderlyingField().getModifiers()))
				{
					
					if (!kept) continue;
				}
				
				// Non-public fields are opened with setAccessible so getValue can read them.
				if (!(field.isPublic() && field.getUnderlyingField().isAccessible()))
					field.getUnderlyingField().setAccessible(true);
				
				Object value = null;
				
				if (kept)
				{
					
					// A marked field stores a snapshot of its value's own fields, or null when the
					// value is null.
					value = captureState(field.getValue(sourceObject));
				}
				else
				{
					// Unmarked fields store the value exactly as getValue returns it.
					value = field.getValue(sourceObject);
				}
				
				objectFields.addItem(new FieldState(field, value, kept));
			}
			
			currentType = currentType.getBaseType();
		}
		
		return new ChecksumHandle(TypeNames.getType(sourceObject),
				objectFields.toArray(new FieldState[0]));
	}
	
	private static boolean isMarkedAccessor(RuntimeType type, String name)
	{
		Class sourceCls = type.getJavaClass();
		
		// Only methods declared on this exact class are scanned, and the first whose name matches,
		// ignoring case, decides the answer even without the annotation; getDeclaredMethods
		// returns methods in no particular order.
		for (Method method : sourceCls.getDeclaredMethods())
		{
			Class[] infoParms = method.getParameterTypes();
			
			if ((method.getName().equalsIgnoreCase("get" + name)
					|| method.getName().equalsIgnoreCase("is" + name)
					|| method.getName().equalsIgnoreCase("has" + name)) && infoParms.length == 0)
			{
				return method.getAnnotation(NestedState.class) != null;
			}
			else if (method.getName().equalsIgnoreCase("set" + name) && infoParms.length == 1
					&& infoParms[0] == sourceCls)
			{
				return method.getAnnotation(NestedState.class) != null;
			}
		}
		
		return false;
	}
	
	public static void restoreState(java.lang.Object targetObject,
			ChecksumHandle objectState)
	{
		if (targetObject == null && objectState == null) return;
		
		if (targetObject == null)
			throw new ArgumentNullException("targetObject");
		if (objectState == null)
			throw new ArgumentNullException("objectState");
		
		// Types must be identical, so a subclass instance is rejected with ArgumentException.
		if (TypeNames.getType(targetObject) != objectState.getType())
			throw new ArgumentException(
					StringHelper.format(
							"Object state type mismatch, object type: {0}, state type: {1}",
							TypeNames.getType(targetObject),
							objectState.getType()));
		
		for (FieldState bFieldState : objectState.getFields())
		{
			
			if (bFieldState.isNested() && TypeHelper
					.isOfType(bFieldState.getValue(), ChecksumHandle.class))
			{
				// Nested state is restored into the object the target field currently holds, so
				// that field must be non-null or the recursive call throws ArgumentNullException.
				restoreState(bFieldState.getField().getValue(targetObject),
						(ChecksumHandle) bFieldState.getValue());
			}
			else
			{
				
				bFieldState.getField().setValue(targetObject, bFieldState.getValue());
			}
		}
	}
	
	private static MethodBase2 getBackingFieldAccessor(FieldInfo sysField, RuntimeType type)
	{
		// the property name sits between '<' and '>' in the backing field's name
		int start = StringHelper.indexOf(sysField.getName(), '<');
		
		int end = StringHelper.indexOf(sysField.getName(), '>');
		
		String propName = StringHelper
				.substring(sysField.getName(), start + 1, end - start - 1);
		
		return type.getProperty(propName, 54);
	}
}
