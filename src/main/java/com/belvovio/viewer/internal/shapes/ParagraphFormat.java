/*
 * Holds paragraph formatting for one text element: style flags, counts, separator settings, text,
 * description, insets taken from a text style, and a rotation angle in radians. The constructor
 * creates the wrapped TextElement4, which supplies the font, size overrides, owner and source that
 * getIndentWidth, getSeparator and the height methods read. hasContent, isComplex and isInlineOnly
 * combine the style flags with the Series found through the element's source, either directly or
 * through a CellContext formula. dispose releases the element and the text parts once, guarded by
 * the disposed flag.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.c.a.c.platform.system.Casts;
import com.belvovio.viewer.internal.c.a.c.platform.system.Disposer;
import com.belvovio.viewer.internal.c.a.c.platform.system.StringUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.c.a.c.platform.text.matching.KeywordIndex;

class ParagraphFormat implements ParagraphSettings {
  private TextElement4 cell;
  private boolean outlined;
  private boolean shadowed;
  private boolean strikeout;
  private boolean superscript;
  private boolean subscript;
  private boolean smallCaps;
  private int indentWidth;
  private int tabCount;
  private int repeatCount;
  private int lineWeight;
  private int lineSpacing;
  private boolean wrapText;
  private String text = "";
  private boolean highlighted;
  private String description;
  private NameList textParts;
  RectangleF2 bounds;
  RectangleF2 visibleBounds;
  private int indentUnits = 0;
  private String customSeparator = "";
  private boolean keepTogether = false;
  private boolean keepWithNext = false;
  private int alignment = 0;
  private boolean autoAdjust = true;
  private int tabLeader;
  private PositionBase borderInfo;
  Size2 fontSettings;
  PointF2 leftIndent;
  PointF2 rightIndent;
  PointF2 firstIndent;
  double angle;
  boolean angleSet;
  double angleOffset;
  PointF2 spacing;
  private boolean disposed;
  private ShapeOptions3 textStyle;
  private boolean hyperlinked;
  /**
   * The order matters: setSeparator turns the match position, 0 to 4, into a tab count code.
   */
  private static final KeywordIndex separators = new KeywordIndex(new String[]{", ", ". ", "; ", " ", "\n"});

  ParagraphFormat(ChartContext5 source, Object parent, int flags) {
    this.fontSettings = Size2.empty();
    this.leftIndent = PointF2.zero();
    this.rightIndent = PointF2.zero();
    this.firstIndent = PointF2.zero();
    this.angleSet = false;
    this.angleOffset = 0.0D;
    this.spacing = PointF2.zero();
    this.disposed = false;
    this.cell = new TextElement4(source, parent, flags, 14);
    this.outlined = false;
    this.shadowed = false;
    this.strikeout = false;
    this.superscript = false;
    this.subscript = false;
    this.smallCaps = false;
    this.indentWidth = 0;
    this.tabCount = 0;
    this.repeatCount = 0;
    this.lineWeight = 1;
    this.lineSpacing = 1;
    this.description = null;
    this.wrapText = true;
    this.textParts = new NameList();
  }

  TextElement4 getCell() {
    return this.cell;
  }

  @Override
  public ChartStyle2 getCellBase() {
    return this.cell;
  }

  boolean hasContent() {
    // A description from the text style counts too, since getDescription falls back to it;
    // strikeout does not count here.
    if (this.getDescription() != null && this.getDescription().length() > 0) {
      return true;
    } else {
      return this.isSmallCaps() || this.isShadowed() || this.isSuperscript() || this.isOutlined() || this.isSubscript();
    }
  }

  public boolean isHyperlinked() {
    return this.hyperlinked;
  }

  @Override
  public void setHyperlinked(boolean value) {
    this.hyperlinked = value;
  }

  public boolean isShadowed() {
    return this.shadowed;
  }

  @Override
  public void setShadowed(boolean value) {
    this.shadowed = value;
  }

  public boolean isStrikeout() {
    return this.strikeout;
  }

  @Override
  public void setStrikeout(boolean value) {
    this.strikeout = value;
  }

  public boolean isSuperscript() {
    return this.superscript;
  }

  @Override
  public void setSuperscript(boolean value) {
    this.superscript = value;
  }

  public boolean isSubscript() {
    return this.subscript;
  }

  @Override
  public void setSubscript(boolean value) {
    this.subscript = value;
  }

  public boolean isOutlined() {
    return this.outlined;
  }

  @Override
  public void setOutlined(boolean value) {
    this.outlined = value;
  }

  public boolean isSmallCaps() {
    return this.smallCaps;
  }

  @Override
  public void setSmallCaps(boolean value) {
    this.smallCaps = value;
  }

  @Override
  public int getIndentWidth() {
    // Returns 9 unless the cell has both a width and a height override; only then is the stored
    // value used.
    return !this.getCell().hasWidthOverride() || !this.getCell().hasHeightOverride() ? 9 : this.indentWidth;
  }

  @Override
  public void setIndentWidth(int value) {
    this.indentWidth = value;
  }

  public int getIndentUnits() {
    return this.indentUnits;
  }

  @Override
  public void setIndentUnits(int value) {
    this.indentUnits = value;
  }

  public int getTabCount() {
    return this.tabCount;
  }

  public void setTabCount(int value) {
    this.tabCount = value;
  }

  public String getSeparator() {
    // The custom separator is used only while tabCount is non-zero, so setTabCount(0) or an empty
    // setSeparator hides it even though the string is kept.
    if (this.getTabCount() != 0 && this.customSeparator != null && !"".equals(this.customSeparator)) {
      return this.customSeparator;
    } else {
      int fs = this.getCell().getFontSize();
      // With font size 35 or 44, shadowed and superscript set, and outlined and subscript clear,
      // lines are separated by a newline.
      if ((fs == 35 || fs == 44) && this.isShadowed() && this.isSuperscript() && !this.isOutlined() && !this.isSubscript()) {
        return "\n";
      } else {
        // In every other case the owner's separator is followed by a single space.
        return this.getCell().getOwner().getSeparator() + " ";
      }
    }
  }

  @Override
  public void setSeparator(String value) {
    // A null or empty value only resets tabCount to 0; customSeparator keeps its previous value.
    if (value != null && !"".equals(value)) {
      // Example: a semicolon and space is at position 2 and gives tab count 3, while any string
      // not in the list, such as a vertical bar, gives 6.
      switch (separators.indexOf(value)) {
        case 0:
          this.setTabCount(2);
          break;
        case 1:
          this.setTabCount(4);
          break;
        case 2:
          this.setTabCount(3);
          break;
        case 3:
          this.setTabCount(1);
          break;
        case 4:
          this.setTabCount(5);
          break;
        default:
          this.setTabCount(6);
      }

      // Longer values are cut to 255 characters, e.g. a 300-character separator keeps its first
      // 255.
      if (value.length() > 255) {
        this.customSeparator = value.substring(0, 255);
      } else {
        this.customSeparator = value;
      }
    } else {
      this.setTabCount(0);
    }

  }

  public int getRepeatCount() {
    return this.repeatCount;
  }

  @Override
  public void setRepeatCount(int value) {
    this.repeatCount = value;
  }

  public int getLineWeight() {
    return this.lineWeight;
  }

  @Override
  public void setLineWeight(int value) {
    this.lineWeight = value;
  }

  public int getLineSpacing() {
    return this.lineSpacing;
  }

  @Override
  public void setLineSpacing(int value) {
    this.lineSpacing = value;
  }

  public boolean isKeepTogether() {
    return this.keepTogether;
  }

  @Override
  public void setKeepTogether(boolean value) {
    this.keepTogether = value;
  }

  public boolean isKeepWithNext() {
    return this.keepWithNext;
  }

  @Override
  public void setKeepWithNext(boolean value) {
    this.keepWithNext = value;
  }

  int getKeepMode() {
    // keepTogether wins over keepWithNext: both set gives 1, only keepWithNext gives 2, neither
    // gives 0.
    if (this.isKeepTogether()) {
      return 1;
    } else {
      return this.isKeepWithNext() ? 2 : 0;
    }
  }

  public int getAlignment() {
    return this.alignment;
  }

  @Override
  public void setAlignment(int value) {
    this.alignment = value;
  }

  @Override
  public String getText() {
    // The plus after an exponent marker is dropped only when found after the first character, e.g.
    // 1.5E+10 reads as 1.5E10; the lowercase form is checked only when no uppercase E+ is found.
    if (this.text.indexOf("E+") > 0) {
      return StringUtils.replace(this.text, "E+", "E");
    } else {
      return this.text.indexOf("e+") > 0 ? StringUtils.replace(this.text, "e+", "e") : this.text;
    }
  }

  @Override
  public void setText(String value) {
    this.text = value;
  }

  public boolean isWrapText() {
    return this.wrapText;
  }

  @Override
  public void setWrapText(boolean value) {
    this.wrapText = value;
  }

  public boolean isHighlighted() {
    return this.highlighted;
  }

  @Override
  public String getDescription() {
    // The text style's text is used only when description is null; an empty description is
    // returned as it is.
    return this.description == null && this.textStyle != null && this.textStyle.getText() != null ? this.textStyle.getText() : this.description;
  }

  @Override
  public void setDescription(String value) {
    this.description = value;
  }

  boolean isTextStyleEnabled() {
    return this.textStyle != null ? this.textStyle.isEnabled() : false;
  }

  public FontClass getFontClass() {
    return Casts.cast(this.cell.getFontHolder(), FontClass.class);
  }

  @Override
  public boolean isComplex() {
    // A non-blank description, outline, shadow or subscript is enough on its own; superscript
    // counts only with a smooth series and small caps only with an extended one.
    if (!StringUtils.isBlank(this.getDescription())) {
      return true;
    } else if (this.isOutlined()) {
      return true;
    } else if (this.isShadowed()) {
      return true;
    } else if (this.isSubscript()) {
      return true;
    } else {
      Series source = null;
      // The series comes straight from a Series source or from a CellContext's formula; any other
      // source leaves it null.
      if (this.cell.getSource() instanceof Series) {
        source = (Series) this.cell.getSource();
      } else if (this.cell.getSource() instanceof CellContext) {
        source = ((CellContext) this.cell.getSource()).getFormula().getSeries();
      }

      if (source != null && ((Series) source).isSmooth() && this.isSuperscript()) {
        return true;
      } else {
        return source != null && ((Series) source).isExtended() && this.isSmallCaps();
      }
    }
  }

  @Override
  public RecordCollection getTextParts() {
    return this.textParts;
  }

  public boolean isNumericText() {
    // A non-null description decides alone, even when empty; otherwise only the first text part
    // with a non-blank label is tested.
    if (this.getDescription() != null) {
      return MathUtil.isNumeric(this.getDescription());
    } else {
      if (this.hasTextParts()) {
        for (int i = 0; i < this.getTextParts().getCount(); ++i) {
          DocumentNode2 dp = this.getTextParts().getItem(i);
          if (!StringUtils.isBlank(dp.getLabel())) {
            return MathUtil.isNumeric(dp.getLabel());
          }
        }
      }

      return false;
    }
  }

  boolean hasTextParts() {
    return this.textParts.getCount() > 0;
  }

  boolean isInlineOnly() {
    // Requires an outline without shadow or subscript, and rejects superscript on a smooth series
    // and small caps on an extended series.
    if (!this.isOutlined()) {
      return false;
    } else if (this.isShadowed()) {
      return false;
    } else if (this.isSubscript()) {
      return false;
    } else {
      Series source = null;
      if (this.cell.getSource() instanceof Series) {
        source = (Series) this.cell.getSource();
      } else if (this.cell.getSource() instanceof CellContext) {
        source = ((CellContext) this.cell.getSource()).getFormula().getSeries();
      }

      if (source != null && ((Series) source).isSmooth() && this.isSuperscript()) {
        return false;
      } else {
        return source == null || !((Series) source).isExtended() || !this.isSmallCaps();
      }
    }
  }

  int getLineHeight() {
    Series source = null;
    if (this.cell.getSource() instanceof Series) {
      source = (Series) this.cell.getSource();
    } else if (this.cell.getSource() instanceof CellContext) {
      source = ((CellContext) this.cell.getSource()).getFormula().getSeries();
    }

    // Uses 27 when there is no series or while the series is laying out.
    return source == null ? 27 : (((Series) source).isLayoutInProgress() ? 27 : this.getBaseLineHeight());
  }

  int getBaseLineHeight() {
    float factor = 0.0F;
    // Example: 20 font points at a size above 6 gives 20 × 0.465 = 9.3, which rounds to 9; 4
    // points at size 4 gives 2.4, which is raised to the minimum of 3.
    factor = this.cell.getFont() != null && this.cell.getFont().getSize() <= 6.0F ? 0.6F : 0.465F;
    return this.cell.getFont() != null ? Math.max(MathUtil.round((double) (this.cell.getFontPoints() * factor)), 3) : 0;
  }

  int getFontPixels() {
    return this.cell.getFont() != null ? MathUtil.round((double) this.cell.getFontPoints()) : 0;
  }

  public boolean isAutoAdjust() {
    return this.autoAdjust;
  }

  @Override
  public void setAutoAdjust(boolean value) {
    this.autoAdjust = value;
  }

  public int getTabLeader() {
    return this.tabLeader;
  }

  @Override
  public void setTabLeader(int value) {
    this.tabLeader = value;
  }

  @Override
  public PositionBase getBorderInfo() {
    // Created on first request, so callers always get a non-null border object.
    if (this.borderInfo == null) {
      this.borderInfo = new PositionBase();
    }

    return this.borderInfo;
  }

  boolean isRotatedLeft() {
    // True for angles strictly between -3π/2 and -π/2 radians.
    return this.angle > -4.71238898038469D && this.angle < -1.5707963267948966D;
  }

  boolean isNearZeroRotation() {
    double gap = 8.697830681563268E-3D;
    // True from just under the small positive gap down to -π, and for any angle below -2π plus the
    // gap.
    return this.angle < gap && this.angle > -3.141592653589793D || this.angle < -6.283185307179586D + gap;
  }

  int getRotationSector() {
    // The angle is converted to degrees and mapped to 45-degree sectors: 2 around 0 or -360, 1
    // around 45 or -315, then 3 to 7 going down from -45 to -225, and 8 for the rest, such as -270
    // or 90. Example: -π/2 is -90 degrees, which gives sector 4.
    double ang = this.angle * 180.0D / 3.141592653589793D;
    if (ang < -292.5D && ang >= -337.5D || ang < 67.5D && ang >= 22.5D) {
      return 1;
    } else if (ang < -337.5D && ang >= -360.0D || ang < 22.5D && ang >= -22.5D) {
      return 2;
    } else if (ang < -22.5D && ang >= -67.5D) {
      return 3;
    } else if (ang < -67.5D && ang >= -112.5D) {
      return 4;
    } else if (ang < -112.5D && ang >= -157.5D) {
      return 5;
    } else if (ang < -157.5D && ang >= -202.5D) {
      return 6;
    } else {
      return ang < -202.5D && ang >= -247.5D ? 7 : 8;
    }
  }

  void setStyleValue(String value) {
    // Without a text style the value is dropped.
    if (this.textStyle != null) {
      this.textStyle.value = value;
    }

  }

  public ShapeOptions3 getTextStyle() {
    return this.textStyle;
  }

  @Override
  public void setTextStyle(ShapeOptions3 value) {
    this.textStyle = value;
  }

  float getLeftInset() {
    // Insets are stored in EMUs on the text style and converted to pixels; without a style each
    // inset is 0.
    return this.getTextStyle() != null ? (float) UnitConverter.emuToPixels(this.getTextStyle().leftInset) : 0.0F;
  }

  float getTopInset() {
    return this.getTextStyle() != null ? (float) UnitConverter.emuToPixels(this.getTextStyle().topInset) : 0.0F;
  }

  float getRightInset() {
    return this.getTextStyle() != null ? (float) UnitConverter.emuToPixels(this.getTextStyle().rightInset) : 0.0F;
  }

  float getBottomInset() {
    return this.getTextStyle() != null ? (float) UnitConverter.emuToPixels(this.getTextStyle().bottomInset) : 0.0F;
  }

  void finishLayout() throws Exception {
    // Pending cell changes are applied only when hasContent finds a description or a style flag.
    if (this.hasContent()) {
      this.cell.applyPending();
    }

    if (this.textParts != null) {
      this.textParts.resolveAll();
    }

  }

  @Override
  protected void finalize() throws Exception {
    // Passing false only marks the object disposed, so the cell and the text parts are not
    // disposed from here.
    this.releaseResources(false);
  }

  @Override
  public void dispose() {
    this.releaseResources(true);
    Disposer.release(this);
  }

  protected void releaseResources(boolean disposing) {
    // The disposed flag makes later calls do nothing, so dispose after finalize, or a second
    // dispose, releases nothing more.
    if (!this.disposed) {
      if (disposing) {
        if (this.cell != null) {
          this.cell.dispose();
        }

        if (this.textParts != null) {
          // Null entries in the text part list are skipped.
          for (int i = 0; i < this.textParts.getCount(); ++i) {
            TextSegment controlPart = this.textParts.getNameAt(i);
            if (controlPart != null) {
              controlPart.dispose();
            }
          }
        }
      }

      this.disposed = true;
    }
  }
}
