/*
 * Writes CSS with url() values resolved by the resource loader and each @import either inlined or
 * pointed at a saved copy of its sheet. Inlining re-serializes the imported sheet through this
 * same writer, so nested imports come back through writeImportRule, and the depth counter and
 * processed-URL set on the shared loader context bound that recursion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csswriter;

import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssParserSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.saving.ImportedSheetReference;

public class CssImportWriter extends CssWriterBase {
    public CssImportWriter(CssWriterContext writerContext) {
        super(writerContext);
    }

    @Override
    public void writeUrl(UrlValue value, CssResourceContext context) {
      writeString("url(\"");
      // The loader's resolved form of the value goes between the quotes in place of the
      // stylesheet's raw text.
      writeString(context.getResourceLoader().resolveUrl(value.getStringValue()));
      writeString("\")");
    }

    @Override
    public void writeImportRule(ICSSImportRule importRule, CssResourceContext context) {
        // Any other option value, or an import whose sheet is null, goes to the saved-resource
        // branch at the end.
        if (context.getResourceLoader().getContext().getOptions().getDefault() == 1 &&
            importRule.getStyleSheet() != null) {
            Url url = new Url(importRule.getHref(),
                              context.getResourceLoader().getContext().getDocument().getHref());

            // The scope is entered before the checks so the finally block disposes it, when
            // non-null, on each early return as well.
            Disposable scope = context.getResourceLoader().enterScope(url);
            try {
              // Fall back to a plain @import once the nesting limit is exceeded or the sheet was already handled
              if (context.getResourceLoader().getContext().getOptions().getMaxHandlingDepth() != -1 &&
                  context.getResourceLoader().getContext().getDepth() >
                  context.getResourceLoader().getContext().getOptions().getMaxHandlingDepth()) {
                    super.writeImportRule(importRule, context);
                    return;
              }
              // A maximum of -1 turns the limit off; with a maximum of 2, depth 2 proceeds and
              // becomes 3, while depth 3 is handed to the base class.
              context.getResourceLoader().getContext().setDepth(context.getResourceLoader().getContext().getDepth() + 1);
              // add returns false for a URL already seen, so an import cycle such as a.css to
              // b.css to a.css is written by the base class instead of recursing again.
              if (!context.getResourceLoader().getContext().getProcessedUrls().add(url)) {
                  super.writeImportRule(importRule, context);
                  return;
              }
              CssParserSettings settings = new CssParserSettings();
              settings.setResourceLoader(context.getResourceLoader());
              settings.setRecursive(true);
              settings.setServices(context.getResourceLoader().getContext().getServices());
                // Passing this as the writer means the imported sheet's own @import rules and
                // url() values come back through these overrides with the same loader context.
                new CssSerializer().write(importRule.getStyleSheet(), this, settings);
            } finally {
            if (scope != null)
                scope.dispose();
          }
            return;
        }

        // The location returned by saveResource is what gets substituted for {0}.
        writeFormatted("@import url(\"{0}\");",
                       context.getResourceLoader().
                               saveResource(new ImportedSheetReference(importRule.getStyleSheet(),
                                                                       importRule.getHref()), ICSSStyleSheet.class));
    }
}
