/*
 * Lays out appended text inside a rectangular box and keeps the result in three line collections:
 * the source lines as appended, the laid-out lines, and the overflow lines. Each append or
 * property change calls invalidate. Unless a batch is open, that clears the laid-out and overflow
 * lines and rebuilds them from the source lines. The rebuild keeps one output line per source
 * line, or measures characters and breaks at the box width with word wrap and hyphenation. The
 * block is then aligned vertically and horizontally inside the content box (bounds minus padding),
 * and once a render context is linked its boxes are pushed to that context's layout. The language
 * and fragmentOffset fields are staging values that callers set just before each fragment is
 * created, while lineSpacings and messages carry per-line data keyed by line position.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.ChangeSet;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.scripts.ScriptSupport;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FontException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Collections used here are indexed from 1: getFragment(1) and getSegment(1) return the first
 * entry and removeAt(1) drops it, so loops run from 1 to size inclusive and removals walk from the
 * end.
 */
public final class TextLayout2 {
	/**
	 * sourceLines keeps every appended line and is never cleared by layout; lines and
	 * overflowLines are emptied and refilled from it on every full relayout, so one wrapped source
	 * line can put fragments in lines and the rest in overflowLines.
	 */
	private TextFragmentCollection lines, overflowLines, sourceLines;

	/**
	 * Read only by adjustBox, which does nothing while this is null.
	 */
	private Matrix2 transform = null;
	private ParagraphFormat formatting;
	private Point2D2 origin;
	private Rectangle3 bounds;
	/**
	 * Written by alignBox on each full relayout; getTextBox runs ensureLayout first so a pending
	 * batch is applied before it is read.
	 */
	private Rectangle3 textBox;

	private Rectangle3 cachedLineBox;
	private Rectangle3 cachedContentBox;

	private Point2D2 cachedContentOrigin;

	/**
	 * Snapshot of the aligned box that renderLines paints from; it stays null until the first full
	 * relayout, and renderLines returns early while it is null.
	 */
	private Rectangle3 previousBounds;
	/**
	 * Box used by renderWholeLines; null before the first full relayout, in which case nothing is
	 * applied.
	 */
	private Rectangle3 lastLineBounds;
	private PageTextExtractor renderContext;
	/**
	 * Maps the zero-based position a source line had when appended to the offset passed with it;
	 * lineTop reads the entry stored with the previous line, so the first line gets no spacing
	 * from this map.
	 */
	private Dictionary3<Integer, Float> lineSpacings;
	Dictionary3<Integer, Float> getLineSpacings() {
		return lineSpacings;
	}
	private void setLineSpacings(Dictionary3<Integer, Float> value) {
		lineSpacings = value;
	}

	/**
	 * Staging value: createFragment, createStyledFragment, prependFragment and appendFragment copy
	 * it into the new fragment's font name, so each caller sets it from the fragment or line being
	 * copied just before creating one.
	 */
	private String language;
	String getLanguage() {
		return language;
	}
	private void setLanguage(String value) {
		language = value;
	}

	/**
	 * Staging value copied into each new fragment's render index, set by callers together with the
	 * language right before a fragment is created.
	 */
	private int fragmentOffset;
	int getFragmentOffset() {
		return fragmentOffset;
	}
	private void setFragmentOffset(int value) {
		fragmentOffset = value;
	}

	/**
	 * Guards the lineSpacings writes in appendTextStyled and addLine.
	 */
	private final Object syncLock = new Object();
	private Rectangle2 padding;
	private VerticalAlignment verticalAlignment = VerticalAlignment.Bottom;
	private TextAlignment horizontalAlignment = TextAlignment.Left;
	/**
	 * renderLines paints only when this color differs from BLACK and is not none, so with the
	 * default BLACK it paints nothing.
	 */
	private PdfColor direction = PdfColor.BLACK;
	private double rotation;
	private boolean hasRenderContext;
	private String hyphen = "-";
	/**
	 * When true, the first line whose running height exceeds the content box height and every
	 * later source line go to overflowLines; when false every line stays in lines whatever its
	 * height. Changing it does not relayout.
	 */
	private boolean overflowed = false;
	/**
	 * While true, invalidate only counts in pendingUpdates; endBatch, or ensureLayout through
	 * getLines, getOverflowLines or getTextBox, runs the deferred layout.
	 */
	private boolean batching = false;
	private int pendingUpdates = 0;
	int lineCounter = 0;
	/**
	 * Horizontal indent of the first output line and of later ones, returned by getTopOffset; a
	 * value within 0.001 of zero is replaced at relayout by the formatting's padding or margin,
	 * and the replacement stays set afterwards.
	 */
	private float firstLineOffset = 0;
	private float otherLineOffset = 0;
	private boolean lastLineJustified = false;
	/**
	 * When true, fragments shift 2 units right, 2 units are added after each line, and alignBox
	 * snapshots previousBounds before horizontal narrowing.
	 */
	private boolean hangingIndent = false;
	/**
	 * 0 paints the whole block through the shared changeSet; 1 paints line by line with one entry
	 * of changeSets per laid-out line; any other value paints nothing.
	 */
	private int renderMode = 0;
	/**
	 * Markers keyed from 1 in the order lines were added; insertMessage shifts later keys up to
	 * insert a wrap marker.
	 */
	private Dictionary3<Integer, String> messages = new Dictionary3<Integer, String>();
	private ChangeSet changeSet = new ChangeSet();
	/**
	 * Grows to the number of laid-out lines and never shrinks; entry k belongs to the line at
	 * zero-based position k, and mode 1 flushes all entries from last to first before painting
	 * again.
	 */
	private GenericList<ChangeSet> changeSets = new GenericList<ChangeSet>();
	/**
	 * Places the text block inside the content box and reports the vertical shift the already
	 * placed fragments need. Lines are stacked downward from the top of the content box, so
	 * deltaTop is how far to move them for the chosen alignment. Top trims the box from below and
	 * leaves the lines in place. deltaLeft is set to zero and left there, because each line was
	 * placed horizontally when it was laid out.
	 */
	private void alignBox(double height, double width, double[] deltaTop, double[] deltaLeft) {
		double updatedWidth = width;
		deltaTop[0] = 0;
		deltaLeft[0] = 0;

		// align vertically
		textBox = new Rectangle3(getContentBox().getLowerLeftX(), getContentBox().getLowerLeftY(),
				getContentBox().getUpperRightX(), getContentBox().getUpperRightY());
		switch (verticalAlignment) {
		case Top:
			textBox = new Rectangle3(textBox.getLowerLeftX(),
					textBox.getLowerLeftY() + (textBox.getHeight() - height),
					textBox.getUpperRightX(),
					textBox.getUpperRightY());
			break;
		case Center:
			// With a content box from y 0 to 800 and a 100-unit block, offset is 350 and deltaTop
			// is 350 - 700 = -350, so lines stacked at 700..800 move down to span 350..450.
			final double offset = (textBox.getUpperRightY() - textBox.getLowerLeftY() - height) / 2.0;
			deltaTop[0] = offset - (textBox.getHeight() - height);
			textBox = new Rectangle3(textBox.getLowerLeftX(), textBox.getLowerLeftY() + offset, textBox.getUpperRightX(),
					textBox.getLowerLeftY() + offset + height);
			break;
		case None:
		case Bottom:
			// Same 800-unit box and 100-unit block: deltaTop is -700, moving the lines from
			// 700..800 down to 0..100; None is treated like Bottom.
			deltaTop[0] = -(textBox.getUpperRightY() - textBox.getLowerLeftY() - height);
			textBox = new Rectangle3(textBox.getLowerLeftX(), textBox.getLowerLeftY(), textBox.getUpperRightX(),
					textBox.getLowerLeftY() + height);
			break;
		}

		// with a hanging indent the previous bounds keep the full width of the box
		if (hangingIndent) {
			previousBounds = new Rectangle3(textBox.getLowerLeftX(), textBox.getLowerLeftY(), textBox.getUpperRightX(),
					textBox.getUpperRightY());
		}
		switch (horizontalAlignment) {
			case Right:
				final double diff = textBox.getUpperRightX() - textBox.getLowerLeftX() - updatedWidth;
				textBox = new Rectangle3(textBox.getLowerLeftX() + diff, textBox.getLowerLeftY(),
						textBox.getUpperRightX(), textBox.getUpperRightY());
				break;
			case Center:
				final double diff2 = (textBox.getUpperRightX() - textBox.getLowerLeftX() - updatedWidth) / 2;
				textBox = new Rectangle3(textBox.getLowerLeftX() + diff2, textBox.getLowerLeftY(),
						textBox.getLowerLeftX() + diff2 + updatedWidth, textBox.getUpperRightY());
				break;
			case None:
			case Left:
				textBox = new Rectangle3(textBox.getLowerLeftX(), textBox.getLowerLeftY(),
						textBox.getLowerLeftX() + updatedWidth, textBox.getUpperRightY());
				break;
		}

		// cap the box by the content box
		textBox = new Rectangle3(Math.max(textBox.getLowerLeftX(), getContentBox().getLowerLeftX()),
				Math.max(textBox.getLowerLeftY(), getContentBox().getLowerLeftY()),
				Math.min(textBox.getUpperRightX(), getContentBox().getUpperRightX()),
				Math.min(textBox.getUpperRightY(), getContentBox().getUpperRightY()));

		// Without a hanging indent the snapshot is taken after narrowing and clamping, so it
		// matches the final text box.
		if (!hangingIndent) {
			previousBounds = new Rectangle3(textBox.getLowerLeftX(), textBox.getLowerLeftY(), textBox.getUpperRightX(),
					textBox.getUpperRightY());
		}
	}

	private void afterLayout() {

	}

	/**
	 * Layout normally runs eagerly inside invalidate; only an open batch can leave it stale, and
	 * then this forces the deferred relayout if any update is pending.
	 */
	private void ensureLayout() {
		if (batching) {
			relayout(true);
		}
	}

	/**
	 * Requests a non-immediate relayout, which runs at once outside a batch and is only counted
	 * inside one.
	 */
	private void invalidate() {
		relayout(false);
	}

