/*
 * Wraps BaseDrawingPart so that the context given at construction can be read back as a typed
 * render or export context. Each constructor hands either a SlideRenderContext or a
 * SlideExportContext to the base. The getters cast what the base returns. The overrides send
 * getVmlPart and getPartType to the export context, and getDrawingPart and getPartInfo to the
 * render context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractPartReference;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.BaseDrawingPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageItem;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageMarker;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;

abstract class ChartXmlElementBase extends BaseDrawingPart {
    protected final SlideRenderContext getRenderContext() {
        // This calls super explicitly, because the getDrawingPart override below calls back into
        // this method, so an unqualified call would recurse without end.
        return (SlideRenderContext) super.getDrawingPart();
    }

    protected final SlideExportContext getExportContext() {
        return (SlideExportContext) super.getVmlPart();
    }

    ChartXmlElementBase(RelationshipOwnerPart part, SlideRenderContext renderContext) {
        super(part, renderContext);
    }

    ChartXmlElementBase(RelationshipOwnerPart part, SlideExportContext exportContext) {
        super(part, exportContext);
    }

    @Override
    protected PackageItem getVmlPart() {
        return getExportContext();
    }

    @Override
    protected AbstractPartReference getDrawingPart() {
        return getRenderContext();
    }

    @Override
    protected PartBase getPartType() {
        return getExportContext();
    }

    @Override
    protected PackageMarker getPartInfo() {
        return getRenderContext();
    }
}
