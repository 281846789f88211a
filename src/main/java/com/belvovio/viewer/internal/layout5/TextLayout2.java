/*
 * Builds a text layout from a page tree, in two stages. First, the nested LayoutBuilder visitor
 * walks the page while keeping stacks of transforms, clip paths and groups. It records annotation
 * candidates in entries, graphic regions in blocks, and numbered gaps and indices. Second, the
 * TextLayout2 constructor takes the text elements of a tree and indexes their bounds in a
 * TreePartitioner. It then runs, in order, annotation coverage, thin-block cell marking and
 * adjacent-block merging, and settles overlapping duplicate lines. Last, it groups the lines into
 * rows according to mode. Every stage reads its switches from the shared RenderContext2 options
 * singleton.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.codec.TransformConverter;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.StyledBrush;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.layout.internal.flow.PageRecognizer;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.core.shared.net.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.BoundsVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.core.shared.net.internal.layout2.ShapeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.common.ported.render.internal.drawing.GraphicsPathVisitor;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.core.shared.net.system.collections.Generic.List;
import com.belvovio.viewer.internal.core.shared.net.system.collections.Generic.Stack;

import java.util.Comparator;

/**
 * Holds the regions and annotation candidates found by LayoutBuilder, and turns a tree's text
 * elements into rows.
 */
public class TextLayout2 extends ShapeGroup {
  /**
   * Graphic regions whose height decides their pass: assignCellFlags takes heights of at most 5
   * and markAdjacentBlocks takes taller ones. The constructor replaces this list with its
   * argument.
   */
  private List<Region> blocks = new List<Region>();

  public TextLayout2() {}

  /**
   * Two lines count as the same line only when BaseRecord finds both their fonts and their regions
   * equal; the region test uses the metrics of a.
   */
  public boolean isSameLine(SingleTextLine a, SingleTextLine b) {
    
    return BaseRecord.isSameFont(a.getFontMetrics(), b.getFontMetrics())
        && BaseRecord.isSameRegion(a.getBounds().copy(), b.getBounds().copy(), a.getFontMetrics());
  }

  /**
   * Moves the rectangle up by the font ascent and keeps its size. For example, y 100 with ascent 8
   * gives y 92. Callers use this only when the options mode is 1.
   */
  private Rectangle2 getAdjustedRect(SingleTextLine line) {

    float baseLinePart = line.getFontMetrics().getAscent();

    return new Rectangle2(line.getBounds().getX(),
        line.getBounds().getY() - baseLinePart,
        line.getBounds().getWidth(),
        line.getBounds().getHeight()
    );
  }

  /**
   * Annotation candidates. LayoutBuilder appends to result.entries directly, and the constructor
   * swaps in the list it is given.
   */
  List<AnnotationBorderBuilder.Candidate> entries = new List<AnnotationBorderBuilder.Candidate>();

