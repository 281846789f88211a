/*
 * Turns the reflected members of one class into member descriptors that can be looked up by
 * bindingAttr and name. MemberSnapshot gathers fields and methods from the class and its
 * superclasses below Object, with overriding methods replacing base ones, plus the class's own
 * declared constructors. The get methods wrap the entries that pass NameFilter into FieldMember,
 * ReflectedConstructor or MethodBaseMember objects and store each list in a Cache2. Getter/setter
 * pairs are derived from the all-names method list: getters and setters are separated, each side
 * is reduced to the most derived declaration per signature, the two sides are paired, and the
 * result is reduced to one pair per name. Nested classes and interfaces are read from Class
 * reflection on each cache miss.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.ported.library.runtime.exceptions.AmbiguousMatchException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Predicate;
import com.belvovio.viewer.internal.ported.library.runtime.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.ported.system.lib.util.TypeMatcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Resolves the fields, constructors, methods, getter/setter pairs, nested classes and interfaces
 * of one class. Each kind of result is cached per requested bindingAttr and name. The caches are
 * created on first use, and reflection runs once, when the resolver is built.
 */
class MemberResolver
{
    /**
     * MemberSnapshot reads this field through the outer instance.
     */
    private Class targetClass;
    /**
     * Filled by load in the constructor; every collect method reads from it rather than reflecting
     * again.
     */
    private MemberSnapshot memberCache=new MemberSnapshot();
    /**
     * Each cache is created lazily by its getter and maps a "bindingAttr:name" key to a result
     * list.
     */
    private Cache2<FieldMember> fieldCache;
    private Cache2<ReflectedConstructor> constructorCache;
    private Cache2<MethodBaseMember> methodCache;
    private Cache2<PropertyMember> overloadCache;
    private Cache2<MemberInfo> interfaceCache;
    private Cache2<MemberInfo> nestedClassCache;

    public MemberResolver(Class targetClass)
    {
        this.targetClass=targetClass;
        // load reads targetClass through the outer instance, so it must run after the assignment
        // above.
        memberCache.load();
    }


    /**
     * Returns the fields whose names pass the filter; a null or empty name selects all names. The
     * cache key is the bindingAttr and the name.
     */
    public VersionedList<FieldMember> getFields(int bindingAttr, String name)
    {
        if (fieldCache==null)
        {fieldCache=new Cache2<FieldMember>();
        }

        // Example: bindingAttr 1 with name "size" gives "1:size". A null name gives "1:null" and
        // an empty name gives "1:"; these are two separate keys that hold the same all-names
        // result.
        String key=bindingAttr+":"+name;
        VersionedList<FieldMember> members=fieldCache.get(key);

        // Cache2 keeps only ten named keys, so an evicted key is simply rebuilt here. The get and
        // the later put are separate locked steps: if two threads miss together, both build a list
        // and the cache keeps the first one stored.
        if (members==null)
        {boolean getAllNames=StringHelper.isNullOrEmpty(name);
            // An empty name becomes null, so NameFilter accepts every non-null name.
            NameFilter filter=new NameFilter(getAllNames ? null : name,bindingAttr);

            members=collectFields(filter);
            fieldCache.put(key,members);
        }

        return members;
    }



    public VersionedList<ReflectedConstructor> getConstructors(int bindingAttr,String name)
    {if (constructorCache==null)
    {constructorCache=new Cache2<ReflectedConstructor>();
    }

        String key=bindingAttr+":"+name;
        VersionedList<ReflectedConstructor> members=constructorCache.get(key);

        if (members==null)
        {boolean getAllNames=StringHelper.isNullOrEmpty(name);
            NameFilter filter=new NameFilter(getAllNames ? null : name,bindingAttr);

            members=collectConstructors(filter);
            constructorCache.put(key,members);
        }

        return members;
    }



    public VersionedList<MethodBaseMember> getMethods(int bindingAttr, String name)
    {if (methodCache==null)
    {methodCache=new Cache2<MethodBaseMember>();
    }

        String key=bindingAttr+":"+name;
        VersionedList<MethodBaseMember> members=methodCache.get(key);

        if (members==null)
        {boolean getAllNames=StringHelper.isNullOrEmpty(name);
            NameFilter filter=new NameFilter(getAllNames ? null : name,bindingAttr);

            members=collectMethods(filter);
            methodCache.put(key,members);
        }

        return members;
    }


