/*
 * Recognises, splits and builds decimal list numbers such as "1." or "1.2.". matches accepts only
 * the driver "1", and normalize returns the next integer as text. parse peels digit groups off the
 * start of a label, and formatIndex builds a dotted prefix for a nesting level.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class DecimalNumberingFormat extends AbstractFieldParser {
  /**
   * Digits at the start of the text, ended by a period, a whitespace character or the end of the
   * text.
   */
  private Regex2 numberPattern = new Regex2("^\\d+(\\.|\\s|(?!.))", 0);

  DecimalNumberingFormat() {
    super(false, true, 0);
  }

  @Override
  final boolean matches(String driver) {
    return "1".equals(driver);
  }

  @Override
  final String normalize(String driver) {
    int index;
    // A parse result of Integer.MIN_VALUE gives an empty string; otherwise the value plus one is
    // returned, so "4" gives "5".
    if ((index = IntFormatter.parseInt(driver)) == Integer.MIN_VALUE) {
      return "";
    }
    return Integer.toString(index + 1);
  }

  @Override
  final NamedValues parse(String driver) {
    if (IntFormatter.isNullOrEmpty(driver)) {
      return null;
    }
    // A label that starts with zero is never treated as decimal numbering.
    if (driver.length() > 0 && driver.charAt(0) == '0') {
      return null;
    }
    ArrayList list = new ArrayList<>();
    int num = 0;
    String text = driver;
    char c = 0;
    RegexMatch match;
    // Consume leading number segments such as "1.2." until one ends with whitespace.
    while ((match = numberPattern.find(text)).isSuccess()) {
      // The terminator is dropped unless it is a digit. For "1.2. Intro" the groups are "1" and
      // "2" and num reaches 4; the loop then stops because the remaining text starts with a space.
      ListUtil.add(list,
          StringUtils.isDigit(c = match.getValue().charAt(match.getValue().length() - 1))
              ? match.getValue()
              : match.getValue().substring(0, 0 + (match.getValue().length() - 1)));
      num += match.getValue().length();
      text = StringUtil.remove(text, 0, match.getLength());
      if (StringUtils.containsText(match.getValue(), " ", true)) {
        break;
      }
    }
    if (list.size() == 0) {
      return null;
    }
    // c holds the final character of the last match, so unless isEnabled is true the sequence must
    // end in a period.
    if (!this.isEnabled() && c != '.') {
      return null;
    }
    String[] array = new String[list.size()];
    for (int i = 0; i < list.size(); i++) {
      array[i] = (String) list.get(i);
    }
    return new NamedValues(array, StringUtil.trimWhitespace(driver.substring(0, num + 0)));
  }

  @Override
  final String formatIndex(int level) {
    String prefix = "";
    // Each i from 0 through level adds ArchiveUtil.formatNumber(i) and a period, so level 1 yields
    // two segments.
    for (int i = 0; i <= level; i++) {
      prefix = StringUtil.concat(prefix, ArchiveUtil.formatNumber(i) + ".");
    }
    return prefix;
  }
}
