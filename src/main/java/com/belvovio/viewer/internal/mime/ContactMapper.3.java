package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.documents.mime.system.lookup.ChoiceMap;
import com.belvovio.viewer.internal.components.documents.mime.system.markup.Element2;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.components.documents.mime.runtime.io.MemoryStream2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;

class ContactMapper {
    protected int state;
    private static final ChoiceMap lookup2;

    /**
     * Buils the contact.
     *
     * @return The {@link Contact}.
     */
    protected final Contact buildContact(ContactItemList items) {
        Contact contact = new Contact();

        for (TextSplitter item : items) {
            switch (lookup2.getId(StringHelper.toUpper(item.getName()))) {
                case 128:
                    contact.setDisplayName(item.getValueText());
                    break;
                case 129:
                    String[] valueList = TextSplitter.splitAttributes(item.getValueText());
                    if (valueList.length > 0) contact.setSurname(valueList[0]); //LastName
                    if (valueList.length > 1) contact.setGivenName(valueList[1]); // FirstName
                    if (valueList.length > 2) contact.setMiddleName(valueList[2]);
                    if (valueList.length > 3) contact.setPrefix(valueList[3]); // Prefix
                    if (valueList.length > 4) contact.setSuffix(valueList[4]); // Suffix
                    break;
                case 130:
                    contact.setNickname(item.getValueText());
                    break;
                case 131:
                    contact.setFileAs(item.getValueText());
                    break;
                case 132:
                    contact.setNotes(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(item.getValueText(), StringDecoder2.decode(new byte[]{}), StringHelper.empty), StringDecoder2.decode(new byte[]{}), LineSeparators.getNewLine()), StringDecoder2.decode(new byte[]{}), "."), StringDecoder2.decode(new byte[]{}), ","), StringDecoder2.decode(new byte[]{}), ":"), StringDecoder2.decode(new byte[]{}), ";"));
                    break;
                case 133:
                case 134:
                    contact.setHobbies(item.getValueText());
                    break;
                case 135:
                    String[] list = TextSplitter.splitAttributes(item.getValueText());
                    if (list.length > 0) contact.setCompanyName(list[0]);
                    if (list.length > 1) contact.setDepartmentName(list[1]);
                    break;
                case 136:
                    contact.setJobTitle(item.getValueText());
                    break;
                case 137:
                case 138:
                    contact.setProfession(item.getValueText());
                    break;
                case 139:
                    contact.setPhoto(VCardPhoto.fromEntry(new PhotoEntry(item)));
                    break;
                case 140:
                    contact.setGender(StringHelper.equalsWithComparison(item.getValueText(), StringDecoder2.decode(new byte[]{}), (short) 5) ? 2 : 1);
                    break;
                case 141:
                    Hyperlink url = new Hyperlink();
                    url.setHref(item.getValueText());

                    for (String type : CookieParser.splitCookieValues(item)) {
                        switch (lookup2.getId(StringHelper.toUpper(type))) {
                            case 167:
                                url.setType(HyperlinkType.getFourthType());
                                break;
                            case 168:
                                url.setType(HyperlinkType.getSecondType());
                                break;
                        }
                    }

                    contact.getUrls().add(url);
                    break;
                case 142:
                    contact.setLanguage(item.getValueText());
                    break;
                case 143:
                {
                    DateTime date = new DateTime();
                    DateTime[] dates = {date};
                    boolean failed = !DateTime.tryParse(item.getValueText(), dates);
                    // the parsed value is copied back from the out-parameter array
                    dates[0].cloneTo(date);
                    if (failed) {
                        dates[0] = date;
                        DateTime.tryParseExact(item.getValueText(), StringDecoder2.decode(new byte[]{}), null, 0, dates);
                        dates[0].cloneTo(date);
                    }

                    CustomerEvent e = new CustomerEvent();
                    e.setDate(date.getValue());
                    e.setCategory(EventCategory.getBirthday());
                    contact.getEvents().add(e);
                }
                break;
                case 144:
                case 145:
                case 146:
                case 147:
                {
                    DateTime date = new DateTime();
                    DateTime[] dates = {date};
                    boolean failed = !DateTime.tryParse(item.getValueText(), dates);
                    dates[0].cloneTo(date);
                    if (failed) {
                        dates[0] = date;
                        DateTime.tryParseExact(item.getValueText(), StringDecoder2.decode(new byte[]{}), null, 0, dates);
                        dates[0].cloneTo(date);
                    }

                    CustomerEvent e = new CustomerEvent();
                    e.setDate(date.getValue());
                    e.setCategory(EventCategory.getAnniversary());
                    contact.getEvents().add(e);

                    break;
                }
                case 148:
                case 149:
                case 150:
                case 151:
                {
                    AllocatorFactory person = new AllocatorFactory();
                    person.setName(item.getValueText());
                    person.setKind(CacheAwareAllocator.getKind11());
                    contact.getAssociatedPersons().add(person);
                }
                break;
                case 152:
                case 153:
                case 154:
                case 155:
                {
                    AllocatorFactory person = new AllocatorFactory();
                    person.setName(item.getValueText());
                    person.setKind(CacheAwareAllocator.getKind10());
                    contact.getAssociatedPersons().add(person);
                }
                break;
                case 156:
                case 157:
                case 158:
                case 159:
                {
                    AllocatorFactory person = new AllocatorFactory();
                    person.setName(item.getValueText());
                    person.setKind(CacheAwareAllocator.getKind1());
                    contact.getAssociatedPersons().add(person);
                }
                break;
                case 160:
                {
                    AllocatorFactory person = new AllocatorFactory();
                    person.setName(item.getValueText());
                    person.setKind(CacheAwareAllocator.getKind2());
                    contact.getAssociatedPersons().add(person);
                }
                break;
                case 161:
                    if (item.getVersion() == 0) {
                        String modifiedContent = StringHelper.replaceString(StringHelper.replaceString(item.getValueText(), "\n", StringDecoder2.decode(new byte[]{})), StringDecoder2.decode(new byte[]{}), ";");
                        ContactItemList omList = SectionFile.readFirst(new MemoryStream2(Encoding2.getAsciiEncoding().getBytes(modifiedContent)), Encoding2.getAsciiEncoding());

                        if (omList.containsName("")) {
                            AllocatorFactory person = new AllocatorFactory();
                            person.setName(omList.getByName("").getValueText());
                            person.setKind(CacheAwareAllocator.getKind11());
                            contact.getAssociatedPersons().add(person);
                        }

                        if (omList.containsName(StringDecoder2.decode(new byte[]{}))) {
                            MetadataProperty mp = new MetadataProperty();
                            mp.setValue(omList.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
                            mp.setKey(PropertyName.getName16());
                            contact.getPhoneNumbers().add(mp);
                        }
                    }
                    break;
                case 162:
                case 163:
                {
                    InstantMessenger messenger = new InstantMessenger();
                    messenger.setUserId(item.getValueText());

                    for (String type : CookieParser.splitCookieValues(item)) {
                        switch (lookup2.getId(StringHelper.toUpper(type))) {
                            case 173:
                                messenger.addService(QualifiedName.getInstanceOne());
                                break;
                            case 174:
                                messenger.addService(QualifiedName.getInstanceSeven());
                                break;
                            case 175:
                                messenger.addService(QualifiedName.getInstanceEight());
                                break;
                            case 169:
                                messenger.addService(QualifiedName.getInstanceTen());
                                break;
                            case 170:
                                messenger.addService(QualifiedName.getInstanceEleven());
                                break;
                            case 171:
                                messenger.addService(QualifiedName.getInstanceTwelve());
                                break;
                            case 172:
                                messenger.addService(QualifiedName.getInstanceTwo());
                                break;
                            case 176:
                                messenger.addService(QualifiedName.getInstanceSix());
                                break;
                            case 177:
                                messenger.addService(QualifiedName.getInstanceFive());
                                break;
                            case 178:
                                messenger.addService(QualifiedName.getInstanceFour());
                                break;
                            case 179:
                                messenger.addService(QualifiedName.getInstanceThree());
                                break;
                            default:
                                messenger.addService(new QualifiedName(QualifiedName.defaultNamespace, type));
                                break;
                        }
                    }

                    contact.getInstantMessengers().add(messenger);
                }
                break;
                case 164:
                {
                    CategorizedEntry physicalAddress = new CategorizedEntry();

                    String[] addressParts = TextSplitter.splitAttributes(item.getValueText());
                    if (addressParts.length > 0) physicalAddress.setPath(addressParts[0]);
                    if (addressParts.length > 2) physicalAddress.setName(addressParts[2]);
                    if (addressParts.length > 3) physicalAddress.setTitle(addressParts[3]);
                    if (addressParts.length > 4) physicalAddress.setNotes(addressParts[4]);
                    if (addressParts.length > 5) physicalAddress.setSource(addressParts[5]);
                    if (addressParts.length > 6) physicalAddress.setDescription(addressParts[6]);

                    for (String type : CookieParser.splitCookieValues(item)) {
                        switch (lookup2.getId(StringHelper.toUpper(type))) {
                            case 167:
                                physicalAddress.setCategory(EntryCategory.getPrimary());
                                break;
                            case 168:
                                physicalAddress.setCategory(EntryCategory.getDefault());
                                break;
                            case 180:
                                physicalAddress.setLatest(true);
                                break;
                        }
                    }

                    contact.getPhysicalAddresses().add(physicalAddress);
                    break;
                }
                case 165:
                {
                    EmailAddress emailAddress = new EmailAddress();
                    emailAddress.setAddress(item.getValueText());

                    for (String type : CookieParser.splitCookieValues(item)) {
                        switch (lookup2.getId(StringHelper.toUpper(type))) {
                            case 167:
                                emailAddress.addType(EmailAddressType.getWork());
                                break;
                            case 168:
                                emailAddress.addType(EmailAddressType.getHome());
                                break;
                            case 181:
                                emailAddress.addType(EmailAddressType.getPreferred());
                                break;
                            case 182:
                                emailAddress.addType(EmailAddressType.getMobile());
                                break;
                            case 183:
                                emailAddress.addType(EmailAddressType.getOther());
                                break;
                            default:
                                emailAddress.addType(new EmailAddressType(EmailAddressType.defaultType, type));
                                break;
                        }

                    }

                    contact.getEmailAddresses().add(emailAddress);
                    break;
                }
                case 166:
                {
                    ItemList<String> unsortedTypes = new ItemList<>();
                    boolean isHome = false, isWork = false, isPreferred = false;
                    MetadataProperty p = new MetadataProperty();
                    p.setValue(item.getValueText());

                    // get types and get preferred & work & home
                    ItemList<String> list3 = CookieParser.splitCookieValues(item);
                    for (String type : list3) {
                        if (type == null) {
                            type = "";
                        }

                        switch (lookup2.getId(StringHelper.toUpper(type))) {
                            case 184:
                                isPreferred = true;
                                break;
                            case 167:
                                isWork = true;
                                break;
                            case 168:
                                isHome = true;
                                break;
                        }
                    }

                    unsortedTypes.addAll(list3);

                    // analyze other types
                    for (String type : unsortedTypes) {
                        switch (lookup2.getId(StringHelper.toUpper(type))) {
                            case 185:
                                p.setKey(PropertyName.getName4());
                                break;
                            case 180:
                                p.setKey(PropertyName.getName17());
                                break;
                            case 186:
                                p.setKey(PropertyName.getName9());
                                break;
                            case 188:
                                p.setKey(PropertyName.getName8());
                                break;
                            case 187:
                                p.setKey(PropertyName.getName10());
                                break;
                            case 167:
                                if (!isPreferred) {
                                    p.setKey(PropertyName.getName2());
                                }
                                break;
                            case 168:
                                if (!isPreferred) {
                                    p.setKey(PropertyName.getName1());
                                }
                                break;
                            case 184:
                                if (isHome) {
                                    p.setKey(PropertyName.getName6());
                                } else if (isWork) {
                                    p.setKey(PropertyName.getName7());
                                } else {
                                    p.setKey(PropertyName.getName5());
                                }

                                break;
                            case

                                    189:
                            case
                                    190:
                            case
                                    191:
                            case
                                    192:
                            case 193: {
                                p.setKey(new PropertyName(PropertyName.defaultKey, type));
                            }
                            break;
                        }
                    }

                    contact.getPhoneNumbers().add(p);
                }
                break;
            }
        }

        return contact;
    }

    /**
     * Parses the contact.
     *
     * @param entry The entry.
     * @return The {@link Contact}.
     */
    protected final Contact parseContact(Element2 entry) {
        ContactMapper2 visitor = new ContactMapper2(entry);
        return visitor.buildContact();
    }
}
