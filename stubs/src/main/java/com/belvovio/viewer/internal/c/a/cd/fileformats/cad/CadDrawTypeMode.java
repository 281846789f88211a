// Stand-in for an absent class of the bundled engine: how CAD entities are coloured.
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad;

public enum CadDrawTypeMode {
    UseDrawColor,
    UseObjectColor
}
