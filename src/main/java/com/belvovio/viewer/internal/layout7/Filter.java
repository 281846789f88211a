/*
 * Single-method predicate that decides whether a FieldPart is accepted.
 */
package com.belvovio.viewer.internal.layout7;

interface Filter {
   boolean accept(FieldPart part);
}
