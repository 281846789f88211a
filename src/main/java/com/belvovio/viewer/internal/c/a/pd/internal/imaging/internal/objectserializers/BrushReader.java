/*
 * Rebuilds a brush object from attributes. It picks one of five brush kinds by the name of the
 * current node, then reads that kind's attributes through the shared AttributeReader. Each read
 * method first looks up the attributes the brush cannot be built without. If one is missing, it
 * stores null in the out slot and returns false. Once the brush exists, each further attribute is
 * optional and applied only when the reader reports it found. Results come back through
 * one-element arrays, and the boolean return tells whether the slot holds a read value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.HatchPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.WrapMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.nodes.NodeScope;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;

class BrushReader
{

    /**
     * All attribute lookups go through this reader, which also supplies the resource table that
     * texture images are fetched from.
     */
    private final AttributeReader reader;
    /**
     * The Transform and WrapMode keys are shared by the texture, linear gradient and path gradient
     * brushes, and each of them applies these only when present.
     */
    private static final String transformKey = "Transform";
    private static final String wrapModeKey = "WrapMode";

    // The position of a name in this table selects the reader used in readBrush().
    private final static KeywordTable brushTypeNames = new KeywordTable(
        "SolidBrush", "TextureBrush", "HatchBrush", "LinearGradientBrush", "PathGradientBrush"
    );


    public BrushReader(AttributeReader reader)
    {
        this.reader = reader;
    }


    /**
     * Returns true and stores the brush in oBrush[0] when the node name is known and its required
     * attributes are present. Otherwise it stores null and returns false. The caller must pass an
     * array with at least one element.
     */
    public boolean readBrush(Brush2[] oBrush)
    {
        // The scope wraps the first child of a newly created root, and the name of that node is
        // what the switch tests.
        NodeScope scope = new NodeScope(NodeScope.create().getRoot().getChild(0));
        try
        {
            switch (brushTypeNames.indexOf(scope.getNode().getName()))
            {
                case 0: // SolidBrush
                    return readSolidBrush(oBrush);
                case 1: // TextureBrush
                    return readTextureBrush(oBrush);
                case 2: // HatchBrush
                    return readHatchBrush(oBrush);
                case 3: // LinearGradientBrush
                    return readLinearGradientBrush(oBrush);
                case 4: // PathGradientBrush
                    return readPathGradientBrush(oBrush);
                // Any other index, such as one for a name not in the table, yields no brush.
                default:
                    oBrush[0] = null;
                    return false;
            }
        }
        finally
        {
            // Disposing in finally releases the scope on every return path and also when a read
            // throws.
            scope.dispose();
        }
    }

    private boolean readSolidBrush(Brush2[] oBrush)
    {
        Color2[] result = new Color2[1];
        boolean success = reader.tryGetColor("Color", result);

        Color2 color = result[0];

        if (success)
        {
            // A solid brush needs only Color, and the object built for it is a ClipRegion of that
            // color.
            oBrush[0] = new ClipRegion(color);
            return true;
        }
        else
        {
            oBrush[0] = null;
            return false;
        }
    }

    private boolean readTextureBrush(Brush2[] oBrush)
    {
        int[] result;

        result = new int[1];
        // ResourceId is the only required attribute here. It is the key into the resource table
        // that holds the image bytes.
        boolean success = reader.tryGetInt("ResourceId", result);

        int resourceId = result[0];

        if (success == false)
        {
            oBrush[0] = null;
            return false;
        }

        byte[] imageData = reader.getResources().getResource(resourceId);

        // The texture brush is built from the raw resource bytes before any optional setting is
        // applied.
        ImageData textureBrush = new ImageData(imageData);


        Matrix2[] matrixResult = new Matrix2[1];
        success = reader.tryGetGradient(transformKey, matrixResult);
        Matrix2 transform = matrixResult[0];
        if (success)
        {
            textureBrush.setTransform(transform);
        }

        result = new int[1];
        // The wrap mode is read as an int for the WrapMode enum and passed to the brush as that
        // int.
        success = reader.tryGetEnum(wrapModeKey, WrapMode.class, result);
        int wrapMode = result[0];
        if (success)
        {
            textureBrush.setWrapMode(wrapMode);
        }

        float[] opacityResult = new float[1];
        success = reader.tryGetFloat("Opacity", opacityResult);

        float opacity = opacityResult[0];
        if (success)
        {
            textureBrush.setOpacity(opacity);
        }

        RectangleF2 rectResult = new RectangleF2();

        RectangleF2[] rfResult = new RectangleF2[] { rectResult };
        // ImageArea is read as a float rectangle and converted with toRectangle only when it was
        // found.
        success = reader.tryGetRectangle("ImageArea", rfResult);
        rfResult[0].copyTo(rectResult);

        if (success)
        {
            textureBrush.setImageArea(rectResult.toRectangle());
        }

        Color2[][] colorTableResult = new Color2[1][];

        // ColorMap, when present, is handed to the brush as one whole color array.
        success = reader.tryGetColorList("ColorMap", colorTableResult);

        Color2[] colorTable = colorTableResult[0];
        if (success)
        {
            textureBrush.setColorMap(colorTable);
        }

        // A texture brush is returned even when every optional attribute is missing.
        oBrush[0] = textureBrush;

        return true;
    }

    private boolean readHatchBrush(Brush2[] oBrush)
    {
        Color2[] result = new Color2[1];
        Color2[] result2 = new Color2[1];
        int[] result1 = new int[] { 4 };
        // BackgroundColor, ForegroundColor and HatchStyle are all required and read in that order,
        // stopping at the first missing one.
        boolean success = reader.tryGetColor("BackgroundColor", result)
            && reader.tryGetColor("ForegroundColor", result2)
            && reader.tryGetEnum("HatchStyle", HatchPattern.class, result1);
        Color2 backColor = result[0];
        Color2 foreColor = result2[0];
        int hatchStyle = result1[0];


        if (success == false)
        {
            oBrush[0] = null;
            return false;
        }

        // The constructor takes the style first, then the foreground color, then the background
        // color, which is a different order from the one the reads use.
        oBrush[0] = new BitmapFile(hatchStyle, foreColor, backColor);

        return true;
    }

    private boolean readLinearGradientBrush(Brush2[] oBrush)
    {
        RectangleF2 defaultRectangle = new RectangleF2();
        RectangleF2[] rect = new RectangleF2[] { defaultRectangle };
        double[] angle = new double[1];
        boolean[] tempvar = new boolean[1];
        // Rectangle, Angle and IsScaled define the gradient and are all required, read in order
        // until one is missing.
        boolean success = reader.tryGetRectangle("Rectangle", rect)
            && reader.tryGetDouble("Angle", angle)
            && reader.tryGetBoolean("IsScaled", tempvar);
        rect[0].copyTo(defaultRectangle);
        double gradientAngle = angle[0];
        boolean isAngleScaleable = tempvar[0];

        if (success == false)
        {
            oBrush[0] = null;
            return false;
        }

        // The float rectangle is converted with toRectangle before the brush is built from it,
        // together with the angle and the IsScaled flag.
        LinearGradientBrush2 linearBrush = new LinearGradientBrush2(
            defaultRectangle.toRectangle(), gradientAngle, isAngleScaleable);

        FloatPoint[] fp1 = new FloatPoint[] {new FloatPoint()};
        FloatPoint[] fp2 = new FloatPoint[] {new FloatPoint()};
        // Start and end points are applied only as a pair. If EndPoint is missing, the StartPoint
        // just read is not used.
        if (reader.tryGetPoint("StartPoint", fp1)
            && reader.tryGetPoint("EndPoint", fp2))
        {
            FloatPoint startPoint = fp1[0];
            FloatPoint endPoint = fp2[0];
            linearBrush.setStartPoint(startPoint);
            linearBrush.setEndPoint(endPoint);
        }

        // Start and end colors are independent, so either one may be set without the other.
        Color2[] color = new Color2[1];
        if (reader.tryGetColor("StartColor", color))
        {
            Color2 startColor = color[0];
            linearBrush.setStartColor(startColor);
        }

        color = new Color2[1];
        if (reader.tryGetColor("EndColor", color))
        {
            Color2 endColor = color[0];
            linearBrush.setEndColor(endColor);
        }


        Matrix2[] matrixResult = new Matrix2[1];
        success = reader.tryGetGradient(transformKey, matrixResult);
        Matrix2 transform = matrixResult[0];
        if (success)
        {
            linearBrush.setTransform(transform);
        }

        int[] result = new int[1];
        success = reader.tryGetEnum(wrapModeKey, WrapMode.class, result);
        int wrapMode = result[0];
        if (success)
        {
            linearBrush.setWrapMode(wrapMode);
        }


        // BlendFactors and BlendPositions are looked up and set separately, so one may be present
        // without the other.
        float[][] tempvar1 = new float[1][];
        if (reader.tryGetFloatArray("BlendFactors", tempvar1))
        {
            float[] blendFactors = tempvar1[0];
            linearBrush.setBlendFactors(blendFactors);
        }

        tempvar1 = new float[1][];
        if (reader.tryGetFloatArray("BlendPositions", tempvar1))
        {
            float[] blendPositions = tempvar1[0];
            linearBrush.setBlendPositions(blendPositions);
        }

        GradientStop2[][] gradStops = new GradientStop2[1][];
        // InterpolationColors is read as an array of gradient stops and set in one call.
        if (reader.tryGetGradientStops("InterpolationColors", gradStops))
        {
            GradientStop2[] stops = gradStops[0];
            linearBrush.setInterpolationColors(stops);
        }

        oBrush[0] = linearBrush;

        return true;
    }

    private boolean readPathGradientBrush(Brush2[] oBrush)
    {
        FloatPoint centerPoint = new FloatPoint();
        GraphicsPath2[] peResult = new GraphicsPath2[1];
        FloatPoint[] fpResult = new FloatPoint[] { centerPoint };
        // Path and CenterPoint are required, and CenterPoint is not read if Path is missing.
        boolean success = reader.tryGetTypedElement("Path", peResult)
            && reader.tryGetPoint("CenterPoint", fpResult);
        GraphicsPath2 path = peResult[0];

        fpResult[0].copyTo(centerPoint);
        if (success == false)
        {
            oBrush[0] = null;
            return false;
        }

        // The brush is built from the first child of the element that was read, cast to a path,
        // and from a copy of the center point, so the brush does not share the local point object.
        GradientBrush pathBrush = new GradientBrush((GraphicsPath2) path.getChild(0),
            centerPoint.copy());


        // From here on, every attribute is optional and set only when found, following the same
        // pattern as the linear brush.
        float[][] tempfa = new float[1][];
        if (reader.tryGetFloatArray("BlendFactors", tempfa))
        {
            float[] blendFactors = tempfa[0];
            pathBrush.setBlendFactors(blendFactors);
        }

        tempfa = new float[1][];
        if (reader.tryGetFloatArray("BlendPositions", tempfa))
        {
            float[] blendPositions = tempfa[0];
            pathBrush.setBlendPositions(blendPositions);
        }

        Matrix2[] matrixResult = new Matrix2[1];
        success = reader.tryGetGradient(transformKey, matrixResult);
        Matrix2 transform = matrixResult[0];
        if (success)
        {
            pathBrush.setTransform(transform);
        }

        int[] result = new int[1];
        success = reader.tryGetEnum(wrapModeKey, WrapMode.class, result);
        int wrapMode = result[0];

        if (success)
        {
            pathBrush.setWrapMode(wrapMode);
        }

        Color2[] result2 = new Color2[1];
        success = reader.tryGetColor("CenterColor", result2);
        Color2 centerColor = result2[0];
        if (success)
        {
            pathBrush.setCenterColor(centerColor);
        }

        GradientStop2[][] cosResult = new GradientStop2[1][];
        success = reader.tryGetGradientStops(
            "InterpolationColors",
            cosResult
        );
        GradientStop2[] colorStops = cosResult[0];
        if (success)
        {
            pathBrush.setInterpolationColors(colorStops);
        }

        Color2[][] colorArrayResult = new Color2[1][];
        // SurroundColors is applied as one color array when present.
        success = reader.tryGetColorList("SurroundColors", colorArrayResult);
        Color2[] colors = colorArrayResult[0];
        if (success)
        {
            pathBrush.setSurroundColors(colors);
        }

        FloatPoint defaultFloatPoint = new FloatPoint();
        FloatPoint[] fpResultz = new FloatPoint[] { defaultFloatPoint };
        // FocusScales is read as a point, and the brush receives a copy of it only when it was
        // found.
        success = reader.tryGetPoint("FocusScales", fpResultz);
        fpResultz[0].copyTo(defaultFloatPoint);

        if (success)
        {
            pathBrush.setFocusScales(defaultFloatPoint.copy());
        }

        oBrush[0] = pathBrush;

        return true;
    }
}
