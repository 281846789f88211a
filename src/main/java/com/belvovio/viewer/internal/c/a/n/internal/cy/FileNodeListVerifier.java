/*
 * Walks a node sequence in order and builds up a byte buffer from selected node fields, then
 * checks that buffer against a CRC each time a group node (id 0x84) appears. Nodes with ids 0x41,
 * 0x42, 0x2d and 0x2e add their own fields, 0xB0 nodes add fields of their listed child entries,
 * and a 0x84 node adds its group's byte and reference declarations before the check. After each
 * successful check the buffer is cleared, so each CRC covers only the nodes since the previous
 * group. The CryptoTransform passed in at construction does the comparison, and a mismatch
 * surfaces as an exception rather than a false result.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cy;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.objectdeclarations.ObjectByteDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectGroupDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectReferenceDeclaration;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2Record;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileDataRef;
import com.belvovio.viewer.internal.records3.ObjectDeclarationRecord;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithBits;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithEntries;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithFlags;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithRefCount;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithRefCount2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithValue;
import com.belvovio.viewer.internal.records3.ReferenceRecord;
import com.belvovio.viewer.internal.lib.office.notes.system.collections.Generic.List;

public class FileNodeListVerifier {
    /**
     * Compares the gathered bytes with each group's stored CRC; supplied once at construction and
     * used for every group node.
     */
    private final CryptoTransform checksumCalculator;

    public FileNodeListVerifier(CryptoTransform checksumCalculator) {
        this.checksumCalculator = checksumCalculator;
    }

    // collects the bytes of the preceding nodes and checks them against the CRC of each group node
    public boolean verifyNodes(BodyBlock nodes) {
        // Shared across loop iterations, so bytes from earlier nodes stay in the buffer until the
        // next 0x84 node checks and clears it.
        List list = new List();
        for (Element2 node : nodes) {
            // Node ids not matched by any case add nothing and leave the buffer unchanged.
            switch ((int) node.getContext().getNodeId()) {
                // A one-byte field is padded to four bytes, so a mode of 5 adds 05 00 00 00.
                case 0x41:
                    // mode byte & reserved word(zeros)
                    list.addRange(SystemArray.asEnumerable(
                            SystemArray.fromBytes(new byte[] { ((ObjectDeclarationWithFlags) node).getMode(), 0, 0, 0 })));
                    break;
                // Unlike 0x41, the whole value is converted with BitConverter2.getBytes instead of
                // one byte being padded.
                case 0x42:
                    list.addRange(SystemArray.asEnumerable(
                            SystemArray.fromBytes(BitConverter2.getBytes(((ObjectDeclarationWithBits) node).getValue()))));
                    break;
                // The one-byte reference count is widened the same way; a count of 3 adds 03 00 00
                // 00.
                case 0x2d:
                    list.addRange(SystemArray.asEnumerable(
                            SystemArray
                                    .fromBytes(new byte[] { ((ObjectDeclarationWithRefCount) node).getCountReferences(), 0,
                                            0, 0 })));
                    break;
                case 0x2e:
                    list.addRange(SystemArray.asEnumerable(
                            SystemArray.fromBytes(BitConverter2.getBytes(((ObjectDeclarationWithRefCount2) node).getCountReferences()))));
                    break;
                case 0xB0:
                    // The 0xB0 node adds no bytes of its own; only entries with the six ids below
                    // contribute, in entry order, and any other entry is skipped.
                    for (Element2 child : ((ObjectDeclarationWithEntries) node).getEntries()) {
                        switch ((int) child.getContext().getNodeId()) {
                            case 0xC5:
                                list.addRange(SystemArray
                                        .asEnumerable(SystemArray
                                                .fromBytes(BitConverter2.getBytes(((ObjectDeclarationRecord) child).getLength()))));
                                break;
                            // Same padding pattern as 0x41: the single refcount byte followed by
                            // three zero bytes.
                            case 0xC4:
                                list.addRange(SystemArray.asEnumerable(SystemArray
                                        .fromBytes(new byte[] { ((ObjectDeclaration2Record) child).getRefCount(), 0, 0, 0 })));
                                break;
                            case 0xA5:
                                list.addRange(SystemArray
                                        .asEnumerable(SystemArray
                                                .fromBytes(BitConverter2.getBytes(((ReferenceRecord) child).getLength()))));
                                break;
                            case 0xA4:
                                list.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(
                                        new byte[]{((ObjectDeclaration2RefCount) child).getCountReferences(), 0, 0, 0})));
                                break;
                            case 0x73:
                                list.addRange(SystemArray
                                        .asEnumerable(SystemArray
                                                .fromBytes(BitConverter2.getBytes(((ObjectDeclarationFileDataRef) child).getCountReferences()))));
                                break;
                            case 0x72:
                                list.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(
                                        new byte[]{((ObjectDeclarationFileData3RefCount) child).getCountReferences(), 0, 0, 0})));
                                break;
                        }
                    }
                    break;
                case 0x84:
                    // The group supplies both the declarations appended next and the CRC they are
                    // checked against.
                    ObjectGroupDeclaration group = ((ObjectDeclarationWithValue) node).getData();
                    // Each byte declaration adds its object id bytes and then its value as a
                    // single item.
                    for (ObjectByteDeclaration byteEntry : group.getByteDeclarations()) {
                        list.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(byteEntry.getObjectId().toByteArray())));
                        list.addItem(byteEntry.getValue());
                    }
                    // Reference declarations follow all byte declarations, each adding its object
                    // id bytes and then the bytes of its count; changing this order changes the
                    // checked bytes.
                    for (ObjectReferenceDeclaration refEntry : group.getReferenceDeclarations()) {
                        list.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(refEntry.getObjectId().toByteArray())));
                        list.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(BitConverter2.getBytes(refEntry.getCount()))));
                    }

                    // The checked bytes run from just after the previous group node through this
                    // group's own declarations.
                    if (!this.checksumCalculator.checkChecksum(Enumerables.toByteArray(list), group.getCrc())) {
                        // Verification stops at the first failing group; later groups are not
                        // checked.
                        throw ExceptionFactory.createStreamError("The CRC value is not correct for the file node list.");
                    }
                    // Clearing starts a fresh span, so the next group's CRC covers only nodes
                    // after this one.
                    list.clear();
                    break;
            }
        }

        // Reaching this line means every group node passed its check; failure is reported only by
        // the exception above.
        return true;
    }
}
