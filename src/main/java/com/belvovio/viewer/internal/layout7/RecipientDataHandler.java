/*
 * Reads mail-merge recipient data stored in a separate part. The id attribute of the current
 * element names the part. The writer switches to that part's reader and checks its namespace. Each
 * recipientData child of recipients is passed to the base reader, and other children are skipped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class RecipientDataHandler extends MailMergeReader {

    private static final NameIndex RECIPIENT_TAGS = new NameIndex("recipientData");

    @Override
    protected final void readRecipientData(NodeWriter2 writer, MergeContext entry)
      throws Exception {
        PartNodeWriter partWriter = (PartNodeWriter)writer;

        OoxmlAttributeReader reader = partWriter.getStyles();
        String partId = reader.getAttributeValue("id", null);

        partWriter.enterPartReader(partId);
        try {
            // The reader is fetched again because after enterPartReader the writer serves the
            // part's reader.
            reader = partWriter.getStyles();
            // A part whose namespace differs from the one looked up with code 1 and the options'
            // target namespace is left unread.
            if (!StringUtil.equals(reader
                .getNamespaceURI(), OoxmlNamespaces2.lookupUri(1, partWriter.getOptions()
                .getTargetNamespace()))) {
                return;
            }

            while (reader.seekElement("recipients")) {
                switch (RECIPIENT_TAGS.indexOf(reader.getLocalName())) {
                    case (0): {
                        super.readRecipientData(partWriter, entry);
                        break;
                    }
                    default: {
                        reader.skipElement();
                        break;
                    }
                }
            }
        }
        finally {
            // This runs on the early return and on exceptions, so the writer always returns to the
            // previous reader.
            partWriter.popReader();
        }
    }
}