	/**
	 * Rebuilds lines and overflowLines from sourceLines, aligns the block, and repaints through
	 * the render context. Inside a batch a non-immediate call only counts, and an immediate call
	 * runs only when something is pending; the batch flag itself is not changed here.
	 */
	private void relayout(boolean immediate) {
		if (formatting != null) {
			formatting.setModified(false);
		}

		// Cleared on every call, deferred ones included, so the next getContentBox or
		// getContentOrigin reflects the current bounds, origin and padding.
		clearCaches();

		if (batching && immediate && pendingUpdates == 0) {
			return;
		} else if (batching && !immediate) {
			pendingUpdates++;
			return;
		}

		pendingUpdates = 0;

		// beginCache is matched by endCache in the finally block, so the render layout leaves
		// cache mode even if layout throws.
		if (hasRenderContext) {
			renderContext.getLayout().beginCache();
		}

		try {
			// Both layout methods only append to lines and overflowLines, so the previous result
			// must be removed first.
			normalizeLines();

			// set the line offsets

			if (getFormatting() != null) {
				// Only a zero offset is replaced, so an offset set through setFirstLineOffset wins
				// over the formatting's padding.
				if (ByteStringConverter.approxEquals(firstLineOffset, 0, 0.001)) {
					firstLineOffset = getFormatting().getPadding();
				}
				if (ByteStringConverter.approxEquals(otherLineOffset, 0, 0.001)) {
					otherLineOffset = getFormatting().getMargin();
				}
			}

			double layoutHeight;
			// Wrap mode 0 keeps one output line per source line; any other mode breaks lines at
			// the content width, and mode 2 also prefers breaking at spaces.
			if (getFormatting().getWrapMode() == 0) {
				layoutHeight = layoutLines();
			} else {
				layoutHeight = layoutWrapped();
			}

			double deltaV, deltaH, contentHeight, maxWidth;
			contentHeight = 0.0;
			maxWidth = 0.0;

			if (lines.size() > 0) {
				// adjust text box
				// the box is increased when the last line contains underlined text

				if (hangingIndent) {
					// Both layout methods add 2 after every line under a hanging indent, so taking
					// 2 away drops the gap after the last line.
					contentHeight = layoutHeight - 2;
				} else {
					contentHeight = layoutHeight;
				}
				double contentWidth = 0;
				int j = 1;
				// j counts lines from 1 to match the collection indexing, so j equal to size marks
				// the last line in the loop below.
				maxWidth = lines.getFragment(j).getBounds().getWidth();

				for (Paragraph line : lines.getFragments()) {
					contentWidth = line.getBounds().getWidth();
					// for the last line
					if (j == lines.size()) {
						for (TextSegment fragment : line.getPortions()) {
							if (fragment.getTextState().hasUnderline()) {
								// Each underlined fragment on the last line adds a quarter of its
								// line height: two underlined fragments of line height 12 add 6.
								contentHeight = contentHeight + fragment.getTextState().getLineHeight() * 0.25;
							}
						}
					}

					if (contentWidth > maxWidth){
						maxWidth = contentWidth;
					}
					j++;
				}

			}
			// One-element arrays act as out parameters; alignBox takes deltaTop third and
			// deltaLeft fourth, so deltaV1 goes before deltaH1.
			final double[] deltaH1 = new double[]{0};
			final double[] deltaV1 = new double[]{0};
			alignBox(contentHeight, maxWidth,
				deltaV1,
				deltaH1
			);
				deltaH = deltaH1[0];
				deltaV = deltaV1[0];
			// Spans from the text box's lower left to the right edge of the full bounds, with the
			// top raised by 0.16 times the content height: a 100-unit block adds 16.
			lastLineBounds = new Rectangle3(textBox.getLowerLeftX(), textBox.getLowerLeftY(), getBounds().getUpperRightX(),
					textBox.getUpperRightY() + 0.16 * contentHeight);

			// align fragments
			if (MathHelper.abs(deltaV) > 0.000001 || MathHelper.abs(deltaH) > 0.000001) {
				offsetFragments(deltaV, deltaH);
			}

			// Painting needs the final fragment positions, so it runs after the shift.
			if (hasRenderContext) {
				renderBoxes();
			}

			afterLayout();
		}
		finally {
			if (hasRenderContext) {
				renderContext.getLayout().endCache();
			}
		}
	}

	/**
	 * Moves every fragment of every laid-out line by the same amounts; overflow lines are not
	 * moved.
	 */
	private void offsetFragments(double deltaV, double deltaH) {
		for (Paragraph line : lines.getFragments()) {
			for (TextSegment fragment : line.getPortions().getSegmentList()) {
				fragment.setLocation(new Point2D2(fragment.getLocation().getX() + deltaH,
						fragment.getLocation().getY() + deltaV));
			}
		}
	}

