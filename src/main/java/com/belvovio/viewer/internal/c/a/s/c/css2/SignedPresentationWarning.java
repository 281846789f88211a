/*
 * A warning whose fixed text says that a signed presentation's signature is lost during
 * processing.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.common.engine.presentation.WarningInfo;

public final class SignedPresentationWarning extends NamedElement implements WarningInfo {
    public SignedPresentationWarning() {
        super("Reading signed presentation. Signature will be lost during processing.");
    }
}
