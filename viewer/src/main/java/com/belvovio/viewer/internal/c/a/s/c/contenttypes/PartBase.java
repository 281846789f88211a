/*
 * Empty abstract base used as the type of PartParser's part type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class PartBase {
}
