/*
 * Holds one run's formatting values, which share a ReferenceMaps with other objects: many int and
 * boolean fields, a lazily created BorderWidthSet, and two int arrays. Every setter calls
 * checkWritable before assigning, so the base class controls when values can change. equals and
 * writeFields both read the full value set, and intern uses that equality to collapse equal states
 * into one instance held in the maps' fontMap. copy builds a new state on the same maps, with its
 * own arrays, that is not interned.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.api.words.internal.ArrayComparer;

final class RunState extends RenderContext8 {
  private int startOffset;
  private int endOffset;
  private int fontSize;
  private int fontColor;
  private int boldWeight;
  private int leftIndent;
  private int rightIndent;
  private int firstIndent;
  private int alignment;
  private int direction;
  private boolean bold;
  private boolean italic;
  private int[] tabStops;
  /**
   * Set only through setBreaks, together with breakIndex.
   */
  private int[] breaks;
  /**
   * Takes no part in equals or writeFields, so two states that differ only here compare equal and
   * serialize the same.
   */
  private int breakIndex;
  private int level;
  private int depth;
  /**
   * Stays null until getFont creates it or setFont assigns it.
   */
  private BorderWidthSet font;
  private boolean underline;
  private int style;
  private boolean strike;
  /**
   * -1, set by resetIndex, means no index; hasIndex tests for zero or more.
   */
  private int index;
  /**
   * Kept at zero or above by setCount, although copy copies the raw value.
   */
  private int count;
  private int spaceBefore;
  private int spaceAfter;
  private int lineSpacing;
  private int topMargin;
  private int bottomMargin;
  private int leftMargin;
  private int rightMargin;
  private int padTop;
  private int padBottom;
  private int padLeft;
  private int padRight;
  private int borderTop;
  private int borderBottom;
  private int borderLeft;
  private int borderRight;
  private int shadow;
  private int outline;
  private int glow;
  private int reflection;
  private boolean visible;
  private boolean hidden;
  private int opacity;
  private boolean locked;

  RunState(ReferenceMaps maps) {
    super(maps);
  }

  @Override
  public final boolean equals(Object obj) {
    // The identity check returns before canEqual and the field-by-field comparison run. canEqual
    // decides whether obj is comparable before the cast.
    if (obj == this) {
      return true;
    }
    if (!canEqual(obj)) {
      return false;
    }
    RunState other = (RunState) obj;
    // Compares through getFont, so comparing a state that has no font yet gives it a new empty
    // BorderWidthSet. The int arrays are compared with ArrayComparer.equal, not by reference.
    return this.startOffset == other.startOffset
        && this.endOffset == other.endOffset
        && this.fontSize == other.fontSize
        && this.fontColor == other.fontColor
        && this.boldWeight == other.boldWeight
        && this.leftIndent == other.leftIndent
        && this.rightIndent == other.rightIndent
        && this.firstIndent == other.firstIndent
        && this.bold == other.bold
        && this.italic == other.italic
        && this.level == other.level
        && this.depth == other.depth
        && this.underline == other.underline
        && this.style == other.style
        && this.alignment == other.alignment
        && this.direction == other.direction
        && this.strike == other.strike
        && this.index == other.index
        && this.count == other.count
        && this.spaceBefore == other.spaceBefore
        && this.spaceAfter == other.spaceAfter
        && this.lineSpacing == other.lineSpacing
        && this.topMargin == other.topMargin
        && this.bottomMargin == other.bottomMargin
        && this.leftMargin == other.leftMargin
        && this.rightMargin == other.rightMargin
        && this.padTop == other.padTop
        && this.padBottom == other.padBottom
        && this.padLeft == other.padLeft
        && this.padRight == other.padRight
        && this.borderTop == other.borderTop
        && this.borderBottom == other.borderBottom
        && this.borderLeft == other.borderLeft
        && this.borderRight == other.borderRight
        && this.shadow == other.shadow
        && this.outline == other.outline
        && this.glow == other.glow
        && this.reflection == other.reflection
        && this.visible == other.visible
        && this.hidden == other.hidden
        && this.opacity == other.opacity
        && this.locked == other.locked
        && ArchiveUtil.valuesEqual(this.getFont(), other.getFont())
        && ArrayComparer.equal(this.tabStops, other.tabStops)
        && ArrayComparer.equal(this.breaks, other.breaks);
  }

  @Override
  protected final void writeFields() {
    // The order of these writes sets the serialized layout. borderRight is written after
    // spaceAfter, not next to the other borders, so moving any line changes the output that
    // readers expect.
    this.writeInt(this.startOffset);
    this.writeInt(this.endOffset);
    this.writeInt(this.fontSize);
    this.writeInt(this.fontColor);
    this.writeInt(this.boldWeight);
    this.writeInt(this.leftIndent);
    this.writeInt(this.rightIndent);
    this.writeInt(this.firstIndent);
    this.writeBool(this.bold);
    this.writeBool(this.italic);
    this.writeInt(this.level);
    this.writeInt(this.depth);
    this.writeBool(this.underline);
    this.writeInt(this.style);
    this.writeInt(this.alignment);
    this.writeInt(this.direction);
    this.writeBool(this.strike);
    this.writeInt(this.index);
    this.writeInt(this.count);
    this.writeInt(this.spaceBefore);
    this.writeInt(this.spaceAfter);
    this.writeInt(this.borderRight);
    this.writeInt(this.lineSpacing);
    this.writeInt(this.topMargin);
    this.writeInt(this.bottomMargin);
    this.writeInt(this.leftMargin);
    this.writeInt(this.rightMargin);
    this.writeInt(this.padTop);
    this.writeInt(this.padBottom);
    this.writeInt(this.padLeft);
    this.writeInt(this.padRight);
    this.writeInt(this.borderTop);
    this.writeInt(this.borderBottom);
    this.writeInt(this.borderLeft);
    this.writeInt(this.shadow);
    this.writeInt(this.outline);
    this.writeInt(this.glow);
    this.writeInt(this.reflection);
    this.writeBool(this.visible);
    this.writeBool(this.hidden);
    this.writeInt(this.opacity);
    this.writeBool(this.locked);
    // getFont is used here too, so a state with no font writes a newly created one.
    this.writeObject(this.getFont());
    this.writeInts(this.tabStops);
    this.writeInts(this.breaks);
  }

  final int getStartOffset() {
    return this.startOffset;
  }

  final void setStartOffset(int value) {
    this.checkWritable();
    this.startOffset = value;
  }

  final int getEndOffset() {
    return this.endOffset;
  }

  final void setEndOffset(int value) {
    this.checkWritable();
    this.endOffset = value;
  }

  final int getFontSize() {
    return this.fontSize;
  }

  final void setFontSize(int value) {
    this.checkWritable();
    this.fontSize = value;
  }

  final int getFontColor() {
    return this.fontColor;
  }

  final void setFontColor(int value) {
    this.checkWritable();
    this.fontColor = value;
  }

  final int getBoldWeight() {
    return this.boldWeight;
  }

  final void setBoldWeight(int value) {
    this.checkWritable();
    this.boldWeight = value;
  }

  final int getLeftIndent() {
    return this.leftIndent;
  }

  final void setLeftIndent(int value) {
    this.checkWritable();
    this.leftIndent = value;
  }

  final int getRightIndent() {
    return this.rightIndent;
  }

  final void setRightIndent(int value) {
    this.checkWritable();
    this.rightIndent = value;
  }

  final int getFirstIndent() {
    return this.firstIndent;
  }

  final void setFirstIndent(int value) {
    this.checkWritable();
    this.firstIndent = value;
  }

  final int getAlignment() {
    return this.alignment;
  }

  final void setAlignment(int value) {
    this.checkWritable();
    this.alignment = value;
  }

  final int getDirection() {
    return this.direction;
  }

  final void setDirection(int value) {
    this.checkWritable();
    this.direction = value;
  }

  final int getBreakCount() {
    // Reads breaks directly, so setBreaks must have given a non-null array first or this throws
    // NullPointerException.
    return this.breaks.length;
  }

  final boolean isBold() {
    return this.bold;
  }

  final void setBold(boolean value) {
    this.checkWritable();
    this.bold = value;
  }

  final boolean isItalic() {
    return this.italic;
  }

  final void setItalic(boolean value) {
    this.checkWritable();
    this.italic = value;
  }

  final int[] getTabStops() {
    return this.tabStops;
  }

  /**
   * Stores the caller's array reference, not a copy, so later changes the caller makes to that
   * array show through this state.
   */
  final void setTabStops(int[] value) {
    this.checkWritable();
    this.tabStops = value;
  }

  final int[] getBreaks() {
    return this.breaks;
  }

  /**
   * The array and the index are always replaced together, so a caller that wants to change only
   * one must pass the current value of the other.
   */
  final void setBreaks(int[] value, int index) {
    this.checkWritable();
    this.breaks = value;
    this.breakIndex = index;
  }

  final int getBreakIndex() {
    return this.breakIndex;
  }

  final int getLevel() {
    return this.level;
  }

  final void setLevel(int value) {
    this.checkWritable();
    this.level = value;
  }

  final int getDepth() {
    return this.depth;
  }

  final void setDepth(int value) {
    this.checkWritable();
    this.depth = value;
  }

  final BorderWidthSet getFont() {
    // Built once on first access with the current maps and the flag false. Later calls return the
    // same object, so changes made to it persist in this state.
    if (this.font == null) {
      this.font = new BorderWidthSet(this.getMaps(), false);
    }

    return this.font;
  }

  final void setFont(BorderWidthSet value) {
    this.checkWritable();
    this.font = value;
  }

  final boolean isUnderline() {
    return this.underline;
  }

  final void setUnderline(boolean value) {
    this.checkWritable();
    this.underline = value;
  }

  final int getStyle() {
    return this.style;
  }

  final void setStyle(int value) {
    this.checkWritable();
    this.style = value;
  }

  final boolean isStrike() {
    return this.strike;
  }

  final void setStrike(boolean value) {
    this.checkWritable();
    this.strike = value;
  }

  final int getIndex() {
    return this.index;
  }

  final void setIndex(int value) {
    this.checkWritable();
    this.index = value;
  }

  /**
   * Marks the index as absent, so hasIndex returns false until setIndex stores a value of zero or
   * more.
   */
  final void resetIndex() {
    this.checkWritable();
    this.index = -1;
  }

  final boolean hasIndex() {
    return this.index >= 0;
  }

  final void setCount(int value) {
    this.checkWritable();
    // Negative input is clamped. For example, setCount(-3) stores 0 and hasCount returns false,
    // while setCount(2) stores 2 and hasCount returns true.
    this.count = Math.max(0, value);
  }

  final boolean hasCount() {
    return this.count > 0;
  }

  final int getSpaceBefore() {
    return this.spaceBefore;
  }

  final void setSpaceBefore(int value) {
    this.checkWritable();
    this.spaceBefore = value;
  }

  final int getSpaceAfter() {
    return this.spaceAfter;
  }

  final void setSpaceAfter(int value) {
    this.checkWritable();
    this.spaceAfter = value;
  }

  final int getLineSpacing() {
    return this.lineSpacing;
  }

  final void setLineSpacing(int value) {
    this.checkWritable();
    this.lineSpacing = value;
  }

  final int getTopMargin() {
    return this.topMargin;
  }

  final void setTopMargin(int value) {
    this.checkWritable();
    this.topMargin = value;
  }

  final int getBottomMargin() {
    return this.bottomMargin;
  }

  final void setBottomMargin(int value) {
    this.checkWritable();
    this.bottomMargin = value;
  }

  final int getLeftMargin() {
    return this.leftMargin;
  }

  final void setLeftMargin(int value) {
    this.checkWritable();
    this.leftMargin = value;
  }

  final int getRightMargin() {
    return this.rightMargin;
  }

  final void setRightMargin(int value) {
    this.checkWritable();
    this.rightMargin = value;
  }

  final int getPadTop() {
    return this.padTop;
  }

  final void setPadTop(int value) {
    this.checkWritable();
    this.padTop = value;
  }

  final int getPadBottom() {
    return this.padBottom;
  }

  final void setPadBottom(int value) {
    this.checkWritable();
    this.padBottom = value;
  }

  final int getPadLeft() {
    return this.padLeft;
  }

  final void setPadLeft(int value) {
    this.checkWritable();
    this.padLeft = value;
  }

  final int getPadRight() {
    return this.padRight;
  }

  final void setPadRight(int value) {
    this.checkWritable();
    this.padRight = value;
  }

  final int getBorderTop() {
    return this.borderTop;
  }

  final void setBorderTop(int value) {
    this.checkWritable();
    this.borderTop = value;
  }

  final int getBorderBottom() {
    return this.borderBottom;
  }

  final void setBorderBottom(int value) {
    this.checkWritable();
    this.borderBottom = value;
  }

  final int getBorderLeft() {
    return this.borderLeft;
  }

  final void setBorderLeft(int value) {
    this.checkWritable();
    this.borderLeft = value;
  }

  final int getBorderRight() {
    return this.borderRight;
  }

  final void setBorderRight(int value) {
    this.checkWritable();
    this.borderRight = value;
  }

  public final boolean isLocked() {
    return this.locked;
  }

  public final void setLocked(boolean value) {
    this.checkWritable();
    this.locked = value;
  }

  final int getShadow() {
    return this.shadow;
  }

  final void setShadow(int value) {
    this.checkWritable();
    this.shadow = value;
  }

  final int getOutline() {
    return this.outline;
  }

  final void setOutline(int value) {
    this.checkWritable();
    this.outline = value;
  }

  final int getGlow() {
    return this.glow;
  }

  final void setGlow(int value) {
    this.checkWritable();
    this.glow = value;
  }

  final int getReflection() {
    return this.reflection;
  }

  final void setReflection(int value) {
    this.checkWritable();
    this.reflection = value;
  }

  final boolean isVisible() {
    return this.visible;
  }

  final void setVisible(boolean value) {
    this.checkWritable();
    this.visible = value;
  }

  final boolean isHidden() {
    return this.hidden;
  }

  final void setHidden(boolean value) {
    this.checkWritable();
    this.hidden = value;
  }

  final int getOpacity() {
    return this.opacity;
  }

  final void setOpacity(int value) {
    this.checkWritable();
    this.opacity = value;
  }

  // Returns the equal instance already registered in the maps, registering pr if none exists.
  static RunState intern(RunState pr) {
    RunState result;
    // A null argument becomes a new state with no maps, which the next check returns at once.
    if (pr == null) {
      pr = new RunState(null);
    }

    // States without maps and frozen states are returned as they are, unregistered. Otherwise
    // fontMap is searched; if nothing matches, pr itself is stored and returned, so later equal
    // states resolve to pr.
    if (pr.getMaps() == null) {
      return pr;
    } else if (pr.isFrozen()) {
      return pr;
    } else if ((result = ArchiveUtil.find(pr.getMaps().fontMap, pr)) == null) {
      ArchiveUtil.store(pr.getMaps().fontMap, pr, result = pr);
      return result;
    } else {
      return result;
    }
  }

  static RunState copy(RunState pr) {
    if (pr == null) {
      // A null argument is rejected with an explicit message rather than being treated as an empty
      // state.
      throw new NullPointerException("Value cannot be null.\r\nParameter name: pr");
    } else {
      RunState result = new RunState(pr.getMaps());
      result.startOffset = pr.startOffset;
      result.endOffset = pr.endOffset;
      result.fontSize = pr.fontSize;
      result.fontColor = pr.fontColor;
      result.boldWeight = pr.boldWeight;
      result.leftIndent = pr.leftIndent;
      result.rightIndent = pr.rightIndent;
      result.firstIndent = pr.firstIndent;
      result.alignment = pr.alignment;
      result.direction = pr.direction;
      result.bold = pr.bold;
      result.italic = pr.italic;
      // New arrays are allocated so the copy and the source never share array storage; a null
      // array in the source stays null in the copy.
      if (pr.tabStops != null) {
        System.arraycopy(pr.tabStops, 0, result.tabStops = new int[pr.tabStops.length], 0, pr.tabStops.length);
      }

      if (pr.breaks != null) {
        System.arraycopy(pr.breaks, 0, result.breaks = new int[pr.breaks.length], 0, pr.breaks.length);
      }

      result.breakIndex = pr.breakIndex;
      result.level = pr.level;
      result.depth = pr.depth;
      // The font is copied through BorderWidthSet.copy from the raw field, so a source that never
      // created a font is copied without triggering getFont.
      result.font = BorderWidthSet.copy(pr.font);
      result.underline = pr.underline;
      result.style = pr.style;
      result.strike = pr.strike;
      result.index = pr.index;
      result.count = pr.count;
      result.spaceBefore = pr.spaceBefore;
      result.spaceAfter = pr.spaceAfter;
      result.lineSpacing = pr.lineSpacing;
      result.topMargin = pr.topMargin;
      result.bottomMargin = pr.bottomMargin;
      result.leftMargin = pr.leftMargin;
      result.rightMargin = pr.rightMargin;
      result.padTop = pr.padTop;
      result.padBottom = pr.padBottom;
      result.padLeft = pr.padLeft;
      result.padRight = pr.padRight;
      result.borderTop = pr.borderTop;
      result.borderBottom = pr.borderBottom;
      result.borderLeft = pr.borderLeft;
      result.borderRight = pr.borderRight;
      result.shadow = pr.shadow;
      result.outline = pr.outline;
      result.glow = pr.glow;
      result.reflection = pr.reflection;
      result.visible = pr.visible;
      result.hidden = pr.hidden;
      result.opacity = pr.opacity;
      result.locked = pr.locked;
      return result;
    }
  }
}
