/*
 * Declares no members of its own; all its behavior comes from Countable.
 */
package com.belvovio.viewer.internal.svg.attributes;

public class TextProperties extends Countable
{ }
