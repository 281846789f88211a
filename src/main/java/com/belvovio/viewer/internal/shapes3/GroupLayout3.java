/*
 * Works out how much room a chart's axis labels need before the chart is laid out. computeLayout
 * drives the process. It sizes axis E's value block with measureValueBlock and axis C's data
 * labels with measureDataLabels. It sizes axis A's labels through measureAxisLabels, which picks
 * the auto, flat or angled measurer from the axis's auto-size flag and rotation. The flat and auto
 * measurers loop: each pass sizes a label cell, may change the layout's label interval (count) or
 * rotation, and measures again until tryAdjustLabelCount or shouldRotateLabels stops it. The
 * ShapeLayout4 objects are both input and shared output: the measurers write maxima, anchors,
 * counts, rotations and offsets back into them, so later readers see the results of the last pass.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engine.core.shapes3.util.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Stateless holder of static measuring routines with no fields; it is package-private, so only
 * code in this package calls it.
 */
class GroupLayout3 {
    
    /**
     * Measures the label blocks of the axes of a chart layout.
     *
     * @param layout        the parent chart layout holding axis references
     * @param seriesGroups  groups of chart series; the first series of the first group is used
     * @param bounds        the bounding rectangle available for the chart area
     * @param sizeC         output array for the measured data label block of axis C
     * @param sizeA         output array for the measured label block of axis A
     * @param sizeE         output array for the measured value block of axis E
     * @param result        output array for the measured group extent
     */
    public static void computeLayout(ChartLayout3 layout, ItemList<ChartSeries>[] seriesGroups, IntRect bounds, IntSize[] sizeC, IntSize[] sizeA, IntSize[] sizeE, int[] result) {
        // Every output slot is reset before any measurement, so callers pass one-element arrays
        // used as out parameters and find zero sizes for any axis whose measurer bails out early.
        IntSize.empty.copyTo(sizeC[0]);
        IntSize.empty.copyTo(sizeA[0]);
        IntSize.empty.copyTo(sizeE[0]);
        result[0] = 0;

        // Axis A gets the full category/value label measurement and axis C gets the data label
        // measurement; axis E is fetched separately below.
        ShapeLayout4 axisLayout = layout.getAxisA();
        ShapeLayout4 virtualAxisLayout = layout.getAxisC();
        // This flag is passed down to every measurer as its orientation switch: when true, slots
        // are cut from the bounds height and padding goes on the height; when false, the width is
        // used.
        boolean useLogScale = ElementTypeUtils.isRangeTwo(layout.getChartElement().getType());

        ShapeLayout4 axisELayout = layout.getAxisE();
        // Axis E's own values list is passed as the data, which keeps the index-by-index reads of
        // layout.values inside measureValueBlock in step with data.size().
        measureValueBlock(axisELayout.values, bounds.copy(), axisELayout).copyTo(sizeE[0]);

        // The first entry of the first series group is the series used for formatting, so
        // seriesGroups must hold at least one group with at least one series. The measured size is
        // also stored on axis C through setFont.
        measureDataLabels(virtualAxisLayout, seriesGroups[0].get_Item(0), useLogScale).copyTo(sizeC[0]);
        virtualAxisLayout.setFont(sizeC[0].copy());

        // The largest point count over all series sets how many slots the axis length is split
        // into when axis A is measured.
        int count = ChartLayout3.getMaxPointCount(layout.getAllPoints());
        measureAxisLabels(axisLayout, bounds.copy(), count, useLogScale, seriesGroups[0].get_Item(0)).copyTo(sizeA[0]);
        axisLayout.setFont(sizeA[0].copy());

        // Calculate label width/height compensation
        float ftTo72dpi = 0.0F;
        // With no element on axis A the scale factor stays 0, so only the anchor and whatever the
        // two scaling helpers return for 0 feed the group extent.
        if (axisLayout.getElement() != null) {
            ftTo72dpi = axisLayout.getScaledStyle().getScaleFactor();
        }
        // The 0.5 is a half-unit rounding bias applied before the integer conversion.
        result[0] = TypeUtil.toInt(axisLayout.getAnchorX() + AxisLabelLayout.scaleLargeText(ftTo72dpi) + AxisLabelLayout.scaleSmallText(ftTo72dpi) + 0.5, 14);
        // Each category level array adds one more copy of the base extent. For example, a base of
        // 9 with 2 level arrays becomes 9 + 9 × 2 = 27.
        if (layout.getCategoryLevelArrays() != null) {
            result[0] += result[0] * layout.getCategoryLevelArrays().length;
        }
    }
    
    /**
     * Measures the value label block extent.
     *
     * @param data       the data values for labels
     * @param bounds     the bounding rectangle
     * @param layout     the shape layout providing formatting and style info
     * @return the measured size of the label block
     */
    static IntSize measureValueBlock(ItemList<Object> data, IntRect bounds, ShapeLayout4 layout) {
        // A missing element, kind 3 or an empty data list yields a zero size. The empty-list check
        // also keeps numLabels positive for the width estimate below.
        if (layout.getElement() == null || layout.getElement().getKind() == 3 || data.size() == 0) {
            return new IntSize(0, 0);
        } else {
            int maxWidth = 0;
            int maxHeight = 0;
            // Fixed divisor used only for the anchor computed on the first label.
            int axisLength = 250;

            SizeF2 estimatedLabelSize = new SizeF2(0.0F, 0.0F);
            int numLabels = data.size();
            // Each label may use its share of the bounds width multiplied by the layout's
            // interval. For example, 600 wide, 12 labels and count 2 give 600 / 12 × 2 = 100 per
            // label; the height allowance is half the bounds height.
            estimatedLabelSize.setWidth((float) bounds.getWidth() / numLabels * layout.getCount());
            estimatedLabelSize.setHeight(bounds.getHeight() * 0.5F);

            for (int i = 0; i < data.size(); ++i) {
                // Labels are read from layout.values by index while the loop runs to data.size(),
                // so data must not be longer than layout.values.
                IntSize labelSize = TextLayoutHelper.measureTextFit(AxisLabelLayout.formatValueFor(layout.values.get_Item(i), layout), layout.getRotation(), layout.getScaledStyle(), estimatedLabelSize.duplicate(), 1, 1).copy();

                if (labelSize.getWidth() > maxWidth) {
                    maxWidth = labelSize.getWidth();
                }
                if (labelSize.getHeight() > maxHeight) {
                    maxHeight = labelSize.getHeight();
                }
                // The anchor comes from the width of one "a" in the bounds, times the alignment,
                // divided by 250, and is set once on the first label.
                if (i == 0) {
                    layout.setAnchorX(TextLayoutHelper.measureTextFit("a", layout.getRotation(), layout.getScaledStyle(), bounds.getSize().copy(), 1, 1).copy().getWidth() * layout.getAlignment() / axisLength);
                }
            }

            // The maxima are kept on the layout as well as returned, so later layout code can read
            // them without measuring again.
            layout.labelWidth = maxWidth;
            layout.labelHeight = maxHeight;
            return new IntSize(maxWidth, maxHeight);
        }
    }
    
    /**
     * Measures the data labels.
     */
    static IntSize measureDataLabels(ShapeLayout4 layout, ChartSeries group, boolean isLogScale) {
        // The base context supplies plotLayout.empty, whose size is the fitting box for every data
        // label measured below.
        ChartLayout3 base = layout.getContext();
        if (layout.getElement() != null && layout.getElement().isVisible() && layout.getElement().getKind() != 3) {
            // The first point's computed label text becomes the format string for the general
            // formatting path. The series must therefore hold at least one point, and the first
            // point must be a ShapeFormatter4.
            String szWordART = ((ShapeFormatter4) group.getPoints().get_Item(0)).computeLabelText();
            boolean isWordArt = false;

            int maxWidth = 0;
            int maxHeight = 0;
            ItemList data = layout.values;
            // The top of the Y extent is the reference value for the neighbour test; on a
            // log-scale element it is first limited by limitTop.
            double max = layout.getElement().isLogScale() ? layout.limitTop(layout.getExtentY()) : layout.getExtentY();

            double threshold = 1.0E-10;
            for (int i = 0; i < layout.values.size(); ++i) {
                double rawValue = TypeUtil.castValue(data.get_Item(i), Double.TYPE).doubleValue();
                // Only the measured value is clamped by limitBottom on log scales; rawValue stays
                // unclamped for the neighbour comparison.
                double val = layout.getElement().isLogScale() ? layout.limitBottom(rawValue) : rawValue;

                // From index 2 on, a value is compared with its predecessor and the distance is
                // divided by max. Indices 0 and 1 are compared with their successor, the distance
                // is divided by threshold, and the value is measured outright when there is no
                // successor. A value is skipped only when the ratio exceeds 1e10. For example, a
                // single-value list measures index 0 because i + 1 >= size.
                if (i - 1 > 0
                        ? !(MathUtils.absDouble(ExcelNumericHelper.subtractRounded(max, MathUtils.absDouble(ExcelNumericHelper.subtractRounded(rawValue, TypeUtil.castValue(data.get_Item(i - 1), Double.TYPE).doubleValue())))) / max > 1.0E10)
                        : i + 1 >= data.size() || !(MathUtils.absDouble(ExcelNumericHelper.subtractRounded(max, MathUtils.absDouble(ExcelNumericHelper.subtractRounded(rawValue, TypeUtil.castValue(data.get_Item(i + 1), Double.TYPE).doubleValue())))) / threshold > 1.0E10)) {
                    // For group-eight chart types the value is divided by 100 and the format
                    // switches to "0%". The format stays "0%" for all later labels because
                    // szWordART is not reset.
                    if (ElementTypeUtils.isGroupEight(group.getModel().getType())) {
                        val /= 100.0;
                        szWordART = "0%";
                    }

                    // Non-log values are scaled by getLogBase. For example, with exponent 2 the
                    // factor is 10^-3, so 4500 is measured as 4.5.
                    double scaled = layout.getElement().isLogScale() ? val : val * getLogBase(layout);

                    // General layouts format through LabelTextBuilder with the szWordART format
                    // code; others use the axis's own value format. Both are fitted into the empty
                    // plot box at the axis rotation.
                    IntSize size = TextLayoutHelper.measureTextFit(layout.isGeneral() ? LabelTextBuilder.formatText(Double.valueOf(scaled), szWordART, isWordArt) : AxisLabelLayout.formatValueFor(Double.valueOf(scaled), layout), layout.getRotation(), layout.getScaledStyle(), base.plotLayout.empty.getSize().copy(), 1, 1).copy();
                    if (size.getWidth() > maxWidth) {
                        maxWidth = size.getWidth();
                    }

                    if (size.getHeight() > maxHeight) {
                        maxHeight = size.getHeight();
                    }
                }
            }

            // The padding is 2 × scaleFontSize(scaleFactor) + 0.5. For example, scale factor 10 at
            // DPI scale 1 gives 4, so 8.5 goes into the conversion; it lands on the height when
            // the flag is true and on the width otherwise.
            float ftTo72dpi = scaleFontSize(layout.getScaledStyle().getScaleFactor());
            if (isLogScale) {
                maxHeight += TypeUtil.toInt(2.0F * ftTo72dpi + 0.5, 14);
            } else {
                maxWidth += TypeUtil.toInt(2.0F * ftTo72dpi + 0.5, 14);
            }

            // The padded sizes are stored on the layout as well as returned.
            layout.labelWidth = maxWidth;
            layout.labelHeight = maxHeight;
            return new IntSize(maxWidth, maxHeight);
        } else {
            return new IntSize(0, 0);
        }
    }
    
