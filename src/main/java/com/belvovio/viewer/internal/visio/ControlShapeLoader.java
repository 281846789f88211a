package com.belvovio.viewer.internal.visio;

class ControlShapeLoader extends ControlLoader {
    private FontNameTable names;

    /**
     * Initializes a new instance of the {@link ControlShapeLoader} class.
     *
     * @param reader       The reader.
     * @param control      The control.
     * @param chunk        The chunk.
     * @param nameTable    The name table.
     * @param contentTable The content table.
     */
    public ControlShapeLoader(VisioDocumentLoader reader, Control control, ChunkReader chunk,
                              PropertyNameTable nameTable, FontNameTable contentTable) {
        super(reader, control, chunk, nameTable, 47);

        this.names = contentTable;
    }

    /**
     * Sets the ID and, when found in the name table, the names of the control.
     */
    @Override
    protected void loadNames() {
        // The ID is always taken from the header record, even when no name entry exists.
        this.getControl().setID(this.getHeader().getRecord().getId());

        FontNameEntry nameEntry = this.names.getEntry(this.getHeader().getRecord().getId());
        // Without a matching entry, the name and NameU keep their previous values.
        if (nameEntry != null) {
            this.getControl().setName(nameEntry.getName());
            this.getControl().setNameU(nameEntry.getNameU());
        }
    }

    /**
     * Gets the master control.
     *
     * @return The master control, or null.
     */
    @Override
    protected Control getMasterControl() {
        // The master control is matched by this control's current ID, so it depends on the ID set
        // in loadNames.
        return this.getMasterShape2() == null ? null : this.getMasterShape2().getControls().getControlFromId(this
                .getControl()
                .getID());
    }
}
