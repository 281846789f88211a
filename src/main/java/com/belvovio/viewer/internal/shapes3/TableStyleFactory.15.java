package com.belvovio.viewer.internal.shapes3;

/**
 * Static factory for built-in table styles. Each builder creates one group, sets its parts, adds
 * the group to the given collection and returns it. The four Dark Style 1 builders share one
 * layout. They differ only in identifier, display name and the scheme color index used for the
 * filled regions.
 */
class TableStyleFactory {
	// Builds the "Dark Style 1 - Accent 3" table style and registers it in the collection.
	private static ShapeGroup4 createDarkStyle1Accent3(StyleCollection collection)
	{
		// The identifier and display name are the only values here that set this style apart from
		// the other Dark Style 1 variants. A copied or new variant needs its own distinct pair.
		ShapeGroup4 group = new ShapeGroup4(collection, new com.belvovio.viewer.internal.arrays2.StyleGuid("D03447BB-5D67-496B-8E87-E561075AD55C"), "Dark Style 1 - Accent 3");

		// The first stroke gets an explicit black fill, with red, green and blue all 0.0. Its line
		// color is scheme index 14, the same index the thick edges further down use.
		TextStyle2 backgroundShape = group.getFirstStroke();
		backgroundShape.setBulletType((byte) 2);
		backgroundShape.getFillColor().setRed((float) 0.0);
		backgroundShape.getFillColor().setGreen((float) 0.0);
		backgroundShape.getFillColor().setBlue((float) 0.0);
		backgroundShape.setIndentLevel((byte) 1);
		backgroundShape.getLineColor().setSchemeColor(14);

		// All six edges of the first track get border mode 1 with fill type 0. The region itself
		// gets a solid fill (fill type 1) from the accent scheme color. Unlike the second, fourth
		// and sixth to eighth tracks, it has no transform.
		EdgeSet corner = group.getFirstTrack();
		corner.getLeftEdge().setBorderMode((byte) 1);
		corner.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getRightEdge().setBorderMode((byte) 1);
		corner.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getTopEdge().setBorderMode((byte) 1);
		corner.getTopEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getBottomEdge().setBorderMode((byte) 1);
		corner.getBottomEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getOuterLeftEdge().setBorderMode((byte) 1);
		corner.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getOuterRightEdge().setBorderMode((byte) 1);
		corner.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getBorderFormat().setFillMode((byte) 1);
		corner.getBorderFormat().getFill().setFillType((byte) 1);
		corner.getBorderFormat().getFill().getSolidColor().setSchemeColor(6);

		// The second and fourth tracks set only their region fill: the accent scheme color with
		// transform 1 at 0.6. None of their edges are touched. The third and fifth tracks are not
		// touched at all, so they keep whatever the group starts with.
		group.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
		group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
		// (float) 0.6 and 0.6f give the same float value, so the mixed spellings across these
		// blocks do not change the result.
		group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

		// The sixth, seventh, eighth and eleventh tracks each pair a horizontal alignment of 1 on
		// the matching stroke with one thick edge. The edges are left, right, top and bottom in
		// that order. Each is solid scheme color 14, width 2.0, compound type 0.
		group.getSixthStroke().setHorizontalAlign((byte) 1);
		group.getSixthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getSixthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getSixthTrack().getLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getSixthTrack().getLeftEdge().getLine().setWidth(2.0);
		group.getSixthTrack().getLeftEdge().getLine().setCompoundType((byte) 0);

		// The region fill matches the second and fourth tracks: the accent color with transform 1
		// at 0.6.
		group.getSixthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSixthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
		group.getSixthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

		group.getSeventhStroke().setHorizontalAlign((byte) 1);
		group.getSeventhTrack().getRightEdge().setBorderMode((byte) 1);
		group.getSeventhTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getSeventhTrack().getRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getSeventhTrack().getRightEdge().getLine().setWidth(2.0);
		group.getSeventhTrack().getRightEdge().getLine().setCompoundType((byte) 0);
		group.getSeventhTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
		group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

		group.getEighthStroke().setHorizontalAlign((byte) 1);
		group.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
		group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
		group.getEighthTrack().getTopEdge().getLine().setCompoundType((byte) 0);
		group.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getEighthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
		// The eighth track is the only one whose transform amount is 0.4 rather than 0.6.
		group.getEighthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.4);

