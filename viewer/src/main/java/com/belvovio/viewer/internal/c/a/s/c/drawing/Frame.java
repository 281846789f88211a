/*
 * Empty abstract RecordBase subtype shared by Header, Footer, Color2, Timer2 and Payload.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public abstract class Frame extends RecordBase {
}
