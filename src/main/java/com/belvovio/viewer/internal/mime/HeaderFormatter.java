/*
 * Builds a text header block from a parsed MIME message and writes it back into the message's text
 * body. The constructor reads settings and builds an ordered list of FieldWriter objects, chosen
 * either by keywords from the settings or by a fixed default sequence. buildHeaderText runs those
 * writers in order over one shared builder, between the open and close markup. writeHeaders is the
 * entry point: it turns an option bit mask into a FlagSet, looks for calendar or contact body
 * parts, and then formats a calendar component, formats a contact list, or merges the field header
 * into the existing body. Labels come from the properties map, with a fallback built from
 * defaultLabelFormat.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.modules.core.crypto.helpers.CryptoDateHelper;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.lib.email.mime.array.DateTimeContext;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.array.ImageResourceBase;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.lib.email.mime.array.collections.hashtable.StringMap;
import com.belvovio.viewer.internal.lib.email.mime.array.collections.lists.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TimeZoneConverter;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.lib.email.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.lib.email.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import java.util.TimeZone;

/**
 * The Class HeaderFormatter.
 */
class HeaderFormatter {

    /**
     * Label and setting lookup keyed by token. Every label getter, writeCustomField and
     * getLocalizedLabel read it first and use defaultLabelFormat only when the lookup yields null,
     * so a stored label always wins over the fallback.
     */
    private final StringMap properties;
    /**
     * Assigned only by the ViewerOptions constructor, from isEnabled, and false when the
     * ResourceCatalog constructor is used alone. When false, writeHeaders clears the message's
     * getRecipients collection as its last step.
     */
    private boolean keepAttachments;
    /**
     * Read once from the settings and returned by getPrefix. It is passed to mergeHeaderValue and
     * to the format calls that build the final body, and this class never reassigns it after
     * construction.
     */
    private String prefix;
    /**
     * Starts as true, so a formatter built directly from a ResourceCatalog converts times. The
     * ViewerOptions constructor overwrites it with isUseCache. writeDate and both calendar
     * builders read it through isConvertTimes.
     */
    private boolean convertTimes = true;

    /**
     * Integer read from the settings and handed unchanged to DocumentInfoFormatter in
     * formatAlternativeBody. It is separate from the per-call bit mask that writeHeaders receives.
     */
    private final int options;
    /**
     * Format string applied with StringHelper.format to a token whenever no label is stored for
     * that token, so a missing entry still produces label text built from the token name.
     */
    private final String defaultLabelFormat;
    /**
     * Appended by buildHeaderText before the first writer runs; closeMarkup is appended after the
     * last one, so both frame the field lines even when no writer adds anything.
     */
    private final String openMarkup;
    private final String closeMarkup;
    /**
     * Fallback for getDefaultName when the properties map holds no entry for textB.
     */
    private final String defaultName;

    /**
     * The Class FieldWriter.
     */
    abstract static class FieldWriter extends ImageResourceBase {

