/*
 * Collects the annotations of reflection wrappers such as class types, methods, constructors,
 * fields, properties and parameters, keeping only those that match a requested annotation type and
 * returning them in an array whose component type is that type. The getAttributes overloads that
 * collect annotations build an optional Filter, then pass the member's own annotations to
 * addAnnotations. For class types and methods they then walk the superclass chain through
 * addDeclaredAnnotations or addInheritedAnnotations when inherit is set, and those walks add only
 * inheritable annotations. Each hasAttributes overload calls the matching getAttributes and tests
 * for a non-empty result.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.lib.core.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.lib.core.system.internal.resources2.InheritableMarker;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

class AttributeCollector {
    private AttributeCollector() {
    }


    static Object[] getAttributes(RuntimeClassType member, final RuntimeType type, boolean inherit) {
        // This zero-length array of the requested class is both the empty answer and the template
        // passed to toArray, so the caller gets, for example, a Foo[] rather than an Object[] when
        // asking for Foo.
        Object[] result = (Object[])Array.newInstance(type.getRuntimeClass(), 0);
        // When a root element type is present, annotations are not consulted at all and the empty
        // typed array comes back.
        if (member.getRootElementType() != null) {
            return result;
        }
        ObjectList l = new ObjectList();
        Filter<Annotation> filter = null;
        // A null filter accepts everything, so passing Object as the requested type works as a
        // request for all annotations rather than only annotations of type Object.
        if ((type != null) && (!type.isSameType(TypeHelper.fromClass(Object.class)))) {
            filter = new Filter<Annotation>() {
                public boolean accept(Annotation anno) {
                    return TypeNames.matches(anno.annotationType(), type.getRuntimeClass());
                }
            };
        }
        addAnnotations(member.getAnnotations(), l, filter);
        // The member's own annotations were added first, so they lead the result; the inherited
        // pass starts from the same class again, and its repeats are skipped by the containsItem
        // check.
        if (inherit) {
            addDeclaredAnnotations(member, l, filter);
        }
        return l.toArray(result);
    }

    static Object[] getAttributes(Assembly element, RuntimeType type) {
        return new Object[0];
    }

    static Object[] getAttributes(MemberInfo2 element, RuntimeType type) {
        throw new NotImplementedException();
    }

    static Object[] getAttributes(ParameterInfo param, RuntimeType type) {
        Object[] result = (Object[])Array.newInstance(type.getRuntimeClass(), 0);
        ObjectList l = new ObjectList();
        Filter<Annotation> filter = null;
        if ((type != null) && (!type.isSameType(TypeHelper.fromClass(Object.class)))) {
            final RuntimeType t = type;
            filter = new Filter<Annotation>() {
                public boolean accept(Annotation anno) {
                    return TypeNames.matches(anno.annotationType(), t.getRuntimeClass());
                }
            };
        }
        // The annotations start from getParameterAnnotations6 but are replaced by the reflected
        // method's or constructor's per-position array when the owner is a MethodInfo or
        // ConstructorInfo, so getPosition must be a valid index into that array.
        Annotation[] paramAnnotations = param.getParameterAnnotations6();
        if ((param.getMember() instanceof MethodInfo)) {
            paramAnnotations = ((MethodInfo)param.getMember()).getUnderlyingMethod().getParameterAnnotations()[param.getPosition()];
        } else if ((param.getMember() instanceof ConstructorInfo)) {
            paramAnnotations = ((ConstructorInfo)param.getMember()).getConstructor().getParameterAnnotations()[param.getPosition()];
        }
        addAnnotations(paramAnnotations, l, filter);
        return l.toArray(result);
    }

    static Object[] getAttributes(RuntimeConstructorInfo ctor, RuntimeType type) {
        Object[] result = (Object[])Array.newInstance(type.getRuntimeClass(), 0);
        ObjectList l = new ObjectList();
        Filter<Annotation> filter = null;
        if ((type != null) && (!type.isSameType(TypeHelper.fromClass(Object.class)))) {
            filter = new Filter<Annotation>() {
                public boolean accept(Annotation anno) {
                    return TypeNames.matches(anno.annotationType(), type.getRuntimeClass());
                }
            };
        }
        addAnnotations(ctor.getAnnotations(), l, filter);
        return l.toArray(result);
    }

    static Object[] getAttributes(RuntimePropertyInfo prop, RuntimeType type) {
        return new Object[0];
    }

    static Object[] getAttributes(RuntimeFieldInfo field, RuntimeType type) {
        Object[] result = (Object[])Array.newInstance(type.getRuntimeClass(), 0);
        ObjectList l = new ObjectList();
        Filter<Annotation> filter = null;
        if ((type != null) && (!type.isSameType(TypeHelper.fromClass(Object.class)))) {
            final RuntimeType t = type;
            filter = new Filter<Annotation>() {
                public boolean accept(Annotation anno) {
                    return TypeNames.matches(anno.annotationType(), t.getRuntimeClass());
                }
            };
        }
        addAnnotations(field.getAnnotations(), l, filter);
        return l.toArray(result);
    }

    static Object[] getAttributes(RuntimePropertyInfo2 prop, RuntimeType type) {
        Object[] result = (Object[])Array.newInstance(type.getRuntimeClass(), 0);
        ObjectList l = new ObjectList();
        Filter<Annotation> filter = null;
        if ((type != null) && (!type.isSameType(TypeHelper.fromClass(Object.class)))) {
            final RuntimeType t = type;
            filter = new Filter<Annotation>() {
                public boolean accept(Annotation anno) {
                    return TypeNames.matches(anno.annotationType(), t.getRuntimeClass());
                }
            };
        }
        addAnnotations(prop.getAnnotations(), l, filter);
        return l.toArray(result);
    }

    static Object[] getAttributes(final RuntimeMethodInfo meth, RuntimeType type, boolean inherit) {
        Object[] result = (Object[])Array.newInstance(type.getRuntimeClass(), 0);
        // A method that contains generic parameters but is not itself a generic method definition
        // is swapped for its generic method definition, so annotations and the inherited lookup
        // both use the definition.
        final RuntimeMethodInfo method = meth.containsGenericParameters() && (!meth.isGenericMethodDefinition()) ? TypeHelper.cast(meth.getGenericMethodDefinition(), RuntimeMethodInfo.class) : meth;
        ObjectList l = new ObjectList();
        Filter<Annotation> filter = null;
        if ((type != null) && (!type.isSameType(TypeHelper.fromClass(Object.class)))) {
            filter = new Filter<Annotation>() {
                public boolean accept(Annotation anno) {
                    return TypeNames.matches(anno.annotationType(), type.getRuntimeClass());
                }
            };
        }
        addAnnotations(method.getAnnotations(), l, filter);
        if (inherit) {
            // The reflected parameter types are converted to RuntimeType so that each superclass
            // can be searched for a method with the same name and the same argument types.
            Class<?>[] paramTypes = method.getUnderlyingMethod().getParameterTypes();
            RuntimeType[] ft = new RuntimeType[paramTypes.length];
            for (int i = 0; i < paramTypes.length; i++) {
                ft[i] = TypeHelper.fromClass(paramTypes[i]);
            }
            addInheritedAnnotations(method, ft, l, filter);
        }
        return l.toArray(result);
    }

    /**
     * Each hasAttributes overload builds the full filtered array and only checks whether its
     * length is above zero.
     */
    static boolean hasAttributes(RuntimeClassType element, RuntimeType type, boolean inherit) {
        return getAttributes(element, type, inherit).length > 0;
    }

    static boolean hasAttributes(ParameterInfo param, RuntimeType type) {
        return getAttributes(param, type).length > 0;
    }

    static boolean hasAttributes(RuntimeConstructorInfo ctor, RuntimeType type) {
        return getAttributes(ctor, type).length > 0;
    }

    /**
     * The RuntimePropertyInfo overload of getAttributes returns an empty array, so this returns
     * false for every input.
     */
    static boolean hasAttributes(RuntimePropertyInfo prop, RuntimeType type) {
        return getAttributes(prop, type).length > 0;
    }

    static boolean hasAttributes(RuntimeFieldInfo field, RuntimeType type) {
        return getAttributes(field, type).length > 0;
    }

    static boolean hasAttributes(RuntimeMethodInfo meth, RuntimeType type, boolean inherit) {
        return getAttributes(meth, type, inherit).length > 0;
    }

    static boolean hasAttributes(RuntimePropertyInfo2 prop, RuntimeType type) {
        return getAttributes(prop, type).length > 0;
    }

    /**
     * A null source adds nothing. Annotations that pass the filter are appended in source order,
     * and one already in the list keeps its first position instead of being added again.
     */
    static void addAnnotations(Annotation[] src, ObjectList<Object> resultList, Filter<Annotation> filter) {
        if (src == null) {
            return;
        }
        for (Annotation annotation : src) {
            boolean accept = (filter == null) || (filter.accept(annotation));
            if ((!accept) || (resultList.containsItem(annotation))) {
                continue;
            }
            resultList.addItem(annotation);
        }
    }

    /**
     * Works like addAnnotations, and with inheritableOnly set it also drops annotations that
     * isInheritable rejects; both callers test src for null and emptiness before calling.
     */
    static void addAnnotationsFiltered(Annotation[] src, ObjectList<Object> resultList, Filter<Annotation> filter, boolean inheritableOnly) {
        for (Annotation annotation : src) {
            boolean accept = (filter == null) || (filter.accept(annotation));
            if ((!accept) || (resultList.containsItem(annotation))) {
                continue;
            }
            if ((inheritableOnly) && (!isInheritable(annotation))) {
                continue;
            }
            resultList.addItem(annotation);
        }
    }

    /**
     * At each level it adds the method's inheritable annotations, then looks up a method with the
     * same name and argument types in the declaring type's superclass through getEvent and
     * recurses from that method. The walk ends at a type with no superclass or when no matching
     * method is found. On the first call this revisits the starting method, and annotations
     * already collected are not added twice.
     */
    private static void addInheritedAnnotations(MethodInfo srcMethod, RuntimeType[] argTypes, ObjectList<Object> resultList, Filter<Annotation> filter) {
        Annotation[] annotations = srcMethod.getAnnotations();
        if ((annotations != null) && (annotations.length > 0)) {
            addAnnotationsFiltered(annotations, resultList, filter, true);
        }
        RuntimeType superclass = srcMethod.getDeclaringType().getSuperclass();
        if (superclass != null) {
            MethodInfo sm = superclass.getEvent(srcMethod.getName55(), argTypes);
            if (sm != null) {
                addInheritedAnnotations(sm, argTypes, resultList, filter);
            }
        }
    }

    /**
     * Recurses from the given class up through every superclass, adding each level's inheritable
     * annotations, so annotations nearer the starting class come before those of its ancestors.
     */
    private static void addDeclaredAnnotations(final RuntimeType clazz, ObjectList<Object> resultList, Filter<Annotation> filter) {
        Annotation[] annotations = clazz.getAnnotations();
        if ((annotations != null) && (annotations.length > 0)) {
            addAnnotationsFiltered(annotations, resultList, filter, true);
        }
        RuntimeType superclass = clazz.getSuperclass();
        if (superclass != null) {
            addDeclaredAnnotations(superclass, resultList, filter);
        }
    }

    /**
     * An annotation counts as inheritable unless its type carries InheritableMarker with value
     * false. For example, an unmarked annotation type is kept during the superclass walks, while
     * one marked InheritableMarker(false) is left out.
     */
    private static boolean isInheritable(Annotation a) {
        boolean inherited = true;
        for (Annotation anno : a.annotationType().getAnnotations()) {
            if (anno.annotationType().equals(InheritableMarker.class)) {
                inherited = ((InheritableMarker)anno).value();
            }
        }
        return inherited;
    }
}
