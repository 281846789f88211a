/*
 * Builds a StyleRule from one line, setting id, name, style and alignment from the columns whose
 * names match. A single keyword table serves both purposes. Lookup results 0 to 3 select columns,
 * and results 4 to 13 come from cell values that parseStyle and parseAlignment turn into numeric
 * codes, with 0 for any value they do not recognise.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.KeywordTable;

final class StyleReader implements Extractor
{
  private final String[] fieldNames;

  StyleReader(String[] titles)
  {
    this.fieldNames = titles;
  }

  private static int parseAlignment(String value) {
    switch (keyTable.lookup(value))
    {
    // For example, values looking up to 12 or 13 both give 6, and anything outside 8 to 13 gives
    // 0.
    case 11:
      return 4;
    case 10:
      return 7;
    case 9:
      return 1;
    case 12:
    case 13:
      return 6;
    case 8:
      return 8;
    }return 0;
  }

  private static int parseStyle(String value)
  {
    switch (keyTable.lookup(value)) {
    // Values looking up to 4 or 5 share code 1.
    case 6:
      return 4;
    case 4:
    case 5:
      return 1;
    case 7:
      return 2;
    }return 0;
  }

  public final StyleRule readStyle(LineRecord line) {
    StyleRule rule = new StyleRule();
    // Starts at column 1; unmatched columns leave the rule's fields as constructed.
    for (int i = 1; i < this.fieldNames.length; i++) {
      switch (keyTable.lookup(this.fieldNames[i])) {
      case 1:
        rule.setStyle(parseStyle(line.getStringAt(i)));
        break;
      case 3:
        rule.setAlignment(parseAlignment(line.getStringAt(i)));
        break;
      case 2:
        rule.setName(line.getStringAt(i));
        break;
      case 0:
        rule.setId(line.getIntAt(i));
      }
    }

    return rule;
  }

  @Override
  public Object extract(LineRecord line) {
    return this.readStyle(line);
  }

  private static final KeywordTable keyTable = new KeywordTable(StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}));
}
