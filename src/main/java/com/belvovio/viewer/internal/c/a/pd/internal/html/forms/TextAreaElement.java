/*
 * Adapts an HTML textarea element to the form element API, passing 3 as its type code and
 * delegating name, value and type to the underlying element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTextAreaElement;

public class TextAreaElement extends FormElement<HTMLTextAreaElement> {

    public TextAreaElement(HTMLTextAreaElement element) {
        super(element, 3);
    }
    @Override
    public String getName(){
        return getHtmlElement().getName();
    }

    @Override
    public void setName(String name){
        getHtmlElement().setName(name);
    }

    @Override
    public String getValue(){
        return getHtmlElement().getValue();
    }

    @Override
    public void setValue(String value){
        getHtmlElement().setValue(value);
    }

    public String getType(){
        return getHtmlElement().getType();
    }

}
