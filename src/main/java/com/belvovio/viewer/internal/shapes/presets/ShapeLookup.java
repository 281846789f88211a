/*
 * Indexes descriptors from a TableProvider by font name once at construction, then turns a name
 * back into a font object on request.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.font3.Font2;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontDescriptor2;
import com.belvovio.viewer.internal.c.a.s.c.font3.FontSource2;
import com.belvovio.viewer.internal.c.a.s.c.font3.TableProvider;
import com.belvovio.viewer.internal.common.api.system.exceptions.ArgumentNullException3;

class ShapeLookup
{
    private final Dictionary2<String, FontDescriptor2> shapesByName;

    public ShapeLookup(TableProvider source)
    {
        if (null == source)
        {
            throw new ArgumentNullException3("source");
        }

        shapesByName = new Dictionary2<>();
        // When several entries share a name, the first one enumerated is kept and later ones are
        // skipped, so addItem never receives a duplicate key.
        for (FontDescriptor2 shape : source.getEntries())
        {
            if (!shapesByName.containsKey(shape.getFontName()))
            {
                shapesByName.addItem(shape.getFontName(), shape);
            }
        }
    }

    FontSource2 findShape(String shapeName)
    {

        // A hit passes the stored descriptor to Font2.createFont; an unknown name returns null
        // rather than throwing.
        if (shapesByName.containsKey(shapeName))
        {
            return Font2.createFont(shapesByName.get_Item(shapeName));
        }

        return null;
    }
}
