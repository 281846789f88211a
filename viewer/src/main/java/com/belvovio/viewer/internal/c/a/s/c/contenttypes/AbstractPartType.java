/*
 * Abstract binary part type base that adds no members of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class AbstractPartType extends ActiveXBinaryBase {
}
