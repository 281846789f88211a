/*
 * Abstract node holding an ordered, duplicate-allowing list of child containers; subclasses
 * validate a value and report problems through a ValidationError.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.Delegate;

import java.util.ArrayList;
import java.util.List;

public abstract class ParticleContainer extends Delegate {

    protected final List<ParticleContainer> children = new ArrayList<ParticleContainer>();

    public abstract void validate(Object value, ValidationError error);

    public void addChild(ParticleContainer child) {
        children.add(child);
    }

    public void removeChild(ParticleContainer child) {
        // List.remove drops only the first equal entry.
        children.remove(child);
    }

}
