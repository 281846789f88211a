/*
 * Collects Java annotations as attribute arrays for members, parameters, constructors, fields and
 * properties, keeping only those whose annotation type equals the requested filter type. Each
 * getter builds a zero-length array of the filter's class and builds a predicate unless the filter
 * is the Object type, which lets every annotation through. It then feeds the annotations through
 * addAnnotations into a GenericList that drops repeats, and converts the list using that array.
 * With inherit set, type and property lookups also climb the superclass chain, adding only
 * annotations that isInheritedAttribute accepts. The has methods run the matching getter and test
 * for a non-empty result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InheritableMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

/**
 * Holds only static helpers; the private constructor keeps the class from being instantiated.
 */
class CustomAttributes {
private CustomAttributes() {
}

/**
 * type must be non-null, because its class object is read at once to type the result array.
 */
static Object[] getCustomAttributes(MemberFlags memberFlags, RuntimeType type, boolean inherit) {
    Object[] result = (Object[]) Array.newInstance(type.getClassObject(), 0);

    // Any member whose getElementType is non-null yields the empty typed array without reading
    // annotations.
    if (memberFlags.getElementType() != null) {
        return result;
    }

    GenericList<Object> tempList = new GenericList<Object>();
    Predicate<Annotation> filter = null;
    // Asking for the Object type leaves filter null, which addAnnotations treats as accepting
    // everything.
    if ((type != null) && !type.isSameType(TypeHelper.getType(Object.class))) {
        filter = new Predicate<Annotation>() {
            @Override
            public boolean test(Annotation a) {
                return ObjectHelper.areEqual(a.annotationType(), type.getClassObject());
            }
        };
    }
    addAnnotations(memberFlags.getAnnotations(), tempList, filter);


    // The superclass walk adds only inheritable annotations. The member's own annotations were
    // already added unfiltered above, and repeats are skipped.
    if (inherit) {
        addTypeAttributes(memberFlags, tempList, filter);
    }
    // result is zero-length and only tells toArray which element type the returned array should
    // have.
    return tempList.toArray(result);
}

/**
 * Both arguments are ignored, and a fresh empty array is returned on every call.
 */
static Object[] getEmptyAttributes(ResourceLoader resourceLoader,
        RuntimeType attributeTypeFilter) {
    return new Object[]{};
}

/**
 * Throws NotSupportedException whatever is passed.
 */
static Object[] getUnsupportedAttributes(CustomAttributeProvider custom, RuntimeType attributeType) {
    throw new NotSupportedException();
}


/**
 * filter must be non-null, since its class object types the result. No inheritance walk is done
 * for parameters.
 */
static Object[] getParameterAttributes(ParameterInfo parameter, RuntimeType filter) {
    Object[] result = (Object[]) Array.newInstance(filter.getClassObject(), 0);

    GenericList<Object> tempList = new GenericList<Object>();
    Predicate<Annotation> lambdaFilter = null;
    final RuntimeType memberType = filter;
    if ((filter != null) && !filter.isSameType(TypeHelper.getType(Object.class))) {
        lambdaFilter = new Predicate<Annotation>() {
            @Override
            public boolean test(Annotation a) {
                return ObjectHelper.areEqual(a.annotationType(), memberType.getClassObject());
            }

        };
    }
    Annotation[] annotations = parameter.getParameterAnnotations();
    // For a method, the Java annotations at this parameter's position replace the parameter's
    // own. getPosition must be a valid index into that array.
    if (parameter.getMember() instanceof MethodBaseInfo) {
        annotations = ((MethodBaseInfo) parameter.getMember()).getMethod().getParameterAnnotations()[parameter
                .getPosition()];
    }

    addAnnotations(annotations, tempList, lambdaFilter);
    return tempList.toArray(result);
}

/**
 * Reads only the constructor's own annotations; there is no inherit option.
 */
static Object[] getConstructorAttributes(ConstructorInfo2 element, RuntimeType filter) {
    Object[] result = (Object[]) Array.newInstance(filter.getClassObject(), 0);

    GenericList<Object> tempList = new GenericList<Object>();
    Predicate<Annotation> lambdaFilter = null;
    final RuntimeType memberType = filter;
    if ((filter != null) && !filter.isSameType(TypeHelper.getType(Object.class))) {
        lambdaFilter = new Predicate<Annotation>() {
            @Override
            public boolean test(Annotation a) {
                return ObjectHelper.areEqual(a.annotationType(), memberType.getClassObject());
            }

        };
    }

    addAnnotations(element.getAnnotations(), tempList, lambdaFilter);

    return tempList.toArray(result);
}

/**
 * Ignores both arguments and returns an empty array, so hasEventAttributes is always false.
 */
static Object[] getEventAttributes(EventInfo2 element, RuntimeType filter) {
    return new Object[]{};
}

static Object[] getFieldAttributes(FieldInfo2 element, RuntimeType filter) {
    Object[] result = (Object[]) Array.newInstance(filter.getClassObject(), 0);

    GenericList<Object> tempList = new GenericList<Object>();
    Predicate<Annotation> lambdaFilter = null;
    final RuntimeType memberType = filter;
    if ((filter != null) && !filter.isSameType(TypeHelper.getType(Object.class))) {
        lambdaFilter = new Predicate<Annotation>() {
            @Override
            public boolean test(Annotation a) {
                return ObjectHelper.areEqual(a.annotationType(), memberType.getClassObject());
            }

        };
    }

    addAnnotations(element.getAnnotations(), tempList, lambdaFilter);

    return tempList.toArray(result);
}

static Object[] getInterfaceAttributes(PropertyInfo2 element, RuntimeType filter) {
    Object[] result = (Object[]) Array.newInstance(filter.getClassObject(), 0);

    GenericList<Object> tempList = new GenericList<Object>();
    Predicate<Annotation> lambdaFilter = null;
    final RuntimeType memberType = filter;
    if ((filter != null) && !filter.isSameType(TypeHelper.getType(Object.class))) {
        lambdaFilter = new Predicate<Annotation>() {
            @Override
            public boolean test(Annotation a) {
                return ObjectHelper.areEqual(a.annotationType(), memberType.getClassObject());
            }

        };
    }

    addAnnotations(element.getAnnotations(), tempList, lambdaFilter);

    return tempList.toArray(result);
}

static Object[] getPropertyAttributes(MethodInfo element, RuntimeType filter, boolean inherit) {
    Object[] result = (Object[]) Array.newInstance(filter.getClassObject(), 0);

    // a constructed generic method reads its attributes from its definition
    if (element.isGenericMethod() && !element.isGenericMethodDefinition()) {
        element = TypeHelper.castTo(element.getGenericMethodDefinition(), MethodInfo.class);
    }
    GenericList<Object> tempList = new GenericList<Object>();
    Predicate<Annotation> lambdaFilter = null;

    final RuntimeType memberType = filter;
    if ((filter != null) && !filter.isSameType(TypeHelper.getType(Object.class))) {
        lambdaFilter = new Predicate<Annotation>() {
            @Override
            public boolean test(Annotation a) {
                return ObjectHelper.areEqual(a.annotationType(), memberType.getClassObject());
            }

        };
    }

    addAnnotations(element.getAnnotations(), tempList, lambdaFilter);
    if (inherit) {
        // The Java parameter types are wrapped as RuntimeType so that each superclass can be asked
        // for a method with the same name and signature.
        RuntimeType[] types = new RuntimeType[element.getParameterTypes().length];
        for (int i = 0; i < element.getParameterTypes().length; i++) {
            types[i] = TypeHelper.getType(element.method.getParameterTypes()[i]);
        }
        // The element's own annotations are offered again here, but they are already in the list,
        // so only base-class methods add new inheritable ones.
        addInheritedAttributes(element, types, tempList, lambdaFilter);
    }

    return tempList.toArray(result);
}

/**
 * Builds the full array only to test its length, so the same preconditions as getCustomAttributes
 * apply.
 */
static boolean hasCustomAttributes(MemberFlags memberFlags, RuntimeType filter, boolean inherit) {
    return getCustomAttributes(memberFlags, filter, inherit).length > 0;
}

static boolean hasParameterAttributes(ParameterInfo parameters, RuntimeType filter) {
    return getParameterAttributes(parameters, filter).length > 0;
}

static boolean hasConstructorAttributes(ConstructorInfo2 element, RuntimeType filter) {
    return getConstructorAttributes(element, filter).length > 0;
}

static boolean hasEventAttributes(EventInfo2 element, RuntimeType filter) {
    return getEventAttributes(element, filter).length > 0;
}

static boolean hasFieldAttributes(FieldInfo2 element, RuntimeType filter) {
    return getFieldAttributes(element, filter).length > 0;
}

static boolean hasPropertyAttributes(MethodInfo element, RuntimeType filter, boolean inherit) {
    return getPropertyAttributes(element, filter, inherit).length > 0;
}

static boolean hasInterfaceAttributes(PropertyInfo2 element, RuntimeType filter) {
    return getInterfaceAttributes(element, filter).length > 0;
}

/**
 * A null array adds nothing, and a null filter accepts every annotation. An annotation already in
 * the list, as containsItem judges, is skipped, so the first occurrence keeps its place.
 */
static void addAnnotations(Annotation[] annotations, GenericList<Object> tempList,
        Predicate<Annotation> filter) {
    if (annotations == null) {
        return;
    }

    for (Annotation a : annotations) {
        if ((filter == null) || filter.test(a)) {
            if (!tempList.containsItem(a)) {
                tempList.addItem(a);
            }
        }
    }

}

/**
 * Unlike addAnnotations, this does not check for a null array, so callers test it first. With
 * inherited set, an annotation must also pass isInheritedAttribute.
 */
static void addAnnotationsFiltered(Annotation[] annotations, GenericList<Object> tempList,
        Predicate<Annotation> filter, boolean inherited) {
    for (Annotation a : annotations) {
        if ((filter == null) || filter.test(a)) {
            if (!tempList.containsItem(a)) {
                if (!inherited || isInheritedAttribute(a)) {
                    tempList.addItem(a);
                }
            }
        }
    }

}

/**
 * Recurses up the reflected type's superclasses. For m(int) on C extends B extends A, it adds
 * C.m's annotations, then B.m(int)'s, then A.m(int)'s inheritable ones. It stops when there is no
 * superclass or getMethod finds no method with that name and signature.
 */
private static void addInheritedAttributes(MethodBaseInfo method, RuntimeType[] typeSignature,
        GenericList<Object> tempList, Predicate<Annotation> filter) {
    Annotation[] annotations = method.getAnnotations();
    if ((annotations != null) && (annotations.length > 0)) {
        addAnnotationsFiltered(annotations, tempList, filter, true);
    }

    RuntimeType baseType = method.getReflectedType().getSuperclass();
    if (baseType != null) {
        MethodBaseInfo inheritedMethod = baseType.getMethod(method.getName(), typeSignature);
        if (inheritedMethod != null) {
            addInheritedAttributes(inheritedMethod, typeSignature, tempList, filter);
        }
    }
}


/**
 * Walks from the given type through every superclass until getSuperclass returns null, offering
 * each type's annotations as inherited ones.
 */
private static void addTypeAttributes(RuntimeType type, GenericList<Object> tempList,
        Predicate<Annotation> filter) {
    Annotation[] annotations = type.getAnnotations();
    if ((annotations != null) && (annotations.length > 0)) {
        addAnnotationsFiltered(annotations, tempList, filter, true);
    }

    RuntimeType baseType = type.getSuperclass();
    if (baseType != null) {
        addTypeAttributes(baseType, tempList, filter);
    }
}

// an annotation counts as inherited unless its InheritableMarker says otherwise
private static boolean isInheritedAttribute(Annotation attribute) {
    // An annotation type without InheritableMarker counts as inherited. One marked with inherited
    // false is skipped whenever it is found during a superclass walk.
    boolean inherit = true;
    for (Annotation a : attribute.annotationType().getAnnotations()) {
        if (a.annotationType().equals(InheritableMarker.class)) {
            inherit = ((InheritableMarker) a).inherited();
        }
    }
    return inherit;
}
}
