/*
 * Holds sixteen string document properties and moves them between three forms: a table keyed by
 * numeric ids, a list of named header items, and a bound context object. Each getter passes a
 * numeric id and its local field to getStringValue. Each setter runs a length check, then lets
 * setStringValue replace the field through a one-element array. A header list is read by splitting
 * each matching header into keys, upper-casing each key and switching on its position in a fixed
 * lookup table. saveTo writes the non-empty values back as named items, and binding a context
 * copies every field into it at once.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.libs.mail.mime.system.lookup.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.libs.mail.mime.common.errors.ArgumentOutOfRangeException2;

/**
 * Allows access to basic document metadata. This class cannot be inherited.
 */
public final class DocumentProperties2 extends PropertyHolder {

    /**
     * Local copies of the sixteen properties. Each getter hands its field to getStringValue with a
     * numeric id, and each setter reassigns the field from whatever setStringValue leaves in the
     * binding array.
     */
    private String title;
    private String subject;
    private String author;
    private String keywords;
    private String comments;
    private String template;
    private String lastAuthor;
    private String revisionNumber;
    private String editTime;
    private String lastPrinted;
    private String createdDate;
    private String modifiedDate;
    private String company;
    private String manager;
    private String category;
    private String custom;
    /**
     * Starts true and is one of three conditions that getAuthor checks before returning the
     * fallback.
     */
    private boolean ready = true;
    /**
     * Returned by getAuthor in place of the stored author when isEmpty, isReady and isInitialized
     * are all true.
     */
    private String fallback = XorStrings.decode(new byte[]{});
    /**
     * Starts false, and getAuthor returns the fallback only while it is true.
     */
    private boolean initialized;


