/*
 * Lists seven named int constants, 0 through 6, and registers each name with its value through an
 * EnumBuilder keyed by Integer; the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domparser;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class TokenType extends EnumBase
{
    public final static int StartTag = 0;
    public final static int EndTag = 1;
    public final static int Character = 2;
    public final static int Comment = 3;
    public final static int Doctype = 4;
    public final static int Attribute = 5;
    public final static int EOF = 6;
    
    /**
     * Runs once at class initialisation; a constant declared above needs a matching add call here
     * to be registered.
     */
    static
    {
        register(new EnumBuilder(TokenType.class, Integer.class)
        {
            {
                add("StartTag", StartTag);
                add("EndTag", EndTag);
                add("Character", Character);
                add("Comment", Comment);
                add("Doctype", Doctype);
                add("Attribute", Attribute);
                add("EOF", EOF);
            }
        });
    }

    private TokenType()
    {
    }
}
