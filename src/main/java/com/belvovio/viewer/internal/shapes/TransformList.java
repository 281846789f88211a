/*
 * Keeps an ordered list of IntPoint pairs, each with a key in xPos and an integer value in yPos,
 * and applies them to an ArgbColor. Lookups go by key and stop at the first match, while the add
 * methods append without checking, so duplicate keys can exist and only the first is then found.
 * setValue, mergeFrom and removeKey change entries by key; applyTo walks the list in order,
 * feeding each result into the next transform.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.ported.system.collections.ListUtils;

class TransformList extends ItemList6 {
    /**
     * Returns the new item's index, computed as the count after adding minus one.
     */
    public int add(IntPoint value) {
        ListUtils.add(items, value);
        return getCount() - 1;
    }

    public IntPoint getAt(int index) {
        return items.get(index);
    }

    int add(int key, int value) {
        IntPoint item = new IntPoint(key, value);
        ListUtils.add(items, item);
        return getCount() - 1;
    }

    /**
     * Updates only the first entry with the key, in place, and appends when none matches. Example:
     * on [(3, 10)], setValue(3, 20) gives [(3, 20)], and then setValue(5, 1) gives [(3, 20), (5,
     * 1)].
     */
    void setValue(int key, int value) {
        for (int i = 0; i < getCount(); i++) {
            if (getAt(i).xPos == key) {
                IntPoint pair = getAt(i);
                pair.yPos = value;
                return;
            }
        }

        IntPoint item = new IntPoint(key, value);
        ListUtils.add(items, item);
    }

    /**
     * Returns def only when no entry has the key; a stored value of 0 comes back as 0 whatever def
     * is.
     */
    int getValue(int key, int def) {
        for (int i = 0; i < getCount(); i++) {
            if (getAt(i).xPos == key) {
                return getAt(i).yPos;
            }
        }

        return def;
    }

    /**
     * Without bgr2rgb only key 0 counts: its value, or 0 when it is absent, is divided by 100000
     * and passed to ColorTransforms.d, and every other entry is ignored. With bgr2rgb, each entry
     * is applied in list order, so swapping two entries can change the result.
     */
    ArgbColor applyTo(ArgbColor color, boolean bgr2rgb) {
        ArgbColor newColor = color;
        if (!bgr2rgb) {
            newColor = ColorTransforms.d(newColor, getValue(0, 0) / 100000.0);
        } else {
            for (int i = 0; i < getCount(); i++) {
                IntPoint transform = getAt(i);
                // Keys 0 to 22 divide their value by 100000, so 50000 becomes 0.5. Keys 14 and 16
                // divide by 60000 instead, so 120000 becomes 2.0. Keys 23 to 27 use no value, and
                // any other key leaves the color unchanged.
                switch (transform.xPos) {
                    case 0:
                        newColor = ColorTransforms.a(newColor, transform.yPos / 100000.0);
                        break;
                    case 1:
                        newColor = ColorTransforms.c(newColor, transform.yPos / 100000.0);
                        break;
                    case 2:
                        newColor = ColorTransforms.e(newColor, transform.yPos / 100000.0);
                        break;
                    case 3:
                        newColor = ColorTransforms.f(newColor, transform.yPos / 100000.0);
                        break;
                    case 4:
                        newColor = ColorTransforms.g(newColor, transform.yPos / 100000.0);
                        break;
                    case 5:
                        newColor = ColorTransforms.h(newColor, transform.yPos / 100000.0);
                        break;
                    case 6:
                        newColor = ColorTransforms.i(newColor, transform.yPos / 100000.0);
                        break;
                    case 7:
                        newColor = ColorTransforms.j(newColor, transform.yPos / 100000.0);
                        break;
                    case 8:
                        newColor = ColorTransforms.k(newColor, transform.yPos / 100000.0);
                        break;
                    case 9:
                        newColor = ColorTransforms.l(newColor, transform.yPos / 100000.0);
                        break;
                    case 10:
                        newColor = ColorTransforms.m(newColor, transform.yPos / 100000.0);
                        break;
                    case 11:
                        newColor = ColorTransforms.n(newColor, transform.yPos / 100000.0);
                        break;
                    case 12:
                        newColor = ColorTransforms.o(newColor, transform.yPos / 100000.0);
                        break;
                    case 13:
                        newColor = ColorTransforms.p(newColor, transform.yPos / 100000.0);
                        break;
                    case 14:
                        newColor = ColorTransforms.q(newColor, transform.yPos / 60000.0);
                        break;
                    case 15:
                        newColor = ColorTransforms.r(newColor, transform.yPos / 100000.0);
                        break;
                    case 16:
                        newColor = ColorTransforms.s(newColor, transform.yPos / 60000.0);
                        break;
                    case 17:
                        newColor = ColorTransforms.t(newColor, transform.yPos / 100000.0);
                        break;
                    case 18:
                        newColor = ColorTransforms.u(newColor, transform.yPos / 100000.0);
                        break;
                    case 19:
                        newColor = ColorTransforms.v(newColor, transform.yPos / 100000.0);
                        break;
                    case 20:
                        newColor = ColorTransforms.w(newColor, transform.yPos / 100000.0);
                        break;
                    case 21:
                        newColor = ColorTransforms.x(newColor, transform.yPos / 100000.0);
                        break;
                    case 22:
                        newColor = ColorTransforms.y(newColor, transform.yPos / 100000.0);
                        break;
                    case 23:
                        newColor = ColorTransforms.A(newColor);
                        break;
                    case 24:
                        newColor = ColorTransforms.B(newColor);
                        break;
                    case 25:
                        newColor = ColorTransforms.q(newColor);
                        break;
                    case 26:
                        newColor = ColorTransforms.C(newColor);
                        break;
                    case 27:
                        newColor = ColorTransforms.z(newColor);
                }
            }
        }

        return newColor;
    }

    /**
     * For each entry of other, overwrites the first same-key entry here, or appends a new pair. If
     * other repeats a key, its later value wins. Example: merging [(1, 5), (2, 7)] into [(1, 0)]
     * gives [(1, 5), (2, 7)].
     */
    void mergeFrom(TransformList other) {
        for (int i = 0; i < other.getCount(); i++) {
            IntPoint transform = other.getAt(i);
            boolean changed = false;

            for (IntPoint ts : (Iterable<IntPoint>) this) {
                if (ts.xPos == transform.xPos) {
                    ts.yPos = transform.yPos;
                    changed = true;
                    break;
                }
            }

            if (!changed) {
                add(transform.xPos, transform.yPos);
            }
        }
    }

    /**
     * Appends copies of every entry without merging, so a key already present ends up twice, and
     * getValue keeps returning the older value.
     */
    void addAll(TransformList transforms) {
        for (int i = 0; i < transforms.getCount(); i++) {
            IntPoint transform = transforms.getAt(i);
            add(transform.xPos, transform.yPos);
        }
    }

    /**
     * True when the counts match and each entry's value equals the other list's first value for
     * that key, with 0 used for a key the other list lacks. Example: [(1, 0)] and [(2, 5)] compare
     * equal, because key 1 is missing from the other list and reads as 0.
     */
    boolean sameAs(TransformList transforms) {
        if (getCount() == transforms.getCount()) {
            for (int i = 0; i < getCount(); i++) {
                IntPoint transform = getAt(i);
                if (transform.yPos != transforms.getValue(transform.xPos, 0)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns the stored pair itself, so changing its yPos changes the list; returns null when the
     * key is absent.
     */
    IntPoint findByKey(int key) {
        for (int i = 0; i < getCount(); i++) {
            if (getAt(i).xPos == key) {
                return getAt(i);
            }
        }

        return null;
    }

    /**
     * Removes only the first entry with the key and does nothing when none has it.
     */
    void removeKey(int key) {
        for (int i = 0; i < getCount(); i++) {
            if (getAt(i).xPos == key) {
                items.remove(i);
                return;
            }
        }
    }

    /**
     * Makes the inherited get return the same pair as getAt.
     */
    @Override
    public Object get(int index) {
        return getAt(index);
    }
}
