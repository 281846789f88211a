/*
 * Holds up to three SpanComment markers (master, start and end) plus a Comment2 value. The codes
 * 1, 2 and 3 are used both to place a marker and to report which slot holds one.
 */
package com.belvovio.viewer.internal.layout7;

final class RangeMarkers {
    private SpanComment masterMarker;
    private SpanComment startMarker;
    private SpanComment endMarker;
    private Comment2 value;

    /**
     * Each slot takes a marker only once. A repeated type, or a code other than 1 to 3, throws
     * IllegalStateException before setOwner runs, so a rejected marker is not given this owner.
     */
    final void setMarker(SpanComment value, int type) {
        switch (type) {
            case 1:
                if (masterMarker != null) {
                    throw new IllegalStateException("Master value already initialized.");
                }
                masterMarker = value;
                break;
            case 2:
                if (startMarker != null) {
                    throw new IllegalStateException("Start value already initialized.");
                }
                startMarker = value;
                break;
            case 3:
                if (endMarker != null) {
                    throw new IllegalStateException("End value already initialized.");
                }
                endMarker = value;
                break;
            default:
                throw new IllegalStateException("Unexpected marker type.");
        }
        value.setOwner(this);
    }

    final SpanComment getMasterMarker() {
        return masterMarker;
    }

    final SpanComment getStartMarker() {
        return startMarker;
    }

    final SpanComment getEndMarker() {
        return endMarker;
    }

    final Comment2 getValue() {
        return value;
    }

    final void setValue(Comment2 value) {
        this.value = value;
    }

    /**
     * Compares by identity in master, start, end order; a marker held in no slot gives 0.
     */
    final int markerType(SpanComment value) {
        if (value == masterMarker) {
            return 1;
        }
        if (value == startMarker) {
            return 2;
        }
        if (value == endMarker) {
            return 3;
        }
        return 0;
    }
}
