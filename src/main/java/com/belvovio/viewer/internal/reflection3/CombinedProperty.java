/*
 * Represents one property built from a getter method, a setter method or both. Its name, declaring
 * type and annotations come from whichever accessor is present, preferring the getter. Index
 * parameters come from the getter, or from the setter without its value parameter. Writes go
 * through invokeSetter, which appends the value to the index arguments and calls the setter's
 * invokeWith. Attribute queries check that the argument is a runtime type and then pass it to
 * AttributeCollector.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.lang.annotation.Annotation;
import java.util.Arrays;

class CombinedProperty extends PropertyBase {
    private MemberSource getter;
    private MemberSource setter;
    private String key;
    private final int token;

    public CombinedProperty(MemberSource getter, MemberSource setter, int token) {
        this.getter = getter;
        this.setter = setter;
        this.token = token;
        if (getter != null) {
            // The property name is the accessor's name from index 4 onward, as cut by
            // StringUtil.substring. If both accessors are null, the else branch throws a
            // NullPointerException, so at least one accessor must be given.
            this.key = StringUtil.substring(getter.getName88(), 4);
        } else {
            this.key = StringUtil.substring(setter.getName88(), 4);
        }
    }

    public int getToken() {
        return this.token;
    }

    /**
     * Returns the stored getter whatever nonPublic is, so the result is null for a set-only
     * property.
     */
    @Override
    public MethodBase getGetter(boolean nonPublic) {
        return this.getter;
    }

    /**
     * Index parameters come from the getter when present, else from the setter without its
     * trailing value parameter.
     */
    public ParameterInfo2[] getIndexParameters() {
        if (this.getter != null) {
            return this.getter.getParameters();
        } else {
            // A setter's last parameter is the value, not an index.
            ParameterInfo2[] parameters = this.setter.getParameters();
            return parameters.length == 0 ? parameters : Arrays.copyOf(parameters, parameters.length - 1);
        }
    }

    /**
     * Returns the stored setter whatever nonPublic is, so the result is null for a get-only
     * property.
     */
    @Override
    public MethodBase getSetter(boolean nonPublic) {
        return this.setter;
    }

    @Override
    public ClrType getDeclaringType() {
        // Prefers the getter's declaring type and falls back to the setter's, the same order the
        // constructor uses for the name.
        if (getter != null) {
            return getter.getDeclaringType();
        } else {
            return setter.getDeclaringType();
        }
    }

    @Override
    public String getName88() {
        return this.key;
    }

    @Override
    public ClrType getBaseType() {
        return null;
    }

    @Override
    public boolean isDefined(ClrType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3("attributeType");
        }
        // The attribute type must resolve to a RuntimeType. A null from the cast is reported as an
        // ArgumentException2 before AttributeCollector is asked.
        RuntimeType runtimeType = TypeUtil.cast(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentException2("Argument must be a Type", "attributeType");
        }
        return AttributeCollector.hasEventAttributes(this, runtimeType);
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3("attributeType");
        }
        // Same check as isDefined, with a different message, before the matching attributes are
        // collected.
        RuntimeType runtimeType = TypeUtil.cast(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getEventAttributes(this, runtimeType);
    }

    @Override
    public void setValue(Object target, Object value, Object[] args) {
        // Writes with flag value 60 and no binder or culture. args holds the index arguments and
        // may be null for a non-indexed property.
        this.invokeSetter(target, value, 60, null, args, null);
    }

    public void invokeSetter(Object target, Object value, int flags, Binder binder, Object[] args, com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2 culture) {
        // getSetter(true) returns the stored setter field, so this throws only when the property
        // was built without a setter.
        MethodBase setterMethod = getSetter(true);
        if (setterMethod == null) {
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentException2("Property set method not found.");
        }

        // the new value is passed after the index arguments
        Object[] invokeArgs = null;
        // Example: args {2, 5} with value v become {2, 5, v}, and null args become {v}. This is
        // the reverse of getIndexParameters, which drops the setter's last parameter.
        if (args != null) {
            invokeArgs = new Object[args.length + 1];
            for (int j = 0; j < args.length; j++) {
                invokeArgs[j] = args[j];
            }
            invokeArgs[args.length] = value;
        } else {
            invokeArgs = new Object[]{value};
        }

        setterMethod.invokeWith(target, flags, binder, invokeArgs, culture);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Annotations come from the getter when present, else from the setter; the two are never
        // merged.
        return (getter != null) ? ((getter.getAnnotations())) : ((setter.getAnnotations()));
    }
}
