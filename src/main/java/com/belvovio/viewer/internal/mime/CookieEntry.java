/*
 * Parses and rebuilds a record of key=value pairs separated by semicolons. The parsing constructor
 * reads tokens split on ';' and '=', matches each trimmed key against KEYWORDS, and takes the
 * token after it as that key's value. This fills the name, a date payload, the code page, the
 * size, nine lists and a comment, while keys that match nothing go into extras. toString writes
 * the name first, then only the fields that are set or non-empty, as KEY=value pairs joined by
 * ';'. The list getters create an empty list on first use, so neither callers nor toString need
 * null checks.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.mime.system.lookup.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class CookieEntry
{
    /**
     * Key names written by toString, each paired with one field; parsing matches keys through
     * KEYWORDS rather than through these constants.
     */
    private static final String NAME_KEY = XorStrings.decode(new byte[] {});
    private static final String PAYLOAD_KEY = XorStrings.decode(new byte[] {});
    private static final String CODE_PAGE_KEY = XorStrings.decode(new byte[] {});
    private static final String SIZE_KEY = XorStrings.decode(new byte[] {});
    private static final String OWNER_KEY = XorStrings.decode(new byte[] {});
    private static final String NAME_LIST_KEY = XorStrings.decode(new byte[] {});
    private static final String VALUE_LIST_KEY = XorStrings.decode(new byte[] {});
    private static final String PROPERTY_KEY = XorStrings.decode(new byte[] {});
    private static final String DESC_KEY = XorStrings.decode(new byte[] {});
    private static final String LINK_KEY = XorStrings.decode(new byte[] {});
    private static final String FLAG_KEY = XorStrings.decode(new byte[] {});
    private static final String TYPE_KEY = XorStrings.decode(new byte[] {});
    private static final String EXTRA_KEY = XorStrings.decode(new byte[] {});
    private static final String COMMENT_KEY = XorStrings.decode(new byte[] {});
    static final String KEY_1 = XorStrings.decode(new byte[] {});
    static final String KEY_2 = XorStrings.decode(new byte[] {});
    static final String KEY_3 = XorStrings.decode(new byte[] {});
    static final String KEY_4 = XorStrings.decode(new byte[] {});
    static final String KEY_5 = XorStrings.decode(new byte[] {});
    static final String KEY_6 = XorStrings.decode(new byte[] {});
    static final String KEY_7 = XorStrings.decode(new byte[] {});
    private String name;
    private DefaultDateBase payload;
    /**
     * -1 marks an unset code page: toString writes the code page only when it is 1 or more, and
     * setPayload puts it back to -1.
     */
    private int codePage = -1;
    /**
     * -1 marks an unset size: both constructors call setSize(-1), and toString writes the size
     * only when it is 1 or more, so a parsed size of 0 is dropped on output.
     */
    private int size = -1;
    private IntegerList ownerList;
    private IntegerList nameList;
    private IntegerList valueList;
    private TokenList propertyList;
    private IntegerList descList;
    private IntegerList typeList;
    private IntegerList flagList;
    private IntegerList linkList;
    private IntegerList extraList;
    private String comment;
    /**
     * Holds each pair whose key matched no KEYWORDS entry, keyed by the raw token as read, without
     * trimming.
     */
    private final BoundedMap<String, String> extras = new BoundedMap<>();
    /**
     * Each keyword's position is its case number in the parsing constructor's switch (0 name, 1
     * payload, 2 code page, 3 size, 4 owner list through 12 extra list, 13 comment), so reordering
     * these entries remaps the fields.
     */
    private static final ChoiceMap KEYWORDS = new ChoiceMap(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));

    /**
     * Creates the list on the first call and keeps it in the field, so later calls return the same
     * instance and anything added through it shows up in toString; the other list getters below
     * follow the same pattern.
     */
    public TokenList getPropertyList() {
        if (propertyList == null) {
            propertyList = new TokenList();
        }

        return propertyList;
    }

    public IntegerList getValueList() {
        if (valueList == null) {
            valueList = new IntegerList();
        }

        return valueList;
    }

    public IntegerList getNameList() {
        if (nameList == null) {
            nameList = new IntegerList();
        }

        return nameList;
    }

    public IntegerList getDescList() {
        if (descList == null) {
            descList = new IntegerList();
        }

        return descList;
    }

    public IntegerList getTypeList() {
        if (typeList == null) {
            typeList = new IntegerList();
        }

        return typeList;
    }

    public IntegerList getOwnerList() {
        if (ownerList == null) {
            ownerList = new IntegerList();
        }

        return ownerList;
    }

    public IntegerList getExtraList() {
        if (extraList == null) {
            extraList = new IntegerList();
        }

        return extraList;
    }

    public IntegerList getFlagList() {
        if (flagList == null) {
            flagList = new IntegerList();
        }

        return flagList;
    }

    public IntegerList getLinkList() {
        if (linkList == null) {
            linkList = new IntegerList();
        }

        return linkList;
    }

    public int getCodePage() {
        return codePage;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    public DefaultDateBase getPayload() {
        return payload;
    }

    /**
     * Replacing the payload resets the code page to -1, which drops any earlier code page from
     * toString output; only the two constructors set the code page again.
     */
    public void setPayload(DefaultDateBase value) {
        payload = value;
        codePage = -1;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        comment = value;
    }

    /**
     * Each keyword token consumes the next token as its value, so keys and values must alternate.
     * For example, a key at KEYWORDS index 3 followed by the token 42 sets size to 42 through
     * Int32.parse.
     */
    public CookieEntry(String cookie) {
        setSize(-1);
        DelimitedTokenizer tokenizer = new DelimitedTokenizer(cookie, ";=");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // A null or empty token is skipped without reading a value after it, so the next
            // non-empty token is taken as a key.
            if (StringHelper.isNullOrEmpty(token)) {
                continue;
            }

            // Keys are trimmed before lookup, so a key with spaces around it still matches; keys
            // that match nothing fall to the default branch.
            switch (KEYWORDS.indexOf(StringHelper.trim(token))) {
                case 0:
                    name = tokenizer.nextToken();
                    break;
                case 1:
                    String value = tokenizer.nextToken();
                    // A value matched by the indexOfWithComparison check becomes a
                    // DateTimeProperty2 flagged as UTC. Any other value, including null, goes
                    // through DateTimeProperty2.parseDate and is wrapped as a plain
                    // DefaultDateBase.
                    if (value != null && StringHelper.indexOfWithComparison(value, "", (short) 4) > -1) {
                        payload = new DateTimeProperty2(value);
                        ((DateTimeProperty2) payload).setUtc(true);
                    } else {
                        payload = new DefaultDateBase(DateTimeProperty2.parseDate(value).getDateTime());
                    }

                    break;
                case 2:
                    codePage = Int32.parse(tokenizer.nextToken());
                    break;
                case 3:
                    size = Int32.parse(tokenizer.nextToken());
                    break;
                case 4:
                    ownerList = new IntegerList(tokenizer.nextToken());
                    break;
                case 5:
                    nameList = new IntegerList(tokenizer.nextToken());
                    break;
                case 6:
                    valueList = new IntegerList(tokenizer.nextToken());
                    break;
                case 7:
                    propertyList = new TokenList(tokenizer.nextToken());
                    break;
                case 8:
                    descList = new IntegerList(tokenizer.nextToken());
                    break;
                case 9:
                    linkList = new IntegerList(tokenizer.nextToken());
                    break;
                case 10:

                    flagList = new IntegerList(tokenizer.nextToken());
                    break;
                case 11:
                    typeList = new IntegerList(tokenizer.nextToken());
                    break;
                case 12:
                    extraList = new IntegerList(tokenizer.nextToken());
                    break;
                case 13:
                    comment = tokenizer.nextToken();
                    break;
                default:
                    // The untrimmed key is stored, so two keys that differ only by surrounding
                    // spaces make separate entries.
                    extras.set_Item(token, tokenizer.nextToken());
                    break;
            }
        }
    }

    /**
     * Builds an entry without parsing; size is set to -1 and every list stays null until its
     * getter is called.
     */
    public CookieEntry(String name, int codePage) {
        setSize(-1);
        this.name = name;
        this.codePage = codePage;
    }

    /**
     * Example: with name a, size 3 and nothing else set, the result is NAME_KEY=a;SIZE_KEY=3, with
     * each key replaced by its constant's value. A non-null comment always comes directly after
     * the name.
     */
    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.append(NAME_KEY);
        sb.appendChar('=');
        sb.append(name);
        if (this.comment != null) {
            sb.appendChar(';');
            sb.append(COMMENT_KEY);
            sb.appendChar('=');
            sb.append(comment);
        }

        if (size >= 1) {
            sb.appendChar(';');
            sb.append(SIZE_KEY);
            sb.appendChar('=');
            sb.appendInt(size);
        }

        if (payload != null) {
            sb.appendChar(';');
            sb.append(PAYLOAD_KEY);
            sb.appendChar('=');
            sb.appendObject(payload);
        }

        if (codePage >= 1) {
            sb.appendChar(';');
            sb.append(CODE_PAGE_KEY);
            sb.appendChar('=');
            sb.appendInt(codePage);
        }

        // Each check goes through the getter rather than the field; the getter creates the list if
        // it is still null, which avoids a NullPointerException on size(). The appendObject that
        // follows can read the field because the getter has just filled it, and toString leaves
        // every list field non-null.
        if (getFlagList().size() != 0) {
            sb.appendChar(';');
            sb.append(FLAG_KEY);
            sb.appendChar('=');
            sb.appendObject(flagList);
        }

        if (getLinkList().size() != 0) {
            sb.appendChar(';');
            sb.append(LINK_KEY);
            sb.appendChar('=');
            sb.appendObject(linkList);
        }

        if (getDescList().size() != 0) {
            sb.appendChar(';');
            sb.append(DESC_KEY);
            sb.appendChar('=');
            sb.appendObject(descList);
        }

        if (getPropertyList().size() != 0) {
            sb.appendChar(';');
            sb.append(PROPERTY_KEY);
            sb.appendChar('=');
            sb.appendObject(propertyList);
        }

        if (getTypeList().size() != 0) {
            sb.appendChar(';');
            sb.append(TYPE_KEY);
            sb.appendChar('=');
            sb.appendObject(typeList);
        }

        if (getValueList().size() != 0) {
            sb.appendChar(';');
            sb.append(VALUE_LIST_KEY);
            sb.appendChar('=');
            sb.appendObject(valueList);
        }

        if (getNameList().size() != 0) {
            sb.appendChar(';');
            sb.append(NAME_LIST_KEY);
            sb.appendChar('=');
            sb.appendObject(nameList);
        }

        if (getOwnerList().size() != 0) {
            sb.appendChar(';');
            sb.append(OWNER_KEY);
            sb.appendChar('=');
            sb.appendObject(ownerList);
        }

        if (getExtraList().size() != 0) {
            sb.appendChar(';');
            sb.append(EXTRA_KEY);
            sb.appendChar('=');
            sb.appendObject(extraList);
        }

        return sb.toString();
    }
}
