/*
 * Exposes five double coordinates, X0, Y0, X1, Y1 and Z0, of a scaled entity.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

public interface IfcBox5AltEntity extends ScaledEntity {
    double getX0();

    double getY0();

    double getX1();

    double getY1();

    double getZ0();
}
