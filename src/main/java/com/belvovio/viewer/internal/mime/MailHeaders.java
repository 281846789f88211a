/*
 * Holds a set of message header values (sender, subject, date, recipients, body, format, keywords
 * and more) and moves them between three sources: a bound CalendarComponent's property store, an
 * ObjectTable of property entries, and a CookieCollection of named text entries. Each field
 * doubles as a local cache, and most getters and setters pass both the property id and the cached
 * field to the inherited PropertyHolder helpers. Once a context is attached, either by the
 * CalendarComponent constructor or later by bindContext, getFormat, setFormat, getKeywords and
 * setKeywords work against the context. Before that, they work only against the fields.
 * appendHeaders writes the current values back out as cookies, and writeProperties pushes the
 * cached fields into a newly bound context.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.formats.mail.mime.runtime.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.formats.mail.mime.runtime.collections.generic.ItemList;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.formats.mail.mime.system.util.ChoiceMap;
import com.belvovio.viewer.internal.formats.mail.mime.system.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Each string field is a cached copy of one property, so the object still answers when no context
 * is bound. The live value wins once the PropertyHolder helpers can reach a context.
 */
public final class MailHeaders extends PropertyHolder {
    private String sender;
    private String subject;
    private String date;
    private String replyTo;
    private String body;
    /**
     * Selects which body the CalendarComponent constructor loads: 0 plain, 1 RTF, 2 HTML. Any
     * other value leaves body null.
     */
    private int bodyType = 0;
    private String to;
    private String cc;
    private String bcc;
    private String priority;
    private String organization;
    private String comments;
    private String category;
    private String encoding;
    private String from;
    private String newsgroups;
    private String importance;
    /**
     * Only 0, 1 and 2 are ever produced from a context: 1 and 2 are explicit formats and 0 means
     * none. setFormat can still store any int here when no context is bound.
     */
    private int format;
    private String title;
    private String[] keywords;
    /**
     * Shared lookup used by the cookie constructor to classify tokens. The switch there treats
     * result 0 and result 1 as the two recognised kinds and ignores every other result.
     */
    private static final ChoiceMap keyMap;

