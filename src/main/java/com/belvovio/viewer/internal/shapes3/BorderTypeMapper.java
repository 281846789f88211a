/*
 * Converts between a PrismData's content and inverted flags plus its direction and a SlideState.
 * The flag pair becomes one type code and the direction passes through the state's indexed
 * callback. applyBorderType writes the state and readBorderType reads it back, using the same code
 * table in both directions.
 */
package com.belvovio.viewer.internal.shapes3;

class BorderTypeMapper {
    // Each combination of the two flags is stored as its own type code (27-30).
    public static void applyBorderType(SlideState state, com.belvovio.viewer.internal.c.a.s.c.elements.PrismData data) {
        // A null element leaves the state and its callback untouched; neither the type nor the
        // index is written.
        if (data == null) {
            return;
        }

        if (!data.isContent() && !data.isInverted()) {
            state.setType(27);
        } else if (!data.isContent() && data.isInverted()) {
            state.setType(28);
        } else if (data.isContent() && !data.isInverted()) {
            state.setType(29);
        } else if (data.isContent() && data.isInverted()) {
            state.setType(30);
        }

        // The direction is written only after a type code has been set. The callback must be an
        // IndexedCallback or the cast throws.
        IndexedCallback indexedCallback = (IndexedCallback) state.getIndexedCallback();
        indexedCallback.setIndex(data.getDirection());
    }

    /**
     * This is the inverse of applyBorderType: for example, code 29 sets content to true and
     * inverted to false.
     */
    public static void readBorderType(SlideState state, com.belvovio.viewer.internal.c.a.s.c.elements.PrismData data) {
        int type = state.getType();

        switch (type) {
            case 27:
                data.setContent(false);
                data.setInverted(false);
                break;
            case 28:
                data.setContent(false);
                data.setInverted(true);
                break;
            case 29:
                data.setContent(true);
                data.setInverted(false);
                break;
            case 30:
                data.setContent(true);
                data.setInverted(true);
                break;
            // A code outside 27–30 throws before any setter runs, so the data keeps its flags and
            // its direction.
            default:
                throw new com.belvovio.viewer.internal.core.office.shapes3.exceptions.ArgumentOutOfRangeException2();
        }

        IndexedCallback indexedCallback = (IndexedCallback) state.getIndexedCallback();
        data.setDirection(indexedCallback.getIndex());
    }
}
