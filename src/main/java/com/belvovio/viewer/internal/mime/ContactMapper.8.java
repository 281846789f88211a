package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.core.mail.mime.api.util.ChoiceMap;
import com.belvovio.viewer.internal.core.mail.mime.api.vcard.Parameter;
import com.belvovio.viewer.internal.core.mail.mime.api.vcard.PropertyBag;
import com.belvovio.viewer.internal.core.mail.mime.api.vcard.PropertyScope;
import com.belvovio.viewer.internal.core.mail.mime.system.ArrayExtensions;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.core.mail.mime.system.exceptions.ArgumentNullException;

class ContactMapper {
    protected int position;
    private PropertyScope lookup;

    private static final ChoiceMap lookup2;

    /**
     * Adds an e-mail address built from a tag record with a non-empty prefix
     * and value to the supplied collection.
     */
    private void addLabeledItem(LongHash col, LightingSpec add, TagRecord src,
                                boolean isLable) {
        if (src != null && !StringHelper.isNullOrEmpty(src.getPrefix())
                && !StringHelper.isNullOrEmpty(src.getValue())) {
            EmailAddress copy = new EmailAddress(src.getValue(), src.getPrefix());
            copy.setSuffix(src.getSuffix());
            copy.setLabel(add);
            copy.setPrimary(isLable);
            col.add(copy);
        }
    }

    /**
     * Returns the value of a named parameter of the supplied PropertyBag, or
     * an empty string when there is none.
     */
    static String readValue(PropertyBag bag, String name) {
        if (bag == null) {
            throw new ArgumentNullException(Headers.decode(new byte[]{}));
        }
        if (bag.getParameters() == null) {
            return StringHelper.empty;
        }
        Parameter parameter = bag.getParameters().find(name);
        return parameter != null ? parameter.getValue() : StringHelper.empty;
    }

    /**
     * Rebuilds a new {@link CategorizedEntry} object from a supplied
     * PropertyBag
     */
    private CategorizedEntry readAddress(PropertyBag vals) {
        CategorizedEntry e = new CategorizedEntry();
        String typeText = readValue(vals, ParameterNames.TYPE);
        if (typeText == null) {
            typeText = StringHelper.empty;
        }
        String latestText = readValue(vals, ParameterNames.PREF);
        if (StringHelper.isNullOrEmpty(latestText)) {
            latestText = Headers.decode(new byte[]{});
        }
        e.setLatest(TypeConverter.toBoolean(latestText));
        switch (lookup2.choose(StringHelper.toLower(typeText))) {
            case 196:
                e.setCategory(EntryCategory.getPrimary());
                break;
            case 194:
                e.setCategory(EntryCategory.getDefault());
                break;
            default:
                e.setCategory(EntryCategory.getSecondary());
                break;
        }
        e.setName(getValueInScope(vals, AddressFields.NAME, lookup));
        e.setPath(getValueInScope(vals, AddressFields.PATH, lookup));
        e.setTitle(getValueInScope(vals, AddressFields.TITLE, lookup));
        e.setNotes(getValueInScope(vals, AddressFields.NOTES, lookup));
        e.setSource(getValueInScope(vals, AddressFields.SOURCE, lookup));
        e.setDescription(getValueInScope(vals, AddressFields.DESCRIPTION, lookup));
        e.setKey(getValueInScope(vals, AddressFields.KEY, lookup));
        return e;
    }

    /**
     * Extracts and returns a formatted value without a scope.
     */
    private String getValue(PropertyBag bag, String name) {
        return getValueInScope(bag, name, null);
    }

    /**
     * Extracts and returns a formatted value in the requested scope.
     */
    private String getValueInScope(PropertyBag bag, String name,
                                   PropertyScope scope) {
        PropertyBag value = scope != null ? bag
                .findInScope(name, scope) : bag.find(name);
        return value == null ? StringHelper.empty
                : ValueFormatter.format(value.getText());
    }

    /**
     * Creates a document from a supplied cookie collection.
     */
    private Document2 createVCard(CookieCollection list) {
        Document2 card = new Document2(list);
        return card;
    }

    /**
     * Builds a document from the raw properties collected from the supplied
     * items.
     */
    private Document2 readRawProperties(Iterable<PersonName2> items) {
        ObjectTable raw = collectProperties(items);
        Document2 card = new Document2();

        PersonName format = new PersonName(raw);
        card.setLayout(format);

        DocumentProperties2 extras = new DocumentProperties2(raw);

        card.setComments(extras);

        DocumentProperties fields = new DocumentProperties(raw);
        card.setHyperlinks(fields);
        PageBorders office = new PageBorders(raw);
        card.setWatermarks(office);
        TimestampHolder status = new TimestampHolder(raw);
        card.setHeaders(status);
        MailHeaders headers = new MailHeaders(raw);
        card.setPrinting(headers);
        card.setField(Document2.SETTINGS_KEY, StringHelper.empty,
                StringHelper.empty);
        if (raw.getEntry(3604510L) != null) {
            card.setDisplayName(raw.getEntry(3604510L).getString());
        }
        if (raw.getEntry(268435486L) != null) {
            card.setBody(raw.getEntry(268435486L).getString());
        }
        if (raw.containsId(1728512030L)) {
            card.setAuthor(raw.getEntry(1728512030L).getString());
        }
        return card;
    }

