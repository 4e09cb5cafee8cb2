package com.melvonex.bpm.api.process;

/**
 * Hands out the helper modules of the workflow API.
 */
public class WorkflowAPIService {

	public static WorkflowXmlModule getWorkflowXmlModule() {
		// A new module is built on every call; none is cached or shared.
		return new WorkflowXmlModule();
	}
}
