/*
 * Builds length-limited Huffman code lengths and canonical codes from a table of symbol
 * frequencies. computeCodeLengths runs three steps in order. First, limitRunLengths rewrites the
 * frequencies in place so that neighbouring symbols share weights. Next, buildTree turns those
 * weights into code lengths no longer than maxDepth. Last, assignCanonicalCodes derives
 * bit-reversed canonical codes from the lengths. buildTree allocates no nodes: it overwrites the
 * fields of a caller-supplied pool of HuffmanNode objects and links children by index into that
 * pool.
 */
package com.belvovio.viewer.internal.c.a.cd.g.huffman2;

import com.belvovio.viewer.internal.core.engine.drawing.impl.raster3.BitReversal;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.util.Arrays;
import java.util.Comparator;

public class HuffmanNode extends TypedBase {
    /**
     * Child position relative to the start of the pool's storage region (the leafOffset given to
     * assignDepths), or -1 for a leaf.
     */
    private int leftChild;
    private int rightChild;
    /**
     * For a leaf, its frequency raised to at least the current minimum weight; for a merged node,
     * the sum of its two children.
     */
    private long weight;
    /**
     * Symbol index for a leaf, -1 for a merged node.
     */
    private int symbol;

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * freqTable is changed in place. flagBuf and freqTable need at least getCount() entries. With
     * n nonzero frequencies, nodePool needs at least 3n-2 nodes: n active slots plus 2(n-1)
     * storage slots. A maxDepth above 15 would let lengths of 16 or more overflow the 16-slot
     * counters in assignCanonicalCodes.
     */
    public static void computeCodeLengths(long[] freqTable, int maxDepth, byte[] flagBuf, HuffmanNode[] nodePool, HuffmanTable huffTable) {
        int numSymbols = huffTable.getCount();
        // limitRunLengths only ever sets flags to 1, so leftover flags from an earlier call would
        // wrongly protect runs.
        Arrays.fill(flagBuf, (byte) 0);
        limitRunLengths(numSymbols, flagBuf, freqTable);
        buildTree(freqTable, numSymbols, nodePool, maxDepth, huffTable.getLengths());
        assignCanonicalCodes(huffTable);
    }

    // reverses the low numBits bits of bitCode, one nibble at a time
    public static long reverseBits(int numBits, long bitCode) {
        long reversed = 0;
        int numShifts = 0;
        while (numShifts < numBits) {
            numShifts += 4;
            // Each nibble's table byte is shifted to bit 16 - numShifts, so the lowest nibble of
            // bitCode fills bits 12 to 15 and later nibbles fill lower positions of a 16-bit
            // window.
            reversed |= (long) ((BitReversal.reversedNibbles[(int) (bitCode & 15)] & 255) << 16 - numShifts);
            bitCode = (bitCode >> 4);
        }
        // Dropping the 16 - numBits unused low bits leaves a numBits-wide result; numBits of 0
        // skips the loop and returns 0.
        return reversed >> 16 - numBits;
    }

    private static void assignCanonicalCodes(HuffmanTable huffTable) {
        int[] lengthCounts = new int[16];
        int[] nextCodes = new int[16];
        int n = huffTable.getCount();

        for (int j = 0; j < n; j++) {
            // Lengths of 16 or more would index past these 16-slot arrays.
            lengthCounts[huffTable.getLengths()[j] & 255]++;
        }
        // Unused symbols have length 0 and must not reserve code space.
        lengthCounts[0] = 0;

        int code = 0;
        nextCodes[0] = 0;
        for (int bits = 1; bits <= 15; bits++) {
            // Each length's first code is the previous length's first code plus its count,
            // doubled. Lengths {2,1,3,3} give counts 1,1,2 for lengths 1..3, so first codes are 0,
            // 2 and 6.
            code = (code + lengthCounts[bits - 1]) << 1;
            nextCodes[bits] = code;
        }

        for (int symIdx = 0; symIdx < n; symIdx++) {
            int codeLen = huffTable.getLengths()[symIdx] & 255;
            // Post-increment hands the next symbol of the same length the next code. Because
            // symbols are visited in index order, codes ascend with symbol index: in the example
            // above, symbols 2 and 3 get 6 and 7.
            long sym = nextCodes[codeLen]++;
            huffTable.getCodes()[symIdx] = (short) reverseBits(codeLen, sym);
        }
    }

