/*
 * Turns a DateValue into display text chosen by an integer code. formatField and formatByCode pick
 * the current culture, and formatByCode also reads the code and an optional mask from a Context;
 * both hand off to formatFieldWith, which maps codes 0 to 21 and 256 to fixed formatKey patterns
 * and sends code 21 to formatToken. formatSpecifier handles a wider code set with the invariant
 * culture. It combines formatKey output with derived pieces: the quarter, a half-year label, three
 * hour bands, a twelve-entry month table and formatNumber. formatToken matches the mask against
 * the static KEYWORDS table and rebuilds culture patterns through splitTrailingY and
 * splitLeadingH, which hand back their output in a one-element array. Any code that no case
 * matches yields StringUtils.EMPTY.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DayOfWeekEnum;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.layout.formatting.system.arrays.StringUtils;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

/**
 * Holds only static members and no per-call state, so every method can be called in any order. The
 * one shared value is KEYWORDS, which is built once when the class loads.
 */
class DateFormatter {
    /**
     * formatToken uses the four entries as a lookup table. indexOfKeyword on the mask gives 0 to
     * 3, which select the pattern-rebuilding branches, and any other index falls to the default
     * branch. Changing the order of these entries changes which mask reaches which branch.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable(
            StringDecoder.decode(new byte[] {  }),
            StringDecoder.decode(new byte[] {  }),
            StringDecoder.decode(new byte[] {  }),
            StringDecoder.decode(new byte[] {  })
    );

    public static String formatField(DateValue dateValue, int power, String symbol) {
        // Takes the inner date from getDate() and reads the current culture at call time, so the
        // same DateValue can format differently if the current culture changes between calls.
        return formatFieldWith(dateValue.getDate(), power, symbol, CultureData.getCurrent());
    }

    public static String formatByCode(Context settings, DateValue dateValue) {
        // The integer found under the key of KeyTags.tagKeyInteger22 is the format code. It picks
        // the case in formatFieldWith, and it also decides whether a mask is read at all.
        int format = settings.get(KeyTags.tagKeyInteger22.getKey());
        // The string setting is read only for code 21, the one code that formatFieldWith passes on
        // to formatToken. For every other code null goes through and is never looked at. getDate()
        // is applied here and again inside formatField before the switch sees the value.
        return formatField(
                dateValue.getDate(), format, format == 21
                        ? settings.get(KeyTags.tagKeyString79.getKey()) : null);
    }

    public static String formatFieldWith(DateValue dateValue, int format, String mask, CultureData cultureData) {
        // Starts as the empty string, so a code with no case returns "" rather than null. That
        // covers negative codes, codes 22 to 255 and anything above 256.
        String result = StringUtils.EMPTY;

        // Codes 0 to 17, 20 and 256 all have the same shape: one fixed pattern string passed to
        // formatKey with the caller's culture. The cases differ only in which pattern they pass.
        switch (format) {
            case 0:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 1:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 2:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 3:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 4:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 5:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 6:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 7:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 8:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 9:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 10:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 11:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 12:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 13:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        cultureData);
                break;
            case 14:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        cultureData);
                break;
            case 15:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        cultureData);
                break;
            case 16:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        cultureData);
                break;
            case 17:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        cultureData);
                break;
            case 18:
                // Builds the text from the calendar year and the month index plus one. The +1
                // shifts getMonthIndex(), so an index of 0 is written as 1. The year comes from
                // getYearValue, which always uses the current culture rather than the cultureData
                // argument.
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                getYearValue(dateValue.getDate()), dateValue.getMonthIndex() + 1);
                break;
            case 19:
                // Same year and month-index pair as code 18, with a third piece from formatKey in
                // the caller's culture placed into the format string.
                result = StringUtils.format(
                        StringDecoder.decode(new byte[] {  }),
                        getYearValue(dateValue.getDate()), dateValue.getMonthIndex() + 1,
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData));
                break;
            case 20:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
            case 21:
                // The only case that uses the mask argument. formatToken may rewrite the culture's
                // own patterns, or fall back to formatKey with the mask.
                result = formatToken(dateValue.getDate(), mask, cultureData);
                break;
            case 256:
                result = dateValue.formatKey(StringDecoder.decode(new byte[] {  }), cultureData);
                break;
        }

        return result;
    }

    public static String formatSpecifier(DateValue dateValue, int code) {
        // Rebuilt on every call. It is indexed by getMonth() - 1, so cases 11, 89, 97, 98, 99, 112
        // to 115 need getMonth() to lie in 1 to 12; month 3 reads index 2. A month outside that
        // range throws ArrayIndexOutOfBoundsException.
        String[] monthNames = {
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  }),
                StringDecoder.decode(new byte[] {  })
        };
        // Unlike formatFieldWith, every formatKey and IntFormatter call in this method uses the
        // invariant culture. Output here does not follow the user's locale; getYearValue is the
        // one exception, since it reads the current calendar.
        CultureData invariantCulture = CultureData.getInvariant();
        // Unmatched codes fall through to the empty string. Case 35 also returns it on purpose.
        String result = StringUtils.EMPTY;

        switch (code) {
            case 0:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 1:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 2:
                // The quarter text comes from getQuarter, so only months 1 to 12 give the four
                // values the chain below tests for.
                String quarterLong = getQuarterName(dateValue.getDate());

                // Three equality tests on the quarter text each append their own suffix. Any other
                // text, including a fourth quarter value, takes the last branch's suffix, so every
                // input gets exactly one suffix.
                if (StringUtils.areEqual(quarterLong, StringDecoder.decode(new byte[] {  }))) {
                    quarterLong =
                            StringUtils.concat2(quarterLong, StringDecoder.decode(new byte[] {  }));
                } else if (StringUtils.areEqual(quarterLong, StringDecoder.decode(new byte[] {  }))) {
                    quarterLong =
                            StringUtils.concat2(quarterLong, StringDecoder.decode(new byte[] {  }));
                } else if (StringUtils.areEqual(quarterLong, StringDecoder.decode(new byte[] {  }))) {
                    quarterLong =
                            StringUtils.concat2(quarterLong, StringDecoder.decode(new byte[] {  }));
                } else {
                    quarterLong =
                            StringUtils.concat2(quarterLong, StringDecoder.decode(new byte[] {  }));
                }

                // The suffixed quarter is then placed into a fixed format string; the raw quarter
                // text is not used after this point.
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }), quarterLong);
                break;
            case 3:
                // Codes 3, 4 and 51 put the quarter number and a formatKey piece into a format
                // string. They differ only in the fixed strings they use.
                result = StringUtils.format(
                        StringDecoder.decode(new byte[] {  }), getQuarterName(dateValue.getDate()),
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 4:
                result = StringUtils.format(
                        StringDecoder.decode(new byte[] {  }), getQuarterName(dateValue.getDate()),
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 5:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                getQuarterName(dateValue.getDate()));
                break;
            case 6:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                getQuarterName(dateValue.getDate()));
                break;
            case 7:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 8:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 9:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 10:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 11:
                // Comes straight from the local table rather than formatKey, so the text is the
                // same whatever the culture. For example, month 12 reads monthNames[11].
                result = monthNames[dateValue.getMonth() - 1];
                break;
            case 12:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 13:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 14:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 15:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 16:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 17:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 18:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 19:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 20:
                // Keeps the first character of formatNumber's output. Codes 92, 95, 99, 107, 110,
                // 114 and 121 use the one-character form, and codes 91, 94, 98, 106, 109, 113 and
                // 119 keep two characters.
                result = formatNumber(dateValue.getDate(), 1);
                break;
            case 21:
                result =
                        StringUtils.trimEndChars(dateValue.formatKey(
                                StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 22:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 23:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 24:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 25:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 26:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 27:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 28:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 29:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 30:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 31:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 32:
                result = StringUtils.trimEndChars(dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture));
                break;
            case 33:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 34:
                result =
                        StringUtils.trimEndChars(dateValue.formatKey(
                                StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 35:
                // Mapped to the empty string explicitly; the result is the same as an unmatched
                // code.
                result = StringUtils.EMPTY;
                break;
            // Codes 40 and 41 share one branch, as do 53/55 and 54/56. Each pair gives the same
            // text, and changing one branch changes both codes.
            case 40:
            case 41:
                result =
                        StringUtils.concatStrings(
                                StringDecoder.decode(new byte[] {  }),
                                IntFormatter.format(dateValue.getHour(), invariantCulture));
                break;
            case 50:
                // The year number is formatted with the invariant culture, but the year itself
                // comes from the current culture's calendar in getYearValue.
                result = IntFormatter.format(getYearValue(dateValue.getDate()), invariantCulture);
                break;
            case 51:
                result = StringUtils.format(
                        StringDecoder.decode(new byte[] {  }), getQuarterName(dateValue.getDate()),
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 52:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 53:
            // Puts a fixed prefix before the hour number. Codes 54 and 56 below give the same hour
            // with no prefix.
            case 55:
                result =
                        StringUtils.concatStrings(
                                StringDecoder.decode(new byte[] {  }),
                                IntFormatter.format(dateValue.getHour(), invariantCulture));
                break;
            case 54:
            case 56:
                result = IntFormatter.format(dateValue.getHour(), invariantCulture);
                break;
            case 57:
                result = StringUtils.trimEndChars(dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 62:
                // Returns the bare quarter number with no suffix or surrounding text.
                result =
                        getQuarterName(dateValue.getDate());
                break;
            case 75:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 85:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 86:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 87:
                // The only case here that calls resolve instead of formatKey. No culture is
                // passed, so the result depends on whatever resolve does by itself.
                result = StringUtils.trimEndChars(
                        dateValue.resolve(StringDecoder.decode(new byte[] {  })));
                break;
            case 88:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 89:
                // Joins the table month name with a formatKey piece and trims the end of the
                // joined text. Codes 97, 112 and 115 follow the same model with different fixed
                // strings.
                result =
                        StringUtils.trimEndChars(StringUtils.format(
                                StringDecoder.decode(new byte[] {  }),
                                monthNames[dateValue.getMonth() - 1],
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 90:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 91:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                formatNumber(dateValue.getDate(), 2),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 92:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                formatNumber(dateValue.getDate(), 1),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 93:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 94:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                formatNumber(dateValue.getDate(), 2),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 95:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                formatNumber(dateValue.getDate(), 1),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 96:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 97:
                result =
                        StringUtils.trimEndChars(StringUtils.format(
                                StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                monthNames[dateValue.getMonth() - 1],
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 98:
                result =
                        StringUtils.trimEndChars(
                                StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                        formatNumber(dateValue.getDate(), 2),
                                        monthNames[dateValue.getMonth() - 1],
                                        dateValue
                                                .formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 99:
                // The third format argument is the DateValue from getDate() itself, not a
                // formatKey string as in codes 98, 113 and 114. How it is rendered depends on how
                // StringUtils.format treats that object.
                result =
                        StringUtils.trimEndChars(
                                StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                        formatNumber(dateValue.getDate(), 1),
                                        monthNames[dateValue.getMonth() - 1], dateValue.getDate()));
                break;
            case 100:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 101:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 102:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 103:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue
                                        .formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture),
                                getYearValue(dateValue.getDate()));
                break;
            case 104:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.getHour(), getYearValue(dateValue.getDate()));
                break;
            case 105:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 106:
                result =
                        StringUtils.trimEndChars(StringUtils.format(
                                StringDecoder.decode(new byte[] {  }),
                                formatNumber(dateValue.getDate(), 2),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 107:
                result =
                        StringUtils.trimEndChars(StringUtils.format(
                                StringDecoder.decode(new byte[] {  }),
                                formatNumber(dateValue.getDate(), 1),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 108:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 109:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                formatNumber(dateValue.getDate(), 2),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 110:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                formatNumber(dateValue.getDate(), 1),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 111:
                result = dateValue.formatKey(
                        StringDecoder.decode(new byte[] {  }),
                        invariantCulture);
                break;
            case 112:
                result =
                        StringUtils.trimEndChars(StringUtils.format(
                                StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                monthNames[dateValue.getMonth() - 1],
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 113:
                result =
                        StringUtils.trimEndChars(
                                StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                        formatNumber(dateValue.getDate(), 2),
                                        monthNames[dateValue.getMonth() - 1],
                                        dateValue
                                                .formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 114:
                result =
                        StringUtils.trimEndChars(
                                StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                        formatNumber(dateValue.getDate(), 1),
                                        monthNames[dateValue.getMonth() - 1],
                                        dateValue
                                                .formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 115:
                result =
                        StringUtils.trimEndChars(StringUtils.format(
                                StringDecoder.decode(new byte[] {  }),
                                monthNames[dateValue.getMonth() - 1],
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 116:
                // Codes 116 and 117 pass getDayOfWeek() unformatted into the format string. Code
                // 118 below formats the same value with IntFormatter and the invariant culture.
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.getDayOfWeek(),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 117:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.getDayOfWeek(),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 118:
                result =
                        IntFormatter
                                .format(dateValue.getDayOfWeek(), invariantCulture);
                break;
            case 119:
                result =
                        formatNumber(dateValue.getDate(), 2);
                break;
            case 120:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
            case 121:
                result =
                        StringUtils.trimEndChars(StringUtils.format(
                                StringDecoder.decode(new byte[] {  }), formatNumber(dateValue.getDate(), 1),
                                dateValue
                                        .formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture)));
                break;
            case 123:
                // The half-year label from getPeriodName is compared with one fixed string. A
                // match appends one suffix and anything else appends the other, and only then is
                // the label placed into the format string.
                String period = getPeriodName(dateValue.getDate());
                period = StringUtils.concat2(period, StringUtils.areEqual(period,
                        StringDecoder.decode(new byte[] {  }))
                        ? StringDecoder.decode(new byte[] {  }) : StringDecoder.decode(new byte[] {  }));
                result = StringUtils.format(
                        StringDecoder.decode(new byte[] {  }), period);
                break;
            case 124:
                result =
                        StringUtils.format(
                                StringDecoder.decode(new byte[] {  }), getPeriodName(dateValue.getDate()),
                                dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 125:
                result =
                        StringUtils.format(
                                StringDecoder.decode(new byte[] {  }), getPeriodName(dateValue.getDate()));
                break;
            case 126:
                result =
                        StringUtils.format(
                                StringDecoder.decode(new byte[] {  }), getPeriodName(dateValue.getDate()),
                                dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 127:
                result =
                        StringUtils.format(
                                StringDecoder.decode(new byte[] {  }), getPeriodName(dateValue.getDate()));
                break;
            case 128:
                result =
                        getPeriodName(dateValue.getDate());
                break;
            case 129:
                result =
                        StringUtils.format(
                                StringDecoder.decode(new byte[] {  }), getPeriodName(dateValue.getDate()),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 136:
                // Codes 136, 137 and 138 each return a label that depends only on the hour,
                // through three helpers with the same 11/21 cut-offs.
                result =
                        getEraName(dateValue.getDate());
                break;
            case 137:
                result =
                        getDayPartName(dateValue.getDate());
                break;
            case 138:
                result =
                        getWeekdayName(dateValue.getDate());
                break;
            case 139:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.getMonth(), getEraName(dateValue.getDate()));
                break;
            case 140:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.getMonth(), getDayPartName(dateValue.getDate()));
                break;
            case 141:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                getWeekdayName(dateValue.getDate()));
                break;
            case 142:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                getEraName(dateValue.getDate()));
                break;
            case 143:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                getDayPartName(dateValue.getDate()));
                break;
            case 144:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                getEraName(dateValue.getDate()));
                break;
            case 145:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.getMonth(), getEraName(dateValue.getDate()),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 146:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.getMonth(), getDayPartName(dateValue.getDate()),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 147:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                getEraName(dateValue.getDate()),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 148:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                getDayPartName(dateValue.getDate()),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 149:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                getEraName(dateValue.getDate()),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            case 150:
                result =
                        StringUtils.format(StringDecoder.decode(new byte[] {  }),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture),
                                getWeekdayName(dateValue.getDate()),
                                dateValue.formatKey(
                                        StringDecoder.decode(new byte[] {  }), invariantCulture));
                break;
            // Shares the code value 256 with formatFieldWith but uses the invariant culture
            // instead of a caller-supplied one.
            case 256:
                result =
                        dateValue.formatKey(StringDecoder.decode(new byte[] {  }), invariantCulture);
                break;
        }

        return result;
    }

    public static int getQuarter(DateValue dateValue) {
        // Integer division groups the months in threes. Month 1 gives 0/3 + 1 = 1, month 8 gives
        // 7/3 + 1 = 3, and month 12 gives 11/3 + 1 = 4. Months outside 1 to 12 give quarters
        // outside 1 to 4 with no check.
        return (dateValue.getMonth() - 1) / 3 + 1;
    }

    private static String getQuarterName(DateValue dateValue) {
        // Always formats with the invariant culture, so callers that compare against fixed
        // strings, like case 2, get the same digits whatever the user's locale is.
        return IntFormatter.format(getQuarter(dateValue.getDate()), CultureData.getInvariant());
    }

    private static String formatToken(DateValue dateValue, String mask, CultureData cultureData) {
        String[] newMask;

        // Unless both CommonUtils checks pass, the keyword table is skipped entirely. The mask
        // goes straight to formatKey, with a fixed default pattern used when it is null, the same
        // result as the default case below.
        if (!CommonUtils.usesFourBytes() || !CommonUtils.isLicensedPublic()) {
            mask = mask != null ? mask : StringDecoder.decode(new byte[] {  });
            return dateValue.formatKey(mask, cultureData);
        }

        // Only the keyword index chosen through KEYWORDS reaches the pattern-rebuilding branches.
        // Masks not in the table get formatKey with the caller's culture.
        switch (KEYWORDS.indexOfKeyword(mask)) {
            case 0:
                // Each helper call gets a fresh one-element holder. The helper writes its output
                // into slot 0, and the ternary reads that slot only when the helper returns true,
                // so a null left on failure is never used.
                newMask = new String[] {null};
                String pattern = cultureData.getPatterns().getYearPattern();
                // splitTrailingY reads the culture's year pattern itself. The pattern fetched
                // above is only the fallback for when no two-'y' tail is found.
                pattern = splitTrailingY(cultureData, newMask) ? newMask[0] : pattern;
                newMask = new String[] {null};
                String monthPattern =
                        cultureData.getPatterns().getShortTimePattern();
                // The short time pattern loses one leading character when it starts with exactly
                // two 'h' or 'H' characters. For example, "hh:mm" becomes "h:mm", while "h:mm"
                // passes through unchanged.
                monthPattern = splitLeadingH(monthPattern, newMask) ? newMask[0] : monthPattern;
                // Year part, a fixed separator and time part are joined in that order, and the
                // joined pattern goes to resolve rather than formatKey.
                String format = StringUtils
                        .concatStrings(new String[] {pattern, StringDecoder.decode(new byte[] {  }), monthPattern});

                return dateValue.resolve(format);
            case 1:
                newMask = new String[] {null};
                // Uses the extended year pattern only when splitTrailingY succeeds. Otherwise the
                // original mask goes to formatKey with the culture, so a year pattern without
                // exactly two trailing 'y' is never rewritten here.
                return splitTrailingY(cultureData, newMask) ? dateValue.resolve(newMask[0])
                        : dateValue.formatKey(mask, cultureData);
            case 2:
                // Codes 2 and 3 follow the same steps on the long and short time patterns. The
                // pattern is trimmed by splitLeadingH when it applies and then always passed to
                // resolve.
                String timeFormat =
                        cultureData.getPatterns().getTimePattern();
                newMask = new String[] {null};
                timeFormat = splitLeadingH(timeFormat, newMask) ? newMask[0] : timeFormat;
                return dateValue.resolve(timeFormat);
            case 3:
                String timeShortFormat =
                        cultureData.getPatterns().getShortTimePattern();
                newMask = new String[] {null};
                timeShortFormat = splitLeadingH(timeShortFormat, newMask) ? newMask[0] : timeShortFormat;
                return dateValue.resolve(timeShortFormat);
            default:
                // Same fallback as the early return above: a null mask is replaced by a fixed
                // default pattern before formatKey.
                mask = mask != null ? mask : StringDecoder.decode(new byte[] {  });
                return dateValue.formatKey(mask, cultureData);
        }
    }

    private static String getEraName(DateValue dateValue) {
        // Three bands by hour: hours below 11 give the first label, 11 to 20 the second, and 21 or
        // later the third. For example, hour 10 gives the first, hour 11 the second and hour 21
        // the third.
        if (dateValue.getHour() < 11) {
            return StringDecoder.decode(new byte[] {  });
        } else if (dateValue.getHour() < 21) {
            return StringDecoder.decode(new byte[] {  });
        }

        return StringDecoder.decode(new byte[] {  });
    }

    private static String getDayPartName(DateValue dateValue) {
        // Same 11 and 21 cut-offs as getEraName, with its own three label strings.
        if (dateValue.getHour() < 11) {
            return StringDecoder.decode(new byte[] {  });
        } else if (dateValue.getHour() < 21) {
            return StringDecoder.decode(new byte[] {  });
        }

        return StringDecoder.decode(new byte[] {  });
    }

    private static String getWeekdayName(DateValue dateValue) {
        // Same three hour bands as the two helpers above. Only the returned strings differ.
        if (dateValue.getHour() < 11) {
            return StringDecoder.decode(new byte[] {  });
        } else if (dateValue.getHour() < 21) {
            return StringDecoder.decode(new byte[] {  });
        }

        return StringDecoder.decode(new byte[] {  });
    }

    private static String getPeriodName(DateValue dateValue) {
        // Splits the year at July: month 7 or later gives the first string and months 1 to 6 the
        // second. For example, month 6 gives the second and month 7 the first.
        return dateValue.getMonth() >= 7
                ? StringDecoder.decode(new byte[] {  }) : StringDecoder.decode(new byte[] {  });
    }

    // Extends the culture's year pattern when it ends in exactly two 'y' characters.
    private static boolean splitTrailingY(CultureData cultureData, String[] mask) {
        // Always reads the pattern from the culture; the caller's own copy of the year pattern is
        // not passed in.
        String format = cultureData.getPatterns().getYearPattern();

        // A null or empty pattern writes null into the holder and reports false, so callers keep
        // their fallback.
        if (StringUtils.isNullOrEmpty(format)) {
            mask[0] = null;
            return false;
        }

        int length = format.length();

        // A one-character pattern cannot end in two 'y' characters, so it is rejected the same way
        // as an empty one.
        if (length <= 1) {
            mask[0] = null;
            return false;
        }

        int i = length - 1;
        int count = 0;

        // Walks left from the last character counting 'y' until another character appears. The
        // condition i > 0 never looks at index 0. For the whole pattern "yy" only index 1 is
        // counted, so count is 1 and the result is false.
        for (; i > 0; i--) {
            if (format.charAt(i) == 'y') {
                count++;
            } else {
                break;
            }
        }

        // Worked example: "MM/yy" counts index 4 and then index 3, stops at '/' with count 2, and
        // appends a fixed suffix. "yyyy" counts three and is left as it is.
        if (count == 2) {
            mask[0] =
                    StringUtils.concatStrings(new String[] {format, StringDecoder.decode(new byte[] {  })});
            return true;
        }

        // On any count other than 2, the unchanged pattern is written back. Callers ignore it
        // because the method returns false.
        mask[0] = format;
        return false;
    }

    // Drops one 'h' when the pattern starts with exactly two of them (case-insensitive).
    private static boolean splitLeadingH(String mask, String[] format) {
        // Null or empty input writes null and returns false, so the caller keeps its own pattern.
        if (StringUtils.isNullOrEmpty(mask)) {
            format[0] = null;
            return false;
        }

        int length = mask.length();

        // A single character cannot hold two leading 'h' characters, so it is rejected before the
        // scan.
        if (length <= 1) {
            format[0] = null;
            return false;
        }

        int i = 0;
        int count = 0;

        // Counts the run of leading 'h' or 'H' characters and stops at the first other character.
        // In "hh:mm" the scan stops at index 2 with count 2.
        for (; i < length; i++) {
            // Lowercasing uses the current culture's rules through CharHelper, so the comparison
            // with 'h' is made after that culture's case mapping.
            if (CharHelper.toLowerCurrentCulture(mask.charAt(i)) == 'h') {
                count++;
            } else {
                break;
            }
        }

        // Only a run of exactly two is shortened. "hhh:mm" counts three and "h:mm" counts one, and
        // both are returned unchanged with false.
        if (count == 2) {
            // Drops only the first character, so "HH:mm" becomes "H:mm" and the rest of the
            // pattern keeps its original case.
            format[0] = StringUtils.substring(mask, 1);
            return true;
        }

        // The untouched input is written back on failure, but the false result means callers do
        // not read it.
        format[0] = mask;
        return false;
    }

    private static String formatNumber(DateValue dateValue, int digits) {
        // Renders getMonthIndex() through EnumFormatter as a DayOfWeekEnum value, so the text
        // depends on how that enum names the given index.
        String result =
                EnumFormatter.formatEnum(DayOfWeekEnum.class, dateValue.getMonthIndex());
        // Keeps the first digits characters of that text. Callers in this file pass only 1 or 2.
        return StringUtils.substring(result, 0, digits);
    }

    private static int getYearValue(DateValue dateValue) {
        // Uses the current culture's calendar even when called from formatSpecifier, which
        // otherwise works in the invariant culture. The date is unwrapped once more with getDate()
        // before getField receives it with two zero arguments.
        return CultureData.getCurrent().getCalendar().getField(dateValue.getDate(), 0, 0);
    }
}
