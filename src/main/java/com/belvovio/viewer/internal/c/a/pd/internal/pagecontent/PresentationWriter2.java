/*
 * Turns a Document model into a PPTX package by acting as a visitor over its nodes. visitDocument
 * drives the whole run: it creates the fixed parts and fills them from resources, then one theme,
 * one master and one layout, then one slide part per presentation. It records each slide's
 * relationship id and part in slideRelations, keyed by 1-based position. It then visits each
 * presentation with currentPart and a fresh currentSlideWriter set, so the other visit methods
 * stream shapes, text and links into that slide. Last, it writes the presentation part and the
 * content types and saves the package to the output stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.model.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Empty;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Presentation;
import com.belvovio.viewer.internal.c.a.pd.internal.model.PresentationVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Relationships;
import com.belvovio.viewer.internal.c.a.pd.internal.model.PresentationNode;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Shape;
import com.belvovio.viewer.internal.c.a.pd.internal.model.SlideList;
import com.belvovio.viewer.internal.c.a.pd.internal.model.SlideMasterList;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Skipped;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.OpcArchiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlStreamWriter;
import com.belvovio.viewer.internal.foundation.rendering.Triplet;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

class PresentationWriter2 implements PresentationVisitor
{
    private LineReader xmlWriter;
    private RenderOptions options;
    private Stream outputStream;
    /**
     * Ids for the master and layout entries are taken by post-increment. The master gets
     * 2147483648 and the layout entry gets 2147483649.
     */
    private long nextSlideId = 2147483648L;

    private PresentationPartBuilder partBuilder;
    private PackagePart currentPart;
    private SlideXmlWriter currentSlideWriter;

    /**
     * One cache is shared by every slide's runs, so writeEmbeddedFonts, called after the slide
     * loop, sees the fonts from all slides.
     */
    private FontCache partRegistry = new FontCache();
    /**
     * Maps 1-based slide position to the presentation-to-slide relationship id and the slide part.
     * It is filled before any slide content is written, so visitImage can link to slides that come
     * later in the deck.
     */
    Map<Integer,Map.Entry<String,PackagePart>> slideRelations = new HashMap<Integer,Map.Entry<String,PackagePart>>();

    public PresentationWriter2(Stream outputStream, RenderOptions options) {
        this.outputStream = outputStream;
        this.options = options;
    }

    /**
     * Needs currentSlideWriter, which visitDocument sets before each presentation is visited.
     */
    @Override
    public void visitRelationships(Relationships relationships) {
        currentSlideWriter.writeRun(relationships, partRegistry);
    }

    @Override
    public void visitSkipped(Skipped skipped) {
        // no-op
    }

    @Override
    public void visitShape(Shape shape) {
        // The picture's relationships are attached to currentPart, the slide being written.
        currentSlideWriter.writePicture(shape, partBuilder, currentPart);
    }

    /**
     * Wraps the items in one section and, if a converter is set, reports to it once per
     * presentation.
     */
    @Override
    public void visitPresentation(Presentation presentation) {
        currentSlideWriter.beginSection();

        for (PresentationNode item : presentation.getItems()) {
            item.accept(this);
        }

        currentSlideWriter.endSection();

        if (options.getConverter() == null)
            return;

        options.getConverter().convert(new Triplet(1, 0, 1));
    }

    @Override
    public void visitDocument(Document document)
    {
        OpcPackage opcPackage = new OpcPackage ();

        partBuilder = new PresentationPartBuilder(opcPackage);

        // prepare parts
        Blend slideBlend = new Blend ();
        slideBlend.init();

        PackagePart docPart = null, appPart = null, presentationPart = null;
        PackagePart presPropsPart = null, viewPropsPart = null, tableStylesPart = null;
        PackagePart masterPart = null, slidePart, layoutPart = null, themePart = null;

        // Each holder starts as null; the builder fills element 0, which is read back right after
        // the call.
        PackagePart[] docPartHolder = { docPart };
        PackagePart[] appPartHolder = { appPart };
        PackagePart[] presentationPartHolder = { presentationPart };
        PackagePart[] presPropsPartHolder = { presPropsPart };
        PackagePart[] viewPartHolder = { viewPropsPart };
        PackagePart[] tableStylesPartHolder = { tableStylesPart };
        PackagePart[] themePartHolder = { themePart };
        PackagePart[] layoutPartHolder = { layoutPart };
        PackagePart[] masterPartHolder = { masterPart };

        String masterId, layoutId, slideId;

        // The presentation part must be created before the presProps, table styles, view props,
        // theme and master parts, because their relationships are added to it.
        partBuilder.addCorePropertiesPart(docPartHolder);
        docPart = docPartHolder[0];
        slideBlend.add(docPart);

        partBuilder.addAppPropertiesPart(appPartHolder);
        appPart = appPartHolder[0];
        ResourceLoader.loadAppProps(appPart);

        partBuilder.addPresentationPart(presentationPartHolder);
        presentationPart = presentationPartHolder[0];

        partBuilder.addPresPropsPart(presentationPart, presPropsPartHolder);
        presPropsPart = presPropsPartHolder[0];

        ResourceLoader.loadPresProps(presPropsPart);

        partBuilder.addTableStylesPart(presentationPart, tableStylesPartHolder);
        tableStylesPart = tableStylesPartHolder[0];
        ResourceLoader.loadTableStyles(tableStylesPart);

        partBuilder.addViewPropsPart(presentationPart, viewPartHolder);
        viewPropsPart = viewPartHolder[0];
        ResourceLoader.loadViewProps(viewPropsPart);

        partBuilder.addThemePart(presentationPart, themePartHolder);
        themePart = themePartHolder[0];
        ResourceLoader.loadTheme(themePart);

        masterId = partBuilder.addSlideMasterPart(presentationPart, masterPartHolder);
        masterPart = masterPartHolder[0];



        PresentationWriter presentationWriter = new PresentationWriter();

        // The master is written from the first presentation's id and name.
        Presentation masterSlide =  document.getPresentations().get(0);
        presentationWriter.writeMaster(masterSlide.getId(), masterSlide.getName());


        layoutId = partBuilder.addSlideLayoutPart(masterPart, layoutPartHolder);
        layoutPart = layoutPartHolder[0];
        ResourceLoader.loadSlideLayout(layoutPart);



        // The second writeMaster call pairs id 2147483648 with masterId, the
        // presentation-to-master relationship id.
        presentationWriter.writeMaster(nextSlideId++, masterId);

        // The master's layout list holds a single entry: the layout's relationship id from the
        // master, with id 2147483649.
        SlideMasterLayoutsWriter slideMasterLayoutsWriter = new SlideMasterLayoutsWriter();
        slideMasterLayoutsWriter.writeMasterStart();
        slideMasterLayoutsWriter.writeSlideLayoutEntry(nextSlideId++, layoutId);
        slideMasterLayoutsWriter.writeMasterEnd();

        slideMasterLayoutsWriter.writePart(masterPart);

        // link the theme to the slide master
        partBuilder.addThemeRelationship(themePart.getPartName(), masterPart);

        // one slide part per presentation, each based on the single layout
        for (int i = 0; i < document.getPresentations().size(); i++) {
            // A new holder for each slide, so each iteration reads back its own part.
            PackagePart[] part = { null };
            slideId = partBuilder.addSlidePart(presentationPart, part);
            slidePart = part[0];

            // Passing slidePart makes each slide point to the single layout.
            partBuilder.addSlideLayoutRelationship(layoutPart.getPartName(), slidePart);

            Map.Entry<String,PackagePart> entry = new AbstractMap.SimpleEntry<String, PackagePart>
                    (slideId, slidePart);
            // Keys start at 1, so the third presentation is stored under 3 and lives in
            // "/ppt/slides/slide3.xml".
            slideRelations.put(i + 1, entry);
        }

        // The stylesheet stream and the parsed XML are each disposed in their own finally block,
        // so both are released even if a slide fails.
        Stream xmlStream = ResourceLoader.openResource(
                SlideXmlWriter.getSlideXsltPath());

        try {
            XmlDocument xml = XmlDocument.open(xmlStream);
            try {
                XmlStreamWriter writer = new XmlStreamWriter();

                writer.initialize(xml);

                // This local shadows the field and numbers slide entries from 0x100 (256) upward,
                // apart from the master and layout ids.
                long nextSlideId = 0x100L;

                for (int i = 0; i < document.getPresentations().size(); i++) {
                    Map.Entry<String,PackagePart> entry = slideRelations.get(i + 1);

                    // Set before accept, so visitShape and visitImage add their relationships to
                    // this slide.
                    currentPart = entry.getValue();
                    presentationWriter.writeSlide(nextSlideId++, entry.getKey());
                    // A fresh writer for each slide keeps one slide's content out of the next.
                    currentSlideWriter = new SlideXmlWriter();

                    Presentation presentation = document.getPresentations().get(i);
                    presentation.accept(this);
                    currentSlideWriter.writeSlide(writer, currentPart);
                }
                // Runs after all slides, so the font cache and any font parts cover every slide.
                presentationWriter.writeEmbeddedFonts(partRegistry, partBuilder, presentationPart);
                presentationWriter.writeSlidesEnd();
            }
            finally {
                if (xml != null) {
                    xml.dispose ();
                }
            }

        }
        finally {
            if (xmlStream != null) {
                xmlStream.dispose ();
            }
        }

        // Written after the loop, because writeSlide has by then recorded every slide entry.
        presentationWriter.writePresentationPart(presentationPart);

        // Must come after all parts exist, including image and font parts added while visiting,
        // and before the archive is written and saved.
        partBuilder.writeContentTypes();
        OpcArchiveWriter.write(opcPackage, false);
        opcPackage.save(this.outputStream);
    }

    @Override
    public void visitSlideList(SlideList slideList) {
        // Text in a slide list sits between the paragraph properties and endParagraph.
        currentSlideWriter.writeParagraphProperties(slideList);
        for (Relationships item : slideList.getSlides()) {
            item.accept(this);
        }
        currentSlideWriter.endParagraph();
    }

    @Override
    public void visitSlideMasterList(SlideMasterList slideMaster) {
        // The slide lists are written inside the text box that writeTextBox opens and endTextBox
        // closes.
        currentSlideWriter.writeTextBox(slideMaster);
        for (SlideList slide : slideMaster.getSlideLists()) slide.accept(this);
        currentSlideWriter.endTextBox();
    }

    @Override
    public void visitEmpty(Empty empty) {
        // do nothing
    }

    @Override
    public void visitImage(Image image) {
        // The picture index is looked up as a slide position. For example, index 3 finds slide 3,
        // and a slide relationship from the current slide to "/ppt/slides/slide3.xml" replaces the
        // target.
        Map.Entry<String,PackagePart> part = slideRelations.get(image.getPicture().getIndex());

        String url = image.getPicture().getTarget();

        // the relationship id stands in for the target while the run is written
        if (part != null && part.getValue() != null)
        {
            image.getPicture().setTarget(partBuilder.addSlideRelationship(part.getValue ().getPartName(), currentPart));
        }

        else if (image.getPicture().getKind() == 0 &&
                !image.getPicture().isLinked()) {
            image.getPicture().setTarget(partBuilder.addHyperlinkRelationship(image.getPicture().getTarget(), currentPart));
        }

        currentSlideWriter.writeHyperlinkRun(image, partRegistry);

        // Restores the original target, so the model is unchanged after writing and any later
        // visit starts from the URL.
        image.getPicture().setTarget(url);
    }
}
