/*
 * Copies an object's instance fields to and from a ByteBuffer by reflection, with superclass
 * fields first and then the fields each class declares. Primitive fields are stored raw. Fields
 * whose type extends CloneableBase or carries SerializableType are serialized inline by recursion.
 * Any other reference is stored as an int handle into an object table shared by writing and
 * reading. Writing a reference raises its count, and reading it lowers the count, freeing the
 * handle at zero, so a handle's writes and reads should balance. read and write must see the same
 * class layout to stay aligned.
 */
package com.belvovio.viewer.internal.core.common.drawing.system.util;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.core.common.drawing.system.reflection2.ConditionalOperand;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

/**
 * Serializer based on java reflection.
 */
public class FieldSerializer {
	
	/**
	 * Since we support back references to previously read in
	 * objects, we have to manage object cache.
	 */
	private final Queue<Integer> freeIndices = 
			new ArrayDeque<Integer>(15);
	/**
	 * Indexed by handle; slots freed by reads stay in the list with a null value until reused.
	 */
	private final List<RefCounted> objects =
			new ArrayList<RefCounted>(15);
	/**
	 * Maps each live object to its handle, matched by the object's equals and hashCode.
	 */
	private final HashMap<Object, Integer> indexMap = new HashMap<Object, Integer>(15);
	
	private interface FieldVisitor {
		void visit(Object target, Field field, ByteBuffer buffer);
	}
	
	private final FieldVisitor reader = new FieldVisitor() {
		@Override
		public void visit(Object target, Field field, ByteBuffer buffer) {
			readField(target, field, buffer);
		}
	};
	
	private final FieldVisitor writer = new FieldVisitor() {
			@Override
			public void visit(Object target, Field field, ByteBuffer buffer) {
				writeField(target, field, buffer);
			}
		};
	
