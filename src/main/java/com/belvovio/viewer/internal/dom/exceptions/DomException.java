/*
 * Exception for a DOM error code. Its constructor stores the code and picks a matching name and
 * message from a fixed switch. getMessage returns that chosen message in place of anything kept by
 * the base class.
 */
package com.belvovio.viewer.internal.dom.exceptions;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents a DOM exception error.
 */
public class DomException extends BaseException {

	/**
	 * The error code.
	 */
	private int errorCode;

	/**
	 * The error message.
	 */
	private String errorMessage;

	/**
	 * The error name.
	 */
	private String errorName;

	/**
	 * Valid names of DOM exception.
	 */
	private final static StringIndexMap ERROR_NAMES = new StringIndexMap(
		"IndexSizeError",
		"HierarchyRequestError",
		"WrongDocumentError",
		"InvalidCharacterError",
		"NoModificationAllowedError",
		"NotFoundError",
		"NotSupportedError",
		"InvalidStateError",
		"SyntaxError",
		"InvalidModificationError",
		"NamespaceError",
		"InvalidAccessError",
		"SecurityError",
		"NetworkError",
		"AbortError",
		"URLMismatchError",
		"QuotaExceededError",
		"TimeoutError",
		"InvalidNodeTypeError",
		"DataCloneError",
		"EncodingError",
		"NotReadableError"
    );

	/**
	 * Creates a new instance of the {@link DomException} class.
	 *
	 * @param errorCode the code that identifies the error.
	 */
	public DomException(int errorCode) {
		// The raw code is stored as given, while the name and message are chosen from the value
		// that TypeHelper.unbox returns for it.
		this.errorCode = errorCode;
		this.setErrorDetails(TypeHelper.unbox(errorCode, 8));
	}

	/**
	 * Gets the error message.
	 *
	 * @return The error message.
	 */
	@Override
	public String getMessage() {
		// Null when the code matched no case in setErrorDetails.
		return errorMessage;
	}

	private void setErrorDetails(int errorCode) {
		// Only codes 1, 3–5, 7–9, 11–15 and 18–25 have cases; any other value, such as 2, 6 or 26,
		// leaves errorName and errorMessage null.
		switch (errorCode) {
			case 1:
				errorName = "IndexSizeError";
				errorMessage = "The index is not in the allowed range.";
				break;
			case 3:
				errorName = "HierarchyRequestError";
				errorMessage = "The operation would yield an incorrect node tree.";
				break;
			case 4:
				errorName = "WrongDocumentError";
				errorMessage = "The object is in the wrong document.";
				break;
			case 5:
				errorName = "InvalidCharacterError";
				errorMessage = "The string contains invalid characters.";
				break;
			case 7:
				errorName = "NoModificationAllowedError";
				errorMessage = "The object can not be modified.";
				break;
			case 8:
				errorName = "NotFoundError";
				errorMessage = "The object can not be found here.";
				break;
			case 9:
				errorName = "NotSupportedError";
				errorMessage = "The operation is not supported.";
				break;
			case 11:
				errorName = "InvalidStateError";
				errorMessage = "The object is in an invalid state.";
				break;
			case 12:
				errorName = "SyntaxError";
				errorMessage = "The string did not match the expected pattern.";
				break;
			case 13:
				errorName = "InvalidModificationError";
				errorMessage = "The object can not be modified in this way.";
				break;
			case 14:
				errorName = "NamespaceError";
				errorMessage = "The operation is not allowed by Namespaces in XML.";
				break;
			case 15:
				errorName = "InvalidAccessError";
				errorMessage = "The object does not support the operation or argument.";
				break;
			case 18:
				errorName = "SecurityError";
				errorMessage = "The operation is insecure.";
				break;
			case 19:
				errorName = "NetworkError";
				errorMessage = "A network error occurred.";
				break;
			case 20:
				errorName = "AbortError";
				errorMessage = "The operation was aborted.";
				break;
			case 21:
				errorName = "UrlMismatchError";
				errorMessage = "The given URL does not match another URL.";
				break;
			case 22:
				errorName = "QuotaExceededError";
				errorMessage = "The quota has been exceeded.";
				break;
			case 23:
				errorName = "TimeoutError";
				errorMessage = "The operation timed out.";
				break;
			case 24:
				errorName = "InvalidNodeTypeError";
				errorMessage = "The supplied node is incorrect or has an incorrect ancestor for this operation";
				break;
			case 25:
				errorName = "DataCloneError";
				errorMessage = "The object can not be cloned.";
				break;
		}
	}
}
