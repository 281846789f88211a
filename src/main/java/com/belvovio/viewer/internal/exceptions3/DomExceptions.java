/*
 * Builds exception objects for script and DOM errors from a single error name. Each public factory
 * passes a fixed name either to createError, for the five script error names, or to domException.
 * domException looks up a default message and then calls createDomException. Both creators turn
 * the name into its position in exceptionNames and switch on that number, so the list order and
 * the case numbers must stay in step. messages is filled once at class initialization and is only
 * read afterwards in this class.
 */
package com.belvovio.viewer.internal.exceptions3;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.AbortError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.ConstraintError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.DataCloneError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.DataError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.EncodingError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.HierarchyRequestError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.IndexSizeError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.InUseAttributeError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.InvalidAccessError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.InvalidCharacterError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.InvalidExpressionError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.InvalidModificationError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.InvalidNodeTypeError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.InvalidStateError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.NamespaceError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.NetworkError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.NoModificationAllowedError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.NotAllowedError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.NotFoundError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.NotReadableError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.NotSupportedError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.OperationError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.QuotaExceededError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.ReadOnlyError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.SecurityError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.SyntaxError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.TimeoutError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.TransactionInactiveError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.TypeError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.TypeMismatchError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.UnknownError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.URLMismatchError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.VersionError;
import com.belvovio.viewer.internal.c.a.pd.internal.domexceptions.WrongDocumentError;
import com.belvovio.viewer.internal.c.a.pd.internal.jsexceptions.EvalError;
import com.belvovio.viewer.internal.c.a.pd.internal.jsexceptions.RangeError;
import com.belvovio.viewer.internal.c.a.pd.internal.jsexceptions.ReferenceError;
import com.belvovio.viewer.internal.c.a.pd.internal.jsexceptions.URIError;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

/**
 * Factory methods for DOM and JS exceptions.
 */
public class DomExceptions {
    /**
     * Positions 0 to 4 hold the script errors and 5 to 37 the DOM errors. The switch cases in both
     * creators are these positions: 'TimeoutError' sits at 22, so case 22 builds a TimeoutError.
     * Inserting or moving a name shifts every later index, so both switches would need
     * renumbering. 'TypeError' at 3 is the only position both creators handle.
     */
    private static final NameIndex exceptionNames = new NameIndex(
            "EvalError",
            "RangeError",
            "ReferenceError",
            "TypeError",
            "URIError",
            "IndexSizeError",
            "HierarchyRequestError",
            "WrongDocumentError",
            "InvalidCharacterError",
            "NoModificationAllowedError",
            "NotFoundError",
            "NotSupportedError",
            "InUseAttributeError",
            "InvalidStateError",
            "SyntaxError",
            "InvalidModificationError",
            "NamespaceError",
            "SecurityError",
            "NetworkError",
            "AbortError",
            "URLMismatchError",
            "QuotaExceededError",
            "TimeoutError",
            "InvalidNodeTypeError",
            "DataCloneError",
            "EncodingError",
            "NotReadableError",
            "UnknownError",
            "ConstraintError",
            "DataError",
            "TransactionInactiveError",
            "ReadOnlyError",
            "VersionError",
            "OperationError",
            "NotAllowedError",
            "InvalidExpressionError",
            "InvalidAccessError",
            "TypeMismatchError");

    /**
     * Holds default texts keyed by error name. They are read only through lookupMessage, so the
     * script error factories never use them.
     */
    private static Dictionary3<String, String> messages = buildMessages();

    // region JS Exceptions
    public static ArgumentException2 evalError() {
        // Script errors get empty info: the one-argument createError passes StringHelper.EMPTY and
        // no message lookup happens.
        return createError("EvalError");
    }

    public static ArgumentException2 rangeError() {
        // 'RangeError' sits at index 1, so createError builds the script RangeError with empty
        // info.
        return createError("RangeError");
    }

    public static ArgumentException2 referenceError() {
        return createError("ReferenceError");
    }

    public static ArgumentException2 typeError() {
        // Builds the script TypeError from jsexceptions with no text.
        return createError("TypeError");
    }

