/*
 * Keeps Countable entries in a binary min-heap by getCost. It also keeps a width x width index
 * from each entry's (row, column) to its heap slot. siftUp adds an entry the caller placed just
 * past the end. removeMin moves the cheapest entry out past the new end. clearNeighbors
 * invalidates entries touching two indices by setting their row to -1. Entries with a negative row
 * are no longer tracked in positions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class MinHeap {
    // Heap indices are 1-based; the entry at index k is stored at heap[k - 1].
    private Countable[] heap;
    private int size = 0;
    // Maps row * width + column to the heap index of that entry, or -1.
    private int[] positions;
    private int width;

    /**
     * Room for one entry per (row, column) cell.
     */
    MinHeap(final int width) {
        this.width = width;
        int count = width * width;
        this.heap = new Countable[count];
        this.positions = new int[count];
    }

    Countable[] getHeap() {
        return heap;
    }

    void setHeap(final Countable[] heap) {
        this.heap = heap;
    }

    int[] getPositions() {
        return positions;
    }

    void setPositions(final int[] value) {
        positions = value;
    }

    int getSize() {
        return size;
    }

    void setSize(final int value) {
        size = value;
    }

    int getWidth() {
        return width;
    }

    void setWidth(final int value) {
        width = value;
    }

    /**
     * Swaps the root with the last entry and sifts down. Children are checked only below size, so
     * the old root in the last slot is never touched. After the decrement it stays readable at
     * heap[size].
     */
    void removeMin() {
        Countable[] ubuffer = this.getHeap();
        int[] pos = this.getPositions();

        int pk = 1;

        if (ubuffer[-1 + pk].getRow() >= 0) {
            pos[ubuffer[-1 + pk].getRow() * this.width + ubuffer[-1 + pk].getColumn()] = -1;
        }

        Countable[] tmp = new Countable[1];
        tmp[0] = null;
        Countable[] tmp2 = new Countable[1];
        tmp2[0] = null;
        tmp[0] = ubuffer[-1 + pk];
        tmp2[0] = ubuffer[-1 + this.size];
        this.swap(tmp, tmp2);
        ubuffer[-1 + pk] = tmp[0];
        ubuffer[-1 + this.size] = tmp2[0];

        while (pk << 1 < this.size) {
            int pk2;
            // With parent cost 5 and children 3 and 4, the parent moves to the slot holding 3.
            if (ubuffer[-1 + (pk << 1)].getCost() < ubuffer[-1 + pk].getCost()) {
                pk2 = pk << 1;
            } else {
                pk2 = pk;
            }

            if ((pk << 1) + 1 < this.size) {
                if (ubuffer[-1 + (pk << 1) + 1].getCost() < ubuffer[-1 + pk2].getCost()) {
                    pk2 = (pk << 1) + 1;
                }
            }

            if (pk2 != pk) {
                tmp[0] = null;
                tmp2[0] = null;
                tmp[0] = ubuffer[-1 + pk];
                tmp2[0] = ubuffer[-1 + pk2];
                this.swap(tmp, tmp2);
                ubuffer[-1 + pk] = tmp[0];
                ubuffer[-1 + pk2] = tmp2[0];

                if (ubuffer[-1 + pk].getRow() >= 0) {
                    pos[ubuffer[-1 + pk].getRow() * this.width + ubuffer[-1 + pk].getColumn()] = pk;
                }

                pk = pk2;
            } else {
                break;
            }
        }

        if (ubuffer[-1 + pk].getRow() >= 0) {
            pos[ubuffer[-1 + pk].getRow() * this.width + ubuffer[-1 + pk].getColumn()] = pk;
        }

        --this.size;
    }

    /**
     * Expects the new entry already stored at heap[size]. It is swapped upward while cheaper than
     * its parent, and each entry moved down gets its new position.
     */
    void siftUp() {
        ++this.size;

        int k = this.size;
        Countable[] ubuffer = this.getHeap();
        while (k > 1 && ubuffer[-1 + k].getCost() < ubuffer[-1 + (k >> 1)].getCost()) {
            Countable tmp = ubuffer[-1 + k];
            ubuffer[-1 + k] = ubuffer[-1 + (k >> 1)];
            ubuffer[-1 + (k >> 1)] = tmp;
            if (ubuffer[-1 + k].getRow() >= 0) {
                int pos = ubuffer[-1 + k].getRow() * this.width + ubuffer[-1 + k].getColumn();
                Debug2.assertTrue(pos >= 0 && pos < this.width * this.width, "Does not meet the condition pos >= 0 && pos < this.MaxIndex*this.MaxIndex");

                this.getPositions()[pos] = k;
            }

            k >>= 1;
        }

        // The climbing entry's position is recorded once, at its final slot.
        this.getPositions()[ubuffer[-1 + k].getRow() * this.width + ubuffer[-1 + k].getColumn()] = k;
    }

    /**
     * Pairs are indexed with row below column, so entries with i sit at (k, i) for k < i and at
     * (i, k) for k > i, and likewise for j. Their positions entries are left as they are.
     */
    void clearNeighbors(int i, int j) {
        int[] pos = this.getPositions();
        Countable[] ubuffer = this.getHeap();

        for (int k = 0; k < i; ++k) {
            int pk = pos[k * this.width + i];
            if (pk >= 0) {
                ubuffer[-1 + pk].setRow(-1);
            }
        }

        for (int k = i + 1; k < this.width; ++k) {
            int pk = pos[i * this.width + k];
            if (pk >= 0) {
                ubuffer[-1 + pk].setRow(-1);
            }
        }

        for (int k = 0; k < j; ++k) {
            int pk = pos[k * this.width + j];
            if (pk >= 0) {
                ubuffer[-1 + pk].setRow(-1);
            }
        }

        for (int k = j + 1; k < this.width; ++k) {
            int pk = pos[j * this.width + k];
            if (pk >= 0) {
                ubuffer[-1 + pk].setRow(-1);
            }
        }
    }

    private void swap(Countable[] p, Countable[] q) {
        Countable pp = p[0];
        p[0] = q[0];
        q[0] = pp;
    }
}
