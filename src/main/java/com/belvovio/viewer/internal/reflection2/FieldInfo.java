/*
 * Describes a field through an attribute word that subclasses supply, along with its type, its
 * backing Java Field and access to its value. The base class decodes that word with
 * FieldAttributes into access and modifier predicates. Plain setValue is routed through the
 * binder-based setter that subclasses implement.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NonSerializedAttribute;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.calendars2.InvokeContext;

import java.lang.reflect.Field;

public abstract class FieldInfo extends MemberInfo {
    public abstract int getAttributes();

    protected FieldInfo() {
    }

    /**
     * @return The underlying {@link Field} object that backs this field.
     */
    public abstract Field getUnderlyingField();

    public abstract RuntimeType getFieldType();

    public abstract Object getValue(Object obj);

    /**
     * Passes no invoke flags, the default binder from RuntimeType and a null context.
     */
    public void setValue(Object obj, Object value) {
        setValueWithBinder(obj, value, 0, RuntimeType.getDefaultBinder(), null);
    }

    public abstract void setValueWithBinder(Object obj, Object value, int invokeAttr, Binder binder,
                                            InvokeContext culture);

    @Override
    public int getMemberType() {
        return MemberTypes.Field;
    }

    public boolean isLiteral() {
        return (getAttributes() & FieldAttributes.Literal) != 0;
    }

    public boolean isStatic() {
        return (getAttributes() & FieldAttributes.Static) != 0;
    }

    public boolean isInitOnly() {
        return (getAttributes() & FieldAttributes.InitOnly) != 0;
    }

    /**
     * Access levels are a number in the masked bits, not separate flags, so the test uses
     * equality. For example, 0x0005 (FamORAssem) has bit 0x0001 set, yet it is not Private because
     * 5 differs from 1.
     */
    public boolean isPublic() {
        return (getAttributes() & FieldAttributes.FieldAccessMask) == FieldAttributes.Public;
    }

    public boolean isPrivate() {
        return (getAttributes() & FieldAttributes.FieldAccessMask) == FieldAttributes.Private;
    }

    public boolean isFamily() {
        return (getAttributes() & FieldAttributes.FieldAccessMask) == FieldAttributes.Family;
    }

    public boolean isAssembly() {
        return (getAttributes() & FieldAttributes.FieldAccessMask) == FieldAttributes.Assembly;
    }

    public boolean isFamilyAndAssembly() {
        return (getAttributes() & FieldAttributes.FieldAccessMask) == FieldAttributes.FamANDAssem;
    }

    public boolean isFamilyOrAssembly() {
        return (getAttributes() & FieldAttributes.FieldAccessMask) == FieldAttributes.FamORAssem;
    }

    /**
     * Comparing with the flag itself gives the same result as a non-zero test, because the flag is
     * a single bit.
     */
    public boolean isPinvokeImpl() {
        return (getAttributes() & FieldAttributes.PinvokeImpl) == FieldAttributes.PinvokeImpl;
    }

    public boolean isSpecialName() {
        return (getAttributes() & FieldAttributes.SpecialName) == FieldAttributes.SpecialName;
    }

    /**
     * Looks for custom attributes of type NonSerializedAttribute, without inheritance, instead of
     * reading the NotSerialized bit. Returns true when at least one is found.
     */
    public boolean isNotSerialized() {
        Object[] customAttributes = getCustomAttributes(TypeHelper.typeOf(NonSerializedAttribute.class),
                false);
        return customAttributes.length != 0;
    }

    public Object getRawConstantValue() {
        throw new NotSupportedException("This non-CLS method is not implemented.");
    }
}
