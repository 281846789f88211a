/*
 * Holds the formatting state of a label attached to a shape element: boolean style flags, integer
 * metrics, text, a separator, a list of runs and an optional linked text item, plus an
 * ElementLayout context built in the constructor. Several queries combine these flags. hasContent
 * and isSkippable report whether any flag or fallback text is set, and isSkippable and
 * needsSpacing also look up the owning worksheet through the context to decide whether the
 * centered and hidden flags count. Line spacing, separator and line height fall back to fixed
 * defaults depending on the context and its font. Angle helpers classify the angle field, and
 * dispose releases the context and run entries once, guarded by the disposed flag.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.base.Disposer;
import com.belvovio.viewer.internal.shapes.common.base.StringUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.shapes.common.text.lookup.KeywordIndex;

/**
 * Label behavior and layout metadata.
 */
class ItemLabel implements LabelFormat {
  /**
   * Formatting context for the label.
   */
  private ElementLayout context;

  /**
   * When {@code true} the label text is inverted.
   */
  private boolean inverted;

  /**
   * When {@code true} the label wraps text.
   */
  private boolean wrapped;

  /**
   * When {@code true} the label is justified.
   */
  private boolean justified;

  /**
   * When {@code true} the label is centered.
   */
  private boolean centered;

  private boolean keepTogether;

  /**
   * When {@code true} the label is hidden.
   */
  private boolean hidden;

  /**
   * Stored spacing; getLineSpacing returns it only when the context has an enabled layout.
   */
  private int lineSpacing;

  /**
   * Code set by setSeparator from the separator's position in SEPARATORS; zero makes getSeparator
   * ignore the stored separator string.
   */
  private int tabCount;

  private int offset;
  private int scale;
  private int zoom;
  private boolean autoFit = true;
  /**
   * Raw text; getText drops the plus sign after an exponent marker on read, without changing this
   * field.
   */
  private String text = "";
  private boolean ready;

  /**
   * Used only when the linked text item has no text; see getFallbackText.
   */
  private String fallbackText;

  private NameList runs = new NameList();
  RectangleF2 startPoint;
  RectangleF2 endPoint;
  RectangleF2 anchorPoint;

  private int alignment = 0;

  private String separator = "";

  private boolean bold = false;

  private boolean italic = false;

  private int spacing = 0;

  private boolean visible = true;

  private int wrapWidth;

  /**
   * Created on the first getMeasureCache call.
   */
  private NumericEntryList measureCache;

  Size2 settings = Size2.getEmpty();

  PointF2 borderNone = PointF2.getEmpty();
  PointF2 shadingNone = PointF2.getEmpty();
  PointF2 fillNone = PointF2.getEmpty();
  /**
   * Angle in radians, read by isQuadrantThree, isNearHorizontal and getAngleSector.
   */
  double angle;

  boolean reversed = false;

  double baseline = 0;

  /**
   * Set by disposeInternal so that repeated dispose or finalize calls release resources at most
   * once.
   */
  private boolean disposed = false;


  /**
   * Linked item whose non-null text overrides fallbackText and whose readiness isTextReady
   * reports.
   */
  private ShapeOptions3 textItem;

  private boolean locked;

  /**
   * Returns the concrete ElementLayout, while getContext exposes the same object as ChartStyle2.
   */
  ElementLayout getContextInternal() {
    return this.context;
  }

  @Override
  public ChartStyle2 getContext() {
    return this.context;
  }

  /**
   * Builds a fresh context from the node, source and label; scale and zoom start at 1, and every
   * flag set here starts false.
   */
  ItemLabel(ShapeNode node, Object source, int label) {
  this.context = new ElementLayout(node, source, label);
    this.inverted = false;
    this.wrapped = false;
    this.justified = false;
    this.centered = false;
    this.keepTogether = false;
    this.hidden = false;
    this.lineSpacing = 0;
    this.tabCount = 0;
    this.offset = 0;
    this.scale = 1;
    this.zoom = 1;
    this.fallbackText = null;
    this.runs = new NameList();
  }

  /**
   * True when fallback text is non-empty or any of hidden, wrapped, centered, inverted or
   * keep-together is set; justified is not checked. releaseResources uses this to decide whether
   * to refresh the context.
   */
  boolean hasContent() {
    if (getFallbackText() != null && getFallbackText().length() > 0) {
      return true;
    }
    if (this.isHidden() || this.isWrapped() || this.isCentered() || this.isInverted() || this.isKeepTogether()) {
      return true;
    }
    return false;
  }

  public boolean isWrapped() {
    return this.wrapped;
  }

  @Override
  public void setWrapped(boolean value) {
    this.wrapped = value;
  }

  public boolean isJustified() {
    return this.justified;
  }

