/*
 * Turns a collection of exceptions into at most one throw: an empty collection returns normally, a
 * single exception is rethrown as it is, and two or more are combined into one exception. The
 * ReadOnlyList overload combines them into an AggregateException whose message is built by
 * buildMessage. The Object overload accepts arrays, lists or other iterables of Throwable and
 * attaches the exceptions to a plain RuntimeException as suppressed exceptions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no references to the exceptions it aggregates; they survive only as text in the message.
 */
public class AggregateException extends Exception {

    /**
     * Private, so instances exist only when throwAll finds two or more exceptions to combine.
     */
    private AggregateException(Exception[] exceptions) {
        super(buildMessage(exceptions));
    }

    /**
     * Copies the input into an array by the cheapest route its runtime type allows, then decides
     * what to throw by count. The lone exception is thrown without a throws clause, which the
     * language only allows because this Exception type is unchecked.
     */
    @SuppressWarnings("unchecked")
    public static void throwAll(ReadOnlyList<Exception> exceptions) {
        Exception[] arrayExceptions;

        // The runtime type is checked because a list object may itself be an array, which can be
        // cast directly with no copy.
        if (TypeHelper.isOfType(exceptions, Exception[].class)) {
            arrayExceptions = TypeHelper.castTo(exceptions,
                    Exception[].class);
        } else if (TypeHelper.isOfType(exceptions, ItemList.class)) {
            // An ItemList already knows how to export its items, so no intermediate copy is made.
            arrayExceptions = ((ItemList<Exception>) exceptions)
                    .toArray(new Exception[0]);
        } else {
            // Any other ReadOnlyList is first wrapped in a new ItemList purely to reach its
            // toArray.
            arrayExceptions = new ItemList<Exception>(exceptions)
                    .toArray(new Exception[0]);
        }

        // An empty collection is not an error: the method returns without throwing.
        if (arrayExceptions.length == 0) {
            return;
        }

        // One exception is rethrown unwrapped, so callers see its own type and stack trace.
        if (arrayExceptions.length == 1) {
            throw arrayExceptions[0];
        }

        // Two or more exceptions, for example three, give one AggregateException whose message
        // begins " Total=3".
        throw new AggregateException(arrayExceptions);
    }

    /**
     * General form for plain Java collections. Anything other than a Throwable array, a List or an
     * Iterable, null included since instanceof is false for null, ends in ClassCastException.
     */
    public static void throwAll(Object exceptions) {
        Throwable[] arrayExceptions;

        // An array is used as given, so this branch copies nothing.
        if (exceptions instanceof Throwable[]) {
            arrayExceptions = (Throwable[]) exceptions;
        } else if (exceptions instanceof List<?>) {
            arrayExceptions = ((List<Throwable>) exceptions).toArray(new Throwable[0]);
        } else if (exceptions instanceof Iterable<?>) {
            List<Throwable> exceptionList = new ArrayList<Throwable>();

            // A non-List Iterable has no toArray, so its items are gathered into a list first.
            for (Throwable ex : (Iterable<Throwable>) exceptions) {
                exceptionList.add(ex);
            }

            arrayExceptions = exceptionList.toArray(new Throwable[0]);
        } else {
            // Reached for null and for any unsupported container type.
            throw new ClassCastException("Unknown class of exceptions!");
        }

        // As in the other overload, an empty input returns normally.
        if (arrayExceptions.length == 0) {
            return;
        }

        // A single exception is rethrown as it is when the compiler allows that without a throws
        // clause, meaning RuntimeException or Error.
        if (arrayExceptions.length == 1) {
            if (arrayExceptions[0] instanceof RuntimeException) {
                throw (RuntimeException) arrayExceptions[0];
            } else if (arrayExceptions[0] instanceof Error) {
                throw (Error) arrayExceptions[0];
            } else {
                // A checked exception cannot be thrown from here undeclared, so it is wrapped as
                // the cause of an AssertionError.
                throw new AssertionError(arrayExceptions[0]);
            }
        }

        // Several exceptions go into one RuntimeException; each is added with addSuppressed, so
        // all of them appear in its printed stack trace.
        RuntimeException aggregate = new RuntimeException(" Total=" + arrayExceptions.length);
        for (Throwable ex : arrayExceptions) {
            aggregate.addSuppressed(ex);
        }
        throw aggregate;
    }

    /**
     * Builds " Total=N" followed by each exception's toString and a newline, stopping near 8000
     * characters.
     */
    private static String buildMessage(Exception[] exceptions) {
        String message = StringUtils.concat(new String[]{" Total=",
                Int32Helper.toString(exceptions.length)});

        for (Exception exception : exceptions) {
            // The limit is checked before each append and ignores the newline. For example, with
            // 7990 characters already built and a 20-character exception text, 8010 exceeds 8000,
            // so "..." is appended and the loop stops.
            if (message.length() + exception.toString().length() > 8000) {
                message = StringUtils.concat(new String[]{message, "..."});
                break;
            } else {
                message = StringUtils.concat(message,
                        exception + PlatformInfo.getNewLine());
            }
        }

        return message;
    }
}
