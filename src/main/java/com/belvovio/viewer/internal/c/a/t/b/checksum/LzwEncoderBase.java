/*
 * Turns bytes into LZW codes handed to the subclass's emitCode. The dictionary is a flat int trie:
 * each row has codeStride ints, slot 0 holding the row's code and slot 1 + b holding the relative
 * offset to the child for byte b, with 0 meaning no child. start must run before encode. encode
 * may be called repeatedly, carrying the current match in currentNode, and finish emits that
 * match's code. When the width is 12 bits and the code count reaches the limit, a clear code is
 * sent and the trie is rebuilt. When alphabetBits is 3 and maxError is positive, matching instead
 * uses findBestPath to accept trie paths whose palette colours are close enough.
 */
package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.t.b.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

abstract class LzwEncoderBase extends LzwCodeTableBase {
    /**
     * Palette index that colorDistance and colorDelta treat as transparent.
     */
    private int lastColor;
    /**
     * This is -1 until start is called, which encode checks. Afterwards it counts the dynamic
     * codes assigned since the last reset.
     */
    private int nextCode;
    private PixelSource palette;
    private int maxError;

    protected LzwEncoderBase(int tableBitsSize, int alphaLength) {
        super(tableBitsSize, alphaLength);
        this.lastColor = -1;
        this.nextCode = -1;
    }

    /**
     * With codeSize 8 there are 256 root rows of stride 257, one code slot plus one child slot per
     * byte value. Setting started to false makes the next encode begin with a clear code.
     */
    public final void start() {
        this.setCodeBits(this.getCodeSize() + 1);
        this.initialCount = 1 << this.getCodeSize();
        this.codeStride = this.initialCount + 1;
        this.resetTrie();
        this.resetCodeLimit();
        this.started = false;
    }

    /**
     * The code of the match built so far has not been written yet and goes out here.
     */
    public void finish(int last) {
        this.emitCode(this.trie[this.currentNode]);
    }

    /**
     * Receives each code in the order produced; the stream subclass writes it at the width
     * getCodeBits reports at that moment.
     */
    protected abstract void emitCode(int code);

    /**
     * initialCount is the number of root codes, codeStride the ints per trie row, nextOffset the
     * row where the next new code goes, started whether the clear code has been sent, and
     * currentNode the row of the match carried between calls.
     */
    private int initialCount;
    private int codeStride;
    private int[] trie;
    private int nextOffset;
    private boolean started;
    private int currentNode;