	/**
	 * Breaks each source line into output lines by measuring its text one character at a time
	 * against the box width. Each finished output line is aligned by commitLine at the running
	 * height and appended to a clone of its source line. Once the content box height is exceeded
	 * with overflow enabled, the rest of that line and every later source line go to
	 * overflowLines. Returns the stacked height of the lines kept in the box.
	 */
	private double layoutWrapped() {
		double markForDeletion = 0;
		double contentHeight = 0;
		boolean overflowMode = false; // when true then we add lines into overflow mode
		boolean firstLine = true; // when true then apply the offset for the first line

		for (int i = 1; i <= sourceLines.size(); i++) {
			Paragraph line = sourceLines.getFragment(i);

			// check if we already do overflow
			if (overflowMode) {
				moveLineToOverflow(line);
				continue;
			}

			// create a new line of the same fragments
			Paragraph newLine = TypeHelper.cast(line.deepClone(), Paragraph.class);
			// The clone keeps the source line's state, and its first portion is removed before
			// commitLine adds the wrapped pieces.
			if (newLine.getPortions().size() > 0) {
				newLine.getPortions().removeAt(1);
			}

			if (hasRenderContext && hasRenderContext) {
				newLine.setSource(renderContext);
			}
			// The line is registered before it has content; it is removed again below if
			// commitLine never placed anything into it.
			lines.addFragment(newLine);

			// add fragments to the line

			boolean hasHyphen = false;
			// Collects the pieces commitLine diverts once overflow starts; they become one
			// overflow line after the character loop.
			TextSegmentCollection hyphenatedFragments = new TextSegmentCollection();
			if (hyphenatedFragments.size() > 0) {
				hyphenatedFragments.removeAt(1);
			}
			// The running width starts at the indent, so indented lines break earlier.
			double lineWidth = getTopOffset(firstLine);

			// Accumulates the style of every fragment seen so far on this source line; measureText
			// may also replace its font with a page font that covers the measured character.
			TextStyle lineFormat = new TextStyle();
			TextSegmentCollection fragments = new TextSegmentCollection();
			for (int j = 1; j <= line.getPortions().size(); j++) {
				TextBuilder part = new TextBuilder();
				double partWidth = 0;
				TextSegment fragment = line.getPortions().getSegment(j);
				TextStyle fragmentFormat = fragment.getTextState();

				lineFormat.mergeFrom(fragmentFormat);

				String text = fragment.getText();
				int stringLength = text.length();

				// if line is rotated on 90 or similar, then use height as width
				double boxWidth = getContentBox().getWidth();
				// Rotations where the sine outweighs the cosine, between 45 and 135 degrees or 225
				// and 315, measure against the box height: at 90 degrees the sine is 1 and the
				// cosine 0.
				if (MathHelper.abs(line.getState().getRotation()) > 0.001 &&
						MathHelper.abs(MathHelper.sin(line.getState().getRotation() * Math.PI / 180)) > MathHelper.abs(MathHelper.cos(line.getState().getRotation() * Math.PI / 180))) {
					boxWidth = getContentBox().getHeight();
				}

				// Reached for fragments after overflow began earlier in this source line; their
				// whole text is kept unmeasured and created without a layout binding.
				if (overflowMode)
				{
					// add the whole text and get it out from the box
					setLanguage(fragment.getFontName());
					setFragmentOffset(fragment.getRenderIndex());
					TextSegment text1 = createStyledFragment(text, fragmentFormat, !overflowMode,
							fragment.getOptions());
					text1.setFormat(fragment.getFormat());
					fragments.add(text1);
				} else {
					// part holds the characters of the current piece and partWidth its width;
					// partWidth restarts whenever part is empty after a break.
					for (int i1 = 0; i1 < stringLength; i1++) {

						if (part.length() == 0) {
							partWidth = 0;
						}

						String partStr;

						// A surrogate pair is measured and appended as one unit, and both chars
						// are consumed.
						boolean isHighSurrogatePair = Char.isSurrogatePair(text, i1);
						if (isHighSurrogatePair) {
							partStr = StringHelper.fromChars(new char[]{text.charAt(i1), text.charAt(i1 + 1)});
							part.append(partStr);
							partWidth += measureText(partStr, lineFormat, i1);
							i1 += 1;
						} else {
							part.append(text.charAt(i1));
							partWidth += measureText(StringHelper.repeat(text.charAt(i1), 1), lineFormat, i1);
						}

						// Breaks once the running width reaches the box width and the piece has
						// more than one char, but not right after a single hyphen: for "well-" the
						// hyphen stays and the break waits for the next char, while a piece ending
						// in "--" breaks at once.
						if (lineWidth + partWidth >= boxWidth && part.length() > 1 &&
								(part.charAt(part.length() - 1) != '-' || (part.length() >= 2 && part.charAt(part.length() - 2) == '-'))) {
							// new line

							String printed = part.toString();
							boolean skipFinalHyphen = true;
							// Wrap mode 2 tries to break after the last space of the piece before
							// falling back to hyphenation.
							if (getFormatting().getWrapMode() == 2) {
								int m = printed.length() - 1;
								while (m >= 0 && !Char.isSpace(printed.charAt(m))) {
									m--;
								}
								if (m >= 0 &&
										m < printed.length() - 1) {
									// we found a space - let us add it to the next fragment
									if (m < printed.length() - 1)
											 {
										// For the piece "hello wor" the last space is at 5, so i1
										// steps back 3 chars, the loop increment resumes at "w",
										// and "hello " is printed on this line.
										i1 = i1 - ((printed).length() - m - 1);
										printed = StringHelper.substring(printed,
												0, m + 1);
									} else {
										printed = StringHelper.substring(printed, 0, m);
									}
									// skip spaces at the beginning of the next line
									final int[] i11 = new int[]{i1}; skipSpaces(i11, stringLength, text); i1 = i11[0];
									skipFinalHyphen = false;
								}

								// No space in the piece while the buffered line already ends in
								// whitespace: the whole piece moves to the next line and nothing
								// of it is printed here.
								if (m < 0 && endsWithBreak(fragments)) {
									// have failed with wrapping - we are in the middle of the word
									i1 = i1 - printed.length();
									printed = StringHelper.EMPTY;
									skipFinalHyphen = false;
								}
							}

							// The untrimmed text and index are kept so the overflow branch below
							// can restore the full piece.
							String fragmentToBeAdded = printed;
							int lastWidthIndex = i1;
							// Trims the piece until it fits. Each pass replaces the last of two
							// alphanumerics with the hyphen and steps back one char, or else drops
							// the last char; later passes first strip the hyphen added before. For
							// "example": the first pass gives "exampl-"; if that is still too
							// wide, the next gives "examp-", and the two dropped chars are
							// reprocessed on the next line.
							if (skipFinalHyphen) {
								boolean firstIteration = true;
								do {
									if (!firstIteration
											&& StringHelper.indexOf(printed, getHyphen(),
											printed.length() - getHyphen().length()) > 0
											 ) {
										printed = StringHelper.remove(printed,
												printed.length() - getHyphen().length(),
												getHyphen().length());
									}

									// An empty hyphen, or a piece of two chars or fewer, skips the
									// replacement and only drops chars.
									if (getHyphen().length() > 0
											&& printed.length() > 2
											&&
											Char.isAlphanumeric(printed.charAt(printed.length() - 2)
											) && Char.isAlphanumeric(printed.charAt(printed.length() - 1)
											)) {
										// replace the last character with the hyphen
										printed = StringHelper.remove(printed, printed.length() - 1, 1);
										printed = StringHelper.insertAt(printed, printed.length(),
												getHyphen());

										// strip off the last character printed as we will print it again first on the
										// following line
										i1 = i1 - 1;
									} else {
										// isHighSurrogatePair describes the last char appended, so
										// a trailing pair is dropped whole.
										if (isHighSurrogatePair) {
											printed = StringHelper.remove(printed, printed.length() - 2, 2);
											i1 = i1 - 2;
										} else {
											printed = StringHelper.remove(printed, printed.length() - 1, 1);
											i1 = i1 - 1;
										}
									}

									firstIteration = false;
								} while (lineWidth + lineFormat.measureText(printed) >= boxWidth &&
										printed.length() > 1);
								// skip spaces at the beginning of the next line
								final int[] i11 = new int[]{i1}; skipSpaces(i11, stringLength, text); i1 = i11[0];
							}

							// The staging values are taken from the source fragment so the new
							// piece keeps its font name and render index.
							setLanguage(fragment.getFontName());
							setFragmentOffset(fragment.getRenderIndex());
							TextSegment fragmentToAdd = createStyledFragment(printed,
									fragmentFormat, !overflowMode, fragment.getOptions());
							fragmentToAdd.setFormat(fragment.getFormat());
							fragments.add(fragmentToAdd);

							// The height is added before the overflow test, so the test counts the
							// line just filled.
							contentHeight += lineHeight(i, fragments);

							// Overflow needs the overflowed flag; without it lines are kept
							// however far they run past the box.
							overflowMode = isOverflowed() && contentHeight > getContentBox().getHeight();

							// On overflow the piece gets back its untrimmed text and scanning
							// resumes after the original break index.
							if (overflowMode) {
								// add all the rest of text into this fragment
								fragmentToAdd.setText(fragmentToBeAdded);
								i1 = lastWidthIndex + 1;
							}

							// add line and try again
							hasHyphen |= commitLine(newLine, overflowMode, hyphenatedFragments, fragments, contentHeight,
									getTopOffset(firstLine), false);
							// commitLine returns true only when it placed the buffered pieces in
							// newLine; in overflow it detaches them into hyphenatedFragments and
							// returns false.
							firstLine = false;
							if (hangingIndent) {
								contentHeight += 2;
							}
							fragments = new TextSegmentCollection();
							lineWidth = getTopOffset(firstLine);
							part = new TextBuilder();
							// Each wrap inserts a marker into messages at this source line's
							// position.
							insertMessage(i);
							// On overflow the rest of this fragment's text becomes the current
							// piece and i1 jumps to the end, so the loop stops and the text is
							// emitted whole below.
							if (overflowMode) {
								part = new TextBuilder(StringHelper.substring(text, i1, stringLength - i1));
								i1 = stringLength - 1;
							}
						}
					}

					// The remainder of the fragment stays in the buffer; the next fragment
					// continues on the same output line with lineWidth carried over.
					String printed = part.toString();
					setLanguage(fragment.getFontName());
					setFragmentOffset(fragment.getRenderIndex());
					TextSegment fragmentToAdd = createStyledFragment(printed, fragmentFormat, !overflowMode,
						fragment.getOptions());
					fragmentToAdd.setFormat(fragment.getFormat());

					if (!firstLine) // only the first line keeps the spacing
					{
						fragmentToAdd.getTextState().setSpaceBefore(0);
						fragmentToAdd.getTextState().setSpaceAfter(0);
					}

					// Overflowed text is not measured, since it no longer takes part in breaking.
					if (!overflowMode) {
						lineWidth += fragmentToAdd.getTextState().measureText(printed);
					}
					fragments.add(fragmentToAdd);

				}
			}

			// add all fragments from buffer
			double lastHeight = lineHeight(i, fragments);
			// The buffered remainder forms the last output line of this source line.
			contentHeight += lastHeight;

			overflowMode = isOverflowed() && contentHeight > getContentBox().getHeight();
			// Its height is taken off the total at the end, so an overflowed final line does not
			// count toward the returned height.
			if (overflowMode) {
				markForDeletion += lastHeight;
			}

			// canHaveHyphens true marks the final piece of a source line, which commitLine keeps
			// left-aligned under Justify.
			hasHyphen |= commitLine(newLine, overflowMode, hyphenatedFragments, fragments,
					contentHeight, getTopOffset(firstLine), true);
			firstLine = false;
			if (hangingIndent) {
				contentHeight += 2;
			}

			// copy the line state
			newLine.getState().copyStateFrom(line.getState(), true);

			// clear from lines if we have not stored any value
			if (!hasHyphen) {
				// Removes the entry at position i of lines when commitLine placed nothing.
				lines.removeFragment(i);
			}

			// add hyphenated fragments into overflow lines collection
			new TextSegmentCollection();
			// The diverted pieces go to a clone of the source line with its first portion removed,
			// which is appended to overflowLines.
			if (hyphenatedFragments.size() > 0) {
				Paragraph hyphenLine = TypeHelper.cast(line.deepClone(), Paragraph.class);

				if (hyphenLine.getPortions().size() > 0) {
					hyphenLine.getPortions().removeAt(1);
				}

				for (TextSegment fragment : hyphenatedFragments.getSegmentList()) {
					hyphenLine.getPortions().add(fragment);
				}
				overflowLines.addFragment(hyphenLine);
			}
		}

		contentHeight -= markForDeletion;

		return contentHeight;
	}

	/**
	 * Measures text with the accumulated line style after first trying to switch that style to a
	 * page font that covers the text; a FontException or StringIndexOutOfBoundsException from the
	 * lookup keeps the current font. The switch persists in lineFormat for later characters. i1 is
	 * the char index in the fragment text and picks any per-index character spacing to add.
	 */
	private double measureText(String text, TextStyle lineFormat, int i1) {
		double partWidth = 0;
		try {
			Font2[] font = new Font2[1];
			FontResolver.findFontInPage(
				text, lineFormat.getFont(), font);
			lineFormat.setFont(font[0]);
		} catch (FontException fontException) {
			// keep the current font
		} catch (StringIndexOutOfBoundsException e) {
			// keep the current font
		} finally {
			// Runs in finally so the width is measured whether or not the font lookup succeeded.
			partWidth = lineFormat.measureText(text);
			if (lineFormat.getCharacterSpacings() != null &&
					lineFormat.getCharacterSpacings().containsKey(i1)) {
				partWidth += lineFormat.getCharacterSpacings().get_Item(i1);
			}
		}
		return partWidth;
	}

	/**
	 * Returns the indent added to the x position of a line's first fragment: firstLineOffset for
	 * the first output line, otherLineOffset for later ones.
	 */
	private float getTopOffset(boolean isFirstLine) {
		return isFirstLine ? firstLineOffset : otherLineOffset;
	}

	/**
	 * Inserts "line reached right margin" before the message at position i and shifts later
	 * messages up one key. With three messages and i = 2: key 4 is added, keys 4 and 3 take the
	 * old entries 3 and 2, and key 2 receives the marker.
	 */
	private void insertMessage(int i) {
		int index = getMessages().size() + 1;
		int t = sourceLines.size() - i;
		getMessages().addItem(index, StringHelper.EMPTY);
		for (int j = 0; j < t + 1; j++, index--) {
			getMessages().set_Item(index, getMessages().get_Item(index - 1));
		}
		getMessages().set_Item(index, "line reached right margin");
	}