    public static ArgumentException2 typeError(String type) {
        // Unlike typeError(), this overload passes the caller's text as info. typeError("Number")
        // therefore gives a script TypeError carrying "Number".
        return createError("TypeError", type);
    }

    public static ArgumentException2 uriError() {
        return createError("URIError");
    }
    // endregion

    // region DomExceptions
    public static ArgumentException2 indexSizeError() {
        // Trace: the name reaches lookupMessage, which finds "The index is not in the allowed
        // range.", and createDomException maps index 5 to an IndexSizeError holding that text.
        return domException("IndexSizeError");
    }

    public static ArgumentException2 hierarchyRequestError() {
        return domException("HierarchyRequestError");
    }

    public static ArgumentException2 wrongDocumentError() {
        return domException("WrongDocumentError");
    }

    public static ArgumentException2 invalidCharacterError() {
        return domException("InvalidCharacterError");
    }

    public static ArgumentException2 noModificationAllowedError() {
        return domException("NoModificationAllowedError");
    }

    public static ArgumentException2 notFoundError() {
        return domException("NotFoundError");
    }

    public static ArgumentException2 notSupportedError() {
        return domException("NotSupportedError");
    }

    public static ArgumentException2 inUseAttributeError() {
        return domException("InUseAttributeError");
    }

    public static ArgumentException2 invalidStateError() {
        return domException("InvalidStateError");
    }

    public static ArgumentException2 syntaxError() {
        // Index 14 builds the DOM SyntaxError with the text about a string not matching the
        // expected pattern. This class has no factory for a script SyntaxError.
        return domException("SyntaxError");
    }

    public static ArgumentException2 invalidModificationError() {
        return domException("InvalidModificationError");
    }

    public static ArgumentException2 namespaceError() {
        return domException("NamespaceError");
    }

    public static ArgumentException2 securityError() {
        return domException("SecurityError");
    }

    public static ArgumentException2 networkError() {
        // Goes through the message table, so the error carries "A network error occurred."
        return domException("NetworkError");
    }

    public static DOMException networkError(String info) {
        // Skips lookupMessage, so the caller's text replaces the stored default. It also returns
        // the narrower DOMException type, unlike the no-argument overload.
        return createDomException("NetworkError", info);
    }

    public static ArgumentException2 abortError() {
        return domException("AbortError");
    }

    public static ArgumentException2 urlMismatchError() {
        return domException("URLMismatchError");
    }

    public static ArgumentException2 quotaExceededError() {
        return domException("QuotaExceededError");
    }

    public static ArgumentException2 timeoutError() {
        return domException("TimeoutError");
    }

    public static ArgumentException2 invalidNodeTypeError() {
        return domException("InvalidNodeTypeError");
    }

    public static ArgumentException2 dataCloneError() {
        return domException("DataCloneError");
    }

    public static ArgumentException2 encodingError() {
        return domException("EncodingError");
    }

    public static ArgumentException2 notReadableError() {
        return domException("NotReadableError");
    }

    public static ArgumentException2 unknownError() {
        return domException("UnknownError");
    }

    public static ArgumentException2 constraintError() {
        return domException("ConstraintError");
    }

    public static ArgumentException2 dataError() {
        return domException("DataError");
    }

    public static ArgumentException2 transactionInactiveError() {
        return domException("TransactionInactiveError");
    }

    public static ArgumentException2 readOnlyError() {
        return domException("ReadOnlyError");
    }

    public static ArgumentException2 versionError() {
        return domException("VersionError");
    }

    public static ArgumentException2 operationError() {
        return domException("OperationError");
    }

    public static ArgumentException2 notAllowedError() {
        return domException("NotAllowedError");
    }

    public static ArgumentException2 typeErrorAlias() {
        // Goes through domException, so index 3 builds the DOM TypeError imported at the top,
        // carrying the stored 'TypeError' text. typeError() instead builds the script TypeError
        // with empty info.
        return domException("TypeError");
    }

    public static ArgumentException2 invalidExpressionError() {
        // Index 35 builds an InvalidExpressionError with the text about an illegal XPath
        // expression.
        return domException("InvalidExpressionError");
    }

    public static ArgumentException2 typeMismatchError() {
        // Index 37, the last position in exceptionNames.
        return domException("TypeMismatchError");
    }

