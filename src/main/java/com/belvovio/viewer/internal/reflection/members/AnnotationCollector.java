/*
 * Gathers reflected annotations for members, parameters, constructors, fields, getter/setter pairs
 * and methods, optionally narrowed to one annotation class, and returns them in an array whose
 * element class is that class. Most get methods build the same optional filter, then feed the
 * target's own annotations through addAnnotations, which skips duplicates. When inherit is set,
 * they walk base types (addTypeAnnotations) or the same method in base types
 * (addExecutableAnnotations), where only annotations accepted by isInherited are kept. Each has
 * method is true exactly when its get counterpart returns at least one element.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Enabled;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Predicate;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

/**
 * Collects annotations from class's members.
 */
class AnnotationCollector
{
    /* Collects reflected annotations from a MemberInfo. */
    static Object[] getAnnotations3(final MemberInfo member, final TypeInfo2 type,
                                 boolean inherit)
    {Object[] allAnnots=(Object[])Array.newInstance(type.getRuntimeClass(),0);

        // A member whose getDefinition() is non-null yields the empty typed array at once, with no
        // filtering and no inheritance walk.
        if (member.getDefinition()!=null)
        {return allAnnots;
        }

        VersionedList<Object> collectedA=new VersionedList<Object>();
        Predicate<Annotation> filter=null;

        // A filter is built only when a type is given and Object's descriptor is not assignable to
        // it, that is, a type narrower than Object. The filter keeps an annotation whose
        // annotationType equals that type's runtime class. Passing Object's descriptor leaves
        // filter null, so every annotation is collected.
        if (type!=null && !type.isAssignableFrom(TypeHelper.getTypeInfo(Object.class)))
        {filter=new Predicate<Annotation> () {public boolean test(Annotation obj) {return ObjectUtils.equalsValue(obj.annotationType(),type.getRuntimeClass());}};
        }

        // The member's own annotations are added without the inherited check, so they are kept
        // even when isInherited would reject them.
        addAnnotations(member.getAnnotations(),collectedA,filter);

        // With inherit, the member itself is walked as a type, then each of its base types.
        // Annotations already collected are skipped by containsItem, so the member's own ones are
        // not added twice.
        if (inherit)
        {addTypeAnnotations(member,collectedA,filter);
        }

        // Copies into the zero-length array created above, whose element class is type's runtime
        // class. Asking for Deprecated gives a Deprecated[] holding only Deprecated instances;
        // asking for Object gives an Object[] with everything collected.
        return collectedA.toArray(allAnnots);
    }

    /* Collects reflected annotations from a ParameterInfo. */
    static Object[] getParameterAnnotations9(final ParameterInfo param, final TypeInfo2 type)
    {Object[] allAnnots=(Object[])Array.newInstance(type.getRuntimeClass(),0);
        VersionedList<Object> collectedA=new VersionedList<Object>();
        Predicate<Annotation> filter=null;

        if (type!=null && !type.isAssignableFrom(TypeHelper.getTypeInfo(Object.class)))
        {filter=new Predicate<Annotation> () {public boolean test(Annotation obj) {return ObjectUtils.equalsValue(obj.annotationType(),type.getRuntimeClass());}};
        }

        // Starts from the parameter's own annotations. For a method parameter these are replaced
        // by the reflective ones at getPosition(), which must be a valid index into the parameter
        // list.
        Annotation[] memberAnnotations=param.getParameterAnnotations10();

        if (param.getMember() instanceof MethodInfo)
        {memberAnnotations=
                ((MethodInfo)param.getMember()).getMethod().getParameterAnnotations()[param.getPosition()];
        }

        // A null array from either source adds nothing, so the result is then an empty typed
        // array.
        addAnnotations(memberAnnotations,collectedA,filter);

        return collectedA.toArray(allAnnots);
    }

    /* Collects reflected annotations from a ReflectedConstructor. */
    static Object[] getConstructorAnnotations(ReflectedConstructor ctorBase, final TypeInfo2 aType)
    {Object[] allAnnots=(Object[])Array.newInstance(aType.getRuntimeClass(),0);

        VersionedList<Object> collectedA=new VersionedList<Object>();
        Predicate<Annotation> filter=null;

        if (aType!=null && !aType.isAssignableFrom(TypeHelper.getTypeInfo(Object.class)))
        {filter=new Predicate<Annotation> () {public boolean test(Annotation obj) {return ObjectUtils.equalsValue(obj.annotationType(),aType.getRuntimeClass());}};
        }

        // Constructors get no inheritance walk; only the constructor's own annotations are
        // considered.
        addAnnotations(ctorBase.getAnnotations(),collectedA,filter);

        return collectedA.toArray(allAnnots);
    }

