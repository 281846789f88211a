/*
 * Turns layout elements into tree nodes on the current page. A TextLine is rewrapped as an
 * ItemSeries, and an ItemSeries becomes a TextLineNode whose attributes come from
 * createLineAttributes and whose children are HyperlinkElement spans built from its segments; a
 * Gap becomes a ShapeNode. tryLayout is the entry point: it passes the current block through a
 * one-element array to layoutItem, then adds the node to the page when this stage handled the
 * item. The context carries state between calls, since createLineAttributes and addElementBlock
 * store the last bottom position and page root that the next line's spacing is measured against,
 * so items must arrive in page order. Items that are neither text nor shapes go to the parent
 * stage's tryLayout.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.Row;
import com.belvovio.viewer.internal.layout5.TextLine;
import com.belvovio.viewer.internal.layout5.TextLine2;
import com.belvovio.viewer.internal.layout5.ContainerTextGrouping;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.SortHelper;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.GraphSimplifier;
import com.belvovio.viewer.internal.c.a.n.internal.tree.AttributeMap;
import com.belvovio.viewer.internal.c.a.n.internal.tree.HyperlinkElement;
import com.belvovio.viewer.internal.c.a.n.internal.tree.ShapeNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TextLineNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.codec.TextStyleConverter;
import com.belvovio.viewer.internal.flags.TypeCast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lays out text lines and shapes as tree nodes of the current page.
 */
class LineLayout extends LayoutStage {
	public LineLayout(LayoutStage parent, RecognitionContext context) {
		super(parent, context);
	}

	/**
	 * Creates a stage with no parent stage.
	 */
	public LineLayout(RecognitionContext context) {
		this(null, context);
	}
	
	private final int maxWordLength = 150;
    /**
     * applied is true only when layoutItem handled the item itself, and tryLayout adds the block
     * to the page only then; lastLine is handed to every ShapeNode created afterwards.
     */
    private boolean applied, lastLine = false;
    /**
     * Node produced by the latest layoutItem call; layoutSegments also adds span children through
     * it.
     */
    private TreeNode currentBlock = null;
    /**
     * Set to the series at the end of createLineAttributes and cleared there when the series
     * starts in a different parent than the previous one.
     */
    private ItemSeries previousLine = null;

	/**
	 * Writes the produced node into block[0] and returns whether the item was handled, either here
	 * or by the parent stage.
	 */
	public boolean layoutItem(Element2 item, TreeNode[] block) {
		// Cleared first so that an item handed to the parent stage leaves null, which tryLayout
		// then stores as the current block.
		block[0] = null;

		if (isTextOrBlock(item)) {
			TextLine textLine = null;
			// A TextLine is copied into a fresh ItemSeries with the same parent, one shape per
			// wrapped element, and the recursive call takes the ItemSeries branch.
			if (item instanceof TextLine) {
				textLine = (TextLine) item;
			}
			if (textLine != null) {
				ItemSeries itemSeries = new ItemSeries();
				itemSeries.setParent(item.getParent());

				for (ItemWrapper itemWrapper : (Iterable<ItemWrapper>) textLine) {
					itemSeries.addShape(itemWrapper.getElement());
				}

				return layoutItem(itemSeries, block);
			}

			ItemSeries itemSeries = (ItemSeries) item;
			itemSeries.prepare();
			AttributeMap av = createLineAttributes(itemSeries);

			// With flow mode 0, position mode 0 and positions not kept, the values that
			// createLineAttributes stored under keys 2 and 3 are dropped.
			if ((RenderContext2.getInstance().getOptions().getFlowMode() == 0)
					&& (RenderContext2.getInstance().getOptions().getPositionMode() == 0)
					&& !RenderContext2.getInstance().getOptions().isKeepPositions()) {
				av.remove(3);
				av.remove(2);
			}

			block[0] = new TextLineNode(av, itemSeries);
			// Must be set before layoutSegments, which adds spans through currentBlock as well as
			// through block[0].
			currentBlock = block[0];

			ArrayList textLayout;
			// Flow mode 1 ends each non-final row with a fixed separator; other modes let
			// collectLineItems choose a space or a line break per row.
			if (RenderContext2.getInstance().getOptions().getFlowMode() == 1) {
				textLayout = collectSimpleItems(itemSeries);
			} else {
				textLayout = collectLineItems(itemSeries, av);
			}
			
			// Keeps the largest index among indexed segments, with 0 meaning none was found; for
			// indexes 4, 2 and 7 the value 7 is stored under key 30.
			int spanIndex = 0;
			for (Object entry : (Iterable<Object>) textLayout) {
				TextLine2 segment = TypeCast.as(entry, TextLine2.class);
				if (segment == null || !segment.isIndexed())
					continue;
				if (spanIndex == 0)
					spanIndex = segment.index;
				else
					spanIndex = MathUtils.maxInt(spanIndex, segment.index);
			}

			if (spanIndex != 0)
				av.store(30, String.valueOf(spanIndex));

			layoutSegments(textLayout, block);

			// When the first entry is a scaled TextLine2, key 1 is shifted by font size times (1 -
			// scale); for a size of 10 at scale 0.8 it grows by 2, and the scale is kept under key
			// 32.
			if (textLayout.size() > 0) {
				TextLine2 firstSegment = TypeCast.as(textLayout.get_Item(0), TextLine2.class);
				if (firstSegment != null && !SingleUtils.equals(firstSegment.getScale(), 1)) {
					float correction = firstSegment.getFont().getSize() * (1 - firstSegment.getScale());
					av.store(1, TypeCast.box(TypeCast.unbox(av.get(1), float.class) + correction));
					av.store(32, TypeCast.box(firstSegment.getScale()));
				}
			}

			applied = true;
			return true;
		} else if (isShape(item)) {
			addElementBlock((Gap) item, block);
			applied = true;
			return true;
		}

		// Delegated items leave applied false, so tryLayout does not add the null block to the
		// page.
		boolean result = super.tryLayout(item);
		applied = false;
		return result;
	}

