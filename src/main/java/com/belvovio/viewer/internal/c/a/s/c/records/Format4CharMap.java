/*
 * Resolves the named levels under this container: ___PPT9, ___PPT10 and ___PPT11 give an
 * ExtendedContainer, a ParseContext and a ContainerRecord2, or null when the name is absent.
 * getOrCreateExtendedContainer adds a StrokeStyleRef level with a ___PPT9 name string and a new
 * ExtendedContainer when no such level exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class Format4CharMap extends TextMasterStyle {
    public ExtendedContainer getExtendedContainer() {
        ContainerBase level = findLevelByName("___PPT9");
        if (level == null) {
            return null;
        } else {
            return (ExtendedContainer) level.getChildContainer();
        }
    }

    public ParseContext getParseContext() {
        ContainerBase level = findLevelByName("___PPT10");
        if (level == null) {
            return null;
        } else {
            // The cast throws ClassCastException if a level with this name holds some other
            // container type.
            return (ParseContext) level.getChildContainer();
        }
    }

    public ContainerRecord2 getContainerRecord2() {
        ContainerBase level = findLevelByName("___PPT11");
        if (level == null) {
            return null;
        } else {
            return (ContainerRecord2) level.getChildContainer();
        }
    }

    /**
     * Returns existing ExtendedContainer or create if not present.
     */
    public ExtendedContainer getOrCreateExtendedContainer() {
        ContainerBase extContLevel = this.findLevelByName("___PPT9");
        if (extContLevel == null) {
            // Create new Level container for Extended container.
            extContLevel = new StrokeStyleRef();

            // Create String record containing ___PPT9.
            TextString extensionName = new TextString("___PPT9", (short) 0);
            // Parent links are set before each add, and the name string goes into the level ahead
            // of the ExtendedContainer.
            extensionName.setParent(extContLevel);
            extContLevel.getChildren().addItem(extensionName);

            // Create Extended container record.
            ExtendedContainer extCont = new ExtendedContainer();
            extCont.setParent(extContLevel);
            extContLevel.getChildren().addItem(extCont);

            // The level joins this record's children only after it is fully built.
            extContLevel.setParent(this);
            this.getChildren().addItem(extContLevel);

            return extCont;
        } else {
            // An existing ___PPT9 level is reused as it is, so nothing is added to the children.
            return (ExtendedContainer) extContLevel.getChildContainer();
        }
    }
}
