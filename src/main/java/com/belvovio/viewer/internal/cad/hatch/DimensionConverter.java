/*
 * Turns a dimension entity into one CanvasGroup of paths and text glyphs. buildGeometry first
 * resolves settings that both drawn kinds share: the text colour, the dimension style, the text
 * width factor, DIMTIH, an xdata text prefix, the arrow size and the scale. It then branches on
 * the dimension type to lay out the dimension line, extension lines, end marks and label. The
 * label comes from formatDimensionText, which gets the unit format, decimal places and zero
 * suppression from three private getters; each getter reads the header, then the style, then the
 * entity xdata, and a later source wins. formatFraction and gcd build fractional parts, and
 * findStyleObject supplies the text style whose width factor scales measured text. When the
 * measurement is unset, buildGeometry writes a computed length back to the entity before
 * formatting, because formatDimensionText reads the measurement from the entity.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.system.Floats;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.cad.entity.convert.LeaderEntityConverter;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.spline.FontScaling;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadColor;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.globalization.CultureInfo2;
import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * Converts CAD dimension entities (DXF DIMENSION) into drawing shapes.
 *
 * <p>Rotated linear (type 0) and aligned (type 1) dimensions are drawn with their dimension line,
 * extension lines, arrowheads and text; other dimension types yield {@code null}.</p>
 */
