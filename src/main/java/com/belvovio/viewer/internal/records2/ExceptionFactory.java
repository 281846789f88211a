/*
 * Builds, but does not throw, the platform error objects used for stream, format and operation
 * failures; callers throw the returned object. Four factories construct their type through
 * ReflectionUtils.newInstance2, passing either the message or an empty argument array.
 * createInstance looks up and invokes the (String, int) constructor itself, and createSimpleError
 * calls the constructor directly.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.shared.platform.CodedError;
import com.belvovio.viewer.internal.core.shared.platform.Countable;
import com.belvovio.viewer.internal.core.shared.platform.GeneralError;
import com.belvovio.viewer.internal.core.shared.platform.OperationError;
import com.belvovio.viewer.internal.core.shared.platform.SimpleError;

import java.lang.reflect.Constructor;

public class ExceptionFactory {
    public static GeneralError createGeneralError(String message) {
        return (GeneralError) (ReflectionUtils.newInstance2(
                GeneralError.class,
                message));
    }

    /**
     * Same Countable type as createStreamError, but built with no arguments instead of a message.
     */
    public static Countable createInvalidFormat() {
        return (Countable) (ReflectionUtils.newInstance2(
                Countable.class,
                new Object[0]));
    }

    public static Countable createStreamError(String message) {
        return (Countable) (ReflectionUtils.newInstance2(
                Countable.class,
                message));
    }

    public static OperationError createOperationError(String message) {
        return (OperationError) (ReflectionUtils.newInstance2(
                OperationError.class,
                message));
    }

    public static CodedError createInstance(String message, int hResult) {
        Constructor constructor = ReflectionUtils.findConstructor(
                CodedError.class,
                new Class[]{String.class, int.class});

        // Any failure here is rethrown wrapped in RuntimeException, including a constructor
        // exception or a NullPointerException from a null constructor lookup.
        try {
            return (CodedError) constructor.newInstance(
                    message,
                    hResult);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static CodedError createCodedError(String message) {
        // The code argument is always 0 on this path.
        return createInstance(message, 0);
    }

    public static SimpleError createSimpleError(String message) {
        return new SimpleError(
                message);
    }
}
