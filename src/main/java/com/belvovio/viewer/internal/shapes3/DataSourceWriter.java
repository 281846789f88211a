/*
 * Base for writers that push chart data into an Element3 and its series. Subclasses supply the
 * three abstract write methods. The static helpers parse numeric text that may hold special
 * markers and pick a RowNode accessor by slot index. setSeriesValue records a data source's kind
 * and source on the same slot indices 0 to 7 that selectValue uses. Both index switches throw
 * ArgumentOutOfRangeException2 for any index outside their cases.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractDrawingElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

abstract class DataSourceWriter
{
    abstract void writeElement(final Element3 e, final AbstractDrawingElement pv, final int index, final SlideRenderContext rendererContext, final boolean isInSequance);
    
    abstract void writeChartElement(final Element3 e, final ChartElementBase element);
    
    abstract void writeIndexed(final Element3 e, final AbstractDrawingElement pv, final int index);
    
    /**
     * Writes its result into value[0] and returns whether the text was accepted; the caller must
     * pass an array of at least one element.
     */
    static boolean tryParseSpecialValue(final String text, final double[] value) {
        // The ordinary number parse is tried first, so the marker strings below are only checked
        // when the text is not a plain number.
        if (DoubleHelper.tryParseWithStyle(text, 511, NumberFormatInfo2.createMutableInstance(), value)) {
            return true;
        }
        final String ucText = StringUtil.normalize(text);
        if (!"Infinity".equals(ucText) && !"INF".equals(text)) {
            if (!"-Infinity".equals(ucText) && !"-INF".equals(ucText)) {
                // A lone dash is accepted as negative zero, not as a parse failure.
                if ("-".equals(ucText)) {
                    value[0] = -0.0;
                    return true;
                }
                // "#N/A" is accepted and yields 0.0, so callers cannot tell it apart from a real
                // zero by the value alone.
                if ("#N/A".equals(ucText)) {
                    value[0] = 0.0;
                    return true;
                }
                // Unrecognised text still clears value[0] to 0.0 before returning false.
                value[0] = 0.0;
                return false;
            }
            else {
                value[0] = Double.NEGATIVE_INFINITY;
                return true;
            }
        }
        else {
            value[0] = Double.POSITIVE_INFINITY;
            return true;
        }
    }
    
    /**
     * Indices 0 to 3, 8 and 9 call accessors on RowNode itself, while 4 to 7 cast to
     * CellStyleHolder; the cast throws ClassCastException if the row is not a CellStyleHolder.
     */
    static PointValue selectValue(final RowNode row, final int index) {
        switch (index) {
            case 0: {
                return row.getFormatAccess();
            }
            case 1: {
                return row.getFontAccess();
            }
            case 2: {
                return row.getFillAccess();
            }
            case 3: {
                return row.getBorderAccess();
            }
            case 4: {
                return ((CellStyleHolder)row).getNumberAccess().getPrimaryPlusValues();
            }
            case 5: {
                return ((CellStyleHolder)row).getNumberAccess().getPrimaryMinusValues();
            }
            case 6: {
                return ((CellStyleHolder)row).getNumberAccess().getSecondaryPlusValues();
            }
            case 7: {
                return ((CellStyleHolder)row).getNumberAccess().getSecondaryMinusValues();
            }
            case 8: {
                return row.getAlignAccess();
            }
            case 9: {
                return row.getProtectAccess();
            }
            default: {
                throw new ArgumentOutOfRangeException2();
            }
        }
    }
    
    /**
     * Default accepts every index; it is not final, so subclasses can override it to skip slots.
     */
    boolean acceptsIndex(final Element3 e, final int index) {
        return true;
    }
    
    /**
     * For each slot, stores pv.getIndex() as the source type on the series or its trendline
     * handler and pv.getSource() in the matching data-label slot; for example, index 1 sets the
     * Y-values source type and the secondary label.
     */
    protected final void setSeriesValue(final Element3 e, final AbstractDrawingElement pv, final int index) {
        final int dataSourceKind = pv.getIndex();
        // The cast requires e.getSeries() to be a ChartSeries3; any other series type throws
        // ClassCastException before the switch runs.
        final ChartFormatSettings labels = ((ChartSeries3)e.getSeries()).getDataLabels();
        switch (index) {
            case 0: {
                e.getSeries().setXValuesSourceType(dataSourceKind);
                labels.setPrimary(pv.getSource());
                break;
            }
            case 1: {
                e.getSeries().setYValuesSourceType(dataSourceKind);
                labels.setSecondary(pv.getSource());
                break;
            }
            case 2: {
                e.getSeries().setBubbleSizesSourceType(dataSourceKind);
                labels.setTertiary(pv.getSource());
                break;
            }
            case 3: {
                e.getSeries().setValuesSourceType(dataSourceKind);
                labels.setQuaternary(pv.getSource());
                break;
            }
            // Slots 4 to 7 go to the trendline handler reached through the ChartSeries3 cast
            // rather than to the series itself.
            case 4: {
                ((ChartSeries3)e.getSeries()).getTrendlineHandler().setPrimaryPlusSourceType(dataSourceKind);
                labels.setSenary(pv.getSource());
                break;
            }
            case 5: {
                ((ChartSeries3)e.getSeries()).getTrendlineHandler().setPrimaryMinusSourceType(dataSourceKind);
                labels.setQuinary(pv.getSource());
                break;
            }
            case 6: {
                ((ChartSeries3)e.getSeries()).getTrendlineHandler().setSecondaryPlusSourceType(dataSourceKind);
                labels.setSenary(pv.getSource());
                break;
            }
            case 7: {
                ((ChartSeries3)e.getSeries()).getTrendlineHandler().setSecondaryMinusSourceType(dataSourceKind);
                labels.setSeptenary(pv.getSource());
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2();
            }
        }
    }
}
