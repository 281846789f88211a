/*
 * Converts a paragraph node's resolved style properties into a ParagraphProps. buildStyle fetches
 * the property store, creates fresh sub-builders, and offers each non-null key/value pair to four
 * grouped handlers (frame offsets, border sides, flags, indent dimensions) before its own switch.
 * After the loop it applies indent suppression, list-based cell settings and the frame format,
 * then attaches the fill, border and tab-stop results. Build state lives in instance fields that
 * every call overwrites, so one instance serves one build at a time.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleBuilder
{
	private ReferenceMaps converter;
	private FormatState2 parentStyle;
	private BorderWidthSet fillBuilder;
	private ParagraphProps builder;
	private StyleArraySet cellBuilder;
	/**
	 * Reset to true on each build and cleared by keys 1290 and 1292.
	 */
	private boolean initialFlag;
	/**
	 * Seeded from the default 1430 SpacingValue and replaced by the node's own 1430 value;
	 * applyImageProperty feeds both values to FloaterProperties.computeOffset.
	 */
	private int pageWidth;
	private int pageHeight;
	/**
	 * Probed by isPlainImage. These are the frame keys that applyOffsetProperty handles, so any of
	 * them present on the first child rules out a plain image.
	 */
	private static int[] primaryIds = new int[] { 1292, 1302, 1290, 1320, 1300, 1330 };
	private static int[] secondaryIds = new int[] { 4170, 4190, 4180, 4150, 4200, 4160 };
	
	StyleBuilder(ReferenceMaps converter, FormatState2 parentStyle)
	{
		this.converter = converter;
		this.parentStyle = parentStyle;
	}
	
	final ParagraphProps buildStyle(Node2 node)
	{
		ParagraphStyleProps props = NodeStyler.getRange(node, parentStyle);
		this.builder = new ParagraphProps(this.converter);
		this.fillBuilder = new BorderWidthSet(this.converter, false);
		this.cellBuilder = new StyleArraySet(this.converter, false);
		BorderFormat2 borderBuilder = new BorderFormat2(this.converter, false);
		CellStyleSettings cellSettings = new CellStyleSettings(this.converter, false);
		this.builder.addFormat((FloaterProperties)null);
		boolean suppressLeftIndent = false;
		boolean suppressRightIndent = false;
		this.initialFlag = true;
		// The default comes from the static property table, so the page size has a value even when
		// the node sets none.
		SpacingValue spc = (SpacingValue)ParagraphStyleProps.getProperty(1430);
		this.pageWidth = spc.getAmount();
		this.pageWidth *= 50;
		this.pageHeight = spc.getMode();
		CachedObjectStore props2 = props;
		for ( int i = 0; i < props2.getCount(); ++i )
		{
			int key = props2.keyAt(i);
			Object v = props2.valueAt(i);
			if ( v == null )
			{
				continue;
			}
			// Order matters: a key claimed by an earlier handler never reaches later ones or the
			// switch, and keys that no handler or case knows are ignored.
			if ( this.applyOffsetProperty(key, v)
				|| this.applyTransform(key, v)
				|| this.applyFlagProperty(key, v)
				|| this.applyDimension(key, v) )
			{
				continue;
			}
			switch ( key )
			{
				// Any non-null value for these keys marks the paragraph suppressed; the value
				// itself is not read.
				case 12:
				case 14:
				case 1125:
				case 10010:
				{
					this.builder.setSuppressed(true);
					break;
				}
				case 1000:
				{
					this.builder.setOutlineLevel((int)v);
					break;
				}
				case 1140:
				{
					this.applyTabStops(v);
					break;
				}
				case 1020:
				{
					this.builder.setAlignment((int)v);
					break;
				}
				case 1022:
				{
					this.builder.setKeepLines((boolean)v);
					break;
				}
				case 1040:
				{
					this.builder.setWidowControl((boolean)v);
					break;
				}
				case 1050:
				{
					this.builder.setPageBreakBefore((boolean)v);
					break;
				}
				case 1060:
				{
					this.builder.setKeepNext((boolean)v);
					break;
				}
				case 1080:
				{
					this.builder.setRightToLeft((boolean)v);
					break;
				}
				// Left and right indents are scaled by 50, so 12 becomes 600; the first-line and
				// hanging offsets below pass through unscaled.
				case 1200:
				{
					this.builder.setLeftIndent((int)v * 50);
					break;
				}
				case 1220:
				{
					this.builder.setRightIndent((int)v * 50);
					break;
				}
				case 1205:
				{
					this.builder.setFirstLine((int)v);
					break;
				}
				case 1210:
				{
					// Suppression is only recorded here; applyIndent applies it after the loop.
					suppressLeftIndent = (boolean)v;
					break;
				}
				case 1230:
				{
					suppressRightIndent = (boolean)v;
					break;
				}
				case 1225:
				{
					this.builder.setHangingOffset((int)v);
					break;
				}
				case 1110:
				{
					cellSettings.setTopMargin((int)v);
					break;
				}
				case 1120:
				{
					cellSettings.setLeftMargin((int)v);
					break;
				}
				case 1470:
				{
					this.builder.setKeepTogether((boolean)v);
					break;
				}
				case 1130:
				{
					this.builder.setContextualSpacing((boolean)v);
					break;
				}
				case 1510:
				{
					this.builder.setIndexLevel((int)v);
					break;
				}
				case 1280:
				{
					this.builder.setLineRule((int)v);
					break;
				}
				case 1460:
				{
					LayoutStyle x = (LayoutStyle)v;
					borderBuilder.setColor(NodeStyler.opaqueColor(x.getForeground()));
					borderBuilder.setSecondaryColor(NodeStyler.opaqueColor(x.getBackground()));
					borderBuilder.setWidth(x.getBorderWidth());
					break;
				}
				case 1410:
				{
					this.builder.setHidden((boolean)v);
					break;
				}
				case 1650:
				{
					CellPosition2 cellPosition = (CellPosition2)v;
					// Only the row is scaled by 50; the column is stored as given.
					this.builder.setTopOffset(cellPosition.getRow() * 50);
					this.builder.setLeftOffset(cellPosition.getColumn());
					break;
				}
			}
		}
		// These passes must follow the loop because they read the suppress flags, cell settings,
		// floater state, page size and initialFlag gathered above.
		this.applyIndent(node, suppressLeftIndent, suppressRightIndent);
		this.applyBorder(node, cellSettings);
		this.applyImageProperty(node, props);
		this.builder.addFormat(BorderWidthSet.canonicalize(this.fillBuilder));
		this.builder.addFormat(BorderFormat2.intern(borderBuilder));
		this.builder.setStyleArray(StyleArraySet.intern(this.cellBuilder));
		this.builder.setLeadingEmpty(StyleBuilder.isLeadingEmptyNode(node));
		this.builder.setFloatMode(StyleBuilder.computeFloatMode(node));
		return this.builder;
	}
	
	// Returns 0 when an inline blocking child is found, 1 when only floating ones are, 2 otherwise.
	static int computeFloatMode(Node2 node)
	{
		// Any node other than type 8 yields 0 at once. Example: a paragraph whose only child is a
		// floating shape with a disabled text frame returns 1; adding an inline shape with a
		// disabled frame makes it return 0.
		if ( node.getNodeType() != 8 )
		{
			return 0;
		}
		// This settings flag decides which rule applies further down to inline nodes of types 22
		// to 24.
		boolean compatible = node.getDocumentOwner().getRelations().settings.hasFlag();
		Paragraph2 para = (Paragraph2)node;
		boolean floatingFound = false;
		boolean drawingFound = false;
		for ( Node2 child = para.getFirstContentNode(); child != null; child = child.getNextSibling() )
		{
			if ( child.getNodeType() == 18 )
			{
				ShapeNode5 shape = (ShapeNode5)child;
				boolean inFragmentChain = !shape.getTextFrame().isEnabled();
				// An inline-layout shape with a disabled frame ends the scan as blocking; a
				// non-inline one only marks a float, and the scan goes on.
				if ( shape.getLayoutType() == 0 )
				{
					if ( inFragmentChain )
					{
						drawingFound = true;
						break;
					}
				}
				else
				{
					floatingFound |= inFragmentChain;
				}
				continue;
			}
			if ( isInlineNode(child) )
			{
				NodeTriple t = NodeTriple.fromModelChecked((FieldPart)child);
				if ( NodePredicate.matchesRunType(t.getRunType()) )
				{
					// Jumps to the triple's end node, or to the last content node when the end
					// lies in another parent, so getNextSibling resumes after it.
					child = t.getEndNode().getParentNode() == para ? t.getEndNode() : para.getLastContentNode();
					continue;
				}
				if ( compatible )
				{
					// In compatible mode an unstyled inline node counts as blocking, and any other
					// inline node is passed over.
					if ( isUnstyledText(child) )
					{
						drawingFound = true;
						break;
					}
					continue;
				}
				// Otherwise the scan jumps to the middle node, except for type 24 and styled type
				// 22 nodes. A middle node outside this paragraph stops the scan, and the flags
				// found so far decide the result.
				if ( child.getNodeType() != 24 && (child.getNodeType() != 22 || isUnstyledText(child)) && t.getMiddleNode() != null )
				{
					if ( t.getMiddleNode().getParentNode() != para )
					{
						break;
					}
					child = t.getMiddleNode();
				}
				continue;
			}
			if ( child instanceof Formattable && isUnstyledText(child) )
			{
				drawingFound = true;
				break;
			}
		}
		if ( drawingFound )
		{
			return 0;
		}
		if ( floatingFound )
		{
			return 1;
		}
		return 2;
	}
	
	private static boolean isInlineNode(Node2 node)
	{
		if ( node.getNodeType() != 22 && node.getNodeType() != 23 && node.getNodeType() != 24 )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * True only for a Formattable node whose store lacks option 130; a node that is not
	 * Formattable returns false.
	 */
	private static boolean isUnstyledText(Node2 node)
	{
		if ( node instanceof Formattable )
		{
			Formattable fmt = (Formattable)node;
			boolean hasFlag = NodeHelper.hasOption((IndexedStore)fmt, 130);
			if ( !hasFlag )
			{
				return true;
			}
		}
		return false;
	}
	
	private boolean applyDimension(int key, Object v)
	{
		// Keys 1150, 1160 and 1170 apply their value ×50 only while the matching has-check is
		// false. Keys 1155, 1165 and 1175 write a nonzero value unscaled and call the matching
		// set-marker; a zero value leaves the builder untouched.
		switch ( key )
		{
			case 1150:
			{
				if ( !this.builder.hasStartIndent() )
				{
					this.builder.setStartIndent((int)v * 50);
				}
				break;
			}
			case 1155:
			{
				if ( (int)v != 0 )
				{
					this.builder.setStartIndent((int)v);
					this.builder.setStartIndentSet(true);
				}
				break;
			}
			case 1160:
			{
				// The end indent is also withheld while a negative hanging value is present.
				boolean shouldApply = !this.builder.hasEndIndent() && (!this.builder.hasHangingIndent() || this.builder.getHangingValue() >= 0);
				if ( shouldApply )
				{
					this.builder.setEndIndent((int)v * 50);
				}
				break;
			}
			case 1165:
			{
				if ( (int)v != 0 )
				{
					this.builder.setEndIndent((int)v);
					this.builder.setEndIndentSet(true);
				}
				break;
			}
			case 1170:
			{
				if ( !this.builder.hasHangingIndent() )
				{
					this.builder.setHangingIndent((int)v * 50);
				}
				break;
			}
			case 1175:
			{
				if ( (int)v != 0 )
				{
					this.builder.setHangingIndent((int)v);
					this.builder.setHangingIndentSet(true);
					// A negative hanging value with no end indent yet forces the end indent to 0.
					if ( this.builder.getHangingValue() < 0 && !this.builder.hasEndIndent() )
					{
						this.builder.setEndIndent(0);
					}
				}
				break;
			}
			case 1592:
			{
				this.builder.setGutter((int)v * 50);
				break;
			}
			case 1593:
			{
				this.builder.setRightGutter((int)v * 50);
				break;
			}
			default:
			{
				return false;
			}
		}
		return true;
	}
	
	private boolean applyFlagProperty(int key, Object v)
	{
		switch ( key ) {
			case 1070:
			{
				this.builder.setSuppressHyphens((boolean)v);
				break;
			}
			case 1090:
			{
				this.builder.setSnapToGrid((boolean)v);
				break;
			}
			case 1240:
			{
				this.builder.setBidi((boolean)v);
				break;
			}
			case 1250:
			{
				this.builder.setOverflowPunct((boolean)v);
				break;
			}
			case 1260:
			{
				this.builder.setAutoSpaceDe((boolean)v);
				break;
			}
			case 1560:
			{
				this.builder.setContextualNone((boolean)v);
				break;
			}
			default:
			{
				return false;
			}
		}
		return true;
	}
	
	private boolean applyOffsetProperty(int key, Object v)
	{
		// Every case writes to the builder's floater; unlisted keys return false so that
		// buildStyle keeps looking.
		switch ( key ) {
			case 1340:
			{
				this.builder.getFloater().setWrapType((int)v);
				break;
			}
			case 1480:
			{
				this.builder.getFloater().setWrapSide((int)v);
				break;
			}
			case 1300:
			{
				this.builder.getFloater().setRelativeMode((int)v);
				break;
			}
			case 1330:
			{
				this.builder.getFloater().setAnchorMode((int)v);
				break;
			}
			case 1320:
			{
				this.builder.getFloater().setVerticalAlignment((int)v);
				break;
			}
			case 1290:
			{
				this.initialFlag = false;
				this.builder.getFloater().setHorizontalAlignment((int)v);
				break;
			}
			case 1292:
			{
				this.initialFlag = false;
				this.builder.getFloater().setWrapLeft((int)v * 50);
				break;
			}
			case 1310:
			{
				if ( (int)v <= 0 )
				{
					v = Integer.MIN_VALUE;
				}
				this.builder.getFloater().setWrapRight((int)v * 50);
				break;
			}
			case 1302:
			{
				this.builder.getFloater().setWrapTop((int)v * 50);
				break;
			}
			case 1430:
			{
				SpacingValue spc = (SpacingValue)v;
				this.pageWidth = spc.getAmount();
				this.pageHeight = spc.getMode();
				break;
			}
			case 1490:
			{
				// One value feeds both opposite distances: 4 becomes 200 for top and for bottom.
				int d = (int)v * 50;
				this.builder.getFloater().setDistanceTop(d);
				this.builder.getFloater().setDistanceBottom(d);
				break;
			}
			case 1500:
			{
				int d = (int)v * 50;
				this.builder.getFloater().setDistanceLeft(d);
				this.builder.getFloater().setDistanceRight(d);
				break;
			}
			default:
			{
				return false;
			}
		}
		return true;
	}
	
	private void applyIndent(Node2 node, boolean suppressLeftIndent, boolean suppressRightIndent)
	{
		// Suppression takes effect only outside compatibility mode, where it writes
		// Integer.MIN_VALUE into the indent; the resets below run in both modes.
		if ( !node.getDocumentOwner().getCompatibilitySettings().isCompatMode() )
		{
			if ( suppressLeftIndent )
			{
				this.builder.setLeftIndent(Integer.MIN_VALUE);
			}
			if ( suppressRightIndent )
			{
				this.builder.setRightIndent(Integer.MIN_VALUE);
			}
		}
		this.builder.resetIndents();
		this.builder.resetPaddings();
	}
	
	private void applyBorder(Node2 node, CellStyleSettings cellSettings)
	{
		// A nonzero style id pulls kind, alignment, level kind and spacing-before (×50) from the
		// level at the style index of the list with that id.
		if ( cellSettings.getStyleId() != 0 )
		{
			ListLevel3 l = node.getDocument().getFontTable().findListById(cellSettings.getStyleId());
			ListFormat f = l.getLevelFormats().getLevel(cellSettings.getStyleIndex());
			cellSettings.setKind(f.getKind());
			cellSettings.setAlignment(f.getAlignment());
			cellSettings.setLevelKind(f.getLevelKind());
			cellSettings.setSpacingBefore(f.getSpacingBefore() * 50);
		}
		this.builder.setCellSettings(CellStyleSettings.copyOf(cellSettings));
	}
	
	private void applyImageProperty(Node2 node, ParagraphStyleProps imgInfo)
	{
		// There are three outcomes. No property from findProperty(false), a page that is not
		// blank, or a plain image each add EMPTY_FORMAT; only the remaining case builds and adds a
		// frame format.
		if ( this.builder.findProperty(false) == null )
		{
			this.builder.addFormat(ParagraphProps.EMPTY_FORMAT);
		}
		else
		{
			ParagraphStyleProps props = imgInfo;
			if ( !DocumentSettingsChecker.isBlankPage(imgInfo) || StyleBuilder.isPlainImage(node) )
			{
				this.builder.addFormat(ParagraphProps.EMPTY_FORMAT);
			}
			else
			{
				StyleBuilder.normalizeLayout(imgInfo.getWrapMode(), this.builder.getFloater());
				NodeStyler.applyRestrictions(this.builder.getFloater(), 8);
				this.builder.getFloater().setWrapBottom(FloaterProperties.computeOffset(this.pageWidth, this.pageHeight));
				this.builder.getFloater().setLockAnchor(!props.isLocked());
				// With neither 1290 nor 1292 seen, a vertical alignment of 1 also sets the
				// horizontal alignment to 1.
				if ( this.initialFlag && this.builder.getFloater().getVerticalAlignment() == 1)
				{
					this.builder.getFloater().setHorizontalAlignment(1);
				}
				NodeStyler.adjustIndent(this.builder.getFloater(), 21537);
				this.builder.addFormat(FloaterProperties.intern(this.builder.getFloater()));
			}
		}
	}
	
	private static boolean isPlainImage(Node2 node)
	{
		// True only for a type-8 paragraph that is a first list item holding only inline nodes.
		// Under a type-3 outermost parent it must also not be first of its branch, and its first
		// child must carry none of the probed keys.
		if ( node.getNodeType() != 8 )
		{
			return false;
		}
		Paragraph2 para = (Paragraph2)node;
		if ( !para.isFirstListItem() || !para.containsOnlyInlineNodes() )
		{
			return false;
		}
		boolean compatible = para.getOutermostParent().getNodeType() == 3;
		if ( compatible )
		{
			if ( para.isFirstOfBranch() )
			{
				return false;
			}
			Node2 firstChild = para.getFirstChild();
			if ( firstChild.getNodeType() == 8 )
			{
				Paragraph2 p = (Paragraph2)firstChild;
				ParagraphStyleProps paraProps = p.cloneAttributes(265);
				if ( StyleBuilder.containsAnyId(paraProps, StyleBuilder.primaryIds) )
				{
					return false;
				}
			}
			else if ( firstChild.getNodeType() == 5 )
			{
				FieldBegin begin = (FieldBegin)firstChild;
				boolean hasKeys = StyleBuilder.containsAnyId(begin.getFieldFormat().getStyleKeys(), StyleBuilder.secondaryIds);
				if ( hasKeys )
				{
					return false;
				}
				ParagraphStyleProps paraProps = NodeStyler.getRowRange(begin.getFieldArgs(), 1);
				boolean hasProps = StyleBuilder.containsAnyId(paraProps, StyleBuilder.primaryIds);
				if ( hasProps )
				{
					return false;
				}
			}
		}
		return true;
	}
	
	private static boolean containsAnyId(CachedObjectStore props, int[] ids)
	{
		// Stops at the first id that has a non-null value; an empty id array yields false.
		for (int propId : ids)
		{
			if ( props.getValue(propId) != null )
			{
				return true;
			}
		}
		return false;
	}
	
	private boolean applyTransform(int key, Object v)
	{
		int side;
		// The six border keys map to side indices 0 to 5, so 1350 gives side 3; any other key
		// returns false.
		switch ( key ) {
			case 1370:
			{
				side = 0;
				break;
			}
			case 1360:
			{
				side = 1;
				break;
			}
			case 1380:
			{
				side = 2;
				break;
			}
			case 1350:
			{
				side = 3;
				break;
			}
			case 1390:
			{
				side = 4;
				break;
			}
			case 1400:
			{
				side = 5;
				break;
			}
			default:
			{
				return false;
			}
		}
		BorderInfo b = (BorderInfo)v;
		TextStyle3 dec = TextStyle3.create(this.converter, (float)b.getLineWidth(), b.getStyle(), b.getColor(), (float)b.getSpace(), b.getArt(), b.getShadow(), b.getFrameFlag(), false);
		this.fillBuilder.setSide(side, dec);
		return true;
	}
	
	private void applyTabStops(Object v)
	{
		TabStopCollection tabStops = (TabStopCollection)v;
		int stopCount = 0;
		// The first pass counts the stops that are not clear tabs, which sizes the arrays. Each
		// custom stop passes the count so far to setIndex, so stops [plain, custom, clear, custom]
		// pass 1, then 2.
		for (int i = 0; i < tabStops.getCount(); ++i)
		{
			TabStop stop = tabStops.getTabStop(i);
			if ( !stop.isClearTab() )
			{
				if ( stop.isCustom() )
				{
					this.cellBuilder.hasIndex();
					this.cellBuilder.setIndex(stopCount);
					this.cellBuilder.hasIndex();
				}
				++stopCount;
			}
		}
		int[] positions = new int[stopCount];
		int[] alignments = new int[stopCount];
		int[] leaders = new int[stopCount];
		int index = 0;
		// The second pass fills three parallel arrays in the same order, with positions scaled by
		// 50; clear tabs are dropped, so [A, clear, B] gives arrays of length 2.
		for (int i = 0; i < tabStops.getCount(); ++i)
		{
			TabStop stop = tabStops.getTabStop(i);
			if ( !stop.isClearTab() )
			{
				positions[index] = stop.getPositionTwips() * 50;
				alignments[index] = stop.getAlignment();
				leaders[index] = stop.getLeader();
				++index;
			}
		}
		this.cellBuilder.setFirstArray(positions);
		this.cellBuilder.setSecondArray(alignments);
		this.cellBuilder.setThirdArray(leaders);
	}
	
	private static void normalizeLayout(int wrapMode, FloaterProperties frame)
	{
		// A wrap mode of 0 leaves the frame untouched; any other value ends with wrap type 2.
		if ( wrapMode == 0 )
		{
			return;
		}
		// When wrapTop is 0 and no relative mode is active apart from anchor 2, the frame is reset
		// to relative mode 0 and anchor 2.
		boolean hasRelativeMode = frame.isRelativeModeActive() && frame.getAnchorMode() != 2;
		boolean relativeFlag = frame.getWrapTop() == 0 && !hasRelativeMode;
		if ( relativeFlag )
		{
			frame.setRelativeMode(0);
			frame.setAnchorMode(2);
		}
		int v = frame.getVerticalAlignment();
		// Only a vertical alignment of 2 re-evaluates the flag; otherwise the earlier result is kept.
		relativeFlag = v == 2 ? frame.getWrapLeft() == 0 && frame.getAnchorMode() == 2 : relativeFlag;
		hasRelativeMode = frame.getHorizontalAlignment() != 0;
		// Example: wrap mode 3, wrapTop 0, no relative mode, vertical 0 and horizontal 0 give
		// anchor 2, horizontal -3 and vertical 2.
		if ( relativeFlag && !hasRelativeMode )
		{
			frame.setHorizontalAlignment(-wrapMode);
			frame.setVerticalAlignment(2);
		}
		frame.setWrapType(2);
	}
	
	/**
	 * True only for a type-8 node with no previous non-composite node and a type-7 ancestor, and
	 * then only if its parent is type 28, or its parent is type 7 with nothing after it inside the
	 * type-28 ancestor except type 9 and 10 siblings.
	 */
	private static boolean isLeadingEmptyNode(Node2 node)
	{
		Node2 curNode;
		if ( node.getNodeType() != 8 )
		{
			return false;
		}
		else if ( node.getPreviousNonComposite() != null || node.getAncestorByType(7) == null )
		{
			return false;
		}
		else if ( node.getParentNode().getNodeType() == 28 )
		{
			return true;
		}
		else if ( node.getParentNode().getNodeType() != 7 )
		{
			return false;
		}
		else
		{
			CompositeNode row = node.getAncestorByType(28);
			// Skips following siblings of types 9 and 10 inside the row; reaching null means
			// nothing else follows.
			for ( curNode = node.nextSibling(row); curNode != null && (curNode.getNodeType() == 9 || curNode.getNodeType() == 10); curNode = curNode.nextSibling(row) )
			{
				;
			}
			if ( curNode == null )
			{
				return true;
			}
			return false;
		}
	}
}