    /**
     * Measures the axis labels.
     *
     * @param layout  the shape layout of the axis
     * @param bounds  the bounding rectangle
     * @param count   the number of label slots
     * @param isLogScale the orientation flag of the chart
     * @param group   the chart series associated with the axis
     * @return the measured size of the axis label block
     */
    static IntSize measureAxisLabels(ShapeLayout4 layout, IntRect bounds, int count, boolean isLogScale, ChartSeries group) {
        // Besides the element checks, empty bounds also give a zero size, so none of the measurers
        // below ever divides an empty rectangle into slots.
        if (layout.getElement() != null && layout.getElement().isVisible() && layout.getElement().getKind() != 3 && !ExcelNumericHelper.isEmpty(bounds.copy())) {
            // When the orientation flag is set, auto sizing is switched off on the layout itself,
            // so this and every later call on the same layout take the fixed-rotation path.
            if (isLogScale && layout.isAutoSize()) {
                layout.setAutoSize(false);
            }

            if (layout.isAutoSize()) {
                return measureAutoLabels(layout, bounds.copy(), count, isLogScale, group);
            } else {
                // Rotations of exactly 0, 90 or -90 use the flat measurer; any other angle, such
                // as 45, uses the angled one.
                return layout.getRotation() == 0 || layout.getRotation() == 90 || layout.getRotation() == -90 ? measureFlatLabels(layout, bounds.copy(), count, isLogScale, group) : measureAngledLabels(layout, bounds.copy(), count, isLogScale, group);
            }
        } else {
            return new IntSize(0, 0);
        }
    }
    
