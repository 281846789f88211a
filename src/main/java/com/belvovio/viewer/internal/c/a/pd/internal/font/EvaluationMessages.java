/*
 * Holds two numeric limits and the error message templates for evaluation mode. {0} and {1} are
 * placeholders for the font name, the suggested fonts or the character limit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class EvaluationMessages {
  public static final int LIMIT_A = 10;
  public static final int LIMIT_B = 40;
  // Unsupported font message;
  public static ErrorMessage unsupportedFontMessage = new ErrorMessage(1000L,
      "Font '{0}' is not supported in evaluation mode. Try to use one of these fonts: {1}.");
  // Limit for encoding;
  public static ErrorMessage encodeLimitMessage = new ErrorMessage(1001L,
      "In evaluation mode, only {0} characters are allowed to be encoded in a session.");
  // Limit for decode;
  public static ErrorMessage decodeLimitMessage = new ErrorMessage(2L,
      "In evaluation mode, only {0} characters are allowed to be decoded in a session.");
}
