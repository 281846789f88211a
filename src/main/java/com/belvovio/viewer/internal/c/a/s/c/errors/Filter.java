/*
 * Predicate that decides whether a given FormatException2 is accepted.
 */
package com.belvovio.viewer.internal.c.a.s.c.errors;

public interface Filter
{
    boolean accept(FormatException2 ex);
}
