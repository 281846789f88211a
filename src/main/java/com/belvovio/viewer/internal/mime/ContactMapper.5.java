package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.primitives.Convert;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.mime.types.exceptions.InvalidOperationException;

class ContactMapper {
    // Maps lower-cased entry keys to the case numbers used when filling a contact.
    private static final ChoiceMap chMap1;

    // Fills a new contact from the entries; each entry carries two keys and a value.
    protected final Contact populateContact(Iterable<PersonName> personMapNames) {
        Contact contact = new Contact();

        MetadataContactAddress address2 = null;
        MetadataContactAddress address1 = null;
        MetadataContactAddress address3 = null;

        int defaultEmailAddressID = 0;

        for (PersonName personMapName : personMapNames) {
            String value = ViewUtils.normalizeValue(personMapName.getSuffix());
            switch (chMap1.getIndex(StringHelper.toLower(personMapName.getGivenName()))) {
                case 241:

                    switch (chMap1.getIndex(StringHelper.toLower(personMapName.getSurname()))) {
                        case 244:
                            contact.getId().setEntryId(value);
                            break;
                        case 245:
                            // The raw value must match one of the two accepted values.
                            if (!StringDecoder.decode(new byte[]{})
                                    .equals(StringHelper.toLower(personMapName.getSuffix()))
                                    && !StringDecoder.decode(new byte[]{})
                                    .equals(StringHelper.toLower(personMapName.getSuffix()))) {
                                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 242:
                    switch (chMap1.getIndex(StringHelper.toLower(personMapName.getSurname()))) {
                        case 246:
                            contact.setNotes(value);
                            break;
                        default:
                            break;
                    }
                    break;
                case 243:
                    DateTime dt = new DateTime();
                    switch (chMap1.getIndex(StringHelper.toLower(personMapName.getSurname()))) {
                        case 230:
                            contact.getAssociatedPersons().setChildren(value);
                            break;
                        case 235:
                            contact.getAssociatedPersons().setSpouse(value);
                            break;
                        case 247:
                        case 248:
                        case 249: {
                            MailAddressCollection addresses = new MailAddressCollection();
                            addresses.parse(value);
                            if (addresses.size() == 0) {
                                break;
                            }
                            MailAddress firstAddress = (MailAddress) addresses.get_Item(0);
                            EmailAddress emailAddress = new EmailAddress(firstAddress.getDisplayName(), firstAddress.getAddress());
                            // The digit after the key's prefix selects the e-mail slot.
                            switch (personMapName.getSurname().charAt(5)) {
                                case '1':
                                    contact.getEmailAddresses().put(EmailAddressSlot.getEmail1(), emailAddress);
                                    break;
                                case '2':
                                    contact.getEmailAddresses().put(EmailAddressSlot.getEmail2(), emailAddress);
                                    break;
                                case '3':
                                    contact.getEmailAddresses().put(EmailAddressSlot.getEmail3(), emailAddress);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 250:
                            contact.setFileAs(value);
                            break;
                        case 251: {
                            int[] parsedFlag = {0};
                            if (!Int32.tryParse(value, parsedFlag)) {
                                break;
                            }

                            long flag;
                            switch (parsedFlag[0]) {
                                case 1:
                                    flag = 0x8017L;
                                    break;
                                case 2:
                                    flag = 0x8037L;
                                    break;
                                case 3:
                                    flag = 0x3A16L;
                                    break;
                                case 4:
                                    flag = 0x8019L;
                                    break;
                                case 5:
                                    flag = 0x8018L;
                                    break;
                                default:
                                    flag = 0xFFFFFFFFL;
                                    break;
                            }
                            contact.setFileAsMapping(flag);
                            break;
                        }
                        case 252:
                            contact.setAccount(value);
                            break;
                        case 253:
                            contact.getUrls().setFtpSite(value);
                            break;
                        case 254:
                            contact.setDisplayName(value);
                            break;
                        case 255:
                            contact.setCustomerId(value);
                            break;
                        case 256:
                            contact.setDepartmentName(value);
                            break;
                        case 257:
                            contact.getUrls().setHomePage(value);
                            break;
                        case 258:
                            contact.setGender(Convert.toInt32(value));
                            break;
                        case 259:
                            contact.setGivenName(value);
                            break;
                        case 260:
                            contact.setGovernmentIdNumber(value);
                            break;
                        case 261:
                            contact.setHobbies(value);
                            break;
                        case 262:
                            contact.setInitials(value);
                            break;
                        case 263:
                            contact.setLanguage(value);
                            break;
                        case 264:
                            contact.setLocation(value);
                            break;
                        case 265:
                            contact.getUrls().setBlog(value);
                            break;
                        case 266:
                            contact.setMiddleName(value);
                            break;
                        case 267:
                            contact.setSuffix(value);
                            break;
                        case 268:
                            contact.setNickname(value);
                            break;
                        case 269:
                            contact.setCompanyName(value);
                            break;
                        case 270:
                            contact.getUrls().setBusinessHomePage(value);
                            break;
                        case 271:
                            contact.setPrefix(value);
                            break;
                        case 272:
                            contact.setProfession(value);
                            break;
                        case 273:
                            contact.setOfficeLocation(value);
                            break;
                        case 274:
                            contact.getAssociatedPersons().setManager(value);
                            break;
                        case 275:
                            contact.setSurname(value);
                            break;
                        case 276:
                            contact.getAssociatedPersons().setAssistant(value);
                            break;
                        case 277:
                            contact.setJobTitle(value);
                            break;
                        case 278: {
                            DateTime[] date = {dt};
                            if (DateTime.tryParse(value, date)) {
                                date[0].cloneValue().copyTo(dt);
                                contact.getEvents().setAnniversary(dt);
                            } else {
                                contact.getEvents().setAnniversary((DateTime) null);
                            }
                            break;
                        }
                        case 279: {
                            DateTime[] date = {dt};
                            if (DateTime.tryParse(value, date)) {
                                date[0].cloneValue().copyTo(dt);
                                contact.getEvents().setBirthday(dt);
                            } else {
                                contact.getEvents().setBirthday((DateTime) null);
                            }
                            break;
                        }
                        case 280:
                            if (address1 == null) {
                                address1 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setHome(address1);
                            }
                            address1.setKey(value);
                            break;
                        case 281:
                            if (address1 == null) {
                                address1 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setHome(address1);
                            }
                            address1.setAlias(value);
                            break;
                        case 282:
                            if (address1 == null) {
                                address1 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setHome(address1);
                            }
                            address1.setDescription(value);
                            break;
                        case 283:
                            if (address1 == null) {
                                address1 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setHome(address1);
                            }
                            address1.setTitle(value);
                            break;
                        case 284:
                            if (address1 == null) {
                                address1 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setHome(address1);
                            }
                            address1.setSource(value);
                            break;
                        case 285:
                            if (address1 == null) {
                                address1 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setHome(address1);
                            }
                            address1.setPath(value);
                            break;
                        case 286:
                            if (address1 == null) {
                                address1 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setHome(address1);
                            }
                            address1.setNotes(value);
                            break;
                        case 287:
                            if (address1 == null) {
                                address1 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setHome(address1);
                            }
                            address1.setName(value);
                            break;
                        case 288:
                            if (address2 == null) {
                                address2 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setWork(address2);
                            }
                            address2.setTitle(value);

                            break;
                        case 289:
                            if (address2 == null) {
                                address2 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setWork(address2);
                            }
                            address2.setDescription(value);
                            break;
                        case 290:
                            if (address2 == null) {
                                address2 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setWork(address2);
                            }
                            address2.setKey(value);
                            break;
                        case 291:
                            if (address2 == null) {
                                address2 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setWork(address2);
                            }
                            address2.setSource(value);

                            break;
                        case 292:
                            if (address2 == null) {
                                address2 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setWork(address2);
                            }
                            address2.setPath(value);
                            break;
                        case 293:
                            if (address2 == null) {
                                address2 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setWork(address2);
                            }
                            address2.setNotes(value);

                            break;
                        case 294:
                            if (address2 == null) {
                                address2 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setWork(address2);
                            }
                            address2.setName(value);
                            break;
                        case 295:
                            if (address3 == null) {
                                address3 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setOther(address3);
                            }
                            address3.setAlias(value);
                            break;
                        case 296:
                            if (address3 == null) {
                                address3 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setOther(address3);
                            }
                            address3.setTitle(value);
                            break;
                        case 297:
                            if (address3 == null) {
                                address3 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setOther(address3);
                            }
                            address3.setDescription(value);
                            break;
                        case 298:
                            if (address3 == null) {
                                address3 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setOther(address3);
                            }
                            address3.setKey(value);
                            break;
                        case 299:
                            if (address3 == null) {
                                address3 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setOther(address3);
                            }
                            address3.setSource(value);
                            break;
                        case 300:
                            if (address3 == null) {
                                address3 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setOther(address3);
                            }
                            address3.setPath(value);
                            break;
                        case 301:
                            if (address3 == null) {
                                address3 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setOther(address3);
                            }
                            address3.setNotes(value);
                            break;
                        case 302:
                            if (address3 == null) {
                                address3 = new MetadataContactAddress();
                                contact.getPhysicalAddresses().setOther(address3);
                            }
                            address3.setName(value);
                            break;
                        case 303:
                            contact.getPhoneNumbers().setAssistantPhone(value);
                            break;
                        case 304:
                            contact.getExtendedProperties().addItem(Attributes.MANAGER_NAME, value);
                            break;
                        case 305:
                            contact.getExtendedProperties().addItem(Attributes.COMPUTER_NETWORK_NAME, value);
                            break;
                        case 306:
                            contact.getExtendedProperties().addItem(Attributes.YOMI_SURNAME, value);
                            break;
                        case 307:
                            contact.getExtendedProperties().addItem(Attributes.YOMI_GIVEN_NAME, value);
                            break;
                        case 308:
                            contact.getExtendedProperties().addItem(Attributes.YOMI_COMPANY_NAME, value);
                            break;
                        case 309:
                            contact.getExtendedProperties().addItem(Attributes.REFERRED_BY, value);
                            break;
                        case 310:
                            contact.getExtendedProperties().addItem(Attributes.COMMENT, value);
                            break;
                        case 311:
                            defaultEmailAddressID = Convert.toInt32(value);
                            contact.getExtendedProperties().addItem(Attributes.MAILING_ADDRESS_INDEX, TypeHelper.box(defaultEmailAddressID));
                            break;
                        case 312:
                            contact.getExtendedProperties().addItem(Attributes.OFFICE_NAME, value);
                            break;
                        case 313:
                            contact.getExtendedProperties().addItem(Attributes.CATEGORIES, value);
                            break;
                        case 314:
                            contact.getExtendedProperties().addItem(Attributes.BILLING_INFORMATION, value);
                            break;
                        case 315:
                            contact.getExtendedProperties().addItem(Attributes.MILEAGE, value);
                            break;
                        case 316:
                            contact.setOrganizationalIdNumber(value);
                            contact.getExtendedProperties().addItem(Attributes.ORGANIZATIONAL_ID_NUMBER, value);
                            break;
                        case 317: {
                            long[] contactSize = {0L};

                            boolean parsed = Int64.tryParse(value, contactSize);
                            if (parsed) {
                                contact.getExtendedProperties().addItem(Attributes.CONTACT_SIZE, TypeHelper.box(contactSize[0]));
                            }
                            break;
                        }
                        case 318: {
                            long[] contactSize2 = {0L};

                            boolean parsed2 = Int64.tryParse(value, contactSize2);
                            if (parsed2) {
                                contact.getExtendedProperties().addItem(Attributes.CONTACT_SIZE, TypeHelper.box(contactSize2[0]));
                            }
                            break;
                        }
                        case 326:
                            contact.getExtendedProperties().addItem(Attributes.COMPANY_EMAIL, value);
                            break;
                        case 330:
                            contact.getPhoneNumbers().setHomePhone(value);
                            break;
                        case 331:
                            contact.getPhoneNumbers().setHome2Phone(value);
                            break;
                        case 332:
                            contact.getPhoneNumbers().setBusinessPhone(value);
                            break;
                        case 333:
                            contact.getPhoneNumbers().setBusiness2Phone(value);
                            break;
                        case 334:
                            MetadataProperty mdf = new MetadataProperty();
                            mdf.setValue(value);
                            mdf.setKey(PropertyName.getCompanyMain());
                            mdf.setPrimary(false);
                            contact.getPhoneNumbers().add(mdf);
                            break;
                        case 335:
                            contact.getPhoneNumbers().setCallback(value);
                            break;
                        case 336:
                            contact.getPhoneNumbers().setCarPhone(value);
                            break;
                        case 337:
                            mdf = new MetadataProperty();
                            mdf.setValue(value);
                            mdf.setKey(PropertyName.getBusiness());
                            contact.getPhoneNumbers().add(mdf);
                            break;
                        case 338:
                            mdf = new MetadataProperty();
                            mdf.setValue(value);
                            mdf.setKey(PropertyName.getBusiness());
                            mdf.setPrimary(true);
                            contact.getPhoneNumbers().add(mdf);
                            break;
                        case 339:
                            contact.getPhoneNumbers().setBusinessFax(value);
                            break;
                        case 340:
                            contact.getPhoneNumbers().setCompanyPhone(value);
                            break;
                        case 341:
                            contact.getPhoneNumbers().setHomeFax(value);
                            break;
                        case 342:
                            mdf = new MetadataProperty();
                            mdf.setKey(PropertyName.getOther());
                            mdf.setValue(value);
                            contact.getPhoneNumbers().add(mdf);
                            break;
                        case 343:
                            contact.getPhoneNumbers().setIsdn(value);
                            break;
                        case 344:
                            contact.getPhoneNumbers().setRadioPhone(value);
                            break;
                        case 345:
                            contact.getPhoneNumbers().setTelex(value);
                            break;
                        case 346:
                            mdf = new MetadataProperty();
                            mdf.setKey(PropertyName.getHome());
                            mdf.setValue(value);
                            contact.getPhoneNumbers().add(mdf);
                            break;
                        case 347:
                            contact.getPhoneNumbers().setPager(value);
                            break;
                        case 348:
                            contact.getPhoneNumbers().setOtherFax(value);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

        MetadataContactAddress currentA = null;

        switch (defaultEmailAddressID) {

            case 0:
                break;
            case 1:
                currentA = contact.getPhysicalAddresses().getWork();
                break;
            case 2:
                currentA = contact.getPhysicalAddresses().getHome();
                break;
            case 3:
                currentA = contact.getPhysicalAddresses().getOther();
                break;
        }

        if (currentA != null) {
            currentA.setHidden(true);

        }
        return contact;
    }
}
