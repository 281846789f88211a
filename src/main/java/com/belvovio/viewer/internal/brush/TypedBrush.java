/*
 * Pairs a brush payload with a numeric brush type and turns the pair into a drawable paint object.
 * createBrush switches on the type and casts the payload to the matching record class. It then
 * reads colors, wrap mode and optional transform, blend and focus data to build a solid, hatch,
 * texture, path-gradient or linear-gradient paint, taking each optional part only when the
 * matching bit of the record's flag field is set. Equality, hashing and the serialized size cover
 * both fields, and toString names the type through the BrushType2 enum.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.engine.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.shared.graphics.drawing.Color;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.engine.shared.graphics.drawing.SolidBrush;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorBlend;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.gdiplus.enums2.BrushType2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * brush record
 */
public final class TypedBrush extends VersionedObject {

    // brush data
    private Brush2 brushData;
    // brush type
    private long brushType;

    /**
     * get brush data
     */
    public final Brush2 getBrushData() {
        return this.brushData;
    }

    /**
     * set brush data
     */
    public final void setBrushData(Brush2 value) {
        this.brushData = value;
    }

    /**
     * get brush type
     */
    public final long getBrushType() {
        return this.brushType;
    }

    /**
     * set brush type
     */
    public final void setBrushType(long value) {
        this.brushType = value;
    }

    /**
     * gets string representation
     */
    @Override
    public String toString() {
    	// The base class's text comes first, followed by the payload; the numeric type prints
    	// through EnumConverter as a BrushType2 name.
    	return StringUtil.format("{0}, BrushData: {1}, Type: {2}",
            super.toString(),
            this.brushData,
            EnumConverter.formatValue(BrushType2.class, getBrushType()));
    }

    private boolean sameBrush(TypedBrush other) {
        return ObjectUtils.equalsValue(this.brushData, other.brushData) &&
               this.brushType == other.brushType;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        return TypeUtil.isInstance(obj, TypedBrush.class) &&
                sameBrush((TypedBrush) obj);
    }

    @Override
    public int hashCode() {
        // Null brush data contributes 0, and the type is truncated to int before the XOR.
        return ((this.brushData != null ? this.brushData.hashCode(): 0) * 397) ^ ((int)this.brushType);
    }

    @Override
    public int getSerializedSize() {
        // Eight fixed bytes plus the payload's own serialized size; brush data must be non-null
        // here, since it is dereferenced directly.
        return 4 +
                4 +
                this.brushData.getSerializedSize();
    }

