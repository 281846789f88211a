/*
 * Represents a property as a pair of accessor methods, at least one of which must be non-null. The
 * name is the accessor's display name without its four-character prefix, and most queries use the
 * getter, falling back to the setter. Reading invokes the getter with the index values as its
 * arguments. Writing appends the value after the index values and invokes the setter, either
 * through Java reflection or a supplied Invoker.
 */
package com.belvovio.viewer.internal.common.compat.ms.System.Reflection;

import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Globalization.CultureInfo;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.StringExtensions;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Type;
import com.belvovio.viewer.internal.compat.dotnet.ms.lang.Operators;

import java.lang.annotation.Annotation;
import java.util.Arrays;

class RuntimePropertyInfo extends com.belvovio.viewer.internal.compat.dotnet.ms.System.Reflection.PropertyInfo {
    private RuntimeMethodInfo getMethod;
    private RuntimeMethodInfo setMethod;
    private String name;
    private final int bindingFlags;

    /**
     * Either accessor may be null but not both, since the name is taken from whichever is present;
     * for example, a getter named get_Width gives the property name Width.
     */
    public RuntimePropertyInfo(RuntimeMethodInfo getMethod, RuntimeMethodInfo setMethod, int bindingFlags)
    {
        this.getMethod = getMethod;
        this.setMethod = setMethod;
        this.bindingFlags = bindingFlags;

        if (getMethod != null) {
            this.name = StringExtensions.substring(getMethod.getName(), 4);
        } else {
            // skip prefix "set_"
            this.name = StringExtensions.substring(setMethod.getName(), 4);
        }
    }

    public int getBindingFlags() {
        return this.bindingFlags;
    }

    @Override
    public int getAttributes() {
        // The property attributes are the getter's method attributes, or the setter's when there
        // is no getter.
        return this.getMethod != null ?
                this.getMethod.getAttributes() :
                this.setMethod.getAttributes();
    }

    @Override
    public boolean canRead() {
        return this.getMethod != null;
    }

    @Override
    public boolean canWrite() {
        return this.setMethod != null;
    }

    @Override
    public Type getPropertyType() {
        if (this.getMethod != null) {
            return getMethod.getReturnType();
        } else {
            ParameterInfo[] parameters = setMethod.getParameters();
            int length = parameters.length;
            // last parameter is a value
            if (length > 0)
                return parameters[parameters.length - 1].getParameterType();
            else
                return setMethod.getReturnType();
        }
    }

    @Override
    public MethodInfo[] getAccessors(boolean nonPublic) {
        List<MethodInfo> ret = new List<MethodInfo>();

        if (this.getMethod != null)
            ret.addItem(getGetMethod(nonPublic));

        if (this.setMethod != null)
            ret.addItem(getSetMethod(nonPublic));

        return ret.toArray(new MethodInfo[0]);
    }

    @Override
    public MethodInfo getGetMethod(boolean nonPublic) {
        return getMethod;
    }

    @Override
    public ParameterInfo[] getIndexParameters() {
        // For a setter-only property, this returns the setter's parameters without the
        // trailing value parameter.
        if (getMethod != null) {
            // A getter takes exactly the index values, so its parameters are the index parameters.
            return getMethod.getParameters();
        }
        ParameterInfo[] parameters = setMethod.getParameters();
        if (parameters.length == 0)
            return parameters;
        // Drops the trailing value parameter, so set_Item(int, String) yields just the int
        // parameter.
        return Arrays.copyOf(parameters, parameters.length - 1);
    }

    @Override
    public MethodInfo getSetMethod(boolean nonPublic) {
        return setMethod;
    }

    @Override
    public Module getModule() {
        return null;
    }

    @Override
    public Type getDeclaringType() {
        if (getMethod != null) {
            return getMethod.getDeclaringType();
        }
        return setMethod.getDeclaringType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Type getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(Type attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeType runtimeType = Operators.as(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (runtimeType == null)
            throw new ArgumentException("Argument must be a Type", "attributeType");

        return CustomAttribute.isDefined(this, runtimeType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return CustomAttribute.getCustomAttributes(this, Operators.typeOf(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(Type attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeType runtimeType = Operators.as(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (runtimeType == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return CustomAttribute.getCustomAttributes(this, runtimeType);
    }

    @Override
    public Object getValue(Object obj, Object[] index) {
        // 60: Instance | Static | Public | NonPublic binding flags
        return this.getValue(obj, 60, null, index, null/* default culture info */);
    }

    @Override
    public Object getValue(Object obj, int invokeAttr, Binder binder, Object[] index, CultureInfo culture) {
        MethodInfo getMethod = this.getGetMethod(true);
        if (getMethod == null) {
            throw new ArgumentException("Property Get method was not found.");
        }

        return getMethod.invoke(obj, invokeAttr, binder, index, null/* default culture info */);
    }

    @Override
    public void setValue(Object obj, Object value, Object[] index) {
        // 60: Instance | Static | Public | NonPublic binding flags
        this.setValue(obj, value, 60, null, index, null);
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, Binder binder, Object[] index, CultureInfo culture) {
        MethodInfo setMethod = this.getSetMethod(true);
        if (setMethod == null) {
            throw new ArgumentException("Property set method not found.");
        }

        Object oldValue = null;

        Object[] methodArgs;
        if (index != null) {
            // concat [index] + [value]

            methodArgs = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                methodArgs[i] = index[i];
            }
            methodArgs[index.length] = value;
        } else {
            methodArgs = new Object[] { value };
        }

        setMethod.invoke(obj, invokeAttr, binder, methodArgs, culture);
    }

    @Override
    public void setValueManual(MethodBase.Invoker invoker, Object obj, Object value, int invokeAttr, Binder binder, Object[] index, CultureInfo culture) {
        MethodInfo setMethod = this.getSetMethod(true);
        if (setMethod == null) {
            throw new ArgumentException("Property set method not found.");
        }

        Object oldValue = null;

        Object[] methodArgs;
        if (index != null) {
            // concat [index] + [value]

            methodArgs = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                methodArgs[i] = index[i];
            }
            methodArgs[index.length] = value;
        } else {
            methodArgs = new Object[] { value };
        }

        setMethod.invokeManual(invoker, obj, invokeAttr, binder, methodArgs, culture);
    }

    @Override
    public Annotation[] getAnnotations() {
        if (getMethod != null) {
            return getMethod.getAnnotations();
        }
        return setMethod.getAnnotations();
    }
}
