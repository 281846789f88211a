/*
 * Wraps a raw shape as a control that reports type 10, built on the scroll bar shape base. The
 * constructor passes the raw shape to the superclass and sets the scroll bar limit.
 * updateFromShape then refreshes the style values, the anchor size and the control kind from that
 * raw shape, and toFlag turns known codes into single-bit masks.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Control wrapper around a raw shape.
 */
public class ConnectorFormat extends ScrollBarShape {
    ConnectorFormat(Shape2 rawConnector) {
        super(rawConnector);

        getScrollBar().limit = 32767;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    void updateFromShape() {
        // Without a source shape nothing changes, so the earlier style flags, anchor size and
        // control kind stay as they were.
        if (sourceShape != null) {
            styleFlags = 2056;


            getScrollBar().style = 3;

            // The raw shape gives its size in points while the anchor is stored in microns, so
            // both dimensions go through UnitConverter before they are stored.
            anchor.width = UnitConverter.pointsToMicrons(sourceShape.getWidthInPoints());
            anchor.height = UnitConverter.pointsToMicrons(sourceShape.getHeightInPoints());

            controlKind = ControlType.SCROLL_BAR;
        }
    }

    // Maps a code to its bit flag; unknown codes give 0.
    @Override
    int toFlag(int code) {
        // Each known code gives a different single bit, so masks from two codes never overlap:
        // code 15 gives 1 << 16 = 65536 and code 46 gives 1 << 9 = 512.
        int connFlag;
        switch (code) {
            case 3:
                connFlag = 1 << 0;
                break;
            case 4:
                connFlag = 1 << 1;
                break;
            case 5:
                connFlag = 1 << 4;
                break;
            case 8:
                connFlag = 1 << 3;
                break;
            case 14:
                connFlag = 1 << 2;
                break;
            case 15:
                connFlag = 1 << 16;
                break;
            case 43:
                connFlag = 1 << 5;
                break;
            case 44:
                connFlag = 1 << 6;
                break;
            case 45:
                connFlag = 1 << 7;
                break;
            case 46:
                connFlag = 1 << 9;
                break;
            case 47:
                connFlag = 1 << 10;
                break;
            case 48:
                connFlag = 1 << 11;
                break;
            case 49:
                connFlag = 1 << 12;
                break;
            case 50:
                connFlag = 1 << 13;
                break;
            case 51:
                connFlag = 1 << 14;
                break;
            case 52:
                connFlag = 1 << 15;
                break;
            default:
                connFlag = 0;
                break;
        }

        return connFlag;
    }
}
