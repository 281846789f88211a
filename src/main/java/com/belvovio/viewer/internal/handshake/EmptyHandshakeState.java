/*
 * A OneArgOperation subclass that adds no state or behavior of its own.
 */
package com.belvovio.viewer.internal.handshake;

public class EmptyHandshakeState extends OneArgOperation {
}
