/*
 * Supplies the RecordParser objects that the parsers in this package use to decode each kind of
 * node. AbstractFileNodeParser.selectParser calls only the ExtH to ExtO methods, passing the
 * decoded node header. The declaration parsers fetch parsePropertyNode and parseObjectNode, and
 * ObjectGroupParser fetches parseObjectGroupNode. Parsers built from a header are handed to
 * parseFileNode. That method skips the node's body when the parser it gets back is null.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.FileDataStoreObject;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclarationWithRefCount;
import com.belvovio.viewer.internal.objectdeclarations.ObjectGroupDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.RawData;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;

public interface FileNodeParserFactory {
    /**
     * Name of this factory.
     */
    String getName();

    /**
     * Each header-taking method returns a parser for one node kind, built for the given decoded
     * header.
     */
    RecordParser<Element2> parseNodeC(CommandHeader header);

    RecordParser<Element2> parseNodeD(CommandHeader header);

    RecordParser<Element2> parseNodeE(CommandHeader header);

    RecordParser<Element2> parseNodeF(CommandHeader header);

    RecordParser<Element2> parseNodeG(CommandHeader header);

    RecordParser<Element2> parseNodeH(CommandHeader header);

    RecordParser<Element2> parseNodeI(CommandHeader header);

    RecordParser<Element2> parseNodeJ(CommandHeader header);

    RecordParser<Element2> parseNodeK(CommandHeader header);

    RecordParser<Element2> parseNodeL(CommandHeader header);

    /**
     * Overloads with a ResourceProvider take the same header plus a provider that the built parser
     * can use.
     */
    RecordParser<Element2> parseNodeA(CommandHeader header, ResourceProvider resourceProvider);

    RecordParser<Element2> parseNodeM(CommandHeader header);

    RecordParser<Element2> parseNodeN(CommandHeader header);

    RecordParser<Element2> parseNodeO(CommandHeader header);

    RecordParser<Element2> parseNodeP(CommandHeader header);

    RecordParser<Element2> parseNodeQ(CommandHeader header);

    RecordParser<Element2> parseNodeB(CommandHeader header, ResourceProvider resourceProvider);

    RecordParser<Element2> parseNodeR(CommandHeader header);

    RecordParser<Element2> parseNodeC(CommandHeader header, ResourceProvider resourceProvider);

    RecordParser<Element2> parseNodeS(CommandHeader header);

    RecordParser<Element2> parseNodeD(CommandHeader header, ResourceProvider resourceProvider);

    RecordParser<Element2> parseNodeT(CommandHeader header);

    RecordParser<Element2> parseNodeE(CommandHeader header, ResourceProvider resourceProvider);

    RecordParser<Element2> parseNodeU(CommandHeader header);

    RecordParser<Element2> parseNodeF(CommandHeader header, ResourceProvider resourceProvider);

    RecordParser<Element2> parseNodeV(CommandHeader header);

    RecordParser<Element2> parseNodeG(CommandHeader header, ResourceProvider resourceProvider);

    RecordParser<Element2> parseNodeW(CommandHeader header);

    RecordParser<Element2> parseNodeX(CommandHeader header);

    RecordParser<Element2> parseNodeY(CommandHeader header);

    RecordParser<Element2> parseNodeZ(CommandHeader header);

    /**
     * parseNodeExtH through parseNodeExtO are the only node methods reached from selectParser.
     */
    RecordParser<Element2> parseNodeExtA(CommandHeader header);

    RecordParser<Element2> parseNodeExtB(CommandHeader header);

    RecordParser<Element2> parseNodeExtC(CommandHeader header);

    RecordParser<Element2> parseNodeExtD(CommandHeader header);

    RecordParser<Element2> parseNodeExtE(CommandHeader header);

    RecordParser<Element2> parseNodeExtF(CommandHeader header);

    RecordParser<Element2> parseNodeExtG(CommandHeader header);

    RecordParser<Element2> parseNodeExtH(CommandHeader header);

    RecordParser<Element2> parseNodeExtI(CommandHeader header);

    RecordParser<Element2> parseNodeExtJ(CommandHeader header);

    RecordParser<Element2> parseNodeExtK(CommandHeader header);

    RecordParser<Element2> parseNodeExtL(CommandHeader header);

    RecordParser<Element2> parseNodeExtM(CommandHeader header);

    RecordParser<Element2> parseNodeExtN(CommandHeader header);

    /**
     * Reached for id 255, which also ends the current fragment in parseFileNodeList.
     */
    RecordParser<Element2> parseNodeExtO(CommandHeader header);

    /**
     * These four return parsers whose result is a BodyBlock, the same type that
     * AbstractFileNodeParser.parseFileNodeList builds.
     */
    RecordParser<BodyBlock> parseFileNodeList();

    RecordParser<BodyBlock> parseFileNodeListFragment();

    RecordParser<BodyBlock> parseFileNodeListHeaderData();

    RecordParser<BodyBlock> parseFileNodeListTail();

    RecordParser<BodyBlock> parseNodeB(ResourceProvider resourceProvider);

    /**
     * Its result is cast to ObjectDeclaration2 by both declaration parsers, which call it with a
     * 9-byte reference at the current position.
     */
    RecordParser<ObjectDeclaration2> parsePropertyNode();

    RecordParser<ObjectDeclarationWithRefCount> parsePropertySetNode();

    /**
     * Wrapped in a ChunkReferenceReader by the declaration parsers and pointed at the StoreRecord
     * they read first.
     */
    RecordParser<ObjectSpaceObjectPropSet> parseObjectNode();

    RecordParser<ObjectSpaceObjectPropSet> parseNodeC(ResourceProvider resourceProvider);

    RecordParser<FileDataStoreObject> parseObjectSpaceNode();

    /**
     * ObjectGroupParser reads its RawData payload with this parser.
     */
    RecordParser<RawData> parseObjectGroupNode();

    RecordParser<ObjectGroupDeclaration> parseRevisionNode();

    RecordParser<byte[]> parseRawBytes();
}
