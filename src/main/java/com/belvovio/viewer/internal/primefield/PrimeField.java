/*
 * Arithmetic over the integers modulo a prime size, plugged into the GaloisField base class. The
 * constructor fills an exponent table with successive powers of the primitive element and a log
 * table with their inverse. add and subtract reduce their results modulo the size. Instances for
 * 929 and 113, with primitive 3 and generator base 1, are created on first request and then
 * cached.
 */
package com.belvovio.viewer.internal.primefield;

import com.belvovio.viewer.internal.c.a.a.c.reedsolomon.GaloisField;
import com.belvovio.viewer.internal.c.a.a.c.reedsolomon.GfPolynomial;

public class PrimeField extends GaloisField {

    private static PrimeField field929 = null;
    private static PrimeField field113 = null;

    public static GaloisField getPrimeField929() {
        PrimeField field = PrimeField.field929;
        // The instance is built on the first call and the same object is returned after that.
        if (field == null) {
            field = PrimeField.field929 = new PrimeField(929, 3, 1);
        }
        return field;
    }

    public static GaloisField getPrimeField113() {
        PrimeField field = PrimeField.field113;
        if (field == null) {
            field = PrimeField.field113 = new PrimeField(113, 3, 1);
        }
        return field;
    }


    public PrimeField(int generator, int primitive) {
        super.setSize(generator);
        setLogTable(new int[generator]);
        setExpTable(new int[generator]);
        int b = 1;
        for (int i = 0; i < getSize(); i++) {
            getExpTable()[i] = b;
            // Each step multiplies by the primitive element modulo the size. For 113 with
            // primitive 3 this gives 1, 3, 9, 27, 81, then 243 % 113 = 17.
            b = (b * primitive) % generator;
        }
        getLogTable()[0] = generator - 1;
        for (int i = 0; i < generator - 1; i++) {
            // The inverse of the exponent table, so log[3] = 1 and log[9] = 2 in the 113 field.
            getLogTable()[getExpTable()[i]] = i;
        }
        setZero(new GfPolynomial(this, new int[]{0}));
        setOne(new GfPolynomial(this, new int[]{1}));
    }


    private PrimeField(int generator, int primitive, int generatorBase) {
        this(generator, primitive);
        setGeneratorBase(generatorBase);
    }


    @Override
    public int add(int a, int b) {
        // For example, 100 + 20 in the 113 field gives 7.
        return (a + b) % getSize();
    }


    @Override
    public int subtract(int a, int b) {
        // Adding the size first keeps the result non-negative for inputs in range. For example, 5
        // - 20 gives (113 + 5 - 20) % 113 = 98.
        return (getSize() + a - b) % getSize();
    }
}