  @Override
  public void setJustified(boolean value) {
    this.justified = value;
  }

  public boolean isCentered() {
    return this.centered;
  }

  @Override
  public void setCentered(boolean value) {
    this.centered = value;
  }

  public boolean isKeepTogether() {
    return this.keepTogether;
  }

  @Override
  public void setKeepTogether(boolean value) {
    this.keepTogether = value;
  }

  public boolean isInverted() {
    return this.inverted;
  }

  @Override
  public void setInverted(boolean value) {
    this.inverted = value;
  }

  public boolean isHidden() {
    return this.hidden;
  }

  @Override
  public void setHidden(boolean value) {
    this.hidden = value;
  }

  /**
   * The stored value counts only when the context both has a layout and has it enabled; otherwise
   * the fixed value 9 is returned, so setLineSpacing has no visible effect without an enabled
   * layout.
   */
  @Override
  public int getLineSpacing() {
    if (this.context.hasLayout()) {
      if (this.context.isLayoutEnabled()) {
        return this.lineSpacing;
      }
    }
    return 9;
  }

  @Override
  public void setLineSpacing(int points10) {
    this.lineSpacing = points10;
  }

  @Override
  public void setAlignment(int value) {
    this.alignment = value;
  }

  public int getTabCount() {
    return this.tabCount;
  }

  public void setTabCount(int value) {
    this.tabCount = value;
  }

  /**
   * The stored separator wins only when tabCount is non-zero and the string is non-empty.
   * Otherwise the default font size picks the fallback: at size 35 or 44, with wrapped and
   * centered set and inverted and keep-together clear, it is a newline, and in every other case it
   * is a comma followed by a space.
   */
  public String getSeparator() {
    if (this.getTabCount() != 0 && separator != null && !"".equals(separator)) {
      return this.separator;
    }
    int fontSize = getContextInternal().getDefaultFontSize();
    if ((fontSize == 35 || fontSize == 44) && this.isWrapped() && this.isCentered() && !this.isInverted() && !this.isKeepTogether()) {
      return "\n";
    }
    return ", ";
  }

  @Override
  public void setSeparator(String value) {
    // Null or empty input clears tabCount but leaves the old separator string in place, which
    // getSeparator then ignores.
    if( value == null || value.equalsIgnoreCase("") ) {
      this.setTabCount(0);
    } else {
      // The position reported by SEPARATORS.indexOf selects the code: positions 0 to 4 give 2, 4,
      // 3, 1 and 5, and any other result gives 6.
      switch (SEPARATORS.indexOf(value)){
        case 0 : this.setTabCount(2); break;
        case 1: this.setTabCount(4); break;
        case 2:  this.setTabCount(3); break;
        case 3: this.setTabCount(1); break;
        case 4:  this.setTabCount(5); break;
        default: this.setTabCount(6); break;
      }

      // Longer values are cut; a 300-character value keeps only its first 255 characters.
      if (value.length() > 255) {
        this.separator = value.substring(0, 255);
      } else {
        this.separator = value;
      }
    }

  }

  public int getOffset() {
    return this.offset;
  }

  @Override
  public void setOffset(int value) {
    this.offset = value;
  }

  public int getScale() {
    return this.scale;
  }

  @Override
  public void setScale(int value) {
    this.scale = value;
  }

  public int getZoom() {
    return this.zoom;
  }

  @Override
  public void setZoom(int value) {
    this.zoom = value;
  }

  @Override
  public void setBold(boolean value) {
    this.bold = value;
  }

  @Override
  public void setItalic(boolean value) {
    this.italic = value;
  }

  @Override
  public void setSpacing(int value) {
    this.spacing = value;
  }

  /**
   * Only one marker style is handled per call. If "E+" occurs after position 0 it is replaced by
   * "E", so "1.5E+10" reads as "1.5E10"; only otherwise is "e+" handled the same way. A marker at
   * index 0 is left as is.
   */
  @Override
  public String getText() {
    if (this.text.indexOf("E+") > 0) {
      return StringUtils.replace(this.text, "E+", "E");
    } else if (this.text.indexOf("e+") > 0) {
      return StringUtils.replace(this.text, "e+", "e");
    }
    return this.text;
  }

  @Override
  public void setText(String value) {
    this.text = value;
  }

  public boolean isAutoFit() {
    return this.autoFit;
  }

  @Override
  public void setAutoFitEnabled(boolean value) {
    this.autoFit = value;
  }

  public boolean isReady() {
    return this.ready;
  }

  /**
   * The linked item's text takes precedence whenever it is non-null; the stored fallback text is
   * returned only otherwise.
   */
  @Override
  public String getFallbackText() {
    if (this.textItem != null && this.textItem.getText() != null) {
      return this.textItem.getText();
    }
    return this.fallbackText;
  }

