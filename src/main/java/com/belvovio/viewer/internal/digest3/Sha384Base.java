/*
 * Base for 384-bit digests; createByName instantiates a class from its name and casts the result
 * to this type.
 */
package com.belvovio.viewer.internal.digest3;

public abstract class Sha384Base extends DigestBase {

    protected Sha384Base() {
        hashSizeValue = 384;
    }

    public static Sha384Base createDefault() {
        return createByName(Hash64Digest.class.getName());
    }

    public static Sha384Base createByName(String name) {
        return (Sha384Base) ClassInstantiator.instantiate(name);
    }
}
