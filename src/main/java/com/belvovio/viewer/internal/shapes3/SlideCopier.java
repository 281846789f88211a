/*
 * Moves slide settings in both directions between a ShapeLayout2 slide and its SlideRecord.
 * copySlide fills the layout side: it clears the update flag, runs the shared slide processor and
 * copies connector settings from the record. Then, for slides of type 4, it recolors text shadows
 * to contrast with the fill behind them. updateLayout fills the record side: it writes the root
 * shape's flags into the record's SlideSection and runs the slide processor with the export
 * context's exporting flag set. It then links the slide to its master or layout through
 * resolveLayout and exports the section and its effects.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.shapes.slides.common.records.ColorSchemeRecord;
import com.belvovio.viewer.internal.core.shapes.slides.common.records.LayoutContextRecord;
import com.belvovio.viewer.internal.core.shapes.slides.common.records.LayoutOrderRecord;
import com.belvovio.viewer.internal.core.shapes.slides.common.records.SlideRecord;
import com.belvovio.viewer.internal.core.shapes.slides.common.records.SlideReference;
import com.belvovio.viewer.internal.core.shapes.slides.common.records.SlideSection;
import com.belvovio.viewer.internal.core.shapes.slides.common.util.TypeUtils;
import com.belvovio.viewer.internal.core.shapes.slides.exceptions.LayoutMismatchException;
import com.belvovio.viewer.internal.core.shapes.slides.exceptions.OperationException;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class SlideCopier {
    /**
     * Reads both sides from one descriptor: getSlideContent must yield a ShapeLayout2 and
     * getSlideContainer a SlideRecord, or the casts throw ClassCastException. The shadow
     * recoloring runs last, after the processor and the connector style copy.
     */
    static void copySlide(SlideDescriptor source) {
        ShapeLayout2 targetSlide = (ShapeLayout2) source.getSlideContent();
        if (targetSlide == null) {
            // A missing target stops the copy before the record is read or anything is modified.
            throw new OperationException("Can't create target DOM Slide!");
        }

        SlideRecord sourceSlide = (SlideRecord) source.getSlideContainer();

        targetSlide.setNeedsUpdate(false);
        ShapeSlideProcessorHolder.process(source);
        copySlideStyle(targetSlide.getConnectorFormat(), sourceSlide);
        adjustShapeColors(source);
    }

    /**
     * Copies crosswise: the record's secondary text becomes the start connection and its primary
     * text the end connection, while the connector style is set from the record's own style.
     */
    static void copySlideStyle(ConnectorFormat connectorFormat, SlideRecord sourceSlide) {
        connectorFormat.setStartConnection(sourceSlide.getSecondaryText());
        connectorFormat.setEndConnection(sourceSlide.getPrimaryText());
        connectorFormat.setConnectorStyle(sourceSlide.getConnectorStyle());
    }

    /**
     * Walks visible shapes, then each shape's paragraphs, then each paragraph's runs, touching
     * only runs whose sheet style has a shadow reader. Each iterator is disposed in its own
     * finally block when it is Disposable, so an exception deep in the nesting still releases the
     * outer iterators.
     */
    private static void adjustShapeColors(SlideDescriptor source) {
        // Only slide type 4 is recolored; any other type returns with nothing changed.
        if (source.getSlideType() != 4) {
            return;
        }

        Iterator<ShapeLoader> it_0 = source.getVisibleShapes().getEntries();
        try {
            while (it_0.hasNext()) {
                ShapeLoader sloader = it_0.next();
                // A shape qualifies only when both its blob and its alternate blob are invalid and
                // its kind is 3.
                if (!sloader.isBlobValid() && !sloader.isAltBlobValid() && 3 == sloader
                        .getKind()) {
                    LevelOwner owner = (LevelOwner) sloader.getHandler()
                                                    .getOwner();
                    TextFrame textFrame = TypeUtils.asType(owner.getTextContainer(), TextFrame.class);
                    // Skipped when asType gives no TextFrame, or when the frame has mixed font
                    // sizes or numbering.
                    if (textFrame != null && !textFrame.hasMixedFontSizes() && !textFrame.hasNumbering()) {
                        // pfSource is the text style's own fill and slideFormat the slide
                        // geometry's fill owner; both are fetched once per shape and reused for
                        // every run in it.
                        FillSource pfSource = owner.getTextStyle()
                                                   .getFillSource();
                        FillOwner slideFormat = source.getSlideContent()
                                                      .getGeometry()
                                                      .getFillOwner();
                        Iterator<ParagraphItem> it_1 = owner.getTextContainer()
                                                            .getParagraphs()
                                                            .getEntries();
                        try {
                            while (it_1.hasNext()) {
                                ParagraphItem childPr = it_1.next();
                                Iterator<ShapeText> it_2 = childPr.getRun()
                                                                   .getEntries();
                                try {
                                    while (it_2.hasNext()) {
                                        ShapeText tpr = it_2.next();

                                        ShapeTextOwner shapeTextOwner = tpr.getTextBody();
                                        ShapeTextStyle tps = shapeTextOwner.getSheetStyle();
                                        ScaledTransform textLalign = tps.getFormat()
                                                                        .getNumericReader();
                                        // Runs without a shadow reader keep their effect
                                        // untouched.
                                        if (textLalign != null) {
                                            // The text color starts as namedColor35 and is
                                            // replaced by the style's solid color only when its
                                            // fill type is 1.
                                            ArgbColor tpf = ArgbColor.namedColor35()
                                                                     .duplicate();
                                            if (tps.getFill()
                                                   .getFillType() == 1) {
                                                ((FillFormatEffectiveData) tps.getFill()).getSolidFillColor()
                                                                                         .copyTo(tpf);
                                            }

                                            // Light grey (200, 200, 200) is the fallback shadow
                                            // color and also the brightness reference cssL used
                                            // below.
                                            ArgbColor currentColor = ArgbColor.fromArgb(255, 200, 200, 200)
                                                                              .duplicate();
                                            // Recoloring is considered only when the slide fill
                                            // type is 1 or 2 or the text style fill type is 1;
                                            // otherwise the run's shadow is not checked at all.
                                            if (slideFormat.getFill()
                                                           .getFillType() == 1 || slideFormat.getFill()
                                                                                             .getFillType() == 2 || pfSource
                                                    .getFillType() == 1) {
                                                ArgbColor pf = new ArgbColor();
                                                // Background priority is the text style's solid
                                                // fill, then the slide's solid fill, then the grey.
                                                // For example, a text style fill of type 2 with a
                                                // slide fill of type 1 takes the slide's color, and
                                                // a slide fill of type 2 with no solid source leaves
                                                // pf equal to the grey.
                                                if (pfSource.getFillType() == 1) {
                                                    ((FillFormatEffectiveData) pfSource).getSolidFillColor()
                                                                                        .copyTo(pf);
                                                } else if (slideFormat.getFill()
                                                                      .getFillType() == 1) {
                                                    ((FillFormatEffectiveData) slideFormat.getFill()).getSolidFillColor()
                                                                                                     .copyTo(pf);
                                                } else {
                                                    currentColor.copyTo(pf);
                                                }

                                                float pfL = pf.getBrightness();
                                                float tpfL = tpf.getBrightness();
                                                // Worked cases: pfL 0.5 with tpfL 0.3 picks
                                                // namedColor35, and pfL 0.5 with tpfL 0 picks
                                                // namedColor164. pfL 0 with tpfL no brighter than
                                                // the grey picks namedColor164. pfL of 0.942 or more
                                                // leaves the grey in place.
                                                float cssL = currentColor.getBrightness();

                                                // choose a shadow color that contrasts with the background fill
                                                if (pfL > 0.0F && pfL < 0.942F) {
                                                    (tpfL > 0.0F ? ArgbColor
                                                            .namedColor35() : ArgbColor
                                                            .namedColor164()).copyTo(currentColor);
                                                } else if (pfL == 0.0F && tpfL <= cssL) {
                                                    ArgbColor.namedColor164()
                                                             .copyTo(currentColor);
                                                }

                                                // The shadow is rewritten only when its current
                                                // style color differs from the chosen one, compared
                                                // as packed ARGB values. This cast requires the
                                                // reader object to also be a ShadowEffectData.
                                                if (((ShadowEffectData) textLalign).getStyleId()
                                                              .toArgb() != currentColor.toArgb()) {
                                                    OuterShadow os;
                                                    // With no effect yet, a new one is created and its
                                                    // distance, blur, scale and alignment are seeded
                                                    // from the shadow reader. An existing effect keeps
                                                    // its geometry and only gets the new color.
                                                    if (shapeTextOwner.getTextBody()
                                                                      .getEffect() == null) {
                                                        shapeTextOwner.getTextBody()
                                                                      .createEffect();
                                                        os = (OuterShadow) shapeTextOwner
                                                                .getTextBody()
                                                                .getEffect();
                                                        os.setDistance(textLalign.getDistance());
                                                        os.setBlurRadius(textLalign.getBlurRadius());
                                                        os.setScale(textLalign.getScale());
                                                        os.setAlignment(textLalign.getAlignment());
                                                    } else {
                                                        os = (OuterShadow) shapeTextOwner
                                                                .getTextBody()
                                                                .getEffect();
                                                    }

                                                    ((ColorFormat) os.getColorFormat())
                                                            .setColorValue(currentColor.duplicate());

                                                    // The effect is set back on the text body after its
                                                    // color changes, for both a new and a reused effect.
                                                    shapeTextOwner.getTextBody()
                                                                  .setEffect(os);
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    if (TypeUtils.isInstance(it_2, Disposable.class)) {
                                        ((Disposable) it_2).dispose();
                                    }
                                }
                            }
                        } finally {
                            if (TypeUtils.isInstance(it_1, Disposable.class)) {
                                ((Disposable) it_1).dispose();
                            }
                        }
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstance(it_0, Disposable.class)) {
                ((Disposable) it_0).dispose();
            }
        }
    }


    /**
     * Requires a context whose source is a ShapeLayout2, whose slide data is a SlideRecord and
     * which has a child slide at index 0. That child's source is attached to the export context
     * before processing.
     */
    public static void updateLayout(SlideContext context) {
        SlideRecord slideData = (SlideRecord) context.getSlideData();
        ExportContext expEff = context.getContext();

        ShapeLayout2 rootShape = (ShapeLayout2) context.getSource();
        SlideReference slideRef = context.getSlideRef();
        SlideContext childSlide = context.getChildSlide(0);

        slideRef.setReady(rootShape.getRenderer().isReady());
        SlideSection section = slideData.getSection();

        section.setReferenceId(0L);
        // A master shapes mode of -1 is the only value that makes the section follow the master.
        section.setFollowMaster(rootShape.getGeometry().getMasterShapesMode() == -1);
        section.setWrapped(rootShape.isWrapped());
        // isLocked is true when a connector style exists and the connector format is not locked.
        // It decides where the section's lock flag comes from and whether the connector style is
        // written into the record later.
        boolean isLocked = rootShape.getConnectorFormat().getConnectorStyle() != null && !rootShape.getConnectorFormat().isLocked();

        expEff.attachSource(childSlide.getSource());
        // When isLocked holds, the format's own lock flag is copied; otherwise the section is
        // locked exactly when the slide format is not grouped.
        if (isLocked) {
            section.setLocked(rootShape.getConnectorFormat().isLocked());
        } else {
            section.setLocked(!rootShape.getSlideFormat().isGrouped());
        }

        // The exporting flag is set only around processSlide; resolveLayout and the section export
        // run with it cleared.
        expEff.setExporting(true);
        ShapeSlideProcessorHolder.processSlide(context);
        expEff.setExporting(false);

        // Master and layout ids are resolved after processing and before the layout type is
        // chosen. This can throw LayoutMismatchException for a notes-master slide with no matching
        // dependent.
        resolveLayout(context);

        if (isLocked) {
            ColorSchemeRecord tabulationLayouts = slideData.getConnectorStyle();
            // An existing color scheme record is updated in place from the connector style; the
            // style object is set directly only when the record has none.
            if (tabulationLayouts != null) {
                tabulationLayouts.copyColorsFrom(rootShape.getConnectorFormat().getConnectorStyle());
            } else {
                slideData.setConnectorStyle(rootShape.getConnectorFormat().getConnectorStyle());
            }
        }

        // Any slide with a notes master is forced dirty, which selects layout type 16 below when a
        // slide holder exists.
        if (context.hasNotesMaster()) {
            context.setDirty(true);
        }

        if (rootShape.getSlideHolder() != null) {
            if (context.isDirty()) {
                // Layout type 16 comes with all eight placeholder entries zeroed. The placeholder
                // array must hold at least 8 entries, or the loop throws
                // ArrayIndexOutOfBoundsException.
                section.setLayoutType(16);
                for (int i = 0; i < 8; i++) {
                    section.getPlaceholderTypes()[i] = 0;
                }
            } else {
                // A clean slide with a holder takes its layout type from the holder's slide type
                // mapped through OperandCodes.toCode. Without a holder, the section keeps the type
                // it already had.
                section.setLayoutType(OperandCodes.toCode(rootShape.getSlideHolder().getSlideType()));
            }
        }

        expEff.exportSection(section, false);

        // Zeroed again after the export, so a type of 16 from any path ends with empty
        // placeholders. That includes a 16 from toCode or an earlier value left unchanged.
        if (section.getLayoutType() == 16) {
            for (int i = 0; i < 8; i++) {
                section.getPlaceholderTypes()[i] = 0;
            }
        }

        EffectExporter.exportEffect(context);
    }


    /**
     * Sets the section's master id and, for slides with a notes master, stores a slide reference
     * record in the slide data.
     */
    private static void resolveLayout(SlideContext context) {
        ShapeLayout2 rootShape = (ShapeLayout2) context.getSource();
        SlideRecord slideData = (SlideRecord) context.getSlideData();
        SlideSection section = slideData.getSection();

        // Without a notes master, the layout child at index 3 is preferred and child 0 is the
        // fallback, so child 0 must exist whenever index 3 is absent.
        if (!context.hasNotesMaster()) {
            SlideContext slideLayout = context.getChildSlide(3);
            if (slideLayout == null) {
                slideLayout = context.getChildSlide(0);
            }

            section.setMasterId(slideLayout.getSlideRef().getId());
        } else {
            SlideContext owner = context.getChildSlide(0);
            Slide2 slide2Holder = (Slide2) rootShape.getSlideHolder();

            SlideContext linkLayout = null;
            // Finds the first dependent of child 0 whose source is the very same object as the
            // root shape's slide holder; matching is by identity, not equals.
            Iterator<SlideContext> it = owner.getDependents().iterator();
            try {
                while (it.hasNext()) {
                    SlideContext depend = it.next();
                    if (slide2Holder == depend.getSource()) {
                        linkLayout = depend;
                        break;
                    }
                }
            } finally {
                if (TypeUtils.isInstance(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }

            // A holder with no matching dependent cannot be linked, so the export stops here.
            if (linkLayout == null) {
                throw new LayoutMismatchException("Mismatch layout for slide!");
            }

            // ids are stored as unsigned values
            if (owner.getSlideData() == linkLayout.getSlideData()) {
                // When owner and the matched dependent share one slide data object, a
                // LayoutContextRecord points at the owner and the master id comes from the owner.
                // The masks keep values non-negative: an id of -1 becomes 4294967295 and a level
                // of -1 becomes 65535.
                LayoutContextRecord layoutCtx = new LayoutContextRecord();
                layoutCtx.setSlideId(owner.getSlideId() & 0xffffffffL);
                layoutCtx.setLevel(linkLayout.getLevel() & 0xffff);

                slideData.setSlideReference(layoutCtx);

                section.setMasterId(owner.getSlideRef().getId());
            } else {
                // Otherwise a LayoutOrderRecord stores the owner's id, masked the same way, and
                // the master id comes from the matched dependent instead.
                LayoutOrderRecord layoutOrd = new LayoutOrderRecord();
                layoutOrd.setObjectId(owner.getSlideId() & 0xffffffffL);

                slideData.setSlideReference(layoutOrd);
                section.setMasterId(linkLayout.getSlideRef().getId());
            }
        }
    }
}
