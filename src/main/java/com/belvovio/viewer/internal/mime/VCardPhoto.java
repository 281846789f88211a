/*
 * Converts a contact photo between a message and a value record in a contact's item collection. In
 * the message, the photo is a flagged attachment marked by a named boolean property. readFrom and
 * saveTo handle the message side, with saveTo setting the property and attachment flag that
 * readFrom checks. fromEntry and addTo handle records and map format codes with toNativeFormat and
 * fromNativeFormat. Every path copies the photo bytes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.ext.mail.mime.common.ByteConverter;
import com.belvovio.viewer.internal.ext.mail.mime.common.EnumHelper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.ext.mail.mime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ext.mail.mime.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.ext.mail.mime.runtime.helpers.ChoiceMap;
import com.belvovio.viewer.internal.ext.mail.mime.runtime.helpers.TypeHelper;
import com.belvovio.viewer.internal.ext.mail.mime.runtime.system.Guid;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public final class VCardPhoto extends ContactPhoto {
    /**
     * Property-set key for the named property saveTo writes.
     */
    private final static String photoKey;
    private final static ChoiceMap photoFields;

    static {
        photoKey = XorStrings.decode(new byte[]{});
        photoFields = new ChoiceMap(
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{}),
                XorStrings.decode(new byte[]{})
        );
    }

    public VCardPhoto(byte[] buffer, int photoFormat) {
        super(buffer, photoFormat);
    }

    static VCardPhoto readFrom(MailMessage message) {
        // The named property's id is resolved from 32789. A missing or false value returns null
        // before any attachment is scanned.
        long special = message.getPropertyId(32789);

        // First check the special property
        if (!message.getPropertySet().hasProperty(special) || !message.getPropertySet().get(special).getBoolean())
            return null;

        // Look for the attachment
        for (final Attachment2 a : message.getAttachments()) {
            // Only attachments whose property 2147418123 is true qualify, the same flag saveTo
            // adds.
            if (!(a.getProperties().hasProperty(2147418123L) &&
                    a.getProperties().get(2147418123L).getBoolean()))
                continue;
            if (!XorStrings.decode(new byte[]{}).equals(a.getDisplayName()) ||
                    !XorStrings.decode(new byte[]{}).equals(a.getExtension()))
                continue;

            // The first match wins; its bytes are deep-copied and tagged with format code 0.
            return new VCardPhoto(TypeHelper.cast(SystemArray.wrap(a.getRawData()).deepClone(), byte[].class), 0);
        }

        return null;
    }

    static VCardPhoto fromEntry(ValueRecord value) {
        if (value == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));

        // Records of any kind but 0, the kind addTo writes, give null.
        if (value.getKind() != 0)
            return null;

        // Cloned so later changes to the record's buffer don't reach this photo.
        byte[] imageData = value.getData().clone();
        int imageFormat = toNativeFormat(value.getType());

        // toNativeFormat returns -1 for unmapped codes, in which case the format is detected from
        // the bytes.
        if (imageFormat == -1)
            imageFormat = TagWriter.detectFormatCode(imageData);
        return new VCardPhoto(imageData, imageFormat);
    }

    /// <summary>
    /// Saves the contact photo to the provided message.
    /// </summary>
    /// <param name="message">The message to be updated.</param>
    final void saveTo(MailMessage message) {
        ArgumentChecker.requireNonNull(message, XorStrings.decode(new byte[]{}));

        // First set the special property to enable support for reading back
        message.writeProperty(
                11,
                ByteConverter.getBytesInt64(1L),
                32789L,
                new Guid(photoKey)
        );

        // Besides the named property, the message gets property 236650507 set to 1 and bit 0x10
        // added to its flags.
        message.addProperty(PropertyValue.create(236650507L, 1L));
        message.setFlags(0x10L | message.getFlags());

        // Store the photo as an attachment
        Attachment2 attachment = new Attachment2(
                XorStrings.decode(new byte[]{}),
                (byte[]) SystemArray.unwrap((SystemArray) SystemArray.wrap(getData()).deepClone()),
                message.getAttachments().size(),
                1,
                false,
                message.codePage
        );

        attachment.addProperty(PropertyValue.create(2147418123L, 1L));

        // The size property is the attachment's reported size plus 4.
        attachment.addProperty(PropertyValue.create(236978179L, attachment.getSize() + 4));

        message.getAttachments().add(attachment);
    }

    final void addTo(CookieCollection contact) {
        ArgumentChecker.requireNonNull(contact, XorStrings.decode(new byte[]{}));

        ValueRecord rec = new ValueRecord();
        // fromNativeFormat throws for any code outside 0 to 4, so a photo whose format is -1
        // cannot be added.
        rec.setType(fromNativeFormat(getPhotoImageFormat()));
        rec.setKind(0);
        rec.setData((byte[]) SystemArray.unwrap((SystemArray) SystemArray.wrap(getData()).deepClone()));

        contact.addItem(rec.toNode(XorStrings.decode(new byte[]{})));
    }

    /**
     * Maps record type codes to PhotoFormatType values: 0 to 1, 2 to 2, 3 to 3, 8 to 4 and 11 to
     * 0; anything else gives -1.
     */
    static int toNativeFormat(int format) {
        switch (format) {
            case 0: return 1;
            case 2: return 2;
            case 3: return 3;
            case 8: return 4;
            case 11: return 0;
            default:
                return -1;
        }
    }

    /**
     * Exact inverse of toNativeFormat over 0 to 4; for example, 4 gives 8 and 0 gives 11. Other
     * codes throw with the format's PhotoFormatType name in the message.
     */
    static int fromNativeFormat(int format) {
        switch (format) {
            case 0: return 11;
            case 1: return 0;
            case 2: return 2;
            case 3: return 3;
            case 4: return 8;
            default:
                throw new InvalidStateException(StringHelper.format(
                        XorStrings.decode(new byte[]{}),
                        new Object[]{EnumHelper.toString(PhotoFormatType.class, format)}
                ));
        }
    }
}
