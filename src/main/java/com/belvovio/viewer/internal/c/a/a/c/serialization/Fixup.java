/*
 * Base for deferred assignments between two object references during deserialization, linked to
 * its neighbours through previousFixup and nextFixup. resolve calls the subclass's apply only when
 * the source is registered and the target instance is ready. Otherwise it returns false, or in
 * strict mode throws for whichever reference is unregistered.
 */
package com.belvovio.viewer.internal.c.a.a.c.serialization;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.SerializationException2;

abstract class Fixup {
    public Fixup previousFixup;
    public Fixup nextFixup;
    protected PairOperandsB sourceRef;
    protected PairOperandsB targetRef;

    public Fixup(PairOperandsB sourceRef, PairOperandsB targetRef) {
        this.sourceRef = sourceRef;
        this.targetRef = targetRef;
    }

    public boolean resolve(AutoShape2 objManager, boolean strict) {
        if (this.sourceRef.isRegistered() && this.targetRef.isInstanceReady()) {
            this.apply(objManager);
            return true;
        } else if (strict) {
            if (!this.sourceRef.isRegistered()) {
                throw new SerializationException2(StringUtils.concat(new Object[]{"An object with ID ", Long.valueOf(this.sourceRef.objectId), " was included in a fixup, but it has not been registered"}));
            } else if (!this.targetRef.isRegistered()) {
                throw new SerializationException2(StringUtils.concat(new Object[]{"An object with ID ", Long.valueOf(this.targetRef.objectId), " was included in a fixup, but it has not been registered"}));
            } else {
                // Strict mode with both ends registered means the target is registered but not
                // ready, which still gives false rather than an error.
                return false;
            }
        } else {
            return false;
        }
    }

    protected abstract void apply(AutoShape2 objManager);
}
