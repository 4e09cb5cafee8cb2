/*
 * Holds the workflow module's database statements as static string constants: plain SQL for
 * prepared statements and JDBC call escapes for stored procedures and functions in the WORKFLOW
 * and related database packages. Three static builders assemble inbox-queue and SLA queries at run
 * time. In the queue builders, the number and order of placeholders depend on their arguments, so
 * callers must bind values in the same order the text is built. Nothing here holds mutable state,
 * so the strings can be shared across threads and calls.
 */
package com.melvonex.bpm.dao.util;

import com.melvonex.bpm.util.BpmTool;

/**
 * Only static constants and static builder methods live here; nothing reads or writes instance
 * fields.
 */
public class DBStmtConstant {

	public static final String ACTIVITY_READY = "2";

	public static final String PARALLEL_COMPLETE_STATE = "PARALLEL_COMPLETE_STATE";

	public static final String PARALLEL_START_STATE = "PARALLEL_START_STATE";

	// In Box Queue Type
	public static final String IN_BOX_QUEUE_TYPE_IQ = "IQ";
	/**
	 * Of these queue codes, only IQ is tested in this class: the queue builders compare it
	 * case-insensitively to add an owner filter, while CQ, AQ and B get only the activity-type
	 * filter.
	 */
	public static final String IN_BOX_QUEUE_TYPE_CQ = "CQ";
	public static final String IN_BOX_QUEUE_TYPE_AQ = "AQ";
	public static final String IN_BOX_QUEUE_TYPE_B = "B";

	// Template Group SQL
	public static final String PREPARE_GET_TEMPLATE_GROUP = ""
			+ "SELECT MAP_ID, PTID, WPM.GRP_ID, ATTR_ID, ATTR_VALUE, ENTITY_ID, MODULE_ID, MF_ID"
			+ " FROM WF_PROCESS_MAPPING WPM, WF_ATTR_GRP WAG"
			+ " WHERE WPM.GRP_ID=WAG.GRP_ID"
			+ " AND WPM.ENTITY_ID = ? ORDER BY PTID,GRP_SEQ, MODULE_ID";

	// Template Attribute SQL
	public static final String PREPARE_GET_TEMPLATE_ATTR = ""
			+ "SELECT PTID, ATTR_NAME, DISP_CAPTION, ENTITY_ID, MODULE_ID, MF_ID, WQ_FL,"
			+ " SEARCH_COND_FL, DISP_FL, DISP_SEQ, SEARCH_KEY_FL"
			+ " FROM WF_PROCESS_ATTR, WF_ATTR_TEMPLATE"
			+ " WHERE WF_PROCESS_ATTR.ATTR_ID = WF_ATTR_TEMPLATE.ATTR_ID"
			+ " AND PTID = ? ORDER BY DISP_SEQ";

	// Template search field
	public static final String PREPARE_GET_SEARCH_FIELD = ""
			+ "SELECT WATT.ATTR_NAME SEARCH_FIELD_NAME,(SELECT ATTR_NAME FROM WF_ATTR_TEMPLATE WHERE ATTR_ID= WPA.ATTR_ID) ATTR_NAME"
			+ " FROM WF_PROCESS_ATTR WPA,WF_ATTR_TEMPLATE WATT"
			+ " WHERE WPA.SEARCH_FIELD = WATT.ATTR_ID" + " AND WPA.SEARCH_COND_FL='Y'" + " AND WPA.PTID =?";

	// Search Work Queue
	public static final String PREPARE_SEARCH_WORKQUEUE = ""
			+ "SELECT WWQ.JOB_ID, WWQ.ATID, WAT.ACTIVITY_NAME, WWQ.OWNER,"
			+ " WWQ.APP_STATUS, WWQ.PROCESS_STATE, WWQ.ACTIVITY_STATE, WWQ.PRIORITY,"
			+ " WWQ.CLAIMED_BY, WWQ.CLAIMED_DATE, WWQ.PTID, WWQ.NEW_STATE_DATE UPDATE_DATE, WWQ.NEW_STATE_BY  UPDATE_BY, WAT.ACTIVITY_TYPE, WAT.ROLE_ID, WR.ROLE_NAME,"
			+ " WI.CREATE_BY, WI.CREATE_DATE, WI.ACTION,"
			+ " WI.FIELD_01, WI.FIELD_02, WI.FIELD_03,"
			+ " WI.FIELD_04, WI.FIELD_05, WI.FIELD_06,"
			+ " WI.FIELD_07, WI.FIELD_08, WI.FIELD_09,"
			+ " WI.FIELD_10, WI.FIELD_11, WI.FIELD_12,"
			+ " WI.FIELD_13, WI.FIELD_14, WI.FIELD_15,"
			+ " 'Y' INSTANT_ACTIVE_FL"
			+ " FROM WF_WORK_QUEUE WWQ, WF_INSTANT WI, WF_ACTIVITY_TEMPLATE WAT,WF_ROLE WR"
			+ " WHERE WI.JOB_ID = WWQ.JOB_ID"
			+ " AND WWQ.ATID = WAT.ATID AND WR.ROLE_ID = WAT.ROLE_ID";

