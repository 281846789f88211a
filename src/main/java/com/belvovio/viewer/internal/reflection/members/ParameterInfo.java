/*
 * Represents one parameter or a return value as a TypeInfo2 together with its owning member, a
 * name, a position and attribute bits. The static builders turn the Java reflection types reported
 * by an ExecutableInfo into these objects, reducing generic forms to plain classes and dropping
 * the enclosing-instance parameter of inner-class constructors. getParameterAnnotations10 maps an
 * instance back to its slot in the owning member's Java parameter annotations.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.ported.dotnet.runtime.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Describes one parameter, or the return value, of an {@link ExecutableInfo}.
 */
public class ParameterInfo {
    private TypeInfo2 type;
    private MemberInfo2 member;
    /**
     * createParameter fills this with the class name of the parameter's type, not with a declared
     * parameter name.
     */
    private String name;
    /**
     * Zero-based index among the built parameters after any skipped leading slot; return
     * parameters use 0.
     */
    private int position;
    /**
     * Modifier-style bits that isFinal tests against Modifier.FINAL; the builders in this class
     * always pass 0.
     */
    private int attributes;

    protected ParameterInfo() {

    }

    public ParameterInfo(TypeInfo2 type, MemberInfo2 member, String name, int position, int attributes) {

        this.type = type;
        this.member = member;
        this.name = name;
        this.position = position;
        this.attributes = attributes;
    }

    public TypeInfo2 getType() {
        return this.type;
    }

    public int getAttributes() {
        return attributes;
    }

    public boolean isFinal() {
        return (getAttributes() & Modifier.FINAL) != 0;
    }

    public MemberInfo2 getMember() {
        return this.member;
    }

    public int getPosition() {
        return position;
    }

    public boolean matchesType(TypeInfo2 type, boolean b) {
        return AnnotationCollector.hasParameterAnnotations(this, type);
    }

    static ParameterInfo[] createParameters(ExecutableInfo executable, MemberInfo2 memberInfo) {
        ParameterInfo[] holder = new ParameterInfo[1];
        ParameterInfo[] allParams = ParameterInfo.fillParameters(executable, holder, false);
        // fillParameters writes the holder only when onlyReturn is true, so this value is always
        // null.
        @SuppressWarnings("unused") ParameterInfo ignoredReturn = holder[0];
        return allParams;
    }

    /**
     * Builds the parameters of the executable, or with {@code onlyReturn} its
     * return parameter into {@code returnParamHolder[0]}.
     * <p>
     * For constructors of inner (non-static nested) classes the leading
     * parameter holding the enclosing instance is skipped.
     */
    static ParameterInfo[] fillParameters(
            ExecutableInfo baseCaller,
            ParameterInfo[/* 1 */] returnParamHolder,
            boolean onlyReturn) {
        // These are the Java parameter types as reflected, including any leading
        // enclosing-instance slot that is dropped below.
        Type[] pTypes = baseCaller.getParameterTypes();
        int skipLeading = 0;
        if (baseCaller instanceof ConstructorMember) {
            TypeInfo2 declaring = baseCaller.getDeclaredType();
            // Only non-static nested types take the skip; the constructor of a static nested type
            // keeps all of its parameters.
            if (declaring.isNested()
                    && !java.lang.reflect.Modifier.isStatic(declaring.getJavaClass().getModifiers())) {
                skipLeading = 1;
            }
        }
        Type declaredReturn = baseCaller.getGenericReturnType();
        // With onlyReturn the method returns null and writes only the holder; otherwise the array
        // has one slot fewer when a leading parameter is skipped. Example: an inner-class
        // constructor with Java types (Outer, int) yields a single int parameter at position 0.
        ParameterInfo[] allParams = onlyReturn
                ? null
                : new ParameterInfo[skipLeading != 0 ? (pTypes.length - 1) : pTypes.length];

        if (onlyReturn) {
            // The return parameter always gets position 0.
            returnParamHolder[0] = ParameterInfo.createParameter(declaredReturn, baseCaller, 0);
        } else {
            int dstIdx = 0;
            // i walks the Java types from the first kept one while dstIdx counts from 0, so
            // positions stay zero-based after a skip.
            for (int i = skipLeading; i < pTypes.length; i++, dstIdx++) {
                ParameterInfo param = ParameterInfo.createParameter(pTypes[i], baseCaller, dstIdx);
                allParams[dstIdx] = param;
            }
        }
        return allParams;
    }


