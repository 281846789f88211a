/*
 * Formats a number as a fraction, with an optional whole-number part in front, following a pattern
 * such as "# ?/8". The constructor splits the pattern into integer, numerator and denominator
 * sections in one pass. It builds a sub-formatter for each section and either reads a fixed
 * denominator or derives the largest allowed one from the count of denominator placeholders. It
 * also builds a zero pattern, which is used when the fractional part is zero or rounds away.
 * applyScale rounds a value to the chosen denominator, and formatScaled picks the denominator,
 * reduces the fraction by its gcd and joins the formatted pieces around a slash.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StringComparer;
import com.belvovio.viewer.internal.shapes.runtime.system.StringBuilderUtils;

/**
 * This class handles the format operation. Implements following formats:
 * <p/>
 * ? / ??     ?/??     # ?/?     # ??/??
 * # ?/2      # ?/4     # ?/8    # ?/16
 * # ?/10     # ??/10   # ?/100  # ??/100
 */
class FractionFormat extends AbstractNumberFormat
{

  /**
   * Formats the whole-number part; it stays null when the pattern has no integer section, and
   * formatScaled then puts the whole value into the numerator.
   */
  private AbstractNumberFormat integerFormat;
  /**
   * Replaces the fraction when the fractional part is zero or rounds to 0 or to a whole; its
   * pattern is the integer part followed by padding shaped like the fraction.
   */
  private AbstractNumberFormat zeroFormat;
  private AbstractNumberFormat numeratorFormat;
  private BaseEvaluator denominatorFormat;
  /**
   * Exclusive upper bound for the denominators findDenominator tries: 10 to the power of the
   * denominator place count, so "??" allows 2 through 99; it stays 0 when the denominator is
   * fixed.
   */
  private int maxDenominator;
  /**
   * Fractions at or below 10 to the minus place count (0.01 for "??") are shown as zero without
   * any denominator search.
   */
  private double minFraction;
  /**
   * Positive when the pattern names the denominator, as in "# ?/16"; otherwise the negated count
   * of denominator placeholders.
   */
  private int fixedDenominator;