class DimensionConverter extends AbstractCadEntityRenderer {

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.DIMENSION;
    }

    @Override
    public Element2 buildGeometry(CadEntityBase cadEntityBase, CadLayoutRenderer layoutRenderer, StyleWeightPair styleandweight) {
        // Callers must pass a CadDimensionBase. Type 0 also casts to CadRotatedDimension and type
        // 1 to CadAlignedDimension, so an entity whose class does not match its dimension type
        // throws ClassCastException at that cast.
        CadDimensionBase cadDimension = (CadDimensionBase) cadEntityBase;
        QualityLevel qualityLevel = layoutRenderer.getQualityLevel();
        CanvasGroup canvasGroup = new CanvasGroup();
        short type = cadDimension.getDimensionType();
        // Shared container for the dimension line, the extension lines and the end marks. Each
        // branch adds sub-paths to it and sets a solid brush on it, so arrowheads added here are
        // filled.
        GraphicsPath dimensionPath = LineTypeHelper.createPath(styleandweight, layoutRenderer);
        Color2 dimensionColor = styleandweight.getStyle();
        Color2 textColor = styleandweight.getStyle();
        // The text colour starts as the entity colour. It is replaced only when the xdata value
        // under code 178 is a palette index from 1 to 255; 0, negative values and 256 or more keep
        // the entity colour. Lines always keep the entity colour.
        CadCodeValue varCadCodeValue = LeaderConverter.findXdataValue(cadDimension, (short) 178, false);
        if (varCadCodeValue != null) {
            short value = varCadCodeValue.getShortValue();
            if (value > 0 && value < 256) {
                CadColor dcolor = new CadColor(value, layoutRenderer.getLayoutSettings());
                textColor = Color2.fromSystemColor(dcolor.getColor().toSystemColor());
            }
        }
        // The style may be null when nothing matches. The uses below test it and fall back to
        // built-in defaults.
        CadDimensionStyleTable dimensionStyle = LeaderConverter.findDimensionStyle(layoutRenderer.getCadImage(), cadDimension.getStyleName());
        float textStyleWidthFactor = DimensionConverter.getTextStyleWidthFactor(layoutRenderer.getCadImage(), dimensionStyle, cadDimension);
        CadShortParameter cadShortParameter = new CadShortParameter();
        // Header DIMTIH is used only as the fallback for a style whose own DIMTIH is null, and
        // only the first list entry is read. Without the header key, the value of the freshly
        // constructed parameter is used.
        if (layoutRenderer.getCadImage().getHeader() != null && layoutRenderer.getCadImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.DIMTIH)) {
            cadShortParameter = (CadShortParameter) ((List) layoutRenderer.getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTIH)).get(0);
        }
        String string = Strings.EMPTY;
        CadCodeValue varCadCodeValue2 = LeaderConverter.findXdataValue(cadDimension, (short) 3, false);
        // A prefix is taken only when the xdata value under code 3 is a string entry (code 1000)
        // containing "<>". Everything before the position Strings.indexOf reports is kept and
        // later placed in front of the formatted label.
        if (varCadCodeValue2 != null && varCadCodeValue2.getValue() != null && varCadCodeValue2.getCode() == 1000 && Strings.indexOf(varCadCodeValue2.getValue(), "<>", (short) 4) >= 0) {
            string = Strings.substring(varCadCodeValue2.getValue(), 0, Strings.indexOf(varCadCodeValue2.getValue(), "<>", (short) 4));
        }
        // The arrow size stays 0 when the header has no DIMASZ. Arrowheads are then zero-sized,
        // and the fit tests below leave arrows out. Otherwise LeaderConverter.resolveArrowSize
        // chooses the size from the entity, its style and the header value.
        double d = 0.0;
        if (layoutRenderer.getCadImage().getHeader() != null && layoutRenderer.getCadImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.DIMASZ)) {
            d = LeaderConverter.resolveArrowSize(cadDimension, dimensionStyle, ((CadDoubleParameter) ((List) layoutRenderer.getCadImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMASZ)).get(0)).getValue());
        }
        // Scale precedence: first the xdata value under code 40, parsed as a number in invariant
        // culture; then the style DIMSCALE when it is above 0.0001; then 1. A style DIMSCALE of 0
        // therefore acts as 1, not as zero-sized arrows.
        double dimensionScale = 0;
        CadCodeValue varCadCodeValue3 = LeaderConverter.findXdataValue(cadDimension, (short) 40, true);
        if (varCadCodeValue3 != null && varCadCodeValue3.getValue() != null) {
            dimensionScale = Floats.parse(varCadCodeValue3.getValue(), 167, CultureInfo2.getInvariantCulture());
        } else {
            if (dimensionStyle != null && dimensionStyle.getDimscale() > 0.0001f) {
                dimensionScale = (float) dimensionStyle.getDimscale();
            } else {
                dimensionScale = 1;
            }
        }
        // Only the arrow size is scaled; the text height, gaps and extension distances are used as
        // stored. Example: an arrow size resolved to 0.18 with scale 2 gives d = 0.36.
        d *= dimensionScale;
        // Both branches end with break so that the shared return hands back canvasGroup. Only the
        // default case returns null.
        switch (type) {
            case 0: {
                CadRotatedDimension cadRotatedDimension = (CadRotatedDimension) cadDimension;
                // cad3DPoint and cad3DPoint2 become the two ends of the dimension line. They are
                // derived from the point the line passes through (getDefinitionPoint) and the two
                // extension line origins (getDefinitionPoint1 and getDefinitionPoint2).
                Cad3DPoint cad3DPoint = new Cad3DPoint();
                Cad3DPoint cad3DPoint2 = new Cad3DPoint();
                // s marks the vertical case. It turns off end-relative text placement for DIMJUST
                // 1 and 2 and turns on the short vertical layout further down.
                boolean s = false;
                // Origins that share an x within 0.0001 give a vertical dimension line at the
                // definition point's x, spanning their y values. Example: origins (2,0) and (2,5)
                // with definition point (4,0) give ends (4,0) and (4,5).
                if (MathOps.abs(cadRotatedDimension.getDefinitionPoint1().getX() - cadRotatedDimension.getDefinitionPoint2().getX()) < 0.0001f) {
                    cad3DPoint.setX(cadRotatedDimension.getDefinitionPoint().getX());
                    cad3DPoint.setY(cadRotatedDimension.getDefinitionPoint1().getY());
                    cad3DPoint2.setX(cadRotatedDimension.getDefinitionPoint().getX());
                    cad3DPoint2.setY(cadRotatedDimension.getDefinitionPoint2().getY());
                    s = true;
                } else {
                    // Origins that share a y give a horizontal dimension line at the definition
                    // point's y, spanning their x values. Example: origins (0,1) and (6,1) with
                    // definition point (0,3) give ends (0,3) and (6,3).
                    if (MathOps.abs(cadRotatedDimension.getDefinitionPoint1().getY() - cadRotatedDimension.getDefinitionPoint2().getY()) < 0.0001f) {
                        cad3DPoint.setX(cadRotatedDimension.getDefinitionPoint1().getX());
                        cad3DPoint.setY(cadRotatedDimension.getDefinitionPoint().getY());
                        cad3DPoint2.setX(cadRotatedDimension.getDefinitionPoint2().getX());
                        cad3DPoint2.setY(cadRotatedDimension.getDefinitionPoint().getY());
                    } else {
                        // Otherwise the second end is the definition point itself. The first end
                        // is the foot of the perpendicular from the first origin onto the line
                        // through the definition point with slope d2 = -1/m, where m is the slope
                        // from the definition point to the second origin. Example: definition
                        // point (0,0) and second origin (1,1) give m = 1 and d2 = -1. First origin
                        // (3,1) then gives d3 = (0 + 0 - 3 + 1) / (-2) = 1 and d4 = -1, so the
                        // first end is (1,-1).
                        cad3DPoint2.setX(cadRotatedDimension.getDefinitionPoint().getX());
                        cad3DPoint2.setY(cadRotatedDimension.getDefinitionPoint().getY());
                        double d2 = -1 / ((cadRotatedDimension.getDefinitionPoint2().getY() - cadRotatedDimension.getDefinitionPoint().getY()) / (cadRotatedDimension.getDefinitionPoint2().getX() - cadRotatedDimension.getDefinitionPoint().getX()));
                        double d3 = (-cadRotatedDimension.getDefinitionPoint().getY() + d2 * cadRotatedDimension.getDefinitionPoint().getX() + cadRotatedDimension.getDefinitionPoint1().getX() / d2 + cadRotatedDimension.getDefinitionPoint1().getY()) / (d2 + 1 / d2);
                        double d4 = d2 * (d3 - cadRotatedDimension.getDefinitionPoint().getX()) + cadRotatedDimension.getDefinitionPoint().getY();
                        cad3DPoint.setX(d3);
                        cad3DPoint.setY(d4);
                        // The four checks below run in order, and each one sees the ends left by
                        // the earlier ones. They replace the projection with axis-aligned ends
                        // whenever the definition point lines up with the first origin, or the
                        // second end already shares a coordinate with the second origin.
                        if (MathOps.abs(cadRotatedDimension.getDefinitionPoint().getX() - cadRotatedDimension.getDefinitionPoint1().getX()) < 0.0001f) {
                            cad3DPoint.setX(cadRotatedDimension.getDefinitionPoint1().getX());
                            cad3DPoint.setY(cadRotatedDimension.getDefinitionPoint1().getY());
                            cad3DPoint2.setX(cadRotatedDimension.getDefinitionPoint2().getX());
                            cad3DPoint2.setY(cadRotatedDimension.getDefinitionPoint().getY());
                        }
                        if (MathOps.abs(cadRotatedDimension.getDefinitionPoint().getY() - cadRotatedDimension.getDefinitionPoint1().getY()) < 0.0001f) {
                            cad3DPoint.setX(cadRotatedDimension.getDefinitionPoint().getX());
                            cad3DPoint.setY(cadRotatedDimension.getDefinitionPoint().getY());
                            cad3DPoint2.setX(cadRotatedDimension.getDefinitionPoint().getX());
                            cad3DPoint2.setY(cadRotatedDimension.getDefinitionPoint2().getY());
                        }
                        if (MathOps.abs(cad3DPoint2.getY() - cadRotatedDimension.getDefinitionPoint2().getY()) < 0.0001f) {
                            cad3DPoint.setX(cadRotatedDimension.getDefinitionPoint().getX());
                            cad3DPoint.setY(cadRotatedDimension.getDefinitionPoint1().getY());
                        }
                        if (MathOps.abs(cad3DPoint2.getX() - cadRotatedDimension.getDefinitionPoint2().getX()) < 0.0001f) {
                            cad3DPoint.setX(cadRotatedDimension.getDefinitionPoint1().getX());
                            cad3DPoint.setY(cadRotatedDimension.getDefinitionPoint().getY());
                        }
                    }
                }
                // A measurement within 0.0001 of 0 or of -1 is treated as missing and replaced by
                // the end-to-end length. This writes to the entity, so formatDimensionText and any
                // later reader of the entity see the new value.
                if (MathOps.abs(cadRotatedDimension.getActualMeasurement() + 1) < 0.0001f || MathOps.abs(cadRotatedDimension.getActualMeasurement()) < 0.0001f) {
                    cadRotatedDimension.setActualMeasurement(cad3DPoint.distance(cad3DPoint2));
                }
                String string2 = null;
                // Finds the text style whose handle matches the dimension style's DIMTXSTY. The
                // loop does not stop at a match, so the last match wins; string2 stays null when
                // there is no style or no match.
                for (CadStyleTableObject item : (Iterable<CadStyleTableObject>) layoutRenderer.getCadImage().getStyles()) {
                    if (dimensionStyle != null && Strings.equal(item.getObjectHandle(), dimensionStyle.getDimtxsty())) {
                        string2 = item.getStyleName();
                    }
                }
                // The label is built from the measurement, which may have just been updated, and
                // the entity text, then passed through CadTextLayout.resolveText.
                String varString = CadTextLayout.resolveText(layoutRenderer, DimensionConverter.formatDimensionText(layoutRenderer.getCadImage(), cadRotatedDimension, cadRotatedDimension.getText()));
                FontFace varFontFace = CadTextLayout.findFont(layoutRenderer, string2, varString);
                double d5 = DimensionConverter.getTextHeight(cadRotatedDimension, dimensionStyle);
                // The width is measured at the resolved text height, with a font scale from
                // FontScaling, and is then multiplied by the text style width factor. Example:
                // factor 0.8 turns a width of 1.0 into 0.8.
                TextMeasure varTextMeasure = new TextMeasure((float) FontScaling.computeFontScale(varFontFace, d5, true), varFontFace.getChecksum(), varFontFace);
                float textSize = CadTextLayout.measureTextWidth(layoutRenderer, varTextMeasure, varString, (float) d5, true);
                textSize *= textStyleWidthFactor;
                double dimensionAngle = GeometryUtils.directionAngle(cad3DPoint.getApsPoint(), cad3DPoint2.getApsPoint());
                float lineWeight = styleandweight.getWeight();
                // The result of directionAngle is passed to atan and checked for infinity, so it
                // is handled as a slope. An infinite value is forced to -90 degrees. Example: ends
                // (0,0) and (1,1) give slope 1 and therefore 45 degrees.
                float dimangle = GeometryUtils.radToDeg(MathOps.atan(dimensionAngle));
                if (DoubleUtils.isInfinite(dimensionAngle)) {
                    dimangle = -90f;
                }
                float num6 = 0;
                // The text follows the dimension line only when DIMTIH is 0. The value comes from
                // the style, or from the header when the style's own value is null. With no style
                // at all, num6 stays 0 and only the entity text rotation turns the text.
                if ((dimensionStyle != null && dimensionStyle.getDimtih() != null && dimensionStyle.getDimtih() == 0) || dimensionStyle != null && dimensionStyle.getDimtih() == null && cadShortParameter.getValue() == 0) {
                    num6 = dimangle;
                }
                // The entity text rotation is subtracted from the aligned angle. Example: rotation
                // 30 with an aligned angle of 45 gives 15.
                float rotateangle = (float) (-cadRotatedDimension.getTextRotationAngle() + num6);
                short textposition = 0;
                double dimgap = 0.09;
                short dimse1 = 0;
                short dimse2 = 0;
                short dimtad = 0;
                double dimexe = 0.0625;
                double dimexo = 0.0625;
                if (dimensionStyle != null) {
                    dimgap = dimensionStyle.getDimgap();
                    textposition = dimensionStyle.getDimjust();
                    dimse1 = dimensionStyle.getDimse1();
                    dimse2 = dimensionStyle.getDimse2();
                    dimtad = dimensionStyle.getDimtad();
                    dimexe = dimensionStyle.getDimexe();
                    dimexo = dimensionStyle.getDimexo();
                }
                // The text counts as outside when the text, a gap on each side and two arrows do
                // not fit into the measurement. Example: width 0.5, gap 0.09 and arrow 0.18 need
                // 0.5 + 0.18 + 0.36 = 1.04, so a measurement of 1.0 moves the text out. Arrows
                // alone move outside only when the measurement is below 4 × 0.18 = 0.72.
                boolean istextoutside = (textSize + 2 * dimgap + 2 * d) > cadRotatedDimension.getActualMeasurement();
                boolean arrowsAreOutside = 4 * d > cadRotatedDimension.getActualMeasurement();
                // handle1 is the midpoint of the dimension line and dimensionLength is half its
                // length. The text anchor handle3 starts at that midpoint.
                Vector3 handle1 = new Vector3((cad3DPoint.getX() + cad3DPoint2.getX()) / 2, (cad3DPoint.getY() + cad3DPoint2.getY()) / 2);
                double dimensionLength = MathOps.sqrt(MathOps.pow(cad3DPoint2.getX() - cad3DPoint.getX(), 2) + MathOps.pow(cad3DPoint2.getY() - cad3DPoint.getY(), 2)) / 2;
                double num12 = textSize / 2;
                Vector3 handle3 = new Vector3(handle1.getX(), handle1.getY());
                // num13 is the distance from an end to the text centre for DIMJUST 1 or 2: two
                // gaps, one arrow and half the text. Example: 2 × 0.09 + 0.18 + 0.25 = 0.61.
                double num13 = 2 * dimgap + d + textSize / 2;
                // DIMJUST 1 anchors the text near the first end and 2 near the second. The anchor
                // steps num13 along the line with pointAlongLine, which this code uses to walk a
                // distance from its first point toward its second. When the text is outside, the
                // sign flips and the anchor lands beyond that end. Vertical dimensions skip this
                // and keep the midpoint.
                if ((textposition == 2 || textposition == 1) && !s) {
                    if (textposition == 1) {
                        num13 = istextoutside ? -num13 : num13;
                        handle3 = HatchEntityExporter.pointAlongLine(cad3DPoint.getX(), cad3DPoint.getY(), cad3DPoint2.getX(), cad3DPoint2.getY(), num13);
                    }
                    if (textposition == 2) {
                        num13 = istextoutside ? -num13 : num13;
                        handle3 = HatchEntityExporter.pointAlongLine(cad3DPoint2.getX(), cad3DPoint2.getY(), cad3DPoint.getX(), cad3DPoint.getY(), num13);
                    }
                }
                Vector3 handle4 = new Vector3(handle3.getX(), handle3.getY());
                // Centred text that does not fit is pushed past the second end by num13, using the
                // negative step from the second end toward the first.
                if (istextoutside && textposition == 0) {
                    handle4 = HatchEntityExporter.pointAlongLine(cad3DPoint2.getX(), cad3DPoint2.getY(), cad3DPoint.getX(), cad3DPoint.getY(), -num13);
                }
                // DIMJUST 3 and 4 turn the text a further -90 degrees and place it along the first
                // or second extension line. Because dimint1 is the distance from the origin to the
                // line end, the text centre lands beyond the dimension line by half the text width
                // plus DIMEXE plus the gap.
                if (textposition == 3 || textposition == 4) {
                    rotateangle += -90.0f;
                    if (textposition == 3) {
                        Cad3DPoint cad3DPoint3 = cadRotatedDimension.getDefinitionPoint1();
                        double dimint1 = MathOps.sqrt(MathOps.pow(cad3DPoint3.getX() - cad3DPoint.getX(), 2) + MathOps.pow(cad3DPoint3.getY() - cad3DPoint.getY(), 2));
                        handle4 = HatchEntityExporter.pointAlongLine(cad3DPoint3.getX(), cad3DPoint3.getY(), cad3DPoint.getX(), cad3DPoint.getY(), num12 + dimexe + dimgap + dimint1);
                    } else {
                        Cad3DPoint cad3DPoint4 = cadRotatedDimension.getDefinitionPoint2();
                        double dimint1 = MathOps.sqrt(MathOps.pow(cad3DPoint4.getX() - cad3DPoint2.getX(), 2) + MathOps.pow(cad3DPoint4.getY() - cad3DPoint2.getY(), 2));
                        handle4 = HatchEntityExporter.pointAlongLine(cad3DPoint4.getX(), cad3DPoint4.getY(), cad3DPoint2.getX(), cad3DPoint2.getY(), num12 + dimexe + dimgap + dimint1);
                    }
                }
                // matrixa shifts the glyphs left by half the width so that the anchor falls at the
                // text's horizontal centre. Vertically, the default centres the text on the
                // anchor. DIMTAD 1 to 3 set the offset to the gap, 4 sets it to minus the gap and
                // the height, and any other value keeps the centring.
                double matrixa = -textSize / 2;
                double matrixd = -d5 / 2;
                switch (dimtad) {
                    case 1:
                    case 2:
                    case 3:
                        matrixd = dimgap;
                        break;
                    case 4:
                        matrixd = -(dimgap + d5);
                        break;
                }
                // This condition must stay identical to the one below. Together they move the text
                // of a vertical dimension shorter than its text beside the second end point, 2 *
                // DIMASZ + DIMGAP away. Both need a dimension style.
                if (s && dimensionStyle != null && cadRotatedDimension.getActualMeasurement() < textSize) {
                    handle4.setX(cad3DPoint2.getX());
                    handle4.setY(dimensionStyle.getDimasz() * 2 + dimensionStyle.getDimgap() + cad3DPoint2.getY());
                }
                Matrix4x4 matrix3 = Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.translation(handle4.getX(), handle4.getY(), handle4.getZ()), Matrix4x4.rotationZ(-rotateangle)), Matrix4x4.translation(matrixa, matrixd, 0.0));
                // The xdata prefix is joined in front of the label only here. The width used above
                // for fitting and placement therefore leaves the prefix out.
                canvasGroup.addChild(CadTextLayout.buildGlyphs(layoutRenderer, new StyleWeightPair(textColor, styleandweight.getWeight()), string2, Strings.concat(new String[]{string, varString}), d5, matrix3, true));
                // Same test as the one above. A vertical dimension shorter than its text gets a
                // simplified drawing: short stubs, a leader to the text, the dimension line, and
                // arrowheads in a filled child path. The break then leaves the switch, so none of
                // the regular extension lines, line gaps or arrows below are added.
                if (s && dimensionStyle != null && cadRotatedDimension.getActualMeasurement() < textSize) {
                    GraphicsPath sp = new GraphicsPath();
                    sp.setPen(new Pen(dimensionColor));
                    canvasGroup.addChild(sp);
                    sp.addChild(Subpath.fromLine(new Vector3(cad3DPoint2.getX() - dimensionStyle.getDimexo(), cad3DPoint2.getY()), new Vector3(cad3DPoint2.getX() - dimensionStyle.getDimexe(), cad3DPoint2.getY())));
                    sp.addChild(Subpath.fromLine(new Vector3(cad3DPoint.getX() - dimensionStyle.getDimexo(), cad3DPoint.getY()), new Vector3(cad3DPoint.getX() - dimensionStyle.getDimexe(), cad3DPoint.getY())));
                    sp.addChild(Subpath.fromLine(new Vector3(cad3DPoint.getX(), cad3DPoint.getY() - dimensionStyle.getDimasz()), new Vector3(cad3DPoint.getX(), cad3DPoint.getY() - dimensionStyle.getDimasz() * 2)));
                    sp.addChild(Subpath.fromLine(new Vector3(cad3DPoint2.getX(), cad3DPoint2.getY() + dimensionStyle.getDimasz()), new Vector3(cad3DPoint2.getX(), cad3DPoint2.getY() + dimensionStyle.getDimasz() * 2)));
                    // The leader runs horizontally at 2 × DIMASZ above the second end, matching
                    // the text anchor set earlier. Its length is the text width plus the insertion
                    // point's x plus DIMDLI.
                    sp.addChild(Subpath.fromLine(new Vector3(cad3DPoint2.getX(), cad3DPoint2.getY() + dimensionStyle.getDimasz() * 2), new Vector3(cad3DPoint2.getX() + textSize + cadRotatedDimension.getInsertionPoint().getX() + dimensionStyle.getDimdli(), cad3DPoint2.getY() + dimensionStyle.getDimasz() * 2)));
                    sp.addChild(Subpath.fromLine(new Vector3(cad3DPoint.getX(), cad3DPoint.getY()), new Vector3(cad3DPoint2.getX(), cad3DPoint2.getY())));
                    GraphicsPath sp2 = new GraphicsPath();
                    sp2.setBrush(new SolidBrush2(dimensionColor));
                    sp.addChild(sp2);
                    sp2.addChild(LeaderEntityConverter.computeArcPoints(new Cad3DPoint(cad3DPoint.getX(), -(cad3DPoint.getY() + 2 * d), 0.0), new Cad3DPoint(cad3DPoint.getX(), cad3DPoint.getY(), cad3DPoint.getZ()), d, layoutRenderer.getPageTransform(), qualityLevel));
                    sp2.addChild(LeaderEntityConverter.computeArcPoints(new Cad3DPoint(cad3DPoint2.getX(), cad3DPoint2.getY() + 2 * d, 0.0), new Cad3DPoint(cad3DPoint2.getX(), cad3DPoint2.getY(), cad3DPoint2.getZ()), d, layoutRenderer.getPageTransform(), qualityLevel));
                    break;
                }
                // extensionPath is a child of dimensionPath, so it is drawn inside the line-typed
                // group but with its own pen, weight and join and cap settings.
                GraphicsPath extensionPath = new GraphicsPath();
                dimensionPath.addChild(extensionPath);
                canvasGroup.addChild(dimensionPath);
                extensionPath.setPen(new Pen(dimensionColor, lineWeight));
                extensionPath.getPen().setJoin(2);
                extensionPath.getPen().setStartCap(2);
                extensionPath.getPen().setEndCap(2);
                // Each extension line is suppressed by the style's DIMSE1 or DIMSE2 or by the
                // xdata values under codes 75 and 76. A line is drawn when the style does not
                // suppress it or the xdata value is 0. An xdata 0 therefore overrides a style
                // suppression, but a non-zero xdata cannot hide a line the style leaves on.
                CadCodeValue varCadCodeValue4 = LeaderConverter.findXdataValue(cadRotatedDimension, (short) 75, true);
                CadCodeValue varCadCodeValue5 = LeaderConverter.findXdataValue(cadRotatedDimension, (short) 76, true);
                if (dimse1 == 0 || (varCadCodeValue4 != null && varCadCodeValue4.getIntValue() == 0)) {
                    Subpath sp3 = new Subpath();
                    extensionPath.addChild(sp3);
                    Vector3 dimpoint1d = cadRotatedDimension.getDefinitionPoint1().getApsPoint();
                    Vector3 point1 = cad3DPoint.getApsPoint();
                    // Each extension line starts DIMEXO past its origin and ends DIMEXE beyond the
                    // dimension line end. Example: origin (0,0), end (0,2), DIMEXO 0.0625 and
                    // DIMEXE 0.18 give a line from (0,0.0625) to (0,2.18).
                    double dimint1 = MathOps.sqrt(MathOps.pow(dimpoint1d.getX() - point1.getX(), 2) + MathOps.pow(dimpoint1d.getY() - point1.getY(), 2));
                    sp3.addLine(HatchEntityExporter.pointAlongLine(dimpoint1d.getX(), dimpoint1d.getY(), point1.getX(), point1.getY(), dimexo), HatchEntityExporter.pointAlongLine(dimpoint1d.getX(), dimpoint1d.getY(), point1.getX(), point1.getY(), dimint1 + dimexe));
                }
                if (dimse2 == 0 || (varCadCodeValue5 != null && varCadCodeValue5.getIntValue() == 0)) {
                    Subpath sp3 = new Subpath();
                    extensionPath.addChild(sp3);
                    Vector3 dimpoint1d = cadRotatedDimension.getDefinitionPoint2().getApsPoint();
                    Vector3 point1 = cad3DPoint2.getApsPoint();
                    double dimint1 = MathOps.sqrt(MathOps.pow(dimpoint1d.getX() - point1.getX(), 2) + MathOps.pow(dimpoint1d.getY() - point1.getY(), 2));
                    sp3.addLine(HatchEntityExporter.pointAlongLine(dimpoint1d.getX(), dimpoint1d.getY(), point1.getX(), point1.getY(), dimexo), HatchEntityExporter.pointAlongLine(dimpoint1d.getX(), dimpoint1d.getY(), point1.getX(), point1.getY(), dimint1 + dimexe));
                }
                // num23 is half of the gap cut out of the dimension line around centred text. It
                // takes half the width plus two gaps, weighted by the cosine of the entity text
                // rotation, and half the height plus one gap, weighted by its sine. With rotation
                // 0, width 0.5 and gap 0.09 it is 0.25 + 0.18 = 0.43, leaving 0.86 open around the
                // midpoint.
                double num23 = MathOps.cos(cadRotatedDimension.getTextRotationAngle()) * (num12 + dimgap * 2) + MathOps.sin(cadRotatedDimension.getTextRotationAngle()) * (d5 / 2 + dimgap);
                // The gap is kept only for text that is inside, vertically centred (DIMTAD 0) and
                // not on an extension line. Otherwise num23 is 0 and both halves meet at the
                // midpoint, giving an unbroken line.
                boolean textisoffset = !istextoutside && dimtad == 0 && textposition != 3 && textposition != 4;
                num23 = textisoffset ? num23 : 0;
                // handle8 and handle9 are the gap edges, num23 from the midpoint toward each end;
                // they also serve as the arrow tails when arrows fit inside.
                Vector3 handle8 = HatchEntityExporter.pointAlongLine(handle1.getX(), handle1.getY(), cad3DPoint.getX(), cad3DPoint.getY(), num23);
                Vector3 handle9 = HatchEntityExporter.pointAlongLine(handle1.getX(), handle1.getY(), cad3DPoint2.getX(), cad3DPoint2.getY(), num23);
                GraphicsPath sp4 = new GraphicsPath();
                dimensionPath.addChild(sp4);
                canvasGroup.addChild(dimensionPath);
                sp4.setPen(new Pen(dimensionColor, lineWeight));
                sp4.getPen().setJoin(2);
                sp4.getPen().setStartCap(2);
                sp4.getPen().setEndCap(2);
                // Text that is outside, or that sits on an extension line, adds one more segment
                // under the text. DIMJUST 1 extends back from the first end by the text width and
                // two gaps. Justifications 0 and 2 extend past the second end by one arrow, plus
                // the text width and two gaps when DIMTAD is not 0.
                if (istextoutside || textposition == 3 || textposition == 4) {
                    if (textposition == 1) {
                        Vector3 leaderpoint4s = HatchEntityExporter.pointAlongLine(cad3DPoint.getX(), cad3DPoint.getY(), cad3DPoint2.getX(), cad3DPoint2.getY(), -(dimgap * 2 + textSize));
                        sp4.addChild(Subpath.fromLine(cad3DPoint.getApsPoint(), leaderpoint4s));
                    } else if (textposition == 0 || textposition == 2) {
                        Vector3 leaderpoint4s = HatchEntityExporter.pointAlongLine(cad3DPoint.getX(), cad3DPoint.getY(), cad3DPoint2.getX(), cad3DPoint2.getY(), dimensionLength * 2 + d + (dimtad == 0 ? 0 : textSize + dimgap * 2));
                        sp4.addChild(Subpath.fromLine(cad3DPoint2.getApsPoint(), leaderpoint4s));
                    }
                    if (textposition == 3) {
                        Vector3 dimpoint1d = cadRotatedDimension.getDefinitionPoint1().getApsPoint();
                        Vector3 point1 = cad3DPoint.getApsPoint();
                        double dimint1 = MathOps.sqrt(MathOps.pow(dimpoint1d.getX() - point1.getX(), 2) + MathOps.pow(dimpoint1d.getY() - point1.getY(), 2));
                        HatchEntityExporter.pointAlongLine(dimpoint1d.getX(), dimpoint1d.getY(), point1.getX(), point1.getY(), dimint1 + dimexe + (dimtad == 0 ? 0 : textSize + dimgap * 2));
                    }
                    if (textposition == 4) {
                        Vector3 dimpoint1d = cadRotatedDimension.getDefinitionPoint2().getApsPoint();
                        Vector3 point1 = cad3DPoint2.getApsPoint();
                        double dimint1 = MathOps.sqrt(MathOps.pow(dimpoint1d.getX() - point1.getX(), 2) + MathOps.pow(dimpoint1d.getY() - point1.getY(), 2));
                        HatchEntityExporter.pointAlongLine(dimpoint1d.getX(), dimpoint1d.getY(), point1.getX(), point1.getY(), dimint1 + dimexe + (dimtad == 0 ? 0 : textSize + dimgap * 2));
                    }
                }
                // The dimension line is drawn as two halves, from the gap edges out to the ends.
                sp4.addChild(Subpath.fromLine(handle8, cad3DPoint.getApsPoint()));
                sp4.addChild(Subpath.fromLine(handle9, cad3DPoint2.getApsPoint()));
                Cad3DPoint leaderpoint1;
                Cad3DPoint leaderpoint2;
                // Arrows that do not fit get tails one arrow length before the first end and one
                // arrow length after the second end. Otherwise the tails are the gap edges. Each
                // arrowhead is built by computeArcPoints from a tail point and its end, at size d.
                if (arrowsAreOutside) {
                    Vector3 leaderpoint1s = HatchEntityExporter.pointAlongLine(cad3DPoint.getX(), cad3DPoint.getY(), cad3DPoint2.getX(), cad3DPoint2.getY(), -d);
                    leaderpoint1 = new Cad3DPoint(leaderpoint1s.getX(), leaderpoint1s.getY(), cad3DPoint.getZ());
                    Vector3 leaderpoint2s = HatchEntityExporter.pointAlongLine(cad3DPoint.getX(), cad3DPoint.getY(), cad3DPoint2.getX(), cad3DPoint2.getY(), dimensionLength * 2 + d);
                    leaderpoint2 = new Cad3DPoint(leaderpoint2s.getX(), leaderpoint2s.getY(), cad3DPoint2.getZ());
                } else {
                    leaderpoint1 = new Cad3DPoint(handle8.getX(), handle8.getY(), handle8.getZ());
                    leaderpoint2 = new Cad3DPoint(handle9.getX(), handle9.getY(), handle9.getZ());
                }
                dimensionPath.setBrush(new SolidBrush2(dimensionColor));
                canvasGroup.addChild(dimensionPath);
                // computeArcPoints may return null, and a null result is simply not added.
                Subpath sp5 = LeaderEntityConverter.computeArcPoints(leaderpoint1, new Cad3DPoint(cad3DPoint.getX(), cad3DPoint.getY(), cad3DPoint.getZ()), d, layoutRenderer.getPageTransform(), qualityLevel);
                if (sp5 != null) {
                    dimensionPath.addChild(sp5);
                }
                sp5 = LeaderEntityConverter.computeArcPoints(leaderpoint2, new Cad3DPoint(cad3DPoint2.getX(), cad3DPoint2.getY(), cad3DPoint2.getZ()), d, layoutRenderer.getPageTransform(), qualityLevel);
                if (sp5 != null) {
                    dimensionPath.addChild(sp5);
                }
                break;
            }
            case 1: {
                CadAlignedDimension cadAlignedDimension = (CadAlignedDimension) cadDimension;
                Cad3DPoint textmidpoint = cadAlignedDimension.getMiddleTextLocation();
                // A measurement of 0 or below is replaced by the 3D distance between the two
                // origins and written back to the entity. Example: (0,0,0) and (3,4,0) give 5.
                if (cadAlignedDimension.getActualMeasurement() <= 0.0) {
                    cadAlignedDimension.setActualMeasurement(MathOps.sqrt((cadAlignedDimension.getDefinitionPoint1().getX() - cadAlignedDimension.getDefinitionPoint2().getX()) * (cadAlignedDimension.getDefinitionPoint1().getX() - cadAlignedDimension.getDefinitionPoint2().getX()) + (cadAlignedDimension.getDefinitionPoint1().getY() - cadAlignedDimension.getDefinitionPoint2().getY()) * (cadAlignedDimension.getDefinitionPoint1().getY() - cadAlignedDimension.getDefinitionPoint2().getY()) + (cadAlignedDimension.getDefinitionPoint1().getZ() - cadAlignedDimension.getDefinitionPoint2().getZ()) * (cadAlignedDimension.getDefinitionPoint1().getZ() - cadAlignedDimension.getDefinitionPoint2().getZ())));
                }
                String varString = CadTextLayout.resolveText(layoutRenderer, DimensionConverter.formatDimensionText(layoutRenderer.getCadImage(), cadAlignedDimension, cadAlignedDimension.getText()));
                // angle is the direction from the first origin to the second in degrees, taken
                // through atan, so it lies between -90 and 90.
                float angle = GeometryUtils.radToDeg(MathOps.atan(GeometryUtils.directionAngle(cadAlignedDimension.getDefinitionPoint1().getApsPoint(), cadAlignedDimension.getDefinitionPoint2().getApsPoint())));
                float num61 = 0;
                // Same DIMTIH rule as the rotated branch: the text follows the origin-to-origin
                // angle only when the style's DIMTIH, or the header's value when the style's is
                // null, is 0.
                if ((dimensionStyle != null && dimensionStyle.getDimtih() != null && dimensionStyle.getDimtih() == 0) || dimensionStyle != null && dimensionStyle.getDimtih() == null && cadShortParameter.getValue() == 0) {
                    num61 = angle;
                }
                // The entity text rotation is added for negative angles and subtracted otherwise,
                // on top of the aligned angle when DIMTIH applies. Example: rotation 10 with angle
                // -30 gives -20 when aligned.
                float num63 = (angle < 0.0f)
                        ? ((float) cadAlignedDimension.getTextRotationAngle() + num61)
                        : (-(float) cadAlignedDimension.getTextRotationAngle() + num61);
                dimensionPath.setBrush(new SolidBrush2(dimensionColor));
                canvasGroup.addChild(dimensionPath);
                // point6 is the definition point, one end of the dimension line. num65 is its
                // distance from the first origin, and num66 is the direction from the definition
                // point to the first origin.
                Vector3 point6 = cadAlignedDimension.getDefinitionPoint().getApsPoint();
                double num65 = MathOps.abs(cadAlignedDimension.getDefinitionPoint().distance(cadAlignedDimension.getDefinitionPoint1()));
                double num66 = MathOps.atan2(cadAlignedDimension.getDefinitionPoint1().getY() - cadAlignedDimension.getDefinitionPoint().getY(), cadAlignedDimension.getDefinitionPoint1().getX() - cadAlignedDimension.getDefinitionPoint().getX());
                // dlinepoint2 shifts the second origin by the offset that takes the first origin
                // to the definition point, giving the other end of the dimension line. Example:
                // definition point (0,2) and origins (0,0) and (4,0) give num65 = 2, num66 = -90
                // degrees and dlinepoint2 = (4,2).
                Vector3 dlinepoint2 = new Vector3(cadAlignedDimension.getDefinitionPoint2().getX() - num65 * MathOps.cos(num66), cadAlignedDimension.getDefinitionPoint2().getY() - num65 * MathOps.sin(num66));
                GraphicsPath sp6 = new GraphicsPath();
                dimensionPath.addChild(sp6);
                sp6.setPen(new Pen(dimensionColor, styleandweight.getWeight()));
                sp6.getPen().setJoin(2);
                sp6.getPen().setStartCap(2);
                sp6.getPen().setEndCap(2);
                // Both dimension line ends pass through transformPoint with the page transform and
                // quality level before the single segment is built.
                Vector3 handle3 = transformPoint(point6, layoutRenderer.getPageTransform(), qualityLevel);
                Vector3 handle6 = transformPoint(dlinepoint2, layoutRenderer.getPageTransform(), qualityLevel);
                Subpath sp7 = new Subpath();
                sp7.addLine(handle3, handle6);
                sp6.addChild(sp7);
                // Same text style lookup as the rotated branch: the last style whose handle
                // matches DIMTXSTY wins, and the name is null without a style.
                String styleName2 = null;
                for (CadStyleTableObject item : (Iterable<CadStyleTableObject>) layoutRenderer.getCadImage().getStyles()) {
                    if (dimensionStyle != null && Strings.equal(item.getObjectHandle(), dimensionStyle.getDimtxsty())) {
                        styleName2 = item.getStyleName();
                    }
                }
                FontFace varFontFace3 = CadTextLayout.findFont(layoutRenderer, styleName2, varString);
                double d6b = DimensionConverter.getTextHeight(cadAlignedDimension, dimensionStyle);
                TextMeasure varTextMeasure4 = new TextMeasure((float) FontScaling.computeFontScale(varFontFace3, d6b, true), varFontFace3.getChecksum(), varFontFace3);
                float measure3 = CadTextLayout.measureTextWidth(layoutRenderer, varTextMeasure4, varString, (float) d6b, true);
                measure3 *= textStyleWidthFactor;
                // A vertical dimension line (x equal, y different) with a positive angle turns the
                // text a further 180 degrees.
                if (MathOps.abs(point6.getY() - dlinepoint2.getY()) > 0.0001f && MathOps.abs(point6.getX() - dlinepoint2.getX()) < 0.0001f && angle > 0.0f) {
                    num63 += 180.0f;
                }
                // The glyph origin is placed so that the text box centres on the middle text
                // location. num75 is half the box diagonal, num77 and num76 are that diagonal's
                // cosine and sine, and point3 subtracts the half diagonal rotated by -num63.
                // Example: width 0.6, height 0.18 and rotation 0 give num75 ≈ 0.3132 and point3 =
                // midpoint - (0.3, 0.09).
                double num75 = MathOps.sqrt(measure3 * measure3 / 4f + d6b * d6b / 4f);
                double num76 = 0.5 * d6b / num75;
                double num77 = 0.5 * measure3 / num75;
                double num78 = MathOps.sin(GeometryUtils.degToRad(-num63));
                double num79 = MathOps.cos(GeometryUtils.degToRad(-num63));
                Vector3 point3 = new Vector3(textmidpoint.getX() - num75 * (num79 * num77 - num78 * num76), textmidpoint.getY() - num75 * (num78 * num77 + num76 * num79));
                // No separate offset matrix is needed here, because point3 already contains the
                // half-box shift.
                Matrix4x4 matrix4 = Matrix4x4.multiply(Matrix4x4.translation(point3.getX(), point3.getY(), point3.getZ()), Matrix4x4.rotationZ(-num63));
                canvasGroup.addChild(CadTextLayout.buildGlyphs(layoutRenderer, new StyleWeightPair(textColor, styleandweight.getWeight()), styleName2, Strings.concat(new String[]{string, varString}), d6b, matrix4, true));
                CadCodeValue varCadCodeValue6 = LeaderConverter.findXdataValue(cadAlignedDimension, (short) 42, true);
                // xrefbasex is 0.625 unless the xdata value under code 42 gives another value.
                // extensionLength is its distance from the dimension line offset num65.
                double xrefbasex = 0.625;
                if (varCadCodeValue6 != null) {
                    xrefbasex = varCadCodeValue6.getDoubleValue();
                }
                double extensionLength = MathOps.abs(xrefbasex - num65);
                // With no offset, the extension lines run perpendicular to the dimension line; 90
                // degrees is added when the line is vertical and subtracted otherwise. With an
                // offset below xrefbasex, they point from the first origin toward the definition
                // point, beyond the dimension line; with a larger offset, they point back toward
                // the origins. Example: offset 2 and xrefbasex 0.625 give a line of length 1.375
                // from (0,2) toward (0,0), stopping 0.625 short of the origin.
                double num81 = 0.0;
                if (MathOps.abs(num65) < 0.0001f) {
                    num81 = MathOps.atan2(point6.getY() - dlinepoint2.getY(), point6.getX() - dlinepoint2.getX());
                    if (MathOps.abs(point6.getY() - dlinepoint2.getY()) > 0.0001f && MathOps.abs(point6.getX() - dlinepoint2.getX()) < 0.0001f) {
                        num81 = num81 + GeometryUtils.degToRad(90.0);
                    } else {
                        num81 = num81 - GeometryUtils.degToRad(90.0);
                    }
                } else if (num65 < xrefbasex) {
                    num81 = MathOps.atan2(cadAlignedDimension.getDefinitionPoint().getY() - cadAlignedDimension.getDefinitionPoint1().getY(), cadAlignedDimension.getDefinitionPoint().getX() - cadAlignedDimension.getDefinitionPoint1().getX());
                } else {
                    num81 = MathOps.atan2(cadAlignedDimension.getDefinitionPoint1().getY() - cadAlignedDimension.getDefinitionPoint().getY(), cadAlignedDimension.getDefinitionPoint1().getX() - cadAlignedDimension.getDefinitionPoint().getX());
                }
                CadCodeValue varCadCodeValue7 = LeaderConverter.findXdataValue(cadAlignedDimension, (short) 75, true);
                CadCodeValue varCadCodeValue8 = LeaderConverter.findXdataValue(cadAlignedDimension, (short) 76, true);
                // In this branch only the xdata values under codes 75 and 76 decide. An absent
                // value or 0 draws the line, and the style's DIMSE1 and DIMSE2 are not read.
                if (varCadCodeValue7 == null || varCadCodeValue7.getIntValue() == 0) {
                    Vector3 point4 = new Vector3(point6.getX() + extensionLength * MathOps.cos(num81), point6.getY() + extensionLength * MathOps.sin(num81));
                    Subpath sp8 = new Subpath();
                    dimensionPath.addChild(sp8);
                    sp8.addLine(point6, point4);
                }
                if (varCadCodeValue8 == null || varCadCodeValue8.getIntValue() == 0) {
                    Vector3 point4 = new Vector3(dlinepoint2.getX() + extensionLength * MathOps.cos(num81), dlinepoint2.getY() + extensionLength * MathOps.sin(num81));
                    Subpath sp9 = new Subpath();
                    dimensionPath.addChild(sp9);
                    sp9.addLine(dlinepoint2, point4);
                }
                // End marks are drawn only when the xdata value under code 142 exists. A positive
                // value draws a tick through each end, a value of 0 or below draws arrowheads, and
                // without the value neither is drawn.
                CadCodeValue varCadCodeValue9 = LeaderConverter.findXdataValue(cadAlignedDimension, (short) 142, true);
                if (varCadCodeValue9 != null) {
                    double num85 = varCadCodeValue9.getDoubleValue();
                    if (num85 > 0.0) {
                        // Each tick is turned 45 degrees from the dimension line direction and
                        // reaches num87 = √2 × size from its end on both sides. Example: size 0.1
                        // on a line pointing at 180 degrees gives offsets (-0.1,-0.1), so the tick
                        // at (0,2) runs from (0.1,2.1) to (-0.1,1.9).
                        double num86 = GeometryUtils.degToRad(45.0) + MathOps.atan2(point6.getY() - dlinepoint2.getY(), point6.getX() - dlinepoint2.getX());
                        double num87 = MathOps.sqrt(2) * num85;
                        double num88 = num87 * MathOps.sin(num86);
                        double num89 = num87 * MathOps.cos(num86);
                        Vector3 handle4 = transformPoint(new Vector3(point6.getX() - num89, point6.getY() - num88), layoutRenderer.getPageTransform(), qualityLevel);
                        Vector3 handle5 = transformPoint(new Vector3(point6.getX() + num89, point6.getY() + num88), layoutRenderer.getPageTransform(), qualityLevel);
                        sp7 = new Subpath();
                        sp7.addLine(handle4, handle5);
                        dimensionPath.addChild(sp7);
                        handle4 = transformPoint(new Vector3(dlinepoint2.getX() - num89, dlinepoint2.getY() - num88), layoutRenderer.getPageTransform(), qualityLevel);
                        handle5 = transformPoint(new Vector3(dlinepoint2.getX() + num89, dlinepoint2.getY() + num88), layoutRenderer.getPageTransform(), qualityLevel);
                        sp7 = new Subpath();
                        sp7.addLine(handle4, handle5);
                        dimensionPath.addChild(sp7);
                    } else {
                        // Both arrowheads use the midpoint of the dimension line as their tail
                        // point, each paired with one end, at the scaled arrow size d.
                        Cad3DPoint delinepoint5 = new Cad3DPoint((point6.getX() + dlinepoint2.getX()) / 2, (point6.getY() + dlinepoint2.getY()) / 2);
                        sp7 = LeaderEntityConverter.computeArcPoints(delinepoint5, new Cad3DPoint(point6.getX(), point6.getY(), point6.getZ()), d, layoutRenderer.getPageTransform(), qualityLevel);
                        if (sp7 != null) {
                            dimensionPath.addChild(sp7);
                        }
                        sp7 = LeaderEntityConverter.computeArcPoints(delinepoint5, new Cad3DPoint(dlinepoint2.getX(), dlinepoint2.getY(), dlinepoint2.getZ()), d, layoutRenderer.getPageTransform(), qualityLevel);
                        if (sp7 != null) {
                            dimensionPath.addChild(sp7);
                        }
                    }
                }
                break;
            }
            // Any other dimension type produces no geometry, so callers must handle null.
            default:
                return null;
        }
        return canvasGroup;
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase cadEntityBase, CadLayoutRenderer layoutRenderer) {
        // No bounds are computed for dimensions; this always returns null.
        return null;
    }

    /**
     * Unit format precedence, where a later source wins: default 2; header DIMLUNIT when positive,
     * or header DIMUNIT only when DIMLUNIT is absent; the style's DIMLUNIT when positive and the
     * entity style name is not "standard" in any letter case (a null name also counts as not
     * standard); then the xdata value under code 277 when positive. Example: header 2, a style
     * named "Arch" with 4 and xdata 5 give 5.
     */
    private static int getLinearUnitFormat(CadHeader cadHeader, CadDimensionBase cadDimension, CadDimensionStyleTable dimensionStyle) {
        short value = 2;
        if (cadHeader != null && cadHeader.getHeaderProperties().containsKey(CadHeaderAttribute.DIMLUNIT)) {
            short y = ((CadShortParameter) ((List) cadHeader.getHeaderProperties().get(CadHeaderAttribute.DIMLUNIT)).get(0)).getValue();
            if (y > 0) {
                value = y;
            }
        } else if (cadHeader != null && cadHeader.getHeaderProperties().containsKey(CadHeaderAttribute.DIMUNIT)) {
            short y2 = ((CadShortParameter) ((List) cadHeader.getHeaderProperties().get(CadHeaderAttribute.DIMUNIT)).get(0)).getValue();
            if (y2 > 0) {
                value = y2;
            }
        }
        if ((cadDimension.getStyleName() == null || !"standard".equals(Strings.toLowerCase(cadDimension.getStyleName()))) && dimensionStyle != null && dimensionStyle.getDimlunit() > 0) {
            value = dimensionStyle.getDimlunit();
        }
        CadCodeValue varCadCodeValue = LeaderConverter.findXdataValue(cadDimension, (short) 277, false);
        if (varCadCodeValue != null) {
            short value2 = varCadCodeValue.getShortValue();
            if (value2 > 0) {
                value = value2;
            }
        }
        return value;
    }

    /**
     * Decimal places follow the same header, style and xdata order, starting at 4 and ending with
     * the xdata value under code 271. Unlike the unit format, no value here is checked for being
     * positive, so a 0 from the style or xdata is kept and yields no decimal digits.
     */
    private static int getDecimalPlaces(CadHeader cadHeader, CadDimensionBase cadDimension, CadDimensionStyleTable dimensionStyle) {
        short value = 4;
        if (cadHeader != null && cadHeader.getHeaderProperties().containsKey(CadHeaderAttribute.DIMDEC)) {
            value = ((CadShortParameter) ((List) cadHeader.getHeaderProperties().get(CadHeaderAttribute.DIMDEC)).get(0)).getValue();
        }
        if ((cadDimension.getStyleName() == null || !"standard".equals(Strings.toLowerCase(cadDimension.getStyleName()))) && dimensionStyle != null) {
            value = dimensionStyle.getDimdec();
        }
        CadCodeValue varCadCodeValue = LeaderConverter.findXdataValue(cadDimension, (short) 271, false);
        if (varCadCodeValue != null) {
            value = varCadCodeValue.getShortValue();
        }
        return value;
    }

    /**
     * Zero suppression starts at 0 and takes header DIMZIN, then the style's DIMZIN under the same
     * non-standard name rule, then the xdata value under code 78. formatDimensionText compares it
     * only with 8.
     */
    private static int getZeroSuppression(CadHeader cadHeader, CadDimensionBase cadDimension, CadDimensionStyleTable dimensionStyle) {
        short value = 0;
        if (cadHeader != null && cadHeader.getHeaderProperties().containsKey(CadHeaderAttribute.DIMZIN)) {
            value = ((CadShortParameter) ((List) cadHeader.getHeaderProperties().get(CadHeaderAttribute.DIMZIN)).get(0)).getValue();
        }
        if ((cadDimension.getStyleName() == null || !"standard".equals(Strings.toLowerCase(cadDimension.getStyleName()))) && dimensionStyle != null) {
            value = dimensionStyle.getDimzin();
        }
        CadCodeValue varCadCodeValue = LeaderConverter.findXdataValue(cadDimension, (short) 78, false);
        if (varCadCodeValue != null) {
            value = varCadCodeValue.getShortValue();
        }
        return value;
    }

    private static String formatDimensionText(CadImage cadImage, CadDimensionBase cadDimension, String string) {
        String varString = string;
        // The measurement is read from the entity, so it depends on buildGeometry having replaced
        // a missing value first.
        double value = cadDimension.getActualMeasurement();
        // This uses the class's own style lookup, which falls back to the standard style when the
        // name is unknown.
        CadDimensionStyleTable dimensionStyle = DimensionConverter.findDimensionStyle(cadImage, cadDimension.getStyleName());
        int linearUnitFormat = DimensionConverter.getLinearUnitFormat(cadImage.getHeader(), cadDimension, dimensionStyle);
        int decimalPlaces = DimensionConverter.getDecimalPlaces(cadImage.getHeader(), cadDimension, dimensionStyle);
        CadCodeValue varCadCodeValue = LeaderConverter.findXdataValue(cadDimension, (short) 278, false);
        int dimzin = DimensionConverter.getZeroSuppression(cadImage.getHeader(), cadDimension, dimensionStyle);
        // The separator is "." unless the xdata value under code 278 gives a character code; that
        // character is stored on the format info with setPercentDecimalSeparator.
        String decimalSeparator = ".";
        if (varCadCodeValue != null) {
            decimalSeparator = CharHelper.charToString((char) varCadCodeValue.getIntValue());
        }
        NumberFormatInfo2 numberFormatInfo2 = new NumberFormatInfo2();
        numberFormatInfo2.setPercentDecimalSeparator(decimalSeparator);
        // Text is generated only when the entity has none. Entity text is otherwise kept, and only
        // its "<>" placeholder is filled in below.
        if (Strings.isNullOrEmpty(cadDimension.getText())) {
            // Unit formats 1 to 5 each build their own pattern; any other value leaves the text as
            // passed in. Example for format 1 with 4 places: the pattern is "0.0000E+00".
            switch (linearUnitFormat) {
                case 1:
                    varString = DoubleUtils.toString(value, Strings.concat(new String[]{"0.", Strings.repeat('0', decimalPlaces), "E+00"}), numberFormatInfo2);
                    break;
                case 2:
                    // DIMZIN 8 builds the pattern "##.####" for 4 places, and any other value
                    // builds "##.0000". A zero measurement is reformatted with "0.0000" so that
                    // the integer part is not left to # digits.
                    if (dimzin == 8) {
                        varString = DoubleUtils.toString(value, Strings.concat(new String[]{"##.", Strings.repeat('#', decimalPlaces)}), numberFormatInfo2);
                    } else {
                        varString = DoubleUtils.toString(value, Strings.concat(new String[]{"##.", Strings.repeat('0', decimalPlaces)}), numberFormatInfo2);
                    }
                    if (value == 0.0) {
                        varString = DoubleUtils.toString(value, Strings.concat(new String[]{"0.", Strings.repeat('0', decimalPlaces)}), numberFormatInfo2);
                    }
                    break;
                case 3: {
                    // The feet value is TypeHelper.toInt of the measurement, divided by 12 in
                    // integer arithmetic; the inches are the remainder of the full value. Example:
                    // 30.5 gives feet 2 and inches 6.5 with the "##.####" pattern, joined as feet,
                    // "'-", inches and a double quote.
                    String inteng = IntFormatter.formatInt(TypeHelper.toInt(value) / 12, numberFormatInfo2);
                    String decfrac = Strings.concat(new String[]{inteng, "'-", DoubleUtils.toString(value % 12.0, Strings.concat(new String[]{"##.", Strings.repeat('#', decimalPlaces)}), numberFormatInfo2), "\""});
                    varString = decfrac;
                    break;
                }
                case 4: {
                    // A remainder within 0.0001 of 12 is shown as whole feet with 0 inches, with
                    // the feet taken from (value + 0.5) / 12. Example: 35.99995 has remainder
                    // 11.99995 and gives 3'-0".
                    if (MathOps.abs(value % 12.0 - 12) < 0.0001f) {
                        String inteng = Strings.concat(new String[]{IntFormatter.formatInt(TypeHelper.toInt((value + 0.5) / 12d), numberFormatInfo2), "'-"});
                        varString = Strings.concat(new String[]{inteng, "0", "\""});
                        break;
                    }
                    // Feet and whole inches come from TypeHelper.toInt. The fraction comes from
                    // the value's own fractional part, in steps of 1/2^places.
                    int int1 = TypeHelper.toInt(value / 12);
                    int int2 = TypeHelper.toInt(value % 12.0);
                    String inteng = Strings.concat(new String[]{IntFormatter.formatInt(int1, numberFormatInfo2), "'-"});
                    String txtinchints = IntFormatter.formatInt(int2, numberFormatInfo2);
                    String txtinchfracs = Strings.concat(new String[]{formatFraction(value - MathOps.floor(value), decimalPlaces), "\""});
                    // formatFraction returns a lone space when the fraction rounds up to a whole,
                    // so the inch count is incremented and the fraction dropped. Reaching 12
                    // inches carries into the feet. Example: 2 feet 11 inches with a fraction that
                    // rounds up becomes 3 feet and 0 inches.
                    if (" \"".equals(txtinchfracs)) {
                        int2++;
                        txtinchints = IntFormatter.formatInt(int2, numberFormatInfo2);
                        txtinchfracs = Strings.EMPTY;
                        if (int2 == 12) {
                            int1++;
                            inteng = Strings.concat(new String[]{IntFormatter.formatInt(int1, numberFormatInfo2), "'-"});
                            txtinchints = IntFormatter.formatInt(0, numberFormatInfo2);
                        }
                    }
                    varString = Strings.concat(new String[]{inteng, txtinchints, txtinchfracs});
                    break;
                }
                case 5: {
                    // The whole part comes from formatIntPlain, followed by the fraction, which
                    // carries its own leading space. Example: 3 and " 1/4" give "3 1/4".
                    String inteng = IntFormatter.formatIntPlain(TypeHelper.toInt(value));
                    String decfrac = formatFraction(value - MathOps.floor(value), decimalPlaces);
                    varString = Strings.concat(new String[]{inteng, decfrac});
                    break;
                }
            }
            // When DIMALT is 1, alternate units are appended in brackets: the value times DIMALTF,
            // with DIMALTD fixed places. Example: value 2, DIMALTF 25.4 and DIMALTD 2 apply the
            // pattern "0.00" to 50.8.
            if (dimensionStyle != null && dimensionStyle.getDimalt() == 1) {
                varString = Strings.concat(varString, Strings.concat(new String[]{" [", DoubleUtils.toString(value * dimensionStyle.getDimaltf(), Strings.concat(new String[]{"0.", Strings.repeat('0', dimensionStyle.getDimaltd())}), numberFormatInfo2), "]"}));
            }
        }
        // A "<>" in the text is replaced with the measurement in the same unit formats. In this
        // pass, the decimal format always uses optional # places, whatever DIMZIN holds.
        if (Strings.contains(varString, "<>")) {
            switch (linearUnitFormat) {
                case 1:
                    varString = Strings.replace(varString, "<>", DoubleUtils.toString(value, Strings.concat(new String[]{"0.", Strings.repeat('0', decimalPlaces), "E+00"}), numberFormatInfo2));
                    break;
                case 2:
                    varString = Strings.replace(varString, "<>", DoubleUtils.toString(value, Strings.concat(new String[]{"##.", Strings.repeat('#', decimalPlaces)}), numberFormatInfo2));
                    if (value == 0.0) {
                        varString = DoubleUtils.toString(value, Strings.concat(new String[]{"0.", Strings.repeat('0', decimalPlaces)}), numberFormatInfo2);
                    }
                    break;
                case 3:
                    varString = Strings.replace(varString, "<>", Strings.concat(new String[]{IntFormatter.formatInt(TypeHelper.toInt(value) / 12, numberFormatInfo2), "'-", DoubleUtils.toString(value % 12.0, Strings.concat(new String[]{"##.", Strings.repeat('#', decimalPlaces)}), numberFormatInfo2), "\""}));
                    break;
                case 4: {
                    if (MathOps.abs(value % 12.0 - 12) < 0.0001f) {
                        String inteng = Strings.concat(new String[]{IntFormatter.formatInt(TypeHelper.toInt((value + 0.5) / 12d), numberFormatInfo2), "'-"});
                        varString = Strings.replace(varString, "<>", Strings.concat(new String[]{inteng, "0", "\""}));
                        break;
                    }
                    int int1 = TypeHelper.toInt(value / 12);
                    int int2 = TypeHelper.toInt(value % 12.0);
                    String inteng = Strings.concat(new String[]{IntFormatter.formatInt(int1, numberFormatInfo2), "'-"});
                    String txtinchints = IntFormatter.formatInt(int2, numberFormatInfo2);
                    String txtinchfracs = Strings.concat(new String[]{formatFraction(value - MathOps.floor(value), decimalPlaces), "\""});
                    if (" \"".equals(txtinchfracs)) {
                        int2++;
                        txtinchints = IntFormatter.formatInt(int2, numberFormatInfo2);
                        txtinchfracs = Strings.EMPTY;
                        if (int2 == 12) {
                            int1++;
                            inteng = Strings.concat(new String[]{IntFormatter.formatInt(int1, numberFormatInfo2), "'-"});
                            txtinchints = IntFormatter.formatInt(0, numberFormatInfo2);
                        }
                    }
                    varString = Strings.replace(varString, "<>", Strings.concat(new String[]{inteng, txtinchints, txtinchfracs}));
                    break;
                }
                case 5: {
                    String inteng = IntFormatter.formatIntPlain(TypeHelper.toInt(value));
                    String decfrac = formatFraction(value - MathOps.floor(value), decimalPlaces);
                    varString = Strings.replace(varString, "<>", Strings.concat(new String[]{inteng, decfrac}));
                    break;
                }
            }
        }
        return varString;
    }

    /**
     * Returns null for a null name or for a missing or empty style table. An unknown name falls
     * back to the standard style, and the result stays null when that style is absent as well.
     */
    private static CadDimensionStyleTable findDimensionStyle(CadImage cadImage, String styleName) {
        CadDimensionStyleTable varCadDimensionStyleTable = null;
        if (styleName == null || cadImage.getDimensionStyles() == null || cadImage.getDimensionStyles().getKeys().size() == 0) {
            return varCadDimensionStyleTable;
        }
        if (cadImage.getDimensionStyles().containsKey(styleName)) {
            varCadDimensionStyleTable = cadImage.getDimensionStyles().get_Item(styleName);
        } else if (cadImage.getDimensionStyles().containsKey(CadCommon.STANDARD_STYLE)) {
            varCadDimensionStyleTable = cadImage.getDimensionStyles().get_Item(CadCommon.STANDARD_STYLE);
        }
        return varCadDimensionStyleTable;
    }

    /**
     * Builds a fractional part in binary steps of 1/2^places, with places capped at 8, which gives
     * 1/256. The result is "" for a zero numerator, or when places is 0 and the fraction is below
     * 1. It is a lone " " when the fraction rounds up to a whole, which callers treat as a carry.
     * Otherwise it is a leading space and the reduced fraction. Example: 4 places give denominator
     * 16, and numerator 4 reduces by gcd 4 to " 1/4".
     */
    private static String formatFraction(double fraction, int decimalPlaces) {
        if (decimalPlaces > 8) {
            decimalPlaces = 8;
        }
        if (decimalPlaces == 0 && fraction < 1) {
            return Strings.EMPTY;
        }
        // With 0 places and a fraction of at least 1, the fraction is rounded to a whole number.
        // The callers in this class pass value - floor(value), which stays below 1, so they get ""
        // instead.
        if (decimalPlaces == 0) {
            int int0 = TypeHelper.toInt(fraction + 0.5);
            return IntFormatter.formatIntPlain(int0);
        }
        double den = MathOps.pow(2, decimalPlaces);
        int idenominator = TypeHelper.toInt(den);
        int numerator = TypeHelper.toInt(fraction * idenominator + 0.5);
        if (numerator == 0) {
            return Strings.EMPTY;
        }
        int denominator = idenominator;
        if (numerator == denominator) {
            return " ";
        }
        int gcd = DimensionConverter.gcd(numerator, denominator);
        numerator = numerator / gcd;
        denominator = denominator / gcd;
        return Strings.concat(new String[]{" ", IntFormatter.formatIntPlain(numerator), "/", IntFormatter.formatIntPlain(denominator)});
    }

    // Greatest common divisor by Euclid's algorithm.
    private static int gcd(int a, int b) {
        // formatFraction calls this only after ruling out a zero numerator, which it passes as a,
        // so the remainder never divides by zero. Example: gcd(4, 16) finds 16 % 4 = 0 at once and
        // returns 4.
        int c;
        while ((c = b % a) != 0) {
            b = a;
            a = c;
        }
        return a;
    }

    /**
     * The style text height, or 0.18 without a style, applies unless the xdata value under code
     * 140 is non-zero.
     */
    private static double getTextHeight(CadDimensionBase cadDimension, CadDimensionStyleTable dimensionStyle) {
        // Example: a style height of 0.25 with an xdata value of 0.5 gives 0.5, while an xdata
        // value of 0 keeps 0.25. The xdata double is narrowed to float before use.
        double textheight = dimensionStyle != null ? dimensionStyle.getDimtxt() : 0.18;
        CadCodeValue varCadCodeValue = LeaderConverter.findXdataValue(cadDimension, (short) 140, false);
        if (varCadCodeValue != null) {
            float dimtextHeight = (float) varCadCodeValue.getDoubleValue();
            if (MathOps.abs(dimtextHeight) > 0.0f) {
                textheight = dimtextHeight;
            }
        }
        return textheight;
    }

    /**
     * Returns 1 without a style. The text style handle is the xdata string under code 340 when
     * present, otherwise the style's DIMTXSTY, and findStyleObject resolves it. A stored width
     * factor below 0.0001, such as 0, counts as 1.
     */
    private static float getTextStyleWidthFactor(CadImage cadImage, CadDimensionStyleTable dimensionStyle, CadDimensionBase cadDimension) {
        float widthFactor = 1f;
        if (dimensionStyle == null) {
            return widthFactor;
        }
        String handle2 = dimensionStyle.getDimtxsty();
        CadCodeValue varCadCodeValue = LeaderConverter.findXdataValue(cadDimension, (short) 340, false);
        CadStyleTableObject var = null;
        if (varCadCodeValue == null) {
            var = DimensionConverter.findStyleObject(cadImage, handle2);
        } else {
            var = DimensionConverter.findStyleObject(cadImage, varCadCodeValue.getStringValue());
        }
        widthFactor = (float) var.getWidthFactor();
        if (widthFactor < 0.0001f) {
            widthFactor = 1f;
        }
        return widthFactor;
    }

    /**
     * Scans the text styles for the first one whose handle equals the given handle, and on the way
     * remembers the first style named like the standard style. With no handle match, it returns
     * that standard style, or null when there is none.
     */
    private static CadStyleTableObject findStyleObject(CadImage cadImage, String handle) {
        CadStyleTableObject var = null;
        boolean flag = false;
        CadStyleTableObject varEmpty = null;
        for (CadStyleTableObject style : (Iterable<CadStyleTableObject>) cadImage.getStyles()) {
            CadStyleTableObject obj = style;
            if (!flag && Strings.equal(style.getStyleName(), CadCommon.STANDARD_STYLE)) {
                flag = true;
                varEmpty = style;
            }
            if (Strings.equal(obj.getObjectHandle(), handle)) {
                var = obj;
                break;
            }
        }
        if (var == null && cadImage.getStyles() != null && cadImage.getStyles().size() > 0 && flag) {
            var = varEmpty;
        }
        return var;
    }
}
