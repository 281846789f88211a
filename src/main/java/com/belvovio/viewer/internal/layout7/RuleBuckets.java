/*
 * Holds nineteen IntPair values and moves them to and from a binary stream as one fixed-order
 * record. Despite their names, write fills every bucket from a BinaryReader and apply serializes
 * every bucket to a BinaryOutput. Both go in order 1 through 19, so a record produced by apply
 * reads back into the same fields. The constructor must run first because both methods dereference
 * every bucket.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class RuleBuckets {
    private IntPair ruleBucket1;
    private IntPair ruleBucket2;
    private IntPair ruleBucket3;
    private IntPair ruleBucket4;
    private IntPair ruleBucket5;
    private IntPair ruleBucket6;
    private IntPair ruleBucket7;
    private IntPair ruleBucket8;
    private IntPair ruleBucket9;
    private IntPair ruleBucket10;
    private IntPair ruleBucket11;
    private IntPair ruleBucket12;
    private IntPair ruleBucket13;
    private IntPair ruleBucket14;
    private IntPair ruleBucket15;
    private IntPair ruleBucket16;
    private IntPair ruleBucket17;
    /**
     * The only bucket without private access, so other classes in this package can read or replace
     * it directly; setting it to null would make write and apply throw.
     */
    IntPair ruleBucket18;
    private IntPair ruleBucket19;

    /**
     * Allocates every bucket so that write and apply never meet a null field.
     */
    RuleBuckets() {
        ruleBucket1 = new IntPair();
        ruleBucket2 = new IntPair();
        ruleBucket3 = new IntPair();
        ruleBucket4 = new IntPair();
        ruleBucket5 = new IntPair();
        ruleBucket6 = new IntPair();
        ruleBucket7 = new IntPair();
        ruleBucket8 = new IntPair();
        ruleBucket9 = new IntPair();
        ruleBucket10 = new IntPair();
        ruleBucket11 = new IntPair();
        ruleBucket12 = new IntPair();
        ruleBucket13 = new IntPair();
        ruleBucket14 = new IntPair();
        ruleBucket15 = new IntPair();
        ruleBucket16 = new IntPair();
        ruleBucket17 = new IntPair();
        ruleBucket18 = new IntPair();
        ruleBucket19 = new IntPair();
    }

    /**
     * Reads buckets strictly in declaration order; if one readFrom throws, the earlier buckets
     * keep their newly read values and the later ones keep their old values.
     */
    final void write(BinaryReader binaryRead) throws Exception {
        ruleBucket1.readFrom(binaryRead);
        ruleBucket2.readFrom(binaryRead);
        ruleBucket3.readFrom(binaryRead);
        ruleBucket4.readFrom(binaryRead);
        ruleBucket5.readFrom(binaryRead);
        ruleBucket6.readFrom(binaryRead);
        ruleBucket7.readFrom(binaryRead);
        ruleBucket8.readFrom(binaryRead);
        ruleBucket9.readFrom(binaryRead);
        ruleBucket10.readFrom(binaryRead);
        ruleBucket11.readFrom(binaryRead);
        ruleBucket12.readFrom(binaryRead);
        ruleBucket13.readFrom(binaryRead);
        ruleBucket14.readFrom(binaryRead);
        ruleBucket15.readFrom(binaryRead);
        ruleBucket16.readFrom(binaryRead);
        ruleBucket17.readFrom(binaryRead);
        ruleBucket18.readFrom(binaryRead);
        ruleBucket19.readFrom(binaryRead);
    }

    /**
     * Writes in the same order that write reads, which keeps the two methods compatible;
     * reordering either side shifts every later value into the wrong bucket.
     */
    final void apply(BinaryOutput binaryWrite) throws Exception {
        ruleBucket1.writeTo(binaryWrite);
        ruleBucket2.writeTo(binaryWrite);
        ruleBucket3.writeTo(binaryWrite);
        ruleBucket4.writeTo(binaryWrite);
        ruleBucket5.writeTo(binaryWrite);
        ruleBucket6.writeTo(binaryWrite);
        ruleBucket7.writeTo(binaryWrite);
        ruleBucket8.writeTo(binaryWrite);
        ruleBucket9.writeTo(binaryWrite);
        ruleBucket10.writeTo(binaryWrite);
        ruleBucket11.writeTo(binaryWrite);
        ruleBucket12.writeTo(binaryWrite);
        ruleBucket13.writeTo(binaryWrite);
        ruleBucket14.writeTo(binaryWrite);
        ruleBucket15.writeTo(binaryWrite);
        ruleBucket16.writeTo(binaryWrite);
        ruleBucket17.writeTo(binaryWrite);
        ruleBucket18.writeTo(binaryWrite);
        ruleBucket19.writeTo(binaryWrite);
    }
}