  /**
   * The passes run in a fixed order: all lines are indexed before any query, then coverage, cells
   * and borders are settled, and only then are lines deduplicated and grouped. That way each line
   * already carries its flags, segments and merged colour when it reaches rows.
   */
  public TextLayout2(CompositeNode tree,
                     int mode,
                     List<Region> blocks,
                     List<AnnotationBorderBuilder.Candidate> entries,
                     boolean keepTables,
                     boolean keepBorders) {
    this.blocks = blocks;
    this.entries = entries;
    // collect lines and associate them with the blocks
    List<SingleTextLine> lines = new List<SingleTextLine>();
    // Spatial index over the bounds of every visible line; its collect calls return the
    // SingleTextLine objects stored as values.
    TreePartitioner shapes = new TreePartitioner();
    List<TreePartitioner.Item> keys = new List<TreePartitioner.Item>();
    // Index of candidate shapes, built lazily by shouldStartNewGroup and handed from one loop step
    // to the next through one-element arrays.
    TreePartitioner covered = null;
    for (int ii = 0; ii < tree.getChildCount(); ii++) {
      TextElement2 textElement = TypeCast.cast(tree.getChild(ii), TextElement2.class);
      // Skips children that are not text, and text elements with a zero bottom margin or whose
      // text is empty or a single tab.
      if (textElement == null || !hasVisibleText(textElement)) {
        continue;
      }
      SingleTextLine line = new SingleTextLine(textElement);

      // bounds for match
      Rectangle2 bounds = RenderContext2.getInstance().getOptions().getMode() == 1 ? getAdjustedRect(line) :
          line.getBounds().copy();

      // prepare for merge operations
      keys.addItem(new TreePartitioner.Item(bounds.copy(), line));
      // The order of lines follows the child order of the tree, and that order drives grouping
      // below.
      lines.addItem(line);
    }
    // build the spatial index
    shapes.build(keys);


    // association borders and texts
    if (!RenderContext2.getInstance().getOptions().isAnnotationsDisabled()) {
      // calcuate the coverage areas
      AnnotationBorderBuilder.assignCoveredShapes(shapes, entries);
    }
    // detect and mark cells
    if (!RenderContext2.getInstance().getOptions().isStructureDisabled() && keepTables) {
      // Runs only when structure detection is enabled and the caller asked to keep tables.
      assignCellFlags(shapes);
    }
    // determine neighborhood in general
    if (!RenderContext2.getInstance().getOptions().isStructureDisabled() && keepBorders) {
      markAdjacentBlocks(shapes);
    }

    TextLine line = null;
    for (SingleTextLine item : lines) {
      // Lines with an empty label take no part in deduplication or grouping and are never added to
      // rows.
      if (item.getLabel().length() == 0) {
        continue;
      }
      // The collect result includes the item itself, so more than one hit means at least one other
      // line overlaps it.
      if (StringUtils.trim(item.getLabel(), new char[] {}).length() > 0) {
        ArrayList shapeKeys = new ArrayList();
        // collect
        shapes.collect(Rectangle2.fromEdges(item.getBounds().getLeft(),
            item.getBounds().getTop(),
            item.getBounds().getRight(),
            item.getBounds().getBottom()).copy(), shapeKeys);
        if (shapeKeys.size() > 1) {
          for (SingleTextLine shapeKey : (Iterable<SingleTextLine>) shapeKeys) {
            String text1 = StringUtils.trim(item.getLabel(), new char[] {});
            String text2 = StringUtils.trim(shapeKey.getLabel(), new char[] {});
            if ((text1.length() == 0) || (text2.length() == 0)) {
              continue;
            }
            if (item == shapeKey) {
              continue;
            }
            // When the lines differ, or the other text is not contained in this one, they are not
            // duplicates. Both are flagged right-to-left when their frames overlap by more than
            // 20% of the item frame in each direction: width 50 with an overlap of 15 gives 0.3.
            if (!isSameLine(item, shapeKey) || !(StringUtils.indexOf(text1, text2) != -1)) {
              Rectangle2 intersect = Rectangle2.intersect(shapeKey.getFrame().copy(), item.getFrame().copy()).copy();
              if (intersect.getWidth() > (float) 0 && intersect.getHeight() > (float) 0) {

                if ((intersect.getWidth() / item.getFrame().getWidth()) > 0.2f && (intersect.getHeight() / item.getFrame().getHeight()) > 0.2f) {
                  item.setRightToLeft(true);
                  shapeKey.setRightToLeft(true);
                }
              }

              continue;
            }
            // For true duplicates the line with the larger numeric id keeps its bounds. With item
            // id 12 and other id 7, the other line is cleared; otherwise the item itself is
            // cleared.
            if (IntUtils.parse(item.getSource().getId()) > IntUtils.parse(shapeKey.getSource().getId())) {
              shapeKey.clearBounds();
              continue;
            }
            item.clearBounds();
          }
        }
      }
      // Mode 0 without space merging adds the line alone, and only when shouldStartNewGroup
      // returns false.
      if (mode == 0) {
        if (!RenderContext2.getInstance().getOptions().isSpaceMergeEnabled()) {
          TreePartitioner[] enforcedRef = new TreePartitioner[]{covered};
          if (!shouldStartNewGroup(enforcedRef, item)) {

            rows.addLine(item, true);
          }
          // Copies back the index in case shouldStartNewGroup built it on this call.
          covered = enforcedRef[0];
        } else {
          TextLine[] groupRef = new TextLine[]{line};
          TreePartitioner[] cacheRef = new TreePartitioner[]{covered};
          // With space merging the threshold is 0.55. The last line flushes its group here because
          // the final flush after the loop runs only in mode 1.
          addToGroupWithThreshold(groupRef, item, cacheRef, 0.55f);
          line = groupRef[0];
          covered = cacheRef[0];
          if ((lines.indexOfItem(item) + 1) == lines.size() && line != null) {
            flushGroup(line);
          }
        }
      }

      // Mode 1 groups with the 0.48 threshold; whatever group is still open is flushed after the
      // loop.
      if (mode == 1) {
        TextLine[] groupRef = new TextLine[]{line};
        TreePartitioner[] cacheRef = new TreePartitioner[]{covered};
        addToGroup(groupRef, item, cacheRef);
        line = groupRef[0];
        covered = cacheRef[0];
      }

      // Lines whose label is blank, for example whitespace only, are taken back out of rows after
      // grouping.
      if (StringUtils.isBlank(item.getLabel())) {
        rows.removeShape(item);
      }
    }

    // flush the last group
    if (mode == 1 && line != null) {
      flushGroup(line);
    }
  }

