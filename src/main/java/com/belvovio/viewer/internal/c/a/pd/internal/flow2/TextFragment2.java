/*
 * Represents one positioned run of text, or one image placeholder, in page layout analysis, on top
 * of the box, value, font name and colour kept by GlyphText. A fragment is built from a glyph,
 * which copies its geometry and scans its characters for spaces and script flags, or from a page
 * graphic, which gives an image fragment with empty text. Layout code then fills in the neighbour
 * links in four directions, the margins to those neighbours, span and row or cell data, and
 * mergeFragmentTo folds one fragment into another. getFontStyle builds a font style bag from the
 * font name and box height on first use and caches it. The string-keyed property and method
 * accessors expose these fields by name and hand any unknown name to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItem;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.support.ErrorHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.support.ExceptionWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.support.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.FontResolver;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;

/**
 * Fragments are linked into a grid through the four fragmentOn fields, and mergeFragmentTo keeps
 * each link it rewrites pointing both ways.
 */
public class TextFragment2 extends GlyphText
{
  /**
   * Skips initialize, so every field keeps its Java default: the margins start at 0 rather than
   * -1, and isLastTextBox reports false until maxRightMargin is set to -1.
   */
  public TextFragment2(EmptyOptions options)
  {
    super(EmptyOptions.EMPTY);
  }

  /**
   * A null glyph and a null graphic give a fragment with only the margin sentinels and the space
   * flags set; when both are given, the glyph wins.
   */
  public TextFragment2(GlyphText glyph, PageGraphic graphic)
  {
    super(EmptyOptions.EMPTY);
    initialize(this, glyph, graphic);
  }

  /**
   * Resets each layout field before copying from the source, so nothing from an earlier state
   * survives. Space scanning and refresh run only on the glyph path, and the margin and space-flag
   * steps at the end run on both paths.
   */
  protected static void initialize(TextFragment2 __self, GlyphText glyph, PageGraphic graphic)
  {
    __self.notPartOfTable = false;
    __self.startsWithSpace = false;
    __self.endsWithSpace = false;
    __self.couldBeVerticalTitle = false;
    __self.fontStyle = null;
    __self.span = 0;
    __self.isFirstFragmentInCell = false;
    __self.mediumSymbolLength = 0;
    __self.isImage = false;
    __self.isPartOfImage = false;
    __self.isEmulation = false;
    __self.listMark = null;
    __self.isUnderline = false;
    __self.whiteSpaceCount = 0;
    __self.whiteSpaceCount = 0;
    __self.fragmentOnLeft = null;
    __self.fragmentOnRight = null;
    __self.fragmentOnTop = null;
    __self.fragmentOnBottom = null;
    __self.hasRtl = false;
    __self.hasArabic = false;
    __self.hasChinese = false;
    __self.verticalTextPadding = 0;
    // The glyph path copies the value, the box, the font name, the colour and the url through the
    // base initializer, then the metrics that GlyphText keeps on its own.
    if (glyph != null)
    {
      GlyphText.initialize(__self, glyph.value, glyph.left, glyph.bottom, glyph.right, glyph.top, glyph.fontName, glyph.color, glyph.url);
      __self.ascentPoints = glyph.ascentPoints;
      __self.descentPoints = glyph.descentPoints;
      __self.isUseSizePoints = glyph.isUseSizePoints;
      __self.elementIndex = glyph.elementIndex;
      int index = 0;
      int length = glyph.value.length();
      while (index < length)
      {
        int i = index++;
        int ch = ValueConverter.toInt(Chars.charCodeAt(glyph.value, i));
        switch(ch)
        {
          // space and no-break space
          case 32:
          // Space characters only add to the count and are never tested for script, so a text made
          // only of spaces leaves all three script flags false.
          case 160:
          {
            ++__self.whiteSpaceCount;
            break;
            
          }
          default:
          {
            // Each flag only goes from false to true, so one matching character is enough; testing
            // the flag first skips the TextUtils lookup once it is set.
            if ((!__self.hasRtl) && TextUtils.isRtl(ch))
              __self.hasRtl = true;
            // The else means a character that sets hasArabic in this iteration is not tested for
            // CJK in the same iteration. Once hasArabic is already true, each later character
            // falls through to the CJK test.
            if ((!__self.hasArabic) && TextUtils.isArabic(ch))
              __self.hasArabic = true;
            else
              if ((!__self.hasChinese) && TextUtils.isCjk(ch))
                __self.hasChinese = true;
          }
        }
      }
      // Runs after the value and box are in place and is reached only on the glyph path.
      __self.refresh();
    }
    else
      if (graphic != null)
      {
        // An image fragment carries no text and takes the graphic's box; the graphic gets a back
        // link to this fragment through its parent field.
        __self.isImage = true;
        __self.imageObject = graphic;
        graphic.parent = __self;
        // Uses a fixed font name and black, so getFontStyle below has a non-null name and always
        // builds a style bag.
        GlyphText.initialize(__self, "", graphic.left, graphic.bottom, graphic.right, graphic.top, "Arial", ColorValue.blackArgb, null);
        // getFontStyle first sizes the bag from the box height, then this line overwrites the size
        // with defaultFontSize, so every image fragment reports size 11 unless that static is
        // changed.
        ValueConverter.setProperty(__self.getFontStyle(), "size", TextFragment2.defaultFontSize);
      }
    // -1 is the sentinel that isLastTextBox tests and that getMaxWidth and getEndOfFragmentOnLeft
    // add or subtract as it stands. For example, an unset right margin makes getMaxWidth return
    // width minus 1.
    __self.maxLeftMargin = -1;
    __self.maxRightMargin = -1;
    __self.maxBottomMargin = -1;
    __self.maxTopMargin = -1;
    // Must come after the value is set. On the graphic path the value is "", so both flags end up
    // false.
    __self.endsWithSpace = __self.checkIsEndsWithSpace();
    __self.startsWithSpace = __self.checkIsStartsWithSpace();
  }

  /**
   * Multiplies the box height in getFontStyle when isUseSizePoints is false. Example: height 20
   * gives 17.4, which is floored to size 17.
   */
  public static double emulationScale = 0.87;