    public VersionedList<PropertyMember> getOverloads(int bindingAttr, String name)
    {if (overloadCache==null)
    {overloadCache=new Cache2<PropertyMember>();
    }

        String key=bindingAttr+":"+name;
        VersionedList<PropertyMember> members=overloadCache.get(key);

        // The all-names list lives in Cache2's null slot, which holds one list for all bindingAttr
        // values. It is built with the bindingAttr of the first call that needs it and reused for
        // later calls with other values.
        if (members==null)
        {VersionedList<PropertyMember> allMembers=overloadCache.get(null);
            boolean getAllNames=StringHelper.isNullOrEmpty(name);

            if (allMembers==null)
            {allMembers=buildOverloads(bindingAttr);
                overloadCache.put(null,allMembers);
            }

            NameFilter filter=new NameFilter(getAllNames ? null : name,bindingAttr);

            // Named results are filtered from that shared list rather than rebuilt, so they reuse
            // its pairing.
            members=filterOverloads(filter,allMembers);
            overloadCache.put(key,members);
        }

        return members;
    }


    public VersionedList<VirtualMember> getTypeInfos(int bindingAttr, String name)
    {
        // No virtual members are produced; each call returns a new empty list, and nothing is
        // cached.
        return new VersionedList<VirtualMember>();
    }

    private VersionedList<PropertyMember> buildOverloads(int bindAttr)
    {
        // This also fills the method cache entry for all names.
        VersionedList<MethodBaseMember> allMethods=getMethods(bindAttr,null);

        // A method enters the getter list when isStrict() and IsGetter both hold, and the setter
        // list when isStrict() and IsSetter hold; a method with both flags lands in both lists.
        VersionedList<MethodBaseMember> getMethods=filterMethods(allMethods,new Predicate<MethodBaseMember>() {public boolean test(MethodBaseMember md) {return md.isStrict() && md.IsGetter;}});

        VersionedList<MethodBaseMember> setMethods=filterMethods(allMethods,new Predicate<MethodBaseMember>() {public boolean test(MethodBaseMember md) {return md.isStrict() && md.IsSetter;}});

        // Each side is pruned on its own before pairing, so a getter never displaces a setter.
        return matchOverloads(pruneMethods(getMethods),pruneMethods(setMethods));
    }

    private VersionedList<MethodBaseMember> pruneMethods(VersionedList<MethodBaseMember> sourceMethods)
    {VersionedList result=new VersionedList();

        // Visits every ordered pair. For two distinct methods with the same signature it offers
        // md1 if md1's declaring type is a subtype of md2's, otherwise md2; for any other pair it
        // offers md2. Since addMethodCandidate keeps one method per signature, the result holds
        // one entry per signature, the most derived one where the types are related.
        Iterator<MethodBaseMember> outerIterator=sourceMethods.iterator();
        while (outerIterator.hasNext())
        {MethodBaseMember md1=outerIterator.next();
            Iterator<MethodBaseMember> innerIterator=sourceMethods.iterator();
            while (innerIterator.hasNext())
            {MethodBaseMember md2=innerIterator.next();
                if (isSameSignature(md1,md2))
            {MethodBaseMember resultMember=md1.getDeclaredType().isSubtypeOf(md2.getDeclaredType()) ? md1 : md2;

                addMethodCandidate(result,resultMember);
            }
            else
            {
                addMethodCandidate(result,md2);
            }
            }
        }

        return result;
    }

    /**
     * A member already in the list is ignored. Otherwise the first listed method with the same
     * signature is replaced only when the new member's declaring type is a subtype of that
     * method's type, and if it is not, the new member is dropped. With no same-signature entry,
     * the member is appended.
     */
    private void addMethodCandidate(VersionedList<MethodBaseMember> methods, MethodBaseMember member)
    {if (!methods.containsItem(member))
    {MethodBaseMember methodToRemove=null;

        Iterator<MethodBaseMember> iterator=methods.iterator();
        while (iterator.hasNext())
        {MethodBaseMember m=iterator.next();
            if (isSameSignature(m,member))
        {methodToRemove=m;
            break;
        }
        }

        if (methodToRemove!=null)
        {if (member.getDeclaredType().isSubtypeOf(methodToRemove.getDeclaredType()))
        {methods.removeItem(methodToRemove);
            methods.addItem(member);
        }

            return;
        }

        methods.addItem(member);
    }
    }

