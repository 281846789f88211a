/*
 * Loads a drawing from a stream into a CadImage through the EntityHandler contract: canApply
 * probes the stream and apply parses it. Both use ClassSectionLoader. apply runs load, then
 * populateClassEntities, then copies every table, dictionary and list from the loader's class
 * registry into the image and runs the image's post-processing steps. Version and encoding values
 * come from the loader's class section at the end.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.codepages.FileStreamContainer;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.external.vendor.cad.LoadOptions;
import com.belvovio.viewer.internal.external.vendor.cad.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CadImageLoader implements EntityHandler {

    static {
        // Runs once when the class is initialised, before any instance is used.
        RecordRegistry.addEntry(9, 432, 123, 358071805);
    }

    /**
     * Replaced on each apply call, so it holds the loader from the most recent load.
     */
    private ClassSectionLoader parser;

    @Override
    public boolean canApply(StreamContainer streamSource, LoadOptions options) {
        boolean result;
        // Probing uses a separate loader so the parser field is left untouched. The stream is
        // rewound before and after validate so a later read starts from the beginning.
        ClassSectionLoader dummyParser = new ClassSectionLoader();
        streamSource.seekBegin();
        result = dummyParser.validate(streamSource.getStream());
        streamSource.seekBegin();
        return result;
    }

    @Override
    public final Image2 apply(StreamContainer streamSource, LoadOptions options) {
        RecordRegistry.writeIfAllowed(CadImage.class, streamSource, 9);

        CadImage cadImage = new CadImage();
        parser = new ClassSectionLoader();
        // Encoding overrides are copied only when at least one differs from its default. A null
        // options is still passed on to load.
        if (options != null && (options.getSpecifiedEncoding() != CodePage.Default || options.getSpecifiedMifEncoding() != 0)) {
            cadImage.setSpecifiedEncoding(options.getSpecifiedEncoding());
            cadImage.setSpecifiedMifEncoding(options.getSpecifiedMifEncoding());
        }
        parser.load(streamSource.getStream(), options);
        parser.populateClassEntities(cadImage);
        if (TypeHelper.isInstanceOf(streamSource, FileStreamContainer.class)) {
            cadImage.fileName = ((FileStreamContainer) streamSource).getFilePath();
        }
        // Entities and objects reach the image as arrays made from the registry lists; the other
        // tables are passed as the registry returns them.
        cadImage.setEntities(parser.getClassRegistry().getTables().toArray(new CadEntityBase[0]));
        cadImage.setLineTypes(parser.getClassRegistry().getLineTypes());
        cadImage.setHeader(parser.getClassRegistry().getHeader());
        cadImage.setStyles(parser.getClassRegistry().getStyles());
        cadImage.setAppIdTables(parser.getClassRegistry().getAppIds());
        cadImage.setUCSs(parser.getClassRegistry().getUcsList());
        cadImage.setViews(parser.getClassRegistry().getViews());
        cadImage.setDimensionStyles(parser.getClassRegistry().getDimensionDictionary());
        cadImage.setLayers(parser.getClassRegistry().getLayers());
        cadImage.setBlockEntities(parser.getClassRegistry().getBlockDictionary());
        cadImage.setBlocksTables(parser.getClassRegistry().getBlockRecords());
        cadImage.setObjects(parser.getClassRegistry().getObjects().toArray(new CadBaseObject[0]));
        cadImage.setViewPorts(parser.getClassRegistry().getViewPorts());
        cadImage.setMode(1);
        // These steps run only after every table is set. updateBoundsFromHeader depends on the
        // header assigned above, so the header must be set first.
        cadImage.sortEntitiesByBlock();
        cadImage.assignUids();
        cadImage.updateBoundsFromHeader();
        cadImage.updateUnitType();
        cadImage.resolveReferences();
        // App info is attached after post-processing, to whatever header object the image holds by
        // then.
        cadImage.getHeader().setAppInfo(parser.getClassRegistry().getAppInfo());
        cadImage.setFileVersion(parser.getClassSection().getFileVersion());
        // File encoding is derived from the file version, so setFileVersion must come first.
        cadImage.setFileEncoding(cadImage.getFileVersion().getOutputMode());
        cadImage.setApplicationVersion(parser.getClassSection().getApplicationVersion());
        cadImage.setMaintenanceVersion(parser.getClassSection().getMaintenanceVersion());
        cadImage.setSectionsData(parser.getClassRegistry().getSectionsData());
        return cadImage;
    }
}
