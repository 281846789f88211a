/*
 * Declares one hook that maps an input stream to a transformed stream, given signature and
 * reference contexts.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

public abstract interface DocumentTransformer {
  com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream transformDocument(SignatureContext arg1, ReferenceContext arg2, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream arg3);
}
