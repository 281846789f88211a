/*
 * Abstract base for an interpreter that runs a program held in a ByteBufferReader. run asks the
 * subclass for a TokenCursor through createScanner, then calls executeToken once for each step the
 * cursor advances, and wraps any RuntimeException in a ViewerException. Subclasses work on the
 * protected state objects built in the constructor, and the RenderState getters expose those same
 * objects. Operators a subclass cannot handle go to reportUnsupported, which logs each one through
 * a static map shared by every instance.
 */
package com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter;

import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderStateWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.errors.ViewerException;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ErrorHandler;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.LayoutList;
import com.belvovio.viewer.internal.core.shared.drawing.engine.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.OperandStack;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.PsArrayObject;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.PsNameObject;
import com.belvovio.viewer.internal.c.a.cd.g.postscript.PsStringObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.render.model.SharedServices;

public abstract class FontProgramInterpreter implements RenderState {
    protected ErrorHandler logger;
    protected PsArrayObject arithmeticOps;
    protected LayoutList fontState;
    protected PsNameObject lineOps;
    protected PsStringObject curveOps;
    protected GraphicsStateHolder hintOps;
    protected OperandStack stateOps;
    private RenderStateWrapper listener;

    /**
     * Keys are the concrete type's full name followed directly by the operator. Nothing here
     * removes entries, so a pair that has been logged stays silent for as long as this class is
     * loaded.
     */
    private static AttributeMap unsupportedOperators;
    private static final Object lock = new Object();

    static {
        unsupportedOperators = new AttributeMap();
    }

    public FontProgramInterpreter() {
        this(new LayoutList());
    }

    /**
     * Every state object except the font list is created fresh. The error handler is fetched from
     * SharedServices once, here, and is reused for all later logging.
     */
    public FontProgramInterpreter(LayoutList font) {
        stateOps = new OperandStack();
        lineOps = new PsNameObject();
        curveOps = new PsStringObject();
        hintOps = new GraphicsStateHolder();
        arithmeticOps = new PsArrayObject();
        fontState = font;
        logger = SharedServices.getInstance().getHandler().getErrorHandler();
    }

    /**
     * getCanvas returns hintOps, getPen returns stateOps and getBrush returns the error handler,
     * so RenderState callers reach the same objects the subclasses use.
     */
    @Override
    public final GraphicsStateHolder getCanvas() {
        return hintOps;
    }

    @Override
    public final OperandStack getPen() {
        return stateOps;
    }

    @Override
    public final ErrorHandler getBrush() {
        return logger;
    }

    @Override
    public final LayoutList getFont() {
        return fontState;
    }

    public final RenderStateWrapper getListener() {
        return listener;
    }

    public final void setListener(RenderStateWrapper value) {
        listener = value;
    }

    @Override
    public final void run(ByteBufferReader input) {
        try
        {
            TokenCursor tokens = createScanner(input);

            // Stops when advance returns false. Each executeToken call receives the same cursor,
            // so it reads whatever position the cursor has reached.
            while (tokens.advance())
            {
                executeToken(tokens);
            }
        }
        catch (RuntimeException exception)
        {
            throw new ViewerException("Could not run font program", exception);
        }
    }

    protected abstract TokenCursor createScanner(ByteBufferReader input);

    protected abstract void executeToken(TokenCursor tokens);

    // logs each unsupported operator only once per interpreter type
    protected final void reportUnsupported(String operator) {
        String key = Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getFullName(), operator});
        // The first, unlocked check skips the lock once a key is known. The second check, made
        // under the lock, stops two threads that both missed the key from logging it twice.
        if (!unsupportedOperators.containsKey(key))
        {
            synchronized (lock)
            {
                if (!unsupportedOperators.containsKey(key))
                {
                    unsupportedOperators.add(key, operator);
                    logger.logError(Strings.format("PostScript error. Operator \"{0}\" is not supported.", new Object[]{operator}));
                }
            }
        }
    }
}
