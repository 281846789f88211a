/*
 * Memberless abstract record type; ImageContent extends it and PathRecord holds one as payload.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public abstract class AbstractPayload extends AbstractRecord {
}
