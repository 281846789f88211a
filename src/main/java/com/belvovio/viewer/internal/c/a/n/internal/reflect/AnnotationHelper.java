/*
 * Collects the annotations on a method or constructor parameter whose annotation type equals a
 * given type, or all of them when the given type is the Object type. getMatchingAnnotations picks
 * the annotation source and builds an optional type predicate, then passes both to addAnnotations,
 * which appends each accepted annotation. hasMatchingAnnotation reduces that result to a yes or no
 * answer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

class AnnotationHelper {
    static Object[] getMatchingAnnotations(ParameterInfo param, Type2 type) {
        Object[] result = (Object[]) Array.newInstance(type.getNativeType(), 0);

        List<Object> annotations = new List<Object>();

        DelegatePredicate<Annotation> predicate = null;

        // When the predicate stays null, addAnnotations accepts every annotation, so asking for
        // Object returns all of the parameter's annotations.
        if (type != null && !type.isSameType(TypeCast.typeOf(Object.class))) {
            predicate = new DelegatePredicate<Annotation>() {
                public boolean test(Annotation a) {
                    return ObjectUtils.equals(a.annotationType(), type.getNativeType());
                }

                @Override
                public boolean invoke(Annotation annotation) {
                    return test(annotation);
                }
            };
        }

        Annotation[] paramAnnotations;

        // Choose right source for parameter annotations
        paramAnnotations = param.getAnnotations();
        // For an ExecutableWrapper member, the executable's per-parameter annotation table is
        // indexed by the parameter's position, so that position must lie within the executable's
        // parameter count.
        if (param.getMember() instanceof ExecutableWrapper) {
            paramAnnotations = ((ExecutableWrapper) param.getMember()).getExecutable().getParameterAnnotations()[param.getPosition()];
        }

        addAnnotations(paramAnnotations, annotations, predicate);

        return annotations.toArray(result);
    }

    static boolean hasMatchingAnnotation(ParameterInfo param, Type2 type) {
        Object[] anns = getMatchingAnnotations(param, type);
        return (anns.length > 0);
    }

    static void addAnnotations(Annotation[] srcAnnotations, List<Object> annotations, DelegatePredicate<Annotation> predicate) {
        if (srcAnnotations == null) {
            return;
        }

        for (Annotation a : srcAnnotations) {
            // An annotation already in the list is skipped, so a repeat in the source array
            // appears only once.
            if ((predicate == null || predicate.invoke(a)) && !annotations.containsItem(a)) {
                annotations.addItem(a);
            }
        }
    }
}
