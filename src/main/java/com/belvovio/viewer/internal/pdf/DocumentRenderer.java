/*
 * Runs one whole render pass: an XfaFormProcessor builds a layout model from the stream
 * dictionary, resource context, font mapper and a fresh registry, then writes it into an
 * ApsNodeCollection whose items are returned. Shared and static state touched by the pass is reset
 * afterwards, whether the pass finishes or throws.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.l1k;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.l5k;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.l7l;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.l9h;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

class DocumentRenderer
{
    static l0t<l1k> render(final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, Stream> dictionary, final ResourceContext resourceContext, final FontMapper fontMapper) {
        try {
            final XfaFormProcessor xfaFormProcessor = new XfaFormProcessor();
            final l5k registry = XfaFormProcessor.createRegistry();
            final LayoutModel layoutModel = xfaFormProcessor.buildForm(dictionary, resourceContext, registry, fontMapper);
            final ApsNodeCollection apsNodeCollection = new ApsNodeCollection();
            // The collection is seeded with the context depth before writeOutput fills it, and
            // font encodings are written only after the form output.
            apsNodeCollection.addItem7(resourceContext.getDepth());
            xfaFormProcessor.writeOutput(apsNodeCollection, layoutModel, registry);
            fontMapper.writeEncodings();
            return apsNodeCollection.getItems();
        }
        finally {
            // Runs on success and on exceptions alike, so the next render starts from reset
            // statics, an emptied shared cache and new l9h.lI and l7l.lI objects.
            XfaFormProcessor.resetStatics();
            SharedCache.getInstance().clear();
            ElementContainer.resetProcessedNodes();
            l9h.lI = new l9h();
            l7l.lI = new l7l();
        }
    }
}
