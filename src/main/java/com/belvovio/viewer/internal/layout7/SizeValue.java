/*
 * Holds a size as text and turns it into a number on demand. It tries a plain double parse first,
 * then the OOXML attribute parse, then length parsing with the given parser.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class SizeValue implements Cloneable {

  SizeValue(double value) {
    text = IntFormatter.doubleToString(value);
  }

  SizeValue(String value) {
    // Null or blank input is stored as "0", so text is never empty.
    if (!StringUtils.hasText(value)) {
      text = "0";
      return;
    }
    text = value;
  }

  final SizeValue copy() {
    return (SizeValue) memberwiseClone();
  }

  /**
   * Each of the first two stages returns only when it gives a value that is not NaN; the
   * parseLength result is returned as it is.
   */
  final double evaluate(LengthParser parser) {
    double parsed;
    if (!Double.isNaN(parsed = IntFormatter.parseDouble(text))) {
      return parsed;
    }
    double asDouble;
    if (!Double.isNaN(asDouble = OoxmlAttributeReader.parseDouble(text, null))) {
      return asDouble;
    }
    return NodeHelper.parseLength(text, parser);
  }

  final String getText() {
    return text;
  }

  /**
   * Object.clone makes a shallow copy that shares the text string; because the class implements
   * Cloneable, CloneNotSupportedException cannot be thrown here.
   */
  private Object memberwiseClone() {
    try {
      return clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  private String text;
}
