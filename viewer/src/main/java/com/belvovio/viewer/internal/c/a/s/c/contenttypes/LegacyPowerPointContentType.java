/*
 * Reports the legacy PowerPoint content type; everything else is inherited from OleObjectPartBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
*
* .ppt
*/
public class LegacyPowerPointContentType extends OleObjectPartBase
{

    @Override
    public String getContentType()
    {
        return "application/vnd.ms-powerpoint";
    }
}
