/*
 * Base for node visitors: start and end callbacks plus a terminal check.
 */
package com.belvovio.viewer.internal.layout7;

abstract class AbstractNodeWriter {
    abstract void visitStart(NamedNode node) throws Exception;

    abstract void visitEnd(SmartArtNode node) throws Exception;

    abstract boolean isTerminal();
}
