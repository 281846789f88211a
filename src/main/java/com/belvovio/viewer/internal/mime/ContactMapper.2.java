package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.system.lang.EnvironmentHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.mime.system.lang.StringExtensions;
import com.belvovio.viewer.internal.mime.system.regex.RegexHelper;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;

class ContactMapper {
    protected int position;

    protected final CookieCollection convertContact(Contact src) {
        CookieCollection result = new CookieCollection();

        Cookie name = new Cookie();
        String[] nameParts = {src.getSurname(), src.getGivenName(), src.getMiddleName(), src.getPrefix(),
                src.getSuffix()};
        name.setName("");
        name.setValueText(Cookie.join(nameParts));
        result.putByName(name.getName(), name);

        if (!StringExtensions.isNullOrEmpty(src.getDisplayName())) {
            Cookie displayName = new Cookie();
            displayName.setName("");
            displayName.setValueText(src.getDisplayName());
            result.putByName(displayName.getName(), displayName);
        }

        if (!StringExtensions.isNullOrEmpty(src.getNickname())) {
            Cookie nickname = new Cookie();
            nickname.setName(EncodedStrings.decode(new byte[]{}));
            nickname.setValueText(src.getNickname());
            result.putByName(nickname.getName(), nickname);
        }

        if (!StringExtensions.isNullOrEmpty(src.getNotes())) {
            Cookie notes = new Cookie();
            notes.setName(EncodedStrings.decode(new byte[]{}));
            notes.setValueText(StringExtensions.replaceString(src.getNotes(), EnvironmentHelper.newLine(),
                    EncodedStrings.decode(new byte[]{})));
            result.putByName(notes.getName(), notes);
        }

        String org = StringExtensions.format(EncodedStrings.decode(new byte[]{}),
                new Object[]{src.getCompanyName(), src.getDepartmentName()});
        org = RegexHelper.replace(org, EncodedStrings.decode(new byte[]{}), StringExtensions.empty);
        if (!StringExtensions.isNullOrEmpty(org)) {
            Cookie orgCookie = new Cookie();
            orgCookie.setName(EncodedStrings.decode(new byte[]{}));
            orgCookie.setValueText(org);
            result.putByName(orgCookie.getName(), orgCookie);
        }

        if (!StringExtensions.isNullOrEmpty(src.getJobTitle())) {
            Cookie title = new Cookie();
            title.setName(EncodedStrings.decode(new byte[]{}));
            title.setValueText(src.getJobTitle());
            result.addItem(title);
        }

        if (src.getPhoto() != null) {
            ValueRecord photo = new ValueRecord();
            photo.setType(VCardPhoto.fromNativeFormat(src.getPhoto().getPhotoImageFormat()));
            photo.setKind(0);
            photo.setData(TypeHelper.cloneCArrayAs(SystemArray.wrap(src.getPhoto().getData()).deepClone(), byte[].class));
            result.addItem(photo.toNode(EncodedStrings.decode(new byte[]{})));
        }

        if (!StringExtensions.isNullOrEmpty(src.getHobbies())) {
            Cookie hobby = new Cookie();
            hobby.setName(EncodedStrings.decode(new byte[]{}));
            hobby.setValueText(src.getHobbies());
            result.addItem(hobby);
        }

        if (!StringExtensions.isNullOrEmpty(src.getLanguage())) {
            Cookie lang = new Cookie();
            lang.setName(EncodedStrings.decode(new byte[]{}));
            lang.setValueText(src.getLanguage());
            result.addItem(lang);
        }

        if (!StringExtensions.isNullOrEmpty(src.getProfession())) {
            Cookie prof = new Cookie();
            prof.setName(EncodedStrings.decode(new byte[]{}));
            prof.setValueText(src.getProfession());
            result.addItem(prof);
        }

        if (!StringExtensions.isNullOrEmpty(src.getFileAs())) {
            Cookie fileAs = new Cookie();
            fileAs.setName(EncodedStrings.decode(new byte[]{}));
            fileAs.setValueText(src.getFileAs());
            result.addItem(fileAs);
        }

        for (int i = 0; i < src.getEmailAddresses().size(); i++) {
            EmailAddress email = src.getEmailAddresses().getItem(i);
            Cookie emailCookie = new Cookie();
            emailCookie.setName(EncodedStrings.decode(new byte[]{}));
            emailCookie.setValueText(email.getAddress());
            switch (typeSwitchMap.getIndex(email.getCategory().getValue())) {
                case 86:
                    emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 87:
                    emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 88:
                    emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 89:
                    emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 90:
                    emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                default:
                    break;
            }
            if (email.isPreferred()) {
                emailCookie.setDomain(StringExtensions.isNullOrEmpty(emailCookie.getDomain())
                        ? StringExtensions.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), Int32.toStringDefault(i + 1)})
                        : StringExtensions.concatStrings(new String[]{emailCookie.getDomain(),
                        EncodedStrings.decode(new byte[]{}), Int32.toStringDefault(i + 1)}));
            }
            result.addItem(emailCookie);
        }

        for (int i = 0; i < src.getPhoneNumbers().size(); i++) {
            MetadataProperty phone = src.getPhoneNumbers().getItem(i);
            String phoneName = EncodedStrings.decode(new byte[]{});
            Cookie phoneCookie = new Cookie();
            phoneCookie.setValueText(phone.getNumber());
            switch (typeSwitchMap.getIndex(phone.getCategory().getValue())) {
                case 86:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 87:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 91:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 92:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 93:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 94:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 95:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 96:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 97:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 98:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 99:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 100:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 101:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 102:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 103:
                    phoneName = EncodedStrings.decode(new byte[]{});
                    phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                default:
                    break;
            }
            if (phone.isPreferred()) {
                phoneCookie.setDomain(StringExtensions.isNullOrEmpty(phoneCookie.getDomain())
                        ? EncodedStrings.decode(new byte[]{})
                        : StringExtensions.concatStrings(new String[]{phoneCookie.getDomain(),
                        EncodedStrings.decode(new byte[]{})}));
            }
            phoneCookie.setName(phoneName);
            result.addItem(phoneCookie);
        }

        for (int i = 0; i < src.getPhysicalAddresses().size(); i++) {
            CategorizedEntry address = src.getPhysicalAddresses().getItem(i);
            String addrValue = Cookie.join(new String[]{address.getPostOfficeBox(), StringExtensions.empty,
                    address.getStreet(), address.getCity(), address.getStateOrProvince(), address.getPostalCode(),
                    address.getCountry()});
            Cookie addr = new Cookie();
            addr.setName(EncodedStrings.decode(new byte[]{}));
            addr.setValueText(addrValue);
            switch (typeSwitchMap.getIndex(address.getCategory().getValue())) {
                case 86:
                    addr.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                case 87:
                    addr.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
                default:
                    addr.setDomain(EncodedStrings.decode(new byte[]{}));
                    break;
            }
            if (address.isPreferred()) {
                addr.setDomain(StringExtensions.isNullOrEmpty(addr.getDomain())
                        ? EncodedStrings.decode(new byte[]{})
                        : StringExtensions.concatStrings(new String[]{addr.getDomain(),
                        EncodedStrings.decode(new byte[]{})}));
            }
            result.addItem(addr);

            // The same address is added a second time under another property name.
            Cookie addrAttribute = Cookie.copyOf(addr);
            addrAttribute.setName(EncodedStrings.decode(new byte[]{}));
            result.addItem(addrAttribute);
        }

        for (int i = 0; i < src.getUrls().size(); i++) {
            Hyperlink url = src.getUrls().getItem(i);
            ModeRecord urlNode = new ModeRecord();
            urlNode.setPrimary(url.getHref());
            switch (typeSwitchMap.getIndex(url.getCategory().getValue())) {
                case 86:
                    urlNode.setMode(1);
                    break;
                case 87:
                    urlNode.setMode(2);
                    break;
                default:
                    break;
            }
            result.addItem(urlNode.toNode());
        }

        for (int i = 0; i < src.getAssociatedPersons().size(); i++) {
            String personName = null;
            AssociatedPerson person = src.getAssociatedPersons().getItem(i);
            switch (typeSwitchMap.getIndex(person.getCategory().getValue())) {
                case 98:
                    personName = EncodedStrings.decode(new byte[]{});
                    break;
                case 104:
                    personName = EncodedStrings.decode(new byte[]{});
                    break;
                case 105:
                    personName = EncodedStrings.decode(new byte[]{});
                    break;
                case 106:
                    personName = EncodedStrings.decode(new byte[]{});
                    break;
                default:
                    break;
            }
            if (!StringExtensions.isNullOrEmpty(personName)) {
                Cookie personCookie = new Cookie();
                personCookie.setName(personName);
                personCookie.setValueText(person.getName());
                result.addItem(personCookie);
            }
        }

        for (int i = 0; i < src.getEvents().size(); i++) {
            String eventName = null;
            CustomerEvent event = src.getEvents().getItem(i);
            switch (typeSwitchMap.getIndex(event.getCategory().getValue())) {
                case 115:
                    eventName = EncodedStrings.decode(new byte[]{});
                    break;
                case 116:
                    eventName = EncodedStrings.decode(new byte[]{});
                    break;
                default:
                    break;
            }
            if (!StringExtensions.isNullOrEmpty(eventName)) {
                Cookie eventCookie = new Cookie();
                eventCookie.setName(eventName);
                eventCookie.setValueText(event.getDate().toString(EncodedStrings.decode(new byte[]{})));
                result.addItem(eventCookie);
            }
        }

        for (int i = 0; i < src.getInstantMessengers().size(); i++) {
            InstantMessenger messenger = src.getInstantMessengers().getItem(i);
            Cookie imp = new Cookie();
            imp.setName(EncodedStrings.decode(new byte[]{}));
            imp.setValueText(messenger.getAddress());
            switch (typeSwitchMap.getIndex(messenger.getCategory().getValue())) {
                case 117:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 118:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 119:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 120:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 121:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 122:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 123:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 124:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 125:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 126:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                case 127:
                    imp.addExtra(EncodedStrings.decode(new byte[]{}));
                    break;
                default:
                    break;
            }
            result.addItem(imp);
        }

        return result;
    }

    // Maps category values to the case numbers used in the switches above.
    private static final ChoiceMap typeSwitchMap;
}