    /**
     * Measures the shape against its enclosing group on three values: left edge, width and content
     * bottom. Without a group, the raw values are used. SortHelper picks one index, which maps 0
     * to alignment 0, 1 to 2 and 2 to 1, stored under key 11; any other index throws.
     */
    private static AttributeMap createPositionAttributes(Gap shape)
    {
        double[] metric = new double[3];
        metric[0] = 0;
        metric[1] = 1;
        metric[2] = 2;
        boolean[] grouped = new boolean[]{false};
        Element2 group = GraphSimplifier.findEnclosingGroup(shape, grouped);

        {
            metric[0] = MathUtils.abs((shape.getBounds().getX() -
                    (group != null ? group.getBounds().getX() : 0)));
            metric[1] = MathUtils.abs((shape.getBounds().getWidth() -
                    (group != null ? group.getBounds().getWidth() : 0)));
            metric[2] = MathUtils.abs(shape.getContentBounds().getBottom() -
                    (group != null ? group.getContentBounds().getBottom() : 0));
        }

        int[] position = new int[]{0};
        SortHelper.findIndex(metric, position);

        int alignment;

        switch (position[0])
        {
            case 0:
                alignment = 0;
                break;
            case 1:
                alignment = 2;
                break;
            case 2:
                alignment = 1;
                break;
            default:
                throw new InvalidOperationException("Please report exception.");
        }

        AttributeMap av = new AttributeMap();
        av.set(11, alignment);
        return av;
    }

	/**
	 * True when the parent is a DirectionalGroup whose updateCentroid returns false; note that the
	 * check calls updateCentroid every time.
	 */
	private static boolean isWrappedRun(Element2 item) {
		return (item.getParent() instanceof DirectionalGroup) && !((DirectionalGroup) item.getParent()).updateCentroid();
	}

