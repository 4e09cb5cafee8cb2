/*
 * Hands out a new DAO object on every call; nothing is cached or shared.
 */
package com.syvobex.bpm.workflow.dao;

public class BPMFactory {
	
	public static BPMUtilDAO getBpmdao(){
		return new BPMUtilDAOImp();	
	}
	
	public static BPMWorkFlowDAO getBPMWorkFlowDAO(){
		return new BPMWorkFlowDAOimp();
	}
}