    public static ArgumentException2 invalidAccessError() {
        // Index 36: in the name list InvalidAccessError comes before TypeMismatchError, the
        // reverse of the factory order here.
        return domException("InvalidAccessError");
    }
    // endregion

    // region Internals
    private static com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Error createError(String exceptionName) {
        // Forwards the empty string so this form behaves as the two-argument one with no text.
        return createError(exceptionName, StringHelper.EMPTY);
    }

    private static com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Error createError(String exceptionName, String info) {
        // Only indexes 0 to 4 have cases. Any other name, including every DOM error name, reaches
        // the default and throws ArgumentException3. The declared return type is the dom Error
        // class, which the public factories return as ArgumentException2.
        switch (exceptionNames.indexOf(exceptionName)) {
            case 0:
                return new EvalError(info);
            case 1:
                return new RangeError(info);
            case 2:
                return new ReferenceError(info);
            case 3:
                // Fully qualified because the simple name TypeError is imported from the
                // domexceptions package. This line builds the script variant instead.
                return new com.belvovio.viewer.internal.c.a.pd.internal.jsexceptions.TypeError(info);
            case 4:
                return new URIError(info);
            default:
                throw new ArgumentException3("Unknown exception name.", "exceptionName");
        }
    }

    public static ArgumentException2 domException(String exceptionName) {
        // Public, so callers may pass any name. A DOM error name gets its stored message, and
        // 'TypeError' gets the DOM TypeError. 'EvalError', 'RangeError', 'ReferenceError',
        // 'URIError' and names not in the list throw ArgumentException3. The message lookup still
        // runs first for those names.
        return createDomException(exceptionName, lookupMessage(exceptionName));
    }

    private static DOMException createDomException(String exceptionName, String info) {
        // Cases 5 to 37 follow exceptionNames one to one, and case 3 is the single overlap with
        // createError.
        switch (exceptionNames.indexOf(exceptionName)) {
            case 3:
                // TypeError here resolves through the import to the domexceptions class.
                return new TypeError(info);
            case 5:
                return new IndexSizeError(info);
            case 6:
                return new HierarchyRequestError(info);
            case 7:
                return new WrongDocumentError(info);
            case 8:
                return new InvalidCharacterError(info);
            case 9:
                return new NoModificationAllowedError(info);
            case 10:
                return new NotFoundError(info);
            case 11:
                return new NotSupportedError(info);
            case 12:
                return new InUseAttributeError(info);
            case 13:
                return new InvalidStateError(info);
            case 14:
                return new SyntaxError(info);
            case 15:
                return new InvalidModificationError(info);
            case 16:
                return new NamespaceError(info);
            case 17:
                return new SecurityError(info);
            case 18:
                return new NetworkError(info);
            case 19:
                return new AbortError(info);
            case 20:
                return new URLMismatchError(info);
            case 21:
                return new QuotaExceededError(info);
            case 22:
                return new TimeoutError(info);
            case 23:
                return new InvalidNodeTypeError(info);
            case 24:
                return new DataCloneError(info);
            case 25:
                return new EncodingError(info);
            case 26:
                return new NotReadableError(info);
            case 27:
                return new UnknownError(info);
            case 28:
                return new ConstraintError(info);
            case 29:
                return new DataError(info);
            case 30:
                return new TransactionInactiveError(info);
            case 31:
                return new ReadOnlyError(info);
            case 32:
                return new VersionError(info);
            case 33:
                return new OperationError(info);
            case 34:
                return new NotAllowedError(info);
            case 35:
                return new InvalidExpressionError(info);
            case 36:
                return new InvalidAccessError(info);
            case 37:
                return new TypeMismatchError(info);
            default:
                // Reached by indexes 0 to 2, index 4, and any index that matches no name in the
                // list.
                throw new ArgumentException3("Unknown exception name.", "exceptionName");
        }
    }

    private static String lookupMessage(String exceptionName) {
        // containsKey guards get_Item, so a name without an entry, such as 'EvalError', yields the
        // empty string rather than going through get_Item on a missing key.
        if (messages.containsKey(exceptionName)) {
            return messages.get_Item(exceptionName);
        }

        return StringHelper.EMPTY;
    }

