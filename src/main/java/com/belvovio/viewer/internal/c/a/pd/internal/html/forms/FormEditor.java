package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.HttpMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.adapters.MapAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

import java.util.Iterator;
import java.util.Map;

/**
 * Represents a <b>&lt;form&gt;</b> element
 */

public class FormEditor implements Enumerable<FormElementBase>, Disposable {
    /**
     * Only these five editor classes can be passed to add(). Each class must pair with the tag
     * that getOrCreate turns back into the same class, or the cast in add() fails.
     */
    private static final Dictionary3<RuntimeType, TagName> TypeToTagMap = new Dictionary3<RuntimeType, TagName>();

    static {
        TypeToTagMap.addItem(TypeHelper.typeOf(InputElement.class), MimeTypes.TagNames.INPUT);
        TypeToTagMap.addItem(TypeHelper.typeOf(SelectElement.class), MimeTypes.TagNames.SELECT);
        TypeToTagMap.addItem(TypeHelper.typeOf(OptionElement.class), MimeTypes.TagNames.OPTION);
        TypeToTagMap.addItem(TypeHelper.typeOf(TextAreaElement.class), MimeTypes.TagNames.TEXTAREA);
        TypeToTagMap.addItem(TypeHelper.typeOf(ButtonElement.class), MimeTypes.TagNames.BUTTON);
    }

    private HTMLFormElement _form;
    /**
     * Caches one editor per DOM element, so repeated lookups of the same field return the same
     * object until dispose() clears the cache.
     */
    private Dictionary3<Element, FormElementBase> _fields = new Dictionary3<Element, FormElementBase>();

    private FormEditor(HTMLFormElement form) {
        this._form = form;
    }

    public static FormEditor createNew(HTMLDocument document) {
        // The new form is created through the document, but this method does not insert it into
        // the document tree.
        HTMLFormElement form = (HTMLFormElement) document.createElement("form");
        return FormEditor.create(form);
    }

    public static FormEditor create(HTMLFormElement form) {
        // Every call builds a new editor with its own empty cache, so two editors on the same form
        // never share editor objects.
        return new FormEditor(form);
    }

    /**
     * Create a new instance for an existing form in the DOM, based on
     * its order in the document.
     * 
     * @param index
     *            The order of the form in the document.
     * @return The form editor.
     */
    public static FormEditor create(HTMLDocument document, int index) {
        HTMLCollection collection = document.getForms();
        // The bounds check runs before the lookup, so an index outside 0..length-1 always raises
        // IndexSizeError.
        if (index < 0 || index >= collection.getLength()) {
            throw DomExceptions.indexSizeError();
        }
        return FormEditor.create((HTMLFormElement) collection.get_Item(index));
    }

    /**
     * Create a new instance for an existing form in the DOM, based on
     * its unique identifier.
     * 
     * @param id
     *            The identifier of the present form.
     * @return The form editor.
     */
    public static FormEditor create(HTMLDocument document, String id) {
        Element element = document.getElementById(id);
        // A missing id and an element that is not a form raise different errors: NotFoundError for
        // the first, TypeMismatchError for the second.
        if (element == null) {
            throw DomExceptions.notFoundError();
        }
        HTMLFormElement form = TypeHelper.as(element, HTMLFormElement.class);
        if (form == null) {
            throw DomExceptions.typeMismatchError();
        }
        return FormEditor.create(form);
    }

    /**
     * Get the source form element from the DOM.
     * 
     * @return The form element.
     */
    public HTMLFormElement getForm() {
        return this._form;
    }

    /**
     * Get the number of form controls in the Form DOM
     * 
     * @return int
     */
    public int getCount() {
        // The count is read from the form itself, not from the cache, so it also counts controls
        // that no editor has been made for.
        return this._form.getLength();
    }

    /**
     * Get or set the HTTP method assigned to this form
     * 
     * @return HttpMethod
     */
    public HttpMethod getMethod() {
        // Each call wraps the current attribute in a new HttpMethod object.
        return new HttpMethod(this._form.getMethod());
    }

