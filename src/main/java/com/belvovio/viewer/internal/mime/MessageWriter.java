/*
 * Writes a MIME message whose extra body part is kept in step with bodyText. writeTo wraps the
 * output in an Action that Runner executes, and that action calls writeBody with a SeekableStream.
 * When the options are a OneArgOperation, writeBody first updates the part stored under
 * bodyItemKey: it removes it for empty text, or adds, stores or swaps it in for non-empty text. It
 * then lets MimeMessage write the parts.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.converters.mail.mime.runtime.streamops.Action;
import com.belvovio.viewer.internal.converters.mail.mime.runtime.streamops.Runner;
import com.belvovio.viewer.internal.converters.mail.mime.runtime.utilities.TypeHelper;
import com.belvovio.viewer.internal.converters.mail.mime.system.io.SeekableStream;

import java.io.OutputStream;

public class MessageWriter extends MimeMessage {

    /**
     * The key that identifies the body part created from bodyText.
     */
    static final String bodyItemKey = XorStrings.decode(new byte[]{});
    private final String headerLabel = StringHelper.format(XorStrings.decode(new byte[]{}),
            new Object[]{LineSeparators.getNewLine()});
    /**
     * A null or empty value causes the keyed part to be removed on the next qualifying write.
     */
    String bodyText;

    @Override
    public void writeTo(OutputStream stream, ConversionOptions2 options) {
        // The anonymous Action captures options, and Runner supplies the SeekableStream target
        // that writeBody receives.
        Runner.run(new Action(stream) {
            @Override
            public void write(SeekableStream target) {
                MessageWriter.this.writeBody(target, options);
            }
        });
    }

    @Override
    void writeBody(SeekableStream stream, ConversionOptions2 options) {
        // Options of any other type skip the update, so the parts are written unchanged.
        OneArgOperation oneArgOperation = TypeHelper.tryCast(options, OneArgOperation.class);
        if (oneArgOperation != null) {
            updateBodyItem();
        }

        super.writeBody(stream, options);
    }

    // Removes the body item when bodyText is empty, otherwise adds or replaces it.
    private void updateBodyItem() {
        BodyPart selected;
        if (StringHelper.isNullOrEmpty(bodyText)) {
            selected = getBodyParts().findItem(bodyItemKey);
            if (selected != null) {
                getBodyParts().removeItem(selected);
            }

            return;
        }

        ContentType contentType = new ContentType(StringHelper.concatStrings(new String[]{}));
        selected = BodyPart.create(bodyText, contentType);
        // When the key is already present, the new part is passed to addPart under that key.
        // Otherwise its position depends on the root and alternative parts.
        if (getBodyParts().hasItem(bodyItemKey)) {
            addPart(bodyItemKey, selected);
        } else {
            BodyPart selectedBody = findRootPart();
            // With neither a root part nor an alternative part, the new part is appended and the
            // body is set from HtmlTextExtractor.convert. With only an alternative part, nothing
            // is changed.
            if (selectedBody == null) {
                if (findAlternativePart() == null) {
                    getBodyParts().addItem(selected);
                    setBody(new HtmlTextExtractor().convert(bodyText, false));
                }
            } else {
                // The root part is swapped out at its own index, so the order of the other parts
                // is kept.
                int selectedIndex = getBodyParts().indexOfItem(selectedBody);
                getBodyParts().setItemAt(selectedIndex, selected);
            }
        }
    }

}
