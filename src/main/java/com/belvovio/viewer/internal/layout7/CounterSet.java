/*
 * Holds 28 IntPair counters that are loaded from a BinaryReader and saved to a BinaryOutput in one
 * fixed field order, B through Z and then UpperA to UpperC. The has predicates report whether
 * particular counters, or groups of them, have a positive vertical component. Counters without the
 * private modifier can also be reached directly from within the package.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class CounterSet {
    /**
     * Every counter starts as a fresh IntPair and is later overwritten in place by writeCounters,
     * so the field objects themselves are never replaced.
     */
    private IntPair counterB = new IntPair();
    IntPair counterC = new IntPair();
    private IntPair counterD = new IntPair();
    private IntPair counterE = new IntPair();
    IntPair counterF = new IntPair();
    IntPair counterG = new IntPair();
    IntPair counterH = new IntPair();
    IntPair counterI = new IntPair();
    private IntPair counterJ = new IntPair();
    IntPair counterK = new IntPair();
    IntPair counterL = new IntPair();
    private IntPair counterM = new IntPair();
    private IntPair counterN = new IntPair();
    private IntPair counterO = new IntPair();
    private IntPair counterP = new IntPair();
    private IntPair counterQ = new IntPair();
    private IntPair counterR = new IntPair();
    private IntPair counterS = new IntPair();
    IntPair counterT = new IntPair();
    IntPair counterU = new IntPair();
    private IntPair counterV = new IntPair();
    private IntPair counterW = new IntPair();
    private IntPair counterX = new IntPair();
    private IntPair counterY = new IntPair();
    private IntPair counterZ = new IntPair();
    private IntPair counterUpperA = new IntPair();
    private IntPair counterUpperB = new IntPair();
    private IntPair counterUpperC = new IntPair();

    /**
     * Only the vertical component is tested; a counter with a positive horizontal part but a
     * vertical of 0 or less still gives false.
     */
    final boolean hasJItems() {
        return this.counterJ.vertical > 0;
    }

    /**
     * Short-circuits on E before D; it is true if either vertical count is positive.
     */
    final boolean hasDOrEItems() {
        return this.counterE.vertical > 0 || this.counterD.vertical > 0;
    }

    final boolean hasZItems() {
        return this.counterZ.vertical > 0;
    }

    /**
     * True as soon as any one of Q, R or S has a positive vertical count; the others are then not
     * checked.
     */
    final boolean hasQRSItems() {
        return this.counterQ.vertical > 0 || this.counterR.vertical > 0 || this.counterS.vertical > 0;
    }

    /**
     * Same any-of test as hasQRSItems, over N, O and P.
     */
    final boolean hasNOPItems() {
        return this.counterN.vertical > 0 || this.counterO.vertical > 0 || this.counterP.vertical > 0;
    }

    /**
     * Fills every counter from the reader in strict field order. Each readFrom consumes the next
     * part of the stream, so moving or dropping a line shifts every later counter onto another
     * counter's data. The sequence must stay identical to restoreCounters.
     */
    final void writeCounters(BinaryReader reader) throws Exception {
        this.counterB.readFrom(reader);
        this.counterC.readFrom(reader);
        this.counterD.readFrom(reader);
        this.counterE.readFrom(reader);
        this.counterF.readFrom(reader);
        this.counterG.readFrom(reader);
        this.counterH.readFrom(reader);
        this.counterI.readFrom(reader);
        this.counterJ.readFrom(reader);
        this.counterK.readFrom(reader);
        this.counterL.readFrom(reader);
        this.counterM.readFrom(reader);
        this.counterN.readFrom(reader);
        this.counterO.readFrom(reader);
        this.counterP.readFrom(reader);
        this.counterQ.readFrom(reader);
        this.counterR.readFrom(reader);
        this.counterS.readFrom(reader);
        this.counterT.readFrom(reader);
        this.counterU.readFrom(reader);
        this.counterV.readFrom(reader);
        this.counterW.readFrom(reader);
        this.counterX.readFrom(reader);
        this.counterY.readFrom(reader);
        this.counterZ.readFrom(reader);
        this.counterUpperA.readFrom(reader);
        this.counterUpperB.readFrom(reader);
        this.counterUpperC.readFrom(reader);
    }

    /**
     * Emits all 28 counters in exactly the order writeCounters consumes them. Adding a counter
     * means adding it at the same position in both methods, or a stream written here no longer
     * lines up when it is read back.
     */
    final void restoreCounters(BinaryOutput output) throws Exception {
        this.counterB.writeTo(output);
        this.counterC.writeTo(output);
        this.counterD.writeTo(output);
        this.counterE.writeTo(output);
        this.counterF.writeTo(output);
        this.counterG.writeTo(output);
        this.counterH.writeTo(output);
        this.counterI.writeTo(output);
        this.counterJ.writeTo(output);
        this.counterK.writeTo(output);
        this.counterL.writeTo(output);
        this.counterM.writeTo(output);
        this.counterN.writeTo(output);
        this.counterO.writeTo(output);
        this.counterP.writeTo(output);
        this.counterQ.writeTo(output);
        this.counterR.writeTo(output);
        this.counterS.writeTo(output);
        this.counterT.writeTo(output);
        this.counterU.writeTo(output);
        this.counterV.writeTo(output);
        this.counterW.writeTo(output);
        this.counterX.writeTo(output);
        this.counterY.writeTo(output);
        this.counterZ.writeTo(output);
        this.counterUpperA.writeTo(output);
        this.counterUpperB.writeTo(output);
        this.counterUpperC.writeTo(output);
    }
}
