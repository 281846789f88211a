/*
 * Base container whose initForType fills it with two children: a TextString holding a fixed tag
 * with header version 0, then a child container chosen by type code and initialized with that same
 * code.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public abstract class ContainerBase extends EscherContainer {
    protected ContainerBase() {
        getHeader().setRecordType(5002);
        getHeader().setInstance((short) 0);
    }

    void initForType(int type) {
        TextString container = new TextString("___PPT10", (short) 0);
        container.getHeader().setVersion((byte) 0);
        getChildren().addItem(container);
        AbstractContainerRecord child = null;
        // Type 0 also marks this container expanded and uses a RecordContainer; types 1 and 2 use
        // a RangeList.
        switch (type) {
            case 0:
                setExpanded(true);
                child = new RecordContainer();
                break;
            case 1:
            case 2:
                child = new RangeList();
                break;
        }

        child.initForType(type);
        child.getHeader().setVersion((byte) 0);
        child.getHeader().setInstance((short) 0);
        getChildren().addItem(child);
    }

    AbstractContainerRecord getChildContainer() {
        return (AbstractContainerRecord) findChildValue(5003);
    }
}