	/**
	 * Lays out each source line as a single output line without wrapping, stacking lines downward
	 * from the top of the content box. Each fragment is copied; the line height is the largest
	 * font size or line height plus spacing from lineTop; fragments are placed left to right and
	 * then realigned. Returns the stacked height, including the line that crossed into overflow.
	 */
	private double layoutLines() {
		double contentHeight = 0;
		boolean overflowMode = false; // when true then we add lines into overflow mode
		boolean firstLine = true;
		for (int i = 1; i <= sourceLines.size(); i++) {
			Paragraph line = sourceLines.getFragment(i);

			// check if we already do overflow
			if (overflowMode) {
				moveLineToOverflow(line);
				continue;
			}
			// create a new line of the same fragments
			Paragraph newLine = TypeHelper.cast(line.deepClone(), Paragraph.class);
			if (newLine.getPortions().size() > 0) {
				newLine.getPortions().removeAt(1);
			}

			if (hasRenderContext) {
				newLine.setSource(renderContext);
			}
			lines.addFragment(newLine);

			// add fragments to the line
			double lineHeight = 0, lineLength = 0;
			for (int j = 1; j <= line.getPortions().size(); j++) {
				TextSegment fragment = line.getPortions().getSegment(j);
				setLanguage(fragment.getFontName());
				setFragmentOffset(fragment.getRenderIndex());
				// includeLayout is always true here because lines after overflow skip this loop;
				// it binds each copy to the render layout when one is linked.
				TextSegment newFragment = createStyledFragment(fragment.getText(), fragment.getTextState(), !overflowMode,
						fragment.getOptions());

				newFragment.setFormat(fragment.getFormat());

				newLine.getPortions().add(newFragment);

				// An empty fragment does not set the line height unless it is the only one, so an
				// empty line still gets its font's height.
				if (StringHelper.isEmpty(newFragment.getText()) &&
						line.getPortions().size() > 1) {
					continue;
				}

				// Line spacing 0 stacks by font size; any other setting stacks by the fragments'
				// line height.
				if (formatting.getLineSpacing() == 0) {
					if (lineHeight < newFragment.getTextState().getFontSize()) {
						lineHeight = newFragment.getTextState().getFontSize();
					}
				} else {
					if (lineHeight < newFragment.getTextState().getLineHeight()) {
						lineHeight = newFragment.getTextState().getLineHeight();
					}
				}
			}

			// copy the line state
			newLine.getState().copyStateFrom(line.getState(), true);

			// set ordinate
			lineHeight += lineTop(newLine.getPortions(), i - 1);
			// lineTop adds the largest space-after of the line plus the offset stored with the
			// previous source line.
			contentHeight += lineHeight;

			// With lastLineJustified the running height is measured from the bounds top to the
			// first source fragment's y, replacing the sum.
			if (lastLineJustified && line.getPortions().size() > 0) {
				contentHeight = getBounds().getUpperRightY() - line.getPortions().getSegment(1).getLocation().getY();
			}

			// set abscissa
			float topOffset = getTopOffset(firstLine);
			for (int k = 1; k <= newLine.getPortions().size(); k++) {
				TextSegment fragment = newLine.getPortions().getSegment(k);
				if (hangingIndent) {
					// y is measured down from the top: with content origin y 0, content height 800
					// and running height 14, the first line sits at 786. Under a hanging indent x
					// gains 2.
					fragment.setLocation(new Point2D2(topOffset +
							getContentOrigin().getX() + lineLength + 2,
							getContentOrigin().getY() + getContentBox().getHeight() - contentHeight));
				} else {
					fragment.setLocation( new Point2D2(topOffset +
							getContentOrigin().getX() + lineLength,
							getContentOrigin().getY() + getContentBox().getHeight() - contentHeight));
				}
				lineLength += fragment.getWidth();
			}
			if (hangingIndent == true) {
				contentHeight += 2;
			}

			// The line that pushes the height past the box, with overflow enabled: its fragments
			// move to an overflow line, it is removed from lines, and later lines go straight to
			// overflow.
			if (isOverflowed() && contentHeight > getContentBox().getHeight()) {
				Paragraph overflowLine = TypeHelper.cast(line.deepClone(), Paragraph.class);

				if (overflowLine.getPortions().size() > 0) {
					overflowLine.getPortions().removeAt(1);
				}

				// move all the fragments to overflow
				for (int k = newLine.getPortions().size(); k >= 1; k--) {
					// Fragments are moved from last to first, so each removeAt(k) leaves the lower
					// indexes still to visit in place.
					overflowLine.getPortions().add(newLine.getPortions().getSegment(k));
					newLine.getPortions().removeAt(k);
				}

				// remove this line
				lines.removeFragment(i);

				if (overflowLine.getPortions().size() > 0) {
					overflowLines.addFragment(overflowLine);
				}

				overflowMode = true;
			}

			if (!hangingIndent) {

				// Justify applies to every line but the last, FullJustify to all; lines under a
				// hanging indent keep the left placement set above.
				if ((i < sourceLines.size() &&
						(horizontalAlignment == TextAlignment.Justify) ||
						horizontalAlignment == TextAlignment.FullJustify)) {
					setLanguage(line.getDefaultFont());
					setFragmentOffset(line.getDefaultIndent());

					if (this.isLastLineJustified() && i < sourceLines.size()) {
						Paragraph line2 = sourceLines.getFragment(i + 1);
						// Justifies only when the next line's first word up to its first space,
						// plus two spaces, would not fit in the width left on this line; otherwise
						// the line stays left-aligned. Without a space indexOf gives -1 and only
						// the two spaces are measured.
						int spaceIndex = StringHelper.indexOf(line2.getText(), " ");
						if (line2.getState().measureText(StringHelper.substring(line2.getText(),
								0, spaceIndex + 1)) +
								line2.getState().measureText("  ") > getContentBox().getWidth() - line.getBounds().getWidth()) {
							alignJustify(newLine.getPortions(), contentHeight, 0);
						} else {
							alignLeft(newLine.getPortions(), contentHeight, topOffset);
						}
					} else {
						alignJustify(newLine.getPortions(), contentHeight, 0);
					}
				} else {
					// align fragments horizontally
					switch (getHorizontalAlignment()) {
					case Right:
						alignRight(newLine.getPortions(), contentHeight, 0);
						break;
					case Center:
						alignCenter(newLine.getPortions(), contentHeight, 0);
						break;
					case Left:
						//falls through
					default:
						alignLeft(newLine.getPortions(), contentHeight, topOffset);
						break;
					}
				}
			}

			firstLine = false;
		}

		return contentHeight;
	}

	/**
	 * Copies a source line into overflowLines, appending its portions from last to first onto a
	 * clone whose first portion was removed; nothing is added when no portions result.
	 */
	private void moveLineToOverflow(Paragraph line) {
		// create a new line of the same fragments

		Paragraph overflowLine = TypeHelper.cast(line.deepClone(), Paragraph.class);
		if (overflowLine.getPortions().size() > 0) {
			overflowLine.getPortions().removeAt(1);
		}

		// add all fragments from buffer to the overflow line
		for (int k = line.getPortions().size(); k >= 1; k--) {
			overflowLine.getPortions().add(line.getPortions().getSegment(k));
		}

		// add line only if we have some data
		if (overflowLine.getPortions().size() > 0) {
			overflowLines.addFragment(overflowLine);
		}
	}

	/**
	 * The index is passed in a one-element array so the caller sees the new position. It stops on
	 * the last space before the next non-space char, because the caller's loop increment then
	 * lands on that char; only ' ' counts as a space here.
	 */
	private static void skipSpaces(final int [] i, int stringLength, String text) {
		while (i[0] + 1 < stringLength && text.toCharArray()[i[0] + 1] == ' ') {
			i[0]++;
		}
	}

	/**
	 * Finishes one output line: outside overflow it aligns the buffered fragments at the given
	 * running height and appends them to newLine, returning true; in overflow it detaches them
	 * into hyphenatedFragments and returns false.
	 */
	private boolean commitLine(Paragraph newLine, boolean overflowMode, TextSegmentCollection hyphenatedFragments,
			TextSegmentCollection fragments, double height, float topOffset, boolean canHaveHyphens) {
		setLanguage(newLine.getDefaultFont());
		setFragmentOffset(newLine.getDefaultIndent());

		// if we are in the overflow mode, then move all fragments to the hyphenated fragments
		if (overflowMode) {
			for (TextSegment fragment : fragments) {
				fragment.detach();
				hyphenatedFragments.add(fragment);
			}
			return false;
		} else {
			// place fragments in line by abscissa
			switch (getHorizontalAlignment()) {
			case Right:
				alignRight(fragments, height, topOffset);
				break;
			case Center:
				alignCenter(fragments, height, topOffset);
				break;
			case FullJustify:
				// A TocEntry line under FullJustify stays left-aligned.
				if (TypeHelper.isInstance(newLine, TocEntry.class)) {
					alignLeft(fragments, height, topOffset);
				}
				else {
					alignJustify(fragments, height, topOffset);
				}
				break;
			default:
				// Plain Justify justifies wrapped lines but not the final piece of a source line,
				// which arrives with canHaveHyphens true.
				if (isJustified() && !canHaveHyphens) {
					alignJustify(fragments, height, topOffset);
				} else {
					alignLeft(fragments, height, topOffset);
				}
			break;
			}

			// add all fragments from buffer
			for (TextSegment fragment : fragments.getSegmentList()) {
				newLine.getPortions().add(fragment);
			}
		}

		return true;
	}

	/**
	 * Places fragments left to right from the content origin plus the indent, adding 2 under a
	 * hanging indent; every fragment gets the same y, counted down from the content box top by
	 * height.
	 */
	private void alignLeft(TextSegmentCollection fragments, double height, float topOffset) {
		double lineLength = 0;
		for (int j = 1; j <= fragments.size(); j++) {
			TextSegment fragment = fragments.getSegment(j);
			if (hangingIndent) {
				fragment.setLocation(new Point2D2(topOffset + getContentOrigin().getX() + lineLength + 2,
						getContentOrigin().getY() + getContentBox().getHeight() - height));
			} else {
				fragment.setLocation(new Point2D2(topOffset + getContentOrigin().getX() + lineLength,
						getContentOrigin().getY() + getContentBox().getHeight() - height));
			}
			lineLength += fragment.getWidth();
		}
	}

	/**
	 * Centers the line in the content box: with a box from 0 to 500 and fragments totalling 100,
	 * the first starts at 200 plus the indent. Unlike alignLeft, x starts from the content box's
	 * left edge rather than the content origin.
	 */
	private void alignCenter(TextSegmentCollection fragments, double height, float topOffset) {
		double tempResult = 0;
		for (int k = 1; k <= fragments.size(); k++) {
			TextSegment fragment = fragments.getSegment(k);
			tempResult += fragment.getWidth();
		}
		double start = getContentBox().getLowerLeftX()
				+ (getContentBox().getWidth() / 2d - tempResult / 2d);
		double sum = 0;
		for (int k = 1; k <= fragments.size(); k++) {
			TextSegment fragment = fragments.getSegment(k);
			final double width = fragment.getWidth();
			fragment.setLocation(new Point2D2(topOffset + start + sum,
					getContentOrigin().getY() + getContentBox().getHeight() - height));
			sum += width;
		}
	}

