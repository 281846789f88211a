/*
 * Base for binders that turn field, property, method, indexer and constructor access into a
 * BindingInfo, then perform the access through invoke methods. Every bind method returns null
 * here. Each invoke method throws IllegalStateException and isSupported throws
 * UnsupportedOperationException, so a subclass must override whatever it supports. The
 * BinderOperation annotations tag each invoke method with a kind and, for fixed-arity getters, an
 * argument count.
 */
package com.belvovio.viewer.internal.crypto.internal;

abstract class DynamicBinder {
    BindingInfo bindField(String name) {
        return null;
    }

    BindingInfo bindProperty(Object target, String name) {
        return null;
    }

    BindingInfo bindMethod(Object target, String name, BindingArgument args) {
        return null;
    }

    BindingInfo bindIndexer(Object target, BindingArgument[] args) {
        return null;
    }

    BindingInfo bindNamedMethod(String name, BindingArgument[] args) {
        return null;
    }

    BindingInfo bindNamedMethodWithArgs(Object target, String name, BindingArgument[] args) {
        return null;
    }

    BindingInfo bindConstructor(BindingArgument[] args) {
        return null;
    }

    /**
     * The kind 0 getters differ only in how many leading arguments they take, matching
     * argumentCount 0 through 5; the trailing args parameter always comes last.
     */
    @BinderOperation(kind = 0, argumentCount = 0)
    Object invokeGet(BindingInfo info, Object target, Object args) throws Exception {
        throw new IllegalStateException();
    }

    @BinderOperation(kind = 0, argumentCount = 1)
    Object invokeGetWith1(BindingInfo info, Object target, Object arg0, Object args) throws Exception {
        throw new IllegalStateException();
    }

    @BinderOperation(kind = 0, argumentCount = 2)
    Object invokeGetWith2(BindingInfo info, Object target, Object arg0, Object arg1, Object args) throws Exception {
        throw new IllegalStateException();
    }

    @BinderOperation(kind = 0, argumentCount = 3)
    Object invokeGetWith3(BindingInfo info, Object target, Object arg0, Object arg1, Object arg2, Object args) throws Exception {
        throw new IllegalStateException();
    }

    @BinderOperation(kind = 0, argumentCount = 4)
    Object invokeGetWith4(BindingInfo info, Object target, Object arg0, Object arg1, Object arg2, Object arg3, Object args) throws Exception {
        throw new IllegalStateException();
    }

    @BinderOperation(kind = 0, argumentCount = 5)
    Object invokeGetWith5(BindingInfo info, Object target, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object args) throws Exception {
        throw new IllegalStateException();
    }

    /**
     * No argumentCount is given here: one leading argument is passed alone and the remaining ones
     * arrive as an array.
     */
    @BinderOperation(kind = 0)
    Object invokeGetVarargs(BindingInfo info, Object target, Object arg0, Object[] args) throws Exception {
        throw new IllegalStateException();
    }

    /**
     * The only kind 1 operation here; it takes one argument and the value and returns nothing.
     */
    @BinderOperation(kind = 1)
    void invokeSet(BindingInfo info, Object target, Object arg0, Object value) throws Exception {
        throw new IllegalStateException();
    }

    /**
     * Subclasses that can be asked about a class must override this, since the base throws for
     * every input.
     */
    public boolean isSupported(Class clazz) {
        throw new UnsupportedOperationException();
    }
}
