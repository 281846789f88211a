/*
 * Keeps an observable collection of cells in which each cell inserted through insertItem first
 * gets its left value from the shared expression context and is then passed to the base
 * collection.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.project.errors.ArgumentNullException;
import com.belvovio.viewer.internal.collections7.IndexedList;

class LicenseContextState extends ObservableItemCollection {
    private ExpressionField context;

    LicenseContextState(ExpressionField expressions, IndexedList<CellRef> items) {
        super(items);
        setContext(expressions);
    }

    @Override
    void insertItem(CellRef cell, boolean notify) {
        if (cell == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
        }

        // The left value is the context's DefaultItemValue read as an Integer, so each cell takes
        // whatever that property holds when it is inserted.
        cell.setLeft((Integer) context.getTyped(Integer.class, ProjectProperties.DefaultItemValue.copy()));

        super.insertItem(cell, notify);
    }

    private void setContext(ExpressionField expressions) {
        if (expressions == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        context = expressions;
    }
}
