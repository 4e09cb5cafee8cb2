package com.melvonex.bpm.api.process;

/**
 * Failure of a workflow call; the message is the text of the result code, or the message of the
 * database error behind it.
 */
public class WorkflowProcessException extends Exception {

	/**
	 * The class adds no fields to Exception, so the fixed version id is enough.
	 */
	private static final long serialVersionUID = 1L;

	public WorkflowProcessException(String message) {
		super(message);
	}
}
