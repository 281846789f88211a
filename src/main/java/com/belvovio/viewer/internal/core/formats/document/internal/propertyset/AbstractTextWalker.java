/*
 * Chooses a record parser for each command header in a node list fragment by the header's type,
 * and passes any type not listed here to the base class. Parsers come from the factory held by the
 * base class. The walker keeps state across calls. Once a type 124 record has been selected, its
 * parser is kept, and later type 176 records get a composite reader with a decryption session
 * instead of a plain object property reader. The session is built on first need and reused for the
 * rest of this walker's life.
 */
package com.belvovio.viewer.internal.core.formats.document.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.objectdeclarations.PairTable;
import com.belvovio.viewer.internal.records2.EncryptionSession;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * Selects record parsers by record type; record 124 supplies the encryption data
 * that record 176 needs.
 */
class AbstractTextWalker extends AbstractFileNodeParser {
    /**
     * Set when a type 124 record is selected and never cleared, so a 176 record that arrives
     * before any 124 record gets the plain reader.
     */
    private TrailerSource trailerSource;
    /**
     * Built lazily by openSession and reused by every later 176 record; it stays null until a
     * session has been read and checked without throwing.
     */
    private ResourceProvider resourceProvider;

    public AbstractTextWalker(FileNodeParserFactory factory, PairTable pairTable) {
        super(factory, pairTable);
    }

    @Override
    protected RecordParser<Element2> selectParser(CommandHeader block) {
        switch ((int) block.getType()) {
            case 20:
                return getProvider().createByteRecord(block);
            case 27:
                return getProvider().createConnectionState(block);
            case 28:
                return getProvider().createPaintFill(block);
            case 30:
                return getProvider().createButtonAppearance(block);
            case 31:
                return getProvider().createBitWriter(block);
            case 45:
                return getProvider().createBytePropertyReader(block);
            case 46:
                return getProvider().createLongPropertyReader(block);
            case 65:
                return getProvider().createFlaggedPropertyReader(block);
            case 66:
                return getProvider().createBitArrayPropertyReader(block);
            case 89:
                return getProvider().createStorageCommand(block);
            case 90:
                return getProvider().createIndexedCommand(block);
            case 92:
                return getProvider().createReferenceCommand(block);
            case 93:
                return getProvider().createConnectionFilter(block);
            case 124:
                RecordParser<Element2> parser = getProvider().createObjectGroupParser(block);
                trailerSource = TypeCast.cast(parser, TrailerSource.class);
                return parser;
            case 132:
                return getProvider().createNestedPropertyReader(block);
            // For example, records 124 then 176 give the 176 record a composite reader, while a
            // lone 176 gets an object property reader. openSession runs only in the second branch,
            // and the factory's getName value is passed to it as the password.
            case 176:
                return trailerSource == null
                        ? getProvider().createObjectPropertyReader(block)
                        : getProvider().createCompositeRecordReader(block, openSession(getProvider().getName()));
        }

        return super.selectParser(block);
    }

    /**
     * Either returns the cached session or builds one. Building needs a trailer source and a
     * non-null password. It reads the session from the trailer payload's bytes and calls hasEntry
     * with the password. The session is cached only after both calls return, so a throw leaves the
     * cache empty and the next call tries again.
     */
    private ResourceProvider openSession(String password) {
        if (resourceProvider == null) {
            if (trailerSource == null) {
                throw new InvalidOperationException("EncryptionData is not specified.");
            }

            if (password == null) {
                throw ExceptionFactory.createErrorL(StringUtils.join(new String[]{
                        "Password is not specified for password protected document.",
                        " To set the password use LoadOptions->DocumentPassword property."}));
            }

            // The stream is disposed in the finally block, whether reading succeeds or throws.
            MemoryStream2 stream = new MemoryStream2(trailerSource.getPayload().getBytes());
            try {
                ResourceProvider session = EncryptionSession.readFrom(stream);
                session.hasEntry(password);
                resourceProvider = session;
            } finally {
                if (stream != null) stream.dispose();
            }
        }
        return resourceProvider;
    }
}
