package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Discovers the attributes of a parameter and provides access to parameter
 * metadata.
 */
public class ParameterInfo implements AttributeProvider {

    /**
     * Creates new instance.
     *
     * @param type type of the parameter.
     * @param member of the parameter.
     * @param name name of the parameter.
     * @param position of the parameter.
     * @param modifiers the attributes of the parameter.
     */
    public ParameterInfo(TypeDescriptor type, MemberBase member, String name, int position, int modifiers) {
        // The position is zero-based within the parameter list that excludes any skipped
        // enclosing-instance parameter.
        this.type = type;
        this.member = member;
        this.name = name;
        this.position = position;
        this.modifiers = modifiers;
    }

    /**
     * Type descriptor of this parameter.
     */
    private TypeDescriptor type;

    /**
     * The attributes of this parameter.
     */
    private int modifiers;

    /**
     * Member information of this parameter.
     */
    private MemberBase member;

    /**
     * Name of this parameter.
     */
    private String name;

    /**
     * Position of this parameter.
     */
    private int position;

    /**
     * Protected constructor.
     */
    protected ParameterInfo() {
    }

    /**
     * Gets the type of this parameter.
     *
     * @return This parameter's type.
     */
    public TypeDescriptor getType() {
        return type;
    }

    /**
     * Gets the attributes for this parameter.
     *
     * @return The attributes for this parameter.
     */
    public int getModifiers2() {
        return modifiers;
    }

    /**
     * createParameter always passes 0 modifiers, so this is false for parameters built there.
     */
    public boolean isStatic() {
        return (getModifiers2() & 0x10) != 0;
    }

    /**
     * Gets the member in which the parameter is declared.
     *
     * @return The member in which the parameter is declared.
     */
    public MemberBase getMember() {
        return member;
    }

    /**
     * Gets the zero-based position of the parameter in the parameter list.
     *
     * @return The zero-based position of the parameter in the parameter list.
     */
    public int getPosition() {
        return position;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passing the Object type requests every attribute on the parameter.
        return AttributeHelper.getParameterAttributes(this, TypeHelper.typeOf(Object.class));
    }


    /**
     * Returns a value indicating whether an attribute of the specified type is
     * defined on this parameter.
     *
     * @param attributeType the type to search for.
     * @param inherit       ignored. The attributes will not be inherited from base classes.
     * @return {@code true} if an attribute of the specified {@code attr} type
     * is defined on this parameter; otherwise, {@code false}.
     */
    public boolean isAttributeDefined(TypeDescriptor attributeType, boolean inherit) {
        // inherit is not passed on, so only attributes declared directly on the parameter are
        // considered.
        return AttributeHelper.isParameterAttributeDefined(this, attributeType);
    }

    /**
     * Creates the parameters of the given constructor or method.
     *
     * @param executable the constructor or method.
     * @return The parameters of the given constructor or method.
     */
    static ParameterInfo[] createParameters(ExecutableBase executable, MemberBase member) {
        // One-slot array used as an out parameter. With forReturn false, fillParameters leaves it
        // unwritten.
        ParameterInfo[] results = new ParameterInfo[]{null};
        ParameterInfo[] parms = fillParameters(executable, results, false);
        ParameterInfo result = results[0];
        return parms;
    }

