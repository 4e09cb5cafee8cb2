package com.melvonex.bpm.api.process;

import com.melvonex.bpm.dao.WorkflowDAO;
import com.melvonex.bpm.dao.WorkflowDAOFactory;
import com.melvonex.bpm.model.request.ProcessTemplateRequest;
import com.melvonex.bpm.model.request.TemplateAttributeRequest;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.model.response.ProcessTemplateResponse;
import com.melvonex.bpm.model.response.StandardResponse;
import com.melvonex.bpm.model.response.TemplateAttributeResponse;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.melvonex.bpm.util.BpmTool;
import com.melvonex.bpm.util.ResultMessageConstant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WorkflowProcess extends WorkflowProcessValidate implements
		WorkflowProcessAPI {
	private Logger logger = Logger.getLogger(getClass());
	private Connection wfConn = null;
	/**
	 * "Y" means this class commits, rolls back and closes the connections it uses. Checked
	 * case-insensitively.
	 */
	private String bpmCommit = "Y";

	@Override
	public WorkflowResponse cliamJob(WorkflowClaimRequest claimReq, Connection conn)
			throws WorkflowProcessException {
		WorkflowResponse resp = new WorkflowResponse();
		try {
			StandardResponse validateResp = validateParamForClaimJob(claimReq,
					conn);
			// "00" means the parameters are valid. Any other code is copied straight into the
			// response.
			if (!"00".equals(validateResp.getResultCode())) {
				logger.error("[cliamJob]..Parameter for cliamJob has error ");
				resp.setResultCode(validateResp.getResultCode());
				resp.setResultDesc(ResultMessageConstant
						.getResultMessage(resp.getResultCode()));
				return resp;
			}
			logger.debug("[cliamJob]..Parameter for cliamJob has Success ");
			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			// The caller's role id is mapped to the internal workflow role before claiming. All
			// calls share the caller's connection, which is never closed here.
			String internalRole = wfDao.GetInternalWorkflowRole(
					claimReq.getRoleId(), conn);
			resp = wfDao.claimWithRole(claimReq, internalRole, conn);
			if ("00".equals(resp.getResultCode())) {
				// SLA is recalculated only after a successful claim. The same atid is passed
				// twice, and the state is tagged "CLAIM_STATE".
				wfDao.calculateSLA(claimReq.getJobId(), resp.getAtid(), resp.getAtid(), resp.getPtid() , "CLAIM_STATE", conn);
			}

		} catch (Exception e) {
			logger.fatal("cliamJob Error ", e);
			throw new WorkflowProcessException(e.getMessage());
		} finally {
			// This runs on the validation-failure return too. A code already set is kept, but the
			// description is always looked up again from it.
			if (BpmTool.isEmptyString(resp.getResultCode())) {
				resp.setResultCode("00");
			}
			resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
					.getResultCode()));
		}
		return resp;
	}

	public WorkflowResponse updateJob(WorkflowRequest wfReq, Connection conn)
			throws Exception {
		logger.debug("begin updateJob");
		WorkflowResponse resp = new WorkflowResponse();
		// An update is a completion with the action forced to "UPDATE", so completeJob does all
		// the work. This overwrites any action already on wfReq.
		wfReq.setAction("UPDATE");
		resp = this.completeJob(wfReq, conn);
		logger.debug("updateJob completed");
		return resp;
	}

	public WorkflowResponse returnJob(WorkflowRequest wfReq) throws Exception {
		logger.debug("begin returnJob");
		WorkflowResponse resp = new WorkflowResponse();
		Connection conn = null;
		boolean result = false;

		try {
			if (wfReq == null) {
				logger.error("returnJob job parameter is null");
				resp.setResultCode("67");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}
			// Auto-commit is switched off here so that the rollback in the finally block can undo
			// the DAO's work when it throws.
			conn = getConnection(false);
			if (conn == null) {
				logger.error("conn is null");
				resp.setResultCode("60");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			resp = wfDao.returnJob(wfReq, conn);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// ** Close DB Connection ** //
			try {
				// result is true only once the DAO call returned. Early returns and caught
				// exceptions leave it false, and the finally block still runs for them.
				if (result) {
					if ("Y".equalsIgnoreCase(this.bpmCommit) && conn != null) {
						if (!conn.getAutoCommit())
							logger.debug("returnJob completed");
					}

					if (resp != null
							&& (resp.getResultCode() == null || (resp
									.getResultCode() != null && resp
									.getResultCode().equals("")))) {
						resp.setResultCode("00");
					}

				} else {
					// Rollback happens only when this class owns the transaction (bpmCommit "Y")
					// and auto-commit is off, as getConnection(false) leaves it.
					if ("Y".equalsIgnoreCase(this.bpmCommit) && conn != null) {
						if (!conn.getAutoCommit()) {
							logger.debug("rollback transaction");
							conn.rollback();
						}
					}
				}
				// ** Set Response Code if Exception **//
				if (resp == null) {
					resp = new WorkflowResponse();
				}
				// Codes set earlier, such as 67 or 60 from the early returns, are kept. Only an
				// empty code becomes 99, which marks a caught exception.
				if (resp.getResultCode() == null
						|| resp.getResultCode().equals("")) {
					resp.setResultCode("99");
				}

			} catch (Exception commitEx) {
				commitEx.printStackTrace();
			}
			try {
				// The connection is closed only when bpmCommit is "Y". Otherwise the caller keeps
				// ownership of it.
				if ("Y".equalsIgnoreCase(bpmCommit) && conn != null) {
					conn.close();
				}
			} catch (Exception et) {
				et.printStackTrace();
			}

			// A description set by an early return is left alone. Otherwise it is looked up from
			// the final code.
			if (resp.getResultDesc() == null) {
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
			}
			logger.debug("end returnJob ");
		}
		return resp;
	}

	public Connection getConnection() {
		return wfConn;
	}

	public Connection getConnection(boolean autoCommit) throws SQLException {
		// This changes the auto-commit mode of the single shared connection, which affects every
		// method that later uses wfConn.
		wfConn.setAutoCommit(autoCommit);
		return wfConn;
	}

	public ProcessTemplateResponse getProcessTemplate(ProcessTemplateRequest req) throws Exception {
		logger.debug("begin getProcessTemplate ");
		ProcessTemplateResponse resp = new ProcessTemplateResponse();
		Connection conn = null;
		boolean result = false;

		try {
			if (req == null || req.getEntityId() == null || req.getEntityId().length() == 0) {
				logger.error("getProcessTemplate parameter is null");
				resp.setResultCode("67");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}
			// Reads only, so the connection's current auto-commit mode is left as it is.
			conn = getConnection();
			if (conn == null) {
				logger.error("conn is null");
				resp.setResultCode("60");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			Vector templateGroup = wfDao.getProcessTemplateGroup(req.getEntityId(), conn);
			
			// The response is replaced, so its result code starts empty and the finally block sets
			// it to "00".
			resp = new ProcessTemplateResponse();
			resp.setProcessTemplate(templateGroup);
			result = true;
		} catch (Exception e) {
			logger.error("getProcessTemplate has error :", e);
			
		} finally {
			// ** Close DB Connection ** //
			try {
				// Success is "00" only when no code was set. If the DAO call threw, result stays
				// false and the code becomes 99.
				if(result && resp!=null &&  ( resp.getResultCode() == null || resp.getResultCode().equals("") )  ) {
					resp.setResultCode("00");
				}
				//** Set Response Code if Exception **//
				if(resp==null) {
					resp = new ProcessTemplateResponse ();
				}
				if( resp.getResultCode() == null || resp.getResultCode().equals("")  ) {
					resp.setResultCode("99");
				}
			} catch (Exception commitEx) {
				logger.error("getProcessTemplate in finally has error :", commitEx);
			}
			try {
				// Closes the shared wfConn when bpmCommit is "Y". Later calls then get the same
				// closed connection back.
				if (  "Y".equalsIgnoreCase(bpmCommit) && conn != null) {
					conn.close();
				}
			}catch(Exception et) {
				et.printStackTrace();
			}

			if (resp.getResultDesc() == null) {
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			logger.debug("getProcessTemplate completed");
		}
		return resp;
	}

	public TemplateAttributeResponse getProcessAttributeByPtid(
			TemplateAttributeRequest req) throws Exception {
		logger.debug("begin getProcessAttributeByPtid ");
		TemplateAttributeResponse resp = new TemplateAttributeResponse();
		Connection conn = null;
		boolean result = false;

		try {
			if (req == null || req.getPtid() == null || req.getPtid().length() == 0) {
				logger.error("getProcessAttributeByPtid parameter is null");
				resp.setResultCode("67");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}
			conn = getConnection();
			if (conn == null) {
				logger.error("conn is null");
				resp.setResultCode("60");
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp
						.getResultCode()));
				return resp;
			}

			WorkflowDAO wfDao = WorkflowDAOFactory.getWorkflowDAO();
			Vector templateAttributeVt = wfDao.getProcessAttributeByPtid(req.getPtid(), conn);
			resp.setAttributeVector(templateAttributeVt);
			result = true;
		} catch (Exception e) {
			logger.error("getProcessAttributeByPtid has error :", e);
			
		} finally {
			// ** Close DB Connection ** //
			try {
				// Same rule as getProcessTemplate: "00" after a completed lookup, 99 if it threw,
				// and 67 or 60 from early returns kept.
				if(result && resp!=null &&  ( resp.getResultCode() == null || resp.getResultCode().equals("") )  ) {
					resp.setResultCode("00");
				}
				//** Set Response Code if Exception **//
				if(resp==null) {
					resp = new TemplateAttributeResponse ();
				}
				if( resp.getResultCode() == null || resp.getResultCode().equals("")  ) {
					resp.setResultCode("99");
				}
			} catch (Exception commitEx) {
				logger.error("getProcessAttributeByPtid in finally has error :", commitEx);
			}
			try {
				if (  "Y".equalsIgnoreCase(bpmCommit) && conn != null) {
					conn.close();
				}
			}catch(Exception et) {
				et.printStackTrace();
			}

			if (resp.getResultDesc() == null) {
				resp.setResultDesc(ResultMessageConstant.getResultMessage(resp.getResultCode()));
			}
			logger.debug("getProcessAttributeByPtid completed");
		}
		return resp;
	}

}