    public void setMethod(HttpMethod value) {
        // A null value throws NullPointerException here.
        this._form.setMethod(value.getName());
    }

    /**
     * Get or set the URL where this form will be submitted
     * 
     * @return String
     */
    public String getAction() {
        return this._form.getAction();
    }

    public void setAction(String value) {
        this._form.setAction(value);
    }

    /**
     * Create and add another form element of the given type to the form.
     * 
     * @param name
     *            The name of the field.
     */
    public <T extends FormElementBase> T add(String name, Class<T> clazz) {
        T element;

        RuntimeType runtimeType = TypeHelper.typeOf(clazz);

        // Any other FormElementBase subclass is rejected here, even one that getOrCreate can
        // return.
        if (!TypeToTagMap.containsKey(runtimeType)) {
            throw new ArgumentException3(StringHelper.format("'{0}' is not valid.", new Object[]{runtimeType}));
        }

        // The element is created through the form's owner document, so it belongs to the same
        // document as the form.
        Element e = this._form.getOwnerDocument().createElement(
                TagName.asString(TypeToTagMap.get_Item(runtimeType)));

        // The name is set before the element is appended, so get_Item(name) can find the field
        // straight away.
        e.setAttribute("name", name);
        this._form.appendChild(e);

        // The cast holds only because the tag chosen from TypeToTagMap leads getOrCreate to build
        // an editor of class T.
        element = (T) this.getOrCreate((HTMLElement) e);

        return element;
    }

    /**
     * Create and add another input element to the form.
     * 
     * @param name
     *            The name of the field.
     * @return The input form field editor.
     */
    public InputElement addInput(String name) {
        // The default type is 2, which goes straight to setType on the input.
        return this.addInput(name, 2);
    }

    /**
     * Create and add another input element to the form.
     * 
     * @param name
     *            The name of the field.
     * @param type
     *            The type of the input element.
     * @return The input form field editor.
     */
    public InputElement addInput(String name, int type) {
        InputElement input = this.add(name, InputElement.class);
        // The type is set after the element is already in the form.
        input.setType(type);

        return input;
    }

    /**
     * Get the request element at the given index.
     * 
     * @param index
     *            The index of the element to select.
     * @return The editor.
     */
    public FormElementBase get_Item(int index) {
        // A non-HTMLElement entry at the index is reported as IndexSizeError, the same as a null
        // one.
        HTMLElement element = TypeHelper.as(
                this._form.getElements().get_Item(index), HTMLElement.class);
        if (element == null) {
            throw DomExceptions.indexSizeError();
        }
        return this.getOrCreate(element);
    }

    /**
     * Get the request element with the given name.
     * 
     * @param name
     *            The name of the element.
     * @return The editor.
     */
    public FormElementBase get_Item(String name) {
        // A name that matches nothing, or matches a non-HTMLElement, is reported as NotFoundError.
        HTMLElement element = TypeHelper.as(
                this._form.getElements().namedItem(name), HTMLElement.class);
        if (element == null) {
            throw DomExceptions.notFoundError();
        }
        return this.getOrCreate(element);
    }

    /**
     * Get the selected field as a strongly typed field editor.
     * 
     * @param index
     *            The index of the field.
     * @return The strongly typed editor of the field. Or null if can not
     *         convert to a strongly typed editor.
     */
    public <T extends FormElementBase> T getElement(Class<T> typeOfT, int index) {
        // This returns null only when the field's editor is of another class. A bad index still
        // throws from get_Item.
        return (T) TypeHelper.as(this.get_Item(index), typeOfT);
    }

    /**
     * Get the selected field as a strongly typed field editor.
     * 
     * @param name
     *            The name of the field.
     * @return The strongly typed editor of the field. Or null if can not
     *         convert to a strongly typed editor.
     */
    public <T extends FormElementBase> T getElement(Class<T> typeOfT, String name) {
        return (T) TypeHelper.as(this.get_Item(name), typeOfT);
    }