	// Search Work Instance
	public static final String PREPARE_SEARCH_WORKFLOW_INSTANT = ""
			+ "SELECT WI.JOB_ID, WI.OWNER,"
			+ " WI.APP_STATUS, WI.PROCESS_STATE, WI.PRIORITY,"
			+ " WI.PTID, WI.UPDATE_DATE, WI.UPDATE_BY,"
			+ " WI.CREATE_BY, WI.CREATE_DATE, WI.ACTION,"
			+ " WI.FIELD_01, WI.FIELD_02, WI.FIELD_03,"
			+ " WI.FIELD_04, WI.FIELD_05, WI.FIELD_06,"
			+ " WI.FIELD_07, WI.FIELD_08, WI.FIELD_09,"
			+ " WI.FIELD_10, WI.FIELD_11, WI.FIELD_12,"
			+ " WI.FIELD_13, WI.FIELD_14, WI.FIELD_15,"
			+ " nvl2((SELECT JOB_ID FROM WF_WORK_QUEUE WHERE JOB_ID = WI.JOB_ID), 'Y','N') INSTANT_ACTIVE_FL"
			+ " FROM WF_INSTANT WI ";

	/**
	 * Has no placeholders and already ends inside a WHERE clause, so any condition appended to it
	 * must begin with AND; only jobs with a row in both the work queue and instance tables come
	 * back.
	 */
	public static final String PREPARE_FIND_ACTIVE_INSTANT_ID = "SELECT WWQ.JOB_ID  FROM WF_WORK_QUEUE WWQ, WF_INSTANT WI WHERE WI.JOB_ID = WWQ.JOB_ID";

	// Work Queue Template Attribute SQL
	public static final String PREPARE_GET_WQ_TEMPLATE_ATTR = ""
			+ "SELECT ATTR_NAME FROM WF_PROCESS_ATTR, WF_ATTR_TEMPLATE"
			+ " WHERE WF_PROCESS_ATTR.ATTR_ID = WF_ATTR_TEMPLATE.ATTR_ID"
			+ " AND WQ_FL = 'Y' AND PTID = ?";

	// Work Queue Attribute Value SQL
	public static final String PREPARE_GET_WQ_ATTR = ""
			+ "SELECT ATTR_NAME, ATTR_VALUE FROM WF_WORK_QUEUE_ATTR"
			+ " WHERE JOB_ID =? AND LAST_UPD_FL ='Y'";

	// Get Next Action SQL.
	public static final String PREPARE_GET_NEXT_ACTION = ""
			+ "SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,WAL.PROCESS_STATE FROM WF_ACTIVITY_LINK WAL,WF_WORK_QUEUE WWQ"
			+ " WHERE WAL.FROM_ATID = WWQ.ATID AND WAL.PTID = WWQ.PTID AND WWQ.JOB_ID =?";

	// Get Start Action SQL
	public static final String PREPARE_GET_START_ACTION = ""
			+ "SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,WAL.PROCESS_STATE FROM WF_ACTIVITY_LINK WAL, WF_ACTIVITY_TEMPLATE WAT"
			+ " WHERE WAL.FROM_ATID = WAT.ATID AND WAT.ACTIVITY_TYPE='S' AND WAL.PTID = ?";

	// Get Job Status SQL
	public static final String PREPARE_GET_JOB_STATUS = ""
			+ "SELECT JOB_ID,ACTIVITY_STATE, OWNER,CLAIMED_BY,TO_CHAR(CLAIMED_DATE,'DD/MM/YYYY HH24:MI:SS') CLAIMED_DATE FROM WF_WORK_QUEUE "
			+ " WHERE JOB_ID = ?";

