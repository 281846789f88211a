/*
 * An abstract Delegate subtype that declares no members of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.events;

import com.belvovio.viewer.internal.engine.core.imaging.delegates.Delegate;

public abstract class EventBase extends Delegate {
}
