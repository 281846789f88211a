/*
 * Recognises how a number is written in a table cell and describes that format. parse inspects raw
 * cell text, which may be wrapped in round brackets, to find which of dot, comma or space acts as
 * decimal symbol and which as digit grouping symbol. createFromPattern takes text together with a
 * decimal and a grouping symbol, such as those parse found. It splits the digits into integer and
 * decimal parts and builds an Excel-style format code, a normalised value, and flags for integer,
 * float, currency, default and bracketed negatives. Both share the static currencySymbols list and
 * the small character tests, and every field is also reachable by string name through the
 * BaseProcessor protocol.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;

public class NumberFormat2 extends BaseProcessor {
    /**
     * Set only for decimal results of createFromPattern; its integer results leave this null.
     */
    public String excelFormatCode;
    public boolean isFloat;
    public boolean isInteger;
    public boolean isDefault;
    public boolean isCurrency;
    public String currencyMark;
    /**
     * Normalised number text from createFromPattern, always with "." as decimal symbol and a
     * leading "-" for bracketed negatives.
     */
    public String value;
    public boolean isNegativeInRoundBrackets;
    public String decimalSymbol;
    public String digitGroupingSymbol;
    /**
     * Shared, mutable list of the dollar, pound and euro signs. Both parse and createFromPattern
     * consult it, so adding a symbol widens both.
     */
    public static ObjectList<String> currencySymbols = new ObjectList<>(new String[]{"$", "\u00a3", "\u20ac"});

    @Override
    public void collectPropertyNames(ObjectList<String> result) {
        result.add("Value");
        result.add("IsNegativeInRoundBrackets");
        result.add("IsDefault");
        result.add("IsCurrency");
        result.add("IsInteger");
        result.add("IsFloat");
        result.add("DigitGroupingSymbol");
        result.add("DecimalSymbol");
        result.add("CurrencyMark");
        result.add("ExcelFormatCode");
        super.collectPropertyNames(result);
    }

    @Override
    public Object setProperty(String property, Object value, boolean addOnly) {
        if (property == null)
            return super.setProperty(property, value, addOnly);
        switch (property) {
            case "ExcelFormatCode":
                excelFormatCode = ValueConverter.toStringValue(value);
                return value;
            case "CurrencyMark": 
                currencyMark = ValueConverter.toStringValue(value);
                return value;
            case "IsFloat": 
                isFloat = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "IsInteger": 
                isInteger = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "IsCurrency": 
                isCurrency = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "IsDefault": 
                isDefault = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "IsNegativeInRoundBrackets": 
                isNegativeInRoundBrackets = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "Value": 
                this.value = ValueConverter.toStringValue(value);
                return value;
            case "DigitGroupingSymbol": 
                digitGroupingSymbol = ValueConverter.toStringValue(value);
                return value;
            case "DecimalSymbol": 
                decimalSymbol = ValueConverter.toStringValue(value);
                return value;
            default:
                return super.setProperty(property, value, addOnly);
        }
    }

    @Override
    public Object getProperty(String property, boolean includeInherited, boolean addOnly, boolean fullInfo) {
        if (property == null)
            return super.getProperty(property, includeInherited, addOnly, fullInfo);
        switch (property) {
            case "ExcelFormatCode":
                return excelFormatCode;
            case "CurrencyMark": 
                return currencyMark;
            case "IsFloat": 
                return isFloat;
            case "IsInteger": 
                return isInteger;
            case "IsCurrency": 
                return isCurrency;
            case "IsDefault": 
                return isDefault;
            case "IsNegativeInRoundBrackets": 
                return isNegativeInRoundBrackets;
            case "Value": 
                return value;
            case "DigitGroupingSymbol": 
                return digitGroupingSymbol;
            case "DecimalSymbol": 
                return decimalSymbol;
            case "isEqual": 
                return new MethodReference(this, "isEqual");
            default:
                return super.getProperty(property, includeInherited, addOnly, fullInfo);
        }
    }

    @Override
    public Object invokeMethod(String method, Object[] parameters) {
        if (method == null)
            return super.invokeMethod(method, parameters);
        switch (method) {
            case "isEqual": 
                return isEqual((NumberFormat2) parameters[0]);
            default:
                return super.invokeMethod(method, parameters);
        }
    }

    /**
     * value becomes the empty string rather than null; the EmptyOptions constructor, which skips
     * this, leaves it null.
     */
    protected static void reset(NumberFormat2 formatType)
    {
        formatType.excelFormatCode = null;
        formatType.currencyMark = null;
        formatType.isFloat = false;
        formatType.isInteger = false;
        formatType.isDefault = false;
        formatType.isCurrency = false;
        formatType.isNegativeInRoundBrackets = false;
        formatType.value = "";
        formatType.decimalSymbol = null;
        formatType.digitGroupingSymbol = null;
    }

    public NumberFormat2(EmptyOptions empty)
    {
    }

    public NumberFormat2()
    {
        reset(this);
    }

    public static boolean isCurrencySymbol(String strSign)
    {
        return currencySymbols.contains(strSign);
    }

    /**
     * Looks only at the first character: true for one TextUtils.isNumeric accepts, an opening
     * bracket, or a minus sign, so "5", "(5)" and "-5" all qualify.
     */
    public static boolean startsWithSign(String cellText)
    {
        String sign = Chars.substring(cellText, 0, 1);
        if (TextUtils.isNumeric(sign) || ValueConverter.areEqual(sign,"("))
            return true;
        return ValueConverter.areEqual(sign, "-");
    }

    /**
     * Space counts here but not in isDecimalSeparator, so parse can accept a space only as a
     * grouping symbol.
     */
    public static boolean isSeparatorChar(String ch)
    {
        if (ValueConverter.areEqual(ch, "."))
        {
            return true;
        }
        if (ValueConverter.areEqual(ch, ","))
        {
            return true;
        }
        if (ValueConverter.areEqual(ch, " "))
        {
            return true;
        }
        return false;
    }

    public static boolean isDecimalSeparator(String ch)
    {
        if (ValueConverter.areEqual(ch, "."))
        {
            return true;
        }
        if (ValueConverter.areEqual(ch, ","))
        {
            return true;
        }
        return false;
    }

    /**
     * The caller passes length, which must be the text's length because the closing bracket is
     * looked for at index length - 1. A lone "(" fails because its last character is that same
     * "(".
     */
    public static boolean isEnclosedInBrackets(String cellText, int length)
    {
        if (ValueConverter.areEqual(Chars.substring(cellText, 0, 1), "("))
        {
            String lastChar = Chars.substring(cellText, length - 1, 1);
            return ValueConverter.areEqual(lastChar, ")");
        }
        return false;
    }

    /// <summary>
    /// Parse number
    /// </summary>
    public static NumberFormat2 parse(String cellText)
    {
        // The result starts reset, so on success only decimalSymbol, digitGroupingSymbol and the
        // bracket flag are filled, and value stays empty.
        NumberFormat2 result = new NumberFormat2();
        int length = cellText.length();
        // "(1.5)" is reduced to "1.5", with length lowered by 2 and the negative-in-brackets flag
        // set.
        if (isEnclosedInBrackets(cellText, length))
        {
            cellText = Chars.substring(cellText, 1, length - 2);
            length -= 2;
            result.isNegativeInRoundBrackets = true;
        }
        // Validation pass: each character must be a digit or separator. Currency symbols are also
        // allowed at any position except the last, and any character at all is allowed in the last
        // position; anything else returns null.
        for (int i = 0; i < length; i++)
        {
            int ch = ValueConverter.toCharCode(Chars.charAt(cellText, i));
            String strChar = Chars.substring(cellText, i, 1);
            if (!TextUtils.isDigit(ch) && !isSeparatorChar(strChar))
            {
                if (i != length - 1)
                {
                    if (!isCurrencySymbol(strChar))
                        return null;
                }
            }
        }

        // lastSeparatorPos is the distance from the end of the first dot or comma found, or -1
        // while none is found; lastSeparator holds that character.
        int separatorCount = 0;
        int lastSeparatorPos = -1;
        String lastSeparator = null;
        // scan from the end to find the decimal symbol and then the digit grouping symbol
        for (int i = 0; i < length; i++)
        {
            // i counts from the end, so i = 0 is the last character.
            String ch = Chars.substring(cellText, length - i - 1, 1);
            if (isSeparatorChar(ch))
            {
                // A separator as the last character, as in "12.", rules the text out.
                if (i == 0)
                    return null;
                if (lastSeparatorPos == -1)
                {
                    // A space met before any dot or comma is skipped, since only those two can
                    // start the search.
                    if (isDecimalSeparator(ch))
                    {
                        // Exactly three characters after the first separator, as in "1,234", is
                        // ambiguous. The symbol is only remembered, and decimalSymbol stays null
                        // unless a grouping symbol turns up later. In "12.5" the dot sits at i = 1
                        // and is set at once.
                        if (i != 3)
                        {
                            result.decimalSymbol = ch;
                            lastSeparator = ch;
                        }
                        else
                            lastSeparator = ch;
                        lastSeparatorPos = i;
                    }
                }
                else if (i == lastSeparatorPos + 4)
                {
                    if (ValueConverter.areEqual(ch, lastSeparator))
                    {
                        //double separator, 1,234 not standard
                        return null;
                    }
                    // This also promotes a separator first seen at i = 3. For example, "1.234,567"
                    // gives decimal "," and grouping ".".
                    result.decimalSymbol = lastSeparator;
                    result.digitGroupingSymbol = ch;
                    return result;
                }
            }
        }


        // Reached when no grouping pair was found. "12.5" keeps its result, while "1,234",
        // "1,234,567" and a plain "123" have no decimal symbol and give null.
        if (result.decimalSymbol == null)
            result = null;

        return result;
    }

    /// <summary>
    /// Compares number format pattern for equality
    /// </summary>
    /// <param name="numberFormat"></param>
    /// <returns>always true</returns>
    public boolean isEqual(NumberFormat2 numberFormat)
    {
        return true;
    }

    /// <summary>
    /// Generates number format object from input pattern 
    /// </summary>
    /// <param name="decimalSmb">Decimal symbol in input pattern</param>
    /// <param name="digitGroupingSymbol">Digit grouping symbol in input pattern</param>
    public static NumberFormat2 createFromPattern(String pattern, String decimalSmb, String digitGroupingSymbol)
    {
        // Stays null until a currency symbol appears as the first character or the decimal branch
        // below creates one.
        NumberFormat2 result = null;
        String intPart = "";
        String decimalPart = "";
        boolean afterDecimalSmb = false;
        boolean ok = true;
        boolean previousWasCurrencySmb = false;
        boolean isNegativeInRoundBrackets = false;

        int length = pattern.length();
        // The text is cut after the opening bracket, and the length lowered by 2 keeps the loop
        // off the closing bracket. The flag later makes value negative and extends the format
        // code.
        if (isEnclosedInBrackets(pattern, length))
        {
            pattern = Chars.substring(pattern, 1, length);
            length -= 2;
            isNegativeInRoundBrackets = true;
        }

        for (int i = 0; i < length; i++)
        {
            int ch = ValueConverter.toCharCode(Chars.charAt(pattern, i));
            String strChar = Chars.substring(pattern, i, 1);
            // The first character may not be either symbol. A currency symbol there creates the
            // result early and is not counted as a digit.
            if (i == 0)
            {
                if (ValueConverter.areEqual(strChar, decimalSmb) || ValueConverter.areEqual(strChar, digitGroupingSymbol))
                {
                    ok = false;
                    break;
                }
                if (currencySymbols.contains(strChar))
                {
                    previousWasCurrencySmb = true;
                    result = new NumberFormat2();
                    result.currencyMark = strChar;
                    result.isCurrency = true;
                    result.isNegativeInRoundBrackets = isNegativeInRoundBrackets;
                    continue;
                }
            }
            // Otherwise only digits and the two given symbols are allowed; anything else stops the
            // scan with ok false.
            if (!TextUtils.isDigit(ch) && !ValueConverter.areEqual(strChar, decimalSmb) && !ValueConverter.areEqual(strChar, digitGroupingSymbol))
            {
                ok = false;
                break;
            }
            else
            {
                // A leading 0 must be followed directly by the decimal symbol, so "0.5" passes but
                // "05" fails.
                if (i == 1 && ValueConverter.areEqual(intPart, "0") && !ValueConverter.areEqual(strChar, decimalSmb))
                {
                    ok = false;
                    break;
                }

                if (ValueConverter.areEqual(strChar, decimalSmb))
                {
                    if (afterDecimalSmb)
                    {
                        ok = false;
                        break;
                    }
                    afterDecimalSmb = true;
                }
                else
                {
                    // Before the decimal symbol, grouping symbols are dropped and digits go to
                    // intPart. After it, every character goes to decimalPart.
                    if (!afterDecimalSmb)
                    {
                        if (!ValueConverter.areEqual(strChar, digitGroupingSymbol))
                        {
                            previousWasCurrencySmb = false;
                            intPart += strChar;
                        }
                        else
                            previousWasCurrencySmb = true;
                    }
                    else
                        decimalPart += strChar;

                }
            }

        }

        // Without decimals, only a passing pattern with integer digits and no currency symbol
        // becomes an integer result. For example, "1,234" with "," as grouping gives value "1234",
        // marked default. In every other case, whatever result holds is returned: null, or the
        // currency object made at the first character.
        if (ValueConverter.areEqual(decimalPart, ""))
        {
            if (ok && intPart.length() > 0 && result == null)
            {
                result = new NumberFormat2();
                result.isInteger = true;
                result.value = intPart;
                result.isDefault = true;
                result.isNegativeInRoundBrackets = isNegativeInRoundBrackets;
                return result;
            }
            ok = false;
        }

        if (ok)
        {
            if (result == null)
                result = new NumberFormat2();
            // This depends only on whether a grouping symbol was passed in, not on whether the
            // pattern contained one.
            if (digitGroupingSymbol != null)
                result.excelFormatCode = "##,#0.";
            else
                result.excelFormatCode = "0.";
            // For "$12.50" with "." and no grouping symbol, the code becomes &quot;$&quot;0.00 and
            // value becomes 12.5.
            if (result.isCurrency)
                result.excelFormatCode = "&quot;" + result.currencyMark + "&quot;" + result.excelFormatCode;
            result.isFloat = true;
            // One 0 per decimal digit, so two decimals give 0.00.
            for (int i = 0; i < decimalPart.length(); i++)
                result.excelFormatCode += "0";

            // "1,234.50" with "." and "," gives value "1234.5".
            result.value = withDecimalPart(intPart, decimalPart);
            if (isNegativeInRoundBrackets)
            {
                result.value = "-" + result.value;
                // The negative section repeats the positive one in brackets. For example,
                // "(12.30)" with "." and no grouping gives code 0.00;(0.00) and value -12.3.
                result.excelFormatCode = result.excelFormatCode + ";(" + result.excelFormatCode + ")";
            }

            if (decimalPart.length() == 2 && digitGroupingSymbol == null && !result.isCurrency)
            {
                // two decimals without grouping or currency count as the default format
                result.isDefault = true;
            }
        }

        return result;
    }

    /**
     * Scans decimalPart from the end for the last non-zero digit and keeps everything up to it. An
     * empty or all-zero part leaves just intPart. For ("7", "050") the scan stops at "5", giving
     * "7.05", while ("7", "00") gives "7".
     */
    public static String withDecimalPart(String intPart, String decimalPart)
    {
        String resultDecimal = "";
        int length = decimalPart.length();
        // drop trailing zeros of the decimal part
        for (int i = 0; i < length; i++)
        {
            if (!ValueConverter.areEqual(Chars.substring(decimalPart, length - 1- i, 1), "0"))
            {
                resultDecimal = Chars.substring(decimalPart, 0, length - i);
                break;
            }
        }
        if (resultDecimal.length() > 0)
            return intPart + "." + resultDecimal;
        else
            return intPart;
    }
}
