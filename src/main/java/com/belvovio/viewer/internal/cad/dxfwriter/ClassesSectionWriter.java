/*
 * Writes the image's class list as a DXF CLASSES section, with one CLASS record per entry in list
 * order. writeImage owns the SECTION/ENDSEC framing, and writeClass writes each record's name, C++
 * name, application name, proxy flags, optional instance count and two boolean flags.
 */
package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.cad.exporters.dxf.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadClassList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

/**
 * Class writes classes data from image to cad file.
 */
public class ClassesSectionWriter implements CadImageWriter {
    @Override
    final public void writeImage(final CadImage cadImage, DxfWriter dxfWriter) {
        CadClassList classEntities = cadImage.getClassEntities();
        // A null or empty class list produces no CLASSES section at all.
        if (classEntities == null || classEntities.size() <= 0) {
            return;
        }

        dxfWriter.writeLine(0, "SECTION");
        dxfWriter.writeLine(2, "CLASSES");

        for (CadClassEntity entity : classEntities) {
            writeClass(entity, dxfWriter);
        }

        dxfWriter.writeLine(0, "ENDSEC");
    }

    /**
     * Write class.
     *
     * @param entity The cad class entity.
     * @param dxfWriter The cad stream writer.
     */
    private void writeClass(CadClassEntity entity, DxfWriter dxfWriter) {
        dxfWriter.writeLine(0, "CLASS");
        dxfWriter.writeString(1, entity.getName());
        dxfWriter.writeString(2, entity.getCppName());
        dxfWriter.writeString(3, entity.getApplicationName());
        dxfWriter.writeInt(90, entity.getProxyCapabilitiesFlag());

        // Integer.MIN_VALUE in countForCustomClass means no count is held, so group 91 is omitted;
        // any other value is written through the getter.
        if (entity.countForCustomClass != Integer.MIN_VALUE) {
            dxfWriter.writeInt(91, entity.getCountForCustomClass());
        }

        // The two boolean flags are converted with HandleConverter.toInt before they are written.
        dxfWriter.writeValue(280, HandleConverter.toInt(entity.getWasProxy()));
        dxfWriter.writeValue(281, HandleConverter.toInt(entity.isEntity()));
    }
}
