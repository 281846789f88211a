/*
 * Single-method factory that turns a value and a TextSource into a TextWriter.
 */
package com.belvovio.viewer.internal.shapes;

interface NodeFactory2 {
    TextWriter create(Object value, TextSource source);
}