  /**
   * Groups with the fixed 0.48 overlap threshold.
   */
  private void addToGroup(TextLine[] groupRef, SingleTextLine item, TreePartitioner[] coveredRef) {
    addToGroupWithThreshold(groupRef, item, coveredRef, 0.48f);
  }

  /**
   * The first item opens a group. After that an item joins the open group only when
   * shouldStartNewGroup is false, the horizontal overlap exceeds the threshold, and the group's
   * left edge lies strictly left of the item's. With overlap 0.6, threshold 0.55, group left 10
   * and item left 40, the item joins; with item left 5 the group is flushed and a new one starts.
   */
  private void addToGroupWithThreshold(TextLine[] groupRef, SingleTextLine item, TreePartitioner[] coveredRef, float overlapThreshold) {
    if (groupRef[0] == null) {
      groupRef[0] = new TextLine(item);
      return;
    }
    TreePartitioner[] enforcedRef = new TreePartitioner[]{coveredRef[0]};
    boolean shouldSplit = shouldStartNewGroup(coveredRef, item);
    // restore the previous cache
    coveredRef[0] = enforcedRef[0];
    if (shouldSplit) {
      flushGroup(groupRef[0]);
      groupRef[0] = new TextLine(item);
      return;
    }
    if (TextGeometry.horizontalOverlap(groupRef[0].getBounds().copy(), item.getBounds().copy()) > overlapThreshold && groupRef[0].getBounds().getLeft() < item.getBounds().getLeft()) {
      groupRef[0].addShape(item);
    } else {
      flushGroup(groupRef[0]);
      groupRef[0] = new TextLine(item);
    }
  }

  /**
   * A group of one shape goes into rows as that single line rather than as a TextLine.
   */
  private void flushGroup(TextLine line) {
    if (line.countShapes() > 1) {
      rows.addLine(line, true);
    } else {
      rows.addLine(line.getShape(0), true);
    }
  }

  /**
   * Returns true only in options mode 0 for an item whose start position equals Wheat; in every
   * other case it returns false. On first use it indexes every bounds rectangle of every candidate
   * shape under an identity matrix.
   */
  private boolean shouldStartNewGroup(TreePartitioner[] coveredRef, SingleTextLine item) {

    if (RenderContext2.getInstance().getOptions().getMode() == 0 &&
        Color2.isEqual(item.getStartPosition(), Color2.Wheat)) {

      if (coveredRef[0] == null) {
        coveredRef[0] = new TreePartitioner();
        List<TreePartitioner.Item> keys = new List<TreePartitioner.Item>();

        // index the shapes of all candidates
        for (AnnotationBorderBuilder.Candidate entry : entries) {
          for (Rectangle2 bounds : entry.getShape().boundsWith(new Matrix2())) {
            keys.addItem(new TreePartitioner.Item(bounds.copy(), entry));
          }
        }
        coveredRef[0].build(keys);
      }
      ArrayList itemsInLine = new ArrayList();
      coveredRef[0].collect(item.getFrameRef().copy(), itemsInLine);
      // No candidate overlaps the item frame.
      if (itemsInLine.size() == 0) {
        return true;
      }
      boolean allOnCovered = true;
      for (Object entryObj : itemsInLine) {
        AnnotationBorderBuilder.Candidate entry = TypeCast.<AnnotationBorderBuilder.Candidate>cast(entryObj, AnnotationBorderBuilder.Candidate.class);
        if (entry != null) {
          // Returns false at the first candidate whose index is above the item's indent level,
          // whatever candidates come after it.
          if (item.getIndentLevel() < entry.getIndex()) {
            return false;
          }
          // A candidate with a shape spoils the result unless its annotation fill is a ValueHolder
          // holding Wheat; candidates with no shape never spoil it.
          if (entry.getShape() != null &&
              (entry.getAnnotation().getFill() == null ||
                  !TypeCast.isInstance(entry.getAnnotation().getFill(), ValueHolder.class) ||
                  !Color2.isEqual(((ValueHolder) entry.getAnnotation().getFill()).getValue(), Color2.Wheat))) {
            allOnCovered = false;
          }
        } else if (entryObj instanceof TextLayout2.Marker) {

          // a restricted element is on the way
          return false;
        }
      }

      return allOnCovered;
    }
    return false;
  }

