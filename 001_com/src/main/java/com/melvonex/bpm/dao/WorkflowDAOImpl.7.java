package com.melvonex.bpm.dao;

import com.melvonex.bpm.api.process.WorkflowProcessException;
import com.melvonex.bpm.dao.util.DBStmtConstant;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.model.todolist.UserWorkQueueDataM;
import com.melvonex.bpm.model.todolist.WfJobDataM;
import com.melvonex.bpm.model.todolist.WfSlaM;
import com.melvonex.bpm.util.BpmTool;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO{

	private Logger logger = Logger.getLogger(getClass());

	public String GetToDoListName(String tdId, Connection conn) throws WorkflowProcessException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String toDoListName = null;
		int n;
		try {
			n = 1;
			ps = conn.prepareStatement(" SELECT WTL.TODO_LIST_NAME TODO_LIST_NAME FROM WF_TODO_LIST WTL WHERE WTL.TDID = ? ");
			ps.setString(n++, tdId);
			rs = ps.executeQuery();
			if (rs.next()) {
				toDoListName = rs.getString("TODO_LIST_NAME");
			} else {
				// An unknown tdId returns "" rather than null, the same convention as
				// findJobIdWithAppRecordId.
				toDoListName = "";
			}
		} catch (Exception e) {
			logger.fatal("getToDoListName Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			// Closing failures are rethrown as well; an exception thrown here replaces any
			// exception already thrown from the try block.
			try {
				closeConnection(rs, ps);
			} catch (Exception ex) {
				throw new WorkflowProcessException(ex.getMessage());
			}
		}
		logger.debug("ToDoListName..." + toDoListName);
		return toDoListName;
	}

	public Vector<WfSlaM> getSlaVect(String jobId, Connection conn) throws WorkflowProcessException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		WfSlaM wfSlaDataM = null;
		Vector<WfSlaM> slaVect = new Vector<WfSlaM>();
		int n;
		try {
			n = 1;
			// The SQL takes jobId as its only bind parameter and its columns are read by position
			// below; the column order of that statement must match indexes 1 to 11.
			ps = conn.prepareStatement(DBStmtConstant.getSelectSlaSQL());
			ps.setString(n++, jobId);
			rs = ps.executeQuery();
			while (rs.next()) {
				wfSlaDataM = new WfSlaM();
				wfSlaDataM.setLogId(rs.getString(1));
				wfSlaDataM.setSlaId(rs.getString(2));
				wfSlaDataM.setSlaName(rs.getString(3));
				wfSlaDataM.setStartState(rs.getString(4));
				wfSlaDataM.setStartStateName(rs.getString(5));
				wfSlaDataM.setStartTriggerType(rs.getString(6));
				wfSlaDataM.setEndState(rs.getString(7));
				wfSlaDataM.setEndStateName(rs.getString(8));
				wfSlaDataM.setEndTriggerType(rs.getString(9));
				// getInt turns a NULL SLA time into 0, which then feeds the remaining-time
				// calculation.
				wfSlaDataM.setSlaTime(rs.getInt(10));
				// getDate drops the time of day, so the start time here carries only the date
				// part.
				wfSlaDataM.setStartTime(rs.getDate(11));
				// Remaining time is derived from the start date and SLA time just set on the same
				// object, so these two setters must run first.
				wfSlaDataM.setTimeRemaining(BpmTool.findSlaRemainingTime(wfSlaDataM.getStartTime(), wfSlaDataM.getSlaTime()));
				slaVect.add(wfSlaDataM);
			}
		} catch (Exception e) {
			logger.fatal("getSlaVect Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return slaVect;
	}

	@Override
	public String findJobIdWithAppRecordId(String appRecordId, Connection conn) throws WorkflowProcessException {
		String jobId = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		int n;
		try {
			n = 1;
			// ROWNUM = 1 keeps only one ACTIVE mapping, so if several rows match for the record,
			// which job id comes back is not fixed by this query.
			ps = conn.prepareStatement(" SELECT WJM.JOB_ID JOB_ID FROM WF_JOBID_MAPPING WJM where WJM.JOB_STATUS = ? AND WJM.APPLICATION_RECORD_ID = ? AND ROWNUM =1 ");
			ps.setString(n++, "ACTIVE");
			ps.setString(n++, appRecordId);
			rs = ps.executeQuery();
			if (rs.next()) {
				jobId = rs.getString("JOB_ID");
			} else {
				// No active mapping yields "" rather than null, so callers must test for an empty
				// string to detect a missing job.
				jobId = "";
			}
		} catch (Exception e) {
			logger.fatal("findJobIdWithAppRecordId Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, ps);
			} catch (Exception ex) {
				throw new WorkflowProcessException(ex.getMessage());
			}
		}
		logger.debug("findJobIdWithAppRecordId...jobId " + jobId + " ");
		return jobId;
	}
	
	public WorkflowResponse UpdatePriorityWorkQueue(String jobId, int priority, String userId, Connection conn) throws WorkflowProcessException{
		WorkflowResponse response = new WorkflowResponse();
		
		try{
			// WF_INSTANT is updated before WF_WORK_QUEUE and nothing here commits or rolls back;
			// if the second update throws, the first stays pending on the caller's connection.
			UpdatePriorityTableWF_INSTANT(jobId, priority, userId, conn);
			UpdatePriorityTableWF_WORK_QUEUE(jobId, priority, userId, conn);
			// "00" is set only when both updates ran without an exception; any failure surfaces as
			// WorkflowProcessException instead of a response code.
			response.setResultCode("00");
			return response;
		}catch (Exception e) {
			logger.fatal("UpdatePriorityWorkQueue Error" + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}
	}
	
	private void UpdatePriorityTableWF_INSTANT(String jobId, int priority, String userId, Connection conn) throws WorkflowProcessException{
		// Checked before preparing so a null connection surfaces as WorkflowProcessException
		// rather than a NullPointerException.
		if (conn == null) throw new WorkflowProcessException("connection is null");
		PreparedStatement ps = null;
		int n;
		try {
			// The pattern appends a wildcard, so every instance whose JOB_ID starts with jobId is
			// updated; jobId "J1" also hits "J10" and "J1-A".
			ps = conn.prepareStatement("UPDATE WF_INSTANT SET WF_INSTANT.PRIORITY = ? ,UPDATE_BY = ? ,UPDATE_DATE = SYSDATE WHERE WF_INSTANT.JOB_ID LIKE ( ? ||'%')");
			logger.debug("UpdatePriorityTableWF_INSTANT..sql UPDATE WF_INSTANT SET WF_INSTANT.PRIORITY = ? ,UPDATE_BY = ? ,UPDATE_DATE = SYSDATE WHERE WF_INSTANT.JOB_ID LIKE ( ? ||'%')");
			n=1;
			ps.setInt(n++, priority);
			ps.setString(n++, userId);
			ps.setString(n++, jobId);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.fatal("UpdatePriorityTableWF_INSTANT error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}
	
private void UpdatePriorityTableWF_WORK_QUEUE(String jobId, int priority, String userId, Connection conn) throws WorkflowProcessException{
		if (conn == null) throw new WorkflowProcessException("connection is null");
		PreparedStatement ps = null;
		int n;
		try {
			// Same prefix match as the WF_INSTANT update, so both tables get the priority for the
			// same set of job ids.
			ps = conn.prepareStatement("UPDATE WF_WORK_QUEUE SET WF_WORK_QUEUE.PRIORITY = ? WHERE WF_WORK_QUEUE.JOB_ID LIKE ( ? ||'%')");
			logger.debug("UpdatePriorityTableWF_WORK_QUEUE..sql UPDATE WF_WORK_QUEUE SET WF_WORK_QUEUE.PRIORITY = ? WHERE WF_WORK_QUEUE.JOB_ID LIKE ( ? ||'%')");
			n=1;
			ps.setInt(n++, priority);
			ps.setString(n++, jobId);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.fatal("UpdatePriorityTableWF_WORK_QUEUE Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}
	
	/**
	 * validate if Application Record ID is active return true
	 * @param appRecId String of Application Record ID
	 * @param conn Connection to database
	 * @return if Application Record ID is active return true
	 * @throws WorkflowProcessException
	 */
	public boolean ValidateAppRecID(String appRecId, Connection conn) throws WorkflowProcessException{
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		
		ResultSet rs = null;
		PreparedStatement ps = null;
		boolean isActiveAppRecId = false;
		
		try{
			ps = conn.prepareStatement("SELECT APPLICATION_RECORD_ID AS APPLICATION_RECORD_ID FROM WF_JOBID_MAPPING WHERE APPLICATION_RECORD_ID = ? AND JOB_STATUS = ? ");
			ps.setString(1, appRecId);
			ps.setString(2, "ACTIVE");
			rs = ps.executeQuery();

			// Any row is enough; more than one active mapping still yields true.
			if (rs.next() == true) {
				isActiveAppRecId = true;
			}
		}catch (Exception e) {
			logger.fatal("ValidateAppRecID Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		logger.debug("ValidateAppRecID >>" + isActiveAppRecId);
		return isActiveAppRecId;
	}
	
	
	/**validate if the jobid is in the work queue table. If existed will return true else return false.
	 * @param jobid
	 * @param ptid
	 * @param conn
	 * @return validate if the jobid is in the work queue table. If existed will return true else return false.
	 * @throws WorkflowProcessException
	 */
	public boolean ValidateExistJobWorkQueue(String jobid, String ptid, Connection conn) throws WorkflowProcessException{
		logger.debug("begin ValidateExistJobWorkQueue");
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		
		ResultSet rs = null;
		PreparedStatement ps = null;
		boolean isExistJob = false;
		
		try{
			// Matches by job id prefix like the priority updates, so a shorter jobid can report
			// true because of a longer, different job in the same ptid.
			ps = conn.prepareStatement(" select  wwq.* from wf_work_queue wwq where wwq.job_id like (?||'%') and wwq.ptid = ? ");
			ps.setString(1, jobid);
			ps.setString(2, ptid);
			rs = ps.executeQuery();

			if (rs.next() == true) {
				isExistJob = true;
			}
		}catch (Exception e) {
			logger.fatal("ValidateExistJobWorkQueue Error" + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		logger.debug("end ValidateExistJobWorkQueue isExistJob "+isExistJob);
		return isExistJob;
	}

	@Override
	public WorkflowResponse getTodoList(String tdID, String userID, Connection conn) throws WorkflowProcessException {
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}

		ResultSet rs = null;
		PreparedStatement ps = null;
		WorkflowResponse wfResp = new WorkflowResponse();
		UserWorkQueueDataM userWorkQueueM = null;
		StringBuilder sql = new StringBuilder();

		// NVL makes a NULL MAX_QUEUE or QUEUE_USED read as 0 rather than relying on getInt's NULL
		// handling.
		sql.append(" SELECT UWQ.USER_NAME USER_NAME, UWQ.TDID TDID, NVL(UWQ.MAX_QUEUE,0) MAX_QUEUE, UWQ.LAST_ASSIGN_DATE LAST_ASSIGN_DATE,");
		sql.append(" NVL(UWQ.QUEUE_USED,0) QUEUE_USED, UWQ.GROUP_ID GROUP_ID, UWQ.LEVEL_ID LEVEL_ID, UWQ.ONJOB_FLAG ONJOB_FLAG"); 
		sql.append(" FROM USER_WORK_QUEUE UWQ  ");
		sql.append(" WHERE UWQ.TDID = ? AND UWQ.USER_NAME = ? " );
		try {
			
			
			
			ps = conn.prepareStatement(sql.toString());
			int i = 0;
			i++; ps.setString(i, tdID);
			i++; ps.setString(i, userID);
			rs = ps.executeQuery();
			// When no row exists for this tdID and user, the response still comes back, carrying a
			// null UserWorkQueueDataM.
			if (rs.next() == true) {
				userWorkQueueM = new UserWorkQueueDataM();
				userWorkQueueM.setUserName(rs.getString("USER_NAME"));
				userWorkQueueM.setAtID(rs.getString("TDID"));
				userWorkQueueM.setMaxQueue(rs.getInt("MAX_QUEUE"));
				userWorkQueueM.setLastAssignDate(rs.getDate("LAST_ASSIGN_DATE"));
				userWorkQueueM.setQueueUsed(rs.getInt("QUEUE_USED"));
				userWorkQueueM.setGroupID(rs.getString("GROUP_ID"));
				userWorkQueueM.setLevelID(rs.getString("LEVEL_ID"));
				userWorkQueueM.setJobOnFlag(rs.getString("ONJOB_FLAG"));
			}

			wfResp.setUserWorkQueueM(userWorkQueueM);
		} catch (Exception e) {
			logger.fatal("getTodoList Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return wfResp;
	}
	

	@Override
	public void SetToDoListOnJob(String tdID, String userID, String status, Connection conn) throws WorkflowProcessException {
				
		if(conn == null) throw new WorkflowProcessException("connection is null");

		PreparedStatement ps = null;
		StringBuilder sql = new StringBuilder();
		
		try {
		sql.append(" UPDATE USER_WORK_QUEUE UWQ SET UWQ.ONJOB_FLAG = ? " );
		// An update that matches no row throws nothing; the flag is then simply not set.
		sql.append(" WHERE UWQ.USER_NAME = ? AND UWQ.TDID = ? " );
		ps = conn.prepareStatement(sql.toString());
		int i = 0;
		i++; ps.setString(i, status);
		i++; ps.setString(i, userID);
		i++; ps.setString(i, tdID);
		ps.executeUpdate();
		} catch (Exception e) {
			logger.fatal("SetToDoListOnJob Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally {
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		
	}

	
	@Override
	public WorkflowResponse PullJob(String todoListId, String userID, int totalJob, Connection conn) throws WorkflowProcessException {
	
		if (conn == null) throw new WorkflowProcessException("connection is null");
		WorkflowResponse wfResp = new WorkflowResponse();
		CallableStatement callStmt = null;
		
		try {
			logger.debug("PullJob...pl {call WORKFLOW.PULLJOB(?,?,?)}");
			callStmt = conn.prepareCall("{call WORKFLOW.PULLJOB(?,?,?)}");
			int index = 0;
			index++; callStmt.setString(index, todoListId);
			index++; callStmt.setString(index, userID);
			index++; callStmt.setInt(index,   totalJob);

			
			callStmt.execute();
		} catch(Exception e) {
			logger.fatal("PullJob Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
				
		
		// The response is returned empty; nothing from the procedure call is read back into it.
		return wfResp;
	}

	@Override
	public WorkflowResponse getWorkQueueDataM(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException {
		if(conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}

		ResultSet rs = null;
		PreparedStatement ps = null;
		WorkflowResponse wfResp = new WorkflowResponse();
		WfJobDataM wfJobM = null;;
		StringBuilder sql = new StringBuilder();;
		
		sql.append(" SELECT WQ.JOB_ID,WQ.ATID,WQ.OWNER, WQ.APP_STATUS, WQ.PROCESS_STATE, WQ.ACTIVITY_STATE, ");
		sql.append(" WQ.PRIORITY, WQ.CLAIMED_BY, WQ.CLAIMED_DATE, WQ.PTID, WQ.NEW_STATE_DATE, WQ.NEW_STATE_BY, ");
		sql.append(" WA.ROLE_ID ,WA.ACTIVITY_TYPE FROM WF_WORK_QUEUE WQ, WF_ACTIVITY_TEMPLATE WA ");
		// The inner join on ATID drops jobs whose activity template is missing, so such a job
		// comes back as a null WfJobDataM.
		sql.append(" WHERE  WQ.ATID = WA.ATID AND WQ.JOB_ID = ? ");
		
		try {
			ps = conn.prepareStatement(sql.toString());
			int index = 0;
			// Exact match on JOB_ID here, unlike the prefix matching used by the priority updates.
			index++; ps.setString(index, workflowM.getJobID());
			rs = ps.executeQuery();
			
			logger.debug("sql = " + sql.toString());

			if (rs.next() == true) {
				wfJobM = new WfJobDataM();
				wfJobM.setJobID(rs.getString("JOB_ID"));
				wfJobM.setAtID(rs.getString("ATID"));
				wfJobM.setOwner(rs.getString("OWNER"));
				wfJobM.setApplicationStatus(rs.getString("APP_STATUS"));
				wfJobM.setProcessState(rs.getString("PROCESS_STATE"));
				wfJobM.setActivityState(rs.getString("ACTIVITY_STATE"));
				// PRIORITY is read as a string even though the priority updates write it as an
				// int.
				wfJobM.setPriority(rs.getString("PRIORITY"));
				wfJobM.setPtID(rs.getString("PTID"));
				wfJobM.setNewStateBy(rs.getString("NEW_STATE_BY"));
				wfJobM.setRoleID(rs.getString("ROLE_ID"));
				wfJobM.setActivityType(rs.getString("ACTIVITY_TYPE"));
			}

			// A null WfJobDataM in the response means no matching work queue row.
			wfResp.setWfJobM(wfJobM);
		} catch (Exception e) {
			logger.fatal("getWorkQueueDataM Error " + e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		}finally{
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return wfResp;
	}
	
	@Override
	public void SetAppInfo(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException {
		try {
			// WF_INSTANT is written before the parameter table; a failure in the second step
			// leaves the first update pending on the caller's connection.
			UpdateAppInfoWF_INSTANT(workflowM, conn);
			UpdateAppInfoWF_INSTANT_PARAM(workflowM, conn);
			
		} catch (Exception e) {
			logger.fatal("getWorkQueueDataM :", e);
			throw new WorkflowProcessException(e.getMessage());
		}
	}
	
	private void UpdateAppInfoWF_INSTANT(WorkflowDataM workflowM, Connection conn) throws WorkflowProcessException{
		if (conn == null) throw new WorkflowProcessException("connection is null");
		PreparedStatement ps = null;
		int n;
		try {
			StringBuilder sql = new StringBuilder();
			// Exact JOB_ID match, so only one instance row is touched, unlike the prefix-based
			// priority update.
			sql.append(" update WF_INSTANT set WF_INSTANT.APP_INFO = ? where WF_INSTANT.JOB_ID = ? ");
			
			ps = conn.prepareStatement(sql.toString());
			logger.debug("UpdateAppInfoWF_INSTANT..sql " + sql);
			n=1;
			ps.setString(n++, workflowM.getAppInfo());
			ps.setString(n++, workflowM.getJobID());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.fatal(" UpdateAppInfoWF_INSTANT has error " , e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}
}
