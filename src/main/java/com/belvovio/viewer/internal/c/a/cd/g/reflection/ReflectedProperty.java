/*
 * Presents a getter and setter pair of ReflectedMethod objects as one property. Either accessor
 * may be null, but the constructor reads the setter when the getter is null, so at least one must
 * be given. The getter is preferred for the name, type, declaring type and annotations, with the
 * setter filling in when it is absent. Reads and writes go through MethodBase.invoke: the index
 * array becomes the getter's arguments, and the setter receives the index values followed by the
 * new value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.annotation.Annotation;
import java.util.Arrays;

class ReflectedProperty extends PropertyBase {
    private ReflectedMethod getterMethod;
    private ReflectedMethod setterMethod;
    private String name;
    private final int flags;

    /**
     * The name drops the accessor's prefixLength leading characters from its resolved name, e.g.
     * getWidth with prefixLength 3 and get_Width with prefixLength 4 both give Width.
     */
    public ReflectedProperty(final ReflectedMethod getterMethod, final ReflectedMethod setterMethod, final int flags) {
        this.getterMethod = getterMethod;
        this.setterMethod = setterMethod;
        this.flags = flags;

        if (getterMethod != null) {
            this.name = Strings.substringFrom(getterMethod.getName20(), getterMethod.prefixLength);
        } else {
            this.name = Strings.substringFrom(setterMethod.getName20(), setterMethod.prefixLength);
        }
    }

    /**
     * The flags given to the constructor, not derived from the accessors.
     */
    public int getFlags() {
        return this.flags;
    }

    @Override
    public boolean canRead() {
        return this.getterMethod != null;
    }

    @Override
    public boolean canWrite() {
        return this.setterMethod != null;
    }

    /**
     * Without a getter the type is that of the setter's last parameter, e.g. String for a setter
     * taking (int, String); a setter with no parameters falls back to its return type.
     */
    @Override
    public TypeDescriptor getPropertyType() {
        if (this.getterMethod != null) {
            return this.getterMethod.getReturnType();
        } else {
            final ParameterInfo[] pp = this.setterMethod.getParameters();
            if (pp.length > 0) {
                // Type of the setter's value parameter
                return pp[pp.length - 1].getType();
            } else {
                return this.setterMethod.getReturnType();
            }
        }
    }

    /**
     * Returns the getter, possibly null, for either value of includeNonPublic; getSetAccessor does
     * the same for the setter.
     */
    @Override
    public MethodBase getAccessor(final boolean includeNonPublic) {
        return this.getterMethod;
    }

    /**
     * All of the getter's parameters are indexes; for the setter all but the last are, and
     * Math.max keeps the length at zero for a setter with no parameters.
     */
    @Override
    public ParameterInfo[] getIndexParameters() {
        if (this.getterMethod != null) {
            return this.getterMethod.getParameters();
        } else {
            // The setter's last parameter is the value, not an index.
            final ParameterInfo[] pp = this.setterMethod.getParameters();
            return Arrays.copyOf(pp, Math.max(0, pp.length - 1));
        }
    }

    @Override
    public MethodBase getSetAccessor(final boolean includeNonPublic) {
        return this.setterMethod;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        if (this.getterMethod != null) {
            return this.getterMethod.getDeclaringType();
        } else {
            return this.setterMethod.getDeclaringType();
        }
    }

    @Override
    public String getName20() {
        return this.name;
    }

    @Override
    public TypeDescriptor getReflectedType() {
        return null;
    }

    @Override
    public boolean isAttributeDefined(final TypeDescriptor attributeType, final boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        } else {
            final RuntimeTypeInfo rt = TypeHelper.asType(attributeType.getDefinition(),
                    RuntimeTypeInfo.class);
            if (rt == null) {
                throw new ArgumentException2("Argument must be a Type", "attributeType");
            } else {
                return AttributeHelper.isDefinedOnProperty(this, rt);
            }
        }
    }

    @Override
    public Object[] getCustomAttributes(final boolean inherit) {
        return AttributeHelper.getPropertyAttributes(this, TypeHelper.typeOf(Object.class));
    }

    @Override
    public Object[] findAttributes(final TypeDescriptor attributeType, final boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        } else {
            final RuntimeTypeInfo rt = TypeHelper.asType(attributeType.getDefinition(),
                    RuntimeTypeInfo.class);
            if (rt == null) {
                throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
            } else {
                return AttributeHelper.getPropertyAttributes(this, rt);
            }
        }
    }

    @Override
    public Object getValue(final Object obj, final Object[] index) {
        // Invoke with the default binding flags
        return this.getValueWithContext(obj, 60, null, index, null);
    }

    /**
     * The index array is passed straight through as the getter's arguments, so its length must
     * equal the getter's parameter count (null counts as zero), and the ReflectedMethod getter may
     * write default values into it in place. Throws ArgumentException2 when there is no getter.
     */
    public Object getValueWithContext(final Object obj, final int invokeAttr, final MemberBinder binder,
                                      final Object[] index, final Binder culture) {
        final MethodBase m = this.getAccessor(true);
        if (m == null) {
            throw new ArgumentException2("Property Get method was not found.");
        }

        final Object value = m.invoke(obj, invokeAttr, binder, index, null);
        return value;
    }

    @Override
    public void setValue(final Object obj, final Object value, final Object[] index) {
        // Invoke with the default binding flags
        this.setValueWithContext(obj, value, 60, null, index, null);
    }

    /**
     * Builds a new argument array of the index values followed by value, e.g. index {3} and value
     * x give {3, x}, and a null index gives {value}; the caller's index array is therefore never
     * written to, and the setter must take index.length + 1 parameters.
     */
    public void setValueWithContext(final Object obj, final Object value, final int invokeAttr,
                                    final MemberBinder binder, final Object[] index, final Binder culture) {
        final MethodBase m = this.getSetAccessor(true);
        if (m == null) {
            throw new ArgumentException2("Property set method not found.");
        }

        Object[] ia2;

        if (index != null) {
            ia2 = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                ia2[i] = index[i];
            }
            ia2[index.length] = value;
        } else {
            ia2 = new Object[]{value};
        }
        m.invoke(obj, invokeAttr, binder, ia2, culture);
    }

    /**
     * Returns one accessor's annotations only: the getter's when it exists, otherwise the
     * setter's.
     */
    @Override
    public Annotation[] getAnnotations() {
        if (this.getterMethod != null) {
            return this.getterMethod.getAnnotations();
        } else {
            return this.setterMethod.getAnnotations();
        }
    }

}
