package com.melvonex.bpm.api.process;

import com.melvonex.bpm.dao.WorkflowDAO;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.base.WfSearchM;
import com.melvonex.bpm.model.request.SearchWqRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.SearchWqResponse;
import com.melvonex.bpm.util.ResultMessageConstant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class WorkflowProcess extends WorkflowProcessValidate
		implements WorkflowProcessAPI {

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Only "Y" (any case) enables the rollback and connection close in the search methods' finally
	 * blocks.
	 */
	private String bpmCommit = "Y";


	/**
	 * searchWorkQueue..searches the work queue using the request parameters
	 * 
	 * @param searchReq
	 * 
	 * @return SearchWqResponse
	 */ 	
	public SearchWqResponse searchWorkQueue(SearchWqRequest searchReq)throws Exception {
		SearchWqResponse searchResp = new SearchWqResponse();
		WfSearchM wfSearchM = new WfSearchM();
		HashMap wfParameterHm = searchReq.getWfParameterHm();		
		// An empty or missing parameter map returns code "65" before any connection is opened, so
		// no cleanup is needed.
		if(wfParameterHm == null || wfParameterHm.size() == 0){
			logger.debug("WorkflowProcess.searchWorkQueue()...wfParameterHm is null or zero");
			searchResp.setResultCode("65");
			searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));			
			return searchResp;
		}
		
		
		boolean result = false;
		
		Connection conn=null;
		try {
			// ============ [Logic about searchWorkQueue] :
			//
			// 1. Map wfParameterHm to WorkflowRequest Object
			//
			// 2. Map the search fields of the PTID onto the request
			//
			// 3. Search WorkQueue [with attribute paramenter]
			//
			// ============

			
			// ========== Get database connection begin ==========
		
			try {
				// getConnection(false) is expected to return a connection with auto-commit off;
				// the commit and rollback checks in the finally block rely on getAutoCommit()
				// being false.
				conn = this.getConnection(false);
				if(conn==null){
					throw new SQLException("conn is null");
				}

			} catch (SQLException ex) {
				logger.error("conn is null");
				searchResp.setResultCode("60");
				searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));
				return searchResp;
			}
			
			// ========== Get database connection end ==========

			// 1. Map wfParameterHm to WorkflowRequest Object
			wfSearchM = (WfSearchM) mapWfParameterToWorkflowRequest(wfParameterHm, wfSearchM);

			// 2. Map the search fields of the PTID onto the request
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			
			HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfSearchM.getPtid(), conn);
			
			// Each FIELD_nn key from the PTID's cached search-field map names the request
			// parameter whose value fills that field; keys not in FIELD_01..FIELD_15 are ignored.
			wfSearchM = (WfSearchM) mapSearchField(wfSearchM, wfParameterHm, searchFieldHm);
			
			// 3. Search WorkQueue [with attribute paramenter]
			ArrayList wfWorkQueueList = wfDao.searchWorkQueue(wfSearchM, conn);
			searchResp.setWfWorkQueueList(wfWorkQueueList);

			result = true;
		} catch (Exception e) {
			// Exceptions are printed and swallowed instead of rethrown; the failure reaches the
			// caller only as result code "99" in the response.
			e.printStackTrace();
		} finally {
			try {
				// The transaction is never committed here; on success, with bpmCommit "Y" and
				// auto-commit off, only a debug line is written.
				if(result){
					if("Y".equalsIgnoreCase(this.bpmCommit)){
						if(conn != null && conn.getAutoCommit() ==false){
							logger.debug("searchWorkQueue completed");	
						}
					}
					
					if(searchResp!=null){
						if(null == searchResp.getResultCode()||searchResp.getResultCode().equals("")){
							searchResp.setResultCode("00");
						}						
					}
				}else{
					// Any exception after the connection is obtained leaves result false, so the
					// transaction is rolled back when bpmCommit is "Y" and auto-commit is off.
					if("Y".equalsIgnoreCase(this.bpmCommit)){
						if(conn != null && conn.getAutoCommit() ==false){
							logger.debug("rollback transaction");
							conn.rollback();
							
						}						
					}
				}
				
				if(searchResp == null){
					searchResp = new SearchWqResponse();
				}
				
				// An empty or null code at this point means the try block failed before result was
				// set, so the caller sees "99"; the earlier "00" or an explicit code already set
				// takes precedence.
				if(null == searchResp.getResultCode()||searchResp.getResultCode().equals("")){
					searchResp.setResultCode("99");
				}
				
			} catch (Exception e) {
				e.printStackTrace();

			}			

			try {
				// The connection is closed only when bpmCommit is "Y"; with any other value it is
				// left open after this method returns.
				if("Y".equalsIgnoreCase(this.bpmCommit)){
					if(conn!=null){
						conn.close();
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// The description is filled from the final code only if nothing set it earlier, so the
			// "60" and "65" early returns keep their own text.
			if(null == searchResp.getResultDesc()){
				searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));
			}
			
			logger.debug("end searchWorkQueue.."+searchResp.getResultCode()+":"+searchResp.getResultDesc());
		}
		
		return searchResp;
	}
	
	/**
	 * searchWorkflowInstant..searches the workflow instances using the request parameters
	 * 
	 * @param searchReq
	 * 
	 * @return SearchWqResponse
	 */ 	
	public SearchWqResponse searchWorkflowInstant(SearchWqRequest searchReq)throws Exception {
		SearchWqResponse searchResp = new SearchWqResponse();
		
		WfSearchM wfSearchM = new WfSearchM();
		HashMap wfParameterHm = searchReq.getWfParameterHm();		
		if(wfParameterHm == null || wfParameterHm.size() == 0){
			logger.debug("WorkflowProcess.searchWorkQueue()...wfParameterHm is null or zero");
			searchResp.setResultCode("65");
			searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));			
			return searchResp;
		}
		
		
		boolean result = false;
		Connection conn=null;
		try {
			// ============ [Logic about searchWorkflowInstant] :
			//
			// 1. Map wfParameterHm to WorkflowRequest Object
			//
			// 2. Map the search fields of the PTID onto the request
			//
			// 3. Search WorkQueue [with attribute paramenter]
			//
			// ============

			
			// ========== Get database connection begin ==========
		
			try {
				conn = this.getConnection(false);
				if(conn==null){
					throw new SQLException("conn is null");
				}

			} catch (SQLException ex) {
				logger.error("conn is null");
				searchResp.setResultCode("60");
				searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));
				return searchResp;
			}
			
			// ========== Get database connection end ==========

			// 1. Map wfParameterHm to WorkflowRequest Object
			wfSearchM = (WfSearchM) mapWfParameterToWorkflowRequest(wfParameterHm, wfSearchM);

			// 2. Map the search fields of the PTID onto the request
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			HashMap searchFieldHm = wfDao.getSearchFieldInCache(wfSearchM.getPtid(), conn);
			wfSearchM = (WfSearchM) mapSearchField(wfSearchM, wfParameterHm, searchFieldHm);
			
			// 3. Search WorkQueue [with attribute paramenter]
			ArrayList wfWorkQueueList = wfDao.searchWorkflowInstant(wfSearchM, conn);
			searchResp.setWfWorkQueueList(wfWorkQueueList);

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(result){
					if("Y".equalsIgnoreCase(this.bpmCommit)){
						if(conn != null && conn.getAutoCommit() ==false){
							logger.debug("searchWorkQueue completed");	
						}
					}
					
					if(searchResp!=null){
						if(null == searchResp.getResultCode()||searchResp.getResultCode().equals("")){
							searchResp.setResultCode("00");
						}						
					}
				}else{
					if("Y".equalsIgnoreCase(this.bpmCommit)){
						if(conn != null && conn.getAutoCommit() ==false){
							logger.debug("rollback transaction");
							conn.rollback();
							
						}						
					}
				}
				
				if(searchResp == null){
					searchResp = new SearchWqResponse();
				}
				
				if(null == searchResp.getResultCode()||searchResp.getResultCode().equals("")){
					searchResp.setResultCode("99");
				}
				
			} catch (Exception e) {
				e.printStackTrace();

			}			

			try {
				if("Y".equalsIgnoreCase(this.bpmCommit)){
					if(conn!=null){
						conn.close();
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			if(null == searchResp.getResultDesc()){
				searchResp.setResultDesc(ResultMessageConstant.getResultMessage(searchResp.getResultCode()));
			}
			
			logger.debug("end searchWorkQueue");
		}
		
		return searchResp;
	}
	
	
	/**
	 * mapWfParameterToWorkflowRequest
	 * 
	 * @param wfParameterHm
	 * @param wfRequest
	 * 
	 * @return WorkflowRequest
	 */
	private WorkflowRequest mapWfParameterToWorkflowRequest(HashMap wfParameterHm, WorkflowRequest wfRequest){

		// A null request is replaced with a fresh WorkflowRequest, so callers may pass null;
		// searchWorkQueue passes a WfSearchM and casts the result back to it.
		if(wfRequest == null){
			wfRequest = new WorkflowRequest();			
		}
		
		
		// Keys are matched exactly, such as "PTID" and "USER_ROLE"; a missing key sets the field
		// to null, and a non-String value throws ClassCastException.
		wfRequest.setPtid((String) wfParameterHm.get("PTID"));

		wfRequest.setAction((String) wfParameterHm.get("ACTION"));
		
		wfRequest.setUserId((String) wfParameterHm.get("USERID"));
		wfRequest.setUserRole((String) wfParameterHm.get("USER_ROLE"));

		wfRequest.setJobId((String)wfParameterHm.get("JOB_ID"));
		wfRequest.setOwner((String)wfParameterHm.get("OWNER"));		

		return wfRequest;
	}
	
	/**
	 * mapWfParameterToWqAttribute 
	 * 
	 * @param wfParameterHm
	 * @param wqAttributeList
	 * 
	 * @return HashMap wqAttrHm
	 */
	@SuppressWarnings("unchecked")
	private HashMap mapWfParameterToWqAttribute(HashMap wfParameterHm, ArrayList wqAttributeList) throws Exception{
		// Returns null when the attribute list is null, and a map with a key for every listed name
		// otherwise; a name absent from the parameters maps to null.
		HashMap wqAttrHm = null;
		if(wqAttributeList != null){
			String attributeName = null;
			wqAttrHm = new HashMap();
			for(int i=0;i<wqAttributeList.size();i++){
				attributeName = (String)wqAttributeList.get(i);				
				wqAttrHm.put(attributeName, wfParameterHm.get(attributeName));
			}
		}
		
		
		if(logger.isDebugEnabled()){
			logger.debug("mapWfParameterToWqAttribute()...wqAttrHm :"+wqAttrHm);
		}
		
		return wqAttrHm;

	}
	
	/**
	 * mapSearchField..searchFieldHm -> map -> WorkflowRequest
	 * 
	 * @param wfRequest
	 * @param wfParameterHm
	 * @param searchFieldHm
	 * 
	 * @return WorkflowRequest
	 */
	
	private WorkflowRequest mapSearchField(WorkflowRequest wfRequest,
			HashMap wfParameterHm, HashMap searchFieldHm){

		// With no search fields configured for the PTID, the request keeps only the base fields
		// set from the parameter map.
		if(searchFieldHm == null || searchFieldHm.size() == 0){
			return wfRequest;
		}
		
		Iterator iterator = searchFieldHm.keySet().iterator();
				
		Object searchFieldName = null;
		Object attrName = null;
		while(iterator.hasNext()){
			
			// get searchFieldHm's key / value [attrName]
			searchFieldName = iterator.next();
			attrName = searchFieldHm.get(searchFieldName);
			
			// map parameter to request by attribute
			if("FIELD_01".equals(searchFieldName)){
				// The value is cast to String, so a non-String parameter under the mapped
				// attribute name throws ClassCastException, which searchWorkQueue catches and
				// turns into result code "99".
				wfRequest.setField01((String)wfParameterHm.get(attrName));
			}else if("FIELD_02".equals(searchFieldName)){
				wfRequest.setField02((String)wfParameterHm.get(attrName));				
			}else if("FIELD_03".equals(searchFieldName)){
				wfRequest.setField03((String)wfParameterHm.get(attrName));								
			}else if("FIELD_04".equals(searchFieldName)){
				wfRequest.setField04((String)wfParameterHm.get(attrName));												
			}else if("FIELD_05".equals(searchFieldName)){
				wfRequest.setField05((String)wfParameterHm.get(attrName));																
			}else if("FIELD_06".equals(searchFieldName)){
				wfRequest.setField06((String)wfParameterHm.get(attrName));																				
			}else if("FIELD_07".equals(searchFieldName)){
				wfRequest.setField07((String)wfParameterHm.get(attrName));																								
			}else if("FIELD_08".equals(searchFieldName)){
				wfRequest.setField08((String)wfParameterHm.get(attrName));																												
			}else if("FIELD_09".equals(searchFieldName)){
				wfRequest.setField09((String)wfParameterHm.get(attrName));																																
			}else if("FIELD_10".equals(searchFieldName)){
				wfRequest.setField10((String)wfParameterHm.get(attrName));
			}else if("FIELD_11".equals(searchFieldName)){
				wfRequest.setField11((String)wfParameterHm.get(attrName));
			}else if("FIELD_12".equals(searchFieldName)){
				wfRequest.setField12((String)wfParameterHm.get(attrName));
			}else if("FIELD_13".equals(searchFieldName)){
				wfRequest.setField13((String)wfParameterHm.get(attrName));
			}else if("FIELD_14".equals(searchFieldName)){
				wfRequest.setField14((String)wfParameterHm.get(attrName));
			}if("FIELD_15".equals(searchFieldName)){
				wfRequest.setField15((String)wfParameterHm.get(attrName));
			}		
			
		}
		
		return wfRequest;
	}
	

}
