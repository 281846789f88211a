/*
 * Holds a page's margins, size, gutter width and side settings, and works out which edge the
 * gutter goes on and the offsets that result. Values come either from a StyleFlags3 or from
 * numbered attributes together with DocumentOptions. sideOffset adds the gutter to one edge value,
 * and offsetFor packs a left and a right position into a long through ArchiveUtil.pack.
 * hasPageSetup reports whether the gutter lands on edge 0 or 2 of a first page. The mode field
 * picks the placement rules, and values outside 0 to 4 make every placement path throw.
 */
package com.belvovio.viewer.internal.core.document.layout;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class SlideState {
	SlideState(StyleFlags3 properties)
	{
		super();
		left = properties.getLeft();
		top = properties.getTop();
		// Sizes are stored as absolute values, so a negative right or bottom reading still gives a
		// positive extent.
		width = Math.abs(properties.getRight());
		height = Math.abs(properties.getBottom());
		gutter = properties.getSpacing();
		mode = properties.getAlign();
		autoHyphen = properties.isUnderline();
		sideType = properties.getLevel();
		sameSide = properties.isVisible();
		lockAspect = properties.isBold();
		flipped = properties.isItalic();
	}

	SlideState(AttributeSource properties, DocumentOptions options, int sidePosition)
	{
		super();
		left = (Integer) properties.fetchAttribute(2280);
		top = (Integer) properties.fetchAttribute(2290);
		width = Math.abs(((Integer) properties.fetchAttribute(2300)).intValue());
		height = Math.abs(((Integer) properties.fetchAttribute(2310)).intValue());
		gutter = (Integer) properties.fetchAttribute(2312);
		mode = options.mode;
		autoHyphen = options.autoHyphen;
		sideType = (Integer) properties.fetchAttribute(2210);
		// sameSide is derived by comparing the stored side type with the caller's side position
		// rather than read directly.
		sameSide = (this.sideType == sidePosition);
		lockAspect = options.lockAspect;
		flipped = (Boolean) properties.fetchAttribute(2410);
	}

	final int sideOffset(int paperEdge, boolean isFirstPage)
	{
		int result;
		switch (paperEdge) {
			case 0:
				result = firstEdge(isFirstPage);
				break;
			case 1:
				result = primaryExtent(isFirstPage);
				break;
			case 2:
				result = secondEdge(isFirstPage);
				break;
			case 3:
				result = secondaryExtent(isFirstPage);
				break;
			default:
				throw new IllegalStateException("Unexpected page side value.");
		}
		int offsetResult = result;
		// overlayType is 0 here. For modes 2 to 4 with a mirrored offset, that lets both edge 1
		// and edge 0 or 2 receive the gutter.
		offsetResult += gutterFor(paperEdge, isFirstPage, 0);
		return offsetResult;
	}

	static boolean hasPageSetup(SectionSettings2 settings, DocumentOptions options, int sidePosition)
	{
		final SlideState state = new SlideState(settings, options, sidePosition);
		// Only edges 0 and 2 with overlayType 1 count. gutterFor returns either the gutter or 0,
		// so a zero or negative gutter always gives false.
		int marginSum = (state.gutterFor(0, true, 1)
			+ state.gutterFor(2, true, 1));

		if (marginSum <= 0) {
			return false;
		}

		return true;
	}

	final long offsetFor(int multipleMode, int targetPoint, boolean isFirstPage, boolean keepAspectRatio)
	{
		final boolean lockPlacement;
		// Modes 2 and 3 choose the mirrored layout from keepAspectRatio in opposite senses, while
		// 0 is always plain and 1 always mirrored.
		switch (multipleMode) {
			case 0:
				lockPlacement = false;
				break;
			case 1:
				lockPlacement = true;
				break;
			case 2:
				lockPlacement = !keepAspectRatio;
				break;
			case 3:
				lockPlacement = keepAspectRatio;
				break;
			default:
				throw new IllegalStateException("Unknown gutter behavior");
		}

		return lockPlacement ? offsetMirrored(targetPoint, isFirstPage) : offsetPlain(targetPoint, isFirstPage);
	}

	private long offsetPlain(int targetPoint, boolean isFirstPage)
	{
		// Example with mode 0, gutter 0, left 1440, top 1800 and targetPoint 12240: packs 1440 and
		// 10440.
		int footprintLeft = sideOffset(0, isFirstPage);
		int diff = targetPoint - sideOffset(2, isFirstPage);
		return ArchiveUtil.pack(footprintLeft, diff);
	}

	private long offsetMirrored(int targetPoint, boolean isFirstPage)
	{
		int pageExtent = firstEdge(isFirstPage);
		int pageBack = secondEdge(isFirstPage);
		int gutterLeft = gutterFor(0, isFirstPage, 1);
		int gutterRight = gutterFor(2, isFirstPage, 1);

		int footprintLeft = pageExtent + gutterFor(0, isFirstPage, 0);
		// Example with both edges at 1440 and gutter 0: footprintLeft is 1440 and diff is 2880, so
		// targetPoint 12240 gives a right value of 10800.
		int diff = (pageExtent + gutterLeft + pageBack + gutterRight);
		int footprintRight = footprintLeft + (targetPoint - diff);
		return ArchiveUtil.pack(footprintLeft, footprintRight);
	}

	// Gutter width applied on the given edge, or 0 when the gutter is not on that edge.
	private int gutterFor(int paperEdge, boolean isFirstPage, int overlayType)
	{
		boolean useFace;

		switch (mode) {
			case 0:
			case 1: {
				// This condition is true when sameSide equals lockAspect, and the gutter then sits
				// on edge 1 or 3 instead of 0 or 2.
				if (sameSide ? lockAspect : !lockAspect) {
					useFace = (paperEdge == (sameSide || sideType == 2 ? 1 : 3));
				}
				else {
					// Example: mode 0 with autoHyphen false and flipped false gives edge 0 on any
					// page. With autoHyphen true, first pages stay on edge 0 and later pages move
					// to edge 2.
					boolean innerPrintingOrFront = autoHyphen || mode == 1;
					boolean innerPrintingOrRawEven = isFirstPage || !innerPrintingOrFront;
					boolean insideOrLeftSide = (flipped ? !innerPrintingOrRawEven : innerPrintingOrRawEven);
					useFace = paperEdge == (insideOrLeftSide ? 0 : 2);
				}
				break;
			}

			case 2:
			case 3:
			case 4: {
				if (sideType == 1) {
					useFace = (paperEdge == (isFirstPage ? 1 : 3));
					break;
				}

				boolean usePrintTypeBase = (mode != 4 ? isFirstPage : !isFirstPage);
				// A mirrored offset puts the gutter on edge 1 and, unless overlayType is 1, also
				// on the edge 0 or 2 chosen by usePrintTypeBase.
				boolean mustMirrorOffset = (mode == 2 ? (sameSide && lockAspect) : !sameSide);
				boolean alternateEdge;
				if (mustMirrorOffset) {
					alternateEdge = !(overlayType == 1);
				}
				else {
					alternateEdge = true;
				}
				useFace = (mustMirrorOffset && paperEdge == 1) || (alternateEdge && paperEdge == (usePrintTypeBase ? 0 : 2));
				break;
			}

			default:
				throw new IllegalStateException("Unexpected multiple page setup value.");
		}

		if (useFace) {
			return gutter;
		}

		return 0;
	}


	private int primaryExtent(boolean isFirstPage)
	{
		// Width and height trade places only on a first page in modes 2 to 4 with side type 1.
		if (isSwapped() && isFirstPage) {
			return height;
		}
		else {
			return width;
		}
	}

	private int secondaryExtent(boolean isFirstPage)
	{
		if (isSwapped() && isFirstPage) {
			return width;
		}
		else {
			return height;
		}
	}

	private int firstEdge(boolean isFirstPage)
	{
		if (isReversed(isFirstPage)) {
			return top;
		}
		else {
			return left;
		}
	}

	private int secondEdge(boolean isFirstPage)
	{
		if (isReversed(isFirstPage)) {
			return left;
		}
		else {
			return top;
		}
	}

	private boolean isSwapped()
	{
		boolean result;
		switch (mode) {
			case 0:
			case 1: {
				result = false;
				break;
			}
			case 2:
			case 3:
			case 4: {
				result = sideType == 1;
				break;
			}
			default:
				throw new IllegalStateException("Unexpected multiple page setup value.");
		}
		return result;
	}

	private boolean isReversed(boolean isFirstPage)
	{
		boolean result;
		switch (mode) {
			case 0:
				result = false;
				break;
			case 1:
				result = sameSide && !isFirstPage;
				break;
			case 2:
			case 3:
				result = sideType == 2 && isFirstPage;
				break;
			case 4:
				result = sideType == 2 && !isFirstPage;
				break;
			default:
				throw new IllegalStateException("Unexpected multiple page setup value.");
		}
		return result;
	}

	private int left;
	private int top;
	private int width;
	private int height;
	private int gutter;
	private boolean lockAspect;
	private boolean flipped;
	/**
	 * Placement mode from 0 to 4; gutterFor, isSwapped and isReversed throw on any other value.
	 */
	private int mode;
	private int sideType;
	private boolean sameSide;
	private boolean autoHyphen;
}
