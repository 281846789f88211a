/*
 * Holds 28 IntPair values that are read from a binary stream in a fixed order and written back in
 * that same order. writeAll reads every pair in declaration order. resetAll writes the first nine
 * pairs as read, clears J, overwrites the horizontal part of K through AB with the given value and
 * writes those nineteen. The changes persist on the object, so a later call writes the modified
 * values. hasRecords depends only on AB's vertical part.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ShapeBucketSet {
	private IntPair bucketA, bucketB, bucketC, bucketD;
	/**
	 * These five pairs are package-visible, unlike the rest, so other classes in the package can
	 * read or change them directly.
	 */
	IntPair bucketE, bucketF, bucketG, bucketH, bucketI;
	private IntPair bucketJ, bucketK, bucketL;
	private IntPair bucketM, bucketN, bucketO, bucketP, bucketQ, bucketR;
	private IntPair bucketS, bucketT, bucketU, bucketV, bucketW, bucketX;
	private IntPair bucketY, bucketZ, bucketAA, bucketAB;

	ShapeBucketSet() {
		this.bucketA = new IntPair();
		this.bucketB = new IntPair();
		this.bucketC = new IntPair();
		this.bucketD = new IntPair();
		this.bucketE = new IntPair();
		this.bucketF = new IntPair();
		this.bucketG = new IntPair();
		this.bucketH = new IntPair();
		this.bucketI = new IntPair();
		this.bucketJ = new IntPair();
		this.bucketK = new IntPair();
		this.bucketL = new IntPair();
		this.bucketM = new IntPair();
		this.bucketN = new IntPair();
		this.bucketO = new IntPair();
		this.bucketP = new IntPair();
		this.bucketQ = new IntPair();
		this.bucketR = new IntPair();
		this.bucketS = new IntPair();
		this.bucketT = new IntPair();
		this.bucketU = new IntPair();
		this.bucketV = new IntPair();
		this.bucketW = new IntPair();
		this.bucketX = new IntPair();
		this.bucketY = new IntPair();
		this.bucketZ = new IntPair();
		this.bucketAA = new IntPair();
		this.bucketAB = new IntPair();
	}

	/**
	 * Only the last pair's vertical part is checked. resetAll never changes it, so the answer is
	 * the same before and after a reset.
	 */
	final boolean hasRecords() {
		return bucketAB.vertical > 0;
	}

	/**
	 * The order must match the stream layout: each pair reads itself from the reader in turn, A
	 * through AB, and resetAll writes them in the same order.
	 */
	final void writeAll(BinaryReader reader) throws Exception {
		this.bucketA.readFrom(reader);
		this.bucketB.readFrom(reader);
		this.bucketC.readFrom(reader);
		this.bucketD.readFrom(reader);
		this.bucketE.readFrom(reader);
		this.bucketF.readFrom(reader);
		this.bucketG.readFrom(reader);
		this.bucketH.readFrom(reader);
		this.bucketI.readFrom(reader);
		this.bucketJ.readFrom(reader);
		this.bucketK.readFrom(reader);
		this.bucketL.readFrom(reader);
		this.bucketM.readFrom(reader);
		this.bucketN.readFrom(reader);
		this.bucketO.readFrom(reader);
		this.bucketP.readFrom(reader);
		this.bucketQ.readFrom(reader);
		this.bucketR.readFrom(reader);
		this.bucketS.readFrom(reader);
		this.bucketT.readFrom(reader);
		this.bucketU.readFrom(reader);
		this.bucketV.readFrom(reader);
		this.bucketW.readFrom(reader);
		this.bucketX.readFrom(reader);
		this.bucketY.readFrom(reader);
		this.bucketZ.readFrom(reader);
		this.bucketAA.readFrom(reader);
		this.bucketAB.readFrom(reader);
	}

	final void resetAll(BinaryOutput output, int horizontal) throws Exception {
		// The first nine pairs are written exactly as they were read.
		this.bucketA.writeTo(output);
		this.bucketB.writeTo(output);
		this.bucketC.writeTo(output);
		this.bucketD.writeTo(output);
		this.bucketE.writeTo(output);
		this.bucketF.writeTo(output);
		this.bucketG.writeTo(output);
		this.bucketH.writeTo(output);
		this.bucketI.writeTo(output);

		// J is cleared in both parts before it is written.
		this.bucketJ.horizontal = 0;
		this.bucketJ.vertical = 0;

		// Only the horizontal part changes; each vertical part keeps its read value. With
		// horizontal 5, a pair read as (horizontal 2, vertical 7) is written as (horizontal 5,
		// vertical 7).
		this.bucketK.horizontal = horizontal;
		this.bucketL.horizontal = horizontal;
		this.bucketM.horizontal = horizontal;
		this.bucketN.horizontal = horizontal;
		this.bucketO.horizontal = horizontal;
		this.bucketP.horizontal = horizontal;
		this.bucketQ.horizontal = horizontal;
		this.bucketR.horizontal = horizontal;
		this.bucketS.horizontal = horizontal;
		this.bucketT.horizontal = horizontal;
		this.bucketU.horizontal = horizontal;
		this.bucketV.horizontal = horizontal;
		this.bucketW.horizontal = horizontal;
		this.bucketX.horizontal = horizontal;
		this.bucketY.horizontal = horizontal;
		this.bucketZ.horizontal = horizontal;
		this.bucketAA.horizontal = horizontal;
		this.bucketAB.horizontal = horizontal;

		// Writing starts only after all assignments and keeps the order J through AB, so the
		// output matches the read order.
		this.bucketJ.writeTo(output);
		this.bucketK.writeTo(output);
		this.bucketL.writeTo(output);
		this.bucketM.writeTo(output);
		this.bucketN.writeTo(output);
		this.bucketO.writeTo(output);
		this.bucketP.writeTo(output);
		this.bucketQ.writeTo(output);
		this.bucketR.writeTo(output);
		this.bucketS.writeTo(output);
		this.bucketT.writeTo(output);
		this.bucketU.writeTo(output);
		this.bucketV.writeTo(output);
		this.bucketW.writeTo(output);
		this.bucketX.writeTo(output);
		this.bucketY.writeTo(output);
		this.bucketZ.writeTo(output);
		this.bucketAA.writeTo(output);
		this.bucketAB.writeTo(output);
	}
}