  /**
   * Does nothing in mode 1. The first pass merges a tall block into the lines it frames, but only
   * when one qualifying line lines up with the block's left edge and one with its right edge, each
   * within 1 unit. Merging adds the block's colour to the lines and clears the block's element.
   */
  private void markAdjacentBlocks(TreePartitioner shapes) {
    if (RenderContext2.getInstance().getOptions().getMode() == 1) {
      return;
    }

    for (Region block : getBlocks()) {
      // skip thin blocks

      if (block.getBounds().getHeight() <= 5) {
        continue;
      }
      ArrayList itemsInLine = new ArrayList();
      shapes.collect(block.getBounds(), itemsInLine);
      // Sorting by x makes the forward scan meet the leftmost lines first and the backward scan
      // the rightmost.
      itemsInLine.sort(new PositionComparator());
      if (itemsInLine.size() == 0) {
        continue;
      }

      // find out a covered line aligned with the left border
      boolean trible1 = false;
      for (SingleTextLine line : (Iterable<SingleTextLine>) itemsInLine) {
        Rectangle2 intersect = Rectangle2.intersect(line.getBounds(), block.getBounds());
        // A line qualifies when the block covers at least 95% of its width and the vertical
        // overlap is at least 75% of both heights. For example, a 10-high line in a 12-high block
        // overlapping by 10 gives 0.83 and 1.0. The block kind must also differ from the line's
        // start position and must not be Wheat.
        if (!Color2.isEqual(block.getKind(), line.getStartPosition()) &&
            (intersect.getWidth() / line.getBounds().getWidth()) >= 0.95f &&
            (intersect.getHeight() / block.getBounds().getHeight()) >= 0.75f &&
            (intersect.getHeight() / line.getBounds().getHeight()) >= 0.75f &&
            block.getKind() != Color2.Wheat &&
            (Math.abs(line.getBounds().getLeft() - block.getBounds().getLeft()) <= 1f)) {
          trible1 = true;
          break;
        }
      }
      if (!trible1) {
        continue;
      }

      // find out the rightmost line border
      boolean trible2 = false;
      for (int ii = itemsInLine.size() - 1; ii >= 0; ii--) {
        SingleTextLine line = (SingleTextLine) itemsInLine.get_Item(ii);
        Rectangle2 intersect = Rectangle2.intersect(line.getBounds(), block.getBounds());
        if (block.getKind() != line.getStartPosition() &&
            (intersect.getWidth() / line.getBounds().getWidth()) >= 0.95f &&
            (intersect.getHeight() / block.getBounds().getHeight()) >= 0.75f &&
            (intersect.getHeight() / line.getBounds().getHeight()) >= 0.75f &&
            block.getKind() != Color2.Wheat &&
            (Math.abs(line.getBounds().getRight() - block.getBounds().getRight()) <= 1f)) {
          trible2 = true;
          break;
        }
      }

      // both edges found, merge the block into the covered lines
      if (!trible2) {
        continue;
      }
      // The merge applies the same overlap tests without the edge alignment, so lines between the
      // two edge lines are merged as well. Wheat blocks clear the element but add no colour.
      for (SingleTextLine line : (Iterable<SingleTextLine>) itemsInLine) {
        Rectangle2 intersect = Rectangle2.intersect(line.getBounds(), block.getBounds());
        if (block.getKind() != line.getStartPosition() &&
            (intersect.getWidth() / line.getBounds().getWidth()) >= 0.95f &&
            (intersect.getHeight() / block.getBounds().getHeight()) >= 0.75f &&
            (intersect.getHeight() / line.getBounds().getHeight()) >= 0.75f) {

          // merge background color into the element
          if (!Color2.isEqual(block.getKind(), Color2.Wheat)) {
            line.mergeWith(block.getKind());
          }

          // disable border
          block.getElement().clearChildren();
        }
      }
    }

    // second pass for borders
    for (Region block : getBlocks()) {
      // Second pass over the blocks not cleared above: the zone widens each side by 2, so x 100
      // and width 50 become x 98 and width 54.
      if (block.getElement().getChildCount() == 0) {
        continue;
      }

      if (block.getBounds().getHeight() <= 5) {
        continue;
      }

      Rectangle2 validZone = new Rectangle2(block.getBounds().getX() - 2,
          block.getBounds().getY(),
          block.getBounds().getWidth() + 4,
          block.getBounds().getHeight());
      ArrayList itemsInLine = new ArrayList();
      shapes.collect(validZone, itemsInLine);
      boolean trible1 = false;
      for (SingleTextLine line : (Iterable<SingleTextLine>) itemsInLine) {
        Rectangle2 intersect = Rectangle2.intersect(line.getBounds(), validZone);
        // Clears the block when a line overlaps it vertically by at least 75% both ways, and
        // either the block is Wheat or the line's end position equals the block kind.
        if ((intersect.getHeight() / block.getBounds().getHeight()) >= 0.75f &&
            (intersect.getHeight() / line.getBounds().getHeight()) >= 0.75f &&
            (Color2.isEqual(block.getKind(), Color2.Wheat) ||
                line.getEndPosition() != null && Color2.isEqual(line.getEndPosition(), block.getKind()))) {
          trible1 = true;
          break;
        }
      }

      // disable border
      if (trible1) {
        block.getElement().clearChildren();
      }
    }
  }

