/*
 * Cursor adapter over a particle cursor. reset, hasNext and next pass straight through to it, with
 * next returning the particle from nextParticle as a plain Object. remove is refused with
 * UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.collections.Cursor;

public class ParticleIterator implements Cursor {
    private Cursor<SchemaParticle> source;

    public ParticleIterator(Cursor<SchemaParticle> particleCursor) {
        source = particleCursor;
    }

    @Override
    public final void reset() {
        source.reset();
    }

    @Override
    public final boolean hasNext() {
        return source.hasNext();
    }

    public final SchemaParticle nextParticle() {
        return source.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextParticle();
    }
}
