/*
 * Defines two-digit string result codes. "00" is success, "60" to "75" name specific failures, and
 * "99" covers any other exception. ResultMessageConstant maps each code to text and returns an
 * empty message for a code missing from its map.
 */
package com.melvonex.bpm.util;

public class ResultCodeConstant {
	/**
	 * Compare codes with equals rather than ==, because a code string built at runtime is not the
	 * same reference as these inlined literals.
	 */
	public static final String RESULT_CODE_SUCCESS = "00";
	
	public static final String RESULT_CODE_JOB_NOT_EXIST = "61";
	public static final String RESULT_CODE_JOB_IS_CLIAMED = "62";
	public static final String RESULT_CODE_JOB_USER_CANNOT_ACCESS_JOB = "63";
	public static final String RESULT_CODE_INVALID_START_FLOW_PARAMETER = "64";
	
	public static final String RESULT_CODE_INVALID_SEARCH_JOB_PARAMETER = "65";
	public static final String RESULT_CODE_INVALID_PULL_JOB_PARAMETER = "66";
	public static final String RESULT_CODE_INVALID_PARAMETER_IS_NULL = "67";

	public static final String RESULT_CODE_INVALID_CANCEL_CLAIM_PARAMETER = "68";
	public static final String RESULT_CODE_INVALID_CLAIM_PARAMETER = "69";
	public static final String RESULT_CODE_INVALID_AUTO_PUSH_PARAMETER = "70";
	public static final String RESULT_CODE_INVALID_JOB_ID_IS_NULL = "71";
	public static final String RESULT_CODE_INVALID_PTID_IS_NULL = "72";
	public static final String RESULT_CODE_INVALID_JOBID_OR_PTID_IS_NULL = "73";
	
	
	public static final String RESULT_CODE_JOB_EXIST_IN_WORKFLOW = "75";
	
	
	public static final String RESULT_CODE_CANNOT_GET_DB_CONN = "60";
	
	public static final String RESULT_CODE_OTHER_EXCEPTION = "99";
}