        /**
         * Write.
         *
         * @param name
         * @param mail
         * @param sb
         * @param instance
         */
        public abstract void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance);
    }

    /**
     * Writers run by buildHeaderText in list order, so the order of this list is the order of the
     * fields in the header. Each anonymous writer ignores its name argument and forwards to
     * exactly one private write method.
     */
    private final ItemList<FieldWriter> writers;

    /**
     * The Constant KeyWords.
     */
    private final static ChoiceMap keywords;


    /**
     * Creates an instance of HeaderFormatter with default options.
     */
    public HeaderFormatter() {
        // Delegates through the ViewerOptions constructor, so the default formatter takes
        // keepAttachments and convertTimes from a new ViewerOptions instead of keeping the field
        // defaults.
        this(new ViewerOptions());
    }

    /**
     * Instantiates a new header formatter.
     *
     * @param settings the {@link ResourceCatalog}
     */
    HeaderFormatter(ResourceCatalog settings) {
        // Each settings value is read once here and stored in the fields that the getters, writers
        // and formatAlternativeBody use later.
        properties = settings.eAw();
        prefix = settings.eAr();
        options = settings.eAq();
        defaultLabelFormat = settings.eAt();
        openMarkup = settings.eAu();
        closeMarkup = settings.eAv();
        defaultName = settings.eAs();
        writers = new ItemList<FieldWriter>();
        // A non-empty keyword list replaces the default field order. Each keyword adds one writer
        // in list order, so a keyword listed twice makes its field appear twice.
        if (settings.eAx().size() > 0) {
            for (final String keyword : settings.eAx()) {
                // Positions 0 to 8 of keywords select the built-in writers. Any other result of
                // indexOf falls to the default branch, including a keyword the map does not hold,
                // and that branch treats the keyword as a header name.
                switch (HeaderFormatter.keywords.indexOf(keyword)) {
                    case 0:
                    {
                        this.writers.add(new FieldWriter() {
                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                // Passes instance.copy() rather than instance, as every writer in
                                // this constructor does, so the method receives a separate FlagSet
                                // object from the one buildHeaderText holds.
                                writeFrom(mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                    case 1:
                    {
                        this.writers.add(new FieldWriter() {
                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                // Position 1 maps to writeDate, which writes nothing when the
                                // message date does not pass its DateTime.isSet check.
                                writeDate(mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                    case 2:
                    {
                        this.writers.add(new FieldWriter() {
                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                // Position 2 maps to writeBccList, which reads the message's getCc
                                // collection; positions 3 and 4 follow the same pattern with
                                // writeCcList and writeToList.
                                writeBccList(mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                    case 3:
                    {
                        this.writers.add(new FieldWriter() {
                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                writeCcList(mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                    case 4:
                    {
                        this.writers.add(new FieldWriter() {

                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                writeToList(mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                    case 5:
                    {
                        this.writers.add(new FieldWriter() {
                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                writeSubject(mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                    case 6:
                    {
                        this.writers.add(new FieldWriter() {
                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                // Position 6 maps to writeAttachments. It depends on the
                                // recipients collection, which writeHeaders may clear afterwards.
                                writeAttachments(mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                    case 7:
                    {
                        this.writers.add(new FieldWriter() {
                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                writePriority(mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                    case 8:
                    {
                        this.writers.add(new FieldWriter() {
                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                writeCategories(mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                    default:
                    {
                        this.writers.add(new FieldWriter() {
                            @Override
                            public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                                // The loop variable keyword is effectively final in each
                                // iteration. Each custom writer therefore captures its own
                                // keyword, and uses it both as the header name and as the label
                                // lookup key.
                                writeCustomField(keyword, mail, sb, instance.copy());
                            }
                        });
                        break;
                    }
                }
            }
        } else {
            // With no keywords, the fixed order is writeFrom, writeDate, writeBccList,
            // writeCcList, writeToList, writeSubject, writeAttachments, writePriority and
            // writeCategories. This matches keyword positions 0 to 8 and adds no custom field
            // writers.
            this.writers.add(new FieldWriter() {
                @Override
                public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                    writeFrom(mail, sb, instance.copy());
                }
            });
            this.writers.add(new FieldWriter() {
                @Override
                public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                    writeDate(mail, sb, instance.copy());
                }
            });
            this.writers.add(new FieldWriter() {
                @Override
                public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                    writeBccList(mail, sb, instance.copy());
                }
            });
            this.writers.add(new FieldWriter() {
                @Override
                public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                    writeCcList(mail, sb, instance.copy());
                }
            });
            this.writers.add(new FieldWriter() {
                @Override
                public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                    writeToList(mail, sb, instance.copy());
                }
            });
            this.writers.add(new FieldWriter() {
                @Override
                public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                    writeSubject(mail, sb, instance.copy());
                }
            });
            this.writers.add(new FieldWriter() {
                @Override
                public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                    writeAttachments(mail, sb, instance.copy());
                }
            });
            this.writers.add(new FieldWriter() {
                @Override
                public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                    writePriority(mail, sb, instance.copy());
                }
            });
            this.writers.add(new FieldWriter() {
                @Override
                public void write(String name, MimeMessage mail, StringBuilderWrapper sb, FlagSet instance) {
                    writeCategories(mail, sb, instance.copy());
                }
            });
        }
    }

    /**
     * Instantiates a new header formatter.
     *
     * @param options the {@link ViewerOptions}
     */
    HeaderFormatter(ViewerOptions options) {
        // Casts the options to ResourceCatalog and reuses the settings constructor, then sets the
        // two flags that only this path assigns. Those assignments run after the writer list is
        // already built.
        this((ResourceCatalog) TypeHelper.cast(options,
                ResourceCatalog.class));
        this.keepAttachments = options.isEnabled();
        this.convertTimes = options.isUseCache();
    }

    /**
     * Gets the label used to indicate from in email headers.
     *
     * @return the label used to indicate from in email headers.
     */
    public final String getFromLabel() {
        // A stored label for textK wins. A null lookup falls back to defaultLabelFormat formatted
        // with the token, and the label getters below repeat this pattern, each with its own
        // token.
        String text = this.properties.get_Item(MailStrings.textK);
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat,
                    MailStrings.textK);
        }
        return text;
    }

    /**
     * Gets the label used to indicate to in email headers.
     *
     * @return the label used to indicate to in email headers.
     */
    public final String getToLabel() {
        // Used by writeFrom? No; in this class it formats the task start time line in
        // buildTaskHeader.
        String text = this.properties.get_Item(MailStrings.textL);
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat,
                    MailStrings.textL);
        }
        return text;
    }

    /**
     * Gets the label used to indicate cc in email headers.
     *
     * @return the label used to indicate cc in email headers.
     */
    public final String getCcLabel() {
        // In this class the result formats the task due date line in buildTaskHeader.
        String text = this.properties.get_Item(MailStrings.textM);
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat,
                    MailStrings.textM);
        }
        return text;
    }

    /**
     * Gets the label used to indicate bcc in email headers.
     *
     * @return the label used to indicate bcc in email headers.
     */
    public final String getBccLabel() {
        // In this class the result formats the task completion status line in buildTaskHeader.
        String text = this.properties.get_Item(MailStrings.textN);
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat,
                    MailStrings.textN);
        }
        return text;
    }

    /**
     * Gets the label used to indicate date in email headers.
     *
     * @return the label used to indicate date in email headers.
     */
    public final String getSentLabel() {
        // In this class the result formats the recurrence frequency line in buildTaskHeader.
        String text = this.properties.get_Item(MailStrings.textO);
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat,
                    MailStrings.textO);
        }
        return text;
    }

    /**
     * Gets the label used to indicate at in email headers.
     *
     * @return the label used to indicate at in email headers.
     */
    public final String getTimeLabel() {
        // In this class the result formats the recurrence rule text line in buildTaskHeader.
        String text = this.properties.get_Item(MailStrings.textP);
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat,
                    MailStrings.textP);
        }
        return text;
    }

    /**
     * Gets the label used to including comment in email headers.
     *
     * @return the note label
     */
    public final String getNoteLabel() {
        // In this class the result formats the task organizer line in buildTaskHeader.
        String text = this.properties.get_Item(MailStrings.textQ);
        if (text == null) {
            text = StringHelper
                    .format(this.defaultLabelFormat, MailStrings.textQ);
        }
        return text;
    }

    /**
     * Gets the label used to indicate reply to in email headers.
     *
     * @return the reply to label
     */
    public final String getReplyToLabel() {
        // buildTaskHeader formats the accepted attendee list with the result.
        String text = this.properties.get_Item(MailStrings.textR);
        if (text == null) {
            text = StringHelper
                    .format(this.defaultLabelFormat, MailStrings.textR);
        }
        return text;
    }

    /**
     * Gets the label used to indicate resent to in email headers.
     *
     * @return the label.
     */
    public final String getResentToLabel() {
        // buildTaskHeader formats the declined attendee list with the result.
        String text = this.properties.get_Item(MailStrings.textS);
        if (text == null) {
            text = StringHelper
                    .format(this.defaultLabelFormat, MailStrings.textS);
        }
        return text;
    }

    /**
     * Gets a value indicating whether to format dates in local time zone.
     *
     * @return {@code true} If convert times; otherwise, {@code false}.
     */
    public final boolean isConvertTimes() {
        // Read through this getter by writeDate and both calendar builders, so all date output
        // follows one setting for each formatter instance.
        return this.convertTimes;
    }

    /**
     * Gets the user defined name of the time zone used when formatting.
     *
     * @return the time zone name
     */
    public final String getTimeZoneName() {
        // There is no fallback here: a missing entry yields null. writeDate treats null or empty
        // as the signal to write a raw date string instead of formatting through CryptoDateHelper.
        return this.properties.get_Item(MailStrings.textH);
    }

    /**
     * Gets the default name to indicate sender.
     *
     * @return the 'from' display label for sender
     */
    public final String getDefaultName() {
        // Falls back to the defaultName field, not to defaultLabelFormat. buildHeaderText uses the
        // result as a format string whose argument is the formatted sender.
        String text = this.properties.get_Item(MailStrings.textB);
        if (text == null) {
            text = this.defaultName;
        }
        return text;
    }

    /**
     * Gets the label used to indicate date in email headers.
     *
     * @return the email header date label.
     */
    public final String getDateLabel() {
        // writeFrom uses the result as the format for the sender text.
        String text = this.properties.get_Item(MailStrings.textC);
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat,
                    MailStrings.textC);
        }
        return text;
    }

    /**
     * Gets the date format to use when writing date time instances.
     *
     * @return the custom date format
     */
    public final String getDateFormat() {
        // The fallback matches the label getters, so a missing entry yields defaultLabelFormat
        // applied to textD. The null and empty checks in writeDate's callers and in the calendar
        // builders are taken only when that result is itself null or empty.
        String text = this.properties.get_Item(MailStrings.textD);
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat,
                    MailStrings.textD);
        }
        return text;
    }

    /**
     * Gets a label to indicate bcc field in email.
     *
     * @return a label for indicating the bcc field in email.
     */
    public final String getBccMarkup() {
        String text = this.properties.get_Item("");
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat, "");
        }
        return text;
    }

    /**
     * Gets a label to indicate cc field in email.
     *
     * @return a label for indicating the cc field in email.
     */
    public final String getCcMarkup() {
        String text = this.properties.get_Item("");
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat, "");
        }
        return text;
    }

    /**
     * Gets a label to indicate subject in email.
     *
     * @return a label to indicate subject in email.
     */
    public final String getSubjectLabel() {
        // writeSubject and the recurrence line of buildTaskHeader both format through this label.
        String text = this.properties.get_Item(MailStrings.textF);
        if (text == null) {
            text = StringHelper
                    .format(this.defaultLabelFormat, MailStrings.textF);
        }
        return text;
    }

    /**
     * Gets a label to indicate categories in email.
     *
     * @return a label to indicate categories in email.
     */
    public final String getCategoriesLabel() {
        // writeCategories formats the joined category text with the result.
        String text = this.properties.get_Item(MailStrings.textG);
        if (text == null) {
            text = StringHelper
                    .format(this.defaultLabelFormat, MailStrings.textG);
        }
        return text;
    }

    /**
     * Gets a label to indicate attachments in email.
     *
     * @return a label to indicate attachments in email.
     */
    public final String getAttachmentsLabel() {
        // writeAttachments formats the escaped display string of the recipients collection with
        // the result.
        String text = this.properties.get_Item(MailStrings.textJ);
        if (text == null) {
            text = StringHelper
                    .format(this.defaultLabelFormat, MailStrings.textJ);
        }
        return text;
    }

    /**
     * Gets a label to indicate to in email.
     *
     * @return a label to indicate to in email.
     */
    public final String getToMarkup() {
        // writeToList formats its address list with this markup.
        String text = this.properties.get_Item(MailStrings.textE);
        if (text == null) {
            text = StringHelper
                    .format(this.defaultLabelFormat, MailStrings.textE);
        }
        return text;
    }

    /**
     * Gets the prefix that will be added to text result.
     *
     * @return the prefix added to the rendered text
     */
    public final String getPrefix() {
        // Returned as stored. It may be null if the settings supplied null, and mergeHeaderValue
        // returns its first argument unchanged when given a null or empty value.
        return this.prefix;
    }

    /**
     * Gets a label to indicate sender field in email.
     *
     * @return a label to indicate sender field in email.
     */
    public final String getSenderLabel() {
        // writePriority uses the result as the format for whichever header value it finds.
        String text = this.properties.get_Item(MailStrings.textI);
        if (text == null) {
            text = StringHelper
                    .format(this.defaultLabelFormat, MailStrings.textI);
        }
        return text;
    }

    /**
     * Writes email header of given email.
     *
     * @param mail    the email
     * @param options the options
     */
    public final void write(MimeMessage mail, int options) {
        // Public entry point that forwards the message and bit mask unchanged to writeHeaders.
        writeHeaders(mail, options);
    }

    /**
     * Overloads. Formats email address by for displaying in email header.
     *
     * @param ma the {@code MailAddress}
     * @return a formatted string representation of address
     */
    static String formatAddress(MailAddress ma) {
        // A null address yields the empty string. Otherwise the user name is used, and the full
        // toString form only when the user name is null or empty; the chosen text is escaped
        // before it is returned.
        if (ma == null)
            return StringHelper.empty;
        String s = StringHelper.empty;
        if (!StringHelper.isNullOrEmpty(ma.getUserName())) {
            s = StringHelper.concat(s, ma.getUserName());
        } else {
            s = StringHelper.concat(s, ma.toString());
        }
        return ValueFormatter.escape(s);
    }

    /**
     * Formats email address with person name by for displaying in email header.
     *
     * @param ma        the ma to format
     * @param onlyNames If {@code true} skips the email address; otherwise full
     *                  address.
     * @return the string representation of the address
     */
    static String formatAddressWithName(MailAddress ma, boolean onlyNames) {
        if (ma == null)
            return StringHelper.empty;

        String s = StringHelper.empty;
        // onlyNames selects formatWithQuote with an empty argument, and false selects toString.
        // Either result is escaped, just as in formatAddress.
        if (onlyNames) {
            s = StringHelper.concat(s, ma.formatWithQuote(StringHelper.empty));
        } else {
            s = StringHelper.concat(s, ma.toString());
        }
        return ValueFormatter.escape(s);
    }

    /**
     * Overloads. Formats email address by for displaying in email header.
     *
     * @param ma the {@code MailAddressCollection}
     * @return a formatted string representation of address
     */
    static String formatAddressList(MailAddressCollection ma) {
        // A null or empty collection returns the empty string. Each address object is passed as
        // the argument of the same format string, so its text comes from the format call.
        String s = StringHelper.empty;
        if (ma != null && ma.size() != 0) {
            StringBuilderWrapper sb = new StringBuilderWrapper(50);
            for (Object address : ma) {
                MailAddress maItem = (MailAddress) address;
                sb.appendFormat(
                        XorStrings.decode(new byte[]{}),
                        maItem);
            }
            // When anything was written, the last two characters of the joined text are removed
            // once, before escaping. This is applied to the whole list, not per entry.
            if (sb.getCharCount() > 0)
                sb.remove(sb.getCharCount() - 2, 2);
            return ValueFormatter.escape(sb.toString());
        } else {
            return s;
        }
    }

    /**
     * Overloads. Formats email address by for displaying in email header.
     *
     * @param ma the {@code MailAddressCollection}
     * @return a formatted string representation of address
     */
    static String formatAddressListPlain(MailAddressCollection ma) {
        // Has the same structure as formatAddressList, but each entry is first reduced to the user
        // name when present, or toString otherwise. Escaping is applied once to the joined text,
        // not per address.
        String s = StringHelper.empty;
        if (ma != null && ma.size() != 0) {
            StringBuilderWrapper sb = new StringBuilderWrapper(50);
            for (Object address : ma) {
                MailAddress maItem = (MailAddress) address;
                sb.appendFormat(
                        XorStrings.decode(new byte[]{}),
                        !StringHelper.isNullOrEmpty(maItem.getUserName()) ? maItem.getUserName() : maItem.toString());
            }
            if (sb.getCharCount() > 0)
                sb.remove(sb.getCharCount() - 2, 2);
            return ValueFormatter.escape(sb.toString());
        } else {
            return s;
        }
    }

    /**
     * Writes email headers of given email.
     *
     * @param mail    the email
     * @param options the options
     */
    final void writeHeaders(MimeMessage mail, int options) {
        // Rejects a null message before any part or header is read.
        Preconditions.requireNonNull(mail, XorStrings.decode(new byte[]{}));
        // Bit mapping: 1 sets H, 4 sets A, 0x10 sets C, 0x20 sets D, 0x40 sets B, 0x80 sets E,
        // 0x100 sets F and 0x1000 sets G. For example, options 0x21 sets H and D and leaves every
        // other flag false.
        FlagSet flagSet = new FlagSet();
        flagSet.setFlagH((options & 1) == 1);
        flagSet.setFlagA((options & 4) == 4);
        flagSet.setFlagD((options & 0x20) == 32);
        flagSet.setFlagB((options & 0x40) == 64);
        flagSet.setFlagE((options & 0x80) == 128);
        flagSet.setFlagF((options & 0x100) == 256);
        flagSet.setFlagC((options & 0x10) == 16);
        flagSet.setFlagG((options & 0x1000) == 4096);

        // These bits stay local. 0x200 or 0x2000 enables the calendar path, 0x800 enables the
        // contact path, and 0x400 suppresses the encoding preamble in the normal path.
        boolean skipEvents = (options & 0x200) == 512;
        boolean skipTasks = (options & 0x2000) == 8192;
        boolean skipAlternative = (options & 0x800) == 2048;
        boolean removeInline = (options & 0x400) == 1024;
        ComponentPair cal = null;
        ContactItemList qut = null;
        // One-element arrays act as out parameters so that findBodyParts can return both parts. It
        // resets both slots to null itself before searching.
        ComponentPair[] outCal = new ComponentPair[] {cal};
        ContactItemList[] outQut= new ContactItemList[] {qut};
        findBodyParts(mail, outCal, outQut);
        cal =outCal[0];
        qut = outQut[0];
        // Exactly one branch runs. A calendar part wins when either calendar bit is set. The
        // contact branch needs a non-empty list and bit 0x800. Otherwise the normal field header
        // is built, so a calendar part with neither calendar bit set moves on to the contact test.
        if (cal != null && (skipEvents || skipTasks)) {
            // The body is replaced only when buildPartHeader returns text, so an empty result
            // leaves the original body as it was.
            String prefix = buildPartHeader(cal, mail.getTextBody(), mail.getModel(), flagSet.copy());
            if (!StringHelper.isNullOrEmpty(prefix))
                mail.setTextBody(prefix);
        } else if (qut != null && qut.size() > 0 && skipAlternative) {
            // The body charset is set to UTF-8 before the formatted contact text replaces the
            // body.
            mail.setBodyCharset(Encoding2.getUtf8Encoding());
            mail.setTextBody(formatAlternativeBody(qut));
        } else {
            StringBuilderWrapper builder = buildHeaderText(mail, flagSet.copy());
            // The builder already holds openMarkup and closeMarkup, so with non-empty markup this
            // separator is always appended, even when no writer produced a field.
            if (builder.getCharCount() > 0) {
                builder.append(XorStrings.decode(new byte[]{}));
            }
            // Chooses the text encoding: none when the message has no model, UTF-8 when the model
            // matches ASCII by name, and the model itself otherwise. The same rule is used for
            // decoding in buildPartHeader.
            Encoding2 encoding = mail.getModel() == null
                    ? null
                    : RecordFactory.equalsByName(mail.getModel(), Encoding2.getAsciiEncoding())
                    ? Encoding2.getUtf8Encoding() : mail.getModel();
            String preamble = StringHelper.empty;
            // The preamble is turned into a string only when bit 0x400 is clear and an encoding
            // exists. Any exception while reading it is caught and ignored, and the preamble stays
            // empty.
            if (!removeInline && encoding != null) {
                try {
                    preamble = encoding.getString(encoding.getPreamble());
                } catch (Exception e) {
                }
            }
            // Without cached text, the header is built fresh: any baseLocation content is decoded
            // and appended after the header, then prefix, header and preamble are combined by one
            // format call. With cached text, the current body is split, the header is encoded into
            // it, merged with the prefix, and the preamble is inserted at index 0.
            if (StringHelper.isNullOrEmpty(mail.cachedText)) {
                if (mail.baseLocation != null) {
                    builder.append(encoding != null
                            ? MimeCodec.decodeWith(mail.baseLocation, encoding)
                            : MimeCodec.decode(mail.baseLocation));
                }
                mail.setTextBody(StringHelper.format(
                        XorStrings.decode(new byte[]{}),
                        getPrefix(), builder.toString(), preamble));
            } else {
                TaggedTextBuilder builderUnescape = new TaggedTextBuilder();
                // splitHeaderValue runs on the current body before the header is encoded into it,
                // so any leading part it cuts off is re-encoded into the remainder first.
                builderUnescape.setText(splitHeaderValue(mail.getTextBody()));
                mail.setTextBody(StringHelper.insertAt(
                        mergeHeaderValue(
                                builderUnescape.encode(StringHelper.format(
                                        XorStrings.decode(new byte[]{}),
                                        builder.toString())), getPrefix()), 0, preamble));
            }
        }
        // Runs after every branch, so the recipients collection is cleared even when the calendar
        // or contact path replaced the body.
        if (!this.keepAttachments)
            mail.getRecipients().clear();
    }

    /**
     * Splits the header value to recognize encoded values.
     *
     * @param headerValue the header value
     * @return the string
     */
    static String splitHeaderValue(String headerValue) {
        // Searches for a marker with comparison mode getThree. Text before it is cut off and
        // encoded back into the remainder through TaggedTextBuilder.
        String pr1 = null;
        int pr1StartIndex = StringHelper.indexOfWithComparison(headerValue,
                XorStrings.decode(new byte[]{}),
                RecordFactory.getThree());
        // The test is > 0, not >= 0, so a marker at index 0 or a missing marker leaves the value
        // whole and pr1 stays null.
        if (pr1StartIndex > 0) {
            pr1 = StringHelper.substring(headerValue, 0, pr1StartIndex);
            headerValue = StringHelper.removeRange(headerValue, 0, pr1StartIndex);
        }

        TaggedTextBuilder builderSafe = new TaggedTextBuilder();
        builderSafe.setText(headerValue);

        // setText ran on the already shortened value, so the cut-off leading text is encoded into
        // what remains.
        if (!StringHelper.isNullOrEmpty(pr1))
            headerValue = builderSafe.encode(pr1);

        int startrema;
        int endrema;
        String remask = null;
        // Looks for a start marker and an end marker. The slice beginning seven characters after
        // the start is removed and then encoded back into the remaining text.
        startrema = StringHelper.indexOfWithComparison(headerValue,
                XorStrings.decode(new byte[]{}),
                RecordFactory.getThree());
        endrema = StringHelper.indexOfWithComparison(headerValue,
                XorStrings.decode(new byte[]{}),
                RecordFactory.getThree());
        // The end must lie beyond the start by more than the start marker's length. For example,
        // startrema 10 and endrema 30 take and remove the 13 characters beginning at index 17.
        if (startrema > 0 && (endrema > 0 && endrema > startrema + XorStrings.decode(new byte[]{}).length())) {
            remask = StringHelper.substring(headerValue, startrema + 7, endrema - startrema - 7);
            headerValue = StringHelper.removeRange(headerValue,
                    startrema + 7, endrema - startrema - 7);
        }

        if (!StringHelper.isNullOrEmpty(remask)) {
            // The builder is reset to the reduced value before encoding, so the removed slice is
            // encoded into text that no longer contains it.
            builderSafe.setText(headerValue);
            headerValue = builderSafe.encode(remask);
        }

        return headerValue;
    }

    /**
     * Finds email body parts.
     *
     * @param mail              the email
     * @param container         receives the calendar part
     * @param alternativeIndex  receives the contact list part
     */

    static void findBodyParts(MimeMessage mail, ComponentPair[] container,
                              ContactItemList[] alternativeIndex) {
        // Both outputs are cleared first, so the caller sees null for any part type that is not
        // found.
        container[0] = null;
        alternativeIndex[0] = null;
        // Every body part is compared against two media types. When several parts match the same
        // type, the last one wins, because each match overwrites its slot.
        for (Object part : mail.getBodyParts()) {
            BodyPart bp = (BodyPart) part;
            if (XorStrings.decode(new byte[]{}).equals(bp.getContentType().getMediaType())) {
                // The stream is rewound to position 0 before parsing, so a stream that was already
                // read is still parsed from its start.
                if (bp.getStream().getPosition() != 0L) {
                    bp.getStream().seek(0L, 0);
                }
                container[0] = ComponentPair.fromStream(bp.getStream());
            }
            if (XorStrings.decode(new byte[]{}).equals(bp.getContentType().getMediaType())) {
                if (bp.getStream().getPosition() != 0L) {
                    bp.getStream().seek(0L, 0);
                }
                // The contact list is read with UTF-8, whatever the part's own charset.
                alternativeIndex[0] = SectionFile.readFirst(bp.getStream(),
                        Encoding2.getUtf8Encoding());
            }
        }
    }

    /**
     * Fix single quotes.
     *
     * @param text the text
     * @return the fixed text
     */
    private static String fixSingleQuotes(String text) {
        // Returns the text unchanged unless it contains a marker, matched ignoring case.
        if (!StringUtils.containsIgnoreCase(text,
                XorStrings.decode(new byte[]{}))) {
            return text;
        }
        // Finds the marker with comparison mode 5 and takes the slice from it up to the next '>'.
        // Inside that slice, single quotes become double quotes, and the slice in the text is
        // replaced by the rewritten form.
        int startsource = StringHelper.indexOfWithComparison(
                text,
                XorStrings.decode(new byte[]{}),
                (short) 5);
        String source = StringHelper.substring(text, startsource,
                StringHelper.indexOfFrom(text, ">", startsource)
                        - startsource);
        if (StringHelper.contains(source, "'")) {
            return StringHelper.replaceString(text, source,
                    StringHelper.replaceString(source, "'", "\""));
        }
        return text;
    }

    /**
     * Builds the header text.
     *
     * @param mail   the email item
     * @param format the format flags
     * @return the string representing header
     */
    final StringBuilderWrapper buildHeaderText(MimeMessage mail, FlagSet format) {
        // 1024 is only the initial capacity of the builder.
        StringBuilderWrapper builder = new StringBuilderWrapper(1024);
        // Flag C suppresses the leading sender line. Otherwise getDefaultName is used as a format
        // whose argument is the sender text from formatSender.
        if (!format.getFlagC()) {
            String s1 = StringHelper.format(getDefaultName(),
                    formatSender(mail, format.copy()));
            builder.append(s1);
        }
        builder.append(this.openMarkup);

        // Each writer appends into the same builder in list order, and each receives its own copy
        // of the flags.
        for (FieldWriter writer : this.writers) {
            writer.write(StringHelper.empty, mail, builder, format.copy());
        }
        builder.append(this.closeMarkup);
        return builder;
    }

    /**
     * Formats the sender address.
     *
     * @param mail          the mail
     * @param formatOptions the format options
     * @return the formatted sender address
     */
    private String formatSender(MimeMessage mail, FlagSet formatOptions) {
        // The sender is preferred. The reply-to address is added only when its user name or domain
        // differs from the sender's, compared with compareWithCase using the flag true. Without a
        // usable sender, reply-to alone is formatted, and with neither the result is empty.
        MailAddress ma = mail.getSender();
        MailAddress replyaddress = mail.getReplyTo();
        if (ma != null && !StringHelper.isNullOrEmpty(ma.toString())) {
            // Full formatting is chosen when flag G or H is set, or when the address is valid and
            // names-only is requested. Otherwise formatAddress gives just the user name or the
            // plain form.
            boolean ful_formatting = (!formatOptions.getFlagG()
                    && !formatOptions.getFlagH() && !(ma
                    .isValid() && formatOptions.isOnlyNames()))
                    ? false
                    : true;
            String s = ful_formatting ? formatAddressWithName(ma, formatOptions.isOnlyNames()) : formatAddress(ma);
            if (replyaddress != null
                    && (StringHelper.compareWithCase(
                    mail.getReplyTo().getUserName(),
                    mail.getSender().getUserName(), true) != 0 || StringHelper
                    .compareWithCase(mail.getReplyTo().getDomain(),
                            mail.getSender().getDomain(), true) != 0)) {
                // This condition reduces to G or H or a valid address or names-only, so it is
                // wider than the sender rule: a valid reply address, or names-only alone, is
                // enough here.
                boolean reply_formatting = (!formatOptions.getFlagG() && !formatOptions.getFlagH() && !replyaddress
                        .isValid())
                        && !formatOptions.isOnlyNames() ? false : true;
                String replystr = reply_formatting
                        ? formatAddressWithName(replyaddress, formatOptions.isOnlyNames())
                        : formatAddress(replyaddress);
                // Sender text and reply text are combined by one format call, with the sender
                // first.
                return StringHelper
                        .format(XorStrings.decode(new byte[]{}),
                                s, replystr);
            }
            return s;
        }
        if (replyaddress != null
                && !StringHelper.isNullOrEmpty(replyaddress.toString())) {
            boolean ful_formatting = (!formatOptions.getFlagG()
                    && !formatOptions.getFlagH() && !(replyaddress
                    .isValid() && formatOptions.isOnlyNames()))
                    ? false
                    : true;
            // Same choice rule as the sender branch above, applied to the reply-to address.
            return ful_formatting ? formatAddressWithName(replyaddress, formatOptions.isOnlyNames()) : formatAddress(replyaddress);
        }
        return StringHelper.empty;
    }

    /**
     * Writes email priority field.
     *
     * @param mail  the email
     * @param sb    the stringbuilder
     * @param instance  the format
     */
    private void writePriority(MimeMessage mail, StringBuilderWrapper sb,
                               FlagSet instance) {
        // Header id 11 is checked first, and id 48 only when 11 is absent. The value is appended
        // with getSenderLabel used as the format string.
        if (mail.getHeaders().containsHeader(FormatTable.getNameById(11))) {
            sb.appendFormat(getSenderLabel(), mail.getHeaders().getHeader(FormatTable.getNameById(11)));
        } else if (mail.getHeaders().containsHeader(FormatTable.getNameById(48))) {
            sb.appendFormat(getSenderLabel(), mail.getHeaders().getHeader(FormatTable.getNameById(48)));
        }
    }

    /**
     * Writes email attachments field.
     *
     * @param mail  the email
     * @param sb    the stringbuilder
     * @param instance  the format
     */
    private void writeAttachments(MimeMessage mail, StringBuilderWrapper sb,
                                  FlagSet instance) {
        // Writes nothing when the recipients collection is empty. Otherwise its display string is
        // escaped and placed into the attachments label. A message already cleared by an earlier
        // writeHeaders call therefore shows no entry here.
        if (mail.getRecipients().size() > 0)
            sb.append(StringHelper.format(getAttachmentsLabel(),
                    ValueFormatter.escape(mail.getRecipients().toDisplayString())));
    }

    /**
     * Returns formatted email categories.
     *
     * @param mail  the email
     * @param sb    the stringbuilder
     * @param instance  the format
     */
    private void writeCategories(MimeMessage mail, StringBuilderWrapper sb,
                                 FlagSet instance) {
        // Skips null or empty keys, joins the others with ';' and drops the last character. Keys
        // {"a", "", "b"} give "a;b;" and then "a;b". The label is still written, with an empty
        // value, when every key is empty.
        if (mail.getSessionKeys() != null && mail.getSessionKeys().length > 0) {
            String s = StringHelper.empty;
            for (String key : mail.getSessionKeys()) {
                if (!StringHelper.isNullOrEmpty(key))
                    s = StringHelper.concat(s, StringHelper.concatStrings(key, ";"));
            }
            if (s.length() > 0)
                s = StringHelper.removeRange(s, s.length() - 1, 1);
            sb.append(StringHelper.format(getCategoriesLabel(),
                    ValueFormatter.escape(s)));
        }
    }

    /**
     * Writes Custom Fields
     *
     * @param skey   Keyword to search for custom fields.
     * @param mail   the Email message.
     * @param sb     the StringBuilderWrapper
     * @param instance the FlagSet.
     */
    private void writeCustomField(String skey, MimeMessage mail,
                                  StringBuilderWrapper sb, FlagSet instance) {
        // A missing header produces no output, while a header that is present but empty is still
        // written with its label.
        String value = mail.getHeaders().getHeader(skey);
        if (value == null)
            return;

        // The label lookup uses the header name itself as the key, with the same fallback as
        // getLocalizedLabel.
        String label = this.properties.get_Item(skey);
        if (label == null) {
            label = StringHelper.format(this.defaultLabelFormat, skey);
        }

        sb.append(StringHelper.format(
                label, ValueFormatter.escape(value)));
    }

    /**
     * Returns the formatted email subject field.
     *
     * @param mail  the email
     * @param sb    the stringbuilder
     * @param instance  the format
     */
    private void writeSubject(MimeMessage mail, StringBuilderWrapper sb,
                              FlagSet instance) {
        // Escapes first and then trims, so whitespace at either end of the escaped subject is
        // removed before it fills the label.
        if (!StringHelper.isNullOrEmpty(mail.getSubject()))
            sb.append(StringHelper.format(getSubjectLabel(),
                    StringHelper.trim(ValueFormatter.escape(mail.getSubject()))));
    }

    /**
     * Returns formatted email To field.
     *
     * @param mail  the email
     * @param sb    the stringbuilder
     * @param instance  the format
     */
    private void writeToList(MimeMessage mail, StringBuilderWrapper sb,
                             FlagSet instance) {
        // Reads the message's getBcc collection and writes it under getToMarkup. Flag G or L
        // selects formatAddressList, and otherwise the name-or-address form is used.
        if (mail.getBcc() != null && mail.getBcc().size() > 0)
            sb.append(StringHelper.format(
                    getToMarkup(),
                    instance.getFlagG()
                            || instance.getFlagL()
                            ? formatAddressList(mail.getBcc())
                            : formatAddressListPlain(mail.getBcc())));
    }

    /**
     * Returns formatted email CC field.
     *
     * @param mail  the email
     * @param sb    the stringbuilder
     * @param instance  the format
     */
    private void writeCcList(MimeMessage mail, StringBuilderWrapper sb,
                             FlagSet instance) {
        // Reads getResentTo and writes it under getCcMarkup. Flag G or K selects
        // formatAddressList, and otherwise the name-or-address form is used.
        if (mail.getResentTo() != null && mail.getResentTo().size() > 0)
            sb.append(StringHelper.format(
                    getCcMarkup(),
                    instance.getFlagG() || instance.getFlagK()
                            ? formatAddressList(mail.getResentTo())
                            : formatAddressListPlain(mail.getResentTo())));
    }

    /**
     * Returns formatted email BCC field.
     *
     * @param mail  the email
     * @param sb    teh stringbuilder
     * @param instance  the format
     */
    private void writeBccList(MimeMessage mail, StringBuilderWrapper sb,
                              FlagSet instance) {
        // Reads getCc and writes it under getBccMarkup. Flag G or J selects formatAddressList, and
        // otherwise the name-or-address form is used.
        if (mail.getCc() != null && mail.getCc().size() > 0)
            sb.append(StringHelper.format(
                    getBccMarkup(),
                    instance.getFlagG() || instance.getFlagJ()
                            ? formatAddressList(mail.getCc())
                            : formatAddressListPlain(mail.getCc())));
    }

    /**
     * Returns formatted email date field.
     *
     * @param mail  the email
     * @param sb    the stringbuilder
     * @param instance  the format
     */
    private void writeDate(MimeMessage mail, StringBuilderWrapper sb,
                           FlagSet instance) {
        DateTime datetime = mail.getDateTime();
        // The field is written only when DateTime.isSet with NONE returns true for the message
        // date.
        if (DateTime.isSet(datetime, DateTime.NONE)) {
            String datestr = null;
            String timezone = null;
            DateTimeContext contextTime;
            if (isConvertTimes()) {
                DateTime converttoGMT = mail.getDateTime().toDate();
                // A non-zero kind adds the ticks of getDateValue to the time part and copies the
                // result into converttoGMT. It then rebuilds the value with kind 0.
                if (mail.getDateTime().getKind() != 0L) {
                    mail.getDateTime().toTime().addTicks(mail.getDateValue().getTicks()).copyTo(converttoGMT);
                    DateTime.fromTicks(converttoGMT.toDate(), 0L).copyTo(converttoGMT);
                }
                // With no time zone name, the raw date header with id 9 is preferred over the
                // converted value's toString.
                if (StringHelper.isNullOrEmpty(this.getTimeZoneName())) {
                    String dateval = mail.getHeaders().getHeader(FormatTable
                            .getNameById(9));
                    datestr = dateval == null ? converttoGMT.toString()
                            : dateval;
                }
                contextTime = new DateTimeContext(
                        converttoGMT, mail.getDateValue());
            } else {
                // Kind 1 is converted to local time first. The offset paired with it comes from
                // the JVM default TimeZone at that date.
                DateTime conv = mail.getDateTime().getKind() == 1L
                        ? mail.getDateTime().toLocal()
                        : mail.getDateTime();
                conv = conv.toDate();
                if (StringHelper.isNullOrEmpty(this.getTimeZoneName())) {
                    datestr = conv.toString();
                }
                contextTime = new DateTimeContext(
                        conv, TimeZoneConverter
                        .toTimeOffset(TimeZone.getDefault(), conv.toDate())
                        .toTimeSpan());
            }
            // A configured time zone name sends the context to CryptoDateHelper.formatDate, with
            // the negation of isConvertTimes. Otherwise datestr is used; it is assigned only in
            // this no-name case, so it is never used while still null from the name case.
            if (!StringHelper.isNullOrEmpty(this.getTimeZoneName())) {
                sb.append(StringHelper.format(
                        this.getDateFormat(),
                        CryptoDateHelper.formatDate(contextTime, this
                                        .getTimeZoneName(),
                                !isConvertTimes())));
            } else {
                sb.append(StringHelper.format(getDateFormat(), datestr));
            }
        }
    }

    /**
     * Returns formatted email sender field.
     *
     * @param mail  the email
     * @param sb    the stringbuilder
     * @param instance  the format
     */
    private void writeFrom(MimeMessage mail, StringBuilderWrapper sb,
                           FlagSet instance) {
        // Writes the sender text with getDateLabel as its format. An empty sender writes nothing.
        String from = formatSender(mail, instance.copy());
        if (!StringHelper.isNullOrEmpty(from)) {
            sb.append(StringHelper.format(getDateLabel(), from));
        }
    }

    /**
     * Formats the alternative body representing a body part extracted from email header.
     *
     * @param list the list with extracted contacts
     * @return a content text
     */
    final String formatAlternativeBody(ContactItemList list) {
        // A new DocumentInfoFormatter is built for each call from this formatter's properties,
        // label format, markup and options, so contact output shares the header labels. Its text
        // is combined with the prefix by a format call.
        DocumentInfoFormatter formatter = new DocumentInfoFormatter(this.properties,
                this.defaultLabelFormat, this.openMarkup, this.closeMarkup, this.options);
        String text = formatter.format(list);
        String body = StringHelper.format(
                XorStrings.decode(new byte[]{}),
                getPrefix(), text);
        return body;
    }

    /**
     * Returns formatted contents of a MimeComponent.
     *
     * @param pair the extracted MimeComponent
     * @param body the body of a message
     * @param ce   the contents encoding
     * @param fm   the format flags
     * @return a tagged string
     */
    final String buildPartHeader(ComponentPair pair, String body, Encoding2 ce,
                                 FlagSet fm) {
        String prefix = StringHelper.empty;
        PropertyBase property = pair
                .getComponent(PropertyBase.PRIMARY_COMPONENT);
        // Returns empty when neither the primary nor the secondary component exists; settings may
        // still be null and is passed on as is.
        if (property == null) {
            property = pair
                    .getComponent(PropertyBase.SECONDARY_COMPONENT);
        }

        TableSettings settings = (TableSettings) pair
                .getComponent(PropertyBase.SETTINGS_COMPONENT);
        if (property != null) {
            StringBuilderWrapper sb;

            // A PropertyGroup is formatted as a task. Anything else is cast to PropertySet2 as an
            // event, so a component of neither type would fail that cast.
            if (TypeHelper.isInstance(property, PropertyGroup.class)) {
                sb = buildTaskHeader((PropertyGroup) property, fm.copy(),
                        settings);
            } else {
                sb = buildEventHeader((PropertySet2) property, fm.copy(),
                        settings);
            }
            ContentLine encval = property.getParameter(ContentLine.CHARSET);
            ContentLine encvalHeader = property
                    .getParameter(ContentLine.ENCODING);

            String output = StringHelper.empty;

            // Body text source, in order: the charset parameter value after replacements; else the
            // encoding parameter decoded, but only when the given body is empty; else the body
            // itself. ASCII is replaced by UTF-8 for decoding, as in writeHeaders.
            if (encval != null && !StringHelper.isNullOrEmpty(encval.getValue())) {
                output = StringHelper.replaceString(
                        StringHelper.replaceString(encval.getValue(),
                                XorStrings.decode(new byte[]{}),
                                ";"),
                        XorStrings.decode(new byte[]{}),
                        XorStrings.decode(new byte[]{}));
            } else if (encvalHeader != null
                    && !StringHelper.isNullOrEmpty(encvalHeader.getValue())
                    && StringHelper.isNullOrEmpty(body)) {
                output = ce != null ? MimeCodec.decodeWith(
                        StringHelper
                                .replaceString(encvalHeader.getValue(),
                                        XorStrings.decode(new byte[]{}),
                                        XorStrings.decode(new byte[]{})),
                        RecordFactory.equalsByName(ce, Encoding2.getAsciiEncoding()) ? Encoding2.getUtf8Encoding() : ce) : MimeCodec.decode(encvalHeader.getValue());
            } else {
                if (!StringHelper.isNullOrEmpty(body))
                    output = body;
            }
            TaggedTextBuilder builderSafe = new TaggedTextBuilder();
            builderSafe.setText(output);

            // The built header is encoded into the chosen text only when the header builder holds
            // something, and mergeHeaderValue then adds the prefix.
            if (sb.getCharCount() > 0)
                output = builderSafe.encode(sb.toString());

            prefix = mergeHeaderValue(output, this.getPrefix());
        }
        return prefix;
    }

    /**
     * Returns the language based field label.
     *
     * @param name the field token
     * @return a localized label
     */
    private String getLocalizedLabel(String name) {
        // Same lookup and fallback as the named label getters, but for any token. The event
        // builder passes tokens from MailStrings.Headers.
        String text = this.properties.get_Item(name);
        if (text == null) {
            text = StringHelper.format(this.defaultLabelFormat,
                    name);
        }
        return text;
    }

    /**
     * Formats the event component.
     *
     * @param component the extracted component
     * @param dformat   the format flags
     * @param sorter    the calendar settings used when the component
     *                  has no time zone of its own
     * @return a text that represents the event attributes
     */
    private StringBuilderWrapper buildEventHeader(PropertySet2 component,
                                                  FlagSet dformat, TableSettings sorter) {
        StringBuilderWrapper buffer = new StringBuilderWrapper(1024);
        // Flag D gates the whole event block. Without it an empty buffer is returned, and
        // buildPartHeader then skips encoding.
        if (!dformat.getFlagD())
            return buffer;
        if (component.getMdProperty() != null
                && !StringHelper.isNullOrEmpty(component.getMdProperty().getValue()))
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerA),
                    component.getMdProperty().getValue());
        // dt and dtend start as NONE reduced to a date, and only the non-converting branches copy
        // values into them. The duration lines below are computed only when both differ from NONE,
        // so in the converting path they fall back to the placeholder.
        String st = StringHelper.empty;
        DateTime dt = DateTime.NONE;
        dt = dt.toDate();
        DateTime dtend = DateTime.NONE;
        dtend = dtend.toDate();
        SpanHolder calspan = component.getSpan();
        if (calspan != null
                && DateTime.isNotEqual(calspan.getPeriod().getStartDate(), DateTime.NONE)) {
            // Conversion needs isConvertTimes and either the span's own time zone or the settings.
            // The offset comes from TimeSpan2.ofPages of the calendar's getPageCount.
            if (this.isConvertTimes() && (calspan.getTimeZone() != null || sorter != null)) {
                CalendarInfo clinfo = calspan.getTimeZone() != null ? calspan
                        .getTimeZone() : new CalendarInfo(sorter);
                String format = this.getDateFormat();
                // A fixed pattern replaces a null date format, so DateTimeFormatter always
                // receives a format string.
                if (format == null)
                    format = XorStrings.decode(new byte[]{});
                st = DateTimeFormatter.format(
                        calspan.getPeriod().getStartDate().toTime().toDate(),
                        format, TimeSpan2.ofPages(clinfo.getPageCount()).toTimeSpan());
            } else {
                (calspan.isDst() ? DateTime.fromTicks(calspan.getPeriod()
                        .getStartDate().toDate(),
                        1L).toLocal() : calspan.getPeriod()
                        .getStartDate()).copyTo(dt);
                // In the non-converting path the start is copied into dt, and converted from kind
                // 1 to local when isDst is true. An empty date format uses a fixed
                // invariant-culture pattern; otherwise the configured format is used.
                st = StringHelper.isNullOrEmpty(this.getDateFormat())
                        ? dt.formatWith(
                        XorStrings.decode(new byte[]{}),
                        CultureInfo2.getInvariant())
                        : dt.toString(this.getDateFormat());
            }
            if (!StringHelper.isNullOrEmpty(st))
                buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerB), st);
        }

        String l = StringHelper.empty;
        // The end comes from the LOCAL_DATE_TIME parameter and follows the same two paths, writing
        // into dtend instead of dt.
        LocalDateTimeValue dateend = (LocalDateTimeValue) component
                .getParameter(ContentLine.LOCAL_DATE_TIME);
        if (dateend != null
                && DateTime.isNotEqual(dateend.getPeriod()
                .getStartDate(), DateTime.NONE)) {
            if (this.isConvertTimes() && (dateend.getTimeZone() != null || sorter != null)) {
                CalendarInfo clinfo = dateend.getTimeZone() != null ? dateend
                        .getTimeZone() : new CalendarInfo(sorter);
                String format = this.getDateFormat();
                if (format == null)
                    format = XorStrings.decode(new byte[]{});
                st = DateTimeFormatter.format(dateend.getPeriod().getStartDate().toTime().toDate(), format, TimeSpan2.ofPages(clinfo.getPageCount()).toTimeSpan());
            } else {
                (dateend.isDst() ? DateTime.fromTicks(dateend.getPeriod()
                        .getStartDate().toDate(),
                        1L).toLocal() : dateend
                        .getPeriod().getStartDate()).copyTo(dtend);
                st = StringHelper.isNullOrEmpty(this.getDateFormat())
                        ? dtend.formatWith(
                        XorStrings.decode(new byte[]{}),
                        CultureInfo2.getInvariant())
                        : dtend.toString(this.getDateFormat());
            }
            if (!StringHelper.isNullOrEmpty(st))
                buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerC), st);
        }

        if (component.getJwProperty() != null
                && !StringHelper.isNullOrEmpty(component.getJwProperty()
                .getValue())) {
            // The values "1" and "9" each select their own status text, and any other value
            // selects a third.
            String status = "1".equals(component.getJwProperty().getValue()) ? XorStrings.decode(new byte[]{})
                    : "9".equals(component.getJwProperty().getValue()) ? XorStrings.decode(new byte[]{})
                    : XorStrings.decode(new byte[]{});
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerD), status);
        }
        if (component.getLpProperty() != null
                && !StringHelper.isNullOrEmpty(component.getLpProperty().getValue()))
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerE),
                    component.getLpProperty().getValue());
        int actualTime = 0;
        // The property text is written with '%' appended, and also parsed. A failed tryParse
        // leaves val[0] at 0, so the second duration line is skipped.
        if (component.getJkProperty() != null
                && !StringHelper.isNullOrEmpty(component.getJkProperty().getValue())) {
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerF),
                    StringHelper.concatStrings(
                            component.getJkProperty().getValue(), "%"));
            int[] val = new int[] { 0 };
            Int32.tryParse(component.getJkProperty().getValue(), val);
            actualTime = val[0];
        }

        // When both times are known, the duration in minutes from TypeHelper.toInt(..., 14) is
        // written. When the percentage is positive, a second line shows minutes * percent / 100 in
        // integer arithmetic, so 90 minutes at 50 gives 45. Otherwise both lines use a fixed
        // placeholder.
        if (DateTime.isNotEqual(dt, DateTime.NONE) && DateTime.isNotEqual(dtend, DateTime.NONE))
            {
                TimeSpan2 ts = dtend.minus(dt.toDate()).toTimeSpan();
                buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerG), formatDuration(TypeHelper.toInt(Double.valueOf(ts.getTotalMinutes()), 14)));
                if (actualTime > 0) {
                    buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerH),
                            formatDuration(TypeHelper.toInt(Double.valueOf(ts.getTotalMinutes()), 14)
                                    * actualTime / 100));
                }
        } else {
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerG), XorStrings.decode(new byte[]{}));
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerH), XorStrings.decode(new byte[]{}));
        }
        String cname = null;
        // The display name comes from a parameter and the address value is cleaned by a
        // replacement. The address alone is used when no name exists, and is appended to the name
        // only when matchesFirstPattern accepts it. The line is written even if cname stays null.
        if (component.getIvProperty() != null) {
            AbstractValue param = component.getIvProperty().getParameter("");
            if (param != null && !StringHelper.isNullOrEmpty(param.getValue()))
                cname = param.getValue();
            String caddress = StringHelper.replaceString(component
                    .getIvProperty().getValue(),
                    XorStrings.decode(new byte[]{}),
                    StringHelper.empty);
            if (!StringHelper.isNullOrEmpty(caddress)) {
                if (StringHelper.isNullOrEmpty(cname))
                    cname = caddress;
                else if (MessageTextUtils.matchesFirstPattern(caddress))
                    cname = StringHelper
                            .concat(
                                    cname,
                                    StringHelper.format(
                                            XorStrings.decode(new byte[]{}),
                                            caddress));
            }
            buffer.appendFormat(
                    getLocalizedLabel(MailStrings.Headers.headerI),
                    cname);
        }
        // Each optional parameter below is cast to its concrete type and written only when it
        // exists and has a non-empty value.
        StringListProperty keywords = (StringListProperty) component
                .getParameter(ContentLine.CATEGORIES);
        if (keywords != null
                && !StringHelper.isNullOrEmpty(keywords.getValue()))
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerJ), keywords.getValue());

        ObjectAttribute organizer = (ObjectAttribute) component
                .getParameter(ContentLine.ORGANIZER);
        if (organizer != null
                && !StringHelper.isNullOrEmpty(organizer.getValue()))
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerK),
                    organizer.getValue());

        PriorityAttribute priority = (PriorityAttribute) component
                .getParameter(ContentLine.PRIORITY);
        if (priority != null
                && !StringHelper.isNullOrEmpty(priority.getValue()))
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerL),
                    priority.getValue());
        FlaggedStringAttribute cloc = (FlaggedStringAttribute) component
                .getParameter(ContentLine.LOCATION);
        if (cloc != null && !StringHelper.isNullOrEmpty(cloc.getValue()))
            buffer.appendFormat(getLocalizedLabel(MailStrings.Headers.headerM),
                    cloc.getValue());
        // A fixed trailing text is always appended after the event lines, so the buffer is never
        // empty when flag D is set.
        buffer.append(XorStrings.decode(new byte[]{}));
        return buffer;
    }

    /**
     * Formats durations to some readable format.
     *
     * @param minutes the duration in minutes
     * @return the formatted duration
     */
    private static String formatDuration(int minutes) {
        // Up to 60 minutes, the minute count is formatted. Above 60, only the whole-hour quotient
        // reaches the format. Whole hours over 8 with no leftover minutes are divided by 8, and
        // that count is divided by 5 when it exceeds 5, divides evenly by 5 and hours % 8 was 0.
        // For example, 4800 minutes gives 80, then 10, then 2.
        String result = StringHelper
                .format(
                        XorStrings.decode(new byte[]{}),
                        minutes, "");
        if (minutes > 60) {
            long remmins = minutes % 60;
            int hours = minutes / 60;
            String remhours = "";
            if (hours > 8 && remmins == 0) {
                long remdays = hours % 8;
                hours = hours / 8;
                remhours = "";
                if (hours > 5 && (remdays == 0 && (hours % 5) == 0)) {
                    hours = hours / 5;
                    remhours = "";
                }
            }
            result = StringHelper.format(
                    XorStrings.decode(new byte[]{}),
                    hours, remhours);
        }
        return result;
    }

    /**
     * Formats the task component.
     *
     * @param component the extracted component
     * @param dformat   the format flags
     * @param sorter    the calendar settings used when the component
     *                  has no time zone of its own
     * @return a text that represents the task attributes
     */
    private StringBuilderWrapper buildTaskHeader(PropertyGroup component,
                                                 FlagSet dformat, TableSettings sorter) {
        StringBuilderWrapper buffer = new StringBuilderWrapper(1024);
        // Flag D gates the whole task block, just as in buildEventHeader.
        if (!dformat.getFlagD())
            return buffer;
        // The task builder reuses the message label getters as formats for its own lines. Here the
        // recurrence value goes through getSubjectLabel.
        if (component.getRecurrence() != null
                && !StringHelper.isNullOrEmpty(component.getRecurrence()
                .getValue()))
            buffer.appendFormat(getSubjectLabel(), component.getRecurrence().getValue());
        if (component.getAttendee() != null
                && !StringHelper.isNullOrEmpty(component.getAttendee()
                .getValue())) {
            // The attendee value is split by a separator with limit 0. The first entry uses
            // getFromLabel, and later entries use the textT label or a fixed fallback when that
            // label is missing.
            String[] assigned = StringHelper.splitByStringsLimited(
                    component.getAttendee().getValue(),
                    new String[] { XorStrings.decode(new byte[]{}) }, 0);
            for (int i = 0; i < assigned.length; i++) {
                if (i == 0){
                    buffer.appendFormat(getFromLabel(), assigned[i]);
                } else {
                    String label = this.properties.get_Item(MailStrings.textT);
                    if (label == null)
                        label = XorStrings.decode(new byte[]{});
                    buffer.appendFormat(label, assigned[i]);
                }
            }
        }
        buffer.append(XorStrings.decode(new byte[]{}));
        // start and finish are set only in the non-converting branches, and the recurrence time
        // interval below is added only when both were set.
        DateTime start = DateTime.NONE;
        start = start.toDate();
        DateTime finish = DateTime.NONE;
        finish = finish.toDate();
        SpanHolder taskspan = component.getSpan();
        String st = StringHelper.empty;
        if (taskspan != null
                && DateTime.isNotEqual(taskspan.getPeriod().getStartDate(), DateTime.NONE)) {
            if (this.isConvertTimes() && (taskspan.getTimeZone() != null || sorter != null))
            {
                CalendarInfo clinfo = taskspan.getTimeZone() != null
                        ? taskspan.getTimeZone() : new CalendarInfo(
                        sorter);
                String format = this.getDateFormat();
                if (format == null)
                    format = XorStrings.decode(new byte[]{});
                st = DateTimeFormatter.format(
                        taskspan.getPeriod().getStartDate().toTime().toDate(), format,
                        TimeSpan2.ofPages(clinfo.getPageCount()).toTimeSpan());
            } else {
                (taskspan.isDst() ? DateTime.fromTicks(
                        taskspan.getPeriod().getStartDate().toDate(),
                        1L).toLocal() : taskspan.getPeriod()
                        .getStartDate()).copyTo(start);
                st = StringHelper.isNullOrEmpty(this.getDateFormat())
                        ? start.formatWith(
                        XorStrings.decode(new byte[]{}),
                        CultureInfo2.getInvariant())
                        : start.toString(this.getDateFormat());
            }
            if (!StringHelper.isNullOrEmpty(st))
                buffer.appendFormat(getToLabel(), st);
        }

        // The due date follows the same two paths as the start, writes into finish, and uses
        // getCcLabel.
        DueDateValue due = (DueDateValue) component
                .getParameter(ContentLine.DUE_DATE);
        if (due != null
                && DateTime.isNotEqual(due.getPeriod().getStartDate(), DateTime.NONE)) {
            if (this.isConvertTimes() && (due.getTimeZone() != null || sorter != null))
            {
                CalendarInfo clinfo = due.getTimeZone() != null
                        ? due.getTimeZone() : new CalendarInfo(
                        sorter);
                String format = this.getDateFormat();
                if (format == null)
                    format = XorStrings.decode(new byte[]{});
                st = DateTimeFormatter.format(
                        due.getPeriod().getStartDate().toTime().toDate(), format,
                        TimeSpan2.ofPages(clinfo.getPageCount()).toTimeSpan());
            } else {
                (due.isDst() ? DateTime.fromTicks(
                        due.getPeriod().getStartDate().toDate(),
                        1L).toLocal() : due.getPeriod()
                        .getStartDate()).copyTo(finish);
                st = StringHelper.isNullOrEmpty(this.getDateFormat())
                        ? finish.formatWith(
                        XorStrings.decode(new byte[]{}),
                        CultureInfo2.getInvariant())
                        : finish.toString(this.getDateFormat());
            }
            if (!StringHelper.isNullOrEmpty(st))
                buffer.appendFormat(getCcLabel(), st);
        }

        ContentLine status = component
                .getParameter(ContentLine.STATUS);
        String completed = null;
        if (status != null && !StringHelper.isNullOrEmpty(status.getValue())) {
            completed = StringHelper.empty;
            // The status is upper-cased and matched against keywords positions 9 to 12, the same
            // ChoiceMap that selects field writers. Any other position leaves completed empty, and
            // nothing is written.
            switch (keywords.indexOf(StringHelper.toUpper(status
                    .getValue())))
            {
                case 9:
                    completed = XorStrings.decode(new byte[]{});
                    break;
                case 10:
                    completed = XorStrings.decode(new byte[]{});
                    break;
                case 11:
                    completed = XorStrings.decode(new byte[]{});
                    break;
                case 12:
                    completed = XorStrings.decode(new byte[]{});
                    break;
                default:
                    break;
            }
            if (!StringHelper.isNullOrEmpty(completed))
                buffer.appendFormat(getBccLabel(), completed);
        }

        buffer.append(XorStrings.decode(new byte[]{}));
        // The recurrence parameter is parsed into a RecurrenceRule. Its frequency name is written,
        // then its iCal string, with the start and finish short times appended when both were set.
        FilterBuilder recurpattern = TypeHelper.cast(component
                .getParameter(XorStrings.decode(new byte[]{})),
                FilterBuilder.class);
        if (recurpattern != null) {
            RecurrenceRule rule = RecurrenceRule
                    .parse(StringHelper.format(
                            XorStrings.decode(new byte[]{}), recurpattern.getSpec()));
            if (rule != null) {
                buffer.appendFormat(getSentLabel(), EnumNames.toString(IntegerTypeRegistration.class, rule.getFrequency()));
                String recurrence = rule.toICalString();
                if (DateTime.isNotEqual(start, DateTime.NONE)
                        && DateTime.isNotEqual(finish, DateTime.NONE)) {
                    String timeinterval = StringHelper
                            .format(XorStrings.decode(new byte[]{}),
                                    start.toShortTimeString(), finish.toShortTimeString());
                    recurrence = StringHelper.concatStrings(
                            StringHelper.trimEndChars(recurrence,
                                    new char[] {}), timeinterval);
                }
                buffer.appendFormat(getTimeLabel(), recurrence);
            }
        }

        buffer.append(XorStrings.decode(new byte[]{}));
        String cname = null;
        // Unlike the event builder, this appends the address to the name without a pattern check
        // whenever both are present.
        if (component.getOrganizer() != null) {
            AbstractValue param = component.getOrganizer().getParameter("");
            if (param != null && !StringHelper.isNullOrEmpty(param.getValue()))
                cname = param.getValue();
            String caddress = StringHelper.replaceString(component
                    .getOrganizer().getValue(),
                    XorStrings.decode(new byte[]{}),
                    StringHelper.empty);
            if (!StringHelper.isNullOrEmpty(caddress)) {
                if (StringHelper.isNullOrEmpty(cname))
                    cname = caddress;
                else
                    cname = StringHelper
                            .concat(
                                    cname,
                                    StringHelper.format(
                                            XorStrings.decode(new byte[]{}),
                                            caddress));
            }
            buffer.appendFormat(getNoteLabel(), cname);
        }

        // Each attendee goes into the reject list or the accept list, depending on whether one
        // parameter equals a fixed value. Both lists start as null and grow through concat. Flag J
        // adds the address to a named attendee, and each list is trimmed once before it is
        // written.
        Iterable attendees = component
                .getParameters(
                        XorStrings.decode(new byte[]{}));
        if (attendees != null) {
            String accept = null;
            String reject = null;
            for (ContentLine item : (Iterable<ContentLine>) attendees)
            {
                OrganizerItem attendee = (OrganizerItem) item;
                String name = null;

                AbstractValue param = attendee.getParameter("");
                if (param != null && !StringHelper.isNullOrEmpty(param.getValue()))
                    name = param.getValue();
                String mail = StringHelper.replaceString(
                        attendee.getValue(),
                        XorStrings.decode(new byte[]{}),
                        StringHelper.empty);
                if (!StringHelper.isNullOrEmpty(mail))
                {
                    if (StringHelper.isNullOrEmpty(name))
                        name = mail;
                    else if (dformat.getFlagJ())
                        name = StringHelper.concat(name, StringHelper.format(XorStrings.decode(new byte[]{}), mail));
                }

                param = attendee.getParameter(XorStrings.decode(new byte[]{}));
                if (param != null && XorStrings.decode(new byte[]{}).equals(param.getValue()))
                    reject = StringHelper.concat(reject, StringHelper.format(XorStrings.decode(new byte[]{}), name));
                else
                    accept = StringHelper.concat(accept, StringHelper.format(XorStrings.decode(new byte[]{}), name));

            }
            if (!StringHelper.isNullOrEmpty(accept))
                buffer.appendFormat(getReplyToLabel(), StringHelper.trimEndChars(accept, new char[] {}));
            if (!StringHelper.isNullOrEmpty(reject))
                buffer.appendFormat(getResentToLabel(), StringHelper.trimEndChars(reject, new char[] {}));
        }

        buffer.append(XorStrings.decode(new byte[]{}));
        return buffer;
    }

    /**
     * Clean up a header value to prepare for merging with a value.
     *
     * @param curvalue the curvalue
     * @param value    the new value
     * @return the cleaned header value
     */
    static String mergeHeaderValue(String curvalue, String value) {
        // Quotes are fixed first, so every return value includes that rewrite. An empty value
        // returns the fixed text at once.
        curvalue = fixSingleQuotes(curvalue);
        if (StringHelper.isNullOrEmpty(value)) {
            return curvalue;
        }
        // When the first marker is found past index 0, the value is inserted just before it.
        // Otherwise a second marker receives the formatted value six characters after its start.
        // If neither is found, value and text are combined by a format call, with the value first.
        int attendstart = StringHelper.indexOfWithComparison(curvalue,
                XorStrings.decode(new byte[]{}),
                RecordFactory.getThree());
        if (attendstart > 0) {
            return StringHelper.insertAt(curvalue, attendstart, value);
        }
        int replystart = StringHelper.indexOfWithComparison(curvalue,
                XorStrings.decode(new byte[]{}),
                RecordFactory.getThree());
        if (replystart > 0) {
            return StringHelper.insertAt(curvalue,
                    replystart + 6, StringHelper.format(XorStrings
                            .decode(new byte[]{}), value));
        }
        return StringHelper.format(XorStrings.decode(new byte[]{}), value, curvalue);
    }

    static {
        // Thirteen entries. Positions 0 to 8 select writers in the constructor, and positions 9 to
        // 12 are the status values that buildTaskHeader recognises.
        keywords = new ChoiceMap(
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}), "", "",
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}));

    }
}
