/*
 * Measures the tick labels of one chart axis and works out how much room they need across and
 * along the axis. The single static method copies the axis items, formats each one (through
 * LabelFormatter for category labels, otherwise through formatCellValue), and then measures them
 * in one of four ways chosen by the label format. The advanced branch and the flat-or-vertical
 * branch loop. They grow the axis step, change the label angle or shrink a size factor until the
 * labels fit, and they cache formatted text and measurements from the first pass. The third branch
 * covers any other angle except 255: it picks a step once and computes how far slanted labels
 * overhang the axis ends. Angle 255 gets a character-count estimate. Results are written back into
 * the axis (labelSizes, overflowSizes, lengths, label totals, end offsets, step, plus the label
 * format's angle and spacing), and the width and height are returned.
 */
package com.belvovio.viewer.internal.chart.core.shapes;

import com.belvovio.viewer.internal.chart.core.shapes.compat.system.StringUtils;
import com.belvovio.viewer.internal.chart.core.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for static layout routines; every member shown is static, so callers never need an
 * instance.
 */
final class ClusterMath {
	private static double labelScale = 0.98;

	private static double epsilon = 1.0E-10;

	private static float DEFAULT_WIDTH = 0.01f;

	private static float LABEL_SPACING_FACTOR = 1.9f;

