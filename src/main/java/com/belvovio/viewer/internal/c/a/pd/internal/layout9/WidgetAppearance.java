/*
 * Emits the settings' appearance as layout output, but only when the settings are enabled.
 * Otherwise getLayout returns an empty Element2. layoutItems first hands the appearance to the
 * writer. It then adds to the current node either a BoxElement, for container boxes other than
 * paragraphs, or the processor's current layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.pdf.internal.fo.ImageRenderer;
import com.belvovio.viewer.internal.pdf.internal.layout5.BoxElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ParagraphLayout;
import com.belvovio.viewer.internal.pdf.internal.textlayout.Element2;

public class WidgetAppearance extends AbstractLayoutProcessor {
    public WidgetAppearance(ImageRenderer source) {
        super(source);
    }

    @Override
    public Element2 getLayout(LayoutState state) {
        Element2 result = new Element2();
        if (this.settings.isEnabled()) {
            LayoutWriter.writeObject(result, this.settings.getAppearance());
        }

        return result;
    }

    @Override
    public <T> void layoutItems(ElementEnumerator<T> last, LayoutState overflow) {
        if (this.settings.isEnabled()) {
            this.prepareAppearance();
            if (this.current instanceof ContainerBox && !(this.current instanceof ParagraphLayout)) {
                BoxElement box = new BoxElement();
                LayoutWriter.writeObject(box, this.settings.getAppearance());
                this.current.addNode(box);
            } else {
                Element2 layout = this.getCurrentLayout();
                this.current.addNode(layout);
            }
        }

        // Drains the enumerator whether or not anything was added, so the child items are consumed
        // without being laid out here.
        while(last.hasNext()) {
            last.next();
        }

    }

    @Override
    public void prepareAppearance() {
        this.getWriter().setAppearance(this.settings.getAppearance());
    }
}
