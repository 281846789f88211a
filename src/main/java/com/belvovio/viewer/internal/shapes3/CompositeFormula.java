/*
 * Represents a named function call with a list of argument resolvers. toStyle evaluates each
 * argument against the given context, copies each result, and passes the name and collected
 * arguments to FormulaFunctions.evaluate. toText and toString both render the call as Name(arg1,
 * arg2). They differ only in that toText renders each argument against a cell address, while
 * toString uses each argument's own toString. Arguments are appended through add.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.core.engine.shapes.connector.collections.IList;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class CompositeFormula implements StyleResolver2
{
    private final String name;

    public final String getName()
    {
        return this.name;
    }

    private final ItemList<StyleResolver2> items;

    public final Enumerable<StyleResolver2> getItems()
    {
        return this.items;
    }

    public CompositeFormula(String name)
    {
        this.name = name;
        this.items = new ItemList<StyleResolver2>();
    }

    @Override
    public final FormulaValue toStyle(ContextHolder di)
    {
        // The argument list is pre-sized to the number of items, and each evaluated value is
        // copied before it is stored.
        IList<FormulaValue> args = new ItemList<FormulaValue>(items.size());
        Iterator<StyleResolver2> it_arg = getItems().iterator();
        try
        {
            while (it_arg.hasNext())
            {
                StyleResolver2 arg = it_arg.next();
                args.addItem(arg.toStyle(di).copy());
            }
        }
        finally
        {
            // The finally block disposes the iterator only when it implements Disposable, and this
            // runs even if an argument's toStyle throws.
            if (TypeUtil.is(it_arg, Disposable.class))
            {
                ((Disposable)it_arg).dispose();
            }
        }

        return FormulaFunctions.evaluate(getName(), args, di);
    }

    public final void add(StyleResolver2 item)
    {
        this.items.addItem(item);
    }

    @Override
    public final String toText(CellAddress address)
    {
        MutableString text = new MutableString(getName());
        text.appendChar('(');

        Iterator<StyleResolver2> it_item = getItems().iterator();
        try
        {
            while (it_item.hasNext())
            {
                StyleResolver2 item = it_item.next();
                text.appendFormat("{0}, ", item.toText(address));
            }
        }
        finally
        {
            if (TypeUtil.is(it_item, Disposable.class))
            {
                ((Disposable)it_item).dispose();
            }
        }

        // Each argument was written with a trailing comma and space, so the last two characters
        // are cut. For example, "F(A1, 2, " becomes "F(A1, 2)". With no arguments nothing is cut,
        // giving "F()".
        if (this.items.size() > 0)
        {
            text.remove(text.getLength() - 2, 2);
        }

        text.appendChar(')');
        return text.toString();
    }

    @Override
    public String toString()
    {
        MutableString text = new MutableString(getName());
        text.appendChar('(');

        Iterator<StyleResolver2> it_item = getItems().iterator();
        try
        {
            while (it_item.hasNext())
            {
                StyleResolver2 item = it_item.next();
                // The cast to Object makes the format use the argument's own toString, since no
                // cell address is available here.
                text.appendFormat("{0}, ", (Object)item);
            }
        }
        finally
        {
            if (TypeUtil.is(it_item, Disposable.class))
            {
                ((Disposable)it_item).dispose();
            }
        }

        if (this.items.size() > 0)
        {
            text.remove(text.getLength() - 2, 2);
        }

        text.appendChar(')');
        return text.toString();
    }
}
