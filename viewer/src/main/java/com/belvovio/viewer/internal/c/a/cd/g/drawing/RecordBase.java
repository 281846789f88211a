/*
 * Empty Element2 subtype that MatrixArrayRecord and TargetRecord extend and that TableRecord's
 * header uses as its type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class RecordBase extends Element2 {
}
