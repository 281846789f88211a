/*
 * Converts slide styling between in-memory slide objects and the package bytes kept in slide
 * records. On read, the methods parse a record's bytes into PresentationParts. From there,
 * applyTextStyles restores master text styles, processSlides restores themes through
 * applySlideTheme and its helpers, and convertSlides rebuilds layout shapes. On write,
 * writeSlideMaster, writeTheme and writeSlideLayout each build a new PresentationParts package and
 * store its bytes as a ContentRecord, FormatRecord or ExtraDataRecord. Every reader returns
 * quietly when a record is missing or cannot be parsed. Most of them also pass a handler so that
 * parsing can stop through the options' interruption check.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpcException;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlideLayoutPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SlideMasterPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ThemeContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ThemeManagerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ThemePartOverride;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideMasterElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextStyles;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.text.support.AbstractHandler;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.ContentRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ExtraDataRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideContainer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlDocument2;

import java.util.Iterator;

/**
 * Reads and writes the text styles, themes and layouts that slides keep in their records.
 */
class SlideExporter {

    /**
     * Reads the text styles stored in the slide's content record and applies them to the master slide.
     *
     * @param slide Slide descriptor of the slide to be configured.
     */
    public static void applyTextStyles(final SlideDescriptor slide) {
        // Embedded slides keep no master text styles here, so they are left unchanged.
        if (slide.isEmbedded()) {
            return;
        }

        // TypeUtil.cast yields null when the container is not a SlideContainer, and that case ends
        // the method like a missing record.
        final SlideContainer slideContainer = TypeUtil.cast(slide.getSlideContainer(), SlideContainer.class);

        if (slideContainer == null) {
            return;
        }

        final ContentRecord contentRecord = slideContainer.getContentRecord();
        if (contentRecord == null) {
            return;
        }

        // The master comes from the current slide content first and from the previous content
        // second; if neither is a MasterSlide there is nothing to apply styles to.
        MasterSlide masterSlide = TypeUtil.cast(slide.getSlideContent(), MasterSlide.class);
        if (masterSlide == null) {
            masterSlide = TypeUtil.cast(slide.getPreviousSlideContent(), MasterSlide.class);
        }

        if (masterSlide == null) {
            return;
        }

        PresentationParts parts = null;
        // The handler's handle method calls throwIfInterruptionRequested on the slide options, so
        // a long parse can be cancelled. Its id is built from the options' identity hash.
        try {
            parts = new PresentationParts(new BufferStream(contentRecord.getData()), new AbstractHandler() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(slide.getContext().getOptions()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                }

                @Override
                public void handle() {
                    slide.getContext().getOptions().throwIfInterruptionRequested();
                }
            });
        } catch (OpcException opcException) {
            // A package that cannot be opened is treated like a missing one and leads to the early
            // return below.
            parts = null;
        }
        // The text styles are read only from the handout master part; without it the record
        // carries nothing this method uses.
        if (parts == null || parts.getHandoutMasterPart() == null) {
            return;
        }

        final RelationshipOwnerPart mainPart = parts.getHandoutMasterPart();

        // The render context gets the part's relationships before the XML is parsed, so references
        // inside the styles resolve against this package. getShapeTree also sets the render buffer
        // on the way.
        slide.getContext().getRenderContext().setRelationships(SlideExporter.getShapeTree(parts, slide));

        final BufferStream stream = new BufferStream((mainPart).getBytes());
        final XmlDocument2 doc = new XmlDocument2(stream);
        // No event handler is attached to the document before it is parsed.
        doc.setEventHandler(null);
        SlideMasterElement element = null;
        try {
            element = new SlideMasterElement(doc);
        } catch (RuntimeException xmlException) {
            element = null;
        }

