/*
 * ColorStyleBase subclass with the inherited mode and weights and nothing more.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class GradientColorStyle extends ColorStyleBase {
}
