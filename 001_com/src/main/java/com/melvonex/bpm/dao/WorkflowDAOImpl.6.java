package com.melvonex.bpm.dao;

import com.melvonex.bpm.api.process.WorkflowProcessException;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.model.todolist.WfInfoM;
import com.melvonex.bpm.model.todolist.WfJobDataM;
import com.melvonex.bpm.model.todolist.WfSummaryM;
import com.melvonex.bpm.model.todolist.WfToDoListM;
import com.melvonex.bpm.model.todolist.WfValueListM;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO {
	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Returns the highest JOB_VERSION for the record, or 0 when there are no rows; MAX over no
	 * rows yields SQL NULL, which getInt also reads as 0.
	 */
	private int getMaxSeq(String appRecId, Connection conn) throws WorkflowProcessException {
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    try {
	      ps = conn.prepareStatement("SELECT MAX(JOB_VERSION) FROM WF_JOBID_MAPPING WHERE APPLICATION_RECORD_ID = ?");
	      ps.setString(1, appRecId);
	      rs = ps.executeQuery();
	      if (rs.next()) {
	        return rs.getInt(1);
	      }
	      return 0;
	    } catch (Exception e) {
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.toString());
		} finally {
	      try {
	        // Only the statement is closed here; the ResultSet is left to be released with it.
	        closeConnection(ps);
	      } catch (Exception e) {
	        throw new WorkflowProcessException(e.toString());
	      }
	    }
	  }
	
	@Override
	public boolean isActiveJobid(String jobid, Connection conn) throws WorkflowProcessException {
		logger.debug("begin WorkflowDAOImpl.isActiveJobid()");
		// Every database method rejects a null connection up front; none of them opens, commits or
		// closes the connection itself.
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		boolean isActiveJobid = false;

		StringBuilder sqlBuffer = null;
		String sql = null;

		sqlBuffer = new StringBuilder("SELECT JOB_ID AS JOB_ID FROM "
				+ "WF_JOBID_MAPPING " + "WHERE JOB_ID = ? AND JOB_STATUS = ? ");

		try {
			sql = sqlBuffer.toString();
			if (logger.isDebugEnabled()) {
				logger.debug("WorkflowDAOImpl.isActiveJobid()..sql:" + sql);
			}
			
			ps = conn.prepareStatement(sql);
			ps.setString(1, jobid);
			// A job counts as active only while its mapping row has JOB_STATUS 'ACTIVE'; any
			// matching row is enough.
			ps.setString(2, "ACTIVE");
			rs = ps.executeQuery();

			if (rs.next()) {
				isActiveJobid = true;
			}

		} catch (Exception e) {
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, ps);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}

		logger.debug("end WorkflowDAOImpl.isActiveJobid()..isActiveJobid :"
				+ isActiveJobid);
		
		return isActiveJobid;
	}


	@Override
	public void calculateSLA(String jobid, String atidStart, String atidEnd,String ptid,
			String triggerType, Connection conn) throws WorkflowProcessException {
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		CallableStatement callStmt = null;

		try {
			callStmt = conn
					.prepareCall("{call WORKFLOW_CALCULATE_SLA.CALCULATE_SLA(?,?,?,?,?)}");  

			logger
					.debug("calculateSLA.. pl {call WORKFLOW_CALCULATE_SLA.CALCULATE_SLA(?,?,?,?,?)}");
			
			int n = 1;

			// The procedure takes job id, trigger type, ptid, start ATID and end ATID in that
			// order, which differs from this method's parameter order.
			callStmt.setString(n++, jobid);
			callStmt.setString(n++, triggerType);
			callStmt.setString(n++, ptid);
			callStmt.setString(n++, atidStart); 
			callStmt.setString(n++, atidEnd);
			callStmt.execute();
		} catch (Exception e) {
			logger.fatal("calculateSLA Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}

	@Override
	public void CrateWorkflowParamTable(WorkflowRequest startWfReq,
			Connection conn) throws WorkflowProcessException {
		logger.debug("[CrateWorkflowParamTable]..");
		try {
			// The job-id mapping is written before the instance parameters; both use the caller's
			// connection, so commit or rollback is left to the caller.
			CrateTableWF_JOBID_MAPPING(startWfReq, conn);
			CreateTableWF_INSTANT_PARAM(startWfReq, conn);
		} catch (Exception e) {
			throw new WorkflowProcessException(e.getMessage());
		}
	}
	
	
	@Override
	public void CreateTableWF_INSTANT_PARAM(WorkflowRequest wfReq,
			Connection conn) throws WorkflowProcessException {
		double returnRows = 0;
		try {
			// Update first, insert only when no row was touched, so calling this again for the
			// same request overwrites the existing parameters instead of adding a duplicate row.
			returnRows = UpdateTableWF_INSTANT_PARAM(wfReq, conn);
			if (returnRows == 0) {
				logger
						.warn("New record then can't update record in table WF_INSTANT_PARAM then call Insert method");
				InsertTableWF_INSTANT_PARAM(wfReq, conn);
			}
		} catch (Exception e) {
			throw new WorkflowProcessException(e.getMessage());
		}
	}
	

	@Override
	public WorkflowResponse claimWithRole(WorkflowClaimRequest claimReq,
			String internalRole, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse wfResp = new WorkflowResponse();

		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("conn is null");
		}
		CallableStatement callStmt = null;
		try {
			callStmt = conn
					.prepareCall("{? = call WORKFLOW.CLAIM_JOB_WITH_ROLE(?,?,?,?,?,?,?,?,?,?)}");
			logger
					.debug("claimWithRole  pl  {? = call WORKFLOW.CLAIM_JOB_WITH_ROLE(?,?,?,?,?,?,?,?,?,?)}");
			logger.debug("claimWithRole Param jobId " + claimReq.getJobId()
					+ " userId " + claimReq.getUserId() + " internalRole "
					+ internalRole);
			int n = 1;
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.setString(n++, claimReq.getJobId());
			callStmt.setString(n++, claimReq.getUserId());
			callStmt.setString(n++, internalRole);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.DATE);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			callStmt.registerOutParameter(n++, Types.VARCHAR);
			
			callStmt.execute();
			// the result has the form "code:description"
			String resultMsg = callStmt.getString(1);  
			// The function result must contain a colon; without one indexOf returns -1 and
			// substring throws, which surfaces as a WorkflowProcessException. A null result fails
			// the same way.
			String resultCode = resultMsg.substring(0, resultMsg.indexOf(":"));
			logger.debug("claimWithRole.. Result Massage " + resultMsg);

			wfResp.setResultCode(resultCode);

			// Only code "00" means the claim succeeded; any other code leaves the job fields unset
			// and carries the text after the first colon as the description.
			if ("00".equals(resultCode)) {

				wfResp.setAppRecordID(claimReq.getAppRecordID());
				wfResp.setJobId(claimReq.getJobId());
				wfResp.setPtid(claimReq.getPtid());
				wfResp.setPtType(claimReq.getPtType());
				
				// Reads the OUT parameters back from position 5, matching the order registered
				// above: ATID, owner, claimed by, claim date (DATE), business class, group and
				// level. Position 1 is the result message and 2 to 4 are inputs.
				n=5;
				
				wfResp.setAtid(callStmt.getString(n++));
				wfResp.setOwner(callStmt.getString(n++));
				wfResp.setClaimBy(callStmt.getString(n++));
				wfResp.setClaimDate(callStmt.getDate(n++));
				wfResp.setBusClassID(callStmt.getString(n++));
				wfResp.setGroupID(callStmt.getString(n++));
				wfResp.setLevelID(callStmt.getString(n++));
				
			} else {
				String msgDesc = resultMsg.substring(resultMsg.indexOf(":") + ":".length());

				wfResp.setResultDesc(msgDesc);
			}
		} catch (Exception e) {
			logger.fatal("claimWithRole Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		return wfResp;

	}
	
	@Override
	public WorkflowResponse startParallelFlow(WorkflowRequest startWfReq,
			Connection conn) throws WorkflowProcessException {
		WorkflowResponse wfResp = new WorkflowResponse();
		if (conn == null) {
			logger.debug(" conn is null ");
			throw new WorkflowProcessException("conn is null ");
		}
		
		CallableStatement callStmt = null;
		try {
			callStmt = conn
					.prepareCall("{call WORKFLOW.START_FLOW_PARALLEL(?,?,?,?,?,?,?,?,?)}");

			logger
					.debug("startParallelFlow.. pl {call WORKFLOW.START_FLOW_PARALLEL(?,?,?,?,?,?,?,?,?)}");
			int n=1;

			callStmt.setString(n++, startWfReq.getPtid());
			callStmt.setString(n++, startWfReq.getJobId());
			callStmt.setString(n++, startWfReq.getAction());
			callStmt.setString(n++, startWfReq.getUserId());
			callStmt.setString(n++, startWfReq.getUserRole());
			callStmt.setString(n++, startWfReq.getOwner());
			callStmt.setString(n++, startWfReq.getField01());
			callStmt.setString(n++, startWfReq.getField02());
			callStmt.setString(n++, startWfReq.getField03());
			callStmt.execute();

			// The procedure returns nothing, so the response carries only the caller's application
			// record id.
			wfResp.setAppRecordID(startWfReq.getAppRecordID());
			
		} catch (Exception e) {
			logger.fatal("startParallelFlow Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		
		return wfResp;
	}

	@Override
	public WorkflowResponse GetJobidWithRole(String appRecordId, String role,
			Connection conn) throws WorkflowProcessException {
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}

		WorkflowResponse wfRep = new WorkflowResponse();
		CallableStatement callStmt = null;
		ResultSet rs = null;
		try {
			callStmt = conn
					.prepareCall("{? = call WORKFLOW.FIND_JOB_ID_WITH_ROLE(?,?) }");
			logger
					.debug("GetJobidWithRole...pl {? = call WORKFLOW.FIND_JOB_ID_WITH_ROLE(?,?) }");

			// The function returns a REF CURSOR; only its first row is used, and when it is empty
			// the response comes back with job id, ptid and type unset.
			callStmt.registerOutParameter(1, OracleTypes.CURSOR);
			callStmt.setString(2, appRecordId);
			callStmt.setString(3, role);
			callStmt.executeQuery();
			// The cursor is read as a ResultSet and closed together with the statement in the
			// finally block.
			rs = (ResultSet) callStmt.getObject(1);
			if (rs.next()) {
				wfRep.setJobId(rs.getString(1));
				wfRep.setPtid(rs.getString(2));
				wfRep.setPtType(rs.getString(3));
			}
		} catch (Exception e) {
			logger.fatal("GetJobidWithRole Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}

		return wfRep;
	}	
	
	@Override
	public String createParallelJobId(String jobid, String ptid, Connection conn) throws WorkflowProcessException {
		logger.debug("[begin] WorkflowDAOImpl.createParallelJobId()");
		String jobId = null;
		if (conn == null) {
			logger.debug(" conn is null");
			throw new WorkflowProcessException("Connection is null");
		}
		CallableStatement callStmt = null;
		try {
			callStmt = conn.prepareCall("{? = call WORKFLOW_RUNNING.CREATE_PARALLELPROCESS_JOB_ID(?,?) }");

			callStmt.registerOutParameter(1, Types.VARCHAR);
			// The procedure expects ptid before the parent job id, the reverse of this method's
			// parameters.
			callStmt.setString(2, ptid);
			callStmt.setString(3, jobid);
			callStmt.execute();
			jobId = callStmt.getString(1);
		} catch (Exception e) {
			logger.fatal("Error : ", e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}

		logger
				.debug("[end] WorkflowDAOImpl.createParallelJobId()..jobId :"
						+ jobId);
		return jobId;
	}


	@Override
	public void LoadTodoListJob(WfValueListM wfvalueListM, WfToDoListM wfTodoListM,
			Connection conn) throws WorkflowProcessException {
		try {
			// Summary must run before the search, since it sets the page number and total that
			// SearchInboxQueue uses for its row window.
			wfTodoListM.setWfInfoM(LoadWfInfo(wfvalueListM, conn));
			LoadWfSummary(wfvalueListM, wfTodoListM, conn);
			SearchInboxQueue(wfvalueListM, wfTodoListM, conn);
		} catch (Exception e) {
			throw new WorkflowProcessException(e.getMessage());
		}
	}

	public WfInfoM LoadWfInfo(WfValueListM valueListM, Connection conn)
			throws WorkflowProcessException {
		WfInfoM wfInfoDataM = new WfInfoM();
		wfInfoDataM.setId(valueListM.getTdId());
		wfInfoDataM.setUsername(valueListM.getUsername());
		wfInfoDataM.setRole(valueListM.getRole());
		// Stamps the time the list was built, not a value read from the database.
		wfInfoDataM.setQueryDate(new Timestamp(System.currentTimeMillis()));
		wfInfoDataM.setQueueType(valueListM.getQueueType());
		
		return wfInfoDataM;
	}

	public void LoadWfSummary(WfValueListM valueListM, WfToDoListM wfToDoListM,
			Connection conn) throws WorkflowProcessException {
		try {
			WfSummaryM wfSummaryM = new WfSummaryM();
			// Only the first request of a listing counts the queue and resets to page 1; later
			// requests with nextpage set reuse the stored total and current page, so items added
			// to the queue meanwhile are not reflected until a fresh search.
			if (!valueListM.isNextpage()) {
				valueListM.setTotalItem(GetTotalItem(valueListM, conn));
				valueListM.setAtPage(1);
				valueListM.setNextpage(true);
			}
			int totalPage = 1;

			// Rounds the page count up: 25 items at 10 per page give 3 pages, 30 give 3. An
			// itemPerPage of zero throws ArithmeticException here, which is rethrown as
			// WorkflowProcessException. Zero items give 0 pages.
			if (valueListM.getTotalItem() % valueListM.getItemPerPage() == 0) {
				totalPage = valueListM.getTotalItem()
						/ valueListM.getItemPerPage();
			} else {
				totalPage = valueListM.getTotalItem()
						/ valueListM.getItemPerPage() + 1;
			}

			wfSummaryM.setPageNo(valueListM.getAtPage());
			wfSummaryM.setTotalJob(valueListM.getTotalItem());
			wfSummaryM.setTotalPage(totalPage);
			wfSummaryM.setItemPerPage(valueListM.getItemPerPage());
			wfSummaryM.setNextpage(valueListM.isNextpage());
			wfToDoListM.setWfSummaryM(wfSummaryM);
		} catch (Exception e) {
			throw new WorkflowProcessException(e.getMessage());
		}

	}

	public int GetTotalItem(WfValueListM valueListM, Connection conn)
			throws WorkflowProcessException {
		CallableStatement callStmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			logger
					.debug("GetTotalItem.. pl : {? = call WORKFLOW_SEARCH.TOTALJOB_WORKQUEUE(?,?,?,?) }");
			callStmt = conn
					.prepareCall("{? = call WORKFLOW_SEARCH.TOTALJOB_WORKQUEUE(?,?,?,?) }");
			int n = 1;
			callStmt.registerOutParameter(n++, Types.INTEGER);
			callStmt.setString(n++, valueListM.getQueueType());
			callStmt.setString(n++, valueListM.getUsername());
			callStmt.setString(n++, valueListM.getTdId());
			callStmt.setString(n++, valueListM.getRole());

			// The count comes back through OUT parameter 1, not through a result set; rs stays
			// null and is closed harmlessly with the statement.
			callStmt.executeQuery();

			count = callStmt.getInt(1);
		} catch (Exception e) {
			logger.fatal("GetTotalItem Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
		logger.debug("GetTotalItem Count " + count);
		return count;
	}

	public void SearchInboxQueue(WfValueListM valueListM,
			WfToDoListM wfTodoListM, Connection conn)
			throws WorkflowProcessException {
		CallableStatement callStmt = null;
		ResultSet rs = null;
		try {
			// Pages are numbered from 1; getAtPage() of 0 would yield a negative beginIndex.
			int beginIndex = (valueListM.getAtPage() - 1)
					* valueListM.getItemPerPage();

			// The window passed to SEARCH_WORKQUEUE is exclusive on both ends: page 2 with 10 per
			// page gives beginIndex 10 and lastIndex 21, so the procedure is expected to return
			// rows 11 to 20. Changing either bound shifts every page by one row.
			int lastIndex = beginIndex + valueListM.getItemPerPage() + 1; 

			logger
					.debug("SearchInboxQueue.. pl : {? = call WORKFLOW_SEARCH.SEARCH_WORKQUEUE(?,?,?,?,?,?) }");
			callStmt = conn
					.prepareCall("{? = call WORKFLOW_SEARCH.SEARCH_WORKQUEUE(?,?,?,?,?,?) }");
			int n = 1;
			callStmt.registerOutParameter(n++, OracleTypes.CURSOR);
			callStmt.setString(n++, valueListM.getQueueType());
			callStmt.setString(n++, valueListM.getUsername());
			callStmt.setString(n++, valueListM.getTdId());
			callStmt.setString(n++, valueListM.getRole());
			callStmt.setInt(n++, beginIndex);
			callStmt.setInt(n++, lastIndex); 
			callStmt.executeQuery();
			rs = (ResultSet) callStmt.getObject(1);
			WfJobDataM wfJobDataM = null;
			while (rs.next()) {
				wfJobDataM = new WfJobDataM();
				wfJobDataM.setTdID(rs
						.getString("TDID"));
				wfJobDataM.setJobID(rs.getString("JOB_ID"));
				wfJobDataM.setAppRecordID(rs
						.getString("APPLICATION_RECORD_ID"));
				wfJobDataM.setAtID(rs.getString("ATID"));
				wfJobDataM.setOwner(rs.getString("OWNER"));
				wfJobDataM.setRoleID(rs.getString("ROLE_ID")); 
				wfJobDataM.setProcessState(rs
						.getString("PROCESS_STATE"));
				wfJobDataM.setPtID(rs.getString("PTID")); 
				wfJobDataM.setBusClass(rs.getString("BUS_CLASS")); 
				wfJobDataM.setApplicationStatus(rs
						.getString("APPLICATION_STATUS"));
				wfJobDataM.setApplicationDate(rs
						.getString("APPLICATION_DATE"));
				wfJobDataM.setStartQueueDate(rs
						.getString("START_QUEUE_DATE"));
				wfJobDataM.setCurrentStateDate(rs
						.getString("CURRENT_STATE_DATE"));
				wfJobDataM.setNewStateBy(rs
						.getString("NEW_STATE_BY"));
				wfJobDataM.setRemainUserTime(rs
						.getString("REMAIN_USER_TIMES"));
				wfJobDataM.setRemainApplicationTime(rs
						.getString("REMAIN_APPLICATION_TIMES"));
				wfJobDataM.setPriority(rs.getString("PRIORITY"));
				wfJobDataM.setActivityState(rs
						.getString("ACTIVITY_STATE"));
				wfJobDataM.setClaimedBy(rs.getString("CLAIMED_BY"));
				wfJobDataM.setClaimedDate(rs
						.getString("CLAIMED_DATE"));
				wfJobDataM
						.setJobVersion(rs.getString("JOB_VERSION"));
				wfJobDataM.setJobStatus(rs.getString("JOB_STATUS"));
				wfJobDataM.setAppInfo(rs.getString("APP_INFO"));
				wfJobDataM.setApplicationTime(rs
						.getString("APPLICATION_TIMES"));
				wfJobDataM.setUserTime(rs.getString("USER_TIMES"));
				
				// Rows are appended in the order the cursor returns them; nothing here sorts or
				// removes duplicates.
				wfTodoListM.add(wfJobDataM);
			}
		} catch (Exception e) {
			logger.fatal("SearchInboxQueue Error "
					+ e.getLocalizedMessage());
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			try {
				closeConnection(rs, callStmt);
			} catch (Exception e) {
				throw new WorkflowProcessException(e.getMessage());
			}
		}
	}
}
