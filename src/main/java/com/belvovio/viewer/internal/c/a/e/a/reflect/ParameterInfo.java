/*
 * Describes one parameter or return value of a reflected method or constructor: its type, owning
 * member, name, position and modifiers. fillParameters walks a member's generic parameter types,
 * or its generic return type when asked for the return value, and turns each into an instance
 * through fromType, which keeps only the raw class. createParameters and createSingle are the two
 * entry points, and the member classes use them to fill their lazy caches.
 * getParameterAnnotations5 maps an instance back to its position to fetch the Java annotations for
 * it.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.ported.runtime.system.lang.mapping.TypeHelper;
import com.belvovio.viewer.internal.ported.runtime.system.base.exceptions.NotSupportedException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Discovers the attributes of a parameter and provides access to parameter metadata.
 */
public class ParameterInfo {
    private Type2 declaringType;
    private Member owner;
    private String name;
    private int index;
    private int modifiers;

    protected ParameterInfo() {
    }

    public ParameterInfo(Type2 declType, Member owner, String name, int index, int modifiers) {
        this.declaringType = declType;
        this.owner = owner;
        this.name = name;
        this.index = index;
        this.modifiers = modifiers;
    }

    /**
     * Gets the type of this parameter.
     */
    public Type2 getType() {
        // Returns the parameter's own type, as stored from TypeHelper.fromClass by fromType.
        return declaringType;
    }

    /**
     * Gets the modifiers for this parameter.
     */
    public int getModifiers3() {
        return modifiers;
    }

    /**
     * Determines whether this parameter is marked as final.
     */
    public boolean isFinal() {
        // Parameters built by fromType always carry modifiers 0, so this is false for them.
        return (getModifiers3() & 0x10) != 0;
    }

    /**
     * Gets the member that owns this parameter.
     */
    public Member getOwner() {
        return owner;
    }

    /**
     * Gets the numeric index of this parameter.
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param allowImplicitly
     */
    public boolean isCompatible(Type2 type, boolean allowImplicitly) {
        // The result depends only on whether this parameter's annotations match the given type, as
        // decided by ParameterAnnotations.
        return ParameterAnnotations.hasMatchingAnnotations(this, type);
    }

    static ParameterInfo[] createParameters(CallableMember memb, Member owner) {
        ParameterInfo[] refInfo = {null};
        ParameterInfo[] result = fillParameters(memb, refInfo, false);
        ParameterInfo retInfo = refInfo[0];
        return result;
    }

    static ParameterInfo[] fillParameters(CallableMember memb, ParameterInfo[] returnInfo, boolean returnParam) {
        java.lang.reflect.Type[] paramTypes = memb.getGenericParameterTypes();
        int idx = 0;
        if (memb instanceof ConstructorMember) {
            // constructors of non-static inner classes take the enclosing instance as a hidden first parameter
            Type2 decType = memb.getDeclaringType();
            // An enclosing instance is assumed only when the declaring class is a non-static
            // member class and the generic parameter list has as many entries as the constructor's
            // actual parameter count, and otherwise no slot is skipped.
            boolean enclosing = decType.getSystemType().isMemberClass() && !Modifier.isStatic(decType.getSystemType().getModifiers())
                    && paramTypes.length == ((ConstructorMember) memb).getConstructor().getParameterCount();
            idx = enclosing ? 1 : 0;
        }

        java.lang.reflect.Type retType = memb.getGenericReturnType();
        // The array is one shorter when the leading enclosing-instance slot is skipped, and in
        // return-value mode no array is made and null is returned.
        ParameterInfo[] parms = returnParam ? null
                : new ParameterInfo[idx != 0 ? paramTypes.length - 1 : paramTypes.length];

        if (returnParam) {
            returnInfo[0] = fromType(retType, memb, 0);
        } else {
            // For example, an inner-class constructor reported as (Outer, String) starts at j = 1
            // and produces one entry for String at index 0.
            int j = idx != 0 ? 1 : 0;
            int i = 0, n = paramTypes.length;
            while (j < n) {
                parms[i] = fromType(paramTypes[j], memb, i);
                ++j;
                ++i;
            }
        }
        return parms;
    }

    static ParameterInfo fromType(java.lang.reflect.Type type, CallableMember memb, int idx) {
        ParameterInfo tparm;
        if (type instanceof Class<?>) {
            Class<?> clazz = (Class<?>) type;
            // The stored name is the type's class name, not the source parameter name, and
            // modifiers start at 0.
            tparm = new ParameterInfo(
                    TypeHelper.fromClass(clazz),
                    memb,
                    clazz.getName(),
                    idx, 0);
        } else {
            try {
                // Generic types such as List<String> are reduced to their raw class, while type
                // variables, wildcards and generic arrays fail the cast and become
                // NotSupportedException.
                ParameterizedType ptype = (ParameterizedType) type;
                tparm = fromType(ptype.getRawType(), memb, idx);
            } catch (Exception e) {
                throw new NotSupportedException();
            }
        }
        return tparm;
    }

    public Annotation[] getParameterAnnotations5() {
        Annotation[] ann = null;
        Member owner = this.getOwner();
        if (owner instanceof MethodMember) {
            ParameterInfo[] params = ((MethodMember) owner).getParameterInfo();
            int j = 0;

            // Finds this parameter's position in the owner's list by equals, and for a method
            // owner where it is absent, j ends equal to the length and null is returned.
            for (ParameterInfo par : params) {
                if (par.equals(this))
                    break;

                j++;
            }

            Method m = ((MethodMember) owner).getMethod();
            if (j < params.length)
                ann = m.getParameterAnnotations()[j];
        } else if (owner instanceof ConstructorMember) {
            ParameterInfo[] params = ((ConstructorMember) owner).getParameterInfo();
            int j = 0;

            for (ParameterInfo par : params) {
                if (par.equals(this))
                    break;

                j++;
            }

            Constructor m = ((ConstructorMember) owner).getConstructor();
            // Skip any leading slot, such as the enclosing instance, that has no ParameterInfo.
            Annotation[][] ctorAnnots = m.getParameterAnnotations();
            // Java may report more annotation slots than there are ParameterInfo entries, so the
            // index is shifted by the difference, and with two annotation slots and one parameter
            // j = 0 maps to slot 1.
            ann = ctorAnnots[j + ctorAnnots.length - params.length];
        }

        // Owners that are neither methods nor constructors give null.
        return ann;
    }

    static ParameterInfo createSingle(CallableMember memb, Member owner) {
        ParameterInfo[] refInfo = {null};
        // Runs fillParameters in return-value mode, where the result lands in the one-element
        // array rather than in the return value.
        fillParameters(memb, refInfo, true);
        return refInfo[0];
    }
}
