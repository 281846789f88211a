/*
 * Keeps an element's style attribute and this declaration in step in both directions. A change to
 * the style attribute reparses its text into the declaration. A change to the declaration writes
 * the serialized text back to the attribute and asks the style invalidation service to invalidate
 * the element. A shared busy flag stops each direction from triggering the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.html.services.StyleInvalidationService;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ActionObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class InlineStyle extends StyleDeclarationBase {

    private Disposable subscription;
    private Element element;

    public InlineStyle(Element element) {
        super(element.nodeDocument.getBrowsingContext().getBrowsingContext());
        this.element = element;

        // guards against re-entrant updates between the attribute and the declaration
        final boolean[] busy = new boolean[1];

        // Changes to attributes other than style are ignored. While busy, the change was caused by
        // the write-back observer, so it is dropped to avoid an endless loop between the attribute
        // and the declaration.
        element.getAttributes().subscribe(ActionObserver.of(new Action<Attr>() {
            @Override
            public void invoke(Attr item) {
                if (!StringHelper.equals(item.getLocalName(), "style")) {
                    return;
                }

                if (busy[0]) {
                    return;
                }
                busy[0] = true;

                InlineStyle.this.setCSSText(element.getAttribute("style"));

                busy[0] = false;
            }
        }));

        // The busy check skips the write-back when the declaration changed because the attribute
        // was just reparsed.
        this.subscribe(ActionObserver.of(new Action<StyleDeclarationBase>() {
            @Override
            public void invoke(StyleDeclarationBase e) {
                if (busy[0]) {
                    return;
                }
                busy[0] = true;

                element.setAttribute("style", InlineStyle.this.getCSSText());

                busy[0] = false;
            }
        }));

        // This observer has no busy check, so it invalidates the element on every declaration
        // change, including changes that come from reparsing the attribute.
        this.subscribe(ActionObserver.of(new Action<StyleDeclarationBase>() {
            @Override
            public void invoke(StyleDeclarationBase e) {
                element.nodeDocument.getBrowsingContext().getService(StyleInvalidationService.class).invalidate(element);
            }
        }));
    }

    @Override
    protected void onChange(boolean lengthChanged) {
        super.onChange(lengthChanged);

        if (lengthChanged && subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

}
