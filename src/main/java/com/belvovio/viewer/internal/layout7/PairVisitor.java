/*
 * Receives source, graphics and attribute documents with an id at two visit points, first and
 * second; either call may throw.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

interface PairVisitor {

    void visitFirst(Document3 source, Document3 graphics, Document3 attr, String id) throws Exception;

    void visitSecond(Document3 source, Document3 graphics, Document3 attr, String id) throws Exception;
}
