/*
 * Builds a ConnectionState from a framed element. The key and flags come from the caller's
 * ReadArgs, and two object ids follow from the stream. Next comes a run of tag-10 markers, each
 * decoded by the BoundsReader that blockReader() returns, then a run of tag-25 markers that each
 * carry one object id read directly, and last an end element. The registry exposes this reader as
 * indexReader().
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BaseRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ConnectionState;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ElementCursor;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ElementMarker;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.EndElement;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReadArgs;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.flags.TypeCast;

public class DocumentReader extends ReaderBase {

    public DocumentReader(ReaderState readerState, ReaderFactory factory) {
        super(readerState, factory);
    }

    public ConnectionState readDocument(ReadArgs token) {
        // Opens element 26 before the two ids are read, so the ids are taken from inside that
        // element.
        begin(26);
        ConnectionState rec = new ConnectionState(
                token.key(),
                token.flags(),
                input().readObjectId(),
                input().readObjectId()
        );
        ElementCursor el = nextElement();
        // The two loops fix the order: all tag-10 markers must come before any tag-25 marker. For
        // tags 10, 10, 25 and then an end element, the record gets two bounds and one id. For 10,
        // 25, 10, the second loop stops at the last 10, which is then handed to the end-element
        // check below.
        while (TypeCast.isInstance(el, ElementMarker.class) && el.tag() == 10) {
            rec.addBounds(this.factory().blockReader().read(EmptyToken.TOKEN));
            el = nextElement();
        }
        while (TypeCast.isInstance(el, ElementMarker.class) && el.tag() == 25) {
            rec.addId(input().readObjectId());
            el = nextElement();
        }
        expectElement(EndElement.class, el, 1);
        return rec;
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        // The token must be a ReadArgs, since this cast throws ClassCastException for any other
        // EmptyToken.
        return readDocument((ReadArgs) token);
    }
}
