/*
 * Reads and writes a shape's text-frame body properties: auto-size, wrapping and four insets.
 * Getters never create the frame; without one, auto-size reads false, wrap reads true and the
 * insets read fixed defaults. Every setter goes through getOrCreateTextFrame, so writing any value
 * creates the frame, and later getters read the frame's values instead of the defaults.
 */
package com.belvovio.viewer.internal.shapes;

public class TextInsets {
    private Shape2 owner;

    TextInsets(Shape2 owner) {
        this.owner = owner;
    }

    public boolean isAutoSize() {
        return owner.textFrame == null ? false : owner.textFrame.getBodyProperties().getAutoSize();
    }

    public boolean isWrapText() {
        return owner.textFrame == null ? true : owner.textFrame.getBodyProperties().getWrapText();
    }

    public void setAutoSize(boolean value) {
        owner.getOrCreateTextFrame().getBodyProperties().setAutoSizeEnabled(value);
    }

    int getLeftInsetRaw() {
        // The default is 7.2 times emuPerPoint, rounded half up to raw units, and the public
        // getter divides it back by emuPerPoint.
        return owner.textFrame == null ? (int) (7.2 * UnitConverter.emuPerPoint + 0.5) : owner.textFrame.getBodyProperties().getLeftInsetEmu();
    }

    void setLeftInsetRaw(int value) {
        owner.getOrCreateTextFrame().getBodyProperties().setLeftInsetEmu(value);
    }

    public double getLeftInset() {
        return getLeftInsetRaw() / UnitConverter.emuPerPoint;
    }

    public void setLeftInset(double value) {
        // The value is multiplied by emuPerPoint and rounded half up through the +0.5 and the int
        // cast, so reading it back can differ from the value set by up to half a raw unit.
        setLeftInsetRaw((int)(value * UnitConverter.emuPerPoint + 0.5));
    }

    int getTopInsetRaw() {
        return owner.textFrame == null ? (int) (7.2 * UnitConverter.emuPerPoint + 0.5) : owner.textFrame.getBodyProperties().getTopInsetEmu();
    }

    void setTopInsetRaw(int value) {
        owner.getOrCreateTextFrame().getBodyProperties().setTopInsetEmu(value);
    }

    public double getTopInset() {
        return getTopInsetRaw() / UnitConverter.emuPerPoint;
    }

    public void setTopInset(double value) {
        setTopInsetRaw((int)(value * UnitConverter.emuPerPoint + 0.5));
    }

    int getRightInsetRaw() {
        // Without a text frame, the right and bottom insets default to 7.2 pt like the left and
        // top insets.
        return owner.textFrame == null ? (int) (7.2 * UnitConverter.emuPerPoint + 0.5) : owner.textFrame.getBodyProperties().getRightInsetEmu();
    }

    void setRightInsetRaw(int value) {
        owner.getOrCreateTextFrame().getBodyProperties().setRightInsetEmu(value);
    }

    public double getRightInset() {
        return getRightInsetRaw() / UnitConverter.emuPerPoint;
    }

    public void setRightInset(double value) {
        setRightInsetRaw((int)(value * UnitConverter.emuPerPoint + 0.5));
    }

    int getBottomInsetRaw() {
        return owner.textFrame == null ? (int) (7.2 * UnitConverter.emuPerPoint + 0.5) : owner.textFrame.getBodyProperties().getBottomInsetEmu();
    }

    void setBottomInsetRaw(int value) {
        owner.getOrCreateTextFrame().getBodyProperties().setBottomInsetEmu(value);
    }

    public double getBottomInset() {
        return getBottomInsetRaw() / UnitConverter.emuPerPoint;
    }

    public void setBottomInset(double value) {
        setBottomInsetRaw((int)(value * UnitConverter.emuPerPoint + 0.5));
    }
}