    /**
     * Returns without writing any length when every frequency is zero.
     */
    private static void buildTree(long[] freqTable, int numSymbols, HuffmanNode[] nodePool, int maxDepth, byte[] lengthTable) {
        int symbolsWithFreq = 0;
        for (int k = 0; k < numSymbols; k++) {
            if (freqTable[k] != 0) {
                symbolsWithFreq++;
            }
        }
        if (symbolsWithFreq == 0) {
            return;
        }
        int totalLeaves = symbolsWithFreq;

        long smoothingFactor = 1;
        boolean overflow = true;

        // rebuild with a doubled minimum weight until no code is longer than maxDepth
        while (overflow && smoothingFactor > 0) {
            int leafCount = symbolsWithFreq;

            int nodeIdx = 0;
            for (int k = 0; k < numSymbols; k++) {
                if (freqTable[k] != 0) {
                    // Raising small frequencies to the minimum weight evens out the tree. With
                    // smoothingFactor 4, frequencies 1, 2 and 3 all count as 4 and end up at the
                    // same depth.
                    nodePool[nodeIdx].weight = Math.max(freqTable[k], smoothingFactor);
                    nodePool[nodeIdx].symbol = k;
                    nodePool[nodeIdx].leftChild = -1;
                    nodePool[nodeIdx].rightChild = -1;
                    nodeIdx++;
                }
            }

            // Descending order puts the two lightest nodes at the end of the active region, slots
            // [0, activeCount).
            Arrays.sort(nodePool, 0, leafCount, new WeightComparator());

            if (leafCount <= 1) {
                if (leafCount == 1) {
                    // A lone symbol still gets a one-bit code rather than length 0.
                    lengthTable[nodePool[0].symbol] = 1;
                }
            } else {
                int activeCount = leafCount;
                int mergedCount = 0;

                while (activeCount > 1) {

                    // The two lightest nodes are copied into the storage region past totalLeaves,
                    // because their active slots are reused by the shift and insert below.
                    HuffmanNode leftTarget = nodePool[totalLeaves + mergedCount];
                    nodePool[activeCount - 1].copyTo(leftTarget);
                    mergedCount++;

                    HuffmanNode rightTarget = nodePool[totalLeaves + mergedCount];
                    nodePool[activeCount - 2].copyTo(rightTarget);
                    mergedCount++;

                    long sumWeight = nodePool[totalLeaves + mergedCount - 1].weight + nodePool[totalLeaves + mergedCount - 2].weight;

                    activeCount -= 2;

                    int insertIdx = 0;
                    // Strict comparison places the merged node ahead of any node of equal weight,
                    // keeping the active region sorted heaviest first.
                    while (insertIdx < activeCount && nodePool[insertIdx].weight > sumWeight) {
                        insertIdx++;
                    }

                    int shiftAmount = activeCount - insertIdx;
                    if (shiftAmount > 0) {
                        ArrayUtils2.copy(nodePool, insertIdx, nodePool, insertIdx + 1, shiftAmount);
                    }

                    nodePool[insertIdx].weight = sumWeight;
                    nodePool[insertIdx].symbol = -1;
                    // Children are stored as positions counted from totalLeaves, which
                    // assignDepths adds back as leafOffset.
                    nodePool[insertIdx].leftChild = mergedCount - 1;
                    nodePool[insertIdx].rightChild = mergedCount - 2;
                    activeCount++;
                }
                // After the last merge the single active node in slot 0 is the root, at depth 0.
                assignDepths(nodePool[0], nodePool, totalLeaves, lengthTable, 0);
            }

            overflow = false;
            // The check scans all numSymbols entries of lengthTable, not only the symbols that
            // have a frequency.
            int maxCodeLen = lengthTable[0] & 255;
            for (int m = 1; m < numSymbols; m++) {
                if (maxCodeLen < (lengthTable[m] & 255)) {
                    maxCodeLen = lengthTable[m] & 255;
                }
            }

            if (maxCodeLen > maxDepth) {
                overflow = true;
                // Doubling also ends the loop if the long overflows to a non-positive value,
                // leaving the last lengths in place.
                smoothingFactor = smoothingFactor << 1;
            }
        }
    }