	/**
	 * Places fragments from the last back to the first against the content box's right edge. A
	 * trailing space on the last fragment, unless its font has the one excluded font name, is
	 * pushed past the edge: for "end " 30 wide with a 5-wide space and right edge 500, x is 475,
	 * the visible "end" ends at 500 and the previous fragment ends at 475.
	 */
	private void alignRight(TextSegmentCollection fragments, double height, float topOffset) {
		double lineLength = 0;
		for (int k = fragments.size(); k >= 1; k--) {
			TextSegment fragment = fragments.getSegment(k);
			double fontBias = 0;
			double fragmentWidth = fragment.getWidth();
			if (StringHelper.endsWith(fragment.getText(), " ") &&
					k == fragments.size() &&
					!"Helvetica".equals(fragment.getTextState().getFont().getFontName())) {

				fontBias = +fragment.getTextState().measureText(" ");
			}
			fragmentWidth -= fontBias;

			fragment.setLocation( new Point2D2(getContentBox()
					.getUpperRightX() - lineLength - fragment.getBounds().getWidth() + fontBias, getContentOrigin().getY()
							+ getContentBox().getHeight() - height));

			lineLength += fragmentWidth;
		}
	}

	/**
	 * Rebuilds the line as one fragment per word and per space, widening each space so the line
	 * fills the content box minus the indent. Words never span fragments because the current word
	 * is reset at each fragment boundary, and each char is measured on its own with its fragment's
	 * style.
	 */
	private void alignJustify(TextSegmentCollection fragments, double height, float topOffset) {
		List<Object> segments = new ArrayList<Object>();
		WordSegment word = null;
		SpaceSegment space;
		int spaceCount = 0;
		double segmentsWidth = 0;
		for (int j = 1; j <= fragments.size(); j++) {
			TextSegment fragment = fragments.getSegment(j);
			word = null;
			for (int i1 = 0; i1 < fragment.getText().length(); i1++) {
				if (!Char.isSpace(fragment.getText().charAt(i1)))
				{
					if (word == null) {
						word = new WordSegment();
						word.setFragment(fragment);
						word.setStartIndex(i1);
						word.setEndIndex(i1);
						word.setSpaceWidth(fragment.getTextState().measureText(" "));
						segments.add(word);
					}
					double width = fragment.getTextState().measureText(StringHelper.repeat(fragment.getText().charAt(i1), 1));
					word.setWidth(word.getWidth() + width);
					segmentsWidth += width;
					word
							.setText(word.getText() + TypeHelper.toText(fragment.getText().charAt(i1)));
				} else {
					word = null;
					space = new SpaceSegment();
					space.setFragment(fragment);
					double width = fragment.getTextState().measureText(" ");
					space.setWidth(width);
					segmentsWidth += width;
					spaceCount++;
					segments.add(space);
				}
			}
		}
		// Trailing spaces are dropped, keeping at least one segment, so no extra width goes to the
		// line end.
		while (segments.size() > 1) {
			if (!(segments.get(segments.size() - 1) instanceof SpaceSegment)) {
				break;
			}

			segmentsWidth -= TypeHelper.cast(segments.get(segments.size() - 1),
					SpaceSegment.class).getWidth();
			segments.remove(segments.size() - 1);
			spaceCount--;
		}
		// With a 300-unit box, no indent, words totalling 240 and three 5-unit spaces, average is
		// 45 / 3 = 15 and each space takes 20. When spaceCount is zero there are no space segments
		// to receive the value.
		double average = getContentBox().getWidth() - topOffset - segmentsWidth;
		average /= spaceCount;
		// The original fragments are detached and removed from the end, then replaced by the new
		// word and space fragments.
		for (int i1 = fragments.size(); i1 >= 1; i1--) {
			fragments.getSegment(i1).detach();
			fragments.removeAt(i1);
		}

		double lineLength = 0;
		for (Object segment : segments) {
			double width;
			TextSegment fragment;

			word = TypeHelper.cast(segment, WordSegment.class);

			if (word != null) {
				setLanguage(word.getFragment().getFontName());
				setFragmentOffset(word.getFragment().getRenderIndex());
				fragment = createFragment(word.getText(), word.getFragment().getTextState(),
						true);
				width = word.getWidth();
			} else {
			space = TypeHelper.cast(segment, SpaceSegment.class);

				setLanguage(space.getFragment().getFontName());
				setFragmentOffset(space.getFragment().getRenderIndex());
				fragment = createFragment(" ", space.getFragment().getTextState(), true);
				width = space.getWidth() + average;
			}

			if (hangingIndent) {
				fragment.setLocation( new Point2D2(topOffset + getContentOrigin().getX() + lineLength + 2,
						getContentOrigin().getY() + getContentBox().getHeight() - height));
			} else {
				fragment.setLocation(new Point2D2(topOffset + getContentOrigin().getX() + lineLength,
						getContentOrigin().getY() + getContentBox().getHeight() - height));
			}
			fragments.add(fragment);

			lineLength += width;
		}

	}

	/**
	 * Height of a buffered output line: the largest font size, or line height when spacing is not
	 * 0, ignoring empty fragments unless alone, plus lineTop spacing for source line i.
	 */
	private double lineHeight(int i, TextSegmentCollection fragments) {
		double lineHeight = 0;
		for (TextSegment fragment : fragments.getSegmentList()) {
			if (StringHelper.isEmpty(fragment.getText()) &&
					fragments.size() > 1) {
				continue;
			}
			if (formatting.getLineSpacing() == 0) {
				if (lineHeight < fragment.getTextState().getFontSize()) {
					lineHeight = fragment.getTextState().getFontSize();
				}
			} else {
				if (lineHeight < fragment.getTextState().getLineHeight()) {
					lineHeight = fragment.getTextState().getLineHeight();
				}
			}
		}

		// set ordinate
		lineHeight += lineTop(fragments, i - 1);
		return lineHeight;
	}

	private float lineTop(TextSegmentCollection fragments, int i) {
		float spacingAfter = 0;
		for (int j = 1; j <= fragments.size(); j++) {
			TextSegment fragment = fragments.getSegment(j);
			if (fragment.getTextState().getSpaceAfter() > spacingAfter) {
				spacingAfter = fragment.getTextState().getSpaceAfter();
			}
		}
		float spacingBetween = 0;
		if (i > 0 && i <= getLineSpacings().size()) {
			spacingBetween = getLineSpacings().get_Item(i - 1);
		}
		return spacingBetween + spacingAfter;
	}

	/**
	 * Largest line height among the fragments; 0 when there are none.
	 */
	private double maxLineSpacing(TextSegmentCollection fragments) {
		double lineHeight = 0;
		for (TextSegment fragment : fragments) {
			if (fragment.getTextState().getLineHeight() > lineHeight) {
				lineHeight = fragment.getTextState().getLineHeight();
			}
		}
		return lineHeight;
	}

	/**
	 * Builds a fragment from the staging font name and render index, a merged copy of the given
	 * style and the text; it is bound to a text line from the render layout only when a render
	 * context is linked and includeLayout is true.
	 */
	private TextSegment createFragment(String text, TextStyle fragmentProperties, boolean includeLayout) {
		TextSegment fragment = new TextSegment();
		fragment.setFontName(getLanguage());
		fragment.setRenderIndex(getFragmentOffset());
		fragment.getTextState().mergeFrom(fragmentProperties);
		fragment.setText(text);

		// only if the object already has the render content linked
		if (hasRenderContext && includeLayout) {
			fragment.applyLine(renderContext.getLayout().resolveFontKey(
					fragment.getTextState().getFont(), fragment.getTextState().getFlags()));
		}

		return fragment;
	}

	/**
	 * Same as createFragment, but also copies the render options of the source fragment.
	 */
	private TextSegment createStyledFragment(String text, TextStyle fragmentProperties, boolean includeLayout, TextRenderOptions options) {
		TextSegment fragment = new TextSegment();
		fragment.setOptions(options);
		fragment.setFontName(getLanguage());
		fragment.setRenderIndex(getFragmentOffset());
		fragment.getTextState().mergeFrom(fragmentProperties);
		fragment.setText(text);

		// only if the object already has the render content linked
		if (hasRenderContext && includeLayout) {
			fragment.applyLine(renderContext.getLayout().resolveFontKey(
					fragment.getTextState().getFont(), fragment.getTextState().getFlags()));
		}

		return fragment;
	}

	/**
	 * Clears the laid-out and overflow lines.
	 */
	private void normalizeLines() {
		// Portions and lines are removed from the end so removing by 1-based index never shifts an
		// entry still to be visited; sourceLines is left intact for the rebuild.
		for (int i = lines.size(); i >= 1; i--) {
			for (int j = lines.getFragment(i).getPortions().size(); j >= 1; j--) {
				lines.getFragment(i).getPortions().removeAt(j);
			}

			lines.removeFragment(i);
		}

		for (int i = overflowLines.size(); i >= 1; i--) {
			for (int j = overflowLines.getFragment(i).getPortions().size(); j >= 1; j--) {
				overflowLines.getFragment(i).getPortions().removeAt(j);
			}

			overflowLines.removeFragment(i);
		}
	}

	/**
	 * The whole-block bounds are applied before the painted boxes.
	 */
	private void renderBoxes() {
		renderWholeLines();
		renderLines();
	}

