/*
 * Builds equality filter expressions for a named field of a MailMessage2, escaping the value and
 * attaching an optional bracketed flag list. Each expression that is built is also recorded as
 * text in the message's query items.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public final class FilterField extends ComparisonField {
  private Boolean flagFirst;
  private Boolean flagSecond;

  FilterField(String name, MailMessage2 message) {
    super(name, message);
  }

  @Override
  protected FilterExpression build(String field, String value, String operator) {
    // Doubles each single quote, so a value like O'Neil becomes O''Neil inside a quoted literal.
    value = StringHelper.replaceString(value, "'", "''");
    String flags = this.formatFlags();
    FilterExpression expression = new FilterExpression(field, value, operator, flags);
    this.mailMessage.getQueryItems().addItem(new FilterExpression(expression.toString(), false));
    return expression;
  }

  public final FilterExpression createCondition(String value) {
    if (StringHelper.isNullOrEmpty(value)) {
      // Null and empty values are rejected before anything is recorded in the message.
      throw new FormatException3("Parameter '{0}' can not be null", decode(new byte[]{}));
    } else {
      return this.build(this.fieldName, value, CompareOps.EQUALS);
    }
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  private String formatFlags() {
    StringBuilderWrapper builder = new StringBuilderWrapper();
    // The second flag is written before the first, and entries are joined with semicolons. The
    // list is wrapped in brackets only when at least one flag is set; otherwise an empty string is
    // returned.
    if (this.flagSecond != null) {
      if (builder.getCharCount() > 0) {
        builder.append(";");
      }

      builder.appendFormat(decode(new byte[]{}), TextBase.SECOND_FLAG_NAME, this.flagSecond.booleanValue() ? decode(new byte[]{}) : decode(new byte[]{}));
    }

    if (this.flagFirst != null) {
      if (builder.getCharCount() > 0) {
        builder.append(";");
      }

      builder.appendFormat(decode(new byte[]{}), TextBase.FIRST_FLAG_NAME, this.flagFirst.booleanValue() ? decode(new byte[]{}) : decode(new byte[]{}));
    }

    if (builder.getCharCount() > 0) {
      builder.insertString(0, "[").append("]");
    }

    return builder.toString();
  }
}
