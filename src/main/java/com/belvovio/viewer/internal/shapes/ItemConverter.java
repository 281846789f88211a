/*
 * Single-method contract that turns a document node into a flag pair.
 */
package com.belvovio.viewer.internal.shapes;

interface ItemConverter {
    FlagPair convert(DocumentNode item);
}
