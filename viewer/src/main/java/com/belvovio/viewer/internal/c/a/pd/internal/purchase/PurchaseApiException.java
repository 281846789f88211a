/*
 * Unchecked error for purchase API calls, holding an HTTP status code, a message and an optional
 * array of detail strings. PurchaseClient throws it with the response status for failed calls and
 * with 401 for failed nonce or signature checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.purchase;

/**
 * Purchase API exception.
 */
@SuppressWarnings("serial")
class PurchaseApiException extends RuntimeException
{
	/**
	 * getMessage returns this field, not the message passed to the superclass; it is set only by
	 * the constructors that take a status code together with a message, or by setMessage.
	 */
	private String message;

	/**
	 * Get the exception error message.
	 *
	 */
	@Override
	public String getMessage()
	{
		return message;
	}

	/**
	 * Sets the exception error message.
	 *
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * Stays 0 when a constructor without a status code is used.
	 */
	private int statusCode;

	/**
	 * Gets the HTTP error code as described in the HTTP specification.
	 *
	 */
	public int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * Sets the HTTP error code.
	 *
	 */
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	private String[] details;

	public PurchaseApiException()
	{
	}

	public PurchaseApiException(String message)
	{
		super(message);
	}

	public PurchaseApiException(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public PurchaseApiException(int statusCode, String message, Throwable innerException)
	{
		super(message, innerException);
		this.message = message;
		this.statusCode = statusCode;
	}

	public PurchaseApiException(int statusCode, String[] details, String message, Throwable innerException)
	{
		super(message, innerException);
		this.message = message;
		this.statusCode = statusCode;
		this.details = details;
	}

	public PurchaseApiException(int statusCode, String message)
	{
		super(message);

		this.message = message;
		this.statusCode = statusCode;
	}

	public PurchaseApiException(int statusCode, String[] details, String message)
	{
		super(message);

		this.message = message;
		this.statusCode = statusCode;
		this.details = details;
	}

	public PurchaseApiException(int statusCode, String[] details)
	{
		this.statusCode = statusCode;
		this.details = details;
	}
}
