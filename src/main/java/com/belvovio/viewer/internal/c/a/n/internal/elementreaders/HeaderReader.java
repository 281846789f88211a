/*
 * Reads and validates the root header, in order: a leading record from DocumentReaders.readRecord,
 * a block of reserved bytes that must all be zero, and element 122, which holds an owner id, a
 * type GUID and the package contents read through packageReader(). The values are gathered into
 * one IndexedEntryRecord. The registry returns this reader from rootReader(), so it drives the
 * first reads of a stream.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BaseRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ElementLength;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedEntryRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;
import com.belvovio.viewer.internal.c.a.n.internal.cy.DocumentReaders;
import com.belvovio.viewer.internal.objectdeclarations.RecordBase;

public class HeaderReader extends ReaderBase {

    public HeaderReader(ReaderState readerState, ReaderFactory factory) {
        super(readerState, factory);
    }

    public IndexedEntryRecord readHeader(EmptyToken token) {
        RecordBase rec4 = DocumentReaders.readRecord(input());

        // Nothing past the leading record is read before these checks. A first GUID equal to
        // THIRD_KEY, or a fourth GUID equal to SIXTH_KEY, aborts the read with an exception.
        if (Guid3.equalTo(rec4.getFirst(), StoreConstants.THIRD_KEY)) {
            throw ExceptionFactory.createErrorAL("Unexpected document type");
        }
        if (Guid3.equalTo(rec4.getFourth(), StoreConstants.SIXTH_KEY)) {
            throw ExceptionFactory.createStreamError("Unexpected file format");
        }
        // findByteIndex gives the index of the first byte the predicate accepts, or -1 when none
        // matches, which is what the check below relies on. The predicate masks with 0xFF and
        // accepts any nonzero byte, so for tail {0, 0, 5, 0} it returns 2 and the header is
        // rejected.
        byte[] tail = input().readBytes(TypeCast.sized(4, 9));
        int reservedIndex = Enumerables.findByteIndex(tail, new DelegatePredicate<Byte>() {
            @Override
            public boolean test(Byte args) {
                return (args & 0xFF) != 0;
            }
        });
        if (reservedIndex != -1) {
            throw ExceptionFactory.createStreamError("All reserved bytes should be zero");
        }
        // the length fields of the header element are read but not checked
        ElementLength iter = this.readLength(122);
        if (iter.size() != 0) {
        }
        if (iter.length() != 0) {
        }
        // The owner id and type GUID are read inside element 122. The GUID must equal SECOND_KEY
        // or FIRST_KEY; any other value throws before the package contents are touched.
        ObjectId owner = input().readObjectId();
        Guid3 apply = input().readGuid();
        if (!Guid3.equalTo(apply, StoreConstants.SECOND_KEY) && !Guid3.equalTo(apply, StoreConstants.FIRST_KEY)) {
            throw ExceptionFactory.createErrorAL("Unsupported file type.");
        }
        // packageReader() is called as the last constructor argument, so the package contents are
        // consumed after the owner and GUID and before end(122) closes the element.
        IndexedEntryRecord rec = new IndexedEntryRecord(
                rec4.getFirst(),
                rec4.getSecond(),
                rec4.getThird(),
                rec4.getFourth(),
                owner,
                apply,
                this.factory().packageReader().read(token));
        end(122);
        return rec;
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readHeader(token);
    }
}