    /**
     * Fill the form with the given values based on the name of the form field.
     */
    @Deprecated
    public void fill(Dictionary2<String, String> values) {
        Iterator iterator = values.iterator();

        try {
            // Each value is set through get_Item, so a key that names no field raises a
            // DOMException, which is skipped. Any other exception stops the fill partway through.
            while (iterator != null && iterator.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                try {
                    // The casts throw ClassCastException for a key or value that is not a String.
                    this.get_Item((String) entry.getKey()).setValue(
                            (String) entry.getValue());
                } catch (DOMException e) {
                    // Unknown form field, simply ignore
                }
            }
        } finally {
            // The iterator is disposed even when a non-DOM exception leaves the loop early.
            if (iterator != null && TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Fill the form with the given values based on the name of the form field.
     */
    public void fill(Map values) {
        Dictionary2<String, String> d = new MapAdapter(values);
        this.fill(d);
    }

    /**
     * Gets an iterator over the elements in this Form.
     * 
     * @return an iterator over the elements in this Form
     */
    @Override
    public Enumerator<FormElementBase> iterator() {
        // Every call returns a fresh iterator that fills this editor's cache as it walks the
        // fields.
        return new FormElementIterator(this);
    }

    /**
     * Free any resources associated with this editor.
     */
    @Override
    public void dispose() {
        // Only the cached editors are dropped; the form and its DOM are left untouched. Later
        // lookups build new editor objects.
        this._fields.clear();
    }

    private FormElementBase getOrCreate(HTMLElement element) {
        // The tag alone chooses the editor class. Each cast assumes an element with that tag is
        // the matching HTML subtype.
        if (!this._fields.containsKey(element)) {
            TagName tagName = element._Tag;
            if (ObjectHelper.areEqual(tagName, MimeTypes.TagNames.INPUT)) {
                this._fields
                        .addItem(element, new InputElement((HTMLInputElement) element));
            } else if (ObjectHelper.areEqual(tagName, MimeTypes.TagNames.SELECT)) {
                this._fields.addItem(element, new SelectElement(
                        (HTMLSelectElement) element));
            } else if (ObjectHelper.areEqual(tagName, MimeTypes.TagNames.OPTION)) {
                this._fields.addItem(element, new OptionElement(
                        (HTMLOptionElement) element));
            } else if (ObjectHelper.areEqual(tagName, MimeTypes.TagNames.TEXTAREA)) {
                this._fields.addItem(element, new TextAreaElement(
                        (HTMLTextAreaElement) element));
            } else if (ObjectHelper.areEqual(tagName, MimeTypes.TagNames.BUTTON)) {
                this._fields.addItem(element, new ButtonElement(
                        (HTMLButtonElement) element));
            } else {
                // Every other tag falls back to Blend.
                this._fields.addItem(element, new Blend(element));
            }
        }

        return this._fields.get_Item(element);
    }

    /**
     * Iterator for Form Elements in FormEditor
     */
    private static class FormElementIterator implements Enumerator {

        private FormEditor owner;
        private Enumerator<Element> elementEnumerator;

        public FormElementIterator(FormEditor f) {
            this.owner = f;
            this.elementEnumerator = f.getForm().getElements().iterator();
        }

        @Override
        public void dispose() {
            // Callers must dispose this iterator to release the element enumerator underneath it.
            this.elementEnumerator.dispose();
        }

        @Override
        public boolean hasNext() {
            return this.elementEnumerator.hasNext();
        }

        @Override
        public void reset() {
            this.elementEnumerator.reset();
        }

        public FormElementBase nextField() {
            Element e = this.elementEnumerator.next();
            // An element that is not an HTMLElement throws ClassCastException here.
            return this.owner.getOrCreate((HTMLElement) e);
        }

        @Override
        public void remove() {
            // Fields cannot be removed through this iterator.
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextField();
        }
    }
}
