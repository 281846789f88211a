/*
 * Turns the serialized brush description under the current resource scope into a drawing brush.
 * readBrush opens a scope on the first child of the current owner, maps that child's name to one
 * of five brush kinds and hands off to the matching private reader. Each reader pulls named fields
 * through the shared ActiveBlock, passing one-element arrays as out-parameters. It builds the
 * brush only when all its required fields are present and applies each optional field only if it
 * was read. Every path reports through brush[0] and the return value: a brush and true, or null
 * and false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.HatchStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.WrapMode2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.SolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceScope;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;

public class BrushReader {

    /**
     * The order of these names fixes the switch cases in readBrush: SolidBrush is 0, TextureBrush
     * 1, HatchBrush 2, LinearGradientBrush 3 and PathGradientBrush 4, so inserting or reordering a
     * name sends that kind to the wrong reader.
     */
    private static final NameIndex BRUSH_TYPES = new NameIndex("SolidBrush", //$NON-NLS-1$
            "TextureBrush", "HatchBrush", "LinearGradientBrush", "PathGradientBrush"); //$NON-NLS-1$ //$NON-NLS-4$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Block that every field read goes through; supplied once at construction and shared by all
     * five per-kind readers.
     */
    private ActiveBlock reader;

    public BrushReader(ActiveBlock reader) {
        this.reader = reader;
    }

    /**
     * The brush is an out-parameter: callers pass an array of at least one element and read the
     * result from brush[0]. The kind comes from the name of the owner's first child, so a child
     * named HatchBrush gives index 2 and runs readHatchBrush; a name outside the five falls
     * through to the null result below.
     */
    public boolean readBrush(Brush2[] brush) {
        // The brush kind is taken from the first child of the current owner, and the whole
        // dispatch runs while this child scope is open.
        ResourceScope tempVar_scope = new ResourceScope(
                ResourceScope.getCurrent().getOwner().getChild(0));
        ResourceScope scope = tempVar_scope;
        try {
            switch (BRUSH_TYPES.indexOf(scope.getOwner().getName())) {
                case 0:
                    return readSolidBrush(brush);
                case 1:
                    return readTextureBrush(brush);
                case 2:
                    return readHatchBrush(brush);
                case 3:
                    return readLinearGradientBrush(brush);
                case 4:
                    return readPathGradientBrush(brush);
            }

            brush[0] = null;
            return false;
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
    }

    /**
     * Color is the only field and it is required: if it is absent no brush is built.
     */
    private boolean readSolidBrush(Brush2[] brush) {
        Color2 color = null;
        Color2[] tempVar_color = new Color2[] { color };
        boolean tempVar_hasColor = reader.readColor("Color", tempVar_color);
        color = tempVar_color[0];
        if (tempVar_hasColor) {
            brush[0] = new SolidBrush(color);

            return true;
        }

        brush[0] = null;
        return false;
    }

    /**
     * ResourceId is the only required field: its bytes are fetched from the block's resources and
     * wrapped in a StyledElement. The transform, wrap mode, opacity, image area and color map are
     * then each applied only when present.
     */
    private boolean readTextureBrush(Brush2[] brush) {
        int resourceID = 0;

        int[] tempVar_resourceID = new int[] { 0 };

        boolean tempVar_hasResourceID = reader.readInt("ResourceId", tempVar_resourceID);
        resourceID = tempVar_resourceID[0];
        if (tempVar_hasResourceID) {
            byte[] data = reader.getResources().getResourceBytes(resourceID);
            StyledElement textureBrush = new StyledElement(data);

            com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2 transform = null;

            com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2[] tempVar_transform = new com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2[] { transform };
            boolean tempVar_hasTransform = reader.readMatrix("Transform", tempVar_transform);
            transform = tempVar_transform[0];
            if (tempVar_hasTransform) {
                textureBrush.setTransform(transform);
            }
            int wrapMode = 0;

            int[] tempVar_wrapMode = new int[] { 0 };
            boolean tempVar_hasWrapMode = reader.readEnum("WrapMode", tempVar_wrapMode, WrapMode2.class);
            wrapMode = tempVar_wrapMode[0];
            if (tempVar_hasWrapMode) {
                // Integer.valueOf(...).intValue() yields the same int, so the value read by
                // readEnum is passed through unchanged.
                textureBrush.setWrapMode(Integer.valueOf(wrapMode).intValue());
            }
            float opacity = 0f;

            float[] tempVar_opacity = new float[] { 0f };

            boolean tempVar_hasOpacity = reader.readFloat("Opacity", tempVar_opacity);
            opacity = tempVar_opacity[0];
            if (tempVar_hasOpacity) {
                textureBrush.setMinimum(opacity);
            }

            Rectangle2 imageArea = null;

            Rectangle2 tempVar_imageArea = new Rectangle2();
            Rectangle2[] tempVar_imageArea2 = new Rectangle2[] { tempVar_imageArea };
            boolean tempVar_hasImageArea = reader.readRectangle("ImageArea", tempVar_imageArea2);
            imageArea = tempVar_imageArea2[0];
            // copyTo runs before the presence check, so it needs a non-null rectangle in the slot
            // even when ImageArea is absent; the seeded rectangle provides one if readRectangle
            // leaves the slot untouched.
            imageArea.copyTo(tempVar_imageArea);
            if (tempVar_hasImageArea) {
                textureBrush.setImageArea(imageArea.toRectangle());
            }
            Color2[] colors = null;

            Color2[][] tempVar_colors = new Color2[][] { colors };
            boolean tempVar_hasColors = reader.readColorGrid("ColorMap", tempVar_colors);
            colors = tempVar_colors[0];
            if (tempVar_hasColors) {
                textureBrush.setItems(colors);
            }

            brush[0] = textureBrush;
            return true;
        }

        brush[0] = null;
        return false;
    }

    /**
     * All three fields are required. The && chain stops at the first missing one, so a missing
     * BackgroundColor means neither ForegroundColor nor HatchStyle is read and the result is null.
     */
    private boolean readHatchBrush(Brush2[] brush) {
        Color2 backColor = null;

        Color2 foreColor = null;

        int hatchStyle = 4;

        Color2[] tempVar_backColor = new Color2[] { backColor };

        Color2[] tempVar_foreColor = new Color2[] { foreColor };

        int[] tempVar_hatchStyle = new int[] { 4 };

        boolean flag = reader.readColor("BackgroundColor", tempVar_backColor) && reader.readColor("ForegroundColor", tempVar_foreColor) && reader.readEnum("HatchStyle", tempVar_hatchStyle, HatchStyle.class);
        backColor = tempVar_backColor[0];
        foreColor = tempVar_foreColor[0];
        hatchStyle = tempVar_hatchStyle[0];
        if (flag) {
            // The constructor takes the style first, then the foreground and background colors,
            // the reverse of the order they were read in.
            brush[0] = new LinearGradientBrush2(Integer.valueOf(hatchStyle), foreColor, backColor);

            return true;
        }

        brush[0] = null;
        return false;
    }

    /**
     * Rectangle, Angle and IsScaled are required and read in that order through a short-circuit
     * chain. The remaining seven fields are optional and applied one by one to the GradientBrush.
     */
    private boolean readLinearGradientBrush(Brush2[] brush) {
        Rectangle2 rectangle = new Rectangle2();
        double angle = 0.0f;
        int y = 0;

        Rectangle2[] r = new Rectangle2[] { rectangle };
        double[] tempVar_angle = new double[] { 0.0f };
        boolean[] scaled = new boolean[] { false };
        boolean flag = reader.readRectangle("Rectangle", r) && reader.readDouble("Angle", tempVar_angle) && reader.readBoolean("IsScaled", scaled);

        // This copy runs before flag is tested, so r[0] must be non-null even when the chain
        // failed; the seeded rectangle covers the case where readRectangle leaves the slot alone.
        r[0].copyTo(rectangle);
        angle = tempVar_angle[0];
        // IsScaled is turned into 0 or 1 and back into a boolean at construction: true gives y =
        // 1, and y != 0 then passes true to the brush.
        y = scaled[0] ? 1 : 0;
        if (flag) {
            GradientBrush linearGradienttBrush = new GradientBrush(rectangle.toRectangle(), angle, y != 0);
            Color2 startColor = null;

            com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2 transform = null;

            Color2[] tempVar_startColor = new Color2[] { startColor };
            // Each optional field below follows the same pattern: a missing entry leaves that
            // property as the GradientBrush constructor set it.
            boolean tempVar_hasStartColor = reader.readColor("StartColor", tempVar_startColor);
            startColor = tempVar_startColor[0];
            if (tempVar_hasStartColor) {
                linearGradienttBrush.setStartColor(startColor);
            }
            Color2 endColor = null;

            Color2[] tempVar_endColor = new Color2[] { endColor };
            boolean tempVar_hasEndColor = reader.readColor("EndColor", tempVar_endColor);
            endColor = tempVar_endColor[0];
            if (tempVar_hasEndColor) {
                linearGradienttBrush.setEndColor(endColor);
            }

            com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2[] tempVar_transform = new com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2[] { transform };

            boolean tempVar_hasTransform = reader.readMatrix("Transform", tempVar_transform);
            transform = tempVar_transform[0];
            if (tempVar_hasTransform) {
                linearGradienttBrush.setTransform(transform);
            }
            int wrapMode = 0;

            int[] tempVar_wrapMode = new int[] { 0 };
            boolean tempVar_hasWrapMode = reader.readEnum("WrapMode", tempVar_wrapMode, WrapMode2.class);
            wrapMode = tempVar_wrapMode[0];
            if (tempVar_hasWrapMode) {
                linearGradienttBrush.setWrapMode(Integer.valueOf(wrapMode).intValue());
            }
            float[] blendFactors = null;

            float[][] tempVar_blendFactors = new float[][] { blendFactors };
            boolean tempVar_hasBlendFactors = reader.readFloatArray("BlendFactors", tempVar_blendFactors);
            blendFactors = tempVar_blendFactors[0];
            if (tempVar_hasBlendFactors) {
                linearGradienttBrush.setBlendFactors(blendFactors);
            }
            float[] blendPositions = null;

            float[][] tempVar_blendPositions = new float[][] { blendFactors };

            boolean tempVar_hasBlendPositions = reader.readFloatArray("BlendPositions", tempVar_blendPositions);
            blendPositions = tempVar_blendPositions[0];
            if (tempVar_hasBlendPositions) {
                linearGradienttBrush.setBlendPositions(blendPositions);
            }
            GradientStop2[] stops = null;

            GradientStop2[][] tempVar_stops = new GradientStop2[][] { null };
            boolean tempVar_hasInterpolationColors = reader.readGradientStops("InterpolationColors", tempVar_stops);
            stops = tempVar_stops[0];
            if (tempVar_hasInterpolationColors) {
                linearGradienttBrush.setInterpolationColors(stops);
            }

            brush[0] = linearGradienttBrush;
            return true;
        }

        brush[0] = null;
        return false;
    }

    /**
     * Path and CenterPoint are required, and CenterPoint is not read if Path is missing. Blend
     * factors, blend positions, transform, wrap mode, interpolation colors and focus scales follow
     * as optional fields.
     */
    private boolean readPathGradientBrush(Brush2[] brush) {
        TextElement3 path = null;
        PointF2 centerPoint = new PointF2();

        TextElement3[] tempVar_path = new TextElement3[] { path };

        PointF2[] tempVar_centerPoint = new PointF2[] { centerPoint };
        boolean flag = reader.readObject("Path", tempVar_path) && reader.readPoint("CenterPoint", tempVar_centerPoint);
        path = tempVar_path[0];
        // As in the linear reader, the copy precedes the flag check, so tempVar_centerPoint[0]
        // must be non-null even when the reads fail.
        tempVar_centerPoint[0].copyTo(centerPoint);
        if (flag) {
            // The brush is built from the first child of the read Path object, not from the object
            // itself; the cast throws ClassCastException if that child is not a TextElement3.
            PathGradientBrush pathGradientBrush = new PathGradientBrush((TextElement3) path.getChild(0), centerPoint.toPointF());
            PathGradientBrush pathGradientBrush_2 = pathGradientBrush;
            float[] blendFactors = null;

            float[][] tempVar_blendFactors = new float[][] { blendFactors };
            boolean tempVar_hasBlendFactors = reader.readFloatArray("BlendFactors", tempVar_blendFactors);
            blendFactors = tempVar_blendFactors[0];
            if (tempVar_hasBlendFactors) {
                pathGradientBrush_2.setBlendFactors(blendFactors);
            }
            float[] blendPositions = null;

            float[][] tempVar_blendPositions = new float[][] { blendFactors };

            boolean tempVar_hasBlendPositions = reader.readFloatArray("BlendPositions", tempVar_blendPositions);
            blendPositions = tempVar_blendPositions[0];
            if (tempVar_hasBlendPositions) {
                pathGradientBrush_2.setBlendPositions(blendPositions);
            }

            com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2 transform = null;

            com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2[] tempVar_transform = new com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2[] { transform };

            boolean tempVar_hasTransform = reader.readMatrix("Transform", tempVar_transform);
            transform = tempVar_transform[0];
            if (tempVar_hasTransform) {
                pathGradientBrush_2.setTransform(transform);
            }
            int defaultWrapMode = 0;

            int[] wrapMode = new int[] { 0 };

            boolean tempVar_hasWrapMode = reader.readEnum("WrapMode", wrapMode, WrapMode2.class);
            defaultWrapMode = wrapMode[0];
            if (tempVar_hasWrapMode) {
                pathGradientBrush_2.setWrapMode(Integer.valueOf(defaultWrapMode).intValue());
            }
            GradientStop2[] stops = null;

            GradientStop2[][] tempVar_stops = new GradientStop2[][] { null };
            boolean tempVar_hasInterpolationColors = reader.readGradientStops("InterpolationColors", tempVar_stops);
            stops = tempVar_stops[0];
            if (tempVar_hasInterpolationColors) {
                pathGradientBrush_2.setInterpolationColors(stops);
            }

            PointF2 focusScale = new PointF2();
            PointF2[] tempVar_focusScale = new PointF2[] { focusScale };
            // FocusScales is stored as a point; as with CenterPoint, copyTo runs before the
            // presence check.
            boolean tempVar_hasFocusScale = reader.readPoint("FocusScales", tempVar_focusScale);
            tempVar_focusScale[0].copyTo(focusScale);
            if (tempVar_hasFocusScale) {
                pathGradientBrush_2.setFocusScales(focusScale.toPointF());
            }

            brush[0] = pathGradientBrush_2;
            return true;
        }

        brush[0] = null;
        return false;
    }
}