  /**
   * Treats each block of height 5 or less as a possible cell rule. A line counts when the block
   * covers at least 86% of its width and the line's start position equals the block kind. The
   * counted lines then get a flag for the edge the block touches, a segment entry, and the block
   * as parent.
   */
  private void assignCellFlags(TreePartitioner shapes) {
    for (Region block : getBlocks()) {
      // skip for large elements
      if (block.getBounds().getHeight() > 5) {
        continue;
      }

      ArrayList shapeKeys = new ArrayList();
      shapes.collect(block.getBounds().copy(), shapeKeys);

      // no objects inside
      if (shapeKeys.size() == 0) {
        continue;
      }

      // find out the dimensions
      float rightmost = 0;
      float leftmost = 0;
      float totalWidth = 0;
      ArrayList lines = new ArrayList();
      int coveredLines = 0;
      for (SingleTextLine line : (Iterable<SingleTextLine>) shapeKeys) {
        Rectangle2 bounds = RenderContext2.getInstance().getOptions().getMode() == 1 ? getAdjustedRect(line) :
            line.getBounds().copy();
        if (Rectangle2.intersect(bounds.copy(), block.getBounds().copy()).getWidth() / line.getBounds().getWidth() >= 0.86 &&
            Color2.isEqual(line.getStartPosition(), block.getKind())) {
          lines.addItem(line);
          // leftmost takes the first counted line's left edge, then the minimum. rightmost starts
          // at 0 and only grows.
          leftmost = coveredLines++ == 0 ? line.getBounds().getLeft() :
              MathUtils.minFloat(leftmost, line.getBounds().getLeft());
          rightmost = MathUtils.maxFloat(rightmost, line.getBounds().getRight());
          totalWidth += line.getBounds().getWidth();
        }
      }

      // no beginning
      if (coveredLines == 0) {
        continue;
      }

      // discover average width
      float avgWidth = totalWidth / coveredLines;

      // compare the covered span with the block width
      float stretchMax = rightmost - leftmost;
      // The ratio is the larger of span and block width over the smaller, so it is at least 1. A
      // span of 100 against a block of 110 gives 1.1 and passes the 1.2 limit; a block of 130
      // gives 1.3 and fails.
      float stretch = MathUtils.maxFloat(stretchMax,
          block.getBounds().getWidth()) /
          MathUtils.minFloat(stretchMax, block.getBounds().getWidth());

      // Mode 1 checks positions instead: the block's left must lie between leftmost minus the
      // average width and leftmost plus 3, and its right between rightmost minus 3 and rightmost
      // plus the average width.
      if ((RenderContext2.getInstance().getOptions().getMode() == 1 &&
          block.getBounds().getLeft() >= leftmost - avgWidth &&
          block.getBounds().getLeft() <= leftmost + 3 &&
          block.getBounds().getRight() <= rightmost + avgWidth &&
          block.getBounds().getRight() >= rightmost - 3) ||
          (RenderContext2.getInstance().getOptions().getMode() != 1 &&
              stretch <= 1.2f)) {

        // Every branch assigns cellOk, so after the loop it reflects only the last line processed.
        boolean cellOk = true;
        for (SingleTextLine line : (Iterable<SingleTextLine>) lines) {
          Rectangle2 bounds = RenderContext2.getInstance().getOptions().getMode() == 1 ?
              getAdjustedRect(line) : line.getBounds().copy();
          // find out where the block crosses the line and apply properties
          boolean isBottomBorder = !Rectangle2.intersect(Rectangle2.fromEdges(bounds.getLeft(),
              bounds.getBottom() - 3,
              bounds.getRight(),
              bounds.getBottom()).copy().copy(), block.getBounds().copy()).isEmpty();
          boolean isTopBorder = !Rectangle2.intersect(Rectangle2.fromEdges(bounds.getLeft(),
              bounds.getTop(),
              bounds.getRight(),
              bounds.getTop() + 2).copy().copy(), block.getBounds().copy()).isEmpty();
          short newFlags = (short) line.getFontMetrics().getFlags();
          if (line.getFontMetrics() != null) {
            if (isBottomBorder) {

              // the block lies along the bottom edge
              newFlags |= 4;
              cellOk = true;
              line.getLeftSegments().add(block);
            } else if (!isTopBorder) {

              // the block crosses the line away from the top edge
              newFlags |= 8;
              cellOk = true;
              line.getRightSegments().add(block);
            } else {

              // the block only touches the top edge
              cellOk = false;
            }


            // When the font weight already has bit 8, bit 8 of the new value is swapped for 0x10.
            if ((line.getFontMetrics().getWeight() & 8) != 0) {
              newFlags = (short) ((short) (newFlags & ~8) | 0x10);
            }

            // apply changes
            TextFont updateFont = new TextFont(line.getFontMetrics().getSize(),
                line.getFontMetrics().getFlags(),
                line.getFontMetrics().getFont());
            updateFont.setWeight(newFlags);
            TextElement2 origTextElement = line.getSource();
            TextElement2 updatedTextElement = new TextElement2(updateFont,
                origTextElement.getStartSpacing(),
                origTextElement.getEndSpacing(),
                origTextElement.getBounds().copyOf(),
                origTextElement.getText(),
                origTextElement.getMargins().duplicate(),
                origTextElement.getAscent());
            updatedTextElement.setId(origTextElement.getId());
            updatedTextElement.setEffects(origTextElement.getEffects());
            line.setSource(updatedTextElement);
            line.setParent(block);
          }
        }

        // drop the block once it has been applied to the lines
        if (cellOk) {
          block.getElement().clearChildren();
        }
      }
    }
  }

