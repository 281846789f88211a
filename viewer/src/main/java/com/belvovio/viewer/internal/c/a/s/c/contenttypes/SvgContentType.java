/*
 * Identifies SVG image parts by the image/svg+xml content type and the svg extension, and marks
 * them as not required; other image handling is inherited from ImagePartBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class SvgContentType extends ImagePartBase
{

    @Override
    public String getImageExtension()
    {
        return "svg";
    }

    public SvgContentType()
    {
    }

    @Override
    public String getContentType()
    {
        return "image/svg+xml";
    }

    @Override
    public boolean isRequired()
    {
        return false;
    }
}
