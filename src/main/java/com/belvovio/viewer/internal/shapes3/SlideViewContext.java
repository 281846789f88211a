/*
 * Holds the settings for rendering one presentation's slides: the property node supplied by the
 * caller, or a new one with narration turned on, and a ColorFormat view built once for the parent
 * presentation. The theme starts as null and its setter rejects null, so once set it can be
 * replaced but not cleared. The handler has no such check and may be set to null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationPropertiesNode;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

public class SlideViewContext {
    private final PresentationPresentationToSvgRenderer view;
    private SlideContext theme = null;
    final PresentationPropertiesNode options;
    private ObjectPuller handler;

    SlideViewContext(Presentation2 parent, PresentationPropertiesNode renderOptions) {
        if (renderOptions == null) {
            this.options = new PresentationPropertiesNode();
            this.options.setShowNarration(true);
        } else {
            this.options = renderOptions;
        }
        this.view = new ColorFormat(parent);
    }

    public final SlideContext getTheme() {
        return this.theme;
    }

    public final void setTheme(SlideContext value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        this.theme = value;
    }

    public final PresentationPresentationToSvgRenderer getView() {
        return this.view;
    }

    public final ObjectPuller getHandler() {
        return this.handler;
    }

    public final void setHandler(ObjectPuller value) {
        this.handler = value;
    }
}
