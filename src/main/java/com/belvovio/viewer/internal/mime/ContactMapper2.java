/*
 * Builds a Contact from one XML element. buildContact derives the entry id from two of the
 * element's values, then runs each section reader in turn against the same contact. The element
 * and type names are produced by XorStrings.decode at each use. Single-valued sections (name,
 * work, notes, photo) read only the first matching child, and list sections append one item per
 * child. Each list item's type string is mapped onto a fixed constant, with unknown types falling
 * back to a default or to a new value built from the raw string.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.libs.email.mime.array.DateTime;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.libs.email.mime.common.xml.Element2;
import com.belvovio.viewer.internal.libs.email.mime.common.xml.NodeList2;

class ContactMapper2 {
    /**
     * Every reader and buildContact query this same element.
     */
    private final Element2 source;

    public ContactMapper2(Element2 source) {
        this.source = source;
    }

    //region read components of name of a contact
    void readNameParts(Contact contact) {
        // Only the first matching child is used; a missing or empty list leaves the name fields
        // untouched.
        NodeList2 names = source.getElements(XorStrings.decode(new byte[]{}));
        if (names == null || names.getCount() == 0) {
            return;
        }

        Element2 node = names.get(0);
        // Each value is read twice, once for the empty check and once for the setter, so a null or
        // empty value never overwrites what the contact already holds.
        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{})))) {
            contact.setPrefix(node.getValue(XorStrings.decode(new byte[]{})));
        }

        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{})))) {
            contact.setGivenName(node.getValue(XorStrings.decode(new byte[]{})));
        }

        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{})))) {
            contact.setSurname(node.getValue(XorStrings.decode(new byte[]{})));
        }

        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{})))) {
            contact.setMiddleName(node.getValue(XorStrings.decode(new byte[]{})));
        }

        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{})))) {
            contact.setDisplayName(node.getValue(XorStrings.decode(new byte[]{})));
        }

        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
            contact.setSuffix(node.getValue(XorStrings.decode(new byte[]{})));
    }
    //endregion

    //region read work information of a contact
    void readWorkInfo(Contact contact) {
        NodeList2 works = source.getElements(XorStrings.decode(new byte[]{}));
        if (works == null || works.getCount() == 0) {
            return;
        }

        // Same first-child rule as the name: job title, department, company and profession are
        // each copied only when non-empty.
        Element2 node = works.get(0);
        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
            contact.setJobTitle(node.getValue(XorStrings.decode(new byte[]{})));

        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
            contact.setDepartmentName(node.getValue(XorStrings.decode(new byte[]{})));

        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
            contact.setCompanyName(node.getValue(XorStrings.decode(new byte[]{})));

        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
            contact.setProfession(node.getValue(XorStrings.decode(new byte[]{})));
    }
    //endregion

    //region read notes of a contact
    void readNotes(Contact contact) {
        // Notes follow the first-child rule, but the format value below is read even when the
        // notes text is empty.
        NodeList2 notes = source.getElements(XorStrings.decode(new byte[]{}));
        if (notes == null || notes.getCount() == 0) {
            return;
        }

        Element2 node = notes.get(0);
        if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
            contact.setNotes(node.getValue(XorStrings.decode(new byte[]{})));

        // The format is upper-cased before the comparison, so the match ignores case; the value
        // must be present, since upper-casing a null throws here.
        String format = node.getValue(XorStrings.decode(new byte[]{}));
        if (XorStrings.decode(new byte[]{}).equals(format.toUpperCase()))
            contact.setNotesFormat(1);
        else
            contact.setNotesFormat(0);
    }
    //endregion

    //region read email addresses of a contact
    void readEmailAddresses(Contact contact) {
        // Each child of this list becomes one email address on the contact.
        NodeList2 emails = source.getElements(XorStrings.decode(new byte[]{}));
        if (emails == null || emails.getCount() == 0) {
            return;
        }

        // The double cast through raw Iterable lets the loop type each item as Element2; an item
        // of another type would throw ClassCastException.
        for (Element2 node : (Iterable<Element2>) (Iterable) emails) {
            // Each address is built from two of the child's values with no empty check, so null
            // values go straight to the constructor.
            EmailAddress email = new EmailAddress(node.getValue(XorStrings.decode(new byte[]{}))
                    , node.getValue(XorStrings.decode(new byte[]{})));

            String type = node.getValue(XorStrings.decode(new byte[]{}));
            // Two known type strings map to the second and first type; anything else, including a
            // missing type, falls back to the third type.
            if (XorStrings.decode(new byte[]{}).equals(type))
                email.setType(EmailAddressType.getSecondType());
            else if (XorStrings.decode(new byte[]{}).equals(type))
                email.setType(EmailAddressType.getFirstType());
            else
                email.setType(EmailAddressType.getThirdType());

            // Primary is only ever set to true; without the child or with a false flag the address
            // keeps its default.
            Element2 primary = node.getElement(XorStrings.decode(new byte[]{}));
            if (primary != null && primary.getBoolean(XorStrings.decode(new byte[]{})))
                email.setPrimary(true);

            contact.getEmailAddresses().add(email);

        }
    }
    //endregion

    //region read physical addresses of a contact
    void readPhysicalAddresses(Contact contact) {
        // Each child becomes one CategorizedEntry appended to the contact's physical addresses.
        NodeList2 addresses = source.getElements(XorStrings.decode(new byte[]{}));
        if (addresses == null || addresses.getCount() == 0) {
            return;
        }

        for (Element2 node : (Iterable<Element2>) (Iterable) addresses) {
            // The category is chosen first; unlike the email fields, the text fields below are
            // skipped when empty, so each stays at its CategorizedEntry default.
            CategorizedEntry address = new CategorizedEntry();
            String category = node.getValue(XorStrings.decode(new byte[]{}));
            if (XorStrings.decode(new byte[]{}).equals(category))
                address.setCategory(EntryCategory.getPrimary());
            else if (XorStrings.decode(new byte[]{}).equals(category))
                address.setCategory(EntryCategory.getDefault());
            else
                address.setCategory(EntryCategory.getSecondary());

            if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
                address.setName(node.getValue(XorStrings.decode(new byte[]{})));

            if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
                address.setPath(node.getValue(XorStrings.decode(new byte[]{})));

            if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
                address.setTitle(node.getValue(XorStrings.decode(new byte[]{})));

            if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
                address.setNotes(node.getValue(XorStrings.decode(new byte[]{})));

            if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
                address.setSource(node.getValue(XorStrings.decode(new byte[]{})));

            if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
                address.setDescription(node.getValue(XorStrings.decode(new byte[]{})));

            if (!StringHelper.isNullOrEmpty(node.getValue(XorStrings.decode(new byte[]{}))))
                address.setKey(node.getValue(XorStrings.decode(new byte[]{})));

            // The latest flag comes from a child element, in the same way as primary for email
            // addresses.
            Element2 latest = node.getElement(XorStrings.decode(new byte[]{}));
            if (latest != null && latest.getBoolean(XorStrings.decode(new byte[]{})))
                address.setLatest(true);

            contact.getPhysicalAddresses().add(address);

        }
    }
    //endregion

    //region read phone numbers of a contact
    void readPhoneNumbers(Contact contact) {
        // One MetadataProperty per child, holding the number as value and the mapped type as key.
        NodeList2 phones = source.getElements(XorStrings.decode(new byte[]{}));
        if (phones == null || phones.getCount() == 0) {
            return;
        }

        for (Element2 node : (Iterable<Element2>) (Iterable) phones) {
            MetadataProperty phone = new MetadataProperty();
            // The number is set even when null, unlike the address text fields.
            phone.setValue(node.getValue(XorStrings.decode(new byte[]{})));
            String type = node.getValue(XorStrings.decode(new byte[]{}));
            // Seven known type strings map to fixed PropertyName constants; any other type, or
            // none, gets the default name, so the raw type text is not kept.
            if (XorStrings.decode(new byte[]{}).equals(type)) {
                phone.setKey(PropertyName.getName5());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                phone.setKey(PropertyName.getName7());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                phone.setKey(PropertyName.getName6());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                phone.setKey(PropertyName.getName1());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                phone.setKey(PropertyName.getName4());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                phone.setKey(PropertyName.getName8());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                phone.setKey(PropertyName.getName2());
            } else {
                phone.setKey(PropertyName.getDefaultName());
            }

            // Primary comes from a flag on a child element and is only set to true, never cleared.
            Element2 primary = node.getElement(XorStrings.decode(new byte[]{}));
            if (primary != null && primary.getBoolean(XorStrings.decode(new byte[]{})))
                phone.setPrimary(true);

            contact.getPhoneNumbers().add(phone);
        }
    }
    //endregion

    //region read URLs of a contact
    void readUrls(Contact contact) {
        // One Hyperlink per child; its href is set without an empty check.
        NodeList2 links = source.getElements(XorStrings.decode(new byte[]{}));
        if (links == null || links.getCount() == 0) {
            return;
        }

        for (Element2 node : (Iterable<Element2>) (Iterable) links) {
            Hyperlink link = new Hyperlink();
            link.setHref(node.getValue(XorStrings.decode(new byte[]{})));
            String type = node.getValue(XorStrings.decode(new byte[]{}));
            // Six known types map to constants; any other type is kept as a new HyperlinkType
            // built from the raw string, so unrecognised labels survive the mapping.
            if (XorStrings.decode(new byte[]{}).equals(type)) {
                link.setType(HyperlinkType.getFifthType());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                link.setType(HyperlinkType.getSixthType());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                link.setType(HyperlinkType.getThirdType());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                link.setType(HyperlinkType.getFourthType());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                link.setType(HyperlinkType.getSecondType());
            } else if (XorStrings.decode(new byte[]{}).equals(type)) {
                link.setType(HyperlinkType.getDefaultType());
            } else {
                link.setType(new HyperlinkType(type));
            }

            // The same child-flag pattern as email primary marks the link as primary.
            Element2 latest = node.getElement(XorStrings.decode(new byte[]{}));
            if (latest != null && latest.getBoolean(XorStrings.decode(new byte[]{})))
                link.setPrimary(true);

            contact.getUrls().add(link);

        }
    }
    //endregion

    //region read events of a contact
    void readEvents(Contact contact) {
        // One CustomerEvent per child.
        NodeList2 events = source.getElements(XorStrings.decode(new byte[]{}));
        if (events == null || events.getCount() == 0) {
            return;
        }

        for (Element2 node : (Iterable<Element2>) (Iterable) events) {
            CustomerEvent event = new CustomerEvent();
            // The date child is looked up twice; when it is absent the event is added with no date
            // set.
            if (node.getElement(XorStrings.decode(new byte[]{})) != null) {
                Element2 date = node.getElement(XorStrings.decode(new byte[]{}));
                event.setDate(new DateTime(date.getInt(XorStrings.decode(new byte[]{}), 0),
                        date.getInt(XorStrings.decode(new byte[]{}), 0), date.getInt(XorStrings.decode(new byte[]{}), 0)));
            }

            String type = node.getValue(XorStrings.decode(new byte[]{}));
            // Only one type maps to the standard category; other types become a new EventCategory
            // holding the raw type and an empty second value.
            if (XorStrings.decode(new byte[]{}).equals(type))
                event.setCategory(EventCategory.getStandardCategory());
            else
                event.setCategory(new EventCategory(type, StringHelper.empty));

            contact.getEvents().add(event);

        }
    }
    //endregion

    //region read instant messengers of a contact
    void readInstantMessengers(Contact contact) {
        // One InstantMessenger per child; the address is set without an empty check.
        NodeList2 instantMessengers = source.getElements(XorStrings.decode(new byte[]{}));
        if (instantMessengers == null || instantMessengers.getCount() == 0) {
            return;
        }

        for (Element2 ime : (Iterable<Element2>) (Iterable) instantMessengers) {
            InstantMessenger im = new InstantMessenger();
            im.setAddress(ime.getValue(XorStrings.decode(new byte[]{})));
            String type = ime.getValue(XorStrings.decode(new byte[]{}));
            // Eight known types map to fixed QualifiedName instances, one of them matched against
            // a plain literal instead of a decoded name; other types become a new QualifiedName
            // from the raw string.
            if (XorStrings.decode(new byte[]{}).equals(type))
                im.setType(QualifiedName.getInstanceTwo());
            else if (XorStrings.decode(new byte[]{}).equals(type))
                im.setType(QualifiedName.getInstanceOne());
            else if (XorStrings.decode(new byte[]{}).equals(type))
                im.setType(QualifiedName.getInstanceSeven());
            else if (XorStrings.decode(new byte[]{}).equals(type))
                im.setType(QualifiedName.getInstanceEight());
            else if (XorStrings.decode(new byte[]{}).equals(type))
                im.setType(QualifiedName.getInstanceSix());
            else if ("qq".equals(type))
                im.setType(QualifiedName.getInstanceFive());
            else if (XorStrings.decode(new byte[]{}).equals(type))
                im.setType(QualifiedName.getInstanceFour());
            else if (XorStrings.decode(new byte[]{}).equals(type))
                im.setType(QualifiedName.getInstanceThree());
            else
                im.setType(new QualifiedName(type));

            contact.getInstantMessengers().add(im);
        }
    }
    //endregion

    //region read associated persons of personal information of a contact
    void readAssociatedPersons(Contact contact) {
        // One AssociatedPerson per child; the name is set unchecked and the relationship is mapped
        // below.
        NodeList2 persons = source.getElements(XorStrings.decode(new byte[]{}));
        if (persons == null || persons.getCount() == 0) {
            return;
        }

        for (Element2 node : (Iterable<Element2>) (Iterable) persons) {
            AssociatedPerson person = new AssociatedPerson();
            person.setName(node.getValue(XorStrings.decode(new byte[]{})));
            String relationship = node.getValue(XorStrings.decode(new byte[]{}));
            // Fourteen known relationship strings map to PropertyName2 kinds, checked in order so
            // the first match wins; anything else becomes a new PropertyName2 holding the raw
            // text.
            if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind11());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind6());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind2());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind14());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind4());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind8());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind10());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind3());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind5());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind13());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind12());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind9());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind7());
            else if (XorStrings.decode(new byte[]{}).equals(relationship))
                person.setRelationship(com.belvovio.viewer.internal.mime.PropertyName2.getKind1());
            else
                person.setRelationship(new com.belvovio.viewer.internal.mime.PropertyName2(relationship));

            contact.getAssociatedPersons().add(person);

        }
    }
    //endregion

    //region read photo of a contact
    void readPhoto(Contact contact) {
        NodeList2 photos = source.getElements(XorStrings.decode(new byte[]{}));
        if (photos == null || photos.getCount() == 0) {
            return;
        }

        // Only the first matching child is read, and no image data is set here: the photo holds
        // the contact's entry id plus one property taken from that child.
        ContactPhoto photo = new ContactPhoto();
        // This copies the entry id set in buildContact, so readPhoto must run after that id is
        // assigned.
        photo.getId().setEntryId(contact.getId().getEntryId());
        photo.getId().setProperty(XorStrings.decode(new byte[]{}), photos.get(0).getValue(XorStrings.decode(new byte[]{})));
        photo.setPhotoImageFormat(-1);
        contact.setPhoto(photo);
    }
    //endregion

    //region build a contact with all properties
    public Contact buildContact() {
        Contact contact = new Contact();
        // The first value must contain a '/', since the part after the first slash is taken:
        // "a/b/c" splits to a, b, c and yields b; with no slash, or only a trailing one as in
        // "a/", the index 1 access throws.
        NamedValue value = new NamedValue(source.getValue(XorStrings.decode(new byte[]{})).split("/")[1], source.getValue(XorStrings.decode(new byte[]{})));
        contact.getId().setEntryId(NamedValue.formatEntry(value));

        // Each reader returns early when its section is absent, so a sparse element yields a
        // contact with the id and only the sections that exist.
        readNameParts(contact);
        readWorkInfo(contact);
        readNotes(contact);
        readEmailAddresses(contact);
        readPhysicalAddresses(contact);
        readPhoneNumbers(contact);
        readUrls(contact);
        readEvents(contact);
        readInstantMessengers(contact);
        readAssociatedPersons(contact);
        readPhoto(contact);
        return contact;
    }
    //endregion
}
