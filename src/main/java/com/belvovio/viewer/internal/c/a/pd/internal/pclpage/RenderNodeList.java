/*
 * Holds paths and glyphs for rendering. clone builds a new list holding each path's path data and
 * a new GlyphsNode for every glyph, then carries over scaleX and scaleY.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathData;

public class RenderNodeList extends PathData<Path2, GlyphsNode>
{

    public RenderNodeList()
    {
        super();
    }

    public RenderNodeList(Path2 path)
    {
        super(path);
    }

    @Override
    public Object clone()
    {
        RenderNodeList copy = new RenderNodeList();
        for (Path2 path : paths)
        {
            copy.getPaths().add(path.getPathData());
        }
        // glyphs may be null, and then no glyphs are added to the copy; paths are iterated without
        // such a check.
        if (glyphs != null)
        {
            for (GlyphsNode glyph : glyphs)
            {
                GlyphsNode glyphNew = new GlyphsNode(glyph.getFont(), glyph.getFillBrush(), glyph.getPositionValue(),
                        glyph.getPosition(), glyph.getTextValue(), glyph.getTextState(), glyph.getScale());
                // Matrix and runs are not constructor arguments, so they are set on the new node
                // afterward.
                glyphNew.setMatrix(glyph.getMatrix());
                glyphNew.setRuns(glyph.getRuns());
                copy.getGlyphs().add(glyphNew);
            }
        }
        copy.scaleX = scaleX;
        copy.scaleY = scaleY;
        return copy;
    }
}
