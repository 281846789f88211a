/*
 * Marker interface extending EffectType, with no added members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TrackedChangesElement extends EffectType {
}
