/*
 * Checked exception carrying a numeric code and optional string arguments; validateLicense
 * branches on getCode. getMessage returns the stored field, not the superclass message, so it is
 * null after the no-argument and code-plus-arguments constructors.
 */
package com.belvovio.viewer.internal.metered;

class MeteredException extends Exception{
	private String message;
	private int code;
	private String[] args;
	
	public MeteredException(){
		super();
	}
 
    public MeteredException(int code, String[] args, String message, Throwable cause) {
        super(message, cause);
        this.message = message;
        this.code = code;
        this.args = args;
    }
 
    public MeteredException(int code, String message) {
        super(message);
        this.message = message;
        this.code = code;
    }
    
	public MeteredException(int code, String[] strings) {
	
		this.code = code;
		this.args = strings;
	}

	@Override
	public String getMessage() {
		
		return message;
	}

	public int getCode() {
		return code;
	}
}
