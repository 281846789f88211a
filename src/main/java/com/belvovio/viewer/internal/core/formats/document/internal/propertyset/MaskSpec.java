/*
 * Reads a record that wraps a nested node list fragment. It checks that fragment's nodes with the
 * checksum given at construction, then returns an ObjectListRecord holding the store reference and
 * the parsed fragment.
 */
package com.belvovio.viewer.internal.core.formats.document.internal.propertyset;

import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectListRecord;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.core.formats.document.internal.readers.AdaptiveResampler;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.c.a.n.internal.cy.FileNodeListVerifier;

public class MaskSpec extends AbstractRecordReader {
    private CryptoTransform checksum;

    public  MaskSpec(FileNodeParserFactory factory, CommandHeader commandHeader, CryptoTransform checksum) {
        super(factory, commandHeader);
        setChecksum(checksum);
    }

    protected CryptoTransform getChecksum() {
        return checksum;
    }
    private void setChecksum(CryptoTransform value) {
        checksum = value;
    }

    /**
     * Builds the store reference from the view's first and second ids. It then parses the fragment
     * at that reference with a new fragment walker from the factory, so the nested list keeps its
     * own type 124 state.
     */
    public Element2 read(AdaptiveResampler reader, ChunkReference parent) {
        StoreRecord store = reader.createStoreRecord(getView().getFirstId(), getView().getSecondId());
        ChunkReferenceReader<BodyBlock> cabinetReader =
                new ChunkReferenceReader<BodyBlock>(getProvider().parseFileNodeListFragment(), 2);
        BodyBlock propSet = (BodyBlock) cabinetReader.parse(reader, store);
        // Verification runs after parsing and before the record is built; nothing returned by
        // verifyNodes is used.
        FileNodeListVerifier validator = new FileNodeListVerifier(getChecksum());
        validator.verifyNodes(propSet);
        return new ObjectListRecord(getView(), store, propSet);
    }

    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference parent) {
        return read(reader, parent);
    }
}
