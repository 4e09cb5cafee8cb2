package com.melvonex.bpm.dao;

import com.melvonex.bpm.api.process.WorkflowProcessException;
import com.melvonex.bpm.model.request.WorkflowRequest;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO {
	
	private Logger logger = Logger.getLogger(getClass());
	// Maps each configured search field column of the row to its attribute name
	private HashMap mapSearchFieldToHm(String ptid,ResultSet rs,Connection conn) throws Exception
	{
		HashMap searchFieldHm = getSearchFieldInCache(ptid,conn);
		if (searchFieldHm == null ||searchFieldHm.size() ==0 )
		{
			return null;
		}
		HashMap wqAttrHm = new HashMap();
		Iterator iterator = searchFieldHm.keySet().iterator();
		Object fieldName =null;
		while (iterator.hasNext()) {
			fieldName = iterator.next();
			
			// Keys outside FIELD_01 to FIELD_15 are skipped; a configured name that the result set
			// lacks makes getString throw.
			if ("FIELD_01".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_01") );	}
			else if ("FIELD_02".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_02") );	}
			else if ("FIELD_03".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_03") );	}
			else if ("FIELD_04".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_04") );	}
			else if ("FIELD_05".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_05") );	}
			else if ("FIELD_06".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_06") );	}
			else if ("FIELD_07".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_07") );	}
			else if ("FIELD_08".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_08") );	}
			else if ("FIELD_09".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_09") );	}
			else if ("FIELD_10".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_10") );	}
			else if ("FIELD_11".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_11") );	}
			else if ("FIELD_12".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_12") );	}
			else if ("FIELD_13".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_13") );	}
			else if ("FIELD_14".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_14") );	}
			else if ("FIELD_15".equals(fieldName))
			{	wqAttrHm.put(searchFieldHm.get(fieldName), rs.getString("FIELD_15") );	}			
		}
		return wqAttrHm;
	}	
	
	/**
	 * Adds the attributes of the job's rows flagged LAST_UPD_FL = 'Y' to the given map, creating a
	 * new one when null; a repeated ATTR_NAME keeps the last value read.
	 */
	public HashMap getWorkQueueAttr(String jobId, Connection conn,HashMap wqAttrHm)throws Exception
	{
		logger.debug("begin WorkflowDAOImpl.getWorkQueueAttr()");
		if (conn == null) {
			logger.debug(" conn is null");
			throw (new Exception("connection is null"));
		}
		// Existing entries in the caller's map stay unless overwritten by a name read here.
		if (wqAttrHm==null)
		{
			wqAttrHm = new HashMap();
		}
		PreparedStatement ps = null;	
		ResultSet rs = null;	
		String sql = null;	
		int result =0;
		try{
		sql="SELECT ATTR_NAME, ATTR_VALUE FROM WF_WORK_QUEUE_ATTR WHERE JOB_ID =? AND LAST_UPD_FL ='Y'";
		ps = conn.prepareStatement(sql);
		logger.debug("WorkflowDAOImpl.getWorkQueueAttr()..sql:"+sql+" jobId :"+jobId);
		ps.setString(1, jobId);
		rs = ps.executeQuery();
		while (rs.next()) 
		{
			
			wqAttrHm.put(rs.getString("ATTR_NAME"), rs.getString("ATTR_VALUE"));
		}	
		
		}
		catch (Exception e)
		{
			logger.fatal(" Error : ", e);
			throw e;
		}
		finally
		{
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}		
		}
		// result is never assigned, so this always logs 0.
		logger.debug(" end WorkflowDAOImpl.getWorkQueueAttrMaxSeq()..result :"+result);		
		return wqAttrHm;		
	}	
	
	/**
	 * Returns null instead of throwing when the connection is null, unlike getWorkQueueAttr.
	 */
	public String createInstanId(Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.createInstanId()");
		String instanId = null;
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}
		CallableStatement callStmt = null;
		try {
			// JDBC escape syntax for a stored function; index 1 is the registered return value.
			callStmt = conn.prepareCall("{? = call WORKFLOW.CREATE_JOB_ID}");
			callStmt.registerOutParameter(1, Types.VARCHAR);
			callStmt.execute();
			instanId = callStmt.getString(1);
		} 
		catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;			
		}
		finally {
			if (callStmt !=null) {
				logger.debug("WorkflowDAOImpl.createInstanId() completed ");
				try {
					callStmt.close();
				} catch (Exception ignore) {
				}
			}
		
		}
		logger.debug("end WorkflowDAOImpl.createInstanId()..instanId:"+instanId);
		return instanId;
	}
	
	/**
	 * Returns the JOB_ID of the first matching queue row, or null when none matches or the
	 * connection is null.
	 */
	public String findActiveInstantId(WorkflowRequest wfReq,Connection conn) throws Exception
	{
		logger.debug("begin WorkflowDAOImpl.findActiveInstantId()");
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = null;
		String instantId = null;
		// The join on JOB_ID restricts results to queue rows that also have a WF_INSTANT row.
		StringBuilder sqlBuffer = new StringBuilder("SELECT WWQ.JOB_ID "
				+ " FROM WF_WORK_QUEUE WWQ, WF_INSTANT WI WHERE WI.JOB_ID = WWQ.JOB_ID");
		StringBuilder buffer = new StringBuilder();
		boolean hasCondition = false;
		try 
		{
			// Null or empty values add no condition, so an empty request matches every joined row
			// and returns the first JOB_ID the database yields.
			if (wfReq.getOwner() != null && wfReq.getOwner().length() > 0) {
				buffer.append(" AND OWNER=?");
			}
			if (wfReq.getPtid() != null && wfReq.getPtid().length() > 0) {
				buffer.append(" AND WI.PTID=?");
			}

			if (wfReq.getField01() != null && wfReq.getField01().length() > 0) {
				buffer.append(" AND FIELD_01=?");
			}
			if (wfReq.getField02() != null && wfReq.getField02().length() > 0) {
				buffer.append(" AND FIELD_02=?");
			}
			if (wfReq.getField03() != null && wfReq.getField03().length() > 0) {
				buffer.append(" AND FIELD_03=?");
			}
			if (wfReq.getField04() != null && wfReq.getField04().length() > 0) {
				buffer.append(" AND FIELD_04=?");
			}
			if (wfReq.getField05() != null && wfReq.getField05().length() > 0) {
				buffer.append(" AND FIELD_05=?");
			}
			if (wfReq.getField06() != null && wfReq.getField06().length() > 0) {
				buffer.append(" AND FIELD_06=?");
			}
			if (wfReq.getField07() != null && wfReq.getField07().length() > 0) {
				buffer.append(" AND FIELD_07=?");
			}
			if (wfReq.getField08() != null && wfReq.getField08().length() > 0) {
				buffer.append(" AND FIELD_08=?");
			}
			if (wfReq.getField09() != null && wfReq.getField09().length() > 0) {
				buffer.append(" AND FIELD_09=?");
			}
			if (wfReq.getField10() != null && wfReq.getField10().length() > 0) {
				buffer.append(" AND FIELD_10=?");
			}
			if (wfReq.getField11() != null && wfReq.getField11().length() > 0) {
				buffer.append(" AND FIELD_11=?");
			}
			if (wfReq.getField12() != null && wfReq.getField12().length() > 0) {
				buffer.append(" AND FIELD_12=?");
			}
			if (wfReq.getField13() != null && wfReq.getField13().length() > 0) {
				buffer.append(" AND FIELD_13=?");
			}
			if (wfReq.getField14() != null && wfReq.getField14().length() > 0) {
				buffer.append(" AND FIELD_14=?");
			}
			if (wfReq.getField15() != null && wfReq.getField15().length() > 0) {
				buffer.append(" AND FIELD_15=?");
			}
			sqlBuffer.append(buffer);
			sql = sqlBuffer.toString();
			if (logger.isDebugEnabled())
			{
				logger.debug("WorkflowDAOImpl.findActiveInstantId()..sql:"+sql);
				logger.debug("wfReq.toString()..:"+wfReq.toString());
			}
				ps = conn.prepareStatement(sql);
				// Placeholders are bound in the same order and under the same non-empty tests as
				// the clauses appended above, so positions line up; adding a condition in one
				// place only shifts every later index.
				int n = 1;
				
				if (wfReq.getOwner() != null && wfReq.getOwner().length() > 0) {
					ps.setString(n++, wfReq.getOwner());
				}
				if (wfReq.getPtid() != null && wfReq.getPtid().length() > 0) {
					ps.setString(n++, wfReq.getPtid());
				}
				if (wfReq.getField01() != null && wfReq.getField01().length() > 0) {
					ps.setString(n++, wfReq.getField01());
				}
				if (wfReq.getField02() != null && wfReq.getField02().length() > 0) {
					ps.setString(n++, wfReq.getField02());
				}
				if (wfReq.getField03() != null && wfReq.getField03().length() > 0) {
					ps.setString(n++, wfReq.getField03());
				}
				if (wfReq.getField04() != null && wfReq.getField04().length() > 0) {
					ps.setString(n++, wfReq.getField04());
				}				
				if (wfReq.getField05() != null && wfReq.getField05().length() > 0) {
					ps.setString(n++, wfReq.getField05());
				}				
				if (wfReq.getField06() != null && wfReq.getField06().length() > 0) {
					ps.setString(n++, wfReq.getField06());
				}				
				if (wfReq.getField07() != null && wfReq.getField07().length() > 0) {
					ps.setString(n++, wfReq.getField07());
				}				
				if (wfReq.getField08() != null && wfReq.getField08().length() > 0) {
					ps.setString(n++, wfReq.getField08());
				}				
				if (wfReq.getField09() != null && wfReq.getField09().length() > 0) {
					ps.setString(n++, wfReq.getField09());
				}				
				if (wfReq.getField10() != null && wfReq.getField10().length() > 0) {
					ps.setString(n++, wfReq.getField10());
				}				
				if (wfReq.getField11() != null && wfReq.getField11().length() > 0) {
					ps.setString(n++, wfReq.getField11());
				}				
				if (wfReq.getField12() != null && wfReq.getField12().length() > 0) {
					ps.setString(n++, wfReq.getField12());
				}				
				if (wfReq.getField13() != null && wfReq.getField13().length() > 0) {
					ps.setString(n++, wfReq.getField13());
				}				
				if (wfReq.getField14() != null && wfReq.getField14().length() > 0) {
					ps.setString(n++, wfReq.getField14());
				}				
				if (wfReq.getField15() != null && wfReq.getField15().length() > 0) {
					ps.setString(n++, wfReq.getField15());
				}				
				rs = ps.executeQuery();
				// Only the first matching row is read; with several matches the result depends on
				// database row order, since the query has no ORDER BY.
				if (rs.next()) {
					instantId = rs.getString("JOB_ID");
				}

		} 

		catch (Exception e)
		{

			logger.fatal("Error : ", e);
			throw e;
		} 
		finally 
		{

			if (rs !=null) {
				logger.debug("WorkflowDAOImpl.findActiveInstanId() completed ");
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}		
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}
			
		}
		logger.debug("end WorkflowDAOImpl.findActiveInstanId()..instantId:"+instantId);
		return instantId;

	}
	
	public ArrayList getInteralRoleId(String[] userRoleIdArray, Connection conn) throws Exception
	{
		ArrayList internalRoleIdList = new ArrayList();
		logger.debug("begin WorkflowDAOImpl.getInteralRoleId()");
		if (conn == null) {
			logger.debug(" conn is null");
			throw (new Exception("connection is null"));
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuilder buffer = new StringBuilder();
		StringBuilder sqlBuffer = new StringBuilder();
		String sql = null;
		try {
			// Returning before building SQL avoids an empty IN list, which would be invalid, and
			// yields an empty, non-null list.
			if (userRoleIdArray == null || userRoleIdArray.length == 0) {
				logger.debug(" getInteralRoleId() ....:user not have role id");
				return internalRoleIdList;
			}
			for (int i = 0; i < userRoleIdArray.length; i++) {
				buffer.append("?,");
			}
			sqlBuffer.append("SELECT ROLE_ID FROM WF_ROLE");
			sqlBuffer.append(" WHERE ROLE_NAME IN (");
			// Cuts the trailing comma, e.g. three roles give "?,?,?," and then "?,?,?"; the
			// empty-array return above guarantees a comma exists.
			sqlBuffer.append(buffer.substring(0, buffer.lastIndexOf(",")));

			sqlBuffer.append(" )");
			sql = sqlBuffer.toString();
			ps = conn.prepareStatement(sql);
			logger.debug("WorkflowDAOImpl.getInteralRoleId()..sql:" + sql + " userRoleIdArray():" + userRoleIdArray.length);
			if (logger.isDebugEnabled()) {
				// The placeholder text is reused to collect the bound role names for the debug
				// message, so it is cleared only when that message will be written.
				buffer.delete(0, buffer.length());
			}
			for (int i = 0; i < userRoleIdArray.length; i++) {

				// JDBC parameter indexes start at 1, so array element i binds to i + 1.
				ps.setString(i + 1, userRoleIdArray[i]);
				if (logger.isDebugEnabled()) {
					buffer.append(userRoleIdArray[i] + ",");
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("userRoleIdArray :" + buffer.toString());
			}			
			rs = ps.executeQuery();			
			while (rs.next()) 
			{				
				internalRoleIdList.add(rs.getString("ROLE_ID"));
			}
			
		} 
		catch (Exception e) {
			logger.fatal("Error : ", e);
			throw e;
		} 
		finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}
		}
		logger.debug(" end WorkflowDAOImpl.getInteralRoleId()..internalRoleIdList.size() :"+internalRoleIdList.size());		
		return internalRoleIdList;
	}
	/**
	 * True only when the job's queue row has ACTIVITY_STATE equal to "2"; any database error is
	 * rethrown as WorkflowProcessException with the message only.
	 */
	public boolean GetJobIsReadyState(String jobId, Connection conn)throws WorkflowProcessException
	{
		logger.debug("begin GetJobIsReadyState..");
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = null;
		boolean isReadyState = false;
		try{
			sql ="SELECT JOB_ID FROM WF_WORK_QUEUE "
				+ " WHERE JOB_ID = ? AND ACTIVITY_STATE = ? ";
			logger.debug("GetJobIsReadyState..sql :" + sql + " jobId :" + jobId);			
			ps = conn.prepareStatement(sql);			
			ps.setString(1, jobId);
			// ACTIVITY_STATE is compared as a string, so the value is bound with setString.
			ps.setString(2, "2");
			rs = ps.executeQuery();			
			if (rs.next()) 
			{
				isReadyState=true;
			}
			logger.debug(" isReadyState >> " + isReadyState);	
		}
		catch (Exception e)
		{
			
			logger.fatal("GetJobIsReadyState Error "+e.getLocalizedMessage());	
			throw new WorkflowProcessException(e.getMessage());
		}
		finally
		{
	    	// A close failure thrown from finally replaces an exception already thrown in the try
	    	// block.
	    	try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return isReadyState;
	}	

	/**
	 * True when at least one queue row for the job has a non-null OWNER.
	 */
	public boolean getJobIsHaveOwner(String jobId, Connection conn) throws WorkflowProcessException
	{
		logger.debug("begin WorkflowDAOImpl.getJobIsHaveOwner()..");
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = null;
		boolean isHaveOwner = false;
		try {
         sql = "SELECT JOB_ID FROM WF_WORK_QUEUE " + " WHERE JOB_ID = ? AND OWNER IS NOT NULL ";
	     logger.debug(" WorkflowDAOImpl.getJobIsHaveOwner()..sql :" + sql + " jobId :" + jobId);
			ps = conn.prepareStatement(sql);
			ps.setString(1, jobId);
			rs = ps.executeQuery();
			if (rs.next()) 
			{
				isHaveOwner = true;
			}
			logger.debug(" isHaveOwner >> " + isHaveOwner);
		}
		catch (Exception e)
		{
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.getMessage());
		}
		finally {
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				
				throw new WorkflowProcessException(e.getMessage());
			}
		}

		return isHaveOwner;

	}
	
	/**
	 * The stored function takes the ptid as parameter 2 and returns the new job id through
	 * parameter 1.
	 */
	public String createMainProcessJobId(Connection conn,String ptid)throws WorkflowProcessException
	{
		String jobId=null;
		if (conn == null) {
			logger.error(" conn is null");
			throw new WorkflowProcessException("Connection is null");			
		}
		CallableStatement callStmt = null;
		try {
			callStmt = conn.prepareCall("{? = call WORKFLOW_RUNNING.CREATE_MAINPROCESS_JOB_ID(?) }");
			callStmt.registerOutParameter(1, Types.VARCHAR);
			callStmt.setString(2, ptid);
			callStmt.execute();
			jobId = callStmt.getString(1);
		} 
		catch (Exception e) {
			logger.fatal("Error : ", e);			
			throw new WorkflowProcessException(e.getMessage());			
		}
		finally 
		{
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}				
		}
		logger.debug("[CreateMainProcessJobId]..jobId :"+jobId);
		return jobId;
	}
	
	/**
	 * Inserts an ACTIVE mapping row whose JOB_VERSION is one above the current highest for the
	 * record, with UPDATE_DATE set by the database.
	 */
	private void CrateTableWF_JOBID_MAPPING(WorkflowRequest wfReq,Connection conn) throws WorkflowProcessException
	{
		if (conn == null) {
			logger.error(" conn is null");
			throw new WorkflowProcessException("Connection is null");			
		}		
		PreparedStatement ps = null;		
		try {
		 ps = conn.prepareStatement("INSERT INTO WF_JOBID_MAPPING (APPLICATION_RECORD_ID, JOB_VERSION, JOB_ID, JOB_STATUS ,UPDATE_BY ,UPDATE_DATE)"
					+ " VALUES " + "(?, ?, ?, ? ,?,SYSDATE)"); 
			logger.debug("CrateTableWF_JOBID_MAPPING sql INSERT INTO WF_JOBID_MAPPING (APPLICATION_RECORD_ID, JOB_VERSION, JOB_ID, JOB_STATUS ,UPDATE_BY ,UPDATE_DATE) VALUES (?, ?, ?, ? ,?,SYSDATE)");
			int n = 1;
			ps.setString(n++, wfReq.getAppRecordID());			
			// Computed inside the insert using the same connection; two concurrent callers can
			// read the same maximum and write the same version.
			ps.setInt(n++, getNextSeq(wfReq.getAppRecordID(),conn));
			ps.setString(n++, wfReq.getJobId());
			ps.setString(n++,"ACTIVE");
			ps.setString(n++,wfReq.getUserId());
			ps.executeUpdate();			
		} 
		catch (Exception e) {
			logger.fatal("CrateTableWF_JOBID_MAPPING Error "+e.getLocalizedMessage());
				throw new WorkflowProcessException(e.getMessage());
		}finally {
	    	try {
				closeConnection(ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.toString());
			}
		}
	}
	/**
	 * Next version after getMaxSeq, e.g. a current maximum of 3 gives 4.
	 */
	private int getNextSeq(String appRecId,Connection conn)throws WorkflowProcessException {
		try
		{			
			return getMaxSeq(appRecId,conn)+1;
		
		} 
		catch (Exception e)
		{
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.toString());
		}
	}	
}