  /**
   * The size given to image fragments in initialize.
   */
  public static int defaultFontSize = 11;

  public boolean notPartOfTable;

  public boolean getNotPartOfTable()
  {
    return this.notPartOfTable;
  }

  /**
   * Reads the fontStyle field as it stands rather than calling getFontStyle, so the bag must
   * already have been built or assigned for a meaningful result.
   */
  public int getFontSize()
  {
    return (int)ValueConverter.getNumber(this.fontStyle, "size", true);
  }

  public String getFontName()
  {
    return ValueConverter.toStr(ValueConverter.getProperty(this.fontStyle, "fontName", true));
  }

  /**
   * The style number is a sum of bits built in getFontStyle: 1 for bold, 2 for italic and 4 for
   * underline.
   */
  public int getTextStyle()
  {
    return (int)ValueConverter.getNumber(this.fontStyle, "style", true);
  }

  /**
   * Returns the value it stored so that invokeMethod can pass it back to the caller.
   */
  public boolean setNotPartOfTable(boolean notPartOfTable)
  {
    this.notPartOfTable = notPartOfTable;
    return notPartOfTable;
  }

  /**
   * Set at construction and by the property setters. mergeFragmentTo recomputes endsWithSpace on
   * the target but leaves startsWithSpace as it was.
   */
  public boolean startsWithSpace;

  public boolean endsWithSpace;

  /**
   * Counts code 32 and 160 at construction and is summed by mergeFragmentTo. getWhiteSpaceCount
   * recounts from the current value and counts only the ordinary space.
   */
  public int whiteSpaceCount;

  /**
   * Written only through the property setters. getSymbolWidth works from mediumSymbolLength
   * instead, and the "SymbolWidth" getters return this field unless isFinal is set.
   */
  public double symbolWidth;

  /**
   * Each of the four plain margins is -1 after initialize. Only the right and left ones feed into
   * computations here, through getMaxWidth and getEndOfFragmentOnLeft.
   */
  public double maxRightMargin;

  public double maxLeftMargin;

  /**
   * The four Experimental margins are read and written only through the string-keyed accessors.
   */
  public double maxRightMarginExperimental;

  public double maxLeftMarginExperimental;

  public double maxBottomMarginExperimental;

  public double maxTopMarginExperimental;

  public double maxTopMargin;

  public double maxBottomMargin;

  /**
   * Set by the character scan in initialize and overwritable through the "HasRTL", "HasArabic" and
   * "HasChinese" property keys.
   */
  public boolean hasRtl;

  public boolean hasArabic;

  public boolean hasChinese;

  /**
   * Starts at 0 after initialize and grows by one for each increaseSpan call.
   */
  public int span;

  /**
   * After getFontStyle runs, this holds a PropertyBag with color, fontName, isSubScript and
   * isSuperScript entries plus numeric size and style. The "fontStyle" setters can replace it with
   * any object, including a boxed double.
   */
  public Object fontStyle;

  /**
   * Reachable only under the key "VertiacalTextPadding".
   */
  public double verticalTextPadding;

  /**
   * A non-null value is what makes isListMark return true.
   */
  public ListItem listMark;

  /**
   * Cached average character width. A value of 0 means not yet computed, and getSymbolWidth fills
   * it in on first use.
   */
  public double mediumSymbolLength;

  /**
   * Neighbour links. isFirstInRow tests only fragmentOnLeft for null, and mergeFragmentTo sets the
   * reverse link on each neighbour it hands over to the target.
   */
  public TextFragment2 fragmentOnLeft;

  public TextFragment2 fragmentOnRight;

  public TextFragment2 fragmentOnTop;

  public TextFragment2 fragmentOnBottom;

  /**
   * An image fragment or part of an image is never reported empty by isEmpty, whatever its text.
   */
  public boolean isImage;

  public boolean isPartOfImage;

  public PageGraphic imageObject;

  /**
   * When set, getFontStyle caps a freshly built size at 11.
   */
  public boolean isEmulation;

  public boolean couldBeVerticalTitle;

  /**
   * Adds 4 to the style number in getFontStyle, both when the bag is built and when a cached bag
   * is returned.
   */
  public boolean isUnderline;

  public int fontStyleIndex;

  public int initialRowIndex;

  public boolean isFirstFragmentInCell;

  /**
   * Compares exactly with the -1 sentinel, so any margin that has been assigned, including 0,
   * makes this false.
   */
  public boolean isLastTextBox()
  {
    if (this.maxRightMargin == -1)
      return true;
    return false;
  }

  public void recalculateStyle()
  {
    ;
  }