    private Document2 convertContact2(Contact ctx) {
        Document2 result = new Document2();

        PersonName name = new PersonName();
        name.setFullName(ctx.getDisplayName());
        name.setNickname(ctx.getPrefix());
        name.setSuffix(ctx.getSuffix());
        name.setDisplayName(ctx.getFileAs());
        name.setRevision(ctx.getFileAsMapping() & 0xFFFFFFFFL);
        name.setGivenName(ctx.getGivenName());
        name.setMiddleName(ctx.getMiddleName());
        name.setSurname(ctx.getSurname());
        name.setPrefix(ctx.getNickname());
        name.setTitle(ctx.getInitials());

        result.setLayout(name);

        DocumentProperties2 props = new DocumentProperties2();
        for (MetadataProperty p : ctx.getPhoneNumbers()) {
            switch (lookup2.choose(p.getKey().getCode())) {
                case 86:
                    if (p.isPrimary()) {
                        props.setAuthor(p.getValue());
                    } else {
                        props.setCreatedDate(p.getValue());
                    }
                    break;
                case 87:
                    if (p.isPrimary()) {
                        props.setTitle(p.getValue());
                    } else {
                        props.setComments(p.getValue());
                    }
                    break;
                case 94:
                    props.setCategory(p.getValue());
                    break;
                case 95:
                    props.setTemplate(p.getValue());
                    break;
                case 96:
                    props.setCustom(p.getValue());
                    break;
                case 97:
                    props.setRevisionNumber(p.getValue());
                    break;
                case 98:
                    props.setLastPrinted(p.getValue());
                    break;
                case 99:
                    props.setSubject(p.getValue());
                    break;
                case 349:
                    props.setEditTime(p.getValue());
                    break;
                case 100:
                    props.setCompany(p.getValue());
                    break;
                case 101:
                    props.setLastAuthor(p.getValue());
                    break;
                case 102:
                    props.setManager(p.getValue());
                    break;
                case 103:
                    props.setModifiedDate(p.getValue());
                    break;
                case 350:
                    props.setKeywords(p.getValue());
                    break;
            }
        }
        result.setComments(props);

        DocumentProperties items = new DocumentProperties();
        items.setCompany((ctx.getAssociatedPersons().getManagerName()));
        items.setCategory(ctx.getAssociatedPersons().getAssistantName());
        items.setAuthor(ctx.getCompanyName());
        items.setComments(ctx.getProfession());
        items.setTitle(ctx.getJobTitle());
        items.setSubject(ctx.getDepartmentName());
        items.setKeywords(ctx.getOfficeLocation());
        result.setHyperlinks(items);

        TagSet tags = new TagSet();
        for (EmailAddress m : ctx.getEmailAddresses()) {
            TagRecord tag = new TagRecord();
            tag.setValue(m.getValue());
            tag.setPrefix(m.getPrefix());
            tag.setSuffix(m.getSuffix());
            switch (lookup2.choose(m.getType().getKind())) {
                case 88:
                    tags.setPrimary(tag);
                    break;
                case 89:
                    tags.setSecondary(tag);
                    break;
                case 90:
                    tags.setTertiary(tag);
                    break;
            }
        }
        for (MetadataProperty p : ctx.getPhoneNumbers()) {
            TagRecord pn = new TagRecord();
            pn.setName(p.getValue());
            switch (lookup2.choose(p.getKey().getCode())) {
                case 93:
                    tags.setFifth(pn);
                    break;
                case 91:
                    tags.setQuaternary(pn);
                    break;
                case 92:
                    tags.setSixth(pn);
                    break;
            }
        }
        result.setSignatures(tags);

        PageBorders pb = new PageBorders();
        for (CategorizedEntry addr : ctx.getPhysicalAddresses()) {
            VCardAddress vcard = new VCardAddress();
            vcard.setFormattedAddress(addr.getKey());
            vcard.setLocality(addr.getTitle());
            vcard.setCountry(addr.getDescription());
            vcard.setCountryCode(addr.getAlias());
            vcard.setExtendedAddress(addr.getPath());
            vcard.setPostalCode(addr.getSource());
            vcard.setRegion(addr.getNotes());
            vcard.setStreet(addr.getName());
            vcard.setPreferred(addr.isHidden());
            switch (lookup2.choose(addr.getCategory().getTag())) {
                case 86:
                    pb.setInnerBorder(vcard);
                    break;
                case 87:
                    pb.setOuterBorder(vcard);
                    break;
                case 349:
                    pb.setFooterBorder(vcard);
                    break;
            }
        }
        result.setWatermarks(pb);

        TimestampHolder status = new TimestampHolder();
        DateTime created = ctx.getEvents().getCreated();
        if (created != null) {
            status.setCreated(created.toDateTime());
        }
        DateTime modified = ctx.getEvents().getModified();
        if (modified != null) {
            status.setModified(modified.toDateTime());
        }
        result.setHeaders(status);

        MailHeaders mh = new MailHeaders();
        ItemList<String> keywords = new ItemList<String>();
        for (AssociatedPerson entry : ctx.getAssociatedPersons()) {
            switch (lookup2.choose(entry.getPropertyName().getName())) {
                case 104:
                    mh.setSender(entry.getValue());
                    break;
                case 106:
                    keywords.addItem(entry.getValue());
                    break;
                case 112:
                    mh.setTitle(entry.getValue());
                    break;
            }
        }
        mh.setKeywords(keywords.toArray(new String[0]));
        for (Hyperlink entry : ctx.getUrls()) {
            switch (lookup2.choose(entry.getType().getCode())) {
                case 87:
                    mh.setEncoding(entry.getHref());
                    mh.setFrom(entry.getHref());
                    break;
                case 86:
                    mh.setReplyTo(entry.getHref());
                    break;
                case 351:
                    mh.setNewsgroups(entry.getHref());
                    break;
            }
        }
        for (InstantMessenger entry : ctx.getInstantMessengers()) {
            switch (lookup2.choose(entry.getType().getCode())) {
                case 117:
                    mh.setCc(entry.getAddress());
                    break;
            }
        }
        switch (ctx.getNotesFormat()) {
            case 0:
                mh.setFormat(0);
                break;
            case 1:
                mh.setFormat(1);
                break;
            default:
                break;
        }
        mh.setBody(ctx.getNotes());
        mh.setCategory(ctx.getAccount());
        mh.setPriority(ctx.getCustomerId());
        mh.setOrganization(ctx.getGovernmentIdNumber());
        mh.setHobbies(ctx.getHobbies());
        mh.setDate(ctx.getLanguage());
        mh.setBodyType(ctx.getGender());
        mh.setTo(ctx.getLocation());
        mh.setBcc(ctx.getOrganizationalIdNumber());
        mh.setImportance(ctx.getComputerNetworkName());
        mh.setComments(ctx.getFreeBusyLocation());
        result.setPrinting(mh);

        if (ctx.getPhoto() != null) {
            byte[] temp = new byte[0];
            if (ctx.getPhoto().getData() != null
                    && ctx.getPhoto().getData().length > 0) {
                temp = new byte[ctx.getPhoto().getData().length];
                ArrayExtensions.wrap(ctx.getPhoto().getData()).copyTo(
                        ArrayExtensions.wrap(temp), 0);
            }
            result.setCustomProps(new VCardPhoto(
                    temp, ctx.getPhoto().getPhotoImageFormat()));
        }

        for (MessageAttachment m : ctx.getAttachments()) {
            Attachment2 att = buildPart(m, ctx.getAttachments().size());
            if (att != null) {
                result.getAttachments().add(att);
            }
        }
        if (ctx.getId() != null) {
            result.setSubject(ctx.getId().getSubject());
            result.setAuthor(ctx.getId().getAuthor());
            result.setCategory(ctx.getId().getCategory());
        }
        return result;
    }

