/*
 * Builds and throws the exceptions used by the HTML and DOM code. Most members describe a
 * DOMException by a numeric code, a name and a message. The create methods return it without
 * throwing; the others throw it through the chain throwError, fail, createError. A few throw
 * ArgumentException3, script errors or ApiException directly. Methods typed to return a generic T
 * always throw, so a caller can write return fail(...) in a method of any return type. Message
 * text passes through StringHelper.format before the exception is built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.viewer.internal.c.a.pd.internal.script.EvalError;
import com.belvovio.viewer.internal.c.a.pd.internal.script.RangeError;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ReferenceError;
import com.belvovio.viewer.internal.c.a.pd.internal.script.SyntaxError;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class DecoyBlock {
    /**
     * tClass only fixes the type T so the call can be used as a return value; the method always
     * throws an ArgumentException3 carrying s.
     */
    public static <T> T fail(final Class<T> tClass, final String s) {
        throw new ArgumentException3(s);
    }

    public static void fail(final String s) {
        throw new ArgumentException3(s);
    }

    /**
     * Both strings go unchanged to the two-argument ArgumentException3 constructor.
     */
    public static void fail(final String s1, final String s2) {
        throw new ArgumentException3(s1, s2);
    }

    /**
     * Each throw method below passes a fixed code, DOM error name and message to throwError; here
     * the pair is code 52 and the name TypeError. The empty array means no placeholder arguments
     * are supplied when the message is formatted.
     */
    public static void throwTypeError() {
        throwError(52, "TypeError", "The expression cannot be converted to return the specified type.", new Object[0]);
    }

    /**
     * Codes 1 to 25 in the methods below follow the legacy DOMException code numbering, one code
     * per name; for example, IndexSizeError is 1 and DataCloneError is 25.
     */
    public static void throwIndexSizeError() {
        throwError(1, "IndexSizeError", "Deprecated. The index is not in the allowed range", new Object[0]);
    }

    public static void throwDomStringSizeError() {
        throwError(2, "DOMStringSizeError", "Deprecated. The specified range of text does not fit into a DOMString.", new Object[0]);
    }

    public static void throwHierarchyRequestError() {
        throwError(3, "HierarchyRequestError", "The operation would yield an incorrect node tree.", new Object[0]);
    }

    public static void throwWrongDocumentError() {
        throwError(4, "WrongDocumentError", "The object is in the wrong document", new Object[0]);
    }

    public static void throwInvalidCharacterError() {
        throwError(5, "InvalidCharacterError", "The string contains invalid characters.", new Object[0]);
    }

    public static void throwNoDataAllowedError() {
        throwError(6, "NoDataAllowedError", "Deprecated. If data is specified for a Node which does not support data.", new Object[0]);
    }

    public static void throwNoModificationAllowedError() {
        throwError(7, "NoModificationAllowedError", "The object can not be modified.", new Object[0]);
    }

    public static void throwNotFoundError() {
        throwError(8, "NotFoundError", "The object can not be found here.", new Object[0]);
    }

    /**
     * throwError always throws, so the createDefault return is never reached; it is there only so
     * the method compiles with its T return type.
     */
    public static <T> T notSupported(final Class<T> tClass) {
        throwError(9, "NotSupportedError", "The operation is not supported.", new Object[0]);
        return TypeHelper.createDefault(tClass);
    }

    public static void throwNotSupportedError() {
        throwError(9, "NotSupportedError", "The operation is not supported.", new Object[0]);
    }

    public static void throwInUseAttributeError() {
        throwError(10, "InUseAttributeError", "The attribute is in use.", new Object[0]);
    }

    /**
     * s is formatted with array here. The resulting text is then formatted again along the chain,
     * this time with an empty argument array.
     */
    public static void throwInvalidStateError(final String s, final Object... array) {
        throwError(11, "InvalidStateError", StringHelper.format(s, array), new Object[0]);
    }

    public static void throwInvalidStateError() {
        throwError(11, "InvalidStateError", "The object is in an invalid state.", new Object[0]);
    }

    /**
     * Same code, name and message as throwSyntaxError, but declared to return T so callers can
     * write return syntaxError(); it still always throws.
     */
    public static <T> T syntaxError() {
        return fail(12, "SyntaxError", "The string did not match the expected pattern.", new Object[0]);
    }

    /**
     * Builds the SyntaxError DOMException and returns it without throwing, leaving the throw to
     * the caller.
     */
    public static DOMException createSyntaxError() {
        return createError(12, "SyntaxError", "The string did not match the expected pattern.", new Object[0]);
    }

    public static void throwSyntaxError() {
        throwError(12, "SyntaxError", "The string did not match the expected pattern.", new Object[0]);
    }

    public static void throwInvalidModificationError() {
        throwError(13, "InvalidModificationError", "The object can not be modified in this way.", new Object[0]);
    }

    public static void throwNamespaceError() {
        throwError(14, "NamespaceError", "The operation is not allowed by Namespaces in XML. ", new Object[0]);
    }

    /**
     * Value-returning twin of throwNamespaceError that always throws; its message keeps the
     * trailing space.
     */
    public static <T> T namespaceError() {
        return fail(14, "NamespaceError", "The operation is not allowed by Namespaces in XML. ", new Object[0]);
    }

    /**
     * Shares code 15 with throwInvalidAccessError; this form returns T for use in return
     * statements and always throws.
     */
    public static <T> T invalidAccessError() {
        return fail(15, "InvalidAccessError", "Deprecated. Use TypeError for invalid arguments, 'NotSupportedError' DOMException for unsupported operations, and 'NotAllowedError' DOMException for denied requests instead.", new Object[0]);
    }

    public static void throwInvalidAccessError() {
        throwError(15, "InvalidAccessError", "Deprecated. Use TypeError for invalid arguments, 'NotSupportedError' DOMException for unsupported operations, and 'NotAllowedError' DOMException for denied requests instead.", new Object[0]);
    }

    public static void throwValidationError() {
        throwError(16, "ValidationError", "Deprecated. If a call to a method such as insertBefore or removeChild would make the Node invalid with respect to 'partial validity', this exception would be raised and the operation would not be done. This code is used in [DOM Level 3 Validation]. Refer to this specification for further information.", new Object[0]);
    }

    public static void throwTypeMismatchError() {
        throwError(17, "TypeMismatchError", "Deprecated. Use TypeError instead.", new Object[0]);
    }

    public static void throwSecurityError() {
        throwError(18, "SecurityError", "The operation is insecure.", new Object[0]);
    }

    /**
     * s is formatted with array before it reaches throwError, which formats it again with no
     * arguments.
     */
    public static void throwNetworkError(final String s, final Object... array) {
        throwError(19, "NetworkError", StringHelper.format(s, array), new Object[0]);
    }

    public static void throwNetworkError() {
        throwError(19, "NetworkError", "A network error occurred.", new Object[0]);
    }

    public static DOMException createNetworkError() {
        return createError(19, "NetworkError", "A network error occurred.", new Object[0]);
    }

    /**
     * Unlike the throwing overload, this hands s and array straight to createError, which formats
     * them exactly once.
     */
    public static DOMException createNetworkError(final String s, final Object... array) {
        return createError(19, "NetworkError", s, array);
    }

    public static void throwAbortError() {
        throwError(20, "AbortError", "The operation was aborted.", new Object[0]);
    }

    public static void throwUrlMismatchError() {
        throwError(21, "URLMismatchError", "The given URL does not match another URL.", new Object[0]);
    }

    /**
     * The message ends in a tab character, which is passed on as part of the message.
     */
    public static void throwQuotaExceededError() {
        throwError(22, "QuotaExceededError", "The quota has been exceeded.\t", new Object[0]);
    }

    public static void throwTimeoutError() {
        throwError(23, "TimeoutError", "The operation timed out.", new Object[0]);
    }

    public static void throwInvalidNodeTypeError() {
        throwError(24, "InvalidNodeTypeError", "The supplied node is incorrect or has an incorrect ancestor for this operation.", new Object[0]);
    }

    public static void throwDataCloneError() {
        throwError(25, "DataCloneError", "The object can not be cloned.\t", new Object[0]);
    }

    /**
     * The names from here to NotAllowedError have no legacy code. They use the code-less
     * throwError overload, which reaches fail with code 0.
     */
    public static void throwEncodingError() {
        throwError("EncodingError", "The encoding operation (either encoded or decoding) failed.", new Object[0]);
    }

    public static void throwNotReadableError() {
        throwError("NotReadableError", "The I/O read operation failed.", new Object[0]);
    }

    public static void throwUnknownError() {
        throwError("UnknownError", "The operation failed for an unknown transient reason (e.g. out of memory).", new Object[0]);
    }

    /**
     * The ArgumentException2 overloads skip formatting and hand the fixed message and the given
     * exception straight to the DOMException constructor.
     */
    public static void throwUnknownError(final ArgumentException2 argumentException2) {
        throwError("UnknownError", "The operation failed for an unknown transient reason (e.g. out of memory).", argumentException2);
    }

    /**
     * Returns rather than throws. Code 0 is given explicitly, matching the code the throwing
     * UnknownError variants get by default.
     */
    public static DOMException createUnknownError(final ArgumentException2 argumentException2) {
        return createError(0, "UnknownError", "The operation failed for an unknown transient reason (e.g. out of memory).", argumentException2);
    }

    public static void throwConstraintError() {
        throwError("ConstraintError", "A mutation operation in a transaction failed because a constraint was not satisfied.", new Object[0]);
    }

    public static void throwDataError() {
        throwError("DataError", "Provided data is inadequate.", new Object[0]);
    }

    public static void throwTransactionInactiveError() {
        throwError("TransactionInactiveError", "A request was placed against a transaction which is currently not active, or which is finished.", new Object[0]);
    }

    public static void throwReadOnlyError() {
        throwError("ReadOnlyError", "The mutating operation was attempted in a 'readonly' transaction.", new Object[0]);
    }

    public static void throwVersionError() {
        throwError("VersionError", "An attempt was made to open a database using a lower version than the existing version.", new Object[0]);
    }

    public static void throwOperationError() {
        throwError("OperationError", "The operation failed for an operation-specific reason.", new Object[0]);
    }

    public static void throwNotAllowedError() {
        throwError("NotAllowedError", "The request is not allowed by the user agent or the platform in the current context, possibly because the user denied permission.", new Object[0]);
    }

    /**
     * Like TypeError above, this uses a code outside the 1 to 25 range, pairing 51 with
     * InvalidExpressionError.
     */
    public static void throwInvalidExpressionError() {
        throwError(51, "InvalidExpressionError", "The expression has a syntax error or otherwise is not a legal expression according to the rules of the specific XPathEvaluator or contains specialized extension functions or variables not supported by this implementation.", new Object[0]);
    }

    /**
     * The code-less fail overloads use 0 as the DOMException code; for example, fail("DataError",
     * msg) throws a DOMException with code 0 and name DataError.
     */
    public static <T> T fail(final String s1, final String s2, final Object... array) {
        return fail(0, s1, s2, array);
    }

    public static <T> T fail(final String s1, final String s2, final ArgumentException2 argumentException2) {
        return fail(0, s1, s2, argumentException2);
    }

    /**
     * Formats s2 with array, builds the exception through createError and throws it; no T value is
     * ever produced, so the method always ends abruptly.
     */
    public static <T> T fail(final int n, final String s1, final String s2, final Object... array) {
        throw createError(n, s1, StringHelper.format(s2, array), new Object[0]);
    }

    /**
     * The exception-carrying form passes s2 unformatted and hands argumentException2 on to
     * createError.
     */
    public static <T> T fail(final int n, final String s1, final String s2, final ArgumentException2 argumentException2) {
        throw createError(n, s1, s2, argumentException2);
    }

    /**
     * Returns a new DOMException whose message is s2 formatted with array; nothing is thrown here.
     */
    public static DOMException createError(final int n, final String s1, final String s2, final Object... array) {
        return new DOMException(n, s1, StringHelper.format(s2, array));
    }

    public static DOMException createError(final int n, final String s1, final String s2, final ArgumentException2 argumentException2) {
        return new DOMException(n, s1, s2, argumentException2);
    }

    /**
     * The throwError overloads are void wrappers over the matching fail overloads, for call sites
     * that need no return value; each one always throws.
     */
    public static void throwError(final String s1, final String s2, final Object... array) {
        fail(s1, s2, array);
    }

    public static void throwError(final String s1, final String s2, final ArgumentException2 argumentException2) {
        fail(s1, s2, argumentException2);
    }

    public static void throwError(final int n, final String s1, final String s2, final Object... array) {
        fail(n, s1, s2, array);
    }

    public static void throwError(final int n, final String s1, final String s2, final ArgumentException2 argumentException2) {
        fail(n, s1, s2, argumentException2);
    }

    /**
     * The script error helpers format the message once and throw the script error type directly,
     * not a DOMException.
     */
    public static void throwReferenceError(final String format, final Object... array) {
        throw new ReferenceError(StringHelper.format(format, array));
    }

    /**
     * Shares its name with the no-argument throwSyntaxError, but this overload throws the script
     * SyntaxError type instead of a DOMException with code 12.
     */
    public static void throwSyntaxError(final String format, final Object... array) {
        throw new SyntaxError(StringHelper.format(format, array));
    }

    public static void throwRangeError(final String format, final Object... array) {
        throw new RangeError(StringHelper.format(format, array));
    }

    public static void throwEvalError(final String format, final Object... array) {
        throw new EvalError(StringHelper.format(format, array));
    }

    /**
     * Throws an ApiException, using StringHelper.EMPTY as the format text.
     */
    public static void throwApiError() {
        throwApiError(StringHelper.EMPTY);
    }

    /**
     * clazz only fixes T; whatever class is passed, the thrown exception is an ApiException.
     */
    public static <T> T fail(final Class<T> clazz) {
        return fail(clazz, StringHelper.EMPTY, new Object[0]);
    }

    /**
     * The message is formatted here and again in fail with an empty argument array, then thrown as
     * an ApiException.
     */
    public static void throwApiError(final String s, final Object... array) {
        fail(ApiException.class, StringHelper.format(s, array), new Object[0]);
    }

    /**
     * clazz is not consulted; the formatted message always becomes an ApiException.
     */
    public static <T> T fail(final Class<T> clazz, final String s, final Object... array) {
        throw new ApiException(StringHelper.format(s, array));
    }
}
