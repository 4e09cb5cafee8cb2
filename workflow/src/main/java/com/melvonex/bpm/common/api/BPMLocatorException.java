/*
 * Checked exception raised by BPMLocator connection methods; the constructors cover every
 * combination of message and cause.
 */
package com.melvonex.bpm.common.api;

public class BPMLocatorException extends Exception{
	
	public BPMLocatorException(){
		super();
	}

	public BPMLocatorException(String message) {
		super(message);
	}

	public BPMLocatorException(String message, Throwable cause) {
		super(message, cause);
	}

	public BPMLocatorException(Throwable cause) {
		super(cause);
	}
	
	

}