	/**
	 * Layouts axis labels and sets axis length.
	 *
	 * @param handler
	 *            To measure strings.
	 * @param axis
	 *            Current axis to layout.
	 * @param rect
	 *            Proposed rectangle for axis.
	 * @param fullRect
	 *            Proposed full chart rectangle.
	 * @param direction
	 *            Passed on to the label interval computation.
	 * @param isHorizontalLayout
	 *            Whether labels are spaced along the rectangle height.
	 * @param series
	 *            Current series.
	 * @return Axis sizes.
	 * @throws Exception
	 *             If error occurs.
	 */
	static Size2 layoutAxisLabels(DrawingCanvas handler, Axis axis, Rectangle2 rect, Rectangle2 fullRect, int direction,
			boolean isHorizontalLayout, Series series) throws Exception {
		// Works on a new Rectangle2 so that the scale correction below changes this copy and
		// leaves the caller's rect as it was.
		Rectangle2 rectangle = new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		// When the page is scaled up, width and x are divided by the ratio and truncated; height
		// and y stay as they are. For example, width 600 at ratio 1.5 becomes 400.
		if (axis.getPageView().getScaleRatio() > 1.0F) {
			rectangle.setWidth((int) (rectangle.getWidth() / axis.getPageView().getScaleRatio()));

			rectangle.setX((int) (rectangle.getX() / axis.getPageView().getScaleRatio()));
		}

		// A disabled axis, an axis of kind 3, or a rectangle that has become empty yields a zero
		// size. The return happens before the stage check, so the step and committed state are not
		// touched in that case.
		if (!axis.isEnabled() || axis.getKind() == 3 || MathUtil.isEmpty(rectangle)) {
			return new Size2(0, 0);
		}
		boolean isStageBasedAxis = false;

		// For an axis at stage 2, the step is reset to 1 and the committed flag is cleared. Later,
		// divisions use the full label count, the indent factor never shrinks, and the angle-255
		// branch looks labels up by key.
		if (axis.getStage() == 2) {
			isStageBasedAxis = true;
			axis.setCommitted(false);
			axis.setStep(1);
		}

		// A shallow copy of axis.items, so the numeric conversion below replaces entries in the
		// copy and not in the axis itself.
		ArrayList labels = (ArrayList) axis.items.clone();

		// For a numeric axis, each item is turned into a double and then into its display value
		// before any formatting or measuring.
		if (axis.isNumeric()) {
			for (int i = 0; i < labels.size(); i++) {
				labels.set(i, axis.toDisplayValue(UnitConverter.toDouble(labels.get(i))));
			}
		}

		// Each slot starts as a zero size, so an entry the measuring loops skip (for example, when
		// the step is above 1) reads as zero instead of null.
		axis.labelSizes = new Size2[labels.size()];

		for (int i2 = 0; i2 < labels.size(); i2++) {
			axis.labelSizes[i2] = new Size2(0, 0);
		}

		PageView pageView = axis.getPageView();
		boolean isDonutLayout = pageView.isSpecialKind();
		ArrayList excludedLabels;
		ArrayList[] groupedLabels;
		boolean labelsFlag;

		// Data source 0 takes the primary category list, grouped lists and flag from the page
		// elements; any other value takes the alternate set.
		if (axis.getDataSource() == 0) {
			excludedLabels = pageView.getElements().getCategoryLabels();
			groupedLabels = pageView.getElements().getGroupedLabels();
			labelsFlag = pageView.getElements().primaryFlag;
		} else {
			excludedLabels = pageView.getElements().getAltCategoryLabels();
			groupedLabels = pageView.getElements().getAltGroupedLabels();
			labelsFlag = pageView.getElements().secondaryFlag;
		}

		boolean isCategoryGrouped = groupedLabels == null || groupedLabels.length <= 0 ? false : true;

		// The interval from computeLabelInterval stretches the label slot whenever it is larger
		// than the current axis step.
		int increment = computeLabelInterval(axis, direction);
		AxisFormat sampleLabelStyle = axis.getLabelFormat();
		// Divisor used every time label spacing is derived from the width of a sample glyph.
		int standardTextWidth = 300;
		// Format text and percent flag of the first data item, used when scaled category values
		// are formatted; the data set must have at least one item.
		String standardPercentFormat = series.getDataSet().getItem(0).getFormatText();
		boolean useStandardPercent = series.getDataSet().getItem(0).isPercent();
		boolean showCategories = false;

		// Chart types 60 and 12 show category text whenever the format has labels. Other types
		// also need a non-empty category list, or grouped labels together with a non-empty
		// category list.
		if (series.getChartType() == 60 || series.getChartType() == 12) {
			if (sampleLabelStyle.hasLabels()) {
				showCategories = true;
			}
		} else {
			if (sampleLabelStyle.hasLabels() && excludedLabels.size() > 0) {
				showCategories = true;
			}

			if (groupedLabels != null && groupedLabels.length > 0 && excludedLabels.size() > 0) {
				showCategories = true;
			}
		}

		TextSize textSize = new TextSize(0.0f, 0.0f);
		// Counts labels that are not blank strings; non-string items always count as non-empty.
		int nonEmptyCount = labels.size();
		for (int i = 0; i < labels.size(); i++) {
			if (labels.get(i) instanceof String && StringUtils.isBlank((String) labels.get(i))) {
				nonEmptyCount--;
			}
		}

		// When fewer than half the labels have text, half the label count (integer division) is
		// used. For example, 10 labels with 3 non-empty give 3 < 5, so labelCount is 5; with 6
		// non-empty it stays 10.
		int labelCount = nonEmptyCount < labels.size() / 2 ? labels.size() / 2 : labels.size();

		int divisions;
		// An uncentered axis on a page view that is not enabled spaces labels over gaps between
		// them: 5 labels give 4 divisions, and the minimum is 1. Otherwise each label gets its own
		// slot, and a single non-empty label means one division.
		if (!isStageBasedAxis) {
			if (!axis.isCentered() && !pageView.isEnabled()) {
				divisions = labelCount - 1;
				if (divisions <= 0) {
					divisions = 1;
				}
			} else {
				divisions = labelCount;
				if (nonEmptyCount == 1) {
					divisions = nonEmptyCount;
				}
			}
		} else {
			divisions = labelCount;
		}

		// step is the amount added to the axis step each time labels crowd. When a division is
		// under one pixel it becomes 10, and when ten divisions together are still under a pixel
		// it becomes 100. For example, height 50 over 800 divisions gives 0.0625, then 0.625, so
		// step is 100.
		int step = 1;
		if (!series.isScaled()) {
			if (isHorizontalLayout) {
				if ((float) rectangle.getHeight() / divisions < 1.0F) {
					float calculatedStep = (float) rectangle.getHeight() / divisions * 10.0F;
					step *= 10;
					if (calculatedStep < 1.0F) {
						calculatedStep = (float) rectangle.getWidth() / divisions * 10.0F;
						step *= 10;
					}
				}
			} else if ((float) rectangle.getWidth() / divisions < 1.0F) {
				float calculatedStep = (float) rectangle.getWidth() / divisions * 10.0F;
				step *= 10;
				if (calculatedStep < 1.0F) {
					calculatedStep = (float) rectangle.getWidth() / divisions * 10.0F;
					step *= 10;
				}
			}
		}

		// With an auxiliary surface present and the border visible, the label box may grow into
		// the gap between rectangle and fullRect, capped later at half of fullRect.
		boolean autoSpaced = false;
		if (!pageView.getAuxSurface().isEmpty() && pageView.isBorderVisible()) {
			autoSpaced = true;
		}

		// find the longest label
		float maxStringLength = 0.0f;
		// Subtype 6 takes 45% of the rectangle width as the longest label instead of measuring;
		// otherwise the largest maxWordWidth over all formatted labels is kept.
		if (series.getSubtype() == 6) {
			maxStringLength = rectangle.getWidth() * 0.45f;
		} else {
			for (int i4 = 0; i4 < labels.size(); i4++) {
				String formattedValue;
				// Category text and bold flag come from the category entry at the same index, or
				// "" and false past its end. A scaled series without rawFormat multiplies the
				// value by 10 to the axis decimals: 0.25 with 2 decimals is formatted as 25.0
				// using the first data item's format.
				if (showCategories) {
					String label = "";
					if (i4 < excludedLabels.size()) {
						label = ((LabelItem) excludedLabels.get(i4)).getLabel();
					}
					boolean bold = false;
					if (i4 < excludedLabels.size()) {
						bold = ((LabelItem) excludedLabels.get(i4)).isFlagged();
					}

					if (series.isScaled() && !axis.rawFormat) {
						formattedValue = LabelFormatter.format(pageView.getBorder(),
								Double.valueOf(UnitConverter.toDouble(labels.get(i4))
										* Math.pow(10.0d, axis.getNumberFormat().getDecimals())),
								standardPercentFormat, useStandardPercent, pageView.isAnchored());
					} else {
						formattedValue = LabelFormatter.format(pageView.getBorder(), labels.get(i4), label, bold,
								pageView.isAnchored());
					}
				} else {
					formattedValue = formatCellValue(axis, labels.get(i4));
				}

				float labelWidth = TextLayoutHelper.maxWordWidth(handler, pageView.isEditable(), formattedValue,
						sampleLabelStyle.getFont(), !isDonutLayout);

				if (labelWidth > maxStringLength) {
					maxStringLength = labelWidth;
				}
			}
		}

		int totalLabelWidth = 0;
		int totalLabelHeight = 0;
		int startLabelWidth = 0;
		int endLabelWidth = 0;
		int labelPadding = 5;
		boolean needsWideLayout = false;

		// Advanced branch. factor is the share of the cross dimension given to labels.
		// labelsLocked stops that share from shrinking. The old values detect whether a step
		// change altered anything, and adjustedStep allows a single step-back before the loop
		// ends.
		if (sampleLabelStyle.isAdvanced()) {
			float factor = 0.55f;
			boolean labelsLocked = false;
			int oldLabelWidth = 0;
			int oldLabelHeight = 0;
			float oldLabelSpacing = 0.0f;
			boolean adjustedStep = false;

			// Bounds and unwrapped size of "a" serve as the smallest usable slot and as the basis
			// for label spacing.
			Size2 sampleSize = TextLayoutHelper.measureTextBounds(handler, "a", sampleLabelStyle.getFont());
			TextSize sampleTextSize = TextLayoutHelper.measureUnwrappedText(handler, "a", sampleLabelStyle.getFont());
			int pass = 0;
			// Per-label caches filled on pass 0 and read on later passes: text, maxWordWidth with
			// unwrapped width, and plain bounds.
			float[][] cachedWidths = new float[labels.size()][2];
			Size2[] cachedSizes = new Size2[labels.size()];
			String[] cachedTexts = new String[labels.size()];

			// Each continue restarts the measuring with a changed step, angle or factor; the loop
			// ends only at the break after the step logic.
			while (true) {
				totalLabelWidth = 0;
				totalLabelHeight = 0;
				startLabelWidth = 0;
				endLabelWidth = 0;
				float range;

				// A scaled series spreads labels over n-1 gaps plus the rounded slack of "3". For
				// example, width 400 with 5 labels gives a 100-pixel slot plus slack, and the
				// other dimension gets the factor share.
				if (series.isScaled()) {
					int stepCount = labels.size() - 1;
					if (stepCount <= 0) {
						stepCount = 1;
					}

					TextSize slackSize = TextLayoutHelper.measureTextSlack(handler, "3", sampleLabelStyle.getFont());

					if (isHorizontalLayout) {
						textSize.setHeight((float) rectangle.getHeight() / stepCount);
						textSize.setWidth(rectangle.getWidth() * factor);
						textSize.setHeight(textSize.getHeight() + MathUtil.roundToInt((double) slackSize.getHeight()));
						range = textSize.getHeight();
					} else {
						textSize.setWidth((float) rectangle.getWidth() / stepCount);
						textSize.setHeight(rectangle.getHeight() * factor);
						textSize.setWidth(textSize.getWidth() + MathUtil.roundToInt((double) slackSize.getWidth()));
						range = textSize.getWidth();
					}
				} else if (isHorizontalLayout) {
					if (increment > axis.getStep()) {
						textSize.setHeight((float) rectangle.getHeight() / divisions * increment);
					} else {
						textSize.setHeight((float) rectangle.getHeight() / divisions * axis.getStep());
					}

					textSize.setWidth(rectangle.getWidth() * factor);

					// Source 2 widens the box to the space right of the rectangle when the longest
					// label fits there. Source 1 widens it to the space on the left when the label
					// fits and the slot exceeds 1.5 font sizes. Either way the result is capped at
					// half the full width.
					if (autoSpaced) {
						if (axis.source == 2) {
							if (maxStringLength < fullRect.getRight() - rectangle.getRight()) {
								textSize.setWidth(fullRect.getRight() - rectangle.getRight());
							}
						} else if (axis.source == 1 && maxStringLength < rectangle.getX() - fullRect.getX()
								&& textSize.getHeight() > 1.5 * sampleLabelStyle.getFont().getSize()) {
							textSize.setWidth(rectangle.getX() - fullRect.getX());
						}
						if (textSize.getWidth() > fullRect.getWidth() * 0.5f) {
							textSize.setWidth(fullRect.getWidth() * 0.5f);
						}
					}

					// For an adjustable axis, a flat label slot shorter than "a" is tall (or, at
					// 90 degrees, narrower than its width) raises the step and retries before
					// anything is measured.
					if (axis.isAdjustable()) {
						if (Math.abs(sampleLabelStyle.getAngle()) == 0 && axis.getStep() < divisions) {
							if (textSize.getHeight() < sampleSize.getHeight()) {
								axis.setStep(axis.getStep() + step);
								continue;
							}
						} else if (Math.abs(sampleLabelStyle.getAngle()) == 90
								&& textSize.getHeight() < sampleSize.getWidth() && axis.getStep() < divisions) {
							axis.setStep(axis.getStep() + step);
							continue;
						}
					}

					range = textSize.getHeight();
				} else {
					if (increment > axis.getStep()) {
						textSize.setWidth((float) rectangle.getWidth() / divisions * increment);
					} else {
						textSize.setWidth((float) rectangle.getWidth() / divisions * axis.getStep());
					}

					textSize.setHeight(rectangle.getHeight() * factor);

					if (autoSpaced) {
						if (axis.source == 2) {
							if (textSize.getHeight() < rectangle.getTop() - fullRect.getTop()) {
								textSize.setHeight(rectangle.getTop() - fullRect.getTop());
							}
						} else if (axis.source == 1 && textSize.getHeight() < fullRect.getBottom() - rectangle.getBottom()) {
							textSize.setHeight(fullRect.getBottom() - rectangle.getBottom());
						}

						if (textSize.getHeight() > fullRect.getHeight() * 0.5f) {
							textSize.setHeight(fullRect.getHeight() * 0.5f);
						}
					}

					// At 90 degrees a slot narrower than the text height (less 2 pixels unless the
					// page is the special kind) raises the step and, for ungrouped categories,
					// drops the angle to 45.
					if (axis.isAdjustable()) {
						if (Math.abs(sampleLabelStyle.getAngle()) == 0) {
							if (textSize.getWidth() < sampleSize.getWidth()) {
								axis.setStep(axis.getStep() + step);
								continue;
							}
						} else if (Math.abs(sampleLabelStyle.getAngle()) == 90
								&& (!pageView.isSpecialKind() && textSize.getWidth() < sampleTextSize.getHeight() - 2.0f
								|| pageView.isSpecialKind() && textSize.getWidth() < sampleTextSize.getHeight())) {
							axis.setStep(axis.getStep() + step);
							if (!isCategoryGrouped) {
								sampleLabelStyle.setAngle(45);
							}
							continue;
						}
					}

					range = textSize.getWidth();
				}

				// Default spacing is width per label. At 45 degrees it becomes the per-gap
				// distance along the layout direction, using n-1 gaps for a scaled series or the
				// divisions otherwise.
				float labelDistance = (float) rectangle.getWidth() / labels.size();
				if (sampleLabelStyle.getAngle() == 45) {
					if (series.isScaled()) {
						int stepCount = labels.size() - 1;
						if (stepCount <= 0) {
							stepCount = 1;
						}

						if (isHorizontalLayout) {
							labelDistance = (float) rectangle.getHeight() / stepCount;
						} else {
							labelDistance = (float) rectangle.getWidth() / stepCount;
						}
					} else {
						if (isHorizontalLayout) {
							labelDistance = (float) rectangle.getHeight() / divisions;
						} else {
							labelDistance = (float) rectangle.getWidth() / divisions;
						}
					}
				}

				float maxLabelWidth = 0.0f;
				float maxLabelHeight = 0.0f;
				boolean hasLongLabel = false;

				// Every label is measured here regardless of the axis step.
				for (int i = 0; i < labels.size(); i++) {
					int reverseIndex = labels.size() - 1 - i;
					// At 45 degrees each label's box reaches from its anchor to the far end of the
					// rectangle, then is floored to the factor share. For example, width 400,
					// distance 50 and index 2 give 400 - 100 - 25 = 275. Reversal and angle sign
					// choose whether the index counts from the start or the end.
					if (sampleLabelStyle.getAngle() == 45) {
						if (isHorizontalLayout) {
							if (axis.isReversed()) {
								if (sampleLabelStyle.getAngle() > 0) {
									if (!autoSpaced) {
										textSize.setWidth(rectangle.getWidth() * factor);
									}
									textSize.setHeight(rectangle.getHeight()
											- i * labelDistance - labelDistance / 2.0f);
								} else {
									if (!autoSpaced) {
										textSize.setWidth(rectangle.getWidth() * factor);
									}
									textSize.setHeight(rectangle.getHeight()
											- reverseIndex * labelDistance - labelDistance / 2.0f);
								}
							} else if (sampleLabelStyle.getAngle() > 0) {
								if (!autoSpaced) {
									textSize.setWidth(rectangle.getWidth() * factor);
								}
								textSize.setHeight(rectangle.getHeight()
										- reverseIndex * labelDistance - labelDistance / 2.0f);
							} else {
								if (!autoSpaced) {
									textSize.setWidth(rectangle.getWidth() * factor);
								}
								textSize.setHeight(rectangle.getHeight()
										- i * labelDistance - labelDistance / 2.0f);
							}
						} else if (axis.isReversed()) {
							if (sampleLabelStyle.getAngle() > 0) {
								textSize.setWidth(rectangle.getWidth()
										- i * labelDistance - labelDistance / 2.0f);
								if (!autoSpaced) {
									textSize.setHeight(rectangle.getHeight() * factor);
								}
							} else {
								textSize.setWidth(rectangle.getWidth()
										- reverseIndex * labelDistance - labelDistance / 2.0f);
								if (!autoSpaced) {
									textSize.setHeight(rectangle.getHeight() * factor);
								}
							}
						} else if (sampleLabelStyle.getAngle() > 0) {
							textSize.setWidth(rectangle.getWidth()
									- reverseIndex * labelDistance - labelDistance / 2.0f);
							if (!autoSpaced) {
								textSize.setHeight(rectangle.getHeight() * factor);
							}
						} else {
							textSize.setWidth(rectangle.getWidth()
									- i * labelDistance - labelDistance / 2.0f);
							if (!autoSpaced) {
								textSize.setHeight(rectangle.getHeight() * factor);
							}
						}

						if (textSize.getWidth() < rectangle.getWidth() * factor) {
							textSize.setWidth(rectangle.getWidth() * factor);
						}

						if (textSize.getHeight() < rectangle.getHeight() * factor) {
							textSize.setHeight(rectangle.getHeight() * factor);
						}
					}

					// Spacing is set once, on the first label of the first pass: "a" width times
					// the format scale over 300.
					if (i == 0 && pass <= 0) {
						axis.getLabelFormat().setSpacing((float) sampleSize.getWidth() * axis.getLabelFormat().getScale()
								/ standardTextWidth);
					}

					String formattedValue2;
					// Text is formatted on pass 0, or when the cache slot is still empty, and
					// reused afterwards.
					if (pass <= 0 || cachedTexts[i] == null) {
						if (showCategories) {
							String label = "";
							if (i < excludedLabels.size()) {
								label = ((LabelItem) excludedLabels.get(i)).getLabel();
							}
							boolean bold = false;
							if (i < excludedLabels.size()) {
								bold = ((LabelItem) excludedLabels.get(i)).isFlagged();
							}

							if (series.isScaled() && !axis.rawFormat) {
								formattedValue2 = LabelFormatter.format(
										pageView.getBorder(),
										Double.valueOf(UnitConverter.toDouble(labels.get(i))
												* Math.pow(10.0d, axis.getNumberFormat().getDecimals())),
										standardPercentFormat, useStandardPercent, pageView.isAnchored());
							} else {
								formattedValue2 = LabelFormatter.format(pageView.getBorder(), labels.get(i), label, bold,
										pageView.isAnchored());
							}
						} else {
							formattedValue2 = formatCellValue(axis, labels.get(i));
						}
						cachedTexts[i] = formattedValue2;
					} else {
						formattedValue2 = cachedTexts[i];
					}

					Size2 labelSize;

					float w;
					float h;

					// measurements are taken on the first pass only and reused afterwards
					if (pass <= 0) {
						w = TextLayoutHelper.maxWordWidth(handler, pageView.isEditable(),
								formattedValue2, sampleLabelStyle.getFont(), !isDonutLayout);
						h = TextLayoutHelper.measureUnwrappedText(handler, formattedValue2,
								sampleLabelStyle.getFont()).getWidth();

						cachedWidths[i][0] = w;
						cachedWidths[i][1] = h;
					} else {
						w = cachedWidths[i][0];
						h = cachedWidths[i][1];
					}

					if (w > maxLabelWidth) {
						maxLabelWidth = w;
					}
					if (h > maxLabelHeight) {
						maxLabelHeight = h;
					}

					Size2.getEmpty();

					// Without labelsFlag, at angle 0 and with an empty prefix, plain bounds are
					// measured once and reused. Otherwise the label is laid out into the current
					// box on every pass, because the box changes between passes.
					if (!labelsFlag
							&& sampleLabelStyle.getAngle() == 0
							&& "".equals(axis.getLabelFormat().getPrefix())) {
						if (pass <= 0) {
							labelSize = TextLayoutHelper.measureTextBounds(handler, formattedValue2,
									sampleLabelStyle.getFont());
							cachedSizes[i] = labelSize;
						} else {
							labelSize = cachedSizes[i];
						}
					} else {
						labelSize = TextLayoutHelper.measureTextLayoutInBox(handler, formattedValue2,
								sampleLabelStyle.getAngle(), sampleLabelStyle.getFont(),
								textSize, 1, 1, sampleLabelStyle.getOrientation(), pageView.isEditable());
					}

					// The array holds the same object as labelSize, so the width and height
					// changes made below also appear in this entry.
					axis.labelSizes[i] = labelSize;

					// Label height over font size roughly counts the lines. For example, height 30
					// with a 12-point font gives 2.5, a wrapped label.
					float overlapFactor = (float) labelSize.getHeight() / sampleLabelStyle.getFont().getSize();

					if (sampleLabelStyle.getAngle() == 0) {
						// On a vertical layout, a label of two-to-three lines that would fit
						// unwrapped in the slot, and is at least as wide unwrapped, is given its
						// single-line size instead.
						if (overlapFactor > 1.5F && overlapFactor < 3.0F && !isHorizontalLayout) {
							TextSize nSize = TextLayoutHelper.measureUnwrappedText(handler,
									formattedValue2, sampleLabelStyle.getFont());
							if (nSize.getWidth() <= MathUtil.roundToInt((double) textSize.getWidth())
									&& nSize.getWidth() >= labelSize.getWidth()) {
								labelSize.setWidth(MathUtil.roundToInt((double) nSize.getWidth()));
								labelSize.setHeight(MathUtil.roundToInt((double) nSize.getHeight()));
							}
						}

						// Marks that some label wrapped; this lets a one-pixel overflow pass
						// without counting as multiline.
						if (overlapFactor > 1.5F) {
							hasLongLabel = true;
						}

						// The split below needs more than one non-empty label, and more non-empty
						// labels than half the axis items.
						if (nonEmptyCount > 1) {
							Size2 eLabelSizeWG = TextLayoutHelper.measureTextBounds(handler, formattedValue2, sampleLabelStyle.getFont());
							// a single-line label with a space that is wider than its slot is split into two lines
							if (!isHorizontalLayout) {
								if (eLabelSizeWG.getWidth() >= (int) textSize.getWidth() - 1 && eLabelSizeWG.getWidth() < (int) textSize.getWidth() + 3)
									if (labelSize.getWidth() < 2.0f * textSize.getWidth() && labelSize.getHeight() < 1.5 * sampleLabelStyle.getFont().getSize())
										if (nonEmptyCount > axis.items.size() / 2 && formattedValue2.indexOf(32) > -1)
											if (labelSize.getWidth() > labelDistance) {
												if (labelSize.getHeight() < 1.5 * sampleLabelStyle.getFont().getSize()) {
													// Width is halved but kept at least labelDistance,
													// rounded to the nearest integer, and height is
													// doubled. For example, 120 x 14 with distance 50
													// becomes 60 x 28. The array for these sizes is
													// created on first use, sized to the label count.
													labelSize.setWidth((int) (Math.max(labelSize.getWidth() / 2, labelDistance) + 0.5));
													labelSize.setHeight(labelSize.getHeight() * 2);
													if (axis.overflowSizes == null)
														axis.overflowSizes = new Size2[labels.size()];

													axis.overflowSizes[i] = labelSize;
												}
											}
							}
						}
					}

					// The totals are running maxima over the labels, not sums.
					if (labelSize.getWidth() > totalLabelWidth) {
						totalLabelWidth = labelSize.getWidth();
					}

					if (labelSize.getHeight() > totalLabelHeight) {
						totalLabelHeight = labelSize.getHeight();
					}

					// Extent of the widest label so far along the axis direction: width on a
					// vertical layout, height on a horizontal one.
					int labelExtent = totalLabelWidth;

					if (isHorizontalLayout) {
						labelExtent = totalLabelHeight;
					}

					// For slanted labels, a label whose extent exceeds the distance from the axis
					// end to its anchor (index times distance plus half) overhangs that end. For
					// example, extent 120, distance 50 and index 0 give 95. Alignments 0 and 1
					// treat positive angles as starting sides, and 2 and 3 treat negative angles
					// that way; other alignments record no overhang.
					if (sampleLabelStyle.getAngle() != 0 && Math.abs(sampleLabelStyle.getAngle()) != 90) {
						switch (axis.getLabelAlignment()) {
							case 0:
								if (!axis.isReversed()) {
									if (sampleLabelStyle.getAngle() > 0) {
										if (labelExtent > i
												* labelDistance + labelDistance / 2.0f) {
											float overlap = labelExtent
													- (i
													* labelDistance + labelDistance / 2.0f);
											if (overlap > startLabelWidth) {
												startLabelWidth = (int) overlap;
											}
										}
									} else if (labelExtent > reverseIndex
											* labelDistance + labelDistance / 2.0f) {
										float overlap = labelExtent
												- (reverseIndex
												* labelDistance + labelDistance / 2.0f);
										if (overlap > endLabelWidth) {
											endLabelWidth = (int) overlap;
										}
									}
								} else if (sampleLabelStyle.getAngle() > 0) {
									if (labelExtent > reverseIndex
											* labelDistance + labelDistance / 2.0f) {
										float overlap = labelExtent
												- (reverseIndex
												* labelDistance + labelDistance / 2.0f);
										if (overlap > startLabelWidth) {
											startLabelWidth = (int) overlap;
										}
									}
								} else if (labelExtent > i
										* labelDistance + labelDistance / 2.0f) {
									float overlap = labelExtent
											- (i
											* labelDistance + labelDistance / 2.0f);
									if (overlap > endLabelWidth) {
										endLabelWidth = (int) overlap;
									}
								}
								break;
							case 1:
								if (!axis.isReversed()) {
									if (sampleLabelStyle.getAngle() > 0) {
										if (labelExtent > i
												* labelDistance + labelDistance / 2.0f) {
											float overlap = labelExtent
													- (i
													* labelDistance + labelDistance / 2.0f);
											if (overlap > startLabelWidth) {
												startLabelWidth = (int) overlap;
											}
										}
									} else if (labelExtent > reverseIndex
											* labelDistance + labelDistance / 2.0f) {
										float overlap = labelExtent
												- (reverseIndex
												* labelDistance + labelDistance / 2.0f);
										if (overlap > endLabelWidth) {
											endLabelWidth = (int) overlap;
										}
									}
								} else if (sampleLabelStyle.getAngle() > 0) {
									if (labelExtent > reverseIndex
											* labelDistance + labelDistance / 2.0f) {
										float overlap = labelExtent
												- (reverseIndex
												* labelDistance + labelDistance / 2.0f);
										if (overlap > startLabelWidth) {
											startLabelWidth = (int) overlap;
										}
									}
								} else if (labelExtent > i
										* labelDistance + labelDistance / 2.0f) {
									float overlap = labelExtent
											- (i
											* labelDistance + labelDistance / 2.0f);
									if (overlap > endLabelWidth) {
										endLabelWidth = (int) overlap;
									}
								}
								break;
							case 2:
								if (!axis.isReversed()) {
									if (sampleLabelStyle.getAngle() < 0) {
										if (labelExtent > i
												* labelDistance + labelDistance / 2.0f) {
											float overlap = labelExtent
													- (i
													* labelDistance + labelDistance / 2.0f);
											if (overlap > startLabelWidth) {
												startLabelWidth = (int) overlap;
											}
										}
									} else if (labelExtent > reverseIndex
											* labelDistance + labelDistance / 2.0f) {
										float overlap = labelExtent
												- (reverseIndex
												* labelDistance + labelDistance / 2.0f);
										if (overlap > endLabelWidth) {
											endLabelWidth = (int) overlap;
										}
									}
								} else if (sampleLabelStyle.getAngle() < 0) {
									if (labelExtent > reverseIndex
											* labelDistance + labelDistance / 2.0f) {
										float overlap = labelExtent
												- (reverseIndex
												* labelDistance + labelDistance / 2.0f);
										if (overlap > startLabelWidth) {
											startLabelWidth = (int) overlap;
										}
									}
								} else if (labelExtent > i
										* labelDistance + labelDistance / 2.0f) {
									float overlap = labelExtent
											- (i
											* labelDistance + labelDistance / 2.0f);
									if (overlap > endLabelWidth) {
										endLabelWidth = (int) overlap;
									}
								}
								break;
							case 3:
								if (!axis.isReversed()) {
									if (sampleLabelStyle.getAngle() < 0) {
										if (labelExtent > i
												* labelDistance + labelDistance / 2.0f) {
											float overlap = labelExtent
													- (i
													* labelDistance + labelDistance / 2.0f);
											if (overlap > startLabelWidth) {
												startLabelWidth = (int) overlap;
											}
										}
									} else if (labelExtent > reverseIndex
											* labelDistance + labelDistance / 2.0f) {
										float overlap = labelExtent
												- (reverseIndex
												* labelDistance + labelDistance / 2.0f);
										if (overlap > endLabelWidth) {
											endLabelWidth = (int) overlap;
										}
									}
								} else if (sampleLabelStyle.getAngle() < 0) {
									if (labelExtent > reverseIndex
											* labelDistance + labelDistance / 2.0f) {
										float overlap = labelExtent
												- (reverseIndex
												* labelDistance + labelDistance / 2.0f);
										if (overlap > startLabelWidth) {
											startLabelWidth = (int) overlap;
										}
									}
								} else if (labelExtent > i
										* labelDistance + labelDistance / 2.0f) {
									float overlap = labelExtent
											- (i
											* labelDistance + labelDistance / 2.0f);
									if (overlap > endLabelWidth) {
										endLabelWidth = (int) overlap;
									}
								}
								break;
							default:
								break;
						}
					}
				}

				// The pass count rises only after all labels are measured, so the next pass reads
				// the caches.
				pass++;
				axis.lengthY = totalLabelHeight;
				axis.lengthX = totalLabelWidth;
				int rotationPadding = 4;
				boolean hasMultiline;

				// A slot exceeded by at most one pixel while some label wrapped is not multiline.
				// Otherwise it is multiline when the widest word exceeds the slot, or comes within
				// 4 pixels of it while the slot is more than 2.5 times the tallest label.
				if (maxLabelWidth - range > 0.0f && maxLabelWidth - range <= 1.0f && hasLongLabel) {
					hasMultiline = false;
				} else {
					hasMultiline = maxLabelWidth > range
							|| (maxLabelWidth > (int) range - rotationPadding && range > 2.5 * totalLabelHeight);
				}

				// With labelsFlag set and text too wide on a vertical layout, ungrouped labels at
				// 0 degrees turn to 90 when the slot is at most 1.3 text heights, and to 45
				// otherwise. The extended kind then narrows the factor to 0.25 and locks it.
				// Grouped labels go straight to 90.
				if (labelsFlag && hasMultiline) {
					if (!isHorizontalLayout) {
						if (!isCategoryGrouped) {
							float factor2 = 1.3F;

							if (sampleLabelStyle.getAngle() == 0) {
								if (Math.ceil(range) <= sampleTextSize.getHeight() * factor2) {
									sampleLabelStyle.setAngle(90);
									continue;
								}

								if (sampleLabelStyle.getAngle() != 45) {
									sampleLabelStyle.setAngle(45);
									if (pageView.isExtendedKind() && sampleLabelStyle.getAngle() != 90) {
										factor = 0.25f;
										labelsLocked = true;
									}
									continue;
								}
								double lRad = Math.abs(sampleLabelStyle.getAngle()) / 180.0 * Math.PI;
								if (maxLabelHeight * Math.cos(lRad) + sampleSize.getHeight() * Math.sin(lRad) > totalLabelWidth) {
									sampleLabelStyle.setAngle(90);
									continue;
								}
							} else if (sampleLabelStyle.getAngle() == 45) {
								if (Math.ceil(range) <= sampleTextSize.getHeight() * factor2) {
									sampleLabelStyle.setAngle(90);
									continue;
								}
								if (pageView.getRotation() == 78) {
									double lRad = Math.abs(60) / 180.0 * Math.PI;
									if (maxLabelHeight * Math.cos(lRad) - sampleSize.getHeight() * Math.sin(lRad) > range + rotationPadding) {
										sampleLabelStyle.setAngle(90);
										if (labelsLocked) {
											factor = 0.55f;
										}
										continue;
									}
								}
							}
						} else if (sampleLabelStyle.getAngle() != 90) {
							sampleLabelStyle.setAngle(90);
							continue;
						}
					}
				} else if (isHorizontalLayout) {
					if (series.getSubtype() == 6) {
						if (textSize.getHeight() / totalLabelHeight > 2.5 && factor > 0.2 && !labelsLocked
								&& textSize.getWidth() * 4.0f / 5.0f > maxStringLength) {
							factor = factor * 4.0f / 5.0f;
							continue;
						}
					} else if (textSize.getHeight() / totalLabelHeight > 2.5 && factor > 0.2 && !labelsLocked
							&& textSize.getWidth() * 4.0f / 5.0f > maxLabelWidth) {
						factor = factor * 4.0f / 5.0f;
						continue;
					}
				} else if (textSize.getWidth() / totalLabelWidth > 2.0f && factor > 0.3) {
					factor = factor * 4.0f / 5.0f;
					continue;
				}

				// The step grows while the label sizes changed since the last growth, the labels
				// exceed the slot, and the step is below divisions. When growth stops with the
				// step above 1, it is lowered by one increment (not below 1), and one last pass
				// runs with no further adjustment.
				if (axis.isAdjustable() && !adjustedStep) {
					if (isHorizontalLayout) {
						if ((totalLabelWidth != oldLabelWidth || totalLabelHeight != oldLabelHeight
								|| oldLabelSpacing != textSize.getHeight())
								&& totalLabelHeight > textSize.getHeight() && axis.getStep() < divisions) {
							oldLabelWidth = totalLabelWidth;
							oldLabelHeight = totalLabelHeight;
							oldLabelSpacing = textSize.getHeight();
							axis.setStep(axis.getStep() + step);
							continue;
						}
						if (axis.getStep() > 1) {
							axis.setStep(axis.getStep() - step);
							if (axis.getStep() < 1) {
								axis.setStep(1);
							}
							adjustedStep = true;
							continue;
						}
					} else {
						if ((totalLabelWidth != oldLabelWidth || totalLabelHeight != oldLabelHeight
								|| oldLabelSpacing != textSize.getWidth())
								&& (!pageView.isSpecialKind() && totalLabelWidth > textSize.getWidth() - labelPadding
										&& totalLabelWidth < sampleSize.getWidth() * 4
										|| pageView.isSpecialKind() && totalLabelWidth > textSize.getWidth())
								&& axis.getStep() < divisions) {
							oldLabelWidth = totalLabelWidth;

							oldLabelHeight = totalLabelHeight;

							oldLabelSpacing = textSize.getWidth();

							axis.setStep(axis.getStep() + step);

							// Integer division shrinks the tolerance from 5 to 1 to 0 on
							// successive growths.
							labelPadding /= 3;
							continue;
						}
						if (axis.getStep() > 1) {
							axis.setStep(axis.getStep() - step);
							if (axis.getStep() < 1) {
								axis.setStep(1);
							}

							adjustedStep = true;
							continue;
						}
					}
				}
				// On a reversed axis the overhangs computed for the start and end belong to the
				// opposite ends.
				if (axis.isReversed()) {
					int temp = startLabelWidth;
					startLabelWidth = endLabelWidth;
					endLabelWidth = temp;
				}
				break;
			}
		} else if (sampleLabelStyle.getAngle() == 0 || sampleLabelStyle.getAngle() == 90
				|| sampleLabelStyle.getAngle() == -90) {
			// Flat or vertical branch. indentFactor starts at half the cross dimension, the caches
			// mirror the advanced branch, and the longest label serves as the wrap test.
			float indentFactor = 0.5f;
			int oldLabelWidth = 0;
			int oldLabelHeight = 0;
			boolean adjustedStep = false;
			Size2 baseFontSize = TextLayoutHelper.measureTextBounds(handler, "a", sampleLabelStyle.getFont());
			int pass = 0;
			float[][] labelSizes = new float[labels.size()][2];
			String[] labelStrings = new String[labels.size()];
			String longestLabel = findLongestLabel(axis, labels, showCategories, excludedLabels, series,
					sampleLabelStyle);

			while (true) {
				// reset width and height
				totalLabelWidth = 0;
				totalLabelHeight = 0;
				startLabelWidth = 0;
				endLabelWidth = 0;
				float maxWidth = 0.0f;
				float maxHeight = 0.0f;

				// find a good label width (for appropriate even spacing)
				if (series.isScaled()) {
					// A scaled series uses n-1 gaps plus the slack of "3", with the step ignored.
					int total = labels.size() - 1;
					if (total <= 0) {
						total = 1;
					}
					TextSize slackSize = TextLayoutHelper.measureTextSlack(handler, "3", sampleLabelStyle.getFont());
					if (isHorizontalLayout) {
						textSize.setHeight((float) rectangle.getHeight() / total);

						textSize.setWidth(rectangle.getWidth() * indentFactor);

						textSize.setHeight(textSize.getHeight() + MathUtil.roundToInt((double) slackSize.getHeight()));
					} else {
						textSize.setWidth((float) rectangle.getWidth() / total);
						textSize.setHeight(rectangle.getHeight() * indentFactor);

						textSize.setWidth(textSize.getWidth() + MathUtil.roundToInt((double) slackSize.getWidth()));
					}
				} else if (isHorizontalLayout) {
					// The horizontal slot is height per division times the axis step; increment is
					// not applied here.
					textSize.setHeight((float) rectangle.getHeight() / divisions * axis.getStep());
					textSize.setWidth(rectangle.getWidth() * indentFactor);

					if (autoSpaced) {
						if (axis.source == 2) {
							if (textSize.getWidth() < fullRect.getRight() - rectangle.getRight()) {
								textSize.setWidth(fullRect.getRight() - rectangle.getRight());
							}
						} else if (axis.source == 1 && textSize.getWidth() < rectangle.getX() - fullRect.getX()) {
							textSize.setWidth(rectangle.getX() - fullRect.getX());
						}
						if (textSize.getWidth() > fullRect.getWidth() * 0.5f) {
							textSize.setWidth(fullRect.getWidth() * 0.5f);
						}
					}

					if (axis.isAdjustable()) {
						if (Math.abs(sampleLabelStyle.getAngle()) == 0 && axis.getStep() < divisions) {
							if (textSize.getHeight() < baseFontSize.getHeight()) {
								axis.setStep(axis.getStep() + step);
								continue;
							}
						} else if (Math.abs(sampleLabelStyle.getAngle()) == 90
								&& textSize.getHeight() < baseFontSize.getWidth() && axis.getStep() < divisions) {
							axis.setStep(axis.getStep() + step);
							continue;
						}
					}
				} else {
					// For a flat, non-adjustable axis, the longest label is laid out in the slot
					// width with an effectively unbounded height. Over 2.5 lines sets
					// needsWideLayout and raises increment to at least five times the step.
					if (Math.abs(sampleLabelStyle.getAngle()) == 0 && !axis.isAdjustable()) {
						float increment2;

						if (increment > axis.getStep()) {
							increment2 = (float) rectangle.getWidth() / divisions * increment;
						} else {
							increment2 = (float) rectangle.getWidth() / divisions * axis.getStep();
							// maxWidth is reset to zero at the top of every pass, so the 3-pixel
							// allowance is added whenever the step sets the slot.
							if (maxWidth == 0.0f || textSize.getWidth() < 1.2 * maxWidth) {
								increment2 += 3.0f;
							}
						}

						// Compare to default size.
						if (TextLayoutHelper.measureTextLayoutInBox(handler, longestLabel, sampleLabelStyle.getAngle(),
								sampleLabelStyle.getFont(), new TextSize(increment2, 2.1474836E09F), 1, 1,
								sampleLabelStyle.getOrientation(), pageView.isEditable()).getHeight()
								> 2.5f * baseFontSize.getHeight()) {
							needsWideLayout = true;

							if (indentFactor > 2.0f * baseFontSize.getHeight() / fullRect.getHeight()) {
							}

							// widen the label interval
							if (increment < 5 * axis.getStep()) {
								increment = 5 * axis.getStep();
							}
						}
					}

					if (increment > axis.getStep()) {
						textSize.setWidth((float) rectangle.getWidth() / divisions * increment);
					} else {
						textSize.setWidth((float) rectangle.getWidth() / divisions * axis.getStep());
						if (maxWidth == 0.0f || textSize.getWidth() < 1.2 * maxWidth) {
							textSize.setWidth(textSize.getWidth() + 3.0f);
						}
					}

					// With an auxiliary surface and border, label height is the indent share of
					// the full height, capped at the space below the rectangle minus the gap and
					// 4, then floored at 28% of the rectangle height. For example, 250 capped to
					// 66 is floored to 84 for a 300-pixel rectangle. It is zero when the rectangle
					// reaches below fullRect.
					if (!pageView.getAuxSurface().isEmpty() && pageView.isBorderVisible()
							&& !pageView.isSpecialKind()) {
						if (rectangle.getBottom() <= fullRect.getBottom()) {
							textSize.setHeight(fullRect.getHeight() * indentFactor);

							MathUtil.roundValue((double) ((float) baseFontSize.getWidth()
									* axis.getLabelFormat().getScale() / standardTextWidth));
							int gap = (int) (axis.getLabelFormat().getGap() + 0.5);

							int pStart = fullRect.getBottom() - rectangle.getBottom() - gap - 4;

							if (textSize.getHeight() > pStart) {
								textSize.setHeight(pStart);
								if (textSize.getHeight() < rectangle.getHeight() * 0.28f) {
									textSize.setHeight(rectangle.getHeight() * 0.28f);
								}
							}
						} else {
							textSize.setHeight(0.0f);
						}
					} else {
						textSize.setHeight(rectangle.getHeight() * indentFactor);
					}

					// Adjustable axes whose slot is narrower than "a" (flat) or than its height
					// (vertical text) raise the step and retry.
					if (axis.isAdjustable()) {
						if (Math.abs(sampleLabelStyle.getAngle()) == 0) {
							if (textSize.getWidth() < baseFontSize.getWidth()) {
								axis.setStep(axis.getStep() + step);
								continue;
							}
						} else if (Math.abs(sampleLabelStyle.getAngle()) == 90
								&& textSize.getWidth() < baseFontSize.getHeight()) {
							axis.setStep(axis.getStep() + step);
							continue;
						}
					}
				}

				// label measuring loop
				for (int i6 = 0; i6 < labels.size(); i6 += axis.getStep()) {
					// set spacing
					if (i6 == 0 && pass <= 0) {
						// Unlike the advanced branch, this spacing is passed through roundValue.
						axis.getLabelFormat()
								.setSpacing((float) MathUtil.roundValue((double) (baseFontSize.getWidth()
										* axis.getLabelFormat().getScale() / standardTextWidth)));
					}

					// Only every step-th label is measured; skipped entries keep their earlier
					// size in axis.labelSizes, which is zero until measured.
					String formattedLabel2;
					if (pass <= 0 || labelStrings[i6] == null) {
						if (showCategories) {
							String categoryLabel = "";
							if (i6 < excludedLabels.size()) {
								categoryLabel = ((LabelItem) excludedLabels.get(i6)).getLabel();
							}
							boolean isLabelBold = false;
							if (i6 < excludedLabels.size()) {
								isLabelBold = ((LabelItem) excludedLabels.get(i6)).isFlagged();
							}

							if (series.isScaled() && !axis.rawFormat) {
								formattedLabel2 = LabelFormatter.format(pageView.getBorder(),
										Double.valueOf(UnitConverter.toDouble(labels.get(i6))
												* Math.pow(10.0d, axis.getNumberFormat().getDecimals())),
										standardPercentFormat, useStandardPercent, pageView.isAnchored());
							} else {
								formattedLabel2 = LabelFormatter.format(pageView.getBorder(), labels.get(i6),
										categoryLabel, isLabelBold, pageView.isAnchored());
							}
						} else {
							formattedLabel2 = formatCellValue(axis, labels.get(i6));
						}
						labelStrings[i6] = formattedLabel2;
					} else {
						formattedLabel2 = labelStrings[i6];
					}

					float flatLineWidth;
					float flatHeight;
					if (pass <= 0) {
						flatLineWidth = TextLayoutHelper.maxWordWidth(handler,
								pageView.isEditable(), formattedLabel2, sampleLabelStyle.getFont(),
								!isDonutLayout);

						flatHeight = TextLayoutHelper
								.measureUnwrappedText(handler, formattedLabel2, sampleLabelStyle.getFont())
								.getWidth();

						labelSizes[i6][0] = flatLineWidth;
						labelSizes[i6][1] = flatHeight;
					} else {
						flatLineWidth = labelSizes[i6][0];
						flatHeight = labelSizes[i6][1];
					}
					if (flatLineWidth > maxWidth) {
						maxWidth = flatLineWidth;
					}
					if (flatHeight > maxHeight) {
						maxHeight = flatHeight;
					}

					// Always laid out into the current box, since the box can differ between
					// passes.
					Size2 labelSize = TextLayoutHelper.measureTextLayoutInBox(
							handler, formattedLabel2, sampleLabelStyle.getAngle(),
							sampleLabelStyle.getFont(), textSize, 1, 1, sampleLabelStyle.getOrientation(),
							pageView.isEditable());

					axis.labelSizes[i6] = labelSize;

					// A flat label that wrapped to between 1.5 and 3 lines takes its single-line
					// size when that is narrower than the slot and not narrower than the wrapped
					// width.
					if (sampleLabelStyle.getAngle() == 0) {
						float labelDiff = (float) labelSize.getHeight() / sampleLabelStyle.getFont().getSize();
						if (labelDiff > 1.5F && labelDiff < 3.0F) {
							TextSize nSize = TextLayoutHelper.measureUnwrappedText(handler,
									formattedLabel2, sampleLabelStyle.getFont());

							if (nSize.getWidth() < textSize.getWidth()
									&& nSize.getWidth() >= labelSize.getWidth()) {
								labelSize.setWidth(MathUtil.roundToInt((double) nSize.getWidth()));

								labelSize.setHeight(MathUtil.roundToInt((double) nSize.getHeight()));
							}
						}
					} else {
						// For vertical text the same test runs on the width, against the slot
						// height, and the unwrapped size is stored with width and height swapped.
						float labelDiff = (float) labelSize.getWidth() / sampleLabelStyle.getFont().getSize();
						if (labelDiff > 1.4F && labelDiff < 3.0F) {
							TextSize nSize = TextLayoutHelper.measureUnwrappedText(handler,
									formattedLabel2, sampleLabelStyle.getFont());

							if (nSize.getWidth() < textSize.getHeight()
									&& nSize.getWidth() >= labelSize.getWidth()) {
								labelSize.setHeight(MathUtil.roundToInt((double) nSize.getWidth()));

								labelSize.setWidth(MathUtil.roundToInt((double) nSize.getHeight()));
							}
						}
					}

					if (labelSize.getWidth() > totalLabelWidth) {
						// In compat mode, under the listed format, alignment and rotation
						// conditions, a label whose width plus 10 exceeds the rectangle x, with x
						// at least 80, is limited to x. For example, width 150 at x 100 gives 100.
						if (axis.getPageView().getDocument().getOptions().isCompatMode() && axis.getTickCount() != 0
								&& sampleLabelStyle.getAngle() == 0 && !sampleLabelStyle.isStacked()
								&& !sampleLabelStyle.isWrapped() && axis.getLabelAlignment() == 1
								&& (axis.getPageView().getRotation() == 7 || axis.getPageView().getRotation() == 6)
								&& !axis.getPageView().getDocument().isReadOnly()) {
							totalLabelWidth = 10 + labelSize.getWidth() > rectangle.getX() && rectangle.getX() >= 80
									? rectangle.getX() : labelSize.getWidth();
						} else {
							totalLabelWidth = labelSize.getWidth();
						}
					}
					if (labelSize.getHeight() > totalLabelHeight) {
						totalLabelHeight = labelSize.getHeight();
					}

					// The first label overhangs by half its extent; in wide layout one division is
					// subtracted when the half is larger. For example, width 200 gives 100, minus
					// a 40-pixel slot gives 60.
					if (i6 == 0) {
						if (isHorizontalLayout) {
							startLabelWidth = labelSize.getHeight() / 2;
						} else {
							startLabelWidth = labelSize.getWidth() / 2;
							if (needsWideLayout && startLabelWidth > rectangle.getWidth() / divisions) {
								startLabelWidth -= rectangle.getWidth() / divisions;
							}
						}
					}

					// Reached only when the last index falls on the step, so with step 2 and 10
					// labels the end overhang stays zero.
					if (i6 == labels.size() - 1) {
						if (isHorizontalLayout) {
							endLabelWidth = labelSize.getHeight() / 2;
						} else {
							endLabelWidth = labelSize.getWidth() / 2;
							if (needsWideLayout && endLabelWidth > rectangle.getWidth() / divisions) {
								endLabelWidth -= rectangle.getWidth() / divisions;
							}
						}
					}
				}

				pass++;
				axis.lengthY = totalLabelHeight;
				axis.lengthX = totalLabelWidth;

				// Not applied to stage-based axes. A horizontal layout shrinks the indent by a
				// fifth while the slot is over 2.5 times the tallest label and the factor is above
				// 0.3. A vertical one does so when the slot is over twice the widest label, the
				// factor is at least 0.5 and the second frame is set, so at most once, from 0.5 to
				// 0.4.
				if (!isStageBasedAxis) {
					if (isHorizontalLayout) {
						if (textSize.getHeight() / totalLabelHeight > 2.5 && indentFactor > 0.3) {
							indentFactor = indentFactor * 4.0f / 5.0f;
							continue;
						}
					} else if (textSize.getWidth() / totalLabelWidth > 2.0f && indentFactor >= 0.5
							&& pageView.getSecondFrame().isSet()) {
						indentFactor = indentFactor * 4.0f / 5.0f;
						continue;
					}
				}

				// Ends the loop for a non-adjustable axis, or after the single step-back pass.
				if (!axis.isAdjustable() || adjustedStep) {
					// only increment stepping if asked
					break;
				}
				if (isHorizontalLayout) {
					// Growth tolerates labels up to 5 pixels shorter than the slot. The vertical
					// case also requires orientation 0 and total width under twice the widest
					// line.
					if ((totalLabelWidth != oldLabelWidth || totalLabelHeight != oldLabelHeight)
							&& totalLabelHeight > textSize.getHeight() - 5.0f
							&& axis.getStep() < divisions) {
						oldLabelWidth = totalLabelWidth;
						oldLabelHeight = totalLabelHeight;
						textSize.getHeight();
						axis.setStep(axis.getStep() + step);
						continue;
					}

					if (axis.getStep() > 1) {
						axis.setStep(axis.getStep() - step);
						if (axis.getStep() < 1) {
							axis.setStep(1);
						}
						adjustedStep = true;
						continue;
					}
				} else {
					if ((totalLabelWidth != oldLabelWidth || totalLabelHeight != oldLabelHeight)
							&& totalLabelWidth > textSize.getWidth() - 5.0f && totalLabelWidth < 2.0f * maxWidth
							&& sampleLabelStyle.getOrientation() == 0
							&& axis.getStep() < divisions) {
						oldLabelWidth = totalLabelWidth;
						oldLabelHeight = totalLabelHeight;
						textSize.getWidth();
						axis.setStep(axis.getStep() + step);
						continue;
					}

					if (axis.getStep() > 1) {
						axis.setStep(axis.getStep() - step);
						if (axis.getStep() < 1) {
							axis.setStep(1);
						}
						adjustedStep = true;
						continue;
					}
				}
				break;
			}
			// Overhangs swap ends on a reversed axis, matching the advanced branch.
			if (axis.isReversed()) {
				int temp = startLabelWidth;
				startLabelWidth = endLabelWidth;
				endLabelWidth = temp;
			}
		} else if (sampleLabelStyle.getAngle() != 255) {
			// Other angles, except 255. The step grows until the label distance reaches 1.325
			// times the height of "a". For example, width 400 over 20 divisions gives 20 against a
			// threshold of 21.2, so step 2 gives 40 and stops. A scaled series takes n-1 gaps plus
			// slack and skips the search.
			float factor = 0.5f;
			Size2 sampleSize = TextLayoutHelper.measureTextBounds(handler, "a", sampleLabelStyle.getFont());
			float labelDistance;
			while (true) {
				if (series.isScaled()) {
					int stepCount = labels.size() - 1;

					if (stepCount <= 0) {
						stepCount = 1;
					}
					TextSize extraSize = TextLayoutHelper.measureTextSlack(handler, "3", sampleLabelStyle.getFont());
					if (isHorizontalLayout) {
						labelDistance = (float) rectangle.getHeight() / stepCount + extraSize.getHeight();
					} else {
						labelDistance = (float) rectangle.getWidth() / stepCount + extraSize.getWidth();
					}
					break;
				}

				if (isHorizontalLayout) {
					labelDistance = (float) rectangle.getHeight() / divisions * axis.getStep();
				} else {
					labelDistance = (float) rectangle.getWidth() / divisions * axis.getStep();
				}

				if (!axis.isAdjustable() || axis.getStep() >= divisions
						|| !(labelDistance < sampleSize.getHeight() * 1.325)) {
					break;
				}
				axis.setStep(axis.getStep() + step);
			}

			// size and position the labels now
			for (int i = 0; i < labels.size(); i++) {
				int reverseIndex = labels.size() - 1 - i;
				// Each box reaches from the label's anchor to the far end of the rectangle,
				// floored to the factor share, as in the 45-degree case above.
				if (isHorizontalLayout) {
					if (axis.isReversed()) {
						if (sampleLabelStyle.getAngle() > 0) {
							textSize.setWidth(rectangle.getWidth() * factor);
							textSize.setHeight(rectangle.getHeight()
									- i * labelDistance - labelDistance / 2.0f);
						} else {
							textSize.setWidth(rectangle.getWidth() * factor);
							textSize.setHeight(rectangle.getHeight()
									- reverseIndex * labelDistance - labelDistance / 2.0f);
						}
					} else if (sampleLabelStyle.getAngle() > 0) {
						textSize.setWidth(rectangle.getWidth() * factor);
						textSize.setHeight(rectangle.getHeight()
								- reverseIndex * labelDistance - labelDistance / 2.0f);
					} else {
						textSize.setWidth(rectangle.getWidth() * factor);
						textSize.setHeight(rectangle.getHeight()
								- i * labelDistance - labelDistance / 2.0f);
					}
				} else if (axis.isReversed()) {
					if (sampleLabelStyle.getAngle() > 0) {
						textSize.setWidth(rectangle.getWidth()
								- i * labelDistance - labelDistance / 2.0f);
						textSize.setHeight(rectangle.getHeight() * factor);
					} else {
						textSize.setWidth(rectangle.getWidth()
								- reverseIndex * labelDistance - labelDistance / 2.0f);
						textSize.setHeight(rectangle.getHeight() * factor);
					}
				} else if (sampleLabelStyle.getAngle() > 0) {
					textSize.setWidth(rectangle.getWidth()
							- reverseIndex * labelDistance - labelDistance / 2.0f);
					textSize.setHeight(rectangle.getHeight() * factor);
				} else {
					textSize.setWidth(rectangle.getWidth()
							- i * labelDistance - labelDistance / 2.0f);
					textSize.setHeight(rectangle.getHeight() * factor);
				}
				if (textSize.getWidth() < rectangle.getWidth() * factor) {
					textSize.setWidth(rectangle.getWidth() * factor);
				}
				if (textSize.getHeight() < rectangle.getHeight() * factor) {
					textSize.setHeight(rectangle.getHeight() * factor);
				}

				// set label spacing
				if (i == 0) {
					// Spacing here is twice the value the other branches set: "a" width times
					// scale over 300, then doubled.
					Size2 nSize = TextLayoutHelper.measureTextBounds(handler, "a", sampleLabelStyle.getFont());
					axis.getLabelFormat()
							.setSpacing((float) nSize.getWidth() * axis.getLabelFormat().getScale() / standardTextWidth);
					axis.getLabelFormat().setSpacing(axis.getLabelFormat().getSpacing() * 2.0f);
				}

				String formattedLabel2;
				if (showCategories) {
					String categoryLabel = "";
					if (i < excludedLabels.size()) {
						categoryLabel = ((LabelItem) excludedLabels.get(i)).getLabel();
					}
					boolean isLabelBold = false;
					if (i < excludedLabels.size()) {
						isLabelBold = ((LabelItem) excludedLabels.get(i)).isFlagged();
					}

					if (series.isScaled() && !axis.rawFormat) {
						formattedLabel2 = LabelFormatter.format(pageView.getBorder(),
								Double.valueOf(UnitConverter.toDouble(labels.get(i))
										* Math.pow(10.0d, axis.getNumberFormat().getDecimals())),
								standardPercentFormat, useStandardPercent, pageView.isAnchored());
					} else {
						formattedLabel2 = LabelFormatter.format(pageView.getBorder(), labels.get(i), categoryLabel,
								isLabelBold, pageView.isAnchored());
					}
				} else {
					formattedLabel2 = formatCellValue(axis, labels.get(i));
				}
				Size2 labelSize = TextLayoutHelper.measureTextLayoutInBox(handler, formattedLabel2,
						sampleLabelStyle.getAngle(), sampleLabelStyle.getFont(), textSize, 1, 1,
						sampleLabelStyle.getOrientation(), pageView.isEditable());
				if (labelSize.getWidth() > totalLabelWidth) {
					totalLabelWidth = labelSize.getWidth();
				}

				if (labelSize.getHeight() > totalLabelHeight) {
					totalLabelHeight = labelSize.getHeight();
				}

				axis.labelSizes[i] = labelSize;

				int textLength = totalLabelWidth;
				if (isHorizontalLayout) {
					textLength = totalLabelHeight;
				}

				// Overhangs are measured from the anchor at index times distance, plus half a
				// distance on a centered axis. Label i at distance 40, centered, with extent 100
				// overhangs by 100 - 20 = 80 at i 0.
				switch (axis.getLabelAlignment()) {
					case 0:
						if (!axis.isReversed()) {
							if (sampleLabelStyle.getAngle() > 0) {
								float offset = i * labelDistance;
								if (axis.isCentered()) {
									offset += labelDistance / 2.0f;
								}
								if (textLength > offset) {
									float overlap = textLength - offset;
									if (overlap > startLabelWidth) {
										startLabelWidth = (int) overlap;
									}
								}
							} else {
								float offset = reverseIndex * labelDistance;
								if (axis.isCentered()) {
									offset += labelDistance / 2.0f;
								}
								if (textLength > offset) {
									float overlap = textLength - offset;
									if (overlap > endLabelWidth) {
										endLabelWidth = (int) overlap;
									}
								}
							}
						} else if (sampleLabelStyle.getAngle() > 0) {
							float offset = reverseIndex * labelDistance;
							if (axis.isCentered()) {
								offset += labelDistance / 2.0f;
							}
							if (textLength > offset) {
								float overlap = textLength - offset;
								if (overlap > startLabelWidth) {
									startLabelWidth = (int) overlap;
								}
							}
						} else {
							float offset = i * labelDistance;
							if (axis.isCentered()) {
								offset += labelDistance / 2.0f;
							}
							if (textLength > offset) {
								float overlap = textLength - offset;
								if (overlap > endLabelWidth) {
									endLabelWidth = (int) overlap;
								}
							}
						}
						break;
					case 1:
						if (!axis.isReversed()) {
							if (sampleLabelStyle.getAngle() > 0) {
								float offset = i * labelDistance;
								if (axis.isCentered()) {
									offset += labelDistance / 2.0f;
								}
								if (textLength > offset) {
									float overlap = textLength - offset;
									if (overlap > startLabelWidth) {
										startLabelWidth = (int) overlap;
									}
								}
							} else {
								float offset = reverseIndex * labelDistance;
								if (axis.isCentered()) {
									offset += labelDistance / 2.0f;
								}
								if (textLength > offset) {
									float overlap = textLength - offset;
									if (overlap > endLabelWidth) {
										endLabelWidth = (int) overlap;
									}
								}
							}
						} else if (sampleLabelStyle.getAngle() > 0) {
							float offset = reverseIndex * labelDistance;
							if (axis.isCentered()) {
								offset += labelDistance / 2.0f;
							}
							if (textLength > offset) {
								float overlap = textLength - offset;
								if (overlap > startLabelWidth) {
									startLabelWidth = (int) overlap;
								}
							}
						} else {
							float offset = i * labelDistance;
							if (axis.isCentered()) {
								offset += labelDistance / 2.0f;
							}
							if (textLength > offset) {
								float overlap = textLength - offset;
								if (overlap > endLabelWidth) {
									endLabelWidth = (int) overlap;
								}
							}
						}
						break;
					case 2:
						if (!axis.isReversed()) {
							if (sampleLabelStyle.getAngle() < 0) {
								float offset = i * labelDistance;
								if (axis.isCentered()) {
									offset += labelDistance / 2.0f;
								}
								if (textLength > offset) {
									float overlap = textLength - offset;
									if (overlap > startLabelWidth) {
										startLabelWidth = (int) overlap;
									}
								}
							} else {
								float offset = reverseIndex * labelDistance;
								if (axis.isCentered()) {
									offset += labelDistance / 2.0f;
								}
								if (textLength > offset) {
									float overlap = textLength - offset;
									if (overlap > endLabelWidth) {
										endLabelWidth = (int) overlap;
									}
								}
							}
						} else if (sampleLabelStyle.getAngle() < 0) {
							float offset = reverseIndex * labelDistance;
							if (axis.isCentered()) {
								offset += labelDistance / 2.0f;
							}
							if (textLength > offset) {
								float overlap = textLength - offset;
								if (overlap > startLabelWidth) {
									startLabelWidth = (int) overlap;
								}
							}
						} else {
							float offset = i * labelDistance;
							if (axis.isCentered()) {
								offset += labelDistance / 2.0f;
							}
							if (textLength > offset) {
								float overlap = textLength - offset;
								if (overlap > endLabelWidth) {
									endLabelWidth = (int) overlap;
								}
							}
						}
						break;
					case 3:
						if (!axis.isReversed()) {
							if (sampleLabelStyle.getAngle() < 0) {
								float offset = i * labelDistance;
								if (axis.isCentered()) {
									offset += labelDistance / 2.0f;
								}
								if (axis.isCentered()) {
									offset += labelDistance / 2.0f;
								}
								if (textLength > offset) {
									float overlap = textLength - offset;
									if (overlap > startLabelWidth) {
										startLabelWidth = (int) overlap;
									}
								}
							} else {
								float offset = reverseIndex * labelDistance;
								if (axis.isCentered()) {
									offset += labelDistance / 2.0f;
								}
								if (textLength > offset) {
									float overlap = textLength - offset;
									if (overlap > endLabelWidth) {
										endLabelWidth = (int) overlap;
									}
								}
							}
						} else if (sampleLabelStyle.getAngle() < 0) {
							float offset = reverseIndex * labelDistance;
							if (axis.isCentered()) {
								offset += labelDistance / 2.0f;
							}
							if (textLength > offset) {
								float overlap = textLength - offset;
								if (overlap > startLabelWidth) {
									startLabelWidth = (int) overlap;
								}
							}
						} else {
							float offset = i * labelDistance;
							if (axis.isCentered()) {
								offset += labelDistance / 2.0f;
							}
							if (textLength > offset) {
								float overlap = textLength - offset;
								if (overlap > endLabelWidth) {
									endLabelWidth = (int) overlap;
								}
							}
						}
						break;
					default:
						break;
				}
			}
			// This branch sets the lengths once, after all labels; it never loops over the step.
			axis.lengthX = totalLabelWidth;
			axis.lengthY = totalLabelHeight;
		} else {
			// Angle 255: the longest label by character count among every step-th label decides
			// the size. Width is one "H", and height is characters times the height of "H", capped
			// at half the rectangle. For example, 8 characters at 14 pixels give 112, capped to 90
			// for a 180-pixel rectangle.
			Size2 sizeH = TextLayoutHelper.measureTextBounds(handler, "H", sampleLabelStyle.getFont());
			String longestLabel = "";
			for (int i = 0; i < labels.size(); i += axis.getStep()) {
				if (i == 0) {
					axis.getLabelFormat().setSpacing((float) MathUtil
							.roundValue((double) (sizeH.getWidth() * axis.getLabelFormat().getScale() / standardTextWidth)));
				}

				String formattedLabel2;
				// A stage-based axis with categories and labelsFlag starts from formatCellValue.
				// It then takes the first category entry whose key CalloutHelper.parseIndex
				// accepts while the label value converts to the int 0.
				if (isStageBasedAxis) {
					if (showCategories && labelsFlag) {
						formattedLabel2 = formatCellValue(axis, labels.get(i));

						// the first category entry whose key matches supplies the label text
						for (Object entry : excludedLabels) {
							LabelItem item = (LabelItem) entry;
							int[] iLength = {0};
							if (CalloutHelper.parseIndex(item.getKey(), pageView.isAnchored(), iLength)
									&& 0 == UnitConverter.toInt(labels.get(i))) {
								String label = item.getLabel();
								boolean bold = item.isFlagged();
								formattedLabel2 = LabelFormatter
										.format(axis.getPageView().getBorder(), labels.get(i),
												label, bold, pageView.isAnchored());
								break;
							}
						}
					} else {
						formattedLabel2 = formatCellValue(axis, labels.get(i));
					}
				} else if (showCategories) {
					String categoryLabel = "";
					if (i < excludedLabels.size()) {
						categoryLabel = ((LabelItem) excludedLabels.get(i)).getLabel();
					}
					boolean isLabelBold = false;
					if (i < excludedLabels.size()) {
						isLabelBold = ((LabelItem) excludedLabels.get(i)).isFlagged();
					}
					if (series.isScaled() && !axis.rawFormat) {
						formattedLabel2 = LabelFormatter.format(axis.getPageView().getBorder(),
								Double.valueOf(UnitConverter.toDouble(labels.get(i))
										* Math.pow(10.0d, axis.getNumberFormat().getDecimals())),
								standardPercentFormat, useStandardPercent, pageView.isAnchored());
					} else {
						formattedLabel2 = LabelFormatter.format(axis.getPageView().getBorder(),
								labels.get(i), categoryLabel, isLabelBold, pageView.isAnchored());
					}
				} else {
					formattedLabel2 = formatCellValue(axis, labels.get(i));
				}
				if (formattedLabel2.length() > longestLabel.length()) {
					longestLabel = formattedLabel2;
				}
			}

			totalLabelWidth = sizeH.getWidth();
			totalLabelHeight = longestLabel.length() * sizeH.getHeight();

			if (totalLabelHeight > rectangle.getHeight() / 2) {
				totalLabelHeight = rectangle.getHeight() / 2;
			}
			axis.lengthY = totalLabelHeight;
			axis.lengthX = totalLabelWidth;
		}

		// Each grouped label list adds a row. Its box divides the rectangle's extent by the list
		// size, with half the other dimension, and it is measured at 90 degrees on a horizontal
		// layout and 0 otherwise. The result is added to the width (horizontal) or the height
		// (vertical).
		if (groupedLabels != null && groupedLabels.length > 0 && excludedLabels.size() > 0) {
			float groupStep;

			if (series.isScaled()) {
				int stepCount = labels.size() - 1;
				if (stepCount <= 0) {
					stepCount = 1;
				}
				if (isHorizontalLayout) {
					groupStep = (float) rectangle.getHeight() / stepCount;
				} else {
					groupStep = (float) rectangle.getWidth() / stepCount;
				}
			} else if (isHorizontalLayout) {
				groupStep = (float) rectangle.getHeight() / divisions;
			} else {
				groupStep = (float) rectangle.getWidth() / divisions;
			}
			int angle = 0;

			if (isHorizontalLayout) {
				angle = 90;
			}
			for (int j = 0; j < groupedLabels.length; j++) {
				List gList = groupedLabels[j];

				if (isHorizontalLayout) {
					textSize.setHeight((float) rectangle.getHeight() / gList.size());
					textSize.setWidth(rectangle.getWidth() * 0.5f);
				} else {
					textSize.setWidth((float) rectangle.getWidth() / gList.size());
					textSize.setHeight(rectangle.getHeight() * 0.5f);
				}

				Size2 labelSizeG = measureLabels(handler, gList, angle, sampleLabelStyle,
						textSize, groupStep);
				if (isHorizontalLayout) {
					totalLabelWidth += labelSizeG.getWidth();
				} else {
					totalLabelHeight += labelSizeG.getHeight();
				}
			}
		}
		// Totals include any grouped rows and are stored before the end offsets are chosen.
		axis.labelsWidth = totalLabelWidth;
		axis.labelsHeight = totalLabelHeight;
		// Horizontal-label axes get half the total on both ends. Vertical-label axes get half the
		// excess over one division plus 2 when positive: width 80 over a 50 slot gives 17. Rotated
		// labels, or wide layout, use the measured start and end overhangs. If none apply, the
		// offsets are left unchanged.
		if (usesHorizontalLabels(axis, series)) {
			if (isHorizontalLayout) {
				axis.offsetStart = totalLabelHeight / 2.0f;
			} else {
				axis.offsetStart = totalLabelWidth / 2.0f;
			}
			axis.offsetEnd = axis.offsetStart;
		} else if (usesVerticalLabels(axis, series)) {
			float slot;

			if (isHorizontalLayout) {
				slot = (float) rectangle.getHeight() / divisions;
			} else {
				slot = (float) rectangle.getWidth() / divisions;
			}
			float diff;

			if (isHorizontalLayout) {
				diff = (totalLabelHeight - slot) / 2.0f;
			} else {
				diff = (totalLabelWidth - slot) / 2.0f;
			}

			if (diff > 0.0f) {
				axis.offsetStart = diff + 2.0f;
				axis.offsetEnd = diff + 2.0f;
			}
		} else if (usesRotatedLabels(axis, series) || needsWideLayout) {
			axis.offsetStart = startLabelWidth;
			axis.offsetEnd = endLabelWidth;
		}

		// Width and height as computed above, including any grouped rows.
		return new Size2(totalLabelWidth, totalLabelHeight);
	}

}
