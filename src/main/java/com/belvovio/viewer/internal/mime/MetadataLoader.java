package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.components.mail.mime.system.io.MemoryStream2;

/**
 * Represents MailMessage to MimeMessage converter
 */
class MetadataLoader extends AbstractConverter {
    /**
     * Converts mail message to document
     */
    @Override
    MimeMessage convertMessage(MailMessage src) {
        Preconditions.requireNonNull(src, XorStrings.decode(new byte[]{}));

        // let's start from parent job
        MimeMessage retVal = super.convertMessage(src);

        Document2 mailWriter = (Document2) src.getWriter();

        if (mailWriter != null) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                mailWriter.saveWithFormat(stream, 0);

                // reset stream position
                stream.seek(0L, 0);

                // create a new BodyPart for composed contents
                BodyPart content = BodyPart.of(Encoding2.getUtf8Encoding().getString(stream.toArray()), Encoding2.getUtf8Encoding(), XorStrings.decode(new byte[]{}));

                // attach readied BodyPart to the message
                retVal.getBodyParts().addItem(content);

                stream.close();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        // return composed message
        return retVal;
    }

    /**
     * Creates embedded converter clone
     */
    @Override
    AbstractConverter createConverter() {
        return new MetadataLoader();
    }

}
