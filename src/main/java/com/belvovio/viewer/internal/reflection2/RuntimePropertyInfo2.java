/*
 * Presents a getter and/or setter RuntimeMethodInfo as one property, naming it through
 * StringHelper.formatName with the prefix length the method recorded. The getter is preferred as
 * the source of name, attributes, declaring type, annotations and return type, and the setter is
 * used when there is no getter. Reads invoke the getter with the index arguments. Writes invoke
 * the setter with the index arguments followed by the value, so both go through
 * RuntimeMethodInfo's count check and default substitution.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.ported.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ported.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.annotation.Annotation;
import java.util.Arrays;

class RuntimePropertyInfo2 extends MethodBase2 {
    private final RuntimeMethodInfo getter;
    private final RuntimeMethodInfo setter;
    private final String propertyName;
    private final int position;

    /**
     * At least one of getter and setter must be non-null; when the getter is null, the setter is
     * dereferenced here.
     */
    public RuntimePropertyInfo2(RuntimeMethodInfo getter, RuntimeMethodInfo setter, int position) {
        this.getter = getter;
        this.setter = setter;
        this.position = position;
        if (getter != null) {
            // E.g. a getter named getWidth carries accessorKind 3, and that length goes to
            // formatName together with the name.
            this.propertyName = StringHelper.formatName(getter.getName55(), getter.accessorKind);
        } else {
            this.propertyName = StringHelper.formatName(setter.getName55(), setter.accessorKind);
        }

    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public int getAttributes() {
        return this.getter != null ? this.getter.getAttributes() : this.setter.getAttributes();
    }

    @Override
    public boolean isVirtual() {
        return this.getter != null;
    }

    @Override
    public boolean isFinal() {
        return this.setter != null;
    }

    @Override
    public RuntimeType getReturnType() {
        // Without a getter, the type comes from the setter's last parameter, the value slot, so
        // setItem(int, String) gives String. A setter with no parameters falls back to its own
        // return type.
        if (this.getter != null) {
            return this.getter.getReturnTypeOfMethod();
        } else {
            ParameterInfo[] setterParameters = this.setter.getParameters();
            return setterParameters.length > 0 ? setterParameters[setterParameters.length - 1].getParameterType() : this.setter.getReturnTypeOfMethod();
        }
    }

    @Override
    public MethodInfo[] getAccessors(boolean nonPublic) {
        // The getter is listed before the setter, and only non-null accessors are included;
        // nonPublic has no effect because both lookups return the stored methods unconditionally.
        ObjectList accessors = new ObjectList();
        if (this.getter != null) {
            accessors.addItem(this.getGetMethod(nonPublic));
        }

        if (this.setter != null) {
            accessors.addItem(this.getSetMethod(nonPublic));
        }

        return (MethodInfo[])accessors.toArray(new MethodInfo[0]);
    }

    @Override
    public MethodInfo getGetMethod(boolean nonPublic) {
        return this.getter;
    }

    @Override
    public MethodInfo getSetMethod(boolean nonPublic) {
        return this.setter;
    }

    @Override
    public ParameterInfo[] getIndexParameters() {
        if (this.getter != null) {
            return this.getter.getParameters();
        }
        // A setter's last parameter is the value, not an index.
        ParameterInfo[] parameters = this.setter.getParameters();
        // E.g. a setter taking (int, String) yields [int]; an empty array is returned as is.
        return parameters.length == 0 ? parameters : Arrays.copyOf(parameters, parameters.length - 1);
    }

    @Override
    public MemberInfo2 getModule() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return this.getter != null ? this.getter.getDeclaringType() : this.setter.getDeclaringType();
    }

    @Override
    public String getName55() {
        return this.propertyName;
    }

    @Override
    public RuntimeType getMemberClass() {
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        } else {
            RuntimeClassType classType = (RuntimeClassType)TypeHelper.as(attributeType.getUnderlyingClass(), RuntimeClassType.class);
            if (classType == null) {
                throw new ArgumentException("Argument must be a Type", "attributeType");
            } else {
                // For properties, inherit is not passed to AttributeCollector.
                return AttributeCollector.hasAttributes(this, classType);
            }
        }
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AttributeCollector.getAttributes(this, TypeHelper.fromType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        } else {
            RuntimeClassType classType = (RuntimeClassType)TypeHelper.as(attributeType.getUnderlyingClass(), RuntimeClassType.class);
            if (classType == null) {
                throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
            } else {
                return AttributeCollector.getAttributes(this, classType);
            }
        }
    }

    @Override
    public Object getValue(Object target, Object[] index) {
        // Supplies invokeAttr 60 and no binder or context as the defaults.
        return this.getValue(target, 60, (Binder)null, index, (InvokeContext)null);
    }

    @Override
    public Object getValue(Object target, int invokeAttr, Binder binder, Object[] index, InvokeContext context) {
        // getGetMethod ignores its argument, so this is the stored getter; a setter-only property
        // throws ArgumentException.
        MethodInfo getMethod = this.getGetMethod(true);
        if (getMethod == null) {
            throw new ArgumentException("Property Get method was not found.");
        } else {
            // index becomes the getter's argument list, so its length must equal the getter's
            // parameter count or invokeInternal throws TargetParameterCountException; the context
            // argument is not forwarded.
            return getMethod.invokeInternal(target, invokeAttr, binder, index, (InvokeContext)null);
        }
    }

    @Override
    public void setValue(Object target, Object value, Object[] index) {
        this.setValue(target, value, 60, (Binder)null, index, (InvokeContext)null);
    }

    @Override
    public void setValue(Object target, Object value, int invokeAttr, Binder binder, Object[] index, InvokeContext context) {
        MethodInfo setMethod = this.getSetMethod(true);
        if (setMethod == null) {
            throw new ArgumentException("Property set method not found.");
        } else {
            Object[] arguments;
            // Index values come first and the value last, matching getIndexParameters; e.g. index
            // {2} with value "x" gives {2, "x"}, and a null index gives {value}.
            if (index != null) {
                arguments = new Object[index.length + 1];

                for (int i = 0; i < index.length; ++i) {
                    arguments[i] = index[i];
                }

                arguments[index.length] = value;
            } else {
                arguments = new Object[]{value};
            }

            // The setter's parameter count must equal the index length plus one, or invokeInternal
            // throws TargetParameterCountException.
            setMethod.invokeInternal(target, invokeAttr, binder, arguments, context);
        }
    }

    @Override
    public void setValue(MethodBase.Invoker invoker, Object target, Object value, int invokeAttr, Binder binder, Object[] index, InvokeContext context) {
        MethodInfo setMethod = this.getSetMethod(true);
        if (setMethod == null) {
            throw new ArgumentException("Property set method not found.");
        } else {
            Object[] arguments;
            if (index != null) {
                arguments = new Object[index.length + 1];

                for (int i = 0; i < index.length; ++i) {
                    arguments[i] = index[i];
                }

                arguments[index.length] = value;
            } else {
                arguments = new Object[]{value};
            }

            setMethod.invokeWith(invoker, target, invokeAttr, binder, arguments, context);
        }
    }

    @Override
    public Annotation[] getAnnotations() {
        // When a getter exists, only its annotations are reported; the setter's annotations appear
        // only for setter-only properties.
        return this.getter != null ? this.getter.getAnnotations() : this.setter.getAnnotations();
    }
}
