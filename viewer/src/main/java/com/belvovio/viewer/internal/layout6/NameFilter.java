/*
 * Predicate that decides whether a given name is accepted.
 */
package com.belvovio.viewer.internal.layout6;

interface NameFilter {

	boolean accepts(String name);

}