  /**
   * Lazily builds the font style bag on first call and caches it in fontStyle. Later calls return
   * the same object and only add the underline bit if it is missing.
   */
  public Object getFontStyle()
  {
    ;
    try
    {
      if (this.fontStyle != null)
      {
        // Adding 4 only while style is below 4 keeps repeated calls from stacking the bit.
        // Example: cached style 1 (bold) with isUnderline gives 5, and the next call sees 5 and
        // leaves it.
        if ((this.isUnderline) && ((int)ValueConverter.getNumber(this.fontStyle, "style", true) < 4))
          ValueConverter.setProperty(this.fontStyle, "style", (int)ValueConverter.getNumber(this.fontStyle, "style", true) + 4);
        return this.fontStyle;
      }
      int style = 0;
      // Returns without caching, so a later call tries again once fontName is set.
      if (this.fontName == null)
        return null;
      try
      {
        // Tests the lower-cased name. Example: "Times-BoldItalic" becomes "times-bolditalic",
        // which matches "-bold" for 1 and "italic" for 2, giving style 3.
        if (((Chars.indexOf(this.fontName.toLowerCase(), "-bold", null) > -1) || (Chars.indexOf(this.fontName.toLowerCase(), ",bold", null) > -1)) || (Chars.indexOf(this.fontName.toLowerCase(), " bold", null) > -1))
          ++style;
        if (Chars.indexOf(this.fontName.toLowerCase(), "italic", null) > -1)
          style += 2;
        if (this.isUnderline)
          style += 4;
      }
      catch (final Throwable err)
      {
        ErrorHolder.lastError.set(err);
        Object caught = ExceptionWrapper.wrap(err).getObject();
        if (caught instanceof String)
        {
          String e = ValueConverter.toStr(caught);
          DiagnosticLog.instance.log(0, "Err " + e + "|" + this.fontName, 0, new PropertyBag(new String[] { "className", "fileName", "methodName" }, new Object[] { "com.belvovio.viewer.internal.c.a.pd.flow.model.Fragment", "src/flow/src/com/aspose/pdf/flow/model/Fragment.hx", "get_FontStyle" }, new String[] { "lineNumber" }, new double[] { 209 }));
        }
        else
          throw err;
        
      }
      
      // The size comes from the box height, not from the font. Example: height 14.5 without size
      // points gives 14.5 × 0.87 = 12.615, which floors to 12. The max with 1 keeps the size at
      // least 1 for flat boxes.
      double scale = this.getHeight();
      if (!this.isUseSizePoints)
        scale *= TextFragment2.emulationScale;
      int size = (int)Math.floor(Math.max(scale, 1));
      // The cached bag holds the resolved name, so isFontStyleEqual and getFontName compare and
      // return the resolved name rather than the raw fontName field.
      String resolvedFontName = FontResolver.resolveFont(this.fontName);
      // Builds the colour from the integer colour inherited from GlyphText, with no string form.
      ColorValue color = new ColorValue(ValueConverter.toStr((Object) null), Integer.valueOf(this.color));
      this.fontStyle = new PropertyBag(new String[] { "color", "fontName", "isSubScript", "isSuperScript" }, new Object[] { color, resolvedFontName, false, false }, new String[] { "size", "style" }, new double[] { size, style });
      if (this.isEmulation)
      {
        // Example: a computed size of 14 becomes 11, and 9 stays 9.
        double limited = Math.min((int)ValueConverter.getNumber(this.fontStyle, "size", true), 11);
        ValueConverter.setProperty(this.fontStyle, "size", (int)Math.floor(limited));
      }
      return this.fontStyle;
    }
    catch (Throwable ex)
    {
      // Every throwable leaving the method is turned into a RuntimeException, so callers need no
      // checked-exception handling.
      throw (RuntimeException) ExceptionWrapper.toRuntime(ex);
    }
  }

  /**
   * Compares size, fontName and style between the given bag and this fragment's bag; colour and
   * the script flags are ignored. Calling it builds this fragment's style if needed.
   */
  public boolean isFontStyleEqual(Object font)
  {
    Object style = this.getFontStyle();
    if ((((int)ValueConverter.getNumber(font, "size", true) == (int)ValueConverter.getNumber(style, "size", true)) && ValueConverter.areEqual(ValueConverter.toStr(ValueConverter.getProperty(font, "fontName", true)), ValueConverter.toStr(ValueConverter.getProperty(style, "fontName", true)))) && ((int)ValueConverter.getNumber(font, "style", true) == (int)ValueConverter.getNumber(style, "style", true)))
      return true;
    return false;
  }

  public void increaseSpan()
  {
    ++this.span;
  }

  public int getSpan()
  {
    return this.span;
  }

  /**
   * Needs exact equality of top and bottom and the same raw font name. hasSameFormattingTo is the
   * looser test.
   */
  public boolean hasSameStyle(TextFragment2 t)
  {
    if ((this.top == t.top) && (this.bottom == t.bottom))
      return ValueConverter.areEqual(this.fontName, t.fontName);
    return false;
  }

  public int setInitialRowIndex(int initialRowIndex)
  {
    this.initialRowIndex = initialRowIndex;
    return initialRowIndex;
  }

  public int getInitialRowIndex()
  {
    return this.initialRowIndex;
  }

  /**
   * Example: width 40 and maxRightMargin 6 give 46.
   */
  public double getMaxWidth()
  {
    return this.getWidth() + this.maxRightMargin;
  }

  /**
   * Computes the average width per character once and caches it in mediumSymbolLength. Example: a
   * box from 10 to 40 holding 6 characters gives 5. An empty value leaves it 0 and recomputes on
   * each call, and a merge does not clear a cached value.
   */
  public double getSymbolWidth()
  {
    if ((this.mediumSymbolLength == 0) && (this.getLength() > 0))
      this.mediumSymbolLength = (this.right - this.left) / this.getLength();
    return this.mediumSymbolLength;
  }

  public int getFontStyleIndex()
  {
    return this.fontStyleIndex;
  }

  public int setFontStyleIndex(int fontStyleIndex)
  {
    this.fontStyleIndex = fontStyleIndex;
    return fontStyleIndex;
  }

  /**
   * Example: left 100 with maxLeftMargin 12 gives 88.
   */
  public double getEndOfFragmentOnLeft()
  {
    return this.left - this.maxLeftMargin;
  }

  public String getLastLetter()
  {
    return this.getCharAt(this.getLength() - 1);
  }

  public String getFirstLetter()
  {
    return this.getCharAt(0);
  }

  /**
   * Treats a letter as upper case when lower-casing changes it, so digits and punctuation count as
   * not upper. Example: "ABC" gives true and "A1" gives false. An empty value returns false before
   * any character is read.
   */
  public boolean isLastLetterIsUpperCase()
  {
    if (ValueConverter.areEqual(this.getValue(), ""))
      return false;
    return !ValueConverter.areEqual(this.getLastLetter().toLowerCase(), this.getLastLetter());
  }

  public boolean isFirstLetterIsUpperCase()
  {
    if (ValueConverter.areEqual(this.getValue(), ""))
      return false;
    return !ValueConverter.areEqual(this.getFirstLetter().toLowerCase(), this.getFirstLetter());
  }

  /**
   * Also needs the same underline flag, and bottom and top must each pass Measure.isWithinPercent
   * with 1 instead of matching exactly.
   */
  public boolean hasSameFormattingTo(TextFragment2 t)
  {
    if (((ValueConverter.areEqual(this.fontName, t.fontName) && this.isUnderline == t.isUnderline) && Measure.isWithinPercent(this.bottom, t.bottom, 1)) && Measure.isWithinPercent(this.top, t.top, 1))
      return true;
    return false;
  }

