/*
 * Builds a DWF package for one exported image and writes it out as a zip archive. The constructor
 * sets up the package manifest. writeHeader creates the DwfWriter and puts the header bytes on its
 * stream. writeFooter closes that stream, rewinds it and registers it as the sheet resource of a
 * new manifest section, and writeDocument zips every package entry to the output sink. The calls
 * must come in that order: getWriter returns null until writeHeader runs, and writeFooter reads
 * the writer's stream. The NameGenerator supplies the manifest id and the generated section and
 * stream names.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfexport;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfZip;
import com.belvovio.viewer.internal.c.a.cd.support.IFormatProvider2;
import com.belvovio.viewer.internal.dwf.ModelStreamReader;
import com.belvovio.viewer.internal.dwf.SheetRecord;
import com.belvovio.viewer.internal.dwf.graphics.DwfGraphics2dPage;
import com.belvovio.viewer.internal.dwf.graphics.EPlotExtension;
import com.belvovio.viewer.internal.c.a.cd.g.dwfpackages.DwfPackage;
import com.belvovio.viewer.internal.c.a.cd.g.dwfwriter.DwfExportable;
import com.belvovio.viewer.internal.c.a.cd.g.dwfwriter.DwfWriter;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.document.layout.TableCell;
import com.belvovio.viewer.internal.document.layout.TextRun;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.tree2.NameGenerator;
import com.belvovio.viewer.internal.c.a.cd.core.tree2.PropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.core.tree2.SectionNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.DwfOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class DwfExporter implements DwfExportable, Disposable {
    /**
     * Options that supply the page settings (size, background colour, unit type) read in
     * writeFooter; they are also passed to the writer created in writeHeader.
     */
    private DwfOptions pageSource;

    DwfExporter(OutputSink outputStream, DwfOptions source) {
        pageSource = source;
        setOutputStream(outputStream);
        packageInfo = new NameGenerator();
        dwfDocument = new DwfPackage();
        // The manifest id comes from the generator's encoded state, taken before writeFooter draws
        // any section or stream names from it.
        dwfDocument.getManifest().setId(packageInfo.encodeState());
        EPlotExtension extension = new EPlotExtension();
        dwfDocument.getManifest().getExtensions().addItem(extension);
        // Guarantees that a first properties item exists, because the vendor property below is
        // always read from and added to index 0.
        if (dwfDocument.getManifest().getProperties().size() <= 0) {
            dwfDocument.getManifest().getProperties().addItem(dwfDocument.getManifest().getProperties().createItem());
        }

        TextRun vendor = dwfDocument.getManifest().getProperties().get_Item(0).getCellContent();
        vendor.setName("DWFProductVendor");
        vendor.setValue("Example Vendor Inc.");
        ((TableCell) dwfDocument.getManifest().getProperties().get_Item(0)).addItem(vendor);
    }

    /**
     * Null until writeHeader runs; writeFooter and dispose dereference it without a null check.
     */
    private DwfWriter dwfWriter;

    @Override
    public final DwfWriter getWriter() {
        return dwfWriter;
    }

    private void setWriter(DwfWriter value) {
        dwfWriter = value;
    }

    private NameGenerator packageInfo;
    private DwfPackage dwfDocument;
    /**
     * Destination of the finished zip archive, set once in the constructor and used only by
     * writeDocument.
     */
    private OutputSink privateOutputStream;

    final OutputSink getOutputStream() {
        return privateOutputStream;
    }

    private void setOutputStream(OutputSink value) {
        privateOutputStream = value;
    }

    /**
     * Writes the package entries into a DWF archive and saves it to the output stream.
     */
    @Override
    public final void writeDocument() {
        if (dwfDocument == null) {
            return;
        }
        // Each entry maps an archive path to its content stream, and the keys become the entry
        // names inside the zip.
        Dictionary2<String, OutputSink> entries = dwfDocument.getEntries();
        try {
            DwfZip zipFile = DwfZip.createEmpty();
            try {
                KeyValuePair2<String, OutputSink> entry;

                Iterator iterator = entries.iterator();

                try {
                    while (iterator.hasNext()) {
                        entry = (KeyValuePair2<String, OutputSink>) iterator.next();

                        OutputSink stream = entry.getValue();
                        // Entries are added in the dictionary's iteration order, each with null as
                        // the second argument.
                        zipFile.addEntry2(entry.getKey(), null, stream);
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable; every iteration
                    // loop in these files uses this guard.
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // The archive is written only after every entry has been added.
                zipFile.writeTo(getOutputStream());
            } finally {
                if (zipFile != null) {
                    zipFile.dispose();
                }
            }
        } finally {
            // This outer finally disposes the package whether zipping and writing succeed or
            // throw.
            if (dwfDocument != null) {
                dwfDocument.dispose();
            }

        }
    }

    @Override
    public final void writeHeader(PageSize2 image) {
        // Each call gets a fresh ByteStream and replaces any previous writer, so every header
        // starts a new page buffer.
        setWriter(new BasicAllocator(new ByteStream(), pageSource));

        // W2D header "(W2D V06.00)".
        byte[] data = new byte[]{40, 87, 50, 68, 32, 86, 48, 54, 46, 48, 48, 41};
        // The header bytes go in first, so drawing calls made later through the writer follow them
        // in the same stream.
        getWriter().getOutputStream().write(data, 0, data.length);
    }

    @Override
    public final void writeFooter(PageSize2 image) {
        // W2D terminator "(EndOfDWF)".
        byte[] data = new byte[]{40, 69, 110, 100, 79, 102, 68, 87, 70, 41};
        getWriter().getOutputStream().write(data, 0, data.length);
        // Flushing and then rewinding to position 0 let the sheet record built below read the page
        // stream from its start.
        getWriter().getOutputStream().flush();
        getWriter().getOutputStream().setPosition(0);

        Section section = new SectionNode();
        // The section name is the ePlot role prefix followed by the generator's next value.
        section.setName(Strings.format("com.autodesk.dwf.ePlot_{0}", packageInfo.nextValue()));
        section.setDescription("Exported image");
        section.setRole("com.autodesk.dwf.ePlot");
        section.getMetadata().setCreator("Aspose.CAD");
        section.getMetadata().setValue(section.getIdentifier());

        // One generated value names the page stream. It is reused in the resource path, the sheet
        // path and the sheet id, so all three refer to the same stream.
        String streamId = packageInfo.nextValue();

        Paragraph resContent = section.getResources().getParagraphs().findParagraph("Resource");
        // The role is the first supported type of DwfGraphics2dPage, the same role the sheet
        // record gets below.
        resContent.setRole((String) DwfGraphics2dPage.getSupportedTypes().get_Item(0));
        // With an alias of A and a stream id of S, the path becomes A\S.w2d.
        resContent.setValue(Strings.format("{0}\\{1}.w2d", section.getAlias(), streamId));
        resContent.setMimeType("application/x-w2d");
        section.getResources().getParagraphs().addItem(resContent);

        Paragraph descContent = section.getResources().getParagraphs().findParagraph("Resource");
        descContent.setRole("descriptor");
        descContent.setValue(Strings.format("{0}\\descriptor.xml", section.getAlias()));
        descContent.setMimeType("text/xml");
        section.getResources().getParagraphs().addItem(descContent);

        ModelStreamReader reader = new ModelStreamReader();
        section.setReader(reader);
        // The reader is attached before the section joins the manifest; its stream is filled in
        // afterwards through the same reader reference.
        dwfDocument.getManifest().addSection(section);

        reader.getStream().setId(packageInfo.nextValue());
        // The stream's title is copied from the manifest title.
        reader.getStream().setTitle(dwfDocument.getManifest().getTitle());
        TextRun creator = new PropertyRecord();
        creator.setName("Creator");
        creator.setValue("Aspose.CAD");
        creator.setAuthor("Example Vendor Inc.");
        reader.getStream().addProperty(creator);

        // Transfer page properties.
        reader.getStream().getExtents().setWidth(FloatUtils.toString(pageSource.getPageSettings().getPageWidth(), IFormatProvider2.getDefault()));
        reader.getStream().getExtents().setHeight(FloatUtils.toString(pageSource.getPageSettings().getPageHeight(), IFormatProvider2.getDefault()));
        reader.getStream().getExtents().setViewBox(Strings.format("0, 0, {0}, {1}",
                reader.getStream().getExtents().getWidth(),
                reader.getStream().getExtents().getHeight()));
        // The background is the colour's red, green and blue components separated by spaces, so
        // white gives "255 255 255".
        reader.getStream().getExtents().setBackground(Strings.format("{0} {1} {2}",
                pageSource.getPageSettings().getBackgroundColor().getR(),
                pageSource.getPageSettings().getBackgroundColor().getG(),
                pageSource.getPageSettings().getBackgroundColor().getB()));

        String units;
        // Inch maps to "in", while Millimeter and every other unit type fall back to "mm".
        switch (pageSource.getPageSettings().getUnitType()) {
            case Inch:
                units = "in";
                break;
            case Millimeter:
                units = "mm";
                break;
            default:
                units = "mm";
                break;
        }

        reader.getStream().getExtents().setUnits(units);

        SheetRecord sheet = new SheetRecord();
        sheet.setRole((String) DwfGraphics2dPage.getSupportedTypes().get_Item(0));
        sheet.setValue(Strings.format("{0}\\{1}.w2d", section.getAlias(), streamId));
        sheet.setMimeType("application/x-w2d");
        // Sixteen values of a 4x4 matrix, with 0.00001 at the first two diagonal positions, 1 at
        // the last two and zero everywhere else.
        sheet.setTransform("0.00001 0 0 0 0 0.00001 0 0 0 0 1 0 0 0 0 1");
        sheet.setId(streamId);
        // The sheet receives the writer's rewound stream; the exporter's dispose later disposes
        // that same stream through getWriter.
        sheet.setStream(getWriter().getOutputStream());

        // Creates the first paragraph list when none exists, because the sheet is always added to
        // index 0.
        if (reader.getStream().getParagraphLists().size() <= 0) {
            reader.getStream().getParagraphLists().addItem(reader.getStream().getParagraphLists().createParagraphList());
        }

        ((ParagraphList) reader.getStream().getParagraphLists().get_Item(0)).addItem(sheet);
    }

    @Override
    public final void dispose() {
        // Disposes only the writer's page stream; the zip and the package are disposed in
        // writeDocument.
        if (getWriter().getOutputStream() != null) {
            getWriter().getOutputStream().dispose();
        }
    }
}
