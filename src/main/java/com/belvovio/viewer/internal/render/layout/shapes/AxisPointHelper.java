/*
 * Computes the layout of a chart page and then draws it. arrangeLabels moves and resizes a plot
 * rectangle step by step to make room for the watermark, overlay table, axis titles, tick labels
 * and a grid-settings label box. renderLabels then draws series bands, axes, titles, grid and
 * overlay from the state that layout left on the PageView, so arrangeLabels has to run first.
 * Rectangles pass through helpers in one-element arrays so a helper can replace or resize them in
 * place. Most adjustments branch on one test: while the aux surface is not dirty and the border is
 * visible the plot grows, otherwise it shrinks and fitPlotArea runs again.
 */
package com.belvovio.viewer.internal.render.layout.shapes;

import com.belvovio.viewer.internal.render.layout.shapes.drawing.core.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members. The three int fields are spacing values in the same units as the
 * rectangles and are read by many layout steps.
 */
final class AxisPointHelper {
	/**
	 * Distance from the top at which the watermark is placed.
	 */
	private static int baseOffset = 10;
	/**
	 * Gap left between the watermark and the area below it.
	 */
	private static int gapSize = 8;
	/**
	 * Inset removed from each side of the plot after the labels are built; several label gaps also
	 * add it.
	 */
	private static int insetSize = 3;

