/*
 * Hands callers a WorkflowDAO, building a new WorkflowDAOImpl on every call.
 */
package com.melvonex.bpm.dao;

public class WorkflowDAOFactory {
	
		
		/**
		 * No instance is cached, so callers never share DAO state.
		 */
		public static WorkflowDAO getWorkflowDAO() {
			return new WorkflowDAOImpl();			
		}
}
