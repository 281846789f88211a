/*
 * Registers a fixed table that maps chart type names to the integers 0 through 81 with EnumHelper,
 * so each chart type number can be matched to its name. The whole table is built in a static
 * initializer, so it runs once, when the class is first initialized. After that the class has no
 * state or behaviour of its own.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Registers the names of the chart types.
 */
public final class ChartTypeNames extends EnumHelper {
    static {
        // The double-brace form makes an anonymous subclass of SimpleEnumInfo whose instance
        // initializer makes every addValue call below. So the full table is filled before the
        // object is passed to register. The value type is given as Integer, while each value is
        // written as a long literal.
        register(new EnumHelper.SimpleEnumInfo(ChartTypeNames.class, Integer.class) {{
            // The values rise by exactly one from 0 to 81, and each name appears once. A new entry
            // after Map would take 82 to keep the sequence unbroken.
            addValue("ClusteredColumn", 0L);
            addValue("StackedColumn", 1L);
            addValue("PercentsStackedColumn", 2L);
            addValue("ClusteredColumn3D", 3L);
            addValue("StackedColumn3D", 4L);
            addValue("PercentsStackedColumn3D", 5L);
            addValue("Column3D", 6L);
            addValue("ClusteredCylinder", 7L);
            addValue("StackedCylinder", 8L);
            addValue("PercentsStackedCylinder", 9L);
            addValue("Cylinder3D", 10L);
            addValue("ClusteredCone", 11L);
            addValue("StackedCone", 12L);
            addValue("PercentsStackedCone", 13L);
            addValue("Cone3D", 14L);
            addValue("ClusteredPyramid", 15L);
            addValue("StackedPyramid", 16L);
            addValue("PercentsStackedPyramid", 17L);
            addValue("Pyramid3D", 18L);
            addValue("Line", 19L);
            addValue("StackedLine", 20L);
            addValue("PercentsStackedLine", 21L);
            addValue("LineWithMarkers", 22L);
            addValue("StackedLineWithMarkers", 23L);
            addValue("PercentsStackedLineWithMarkers", 24L);
            addValue("Line3D", 25L);
            addValue("Pie", 26L);
            addValue("Pie3D", 27L);
            addValue("PieOfPie", 28L);
            addValue("ExplodedPie", 29L);
            addValue("ExplodedPie3D", 30L);
            addValue("BarOfPie", 31L);
            // In the column groups the clustered variant comes first, but here PercentsStackedBar
            // takes 32, ahead of ClusteredBar3D at 33 and ClusteredBar at 34. A value therefore
            // cannot be worked out from a name's place within its family.
            addValue("PercentsStackedBar", 32L);
            addValue("ClusteredBar3D", 33L);
            addValue("ClusteredBar", 34L);
            addValue("StackedBar", 35L);
            addValue("StackedBar3D", 36L);
            addValue("PercentsStackedBar3D", 37L);
            addValue("ClusteredHorizontalCylinder", 38L);
            addValue("StackedHorizontalCylinder", 39L);
            addValue("PercentsStackedHorizontalCylinder", 40L);
            addValue("ClusteredHorizontalCone", 41L);
            addValue("StackedHorizontalCone", 42L);
            addValue("PercentsStackedHorizontalCone", 43L);
            addValue("ClusteredHorizontalPyramid", 44L);
            addValue("StackedHorizontalPyramid", 45L);
            addValue("PercentsStackedHorizontalPyramid", 46L);
            addValue("Area", 47L);
            addValue("StackedArea", 48L);
            addValue("PercentsStackedArea", 49L);
            addValue("Area3D", 50L);
            addValue("StackedArea3D", 51L);
            addValue("PercentsStackedArea3D", 52L);
            addValue("ScatterWithMarkers", 53L);
            addValue("ScatterWithSmoothLinesAndMarkers", 54L);
            addValue("ScatterWithSmoothLines", 55L);
            addValue("ScatterWithStraightLinesAndMarkers", 56L);
            addValue("ScatterWithStraightLines", 57L);
            addValue("HighLowClose", 58L);
            addValue("OpenHighLowClose", 59L);
            addValue("VolumeHighLowClose", 60L);
            addValue("VolumeOpenHighLowClose", 61L);
            addValue("Surface3D", 62L);
            addValue("WireframeSurface3D", 63L);
            addValue("Contour", 64L);
            addValue("WireframeContour", 65L);
            addValue("Doughnut", 66L);
            addValue("ExplodedDoughnut", 67L);
            addValue("Bubble", 68L);
            addValue("BubbleWith3D", 69L);
            addValue("Radar", 70L);
            addValue("RadarWithMarkers", 71L);
            addValue("FilledRadar", 72L);
            // SeriesOfMixedTypes gets an ordinary value, 73, between the radar types and Treemap,
            // like any other chart type.
            addValue("SeriesOfMixedTypes", 73L);
            addValue("Treemap", 74L);
            addValue("Sunburst", 75L);
            addValue("Histogram", 76L);
            addValue("ParetoLine", 77L);
            addValue("BoxAndWhisker", 78L);
            addValue("Waterfall", 79L);
            addValue("Funnel", 80L);
            addValue("Map", 81L);
        }});
    }

    /**
     * The private constructor means no instance is ever created. Only the static registration has
     * any effect.
     */
    private ChartTypeNames() {
    }
}
