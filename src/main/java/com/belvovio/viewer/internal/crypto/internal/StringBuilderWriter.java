/*
 * Writer that collects output in a StringBuilder, either one passed by the caller, which it
 * appends to directly, or a new one; toString returns the accumulated text.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Writer that appends its output to a StringBuilder.
 */
public final class StringBuilderWriter extends BaseWriter {
  public StringBuilderWriter(StringBuilder source) {
    buffer = source;
  }

  public StringBuilderWriter() {
    buffer = new StringBuilder();
  }

  @Override
  public final void write(String value) {
    // Null strings are skipped, whereas StringBuilder.append would add the text "null".
    if (value == null)
      return;

    buffer.append(value);
  }

  @Override
  public final void writeChar(char value) throws Exception {
    buffer.append(value);
  }

  @Override
  public final String toString() {
    return buffer.toString();
  }

  private StringBuilder buffer;
}