  public List<Region> getBlocks() {
    return blocks;
  }

  public List<AnnotationBorderBuilder.Candidate> getEntries() {
    return entries;
  }

  /**
   * A page that is not a ShapeElement is wrapped in one 1000 units wide and pageHeight high. This
   * ensures beginShapeElement sets up the root stack entries before any group is visited. Border
   * annotations are added only after the whole walk, when the option is enabled and keepBorders is
   * true.
   */
  public static LayoutBuilder buildLayout(CompositeNode page,
                                          float pageHeight,
                                          PageRecognizer recognizer,
                                          boolean keepBorders) {
    LayoutBuilder visitor = new LayoutBuilder();
    if (!(page instanceof ShapeElement)) {

      // wrap into the master tree
      ShapeElement master = new ShapeElement(1000.f, pageHeight);
      master.addChild(page);
      page = master;
    }

    // build detailed layout including relations and dimensions
	page.accept(visitor);

    // append border styles after the analysis
    if (RenderContext2.getInstance().getOptions().isBorderEnabled() && keepBorders) {
      AnnotationBorderBuilder.addBorderAnnotations(visitor.getTree().getTransform(), visitor.getResult().getEntries());
    }
    return visitor;
  }

  public void appendFrom(TextLayout2 sub) {
    for (int ii = 0; ii < sub.getRowCount(); ii++) {
      for (int jj = 0; jj < sub.getRow(ii).getCellCount(); jj++) {
        getAdjustedRect(sub.getRow(ii).getShape(jj));
      }
    }
  }

  /**
   * When an indexed Marker overlaps an item, shouldStartNewGroup returns false.
   */
  public static class Marker {
  }

  private static boolean hasVisibleText(TextElement2 text) {
    return !SingleUtils.equals(text.getMargins().getBottom(), 0.0f) && !"".equals(text.getText()) &&
        !"\t".equals(text.getText());
  }

  /**
   * A graphic element paired with its bounds and a colour kind; the constructor writes the bounds
   * into the region's own Rectangle2 through copyTo.
   */
  public static class Region {
    private GraphicNode element;
    private Rectangle2 bounds = new Rectangle2();
    private Color2 kind;

    public Color2 getKind() {
      return kind;
    }

    public Region(GraphicNode element, Rectangle2 bounds, Color2 kind) {
      this.element = element;
      bounds.copyTo(this.bounds);
      this.kind = kind;
    }

    public GraphicNode getElement() {
      return element;
    }

    public Rectangle2 getBounds() {
      return bounds;
    }
  }

  /**
   * Orders lines by ascending x. Any pair containing something other than a SingleTextLine
   * compares as equal.
   */
  private static class PositionComparator implements Comparator {
    

    @Override
    public int compare(Object a, Object b) {
      SingleTextLine lineA = TypeCast.<SingleTextLine>cast(a, SingleTextLine.class);
      SingleTextLine lineB = TypeCast.<SingleTextLine>cast(b, SingleTextLine.class);
      if (lineA == null || lineB == null) {
        return 0;
      }
      return lineA.getBounds().getX() < lineB.getBounds().getX() ? -1 : lineA.getBounds().getX() > lineB.getBounds().getX() ? 1 : 0;
    }
  }

