/*
 * OLE object part that differs from its base only in its content type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class OlePart extends OleObjectPartBase
{
    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.oleObject";
    }
}
