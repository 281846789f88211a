/*
 * Describes one parameter or return value of a MethodBase by its type, owning member, name,
 * position and modifiers. fillParameters turns the member's generic parameter types into an array
 * of these, resolving parameterized types to their raw class. It also skips a leading
 * enclosing-instance parameter on inner-class constructors, and when reflect is set it builds only
 * the return entry instead. getAnnotations maps an instance back to the Java parameter annotations
 * by finding its index in the owner's list.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterInfo {
    private Type2 type;
    private Member member;
    private String name;
    private int position;
    private int modifiers;

    protected ParameterInfo() {}

    public ParameterInfo(Type2 type, Member member, String name, int position, int modifiers) {
        this.type = type;
        this.member = member;
        this.name = name;
        this.position = position;
        this.modifiers = modifiers;
    }

    public Type2 getType() {
        return type;
    }

    public int getModifiers4() {
        return this.modifiers;
    }

    public boolean isStatic() {
        // Bit 16 is the same static bit that MethodInfo uses. Instances built by create always
        // pass modifiers 0, so they report false.
        return (getModifiers4() & 16) != 0;
    }

    public Member getMember() {
        return this.member;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isCompatible(Type2 type, boolean simple) {
        return AnnotationHelper.hasMatchingAnnotation(this, type);
    }

    static ParameterInfo[] createParameters(MethodBase info, Member pi) {
        // One-slot holder for the return entry, which fillParameters leaves null when reflect is
        // false.
        ParameterInfo[] rp = new ParameterInfo[] { null };
        ParameterInfo[] params = fillParameters(info, rp, false);

        ParameterInfo returnParam = rp[0];
        return params;
    }

    static ParameterInfo[] fillParameters(MethodBase info, ParameterInfo[] rp, boolean reflect) {
        ParameterInfo[] params;
        Type[] types = info.getParameterTypes();
        boolean isExtension = false;

        // constructors of non-static nested types carry the enclosing instance as first parameter
        if (info instanceof ConstructorInvoker) {
            Type2 type = info.getDeclaringType();
            if (type.getNativeType().isMemberClass()) {
                Class<?> class1 = type.getNativeType();
                // A generic signature can leave the enclosing instance out of the parameter types.
                int count = ((ConstructorInvoker) info).getConstructor().getParameterCount();
                // For Outer.Inner(int), getParameterCount is 2. If the generic types also list 2,
                // the Outer slot is skipped and the int becomes position 0 of a one-element
                // result.
                if ((class1.getModifiers() & Modifier.STATIC) == 0 && types.length == count) {
                    isExtension = true;
                }
            }
        }

        Type returnType = info.getReturnType();

        if (reflect) {
            params = null;
        } else {
            params = new ParameterInfo[isExtension ? types.length - 1 : types.length];
        }

        if (reflect) {
            // With reflect set, only the return entry is built, at position 0, and the returned
            // array is null.
            rp[0] = create(returnType, info, 0);
        } else {
            int pos = 0;
            int pi = isExtension ? 1 : 0;
            for (int length = types.length, i = pi; i < length; i++) {
                Type pt = types[i];
                params[pos] = create(pt, info, pos);
                pos++;
            }
        }

        return params;
    }

    static ParameterInfo create(Type pt, MethodBase info, int pos) {
        if (pt instanceof Class<?>) {
            Class<?> clazz = (Class<?>) pt;
            // The name is the parameter type's class name, such as java.lang.String, not the
            // declared parameter name.
            return new ParameterInfo(TypeCast.forClass(clazz), info, clazz.getName(), pos, 0);
        }

        try {
            // List<String> resolves to List. Type variables, wildcards and generic arrays fail the
            // cast and surface as NotImplementedException.
            return create(((ParameterizedType) pt).getRawType(), info, pos);
        } catch (Exception e) {
            throw new NotImplementedException();
        }
    }

    public Annotation[] getAnnotations() {
        Annotation[] ca = null;

        Member mi = getMember();
        if (mi instanceof ExecutableWrapper) {
            ParameterInfo[] params = ((ExecutableWrapper) mi).copyParameters();
            int position = 0;
            // ParameterInfo does not override equals, so the match is by identity.
            for (ParameterInfo param : params) {
                if (param.equals(this))
                    break;
                position++;
            }

            // If this object is not in the list, position ends equal to the list's length and the
            // result stays null.
            if (position < params.length)
                ca = ((ExecutableWrapper) mi).getMethod().getParameterAnnotations()[position];
        } else if (mi instanceof ConstructorInvoker) {
            ParameterInfo[] params = ((ConstructorInvoker) mi).copyParameters();
            int position = 0;
            for (ParameterInfo param : params) {
                if (param.equals(this))
                    break;
                position++;
            }

            // Skip any leading slot, such as the enclosing instance, that has no ParameterInfo.
            Annotation[][] ctorAnnots =
                    ((ConstructorInvoker) mi).getConstructor().getParameterAnnotations();
            // The offset aligns the two lists: with two Java parameters and one ParameterInfo,
            // position 0 reads annotation row 1.
            ca = ctorAnnots[position + ctorAnnots.length - params.length];
        }

        return ca;
    }

    static ParameterInfo createReturn(MethodBase info, Member pi) {
        ParameterInfo[] rp = new ParameterInfo[] { null };
        fillParameters(info, rp, true);

        return rp[0];
    }
}
