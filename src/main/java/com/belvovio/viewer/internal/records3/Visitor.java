/*
 * Serves as the double-dispatch target for the record types. Record classes call one of these
 * methods from accept and pass themselves, as the long-value, long-pair, long-triple, reference
 * and wrapper records show. Method names and parameter types do not line up one to one, so
 * implementers must go by the parameter type. Adding a record type means adding a method here,
 * which every implementation must then provide.
 */
package com.belvovio.viewer.internal.records3;

public interface Visitor
{
    void visitArrayRecord( Chunk record);

    void visitDictionaryRecord( Frame record);

    void visitLongValueRecord( LongValueRecord record);

    void visitLongPairRecord( LongPairRecord record);

    void visitLongTripleRecord( LongTripleRecord record);

    void visitStringRecord( ObjectDeclaration2RefCount record);

    void visitReferenceRecord( ReferenceRecord record);

    void visitBooleanRecord( ObjectDeclaration2Record record);

    void visitByteRecord( ObjectDeclarationRecord record);

    void visitShortRecord( ObjectDeclarationFileData3RefCount record);

    void visitIntRecord( ObjectDeclarationFileDataRef record);

    void visitFloatRecord( ExtraReference record);

    void visitDoubleRecord( ObjectDeclarationWithRefCount record);

    void visitLongRecord( ObjectDeclarationWithRefCount2 record);

    void visitDateRecord( ObjectDeclarationWithFlags record);

    void visitTimeRecord( ObjectDeclarationWithBits record);

    void visitGuidRecord( NodeSizedReference record);

    void visitObjectRecord( Timestamp record);

    void visitTagRecord( FileDataStoreObjectReference record);

    void visitBinaryRecord( Block record);

    void visitMarkerRecord( ReferenceOnlyRecord record);

    void visitHeaderRecord( HeaderRecord record);

    void visitWrapperRecord( WrapperRecord record);

    void visitListRecord( Assignment record);

    void visitSetRecord( Reference record);

    void visitMapRecord( Pointer record);

    void visitBlobRecord( ObjectDeclarationWithEntries record);

    /**
     * Takes the same parameter type as visitBlobRecord, so the caller decides which of the two
     * runs.
     */
    void visitBlobAlt( ObjectDeclarationWithEntries record);

    void visitPointerRecord( ObjectListRecord record);

    /**
     * Shares ObjectListRecord with visitPointerRecord; the caller makes the choice between the
     * two.
     */
    void visitPointerAlt( ObjectListRecord record);

    void visitEnumRecord( ObjectDeclaration record);

    void visitFlagRecord( ObjectDeclarationWithData record);

    void visitSizeRecord( SizeRecord record);

    void visitRefRecord( ObjectDeclarationWithValue record);
}