    /**
     * Builds a document from the name, phone, company and website fields of
     * a supplied AddressInfo.
     */
    private Document2 convertRawContact(AddressInfo location) {
        Document2 card = new Document2();
        card.setLayout(new PersonName(location.getLine2(), StringHelper.empty,
                location.getCity()));
        card.getLayout().setFullName(location.getLine1());
        card.getLayout().setPrefix(location.getCountry());
        if (!StringHelper.isNullOrEmpty(location.getRegion())) {
            card.setComments(new DocumentProperties2());
            card.getComments().setTitle(location.getRegion());
        }
        if (!StringHelper.isNullOrEmpty(location.getPhone())
                || !StringHelper.isNullOrEmpty(location.getFax())
                || !StringHelper.isNullOrEmpty(location.getEmail())
                || !StringHelper.isNullOrEmpty(location.getPostalCode())) {
            card.setHyperlinks(new DocumentProperties(location.getPhone(),
                    location.getFax(), location.getEmail(),
                    location.getPostalCode(), null, null, null));
        }
        if (!StringHelper.isNullOrEmpty(location.getWebsite())) {
            card.setSignatures(new TagSet(location.getWebsite()));
        }
        card.setField(Document2.SETTINGS_KEY, StringHelper.empty,
                StringHelper.empty);
        return card;
    }
}
