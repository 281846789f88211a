/*
 * Reads and writes a slide master part. parseSlideMaster walks the XML reader. For each sldMaster
 * element it fills the page with its color mapping, slide content, transition, text styles and
 * preserve flag, stores timing, header and footer and extension lists on the page's settings
 * holder, and loads each linked layout part. writeSlideMaster builds a SlideMasterElement from the
 * same page data, adding the layout id list when asked, and writes it to the XML writer. Reading
 * is bracketed by beginRead and endRead, writing by beginWrite and endWrite, and the extension
 * lists kept on the settings holder while reading are what the writer puts back.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ObjectReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideHeaderFooter;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideLayoutIdList;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideMasterElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextStyles;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.office.slides.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import java.util.Iterator;

class SlideMasterParser extends GroupLayer {
    /**
     * Every element node named sldMaster is parsed; the loop passes over all other nodes until the
     * reader is exhausted.
     */
    final void parseSlideMaster(PageItem page) {
        beginRead();
        while (getXmlReader().read()) {
            if (getXmlReader().getNodeType() == 1) {
                if ("sldMaster".equals(getXmlReader().getLocalName())) {
                    SlideMasterElement masterElement = new SlideMasterElement(getXmlReader());
                    // The mapping is filled from clrMap before paintLayer receives it.
                    ColorMappingSerializer.read(page.getColorMapping(), masterElement.getClrMap());
                    paintLayer(page.getColorMapping());
                    // Runs before applyMasterSettings, which builds its resolver from the shape
                    // ids and indices of this same text layer.
                    SlideSerializer.readSlideWithContext(page, masterElement.getCSld(), getTextLayer());
                    // Transition
                    TransitionMapper.read(page.getTransition(), masterElement.getTransition(), getReadContext());
                    // Text Styles
                    TextStyles textStyles = masterElement.getTxStyles();
                    // A master without txStyles leaves the page's title, body and other styles as
                    // they were.
                    if (textStyles != null) {
                        TextListStyleWriter.applyTextStyle(page.getTitleStyle(), textStyles.getTitleStyle(), getReadContext());
                        TextListStyleWriter.applyTextStyle(page.getBodyStyle(), textStyles.getBodyStyle(), getReadContext());
                        TextListStyleWriter.applyTextStyle(page.getOtherStyle(), textStyles.getOtherStyle(), getReadContext());
                    }

                    page.setPreserve(masterElement.isPreserve());

                    // Read Master Settings
                    applyMasterSettings(page, masterElement);

                    // Links to layout items
                    applyPlaceholderShapes(page, masterElement);
                }
            }
        }
        endRead();
    }

    /**
     * Loads every layout part listed in sldLayoutIdLst against this page, sets each layout's
     * revision according to the read depth, registers it by part URI and drops that URI from this
     * part's entry in the part lookup.
     */
    private void applyPlaceholderShapes(PageItem page, SlideMasterElement masterElement) {
        // A one-element array serves as the out parameter of tryGetValue; the element starts as
        // null, and the dictionary is touched below only when it is non-null.
        SortedDictionary2[] partShapes = {null};
        getReadContext().getPartLookup().tryGetValue(getPart().getUri(), partShapes);
        SortedDictionary2 partShapesDict = partShapes[0];

        if (masterElement.getSldLayoutIdLst() != null) {
            for (ObjectReference layoutlink : masterElement.getSldLayoutIdLst().getItems()) {
                String layoutId = layoutlink.getRelationshipId();
                RelationshipOwnerPart layoutPart = getReadContext().getPartRelationships().getById(layoutId).getTargetPart();

                PartLoader shapeParser = new PartLoader(layoutPart, getReadContext());
                ShapeChild[] layoutSlide = {null};
                // load hands back the loaded layout through the one-element array, which the code
                // below casts to Slide2.
                shapeParser.load(page, layoutSlide);

                // Add layout with id
                switch (getReadContext().getDepth()) {
                    // Depth 0 keeps the id stored in the layout link as the revision.
                    case 0:
                        ((Slide2) layoutSlide[0]).ensurePlaceholders().setRevision(layoutlink.getId());
                        break;

                    // Depth 1 gives the layout a fresh id from the presentation's render settings
                    // instead.
                    case 1:
                        ((Slide2) layoutSlide[0]).ensurePlaceholders().setRevision(
                                ((Presentation2) page.getPresentation()).getRenderSettings().getNextId());
                        break;

                    // Depths 2 and 3 leave the revision untouched.
                    case 2:
                    case 3:
                        break;

                    // Any other depth throws, which stops the loop before this layout and the
                    // remaining ones are registered.
                    default:
                        throw new ArgumentOutOfRangeException2();
                }

                ((Presentation2) page.getPresentation()).getRenderSettings().registerId(layoutlink.getId());

                // The registration by part URI, the revision and the fill style copied from the
                // link's extension list are what writeSlideMaster reads back when it builds the
                // layout links.
                getReadContext().getStylesByName().addItem(layoutPart.getUri(), layoutSlide[0]);
                ((Slide2) layoutSlide[0]).ensurePlaceholders().setFillStyle(
                        layoutlink.getExtensionList());

                // Removes the loaded layout's URI so it is no longer left in this part's lookup
                // entry.
                if (partShapesDict != null) {
                    partShapesDict.removeItemByKey(layoutPart.getUri());
                }
            }
        }
    }

    /**
     * The master's timing is both stored on the settings holder and loaded into the page timeline,
     * with shape references resolved through the text layer's shape ids and indices.
     */
    private void applyMasterSettings(PageItem page, SlideMasterElement masterElement) {
        ChartAxisHolder settings = ((MasterSlide) page).getBackgroundInternal();
        settings.setTiming(masterElement.getTiming());

        ResourceResolver resourceResolver =
                new ResourceResolver(getTextLayer().getShapeIds(), getTextLayer().getShapeIndices());
        AnimationTimelineLoader.loadTimeline(page.getTimeline(), masterElement.getTiming(), resourceResolver);

        HeaderFooterSerializer.read(settings.getItems(), masterElement.getHf());

        // extLst is kept as the primary axis and the txStyles extension list as the secondary
        // axis, and writeSlideMaster writes them back to the same places.
        settings.setPrimaryAxis(masterElement.getExtLst());

        TextStyles textStyles = masterElement.getTxStyles();
        if (textStyles != null) {
            settings.setSecondaryAxis(textStyles.getExtensionList());
        }
    }

    /**
     * generateAndApplyRef controls only whether the layout id list is written; with it false, or
     * with no layout slides, the element gets no sldLayoutIdLst.
     */
    final void writeSlideMaster(PageItem page, boolean generateAndApplyRef) {
        beginWrite();

        // Declared final because the anonymous header and footer delegate below captures it.
        final SlideMasterElement masterElement = new SlideMasterElement();

        ChartAxisHolder settings = ((MasterSlide) page).getBackgroundInternal();

        // Maps the page to this part; the layout loop looks each layout slide up in the same map,
        // so each layout slide needs its entry there before this master reaches that loop.
        getWriteContext().getPartsBySlide().addItem(page, getPart());

        // Fills the shape layer whose ids and indices feed the ShapeLookup for the timeline and
        // the slide content write.
        collectItems(page.getShapes(), getShapeLayer());

        // The timing element is ensured before rebuildTimeline, which writes into it.
        if (masterElement.getTiming() == null) {
            masterElement.addTiming();
        }

        ShapeLookup shapesDictionary =
                new ShapeLookup(getShapeLayer().getShapeIds(), getShapeLayer().getShapeIndices());

        AnimationTimelineLoader.rebuildTimeline(page.getTimeline(), page.getShapes(), masterElement.getTiming(), shapesDictionary);

        SlideSerializer.writeSlideWithContext(page, masterElement.getCSld(), getShapeLayer());

        ColorMappingSerializer.write(page.getColorMapping(), masterElement.getClrMap());

        // Writing layout link

        if (page.getLayoutSlides().size() > 0 && generateAndApplyRef) {
            SlideLayoutIdList layouts = masterElement.addSldLayoutIdLst();
            Iterator i = page.getLayoutSlides().getEnumerator();
            try {
                while (i.hasNext()) {
                    Slide2 s = (Slide2) i.next();
                    ObjectReference layoutLink = layouts.createItem();
                    // The link id is the revision set on the layout's placeholders, and the
                    // relationship id is that of the relationship from this part to the layout's
                    // part.
                    layoutLink.setId(s.ensurePlaceholders().getRevision());
                    layoutLink.setRelationshipId(
                            getPart().getRelationships().findByTarget(
                                    (RelationshipOwnerPart) getWriteContext().getPartsBySlide().get_Item(s)).getId());
                    layoutLink.setExtensionList(s.ensurePlaceholders().getFillStyle());
                }
            } finally {
                // The iterator is disposed in finally when it implements Disposable.
                if (TypeUtil.isAssignable(i, Disposable.class)) {
                    ((Disposable) i).dispose();
                }
            }
        }
        // End of writing layout link

        // Write Transition
        TransitionMapper.write(page.getTransition(), masterElement.addTransition(), getWriteContext());

        // Write Text Styles
        final TextStyles textStyles = masterElement.addTxStyles();
        // Each text style is supplied as a delegate, so its element is created only through
        // invoke(). getDelegateId joins the identity hash of textStyles with a fixed text that
        // differs for the title, body and other styles.
        TextListStyleWriter.applyTextStyleDelegates(
                page.getTitleStyle(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(textStyles)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddTitleStyle()";
                    }

                    // Creates the title style under the txStyles element added above.
                    public TextListStyle createStyle() {
                        return textStyles.createTitleStyle();
                    }

                    @Override
                    public Object invoke() {
                        return createStyle();
                    }
                },
                getWriteContext());

        TextListStyleWriter.applyTextStyleDelegates(
                page.getBodyStyle(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(textStyles)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddBodyStyle()";
                    }

                    public TextListStyle createStyle() {
                        return textStyles.createBodyStyle();
                    }

                    @Override
                    public Object invoke() {
                        return createStyle();
                    }
                },
                getWriteContext());

        TextListStyleWriter.applyTextStyleDelegates(
                page.getOtherStyle(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(textStyles)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddOtherStyle()";
                    }

                    public TextListStyle createStyle() {
                        return textStyles.createOtherStyle();
                    }

                    @Override
                    public Object invoke() {
                        return createStyle();
                    }
                },
                getWriteContext());

        masterElement.setPreserve(page.isPreserve());

        // Write header and footer
        HeaderFooterSerializer.write(settings.getItems(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        // Joins the identity hash of masterElement with a fixed text, so the id
                        // differs from one master element to another.
                        return System.identityHashCode(masterElement)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.SlideMasterElementData.AddHf()";
                    }

                    // Adds the hf element only when the serializer invokes the delegate.
                    public SlideHeaderFooter createHeaderFooter() {
                        return masterElement.addHf();
                    }

                    @Override
                    public Object invoke() {
                        return createHeaderFooter();
                    }
                });

        // Write extensions
        masterElement.setExtLst(settings.getPrimaryAxis());

        // Write Text Styles extensions
        masterElement.getTxStyles().setExtensionList(settings.getSecondaryAxis());

        // Writes the finished element under the local name sldMaster, so every child has to be set
        // before this call.
        masterElement.writeTo(null, getXmlWriter(), "sldMaster");

        endWrite();
    }

    /**
     * The two constructors differ only in what they pass to GroupLayer: a render context, or an
     * export context plus a SlideNode.
     */
    public SlideMasterParser(RelationshipOwnerPart part, SlideRenderContext slide) {
        super(part, slide);
    }

    public SlideMasterParser(RelationshipOwnerPart part, SlideExportContext context, SlideNode slide) {
        super(part, context, slide);
    }
}
