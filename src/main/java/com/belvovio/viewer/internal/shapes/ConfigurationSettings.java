/*
 * Holds a scale and a set of integer settings behind CellValueAccessor, where each accessor reads
 * or writes one fixed field. The accessor names do not match the field names: setIntValue writes
 * offsetX, while getIntValue returns lineWidth, which setValueB writes. Each of setValueD through
 * setValueJ writes the field lettered one step later.
 */
package com.belvovio.viewer.internal.shapes;

class ConfigurationSettings implements CellValueAccessor {
    private double scale;
    private int offsetX;
    private int lineWidth;
    private int flagD;
    private int flagE;
    private int valueF;
    private int valueG;
    private int valueH;
    private int valueI;
    private int valueJ;
    private int valueK;

    /**
     * Starts with a scale of 1.0 and a lineWidth of 6; flagD and flagE keep Java's default of 0,
     * like the fields set to 0 here.
     */
    ConfigurationSettings() {
        this.scale = 1.0d;
        this.offsetX = 0;
        this.lineWidth = 6;
        this.valueF = 0;
        this.valueG = 0;
        this.valueH = 0;
        this.valueI = 0;
        this.valueJ = 0;
        this.valueK = 0;
    }

    /**
     * Assigns the scale exactly as setDoubleValue does, with nothing else changed.
     */
    void setScaleQuietly(double scale) {
        this.scale = scale;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public double getDoubleValue() {
        return this.scale;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setDoubleValue(double value) {
        this.scale = value;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setIntValue(int value) {
        this.offsetX = value;
    }

    /**
     * Reads lineWidth, so it returns 6 until setValueB changes it; setIntValue has no effect on
     * it.
     */
    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public int getIntValue() {
        return this.lineWidth;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setValueB(int value) {
        this.lineWidth = value;
    }

    /**
     * Returns flagD, the field that setValueC writes.
     */
    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public int getValueC() {
        return this.flagD;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setValueC(int value) {
        this.flagD = value;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setValueD(int value) {
        this.flagE = value;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setValueE(int value) {
        this.valueF = value;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setValueF(int value) {
        this.valueG = value;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setValueG(int value) {
        this.valueH = value;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setValueH(int value) {
        this.valueI = value;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setValueI(int value) {
        this.valueJ = value;
    }

    @Override // com.belvovio.viewer.internal.shapes.CellValueAccessor
    public void setValueJ(int value) {
        this.valueK = value;
    }
}
