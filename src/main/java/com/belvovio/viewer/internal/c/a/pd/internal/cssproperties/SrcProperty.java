/*
 * Parses the non-inherited src property into a list of font sources. resolve walks the component
 * chain once, keeping an outer CSSValueList and at most one open sublist. A type-24 component
 * opens a sublist holding a UrlValue, a following format function appends to it, and a type-0
 * component closes it into the outer list. A local function goes straight into the outer list and
 * must stand alone. With no components, the result is an empty list built the same way as
 * defaultValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class SrcProperty extends BaseValueParser {

    @Override
    public String getName() {
        return "src";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.SRC;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return new CSSValueList(true);
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver resolver) {

        CSSValueList list = new CSSValueList(true);
        // Non-null only while a url entry is open. It is added to list when a type-0 component or
        // the end of input closes it.
        CSSValueList sublist = null;
        while (component != null) {
            switch (component.getType()) {
                case 24:
                    // A second url before the open one is closed is rejected, so each sublist
                    // holds exactly one UrlValue.
                    if (sublist != null) {
                        throw ParseErrors.unsupportedLexicalUnit(component.getType());
                    }
                    sublist = new CSSValueList();
                    sublist.add(new UrlValue(component.getValue()));
                    break;
                case 41: {
                    String functionName = component.getFunctionName();
                    if ("format".equals(functionName)) {
                        // Length 1 means the open sublist holds only its url. A missing url, or a
                        // second format call at length 2, is rejected.
                        if (sublist == null || sublist.getLength() != 1) {
                            throw ParseErrors.unsupportedLexicalUnit(component.getType());
                        }
                        ComponentValue c = component.getFirstChild();
                        if (c == null) {
                            throw tokenValue(component);
                        }
                        GenericList<CSSValue> parameters = new GenericList<>();
                        while (c != null) {
                            switch (c.getType()) {
                                // Parameters are type-36 children separated by type-0 children.
                                // The separator is consumed here by advancing c, so the loop's own
                                // advance lands on the next parameter. Example: children a, 0, b
                                // give parameters a and b, while two adjacent type-36 children
                                // fail on the second.
                                case 36:
                                    if (c.getNext() == null) {
                                        parameters.addItem(IdentValue.ofIdent(c.getValue()));
                                    } else {
                                        if (c.getNext().getType() != 0) {
                                            throw ParseErrors.unsupportedLexicalUnit(c.getNext().getType());
                                        }
                                        parameters.addItem(IdentValue.ofIdent(c.getValue()));
                                        c = c.getNext();
                                    }
                                    break;
                                default:
                                    throw ParseErrors.unsupportedLexicalUnit(c.getType());
                            }
                            c = c.getNext();
                        }
                        sublist.add(new FunctionValue(functionName, parameters.toArray(new CSSValue[0])));
                    } else if ("local".equals(functionName)) {
                        // local cannot follow an open url entry, because it is a separate source
                        // and not part of a sublist.
                        if (sublist != null) {
                            throw ParseErrors.unsupportedLexicalUnit(component.getType());
                        }
                        ComponentValue c = component.getFirstChild();
                        if (c == null) {
                            throw tokenValue(component);
                        }
                        TextBuilder textBuilder = new TextBuilder();
                        while (c != null) {
                            switch (c.getType()) {
                                // A type-36 child is accepted only while the name is still empty.
                                // Type-35 children are appended with one space between them, so
                                // Times, New, Roman becomes "Times New Roman".
                                case 36:
                                    if (textBuilder.getLength() != 0) {
                                        throw ParseErrors.unsupportedLexicalUnit(component.getType());
                                    }
                                    textBuilder.append(c.getValue());
                                    break;
                                case 35:
                                    if (textBuilder.getLength() != 0) {
                                        textBuilder.append(' ');
                                    }
                                    textBuilder.append(c.getValue());
                                    break;
                                default:
                                    throw ParseErrors.unsupportedLexicalUnit(component.getType());
                            }
                            c = c.getNext();
                        }
                        if (component.getNext() == null) {
                            list.add(new FunctionValue(functionName, IdentValue.ofIdent(textBuilder.toString())));
                        } else if (component.getNext().getType() == 0) {
                            list.add(new FunctionValue(functionName, IdentValue.ofIdent(textBuilder.toString())));
                            component = component.getNext();
                        } else {
                            throw ParseErrors.unsupportedLexicalUnit(component.getNext().getType());
                        }
                    } else {
                        throw tokenValue(component);
                    }
                    break;
                }
                case 0:
                    // A type-0 component must close an open url entry and must be followed by
                    // another component, so a leading, doubled or trailing separator is rejected.
                    if (sublist == null || component.getNext() == null) {
                        throw ParseErrors.unsupportedLexicalUnit(component.getType());
                    }
                    list.add(sublist);
                    sublist = null;
                    break;
                default:
                    throw ParseErrors.unsupportedLexicalUnit(component.getType());

            }
            component = component.getNext();
        }
        // A final url entry has no trailing separator, so it is closed here. Example: url,
        // format(...), 0, local(...) gives [[url, format], local].
        if (sublist != null) {
            list.add(sublist);
        }
        return list;
    }
}
