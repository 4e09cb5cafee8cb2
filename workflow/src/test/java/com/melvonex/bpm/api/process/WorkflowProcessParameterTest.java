/*
 * Checks that WorkflowProcess methods given a null request, or a search request with no parameter
 * map, answer with the expected result code and its description, with no connection supplied.
 */
package com.melvonex.bpm.api.process;

import static org.junit.Assert.assertEquals;

import com.melvonex.bpm.model.request.SearchWqRequest;
import com.melvonex.bpm.model.response.StandardResponse;
import com.melvonex.bpm.util.ResultMessageConstant;

import org.junit.Test;

/**
 * Missing requests are answered with their result code before any database work.
 */
public class WorkflowProcessParameterTest {

	/**
	 * The description must be the message ResultMessageConstant gives for that code.
	 */
	private void assertCode(String code, StandardResponse resp) {
		assertEquals(code, resp.getResultCode());
		assertEquals(ResultMessageConstant.getResultMessage(code), resp.getResultDesc());
	}

	@Test
	public void nullOrEmptyRequestsGiveTheirCodes() throws Exception {
		assertCode("68", new WorkflowProcess().cancelCliam(null));
		assertCode("69", new WorkflowProcess().cliam(null));
		assertCode("65", new WorkflowProcess().searchWorkQueue(new SearchWqRequest()));
		assertCode("67", new WorkflowProcess().getProcessTemplate(null));
		assertCode("70", new WorkflowProcess().autoPushJob(null));
	}
}