	/** PREPARE */
	public static final String PREPARE_INSERT_JOB_PARAMETER = ""
			+ "INSERT INTO WF_INSTANT_PARAM (" + "JOB_ID, USER_ID, USER_ROLE, ACTION, "
			+ "OWNER, APP_STATUS, SYSTEMID, PTID, " + "UPDATE_DATE, UPDATE_BY, " + "CREATE_DATE, CREATE_BY, "
			+ "FIELD_01, FIELD_02, FIELD_03, " + "FIELD_04, FIELD_05, FIELD_06, " + "FIELD_07, FIELD_08, FIELD_09, "
			+ "FIELD_10, FIELD_11, FIELD_12, " + "FIELD_13, FIELD_14, FIELD_15,APP_INFO ,APPLICATION_DATE " + ") "
			+ "VALUES (" + "?, ?, ?, ?, " + "?, ?, ?, ?, " + "SYSDATE, ?, " + "SYSDATE, ?, "
			+ "?, ?, ?, ?, " + "?, ?, ?, ?, " + "?, ?, ?, ?, "
			+ "?, ?, ?,? ,?" + ")";
	/**
	 * Binds 26 values with JOB_ID last, unlike the 27-value insert above where JOB_ID is first;
	 * APPLICATION_DATE is not touched, and CREATE_DATE is reset to SYSDATE along with UPDATE_DATE.
	 */
	public static final String PREPARE_UPDATE_JOB_PARAMETER = ""
			+ "UPDATE WF_INSTANT_PARAM SET USER_ID=?, USER_ROLE=?, ACTION=?, "
			+ "OWNER=?, APP_STATUS=?, SYSTEMID=?, PTID=?, UPDATE_DATE=SYSDATE, UPDATE_BY=?, "
			+ "CREATE_DATE=SYSDATE, CREATE_BY=?, FIELD_01=?, FIELD_02=?, FIELD_03=?, "
			+ "FIELD_04=?, FIELD_05=?, FIELD_06=?, FIELD_07=?, FIELD_08=?, FIELD_09=?, "
			+ "FIELD_10=?, FIELD_11=?, FIELD_12=?, FIELD_13=?, FIELD_14=?, FIELD_15=? ,APP_INFO=? WHERE JOB_ID=?";
	/**
	 * Seven binds in order: JOB_ID, ATTR_NAME, SEQ, LAST_UPD_FL, ATTR_VALUE, CREATE_BY, UPDATE_BY;
	 * both dates come from SYSDATE.
	 */
	public static final String PREPARE_INSERT_WQ_ATTR = ""
			+ "INSERT INTO WF_WORK_QUEUE_ATTR (JOB_ID, ATTR_NAME, SEQ, LAST_UPD_FL, ATTR_VALUE, "
			+ "CREATE_BY, CREATE_DATE, UPDATE_BY, UPDATE_DATE) " + "VALUES (?,?,?,?,?,?,SYSDATE,?,SYSDATE)";

	/**
	 * PREPARE_GET_WQ_ATTR reads only rows flagged 'Y', so running this before inserting a new
	 * attribute set leaves just the newest set visible for the job.
	 */
	public static final String PREPARE_UPDATE_WQ_ATTR_LAST_UPD_FL_N = "UPDATE WF_WORK_QUEUE_ATTR SET LAST_UPD_FL='N' "
			+ "WHERE JOB_ID =? AND LAST_UPD_FL='Y'";

	/**
	 * Always returns one row; for a job with no attribute rows MAX_SEQ is SQL NULL, which JDBC
	 * getInt reads as 0. Example: stored SEQ values 1, 2, 3 give 3.
	 */
	public static final String PREPARE_GET_WQ_ATTR_MAX_SEQ = "SELECT MAX(SEQ) MAX_SEQ "
			+ "FROM WF_WORK_QUEUE_ATTR WHERE JOB_ID = ?";
	/**
	 * Existence check: a row comes back only when the instance exists, otherwise the result set is
	 * empty.
	 */
	public static final String PREPARE_CHECK_EXISTING_JOB = " SELECT JOB_ID FROM WF_INSTANT WHERE JOB_ID = ? ";

	/**
	 * Inner join with the activity template, so history steps whose ATID has no template row are
	 * left out; rows are in ascending SEQ order.
	 */
	public static final String PREPARE_GET_WF_HISTORY = "SELECT WIH.JOB_ID, WIH.SEQ, WIH.ATID, WIH.ACTION, "
			+ " WIH.OWNER, WIH.ACTIVITY_STATE, WIH.PROCESS_STATE, WIH.APP_STATUS, WIH.CREATE_BY, WIH.CREATE_DATE,"
			+ " WIH.LAST_OPEN_BY, WIH.LAST_OPEN_DATE, WIH.COMPLETE_BY, WIH.COMPLETE_DATE, WIH.PRIORITY,"
			+ " WAT.ACTIVITY_NAME " + "FROM WF_INSTANT_HISTORY WIH, WF_ACTIVITY_TEMPLATE WAT "
			+ "WHERE WIH.ATID = WAT.ATID AND WIH.JOB_ID =? ORDER BY WIH.SEQ";
	/**
	 * No WHERE clause, so every role id in WF_ROLE is returned.
	 */
	public static final String PREPARE_GET_INTERNAL_ROLE_ID = "SELECT ROLE_ID FROM WF_ROLE";

