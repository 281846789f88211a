/*
 * Empty abstract base; ObjectHeader is its only direct subclass in these files.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public abstract class BaseRecord {
}
