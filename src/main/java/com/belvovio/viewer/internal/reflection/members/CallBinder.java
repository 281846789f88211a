package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;

/**
 * Selects an executable from a set of candidates.
 */
public abstract class CallBinder
{

    //Creates CallBinder
    protected CallBinder()
    {
    }



    //Selects an executable from the given candidates.
    public abstract ExecutableInfo invoke( int bindingFlags,
                                                ExecutableInfo[] match,
                                                TypeInfo2[] types,
                                                ParameterModifier[] modifiers );

}
