/*
 * A StyleElement subtype that declares no members of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class Placeholder extends StyleElement {
}
