/*
 * Builds a ManifestRecord from element 12. The key and flags come from the caller's ReadArgs and a
 * GUID from the stream. Then one AttributeRecord is added per marker element, each read through
 * tagReader(), until an end element is reached. The registry exposes this reader as
 * storageManifestReader().
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BaseRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ElementCursor;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ElementMarker;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.EndElement;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ManifestRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReadArgs;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.flags.TypeCast;

public class ManifestReader extends ReaderBase {

    public ManifestReader(ReaderState readerState, ReaderFactory factory) {
        super(readerState, factory);
    }

    public ManifestRecord readManifest(ReadArgs token) {
        begin(12);
        ManifestRecord rec = new ManifestRecord(
                token.key(),
                token.flags(),
                input().readGuid()
        );
        // The loop starts from currentElement() rather than advancing, so the first check sees the
        // element the cursor already points at after the GUID. Each later pass advances with
        // nextElement().
        ElementCursor el = currentElement();
        while (TypeCast.isInstance(el, ElementMarker.class)) {
            // Each marker goes through expectElement with 7 before its body is decoded. If the
            // first element is already not a marker, the loop never runs and the record has no
            // attributes.
            expectElement(ElementMarker.class, el, 7);
            rec.addAttribute(this.factory().tagReader()
                    .read(EmptyToken.TOKEN));
            el = nextElement();
        }
        expectElement(EndElement.class, el, 1);
        return rec;
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        // Callers must pass a ReadArgs, because the cast throws ClassCastException for a plain
        // EmptyToken.
        return readManifest((ReadArgs) token);
    }
}