    private static Dictionary3<String, String> buildMessages() {
        // Runs once, during the static initialization of messages. If it threw, the class would
        // fail to initialize and none of the factories here could be used.
        Dictionary3<String, String> dict = new Dictionary3<>();

        dict.addItem("IndexSizeError", "The index is not in the allowed range.");
        dict.addItem("HierarchyRequestError", "The operation would yield an incorrect node tree.");
        dict.addItem("WrongDocumentError", "The object is in the wrong document.");
        dict.addItem("InvalidCharacterError", "The string contains invalid characters.");
        dict.addItem("NoModificationAllowedError", "The object can not be modified.");
        dict.addItem("NotFoundError", "The object can not be found here.");
        dict.addItem("InUseAttributeError", "The attribute is in use.");
        dict.addItem("InvalidStateError", "The object is in an invalid state.");
        dict.addItem("NotSupportedError", "The operation is not supported.");
        dict.addItem("SyntaxError", "The string did not match the expected pattern.");
        dict.addItem("InvalidModificationError", "The object can not be modified in this way.");
        dict.addItem("NamespaceError", "The operation is not allowed by Namespaces in XML.");
        dict.addItem("SecurityError", "The operation is insecure.");
        dict.addItem("NetworkError", "A network error occurred.");
        dict.addItem("AbortError", "The operation was aborted.");
        dict.addItem("URLMismatchError", "The given URL does not match another URL.");
        dict.addItem("QuotaExceededError", "The quota has been exceeded.");
        dict.addItem("TimeoutError", "The operation timed out.");
        dict.addItem("InvalidNodeTypeError", "The supplied node is incorrect or has an incorrect ancestor for this operation.");
        dict.addItem("DataCloneError", "The object can not be cloned.");

        dict.addItem("EncodingError", "The encoding operation (either encoded or decoding) failed.");
        dict.addItem("NotReadableError", "The I/O read operation failed.");
        dict.addItem("UnknownError", "The operation failed for an unknown transient reason (e.g. out of memory).");
        dict.addItem("ConstraintError", "A mutation operation in a transaction failed because a constraint was not satisfied.");
        dict.addItem("DataError", "Provided data is inadequate.");
        dict.addItem("TransactionInactiveError", "A request was placed against a transaction which is currently" +
                " not active, or which is finished.");
        dict.addItem("ReadOnlyError", "The mutating operation was attempted in a 'readonly' transaction.");
        dict.addItem("VersionError", "An attempt was made to open a database using a" +
                " lower version than the existing version.");

        dict.addItem("OperationError", "The operation failed for an operation-specific reason.");
        // concat joins its parts with no separator, so each continuation piece starts with its own
        // space to keep the words apart.
        dict.addItem("NotAllowedError", StringHelper.concat(new String[]{
                "The request is not allowed by the user agent or the platform in the current context,",
                " possibly because the user denied permission."}));

        dict.addItem("DOMStringSizeError", "The specified range of text does not fit into a DOMString.");

        dict.addItem("NoDataAllowedError", "Data is specified for a Node which does not support data.");
        dict.addItem("InvalidAccessError", "A parameter or an operation is not supported by the underlying object.");
        dict.addItem("ValidationError", StringHelper.concat(new String[]{
                "A call to a method such as insertBefore or removeChild would make the Node invalid",
                " with respect to 'partial validity', this exception would be raised and the operation",
                " would not be done. This code is used in [DOM Level 3 Validation]. Refer to this specification",
                " for further information."}));
        // Same joining rule: the second piece begins with a space so the sentence reads as one.
        dict.addItem("TypeMismatchError", StringHelper.concat(new String[]{
                "The type of an object is incompatible with the expected type of the parameter",
                " associated to the object."}));

        // This is the text typeErrorAlias carries, since only the domException path reads it. The
        // script TypeError from typeError() never receives it.
        dict.addItem("TypeError", "The expression cannot be converted to return the specified type.");
        // The text carried by invalidExpressionError, found under its exact key by lookupMessage.
        dict.addItem("InvalidExpressionError", "Not a legal XPath expression.");
        return dict;
    }
    // endregion
}