    /**
     * Extends the current match byte by byte. When a byte has no child, the match's code is
     * emitted, a child pointing at a new row is added, and matching restarts at that byte's root
     * row. Example with 8-bit roots: after byte 65 the node is row 16705, and byte 66 checks slot
     * 16705 + 67 = 16772. If that slot is empty it gets 65792 - 16772 = 49020, row 65792 gets code
     * 258, code 65 is emitted and matching moves to row 66 * 257.
     */
    public final void encode(byte[] input, int count) {
        if (input == null) {
            throw new ArgumentNullException3("values");
        } else if (this.nextCode == -1) {
            throw new InvalidOperationException("StartEncoding method was not called first.");
        } else {
            int currNode;
            if (count > 0) {
                currNode = 0;
                if (!this.started) {
                    this.emitCode(this.getClearCode());
                    // The very first byte becomes the match without a lookup, so the loop starts
                    // at input index 1.
                    this.currentNode = (input[0] & 255) * this.codeStride;
                    currNode = 1;
                    this.started = true;
                }

                int[] localTrie = this.trie;
                int prevNode = this.currentNode;
                if (this.getAlphabetBits() == 3 && this.maxError > 0) {
                    // Lossy mode: follow the longest trie path whose colours stay within maxError.
                    ColorDelta delta = new ColorDelta();
                    delta.red = 0;
                    delta.green = 0;
                    delta.blue = 0;

                    int bestNode;
                    int offset;
                    SearchNode bestNodeInfo;
                    // Each round finds the deepest trie node whose path stays within maxError of
                    // the input from the current position. It then adds a child there for the byte
                    // that follows, emits the node's code and restarts at that byte's root row.
                    // The loop stops once the search reaches the end of the input.
                    for (offset = currNode - 1; ; prevNode = bestNode) {
                        bestNodeInfo = this.findBestPath(input, count, 1 + offset, prevNode, TypeHelper.toLongClamped(Integer.valueOf(0), 9), delta.copy()).copy();
                        offset = bestNodeInfo.position;
                        if (offset >= count) {
                            break;
                        }

                        byte c = input[offset];
                        bestNode = bestNodeInfo.node + (c & 255) + 1;
                        // The chosen node ends the match for the next byte, so its child slot for
                        // that byte is expected to be empty.
                        DiagnosticLog.assertTrue(localTrie[bestNode] == 0, "The best lossy node has a descendant.");
                        localTrie[bestNode] = this.nextOffset - bestNode;
                        localTrie[this.nextOffset] = this.getFirstCode() + this.nextCode++;
                        this.nextOffset = (this.initialCount + this.nextCode) * this.codeStride;
                        this.emitCode(localTrie[bestNodeInfo.node]);
                        // For the stream subclasses with 8-bit roots, the limit at 9 bits is 254 -
                        // 1 = 253, so the width grows to 10 once code 511 has been assigned.
                        if (this.nextCode > this.getCodeLimit()) {
                            this.growCodeBits();
                        }

                        // At 12 bits and the limit (3837 for the stream subclasses with 8-bit
                        // roots), a clear code is sent and both the width and the trie start over.
                        if (this.getCodeBits() == 12 && this.nextCode == this.getCodeLimit()) {
                            this.emitCode(this.getClearCode());
                            this.resetTable();
                            this.resetTrie();
                        }

                        bestNode = (c & 255) * this.codeStride;
                    }

                    prevNode = bestNodeInfo.node;
                } else {
                    int offset = prevNode;

                    while (currNode < count) {
                        int curr = input[currNode] & 255;
                        currNode++;
                        // Child slot for byte curr in the current row; a nonzero value is the
                        // distance from that slot to the child's row.
                        int next = offset + curr + 1;
                        int addr = localTrie[next];
                        if (addr != 0) {
                            prevNode = next + addr;
                        } else {
                            localTrie[next] = this.nextOffset - next;
                            localTrie[this.nextOffset] = this.getFirstCode() + this.nextCode++;
                            this.nextOffset = (this.initialCount + this.nextCode) * this.codeStride;
                            this.emitCode(localTrie[offset]);
                            if (this.nextCode > this.getCodeLimit()) {
                                this.growCodeBits();
                            }

                            if (this.getCodeBits() == 12 && this.nextCode == this.getCodeLimit()) {
                                this.emitCode(this.getClearCode());
                                this.resetTable();
                                this.resetTrie();
                            }

                            // Matching restarts from the root row of the byte that ended the
                            // match.
                            prevNode = curr * this.codeStride;
                        }

                        offset = prevNode;
                    }
                }

                // Kept so that the next call or finish continues the same match.
                this.currentNode = prevNode;
            }

        }
    }

    /**
     * Differing transparency gives a fixed large distance, and two transparent colours give 0.
     * Otherwise the three 8-bit channels (bits 16-23, 8-15 and 0-7) are compared twice, once with
     * the carried error added in full and once halved. The smaller of the two squared sums is
     * returned.
     */
    private static long colorDistance(int color0, int color1, boolean transparent0, boolean transparent1, ColorDelta adj) {
        if (transparent0 != transparent1) {
            return 33554432L;
        } else if (transparent0) {
            return 0L;
        } else {
            int a0 = color0 >> 16 & 255;
            int r0 = color0 >> 8 & 255;
            int g0 = color0 & 255;
            int a1 = color1 >> 16 & 255;
            int r1 = color1 >> 8 & 255;
            int g1 = color1 & 255;
            int d0 = a0 - a1 + adj.red;
            int d1 = r0 - r1 + adj.green;
            int d2 = g0 - g1 + adj.blue;
            int e0 = a0 - a1 + (adj.red / 2);
            int e1 = r0 - r1 + (adj.green / 2);
            int e2 = g0 - g1 + (adj.blue / 2);
            long d01 = ((d0 * d0) + (d1 * d1) + (d2 * d2)) & 4294967295L;
            long e01 = ((e0 * e0) + (e1 * e1) + (e2 * e2)) & 4294967295L;
            return (d01 & 4294967295L) < (e01 & 4294967295L) ? d01 : e01;
        }
    }

    /**
     * The carried error is the channel difference plus three quarters of the incoming error,
     * truncated to short; for example, a difference of 10 with incoming 8 gives 16. Transparency
     * on either side resets it to zero.
     */
    private static ColorDelta colorDelta(int color0, int color1, boolean transparent0, boolean transparent1, ColorDelta adj) {
        if (transparent0 || transparent1) {
            ColorDelta r = new ColorDelta();
            r.red = 0;
            r.green = 0;
            r.blue = 0;
            return r;
        } else {
            int a0 = color0 >> 16 & 255;
            int r0 = color0 >> 8 & 255;
            int g0 = color0 & 255;
            int a1 = color1 >> 16 & 255;
            int r1 = color1 >> 8 & 255;
            int g1 = color1 & 255;
            ColorDelta r = new ColorDelta();
            r.red = (short) (a0 - a1 + adj.red * 3 / 4);
            r.green = (short) (r0 - r1 + adj.green * 3 / 4);
            r.blue = (short) (g0 - g1 + adj.blue * 3 / 4);
            return r;
        }
    }

