/*
 * Base for a layer's text. The constructor finds the layer's string resource; subclasses supply
 * the text, font, color, format and drawing. writeText stores new text both in that resource and
 * as the layer's raw name. The NUL padding that writeText adds is removed again by getTrimmedText,
 * so the two methods form a round trip.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StringResource;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class AbstractTextStream
{
    private PsdLayerWriter profile;
    private PsdLayer container;
    private StringResource stringTag;

    public AbstractTextStream(PsdLayer parent, PsdLayerWriter containingProfile)
    {
        container = parent;
        profile = containingProfile;
        // Each string resource found overwrites the previous one, so the last one in the layer's
        // list is kept. With none, the field stays null and writeText skips it.
        for (ContentHeader res : parent.getResources())
        {
            if (TypeHelper.isInstance(res, StringResource.class))
            {
                stringTag = (StringResource)res;
            }
        }
    }

    public String getTrimmedText()
    {
         String text = getText();
        // Drops one trailing NUL, undoing the padding in writeText: "abc" is stored as "abc\0"
        // (length 4) and reads back as "abc", while "ab" is stored unchanged. The text must not be
        // empty, since charAt(-1) throws.
        if (CharHelper.isSame(text.charAt(text.length() - 1), Character.MIN_VALUE))
        {
            text = Strings.substring(text, 0, text.length() - 1);
        }
        return text;
    }

    public abstract Font2 getPixelSource();

    public abstract Color2 getEncoder();

    public abstract String getText();

    public abstract void setText(String value);

    public PsdLayerWriter getProfile()
    {
        return profile;
    }

    public PsdLayer getContainer()
    {
        return container;
    }

    public abstract StringFormat2 getRenderInfo();

    public abstract void draw(String text, Point2 origin, float angle, Color2 color);

    protected void writeText(String text)
    {
        if (stringTag != null)
        {
             String textVal = text;
            // pad odd-length text with a NUL character
            if (textVal.length() % 2 == 1)
            {
                textVal = Strings.concat(textVal, Character.MIN_VALUE);
            }
            stringTag.setText(textVal);
        }
        // The name always gets the unpadded text, even when the layer has no string resource.
        container.setNameRaw(text);
    }
}
