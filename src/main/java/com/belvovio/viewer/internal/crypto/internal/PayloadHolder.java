/*
 * Gives an implementer a Payload that can be set and read back.
 */
package com.belvovio.viewer.internal.crypto.internal;

interface PayloadHolder {

    void setPayload(Payload payload);

    Payload getPayload();
}