  /**
   * Initializes a new instance of this class
   *
   * @param context       The formatting context.
   * @param formatPattern The format-pattern.
   */
  FractionFormat(FormatContext context, String formatPattern)
  {
    super(context);
    if (formatPattern == null) formatPattern = context.getDefaultPattern();
    char[] chars = formatPattern.toCharArray();
    StringBuilder builder = new StringBuilder(chars.length);
    // When the pre-pass rewrites the pattern into builder, the rewritten characters are parsed
    // instead, and builder is cleared for reuse.
    if (parsePattern(chars, 0, chars.length, builder)) if (builder.length() > 0)
    {
      chars = StringComparer.toCharArray(builder);
      builder.setLength(0);
    }
    int denomPlaceCount = 0;
    int intPlacesDigit = 0;
    int i = 0;
    int n = chars.length;
    int idxInt = 0;
    int idxDenom = -1;
    int numeratorDigits = -1;
    boolean denomAlignLeft = false;
    // Locate the end of the integer part and the position of the slash
    while (i < n)
    {
      // numeratorDigits holds the index just past the latest placeholder, so a placeholder that
      // follows a gap turns the previous run into the integer part, ending at idxInt;
      // intPlacesDigit records whether the latest run contained '?'.
      switch (chars[i])
      {
        default:
          i = skipNextToken(chars, i, n);
          break;
        case '0':
        case '#':
          if (numeratorDigits > 0 && numeratorDigits < i)
          {
            idxInt = numeratorDigits;
            intPlacesDigit = 0;
          }
          numeratorDigits = ++i;
          break;
        case '?':
          if (numeratorDigits > 0 && numeratorDigits < i)
          {
            idxInt = numeratorDigits;
          }
          intPlacesDigit = 1;
          numeratorDigits = ++i;
          break;
        case '/':
          idxDenom = i;
          // With no integer part no padding is built, and a '?' in the numerator makes the zero
          // form left-aligned; otherwise the denominator is scanned, where '?' sets left alignment
          // and a '0' or '#' seen before any '?' clears denomFixed, and padding is kept only if
          // denomFixed is still set.
          if (idxInt < 1)
          {
            intPlacesDigit = 0;
            i = n;
          }
          else if (intPlacesDigit != 0)
          {
            denomAlignLeft = true;
            i = n;
          }
          else
          {
            i++;
            numeratorDigits = -1;
            boolean denomFixed = true;
            while (i < n)
              switch (chars[i])
              {
                default:
                  if (numeratorDigits > -1)
                  {
                    // Digits 1-9 after a placeholder extend the denominator run, and any other
                    // character ends the scan.
                    if (chars[i] > '0' && chars[i] <= '9')
                    {
                      numeratorDigits = ++i;
                      break;
                    }
                    i = n;
                  }
                  else
                  {
                    i = skipNextToken(chars, i, n);
                  }
                  break;
                case '0':
                case '#':
                  numeratorDigits = ++i;
                  if (!denomAlignLeft) denomFixed = false;
                  break;
                case '?':
                  denomAlignLeft = true;
                  numeratorDigits = ++i;
                  break;
              }
            if (denomAlignLeft && denomFixed) intPlacesDigit = 1;
          }
          break;
      }
    }
    boolean integerOnly = true;
    boolean defaultNum = false;
    StringBuilder formatBuilder = new StringBuilder(chars.length);
    int intPartLen = 0;
    boolean integerDecimal = true;
    int lastDiv = -1;
    int j = 0;
    int idxSub = 0;
    // Integer part
    if (idxInt > 0)
    {
      while (j < idxInt)
      {
        // Once a '0' has been seen, each later '#' becomes '0'; a gap between placeholders, a '?'
        // or a '_'/'*' pair makes integerDecimal false, so the integer part is formatted as
        // escaped text rather than as a decimal.
        switch (chars[j])
        {
          case '0':
            if (lastDiv > -1 && lastDiv < j) integerDecimal = false;
            defaultNum = true;
            lastDiv = j + 1;
            break;

          case '#':
            if (lastDiv > -1 && lastDiv < j) integerDecimal = false;
            if (defaultNum) chars[j] = '0';

            lastDiv = j + 1;
            break;

          case '?':
            integerDecimal = false;

            lastDiv = j + 1;
            break;
          case '_':
          case '*':
            integerDecimal = false;
            // '_' and '*' also consume the character after them.
            if (++j < n) j++;
            continue;
          case '[':
            if (idxSub < j) builder.append(chars, idxSub, j - idxSub);
            j = formatContext.parseBracket(chars, j, n, builder, false);
            idxSub = j;
            continue;
          default:
            // A negative return encodes the next index as -(j+1), and that index also becomes the
            // new start for copying raw characters.
            j = skipToken(chars, j, n, idxSub, builder);
            if (j < 0)
            {
              j = -j - 1;
              idxSub = j;
            }
            continue;
        }
        j++;
      }
      // idxSub > 0 means text was routed through builder, so the integer pattern is the rewritten
      // prefix followed by the uncopied tail up to idxInt.
      if (idxSub > 0)
      {
        formatBuilder.append(StringBuilderUtils.build(builder));
        builder.setLength(0);
        if (idxSub < idxInt) formatBuilder.append(chars, idxSub, idxInt - idxSub);
      }
      else
      {
        formatBuilder.append(chars, 0, idxInt);
      }
      if (integerDecimal)
      {
        integerOnly = true;
        this.integerFormat = new DoubleFormatter(formatContext, StringBuilderUtils.build(formatBuilder));
      }
      else
      {
        integerOnly = false;
        this.integerFormat = new EscapedTextFormatter(formatContext, StringBuilderUtils.build(formatBuilder));
      }
      // The zero form turns the last integer placeholder into '0', so a value of 0 with "# ?/?"
      // still shows one digit.
      if (defaultNum == false) formatBuilder.setCharAt(idxInt - 1, '0');
      intPartLen = formatBuilder.length();
    }
    // Numerator
    boolean isNumber = true;
    boolean intPlacesSign = false;
    int idxInt2 = -1;
    idxSub = idxInt;
    // When padding is on, each '0', '?', literal and '_' pair adds its blank counterpart to the
    // zero pattern. A '#' seen before any '0' is dropped, and its place is stored in idxInt2 as
    // -(builder index)-2; a '?' stores its 1-based position in the combined text as a positive
    // idxInt2.
    while (j < idxDenom)
    {
      switch (chars[j])
      {
        case '0':
          intPlacesSign = true;
          if (intPlacesDigit != 0)
          {
            integerOnly = false;
            formatBuilder.append("_0");
          }
          break;
        case '#':
          if (intPlacesSign)
          {
            chars[j] = '0';
            break;
          }
          if (idxSub < j) builder.append(chars, idxSub, j - idxSub);
          idxInt2 = -builder.length() - 2;
          idxSub = ++j;
          continue;
        case '?':
          isNumber = false;
          if (intPlacesDigit != 0) formatBuilder.append(' ');
          idxInt2 = j + builder.length() - idxSub + 1;
          break;
        case '_':
        case '*':
          isNumber = false;
          if (intPlacesDigit != 0)
          {
            integerOnly = false;
            formatBuilder.append(chars[j]);
          }
          j++;
          if (j < n)
          {
            if (intPlacesDigit != 0) formatBuilder.append(chars[j]);
            j++;
          }
          continue;
        case '[':
          if (idxSub < j) builder.append(chars, idxSub, j - idxSub);
          j = formatContext.parseBracket(chars, j, n, builder, false);
          idxSub = j;
          continue;
        default:
          if (intPlacesDigit != 0)
          {
            integerOnly = false;
            appendLiteral(chars, j, n, formatBuilder);
          }
          j = skipToken(chars, j, n, idxSub, builder);
          if (j < 0)
          {
            j = -j - 1;
            idxSub = j;
          }
          continue;
      }
      j++;
    }
    // A numerator without a '0' gets one: the last '?' is turned into '0' wherever it now is, in
    // chars or in builder, or a '0' is inserted where the last dropped '#' stood. For "?/?",
    // idxInt2 is 1, chars[0] becomes '0' and the numerator pattern is "0".
    if (intPlacesSign == false) if (idxInt2 > 0)
    {
      if (builder.length() < idxInt2) chars[idxSub + idxInt2 - builder.length() - 1] = '0';
      else builder.setCharAt(idxInt2 - 1, '0');
    }
    else if (idxInt2 < -1) builder.insert(-idxInt2 - 2, '0');
    String patternFormat;
    if (idxSub > idxInt)
    {
      if (idxSub < idxDenom) builder.append(chars, idxSub, idxDenom - idxSub);
      patternFormat = StringBuilderUtils.build(builder);
      builder.setLength(0);
    }
    else
    {
      patternFormat = new String(chars, idxInt, idxDenom - idxInt);
    }
    // A '?' or a '_'/'*' pair makes the numerator text-formatted instead of numeric.
    if (isNumber) numeratorFormat = new DoubleFormatter(formatContext, patternFormat);
    else numeratorFormat = new EscapedTextFormatter(formatContext, patternFormat);

    if (intPlacesDigit != 0) formatBuilder.append("_/");
    // Denominator
    isNumber = true;
    intPlacesSign = false;
    builder.setLength(0);
    lastDiv = -1;
    fixedDenominator = 0;
    denomPlaceCount = 0;
    idxDenom++;
    j = idxDenom;
    idxSub = j;
    // lastDiv is the index just past the last placeholder or digit. Digits 1-9 that come before
    // any placeholder, plus each '0' directly after them, build fixedDenominator, so "/100" gives
    // 1, then 10, then 100. A placeholder that is not next to the previous one is written as an
    // escaped literal 0 and is not counted as a place.
    while (j < n)
    {
      switch (chars[j])
      {
        default:

          if ((lastDiv >= 0 && lastDiv != j) || chars[j] <= '0' || chars[j] > '9')
          {
            j = skipToken(chars, j, n, idxSub, builder);
            if (j < 0)
            {
              j = -j - 1;
              idxSub = j;
            }
          }
          else
          {
            if (fixedDenominator <= 0) fixedDenominator = chars[j] - '0';
            else fixedDenominator = fixedDenominator * 10 + (chars[j] - '0');
            lastDiv = ++j;
          }
          break;

        case '0':

          if (lastDiv <= -1 || lastDiv >= j)
          {
            intPlacesSign = true;
            denomPlaceCount++;
            if (fixedDenominator > 0) fixedDenominator *= 10;
            lastDiv = j + 1;
          }
          else
          {
            if (idxSub < j) builder.append(chars, idxSub, j - idxSub);
            builder.append("\\0");
            idxSub = j + 1;
          }
          integerOnly = false;
          formatBuilder.append("_0");
          j++;
          break;

        case '#':

          if (lastDiv <= -1 || lastDiv >= j)
          {
            if (intPlacesSign) chars[j] = '0';
            denomPlaceCount++;
            lastDiv = j + 1;
          }
          else
          {
            if (idxSub < j) builder.append(chars, idxSub, j - idxSub);
            builder.append("\\0");
            idxSub = j + 1;
          }
          j++;
          break;

        case '?':

          if (lastDiv <= -1 || lastDiv >= j)
          {
            denomPlaceCount++;
            isNumber = false;
            formatBuilder.append(' ');
            lastDiv = j + 1;
          }
          else
          {
            if (idxSub < j) builder.append(chars, idxSub, j - idxSub);
            builder.append("\\0");
            idxSub = j + 1;
          }
          j++;
          break;

        case '_':
        case '*':

          isNumber = false;
          integerOnly = false;
          formatBuilder.append(chars[j]);
          j++;
          if (j < n)
          {
            formatBuilder.append(chars[j]);
            j++;
          }
          break;

        case '[':

          if (idxSub < j) builder.append(chars, idxSub, j - idxSub);
          j = formatContext.parseBracket(chars, j, n, builder, false);
          idxSub = j;
          break;
      }
    }
    // Text after the last denominator character is added to the zero pattern as a suffix.
    if (lastDiv > -1 && lastDiv < n) formatBuilder.append(chars, lastDiv, n - lastDiv);
    if (idxSub > idxDenom)
    {
      if (idxSub < n) builder.append(chars, idxSub, n - idxSub);
      patternFormat = StringBuilderUtils.build(builder);
      builder.setLength(0);
    }
    else
    {
      patternFormat = new String(chars, idxDenom, n - idxDenom);
    }
    // A variable denominator is numeric unless it contains '?' or a '_'/'*' pair, in which case a
    // LineBreaker is used; a fixed denominator gets a NumberFormatSection.
    if (fixedDenominator == 0)
    {
      if (isNumber) denominatorFormat = new DoubleFormatter(formatContext, patternFormat);
      else denominatorFormat = new LineBreaker(formatContext, patternFormat);
      builder.setLength(0);
    }
    else
    {
      denominatorFormat = new NumberFormatSection(formatContext, patternFormat);
    }
    // For "?/??" the two places give fixedDenominator -2, maxDenominator 100 and minFraction 0.01.
    if (fixedDenominator == 0) fixedDenominator = -denomPlaceCount;
    if (fixedDenominator < 0)
    {
      maxDenominator = (int) Math.pow(10, -fixedDenominator);
      minFraction = Math.pow(10, fixedDenominator);
    }
    // A separate zero pattern is built when the denominator aligns left or padding made the
    // pattern longer than the integer part; otherwise an integer part reuses integerFormat, so
    // zeroFormat is set whenever intPartLen > 0.
    if (denomAlignLeft || (intPartLen > 0 && formatBuilder.length() > intPartLen))
    {
      if (integerOnly) zeroFormat = new DoubleFormatter(formatContext, StringBuilderUtils.build(formatBuilder));
      else zeroFormat = new EscapedTextFormatter(formatContext, StringBuilderUtils.build(formatBuilder));
    }
    else if (intPartLen > 0) zeroFormat = integerFormat;
  }