    /**
     * The trie is allocated once with room for 4095 rows and zeroed on later resets. Root row i
     * holds code i in its first slot, and new rows start right after the roots.
     */
    private void resetTrie() {
        if (this.trie == null) {
            this.trie = new int[this.codeStride * 4095];
        } else {
            BaseArray.clearInts(this.trie, 0, this.trie.length);
        }

        for (int i = 0; i < this.initialCount; ++i) {
            this.trie[i * this.codeStride] = i;
        }

        this.nextCode = 0;
        this.nextOffset = this.initialCount * this.codeStride;
    }

    /**
     * Searches depth-first through every child whose colour is within maxError of the byte at
     * position, adding up the distances. The result prefers the deepest position reached, then the
     * lower total cost. With no acceptable child it returns the given node and position, and the
     * recursion depth grows with the match length.
     */
    private SearchNode findBestPath(byte[] buffer, int length, int position, int node, long distanceSum, ColorDelta adj) {
        SearchNode result = new SearchNode();
        result.node = node;
        result.position = position;
        result.cost = distanceSum;
        if (position > length - 1)
            return result;

        int c0 = buffer[position] & 255;
        int offsetColor = this.palette.getOffset(c0);

        for(int i = 1; i < this.codeStride; ++i) {
            int code = this.trie[node + i];
            if (code != 0) {
                int nextNode = node + i + code;
                int q = i - 1;
                int colorArg = this.palette.getOffset(q);
                // Identical palette indices cost nothing and skip the colour comparison.
                long delta = c0 == q ? 0L : colorDistance(offsetColor, colorArg, c0 == this.lastColor, q == this.lastColor, adj.copy());
                if ((delta & 4294967295L) <= (long) this.maxError) {
                    ColorDelta childAdj = colorDelta(offsetColor, colorArg, c0 == this.lastColor, q == this.lastColor, adj.copy()).copy();
                    SearchNode r = this.findBestPath(buffer, length, position + 1, nextNode, distanceSum + TypeHelper.toLongClamped(Long.valueOf(delta), 10), childAdj.copy()).copy();
                    if (r.position > result.position || r.position == result.position && r.cost < result.cost) {
                        r.copyTo(result);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Running per-channel colour error passed down findBestPath; copy gives an independent
     * instance and equals compares the three fields.
     */
    static class ColorDelta extends Container2 {
        public short red;
        public short green;
        public short blue;

        public ColorDelta() {
        }

        public void copyTo(LzwEncoderBase.ColorDelta target) {
            if (target == null) {
                target = new LzwEncoderBase.ColorDelta();
            }

            target.red = this.red;
            target.green = this.green;
            target.blue = this.blue;
        }

        public LzwEncoderBase.ColorDelta copy() {
            LzwEncoderBase.ColorDelta r = new LzwEncoderBase.ColorDelta();
            this.copyTo(r);
            return r;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(LzwEncoderBase.ColorDelta other) {
            return other.red == this.red && other.green == this.green && other.blue == this.blue;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof LzwEncoderBase.ColorDelta) ? false : this.sameAs((LzwEncoderBase.ColorDelta)obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }

    /**
     * Result of findBestPath: the node reached, the input position after it and the summed cost;
     * equals compares all three.
     */
    static class SearchNode extends Container2 {
        public long cost;
        public int node;
        public int position;

        public SearchNode() {
        }

        public void copyTo(LzwEncoderBase.SearchNode target) {
            if (target == null) {
                target = new LzwEncoderBase.SearchNode();
            }

            target.node = this.node;
            target.position = this.position;
            target.cost = this.cost;
        }

        public LzwEncoderBase.SearchNode copy() {
            LzwEncoderBase.SearchNode r = new LzwEncoderBase.SearchNode();
            this.copyTo(r);
            return r;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(LzwEncoderBase.SearchNode other) {
            return other.node == this.node && other.position == this.position && other.cost == this.cost;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof LzwEncoderBase.SearchNode) ? false : this.sameAs((LzwEncoderBase.SearchNode)obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
