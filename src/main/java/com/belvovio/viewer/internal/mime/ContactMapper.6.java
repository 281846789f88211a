package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.collections.generic.Dictionary;
import com.belvovio.viewer.internal.mime.common.io.MemoryStream2;
import com.belvovio.viewer.internal.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.lookup.ChoiceMap;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.mime.system.xml.XmlWriter;

import java.util.Iterator;

class ContactMapper {
    protected int state;
    private static final ChoiceMap phoneTypeSwitch;

    /**
     * Writes the contact as an XML document into a new memory stream.
     */
    protected final SeekableStream toVCard(Contact contact) {
        MemoryStream2 memoryStream = new MemoryStream2();
        XmlWriter streamWriter = new XmlWriter(memoryStream, Encoding2.getUtf8Encoding());
        try {
            streamWriter.setFormatting(1);
            streamWriter.writeStartDocument();
            streamWriter.writeStartElement("", StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
            streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
            streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
            streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
            streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
            streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
            streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
            streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getDisplayName());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getGivenName());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getMiddleName());
            streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), contact.getSurname());
            streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), contact.getDisplayName());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getFileAs());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getNotes());
            // Maps the file-as property tag to the written file-as index
            int fileAsMapping = 0;
            switch ((int) contact.getFileAsMapping()) {
                case 32791:
                case 32816:
                case 32817: {
                    fileAsMapping = 1;
                    break;
                }
                case 32792:
                case 32818:
                case 32819: {
                    fileAsMapping = 5;
                    break;
                }
                case 32793:
                case 32820:
                case 32821: {
                    fileAsMapping = 4;
                    break;
                }
                case 32823: {
                    fileAsMapping = 2;
                    break;
                }
                case 14870: {
                    fileAsMapping = 3;
                    break;
                }
            }
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), Int32.toStringDefault(fileAsMapping));
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getInitials());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getNickname());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getPrefix());
            if (contact.getPhysicalAddresses() != null) {
                // Number of the last address whose flag is set, 0 if none
                int addressNumber = 0;
                PhysicalAddress address = contact.getPhysicalAddresses().getFirstAddress();
                if (address != null) {
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getName());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getPath());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getTitle());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getNotes());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getSource());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDescription());
                    if (address.isHidden()) {
                        addressNumber = 1;
                    }
                }
                address = contact.getPhysicalAddresses().getSecondAddress();
                if (address != null) {
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getName());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getPath());
                    streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), address.getTitle());
                    streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), address.getNotes());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getSource());
                    streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), address.getDescription());
                    if (address.isHidden()) {
                        addressNumber = 2;
                    }
                }
                address = contact.getPhysicalAddresses().getThirdAddress();
                if (address != null) {
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getName());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getPath());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getTitle());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getNotes());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getSource());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDescription());
                    if (address.isHidden()) {
                        addressNumber = 3;
                    }
                }
                if (addressNumber != 0) {
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), Int32.toStringDefault(addressNumber));
                }
            }
            if (contact.getProperties().containsKey(Attributes.contactPropertyKey)) {
                streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getProperties().get_Item(Attributes.contactPropertyKey).toString());
            }
            if (contact.getPhoneNumbers() != null) {
                // Counts how often each phone type was seen so far
                Dictionary<String, Integer> phones = new Dictionary<>();
                Iterator iterator = contact.getPhoneNumbers().iterator();
                while (iterator.hasNext()) {
                    MetadataProperty metadata = (MetadataProperty) iterator.next();
                    if (StringHelper.isNullOrEmpty(metadata.getValue()))
                        continue;
                    if (phones.containsKey(metadata.getKey().getName())) {
                        phones.set_Item(metadata.getKey().getName(), phones.get_Item(metadata.getKey().getName()) + 1);
                    } else {
                        phones.addItem(metadata.getKey().getName(), 0);
                    }
                    int index = phones.get_Item(metadata.getKey().getName());
                    switch (phoneTypeSwitch.indexOf(metadata.getKey().getName())) {
                        case 86: {
                            switch (index) {
                                case 0: {
                                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                                    break;
                                }
                                case 1: {
                                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                                    break;
                                }
                            }
                            break;
                        }
                        case 87: {
                            switch (index) {
                                case 0: {
                                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                                    break;
                                }
                                case 1: {
                                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                                    break;
                                }
                            }
                            break;
                        }
                        case 91: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 92: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 93: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 94: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 95: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 96: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 97: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 98: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 99: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 102: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 103: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                        case 349: {
                            if (index > 0)
                                break;
                            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
                            break;
                        }
                    }
                }
            }
            if (contact.getEmailAddresses() != null) {
                streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), "1");
                EmailAddress address = contact.getEmailAddresses().get(LightingSpec.first());
                if (address != null) {
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getAddress());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDisplayName());
                }
                address = contact.getEmailAddresses().get(LightingSpec.second());
                if (address != null) {
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getAddress());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDisplayName());
                }
                address = contact.getEmailAddresses().get(LightingSpec.third());
                if (address != null) {
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getAddress());
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDisplayName());
                }
            }
            streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), contact.getCompanyName());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getDepartmentName());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getProfession());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getJobTitle());
            if (contact.getAssociatedPersons() != null) {
                streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getAssociatedPersons().getFirstPerson());
                streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getAssociatedPersons().getSecondPerson());
                streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getAssociatedPersons().getThirdPerson());
            }
            if (contact.getEvents() != null) {
                if (contact.getEvents().getFirstDate() != null) {
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getEvents().getFirstDateTime().toString(StringDecoder2.decode(new byte[]{})));
                }
                if (contact.getEvents().getSecondDate() != null) {
                    streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getEvents().getSecondDateTime().toString(StringDecoder2.decode(new byte[]{})));
                }
            }
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getUrls().getFirstUrl());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getUrls().getSecondUrl());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getUrls().getThirdUrl());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getHobbies());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getCustomerId());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getAccount());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getLanguage());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getLocation());
            streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getGovernmentIdNumber());
            streamWriter.writeEndElement();
            streamWriter.writeEndElement();
            streamWriter.writeEndElement();
        } finally {
            if (streamWriter != null) {
                streamWriter.dispose();
            }
        }
        return memoryStream;
    }
}
