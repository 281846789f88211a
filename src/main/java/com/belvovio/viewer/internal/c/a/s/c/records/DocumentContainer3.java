package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.ViewerException;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public final class DocumentContainer3 extends EscherContainer {
    /**
     * Returned by getOrderKeys. The values come in pairs: a record type, then a second value, and
     * several types share Integer.MAX_VALUE.
     */
    private static final int[] childRecordTypes = new int[]{1000, Integer.MAX_VALUE, 1016, Integer.MAX_VALUE,
            1006, Integer.MAX_VALUE, 1008, Integer.MAX_VALUE, 4113, 0, 6002, 1, 4085, 2};

    /**
     * Allocation starts at 2 because id 1 is given to the document record created in
     * getOrCreateDocumentAtom. The counter is moved past ids already held by children on each
     * allocation.
     */
    private long nextPersistId = 2;
    private Presentation documentAtom = null;

    private long allocatePersistId() {
        nextPersistId = MathUtils.maxUnsignedLong(nextPersistId, getSumOfRecordIds() + 1);
        return nextPersistId++;
    }

    @Override
    protected int[] getOrderKeys() {
        return childRecordTypes;
    }

    /**
     * Sums the 8-byte header plus the data size of each child before the first type-4085 child.
     * For example, data sizes 10 and 20 give 18 + 28 = 46. The result is -1 when the list is empty
     * or the first child is 4085, and the full size when no 4085 child exists.
     */
    public final int getOffsetBeforeUserEdit() {
        int offset = -1;
        for (int i = 0; i < getChildren().size(); i++) {
            if ((getChildren().get_Item(i).getVersionAndInstance() & 0xFFFF) == 4085) {
                break;
            }
            if (i == 0) {
                offset = 0;
            }
            offset += (8 + getChildren().get_Item(i).getDataSize());
        }
        return offset;
    }

    /**
     * Same sum as getOffsetBeforeUserEdit, stopping at the first type-6002 child instead.
     */
    public final int getOffsetBeforePersistDir() {
        int offset = -1;
        for (int i = 0; i < getChildren().size(); i++) {
            if ((getChildren().get_Item(i).getVersionAndInstance() & 0xFFFF) == 6002) {
                break;
            }
            if (i == 0) {
                offset = 0;
            }
            offset += (8 + getChildren().get_Item(i).getDataSize());
        }
        return offset;
    }

    /**
     * This throws like getPersistDirectoryAtom when no type-6002 child exists.
     */
    public final long getPersistDirectoryPosition() {
        return getPersistDirectoryAtom().calculateOffset(getChildren());
    }

    /**
     * Returns the largest persist id among FlyThroughFill children, compared as unsigned, not a
     * sum. The result is 0 when there are none.
     */
    public final long getSumOfRecordIds() {
        long sum = 0;
        for (int i = 0; i < getChildren().size(); i++) {
            if (TypeUtil.isInstance(getChildren().get_Item(i), FlyThroughFill.class)) {
                sum = MathUtils.maxUnsignedLong(sum, ((FlyThroughFill) getChildren().get_Item(i)).getPersistId());
            }
        }
        return sum;
    }

    /**
     * Returns the first FlyThroughFill child with a matching id, or null.
     */
    public final Record findRecordById(long persistId) {
        for (int i = 0; i < getChildren().size(); i++) {
            if (TypeUtil.isInstance(getChildren().get_Item(i), FlyThroughFill.class) &&
                    ((FlyThroughFill) getChildren().get_Item(i)).getPersistId() == persistId) {
                return getChildren().get_Item(i);
            }
        }
        return null;
    }

    /**
     * Gets the document record.
     */
    public final Presentation getOrCreateDocumentAtom() {
        // Once found or created, the record is cached and later calls skip the search.
        if (documentAtom != null) {
            return documentAtom;
        }
        documentAtom = (Presentation) findChildValue(1000);
        // A record is created only for an expanded container. Otherwise null is returned and not
        // cached, so the next call searches again.
        if (documentAtom == null && isExpanded()) {
            documentAtom = new Presentation();
            documentAtom.setExpanded(true);
            // Inserted at index 0 so it is the first child. It gets id 1, the value kept free by
            // nextPersistId starting at 2.
            getChildren().insertItem(0, documentAtom);
            documentAtom.setPersistId(1L);
            documentAtom.initDefaultTree();
        }
        return documentAtom;
    }

    /**
     * Returns all persist records.
     */
    public final ItemList<ANSI_ENCODING> listPersistRecords() {
        ItemList<ANSI_ENCODING> records = new ItemList<ANSI_ENCODING>();
        for (int i = 0; i < getChildren().size(); i++) {
            ANSI_ENCODING record = TypeUtil.as(getChildren().get_Item(i), ANSI_ENCODING.class);
            if (record != null) {
                records.addItem(record);
            }
        }
        return records;
    }

    /**
     * Gets persist directory atom.
     */
    public final PersistDirectoryAtom getPersistDirectoryAtom() {
        PersistDirectoryAtom persistDirectoryAtom = null;
        int count = 0;
        for (int i = 0; i < getChildren().size(); i++) {
            // 6002: PersistDirectoryAtom
            if ((getChildren().get_Item(i).getVersionAndInstance() & 0xFFFF) == 6002) {
                // When several type-6002 children exist, the last one wins.
                persistDirectoryAtom = (PersistDirectoryAtom) getChildren().get_Item(i);
                count++;
            }
        }
        if (count == 0) {
            // At least one type-6002 child is required; without it the document cannot be opened.
            throw new ViewerException("Can't open presentation. PersistDirectoryAtom record not found.");
        }
        return persistDirectoryAtom;
    }

    public final SourceRange getLastUserEdit() {
        // The search runs from the end, so the last type-4085 record is returned; null if there is
        // none.
        for (int i = getChildren().size() - 1; i >= 0; i--) {
            if ((getChildren().get_Item(i).getVersionAndInstance() & 0xFFFF) == 4085) {
                return (SourceRange) getChildren().get_Item(i);
            }
        }
        return null;
    }

    /**
     * Appends the record to the children with a newly allocated persist id.
     */
    public final long appendRecord(ExternalObjectContainer record) {
        record.setPersistId(allocatePersistId());
        // Appended at the end, unlike appendEmbeddedRecord, which places by order keys.
        getChildren().addItem(record);
        return record.getPersistId();
    }

    /**
     * Appends the record to the children with a newly allocated persist id.
     */
    public final long appendSlideRecord(TextRunOptions record) {
        record.setPersistId(allocatePersistId());
        getChildren().addItem(record);
        return record.getPersistId();
    }

    /**
     * Adds the slide record and registers it in the document record.
     */
    public final ArgbPacker addSlide(ANSI_ENCODING slide, long persistId) {
        // allocate id and add to children
        slide.setPersistId(allocatePersistId());
        getChildren().addItem(slide);
        // The caller's persistId is passed to the document record separately from the id just
        // allocated for the slide. This needs a type-1000 child or an expanded container.
        return getOrCreateDocumentAtom().addPage(slide, persistId);
    }

    /**
     * Adds the slide record and registers it in the document record.
     */
    public final ArgbPacker addMasterSlide(ShapeOptions slide, long persistId) {
        // allocate id and add to children
        slide.setPersistId(allocatePersistId());
        getChildren().addItem(slide);
        return getOrCreateDocumentAtom().addSlide(slide, persistId);
    }

    /**
     * Adds the slide record and registers it in the document record as a layout slide.
     */
    public final ArgbPacker addNotesSlide(ShapeOptions slide, long persistId) {
        // allocate id and add to children
        slide.setPersistId(allocatePersistId());
        getChildren().addItem(slide);
        return getOrCreateDocumentAtom().addLayoutSlide(slide, persistId);
    }

    /**
     * Adds the record and registers it in the document record.
     */
    public final ArgbPacker addDocumentRecord(ExternalObjectContainer record) {
        // allocate id and add to children
        record.setPersistId(allocatePersistId());
        getChildren().addItem(record);
        return getOrCreateDocumentAtom().addNote(record);
    }

    public final long appendEmbeddedRecord(ExternalStorageRecord record) {
        record.setPersistId(allocatePersistId());
        // Placed through insertChildSorted rather than appended, so its position follows the order
        // keys.
        insertChildSorted(record);
        return record.getPersistId();
    }
}
