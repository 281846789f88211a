/*
 * Wraps an HTML select element as a form element, passing name, value, id, type and the multiple
 * flag straight through to the underlying element. The option collection is built once in the
 * constructor from the element's options, and every selection query and change then goes through
 * it. Both selectItems overloads first check the request against the multiple flag. They then
 * clear every option and mark the requested ones, so a call replaces the previous selection rather
 * than adding to it. Iterators over the options are disposed after each pass when they implement
 * Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.util.Iterator;

public class SelectElement extends FormElement<HTMLSelectElement> {

    public SelectElement(HTMLSelectElement element) {
        // Passes 2 as the element type code that the base class keeps.
        super(element, 2);

        // The collection is created only here, and the options field has only a private setter, so
        // the same collection serves the wrapper for its whole life.
        setOptions(new OptionCollection(element, (ElementList) element.getOptions()));
    }

    @Override
    public String getValue() {
        return getHtmlElement().getValue();
    }

    @Override
    public void setValue(String value) {
        getHtmlElement().setValue(value);
    }

    @Override
    public String getName() {
        return getHtmlElement().getName();
    }

    @Override
    public void setName(String value) {
        getHtmlElement().setName(value);
    }

    @Override
    public String getId() {
        // Delegates to the underlying element's id accessor, so any id stored by a base class is
        // not used for select elements.
        return getHtmlElement().getId_Rename_Namesake();
    }

    @Override
    public void setId(String value) {
        getHtmlElement().setId_Rename_Namesake(value);
    }

    public String getType() {
        return getHtmlElement().getType();
    }


    public boolean getMultiple() {
        return getHtmlElement().getMultiple();
    }

    public void setMultiple(boolean value) {
        getHtmlElement().setMultiple(value);
    }

    public IGenericList<String> getSelectedOptions() {
        // Collects the value of each option whose selected flag is set, in the order the
        // collection iterates; with nothing selected the returned list is empty.
        IGenericList<String> selectedValues = new GenericList<String>();

        Iterator iterator = getOptions().iterator();
        try {
            while (iterator.hasNext()) {
                OptionElement option = (OptionElement) iterator.next();
                if (option.getSelected()) {
                    selectedValues.addItem(option.getValue());
                }
            }
        } finally {
            // Disposing in finally releases the iterator even when a cast or getter throws partway
            // through the loop.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return selectedValues;
    }


    private OptionCollection options;

    public OptionCollection getOptions() {
        return options;
    }

    private void setOptions(OptionCollection value) {
        options = value;
    }


    public void selectItems(int... selectedIndices) {
        // An empty argument list leaves the current selection untouched.
        if (selectedIndices.length == 0) {
            return;
        }

        // Several items can only be selected in a list that allows multiple selection.
        if (selectedIndices.length > 1 && !getMultiple()) {
            return;
        }

        // Clearing every option first makes the call replace the selection; for example, indices
        // {0, 2} on a multiple list leave only options 0 and 2 selected.
        Iterator iterator = getOptions().iterator();
        try {
            while (iterator.hasNext()) {
                ((OptionElement) iterator.next()).setSelected(false);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A repeated index just selects the same option again.
        for (int selectedIndex : selectedIndices) {
            getOptions().get_Item(selectedIndex).setSelected(true);
        }
    }

    public void selectItems(String... values) {
        if (values.length == 0) {
            return;
        }

        // Several items can only be selected in a list that allows multiple selection.
        if (values.length > 1 && !getMultiple()) {
            return;
        }

        // Clearing runs before matching, so a value that matches no option still leaves the list
        // with nothing selected.
        Iterator iterator = getOptions().iterator();
        try {
            while (iterator.hasNext()) {
                ((OptionElement) iterator.next()).setSelected(false);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator optionIterator = getOptions().iterator();
        try {
            while (optionIterator.hasNext()) {
                OptionElement option = (OptionElement) optionIterator.next();
                // Each option whose value appears anywhere in values is selected, so two options
                // that share a value are both marked even when only one value was passed.
                if (ArrayUtil.indexOf(values, option.getValue()) != -1) {
                    option.setSelected(true);
                }
            }
        } finally {
            if (TypeHelper.isInstance(optionIterator, Disposable.class)) {
                ((Disposable) optionIterator).dispose();
            }
        }
    }
}
