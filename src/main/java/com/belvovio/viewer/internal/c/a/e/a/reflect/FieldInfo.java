/*
 * Wraps a java.lang.reflect.Field as a FieldMember, caching access flags computed from the Java
 * modifiers and reading field values reflectively while translating Java reflection exceptions
 * into this library's exception types.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.ported.runtime.system.lang.mapping.TypeHelper;
import com.belvovio.viewer.internal.ported.runtime.system.base.exceptions.ArgumentException;
import com.belvovio.viewer.internal.ported.runtime.system.base.exceptions.MemberAccessException;
import com.belvovio.viewer.internal.ported.runtime.system.base.exceptions.NullReferenceException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Discovers the attributes of a field and provides access to field metadata.
 */
public class FieldInfo extends FieldMember {
    private final Field field;
    private final int slot;
	private int modifiers;

    /**
     * Initializes a new instance of the FieldInfo class.
     */
    public FieldInfo(Field field, int slot) {
        this.field = field;
        this.slot = slot;
		this.modifiers = computeModifiers();
	}

	public int getSlot() { return this.slot; }

	@Override
	public int getAccess() { return this.modifiers; }

	/**
	 * Public adds 6, private 1, protected 4 and static 0x10, so a private static field yields 0x11
	 * and a package-private instance field yields 0.
	 */
	private int computeModifiers()
	{
		int modi = field.getModifiers ();
		int retval = 0;
		if (Modifier.isPublic (modi))
			retval |= 6;
		if (Modifier.isPrivate (modi))
			retval |= 1;
		if (Modifier.isProtected (modi))
			retval |= 4;
		if (Modifier.isStatic (modi))
			retval |= 0x10;
		return retval;
	}

	/**
     * Gets the type of this field.
     */
    @Override
    public Type2 getFieldType() {
        return TypeHelper.fromClass(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // This check runs before reflection, so a missing target gets NullReferenceException
        // rather than a reflection error, and static fields accept null because Field.get ignores
        // the object for them.
        if (!Modifier.isStatic(field.getModifiers()) && (obj == null))
            throw new NullReferenceException("The field is non-static and obj is null");

        try {
            // No accessibility override is applied, so the normal Java access rules hold and a
            // denial surfaces as MemberAccessException.
            return field.get(obj);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new MemberAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public Type2 getDeclaringType() {
        return TypeHelper.fromClass(field.getDeclaringClass());
    }


    @Override
    public String getName28() {
        return field.getName();
    }

    @Override
    public Type2 getReturnType() {
        // Fields report no return type here, and the field's own type comes from getFieldType.
        return null;
    }
}
