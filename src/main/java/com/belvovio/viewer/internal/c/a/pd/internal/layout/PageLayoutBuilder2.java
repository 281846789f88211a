/*
 * Classifies the text around each image on a page and turns the images that are kept into text
 * fragments. processPageImages sorts the page's images, registers a rectangle for each one, and
 * calls collectLines to sort the layout's fragments by how they overlap that image. Those overlaps
 * set flags on the image: background, text to the left or right, indents, and a distance to the
 * nearest fragment that overlaps it horizontally. The flags then decide whether the image is
 * dropped, numbered or turned into a fragment. In inline mode, gap and separator fragments are
 * also added around the text lines that wrap the image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

public class PageLayoutBuilder2 extends BaseProcessor {

	public PageLayoutBuilder2(EmptyOptions options) {
	}

	public PageLayoutBuilder2() {
		initialize(this);
	}

	protected static void initialize(PageLayoutBuilder2 builder) {
	}

	/**
	 * Tests each fragment against the image with a 15-unit overlap threshold on each axis. A
	 * fragment that overlaps on both axes and is plain text over a non-vector image marks the
	 * image as background with text on both sides, and the scan stops there. A fragment that
	 * overlaps only vertically sits beside the image and is returned. A fragment that overlaps
	 * only horizontally and has its top below image.bottom narrows isStartANewTable.
	 */
	public static ObjectList<TextFragment2> collectLines(Layout2 layout, PageGraphic image) {
		int leftCount = 0;
		int rightCount = 0;
		ObjectList lines = new ObjectList<>();
		// Starts the distance at the gap between the image bottom and the layout's bottom margin.
		// The -1 branch below applies only when this start value is exactly -1; otherwise each
		// horizontal neighbour keeps the smaller distance.
		image.isStartANewTable = image.bottom - layout.bottomMargin;
		int fragmentIndex = 0;
		ObjectList fragments = layout.fragments;

		while (fragmentIndex < fragments.size) {
			TextFragment2 fragment = (TextFragment2) fragments.get(fragmentIndex);
			fragmentIndex++;
			boolean horizontallyOverlaps = fragment.horizontalOverlap((TableCell) image) > 15.0D;
			boolean verticallyOverlaps = fragment.verticalOverlap((TableCell) image) > 15.0D;
			if (horizontallyOverlaps && verticallyOverlaps) {
				if (!fragment.isImage && !fragment.isPartOfImage && !image.isVector) {
					image.isBackground = true;
					image.hasTextLefter = true;
					image.hasTextRighter = true;
					break;
				}
			} else {
				if (verticallyOverlaps && !horizontallyOverlaps) {
					if (fragment.isOnLeft(image)) {
						image.hasTextLefter = true;
						image.updateIndents(fragment.top, fragment.bottom);
					} else {
						image.hasTextRighter = true;
						image.updateIndents(fragment.top, fragment.bottom);
					}

					lines.add((Object) fragment);
					continue;
				}

				if (horizontallyOverlaps && !verticallyOverlaps && fragment.top < image.bottom) {
					if (image.isStartANewTable == -1.0D) {
						image.isStartANewTable = image.bottom - fragment.top;
					} else {
						image.isStartANewTable = Math.min(image.isStartANewTable,
								image.bottom - fragment.top);
					}
				}
			}
		}

		// Sorts the collected side lines in place with one shared DecoyBlock comparator, which is
		// created on first use.
		addDecoyBlock(lines);
		return lines;
	}

	public static void addDecoyBlock(ObjectList<TextFragment2> lines) {
		lines.sort(null != DecoyBlock.instance ? DecoyBlock.instance
				: (DecoyBlock.instance = new DecoyBlock()));
	}

	/**
	 * True when either side is 3 units or less. For example, a 2 by 100 rule counts as small.
	 */
	public static boolean isSmallFragment(PageGraphic image) {
		return image.getHeight() <= 3.0D || image.getWidth() <= 3.0D;
	}

	public static boolean hasFlaggedEnd(PageGraphic image) {
		// True only for an image that is both background and vector.
		return image.isBackground ? image.isVector : false;
	}

	public static void processPageImages(Layout2 layout, boolean inlineImages) {
		TimeLogger.startLogTime("---- Process Images on page " + layout.getPage().getNumber());
		addImageDecoy(layout.getPage().images);
		int imageNumber = 1;
		Object previous = null;
		int imageIndex = 0;
		ObjectList images = layout.getPage().images;

		while (imageIndex < images.size) {
			PageGraphic image = (PageGraphic) images.get(imageIndex);
			imageIndex++;
			// A rectangle is registered for every image, including the ones removed below.
			layout.addRectangle(image.left, image.right, image.top, image.bottom, false);
			ObjectList lines = collectLines(layout, image);
			// Keeps an image unless hasFlaggedEnd is true. In inline mode, vector images and small
			// images are also dropped. With inlineImages false, only hasFlaggedEnd matters.
			if (!hasFlaggedEnd(image) && (!inlineImages || !image.isVector)
					&& (!inlineImages || !isSmallFragment(image))) {
				// The count kept on the parent document gives each numbered image a number that is
				// unique across pages.
				if (!inlineImages || !image.isBackground) {
					image.pageImageNumber = imageNumber;
					++layout.getPage().parentDocument.imageCount;
					image.globalImageNumber = layout.getPage().parentDocument.imageCount;
				}

				// Only images that are not background, and are either raster or vector square
				// boxes, become fragments and advance imageNumber.
				if (!image.isBackground && (!image.isVector || LineRecognizer.isSquareBox(image))) {
					double topIndent = 0.0D;
					double bottomIndent = 0.0D;
					TextFragment2 imageFragment = new TextFragment2((GlyphText) null, image);
					layout.getPage().addTextFragment(imageFragment);
					if (image.hasIndents) {
						topIndent = image.topIndent;
						bottomIndent = image.bottomIndent;
					}

					// Walks the side lines in sorted order. Whenever two consecutive lines cannot
					// be joined into a row, a gap fragment is added that spans the image's width
					// at the newer line's height.
					if (inlineImages && image.isInlineWithText()) {
						TextFragment2 previousLine = null;
						TextFragment2 lastGap = null;
						int lineIndex = 0;

						while (lineIndex < lines.size) {
							TextFragment2 line = (TextFragment2) lines.get(lineIndex);
							lineIndex++;
							if (previousLine != null) {
								if (!RowRecognizer.canJoinLine(previousLine, line, layout)) {
									// At the first break, the image fragment's bottom is trimmed
									// to the bottom of the line above the break.
									if (lastGap == null) {
										imageFragment.bottom = previousLine.bottom;
									}

									lastGap = new TextFragment2(new GlyphText(ValueConverter.wrap(""),
											image.left, line.bottom,
											image.right, line.top,
											ValueConverter.wrap(FontResolver.defaultFont),
											ColorValue.blackArgb, ValueConverter.wrap((Object) null)),
											(PageGraphic) null);
									lastGap.isPartOfImage = true;
									layout.getPage().addTextFragment(lastGap);
								}
							} else if (image.top - line.top > 1.0D) {
								TextFragment2 separator = new TextFragment2(
										new GlyphText(ValueConverter.wrap(""), line.left,
												line.getCenterY() - 1.0D, line.right,
												line.getCenterY() + 1.0D,
												ValueConverter.wrap(FontResolver.defaultFont),
												ColorValue.blackArgb, ValueConverter.wrap((Object) null)),
										(PageGraphic) null);
								imageFragment.bottom = line.top;
								// Moves the separator's bottom below its top by its own height
								// scaled by Measure.scale.
								separator.bottom = separator.top
										- separator.getHeight() * Measure.scale;
								layout.getPage().addTextFragment(separator);
							}

							previousLine = line;
						}

						// Adds a trailing gap when the last line runs past the image bottom by
						// more than half its height. For example, a 12-high line that extends 8
						// past the bottom qualifies, because 8 > 6.
						if (previousLine != null && previousLine.bottom - image.bottom > previousLine.getHeight() / 2.0D) {
							TextFragment2 trailingGap = new TextFragment2(new GlyphText(ValueConverter.wrap(""),
									image.left, image.bottom, image.right,
									previousLine.bottom, ValueConverter.wrap(FontResolver.defaultFont),
									ColorValue.blackArgb, ValueConverter.wrap((Object) null)),
									(PageGraphic) null);
							trailingGap.isPartOfImage = true;
							layout.getPage().addTextFragment(trailingGap);
						}
					}

					++imageNumber;
				}
			} else {
				layout.getPage().images.remove(image);
				// Steps the index back after removal so the image that shifts into this slot is
				// not skipped.
				imageIndex--;
			}
		}

		TimeLogger.stopLogTime();
	}

	public static void addImageDecoy(ObjectList<PageGraphic> images) {
		// Sorts the page's images in place with one shared ImageDecoy comparator, so numbering
		// follows that order.
		images.sort(null != ImageDecoy.instance ? ImageDecoy.instance
				: (ImageDecoy.instance = new ImageDecoy()));
	}
}
