/*
 * Copies zoom settings between a Zoom and a chart's PageScaling in both directions.
 * applyScaleToChart pushes the page's horizontal scale value and variable-scale flag into the
 * zoom. readScaleFromChart writes the zoom's single scale back to both axes and resets a NaN
 * origin to zero.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageScaling;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

class ChartScaleSync
{
	//------------------------------------------------------
	//
	//	Public methods
	//
	//------------------------------------------------------		
	
    /// <summary>
    /// To apply the width and height given by the chart properties to the drawing
    /// </summary>
    /// <param name="graph">The chart's page scaling</param>
    public static void applyScaleToChart(Zoom zoom, PageScaling graph)
    {
        // Only the horizontal value is read, so a vertical scale that differs from it is not
        // carried into the zoom.
        zoom.setScale(TypeUtil.toInt(graph.getScale().getHorizontal().getValue(), 11));
        zoom.setVarScale(graph.isVarScale());
    }

    ;

    public static void readScaleFromChart(Zoom zoom, PageScaling graph)
    {
        // Zoom holds one scale, so both axes get the same value and the same base of 100.
        graph.getScale().getHorizontal().setValue(zoom.getScale());
        graph.getScale().getVertical().setValue(zoom.getScale());
        graph.getScale().getHorizontal().setBase(100L);
        graph.getScale().getVertical().setBase(100L);
        graph.setVarScale(zoom.isVarScale());
        // If either coordinate is NaN, both are reset, so a valid X is also zeroed.
        if (DoubleHelper.isNaN(graph.getOrigin().getX()) || DoubleHelper.isNaN(graph.getOrigin().getY()))
        {
            graph.getOrigin().setOriginX(0.0);
            graph.getOrigin().setOriginY(0.0);
        }
    }

    ;
}