	/**
	 * Walks the segments and keeps one pending run in previous. A TextLine2 that matches the run
	 * is appended to its text, while a non-matching one flushes the run as a span. A non-text
	 * entry flushes the run and, if it is a Gap, adds a shape node.
	 */
	private void layoutSegments(ArrayList segments,
								TreeNode[] layout) {
		TextLine2 previous = null;
		TextLine2 anchor = null;
		float indent = 0.0F;

		// Null when the block is not a TextLineNode, in which case attachSegments does nothing.
		TextLineNode layoutNode = TypeCast.as(layout[0], TextLineNode.class);

		for (int idx = 0; idx < segments.size(); ++idx) {
			TextLine2 line = TypeCast.as(segments.get_Item(idx), TextLine2.class);

			if (line == null) {
				if (previous != null) {
					layout[0].addChild(createBlockInfo(previous));
					previous = null;
				}
				Gap element = (Gap) TypeCast.as(segments.get_Item(idx), Gap.class);
				if (element != null) {
					addElementBlock(element, layout);
				}
			} else {
				// Child content is collected for every segment, including those later merged into
				// the run.
				attachSegments(line, layoutNode);

				if (previous == null) {
					anchor = previous;
					previous = line;
				} else {
					// Merging needs no carriage return in the run, equal attributes, flow mode
					// other than 0, and either (flow mode other than 1 with simple flow off) or a
					// nonzero position mode; so with flow mode 2, "ab" and "cd" become one span
					// "abcd", while flow mode 0 never merges.
					if ((StringUtils.indexOf(previous.getText(), "\r") == -1) && (line.isEqualTo(previous))
							&& (((RenderContext2.getInstance().getOptions().getFlowMode() != 1)
									&& (!RenderContext2.getInstance().getOptions().isSimpleFlow()))
									|| (RenderContext2.getInstance().getOptions().getPositionMode() != 0))
							&& (RenderContext2.getInstance().getOptions().getFlowMode() != 0)) {
						// Join segments with equal attributes.
						previous.setText(
								(StringUtils.concat(new String[] { previous.getText(), line.getText() })));
					} else {
						currentBlock.addChild(createBlockInfo(previous));

						anchor = previous;
						previous = line;
					}
				}
			}
		}

		// Before the last run is emitted, it is justified against the width of the run flushed
		// before it, and a single space returned by that step is put in front of its text.
		if (previous != null) {
			if (anchor != null) {
				ArrayList buffer = new ArrayList();
				float[] distance = new float[] { 0f };
				String value = previous.buildJustifiedText(anchor.getBounds().getWidth(), -1f,
						distance, buffer, 0f, 0);
				float line = distance[0];

				if (" ".equals(value)) {
					previous.setText((StringUtils.concat(new String[] { value, previous.getText() })));
				}
			}

			layout[0].addChild(createBlockInfo(previous));
		}
	}

	/**
	 * Collects the children of the segment under attribute 25 of the line node.
	 * 
	 * @param segment
	 * @param layout
	 */
	private static void attachSegments(TextLine2 segment, TextLineNode layout) {
		// The list under key 25 is created only on first use, so lines whose segments have no
		// children never get that key.
		if ((segment.getChildren().size() != 0) && (layout != null)) {
			if (!layout.getAttributes().has(25))
				layout.getAttributes().set(25, new ArrayList());
			((ArrayList) layout.getAttributes().get(25)).addRange(segment.getChildren());
		}
	}

	/**
	 * The shape node becomes the block or a child of the existing block. Its bottom-left point,
	 * mapped through the enclosing group at the context scale when there is one, is then stored
	 * with setAngle, so the next line's spacing is measured from the shape's bottom.
	 */
	private void addElementBlock(Gap item, TreeNode[] layout) {
		ShapeNode shapeLayout = new ShapeNode(item, !isWrappedRun(item), lastLine, item.getPlacement(), createPositionAttributes(item));
		if (layout[0] == null)
			layout[0] = shapeLayout;
		else
			layout[0].addChild(shapeLayout);

		int type = 0;
		boolean[] atom = new boolean[] { false };
		Element2 layer = GraphSimplifier.findEnclosingGroup(item, atom);

		FloatPoint p2 = layer == null ?
				new FloatPoint(item.getBounds().getX(), item.getBounds().getBottom()) :
				layer.getAdjustedPoint(new FloatPoint(item.getBounds().getX(),
						item.getBounds().getBottom()), context.getScale()).copy();

		context.setAngle(p2.getY());
	}

