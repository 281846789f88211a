/*
 * Turns CAD line-type definitions into pen dash patterns and builds pens and graphics paths for
 * drawing. getDashPattern resolves a line type through the layer (getLineType), merges its signed
 * lengths into alternating on/off lengths, applies the header LTSCALE and can fill zero-length
 * entries. createPath then scales that pattern by the renderer's scale and puts it on a pen
 * attached to a new GraphicsPath. Pen construction depends on the static capSettings, which
 * setCapSettings sets and every caller shares. Text plot styles are resolved from a .ctb sheet,
 * looked up first in a cache and then on disk.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.internal.io.FileUtils;
import com.belvovio.viewer.internal.c.a.cd.internal.io.PathUtils;
import com.belvovio.viewer.internal.c.a.cd.g.cadlayout.LayoutInfo;
import com.belvovio.viewer.internal.c.a.cd.internal.plot.PlotStyle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CapOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.system.io.CountingSink;
import com.belvovio.viewer.internal.c.a.cd.system.io.FileStream;

import java.util.Iterator;
import java.util.List;

/// <summary>
/// lineType helper class.
/// </summary>
public class LineTypeHelper {
    /**
     * Static and shared by all callers. While it is non-null, the pen builders below use its start
     * and end caps.
     */
    private static CapOptions capSettings;

    /**
     * Returns a new array with each entry divided by the absolute scale, and null for null input.
     * For example, {10,5} with scale 2 or -2 gives {5,2.5}, and a zero scale gives infinities.
     */
    public static float[] scaleDashes(float[] dashes, float scale) {
        if (dashes == null) {
            return null;
        }
        float[] newDashes = new float[dashes.length];
        ArrayUtils2.copy(ArrayUtils2.toPointer(dashes), ArrayUtils2.toPointer(newDashes), dashes.length);
        for (int i = 0; i < dashes.length; i++) {
            newDashes[i] = dashes[i] / MathOps.abs(scale);
        }
        return newDashes;
    }

    /// <summary>
    /// Gets line type for given line type name.
    /// </summary>
    /// <param name="lineTypeName">Line type name.</param>
    /// <param name="layerName">Layer name.</param>
    /// <param name="image">CadImage.</param>
    /// <returns>Line type if one is found else null</returns>
    public static CadLineTypeTableObject getLineType(String lineTypeName, String layerName, CadImage image) {
        // Returns null when no layer name is given, or when the image has no layers or no line
        // types.
        if (layerName == null || image.getLayersInternal() == null || image.getLineTypeTable() == null || image.getLayersInternal().size() == 0 || image.getLineTypeTable().getKeys().size() == 0) {
            return null;
        }

        CadLayerTable layer = null;
        layer = image.getLayersInternal().getLayer(layerName);
        // An unknown layer name throws instead of returning null, unlike the other misses here.
        if (layer == null) {
            throw new BaseException(Strings.format("Layer with name: {0} doesn't exist.", new Object[]{layerName}));
        }

        // A null name or "bylayer" (compared after trimming) falls back to the layer's own line
        // type. That name is trimmed before lookup, and a name missing from the table gives null.
        if (lineTypeName == null || "bylayer".equals(Strings.trim(lineTypeName))) {
            if (layer.getLineTypeName() == null) {
                return null;
            }
            String layerLineTypeName = Strings.trim(layer.getLineTypeName());
            if (!image.getLineTypeTable().containsKey(Strings.trim(layerLineTypeName))) {
                return null;
            }
            return image.getLineTypeTable().get_Item(Strings.trim(layerLineTypeName));
        } else {
            // An explicit name still needs the layer to have a line type name. The explicit name
            // is trimmed before lookup, so "DASHED " finds "DASHED".
            if (layer.getLineTypeName() == null) {
                return null;
            }

            if (!image.getLineTypeTable().containsKey(Strings.trim(lineTypeName))) {
                return null;
            }
            return image.getLineTypeTable().get_Item(Strings.trim(lineTypeName));
        }
    }

    /// <summary>
    /// Gets dash pattern for given lineType.
    /// </summary>
    /// <param name="lineTypeName">Line type name.</param>
    /// <param name="layerName">Layer name.</param>
    /// <param name="lineTypeScale">Line type scale.</param>
    /// <param name="image">CadImage.</param>
    /// <param name="mode">Render mode</param>
    /// <returns>Dash pattern if one is found else null</returns>
    public static float[] getDashPattern(String lineTypeName, String layerName, double lineTypeScale, CadImage image, int mode) {
        // Null means a solid line: this happens when the guards fail, for "byblock", for an
        // unresolved line type, or for a pattern of at most one entry.
        if (layerName == null || image.getLayersInternal() == null || image.getLineTypeTable() == null || image.getLayersInternal().size() == 0 || image.getLineTypeTable().getKeys().size() == 0) {
            return null;
        }

        if (lineTypeName != null && "byblock".equals(Strings.trim(lineTypeName))) {
            return null;
        }
        CadLineTypeTableObject lineTypeObject = getLineType(lineTypeName, layerName, image);
        if (lineTypeObject == null) {
            return null;
        }

        ItemList<Float> pattern = new ItemList<Float>();

        // A scale whose magnitude is at or below about 1e-7 is treated as 1, so it cannot shrink
        // every length to zero.
        if (MathOps.abs(lineTypeScale) <= 1.0000000116860974e-07) {
            lineTypeScale = 1;
        }

        // Creating/fixing the dash pattern.
        float accumulator = 0;
        // Positive values are dashes and negative values are gaps. Consecutive values of the same
        // sign add up into one interval, and each interval is emitted as a positive length.
        for (int i = 0; i < lineTypeObject.getDashDotLengthValues().size(); i++) {
            float dashValue = (float) (lineTypeScale * lineTypeObject.getDashDotLengthValues().get_Item(i));

            // A zero length becomes 0.01, so a dot still draws and counts as a positive value in
            // the merge.
            if (dashValue == 0) {
                dashValue = (float) 0.01;
            } else if (dashValue == -0) {
                dashValue = (float) -0.01;
            }

            // A leading gap gets a zero-length dash in front, so the emitted entries still
            // alternate starting with a dash.
            if ((i == 0) && (dashValue < 0)) {
                pattern.add((float) 0);
            }

            // Start a new interval where the sign changes.
            if (((accumulator > 0) && (dashValue < 0)) || ((accumulator < 0) && (dashValue > 0))) {
                pattern.add(Math.abs(accumulator));
                accumulator = 0;
            }

            accumulator += dashValue;
        }
        // Flushes the final interval, which the loop only emits on a sign change.
        if (accumulator != 0) {
            pattern.add(Math.abs(accumulator));
        }

        float[] result = ArrayUtils.toFloatArray(pattern);

        // Accounting LTSCALE.
        ItemList<CadParameter> lineTypeScaleParameters = (ItemList<CadParameter>) getHeaderParameters(CadHeaderAttribute.LTSCALE, image);
        if (lineTypeScaleParameters != null && lineTypeScaleParameters.size() > 0) {
            double value = ((CadDoubleParameter) lineTypeScaleParameters.get_Item(0)).getValue();
            if (value != 0) {
                result = scaleDashes(result, (float) (1 / value));
            }
        }
        // A single merged interval, such as from an all-positive definition, gives no usable dash
        // pattern.
        if (result.length <= 1) {
            return null;
        }

        // Only render mode 1 replaces zero-length entries. Other modes return the pattern as is.
        if (mode == 1) {
            fixSmallDashes(result);
        }

        return result;
    }

    /// <summary>
    /// Replaces zero length dashes with a tenth of the average dash length
    /// </summary>
    /// <param name="dashes">dashes array</param>
    static void fixSmallDashes(float[] dashes) {
        // Float.MIN_VALUE is the smallest positive float, so the count covers entries with any
        // non-zero magnitude.
        int notZeroDashLength = 0;
        float dashesLength = 0f;
        for (int i = 0; i < dashes.length; i++) {
            float dashLength = MathOps.abs(dashes[i]);
           if (dashLength > Float.MIN_VALUE) {
                notZeroDashLength += 1;
                dashesLength += dashLength;
            }
        }
        // Example: {1,0,3} has average 2, so the zero becomes 0.2. An all-zero array is left
        // unchanged, and the array is modified in place.
        if (notZeroDashLength > 0) {
            float averageLength = dashesLength / notZeroDashLength;
            averageLength = averageLength / 10.0f;

            // Update zero length dashes
            for (int i = 0; i < dashes.length; i++) {
                if (MathOps.abs(dashes[i]) < Float.MIN_VALUE) {
                    dashes[i] = averageLength;
                }
            }
        }
    }

    /**
     * Affects every pen built afterwards by any caller. Passing null restores the default caps.
     */
    public static void setCapSettings(CapOptions value) {
        capSettings = value;
    }

    public static boolean hasCapSettings() {
        return capSettings != null;
    }

    public static Pen createStyle(StyleWeightPair styleWeightPair) {
        // Uses the fixed arguments 2, 2, 2 and does not consult capSettings.
        return new Pen(styleWeightPair.getStyle(), styleWeightPair.getWeight(), 2, 2, 2);
    }

    public static Pen createStyle(Color2 color, float weight) {
        return createStyle(color, weight, 0);
    }

    public static Pen createStyle(StyleWeightPair styleWeightPair, int renderMode) {
        return createStyle(styleWeightPair.getStyle(), styleWeightPair.getWeight(), renderMode);
    }

    /**
     * With capSettings present, the configured start and end caps are passed along with the render
     * mode. Otherwise the constructor without caps is used.
     */
    public static Pen createStyle(Color2 color, float weight, int renderMode) {
        if (hasCapSettings()) {
            return new Pen(color, weight, capSettings.getStartCap(), capSettings.getEndCap(), renderMode);
        } else {
            return new Pen(color, weight, renderMode);
        }
    }

    public static Pen createStyleWithCaps(StyleWeightPair styleWeightPair) {
        Pen result;
        // With caps configured, the render mode is fixed at 2. Without them, this falls back to
        // createStyle(StyleWeightPair).
        if (hasCapSettings()) {
            result = new Pen(styleWeightPair.getStyle(), styleWeightPair.getWeight(), capSettings.getStartCap(), capSettings.getEndCap(), 2);
        } else {
            result = createStyle(styleWeightPair);
        }
        return result;
    }

    public static Pen createStyleWithCaps(Color2 color, float weight) {
        return createStyleWithCaps(new StyleWeightPair(color, weight));
    }

    static String findDictionaryValue(String key, CadImage image) {
        // Scans the objects in order and returns the first match: a dictionary whose entry-name
        // list contains the key and whose entry at that same index is a CadDictionaryVar. Names
        // and entries are treated as parallel lists. Returns an empty string when nothing matches.
        for (CadBaseObject baseObject : image.getObjects()) {
            CadDictionary dic = TypeUtils.as(baseObject, CadDictionary.class);
            if (dic != null) {
                int pos = dic.getEntryNamesList().indexOf(key);
                if (pos >= 0 && pos < baseObject.getEntries().size()) {
                    CadDictionaryVar dicVar = TypeUtils.as(baseObject.getEntries().get_Item(pos), CadDictionaryVar.class);
                    if (dicVar != null) {
                        return dicVar.getValue();
                    }
                }
            }
        }
        return Strings.EMPTY;
    }

    public static List<CadParameter> getHeaderParameters(CadHeaderAttribute property, CadImage image) {
        // Returns the stored parameter list for the attribute, or null when the header is missing
        // or lacks it.
        if (image.getHeader() != null && image.getHeader().getHeaderProperties().containsKey(property)) {
            return image.getHeader().getHeaderProperties().get(property);
        }

        return null;
    }

    public static GraphicsPath createPath(StyleWeightPair styleWeightPair, String lineTypeName, String layerName, double lineTypeScale, CadLayoutRenderer renderer) {
        // The returned path holds no geometry yet, only the pen carrying the resolved dash
        // pattern.
        GraphicsPath gPath = new GraphicsPath();

        float[] dashArray = getDashArray(lineTypeName, layerName, lineTypeScale, renderer);
        Pen pen = createStyleWithDashes(styleWeightPair, dashArray);
        gPath.setPen(pen);
        return gPath;
    }

    private static Pen createStyleWithDashes(StyleWeightPair styleWeightPair, float[] dashArray) {
        Pen pen;
        // Without cap settings, a dashed pen gets its caps set to 0, which replaces the fixed caps
        // createStyle passed. With cap settings, the configured caps stay in place.
        if (!hasCapSettings()) {
            pen = createStyle(styleWeightPair);
            if (dashArray != null && dashArray.length > 1) {
                pen.setDashPattern(dashArray);
                pen.setStartCap(0);
                pen.setEndCap(0);
            }
        } else {
            pen = new Pen(styleWeightPair.getStyle(), styleWeightPair.getWeight(), capSettings.getStartCap(), capSettings.getEndCap(), 2);
            if (dashArray != null && dashArray.length > 1) {
                pen.setDashPattern(dashArray);
            }
        }

        // For weights above 1, lengths are divided by the weight and replace the pattern set
        // above: {4,2} at weight 2 becomes {2,1}.
        if (dashArray != null && (dashArray.length > 1) && styleWeightPair.getWeight() > 1) {
            pen.setDashPattern(LineTypeHelper.scaleDashes(dashArray, styleWeightPair.getWeight()));
        }

        return pen;
    }

    public static GraphicsPath createPath(StyleWeightPair styleWeightPair, CadLayoutRenderer renderer) {
        // With a null layer name, getDashPattern returns null, so the path gets a solid pen.
        return createPath(styleWeightPair, null, null, 0.0, renderer);
    }

    private static float[] getDashArray(String lineTypeName, String layerName, double lineTypeScale, CadLayoutRenderer renderer) {
        float[] dashArray = LineTypeHelper.getDashPattern(lineTypeName, layerName, lineTypeScale, renderer.getCadImage(), renderer.renderMode);
        if (dashArray != null && (dashArray.length > 1)) {
            // Dividing by |1/scale| multiplies by |scale|: at scale 0.5, {2,1} becomes {1,0.5}.
            dashArray = LineTypeHelper.scaleDashes(dashArray, 1.0f / renderer.getScale());
        }
        return dashArray;
    }

    /// <summary>
    /// Resolves text style.
    /// </summary>
    /// <param name="renderOptions">Render options</param>
    /// <param name="color">Text color</param>
    /// <param name="inputFilePath">Input file path (used for relative paths in style sheet property)</param>
    /// <param name="styleSheetCache">CTB style sheet cache</param>
    /// <returns>Resolved style.</returns>
    static PlotStyle resolveTextStyle(LayoutInfo renderOptions, Color2 color, String inputFilePath, IDictionary<String, CountingSink> styleSheetCache) {
        // Falls back to a plain colour style at each failed step: when there is no layout, when
        // the sheet is not .ctb, and when the file is missing.
        int argbColor = color.toArgb();

        if (renderOptions == null || renderOptions.layout == null) {
            return new PlotStyle(argbColor);
        }

        String styleSheet = renderOptions.layout.getCurrentStyleSheet();
        // The extension is trimmed before the ".ctb" check, and an empty or null sheet name also
        // falls back.
        if (Strings.isNullOrEmpty(styleSheet) ||
                (Strings.endsWith(Strings.trim(PathUtils.getExtension(styleSheet)), ".ctb") == false)) {
            // Only .ctb is supported
            return new PlotStyle(argbColor);
        }

        // Look up the style sheet in the cache
        CountingSink styles =
                findStyleSheet(PathUtils.normalizePath(styleSheet), styleSheetCache);
        if (styles != null) {
            return new PlotStyle(argbColor, styles);
        }

        // Check if stylesheet path is relative
        String styleSheetPath = styleSheet;
        // A relative sheet path is joined to the input file's directory, with the platform
        // separator between them.
        if (PathUtils.isRooted(styleSheetPath) == false) {
            styleSheetPath = Strings.concat(new Object[]{PathUtils.getDirectoryName(inputFilePath), Character.valueOf(PathUtils.directorySeparator), styleSheetPath});
        }

        // If style sheet (ctb) file exists - try to open it
        if (FileUtils.fileExists(styleSheetPath)) {
            // The stream is disposed as soon as PlotStyle's constructor returns, so the style has
            // to read what it needs during construction.
            FileStream s = new FileStream(styleSheetPath, 3);
            try {
                return new PlotStyle(argbColor, s);
            } finally {
                s.dispose();
            }
        }

        return new PlotStyle(argbColor);
    }

    /// <summary>
    /// Find style sheet in cache.
    /// </summary>
    /// <param name="filePath">CTB file path.</param>
    /// <param name="styleSheetCache">Style sheet cache.</param>
    /// <returns>Style sheet instance if had been found, otherwise null.</returns>
    private static CountingSink findStyleSheet(String filePath,
                                               IDictionary<String, CountingSink> styleSheetCache) {
        // Linear scan over the cache that returns the first entry whose key matches the normalized
        // path by Strings.equalsIgnoreCase. A null cache or no match gives null.
        if (styleSheetCache != null) {
            String normalizedPath = PathUtils.normalizePath(filePath);
            Iterator<KeyValuePair2<String, CountingSink>> iterator = styleSheetCache.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<String, CountingSink> kv = iterator.next();
                    if (Strings.equalsIgnoreCase(normalizedPath, kv.getKey(), (short) 3)) {
                        return kv.getValue();
                    }
                }
            } finally {
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return null;
    }
}
