/*
 * Lists protective device kinds; the seven named kinds come before USERDEFINED and NOTDEFINED.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcProtectiveDeviceTypeEnum
{
    CIRCUITBREAKER,
    EARTHLEAKAGECIRCUITBREAKER,
    EARTHINGSWITCH,
    FUSEDISCONNECTOR,
    RESIDUALCURRENTCIRCUITBREAKER,
    RESIDUALCURRENTSWITCH,
    VARISTOR,
    USERDEFINED,
    NOTDEFINED
}