  /**
   * Adds the literal to the zero pattern as '_' followed by each character: a backslash escape
   * adds the character after it, and a quoted string adds each character between the quotes.
   */
  private void appendLiteral(char[] chars, int i, int n, StringBuilder builder)
  {
    switch (chars[i])
    {
      default:
        builder.append('_');
        builder.append(chars[i]);
        i++;
        break;
      case '\\':
        builder.append('_');
        if (++i < n)
        {
          builder.append(chars[i]);
          i++;
        }
        break;
      case '\"':
        i++;
        while (i < n)
        {
          if (chars[i] == '\"')
          {
            i++;
            break;
          }
          builder.append('_');
          builder.append(chars[i]);
          i++;
        }
        break;
    }
  }

  // Returns a double value rounded!!!
  @Override
  protected double applyScale(double value)
  {
    // NaN and infinities scale to 0.
    if (CharHexUtils.isNaNOrInfinite(value)) return 0;
    boolean isNegative = value < 0;
    if (isNegative) value = -value;
    // Rounding is done on the magnitude so it is symmetric around zero. With "# ?/?"
    // (maxDenominator 10), 2.25 has fraction 0.25, findDenominator returns 8, and floor(18 + 0.5)
    // / 8 gives 2.25.
    int inr = fixedDenominator > 0 ? fixedDenominator : findDenominator(value - Math.floor(value));
    double result = Math.floor(value * inr + 0.5) / inr;
    return isNegative ? -result : result;
  }

