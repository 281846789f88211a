/*
 * Lays out one element as a single unsplittable unit. layoutFrom(LayoutState, int) fetches the
 * element, captures line info and a spacing box into a Marker, and returns one line holding
 * optional leading decoration markers, an Annotation2 and optional trailing markers. layoutItems
 * then emits the element with that spacing, an indent taken from the layout state and optional
 * decoration metrics, and consumes the rest of the enumerator. The list overload of layoutFrom
 * rebuilds the items from the stored Marker, so it depends on the earlier call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementBase2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.IndentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.Element2;

abstract class AbstractLayoutProcessor extends ElementBase2 implements ItemMerger {
  protected Element2 layout = null;
  protected LineMetrics2 decoration = null;
  protected LineInfo context = null;
  protected boolean completed = false;

  public AbstractLayoutProcessor(BorderStyle style) {
    super(style);
  }

  public AbstractLayoutProcessor() {

  }

  public Element2 getLayout(LayoutState layoutState) {
    return layout;
  }

  public boolean canSplit() {
    return false;
  }

  public void setLayout(Element2 layout) {
    this.layout = layout;
  }

  @Override
  public void onBeforeLayout(BorderRef pend) {
  }

  @Override
  public BorderRef getPending(BorderRef pend) {
    return null;
  }

  protected void setBorder(LineMetrics2 decoration) {
    this.decoration = decoration;
  }

  protected Spacing createBox(int indent) {
    // The indent argument is ignored and the box is copied from the current layout's spacing, so
    // layout must be non-null, which layoutFrom checks before calling.
    return Spacing.of(layout.getSpacing());
  }

  @Override
  public <T> void layoutItems(ElementEnumerator<T> iter, LayoutState layout) {
    prepare();
    Element2 display = getCurrentLayout();
    // A display with zero width and zero height is not emitted, but the enumerator is still
    // drained below.
    if (display.getWidth() > 0 || display.getHeight() > 0) {
      // applyContext reads the context field and applyIndent reads state.box, both set by
      // layoutFrom(LayoutState, int), so that call must come first.
      applyContext(display, layout);
      applyIndent(display, layout);
      if (this.decoration != null) {
        LayoutWriter.writeMarginMetrics(display, decoration, false, false, this);
        LayoutWriter.writeAppearanceStream(display, decoration, this);
      }
      elementSink.accept(display);
    }
    // Skip the remaining items; this element is laid out as a whole
    while (iter.hasNext()) {
      iter.next();
    }
  }

  protected Element2 getCurrentLayout() {
    return layout;
  }

  protected void applyContext(Element2 display, LayoutState layout) {
    display.setSpacing(context.getSpacing());
  }

  protected LineInfo getLayoutContext(LayoutState layout) {
    return layout.getLineInfo();
  }

  protected void applyIndent(Element2 display, LayoutState layout) {
    double indent = layout.getIndent();
    int indentPos = 0;
    // A negative indent scales the box's left value and a positive one its right; zero leaves
    // indentPos at 0, so the left margin equals the box margin and the first-line indent is 0.
    if (indent < 0d) {
      indentPos += TypeHelper.roundTo(indent * state.box.getLeft(), 14);
    } else if (indent > 0d) {
      indentPos += TypeHelper.roundTo(indent * state.box.getRight(), 14);
    }
    display.setLeftMargin(state.box.getMargin() + indentPos);
    display.setFirstLineIndent(indentPos);
  }

  @Override
  public GenericList<LayoutItem> layoutFrom(LayoutState layoutState, int i) {
    // getLayout can be overridden to choose the element from the layout state; the default returns
    // the current field unchanged.
    layout = getLayout(layoutState);
    // With no element, the processor marks itself completed and returns null rather than an empty
    // list.
    if (layout == null) {
      setCompleted(true);
      return null;
    }
    context = getLayoutContext(layoutState);
    Spacing box = createBox(layoutState.getDepth());
    // state is rebuilt on every call, and the list overload of layoutFrom later reuses its box and
    // context.
    this.state = new Marker(TypeHelper.castTo(Integer.valueOf(0), 9), box, false, context);
    LayoutItemList line = new ElementList();
    addLeadingMarkers(line);
    // The annotation sits at the box margin, points back to this processor at index 0, and passes
    // false where the list overload passes true.
    line.addItem(new Annotation2(this.state.box.getMargin(), context, createRecord(new PathRecord(this, 0)), false));
    addTrailingMarkers(line);
    setCompleted(true);
    GenericList<LayoutItem> result = new GenericList<LayoutItem>();
    result.addItem(line);
    return result;
  }

  public GenericList<LayoutItem> processLines(GenericList<LayoutItem> output) {
    return output;
  }

  public GenericList<LayoutItem> processLinesAt(GenericList<LayoutItem> output, int p) {
    return processLines(output);
  }

  public String getTitle(LayoutStyle style) {
    return StringHelper.EMPTY;
  }

  public void onTokenChange(LayoutStyle style, BreakCursor breakInfo) {
  }

  public boolean needsRelayout(GenericList<LayoutItem> items) {
    // Clears the completion flag while still reporting that no relayout is needed.
    setCompleted(false);
    return false;
  }

  public boolean needsRelayoutAt(GenericList<LayoutItem> items, int start) {
    return needsRelayout(items);
  }

  public GenericList<LayoutItem> layoutSegment(GenericList<LayoutItem> start, int len, int mode) {
    // Forwards to the list overload of layoutFrom, passing len as its mode and ignoring this mode.
    return layoutFrom(start, len);
  }

  protected static class Marker {
    short indent;
    Spacing box;
    boolean enabled;
    LineInfo context;

    public Marker(short indent, Spacing box, boolean enabled, LineInfo context) {

      this.indent = indent;
      this.box = box;
      this.enabled = enabled;
      this.context = context;
    }
  }

  protected Marker state = null;

  @Override
  public GenericList<LayoutItem> layoutFrom(GenericList<LayoutItem> output, int mode) {

    // When not finished, this.state must already be set, since it is read below without a null
    // check.
    if (isFinished()) {
      return null;
    }
    GenericList<LayoutItem> items = new GenericList<LayoutItem>();
    addLeadingMarkers(items);

    items.addItem(new Annotation2(this.state.box.getMargin(), this.state.context, createRecord(new PathRecord(this, 0)), true));
    addTrailingMarkers(items);

    setCompleted(true);
    // Unlike the other overload, the items are returned directly instead of being wrapped in a
    // line.
    return items;
  }

  protected void addLeadingMarkers(GenericList<LayoutItem> output) {
    if (this.decoration != null) {
      // Both leading widths are summed: for widths 3 and 2, an indent marker and a move of 5 are
      // added, while a sum of 0 or less adds nothing.
      int markerSize = decoration.getLeadingWidth(false) + decoration.getLeadingWidth(false, this);
      if (markerSize > 0) {
        output.addItem(new IndentItem(0, IndentItem.MARKER, false, new PathRecord(this, -1), true));
        output.addItem(new MoveElement(markerSize, 0, 0, new PathRecord(this, -1), true));
      }
    }
  }

  protected void addTrailingMarkers(GenericList<LayoutItem> items) {
    if (this.decoration != null) {
      // Mirrors the leading case with trailing widths, so the decoration's space on both sides
      // surrounds the single annotation.
      int markerSize = decoration.getTrailingWidth(false) + decoration.getTrailingWidth(false, this);
      if (markerSize > 0) {
        items.addItem(new IndentItem(0, IndentItem.MARKER, false, new PathRecord(this, -1), true));
        items.addItem(new MoveElement(markerSize, 0, 0, new PathRecord(this, -1), true));
      }
    }
  }
}
