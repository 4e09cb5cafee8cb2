package com.melvonex.bpm.model.base;

import com.melvonex.bpm.model.request.WorkflowRequest;

/**
 * Search and claim criteria; the same fields as a workflow request, used where the values filter
 * jobs instead of describing one step.
 */
public class WfSearchM extends WorkflowRequest {
}
