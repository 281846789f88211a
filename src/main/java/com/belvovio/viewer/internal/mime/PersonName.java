package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * Contains name of the person.
 */
public final class PersonName extends PropertyHolder {
    private long revision;
    private String prefix;
    private String suffix;
    private String nickname;
    private String surname;
    private String middleName;
    private String givenName;
    private String title;
    private String fullName;
    private String displayName;

    /**
     * Initializes a new instance of the {@link PersonName} class
     */
    public PersonName() {
    }

    /**
     * Constructs a new instance of {@link PersonName} class.
     *
     * @param givenName The given name.
     * @param middleName The middle name.
     * @param surname Surname.
     */
    public PersonName(String givenName, String middleName, String surname) {
        this.givenName = givenName;
        this.middleName = middleName;
        this.surname = surname;
        this.setDisplayName(StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] {
                    surname,
                    StringHelper.isNullOrEmpty(givenName) ? StringHelper.empty : StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] {
                        givenName
                    }),
                    StringHelper.isNullOrEmpty(middleName) ? StringHelper.empty : StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] {
                        middleName
                    })
                }));
        this.setFullName(StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] {
                    StringHelper.isNullOrEmpty(givenName) ? StringHelper.empty : givenName,
                    StringHelper.isNullOrEmpty(middleName) ? StringHelper.empty : StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] {
                        middleName
                    }),
                    StringHelper.isNullOrEmpty(surname) ? StringHelper.empty : StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] {
                        surname
                    })
                }));
    }

    /**
     * Initializes a new instance of the PersonName class
     * bound to the given context.
     *
     * @param context The context to read and write the values through
     */
    PersonName(CalendarComponent context) {
        Preconditions.requireNonNull(context, XorStrings.decode(new byte[] {}));
        this.context = context;
    }

    /**
     * Initializes a new instance of the PersonName class,
     * from an ObjectTable.
     *
     * @param table The ObjectTable to retrieve information from
     */
    PersonName(ObjectTable table) {
        if (table.containsId(978255902L)) {
            this.prefix = table.getEntry(978255902L).getString();
        }
        if (table.containsId(973406238L)) {
            this.suffix = table.getEntry(973406238L).getString();
        }
        if (table.containsId(977600542L)) {
            this.nickname = table.getEntry(977600542L).getString();
        }
        if (table.containsId(974192670L)) {
            this.surname = table.getEntry(974192670L).getString();
        }
        if (table.containsId(977535006L)) {
            this.middleName = table.getEntry(977535006L).getString();
        }
        if (table.containsId(973471774L)) {
            this.givenName = table.getEntry(973471774L).getString();
        }
        if (table.containsId(973733918L)) {
            this.title = table.getEntry(973733918L).getString();
        }
        if (table.containsId(805371934L)) {
            this.fullName = table.getEntry(805371934L).getString();
        }
        if (table.containsId(2147811358L)) {
            this.displayName = table.getEntry(2147811358L).getString();
        }
        if (table.containsId(2147876867L)) {
            this.revision = table.getEntry(2147876867L).getInt32();
        }
    }

    /**
     * Initializes a new instance of the PersonName class,
     * from a ContactItemList.
     *
     * @param contacts The ContactItemList to retrieve information from
     */
    PersonName(ContactItemList contacts) {
        if (contacts.containsName("")) {
            String[] values;
            values = Cookie.splitAttributes(contacts.getByName("").getValueText());
            if (values.length > 0) {
                this.setSurname(values[0]);
            }
            if (values.length > 1) {
                this.setGivenName(values[1]);
            }
            if (values.length > 2) {
                this.setMiddleName(values[2]);
            }
            if (values.length > 3) {
                this.setNickname(values[3]);
            }
            if (values.length > 4) {
                this.setSuffix(values[4]);
            }
        }
        if (contacts.containsName("")) {
            this.setFullName(contacts.getByName("").getNormalizedValue());
        }
        if (contacts.containsName(XorStrings.decode(new byte[] {}))) {
            this.setPrefix(contacts.getByName(XorStrings.decode(new byte[] {})).getValueText());
        }
        if (contacts.containsName(XorStrings.decode(new byte[] {}))) {
            this.setDisplayName(contacts.getByName(XorStrings.decode(new byte[] {})).getValueText());
        }

        this.revision = 4294967293L;
    }

    /**
     * Gets the Prefix part of a person's name, in the appropriate locale.
     *
     * @return the prefix in the appropriate locale
     */
    public String getPrefix() {
        return getStringValue(978255902L, this.prefix);
    }

    /**
     * Sets the Prefix part of a person's name, in the appropriate locale.
     *
     * @param value the prefix in the appropriate locale
     */
    public void setPrefix(String value) {
        String[] holder = {
            this.prefix
        };
        setStringValue(978255902L, value, holder);
        this.prefix = holder[0];
    }

    /**
     * Gets the Suffix part of a person's name, in the appropriate locale.
     *
     * @return the suffix name in the appropriate locale
     */
    public String getSuffix() {
        return getStringValue(973406238L, this.suffix);
    }

    /**
     * Sets the Suffix part of a person's name, in the appropriate locale.
     *
     * @param value the suffix name in the appropriate locale
     */
    public void setSuffix(String value) {
        String[] holder = {
            this.suffix
        };
        setStringValue(973406238L, value, holder);
        this.suffix = holder[0];
    }

    /**
     * Gets the Nickname part of a person's name, in the appropriate locale.
     *
     * @return the Nickname name in the appropriate locale
     */
    public String getNickname() {
        return getStringValue(977600542L, this.nickname);
    }

    /**
     * Sets the Nickname part of a person's name, in the appropriate locale.
     *
     * @param value the Nickname name in the appropriate locale
     */
    public void setNickname(String value) {
        String[] holder = {
            this.nickname
        };
        setStringValue(977600542L, value, holder);
        this.nickname = holder[0];
    }

    /**
     * Gets the Surname part of a person's name, in the appropriate locale.
     *
     * @return the surname part in the appropriate locale
     */
    public String getSurname() {
        return getStringValue(974192670L, this.surname);
    }

    /**
     * Sets the Surname part of a person's name, in the appropriate locale.
     *
     * @param value the Surname name in the appropriate locale
     */
    public void setSurname(String value) {
        String[] holder = {
            this.surname
        };
        setStringValue(974192670L, value, holder);
        this.surname = holder[0];
    }

    /**
     * Gets the Middle name part of a person's name, in the appropriate locale.
     *
     * @return the Middle name part in the appropriate locale
     */
    public String getMiddleName() {
        return getStringValue(977535006L, this.middleName);
    }

    /**
     * Sets the Middle name part of a person's name, in the appropriate locale.
     *
     * @param value the Middle name part in the appropriate locale
     */
    public void setMiddleName(String value) {
        String[] holder = {
            this.middleName
        };
        setStringValue(977535006L, value, holder);
        this.middleName = holder[0];
    }

    /**
     * Gets the Given name part of a person's name, in the appropriate locale.
     *
     * @return the Given name part in the appropriate locale
     */
    public String getGivenName() {
        return getStringValue(973471774L, this.givenName);
    }

    /**
     * Sets the Given name part of a person's name, in the appropriate locale.
     *
     * @param value the Given name part in the appropriate locale
     */
    public void setGivenName(String value) {
        String[] holder = {
            this.givenName
        };
        setStringValue(973471774L, value, holder);
        this.givenName = holder[0];
    }

    /**
     * Gets the Title part of a person's name, in the appropriate locale.
     *
     * @return the Title part in the appropriate locale
     */
    public String getTitle() {
        return getStringValue(973733918L, this.title);
    }

    /**
     * Sets the Title part of a person's name, in the appropriate locale.
     *
     * @param value the Title part in the appropriate locale.
     */
    public void setTitle(String value) {
        String[] holder = {
            this.title
        };
        setStringValue(973733918L, value, holder);
        this.title = holder[0];
    }

    /**
     * Gets the Full formatted name of the person.
     *
     * @return the full formatted name of the person
     */
    public String getFullName() {
        return getStringValue(805371934L, this.fullName);
    }

    /**
     * Sets the Full formatted name of the person.
     *
     * @param value the full formatted name of the person
     */
    public void setFullName(String value) {
        String[] holder = {
            this.fullName
        };
        setStringValue(805371934L, value, holder);
        this.fullName = holder[0];
    }

    /**
     * Gets the Display Name of the person.
     *
     * @return the Display Name of the person
     */
    public String getDisplayName() {
        String result;
        if (this.context != null) {
            String flaggedValue;
            flaggedValue = this.context.getStringProperty(this.context.getNamedTag(0x8005));
            result = flaggedValue;
            if (result == null) {
                result = this.displayName;
            }
            if (result == null) {
                this.displayName = buildDisplayName();
                result = this.displayName;
            }
            return result;
        }
        result = this.displayName;
        if (result == null) {
            this.displayName = buildDisplayName();
            result = this.displayName;
        }
        return result;
    }

    /**
     * Sets the Display Name of the person.
     *
     * @param value the Display Name of the person
     */
    public void setDisplayName(String value) {
        if (this.context != null) {
            Encoding2 encoding = context.getEncoding();
            int flag = context.isUnicode() ? 1 : 0;
            if (!StringHelper.isNullOrEmpty(this.displayName)) {
                int type;
                if (flag == 1) {
                    type = 31;
                } else {
                    type = 30;
                }
                this.context.setProperty(type, encoding.getBytes(this.displayName), (long) 0x8005, ByteOrderFlags.ADDRESS.getValue());
                this.context.setProperty(3, ByteConverter2.getBytesInt64(4294967293L), (long) 0x8006, ByteOrderFlags.ADDRESS.getValue());
            }
        }
        this.displayName = value;
    }

    /**
     * Gets the Revision number of the person.
     *
     * @return the Revision number of the person
     */
    public long getRevision() {
        if (this.context != null && this.context.getPropertyTable().containsId(this.context.getNamedTag(0x8006))) {
            return this.context.getPropertyTable().getEntry(this.context.getNamedTag(0x8006)).getInt32();
        }
        return this.revision;
    }

    /**
     * Sets the Revision number of the person.
     *
     * @param revision the Revision number of the person
     */
    public void setRevision(long revision) {
        this.revision = revision;
    }

    /**
     * Fills the provided ContactItemList instance with the Person's name
     * details.
     *
     * @param contacts The ContactItemList to fill
     */
    void saveTo(ContactItemList contacts) {
        Preconditions.requireNonNull(contacts, XorStrings.decode(new byte[] {}));
        String[] outln;
        Cookie n;
        Cookie fullname;
        Cookie p;
        outln = new String[] {
            getSurname(),
            getGivenName(),
            getMiddleName(),
            getNickname(),
            getSuffix()
        };
        n = new Cookie();
        n.setName("");
        n.setValueText(Cookie.join(outln));
        contacts.putByName(n.getName(), n);
        if (!StringHelper.isNullOrEmpty(getFullName())) {
            fullname = new Cookie();
            fullname.setName("");
            fullname.setValueText(getFullName());
            contacts.putByName(fullname.getName(), fullname);
        }
        this.revision = 4294967293L;
        if (!StringHelper.isNullOrEmpty(getPrefix())) {
            p = new Cookie();
            p.setName(XorStrings.decode(new byte[] {}));
            p.setValueText(getPrefix());
            contacts.addItem(p);
        }
    }

    @Override
    void bindContext(CalendarComponent context) {
        this.context = context;
        syncFields();
    }

    private void syncFields() {
        Encoding2 encoding;
        encoding = context.getEncoding();
        MessageTextUtils.writeFlaggedValue(978255902L, this.prefix, context);
        MessageTextUtils.writeFlaggedValue(973406238L, this.suffix, context);
        MessageTextUtils.writeFlaggedValue(977600542L, this.nickname, context);
        MessageTextUtils.writeFlaggedValue(974192670L, this.surname, context);
        MessageTextUtils.writeFlaggedValue(977535006L, this.middleName, context);
        MessageTextUtils.writeFlaggedValue(973471774L, this.givenName, context);
        MessageTextUtils.writeFlaggedValue(973733918L, this.title, context);
        MessageTextUtils.writeFlaggedValue(805371934L, this.fullName, context);
        int type;
        if (!StringHelper.isNullOrEmpty(displayName)) {
            if ((context.isUnicode() ? 1 : 0) == 1) {
                type = 31;
            } else {
                type = 30;
            }
            context.setProperty(type, encoding.getBytes(displayName), (long) 0x8005, ByteOrderFlags.ADDRESS.getValue());
            context.setProperty(3, ByteConverter2.getBytesInt64(4294967293L), (long) 0x8006, ByteOrderFlags.ADDRESS.getValue());
        }
    }

    private String buildDisplayName() {
        String firstAndMiddleName;
        String swappedName;
        firstAndMiddleName = StringHelper.trimChars(
                StringHelper.concatStrings(new String[] {
                    getSurname(),
                    ", ",
                    getGivenName(),
                    " ",
                    getMiddleName()
                }), new char[] {
                    ' ',
                    ','
                });
        if (StringHelper.isNullOrEmpty(firstAndMiddleName) && !StringHelper.isNullOrEmpty(getFullName())) {
            if (StringHelper.indexOfChar(getFullName(), ',') >= 0) {
                return getFullName();
            }
            String[] parts = StringHelper.splitCharsWithComparison(this.getFullName(), new char[] {
                }, (short )1);
            int splitCount = parts.length;
            String last = StringHelper.trim(parts[splitCount - 1]);
            if (splitCount > 1) {
                swappedName = StringHelper.concatStrings(new String[] {
                    last,
                    ","
                });
                for (int j = 0; j < splitCount - 1; j++) {
                    swappedName = StringHelper.concatStrings(new String[] {
                        swappedName,
                        " ",
                        parts[j]
                    });
                }
            } else {
                swappedName = last;
            }
            return swappedName;
        }
        return firstAndMiddleName;
    }
}