    /**
     * The md1!=md2 test keeps pruneMethods from treating a method as a duplicate of itself.
     */
    private boolean isSameSignature(MethodBaseMember md1,MethodBaseMember md2)
    {return StringHelper.areEqual(md1.getName(),md2.getName()) && TypeMatcher.matchesMethod(md1.MethodBase,md2.MethodBase.getParameterTypes()) && md1!=md2;
    }

    public VersionedList<MemberInfo> getNestedClasses(int bindingAttr, String name)
    {
        if (nestedClassCache==null)
        {nestedClassCache=new Cache2<MemberInfo>();
        }

        String key=bindingAttr+":"+name;
        VersionedList<MemberInfo> members=nestedClassCache.get(key);

        if (members==null)
        {boolean getAllNames=StringHelper.isNullOrEmpty(name);
            // Only classes declared directly in targetClass are listed, matched by simple name;
            // nested classes of superclasses are not included.
            NameFilter filter=new NameFilter(getAllNames ? null : name,bindingAttr);

            members=new VersionedList<MemberInfo>();
            collectDeclaredClasses(filter,targetClass,members);
            nestedClassCache.put(key,members);
        }

        return members;
    }

    public VersionedList<MemberInfo> getInterfaces(int bindingAttr, String name)
    {if (interfaceCache==null)
    {interfaceCache=new Cache2<MemberInfo>();
    }

        String key=bindingAttr+":"+name;
        VersionedList<MemberInfo> members=interfaceCache.get(key);

        if (members==null)
        {boolean getAllNames=StringHelper.isNullOrEmpty(name);
            NameFilter filter=new NameFilter(getAllNames ? null : name,bindingAttr);

            members=new VersionedList<MemberInfo>();
            collectInheritedTypes(filter,targetClass,members);
            interfaceCache.put(key,members);
        }

        return members;
    }

    /**
     * addOverload keeps one PropertyMember per name. The first occurrence stays unless a later one
     * is declared in a subtype of its declaring type.
     */
    private VersionedList<PropertyMember> dedupeOverloads(VersionedList<PropertyMember> overloads)
    {VersionedList<PropertyMember> result=new VersionedList<PropertyMember>();

        Iterator<PropertyMember> iterator=overloads.iterator();
        while (iterator.hasNext())
        {PropertyMember overload=iterator.next();
            if (!result.containsItem(overload))
        {addOverload(result,overload);
        }
        }

        return result;
    }

    private void addOverload(VersionedList<PropertyMember> overloads,PropertyMember overload)
    {if (!overloads.containsItem(overload))
    {PropertyMember overloadToRemove=null;

        Iterator<PropertyMember> iterator=overloads.iterator();
        while (iterator.hasNext())
        {PropertyMember ex=iterator.next();
            if (ex.getName().equals(overload.getName()))
        {overloadToRemove=ex;
            break;
        }
        }

        // The declaring type comes from the getter, or from the setter for a setter-only member;
        // matchOverloads never builds a member with neither.
        if (overloadToRemove!=null)
        {TypeInfo2 overloadType=(overloadToRemove.getGetter()!=null) ? overloadToRemove.getGetter().getDeclaredType() : overloadToRemove.getSetter().getDeclaredType();
            TypeInfo2 newOverloadType=(overload.getGetter()!=null) ? overload.getGetter().getDeclaredType() : overload.getSetter().getDeclaredType();

            if (newOverloadType.isSubtypeOf(overloadType))
            {overloads.removeItem(overloadToRemove);
                overloads.addItem(overload);
            }

            return;
        }

        overloads.addItem(overload);
    }
    }

    private VersionedList<MethodBaseMember> findMatches(MethodBaseMember md,VersionedList<MethodBaseMember> mds)
    {VersionedList matchedMembers=new VersionedList();

        Iterator<MethodBaseMember> iterator=mds.iterator();
        while (iterator.hasNext())
        {MethodBaseMember cmd=iterator.next();
            // Every setter that passes isOverloadMatch is collected, so the caller can detect more
            // than one candidate.
            if (isOverloadMatch(md,cmd))
        {matchedMembers.addItem(cmd);
        }
        }

        return matchedMembers;
    }