    static {
        keyMap = new ChoiceMap(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
    }

    public MailHeaders() {
    }

    /**
     * Binds the context before reading anything, so the getters and setters called later act on
     * this component's properties.
     */
    MailHeaders(CalendarComponent context) {
        Preconditions.requireNonNull(context, XorStrings.decode(new byte[]{}));
        this.context = context;
        this.sender = context.getStringValue(977469470L);
        this.subject = context.getStringValue(977797150L);
        this.date = context.getStringValue(973864990L);
        this.replyTo = context.getStringValue(978321438L);
        // The body is read once according to bodyType; later changes through setBody stay local
        // and are not written back here.
        this.bodyType = context.getBodyType();
        switch (this.bodyType) {
            case 0:
                this.body = context.getBody();
                break;
            case 1:
                this.body = context.getRtfBody();
                break;
            case 2:
                this.body = context.getHtmlBody();
                break;
        }

        this.to = context.getStringValue(973930526L);
        // Cc, comments and encoding live under named properties, so their ids are resolved through
        // getNamedPropertyId at read time rather than being fixed constants.
        this.cc = context.getStringValue(context.getNamedPropertyId(32866));
        this.bcc = context.getStringValue(974127134L);
        this.priority = context.getStringValue(977928222L);
        this.organization = context.getStringValue(973537310L);
        this.comments = context.getStringValue(context.getNamedPropertyId(32984));
        this.category = context.getStringValue(973078558L);
        this.encoding = context.getStringValue(context.getNamedPropertyId(32811));
        this.from = context.getStringValue(978386974L);
        this.newsgroups = context.getStringValue(978059294L);
        this.importance = context.getStringValue(977862686L);
        this.format = this.readFormat(context);
        this.title = context.getStringValue(977731614L);
        PropertyValue2 keywordsRef;
        // Keywords are looked up first under 978849822L and then under 978849823L, the id one
        // higher. That is the same pair setKeywords chooses between with its unicode offset.
        PropertyValue2 keywordsProp = context.getProperties().getEntry(978849822L);
        if (keywordsProp == null) {
            keywordsProp = context.getProperties().getEntry(978849823L);
        }

        // An absent or empty keyword list leaves keywords null rather than an empty array, so
        // callers can test for null alone.
        if ((keywordsRef = keywordsProp) != null && keywordsRef.getValues().size() > 0) {
            this.keywords = new String[keywordsRef.getValues().size()];

            for (int index = 0; index < keywordsRef.getValues().size(); ++index) {
                this.keywords[index] = keywordsRef.getValues().get_Item(index).toString();
            }
        }
    }

    /**
     * Copies each value only if its id is present, so missing ids leave the field null and the
     * getters fall back to it. No context is bound here, so format and keywords stay purely local
     * until bindContext.
     */
    public MailHeaders(ObjectTable table) {
        if (table.containsId(977469470L)) {
            this.sender = table.getEntry(977469470L).toString();
        }

        if (table.containsId(977797150L)) {
            this.subject = table.getEntry(977797150L).toString();
        }

        if (table.containsId(973864990L)) {
            this.date = table.getEntry(973864990L).toString();
        }

        if (table.containsId(978321438L)) {
            this.replyTo = table.getEntry(978321438L).toString();
        }

        if (table.containsId(973930526L)) {
            this.to = table.getEntry(973930526L).toString();
        }

        // Unlike the context constructor, cc, comments and encoding are read here under fixed
        // numeric ids instead of resolved named-property ids.
        if (table.containsId(2153906206L)) {
            this.cc = table.getEntry(2153906206L).toString();
        }

        if (table.containsId(974127134L)) {
            this.bcc = table.getEntry(974127134L).toString();
        }

        if (table.containsId(977928222L)) {
            this.priority = table.getEntry(977928222L).toString();
        }

        if (table.containsId(973537310L)) {
            this.organization = table.getEntry(973537310L).toString();
        }

        if (table.containsId(2161639454L)) {
            this.comments = table.getEntry(2161639454L).toString();
        }

        if (table.containsId(973078558L)) {
            this.category = table.getEntry(973078558L).toString();
        }

        if (table.containsId(2150301726L)) {
            this.encoding = table.getEntry(2150301726L).toString();
        }

        if (table.containsId(978386974L)) {
            this.from = table.getEntry(978386974L).toString();
        }

        if (table.containsId(978059294L)) {
            this.newsgroups = table.getEntry(978059294L).toString();
        }

        if (table.containsId(977862686L)) {
            this.importance = table.getEntry(977862686L).toString();
        }

        if (table.containsId(978124802L)) {
            // Format is read as a 16-bit integer and stored as-is, so values other than 1 or 2 can
            // end up in the field from this path.
            this.format = table.getEntry(978124802L).getInt16();
        }

        if (table.containsId(977731614L)) {
            this.title = table.getEntry(977731614L).toString();
        }

        // Only 978849822L is consulted for keywords here. Each stored value's toString becomes one
        // array element, in list order.
        PropertyValue2 keywordsProp = table.getEntry(978849822L);
        if (keywordsProp != null && keywordsProp.getValues().size() > 0) {
            this.keywords = new String[keywordsProp.getValues().size()];

            for (int index = 0; index < keywordsProp.getValues().size(); ++index) {
                this.keywords[index] = keywordsProp.getValues().get_Item(index).toString();
            }
        }

    }

    /**
     * Each header may be found under several cookie names. The checks run in order, so when two
     * names are both present, the later setter call overwrites the earlier one; for example, the
     * second sender name wins over the first.
     */
    MailHeaders(CookieCollection cookies) {
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setSender(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setSender(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setSubject(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setSubject(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setSubject(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setSubject(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            // Six replacements run in sequence on the raw value, each pass working on the previous
            // result. The first removes a token, the second turns another into the platform line
            // separator, and the rest produce '.', ',', ':' and ';'. Reordering them changes the
            // output wherever the tokens overlap.
            this.setBody(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText(), XorStrings.decode(new byte[]{}), StringHelper.empty), XorStrings.decode(new byte[]{}), LineSeparators.get()), XorStrings.decode(new byte[]{}), "."), XorStrings.decode(new byte[]{}), ","), XorStrings.decode(new byte[]{}), ":"), XorStrings.decode(new byte[]{}), ";"));
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setCc(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setCc(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }

        // Only a value that matches the one compared name gives format 2. Any other value under
        // this cookie name, including an empty one, gives format 1.
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            if (StringHelper.equalsWithComparison(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText(), XorStrings.decode(new byte[]{}), (short) 5)) {
                this.setFormat(2);
            } else {
                this.setFormat(1);
            }
        }

        // The else-if means the first keyword cookie name takes precedence; the second is read
        // only when the first is absent.
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setKeywords(StringHelper.splitCharsWithComparison(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText(), new char[]{}, (short) 1));
        } else if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.setKeywords(StringHelper.splitCharsWithComparison(cookies.getByName(XorStrings.decode(new byte[]{})).getValueText(), new char[]{}, (short) 1));
        }

