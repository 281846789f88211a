package com.belvovio.viewer.internal.c.a.cd.g.dwfpackages;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics2.GraphicResourceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.imaging.cad.formats.tree2.ParagraphListImpl;
import com.belvovio.viewer.internal.core.imaging.cad.formats.tree2.SectionImpl;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.document.layout.Section;
import com.belvovio.viewer.internal.document.layout.Shape2;
import com.belvovio.viewer.internal.dwf.ModelStreamReader;
import com.belvovio.viewer.internal.dwf.SheetRecord;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Represents ePlot DWF package.
 */
public class PlotDwfPackage extends PackageBase {
    /**
     * Fixed name that matches compares against; stream names are never consulted.
     */
    private String plotName = "ePlot";

    /**
     * Stays null until load finds the graphics stream, so getSections can return null.
     */
    private Section[] packages;


    @Override
    public Section[] getSections() {
        return this.packages;
    }

    @Override
    public boolean isXps() {
        return false;
    }


    /**
     * Loads DWF package contained in specified stream.
     *
     * @param dwfPackageStreams Set of opened DWF package sub streams.
     */
    @Override
    public void load(Dictionary2<String, OutputSink> dwfPackageStreams) {
        if (dwfPackageStreams == null) {
            throw new ArgumentNullException2("dwfPackageStreams");
        }

        // Set streams
        this.setStreams(dwfPackageStreams);

        // Create package section
        Section packageSection = new SectionImpl();
        ModelStreamReader streamReader = new ModelStreamReader();
        packageSection.setReader(streamReader);

        // Check for the graphics sub stream
        if (!dwfPackageStreams.containsKey(GraphicResourceLoader.getResourceName())) {
            // Without a graphics stream, load returns quietly: no exception, and packages keeps
            // its previous value (null on a first load).
            return;
        }

        // Create main model space layer
        Shape2 modelSpaceLayer = streamReader.getStream();
        modelSpaceLayer.setName("DefaultLayer");
        modelSpaceLayer.getBorder().setColor("255 255 255");
        modelSpaceLayer.getBorder().setUnits("in");

        // Create sheet holding the 2D streaming graphics
        Paragraph sheet = new SheetRecord();
        sheet.setLabel("2d streaming graphics");
        // The sheet holds the same stream object kept in the dictionary, so dispose closes it
        // through the dictionary.
        sheet.setStream(dwfPackageStreams.get_Item(GraphicResourceLoader.getResourceName()));

        // Add sheet to the model space layer
        ParagraphList sheetLayers = new ParagraphListImpl();
        sheetLayers.addItem(sheet);
        modelSpaceLayer.getLayers().addItem(sheetLayers);

        // Add complete package to the package list
        this.packages = new Section[]{packageSection};
    }

    @Override
    public boolean matches(String streamName) {
        return Strings.equal(streamName, this.plotName);
    }

    @Override
    public Dictionary2<String, OutputSink> resolveStreams() {
        // No manifest is resolved here; the streams are returned exactly as passed to load.
        return this.getStreams();
    }


}