    // smooths the frequencies so that the resulting code lengths form longer runs
    private static void limitRunLengths(int numSymbols, byte[] mask, long[] freqTable) {

        // maxIndex becomes one past the last nonzero frequency; an all-zero table returns
        // unchanged.
        int maxIndex = numSymbols;
        for (; maxIndex >= 0; maxIndex--) {
            if (maxIndex == 0) return;

            if (freqTable[maxIndex - 1] != 0) {
                break;
            }
        }

        long targetVal = freqTable[0];
        int repeatCount = 0;

        // Running to maxIndex inclusive lets i == maxIndex close the final run. Zero runs of five
        // or more and nonzero runs of seven or more are flagged so the second pass keeps them as
        // they are.
        for (int i = 0; i < maxIndex + 1; i++) {

            if (i == maxIndex || freqTable[i] != targetVal) {

                if ((targetVal == 0 && repeatCount >= 5) || (targetVal != 0 && repeatCount >= 7)) {
                    for (int r = 0; r < repeatCount; r++) {
                        mask[i - r - 1] = 1;
                    }
                }

                repeatCount = 1;
                if (i != maxIndex) {
                    targetVal = freqTable[i];
                }

                continue;
            }
            repeatCount++;
        }

        int batchSize = 0;
        long currentBatchVal = freqTable[0];
        long batchSum = 0;

        // Second pass: collect neighbours whose frequency is within 3 of a reference value. A
        // batch ends at a flagged entry, just after one, or at maxIndex. With frequencies
        // {10,11,9,12,10} and maxIndex 5, all five join one batch with sum 52, and each is set to
        // (52+2)/5 = 10.
        for (int idx = 0; idx < maxIndex + 1; idx++) {

            if (idx == maxIndex || (mask[idx] & 255) != 0 || (idx != 0) && ((mask[idx - 1] & 255) != 0)
                    || !isCloseWeight((int) freqTable[idx], (int) currentBatchVal)) {

                // Only batches of four or more, or of three all-zero entries, are rewritten.
                if ((batchSize != 0) && ((batchSize >= 4) || ((batchSize >= 3) && (batchSum == 0)))) {
                    // The average is rounded to nearest, raised to 1 for a nonzero batch, and kept
                    // at 0 for a zero batch.
                    long newVal = ((batchSum + (batchSize / 2)) / batchSize);
                    if (newVal < 1) newVal = 1;
                    if (batchSum == 0) newVal = 0;
                    for (int b = 0; b < batchSize; b++) {
                        freqTable[idx - b - 1] = newVal;
                    }
                }

                batchSize = 0;
                batchSum = 0;

                // The next reference is the rounded mean of the next four frequencies when four
                // remain; otherwise it is the current frequency, or 0 at the end.
                if (idx < maxIndex - 3) {
                    currentBatchVal = (freqTable[idx] + freqTable[idx + 1] + freqTable[idx + 2] + freqTable[idx + 3] + 2) / 4;
                } else if (idx < maxIndex) {
                    currentBatchVal = freqTable[idx];
                } else {
                    currentBatchVal = 0;
                }
            }

            batchSize++;
            if (idx != maxIndex) {
                batchSum += freqTable[idx];
                if (batchSize >= 4) {
                    // From the fourth entry on, the reference follows the batch's running average.
                    currentBatchVal = ((batchSum + (batchSize / 2)) / batchSize);
                }
            }
        }
    }

    /**
     * Recursively gives each leaf its depth, the root being depth 0; merged nodes are recognised
     * by a non-negative leftChild.
     */
    private static void assignDepths(HuffmanNode currentNode, HuffmanNode[] nodePool, int leafOffset, byte[] codeLengths, int currentDepth) {
        if (currentNode.leftChild >= 0) {
            assignDepths(nodePool[leafOffset + currentNode.leftChild], nodePool, leafOffset, codeLengths, currentDepth + 1);
            assignDepths(nodePool[leafOffset + currentNode.rightChild], nodePool, leafOffset, codeLengths, currentDepth + 1);
        } else {
            codeLengths[currentNode.symbol] = (byte) currentDepth;
        }
    }

    private static boolean isCloseWeight(int v1, int v2) {
        // Frequencies are compared as int; a difference below 4 counts as close.
        return MathOps.abs(v1 - v2) < 4;
    }

    /**
     * buildTree relies on this to move nodes into the storage region by value, so later edits to
     * active slots do not change stored children.
     */
    public void copyTo(HuffmanNode dest) {
        dest.leftChild = leftChild;
        dest.rightChild = rightChild;
        dest.weight = weight;
        dest.symbol = symbol;
    }

    public HuffmanNode copy() {
        HuffmanNode newNode = new HuffmanNode();
        copyTo(newNode);
        return newNode;
    }

    private boolean fieldsEqual(HuffmanNode other) {
        return other.leftChild == leftChild && other.rightChild == rightChild &&
                other.weight == weight && other.symbol == symbol;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof HuffmanNode)) return false;
        return fieldsEqual((HuffmanNode) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a HuffmanNode or the cast throws ClassCastException.
        copyTo((HuffmanNode) target);
    }

    private static class WeightComparator implements Comparator {
        // sort by descending weight, break ties by symbol index
        public int compareNodes(HuffmanNode a, HuffmanNode b) {


            int weightDiff = (int) (b.weight - a.weight);

            if (weightDiff == 0) {
                return a.symbol - b.symbol;
            }
            return weightDiff;
        }

        @Override
        public int compare(Object a, Object b) {
            return compareNodes((HuffmanNode) a, (HuffmanNode) b);
        }
    }
}
