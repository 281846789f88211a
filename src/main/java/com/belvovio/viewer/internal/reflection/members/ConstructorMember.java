package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.ported.library.runtime.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.calendar3.CultureData;

import java.lang.reflect.Constructor;

/*
 * ConstructorMember - represents the class constructor or initializer.
 */
public abstract class ConstructorMember extends ExecutableInfo
{


    //Creates ConstructorMember
    protected ConstructorMember()
    {
    }

    //Member name string for instance constructor
    public static String constructorName=".ctor";
    //Member name string for static constructor
    public static String staticInitializerName=".cctor";

    //Member type
    @Override
    public int getKind()
    {
        return 1;
    }

    //Not implemented for constructors.
    @Override
    public TypeInfo2 getOwnerType()
    {
        throw new NotImplementedException();
    }

    /**
     * The reflected constructor; AnnotationCollector reads its parameter annotations by parameter
     * position.
     */
    public abstract Constructor getConstructor();

    // Invokes the element reflected by the member.
    public Object invoke( Object[] args )
    {
        // Shortcut with binding flags 0, no binder and no culture; the subclass decides how
        // invokeWith treats these values.
        return invokeWith(0, null, args, null);
    }

    // Invokes the element reflected by the member using the binding flags, binder and culture.
    public abstract Object invokeWith( int bindingAttr, CallBinder binder,
                                    Object[] parameters, CultureData culture );

}
