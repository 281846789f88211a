/*
 * Positions measured text lines inside a layout box. measure() first collects the widest line and
 * the summed line heights. arrange() then picks a stacked layout for rotations 0, 255, 90 and -90,
 * and a sheared layout for other angles. Both layouts write each line's x and y, and the stacked
 * one may also set per-line spacing for justified alignments. The shared fields such as lines,
 * alignment, maxLineWidth and totalLineHeight come from LayoutBase.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

abstract class RotatedLayout2 extends LayoutBase {

	RotatedLayout2(LayoutOptions options, float width, float height, float x, double[] padding) {
		super(options, width, height, x, padding);
	}

	@Override
	protected void arrange(LayoutOptions options) {
		int rotation = options.getStyle().getRotation();
		if (rotation == 0 || rotation == 255 || rotation == 90 || rotation == -90) {
			layoutStacked(options);
		} else
			layoutRotated(options);
	}

	/**
	 * Places lines one below another, shifting x line by line so that the block follows the slant
	 * of the angle. A positive and a negative angle mirror each other.
	 */
	private void layoutRotated(LayoutOptions options) {
		float startX = 0, startY = 0;
		float maxHeight = 0, maxWidth = 0, maxIndex = 0;
		int rotation = options.getStyle().getRotation();
		double radians = (float) (rotation / 180.0f) * Math.PI;

		// Find the line with the longest width.
		for (int i = 0; i < lines.size(); i++) {
			TextMeasurer5 record = (TextMeasurer5) lines.get(i);
			if (record.width > maxWidth) {
				maxWidth = record.width;
				maxHeight = record.height;
				maxIndex = i;
			}
		}

		float sinB = 0, cosB = 0, tanB = 0;
		// Here tanB carries the shear. For example, at 45 degrees with alignment 257, a next line
		// of height 10 moves startX right by 10 / 1 = 10.
		if (rotation > 0) {
			sinB = (float) Math.sin(radians);
			cosB = (float) Math.cos(radians);
			tanB = (float) Math.tan(radians);

			for (int i = 0; i < lines.size(); i++) {
				TextMeasurer5 record0 = (TextMeasurer5) lines.get(i);
				record0.x = startX;
				record0.y = startY;
				// Returning after the last line is placed is what keeps lines.get(i + 1) in range.
				if (i == lines.size() - 1)
					return;

				startY += record0.height;
				TextMeasurer5 record1 = (TextMeasurer5) lines.get(i + 1);
				switch (alignment) {
				case 257:
					startX += record1.height / tanB;
					break;
				case 259:
					startX += record0.width - record1.width + record0.height / tanB;
					break;
				case 1802:
					// h0 and h1 are the vertical extents of the rotated lines, and half their
					// difference re-centres the next line against the current one.
					float h0 = record0.width * sinB + record0.height * cosB;
					float h1 = record1.width * sinB + record1.height * cosB;
					startX = startX + record1.height / tanB - (h1 - h0) * 0.5f / sinB;
					break;
				default:
					startX += record1.height / tanB;
					break;
				}
			}
		} else if (rotation < 0) {
			// The angle is negated so that sin, cos and tan are positive, and the shifts below
			// subtract instead of add.
			sinB = (float) Math.sin(-radians);
			cosB = (float) Math.cos(-radians);
			tanB = (float) Math.tan(-radians);

			for (int i = 0; i < lines.size(); i++) {
				TextMeasurer5 record0 = (TextMeasurer5) lines.get(i);
				record0.x = startX;
				record0.y = startY;
				if (i == lines.size() - 1)
					return;

				startY += record0.height;
				TextMeasurer5 record1 = (TextMeasurer5) lines.get(i + 1);
				switch (alignment) {
				case 257:
					startX -= record0.height / tanB;
					break;
				case 259:
					startX -= record1.width - record0.width + record1.height / tanB;
					break;
				case 1802:
					float h0 = record0.width * sinB + record0.height * cosB;
					float h1 = record1.width * sinB + record1.height * cosB;
					startX = startX - record0.height / tanB - (h1 - h0) * 0.5f / sinB;
					break;
				default:
					startX -= record1.width - record0.width + record1.height / tanB;
					break;
				}
			}
		}

	}

	/**
	 * Lays out unrotated lines. x comes from alignment, and y moves each line up by the heights
	 * stacked after it, plus any gap or offset added to fill the frame.
	 */
	private void layoutStacked(LayoutOptions options) {
		float delta = 0;
		float sinB = 0;
		maxLineWidth += options.getIndent();

		if (hasVerticalAnchor()) {
			// Bounds are divided by resolution and scaled by 72. For example, boundsWidth 192 at
			// resolution 96 gives 144.
			maxLineWidth = (float) (boundsWidth / resolution) * 72;
		}

		float frameWidth = (float) (boundsHeight / resolution) * 72;
		// For alignments 807 and 1821, lines are spread to fill the frame when the frame exceeds
		// the text, or falls short of it by less than a sixth of the line count times the average
		// height. For example, three lines of 20 in a frame of 90 give a gap of 30 / 2 = 15, while
		// a single line is instead centred by half the slack.
		if (lineAlignment == 807 || lineAlignment == 1821) {
			if (lines.size() > 0) {
				float m = lines.size() / (float) 6;
				if (totalLineHeight - frameWidth < m * totalLineHeight / (float) lines.size()) {
					if (lines.size() > 1) {
						// Despite its name, sinB here is the extra gap between lines.
						sinB = (frameWidth - totalLineHeight) / ((float) lines.size() - 1);
					} else if (lines.size() == 1) {
						delta += (frameWidth - totalLineHeight) / 2;
					}

					totalLineHeight = frameWidth;
				}
			}
		}

		float topY = delta;
		// Walks from the last line to the first, so the last line shifts only by delta and each
		// earlier one by the heights beneath it as well.
		for (int i = lines.size() - 1; i >= 0; i--) {
			TextMeasurer5 eachRecord = (TextMeasurer5) lines.get(i);
			eachRecord.y = eachRecord.y - topY;
			topY += eachRecord.height + sinB;
			switch (alignment) {
			case 257:
				// A 1-unit edge margin and the indent are kept on both sides, and right-to-left
				// text mirrors to the far edge.
				if (options.isRightToLeft())
					eachRecord.x = maxLineWidth - eachRecord.width - 1 - options.getIndent();
				else
					eachRecord.x = 1 + options.getIndent();
				break;
			case 259:
				if (alignToEdge)
					eachRecord.x = 1;
				else {
					if (options.isRightToLeft())
						eachRecord.x = 1 + options.getIndent();
					else
						eachRecord.x = maxLineWidth - eachRecord.width - 1 - options.getIndent();
				}
				break;
			case 1802:
			case 1286:
				eachRecord.x = (maxLineWidth - eachRecord.width) / 2;
				break;
			case 807:
				eachRecord.x = 1;
				maxLineWidth = (float) (boundsWidth / resolution) * 72;
				if (eachRecord.runs.size() >= 2) {
					// Leftover width is divided among the gaps between runs, or among runs + 1
					// slots for a distributed group. For example, a width of 100, a line of 60 and
					// 3 runs give (100 - 2 - 60) / 2 = 19.
					int multiplier = isDistributedGroup() ? eachRecord.runs.size() + 1 : eachRecord.runs.size() - 1;
					eachRecord.spacing = (maxLineWidth - 2 - eachRecord.width) / multiplier;
				} else if (eachRecord.runs.size() == 1)
					eachRecord.x = (maxLineWidth - eachRecord.width) / 2;
				break;
			case 1821:
				eachRecord.x = 1;
				maxLineWidth = (float) (boundsWidth / resolution) * 72;
				// The last line of a paragraph keeps its spacing. The final line overall has any
				// non-negative spacing reset to 0.
				if (eachRecord.runs.size() >= 2 && !eachRecord.lastInParagraph)
					eachRecord.spacing = (maxLineWidth - 2 - eachRecord.width) / (eachRecord.runs.size() - 1);
				if (!(eachRecord.spacing < 0) && i == lines.size() - 1)
					eachRecord.spacing = 0;
				break;
			}
		}
	}

	@Override
	protected void measure() {
		for (TextMeasurer5 record : (ArrayList<TextMeasurer5>) this.lines) {
			if (maxLineWidth < record.width)
				maxLineWidth = record.width;
			totalLineHeight += record.height;
		}
	}

	/**
	 * True only when there are lines, the options have a parent and a line style of type 3 or 4,
	 * and the mode is not 4.
	 */
	protected boolean hasVerticalAnchor() {
		if (lines.size() == 0)
			return false;

		if (layoutOptions.getParent() != null && layoutOptions.getStyle() != null
				&& layoutOptions.getStyle().getLine() != null) {
			RelLineTo line = layoutOptions.getStyle().getLine();
			if (line.getType() == 3 || line.getType() == 4) {
				if (layoutOptions.getMode() != 4) {
					return true;
				}
			}

		}
		return false;
	}

	protected boolean isDistributedGroup() {
		return layoutOptions.getStyle().isDistributed() && group != null && group.getKind() == 2;
	}
}
