/*
 * Collects annotations for types, methods, parameters and other members into arrays, optionally
 * narrowed to a single annotation type. Most get methods build three things: a zero-length array
 * of the requested runtime class, a predicate that matches that type, and a list. addAnnotations
 * then fills the list from the member's own annotations. For types and methods, a set boolean flag
 * also walks base types through addSuperAnnotations or addInheritedAnnotations, where base-level
 * annotations must pass isRetainedAnnotation. Duplicates are skipped at every level, so the
 * nearest occurrence keeps its place, and each has method only tests whether its matching get call
 * returns anything.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.core.api.porting.system.misc.MaskSpec;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Predicate;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

class AnnotationCollector {
    /**
     * With z true the base-type chain is searched as well; otherwise only the type's own
     * annotations are returned.
     */
    static Object[] getAnnotations2(AccessFlags accessFlags, final SystemType systemType, boolean z) {
        // This empty array is returned as is on the early exit, and is otherwise passed to toArray
        // as the target array for the collected items.
        Object[] objArr = (Object[]) Array.newInstance(systemType.getRuntimeClass(), 0);
        // types that refer to an original yield no annotations of their own
        if (accessFlags.getOriginal() != null) {
            return objArr;
        }
        ArrayList2 arrayList2 = new ArrayList2();
        // A null predicate means no filtering, so asking for the Object type returns every
        // annotation. Any other type keeps only annotations whose annotationType equals its
        // runtime class; asking for Deprecated, for example, keeps only @Deprecated entries.
        Predicate predicate = null;
        if (systemType != null && !systemType.isSameType(CharFactory.typeOf(Object.class))) {
            predicate = new Predicate<Annotation>() {
                @Override
                public boolean matches(Annotation annotation) {
                    return ObjectUtils.areEqual(annotation.annotationType(), systemType.getRuntimeClass());
                }
            };
        }
        addAnnotations(accessFlags.getAnnotationArray(), arrayList2, predicate);
        if (z) {
            // The type's own annotations are already in the list, unchecked for retention.
            // addSuperAnnotations sees them again, skips them as duplicates, and then adds only
            // retained annotations from each base type.
            addSuperAnnotations(accessFlags, arrayList2, predicate);
        }
        return arrayList2.toArray(objArr);
    }

    /**
     * Parameters get no inheritance walk; only the one annotation array chosen below is read.
     */
    static Object[] getParameterAnnotations2(ParameterInfo parameterInfo, final SystemType systemType) {
        Object[] objArr = (Object[]) Array.newInstance(systemType.getRuntimeClass(), 0);
        ArrayList2 arrayList2 = new ArrayList2();
        Predicate predicate = null;
        if (systemType != null && !systemType.isSameType(CharFactory.typeOf(Object.class))) {
            predicate = new Predicate<Annotation>() {
                @Override
                public boolean matches(Annotation annotation) {
                    return ObjectUtils.areEqual(annotation.annotationType(), systemType.getRuntimeClass());
                }
            };
        }
        // When the member is a reflected Method, its annotations at this parameter's position win,
        // and getPosition must lie inside its parameter list; otherwise the ParameterInfo's own
        // array is used.
        Annotation[] annotationArr = parameterInfo.getParameterAnnotations3();
        if (parameterInfo.getMember() instanceof MethodInfo) {
            annotationArr = ((MethodInfo) parameterInfo.getMember()).getMethod().getParameterAnnotations()[parameterInfo.getPosition()];
        }
        addAnnotations(annotationArr, arrayList2, predicate);
        return arrayList2.toArray(objArr);
    }

    static Object[] getFieldAnnotations(ConstructorInfo constructorInfo, final SystemType systemType) {
        Object[] objArr = (Object[]) Array.newInstance(systemType.getRuntimeClass(), 0);
        ArrayList2 arrayList2 = new ArrayList2();
        Predicate predicate = null;
        if (systemType != null && !systemType.isSameType(CharFactory.typeOf(Object.class))) {
            predicate = new Predicate<Annotation>() {
                @Override
                public boolean matches(Annotation annotation) {
                    return ObjectUtils.areEqual(annotation.annotationType(), systemType.getRuntimeClass());
                }
            };
        }
        addAnnotations(constructorInfo.getAnnotationArray(), arrayList2, predicate);
        return arrayList2.toArray(objArr);
    }

    /**
     * Yields an empty array whatever the arguments, so hasNoAnnotations is always false.
     */
    static Object[] getNoAnnotations(MemberInfoWrapper memberInfoWrapper, SystemType systemType) {
        return new Object[0];
    }

    static Object[] getConstructorAnnotations(FieldInfo fieldInfo, final SystemType systemType) {
        Object[] objArr = (Object[]) Array.newInstance(systemType.getRuntimeClass(), 0);
        ArrayList2 arrayList2 = new ArrayList2();
        Predicate predicate = null;
        if (systemType != null && !systemType.isSameType(CharFactory.typeOf(Object.class))) {
            predicate = new Predicate<Annotation>() {
                @Override
                public boolean matches(Annotation annotation) {
                    return ObjectUtils.areEqual(annotation.annotationType(), systemType.getRuntimeClass());
                }
            };
        }
        addAnnotations(fieldInfo.getAnnotationArray(), arrayList2, predicate);
        return arrayList2.toArray(objArr);
    }

    static Object[] getClassAnnotations(PropertyInfo propertyInfo, final SystemType systemType) {
        Object[] objArr = (Object[]) Array.newInstance(systemType.getRuntimeClass(), 0);
        ArrayList2 arrayList2 = new ArrayList2();
        Predicate predicate = null;
        if (systemType != null && !systemType.isSameType(CharFactory.typeOf(Object.class))) {
            predicate = new Predicate<Annotation>() {
                @Override
                public boolean matches(Annotation annotation) {
                    return ObjectUtils.areEqual(annotation.annotationType(), systemType.getRuntimeClass());
                }
            };
        }
        addAnnotations(propertyInfo.getAnnotationArray(), arrayList2, predicate);
        return arrayList2.toArray(objArr);
    }

    /**
     * With z true, the same name and parameter signature is looked up on each base type of the
     * declaring type.
     */
    static Object[] getMethodAnnotations(MethodMember methodMember, final SystemType systemType, boolean z) {
        Object[] objArr = (Object[]) Array.newInstance(systemType.getRuntimeClass(), 0);
        // a bridge method takes its annotations from the method it stands for
        if (methodMember.isBridge() && !methodMember.isSynthetic()) {
            // The swap happens before any annotation is read, so the own annotations, the
            // parameter types and the inherited lookup all come from the base method.
            methodMember = (MethodMember) CharFactory.castAs(methodMember.getBaseMethod(), MethodMember.class);
        }
        ArrayList2 arrayList2 = new ArrayList2();
        Predicate predicate = null;
        if (systemType != null && !systemType.isSameType(CharFactory.typeOf(Object.class))) {
            predicate = new Predicate<Annotation>() {
                @Override
                public boolean matches(Annotation annotation) {
                    return ObjectUtils.areEqual(annotation.annotationType(), systemType.getRuntimeClass());
                }
            };
        }
        addAnnotations(methodMember.getAnnotationArray(), arrayList2, predicate);
        if (z) {
            // The reflected parameter types are turned into SystemTypes, so each base type can be
            // searched for a method with the same name and signature.
            Class<?>[] parameterTypes = methodMember.getMethod().getParameterTypes();
            SystemType[] systemTypeArr = new SystemType[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                systemTypeArr[i] = CharFactory.typeOf(parameterTypes[i]);
            }
            addInheritedAnnotations(methodMember, systemTypeArr, arrayList2, predicate);
        }
        return arrayList2.toArray(objArr);
    }

    /**
     * Each has method builds the full filtered array and only checks its length; filtering and the
     * z flag behave exactly as in the matching get call.
     */
    static boolean hasAnnotations(AccessFlags accessFlags, SystemType systemType, boolean z) {
        return getAnnotations2(accessFlags, systemType, z).length > 0;
    }

    static boolean hasParameterAnnotations(ParameterInfo parameterInfo, SystemType systemType) {
        return getParameterAnnotations2(parameterInfo, systemType).length > 0;
    }

    static boolean hasFieldAnnotations(ConstructorInfo constructorInfo, SystemType systemType) {
        return getFieldAnnotations(constructorInfo, systemType).length > 0;
    }

    static boolean hasNoAnnotations(MemberInfoWrapper memberInfoWrapper, SystemType systemType) {
        return getNoAnnotations(memberInfoWrapper, systemType).length > 0;
    }

    static boolean hasConstructorAnnotations(FieldInfo fieldInfo, SystemType systemType) {
        return getConstructorAnnotations(fieldInfo, systemType).length > 0;
    }

    static boolean hasMethodAnnotations(MethodMember methodMember, SystemType systemType, boolean z) {
        return getMethodAnnotations(methodMember, systemType, z).length > 0;
    }

    static boolean hasClassAnnotations(PropertyInfo propertyInfo, SystemType systemType) {
        return getClassAnnotations(propertyInfo, systemType).length > 0;
    }

    /**
     * A null array adds nothing. An annotation the list already contains, by containsItem, is not
     * added again, so the first occurrence, from the nearest level, keeps its position.
     */
    static void addAnnotations(Annotation[] annotationArr, ArrayList2<Object> arrayList2, Predicate<Annotation> predicate) {
        if (annotationArr == null) {
            return;
        }
        for (Annotation annotation : annotationArr) {
            if ((predicate == null || predicate.matches(annotation)) && !arrayList2.containsItem(annotation)) {
                arrayList2.addItem(annotation);
            }
        }
    }

    /**
     * Unlike addAnnotations this does not accept a null array, so both callers check first. With z
     * true, annotations that isRetainedAnnotation rejects are dropped.
     */
    static void addAnnotationsFiltered(Annotation[] annotationArr, ArrayList2<Object> arrayList2, Predicate<Annotation> predicate, boolean z) {
        for (Annotation annotation : annotationArr) {
            if ((predicate == null || predicate.matches(annotation)) && !arrayList2.containsItem(annotation) && (!z || isRetainedAnnotation(annotation))) {
                arrayList2.addItem(annotation);
            }
        }
    }

    /**
     * Adds this method's retained annotations, then looks up the same name and parameter types on
     * the declaring type's base type and recurses. The walk ends when getBaseType returns null or
     * getMethod finds no match. For the starting method the own annotations are already present,
     * so only base methods contribute new ones.
     */
    private static void addInheritedAnnotations(MethodInfo methodInfo, SystemType[] systemTypeArr, ArrayList2<Object> arrayList2, Predicate<Annotation> predicate) {
        Annotation[] annotations = methodInfo.getAnnotationArray();
        if (annotations != null && annotations.length > 0) {
            addAnnotationsFiltered(annotations, arrayList2, predicate, true);
        }
        SystemType baseType = methodInfo.getDeclaringType().getBaseType();
        if (baseType != null) {
            MethodInfo methodInfo2 = baseType.getMethod(methodInfo.getName(), systemTypeArr);
            if (methodInfo2 != null) {
                addInheritedAnnotations(methodInfo2, systemTypeArr, arrayList2, predicate);
            }
        }
    }

    /**
     * Climbs getBaseType until it returns null, adding retained annotations at each level; the
     * starting type's own annotations are skipped as duplicates.
     */
    private static void addSuperAnnotations(SystemType systemType, ArrayList2<Object> arrayList2, Predicate<Annotation> predicate) {
        Annotation[] annotations = systemType.getAnnotationArray();
        if (annotations != null && annotations.length > 0) {
            addAnnotationsFiltered(annotations, arrayList2, predicate, true);
        }
        SystemType baseType = systemType.getBaseType();
        if (baseType != null) {
            addSuperAnnotations(baseType, arrayList2, predicate);
        }
    }

    // an annotation counts for inherited lookups unless its MaskSpec meta-annotation says otherwise
    private static boolean isRetainedAnnotation(Annotation annotation) {
        // Without a MaskSpec the default true keeps the annotation. With MaskSpec inherited()
        // false it is dropped from base levels, but it still appears at the starting level, which
        // addAnnotations fills without this check.
        boolean z = true;
        // If more than one MaskSpec is found, the last one seen decides the result.
        for (Annotation annotation2 : annotation.annotationType().getAnnotations()) {
            if (annotation2.annotationType().equals(MaskSpec.class)) {
                z = ((MaskSpec) annotation2).inherited();
            }
        }
        return z;
    }
}
