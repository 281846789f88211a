/*
 * Keeps one shared default instance, copied from a fresh StyleAttributes with key 31020 set to 1,
 * and returns it as the default.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultStyleHolder extends StyleAttributes
{
    private static DefaultStyleHolder instance = new DefaultStyleHolder();

    static
    {
        StyleAttributes defaultInstance = new StyleAttributes();
        defaultInstance.copyTo(instance, true);
        instance.set(31020, 1);
    }

    @Override
    protected final Disposable getDefaultInstance()
    {
        return instance;
    }
}