    /**
     * Measures labels that are rotated at an angle.
     *
     * @param layout   the shape layout of the axis
     * @param bounds   the bounding rectangle
     * @param count    the number of label slots
     * @param isLogScale the orientation flag of the chart
     * @param group    the chart series associated with the axis
     * @return the measured size considering angled orientation
     */
    private static IntSize measureAngledLabels(ShapeLayout4 layout, IntRect bounds, int count, boolean isLogScale, ChartSeries group) {
        // Measures each label once at the layout's fixed angle and tracks how far the first and
        // last labels reach past their slot centres; unlike the flat and auto paths it never
        // changes the interval or rotation in a loop.
        ChartLayout3 base = layout.getContext();
        boolean interval = false;
        // Layout mode 1 disables automatic interval changes, fixes the interval at 1 and makes
        // every value its own slot (see baseCount below).
        if (layout.getElement().getLayoutMode() == 1) {
            interval = true;
            layout.setEnabled(false);
            layout.setCount(1);
        }

        // Measurement uses a working list built from layout.values; on log-scale elements each
        // entry is replaced by its limitBottom-clamped double.
        ItemList values = new ItemList<>(layout.values);
        if (layout.getElement().isLogScale()) {
            for (int kk = 0; kk < values.size(); ++kk) {
                values.set_Item(kk, layout.limitBottom(ObjectConverter.objectToDouble(values.get_Item(kk))));
            }
        }

        ItemList labels;
        ItemList[] levels;
        // Type 0 axes read the category labels and levels; all other types read the value labels
        // and levels.
        if (layout.getType() == 0) {
            labels = base.getCategoryLabels();
            levels = base.getCategoryLevelArrays();
        } else {
            labels = base.getValueLabels();
            levels = base.getValueLevelArrays();
        }

        // Divisor for the anchor taken from one "a" on the first label.
        int re = 300;
        // The first point's prefix is the format text used by formatLabelText for range-nine chart
        // types.
        String item = ((ShapeFormatter4) group.getPoints().get_Item(0)).getPrefix();
        boolean szWordART = false;
        // szWordART chooses formatLabelText's path: true formats each value with its label's
        // format code, false uses the axis value format. Outside range four and seven it is true
        // when labels exist and either the element shows labels or level arrays exist; inside
        // those ranges it follows isGeneral.
        if (!ElementTypeUtils.isRangeFour(group.getModel().getType()) && !ElementTypeUtils.isRangeSeven(group.getModel().getType())) {
            if (layout.getElement().isLabelVisible() && labels.size() > 0) {
                szWordART = true;
            }

            if (levels != null && levels.length > 0 && labels.size() > 0) {
                szWordART = true;
            }
        } else {
            szWordART = layout.isGeneral();
        }

        SizeF2 cell = new SizeF2(0.0F, 0.0F);
        // The axis length is split into baseCount slots. A non-top-level axis on a chart that is
        // not flattened uses one slot fewer than count, but at least 1: count 5 gives 4, and count
        // 1 gives 1 instead of 0. Interval mode uses one slot per value.
        int baseCount;
        if (!interval) {
            if (!layout.isTopLevel() && !base.getChartElement().isFlattened()) {
                baseCount = count - 1;
                if (baseCount == 0) {
                    baseCount = 1;
                }
            } else {
                baseCount = count;
            }
        } else {
            baseCount = values.size();
        }

        float maxWidth = 0.0F;
        float maxHeight = 0.0F;
        int widthMargin = 0;
        int heightMargin = 0;
        float ratio = 0.5F;
        float slotSize;
        // Range-nine types split the axis per value and widen each slot by the overflow size of
        // "3". Other types use extent / baseCount × interval; for example, width 400, baseCount 4
        // and interval 1 give 100.
        if (ElementTypeUtils.isRangeNine(group.getModel().getType())) {
            SizeF2 increment = TextLayoutHelper.measureTextOverflow("3", layout.getScaledStyle()).duplicate();
            if (isLogScale) {
                slotSize = (float) bounds.getHeight() / values.size() + increment.getHeight();
            } else {
                slotSize = (float) bounds.getWidth() / values.size() + increment.getWidth();
            }
        } else if (isLogScale) {
            slotSize = (float) bounds.getHeight() / baseCount * layout.getCount();
        } else {
            slotSize = (float) bounds.getWidth() / baseCount * layout.getCount();
        }

        // Holds the size of one "a"; it is measured only on the first label to set the anchor.
        IntSize charSize = new IntSize(0, 0);

        // reverseIdx mirrors idx, so on a list of 5 values index 1 pairs with 3; the position
        // switch picks one or the other as the slot number counted from the axis start.
        for (int idx = 0; idx < values.size(); ++idx) {
            int reverseIdx = values.size() - 1 - idx;
            SizeF2[] output = new SizeF2[]{cell};
            // The same 0.5 ratio serves as both width and height ratio, and slotSize serves as the
            // per-slot margin that positionLabelBox subtracts.
            positionLabelBox(layout, bounds.copy(), isLogScale, values, idx, output, ratio, slotSize, ratio);
            output[0].copyTo(cell);
            if (idx == 0) {
                TextLayoutHelper.measureTextSize("a", layout.getScaledStyle()).copyTo(charSize);
                layout.setAnchorX(charSize.getWidth() * layout.getAlignment() / re);
            }

            // No text cache is passed here, so formatLabelText formats every label fresh on this
            // single pass.
            IntSize box = TextLayoutHelper.measureTextFit(formatLabelText(layout, group, 0, szWordART, idx, labels, values, item, null), layout.getRotation(), layout.getScaledStyle(), cell.duplicate(), 1, 1).copy();
            if (box.getWidth() > maxWidth) {
                maxWidth = box.getWidth();
            }

            if (box.getHeight() > maxHeight) {
                maxHeight = box.getHeight();
            }

            // tk is the running maximum extent along the axis: width by default, height when the
            // orientation flag is set.
            float tk = maxWidth;
            if (isLogScale) {
                tk = maxHeight;
            }

            // Positions 0 to 3 each pick whether the slot centre is counted from idx or from
            // reverseIdx, using the inverted flag and the rotation sign. Any reach tk beyond that
            // centre is an overhang, and the largest one is kept as widthMargin or heightMargin.
            // For example, with slotSize 100 and slot number 0 the centre is at 50, so tk 80 gives
            // a margin of 30. Other position values leave both margins at 0.
            switch (layout.getElement().getPosition()) {
                case 0:
                    if (layout.getElement().isInverted()) {
                        if (layout.getRotation() > 0) {
                            // Inverted axis with positive rotation at position 0: the overhang is
                            // measured from the mirrored slot and feeds the width margin.
                            float slotEnd = reverseIdx * slotSize + slotSize / 2.0F;
                            if (tk > slotEnd) {
                                float overhang = tk - slotEnd;
                                if (overhang > widthMargin) {
                                    widthMargin = TypeUtil.toInt(overhang, 13);
                                }
                            }
                        } else {
                            // Inverted and non-positive rotation: the slot is counted from idx and
                            // the overhang feeds the height margin.
                            float slotEnd = idx * slotSize + slotSize / 2.0F;
                            if (tk > slotEnd) {
                                float overhang = tk - slotEnd;
                                if (overhang > heightMargin) {
                                    heightMargin = TypeUtil.toInt(overhang, 13);
                                }
                            }
                        }
                    } else if (layout.getRotation() > 0) {
                        // Non-inverted with positive rotation counts the slot from idx, the
                        // reverse of the inverted case above.
                        float slotEnd = idx * slotSize + slotSize / 2.0F;
                        if (tk > slotEnd) {
                            float overhang = tk - slotEnd;
                            if (overhang > widthMargin) {
                                widthMargin = TypeUtil.toInt(overhang, 13);
                            }
                        }
                    } else {
                        // Non-inverted and non-positive rotation counts the slot from the far end
                        // (reverseIdx) and feeds the height margin.
                        float slotEnd = reverseIdx * slotSize + slotSize / 2.0F;
                        if (tk > slotEnd) {
                            float overhang = tk - slotEnd;
                            if (overhang > heightMargin) {
                                heightMargin = TypeUtil.toInt(overhang, 13);
                            }
                        }
                    }
                    break;
                // Position 1 repeats the slot and margin rules of position 0 exactly.
                case 1:
                    if (layout.getElement().isInverted()) {
                        if (layout.getRotation() > 0) {
                            float slotEnd = reverseIdx * slotSize + slotSize / 2.0F;
                            if (tk > slotEnd) {
                                float overhang = tk - slotEnd;
                                if (overhang > widthMargin) {
                                    widthMargin = TypeUtil.toInt(overhang, 13);
                                }
                            }
                        } else {
                            float slotEnd = idx * slotSize + slotSize / 2.0F;
                            if (tk > slotEnd) {
                                float overhang = tk - slotEnd;
                                if (overhang > heightMargin) {
                                    heightMargin = TypeUtil.toInt(overhang, 13);
                                }
                            }
                        }
                    } else if (layout.getRotation() > 0) {
                        float slotEnd = idx * slotSize + slotSize / 2.0F;
                        if (tk > slotEnd) {
                            float overhang = tk - slotEnd;
                            if (overhang > widthMargin) {
                                widthMargin = TypeUtil.toInt(overhang, 13);
                            }
                        }
                    } else {
                        float slotEnd = reverseIdx * slotSize + slotSize / 2.0F;
                        if (tk > slotEnd) {
                            float overhang = tk - slotEnd;
                            if (overhang > heightMargin) {
                                heightMargin = TypeUtil.toInt(overhang, 13);
                            }
                        }
                    }
                    break;
                // Positions 2 and 3 mirror positions 0 and 1 but test for negative rotation
                // instead of positive, so a label tilted the other way is charged to the width
                // margin.
                case 2:
                    if (layout.getElement().isInverted()) {
                        if (layout.getRotation() < 0) {
                            float slotEnd = reverseIdx * slotSize + slotSize / 2.0F;
                            if (tk > slotEnd) {
                                float overhang = tk - slotEnd;
                                if (overhang > widthMargin) {
                                    widthMargin = TypeUtil.toInt(overhang, 13);
                                }
                            }
                        } else {
                            float slotEnd = idx * slotSize + slotSize / 2.0F;
                            if (tk > slotEnd) {
                                float overhang = tk - slotEnd;
                                if (overhang > heightMargin) {
                                    heightMargin = TypeUtil.toInt(overhang, 13);
                                }
                            }
                        }
                    } else if (layout.getRotation() < 0) {
                        float slotEnd = idx * slotSize + slotSize / 2.0F;
                        if (tk > slotEnd) {
                            float overhang = tk - slotEnd;
                            if (overhang > widthMargin) {
                                widthMargin = TypeUtil.toInt(overhang, 13);
                            }
                        }
                    } else {
                        float slotEnd = reverseIdx * slotSize + slotSize / 2.0F;
                        if (tk > slotEnd) {
                            float overhang = tk - slotEnd;
                            if (overhang > heightMargin) {
                                heightMargin = TypeUtil.toInt(overhang, 13);
                            }
                        }
                    }
                    break;
                case 3:
                    if (layout.getElement().isInverted()) {
                        if (layout.getRotation() < 0) {
                            float slotEnd = reverseIdx * slotSize + slotSize / 2.0F;
                            if (tk > slotEnd) {
                                float overhang = tk - slotEnd;
                                if (overhang > widthMargin) {
                                    widthMargin = TypeUtil.toInt(overhang, 13);
                                }
                            }
                        } else {
                            float slotEnd = idx * slotSize + slotSize / 2.0F;
                            if (tk > slotEnd) {
                                float overhang = tk - slotEnd;
                                if (overhang > heightMargin) {
                                    heightMargin = TypeUtil.toInt(overhang, 13);
                                }
                            }
                        }
                    } else if (layout.getRotation() < 0) {
                        float slotEnd = idx * slotSize + slotSize / 2.0F;
                        if (tk > slotEnd) {
                            float overhang = tk - slotEnd;
                            if (overhang > widthMargin) {
                                widthMargin = TypeUtil.toInt(overhang, 13);
                            }
                        }
                    } else {
                        float slotEnd = reverseIdx * slotSize + slotSize / 2.0F;
                        if (tk > slotEnd) {
                            float overhang = tk - slotEnd;
                            if (overhang > heightMargin) {
                                heightMargin = TypeUtil.toInt(overhang, 13);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // The layout keeps the single-level maxima; the size returned below also includes the
        // multi-level group extents added next.
        layout.maxWidth = maxWidth;
        layout.maxHeight = maxHeight;
        float[] widthOut = new float[]{maxWidth};
        float[] heightOut = new float[]{maxHeight};
        // One-element arrays let computeGroupExtents add the level extents to the running width or
        // height in place.
        computeGroupExtents(layout, bounds.copy(), isLogScale, cell.duplicate(), widthOut, heightOut);
        maxWidth = widthOut[0];
        maxHeight = heightOut[0];
        // The overhang margins become the layout offsets only when the vertical-label rule applies
        // inside applyLabelOffsets.
        applyLabelOffsets(layout, isLogScale, group, maxWidth, maxHeight, widthMargin, heightMargin);
        // The float maxima are converted to integers through TypeUtil.toInt for the returned size.
        return new IntSize(TypeUtil.toInt(Float.valueOf(maxWidth), 13), TypeUtil.toInt(Float.valueOf(maxHeight), 13));
    }

    /**
     * Computes the fitting cell for one label. size and size2 are the width and height ratios, and
     * totalMargin is the slot size along the axis. The along-axis extent is the bounds extent
     * minus the slots before the label minus half a slot, counting from idx or from its mirror
     * size3 depending on inversion and rotation sign. The cross-axis extent is the bounds extent
     * times its ratio.
     */
    private static void positionLabelBox(ShapeLayout4 layout, IntRect bounds, boolean isLogScale, ItemList<Object> values, int idx, SizeF2[] output, float size, float totalMargin, float size2) {
        // Mirrored index, so index 0 of 5 values becomes 4.
        int size3 = values.size() - 1 - idx;
        if (isLogScale) {
            if (layout.getElement().isInverted()) {
                if (layout.getRotation() > 0) {
                    output[0].setWidth((float)bounds.getWidth() * size);
                    // Orientation flag set: the cell height is the room from this slot's centre to
                    // the end. For example, height 400, slot 100 and index 1 give 400 - 100 - 50 =
                    // 250.
                    output[0].setHeight((float)bounds.getHeight() - (float)idx * totalMargin - totalMargin / 2.0F);
                } else {
                    output[0].setWidth((float)bounds.getWidth() * size);
                    output[0].setHeight((float)bounds.getHeight() - (float)size3 * totalMargin - totalMargin / 2.0F);
                }
            } else if (layout.getRotation() > 0) {
                output[0].setWidth((float)bounds.getWidth() * size);
                output[0].setHeight((float)bounds.getHeight() - (float)size3 * totalMargin - totalMargin / 2.0F);
            } else {
                output[0].setWidth((float)bounds.getWidth() * size);
                output[0].setHeight((float)bounds.getHeight() - (float)idx * totalMargin - totalMargin / 2.0F);
            }
        } else if (layout.getElement().isInverted()) {
            if (layout.getRotation() > 0) {
                output[0].setWidth((float)bounds.getWidth() - (float)idx * totalMargin - totalMargin / 2.0F);
            } else {
                output[0].setWidth((float)bounds.getWidth() - (float)size3 * totalMargin - totalMargin / 2.0F);
            }

            output[0].setHeight((float)bounds.getHeight() * size2);
        } else if (layout.getRotation() > 0) {
            output[0].setWidth((float)bounds.getWidth() - (float)size3 * totalMargin - totalMargin / 2.0F);
            output[0].setHeight((float)bounds.getHeight() * size2);
        } else {
            output[0].setWidth((float)bounds.getWidth() - (float)idx * totalMargin - totalMargin / 2.0F);
            output[0].setHeight((float)bounds.getHeight() * size2);
        }

        // Neither side of the cell drops below the bounds times its ratio. For example, width 400,
        // slot 100 and index 3 give 50, which is raised to 400 × 0.5 = 200.
        if (output[0].getWidth() < (float)bounds.getWidth() * size) {
            output[0].setWidth((float)bounds.getWidth() * size);
        }

        if (output[0].getHeight() < (float)bounds.getHeight() * size2) {
            output[0].setHeight((float)bounds.getHeight() * size2);
        }

    }

    /**
     * Stores the final label size and chooses one of two offset rules. Under hasLabelOffsetRule
     * both offsets are half the label extent along the axis. Under the vertical-label rule they
     * take the two margins passed in. When neither rule applies, the existing offsets are left
     * unchanged.
     */
    private static void applyLabelOffsets(ShapeLayout4 layout, boolean isLogScale, ChartSeries group, float maxWidth, float maxHeight, int widthMargin, int heightMargin) {
        layout.labelWidth = maxWidth;
        layout.labelHeight = maxHeight;
        if (hasLabelOffsetRule(layout, group)) {
            if (isLogScale) {
                // With the orientation flag set, the label height is the extent halved; otherwise
                // the width is. offsetY mirrors offsetX.
                layout.offsetX = maxHeight / 2.0F;
            } else {
                layout.offsetX = maxWidth / 2.0F;
            }

            layout.offsetY = layout.offsetX;
        } else if (AxisLabelLayout.isVerticalLabelLayout(layout, group)) {
            // The flat and auto measurers pass their first and last label overhangs here, while
            // the angled measurer passes its width and height margins.
            layout.offsetX = (float)widthMargin;
            layout.offsetY = (float)heightMargin;
        }

    }

    /**
     * Measures flat (unrotated) label layouts.
     *
     * @param layout  the shape layout of the axis
     * @param bounds  the bounding rectangle
     * @param count   the number of label slots
     * @param isHorizontal  indicates whether the axis is horizontal
     * @param group   the chart series associated with the axis
     * @return the measured size for flat labels
     */
    private static IntSize measureFlatLabels(ShapeLayout4 layout, IntRect bounds, int count, boolean isHorizontal, ChartSeries group) {
        // Layout mode 1 fixes the interval at 1 and disables the interval search, so the loop
        // below stops after its first measured pass.
        boolean interval = false;
        if (layout.getElement().getLayoutMode() == 1) {
            interval = true;
            layout.setEnabled(false);
            layout.setCount(1);
        }

        // Working list of values, clamped with limitBottom on log-scale elements, as in the angled
        // path.
        ItemList values = new ItemList<>(layout.values);
        if (layout.getElement().isLogScale()) {
            for (int kk = 0; kk < values.size(); ++kk) {
                values.set_Item(kk, layout.limitBottom(ObjectConverter.objectToDouble(values.get_Item(kk))));
            }
        }

        ChartLayout3 base = layout.getContext();
        ItemList labels;
        ItemList[] levels;
        if (layout.getType() == 0) {
            labels = base.getCategoryLabels();
            levels = base.getCategoryLevelArrays();
        } else {
            labels = base.getValueLabels();
            levels = base.getValueLevelArrays();
        }

        // Minimum spacing between non-empty labels; tryPlaceLabel uses it as a floor for the
        // interval on width-based axes.
        int stride = computeLabelStride(layout);
        int re = 300;
        String wordArtText = ((ShapeFormatter4)group.getPoints().get_Item(0)).getPrefix();
        boolean szWordART = false;
        // Same rule as the angled path: labels and levels switch on label-format text, except in
        // ranges four and seven, where isGeneral decides.
        if (!ElementTypeUtils.isRangeFour(group.getModel().getType()) && !ElementTypeUtils.isRangeSeven(group.getModel().getType())) {
            if (layout.getElement().isLabelVisible() && labels.size() > 0) {
                szWordART = true;
            }

            if (levels != null && levels.length > 0 && labels.size() > 0) {
                szWordART = true;
            }
        } else {
            szWordART = layout.isGeneral();
        }

        SizeF2 cell = new SizeF2(0.0F, 0.0F);
        int adjustedCount;
        if (!interval) {
            // Without interval mode the slot count comes from ShapeLayout4.adjustIndex; with it,
            // each value is a slot.
            adjustedCount = ShapeLayout4.adjustIndex(layout, count);
        } else {
            adjustedCount = values.size();
        }

        // Interval increment: 1 normally, or 10 or 100 when slots would be under a pixel (see
        // computeLabelStep).
        int step = computeLabelStep(bounds.copy(), isHorizontal, group, adjustedCount);
        float ratio = 0.5F;
        float prevWidth = 0.0F;
        float prevHeight = 0.0F;
        boolean adjusted = false;
        int iteration = 0;
        // Formatted texts are filled on the first pass and read back on later passes, so changing
        // the interval never reformats.
        String[] cachedTexts = new String[values.size()];
        float maxWidth;
        float maxHeight;
        int firstOffset;
        int lastOffset;

        // Each pass first sizes the cell. If tryPlaceLabel raised the interval because the cell is
        // smaller than one "a", the pass restarts without measuring. Otherwise the labels are
        // measured and the maxima stored, and the loop ends when the layout is disabled, after a
        // reducing pass, or when tryAdjustLabelCount asks for no retry. One reduction is followed
        // by exactly one more pass.
        while (true) {
            SizeF2[] output = new SizeF2[]{cell};
            boolean adjustFont = tryPlaceLabel(layout, bounds.copy(), isHorizontal, group, output, values, ratio, adjustedCount, step, stride);
            output[0].copyTo(cell);
            if (adjustFont) {
                continue;
            }

            // Fresh zeroed accumulators each pass, so maxima and offsets reflect only the current
            // interval.
            float[] width = new float[]{0.0F};
            float[] height = new float[]{0.0F};
            int[] firstOut = new int[]{0};
            int[] lastOut = new int[]{0};
            measureLabelLines(layout, isHorizontal, group, values, iteration, re, szWordART, labels, wordArtText, cachedTexts, cell.duplicate(), width, height, firstOut, lastOut);
            maxWidth = width[0];
            maxHeight = height[0];
            firstOffset = firstOut[0];
            lastOffset = lastOut[0];
            // Moving past iteration 0 makes formatLabelText read from the cache and stops the
            // anchor from being recalculated.
            ++iteration;
            layout.maxHeight = maxHeight;
            layout.maxWidth = maxWidth;
            if (!layout.isEnabled() || adjusted) {
                break;
            }

            float[] prevWidthOut = new float[]{prevWidth};
            float[] prevHeightOut = new float[]{prevHeight};
            // prevLimit is seeded from the current cell height on each pass instead of being
            // carried over. For axes with the flag set, the change test in tryAdjustLabelCount
            // therefore rests on the width and height alone.
            float[] prevLimitOut = new float[]{cell.getHeight()};
            boolean[] adjustedOut = new boolean[]{adjusted};
            boolean retry = tryAdjustLabelCount(layout, isHorizontal, maxWidth, prevWidthOut, maxHeight, cell.duplicate(), adjustedCount, step, prevHeightOut, prevLimitOut, adjustedOut);
            prevWidth = prevWidthOut[0];
            prevHeight = prevHeightOut[0];
            adjusted = adjustedOut[0];
            if (!retry) {
                break;
            }
        }

        // On inverted axes the first label sits at the far end, so the first and last overhangs
        // swap.
        if (layout.getElement().isInverted()) {
            int temp = firstOffset;
            firstOffset = lastOffset;
            lastOffset = temp;
        }

        float[] widthOut = new float[]{maxWidth};
        float[] heightOut = new float[]{maxHeight};
        computeGroupExtents(layout, bounds.copy(), isHorizontal, cell.duplicate(), widthOut, heightOut);
        maxWidth = widthOut[0];
        maxHeight = heightOut[0];
        // The first and last offsets stand in for the width and height margins used by the
        // vertical-label rule.
        applyLabelOffsets(layout, isHorizontal, group, maxWidth, maxHeight, firstOffset, lastOffset);

        return new IntSize(TypeUtil.toInt(Float.valueOf(maxWidth), 13), TypeUtil.toInt(Float.valueOf(maxHeight), 13));
    }

    /**
     * Measures every count-th value, so layout.getCount() must be at least 1 for the loop to
     * advance; tryAdjustLabelCount keeps it there. Results go into the one-element arrays supplied
     * by the caller.
     */
    private static void measureLabelLines(ShapeLayout4 layout, boolean isHorizontal, ChartSeries group, ItemList<Object> values, int iteration, int re, boolean szWordART, ItemList<TreeNode2> labels, String wordArtText, String[] cachedTexts, SizeF2 cell, float[] maxWidth, float[] maxHeight, int[] firstOffset, int[] lastOffset) {
        ChartLayout3 base = layout.getContext();
        IntSize box = TextLayoutHelper.measureTextSize("a", layout.getScaledStyle()).copy();

        for (int i = 0; i < values.size(); i = i + layout.getCount()) {
            // The anchor is set only on the first label of the first pass. Unrotated labels use
            // the "a" width times the alignment over re, rounded by the helper (for example 7 ×
            // 150 / 300 = 3.5 before rounding); rotated labels use 0.
            if (i == 0 && iteration <= 0) {
                if (layout.getRotation() == 0) {
                    layout.setAnchorX(ExcelNumericHelper.roundHalfUpToInt14((double)(box.getWidth() * layout.getAlignment()) / re));
                } else {
                    layout.setAnchorX(0);
                }
            }

            String label = formatLabelText(layout, group, iteration, szWordART, i, labels, values, wordArtText, cachedTexts);
            // A null label is measured as an empty string.
            if (label == null) {
                label = "";
            }

            SizeF2 measured = new SizeF2();
            // Unrotated labels on axes with the flag clear go through layoutTextToFit with the
            // style reference and the chart context; all others use measureTextFit at the layout
            // rotation.
            if (layout.getRotation() == 0 && !isHorizontal) {
                TextLayoutHelper.layoutTextToFit(label, layout.getStyleRef(), base, cell.duplicate(), layout.getRotation()).copyTo(measured);
            } else {
                IntSize.toSizeF(TextLayoutHelper.measureTextFit(label, layout.getRotation(), layout.getScaledStyle(), cell.duplicate(), 1, 1)).copyTo(measured);
            }

            if (measured.getWidth() > maxWidth[0]) {
                maxWidth[0] = measured.getWidth();
            }

            if (measured.getHeight() > maxHeight[0]) {
                maxHeight[0] = measured.getHeight();
            }

            // The first overhang is half the label's height when the flag is set, or half its
            // width otherwise.
            if (i == 0) {
                if (isHorizontal) {
                    firstOffset[0] = TypeUtil.toInt(measured.getHeight(), 13) / 2;
                } else {
                    firstOffset[0] = TypeUtil.toInt(measured.getWidth(), 13) / 2;
                }
            }

            // The last overhang is set only when the stepping lands exactly on the final index.
            // For example, 10 values at interval 3 visit 0, 3, 6, 9 and set it, while interval 4
            // visits 0, 4, 8 and leaves it at the caller's 0.
            if (i == values.size() - 1) {
                if (isHorizontal) {
                    lastOffset[0] = TypeUtil.toInt(measured.getHeight(), 13) / 2;
                } else {
                    lastOffset[0] = TypeUtil.toInt(measured.getWidth(), 13) / 2;
                }
            }
        }

    }

    /**
     * Sizes the label cell for the flat path. It returns true after raising the layout interval by
     * step when the cell along the axis is smaller than one "a" (its width for vertical text at 90
     * degrees), which tells the caller to size again before measuring.
     */
    private static boolean tryPlaceLabel(ShapeLayout4 layout, IntRect bounds, boolean isHorizontal, ChartSeries group, SizeF2[] output, ItemList<Object> values, float size, int count, int step, int stride) {
        ChartLayout3 base = layout.getContext();
        IntSize box = TextLayoutHelper.measureTextSize("a", layout.getScaledStyle()).copy();
        // Range-nine types get one slot per value, widened by the truncated overflow size of "3";
        // the cross-axis side is the bounds times the ratio, and no interval change happens.
        if (ElementTypeUtils.isRangeNine(group.getModel().getType())) {
            SizeF2 increment = TextLayoutHelper.measureTextOverflow("3", layout.getScaledStyle()).duplicate();
            if (isHorizontal) {
                output[0].setHeight((float)bounds.getHeight() / values.size());
                output[0].setWidth(bounds.getWidth() * size);
                output[0].setHeight(output[0].getHeight() + ExcelNumericHelper.truncateToInt14(increment.getHeight()));
            } else {
                output[0].setWidth((float)bounds.getWidth() / values.size());
                output[0].setHeight(bounds.getHeight() * size);
                output[0].setWidth(output[0].getWidth() + ExcelNumericHelper.truncateToInt14(increment.getWidth()));
            }
        } else if (isHorizontal) {
            // With the flag set, slots are cut from the height. The width is the plot width when
            // the chart's layout object is not auto-layout and the context is clipped; otherwise
            // it is the bounds width times the ratio.
            output[0].setHeight((float)bounds.getHeight() / count * layout.getCount());
            if (!TypeUtil.cast(base.getChartElement().getLayoutObject(), ChartElementLayout.class).isAutoLayout() && layout.getContext().isClipped()) {
                output[0].setWidth(layout.getContext().getPlotWidth());
            } else {
                output[0].setWidth(bounds.getWidth() * size);
            }

            if (layout.isEnabled()) {
                // Growth is capped by the slot count here: an unrotated label needs the cell at
                // least one "a" high.
                if (MathUtils.absInt(layout.getRotation()) == 0 && layout.getCount() < count) {
                    if (output[0].getHeight() < box.getHeight()) {
                        layout.setCount(layout.getCount() + step);
                        return true;
                    }
                } else if (MathUtils.absInt(layout.getRotation()) == 90 && output[0].getHeight() < box.getWidth() && layout.getCount() < count) {
                    layout.setCount(layout.getCount() + step);
                    return true;
                }
            }
        } else {
            // The interval used for the width is at least the label stride. For example, width
            // 300, 100 slots and stride 1 give 3 px per label; with an "a" 7 px wide the interval
            // rises to 2 (6 px), then 3 (9 px), and the next call returns false.
            if (stride > layout.getCount()) {
                // Here the width is taken from the stride, while the interval kept on the layout
                // stays smaller.
                output[0].setWidth((float)bounds.getWidth() / count * stride);
            } else {
                output[0].setWidth((float)bounds.getWidth() / count * layout.getCount());
            }

            output[0].setHeight(bounds.getHeight() * size);
            if (layout.isEnabled()) {
                // This branch has no slot-count cap; growth stops because each raise widens the
                // cell until it holds one "a".
                if (MathUtils.absInt(layout.getRotation()) == 0) {
                    if (output[0].getWidth() < box.getWidth()) {
                        layout.setCount(layout.getCount() + step);
                        return true;
                    }
                } else if (MathUtils.absInt(layout.getRotation()) == 90 && output[0].getWidth() < box.getHeight()) {
                    layout.setCount(layout.getCount() + step);
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Measures labels when automatic sizing is applied.
     *
     * @param layout  the shape layout of the axis
     * @param bounds  the bounding rectangle
     * @param count   the number of label slots
     * @param isLogScale the orientation flag of the chart
     * @param group   the chart series associated with the axis
     * @return the measured size for automatically sized labels
     */
    private static IntSize measureAutoLabels(ShapeLayout4 layout, IntRect bounds, int count, boolean isLogScale, ChartSeries group) {
        // The auto-size measurer. Each pass sizes the cell, measures all values, then may rotate
        // the labels (0, 45, 90), shrink a cell ratio, or adjust the interval before measuring
        // again. Line widths and unrotated sizes are measured once and cached in arrays indexed
        // like values.
        ChartLayout3 base = layout.getContext();
        boolean interval = false;
        if (layout.getElement().getLayoutMode() == 1) {
            interval = true;
            layout.setEnabled(false);
            layout.setCount(1);
        }

        ItemList values = new ItemList<>(layout.values);
        if (layout.getElement().isLogScale()) {
            for (int kk = 0; kk < values.size(); ++kk) {
                values.set_Item(kk, layout.limitBottom(ObjectConverter.objectToDouble(values.get_Item(kk))));
            }
        }

        ItemList labels;
        ItemList[] levels;
        boolean hasItems;
        // hasItems records whether the data source supplies category (type 0) or value items. It
        // decides whether labels are fitted into the cell at their rotation or measured once
        // unrotated.
        if (layout.getType() == 0) {
            labels = base.getCategoryLabels();
            levels = base.getCategoryLevelArrays();
            PropertyList categoryItems = base.getChartElement().getDataSource().getCategoryItems();
            hasItems = categoryItems != null && categoryItems.size() > 0;
        } else {
            labels = base.getValueLabels();
            levels = base.getValueLevelArrays();
            PropertyList valueItems = base.getChartElement().getDataSource().getValueItems();
            hasItems = valueItems != null && valueItems.size() > 0;
        }

        // hasLevels makes shouldRotateLabels jump straight to 90 degrees on axes with the flag
        // clear.
        boolean hasLevels = levels != null && levels.length > 0;

        int stride = computeLabelStride(layout);
        int re = 300;
        String prefix = ((ShapeFormatter4)group.getPoints().get_Item(0)).getPrefix();
        // The auto path formats with label codes only when the layout is general, unlike the flat
        // and angled paths.
        boolean szWordART = layout.isGeneral();
        SizeF2 cell = new SizeF2(0.0F, 0.0F);
        int slotCount;
        if (!interval) {
            slotCount = ShapeLayout4.adjustIndex(layout, count);
        } else {
            slotCount = values.size();
        }

        // Interval increment for this slot count; see computeLabelStep.
        int step = computeLabelStep(bounds.copy(), isLogScale, group, slotCount);
        // The ratios start at half the bounds and shrink by a factor of 0.8 on passes where the
        // cell is far larger than the labels.
        float heightRatio = 0.5F;
        float widthRatio = 0.5F;
        float prevWidth = 0.0F;
        float prevHeight = 0.0F;
        float prevLimit = 0.0F;
        boolean adjusted = false;
        // Numeric chart types pass false to measureLongestLine, all others true.
        boolean isNumericAxis = ElementTypeUtils.isNumericType(base.getChartElement().getType());
        IntSize box = TextLayoutHelper.measureTextSize("a", layout.getScaledStyle()).copy();
        int iteration = 0;
        // Column 0 caches each label's longest-line width and column 1 its unbounded width, both
        // filled on the first pass.
        float[][] labelCache = new float[values.size()][2];
        // Per-label unrotated sizes for the no-items case, filled on the first pass and copied
        // back on later ones.
        IntSize[] boxCache = (IntSize[]) SystemArray.wrapArray(SystemArray.createArray(TypeUtil.typeOf(IntSize.class), values.size()));
        String[] cachedTexts = new String[values.size()];
        float maxWidth;
        float maxHeight;
        int firstOffset;
        int lastOffset;

        while (true) {
            // Maxima and offsets restart at zero every pass, so the values left when the loop
            // exits come from the last pass only.
            maxWidth = 0.0F;
            maxHeight = 0.0F;
            firstOffset = 0;
            lastOffset = 0;
            SizeF2[] output = new SizeF2[]{cell};
            float[] extentOut = new float[]{0.0F};
            // slotExtent receives the along-axis cell size. A true return means the interval was
            // raised and the pass restarts before any measuring.
            boolean adjustFont = tryPlaceLabelAuto(layout, bounds.copy(), isLogScale, group, output, values, widthRatio, heightRatio, slotCount, step, stride, extentOut);
            output[0].copyTo(cell);
            float slotExtent = extentOut[0];
            if (adjustFont) {
                continue;
            }

            float spacing = 0.0F;
            // Only 45-degree labels need per-label cells; the spacing is one slot along the axis.
            if (layout.getRotation() == 45) {
                spacing = computeLabelSpacing(bounds.copy(), isLogScale, group, values, slotCount);
            }

            float maxLineWidth = 0.0F;
            float maxUnboundedWidth = 0.0F;

            for (int i = 0; i < values.size(); ++i) {
                if (layout.getRotation() == 45) {
                    output[0] = cell;
                    // At 45 degrees each label gets its own cell from positionLabelBox, shrinking
                    // toward the end of the axis but kept at least at the bounds times the ratios.
                    positionLabelBox(layout, bounds.copy(), isLogScale, values, i, output, widthRatio, spacing, heightRatio);
                    output[0].copyTo(cell);
                }

                // The anchor is the "a" width times the alignment over re, set once on the first
                // label of the first pass.
                if (i == 0 && iteration <= 0) {
                    layout.setAnchorX(box.getWidth() * layout.getAlignment() / re);
                }

                String label = formatLabelText(layout, group, iteration, szWordART, i, labels, values, prefix, cachedTexts);
                float lineWidth;
                float unboundedWidth;
                // Both widths are measured only on the first pass, so later rotations reuse the
                // unrotated widths from that pass.
                if (iteration <= 0) {
                    lineWidth = TextLayoutHelper.measureLongestLine(label, layout.getScaledStyle(), !isNumericAxis);
                    unboundedWidth = TextLayoutHelper.measureTextUnbounded(label, layout.getScaledStyle()).getWidth();
                    labelCache[i][0] = lineWidth;
                    labelCache[i][1] = unboundedWidth;
                } else {
                    lineWidth = labelCache[i][0];
                    unboundedWidth = labelCache[i][1];
                }

                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }

                if (unboundedWidth > maxUnboundedWidth) {
                    maxUnboundedWidth = unboundedWidth;
                }

                IntSize measured = new IntSize(0, 0);
                // With items, each label is fitted into the cell at the current rotation on every
                // pass. Without items, the unrotated size is measured once and reused, so rotation
                // changes do not alter those sizes.
                if (hasItems) {
                    TextLayoutHelper.measureTextFit(label, layout.getRotation(), layout.getScaledStyle(), cell.duplicate(), 1, 1).copyTo(measured);
                } else if (iteration <= 0) {
                    TextLayoutHelper.measureTextSize(label, layout.getScaledStyle()).copyTo(measured);
                    measured.copyTo(boxCache[i]);
                } else {
                    boxCache[i].copyTo(measured);
                }

                if (measured.getWidth() > maxWidth) {
                    maxWidth = measured.getWidth();
                }

                if (measured.getHeight() > maxHeight) {
                    maxHeight = measured.getHeight();
                }

                // The first overhang is half the height when the flag is set. Otherwise it is the
                // width minus 0.6 slot at 45 degrees, or 0.65 of the width at other angles. For
                // example, width 80 and spacing 50 give 80 - 30 = 50 at 45 degrees, or 52
                // otherwise.
                if (i == 0) {
                    if (isLogScale) {
                        firstOffset = measured.getHeight() / 2;
                    } else {
                        firstOffset = layout.getRotation() == 45
                                ? TypeUtil.toInt(Double.valueOf(measured.getWidth() - spacing * 0.6), 14)
                                : TypeUtil.toInt(Double.valueOf(measured.getWidth() * 0.65), 14);
                    }
                }

                if (i == values.size() - 1) {
                    if (isLogScale) {
                        lastOffset = measured.getHeight() / 2;
                    } else {
                        lastOffset = measured.getWidth() / 2;
                    }
                }
            }

            ++iteration;
            // At 45 degrees the slot extent is recomputed from the room left beside the widest
            // label. For example, (600 - 80 + 7) / 10 = 52.7. The longest-line width is replaced
            // by the width of one "a" at 45 degrees.
            if (layout.getRotation() == 45) {
                slotExtent = (bounds.getWidth() - maxWidth + box.getWidth()) / slotCount;
                maxLineWidth = TextLayoutHelper.measureTextFit("a", 45, layout.getScaledStyle(), cell.duplicate(), 1, 1).getWidth();
            }

            layout.maxHeight = maxHeight;
            layout.maxWidth = maxWidth;
            // Labels crowding more than 80% of a slot on an axis with items ask shouldRotateLabels
            // for the next angle. It can change the angle at most twice (0 to 45 to 90), so this
            // branch repeats at most twice. If no rotation happens, the ratio shrinking below is
            // skipped for that pass.
            if (hasItems && maxLineWidth > slotExtent * 0.8) {
                if (shouldRotateLabels(layout, isLogScale, maxHeight, box.copy(), maxUnboundedWidth, maxWidth, hasLevels)) {
                    continue;
                }
            } else if (isLogScale) {
                // With the flag set, a cell more than 2.5 times the label height shrinks
                // heightRatio by 0.8. The ratio goes 0.5, 0.4, 0.32, 0.256, about 0.205, about
                // 0.164, so there are at most five shrinks.
                if (cell.getHeight() / maxHeight > 2.5 && heightRatio > 0.2 && cell.getWidth() * 0.8 > maxLineWidth) {
                    heightRatio *= 0.8F;
                    continue;
                }
            } else if (layout.getRotation() != 45 && cell.getWidth() / maxWidth > 2.0F && widthRatio > 0.3) {
                widthRatio = widthRatio * 4.0F / 5.0F;
                continue;
            }

            // Disabled layouts and a pass after a reduction end the loop; otherwise
            // tryAdjustLabelCount decides.
            if (!layout.isEnabled() || adjusted) {
                break;
            }

            float[] prevWidthOut = new float[]{prevWidth};
            float[] prevHeightOut = new float[]{prevHeight};
            // Unlike the flat path, prevLimit carries over between passes, so a change in the cell
            // extent alone also counts as a change.
            float[] prevLimitOut = new float[]{prevLimit};
            boolean[] adjustedOut = new boolean[]{adjusted};
            boolean retry = tryAdjustLabelCount(layout, isLogScale, maxWidth, prevWidthOut, maxHeight, cell.duplicate(), slotCount, step, prevHeightOut, prevLimitOut, adjustedOut);
            prevWidth = prevWidthOut[0];
            prevHeight = prevHeightOut[0];
            prevLimit = prevLimitOut[0];
            adjusted = adjustedOut[0];
            if (!retry) {
                break;
            }
        }

        // Inverted axes swap the first and last label overhang
        if (layout.getElement().isInverted()) {
            int temp = firstOffset;
            firstOffset = lastOffset;
            lastOffset = temp;
        }

        // Multi-level label groups add their extents to the totals before the offsets are applied.
        float[] widthOut = new float[]{maxWidth};
        float[] heightOut = new float[]{maxHeight};
        computeGroupExtents(layout, bounds.copy(), isLogScale, cell.duplicate(), widthOut, heightOut);
        maxWidth = widthOut[0];
        maxHeight = heightOut[0];
        applyLabelOffsets(layout, isLogScale, group, maxWidth, maxHeight, firstOffset, lastOffset);
        return new IntSize(TypeUtil.toInt(Float.valueOf(maxWidth), 13), TypeUtil.toInt(Float.valueOf(maxHeight), 13));
    }

    /**
     * Same cell sizing as tryPlaceLabel, but with separate width and height ratios, no clipped
     * plot-width case, and no interval growth on axes with the flag clear. extent[0] receives the
     * along-axis size, which the caller compares with label widths.
     */
    private static boolean tryPlaceLabelAuto(ShapeLayout4 layout, IntRect bounds, boolean isHorizontal, ChartSeries group, SizeF2[] output, ItemList<Object> values, float widthRatio, float heightRatio, int count, int step, int stride, float[] extent) {
        IntSize box = TextLayoutHelper.measureTextSize("a", layout.getScaledStyle()).copy();
        if (ElementTypeUtils.isRangeNine(group.getModel().getType())) {
            SizeF2 increment = TextLayoutHelper.measureTextOverflow("3", layout.getScaledStyle()).duplicate();
            if (isHorizontal) {
                output[0].setHeight((float)bounds.getHeight() / values.size());
                output[0].setWidth(bounds.getWidth() * widthRatio);
                output[0].setHeight(output[0].getHeight() + ExcelNumericHelper.truncateToInt14(increment.getHeight()));
                // Range-nine cells report their along-axis side, which includes the overflow of
                // "3".
                extent[0] = output[0].getHeight();
            } else {
                output[0].setWidth((float)bounds.getWidth() / values.size());
                output[0].setHeight(bounds.getHeight() * heightRatio);
                output[0].setWidth(output[0].getWidth() + ExcelNumericHelper.truncateToInt14(increment.getWidth()));
                extent[0] = output[0].getWidth();
            }
        } else if (isHorizontal) {
            output[0].setHeight((float)bounds.getHeight() / count * layout.getCount());
            output[0].setWidth(bounds.getWidth() * widthRatio);
            if (layout.isEnabled()) {
                // An unrotated label needs the cell at least one "a" high and a vertical one at
                // least one "a" wide; growth stops at the slot count.
                if (MathUtils.absInt(layout.getRotation()) == 0 && layout.getCount() < count) {
                    if (output[0].getHeight() < box.getHeight()) {
                        layout.setCount(layout.getCount() + step);
                        return true;
                    }
                } else if (MathUtils.absInt(layout.getRotation()) == 90 && output[0].getHeight() < box.getWidth() && layout.getCount() < count) {
                    layout.setCount(layout.getCount() + step);
                    return true;
                }
            }

            // Reached only when no interval growth was needed.
            extent[0] = output[0].getHeight();
        } else {
            // The stride floors the interval used for the cell width, as in tryPlaceLabel.
            if (stride > layout.getCount()) {
                output[0].setWidth((float)bounds.getWidth() / count * stride);
            } else {
                output[0].setWidth((float)bounds.getWidth() / count * layout.getCount());
            }

            output[0].setHeight(bounds.getHeight() * heightRatio);
            extent[0] = output[0].getWidth();
        }

        return false;
    }
    
    /**
     * Adds the extents of the multi-level label groups of the axis.
     *
     * @param layout        the shape layout
     * @param bounds        the bounding rectangle
     * @param isLogScale    the orientation flag of the chart
     * @param cellSize      the size of a single label cell
     * @param labelWidth    in/out array for summed width
     * @param labelHeight   in/out array for summed height
     */
    private static void computeGroupExtents(ShapeLayout4 layout, IntRect bounds, boolean isLogScale, SizeF2 cellSize, float[] labelWidth, float[] labelHeight) {
        // Returns without change unless the axis has both level arrays and labels. In that case it
        // forces the layout interval to 1 as a side effect on the layout.
        ItemList labels;
        ItemList[] levels;
        if (layout.getType() == 0) {
            labels = layout.getContext().getCategoryLabels();
            levels = layout.getContext().getCategoryLevelArrays();
        } else {
            labels = layout.getContext().getValueLabels();
            levels = layout.getContext().getValueLevelArrays();
        }

        if (levels != null && levels.length > 0 && labels.size() > 0) {
            layout.setCount(1);
            // Level labels are measured at 90 degrees when the flag is set and unrotated
            // otherwise.
            int angle = 0;
            if (isLogScale) {
                angle = 90;
            }

            for (int level = 0; level < levels.length; ++level) {
                ItemList currentLevel = levels[level];
                if (isLogScale) {
                    // Each level splits the axis among its own entries, and the cell gets half the
                    // bounds across. For example, width 600 and 4 entries give 150 by half the
                    // height.
                    cellSize.setHeight((float)bounds.getHeight() / currentLevel.size());
                    cellSize.setWidth(bounds.getWidth() * 0.5F);
                } else {
                    cellSize.setWidth((float)bounds.getWidth() / currentLevel.size());
                    cellSize.setHeight(bounds.getHeight() * 0.5F);
                }

                IntSize size2 = measureLabelGroup(currentLevel, angle, cellSize.duplicate(), layout).copy();
                // Levels stack across the axis: with the flag set their widths add, otherwise
                // their heights add. For example, two levels 14 and 16 high add 30 to the height.
                if (isLogScale) {
                    labelWidth[0] += (float)size2.getWidth();
                } else {
                    labelHeight[0] += (float)size2.getHeight();
                }
            }
        }

    }

    /**
     * Measures the label group.
     */
    static IntSize measureLabelGroup(ItemList<TreeNode2> labels, int rotation, SizeF2 size, ShapeLayout4 layout) {
        // The passed size is widened by 4 before fitting; computeGroupExtents passes a duplicate,
        // so its cell is not changed.
        size.setWidth(size.getWidth() + 4.0F);
        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < labels.size(); ++i) {
            TreeNode2 treeNode = labels.get_Item(i);
            // Each node is formatted from its value with its text as the format code and its
            // expanded flag, then fitted at the given rotation. Only the widest and tallest
            // results are kept.
            IntSize box = TextLayoutHelper.measureTextFit(LabelTextBuilder.formatText(treeNode.getValue(), treeNode.getText(), treeNode.isExpanded()), rotation, layout.getScaledStyle(), size.duplicate(), 1, 1).copy();
            if (box.getWidth() > maxWidth) {
                maxWidth = box.getWidth();
            }

            if (box.getHeight() > maxHeight) {
                maxHeight = box.getHeight();
            }
        }

        return new IntSize(maxWidth, maxHeight);
    }
    
    /**
     * Returns the interval increment for slots that are smaller than one pixel: 10 below one
     * pixel, 100 below a tenth. For example, height 300 and 1000 slots give 0.3, so the step is
     * 10; 5000 slots give 0.06, so the step is 100. Range-nine types always use 1.
     */
    private static int computeLabelStep(IntRect bounds, boolean isHorizontal, ChartSeries group, int count) {
        int idx = 1;
        if (!ElementTypeUtils.isRangeNine(group.getModel().getType())) {
            if (isHorizontal) {
                if ((float)bounds.getHeight() / count < 1.0F) {
                    float tmp = (float)bounds.getHeight() / count * 10.0F;
                    idx *= 10;
                    if (tmp < 1.0F) {
                        idx *= 10;
                    }
                }
            } else if ((float)bounds.getWidth() / count < 1.0F) {
                float tmp = (float)bounds.getWidth() / count * 10.0F;
                idx *= 10;
                if (tmp < 1.0F) {
                    idx *= 10;
                }
            }
        }

        return idx;
    }
    
    /**
     * Scales the given factor by 0.4 and the renderer's DPI scale. For example, 10 at a DPI scale
     * of 1 gives 4.0.
     */
    static float scaleFontSize(float fontSizeFloat) {
        return fontSizeFloat * 0.4F * ShapeRenderer5.getDpiScale();
    }
    
    /**
     * An exponent of 0 or a missing element gives factor 1. Any other exponent e gives 10^-(e +
     * 1): e = 2 gives 0.001, and e = -1 gives 1.
     */
    static double getLogBase(ShapeLayout4 layout) {
        int powerOffset = 0;
        if (layout.getElement() != null) {
            powerOffset = layout.getElement().getExponent() == 0 ? 0 : layout.getElement().getExponent() + 1;
        }

        return MathUtils.pow(10.0, -powerOffset);
    }
    
    /**
     * False for missing, invisible or kind-3 elements. True for axis types 2 and 3 and for
     * range-four or range-seven series. Otherwise true only for a non-top-level, unrotated axis on
     * a range-eight series.
     */
    static boolean hasLabelOffsetRule(ShapeLayout4 layout, ChartSeries group) {
        if (layout.getElement() != null && layout.getElement().isVisible() && layout.getElement().getKind() != 3) {
            if (layout.getType() != 2 && layout.getType() != 3 && !ElementTypeUtils.isRangeFour(group.getModel().getType()) && !ElementTypeUtils.isRangeSeven(group.getModel().getType())) {
                return !layout.isTopLevel() && layout.getRotation() == 0 && ElementTypeUtils.isRangeEight(group.getModel().getType());
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the smallest spacing between non-empty labels, or 1 when there are no labels, only
     * one label, or two labels sit next to each other. Null or empty values count as gaps.
     */
    private static int computeLabelStride(ShapeLayout4 layout) {
        ChartLayout3 base = layout.getContext();
        ItemList labels;
        boolean hasLabels;
        if (layout.getType() == 0) {
            labels = base.getCategoryLabels();
            hasLabels = base.getCategoryLabels().size() > 0;
        } else {
            labels = base.getValueLabels();
            hasLabels = base.getValueLabels().size() > 0;
        }

        if (!hasLabels) {
            return 1;
        } else if (labels.size() == 1) {
            return 1;
        } else {
            // countA tracks the gap before the current label (100 when the first label is at
            // position 0), and countB counts empties since the last label. For the labels x,
            // empty, empty, y: countA = 100 and countB = 2 at y. That becomes min(100, 2 / 2) = 1,
            // so the stride is round(1 + 1 + 1) = 3.
            int minStride = Integer.MAX_VALUE;
            float countA = 0.0F;
            float countB = 0.0F;
            boolean first = true;

            for (int pos = 0; pos < labels.size(); ++pos) {
                TreeNode2 curr = (TreeNode2)labels.get_Item(pos);
                if (curr.getValue() != null && !curr.getValue().equals("")) {
                    if (first) {
                        if (pos == 0) {
                            countA = 100.0F;
                        }

                        if (!(countA > 0.0F)) {
                            return 1;
                        }

                        first = false;
                    } else {
                        if (pos == labels.size()) {
                            countB = 100.0F;
                        }

                        // The gap is the smaller of the running gap and half the new one, and it
                        // becomes the running gap for the next label. Adjacent labels give 0,
                        // hence round(1) = 1 and an immediate return of 1.
                        countB = countA < countB / 2.0F ? countA : countB / 2.0F;
                        countA = countB;
                        int leftover = ExcelNumericHelper.roundHalfUpToInt14(countA + 1.0F + countB);
                        if (leftover <= 1) {
                            return 1;
                        }

                        if (leftover < minStride) {
                            minStride = leftover;
                        }
                    }
                } else if (first) {
                    ++countA;
                } else {
                    ++countB;
                }
            }

            // If no second non-empty label was found, the stride stays 1.
            return minStride == Integer.MAX_VALUE ? 1 : minStride;
        }
    }
    
    /**
     * Grows or shrinks the label interval of the axis until the labels fit.
     *
     * @param layout       the shape layout
     * @param isHorizontal indicates horizontal orientation
     * @param maxWidth     the maximum measured width
     * @param prevWidth    in/out maximum width of the previous pass
     * @param maxHeight    the maximum measured height
     * @param cellSize     the size of the label cell
     * @param count        the number of label slots
     * @param step         the interval increment
     * @param prevHeight   in/out maximum height of the previous pass
     * @param prevLimit    in/out cell extent of the previous pass
     * @param adjusted     out flag set when the interval was reduced
     * @return true if the interval was changed and measuring should be repeated
     */
    private static boolean tryAdjustLabelCount(ShapeLayout4 layout, boolean isHorizontal, float maxWidth, float[] prevWidth, float maxHeight, SizeF2 cellSize, int count, int step, float[] prevHeight, float[] prevLimit, boolean[] adjusted) {
        // Measures along the cell height when the flag is set, or the cell width otherwise. If
        // anything changed since the last pass, the labels come within 5 px of the cell, and the
        // interval is below the slot count, it records the values, raises the interval by step and
        // retries. For example, cell width 40 and label width 38 > 35 cause a raise.
        if (isHorizontal) {
            if ((maxWidth != prevWidth[0] || maxHeight != prevHeight[0] || prevLimit[0] != cellSize.getHeight()) && maxHeight > cellSize.getHeight() - 5.0F && layout.getCount() < count) {
                prevWidth[0] = maxWidth;
                prevHeight[0] = maxHeight;
                prevLimit[0] = cellSize.getHeight();
                layout.setCount(layout.getCount() + step);
                return true;
            }

            // Otherwise an interval above 1 drops by one step, floored at 1, and adjusted is set
            // so the caller stops after one more pass. For example, 1 → 2 → 3 by raises, then back
            // to 2.
            if (layout.getCount() > 1) {
                layout.setCount(layout.getCount() - step);
                if (layout.getCount() < 1) {
                    layout.setCount(1);
                }

                adjusted[0] = true;
                return true;
            }
        } else {
            if ((maxWidth != prevWidth[0] || maxHeight != prevHeight[0] || prevLimit[0] != cellSize.getWidth()) && maxWidth > cellSize.getWidth() - 5.0F && layout.getCount() < count) {
                prevWidth[0] = maxWidth;
                prevHeight[0] = maxHeight;
                prevLimit[0] = cellSize.getWidth();
                layout.setCount(layout.getCount() + step);
                return true;
            }

            if (layout.getCount() > 1) {
                layout.setCount(layout.getCount() - step);
                if (layout.getCount() < 1) {
                    layout.setCount(1);
                }

                adjusted[0] = true;
                return true;
            }
        }

        // Returns false once the interval is already 1 and no raise applies.
        return false;
    }

    /**
     * Moves the rotation at most one stage per call and returns true when it changed. With the
     * flag set: 0 goes to 45 when labels are taller than 1.5 "a", and 45 goes to 90 when the
     * unbounded width projected at 45 degrees exceeds maxWidth. Otherwise: without levels 0 goes
     * to 45 and 45 goes to 90; with levels any angle goes to 90.
     */
    private static boolean shouldRotateLabels(ShapeLayout4 layout, boolean isHorizontal, float maxHeight, IntSize box, float maxUnboundedWidth, float maxWidth, boolean szWordCloudString) {
        if (isHorizontal) {
            if (layout.getRotation() == 0 && maxHeight > box.getHeight() * 1.5F) {
                layout.setRotation(45);
                return true;
            }

            if (layout.getRotation() == 45) {
                double dRotationRadians = MathUtils.absInt(layout.getRotation()) / 180.0 * 3.141592653589793;
                // cos 45° and sin 45° are both about 0.707. For example, unbounded width 100 and
                // "a" height 14 give about 80.6, which is over a maxWidth of 75, so the labels
                // turn to 90.
                if (maxUnboundedWidth * MathUtils.cos(dRotationRadians) + box.getHeight() * MathUtils.sin(dRotationRadians) > maxWidth) {
                    layout.setRotation(90);
                    return true;
                }
            }
        } else if (!szWordCloudString) {
            switch (layout.getRotation()) {
                case 0:
                    layout.setRotation(45);
                    return true;
                case 45:
                    layout.setRotation(90);
                    return true;
                default:
                    break;
            }
        } else if (layout.getRotation() != 90) {
            layout.setRotation(90);
            return true;
        }

        return false;
    }

    /**
     * Formats the label for value i. From the second pass on it returns the cached text when a
     * cache is supplied; otherwise it formats and stores the result. A null cache means no caching
     * at all.
     */
    private static String formatLabelText(ShapeLayout4 layout, ChartSeries group, int iteration, boolean szWordART, int i, ItemList<TreeNode2> labels, ItemList<Object> values, String prefix, String[] cachedTexts) {
        String text;
        if (iteration > 0 && cachedTexts != null) {
            text = cachedTexts[i];
        } else {
            if (szWordART) {
                String formatCode;
                boolean tkSpecially;
                // Values beyond the label list get an empty code and no expansion, which the next
                // check replaces with the element's default format.
                if (i < labels.size()) {
                    formatCode = labels.get_Item(i).getText();
                    tkSpecially = labels.get_Item(i).isExpanded();
                } else {
                    formatCode = "";
                    tkSpecially = false;
                }

                if ("".equals(formatCode) || "General".equals(formatCode)) {
                    formatCode = layout.getElement().getDefaultFormat();
                }

                // Range-nine types ignore the label code and format the value, scaled by
                // getLogBase, with the first point's prefix.
                if (ElementTypeUtils.isRangeNine(group.getModel().getType())) {
                    text = LabelTextBuilder.formatText(TypeUtil.castValue(values.get_Item(i), Double.TYPE).doubleValue() * getLogBase(layout), prefix, false);
                } else {
                    text = LabelTextBuilder.formatText(values.get_Item(i), formatCode, tkSpecially);
                }
            } else {
                text = AxisLabelLayout.formatValueFor(values.get_Item(i), layout);
            }

            if (cachedTexts != null) {
                cachedTexts[i] = text;
            }
        }

        return text;
    }

    /**
     * Computes the slot size along the axis used to place 45° rotated labels.
     */
    private static float computeLabelSpacing(IntRect bounds, boolean isHorizontal, ChartSeries group, ItemList<Object> values, int count) {
        // Returns one slot's length along the axis: extent per value for range-nine types,
        // otherwise extent per slot. For example, width 500 and 10 slots give 50.
        float spacing;
        if (ElementTypeUtils.isRangeNine(group.getModel().getType())) {
            if (isHorizontal) {
                spacing = (float)bounds.getHeight() / values.size();
            } else {
                spacing = (float)bounds.getWidth() / values.size();
            }
        } else if (isHorizontal) {
            spacing = (float)bounds.getHeight() / count;
        } else {
            spacing = (float)bounds.getWidth() / count;
        }

        return spacing;
    }
}