		// The ninth and tenth tracks each set a single edge, left then right, with border mode 1
		// and fill type 0, like the first track's edges. The twelfth and thirteenth tracks repeat
		// this pattern.
		group.getNinthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getNinthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getTenthTrack().getRightEdge().setBorderMode((byte) 1);
		group.getTenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getEleventhStroke().setHorizontalAlign((byte) 1);
		group.getEleventhTrack().getBottomEdge().setBorderMode((byte) 1);
		group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
		group.getEleventhTrack().getBottomEdge().getLine().setCompoundType((byte) 0);

		// The eleventh track's region uses scheme color 13 with no transform. This index is the
		// same in every accent variant rather than following the accent color.
		group.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
		group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getEleventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(13);

		group.getTwelfthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getTwelfthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getThirteenthTrack().getRightEdge().setBorderMode((byte) 1);
		group.getThirteenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

		// Save style
		collection.add(group);

		// The group is added to the collection only after every part has been set. The returned
		// instance is the one just added.
		return group;
	}

	// Builds the "Dark Style 1 - Accent 4" table style and registers it in the collection.
	private static ShapeGroup4 createDarkStyle1Accent4(StyleCollection collection)
	{
		// This builder has the same layout as the Accent 3 builder. Only the identifier, the name
		// and the accent scheme index (7 here, 6 there) differ. A layout change made in one
		// builder has to be repeated in the other three to keep the variants alike.
		ShapeGroup4 group = new ShapeGroup4(collection, new com.belvovio.viewer.internal.arrays2.StyleGuid("E929F9F4-4A8F-4326-A1B4-22849713DDAB"), "Dark Style 1 - Accent 4");

		TextStyle2 backgroundShape = group.getFirstStroke();
		backgroundShape.setBulletType((byte) 2);
		backgroundShape.getFillColor().setRed((float) 0.0);
		backgroundShape.getFillColor().setGreen((float) 0.0);
		backgroundShape.getFillColor().setBlue((float) 0.0);
		backgroundShape.setIndentLevel((byte) 1);
		backgroundShape.getLineColor().setSchemeColor(14);


		EdgeSet corner = group.getFirstTrack();
		corner.getLeftEdge().setBorderMode((byte) 1);
		corner.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getRightEdge().setBorderMode((byte) 1);
		corner.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getTopEdge().setBorderMode((byte) 1);
		corner.getTopEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getBottomEdge().setBorderMode((byte) 1);
		corner.getBottomEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getOuterLeftEdge().setBorderMode((byte) 1);
		corner.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getOuterRightEdge().setBorderMode((byte) 1);
		corner.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getBorderFormat().setFillMode((byte) 1);
		corner.getBorderFormat().getFill().setFillType((byte) 1);
		// Scheme color 7 is this variant's accent index. It recurs in the second, fourth and sixth
		// to eighth tracks. The thick edges keep 14 and the eleventh track keeps 13.
		corner.getBorderFormat().getFill().getSolidColor().setSchemeColor(7);

		group.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
		group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
		group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getSixthStroke().setHorizontalAlign((byte) 1);
		group.getSixthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getSixthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getSixthTrack().getLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getSixthTrack().getLeftEdge().getLine().setWidth(2.0);
		group.getSixthTrack().getLeftEdge().getLine().setCompoundType((byte) 0);

		group.getSixthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSixthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
		group.getSixthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getSeventhStroke().setHorizontalAlign((byte) 1);
		group.getSeventhTrack().getRightEdge().setBorderMode((byte) 1);
		group.getSeventhTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getSeventhTrack().getRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getSeventhTrack().getRightEdge().getLine().setWidth(2.0);
		group.getSeventhTrack().getRightEdge().getLine().setCompoundType((byte) 0);

		group.getSeventhTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
		group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

		group.getEighthStroke().setHorizontalAlign((byte) 1);
		group.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
		group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
		group.getEighthTrack().getTopEdge().getLine().setCompoundType((byte) 0);
		group.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getEighthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
		// As in every variant, the eighth track uses 0.4 where the other accent fills use 0.6.
		group.getEighthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.4);

		group.getNinthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getNinthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getTenthTrack().getRightEdge().setBorderMode((byte) 1);
		group.getTenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getEleventhStroke().setHorizontalAlign((byte) 1);
		group.getEleventhTrack().getBottomEdge().setBorderMode((byte) 1);
		group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
		group.getEleventhTrack().getBottomEdge().getLine().setCompoundType((byte) 0);

		group.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
		group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
		// Index 13 does not change with the accent, so it stays the same here as in the Accent 3
		// builder.
		group.getEleventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(13);

		group.getTwelfthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getTwelfthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getThirteenthTrack().getRightEdge().setBorderMode((byte) 1);
		group.getThirteenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

		// Save style
		collection.add(group);

		// Registration comes last, after all parts are set, and the same instance is returned.
		return group;
	}

	// Builds the "Dark Style 1 - Accent 5" table style and registers it in the collection.
	private static ShapeGroup4 createDarkStyle1Accent5(StyleCollection collection)
	{
		// This builder repeats the shared Dark Style 1 layout. Only the identifier, the name and
		// the accent scheme index 8 set it apart.
		ShapeGroup4 group = new ShapeGroup4(collection, new com.belvovio.viewer.internal.arrays2.StyleGuid("8FD4443E-F989-4FC4-A0C8-D5A2AF1F390B"), "Dark Style 1 - Accent 5");

		TextStyle2 backgroundShape = group.getFirstStroke();
		backgroundShape.setBulletType((byte) 2);
		backgroundShape.getFillColor().setRed((float) 0.0);
		backgroundShape.getFillColor().setGreen((float) 0.0);
		backgroundShape.getFillColor().setBlue((float) 0.0);
		backgroundShape.setIndentLevel((byte) 1);
		backgroundShape.getLineColor().setSchemeColor(14);

		EdgeSet corner = group.getFirstTrack();
		corner.getLeftEdge().setBorderMode((byte) 1);
		corner.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getRightEdge().setBorderMode((byte) 1);
		corner.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getTopEdge().setBorderMode((byte) 1);
		corner.getTopEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getBottomEdge().setBorderMode((byte) 1);
		corner.getBottomEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getOuterLeftEdge().setBorderMode((byte) 1);
		corner.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getOuterRightEdge().setBorderMode((byte) 1);
		corner.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getBorderFormat().setFillMode((byte) 1);
		corner.getBorderFormat().getFill().setFillType((byte) 1);
		// Scheme color 8 is this variant's accent index. It recurs in the second, fourth and sixth
		// to eighth tracks.
		corner.getBorderFormat().getFill().getSolidColor().setSchemeColor(8);

		group.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
		group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
		group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getSixthStroke().setHorizontalAlign((byte) 1);
		group.getSixthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getSixthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getSixthTrack().getLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getSixthTrack().getLeftEdge().getLine().setWidth(2.0);
		group.getSixthTrack().getLeftEdge().getLine().setCompoundType((byte) 0);

		group.getSixthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSixthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
		group.getSixthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getSeventhStroke().setHorizontalAlign((byte) 1);
		group.getSeventhTrack().getRightEdge().setBorderMode((byte) 1);
		group.getSeventhTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getSeventhTrack().getRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getSeventhTrack().getRightEdge().getLine().setWidth(2.0);
		group.getSeventhTrack().getRightEdge().getLine().setCompoundType((byte) 0);

		group.getSeventhTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
		group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

		group.getEighthStroke().setHorizontalAlign((byte) 1);
		group.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
		group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
		group.getEighthTrack().getTopEdge().getLine().setCompoundType((byte) 0);
		group.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getEighthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
		// The eighth track again takes 0.4 instead of 0.6.
		group.getEighthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.4);

		group.getNinthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getNinthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getTenthTrack().getRightEdge().setBorderMode((byte) 1);
		group.getTenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getEleventhStroke().setHorizontalAlign((byte) 1);
		group.getEleventhTrack().getBottomEdge().setBorderMode((byte) 1);
		group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
		group.getEleventhTrack().getBottomEdge().getLine().setCompoundType((byte) 0);

		group.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
		group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
		// The eleventh track keeps index 13, unchanged from the other variants.
		group.getEleventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(13);

		group.getTwelfthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getTwelfthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getThirteenthTrack().getRightEdge().setBorderMode((byte) 1);
		group.getThirteenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

		// Save style
		collection.add(group);

		// Registration comes last, after all parts are set, and the same instance is returned.
		return group;
	}

	// Builds the "Dark Style 1 - Accent 6" table style and registers it in the collection.
	private static ShapeGroup4 createDarkStyle1Accent6(StyleCollection collection)
	{
		// This builder repeats the shared Dark Style 1 layout. Only the identifier, the name and
		// the accent scheme index 9 set it apart.
		ShapeGroup4 group = new ShapeGroup4(collection, new com.belvovio.viewer.internal.arrays2.StyleGuid("AF606853-7671-496A-8E4F-DF71F8EC918B"), "Dark Style 1 - Accent 6");

		TextStyle2 backgroundShape = group.getFirstStroke();
		backgroundShape.setBulletType((byte) 2);
		backgroundShape.getFillColor().setRed((float) 0.0);
		backgroundShape.getFillColor().setGreen((float) 0.0);
		backgroundShape.getFillColor().setBlue((float) 0.0);
		backgroundShape.setIndentLevel((byte) 1);
		backgroundShape.getLineColor().setSchemeColor(14);

		EdgeSet corner = group.getFirstTrack();
		corner.getLeftEdge().setBorderMode((byte) 1);
		corner.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getRightEdge().setBorderMode((byte) 1);
		corner.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getTopEdge().setBorderMode((byte) 1);
		corner.getTopEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getBottomEdge().setBorderMode((byte) 1);
		corner.getBottomEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getOuterLeftEdge().setBorderMode((byte) 1);
		corner.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getOuterRightEdge().setBorderMode((byte) 1);
		corner.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
		corner.getBorderFormat().setFillMode((byte) 1);
		corner.getBorderFormat().getFill().setFillType((byte) 1);
		// Scheme color 9 is this variant's accent index. It recurs in the second, fourth and sixth
		// to eighth tracks. The edge color 14 does not follow the accent.
		corner.getBorderFormat().getFill().getSolidColor().setSchemeColor(9);

		group.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
		group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
		group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getSixthStroke().setHorizontalAlign((byte) 1);
		group.getSixthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getSixthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getSixthTrack().getLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getSixthTrack().getLeftEdge().getLine().setWidth(2.0);
		group.getSixthTrack().getLeftEdge().getLine().setCompoundType((byte) 0);

		group.getSixthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSixthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
		group.getSixthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

		group.getSeventhStroke().setHorizontalAlign((byte) 1);
		group.getSeventhTrack().getRightEdge().setBorderMode((byte) 1);
		group.getSeventhTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getSeventhTrack().getRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getSeventhTrack().getRightEdge().getLine().setWidth(2.0);
		group.getSeventhTrack().getRightEdge().getLine().setCompoundType((byte) 0);

		group.getSeventhTrack().getBorderFormat().setFillMode((byte) 1);
		group.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
		group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

		group.getEighthStroke().setHorizontalAlign((byte) 1);
		group.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
		group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
		group.getEighthTrack().getTopEdge().getLine().setCompoundType((byte) 0);
		group.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
		group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
		group.getEighthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
		// The eighth track again takes 0.4 instead of 0.6.
		group.getEighthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.4);

		group.getNinthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getNinthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getTenthTrack().getRightEdge().setBorderMode((byte) 1);
		group.getTenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getEleventhStroke().setHorizontalAlign((byte) 1);
		group.getEleventhTrack().getBottomEdge().setBorderMode((byte) 1);
		group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
		group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
		group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
		group.getEleventhTrack().getBottomEdge().getLine().setCompoundType((byte) 0);

		group.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
		group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
		// The eleventh track keeps index 13, unchanged from the other variants.
		group.getEleventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(13);

		group.getTwelfthTrack().getLeftEdge().setBorderMode((byte) 1);
		group.getTwelfthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

		group.getThirteenthTrack().getRightEdge().setBorderMode((byte) 1);
		group.getThirteenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

		// Save style
		collection.add(group);

		// Registration comes last, after all parts are set, and the same instance is returned.
		return group;
	}

}
