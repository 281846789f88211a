/*
 * Video part that reports the fixed content type video/mpeg.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class MpegVideoPart extends VideoPart
{
    @Override
    public String getContentType()
    {
        return "video/mpeg";
    }
}
