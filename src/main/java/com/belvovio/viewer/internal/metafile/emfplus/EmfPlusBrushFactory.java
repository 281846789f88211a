/*
 * Converts a parsed EmfPlusBrush into a Brush2 according to its type code: 0 solid, 1 hatch, 2
 * texture from embedded image bytes, 3 path gradient and 4 linear gradient; any other code throws
 * ArgumentOutOfRangeException2. A path gradient gets its outline either from
 * PathFactory.createPath or from a flattened point list. Both gradient kinds share
 * createGradientStops and ClipFactory.createMatrix for their optional blend and transform data.
 * getSolidColor gives one color int for the same type codes, with 0 for brushes that have no
 * single color.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.geometry.PathFlattener;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.geometry.RectConverter;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.primitives.PointF;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.SolidBrushData;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.HatchBrushData;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.TextureBrushData;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.ImageObject;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.BlendColors;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.BlendFactors;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.BoundaryPathData;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.BoundaryPointData;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.EmfPlusBrush;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.ImageData;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.LinearGradientBrushData;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.PathGradientBrushData;

public final class EmfPlusBrushFactory {

    /**
     * Each case casts getBrushData to the class that belongs to its type code, so data that does
     * not match the type fails with ClassCastException. A texture brush whose image object type is
     * not 1 yields null.
     */
    public static com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2 createBrush(EmfPlusBrush emfPlusBrush) {
        com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2 brush = null;
        switch (emfPlusBrush.getType()) {
            case 0x0:
                SolidBrushData solidBrush = (SolidBrushData) emfPlusBrush.getBrushData();
                brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2(new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(solidBrush.getColor()));
                break;
            case 0x1:
                HatchBrushData emfPlusBrushHatch = (HatchBrushData) emfPlusBrush.getBrushData();
                brush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2(emfPlusBrushHatch.getHatchStyle(), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfPlusBrushHatch.getForeColor()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfPlusBrushHatch.getBackColor()));
                break;
            case 0x2:
                TextureBrushData emfPlusBrushTexture = (TextureBrushData) emfPlusBrush.getBrushData();
                // Only object type 1 is handled; for any other type brush stays null and null is
                // returned.
                switch (emfPlusBrushTexture.getImage().getObject().getType()) {
                    case 0x1:
                        ImageObject emfPlusImageObject = (ImageObject) emfPlusBrushTexture.getImage().getObject().getObjectData();
                        byte[] brushTextureData = null;
                        // For image types other than 1, brushTextureData stays null and is still
                        // passed to EmbeddedFont.
                        switch (emfPlusImageObject.getImageType()) {
                            case 0x1:
                                ImageData emfPlusImageDataObject = (ImageData) emfPlusImageObject.getImageData();
                                brushTextureData = emfPlusImageDataObject.getData();
                                break;
                        }

                        // Unlike BrushFactory.createTextureBrush, the brush's wrap mode is passed
                        // on here and no transform is set.
                        brush = new EmbeddedFont(brushTextureData, emfPlusBrushTexture.getWrapMode());
                        break;
                }

                break;
            case 0x3:
                PathGradientBrushData pathGradientBrush = (PathGradientBrushData) emfPlusBrush.getBrushData();
                GraphicsPath gradientPath = null;
                // The boundary's class decides the outline. Path data goes through
                // PathFactory.createPath, which returns null for compressed paths, so gradientPath
                // can still be null below. Point data is flattened into a single subpath.
                if (com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstanceOf(pathGradientBrush.getBoundary(), BoundaryPathData.class)) {
                    BoundaryPathData brushPath = (BoundaryPathData) pathGradientBrush.getBoundary();
                    gradientPath = PathFactory.createPath(brushPath.getPath());
                } else if (com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstanceOf(pathGradientBrush.getBoundary(), BoundaryPointData.class)) {
                    BoundaryPointData brushPolygon = (BoundaryPointData) pathGradientBrush.getBoundary();
                    Subpath shapePath = Subpath.create(Vector3.fromPoints(PathFlattener.flatten(PointConverter.toPointFArray(brushPolygon.getPoints()), true, 0.5f)));
                    gradientPath = new GraphicsPath();
                    gradientPath.addSubpath(shapePath);
                } else {
                    // A boundary of neither class gives null rather than a brush with no outline.
                    return null;
                }

                com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2[] surroundColors = null;
                int[] brushColors = pathGradientBrush.getSurroundingColors();
                // A null or empty color list leaves surroundColors null, so the brush receives
                // null rather than an empty array.
                if (brushColors != null && brushColors.length > 0) {
                    surroundColors = new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2[brushColors.length];
                    for (int i = 0; i < brushColors.length; ++i) {
                        surroundColors[i] = new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(brushColors[i]);
                    }
                }

                Matrix2 matrix = null;
                com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2[] interpolationColors = null;
                float[] factors = null;
                float[] blendPositions = null;
                // The transform is read first and then the blend. A BlendColors blend takes
                // precedence, and BlendFactors are tried only when the blend is not BlendColors,
                // so at most one of interpolationColors and the factors/positions pair is set.
                if (pathGradientBrush.getOptionalData() != null) {
                    if (pathGradientBrush.getOptionalData().getTransform() != null) {
                        matrix = ClipFactory.createMatrix(pathGradientBrush.getOptionalData().getTransform());
                    }

                    BlendColors iColorBlend = com.belvovio.viewer.internal.ifc.types.TypeHelper.cast(pathGradientBrush.getOptionalData().getBlend(), BlendColors.class);
                    if (iColorBlend != null) {
                        interpolationColors = createGradientStops(iColorBlend);
                    } else {
                        BlendFactors iFloatBlend = com.belvovio.viewer.internal.ifc.types.TypeHelper.cast(pathGradientBrush.getOptionalData().getBlend(), BlendFactors.class);
                        if (iFloatBlend != null) {
                            blendPositions = iFloatBlend.getPositions();
                            factors = iFloatBlend.getFactors();
                        }
                    }
                }

                PointF center = PointConverter.toPointF(pathGradientBrush.getCenterPoint());

                // Optional parts that were absent reach these setters as null.
                com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle gradientBrush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle(gradientPath, center);
                gradientBrush.setCenterColor(new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(pathGradientBrush.getCenterColor()));
                gradientBrush.setWrapMode(pathGradientBrush.getWrapMode());
                gradientBrush.setSurroundColors(surroundColors);
                gradientBrush.setInterpolationColors(interpolationColors);
                gradientBrush.setBlendFactors(factors);
                gradientBrush.setBlendPositions(blendPositions);
                // The transform is applied only when present, by calling multiply on the object
                // that getTransform returns.
                if (matrix != null) gradientBrush.getTransform().multiply(matrix);
                brush = gradientBrush;
                break;
            case 0x4:
                LinearGradientBrushData emfPlusLinearGradientBrush = (LinearGradientBrushData) emfPlusBrush.getBrushData();

                Matrix2 linearGradientMatrix = null;
                com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2[] linearGradientColors = null;
                float[] linearGradientFactors = null;
                float[] linearGradientBlendPositions = null;
                if (emfPlusLinearGradientBrush.getOptionalData() != null) {
                    // The linear gradient reads colors and factors through separate getters rather
                    // than through one blend field, but keeps the same rule: when colors are
                    // present, the factors are not read.
                    linearGradientMatrix = emfPlusLinearGradientBrush.getOptionalData().getTransform() != null ? ClipFactory.createMatrix(emfPlusLinearGradientBrush.getOptionalData().getTransform()) : null;

                    BlendColors iColorBlend = emfPlusLinearGradientBrush.getOptionalData().getBlendColors();
                    if (iColorBlend != null) {
                        linearGradientColors = createGradientStops(iColorBlend);
                    } else {
                        BlendFactors iFloatBlend = emfPlusLinearGradientBrush.getOptionalData().getBlendFactors();
                        if (iFloatBlend != null) {
                            linearGradientBlendPositions = iFloatBlend.getPositions();
                            linearGradientFactors = iFloatBlend.getFactors();
                        }
                    }
                }

                // The rectangle is converted by RectConverter; the start and end colors become the
                // two ends of the gradient.
                com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2 linearGradientBrush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2(RectConverter.toRectangleF(emfPlusLinearGradientBrush.getRect()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfPlusLinearGradientBrush.getStartColor()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(emfPlusLinearGradientBrush.getEndColor()));
                linearGradientBrush.setWrapMode(emfPlusLinearGradientBrush.getWrapMode());
                linearGradientBrush.setInterpolationColors(linearGradientColors);
                linearGradientBrush.setBlendFactors(linearGradientFactors);
                linearGradientBrush.setBlendPositions(linearGradientBlendPositions);
                if (linearGradientMatrix != null) linearGradientBrush.getTransform().multiply(linearGradientMatrix);
                brush = linearGradientBrush;
                break;
            default:
                // Unknown type codes throw here, whereas a texture with an unhandled image type
                // only returns null.
                throw new ArgumentOutOfRangeException2("emfPlusBrush");
        }

        return brush;
    }

    /**
     * Gives the color used where a single color is needed: the solid color, or a hatch's
     * foreground. Texture, path gradient and linear gradient brushes give 0, and unknown codes
     * throw as in createBrush. Example: a hatch with foreground X and background Y returns X.
     */
    public static int getSolidColor(EmfPlusBrush emfPlusBrush) {
        int brushColor = 0;
        switch (emfPlusBrush.getType()) {
            case 0x0:
                SolidBrushData solidBrush = (SolidBrushData) emfPlusBrush.getBrushData();
                brushColor = solidBrush.getColor();
                break;
            case 0x1:
                HatchBrushData emfPlusBrushHatch = (HatchBrushData) emfPlusBrush.getBrushData();
                brushColor = emfPlusBrushHatch.getForeColor();
                break;
            case 0x2:
            case 0x3:
            case 0x4:
                break;
            default:
                throw new ArgumentOutOfRangeException2("emfPlusBrush");
        }

        return brushColor;
    }

    /**
     * Makes one stop per position, pairing colors[i] with positions[i]. The loop is bounded by
     * positions, so extra colors are ignored and a shorter colors array raises
     * ArrayIndexOutOfBoundsException. Example: colors {c0, c1} with positions {0, 1} give the
     * stops (c0, 0) and (c1, 1).
     */
    private static com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2[] createGradientStops(BlendColors iColorBlend) {
        int[] colors = iColorBlend.getColors();
        float[] positions = iColorBlend.getPositions();
        com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2[] interpolationColors = new com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2[positions.length];
        for (int i = 0; i < interpolationColors.length; ++i) {
            interpolationColors[i] = new com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2(new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(colors[i]), positions[i]);
        }
        return interpolationColors;
    }

}