        // Walks every cookie under one name and decides, per cookie, whether its value is a from
        // address, a reply-to address, or both. The decision comes from tokens carried in the
        // cookie's extras.
        Cookie[] all = cookies.getAllByName(XorStrings.decode(new byte[]{}));
        if (all != null) {
            for (Cookie cookie : all) {
                // Cookies with no extras are skipped entirely, so an untagged value of this kind
                // only counts if it has some extras to scan.
                if (cookie.getExtras() != null) {
                    boolean hasFirst = false;
                    boolean hasSecond = false;

                    for (String keyword : CookieParser.splitCookieValues(cookie)) {
                        // Tokens are upper-cased before lookup, so keyMap matching is
                        // case-insensitive for whatever casing the cookie carries.
                        switch (keyMap.lookup(StringHelper.toUpper(keyword))) {
                            case 0:
                                hasFirst = true;
                                break;
                            case 1:
                                hasSecond = true;
                        }
                    }

                    // A cookie tagged with both kinds sets reply-to and from to the same value.
                    if (hasSecond) {
                        this.setReplyTo(cookie.getValueText());
                    }

                    if (hasFirst) {
                        this.setFrom(cookie.getValueText());
                    }

                    // Untagged cookies fill from first and reply-to afterwards. With three
                    // untagged cookies A, B, C, from becomes A, reply-to becomes B, then C
                    // overwrites reply-to.
                    if (!hasFirst && !hasSecond) {
                        if (StringHelper.isNullOrEmpty(this.getFrom())) {
                            this.setFrom(cookie.getValueText());
                        } else {
                            this.setReplyTo(cookie.getValueText());
                        }
                    }
                }
            }
        }

    }

    public final String getSubject() {
        // Passes both the property id and the cached field, so the inherited helper can use
        // whichever source is available.
        return this.getStringValue(977797150L, this.subject);
    }

    public final void setSubject(String value) {
        // The one-element array lets setStringValue hand back the cached value it wants kept,
        // which is then stored in the field. The same pattern is used by every string setter
        // below.
        String[] valueRef = new String[]{this.subject};
        this.setStringValue(977797150L, value, valueRef);
        this.subject = valueRef[0];
    }

    public final String getReplyTo() {
        return this.getStringValue(978321438L, this.replyTo);
    }

    public final void setReplyTo(String value) {
        String[] valueRef = new String[]{this.replyTo};
        this.setStringValue(978321438L, value, valueRef);
        this.replyTo = valueRef[0];
    }

    public final String getDate() {
        return this.getStringValue(973864990L, this.date);
    }

    public final void setDate(String value) {
        String[] valueRef = new String[]{this.date};
        this.setStringValue(973864990L, value, valueRef);
        this.date = valueRef[0];
    }

    /**
     * Body has no property id; it is a plain field set once by the context constructor or the
     * cookie constructor, or later by setBody.
     */
    public final String getBody() {
        return this.body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    final int getBodyType() {
        return this.bodyType;
    }

    final void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public final String getSender() {
        return this.getStringValue(977469470L, this.sender);
    }

    public final void setSender(String value) {
        String[] valueRef = new String[]{this.sender};
        this.setStringValue(977469470L, value, valueRef);
        this.sender = valueRef[0];
    }

    public final String getTo() {
        return this.getStringValue(973930526L, this.to);
    }

    public final void setTo(String value) {
        String[] valueRef = new String[]{this.to};
        this.setStringValue(973930526L, value, valueRef);
        this.to = valueRef[0];
    }

    public final String getCc() {
        // Cc is addressed by the named-property index 32866, not a fixed id, matching how the
        // context constructor and writeProperties handle it.
        return this.getStringByIndex(32866, this.cc);
    }

    public final void setCc(String value) {
        String[] valueRef = new String[]{this.cc};
        // Named-property writes also carry the default byte-order flags. The same form is used for
        // comments and encoding.
        this.setEncodedValue(32866, value, ByteOrderFlags.defaultFlags.getValue(), valueRef);
        this.cc = valueRef[0];
    }

    public final String getBcc() {
        return this.getStringValue(974127134L, this.bcc);
    }

    public final void setBcc(String value) {
        String[] valueRef = new String[]{this.bcc};
        this.setStringValue(974127134L, value, valueRef);
        this.bcc = valueRef[0];
    }

    public final String getPriority() {
        return this.getStringValue(977928222L, this.priority);
    }

    public final void setPriority(String value) {
        String[] valueRef = new String[]{this.priority};
        this.setStringValue(977928222L, value, valueRef);
        this.priority = valueRef[0];
    }

    public final String getOrganization() {
        return this.getStringValue(973537310L, this.organization);
    }

    public final void setOrganization(String value) {
        String[] valueRef = new String[]{this.organization};
        this.setStringValue(973537310L, value, valueRef);
        this.organization = valueRef[0];
    }

    public final String getComments() {
        return this.getStringByIndex(32984, this.comments);
    }

    public final void setComments(String value) {
        String[] valueRef = new String[]{this.comments};
        this.setEncodedValue(32984, value, ByteOrderFlags.defaultFlags.getValue(), valueRef);
        this.comments = valueRef[0];
    }

    public final String getCategory() {
        return this.getStringValue(973078558L, this.category);
    }

    public final void setCategory(String value) {
        String[] valueRef = new String[]{this.category};
        this.setStringValue(973078558L, value, valueRef);
        this.category = valueRef[0];
    }

    public final String getEncoding() {
        return this.getStringByIndex(32811, this.encoding);
    }

    public final void setEncoding(String value) {
        String[] valueRef = new String[]{this.encoding};
        this.setEncodedValue(32811, value, ByteOrderFlags.defaultFlags.getValue(), valueRef);
        this.encoding = valueRef[0];
    }

    public final String getFrom() {
        return this.getStringValue(978386974L, this.from);
    }

    public final void setFrom(String value) {
        String[] valueRef = new String[]{this.from};
        this.setStringValue(978386974L, value, valueRef);
        this.from = valueRef[0];
    }

    public final String getNewsgroups() {
        return this.getStringValue(978059294L, this.newsgroups);
    }

    public final void setNewsgroups(String value) {
        String[] valueRef = new String[]{this.newsgroups};
        this.setStringValue(978059294L, value, valueRef);
        this.newsgroups = valueRef[0];
    }

    public final String getImportance() {
        return this.getStringValue(977862686L, this.importance);
    }

    public final void setImportance(String value) {
        String[] valueRef = new String[]{this.importance};
        this.setStringValue(977862686L, value, valueRef);
        this.importance = valueRef[0];
    }

    public final int getFormat() {
        // With a context bound, the live property is re-read on every call and the cached field is
        // ignored. Only 1 and 2 pass through; a failed read or any other stored number gives 0.
        if (this.context != null) {
            boolean ok;
            // getIntInto reports success through its return value and writes the number into the
            // single-slot array.
            int[] formatBuf = new int[]{0};
            ok = this.context.getIntInto(978124802L, formatBuf);

            int formatValue = formatBuf[0];

            if (ok) {
                if (formatValue == 1) {
                    return 1;
                }

                if (formatValue == 2) {
                    return 2;
                }
            }

            return 0;
        } else {
            return this.format;
        }
    }

    /**
     * The field keeps the raw argument, but the context only ever holds 1 or 2. Any other value,
     * including 0, removes the property, so a later getFormat returns 0.
     */
    public final void setFormat(int format) {
        this.format = format;
        if (this.context != null) {
            if (this.format == 2) {
                this.context.addProperty(PropertyValue2.createInt32(978124802L, 2L));
            } else if (this.format == 1) {
                this.context.addProperty(PropertyValue2.createInt32(978124802L, 1L));
            } else {
                this.context.getProperties().removeId(978124802L);
            }
        }

    }

    public final String getTitle() {
        return this.getStringValue(977731614L, this.title);
    }

    public final void setTitle(String value) {
        String[] valueRef = new String[]{this.title};
        this.setStringValue(977731614L, value, valueRef);
        this.title = valueRef[0];
    }

    public final String[] getKeywords() {
        // With a context, the array is rebuilt from the live property on each call and cached in
        // the field. The 978849822L entry is passed to firstNonNull before 978849823L.
        if (this.context != null) {
            PropertyValue2 keywordsProp = TypeHelper.firstNonNull(this.context.getProperties().getEntry(978849822L), this.context.getProperties().getEntry(978849823L));
            if (keywordsProp != null && keywordsProp.getValues().size() > 0) {
                this.keywords = new String[keywordsProp.getValues().size()];

                for (int index = 0; index < keywordsProp.getValues().size(); ++index) {
                    this.keywords[index] = keywordsProp.getValues().get_Item(index).toString();
                }

                return this.keywords;
            } else {
                // An empty or absent live list returns null but leaves the previously cached array
                // in the field untouched.
                return null;
            }
        } else {
            return this.keywords;
        }
    }

    /**
     * Null or empty input only changes the field; an existing keyword property in the context is
     * left as it was.
     */
    public final void setKeywords(String[] keywords) {
        this.keywords = keywords;
        if (this.context != null && this.keywords != null && this.keywords.length > 0) {
            // 0 or 1, added to 978849822L so a Unicode context stores keywords under the id one
            // higher, the same id the readers check second.
            int unicode = this.context.isUnicode() ? 1 : 0;
            ItemCollection itemList = new ItemList<>();

            for (String keyword : this.keywords) {
                itemList.addItem(keyword);
            }

            PropertyValue2 keywordsProp = new PropertyValue2(978849822L + unicode, itemList);
            this.context.addProperty(keywordsProp);
        }

    }

    /**
     * Emits one cookie per non-empty header in a fixed order: cc, reply-to, from, subject, sender,
     * format, comments, body, keywords. Values go through the getters, so a bound context's live
     * values are the ones written.
     */
    final void appendHeaders(CookieCollection cookies) {
        Cookie cookie;
        if (!StringHelper.isNullOrEmpty(this.getCc())) {
            cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.getCc());
            cookies.addItem(cookie);
        }

        if (!StringHelper.isNullOrEmpty(this.getReplyTo())) {
            cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setDomain(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.getReplyTo());
            cookies.addItem(cookie);
        }

        if (!StringHelper.isNullOrEmpty(this.getFrom())) {
            cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setDomain(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.getFrom());
            cookies.addItem(cookie);
        }

        if (!StringHelper.isNullOrEmpty(this.getSubject())) {
            cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.getSubject());
            cookies.addItem(cookie);
        }

        if (!StringHelper.isNullOrEmpty(this.getSender())) {
            cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.getSender());
            cookies.addItem(cookie);
        }

        // Format 0 means none and produces no cookie. Any other value is written as its enum name
        // through EnumNames.
        if (this.getFormat() != 0) {
            cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setValueText(EnumNames.toString(IntegerTypeHandler.class, this.getFormat()));
            cookies.addItem(cookie);
        }

        if (!StringHelper.isNullOrEmpty(this.getComments())) {
            cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.getComments());
            cookies.addItem(cookie);
        }

        // Body and keyword cookies are given format 0 before their text is set.
        if (!StringHelper.isNullOrEmpty(this.getBody())) {
            cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setFormat(0);
            cookie.setValueText(this.getBody());
            cookies.addItem(cookie);
        }

        // getKeywords is called more than once here. With a context bound, each call rebuilds the
        // array from the property.
        if (this.getKeywords() != null && this.getKeywords().length > 0) {
            cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setFormat(0);
            StringBuilderWrapper builder = new StringBuilderWrapper();

            for (String keyword : this.getKeywords()) {
                // Each keyword is formatted with a separator after it, so the joined text ends in
                // one extra character.
                builder.appendFormat(XorStrings.decode(new byte[]{}), keyword);
            }

            // drop the trailing separator
            builder.remove(builder.getCharCount() - 1, 1);
            cookie.setValueText(builder.toString());
            cookies.addItem(cookie);
        }

    }

    /**
     * Must be called before any context-dependent behaviour: it attaches the context and
     * immediately copies the locally cached values into it.
     */
    @Override
    void bindContext(CalendarComponent context) {
        this.context = context;
        this.writeProperties();
    }

    private void writeProperties() {
        // Fails fast if bindContext was given a null context, before any property is written.
        Preconditions.requireNonNull(this.context, XorStrings.decode(new byte[]{}));
        // Named-property strings are written as raw bytes, so the context's default encoding
        // decides how cc, comments and encoding are encoded.
        Encoding2 encoding = this.context.getDefaultEncoding();
        // Each fixed-id string goes through writeFlaggedValue with its cached field, which may
        // still be null if it was never set.
        MessageTextUtils.writeFlaggedValue(977469470L, this.sender, this.context);
        MessageTextUtils.writeFlaggedValue(977797150L, this.subject, this.context);
        MessageTextUtils.writeFlaggedValue(973864990L, this.date, this.context);
        MessageTextUtils.writeFlaggedValue(978321438L, this.replyTo, this.context);
        MessageTextUtils.writeFlaggedValue(973930526L, this.to, this.context);
        MessageTextUtils.writeFlaggedValue(977862686L, this.importance, this.context);
        MessageTextUtils.writeFlaggedValue(973078558L, this.category, this.context);
        MessageTextUtils.writeFlaggedValue(978386974L, this.from, this.context);
        MessageTextUtils.writeFlaggedValue(978059294L, this.newsgroups, this.context);
        MessageTextUtils.writeFlaggedValue(977731614L, this.title, this.context);
        MessageTextUtils.writeFlaggedValue(974127134L, this.bcc, this.context);
        MessageTextUtils.writeFlaggedValue(977928222L, this.priority, this.context);
        MessageTextUtils.writeFlaggedValue(973537310L, this.organization, this.context);
        int unicode = this.context.isUnicode() ? 1 : 0;
        // Unicode or 8-bit string property type
        int propertyId = unicode == 1 ? 31 : 30;
        // Empty or null named values are skipped, leaving any existing context property under that
        // name untouched.
        if (!StringHelper.isNullOrEmpty(this.cc)) {
            this.context.setProperty(propertyId, encoding.getBytes(this.cc), 32866L, ByteOrderFlags.defaultFlags.getValue());
        }

        if (!StringHelper.isNullOrEmpty(this.comments)) {
            this.context.setProperty(propertyId, encoding.getBytes(this.comments), 32984L, ByteOrderFlags.defaultFlags.getValue());
        }

        if (!StringHelper.isNullOrEmpty(this.encoding)) {
            this.context.setProperty(propertyId, encoding.getBytes(this.encoding), 32811L, ByteOrderFlags.defaultFlags.getValue());
        }

        // Format 0 or any other value writes nothing. Unlike setFormat, an existing format
        // property is not removed here.
        if (this.format == 2) {
            this.context.addProperty(PropertyValue2.createInt32(978124802L, 2L));
        } else if (this.format == 1) {
            this.context.addProperty(PropertyValue2.createInt32(978124802L, 1L));
        }

        if (this.keywords != null && this.keywords.length > 0) {
            ItemCollection itemList = new ItemList<>();

            for (String keyword : this.keywords) {
                itemList.addItem(keyword);
            }

            // Uses the same unicode offset as setKeywords, so both write paths store keywords
            // under the same id for a given context.
            PropertyValue2 keywordsProp = new PropertyValue2(978849822L + unicode, itemList);
            this.context.addProperty(keywordsProp);
        }

    }

    /**
     * Gives the same mapping as getFormat's context branch: only 1 and 2 are kept, and everything
     * else, including a failed read, becomes 0. The constructor uses it to fill the cached format
     * field.
     */
    private int readFormat(CalendarComponent context) {
        boolean ok;
        int[] formatBuf = new int[]{0};
        ok = context.getIntInto(978124802L, formatBuf);

        int formatValue = formatBuf[0];
        if (ok) {
            if (formatValue == 1) {
                return 1;
            }

            if (formatValue == 2) {
                return 2;
            }
        }

        return 0;
    }
}
