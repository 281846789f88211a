/*
 * OLE object part that reports the application/msword content type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class WordPart extends OleObjectPartBase
{
    @Override
    public String getContentType()
    {
        return "application/msword";
    }
}