  /**
   * Walks a page tree and keeps parallel stacks: the group nodes, the accumulated transforms, the
   * clip paths, and the group transforms. Each begin call pushes onto them and the matching end
   * call pops under the same conditions. Its graphics become candidates and regions in result, and
   * its page markers become gaps.
   */
  public static class LayoutBuilder extends NodeVisitor {
    private TextLayout2 result = new TextLayout2();
    private GroupShape treeBuilder = new GroupShape();
    private Stack<GroupNode> blockStack = new Stack<GroupNode>();
    private float pageWidth = 0;
    /**
     * A single counter shared by gaps in visitShapeNode and indices in emitEntry, so the numbers
     * are unique across both and follow visit order.
     */
    private int counter = 0;
    private Stack<com.belvovio.viewer.internal.core.shared.net.internal.common.Matrix2> styleStack = new Stack<com.belvovio.viewer.internal.core.shared.net.internal.common.Matrix2>();

    public TextLayout2 getResult() {
      return result;
    }

    public GroupShape getTree() {
      return treeBuilder;
    }
    private Stack<com.belvovio.viewer.internal.core.shared.net.internal.graphics2.Matrix2> matrixStack = new Stack<com.belvovio.viewer.internal.core.shared.net.internal.graphics2.Matrix2>();
    private Stack<GraphicsPath> boxStack = new Stack<GraphicsPath>();
    private BoundsVisitor measurer = new BoundsVisitor();

    

    @Override
    public void beginShapeElement(ShapeElement page) {
      GroupNode element = new GroupNode();
this.pageWidth = page.getPageWidth();
element.setTransform(new com.belvovio.viewer.internal.core.shared.net.internal.common.Matrix2(1, 0, 0, 1, 0, 0));
this.blockStack.push(element);
this.matrixStack.push(new Matrix2(1, 0, 0, 1, 0, 0));
GraphicsPath path = new GraphicsPath(new Rectangle2(new FloatPoint(0, 0), new SizeF2(page.getWidth(), page.getHeight())));
this.boxStack.push(path);
    }

    

    @Override
    public void endShapeElement(ShapeElement page) {
      // The root group collected during the walk becomes the tree's transform; the clip and matrix
      // pops mirror the pushes in beginShapeElement.
      this.treeBuilder.setTransform(this.blockStack.pop());
this.boxStack.pop();
this.matrixStack.pop();
    }

    /**
     * Path of the given node under the transform currently on top of the stack.
     */
    private GraphicsPath buildEntryBox(GraphicNode current) {
GraphicsPathVisitor pathVisitor = new GraphicsPathVisitor();

			current.accept(pathVisitor);
GraphicsPath path = new GraphicsPath(pathVisitor.getPathSet());
path.setTransform(this.matrixStack.peek());
return path;
    }

    

    @Override
    public void beginGroup(GroupNode current) {
      // narrow the box by the group's clip
if (current.getNext() != null) {
GraphicsPath path = this.boxStack.peek().copy();
path.addPath(this.buildEntryBox(current.getNext()));
this.boxStack.push(path);
}


// accumulate the transform
		if (current.getTransform() != null) {
			com.belvovio.viewer.internal.core.shared.net.internal.graphics2.Matrix2 m = this.matrixStack.peek().clone2();
			m.append(TransformConverter.toMatrix(current.getTransform()));
			this.matrixStack.push(m);
		}

	// append only at root level
		if (this.blockStack.size() == 1) this.blockStack.peek().addChild(current);
		this.blockStack.push(current);

		// Always pushes, using an identity placeholder, so every endGroup has an entry to pop.
		this.styleStack.push((current.getTransform() != null ? current.getTransform() : new com.belvovio.viewer.internal.core.shared.net.internal.common.Matrix2 ()));

    }

    

    @Override
    public void visitPage(Page2 marker) {

      // return if no annotations processing required
      if (RenderContext2.getInstance().getOptions().isAnnotationsDisabled()) {
        return;
      }

      // apply annoations directly
      GroupNode data = new GroupNode();
      data.addChild(marker);

      // build path
      GraphicsPathVisitor pathVisitor = new GraphicsPathVisitor();
      GraphicNode element = new GraphicNode();
      PathGeometry2 rect = new PathGeometry2();
      rect.addRect(measurer.measure(data).copy());
      element.addChild(rect);
	element.accept(pathVisitor);

      // create path for the entry and apply transform
      GraphicsPath path = new GraphicsPath(pathVisitor.getPathSet());
      path.setTransform(this.matrixStack.peek().clone2());
      path.addPath(this.boxStack.peek());
      int[] key = new int[] {0};
      this.result.entries.addItem(new AnnotationBorderBuilder.Candidate(IntUtils.tryParse(marker.getId(), key) ? key[0] : 0, path, element));
    }

    

