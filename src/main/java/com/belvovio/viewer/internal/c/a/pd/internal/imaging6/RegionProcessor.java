/*
 * Feeds rectangles of an image region to a PartialProcessor one at a time, splitting any rectangle
 * whose processing runs out of memory into halves and retrying them. processRegion hands over the
 * whole area, while processRegionWithinBounds sends full-width single-row strips in a four-pass
 * order: rows from 0 step 8, from 4 step 8, from 2 step 4, then odd rows. Both go through
 * processTiles, which validates the area, builds the work list and drains it from the front.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.PartialProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class RegionProcessor {
	/**
	 * Chooses how processTiles builds its work list: DEFAULT keeps one rectangle, INTERLACED8 uses
	 * row strips.
	 */
	public static final class InterlaceMode extends EnumBase {
	  public static final int DEFAULT = 0;
	  public static final int INTERLACED8 = 1;
	  static {
	    EnumBase.register(new EnumBase.EnumBuilder(InterlaceMode.class, Integer.class) {
	      {
	        addConstant("Default", 0L);
	        addConstant("Interlaced8", 1L);
	      }
	    });
	  }
	
	  private InterlaceMode() {
	  }
	}

	public static void processRegion(Rectangle2 rectangleToProcess, PartialProcessor partialProcessor) {
		processTiles(rectangleToProcess.copy(), partialProcessor, InterlaceMode.DEFAULT, 0, 0);
	}

	/**
	 * The area must lie within the full image, since the strips span fullWidth and the later
	 * passes run to fullHeight.
	 */
	public static void processRegionWithinBounds(Rectangle2 rectangleToProcess, int fullWidth, int fullHeight, PartialProcessor partialProcessor) {
		if (rectangleToProcess.getBottom() > fullHeight) {
			throw new ArgumentOutOfRangeException2("fullHeight", "The rectangle bottom is more than full height.");
		}
		if (rectangleToProcess.getRight() > fullWidth) {
			throw new ArgumentOutOfRangeException2("fullWidth", "The rectangle right is more than full width.");
		}

		processTiles(rectangleToProcess.copy(), partialProcessor, InterlaceMode.INTERLACED8, fullWidth, fullHeight);
	}

	private static void processTiles(Rectangle2 areaToProcess, PartialProcessor partialProcessor, int interlaceMode, int fullWidth, int fullHeight) {
		if (partialProcessor == null) {
			throw new ArgumentNullException2("partialProcessor");
		}
		if (areaToProcess.getWidth() <= 0) {
			throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area widht must be positive and more than 0.");
		}
		if (areaToProcess.getHeight() <= 0) {
			throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area height must be positive and more than 0.");
		}

		if (areaToProcess.getLeft() < 0) {
			throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area left must be positive.");
		}

		if (areaToProcess.getTop() < 0) {
			throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area top must be positive.");
		}

		final GenericList<Rectangle2> rectanglesToProcess = new GenericList<Rectangle2>();
		if (interlaceMode == InterlaceMode.INTERLACED8) {
			int interlaceRef = 0;
			final int fullHeightBottom = areaToProcess.getBottom();
			// For areas shorter than 8 rows, finds the deepest pass touching any of their rows: an
			// odd row needs all 4, a row 4k+2 needs 3, a row 8k+4 needs 2 and a row 8k needs 1.
			// Areas of 8 or more rows always get 4.
			if (areaToProcess.getHeight() < 8) {
				for (int i = areaToProcess.getTop(); i < fullHeightBottom; i++) {
					if (i % 2 == 1) {
						// Odd line
						interlaceRef = 4;
						break;
					} else if (i % 4 == 2) {
						interlaceRef = 3;
					} else {
						switch (i % 8) {
							case 4:
								interlaceRef = MathHelper.max(interlaceRef, 2);
								break;
							case 0:
								interlaceRef = MathHelper.max(interlaceRef, 1);
								break;
						}
					}
				}
			} else {
				interlaceRef = 4;
			}

			// The deepest pass only covers rows up to the area bottom, and each shallower pass
			// then covers the full height. For a one-row area at row 4 the level is 2, so row 4
			// alone is added, then rows 0, 8, ... below fullHeight.
			int addedLines = fullHeightBottom;
			int i;
			if (interlaceRef == 4) {
				for (i = 1; i < addedLines; i += 2) {
					rectanglesToProcess.addItem(new Rectangle2(0, i, fullWidth, 1));
				}
				addedLines = fullHeight;
			}

			if (interlaceRef >= 3) {
				int addedCount = 0;
				// Each shallower pass is inserted at the front in order, so it ends up ahead of
				// the deeper ones: in the example above rows 0, 8, ... come before row 4.
				for (i = 2; i < addedLines; i += 4) {
					rectanglesToProcess.insertItem(addedCount++, new Rectangle2(0, i, fullWidth, 1));
				}
				addedLines = fullHeight;
			}

			if (interlaceRef >= 2) {
				int addedCount = 0;
				for (i = 4; i < addedLines; i += 8) {
					rectanglesToProcess.insertItem(addedCount++, new Rectangle2(0, i, fullWidth, 1));
				}
				addedLines = fullHeight;
			}

			if (interlaceRef >= 1) {
				int addedCount = 0;
				for (i = 0; i < addedLines; i += 8) {
					rectanglesToProcess.insertItem(addedCount++, new Rectangle2(0, i, fullWidth, 1));
				}
			}
		} else {
			rectanglesToProcess.addItem(areaToProcess.copy());
		}

		while (rectanglesToProcess.size() > 0) {
			// On out-of-memory the current area is split in two halves that are queued first
			try {
				// areaToProcess holds the current rectangle so the out-of-memory handler knows
				// which one failed; the processor only receives a copy.
				rectanglesToProcess.get_Item(0).copyTo(areaToProcess);
				rectanglesToProcess.removeAt(0);
				try {
					partialProcessor.process(areaToProcess.copy());
				} catch (ImagingException err) {
					// An out-of-memory error wrapped in an ImagingException is unwrapped so it
					// reaches the splitting handler; other imaging errors propagate.
					if (err.getInnerException() instanceof OutOfMemoryError) {
						throw ((OutOfMemoryError) err.getInnerException());
					}
					throw err;
				}
			} catch (OutOfMemoryError e) {
				final int subRectangleWidth = areaToProcess.getWidth();
				final int subRectangleHeight = areaToProcess.getHeight();

				// We can process only 1x1 rectangle, so this exception becomes "double out of memory exception",
				// so just rethrow it
				if ((subRectangleHeight == 1) && (subRectangleWidth == 1)) {
					throw e;
				}

				int widthRepartitioning;
				int heightRepartitioning;
				// Height is halved first and width only for single-row rectangles, the first half
				// taking the floor: a 10x5 area becomes 10x2 on top and 10x3 below, and a 3x1
				// strip becomes 1x1 and 2x1.
				if (subRectangleHeight > 1) {
					heightRepartitioning = subRectangleHeight / 2;
					widthRepartitioning = subRectangleWidth;
				} else {
					heightRepartitioning = subRectangleHeight;
					widthRepartitioning = subRectangleWidth / 2;
				}

				Rectangle2 repartitionedRectangle1 = new Rectangle2(areaToProcess.getLeft(), areaToProcess.getTop(), widthRepartitioning, heightRepartitioning);
				Rectangle2 repartitionedRectangle2 = new Rectangle2();
				if (areaToProcess.getHeight() != heightRepartitioning) {
					repartitionedRectangle2 = new Rectangle2(areaToProcess.getLeft(), areaToProcess.getTop() + heightRepartitioning, widthRepartitioning,
							areaToProcess.getHeight() - heightRepartitioning);
				} else {
					repartitionedRectangle2 = new Rectangle2(areaToProcess.getLeft() + widthRepartitioning, areaToProcess.getTop(), areaToProcess.getWidth() - widthRepartitioning,
							heightRepartitioning);
				}
				// Both halves go to the front of the queue in order, so they are retried before
				// any remaining rectangle.
				rectanglesToProcess.insertItem(0, repartitionedRectangle1.copy());
				rectanglesToProcess.insertItem(1, repartitionedRectangle2.copy());
			}
		}
	}
}