    /**
     * Holds eighteen keys, so positions 0 to 17 match the switch cases in the header constructor.
     * Reordering entries changes which property a key fills, so the table and both switches must
     * change together.
     */
    private static final ChoiceMap propertyIndex = new ChoiceMap(XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}));

    /**
     * Rejects a null context, then stores it without copying any fields into it. bindContext
     * differs because it also flushes every field.
     */
    DocumentProperties2(CalendarComponent context) {
        Preconditions.requireNonNull(context, XorStrings.decode(new byte[]{}));
        Context = context;
    }

    /**
     * Initializes a new instance of the DocumentProperties2 class.
     */
    public DocumentProperties2() {
    }

    /**
     * Copies each present entry's toString straight into its field, bypassing the setters, so no
     * 255-character check runs and setStringValue is never called. An id that is absent leaves its
     * field null, and Context is not set.
     */
    public DocumentProperties2(ObjectTable table) {
        // Each block tests containsId before calling getEntry, so only ids present in the table
        // are read.
        if (table.containsId(0x3A08001EL)) {
            title = table.getEntry(0x3A08001EL).toString();
        }
        if (table.containsId(0x3A02001EL)) {
            subject = table.getEntry(0x3A02001EL).toString();
        }
        if (table.containsId(0x3A09001EL)) {
            author = table.getEntry(0x3A09001EL).toString();
        }
        if (table.containsId(0x3A1A001EL)) {
            keywords = table.getEntry(0x3A1A001EL).toString();
        }
        if (table.containsId(0x3A1B001EL)) {
            comments = table.getEntry(0x3A1B001EL).toString();
        }
        if (table.containsId(0x3A1C001EL)) {
            template = table.getEntry(0x3A1C001EL).toString();
        }
        if (table.containsId(0x3A1D001EL)) {
            lastAuthor = table.getEntry(0x3A1D001EL).toString();
        }
        if (table.containsId(0x3A1E001EL)) {
            revisionNumber = table.getEntry(0x3A1E001EL).toString();
        }
        if (table.containsId(0x3A1F001EL)) {
            editTime = table.getEntry(0x3A1F001EL).toString();
        }
        if (table.containsId(0x3A2E001EL)) {
            lastPrinted = table.getEntry(0x3A2E001EL).toString();
        }
        if (table.containsId(0x3A2F001EL)) {
            createdDate = table.getEntry(0x3A2F001EL).toString();
        }
        if (table.containsId(0x3A4B001EL)) {
            modifiedDate = table.getEntry(0x3A4B001EL).toString();
        }
        if (table.containsId(0x3A57001EL)) {
            company = table.getEntry(0x3A57001EL).toString();
        }
        if (table.containsId(0x3A2C001EL)) {
            manager = table.getEntry(0x3A2C001EL).toString();
        }
        if (table.containsId(0x3A2D001EL)) {
            category = table.getEntry(0x3A2D001EL).toString();
        }
        if (table.containsId(0x3A21001EL)) {
            custom = table.getEntry(0x3A21001EL).toString();
        }
    }

    // mail document properties
    DocumentProperties2(ContactItemList items) {
        // First pass: every header under one name is split into keys, and each recognised key
        // routes the header's whole value text to a property.
        TextSplitter[] headers = items.getAllByName(XorStrings.decode(new byte[]{}));
        if (headers != null) {
            for (TextSplitter header : headers) {
                // A header yields a list of keys. Each matching key sets a property from the same
                // value text, so a header carrying two recognised keys fills two properties with
                // identical text.
                ItemList<String> keyValues = CookieParser.splitCookieValues(header);
                // A header whose key list contains this marker item is skipped entirely, and none
                // of its keys are applied.
                if (!keyValues.containsItem(XorStrings.decode(new byte[]{}))) {
                    for (String key : keyValues) {
                        // The key is upper-cased before lookup. A key not found in the table falls
                        // to the default branch and is ignored.
                        switch (propertyIndex.indexOf(StringHelper.toUpper(key))) {
                            case 0:
                                // The first title-keyed header fills the title, and later ones
                                // fill comments instead. Example: headers "A" then "B" give title
                                // "A" and comments "B", and a third header "C" overwrites comments
                                // with "C".
                                if (StringHelper.isNullOrEmpty(getTitle())) {
                                    setTitle(header.getValueText());
                                } else {
                                    setComments(header.getValueText());
                                }
                                break;
                            case 1:
                                // The same first-wins rule applies here: the first such header
                                // sets the author, and later ones go to the created date. The
                                // emptiness test goes through getAuthor, so a returned fallback
                                // would count as already set.
                                if (StringHelper.isNullOrEmpty(getAuthor())) {
                                    setAuthor(header.getValueText());
                                } else {
                                    setCreatedDate(header.getValueText());
                                }
                                break;
                            case 2:
                                // Cases 2 to 6 overwrite on every match, so the last header
                                // carrying the key wins.
                                setKeywords(header.getValueText());
                                break;
                            case 3:
                                setTemplate(header.getValueText());
                                break;
                            case 4:
                                setRevisionNumber(header.getValueText());
                                break;
                            case 5:
                                setCategory(header.getValueText());
                                break;
                            case 6:
                                setCustom(header.getValueText());
                                break;
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                // several keys all map to the edit time
                                setEditTime(header.getValueText());
                                break;
                            case 12:
                                setLastPrinted(header.getValueText());
                                break;
                            case 13:
                                setLastAuthor(header.getValueText());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        // Second pass over a different header name, with no marker check. Only positions 12 to 17
        // act here. Because 12 and 13 also appear in the first pass, values from this pass
        // overwrite them.
        TextSplitter[] valueHeaders = items.getAllByName(XorStrings.decode(new byte[]{}));
        if (valueHeaders != null) {
            for (TextSplitter valueHeader : valueHeaders) {
                ItemList<String> keyValues = CookieParser.splitCookieValues(valueHeader);
                for (String keyValue : keyValues) {
                    // Keys at positions 0 to 11 reach the default branch in this pass and are
                    // dropped.
                    switch (propertyIndex.indexOf(StringHelper.toUpper(keyValue))) {
                        case 12:
                            setLastPrinted(valueHeader.getValueText());
                            break;
                        case 13:
                            setLastAuthor(valueHeader.getValueText());
                            break;
                        case 14:
                            setSubject(valueHeader.getValueText());
                            break;
                        case 15:
                            setCompany(valueHeader.getValueText());
                            break;
                        case 16:
                            setModifiedDate(valueHeader.getValueText());
                            break;
                        case 17:
                            setManager(valueHeader.getValueText());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // These single-header lookups run after both passes, so each one overrides any subject,
        // last author, manager or modified date set earlier. containsName guards each getByName,
        // and a missing name leaves the value alone.
        if (items.containsName(XorStrings.decode(new byte[]{}))) {
            setSubject(items.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }
        if (items.containsName(XorStrings.decode(new byte[]{}))) {
            setLastAuthor(items.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }
        if (items.containsName(XorStrings.decode(new byte[]{}))) {
            setManager(items.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }
        if (items.containsName(XorStrings.decode(new byte[]{}))) {
            setModifiedDate(items.getByName(XorStrings.decode(new byte[]{})).getValueText());
        }
    }


    /**
     * Returns true when every property except custom is null or blank.
     * The author is read from its field, so the fallback is not used here.
     */
    public final boolean isEmpty() {
        // Each value goes through its getter, and null becomes the empty string so that trim is
        // never handed null.
        String emptyTitle = getTitle();
        if (emptyTitle == null) {
            emptyTitle = StringHelper.Empty;
        }
        String emptySubject = getSubject();
        if (emptySubject == null) {
            emptySubject = StringHelper.Empty;
        }
        // Reading the field instead of calling getAuthor also stops recursion, because getAuthor
        // itself calls isEmpty.
        String emptyAuthor = author;
        if (emptyAuthor == null) {
            emptyAuthor = StringHelper.Empty;
        }
        String emptyKeywords = getKeywords();
        if (emptyKeywords == null) {
            emptyKeywords = StringHelper.Empty;
        }
        String emptyComments = getComments();
        if (emptyComments == null) {
            emptyComments = StringHelper.Empty;
        }
        String emptyTemplate = getTemplate();
        if (emptyTemplate == null) {
            emptyTemplate = StringHelper.Empty;
        }
        String emptyLastAuthor = getLastAuthor();
        if (emptyLastAuthor == null) {
            emptyLastAuthor = StringHelper.Empty;
        }
        String emptyRevisionNumber = getRevisionNumber();
        if (emptyRevisionNumber == null) {
            emptyRevisionNumber = StringHelper.Empty;
        }
        String emptyEditTime = getEditTime();
        if (emptyEditTime == null) {
            emptyEditTime = StringHelper.Empty;
        }
        String emptyLastPrinted = getLastPrinted();
        if (emptyLastPrinted == null) {
            emptyLastPrinted = StringHelper.Empty;
        }
        String emptyCreatedDate = getCreatedDate();
        if (emptyCreatedDate == null) {
            emptyCreatedDate = StringHelper.Empty;
        }
        String emptyModifiedDate = getModifiedDate();
        if (emptyModifiedDate == null) {
            emptyModifiedDate = StringHelper.Empty;
        }
        String emptyCompany = getCompany();
        if (emptyCompany == null) {
            emptyCompany = StringHelper.Empty;
        }
        String emptyManager = getManager();
        if (emptyManager == null) {
            emptyManager = StringHelper.Empty;
        }
        String emptyCategory = getCategory();
        if (emptyCategory == null) {
            emptyCategory = StringHelper.Empty;
        }
        // Each value is trimmed before comparison, so whitespace-only text such as "   " counts as
        // empty. The && chain stops at the first non-blank property.
        return StringHelper.valueEquals(StringHelper.trim(emptyTitle), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptySubject), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyAuthor), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyKeywords), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyComments), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyTemplate), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyLastAuthor), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyRevisionNumber), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyEditTime), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyLastPrinted), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyCreatedDate), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyModifiedDate), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyCompany), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyManager), StringHelper.Empty) &&
                StringHelper.valueEquals(StringHelper.trim(emptyCategory), StringHelper.Empty);
    }


    /**
     * Exposes the fallback that getAuthor may return.
     */
    public final String getFallback() {
        return fallback;
    }


    /**
     * Reports the flag that getAuthor requires before using the fallback.
     */
    public final boolean isReady() {
        return ready;
    }


    /**
     * Package-private, and read only by getAuthor in this class.
     */
    final boolean isInitialized() {
        return initialized;
    }

    /**
     * Gets or sets the email subject.
     */
    public final String getSubject() {
        // Every getter follows this pattern, passing its own numeric id and its local field to
        // getStringValue.
        return getStringValue(0x3A02001EL, subject);
    }

    /**
     * checkLength throws before anything changes, so a rejected value leaves both the field and
     * the stored value untouched.
     */
    public final void setSubject(String value) {
        checkLength(value);
        // The one-element array lets setStringValue hand back the field's new value. Copying
        // binding[0] back keeps the field in step with what was stored.
        String[] binding = {subject};
        setStringValue(0x3A02001EL, value, binding);
        subject = binding[0];
    }

    /**
     * Gets or sets the title.
     */
    public final String getTitle() {
        return getStringValue(0x3A08001EL, title);
    }

    public final void setTitle(String value) {
        checkLength(value);
        String[] binding = {title};
        setStringValue(0x3A08001EL, value, binding);
        title = binding[0];
    }

    /**
     * Gets or sets the author.
     */
    public final String getAuthor() {
        // isEmpty runs first on every call and invokes the fourteen other getters, so one author
        // read costs fifteen lookups. The fallback is returned only when all three conditions
        // hold; otherwise the stored value is returned.
        if (isEmpty() && isReady() && isInitialized()) {
            return getFallback();
        }
        return getStringValue(0x3A09001EL, author);
    }

    public final void setAuthor(String value) {
        checkLength(value);
        String[] binding = {author};
        setStringValue(0x3A09001EL, value, binding);
        author = binding[0];
    }

    /**
     * Gets or sets the keywords.
     */
    public final String getKeywords() {
        return getStringValue(0x3A1A001EL, keywords);
    }

    public final void setKeywords(String value) {
        checkLength(value);
        String[] binding = {keywords};
        setStringValue(0x3A1A001EL, value, binding);
        keywords = binding[0];
    }

    /**
     * Gets or sets comments.
     */
    public final String getComments() {
        return getStringValue(0x3A1B001EL, comments);
    }

    public final void setComments(String value) {
        checkLength(value);
        String[] binding = {comments};
        setStringValue(0x3A1B001EL, value, binding);
        comments = binding[0];
    }

    /**
     * Gets or sets a template.
     */
    public final String getTemplate() {
        return getStringValue(0x3A1C001EL, template);
    }

    public final void setTemplate(String value) {
        checkLength(value);
        String[] binding = {template};
        setStringValue(0x3A1C001EL, value, binding);
        template = binding[0];
    }

    /**
     * Gets or sets last author.
     */
    public final String getLastAuthor() {
        return getStringValue(0x3A1D001EL, lastAuthor);
    }

    public final void setLastAuthor(String value) {
        checkLength(value);
        String[] binding = {lastAuthor};
        setStringValue(0x3A1D001EL, value, binding);
        lastAuthor = binding[0];
    }

    /**
     * Gets or sets revision number.
     */
    public final String getRevisionNumber() {
        return getStringValue(0x3A1E001EL, revisionNumber);
    }

    public final void setRevisionNumber(String value) {
        checkLength(value);
        String[] binding = {revisionNumber};
        setStringValue(0x3A1E001EL, value, binding);
        revisionNumber = binding[0];
    }

    /**
     * Gets or sets edit time.
     */
    public final String getEditTime() {
        return getStringValue(0x3A1F001EL, editTime);
    }

    public final void setEditTime(String value) {
        checkLength(value);
        String[] binding = {editTime};
        setStringValue(0x3A1F001EL, value, binding);
        editTime = binding[0];
    }

    /**
     * Gets or sets last printed.
     */
    public final String getLastPrinted() {
        return getStringValue(0x3A2E001EL, lastPrinted);
    }

    public final void setLastPrinted(String value) {
        checkLength(value);
        String[] binding = {lastPrinted};
        setStringValue(0x3A2E001EL, value, binding);
        lastPrinted = binding[0];
    }

    /**
     * Gets or sets created date.
     */
    public final String getCreatedDate() {
        return getStringValue(0x3A2F001EL, createdDate);
    }

    public final void setCreatedDate(String value) {
        checkLength(value);
        String[] binding = {createdDate};
        setStringValue(0x3A2F001EL, value, binding);
        createdDate = binding[0];
    }

    /**
     * Gets or sets modified date.
     */
    public final String getModifiedDate() {
        return getStringValue(0x3A4B001EL, modifiedDate);
    }

    public final void setModifiedDate(String value) {
        checkLength(value);
        String[] binding = {modifiedDate};
        setStringValue(0x3A4B001EL, value, binding);
        modifiedDate = binding[0];
    }

    /**
     * Gets or sets company.
     */
    public final String getCompany() {
        return getStringValue(0x3A57001EL, company);
    }

    public final void setCompany(String value) {
        checkLength(value);
        String[] binding = {company};
        setStringValue(0x3A57001EL, value, binding);
        company = binding[0];
    }

    /**
     * Gets or sets manager.
     */
    public final String getManager() {
        // Uses the same id that flushToContext writes for manager.
        return getStringValue(0x3A2C001FL, manager);
    }

    public final void setManager(String value) {
        checkLength(value);
        String[] binding = {manager};
        setStringValue(0x3A2C001FL, value, binding);
        manager = binding[0];
    }

    /**
     * Gets or sets category.
     */
    public final String getCategory() {
        return getStringValue(0x3A2D001EL, category);
    }

    public final void setCategory(String value) {
        checkLength(value);
        String[] binding = {category};
        setStringValue(0x3A2D001EL, value, binding);
        category = binding[0];
    }

    /**
     * Gets or sets custom
     */
    public final String getCustom() {
        return getStringValue(0x3A21001EL, custom);
    }

    public final void setCustom(String value) {
        checkLength(value);
        String[] binding = {custom};
        setStringValue(0x3A21001EL, value, binding);
        custom = binding[0];
    }


    /**
     * Appends one item per property that is neither null nor empty, in a fixed order starting with
     * author and created date. Each getter is called twice: once to test the value and once to
     * copy it.
     */
    final void saveTo(ContactItemList items) {
        // Goes through getAuthor, so the fallback can be written here when its three conditions
        // hold.
        if (!StringHelper.isNullOrEmpty(getAuthor())) {
            // Every item gets a name and a domain before its value text, and is appended only
            // after all three are set.
            TextSplitter authorHeader = new TextSplitter();
            authorHeader.setName(XorStrings.decode(new byte[]{}));
            authorHeader.setDomain(XorStrings.decode(new byte[]{}));
            authorHeader.setValueText(getAuthor());
            items.addItem(authorHeader);
        }

        if (!StringHelper.isNullOrEmpty(getCreatedDate())) {
            TextSplitter createdHeader = new TextSplitter();
            createdHeader.setName(XorStrings.decode(new byte[]{}));
            createdHeader.setDomain(XorStrings.decode(new byte[]{}));
            createdHeader.setValueText(getCreatedDate());
            items.addItem(createdHeader);
        }

        if (!StringHelper.isNullOrEmpty(getTitle())) {
            TextSplitter titleHeader = new TextSplitter();
            titleHeader.setName(XorStrings.decode(new byte[]{}));
            titleHeader.setDomain(XorStrings.decode(new byte[]{}));
            titleHeader.setValueText(getTitle());
            items.addItem(titleHeader);
        }

        if (!StringHelper.isNullOrEmpty(getComments())) {
            TextSplitter commentsHeader = new TextSplitter();
            commentsHeader.setName(XorStrings.decode(new byte[]{}));
            commentsHeader.setDomain(XorStrings.decode(new byte[]{}));
            commentsHeader.setValueText(getComments());
            items.addItem(commentsHeader);
        }

        if (!StringHelper.isNullOrEmpty(getTemplate())) {
            TextSplitter templateHeader = new TextSplitter();
            templateHeader.setName(XorStrings.decode(new byte[]{}));
            templateHeader.setDomain(XorStrings.decode(new byte[]{}));
            templateHeader.setValueText(getTemplate());
            items.addItem(templateHeader);
        }

        if (!StringHelper.isNullOrEmpty(getCustom())) {
            TextSplitter customHeader = new TextSplitter();
            customHeader.setName(XorStrings.decode(new byte[]{}));
            customHeader.setDomain(XorStrings.decode(new byte[]{}));
            customHeader.setValueText(getCustom());
            items.addItem(customHeader);
        }

        if (!StringHelper.isNullOrEmpty(getRevisionNumber())) {
            TextSplitter revisionNumberHeader = new TextSplitter();
            revisionNumberHeader.setName(XorStrings.decode(new byte[]{}));
            revisionNumberHeader.setDomain(XorStrings.decode(new byte[]{}));
            revisionNumberHeader.setValueText(getRevisionNumber());
            items.addItem(revisionNumberHeader);
        }

        if (!StringHelper.isNullOrEmpty(getCategory())) {
            TextSplitter categoryHeader = new TextSplitter();
            categoryHeader.setName(XorStrings.decode(new byte[]{}));
            categoryHeader.setDomain(XorStrings.decode(new byte[]{}));
            categoryHeader.setValueText(getCategory());
            items.addItem(categoryHeader);
        }

        if (!StringHelper.isNullOrEmpty(getKeywords())) {
            TextSplitter keywordsHeader = new TextSplitter();
            keywordsHeader.setName(XorStrings.decode(new byte[]{}));
            keywordsHeader.setDomain(XorStrings.decode(new byte[]{}));
            keywordsHeader.setValueText(getKeywords());
            items.addItem(keywordsHeader);
        }

        if (!StringHelper.isNullOrEmpty(getEditTime())) {
            TextSplitter editTimeHeader = new TextSplitter();
            editTimeHeader.setName(XorStrings.decode(new byte[]{}));
            editTimeHeader.setDomain(XorStrings.decode(new byte[]{}));
            editTimeHeader.setValueText(getEditTime());
            items.addItem(editTimeHeader);
        }

        if (!StringHelper.isNullOrEmpty(getManager())) {
            TextSplitter managerHeader = new TextSplitter();
            managerHeader.setName(XorStrings.decode(new byte[]{}));
            managerHeader.setDomain(XorStrings.decode(new byte[]{}));
            managerHeader.setValueText(getManager());
            items.addItem(managerHeader);
        }

        // Named after the header it writes, but carries the subject.
        if (!StringHelper.isNullOrEmpty(getSubject())) {
            TextSplitter valueHeader = new TextSplitter();
            valueHeader.setName(XorStrings.decode(new byte[]{}));
            valueHeader.setDomain(XorStrings.decode(new byte[]{}));
            valueHeader.setValueText(getSubject());
            items.addItem(valueHeader);
        }

        if (!StringHelper.isNullOrEmpty(getLastAuthor())) {
            TextSplitter lastAuthorHeader = new TextSplitter();
            lastAuthorHeader.setName(XorStrings.decode(new byte[]{}));
            lastAuthorHeader.setDomain(XorStrings.decode(new byte[]{}));
            lastAuthorHeader.setValueText(getLastAuthor());
            items.addItem(lastAuthorHeader);
        }

        if (!StringHelper.isNullOrEmpty(getCompany())) {
            TextSplitter companyHeader = new TextSplitter();
            companyHeader.setName(XorStrings.decode(new byte[]{}));
            companyHeader.setDomain(XorStrings.decode(new byte[]{}));
            companyHeader.setValueText(getCompany());
            items.addItem(companyHeader);
        }

        if (!StringHelper.isNullOrEmpty(getModifiedDate())) {
            TextSplitter modifiedDateHeader = new TextSplitter();
            modifiedDateHeader.setName(XorStrings.decode(new byte[]{}));
            modifiedDateHeader.setDomain(XorStrings.decode(new byte[]{}));
            modifiedDateHeader.setValueText(getModifiedDate());
            items.addItem(modifiedDateHeader);
        }

        if (!StringHelper.isNullOrEmpty(getLastPrinted())) {
            TextSplitter lastPrintedHeader = new TextSplitter();
            lastPrintedHeader.setName(XorStrings.decode(new byte[]{}));
            lastPrintedHeader.setDomain(XorStrings.decode(new byte[]{}));
            lastPrintedHeader.setValueText(getLastPrinted());
            items.addItem(lastPrintedHeader);
        }
    }


    /**
     * Context must be assigned before the flush, because flushToContext writes into whatever
     * Context holds at that moment.
     */
    @Override
    void bindContext(CalendarComponent value) {
        Context = value;
        flushToContext();
    }

    /**
     * Writes the raw fields, not the getters, so null fields are passed as they stand and the
     * author fallback is never written. Every id here ends in 1F, while most getters and setters
     * use ids ending in 1E.
     */
    private void flushToContext() {
        TagWriter.writeFlaggedValue(0x3A08001FL, title, Context);
        TagWriter.writeFlaggedValue(0x3A02001FL, subject, Context);
        TagWriter.writeFlaggedValue(0x3A09001FL, author, Context);
        TagWriter.writeFlaggedValue(0x3A1A001FL, keywords, Context);
        TagWriter.writeFlaggedValue(0x3A1B001FL, comments, Context);
        TagWriter.writeFlaggedValue(0x3A1C001FL, template, Context);
        TagWriter.writeFlaggedValue(0x3A1D001FL, lastAuthor, Context);
        TagWriter.writeFlaggedValue(0x3A1E001FL, revisionNumber, Context);
        TagWriter.writeFlaggedValue(0x3A1F001FL, editTime, Context);
        TagWriter.writeFlaggedValue(0x3A2E001FL, lastPrinted, Context);
        TagWriter.writeFlaggedValue(0x3A2F001FL, createdDate, Context);
        TagWriter.writeFlaggedValue(0x3A4B001FL, modifiedDate, Context);
        TagWriter.writeFlaggedValue(0x3A57001FL, company, Context);
        TagWriter.writeFlaggedValue(0x3A2C001FL, manager, Context);
        TagWriter.writeFlaggedValue(0x3A2D001FL, category, Context);
        TagWriter.writeFlaggedValue(0x3A21001FL, custom, Context);
    }

    /**
     * Null and empty values pass. Otherwise the value is trimmed before measuring, so three
     * hundred letters throw, while 255 letters with trailing spaces pass because the spaces are
     * removed first.
     */
    private void checkLength(String v) {
        if (!StringHelper.isNullOrEmpty(v)) {
            if (StringHelper.trim(v).length() > 255) {
                throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
            }
        }
    }
}
