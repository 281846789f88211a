/*
 * Fills a MimeMessage from a MailMessage. It first loads a plain-text block stored as a message
 * property, then copies the subject, the message id, a time value and, when strict mode allows,
 * the addresses and one Cc entry. The block is loaded before the single fields, so fields set
 * afterwards replace whatever the block supplied.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.mime.runtime.DateTime;
import com.belvovio.viewer.internal.mime.runtime.io.MemoryStream2;

class CustomPropertiesWriter extends AbstractConverter
{
    @Override
    AbstractConverter newInstance()
    {
        return new CustomPropertiesWriter();
    }

    @Override
    protected void fillMessage(MimeMessage x, MailMessage t)
    {
        byte[] propertyBytes = readPropertyBytes(t);

        if (propertyBytes != null)
        {
            MemoryStream2 stream = new MemoryStream2(propertyBytes);

            try
            {
                x.loadPlain(stream);
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }
        }

        if (t.getSubject() != null)
        {
            x.setSubject(t.getSubject());
        }

        if (t.getMessageId() != null)
        {
            x.setComments(t.getMessageId());
        }

        // tryGetTime returns its result through a one-element array that starts as MIN_VALUE. Its
        // content is copied back into date, and date is applied only when the lookup succeeded.
        DateTime date = DateTime.MIN_VALUE.copy();
        DateTime[] dateHolder = new DateTime[]{date};
        boolean tryGetTimeResult = t.tryGetTime(3735616L, dateHolder);
        dateHolder[0].copyTo(date);

        if (tryGetTimeResult)
        {
            x.setDateTime(date.copy());
        }

        // In strict mode addresses are filled only while the message still has no Reply-To, so one
        // that came from the plain block is kept.
        if (!isStrict() || x.getReplyTo() == null)
        {
            fillMessage(x, t, resolveEncoding(t), true);


            String cc = t.getStringValue(4456478L);
            String ccAddress = t.getStringValue(7864350L);

            if (cc != null)
            {
                x.getCc().clear();

                // When only the first Cc property exists, its value is used for both arguments of
                // parseLenient.
                if (ccAddress == null)
                {
                    ccAddress = cc;
                }

                x.getCc().add(MailAddress.parseLenient(ccAddress, cc, true));
            }
        }
    }

    /**
     * Returns the first property's bytes unchanged, or else converts the second property's bytes
     * from Unicode to ASCII. Returns null when neither property is present or the second holds no
     * bytes.
     */
    private byte[] readPropertyBytes(MailMessage t)
    {
        if (t.getProperties() != null && t.getProperties().containsProperty(8192030L) == true)
        {
            return t.getBytesProperty(8192030L);
        }
        else if (t.getProperties() != null && t.getProperties().containsProperty(8192031L) == true)
        {
            byte[] propertyBytes = t.getBytesProperty(8192031L);

            if (propertyBytes != null)
            {
                return Encoding2.convert(Encoding2.getUnicodeEncoding(), Encoding2.getAsciiEncoding(), propertyBytes);
            }
        }

        return null;
    }
}