    /* Annotations are not collected for virtual members. */
    static Object[] getTypeAnnotations(VirtualMember member, TypeInfo2 aType)
    {return new Object[0];
    }

    /* Collects reflected annotations from a field. */
    static Object[] getFieldAnnotations(FieldMember member, final TypeInfo2 aType)
    {Object[] allAnnots=(Object[])Array.newInstance(aType.getRuntimeClass(),0);

        VersionedList<Object> collectedA=new VersionedList<Object>();
        Predicate<Annotation> filter=null;

        if (aType!=null && !aType.isAssignableFrom(TypeHelper.getTypeInfo(Object.class)))
        {filter=new Predicate<Annotation> () {public boolean test(Annotation obj) {return ObjectUtils.equalsValue(obj.annotationType(),aType.getRuntimeClass());}};
        }

        // Fields likewise use only their own annotations, filtered and deduplicated.
        addAnnotations(member.getAnnotations(),collectedA,filter);

        return collectedA.toArray(allAnnots);
    }

    /* Collects reflected annotations from a complex member. */
    static Object[] getOverloadAnnotations(PropertyMember member, final TypeInfo2 aType)
    {Object[] allAnnots=(Object[])Array.newInstance(aType.getRuntimeClass(),0);

        VersionedList<Object> collectedA=new VersionedList<Object>();
        Predicate<Annotation> filter=null;

        if (aType!=null && !aType.isAssignableFrom(TypeHelper.getTypeInfo(Object.class)))
        {filter=new Predicate<Annotation> () {public boolean test(Annotation obj) {return ObjectUtils.equalsValue(obj.annotationType(),aType.getRuntimeClass());}};
        }

        // Getter/setter pairs use the annotations reported by the PropertyMember itself, with no
        // walk into base types.
        addAnnotations(member.getAnnotations(),collectedA,filter);

        return collectedA.toArray(allAnnots);
    }

    /* Collects reflected annotations from a MethodBaseMember. */
    static Object[] getMethodAnnotations(MethodBaseMember member, final TypeInfo2 aType,boolean inherit)
    {Object[] allAnnots=(Object[])Array.newInstance(aType.getRuntimeClass(),0);

        MethodBaseMember passedMethodBase=member;

        // A varargs method that is not synthetic is replaced by its base definition, coerced to
        // MethodBaseMember. Both the own annotations and the inheritance walk then use that
        // replacement rather than the member passed in.
        if (((passedMethodBase.isVarArgs()) && (!passedMethodBase.isSynthetic())))
        {passedMethodBase=TypeHelper.coerce(member.getBaseDefinition(), MethodBaseMember.class);
        }

        VersionedList<Object> collectedA=new VersionedList<Object>();
        Predicate<Annotation> filter=null;

        if (aType!=null && !aType.isAssignableFrom(TypeHelper.getTypeInfo(Object.class)))
        {filter=new Predicate<Annotation> () {public boolean test(Annotation obj) {return ObjectUtils.equalsValue(obj.annotationType(),aType.getRuntimeClass());}};
        }

        addAnnotations(passedMethodBase.getAnnotations(),collectedA,filter);

        if (inherit)
        {Class<?>[] methodParamTypes=passedMethodBase.MethodBase.getParameterTypes();
            // Parameter types are converted to descriptors once, so that each base type can be
            // searched for a method with the same name and parameter list.
            TypeInfo2[] methodParamReflTypes=new TypeInfo2[methodParamTypes.length];

            for (int i=0;i < methodParamTypes.length;i++)
            {methodParamReflTypes[i]=TypeHelper.getTypeInfo(methodParamTypes[i]);
            }

            addExecutableAnnotations(passedMethodBase,methodParamReflTypes,collectedA,filter);
        }

        return collectedA.toArray(allAnnots);
    }

    /* Checks whether a MemberInfo has annotations. */
    static boolean hasAnnotations(MemberInfo member, TypeInfo2 aType,boolean inherit)
    {return getAnnotations3(member,aType,inherit).length > 0;
    }

    /* Checks whether a ParameterInfo has annotations. */
    static boolean hasParameterAnnotations(ParameterInfo param, TypeInfo2 aType)
    {return getParameterAnnotations9(param,aType).length > 0;
    }

