/*
 * Reads a drawing's version header from a stream into classRegistry, then hands object reading to
 * the factory that CadBaseFactory.forVersion picks for that header. load also copies encoding,
 * recovery and error modes from an optional allocator onto the header's handles, and passes on the
 * allocator's wait state if there is one. validate runs only the version read and then rewinds the
 * stream. populateClassEntities turns the TableEntry records of the registry's stream source into
 * class entities on an image, so it sees only what the readers given classRegistry have stored
 * there.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadClassList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.converters.imaging.cad.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.cd.g.tables.TableEntry;

public class ClassSectionLoader {
    //region Fields
    private CadDocument classRegistry = new CadDocument();
    /**
     * Null until load has run.
     */
    private DrawingHeader classSection;
    //endregion

    //region Properties

    public CadDocument getClassRegistry() {
        return this.classRegistry;
    }

    public final DrawingHeader getClassSection() {
        return this.classSection;
    }

    //endregion

    //region Methods
    public void load(OutputSink stream, CacheAwareAllocator ctx) {
        CadVersionReader versionReader = new CadVersionReader(stream, classRegistry);
        versionReader.read();
        classSection = versionReader.getVersion();

        // Without an allocator, the handles keep whatever settings the version reader left on
        // them.
        if (ctx != null) {
            versionReader.getVersion().getHandles().setEncoding(ctx.getEncoding());
            versionReader.getVersion().getHandles().setRecoveryMode(ctx.getRecoveryMode());
            versionReader.getVersion().getHandles().setErrorMode(ctx.getErrorMode());
        }

        Object placeholder = null;
        WaitState waitState = null;

        // waitState stays null unless both the allocator and its wait handle exist.
        if (ctx != null && ctx.getWaitHandle() != null)
            waitState = ctx.getWaitHandle().getWaitState();

        CadBaseFactory.forVersion(versionReader.getVersion())
                .readObjects(stream, classRegistry, versionReader.getVersion(), waitState);
    }

    boolean validate(OutputSink stream) {
        int index = 0;
        boolean result = new CadVersionReader(stream, classRegistry).readVersion();
        // Rewinds to offset zero so that a later load reads the version again from the start.
        stream.setPosition(0);
        return result;
    }

    // Copies the class definitions read from the file into the image when it has none yet.
    final void populateClassEntities(CadImage image) {
        // Existing entries are never merged or replaced; a source with no entries still sets an
        // empty list.
        if (image.getClassEntities().size() > 0 || classRegistry.getStreamSource() == null)
            return;

        CadClassList classes = new CadClassList();


        for (TableEntry tableEntry : classRegistry.getStreamSource()) {
            CadClassEntity classEntity = new CadClassEntity();
            classEntity.setName(tableEntry.getLinetypeName());
            classEntity.setCppName(tableEntry.getDescription());
            classEntity.setApplicationName(tableEntry.getName());
            classEntity.setProxyCapabilitiesFlag(tableEntry.getParentId());
            classEntity.setClassnum(tableEntry.getTypeCode());
            classEntity.setDwgVer(tableEntry.getColorIndex());
            classEntity.setItemClassId(tableEntry.getDataSize());
            classEntity.setMaintenanceRelease(tableEntry.getExtra());

            // Otherwise the entity keeps its default custom-class count.
            if (tableEntry.isHasSource()) {
                classEntity.setCountForCustomClass(tableEntry.getHandleCount());
            }
            classes.addItem(classEntity);
        }

        image.setClassEntities(classes);
    }
    //endregion
}