  @Override
  public void setFallbackText(String value) {
    this.fallbackText = value;
  }

  /**
   * Uses the same flag tests as hasContent, except that centered counts only on a group-type
   * worksheet and hidden only on a connector-type worksheet.
   */
  @Override
  public boolean isSkippable() {
    if (!StringUtils.isNullOrEmpty(getFallbackText())) {
      return true;
    }
    if (this.isInverted()) {
      return true;
    }
    if (this.isWrapped()) {
      return true;
    }
    if (this.isKeepTogether()) {
      return true;
    }
    // The owner is either the worksheet itself or a ShapeNode3 whose layer supplies the worksheet;
    // any other owner leaves sheet null, so only the unconditional flags above apply.
    Worksheet sheet = null;
    if (context.getOwner() instanceof Worksheet) {
      sheet = (Worksheet) context.getOwner();
    } else if (context.getOwner() instanceof ShapeNode3) {
      sheet = ((ShapeNode3) context.getOwner()).getLayer().getWorksheet();
    }
    if (sheet != null && sheet.isGroupType()) {
      if (this.isCentered()) {
        return true;
      }
    }
    if (sheet != null && sheet.isConnectorType()) {
      if (this.isHidden()) {
        return true;
      }
    }
    return false;
  }


  @Override
  public NameCollection getRuns() {
    return this.runs;
  }

  /**
   * Fallback text, when non-null, decides alone, even when it is empty. Otherwise the first run
   * with a non-empty label decides, and with no such run the result is false.
   */
  public boolean isNumericText() {
    if (getFallbackText() != null) {
      return MathUtil.isNumeric(getFallbackText());
    }
    if (hasRuns()) {
      for (int i = 0; i < getRuns().getCount(); i++) {
        TextSegment run = getRuns().getNameAt(i);
        if (!StringUtils.isNullOrEmpty(run.getLabel())) {
          return MathUtil.isNumeric(run.getLabel());
        }
      }
    }
    return false;
  }

  boolean hasRuns() {
    return this.runs.getCount() > 0;
  }