	/**
	 * Copies the segment's font, start and end styles, line number, height, offset, extra space
	 * and extent bottom into a new map. It adds the wrap flag under 31, or the index under 30 when
	 * spans are indexed, and adds the trailing space under 35 only when it is nonzero.
	 */
	private static HyperlinkElement createBlockInfo(TextLine2 segment) {
		AttributeMap av = new AttributeMap();
		av.set(23, segment.getFont());
		av.set(21, TextStyleConverter.toTextStyle(segment.getStartPosition()).getValue());
		if (segment.getEndPosition() != null) {
			av.set(40, TextStyleConverter.toTextStyle(segment.getEndPosition()));
		}
		av.set(27, segment.getLineNumber());
		av.set(39, segment.getHeight());
		av.set(28, segment.getOffset());
		av.set(29, segment.getExtraSpace());
		av.set(6, segment.getExtent().getBottom());
		if (!RenderContext2.getInstance().getOptions().isIndexSpans()) {
			av.set(31, segment.isWrapped());
		} else {
			av.set(30, String.valueOf(segment.index));
		}

		if (!SingleUtils.equals(segment.getTrailingSpace(), 0)) {
			av.set(35, TypeCast.box((segment.getTrailingSpace())));
		}

		return new HyperlinkElement(segment.getText(), av, segment.getFormatting());
	}
	
	
	/**
	 * Splits every text line of the rows into segments; every row but the last ends with a separator.
	 * 
	 * @param itemSeries
	 * @return
	 */
	private ArrayList collectSimpleItems(ItemSeries itemSeries) {
		// Rows with more than one element are arranged before reading. Gaps pass through
		// unchanged, and each text line is split by layoutParts starting at the series' left edge,
		// with width -1 in mode 0 and the series width otherwise. In every row but the last, the
		// last segment of each text line gets '\r' when flipped and ' ' otherwise, so rows "Hello"
		// and "world" become "Hello " and "world".
		ArrayList textLayout = new ArrayList();

		for (int i = 0; i < itemSeries.getRowCount(); i++) {
			Row row = itemSeries.getRow(i);
			if (row.getElementCount() > 1) {
				row.arrange(3, false);
			}
			for (int x = 0; x < row.getElementCount(); x++) {
				TextLine textLine = null;
				if (row.getElement(x) instanceof TextLine) {
					textLine = (TextLine) row.getElement(x);
				}
				if (textLine == null) {
					Gap gap = null;
					if (row.getElement(x) instanceof Gap) {
						gap = (Gap) row.getElement(x);
					}
					if (gap != null) {
						textLayout.addItem(gap);
					}
				} else {
					ArrayList segments = textLine.layoutParts(context.getMode(),
							itemSeries.getBounds().getX(),
							context.getMode() == 0
									? -1
									: itemSeries.getBounds().getWidth());

					if (segments.size() == 0)
						continue;

					TextLine2 last = null;
					if (segments.get_Item((segments.size() - 1)) instanceof TextLine2) {
						last = (TextLine2) segments.get_Item((segments.size() - 1));
					}

					if ((last != null) && (i != (itemSeries.getRowCount() - 1))) {
						last.setText(
								(StringUtils.concatAll(
										new Object[] {
												last.getText(),
												context.isFlipped()
														? Character.valueOf('\r')
														: Character.valueOf(' ') })));
					}

					textLayout.addRange(segments);
				}
			}
		}

		return textLayout;
	}
	