    private boolean isOverloadMatch(MethodBaseMember mb1,MethodBaseMember mb2)
    {String mb1Name=mb1.getName();
        String mb2Name=mb2.getName();

        // Names are compared from index 3 on, so getSize and setSize reduce to the same text.
        if (!StringHelper.areEqual(StringHelper.substringFrom(mb1Name,3),StringHelper.substringFrom(mb2Name,3)))
        {return false;
        }

        // The declaring types are compared by reference, so accessors declared in different
        // classes are never paired.
        if (mb1.getDeclaredType()!=mb2.getDeclaredType())
        {return false;
        }

        ParameterInfo returnType=mb1.getReturnParameter();
        ParameterInfo[] params=mb1.getParameters();

        VersionedList<TypeInfo2> args=new VersionedList<TypeInfo2>();

        for (ParameterInfo param: params)
        {args.addItem(param.getType());
        }

        // The signature checked against mb2 is mb1's parameter types followed by its return type;
        // for example, a getter int getSize() gives [int].
        args.addItem(returnType.getType());

        return TypeMatcher.matchesSignature(mb2,args.toArray(new TypeInfo2[0]));
    }

    private VersionedList<PropertyMember> matchOverloads(VersionedList<MethodBaseMember> getters
            ,VersionedList<MethodBaseMember> setters)
    {VersionedList<PropertyMember> complexMembers=new VersionedList<PropertyMember>();

        Iterator<MethodBaseMember> getterIterator=getters.iterator();
        while (getterIterator.hasNext())
        {MethodBaseMember mb=getterIterator.next();
            VersionedList <MethodBaseMember> matchedMembers=findMatches(mb,setters);

            // More than one matching setter throws AmbiguousMatchException, which aborts building
            // the whole all-names list.
            if (matchedMembers.size() > 1)
            {throw new AmbiguousMatchException();
            }

            MethodBaseMember methodSetter=(matchedMembers.size()==1) ? matchedMembers.get(0) : null;

            // Removing the paired setter leaves only unpaired setters for the loop below. setters
            // is the list built by pruneMethods, so the cached method lists are not changed.
            if (methodSetter!=null)
            {setters.removeItem(methodSetter);
            }

            // A paired member takes its index from the getter.
            int newOverload=mb.getIndex();

            complexMembers.addItem(new PropertyMember(mb,methodSetter,newOverload));
        }

        Iterator<MethodBaseMember> setterIterator=setters.iterator();
        while (setterIterator.hasNext())
        {MethodBaseMember setter=setterIterator.next();
            int newOverload=setter.getIndex();

            // Setters with no getter become setter-only members with a null getter.
            complexMembers.addItem(new PropertyMember(null,setter,newOverload));
        }

        return dedupeOverloads(complexMembers);
    }

    private VersionedList<FieldMember> collectFields(NameFilter filter)
    {
        VersionedList<FieldMember> collectedFields=new VersionedList<FieldMember>();

        for (Field field: memberCache.getFields())
        {String fieldName=field.getName();

            if (filter.matches(fieldName))
            {int modifiers=field.getModifiers();
                boolean publicMember=Modifier.isPublic(modifiers);
                // A field counts as inherited when it is declared in a class other than
                // targetClass, that is, in one of its superclasses.
                boolean isInherited=!field.getDeclaringClass().equals(targetClass);

                int fieldModifiers=MemberInfo.computeFlags(publicMember,isInherited,Modifier.isStatic(modifiers));

                FieldMember fieldMember=new FieldMember(field,fieldModifiers);

                collectedFields.addItem(fieldMember);
            }
        }

        return collectedFields;
    }

    private VersionedList<ReflectedConstructor> collectConstructors(NameFilter filter)
    {VersionedList<ReflectedConstructor> collectedCtors=new VersionedList<ReflectedConstructor>();

        for (Constructor constructor: memberCache.getConstructors())
        {String constructorName=constructor.getName();

            if (filter.matches(constructorName))
            {int modifiers=constructor.getModifiers();
                boolean publicMember=Modifier.isPublic(modifiers);
                // The snapshot's constructors come only from targetClass's own declarations.
                boolean isInherited=false;

                ReflectedConstructor baseMember=
                        new ReflectedConstructor(constructor,
                                MemberInfo.computeFlags(publicMember,isInherited,Modifier.isStatic(modifiers)));
                collectedCtors.addItem(baseMember);
            }
        }

        return collectedCtors;
    }

