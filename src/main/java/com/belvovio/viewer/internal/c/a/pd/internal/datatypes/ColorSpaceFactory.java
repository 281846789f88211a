/*
 * Builds TiffDataType2 instances from an integer type code. A static map, filled once by the
 * static initializer when the class loads, pairs each code from 1 to 13 with one creator object.
 * createColorSpace looks the code up and has that creator build an instance, passing direction
 * through unchanged. Codes outside that set yield null rather than an exception, so callers must
 * check the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ColorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.GradientFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PatternFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

/**
 * Creates instances by type code; codes without a registered creator give null.
 */
public final class ColorSpaceFactory {
    /**
     * Keyed by type code; written only in the static block, and afterwards only read, by
     * createColorSpace.
     */
    private static final LayerRecordMap<TiffDataTypeCreator> factories;

    private ColorSpaceFactory() {
    }

    public static TiffDataType2 createColorSpace(int colorSpaceType, int direction) {
        // Example: code 3 reaches the ColorFactory creator, which receives direction; code 0 or 14
        // has no entry and the method returns null.
        return factories.containsKey(colorSpaceType) ? factories.get(colorSpaceType).createInstance(direction) : null;
    }

    static {
        // Registration order does not matter because lookup is by key; adding a type means adding
        // one put with a code not already in use.
        factories = new LayerRecordMap<TiffDataTypeCreator>();
        factories.put(2, new ObjectType());
        factories.put(1, new PaintFactory());
        factories.put(12, new GradientFactory());
        factories.put(11, new DrawingSettings());
        factories.put(4, new PathGroup());
        factories.put(5, new PathBatch());
        factories.put(6, new BitmapFile());
        factories.put(3, new ColorFactory());
        factories.put(9, new ImageStreamAdapter());
        factories.put(10, new PatternFactory());
        factories.put(8, new ShapeStyle3());
        factories.put(7, new StrokeStyle2());
        factories.put(13, new FontSource2());
    }
}