    /**
     * creates drawing brush from record data
     *
     * @return
     */
    public final TransformablePaint createBrush() {
        TransformablePaint resultBrush = null;
        // The long type is narrowed to int for the switch. Values 0 to 4 each expect a specific
        // payload class, and any other value throws ArgumentException2. A payload of the wrong
        // class fails with ClassCastException at the cast.
        switch ((int) getBrushType()) {
            case 0: {
                SolidBrush2 solidBrush = (SolidBrush2) getBrushData();
                resultBrush = new SolidBrush(solidBrush.getColor().toColor().duplicate());
                break;
            }

            case 1: {
                HatchBrushData hatchBrushData = (HatchBrushData) getBrushData();
                // The hatch style, narrowed to int, plus the foreground and background colors feed
                // a SymbolPaint.
                resultBrush = new SymbolPaint(
                        (int) hatchBrushData.getHatchStyle(),
                        hatchBrushData.getForeColor().toColor().duplicate(),
                        hatchBrushData.getBackColor().toColor().duplicate());
                break;
            }
            case 2: {
                BrushData brushData = (BrushData) getBrushData();
                int wrapMode = (int) brushData.getWrapMode();
                TransformationInfo transformationInfo = null;
                // This default-constructed matrix is used when the record carries no transform
                // bit.
                TransformMatrix transformMatrix = new TransformMatrix();

                // extract transformation parameters
                if (brushData.getOptionalData() != null) {
                    transformationInfo = brushData.getOptionalData();
                    // Bit 0x2 of the payload flags means a transform is present; if the bit is set
                    // but no matrix is stored, the record is rejected instead of falling back to
                    // the default.
                    if ((brushData.getBrushDataFlags() & 2L) > 0) {
                        if (transformationInfo.getTransformMatrix() == null) {
                            throw new ArgumentException2("Transformation info is missed");
                        }
                        transformMatrix = transformationInfo.getTransformMatrix().toTransform();
                    }
                } else {
                    // Optional data is mandatory for texture brushes because the image is read
                    // from it below.
                    throw new ArgumentException2("Bitmap data is missed");
                }

                // The bitmap comes from the optional data's image object, through its brush
                // source's getImageSource.
                RasterBitmap bitmap = transformationInfo.getImageObject().getBrushSource().getImageSource();

                TextureBrush tempBlush = new TextureBrush(bitmap, wrapMode);
                // The transform is applied after construction: the texture brush starts from the
                // bitmap and wrap mode, then takes on the record's matrix or the default one.
                tempBlush.applyTransform(transformMatrix);

                resultBrush = tempBlush;
                break;
            }
            case 3: {

                BrushData2 brushData = (BrushData2) getBrushData();

                BoundaryData boundObject = brushData.getBoundaryData();

                PathGradientBrush tempPathBrush = null;
                // A boundary of type BoundaryPathBrush supplies a whole path; any other boundary
                // is treated as a PointArray.
                if (TypeUtil.isInstance(boundObject, BoundaryPathBrush.class)) {
                    GraphicsPath tempPath = TypeUtil.cast(boundObject, BoundaryPathBrush.class).getPathData().toPath();
                    tempPathBrush = new PathGradientBrush(tempPath);
                } else {
                    PointArray boundaryArray = TypeUtil.cast(boundObject, PointArray.class);
                    // Builds a FloatPoint array with one slot per reported point and copies each
                    // boundary point into it with copyTo. The loop runs over the new array's
                    // length, so the number of points copied follows getPointCount rather than the
                    // source array's length.
                    FloatPoint[] boundPoints = (FloatPoint[]) SystemArray.createView(
                            SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), boundaryArray.getPointCount())
                    );
                    for (int i = 0; i < boundPoints.length; i++) {
                        boundaryArray.getPoints()[i].toPointF().copyTo(boundPoints[i]);
                    }

                    tempPathBrush = new PathGradientBrush(boundPoints);
                }

                // Wrap mode, center color and center point are set on every path gradient; the
                // options below depend on flag bits.
                tempPathBrush.setWrapMode((int) brushData.getWrapMode());
                tempPathBrush.setCenterColor(brushData.getCenterColor().toColor().duplicate());
                tempPathBrush.setCenterPoint(brushData.getCenterPoint().toPointF().copy());
                // The count is masked to unsigned 32 bits before the test, so only zero skips the
                // surrounding colors. The array built here then takes the length of
                // getSurroundingColors and is handed over as preset colors.
                if ((brushData.getSurroundingColorCount() & 0xFFFFFFFFL) > 0) {
                    ArgbColor[] tempColors = brushData.getSurroundingColors();
                    Color[] surroundingColors = (Color[]) SystemArray.createView(
                            SystemArray.createArray(TypeUtil.arrayClassOf(Color.class), tempColors.length));
                    for (int i = 0; i < tempColors.length; i++) {
                        tempColors[i].toColor().copyTo(surroundingColors[i]);
                    }

                    tempPathBrush.setPresetColors(surroundingColors);
                }
                // Flag 0x2 selects the transform from the optional data; otherwise a
                // default-constructed matrix is set explicitly.
                if ((brushData.getBrushFlags() & 2L) > 0) {
                    tempPathBrush.setTransform23(brushData.getOptionalData().getTransformData().toTransform());
                } else {
                    tempPathBrush.setTransform23(new TransformMatrix());
                }

                // Flag 0x4 reads the optional payload as a BlendBrush and copies its colors and
                // positions pairwise into a ColorStops used as interpolation colors; for example,
                // a position count of 3 yields three colors and three positions.
                if ((brushData.getBrushFlags() & 4L) > 0) {
                    BlendBrush blendInfo = (BlendBrush) brushData.getOptionalData().getPayload();
                    ColorStops colorBlend = new ColorStops((int) blendInfo.getPositionCount());
                    Color[] colorBlendColors = (Color[]) SystemArray.createView(SystemArray.createArray(TypeUtil.arrayClassOf(Color.class),
                            (int) blendInfo.getPositionCount()));
                    float[] colorBlendPositions = new float[(int) blendInfo.getPositionCount()];

                    for (int i = 0; i < (blendInfo.getPositionCount() & 0xFFFFFFFFL); i++) {
                        blendInfo.getBlendColors()[i].toColor().copyTo(colorBlendColors[i]);
                        colorBlendPositions[i] = blendInfo.getPositions()[i];
                    }
                    colorBlend.setColors(colorBlendColors);
                    colorBlend.setPositions(colorBlendPositions);
                    tempPathBrush.setInterpolationColors(colorBlend);
                }
                // Flag 0x8 reads the same payload as a BlendFactorData2 and copies its factors and
                // positions pairwise into a ColorBlend, which becomes the brush's blend.
                if ((brushData.getBrushFlags() & 8L) > 0) {
                    BlendFactorData2 blendInfo = (BlendFactorData2) brushData.getOptionalData().getPayload();
                    ColorBlend blend = new ColorBlend(
                            (int) blendInfo.getPositionCount()
                    );
                    float[] values = new float[(int) blendInfo.getPositionCount()];
                    float[] positions = new float[(int) blendInfo.getPositionCount()];
                    for (int i = 0; i < (blendInfo.getPositionCount() & 0xFFFFFFFFL); i++) {
                        values[i] = blendInfo.getFactors()[i];
                        positions[i] = blendInfo.getPositions()[i];
                    }

                    blend.setValues(values);
                    blend.setPositions(positions);
                    tempPathBrush.setBlend(blend);
                }
                // Flag 0x40 passes the two focus scales, as X and Y, to setFocusPoint.
                if ((brushData.getBrushFlags() & 0x40L) > 0) {
                    FocusScales scaleFactor = brushData.getOptionalData().getFocusScales();
                    tempPathBrush.setFocusPoint(new FloatPoint(scaleFactor.getFocusScaleX(), scaleFactor.getFocusScaleY()));
                }
                resultBrush = tempPathBrush;
                break;
            }
            case 4: {

                LinearGradientBrush2 brushData = (LinearGradientBrush2) getBrushData();
                RectangleF2 rect = brushData.getRectF().toRectangleF().copy();

                FloatPoint startPoint = rect.getLocation().copy();
                // The gradient runs along the rectangle's diagonal: a rectangle at (10, 20) sized
                // 100 by 50 gives start (10, 20) and end (110, 70).
                FloatPoint endPoint = new FloatPoint(startPoint.getX() + rect.getWidth(), startPoint.getY() + rect.getHeight());

                GradientDefinition brushInstance = new GradientDefinition(startPoint.copy(), endPoint.copy(),
                        brushData.getStartColor().toColor().duplicate(), brushData.getEndColor().toColor().duplicate());

                brushInstance.setWrapMode((int) brushData.getWrapMode());

                // Flag 0x80 turns on gamma correction; without it the setting stays at whatever
                // GradientDefinition starts with.
                if ((brushData.getBrushDataFlags() & 0x80L) > 0) {
                    brushInstance.setGammaCorrected(true);
                }

                // As for path gradients, bit 0x2 picks the stored transform, and without it a
                // default-constructed matrix is set.
                if ((brushData.getBrushDataFlags() & 2L) > 0) {
                    brushInstance.setTransform23(brushData.getOptionalData().getTransformData().toTransform());
                } else {
                    brushInstance.setTransform23(new TransformMatrix());
                }
                BlendPositions[] blendInfo;
                // With flag 0x8 the blend parts are scanned, and only the first non-null entry is
                // used, as blend factors. The break ends the scan, so later entries are ignored,
                // and an all-null array leaves no blend set.
                if ((brushData.getBrushDataFlags() & 8L) > 0) {
                    blendInfo = brushData.getOptionalData().getBlendParts();

                    for (int i = 0; i < blendInfo.length; i++)
                        if (blendInfo[i] != null) {
                            BlendFactorData2 item = (BlendFactorData2) blendInfo[i];
                            ColorBlend blend = new ColorBlend(
                                    (int) item.getPositionCount()
                            );

                            float[] values = new float[(int) item.getPositionCount()];
                            float[] positions = new float[(int) item.getPositionCount()];
                            for (int j = 0; j < (item.getPositionCount() & 0xFFFFFFFFL); j++) {
                                values[j] = item.getFactors()[j];
                                positions[j] = item.getPositions()[j];
                            }

                            blend.setValues(values);
                            blend.setPositions(positions);
                            brushInstance.setBlend(blend);
                            break;
                        }
                }

                // Flag 0x4 always reads the first blend part, whether or not the factor branch
                // also used the array, and casts it to BlendBrush to build interpolation colors.
                if ((brushData.getBrushDataFlags() & 4L) > 0) {
                    blendInfo = brushData.getOptionalData().getBlendParts();
                    BlendBrush blendBrush = (BlendBrush) blendInfo[0];
                    ColorStops colorBlend = new ColorStops((int) blendBrush.getPositionCount());
                    Color[] blendColors = (Color[]) SystemArray.createView(SystemArray.createArray(TypeUtil.arrayClassOf(Color.class),
                            (int) blendBrush.getPositionCount()));
                    float[] colorBlendPositions = new float[(int) blendBrush.getPositionCount()];
                    for (int i = 0; i < (blendBrush.getPositionCount() & 0xFFFFFFFFL); i++) {
                        blendBrush.getBlendColors()[i].toColor().copyTo(blendColors[i]);
                        colorBlendPositions[i] = blendBrush.getPositions()[i];
                    }
                    colorBlend.setColors(blendColors);
                    colorBlend.setPositions(colorBlendPositions);
                    brushInstance.setInterpolationColors(colorBlend);
                }

                resultBrush = brushInstance;
                break;
            }

            default: {
                throw new ArgumentException2("unknown brush type");
            }
        }
        
        // Every case either assigns resultBrush or throws, so null is never returned.
        return resultBrush;
    }
}