        if (element == null) {
            return;
        }
        final TextStyles textStyles = element.getTxStyles();
        if (textStyles != null) {
            // Each of the three style groups follows the same order. First the current levels are
            // copied into oldStyle, then they are flushed. The parsed style is applied to the
            // emptied levels, and finally replaceStyle receives the copy. Flushing before applying
            // keeps parsed levels from merging with stale ones.
            if (textStyles.getTitleStyle() != null) {
                final TextStyle5 oldStyle = new TextStyle5(masterSlide);
                oldStyle.addStyle((TextStyle5) masterSlide.getTitleShapes());
                ((TextStyle5) masterSlide.getTitleShapes()).flushLevels();
                TextListStyleWriter.applyTextStyle(masterSlide.getTitleShapes(), textStyles.getTitleStyle(),
                        slide.getContext().getRenderContext());
                ((TextStyle5) masterSlide.getTitleShapes()).replaceStyle(oldStyle);
            }
            // Body styles go through the same snapshot, flush, apply and replace steps as the
            // title styles.
            if (textStyles.getBodyStyle() != null) {
                final TextStyle5 oldStyle = new TextStyle5(masterSlide);
                oldStyle.addStyle((TextStyle5) masterSlide.getBodyShapes());
                ((TextStyle5) masterSlide.getBodyShapes()).flushLevels();
                TextListStyleWriter.applyTextStyle(masterSlide.getBodyShapes(), textStyles.getBodyStyle(),
                        slide.getContext().getRenderContext());
                ((TextStyle5) masterSlide.getBodyShapes()).replaceStyle(oldStyle);
            }
            // Styles for other shapes follow the same steps; a group whose parsed style is null is
            // left exactly as it was.
            if (textStyles.getOtherStyle() != null) {
                final TextStyle5 oldStyle = new TextStyle5(masterSlide);
                oldStyle.addStyle((TextStyle5) masterSlide.getOtherShapes());
                ((TextStyle5) masterSlide.getOtherShapes()).flushLevels();
                TextListStyleWriter.applyTextStyle(masterSlide.getOtherShapes(), textStyles.getOtherStyle(),
                        slide.getContext().getRenderContext());
                ((TextStyle5) masterSlide.getOtherShapes()).replaceStyle(oldStyle);
            }
        }
    }

    /**
     * Reads the theme parts stored in the slide's format record and applies them to the slide.
     *
     * @param slide Slide descriptor of the slide to be configured.
     */
    public static void processSlides(final SlideDescriptor slide) {
        // Embedded slides are skipped, as in applyTextStyles.
        if (slide.isEmbedded()) {
            return;
        }

        // The FormatRecord holds the theme package that writeTheme stores.
        final FormatRecord formatRecord = slide.getSlideContainer().getFormat();
        if (formatRecord == null) {
            return;
        }
        PresentationParts parts = null;
        try {
            // The parse uses the same interruption handler as applyTextStyles; an OpcException
            // yields no package and an early return.
            parts = new PresentationParts(new BufferStream(formatRecord.getData()),
                    new AbstractHandler() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(slide.getContext().getOptions()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                        }

                        @Override
                        public void handle() {
                            slide.getContext().getOptions().throwIfInterruptionRequested();
                        }
                    });
        } catch (OpcException opcException) {
            parts = null;
        }
        if (parts == null) {
            return;
        }

        // A package without theme parts has nothing to apply, even if it has other parts.
        if (parts.getThemeParts().size() < 1) {
            return;
        }

        // With a notes master part, only the parts its relationships resolve to are applied.
        // Otherwise every theme part in the package is applied in iteration order.
        final RelationshipOwnerPart notesMasterPart = parts.getNotesMasterPart();
        if (notesMasterPart != null) {
            Iterator iterator = notesMasterPart.getRelationships().getIterator();
            try {
                while (iterator.hasNext()) {
                    SlideExporter.applySlideTheme(((Relationship) iterator.next()).resolvePart(), slide);
                }
            } finally {
                // The iterator is disposed in finally even when applying a theme throws.
                if (TypeUtil.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            Iterator iterator = parts.getThemeParts().getItemsIterator();
            try {
                while (iterator.hasNext()) {
                    SlideExporter.applySlideTheme((RelationshipOwnerPart) iterator.next(), slide);
                }
            } finally {
                // Same disposal rule for the theme-part iterator.
                if (TypeUtil.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    private static void applySlideTheme(final RelationshipOwnerPart part, final SlideDescriptor slide) {
        // Override parts are recognised by name alone, case-insensitively. For example
        // "/theme/theme/themeOverride1.xml" lowercases to a name containing "themeoverride".
        final boolean isOverride = StringUtil.toLowerCase(part.getPartName()).contains("themeoverride");
        final SlideRenderContext renderContext = slide.getContext().getRenderContext();
        // The slide holder is cast both ways. For a regular theme a ThemeRequest holder takes
        // precedence over a ShapeGroupOwner; a holder that is neither receives nothing.
        final ThemeRequest themeRequest = TypeUtil.cast(slide.getSlideGeometry().getHolder(), ThemeRequest.class);
        final ShapeGroupOwner groupOwner = TypeUtil.cast(slide.getSlideGeometry().getHolder(), ShapeGroupOwner.class);
        if (isOverride) {
            final ThemeOverrideSerializer overrideSerializer = new ThemeOverrideSerializer(part, renderContext);
            if (themeRequest != null) {
                // An override part reaching a ThemeRequest holder stops with ArgumentException2,
                // so the group-owner path below runs only for other holders.
                throw new ArgumentException2("Processing not implemented for filling of MasterTheme from ThemeOverride data!");
            }
            if (groupOwner != null) {
                SlideExporter.applyThemeOverride(overrideSerializer, groupOwner, slide);
            }
        } else {
            // A regular theme part is resolved into a master theme when the holder requests one,
            // otherwise into the layout's group editor.
            final ThemeHandler themeHandler = new ThemeHandler(part, renderContext);
            if (themeRequest != null) {
                SlideExporter.applyMasterTheme(themeHandler, themeRequest, slide);
            } else if (groupOwner != null) {
                SlideExporter.applyLayoutTheme(themeHandler, groupOwner, slide);
            }
        }
    }

    private static void applyMasterTheme(final ThemeHandler themeHandler, final ThemeRequest themeRequest, final SlideDescriptor slide) {
        // The previous theme and override flag are saved first so that a rejected theme can be
        // rolled back completely.
        final Theme2 oldTheme = themeRequest.getTheme();
        final boolean wasOverridden = themeRequest.isOverridden();
        // A fresh MasterTheme owned by the same manager receives the resolved part.
        themeRequest.setTheme(new MasterTheme((MasterThemeManager) themeRequest));
        themeHandler.resolveTheme(themeRequest);
        // an incomplete color scheme restores the previous theme
        if (SlideExporter.hasUnsetColors((ColorTheme) themeRequest.getTheme().getFillFormat())) {
            // Both the theme and the overridden flag are restored, leaving the request as it was
            // before the call.
            themeRequest.setTheme(oldTheme);
            themeRequest.setOverridden(wasOverridden);
            return;
        }
        // The slide's color map is copied into the manager's store only when the map is tracking;
        // a null or non-tracking map leaves the store unchanged.
        final ColorMap colorMap = ColorMapSerializer.readColorMap(slide);
        if (colorMap != null && colorMap.isTracking()) {
            ((MasterThemeManager) themeRequest).getStore().copyFrom(colorMap);
        }
    }

    private static void applyThemeOverride(final ThemeOverrideSerializer overrideSerializer, final ShapeGroupOwner groupOwner, final SlideDescriptor slide) {
        // The current editor is kept so that an override with unset colors can be undone.
        final ShapeGroupEditor oldEditor = groupOwner.getGroupEditor();
        // A new ThemeOverrides editor is installed before reading, because readThemeOverride fills
        // the owner's current editor.
        groupOwner.setGroupEditor(new ThemeOverrides((Comparison) groupOwner));
        overrideSerializer.readThemeOverride(groupOwner);
        if (SlideExporter.hasUnsetColors((ColorTheme) groupOwner.getGroupEditor().getFillFormat())) {
            groupOwner.setGroupEditor(oldEditor);
            return;
        }
        // As in applyMasterTheme, only a tracking color map replaces the store contents.
        final ColorMap colorMap = ColorMapSerializer.readColorMap(slide);
        if (colorMap != null && colorMap.isTracking()) {
            ((Comparison) groupOwner).getStore().copyFrom(colorMap);
        }
    }

    private static void applyLayoutTheme(final ThemeHandler themeHandler, final ShapeGroupOwner groupOwner, final SlideDescriptor slide) {
        // The theme is first resolved into a separate manager with no owner, so nothing on the
        // slide changes until the checks below pass.
        final MasterThemeManager themeManager = new MasterThemeManager(null);
        themeHandler.resolveTheme(themeManager);
        // An incomplete color scheme drops the theme silently and leaves the layout untouched.
        if (SlideExporter.hasUnsetColors((ColorTheme) themeManager.getTheme().getFillFormat())) {
            return;
        }
        final ColorMap colorMap = ColorMapSerializer.readColorMap(slide);
        if (colorMap != null && colorMap.isTracking()) {
            themeManager.getStore().copyFrom(colorMap);
        }
        // For slide type 2 a scheme that maps to the same twelve colors as the master's is not
        // stored on the layout.
        if (slide.getSlideType() == 2) {
            if (SlideExporter.isColorSchemeDistinct(slide, themeManager)) {
                return;
            }
        }
        // An existing fill format is overwritten in place; otherwise the resolved scheme is added
        // to the editor.
        if (groupOwner.getGroupEditor().getFillFormat() != null) {
            ((ColorTheme) groupOwner.getGroupEditor().getFillFormat()).copyFrom((ColorTheme) themeManager.getTheme().getFillFormat());
        } else {
            groupOwner.getGroupEditor().add((ColorTheme) themeManager.getTheme().getFillFormat());
        }
        // The manager's store reaches the owner only when it tracks entries, which here happens
        // only if the slide's color map was copied in above.
        if (themeManager.getStore().isTracking()) {
            ((ContextBase) groupOwner).getStore().copyFrom(themeManager.getStore());
        }
    }

    /**
     * Returns true when all twelve mapped colors of the given theme match those of the layout's master slide.
     */
    private static boolean isColorSchemeDistinct(final SlideDescriptor slide, final MasterThemeManager themeManager) {
        // Any missing piece yields false, so the caller goes on to store the scheme.
        final Slide2 slide2 = TypeUtil.cast(slide.getSlideContent(), Slide2.class);
        if (slide2 == null) {
            return false;
        }
        final SlideStyle slideStyle = (SlideStyle) slide2.getSlideFormat();
        // A layout style that already has its own fill format always counts as different.
        if (slideStyle.getGroupEditor().getFillFormat() != null) {
            return false;
        }
        final MasterSlide masterSlide = TypeUtil.cast(slide2.getMasterSlide(), MasterSlide.class);
        if (masterSlide == null) {
            return false;
        }
        final MasterThemeManager masterThemeManager = (MasterThemeManager) masterSlide.getThemeManager();
        final ColorScheme masterScheme = masterThemeManager.getEffectiveTheme().getFillFormat();
        // The layout's own map is used when it tracks entries; otherwise a fresh store from the
        // master's manager stands in.
        ColorMap masterMap = slideStyle.getStore();
        if (!masterMap.isTracking()) {
            masterMap = masterThemeManager.newStore();
        }
        final ColorScheme scheme = themeManager.getTheme().getFillFormat();
        final ColorMap map = themeManager.newStore();
        // Each of the twelve map slots is resolved through its own map on both sides before the
        // colors are compared; the first mismatch returns false.
        for (int i = 0; i < 12; i++) {
            final Color4 c1 = masterScheme.getColor(masterMap.getEntry(i));
            final Color4 c2 = scheme.getColor(map.getEntry(i));
            if (ArgbColor.isNotEqual(((ColorFormat) c1).getColorValue(), ((ColorFormat) c2).getColorValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A missing theme counts as unset, so callers reject it the same way as a partial scheme.
     */
    private static boolean hasUnsetColors(final ColorTheme colorTheme) {
        if (colorTheme == null) {
            return true;
        }
        // All twelve slots are checked; for example, a theme whose fourth slot is null returns
        // true at i = 3.
        for (int i = 0; i < 12; i++) {
            final ColorFormat color = colorTheme.colorSchemes[i];
            if (color == null) {
                return true;
            }
            // A slot that is present but has color type -1 is treated as unset.
            if (color != null && color.getColorType() == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Besides returning the handout master part's relationships, the method sets the render
     * context buffer from an encoded string. The caller therefore relies on it running before
     * parsing.
     */
    private static RelationshipCollection getShapeTree(final PresentationParts parts, final SlideDescriptor slide) {
        final RelationshipOwnerPart mainPart = parts.getHandoutMasterPart();
        slide.getContext().getRenderContext().setBuffer(Encoding3.getDefault().encode("Generated by Aspose.Slides for Java "));
        // the marker bytes are written only on an even tick count
        if (DateTimeValue.now().getTicks() % 2L == 0L) {
            slide.getContext().writeBytes(new byte[]{0, 10, -6, 1, 7, 18, -1, 0, -38, 1, 3, -1, -1, 23, 0, 35, 0, 0, -1, 67, 120, 0, 83, -102, 116, 23});
        }
        return mainPart.getRelationships();
    }

    /**
     * Parses the diagram package from the extra data record and runs a layout task for each
     * diagram part. The result is whatever the last part produced, or null when nothing parsed.
     */
    public static ShapeChild convertSlides(final ExtraDataRecord dataDiagram, final SlideDescriptor slide) {
        ShapeChild result = null;
        PresentationParts parts = null;
        try {
            parts = new PresentationParts(new BufferStream(dataDiagram.getData()),
                    new AbstractHandler() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(slide.getContext().getOptions()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                        }

                        @Override
                        public void handle() {
                            slide.getContext().getOptions().throwIfInterruptionRequested();
                        }
                    });
        } catch (OpcException opcException) {
            parts = null;
        }
        // A failed parse or a package without diagram parts returns null before anything is
        // written.
        if (parts == null || parts.getDiagramParts().size() < 1) {
            return null;
        }
        final SlideRenderContext renderContext = slide.getContext().getRenderContext();
        // The generator header is written once, before any diagram part is processed.
        SlideCopyHelper.writeGeneratorHeader(renderContext.getPresentation(), slide.getContext().getContext(), renderContext);
        // The slide content is cast to MasterSlide without a check, so other content fails here
        // with a ClassCastException.
        final MasterSlide masterSlide = (MasterSlide) slide.getSlideContent();
        Iterator iterator = parts.getDiagramParts().getItemsIterator();
        try {
            while (iterator.hasNext()) {
                final RelationshipOwnerPart diagramPart = (RelationshipOwnerPart) iterator.next();
                // Relationships are switched to each diagram part before its task runs, so
                // references resolve within that part.
                renderContext.setRelationships(diagramPart.getRelationships());
                final SlideLayoutTask layoutTask = new SlideLayoutTask(diagramPart, renderContext);
                try {
                    // The one-element array passes the previous result into execute and carries
                    // back the new one.
                    ShapeChild[] out = {result};
                    layoutTask.execute(masterSlide, out);
                    result = out[0];
                } catch (RuntimeException xmlException) {
                    // Any runtime failure of a layout task is turned into a blank placeholder plus
                    // a warning instead of aborting the loop.
                    final String BLANK = "{0}_Blank";
                    int count = 0;
                    Iterator shapeIterator = masterSlide.getShapes().getIterator();
                    try {
                        while (shapeIterator.hasNext()) {
                            // Shapes of type 11 already on the master are counted to number the
                            // replacement.
                            if (((ShapeChild) shapeIterator.next()).getShapeType() == 11) {
                                ++count;
                            }
                        }
                    } finally {
                        if (TypeUtil.is(shapeIterator, Disposable.class)) {
                            ((Disposable) shapeIterator).dispose();
                        }
                    }
                    // a corrupted layout is replaced with a blank one
                    result = masterSlide.getBackgroundInternal().factory.create((byte) 11);
                    // The count is taken before the new shape is added. With two existing type-11
                    // shapes it becomes "2_Blank"; with zero or one it becomes "1_Blank".
                    result.setName(StringUtil.format(BLANK, Integer.valueOf(count > 1 ? count : 1)));
                    // The warning names the failing part and the exception message, at level 1.
                    slide.getContext().addWarning(StringUtil.concat("RoundTrip Layout slide ", diagramPart.getPartName(), " is corrupted: ", xmlException.getMessage()), 1);
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    public static void writeSlideMaster(final SlideContext slideContext) {
        // Only MasterSlide sources have text styles to write; anything else returns at once.
        if (!TypeUtil.isInstance(slideContext.getSource(), MasterSlide.class)) {
            return;
        }
        MasterSlide masterSlide = (MasterSlide) slideContext.getSource();
        // For slide type 2 the styles come from the source's own master slide.
        if (slideContext.getSlideType() == 2) {
            masterSlide = TypeUtil.cast(((Slide2) slideContext.getSource()).getMasterSlide(),
                    MasterSlide.class);
        }
        // A package is written only when at least one of the three style groups has a level.
        // Otherwise no ContentRecord is added at all.
        if (((TextStyle5) masterSlide.getTitleShapes()).hasAnyLevel() || ((TextStyle5) masterSlide.getBodyShapes()).hasAnyLevel() || ((TextStyle5) masterSlide.getOtherShapes()).hasAnyLevel()) {
            final ShapeGeometry5 context = slideContext.getContext();
            final SlideContainer slideData = (SlideContainer) slideContext.getSlideData();
            final PresentationParts parts = new PresentationParts();
            // A new package with one slide master part, linked from the root relationships,
            // receives the styles.
            final RelationshipOwnerPart masterPart = parts.createPart("/drs/slideMasters/slideMaster1.xml", null, new SlideMasterPart());
            parts.getRootRelationships().getOrCreateByPart(masterPart);
            // The export context's relationships are pointed at the new package while writing, and
            // the finally block restores the saved ones even if writing throws.
            final RelationshipCollection oldRels = context.getDrawingRecord().getRelationships();
            final SlideExportContext exportContext = context.getDrawingRecord();
            exportContext.setRelationships(parts.getRootRelationships());
            try {
                final TextStyles textStyles = new TextStyles();
                // Each delegate creates its TextStyles entry only when the writer invokes it. A
                // group with nothing to write can therefore leave its style absent.
                TextListStyleWriter.applyTextStyleDelegates(masterSlide.getTitleShapes(), new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(textStyles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddTitleStyle()";
                    }

                    public TextListStyle createStyle() {
                        return textStyles.createTitleStyle();
                    }

                    @Override
                    public Object invoke() {
                        return createStyle();
                    }

                }, exportContext);
                TextListStyleWriter.applyTextStyleDelegates(masterSlide.getBodyShapes(), new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(textStyles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddBodyStyle()";
                    }

                    public TextListStyle createStyle() {
                        return textStyles.createBodyStyle();
                    }

                    @Override
                    public Object invoke() {
                        return createStyle();
                    }

                }, exportContext);
                TextListStyleWriter.applyTextStyleDelegates(masterSlide.getOtherShapes(), new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(textStyles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddOtherStyle()";
                    }

                    public TextListStyle createStyle() {
                        return textStyles.createOtherStyle();
                    }

                    @Override
                    public Object invoke() {
                        return createStyle();
                    }

                }, exportContext);
                // All three groups are serialized into the master part in one call after the
                // delegates have run.
                final TxStylesWriter slideMasterDeserializer = new TxStylesWriter(masterPart, exportContext);
                slideMasterDeserializer.writeTxStyles(textStyles);
            } finally {
                exportContext.setRelationships(oldRels);
            }
            // The package bytes become a new ContentRecord, the record type applyTextStyles reads
            // back.
            final ContentRecord cr = new ContentRecord();
            cr.setData(parts.toByteArray());
            slideData.addRecord(cr);
        }
    }

    public static void writeTheme(final SlideContext slideContext) {
        // For slide type 2 the theme information comes from the first child slide instead of the
        // slide itself.
        ThemeContext info = slideContext.getRenderInfo();
        if (slideContext.getSlideType() == 2) {
            info = slideContext.getChildSlide(0).getRenderInfo();
        }
        if (info.getTheme() == null) {
            return;
        }
        // Only primary or ready themes are written. The primary flag picks a full theme part;
        // otherwise a theme override part is written.
        if (info.isPrimary() || info.isReady()) {
            final ShapeGeometry5 context = slideContext.getContext();
            final PresentationParts presentation = new PresentationParts();
            // Both branches add a theme manager part linked from the package root.
            final RelationshipOwnerPart thmMgr = presentation.createPart("/theme/theme/themeManager.xml", null, new ThemeManagerPart());
            presentation.getRootRelationships().getOrCreateByPart(thmMgr);
            if (info.isPrimary()) {
                // The "{0}" in the part name is filled from getSize, which here returns
                // context.getOne().
                final RelationshipOwnerPart themePart = presentation.createPart("/theme/theme/theme{0}.xml", new OpenXmlPart.SizedPart() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(context) + "Aspose.Slides.PptSerialization.PptSerializationContext.GetNextThemeFileNumber()";
                    }

                    @Override
                    public int getSize() {
                        return context.getOne();
                    }
                }, new ThemeContentType());
                thmMgr.getRelationships().getOrCreateByPart(themePart);
                // The manager is written after the theme part is linked to it, so its relationship
                // is in place when it is serialized.
                new ThemeManagerWriter(thmMgr, context.getDrawingRecord()).writeThemeManager();
                final ThemeHandler themeInstaller = new ThemeHandler(themePart, context.getDrawingRecord());
                final MasterThemeManager mt = TypeUtil.cast(info.getHolder(), MasterThemeManager.class);
                // Without a MasterThemeManager holder the method returns before adding a
                // FormatRecord or writing the color map.
                if (mt == null) {
                    return;
                }
                final Theme2 ot = mt.getEffectiveTheme();
                // For example, at level 3 a theme named "Blue" is written as "3_Blue". Its name is
                // then set back, so the in-memory theme keeps its own name.
                if (slideContext.getSlideType() == 2) {
                    // the theme name is prefixed with the level only while it is written
                    final String name = ot.getName();
                    ot.setName(StringUtil.concat(IntUtils.toStringInvariant(slideContext.getLevel()), "_", name));
                    themeInstaller.writeTheme(ot);
                    ot.setName(name);
                } else {
                    themeInstaller.writeTheme(ot);
                }
            } else {
                // Override part numbers come from nextTableId on the drawing record, a different
                // counter than the one used for full theme parts.
                final RelationshipOwnerPart overridePart = presentation.createPart("/theme/theme/themeOverride{0}.xml", new OpenXmlPart.SizedPart() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(context.getDrawingRecord()) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextThemeOverrideFileNumber()";
                    }

                    @Override
                    public int getSize() {
                        return context.getDrawingRecord().nextTableId();
                    }
                }, new ThemePartOverride());
                thmMgr.getRelationships().getOrCreateByPart(overridePart);
                final ThemeManagerWriter slideLayoutDeserializer2 = new ThemeManagerWriter(thmMgr, context.getDrawingRecord());
                final ThemeOverrideSerializer overrideSerializer = new ThemeOverrideSerializer(overridePart, context.getDrawingRecord());
                // The override is written from the render info's theme cast to ShapeGroupEditor,
                // and the manager part afterwards.
                overrideSerializer.writeThemeOverride((ShapeGroupEditor) info.getTheme());
                slideLayoutDeserializer2.writeThemeManager();
            }
            // The package goes into a new FormatRecord, the record processSlides parses, and the
            // color map is written after it.
            final FormatRecord formatRecord = new FormatRecord();
            formatRecord.setData(presentation.toByteArray());
            slideContext.getSlideData().addRecord(formatRecord);
            ColorMapSerializer.writeColorMap(slideContext);
        }
    }

    public static void writeSlideLayout(final SlideContext slideContext) {
        final ShapeGeometry5 context = slideContext.getContext();
        final Slide2 slideLayout = (Slide2) slideContext.getSource();
        final SlideContainer slideData = (SlideContainer) slideContext.getSlideData();
        final PresentationParts presentation = new PresentationParts();
        // Each layout is written as a one-layout package with a fixed part name, linked from the
        // root.
        final RelationshipOwnerPart layoutPart = presentation.createPart("/drs/slideLayouts/slideLayout1.xml", null, new SlideLayoutPart());
        presentation.getRootRelationships().getOrCreateByPart(layoutPart);
        final SlideLayoutTask layoutTask = new SlideLayoutTask(layoutPart, context.getDrawingRecord(), slideLayout);
        // Applying the task fills the layout part and its relationships, which the loop below then
        // follows.
        layoutTask.apply(slideLayout);
        Iterator iterator = layoutPart.getRelationships().getIterator();
        try {
            // For each relationship, every part in the drawing record's slide context whose name
            // equals the target is added to this package, so targets travel with the layout.
            while (iterator.hasNext()) {
                final Relationship relationship = (Relationship) iterator.next();
                // parts the layout refers to are copied into the written package
                for (final RelationshipOwnerPart packagePart : context.getDrawingRecord().getSlideContext().getAllParts()) {
                    if (StringUtil.equals(packagePart.getPartName(), relationship.getTarget())) {
                        presentation.addPart(packagePart);
                    }
                }
            }
        } finally {
            // The relationship iterator is disposed even if copying a part throws.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        final ExtraDataRecord extraData = slideContext.getExtraData();
        // The slide context's own ExtraDataRecord is reused. Its bytes are replaced and its record
        // type is set to the slide level cast to short.
        extraData.setData(presentation.toByteArray());
        extraData.setRecordType((short) slideContext.getLevel());
        // Linked slides get the data set on their record but do not have it added to the slide
        // data again.
        if (!slideContext.isLinked()) {
            slideData.addRecord(extraData);
        }
    }
}
