/*
 * Writes the ENTITIES section of a DXF output. It emits a section header, the image's own
 * entities, the entities of each page in array order, and then the closing ENDSEC marker. A
 * handler registry picks the writer for each entity, so this class only decides order and framing.
 * writeEntities is public, so it can stream any chunk sequence without the section markers.
 */
package com.belvovio.viewer.internal.c.a.cd.core.sectionwriters;

import com.belvovio.viewer.internal.c.a.cd.codec.dxf.common.model.Page2;
import com.belvovio.viewer.internal.c.a.cd.codec.dxf.common.model.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.el.EntityHandlerRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.cad.dxfwriter.CadImageWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class EntitiesSectionWriter implements CadImageWriter {
    /**
     * Each section writer has its own registry, and each entity's handler is looked up here at
     * write time.
     */
    private EntityHandlerRegistry entityWriters = new EntityHandlerRegistry();

    @Override
    public final void writeImage(final CadImage image, final DxfWriter writer) {
        writer.writeRaw(0, "SECTION");
        writer.writeRaw(2, "ENTITIES");
        // The image's own entities are written before any page entities, so they lead the section.
        this.writeEntities(ArrayUtils2.toIterable(image.getEntities()), writer);

        // If pages is null, only the image's own entities are written, and the section is still
        // closed.
        if ((image.pages != null)) {
            final Page2[] tmpPages = image.pages;
            final int tmpLen = tmpPages.length;
            for (int tmpIdx = 0; tmpIdx < tmpLen; tmpIdx++) {
                Page2 p = tmpPages[tmpIdx];
                {
                    this.writeEntities(p.getEntities(), writer);
                }
            }
        }

        writer.writeRaw(0, "ENDSEC");
    }

    public final void writeEntities(final ChunkIterable<CadEntityBase> entities, final DxfWriter writer) {
        Iterator<CadEntityBase> tmpEntities_item = entities.iterator();
        // The finally block disposes the iterator when it is Disposable, even if a handler throws
        // part way through.
        try {
            while (tmpEntities_item.hasNext()) {
                CadEntityBase entity = tmpEntities_item.next();
                {
                    this.writeEntity(entity, writer);
                }
            }
        } finally {

            if (TypeHelper.isInstanceOf(tmpEntities_item, Disposable.class)) {
                ((Disposable) tmpEntities_item).dispose();
            }
        }
    }

    /**
     * Looks up the handler for this entity and delegates the whole write to it.
     */
    private void writeEntity(final CadEntityBase entity, final DxfWriter writer) {
        this.entityWriters.getHandler(entity).write(entity, writer);
    }
}
