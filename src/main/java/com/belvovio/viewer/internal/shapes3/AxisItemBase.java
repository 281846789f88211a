/*
 * Gives subclasses typed access to the three objects PartParser holds, and routes PartParser's own
 * accessors back through those typed getters. Each typed getter calls the superclass accessor and
 * casts its result, while each override returns the matching typed getter, so callers on either
 * path get the same object. parseContent loads a schema from the given paths and hands it to
 * parse.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageMarker;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartParser;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SchemaLoader;

abstract class AxisItemBase extends PartParser {

    /**
     * Uses super. to reach PartParser's accessor; calling the override here would loop straight
     * back into this method.
     */
    protected final ImageLoader getAxisModel() {
        return (ImageLoader) super.getPartInfo();
    }

    protected final PresentationEmbeddings getSeriesModel() {
        return (PresentationEmbeddings) super.getPartType();
    }

    protected final NamedPart getViewModel() {
        return (NamedPart) super.getPackagePart();
    }

    AxisItemBase(NamedPart view, PackageMarker model) {
        super(view, model);
    }

    AxisItemBase(NamedPart view, PresentationEmbeddings part) {
        super(view, part);
    }

    @Override
    protected void parseContent(String... schemaPaths) {
        parse(SchemaLoader.loadSchema(schemaPaths), null, null, false, false);
    }

    @Override
    protected PackagePart getPackagePart() {
        return getViewModel();
    }

    @Override
    protected PartBase getPartType() {
        return getSeriesModel();
    }

    @Override
    protected PackageMarker getPartInfo() {
        return getAxisModel();
    }

}
