/*
 * Represents a text line as a Row of main items (SingleTextLine and Gap) plus optional left and
 * right rows of side parts, with its own bounds rectangle that is rebuilt after every addition.
 * layoutParts turns the line into a list of TextLine2 runs carrying text, spacer parts and
 * character or word spacing. It picks one of three strategies from the render options:
 * groupPrecise when exact positioning is on and there is more than one part, groupSimple in layout
 * mode 0, and otherwise a filler-based merge inside layoutParts. The width and font of a space
 * come from getSpaceInfo, which caches one entry per font in the RenderContext space cache. The
 * level flags are computed lazily and reset to 0 by every successful addShape.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.core.engine.net.internal.graphics.FloatSize;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.core.engine.net.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.core.engine.net.internal.scripts.CharClassifier;
import com.belvovio.viewer.internal.core.engine.net.internal.segments.TextSegment;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.PageTextSorter;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// line, containing text line as well as it left parts and right parts
public class TextLine extends Row {

	/**
	 * Side rows are created lazily by addLeftPart and addRightPart, which set the matching
	 * has-flag at the same time; code that checks the flag can therefore dereference the row.
	 */
	private Row leftParts;
	private Row rightParts;

	private boolean hasLeftParts = false;
	private boolean hasRightParts = false;
	/**
	 * Returned directly by getBounds. updateDensity rebuilds it, updateLevel empties it and
	 * setPosition moves it by the same translation as the items.
	 */
	private Rectangle2 bounds = new Rectangle2();

	/**
	 * 0 means not yet computed, and getLevel then calls computeFlags. Otherwise it holds bits 1, 2
	 * and 4, or the value 8 when no bit dominates.
	 */
	private int flags = 0;

	/**
	 * Returns the largest ascent among the main SingleTextLine items that have font metrics.
	 * Returns 0 when there are none, so the result is never negative.
	 */
	public float computeMaxWidth() {
		float maxWidth = 0.0f;
		for (ItemWrapper item : this) {
			SingleTextLine part = TypeCast.cast(item.getElement(), SingleTextLine.class);
			if (part != null) {
				if (part.getFontMetrics() != null) {
					maxWidth = MathUtils.maxFloat(maxWidth, part.getFontMetrics().getAscent());
				}
			}
		}
		return maxWidth;
	}

	/**
	 * Shared comparator from TextLine2 that collectParts uses to order the main, left and right
	 * parts together before layout.
	 */
	private static final Comparator partOrder = TextLine2.positionComparator();

	/**
	 * Adds each element one at a time, invalidates its wrapper and refreshes the bounds after
	 * every addition, so the bounds are correct after the loop.
	 */
	public TextLine(NodeCollection nodes) {
		for (ItemWrapper item : nodes) {
			this.addShape(item.getElement());
			item.invalidate();
			this.updateDensity();
		}
		// Clears the flags so the first getLevel call computes the level from the final set of
		// items.
		this.flags = 0;
	}

	public TextLine(List<Element2> list) {
		super(list);
		updateDensity();
		this.flags = 0;
	}

	public TextLine(SingleTextLine part) {
		super(part);
		updateDensity();
		this.flags = 0;
	}

	/**
	 * Flattens whatever it is given. SingleTextLine and Gap are appended directly. A TextLine is
	 * added item by item, and its side parts go into this line's side rows on the same side. Any
	 * Row or ItemSeries is unpacked recursively. Any other shape is rejected and false is
	 * returned.
	 */
	@Override
	public boolean addShape(Element2 shape) {
		boolean added = true;

		if (shape instanceof SingleTextLine || shape instanceof Gap) {
			super.addShape(shape);
		} else {
			TextLine line = TypeCast.cast(shape, TextLine.class);
			if (line != null) {
				for (int i = 0; i < line.size(); i++) {
					this.addShape(line.itemAt(i));
				}
				if (line.hasRightParts) {
					for (int i = 0; i < line.rightParts.size(); i++) {
						this.addRightPart(line.rightParts.itemAt(i));
					}
				}
				if (line.hasLeftParts) {
					for (int i = 0; i < line.leftParts.size(); i++) {
						this.addLeftPart(line.leftParts.itemAt(i));
					}
				}
			} else {
				Row row = TypeCast.cast(shape, Row.class);
				if (row != null) {
					for (ItemWrapper i : row) {
						this.addShape(i.getElement());
					}
				} else {
					ItemSeries series = TypeCast.cast(shape, ItemSeries.class);
					if (series != null) {
						for (ItemWrapper i : series) {
							this.addShape(i.getElement());
						}
					} else {
						added = false;
					}
				}
			}
		}

		// Bounds and cached level are refreshed only when something was added, so a rejected shape
		// leaves both untouched.
		if (added) {
			this.updateDensity();
			this.flags = 0;
		}
		return added;
	}

	/**
	 * Forwards the change notification to the first main item only.
	 */
	@Override
	void onChange() {
		itemAt(0).onChange();
	}

	/**
	 * Accepts a SingleTextLine or a TextLine. From a TextLine, the main items take on that line's
	 * rotation, and all of its main, right and left parts end up in leftParts, so the side
	 * distinction of the source line is lost. Any other type throws InvalidOperationException.
	 */
	public void addLeftPart(Element2 shape) {
		hasLeftParts = true;
		if (leftParts == null) {
			leftParts = new Row();
		}
		if (shape instanceof SingleTextLine) {
			leftParts.addShape(shape);
		} else {
			TextLine line = TypeCast.cast(shape, TextLine.class);
			if (line != null) {
				TextLine line2 = line;
				for (int i = 0; i < line2.size(); i++) {
					// Writes the rotation onto the items of the argument line itself before they
					// are moved.
					line2.itemAt(i).setRotation(line.getRotation());
					leftParts.addShape(line2.itemAt(i));
				}
				if (line2.hasRightParts) {
					for (int i = 0; i < line2.rightParts.size(); i++) {
						leftParts.addShape(line2.rightParts.itemAt(i));
					}
				}
				if (line2.hasLeftParts) {
					for (int i = 0; i < line2.leftParts.size(); i++) {
						leftParts.addShape(line2.leftParts.itemAt(i));
					}
				}
			} else {
				throw new InvalidOperationException(
						"Please report exception. Unknown text part found during text line grouping.");
			}
		}
		this.updateDensity();
	}

	/**
	 * Mirrors addLeftPart. All parts of a given TextLine, including its left parts, go into
	 * rightParts.
	 */
	public void addRightPart(Element2 shape) {

		hasRightParts = true;
		if (rightParts == null) {
			rightParts = new Row();
		}

		if (shape instanceof SingleTextLine) {
			rightParts.addShape(shape);
		} else {
			TextLine line = TypeCast.cast(shape, TextLine.class);
			if (line != null) {
				TextLine line2 = line;
				for (int i = 0; i < line2.size(); i++) {
					line2.itemAt(i).setRotation(line.getRotation());
					rightParts.addShape(line2.itemAt(i));
				}
				if (line2.hasRightParts) {
					for (int i = 0; i < line2.rightParts.size(); i++) {
						rightParts.addShape(line2.rightParts.itemAt(i));
					}
				}
				if (line2.hasLeftParts) {
					for (int i = 0; i < line2.leftParts.size(); i++) {
						rightParts.addShape(line2.leftParts.itemAt(i));
					}
				}
			} else {
				throw new InvalidOperationException(
						"Please report exception. Unknown text part found during text line grouping.");
			}
		}
		this.updateDensity();
	}

	/**
	 * Starts from the group bounds of rows, taken after super.clear(). It then compares each left
	 * part and each right part with those bounds on top, bottom, right and height, and moves the
	 * edges of bounds when a part reaches further. Every add method calls this last.
	 */
	public void updateDensity() {
		// updating group dimensions
		super.clear();
		// resetting text line dimensions
		if (bounds == null) {
			bounds = new Rectangle2();
		}
		rows.getGroupBounds().copyTo(bounds);

		// updating line width with or left and right parts
		if (hasLeftParts) {
			for (int i = 0; i < leftParts.size(); i++) {
				if (bounds.getTop() > leftParts.itemAt(i).getBounds().getTop()) {
					bounds.setTop(bounds.getLeft() + bounds.getTop() - leftParts.itemAt(i).getBounds().getTop());
					bounds.setY(leftParts.itemAt(i).getBounds().getY());
				}
				if (bounds.getBottom() > leftParts.itemAt(i).getBounds().getBottom()) {
					bounds.setLeft(bounds.getWidth() + bounds.getBottom() - leftParts.itemAt(i).getBounds().getBottom());
					bounds.setX(leftParts.itemAt(i).getBounds().getX());
				}
				if (bounds.getRight() < leftParts.itemAt(i).getBounds().getRight()) {
					bounds.setLeft(bounds.getWidth() + leftParts.itemAt(i).getBounds().getRight() - bounds.getRight());
				}
			}
		}
		if (hasRightParts) {
			for (int i = 0; i < rightParts.size(); i++) {
				if (bounds.getHeight() < rightParts.itemAt(i).getBounds().getHeight()) {
					bounds.setTop(
							bounds.getLeft() + rightParts.itemAt(i).getBounds().getHeight() - bounds.getHeight());
				}
				if (bounds.getBottom() > rightParts.itemAt(i).getBounds().getBottom()) {
					bounds.setLeft(bounds.getWidth() + bounds.getBottom() - rightParts.itemAt(i).getBounds().getBottom());
					bounds.setX(rightParts.itemAt(i).getBounds().getX());
				}
				if (bounds.getRight() < rightParts.itemAt(i).getBounds().getRight()) {
					bounds.setLeft(bounds.getWidth() + rightParts.itemAt(i).getBounds().getRight() - bounds.getRight());
				}
			}
		}
	}

	// keeps the level bits that cover more than 70% of the line's characters
	private void computeFlags() {
		// Index 0, 1 and 2 collect the label lengths of items whose level has bit 1, 2 or 4. For
		// example, "abc" at level 1 and "d" at level 2 give ratios 0.75, 0.25 and 0, which results
		// in flags 1. Because bits are OR-ed into the field, this only makes sense when flags
		// starts at 0, which is the only case in which getLevel calls it.
		float[] ratios = new float[3];
		int totalLength = 0;
		for (int i = 0; i < size(); i++) {
			if ((itemAt(i).getLevel() & 1) == 1) {
				ratios[0] += itemAt(i).getLabel().length();
			}
			if ((itemAt(i).getLevel() & 2) == 2) {
				ratios[1] += itemAt(i).getLabel().length();
			}
			if ((itemAt(i).getLevel() & 4) == 4) {
				ratios[2] += itemAt(i).getLabel().length();
			}
			totalLength += itemAt(i).getLabel().length();
		}
		// If every label is empty, this is 0/0 and gives NaN. No NaN comparison passes, so flags
		// becomes 8.
		for (int i = 0; i < ratios.length; i++) {
			ratios[i] /= totalLength;
		}
		boolean hasFlag = false;
		for (int i = 0; i < ratios.length; i++) {
			if (ratios[i] > 0.7F) {
				switch (i) {
				case 0:
					this.flags |= 1;
					hasFlag = true;
					break;
				case 1:
					this.flags |= 2;
					hasFlag = true;
					break;
				case 2:
					this.flags |= 4;
					hasFlag = true;
					break;
				default:
					break;
				}
			}
		}
		if (!hasFlag) {
			this.flags = 8;
		}
	}

	@Override
	public Rectangle2 getBounds() {
		return bounds;
	}

	/**
	 * Empties the line bounds and asks rows to recalculate. The line bounds are not rebuilt here;
	 * updateDensity does that.
	 */
	public void updateLevel() {
		Rectangle2.EMPTY.copyTo(this.bounds);
		if (rows != null) {
			rows.recalculate();
		}
	}

	/**
	 * kind[0] is an out value: 2 for a main part, 1 for a left part, 0 for a right part. The main
	 * items are scanned from the end, and the first one whose bottom is less than limit is kept.
	 * For example, with bottoms 10, 20 and 30 and a limit of 25, the part ending at 20 is kept
	 * with kind 2.
	 */
	public SingleTextLine findPartBefore(float limit, int side, int[] kind) {
		SingleTextLine found = null;
		kind[0] = 2;
		for (int i = count() - 1; i >= 0; i--) {
			SingleTextLine part = TypeCast.cast(itemAt(i), SingleTextLine.class);
			if (part != null) {
				if (part.getBounds().getBottom() < limit) {
					found = part;
					break;
				}
			}
		}
		// A side part replaces the main result only when its bottom is also below limit and
		// greater than that of the current result. The scan stops at the first side part in row
		// order that qualifies. With side 1, a left part ending at 22 beats 20 and gives kind 1.
		if (hasLeftParts() && side == 1) {
			for (int i = 0; i < leftParts.count(); i++) {
				SingleTextLine part = TypeCast.cast(leftParts.itemAt(i), SingleTextLine.class);
				if (part != null) {
					if (part.getBounds().getBottom() < limit) {
						if (found == null || part.getBounds().getBottom() > found.getBounds().getBottom()) {
							found = part;
							kind[0] = 1;
							break;
						}
					}
				}
			}
		}
		if (hasRightParts() && side == 0) {
			for (int i = 0; i < rightParts.count(); i++) {
				SingleTextLine part = TypeCast.cast(rightParts.itemAt(i), SingleTextLine.class);
				if (part != null) {
					if (part.getBounds().getBottom() < limit) {
						if (found == null || part.getBounds().getBottom() > found.getBounds().getBottom()) {
							found = part;
							kind[0] = 0;
							break;
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * Returns the first main SingleTextLine whose bottom is greater than limit. side is not
	 * consulted and kind[0] is always 2.
	 */
	public SingleTextLine findPartAfter(float limit, int side, int[] kind) {
		SingleTextLine found = null;
		kind[0] = 2;
		for (int i = 0; i < count(); i++) {
			SingleTextLine part = TypeCast.cast(itemAt(i), SingleTextLine.class);
			if (part != null) {
				if (part.getBounds().getBottom() > limit) {
					found = part;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Clones the styling of source into a new TextLine2 with the given text, copying color, id,
	 * rotation, transform, kind, flags, format, order, direction and layer. The font is chosen in
	 * this order. First, in layout mode 0, a single space whose face has no space glyph uses the
	 * default face at the source size. Second, under exact positioning, a space takes the cached
	 * space font and width. Third, otherwise overrideStyle forces style 1.
	 */
	private static TextLine2 createPart(String text, TextLine2 source, boolean overrideStyle) {
		TextFont font = source.getFont();
		float width;
		if (RenderContext.getInstance().getOptions().getLayoutMode() == 0 && text.equals(" ")
				&& font.getFace().getCharMap().getGlyph(' ') == null) {
			TextFont defaultFont = RenderContext.getDefaultFont();
			font = new TextFont(source.getFont().getSize(), 0, defaultFont.getFace());
			width = font.measureWidth(text);
		} else if (text.equals(" ") && RenderContext.getInstance().getOptions().isExactPositioning()) {
			font = getSpaceFont(source.getFont());
			font.setStyleFlags(source.getFont().getStyleFlags());
			width = getSpaceWidth(source.getFont());
			// An override still rebuilds a plain font from the source's size, style and face, and
			// measures the space with that font instead of the cached width.
			if (overrideStyle) {
				font = new TextFont(source.getFont().getSize(), source.getFont().getStyle(), source.getFont().getFace());
				width = font.measureWidth(text);
			}
		} else {
			if (overrideStyle) {
				font = new TextFont(source.getFont().getSize(), 1, source.getFont().getFace());
			}
			width = font.measureWidth(text);
		}
		// The segment sits at the origin with the measured width and a nominal height of 1; the
		// result's setters position it later.
		TextSegment segment = new TextSegment(font, source.getColor(), source.getColor(), new FloatPoint(0.0F, 0.0F),
				text, new FloatSize(width, 1.0F), 0.0F);
		segment.setId(String.valueOf(source.id));
		SingleTextLine part = new SingleTextLine(segment);
		part.setRotation(source.getRotation());
		part.setTransform(source.getTransform());
		TextLine2 result = new TextLine2(part, source.getKind());
		result.setFlags(source.getFlags());
		result.setFormat(source.getFormat());
		result.setOrder(source.getOrder());
		result.setDirection(source.getDirection());
		result.setLayer(source.getLayer());
		return result;
	}

	// builds space parts that fill the gap between two neighbouring parts
	private static List<TextLine2> createGapParts(TextLine2 left, TextLine2 right, float gap, float correction) {
		// At least one neighbour is required. With left null the spacers take their style from
		// right, and with right null the whole overhang step is skipped and one spacer covers the
		// full gap.
		if (left == null && right == null) {
			throw new RuntimeException("Please, report exception.");
		}
		float ratio = 2.0F;
		List<TextLine2> sources = new LinkedList<>();
		List<Short> styles = new LinkedList<>();
		List<Float> widths = new LinkedList<>();
		TextLine2 first = left == null ? right : left;
		float remaining = gap;
		if (right != null) {
			if (left != null) {
				float overhang = 0.0F;
				// Measures how far the left part's glyph boxes extend past its text bounds,
				// falling back to the overlay glyphs when the regular glyphs show none. An
				// overhang larger than a fifth of the font size becomes a separate spacer, capped
				// at the gap.
				Iterator iterator = left.getGlyphs().iterator();
				while (iterator.hasNext()) {
					overhang = Math.max(Math.max(overhang,
							((CharLayout.Glyph) iterator.next()).getBox().getRight() - left.getTextBounds().getRight()), 0.0F);
				}
				if (SingleUtils.equals(overhang, 0.0F)) {
					Iterator iterator1 = left.getOverlayGlyphs().iterator();
					while (iterator1.hasNext()) {
						overhang = Math.max(Math.max(overhang,
								((CharLayout.Glyph) iterator1.next()).getBox().getRight() - left.getTextBounds().getRight()), 0.0F);
					}
				}
				if (overhang > 2.0F * left.getFont().getSize() / 10.0F) {
					sources.add(left);
					styles.add(Short.valueOf(left.getFont().getStyleFlags()));
					widths.add(Float.valueOf(Math.min(overhang, remaining)));
					remaining -= Math.min(overhang, remaining);
				}
			}
			// The right part's overhang is the largest amount by which its text bounds bottom
			// exceeds a glyph box bottom. remaining is not reduced here. For example, with gap 10,
			// size 10, a left overhang of 3 and a right overhang of 1, you get spacers of 3 and 7,
			// because 1 is not above the threshold of 2.
			if (remaining > 0.0F) {
				float overhang = 0.0F;
				for (CharLayout.Glyph glyph : right.getGlyphs()) {
					overhang = Math.max(Math.max(overhang, right.getTextBounds().getBottom() - glyph.getBox().getBottom()), 0.0F);
				}
				if (SingleUtils.equals(overhang, 0.0F)) {
					for (CharLayout.Glyph glyph : right.getOverlayGlyphs()) {
						overhang = Math.max(Math.max(overhang, right.getTextBounds().getBottom() - glyph.getBox().getBottom()), 0.0F);
					}
				}
				if (overhang > 2.0F * right.getFont().getSize() / 10.0F) {
					if (remaining - overhang > 0.0F) {
						sources.add(right);
						styles.add(Short.valueOf((short) right.getFont().getStyle()));
						widths.add(Float.valueOf(remaining - overhang));
					}
					sources.add(first);
					styles.add(Short.valueOf(first.getFont().getStyleFlags()));
					widths.add(Float.valueOf(Math.min(overhang, remaining)));
				} else {
					sources.add(first);
					styles.add(Short.valueOf((short) first.getFont().getStyle()));
					widths.add(Float.valueOf(remaining));
				}
			}
		}
		List<TextLine2> result = new LinkedList<>();
		// No spacer planned and nothing left to fill, so no parts are produced.
		if (styles.size() == 0 && SingleUtils.equals(remaining, 0.0F)) {
			return result;
		}
		if (styles.size() == 0) {
			TextLine2 source = right == null ? left : right;
			sources.add(source);
			styles.add(Short.valueOf(source.getFont().getStyleFlags()));
			widths.add(Float.valueOf(remaining));
		}
		// Each spacer is a single space sized to the space width. Its target width minus that
		// space width, minus an equal share of correction, goes into char spacing in layout mode 0
		// and into word spacing otherwise. For example, 7 − 2.5 − 1/2 = 4 with two spacers.
		for (int i = 0; i < styles.size(); i++) {
			TextFont font = null;
			if (RenderContext.getInstance().getOptions().getLayoutMode() == 0
					&& sources.get(i).getFont().getFace().getCharMap().getGlyph(' ') == null) {
				TextFont defaultFont = RenderContext.getDefaultFont();
				font = new TextFont(sources.get(i).getFont().getSize(), 0, defaultFont.getFace());
				font.setStyleFlags(styles.get(i).shortValue());
			}
			if (font == null) {
				if (!RenderContext.getInstance().getOptions().isExactPositioning()
						&& hasUsableSpace(sources.get(i).getFont())) {
					font = sources.get(i).getFont();
				} else {
					font = getSpaceFont(sources.get(i).getFont());
					font.setStyleFlags(styles.get(i).shortValue());
				}
				// When the planned style flags differ from the source font's, a fresh font keeps
				// the source size and style but uses the face chosen above.
				if (sources.get(i).getFont().getStyleFlags() != styles.get(i).shortValue()) {
					font = new TextFont(sources.get(i).getFont().getSize(), sources.get(i).getFont().getStyle(),
							font.getFace());
					font.setStyleFlags(styles.get(i).shortValue());
				}
			}
			TextSegment segment = new TextSegment(font, sources.get(i).getColor(), sources.get(i).getColor(),
					new FloatPoint(0.0F, 0.0F), " ", new FloatSize(spaceWidthOf(sources.get(i)), 1.0F), 0.0F);
			segment.setId(IntUtils.toString(sources.get(i).id));
			SingleTextLine part = new SingleTextLine(segment);
			part.setRotation(sources.get(i).getRotation());
			// The source transform is copied only when there is no right neighbour or the right
			// neighbour is transformed.
			if (right == null || right.isTransformed()) {
				part.setTransform(sources.get(i).getTransform());
			}
			TextLine2 spacer = new TextLine2(part, sources.get(i).getKind());
			spacer.setFlags(sources.get(i).getFlags());
			spacer.setFormat(sources.get(i).getFormat());
			spacer.setOrder(sources.get(i).getOrder());
			spacer.setDirection(sources.get(i).getDirection());
			spacer.setLayer(sources.get(i).getLayer());
			if (RenderContext.getInstance().getOptions().getLayoutMode() == 0) {
				spacer.setCharSpacing(widths.get(i).floatValue() - spaceWidthOf(sources.get(i)) - correction / styles.size());
			} else {
				spacer.setWordSpacing(widths.get(i).floatValue() - spaceWidthOf(sources.get(i)) - correction / styles.size());
			}
			result.add(spacer);
		}
		return result;
	}

	/**
	 * Returns an empty list for an empty line, and otherwise dispatches on the options. In the
	 * remaining mode, consecutive parts are merged: each part's text collects in buffer together
	 * with the filler text that getFiller computes for the space before the next part. A run is
	 * emitted when the format changes, when a filler must become its own spacer part, or at a Gap.
	 */
	public ArrayList layoutParts(int side, float lineStart, float gapLimit) {
		if (isEmpty()) {
			return new ArrayList();
		}
		ArrayList parts = collectParts();
		if (parts.size() > 1 && RenderContext.getInstance().getOptions().isExactPositioning()) {
			return groupPrecise(parts);
		}
		if (RenderContext.getInstance().getOptions().getLayoutMode() == 0) {
			return groupSimple(parts, lineStart);
		}
		ArrayList result = new ArrayList();
		MessageBuilder buffer = new MessageBuilder(size());
		ArrayList spacings = new ArrayList();
		TextLine2 current = null;
		TextLine2 previous = null;
		int pendingLength = 0;
		float offset = 0.0F;
		for (int i = 0; i < parts.size(); i++) {
			TextLine2 part = TypeCast.cast(parts.get_Item(i), TextLine2.class);
			if (part != null) {
				if (i == 0) {
					// One-element array used as an out parameter; getFiller updates it and the
					// value is copied back into offset.
					float[] offsetRef = {offset};
					// For the first part, the filler measured from lineStart becomes a prefix of
					// its text, which represents the indent.
					String filler = part.getFiller(lineStart, gapLimit, offsetRef, spacings, lineStart, side);
					offset = offsetRef[0];
					if (filler.length() > 0) {
						part.setText(StringUtils.concat(new String[]{filler, part.getText()}));
					}
				}
				if (current != null) {
					buffer.appendString(current.getText());
					float[] offsetRef = {offset};
					String filler = part.getFiller(current.getStart() + current.getSize().getWidth(), gapLimit,
							offsetRef, spacings, lineStart, side);
					offset = offsetRef[0];
					pendingLength += filler.length();
					TextLine2 spacer = null;
					if (filler.length() > 0) {
						// The filler becomes a separate spacer part when it is not a tab, the
						// current font has style 4 or 8 or nonzero style flags, and its attachment
						// differs from the next part's. It also does so when the layout mode is 0
						// and the font has no glyph for the filler's first character. Otherwise
						// the filler is appended to the buffered text.
						if (!"\t".equals(filler) && current.getFont() != null
								&& (current.getFont().getStyle() == 4 || current.getFont().getStyle() == 8
										|| current.getFont().getStyleFlags() != 0)
								&& (current.getAttachment() == null || current.getAttachment() != part.getAttachment())
								|| RenderContext.getInstance().getOptions().getLayoutMode() == 0
										&& current.getFont() != null
										&& current.getFont().getFace().getCharMap().getGlyph(filler.charAt(0)) == null) {
							spacer = createPart(filler, current, false);
						} else {
							buffer.appendString(filler);
						}
					}
					// Emitting the run writes the buffered text and collected spacings into
					// current. Parts that are not emitted here lose their own identity, because
					// their text stays in the buffer and ends up in a later part.
					if (!part.matchesFormat(current) || spacer != null) {
						current.setText(buffer.toString());
						current.getSpacings().addRange(spacings);
						buffer.setLength(0);
						pendingLength = 0;
						// Parts of kind 2, the main items, keep their own line end; side parts
						// take it from the following part.
						if (current.getKind() != 2) {
							current.setLineEnd(part.getLineEnd());
						}
						spacings.clear();
						result.addItem(current);
						if (spacer != null) {
							result.addItem(spacer);
						}
					}
				}
			} else {
				Gap gap = TypeCast.cast(parts.get_Item(i), Gap.class);
				if (gap != null) {
					if (current != null) {
						buffer.appendString(current.getText());
						if (side == 0) {
							MessageBuilder padding = new MessageBuilder();
							// Pads up to the gap with spaces counted in average character widths.
							// For example, 3.7 widths gives 3 plus 1 because 0.7 > 0.6, so 4
							// spaces; 3.5 gives 3; 0.5 gives none. The literal is the float 0.6
							// widened to double.
							double count = (gap.getBounds().getRight() - current.getTextBounds().getRight())
									/ current.getAverageCharWidth();
							if (count > 0.6000000238418579) {
								int whole = (int) MathUtils.floor(count);
								int spaces = count - whole > 0.6000000238418579 ? whole + 1 : whole;
								for (int j = 0; j < spaces; j++) {
									padding.appendChar(' ');
								}
							}
							buffer.appendString(padding.toString());
						}
						current.setText(buffer.toString());
						if (current.getKind() != 2 && part != null) {
							current.setLineEnd(part.getLineEnd());
						}
						spacings.clear();
						result.addItem(current);
					}
					// A Gap closes the run, so the next part starts a fresh buffer with no
					// previous part.
					previous = null;
					current = null;
					result.addItem(gap);
					buffer.setLength(0);
					pendingLength = 0;
				}
			}
			if (current != null) {
				previous = current;
			}
			current = part;
		}
		// The last part is always emitted. Any buffered text, followed by a filler computed from
		// previous, is put in front of its own text.
		if (current != null) {
			if (buffer.length() != 0 && previous != null) {
				float[] offsetRef = {offset};
				String filler = previous.getFiller(current.getStart() + current.getSize().getWidth(), gapLimit,
						offsetRef, spacings, lineStart, side);
				float lastOffset = offsetRef[0];
				if (" ".equals(filler)) {
					pendingLength++;
				}
				current.setText(StringUtils.concat(new String[]{buffer.toString(), filler, current.getText()}));
				current.getSpacings().addRange(spacings);
			}
			spacings.clear();
			result.addItem(current);
		}
		return result;
	}

	/**
	 * First pass: each gap between neighbouring parts is classed as wide (word break), overlap, or
	 * narrow (letter gap). Runs are tracked by running averages, and a value that jumps away from
	 * its average is recorded as a break. Second pass: text is merged into words in builder, each
	 * word is emitted through addPart with averaged char and word spacing, and space parts are
	 * inserted. The code treats every entry as a TextLine2.
	 */
	private ArrayList groupPrecise(ArrayList parts) {
		ArrayList result = new ArrayList();
		StringBuilder builder = new StringBuilder();
		List<Float> gaps = new LinkedList<>();
		Map<Integer, Float> wideGaps = new HashMap<>();
		Map<Integer, Float> spaceWidths = new HashMap<>();
		Map<Integer, Float> overlaps = new HashMap<>();
		Map<Integer, Float> narrowBreaks = new HashMap<>();
		Map<Integer, Float> wideBreaks = new HashMap<>();
		TextLine2 next = null;
		int narrowCount = 0;
		int wideCount = 0;
		float narrowSum = 0.0F;
		float wideSum = 0.0F;
		float narrowAverage = 0.0F;
		float wideAverage = 0.0F;
		// first pass: classify the gaps between neighbouring parts
		for (int i = 0; i < parts.size() - 1; i++) {
			float threshold = 0.6F;
			TextLine2 part = TypeCast.cast(parts.get_Item(i), TextLine2.class);
			next = TypeCast.cast(parts.get_Item(i + 1), TextLine2.class);
			float textWidth = part.getFont().measureWidth(part.getText());
			float gap = next.getTextBounds().getBottom() - part.getTextBounds().getRight();
			float spaceWidth = spaceWidthOf(part);
			// A lone "." not followed by another dot, or a ",", uses a threshold of 0.55 instead
			// of 0.6, so it separates slightly more easily.
			if (part.getText().length() == 1 && part.getText().equals(".") && !next.getText().startsWith(".")
					|| part.getText().equals(",")) {
				threshold = 0.55F;
			}
			float advanceGap = 0.0F;
			if (!SingleUtils.equals(part.getAdvanceWidth(), 0.0F)) {
				advanceGap = next.getTextBounds().getBottom() - (part.getTextBounds().getBottom() + part.getAdvanceWidth());
			}
			gaps.add(Float.valueOf(gap));
			// The gap is narrow or overlapping when neither the plain gap nor the advance-based
			// gap reaches threshold × space width, or when the part starts with a space in a font
			// with a usable space. For example, with space width 5 the limit is 3: a gap of 1 is
			// narrow and a gap of 4 is wide.
			if (!(gap >= spaceWidth * threshold) && !(advanceGap >= spaceWidth * threshold)
					|| part.getText().startsWith(" ") && hasUsableSpace(part.getFont())) {
				// For example, a gap of −6 with a text width of 8 is an overlap, because 6 ≥ 0.6 ×
				// 8 = 4.8.
				if (-gap >= threshold * textWidth) {
					overlaps.put(gaps.size() - 1, gap);
				} else {
					// For example, font size 11 gives a tolerance of 1: a narrow average of 0.5
					// and a gap of 2 differ by 1.5, so a break is recorded and the average
					// restarts at 2.
					if (i > 0 && Math.abs(gap - narrowAverage) > part.getFont().getSize() / 11.0F) {
						narrowBreaks.put(gaps.size() - 1, gap);
						narrowCount = 0;
						narrowSum = 0;
					}
					narrowSum += gap;
					narrowCount++;
					narrowAverage = narrowSum / narrowCount;
				}
			} else {
				wideGaps.put(gaps.size() - 1, gap);
				spaceWidths.put(gaps.size() - 1, spaceWidth);
				// For example, an average of 5, a gap of 9 and a space width of 5 differ by 4 > 3,
				// so a break is recorded. The averages are reset, and this gap is not added to the
				// new run.
				if (wideAverage > 0.0F && Math.abs(gap - wideAverage) > spaceWidth * threshold) {
					wideBreaks.put(gaps.size() - 1, gap);
					wideCount = 0;
					wideAverage = wideSum = 0;
				} else {
					wideSum += gap;
					wideCount++;
					wideAverage = wideSum / wideCount;
				}
			}
			// A format change between neighbours starts new runs for both averages.
			if (!next.matchesFormat(part)) {
				narrowCount = 0;
				narrowAverage = narrowSum = 0;
				wideCount = 0;
				wideAverage = wideSum = 0;
			}
		}
		int wideTotal = 0;
		int narrowTotal = 0;
		float wideExcess = 0.0F;
		float narrowGapSum = 0.0F;
		float wordSpacing = 0.0F;
		float charSpacing = 0.0F;
		// A first part in a complex script is emitted on its own immediately; any other first part
		// starts the builder.
		if (parts.size() > 0) {
			TextLine2 part = TypeCast.cast(parts.get_Item(0), TextLine2.class);
			if (CharClassifier.isComplexScript(part.getText())) {
				addPart(part, part.getText(), 0.0F, 0.0F, result);
			} else {
				builder.append(part.getText());
			}
		}
		// second pass: merge parts into words and insert space parts
		for (int i = 0; i < parts.size() - 1; i++) {
			if (wideGaps.containsKey(i)) {
				wideExcess += wideGaps.get(i) - spaceWidths.get(i);
				wideTotal++;
			} else {
				narrowGapSum += gaps.get(i);
				narrowTotal++;
			}
			TextLine2 part = TypeCast.cast(parts.get_Item(i), TextLine2.class);
			next = TypeCast.cast(parts.get_Item(i + 1), TextLine2.class);
			// Char spacing is the mean narrow gap and word spacing the mean excess of wide gaps
			// over the space width, both counted since the last emission; every emission resets
			// these counters.
			charSpacing = narrowTotal == 0 ? 0.0F : narrowGapSum / narrowTotal;
			wordSpacing = wideTotal == 0 ? 0.0F : wideExcess / wideTotal;
			boolean wideBreak = wideBreaks.containsKey(i);
			// True when gap i or gap i+1 is not wide but is a narrow break or an overlap, so the
			// word ends around this position.
			boolean breakAround = !wideGaps.containsKey(Integer.valueOf(i + 1))
					&& (narrowBreaks.containsKey(Integer.valueOf(i + 1)) || overlaps.containsKey(Integer.valueOf(i + 1)))
					|| !wideGaps.containsKey(Integer.valueOf(i))
					&& (narrowBreaks.containsKey(Integer.valueOf(i)) || overlaps.containsKey(Integer.valueOf(i)));
			// attached means the part has style flags and an attachment whose right edge lies
			// within 1 of the next part's start. It is passed to createPart as overrideStyle and
			// stops a literal space from being used.
			boolean attached = part.getFont().getStyleFlags() != 0 && part.getAttachment() != null
					&& part.getAttachment().getBox().getRight() - next.getTextBounds().getBottom() <= 1.0F;
			// Both parts are in a complex script. Spacing is never spread over words here: words
			// are emitted with word spacing 0, and a wide gap always becomes a spacer part.
			if (CharClassifier.isComplexScript(part.getText()) && CharClassifier.isComplexScript(next.getText())) {
				if (!next.matchesFormat(part)) {
					if (wideGaps.containsKey(i)) {
						addPart(part, builder.toString(), charSpacing, 0.0F, result);
						narrowTotal = 0;
						narrowGapSum = 0;
						wideTotal = 0;
						wideExcess = 0;
						builder.setLength(0);
						TextLine2 spacer = createPart(" ", part, attached);
						spacer.setCharSpacing(0.0F);
						spacer.setWordSpacing(wideGaps.get(Integer.valueOf(i)).floatValue()
								- spaceWidths.get(Integer.valueOf(i)).floatValue() - charSpacing);
						result.add(spacer);
					} else {
						addPart(part, builder.toString(), charSpacing, 0.0F, result);
						narrowTotal = 0;
						narrowGapSum = 0;
						wideTotal = 0;
						wideExcess = 0;
						builder.setLength(0);
					}
				} else if (wideGaps.containsKey(i) && !wideBreak) {
					addPart(part, builder.toString(), charSpacing, 0.0F, result);
					narrowTotal = 0;
					narrowGapSum = 0;
					wideTotal = 0;
					wideExcess = 0;
					builder.setLength(0);
					TextLine2 spacer = createPart(" ", part, attached);
					spacer.setCharSpacing(0.0F);
					spacer.setWordSpacing(wideGaps.get(Integer.valueOf(i)).floatValue()
							- spaceWidths.get(Integer.valueOf(i)).floatValue() - charSpacing);
					result.add(spacer);
				}
				if (wideBreak && builder.length() > 0) {
					addPart(part, builder.toString(), charSpacing, 0.0F, result);
					narrowTotal = 0;
					narrowGapSum = 0;
					wideTotal = 0;
					wideExcess = 0;
					builder.setLength(0);
					TextLine2 spacer = createPart(" ", part, attached);
					spacer.setCharSpacing(0.0F);
					spacer.setWordSpacing(wideGaps.get(Integer.valueOf(i)).floatValue()
							- spaceWidths.get(Integer.valueOf(i)).floatValue() - charSpacing);
					result.add(spacer);
				} else if (breakAround && builder.length() > 0) {
					addPart(part, builder.toString(), charSpacing, 0.0F, result);
					narrowGapSum = 0.0F;
					narrowTotal = 0;
					wideTotal = 0;
					wideExcess = 0;
					builder.setLength(0);
				}
				builder.append(next.getText());
			} else if (!CharClassifier.isComplexScript(part.getText())
					&& !CharClassifier.isComplexScript(next.getText())) {
				if (!next.matchesFormat(part)) {
					if (wideGaps.containsKey(i)) {
						// With a usable space, no attachment and no wide break, the word is
						// emitted with a literal trailing space. The word spacing is lowered by
						// twice the char spacing whenever wide gaps were counted.
						if (hasUsableSpace(part.getFont()) && !attached && !wideBreak) {
							wordSpacing -= wideTotal == 0 ? 0.0F : 2.0F * charSpacing;
							addPart(part, builder + " ", charSpacing, wordSpacing, result);
							narrowTotal = 0;
							narrowGapSum = 0;
							wideTotal = 0;
							wideExcess = 0;
							builder.setLength(0);
						} else {
							// Averages the excess of the other wide gaps, excluding the current
							// one, which becomes a spacer instead. For example, a total excess of
							// 6 over 3 gaps, a current excess of 2 and a char spacing of 0.5 give
							// (6 − 2)/2 − 1 = 1. With only this gap the value is 0.
							wordSpacing = wideTotal == 1 ? 0.0F
									: (wideExcess - wideGaps.get(Integer.valueOf(i)).floatValue()
									+ spaceWidths.get(Integer.valueOf(i)).floatValue()) / (wideTotal - 1)
									- (wideTotal == 0 ? 0.0F : 2.0F * charSpacing);
							addPart(part, builder.toString(), charSpacing, wordSpacing, result);
							narrowTotal = 0;
							narrowGapSum = 0;
							wideTotal = 0;
							wideExcess = 0;
							builder.setLength(0);
							TextLine2 spacer = createPart(" ", part, attached);
							spacer.setCharSpacing(0.0F);
							spacer.setWordSpacing(wideGaps.get(Integer.valueOf(i)).floatValue()
									- spaceWidths.get(Integer.valueOf(i)).floatValue() - charSpacing);
							result.add(spacer);
						}
					} else {
						wordSpacing -= wideTotal == 0 ? 0.0F : 2.0F * charSpacing;
						addPart(part, builder.toString(), charSpacing, wordSpacing, result);
						narrowTotal = 0;
						narrowGapSum = 0;
						wideTotal = 0;
						wideExcess = 0;
						builder.setLength(0);
					}
				} else if (wideGaps.containsKey(i) && !wideBreak) {
					// Same format and a usable space: the gap stays inside the word as a literal
					// space and the run continues.
					if (hasUsableSpace(part.getFont()) && !attached) {
						builder.append(" ");
					} else {
						wordSpacing = wideTotal == 1 ? 0.0F
								: (wideExcess - wideGaps.get(Integer.valueOf(i)).floatValue()
								+ spaceWidths.get(Integer.valueOf(i)).floatValue()) / (wideTotal - 1)
								- (wideTotal == 0 ? 0.0F : 2.0F * charSpacing);
						addPart(part, builder.toString(), charSpacing, wordSpacing, result);
						narrowTotal = 0;
						narrowGapSum = 0;
						wideTotal = 0;
						wideExcess = 0;
						builder.setLength(0);
						TextLine2 spacer = createPart(" ", part, attached);
						spacer.setCharSpacing(0.0F);
						spacer.setWordSpacing(wideGaps.get(Integer.valueOf(i)).floatValue()
								- spaceWidths.get(Integer.valueOf(i)).floatValue() - charSpacing);
						result.add(spacer);
					}
				}
				if (wideBreak && builder.length() > 0) {
					wordSpacing = wideTotal == 1 ? 0.0F
							: (wideExcess - wideGaps.get(Integer.valueOf(i)).floatValue()
							+ spaceWidths.get(Integer.valueOf(i)).floatValue()) / (wideTotal - 1)
							- (wideTotal == 0 ? 0.0F : 2.0F * charSpacing);
					addPart(part, builder.toString(), charSpacing, wordSpacing, result);
					narrowTotal = 0;
					narrowGapSum = 0;
					wideTotal = 0;
					wideExcess = 0;
					builder.setLength(0);
					TextLine2 spacer = createPart(" ", part, attached);
					spacer.setCharSpacing(0.0F);
					spacer.setWordSpacing(wideGaps.get(Integer.valueOf(i)).floatValue()
							- spaceWidths.get(Integer.valueOf(i)).floatValue() - charSpacing);
					result.add(spacer);
				} else if (breakAround && builder.length() > 0) {
					wordSpacing -= wideTotal == 0 ? 0.0F : 2.0F * charSpacing;
					addPart(part, builder.toString(), charSpacing, wordSpacing, result);
					narrowGapSum = 0.0F;
					narrowTotal = 0;
					wideTotal = 0;
					wideExcess = 0;
					builder.setLength(0);
				}
				builder.append(next.getText());
			} else {
				if (wideGaps.containsKey(i)) {
					wordSpacing = wideTotal == 1 ? 0.0F
							: (wideExcess - wideGaps.get(Integer.valueOf(i)).floatValue()
							+ spaceWidths.get(Integer.valueOf(i)).floatValue()) / (wideTotal - 1);
				}
				wordSpacing -= wideTotal == 0 ? 0.0F : 2.0F * charSpacing;
				addPart(part, builder.toString(), charSpacing, wordSpacing, result);
				narrowTotal = 0;
				narrowGapSum = 0;
				wideTotal = 0;
				wideExcess = 0;
				builder.setLength(0);
				if (wideGaps.containsKey(i)) {
					TextLine2 spacer = createPart(" ", part, attached);
					spacer.setCharSpacing(0.0F);
					spacer.setWordSpacing(wideGaps.get(Integer.valueOf(i)).floatValue()
							- spaceWidths.get(Integer.valueOf(i)).floatValue()
							- (!CharClassifier.isComplexScript(part.getText()) ? charSpacing : 0.0F));
					result.add(spacer);
					builder.setLength(0);
				}
				builder.append(next.getText());
			}
		}
		// Leftover text is emitted with the last part as the style source.
		if (builder.length() > 0) {
			addPart(next, builder.toString(), charSpacing, wordSpacing - (wideTotal == 0 ? 0.0F : 2.0F * charSpacing), result);
		}
		appendLineEnd(result);
		return result;
	}

	/**
	 * Emits spacers for any indent from lineStart, then walks pairs of neighbouring parts. Gaps
	 * are measured as the next start minus this start plus the measured width. Runs of same-format
	 * single characters collect in buffer, with one gap per character, and are split by
	 * flushBuffer. Wide gaps become spacer parts, and the last part is always emitted after the
	 * loop.
	 */
	private ArrayList groupSimple(ArrayList parts, float lineStart) {
		ArrayList result = new ArrayList();
		if (parts.size() > 0) {
			TextLine2 first = TypeCast.cast(parts.get_Item(0), TextLine2.class);
			float indent = first.getTextBounds().getBottom() - lineStart;
			if (!SingleUtils.equals(indent, 0.0F)) {
				for (TextLine2 spacer : createGapParts(null, first, indent, 0.0F)) {
					result.addItem(spacer);
				}
			}
		}
		List<Float> gaps = new LinkedList<>();
		MessageBuilder buffer = new MessageBuilder();
		TextLine2 last = null;
		for (int i = 0; i < parts.size() - 1; i++) {
			TextLine2 part = TypeCast.cast(parts.get_Item(i), TextLine2.class);
			TextLine2 next = TypeCast.cast(parts.get_Item(i + 1), TextLine2.class);
			float gap = next.getTextBounds().getBottom()
					- (part.getTextBounds().getBottom() + part.getFont().measureWidth(part.getText()));
			float spaceWidth = spaceWidthOf(part);
			// The next part is a lone glyph whose measured width is at least twice its advance,
			// for example 12 against 5. It is rebuilt on its own with char spacing equal to
			// advance minus width and then skipped. i < size − 2 keeps the final part for the code
			// after the loop.
			if (i < parts.size() - 2 && next.getText().length() == 1
					&& !(next.getFont().measureWidth(next.getText().charAt(0)) / next.getAdvanceWidth() < 2.0F)) {
				if (last != null) {
					flushBuffer(buffer, last, gaps, result);
					last = null;
				} else {
					result.add(part);
				}
				TextLine2 single = createPart(next.getText(), next, false);
				single.setCharSpacing(next.getAdvanceWidth() - next.getFont().measureWidth(next.getText().charAt(0)));
				result.add(single);
				i++;
			} else if (gap >= spaceWidth * 0.6F && (!StringUtils.equals(next.getText(), " ") || !hasUsableSpace(part.getFont()))) {
				float correction = 0.0F;
				if (last != null) {
					List<TextLine2> flushed = flushBuffer(buffer, last, gaps, result);
					last = null;
					correction = flushed.get(flushed.size() - 1).getCharSpacing();
				} else {
					result.addItem(part);
				}
				for (TextLine2 spacer : createGapParts(part, next, gap, correction)) {
					result.addItem(spacer);
				}
			} else if (next.getText().length() == 1 && (!" ".equals(next.getText()) || !hasUsableSpace(part.getFont()))
					&& next.matchesFormat(part)) {
				if (last == null) {
					buffer.appendString(part.getText());
				}
				buffer.appendString(next.getText());
				for (int j = 0; j < part.getText().length() - 1; j++) {
					gaps.add(Float.valueOf(0.0F));
				}
				gaps.add(Float.valueOf(gap));
				last = next;
			} else if (last != null) {
				gaps.add(Float.valueOf(gap));
				flushBuffer(buffer, last, gaps, result);
				last = null;
			} else {
				// A part that is not part of a run is emitted alone, and the gap after it is kept
				// as its char spacing.
				part.setCharSpacing(gap);
				result.addItem(part);
			}
		}
		if (last != null) {
			flushBuffer(buffer, last, gaps, result);
		} else {
			result.addItem(parts.get_Item(parts.size() - 1));
		}
		return result;
	}

	/**
	 * Unless the options suppress line breaks, a carriage return ends the line. It is appended to
	 * the last part when its font has a usable space; otherwise a one-unit spacer from
	 * createGapParts is added and its text is replaced by "\r".
	 */
	private static void appendLineEnd(ArrayList parts) {
		if (parts.size() != 0 && !RenderContext.getInstance().getOptions().suppressLineBreaks()) {
			TextLine2 last = TypeCast.cast(parts.get_Item(parts.size() - 1), TextLine2.class);
			if (hasUsableSpace(last.getFont())) {
				last.setText(last.getText() + "\r");
			} else {
				for (TextLine2 spacer : createGapParts(last, null, 1.0F, 0.0F)) {
					parts.add(spacer);
				}
				TypeCast.cast(parts.get_Item(parts.size() - 1), TextLine2.class).setText("\r");
			}
		}
	}

	// splits the buffered text where a gap is clearly wider than the average one
	private static List<TextLine2> flushBuffer(MessageBuilder buffer, TextLine2 source, List<Float> gaps,
			ArrayList result) {
		List<TextLine2> created = new LinkedList<>();
		double sum = 0.0;
		double sumOfSquares = 0.0;
		for (Float gap : gaps) {
			float value = gap;
			sum += (double) value;
			sumOfSquares += (double) (value * value);
		}
		// Mean and population standard deviation of the gaps. For example, gaps 0, 0, 6, 0 for
		// "abcde" give a mean of 1.2 and a deviation of √(7.2 − 1.44) = 2.4; the gap of 6 exceeds
		// the mean by 4.8 > 2.4, so the result is "abc", a spacer, and "de".
		double mean = sum / gaps.size();
		double deviation = Math.sqrt(sumOfSquares / gaps.size() - mean * mean);
		// With little variation the whole buffer becomes one piece whose char spacing is the mean
		// gap.
		if (deviation > 0.5) {
			MessageBuilder chunk = new MessageBuilder();
			float spacingSum = 0.0F;
			int count = 0;
			for (int i = 0; i < buffer.length(); i++) {
				double excess = 0.0;
				if (i > 0) {
					excess = gaps.get(i - 1).floatValue() - mean;
				}
				// A split happens only where a gap is more than one deviation above the mean;
				// 1e-05 absorbs rounding at the boundary.
				if (i > 0 && excess > 0.0 && excess - deviation > 1e-05) {
					TextLine2 piece = createPart(chunk.toString(), source, false);
					// The chunk's char spacing is the sum of its inner gaps divided by its
					// character count, not by the number of gaps.
					piece.setCharSpacing(spacingSum / count);
					chunk.setLength(0);
					result.addItem(piece);
					created.add(piece);
					TextLine2 spacer = createPart(" ", source, false);
					// The spacer keeps the excess of the splitting gap over one space width as its
					// char spacing.
					spacer.setCharSpacing(gaps.get(i - 1).floatValue() - spaceWidthOf(source));
					result.addItem(spacer);
					created.add(spacer);
					spacingSum = 0.0F;
					count = 0;
				}
				chunk.appendChar(buffer.charAt(i));
				if (count > 0) {
					spacingSum += gaps.get(i - 1).floatValue();
				}
				count++;
			}
			if (chunk.length() > 0) {
				TextLine2 piece = createPart(chunk.toString(), source, false);
				piece.setCharSpacing(spacingSum / count);
				chunk.setLength(0);
				result.addItem(piece);
				created.add(piece);
			}
		} else {
			TextLine2 piece = createPart(buffer.toString(), source, false);
			piece.setCharSpacing((float) mean);
			result.addItem(piece);
			created.add(piece);
		}
		// Both inputs are emptied, so the caller can reuse them for the next run; the returned
		// list holds the new pieces in order.
		gaps.clear();
		buffer.setLength(0);
		return created;
	}

	public static TextFont getSpaceFont(TextFont font) {
		return (TextFont) getSpaceInfo(font).getKey();
	}

	public static float spaceWidthOf(TextLine2 part) {
		return getSpaceWidth(part.getFont());
	}

	public static float getSpaceWidth(TextFont font) {
		return (Float) getSpaceInfo(font).getValue();
	}

	// font and width used for a space in the given font, cached per font
	public static Map.Entry<TextFont, Float> getSpaceInfo(TextFont font) {
		if (RenderContext.getInstance().getSpaceCache().containsKey(font)) {
			return (Map.Entry) RenderContext.getInstance().getSpaceCache().get(font);
		}
		AbstractMap.SimpleEntry entry;
		if (font.getFace().getCharMap().getGlyph(' ') == null
				&& RenderContext.getInstance().getOptions().isExactPositioning()) {
			entry = new AbstractMap.SimpleEntry<>(font,
					Float.valueOf(RenderContext.getDefaultFont().getFace().getCharWidth(' ', font.getSize())));
		} else if (!hasUsableSpace(font)) {
			entry = new AbstractMap.SimpleEntry<>(RenderContext.getDefaultFont(),
					Float.valueOf(RenderContext.getDefaultFont().getFace().getCharWidth(' ', font.getSize())));
		} else {
			entry = new AbstractMap.SimpleEntry<>(font, Float.valueOf(font.measureWidth(' ')));
		}
		RenderContext.getInstance().getSpaceCache().put(font, entry);
		return entry;
	}

	/**
	 * Once the font is cached, this is true exactly when the cached entry kept the font itself
	 * rather than the default font. Before caching it looks at the space glyph in the face's char
	 * map.
	 */
	public static boolean hasUsableSpace(TextFont font) {
		if (RenderContext.getInstance().getSpaceCache().containsKey(font)) {
			return ((TextFont) ((Map.Entry) RenderContext.getInstance().getSpaceCache().get(font)).getKey())
					.equals(font);
		}
		return font.getFace().getCharMap().getGlyph(' ') != null
				&& font.getFace().getCharMap().getGlyph(' ').getIndex() == 0;
	}

	/**
	 * Creates a part from the given text in the style of source, sets both spacings and appends it
	 * to result.
	 */
	private static void addPart(TextLine2 source, String text, float charSpacing, float wordSpacing,
			ArrayList result) {
		TextLine2 part = createPart(text, source, false);
		part.setCharSpacing(charSpacing);
		part.setWordSpacing(wordSpacing);
		result.addItem(part);
	}

	/**
	 * Wraps left parts as kind 1, right parts as kind 0 and main SingleTextLine items as kind 2,
	 * and keeps Gaps as they are; any other item is dropped. The sort then interleaves all of them
	 * by partOrder, so the kind does not decide their order.
	 */
	private ArrayList collectParts() {
		ArrayList parts = new ArrayList();
		if (hasLeftParts) {
			Iterator iterator = leftParts.iterator();
			while (iterator.hasNext()) {
				SingleTextLine part = TypeCast.cast(((ItemWrapper) iterator.next()).getElement(), SingleTextLine.class);
				if (part != null) {
					parts.addItem(new TextLine2(part, 1));
				}
			}
		}
		if (hasRightParts) {
			Iterator iterator = rightParts.iterator();
			while (iterator.hasNext()) {
				SingleTextLine part = TypeCast.cast(((ItemWrapper) iterator.next()).getElement(), SingleTextLine.class);
				if (part != null) {
					parts.addItem(new TextLine2(part, 0));
				}
			}
		}
		for (ItemWrapper item : this) {
			SingleTextLine part = TypeCast.cast(item.getElement(), SingleTextLine.class);
			if (part != null) {
				parts.addItem(new TextLine2(part, 2));
				continue;
			}
			Gap gap = TypeCast.cast(item.getElement(), Gap.class);
			if (gap != null) {
				parts.addItem(gap);
			}
		}
		parts.sort(partOrder);
		return parts;
	}

	/**
	 * Returns the font metrics of the first main SingleTextLine, or null when there is none.
	 */
	public TextFont getFirstFont() {
		for (ItemWrapper item : this) {
			SingleTextLine part = TypeCast.cast(item.getElement(), SingleTextLine.class);
			if (part != null) {
				return part.getFontMetrics();
			}
		}
		return null;
	}

	/**
	 * Only left parts are examined. The result is true when the last left part's right edge
	 * matches the line's right edge and its height differs from limit.
	 */
	public boolean hasTrailingGap(float limit) {
		if (leftParts != null && leftParts.count() != 0) {
			if (!SingleUtils.equals(leftParts.itemAt(leftParts.count() - 1).getBounds().getRight(), getBounds().getRight())) {
				return false;
			}
			return !SingleUtils.equals(leftParts.itemAt(leftParts.count() - 1).getBounds().getHeight(), limit);
		}
		return false;
	}

	/**
	 * Lists right parts and then left parts; the main items are not included.
	 */
	public NodeCollection toPartList() {
		NodeCollection result = new NodeCollection();
		if (hasRightParts) {
			for (ItemWrapper part : rightParts) {
				result.add(part);
			}
		}
		if (hasLeftParts) {
			for (ItemWrapper part : leftParts) {
				result.add(part);
			}
		}
		return result;
	}

	@Override
	public String getLabel() {
		String label;
		// Without side parts the superclass label is used. Otherwise the main, right and left
		// items are sorted into page reading order by PageTextSorter, their labels are
		// concatenated, and a newline is added.
		if (!(hasRightParts | hasLeftParts)) {
			label = super.getLabel();
		} else {
			List list = new LinkedList();
			for (int i = 0; i < size(); i++) {
				list.add(itemAt(i));
			}
			if (hasRightParts) {
				for (int i = 0; i < rightParts.size(); i++) {
					list.add(rightParts.itemAt(i));
				}
			}
			if (hasLeftParts) {
				for (int i = 0; i < leftParts.size(); i++) {
					list.add(leftParts.itemAt(i));
				}
			}
			PageTextSorter.sortPageText(list);
			MessageBuilder stringBuilder = new MessageBuilder();
			for (int i = 0; i < list.size(); i++) {
				stringBuilder.appendString(((Element2) list.get(i)).getLabel());
			}
			stringBuilder.appendString("\n");
			label = stringBuilder.toString();
		}
		return label;
	}

	@Override
	public int getLevel() {
		// Lazily computed on first use and again after any addShape that resets flags to 0.
		if (flags == 0) {
			computeFlags();
		}
		return flags;
	}

	@Override
	public FloatPoint getPosition() {
		// An empty main row falls back to the first right part, then the first left part, and
		// throws when neither exists. Positions are returned as copies.
		if (size() == 0) {
			if (hasRightParts) {
				return rightParts.itemAt(0).getPosition().copy();
			}
			if (hasLeftParts) {
				return leftParts.itemAt(0).getPosition().copy();
			}
			throw new InvalidOperationException("Please report exception. Text line is empty.");
		}

		for (int i = 0; ; i++) {
			// Returns the origin of the first main item that also does not sit in a side row.
			if (!(hasRightParts && rightParts.contains(itemAt(i))) && !(hasLeftParts && leftParts.contains(itemAt(i)))) {
				return itemAt(i).getOrigin().copy();
			}
		}
	}

	@Override
	public void setPosition(FloatPoint point) {
		// The translation is taken from the superclass position. For example, a position of (10,
		// 5) moved to (12, 3) shifts the main row, both side rows and the bounds by (2, −2), so
		// the bounds need no rebuild.
		FloatPoint translation = new FloatPoint(point.getX() - super.getPosition().getX(),
				point.getY() - super.getPosition().getY());

		this.shift(translation.copy());
		if (hasRightParts) {
			this.rightParts.shift(translation.copy());
		}
		if (hasLeftParts) {
			this.leftParts.shift(translation.copy());
		}
		this.bounds.setX(this.bounds.getX() + translation.getX());
		this.bounds.setY(this.bounds.getY() + translation.getY());
	}

	public boolean hasRightParts() {
		return hasRightParts;
	}

	public boolean hasLeftParts() {
		return hasLeftParts;
	}
}
