/*
 * Loads a section of rows into Control objects. Each Row element creates a Control and adds it to
 * the shared ControlCollection. The cell elements that follow (X, Y, XDyn, YDyn, XCon, YCon,
 * CanGlue, Prompt) then apply to that latest control. readSection dispatches by element name
 * through KEYS, while registerHandlers binds the same names to handler names.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.util.collections.lookup.NameIndex;

class RowSection extends ElementLoaderBase {

    private ControlCollection controls;
    /**
     * The row currently being filled, replaced on each Row; every cell handler requires a Row to
     * have been read first.
     */
    private Control control;

    public RowSection(NamedNode namedNode, ControlCollection controls, ReadContext readContext) {
        super(namedNode, readContext);
        this.controls = controls;
    }

    @Override
    protected void readSection() throws Exception {
        ValueHolder4 value = new ValueHolder4();
        value.setValue("");
        while (reader.moveToNext(value, "Section")) {
            // Case numbers are positions in KEYS, so the two must be reordered together.
            switch (KEYS.indexOf(value.getValue())) {
                case 0/* "Row" */:
                    newControl();
                    break;
                case 1/* "X" */:
                    writeX();
                    break;
                case 2/* "Y" */:
                    writeY();
                    break;
                case 3/* "XDyn" */:
                    writeXDyn();
                    break;
                case 4/* "YDyn" */:
                    writeYDyn();
                    break;
                case 5/* "XCon" */:
                    readXCon();
                    break;
                case 6/* "YCon" */:
                    readYCon();
                    break;
                case 7/* "CanGlue" */:
                    writeCanGlue();
                    break;
                case 8/* "Prompt" */:
                    writePrompt();
                    break;
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().register("Row", new ElementHandler[]{new ElementHandler(this, "NewControl")});
        getHandlers().register("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
        getHandlers().register("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
        getHandlers().register("XDyn", new ElementHandler[]{new ElementHandler(this, "LoadXDyn")});
        getHandlers().register("YDyn", new ElementHandler[]{new ElementHandler(this, "LoadYDyn")});
        getHandlers().register("XCon", new ElementHandler[]{new ElementHandler(this, "LoadXCon")});
        getHandlers().register("YCon", new ElementHandler[]{new ElementHandler(this, "LoadYCon")});
        getHandlers().register("CanGlue", new ElementHandler[]{new ElementHandler(this, "LoadCanGlue")});
        getHandlers().register("Prompt", new ElementHandler[]{new ElementHandler(this, "LoadPrompt")});
    }

    private static final NameIndex KEYS = new NameIndex("Row", "X", "Y", "XDyn", "YDyn", "XCon", "YCon", "CanGlue", "Prompt");

    public void newControl() {
        control = new Control(getOwner());
        // Name and NameU are both taken from the N attribute, each falling back to the control's
        // current value.
        control.setName(getAttributes().readString("N", control.getName()));
        control.setNameU(getAttributes().readString("N", control.getNameU()));
        // The ID is one more than the value controls.add returns; for example, a return of 0 gives
        // ID 1.
        control.setID(controls.add(control) + 1);
    }

    public void writeX() {
        writeShapeSheet(control.getX());
    }

    public void writeY() {
        writeShapeSheet(control.getY());
    }

    public void writeXDyn() {
        writeShapeSheet(control.getXDyn());
    }

    public void writeYDyn() {
        writeShapeSheet(control.getYDyn());
    }

    public void readXCon() throws Exception {
        // The formula is read into the cell's Ufe first, then the value is read from the same
        // attributes.
        readCell(control.getXCon().getUfe());
        control.getXCon().setValue(getAttributes().readValue());
    }

    public void readYCon() throws Exception {
        readCell(control.getYCon().getUfe());
        control.getYCon().setValue(getAttributes().readValue());
    }

    public void writeCanGlue() {
        writeBool(control.canGlue());
    }

    public void writePrompt() {
        writeString(control.getPrompt());
    }
}
