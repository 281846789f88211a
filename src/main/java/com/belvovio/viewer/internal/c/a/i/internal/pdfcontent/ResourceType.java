/*
 * Int constants for the four resource kinds plus none, registered with EnumBase under the names
 * None, Font, Pattern, ExtGState and XObject; ResourceManager switches on them to pick its tables.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.sync.EnumBase;

final class ResourceType extends EnumBase
{
    public static final int none = 0;
    public static final int font = 1;
    public static final int pattern = 2;
    public static final int extGState = 3;
    public static final int xObject = 4;

    private ResourceType()
    {
    }

    static
    {
        EnumBase.register( new ResourceType.TypeRegistration() );
    }

    private static final class TypeRegistration extends EnumBase.PlainEnumInfo
    {

        TypeRegistration()
        {
            super( ResourceType.class, Integer.class );
            // Registered values mirror the int constants above, 0 through 4.
            addConstant( "None", 0L );
            addConstant( "Font", 1L );
            addConstant( "Pattern", 2L );
            addConstant( "ExtGState", 3L );
            addConstant( "XObject", 4L );
        }
    }
}
