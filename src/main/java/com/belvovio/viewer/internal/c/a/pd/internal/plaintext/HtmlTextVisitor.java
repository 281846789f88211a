/*
 * Collects plain text while a walker visits DOM nodes: text nodes are added as text fragments,
 * elements whose computed display is not one of the four inline kinds start a new line, and list
 * items get a marker. Markers come from the counter style named by the parent list's type, and all
 * output goes into one TextAccumulator that getText reads back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.plaintext;

import com.belvovio.viewer.internal.c.a.pd.internal.counterstyles.CounterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLUListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;

import java.util.Iterator;

class HtmlTextVisitor implements NodeVisitor {

    private IViewCSS cssWindow;
    private TextAccumulator builder;

    public HtmlTextVisitor(HTMLDocument document){
        this.builder = new TextAccumulator();
        // The window is cast to IViewCSS so that a computed style can be read for each visited
        // element.
        this.cssWindow = (IViewCSS) document.getBrowsingContext().getWindow();
    }

    public String getText(){
        return this.builder.getText();
    }

    @Override
    public void visitText(Text value) {
        String textContent = value.getTextContent();
        // Empty text nodes are skipped, but whitespace-only ones are still added; they are trimmed
        // to empty fragments that later contribute a single space.
        if (textContent.length() > 0){
            this.builder.addText(textContent);
        }
    }

    @Override
    public void visitElement(Element element) {
        String display = this.cssWindow.getComputedStyle(element).getPropertyValue("display");

        if (!"inline".equals(display) && !"inline-block".equals(display) && !"inline-table".equals(display) && !"inline-flex".equals(display)){
            this.builder.addNewline();
        }
        if (element != null && element instanceof HTMLLIElement){
            // add list marker
            this.addListItemMarker((HTMLLIElement) element);
        }

    }

    private void addListItemMarker(HTMLLIElement liElement){
        if (liElement.getParentElement() instanceof HTMLOListElement){
            HTMLOListElement list = (HTMLOListElement) liElement.getParentElement();
            CounterStyle numeringFormat = liElement.getOwnerDocument().getBrowsingContext().getStyleContext().getCounterStyles().getStyle(list.getType());
            int listStartCounter = list.getStart();
            // count the items preceding this one
            Iterator iterator = list.getChildren().iterator();
            // The loop consumes children up to and including this item and adds one for each
            // earlier child, so with start 1 and the item as third child the number is 3. If the
            // item is not found, the count covers every child.
            while (iterator.hasNext() && (Element) iterator.next() != liElement){
                listStartCounter++;
            }

            String listPoint = numeringFormat.getGenerator().generate(listStartCounter);
            this.builder.addListPoint(listPoint);
            // A dot follows the number only for lists whose type is "1".
            if ("1".equals(list.getType())){
                this.builder.addDot();
            }
        } else if (liElement.getParentElement() instanceof HTMLUListElement){
            HTMLUListElement list = (HTMLUListElement) liElement.getParentElement();
            CounterStyle bulletListStyle = liElement.getOwnerDocument().getBrowsingContext().getStyleContext().getCounterStyles().getStyle(list.getType());
            // Bullets always use counter value 0, so every item of a bulleted list gets the same
            // marker.
            int listStartCounter = 0;
            String listPoint = bulletListStyle.getGenerator().generate(listStartCounter);
            this.builder.addListPoint(listPoint);
        }
    }

}