	/**
	 * Splits every text line of the rows into segments and decides for each row but the last
	 * whether it ends with a space or a line break.
	 * 
	 * @param itemSeries
	 * @return
	 */
	private ArrayList collectLineItems(ItemSeries itemSeries, AttributeMap av) {
		// The first element of the next row is split early and cached so it is split only once.
		// Its first segment feeds the break decision, and the cached segments are reused when that
		// row is reached. The chosen separators are recorded in lineEdits and layoutBreak and
		// appended only after every row is done, so each measurement sees text without separators.
		ArrayList textLayout = new ArrayList();

		Map layoutSegments = new HashMap();
		Map layoutBreak = new HashMap();
		List lineEdits = new LinkedList();

		for (int i = 0; i < itemSeries.getRowCount(); ++i) {
			Row row = itemSeries.getRow(i);
			TextLine2 nextSegment = null;
			ArrayList nextSegments = null;

			if (i < itemSeries.getRowCount() - 1) {
				Row nextRow = itemSeries.getRow(i + 1);
				if (nextRow.getElementCount() <= 0) {
				} else if (TypeCast.isInstance(nextRow.getElement(0), TextLine.class)) {
					nextSegments = ((TextLine) nextRow.getElement(0)).layoutParts(
							context.getMode(),
							itemSeries.getBounds().getX(),
							context.getMode() == 0
									? -1
									: itemSeries.getBounds().getWidth());

					layoutSegments.put((TextLine) nextRow.getElement(0), nextSegments);

					if (nextSegments.size() > 0 && nextSegments.get_Item(0) instanceof TextLine2) {
						nextSegment = (TextLine2) nextSegments.get_Item(0);
					}
				}
			}

			if (row.getElementCount() > 1)
				row.arrange(3, false);

			for (int x = 0; x < row.getElementCount(); x++) {
				TextLine textLine = null;
				if (row.getElement(x) instanceof TextLine) {
					textLine = (TextLine) row.getElement(x);
				}
				if (textLine == null) {
					Gap gap = null;
					if (row.getElement(x) instanceof Gap)
						gap = (Gap) row.getElement(x);
					if (gap != null) {
						textLayout.addItem(gap);
					}
				} else {
					ArrayList segments = (ArrayList) layoutSegments.get(textLine);
					if (segments == null) {
						segments = textLine.layoutParts(context.getMode(),
								itemSeries.getBounds().getX(),
								context.getMode() == 0
										? -1
										: itemSeries.getBounds().getWidth());
					}

					if (segments.size() == 0)
						continue;

					TextLine2 last = TypeCast.as((segments.get_Item(segments.size() - 1)), TextLine2.class);

					if (last != null && i != itemSeries.getRowCount() - 1) {
						// A break is chosen when the label is over 150 characters, or when the
						// next row's first segment has more extra space than one space width.
						boolean buffer = textLine.getLabel().length() > 150;

						if (!buffer) {
							buffer = nextSegment != null
									&& (nextSegment.getExtraSpace() > TextLine.getSpaceWidth(nextSegment));
						}

						if (!buffer && nextSegments != null) {
							for (TextLine2 segment : (Iterable<TextLine2>) nextSegments) {
								if (StringUtils.isNullOrEmpty(StringUtils.trim(segment.getText(), new char[] { ' ' })))
									continue;

								// Otherwise, a break is chosen when the next row's first non-blank
								// segment, with a leading space, would have fit beside this line;
								// with a series width of 300, a line width of 200 and " foo"
								// measuring 40, the check is 100 >= 39, so a break is chosen.
								buffer = (itemSeries.getBounds().getWidth() - textLine.getBounds().getWidth())
										>= segment.getFont().measureWidth((StringUtils.concat(new String[] { " ", segment.getText() }))) - 1;
								break;
							}
						}

						lineEdits.add(last);
						layoutBreak.put(last, buffer);
					}

					textLayout.addRange(segments);
				}
			}
		}

		// When flipped, key 3 is removed once any row separator was recorded; in that case every
		// separator is also '\r'.
		if (layoutBreak.size() > 0) {
			if (context.isFlipped())
				av.remove(3);
		}

		for (TextLine2 element : (List<TextLine2>) lineEdits) {
			element.setText(element.getText()
					+ (context.isFlipped() || ((Boolean) layoutBreak.get(element)).booleanValue()
							? '\r'
							: ' '));
		}

		return textLayout;
	}
	

