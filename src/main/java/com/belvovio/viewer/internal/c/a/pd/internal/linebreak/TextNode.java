/*
 * Holds a run of character data in a growable CharBuffer2, whose limit marks the end of the text,
 * plus style values copied from a StyleNode. Text arrives through setText or appendChars, and init
 * caches the style values. finishElement rewinds the buffer and registers the node with its owner
 * context. applyTransform can then rewrite the characters in place to lower, upper or word-initial
 * case. setOwner chains nodes that share an owner, so word-initial casing can look back into
 * earlier nodes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.codes.TextVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.TextInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.render.RenderTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Extent;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.props.ListStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.TextMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.ParseHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.CharBuffer2;
import com.belvovio.viewer.internal.html.rendering.ICharSequence;

public class TextNode extends SubjectBlock implements ICharSequence {
  /**
   * These equal classifyChar's results (other, word character, apostrophe) and serve as its case
   * labels in isLetterBoundary.
   */
  private static final int STATE_NONE = 0;
  private static final int STATE_OPEN = 1;
  private static final int STATE_CLOSED = 2;

  /**
   * Its limit is the text length that length3 reports; methods here call clear() before reading
   * from the start.
   */
  public CharBuffer2 buffer;

  private BorderStyle bodyStyle;
  private FontEncoding bodyProps;
  private Color2 color = new Color2();
  private LengthValue layoutBox;
  private ComputedValue spacingSpec;
  private ComputedValue indentSpec;
  private Extent fontSpec;
  private int textAlign;
  private int displayType;
  private int textTransform;
  private ComputedValue textStateSpec;
  private int indentWidth;
  private String region;
  private String language;
  private String locale;
  private Extent maxWidth, width;
  private int spaceBefore, zIndex;

  /**
   * Earlier text node under the same owner, set by setOwner; peekChar walks this chain for
   * characters before index 0.
   */
  private TextNode prevNode = null;
  private FoBlock owner = null;
  private ListStyle listStyle;
  private RenderTarget renderTarget;
  /**
   * Allocated by the first setAttributes call at the text length of that moment; until then
   * getAttributeRange gives null and getAttribute gives -1.
   */
  private int[] charAttributes;
  private Dictionary3<RangeKey, String> rangeText;
  private Dictionary3<PositionKey, TextMetrics> rangeStyles;

  private static class PositionKey {
    private int start, end;

    public PositionKey(int startValue, int endValue) {
      start = startValue;
      end = endValue;
    }

    @Override
    public boolean equals(Object obj) {
      PositionKey other = (PositionKey) TypeHelper.as(obj, PositionKey.class);
      return (other.start == start && other.end == end);
    }

    @Override
    public int hashCode() {
      return (13 * 7 + IntParser.getHashCode(start)) * 7 + IntParser.getHashCode(end);
    }
  }


  public static class RangeKey {
    private final int start;
    private final int end;

    public RangeKey(int startValue, int endValue) {
      start = startValue;
      end = endValue;
    }

    @Override
    public int hashCode() {
      // For example start 2 and end 5 give 2*31+5 = 67; distinct pairs can collide, which equals
      // then separates.
      return start * 31 + end;

    }

    @Override
    public boolean equals(Object o) {
      if (o == null)
        return false;
      if (TypeHelper.isInstance(o, RangeKey.class)) {
        RangeKey other = (RangeKey) o;
        return other.start == start && other.end == end;
      } else
        return false;
    }

  }

  // 1: word character, 2: apostrophe, 0: anything else
  private static int classifyChar(char c) {
    // Groups Unicode category numbers from Char.getUnicodeCategory into word characters and
    // others, with single-character exceptions below; unlisted categories give 0.
    switch (Char.getUnicodeCategory(c)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
      case 9:
      case 10:
      case 18:
      case 26:
      case 27:
      case 28:
        return 1;
      case 7:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 20:
      case 25:
      case 29:
        return 0;
      // Within this category only the hyphen-minus counts as part of a word, so isLetterBoundary
      // keeps the letter after it lowercase.
      case 19:
        return (c == '-' ? 1 : 0);
      // The right single quotation mark here and the ASCII apostrophe in the next category return
      // 2, which makes isLetterBoundary look one more character back.
      case 23:
        return (c == '\u2019' ? 2 : 0);
      case 24:
        return (c == '\'' ? 2 : 0);
      default:
        return 0;
    }
  }

  public TextNode(SubjectBlock parent) {
    super(parent);
    rangeStyles = new Dictionary3<PositionKey, TextMetrics>();
  }

  @Override
  public int getNodeType() {
    return 1;
  }

  /**
   * Replaces any earlier text and allocates at least 16 chars. The limit is opened to capacity for
   * the write, then set to the write position, so "abc" leaves a capacity-16 buffer with limit 3.
   */
  public void setText(String text) {
    buffer = CharBuffer2.allocate(text.length() < 16 ? 16 : text.length());
    buffer.setLimit(buffer.getCapacity());
    buffer.appendChars(StringHelper.toCharArray(text), 0, text.length());
    buffer.setLimit(buffer.getPosition());
  }

  @Override
  public void appendChars(char[] chars, int offset, int count, StyleNode styleNode, ParseHandler handler) {
    if (this.buffer == null) {
      this.buffer = CharBuffer2.allocate(count < 16 ? 16 : count);
    } else {
      int newLength = this.buffer.getPosition() + count;
      int bufferLength = this.buffer.getCapacity();
      if ((newLength) > bufferLength) {
        int capacity = bufferLength * 2;
        if (newLength > capacity)
          capacity = newLength;

        CharBuffer2 temp = CharBuffer2.allocate(capacity);
        // clear() comes first so the copy takes the old contents from the beginning.
        buffer.clear();
        temp.appendBuffer(buffer);
        buffer = temp;
      }
    }
    this.buffer.setLimit(this.buffer.getCapacity());
    buffer.appendChars(chars, offset, count);
    buffer.setLimit(buffer.getPosition());
  }

  public ICharSequence getContent() {
    if (buffer == null)
      return null;
    buffer.clear();
    return buffer.slice(0, buffer.getLimit());
  }

  @Override
  public SubjectBlock cloneNode(SubjectBlock node, boolean deep) {
    TextNode clone = (TextNode) super.cloneNode(node, deep);
    if (deep && buffer != null) {
      clone.buffer = CharBuffer2.allocate(buffer.getLimit());
      buffer.clear();
      clone.buffer.appendBuffer(buffer);
      clone.buffer.clear();
    }
    clone.prevNode = null;
    clone.owner = null;
    return clone;
  }

  @Override
  public void init(StyleNode styleNode) {
    bodyStyle = new BorderStyle(styleNode);
    bodyProps = FontEncoding.from(styleNode);

    styleNode.getProperty(51).resolve(this.getStyleContext()).copyTo(this.color);

    FontDescriptor ts = TypeHelper.as(styleNode.getProperty(280), FontDescriptor.class);

    // A FontDescriptor value other than 1.0 replaces alpha and keeps RGB. For example, 0.5 gives
    // 127.5 before TypeHelper.convert turns it into the alpha.
    if (ts != null && ts.getValue() != 1.0) {
      Color2.fromArgb(TypeHelper.convert(Double.valueOf(255.0 * ts.getValue()), 14), color.getRed() & 0xff,
          color.getGreen() & 0xff, color.getBlue() & 0xff).copyTo(color);
    }

    this.layoutBox = styleNode.getProperty(99).getLengthValue();

    this.fontSpec = styleNode.getProperty(112).getExtent();
    this.spacingSpec = styleNode.getProperty(109);
    displayType = styleNode.getProperty(202).getIntValue();
    textAlign = styleNode.getProperty(203).getIntValue();
    textTransform = styleNode.getProperty(195).getIntValue();
    indentSpec = styleNode.getProperty(206);
    indentWidth = styleNode.getProperty(207).getIntValue();
    listStyle = ListStyle.from(styleNode);
    region = styleNode.getProperty(60).getStringValue();
    language = styleNode.getProperty(102).getStringValue();
    locale = styleNode.getProperty(174).getStringValue();
    width = styleNode.getProperty(1).getExtent();
    spaceBefore = styleNode.getProperty(2).getIntValue();
    maxWidth = styleNode.getProperty(8).getExtent();
    zIndex = styleNode.getProperty(63).getIntValue();

  }

  public Extent getMaxWidth() {
    return maxWidth;
  }

  public int getSpaceBefore() {
    return spaceBefore;
  }

  public Extent getWidth() {
    return width;
  }

  public int getZIndex() {
    return zIndex;
  }

  @Override
  public void finishElement() {
    if (buffer != null) {
      buffer.clear();
    }

    super.finishElement();
    getOwnerContext().addTextNode(this);

  }

  @Override
  public void applyTransform() {
    transformText();
  }

  /**
   * Expects text to be present. With displayType 0x30 any text counts without scanning. Otherwise
   * it looks for a char other than space, line feed, carriage return or tab, and rewinds before
   * returning true.
   */
  public boolean hasNonWhitespace() {
    if (displayType == 0x30 && buffer.getLimit() > 0)
      return true;

    buffer.clear();

    while (buffer.hasRemaining()) {
      char ch = buffer.readChar();
      if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
        buffer.clear();
        return true;
      }
    }

    return false;
  }

  @Override
  public CharStream createIterator() {
    return new TextIterator(this);
  }

  /**
   * prevNode is set only when the owner's last text node has this same owner. If the owner has no
   * last text node, prevNode keeps its old value, and owner.lastTextNode itself is not updated
   * here.
   */
  public void setOwner(FoBlock owner) {
    this.owner = owner;
    if (owner.lastTextNode != null) {
      if (owner.lastTextNode.owner == this.owner)
        prevNode = owner.lastTextNode;
      else
        prevNode = null;
    }
  }

  /**
   * Does nothing in verbatim mode or when textTransform is 0x5f; textTransform values other than
   * the three handled cases leave the text unchanged.
   */
  private void transformText() {
    if (getOptions().isVerbatim() || textTransform == 0x5f)
      return;

    buffer.clear();
    int limit = buffer.getLimit();
    for (int i = -1; ++i < limit; ) {
      char ch = buffer.readChar();
      // Stepping back one char makes the following append overwrite the character just read, so
      // each index is replaced by its transformed form.
      buffer.unread();

      switch (textTransform) {
        case 0x4e:
          buffer.append(Char.toLower(ch));
          break;

        case 0x9b:
          buffer.append(Char.toUpper(ch));
          break;

        case 0x16:
          boolean toUpper = isLetterBoundary(i);
          if (toUpper) {
            // A culture is built for each capitalized char: language-region when both are set,
            // language alone otherwise, and en-US when language is null or the name throws a
            // RuntimeException.
            CultureInfo2 culture = new CultureInfo2("en-US", false);
            try {
              if (language != null) {
                if (region != null)
                  culture = new CultureInfo2(StringHelper.concat(new String[]{language, "-", region}));
                else
                  culture = new CultureInfo2(language);
              }
            } catch (RuntimeException ex) {
              // unknown culture name: keep en-US
            }

            TextInfo cultureData = culture.getTextInfo();
            buffer.append(cultureData.toUpper(ch));
          } else {
            buffer.append(ch);
          }
          break;

        default:
          continue;
      }
    }
  }

  // true when the character at index does not continue a word
  private boolean isLetterBoundary(int index) {
    // A non-word char before the index starts a word and a word char continues one. After an
    // apostrophe, the char two back decides, so in "don't" the t stays lowercase because n
    // precedes the apostrophe.
    switch (classifyChar(peekChar(index, -1))) {
      case STATE_NONE:
        return true;

      case STATE_OPEN:
        return false;

      case STATE_CLOSED:
        switch (classifyChar(peekChar(index, -2))) {
          case STATE_NONE:
            return true;

          case STATE_OPEN:
            return false;

          case STATE_CLOSED:
            return true;

          default:
            return false;
        }

      default:
        return false;

    }
  }

  private char peekChar(int index, int offset) {
    // Positions inside this node read directly, and later positions yield 0. Earlier ones walk
    // prevNode: for index 0 and offset -2, a previous node of length 1 gives last -1, so the walk
    // goes on. A node of length 5 before it then yields its char at 4, and an exhausted chain
    // yields 0.
    int pos = index + offset;

    if (pos >= 0 && pos < length3())
      return charAt(index + offset);
    else if (offset > 0)
      return 0;

    TextNode curNode;
    boolean done = false;
    int position = offset + index;
    char result = 0;
    curNode = this;

    while (!done && curNode.prevNode != null) {
      curNode = curNode.prevNode;
      int last = curNode.length3() + position;
      if (last >= 0) {
        result = curNode.charAt(last);
        done = true;
      } else
        position = last;
    }

    return result;
  }

  public BorderStyle getBodyStyle() {
    return bodyStyle;
  }

  public FontEncoding getBodyProps() {
    return bodyProps;
  }

  public Color2 getColor() {
    return color;
  }

  public LengthValue getLayoutBox() {
    return layoutBox;
  }

  public ComputedValue getSpacingSpec() {
    return spacingSpec;
  }

  public Extent getFontSpec() {
    return fontSpec;
  }

  public int getTextAlign() {
    return textAlign;
  }

  public ComputedValue getIndentSpec() {
    return indentSpec;
  }

  public int getIndentWidth() {
    return indentWidth;
  }

  public ListStyle getListStyle() {
    return listStyle;
  }

  public String getRegion() {
    return region;
  }

  public String getLanguage() {
    return language;
  }

  public String getLocale() {
    return locale;
  }

  @Override
  public String toString() {
    return StringHelper.Empty;
  }

  @Override
  public String getNodeName() {
    return "#PCDATA";
  }

  @Override
  public String getNamespace() {
    return null;
  }

  @Override
  public String getDisplayName() {
    if (baseName != null)
      return super.getDisplayName();
    else
      return toString();
  }

  @Override
  public char charAt(int index) {
    return buffer.readCharAt(index);
  }

  @Override
  public ICharSequence substring(int start, int end) {
    return buffer.slice(start, end);
  }

  @Override
  public int length3() {
    // This is the limit, not the capacity, so spare room left by growth is never counted.
    return buffer.getLimit();
  }

  public void flush() {
    if (buffer != null)
      buffer.clear();
  }

  @Override
  public boolean isEmptyElement(int index) {
    return false;
  }

  public RenderTarget getRenderTarget() {
    return renderTarget;
  }

  @Override
  public void setRenderTarget(RenderTarget renderTarget) {
    this.renderTarget = renderTarget;

  }

  /**
   * Ignores empty or reversed ranges. On a 10-char node, setAttributes(7, 2, 5) sets indexes 2, 3
   * and 4 to 7 and leaves the rest 0. The value is also passed to registerAttribute when values is
   * set.
   */
  public void setAttributes(int value, int start, int end) {
    if (start < end) {
      if (charAttributes == null)
        charAttributes = new int[length3()];

      for (int i = start, endIndex = end; i < endIndex; i++)
        charAttributes[i] = value;

      if (values != null)
        ((ConverterPolicy) values).registerAttribute(value);
    }
  }

  public int[] getAttributes() {
    return charAttributes;
  }

  public int[] getAttributeRange(int start, int end) {
    if (charAttributes != null) {
      int length = end - start;
      int[] range = new int[length];

      for (int i = 0; i < length; i++) {
        range[i] = charAttributes[start + i];
      }
      return range;
    }
    return null;
  }

  /**
   * Throws for an index outside the text; a valid index gives -1 while no attributes are set.
   */
  public int getAttribute(int index) {
    if (index >= 0 && index < length3()) {
      if (charAttributes != null)
        return charAttributes[index];
    } else
      throw new ArgumentOutOfRangeException();

    return -1;
  }

  public void addRangeText(int start, int end, ICharSequence text) {
    if (rangeText == null) {
      rangeText = new Dictionary3<RangeKey, String>();
    }
    rangeText.addItem(new RangeKey(start, end), text.toString());
  }

  public boolean hasRangeText(int start, int end) {
    return rangeText != null && rangeText.containsKey(new RangeKey(start, end));
  }

  public String getRangeText(int start, int end) {
    if (rangeText != null)
      return rangeText.get_Item(new RangeKey(start, end));

    return null;
  }

  public int getRangeLength(int start, int end) {
    if (rangeText != null) {
      return rangeText.get_Item(new RangeKey(start, end)).length();
    }
    return 0;
  }

  /**
   * Fits the attributes of start..end to the length of that range's replacement text. For range
   * 2..4 with attributes [5, 6], replacement "abcd" gives [5, 6, 6, 6] by repeating the last
   * value, and "x" gives [5]. Without replacement text, the plain range is returned.
   */
  public int[] getRangeAttributes(int start, int end) {
    if (hasRangeText(start, end)) {
      int length = end - start;
      int rangeLength = getRangeLength(start, end);
      int[] attrs = getAttributeRange(start, end);

      if (attrs == null)
        return null;

      if (rangeLength == length)
        return attrs;
      else if (rangeLength > length) {
        int[] resized = new int[rangeLength];
        ArrayUtil.copy(ArrayUtil.wrap(attrs), 0,
            ArrayUtil.wrap(resized), 0, attrs.length);

        int attrLength = attrs.length;
        int newLength = resized.length;

        int fill = (attrLength > 0) ? attrs[attrLength - 1] : 0;
        while (attrLength < newLength) {
          resized[attrLength++] = fill;
        }

        return resized;
      } else {
        int[] resized = new int[rangeLength];
        ArrayUtil.copy(ArrayUtil.wrap(attrs), 0,
            ArrayUtil.wrap(resized), 0, resized.length);
        return resized;
      }

    }
    return getAttributeRange(start, end);
  }

  @Override
  protected ObjectList<TextVisitor> visitContent(ObjectList<TextVisitor> list, TextVisitor visitor) {
    if (visitor != null)
      visitor.visit(this.createIterator(), this);

    return list;
  }


  public boolean tryGetRangeStyle(int start, int end, TextMetrics[] styles) {
    // styles is a one-element out slot, set to null first and filled by the lookup on a hit; the
    // key must match the exact start and end given to addRangeStyle.
    styles[0] = null;
    if (rangeStyles.tryGetValue(new PositionKey(start, end), styles) == true)
      return true;

    return false;
  }

  public void addRangeStyle(int start, int end, TextMetrics metrics) {
    rangeStyles.addItem(new PositionKey(start, end), metrics);
  }
}
