/*
 * Groups the text items and page elements that make up one visual line, plus optional prefix and
 * suffix parts held in separate containers, and turns them into a flat sequence of output parts
 * with explicit space parts between words. Adding children or parts flattens nested lines,
 * recomputes the cached bounds (the main items' bounds widened by the extra parts) and resets the
 * lazily computed style flags. layout sorts all parts by start and then picks one of three
 * strategies: gap-statistics merging under word grouping, per-character ascents in text mode 0, or
 * separator strings from formatText otherwise. Space widths and fallback fonts come from a
 * per-font entry in the render context's page cache, which all the static helpers share.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.a.ElementCursor;
import com.belvovio.viewer.internal.c.a.t.b.a.ElementList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout2.WordClassifier;
import com.belvovio.viewer.internal.c.a.t.b.merge.SegmentSorter;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.TextRun;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TextLine extends PlacementLine {
  /**
   * Set to true the first time a prefix part is added and never cleared; the other members test
   * this flag, not prefixParts for null, before using the container.
   */
  private boolean hasPrefixParts = false;
  private boolean hasSuffixParts = false;
  /**
   * Created lazily by addPrefixPart and filled with flattened items; in updateBounds these widen
   * only the top, left and right edges of bounds.
   */
  private PlacementLine prefixParts;
  /**
   * Suffix counterpart of prefixParts; in updateBounds its items widen the bottom, left and right
   * edges instead of the top.
   */
  private PlacementLine suffixParts;
  /**
   * Cached rectangle that getBounds hands out directly, so callers receive this same object;
   * updateBounds rebuilds it, setOrigin moves it and computeLevel empties it.
   */
  private FloatRectangle bounds = new FloatRectangle();
  /**
   * Holds the 0x1, 0x2 and 0x4 style bits, or 8 when no style dominates; 0 means not yet computed,
   * so each change to the children sets it back to 0 and getStyleFlags recomputes it on demand.
   */
  private int styleFlags = 0;

  /**
   * Returns the largest font height among the TextItem children and skips items without a font; a
   * line with no such items gives 0.
   */
  public float computeOrigin() {
    float _val = 0;
    Iterator<LineCursor> _line = iterator();
    while (_line.hasNext()) {
      TextItem _ti = TypeHelper.coerce(((LineCursor) _line.next()).getItem(), TextItem.class);
      if (_ti != null && _ti.getFont() != null) {
        _val = MathHelper.max(_val, _ti.getFont().getHeight());
      }
    }
    return _val;
  }

  /**
   * collectParts sorts with this comparator, and the sorted list can mix LineLayoutInfo and
   * PageElement2 entries before layout walks it in start order.
   */
  private static final Comparator partOrder = LineLayoutInfo.startOrder();

  /**
   * Adds every item in the list, marks each cursor used and refreshes bounds after each addition.
   */
  public TextLine(ItemList ils) {
    for (LineCursor _i : ils) {
      addChild(_i.getItem());
      _i.markUsed();
      updateBounds();
    }
    styleFlags = 0;
  }

  /**
   * The base class takes the items, then bounds are computed once; styleFlags stays 0, so style is
   * worked out on first request.
   */
  public TextLine(List<SweepItem> chars) {
    super(chars);
    updateBounds();
    styleFlags = 0;
  }

  public TextLine(TextItem ti) {
    super(ti);
    updateBounds();
    styleFlags = 0;
  }

  /**
   * Text items and page elements are stored directly, while TextLine, PlacementLine and
   * TextLineGroup children are flattened by re-adding each of their items through this method,
   * recursively. Any other type returns false and leaves the items, bounds and style flags
   * unchanged.
   */
  @Override
  public boolean addChild(SweepItem child) {
    boolean _result = true;
    if (!(child instanceof TextItem) && !(child instanceof PageElement2)) {
      // TextLine extends PlacementLine, so it is checked first; the PlacementLine branch copies
      // only main items, while this branch also carries the prefix and suffix parts over.
      TextLine _tl =  TypeHelper.coerce(child, TextLine.class);
      if (_tl != null) {
        for (int i = 0; i < _tl.size(); i++) {
          addChild(_tl.getLine(i));
        }
        // The merged line's suffix and prefix parts stay suffix and prefix parts here and do not
        // join the main items.
        if (_tl.hasSuffixParts) {
          for (int i = 0; i < _tl.suffixParts.size(); i++) {
            addSuffixPart(_tl.suffixParts.getLine(i));
          }
        }
        if (_tl.hasPrefixParts) {
          for (int i = 0; i < _tl.prefixParts.size(); i++) {
            addPrefixPart(_tl.prefixParts.getLine(i));
          }
        }
      } else {
        PlacementLine _el = TypeHelper.coerce(child, PlacementLine.class);
        if (_el != null)
          for (LineCursor _i : _el) {
            addChild(_i.getItem());
          }
        else {
          TextLineGroup _lg = TypeHelper.coerce(child, TextLineGroup.class);
          if (_lg != null) {
            for (LineCursor _t : _lg) {
              addChild(_t.getItem());
            }
          } else
            _result = false;
        }
      }
    } else {
      super.addChild(child);
    }
    // Recomputing after success keeps bounds in step with the items, and the reset makes
    // getStyleFlags recompute dominance over the new text.
    if (_result) {
      updateBounds();
      styleFlags = 0;
    }
    return _result;
  }

  /**
   * Delegates only to the first child line.
   */
  @Override
  void onReset() {
    getLine(0).onReset();
  }

  /**
   * Adds to the prefix container. A TextLine is flattened, and its main, suffix and prefix lines
   * all go into prefixParts; any other type that is not a TextItem throws.
   */
  public void addPrefixPart(SweepItem part) {
    hasPrefixParts = true;
    if (prefixParts == null)
      prefixParts = new PlacementLine();
    if (part instanceof TextItem) {
      prefixParts.addChild(part);
    } else {
      TextLine _line = TypeHelper.coerce(part, TextLine.class);
      if (_line == null) {
        throw new InvalidOperationException2("Please report exception. Unknown text part found during text line grouping.");
      }
      TextLine _t = _line;
      for (int i = 0; i < _t.size(); i++) {
        // Each copied child takes the scale of the line it comes from before it is added.
        _t.getLine(i).setScale(_line.getScale());
        prefixParts.addChild(_t.getLine(i));
      }
      // The source line's own suffix and prefix parts lose that distinction and become plain
      // prefix parts.
      if (_t.hasSuffixParts) {
        for (int i = 0; i < _t.suffixParts.size(); i++) {
          prefixParts.addChild(_t.suffixParts.getLine(i));
        }
      }
      if (_t.hasPrefixParts) {
        for (int i = 0; i < _t.prefixParts.size(); i++) {
          prefixParts.addChild(_t.prefixParts.getLine(i));
        }
      }
    }
    // Bounds are recomputed at once so the new part widens them.
    updateBounds();
  }

  /**
   * Mirror of addPrefixPart that fills suffixParts; everything from a TextLine, including its
   * prefix parts, lands in the suffix container.
   */
  public void addSuffixPart(SweepItem part) {
    hasSuffixParts = true;
    if (suffixParts == null) {
      suffixParts = new PlacementLine();
    }
    if (part instanceof TextItem) {
      suffixParts.addChild(part);
    } else {
      TextLine _line = TypeHelper.coerce(part, TextLine.class);
      if (_line == null) {
        throw new InvalidOperationException2("Please report exception. Unknown text part found during text line grouping.");
      }
      TextLine _t = _line;
      for (int i = 0; i < _t.size(); i++) {
        _t.getLine(i).setScale(_line.getScale());
        suffixParts.addChild(_t.getLine(i));
      }
      if (_t.hasSuffixParts) {
        for (int i = 0; i < _t.suffixParts.size(); i++)
          suffixParts.addChild(_t.suffixParts.getLine(i));
      }
      if (_t.hasPrefixParts) {
        for (int i = 0; i < _t.prefixParts.size(); i++) {
          suffixParts.addChild(_t.prefixParts.getLine(i));
        }
      }
    }
    updateBounds();
  }

  /**
   * Resets the base state and copies the main items' bounds, then widens them by each prefix part
   * upward, left and right, and by each suffix part downward, left and right. Prefix parts never
   * move the bottom and suffix parts never move the top. Example: main bounds at y 20 with height
   * 10 and a prefix part whose top is 15 become y 15 with height 15.
   */
  public void updateBounds() {
    super.reset();
    if (bounds == null) {
      bounds = new FloatRectangle();
    }
    // The values are copied into the existing bounds object, so a reference obtained earlier from
    // getBounds sees the update.
    items.getBounds().copyTo(bounds);
    if (hasPrefixParts) {
      for (int i = 0; i < prefixParts.size(); i++) {
        if (bounds.getTop() > prefixParts.getLine(i).getBounds().getTop()) {
          bounds.setHeight(bounds.getHeight() + (bounds.getTop() - prefixParts.getLine(i).getBounds().getTop()));
          bounds.setY(prefixParts.getLine(i).getBounds().getY());
        }
        if (bounds.getLeft() > prefixParts.getLine(i).getBounds().getLeft()) {
          bounds.setWidth(bounds.getWidth() + (bounds.getLeft() - prefixParts.getLine(i).getBounds().getLeft()));
          bounds.setX(prefixParts.getLine(i).getBounds().getX());
        }
        if (bounds.getRight() < prefixParts.getLine(i).getBounds().getRight()) {
          bounds.setWidth(bounds.getWidth() + (prefixParts.getLine(i).getBounds().getRight() - bounds.getRight()));
        }
      }
    }
    if (hasSuffixParts) {
      for (int i = 0; i < suffixParts.size(); i++) {
        // Example: a bottom of 30 and a suffix part ending at 40 grow the height by 10 without
        // moving y.
        if (bounds.getBottom() < suffixParts.getLine(i).getBounds().getBottom()) {
          bounds.setHeight(bounds.getHeight() + (suffixParts.getLine(i).getBounds().getBottom() - bounds.getBottom()));
        }
        if (bounds.getLeft() > suffixParts.getLine(i).getBounds().getLeft()) {
          bounds.setWidth(bounds.getWidth() + (bounds.getLeft() - suffixParts.getLine(i).getBounds().getLeft()));
          bounds.setX(suffixParts.getLine(i).getBounds().getX());
        }
        if (bounds.getRight() < suffixParts.getLine(i).getBounds().getRight()) {
          bounds.setWidth(bounds.getWidth() + (suffixParts.getLine(i).getBounds().getRight() - bounds.getRight()));
        }
      }
    }
  }

  /**
   * Sums the text length of the children that carry each of the three style bits, divides each sum
   * by the total length, and ORs in a bit when its share passes 0.7. If no bit qualifies, the
   * result is 8. Example: a bit-1 child "Hello" and a plain child "a" give 5/6, about 0.83, so 0x1
   * is set. With no text the float division gives NaN, no comparison passes and the result is 8.
   */
  private void computeStyleFlags() {
    float[] _styles1 = new float[3];
    int _totalLen = 0;
    for (int i = 0; i < size(); i++) {
      if ((getLine(i).getStyleFlags() & 0x1) == 1) {
        _styles1[0] += getLine(i).getText().length();
      }
      if ((getLine(i).getStyleFlags() & 0x2) == 2) {
        _styles1[1] += getLine(i).getText().length();
      }
      if ((getLine(i).getStyleFlags() & 0x4) == 4) {
        _styles1[2] += getLine(i).getText().length();
      }
      _totalLen += getLine(i).getText().length();
    }
    for (int i2 = 0; i2 < 3; i2++) {
      _styles1[i2] /= _totalLen;
    }
    boolean _result = false;
    // A style counts for the line when it covers more than 70% of its characters.
    for (int i3 = 0; i3 < 3; i3++) {
      if (_styles1[i3] > 0.7f) {
        switch (i3) {
          case 0:
            styleFlags |= 0x1;
            _result = true;
            break;
          case 1:
            styleFlags |= 0x2;
            _result = true;
            break;
          case 2:
            styleFlags |= 0x4;
            _result = true;
            break;
        }
      }
    }
    if (!_result)
      styleFlags = 8;
  }

  /**
   * Returns the cached field itself, not a copy, so changes made through it alter this line's
   * bounds.
   */
  @Override
  public FloatRectangle getBounds()
  {
    return bounds;
  }

  /**
   * Empties the cached bounds and invalidates the item collection; bounds stay empty until
   * updateBounds runs again.
   */
  public void computeLevel()
  {
    FloatRectangle.Empty.copyTo(bounds);
    if (items != null)
      items.invalidate();
  }

  /**
   * Scans the main text items from last to first for the first one whose left edge lies before
   * position. It may then replace that item with a prefix part when weight is 1, or with a suffix
   * part when weight is 0. orientation[0] reports the source: 2 for main, 1 for prefix, 0 for
   * suffix, matching the part kinds collectParts assigns.
   */
  public TextItem findPartBefore(float position, int weight, int[] orientation) {
    orientation[0] = 2;
    TextItem _result = null;
    for (int i = countItems() - 1; i >= 0; i--) {
      TextItem _t = TypeHelper.coerce(getLine(i), TextItem.class);
      if (_t != null && _t.getBounds().getLeft() < position) {
        _result = _t;
        break;
      }
    }
    // The first prefix part that lies left of position and starts right of the current result wins
    // and ends the scan; later parts are not compared.
    if (hasPrefixParts() && weight == 1) {
      for (int i = 0; i < prefixParts.countItems(); i++) {
        TextItem _t = TypeHelper.coerce(prefixParts.getLine(i), TextItem.class);
        if (_t != null && _t.getBounds().getLeft() < position)
          if (_result == null || _t.getBounds().getLeft() > _result.getBounds().getLeft()) {
            _result = _t;
            orientation[0] = 1;
            break;
          }
      }
    }
    if (hasSuffixParts() && weight == 0) {
      for (int i = 0; i < suffixParts.countItems(); i++) {
        TextItem _t = TypeHelper.coerce(suffixParts.getLine(i), TextItem.class);
        if (_t != null && _t.getBounds().getLeft() < position) {
          if (_result == null || _t.getBounds().getLeft() > _result.getBounds().getLeft()) {
            _result = _t;
            orientation[0] = 0;
            break;
          }
        }
      }
    }
    return _result;
  }

  /**
   * Returns the first main text item, in child order, whose left edge lies after position, or
   * null; only main items are searched and orientation[0] is always 2.
   */
  public TextItem findPartAfter(float position, int weight, int[] orientation) {
    orientation[0] = 2;
    for (int i = 0; i < countItems(); i++) {
      TextItem _t = TypeHelper.coerce(getLine(i), TextItem.class);
      if (_t != null && _t.getBounds().getLeft() > position)
        return _t;
    }
    return null;
  }

  /**
   * Builds a new part that shows next with the brush, tag, underline, right border, part kind,
   * line height, shape, width, scale and visibility of current. The run sits at origin 0,0 with
   * height 1 and a width that is either measured or looked up; hasSpaceGlyph only changes the font
   * choice.
   */
  private static LineLayoutInfo createTextPart(String next, LineLayoutInfo current, boolean hasSpaceGlyph) {
    FontRequest _ffi = current.getFont();
    float _spaceWidth;
    // In text mode 0, a single space whose font lacks a space glyph is drawn with the default
    // font's file at the same size and style 0.
    if (RenderContext2.getInstance().getOptions().getTextMode() == 0 && next.equals(" ")
        && _ffi.getFontFile().getGlyphs().getGlyph(' ') == null) {
      FontRequest _systemFi = RenderContext2.getDefaultFont();
      _ffi = new FontRequest(current.getFont().getSize(), 0, _systemFi.getFontFile());
      _spaceWidth = _ffi.measure(next);
    } else if (next.equals(" ") && RenderContext2.getInstance().getOptions().isWordGrouping()) {
      // resolveFont returns either current's own font or the default font object, so the style
      // flags are set on that object, not on a copy.
      _ffi = resolveFont(current.getFont());
      _ffi.setStyleFlags(current.getFont().getStyleFlags());
      _spaceWidth = getSpaceWidth(current.getFont());
      // With the flag set, the resolved font is replaced by a fresh request built from current's
      // size, style and file, and the space is measured directly.
      if (hasSpaceGlyph) {
        _ffi = new FontRequest(current.getFont().getSize(), current.getFont().getStyle(), current.getFont().getFontFile());
        _spaceWidth = _ffi.measure(next);
      }
    } else {
      // Otherwise the text is measured with current's font, or with a fresh style-1 request on the
      // same file when the flag is set.
      if (hasSpaceGlyph)
        _ffi = new FontRequest(current.getFont().getSize(), 1, current.getFont().getFontFile());
      _spaceWidth = _ffi.measure(next);
    }
    TextRun _ft = new TextRun(_ffi, current.getBrush(), current.getBrush(), new FloatPoint(0, 0), next, new FloatSize(_spaceWidth, 1), 0);
    String _tag = String.valueOf(current.tag);
    _ft.setTag(_tag);
    TextItem _wti = new TextItem(_ft);
    _wti.setUnderlined(current.isUnderlined());
    _wti.setRightBorder(current.getRightBorder());
    LineLayoutInfo _nci = new LineLayoutInfo(_wti, current.getPartKind());
    _nci.setLineHeight(current.getLineHeight());
    _nci.setShape(current.getShape());
    _nci.setWidth(current.getWidth());
    _nci.setScale(current.getScale());
    _nci.setHidden(current.isHidden());
    return _nci;
  }

  /**
   * Builds the space parts that fill a gap of width total between start and end; either may be
   * null, but not both. shift is spread evenly over the parts. Each recorded width, minus the
   * space width, becomes the part's ascent in text mode 0 or its offset otherwise. Example: a
   * 12-unit gap with space width 4, one part and shift 0 yields 8.
   */
  private static List<LineLayoutInfo> splitParts(LineLayoutInfo start, LineLayoutInfo end, float total, float shift) {
    if (start == null && end == null)
      throw new RuntimeException("Please, report exception.");
    float _whiteSpaceLimit = 2;
    List<LineLayoutInfo> _wis = new LinkedList<LineLayoutInfo>();
    List<Short> _foundFlags = new LinkedList<Short>();
    List<Float> _tstarts = new LinkedList<Float>();
    LineLayoutInfo _lWord = (start == null) ? end : start;
    float _len = total;
    if (end != null) {
      if (start != null) {
        float _startP = 0;
        // startP is how far start's primary layout rectangles reach past start's right bound,
        // clamped at 0; the secondary items are tried only when the primary ones give 0.
        for (TextLayoutBuilder.LayoutItem item : start.getPrimaryItems()) {
          _startP = Math.max(Math.max(_startP, item.getRect().getRight() - start.getBounds().getRight()), 0);
        }
        if (SingleUtils.equalsValue(_startP, 0))
          for (TextLayoutBuilder.LayoutItem item : start.getSecondaryItems()) {
            _startP = Math.max(Math.max(_startP, item.getRect().getRight() - start.getBounds().getRight()), 0);
          }
        // An overhang larger than (2 * size) / 10 of start's font becomes its own entry for start,
        // capped at the remaining width, which then shrinks by that amount.
        if (_startP > (2 * start.getFont().getSize()) / 10) {
          _wis.add(start);
          _foundFlags.add((short) start.getFont().getStyleFlags());
          _tstarts.add(Math.min(_startP, _len));
          _len -= Math.min(_startP, _len);
        }
      }
      if (_len > 0) {
        float _endP = 0;
        // endP measures how far end's layout rectangles begin before end's left bound, using the
        // same primary-then-secondary fallback.
        for (TextLayoutBuilder.LayoutItem item : end.getPrimaryItems()) {
          _endP = Math.max(Math.max(_endP, end.getBounds().getLeft() - item.getRect().getLeft()), 0);
        }
        if (SingleUtils.equalsValue(_endP, 0))
          for (TextLayoutBuilder.LayoutItem item : end.getSecondaryItems()) {
            _endP = Math.max(Math.max(_endP, end.getBounds().getLeft() - item.getRect().getLeft()), 0);
          }
        // A large end overhang splits what remains: end takes the part beyond endP when that is
        // positive, and _lWord (start when present, else end) takes up to endP. Otherwise _lWord
        // takes all that remains.
        if (_endP > (2 * end.getFont().getSize()) / 10) {
          if (_len - _endP > 0) {
            _wis.add(end);
            _foundFlags.add((short) end.getFont().getStyle());
            _tstarts.add(_len - _endP);
          }
          _wis.add(_lWord);
          _foundFlags.add((short) ((_lWord).getFont().getStyleFlags()));
          _tstarts.add(Math.min(_endP, _len));
        } else {
          _wis.add(_lWord);
          _foundFlags.add((short) ((_lWord).getFont().getStyle()));
          _tstarts.add(_len);
        }
      }
    }
    List<LineLayoutInfo> _nparts = new LinkedList<LineLayoutInfo>();
    // With nothing recorded and no width left there is nothing to fill, so an empty list is
    // returned.
    if (_foundFlags.size() == 0 && SingleUtils.equalsValue(_len, 0))
      return _nparts;
    // When nothing was recorded but width remains, end, or start if end is null, takes all of it.
    if (_foundFlags.size() == 0) {
      LineLayoutInfo _tmpL = (end == null) ? start : end;
      _wis.add(_tmpL);
      _foundFlags.add((short) ((_tmpL).getFont().getStyleFlags()));
      _tstarts.add(_len);
    }
    for (int i = 0; i < _foundFlags.size(); i++) {
      FontRequest _ffi = null;
      // The font for each part is the default font's file in text mode 0 when the word's font
      // lacks a space glyph, the word's own font when grouping is off and that font has one, and
      // otherwise the resolved space font. A recorded value that differs from the word's style
      // flags forces a fresh request carrying it.
      if (RenderContext2.getInstance().getOptions().getTextMode() == 0 && _wis.get(i).getFont().getFontFile().getGlyphs().getGlyph(' ') == null) {
        FontRequest _systemFi = RenderContext2.getDefaultFont();
        _ffi = new FontRequest(_wis.get(i).getFont().getSize(), 0, _systemFi.getFontFile());
        _ffi.setStyleFlags((short) (_foundFlags.get(i)));
      }
      if (_ffi == null) {
        if (!RenderContext2.getInstance().getOptions().isWordGrouping() && hasSpaceGlyph(_wis.get(i).getFont())) {
          _ffi = (_wis.get(i)).getFont();
        } else {
          _ffi = resolveFont(_wis.get(i).getFont());
          _ffi.setStyleFlags((short) (_foundFlags.get(i)));
        }
        if ((_wis.get(i)).getFont().getStyleFlags() != (short) (_foundFlags.get(i))) {
          FontRequest _newFi = new FontRequest(_wis.get(i).getFont().getSize(), _wis.get(i).getFont().getStyle(), _ffi.getFontFile());
          _ffi = _newFi;
          _ffi.setStyleFlags(_foundFlags.get(i));
        }
      }
      TextRun _ft = new TextRun(_ffi, _wis.get(i).getBrush(), _wis.get(i).getBrush(), new FloatPoint(0, 0), " ",
                                new FloatSize(getPartSpaceWidth(_wis.get(i)), 1), 0);
      String _tag = IntFormatter.format(_wis.get(i).tag);
      _ft.setTag(_tag);
      TextItem _wti = new TextItem(_ft);
      _wti.setUnderlined(_wis.get(i).isUnderlined());
      // The right border is copied only when no word follows or the following word ends its
      // paragraph.
      if (end == null || end.isLastInParagraph())
        _wti.setRightBorder(_wis.get(i).getRightBorder());
      LineLayoutInfo _nci = new LineLayoutInfo(_wti, _wis.get(i).getPartKind());
      _nci.setLineHeight(_wis.get(i).getLineHeight());
      _nci.setShape(_wis.get(i).getShape());
      _nci.setWidth(_wis.get(i).getWidth());
      _nci.setScale(_wis.get(i).getScale());
      _nci.setHidden(_wis.get(i).isHidden());
      // Text mode 0 stores the extra width as ascent; other modes store it as offset.
      if (RenderContext2.getInstance().getOptions().getTextMode() == 0) {
        _nci.setAscent(_tstarts.get(i) - getPartSpaceWidth(_wis.get(i)) - shift / _foundFlags.size());
      } else {
        _nci.setOffset(_tstarts.get(i) - getPartSpaceWidth(_wis.get(i)) - shift / _foundFlags.size());
      }
      _nparts.add(_nci);
    }
    return _nparts;
  }

  /**
   * Turns the line into output parts, and an empty line gives an empty list. Several text parts
   * with no page element under word grouping go to layoutJustified, and text mode 0 goes to
   * layoutWithOffset, which receives fontX as its margin.
   */
  public ElementList layout(int margnX, float fontX, float fontY) {
    ElementList _olines = new ElementList();
    if (isEmpty()) {
      return _olines;
    }
    // Parts come back sorted by start: prefix, suffix and main text are wrapped as LineLayoutInfo,
    // and page elements are left as they are.
    ElementList _elms = collectParts();
    if (_elms.size() > 1 && RenderContext2.getInstance().getOptions().isWordGrouping()
        && hasOnlyTextParts(_elms))
      return layoutJustified(_elms);
    if (RenderContext2.getInstance().getOptions().getTextMode() == 0) {
      return layoutWithOffset(_elms, fontX);
    }
    // On this path consecutive words merge into the previous word's text, joined by the separator
    // string formatText returns. A word is emitted when the next one is not isSameAs it or when a
    // separator needs its own part. _xSpan carries the running x position into and out of each
    // formatText call.
    TextBuilder _nstring = new TextBuilder(size());
    ElementList _removedPartsCursor = new ElementList();
    float _x = 0;
    LineLayoutInfo _lWord = null;
    LineLayoutInfo lastWord = null;
    int _offset = 0;
    for (int i = 0; i < _elms.size(); i++) {
      LineLayoutInfo _word = TypeHelper.coerce(_elms.elementAt(i), LineLayoutInfo.class);
      if (_word != null) {
        // The first word measures its separator from fontX and puts any result in front of its own
        // text.
        if (i == 0) {
          float[] _xSpan = new float[1];
          _xSpan[0] = _x;
          String _s = (_word).formatText(fontX, fontY, _xSpan, _removedPartsCursor, fontX, margnX);
          _x = _xSpan[0];
          if (_s.length() > 0)
            (_word).setText(StringHelper.concatStrings(new String[] { _s, (_word).getText() }));
        }
        if (_lWord != null) {
          _nstring.appendString((_lWord).getText());
          float[] _xSpan = new float[1];
          _xSpan[0] = _x;
          // The separator between the previous and current word is measured from the previous
          // word's right edge, its x plus its width.
          String _s = _word.formatText(_lWord.getX() + _lWord.getSize().getWidth(), fontY, _xSpan, _removedPartsCursor, fontX, margnX);
          _x = _xSpan[0];
          _offset += _s.length();
          LineLayoutInfo _nsword = null;
          if (_s.length() > 0) {
            // A separator that is not a tab becomes a separate part in the previous word's style,
            // instead of joining the text, when that word's font has style 4 or 8 or nonzero style
            // flags and the two words do not share the same non-null anchor item. The
            // missing-glyph test in text mode 0 leads to the same result.
            if (!"\t".equals(_s) && _lWord.getFont() != null
                && (_lWord.getFont().getStyle() == 4 || _lWord.getFont().getStyle() == 8
                    || _lWord.getFont().getStyleFlags() != 0)
                && (_lWord.getAnchorItem() == null || _lWord.getAnchorItem() != _word.getAnchorItem())
                || RenderContext2.getInstance().getOptions().getTextMode() == 0 && _lWord.getFont() != null
                    && _lWord.getFont().getFontFile().getGlyphs().getGlyph(_s.charAt(0)) == null) {
              LineLayoutInfo _newWord = createTextPart(_s, _lWord, false);
              _nsword = _newWord;
            } else {
              _nstring.appendString(_s);
            }
          }
          // The flush writes the accumulated text into the previous word and hands it the
          // removed-parts list. It copies the current word's spacing unless the previous word is a
          // main part (kind 2). Any separate separator part follows it.
          if (!(_word).isSameAs(_lWord) || _nsword != null) {
            (_lWord).setText(_nstring.toString());
            (_lWord).getRemovedParts().setCursor((ElementCursor) _removedPartsCursor);
            _nstring.setLength(0);
            _offset = 0;
            if ((_lWord).getPartKind() != 2)
              (_lWord).setWordSpacing((_word).getWordSpacing());
            _removedPartsCursor.clear();
            _olines.append(_lWord);
            if (_nsword != null) {
              _olines.append(_nsword);
            }
          }
        }
      } else {
        // A page element closes the pending word and is emitted after it; both word trackers are
        // cleared, so the next word starts fresh.
        PageElement2 _ti = TypeHelper.coerce(_elms.elementAt(i), PageElement2.class);
        if (_ti != null) {
          if (_lWord != null) {
            _nstring.appendString(_lWord.getText());
            // When margnX is 0, the distance to the element's right edge is filled with spaces.
            // The ratio to the space advance is floored, then raised by one when its fraction
            // passes 0.6, and ratios up to 0.6 add none. Example: 2.7 gives 3 spaces and 1.5 gives
            // 1.
            if (margnX == 0) {
              TextBuilder _tb = new TextBuilder();
              double _deltaX = (_ti.getBounds().getRight() - _lWord.getBounds().getRight()) / _lWord.getSpaceAdvance();
              if (_deltaX > 0.6f) {
                int _spaceCount = (int) MathHelper.floor(_deltaX);
                if (_deltaX - _spaceCount > 0.6f)
                  _spaceCount++;
                for (int i3 = 0; i3 < _spaceCount; i3++) {
                  _tb.appendChar(' ');
                }
              }
              _nstring.appendString(_tb.toString());
            }
            _lWord.setText(_nstring.toString());
            if (_lWord.getPartKind() != 2 && _word != null)
              _lWord.setWordSpacing(_word.getWordSpacing());
            _removedPartsCursor.clear();
            _olines.append(_lWord);
          }
          lastWord = null;
          _lWord = null;
          _olines.append(_ti);
          _nstring.setLength(0);
          _offset = 0;
        }
      }
      // lastWord trails one word behind _lWord, so the final separator can be measured from it
      // after the loop.
      if (_lWord != null)
        lastWord = _lWord;
      _lWord = _word;
    }
    // The final word is always emitted; if text is still pending, that text and the separator
    // measured from lastWord go in front of it.
    if (_lWord != null) {
      if (_nstring.length() != 0 && lastWord != null) {
        float[] _xSpan = new float[1];
        _xSpan[0] = _x;
        String _swd = lastWord.formatText(_lWord.getX() + _lWord.getSize().getWidth(), fontY, _xSpan, _removedPartsCursor, fontX, margnX);
        _x = _xSpan[0];
        _offset += (" ".equals(_swd)) ? 1 : 0;
        _lWord.setText(StringHelper.concatStrings(new String[] { _nstring.toString(), _swd, _lWord.getText() }));
        _lWord.getRemovedParts().setCursor((ElementCursor) _removedPartsCursor);
      }
      _removedPartsCursor.clear();
      _olines.append(_lWord);
    }
    return _olines;
  }

  /**
   * Merges word fragments into text parts and inserts explicit space parts based on gap
   * statistics, then appends a line break. Every element is cast to LineLayoutInfo, which layout
   * has checked before calling.
   */
  private ElementList layoutJustified(ElementList elms) {
    ElementList _olines = new ElementList();
    StringBuilder _word = new StringBuilder();
    List<Float> gaps = new LinkedList<Float>();
    Map<Integer, Float> measuredWhiteSpaces = new HashMap<Integer, Float>();
    Map<Integer, Float> spaceBases = new HashMap<Integer, Float>();
    Map<Integer, Float> overlappedWhiteSpaces = new HashMap<Integer, Float>();
    Map<Integer, Float> topStacks = new HashMap<Integer, Float>();
    Map<Integer, Float> bottomStacks = new HashMap<Integer, Float>();
    LineLayoutInfo _pword = null;
    int _stCount = 0;
    int _bnCount = 0;
    float _stSum = 0.0f;
    float _bnSum = 0.0f;
    float _avgStGap = 0.0f;
    float _avgBnGap = 0.0f;
    // First pass: classify every gap between neighbouring words.
    for (int i = 0; i < elms.size() - 1; i++) {
      // Gap i lies between elements i and i+1. Its threshold is the left word's space width times
      // 0.6, lowered to 0.55 after a comma or after a lone period not followed by another period.
      // Example: a space width of 5 gives a threshold of 3, so a gap of 4 counts as a space and a
      // gap of 1 does not.
      float _widthFactor = 0.6f;
      LineLayoutInfo _nword = TypeHelper.coerce(elms.elementAt(i), LineLayoutInfo.class);
      _pword = TypeHelper.coerce(elms.elementAt(i + 1), LineLayoutInfo.class);
      float _width = (_nword).getFont().measure((_nword).getText());
      float _gap = _pword.getBounds().getLeft() - _nword.getBounds().getRight();
      float _gapBase = getPartSpaceWidth(_nword);
      if ((_nword).getText().length() == 1 && (_nword).getText().equals(".") && !(_pword).getText().startsWith("."))
        _widthFactor = 0.55f;
      else if ((_nword).getText().equals(","))
        _widthFactor = 0.55f;
      float _gap2 = 0;
      // gap2 measures from the end of the left word's advance instead of its bounds; a space is
      // detected if either gap reaches the threshold.
      if (!SingleUtils.equalsValue((_nword).getAdvance(), 0))
        _gap2 = _pword.getBounds().getLeft() - (_nword.getBounds().getLeft() + (_nword).getAdvance());
      gaps.add(_gap);
      // A gap below the threshold, or any gap after text that starts with a space in a font with a
      // space glyph, is not a word space. It counts as an overlap when the words overlap by at
      // least the factor times the left text's width, and as letter spacing otherwise.
      if (!(_gap >= _gapBase * _widthFactor) && !(_gap2 >= _gapBase * _widthFactor)
          || (_nword).getText().startsWith(" ") && hasSpaceGlyph((_nword).getFont())) {
        if (-_gap >= _widthFactor * _width) {
          overlappedWhiteSpaces.put(gaps.size() - 1, _gap);
        } else {
          // Letter spacing that differs from the running average by more than size / 11 marks a
          // topStacks break, and the average restarts from this gap.
          if (i > 0 && Math.abs(_gap - _avgStGap) > (_nword).getFont().getSize() / 11.0f) {
            topStacks.put(gaps.size() - 1, _gap);
            _stCount = 0;
            _stSum = 0;
          }
          _stSum += _gap;
          _stCount++;
          _avgStGap = _stSum / _stCount;
        }
      } else {
        // Word spaces record the gap and the space width. A space that differs from a positive
        // running average by more than the threshold marks a bottomStacks break, and the average
        // restarts from zero without this gap.
        measuredWhiteSpaces.put(gaps.size() - 1, _gap);
        spaceBases.put(gaps.size() - 1, _gapBase);
        if (_avgBnGap > 0.0f && Math.abs(_gap - _avgBnGap) > _gapBase * _widthFactor) {
          bottomStacks.put(gaps.size() - 1, _gap);
          _bnCount = 0;
          _avgBnGap = _bnSum = 0.0f;
        } else {
          _bnSum += _gap;
          _bnCount++;
          _avgBnGap = _bnSum / _bnCount;
        }
      }
      // All running averages restart whenever the two words are not isSameAs, so the statistics
      // never span different words.
      if (!(_pword).isSameAs(_nword)) {
        _stSum = (_bnSum = _avgStGap = _avgBnGap = 0.0f);
        _stCount = 0;
        _bnCount = 0;
      }
    }
    int _stCntn = 0;
    int wCount = 0;
    LineLayoutInfo _lWord = null;
    float _wGap = 0.0f;
    float _pWidth = 0.0f;
    float _whiteSpace = 0.0f;
    float _sgap = 0.0f;
    // The first element starts the buffer unless it is wide text, which is emitted on its own at
    // once.
    if (elms.size() > 0) {
      LineLayoutInfo _sstring = TypeHelper.coerce(elms.elementAt(0), LineLayoutInfo.class);
      if (WordClassifier.isWideText((_sstring).getText()))
        addTextPart(_sstring, (_sstring).getText(), 0, 0, _olines);
      else
        _word.append((_sstring).getText());
    }
    // Second pass: merge words into parts and emit explicit spaces.
    for (int i = 0; i < elms.size() - 1; i++) {
      // Measured spaces add their excess over the space width to _wGap, and other gaps add their
      // raw width to _pWidth. _sgap and _whiteSpace are the resulting means (letter spacing and
      // extra word spacing) and become the ascent and offset of the emitted parts.
      if (measuredWhiteSpaces.containsKey(i)) {
        float _measuredSpace = measuredWhiteSpaces.get(i) - spaceBases.get(i);
        _wGap += _measuredSpace;
        wCount++;
      } else {
        _pWidth += gaps.get((Integer) i);
        _stCntn++;
      }
      LineLayoutInfo _nword1 = TypeHelper.coerce(elms.elementAt(i), LineLayoutInfo.class);
      _lWord = TypeHelper.coerce(elms.elementAt(i + 1), LineLayoutInfo.class);
      _sgap = (_stCntn == 0) ? 0.0f : (_pWidth / _stCntn);
      _whiteSpace = (wCount == 0) ? 0.0f : (_wGap / wCount);
      // A break is forced by a bottom stack at this gap, or by a top stack or overlap at this gap
      // or the next one when that gap is not a measured space.
      boolean _useBottomStack = bottomStacks.containsKey(i);
      boolean useTopStack = !measuredWhiteSpaces.containsKey(i + 1)
          && (topStacks.containsKey(i + 1) || overlappedWhiteSpaces.containsKey(i + 1))
          || !measuredWhiteSpaces.containsKey(i)
              && (topStacks.containsKey(i) || overlappedWhiteSpaces.containsKey(i));
      // yovr holds when the left word has style flags and an anchor item whose right edge reaches
      // no more than 1 unit past the right word's left edge. It is passed to createTextPart and
      // stops a literal space from being appended.
      boolean yovr = (_nword1).getFont().getStyleFlags() != 0 && (_nword1).getAnchorItem() != null;
      yovr = (yovr) && (_nword1).getAnchorItem().getRect().getRight() - _lWord.getBounds().getLeft() <= 1;
      // When both words are wide, the buffer is flushed with letter spacing as ascent and offset
      // 0, and each flushed word space becomes its own part whose offset is the gap's excess minus
      // _sgap.
      if (WordClassifier.isWideText(_nword1.getText()) && WordClassifier.isWideText(_lWord.getText())) {
        if (!_lWord.isSameAs(_nword1)) {
          if (measuredWhiteSpaces.containsKey(i)) {
            addTextPart(_nword1, _word.toString(), _sgap, 0, _olines);
            _wGap = (_pWidth = 0);
            wCount = (_stCntn = 0);
            _word.setLength(0);
            LineLayoutInfo _avgBtmGap = createTextPart(" ", _nword1, yovr);
            _avgBtmGap.setAscent(0);
            _avgBtmGap.setOffset((measuredWhiteSpaces.get(i)) - spaceBases.get(i) - _sgap);
            _olines.add(_avgBtmGap);
          } else {
            addTextPart(_nword1, _word.toString(), _sgap, 0, _olines);
            wCount = (_stCntn = 0);
            _wGap = (_pWidth = 0);
            _word.setLength(0);
          }
        } else if (measuredWhiteSpaces.containsKey(i) && !_useBottomStack) {
          addTextPart(_nword1, _word.toString(), _sgap, 0, _olines);
          _wGap = (_pWidth = 0);
          wCount = (_stCntn = 0);
          _word.setLength(0);
          LineLayoutInfo _avgBtmGap = createTextPart(" ", _nword1, yovr);
          _avgBtmGap.setAscent(0);
          _avgBtmGap.setOffset((measuredWhiteSpaces.get(i)) - spaceBases.get(i) - _sgap);
          _olines.add(_avgBtmGap);
        }
        if (_useBottomStack && _word.length() > 0) {
          addTextPart(_nword1, _word.toString(), _sgap, 0, _olines);
          _wGap = (_pWidth = 0);
          wCount = (_stCntn = 0);
          _word.setLength(0);
          LineLayoutInfo _avgBtmGap = createTextPart(" ", _nword1, yovr);
          _avgBtmGap.setAscent(0);
          _avgBtmGap.setOffset((measuredWhiteSpaces.get(i)) - spaceBases.get(i) - _sgap);
          _olines.add(_avgBtmGap);
        } else if (useTopStack && _word.length() > 0) {
          addTextPart(_nword1, _word.toString(), _sgap, 0, _olines);
          _wGap = (_pWidth = 0);
          wCount = (_stCntn = 0);
          _word.setLength(0);
        }
        // Each step ends with the right word's text in the buffer, so the next step or the final
        // flush emits it.
        _word.append((_lWord).getText());
      } else if (!WordClassifier.isWideText(_nword1.getText()) && !WordClassifier.isWideText(_lWord.getText())) {
        if (!_lWord.isSameAs(_nword1)) {
          if (measuredWhiteSpaces.containsKey(i)) {
            // When both words are narrow and differ across a space, a font with a space glyph gets
            // a literal space appended before the flush; otherwise the space is emitted as a
            // separate part.
            if (hasSpaceGlyph((_nword1).getFont()) && !yovr && !_useBottomStack) {
              _whiteSpace -= wCount == 0 ? 0.0f : 2 * _sgap;
              addTextPart(_nword1, _word + " ", _sgap, _whiteSpace, _olines);
              _wGap = (_pWidth = 0);
              wCount = (_stCntn = 0);
              _word.setLength(0);
            } else {
              // Here _whiteSpace averages only the earlier word spaces, because this gap's excess
              // is taken out of _wGap; a single space gives 0. Example: excesses 3 and then 5 (gap
              // 9, width 4) give (8 - 9 + 4) / 1 = 3, from which 2 * _sgap is then subtracted.
              _whiteSpace = wCount == 1 ? 0.0F
                  : (_whiteSpaceSum(_wGap, measuredWhiteSpaces.get(i), spaceBases.get(i))) / (wCount - 1)
                      - (wCount == 0 ? 0.0f : 2 * _sgap);
              addTextPart(_nword1, _word.toString(), _sgap, _whiteSpace, _olines);
              _wGap = (_pWidth = 0);
              wCount = (_stCntn = 0);
              _word.setLength(0);
              LineLayoutInfo _avgBtmGap = createTextPart(" ", _nword1, yovr);
              _avgBtmGap.setAscent(0);
              _avgBtmGap.setOffset((measuredWhiteSpaces.get(i)) - spaceBases.get(i) - _sgap);
              _olines.add(_avgBtmGap);
            }
          } else {
            _whiteSpace -= wCount == 0 ? 0.0f : 2 * _sgap;
            addTextPart(_nword1, _word.toString(), _sgap, _whiteSpace, _olines);
            _wGap = (_pWidth = 0);
            wCount = (_stCntn = 0);
            _word.setLength(0);
          }
        } else if (measuredWhiteSpaces.containsKey(i) && !_useBottomStack) {
          // Within one word, a font with a space glyph just gets a space appended and merging
          // continues.
          if (hasSpaceGlyph((_nword1).getFont()) && !yovr) {
            _word.append(" ");
          } else {
            _whiteSpace = wCount == 1 ? 0.0F
                : (_whiteSpaceSum(_wGap, measuredWhiteSpaces.get(i), spaceBases.get(i))) / (wCount - 1)
                    - (wCount == 0 ? 0.0f : 2 * _sgap);
            addTextPart(_nword1, _word.toString(), _sgap, _whiteSpace, _olines);
            _wGap = (_pWidth = 0);
            wCount = (_stCntn = 0);
            _word.setLength(0);
            LineLayoutInfo _avgBtmGap = createTextPart(" ", _nword1, yovr);
            _avgBtmGap.setAscent(0);
            _avgBtmGap.setOffset((measuredWhiteSpaces.get(i)) - spaceBases.get(i) - _sgap);
            _olines.add(_avgBtmGap);
          }
        }
        if (_useBottomStack && _word.length() > 0) {
          _whiteSpace = wCount == 1 ? 0.0F
              : (_whiteSpaceSum(_wGap, measuredWhiteSpaces.get(i), spaceBases.get(i))) / (wCount - 1)
                  - (wCount == 0 ? 0.0f : 2 * _sgap);
          addTextPart(_nword1, _word.toString(), _sgap, _whiteSpace, _olines);
          _wGap = (_pWidth = 0);
          wCount = (_stCntn = 0);
          _word.setLength(0);
          LineLayoutInfo _avgBtmGap = createTextPart(" ", _nword1, yovr);
          _avgBtmGap.setAscent(0);
          _avgBtmGap.setOffset((measuredWhiteSpaces.get(i)) - spaceBases.get(i) - _sgap);
          _olines.add(_avgBtmGap);
        } else if (useTopStack && _word.length() > 0) {
          _whiteSpace -= wCount == 0 ? 0.0f : 2 * _sgap;
          addTextPart(_nword1, _word.toString(), _sgap, _whiteSpace, _olines);
          _wGap = (_pWidth = 0);
          wCount = (_stCntn = 0);
          _word.setLength(0);
        }
        _word.append((_lWord).getText());
      } else {
        // A wide word next to a narrow one always flushes; the space part subtracts _sgap only
        // when the left word is not wide.
        if (measuredWhiteSpaces.containsKey(i)) {
          _whiteSpace = wCount == 1 ? 0.0F
              : (_whiteSpaceSum(_wGap, measuredWhiteSpaces.get(i), spaceBases.get(i))) / (wCount - 1);
        }
        _whiteSpace -= wCount == 0 ? 0.0f : 2 * _sgap;
        addTextPart(_nword1, _word.toString(), _sgap, _whiteSpace, _olines);
        _wGap = (_pWidth = 0);
        wCount = (_stCntn = 0);
        _word.setLength(0);
        if (measuredWhiteSpaces.containsKey(i)) {
          LineLayoutInfo _avgTopGap = createTextPart(" ", _nword1, yovr);
          _avgTopGap.setAscent(0);
          _avgTopGap.setOffset((measuredWhiteSpaces.get(i)) - spaceBases.get(i)
              - (!WordClassifier.isWideText((_nword1).getText()) ? _sgap : 0));
          _olines.add(_avgTopGap);
          _word.setLength(0);
        }
        _word.append((_lWord).getText());
      }
    }
    // The leftover buffer is flushed in the style of the last right word, with the same whitespace
    // correction.
    if (_word.length() > 0) {
      addTextPart(_lWord, _word.toString(), _sgap, _whiteSpace - (wCount == 0 ? 0.0f : 2 * _sgap), _olines);
    }
    appendLineBreak(_olines);
    return _olines;
  }

  /**
   * Removes one gap's excess over the space width from a running total: total - (measured - base).
   */
  private static float _whiteSpaceSum(float whiteSpace, float measured, float base) {
    return whiteSpace - measured + base;
  }

  /**
   * An empty list counts as all text; layout only asks about lists with more than one element.
   */
  private static boolean hasOnlyTextParts(ElementList elms) {
    for (int i = 0; i < elms.size(); i++) {
      if (TypeHelper.coerce(elms.elementAt(i), LineLayoutInfo.class) == null)
        return false;
    }
    return true;
  }

  /**
   * In text mode 0 the gap from margnX to the first word becomes space parts. Each neighbouring
   * pair is then checked in turn, and single characters of one word are collected into a pending
   * run whose gaps flushPendingParts evens out.
   */
  private ElementList layoutWithOffset(ElementList elms, float margnX) {
    ElementList _olines = new ElementList();
    if (elms.size() > 0) {
      LineLayoutInfo _ll = TypeHelper.coerce(elms.elementAt(0), LineLayoutInfo.class);
      float _space = _ll == null ? 0 : (_ll)
          .getBounds().getLeft() - margnX;
      if (!SingleUtils.equalsValue(_space, 0)) {
        for (LineLayoutInfo _nii : splitParts(null, (_ll), _space, 0)) {
          _olines.append(_nii);
        }
      }
    }
    List<Float> gaps = new LinkedList<Float>();
    TextBuilder _word = new TextBuilder();
    LineLayoutInfo _pword = null;
    for (int i = 0; i < elms.size() - 1; i++) {
      LineLayoutInfo _nword = TypeHelper.coerce(elms.elementAt(i), LineLayoutInfo.class);
      LineLayoutInfo _lWord = TypeHelper.coerce(elms.elementAt(i + 1), LineLayoutInfo.class);
      // A page element on either side closes any pending run; otherwise the left element passes
      // through unchanged.
      if (_nword == null || _lWord == null) {
        if (_pword != null) {
          flushPendingParts(_word, _pword, gaps, _olines);
          _pword = null;
        } else {
          _olines.append(elms.elementAt(i));
        }
        continue;
      }
      // The gap is measured from the left text's font-measured width, not from its bounds.
      float _gap = _lWord.getBounds().getLeft() - (_nword
          .getBounds().getLeft() + (_nword).getFont().measure((_nword).getText()));
      float _gapBase = getPartSpaceWidth(_nword);
      // A single character whose measured width is at least twice its advance, outside the last
      // pair, is emitted as its own part with ascent equal to advance minus width; the extra i++
      // skips the pair that starts at it.
      if (i < elms.size() - 2 && (_lWord).getText().length() == 1
          && !((_lWord).getFont().measureChar((_lWord).getText().charAt(0)) / ((_lWord).getAdvance()) < 2)) {
        if (_pword != null) {
          flushPendingParts(_word, _pword, gaps, _olines);
          _pword = null;
        } else {
          _olines.add(_nword);
        }
        LineLayoutInfo _letter = createTextPart((_lWord).getText(), _lWord, false);
        _letter.setAscent((_lWord).getAdvance() - (_lWord).getFont().measureChar((_lWord).getText().charAt(0)));
        _olines.add(_letter);
        i++;
      } else if (_gap >= _gapBase * 0.6f
          && (!StringHelper.areEqualObject((_lWord).getText(), " ") || !hasSpaceGlyph((_nword).getFont()))) {
        // A gap of at least 0.6 space widths gets space parts from splitParts, unless the right
        // part is a literal space in a font with a space glyph. The trailing gap of the last
        // flushed part is passed as shift.
        float _pwe = 0;
        if (_pword != null) {
          List<LineLayoutInfo> _rparts = flushPendingParts(_word, _pword, gaps, _olines);
          _pword = null;
          _pwe = (_rparts.get(_rparts.size() - 1)).getTrailingGap();
        } else {
          _olines.append(_nword);
        }
        for (LineLayoutInfo _nii : splitParts(_nword, (_lWord), _gap, _pwe))
          _olines.append(_nii);
      } else if (_lWord.getText().length() == 1
                 && (!" ".equals((_lWord).getText()) || !hasSpaceGlyph((_nword).getFont()))
                 && (_lWord).isSameAs(_nword)) {
        // A single character of the same word joins the run. The first join also takes the left
        // text and adds a zero gap for each of its inner characters, so gaps stays one shorter
        // than the run's text.
        if (_pword == null)
          _word.appendString((_nword).getText());
        _word.appendString((_lWord).getText());
        for (int i2 = 0; i2 < (_nword).getText().length() - 1; i2++) {
          gaps.add(0.0f);
        }
        gaps.add(_gap);
        _pword = _lWord;
      } else if (_pword != null) {
        // A run that ends without a space records its last gap, giving one gap per character,
        // before the flush.
        gaps.add(_gap);
        flushPendingParts(_word, _pword, gaps, _olines);
        _pword = null;
      } else {
        (_nword).setAscent(_gap);
        // A lone word keeps the gap to its neighbour as its ascent.
        _olines.append(_nword);
      }
    }
    // The loop stops before the last element, so it is emitted here unless a pending run already
    // covers it.
    if (_pword != null)
      flushPendingParts(_word, _pword, gaps, _olines);
    else
      _olines.append(elms.elementAt(elms.size() - 1));
    return _olines;
  }

  /**
   * Unless the list is empty or line breaks are omitted, the line ends on its last part. A font
   * with a space glyph gets "\r" appended to that part's text; otherwise splitParts builds a
   * one-unit space part and its text is replaced by "\r".
   */
  private static void appendLineBreak(ElementList result) {
    if (result.size() == 0 || RenderContext2.getInstance().getOptions().omitLineBreaks())
      return;
    LineLayoutInfo _lWord = TypeHelper.coerce(result.elementAt(result.size() - 1), LineLayoutInfo.class);
    if (hasSpaceGlyph(_lWord.getFont())) {
      _lWord.setText(_lWord.getText() + "\r");
    }
    else {
      for (LineLayoutInfo _nii : splitParts((_lWord), null, 1, 0)) {
        result.add(_nii);
      }
      _lWord = TypeHelper.coerce(result.elementAt(result.size() - 1), LineLayoutInfo.class);
      _lWord.setText("\r");
    }
  }

  /**
   * Emits the pending characters in word as text parts styled like _pword, based on the mean and
   * spread of gaps. Both caller buffers are cleared before the new parts are returned.
   */
  private static List<LineLayoutInfo> flushPendingParts(TextBuilder word, LineLayoutInfo _pword,
      List<Float> gaps, ElementList result) {
    List<LineLayoutInfo> _parts = new LinkedList<LineLayoutInfo>();
    double _s = 0;
    double _s2 = 0;
    for (Iterator<Float> it = gaps.iterator(); it.hasNext();) {
      float _gap = (((Float) it.next()).floatValue());
      _s += _gap;
      _s2 += _gap * _gap;
    }
    double _avg = _s / gaps.size();
    double _avg2 = _s2 / gaps.size();
    // sd is the population standard deviation: the square root of the mean square minus the
    // squared mean.
    double _sd = Math.sqrt(_avg2 - _avg * _avg);
    // Widely varying gaps split the pending characters into separate parts.
    if (_sd > 0.5) {
      TextBuilder _partWord = new TextBuilder();
      float _partWordWidth = 0;
      int _partWordSize = 0;
      for (int i2 = 0; i2 < word.length(); i2++) {
        double _dev = 0;
        if (i2 > 0) {
          _dev = gaps.get(i2 - 1) - _avg;
        }
        // A break falls before character i2 when its preceding gap exceeds the mean by more than
        // one deviation. Example: gaps 1, 1, 1, 7 have mean 2.5 and deviation about 2.6, so only
        // the 7 splits, after the fourth character.
        if (i2 > 0 && _dev > 0 && _dev - _sd > 1.0E-5) {
          LineLayoutInfo _partInfo = createTextPart(_partWord.toString(), _pword, false);
          // A chunk's ascent is the sum of its inner gaps divided by its character count, so four
          // characters with inner gaps 1, 1, 1 give 0.75.
          _partInfo.setAscent(_partWordWidth / _partWordSize);
          _partWord.setLength(0);
          result.append(_partInfo);
          _parts.add(_partInfo);
          LineLayoutInfo _partSpaceInfo = createTextPart(" ", _pword, false);
          // The splitting gap becomes a space part whose ascent is that gap minus the space width.
          _partSpaceInfo.setAscent(gaps.get(i2 - 1) - getPartSpaceWidth(_pword));
          result.append(_partSpaceInfo);
          _parts.add(_partSpaceInfo);
          _partWordWidth = 0;
          _partWordSize = 0;
        }
        _partWord.appendChar(word.charAtLegacy(i2));
        if (_partWordSize > 0)
          _partWordWidth += gaps.get(i2 - 1);
        _partWordSize++;
      }
      if (_partWord.length() > 0) {
        LineLayoutInfo _partInfo = createTextPart(_partWord.toString(), _pword, false);
        _partInfo.setAscent(_partWordWidth / _partWordSize);
        _partWord.setLength(0);
        result.append(_partInfo);
        _parts.add(_partInfo);
      }
    } else {
      // Evenly spaced runs stay one part whose ascent is the mean gap.
      LineLayoutInfo _nci = createTextPart(word.toString(), _pword, false);
      _nci.setAscent((float) _avg);
      result.append(_nci);
      _parts.add(_nci);
    }
    gaps.clear();
    word.setLength(0);
    return _parts;
  }

  /**
   * Returns the font used to draw spaces for fft: fft itself or the default font, as decided in
   * getSpaceMetrics.
   */
  public static FontRequest resolveFont(FontRequest fft) {
    return getSpaceMetrics(fft).getKey();
  }

  public static float getPartSpaceWidth(LineLayoutInfo fft) {
    return getSpaceWidth(fft.getFont());
  }

  public static float getSpaceWidth(FontRequest fft) {
    return getSpaceMetrics(fft).getValue();
  }

  /**
   * Computes, once per font, an entry that pairs the font used for spaces with the space width at
   * fft's size, and stores it in the page cache; later calls return the stored entry.
   */
  public static Map.Entry<FontRequest, Float> getSpaceMetrics(FontRequest fft)
      {
    Map.Entry<FontRequest, Float> _spaceMetrics;
    if (RenderContext2.getInstance().getPageCache().containsKey(fft)) {
      _spaceMetrics = (Map.Entry) RenderContext2.getInstance().getPageCache().get(fft);
    }
    else {
      // Without a space glyph under word grouping, fft stays the font and the width comes from the
      // default font's space at fft's size.
      if (fft.getFontFile().getGlyphs().getGlyph(' ') == null
          && RenderContext2.getInstance().getOptions().isWordGrouping())
      {
        _spaceMetrics = new AbstractMap.SimpleEntry<FontRequest, Float>(fft, Float.valueOf(
            RenderContext2.getDefaultFont().getFontFile().measureChar(' ', fft.getSize())));
      } else if (!hasSpaceGlyph(fft)) {
        // Without a usable space glyph in other cases, both the font and the width come from the
        // default font.
        _spaceMetrics = new AbstractMap.SimpleEntry<FontRequest, Float>(RenderContext2.getDefaultFont(),
            Float.valueOf(RenderContext2.getDefaultFont().getFontFile().measureChar(' ', fft.getSize())));
      } else {
        // A font with a plain space glyph measures its own space.
        _spaceMetrics = new AbstractMap.SimpleEntry<FontRequest, Float>(fft, Float.valueOf(fft.measureChar(' ')));
      }
      RenderContext2.getInstance().getPageCache().put(fft, _spaceMetrics);
    }
    return _spaceMetrics;
  }

  /**
   * Reports whether fft draws spaces itself. With a cached entry it is true exactly when the
   * entry's key is fft; without one, it is true when the space glyph exists and has flags 0.
   */
  public static boolean hasSpaceGlyph(FontRequest fft) {
    if (RenderContext2.getInstance().getPageCache().containsKey(fft)) {
      return (((FontRequest) ((Map.Entry) RenderContext2.getInstance()
                                                        .getPageCache().get(fft)).getKey()).equals(fft));
    } else {
      return (fft.getFontFile().getGlyphs().getGlyph(' ') != null)
          && (fft.getFontFile().getGlyphs().getGlyph(' ')
                                               .getFlags() == 0);
    }
  }

  /**
   * Wraps str as a new part styled like word, with ascent gap and offset _x.
   */
  private static void addTextPart(LineLayoutInfo word, String str, float gap, float _x, ElementList result)
  {
    LineLayoutInfo _info = createTextPart(str, word, false);
    _info.setAscent(gap);
    _info.setOffset(_x);
    result.append(_info);
  }

  /**
   * Wraps prefix text as kind 1, suffix text as kind 0 and main text as kind 2, keeps main page
   * elements as they are, drops anything else, and sorts the result by partOrder.
   */
  private ElementList collectParts() {
    ElementList _result = new ElementList();
    if (hasPrefixParts) {
      for (LineCursor _lc : prefixParts) {
        TextItem _o = TypeHelper.coerce(_lc.getItem(), TextItem.class);
        if (_o != null) {
          _result.append(new LineLayoutInfo(_o, 1));
        }
      }
    }
    if (hasSuffixParts) {
      for (LineCursor _lc : suffixParts) {
        TextItem _o = TypeHelper.coerce(_lc.getItem(), TextItem.class);
        if (_o != null) {
          _result.append(new LineLayoutInfo(_o, 0));
        }
      }
    }
    for (LineCursor _lc : this) {
      TextItem _ti = TypeHelper.coerce(_lc.getItem(), TextItem.class);
      if (_ti != null) {
        _result.append(new LineLayoutInfo(_ti, 2));
      }
      else {
        PageElement2 _e = TypeHelper.coerce(_lc.getItem(), PageElement2.class);
        if (_e != null) {
          _result.append(_e);
        }
      }
    }
    _result.sort(partOrder);
    return _result;
  }

  /**
   * Only main children are searched; returns null when none is a TextItem.
   */
  public FontRequest getFirstFont() {
    for (LineCursor _lc : this) {
      TextItem _ti = TypeHelper.coerce(_lc.getItem(), TextItem.class);
      if (_ti != null)
        return _ti.getFont();
    }
    return null;
  }

  /**
   * Returns false without prefix parts, or when the last prefix part's right edge does not match
   * the line's right edge; otherwise returns true when that part's bottom differs from bottom.
   */
  public boolean isPrefixEndingAt(float bottom) {
    if (prefixParts == null || prefixParts.countItems() == 0)
      return false;
    if (!SingleUtils.equalsValue(prefixParts.getLine(prefixParts.countItems() - 1).getBounds().getRight(),
                                 getBounds().getRight())) {
      return false;
    }
    return !SingleUtils.equalsValue(prefixParts.getLine(prefixParts.countItems() - 1).getBounds().getBottom(), bottom);
  }

  /**
   * Collects suffix cursors and then prefix cursors; main items are not included.
   */
  public ItemList getAllParts() {
    ItemList _result = new ItemList();
    if (hasSuffixParts) {
      for (Iterator<LineCursor> i = suffixParts.iterator(); i.hasNext();) {
        _result.add(i.next());
      }
    }
    if (hasPrefixParts) {
      for (Iterator<LineCursor> i1 = prefixParts.iterator(); i1.hasNext();) {
        _result.add(i1.next());
      }
    }
    return _result;
  }

  /**
   * With extra parts, the main, suffix and prefix items are ordered by SegmentSorter, concatenated
   * and ended with "\n"; a line without extra parts returns the base text unchanged.
   */
  @Override
  public String getText() {
    String _result = "";
    if (!(hasSuffixParts | hasPrefixParts)) {
      _result = super.getText();
    } else {
      List<SweepItem> _items = new LinkedList<SweepItem>();
      for (int i = 0; i < size(); i++) {
        _items.add(getLine(i));
      }
      if (hasSuffixParts) {
        for (int i2 = 0; i2 < suffixParts.size(); i2++) {
          _items.add(suffixParts.getLine(i2));
        }
      }
      if (hasPrefixParts) {
        for (int i4 = 0; i4 < prefixParts.size(); i4++) {
          _items.add(prefixParts.getLine(i4));
        }
      }
      SegmentSorter.sortItems(_items);
      TextBuilder _tb = new TextBuilder();
      for (int i6 = 0; i6 < _items.size(); i6++) {
        _tb.appendString((_items.get(i6)).getText());
      }
      _tb.appendString("\n");
      _result = _tb.toString();
    }
    return _result;
  }

  /**
   * 0 means stale, so the first call after a change recomputes; a computed result is never 0
   * because the fallback is 8.
   */
  @Override
  public int getStyleFlags() {
    if (styleFlags == 0)
      computeStyleFlags();
    return styleFlags;
  }

  /**
   * An empty main line takes the origin of the first suffix part, then of the first prefix part,
   * and throws when it has neither. Otherwise the first main child not held in a part container
   * supplies a copy of its offset.
   */
  @Override
  public FloatPoint getOrigin() {
    if (size() == 0) {
      if (hasSuffixParts)
        return suffixParts.getLine(0).getOrigin().copy();
      if (hasPrefixParts)
        return prefixParts.getLine(0).getOrigin().copy();
      throw new InvalidOperationException2(
          "Please report exception. Text line is empty.");
    }
    for (int i = 0;; i++) {
      if ((!hasSuffixParts || !suffixParts.contains(getLine(i)))
          && (!hasPrefixParts || !prefixParts.contains(getLine(i)))) {
        return getLine(i).getOffset().copy();
      }
    }
  }

  /**
   * The shift is measured from the base class's origin, not from this override's, and is applied
   * to the main items and both part containers, each with its own copy of the delta. Bounds are
   * moved rather than recomputed.
   */
  @Override
  public void setOrigin(FloatPoint value) {
    FloatPoint _delta = new FloatPoint(value.getX() - super.getOrigin().getX(),
                                       value
                                       .getY() - super.getOrigin().getY());
    shiftBy(_delta.copy());
    if (hasSuffixParts) {
      suffixParts.shiftBy(_delta.copy());
    }
    if (hasPrefixParts) {
      prefixParts.shiftBy(_delta.copy());
    }
    bounds.setX(bounds.getX() + _delta.getX());
    bounds.setY(bounds.getY() + _delta.getY());
  }

  public boolean hasSuffixParts() {
    return hasSuffixParts;
  }

  public boolean hasPrefixParts() {
    return hasPrefixParts;
  }
}
