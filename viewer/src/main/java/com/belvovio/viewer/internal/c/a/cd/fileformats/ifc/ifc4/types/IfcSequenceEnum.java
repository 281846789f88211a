/*
 * Lists the four start/finish pairings, then USERDEFINED and NOTDEFINED.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcSequenceEnum
{
    START_START,
    START_FINISH,
    FINISH_START,
    FINISH_FINISH,
    USERDEFINED,
    NOTDEFINED
}
