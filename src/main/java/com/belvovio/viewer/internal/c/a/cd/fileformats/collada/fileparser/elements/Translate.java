/*
 * Declares the translate element type by reusing TargetableFloat3 unchanged, with no fields or
 * behavior of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TypeDeclaration;

@MarkerAttribute
@TypeDeclaration(d = "translate_type")
public class Translate extends TargetableFloat3 {
}