  /**
   * Folds this fragment into target: target keeps the nearer vertical neighbour, takes over this
   * fragment's outer horizontal neighbour, joins the texts in left-to-right order and grows its
   * box to the union of the two.
   */
  public void mergeFragmentTo(TextFragment2 target)
  {
    if (this.fragmentOnBottom != null && target.fragmentOnBottom != null)
    {
      // With y growing upward (top is kept as the maximum), the bottom neighbour with the higher
      // top is the closer one, so target adopts it and the neighbour's top link is pointed at
      // target.
      if (this.fragmentOnBottom.top > target.fragmentOnBottom.top)
      {
        target.fragmentOnBottom = this.fragmentOnBottom;
        target.fragmentOnBottom.fragmentOnTop = target;
      }
    }
    else
      if (this.fragmentOnBottom != null)
      {
        target.fragmentOnBottom = this.fragmentOnBottom;
        target.fragmentOnBottom.fragmentOnTop = target;
      }
    if (this.fragmentOnTop != null && target.fragmentOnTop != null)
    {
      // The top neighbour with the lower bottom is the closer one above, so target adopts it and
      // the neighbour's bottom link is pointed at target.
      if (this.fragmentOnTop.bottom < target.fragmentOnTop.bottom)
      {
        target.fragmentOnTop = this.fragmentOnTop;
        target.fragmentOnTop.fragmentOnBottom = target;
      }
    }
    else
      if (this.fragmentOnTop != null)
      {
        target.fragmentOnTop = this.fragmentOnTop;
        target.fragmentOnTop.fragmentOnBottom = target;
      }
    // Example: target "Hello" at left 10 and this " world" at left 50 give "Hello world", and
    // target takes this fragment's right neighbour. Equal lefts take the else branch, which
    // prepends this text.
    if (this.left > target.left)
    {
      target.setValue(target.getValue() + this.getValue());
      target.fragmentOnRight = this.fragmentOnRight;
      if (target.fragmentOnRight != null)
        target.fragmentOnRight.fragmentOnLeft = target;
    }
    else
    {
      target.setValue(this.getValue() + target.getValue());
      target.fragmentOnLeft = this.fragmentOnLeft;
      if (target.fragmentOnLeft != null)
        target.fragmentOnLeft.fragmentOnRight = target;
    }
    // The merged box is the union: smallest left and bottom, largest right and top.
    target.left = Math.min(this.left, target.left);
    target.right = Math.max(this.right, target.right);
    target.top = Math.max(target.top, this.top);
    target.bottom = Math.min(target.bottom, this.bottom);
    // Sums the cached counts and recomputes only endsWithSpace from the joined text.
    target.whiteSpaceCount += this.whiteSpaceCount;
    target.endsWithSpace = target.checkIsEndsWithSpace();
  }

  @Override
  public String toString()
  {
    // Reads alignment from the base class without a null check, so alignment must be set before
    // this is called.
    return this.value + "(x:" + ValueConverter.toStr((Object) Double.valueOf(this.left)) + "-"
        + ValueConverter.toStr((Object) Double.valueOf(this.right)) + " y: "
        + ValueConverter.toStr((Object) Double.valueOf(this.bottom)) + "-"
        + ValueConverter.toStr((Object) Double.valueOf(this.top)) + ") interX "
        + this.alignment.getIntersectionsX() + " L " + this.alignment.getLeft() + " R " + this.alignment.getRight() + " C " + this.alignment.getCenter() + " maxM: "
        + ValueConverter.toStr((Object) Double.valueOf(this.maxLeftMargin)) + ","
        + ValueConverter.toStr((Object) Double.valueOf(this.maxRightMargin));
  }

  /**
   * Recounts from the current value each time and counts only the plain space. Example: "a b c"
   * gives 2.
   */
  public int getWhiteSpaceCount()
  {
    int whiteSpaceCount = 0;
    int index = 0;
    int length = this.getValue().length();
    while (index < length)
    {
      int i = index++;
      if (ValueConverter.areEqual(Chars.substr(this.getValue(), i, Integer.valueOf(1)), " "))
        ++whiteSpaceCount;
    }
    return whiteSpaceCount;
  }

  /**
   * Removes space, tab, the two listed escaped characters, newline and carriage return by
   * splitting and joining on each, then tests for "". Example: " \t\n" gives true and " a " gives
   * false.
   */
  public boolean checkIsStringEmpty(String s)
  {
    return ValueConverter.areEqual(((ObjectList) Chars.split(((ObjectList) Chars.split(((ObjectList) Chars.split(((ObjectList) Chars.split(((ObjectList) Chars.split(((ObjectList) Chars.split(s, " ")).join(""), "\t")).join(""), "\u2005")).join(""), "\ua880")).join(""), "\n")).join(""), "\r")).join(""), "");
  }

  /**
   * Tests only the first character. Empty text returns false rather than true.
   */
  public boolean checkIsStartsWithSpace()
  {
    if (ValueConverter.areEqual(this.getValue(), ""))
      return false;
    return this.checkIsStringEmpty(this.getCharAt(0));
  }

  /**
   * Recomputes both ends from the current value and does not use the cached startsWithSpace and
   * endsWithSpace flags.
   */
  public boolean hasTrailingSpaces()
  {
    if (!this.checkIsStartsWithSpace())
      return this.checkIsEndsWithSpace();
    return true;
  }

  public boolean checkIsEndsWithSpace()
  {
    if (ValueConverter.areEqual(this.getValue(), ""))
      return false;
    return this.checkIsStringEmpty(this.getCharAt(this.getLength() - 1));
  }

  /**
   * Compares the last character with ch as strings.
   */
  public boolean endsWithChar(String ch)
  {
    return ValueConverter.areEqual(this.getCharAt(this.getLength() - 1), ch);
  }

