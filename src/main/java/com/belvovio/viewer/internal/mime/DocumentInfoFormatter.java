/*
 * Builds one text summary from a CookieCollection, with sections placed between a prefix and a
 * suffix. format reads the options bit mask to pick which of eight private writers run, always in
 * the order titles, document info, subjects, codes, flags, authors, dates, keywords. Each writer
 * looks up a format string by label key in the resources map, falls back to the default value
 * formatted with that key, and appends the formatted cookie text only when the matching cookie is
 * present. Several writers classify values through the shared static keywordTable by index. After
 * the suffix, one more cookie's cleaned-up text may be appended.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.mail.mime.runtime.choice.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.lib.mail.mime.types.collections.maps.StringMap;

/**
 * The fields are set only by the constructors, and format creates a fresh builder on each call, so
 * one instance can format many collections in turn.
 */
class DocumentInfoFormatter {
    /**
     * Maps label keys to format strings. A missing key (get_Item returning null) makes every
     * writer build its format from defaultValue instead.
     */
    private final StringMap resources;
    /**
     * Bit mask read only by format: bits 1 through 128 each enable one section, and bit 256
     * enables all of them.
     */
    private final int options;
    /**
     * Used as a pattern with the missing label key as its single argument, so the fallback output
     * can show which key had no resource.
     */
    private String defaultValue;
    /**
     * The prefix and suffix are appended exactly as given before and after the sections. The
     * no-arg constructor leaves both null.
     */
    private String prefix;
    private String suffix;

    /**
     * With an empty resources map every label falls back to defaultValue. Options 256 turns on all
     * eight sections.
     */
    DocumentInfoFormatter() {
        this.resources = new StringMap();
        this.defaultValue = StringDecoder2.decode(new byte[]{});
        this.options = 256;
    }

    /**
     * Stores the caller's map reference, not a copy, so later changes the caller makes to
     * resources show up in output.
     */
    DocumentInfoFormatter(StringMap resources, String defaultValue, String prefix, String suffix, int options) {
        this.resources = resources;
        this.defaultValue = defaultValue;
        this.prefix = prefix;
        this.suffix = suffix;
        this.options = options;
    }