	/** CALLABLE */
	public static final String CALLABLE_START_WF = "{call WORKFLOW.START_FLOW(?)}";
	public static final String CALLABLE_START_WF_RETURN_PARAMETER = "{call WORKFLOW.START_FLOW(?,?,?,?)}";
	/**
	 * Braced strings use the JDBC call escape for CallableStatement; forms starting with "? ="
	 * call a function whose result is out parameter 1, which moves the function's own arguments to
	 * indices 2 onward.
	 */
	public static final String CALLABLE_SEARCH_JOB = "{? = call WORKFLOW.SEARCH_JOB(?,?,?)}";
	/**
	 * A function returning a value, unlike CALLABLE_PULLJOB below, which calls the PULLJOB
	 * procedure with three arguments and no return.
	 */
	public static final String CALLABLE_PULL_JOB_FROM_IQ = "{? = call WORKFLOW.PULL_JOB(?,?)}";
	public static final String CALLABLE_AUTOMATIC_PUSH_JOB = "{call WORKFLOW.PUSH_JOB(?)}";
	public static final String CALLABLE_COMPLETE_JOB = "{call WORKFLOW.COMPLETE_JOB(?)}";
	public static final String CALLABLE_COMPLETE_JOB_RETURN_PARAMETER = "{call WORKFLOW.COMPLETE_JOB(?,?,?,?)}";
	public static final String CALLABLE_CLAIM_JOB = "{? = call WORKFLOW.CLAIM_JOB(?,?)}";
	public static final String CALLABLE_CLAIM_JOB_WITH_USER_ROLE = "{? = call WORKFLOW.CLAIM_JOB_WITH_ROLE(?,?,?,?,?)}";
	/**
	 * Ten arguments after the return slot, so parameter indices run from 1 to 11.
	 */
	public static final String CALLABLE_CLAIM_JOB_WITH_USER_ROLE_RETURN_PARAMETER = "{? = call WORKFLOW.CLAIM_JOB_WITH_ROLE(?,?,?,?,?,?,?,?,?,?)}";
	/**
	 * Both this and CALLABLE_CLAIM_FLOW_WORKQUEUE take nine arguments after the return slot, so
	 * indices run from 1 to 10.
	 */
	public static final String CALLABLE_CLAIM_JOB_RETURN_PARAMETER = "{? = call WORKFLOW.CLAIM_FLOW(?,?,?,?,?,?,?,?,?)}";
	public static final String CALLABLE_CLAIM_FLOW_WORKQUEUE = "{? = call WORKFLOW.CLAIM_FLOW_WORKQUEUE(?,?,?,?,?,?,?,?,?)}";