  /**
   * Image fragments and parts of images are never empty. For text, the result is computed once and
   * cached through emptyInitialized until setValue changes the text.
   */
  @Override
  public boolean isEmpty()
  {
    if ((!this.isImage) && (!this.isPartOfImage))
    {
      if (!this.emptyInitialized)
      {
        // Whitespace-only text such as " \t" counts as empty here, using the same character set as
        // checkIsStringEmpty.
        this.empty = this.checkIsStringEmpty(this.value);
        this.emptyInitialized = true;
      }
      return this.empty;
    }
    return false;
  }

  /**
   * Accepts the fragment with a tolerance of 30% of its character width horizontally and 30% of
   * its height vertically, using strict comparisons. Example: with character width 5 the tolerance
   * is 1.5, so a left of 99 against a cell left of 100 passes because 100.5 > 100. Calling it can
   * fill the mediumSymbolLength cache.
   */
  public boolean isInsideRectangle(TableCell rect)
  {
    double deltaHorizontal = this.getSymbolWidth() * 0.3;
    double deltaVertical = this.getHeight() * 0.3;
    if (((((this.left + deltaHorizontal) > rect.left) && (this.right < (rect.right + deltaHorizontal))) && ((this.top) < (rect.top + deltaVertical))) && ((this.bottom + deltaVertical) > rect.bottom))
      return true;
    return false;
  }

  /**
   * Numeric setter by key. Each known key stores val, cast to int where the field is an int, and
   * returns it. A null or unknown name goes to the superclass, and "fontStyle" stores the boxed
   * double in the Object field.
   */
  @Override
  public double setDoubleProperty(String name, double val, boolean isExpand)
  {
    ;
    if (name != null)
    switch(name)
    {
      case "VertiacalTextPadding":
      {
        this.verticalTextPadding = val;
        return val;
        
      }
      case "MaxTopMargin":
      {
        this.maxTopMargin = val;
        return val;
        
      }
      case "fontStyle":
      {
        this.fontStyle = val;
        return val;
        
      }
      case "mediumSymbolLengh":
      {
        this.mediumSymbolLength = val;
        return val;
        
      }
      case "fontStyleIndex":
      {
        this.fontStyleIndex = (int)val;
        return val;
        
      }
      case "MaxLeftMarginExperimental":
      {
        this.maxLeftMarginExperimental = val;
        return val;
        
      }
      case "IntitialRowIndex":
      {
        // "IntitialRowIndex" goes through the setter while "intitialRowIndex" below writes the
        // field directly; both leave the same value.
        this.setInitialRowIndex((int)val);
        return val;
        
      }
      case "MaxTopMarginExperimental":
      {
        this.maxTopMarginExperimental = val;
        return val;
        
      }
      case "WhiteSpaceCount":
      {
        this.whiteSpaceCount = (int)val;
        return val;
        
      }
      case "MaxBottomMargin":
      {
        this.maxBottomMargin = val;
        return val;
        
      }
      case "intitialRowIndex":
      {
        this.initialRowIndex = (int)val;
        return val;
        
      }
      case "span":
      {
        this.span = (int)val;
        return val;
        
      }
      case "MaxBottomMarginExperimental":
      {
        this.maxBottomMarginExperimental = val;
        return val;
        
      }
      case "MaxRightMargin":
      {
        this.maxRightMargin = val;
        return val;
        
      }
      case "SymbolWidth":
      {
        this.symbolWidth = val;
        return val;
        
      }
      case "MaxLeftMargin":
      {
        this.maxLeftMargin = val;
        return val;
        
      }
      case "MaxRightMarginExperimental":
      {
        this.maxRightMarginExperimental = val;
        return val;
        
      }
      case "FontStyleIndex":
      {
        this.setFontStyleIndex((int)val);
        return val;
        
      }
    }
    return super.setDoubleProperty(name, val, isExpand);
  }

