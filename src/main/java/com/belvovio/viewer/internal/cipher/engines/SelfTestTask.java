/*
 * Base for one self-test step: subclasses implement run, and fail aborts by throwing
 * SelfTestRunner.SelfTestException.
 */
package com.belvovio.viewer.internal.cipher.engines;

abstract class SelfTestTask<T> {
    abstract void run(T input) throws Exception;

    void fail(final String message) {
        throw new SelfTestRunner.SelfTestException(message);
    }
}
