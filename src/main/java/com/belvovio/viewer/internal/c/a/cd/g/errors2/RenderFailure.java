/*
 * Has only the implicit no-argument constructor, so it carries no message and no cause.
 */
package com.belvovio.viewer.internal.c.a.cd.g.errors2;

public class RenderFailure extends RenderException {


}
