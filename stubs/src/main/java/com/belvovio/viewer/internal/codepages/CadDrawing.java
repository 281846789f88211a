// Stand-in for an absent class of the bundled engine: a CAD drawing that saves its pages (see SavableDrawing).
package com.belvovio.viewer.internal.codepages;

public abstract class CadDrawing extends com.belvovio.viewer.internal.c.a.cd.SavableDrawing {
}