    private VersionedList<MethodBaseMember> collectMethods(NameFilter filter)
    {VersionedList<MethodBaseMember> collectedMeths=new VersionedList<MethodBaseMember>();

        for (Method method: memberCache.getMethods())
        {String methodName=method.getName();

            if (filter.matches(methodName))
            {int modifiers=method.getModifiers();
                boolean publicMember=Modifier.isPublic(modifiers);
                boolean isInherited=false;

                MethodBaseMember methodMember=
                        new MethodBaseMember(method,
                                MemberInfo.computeFlags(publicMember,isInherited,Modifier.isStatic(modifiers)));
                collectedMeths.addItem(methodMember);
            }
        }

        return collectedMeths;
    }

    private VersionedList<PropertyMember> filterOverloads(NameFilter filter,VersionedList<PropertyMember> overloads)
    {VersionedList<PropertyMember> filteredOverloads=new VersionedList<PropertyMember>();
        Iterator<PropertyMember> iterator=overloads.iterator();
        while (iterator.hasNext())
        {PropertyMember overload=iterator.next();
            String name=overload.getName();

            // Filters the prebuilt pairs by name; no pairing is redone here.
            if (filter.matches(name))
            {filteredOverloads.addItem(overload);
            }
        }

        return filteredOverloads;
    }

    private void collectDeclaredClasses(NameFilter filter,Class targetClass,VersionedList<MemberInfo> typeInfos)
    {for (Class type: targetClass.getDeclaredClasses())
    {String typeName=type.getSimpleName();

        if (filter.matches(typeName))
        {MemberInfo typeInfo=new MemberInfo(type);

            if (!typeInfos.containsItem(typeInfo))
            {typeInfos.addItem(typeInfo);
            }
        }
    }
    }

    /**
     * Recurses into the superclass first, then records targetClass itself if it is an interface,
     * then descends into each interface it lists. Interfaces have no superclass, so
     * superinterfaces are reached through getInterfaces. containsItem stops an interface reached
     * by two paths from being listed twice.
     */
    private void collectInheritedTypes(NameFilter filter,Class targetClass,VersionedList<MemberInfo> baseTypes)
    {if (targetClass.getSuperclass()!=null)
    {collectInheritedTypes(filter,targetClass.getSuperclass(),baseTypes);
    }

        if (targetClass.isInterface())
        {String typeName=targetClass.getSimpleName();

            if (filter.matches(typeName))
            {MemberInfo typeInfo=new MemberInfo(targetClass);

                if (!baseTypes.containsItem(typeInfo))
                {baseTypes.addItem(typeInfo);
                }
            }
        }

        for (Class iface: targetClass.getInterfaces())
        {collectInheritedTypes(filter,iface,baseTypes);
        }
    }

    private VersionedList<MethodBaseMember> filterMethods(VersionedList<MethodBaseMember> methods, Predicate<MethodBaseMember> pred)
    {VersionedList<MethodBaseMember> filteredMethods=new VersionedList<MethodBaseMember>();
        Iterator<MethodBaseMember> iterator=methods.iterator();
        while (iterator.hasNext())
        {MethodBaseMember md=iterator.next();
            if (pred.test(md))
        {filteredMethods.addItem(md);
        }
        }

        return filteredMethods;
    }

    private class Cache2<T>
    {private final Object cacheLock=new Object();
        private final Dictionary2<String,VersionedList<T>> nameCache=new Dictionary2<String,VersionedList<T>>();
        private VersionedList<T> allNameCache=null;
        private final VersionedList<String> cacheQueue=new VersionedList<String>();

        void put(String name, VersionedList<T> members)
        {if (name==null)
        {synchronized(cacheLock)
        {allNameCache=members;
        }
        }
        else
        {synchronized(cacheLock)
        {if (!nameCache.containsKey(name))
        {nameCache.addItem(name, members);
            cacheQueue.addItem(name);

            //only the 10 most recently added names are kept
            if (cacheQueue.size() > 10)
            {String nameId=cacheQueue.get(0);

                nameCache.removeItemByKey(nameId);
                cacheQueue.removeAt(0);
            }
        }
        }
        }
        }

