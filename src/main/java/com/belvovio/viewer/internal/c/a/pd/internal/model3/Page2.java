/*
 * Page node that checks its Width and Height attributes, announces the page to the handler, and
 * may merge runs of consecutive TextLine children. It then renders the children and ends the
 * section. Merging happens inside render and depends on the current ConversionContext options, so
 * the same page can emit fewer lines under some options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.ConversionContext;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.ConversionOptions;
import com.belvovio.viewer.internal.foundation.rendering.RenderResource;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InternalException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Strings;

public class Page2 extends Node2 {
    public Page2(Attributes attributes) {
        super(attributes);
    }

    @Override
    public void render(com.belvovio.viewer.internal.c.a.pd.internal.output.RenderHandler handler) {
        // Keys 6 and 7 are Width and Height in AttributeKeys. Both must be set and hold Float
        // values, or the casts below fail.
        if (getAttributes().contains(6) == false
            || getAttributes().contains(7) == false) {
            throw new InternalException(Strings.concat(
                new String[]{"Please report exception. Page size not defined in ",
                    this.toString()}));
        }

        // When key 4 (TopMargin) is present, the whole attribute set goes to the handler;
        // otherwise only the size is passed.
        if (getAttributes().contains(4)) {
            handler.onPage(((Float) getAttributes().get(6)).floatValue(),
                ((Float) getAttributes().get(7)).floatValue(),
                this.getAttributes());
        } else {
            handler.onPage(((Float) getAttributes().get(6)).floatValue(),
                ((Float) getAttributes().get(7)).floatValue());
        }

        mergeLines();

        for (Node2 child : this) {
            child.render(handler);
        }

        handler.onSectionEnd();
    }

    @Override
    public void collectResources(RenderResource[] resource, Attributes[] fontAttributes) {
        for (Node2 child : this) {
            child.collectResources(resource, fontAttributes);
        }
    }

    public Size getSize() {
        if (!this.getAttributes().contains(6) || !this.getAttributes().contains(7)) {
            throw new InternalException("Please report exception. "
                + "Page does not contain size attributes.");
        }
        return new Size(((Float) this.getAttributes().get(6)).floatValue(),
            ((Float) this.getAttributes().get(7)).floatValue());
    }

    // Joins consecutive text lines of the page where the current options allow it.
    private void mergeLines() {
        // Merging runs only when output mode is 0 and text mode is 1; any other combination leaves
        // every line as built.
        ConversionOptions config = ConversionContext.getCurrent().getOptions();
        if (config.getOutputMode() != 0 ||
            config.getTextMode() != 1) {
            return;
        }

        TextLine previousLine = null, nextLine;

        // previousLine is the line that absorbs the others. After a successful merge it stays put,
        // so lines A, B and C that each fit all end up in A. A failed merge, or a child that is
        // not a TextLine, starts a new run.
        for (Node2 child : this) {
            nextLine = child instanceof TextLine ? (TextLine) child : null;
            if (nextLine != null && previousLine != null) {
                boolean mergeSuccess = previousLine.tryMerge(nextLine);
                if (!mergeSuccess) {
                    previousLine = nextLine;
                }
            } else {
                previousLine = nextLine;
            }
        }
    }

}
