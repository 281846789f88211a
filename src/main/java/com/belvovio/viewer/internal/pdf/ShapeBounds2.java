/*
 * Filters a document's APS pages down to those allowed by a page number list and a page count
 * limit. run reads pages from an input tray and forwards matches to an output pipe under their
 * original keys, while collectMatchingPages applies the same check to a snapshot of the document's
 * pages and gathers matches into a list. Both paths share processedCount, which checkPageLimit
 * advances once per page seen, so a page's fate depends on how many pages came before it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.ApsPage;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.InputTray;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PageKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipelineTask;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ShapeBounds2 implements PipelineTask<ApsPage> {
    private final PdfDocument2 page;
    private final SaveOptions options;
    private final List<ApsPage> pages;

    private InputTray<ApsPage> input;
    private Pipe<ApsPage> output;

    ShapeBounds2(PdfDocument2 page, SaveOptions options) {
        this.page = page;
        this.options = options;
        // Copies the page list at construction, so pages added to the document later are not seen
        // by collectMatchingPages.
        pages = this.page.getPages() == null ? null : new ArrayList<ApsPage>(this.page.getPages());
    }

    @Override
    public final InputTray<ApsPage> getInput() {
        return input;
    }

    @Override
    public final void setInput(InputTray<ApsPage> value) {
        input = value;
    }

    @Override
    public final Pipe<ApsPage> getOutput() {
        return output;
    }

    @Override
    public final void setOutput(Pipe<ApsPage> value) {
        output = value;
    }

    @Override
    public final int getThreadCount() {
        // Returns 1; processedCount is kept per instance and advanced for every page checked.
        return 1;
    }

    @Override
    public final void setDeadline(long value) {
    }

    @Override
    public final void run() {
        if (input == null) {
            throw new ArgumentException3("Input tray not specified.");
        }
        if (output == null) {
            throw new ArgumentException3("Output pipe not specified.");
        }
        try {
            Trace.log("started", this);
            IGenericList<Integer> pageNumbers = createPageNumberList();
            Map.Entry<Integer, ApsPage> entry = input.nextEntry();
            while (entry.getKey() != -1 && entry.getValue() != null) {
                // A false result means the page limit was reached; the loop stops reading further
                // entries, and finally still completes the pipe.
                if (!processPage(entry.getKey(), entry.getValue(), pageNumbers)) {
                    break;
                }
                entry = input.nextEntry();
            }
        } catch (RuntimeException e) {
            output.reportError(e);
        } finally {
            output.complete();
            Trace.log("finished", this);
        }
    }

    final DocumentSaveHelper.DisposablePageList collectMatchingPages() {
        // The counter restarts at zero for this pass; run does not reset it.
        processedCount = 0;
        IGenericList<Integer> pageNumbers = createPageNumberList();

        DocumentSaveHelper.DisposablePageList sourcePages = new DocumentSaveHelper.DisposablePageList();

        // Page numbers here are 1-based positions in the snapshot.
        for (int pageNumber = 1; pageNumber <= pages.size(); pageNumber++) {
            if (!processPageCollecting(pageNumber, pages.get(pageNumber - 1), pageNumbers, sourcePages)) {
                break;
            }
        }

        return sourcePages;
    }

    private int processedCount;

    final IGenericList<Integer> createPageNumberList() {
        // Without options exposing a non-null coordinate array, the list is null; otherwise it is
        // built from a copy of that array, so later changes to the options' array do not alter it.
        final IGenericList<Integer> pageNumbers = TypeHelper.isInstance(options, IntArrayProvider.class)
                && ((IntArrayProvider) options).getCoordinates() != null
                ? new GenericList<Integer>(ArrayUtil.toObjectArray(ArrayUtil.copyOf(((IntArrayProvider) options)
                .getCoordinates()))) : null;
        // The list, or null, is checked against the document before any page is processed.
        ApsPagePipeline.validatePageNumbers(pageNumbers, page);
        return pageNumbers;
    }

    private boolean processPage(int pageNumber, ApsPage source, IGenericList<Integer> pageNumbers) {
        return processPageCollecting(pageNumber, source, pageNumbers, null);
    }

    private boolean processPageCollecting(
            int pageNumber,
            ApsPage source,
            IGenericList<Integer> pageNumbers,
            DocumentSaveHelper.DisposablePageList collectTo) {
        switch (checkPageLimit(pageNumbers)) {
            case -1:
                return false;
            case 0:
                return true;
            default:
                // A null list sends the page to the pipeline; otherwise it is only added to the
                // list.
                if (collectTo == null) {
                    output.supplyWithContext(
                            new PageKey(pageNumber),
                            source,
                            StringHelper.format("the APS page with key {0} is matched the page number list",
                                    new Object[]{pageNumber}),
                            this);
                } else {
                    collectTo.addItem(source);
                }
                return true;
        }
    }

    // -1 stops processing, 0 skips the page, 1 passes it on
    private int checkPageLimit(IGenericList<Integer> pageNumbers) {
        // With processedCount at 4, the fifth page gives 5 > 4, so the task stops when none of the
        // three exemptions applies.
        boolean cond1 = !PdfDocument2.isInRenderPass()
                && !PdfFactory.isSupported()
                && !page.isEvaluationAllowed()
                && processedCount + 1 > 4;

        if (cond1) {
            return -1;
        }

        // Post-increment: the comparison sees the old count, so when evaluation is not allowed the
        // fifth call stops here even if the first check passed; on earlier calls the count just
        // rises to 1, 2, 3 or 4.
        if (processedCount++ == 4 && !page.isEvaluationAllowed()) {
            return -1;
        }

        // Receives the count after increment, the 1-based position of this page among those
        // checked, not the key it arrived with.
        if (ApsPagePipeline.isPageOmitted(processedCount, pageNumbers)) {
            return 0;
        }

        return 1;
    }
}
