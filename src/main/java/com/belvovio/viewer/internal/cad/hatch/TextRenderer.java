/*
 * Renders single-line TEXT entities. All three entry points first compute where the text starts
 * with computeTextOrigin, then pass the entity and that origin to a CadTextOutliner. buildGeometry
 * instead uses CadTextPathBuilder when the text style is TrueType and the renderer has shape files
 * loaded. One outliner instance is created per renderer and reused by every call.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.CadTextOutliner;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.spline.FontScaling;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TextRenderer extends AbstractCadEntityRenderer {
    private final CadTextOutliner textDelegate = new CadTextOutliner();

    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.TEXT;
    }

    @Override
    public Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer renderer,
                                  ConnectionFilter filter) {
        Cad3DPoint point = computeTextOrigin(entity, renderer);
        CadText textEnt = (CadText) entity;
        // This single-element array is an out-parameter; isTrueTypeStyle writes the resolved style
        // name into it.
        String[] styleType = {null};
        boolean isTrueType = CadTextPathBuilder.isTrueTypeStyle(renderer.getCadImage(), textEnt.getStyleType(), styleType);
        String styleName = styleType[0];
        // Both checks must hold. A non-TrueType style, or null or empty shapeFiles, falls through
        // to the outliner path.
        if (isTrueType && renderer.shapeFiles != null && renderer.shapeFiles.length != 0) {
            return new CadTextPathBuilder().buildTextShape(styleName, textEnt, renderer, filter, point);
        }
        return this.textDelegate.buildPath(entity, renderer, filter, point);
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer) {
        Cad3DPoint point = computeTextOrigin(entity, renderer);
        return this.textDelegate.buildPoints(entity, renderer, point);
    }

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder sceneBuilder) {
        // The scene builder's document is passed where computeTextOrigin expects a layout
        // renderer, so the origin comes from the same calculation as in the other two paths.
        Cad3DPoint point = computeTextOrigin(entity, sceneBuilder.document);
        return this.textDelegate.buildOutlines(entity, sceneBuilder, point);
    }

    // Returns the text origin: the first alignment point, or for justified text the second
    // alignment point shifted by the measured text extents and rotated about that point.
    private Cad3DPoint computeTextOrigin(CadEntityBase entity, CadLayoutRenderer renderer) {
        CadText textEnt = (CadText) entity;
        Cad3DPoint point = new Cad3DPoint(textEnt.getFirstAlignment().getX(), textEnt.getFirstAlignment().getY(), textEnt.getFirstAlignment().getZ());
        // The shifted origin is used only when some justification is set, horizontal justification
        // is below 3, and the drawing mode is 0, or mode 1 with both alignment X values within
        // about 1e-4. For example, horizontal justification 3 or higher keeps the first alignment
        // point unchanged.
        if ((textEnt.getVerticalJustification() != 0 || textEnt.getHorizontalJustification() != 0) && textEnt.getHorizontalJustification() < 3 && (renderer.getCadImage().getDrawingMode() == 0 || (renderer.getCadImage().getDrawingMode() == 1 && MathOps.abs(textEnt.getFirstAlignment().getX() - textEnt.getSecondAlignmentPoint().getX()) < (double) 1.0E-4f))) {
            point = new Cad3DPoint(textEnt.getSecondAlignmentPoint().getX(), textEnt.getSecondAlignmentPoint().getY(), textEnt.getSecondAlignmentPoint().getZ());
            String encodedText = CadTextLayout.applyTextEncodings(renderer, textEnt.getDefaultValue());
            FontFace fontFace = CadTextLayout.findFont(renderer, textEnt.getStyleType(), encodedText);
            // A scale X below about 1e-4, which includes zero or negative values, is treated as 1
            // so the measured width does not collapse.
            float textWidthRelative = textEnt.getScaleX() < (double) 1.0E-4f ? 1.0f : (float) textEnt.getScaleX();
            // The width is the relative scale times the string width measured at the font scale
            // derived from the text height. For example, a scale of 0.8 and a measured 50 give 40.
            double textWidth = (double) textWidthRelative
                    * fontFace.measureStringScaled(
                    encodedText,
                    (double) FontScaling.computeFontScale(fontFace, textEnt.getTextHeight(), true));
            // With a width of 40 and a second alignment point at x=100, horizontal justification 1
            // moves the origin to 80 and 2 moves it to 60.
            if (textEnt.getHorizontalJustification() == 1) {
                point.setX(point.getX() - textWidth / 2.0);
            }

            if (textEnt.getHorizontalJustification() == 2) {
                point.setX(point.getX() - textWidth);
            }

            // Vertical justification 1 moves the origin up by height times the family's aspect
            // ratio, 2 moves it down by half the height, and 3 by the full height; height 10 gives
            // -5 for 2 and -10 for 3.
            if (textEnt.getVerticalJustification() == 1) {
                point.setY(point.getY() + textEnt.getTextHeight() * CadTextLayout.getFontAspectRatio(fontFace.getFamilyName()));
            }

            if (textEnt.getVerticalJustification() == 2) {
                point.setY(point.getY() - textEnt.getTextHeight() / 2.0);
            }

            if (textEnt.getVerticalJustification() == 3) {
                point.setY(point.getY() - textEnt.getTextHeight());
            }

            // Rotation is applied only above about 1e-4 in magnitude and pivots on the second
            // alignment point; Z is not rotated.
            if (MathOps.abs(textEnt.getTextRotation()) > (double) 1.0E-4f) {
                Vector3 rotated = PointTransforms.rotatePointByAngle(new Vector3(point.getX(), point.getY()), textEnt.getTextRotation(), new Vector3(textEnt.getSecondAlignmentPoint().getX(), textEnt.getSecondAlignmentPoint().getY()), true);
                point.setX(rotated.getX());
                point.setY(rotated.getY());
            }
        }

        return point;
    }
}
