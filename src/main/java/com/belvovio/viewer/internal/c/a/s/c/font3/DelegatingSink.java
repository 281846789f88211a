/*
 * Adapts a FontContext by forwarding its private dict, char-string context, error handler, options
 * and stack setter to the target given at construction, so subclasses only supply applyName. The
 * forwarding methods are final, so subclasses cannot change them.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

abstract class DelegatingSink implements FontContext {
    private FontContext target;

    public abstract void applyName(String str);

    @Override
    public final StateHolder2 getPrivateDict() {
        return target.getPrivateDict();
    }

    @Override
    public final PsStack getCharStringContext() {
        return target.getCharStringContext();
    }

    @Override
    public final ErrorListener getErrorHandler() {
        return target.getErrorHandler();
    }

    @Override
    public final SubtableHolder getOptions() {
        return target.getOptions();
    }

    @Override
    public final void setStack(ByteStack byteStack) {
        target.setStack(byteStack);
    }

    public DelegatingSink(FontContext fontContext) {
        target = fontContext;
    }

}
