/*
 * Adds nothing to EffectBase; it is the common parent of ClipEffect and MergeEffect, which change
 * context state rather than draw.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

public abstract class IntermediateEffect extends EffectBase {
}
