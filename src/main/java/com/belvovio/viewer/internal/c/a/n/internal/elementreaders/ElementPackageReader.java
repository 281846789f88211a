/*
 * Reads an element package into a ResourceTable. After an opening block and a reserved zero byte,
 * it loops over element marks, reads each element's header and type number, and hands the element
 * to the matching reader from the factory. Storage index and manifest are single slots that reject
 * a repeat, while the other kinds are appended to lists. The loop stops at the first mark that is
 * not a begin mark, and that mark must close the package.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReadArgs;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.ArcTo;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.BaseRecord;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.Countable;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ResourceTable;

public class ElementPackageReader extends ReaderBase {
    public ElementPackageReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    public ResourceTable readElementPackage(EmptyToken token) {
        ResourceTable result = new ResourceTable();
        // Opens with 21, the same value the final checkMark expects, so both ends must change
        // together.
        readBegin(21);
        // The byte is masked to the range 0 to 255 before the test, so any nonzero byte fails,
        // including 0xFF, which would otherwise read as -1.
        if ((stream().readByte() & 255) != 0) {
            throw ExceptionFactory.createStreamError("Reserved byte should have value of zero");
        }
        ArcTo mark = nextMark();
        while (mark.isBegin()) {
            checkMark(ArcTo.class, mark, 1);
            // Java evaluates arguments left to right, so the object id is read before the serial.
            // Swapping the two calls would misread both.
            ReadArgs elemHdr = new ReadArgs(stream().readObjectId(), stream().readElementSerial());
            // element type selects the reader
            switch ((int) stream().readNumber()) {
                // The long type number is narrowed with (int), so only its low 32 bits pick the
                // case. For example, 4294967297 (2^32 + 1) lands here as 1.
                case 1: {
                    if (result.getOwner() != null) {
                        throw ExceptionFactory.createStreamError("Storage Index for Data Element Package is already read");
                    }
                    result.setOwner(factory().storageIndexReader().read(elemHdr));
                    break;
                }

                case 2: {
                    if (result.getState() != null) {
                        throw ExceptionFactory.createStreamError("Storage Manifest for Data Element Package is already read");
                    }
                    result.setState(factory().storageManifestReader().read(elemHdr));
                    break;
                }

                case 3: {
                    // Types 3, 4, 5, 6 and 10 append, so any count of them, including none, is
                    // accepted.
                    result.addItem4(factory().dataElementReader().read(elemHdr));
                    break;
                }

                case 4: {
                    result.addLookup(factory().indexReader().read(elemHdr));
                    break;
                }

                case 5: {
                    result.addDescriptor(factory().objectGroupReader().read(elemHdr));
                    break;
                }

                case 6: {
                    result.addEntry(factory().valueReader().read(elemHdr));
                    break;
                }

                case 10: {
                    result.addBinding(factory().storageRefReader().read(elemHdr));
                    break;
                }

                // Types 7 to 9 and any other value abort the whole package read.
                default: {
                    throw ExceptionFactory.createStreamError("Data Element of unknown type");
                }
            }

            mark = nextMark();
        }
        // The mark that ended the loop must be the package end, checked against 21.
        checkMark(Countable.class, mark, 21);
        return result;
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readElementPackage(token);
    }
}
