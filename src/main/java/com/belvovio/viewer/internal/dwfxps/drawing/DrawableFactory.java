package com.belvovio.viewer.internal.dwfxps.drawing;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.Canvas;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.Glyphs;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.Path;
import com.belvovio.viewer.internal.drawing.elements.CanvasElement;
import com.belvovio.viewer.internal.drawing.elements.GlyphsElement;
import com.belvovio.viewer.internal.drawing.elements.PageElement;
import com.belvovio.viewer.internal.drawing.elements.PathElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.VisualNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Drawable factory for different types of XPS element.
 */
public final class DrawableFactory {
    /**
     * Create element instance over the source element from the XPS tree.
     *
     * @param source    The source from the XPS tree.
     * @param parent    Parent element.
     * @return Element for drawings.
     * @throws BaseException    Can't create drawables for this type of element.
     */
    public static VisualNode create(Object source, VisualNode parent) {
        // Only Canvas, Path and Glyphs sources are mapped, so this method never returns null. Any
        // other type throws instead.
        PageElement element = null;
        if (TypeHelper.isInstance(source, Canvas.class))
        {
            element = new CanvasElement((Canvas) source, parent);
        }
        else if (TypeHelper.isInstance(source, Path.class))
        {
            element = new PathElement((Path) source, parent);
        }
        else if (TypeHelper.isInstance(source, Glyphs.class))
        {
            element = new GlyphsElement((Glyphs) source, parent);
        }
        else
        {
            // An unsupported source is rejected rather than skipped, so one unknown item aborts
            // the whole page build in FixedPageDrawer.
            throw new BaseException("Can't create object from element.");
        }
        return element;
    }
}