  /**
   * Object setter by key. Boolean keys cast val to Boolean and neighbour keys cast to
   * TextFragment2, so a value of another type throws ClassCastException. Null or unknown names go
   * to the superclass.
   */
  @Override
  public Object setProperty(String name, Object val, boolean isExpand)
  {
    ;
    if (name != null)
    switch(name)
    {
      case "notPartOfTable":
      {
        this.notPartOfTable = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "intitialRowIndex":
      {
        this.initialRowIndex = ValueConverter.toInt(val);
        return val;
        
      }
      case "fontStyleIndex":
      {
        this.fontStyleIndex = ValueConverter.toInt(val);
        return val;
        
      }
      case "startsWithSpace":
      {
        this.startsWithSpace = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "endsWithSpace":
      {
        this.endsWithSpace = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "couldBeVerticalTitle":
      {
        this.couldBeVerticalTitle = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "fontStyle":
      {
        this.fontStyle = val;
        return val;
        
      }
      case "span":
      {
        this.span = ValueConverter.toInt(val);
        return val;
        
      }
      case "isFirstFragmentInCell":
      {
        this.isFirstFragmentInCell = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "mediumSymbolLengh":
      {
        this.mediumSymbolLength = ValueConverter.toDouble(val);
        return val;
        
      }
      case "ListMark":
      {
        this.listMark = (ListItem)val;
        return val;
        
      }
      case "IsUnderline":
      {
        this.isUnderline = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "FragmentOnLeft":
      {
        this.fragmentOnLeft = (TextFragment2)val;
        return val;
        
      }
      case "FragmentOnBottom":
      {
        this.fragmentOnBottom = (TextFragment2)val;
        return val;
        
      }
      case "FragmentOnTop":
      {
        this.fragmentOnTop = (TextFragment2)val;
        return val;
        
      }
      case "FragmentOnRight":
      {
        this.fragmentOnRight = (TextFragment2)val;
        return val;
        
      }
      case "FontStyleIndex":
      {
        this.setFontStyleIndex(ValueConverter.toInt(val));
        return val;
        
      }
      case "VertiacalTextPadding":
      {
        this.verticalTextPadding = ValueConverter.toDouble(val);
        return val;
        
      }
      case "IsFirstInCell":
      {
        this.setFirstFragmentInCell(ValueConverter.toBoolean((Boolean)val));
        return val;
        
      }
      case "IntitialRowIndex":
      {
        this.setInitialRowIndex(ValueConverter.toInt(val));
        return val;
        
      }
      case "NotPartOfTable":
      {
        this.setNotPartOfTable(ValueConverter.toBoolean((Boolean)val));
        return val;
        
      }
      case "HasArabic":
      {
        // Overwrites the flag that the character scan set, without rescanning the text.
        this.hasArabic = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "HasRTL":
      {
        this.hasRtl = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "HasChinese":
      {
        this.hasChinese = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "ImageObject":
      {
        this.imageObject = (PageGraphic)val;
        return val;
        
      }
      case "IsPartOfImage":
      {
        this.isPartOfImage = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "IsImage":
      {
        this.isImage = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "IsEmulation":
      {
        this.isEmulation = ValueConverter.toBoolean((Boolean)val);
        return val;
        
      }
      case "SymbolWidth":
      {
        this.symbolWidth = ValueConverter.toDouble(val);
        return val;
        
      }
      case "WhiteSpaceCount":
      {
        this.whiteSpaceCount = ValueConverter.toInt(val);
        return val;
        
      }
      case "MaxLeftMargin":
      {
        this.maxLeftMargin = ValueConverter.toDouble(val);
        return val;
        
      }
      case "MaxRightMargin":
      {
        this.maxRightMargin = ValueConverter.toDouble(val);
        return val;
        
      }
      case "MaxBottomMargin":
      {
        this.maxBottomMargin = ValueConverter.toDouble(val);
        return val;
        
      }
      case "MaxTopMargin":
      {
        this.maxTopMargin = ValueConverter.toDouble(val);
        return val;
        
      }
      case "MaxBottomMarginExperimental":
      {
        this.maxBottomMarginExperimental = ValueConverter.toDouble(val);
        return val;
        
      }
      case "MaxTopMarginExperimental":
      {
        this.maxTopMarginExperimental = ValueConverter.toDouble(val);
        return val;
        
      }
      case "MaxRightMarginExperimental":
      {
        this.maxRightMarginExperimental = ValueConverter.toDouble(val);
        return val;
        
      }
      case "MaxLeftMarginExperimental":
      {
        this.maxLeftMarginExperimental = ValueConverter.toDouble(val);
        return val;
        
      }
    }
    return super.setProperty(name, val, isExpand);
  }

  /**
   * Returns a field, a computed value or a bound method by key. "fontStyle" returns the raw field,
   * while "FontStyle" goes through getFontStyle and may build the bag. "span" returns an int,
   * while "Span" returns a double.
   */
  @Override
  public Object getProperty(String name, boolean isExpand, boolean isChain, boolean isFinal)
  {
    ;
    if (name != null)
    switch(name)
    {
      case "notPartOfTable":
      {
        return this.getNotPartOfTable();
        
      }
      case "intitialRowIndex":
      {
        return this.getInitialRowIndex();
        
      }
      case "fontStyleIndex":
      {
        return this.getFontStyleIndex();
        
      }
      case "startsWithSpace":
      {
        return this.startsWithSpace;
        
      }
      case "endsWithSpace":
      {
        return this.endsWithSpace;
        
      }
      case "couldBeVerticalTitle":
      {
        return this.couldBeVerticalTitle;
        
      }
      case "fontStyle":
      {
        return this.fontStyle;
        
      }
      case "span":
      {
        return this.span;
        
      }
      case "isFirstFragmentInCell":
      {
        return this.isFirstFragmentInCell;
        
      }
      case "mediumSymbolLengh":
      {
        return this.mediumSymbolLength;
        
      }
      case "ListMark":
      {
        return this.listMark;
        
      }
      case "IsUnderline":
      {
        return this.isUnderline;
        
      }
      case "FragmentOnLeft":
      {
        return this.fragmentOnLeft;
        
      }
      case "FragmentOnBottom":
      {
        return this.fragmentOnBottom;
        
      }
      case "FragmentOnTop":
      {
        return this.fragmentOnTop;
        
      }
      case "FragmentOnRight":
      {
        return this.fragmentOnRight;
        
      }
      case "FontStyleIndex":
      {
        return this.getFontStyleIndex();
        
      }
      case "VertiacalTextPadding":
      {
        return this.verticalTextPadding;
        
      }
      case "IsFirstInCell":
      {
        return this.isFirstFragmentInCell();
        
      }
      case "IntitialRowIndex":
      {
        return this.getInitialRowIndex();
        
      }
      case "NotPartOfTable":
      {
        return this.getNotPartOfTable();
        
      }
      case "HasArabic":
      {
        return this.hasArabic;
        
      }
      case "HasRTL":
      {
        return this.hasRtl;
        
      }
      case "HasChinese":
      {
        return this.hasChinese;
        
      }
      case "ImageObject":
      {
        return this.imageObject;
        
      }
      case "IsPartOfImage":
      {
        return this.isPartOfImage;
        
      }
      case "IsImage":
      {
        return this.isImage;
        
      }
      case "IsEmulation":
      {
        return this.isEmulation;
        
      }
      case "SymbolWidth":
      {
        // With isFinal the computed average width is returned, otherwise the separately stored
        // symbolWidth field.
        return (isFinal) ? this.getSymbolWidth() : this.symbolWidth;
        
      }
      case "WhiteSpaceCount":
      {
        return this.whiteSpaceCount;
        
      }
      case "MaxLeftMargin":
      {
        return this.maxLeftMargin;
        
      }
      case "MaxRightMargin":
      {
        return this.maxRightMargin;
        
      }
      case "MaxBottomMargin":
      {
        return this.maxBottomMargin;
        
      }
      case "MaxTopMargin":
      {
        return this.maxTopMargin;
        
      }
      case "MaxBottomMarginExperimental":
      {
        return this.maxBottomMarginExperimental;
        
      }
      case "MaxTopMarginExperimental":
      {
        return this.maxTopMarginExperimental;
        
      }
      case "MaxRightMarginExperimental":
      {
        return this.maxRightMarginExperimental;
        
      }
      case "MaxLeftMarginExperimental":
      {
        return this.maxLeftMarginExperimental;
        
      }
      case "IsListMark":
      {
        return this.isListMark();
        
      }
      case "IsStartsWithSpace":
      {
        return this.isStartsWithSpace();
        
      }
      case "IsEndsWithSpace":
      {
        return this.isEndsWithSpace();
        
      }
      case "IsFirstInRow":
      {
        return this.isFirstInRow();
        
      }
      case "LastLetter":
      {
        return this.getLastLetter();
        
      }
      case "FirstLetter":
      {
        return this.getFirstLetter();
        
      }
      case "FontStyle":
      {
        return this.getFontStyle();
        
      }
      case "MaxWidth":
      {
        return this.getMaxWidth();
        
      }
      case "EndOfFragmentOnLeft":
      {
        return this.getEndOfFragmentOnLeft();
        
      }
      case "Span":
      {
        return (double) this.getSpan();
        
      }
      // method names resolve to bound method references
      case "get_SymbolWidth":
      // Each name in this group is returned as a MethodReference bound to this instance, and each
      // has a matching case in invokeMethod.
      case "get_IsFirstInCell":
      case "get_IsFirstInRow":
      case "getFontName":
      case "getFontSize":
      case "IsInsideRectangle":
      case "get_LastLetter":
      case "toString":
      case "set_NotPartOfTable":
      case "mergeFragmentTo":
      case "get_MaxWidth":
      case "recalculateStyle":
      case "checkIsStartsWithSpace":
      case "getTextStyle":
      case "isLastTextBox":
      case "get_IsEndsWithSpace":
      case "endsWithChar":
      case "get_EndOfFragmentOnLeft":
      case "get_IsEmpty":
      case "get_FontStyleIndex":
      case "hasSameStyle":
      case "set_IntitialRowIndex":
      case "getWhiteSpaceCount":
      case "isLastLetterIsUpperCase":
      case "get_IsStartsWithSpace":
      case "set_FontStyleIndex":
      case "get_IntitialRowIndex":
      case "get_FontStyle":
      case "get_Value":
      case "hasTrailingSpaces":
      case "get_FirstLetter":
      case "get_IsListMark":
      case "set_IsFirstInCell":
      case "isFontStyleEqual":
      case "get_NotPartOfTable":
      case "checkIsEndsWithSpace":
      case "hasSameFormattingTo":
      case "checkIsStringEmpty":
      case "get_Span":
      case "IncreaseSpan":
      case "isFirstLetterIsUpperCase":
      {
        return new MethodReference(this, name);
        
      }
    }
    // Names not handled here, including null, are resolved by GlyphText.
    return super.getProperty(name, isExpand, isChain, isFinal);
  }

  @Override
  public Object invokeMethod(String name, Object[] args)
  {
    ;
    // Unlike the property accessors, there is no null guard, so a null name throws
    // NullPointerException from the string switch.
    switch(name)
    {
      case "set_NotPartOfTable":
      {
        // Single-argument methods read args[0] and cast it, so args must hold at least one element
        // of the expected type.
        return this.setNotPartOfTable(ValueConverter.toBoolean((Boolean)args[0]));
        
      }
      case "getTextStyle":
      {
        return this.getTextStyle();
        
      }
      case "getFontName":
      {
        return this.getFontName();
        
      }
      case "getFontSize":
      {
        return this.getFontSize();
        
      }
      case "isFontStyleEqual":
      {
        return this.isFontStyleEqual(args[0]);
        
      }
      case "IncreaseSpan":
      {
        this.increaseSpan();
        return null;
        
      }
      case "get_Span":
      {
        return this.getSpan();
        
      }
      case "set_IntitialRowIndex":
      {
        return this.setInitialRowIndex(ValueConverter.toInt(args[0]));
        
      }
      case "get_IntitialRowIndex":
      {
        return this.getInitialRowIndex();
        
      }
      case "get_MaxWidth":
      {
        return this.getMaxWidth();
        
      }
      case "get_SymbolWidth":
      {
        return this.getSymbolWidth();
        
      }
      case "get_FontStyleIndex":
      {
        return this.getFontStyleIndex();
        
      }
      case "set_FontStyleIndex":
      {
        return this.setFontStyleIndex(ValueConverter.toInt(args[0]));
        
      }
      case "get_EndOfFragmentOnLeft":
      {
        return this.getEndOfFragmentOnLeft();
        
      }
      case "get_LastLetter":
      {
        return this.getLastLetter();
        
      }
      case "get_FirstLetter":
      {
        return this.getFirstLetter();
        
      }
      case "isLastLetterIsUpperCase":
      {
        return this.isLastLetterIsUpperCase();
        
      }
      case "isFirstLetterIsUpperCase":
      {
        return this.isFirstLetterIsUpperCase();
        
      }
      case "hasSameStyle":
      {
        return this.hasSameStyle((TextFragment2)args[0]);
        
      }
      case "hasSameFormattingTo":
      {
        return this.hasSameFormattingTo((TextFragment2)args[0]);
        
      }
      case "getWhiteSpaceCount":
      {
        return this.getWhiteSpaceCount();
        
      }
      case "checkIsStringEmpty":
      {
        return this.checkIsStringEmpty(ValueConverter.toStr(args[0]));
        
      }
      case "checkIsStartsWithSpace":
      {
        return this.checkIsStartsWithSpace();
        
      }
      case "hasTrailingSpaces":
      {
        return this.hasTrailingSpaces();
        
      }
      case "checkIsEndsWithSpace":
      {
        return this.checkIsEndsWithSpace();
        
      }
      case "endsWithChar":
      {
        return this.endsWithChar(ValueConverter.toStr(args[0]));
        
      }
      case "get_IsEmpty":
      {
        // These two names are handed to ValueConverter.invokeMethod rather than called directly
        // here.
        return ValueConverter.invokeMethod((Object) this, name, args);
        
      }
      case "IsInsideRectangle":
      {
        return this.isInsideRectangle((TableCell)args[0]);
        
      }
      case "recalculateStyle":
      {
        this.recalculateStyle();
        return null;
        
      }
      case "get_IsFirstInRow":
      {
        return this.isFirstInRow();
        
      }
      case "get_FontStyle":
      {
        return this.getFontStyle();
        
      }
      case "isLastTextBox":
      {
        return this.isLastTextBox();
        
      }
      case "get_Value":
      {
        return ValueConverter.invokeMethod((Object) this, name, args);
        
      }
      case "toString":
      {
        return this.toString();
        
      }
      case "set_IsFirstInCell":
      {
        return this.setFirstFragmentInCell(ValueConverter.toBoolean((Boolean)args[0]));
        
      }
      case "get_IsFirstInCell":
      {
        return this.isFirstFragmentInCell();
        
      }
      case "get_IsListMark":
      {
        return this.isListMark();
        
      }
      case "get_IsStartsWithSpace":
      {
        return this.isStartsWithSpace();
        
      }
      case "get_IsEndsWithSpace":
      {
        return this.isEndsWithSpace();
        
      }
      case "mergeFragmentTo":
      {
        this.mergeFragmentTo((TextFragment2)args[0]);
        return null;
        
      }
      case "get_NotPartOfTable":
      {
        return this.getNotPartOfTable();
        
      }
    }
    return super.invokeMethod(name, args);
  }

  @Override
  public double getDoubleProperty(String name, boolean isExpand, boolean isFinal)
  {
    ;
    if (name != null)
    switch(name)
    {
      case "intitialRowIndex":
      {
        return this.getInitialRowIndex();
        
      }
      case "fontStyleIndex":
      {
        return this.getFontStyleIndex();
        
      }
      case "fontStyle":
      {
        return ValueConverter.toDouble(this.fontStyle);
        
      }
      case "span":
      {
        return this.span;
        
      }
      case "mediumSymbolLengh":
      {
        return this.mediumSymbolLength;
        
      }
      case "FontStyleIndex":
      {
        return this.getFontStyleIndex();
        
      }
      case "VertiacalTextPadding":
      {
        return this.verticalTextPadding;
        
      }
      case "IntitialRowIndex":
      {
        return this.getInitialRowIndex();
        
      }
      case "SymbolWidth":
      {
        // Same isFinal rule as in getProperty.
        return (isFinal) ? this.getSymbolWidth() : this.symbolWidth;
        
      }
      case "WhiteSpaceCount":
      {
        return this.whiteSpaceCount;
        
      }
      case "MaxLeftMargin":
      {
        return this.maxLeftMargin;
        
      }
      case "MaxRightMargin":
      {
        return this.maxRightMargin;
        
      }
      case "MaxBottomMargin":
      {
        return this.maxBottomMargin;
        
      }
      case "MaxTopMargin":
      {
        return this.maxTopMargin;
        
      }
      case "MaxBottomMarginExperimental":
      {
        return this.maxBottomMarginExperimental;
        
      }
      case "MaxTopMarginExperimental":
      {
        return this.maxTopMarginExperimental;
        
      }
      case "MaxRightMarginExperimental":
      {
        return this.maxRightMarginExperimental;
        
      }
      case "MaxLeftMarginExperimental":
      {
        return this.maxLeftMarginExperimental;
        
      }
      case "FontStyle":
      {
        return ValueConverter.toDouble(this.getFontStyle());
        
      }
      case "MaxWidth":
      {
        return this.getMaxWidth();
        
      }
      case "EndOfFragmentOnLeft":
      {
        return this.getEndOfFragmentOnLeft();
        
      }
      case "Span":
      {
        return this.getSpan();
        
      }
    }
    return super.getDoubleProperty(name, isExpand, isFinal);
  }

  public boolean isListMark()
  {
    return this.listMark != null;
  }

  public boolean isEndsWithSpace()
  {
    return this.endsWithSpace;
  }

  public boolean isStartsWithSpace()
  {
    return this.startsWithSpace;
  }

  /**
   * True whenever no left neighbour is linked, including before layout has linked any fragments.
   */
  public boolean isFirstInRow()
  {
    return this.fragmentOnLeft == null;
  }

  public boolean isFirstFragmentInCell()
  {
    return this.isFirstFragmentInCell;
  }

  public boolean setFirstFragmentInCell(boolean isFirstFragmentInCell)
  {
    this.isFirstFragmentInCell = isFirstFragmentInCell;
    return isFirstFragmentInCell;
  }

  @Override
  public String getValue()
  {
    return this.value;
  }

  /**
   * Adds this class's readable key names, both the lower- and the upper-case variants, then lets
   * the superclass append its own.
   */
  @Override
  public void collectPropertyNames(ObjectList<String> names)
  {
    names.add("notPartOfTable");
    names.add("intitialRowIndex");
    names.add("fontStyleIndex");
    names.add("startsWithSpace");
    names.add("endsWithSpace");
    names.add("couldBeVerticalTitle");
    names.add("fontStyle");
    names.add("span");
    names.add("isFirstFragmentInCell");
    names.add("mediumSymbolLengh");
    names.add("IntitialRowIndex");
    names.add("FontStyleIndex");
    names.add("FontStyle");
    names.add("ListMark");
    names.add("IsListMark");
    names.add("IsStartsWithSpace");
    names.add("IsEndsWithSpace");
    names.add("VertiacalTextPadding");
    names.add("IsUnderline");
    names.add("IsFirstInRow");
    names.add("IsFirstInCell");
    names.add("NotPartOfTable");
    names.add("Span");
    names.add("ImageObject");
    names.add("IsEmulation");
    names.add("IsPartOfImage");
    names.add("IsImage");
    names.add("WhiteSpaceCount");
    names.add("HasChinese");
    names.add("HasArabic");
    names.add("HasRTL");
    names.add("FirstLetter");
    names.add("LastLetter");
    names.add("FragmentOnBottom");
    names.add("FragmentOnTop");
    names.add("FragmentOnRight");
    names.add("FragmentOnLeft");
    names.add("EndOfFragmentOnLeft");
    names.add("MaxBottomMargin");
    names.add("MaxTopMargin");
    names.add("MaxTopMarginExperimental");
    names.add("MaxBottomMarginExperimental");
    names.add("MaxLeftMarginExperimental");
    names.add("MaxRightMarginExperimental");
    names.add("MaxLeftMargin");
    names.add("MaxRightMargin");
    names.add("SymbolWidth");
    names.add("MaxWidth");
    super.collectPropertyNames(names);
  }
}
