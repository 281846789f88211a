/*
 * Index cursor that yields firstValue once, then secondValue on every later call, until moveTo or
 * reset rearms it.
 */
package com.belvovio.viewer.internal.shapes;

class AlternatingValue implements IndexCursor {

    private final int firstValue;
    private final int secondValue;
    private boolean toggled = false;

    AlternatingValue(int firstIndex, int secondIndex) {
        firstValue = firstIndex;
        secondValue = secondIndex;
    }

    /**
     * Example: built with (3, 7), calls return 3, 7, 7; after moveTo with any index, the next call
     * returns 3 again.
     */
    @Override
    public int nextIndex() {
        if (toggled) {
            return secondValue;
        } else {
            toggled = true;
            return firstValue;
        }
    }

    @Override
    public void moveTo(int newIndex) {
        toggled = false;
    }

    @Override
    public void addRange(int start, int end) {

    }

    @Override
    public void reset() {
        toggled = false;
    }
}
