/*
 * Container of a document's top-level child records. addDefaultChildren appends a fixed set of
 * children, each initialized and given a header version and instance. The getters find children by
 * record type, or by type and instance for the two persist entries. getMasterSlide caches its
 * lookup and, in an expanded container, creates the child when it is absent.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class DocumentContainer2 extends EscherContainer {
    /**
     * Cached result of getMasterSlide; stays null until a lookup finds or creates the child.
     */
    private PptDocumentStreams masterSlide;

    public DocumentContainer2() {
        getHeader().setRecordType(2000);
    }

    /**
     * Children are appended in this order; the two PersistEntry children differ only in instance,
     * 0 then 1, which is what getFirstPersistEntry and getSecondPersistEntry match on.
     */
    public final void addDefaultChildren() {
        GraphicNode documentInfo = new GraphicNode();
        documentInfo.initialize();
        documentInfo.getHeader().setVersion((byte) 0x0F);
        documentInfo.getHeader().setInstance((short) 1);
        getChildren().addItem(documentInfo);

        PersistEntry firstPersistEntry = new PersistEntry();
        firstPersistEntry.initialize();
        firstPersistEntry.getHeader().setVersion((byte) 0x0F);
        firstPersistEntry.getHeader().setInstance((short) 0);
        getChildren().addItem(firstPersistEntry);

        PersistEntry secondPersistEntry = new PersistEntry();
        secondPersistEntry.initialize();
        secondPersistEntry.getHeader().setVersion((byte) 0x0F);
        secondPersistEntry.getHeader().setInstance((short) 1);
        getChildren().addItem(secondPersistEntry);

        SlideViewInfo slideViewInfo = new SlideViewInfo();
        slideViewInfo.initialize();
        slideViewInfo.getHeader().setVersion((byte) 0x0F);
        slideViewInfo.getHeader().setInstance((short) 1);
        getChildren().addItem(slideViewInfo);

        HeadersFooters headersFooters = new HeadersFooters();
        headersFooters.initialize();
        headersFooters.getHeader().setInstance((short) 1);
        getChildren().addItem(headersFooters);

        PptDocumentStreams list = new PptDocumentStreams();
        list.addEntry(0);
        list.getHeader().setVersion((byte) 0x0F);
        list.getHeader().setInstance((short) 0);
        getChildren().addItem(list);
    }

    public final PptDocumentStreams getMasterSlide() {
        if (masterSlide != null) {
            return masterSlide;
        }
        masterSlide = (PptDocumentStreams) findChildValue(5000);
        // A container that is not expanded gets null here, and since nothing is cached each later
        // call searches again; an expanded one gets a new child inserted in sorted position, so
        // later calls return that same object.
        if (masterSlide == null && isExpanded()) {
            masterSlide = new PptDocumentStreams();
            masterSlide.setExpanded(true);
            insertChildSorted(masterSlide);
        }
        return masterSlide;
    }

    public final GraphicNode getDocumentInfo() {
        return (GraphicNode) findChildValue(1044);
    }

    public final SlideViewInfo getSlideViewInfo() {
        return (SlideViewInfo) findChildValue(1043);
    }

    public final NotesInfo getNotesInfo() {
        return (NotesInfo) findChildValue(1031);
    }

    public final PersistEntry getFirstPersistEntry() {
        return (PersistEntry) findChildByTypeAndInstance(1018, (short) 0);
    }

    public final PersistEntry getSecondPersistEntry() {
        return (PersistEntry) findChildByTypeAndInstance(1018, (short) 1);
    }

    public final PictureCollection getPictureCollection() {
        return (PictureCollection) findChildValue(1032);
    }

    public final HeadersFooters getHeadersFooters() {
        return (HeadersFooters) findChildValue(1023);
    }

    /**
     * Entries alternate between a record type and a second value; 1018 appears with 0 and with 1,
     * matching the instances the two persist-entry getters look up.
     */
    private final static int[] CHILD_TYPES = new int[] {
            5000,
            Integer.MAX_VALUE,
            1044,
            1,
            1043,
            1,
            1031,
            1,
            1018,
            0,
            1018,
            1,
            1032,
            1,
            1023,
            1
    };

    @Override
    protected int[] getOrderKeys() {
        return CHILD_TYPES;
    }
}
