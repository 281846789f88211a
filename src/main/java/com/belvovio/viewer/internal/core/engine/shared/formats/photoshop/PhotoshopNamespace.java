/*
 * XMP namespace for the photoshop prefix that intercepts two property keys before falling back to
 * the generic XmpNamespace handling. The urgency key is stored through addValue, setting colorMode
 * this way throws XmpStructureException, and every other key goes to the base class.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.photoshop;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpStructureException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.shared.formats.xmp.XmpNamespace;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class PhotoshopNamespace extends XmpNamespace
{
    private final static StringIndexMap validKeys = new StringIndexMap("photoshop:urgency", "photoshop:colorMode");

    public PhotoshopNamespace()
    {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    @Override
    public void setProperty(String key, String value)
    {
        if (StringUtil.isEmpty(key))
        {
            // Both null and empty keys are rejected here, before any lookup.
            throw new ArgumentNullException3("key", "Photoshop property could not be null");
        }

        // The key is passed through StringUtil.normalize first; index 0 is urgency and 1 is
        // colorMode, in the order given to validKeys, so reordering that list changes which branch
        // runs.
        switch (validKeys.indexOf(StringUtil.normalize(key)))
        {
            case 0:
                addValue(key, value);
                break;
            case 1:
                throw new XmpStructureException("Color mode should be recognized before");
            default:
                super.setProperty(key, value);
                break;
        }
    }
}