    /* Checks whether a reflected constructor has annotations. */
    static boolean hasConstructorAnnotations(ReflectedConstructor member, TypeInfo2 aType)
    {return getConstructorAnnotations(member,aType).length > 0;
    }

    /* Checks whether a virtual member has annotations. */
    static boolean hasTypeAnnotations(VirtualMember member, TypeInfo2 aType)
    {return getTypeAnnotations(member,aType).length > 0;
    }

    /* Checks whether a field has annotations. */
    static boolean hasFieldAnnotations(FieldMember member, TypeInfo2 aType)
    {return getFieldAnnotations(member,aType).length > 0;
    }

    /* Checks whether a method has annotations. */
    static boolean hasMethodAnnotations(MethodBaseMember member, TypeInfo2 aType, boolean inherit)
    {return getMethodAnnotations(member,aType,inherit).length > 0;
    }

    /* Checks whether a complex member has annotations. */
    static boolean hasOverloadAnnotations(PropertyMember member, TypeInfo2 aType)
    {return getOverloadAnnotations(member,aType).length > 0;
    }






    //Adds the matching annotations to the collected list.
    static void addAnnotations( Annotation[] filteredAnnots,
                                VersionedList<Object> allAnnots,
                                Predicate<Annotation> filter)
    {if (filteredAnnots==null)
    {return;
    }

        // Order is first-seen, and containsItem drops repeats, so an annotation reached both
        // directly and through a base type appears once.
        for (Annotation newAnnot: filteredAnnots)
        {
            if (filter==null || filter.test(newAnnot))
            {
                if (!allAnnots.containsItem(newAnnot))
                {allAnnots.addItem(newAnnot);
                }
            }
        }
    }

    //Adds the matching annotations to the collected list, optionally only inherited ones.
    static void addFilteredAnnotations( Annotation[] annots,
                                        VersionedList<Object> allAnnots,
                                        Predicate<Annotation> filter,
                                        boolean public_getters)
    {for (Annotation newAnnot: annots)
    {if (filter==null || filter.test(newAnnot))
    {if (!allAnnots.containsItem(newAnnot))
    {if (!public_getters || isInherited(newAnnot))
    {allAnnots.addItem(newAnnot);
    }
    }
    }
    }
    }

    //Collects annotations of a method and of the same method in base types.
    private static void addExecutableAnnotations(   MethodInfo member,
                                                    TypeInfo2[] argTypes,
                                                    VersionedList<Object> allAnnots,
                                                    Predicate<Annotation> filter)
    {Annotation[] memberAnnots=member.getAnnotations();

        // Annotations at this level are added only if isInherited accepts them. At the first level
        // these are the method's own annotations, which the caller has already added
        // unconditionally, so the check mainly affects base levels.
        if (memberAnnots!=null && memberAnnots.length > 0)
        {addFilteredAnnotations(memberAnnots,allAnnots,filter,true);
        }

        // The search moves to the base of the declaring type, looking up the method by name and by
        // the caller's descriptor array. Recursion ends at the first level that has no base type
        // or where findMethod returns null.
        TypeInfo2 declaringType=member.getDeclaredType().getBaseType();

        if (declaringType!=null)
        {MethodInfo baseMember=declaringType.findMethod(member.getName(),argTypes);

            if (baseMember!=null)
            {addExecutableAnnotations(baseMember,argTypes,allAnnots,filter);
            }
        }
    }

    //Collects annotations of a type and its base types.
    private static void addTypeAnnotations( TypeInfo2 type,
                                            VersionedList<Object> allAnnots,
                                            Predicate<Annotation> filter)
    {Annotation[] typeAnnotations=type.getAnnotations();

        // Only annotations that isInherited accepts are added, at every level including the first.
        if (typeAnnotations!=null && typeAnnotations.length > 0)
        {addFilteredAnnotations(typeAnnotations,allAnnots,filter,true);
        }

        TypeInfo2 declaringType=type.getBaseType();

        // Recurses until getBaseType() returns null.
        if (declaringType!=null)
        {addTypeAnnotations(declaringType,allAnnots,filter);
        }
    }

    //Checks whether an Annotation is inherited.
    private static boolean isInherited(Annotation annot)
    {boolean isInherited=true;

        // Reads the meta-annotations on the annotation's type. Without an Enabled meta-annotation
        // the annotation counts as inherited; with one, its enabled() value decides, and the last
        // one seen wins.
        for (Annotation arg: annot.annotationType().getAnnotations())
        {if (arg.annotationType().equals(Enabled.class))
        {isInherited=((Enabled)arg).enabled();
        }
        }

        return isInherited;
    }

}
