/*
 * Describes one parameter of a reflected method or constructor: its runtime type, owning member,
 * name, zero-based position and attribute bits. The static factories read Java parameter types
 * from a MethodBase and skip the hidden leading parameter of an inner-class constructor. They
 * build one ParameterInfo for each remaining type, or a single one for the return type. Custom
 * attributes are delegated to CustomAttributes. getParameterAnnotations finds this parameter's
 * index among its member's parameters and reads the Java annotations at the matching slot.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;

public class ParameterInfo implements ICustomAttributeProvider {
    private int attributes;
    private MemberInfo member;
    private RuntimeType parameterType;
    private String name;
    /**
     * Zero-based index among the visible parameters. After a skipped hidden parameter, it is one
     * less than the Java parameter index.
     */
    private int position;

    protected ParameterInfo() {
    }

    public ParameterInfo(RuntimeType pt, MemberInfo member, String name, int position, int attrs) {
        parameterType = pt;
        this.member = member;
        this.name = name;
        this.position = position;
        attributes = attrs;
    }

    public RuntimeType getParameterType() {
        return parameterType;
    }

    public int getAttributes() {
        return attributes;
    }

    /**
     * The bits tested are 0x0001 In, 0x0002 Out, 0x0004 Lcid, 0x0008 Retval and 0x0010 Optional,
     * each independent. Parameters built by createParameter pass 0, so every one of these tests is
     * false for them.
     */
    public boolean isIn() {
        return (getAttributes() & 0x0001) != 0;
    }

    public boolean isLcid() {
        return (getAttributes() & 0x0004) != 0;
    }

    public boolean isOptional() {
        return (getAttributes() & 0x0010) != 0;
    }

    public boolean isOut() {
        return (getAttributes() & 0x0002) != 0;
    }

    public boolean isRetval() {
        return (getAttributes() & 0x0008) != 0;
    }

    public MemberInfo getMember() {
        return member;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // The inherit argument is not used. The runtime type of Object is passed as the attribute
        // type filter.
        return CustomAttributes.getParameterAttributes(this, TypeHelper.toRuntimeType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        }

        // A null result from TypeHelper.as means the root type is not a MemberFlags and leads to
        // ArgumentException3. A null attributeType was already rejected above.
        MemberFlags rt = TypeHelper.as(attributeType.getRootType(), MemberFlags.class);
        if (rt == null) {
            throw new ArgumentException3("Type must be a type provided by the runtime.", "attributeType");
        }

        return CustomAttributes.getParameterAttributes(this, rt);
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        return CustomAttributes.hasParameterAttributes(this, attributeType);
    }

    /**
     * Builds the ordinary parameter list by calling fillParameters with isRetorno set to false.
     */
    static ParameterInfo[] createParameters(MethodBase method, MemberInfo nullInfo) {
        ParameterInfo pRetorno = null;
        ParameterInfo[] pInfo = {pRetorno};
        ParameterInfo[] pretorno = fillParameters(method, pInfo, false);
        pRetorno = pInfo[0];

        return pretorno;
    }

    static ParameterInfo[] fillParameters(MethodBase method, ParameterInfo[] targetRetorno, boolean isRetorno) {
        // is2skip counts leading Java parameter types that get no ParameterInfo. It is 0 normally
        // and 1 for a constructor of a non-static member class, whose first Java parameter is the
        // enclosing instance.
        int is2skip = 0;
        java.lang.reflect.Type pt, types[] = method.getParameterTypes();
        ParameterInfo[] pinfos = null;

        if (method instanceof ConstructorInfo) {
            RuntimeType rt = method.getReflectedType();

            // конструктор нестатического вложенного класса получает скрытый первый параметр
            if (rt.getClassObject().isMemberClass() && !Modifier.isStatic(rt.getClassObject().getModifiers()))
                is2skip = 1;
        }
        pt = method.getReturnType();

        if (!isRetorno) {
            // The array length is the Java count minus the skipped slot. For an inner-class
            // constructor with Java types (Outer, String, int), it is 3 - 1 = 2.
            pinfos = new ParameterInfo[types.length - is2skip];
        }

        if (isRetorno) {
            // In return mode only targetRetorno[0] is filled, from the return type at position 0,
            // and the method returns null.
            targetRetorno[0] = createParameter(pt, method, 0);
        } else {
            int i, index, os;

            // i walks the Java types starting at is2skip, while index counts ParameterInfo slots
            // from 0. For (Outer, String, int), i = 1 maps to index 0 (String) and i = 2 maps to
            // index 1 (int).
            for (i = is2skip, index = 0, os = types.length; i < os; i++, index++) {
                pinfos[index] = createParameter(types[i], method, index);
            }
        }

        return pinfos;
    }

    static ParameterInfo createParameter(java.lang.reflect.Type pt, MethodBase method, int position) {
        // A Class becomes a ParameterInfo with attributes 0, named after the class name. A
        // ParameterizedType such as List<String> recurses on its raw type List. Any other Type
        // fails the cast and is rethrown as NotSupportedException4.
        if (pt instanceof Class) {
            Class pc = (Class) pt;

            return new ParameterInfo(TypeHelper.toRuntimeType((Class) pc), method, pc.getName(), position, 0);
        } else {
            try {
                ParameterizedType pType = (ParameterizedType) pt;

                return createParameter(pType.getRawType(), method, position);
            } catch (Exception e) {
                throw new NotSupportedException4();
            }
        }
    }

    public Annotation[] getParameterAnnotations() {
        Annotation[] an = null;

        MemberInfo member = this.getMember();

        if (member instanceof MethodBaseInfo) {
            MethodBaseInfo method = (MethodBaseInfo) member;
            ParameterInfo[] pInfos = method.getParameters();
            int index = 0;

            for (ParameterInfo pi : pInfos) {
                // equals is not overridden in this class, so this matches only this same instance.
                // If nothing matches, index ends equal to the array length.
                if (pi.equals(this)) {
                    break;
                }
                index++;
            }

            java.lang.reflect.Method mt = ((MethodBaseInfo) member).getMethod();

            // If this parameter was not found, the annotations stay null.
            if (index < pInfos.length) {
                an = mt.getParameterAnnotations()[index];
            }
        } else if (member instanceof ConstructorInfo) {
            ConstructorInfo cons = (ConstructorInfo) member;
            ParameterInfo[] pInfos = cons.getParameters();
            int index = 0;

            for (ParameterInfo pi : pInfos) {
                if (pi.equals(this)) {
                    break;
                }
                index++;
            }

            java.lang.reflect.Constructor con = ((ConstructorInfo) member).getConstructor();

            // Skip any leading slot, such as the enclosing instance, that has no ParameterInfo.
            Annotation[][] conAnnots = con.getParameterAnnotations();
            // With 3 Java annotation slots and 2 ParameterInfos, the offset is 1, so index 0 reads
            // slot 1.
            an = conAnnots[index + conAnnots.length - pInfos.length];
        }

        // Null is returned when the member is neither a MethodBaseInfo nor a ConstructorInfo.
        return an;
    }

    /**
     * Runs fillParameters in return mode and returns the ParameterInfo it stored in the
     * one-element array, typed from the method's return type.
     */
    static ParameterInfo getReturnParameter(MethodBase method, MemberInfo nullInfo) {
        ParameterInfo pRetorno = null;
        ParameterInfo[] pInfo = {pRetorno};

        fillParameters(method, pInfo, true);

        return pInfo[0];
    }
}
