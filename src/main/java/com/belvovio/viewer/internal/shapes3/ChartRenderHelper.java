/*
 * Prepares chart element formatting. applyChartFormatting copies fill, line and custom data from a
 * LazyWrapperHolder's PresentationContext onto its wrapped DocumentElement. prepareRenderContext
 * chooses a source DocumentElement for a SlideContext and builds a DataLabelConfigurator from it.
 * applyChartFormatting sets the level byte to 1, and prepareRenderContext reads that byte to
 * choose the fill source and whether to apply a default line.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.slides.common.records.FlagsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlags;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ChartRenderHelper {

    /**
     * Applies fill, line and outline formatting to the wrapped element.
     */
    static void applyChartFormatting(LazyWrapperHolder helper) {
        PresentationContext effectiveData;
        // Without a context nothing changes, not even the level byte.
        if ((effectiveData = helper.getContext()) == null) {
            return;
        }

        DocumentElement documentElement = helper.getWrapper();
        documentElement.setLevelByte((byte) 1);

        FillSerializer.apply((FillFormat3) documentElement.getFillFormat(), helper);

        ShapeStyleApplier2.applyLine(documentElement.getLineFormat(), helper);

        // The border is stroked only when opacity reads 2 and the gradient shape reads 3; it takes
        // the first master theme child as outline if the theme has any.
        if (documentElement.getFillFormat().getOpacity() == 2
                && documentElement.getFillFormat().getGradientFill().getGradientShape() == 3) {
            ShapeStyle7 shapeStyle = documentElement.getBorderStyle();
            shapeStyle.setStroked(true);
            if (helper.getPresentation().getMasterTheme().getChildren().size() > 0) {
                shapeStyle.setOutline(helper.getPresentation().getMasterTheme().getChildren().getChild(0));
            }

        }
        // Custom data values are added to the element's property entries only when present.
        if (effectiveData.getCustomData() != null) {
            ItemUtils.addEntry(documentElement.getProperties().getEntries(),
                    effectiveData.getCustomData().getValues());
        }

        int i = 0;
        if (documentElement.getFillFormat().getOpacity() == 1
                && documentElement.getFillFormat().getImageFill().getColorType() == 3) {
            documentElement.getFillFormat().getImageFill().getSchemeColor();
        }

    }

    /**
     * Prepares effective data.
     */
    static void prepareRenderContext(SlideContext renderData) {
        Object o = null;
        DocumentElement docElem = null;
        Slide2 slide = null;
        DocumentElement layoutElem = null;
        // For slide type 2 the source is the parent Slide2's geometry. When the parent is not a
        // Slide2, the layout host's geometry is used instead. A level byte of -1 counts as no
        // element.
        if (renderData.getSlideType() == 2) {
            slide = TypeUtil.<Slide2>cast(renderData.getParentSource(), Slide2.class);
            if (slide != null) {
                docElem = TypeUtil.cast(slide.getGeometry(), DocumentElement.class);
                if (docElem == null || docElem.getLevelByte() == -1) {
                    docElem = null;
                }
            } else {
                layoutElem = TypeUtil.cast(
                        renderData.getSource().findLayoutHost().getGeometry(),
                        DocumentElement.class);
                if ((layoutElem == null || layoutElem.getLevelByte() == -1) ? true : false) {
                    layoutElem = null;
                }
            }
        }

        // Falls back to the context's own source geometry. If that is missing too and no layout
        // element was found, only computeMetric(true) runs and no properties are built.
        if (docElem == null) {
            docElem = TypeUtil.cast(renderData.getSource().getGeometry(), DocumentElement.class);
            if (docElem == null || docElem.getLevelByte() == -1) {
                if (layoutElem == null) {
                    renderData.computeMetric(true);
                    return;
                }

                docElem = layoutElem;
            }

        }

        ShapeFormatBase shapeProps = new DataLabelConfigurator(docElem, renderData.getTypeHandler());
        PresentationContext effectiveData = shapeProps.getContainer();
        effectiveData.getVisibility().setValue(renderData.computeMetric(true));
        PropertyHolder effectiveDataProperties = effectiveData.getPropertyHolder();

        FillFormat3 fillFormat = null;
        ColorScheme2 theme = docElem.getShapeStyle().getFillReference();
        // A fresh FillFormat3 built from the theme fill reference is used when one exists and the
        // element is either not at level 1 or has opacity -1. Otherwise the element's own fill is
        // applied as is.
        if (theme != null && (docElem.getLevelByte() != 1
                || docElem.getFillFormat().getOpacity() == -1)) {
            fillFormat = new FillFormat3(docElem);
            fillFormat.applyFormat(theme);
        } else {
            fillFormat = (FillFormat3) docElem.getFillFormat();
        }

        // Theme opacity 1 at level 0 copies a defined scheme colour into the image fill. Theme
        // opacity 4 at level 1 copies the element's picture link target into the solid fill's
        // picture.
        if (theme != null && theme.getOpacity() == 1) {
            if (docElem.getLevelByte() == 0) {
                if (docElem.getFillColor().getSchemeColor() != -1) {
                    fillFormat.getImageFill().setSchemeColor(docElem.getFillColor().getSchemeColor());
                }

            }
        } else if (theme != null && theme.getOpacity() == 4
                && docElem.getLevelByte() == 1) {
            ((PictureData) fillFormat.getSolidFill().getPicture()).getLink().setTarget(
                    ((PictureData) docElem.getFillFormat().getSolidFill().getPicture()).getLink()
                            .getTarget());
        }

        FillSerializer.apply(fillFormat, shapeProps);
        // A default line is added only for level-1 elements whose own line is undefined.
        if (!docElem.getLineFormat().isDefined() && docElem.getLevelByte() == 1) {
            ShapeStyleApplier2.applyDefaultLine(shapeProps);
        }

        // Three records are appended in this order: an inactive ShapeFlags, a FlagsRecord with
        // both flags set, and an IntProperty.
        ShapeFlags shapeFlags = new ShapeFlags();
        effectiveDataProperties.getRecords().add(shapeFlags);
        shapeFlags.setActive(false);
        FlagsRecord flagsRecord = new FlagsRecord();
        effectiveDataProperties.getRecords().add(flagsRecord);
        flagsRecord.setPrimaryFlag(true);
        flagsRecord.setSecondaryFlag(true);
        IntProperty intProperty = new IntProperty(772, false, 9L);
        effectiveDataProperties.getRecords().add(intProperty);
    }

}
