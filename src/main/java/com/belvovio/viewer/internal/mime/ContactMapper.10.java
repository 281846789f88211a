package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.thirdparty.email.mime.runtime.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.thirdparty.email.mime.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.thirdparty.email.mime.runtime.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.thirdparty.email.mime.system.core.Int16;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.thirdparty.email.mime.system.lookup.ChoiceMap;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class ContactMapper {
    
    protected int position;
    
    private static final BoundedMap<KeyValuePair3, Long> propertyTypes = new BoundedMap<KeyValuePair3, Long>();
    private static final ChoiceMap lookup2;
    
    private ObjectTable collectProperties(Iterable<PersonName2> contacts) {
        final ObjectTable props = new ObjectTable();
        for (final PersonName2 contact : contacts) {
            if (addKnownProperty(contact, props)) {
                continue;
            }
            switch (lookup2.get(StringHelper.toLower(contact.getGivenName()))) {
                case 241:
                    switch (lookup2.get(StringHelper.toLower(contact.getSurname()))) {
                        case 245:
                            final String vCardLabel = contact.getSuffix();
                            if (!XorStrings.decode(new byte[]{}).equals(StringHelper.toLower(vCardLabel))
                                    && !XorStrings.decode(new byte[]{}).equals(StringHelper.toLower(vCardLabel))) {
                                throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
                            }
                            break;
                    }
                    break;
                case 243:
                    final String strval = ValueFormatter.normalize(contact.getSuffix());
                    switch (lookup2.get(StringHelper.toLower(contact.getSurname()))) {
                        case 247:
                        case 248:
                        case 249:
                            final MailAddressCollection addrlist = new MailAddressCollection();
                            addrlist.parseAndAdd(strval);
                            if (addrlist.size() == 0) {
                                break;
                            }
                            final MailAddress addr = (MailAddress) addrlist.get_Item(0);
                            long proptag;
                            switch (contact.getSurname().charAt(5)) {
                                case '1':
                                    proptag = 2156068894L;
                                    break;
                                case '2':
                                    proptag = 2157117470L;
                                    break;
                                default:
                                    proptag = 2158166046L;
                                    break;
                            }
                            final PropertyValue2 emailaddr = new PropertyValue2(proptag, Encoding2.getAsciiEncoding().getBytes(addr.getDomain()));
                            props.set(proptag, emailaddr);
                            break;
                        case 251:
                            long webtype = 0L;
                            final long[] intOut = new long[]{0L};
                            final boolean snapshot = !UInt32Utils.tryParse(strval, intOut);
                            webtype = intOut[0];
                            if (snapshot) {
                                break;
                            }
                            // Map the numeric web type to its property value
                            switch ((int) webtype) {
                                case 0:
                                    break;
                                case 1:
                                    webtype = 32791L;
                                    break;
                                case 3:
                                    webtype = 14870L;
                                    break;
                                case 4:
                                    webtype = 32793L;
                                    break;
                                case 5:
                                    webtype = 32792L;
                                    break;
                                case 6:
                                    webtype = 32816L;
                                    break;
                                case 7:
                                    webtype = 32820L;
                                    break;
                                case 8:
                                    webtype = 32818L;
                                    break;
                                case 10:
                                    webtype = 32821L;
                                    break;
                                case 11:
                                    webtype = 32819L;
                                    break;
                                case 12:
                                    webtype = 32817L;
                                    break;
                                default:
                                    webtype = 4294967293L;
                                    break;
                            }
                            final byte[] intbuff = new byte[8];
                            SystemArray.wrap(ByteConverter2.getBytesUInt32(webtype)).copyTo(SystemArray.wrap(intbuff), 0);
                            final long webproptag = 2147876867L;
                            final PropertyValue2 webvalue = new PropertyValue2(webproptag, intbuff);
                            props.set(webproptag, webvalue);
                            break;
                    }
                    break;
            }
        }
        return props;
    }
    
    private boolean addKnownProperty(final PersonName2 contact, final ObjectTable propValues) {
        final KeyValuePair3 key = new KeyValuePair3(contact.getSurname(), contact.getGivenName());
        if (!propertyTypes.containsKey(key)) {
            return false;
        }
        final long value = TypeConverter.toInt64(propertyTypes.get_Item(key));
        final String strval = ValueFormatter.normalize(contact.getSuffix());
        byte[] value2;
        PropertyValue2 val;
        switch ((int) value & 0xffff) {
            case 2:
            case 11:
                short shortval = 0;
                final short[] shortOut = new short[]{shortval};
                final boolean snapshot1 = !Int16.tryParse(strval, shortOut);
                shortval = shortOut[0];
                if (snapshot1) {
                    return false;
                }
                value2 = new byte[8];
                SystemArray.wrap(ByteConverter2.getBytesInt16(shortval)).copyTo(SystemArray.wrap(value2), 0);
                val = new PropertyValue2(value, value2);
                break;
            case 3:
                int intval = 0;
                final int[] intOut = new int[]{intval};
                final boolean snapshot2 = !Int32.tryParse(strval, intOut);
                intval = intOut[0];
                if (snapshot2) {
                    return false;
                }
                value2 = new byte[8];
                SystemArray.wrap(ByteConverter2.getBytesInt32(intval)).copyTo(SystemArray.wrap(value2), 0);
                val = new PropertyValue2(value, value2);
                break;
            case 64:
                final DateTime dateval = new DateTime();
                final DateTime[] dateOut = new DateTime[]{dateval};
                final boolean snapshot3 = !DateTime.tryParse(strval, dateOut);
                dateOut[0].copyTo(dateval);
                if (snapshot3) {
                    return false;
                }
                val = PropertyValue2.createDateTime(value, dateval.getValue());
                break;
            case 30:
            case 4126:
                val = new PropertyValue2(value, Encoding2.getAsciiEncoding().getBytes(strval));
                break;
            default:
                return false;
        }
        propValues.set(value, val);
        return true;
    }
    
    private CookieCollection buildMessage(Document2 value) {
        final CookieCollection res = new CookieCollection();
        
        if (value.getLayout() != null) {
            value.getLayout().applyLayout(res);
        }
        if (value.getPrinting() != null) {
            value.getPrinting().applyPrinting(res);
        }
        if (value.getHyperlinks() != null) {
            value.getHyperlinks().applyHyperlinks(res);
        }
        if (value.getComments() != null) {
            value.getComments().applyComments(res);
        }
        if (value.getSignatures() != null) {
            value.getSignatures().applySignatures(res);
        }
        if (value.getWatermarks() != null) {
            String s = StringHelper.EMPTY;
            if ((value.getHyperlinks() != null) && (!StringHelper.isNullOrEmpty(value.getHyperlinks().getBaseUrl()))) {
                s = value.getHyperlinks().getBaseUrl();
            }
            value.getWatermarks().applyWatermarks(res, s);
        }
        if (value.getHeaders() != null) {
            value.getHeaders().applyHeaders(res);
        }
        if (value.getSecurity() != null) {
            value.getSecurity().applySecurity(res);
        }
        if (value.getCustomProps() != null) {
            value.getCustomProps().applyCustomProps(res);
        }
        if (!StringHelper.isNullOrEmpty(value.getBody())) {
            final Cookie bodyCookie = new Cookie();
            bodyCookie.setName(XorStrings.decode(new byte[]{}));
            bodyCookie.setFormat(0);
            bodyCookie.setValueText(value.getBody());
            res.putByName(XorStrings.decode(new byte[]{}), bodyCookie);
        }
        if (!StringHelper.isNullOrEmpty(value.getCategory()) && (!res.containsName(""))) {
            final Cookie catCookie = new Cookie();
            catCookie.setName("");
            catCookie.setValueText(value.getCategory());
            res.putByName("", catCookie);
        }
        if (value.getProperties() != null
                && value.getProperties().containsId(980422914L)) {
            final PropertyValue2 emblemProp = value.getProperties().getEntry(980422914L);
            if (emblemProp.getValues().size() > 0) {
                for (final byte[] emblemBuff : (Iterable<byte[]>) emblemProp.getValues()) {
                    int emblemIconSize = 0;
                    byte[] emblemData = null;
                    int i = 0;
                    // Walk the id/size blocks until the icon block (id 3) is found
                    while (i < emblemBuff.length - 4) {
                        final int iconPropId = ByteConverter2.toUInt16(emblemBuff, i);
                        final int iconPropSize = ByteConverter2.toUInt16(emblemBuff, i + 2);
                        if ((iconPropSize & 0xffff) < 4 || (iconPropSize & 0xffff) > emblemBuff.length - i) {
                            break;
                        }
                        switch (iconPropId & 0xffff) {
                            case 3:
                                emblemIconSize = iconPropSize & 0xffff;
                                emblemData = new byte[emblemIconSize - 4];
                                ArrayCopy.copy(SystemArray.wrap(emblemBuff), i + 4, SystemArray.wrap(emblemData), 0, emblemIconSize - 4);
                                break;
                        }
                        if (emblemData != null) {
                            break;
                        }
                        i += iconPropSize & 0xffff;
                    }
                    if (emblemData != null) {
                        final Cookie emblemCookie = new Cookie();
                        emblemCookie.setName(XorStrings.decode(new byte[]{}));
                        emblemCookie.addExtra(XorStrings.decode(new byte[]{}));
                        emblemCookie.setFormat(1);
                        emblemCookie.setEncoding(Encoding2.getAsciiEncoding());
                        emblemCookie.setValue(StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[]{}), StringHelper.replaceString(TypeConverter.encodeBase64(emblemData, 1), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})), XorStrings.decode(new byte[]{})}));
                        res.putByName(XorStrings.decode(new byte[]{}), emblemCookie);
                        break;
                    }
                }
            }
        }
        return res;
    }
    
    private Attachment2 buildPart(final MessageAttachment value, final int pos) {
        final MemoryStream2 ms = new MemoryStream2();
        value.writeTo(ms);
        final byte[] data = ms.toArray();
        
        Encoding2 attCharset = value.getEncoding();
        if (attCharset == null) {
            attCharset = Encoding2.getAsciiEncoding();
        }
        int bodyCP = 0;
        int bodyUnicode = 0;
        if (RecordFactory.equalsByName(attCharset, Encoding2.getUnicodeEncoding())) {
            bodyUnicode = 1;
        } else if (!RecordFactory.equalsByName(attCharset, Encoding2.getAsciiEncoding())) {
            bodyCP = attCharset.getCodePage();
        }
        
        final Attachment2 res = new Attachment2(value.getName(), data, pos, bodyUnicode, true, bodyCP);
        if (value.getContentType() != null
                && !StringHelper.isNullOrEmpty(value.getContentType().getMediaType())) {
            res.setStringProperty(923664414L, value.getContentType().getMediaType(), bodyUnicode);
        }
        final String cid = value.getMessage().getHeaders().getHeader(FormatTable.getNameById(5));
        if (!StringHelper.isNullOrEmpty(cid)) {
            final String trimmed = StringHelper.trimEndChars(StringHelper.trimStartChars(cid, new char[]{}), new char[]{});
            if (trimmed.length() > 0) {
                res.setStringProperty(923926558L, trimmed, bodyUnicode);
                if (value.getContentDisposition() != null
                        && value.getContentDisposition().getInline()) {
                    res.setLongProperty(924057603L, 4L);
                }
            }
        }
        res.setLongProperty(236978179L, res.getSize() + 4);
        return res;
    }
}
