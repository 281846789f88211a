/*
 * Integer constants for two link kinds, a URI link (0) and a jump link (1), with a private
 * constructor so the class serves only as a constant holder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Kind of link
 */
public final class LinkKind extends EnumBase
{
    /**
     * Link to target URI
     */
    public static final int UriLink = 0;

    /**
     * Link to jump target
     */
    public static final int JumpLink = 1;

    private LinkKind()
    {
    }

    static
    {
        EnumBase.register(new LinkKindRegistration());
    }

    private static final class LinkKindRegistration extends ConstantEnumBuilder
    {

        LinkKindRegistration()
        {
            // Registers both names, with Integer values, with EnumBase when the class is
            // initialized.
            super(LinkKind.class, Integer.class);
            addConstant("UriLink", UriLink);
            addConstant("JumpLink", JumpLink);
        }
    }
}
