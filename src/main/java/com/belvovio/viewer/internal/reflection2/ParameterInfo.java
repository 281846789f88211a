/*
 * Describes one parameter of a method or constructor and builds those descriptions from Java
 * reflection. fillParameters reads the member's generic parameter types, drops the first one for
 * constructors whose declaring type has a base type and isn't static, and maps each remaining type
 * through createParameter, which reduces generic forms to a plain class. getParameters and
 * getReturnParameter are its two entry points. Attribute queries go to AttributeCollector, and
 * getParameterAnnotations maps a parameter back to its Java annotations by locating it in its
 * member's list.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class ParameterInfo implements ICustomAttributeProvider {
    /**
     * Set only by the public constructor; the protected one leaves them null and zero.
     */
    private RuntimeType parameterType;
    private int attributes;
    /**
     * As filled by createParameter, this holds the Java class name of the type rather than a
     * source name: an int parameter gets "int", a List<String> one "java.util.List".
     */
    private String name;
    /**
     * Zero-based slot in the list fillParameters returns, counted after any skipped first
     * constructor parameter.
     */
    private int position;
    private MemberInfo member;

    protected ParameterInfo() {
    }

    public ParameterInfo(RuntimeType parameterType, MemberInfo member, String parameterName, int position, int attributes) {
        this.parameterType = parameterType;
        this.member = member;
        this.name = parameterName;
        this.position = position;
        this.attributes = attributes;
    }

    public RuntimeType getParameterType() {
        return this.parameterType;
    }

    public int getAttributes() {
        return this.attributes;
    }

    /**
     * Tests ParamAttributes.In; the siblings below test Lcid 4, Optional 16, Out 2 and Retval 8.
     * createParameter always passes 0, so for parameters it builds all five are false.
     */
    public boolean isIn() {
        return (getAttributes() & 1) != 0;
    }

    public boolean isLcid() {
        return (getAttributes() & 4) != 0;
    }

    public boolean isOptional() {
        return (getAttributes() & 16) != 0;
    }

    public boolean isOut() {
        return (getAttributes() & 2) != 0;
    }

    public boolean isRetval() {
        return (getAttributes() & 8) != 0;
    }

    public MemberInfo getMember() {
        return this.member;
    }

    public String getParameterName() {
        return this.name;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Same lookup as MemberInfo2: inherit takes no part and Object's runtime type is passed.
        return AttributeCollector.getAttributes(this, TypeHelper.getRuntimeType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeClassType runtimeAttributeType = TypeHelper.getRuntimeTypeAs(attributeType.getUnderlyingClass(), RuntimeClassType.class);
        if (runtimeAttributeType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getAttributes(this, runtimeAttributeType);
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        // Passes attributeType as given, without the null check and RuntimeClassType conversion
        // that getCustomAttributes applies.
        return AttributeCollector.hasAttributes(this, attributeType);
    }

    /**
     * Runs fillParameters in list mode; the member argument takes no part.
     */
    static ParameterInfo[] getParameters(MethodBase method, MemberInfo member) {
        ParameterInfo[] returnParam = new ParameterInfo[1];
        ParameterInfo[] parameters = fillParameters(method, returnParam, false);
        ParameterInfo returnParameter = returnParam[0];
        return parameters;
    }

    static ParameterInfo getReturnParameter(MethodBase method, MemberInfo member) {
        // The one-slot array is the channel through which fillParameters hands back the return
        // parameter.
        ParameterInfo[] returnParam = new ParameterInfo[1];
        fillParameters(method, returnParam, true);
        return returnParam[0];
    }

    // With compactResult only the return parameter is built (into returnParam[0]); otherwise the parameter list is returned.
    static ParameterInfo[] fillParameters(MethodBase method, ParameterInfo[] returnParam, boolean compactResult) {
        Type[] parameterTypes = method.getParameterTypes();
        // Becomes 1 only for a ConstructorInfo whose declaring type has a base type and whose
        // class is not static; the first Java parameter type then gets no ParameterInfo.
        int skipFirstParameter = 0;
        if (method instanceof ConstructorInfo) {
            RuntimeType declaringType = method.getDeclaringType();
            skipFirstParameter = (declaringType.hasBaseType() && !Modifier.isStatic(declaringType.getRuntimeClass().getModifiers())) ? 1 : 0;
        }
        Type returnType = method.getReturnType();
        // Example: three parameter types with the skip give a result of length 2.
        ParameterInfo[] result = compactResult ? null : new ParameterInfo[skipFirstParameter != 0 ? parameterTypes.length - 1 : parameterTypes.length];
        if (compactResult) {
            returnParam[0] = createParameter(returnType, method, 0);
        } else {
            // index walks the Java types and i the result slots: with the skip, types[1] becomes
            // position 0 and types[2] position 1.
            int index = skipFirstParameter != 0 ? 1 : 0;
            int i = 0;
            for (int length = parameterTypes.length; index < length; i++) {
                Type type = parameterTypes[index];
                result[i] = createParameter(type, method, i);
                index++;
            }
        }
        return result;
    }

    static ParameterInfo createParameter(Type type, MethodBase method, int index) {
        // A plain Class keeps its own runtime type and name.
        if (type instanceof Class) {
            Class clazz = (Class) type;
            return new ParameterInfo(TypeHelper.getRuntimeType(clazz), method, clazz.getName(), index, 0);
        }
        try {
            // A generic array such as T[] is described as Object[], whose Java name is
            // "[Ljava.lang.Object;", and a bare type variable T as Object.
            if (type instanceof GenericArrayType) {
                return new ParameterInfo(TypeHelper.getRuntimeType(Object[].class), method, Object[].class.getName(), index, 0);
            }
            if (type instanceof TypeVariable) {
                return new ParameterInfo(TypeHelper.getRuntimeType(Object.class), method, Object.class.getName(), index, 0);
            }
            // Anything else is cast to ParameterizedType and its raw type, a Class, reruns the
            // first branch; a wildcard or other type fails the cast and ends in
            // NotImplementedException.
            return createParameter(((ParameterizedType) type).getRawType(), method, index);
        } catch (Exception e) {
            throw new NotImplementedException("Parameter type is unsupported: " + type.getClass().getName() + "! " + e.getMessage(), e);
        }
    }

    /**
     * Finds this parameter's Java annotations by its position in the member's parameter list.
     * Returns null when the member is neither a MethodInfo nor a ConstructorInfo, or is a
     * MethodInfo whose list does not hold this parameter.
     */
    public Annotation[] getParameterAnnotations() {
        Annotation[] ret = null;
        MemberInfo memberInfo = getMember();
        if (memberInfo instanceof MethodInfo) {
            ParameterInfo[] parameters = ((MethodInfo) memberInfo).getParameters();
            // Position of this parameter within the member's parameter list
            int counter = 0;
            int length = parameters.length;
            int i = 0;
            // ParameterInfo itself doesn't override equals, so this only matches the very object
            // the member holds in its list, such as one obtained from that member's getParameters.
            while (i < length && !parameters[i].equals(this)) {
                counter++;
                i++;
            }
            // counter equals length when no entry matched, and ret then stays null.
            if (counter < length) {
                ret = ((MethodInfo) memberInfo).getUnderlyingMethod().getParameterAnnotations()[counter];
            }
        } else if (memberInfo instanceof ConstructorInfo) {
            ParameterInfo[] parameters = ((ConstructorInfo) memberInfo).getParameters();
            int counter = 0;
            int length = parameters.length;
            int i = 0;
            while (i < length && !parameters[i].equals(this)) {
                counter++;
                i++;
            }
            // Skip any leading slot, such as the enclosing instance, that has no ParameterInfo.
            Annotation[][] ctorAnnots = ((ConstructorInfo) memberInfo).getConstructor().getParameterAnnotations();
            // Example: three Java annotation slots and two ParameterInfo entries give an offset of
            // 1, so the entry at counter 1 reads slot 2.
            ret = ctorAnnots[counter + ctorAnnots.length - parameters.length];
        }
        return ret;
    }
}
