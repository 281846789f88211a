/*
 * Loads a paged, Reed-Solomon-protected drawing file into a CadDocument in a fixed order of
 * stages. HeaderReader fills the FileHeader, HandleMapLoader uses it to build the page map, and
 * SectionDescriptorLoader uses both to build the named section map. Pages are then loaded for the
 * summary-info (only if present), header, classes, handles and objects sections. The classes and
 * handles are parsed into registries that the object reader needs, and the objects are linked into
 * the document. The header and summary info are applied last. Each stage reads state left by
 * earlier stages, so the calls in read must keep their order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.cad.entities.ObjectIndexReader;
import com.belvovio.viewer.internal.cad.entities.ObjectLinker;
import com.belvovio.viewer.internal.cad.header.ReducedHeaderWriter;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList;
import com.belvovio.viewer.internal.cad.dwg.reader.PageSectionHandler;
import com.belvovio.viewer.internal.c.a.cd.g.fd.UnicodeSummaryInfoReader;
import com.belvovio.viewer.internal.c.a.cd.g.tables.Ac18Section;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DwgDocumentReader {
    /**
     * Starts empty and is filled by HeaderReader in read; the two map loaders then take their
     * sizes, counts and offsets from it.
     */
    private FileHeader sectionTable;
    // Pages by page number.
    private Dictionary2<Integer, PageRecord> objectMap;
    // Sections by name.
    private Dictionary2<String, SectionRecord> sectionMap;

    /**
     * These three registries start empty; read fills them while parsing the classes, handles and
     * objects sections, in that order.
     */
    private SectionContext classRegistry;
    private EntityCollection handleRegistry;
    private ObjectRecordList objectRegistry;
    private OutputSink stream;
    private CadDocument document;
    private DrawingHeader settings;

    public DwgDocumentReader(OutputSink stream, CadDocument document, DrawingHeader settings) {
        this.stream = stream;
        this.document = document;
        this.settings = settings;

        sectionTable = new FileHeader();
        objectMap = new Dictionary2<Integer, PageRecord>();
        sectionMap = new Dictionary2<String, SectionRecord>();
        classRegistry = new SectionContext();
        handleRegistry = new EntityCollection();
        objectRegistry = new ObjectRecordList();
    }

    /**
     * The flag is passed only to ObjectLinker; every other stage runs the same whatever its value.
     */
    public final void read(WaitState load_unlinked_entities) {
        // Reads the header and section descriptors.
        new HeaderReader(stream, sectionTable).readHeader();
        new HandleMapLoader(stream, sectionTable, objectMap).load();
        new SectionDescriptorLoader(stream, this.sectionTable, objectMap, sectionMap, settings).load();

        // Computed once, so the final summary-info step is skipped for files without that section,
        // even though the record is looked up again there.
        boolean hasSummaryInfo = sectionMap.containsKey("AcDb:SummaryInfo");
        if (hasSummaryInfo) {
            new PageWriter(stream, objectMap, sectionMap.get_Item("AcDb:SummaryInfo")).writePages();
        }

        // Loads the section pages.
        new PageWriter(stream, objectMap, sectionMap.get_Item("AcDb:Header")).writePages();

        // Every page load here runs before any parsing, because each parser below starts from its
        // section's getDataSource().
        new PageWriter(stream, objectMap, sectionMap.get_Item("AcDb:Classes")).writePages();

        new PageWriter(stream, objectMap, sectionMap.get_Item("AcDb:Handles")).writePages();

        new PageWriter(stream, objectMap, sectionMap.get_Item("AcDb:AcDbObjects")).writePages();

        // Parses the classes section.
        new Ac18Section(sectionMap.get_Item("AcDb:Classes").getDataSource().toByteArray(), classRegistry, settings).read();

        // Parses the handles section.
        new PageSectionHandler(sectionMap.get_Item("AcDb:Handles").getDataSource().toByteArray(), handleRegistry).read();

        // Reads objects.
        BitArray2 objectStream = new BitArray2(sectionMap.get_Item("AcDb:AcDbObjects").getDataSource());
        // The class and handle registries must already be filled, which is why the classes and
        // handles sections are parsed before this call.
        new ObjectIndexReader(objectStream, this.objectRegistry, this.classRegistry, this.handleRegistry, settings).read();

        // Links the objects into the document.
        new ObjectLinker(this.objectRegistry, this.handleRegistry, document, settings).linkObjects(load_unlinked_entities);

        // Parse AcDb:Header section.
        new ReducedHeaderWriter(sectionMap.get_Item("AcDb:Header").getDataSource().toByteArray(), document, settings).write();

        // Reads additional summary info if available.
        if (hasSummaryInfo && sectionMap.get_Item("AcDb:SummaryInfo") != null && sectionMap.get_Item("AcDb:SummaryInfo").getDataSource() != null) {
            // Runs only when the section exists, its record is non-null and it has a data source;
            // otherwise the document keeps no summary info.
            new UnicodeSummaryInfoReader(sectionMap.get_Item("AcDb:SummaryInfo").getDataSource().toByteArray(), document).read();
        }
    }

    /**
     * Returns the registry filled during read, so it is empty if read has not run.
     */
    public final SectionContext getClassRegistry() {
        return classRegistry;
    }

}