	public static final String CALLABLE_CANCEL_CLAIM_JOB = "{? = call WORKFLOW.CANCEL_CLAIM_JOB(?,?)}";
	public static final String CALLABLE_RETURN_JOB = "{call WORKFLOW.RETURN_JOB(?,?)}";
	public static final String CALLABLE_CLAIM_JOB_BY_CRITERIA = "{? = call WORKFLOW.CLAIM_BY_CRITERIA(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	public static final String CALLABLE_CANCEL_CLAIM_BY_CRITERIA = "{? = call WORKFLOW.CANCEL_CLAIM_BY_CRITERIA(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	public static final String CALLABLE_CANCEL_CLAIM_BY_USER_ID = "{? = call WORKFLOW.CANCEL_CLAIM_JOB_BY_USERID(?)}";
	/**
	 * Takes no arguments; the only parameter is the returned value at index 1.
	 */
	public static final String CALLABLE_CREATE_INSTANT_ID = "{? = call WORKFLOW.CREATE_JOB_ID}";
	/**
	 * Calls into the WORKFLOW_RUNNING package rather than WORKFLOW.
	 */
	public static final String CALLABLE_CREATE_MAINPROCESS_JOB_ID = "{? = call WORKFLOW_RUNNING.CREATE_MAINPROCESS_JOB_ID(?) }";

	/**
	 * Five binds in order: APPLICATION_RECORD_ID, JOB_VERSION, JOB_ID, JOB_STATUS, UPDATE_BY;
	 * UPDATE_DATE is SYSDATE.
	 */
	public static final String PREPARE_INSERT_WF_JOBID_MAPPING = "INSERT INTO WF_JOBID_MAPPING (APPLICATION_RECORD_ID, JOB_VERSION, JOB_ID, JOB_STATUS ,UPDATE_BY ,UPDATE_DATE)"
			+ " VALUES (?, ?, ?, ? ,?,SYSDATE)";
	/**
	 * Returns the job id only when the mapping row has exactly the bound status; otherwise the
	 * result is empty.
	 */
	public static final String PREPARE_FIND_ACTIVE_JOBID = "SELECT JOB_ID AS JOB_ID FROM WF_JOBID_MAPPING WHERE JOB_ID = ? AND JOB_STATUS = ? ";
	public static final String CALLABLE_CALCULATE_SLA = "{call WORKFLOW_CALCULATE_SLA.CALCULATE_SLA(?,?,?,?,?)}";
	/**
	 * Yields NULL when the record has no mappings yet; versions 1 and 2 give 2.
	 */
	public static final String FIND_MAX_WF_JOBID_MAPPING = "SELECT MAX(JOB_VERSION) FROM WF_JOBID_MAPPING WHERE APPLICATION_RECORD_ID = ?";
	/**
	 * Binds JOB_ID then the state; a row means the queue entry is currently in that activity
	 * state.
	 */
	public static final String PREPARE_GET_JOB_STATUS_IS_STATE_READY = "SELECT JOB_ID FROM WF_WORK_QUEUE  WHERE JOB_ID = ? AND ACTIVITY_STATE = ? ";
	/**
	 * A row comes back only while the queue entry has a non-null OWNER.
	 */
	public static final String PREPARE_GET_JOB_STATUS_IS_HAVE_OWNER = "SELECT JOB_ID FROM WF_WORK_QUEUE  WHERE JOB_ID = ? AND OWNER IS NOT NULL ";

	/** Used for starting parallel flows */
	public static final String CALLABLE_START_PARALLEL_WF = "{call WORKFLOW.START_FLOW_PARALLEL(?,?,?,?,?,?,?,?,?)}";
	/**
	 * Function with two arguments plus the return slot at index 1.
	 */
	public static final String CALLABLE_FIND_JOB_ID_WITH_ROLE = "{? = call WORKFLOW.FIND_JOB_ID_WITH_ROLE(?,?) }";
	/**
	 * TRIM is applied inside the call, so a padded value such as " J1 " reaches FIND_JOB_ID as
	 * "J1".
	 */
	public static final String CALLABLE_FIND_JOB_ID = "{? = call WORKFLOW.FIND_JOB_ID(TRIM(?)) }";

	/**
	 * Six search arguments, while the count function below takes four, so the two cannot share a
	 * binding routine without adjustment.
	 */
	public static final String CALLABLE_SEARCH_WORKQUEUE = "{? = call WORKFLOW_SEARCH.SEARCH_WORKQUEUE(?,?,?,?,?,?) }";
	
	public static final String CALLABLE_COUNT_WORKQUEUE = "{? = call WORKFLOW_SEARCH.TOTALJOB_WORKQUEUE(?,?,?,?) }";
	
	/**
	 * Three arguments after the return slot.
	 */
	public static final String CALLABLE_COUNT_TOTALJOBDONE = "{? = call WORKFLOW_SEARCH.COUNT_TOTALJOB_DONE(?,?,?)}";
	public static final String CALLABLE_GET_OFFICIAL_ACTION = "{? = call WORKFLOW.GETOFFICIALACTION(?,?,?,?)}";
	public static final String CALLABLE_SEARCHJOB_DETAIL = "{? = call WORKFLOW_SEARCH.SEARCH_JOB_DETAIL(?,?)}";
	/**
	 * Lowercase package name; Oracle folds unquoted names to uppercase, so this resolves like
	 * WORKFLOW_UTIL elsewhere in this class.
	 */
	public static final String CALLABLE_FIND_PROCESSTEMPLATE = "{? = call workflow_util.select_process_template(?) }";
	public static final String CALLABLE_FIND_PARALLEL_PROCESSTEMPLATE = "{? = call workflow_util.select_parallel_process(?,?,?) }";

	public static final String CALLABLE_CREATE_PARALLEL_JOB_ID = "{? = call WORKFLOW_RUNNING.CREATE_PARALLELPROCESS_JOB_ID(?,?) }";

	/**
	 * The function result is at index 1, and the four arguments occupy indices 2 to 5.
	 */
	public static final String CALLABLE_CREDIT_LIMIT_AUTHORIZE = "{? = call workflow_authorize.isCreditLimitAuthorize(?,?,?,?) }";
	public static final String CALLABLE_OVERRIDE_AUTHORIZE = "{? = call workflow_authorize.isOverrideAuthorize(?,?,?) }";

	/**
	 * One bind, the to-do list id TDID.
	 */
	public static final String PREPARE_GET_TODO_LIST_NAME = " SELECT WTL.TODO_LIST_NAME TODO_LIST_NAME FROM WF_TODO_LIST WTL WHERE WTL.TDID = ? ";

	/**
	 * ROWNUM = 1 stops after the first matching row; with no ORDER BY, which mapping is returned
	 * when several match is not defined.
	 */
	public static final String PREPARE_GET_JOB_ID_WITH_APP_RECORD_ID = " SELECT WJM.JOB_ID JOB_ID FROM WF_JOBID_MAPPING WJM where WJM.JOB_STATUS = ? AND WJM.APPLICATION_RECORD_ID = ? AND ROWNUM =1 ";
	
	/**
	 * The job id is matched as a prefix: binding "J100" updates J100 and any job whose id begins
	 * with J100, such as J1001. Binds are priority, updater, prefix.
	 */
	public static final String PREPARE_SET_PRIORITY_WF_INSTANT = "UPDATE WF_INSTANT SET WF_INSTANT.PRIORITY = ? ,UPDATE_BY = ? ,UPDATE_DATE = SYSDATE WHERE WF_INSTANT.JOB_ID LIKE ( ? ||'%')";
	/**
	 * Uses the same prefix match as the instance update above but binds only priority and prefix,
	 * so running both keeps the two tables' priorities aligned.
	 */
	public static final String PREPARE_SET_PRIORITY_WF_WORK_QUEUE = "UPDATE WF_WORK_QUEUE SET WF_WORK_QUEUE.PRIORITY = ? WHERE WF_WORK_QUEUE.JOB_ID LIKE ( ? ||'%')";
	/**
	 * Echoes back the bound record id when an active mapping with that status exists, so an empty
	 * result means none.
	 */
	public static final String PREPARE_FIND_ACTIVE_APPRECID = "SELECT APPLICATION_RECORD_ID AS APPLICATION_RECORD_ID FROM WF_JOBID_MAPPING WHERE APPLICATION_RECORD_ID = ? AND JOB_STATUS = ? ";
	/**
	 * Prefix match on job id combined with an exact process template id; binds are prefix, then
	 * PTID.
	 */
	public static final String PREPARE_IS_EXISTING_JOBIN_WORKQUEUE = " select  wwq.* from wf_work_queue wwq where wwq.job_id like (?||'%') and wwq.ptid = ? ";
	public static final String CALLABLE_PULLJOB = "{call WORKFLOW.PULLJOB(?,?,?)}";
	
	/**
	 * Builds the inbox queue query. The activity type and owner conditions are
	 * only added when a queue type is given and when it is the IQ queue.
	 */
	public static final String getSelectQueueSQL(String username, String queueType){
		// Placeholder order is fixed by append order: TDID, JOB_STATUS, then ACTIVITY_TYPE if
		// queueType is not empty, then OWNER if it is IQ. Example: "iq" gives 4 binds, "CQ" gives
		// 3, and null or empty gives 2.
		StringBuilder sql = new StringBuilder();
	    sql.append(" SELECT WWQ.JOB_ID JOBID, WJM.APPLICATION_RECORD_ID APPRECORDID,WWQ.ATID ATID,");
	    sql.append(" WAT.ACTIVITY_NAME ACTIVITYNAME, WAT.ACTIVITY_DESC ACTIVITYDESC,WWQ.CLAIMED_BY CLAIMEDBY, ");
	    sql.append(" WWQ.OWNER OWNER, WWQ.PRIORITY PRIORITY, to_char(WWQ.NEW_STATE_DATE,'dd/mm/yyyy hh24:mi:ss') NEWSTATEDATE,WI.APP_INFO APPINFO,WWQ.APP_STATUS APPSTATUS");
	    // Activities with no matching WF_ACTIVITY_STATUS row get 999, which places them after
	    // lower sequence values in the final sort.
	    sql.append(" , NVL(WAS.SEQUENCES,999) SEQUENCES ");
	    sql.append(" , WI.CREATE_DATE CREATE_DATE ");
	    sql.append(" FROM  WF_WORK_QUEUE WWQ, WF_INSTANT WI ,  WF_JOBID_MAPPING WJM, WF_ACTIVITY_TEMPLATE WAT , ");
	    sql.append(" WF_TODO_LIST WTL ,WF_ACTIVITY_STATUS WAS ");
	    sql.append(" WHERE WWQ.JOB_ID = WI.JOB_ID ");
	    // The (+) marks are Oracle outer joins, so work-queue rows are kept even when no status
	    // row exists for their ATID and APP_STATUS.
	    sql.append(" AND WWQ.ATID = WAS.ATID(+) AND WWQ.APP_STATUS = WAS.APP_STATUS(+) ");
	    // The mapping's JOB_ID is matched as a prefix of the queue JOB_ID, so queue entries whose
	    // ids extend a mapped id are listed under that mapping's record.
	    sql.append(" AND WWQ.JOB_ID LIKE ( WJM.JOB_ID ||'%') AND WAT.ATID = WWQ.ATID ");
	    // These two placeholders are always present and always bound first.
	    sql.append(" AND WTL.ATID = WWQ.ATID  AND  WTL.TDID = ? AND WJM.JOB_STATUS = ? ");
	    
	    // Whatever BpmTool.isEmptyString treats as empty skips the activity-type filter and its
	    // bind.
	    if(!BpmTool.isEmptyString(queueType)){
	    	sql.append(" AND WAT.ACTIVITY_TYPE = ? ");
	    }
	    // equalsIgnoreCase returns false for null, so a null queueType adds neither filter and
	    // raises no exception.
	    if(IN_BOX_QUEUE_TYPE_IQ.equalsIgnoreCase(queueType)){
	    	sql.append(" AND WWQ.OWNER = ? ");
	    }
	    
	    // Sorts by the select-list aliases: highest priority first, then oldest instance, then
	    // status sequence.
	    sql.append(" ORDER BY PRIORITY DESC ,CREATE_DATE ASC,SEQUENCES");
	    
		return sql.toString();
	}
	
	
	
	/**
	 * Builds the inbox queue query that also returns the date the job first
	 * reached an activity of the given role (START_ROLE_DATE).
	 */
	public static final String getSelectQueueSQL(String username, String queueType,String role){
		// The role-name placeholder sits in the FROM subquery, which comes before the WHERE
		// clause, so bind order is ROLE_NAME, TDID, JOB_STATUS, then the optional ACTIVITY_TYPE
		// and OWNER, one more bind than the other overload.
		StringBuilder sql = new StringBuilder();
	    sql.append(" SELECT WWQ.JOB_ID JOBID, WJM.APPLICATION_RECORD_ID APPRECORDID,WWQ.ATID ATID,");
	    sql.append(" WAT.ACTIVITY_NAME ACTIVITYNAME, WAT.ACTIVITY_DESC ACTIVITYDESC,WWQ.CLAIMED_BY CLAIMEDBY, ");
	    sql.append(" WWQ.OWNER OWNER, WWQ.PRIORITY PRIORITY, to_char(WWQ.NEW_STATE_DATE,'dd/mm/yyyy hh24:mi:ss') NEWSTATEDATE,WI.APP_INFO APPINFO,WWQ.APP_STATUS APPSTATUS");
	    sql.append(" , NVL(WAS.SEQUENCES,999) SEQUENCES , to_char(TMP_H.CREATE_DATE,'dd/mm/yyyy hh24:mi:ss') START_ROLE_DATE");
	    sql.append(" , WI.CREATE_DATE CREATE_DATE ");
	    sql.append(" FROM  WF_WORK_QUEUE WWQ, WF_INSTANT WI ,  WF_JOBID_MAPPING WJM, WF_ACTIVITY_TEMPLATE WAT , ");
	    sql.append(" WF_TODO_LIST WTL ,WF_ACTIVITY_STATUS WAS , ");
	    // TMP finds, for each job, the smallest history SEQ at an activity owned by the named
	    // role, and TMP_H joins back to fetch that row's CREATE_DATE. Example: role steps at SEQ 3
	    // and 7 give SEQ 3's date.
	    sql.append(" ( SELECT H.JOB_ID, H.CREATE_DATE FROM WF_INSTANT_HISTORY H , ( ");
	    sql.append(" SELECT MIN(WIH.SEQ) SEQ, WIH.JOB_ID JOB_ID FROM WF_ACTIVITY_TEMPLATE WAT, ");
	    sql.append(" WF_INSTANT_HISTORY WIH, WF_ROLE WR WHERE WAT.ATID = WIH.ATID AND WR.ROLE_ID = WAT.ROLE_ID ");
	    sql.append(" AND WR.ROLE_NAME = ? GROUP BY JOB_ID )TMP WHERE H.JOB_ID = TMP.JOB_ID AND H.SEQ = TMP.SEQ )TMP_H ");
	    sql.append(" WHERE WWQ.JOB_ID = WI.JOB_ID ");
	    sql.append(" AND WWQ.ATID = WAS.ATID(+) AND WWQ.APP_STATUS = WAS.APP_STATUS(+) ");
	    // Inner join, so jobs that never reached an activity of the bound role drop out of the
	    // queue listing entirely.
	    sql.append(" AND TMP_H.JOB_ID = WWQ.JOB_ID ");
	    sql.append(" AND WWQ.JOB_ID LIKE ( WJM.JOB_ID ||'%') AND WAT.ATID = WWQ.ATID ");
	    sql.append(" AND WTL.ATID = WWQ.ATID  AND  WTL.TDID = ? AND WJM.JOB_STATUS = ? ");
	    
	    // Same optional filters as the other overload, bound after the role, TDID and status
	    // values.
	    if(!BpmTool.isEmptyString(queueType)){
	    	sql.append(" AND WAT.ACTIVITY_TYPE = ? ");
	    }
	    if(IN_BOX_QUEUE_TYPE_IQ.equalsIgnoreCase(queueType)){
	    	sql.append(" AND WWQ.OWNER = ? ");
	    }
	    
	    // Same ordering as the other overload; START_ROLE_DATE is returned but does not affect the
	    // sort.
	    sql.append(" ORDER BY PRIORITY DESC ,CREATE_DATE ASC,SEQUENCES");
		return sql.toString();
	}
	
	/**
	 * Builds the query for the open SLA log entries of a job.
	 */
	public static final String getSelectSlaSQL(){
		// One bind, the JOB_ID; entries whose ATID_END is still null are the SLAs not yet ended
		// for the job.
		StringBuilder sql = new StringBuilder();
	    sql.append(" SELECT WSL.LOG_ID LOGID, WSL.SLA_ID SLAID, WS.NAME SLANAME,WS.ATID_START ATIDSTART, WORKFLOW_UTIL.FIND_ACTIVITY_NAME(WS.ATID_START)STARTNAME, ");
	    sql.append(" WS.S_TRIGGER_TYPE START_TYPE,WS.ATID_END ATIDEND,WORKFLOW_UTIL.FIND_ACTIVITY_NAME(WS.ATID_END) ENDNAME,WS.E_TRIGGER_TYPE END_TYPE, ");
	    // A missing SLA_TIME comes back as 0 rather than NULL.
	    sql.append(" NVL(WS.SLA_TIME,0) SLATIME,WSL.START_TIME START_TIME ");
	    sql.append(" FROM WF_SLA_LOG WSL , WF_SLA WS ");
	    sql.append(" WHERE WSL.SLA_ID = WS.SLA_ID AND WSL.ATID_END IS NULL AND WSL.JOB_ID = ? ");
	    
		return sql.toString();
	}
	
	
	/**
	 * Binds APP_STATUS, the user, then JOB_ID; the instance update below uses the same order, so
	 * one set of values fits both.
	 */
	public static final String PREPARE_SET_APP_STATUS_WF_WORK_QUEUE = "UPDATE WF_WORK_QUEUE SET APP_STATUS = ?, NEW_STATE_BY = ?,NEW_STATE_DATE = SYSDATE WHERE JOB_ID = ?";
	public static final String PREPARE_SET_APP_STATUS_WF_INSTANT =  "UPDATE WF_INSTANT SET APP_STATUS = ?, UPDATE_BY = ?, UPDATE_DATE = SYSDATE WHERE JOB_ID = ?";
	/**
	 * 32 columns but 31 placeholders, because CREATE_DATE is filled with SYSDATE; binds run JOB_ID
	 * through PRIORITY, the fifteen fields, then APP_INFO and FROM_ATID.
	 */
	public static final String PREPARE_WF_INSTANT_HISTORY = "INSERT INTO WF_INSTANT_HISTORY WIH ("
			+" WIH.JOB_ID, WIH.SEQ, WIH.ATID, WIH.ACTION, WIH.OWNER, WIH.ACTIVITY_STATE, WIH.PROCESS_STATE, WIH.APP_STATUS, WIH.CREATE_BY, WIH.CREATE_DATE,"
			+" WIH.LAST_OPEN_BY, WIH.LAST_OPEN_DATE, WIH.COMPLETE_BY, WIH.COMPLETE_DATE, WIH.PRIORITY,"
			+" WIH.FIELD_01, WIH.FIELD_02, WIH.FIELD_03, WIH.FIELD_04, WIH.FIELD_05,"
            +" WIH.FIELD_06, WIH.FIELD_07, WIH.FIELD_08, WIH.FIELD_09, WIH.FIELD_10,"
            +" WIH.FIELD_11, WIH.FIELD_12, WIH.FIELD_13, WIH.FIELD_14, WIH.FIELD_15,"
            +" WIH.APP_INFO, WIH.FROM_ATID )"
            +" VALUES ("
            +" ?,?,?,?,?, "
            +" ?,?,?,?,SYSDATE, "
            +" ?,?,?,?,?, "
            +" ?,?,?,?,?, "
            +" ?,?,?,?,?, "
            +" ?,?,?,?,?, "
            +" ?,?"
            +" )";
	/**
	 * JOB_ID is bound twice, once for the outer row and once for the MAX subquery; a job with no
	 * history returns no rows.
	 */
	public static final String PREPARE_LOAD_MAX_SEQ_WF_INSTANT_HISTORY = "SELECT WIH.JOB_ID, WIH.SEQ, WIH.ATID, WIH.ACTION,"
	        +" WIH.OWNER, WIH.ACTIVITY_STATE, WIH.PROCESS_STATE, WIH.APP_STATUS, WIH.CREATE_BY, WIH.CREATE_DATE,"
			+" WIH.LAST_OPEN_BY, WIH.LAST_OPEN_DATE, WIH.COMPLETE_BY, WIH.COMPLETE_DATE, WIH.PRIORITY,"
			+" WIH.FIELD_01, WIH.FIELD_02, WIH.FIELD_03, WIH.FIELD_04, WIH.FIELD_05,"
			+" WIH.FIELD_06, WIH.FIELD_07, WIH.FIELD_08, WIH.FIELD_09, WIH.FIELD_10,"
			+" WIH.FIELD_11, WIH.FIELD_12, WIH.FIELD_13, WIH.FIELD_14, WIH.FIELD_15,"
			+" WIH.APP_INFO, WIH.FROM_ATID"
			+" FROM WF_INSTANT_HISTORY WIH"
			+" WHERE WIH.JOB_ID = ?"
			+" AND WIH.SEQ = (SELECT MAX(IH.SEQ) FROM WF_INSTANT_HISTORY IH WHERE IH.JOB_ID = ?)";
	/**
	 * Binds ACTIVITY_STATE, COMPLETE_BY, JOB_ID, SEQ; JOB_ID with SEQ selects one history row,
	 * such as the latest one found by the query above.
	 */
	public static final String PREPARE_UPDATE_ACTIVITY_WF_INSTANT_HISTORY = "UPDATE WF_INSTANT_HISTORY WIH SET WIH.ACTIVITY_STATE = ? ,WIH.COMPLETE_BY = ?,"
			+" WIH.COMPLETE_DATE = SYSDATE WHERE WIH.JOB_ID = ? AND WIH.SEQ = ?";
	/**
	 * A procedure with seven arguments and no return value, so parameter indices run from 1 to 7.
	 */
	public static final String FORCE_CHANGE_PROCESS_STATE = "{call WORKFLOW.FORCE_CHANGE_PROCESS_STATE(?,?,?,?,?,?,?) }";

}
