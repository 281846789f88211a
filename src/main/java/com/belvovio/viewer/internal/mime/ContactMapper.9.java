package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.mime.common.io.MemoryStream2;
import com.belvovio.viewer.internal.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.mime.system.xml.XmlTextWriter;

class ContactMapper {

    /**
     * Writes the document as XML into a new memory stream.
     */
    private SeekableStream serializeDocument(Document2 document) {

        MemoryStream2 memoryStream = new MemoryStream2();
        XmlTextWriter xmlTextWriter = new XmlTextWriter(memoryStream, Encoding2.getUtf8Encoding());
        try {

            xmlTextWriter.setFormatting(1);
            xmlTextWriter.writeStartDocument();

            xmlTextWriter.writeStartElement("", StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));

            xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
            xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
            xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
            xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
            xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
            xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
            xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));

            xmlTextWriter.startElement(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
            xmlTextWriter.startElement(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
            xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
            xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));

            xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getDisplayName());
            if (document.getLayout() != null) {
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getFirstName());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getLastName());
                xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getLayout().getMiddleName());
                xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getLayout().getTitle());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getSuffix());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getNickname());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getInitials());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getFormattedName());
            }

            if (document.getWatermarks() != null) {
                // 1-based index of the first address flagged as mailing address, 0 when none is
                int i = 0;
                if (document.getWatermarks().getHomeAddress() != null) {
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getStreet());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getPostOfficeBox());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getCity());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getStateOrProvince());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getPostalCode());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getCountry());
                    if (i == 0 && document.getWatermarks().getHomeAddress().isMailingAddress()) {
                        i = 1;
                    }
                }
                if (document.getWatermarks().getWorkAddress() != null) {
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getStreet());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getPostOfficeBox());
                    xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getCity());
                    xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getStateOrProvince());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getPostalCode());
                    xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getCountry());
                    if (i == 0 && document.getWatermarks().getWorkAddress().isMailingAddress()) {
                        i = 2;
                    }
                }
                if (document.getWatermarks().getOtherAddress() != null) {
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getStreet());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getPostOfficeBox());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getCity());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getStateOrProvince());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getPostalCode());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getCountry());
                    if (i == 0 && document.getWatermarks().getOtherAddress().isMailingAddress()) {
                        i = 3;
                    }
                }
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), Int32.toStringDefault(i));
            }

            if (document.getComments() != null) {
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getHomeFax());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getBusinessPhone());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getCallbackPhone());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getBusinessFax());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getIsdnNumber());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getHomePhone());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getRadioPhone());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getCarPhone());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getCompanyPhone());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getPagerNumber());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getOtherPhone());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getMobilePhone());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getAssistantPhone());
            }

            if (document.getSignatures() != null) {
                if (document.getSignatures().getPersonalHomePage() != null) {
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getSignatures().getPersonalHomePage().getUri());
                }

                if (document.getSignatures().getBusinessHomePage() != null) {
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getSignatures().getBusinessHomePage().getUri());
                }

                if (document.getSignatures().getInstantMessagingAddress() != null) {
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getSignatures().getInstantMessagingAddress().getUri());
                }

                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), "1");
                if (document.getSignatures().getFirstEmail() != null) {
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
                            document.getSignatures().getFirstEmail().getAddress());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
                            document.getSignatures().getFirstEmail().getDisplayName());
                }
                if (document.getSignatures().getSecondEmail() != null) {
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
                            document.getSignatures().getSecondEmail().getAddress());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
                            document.getSignatures().getSecondEmail().getDisplayName());
                }

                if (document.getSignatures().getThirdEmail() != null) {
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
                            document.getSignatures().getThirdEmail().getAddress());
                    xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
                            document.getSignatures().getThirdEmail().getDisplayName());
                }
            }

            if (document.getHyperlinks() != null) {
                xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getDepartmentName());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getJobTitle());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getCompanyName());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getOfficeLocation());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getManagerName());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getAssistantName());
            }

            if (document.getHeaders() != null) {
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHeaders().getBirthday().toString(StringDecoder2.decode(new byte[]{})));
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHeaders().getAnniversary().toString(StringDecoder2.decode(new byte[]{})));
            }

            if (document.getPrinting() != null) {
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getNotes());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getProfession());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getSpouseName());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getLanguage());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), EnumNames.toString(HyperlinkField.class, document.getPrinting().getGender()));
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getComputerNetworkName());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getCustomerId());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getGovernmentId());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getHobbies());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getLocation());
                xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getReferredBy());
            }

            xmlTextWriter.writeEndElement();
            xmlTextWriter.writeEndElement();
            xmlTextWriter.writeEndElement();
        } finally {
            if (xmlTextWriter != null) {
                xmlTextWriter.dispose();
            }
        }
        return memoryStream;
    }
}
