/*
 * Base for elements that serialize themselves to a BinaryWriter and report a name and a numeric
 * id.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;

abstract class ElementWriter3 {
    abstract void write(BinaryWriter writer) throws Exception;

    abstract String getName();

    abstract int getId();
}
