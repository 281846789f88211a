/*
 * Operator stack of path commands that announces each push to listeners before storing the
 * command. push builds a ShapeChangedArgs and calls changedHandler. The ShapeChangedEvent created
 * in the constructor installs that handler, which forwards to every subscribed binding. pop, peek
 * and popRange delegate to the ObjectStack through getFirst, getLast and getLastShapes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.ObjectStack;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperatorStack;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastEvent;

public class ShapeStack implements OperatorStack {
    private final ObjectStack<PathCommand> shapes;
    Binding<ShapeChangedArgs> changedHandler;

    public ShapeStack() {
        shapes = new ObjectStack<>(PathCommand.class);

        changedEvent = new ShapeChangedEvent(this);
    }

    public final MulticastEvent<Binding<ShapeChangedArgs>> changedEvent;

    @Override
    public final void push(PathCommand shape) {
        // Listeners run before the shape is stored, so the stack they see does not yet hold it.
        Binding<ShapeChangedArgs> handler = changedHandler;
        if (handler != null) {
            ShapeChangedArgs e = new ShapeChangedArgs();
            e.setShape(shape);
            handler.invoke(this, e);
        }

        shapes.push(shape);
    }

    @Override
    public Object[] popRange(int count) {
        return getLastShapes(count);
    }

    public final void clear() {
        shapes.clear();
    }

    /**
     * Gets the first shape.
     *
     * @return The first shape.
     */
    public final PathCommand getFirst() {
        // Removes and returns the top shape, which is the one pushed most recently.
        return shapes.pop();
    }

    /**
     * Gets the last shape.
     *
     * @return The last shape.
     */
    public final PathCommand getLast() {
        return shapes.peek();
    }

    @Override
    public Object peek() {
        return getLast();
    }

    /**
     * Gets last shapes.
     *
     * @param count Shape count.
     * @return The last shapes.
     */
    public final PathCommand[] getLastShapes(int count) {
        return shapes.popRange(count);
    }

    @Override
    public Object pop() {
        return getFirst();
    }
}