    @Override
    public void endGroup(GroupNode element) {

      // undo the transform
if (element.getTransform() != null) {
this.matrixStack.pop();
}


// undo the clip box
if (element.getNext() != null) {
this.boxStack.pop();
}


// stack operations
this.blockStack.pop();
if (this.styleStack.size() > 0) {
this.styleStack.pop();
}
    }

    

    @Override
    public boolean visitShapeNode(ShapeNode element) {
      // place all the markers
for (int jj = 0; jj < element.getChildCount(); jj ++) {
Page2 marker = TypeCast.cast(element.getChild(jj), Page2.class);
if (marker != null) {
this.getResult().addGap(new Gap(marker, ++counter));
}
}


      // visit all the items
return true;
    }

    /**
     * Returns an empty list for zero or one child, which makes visitGraphic emit the element
     * whole; otherwise it returns only the PathGeometry2 children.
     */
    private List<PathGeometry2> collectFragments(GraphicNode node) {
      // nothing to split
if (node.getChildCount() <= 1) {
return new List<PathGeometry2>();
}


// collect
List<PathGeometry2> result = new List<PathGeometry2>();
for (int ii = 0; ii < node.getChildCount(); ii ++) {
PathGeometry2 current = node.getChild(ii) instanceof PathGeometry2 ?
(PathGeometry2)node.getChild(ii) : null;
if (current != null) {
result.add(current);
}
}
return result;
    }

    

    @Override
    public void visitGraphic(GraphicNode element) {
			List<PathGeometry2> fragments = this.collectFragments(element);

      // that is ok as it is
if (fragments.size() <= 1) {
this.emitEntry(element);
return;
}


// iterate over all
for (PathGeometry2 fragment : fragments) {

// create new artificial element like this
GraphicNode entry = new GraphicNode();
entry.setFill(element.getFill());
entry.setId(element.getId());
entry.setTransform(element.getTransform());
entry.addChild(fragment);

// emit each entry
this.emitEntry(entry);
}
    }

    /**
     * Joins the element's path, under the stacked and own transforms, with the current clip and
     * the element's own next clip. A candidate is recorded when the fill is a ValueHolder or
     * StyledBrush that is not a mask. The block kind is the stroke paint value, otherwise the fill
     * value, otherwise Black.
     */
    private void emitEntry(GraphicNode element) {
// build path
GraphicsPathVisitor pathVisitor = new GraphicsPathVisitor();

	element.accept(pathVisitor);

Matrix2 transform = this.matrixStack.peek().clone2();
if (element.getTransform() != null) {
transform.append(TransformConverter.toMatrix(element.getTransform()));
}
GraphicsPath path = new GraphicsPath(pathVisitor.getPathSet());
path.setTransform(transform);

// add path from box stack
GraphicsPath outerPath = this.boxStack.peek().copy();
if (element.getNext() != null) {
outerPath.addPath(this.buildEntryBox(element.getNext()));
}
path.addPath(outerPath);

// bounds of the transformed path
Rectangle2 rect = pathVisitor.getPathSet().transform(transform).getBounds();

// apply annoations directly
if (!RenderContext2.getInstance().getOptions().isAnnotationsDisabled() &&
	element.getFill() != null &&
	(element.getFill() instanceof ValueHolder ||
	element.getFill() instanceof StyledBrush) &&
	!(AnnotationBorderBuilder.isMaskAnnotation(element.getFill()))
	) {
int[] key = new int[] {0};
this.result.entries.addItem(new AnnotationBorderBuilder.Candidate(IntUtils.tryParse(element.getId(), key) ? key[0] : 0, path, element));
}


// build shape for separate processing
Color2 blockKind = Color2.Black;
if (element.getStroke() != null &&
	element.getStroke().getPaint() instanceof ValueHolder) {
blockKind = ((ValueHolder)element.getStroke().getPaint()).getValue();
} else if (element.getFill() != null &&
	element.getFill() instanceof ValueHolder) {
	blockKind = ((ValueHolder)element.getFill()).getValue();
}

// add this block to allow processing the paths later
if (path.isSameTransform(new Matrix2 ())) {

// make minimum 1px
rect.setHeight(java.lang.Math.max(rect.getHeight(), 1.0f));
this.result.getBlocks().addItem(new Region(element, rect.copy(), blockKind));
}

// append only at root level
if (this.blockStack.size() == 1) this.blockStack.peek().addChild(element);

this.getTree().putIndex(element, ++this.counter);
    }
  }
}