  /**
   * Requires inverted, then rejects the same cases that isSkippable accepts: wrapped,
   * keep-together, centered on a group-type sheet and hidden on a connector-type sheet. Fallback
   * text is not checked here.
   */
  boolean needsSpacing() {
    if (!this.isInverted()) {
      return false;
    }
    if (this.isWrapped()) {
      return false;
    }
    if (this.isKeepTogether()) {
      return false;
    }
    Worksheet sheet = null;
    if (context.getOwner() instanceof Worksheet) {
      sheet = (Worksheet) context.getOwner();
    } else if (context.getOwner() instanceof ShapeNode3) {
      sheet = ((ShapeNode3) context.getOwner()).getLayer().getWorksheet();
    }
    if (sheet != null && sheet.isGroupType()) {
      if (this.isCentered()) {
        return false;
      }
    }
    if (sheet != null && sheet.isConnectorType()) {
      if (this.isHidden()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns 27 when no worksheet can be reached from the owner or when that sheet is
   * chart-editable; otherwise it returns the font-based estimate from computeCellWidth.
   */
  int computeLineHeight() {
    Worksheet sheet = null;
    if (context.getOwner() instanceof Worksheet) {
      sheet = (Worksheet) context.getOwner();
    } else if (context.getOwner() instanceof ShapeNode3) {
      sheet = ((ShapeNode3) context.getOwner()).getLayer().getWorksheet();
    }
    int defaultHeight = 0;
    if (sheet == null) {
      return 27;
    }
    if (sheet.isChartEditable()) {
      return 27;
    } else {
      return this.computeCellWidth();
    }
  }

  /**
   * Scales the context font height by 0.6 for fonts of size 6 or less and by 0.465 otherwise, then
   * raises the result to at least 3. For example, a font height of 20 gives 20 × 0.465 = 9.3
   * before MathUtil.toInt. Without a font it returns 0.
   */
  private int computeCellWidth () {
    int estimatedLabelHeight = 0;
    float fontSizeMod = 0f;
    // Small fonts use a larger scale factor.
    if (this.getContextInternal().getFont() != null && this.getContextInternal().getFont().getSize() <= 6) {
      fontSizeMod = 0.6f;
    } else {
      fontSizeMod = 0.465f;
    }
    if (this.getContextInternal().getFont() != null) {
      estimatedLabelHeight = MathUtil.toInt((double) (this.getContextInternal().getFontHeight() * fontSizeMod));
      if (estimatedLabelHeight < 3) {
        return 3;
      }
      return estimatedLabelHeight;
    }
    return estimatedLabelHeight;
  }

  /**
   * Returns the context font height converted by MathUtil.toInt, or 0 when the context has no
   * font.
   */
  int computeBaseWidth() {
    int estimatedLabelWidth = 0;
    if (this.getContextInternal().getFont() != null) {
      estimatedLabelWidth = MathUtil.toInt((double) this.getContextInternal().getFontHeight());
      return estimatedLabelWidth;
    }
    return estimatedLabelWidth;
  }

  @Override
  public void setVisible(boolean value) {
    this.visible = value;
  }

  @Override
  public void setWrapWidth(int value) {
    this.wrapWidth = value;
  }

  @Override
  public NumericEntryList getMeasureCache() {
    if (this.measureCache == null) {
      this.measureCache = new NumericEntryList();
    }
    return this.measureCache;
  }

  /**
   * True only for angles strictly between -3π/2 and -π/2 radians.
   */
  boolean isQuadrantThree() {
    if (angle > -4.71238898038469 && angle < -(Math.PI / 2)) {
      return true;
    }
    return false;
  }

  /**
   * True when the angle lies strictly between -π and epsilon, or below -2π plus epsilon.
   */
  boolean isNearHorizontal() {
    double epsilon = 0.008697830681563268;
    if ((angle < epsilon && angle > -3.141592653589793) || (angle < -6.283185307179586 + epsilon)) {
      return true;
    }
    return false;
  }

  /**
   * Converts radians to degrees and maps 45-degree bands centred on multiples of 45 to codes 1 to
   * 7; anything unmatched stays 8. For example, -π/2 is -90 degrees, which falls in [-112.5,
   * -67.5) and gives 4, while 0 degrees gives 2. Codes 1 and 2 also accept the same directions one
   * full turn lower.
   */
  int getAngleSector() {
    double angleDeg = angle * 180 / Math.PI;
    int angleSector = 8;
    if ((angleDeg < -292.5 && angleDeg >= -337.5) || (angleDeg < 67.5 && angleDeg >= 22.5)) {
      angleSector = 1;
    } else if ((angleDeg < -337.5 && angleDeg >= -15 * 24) || (angleDeg < 22.5 && angleDeg >= -22.5)) {
      angleSector = 2;
    } else if (angleDeg < -22.5 && angleDeg >= -67.5) {
      angleSector = 3;
    } else if (angleDeg < -67.5 && angleDeg >= -112.5) {
      angleSector = 4;
    } else if (angleDeg < -112.5 && angleDeg >= -157.5) {
      angleSector = 5;
    } else if (angleDeg < -157.5 && angleDeg >= -202.5) {
      angleSector = 6;
    } else if (angleDeg < -202.5 && angleDeg >= -247.5) {
      angleSector = 7;
    }
    return angleSector;
  }

  /**
   * Does nothing when no text item is linked.
   */
  void setItemValue(String value) {
    if (this.textItem != null) {
      this.textItem.value = value;
    }
  }

  public ShapeOptions3 getTextItem() {
    return this.textItem;
  }

  @Override
  public void setTextItem(ShapeOptions3 value) {
    this.textItem = value;
  }

  /**
   * False when no text item is linked.
   */
  boolean isTextReady() {
    if (this.textItem != null) {
      return this.textItem.isReady();
    }
    return false;
  }

  @Override
  public void setLocked(boolean value) {
    this.locked = value;
  }

  /**
   * Lookup used by setSeparator; the position of a value here selects its tabCount code.
   */
  static final KeywordIndex SEPARATORS = new KeywordIndex(", ", ". ", "; ", " ", "\n");

  /**
   * Refreshes the context only when hasContent reports a set flag or fallback text, then asks the
   * runs to resolve their entries.
   */
  void releaseResources() throws Exception {
    if (hasContent()) {
      this.getContextInternal().refresh();
    }

    if (this.runs != null) {
      this.runs.resolveAll();
    }
  }

  /**
   * The finalizer path passes false, so only the disposed flag is set and the context and runs are
   * not touched.
   */
  @Override
  protected void finalize() throws Exception {
    disposeInternal(false);
  }

    /**
     * Releases the context and runs, then asks Disposer to suppress finalization of this object.
     */
    @Override
    public void dispose() {
      disposeInternal(true);
      Disposer.suppressFinalize(this);
    }

    /**
     * With disposing true it disposes the context and each non-null run entry. In either case it
     * marks the object disposed, so later calls do nothing.
     */
    protected void disposeInternal(boolean disposing) {
      if (!this.disposed) {
        if (disposing) {
            if (this.context != null) {
              this.context.dispose();
            }
            if (this.runs != null) {
              for (int i = 0; i < this.runs.getCount(); i++) {
                NameEntry run = this.runs.getEntryAt(i);
                if (run != null) {
                  run.dispose();
                }
              }
            }
        }
        this.disposed = true;
      }
    }

}