  /**
   * Works on the magnitude and adds the sign only once: before the integer part, or on the
   * numerator when there is no integer part.
   */
  @Override
  void formatScaled(FormatHolder2 holder, double value, Transform2 result)
  {
    StringBuilder builder = new StringBuilder();
    boolean isNegative = value < 0;
    if (isNegative) value = -value;
    double integerPart = Math.floor(value);
    if (integerFormat != null)
    {
      // With an integer part only the fractional remainder goes into the fraction, and an exact
      // whole number is shown through the zero form.
      value -= integerPart;
      if (value == 0)
      {
        formatZero(holder, !isNegative ? integerPart : -integerPart, result, builder);
        return;
      }
    }
    double numerator;
    int inr;
    if (fixedDenominator > 0)
    {
      numerator = value * fixedDenominator;
      // Numerators from 32767.5 upward cannot be shown, so the result becomes an error using the
      // holder's mask character.
      if (numerator >= Short.MAX_VALUE + 0.5)
      {
        result.setError(holder.getMaskChar());
        return;
      }
      // A fraction that rounds to 0/d shows the integer alone, and one that rounds to d/d shows
      // the next integer: 2.97 with "# ?/8" gives 7.76, which rounds to 8 and prints as 3.
      if (integerFormat != null)
      {
        int i = (int) (numerator + 0.5);
        if (i == 0)
        {
          formatZero(holder, !isNegative ? integerPart : -integerPart, result, builder);
          return;
        }
        if (i == fixedDenominator)
        {
          formatZero(holder, !isNegative ? integerPart + 1 : -integerPart - 1, result, builder);
          return;
        }
      }
      inr = fixedDenominator;
    }
    else
    {
      // Without an integer part the whole value becomes the numerator: 2.25 with "?/?" gets
      // denominator 8 from the fraction 0.25 and numerator 18, and dividing both by their gcd 2
      // prints 9/4.
      if (value <= minFraction)
      {
        numerator = 0;
        inr = 1;
      }
      else
      {
        inr = findDenominator(integerFormat != null ? value : value - integerPart);
        numerator = value * inr;
      }


      int i = (int) (numerator + 0.5);
      // Without an integer part, a numerator that rounds to zero is shown over 1, and a fraction
      // that rounds up to a whole becomes 1/1.
      if (i == 0)
      {
        if (integerFormat != null)
        {
          formatZero(holder, !isNegative ? integerPart : -integerPart, result, builder);
          return;
        }
        inr = 1;

      }
      else if (i == inr)
      {
        if (integerFormat != null)
        {
          formatZero(holder, !isNegative ? integerPart + 1 : -integerPart - 1, result, builder);
          return;
        }
        numerator = 1;
        inr = 1;
      }
      else
      {
        i = StatisticsUtils.gcd(inr, i);
        if (i > 1)
        {
          inr /= i;
          numerator /= i;
        }
      }
    }
    if (integerFormat != null)
    {
      if (isNegative) builder.append('-');
      // Each piece is formatted separately and passed to appendArray together with the builder
      // length at which its text begins.
      Transform2 partial = integerFormat.createAt(holder, 14, integerPart);
      appendArray(result, partial, builder.length());
      if (!partial.isEmpty()) builder.append(partial.getText());
      isNegative = false;
    }
    Transform2 partial = numeratorFormat.createAt(holder, 14, !isNegative ? numerator : -numerator);
    appendArray(result, partial, builder.length());
    if (!partial.isEmpty()) builder.append(partial.getText());
    builder.append('/');
    if (denominatorFormat != null)
    {
      partial = denominatorFormat.createAt(holder, 9, inr);
      appendArray(result, partial, builder.length());
      if (!partial.isEmpty()) builder.append(partial.getText());
    }
    result.setResult(4, StringComparer.toStringValue(builder));
  }