        VersionedList<T> get(String name)
        {if (name==null)
        {synchronized(cacheLock)
        {return allNameCache;
        }
        }
        else
        {synchronized(cacheLock)
        {Object[] outParam={null};

            nameCache.tryGetValue(name,outParam);

            return (VersionedList<T>)outParam[0];
        }
        }
        }
    }

    private class MemberSnapshot
    {Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        /**
         * Fields and methods come from targetClass and its superclasses, but constructors come
         * only from targetClass's own declarations.
         */
        void load()
        {VersionedList<Field> fields=new VersionedList<Field>();
            VersionedList<Method> methods=new VersionedList<Method>();

            collectMembers(targetClass,fields,methods);

            this.fields=fields.toArray(new Field[0]);
            this.constructors=targetClass.getDeclaredConstructors();
            this.methods=methods.toArray(new Method[0]);
        }

        private void collectMembers(Class targetClass,VersionedList<Field> fields
                ,VersionedList<Method> methods)
        {if (targetClass.getSuperclass()!=null && targetClass.getSuperclass()!=Object.class)
        {collectMembers(targetClass.getSuperclass(),fields,methods);
        }

            // Every field of targetClass is kept, private ones included; from superclasses only
            // non-private fields are kept. Fields are not deduplicated, so a superclass field and
            // a same-named subclass field both appear.
            for (Field field: targetClass.getDeclaredFields())
            {if (targetClass.equals(MemberResolver.this.targetClass))
            {fields.addItem(field);
            }
            else if (!Modifier.isPrivate(field.getModifiers()))
            {fields.addItem(field);
            }
            }

            // Private methods are kept only when declared in targetClass itself, and methods for
            // which isBridge() is true are skipped.
            for (Method method: targetClass.getDeclaredMethods())
            {if (Modifier.isPrivate(method.getModifiers()))
            {if (!targetClass.equals(MemberResolver.this.targetClass))
            {continue;
            }
            }

                if (method.isBridge())
                {continue;
                }

                Method[] methodInfo=new Method[1];

                // An earlier entry with the same name and matching parameters is the base version.
                // It is removed, and the new method is appended at the end of the list. If
                // removing the entry just found fails, an IllegalStateException is thrown.
                if (findOverridden(method,methods,methodInfo))
                {if (!methods.removeItem(methodInfo[0]))
                {throw new IllegalStateException();
                }
                }

                methods.addItem(method);
            }
        }

        /**
         * Reports the first entry matching newMethod through out[0].
         */
        private boolean findOverridden(Method newMethod,VersionedList<Method> methods,Method[] out)
        {Iterator<Method> iterator=methods.iterator();
            while (iterator.hasNext())
        {Method method=iterator.next();
            if (isSameMethod(method,newMethod))
        {out[0]=method;
            return true;
        }
        }

            return false;
        }

        private boolean isSameMethod(Method thisMethod,Method newMethod)
        {if (thisMethod.getName().equals(newMethod.getName()))
        {return TypeMatcher.matchesMethod(thisMethod,newMethod.getParameterTypes());
        }
            else
        {return false;
        }
        }

        /**
         * Falls back to Class.getFields only while the array is null, such as before load has run;
         * the same holds for the two getters below.
         */
        Field[] getFields()
        {if (fields==null)
        {fields=targetClass.getFields();
        }

        return fields;
    }

        Constructor[] getConstructors()
        {if (constructors==null)
        {constructors=targetClass.getConstructors();
        }

        return constructors;
    }

        Method [] getMethods()
        {if (methods==null)
        {methods=targetClass.getMethods();
        }

        return methods;
    }
    }

    /**
     * The mode is the caller's bindingAttr taken as a whole. Exactly 1 compares names and exactly
     * 2 uses areEqualComparison; with either, a null name accepts every non-null name. Any other
     * value lets every name through, even when a name was given.
     */
    private static class NameFilter
    {
        private int mode;
        private String name;

        public NameFilter(String name,int mode)
        {this.mode=mode;
            this.name=name;
        }

        public boolean  matches(String name)
        {if (mode==1)
        {return this.name==null && name!=null ? true : StringHelper.areEqual(this.name,name);
        }
        else if (mode==2)
        {return this.name==null && name!=null ? true : StringHelper.areEqualComparison(this.name,name,(short) 3);
        }

            return true;
        }
    }
}
