/*
 * Holds a fixed set of default drawing properties as package-visible mutable fields, all assigned
 * in the constructor, so each new instance starts from the same values and can be adjusted field
 * by field.
 */
package com.belvovio.viewer.internal.layout7;

final class DrawingDefaults
{
    int adjustValueA;
    int adjustValueB;
    int offsetX;
    int offsetY;
    int lineWidthDefault;
    int shadowDistance;
    int shadowAngle;
    int scaleX;
    int skewX;
    int sizeFactor;
    int rotationMax;
    int rotationMin;
    int extentLimit;
    int positionMax;
    int positionMin;
    int opacityA;
    int opacityB;
    int insetLeft;
    int insetTop;
    int alphaA;
    int alphaB;
    int cropLeft;
    int cropTop;
    int flagA;
    int flagB;
    int flagC;
    boolean isHidden;
    boolean isLocked;
    boolean isVisible;
    boolean isEnabled;
    boolean isDefault;
    boolean isFlipped;
    boolean isRotated;
    int typeCode;
    
    DrawingDefaults() {
        this.adjustValueA = 50;
        this.adjustValueB = 14745600;
        this.offsetX = 0;
        this.offsetY = 0;
        this.lineWidthDefault = 5;
        this.shadowDistance = 457200;
        this.shadowAngle = 0;
        this.scaleX = 19661;
        this.skewX = 0;
        this.sizeFactor = 1;
        // Rotation limits are symmetric around zero, plus and minus 1260000.
        this.rotationMax = 1260000;
        this.rotationMin = -1260000;
        this.extentLimit = 9000000;
        // Position limits span -32768 to 32768.
        this.positionMax = 32768;
        this.positionMin = -32768;
        this.opacityA = 39322;
        this.opacityB = 50000;
        this.insetLeft = 0;
        this.insetTop = 10000;
        // alphaA repeats opacityA's value, while alphaB is the negative of opacityB.
        this.alphaA = 39322;
        this.alphaB = -50000;
        this.cropLeft = 0;
        // cropTop matches insetTop at 10000, and cropLeft matches insetLeft at 0.
        this.cropTop = 10000;
        this.flagA = 0;
        this.flagB = 0;
        this.flagC = 0;
        this.isHidden = false;
        this.isLocked = false;
        // Only isVisible, isEnabled and isDefault start true; the other four flags start false.
        this.isVisible = true;
        this.isEnabled = true;
        this.isDefault = true;
        this.isFlipped = false;
        this.isRotated = false;
        this.typeCode = 0;
    }
}
