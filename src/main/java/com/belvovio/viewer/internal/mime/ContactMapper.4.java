package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.vendor.components.mime.runtime.collections.ChoiceMap;
import com.belvovio.viewer.internal.vendor.components.mime.runtime.text.BooleanHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.vendor.components.mime.runtime.xml.ContactItem;
import com.belvovio.viewer.internal.vendor.components.mime.runtime.xml.PropertyBag;
import com.belvovio.viewer.internal.vendor.components.mime.runtime.xml.PropertyScope;

class ContactMapper
{
    protected int state;
    private PropertyBag rootBag;
    private PropertyScope scope;
    // Maps a normalized type value to the case used when choosing a predefined category.
    private static final ChoiceMap switchMap;
    
    protected final Contact toContact(final ContactItem contactItem) {

        final Contact contact = new Contact();
        this.scope = new PropertyScope(contactItem.getScope());
        this.scope.add("", PropertyNames.NAME_TITLE);
        this.scope.add(EncodedStrings.decode(new byte[]{}), PropertyNames.NAME_AUTHOR);
        this.rootBag = contactItem.getPropertyBag();
        final String text = this.attributeValue(this.rootBag, StringConstants.ID_QUALIFIER);
        final Iterable<PropertyBag> values = this.rootBag.getValues(StringConstants.EMAIL, this.scope);
        if (values != null) {
            for (final PropertyBag propertyBag : values) {
                final String s = this.attributeValue(propertyBag, AttributeNames.PRIMARY);
                final EmailAddress emailAddress = new EmailAddress(this.attributeValue(propertyBag, AttributeNames.ADDRESS), this.attributeValue(propertyBag, AttributeNames.DISPLAY_NAME));
                emailAddress.setPreferred(BooleanHelper.parse(StringHelper.isNullOrEmpty(s) ? EncodedStrings.decode(new byte[]{}): s));
                emailAddress.setType(EmailAddressType.getHome());
                contact.getEmailAddresses().add(emailAddress);
            }
        }
        final Iterable<PropertyBag> values2 = this.rootBag.getValues(StringConstants.POSTAL_ADDRESS, this.scope);
        if (values2 != null) {
            for (final PropertyBag propertyBag2 : values2) {
                final CategorizedEntry address = this.toPhysicalAddress(propertyBag2);
                address.setLatest(true);
                contact.getPhysicalAddresses().add(address);
            }
        }
        final Iterable<PropertyBag> values3 = this.rootBag.getValues(StringConstants.PHONE_NUMBER, this.scope);
        if (values3 != null) {
            for (final PropertyBag propertyBag3 : values3) {
                final MetadataProperty metadataProperty = new MetadataProperty();
                metadataProperty.setValue(propertyBag3.getText());
                String s2 = this.attributeValue(propertyBag3, AttributeNames.TYPE);
                if (s2 == null) {
                    s2 = StringHelper.EMPTY;
                }
                final String s3 = s2;
                // Known phone types get a predefined category, anything else a custom one.
                switch (ContactMapper.switchMap.get(StringHelper.normalize(s3))) {
                    case 194: {
                        metadataProperty.setKey(PropertyName.getName2());
                        break;
                    }
                    case 208: {
                        metadataProperty.setKey(PropertyName.getName6());
                        break;
                    }
                    case 207: {
                        metadataProperty.setKey(PropertyName.getName7());
                        break;
                    }
                    case 197: {
                        metadataProperty.setKey(PropertyName.getName8());
                        break;
                    }
                    case 200: {
                        metadataProperty.setKey(PropertyName.getName9());
                        break;
                    }
                    case 199: {
                        metadataProperty.setKey(PropertyName.getName10());
                        break;
                    }
                    case 206: {
                        metadataProperty.setKey(PropertyName.getName11());
                        break;
                    }
                    case 196: {
                        metadataProperty.setKey(PropertyName.getName1());
                        break;
                    }
                    case 195: {
                        metadataProperty.setKey(PropertyName.getName4());
                        break;
                    }
                    case 204: {
                        metadataProperty.setKey(PropertyName.getName15());
                        break;
                    }
                    case 205: {
                        metadataProperty.setKey(PropertyName.getName14());
                        break;
                    }
                    case 203: {
                        metadataProperty.setKey(PropertyName.getName16());
                        break;
                    }
                    case 201: {
                        metadataProperty.setKey(PropertyName.getName12());
                        break;
                    }
                    case 198: {
                        metadataProperty.setKey(PropertyName.getDefaultName());
                        metadataProperty.setPrimary(true);
                        break;
                    }
                    case 202: {
                        metadataProperty.setKey(PropertyName.getDefaultName());
                        break;
                    }
                    default: {
                        metadataProperty.setKey(new PropertyName(PropertyName.DEFAULT_KEY, s3));
                        break;
                    }
                }
                metadataProperty.setPrimary(true);
                contact.getPhoneNumbers().add(metadataProperty);
            }
        }
        final Iterable<PropertyBag> values4 = this.rootBag.getValues(StringConstants.WEBSITE, this.scope);
        if (values4 != null) {
            for (final PropertyBag propertyBag4 : values4) {
                final Hyperlink hyperlink = new Hyperlink();
                hyperlink.setHref(this.attributeValue(propertyBag4, AttributeNames.HREF));
                String s4 = this.attributeValue(propertyBag4, AttributeNames.TYPE);
                if (s4 == null) {
                    s4 = StringHelper.EMPTY;
                }
                final String s5 = s4;
                switch (ContactMapper.switchMap.get(StringHelper.normalize(s5))) {
                    default: {
                        hyperlink.setType(new HyperlinkType(s5));
                        break;
                    }
                    case 209: {
                        hyperlink.setType(HyperlinkType.getDefaultType());
                        break;
                    }
                    case 211: {
                        hyperlink.setType(HyperlinkType.getFifthType());
                        break;
                    }
                    case 210: {
                        hyperlink.setType(HyperlinkType.getFourthType());
                        break;
                    }
                    case 213: {
                        hyperlink.setType(HyperlinkType.getSecondType());
                        break;
                    }
                    case 212: {
                        hyperlink.setType(HyperlinkType.getThirdType());
                        break;
                    }
                }
                hyperlink.setSelected(true);
                contact.getUrls().add(hyperlink);
            }
        }
        final PropertyBag inScope = this.rootBag.getInScope(StringConstants.BIRTHDAY, this.scope);
        if (inScope != null) {
            final CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setCategory(EventCategory.getDefault());
            customerEvent.setDate(DateTime.parse(this.attributeValue(inScope, AttributeNames.WHEN)).getTicks());
            contact.getEvents().add(customerEvent);
        }
        final Iterable<PropertyBag> values5 = this.rootBag.getValues(StringConstants.EVENT, this.scope);
        if (values5 != null) {
            for (final PropertyBag propertyBag5 : values5) {
                final CustomerEvent customerEvent2 = new CustomerEvent();
                final PropertyBag inScope2 = propertyBag5.getInScope(StringConstants.EVENT_WHEN, this.scope);
                // Events without a date are skipped.
                if (inScope2 == null) {
                    continue;
                }
                customerEvent2.setDate(DateTime.parse(this.attributeValue(inScope2, AttributeNames.START_TIME)).getTicks());
                String s6 = this.attributeValue(propertyBag5, AttributeNames.TYPE);
                if (s6 == null) {
                    s6 = StringHelper.EMPTY;
                }
                final String s7 = s6;
                switch (ContactMapper.switchMap.get(StringHelper.normalize(s7))) {
                    default: {
                        customerEvent2.setCategory(new EventCategory(s7, StringHelper.EMPTY));
                        break;
                    }
                    case 214: {
                        customerEvent2.setCategory(EventCategory.getOther());
                        break;
                    }
                }
                contact.getEvents().add(customerEvent2);
            }
        }
        final Iterable<PropertyBag> values6 = this.rootBag.getValues(StringConstants.INSTANT_MESSENGER, this.scope);
        if (values6 != null) {
            for (final PropertyBag propertyBag6 : values6) {
                final InstantMessenger instantMessenger = new InstantMessenger();
                instantMessenger.setHandle(this.attributeValue(propertyBag6, AttributeNames.ADDRESS));
                String s8 = this.attributeValue(propertyBag6, AttributeNames.PROTOCOL);
                if (s8 == null) {
                    s8 = StringHelper.EMPTY;
                }
                final String s9 = s8;
                switch (ContactMapper.switchMap.get(StringHelper.normalize(s9))) {
                    default: {
                        instantMessenger.setType(new QualifiedName(s9));
                        break;
                    }
                    case 219: {
                        instantMessenger.setType(QualifiedName.getInstanceSix());
                        break;
                    }
                    case 220: {
                        instantMessenger.setType(QualifiedName.getInstanceFive());
                        break;
                    }
                    case 222: {
                        instantMessenger.setType(QualifiedName.getInstanceThree());
                        break;
                    }
                    case 218: {
                        instantMessenger.setType(QualifiedName.getInstanceEight());
                        break;
                    }
                    case 221: {
                        instantMessenger.setType(QualifiedName.getInstanceFour());
                        break;
                    }
                    case 216: {
                        instantMessenger.setType(QualifiedName.getInstanceOne());
                        break;
                    }
                    case 215: {
                        instantMessenger.setType(QualifiedName.getInstanceTwo());
                        break;
                    }
                    case 217: {
                        instantMessenger.setType(QualifiedName.getInstanceSeven());
                        break;
                    }
                }
                instantMessenger.setPrimary(true);
                contact.getInstantMessengers().add(instantMessenger);
            }
        }
        final Iterable<PropertyBag> values7 = this.rootBag.getValues(StringConstants.RELATION, this.scope);
        if (values7 != null) {
            for (final PropertyBag propertyBag7 : values7) {
                final AssociatedPerson associatedPerson = new AssociatedPerson();
                associatedPerson.setName(propertyBag7.getText());
                String s10 = this.attributeValue(propertyBag7, AttributeNames.TYPE);
                if (s10 == null) {
                    s10 = StringHelper.EMPTY;
                }
                final String s11 = s10;
                switch (ContactMapper.switchMap.get(StringHelper.normalize(s11))) {
                    default: {
                        associatedPerson.setKind(new PropertyName2(s11));
                        break;
                    }
                    case 231: {
                        associatedPerson.setKind(PropertyName2.getKind3());
                        break;
                    }
                    case 228: {
                        associatedPerson.setKind(PropertyName2.getKind4());
                        break;
                    }
                    case 232: {
                        associatedPerson.setKind(PropertyName2.getKind5());
                        break;
                    }
                    case 224: {
                        associatedPerson.setKind(PropertyName2.getKind6());
                        break;
                    }
                    case 237: {
                        associatedPerson.setKind(PropertyName2.getKind7());
                        break;
                    }
                    case 229: {
                        associatedPerson.setKind(PropertyName2.getKind8());
                        break;
                    }
                    case 236: {
                        associatedPerson.setKind(PropertyName2.getKind9());
                        break;
                    }
                    case 230: {
                        associatedPerson.setKind(PropertyName2.getKind10());
                        break;
                    }
                    case 223: {
                        associatedPerson.setKind(PropertyName2.getKind11());
                        break;
                    }
                    case 234:
                    case 235: {
                        associatedPerson.setKind(PropertyName2.getKind12());
                        break;
                    }
                    case 233: {
                        associatedPerson.setKind(PropertyName2.getKind13());
                        break;
                    }
                    case 226:
                    case 227: {
                        associatedPerson.setKind(PropertyName2.getKind14());
                        break;
                    }
                    case 238: {
                        associatedPerson.setKind(PropertyName2.getKind1());
                        break;
                    }
                    case 225: {
                        associatedPerson.setKind(PropertyName2.getKind2());
                        break;
                    }
                }
                associatedPerson.setPrimary(true);
                contact.getAssociatedPersons().add(associatedPerson);
            }
        }
        final String format = StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[] { StringConstants.PHOTO_PREFIX, AttributeNames.PHOTO });
        final PropertyBag byName = this.rootBag.getByName(format);
        // A photo is only taken when its element carries both required attributes.
        if (byName != null && byName.getAttributes() != null && byName.getAttributes().getAttribute(EncodedStrings.decode(new byte[]{})) != null && byName.getAttributes().getAttribute(AttributeNames.HREF) != null) {
            contact.setPhoto(new ContactPhoto());
            contact.getPhoto().getId().setValue(this.attributeValue(byName, AttributeNames.HREF));
        }
        final String nodeId = this.nodeText(this.rootBag, "");
        contact.getId().setValue(NamedValue.describe(new NamedValue(nodeId, text)));
        final PropertyBag inScope3 = this.rootBag.getInScope(StringConstants.NAME, this.scope);
        if (inScope3 != null) {
            contact.setPrefix(this.childText(inScope3, StringConstants.NAME_PREFIX, this.scope));
            contact.setGivenName(this.childText(inScope3, StringConstants.GIVEN_NAME, this.scope));
            contact.setSurname(this.childText(inScope3, StringConstants.FAMILY_NAME, this.scope));
            contact.setMiddleName(this.childText(inScope3, StringConstants.MIDDLE_NAME, this.scope));
            contact.setDisplayName(this.childText(inScope3, StringConstants.FULL_NAME, this.scope));
            contact.setSuffix(this.childText(inScope3, StringConstants.NAME_SUFFIX, this.scope));
        }
        final PropertyBag inScope4 = this.rootBag.getInScope(StringConstants.ORGANIZATION, this.scope);
        if (inScope4 != null) {
            contact.setJobTitle(this.childText(inScope4, StringConstants.JOB_TITLE, this.scope));
            contact.setDepartmentName(this.childText(inScope4, StringConstants.DEPARTMENT, this.scope));
            contact.setCompanyName(this.childText(inScope4, StringConstants.COMPANY, this.scope));
            contact.setProfession(this.childText(inScope4, StringConstants.PROFESSION, this.scope));
        }
        contact.setNotes(this.nodeText(this.rootBag, StringConstants.NOTES));
        final String notesFormat = this.attributeValue(this.rootBag, EncodedStrings.decode(new byte[]{}));
        if (notesFormat != null) {
            switch (ContactMapper.switchMap.get(StringHelper.normalize(notesFormat))) {
                case 239: {
                    contact.setNotesFormat(1);
                    break;
                }
                case 240: {
                    contact.setNotesFormat(0);
                    break;
                }
            }
        }
        return contact;
    }
    
    protected final Contact fromSummary(final AddressInfo addressInfo) {

        final Contact contact = new Contact();
        contact.setGivenName(addressInfo.getLine2());
        contact.setSurname(addressInfo.getCity());
        contact.setDisplayName(addressInfo.getLine1());
        contact.setNickname(addressInfo.getCountry());
        contact.getPhoneNumbers().addPhone(addressInfo.getRegion());
        contact.setCompanyName(addressInfo.getPhone());
        contact.setDepartmentName(addressInfo.getFax());
        contact.setOfficeLocation(addressInfo.getEmail());
        contact.setJobTitle(addressInfo.getPostalCode());
        final EmailAddress emailAddress = new EmailAddress();
        emailAddress.setType(EmailAddressType.getWork());
        emailAddress.setPreferred(true);
        emailAddress.setAddress(addressInfo.getWebsite());
        contact.getEmailAddresses().add(emailAddress);
        return contact;
    }

}
