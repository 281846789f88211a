/*
 * Serializes an application-ID table record through the owned-object writer base, and builds the
 * handle reference list that goes with it. The constructor hands the record and a fixed type code
 * to the base, keeps the record for name and soft-owner lookups, and turns on the owner-handle
 * flag. linkHandles has to run against the collection of all writers before the references are
 * emitted. It appends a soft pointer to the owner only when that owner resolves to an
 * AppIdTableWriter2 and is not already listed, and then makes sure one empty hard pointer entry
 * exists.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Writer for APPID object
 */
public class AppIdObjectWriter extends OwnedObjectWriterBase {
    /**
     * The record being written; linkHandles reads its soft owner and getObjectName reads its
     * application name.
     */
    private final CadAppIdTableObject appIdObject;

    /**
     * Initializes a new instance
     */
    public AppIdObjectWriter(final BitBuffer stm, final CadAppIdTableObject cadAppIdTableObject, final DrawingHeader drawingHead) {
        super(stm, cadAppIdTableObject, 67, drawingHead);
        this.appIdObject = cadAppIdTableObject;
        // Assigned after the base constructor has run, so this value replaces anything that
        // constructor set.
        this.ownerHandle = true;
    }

    public final CadAppIdTableObject getAppIdObject() {
        return appIdObject;
    }

    /**
     * @return true
     */
    @Override
    public boolean isWritable() {
        // Each call writes a zero byte to the stream before reporting true, so calling this more
        // than once writes more than one byte.
        this.writeByte((byte) 0);
        return true;
    }

    @Override
    public void linkHandles(final HandleEntityCollection dic) {
        if (!Strings.isNullOrEmpty(this.appIdObject.getSoftOwner())) {
            // Kept in a one-element final array so the anonymous predicate below can read the
            // parsed handle.
            final long[] softOwnerHandle = {HandleConverter.parseHandle(this.getAppIdObject().getSoftOwner(), 0x10)};
            // A null result here skips the soft-owner entry at the check below, even when the
            // handle string was present.
            final AppIdTableWriter2 ownerTable = TypeHelper.as(dic.getByHandle(softOwnerHandle[0]), AppIdTableWriter2.class);
            final IndexEntry softOwner = (IndexEntry) this.getReferences().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry x) {
                    // Matches an existing soft pointer to the same owner, so running linkHandles
                    // again does not add a second one.
                    return (x.getIndex()) == (HandleCodes.SOFT_POINTER_REFERENCE) && (x.getOffset()) == (softOwnerHandle[0]);
                }
            });
            // Example: the soft owner parses to handle h, a table writer is registered under h,
            // and no soft entry has offset h; one entry is then appended with index
            // SOFT_POINTER_REFERENCE, offset h and count countHandleBytes(h).
            if (ownerTable != null && softOwner == null) {
                IndexEntry softDictionaryEntry = new IndexEntry();
                softDictionaryEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                softDictionaryEntry.setCount(this.countHandleBytes(softOwnerHandle[0]));
                softDictionaryEntry.setOffset(softOwnerHandle[0]);
                this.getReferences().addItem(softDictionaryEntry);
            }
        }

        IndexEntry hardDictionary = (IndexEntry) this.getReferences().find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(final IndexEntry x) {
                // Looks for the placeholder hard pointer, the one whose count and offset are both
                // zero.
                return (x.getIndex()) == (HandleCodes.HARD_POINTER_REFERENCE) && (x.getCount()) == 0 && (x.getOffset()) == 0L;
            }
        });

        // Added at most once per list; on a first call it lands after the soft-owner entry, if
        // that entry was added.
        if (hardDictionary == null) {
            IndexEntry hardDictionaryEntry = new IndexEntry();
            hardDictionaryEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            hardDictionaryEntry.setCount(0);
            hardDictionaryEntry.setOffset(0L);
            this.getReferences().addItem(hardDictionaryEntry);
        }
    }

    /**
     * Gets the name of the object
     */
    @Override
    protected String getObjectName() {
        return this.appIdObject.getAppName();
    }

    /**
     * Gets a value indicating whether owner is required for the object
     */
    @Override
    protected boolean isOwnerRequired() {
        // Paired with isHardOwned returning true: no owner is demanded, yet the object is reported
        // as hard owned.
        return false;
    }

    @Override
    protected boolean isHardOwned() {
        return true;
    }
}
