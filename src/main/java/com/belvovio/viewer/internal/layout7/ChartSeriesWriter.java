/*
 * Builds a HyperlinkRef for a chart-like connector shape, and adds style effects to existing
 * results. build returns null for empty bounds. Otherwise it returns a result bound to the
 * context's text cache, adding rotated geometry, a preset part carrying series values and an
 * optional image fill when info is present. applyLabelStyle and applyAxisStyle look up
 * FormatSettings by style name. They fall back to built-in settings, then copy the first child of
 * selected lists into the result or the drawing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;
import java.util.Map;

final class ChartSeriesWriter {
  private DocumentContext4 context;

  public ChartSeriesWriter(DocumentContext4 context) {
    this.context = context;
  }

  public final HyperlinkRef build(ConnectorInfo info, BoundsRect bounds) {
    if (bounds.isEmpty())
      return null;
    // Normalises the bounds before they are used. When info is null the result has the text cache
    // but holds no geometry, part or fill.
    bounds = ArchiveUtil.normalize(bounds);
    HyperlinkRef result = new HyperlinkRef(0);
    result.setCache(this.context.getTextCache());
    if (info == null)
      return result;
    result.add(computeRotatedBounds(bounds, info.getRotation()));
    result.add(createPart(info));
    result.add(createBackground(info));
    return result;
  }

  /**
   * Hidden connectors and chart kinds with no preset both produce an empty DocumentPart4 rather
   * than null.
   */
  public static DocumentPart4 createPart(ConnectorInfo info) {
    if (info.isHidden())
      return new DocumentPart4();
    DocumentPart4 part = PresetShapes.fromKind(info.getChartKind());
    if (part == null)
      return new DocumentPart4();
    addSeriesNames(info, part);
    return part;
  }

  /**
   * Each CellMetrics count is a 1-based index into the part's style list. Its width becomes a
   * formatted value stored under that style's name. The HashMap collapses duplicate names, so the
   * last metric for a name wins, and all values are written only after the loop.
   */
  private static void addSeriesNames(ConnectorInfo info, DocumentPart4 part) {
    if (info.getCellMetrics() == null || info.getCellMetrics().length == 0)
      return;
    HashMap<String, String> set = new HashMap<String, String>();
    for (CellMetrics metrics : info.getCellMetrics()) {
      String name = nameAt(part, metrics.getCount());
      int index = indexOfFormat(part, name);
      // Metrics whose count has no style name are skipped. A name with no matching bookmark (index
      // 0) is scaled as kind 2.
      if (StringUtils.hasText(name))
        set.put(name, formatValue((index == 0) ? 2 : index, metrics.getWidth()));
    }
    for (Map.Entry<String, String> pair : set.entrySet()) {
      part.getProperties().setProperty(pair.getKey(), pair.getValue(), false);
    }
  }

  private static String formatValue(int kind, double value) {
    return StringUtil.format("val {0}", new Object[] { IntFormatter.format(scaleValue(kind, value)) });
  }

  /**
   * Kind 1 converts degrees to the Angle's raw value. Kind 2 multiplies by 100000, so a width of
   * 0.25 becomes 25000. Any other kind yields 0.
   */
  private static double scaleValue(int kind, double value) {
    switch (kind) {
      case 1:
        return Angle.ofDegrees(value).getRawValue();
      case 2:
        return value * 100000.0D;
    }
    return 0.0D;
  }

  private static int indexOfFormat(DocumentPart4 part, String name) {
    if (!StringUtils.hasText(name))
      return 0;
    // Returns the first non-zero match index among the bookmarks, in list order.
    for (MimeTypeMatcher matcher : part.getBookmarks()) {
      int found = matcher.indexOfMatch(name);
      if (found != 0)
        return found;
    }
    return 0;
  }

  private static String nameAt(DocumentPart4 part, int index) {
    // The index is 1-based: 1 gives the first style. Zero, negatives and values past the list size
    // give "".
    if (index > 0 && index <= part.getProperties().getStyleList().size()) {
      StyleState style = part.getProperties().getStyleList().get(index - 1);
      return style.getName();
    }
    return "";
  }

  /**
   * Sizes a box to fit inside the bounds at the given rotation, with cos and sin taken as absolute
   * values of the rounded angle in radians. When the diagonal from the short-side halves exceeds
   * the long side, the closed-form candidates are used; otherwise the halves are used. Width and
   * height are swapped for landscape bounds. The box is centred: bounds x 0 and width 100 with
   * boxW 60 give x 20.
   */
  public static ShapeGeometry computeRotatedBounds(BoundsRect bounds, Angle angle) {
    double cos = Math.abs(Math.cos(angle.getRoundedValue()));
    double sin = Math.abs(Math.sin(angle.getRoundedValue()));
    double longSide = (bounds.getWidth() > bounds.getHeight()) ? bounds.getWidth() : bounds.getHeight();
    double shortSide = (bounds.getWidth() > bounds.getHeight()) ? bounds.getHeight() : bounds.getWidth();
    double halfX = shortSide / 2.0D / cos;
    double halfY = shortSide / 2.0D / sin;
    double diagonal = Math.sqrt(halfX * halfX + halfY * halfY);
    double candidateW = (shortSide * cos - longSide * sin) / (cos * cos - sin * sin);
    double candidateH = (longSide * cos - shortSide * sin) / (cos * cos - sin * sin);
    double fitW = (diagonal > longSide) ? candidateW : halfX;
    double fitH = (diagonal > longSide) ? candidateH : halfY;
    double boxW = (bounds.getWidth() > bounds.getHeight()) ? fitH : fitW;
    double boxH = (bounds.getWidth() > bounds.getHeight()) ? fitW : fitH;
    ShapeGeometry geometry = new ShapeGeometry();
    geometry.setX(bounds.getX() + (bounds.getWidth() - boxW) / 2.0D);
    geometry.setY(bounds.getY() + (bounds.getHeight() - boxH) / 2.0D);
    geometry.setWidth(boxW);
    geometry.setHeight(boxH);
    geometry.setRotation(angle);
    return geometry;
  }

  /**
   * Returns null when there are no image bytes; otherwise the fill embeds those bytes as its
   * content.
   */
  public static ShapeFill5 createBackground(ConnectorInfo info) {
    if (info.getImageBytes() == null)
      return null;
    ShapeFill4 fill = new ShapeFill4();
    fill.setContent(new EmbeddedResource());
    fill.getContent().setData(info.getImageBytes());
    return fill;
  }

  /**
   * Adds SmartArt effects when the border helper finds some. The top list's first child is added
   * only when the primary's kind is non-zero and skipTop is false. The bottom list's first child
   * goes into the secondary, which is created on first use.
   */
  public final void applyLabelStyle(HyperlinkRef result, String styleName, boolean skipTop) {
    SmartArtShape smartArt = this.context.getBorderHelper().findSmartArt(styleName);
    FormatSettings settings = getFormatSettings(styleName);
    if (smartArt != null)
      result.add(smartArt.getEffects());
    if (result.getPrimary().getKind() != 0 && !skipTop &&
      !isEmptyList(settings.getTop()))
      result.add(new ElementSequence(settings.getTop().getChildren()[0]));
    if (!isEmptyList(settings.getBottom())) {
      if (result.getSecondary() == null)
        result.setSecondary(new ContentFactory());
      result.getSecondary().addElement(new ElementSequence(settings
            .getBottom().getChildren()[0]));
    }
  }

  /**
   * Falls back to built-in settings when the style sheet has none. Top and bottom share one
   * selector starting at index 0, and the header uses a selector starting at 1. Right is left
   * unset, so applyAxisStyle adds nothing for it.
   */
  private FormatSettings getFormatSettings(String styleName) {
    FormatSettings settings = this.context.getStyleSheet().findFormat(styleName);
    if (settings != null)
      return settings;
    ChildSelector firstSelector = new ChildSelector();
    firstSelector.setStartIndex(0);
    ChildSelector secondSelector = new ChildSelector();
    secondSelector.setStartIndex(1);
    settings = new FormatSettings();
    settings.setTop(new ListState());
    settings.getTop().setRightValue(1);
    settings.getTop().setChildren(new ColorTransform[] { firstSelector });
    settings.setBottom(new ListState());
    settings.getBottom().setRightValue(1);
    settings.getBottom().setChildren(new ColorTransform[] { firstSelector });
    settings.setHeader(new ListState());
    settings.getHeader().setRightValue(1);
    settings.getHeader().setChildren(new ColorTransform[] { secondSelector });
    return settings;
  }

  private static boolean isEmptyList(ListState list) {
    return (list == null || list.isEmpty());
  }

  public final void applyAxisStyle(HyperlinkRef result, DrawingPart drawingPart, String styleName) {
    FormatSettings settings = getFormatSettings(styleName);
    ColorTransform transform = null;
    // The header's first child takes priority. Otherwise the result's effect fill is used, and if
    // neither is present no transform is added.
    if (!isEmptyList(settings.getHeader())) {
      transform = settings.getHeader().getChildren()[0];
    } else if (result.getEffects() != null) {
      transform = result.getEffects().getShapeStyle().getFill();
    }
    if (transform != null)
      drawingPart.getDrawing().getShapes().add(new ElementSequence(transform));
    // A right list adds a new ContentFactory to the shapes and puts its first child into the
    // nested collection.
    if (!isEmptyList(settings.getRight())) {
      drawingPart.getDrawing().getShapes().add(new ContentFactory());
      drawingPart.getDrawing().getShapes().getNested().add(new ElementSequence(settings
            .getRight().getChildren()[0]));
    }
  }
}
