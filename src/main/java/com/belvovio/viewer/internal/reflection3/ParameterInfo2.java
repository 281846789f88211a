/*
 * Describes one parameter of a method or constructor: its type, owning member, name, position and
 * attribute bits. The static builders read a MemberBase's generic parameter types and drop the
 * hidden outer-instance parameter of an inner-class constructor. They turn each Java Type into a
 * ParameterInfo2 through createParameter, keeping only raw classes. buildSingleParameter instead
 * wraps the member's generic return type. getParameterAnnotations8 maps a parameter back to the
 * Java annotations of its slot by finding its index in the owner's parameter list.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

public class ParameterInfo2 {
    private ClrType parameterType;
    private MemberDescriptor member;
    private String name;
    private int position;
    private int attributes;

    protected ParameterInfo2() {
    }

    public ParameterInfo2(ClrType handleOfParameterClass, MemberDescriptor member, String name, int position, int attributes) {
        this.parameterType = handleOfParameterClass;
        this.member = member;
        this.name = name;
        this.position = position;
        this.attributes = attributes;
    }

    public ClrType getParameterType() {
        return parameterType;
    }

    public int getAttributes() {
        return attributes;
    }

    public boolean isOptional() {
        // True when bit 16 of the attributes is set. Parameters built by createParameter always
        // have attributes 0, so they report false.
        return ((this.getAttributes() & ((int) (16))) != 0);
    }

    public MemberDescriptor getMember() {
        return this.member;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isAttributeDefined(ClrType attributeHandle, boolean inherit) {
        return AttributeCollector.hasParameterAttributes(this, attributeHandle);
    }

    /**
     * Builds the full parameter list of source through fillParameters in list mode.
     */
    static ParameterInfo2[] buildParameters(MemberBase source, MemberDescriptor member) {
        ParameterInfo2[] holder = new ParameterInfo2[]{null};
        ParameterInfo2[] result = fillParameters(source, holder, false);
        ParameterInfo2 first = holder[0];
        return result;
    }

    /**
     * In single mode, only holder[0] is filled, with a parameter for the return type at position
     * 0, and null is returned. In list mode, holder is untouched and the array of parameters is
     * returned.
     */
    static ParameterInfo2[] fillParameters(MemberBase source, ParameterInfo2[] holder, boolean single) {
        java.lang.reflect.Type[] types = source.getGenericParameterTypes();
        // constructors of non-static nested classes take the outer instance as a hidden first parameter
        boolean first = false;
        if (source instanceof ConstructorBase) {
            ClrType declaringType = source.getDeclaringType();
            first = (declaringType.isNested()) && !Modifier.isStatic(declaringType.getJavaClass().getModifiers());
        }
        java.lang.reflect.Type type = source.getGenericReturnType();

        // Example: a constructor of a non-static nested class with generic parameter types (Outer,
        // int, String) gives a result of length 2. int gets position 0 and String gets position 1.
        ParameterInfo2[] result = single ? null : new ParameterInfo2[(first) ? (types.length - 1) : (types.length)];

        if (single) {
            holder[0] = createParameter(type, source, 0);
        } else {
            int i1 = (first) ? (1) : (0);
            int i2 = 0;
            int length = types.length;
            while (i1 < length) {
                result[i2] = createParameter(types[i1], source, i2);
                ++i1;
                ++i2;
            }
        }

        return result;
    }

    /**
     * A Class becomes a parameter whose name is the class name rather than the declared parameter
     * name. A ParameterizedType is reduced to its raw type. Any other Type fails the cast, and the
     * resulting ClassCastException is rethrown as NotSupportedException2.
     */
    static ParameterInfo2 createParameter(java.lang.reflect.Type handle, MemberBase source, int i) {
        if (handle instanceof java.lang.Class) {
            java.lang.Class clazz = (Class) handle;
            return new ParameterInfo2(TypeUtil.typeOf(clazz), source, clazz.getName(), i, 0);
        }
        try {
            java.lang.reflect.ParameterizedType parameterized = (java.lang.reflect.ParameterizedType) handle;
            return createParameter(parameterized.getRawType(), source, i);
        } catch (Exception err) {
            throw new com.belvovio.viewer.internal.core.api.system.exceptions.NotSupportedException2();
        }
    }

    /**
     * The index is found by equals, which this class does not override, so it must be the same
     * instance held in the member's parameter list. Returns null for members that are neither
     * methods nor constructors, and for a method whose list does not hold this instance.
     */
    public Annotation[] getParameterAnnotations8() {
        Annotation[] annotations = null;
        MemberDescriptor member = this.getMember();

        int index = 0;
        if (member instanceof MethodBase) {
            ParameterInfo2[] params =
                    ((MethodBase) member).getParameters();
            for (ParameterInfo2 param : params) {
                if (param.equals(this))
                    break;
                ++index;
            }
            // A method whose list does not contain this instance leaves annotations null.
            if (index < params.length)
                annotations =
                        ((MethodBase) member).getMethod().getParameterAnnotations()[index];
        } else if (member instanceof ConstructorBase) {
            ParameterInfo2[] params =
                    ((ConstructorBase) member).getParameters();
            for (ParameterInfo2 param : params) {
                if (param.equals(this))
                    break;
                ++index;
            }
            // Skip any leading slot, such as the enclosing instance, that has no ParameterInfo.
            Annotation[][] ctorAnnots = ((ConstructorBase) member).getConstructor().getParameterAnnotations();
            // Example: 3 Java annotation slots and 2 listed parameters put listed index 0 at slot
            // 1.
            annotations = ctorAnnots[index + ctorAnnots.length - params.length];
        }
        return annotations;
    }

    /**
     * Returns a parameter that describes the return type of source.
     */
    static ParameterInfo2 buildSingleParameter(MemberBase source, MemberDescriptor member) {
        ParameterInfo2[] holder = new ParameterInfo2[]{null};
        fillParameters(source, holder, true);
        return holder[0];
    }
}
