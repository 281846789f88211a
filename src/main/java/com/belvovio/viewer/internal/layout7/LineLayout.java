/*
 * Measures a block's text extent: layout moves a NodeCursor3 across the context's range, splits it
 * into tokens with readToken, and folds each token's width and kind code into line widths, giving
 * height and width padded by leading. readToken measures with readWidth and readSpacing, which
 * uses measureRun or, when hyphenation applies, measureFontRun over break points that resolveFont
 * stores in fontFace and that are consumed through fontIndex across calls. sumWidth totals the
 * widths between a saved cursor copy and the live cursor. getMaxWidth computes the largest content
 * height over the block and its following siblings once and caches it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.util.Cursor;

final class LineLayout
{
  /**
   * Signed indent, set only in word-wrap mode: a positive value becomes the left indent and a
   * negative one the right indent.
   */
  private int offset;
  private int leading;
  private int height;
  private int width;
  private int maxWidth;
  private int baseline;
  private LayoutContext source;
  private NodeCursor3 cursor;
  private LineBreakRules breakRules;
  /**
   * Set when the last measured run stopped before a tab (kind 0x2613); readToken uses it to decide
   * whether the run continues.
   */
  private boolean endsWithTab;
  /**
   * Set by measureRun; when true, readToken stops extending the run after a spacing step.
   */
  private boolean atEnd;
  /**
   * Hyphenation break values for the current word; measureFontRun reads them from fontIndex and
   * clears this once all are used.
   */
  private IntArrayValue fontFace;
  // Width held back by readToken and returned on the next call as a space run.
  private int pendingWidth;
  private int fontIndex;

  LineLayout(LayoutContext ctx) throws Exception
  {
    // Integer.MIN_VALUE marks getMaxWidth as not yet computed.
    this.maxWidth = Integer.MIN_VALUE;
    this.source = ctx;
    var first = this.source.getBlock().firstElement(false, false);
    // Returning here leaves baseline, leading and breakRules unset; readToken checks breakRules
    // for null before using it.
    if (first.getStyleKind() == 0x5449)
      return;
    this.baseline = this.source.getBaseline();
    this.leading = this.source.getLeading();
    if (this.isWordWrap())
    {
      this.leading = Math.max(0, this.leading);
      this.offset = this.source.getOffset();
    }
    this.breakRules = LineBreakRules.of(ctx.getOptions());
  }

  final void layout() throws Exception
  {
    // Starting hMax at the start offset means an empty range still yields a height of baseline
    // plus left indent plus leading.
    int hMax = this.getStartOffset();
    int maxLineWidth = 0;
    int lineWidth = 0;
    boolean firstOnLine = true;
    int lineOffset = this.getStartOffset();
    int gapBuffer = 0;
    this.cursor = new NodeCursor3(this.source.getRangeStart(), this.source.getRangeEnd());
    this.cursor.seek(this.source.getRangeStart());
    BlockNode ctx = this.source.getBlock();
    ElementState2 element = ctx.firstElement(true, true);
    int tailWidth = 0;
    ElementState2 prevElement = null;
    while (!this.cursor.isAtEnd())
    {
      // Captured before prevElement is replaced, so it describes the token read on the previous
      // pass.
      var prevDummy = prevElement != null && prevElement.isLeftAligned();
      prevElement = this.cursor.current();
      // In word-wrap mode the x handed to readToken includes the line's offset.
      var cursorShift = this.source.getOptions().isWordWrap() ? lineOffset + lineWidth : lineWidth;
      var width = new Cursor(0);
      var state = this.readToken(cursorShift, width);
      var length = width.getLength();
      lineWidth += length;
      // True only for the first width on a line: with lineWidth 0 before and length 30, lineWidth
      // becomes 30, equal to length.
      var noSpace = length == lineWidth && firstOnLine;
      if (prevElement.isLeftAligned())
        length = lineWidth;
      else
        switch (state)
        {
          // A run absorbs the gap buffered by a preceding 0x3203 token unless it opens the line or
          // follows a left-aligned element; for example gapBuffer 8 and length 20 give 28,
          // otherwise length becomes the whole lineWidth.
          case 0x2401:
          {
            var merge = !noSpace && !prevDummy && !(firstOnLine && gapBuffer > 0);
            if (merge)
              length += gapBuffer;
            else
              length = lineWidth;
            gapBuffer = 0;
            tailWidth = 0;
            firstOnLine = !merge;
            break;
          }
          // A space run adds no extent now; its width is kept in tailWidth so the line end and the
          // firstOnLine update can drop trailing space.
          case 0x2A02:
            gapBuffer = 0;
            tailWidth = length;
            length = 0;
            firstOnLine = false;
            prevElement.markSpaceRun();
            break;
          // When merged, this token's width is held back in gapBuffer for the following run;
          // otherwise the line so far counts as one piece.
          case 0x3203:
          {
            var merge = !noSpace && !prevDummy && !prevElement.isLeftAligned();
            if (merge)
            {
              gapBuffer = length;
              tailWidth = length;
            }
            else
            {
              gapBuffer = lineWidth;
              length = lineWidth;
              tailWidth = 0;
            }
            firstOnLine = !merge;
            break;
          }
          // Line end: unless keepWidth applies, the ending token and trailing space are removed,
          // so lineWidth 100, length 10 and tailWidth 5 leave 85.
          case 0x540A:
          {
            var keepWidth = this.isWordWrap() && lineOffset < 0 && this.source.getStyle().getSize() == 0x10;
            if (!keepWidth)
              lineWidth = lineWidth - length - tailWidth;
            maxLineWidth = Math.max(maxLineWidth, lineWidth + lineOffset);
            boolean hasBreak = isIfBlock(element, prevElement);
            var isGoto = prevElement.getStyleKind() == 0x5449;
            if (hasBreak || !isGoto || tailWidth > 0)
              hMax = Math.max(hMax, lineOffset);
            // The unqualified leading is the field, so this also removes the padding from the
            // final height and width.
            if (prevDummy && !hasBreak && isGoto)
            {
              leading = 0;
              hMax = 0;
              maxLineWidth = 0;
            }

            lineOffset = this.getEndOffset();
            // The next isIfBlock scan starts after the element that ended this line.
            element = (ElementState2) prevElement.nextSibling();
            firstOnLine = false;
            lineWidth = 0;
            gapBuffer = 0;
            tailWidth = 0;
            // Skips the hMax update below; the next token starts a fresh line at the end offset.
            continue;
          }
          default:
            break;
        }

      if (firstOnLine)
      {
        // The first token on a line extends hMax from the start offset, excluding trailing space.
        hMax = Math.max(hMax, this.getStartOffset() + (lineWidth - tailWidth));
        continue;
      }
      if (length != 0)
        hMax = Math.max(hMax, this.getEndOffset() + length);
    }
    this.height = hMax + this.leading;
    this.width = maxLineWidth + this.leading;
  }

  /**
   * Scans siblings from first up to, but not including, other and reports whether one is a break;
   * it returns false when first is null or equals other.
   */
  private static boolean isIfBlock(ElementState2 first, ElementState2 other) throws Exception
  {
    var node = first;
    var result = false;
    while (node != other && node != null && !(result = node.isBreak()))
      node = (ElementState2) node.nextSibling();

    return result;
  }

  final int getHeight()
  {
    return this.height;
  }

  final int getWidth()
  {
    return this.width;
  }

  final int getMaxWidth() throws Exception
  {
    if (this.maxWidth != Integer.MIN_VALUE)
      return this.maxWidth;
    this.maxWidth = 0;
    var block = this.source.getBlock();
    while (block != null)
    {
      this.maxWidth = Math.max(this.maxWidth, block.getContentHeight());
      block = (BlockNode) block.nextSibling();
    }

    return this.maxWidth;
  }

  private boolean isHyphenBreak() throws Exception
  {
    // A hyphen break is a 0x2401 element whose next character is '-'.
    return 0x2401 == this.cursor.current().getStyleKind() && this.cursor.peekChar() == '-';
  }

  private boolean isContinuing() throws Exception
  {
    var sty = this.cursor.current().getStyleKind();
    var cls = CharClasses.classOf(sty);
    // Character classes 1024 and 3072, soft-break space runs (0x2A02) and kind 0x2A21 let a run go
    // on.
    if (cls == 1024 || cls == 3072)
      return true;
    if (sty == 0x2A02 && this.cursor.current().isSoftBreak())
      return true;
    return sty == 0x2A21;
  }

  private int readToken(int x, Cursor pos) throws Exception
  {
    if (null != this.cursor && !this.cursor.isAtEnd())
      this.cursor.checkAndAdvance();
    // Width deferred by the previous call comes back first as a 0x2A02 token, without moving
    // through the text.
    if (this.pendingWidth > 0)
    {
      pos.setLength(this.pendingWidth);
      this.pendingWidth = 0;
      return 0x2A02;
    }
    var flag = this.cursor.current().getStyleKind();
    pos.setLength(0);
    var continuesRun = false;
    var hasRun = false;
    do
    {
      var width = this.readWidth();
      if (width > 0)
      {
        // Decided once per run: a tab with justification, or a continuing element accepted by
        // breakRules, keeps the run open.
        if (!continuesRun && !this.cursor.checkAndAdvance())
          continuesRun = this.isTab() && this.isJustified() || this.breakRules != null && this.isContinuing() && this.breakRules.matches(this.cursor);
        if (!(!this.cursor.checkAndAdvance() && this.isContinuing()))
          continuesRun = false;
        if (!continuesRun)
        {
          // Once a run has started, this width is deferred to pendingWidth so the run ends before
          // it and the next call returns it as a space run.
          if (hasRun)
          {
            this.pendingWidth = width;
            break;
          }
          flag = 0x2A02;
          pos.setLength(width);
          break;
        }
        flag = 0x2401;
        pos.setLength(pos.getLength() + width);
      }
      else if (hasRun)
        break;

      // hasRun records that at least one continuing element joined the run, which later lets an
      // empty measurement through.
      var more = !this.cursor.checkAndAdvance() && this.isContinuing();
      hasRun |= more;
      if (!more)
        break;
      flag = 0x2401;
      var spacing = this.readSpacing();
      pos.setLength(pos.getLength() + spacing);
      if (this.atEnd)
        break;
      continuesRun = this.endsWithTab;
    }
    while (!this.cursor.checkAndAdvance());

    // Nothing measured: ruby kinds become a 0x540A line end and space kinds a 0x2A02 token, each
    // with the element's advance; other kinds take a wrap position at x. The cursor then steps
    // past this element.
    if (pos.getLength() == 0 && !hasRun)
    {
      if (CharClasses.isRubyKind(flag))
      {
        flag = 0x540A;
        pos.setLength(this.cursor.current().getAdvance());
      }
      else if (CharClasses.isSpaceKind(flag))
      {
        pos.setLength(this.cursor.current().getAdvance());
        flag = 0x2A02;
      }
      else
      {
        pos.setLength(LineAlignment.computeWrapPosition((BlockNode) this.cursor.current().getParent(), this.cursor.current(), x, 0).position);
      }
      this.cursor.moveNext();
    }
    return flag;
  }

  private int readWidth() throws Exception
  {
    var width = 0;
    // Sums advances of consecutive text chunks; the loop also stops when moveNext reports no
    // further element.
    for (var hasNext = true; this.cursor.current().isTextChunk() && hasNext; hasNext = this.cursor.moveNext())
      width += this.cursor.current().getAdvance();
    return width;
  }

  private int readSpacing() throws Exception
  {
    var width = 0;
    var next = false;
    do
    {
      next = false;
      this.resolveFont();
      if (this.fontFace == null)
      {
        width += this.measureRun();
      }
      else
      {
        var iter = this.cursor.current();
        width += this.measureFontRun();
        if (this.fontFace == null)
          next = !this.cursor.checkAndAdvance() && this.isContinuing() && (iter.getFontStyle() != this.cursor.current().getFontStyle() || this.isTab());
      }
    } while (next);
    return width;
  }

  private void resolveFont() throws Exception
  {
    if (this.fontFace != null)
      return;
    // Hyphenation needs auto-hyphen, word wrap, class 0x400 and a visible element; the font style
    // must be supported and the element not left-aligned.
    if (!this.source.isAutoHyphen() || !this.isWordWrap() || CharClasses.classOf(this.cursor.current().getStyleKind()) != 0x400 || this.isWordWrap() && this.cursor.current().getProperties().isHidden())
      return;
    var style = this.cursor.current().getFontStyle();
    if (style != null && !HyphenationUtil.supportsKind(style.getKind()) || this.cursor.current().isLeftAligned())
      return;
    var hyphenator = HyphenatorRegistry.find(this.cursor.current().getLanguage(), this.source.getDictionaryTable());
    if (hyphenator == null)
      return;
    var item = this.cursor.current();
    var text = HyphenationUtil.extractWord(item, this.cursor.index());
    // An empty word leaves fontFace null, so readSpacing measures with measureRun instead.
    if (StringUtils.hasText(text))
    {
      var face = hyphenator.hyphenate(text, this.isWordWrap(), this.source.getOptions().isLoose());
      this.fontFace = face;
      this.fontIndex = 0;
    }
  }

  private int measureRun() throws Exception
  {
    var state = new NodeCursor3(this.cursor);
    var isLastToken = false;
    var hasDash = false;
    // Stops at a soft or hyphen break where hyphens are allowed, at a pending line break not
    // followed by a tab, or at an optional break outside compact mode.
    while (!this.cursor.checkAndAdvance() && this.isContinuing())
    {
      var soft = CharClasses.classOf(this.cursor.current().getStyleKind()) == 3072 || this.isHyphenBreak();
      var pending = this.isPendingBreak();
      isLastToken = this.isTab();
      this.cursor.advance();
      var term = this.isTab();
      if (soft && AllocatorFactory.allowsHyphen(this.source.getOptions()) && (!term || !this.isWordWrap()))
      {
        hasDash = !this.isWordWrap();
        break;
      }
      if (pending && !term)
        break;
      if (!isLastToken && !this.isCompact() && this.isOptionalBreak())
      {
        hasDash = true;
        break;
      }
    }

    this.endsWithTab = isLastToken;
    // The run is closed after this measure when a dash break was taken or justification is off.
    this.atEnd = hasDash || !this.isJustified();
    return this.sumWidth(state);
  }

  private boolean isPendingBreak() throws Exception
  {
    return this.isLineBreak() && (!this.isCompact() || !this.isOptionalBreak());
  }

  private boolean isLineBreak() throws Exception
  {
    return !this.cursor.checkAndAdvance() && this.cursor.current().getStyleKind() == 0x6404;
  }

  private boolean isOptionalBreak() throws Exception
  {
    if (!this.isLineBreak())
      return false;
    var tail = ((TextElement5) this.cursor.current()).getSource();
    return tail.isSoft() || tail.isTail();
  }

  private boolean isTab() throws Exception
  {
    return !this.cursor.checkAndAdvance() && this.cursor.current().getStyleKind() == 0x2613;
  }

  private int measureFontRun() throws Exception
  {
    ElementState2 text = null;
    var node = new NodeCursor3(this.cursor);
    var width = 0;
    var isLastToken = false;
    // Each break value is consumed on a non-dash element; a separator value ends this piece after
    // stepping past the element.
    while (this.fontIndex < this.fontFace.getValues().length)
    {
      isLastToken = this.isTab();
      if (!(this.cursor.current() instanceof SymbolDashRun))
      {
        text = this.cursor.current();
        if (DoubleComparer.isSeparator(this.fontFace.getValues()[this.fontIndex++]))
        {
          this.cursor.advance();
          break;
        }
      }
      this.cursor.advance();
    }

    // With all values used the word is done and a trailing hyphen is stepped over; otherwise the
    // piece ends mid-word and gains a dash width unless a dash run follows.
    if (this.fontIndex >= this.fontFace.getValues().length)
    {
      this.fontFace = null;
      if (this.isHyphenBreak())
      {
        this.cursor.advance();
        isLastToken = false;
      }
    }
    else
    {
      isLastToken = false;
      if (this.cursor.current() instanceof SymbolDashRun)
        this.cursor.advance();
      else
      {
        width = SymbolDashRun.measureWidth((BlockNode) text.getParent(), text.getProperties());
        this.isHyphenBreak();
      }
    }

    this.endsWithTab = isLastToken;
    var result = this.sumWidth(node);
    result += width;
    return result;
  }

  /**
   * Walks a copy of the cursor up to the live cursor: a text run on the final node counts up to
   * the cursor index minus one, other nodes add their whole width, and a SymbolDashRun's width is
   * added only when it is the last node visited.
   */
  private int sumWidth(NodeCursor3 state) throws Exception
  {
    var w = 0;
    var value = 0;
    boolean isPending;
    do
    {
      var node = state.current();
      isPending = node == this.cursor.current();
      // A live cursor at index 0 on the final node contributes nothing from that node.
      if (isPending && this.cursor.index() == 0)
        break;
      value = 0;
      var tRun = ArchiveUtil.asType(node, TextRun2.class);
      if (tRun != null)
      {
        var start = state.index();
        state.set(node);
        var stop = isPending ? this.cursor.index() - 1 : state.index();
        w += tRun.getRangeWidth(start, stop);
      }
      else
      {
        var current = state.currentWidth();
        if (node instanceof SymbolDashRun)
          value = current;
        else if (isPending)
        {
          if (state.index() < this.cursor.index())
            w += current;
        }
        else
          w += current;
      }

      state.advance();
    }
    while (!isPending);
    return w + value;
  }

  private boolean isWordWrap()
  {
    return this.source.getOptions().isWordWrap();
  }

  private boolean isCompact()
  {
    return this.source.getOptions().isCompact();
  }

  private int getLeftIndent()
  {
    return Math.max(0, this.offset);
  }

  private int getRightIndent()
  {
    // A negative offset becomes the right indent, so left and right indents are never both
    // non-zero.
    return Math.max(0, -this.offset);
  }

  private int getStartOffset()
  {
    return this.baseline + this.getLeftIndent();
  }

  private int getEndOffset()
  {
    return this.baseline + this.getRightIndent();
  }

  private boolean isJustified()
  {
    return AllocatorFactory.isJustified(this.source.getOptions());
  }
}