	/**
	 * Paints behind the text in the direction color through applyLayout, either one box for the
	 * whole block or one per line depending on renderMode.
	 */
	private void renderLines() {
		if (previousBounds == null) {
			return;
		}
		// When the snapshot ends left of the full bounds, painted widths get one extra unit.
		boolean needExtend = previousBounds.getUpperRightX() < bounds
				.getUpperRightX();
		double currentLineHeight;
		if (!PdfColor.equal(getDirection(), PdfColor.BLACK) && !getDirection().isNone()) {

			switch (renderMode)
			{
			// Mode 0 paints one box for all painters, from previousBounds unless a hanging indent
			// is set.
			case 0:
				AbstractTextPainter[] linesBoxes;
				linesBoxes = collectBoxes();
				// Hanging indent: the text box grows 2 units below and above and is united with
				// the boxes of transformed lines.
				if (hangingIndent) {
					// extend the box by the hanging indent
					Rectangle3 merged = new Rectangle3(textBox.getLowerLeftX(), textBox.getLowerLeftY() - 2,
							textBox.getLowerLeftX() + textBox.getWidth() + (needExtend ? 1 : 0),
							textBox.getLowerLeftY() + MathHelper.abs(textBox.getHeight()) + 2);
					Rectangle3[] mergedBounds = new Rectangle3[]{merged};
					computeBounds(lines, mergedBounds);
					merged = mergedBounds[0];
					AbstractTextPainter.applyLayout(changeSet, TextStyle.toPaint(getDirection()),
						renderContext.getLayout(), linesBoxes, merged.getLowerLeftX(),
						merged.getLowerLeftY(), merged.getWidth(), merged.getHeight());
				}
				else {
					AbstractTextPainter.applyLayout(changeSet, TextStyle.toPaint(getDirection()),
						renderContext.getLayout(),
						linesBoxes, previousBounds.getLowerLeftX(),
						previousBounds.getLowerLeftY(),
						previousBounds.getWidth() + (needExtend ? 1 : 0),
						MathHelper.abs(previousBounds.getHeight()));
				}
				break;
			case 1:
				// Previously created paint is flushed through each stored change set, last first,
				// before the lines are painted again.
				if (changeSets.size() > 0) {
					for (int j = changeSets.size() - 1; j >= 0; j--) {
						AbstractTextPainter.flushCreated(
							changeSets.get_Item(j), renderContext.getLayout());
					}
				}

				int k = 0;
				for (Paragraph line : getLines()) {
					if (changeSets.size() < k + 1) {
						changeSets.addItem(new ChangeSet());
					}

					linesBoxes = new AbstractTextPainter[line.getPortions().size()];
					for (int i = 0; i < line.getPortions().size(); i++) {
						linesBoxes[i] = line.getPortions()
								.getSegmentUnchecked(i+1).getTextLine();
					}
					// The box spans the lowest to highest fragment y plus the largest line height:
					// fragments at y 700 with line height 14 give a box from 700 to 714.
					double height = (double) Integer.MIN_VALUE;
					double minHeight = Integer.MAX_VALUE;
					for (TextSegment text : line.getPortions()) {
						currentLineHeight = text.getLocation().getY();
						if (height < currentLineHeight) {
							height = currentLineHeight;
						}
						if (minHeight > currentLineHeight) {
							minHeight = currentLineHeight;
						}
					}
					height += maxLineSpacing(line.getPortions());

					if (hangingIndent) {
						// extend the box by the hanging indent
						Rectangle3 merged = new Rectangle3(previousBounds.getLowerLeftX(), minHeight - 2,
								previousBounds.getLowerLeftX() + previousBounds.getWidth() + (needExtend ? 1 : 0),
								height + 2);
						adjustBox(line, merged);
						AbstractTextPainter.applyLayout(changeSets.get_Item(k),
							TextStyle.toPaint(getDirection()), renderContext.getLayout(),
							linesBoxes, merged.getLowerLeftX(),
							merged.getLowerLeftY(), merged.getWidth(), merged.getHeight());
					}
					else {
						AbstractTextPainter.applyLayout(changeSets.get_Item(k),
							TextStyle.toPaint(getDirection()), renderContext.getLayout(),
							linesBoxes, textBox.getLowerLeftX(), minHeight,
							textBox.getWidth() + (needExtend ? 1 : 0),
							MathHelper.abs(height - minHeight));
					}

					k++;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies bounds to the text line painters through applyBounds, either for the whole block
	 * from lastLineBounds or per line.
	 */
	private void renderWholeLines() {

		if (lastLineBounds == null) {
			return;
		}
		// Only with a hanging indent and a box ending exactly at the content box's right edge is
		// one unit taken off the width.
		boolean needExtend = Double.compare(lastLineBounds.getUpperRightX(), getContentBox().getUpperRightX()) == 0 && hangingIndent;
		switch (renderMode)
		{
		case 0:
			if (getLines().size() > 0) {

				AbstractTextPainter[] linesBoxes = collectBoxes();
				if (linesBoxes.length <= 0) {
					return;
				}
				double extra = 0;
				// A positive slant on the last painter widens the box by 2 units.
				if (linesBoxes[linesBoxes.length - 1].getSlant() > 0) {
					extra = +2;
				}
				Rectangle3 merged = new Rectangle3(
						lastLineBounds.getLowerLeftX(),
						lastLineBounds.getLowerLeftY(),
						lastLineBounds.getUpperRightX() - (needExtend ? 1 : 0) + extra,
						lastLineBounds.getUpperRightY());

				// compute the box based on the line spacing
				if (formatting.getLineSpacing() == 1) {
					// Line spacing 1 caps the box height at the summed line heights: each fragment
					// whose y differs by more than 0.5 from the previous one adds the line state's
					// height. Two single-baseline lines of height 14 give 28, so a 40-unit box
					// shrinks to 28.
					final double lHeight = merged.getUpperRightY() - merged.getLowerLeftY();
					double linesHeight = 0;
					for (Paragraph line : lines) {
						double currentLineHeight = -Double.MAX_VALUE;
						for (TextSegment text : line.getPortions()) {
							if (!ByteStringConverter.approxEquals(text.getLocation().getY(),
									currentLineHeight, 0.5)) {
								linesHeight += line.getState().getLineHeight();
							}
							currentLineHeight = text.getLocation().getY();
						}

					}

					merged.setUpperRightY(merged.getLowerLeftY() + MathHelper.min(linesHeight,
							lHeight));
				}
				// compute the box based on fragment's height
				Rectangle3[] mergedBounds = new Rectangle3[]{merged};
				computeBounds(lines, mergedBounds);
				merged = mergedBounds[0];

				AbstractTextPainter.applyBounds(changeSet,
					renderContext.getLayout(), linesBoxes,
					merged.getLowerLeftX(), merged.getLowerLeftY(),
					merged.getWidth(), merged.getHeight());
			}
			break;
		// Mode 1 first flushes deleted items through every stored change set, last first.
		case 1:
			if (changeSets.size() > 0) {
				for (int j = changeSets.size() - 1; j >= 0; j--) {
					AbstractTextPainter.flushDeleted(
						changeSets.get_Item(j), renderContext.getLayout());
				}
			}

			int m = 0;
			for (Paragraph line : lines) {
				if (line.getPortions().size() > 0) {

					if (changeSets.size() < m + 1) {
						changeSets.addItem(new ChangeSet());
					}

					AbstractTextPainter[] linesBoxes = new AbstractTextPainter[line.getPortions().size()];
					for (int i = 0; i < line.getPortions().size(); i++) {
						linesBoxes[i] = line.getPortions().getSegmentUnchecked(i+1).getTextLine();
					}
					double height = (double) Integer.MIN_VALUE;
					double minHeight = (double) Integer.MAX_VALUE;
					for (TextSegment text : line.getPortions()) {
						double currentLineHeight = text.getLocation().getY();
						if (height < currentLineHeight) {
							height = currentLineHeight;
						}
						if (minHeight > currentLineHeight) {
							minHeight = currentLineHeight;
						}
					}
					height += maxLineSpacing(line.getPortions());

					Rectangle3 merged = new Rectangle3(
							lastLineBounds.getLowerLeftX(),
							minHeight,
							lastLineBounds.getUpperRightX() - (needExtend ? 1 : 0),
							height);
					adjustBox(line, merged);
					AbstractTextPainter.applyBounds(
						changeSets.get_Item(m),
						renderContext.getLayout(), linesBoxes,
						merged.getLowerLeftX(), merged.getLowerLeftY(),
						merged.getWidth(), merged.getHeight());

				}

				// m advances for empty lines too, so change set m always matches line position m.
				m++;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Flattens the text line painter of every fragment of every laid-out line, in line order.
	 */
	private AbstractTextPainter[] collectBoxes() {
		GenericList<AbstractTextPainter> result = new GenericList<AbstractTextPainter>();

		for (Paragraph line : lines.getFragments()) {
			for (TextSegment fragment : line.getPortions().getSegmentList()) {
				result.addItem(fragment.getTextLine());
			}
		}

		return result.toArray(new AbstractTextPainter[0]);
	}

	/**
	 * Unites outBounds with the box of each line whose transform is set and differs from a new
	 * default Matrix2: a rectangle as wide as the line's text and 1.1 times its font size tall is
	 * mapped by the matrix's linear part and moved to the line's lower-left corner. A null start
	 * becomes a zero rectangle at the origin.
	 */
	private void computeBounds(TextFragmentCollection frg, Rectangle3[] outBounds) {
		if (outBounds[0] == null) {
			outBounds[0] = new Rectangle3(0, 0, 0, 0);
		}
		Matrix2 lastMatrix = new Matrix2();
		for (Paragraph line : frg.getFragments()) {
			Matrix2 matrix = line.getState().getTransform();

			if (matrix != null && !lastMatrix.equals(matrix)) {

				Rectangle3 lineRect = (new Matrix2(matrix.getA(), matrix.getB(), matrix.getC(),
						matrix.getD(), 0, 0)).transformRect(new Rectangle3(0, 0,
								line.getState().measureText(line.getText()), line.getState().getFontSize() * 1.1));

				lineRect = new Rectangle3(lineRect.getLowerLeftX() + line.getBounds().getLowerLeftX(),
						lineRect.getLowerLeftY() + line.getBounds().getLowerLeftY(),
						lineRect.getUpperRightX() + line.getBounds().getLowerLeftX(),
						lineRect.getUpperRightY() + line.getBounds().getLowerLeftY());

				outBounds[0] = outBounds[0].union(lineRect);
			}
		}
	}

	// shifts the bottom of the box for text rotated by the layout transform
	private void adjustBox(Paragraph line, Rectangle3 box) {
		if (transform == null) {
			return;
		}
		// Applies only to a layout transform with a 0, b 1, c -1 and d 0, a quarter-turn rotation.
		// The lower edge rises by the first fragment's font scale applied to its font size times
		// the absolute matrix value at index 3, or at index 2 when value 3 is positive zero.
		if (Double.doubleToRawLongBits(transform.getA()) == 0 && Double.compare(transform.getB(), 1) == 0 &&
			Double.compare(transform.getC(), -1) == 0 &&
			Double.doubleToRawLongBits(transform.getD()) == 0) {

			double adjust = line.getPortions().getSegment(1).getTextLine().getGraphicsState().getFont().
				scale(line.getPortions().getSegment(1).getTextLine().getGraphicsState().getFontSize()
				*
				MathHelper
				.abs(Double.doubleToRawLongBits(line.getPortions().getSegment(1).getTextLine()
						.getGraphicsState().getMatrix().getValues()[3]) != 0 ?
					(line.getPortions().getSegment(1).getTextLine().getGraphicsState().getMatrix().
			getValues()[3])
					:
				(line.getPortions().getSegment(1).getTextLine().getGraphicsState().getMatrix().getValues()[2])));
			box.setLowerLeftY( box.getLowerLeftY() + adjust);
		}
	}

	/**
	 * Links the render layout, points every laid-out line at it and paints at once, without
	 * relaying out.
	 */
	void setRenderContext(PageTextExtractor value) {
		renderContext = value;
		hasRenderContext = true;

		for (Paragraph line : lines.getFragments()) {
			line.setSource(value);
		}

		renderBoxes();
	}

	PdfColor getDirection() {
		return direction;
	}

	/**
	 * Specifies the text alignment inside the textbox for vertical direction. The
	 * default is <strong>Bottom</strong>.
	 */
	public void setVerticalAlignment(VerticalAlignment value) {
		verticalAlignment = value;

		invalidate();
	}

	/**
	 * Relayout happens only when the value changes by more than 0.01; a value within 0.001 of zero
	 * is replaced at relayout by the formatting padding.
	 */
	public void setFirstLineOffset(float value) {
		boolean flag = !ByteStringConverter.approxEquals(firstLineOffset, value, 0.01);
		firstLineOffset = value;

		if (flag) {
			invalidate();
		}
	}

	/**
	 * True only for Justify; FullJustify is handled separately by commitLine and layoutLines.
	 */
	public boolean isJustified() {
		return horizontalAlignment == TextAlignment.Justify;
	}

	/**
	 * Specifies the text alignment inside the textbox for horizontal direction.
	 * The default is <strong>Left</strong>.
	 */
	public TextAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(TextAlignment value) {
		horizontalAlignment = value;
		invalidate();
	}

	/**
	 * Gets a value indicating whether the contents of the layout box may overflow.
	 */
	boolean isOverflowed() {
		return overflowed;
	}

	void setOverflowed(boolean value) {
		overflowed = value;
	}

	boolean isLastLineJustified() {
		return lastLineJustified;
	}

	/**
	 * Hyphen we are using for the breaking lines between words
	 */
	public String getHyphen() {
		return hyphen;
	}

	/**
	 * Does not relayout, so the new hyphen is used from the next layout on. An empty string turns
	 * off hyphen insertion, so wrapping only drops chars.
	 */
	public void setHyphen(String value) {
		hyphen = value;
	}

	/**
	 * Collection of text lines in the layout.
	 */
	TextFragmentCollection getLines() {
		// ensureLayout applies a pending batched relayout before the lines are returned.
		ensureLayout();
		return lines;
	}

	TextFragmentCollection getOverflowLines() {
		ensureLayout();
		return overflowLines;
	}

	/**
	 * Gets or sets formatting of the current layout.
	 */
	public ParagraphFormat getFormatting() {
		return formatting;
	}

	/**
	 * The new formatting's modified flag is cleared by the relayout this triggers.
	 */
	public void setFormatting(ParagraphFormat value) {
		formatting = value;

		invalidate();
	}

	/**
	 * Gets or sets origin of the text layout object.
	 */
	public Point2D2 getOrigin() {
		return origin;
	}

	public void setOrigin(Point2D2 value) {
		origin = value;

		// keep the size and move the bounds to the new origin
		double width = bounds.getWidth();
		double height = bounds.getHeight();
		// Size is kept: bounds 0,0,500,800 moved to origin 10,20 become 10,20,510,820.
		bounds = new Rectangle3(origin.getX(), origin.getY(), origin.getX() + width, origin.getY() + height);

		invalidate();
	}

	/**
	 * Bounding box of the whole text object taking into the account padding
	 * and text alignment.
	 */
	public Rectangle3 getTextBox() {
		ensureLayout();

		return textBox;
	}

	/**
	 * Gets or sets the bounds indicating where the content of the object should be
	 * rendered
	 */
	public Rectangle3 getBounds() {
		return bounds;
	}

	/**
	 * The origin follows the new lower-left corner, so setOrigin and setBounds keep the two in
	 * step.
	 */
	public void setBounds(Rectangle3 value) {
		bounds = value;

		// the origin follows the lower left corner of the bounds
		origin = new Point2D2(bounds.getLowerLeftX(), bounds.getLowerLeftY());

		invalidate();
	}

	/**
	 * Padding between the bounds and the content box.
	 */
	public Rectangle2 getPadding() {
		return padding;
	}

	public void setPadding(Rectangle2 value) {
		padding = value;

		invalidate();
	}

	public double getRotation() {
		return rotation;
	}

	private void clearCaches() {
		cachedLineBox = null;
		cachedContentBox = null;
		cachedContentOrigin = null;
	}

	/**
	 * Cached until clearCaches runs at the start of each relayout. Left and top padding move the
	 * lower-left corner inward; right and bottom padding move the upper-right corner.
	 */
	private Rectangle3 getContentBox() {
		if (cachedContentBox == null) {
			cachedContentBox = new Rectangle3(
					getBounds().getLowerLeftX() + getPadding().getLeft(),
					getBounds().getLowerLeftY() + getPadding().getTop(),
					getBounds().getUpperRightX() - getPadding().getRight(),
					getBounds().getUpperRightY() - getPadding().getBottom());
		}
		return cachedContentBox;
	}

	/**
	 * Cached the same way; alignLeft, alignJustify and layoutLines place x and y relative to this
	 * point.
	 */
	private Point2D2 getContentOrigin() {
		if (cachedContentOrigin == null) {
			cachedContentOrigin = new Point2D2(
					getOrigin().getX() + getPadding().getLeft(),
					getOrigin().getY() + getPadding().getTop());
		}
		return cachedContentOrigin;
	}

	/**
	 * Needs at least one laid-out line holding a fragment; getLines runs ensureLayout first.
	 */
	final TextSegment getLastFragment() {
		TextSegmentCollection portions = getLines().getFragment(getLines().size()).getPortions();
		return portions.getSegment(portions.size());
	}

	/**
	 * Largest bounds height plus space-after among the last laid-out line's fragments; 0 for a
	 * line with none.
	 */
	double getLastLineHeight() {
		double maxHeight = 0;
		Paragraph lastLine = getLines().getFragment(getLines().size());
		for (int i = 1; i <= lastLine.getPortions().size(); i++) {
			double height = lastLine.getPortions().getSegment(i).getBounds().getHeight()
					+ lastLine.getPortions().getSegment(i).getTextState().getSpaceAfter();
			if (height > maxHeight) {
				maxHeight = height;
			}
		}
		return maxHeight;
	}

	/**
	 * Starts with no render context and default 500 by 800 bounds at the origin; no layout runs
	 * until the first invalidate.
	 */
	public TextLayout2() {
		hasRenderContext = false;
		lines = new TextFragmentCollection();
		overflowLines = new TextFragmentCollection();
		sourceLines = new TextFragmentCollection();
		setLineSpacings(new Dictionary3<Integer, Float>());
		formatting = new ParagraphFormat(0);

		// default page
		origin = new Point2D2(0, 0);
		bounds = new Rectangle3(0, 0, 500, 800);
		padding = new Rectangle2();
	}

	/**
	 * Start of the batch update of the layout.
	 */
	public void beginBatch() {
		// Calls are not counted: several calls are ended by a single endBatch.
		batching = true;
	}

	/**
	 * End of the batch update of the layout.
	 */
	public void endBatch() {
		// One relayout runs at the end of a batch if any update was deferred, none otherwise.
		if (batching) {
			batching = false;
			if (pendingUpdates > 0) {
				invalidate();
			}
		}
	}

	/**
	 * Appends text using default format and offset. The text alignment within the
	 * box is controlled via {@code HorizontalAlignment} and
	 * {@code VerticalAlignment} properties. The wrapping of the lines is controlled
	 * by the {@link #getFormatting()} property
	 *
	 * @param text
	 *            Text string to render in this layout object
	 */
	public void appendText(String text) {
		appendTextSized(text, 0);
	}

	/**
	 * Appends text using default format and fixed offset.
	 *
	 * @param text
	 *            Text string to render in this layout object.
	 * @param offset
	 *            Offset stored in the line spacings for the added line.
	 */
	public void appendTextSized(String text, float offset) {
		TextStyle format = new TextStyle();
		format.setFont(FormattedText.getDefaultFont());
		format.setFontSize(FormattedText.getDefaultFontSize());

		appendTextStyled(text, format, offset);
	}

	/**
	 * Appends text using specified format and fixed offset.
	 *
	 * @param text
	 *            Text string to render in this layout object
	 * @param textProperties
	 *            Format of the text
	 * @param offset
	 *            Offset stored in the line spacings for the added line.
	 */
	public void appendTextStyled(String text, TextStyle textProperties, float offset) {
		// Only the two-char sequence "\r\n" routes to addLines here; text with a lone "\r" or "\n"
		// is added as one line.
		if (StringHelper.contains(text, "\r\n")) {
			// if we have line breaks, then split the string and add them with recursive calls
			addLines(text, textProperties, offset);
		} else {
			// Text the font covers, or complex-script text, becomes one line; otherwise addRuns
			// splits it into font runs with offset 0.
			if (FontResolver.fontCoversText(textProperties.getFont().getFontSource(), text) || ScriptSupport.isComplexScript(text)) {
				Paragraph line = new Paragraph(text);

				// A CompositeTextFormat with a link builds the line from that link and then sets
				// the text.
				CompositeTextFormat link = TypeHelper.cast(textProperties, CompositeTextFormat.class);
				if (link != null && link.getLink() != null) {
					line = new Paragraph(link.getLink());
					line.setText(text);
				}

				line.getState().mergeFrom(textProperties);

				sourceLines.addFragment(line);

				// Each added line appends an "end of the line" message at the next key.
				getMessages().addItem(getMessages().size() + 1, "end of the line");

				synchronized (syncLock) {
					// The offset is keyed by the new line's zero-based position.
					getLineSpacings().set_Item(sourceLines.size() - 1, offset);
				}

				invalidate();
			} else {
				// split text into runs if the font does not cover it
				addRuns(text, textProperties);
			}
		}
	}

	/**
	 * Appends formatted string using the state of the paragraph.
	 *
	 * @param text {@code Paragraph} The text string to add to the layout.
	 */
	public void appendLine(Paragraph text) {
		// Uses the line's own state, so addLine skips the merge, and the offset is 0.
		appendStyledLine(text, text.getState(), 0);
	}

	/**
	 * Appends formatted string using the given format and fixed offset.
	 *
	 * @param line
	 *            The text string to add to the layout.
	 * @param format
	 *            The format of the text string.
	 * @param offset
	 *            Offset stored in the line spacings for the added line.
	 */
	public void appendStyledLine(Paragraph line, TextStyle format, float offset) {
		// Any "\r\n", "\r" or "\n" splits the paragraph across its fragments.
		if (StringHelper.contains(line.getText(), "\r\n") ||
				StringHelper.contains(line.getText(), "\r") ||
				StringHelper.contains(line.getText(), "\n")) {
			// if we have line breaks, then split the line and add the parts
			addParagraph(line, format, offset);
		} else {
			addLine(line, format, offset);
		}
	}

	/**
	 * Merges the style into the given paragraph's state unless it is that same object, then
	 * records the line, its message and offset, and relayouts.
	 */
	private void addLine(Paragraph line, TextStyle textProperties, float offset) {
		Paragraph newLine = line;

		// add with line format
		if (newLine.getState() != textProperties) {
			newLine.getState().mergeFrom(textProperties);
		}

		CompositeTextFormat format = TypeHelper.cast(textProperties, CompositeTextFormat.class);
		if (format != null && format.getLink() != null) {
			newLine = new Paragraph(format.getLink());
			newLine.setText(line.getText());
			newLine.getState().mergeFrom(textProperties);
		}

		sourceLines.addFragment(newLine);

		getMessages().addItem(getMessages().size() + 1, "end of the line");

		synchronized (syncLock) {
			getLineSpacings().set_Item(sourceLines.size() - 1, offset);
		}

		invalidate();
	}

	/**
	 * Appends each part with its own messages, then overwrites the message at the part's key: with
	 * two messages before and text "a\r\nb", key 3 becomes "new line marker detected" and key 4
	 * "end of the line".
	 */
	private void addLines(String text, TextStyle textProperties, float offset) {
		String[] lines1 = StringHelper.split(text, new String[] { "\r\n", "\r", "\n" }, 0);

		int index = getMessages().size();

		for (int i = 0; i < lines1.length; i++) {
			appendTextStyled(lines1[i], textProperties, offset);
			int markedKey = index + i + 1;
			String markerValue = i == lines1.length - 1
				? "end of the line" : "new line marker detected";
			if (!getMessages().containsKey(markedKey)) {
				getMessages().addItem(markedKey, markerValue);
			} else {

				getMessages().set_Item(markedKey, markerValue);
			}
		}
	}

	/**
	 * Splits fragments at line breaks and keeps fragments that contain none: fragments "ab\ncd"
	 * and "ef" become the lines "ab" and "cd" + "ef". Each flushed line is added through
	 * addLineChecked and marked at consecutive message keys starting at position.
	 */
	private void addParagraph(Paragraph line, TextStyle textProperties, float offset) {
		int position = getMessages().size() + 1;
		Paragraph lFrag = new Paragraph();
		lFrag.getState().mergeFrom(line.getState());

		for (TextSegment fragment : line.getPortions()) {
			String[] lines1 = StringHelper.split(fragment.getText(), new String[] { "\r\n", "\r", "\n" }, 0);
			if (lines1.length >= 2) {
				for (int i = 0; i < lines1.length; i++) {
					String text = lines1[i];
					TextStyle textState2 = new TextStyle();
					textState2.mergeFrom(fragment.getTextState());

					TextSegment portion2 = new TextSegment(text);
					portion2.getTextState().mergeFrom(textState2);
					lFrag.getPortions().add(portion2);

					// if we have more items, then we have found a line break
					if (i != lines1.length - 1) {
						addLineChecked(lFrag, textProperties, offset);
						lFrag = new Paragraph();
						lFrag.getState().mergeFrom(line.getState());

						if (!getMessages().containsKey(position)) {
							getMessages().addItem(position, "new line marker detected");
						} else {
							getMessages().set_Item(position, "new line marker detected");
						}

						position++;
					}
				}
			} else {
				lFrag.getPortions().add(fragment);
			}
		}

		addLineChecked(lFrag, textProperties, offset);

		// mark the end of the line
		if (!getMessages().containsKey(position)) {
			getMessages().addItem(position, "end of the line");
		} else {
			getMessages().set_Item(position, "end of the line");
		}
	}

	/**
	 * An empty line is added as empty default-font text with offset 0. Otherwise each non-empty
	 * fragment its font does not cover, on a line not in a complex script, sends the whole line
	 * text to addRuns with the default font, and the line is then not added through addLine.
	 */
	private void addLineChecked(Paragraph line, TextStyle textProperties, float offset) {
		if (StringHelper.isEmpty(line.getText())) {
			// an empty line is added as an empty text
			appendText(StringHelper.EMPTY);
		} else {
			// check if the font covers the text of every fragment
			boolean differentLanguages = false;

			for (TextSegment fragment : line.getPortions()) {
				if (StringHelper.isEmpty(fragment.getText())) {
					continue;
				}

				if (!FontResolver.fontCoversText(fragment.getTextState().getFont().getFontSource(), fragment.getText()) && !ScriptSupport.isComplexScript(line.getText())) {
					differentLanguages = true;

					TextStyle textState2 = new TextStyle();
					textState2.setFont(FormattedText.getDefaultFont());
					textState2.setFontSize(FormattedText.getDefaultFontSize());

					addRuns(line.getText(), textState2);
				}
			}

			// add whole string normally
			if (!differentLanguages) {
				addLine(line, textProperties, offset);
			}
		}
	}

	/**
	 * Builds one segment per font run with the given style and the run's font, then adds the line
	 * with its own state and offset 0.
	 */
	private void addRuns(String text, TextStyle textProperties) {
		List<FontResolver.TextRun> lRuns = null;
		lRuns = FontResolver.splitTextByFont(textProperties.getFont().getFontSource(), text);

		Paragraph line = new Paragraph();
		for (FontResolver.TextRun run : lRuns) {
			TextStyle lFont = new TextStyle();
			lFont.mergeFrom(textProperties);
			lFont.setFont(new Font2(run.getFont()));

			TextSegment portion = new TextSegment();
			// The run end is inclusive: start 3 and end 5 take 3 chars.
			portion.setText(StringHelper.substring(run.getText(), run.getStart(), (run.getEnd() - run.getStart() + 1)));
			portion.setTextState(lFont);
			line.getPortions().add(portion);
		}

		addLine(line, line.getState(), 0);
	}

	/**
	 * Messages about the text end. (end of the line, new line detected, end of the
	 * line reached)
	 */
	Dictionary3<Integer, String> getMessages() {
		return messages;
	}

	/**
	 * True only when the buffer's last fragment ends in whitespace; false for an empty buffer or
	 * an empty last text.
	 */
	private boolean endsWithBreak(TextSegmentCollection lineSegment) {
		if (lineSegment.size() == 0) {
			return false;
		}

		TextSegment lastSegment = lineSegment.getSegment(lineSegment.size());

		if (StringHelper.isEmpty(lastSegment.getText())) {
			return false;
		} else {
			return Char.isSpace(lastSegment.getText().charAt(lastSegment.getText().length() - 1));
		}
	}

	/**
	 * Inserts a fragment at the front of a line that already holds one: existing fragments shift
	 * right by its width and it takes the old first position. With width 20 and fragments at x 100
	 * and 140, they move to 120 and 160 and the new one sits at 100.
	 */
	final void prependFragment(Paragraph line, TextSegment fragment) {
		fragment.setFontName(getLanguage());
		fragment.setRenderIndex(getFragmentOffset());

		if (hasRenderContext) {
			fragment.applyLine(renderContext.getLayout().resolveFontKey(fragment.getTextState().getFont(), fragment.getTextState().getFlags()));
		}

		// put the text on the first position
		double fragmentWidth = fragment.getBounds().getWidth();

		Point2D2 firstLocation = line.getPortions().getSegment(1).getLocation();
		for (TextSegment existing : line.getPortions().getSegmentList()) {
			existing.setLocation(new Point2D2(existing.getLocation().getX() + fragmentWidth,
					existing.getLocation().getY()));
		}

		fragment.setLocation(firstLocation);

		// add before everyone else
		line.getPortions().insert(1, fragment);
	}

	/**
	 * Places the fragment at the last fragment's right edge on that fragment's y; the line must
	 * already hold a fragment.
	 */
	final void appendFragment(Paragraph line, TextSegment fragment) {
		fragment.setFontName(getLanguage());
		fragment.setRenderIndex(getFragmentOffset());

		if (hasRenderContext) {
			fragment.applyLine(renderContext.getLayout().resolveFontKey(fragment.getTextState().getFont(), fragment.getTextState().getFlags()));
		}

		// put the text to the last position
		TextSegment last = line.getPortions().getSegment(line.getPortions().size());

		fragment.setLocation(new Point2D2(last.getBounds().getUpperRightX(), last.getLocation().getY()));

		// add after everyone else
		line.getPortions().add(fragment);
	}

	/**
	 * A space found by alignJustify, with the fragment it came from and its natural width before
	 * the justification gap is added.
	 */
	private static class SpaceSegment {
		private TextSegment fragment;
		public TextSegment getFragment() {
			return fragment;
		}
		public void setFragment(TextSegment value) {
			fragment = value;
		}
		private double width;
		public double getWidth() {
			return width;
		}
		public void setWidth(double value) {
			width = value;
		}


	}

	/**
	 * A run of non-space chars within one fragment, built by alignJustify; its width is the sum of
	 * its chars measured one by one.
	 */
	private class WordSegment {
		private String text;
		public String getText() {
			return text;
		}
		public void setText(String value) {
			text = value;
		}

	        /**
	         * Index in the fragment text where the word starts; endIndex is set to the same index
	         * at creation.
	         */
	        private int startIndex;
	        public void setStartIndex(int value) {
	            startIndex = value;
	        }
	        private int endIndex;
	        public void setEndIndex(int value) {
	            endIndex = value;
	        }

	        private TextSegment fragment;
	        public TextSegment getFragment()
	        {

	            return fragment;
	        }
	        public void setFragment(TextSegment value) {
	            fragment = value;
	        }
	        private double width;
	        public double getWidth() {
	            return width;
	        }
	        public void setWidth(double value) {
	            width = value;
	        }
	        private double spaceWidth;
	        public void setSpaceWidth(double value) {
	            spaceWidth = value;
	        }


	        public WordSegment()
	        {
	            setText(StringHelper.EMPTY);
	            setWidth(0);
	        }
	    }
}
