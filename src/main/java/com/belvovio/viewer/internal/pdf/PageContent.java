/*
 * Holds one page's text analysis. load reads the page's lines, keeps the non-blank ones for
 * layout, marks an occupancy grid of the cells those lines cover, and seeds a single section
 * spanning the media box. layoutSections then feeds the lines through each section in turn.
 * moveLinesToPrevious and restoreLines form a pair: the first appends a section's leading
 * lower-case line to an earlier unfinished line and parks it in pendingLines, and the second
 * undoes each such merge and puts the parked lines back. sectionsAttached records which of the two
 * ran last.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Char;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;

import java.util.Iterator;
import java.util.List;

public final class PageContent
{
	public int getNumber()
	{
		return number;
	}

	public Rectangle3 getBounds()
	{return bounds;}

	public List<TrackedChangesElement> getSections()
	{
		return GenericList.toJava(getSectionList());
	}

	GenericList<TrackedChangesElement> getSectionList()
	{return this.sections;}

	void setSectionList(GenericList<TrackedChangesElement> value)
	{this.sections = value;}

	/**
	 * Does nothing when already in the requested state. Both directions pass null as the
	 * neighbouring page, so only this page's own lines are searched or restored.
	 */
	public final void setAttached(boolean value)
	{
		if (this.sectionsAttached == value) {
			return;
		}
		if (value) {
			moveLinesToPrevious(null);
		} else {
			restoreLines(null);
		}
		this.sectionsAttached = value;
	}

	byte[][] getGrid()
	{
		return this.grid;
	}

	void load(Page2 page)
	{
		number = page.getPageNumber();
		bounds = page.getMediaBoxRect();

		// The grid has one cell per integer coordinate at the current scale. It is sized from the
		// upper bounds plus one so that the far edge can be indexed.
		int[] pageCoordinates = PageSplitter.toIntBounds(bounds, scale);
		this.grid = new byte[pageCoordinates[2] + 1][pageCoordinates[3] + 1];

		TextBlock text = new TextBlock();
		page.accept(text);

		// Lines with blank text are set aside in textFragments. Only the rest go into fonts, which
		// the grid, the font average and layout all use.
		for (Paragraph line : text.getLines())
			if (ByteStreamHelper.isBlank(line.getText())) {
				this.textFragments.addItem(line);
			} else {
				this.fonts.addItem(line);
			}
		// Line bounds are mapped back through the inverse rotation, so the grid is marked in
		// unrotated page space.
		Matrix2 unrotate = page.getRotationMatrix().invert();

		markGrid(unrotate);

		this.sections.addItem(new TrackedChangesElement(this.bounds, unrotate));
	}

	void layoutSections()
	{
		// Each section lays out the output of the one before it; the final result is not kept.
		GenericList<Paragraph> content = this.fonts;
		for (TrackedChangesElement rc : this.sections) {
			content = rc.layout(content);
		}
	}

	/**
	 * Averages the font size of the lines in fonts, skipping lines with no state or a rotation
	 * whose remainder modulo 180 is within 0.1 of 90. Returns 0 when there are no lines or when
	 * more than half are skipped. For example, 5 lines with 3 skipped gives 3 > 5/2 = 2, so 0,
	 * while 4 lines with 2 skipped gives the mean of the other two.
	 */
	final double getAverageFontSize() {
		double result = 0.0D;
		int rotated = 0;
		if ((this.fonts == null) || (this.fonts.size() == 0)) {
			return 0.0D;
		}
		Iterator<Paragraph> iterator = this.fonts.iterator();
		try {
			while (iterator.hasNext()) {
				Paragraph f = iterator.next();
				if ((f.getState() == null) || (ByteStringConverter.areClose(f.getState().getRotation() % 180.0D, 90.0D, 0.1D))) {
					rotated++;
				} else {
					result += f.getState().getFontSize();
				}
			}
		} finally {
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		if (rotated > this.fonts.size() / 2) {
			return 0.0D;
		}
		return result / (this.fonts.size() - rotated);
	}

	/**
	 * A section's first line counts as a continuation when its first character is lower case and
	 * PageSplitter.isSimpleChar rejects it. Candidates come from this page left of the section's
	 * left edge minus 10, or, if there are none, from previous up to its right edge. The first
	 * candidate whose last segment does not end a sentence takes over the line's fragments and
	 * segments and records its corners and this page number. Its text is reset to empty, and the
	 * line leaves its section and waits in pendingLines.
	 */
	final void moveLinesToPrevious(PageContent previous) {
		for (TrackedChangesElement rc : getSectionList()) {
			if (rc.getLines().size() == 0) {
				continue;
			}
			Slide line = (Slide)rc.getLines().get_Item(0);
			if (!Char.isLower(line.getText().charAt(0))) {
				continue;
			}
			if (PageSplitter.isSimpleChar(line.getText().charAt(0))) {
				continue;
			}
			GenericList<Slide> candidates = findLinesBefore(this, rc.getBounds().getLLX() - 10.0D);
			if (candidates.size() == 0) {
				if (previous != null) {
					candidates = findLinesBefore(previous, previous.getBounds().getURX());
				}
			}
			for (Slide candidate : candidates) {
				if (!TrackedChangesElement.isSentenceEnd(TrackedChangesElement.joinText((GenericList)candidate.getSegments().get_Item(candidate.getSegments().size() - 1), true))) {
					candidate.getFragments().addRange(line.getFragments());
					candidate.getSegments().addRange(line.getSegments());
					if (candidate.getMergedCorners() == null) {
						candidate.setMergedCorners(new GenericList<DoublePoint[]>());
					}
					candidate.getMergedCorners().addItem(line.getCorners());
					if (candidate.getMergedPages() == null) {
						candidate.setMergedPages(new GenericList<Integer>());
					}
					candidate.getMergedPages().addItem(getNumber());
					candidate.setText(StringHelper.Empty);
					rc.getLines().removeItem(line);
					this.pendingLines.addItem(line);
					// Only one candidate absorbs each line.
					break;
				}
			}
		}
		this.sectionsAttached = true;
	}

	/**
	 * For each parked line that has fragments, its first segment identifies the host line that
	 * absorbed it, on prev and on this page. That host loses all of the parked line's segments and
	 * their fragments, and its merge records are cleared. The parked line is then inserted at the
	 * front of each section on this page whose bounds hold its first corner.
	 */
	final void restoreLines(PageContent prev) {
		for (Slide line : this.pendingLines) {
			if(line.getFragments().size() == 0)
				continue;
			GenericList startChars = (GenericList)line.getSegments().get_Item(0);
			if (prev != null) {
				for (TrackedChangesElement prc : prev.getSectionList()) {
					for (Slide cand : prc.getLines()) {
						if (cand.getSegments().containsItem(startChars)) {
							for (GenericList<Paragraph> charSeg : line.getSegments()) {
								cand.getSegments().removeItem(charSeg);
								for (Paragraph c : charSeg) {
									cand.getFragments().removeItem(c);
								}
								cand.refresh();
								cand.setText(StringHelper.Empty);
							}
							cand.setMergedCorners((GenericList) null);
							cand.setMergedPages(null);
						}
					}
				}
			}
			for (TrackedChangesElement rc : getSectionList()) {
				for (Slide cand : rc.getLines()) {
					if (cand.getSegments().containsItem(startChars)) {
						for (GenericList<Paragraph> charSeg : line.getSegments()) {
							cand.getSegments().removeItem(charSeg);
							for (Paragraph c : charSeg) {
								cand.getFragments().removeItem(c);
							}
							cand.refresh();
							cand.setText(StringHelper.Empty);
						}
						cand.setMergedCorners((GenericList) null);
						cand.setMergedPages(null);
					}
				}

				// A zero-size rectangle at the line's first corner, tested against the section
				// bounds with no tolerance.
				Rectangle3 r = new Rectangle3(line.getCorners()[0].getX(),
						line.getCorners()[0].getY(),
						line.getCorners()[0].getX(),
						line.getCorners()[0].getY());
				if (!rc.getBounds().containsRotated(r, 0.0D)) {
					continue;
				}
				rc.getLines().insertItem(0, line);
			}
		}

		// Emptied afterwards so a later call does not restore the same lines a second time.
		this.pendingLines.clear();
		this.sectionsAttached = false;
	}

	private void markGrid(Matrix2 unrotate) {
		Iterator<Paragraph> iterator = this.fonts.iterator();
		try {
			while (iterator.hasNext()) {
				Paragraph line = iterator.next();
				// mark every grid cell covered by the unrotated bounds of the text line
				int[] coordinates = PageSplitter.toIntBounds(unrotate.transformRect(line.getBounds()), scale);
				for (int i = coordinates[0]; i <= coordinates[2]; i++) {
					for (int j = coordinates[1]; j <= coordinates[3]; j++) {
						// Indices past the grid's last row or column are clamped to it, so text
						// overhanging the media box marks the edge cells.
						int rem1 = MathHelper.min(i, ArrayUtil.fromJava(getGrid(), 2).getUpperBound(0));
						int rem2 = MathHelper.min(j, ArrayUtil.fromJava(getGrid(), 2).getUpperBound(1));
						getGrid()[rem1][rem2] = 1;
					}
				}
			}
		} finally {
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Collects the lines of page whose section and first corner both lie at or left of cutoffX.
	 * They are ordered by a key built from three parts: a band of 20 columns counted back from the
	 * end of this page's grid (weight 100000000), the rounded y (weight 10000) and the rounded x.
	 * For example, an upper bound of 600 and a corner at (450,300) give (600-450)/20 = 7 and the
	 * key 700000000 + 3000000 + 450 = 703000450, so lines further right sort first.
	 */
	private GenericList<Slide> findLinesBefore(PageContent page, double cutoffX) {
		GenericList<Slide> result = new GenericList();

		SortedList<Double, Slide> candidates = new SortedList();
		for (TrackedChangesElement rc : page.getSectionList()) {
			if(rc.getBounds().getLLX() > cutoffX)
				continue;
			for (Slide line : rc.getLines()) {
				double rem1 = line.getCorners()[0].getX();
				if(rem1 > cutoffX)
					continue;
				int maxLen = PageSplitter.toIntCoordinate(rem1, scale);
				double key = 100000000.0D * ((ArrayUtil.fromJava(getGrid(), 2).getUpperBound(0) - maxLen) / 20) +
						10000.0D * MathHelper.round(line.getCorners()[0].getY()) + MathHelper.round(rem1);

				candidates.addItem(Double.valueOf(key), line);
			}
		}
		result.addRange(candidates.getValues());
		return result;
	}

	private int number;
	private Rectangle3 bounds;
	/**
	 * Scale passed to PageSplitter when coordinates are turned into grid cells; the constructor
	 * sets it to 1.
	 */
	private int scale;
	/**
	 * True while lines are merged away by moveLinesToPrevious, and false again after restoreLines.
	 */
	private boolean sectionsAttached;
	private GenericList<TrackedChangesElement> sections;
	private final GenericList<Slide> lines;
	private final GenericList<Paragraph> fonts;
	private final GenericList<Paragraph> textFragments;
	/**
	 * Lines removed from their sections by moveLinesToPrevious, kept so restoreLines can put them
	 * back.
	 */
	private GenericList<Slide> pendingLines;
	/**
	 * One byte per cell: 1 marks a cell covered by a non-blank text line, and 0 leaves it free.
	 */
	private byte[][] grid;

	PageContent()
	{
		this.scale = 1;
		this.sectionsAttached = false;
		this.sections = new GenericList<TrackedChangesElement>();
		this.lines = new GenericList<Slide>();
		this.fonts = new GenericList<Paragraph>();
		this.textFragments = new GenericList<Paragraph>();
		this.pendingLines = new GenericList<>();
	}
}
