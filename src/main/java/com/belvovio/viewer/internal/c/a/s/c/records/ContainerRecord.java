/*
 * Abstract container that declares eight typed child getters for subclasses to implement. It
 * passes its record type straight to the container base constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public abstract class ContainerRecord extends EscherContainer {
    public abstract PatternFill getChildRecord1();

    public abstract FlagRecord2 getChildRecord2();

    public abstract PropertyHolder getChildRecord3();

    public abstract Matrix4 getChildRecord4();

    public abstract OptionsRecord getChildRecord5();

    public abstract ContainerItem getChildRecord6();

    public abstract BoundsRecord2 getChildRecord7();

    public abstract ControlProperties getChildRecord8();

    ContainerRecord(int recordType) {
        super(recordType);
    }
}
