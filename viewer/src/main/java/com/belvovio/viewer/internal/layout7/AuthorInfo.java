/*
 * Holds an author's name, initials and address and offers one shared default instance; nothing in
 * this class assigns the fields, so the default instance returns null from each getter.
 */
package com.belvovio.viewer.internal.layout7;

public class AuthorInfo
{
    public String getName()
    {
        return this.name;
    }

    public String getInitials()
    {
        return this.initials;
    }

    public String getAddress()
    {
        return this.address;
    }

    public static AuthorInfo getDefaultInstance()
    {
        return AuthorInfo.defaultInstance;
    }

    private String name;
    private String initials;
    private String address;
    private static AuthorInfo defaultInstance = new AuthorInfo();
}
