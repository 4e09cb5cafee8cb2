package com.melvonex.bpm.dao;

import com.melvonex.bpm.api.process.WorkflowProcessException;
import com.melvonex.bpm.model.base.WfProcessAttributeM;
import com.melvonex.bpm.model.base.WfProcessMappingM;
import com.melvonex.bpm.model.base.WfSearchM;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO {

        	private Logger logger = Logger.getLogger(getClass());

        	@Override
        	public WorkflowResponse cancelCliamByCriteria(WfSearchM wfSearchM, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.cancelCliamByCriteria()");
        		WorkflowResponse wfResp = new WorkflowResponse();
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		CallableStatement callStmt = null;
        		try {
        			String pl = "{? = call WORKFLOW.CANCEL_CLAIM_BY_CRITERIA(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

        			callStmt = conn.prepareCall(pl);
        			if (logger.isDebugEnabled()) {
        				logger.debug("WorkflowDAOImpl.cancelCliamByCriteria()..exe pl " + pl);
        				logger.debug("wfSearchM.toString()..." + wfSearchM.toString());
        			}
        			// Parameter order must match the function signature: result first, then user
        			// id, role, ptid and Field01 to Field15, nineteen markers in all.
        			int i = 1;
        			callStmt.registerOutParameter(i++, Types.VARCHAR);
        			callStmt.setString(i++, wfSearchM.getUserId());
        			callStmt.setString(i++, wfSearchM.getUserRole());
        			callStmt.setString(i++, wfSearchM.getPtid());
        			callStmt.setString(i++, wfSearchM.getField01());
        			callStmt.setString(i++, wfSearchM.getField02());
        			callStmt.setString(i++, wfSearchM.getField03());
        			callStmt.setString(i++, wfSearchM.getField04());
        			callStmt.setString(i++, wfSearchM.getField05());
        			callStmt.setString(i++, wfSearchM.getField06());
        			callStmt.setString(i++, wfSearchM.getField07());
        			callStmt.setString(i++, wfSearchM.getField08());
        			callStmt.setString(i++, wfSearchM.getField09());
        			callStmt.setString(i++, wfSearchM.getField10());
        			callStmt.setString(i++, wfSearchM.getField11());
        			callStmt.setString(i++, wfSearchM.getField12());
        			callStmt.setString(i++, wfSearchM.getField13());
        			callStmt.setString(i++, wfSearchM.getField14());
        			callStmt.setString(i++, wfSearchM.getField15());
        			callStmt.execute();
        			wfResp.setResultCode("00");
        		} catch (Exception e) {
        			// The exception is logged here and rethrown unchanged, so callers may log it a
        			// second time.
        			logger.fatal(" Error ", e);
        			throw e;
        		} finally {
        			if (callStmt != null) {
        				logger.debug("WorkflowDAOImpl.claimJobByCriteria() completed ");
        				try {
        					// Close failures are ignored so they cannot hide the result or the
        					// exception from the try block.
        					callStmt.close();
        				} catch (Exception e) {
        				}
        			}
        		}
        		logger.debug("end WorkflowDAOImpl.claimJobByCriteria()");
        		return wfResp;
        	}

        	@Override
        	public WorkflowResponse claimJobByCriteria(WfSearchM wfSearchM, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.claimJobByCriteria()");
        		WorkflowResponse wfResp = new WorkflowResponse();
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		CallableStatement callStmt = null;
        		try {
        			String pl = "{? = call WORKFLOW.CLAIM_BY_CRITERIA(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

        			callStmt = conn.prepareCall(pl);
        			if (logger.isDebugEnabled()) {
        				logger.debug("WorkflowDAOImpl.claimJobByCriteria().. pl" + pl);
        				logger.debug("wfSearchM " + wfSearchM.toString());
        			}
        			int i = 1;
        			callStmt.registerOutParameter(i++, Types.VARCHAR);
        			callStmt.setString(i++, wfSearchM.getUserId());
        			callStmt.setString(i++, wfSearchM.getUserRole());
        			callStmt.setString(i++, wfSearchM.getPtid());
        			callStmt.setString(i++, wfSearchM.getField01());
        			callStmt.setString(i++, wfSearchM.getField02());
        			callStmt.setString(i++, wfSearchM.getField03());
        			callStmt.setString(i++, wfSearchM.getField04());
        			callStmt.setString(i++, wfSearchM.getField05());
        			callStmt.setString(i++, wfSearchM.getField06());
        			callStmt.setString(i++, wfSearchM.getField07());
        			callStmt.setString(i++, wfSearchM.getField08());
        			callStmt.setString(i++, wfSearchM.getField09());
        			callStmt.setString(i++, wfSearchM.getField10());
        			callStmt.setString(i++, wfSearchM.getField11());
        			callStmt.setString(i++, wfSearchM.getField12());
        			callStmt.setString(i++, wfSearchM.getField13());
        			callStmt.setString(i++, wfSearchM.getField14());
        			callStmt.setString(i++, wfSearchM.getField15());
        			callStmt.execute();
        			String resultMsg = callStmt.getString(1);

        			// The function result is expected as "code:description"; indexOf(":") returns
        			// -1 when no colon is present, so substring(0, -1) throws and the call fails
        			// after the database has already run the claim. A null result throws
        			// NullPointerException here.
        			String resultCode = resultMsg.substring(0, resultMsg.indexOf(":"));
        			// Everything after the first colon, so "00:J123" gives a job id of "J123" and
        			// "05:locked:by x" gives "locked:by x".
        			String resultDesc = resultMsg.substring(resultMsg.indexOf(":") + ":".length());

        			wfResp.setResultCode(resultCode);
        			// Only result code "00" means the claim succeeded; the text after the colon is
        			// then the claimed job id rather than an error message.
        			if ("00".equals(resultCode)) {
        				wfResp.setJobId(resultDesc);
        			} else {
        				wfResp.setResultDesc(
        						(resultMsg.substring(resultMsg.indexOf(":") + ":".length())));
        			}
        		} catch (Exception e) {
        			logger.fatal(" Error  ", e);
        			throw e;
        		} finally {
        			if (callStmt != null) {
        				logger.debug("WorkflowDAOImpl.claimJobByCriteria() completed ");
        				try {
        					callStmt.close();
        				} catch (Exception e) {
        				}
        			}
        		}
        		logger.debug("end WorkflowDAOImpl.claimJobByCriteria()");
        		return wfResp;
        	}

        	@Override
        	public WorkflowResponse claimWithRole(String jobId, String userId, String internalRole, Connection conn) throws WorkflowProcessException {
        		logger.debug("begin WorkflowDAOImpl.claimWithRole()");
        		WorkflowResponse wfResp = new WorkflowResponse();
        		if (conn == null) {
        			logger.debug(" conn is null");
        			throw new WorkflowProcessException("conn is null");
        		}
        		CallableStatement callStmt = null;
        		try {
        			// The call declares ten parameter markers but only positions one to five are
        			// bound here.
        			String pl = "{? = call WORKFLOW.CLAIM_JOB_WITH_ROLE"
        					+ "(?,?,?,?,?,?,?,?,?,?)}";

        			callStmt = conn.prepareCall(pl);
        			logger.debug("WorkflowDAOImpl.claimWithRole().. execute pl "+pl+" jobId:"+jobId+" userId :"+userId+" internalRole:"+internalRole);
        			callStmt.registerOutParameter(1, Types.VARCHAR);
        			callStmt.setString(2, jobId);
        			callStmt.setString(3, userId);
        			callStmt.setString(4, internalRole);
        			// Position five is an output that carries the activity id, read only when the
        			// result code is "00".
        			callStmt.registerOutParameter(5, Types.VARCHAR);
        			callStmt.execute();
        			String resultMsg = callStmt.getString(1); 
        			String resultCode = resultMsg.substring(0, resultMsg.indexOf(":"));
        			
        			 logger.debug("Result Massage : "+resultMsg);
        			
        			wfResp.setResultCode(resultCode);
        			if ("00".equals(resultCode)) {
        				wfResp.setJobId(jobId);
        				wfResp.setAtid(callStmt.getString(5));
        			} else {
        				wfResp.setResultDesc((resultMsg.substring(resultMsg
        						.indexOf(":") + ":".length())));
        			}
        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw new WorkflowProcessException(e.getMessage());
        		} finally {

        			try {
        				closeConnection(callStmt);
        			} catch (Exception e) {
        				// A failure while closing replaces any result or earlier exception from
        				// the try block, because throwing in finally discards both.
        				throw new WorkflowProcessException(e.getMessage());
        			}
        		}
        		logger.debug("end WorkflowDAOImpl.claimWithRole()");
        		return wfResp;
        	}

        	@Override
        	public WorkflowResponse returnJob(WorkflowRequest wfReq, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.returnJob() ");
        		WorkflowResponse wfResp = new WorkflowResponse();
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		CallableStatement callStmt = null;
        		try {
        			String pl = "{call WORKFLOW.RETURN_JOB(?,?)}";

        			callStmt = conn.prepareCall(pl);
        			logger.debug(" WorkflowDAOImpl.returnJob().. pl :"+pl+"job id:"+wfReq.getJobId()+"  userId :"+wfReq.getUserId()+" ");
        			callStmt.setString(1, wfReq.getJobId());
        			callStmt.setString(2, wfReq.getUserId());

        			callStmt.execute();
        			wfResp.setJobId(wfReq.getJobId());
        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (callStmt != null) {
        				logger.debug("WorkflowDAOImpl.returnJob() completed ");
        				try {
        					callStmt.close();
        				} catch (Exception e) {
        				}
        			}
        		}
        		logger.debug("end WorkflowDAOImpl.returnJob()");
        		return wfResp;
        	}

        	@Override
        	public String getClaimedUser(String jobId, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.getClaimedUser()..");
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		ResultSet rs = null;
        		PreparedStatement ps = null;
        		String result = null;
        		try {
        			String sql = "SELECT JOB_ID," + "ACTIVITY_STATE,"
        					+ " OWNER,CLAIMED_BY,"
        					+ "TO_CHAR(CLAIMED_DATE,'DD/MM/YYYY HH24:MI:SS') CLAIMED_DATE"
        					+ " FROM WF_WORK_QUEUE "
        					+ " WHERE JOB_ID = ?";
        			logger.debug(" WorkflowDAOImpl.getClaimedUser().."+"sql :"+sql+" jobId :"+jobId);
        			ps = conn.prepareStatement(sql);
        			ps.setString(1, jobId);
        			rs = ps.executeQuery();

        			if (rs.next()) {
        				String claimedBy = rs.getString("CLAIMED_BY");
        				String claimedDate = rs.getString("CLAIMED_DATE");
        				// CLAIMED_DATE is already formatted by TO_CHAR in the query as
        				// day/month/year with 24-hour time.
        				result = "This job is claimed by " + claimedBy + " from "
        						+ claimedDate;
        			}

        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (rs != null) {
        				logger.debug("WorkflowDAOImpl.getClaimedUser() completed ");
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
        		return result;
        	}

        	@Override
        	public Vector getProcessTemplateGroup(String entityId, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.getProcessTemplateGroup()..");
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		ResultSet rs = null;
        		PreparedStatement ps = null;
        		Vector templateVt = new Vector();
        		try {
        			String sql = "SELECT MAP_ID,"
        					+ " PTID,"
        					+ " WPM.GRP_ID,"
        					+ " ATTR_ID,"
        					+ " ATTR_VALUE,"
        					+ " ENTITY_ID,"
        					+ " MODULE_ID,"
        					+ " MF_ID"
        					+ " FROM WF_PROCESS_MAPPING WPM, WF_ATTR_GRP WAG"
        					+ " WHERE WPM.GRP_ID=WAG.GRP_ID AND WPM.ENTITY_ID = ?"
        					+ " ORDER BY PTID,GRP_SEQ, MODULE_ID";
        			logger.debug("WorkflowDAOImpl.getProcessTemplateGroup()..sql :" + sql
        					+ " entityId:" + entityId);
        			ps = conn.prepareStatement(sql);
        			ps.setString(1, entityId);

        			rs = ps.executeQuery();
        			WfProcessMappingM mappingM = null;
        			boolean first = true;
        			String previousPtid = null;
        			String previousGrpId = null;
        			Vector grpVector = new Vector();

        			while (rs.next()) {
        				mappingM = new WfProcessMappingM();
        				mappingM.setMapId(rs.getString("MAP_ID"));
        				mappingM.setPtid(rs.getString("PTID"));
        				mappingM.setGrpId(rs.getString("GRP_ID"));
        				mappingM.setAttrId(rs.getString("ATTR_ID"));
        				mappingM
        						.setAttrValue(rs.getString("ATTR_VALUE"));
        				mappingM
        						.setEntityId(rs.getString("ENTITY_ID"));
        				mappingM
        						.setModuleId(rs.getString("MODULE_ID"));
        				mappingM.setMfId(rs.getString("MF_ID"));

        				// The first row seeds the previous keys and registers the initial empty
        				// group, so the first row always lands in that group instead of opening a
        				// second one. With no rows the result is an empty outer Vector.
        				if (first) {
        					previousPtid = mappingM.getPtid();
        					previousGrpId = mappingM.getGrpId();
        					// The group is added before it is filled; later rows are appended
        					// through the same reference, so the outer Vector sees them.
        					templateVt.add(grpVector);// initial first template
        																		// group
        					first = false;
        				}

        				// Rows arrive ordered by PTID, GRP_SEQ and MODULE_ID, so a change in
        				// either PTID or GRP_ID starts a new inner Vector; comparison ignores
        				// case, so "a1" and "A1" fall in the same group. A null PTID or GRP_ID in
        				// the first row makes this line throw.
        				if (previousPtid.equalsIgnoreCase(mappingM.getPtid())
        						&& previousGrpId.equalsIgnoreCase(mappingM.getGrpId())) {
        					// group template case
        				} else {// new group template or new process template
        					grpVector = new Vector();
        					templateVt.add(grpVector);
        					if (logger.isDebugEnabled()) {
        						logger.debug("new grpVector ptid:" + mappingM.getPtid()
        								+ " grpId :" + mappingM.getGrpId());
        					}
        				}
        				grpVector.add(mappingM);
        				// Keys are updated after every row so the next row is compared with its
        				// immediate predecessor, not with the first row of the group.
        				previousGrpId = mappingM.getGrpId();
        				previousPtid = mappingM.getPtid();

        			}
        			if (logger.isDebugEnabled()) {
        				Vector grpVt = null;
        				try {
        					for (int i = 0; i < templateVt.size(); i++) {
        						grpVt = (Vector) templateVt.get(i);
        						logger.debug("group counter :" + i);
        						for (int j = 0; j < grpVt.size(); j++) {
        							logger
        									.debug("getProcessTemplateGroup()..."
        											+ ((WfProcessMappingM) grpVt
        													.get(j)).toString());
        						}
        					}
        				} catch (NullPointerException np) {
        					logger.error("processMapping has null value", np);
        				}
        			}
        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (rs != null) {
        				logger.debug("WorkflowDAOImpl.getProcessTemplateGroup() completed ");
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
        		return templateVt;
        	}

        	@Override
        	public Vector getProcessAttributeByPtid(String ptid, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.getProcessAttributeByPtid()..");

        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		ResultSet rs = null;
        		PreparedStatement ps = null;
        		Vector attributeVt = new Vector();
        		try {
        			String sql = "SELECT PTID,"
        					+ " ATTR_NAME,"
        					+ " DISP_CAPTION,"
        					+ " ENTITY_ID,"
        					+ " MODULE_ID,"
        					+ " MF_ID,"
        					+ " WQ_FL,"
        					+ " SEARCH_COND_FL,"
        					+ " DISP_FL,"
        					+ " DISP_SEQ,"
        					+ " SEARCH_KEY_FL"
        					+ " FROM WF_PROCESS_ATTR, WF_ATTR_TEMPLATE"
        					+ " WHERE WF_PROCESS_ATTR.ATTR_ID = WF_ATTR_TEMPLATE.ATTR_ID AND PTID = ?"
        					+ " ORDER BY DISP_SEQ";
        			logger.debug("WorkflowDAOImpl.getProcessAttributeByPtid()..sql :"
        					+ sql + " ptid :" + ptid);
        			ps = conn.prepareStatement(sql);
        			ps.setString(1, ptid);

        			rs = ps.executeQuery();
        			WfProcessAttributeM attributeM = null;
        			while (rs.next()) {
        				attributeM = new WfProcessAttributeM();
        				attributeM.setPtid(rs.getString("PTID"));
        				attributeM
        						.setAttrName(rs.getString("ATTR_NAME"));
        				attributeM
        						.setDisplayCaption(rs.getString("DISP_CAPTION"));
        				attributeM
        						.setEntityId(rs.getString("ENTITY_ID"));
        				attributeM
        						.setModuleId(rs.getString("MODULE_ID"));
        				attributeM.setMfId(rs.getString("MF_ID"));
        				String flagEval = rs
        						.getString("WQ_FL");
        				// Flags are true only for "Y" or "y"; any other value, including null,
        				// leaves the model's default.
        				if ("Y".equalsIgnoreCase(flagEval)) {
        					attributeM.setWqFlag(true);
        				}
        				flagEval = rs
        						.getString("SEARCH_COND_FL");
        				if ("Y".equalsIgnoreCase(flagEval)) {
        					attributeM.setSearchConditionFlag(true);
        				}
        				flagEval = rs
        						.getString("DISP_FL");
        				if ("Y".equalsIgnoreCase(flagEval)) {
        					attributeM.setDisplayFlag(true);
        				}
        				// getInt returns 0 for a null DISP_SEQ.
        				attributeM.setDisplaySeq(rs
        						.getInt("DISP_SEQ"));
        				flagEval = rs
        						.getString("SEARCH_KEY_FL");
        				if ("Y".equalsIgnoreCase(flagEval)) {
        					attributeM.setSearchKeyFlag(true);
        				}
        				attributeVt.add(attributeM);
        			}
        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (rs != null) {
        				logger.debug("WorkflowDAOImpl.getProcessAttributeByPtid() completed ");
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
        		return attributeVt;
        	}

        	@Override
        	public ArrayList getWqAttributeByPtid(String ptid, Connection conn) throws Exception {
        		logger.debug("begin WorkflowDAOImpl.getWqAttributeByPtid()..");
        		if (conn == null) {
        			logger.debug(" conn is null");
        			return null;
        		}
        		ResultSet rs = null;
        		PreparedStatement ps = null;
        		ArrayList attributeNameList = new ArrayList();
        		try {
        			String sql = "SELECT ATTR_NAME FROM WF_PROCESS_ATTR, WF_ATTR_TEMPLATE"
        					+ " WHERE WF_PROCESS_ATTR.ATTR_ID = WF_ATTR_TEMPLATE.ATTR_ID AND WQ_FL = 'Y' AND PTID = ?";
        			logger.debug("WorkflowDAOImpl.getWqAttributeByPtid()..sql :" + sql
        					+ " ptid :" + ptid);
        			ps = conn.prepareStatement(sql);
        			ps.setString(1, ptid);

        			rs = ps.executeQuery();

        			while (rs.next()) {
        				attributeNameList.add(rs.getString("ATTR_NAME"));
        			}

        		} catch (Exception e) {
        			logger.fatal(" Error : ", e);
        			throw e;
        		} finally {
        			if (rs != null) {
        				logger.debug("WorkflowDAOImpl.getWqAttributeByPtid() completed ");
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

        		if (logger.isDebugEnabled()) {
        			logger
        					.debug("WorkflowDAOImpl.getWqAttributeByPtid()  attributeNameList.size :"
        							+ attributeNameList.size());
        		}
        		return attributeNameList;
        	}

}
