/*
 * Computes layout geometry for a run of blocks that starts at the current block and ends at its
 * last linked block, the container. The results are outer bounds, per-node inner regions, tab
 * stops for list labels, and vertical segments placed at glyph offsets. Most results are computed
 * on first request and cached in fields, so later changes to the nodes are not picked up. Integer
 * coordinates are divided by 1000 to give float units. Node walks follow getNextNode and stop once
 * they reach the container.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Page2;

import java.util.ArrayList;

final class LineLayout2 extends ParagraphCollection2
{
  /**
   * Cached result of the current block's getLastLinked; the region and segment loops stop when
   * they reach this node.
   */
  private BlockNode container;
  // A negative value means the width has not been computed yet.
  private float cachedWidth = -3.4028235E+38F;
  /**
   * Stays empty until getBounds computes it; if the computed result is itself empty, it is
   * computed again on the next call.
   */
  private BoundsRect bounds = BoundsRect.EMPTY;
  /**
   * Same lazy rule as bounds: it is recomputed while it holds zero regions.
   */
  private Page2 regions = new Page2();
  /**
   * Border metrics are created on first use. The bottom one comes from the container, and the
   * other three come from the current block.
   */
  private Countable leftMetric;
  private Countable rightMetric;
  private Countable topMetric;
  private Countable bottomMetric;
  /**
   * Tri-state cache: 0 means not yet checked, 1 means content was found, and -1 means none.
   */
  private int contentFlag;
  /**
   * Stays null until built, and also stays null when no list labels apply.
   */
  private ArrayList<NamedIndex> tabStops;
  private ArrayList<FloatRange> segments;
  
  LineLayout2(DocumentPart2 part)
  {
    super(part);
  }
  
  // Walks the consecutive parts that share the context of the current block.
  @Override
  final void accept(NodeVisitor2 visitor)
    throws Exception
  {
    visitor.visitStart(this);
    // Every walked part uses the current block's run range, not a range of its own.
    long runRange = ((BlockNode)current).getRunRange();
    DocumentPart2 item;
    for (item = (BlockNode)current; 
          item != null; item = item.getNextSibling()) {
      // Stops at the first sibling in another context. That sibling, or null, becomes endPart and
      // marks where this collection ends.
      if (item.getContext() != ((BlockNode)current).getContext()) {
        break;
      }
      DocumentWalker walker = new DocumentWalker(item, runRange);
      walker.walk(visitor);
    }
    endPart = item;
    visitor.visitEnd(this);
  }
  
  final LayoutStyle getTextStyle()
  {
    ParagraphProps props = (ParagraphProps)((LayoutContext)((BlockNode)current).getContext()).getProps();
    return ShapeBuilder4.createStyle(props.getStyleId());
  }
  
  final ArrayList<NamedIndex> getTabStops()
    throws Exception
  {
    // Built only once. When isSkipped is false or no labels exist, null is returned and the check
    // is repeated on the next call.
    if ((tabStops == null) && (isSkipped())) {
      DocumentLayout layout = ((LayoutContext)((BlockNode)current).getContext()).getLayout();
      ArrayList<String> tabs = layout.getLabels((LayoutContext)((BlockNode)current).getContext());
      if ((tabs != null) && (tabs.size() != 0))
      {

        tabStops = new ArrayList();
        
        // With type 9, label i pairs with tab position i. With any other type, label i pairs with
        // position i-1, and label 0 is added last with the type as its number. For example, with
        // three labels and type 5, labels 1 and 2 get positions 0 and 1, then label 0 gets 5.
        boolean skipFirst = ((ParagraphProps)((LayoutContext)((BlockNode)current).getContext()).getProps()).getType() == 9;
        
        int index = skipFirst ? 0 : 1;
        for (int i = skipFirst ? 0 : 1; i < tabs.size(); i++)
        {
          // getTabPositions must hold at least tabs.size() minus index entries, or the get call
          // throws.
          int position = ((Integer)((LayoutContext)((BlockNode)current).getContext()).getTabPositions().get(i - index)).intValue();
          
          String label = (String)tabs.get(i);
          ListUtil.addTo(tabStops, new NamedIndex(position, label));
        }
        if ((!skipFirst) && (tabs.size() > 0)) {
          ListUtil.addTo(tabStops, new NamedIndex(((ParagraphProps)((LayoutContext)((BlockNode)current).getContext()).getProps()).getType(), (String)tabs.get(0)));
        }
      }
    }
    return tabStops;
  }
  
  final boolean hasVisibleEdge()
    throws Exception
  {
    // A collapsed context reports no edge even when its borders are visible.
    if (((LayoutContext)((BlockNode)current).getContext()).isCollapsed()) {
      return false;
    }
    if (((BlockNode)current).getBorders().getLeft().isVisible()) {
      return true;
    }
    if (((BlockNode)current).getBorders().getRight().isVisible()) {
      return true;
    }
    if (((BlockNode)current).getBorders().getTop().isVisible()) {
      return true;
    }
    // Left, right and top come from the current block, but bottom comes from the container, as in
    // the metric getters.
    if (getContainer().getBorders().getBottom().isVisible()) {
      return true;
    }
    return false;
  }
  
  final boolean hasAutoSpacing()
    throws Exception
  {
    return getContainer().getBorders().hasAny(true);
  }
  
  private GlyphPath buildGlyphPath()
  {
    GlyphPath path = new GlyphPath();
    ParagraphProps props = (ParagraphProps)((LayoutContext)((BlockNode)current).getContext()).getProps();
    // Offsets come from the position table's first array in thousandths, so 1500 becomes 1.5. The
    // second and third arrays must be at least as long as the first.
    if (0 < props.getPositionTable().getFirstArray().length) {
      int[] positions = props.getPositionTable().getFirstArray();
      float[] offsets = new float[positions.length];
      for (int i = 0; i < positions.length; i++) {
        offsets[i] = positions[i] / 1000.0F;
      }
      int[] thirdValues = props.getPositionTable().getThirdArray();
      int[] secondValues = props.getPositionTable().getSecondArray();
      for (int i = 0; i < props.getPositionTable().getFirstArray().length; i++) {
        path.add(offsets[i], secondValues[i], thirdValues[i]);
      }
    }
    return path;
  }
  
  final boolean hasContent()
    throws Exception
  {
    if (contentFlag == 0) {
      Argument arg = ((BlockNode)current).findArgument(true, false);
      // Content exists only when the block has an argument and that argument finds a match for
      // code 13.
      contentFlag = ((arg != null) && (arg.find(false, 13) != null) ? 1 : -1);
    }
    if (contentFlag > 0) {
      return true;
    }
    return false;
  }
  
  final Countable getLeftMetric()
    throws Exception
  {
    if (leftMetric == null) {
      leftMetric = ShapeBuilder4.createMetric(((BlockNode)current).getBorders().getLeft());
    }
    return leftMetric;
  }
  

  final Countable getRightMetric()
    throws Exception
  {
    if (rightMetric == null) {
      rightMetric = ShapeBuilder4.createMetric(((BlockNode)current).getBorders().getRight());
    }
    return rightMetric;
  }
  
  final Countable getTopMetric()
    throws Exception
  {
    if (topMetric == null) {
      topMetric = ShapeBuilder4.createMetric(((BlockNode)current).getBorders().getTop());
    }
    return topMetric;
  }
  
  final Countable getBottomMetric()
    throws Exception
  {
    if (bottomMetric == null) {
      // Uses the container rather than the current block, so the metric belongs to the last linked
      // block.
      bottomMetric = ShapeBuilder4.createMetric(getContainer().getBorders().getBottom());
    }
    return bottomMetric;
  }
  
  final BoundsRect createBounds()
    throws Exception
  {
    // Arguments go in the order start, end, extent, width; computeExtent calls computeStart again
    // internally.
    return new BoundsRect(computeStart(), computeEnd(), computeExtent(), computeWidth());
  }
  
  private float computeWidth()
    throws Exception
  {
    // The initial value is the most negative float, so the first call always computes. A computed
    // negative width would be recomputed on every call.
    if (isWidthUnset()) {
      // Adds the container's min index and extent, then subtracts the current block's min index.
      // For example, a container at 5000 with extent 1500 and a current block at 2000 give 4500,
      // cached as 4.5.
      int width = getContainer().getMinIndex() + getContainer().length().getExtent() - ((BlockNode)current).getMinIndex();
      cachedWidth = (width / 1000.0F);
    }
    return cachedWidth;
  }
  
  private boolean isWidthUnset()
  {
    if (cachedWidth < 0.0F) {
      return true;
    }
    return false;
  }
  
  private float computeStart()
    throws Exception
  {
    // Absolute blocks use their own min level. Other blocks use the context's left indent plus the
    // parent's left border, so an indent of 1440 and a border of 60 give 1.5. The left border
    // metric is then subtracted.
    int start = ((BlockNode)current).getMinLevel();
    if (!((BlockNode)current).isAbsolute()) {
      start = ((LayoutContext)((BlockNode)current).getContext()).getLeftIndent() + ((BlockNode)current).getParentNode().getLeftBorder();
    }
    return start / 1000.0F - getLeftMetric().getValue();
  }
  
  private float computeEnd()
    throws Exception
  {
    // The block's min index plus the before part of its length.
    int end = ((BlockNode)current).getMinIndex() + ((BlockNode)current).length().before;
    return end / 1000.0F;
  }
  
  private float computeExtent()
    throws Exception
  {
    // Takes the larger right edge of the current block and the context's last block, makes it
    // relative to the start, and adds the right border metric. For example, edges of 8000 and 9000
    // with a start of 1.5 give 7.5 plus the metric.
    int extent = ((BlockNode)current).getRightEdge();
    extent = Math.max(extent, ((LayoutContext)((BlockNode)current).getContext()).getLastBlock().getRightEdge());
    
    return extent / 1000.0F - computeStart() + getRightMetric().getValue();
  }
  
  final Page2 getRegions()
    throws Exception
  {
    if (regions.getCount() == 0) {
      regions = computeRegions();
    }
    return regions;
  }
  
  final BoundsRect getBounds()
    throws Exception
  {
    if (bounds.isEmpty()) {
      bounds = computeBounds();
    }
    return bounds;
  }
  
  final ArrayList<FloatRange> getSegments()
    throws Exception
  {
    if (segments == null) {
      segments = computeSegments();
    }
    return segments;
  }
  
  private BlockNode getContainer()
  {
    if (container == null) {
      container = ((BlockNode)current).getLastLinked();
    }
    return container;
  }
  
  final int getType()
  {
    return ((ParagraphProps)((LayoutContext)((BlockNode)current).getContext()).getProps()).getType();
  }
  
  final int getAlignment()
  {
    return ((ParagraphProps)((LayoutContext)((BlockNode)current).getContext()).getProps()).getAlignmentInfo().getAlignment();
  }
  
  final boolean isBreaking()
  {
    return ((ParagraphProps)((LayoutContext)((BlockNode)current).getContext()).getProps()).isBreak();
  }
  
  final int getIndent()
  {
    return ((ParagraphProps)((LayoutContext)((BlockNode)current).getContext()).getProps()).getAlignmentInfo().getIndent();
  }
  
  final int getCellHash()
  {
    return ((LayoutContext)((BlockNode)current).getContext()).hashCode();
  }
  
  final boolean isReversed()
  {
    return ((ParagraphProps)((LayoutContext)((BlockNode)current).getContext()).getProps()).isRightToLeft();
  }
  
  private boolean isSkipped()
    throws Exception
  {
    // True for a block that is not suppressed and is numbered or has a list label. Type 9 also
    // needs at least one tab position.
    if ((!((BlockNode)current).isSuppressed()) && ((((BlockNode)current).isNumbered()) || (((BlockNode)current).hasListLabel()))) {
      if (getType() == 9) {
        if (((LayoutContext)((BlockNode)current).getContext()).getTabPositions().size() > 0) {
          return true;
        }
      } else {
        return true;
      }
    }
    return false;
  }
  
  final LayoutContext getCell()
  {
    return (LayoutContext)((BlockNode)current).getContext();
  }
  
  private BoundsRect computeBounds()
    throws Exception
  {
    // Combines the outer boxes of the current block and the container, each shifted by its node's
    // min level and min index. The top comes only from the current block and the bottom only from
    // the container.
    ClipBox box0 = ((BlockNode)current).getBorders().getOuterBox();
    ClipBox rect0 = offsetRect(((BlockNode)current).getMinLevel(), ((BlockNode)current).getMinIndex(), box0);
    ClipBox box1 = getContainer().getBorders().getOuterBox();
    ClipBox rect1 = offsetRect(getContainer().getMinLevel(), getContainer().getMinIndex(), box1);
    

    // Only the container's height is stretched by adjustEnd before its bottom is read.
    rect1 = new ClipBox(rect1.getMinLevel(), rect1.getMinIndex(), rect1.getWidth(), adjustEnd(rect1.getMinIndex(), rect1.getHeight(), getContainer()));
    

    int minLevel = Math.min(rect0.getLeft(), rect1.getLeft());
    int minIndex = rect0.getTop();
    int width = Math.max(rect0.getRight(), rect1.getRight());
    int height = rect1.getBottom();
    // The current block's level shifts top and bottom alike; the container's level is not applied.
    int level = ((BlockNode)current).getLevel();
    minIndex += level;
    height += level;
    ClipBox box2 = ClipBox.fromLTRB(minLevel, minIndex, width, height);
    return ArchiveUtil.toBounds(box2);
  }
  
  private Page2 computeRegions()
    throws Exception
  {
    Page2 r = new Page2();
    // Adds one region for each node from the current block through the container, inclusive. If
    // the container is never reached, the walk runs until getNextNode returns null.
    for (BlockNode node = (BlockNode)current; node != null; node = (BlockNode)node.getNextNode()) {
      ClipBox box = node.getBorders().getInnerBox();
      ClipBox rect = offsetRect(node.getMinLevel(), node.getMinIndex(), box);
      

      rect = new ClipBox(rect.getMinLevel(), rect.getMinIndex(), rect.getWidth(), adjustEnd(rect.getMinIndex(), rect.getHeight(), node));
      int minLevel = rect.getLeft();
      int minIndex = rect.getTop();
      int width = rect.getRight();
      int height = rect.getBottom();
      // Each node's own level shifts its region vertically.
      minIndex += node.getLevel();
      height += node.getLevel();
      ClipBox b = ClipBox.fromLTRB(minLevel, minIndex, width, height);
      r.add(ArchiveUtil.toBounds(b));
      if (node == getContainer()) {
        break;
      }
    }
    return r;
  }
  
  private ArrayList<FloatRange> computeSegments()
    throws Exception
  {
    ArrayList<FloatRange> segs = new ArrayList();
    
    float[] glyphPath = buildGlyphPath().getOffsets();
    // With no glyph offsets there is nothing to place, so the node walk is skipped.
    if (glyphPath.length == 0) {
      return segs;
    }
    float glyphOffset;
    // When the block has a parent offset, every glyph offset is shifted by the parent's left
    // border in units.
    if (((BlockNode)current).hasParentOffset()) {
      glyphOffset = ((BorderedNode)((BlockNode)current).getParentNode()).getLeftBorder() / 1000.0F;
    } else {
      glyphOffset = 0.0F;
    }
    for (BlockNode node = (BlockNode)current; node != null; node = (BlockNode)node.getNextNode()) {
      boolean clipCell = false;
      if (node.hasBreak()) {
        Argument lastArg = node.getLastArgument(true, true);
        LayoutContext parentCell;
        // A node that ends in a break character, inside a parent cell whose first block is
        // clipped, adds no segments.
        if ((CharClasses.isBreakChar(lastArg.getCharCode())) && ((parentCell = ArchiveUtil.asType(getCell().getParent(), LayoutContext.class)) != null) && (parentCell.getFirstBlock().isClipped()))
        {


          clipCell = true;
        }
      }
      // A clipped node adds no segments, but still ends the chain when it is the container.
      if (!clipCell)
      {
        IntRange box = node.getBorders().getVerticalRange();
        IntRange range = offsetRange(node.getMinIndex(), box);
        
        // Unless the style is compact or the node's bottom border is visible, the segment length
        // is stretched by adjustEnd.
        if ((!getTextStyle().isCompact()) && (!node.getBorders().getBottom().isVisible()))
        {

          range = new IntRange(range.getStart(), range.getStart() + adjustEnd(range.getStart(), range.getLength(), node));
        }
        // Each segment uses the node's vertical range, shifted by min index and level and scaled
        // by 1000.
        int minLevel0 = range.getStart() + node.getLevel();
        int width = range.getLength();
        float xOffset = minLevel0 / 1000.0F;
        float width0 = width / 1000.0F;
        for (int i = 0; i < glyphPath.length; i++) {
          float textOffset = glyphPath[i];
          // Right-to-left contexts mirror each glyph offset across the node width; a width of 6000
          // and an offset of 1.5 give 4.5.
          if (((ParagraphProps)((LayoutContext)node.getContext()).getProps()).isRightToLeft()) {
            textOffset = node.getWidth() / 1000.0F - textOffset;
          }
          // Each node adds one segment per glyph offset, so the list is grouped node by node.
          ListUtil.addTo(segs, new FloatRange(textOffset + glyphOffset, xOffset, width0));
        }
      }
      if (node == getContainer()) {
        break;
      }
    }
    return segs;
  }
  
  private static ClipBox offsetRect(int minLevel0, int minIndex0, ClipBox rect)
  {
    return new ClipBox(rect.getMinLevel() + minLevel0, rect.getMinIndex() + minIndex0, rect
    
      .getWidth(), rect
      .getHeight());
  }
  
  private static IntRange offsetRange(int indexValue, IntRange range)
  {
    return new IntRange(range.getStart() + indexValue, range.getEnd() + indexValue);
  }
  
  private int adjustEnd(int offset, int width, BlockNode node)
    throws Exception
  {
    int effectiveWidth = width;
    // Applies only to a node in a frame whose parent has node type 2048 and is the last node,
    // meaning it has no next node or its next node is last. The node's line must also not end in a
    // final break. Then the end extends to the parent's end position, as long as the offset, width
    // and the container's after-length still fit. For example, offset 1000, width 500, after 100
    // and border 2000 give 1600, which fits, so the result is 1000.
    if ((node.isInFrame()) && (node.getParentNode().getNodeType() == 2048) && (((LayoutNode5)node.getParentNode().getNextNode() == null) || (((LayoutNode5)node.getParentNode().getNextNode()).isLastNode())) && (!isLastOnLine(node)))
    {
      int border = ((DelegatingNode)node.getParentNode()).getEndPosition();
      
      if (offset + width + getContainer().length().after <= border) {
        effectiveWidth = border - offset;
      }
    }
    return effectiveWidth;
  }
  
  private static boolean isLastOnLine(BlockNode node)
    throws Exception
  {
    boolean last = false;
    // Scans document arguments from the context's start index while they share the node's owner
    // id. The first break character decides the result through isFinal. If the owner changes or
    // the arguments run out first, the result is false.
    LinkedListCursor iter = node.getDocument().getArguments().cursor();
    iter.moveTo(((LayoutContext)node.getContext()).getStartIndex());
    while (iter.moveNext()) {
      Argument item = (Argument)iter.getCurrent();
      if (((Argument)node.getOwnerArgument()).getOwnerId() != item.getOwnerId()) {
        break;
      }
      if (CharClasses.isBreakChar(item.getCharCode())) {
        last = item.isFinal();
        break;
      }
    }
    return last;
  }
}
