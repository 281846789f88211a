/*
 * Copies fields of a MailMessage into a MimeMessage, overriding two steps of AbstractConverter.
 * writeProperties adds headers: two dates when present, a size defaulting to "0", two strings
 * defaulting to empty, and the type-1 recipients joined into one header. writeFields formats the
 * same values through templates from tokenMap, escaping text for HTML. It then splices the result
 * into the text body after a located tag, or puts it before the body.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.bundled.vendor.mime.util.DateTime;
import com.belvovio.viewer.internal.bundled.vendor.mime.util.collections.generic.BoundedMap;
import org.jsoup.nodes.Entities;

class PropertyWriter extends AbstractConverter {

    /**
     * Maps keys to format templates; one entry may also hold a date format string.
     */
    private final BoundedMap<String, String> tokenMap = new BoundedMap<String, String>();

    public PropertyWriter() {
    }

    /**
     * The copy starts with its own empty tokenMap.
     */
    @Override
    AbstractConverter cloneEmpty() {
        return new PropertyWriter();
    }

    @Override
    protected void writeProperties(MimeMessage message, MailMessage msg) {
        super.writeCommonProperties(message, msg);

        // The subject is set only when msg has one; otherwise the message keeps its current
        // subject.
        if (msg.getSubject() != null) {
            message.setSubject(msg.getSubject());
        }

        DateTime tmDate1 = new DateTime();

        boolean flag = false;
        // The one-element array works as an out parameter; its value is copied back into tmDate1
        // either way, but the header is added only on success.
        DateTime[] dtArg = new DateTime[]{tmDate1};
        flag = msg.tryGetDate(2148794432L, dtArg);
        dtArg[0].cloneTo(tmDate1);

        if (flag) {
            message.getHeaderCollection().add(EncodedStrings.decode(new byte[]{}),
                    tmDate1.toString());
        }
        // A fresh DateTime keeps the first date's value out of the second lookup.
        tmDate1 = new DateTime();
        dtArg = new DateTime[]{tmDate1};
        flag = msg.tryGetDate(2148728896L, dtArg);
        dtArg[0].cloneTo(tmDate1);

        if (flag) {
            message.getHeaderCollection().add(EncodedStrings.decode(new byte[]{}),
                    tmDate1.toString());
        }

        long docSize = 0;
        long[] sizeArg = new long[]{0};
        // The size header is always added, with "0" when the property is absent.
        String value = msg.tryGetLong(2149056515L, sizeArg) ? Int64.toStringDefault(sizeArg[0]) : "0";
        docSize = sizeArg[0];

        message.getHeaderCollection().add(EncodedStrings.decode(new byte[]{}), value);

        // Missing strings become empty, so these two headers are always added as well.
        value = msg.getString(2148859935L);
        if (value == null) {
            value = "";
        }
        message.getHeaderCollection().add(EncodedStrings.decode(new byte[]{}), value);

        value = msg.getString(2148339743L);
        if (value == null) {
            value = "";
        }
        message.getHeaderCollection().add(EncodedStrings.decode(new byte[]{}), value);

        // The Cc list serves as a scratch collection: only recipients whose getSheetIndex() is 1
        // are added, then written as one header. Afterwards Cc, ResentTo and Bcc are all left
        // empty.
        if (msg.getRecipients() != null && msg.getRecipients().size() > 0) {
            message.getCc().clear();
            message.getResentTo().clear();
            message.getBcc().clear();

            for (DefinedName dn : msg.getRecipients()) {
                switch (dn.getSheetIndex()) {
                    case 1:
                        message.getCc().addAddress(MailAddress.parseLenient(dn.getReference(), dn.getName(), true));
                        break;
                }
            }

            message.getHeaderCollection().add(EncodedStrings.decode(new byte[]{}), message.getCc().toString());
            message.getCc().clear();
        }
    }

    /**
     * arg starts at null, so a missing key and an empty template both fall back to concatenating
     * no strings.
     */
    private String lookupToken(String key) {
        String token = "";
        String[] arg = new String[]{null};
        tokenMap.tryGetValue(key, arg);
        token = arg[0];

        if (!StringHelper.isNullOrEmpty(token)) {
            return token;
        } else {
            return StringHelper.concatStrings(new String[]{});
        }
    }

    @Override
    protected void writeFields(MimeMessage message, MailMessage msg) {
        StringBuilderWrapper fields = new StringBuilderWrapper(200);

        DateTime tmDate1 = new DateTime();

        boolean flag = false;
        DateTime[] dtArg = new DateTime[]{tmDate1};
        flag = msg.tryGetDate(2148794432L, dtArg);
        dtArg[0].cloneTo(tmDate1);

        if (flag) {
            // When tokenMap holds a date-format entry, the date is formatted with it; otherwise
            // the DateTime object itself is passed to the template.
            if (tokenMap.containsKey(EncodedStrings.decode(new byte[]{}))) {
                fields.append(
                        StringHelper.format(
                                lookupToken(
                                        EncodedStrings.decode(new byte[]{})),
                                new Object[]{tmDate1.toString(tokenMap.get_Item(EncodedStrings.decode(new byte[]{})))}));
            } else {
                fields.append(
                        StringHelper.format(
                                lookupToken(
                                        EncodedStrings.decode(new byte[]{})),
                                new Object[]{tmDate1}));
            }
        }
        // The first DateTime is reused as the out slot here, and cloneTo overwrites tmDate1 with
        // whatever the lookup left.
        dtArg[0] = tmDate1;
        flag = msg.tryGetDate(2148728896L, dtArg);
        dtArg[0].cloneTo(tmDate1);
        if (flag) {
            if (tokenMap.containsKey(EncodedStrings.decode(new byte[]{}))) {
                fields.append(
                        StringHelper.format(
                                lookupToken(
                                        EncodedStrings.decode(new byte[]{})),
                                new Object[]{tmDate1.toString(tokenMap.get_Item(EncodedStrings.decode(new byte[]{})))}));
            } else {
                fields.append(
                        StringHelper.format(
                                lookupToken(
                                        EncodedStrings.decode(new byte[]{})),
                                new Object[]{tmDate1}));
            }
        }

        long docSize = 0;
        long[] sizeArg = new long[]{0};
        if (msg.tryGetLong(2149056515L, sizeArg)) {
            fields.append(StringHelper.format(lookupToken(EncodedStrings.decode(new byte[]{})), new Object[]{sizeArg[0]}));
        } else {
            // A missing size passes the string "0" where a long would otherwise go.
            fields.append(StringHelper.format(lookupToken(EncodedStrings.decode(new byte[]{})), new Object[]{"0"}));
        }
        docSize = sizeArg[0];

        String value = msg.getString(2148859935L);
        if (value == null) {
            value = "";
        }
        // Property text goes into the HTML body, so it is encoded as the subject is.
        value = Entities.escape(value);
        fields.append(StringHelper.format(lookupToken(EncodedStrings.decode(new byte[]{})), new Object[]{value}));

        value = msg.getString(2148339743L);
        if (value == null) {
            value = "";
        }
        value = Entities.escape(value);
        fields.append(StringHelper.format(lookupToken(EncodedStrings.decode(new byte[]{})), new Object[]{value}));

        // Type-1 recipients are collected in a local list, so the message's own address lists stay
        // unchanged here.
        MailAddressCollection addresses = new MailAddressCollection();
        if (msg.getRecipients() != null && msg.getRecipients().size() > 0) {
            for (DefinedName dn : msg.getRecipients()) {
                switch (dn.getSheetIndex()) {
                    case 1:
                        addresses.addAddress(MailAddress.parseLenient(dn.getReference(), dn.getName(), true));
                        break;
                }
            }
        }
        fields.append(StringHelper.format(
                lookupToken(EncodedStrings.decode(new byte[]{})),
                new Object[]{Entities.escape(formatAddresses(addresses))}));

        // The subject is encoded with TextEncoder, and an empty string is used when it is null.
        if (msg.getSubject() != null) {
            fields.append(
                    StringHelper.format(
                            lookupToken(EncodedStrings.decode(new byte[]{})),
                            new Object[]{TextEncoder.encode(msg.getSubject())}));
        } else {
            fields.append(
                    StringHelper.format(
                            lookupToken(EncodedStrings.decode(new byte[]{})),
                            new Object[]{StringHelper.empty}));
        }

        int insertIndex = 0;
        int offset = 0;
        // The base class fills the text body first; the collected fields are then spliced into
        // that result.
        super.writeFields(message, msg);
        String text = message.getTextBody();
        insertIndex = StringHelper.indexOfWithComparison(text, EncodedStrings.decode(new byte[]{}), (short) 5);
        // A match at index 0 counts as not found. Example: if the tag starts at 10 and the next
        // '>' is at 25, characters 0 to 25 are kept. The fields, wrapped in two fixed strings,
        // come next, then the text from 26 on.
        if (insertIndex > 0) {
            // insert the collected fields right after the closing '>' of the located tag
            StringBuilderWrapper textBuilder = new StringBuilderWrapper(1024);
            offset = StringHelper.indexOfFromWithComparison(text, ">", insertIndex, (short) 4);
            textBuilder.append(StringHelper.substring(text, 0, offset + 1));
            textBuilder.append(EncodedStrings.decode(new byte[]{})).appendObject(fields).append(EncodedStrings.decode(new byte[]{}));
            textBuilder.append(StringHelper.substringFrom(text, offset + 1));
            message.setTextBody(textBuilder.toString());
        } else {
            // Without the tag, the fields go before the whole body, without the wrapping strings.
            message.setTextBody(fields.append(message.getTextBody()).toString());
        }
    }
}