    /**
     * Example: options 3 (1|2) writes only the titles and then the document-info sections, while
     * options 256 or 511 writes all eight. Sections never reorder by bit value; the if blocks
     * below fix the output order.
     */
    public final String format(CookieCollection cookies) {
        ArgumentChecker.requireNonNull(cookies, StringDecoder2.decode(new byte[]{}));
        // bit 256 selects every section
        boolean flag = (this.options & 256) == 256;
        boolean titles = (this.options & 1) == 1;
        boolean info = (this.options & 2) == 2;
        boolean subjects = (this.options & 4) == 4;
        boolean codes = (this.options & 8) == 8;
        boolean flags = (this.options & 16) == 16;
        boolean authors = (this.options & 32) == 32;
        boolean dates = (this.options & 64) == 64;
        boolean keywords = (this.options & 128) == 128;

        // One builder collects all output, so each writer appends directly after whatever the
        // previous one wrote.
        StringBuilderWrapper builder = new StringBuilderWrapper(1024);

        builder.append(this.prefix);

        if (flag || titles) {
            writeTitles(builder, cookies);
        }

        if (flag || info) {
            writeDocumentInfo(builder, cookies);
        }

        if (flag || subjects) {
            writeSubjects(builder, cookies);
        }

        if (flag || codes) {
            writeCodes(builder, cookies);
        }

        if (flag || flags) {
            writeFlags(builder, cookies);
        }

        if (flag || authors) {
            writeAuthors(builder, cookies);
        }

        if (flag || dates) {
            writeDates(builder, cookies);
        }

        if (flag || keywords) {
            writeKeywords(builder, cookies);
        }

        builder.append(this.suffix);

        // This cookie is appended after the suffix, so it sits outside the prefix/suffix wrapping.
        // Its text goes through six chained replacements, from the innermost outward: one sequence
        // removed, one turned into the platform newline, then four turned into ".", ",", ":" and
        // ";". Each replacement sees the result of the one before, so reordering them can change
        // the output.
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            String value = StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(cookies.getByName(StringDecoder2.decode(new byte[]{}))
                    .getValueText()
                    , StringDecoder2.decode(new byte[]{})
                    , StringHelper.empty)
                    , StringDecoder2.decode(new byte[]{})
                    , LineSeparators.newLine())
                    , StringDecoder2.decode(new byte[]{})
                    , "."), StringDecoder2.decode(new byte[]{})
                    , ","), StringDecoder2.decode(new byte[]{})
                    , ":"), StringDecoder2.decode(new byte[]{})
                    , ";");

            builder.append(StringDecoder2.decode(new byte[]{}));

            builder.append(value);
        }

        return builder.toString();
    }

    /**
     * Eight entries matched by position. writeKeywords uses indexes 0 to 3, writeDocumentInfo uses
     * 4 and 5, writeCodes uses 4 to 6, and writeFlags uses 4, 5 and 7. A value matching no case
     * label falls out of the switch and does nothing.
     */
    private static final ChoiceMap keywordTable = new ChoiceMap(
            StringDecoder2.decode(new byte[]{}),
            StringDecoder2.decode(new byte[]{}),
            StringDecoder2.decode(new byte[]{}),
            StringDecoder2.decode(new byte[]{}),
            StringDecoder2.decode(new byte[]{}),
            StringDecoder2.decode(new byte[]{}),
            StringDecoder2.decode(new byte[]{}),
            StringDecoder2.decode(new byte[]{}));

    /**
     * Takes every cookie of one name and classifies it by its first extra item. Cookies with null
     * or empty extras are skipped. Example: a first extra found at index 2 selects
     * keywordThirdKindLabel and prints the cookie text with it.
     */
    private void writeKeywords(StringBuilderWrapper builder, CookieCollection cookies) {
        for (Cookie cookie : cookies.getAllByName(StringDecoder2.decode(new byte[]{}))) {
            if ((cookie.getExtras() != null) && (cookie.getExtras().size() > 0)) {
                String format = null;
                // The cast requires the first extra to be a String; any other type throws
                // ClassCastException.
                switch (keywordTable.indexOf((String) cookie.getExtras().get_Item(0))) {
                case 0:
                    String key = MailStrings.Labels.keywordFirstKindLabel;
                    String value = this.resources.get_Item(key);
                    if (value == null) {
                        value = StringHelper.format(this.defaultValue, key);
                    }
                    format = value;
                    break;
                case 1:
                    String key2 = MailStrings.Labels.keywordSecondKindLabel;
                    String value2 = this.resources.get_Item(key2);
                    if (value2 == null) {
                        value2 = StringHelper.format(this.defaultValue, key2);
                    }
                    format = value2;
                    break;
                case 2:
                    String key3 = MailStrings.Labels.keywordThirdKindLabel;
                    String value3 = this.resources.get_Item(key3);
                    if (value3 == null) {
                        value3 = StringHelper.format(this.defaultValue, key3);
                    }
                    format = value3;
                    break;
                case 3:
                    String key4 = MailStrings.Labels.keywordFourthKindLabel;
                    String value4 = this.resources.get_Item(key4);
                    if (value4 == null) {
                        value4 = StringHelper.format(this.defaultValue, key4);
                    }
                    format = value4;
                }

                // format stays null when no case matched, so nothing is printed. A resource mapped
                // to "" also suppresses the line.
                if (!StringHelper.isNullOrEmpty(format)) {
                    builder.appendFormat(format, cookie.getValueText());
                }
            }
        }
    }

	/**
	 * Writes up to two lines. The created date comes from one cookie through matchesAny. The
	 * modified date comes from the text of the first present of four candidate cookies, parsed
	 * into a date.
	 */
	private void writeDates(StringBuilderWrapper builder, CookieCollection cookies) {
        DateTime dateCreated = new DateTime();
        String documentCreated = MailStrings.Labels.createdDateLabel;
        String print = this.resources.get_Item(documentCreated);
        if (print == null) {
            print = StringHelper.format(this.defaultValue, documentCreated);
        }
        // The one-element array lets the callee hand back a DateTime in slot 0, and cloneTo then
        // copies it into dateCreated before it is printed.
        DateTime[] refDateCreated = new DateTime[1];
        refDateCreated[0] = dateCreated;
        // The && short-circuits, so getByName runs only after containsName has confirmed the
        // cookie exists.
        final boolean hasCreated = cookies.containsName(StringDecoder2.decode(new byte[]{})) &&
                cookies.getByName(StringDecoder2.decode(new byte[]{})).matchesAny(refDateCreated);
        refDateCreated[0].cloneTo(dateCreated);
        if (hasCreated) {
            builder.appendFormat(print, dateCreated.toLongDateString());
        }
		// Candidates are tried in order and the first present one wins, even if its text is empty.
		// Empty text means no modified line, and later candidates are not consulted.
		String dateModifiedText = StringHelper.empty;
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            dateModifiedText = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        } else if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            dateModifiedText = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        } else if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            dateModifiedText = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        } else if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            dateModifiedText = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        }
        DateTime dateModified = new DateTime();
        String documentModified = MailStrings.Labels.modifiedDateLabel;
        DateTime[] refDateModified = new DateTime[1];
        refDateModified[0] = dateModified;
        // Empty text skips parsing entirely. Otherwise tryParse runs first, and tryParseExact with
        // a decoded pattern runs only if tryParse fails. Both write into slot 0 of
        // refDateModified.
        final boolean hasModified = (!StringHelper.isNullOrEmpty(dateModifiedText)) &&
                ((DateTime.tryParse(dateModifiedText
                        , refDateModified)) ||
                        (DateTime.tryParseExact(dateModifiedText
                        , StringDecoder2.decode(new byte[]{})
                        , null
                        , 0
                        , refDateModified)));
        refDateModified[0].cloneTo(dateModified);
        // The modified label is looked up only after a date parsed successfully.
        if (hasModified) {
            String value = documentModified;
            String print2 = this.resources.get_Item(value);
            if (print2 == null) {
                print2 = StringHelper.format(this.defaultValue, value);
            }
            builder.appendFormat(print2, dateModified.toLongDateString());
        }
    }

    /**
     * Prints at most the first three cookies of one name, each with its own label. Example: two
     * cookies give a first-author and a second-author line, and a fourth or later cookie is never
     * printed.
     */
    private void writeAuthors(StringBuilderWrapper builder, CookieCollection cookies) {
        Cookie[] from = cookies.getAllByName(StringDecoder2.decode(new byte[]{}));
        if (from.length > 0) {
            String key = MailStrings.Labels.firstAuthorLabel;
            String value = this.resources.get_Item(key);
            if (value == null) {
                value = StringHelper.format(this.defaultValue, key);
            }

            builder.appendFormat(value, from[0].getValueText());
            if (from.length > 1) {
                key = MailStrings.Labels.secondAuthorLabel;
                value = this.resources.get_Item(key);
                if (value == null) {
                    value = StringHelper.format(this.defaultValue, key);
                }

                builder.appendFormat(value, from[1].getValueText());
                if (from.length > 2) {
                    key = MailStrings.Labels.thirdAuthorLabel;
                    value = this.resources.get_Item(key);
                    if (value == null) {
                        value = StringHelper.format(this.defaultValue, key);
                    }

                    builder.appendFormat(value, from[2].getValueText());
                }
            }
        }
    }

    /**
     * Writes one whole-title line, then up to three parts that splitAttributes cuts from a
     * cookie's text. Example: a split giving four parts prints three lines and drops the fourth.
     */
    private void writeTitles(StringBuilderWrapper builder, CookieCollection cookies) {
        String key1 = MailStrings.Labels.titleLabel;
        String value1 = this.resources.get_Item(key1);
        if (value1 == null) {
            value1 = StringHelper.format(this.defaultValue, key1);
        }
        if (cookies.containsName("")) {
            builder.appendFormat(value1, cookies.getByName("").getValueText());
        }
        if (cookies.containsName("")) {
            String[] strings = Cookie.splitAttributes(cookies.getByName("")
                    .getValueText());
            if (strings.length > 0) {
                String key2 = MailStrings.Labels.titleFirstPartLabel;
                String value2 = this.resources.get_Item(key2);
                if (value2 == null) {
                    value2 = StringHelper.format(this.defaultValue, key2);
                }
                builder.appendFormat(value2, strings[0]);
                if (strings.length > 1) {
                    String key3 = MailStrings.Labels.titleSecondPartLabel;
                    String value3 = this.resources.get_Item(key3);
                    if (value3 == null) {
                        value3 = StringHelper.format(this.defaultValue, key3);
                    }
                    builder.appendFormat(value3, strings[1]);
                    if (strings.length > 2) {
                        String key4 = MailStrings.Labels.titleThirdPartLabel;
                        String value4 = this.resources.get_Item(key4);
                        if (value4 == null) {
                            value4 = StringHelper.format(this.defaultValue, key4);
                        }
                        builder.appendFormat(value4, strings[2]);
                    }
                }
            }
        }
    }

    /**
     * Writes a singular line, a plural line and a description line, then classifies each cookie of
     * one name by its split values to print organization and recipient lines.
     */
    private void writeDocumentInfo(StringBuilderWrapper builder, CookieCollection cookies) {
        String singular = null;
        String singularTitle = MailStrings.Labels.singularLabel;
        String singularPrint = this.resources.get_Item(singularTitle);
        if (singularPrint == null) {
            singularPrint = StringHelper.format(this.defaultValue, singularTitle);
        }
        // The first present candidate wins. If its text is null or empty, no singular line is
        // written.
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            singular = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        } else if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            singular = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        } else if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            singular = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        } else if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            singular = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        }

        if (!StringHelper.isNullOrEmpty(singular)) {
            builder.appendFormat(singularPrint, singular);
        }

        String plural = null;
        String pluralTitle = MailStrings.Labels.pluralLabel;
        String pluralPrint = this.resources.get_Item(pluralTitle);
        if (pluralPrint == null) {
            pluralPrint = StringHelper.format(this.defaultValue, pluralTitle);
        }
        // Both checks run, so when both cookies exist the second one's text replaces the first.
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            plural = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        }
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            plural = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        }

        if (!StringHelper.isNullOrEmpty(plural)) {
            builder.appendFormat(pluralPrint, plural);
        }

        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            String descriptionTitle = MailStrings.Labels.descriptionLabel;
            String description = this.resources.get_Item(descriptionTitle);
            if (description == null) {
                description = StringHelper.format(this.defaultValue, descriptionTitle);
            }

            builder.appendFormat(description, cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
        }

        Cookie[] cookieArray = cookies.getAllByName(StringDecoder2.decode(new byte[]{}));
        if (cookieArray != null) {
            final Cookie[] from = cookieArray;
            for (Cookie cookie : from) {
                // Both flags reset for each cookie, and a value repeated in the split only sets
                // its flag again. Each cookie therefore prints each line at most once, and the
                // organization line comes before the recipient line whatever order the values
                // appear in.
                boolean flag1 = false;
                boolean flag2 = false;
                ItemList<String> split = CookieParser.splitCookieValues(cookie);
                for (String item : split) {
                    // Values are upper-cased before lookup, so keywordTable entries are compared
                    // against upper-case text.
                    switch (keywordTable.indexOf(StringHelper.toUpper(item))) {
                    case 4:
                        flag1 = true;
                        break;
                    case 5:
                        flag2 = true;
                    }
                }

                // flag2 comes from index 5 and selects the organization label. flag1 comes from
                // index 4 and selects the recipient label.
                if (flag2) {
                    String organizationTitle = MailStrings.Labels.organizationLabel;
                    String organizationPrint = this.resources.get_Item(organizationTitle);
                    if (organizationPrint == null) {
                        organizationPrint = StringHelper.format(this.defaultValue, organizationTitle);
                    }

                    builder.appendFormat(organizationPrint, cookie.getValueText());
                }

                if (flag1) {
                    String toTitle = MailStrings.Labels.recipientLabel;
                    String toPrint = this.resources.get_Item(toTitle);
                    if (toPrint == null) {
                        toPrint = StringHelper.format(this.defaultValue, toTitle);
                    }

                    builder.appendFormat(toPrint, cookie.getValueText());
                }
            }
        }
    }

    /**
     * Writes one subject line, up to two split parts, then a category taken from the first present
     * of two candidate cookies.
     */
    private void writeSubjects(StringBuilderWrapper builder, CookieCollection cookies) {
        String title = MailStrings.Labels.subjectLabel;
        String print = this.resources.get_Item(title);
        if (print == null) {
            print = StringHelper.format(this.defaultValue, title);
        }

        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            builder.appendFormat(print, cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
        }

        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            String[] strings = Cookie.splitAttributes(cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
            if (strings.length > 0) {
                String key2 = MailStrings.Labels.subjectFirstPartLabel;
                String value2 = this.resources.get_Item(key2);
                if (value2 == null) {
                    value2 = StringHelper.format(this.defaultValue, key2);
                }

                // Only the first two parts of the split are printed; any further parts are
                // ignored.
                builder.appendFormat(value2, strings[0]);
                if (strings.length > 1) {
                    String key3 = MailStrings.Labels.subjectSecondPartLabel;
                    String value3 = this.resources.get_Item(key3);
                    if (value3 == null) {
                        value3 = StringHelper.format(this.defaultValue, key3);
                    }

                    builder.appendFormat(value3, strings[1]);
                }
            }
        }

        // If the first candidate exists with empty text, the second is not tried and no category
        // line is printed.
        String category = null;
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            category = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        } else if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            category = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
        }

        if (!StringHelper.isNullOrEmpty(category)) {
            String categoryTitle = MailStrings.Labels.categoryLabel;
            String categoryPrint = this.resources.get_Item(categoryTitle);
            if (categoryPrint == null) {
                categoryPrint = StringHelper.format(this.defaultValue, categoryTitle);
            }

            builder.appendFormat(categoryPrint, category);
        }
    }

    /**
     * Each split value of each cookie may print one line, so a single cookie can produce several
     * lines. sValue is shared across the whole loop: indexes 4 and 5 replace it and print, and
     * index 6 prints with its current value. Example: cookie A with an index-6 value prints with
     * codeLabel; cookie B with values at index 4 then 6 prints twice with the first-kind format.
     */
    private void writeCodes(StringBuilderWrapper builder, CookieCollection cookies) {
        String sKey = MailStrings.Labels.codeLabel;
        String sValue = this.resources.get_Item(sKey);
        if (sValue == null) {
            sValue = StringHelper.format(this.defaultValue, sKey);
        }

        Cookie[] from = cookies.getAllByName(StringDecoder2.decode(new byte[]{}));
        if (from != null) {
            final Cookie[] cookieArray = from;
            for (Cookie cookie : cookieArray) {
                final ItemList<String> split = CookieParser.splitCookieValues(cookie);
                // Values are upper-cased before the table lookup, the same as in writeDocumentInfo
                // and writeFlags.
                for (String item : split) {
                    switch (keywordTable.indexOf(StringHelper.toUpper(item))) {
                    case 4:
                        String firstKindKey = MailStrings.Labels.codeFirstKindLabel;
                        String firstKindFormat = this.resources.get_Item(firstKindKey);
                        if (firstKindFormat == null) {
                            firstKindFormat = StringHelper.format(this.defaultValue, firstKindKey);
                        }
                        sValue = firstKindFormat;
                        builder.appendFormat(sValue, StringHelper.trimStartChars(cookie.getValueText(), new char[]{}));
                        break;
                    case 5:
                        String secondKindKey = MailStrings.Labels.codeSecondKindLabel;
                        String secondKindFormat = this.resources.get_Item(secondKindKey);
                        if (secondKindFormat == null) {
                            secondKindFormat = StringHelper.format(this.defaultValue, secondKindKey);
                        }
                        sValue = secondKindFormat;
                        builder.appendFormat(sValue, StringHelper.trimStartChars(cookie.getValueText(), new char[]{}));
                        break;
                    case 6:
                        builder.appendFormat(sValue, StringHelper.trimStartChars(cookie.getValueText(), new char[]{}));
                    }
                }
            }
        }
    }

    /**
     * For each cookie, one marker value in its split prints the cookie once with the current value
     * and skips classification. Otherwise indexes 4, 5 and 7 each replace value and print. The
     * replaced value carries into later cookies, so a later marker cookie prints with the last
     * kind label rather than flagLabel.
     */
    private void writeFlags(StringBuilderWrapper builder, CookieCollection cookies) {
        String key = MailStrings.Labels.flagLabel;
        String value = this.resources.get_Item(key);
        if (value == null) {
            value = StringHelper.format(this.defaultValue, key);
        }

        Cookie[] cookies2 = cookies.getAllByName(StringDecoder2.decode(new byte[]{}));
        if (cookies2 != null) {
            final Cookie[] cookieArray = cookies2;
            for (Cookie cookie : cookieArray) {
                ItemList<String> items = CookieParser.splitCookieValues(cookie);
                // containsItem tests the unconverted split values, unlike the switch below, which
                // upper-cases each one first.
                if (items.containsItem(StringDecoder2.decode(new byte[]{}))) {
                    builder.appendFormat(value, cookie.getValueText());
                } else {
                    for (String temp : items) {
                        switch (keywordTable.indexOf(StringHelper.toUpper(temp))) {
                        case 4:
                            String firstKindKey = MailStrings.Labels.flagFirstKindLabel;
                            String str2 = this.resources.get_Item(firstKindKey);
                            if (str2 == null) {
                                str2 = StringHelper.format(this.defaultValue, firstKindKey);
                            }
                            value = str2;
                            builder.appendFormat(value, cookie.getValueText());
                            break;
                        case 5:
                            String secondKindKey = MailStrings.Labels.flagSecondKindLabel;
                            String str3 = this.resources.get_Item(secondKindKey);
                            if (str3 == null) {
                                str3 = StringHelper.format(this.defaultValue, secondKindKey);
                            }
                            value = str3;
                            builder.appendFormat(value, cookie.getValueText());
                            break;
                        case 7:
                            String thirdKindKey = MailStrings.Labels.flagThirdKindLabel;
                            String str4 = this.resources.get_Item(thirdKindKey);
                            if (str4 == null) {
                                str4 = StringHelper.format(this.defaultValue, thirdKindKey);
                            }
                            value = str4;
                            builder.appendFormat(value, cookie.getValueText());
                        }
                    }
                }
            }
        }
    }
}
