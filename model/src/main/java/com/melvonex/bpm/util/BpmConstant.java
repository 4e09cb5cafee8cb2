/*
 * Shared string constants for workflow calls: search modes, split delimiters, Y/N flags, action
 * names, attribute keys and claim type codes. Each one is a public static final String literal, so
 * the compiler inlines it into callers. Classes compiled against an old value keep that value
 * until they are rebuilt.
 */
package com.melvonex.bpm.util;

public class BpmConstant {
	
	public static final String SEARCH_TYPE_PULL = "PULL";
	public static final String SEARCH_TYPE_SEARCH = "SEARCH";
	
	/**
	 * Holds backslash-pipe, a regular expression matching a literal pipe, as needed by regex
	 * methods such as String.split. For example, "A|B".split(STRING_DELIMITER_PIPE) gives [A, B].
	 * An unescaped "|" would match the empty string and split between every character. The colon
	 * has no regex meaning, so it needs no escape.
	 */
	public static final String STRING_DELIMITER_PIPE = "\\|";
	public static final String STRING_DELIMITER_COLON = ":";
	
	public static final String FLAG_N = "N";
	public static final String FLAG_Y = "Y";
	
	public static final String ACTION_UPDATE = "UPDATE";
	public static final String ACTION_RETURNJOB = "RETURNJOB";
	
	public static final String WF_PROCESS_ATTR = "WF_PROCESS_ATTR";
	
	public static final String ATTR_PTID = "PTID";
	public static final String ATTR_ACTION = "ACTION";
	public static final String ATTR_JOB_ID = "JOB_ID";
	public static final String ATTR_USERID = "USERID";
	public static final String ATTR_USER_ROLE = "USER_ROLE";
	public static final String ATTR_OWNER = "OWNER";
	public static final String ATTR_FIELD_01 = "FIELD_01";
	public static final String ATTR_FIELD_02 = "FIELD_02";
	public static final String ATTR_FIELD_03 = "FIELD_03";
	public static final String ATTR_FIELD_04 = "FIELD_04";
	public static final String ATTR_FIELD_05 = "FIELD_05";
	public static final String ATTR_FIELD_06 = "FIELD_06";
	public static final String ATTR_FIELD_07 = "FIELD_07";
	public static final String ATTR_FIELD_08 = "FIELD_08";
	public static final String ATTR_FIELD_09 = "FIELD_09";
	public static final String ATTR_FIELD_10 = "FIELD_10";
	public static final String ATTR_FIELD_11 = "FIELD_11";
	public static final String ATTR_FIELD_12 = "FIELD_12";
	public static final String ATTR_FIELD_13 = "FIELD_13";
	public static final String ATTR_FIELD_14 = "FIELD_14";
	public static final String ATTR_FIELD_15 = "FIELD_15";
	
	
	/**
	 * These values match the S_JOB/M_JOB/C_JOB claimType strings noted in the claim and
	 * cancel-claim requests.
	 */
	public static final String CLAIM_TYPE_SINGLE_JOB = "S_JOB";
	public static final String CLAIM_TYPE_MULTIPLE_JOB = "M_JOB";
	public static final String CLAIM_TYPE_CRITERIA = "C_JOB";
	
}