	/**
	 * Works out every bounds value before drawing. bounds starts as the default bounds minus
	 * insets and is narrowed by the watermark and the overlay. plot is then derived through
	 * adjustPlotArea and the aux surface. It then passes through the side, header, extra-axis and
	 * grid sections, each of which may grow or shrink it and refit it. Does nothing, and leaves
	 * rendered unset, when there are no elements or the data type is 0. Throws
	 * IllegalArgumentException when validation returns a non-empty message.
	 */
	static void arrangeLabels(PageView pageView) throws Exception {
		DrawingCanvas canvas = pageView.getPart();
		ItemCollection2 elements = pageView.getElements();
		if (pageView.getElements().getCount() != 0 && CalloutHelper.getDataType(pageView.getElements().getValues()) != 0) {
			// Each flag is raised when the matching geometry page has items; this method never
			// lowers it again.
			if (pageView.getFirstGeometry().getFirstPage().getCount() > 0) {
				pageView.getElements().flagA = true;
			}
			if (pageView.getFirstGeometry().getSecondPage().getCount() > 0) {
				pageView.getElements().flagB = true;
			}
			// Buckets and item lists are rebuilt from both element pages on every call, before
			// validation, so a failed validation still leaves these rebuilt lists in place.
			pageView.getElements().setBucketsA(CalloutHelper.buildBuckets(pageView.getElements().getFirstPage()));
			pageView.getElements().setBucketsB(CalloutHelper.buildBuckets(pageView.getElements().getSecondPage()));
			pageView.getElements().setItemsA(CalloutHelper.buildItems(pageView.getElements().getFirstPage()));
			pageView.getElements().setItemsB(CalloutHelper.buildItems(pageView.getElements().getSecondPage()));
			String message = CalloutHelper.validate(pageView);
			if (!"".equals(message)) {
				throw new IllegalArgumentException(message);
			}
			// normalizeRotation runs first so that, for rotations 45 and 48, both axes are already
			// hidden and their titles empty when the visibility checks further down read them.
			normalizeRotation(pageView);
			CalloutHelper.initializeAxes(pageView);
			setDefaultSpacing(pageView);
			LayoutUtils.assignAxes(pageView.getHeader(), pageView.getSideBar(), pageView.getElements(),
					pageView.getElements().getItemUnchecked(0));
			boolean horizontal = CalloutHelper.isHorizontal(pageView.getRotation());
			boolean showExtraAxis = ShapeLayout.hasSeriesAxis(pageView);
			// The sorted item list must hold at least one item or get(0) throws, and that item is
			// cast to Series; it is used again by adjustPlotArea and the margin step.
			Series firstSeries = (Series) pageView.getElements().getSortedItems().get(0);
			// When getCellGap is outside 0..44, setBottom receives the nearer bound; when
			// getRotation2 is outside that range, setHeight does.
			if (horizontal) {
				if (pageView.getCellGap() < 0) {
					pageView.setBottom(0);
				}
				if (pageView.getCellGap() > 44) {
					pageView.setBottom(44);
				}
				if (pageView.getRotation2() < 0) {
					pageView.setHeight(0);
				}
				if (pageView.getRotation2() > 44) {
					pageView.setHeight(44);
				}
			}
			// Without a series axis the extra axis loses its title and is hidden, so every later
			// extra-axis step that tests its visibility is skipped.
			if (!showExtraAxis) {
				pageView.getExtraBar().getLabelInfo().setText("");
				pageView.getExtraBar().setVisible(false);
			}
			pageView.context.insets.apply(pageView.getSideBar());
			// Example: default bounds (0, 0, 400, 300) with insets left 10, right 10, top 5 and
			// bottom 5 give bounds (10, 5, 380, 290).
			Rectangle2 bounds = new Rectangle2(pageView.context.insets.left + pageView.getDefaultBounds().getLeft(),
					pageView.context.insets.top + pageView.getDefaultBounds().getTop(),
					pageView.getDefaultBounds().getWidth() - pageView.context.insets.left - pageView.context.insets.right,
					pageView.getDefaultBounds().getHeight() - pageView.context.insets.top - pageView.context.insets.bottom);
			if (pageView.getWatermark().isVisible()) {
				// The watermark is measured within 80 % of the current bounds, centred on the full
				// default width and set at baseOffset. The bounds then lose its height plus
				// gapSize from the top: top 5, height 290 and a title 20 high give top 33 and
				// height 262.
				TextSize maxSize = new TextSize(bounds.getWidth() * 0.8F, bounds.getHeight() * 0.8F);
				Size2 titleSize = pageView.getWatermark().measure(maxSize);
				pageView.getWatermark().getLayout().bounds.setLeft((pageView.getDefaultBounds().getWidth() - titleSize.getWidth()) / 2);
				pageView.getWatermark().getLayout().bounds.setTop(baseOffset);
				pageView.getWatermark().getLayout().bounds.setSize(titleSize);
				bounds.setTop(bounds.getTop() + titleSize.getHeight() + gapSize);
				bounds.setHeight(bounds.getHeight() - (titleSize.getHeight() + gapSize));
			}
			// The simple-table flag is stored on the overlay so renderLabels can pick the same
			// draw path without recomputing it.
			boolean simpleTable = TableLayout.isSimple(pageView);
			pageView.getOverlay().simpleLayout = simpleTable;
			CalloutHelper.updateLayout(pageView);
			if (pageView.isVisible()) {
				// Rotations other than 45 and 48 with a non-simple table use the general table
				// layout. Otherwise the overlay is prepared and laid out for the first sorted
				// series. Either call may replace bounds through the holder.
				if (pageView.getRotation() != 48 && pageView.getRotation() != 45 && !simpleTable) {
					CalloutHelper.updateOverlay(pageView, horizontal, false);
					Rectangle2[] holder = { bounds };
					TableLayout.layout(canvas, pageView.getOverlay(), holder);
					bounds = holder[0];
				} else {
					Series overlaySeries = (Series) pageView.getElements().getSortedItems().get(0);
					CalloutHelper.prepareOverlay(pageView, overlaySeries);
					Rectangle2[] holder = { bounds };
					TableLayout.layoutForSeries(canvas, pageView.getOverlay(), overlaySeries, holder);
					bounds = holder[0];
				}
			}

			// Layout of the axis titles
			Rectangle2 savedPlot = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
			// savedPlot, copied just before this fit, keeps the unfitted area; the margin steps
			// near the end measure against it when the plot is not fixed. The aux-surface branch
			// below replaces it with the surface rectangle.
			ShapeLayout.fitPlotArea(pageView, bounds, horizontal);
			// axisBounds stays as the fitted area while title placement narrows bounds;
			// placeLabelOnSide measures some gaps against this unchanged copy.
			Rectangle2 axisBounds = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
			if (pageView.getHeader().getLabelInfo().isVisible() && pageView.getHeader().isVisible()) {
				Rectangle2[] holder = { bounds };
				// Both titles use axisBounds as the fixed reference while bounds shrinks through
				// the holder, so the side title sees the area the header title left.
				placeLabelOnSide(canvas, pageView.getHeader(), axisBounds, holder, horizontal);
				bounds = holder[0];
			}
			if (pageView.getSideBar().getLabelInfo().isVisible() && pageView.getSideBar().isVisible()) {
				Rectangle2[] holder = { bounds };
				placeLabelOnSide(canvas, pageView.getSideBar(), axisBounds, holder, horizontal);
				bounds = holder[0];
			}
			// labelArea records the area after both titles took their space; measureHeaderLabels
			// receives it later as a reference.
			Rectangle2 labelArea = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
			Rectangle2[] plotHolder = { bounds };
			// The plot is read back from the holder after adjustPlotArea.
			ChartLayoutHelper.adjustPlotArea(pageView, plotHolder, firstSeries);
			Rectangle2 plot = plotHolder[0];
			// The aux surface gets a copy of the plot, not the same object, so later edits to plot
			// do not move it until it is assigned again.
			pageView.getAuxSurface().bounds = new Rectangle2(plot.getLeft(), plot.getTop(), plot.getWidth(), plot.getHeight());
			// When the aux surface is not dirty, it is clamped to end at 4000 on each axis; for
			// example X 3500 with width 800 becomes width 500. Its pixel rectangle then becomes
			// the plot, clipped to the total page size, and also the new savedPlot.
			if (!pageView.getAuxSurface().isDirty()) {
				if (pageView.getAuxSurface().getWidth() + pageView.getAuxSurface().getX() > 4000) {
					pageView.getAuxSurface().setWidth(4000 - pageView.getAuxSurface().getX());
				}
				if (pageView.getAuxSurface().getHeight() + pageView.getAuxSurface().getY() > 4000) {
					pageView.getAuxSurface().setHeight(4000 - pageView.getAuxSurface().getY());
				}
				plot.setLeft(pageView.getAuxSurface().getPixelX());
				plot.setTop(pageView.getAuxSurface().getPixelY());
				plot.setWidth(pageView.getAuxSurface().getPixelWidth());
				plot.setHeight(pageView.getAuxSurface().getPixelHeight());
				if (plot.getRight() > pageView.getTotalWidth()) {
					plot.setWidth(pageView.getTotalWidth() - plot.getLeft());
				}
				if (plot.getBottom() > pageView.getTotalHeight()) {
					plot.setHeight(pageView.getTotalHeight() - plot.getTop());
				}
				savedPlot = MathUtil.copy(plot);
			}
			// Stored again so the surface matches the plot after any clamping above.
			pageView.getAuxSurface().bounds = new Rectangle2(plot.getLeft(), plot.getTop(), plot.getWidth(), plot.getHeight());
			// computeRange writes its start and end through one-element arrays and reports in its
			// result whether a range was found.
			double[] rangeStartHolder = { 0.0 };
			double[] rangeEndHolder = { 0.0 };
			boolean hasRange = CalloutHelper.computeRange(elements.getValues(), rangeStartHolder, rangeEndHolder, pageView.getSideBar());
			double rangeStart = rangeStartHolder[0];
			double rangeEnd = rangeEndHolder[0];
			// The four label flags are captured before the first build so the rebuild near the end
			// can restore them after clearing the label list.
			boolean leadingLabels = pageView.getSideBar().isLeadingLabels();
			boolean trailingLabels = pageView.getSideBar().isTrailingLabels();
			boolean beginLabels = pageView.getSideBar().isBeginLabels();
			boolean endLabels = pageView.getSideBar().isEndLabels();
			// Tick labels for both axes are built against the plot before the inset and the later
			// adjustments. Only the side labels are rebuilt later, and only when they overflow.
			CalloutHelper.buildSideLabels(canvas, pageView.getSideBar(), rangeEnd, rangeStart, hasRange, pageView.getSideBar().labels,
					pageView.getRotation(), plot, horizontal, elements);
			CalloutHelper.buildHeaderLabels(canvas, pageView.getHeader(), pageView.getHeader().labels, plot, pageView.getRotation(),
					elements, horizontal);
			// The extra axis gets one label per series only when a series axis is shown.
			if (showExtraAxis) {
				computeTickOffset(pageView);
			}
			// Shrinks the plot by insetSize on every side, so width and height each lose 6: a 200
			// by 120 plot at (10, 5) becomes 194 by 114 at (13, 8).
			if (!MathUtil.isEmpty(plot)) {
				plot.setLeft(plot.getLeft() + insetSize);
				plot.setTop(plot.getTop() + insetSize);
				plot.setWidth(plot.getWidth() - 2 * insetSize);
				plot.setHeight(plot.getHeight() - 2 * insetSize);
				ShapeLayout.fitPlotArea(pageView, plot, horizontal);
			}
			AxisLabelLayout.prepareLabels(pageView);
			if (showExtraAxis && pageView.getExtraBar().getLabelInfo().isVisible() && pageView.getExtraBar().isVisible()) {
				Rectangle2[] extraHolder = { plot };
				placeLabelAtEnd(canvas, pageView.getExtraBar(), extraHolder);
				plot = extraHolder[0];
			}
			// labelShifted stays false throughout this method, so the side-label checks always
			// subtract the side title width from the available room.
			boolean labelShifted = false;
			// direction is the 45-degree sector of getRotation2: 100 gives 2, 315 gives 7 and 360
			// gives 8. The switches below treat sectors 0, 3, 4, 7, 8 apart from 1, 2, 5, 6.
			int direction = pageView.getRotation2() / 45;

			// Layout of the grid settings label
			if (!MathUtil.isEmpty(plot) && pageView.isEnabled()) {
				CalloutHelper.prepareGrid(pageView);
				Size2 gridHeader = SheetGridRenderer.measureHeader(canvas, pageView.getPageSettingsState());
				pageView.getPageSettingsState().setHeaderSize(gridHeader);
				int rowsHeight = SheetGridRenderer.measureRows(canvas, pageView.getPageSettingsState(), plot);
				pageView.getPageSettingsState().setContentHeight(rowsHeight);
				// gridHeight is the header height plus the row height measured for the current
				// plot; the label box takes that height before it is positioned.
				int gridHeight = gridHeader.getHeight() + rowsHeight;
				pageView.getPageSettingsState().labelBox.setHeight(gridHeight);
				getCorners(pageView);
				// In the fixed-surface case (aux surface not dirty, border visible) the plot grows
				// to make room; otherwise it shrinks by the same amount. With a positive cell gap
				// on a non-horizontal page, sectors 0, 3, 4, 7, 8 change the height by gridHeight
				// plus insetSize and the left edge by the grid header width, leaving the box to be
				// placed at the end. Sectors 1, 2, 5, 6 and all other cases put the box just under
				// the plot, indented by the header width.
				if (pageView.getCellGap() > 0 && !horizontal) {
					switch (direction) {
						case 0:
						case 3:
						case 4:
						case 7:
						case 8:
							if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
								plot.setHeight(plot.getHeight() + gridHeight + insetSize);
								plot.setLeft(plot.getLeft() - gridHeader.getWidth());
								plot.setWidth(plot.getWidth() + gridHeader.getWidth());
								break;
							}
							plot.setHeight(plot.getHeight() - (gridHeight + insetSize));
							plot.setLeft(plot.getLeft() + gridHeader.getWidth());
							plot.setWidth(plot.getWidth() - gridHeader.getWidth());
							break;
						case 1:
						case 2:
						case 5:
						case 6:
							if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
								pageView.getPageSettingsState().labelBox.setLeft(plot.getLeft() + gridHeader.getWidth());
								pageView.getPageSettingsState().labelBox.setTop(plot.getBottom());
								pageView.getPageSettingsState().labelBox.setWidth(plot.getWidth() - gridHeader.getWidth());
								plot.setHeight(plot.getHeight() + gridHeight);
								break;
							}
							plot.setHeight(plot.getHeight() - gridHeight);
							pageView.getPageSettingsState().labelBox.setLeft(plot.getLeft() + gridHeader.getWidth());
							pageView.getPageSettingsState().labelBox.setTop(plot.getBottom());
							pageView.getPageSettingsState().labelBox.setWidth(plot.getWidth() - gridHeader.getWidth());
							break;
						default:
							break;
					}
				} else if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
					pageView.getPageSettingsState().labelBox.setLeft(plot.getLeft() + gridHeader.getWidth());
					pageView.getPageSettingsState().labelBox.setTop(plot.getBottom());
					pageView.getPageSettingsState().labelBox.setWidth(plot.getWidth() - gridHeader.getWidth());
					plot.setHeight(plot.getHeight() + gridHeight);
				} else {
					plot.setHeight(plot.getHeight() - gridHeight);
					pageView.getPageSettingsState().labelBox.setLeft(plot.getLeft() + gridHeader.getWidth());
					pageView.getPageSettingsState().labelBox.setTop(plot.getBottom());
					pageView.getPageSettingsState().labelBox.setWidth(plot.getWidth() - gridHeader.getWidth());
				}
				// Refitting happens only when the plot was shrunk, not when it grew.
				if (pageView.getAuxSurface().isDirty() || !pageView.isBorderVisible()) {
					ShapeLayout.fitPlotArea(pageView, plot, horizontal);
				}
			}

			// Keep the extra axis labels from overlapping
			int headerSize = pageView.getElements().getMaxItemCount();
			// headerSize, set just above to the largest item count, divides the header edge into
			// per-item steps here and is passed to the label and axis routines.
			Size2 extraLabelSize = AxisLabelLayout.measureLabels(canvas, pageView.getExtraBar(), plot);
			// wrapPadding scales the extra-axis font height by the default height over 4000 in
			// integer arithmetic. Font height 12 and height 2000 give 6, while with that font any
			// height under 334 gives 0.
			int wrapPadding = pageView.getExtraBar().getFontInfo().getHeight() * pageView.getDefaultBounds().getHeight() / 4000;
			// Extra-axis labels are kept clear of the plot edge only on non-horizontal pages, with
			// the axis visible and its position not 3.
			if (!MathUtil.isEmpty(plot) && pageView.getExtraBar().getPosition() != 3 && pageView.getExtraBar().isVisible() && !horizontal) {
				Size2 extraTitleSize = new Size2(0, 0);
				if (pageView.getExtraBar().isVisible()) {
					extraTitleSize = pageView.getExtraBar().getLabelInfo().getLayout().bounds.getSize();
				}
				if (!horizontal) {
					// edge selects the lower of the two edge points (larger Y), and step is the
					// vertical drop per label: Y 100 and 160 with 6 labels give edge 1 and step
					// 10.
					PointF2[] corners = getEdges(pageView);
					int edge = 0;
					if (corners[0].getY() < corners[1].getY()) {
						edge = 1;
					}
					float step = Math.abs((corners[1].getY() - corners[0].getY()) / pageView.getExtraBar().labels.size());
					int totalHeight = extraLabelSize.getHeight() + wrapPadding;
					if (pageView.getCellGap() > 0) {
						// A level edge only needs vertical room. If the space from the edge down
						// to the plot bottom, less the title height, is under the label height
						// plus wrapPadding, the plot height changes by the shortfall; space 20
						// against 30 changes it by 10.
						if (corners[0].getY() == corners[1].getY()) {
							if (plot.getBottom() - extraTitleSize.getHeight() - (int) corners[0].getY() < totalHeight) {
								if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
									plot.setHeight(plot.getHeight() + (totalHeight - (plot.getBottom() - extraTitleSize.getHeight() - (int) corners[0].getY())));
								} else {
									plot.setHeight(plot.getHeight() - (totalHeight - (plot.getBottom() - extraTitleSize.getHeight() - (int) corners[0].getY())));
								}
							}
						} else {
							// For a slanted edge, margin is the title width plus the leader offset
							// of the labels. Sectors 0, 4, 8 need that margin right of the edge
							// midpoint and sectors 3, 7 need it to the left.
							Size2 adjusted = extraLabelSize;
							if (pageView.getHeader().getPosition() != 3) {
								adjusted.setWidth(adjusted.getWidth() + wrapPadding);
							}
							int margin = extraTitleSize.getWidth() + computeLeaderOffset(pageView, adjusted);
							switch (direction) {
								case 0:
								case 4:
								case 8:
									// Example: plot right 400 and corner X 300 and 340 give a
									// midpoint of 320 and room of 80. With margin 100 the
									// shortfall is 20, so the width changes by 20.
									if (plot.getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 < margin) {
										int shift = margin - (plot.getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2);
										if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
											plot.setWidth(plot.getWidth() + shift);
											break;
										}
										plot.setWidth(plot.getWidth() - shift);
									}
									break;
								case 3:
								case 7:
									if ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - plot.getLeft() < margin) {
										int shift = margin - ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - plot.getLeft());
										if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
											plot.setLeft(plot.getLeft() - shift);
											plot.setWidth(plot.getWidth() + shift);
											break;
										}
										plot.setLeft(plot.getLeft() + shift);
										plot.setWidth(plot.getWidth() - shift);
									}
									break;
								default:
									break;
							}
							// slope is the label step scaled by the sine of the cell gap in
							// degrees; step 10 at 30 degrees gives 5. It is added to the space
							// below the lower edge before that space is compared with the label
							// height.
							float slope = step * (float) Math.sin(pageView.getCellGap() * Math.PI / 180.0);
							if ((int) (plot.getBottom() - corners[edge].getY() + slope) < extraLabelSize.getHeight()) {
								if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
									plot.setHeight(plot.getHeight() + extraLabelSize.getHeight() - (int) (plot.getBottom() - corners[edge].getY() + slope));
								} else {
									plot.setHeight(plot.getHeight() - (extraLabelSize.getHeight() - (int) (plot.getBottom() - corners[edge].getY() + slope)));
								}
							}
						}
					}
				}
				// The refit passes false for horizontal, matching the only pages on which this
				// section adjusts anything.
				if (pageView.getAuxSurface().isDirty() || !pageView.isBorderVisible()) {
					ShapeLayout.fitPlotArea(pageView, plot, false);
				}
			}

			// With a fixed plot area, grow it so that the labels fit
			if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
				// In the fixed-surface case, shiftLabelInside tries the side-axis growth first,
				// and shiftLeaderLabel tries the header growth only if the side growth hit no page
				// edge. A true result means the plot was clamped to the page, so the surface is
				// marked dirty and refitted, which sends every later branch to the shrinking side.
				Rectangle2 original = new Rectangle2(plot.getLeft(), plot.getTop(), plot.getWidth(), plot.getHeight());
				boolean undo = false;
				Rectangle2[] shiftHolder = { plot };
				boolean shifted = shiftLabelInside(pageView, shiftHolder, original, elements, horizontal, labelShifted, direction, undo);
				plot = shiftHolder[0];
				if (!shifted) {
					Size2 headerLabelSize = AxisLabelLayout.measureHeaderLabels(pageView.getPart(), pageView.getHeader(), plot, labelArea,
							headerSize, horizontal, elements.getItemUnchecked(0));
					// wrapPadding2 is the header font size plus both paddings, rounded half up,
					// then multiplied by one more than the bucket count: size 10 with paddings 2
					// and 3 give 15, and two buckets make 45.
					int wrapPadding2 = (int) (pageView.getHeader().getFontInfo().getSize() + pageView.getHeader().getPaddingBefore()
							+ pageView.getHeader().getPaddingAfter() + 0.5);
					if (pageView.getElements().getBucketsA() != null) {
						wrapPadding2 += wrapPadding2 * pageView.getElements().getBucketsA().length;
					}
					Rectangle2[] leaderHolder = { plot };
					shifted = shiftLeaderLabel(pageView, leaderHolder, original, elements, horizontal, labelShifted, direction, headerSize,
							shifted, headerLabelSize, wrapPadding2);
					plot = leaderHolder[0];
				}
				if (shifted) {
					pageView.getAuxSurface().setDirty(true);
					ShapeLayout.fitPlotArea(pageView, plot, horizontal);
				}
			}

			// Keep the side axis labels clear of their neighbours
			Size2 sideLabelSize = AxisLabelLayout.measureAxisLabels(canvas, pageView.getSideBar(), elements.getItemUnchecked(0), horizontal);
			// sideLabelSize is measured once, just above, and reused for title placement after the
			// swap near the end.
			if (!MathUtil.isEmpty(plot) && pageView.getSideBar().getPosition() != 3 && pageView.getSideBar().isVisible()) {
				CalloutHelper.alignAxes(pageView.getSideBar(), pageView.getHeader(), elements, pageView);
				if (!horizontal) {
					PointF2 corner = getEdgeForType(pageView);
					// When the anchor is left of the panel centre, the room runs from the plot
					// left to the anchor, less the side title width. The need is the label width,
					// less the grid header width when the grid label is enabled. Example: anchor
					// 60, plot left 10, title 20 and labels 45 give room 30, so the edge moves by
					// the full 45, not by the difference of 15.
					if (corner.getX() < pageView.getPanelP().getCenterX()) {
						int labelOffset = (int) (corner.getX() - plot.getLeft());
						if (!labelShifted) {
							labelOffset -= pageView.getSideBar().getLabelInfo().getLayout().bounds.getSize().getWidth();
						}
						int required = sideLabelSize.getWidth();
						if (pageView.isEnabled()) {
							required -= pageView.getPageSettingsState().getHeaderSize().getWidth();
						}
						if (labelOffset < required) {
							if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
								plot.setLeft(plot.getLeft() - required);
								plot.setWidth(plot.getWidth() + required);
							} else {
								plot.setLeft(plot.getLeft() + required);
								plot.setWidth(plot.getWidth() - required);
							}
						}
					} else if ((int) (plot.getRight() - corner.getX()) < sideLabelSize.getWidth()) {
						if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
							plot.setWidth(plot.getWidth() + sideLabelSize.getWidth());
						} else {
							plot.setWidth(plot.getWidth() - sideLabelSize.getWidth());
						}
					}
					// A non-negative gap only adds half a label height at the bottom, and only for
					// sectors 1, 2, 5, 6. A negative gap moves the top by half a label height when
					// the anchor sits too close to it, then changes the height by half a label
					// height in every case.
					if (pageView.getCellGap() >= 0) {
						switch (direction) {
							case 1:
							case 2:
							case 5:
							case 6:
								if (plot.getBottom() - corner.getY() < sideLabelSize.getHeight() / 2) {
									if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
										plot.setHeight(plot.getHeight() + sideLabelSize.getHeight() / 2);
										break;
									}
									plot.setHeight(plot.getHeight() - sideLabelSize.getHeight() / 2);
								}
								break;
							default:
								break;
						}
					} else {
						if (corner.getY() - pageView.getPanelP().getOffsetY() - plot.getTop() < sideLabelSize.getHeight() / 2) {
							if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
								plot.setTop(plot.getTop() - sideLabelSize.getHeight() / 2);
							} else {
								plot.setTop(plot.getTop() + sideLabelSize.getHeight() / 2);
							}
						}
						if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
							plot.setHeight(plot.getHeight() + sideLabelSize.getHeight() / 2);
						} else {
							plot.setHeight(plot.getHeight() - sideLabelSize.getHeight() / 2);
						}
					}
				} else {
					// On horizontal pages, mode 1 needs the label height below corner 0, and mode
					// 2 needs it above corner 2 raised by the panel Y offset; other modes change
					// nothing here.
					PointF2[] corners = getCorners(pageView);
					int labelHeight = sideLabelSize.getHeight();
					if (pageView.getSideBar().mode == 1) {
						if (plot.getBottom() - (int) corners[0].getY() < labelHeight) {
							if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
								plot.getHeight();
								plot.setHeight(plot.getHeight() + (labelHeight - (plot.getBottom() - (int) corners[0].getY())));
							} else {
								plot.setHeight(plot.getHeight() - (labelHeight - (plot.getBottom() - (int) corners[0].getY())));
							}
						}
					} else if (pageView.getSideBar().mode == 2) {
						float depth = pageView.getPanelP().getOffsetY();
						if ((int) (corners[2].getY() - depth) - plot.getY() < labelHeight) {
							int shift = labelHeight - ((int) (corners[2].getY() - depth) - plot.getY());
							if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
								plot.getHeight();
								plot.setTop(plot.getTop() - shift);
								plot.setHeight(plot.getHeight() + shift);
							} else {
								plot.setTop(plot.getTop() + shift);
								plot.setHeight(plot.getHeight() - shift);
							}
						}
					}
				}
				if (pageView.getAuxSurface().isDirty() || !pageView.isBorderVisible()) {
					ShapeLayout.fitPlotArea(pageView, plot, horizontal);
				}
			}

			// Keep the header axis labels clear of their neighbours
			PointF2[] headerCorners = getCorners(pageView);
			// headerArea is the plot narrowed to the horizontal span of corners 0 and 1, so header
			// labels are measured against the drawn edge rather than the whole plot; corners at X
			// 50 and 290 give width 240.
			Rectangle2 headerArea = MathUtil.copy(plot);
			headerArea.setWidth((int) Math.abs(headerCorners[0].getX() - headerCorners[1].getX()));
			Size2 headerLabelSize = AxisLabelLayout.measureHeaderLabels(canvas, pageView.getHeader(), headerArea, labelArea, headerSize,
					horizontal, elements.getItemUnchecked(0));
			int wrapPadding2 = (int) (pageView.getHeader().getFontInfo().getSize() + pageView.getHeader().getPaddingBefore()
					+ pageView.getHeader().getPaddingAfter() + 0.5);
			if (pageView.getElements().getBucketsA() != null) {
				wrapPadding2 += wrapPadding2 * pageView.getElements().getBucketsA().length;
			}
			// Mirrors the extra-axis section, with sectors 1, 5 needing room on the left and 2, 6
			// on the right. The level-edge test also counts the grid label box height and
			// insetSize.
			if (!MathUtil.isEmpty(plot) && pageView.getHeader().getPosition() != 3 && pageView.getHeader().isVisible()) {
				CalloutHelper.alignAxes(pageView.getHeader(), pageView.getSideBar(), elements, pageView);
				Size2 headerTitleSize = new Size2(0, 0);
				if (pageView.getHeader().getLabelInfo().isVisible()) {
					headerTitleSize = pageView.getHeader().getLabelInfo().getLayout().bounds.getSize();
				}
				if (!horizontal) {
					PointF2[] edges = headerCorners;
					int edge = 0;
					if (edges[0].getY() < edges[1].getY()) {
						edge = 1;
					}
					// step divides the vertical span between the two corners by headerSize.
					float step = Math.abs((edges[1].getY() - edges[0].getY()) / headerSize);
					int totalHeight = headerLabelSize.getHeight() + wrapPadding2;
					if (pageView.getCellGap() >= 0) {
						if (edges[0].getY() == edges[1].getY()) {
							if (plot.getBottom() - headerTitleSize.getHeight() - (int) edges[0].getY()
									- pageView.getPageSettingsState().labelBox.getHeight() < totalHeight + insetSize) {
								if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
									plot.setHeight(plot.getHeight() + (totalHeight - (plot.getBottom() - headerTitleSize.getHeight() - (int) edges[0].getY())));
								} else {
									plot.setHeight(plot.getHeight() - (totalHeight - (plot.getBottom() - headerTitleSize.getHeight() - (int) edges[0].getY())));
								}
							}
						} else {
							Size2 adjusted = headerLabelSize;
							if (pageView.getHeader().getPosition() != 3) {
								adjusted.setWidth(adjusted.getWidth() + wrapPadding2);
							}
							int margin = headerTitleSize.getWidth() + computeLeaderOffset(pageView, adjusted);
							switch (direction) {
								case 1:
								case 5:
									if ((int) Math.abs(edges[0].getX() + edges[1].getX()) / 2 - plot.getLeft() < margin) {
										int shift = margin - ((int) Math.abs(edges[0].getX() + edges[1].getX()) / 2 - plot.getLeft());
										if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
											plot.setLeft(plot.getLeft() - shift);
											plot.setWidth(plot.getWidth() + shift);
											break;
										}
										plot.setLeft(plot.getLeft() + shift);
										plot.setWidth(plot.getWidth() - shift);
									}
									break;
								case 2:
								case 6:
									if (plot.getRight() - (int) Math.abs(edges[0].getX() + edges[1].getX()) / 2 < margin) {
										int shift = margin - (plot.getRight() - (int) Math.abs(edges[0].getX() + edges[1].getX()) / 2);
										if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
											plot.setWidth(plot.getWidth() + shift);
											break;
										}
										plot.setWidth(plot.getWidth() - shift);
									}
									break;
								default:
									break;
							}
							float slope = step * (float) Math.sin(pageView.getCellGap() * Math.PI / 180.0);
							if ((int) (plot.getBottom() - edges[edge].getY() + slope) < headerLabelSize.getHeight()) {
								if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
									plot.setHeight(plot.getHeight() + (headerLabelSize.getHeight() - (int) (plot.getBottom() - edges[edge].getY() + slope)));
								} else {
									plot.setHeight(plot.getHeight() - (headerLabelSize.getHeight() - (int) (plot.getBottom() - edges[edge].getY() + slope)));
								}
							}
						}
					}
				} else {
					// On horizontal pages the header labels sit left of the lead corner and need
					// their width plus wrapPadding2. In the fixed-surface case the plot grows
					// left; if that leaves the page, the growth is undone, the surface becomes
					// dirty and the plot shrinks by the margin instead.
					PointF2 lead = getLeadEdge(pageView);
					int margin = headerLabelSize.getWidth() + wrapPadding2;
					if ((int) (lead.getX() - plot.getLeft()) < margin) {
						if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
							plot.setLeft(plot.getLeft() - margin);
							plot.setWidth(plot.getWidth() + margin);
							if (plot.getLeft() < 0 || plot.getRight() > pageView.getTotalWidth()) {
								plot.setLeft(plot.getLeft() + margin);
								plot.setWidth(plot.getWidth() - margin);
								pageView.getAuxSurface().setDirty(true);
								plot.setLeft(plot.getLeft() + margin);
								plot.setWidth(plot.getWidth() - margin);
							}
						} else {
							plot.setLeft(plot.getLeft() + margin);
							plot.setWidth(plot.getWidth() - margin);
						}
					}
				}
				if (pageView.getAuxSurface().isDirty() || !pageView.isBorderVisible()) {
					ShapeLayout.fitPlotArea(pageView, plot, horizontal);
				}
			}

			// Reserve the label margins of the side and header axes
			boolean keepBounds = false;
			// keepBounds is taken once here. The margin code below does not change the dirty flag,
			// so the same value holds for both axes.
			if (pageView.getAuxSurface().isDirty() || !pageView.isBorderVisible()) {
				keepBounds = true;
			}
			if (!MathUtil.isEmpty(plot) && pageView.getSideBar().isVisible() && pageView.getSideBar().getPosition() != 3) {
				AxisLabelLayout.updateLabelMargins(canvas, pageView.getSideBar(), firstSeries, horizontal);
				float leftMargin = pageView.getSideBar().leftMargin;
				float rightMargin = pageView.getSideBar().rightMargin;
				// Side margins are reserved only on horizontal pages. With keepBounds the plot is
				// pulled in from savedPlot's edges: a left margin of 12 with only 5 between the
				// edges moves the left edge by 7. Otherwise the plot stays and pageView.plotLeft
				// and plotWidth widen outward instead.
				if (horizontal) {
					if (keepBounds) {
						if (plot.getLeft() - savedPlot.getLeft() < leftMargin) {
							int shift = (int) (leftMargin - (plot.getLeft() - savedPlot.getLeft()));
							plot.setLeft(plot.getLeft() + shift);
							plot.setWidth(plot.getWidth() - shift);
						}
						if (savedPlot.getRight() - plot.getRight() < rightMargin) {
							int shift = (int) (rightMargin - (savedPlot.getRight() - plot.getRight()));
							plot.setWidth(plot.getWidth() - shift);
						}
					} else {
						if (plot.getLeft() - pageView.plotLeft < leftMargin) {
							int shift = (int) (leftMargin - (plot.getLeft() - pageView.plotLeft));
							pageView.plotLeft -= shift;
							pageView.plotWidth += shift;
						}
						if (pageView.plotLeft + pageView.plotWidth - plot.getRight() < rightMargin) {
							int shift = (int) (rightMargin - (pageView.plotLeft + pageView.plotWidth - plot.getRight()));
							pageView.plotWidth += shift;
						}
					}
				}
				if (pageView.getAuxSurface().isDirty() || !pageView.isBorderVisible()) {
					ShapeLayout.fitPlotArea(pageView, plot, horizontal);
				}
			}
			// Entered only when the header has a positive left or right margin. The same rule as
			// for the side axis applies, but on non-horizontal pages.
			if (!MathUtil.isEmpty(plot) && pageView.getHeader().isVisible() && pageView.getHeader().getPosition() != 3
					&& (pageView.getHeader().leftMargin > 0.0F || pageView.getHeader().rightMargin > 0.0F)) {
				float leftMargin = pageView.getHeader().leftMargin;
				float rightMargin = pageView.getHeader().rightMargin;
				if (!horizontal) {
					if (keepBounds) {
						if (plot.getLeft() - savedPlot.getLeft() < leftMargin) {
							int shift = (int) (leftMargin - (plot.getLeft() - savedPlot.getLeft()));
							plot.setLeft(plot.getLeft() + shift);
							plot.setWidth(plot.getWidth() - shift);
						}
						if (savedPlot.getRight() - plot.getRight() < rightMargin) {
							int shift = (int) (rightMargin - (savedPlot.getRight() - plot.getRight()));
							plot.setWidth(plot.getWidth() - shift);
						}
					} else {
						if (plot.getLeft() - pageView.plotLeft < leftMargin) {
							int shift = (int) (leftMargin - (plot.getLeft() - pageView.plotLeft));
							pageView.plotLeft -= shift;
							pageView.plotWidth += shift;
						}
						if (pageView.plotLeft + pageView.plotWidth - plot.getRight() < rightMargin) {
							int shift = (int) (rightMargin - (pageView.plotLeft + pageView.plotWidth - plot.getRight()));
							pageView.plotWidth += shift;
						}
					}
				}
				if (pageView.getAuxSurface().isDirty() || !pageView.isBorderVisible()) {
					ShapeLayout.fitPlotArea(pageView, plot, horizontal);
				}
			}
			// On a level extra-axis edge its labels are measured again against the final plot.
			PointF2[] extraEdges = getEdges(pageView);
			if (extraEdges[0].getY() == extraEdges[1].getY()) {
				AxisLabelLayout.measureLabels(canvas, pageView.getExtraBar(), plot);
			}

			// Grow the grid settings label if its rows need more room
			if (!MathUtil.isEmpty(plot) && pageView.isEnabled()) {
				// Rows are measured again against the final plot, and only growth is handled. Rows
				// measured at 40 and then at 52 add 12 to the content and label box heights and
				// move the plot or the box by 12; a smaller result leaves everything as it was.
				int rowsHeight = SheetGridRenderer.measureRows(canvas, pageView.getPageSettingsState(), plot);
				if (rowsHeight > pageView.getPageSettingsState().getContentHeight()) {
					int growth = rowsHeight - pageView.getPageSettingsState().getContentHeight();
					pageView.getPageSettingsState().setContentHeight(rowsHeight);
					pageView.getPageSettingsState().labelBox.setHeight(pageView.getPageSettingsState().labelBox.getHeight() + growth);
					getCorners(pageView);
					// On a tilted non-horizontal page, sectors 0, 3, 4, 7, 8 also set the header
					// tick-label position to 3 and both tick marks to 2 whenever the grid grows.
					if (pageView.getCellGap() > 0 && !horizontal) {
						switch (direction) {
							case 0:
							case 3:
							case 4:
							case 7:
							case 8:
								if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
									plot.setHeight(plot.getHeight() + (growth + insetSize));
								} else {
									plot.setHeight(plot.getHeight() - (growth + insetSize));
								}
								pageView.getHeader().setTickLabelPosition(3);
								pageView.getHeader().setMajorTickMark(2);
								pageView.getHeader().setMinorTickMark(2);
								break;
							case 1:
							case 2:
							case 5:
							case 6:
								if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
									pageView.getPageSettingsState().labelBox.setTop(pageView.getPageSettingsState().labelBox.getTop() + growth);
									plot.setHeight(plot.getHeight() + growth);
									break;
								}
								plot.setHeight(plot.getHeight() - growth);
								pageView.getPageSettingsState().labelBox.setTop(pageView.getPageSettingsState().labelBox.getTop() - growth);
								break;
							default:
								break;
						}
					} else if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
						pageView.getPageSettingsState().labelBox.setTop(pageView.getPageSettingsState().labelBox.getTop() + growth);
						plot.setHeight(plot.getHeight() + growth);
					} else {
						plot.setHeight(plot.getHeight() - growth);
						pageView.getPageSettingsState().labelBox.setTop(pageView.getPageSettingsState().labelBox.getTop() - growth);
					}
					if (pageView.getAuxSurface().isDirty() || !pageView.isBorderVisible()) {
						ShapeLayout.fitPlotArea(pageView, plot, horizontal);
					}
				}
			}

			// Rebuild the side axis labels when they do not fit
			if (pageView.getSideBar().isVisible()) {
				// The side labels are rebuilt only when the leading flag was set before the first
				// build, there are more than three labels, and their measured extent exceeds the
				// rounded panel offset (X on horizontal pages, Y otherwise). A zero offset
				// disables the rebuild.
				int sideLabelExtent = CalloutHelper.measureSideLabels(canvas, pageView.getSideBar(), horizontal,
						pageView.getElements().getItemUnchecked(0), plot);
				int limit;
				if (horizontal) {
					limit = MathUtil.round((double) pageView.getPanelP().getOffsetX());
				} else {
					limit = MathUtil.round((double) pageView.getPanelP().getOffsetY());
				}
				if (leadingLabels && pageView.getSideBar().labels.size() > 3 && sideLabelExtent > limit && limit != 0) {
					// The captured flags are written back after clearing, so the rebuild uses the
					// same settings as the first build.
					pageView.getSideBar().labels.clear();
					pageView.getSideBar().setLeadingLabels(leadingLabels);
					pageView.getSideBar().setTrailingLabels(trailingLabels);
					pageView.getSideBar().setBeginLabels(beginLabels);
					pageView.getSideBar().setEndLabels(endLabels);
					CalloutHelper.rebuildSideLabels(canvas, pageView.getSideBar(), rangeEnd, rangeStart, hasRange,
							pageView.getSideBar().labels, pageView.getElements(), plot, horizontal);
				}
			}

			// Swap the computed area with the auxiliary surface bounds
			if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible() && pageView.getRotation() != 45
					&& pageView.getRotation() != 48) {
				// Fixed-surface case with rotations other than 45 and 48: plot and the aux surface
				// bounds trade places. The surface keeps the grown area, and the titles below are
				// placed against the earlier surface rectangle.
				Rectangle2 current = new Rectangle2(plot.getLeft(), plot.getTop(), plot.getWidth(), plot.getHeight());
				plot = new Rectangle2(pageView.getAuxSurface().bounds.getLeft(), pageView.getAuxSurface().bounds.getTop(),
						pageView.getAuxSurface().bounds.getWidth(), pageView.getAuxSurface().bounds.getHeight());
				pageView.getAuxSurface().bounds = new Rectangle2(current.getLeft(), current.getTop(), current.getWidth(), current.getHeight());
			}

			// Place the axis titles
			if (pageView.getHeader().getLabelInfo().isVisible() && pageView.getHeader().isVisible()) {
				// Titles are placed only now, after every plot adjustment and the swap, using the
				// label sizes measured earlier.
				shiftLabelPlacement(pageView.getHeader(), plot, horizontal, sideLabelSize, headerLabelSize, wrapPadding2);
			}
			if (pageView.getSideBar().getLabelInfo().isVisible() && pageView.getSideBar().isVisible()) {
				shiftLabelPlacement(pageView.getSideBar(), plot, horizontal, sideLabelSize, headerLabelSize, wrapPadding2);
			}
			// On a level edge with a non-negative cell gap, the extra title is centred on the edge
			// midpoint. On a slanted edge it sits right of the midpoint for sectors 0, 4, 8 and
			// left of it for 3, 7, offset by the leader offset, with its top at the edge's
			// vertical midpoint.
			if (pageView.getExtraBar().getLabelInfo().isVisible() && pageView.getExtraBar().isVisible()) {
				Size2 adjusted = extraLabelSize;
				if (pageView.getExtraBar().getPosition() != 3) {
					adjusted.setWidth(adjusted.getWidth() + wrapPadding);
				}
				PointF2[] extraCorners = getEdges(pageView);
				if (extraCorners[0].getY() == extraCorners[1].getY()) {
					if (pageView.getCellGap() >= 0) {
						pageView.getExtraBar().getLabelInfo().getLayout().bounds.setLeft((int) ((extraCorners[0].getX() + extraCorners[1].getX()) / 2.0F
								- pageView.getExtraBar().getLabelInfo().getLayout().bounds.getWidth() / 2));
					}
				} else {
					float lowerEdge = extraCorners[0].getX() >= extraCorners[1].getX() ? extraCorners[1].getX() : extraCorners[0].getX();
					float upperEdge = extraCorners[0].getX() >= extraCorners[1].getX() ? extraCorners[0].getX() : extraCorners[1].getX();
					switch (direction) {
						case 0:
						case 4:
						case 8:
							pageView.getExtraBar().getLabelInfo().getLayout().bounds.setLeft((int) (Math.abs(extraCorners[0].getX() + extraCorners[1].getX()) / 2.0F
									+ computeLeaderOffset(pageView, adjusted)));
							break;
						case 3:
						case 7:
							pageView.getExtraBar().getLabelInfo().getLayout().bounds.setLeft((int) (Math.abs(extraCorners[0].getX() + extraCorners[1].getX()) / 2.0F
									- pageView.getExtraBar().getLabelInfo().getLayout().bounds.getWidth() - computeLeaderOffset(pageView, adjusted)));
							break;
						default:
							break;
					}
					pageView.getExtraBar().getLabelInfo().getLayout().bounds.setTop((int) (Math.abs(extraCorners[0].getY() + extraCorners[1].getY()) / 2.0F));
				}
			}

			// Place the grid settings label under the front edge
			if (pageView.isEnabled() && !horizontal) {
				// With a positive cell gap in sectors 0, 3, 4, 7, 8, the grid label box starts at
				// whichever of corners 0 and 1 lies further left. It drops below that corner by
				// the header label height and the bottom inset, plus half that label height when
				// buckets exist, and spans the corners' horizontal distance. Other sectors keep
				// the box placed earlier.
				PointF2[] gridCorners = getCorners(pageView);
				if (pageView.getCellGap() > 0) {
					switch (direction) {
						case 0:
						case 3:
						case 4:
						case 7:
						case 8: {
							int corner = gridCorners[0].getX() < gridCorners[1].getX() ? 0 : 1;
							pageView.getPageSettingsState().labelBox.setLeft((int) gridCorners[corner].getX());
							pageView.getPageSettingsState().labelBox.setTop((int) gridCorners[corner].getY());
							pageView.getPageSettingsState().labelBox.setTop(pageView.getPageSettingsState().labelBox.getTop()
									+ (int) pageView.getHeader().labelHeight + pageView.context.insets.bottom);
							if (pageView.getElements().getBucketsA() != null && pageView.getElements().getBucketsA().length > 0) {
								pageView.getPageSettingsState().labelBox.setTop(pageView.getPageSettingsState().labelBox.getTop()
										+ (int) pageView.getHeader().labelHeight / 2);
							}
							pageView.getPageSettingsState().labelBox.setWidth((int) Math.abs(gridCorners[1].getX() - gridCorners[0].getX()));
							break;
						}
						default:
							break;
					}
				}
			}
			// Set only after a full layout; the guard that skips layout leaves it unchanged.
			pageView.rendered = true;
			return;
		}
	}

	/**
	 * Draws the page from the state arrangeLabels stored, in this order: plot area, series bands,
	 * axes, axis titles, watermark reset, grid label and overlay. Returns without drawing when
	 * there are no elements or the data type is 0, the same guard as layout.
	 */
	static void renderLabels(PageView pageView) throws Exception {
		DrawingCanvas canvas = pageView.getPart();
		pageView.getElements();
		if (pageView.getElements().getCount() != 0 && CalloutHelper.getDataType(pageView.getElements().getValues()) != 0) {
			boolean horizontal = CalloutHelper.isHorizontal(pageView.getRotation());
			boolean hidden = pageView.getAuxSurface().isHidden();
			int headerSize = pageView.getElements().getMaxItemCount();
			// widthA uses the panel width and X offset, and widthB uses the panel height less the
			// Y offset; the header extents are computed for the same two directions.
			float widthA = CalloutHelper.computeAxisExtent(pageView.getSideBar(), pageView.getPanelP().getWidth(),
					pageView.getPanelP().getOffsetX(), horizontal, pageView.getElements());
			double gap = pageView.getSideBar().getGapWidth();
			float widthB = CalloutHelper.computeAxisExtent(pageView.getSideBar(),
					pageView.getPanelP().getHeight() - pageView.getPanelP().getOffsetY(), pageView.getPanelP().getOffsetY(), horizontal,
					pageView.getElements());
			CalloutHelper.computeHeaderExtent(pageView.getHeader(), pageView.getPanelP().getHeight() - pageView.getPanelP().getOffsetY(),
					pageView.getPanelP().getOffsetY(), horizontal, pageView.getElements());
			CalloutHelper.computeHeaderExtent(pageView.getHeader(), pageView.getPanelP().getWidth(), pageView.getPanelP().getOffsetX(),
					horizontal, pageView.getElements());
			// Inner bounds are computed once before drawing and passed to both header-axis draw
			// calls.
			pageView.getAuxSurface().computeInnerBounds();
			Rectangle2 innerBounds = pageView.getAuxSurface().innerBounds;
			ShapeLayout.drawPlotArea(canvas, pageView, horizontal);
			// Six band lists collect layout results, and each goes to its own draw call below even
			// when empty, for example when the surface is hidden or the rotation matches no case.
			ArrayList bandsA = new ArrayList();
			ArrayList bandsB = new ArrayList();
			ArrayList bandsC = new ArrayList();
			ArrayList bandsD = new ArrayList();
			ArrayList bandsE = new ArrayList();
			ArrayList bandsF = new ArrayList();
			Series firstSeries = (Series) pageView.getElements().getSortedItems().get(0);
			if (!hidden) {
				// Rotations are grouped so several values share one layout routine; 45 and 48 draw
				// the chart directly and add no bands.
				switch (pageView.getRotation()) {
					case 3:
						ListUtils.addAll(bandsF, BarGroupLayout.layoutGroups(canvas, pageView, widthB, gap, headerSize));
						break;
					case 4:
						ListUtils.addAll(bandsF, BarGroupLayout.layoutGroupsOriented(canvas, pageView, widthB, gap, headerSize, false));
						break;
					case 5:
						ListUtils.addAll(bandsF, BarGroupLayout.layoutGroupsOriented(canvas, pageView, widthB, gap, headerSize, true));
						break;
					case 9:
					case 24:
					case 31:
					case 53:
						ListUtils.addAll(bandsC, BarSeriesLayout2.layoutClustered(canvas, pageView, widthA, gap, headerSize));
						break;
					case 10:
					case 25:
					case 32:
					case 54:
						ListUtils.addAll(bandsD, BarSeriesLayout2.layoutStacked(canvas, pageView, gap, headerSize));
						break;
					case 11:
					case 26:
					case 33:
					case 55:
						ListUtils.addAll(bandsD, BarSeriesLayout2.layoutPercent(canvas, pageView, gap, headerSize));
						break;
					case 17:
					case 27:
					case 34:
					case 56:
						ListUtils.addAll(bandsA, BarSeriesLayout.layoutColumnsStacked(canvas, pageView, widthB, gap, headerSize));
						break;
					case 18:
					case 21:
					case 28:
					case 50:
						ListUtils.addAll(bandsA, BarSeriesLayout.layoutColumns(canvas, pageView, widthB, gap, headerSize));
						break;
					case 19:
					case 22:
					case 29:
					case 51:
						ListUtils.addAll(bandsB, BarSeriesLayout.layoutRows(canvas, pageView, gap, headerSize));
						break;
					case 20:
					case 23:
					case 30:
					case 52:
						ListUtils.addAll(bandsB, BarSeriesLayout.layoutRowsStacked(canvas, pageView, gap, headerSize));
						break;
					case 43:
						ListUtils.addAll(bandsE, BarSeriesLayout.layoutArea(canvas, pageView, widthB, gap, headerSize));
						break;
					case 45:
					case 48:
						ChartLayoutHelper.drawChart(canvas, pageView);
						break;
					default:
						break;
				}
			}
			BarSeriesLayout.drawColumns(canvas, pageView, bandsA);
			BarSeriesLayout.drawRows(canvas, pageView, bandsB);
			BarSeriesLayout2.drawClustered(canvas, pageView, bandsC);
			BarSeriesLayout2.drawStacked(canvas, pageView, bandsD);
			BarSeriesLayout.drawArea(canvas, pageView, bandsE);
			BarSeriesLayout.drawBarGroups(canvas, pageView, bandsF);
			GraphicsState savedState = null;
			boolean restoreState = false;
			// When both fills are visible and smoothing is not already 4, the canvas state is
			// saved and smoothing set to 4 for the axis drawing, then restored after the extra
			// axis. restoreState ensures only a saved state is restored.
			if (pageView.getChartArea().getFill().isVisible() && pageView.getAuxSurface().getFill().isVisible()
					&& pageView.getPart().getSmoothingMode() != 4) {
				savedState = pageView.getPart().save();
				restoreState = true;
				pageView.getPart().setSmoothingMode(4, false);
			}
			if (pageView.getSideBar().isVisible()) {
				// Horizontal pages draw the side axis rotated; the header axis uses the oriented
				// call on the other pages.
				if (horizontal) {
					AxisLabelLayout.drawRotatedAxis(canvas, pageView.getSideBar());
				} else {
					AxisLabelLayout.drawAxis(canvas, pageView.getSideBar());
				}
			}
			if (pageView.getHeader().isVisible()) {
				if (horizontal) {
					AxisLabelLayout.drawHeaderAxis(canvas, pageView.getHeader(), headerSize, innerBounds);
				} else {
					AxisLabelLayout.drawHeaderAxisOriented(canvas, pageView.getHeader(), headerSize, innerBounds, horizontal);
				}
			}
			if (pageView.getExtraBar().isVisible()) {
				AxisLabelLayout.drawExtraAxis(canvas, pageView.getExtraBar());
			}
			if (pageView.getChartArea().getFill().isVisible() && pageView.getAuxSurface().getFill().isVisible() && restoreState) {
				pageView.getPart().restore(savedState);
			}
			if (pageView.getSideBar().getLabelInfo().isVisible() && pageView.getSideBar().isVisible()) {
				finalizeLabel(pageView, canvas, pageView.getSideBar());
			}
			if (pageView.getHeader().getLabelInfo().isVisible() && pageView.getHeader().isVisible()) {
				finalizeLabel(pageView, canvas, pageView.getHeader());
			}
			if (pageView.getExtraBar().getLabelInfo().isVisible() && pageView.getExtraBar().isVisible()) {
				finalizeLabel(pageView, canvas, pageView.getExtraBar());
			}
			if (pageView.getWatermark().isVisible()) {
				pageView.getWatermark().reset();
			}
			// The grid label is drawn at the box position and width computed by layout.
			if (pageView.isEnabled()) {
				SheetGridRenderer.draw(canvas, pageView.getPageSettingsState(), pageView.getPageSettingsState().labelBox.getLeft(),
						pageView.getPageSettingsState().labelBox.getTop(), pageView.getPageSettingsState().labelBox.getWidth(), horizontal,
						false);
			}
			// The overlay uses the same smoothing save and restore, and the path layout chose:
			// rotations 45 and 48 or a simple table draw for the first sorted series.
			if (pageView.isVisible()) {
				GraphicsState overlayState = null;
				boolean restoreOverlayState = false;
				if (pageView.getChartArea().getFill().isVisible() && pageView.getOverlay().getArea().getFill().isVisible()
						&& pageView.getPart().getSmoothingMode() != 4) {
					overlayState = pageView.getPart().save();
					restoreOverlayState = true;
					pageView.getPart().setSmoothingMode(4, false);
				}
				if (pageView.getRotation() != 48 && pageView.getRotation() != 45 && !pageView.getOverlay().simpleLayout) {
					TableLayout.draw(canvas, pageView.getOverlay(), horizontal, firstSeries);
				} else {
					TableLayout.drawForSeries(canvas, pageView.getOverlay(), firstSeries);
				}
				if (pageView.getChartArea().getFill().isVisible() && pageView.getOverlay().getArea().getFill().isVisible()
						&& restoreOverlayState) {
					pageView.getPart().restore(overlayState);
				}
			}
			return;
		}
	}

	/**
	 * For rotations 45 and 48, every series that needs a redraw is marked dirty, the shadow is
	 * turned off, and both axes are hidden with empty titles and zero align and spacing. These
	 * axis settings run inside the series loop, so an empty element collection leaves them
	 * untouched. The cell gap check then hands setBottom a value in 1..90. Other rotations are
	 * left alone.
	 */
	private static void normalizeRotation(PageView pageView) {
		switch (pageView.getRotation()) {
			case 45:
			case 48:
				for (Series item : pageView.getElements()) {
					if (item.needsRedraw()) {
						item.setDirty(true);
					}
					pageView.setShadowed(false);
					pageView.getHeader().setVisible(false);
					pageView.getHeader().getLabelInfo().setText("");
					pageView.getSideBar().setVisible(false);
					pageView.getSideBar().getLabelInfo().setText("");
					pageView.getHeader().getAlign().setValue(0);
					pageView.getHeader().getSpacing().setValue(0);
					pageView.getSideBar().getAlign().setValue(0);
					pageView.getSideBar().getSpacing().setValue(0);
				}
				if (pageView.getCellGap() < 1) {
					pageView.setBottom(1);
				}
				if (pageView.getCellGap() > 90) {
					pageView.setBottom(90);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns the four corners from CornerFinder with the last two swapped, so index 2 holds
	 * corner 3 and index 3 holds corner 2; the points themselves are not copied.
	 */
	static PointF2[] getCorners(PageView pageView) {
		PointF2[] corners = CornerFinder.findCorners(pageView);
		PointF2[] edges = new PointF2[4];
		MathUtil.initialize(edges);
		edges[0] = corners[0];
		edges[1] = corners[1];
		edges[2] = corners[3];
		edges[3] = corners[2];
		return edges;
	}

	// Returns two of the plot corners, chosen by the rotation
	static PointF2[] getEdges(PageView pageView) {
		PointF2[] corners = CornerFinder.findCorners(pageView);
		PointF2[] edges = new PointF2[2];
		MathUtil.initialize(edges);
		// Rotation2 below 180 picks corners 1 and 2, otherwise 0 and 3, in that order.
		if (pageView.getRotation2() < 180) {
			edges[0] = corners[1];
			edges[1] = corners[2];
		} else {
			edges[0] = corners[0];
			edges[1] = corners[3];
		}
		return edges;
	}

	// Returns one plot corner, chosen by the rotation
	static PointF2 getLeadEdge(PageView pageView) {
		PointF2[] corners = CornerFinder.findCorners(pageView);
		PointF2 edge;
		// Corner 0 for rotation2 below 180, corner 3 otherwise.
		if (pageView.getRotation2() < 180) {
			edge = corners[0];
		} else {
			edge = corners[3];
		}
		return edge;
	}

	/**
	 * Below 180, kind 1 uses corner 3 normally and corner 0 reversed, and other kinds the
	 * opposite; from 180 up these choices swap. A reversed kind 3 axis that is not the header axis
	 * returns corner 2 (below 180) or corner 1 unchanged. Every other result has its X replaced by
	 * computeHeaderExtent, written into the point returned by findCorners.
	 */
	static PointF2 pickAnchorPoint(Axis axis, boolean headerAxis) {
		PageView pageView = axis.getPage();
		CalloutHelper.isHorizontal(pageView.getRotation());
		ItemCollection2 elements = pageView.getElements();
		PointF2[] corners = CornerFinder.findCorners(pageView);
		PointF2 corner;
		if (pageView.getRotation2() < 180) {
			if (axis.getKind() != 1) {
				if (!axis.isReversed()) {
					corner = corners[0];
				} else {
					corner = corners[3];
					if (!headerAxis && axis.getKind() == 3) {
						return corners[2];
					}
				}
			} else if (!axis.isReversed()) {
				corner = corners[3];
			} else {
				corner = corners[0];
				if (!headerAxis && axis.getKind() == 3) {
					return corners[2];
				}
			}
		} else if (axis.getKind() != 1) {
			if (!axis.isReversed()) {
				corner = corners[3];
			} else {
				corner = corners[0];
				if (axis.getKind() == 3) {
					corner = corners[0];
				}
				if (!headerAxis && axis.getKind() == 3) {
					return corners[1];
				}
			}
		} else if (!axis.isReversed()) {
			corner = corners[0];
		} else {
			corner = corners[3];
			if (axis.getKind() == 3) {
				corner = corners[0];
			}
			if (!headerAxis && axis.getKind() == 3) {
				return corners[1];
			}
		}
		corner.setX(CalloutHelper.computeHeaderExtent(pageView.getHeader(), corner.getX(), pageView.getPanelP().getOffsetX(), false,
				elements));
		return corner;
	}

	/**
	 * A side axis at position 2 anchors to the header axis's corner. Otherwise, below 180 mode 1
	 * gives corner 0 and any other mode corner 2; from 180 up mode 2 gives corner 1 and any other
	 * mode corner 3.
	 */
	static PointF2 getEdgeForType(PageView pageView) {
		Axis headerAxis = pageView.getHeader();
		Axis sideAxis = pageView.getSideBar();
		if (sideAxis.getPosition() == 2) {
			return pickAnchorPoint(headerAxis, true);
		}
		PointF2[] corners = CornerFinder.findCorners(pageView);
		PointF2 corner;
		if (pageView.getRotation2() < 180) {
			if (sideAxis.mode == 1) {
				corner = corners[0];
			} else {
				corner = corners[2];
			}
		} else if (sideAxis.mode == 2) {
			corner = corners[1];
		} else {
			corner = corners[3];
		}
		return corner;
	}

	/**
	 * Resets the axis title unless the aux surface is hidden, in which case the title is left as
	 * it is.
	 */
	private static void finalizeLabel(PageView pageView, DrawingCanvas canvas, Axis axis) throws Exception {
		if (pageView.getAuxSurface().isHidden()) {
			return;
		}
		axis.getLabelInfo().reset();
	}

	/**
	 * Width a label needs beside a slanted edge. The rotation is folded into 0..45 degrees, and
	 * the result is the label side lying along the edge plus the other side times the sine of that
	 * angle. Sectors 0, 3, 4, 7, 8 take the width as along; others take the height. Example:
	 * rotation 100 gives angle 10 and sector 2, so a 40 by 10 label gives 10 + (int)(40 × 0.174) =
	 * 16.
	 */
	private static int computeLeaderOffset(PageView pageView, Size2 size) {
		int angle = pageView.getRotation2() % 90;
		if (angle >= 45) {
			angle = 90 - angle;
		}
		int along;
		int across;
		switch (pageView.getRotation2() / 45) {
			case 0:
			case 3:
			case 4:
			case 7:
			case 8:
				along = size.getWidth();
				across = size.getHeight();
				break;
			default:
				along = size.getHeight();
				across = size.getWidth();
				break;
		}
		return along + (int) (across * Math.sin(angle * Math.PI / 180.0));
	}

	/**
	 * Reserves room for an axis title beside or below the plot in holder[0], using saved (the
	 * fitted area before titles) as a fixed reference in some tests, then refits. Orientation 1
	 * swaps the rotated choice. A negative cell gap on the unrotated path measures nothing and
	 * only refits.
	 */
	private static void placeLabelOnSide(DrawingCanvas canvas, Axis axis, Rectangle2 saved, Rectangle2[] holder, boolean rotated)
			throws Exception {
		boolean originalRotated = rotated;
		Size2.getEmpty();
		PageView pageView = axis.getPage();
		if (axis.getOrientation() == 1) {
			rotated = !rotated;
		}
		if (rotated) {
			TextSize maxSize = new TextSize(holder[0].getWidth() * 0.8F, holder[0].getHeight() * 0.8F);
			Size2 labelSize = axis.getLabelInfo().measure(maxSize);
			axis.getLabelInfo().getLayout().bounds.setSize(labelSize);
			PointF2 lead = getLeadEdge(pageView);
			// When the lead corner is left of the panel centre, the plot loses the title width on
			// its left if the corner is closer than that to saved's left edge; the title position
			// is set later by shiftLabelPlacement. On the right side the title is placed at the
			// plot's right edge, vertically centred, and the width shrinks by it.
			if (lead.getX() < pageView.getPanelP().getCenterX()) {
				if ((int) (lead.getX() - saved.getLeft()) < labelSize.getWidth()) {
					holder[0].setLeft(holder[0].getLeft() + labelSize.getWidth());
					holder[0].setWidth(holder[0].getWidth() - labelSize.getWidth());
				}
			} else if ((int) (holder[0].getRight() - lead.getX()) < labelSize.getWidth()) {
				axis.getLabelInfo().getLayout().bounds.setLeft(holder[0].getRight() - labelSize.getWidth());
				axis.getLabelInfo().getLayout().bounds.setTop(holder[0].getTop() + (holder[0].getHeight() - labelSize.getHeight()) / 2);
				holder[0].setWidth(holder[0].getWidth() - labelSize.getWidth());
			}
			ShapeLayout.fitPlotArea(pageView, holder[0], rotated);
		} else {
			PointF2[] corners = getCorners(pageView);
			// Zero gap: the title sits insetSize above the plot bottom, and the plot shortens by
			// the shortfall. Bottom 300, corner Y 290 and a title 14 high give room 10 against 17,
			// so the height loses 7.
			if (pageView.getCellGap() == 0) {
				TextSize maxSize = new TextSize(holder[0].getWidth() * 0.8F, holder[0].getHeight() * 0.7F);
				Size2 labelSize = axis.getLabelInfo().measure(maxSize);
				axis.getLabelInfo().getLayout().bounds.setSize(labelSize);
				axis.getLabelInfo().getLayout().bounds.setTop(holder[0].getBottom() - labelSize.getHeight() - insetSize);
				int gap = holder[0].getBottom() - (int) corners[0].getY();
				if (gap < labelSize.getHeight() + insetSize) {
					holder[0].setHeight(holder[0].getHeight() - (labelSize.getHeight() + insetSize - gap));
				}
			} else if (pageView.getCellGap() > 0) {
				// Level edge: the title top is measured from the plot bottom when the page was
				// horizontal, otherwise from saved's bottom less four insets.
				if (corners[0].getY() == corners[1].getY()) {
					TextSize maxSize = new TextSize(holder[0].getWidth() * 0.8F, holder[0].getHeight() * 0.7F);
					Size2 labelSize = axis.getLabelInfo().measure(maxSize);
					axis.getLabelInfo().getLayout().bounds.setSize(labelSize);
					if (originalRotated) {
						axis.getLabelInfo().getLayout().bounds.setTop(holder[0].getBottom() - labelSize.getHeight() - insetSize);
					} else {
						axis.getLabelInfo().getLayout().bounds.setTop(saved.getBottom() - labelSize.getHeight() - insetSize * 4);
					}
					int gap = holder[0].getBottom() - (int) corners[0].getY();
					if (gap < labelSize.getHeight() + insetSize) {
						holder[0].setHeight(holder[0].getHeight() - (labelSize.getHeight() + insetSize - gap));
					}
				} else {
					// Slanted edge: the title is measured in only 30 % of the area. Sectors 1, 5
					// need its width left of the edge midpoint and 2, 6 right of it, then the
					// height loses the title height plus insetSize less the room below the
					// midpoint Y.
					TextSize maxSize = new TextSize(holder[0].getWidth() * 0.3F, holder[0].getHeight() * 0.3F);
					Size2 labelSize = axis.getLabelInfo().measure(maxSize);
					axis.getLabelInfo().getLayout().bounds.setSize(labelSize);
					switch (pageView.getRotation2() / 45) {
						case 1:
						case 5:
							// Example: corner X 80 and 120 give midpoint 100, and plot left 40
							// leaves 60, so a title 75 wide moves the left edge right by 15 and
							// narrows the plot by 15.
							if ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - holder[0].getLeft() < labelSize.getWidth()) {
								int shift = labelSize.getWidth() - ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - holder[0].getLeft());
								holder[0].setLeft(holder[0].getLeft() + shift);
								holder[0].setWidth(holder[0].getWidth() - shift);
							}
							break;
						case 2:
						case 6:
							if (holder[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 < labelSize.getWidth()) {
								int shift = labelSize.getWidth() - (holder[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2);
								holder[0].setWidth(holder[0].getWidth() - shift);
							}
							break;
						default:
							break;
					}
					if (holder[0].getBottom() - (int) Math.abs(corners[0].getY() + corners[1].getY()) / 2 < labelSize.getHeight()) {
						holder[0].setHeight(holder[0].getHeight() - (labelSize.getHeight() + insetSize
								- (holder[0].getBottom() - (int) Math.abs(corners[0].getY() + corners[1].getY()) / 2)));
					}
				}
			}
			ShapeLayout.fitPlotArea(pageView, holder[0], rotated);
		}
	}

	/**
	 * Like placeLabelOnSide but for the extra-axis title. It grows the plot in the fixed-surface
	 * case instead of always shrinking and uses getEdges. An empty plot is left untouched.
	 */
	private static void placeLabelAtEnd(DrawingCanvas canvas, Axis axis, Rectangle2[] holder) throws Exception {
		if (MathUtil.isEmpty(holder[0])) {
			return;
		}
		Size2.getEmpty();
		PageView pageView = axis.getPage();
		PointF2[] edges = getEdges(pageView);
		if (pageView.getCellGap() == 0) {
			TextSize maxSize = new TextSize(holder[0].getWidth() * 0.8F, holder[0].getHeight() * 0.7F);
			Size2 labelSize = axis.getLabelInfo().measure(maxSize);
			axis.getLabelInfo().getLayout().bounds.setSize(labelSize);
			axis.getLabelInfo().getLayout().bounds.setTop(holder[0].getBottom() - labelSize.getHeight() - insetSize);
			if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
				// Grow case: bottom 300, edge Y 290 and a title 14 high give room 10 against 17,
				// so the height gains 7; the shrink branch below loses the same 7.
				int gap = holder[0].getBottom() - (int) edges[0].getY();
				if (gap < labelSize.getHeight() + insetSize) {
					holder[0].setHeight(holder[0].getHeight() + labelSize.getHeight() + insetSize - gap);
				}
			} else {
				int gap = holder[0].getBottom() - (int) edges[0].getY();
				if (gap < labelSize.getHeight() + insetSize) {
					holder[0].setHeight(holder[0].getHeight() - (labelSize.getHeight() + insetSize - gap));
				}
			}
		} else if (pageView.getCellGap() > 0) {
			if (edges[0].getY() == edges[1].getY()) {
				TextSize maxSize = new TextSize(holder[0].getWidth() * 0.8F, holder[0].getHeight() * 0.7F);
				Size2 labelSize = axis.getLabelInfo().measure(maxSize);
				axis.getLabelInfo().getLayout().bounds.setSize(labelSize);
				axis.getLabelInfo().getLayout().bounds.setTop(holder[0].getBottom() - labelSize.getHeight() - insetSize);
				if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
					int gap = holder[0].getBottom() - (int) edges[0].getY();
					if (gap < labelSize.getHeight() + insetSize) {
						holder[0].setHeight(holder[0].getHeight() + labelSize.getHeight() + insetSize - gap);
					}
				} else {
					int gap = holder[0].getBottom() - (int) edges[0].getY();
					if (gap < labelSize.getHeight() + insetSize) {
						holder[0].setHeight(holder[0].getHeight() - (labelSize.getHeight() + insetSize - gap));
					}
				}
			} else {
				TextSize maxSize = new TextSize(holder[0].getWidth() * 0.3F, holder[0].getHeight() * 0.3F);
				Size2 labelSize = axis.getLabelInfo().measure(maxSize);
				axis.getLabelInfo().getLayout().bounds.setSize(labelSize);
				// Slanted edge: sectors 0, 4, 8 need room right of the edge midpoint, and sectors
				// 3, 7 need it to the left.
				switch (pageView.getRotation2() / 45) {
					case 0:
					case 4:
					case 8:
						if (holder[0].getRight() - (int) Math.abs(edges[0].getX() + edges[1].getX()) / 2 < labelSize.getWidth()) {
							int shift = labelSize.getWidth() - (holder[0].getRight() - (int) Math.abs(edges[0].getX() + edges[1].getX()) / 2);
							if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
								holder[0].setWidth(holder[0].getWidth() + shift);
								break;
							}
							holder[0].setWidth(holder[0].getWidth() - shift);
						}
						break;
					case 3:
					case 7:
						if ((int) Math.abs(edges[0].getX() + edges[1].getX()) / 2 - holder[0].getLeft() < labelSize.getWidth()) {
							int shift = labelSize.getWidth() - ((int) Math.abs(edges[0].getX() + edges[1].getX()) / 2 - holder[0].getLeft());
							if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
								holder[0].setLeft(holder[0].getLeft() - shift);
								holder[0].setWidth(holder[0].getWidth() + shift);
								break;
							}
							holder[0].setLeft(holder[0].getLeft() + shift);
							holder[0].setWidth(holder[0].getWidth() - shift);
						}
						break;
					default:
						break;
				}
				if (holder[0].getBottom() - (int) Math.abs(edges[0].getY() + edges[1].getY()) / 2 < labelSize.getHeight()) {
					if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
						holder[0].setHeight(holder[0].getHeight() + (labelSize.getHeight() + insetSize)
								- (holder[0].getBottom() - (int) Math.abs(edges[0].getY() + edges[1].getY()) / 2));
					} else {
						holder[0].setHeight(holder[0].getHeight() - (labelSize.getHeight() + insetSize
								- (holder[0].getBottom() - (int) Math.abs(edges[0].getY() + edges[1].getY()) / 2)));
					}
				}
			}
			// Refitting happens only on the positive-gap path and only when shrinking; the
			// zero-gap path never refits here.
			if (pageView.getAuxSurface().isDirty() || !pageView.isBorderVisible()) {
				ShapeLayout.fitPlotArea(pageView, holder[0], false);
			}
		} else {
			// A negative cell gap leaves no extra title: its text is emptied and no room is
			// reserved.
			axis.getLabelInfo().setText("");
		}
	}

	/**
	 * Positions an axis title once the final plot is known. Orientation 1 titles use the side
	 * label size and swap the rotated choice. Others use the header label size, widened by
	 * wrapPadding unless the axis is at position 3. Rotated titles sit beside the lead corner,
	 * outside the labels; other titles are centred on a level edge or placed beside a slanted one.
	 */
	private static void shiftLabelPlacement(Axis axis, Rectangle2 plot, boolean horizontal, Size2 sideLabelSize,
			Size2 headerLabelSize, int wrapPadding) {
		boolean rotated = horizontal;
		Size2.getEmpty();
		PageView pageView = axis.getPage();
		Size2 labelSize;
		if (axis.getOrientation() == 1) {
			labelSize = sideLabelSize;
			rotated = !horizontal;
		} else {
			labelSize = headerLabelSize;
			if (axis.getPosition() != 3) {
				labelSize.setWidth(labelSize.getWidth() + wrapPadding);
			}
		}
		if (rotated) {
			Size2 titleSize = axis.getLabelInfo().getLayout().bounds.getSize();
			PointF2 lead = getLeadEdge(pageView);
			// Left of centre, the title ends at the lead X, minus the label width when the axis is
			// not at position 3, and its vertical centre is half the panel Y offset above the lead
			// Y. Right of centre it starts after the labels, but only if the plot has at least the
			// title width right of the lead corner; otherwise its position is not changed.
			if (lead.getX() < pageView.getPanelP().getCenterX()) {
				axis.getLabelInfo().getLayout().bounds.setLeft(axis.getPosition() == 3 ? (int) (lead.getX() - titleSize.getWidth())
						: (int) (lead.getX() - labelSize.getWidth() - titleSize.getWidth()));
				axis.getLabelInfo().getLayout().bounds.setTop((int) (lead.getY() - pageView.getPanelP().getOffsetY() / 2.0F
						- titleSize.getHeight() / 2));
			} else if ((int) (plot.getRight() - lead.getX()) >= titleSize.getWidth()) {
				axis.getLabelInfo().getLayout().bounds.setLeft(axis.getPosition() == 3 ? (int) lead.getX()
						: (int) (lead.getX() + labelSize.getWidth()));
				axis.getLabelInfo().getLayout().bounds.setTop((int) (lead.getY() - pageView.getPanelP().getOffsetY() / 2.0F
						- titleSize.getHeight() / 2));
			}
		} else {
			PointF2[] corners = getCorners(pageView);
			if (corners[0].getY() == corners[1].getY()) {
				if (pageView.getCellGap() >= 0) {
					axis.getLabelInfo().getLayout().bounds.setLeft((int) ((corners[0].getX() + corners[1].getX()) / 2.0F
							- axis.getLabelInfo().getLayout().bounds.getWidth() / 2));
				}
			} else {
				float lowerEdge = corners[0].getX() >= corners[1].getX() ? corners[1].getX() : corners[0].getX();
				float upperEdge = corners[0].getX() >= corners[1].getX() ? corners[0].getX() : corners[1].getX();
				// Rotation2 in [45, 90) or [225, 270) puts the title left of the slanted edge
				// midpoint; every other angle puts it to the right.
				if (pageView.getRotation2() >= 45 && pageView.getRotation2() < 90
						|| pageView.getRotation2() >= 225 && pageView.getRotation2() < 270) {
					axis.getLabelInfo().getLayout().bounds.setLeft((int) (Math.abs(corners[0].getX() + corners[1].getX()) / 2.0F
							- axis.getLabelInfo().getLayout().bounds.getWidth() - computeLeaderOffset(pageView, labelSize)));
				} else {
					axis.getLabelInfo().getLayout().bounds.setLeft((int) (Math.abs(corners[0].getX() + corners[1].getX()) / 2.0F
							+ computeLeaderOffset(pageView, labelSize)));
				}
				axis.getLabelInfo().getLayout().bounds.setTop((int) (Math.abs(corners[0].getY() + corners[1].getY()) / 2.0F));
			}
		}
	}

	// Fills the extra axis with one label per series
	private static void computeTickOffset(PageView pageView) {
		Axis axis = pageView.getExtraBar();
		ArrayList labels = pageView.getExtraBar().labels;
		List sortedItems = pageView.getElements().getSortedItems();
		// Values are appended to whatever the label list already holds; the list is not cleared
		// here.
		for (int i = 0; i < sortedItems.size(); i++) {
			ListUtils.addAll(labels, ((Series) sortedItems.get(i)).getValue());
		}
		// The range runs from 0 to the series count, so three series give 0..3. The crossing is
		// the axis series count and the centre is half the axis size.
		axis.setMinimum(0.0);
		axis.setMaximum((double) sortedItems.size());
		axis.setCrossing((double) axis.getSeriesCount());
		axis.setCenter(axis.getSize() / 2.0);
	}

	/**
	 * Only rotations 4 and 5 get setRight(20); others are left unchanged.
	 */
	private static void setDefaultSpacing(PageView pageView) {
		if (pageView.getRotation() == 4 || pageView.getRotation() == 5) {
			pageView.setRight(20);
		}
	}

	/**
	 * Trial growth of holder[0] for the side-axis labels, applied only in the fixed-surface case.
	 * If a check's growth leaves the page, the rectangle is clamped to the page edge and true is
	 * returned with the clamped rectangle kept. If the growth fits, holder[0] is set back to
	 * original unless undo is true. Returns false when no growth hit a page edge.
	 */
	private static boolean shiftLabelInside(PageView pageView, Rectangle2[] holder, Rectangle2 original, ItemCollection2 elements,
			boolean horizontal, boolean labelShifted, int direction, boolean undo) throws Exception {
		Size2 sideLabelSize = AxisLabelLayout.measureAxisLabels(pageView.getPart(), pageView.getSideBar(), elements.getItemUnchecked(0),
				horizontal);
		if (!MathUtil.isEmpty(holder[0]) && pageView.getSideBar().getPosition() != 3 && pageView.getSideBar().isVisible()) {
			CalloutHelper.alignAxes(pageView.getSideBar(), pageView.getHeader(), elements, pageView);
			if (!horizontal) {
				PointF2 lead = getLeadEdge(pageView);
				if (lead.getX() < pageView.getPanelP().getCenterX()) {
					int labelOffset = (int) (lead.getX() - holder[0].getLeft());
					if (!labelShifted) {
						labelOffset -= pageView.getSideBar().getLabelInfo().getLayout().bounds.getSize().getWidth();
					}
					int required = sideLabelSize.getWidth();
					if (pageView.isEnabled()) {
						required -= pageView.getPageSettingsState().getHeaderSize().getWidth();
					}
					if (labelOffset < required && !pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
						holder[0].setLeft(holder[0].getLeft() - required);
						holder[0].setWidth(holder[0].getWidth() + required);
						// Clamping keeps the original right edge: left becomes 0 and width becomes
						// original width plus original left, so an original at left 20 with width
						// 300 gives width 320.
						if (holder[0].getLeft() < 0) {
							holder[0].setLeft(0);
							holder[0].setWidth(original.getWidth() + original.getLeft());
							return true;
						}
						if (!undo) {
							holder[0] = original;
						}
					}
				} else if ((int) (holder[0].getRight() - lead.getX()) < sideLabelSize.getWidth() && !pageView.getAuxSurface().isDirty()
						&& pageView.isBorderVisible()) {
					holder[0].setWidth(holder[0].getWidth() + sideLabelSize.getWidth());
					if (holder[0].getRight() > pageView.getTotalWidth()) {
						holder[0].setWidth(pageView.getTotalWidth() - holder[0].getLeft());
						return true;
					}
					if (!undo) {
						holder[0] = original;
					}
				}
				if (pageView.getCellGap() >= 0) {
					switch (direction) {
						case 1:
						case 2:
						case 5:
						case 6:
							if (holder[0].getBottom() - lead.getY() < sideLabelSize.getHeight() / 2 && !pageView.getAuxSurface().isDirty()
									&& pageView.isBorderVisible()) {
								holder[0].setHeight(holder[0].getHeight() + sideLabelSize.getHeight() / 2);
								if (holder[0].getBottom() > pageView.getTotalHeight()) {
									holder[0].setHeight(pageView.getTotalHeight() - holder[0].getTop());
									return true;
								}
								if (!undo) {
									holder[0] = original;
								}
							}
							break;
						default:
							break;
					}
				} else {
					if (lead.getY() - pageView.getPanelP().getOffsetY() - holder[0].getTop() < sideLabelSize.getHeight() / 2
							&& !pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
						holder[0].setTop(holder[0].getTop() - sideLabelSize.getHeight() / 2);
						if (holder[0].getTop() < 0) {
							holder[0].setTop(0);
							holder[0].setHeight(original.getHeight() + original.getTop());
							return true;
						}
						if (!undo) {
							holder[0] = original;
						}
					}
					if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
						holder[0].setHeight(holder[0].getHeight() + sideLabelSize.getHeight() / 2);
						if (holder[0].getBottom() > pageView.getTotalHeight()) {
							holder[0].setHeight(pageView.getTotalHeight() - holder[0].getTop());
							return true;
						}
						if (!undo) {
							holder[0] = original;
						}
					}
				}
			} else {
				PointF2[] corners = getCorners(pageView);
				int labelHeight = sideLabelSize.getHeight();
				if (pageView.getSideBar().mode == 1) {
					if (holder[0].getBottom() - (int) corners[0].getY() < labelHeight && !pageView.getAuxSurface().isDirty()
							&& pageView.isBorderVisible()) {
						holder[0].setHeight(holder[0].getHeight() + (labelHeight - (holder[0].getBottom() - (int) corners[0].getY())));
						if (holder[0].getBottom() > pageView.getTotalHeight()) {
							holder[0].setHeight(pageView.getTotalHeight() - holder[0].getTop());
							return true;
						}
						if (!undo) {
							holder[0] = original;
						}
					}
				} else if (pageView.getSideBar().mode == 2) {
					float depth = pageView.getPanelP().getOffsetY();
					if ((int) (corners[2].getY() - depth) - holder[0].getY() < labelHeight) {
						int shift = labelHeight - ((int) (corners[2].getY() - depth) - holder[0].getY());
						if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
							holder[0].setTop(holder[0].getTop() - shift);
							holder[0].setHeight(holder[0].getHeight() + shift);
							if (holder[0].getTop() < 0) {
								holder[0].setTop(0);
								holder[0].setHeight(original.getHeight() + original.getTop());
								return true;
							}
							if (!undo) {
								holder[0] = original;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Header-axis counterpart of shiftLabelInside with the same grow, clamp and return rules,
	 * using the header title size, a headerSize step, and the given label size and wrapPadding. On
	 * horizontal pages it checks the room left of the lead corner. When that clamps at the left
	 * page edge, shiftLabelInside runs again with undo true so its side growth stays on the
	 * clamped rectangle, and its result is ignored.
	 */
	private static boolean shiftLeaderLabel(PageView pageView, Rectangle2[] holder, Rectangle2 original, ItemCollection2 elements,
			boolean horizontal, boolean labelShifted, int direction, int headerSize, boolean undo, Size2 labelSize, int wrapPadding)
			throws Exception {
		if (pageView.getHeader().getPosition() != 3 && pageView.getHeader().isVisible()) {
			Size2 titleSize = new Size2(0, 0);
			if (pageView.getHeader().getLabelInfo().isVisible()) {
				titleSize = pageView.getHeader().getLabelInfo().getLayout().bounds.getSize();
			}
			if (!horizontal) {
				PointF2[] corners = getCorners(pageView);
				int edge = 0;
				if (corners[0].getY() < corners[1].getY()) {
					edge = 1;
				}
				float step = Math.abs((corners[1].getY() - corners[0].getY()) / headerSize);
				int totalHeight = labelSize.getHeight() + wrapPadding;
				if (pageView.getCellGap() >= 0) {
					if (corners[0].getY() == corners[1].getY()) {
						if (holder[0].getBottom() - titleSize.getHeight() - (int) corners[0].getY() < totalHeight
								&& !pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
							holder[0].setHeight(holder[0].getHeight()
									+ (totalHeight - (holder[0].getBottom() - titleSize.getHeight() - (int) corners[0].getY())));
							if (holder[0].getBottom() > pageView.getTotalHeight()) {
								holder[0].setHeight(pageView.getTotalHeight() - holder[0].getTop());
								return true;
							}
							if (!undo) {
								holder[0] = original;
							}
						}
					} else {
						Size2 adjusted = labelSize;
						if (pageView.getHeader().getPosition() != 3) {
							adjusted.setWidth(adjusted.getWidth() + wrapPadding);
						}
						int margin = titleSize.getWidth() + computeLeaderOffset(pageView, adjusted);
						switch (direction) {
							case 1:
							case 5:
								if ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - holder[0].getLeft() < margin) {
									int shift = margin - ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - holder[0].getLeft());
									if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
										holder[0].setLeft(holder[0].getLeft() - shift);
										holder[0].setWidth(holder[0].getWidth() + shift);
										if (holder[0].getLeft() < 0) {
											holder[0].setLeft(0);
											holder[0].setWidth(original.getWidth() + original.getLeft());
											return true;
										}
										if (!undo) {
											holder[0] = original;
										}
									}
								}
								break;
							case 2:
							case 6:
								if (holder[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 < margin) {
									int shift = margin - (holder[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2);
									if (!pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
										holder[0].setWidth(holder[0].getWidth() + shift);
										if (holder[0].getRight() > pageView.getTotalWidth()) {
											holder[0].setWidth(pageView.getTotalWidth() - holder[0].getLeft());
											return true;
										}
										if (!undo) {
											holder[0] = original;
										}
									}
								}
								break;
							default:
								break;
						}
						float slope = step * (float) Math.sin(pageView.getCellGap() * Math.PI / 180.0);
						if ((int) (holder[0].getBottom() - corners[edge].getY() + slope) < labelSize.getHeight()
								&& !pageView.getAuxSurface().isDirty() && pageView.isBorderVisible()) {
							holder[0].setHeight(holder[0].getHeight()
									+ (labelSize.getHeight() - (int) (holder[0].getBottom() - corners[edge].getY() + slope)));
							if (holder[0].getBottom() > pageView.getTotalHeight()) {
								holder[0].setHeight(pageView.getTotalHeight() - holder[0].getTop());
								return true;
							}
							if (!undo) {
								holder[0] = original;
							}
						}
					}
				}
			} else {
				PointF2 lead = getLeadEdge(pageView);
				int margin = labelSize.getWidth() + wrapPadding;
				if ((int) (lead.getX() - holder[0].getLeft()) < margin && !pageView.getAuxSurface().isDirty()
						&& pageView.isBorderVisible()) {
					holder[0].setLeft(holder[0].getLeft() - margin);
					holder[0].setWidth(holder[0].getWidth() + margin);
					if (holder[0].getLeft() < 0) {
						holder[0].setLeft(0);
						holder[0].setWidth(original.getWidth() + original.getLeft());
						shiftLabelInside(pageView, holder, original, elements, horizontal, labelShifted, direction, true);
						return true;
					}
					if (!undo) {
						holder[0] = original;
					}
				}
			}
		}
		return false;
	}
}
