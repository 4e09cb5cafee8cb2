package com.melvonex.bpm.dao;

import com.melvonex.bpm.model.base.WfSearchM;
import com.melvonex.bpm.model.base.WfWorkQueueM;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO {

	private Logger logger = Logger.getLogger(getClass());

	/**
	 * Builds the work-queue search from whichever criteria are non-empty. A null or empty
	 * criterion is ignored, not matched. A null searchM or conn returns null rather than an empty
	 * list, so callers must check for both. An empty list means the query ran and nothing matched.
	 */
	@Override
	public ArrayList searchWorkQueue(WfSearchM searchM, Connection conn) throws Exception {
		ArrayList wqList = new ArrayList();
		if (searchM == null) {
			logger.debug("Search criteria is null");
			return null;
		}
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		// These are inner joins against the instance, activity template and role tables, so only
		// queue items that have all three rows are returned. INSTANT_ACTIVE_FL is always 'Y' here,
		// because every row comes from WF_WORK_QUEUE.
		StringBuffer buffer = new StringBuffer(
				"SELECT WWQ.JOB_ID, WWQ.ATID, WAT.ACTIVITY_NAME, WWQ.OWNER, WWQ.APP_STATUS, WWQ.PROCESS_STATE, WWQ.ACTIVITY_STATE, WWQ.PRIORITY, WWQ.CLAIMED_BY, WWQ.CLAIMED_DATE, WWQ.PTID, WWQ.NEW_STATE_DATE UPDATE_DATE, WWQ.NEW_STATE_BY  UPDATE_BY, WAT.ACTIVITY_TYPE, WAT.ROLE_ID, WR.ROLE_NAME, WI.CREATE_BY, WI.CREATE_DATE, WI.ACTION, WI.FIELD_01, WI.FIELD_02, WI.FIELD_03, WI.FIELD_04, WI.FIELD_05, WI.FIELD_06, WI.FIELD_07, WI.FIELD_08, WI.FIELD_09, WI.FIELD_10, WI.FIELD_11, WI.FIELD_12, WI.FIELD_13, WI.FIELD_14, WI.FIELD_15, 'Y' INSTANT_ACTIVE_FL FROM WF_WORK_QUEUE WWQ, WF_INSTANT WI, WF_ACTIVITY_TEMPLATE WAT,WF_ROLE WR WHERE WI.JOB_ID = WWQ.JOB_ID AND WWQ.ATID = WAT.ATID AND WR.ROLE_ID = WAT.ROLE_ID");
		String userRoleId = null;
		ArrayList internalRoleList = null;
		try {
			if (searchM.getJobId() != null && searchM.getJobId().length() > 0) {
				buffer.append(" AND WWQ.JOB_ID=?");
			}
			if (searchM.getOwner() != null && searchM.getOwner().length() > 0) {
				buffer.append(" AND WWQ.OWNER=?");
			}
			if (searchM.getPtid() != null && searchM.getPtid().length() > 0) {
				buffer.append(" AND WWQ.PTID=?");
			}
			if (searchM.getUserRole() != null && searchM.getUserRole().length() > 0) {
				userRoleId = searchM.getUserRole();
				// The user role string is split on commas, and the resulting values are mapped to
				// internal role IDs. If no IDs come back, the IN clause is left out entirely, so
				// the query is not limited by role at all.
				internalRoleList = getInteralRoleId(userRoleId.split(","), conn);
				if (internalRoleList != null && internalRoleList.size() > 0) {
					// One "?" is written per resolved role ID. For three IDs this gives " AND
					// WR.ROLE_ID in (?, ?, ?)", which is never an empty "in ()".
					buffer.append(" AND WR.ROLE_ID in (");
					for (int i = 0; i < internalRoleList.size(); i++) {
						if (i == 0) {
							buffer.append("?");
						} else {
							buffer.append(", ?");
						}
					}
					buffer.append(")");
				}
			}
			if (searchM.getField01() != null && searchM.getField01().length() > 0) {
				buffer.append(" AND WI.FIELD_01=?");
			}
			if (searchM.getField02() != null && searchM.getField02().length() > 0) {
				buffer.append(" AND WI.FIELD_02=?");
			}
			if (searchM.getField03() != null && searchM.getField03().length() > 0) {
				buffer.append(" AND WI.FIELD_03=?");
			}
			if (searchM.getField04() != null && searchM.getField04().length() > 0) {
				buffer.append(" AND WI.FIELD_04=?");
			}
			if (searchM.getField05() != null && searchM.getField05().length() > 0) {
				buffer.append(" AND WI.FIELD_05=?");
			}
			if (searchM.getField06() != null && searchM.getField06().length() > 0) {
				buffer.append(" AND WI.FIELD_06=?");
			}
			if (searchM.getField07() != null && searchM.getField07().length() > 0) {
				buffer.append(" AND WI.FIELD_07=?");
			}
			if (searchM.getField08() != null && searchM.getField08().length() > 0) {
				buffer.append(" AND WI.FIELD_08=?");
			}
			if (searchM.getField09() != null && searchM.getField09().length() > 0) {
				buffer.append(" AND WI.FIELD_09=?");
			}
			if (searchM.getField10() != null && searchM.getField10().length() > 0) {
				buffer.append(" AND WI.FIELD_10=?");
			}
			if (searchM.getField11() != null && searchM.getField11().length() > 0) {
				buffer.append(" AND WI.FIELD_11=?");
			}
			if (searchM.getField12() != null && searchM.getField12().length() > 0) {
				buffer.append(" AND WI.FIELD_12=?");
			}
			if (searchM.getField13() != null && searchM.getField13().length() > 0) {
				buffer.append(" AND WI.FIELD_13=?");
			}
			if (searchM.getField14() != null && searchM.getField14().length() > 0) {
				buffer.append(" AND WI.FIELD_14=?");
			}
			if (searchM.getField15() != null && searchM.getField15().length() > 0) {
				buffer.append(" AND WI.FIELD_15=?");
			}

			String sql = buffer.toString();
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder(" WorkflowDAOImpl.searchWorkQueue()..sql :").append(sql).toString());
				logger.debug(new StringBuilder(" searchM.toString()..:").append(searchM.toString()).toString());
			}
			ps = conn.prepareStatement(sql);
			// Placeholders are numbered from 1 in the order the conditions were appended above.
			// Every binding block below must test the same conditions in the same order. Adding,
			// removing or reordering a filter in one place and not the other shifts the indexes or
			// leaves a parameter unbound.
			int n = 1;
			if (searchM.getJobId() != null && searchM.getJobId().length() > 0) {
				ps.setString(n++, searchM.getJobId());
			}
			if (searchM.getOwner() != null && searchM.getOwner().length() > 0) {
				ps.setString(n++, searchM.getOwner());
			}

			if (searchM.getPtid() != null && searchM.getPtid().length() > 0) {
				ps.setString(n++, searchM.getPtid());
			}
			// The role IDs are bound in list order, one per "?" written into the IN clause. They
			// come after PTID and before FIELD_01, which matches where the clause sits in the SQL.
			if (internalRoleList != null && internalRoleList.size() > 0) {
				for (int i = 0; i < internalRoleList.size(); i++) {
					ps.setString(n++, (String) internalRoleList.get(i));
				}
			}
			if (searchM.getField01() != null && searchM.getField01().length() > 0) {
				ps.setString(n++, searchM.getField01());
			}
			if (searchM.getField02() != null && searchM.getField02().length() > 0) {
				ps.setString(n++, searchM.getField02());
			}
			if (searchM.getField03() != null && searchM.getField03().length() > 0) {
				ps.setString(n++, searchM.getField03());
			}
			if (searchM.getField04() != null && searchM.getField04().length() > 0) {
				ps.setString(n++, searchM.getField04());
			}
			if (searchM.getField05() != null && searchM.getField05().length() > 0) {
				ps.setString(n++, searchM.getField05());
			}
			if (searchM.getField06() != null && searchM.getField06().length() > 0) {
				ps.setString(n++, searchM.getField06());
			}
			if (searchM.getField07() != null && searchM.getField07().length() > 0) {
				ps.setString(n++, searchM.getField07());
			}
			if (searchM.getField08() != null && searchM.getField08().length() > 0) {
				ps.setString(n++, searchM.getField08());
			}
			if (searchM.getField09() != null && searchM.getField09().length() > 0) {
				ps.setString(n++, searchM.getField09());
			}
			if (searchM.getField10() != null && searchM.getField10().length() > 0) {
				ps.setString(n++, searchM.getField10());
			}
			if (searchM.getField11() != null && searchM.getField11().length() > 0) {
				ps.setString(n++, searchM.getField11());
			}
			if (searchM.getField12() != null && searchM.getField12().length() > 0) {
				ps.setString(n++, searchM.getField12());
			}
			if (searchM.getField13() != null && searchM.getField13().length() > 0) {
				ps.setString(n++, searchM.getField13());
			}
			if (searchM.getField14() != null && searchM.getField14().length() > 0) {
				ps.setString(n++, searchM.getField14());
			}
			if (searchM.getField15() != null && searchM.getField15().length() > 0) {
				ps.setString(n++, searchM.getField15());
			}
			rs = ps.executeQuery();
			WfWorkQueueM workqueueM = null;
			HashMap wqAttrHm = null;
			Timestamp timeStamp = null;
			while (rs.next()) {
				workqueueM = new WfWorkQueueM();
				workqueueM.setJobId(rs.getString("JOB_ID"));
				workqueueM.setAtid(rs.getString("ATID"));
				workqueueM.setActivityName(rs.getString("ACTIVITY_NAME"));
				workqueueM.setOwner(rs.getString("OWNER"));
				workqueueM.setAppStatus(rs.getString("APP_STATUS"));
				workqueueM.setProcessState(rs.getString("PROCESS_STATE"));
				workqueueM.setActivityState(rs.getString("ACTIVITY_STATE"));
				// getLong returns 0 for a SQL NULL priority, so a missing priority cannot be told
				// apart from a priority of 0.
				workqueueM.setPriority(rs.getLong("PRIORITY"));
				workqueueM.setClaimBy(rs.getString("CLAIMED_BY"));
				// The timestamp is reduced to a java.sql.Date built from its milliseconds. A NULL
				// column leaves the field unset instead of failing.
				timeStamp = rs.getTimestamp("CLAIMED_DATE");
				if (timeStamp != null) {
					workqueueM.setClaimDate(new Date(timeStamp.getTime()));
				}

				workqueueM.setPtid(rs.getString("PTID"));
				timeStamp = rs.getTimestamp("UPDATE_DATE");
				if (timeStamp != null) {
					workqueueM.setUpdateDate(new Date(timeStamp.getTime()));
				}
				workqueueM.setUpdateBy(rs.getString("UPDATE_BY"));
				workqueueM.setActivityType(rs.getString("ACTIVITY_TYPE"));
				workqueueM.setRoleId(rs.getString("ROLE_ID"));
				workqueueM.setUserRole(rs.getString("ROLE_NAME"));
				workqueueM.setCreateBy(rs.getString("CREATE_BY"));
				timeStamp = rs.getTimestamp("CREATE_DATE");
				if (timeStamp != null) {
					workqueueM.setCreateDate(new Date(timeStamp.getTime()));
				}
				workqueueM.setAction(rs.getString("ACTION"));

				// The flag is only ever set to true. A value other than "Y" leaves the model's
				// default in place.
				if ("Y".equalsIgnoreCase(rs.getString("INSTANT_ACTIVE_FL"))) {
					workqueueM.setInstantActiveFlag(true);
				}
				// The search fields come from the current row before any other work is done. Both
				// helpers take the same connection and run while this ResultSet is still open, so
				// row-by-row iteration stays valid only if they do not close or reuse it.
				wqAttrHm = mapSearchFieldToHm(workqueueM.getPtid(), rs, conn);
				// The queue attributes are added to the map built from the search fields, and the
				// combined map is what is stored on the item.
				wqAttrHm = getWorkQueueAttr(workqueueM.getJobId(), conn, wqAttrHm);
				workqueueM.setWqAttrHm(wqAttrHm);

				wqList.add(workqueueM);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("WorkflowDAOImpl.searchWorkQueue()..").append(workqueueM).toString());
				}
			}
		} catch (Exception e) {
			// The failure is logged and rethrown, so the caller still receives the original
			// exception. The finally block runs either way.
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			// Close failures are ignored so they cannot hide the original exception or the result.
			// The connection belongs to the caller and is never closed here.
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.searchWorkQueue() completed ");
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
		}
		logger.debug(
				new StringBuilder(" end WorkflowDAOImpl.searchWorkQueue()..result :").append(wqList.size()).toString());
		return wqList;
	}

	/**
	 * Searches workflow instances whether or not they are still queued, and flags each one as
	 * active or inactive. A null searchM or conn returns null, not an empty list.
	 */
	@Override
	public ArrayList searchWorkflowInstant(WfSearchM searchM, Connection conn) throws Exception {
		ArrayList wqList = new ArrayList();
		if (searchM == null) {
			logger.debug("Search criteria is null");
			return null;
		}
		if (conn == null) {
			logger.debug(" conn is null");
			return null;
		}
		ResultSet rs = null;
		PreparedStatement ps = null;
		// INSTANT_ACTIVE_FL is 'Y' when the job still has a WF_WORK_QUEUE row and 'N' otherwise.
		// The subquery has to return at most one row per JOB_ID, or the query fails.
		StringBuffer sqlBuffer = new StringBuffer(
				"SELECT WI.JOB_ID, WI.OWNER, WI.APP_STATUS, WI.PROCESS_STATE, WI.PRIORITY, WI.PTID, WI.UPDATE_DATE, WI.UPDATE_BY, WI.CREATE_BY, WI.CREATE_DATE, WI.ACTION, WI.FIELD_01, WI.FIELD_02, WI.FIELD_03, WI.FIELD_04, WI.FIELD_05, WI.FIELD_06, WI.FIELD_07, WI.FIELD_08, WI.FIELD_09, WI.FIELD_10, WI.FIELD_11, WI.FIELD_12, WI.FIELD_13, WI.FIELD_14, WI.FIELD_15, nvl2((SELECT JOB_ID FROM WF_WORK_QUEUE WHERE JOB_ID = WI.JOB_ID), 'Y','N') INSTANT_ACTIVE_FL FROM WF_INSTANT WI ");
		StringBuffer buffer = new StringBuffer();
		// This records whether a WHERE clause was added, so that binding is skipped when the SQL
		// has no placeholders.
		boolean hasCondition = false;
		try {
			// These columns are unqualified, which works because WF_INSTANT is the only table in
			// the outer FROM.
			if (searchM.getJobId() != null && searchM.getJobId().length() > 0) {
				buffer.append(" AND JOB_ID=?");
			}
			if (searchM.getOwner() != null && searchM.getOwner().length() > 0) {
				buffer.append(" AND OWNER=?");
			}

			if (searchM.getPtid() != null && searchM.getPtid().length() > 0) {
				buffer.append(" AND PTID=?");
			}

			if (searchM.getField01() != null && searchM.getField01().length() > 0) {
				buffer.append(" AND FIELD_01=?");
			}
			if (searchM.getField02() != null && searchM.getField02().length() > 0) {
				buffer.append(" AND FIELD_02=?");
			}
			if (searchM.getField03() != null && searchM.getField03().length() > 0) {
				buffer.append(" AND FIELD_03=?");
			}
			if (searchM.getField04() != null && searchM.getField04().length() > 0) {
				buffer.append(" AND FIELD_04=?");
			}
			if (searchM.getField05() != null && searchM.getField05().length() > 0) {
				buffer.append(" AND FIELD_05=?");
			}
			if (searchM.getField06() != null && searchM.getField06().length() > 0) {
				buffer.append(" AND FIELD_06=?");
			}
			if (searchM.getField07() != null && searchM.getField07().length() > 0) {
				buffer.append(" AND FIELD_07=?");
			}
			if (searchM.getField08() != null && searchM.getField08().length() > 0) {
				buffer.append(" AND FIELD_08=?");
			}
			if (searchM.getField09() != null && searchM.getField09().length() > 0) {
				buffer.append(" AND FIELD_09=?");
			}
			if (searchM.getField10() != null && searchM.getField10().length() > 0) {
				buffer.append(" AND FIELD_10=?");
			}
			if (searchM.getField11() != null && searchM.getField11().length() > 0) {
				buffer.append(" AND FIELD_11=?");
			}
			if (searchM.getField12() != null && searchM.getField12().length() > 0) {
				buffer.append(" AND FIELD_12=?");
			}
			if (searchM.getField13() != null && searchM.getField13().length() > 0) {
				buffer.append(" AND FIELD_13=?");
			}
			if (searchM.getField14() != null && searchM.getField14().length() > 0) {
				buffer.append(" AND FIELD_14=?");
			}
			if (searchM.getField15() != null && searchM.getField15().length() > 0) {
				buffer.append(" AND FIELD_15=?");
			}
			if (buffer.length() > 0) {
				// the first condition follows WHERE, so its leading AND is dropped
				sqlBuffer.append(" WHERE ");
				String andStr = "AND";
				int firstAndIndex = buffer.indexOf(andStr);
				// Drops everything up to and including the first "AND", leaving the leading space.
				// With JOB_ID and OWNER set, the buffer " AND JOB_ID=? AND OWNER=?" becomes "
				// JOB_ID=? AND OWNER=?", which follows " WHERE ". Every fragment starts with " AND
				// ", so the first match is always the prefix of the first condition.
				sqlBuffer.append(buffer.substring(firstAndIndex + andStr.length()));
				hasCondition = true;
			}

			String sql = sqlBuffer.toString();
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder(" WorkflowDAOImpl.searchWorkflowInstant()..sql:")
						.append(sql).toString());
				logger.debug(new StringBuilder(" searchM.toString()..:").append(searchM.toString()).toString());
			}
			ps = conn.prepareStatement(sql);
			int n = 1;
			// When no filter is set, the SQL has no placeholders at all, and every row of
			// WF_INSTANT is returned. The binding below uses the same conditions as the string
			// building above, so it stays aligned with the placeholders.
			if (hasCondition) {
				if (searchM.getJobId() != null && searchM.getJobId().length() > 0) {
					ps.setString(n++, searchM.getJobId());
				}
				if (searchM.getOwner() != null && searchM.getOwner().length() > 0) {
					ps.setString(n++, searchM.getOwner());
				}

				if (searchM.getPtid() != null && searchM.getPtid().length() > 0) {
					ps.setString(n++, searchM.getPtid());
				}

				if (searchM.getField01() != null && searchM.getField01().length() > 0) {
					ps.setString(n++, searchM.getField01());
				}
				if (searchM.getField02() != null && searchM.getField02().length() > 0) {
					ps.setString(n++, searchM.getField02());
				}
				if (searchM.getField03() != null && searchM.getField03().length() > 0) {
					ps.setString(n++, searchM.getField03());
				}
				if (searchM.getField04() != null && searchM.getField04().length() > 0) {
					ps.setString(n++, searchM.getField04());
				}
				if (searchM.getField05() != null && searchM.getField05().length() > 0) {
					ps.setString(n++, searchM.getField05());
				}
				if (searchM.getField06() != null && searchM.getField06().length() > 0) {
					ps.setString(n++, searchM.getField06());
				}
				if (searchM.getField07() != null && searchM.getField07().length() > 0) {
					ps.setString(n++, searchM.getField07());
				}
				if (searchM.getField08() != null && searchM.getField08().length() > 0) {
					ps.setString(n++, searchM.getField08());
				}
				if (searchM.getField09() != null && searchM.getField09().length() > 0) {
					ps.setString(n++, searchM.getField09());
				}
				if (searchM.getField10() != null && searchM.getField10().length() > 0) {
					ps.setString(n++, searchM.getField10());
				}
				if (searchM.getField11() != null && searchM.getField11().length() > 0) {
					ps.setString(n++, searchM.getField11());
				}
				if (searchM.getField12() != null && searchM.getField12().length() > 0) {
					ps.setString(n++, searchM.getField12());
				}
				if (searchM.getField13() != null && searchM.getField13().length() > 0) {
					ps.setString(n++, searchM.getField13());
				}
				if (searchM.getField14() != null && searchM.getField14().length() > 0) {
					ps.setString(n++, searchM.getField14());
				}
				if (searchM.getField15() != null && searchM.getField15().length() > 0) {
					ps.setString(n++, searchM.getField15());
				}
			}
			rs = ps.executeQuery();
			WfWorkQueueM workqueueM = null;
			HashMap wqAttrHm = null;
			Timestamp timeStamp = null;
			while (rs.next()) {
				workqueueM = new WfWorkQueueM();
				workqueueM.setJobId(rs.getString("JOB_ID"));

				workqueueM.setOwner(rs.getString("OWNER"));
				workqueueM.setAppStatus(rs.getString("APP_STATUS"));
				workqueueM.setProcessState(rs.getString("PROCESS_STATE"));

				workqueueM.setPriority(rs.getLong("PRIORITY"));

				workqueueM.setPtid(rs.getString("PTID"));
				timeStamp = rs.getTimestamp("UPDATE_DATE");
				if (timeStamp != null) {
					workqueueM.setUpdateDate(new Date(timeStamp.getTime()));
				}
				workqueueM.setUpdateBy(rs.getString("UPDATE_BY"));
				workqueueM.setCreateBy(rs.getString("CREATE_BY"));
				timeStamp = rs.getTimestamp("CREATE_DATE");
				if (timeStamp != null) {
					workqueueM.setCreateDate(new Date(timeStamp.getTime()));
				}
				workqueueM.setAction(rs.getString("ACTION"));

				// 'N' from the nvl2 subquery leaves the flag at its default, which marks the
				// instance as no longer in the work queue.
				if ("Y".equalsIgnoreCase(rs.getString("INSTANT_ACTIVE_FL"))) {
					workqueueM.setInstantActiveFlag(true);
				}
				wqAttrHm = mapSearchFieldToHm(workqueueM.getPtid(), rs, conn);
				wqAttrHm = getWorkQueueAttr(workqueueM.getJobId(), conn, wqAttrHm);
				workqueueM.setWqAttrHm(wqAttrHm);
				wqList.add(workqueueM);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("WorkflowDAOImpl.searchWorkflowInstant()..").append(workqueueM)
							.toString());
				}
			}
		} catch (Exception e) {
			logger.fatal(" Error : ", e);
			throw e;
		} finally {
			if (rs != null) {
				logger.debug("WorkflowDAOImpl.searchWorkflowInstant() completed ");
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
		}
		logger.debug(new StringBuilder(" end WorkflowDAOImpl.searchWorkflowInstant()..result :").append(wqList.size())
				.toString());
		return wqList;
	}

}
