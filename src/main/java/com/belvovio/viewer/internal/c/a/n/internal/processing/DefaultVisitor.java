/*
 * Dispatches parsed records to an AbstractProcessor and handles only a few record kinds. Long
 * value records add resolver indexes, marker records call onCompleted, and list records enter a
 * node. Set records link a head to the empty id, and pointer-alt records finish the current node.
 * Blob, plain pointer, enum, flag, size and ref records are accepted and ignored. Every other
 * visit method throws UnsupportedOperationException, so a stream containing those kinds aborts
 * unless a subclass overrides them. A list record must precede the pointer-alt record of the same
 * node, because finishNode builds whatever node enterNode last set.
 */
package com.belvovio.viewer.internal.c.a.n.internal.processing;

import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;
import com.belvovio.viewer.internal.records3.Assignment;
import com.belvovio.viewer.internal.records3.Block;
import com.belvovio.viewer.internal.records3.Chunk;
import com.belvovio.viewer.internal.c.a.n.internal.nodes.DateRecord;
import com.belvovio.viewer.internal.c.a.n.internal.nodes.FloatRecord;
import com.belvovio.viewer.internal.records3.Frame;
import com.belvovio.viewer.internal.records3.FileDataStoreObjectReference;
import com.belvovio.viewer.internal.records3.HeaderRecord;
import com.belvovio.viewer.internal.c.a.n.internal.nodes.MapRecord;
import com.belvovio.viewer.internal.records3.NodeSizedReference;
import com.belvovio.viewer.internal.records3.ObjectDeclaration;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2Record;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileDataRef;
import com.belvovio.viewer.internal.records3.ObjectDeclarationRecord;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithBits;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithData;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithEntries;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithRefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithRefCount2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithValue;
import com.belvovio.viewer.internal.records3.ObjectListRecord;
import com.belvovio.viewer.internal.records3.LongPairRecord;
import com.belvovio.viewer.internal.records3.LongTripleRecord;
import com.belvovio.viewer.internal.records3.LongValueRecord;
import com.belvovio.viewer.internal.records3.ReferenceOnlyRecord;
import com.belvovio.viewer.internal.records3.Reference;
import com.belvovio.viewer.internal.records3.ReferenceRecord;
import com.belvovio.viewer.internal.records3.SizeRecord;
import com.belvovio.viewer.internal.records3.Timestamp;
import com.belvovio.viewer.internal.records3.Visitor;
import com.belvovio.viewer.internal.records3.WrapperRecord;

public class DefaultVisitor implements Visitor {

    /**
     * Assigned only in the constructor. No setter is shown, so each visitor drives a single
     * processor.
     */
    private AbstractProcessor processor;

    public DefaultVisitor(AbstractProcessor processor) {
        super();
        this.processor = processor;
    }

    protected final AbstractProcessor getProcessor() {
        return processor;
    }

    /**
     * The structural kinds (array, dictionary, binary, header and wrapper) all throw, so this
     * class cannot walk input containing them without a subclass.
     */
    @Override
    public void visitArrayRecord(Chunk record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitDictionaryRecord(Frame record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitBinaryRecord(Block record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitHeaderRecord(HeaderRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitWrapperRecord(WrapperRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitLongValueRecord(LongValueRecord record) {
        // The record's first long becomes the offset, and its value's guid is the identifier
        // indexed in the processor's resolver.
        this.getProcessor().writeRecord(record.getFirst(), record.getValue().getGuid());
    }

    @Override
    public void visitMarkerRecord(ReferenceOnlyRecord record) {
        // Only signals completion. In AbstractProcessor this hook is empty unless overridden.
        this.getProcessor().onCompleted();
    }

    @Override
    public void visitLongPairRecord(LongPairRecord record) {
        // From here through the tag record, every scalar and typed value record throws rather than
        // being skipped.
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitLongTripleRecord(LongTripleRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitStringRecord(ObjectDeclaration2RefCount record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitReferenceRecord(ReferenceRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitBooleanRecord(ObjectDeclaration2Record record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitByteRecord(ObjectDeclarationRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitShortRecord(ObjectDeclarationFileData3RefCount record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitIntRecord(ObjectDeclarationFileDataRef record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitFloatRecord(FloatRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitDoubleRecord(ObjectDeclarationWithRefCount record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitLongRecord(ObjectDeclarationWithRefCount2 record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitDateRecord(DateRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitTimeRecord(ObjectDeclarationWithBits record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitGuidRecord(NodeSizedReference record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitObjectRecord(Timestamp record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitTagRecord(FileDataStoreObjectReference record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitListRecord(Assignment record) {
        // The list record's head becomes the processor's current node, which later pointer-alt,
        // change and record-creation calls use.
        this.getProcessor().enterNode(record.getHead());
    }

    @Override
    public void visitSetRecord(Reference record) {
        // Links the head to the empty id rather than to a real child, and stores the record's
        // index as the head's offset.
        this.getProcessor().link(record.getHead(), StoreConstants.EMPTY_ID, record.getIndex());
    }

    @Override
    public void visitMapRecord(MapRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visitBlobRecord(ObjectDeclarationWithEntries record) {
    }

    @Override
    public void visitBlobAlt(ObjectDeclarationWithEntries record) {
    }

    @Override
    public void visitPointerRecord(ObjectListRecord record) {
    }

    @Override
    public void visitPointerAlt(ObjectListRecord record) {
        // Builds the entry for the node entered by the last list record. It is null if no list
        // record came first.
        this.getProcessor().finishNode();
    }

    @Override
    public void visitEnumRecord(ObjectDeclaration record) {

    }

    @Override
    public void visitFlagRecord(ObjectDeclarationWithData record) {

    }

    @Override
    public void visitSizeRecord(SizeRecord record) {

    }

    @Override
    public void visitRefRecord(ObjectDeclarationWithValue record) {

    }
}