	private void readField(Object target, Field field, ByteBuffer buffer) {
		Class<?> fieldType = field.getType();
		Object value;
		if (fieldType.isPrimitive()) {
			value = readPrimitive(fieldType, buffer);
		} else if (CloneableBase.class.isAssignableFrom(fieldType)
				|| fieldType.getAnnotation(SerializableType.class) != null) {
			try {
				// An existing nested object is filled in place; a new one is created only for
				// null, which needs an accessible no-argument constructor.
				value = field.get(target);
				if (value == null) {
					value = fieldType.newInstance();
				}
				read(
						 value,
						 buffer);
			} catch (InstantiationException e) {
				throw new RuntimeException(String.format("Error instancing the %s!\n%s", fieldType.getName(), e.getMessage()), e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(String.format("Error instancing the %s!\n%s", fieldType.getName(), e.getMessage()), e);
			}
		} else {
			// get object by handle
			value = getObject(buffer.getInt());
		}
		// Primitive values arrive boxed; Field.set unboxes them into the primitive field.
		try {
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(String.format("Error loading the field %s.%s!\n%s", target.getClass().getName(), field.getName(), e.getMessage()), e);
		}
	}
	
	private Object getObject(int handle) {
		// -1 is the handle written for null.
		if (handle == -1) {
			return null;
		}
		Object value;
		synchronized (objects) {
			// A handle beyond the table, for example after clear(), resolves to null.
			if (handle >= objects.size()) {
				return null;
			}
			RefCounted ref = objects.get(handle);
			// Each read consumes one reference. An object written twice has refs 2; the first read
			// leaves 1, and the second frees the handle.
			ref.refs--;
			value = ref.value;
			if (ref.refs <= 0) {
				freeIndices.add(handle);
				ref.value = null;
				indexMap.remove(value);
			}
		}
		return value;
	}
	
	private static Object readPrimitive(Class<?> type, ByteBuffer buffer) {
		if (type == boolean.class) {
			// Any non-zero byte reads back as true.
			return buffer.get() == 0 ? Boolean.FALSE : Boolean.TRUE;
		} else if (type == char.class) {
			return buffer.getChar();
		} else if (type == byte.class) {
			return buffer.get();
		} else if (type == short.class) {
			return buffer.getShort();
		} else if (type == int.class) {
			return buffer.getInt();
		} else if (type == long.class) {
			return buffer.getLong();
		} else if (type == float.class) {
			return buffer.getFloat();
		} else {
			// double is the only primitive field type left after the branches above.
			return buffer.getDouble();
		}
	}

	private void writeField(Object target, Field field, ByteBuffer buffer) {
		Class<?> type = field.getType();
		Object value;
		try {
			value = field.get(target);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Error saving the field " + target.getClass().getName() + "." + field.getName() + "!\n" + e.getMessage(), e);
		}
		if (type.isPrimitive()) {
			writePrimitive(value, buffer);
		} else if (CloneableBase.class.isAssignableFrom(type) 
				|| type.getAnnotation(SerializableType.class) != null) {
			if (value == null) {
				try {
					// A null nested object is written as a fresh default instance, so the reader
					// always finds bytes for it.
					value = type.newInstance();
				} catch (InstantiationException e) {
					throw new RuntimeException(String.format("Error instancing the %s!\n%s", type.getName(), e.getMessage()), e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(String.format("Error instancing the %s!\n%s", type.getName(), e.getMessage()), e);
				}
			}
			write(value, buffer);
		} else {
			// Shared references become table handles, so a reader on the same FieldSerializer gets
			// back the same instance.
			buffer.putInt(getHandle(value));
		}
	}

	private static void writePrimitive(Object value, ByteBuffer buffer) {
		if (value == null) {
			buffer.putInt(-1);
		}
		if (value instanceof Boolean) {
			// Booleans take one byte, 1 or 0, matching readPrimitive.
			buffer.put(((Boolean)value).booleanValue() ? (byte)1 : 0);
		} else if (value instanceof Character) {
			buffer.putChar((Character)value);
		} else if (value instanceof Number) {
			if (value instanceof Byte) {
				buffer.put((Byte)value);
			} else if (value instanceof Short) {
				buffer.putShort((Short)value);
			} else if (value instanceof Integer) {
				buffer.putInt((Integer)value);
			} else if (value instanceof Long) {
				buffer.putLong((Long)value);
			} else if (value instanceof Float) {
				buffer.putFloat((Float)value);
			} else if (value instanceof Double) {
				buffer.putDouble((Double)value);
			}
		}
	}
	
	/**
	 * Currently supported primitive types:
	 * boolean
	 * byte
	 * char
	 * short
	 * int
	 * long
	 * float
	 * double
	 */
	public void write(Object target, ByteBuffer buffer) {
		forEachField(target, buffer, writer);
	}
	
	public void read(Object target, ByteBuffer buffer) {
		forEachField(target, buffer, reader);
	}
	
	private static void forEachField(Object target, ByteBuffer buffer, FieldVisitor visitor) {
		Class<?> type = target.getClass();
		List<Field> fields = getSerializableFields(type);
		for(Field f: fields) {
			// Lets private fields be read and set.
			if (!f.isAccessible()) {
				f.setAccessible(true);
			}
			visitor.visit(target, f, buffer);
		}
	}
	
	private static List<Field> getSerializableFields(Class<?> type) {
		Class<?> parent = type.getSuperclass();
		// Recursion stops below CloneableBase or Object, so their fields are never included and
		// ancestor fields come first.
		List<Field> fields = parent == CloneableBase.class || parent == Object.class ?
				new ArrayList<Field>(15) : getSerializableFields(parent);
		final int ignoredAccessFlags = Modifier.STATIC | Modifier.TRANSIENT;
		for (Field field: type.getDeclaredFields()) {
			// Static and transient fields are skipped.
			if ((field.getModifiers() & ignoredAccessFlags) != 0) {
				continue;
			}
			// Fields named with the this$ prefix, the compiler-generated outer-instance
			// references, and fields marked ConditionalOperand are also skipped.
			if (field.getName().startsWith("this$")
					|| field.getAnnotation(ConditionalOperand.class) != null) {
				continue;
			}
			Collections.addAll(fields, field);
		}
		return fields;
	}
	
	/**
	 * Remap object to handle, so it can be serialized
	 * as int.
	 */
	private int getHandle(Object target) {
		if (target == null) {
			return -1;
		}
		synchronized (objects) {
			Integer index = indexMap.get(target);
			if (index == null) {
				// Reuses a handle freed by getObject before growing the table.
				index = freeIndices.poll();
				if (index == null) {
					// A new RefCounted starts with refs 1.
					objects.add(new RefCounted(target));
					index = objects.size() - 1;
				} else {
					RefCounted ref = objects.get(index);
					ref.value = target;
					ref.refs = 1;
				}
				indexMap.put(target, index);
			} else {
				// A repeat write returns the same handle and adds one reference.
				objects.get(index).refs++;
			}
			return index;
		}
	}
	
	/**
	 * In case there are no loaded objects.
	 */
	public void resetIfUnused() {
		synchronized (objects) {
			// Only when no object is live are freed slots dropped, so handles start again at 0.
			if (indexMap.isEmpty()) {
				objects.clear();
				freeIndices.clear();
			}
		}
	}
	
	/**
	 * Drops all handles whatever their counts; handles already written then read back as null.
	 */
	public void clear() {
		objects.clear();
		freeIndices.clear();
		indexMap.clear();
	}
}