  private void formatZero(FormatHolder2 holder, double value, Transform2 result, StringBuilder builder)
  {
    Transform2 partial = zeroFormat.createAt(holder, 14, value);
    appendArray(result, partial, builder.length());
    if (!partial.isEmpty()) builder.append(partial.getText());
    result.setResult(4, StringComparer.toStringValue(builder));
  }

  /**
   * Tries each denominator from 2 up to maxDenominator - 1 and keeps the one whose multiple of the
   * fraction lies nearest a whole number. Ties go to the larger denominator because of <=, so 0.25
   * with limit 10 returns 8 rather than 4, and formatScaled later reduces 2/8 to 1/4.
   */
  private int findDenominator(double fraction)
  {
    double nearestFraction = 1;
    int bestDenominator = 2;
    int denominator = 2;
    while (denominator < maxDenominator)
    {
      double value = fraction * denominator;
      double diff = value - Math.floor(value);
      if (diff < 0.5)
      {
        if (diff <= nearestFraction)
        {
          bestDenominator = denominator;
          nearestFraction = diff;
        }
      }
      else
      {
        diff = 1 - diff;
        if (diff <= nearestFraction)
        {
          bestDenominator = denominator;
          nearestFraction = diff;
        }
      }
      denominator++;
    }
    return bestDenominator;
  }


  // -----------------------------------------------------
  @Override
  public int size()
  {
    return 4;
  }

  @Override
  public int getCapacity()
  {
    return 5;
  }
}