    static ParameterInfo[] fillParameters(ExecutableBase executable, ParameterInfo[] results, boolean forReturn) {
        Type[] types = executable.getGenericParameterTypes();
        // A rank of 1 means the first Java parameter is the enclosing instance and gets skipped.
        int rank = 0;
        // A non-static nested class constructor takes the enclosing instance as its first parameter
        if (executable instanceof ConstructorMember) {
            TypeDescriptor declType = executable.getDeclaringType();
            // The leading parameter is skipped only for a ConstructorMember whose declaring type
            // reports an element type and whose class is not static.
            if (declType.hasElementType()) {
                if (!Modifier.isStatic(declType.getRuntimeClass().getModifiers())) {
                    rank = 1;
                }
            }
        }
        // Read only when forReturn is true. Constructors yield null here.
        Type returnType = executable.getGenericReturnType();
        // The result is one shorter when a leading parameter is skipped. For example, 3 Java
        // parameters give 2 entries.
        ParameterInfo[] parms = forReturn ? null : new ParameterInfo[rank != 0 ? types.length - 1 : types.length];
        if (forReturn) {
            results[0] = createParameter(returnType, executable, 0);
        } else {
            // i walks the Java types and j walks the result, so with a skip types[1] becomes
            // position 0.
            int i = rank != 0 ? 1 : 0;
            int j = 0;
            int len = types.length;
            while (i < len) {
                parms[j] = createParameter(types[i], executable, j);
                i++;
                j++;
            }
        }
        return parms;
    }

    static ParameterInfo createParameter(Type type, ExecutableBase method, int pos) {
        // A raw class maps directly. The stored name is the class name, not a declared parameter
        // name.
        if (type instanceof Class) {
            Class cls = (Class) type;
            return new ParameterInfo(TypeHelper.typeOf(cls), method, cls.getName(), pos, 0);
        }
        try {
            // Generic arrays erase to Object[] and type variables erase to Object, so element and
            // bound information is lost.
            if (type instanceof GenericArrayType)
                return new ParameterInfo(TypeHelper.typeOf(Object[].class), method, Object[].class.getName(), pos, 0);
            if (type instanceof TypeVariable)
                return new ParameterInfo(TypeHelper.typeOf(Object.class), method, Object.class.getName(), pos, 0);
            // Any other Type, such as a wildcard, fails this cast. The failure is rethrown as
            // NotImplementedException2. A parameterized type recurses on its raw class.
            ParameterizedType paramType = (ParameterizedType) type;
            return createParameter(paramType.getRawType(), method, pos);
        } catch (Exception ex) {
            throw new NotImplementedException2("Parameter type is unsupported: "
                    + type.getClass().getName() + "! " + ex.getMessage(), ex);
        }
    }

    /**
     * Returns the annotations of this parameter.
     *
     * @return Related annotations.
     */
    public Annotation[] getParameterAnnotations4() {
        // Stays null when the member is neither a MethodBase nor a ConstructorMember.
        Annotation[] ann = null;
        MemberBase mb = getMember();
        // Find the index of this parameter in the member's parameter list
        int i, index = 0;
        if (mb instanceof MethodBase) {
            ParameterInfo[] params = ((MethodBase) mb).getParameters();
            // Matching uses equals, which ParameterInfo does not override. An entry therefore
            // matches only if it is this same instance.
            for (i = 0; i < params.length && !params[i].equals(this); i++) index++;
            // Java annotation arrays are indexed by position in the underlying method's own
            // parameter list.
            if (index < params.length)
                ann = ((MethodBase) mb).getMethod().getParameterAnnotations()[index];
        } else if (mb instanceof ConstructorMember) {
            ParameterInfo[] params = ((ConstructorMember) mb).getParameters();
            for (i = 0; i < params.length && !params[i].equals(this); i++) index++;
            // Skip any leading slot, such as the enclosing instance, that has no ParameterInfo.
            Annotation[][] ctorAnnots = ((ConstructorMember) mb).getConstructor().getParameterAnnotations();
            ann = ctorAnnots[index + ctorAnnots.length - params.length];
        }
        return ann;
    }


    /**
     * Creates the return parameter of the given method.
     *
     * @param executable The method.
     * @return The return parameter.
     */
    static ParameterInfo createReturnParameter(ExecutableBase executable, MemberBase member) {
        // fillParameters writes the return parameter into slot 0 and returns null in this mode.
        ParameterInfo[] results = new ParameterInfo[]{null};
        fillParameters(executable, results, true);
        return results[0];
    }
}
