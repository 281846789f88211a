/*
 * Turns HTML list markup into document list formatting while a block processor walks the elements.
 * openList and beginItem push SectionState levels onto a stack, and writeItem builds a marker,
 * registers it with a ListRegistry and points the cursor paragraph at the resulting list level.
 * writeItem also leaves a pending indent formula for that paragraph, which applyIndent turns into
 * indents and a tab stop, but only while the cursor is still on that paragraph. endItem and
 * popLevel unwind the stack and reset shared state once it is empty.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.document.boxing.Cursor;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.core.model.document.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.core.model.document.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;

final class ListBuilder
{
  private DocumentBuilder2 builder;
  private BlockProcessor processor;
  private ResourceLoader resources;
  private String basePath;
  /**
   * Open list levels with the innermost on top; the first level gets index 0 because getLevelIndex
   * gives -1 on an empty stack.
   */
  private NodeStack<SectionState> levels;
  /**
   * Maps a list-style-image URL to the shape id added for it, so a repeated URL is loaded once;
   * failed loads are not stored.
   */
  private HashMap<String, Integer> imageIds;
  private boolean compact;
  private double indentWidth;
  /**
   * Base indent in points, set when the first level is pushed and reset to 0 when the stack
   * empties.
   */
  private double currentIndent;
  /**
   * Built by writeItem for the cursor paragraph of that moment and used by applyIndent; cleared
   * when an item ends or a level is pushed.
   */
  private ValueFormula pendingFormula;
  /**
   * Items begun but not yet ended, counted over all levels together.
   */
  private int depth;
  private ListRegistry listTracker;
  private boolean headingItem;
  
  ListBuilder(DocumentBuilder2 builder, BlockProcessor processor, ResourceLoader resources, String basePath, double indentWidth, boolean compact)
  {
    this.builder = builder;
    this.processor = processor;
    this.resources = resources;
    this.basePath = basePath;
    this.levels = new NodeStack<>();
    this.imageIds = new HashMap<>();
    this.compact = compact;
    this.indentWidth = indentWidth;
    this.depth = 0;
    this.listTracker = new ListRegistry(this.builder.getDocument());
    this.headingItem = false;
  }
  
  final void openList(String tag)
  {
    this.pushLevel(tag, false);
  }
  
  final void popLevel()
  {
    if (this.levels.size() > 0) {
      this.levels.pop();
    }
    // Once the last level is gone, the base indent returns to 0 so the next list computes it
    // again, and the registry is reset unless the last item was a heading.
    if (this.levels.size() == 0)
    {
      this.currentIndent = 0.0D;
      if (!this.headingItem) {
        this.listTracker.reset();
      }
    }
  }
  
  /**
   * An item with no open list gets an implicit ul level; depth counts the item only after
   * writeItem has run.
   */
  final void beginItem(HtmlElement element)
    throws Exception
  {
    if (this.levels.size() == 0) {
      this.pushLevel("ul", true);
    }
    this.writeItem(element);
    this.depth += 1;
  }
  
  /**
   * Clearing the formula stops applyIndent from touching later paragraphs; when the outermost open
   * item ends on a level reporting isFirstSection, that level is popped here.
   */
  final void endItem()
  {
    this.pendingFormula = null;
    if ((--this.depth == 0) && (this.currentLevel().isFirstSection())) {
      this.popLevel();
    }
  }
  
  /**
   * Does nothing unless the cursor paragraph is the one the pending formula was built for.
   */
  final void applyIndent()
  {
    if ((this.pendingFormula == null) || (this.builder.getCursorParagraph() != this.pendingFormula.getContext())) {
      return;
    }
    SectionState level = this.currentLevel();
    ListFormat owner = level.getOwner();
    UnitValue indent = this.getIndentValue();
    UnitValue textIndent = this.processor.getStyle().getUnitValue("text-indent");
    UnitValue firstLineIndent = this.pendingFormula.select(indent, textIndent);
    // Indents are written only when compact is set, either value is custom or the base indent is
    // non-zero; otherwise the paragraph format is left as it is.
    if ((this.compact) || (indent.isCustom()) || (firstLineIndent.isCustom()) || (!DoubleComparer.isZero(this.currentIndent)))
    {
      this.builder.getCursorFormat().setLeftIndent(this.pendingFormula.combine(indent, textIndent).getValue());
      this.builder.getCursorFormat().setFirstLineIndent(firstLineIndent.getValue());
      UnitValue tabPosition = this.pendingFormula.computeTabPosition(indent, textIndent, owner);
      // The paragraph keeps at most the one computed tab stop, and the list level's own stops are
      // cleared.
      this.builder.getCursorFormat().getTabStops().clear();
      if (tabPosition != null)
      {
        int i = this.processor.isRepeatHeader() ? 2 : 0;
        this.builder.getCursorFormat().getTabStops().add(tabPosition.getValue(), i, 0);
      }
      if (owner != null) {
        owner.getParagraphFormat().getTabStops().clear();
      }
    }
  }
  
  final boolean isAtPendingStart()
  {
    return (this.pendingFormula != null) && (this.builder.getCursorParagraph() == this.pendingFormula.getContext()) && (this.builder.isAtParagraphStart());
  }
  
  final boolean hasRoundingFormula()
  {
    return (this.pendingFormula != null) && (this.pendingFormula.isRounding());
  }
  
  final int getLevelIndex()
  {
    SectionState level;
    return (level = this.currentLevel()) != null ? level.getIndex() : -1;
  }
  
  final ListFormat getOwnerFormat()
  {
    SectionState level;
    return (level = this.currentLevel()) != null ? level.getOwner() : null;
  }
  
  final boolean hasItems()
  {
    if (this.currentLevel() == null) {
      return false;
    }
    if (this.currentLevel().getCount() > 0) {
      return true;
    }
    return false;
  }
  
  /**
   * Uses the right indent when processor.isRepeatHeader() is true and the left indent otherwise;
   * computeBaseIndent and the padding choice in writeItem switch sides the same way.
   */
  private UnitValue getIndentValue()
  {
    if (this.processor.isRepeatHeader()) {
      return this.processor.getTextMetrics().getRightIndent();
    }
    return this.processor.getTextMetrics().getLeftIndent();
  }
  
  private void pushLevel(String tag, boolean implicit)
  {
    this.pendingFormula = null;
    int index;
    SectionState level = new SectionState(index = this.getLevelIndex() + 1, implicit);
    level.setPending(this.getStyleType(tag, index));
    level.setFieldInfo(ListStyle.fromTag(tag, index));
    level.setFlagged(this.processor.getStyle().hasValue("list-style-type", "none"));
    int start = 1;
    String startText;
    // A start attribute sets the first number, and a negative parse falls back to 1: start="5"
    // gives 5, start="-3" gives 1.
    if ((startText = this.processor.getBorder().getAttribute("start")) != null)
    {
      int parsed;
      if ((parsed = IntFormatter.parseInt(startText)) < 0) {
        parsed = 1;
      }
      start = parsed;
    }
    level.setStartValue(start);
    // Computed before the push, so only the outermost level of a list sets the base indent.
    if (this.levels.size() == 0) {
      this.computeBaseIndent();
    }
    this.levels.push(level);
  }
  
  /**
   * indentWidth applies only when that side has neither a margin in the text metrics nor a margin
   * property in the style; any margin there makes the base indent 0.
   */
  private void computeBaseIndent()
  {
    boolean rightToLeft = this.processor.isRepeatHeader();
    boolean hasMargin;
    if (rightToLeft) {
      hasMargin = this.processor.getTextMetrics().hasRightMargin();
    } else {
      hasMargin = this.processor.getTextMetrics().hasLeftMargin();
    }
    String marginName = rightToLeft ? "margin-right" : "margin-left";
    boolean hasStyleMargin = this.processor.getStyle().findProperty(marginName) != null;
    this.currentIndent = ((!hasMargin) && (!hasStyleMargin) ? this.indentWidth : 0.0D);
  }
  
  private void writeItem(HtmlElement element)
    throws Exception
  {
    boolean specialKind = false;
    PropertyRule marker = null;
    SectionState level = this.currentLevel();
    ListStyle listStyle;
    if ((listStyle = this.getListStyle()) == null) {
      listStyle = level.getFieldInfo();
    }
    String imageUrl = this.processor.getStyle().getUrl("list-style-image");
    boolean noneType = this.processor.getStyle().hasValue("list-style-type", "none");
    int value;
    // A valid value attribute restarts numbering at that value by resetting the level's start and
    // count; a missing attribute reads as -1.
    if (ListFormat.isValidNumber(value = IntFormatter.parseInt(this.processor.getBorder().getAttributeValue("value", "-1"))))
    {
      level.setStartValue(value);
      level.setCount(0);
    }
    this.headingItem = StyleValues.isHeadingTag(this.processor.getBorder().getNodeValue());
    // Generated content is read from pseudo-element 1, and the selection goes back to 0 at once so
    // the style reads below see the element itself.
    this.processor.selectPseudoElement(1, false);
    String content = this.processor.getLanguage();
    this.processor.selectPseudoElement(0, false);
    // no marker is written when the type is none and there is neither an image nor generated content
    boolean noMarker = (noneType) && (!this.headingItem) && (!StringUtils.hasText(imageUrl)) && (!StringUtils.hasText(content));
    if (!noMarker)
    {
      marker = this.createMarker(level, listStyle, imageUrl, content, noneType, this.headingItem);
      // The list is registered under the level's template id, and the marker's target column
      // selects the list level used by the cursor paragraph; that level's format becomes the owner
      // adjusted below.
      SlotTable2 list = this.listTracker.register(level.getPending(), marker);
      specialKind = marker.isSpecialKind();
      int levelNumber = marker.getTarget().getColumn();
      this.builder.getCursorListFormat().setList(list.getSource());
      this.builder.getCursorListFormat().setListLevelNumber(levelNumber);
      ListFormat format = list.getCell(levelNumber).getFormat();
      level.setOwner(format);
      if (level.isFirstSection())
      {
        format.setRightIndent(0.0D);
        format.setLeftIndent(0.0D);
      }
      if (this.headingItem) {
        this.applyNestedSpans();
      }
    }
    level.setCount(level.getCount() + 1);
    if ((!noMarker) && (this.compact)) {
      level.getOwner().setAlignment(0);
    }
    double markerWidth = noMarker ? 0.0D : this.computeMarkerWidth(marker, imageUrl);
    double extraPadding;
    // A NaN result counts as no extra padding.
    if (DoubleComparer.isNaN(extraPadding = this.processor.getStyle().getPoints("-aw-list-padding-sml"))) {
      extraPadding = 0.0D;
    }
    // For a special-kind marker, item text whose first visible text starts with a space after
    // normalising adds 5 points.
    if ((!this.headingItem) && (specialKind) && (StringUtil.startsWith(StyleValues.normalizeWhitespace(findText(element), false), " ", MatchOptions.ORDINAL))) {
      extraPadding += 5.0D;
    }
    String display = this.processor.getStyle().getKeyword("display");
    boolean listItemDisplay = (StringUtil.areEqual(display, "")) || (StringUtils.areEqual(display, "list-item"));
    UnitValue textIndent = this.processor.getStyle().getUnitValue("text-indent");
    boolean inside = (!specialKind) && (this.processor.getStyle().hasValue("list-style-position", "inside"));
    // For a special-kind marker the layout is simple when text-indent is non-negative or no larger
    // in magnitude than the marker: with a 12 pt marker, -10 is simple and -20 is not.
    boolean simpleLayout = (this.headingItem) || (noMarker) || (level.isFirstSection()) || ((level.isFlagged()) && (!specialKind)) || (!listItemDisplay) || (inside)
        || ((specialKind) && ((textIndent.getValue() >= 0.0D) || (Math.abs(textIndent.getValue()) <= markerWidth)));
    if ((!noMarker) && (simpleLayout))
    {
      level.getOwner().setAlignment(0);
      if ((!specialKind) && (!this.headingItem) && ((level.isFlagged()) || (!listItemDisplay))) {
        level.getOwner().setLevelKind(2);
      }
    }
    // The formula gets the owner's first-line minus left indent for a full hanging layout;
    // otherwise it gets marker width plus extra padding, and ordinary markers add 5, so an 8 pt
    // bullet gives 13.
    double padding = 0.0D;
    if ((!this.compact) && (!simpleLayout))
    {
      if (!noMarker) {
        padding = level.getOwner().getFirstLineIndent() - level.getOwner().getLeftIndent();
      }
    }
    else
    {
      padding = markerWidth + extraPadding;
      if ((!this.headingItem) && (!specialKind)) {
        padding += 5.0D;
      }
    }
    // Special-kind markers get their own formula from the node's padding-right and return early;
    // with neither that padding nor extra padding, the level kind becomes 2.
    if ((specialKind) && (!this.headingItem))
    {
      UnitValue rightPadding;
      if (((rightPadding = this.processor.getNodes().getUnitValue("padding-right")).getValue() == 0.0D) && (extraPadding == 0.0D)) {
        level.getOwner().setLevelKind(2);
      }
      this.pendingFormula = new IndentedRangeOp(this.builder.getCursorParagraph(), new UnitValue(this.currentIndent, true), this.getIndentValue(), rightPadding, new UnitValue(markerWidth + extraPadding, true), simpleLayout, noneType);
      return;
    }
    String paddingName = this.processor.isRepeatHeader() ? "padding-right" : "padding-left";
    UnitValue itemPadding = this.processor.getStyle().getUnitValue(paddingName);
    this.pendingFormula = new FormulaSequence(this.builder.getCursorParagraph(), new UnitValue(this.currentIndent, true), this.getIndentValue(), itemPadding, new UnitValue(padding, true), simpleLayout, noneType);
  }
  
  /**
   * Tries in order a loadable list-style-image, heading numbering from the -aw-list-number
   * properties, generated content, bullet forms, and finally a number continuing from the level's
   * end value plus 1.
   */
  private PropertyRule createMarker(SectionState level, ListStyle listStyle, String imageUrl, String content, boolean noneType, boolean heading)
    throws Exception
  {
    double number;
    // The level number comes from -aw-list-level-number when it is a number, otherwise from the
    // level's stack index.
    int i = !DoubleComparer.isNaN(number = this.processor.getStyle().getNumber("-aw-list-level-number")) ? (int)number : level.getIndex();
    int imageId;
    if ((imageId = this.registerImage(imageUrl)) >= 0)
    {
      int lineHeight = ArchiveUtil.roundToInt(bulletLineHeight(this.builder.getDocument().getFontTable().getShape(imageId)));
      return new CellStyleApplier(new GridPosition(i), imageId, lineHeight);
    }
    if (heading) {
      return NumberMarker.fromAwFormat(this.processor.getStyle().getRawValue("-aw-list-number-format"), this.processor.getStyle().getRawValue("-aw-list-number-values"), this.processor.getStyle().getRawValue("-aw-list-number-styles"), i);
    }
    NumberMarker contentMarker;
    if ((StringUtils.hasText(content)) && ((contentMarker = NumberMarker.fromContent(this.processor, content, i)) != null)) {
      return contentMarker;
    }
    if (listStyle.isBullet())
    {
      String numberFormat = this.processor.getStyle().getRawValue("-aw-number-format");
      String fontFamily = this.processor.getStyle().getRawValue("-aw-font-family");
      // A one-character -aw-number-format is used only together with a font family; the content
      // property comes next, only when list-style-type is none and isRepeatHeader is false, and it
      // uses the stack index instead of the override.
      if ((isSingleChar(numberFormat)) && (StringUtils.hasText(fontFamily))) {
        return new FontApplier(new GridPosition(i), 0, this.builder, this.processor, numberFormat, listStyle.getStyleId(), fontFamily);
      }
      String markerContent = this.processor.getNodes().getRawValue("content");
      if ((!this.processor.isRepeatHeader()) && (noneType) && (isSingleChar(markerContent))) {
        return new FontApplier(new GridPosition(level.getIndex()), 2, this.builder, this.processor, markerContent, listStyle.getStyleId(), "");
      }
      return new FontApplier(new GridPosition(i), 1, this.builder, this.processor, listStyle.getBulletText(), listStyle.getStyleId(), listStyle.getFontFamily());
    }
    return NumberMarker.create(i, level.getEndValue() + 1, listStyle.getStyleId());
  }
  
  /**
   * Pushes each directly following span sibling so that its style counts when the font is set on
   * the first child of the cursor paragraph, then flushes the same number of times.
   */
  private void applyNestedSpans()
    throws Exception
  {
    int count = 0;
    Node5 node = this.processor.getBorder();
    while ((node.getNextSibling() != null) && ("span".equals(node.getNextSibling().getNodeValue())))
    {
      node = node.getNextSibling();
      this.processor.pushElement((Element2)node, false);
      count++;
    }
    this.processor.applyFont(this.builder.getCursorParagraph().getFrameFormat().getFont(), this.builder.getCursorParagraph().getChildAt(0));
    for (int i = 0; i < count; i++) {
      this.processor.flushPending();
    }
    // The element left on top is flushed and pushed again.
    Element2 current = this.processor.getBorder();
    this.processor.flushPending();
    this.processor.pushElement(current, false);
  }
  
  /**
   * Depth-first search for the first text node with visible characters, going into child elements,
   * with an empty string when there is none.
   */
  private static String findText(HtmlElement element)
  {
    for (TextNode3 child : element.getChildNodes2())
    {
      EscapedTextNode textNode;
      if (((textNode = ArchiveUtil.safeCast(child, EscapedTextNode.class)) != null) && (StyleValues.hasVisibleChars(textNode.getText(), true))) {
        return textNode.getText();
      }
      HtmlElement childElement;
      String text;
      if (((childElement = ArchiveUtil.safeCast(child, HtmlElement.class)) != null) && (!StringUtil.areEqual(text = findText(childElement), ""))) {
        return text;
      }
    }
    return "";
  }
  
  /**
   * An image marker is as wide as the image scaled to the bullet line height, so a 10 by 10 point
   * image gives 10 * 12 / 10 = 12; otherwise the marker name is measured in the cursor paragraph's
   * font.
   */
  private double computeMarkerWidth(PropertyRule marker, String imageUrl)
    throws Exception
  {
    int imageId;
    if ((imageId = this.registerImage(imageUrl)) >= 0)
    {
      ShapeNode5 shape = this.builder.getDocument().getFontTable().getShape(imageId);
      double height = shape.getChartContext().getImageSize().getHeightInPoints();
      double lineHeight = bulletLineHeight(shape);
      return shape.getChartContext().getImageSize().getWidthInPoints() * lineHeight / height;
    }
    RunFont font = this.builder.getCursorParagraph().getFrameFormat().getFont();
    ClipPath metrics = this.builder.getDocument().getTextProperties().getFontMetrics(font.getName(), (float)font.getSize(), font.getStyle());
    return metrics.measureText(marker.getName());
  }
  
  /**
   * True only for exactly one character that ListFormat does not count as special.
   */
  private static boolean isSingleChar(String text)
  {
    if ((StringUtils.hasText(text)) && (text.length() == 1) && (!ListFormat.isSpecialChar(text.charAt(0)))) {
      return true;
    }
    return false;
  }
  
  private static double bulletLineHeight(ShapeNode5 shape)
    throws Exception
  {
    double d = shape.getChartContext().getImageSize().getHeightInPoints();
    return d + 2.0D;
  }
  
  private ListStyle getListStyle()
  {
    String str = this.processor.getStyle().getKeyword("list-style-type");
    return ListStyle.parse(str);
  }
  
  private int getStyleType(String tag, int index)
  {
    ListStyle listStyle;
    if ((listStyle = this.getListStyle()) == null) {
      listStyle = ListStyle.fromTag(tag, index);
    }
    return listStyle.getTemplateId();
  }
  
  /**
   * Returns -1 for a URL without text or a resource that fails to load; such failures are not
   * cached, so a later call tries again.
   */
  private int registerImage(String url)
    throws Exception
  {
    if (!StringUtils.hasText(url)) {
      return -1;
    }
    Cursor cachedId = new Cursor(0);
    int i = !ArchiveUtil.tryGetValue(this.imageIds, url, cachedId) ? 1 : 0;
    int id = cachedId.getValue();
    if (i != 0)
    {
      byte[] data;
      if ((data = this.resources.loadResource(this.basePath, url, false)) == null) {
        return -1;
      }
      ShapeNode5 shape;
      (shape = new ShapeNode5(this.builder.getDocument(), 75)).getChartContext().setImageData(data);
      shape.setWrapType(0);
      id = this.builder.getDocument().getFontTable().addShape(shape);
      ArchiveUtil.put(this.imageIds, url, Integer.valueOf(id));
      // The shape is sized to the image's own width and height in points once it has been added.
      ImageSize size = shape.getChartContext().getImageSize();
      shape.setSize(size.getWidthInPoints(), size.getHeightInPoints());
    }
    return id;
  }
  
  private SectionState currentLevel()
  {
    return this.levels.size() > 0 ? this.levels.peek() : null;
  }
}
