/*
 * Moves picture settings in two directions between a ShapeFrame and an AxesContainer: applyPicture
 * reads the container into the image, and applyPictureStyled writes the image back into the
 * container. Both cast the image to PictureFrame for its visibility state and its metrics to
 * PictureFillFormat. They pair the image's visible flag with the preferRelativeResize setting, one
 * direction each.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxesContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.BaseShapeProperties;
import com.belvovio.viewer.internal.shapes3.core.xml.PictureLocks;
import com.belvovio.viewer.internal.c.a.s.c.elements.PictureProps;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeStyle3;

class PictureCopier {
    /**
     * A null container leaves the image untouched; the options come from the registry.
     */
    public static void applyPicture(ShapeFrame image, AxesContainer lawVars, ObjectRegistry rb) {
        if (lawVars == null) {
            return;
        }

        VisibilityState nvPicPr = ((PictureFrame) image).getFrameData();
        ShapeFormatter2.applySerAxis(image, lawVars.getSerAxis(), rb.getOptions());

        FillApplier.applyFill(((PictureFillFormat) image.getMetrics()), lawVars.getValAxis(), rb.getOptions());

        BaseShapeProperties spPr = lawVars.getCatAxis();
        // Default properties are written first and primary ones second, both before the axis id is
        // applied.
        ShapeWriter2.writeCommonProperties(image, spPr.getDefault(), rb);
        ShapeWriter2.writeCommonProperties(image, spPr.getPrimary(), rb);
        AxisIdApplier.apply(image, lawVars.getCatAxisId());

        PictureProps style = spPr.getSecondary();
        // Locks, extension list and the visible flag are read only when the secondary properties
        // exist.
        if (style != null) {
            BindingHelper.bindShape(image.getStyle(), style.getPicLocks());
            nvPicPr.setExtLst(style.getExtLst());

            applyNonVisual(image, lawVars);
        }
    }

    private static void applyNonVisual(ShapeFrame image, AxesContainer lawVars) {
        VisibilityState s = ((PictureFrame) image).getFrameData();
        // The image's visible flag takes the secondary properties' preferRelativeResize value;
        // applyRelationships copies the other way.
        s.setVisible(lawVars.getCatAxis().getSecondary().isPreferRelativeResize());
    }

    public static void applyPictureStyled(ShapeFrame image, AxesContainer lawVars, SlideExportContext sc) {
        VisibilityState nvPicPr = ((PictureFrame) image).getFrameData();
        ShapeFormatter2.applySerAxis(image, lawVars.getSerAxis(), sc);

        FillApplier.applyFill(((PictureFillFormat) image.getMetrics()), lawVars.getValAxis(), sc);
        // The function's id joins the container's identity hash with a fixed text; invoking it
        // returns the container's val axis id.
        AxisIdApplier.apply(image.getFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(lawVars) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseCT_PictureElementData.AddStyle()";
            }

            public ShapeStyle3 getShapeStyle() {
                return (lawVars.getValAxisId());
            }

            @Override
            public Object invoke() {
                return (getShapeStyle());
            }
        });
        BaseShapeProperties spPr = lawVars.getCatAxis();
        ShapeWriter2.writeNonVisualHyperlinks(image, spPr.getDefault(), sc);
        ShapeWriter2.writeNonVisualHyperlinks(image, spPr.getPrimary(), sc);

        PictureProps style = spPr.getSecondary();
        // Invoking this function asks the secondary properties for new picture locks; its id is
        // built from their identity hash in the same way as above.
        BindingHelper.bindShapeGroup(image.getStyle(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(style) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
            }

            public PictureLocks getShapeLocks() {
                return (style.newPicLocks());
            }

            @Override
            public Object invoke() {
                return (getShapeLocks());
            }
        });
        // Copies the visibility state's settings into the secondary properties' extension list,
        // the reverse of the extension list read in applyPicture.
        style.setExtLst(nvPicPr.getSettings());

        applyRelationships(image, lawVars);
    }

    private static void applyRelationships(ShapeFrame image, AxesContainer lawVars) {
        VisibilityState s = ((PictureFrame) image).getFrameData();

        lawVars.getCatAxis().getSecondary().setPreferRelativeResize(s.isVisible());
    }
}
