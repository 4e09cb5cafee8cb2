package com.melvonex.bpm.util;

import java.util.HashMap;

public class ResultMessageConstant {
	private static volatile HashMap resultMsgHm;
	
	/**
	 * Function getResultMessage will return result message by referring existing result code
	 * @param resultCode
	 * @return message
	 */
	public static String getResultMessage(String resultCode){
		// Unknown or null codes return an empty string instead of null.
		String msg = (String) getResultMsgHm().get(resultCode);
		if(msg == null){
			msg = "";
		}
		
		return msg;
	}
	
	/**
	 * Function getResultMsgHm will return hashmap of result messages  
	 * @return resultMsgHm
	 */
	private static HashMap getResultMsgHm(){
		// This check is unsynchronized, so two threads may both build the map; each build is
		// complete and the field is volatile, so either result is usable.
		if(resultMsgHm == null){
			resultMsgHm = createResultMsgHm();
		}
		
		return resultMsgHm;
	}
	
	/**
	 * Function createResultMsgHm will initialize resultMsgHm
	 */
	synchronized private static HashMap createResultMsgHm(){
		// filled completely before being published so other threads never see a partial map
		 HashMap msgHm = new HashMap();
		
		 
		 msgHm.put(ResultCodeConstant.RESULT_CODE_SUCCESS, "Success");
		 
		 msgHm.put(ResultCodeConstant.RESULT_CODE_JOB_NOT_EXIST, "No job exist in workflow");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_JOB_IS_CLIAMED, "Job is claimed by another user");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_JOB_USER_CANNOT_ACCESS_JOB, "User cannot access job");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_JOB_EXIST_IN_WORKFLOW, "Job already exist in workflow");
		 
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_START_FLOW_PARAMETER, "Parameter for start flow invalid");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_SEARCH_JOB_PARAMETER, "Parameter for search job invalid");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_PULL_JOB_PARAMETER, "Parameter for pull job invalid");
		 
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_PARAMETER_IS_NULL, "Parameter is null");
		 
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_CANCEL_CLAIM_PARAMETER, "Parameter for cancel claim job invalid");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_CLAIM_PARAMETER, "Parameter for claim job invalid");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_AUTO_PUSH_PARAMETER, "Parameter for push job invalid");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_JOB_ID_IS_NULL, "Job_id parameter is null");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_PTID_IS_NULL, "Process template pararamer is null");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_INVALID_JOBID_OR_PTID_IS_NULL, "Job_id or process template parameter is null");

		 msgHm.put(ResultCodeConstant.RESULT_CODE_CANNOT_GET_DB_CONN, "Connection is null");
		 msgHm.put(ResultCodeConstant.RESULT_CODE_OTHER_EXCEPTION, "Other exception");
		 

		 // Assigned only after every entry is put, and the field is volatile, so a reader in any
		 // thread that sees the field never sees a half-filled map.
		 resultMsgHm = msgHm;
		 
		return resultMsgHm;
	}
}
