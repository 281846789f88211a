/*
 * Returns the values of the ContentType enum as the id list, found through TypeUtil and EnumHelper
 * and turned into a list by SystemArray.
 */
package com.belvovio.viewer.internal.engine.imaging.core.formats.ids;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engine.imaging.core.formats.content.ContentType;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 ContentType enum based Id source.
 */
public class TypeIdSource implements IdSource
{
    @Override
    public final IList2<Integer> getIds()
    {
        // This class stores nothing, so the enum lookup runs again on every call.
        return SystemArray.asList(EnumHelper.getValues(TypeUtil.typeOf(ContentType.class)));
    }
}
