/*
 * Declares the contract of a content-stream command: state, parameters by name and by index, run,
 * execute and reset, appending operands, writing to a stream and creating a view. Commands are
 * iterable over their parameters and deep-cloneable. It also owns a replaceable list of
 * state-change handlers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;

public abstract class CommandBase implements Enumerable<CommandParameter>, DeepCloneable {
    /**
     * Set by the list's instance initializer while CommandBase's field initializers run, so it is
     * assigned before any subclass constructor body; replacing the list through setHandlers leaves
     * it unchanged.
     */
    ChangeHandler handler;
    private EventHandlerList<ChangeHandler> handlers = new EventHandlerList<ChangeHandler>() {
        {
            handler = new ChangeHandler() {
                @Override
                public void invoke(Object sender, StateChangedArgs e) {
                    for (ChangeHandler item : handlers) {
                        item.invoke(sender, e);
                    }
                }
            };
        }
    };

    public EventHandlerList<ChangeHandler> getHandlers() {
        return handlers;
    }

    /**
     * Command2 installs its own list here, from its constructor and again for each deep clone.
     */
    public void setHandlers(EventHandlerList<ChangeHandler> value) {
        handlers = value;
    }

    public abstract int getState();

    public abstract String getName();

    public abstract CommandParameter getParameter(String name);

    public abstract CommandParameter getParameter(int index);

    public abstract int getParameterCount();

    public abstract boolean isThrowExceptions();

    public abstract AsyncResult run(PdfPageRenderer context);

    public abstract void execute(PdfPageRenderer context);

    public abstract void reset();

    public abstract void addItems(GenericList<PdfObject> components);

    public abstract void addBytes(byte[] bytes);

    public abstract void addItems(GenericList<PdfObject> components, boolean useCache);

    public abstract void addBytes(byte[] bytes, boolean useCache);

    public abstract void writeTo(PdfStreamWriter writer);

    public abstract boolean isAsync();

    public abstract boolean isBlocking();

    public abstract AppearanceElement createView(int clip);

}
