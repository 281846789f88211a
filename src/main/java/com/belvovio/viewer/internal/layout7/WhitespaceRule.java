package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Recognizes a sequence of white-space characters.
 *
 */
class WhitespaceRule extends LineBreakJoinedText
{

/**
 * Checks if the specified text matches the definition of this rule.
 * @param input The text to search (pattern).
 * @param totalLength The total number of iteration.
 * @return  true if the text matches, false otherwise.
 */
 @Override  final  boolean matches(String input, int totalLength)
  {
    if (!matchesPrefix(input, totalLength)) return false;
    if (getTokenLength() <= 3) return false;
    if (StringUtils.isBlank(getText())) return false;

    ListUtil.add(getLines(), getText());
    return true;
  }

/**
 * Accepts the specified element.
 * @param e The element to stroke state machine with.
 * @return  true if the element can be accepted, false otherwise.
 */
 @Override  final  boolean accept(Element2 e)
  {
    switch (e.getKind())
    {
      case 23:
        ListUtil.add(getLines(), e.getText());
        popMarker((byte) 17);
        return true;
      case 11:
        if (this.hasPendingRun())
        {
          if (this.findMarker((byte) 17, false) == null)
          {
            pushMarker((byte) 17);
            return false;
          }
          else
          {
            popMarker((byte) 17);
          }
        }

        ListUtil.add(getLines(), StringUtils.truncateTo(e.getText(), 4));
        return true;
      case 13:
        return false;
      default:
        return super.accept(e);
    }
  }

/**
 * Gets the kind of element that current combinator recognizes.
 * @return  The element kind.
 */
 @Override  final  byte getKind()
  {
    return 23;
  }

/**
 * Gets the total length of the recognized token including the preceding gap.
 * @return  The length of the token plus the gap.
 */
 @Override  final  int getTotalLength()
  {
    return getTokenLength() + getTokenGap();
  }

/**
 * Joins the specified lines in a single-line text.
 * @return  The combined lines.
 */
 @Override  protected  final  String joinLines()
  {
    return StringUtil.replace(  super.joinLines(), '\u000b');
  }

/**
 * Gets the leading text separator text between the lines.
 * @param target The entity to save.
 * @param totalLength The total number of iteration.
 * @return  The string for leading text separator.
 */
 @Override  protected  final  String leadingText(String target, int totalLength)
  {
    return "";
  }

/**
 * Gets the trailing text separator text between the lines.
 * @param input The target stream of characters to be rendered in a textual format.
 * @param totalLength The total number of iteration.
 * @return  The string for trailing text separator.
 */
 @Override  protected  final  String trailingText(String input, int totalLength)
  {
    return "";
  }

/**
 * Gets the inner text separator text between the lines.
 * @param value The current value (trailing, leading or string).
 * @param from The lower bound.
 * @param totalLength The total number of iteration.
 * @return  The string for inner text separator.
 */
 @Override  protected  final  String innerText(String value, int from, int totalLength)
  {
    return "";
  }

/**
 * Checks if specified character is considered to be white-space character.
 * @param c The character codepoint.
 * @return  true if white-space character, otherwise false.
 */
 @Override  protected  final  boolean isSpaceChar(char c)
  {
    return c == ' ' || c == '\t';
  }

/**
 * Gets the priority of this rule.
 * @return  The priority value.
 */
 @Override  protected  final  int getPriority()
  {
    return 4;
  }
}
