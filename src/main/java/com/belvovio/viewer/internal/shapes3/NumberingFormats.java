/*
 * Supplies list numbering formatters: a table of delegates that each turn an int into text, plus a
 * table of punctuation templates and a standalone decimal delegate. The text can be repeated
 * letters, Roman numerals, culture-formatted decimals, or characters from fixed Unicode ranges or
 * lookup tables. Access goes through the static getters, which hand out the shared objects
 * themselves. Each delegate forwards to a private static helper, and the helpers read nothing
 * beyond their argument, the static character tables and the default culture used by
 * arabicNumeral. Several entries share a helper and some helpers forward to others, so different
 * entries can produce the same text.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;

class NumberingFormats {
    /**
     * Kept apart from DELEGATES, though it formats like its decimal entries. getArabicDelegate
     * returns it, and tradChinesePlain, tradChinesePeriod and arabicAbjadDash format through it.
     */
    private static final NumberingDelegate ARABIC_DELEGATE = new NumberingDelegate() {
                                                               @Override
                                                               public String getDelegateId() {
                                                                   return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
                                                               }

                                                               @Override
                                                               public String format(int number) {
                                                                   return NumberingFormats.arabicNumeral(number);
                                                               }
                                                           };

    /**
     * Entries 0 to 9 are looked up by digit value; entry 10 is the tens marker that
     * simpChineseNumeral writes for numbers below 100.
     */
    private static final char[] CHINESE_DIGITS = new char[] {
            '\u25cb', '\u4e00', '\u4e8c', '\u4e09', '\u56db', '\u4e94',
            '\u516d', '\u4e03', '\u516b', '\u4e5d', '\u5341'
    };

    /**
     * Templates with a {0} placeholder and surrounding punctuation; nothing in this class fills
     * them in. This array has 38 entries and DELEGATES has 26, so indexes in the two arrays are
     * not one-to-one.
     */
    private static final String[] NUMBER_FORMATS = new String[] {
            "{0}.", "{0}.", "{0})", "{0}.", "({0})", "{0})", "{0}.", "{0}.", "({0})", "{0})", "({0})",
            "{0})", "({0})", "{0}", "({0})", "{0})", "{0}", "{0}.", "{0}", "{0}",
            "{0}", "{0}", "{0}.", "{0}-", "{0}-", "{0}-", "{0}", "{0}.",
            "{0}", "{0}.", "{0}.", "{0})", "({0})", "{0}.", "{0})", "({0})", "{0}.", "{0}."
    };

    /**
     * Read by arabicAbjad at index (number - 1) % 28, so the table must keep exactly 28 entries to
     * match that modulus.
     */
    private static final char[] ARABIC_LETTERS = new char[] {
            '\u0623', '\u0628', '\u062a', '\u062b', '\u062c', '\u062d', '\u062e',
            '\u062f', '\u0630', '\u0631', '\u0632', '\u0633', '\u0634', '\u0635', '\u0636',
            '\u0637', '\u0638', '\u0639', '\u063a', '\u0641', '\u0642', '\u0643', '\u0644',
            '\u0645', '\u0646', '\u0647', '\u0648', '\u064a'
    };

    /**
     * Twenty-six formatters picked by index, with repeats: 0 lower letters, 1 upper letters, 2 and
     * 3 decimal, 4 to 6 lower Roman, 7 upper Roman, 8 and 9 lower letters, 10 and 11 upper
     * letters, 12 and 13 decimal, 14 and 15 upper Roman, 16 and 17 simpChineseNumeral, 18 to 20
     * circleNumberPlain, circleNumberBlack and circleNumberWhite, 21 and 22 decimal via the trad
     * helpers, 23 arabicAbjad letters, 24 decimal, 25 hebrewNumeral. Entries with the same id
     * string call the same helper, but different ids can still give the same text.
     */
    private static final NumberingDelegate[] DELEGATES = new NumberingDelegate[] {
            new NumberingDelegate() {
                @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.AlphaLCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.lowerAlphaLetters(number);
            }
            }, 	new NumberingDelegate() {
                        @Override
                public String getDelegateId() {
                    return "Aspose.Slides.TextLayoutParts.Numbering.AlphaUCNumbering(int)";
                }

            @Override
            public String format(int number) {
                return NumberingFormats.upperAlphaLetters(number);
            }
            },
            new NumberingDelegate() {
                        @Override
                        public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.arabicNumeral(number);
            }
            },
            new NumberingDelegate() {
                        @Override
                public String getDelegateId() {
                    return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
                }

            @Override
            public String format(int number) {
                return NumberingFormats.arabicNumeral(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.RomanLCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.lowerRoman(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.RomanLCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.lowerRoman(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.RomanLCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.lowerRoman(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.RomanUCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.upperRoman(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.AlphaLCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.lowerAlphaLetters(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.AlphaLCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.lowerAlphaLetters(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.AlphaUCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.upperAlphaLetters(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.AlphaUCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.upperAlphaLetters(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.arabicNumeral(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.arabicNumeral(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.RomanUCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.upperRoman(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.RomanUCNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.upperRoman(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.SimpChinNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.simpChineseNumeral(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.SimpChinNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.simpChineseNumeral(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.CircleNumberDbPlainNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.circleNumberPlain(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.CircleNumberWdBlackNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.circleNumberBlack(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.CircleNumberWdWhiteNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.circleNumberWhite(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.TradChinPlainNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.tradChinesePlain(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.TradChinPeriodNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.tradChinesePeriod(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.ArabicAlphaDashNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.arabicAlphaDash(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.ArabicAbjadDashNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.arabicAbjadDash(number);
            }
            },
            new NumberingDelegate() {
                        @Override
            public String getDelegateId() {
                return "Aspose.Slides.TextLayoutParts.Numbering.HebrewNumbering(int)";
            }

            @Override
            public String format(int number) {
                return NumberingFormats.hebrewNumeral(number);
            }
            }
    };

    /**
     * Returns the array itself rather than a copy, so an element that any caller overwrites
     * changes it for all later callers; getDelegates works the same way.
     */
    public static String[] getNumberFormats() {
        return NUMBER_FORMATS;
    }

    public static NumberingDelegate[] getDelegates() {
        return DELEGATES;
    }

    public static NumberingDelegate getArabicDelegate() {
        return ARABIC_DELEGATE;
    }

    /**
     * Decrementing first makes 1 map to 'a': the letter is 97 + (number - 1) % 26, repeated
     * (number - 1) / 26 + 1 times. So 26 gives "z", 27 gives "aa" and 53 gives "aaa". Letters
     * repeat rather than carry, and only inputs of 1 and up give letters.
     */
    private static String lowerAlphaLetters(int number) {
        --number;
        return com.belvovio.viewer.internal.arrays2.StringUtil.repeatChar((char) (97 + number % 26), number / 26 + 1);
    }

    /**
     * Same scheme from base 65: 3 gives "C" and 29 gives "CC".
     */
    private static String upperAlphaLetters(int number) {
        --number;
        return com.belvovio.viewer.internal.arrays2.StringUtil.repeatChar((char) (65 + number % 26), number / 26 + 1);
    }

    /**
     * The output depends on the culture that CultureInfo2.getDefault() returns; simpChineseNumeral
     * maps this text character by character for numbers of 100 and above.
     */
    private static String arabicNumeral(int number) {
        return com.belvovio.viewer.internal.arrays2.IntUtils.toStringWith(number, com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getDefault());
    }

    /**
     * Greedy subtraction from the largest value down: thousands repeat 'm' with no cap, each
     * subtractive pair is tried at most once, and the leftover hundreds, tens and units repeat
     * their letter. Trace 1994: 'm' leaves 994, 'cm' leaves 94, 'xc' leaves 4 and 'iv' leaves 0,
     * giving "mcmxciv"; 4000 gives "mmmm". Zero gives an empty string and negatives throw
     * ArgumentException2.
     */
    private static String lowerRoman(int number) {
        if (number < 0) {
            throw new ArgumentException2("Roman numbering for a negative number called");
        }
        com.belvovio.viewer.internal.encoding6.MutableString sbResult = new com.belvovio.viewer.internal.encoding6.MutableString();

        if (number >= 1000) {
            sbResult.appendRepeated('m', number / 1000);
            number %= 1000;
        }
        if (number >= 900) {
            sbResult.appendString("cm");
            number -= 900;
        }
        if (number >= 500) {
            sbResult.appendChar('d');
            number -= 500;
        }
        // Order matters: after the 500 step the remainder is under 400, so "cd" is written only
        // for a remainder of 400 to 499.
        if (number >= 400) {
            sbResult.appendString("cd");
            number -= 400;
        }
        if (number >= 100) {
            sbResult.appendRepeated('c', number / 100);
            number %= 100;
        }
        if (number >= 90) {
            sbResult.appendString("xc");
            number -= 90;
        }
        if (number >= 50) {
            sbResult.appendChar('l');
            number -= 50;
        }
        if (number >= 40) {
            sbResult.appendString("xl");
            number -= 40;
        }
        if (number >= 10) {
            sbResult.appendRepeated('x', number / 10);
            number %= 10;
        }
        if (number >= 9) {
            sbResult.appendString("ix");
            number -= 9;
        }
        if (number >= 5) {
            sbResult.appendChar('v');
            number -= 5;
        }
        if (number >= 4) {
            sbResult.appendString("iv");
            number -= 4;
        }
        if (number >= 1) {
            sbResult.appendRepeated('i', number);
        }

        return sbResult.toString();
    }

    /**
     * Upper-case twin of lowerRoman with the same steps and limits; 49 gives "XLIX".
     */
    private static String upperRoman(int number) {
        if (number < 0) {
            throw new ArgumentException2("Roman numbering for a negative number called");
        }
        com.belvovio.viewer.internal.encoding6.MutableString sbResult = new com.belvovio.viewer.internal.encoding6.MutableString();

        if (number >= 1000) {
            sbResult.appendRepeated('M', number / 1000);
            number %= 1000;
        }
        if (number >= 900) {
            sbResult.appendString("CM");
            number -= 900;
        }
        if (number >= 500) {
            sbResult.appendChar('D');
            number -= 500;
        }
        if (number >= 400) {
            sbResult.appendString("CD");
            number -= 400;
        }
        if (number >= 100) {
            sbResult.appendRepeated('C', number / 100);
            number %= 100;
        }
        if (number >= 90) {
            sbResult.appendString("XC");
            number -= 90;
        }
        if (number >= 50) {
            sbResult.appendChar('L');
            number -= 50;
        }
        if (number >= 40) {
            sbResult.appendString("XL");
            number -= 40;
        }
        if (number >= 10) {
            sbResult.appendRepeated('X', number / 10);
            number %= 10;
        }
        if (number >= 9) {
            sbResult.appendString("IX");
            number -= 9;
        }
        if (number >= 5) {
            sbResult.appendChar('V');
            number -= 5;
        }
        if (number >= 4) {
            sbResult.appendString("IV");
            number -= 4;
        }
        if (number >= 1) {
            sbResult.appendRepeated('I', number);
        }

        return sbResult.toString();
    }

    private static String simpChineseNumeral(int number) {
        String result;
        if (number >= 100) {
            // digit-by-digit mapping of the decimal representation
            char[] charArray = com.belvovio.viewer.internal.arrays2.StringUtil.toCharArray(arabicNumeral(number));
            for (int iDigit = 0; iDigit < charArray.length; ++iDigit) {
                // Subtracting 48 ('0') turns each character into an index, so 105 becomes entries
                // 1, 0, 5. Any character in arabicNumeral's output other than an ASCII digit would
                // index outside the table and throw.
                charArray[iDigit] = CHINESE_DIGITS[charArray[iDigit] - 48];
            }
            result = com.belvovio.viewer.internal.arrays2.StringUtil.fromCharArray(charArray);
        } else {
            // Below 100 the tens digit picks the form. Above 1 it writes that digit's entry
            // followed by entry 10 (23 gives 2, 10, 3); exactly 1 writes entry 10 alone (15 gives
            // 10, 5); 0 writes nothing. The units entry is appended unless it is 0, so 20 gives 2,
            // 10, and zero or any negative number gives an empty string.
            int num = number / 10;
            if (num > 1) {
                result = com.belvovio.viewer.internal.arrays2.StringUtil.concat(new Object[] { com.belvovio.viewer.internal.arrays2.CharUtils.charToString(CHINESE_DIGITS[num]), CHINESE_DIGITS[10] });
            } else if (num == 1) {
                result = com.belvovio.viewer.internal.arrays2.CharUtils.charToString(CHINESE_DIGITS[10]);
            } else {
                result = "";
            }

            num = number % 10;
            if (num > 0) {
                result = com.belvovio.viewer.internal.arrays2.StringUtil.concatChar(result, CHINESE_DIGITS[num]);
            }
        }

        return result;
    }

    /**
     * Inputs up to 20 become a single character at 9311 + number, so 5 gives U+2464 and 20 gives
     * U+2473; larger numbers fall back to arabicNumeral.
     */
    private static String circleNumberPlain(int number) {
        if (number <= 20) {
            // circled digits start at U+2460
            number += 9311;

            return com.belvovio.viewer.internal.arrays2.StringUtil.repeatChar((char) number, 1);
        } else {
            return arabicNumeral(number);
        }
    }

    /**
     * Cycles through ten characters: the remainder mod 10 is used with 0 replaced by 10, so 13
     * gives U+2462 and 20 gives U+2469. It shares circleNumberPlain's base, so for 1 to 10 the two
     * return the same character.
     */
    private static String circleNumberBlack(int number) {
        int modulo = number % 10 == 0 ? 10 : number % 10;

        modulo += 9311;
        return com.belvovio.viewer.internal.arrays2.StringUtil.repeatChar((char) modulo, 1);
    }

    /**
     * Same ten-step cycle as circleNumberBlack on a different base: 10 and 20 both give U+277F,
     * and 11 wraps back to the first character.
     */
    private static String circleNumberWhite(int number) {
        int modulo = number % 10 == 0 ? 10 : number % 10;

        // dingbat circled digits start at U+2776
        modulo += 10101;
        return com.belvovio.viewer.internal.arrays2.StringUtil.repeatChar((char) modulo, 1);
    }

    /**
     * Inputs above 22 recurse on number - 22 and append U+05EA, so 25 gives the character for 3
     * followed by U+05EA, and 45 gives the character for 1 followed by two of them. Up to 22 the
     * result is U+05D0 plus an offset: 11 becomes offset 11 (U+05DB), 20 becomes 24 (U+05E8), and
     * 22 becomes 26, which is U+05EA itself.
     */
    private static String hebrewNumeral(int number) {
        int positive;
        if (number > 22) {
            return com.belvovio.viewer.internal.arrays2.StringUtil.concat(new Object[] { hebrewNumeral(number - 22), '\u05ea' });
        }
        // skip the final letter forms
        if (number >= 18) {
            // The thresholds step the offset past 10, 13, 15, 19 and 21, so inputs 18 to 22 map to
            // offsets 22 to 26.
            positive = number + 5;
        } else if (number >= 17) {
            positive = number + 4;
        } else if (number >= 14) {
            positive = number + 3;
        } else if (number >= 13) {
            positive = number + 2;
        } else if (number >= 11) {
            positive = number + 1;
        } else {
            positive = number;
        }

        positive--;
        return com.belvovio.viewer.internal.arrays2.StringUtil.repeatChar((char) ('\u05d0' + positive), 1);
    }

    /**
     * Above 28 it recurses on number - 28 and appends ARABIC_LETTERS[(number - 1) % 28], the same
     * entry the base case picks. The result is one letter repeated ceil(number / 28) times: 30
     * gives entry 1 twice and 57 gives entry 0 three times. Inputs of 0 or below index a negative
     * position and throw ArrayIndexOutOfBoundsException.
     */
    private static String arabicAbjad(int number) {
        if (number > 28) {
            return com.belvovio.viewer.internal.arrays2.StringUtil.concat(new Object[] { arabicAbjad(number - 28), ARABIC_LETTERS[(number - 1) % 28] });
        }
        return com.belvovio.viewer.internal.arrays2.StringUtil.repeatChar(ARABIC_LETTERS[number - 1], 1);
    }

    /**
     * Returns arabicNumeral's text through the standalone delegate; tradChinesePeriod does the
     * same, so DELEGATES entries 21 and 22 match the decimal entries.
     */
    private static String tradChinesePlain(int number) {
        return getArabicDelegate().format(number);
    }

    private static String tradChinesePeriod(int number) {
        return getArabicDelegate().format(number);
    }

    /**
     * DELEGATES entry 23 lands here and yields letters through arabicAbjad, while entry 24 goes to
     * arabicAbjadDash and yields decimal text.
     */
    private static String arabicAlphaDash(int number) {
        return arabicAbjad(number);
    }

    private static String arabicAbjadDash(int number) {
        return getArabicDelegate().format(number);
    }

    /**
     * Adds format(int) to Delegate; each anonymous subclass here also overrides getDelegateId,
     * which is therefore declared in a supertype.
     */
    static abstract class NumberingDelegate extends com.belvovio.viewer.internal.arrays2.Delegate {
        public abstract String format(int number);
    }
}