	/**
	 * Returns the nearest frame among the element and its ancestors.
	 * @param element
	 * @return
	 */
    private ContainerTextGrouping findAncestorFrame(Element2 element)
    {
        // Recurses through the parents and returns null when no ContainerTextGrouping is found.
        if (element == null)
            return null;

        ContainerTextGrouping frame = TypeCast.as(element,
                ContainerTextGrouping.class);

        if (frame != null)
            return frame;
        return findAncestorFrame(element.getParent());
    }

	
	/**
	 * Builds the attributes of the given line and updates the context positions.
	 * 
	 * @param itemSeries
	 * @return
	 */
	private AttributeMap createLineAttributes(ItemSeries itemSeries) {
		// Builds the map with the series' base size, which later serves as the divisor for the
		// offset scale.
		AttributeMap av = new AttributeMap();
		float angle = itemSeries.getBaseSize();
		boolean flag = true;
		float delta = 0;

		if ((context.getPageRoot() != null) && (itemSeries.getParent() != null)) {
			// flag stays true unless the series' parent matches the previous page root in both
			// bounds and label, meaning it continues in the same container.
			flag = !(Rectangle2.areEqual(context.getPageRoot().getBounds(), itemSeries.getParent().getBounds()) && StringUtils.areEqual(context.getPageRoot().getLabel(), itemSeries.getParent().getLabel()));
		}

		if (!flag) {
		} else {
			previousLine = null;
		}

        ContainerTextGrouping frame = findAncestorFrame(itemSeries.getParent());

        // In a new container with no frame, key 13 gets the first offset in mode 0 and the default
        // step otherwise.
        if (flag && frame == null)
        {
            av.set(13,
                    context.getMode() == 0
                            ? itemSeries.getFirstOffset()
                            : itemSeries.getDefaultStep());
        }
        else
        {
            float step = itemSeries.getDefaultStep();
            float f = itemSeries.getFirstOffset();
            av.set(26, f);

            if (RenderContext2.getInstance().getOptions().getFlowMode() == 0
                    && context.getMode() == 0)
            {
                // With step 12 and first offset 10, delta is 2, key 37 gets -2, and the same 2 is
                // later subtracted from key 1.
                if (step > f)
                {
                    delta = step - f;
                    av.set(37, -delta);
                }
                else if (!context.isFlipped())
                {
                    av.set(4, f - step);
                }
            }
            else if (context.getMode() == 0 && step < f)
            {
                // Rounds the step up by the fractional part of f % step when that part is at least
                // 0.4; for f 25.5 and step 10 the remainder is 0.5, giving a step of 10.5, while
                // 25.2 leaves 10.
                float fraction = f % step;
                float remainder = fraction - ((float) MathUtils.floor(fraction));
                step += remainder < 0.4 ? 0 : remainder;
            }

            if ((RenderContext2.getInstance().getOptions().getFlowMode() == 0)
                    && (RenderContext2.getInstance().getOptions().getPositionMode() == 0))
            {
                ItemSeries line = (ItemSeries) TypeCast.as(
                        itemSeries.getParent(), ItemSeries.class);

                // Inside a parent ItemSeries, the excess of step over f moves into key 4 and the
                // step is capped at f.
                if (line != null && step > f)
                {
                    av.set(4, step - f);
                    step = f;
                }
            }
            av.set(13, step);
        }

		// Key 6 gets the right edge only for alignment 3.
		int alignment = RenderContext2.getInstance().getOptions().getFlowMode() == 0 && context.getMode() == 0 ? 0 : itemSeries
				.updateLevel();
		av.set(11, alignment);

		if (alignment == 3) {
			av.set(6, itemSeries.getBounds().getRight());
		}

		FloatPoint point = itemSeries.getParent() == null
				? new FloatPoint(itemSeries.getBounds().getX(), itemSeries.getBounds().getY())
				: itemSeries.getParent().getAdjustedPoint(new FloatPoint(itemSeries.getBounds().getX(), itemSeries.getBounds().getY()), context.getScale()).copy();

        // X relative to the frame, if there is one.
        if (frame != null)
        {
            point.setX(frame.getAdjustedPoint(new FloatPoint(itemSeries.getBounds().getX(), itemSeries.getBounds().getY()), context.getScale()).copy().getX());
        }


        // Y relative to the previous position.
        float spacing = point.getY() - context.getAngle();

        if (flag)
        {
            if ((frame != null && itemSeries.getElementCount() > 0))
            {
                float margin = itemSeries.getRow(0).getBounds().getLeft();

                Element2 owner = context.getPageRoot();

                // Climbs from the previous page root looking for an element with the frame's
                // bounds and label; a gap over 1 is used only when one is found, and the left
                // margin inside the frame is used otherwise.
                while (owner != null &&
                        (!Rectangle2.areEqual(owner.getBounds(), frame.getBounds()) ||
                                !StringUtils.areEqual(owner.getLabel(), frame.getLabel())))
                    owner = owner.getParent();

                av.set(4, (spacing > 1 && owner != null) ? spacing :
                        margin - frame.getBounds().getLeft());
            }
            else
                av.set(4, (spacing < 0) ? 0 : spacing);
        }
        else
        {
            // When continuing in the same container, key 4 is replaced only when flipped or
            // outside mode 0, and negative gaps become 0.
            if (context.isFlipped() || context.getMode() != 0)
                av.set(4, (spacing < 0) ? 0 : spacing);
        }

		// Stored now so that the next call can compare its own parent against it.
		context.setPageRoot(itemSeries.getParent());

		// An x at or beyond the page's key 6 value is reset to 0.
		if (context.getPage().getAttributes().has(6)
				&& point.getX() >= (float) context.getPage().getAttributes().get(6))
			point.setX(0);

		av.set(2, point.getX());

		if (itemSeries.getRowCount() > 1 && !context.isFlipped()
				&& context.getPage().getAttributes().has(6)) {
			// For a multi-row series, key 3 gets the series width when the parent is top-level,
			// meaning the parent has no parent of its own, and 0 otherwise.
			if (itemSeries.getParent() != null
					&& itemSeries.getParent().getBounds().getRight() < (float) context.getPage().getAttributes()
							.get(6) && itemSeries.getRowCount() > 1) {
				float left = 0.0F;

				if (itemSeries.getParent() == null || itemSeries.getParent().getParent() == null)
					left = itemSeries.getBounds().getWidth();

				av.set(3, left < 0.0F ? 0.0F : left);
			}
		}

		// With a right edge of 200 and base size 10, s is 1 + 19 / 5 = 4.8, so a height of 48 adds
		// 48 - 10 = 38 to the context offset.
		float s = 1 + (itemSeries.getBounds().getRight() / angle - 1) / 5;
		context.setOffset(
				context.getOffset() + itemSeries.getBounds().getHeight() - itemSeries.getBounds().getHeight() / s);

		FloatPoint point2 = itemSeries.getParent() == null
				? new FloatPoint(itemSeries.getBounds().getWidth(), itemSeries.getBounds().getBottom())
				: itemSeries.getParent()
						.getAdjustedPoint(
								new FloatPoint(itemSeries.getBounds().getWidth(),
										itemSeries.getBounds().getBottom()),
								context.getScale())
						.copy();
		// Records this series' bottom, which the next line's spacing is measured from.
		context.setAngle(point2.getY());

		Rectangle2 rect = new Rectangle2();
		TextLine line = (TextLine) TypeCast.as(itemSeries.getCell(0, 0).getElement(),
				TextLine.class);
		float delta2 = 0.0F;

		if (line != null) {
			float num = line.getFirstOffset();

			// Lines with left or right parts take the bounds of their first wrapped element; under
			// flow mode 1 or simple flow with position mode 0, the top comes from the whole line.
			if (line.hasRightParts() || line.hasLeftParts()) {
				line.getWrapper(0).getElement().getBounds().copyTo(rect);

				if ((RenderContext2.getInstance().getOptions().getFlowMode() == 1)
						|| RenderContext2.getInstance().getOptions().isSimpleFlow()) {
					if (RenderContext2.getInstance().getOptions().getPositionMode() == 0) {
						rect.setTop(line.getBounds().getTop());
					}
				}
			} else {
				line.getBounds().copyTo(rect);
			}

			float dist = 0.0F;

			// The context angle now holds this series' bottom; a difference below one line height
			// is added to the x in key 1.
			if ((RenderContext2.getInstance().getOptions().getPositionMode() != 0)) {

				float angleDiff = context.getAngle() - rect.getY();
				dist = (angleDiff > 0.0F) && (angleDiff < itemSeries.getLineHeight())
						? context.getAngle() - rect.getY()
						: 0.0F;
			}

			av.set(1,
					rect.getLeft() + dist - num - delta);
			av.set(0, rect.getTop());

			if (RenderContext2.getInstance().getOptions().isExportWidth()) {
				av.set(41, itemSeries.getBounds().getWidth());
			}

			// A rectangle height of 12 with a line height of 10 gives 12 + 15 = 27.
			av.set(7, rect.getHeight() + itemSeries.getLineHeight() * 1.5f);
		}

		previousLine = itemSeries;
		return av;
	}

	/**
	 * Both ItemSeries and TextLine take the text branch of layoutItem.
	 */
	private static boolean isTextOrBlock(Element2 item) {
		return (item instanceof ItemSeries) || (item instanceof TextLine);
	}

	private static boolean isShape(Element2 item) {
		return item instanceof Gap;
	}

    /**
     * Read by every ShapeNode created after this call.
     */
    public void setLastLine(boolean lastLine) {
		this.lastLine = lastLine;
    }

	@Override
	public boolean tryLayout(Element2 item) {
		// The layoutItem result replaces currentBlock, including null for delegated items, and the
		// node is added to the page only when this stage handled it.
		TreeNode[] block = new TreeNode[] { currentBlock };
		boolean result = layoutItem(item, block);
		currentBlock = block[0];

		if (result) {
			if (applied)
				context.getPage().addChild(currentBlock);
		}

		return result;
	}
}