    /**
     * Maps one Java reflection type to a ParameterInfo named after the class it resolves to.
     * Example: List<String> recurses once with its raw type and yields type List with the name
     * java.util.List; int yields the name int.
     */
    static ParameterInfo createParameter(java.lang.reflect.Type pType, ExecutableInfo baseCaller, int dstIdx) {
        TypeInfo2 curParamType = null;
        if (pType instanceof Class) {
            Class classType = (Class)pType;
            curParamType = TypeHelper.getTypeInfo(classType);
            return new ParameterInfo(curParamType, baseCaller, classType.getName(), dstIdx, 0);
        }
        else{
            // Generic arrays become Object[], type variables Object and
            // parameterized types their raw type.
            try {
                if (pType instanceof java.lang.reflect.GenericArrayType) {
                    Class<?> objType = Object[].class;
                    return new ParameterInfo(TypeHelper.getTypeInfo(objType), baseCaller, objType.getName(), dstIdx, 0);
                }
                if (pType instanceof java.lang.reflect.TypeVariable) {
                    Class<?> objType = Object.class;
                    return new ParameterInfo(TypeHelper.getTypeInfo(objType), baseCaller, objType.getName(), dstIdx, 0);
                }
                // Any Type that is none of the handled kinds fails this cast; the
                // ClassCastException is caught below and rethrown as NotImplementedException2
                // naming the Type's class.
                java.lang.reflect.ParameterizedType pt = (java.lang.reflect.ParameterizedType) pType;
                return ParameterInfo.createParameter(pt.getRawType(), baseCaller, dstIdx);
            } catch (Exception ex) {
                throw new NotImplementedException2("Parameter type is unsupported: " + pType.getClass().getName() + "! " + ex.getMessage(), ex);
            }

        }
    }

    /**
     * Returns the Java annotations of this parameter, or null when the member is neither a
     * MethodInfo nor a ConstructorMember, or is a MethodInfo whose list does not hold it.
     */
    public Annotation[] getParameterAnnotations10() {
        // Finds this instance's index by equals in the member's parameter list, then reads the
        // same slot from the Java annotation table.
        Annotation[] paramsAnnot = null;
        MemberInfo2 engMember = this.getMember();
        if (engMember instanceof MethodInfo) {
            ParameterInfo[] allParams = ((MethodInfo)engMember).getParameters();
            // When no entry equals this one, paramNumber ends at allParams.length and the method
            // path returns null.
            int paramNumber = 0;
            for (ParameterInfo pInfo : allParams) {
                if (pInfo.equals(this)) {
                    break;
                }
                paramNumber++;
            }
            if (paramNumber < allParams.length) {
                paramsAnnot = ((MethodInfo) engMember).getMethod().getParameterAnnotations()[paramNumber];
            }
        }
        else if (engMember instanceof ConstructorMember) {
            ParameterInfo[] allParams = ((ConstructorMember)engMember).getParameters();
            int paramNumber = 0;
            for (ParameterInfo pInfo : allParams) {
                if (pInfo.equals(this)) {
                    break;
                }
                paramNumber++;
            }
            // Skip any leading slot, such as the enclosing instance, that has no ParameterInfo.
            Annotation[][] ctorAnnots = ((ConstructorMember)engMember).getConstructor().getParameterAnnotations();
            // Example: with 2 annotation rows, 1 ParameterInfo and paramNumber 0, this reads row 0
            // + 2 - 1 = 1.
            paramsAnnot = ctorAnnots[paramNumber + ctorAnnots.length - allParams.length];
        }
        return paramsAnnot;
    }

    /**
     * Runs fillParameters in return-only mode and hands back what it wrote into the holder: a
     * parameter built from getGenericReturnType at position 0.
     */
    static ParameterInfo createReturnParameter(ExecutableInfo executable, MemberInfo2 memberInfo) {
        ParameterInfo[] holder = new ParameterInfo[1];
        ParameterInfo.fillParameters(executable, holder, true);
        return holder[0];
    }


}
