/*
 * Shared BigInteger constants zero through four, usable unqualified by any class that implements
 * this interface.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;

/**
 * BigIntegers with lower values.
 */
public interface SmallBigIntegers {
    BigInteger ZERO  = BigInteger.valueOf(0);
    BigInteger ONE   = BigInteger.valueOf(1);
    BigInteger TWO   = BigInteger.valueOf(2);
    BigInteger THREE = BigInteger.valueOf(3);
    BigInteger FOUR  = BigInteger.valueOf(4);
}
