/*
 * Checked exception with a no-argument and a message constructor.
 */
package com.melvonex.bpm.common.api;

public class BPMException extends Exception{

	public BPMException() {
		super();
	}

	public BPMException(String string) {
		super(string);
	}

}
