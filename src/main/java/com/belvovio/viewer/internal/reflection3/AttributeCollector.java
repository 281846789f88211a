/*
 * Gathers Java annotations for reflection wrappers of types, members, constructors, fields, events
 * and parameters, and returns them as an array typed to the requested annotation class. Each
 * getter builds an optional filter that matches one annotation type. It passes the filter and a
 * shared ItemList to addAnnotations, which drops duplicates. With inherit set, the type and member
 * variants walk the supertype chain through addBaseAnnotations or addInheritedAnnotations. There
 * they keep only annotations that isInheritedAnnotation accepts. The has* methods run the matching
 * getter and test for a non-empty result.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.Flagged;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

class AttributeCollector
{
    // Methods
    static Object[] getTypeAttributes(RuntimeType member, final ClrType attributeType, boolean inherit)
    {
        // This zero-length array gives toArray the requested component type, so the result can be
        // cast to that annotation class's array type.
        Object[] typedResult = (Object[]) Array.newInstance(attributeType.getJavaClass(), 0);
        // A type with a substitute yields the empty typed array, and its annotations are never
        // read.
        if (member.getSubstitute() != null)
        {
            return typedResult;
        }
        ItemList attributes = new ItemList();
        DelegateFilter filter = null;
        // With a null or Object attribute type, the filter stays null and addAnnotations accepts
        // every annotation.
        if (attributeType != null
                && !attributeType.equalsType(TypeUtil.typeOf(Object.class)))
        {
            // matches compares the annotation's exact type with the requested Java class. invoke
            // is the DelegateFilter entry point: it casts its argument to Annotation and defers to
            // matches. The other getters build the same filter.
            filter = new DelegateFilter()
            {
                public boolean matches(Annotation annotation)
                {
                    return ObjectUtils.equalsValue(annotation.annotationType(), attributeType.getJavaClass());
                }

                @Override
                public boolean invoke(Object arg0)
                {
                    return matches((Annotation) arg0);
                }
            };
        }
        addAnnotations(member.getAnnotations(), attributes, filter);
        if (inherit)
        {
            // addBaseAnnotations starts at the member itself, so the member's own annotations are
            // offered again. containsItem skips them, and supertypes then add only annotations of
            // an inherited kind.
            addBaseAnnotations(member, attributes, filter);
        }
        return attributes.toArray(typedResult);
    }

    static Object[] getParameterAttributes(ParameterInfo2 member, final ClrType attributeType)
    {
        Object[] typedResult = (Object[]) Array.newInstance(attributeType.getJavaClass(), 0);
        ItemList attributes = new ItemList();
        DelegateFilter filter = null;
        if (attributeType != null
                && !attributeType.equalsType(TypeUtil.typeOf(Object.class)))
        {
            filter = new DelegateFilter()
            {
                public boolean matches(Annotation annotation)
                {
                    return ObjectUtils.equalsValue(annotation.annotationType(), attributeType.getJavaClass());
                }

                @Override
                public boolean invoke(Object arg0)
                {
                    return matches((Annotation) arg0);
                }
            };
        }
        // The parameter's own annotations are used only when the owning member is neither a
        // MethodBase nor a ConstructorBase. The MethodBase test runs first.
        Annotation[] annotations = member.getOwnAnnotations();
        if (member.getMember() instanceof MethodBase)
        {
            // getParameterAnnotations returns one array per declared parameter, so the parameter's
            // position picks its row.
            annotations = ((MethodBase) member.getMember()).getMethod().getParameterAnnotations()[member
                    .getParameterPosition()];
        }
        else if (member.getMember() instanceof ConstructorBase)
        {
            annotations = ((ConstructorBase) member.getMember()).getConstructor().getParameterAnnotations()[member
                    .getParameterPosition()];
        }
        addAnnotations(annotations, attributes, filter);
        return attributes.toArray(typedResult);
    }

    /**
     * Constructor annotations are read from the constructor alone, and there is no inherit option.
     */
    static Object[] getConstructorAttributes(ConstructorInfo member, final ClrType attributeType)
    {
        Object[] typedResult = (Object[]) Array.newInstance(attributeType.getJavaClass(), 0);
        ItemList attributes = new ItemList();
        DelegateFilter filter = null;
        if (attributeType != null
                && !attributeType.equalsType(TypeUtil.typeOf(Object.class)))
        {
            filter = new DelegateFilter()
            {
                public boolean matches(Annotation annotation)
                {
                    return ObjectUtils.equalsValue(annotation.annotationType(), attributeType.getJavaClass());
                }

                @Override
                public boolean invoke(Object arg0)
                {
                    return matches((Annotation) arg0);
                }
            };
        }
        addAnnotations(member.getAnnotations(), attributes, filter);
        return attributes.toArray(typedResult);
    }

    /**
     * Always returns an empty Object[], whatever the arguments, so hasParameterInfoAttributes is
     * always false.
     */
    static Object[] getParameterInfoAttributes(ParameterInfo member, final ClrType attributeType)
    {
        return new Object[0];
    }

    /**
     * Fields take only their own annotations. Event wrappers below work the same way.
     */
    static Object[] getFieldAttributes(FieldMember member, final ClrType attributeType)
    {
        Object[] typedResult = (Object[]) Array.newInstance(attributeType.getJavaClass(), 0);
        ItemList attributes = new ItemList();
        DelegateFilter filter = null;
        if (attributeType != null
                && !attributeType.equalsType(TypeUtil.typeOf(Object.class)))
        {
            filter = new DelegateFilter()
            {
                public boolean matches(Annotation annotation)
                {
                    return ObjectUtils.equalsValue(annotation.annotationType(), attributeType.getJavaClass());
                }

                @Override
                public boolean invoke(Object arg0)
                {
                    return matches((Annotation) arg0);
                }
            };
        }
        addAnnotations(member.getAnnotations(), attributes, filter);
        return attributes.toArray(typedResult);
    }

    static Object[] getEventAttributes(CombinedProperty member, final ClrType attributeType)
    {
        Object[] typedResult = (Object[]) Array.newInstance(attributeType.getJavaClass(), 0);
        ItemList attributes = new ItemList();
        DelegateFilter filter = null;
        if (attributeType != null
                && !attributeType.equalsType(TypeUtil.typeOf(Object.class)))
        {
            filter = new DelegateFilter()
            {
                public boolean matches(Annotation annotation)
                {
                    return ObjectUtils.equalsValue(annotation.annotationType(), attributeType.getJavaClass());
                }

                @Override
                public boolean invoke(Object arg0)
                {
                    return matches((Annotation) arg0);
                }
            };
        }
        addAnnotations(member.getAnnotations(), attributes, filter);
        return attributes.toArray(typedResult);
    }

    static Object[] getMemberAttributes(MemberSource member, final ClrType attributeType, boolean inherit)
    {
        Object[] typedResult = (Object[]) Array.newInstance(attributeType.getJavaClass(), 0);
        // A derived reference that is not yet resolved is replaced by its base method before any
        // annotations are read, so every later step works on the base method.
        if (member.isDerivedReference() && !member.isResolved())
        {
            member = TypeUtil.cast(member.getBaseMethod(), MemberSource.class);
        }
        ItemList attributes = new ItemList();
        DelegateFilter filter = null;
        if (attributeType != null
                && !attributeType.equalsType(TypeUtil.typeOf(Object.class)))
        {
            filter = new DelegateFilter()
            {
                public boolean matches(Annotation annotation)
                {
                    return ObjectUtils.equalsValue(annotation.annotationType(), attributeType.getJavaClass());
                }

                @Override
                public boolean invoke(Object arg0)
                {
                    return matches((Annotation) arg0);
                }
            };
        }
        addAnnotations(member.getAnnotations(), attributes, filter);
        if (inherit)
        {
            // The Java parameter classes are wrapped as ClrTypes so that findMethod can match the
            // same name and signature in each supertype.
            Class<?>[] params = member.getMethod().getParameterTypes();
            ClrType[] ptypes = new ClrType[params.length];
            for (int i = 0; i < params.length; i++)
            {
                ptypes[i] = TypeUtil.typeOf(params[i]);
            }
            addInheritedAnnotations(member, ptypes, attributes, filter);
        }
        return attributes.toArray(typedResult);
    }

    /**
     * Each has* method builds the full filtered array and only checks its length.
     */
    static boolean hasTypeAttributes(RuntimeType member, ClrType attributeType, boolean inherit)
    {
        return getTypeAttributes(member, attributeType, inherit).length > 0;
    }

    static boolean hasParameterAttributes(ParameterInfo2 member, ClrType attributeType)
    {
        return getParameterAttributes(member, attributeType).length > 0;
    }

    static boolean hasConstructorAttributes(ConstructorInfo member, ClrType attributeType)
    {
        return getConstructorAttributes(member, attributeType).length > 0;
    }

    static boolean hasParameterInfoAttributes(ParameterInfo member, ClrType attributeType)
    {
        return getParameterInfoAttributes(member, attributeType).length > 0;
    }

    static boolean hasFieldAttributes(FieldMember member, ClrType attributeType)
    {
        return getFieldAttributes(member, attributeType).length > 0;
    }

    static boolean hasMemberAttributes(MemberSource member, ClrType attributeType, boolean inherit)
    {
        return getMemberAttributes(member, attributeType, inherit).length > 0;
    }

    static boolean hasEventAttributes(CombinedProperty member, ClrType attributeType)
    {
        return getEventAttributes(member, attributeType).length > 0;
    }

    /**
     * A null array adds nothing. Duplicates are skipped through containsItem. Java annotations
     * compare equal when their type and member values match, so an equal annotation found on a
     * supertype appears once.
     */
    static void addAnnotations(Annotation[] annotations, ItemList<Object> list, DelegateFilter<Annotation> filter)
    {
        if (annotations == null)
        {
            return;
        }
        for (Annotation a : annotations)
        {
            if (filter == null || filter.invoke(a))
            {
                if (!list.containsItem(a))
                {
                    list.addItem(a);
                }
            }
        }
    }

    /**
     * There is no null check here, and both callers test for null and an empty array first. With
     * inheritedOnly true, an annotation must also pass isInheritedAnnotation.
     */
    static void addAnnotationsFiltered(Annotation[] annotations, ItemList<Object> list, DelegateFilter<Annotation> filter,
            boolean inheritedOnly)
    {
        for (Annotation a : annotations)
        {
            if (filter == null || filter.invoke(a))
            {
                if (!list.containsItem(a)
                        && (!inheritedOnly || isInheritedAnnotation(a)))
                {
                    list.addItem(a);
                }
            }
        }
    }

    /**
     * The member's own annotations are added first, subject to the inherited-only test. The search
     * then moves to the declaring type's supertype and looks up a method with the same name and
     * parameter types, then recurses. The walk ends when the supertype is null or findMethod
     * returns null.
     */
    private static void addInheritedAnnotations(MethodBase member, ClrType[] parameterTypes,
            ItemList<Object> list,
            DelegateFilter<Annotation> filter)
    {
        Annotation[] annotations = member.getAnnotations();
        if (annotations != null
                && annotations.length > 0)
        {
            addAnnotationsFiltered(annotations, list, filter, true);
        }
        ClrType baseT = member.getDeclaringType().getSuperType();
        if (baseT != null)
        {
            MethodBase method = baseT.findMethod(member.getName(), parameterTypes);
            if (method != null)
            {
                addInheritedAnnotations(method, parameterTypes, list, filter);
            }
        }
    }

    /**
     * Recurses through getSuperType until it returns null, adding each type's inherited-kind
     * annotations in order from the most derived type upward.
     */
    private static void addBaseAnnotations(ClrType member, ItemList<Object> list, DelegateFilter<Annotation> filter)
    {
        Annotation[] annotations = member.getAnnotations();
        if (annotations != null
                && annotations.length > 0)
        {
            addAnnotationsFiltered(annotations, list, filter, true);
        }
        ClrType baseT = member.getSuperType();
        if (baseT != null)
        {
            addBaseAnnotations(baseT, list, filter);
        }
    }

    /**
     * The result defaults to true and changes only when the annotation's type carries Flagged. For
     * example, a type without Flagged yields true, and one marked Flagged with inherited false
     * yields false.
     */
    private static boolean isInheritedAnnotation(Annotation annotation)
    {
        boolean inherited = true;
        for (Annotation a : annotation.annotationType().getAnnotations())
        {
            if (a.annotationType().equals(Flagged.class))
            {
                inherited = ((Flagged) a).inherited();
            }
        }
        return inherited;
    }
}
