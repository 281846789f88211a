/*
 * HandlerProvider subtype that declares no members of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.progress;

public interface ProgressSourceHandler extends HandlerProvider
{
}
