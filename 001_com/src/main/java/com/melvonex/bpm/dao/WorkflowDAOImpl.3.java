package com.melvonex.bpm.dao;
import com.melvonex.bpm.model.base.WfActivityLinkM;
import com.melvonex.bpm.model.base.WfHistoryM;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO {

	private HashMap searchFieldHmCache;

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * @see com.melvonex.bpm.dao.WorkflowDAO#getNextAction(java.lang.String,
	 *      java.sql.Connection)
	 */
	@Override
	public Vector getNextAction(String jobId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getNextAction()..");
		// A null connection gives null here, while an empty result gives an empty Vector. Callers
		// have to handle both cases.
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}

		ResultSet rs = null;
		PreparedStatement ps = null;

		Vector nextActionVt = new Vector();
		try {
			logger.debug(new StringBuilder("WorkflowDAOImpl.getNextAction()..sql:")
			    .append("SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,WAL.PROCESS_STATE FROM ")
			    .append("WF_ACTIVITY_LINK WAL,WF_WORK_QUEUE WWQ WHERE WAL.FROM_ATID = WWQ.ATID AND ")
			    .append("WAL.PTID = WWQ.PTID AND WWQ.JOB_ID =? jobId :").append(jobId).toString());

			// Only links leaving the activity the job is currently queued at are returned, matched
			// on both activity and process template. A job with no queue row gives an empty
			// Vector, not null.
			ps = conn.prepareStatement("SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,"
			        + "WAL.PROCESS_STATE FROM WF_ACTIVITY_LINK WAL,WF_WORK_QUEUE WWQ "
			        + "WHERE WAL.FROM_ATID = WWQ.ATID AND WAL.PTID = WWQ.PTID"
			        + " AND WWQ.JOB_ID =?");

			ps.setString(1, jobId);

			rs = ps.executeQuery();

			WfActivityLinkM activityM = null;
			while (rs.next()) {
				activityM = new WfActivityLinkM();
				activityM.setFromAtid(rs.getString("FROM_ATID"));
				activityM.setAction(rs.getString("ACTION"));
				activityM.setToAtid(rs.getString("TO_ATID"));
				activityM.setProcessState(rs.getString("PROCESS_STATE"));

				nextActionVt.add(activityM);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("WorkflowDAOImpl.getNextAction()..")
					    .append(activityM.toString()).toString());
				}
			}
			return nextActionVt;
		} catch (Exception e) {
			// The error is logged and rethrown unchanged, so the finally block still closes the
			// result set and statement before the exception reaches the caller.
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.getNextAction() completed ");
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * @see com.melvonex.bpm.dao.WorkflowDAO#getStartAction(java.lang.String,
	 *      java.sql.Connection)
	 */
	@Override
	public Vector getStartAction(String ptid, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getStartAction()..");
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}

		ResultSet rs = null;
		PreparedStatement ps = null;

		Vector nextActionVt = new Vector();
		try {
			logger.debug(new StringBuilder("WorkflowDAOImpl.getStartAction()..sql:")
			    .append("SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,WAL.PROCESS_STATE FROM ")
			    .append("WF_ACTIVITY_LINK WAL, WF_ACTIVITY_TEMPLATE WAT WHERE ")
			    .append("WAL.FROM_ATID = WAT.ATID AND WAT.ACTIVITY_TYPE='S' AND ")
			    .append("WAL.PTID = ? ptid :").append(ptid).toString());

			// Start actions are the links whose source activity template has type 'S' within the
			// given process template.
			ps = conn.prepareStatement("SELECT WAL.FROM_ATID,WAL.ACTION,WAL.TO_ATID,"
			        + "WAL.PROCESS_STATE FROM WF_ACTIVITY_LINK WAL, WF_ACTIVITY_TEMPLATE WAT"
			        + " WHERE WAL.FROM_ATID = WAT.ATID AND WAT.ACTIVITY_TYPE='S' AND "
			        + "WAL.PTID = ?");

			ps.setString(1, ptid);

			rs = ps.executeQuery();

			WfActivityLinkM activityM = null;
			while (rs.next()) {
				activityM = new WfActivityLinkM();
				activityM.setFromAtid(rs.getString("FROM_ATID"));
				activityM.setAction(rs.getString("ACTION"));
				activityM.setToAtid(rs.getString("TO_ATID"));
				activityM.setProcessState(rs.getString("PROCESS_STATE"));

				nextActionVt.add(activityM);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("WorkflowDAOImpl.getStartAction()..")
					    .append(activityM.toString()).toString());
				}
			}
			return nextActionVt;
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.getStartAction() completed ");
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * @see com.melvonex.bpm.dao.WorkflowDAO#getWfHistory(java.lang.String,
	 *      java.sql.Connection)
	 */
	@Override
	public Vector getWfHistory(String jobId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getWfHistory()..");
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}

		ResultSet rs = null;
		PreparedStatement ps = null;

		Vector historyVt = new Vector();
		try {
			logger.debug(new StringBuilder("WorkflowDAOImpl.getWfHistory()..sql:")
			    .append("SELECT WIH.JOB_ID, WIH.SEQ, ")
			    .append("WIH.ATID, WIH.ACTION,  ")
			    .append("WIH.OWNER, WIH.ACTIVITY_STATE, ").append("WIH.PROCESS_STATE, ")
			    .append("WIH.APP_STATUS, WIH.CREATE_BY, WIH.CREATE_DATE, ")
			    .append("WIH.LAST_OPEN_BY, WIH.LAST_OPEN_DATE, WIH.COMPLETE_BY, ")
			    .append("WIH.COMPLETE_DATE, WIH.PRIORITY, WAT.ACTIVITY_NAME FROM ")
			    .append("WF_INSTANT_HISTORY WIH, WF_ACTIVITY_TEMPLATE WAT ")
			    .append("WHERE WIH.ATID = WAT.ATID AND ").append("WIH.JOB_ID =? ORDER BY "
			            + "WIH.SEQ jobId :").append(jobId).toString());

			// Rows are ordered by SEQ so the history is in step order. The inner join drops
			// history rows whose ATID has no activity template.
			ps = conn
			        .prepareStatement("SELECT WIH.JOB_ID, WIH.SEQ, "
			                + "WIH.ATID, WIH.ACTION,  "
			                + "WIH.OWNER, WIH.ACTIVITY_STATE, "
			                + "WIH.PROCESS_STATE, WIH.APP_STATUS, WIH.CREATE_BY, WIH.CREATE_DATE, "
			                + "WIH.LAST_OPEN_BY, WIH.LAST_OPEN_DATE, WIH.COMPLETE_BY, WIH.COMPLETE_DATE, "
			                + "WIH.PRIORITY, WAT.ACTIVITY_NAME FROM WF_INSTANT_HISTORY WIH, WF_ACTIVITY_TEMPLATE WAT "
			                + "WHERE WIH.ATID = WAT.ATID AND WIH.JOB_ID =? ORDER BY WIH.SEQ");

			ps.setString(1, jobId);

			rs = ps.executeQuery();

			WfHistoryM historyM = null;
			while (rs.next()) {
				historyM = new WfHistoryM();
				historyM.setJobId(rs.getString("JOB_ID"));
				// getInt and getLong read a NULL SEQ or PRIORITY as 0.
				historyM.setSeq(rs.getInt("SEQ"));
				historyM.setAtid(rs.getString("ATID"));
				historyM.setAction(rs.getString("ACTION"));
				historyM.setActivityState(rs.getString("ACTIVITY_STATE"));
				historyM.setProcessState(rs.getString("PROCESS_STATE"));
				historyM.setAppStatus(rs.getString("APP_STATUS"));
				historyM.setCreateBy(rs.getString("CREATE_BY"));
				historyM.setCreateDate(rs.getTimestamp("CREATE_DATE"));
				historyM.setLastOpenBy(rs.getString("LAST_OPEN_BY"));
				historyM.setLastOpenDate(rs.getTimestamp("LAST_OPEN_DATE"));
				historyM.setCompleteBy(rs.getString("COMPLETE_BY"));
				historyM.setCompleteDate(rs.getTimestamp("COMPLETE_DATE"));
				historyM.setPriority(rs.getLong("PRIORITY"));
				historyM.setActivityName(rs.getString("ACTIVITY_NAME"));
				historyVt.add(historyM);
			}
			return historyVt;
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.getWfHistory() completed ");
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	// ------------------Start work queue attribute------------------------------
	@Override
	public int insertWorkQueueAttr(String jobId, int seq, HashMap attributeHm, boolean lastUpdateFlag,
	        String userId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.insertWorkQueueAttr()");

		// Write methods throw on a null connection, while the read methods above return null.
		if (conn == null) {
			logger.debug(" conn is null");
			throw new Exception("connection is null");
		}

		PreparedStatement ps = null;
		int result = 0;
		try {
			// The boolean is stored in LAST_UPD_FL as 'Y' or 'N', the same two values that
			// updateLastUpdFlWorkQueueAttr_N matches and writes.
			String lastUpdateFlagStr = "N";
			if (lastUpdateFlag) {
				lastUpdateFlagStr = "Y";
			}

			ps = conn
			        .prepareStatement("INSERT INTO WF_WORK_QUEUE_ATTR (JOB_ID, ATTR_NAME, SEQ, LAST_UPD_FL, ATTR_VALUE, CREATE_BY, CREATE_DATE, UPDATE_BY, UPDATE_DATE) VALUES (?,?,?,?,?,?,SYSDATE,?,SYSDATE)");

			logger.debug(new StringBuilder("WorkflowDAOImpl.insertWorkQueueAttr()..sql:")
			    .append("INSERT INTO WF_WORK_QUEUE_ATTR (JOB_ID, ATTR_NAME, SEQ, ")
			    .append("LAST_UPD_FL, ATTR_VALUE, CREATE_BY, CREATE_DATE, UPDATE_BY, UPDATE_DATE) ")
			    .append("VALUES (?,?,?,?,?,?,SYSDATE,?,SYSDATE)").toString());

			// Parameter positions follow the column order of the INSERT: job id, attribute name,
			// seq, flag, value, created by and updated by. Both user columns take the same userId,
			// and both dates come from the database SYSDATE.
			int n = 1;
			Set attributeNameSet = attributeHm.keySet();
			Iterator iterator = attributeNameSet.iterator();
			String attributeName = null;
			while (iterator.hasNext()) {
				attributeName = (String) iterator.next();

				// The counter is reset for every attribute because each addBatch records a
				// complete set of seven parameters for one row.
				n = 1;
				ps.setString(n++, jobId);
				ps.setString(n++, attributeName);
				ps.setInt(n++, seq);
				ps.setString(n++, lastUpdateFlagStr);
				// Every value in the map is cast to String, so a map holding a value of another
				// type fails here with a ClassCastException.
				ps.setString(n++, (String) attributeHm.get(attributeName));
				ps.setString(n++, userId);
				ps.setString(n++, userId);

				ps.addBatch();
			}
			// One row is batched per map entry, so the result is the number of attributes. For
			// example, a map with 3 entries gives 3. An empty map still executes an empty batch
			// and returns 0.
			result = ps.executeBatch().length;

		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}

		logger.debug(new StringBuilder(
		        "end WorkflowDAOImpl.insertOrUpdateWorkQueueAttr()...insert result :")
		        .append(result).toString());
		return result;
	}

	/**
	 * 
	 * @param jobId
	 * @param conn
	 * @return update result
	 * @throws Exception
	 */
	@Override
	public int updateLastUpdFlWorkQueueAttr_N(String jobId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.updateLastUpdFlWorkQueueAttr_N()");

		if (conn == null) {
			logger.debug(" conn is null");
			throw new Exception("connection is null");
		}

		PreparedStatement ps = null;
		int result = 0;
		try {
			// This only turns flags from 'Y' to 'N', so it can run before a new batch is inserted
			// with the flag set to 'Y'. That leaves only the newest rows flagged for the job.
			ps =
			        conn.prepareStatement("UPDATE WF_WORK_QUEUE_ATTR SET LAST_UPD_FL='N' WHERE JOB_ID"
			                + " =? AND LAST_UPD_FL='Y'");

			logger.debug(new StringBuilder("WorkflowDAOImpl.updateLastUpdFlWorkQueueAttr_N()..sql:")
			    .append("UPDATE WF_WORK_QUEUE_ATTR SET LAST_UPD_FL='N' ")
			    .append("WHERE JOB_ID =? AND LAST_UPD_FL='Y'").toString());

			ps.setString(1, jobId);

			// The result is the number of rows changed. It is 0 when the job has no flagged rows.
			result = ps.executeUpdate();

		} catch (Exception e) {
			logger.debug(new StringBuilder(" updateLastUpdFlWorkQueueAttr_N has error :")
			    .append(e.getMessage()).toString());
			throw e;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}

		logger.debug(new StringBuilder("end WorkflowDAOImpl.updateLastUpdFlWorkQueueAttr_N()..update :")
		        .append(result).toString());
		return result;
	}

	/**
	 * 
	 * @param jobId
	 * @param conn
	 * @return max seq of work queue attribute , defaut return 0
	 * @throws Exception
	 */
	@Override
	public int getWorkQueueAttrMaxSeq(String jobId, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getWorkQueueAttrMaxSeq()");

		if (conn == null) {
			logger.debug(" conn is null");
			throw new Exception("connection is null");
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		int result = 0;
		try {
			ps =
			        conn.prepareStatement("SELECT MAX(SEQ) MAX_SEQ FROM WF_WORK_QUEUE_ATTR WHERE"
			                + " JOB_ID = ?");

			logger.debug(new StringBuilder("WorkflowDAOImpl.getWorkQueueAttrMaxSeq()..sql :")
			    .append("SELECT MAX(SEQ) MAX_SEQ FROM WF_WORK_QUEUE_ATTR ")
			    .append("WHERE JOB_ID = ? jobId :").append(jobId).toString());

			ps.setString(1, jobId);

			rs = ps.executeQuery();
			// MAX always returns one row. When the job has no attributes, MAX_SEQ is SQL NULL and
			// getInt reads it as 0, so the caller gets 0 in both cases.
			if (rs.next()) {
				result = rs.getInt("MAX_SEQ");
			}

		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}

		logger.debug(
		        new StringBuilder(" end WorkflowDAOImpl.getWorkQueueAttrMaxSeq()..result :")
		        .append(result).toString());
		return result;
	}

	// ------------------End work queue attribute------------------------------

	// ------------------Start search field------------------------------

	@Override
	public HashMap getSearchFieldInCache(String ptid, Connection conn) throws Exception {
		// The cache is created lazily and never emptied, so each ptid is queried at most once per
		// instance; later changes to the search field rows for that ptid are not seen until a new
		// instance is used.
		if (searchFieldHmCache == null) {
			searchFieldHmCache = new HashMap();
		}

		HashMap searchFieldHm = null;
		// containsKey is used rather than a null check so that a cached null, which getSearchField
		// returns when conn is null, is kept and returned again without another query.
		if (searchFieldHmCache.containsKey(ptid)) {
			searchFieldHm = (HashMap) searchFieldHmCache.get(ptid);
		} else {
			searchFieldHm = getSearchField(ptid, conn);
			searchFieldHmCache.put(ptid, searchFieldHm);
		}
		return searchFieldHm;
	}

	/**
	 * @see com.melvonex.bpm.dao.WorkflowDAO#getSearchField(java.lang.String,
	 *      java.sql.Connection)
	 */
	@Override
	public HashMap getSearchField(String ptid, Connection conn) throws Exception {
		logger.debug("begin WorkflowDAOImpl.getSearchField()..");
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}

		ResultSet rs = null;
		PreparedStatement ps = null;
		HashMap searchFieldHm = new HashMap();
		try {
			logger.debug(new StringBuilder("WorkflowDAOImpl.getSearchField()..sql:")
			    .append("SELECT WATT.ATTR_NAME SEARCH_FIELD_NAME,")
			    .append("(SELECT ATTR_NAME FROM WF_ATTR_TEMPLATE WHERE ATTR_ID= WPA.ATTR_ID) ATTR_NAME ")
			    .append("FROM WF_PROCESS_ATTR WPA,WF_ATTR_TEMPLATE WATT ")
			    .append("WHERE WPA.SEARCH_FIELD = WATT.ATTR_ID AND WPA.SEARCH_COND_FL='Y' ")
			    .append("AND WPA.PTID =? ptid :").append(ptid).toString());

			ps =
			        conn.prepareStatement("SELECT WATT.ATTR_NAME SEARCH_FIELD_NAME,"
			                + "(SELECT ATTR_NAME FROM WF_ATTR_TEMPLATE WHERE ATTR_ID= WPA.ATTR_ID) "
			                + "ATTR_NAME FROM WF_PROCESS_ATTR WPA,WF_ATTR_TEMPLATE WATT "
			                + "WHERE WPA.SEARCH_FIELD = WATT.ATTR_ID AND WPA.SEARCH_COND_FL='Y' "
			                + "AND WPA.PTID =?");

			ps.setString(1, ptid);

			rs = ps.executeQuery();

			while (rs.next()) {
				// Keys are search field names and values are the attribute names they map to. If
				// two rows share a search field name, the later row replaces the earlier one.
				searchFieldHm.put(rs.getString("SEARCH_FIELD_NAME"), rs.getString("ATTR_NAME"));
			}
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("WorkflowDAOImpl.getSearchField()..")
				        .append(searchFieldHm).toString());
			}
			return searchFieldHm;
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.getSearchField() completed ");
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	// ------------------End search field------------------------------

}
