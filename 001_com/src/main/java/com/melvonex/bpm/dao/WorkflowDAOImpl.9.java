package com.melvonex.bpm.dao;

import com.melvonex.bpm.api.process.WorkflowProcessException;
import com.melvonex.bpm.model.base.WfHistoryM;
import com.melvonex.bpm.model.request.WorkflowClaimRequest;
import com.melvonex.bpm.model.response.WorkflowResponse;
import com.syvobex.bpm.ulo.model.WorkflowDataM;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

/**
 * DAO for workflow database operations, among them writing and reading instant
 * history rows, updating sequence state, calling stored procedures for process
 * state changes and work queue claims, and looking up the owner of the last
 * blocked step.
 */
public class WorkflowDAOImpl extends WorkflowObjectDAO implements WorkflowDAO
{
    
    private Logger logger = Logger.getLogger(this.getClass());
    
    @Override
    public void InsertWF_INSTANT_HISTORY(WfHistoryM mhistoryM, Connection conn)throws WorkflowProcessException {
         PreparedStatement ps = null;
        try {   
                    StringBuilder sql = new StringBuilder("");

                    sql.append("INSERT INTO WF_INSTANT_HISTORY WIH ");
                    sql.append("( ");
                    sql.append("WIH.JOB_ID, ");
                    sql.append("WIH.SEQ, ");
                    sql.append("WIH.ATID, ");
                    sql.append("WIH.ACTION, ");
                    sql.append("WIH.OWNER, ");
                    sql.append("WIH.ACTIVITY_STATE, ");
                    sql.append("WIH.PROCESS_STATE, ");
                    sql.append("WIH.APP_STATUS, ");
                    sql.append("WIH.CREATE_BY, ");
                    sql.append("WIH.CREATE_DATE, ");
                    sql.append("WIH.LAST_OPEN_BY, ");
                    sql.append("WIH.LAST_OPEN_DATE, ");
                    sql.append("WIH.COMPLETE_BY, ");
                    sql.append("WIH.COMPLETE_DATE, ");
                    sql.append("WIH.PRIORITY, ");
                    sql.append("WIH.FIELD_01, ");
                    sql.append("WIH.FIELD_02, ");
                    sql.append("WIH.FIELD_03, ");
                    sql.append("WIH.FIELD_04, ");
                    sql.append("WIH.FIELD_05, ");
                    sql.append("WIH.FIELD_06, ");
                    sql.append("WIH.FIELD_07, ");
                    sql.append("WIH.FIELD_08, ");
                    sql.append("WIH.FIELD_09, ");
                    sql.append("WIH.FIELD_10, ");
                    sql.append("WIH.FIELD_11, ");
                    sql.append("WIH.FIELD_12, ");
                    sql.append("WIH.FIELD_13, ");
                    sql.append("WIH.FIELD_14, ");
                    sql.append("WIH.FIELD_15, ");
                    sql.append("WIH.APP_INFO, ");
                    sql.append("WIH.FROM_ATID ");
                    sql.append(") ");
                    sql.append("VALUES ");
                    sql.append("( ");
                    sql.append("?,?,?,?,? ");
                    // CREATE_DATE is filled by the database clock, not by a bound value, so the
                    // model's create date is never written; the placeholder count is 31 while the
                    // column list has 32 entries.
                    sql.append(",?,?,?,?,SYSDATE ");
                    sql.append(",?,?,?,?,? ");
                    sql.append(",?,?,?,?,? ");
                    sql.append(",?,?,?,?,? ");
                    sql.append(",?,?,?,?,? ");
                    sql.append(",?,? ");
                    sql.append(") ");

                    logger.debug("InsertWF_INSTANT_HISTORY..sql "+sql.toString());

                    ps = conn.prepareStatement(sql.toString());
                    // Binding order must match the column list with CREATE_DATE skipped, since
                    // that column takes SYSDATE instead of a placeholder.
                    int pos = 1;   
                    
                     ps.setString(pos++, mhistoryM.getJobId() );
                    // setInt and setLong take primitives, so SEQ and PRIORITY are always written
                    // as numbers and never as SQL NULL.
                    ps.setInt(pos++, mhistoryM.getSeq() );
                    ps.setString(pos++, mhistoryM.getAtid() );
                    ps.setString(pos++, mhistoryM.getAction() );
                    ps.setString(pos++, mhistoryM.getOwner() );
                    ps.setString(pos++, mhistoryM.getActivityState() );
                    ps.setString(pos++, mhistoryM.getProcessState() );
                    ps.setString(pos++, mhistoryM.getAppStatus() );
                    ps.setString(pos++, mhistoryM.getCreateBy() );
                    ps.setString(pos++, mhistoryM.getLastOpenBy() );
                    ps.setTimestamp(pos++, mhistoryM.getLastOpenDate() );
                    ps.setString(pos++, mhistoryM.getCompleteBy() );
                    ps.setTimestamp(pos++, mhistoryM.getCompleteDate() );
                    ps.setLong(pos++, mhistoryM.getPriority() );
                    ps.setString(pos++, mhistoryM.getFIELD_01() );
                    ps.setString(pos++, mhistoryM.getFIELD_02() );
                    ps.setString(pos++, mhistoryM.getFIELD_03() );
                    ps.setString(pos++, mhistoryM.getFIELD_04() );
                    ps.setString(pos++, mhistoryM.getFIELD_05() );
                    ps.setString(pos++, mhistoryM.getFIELD_06() );
                    ps.setString(pos++, mhistoryM.getFIELD_07() );
                    ps.setString(pos++, mhistoryM.getFIELD_08() );
                    ps.setString(pos++, mhistoryM.getFIELD_09() );
                    ps.setString(pos++, mhistoryM.getFIELD_10());
                    ps.setString(pos++, mhistoryM.getFIELD_11() );
                    ps.setString(pos++, mhistoryM.getFIELD_12() );
                    ps.setString(pos++, mhistoryM.getFIELD_13() );
                    ps.setString(pos++, mhistoryM.getFIELD_14() );
                    ps.setString(pos++, mhistoryM.getFIELD_15());
                    ps.setString(pos++, mhistoryM.getAppInfo());
                    // FROM_ATID is bound from getFormAtid, the last placeholder.
                    ps.setString(pos++, mhistoryM.getFormAtid());
                   
                    // execute
                    ps.executeUpdate();                 
            } catch (Exception e) {
                logger.fatal("InsertWF_INSTANT_HISTORY error "+e.getLocalizedMessage());
                throw new WorkflowProcessException(e.getMessage());
            }finally{
                try {
                   // Each method closes only the statement, never the connection, which stays
                   // owned by the caller; a failure while closing is rethrown and replaces any
                   // exception from the try block.
                   closeConnection( ps);
                } catch (Exception e) {
                     throw new WorkflowProcessException(e.getMessage());
                }
            }
    }
    
    @Override
    public WfHistoryM LoadMaxSeqTableWF_INSTANT_HISTORY(String jobId, Connection conn)throws WorkflowProcessException {
        ResultSet rst = null;
        PreparedStatement ps = null;
        WfHistoryM objWFInstantHistory=null;
        try {
                    StringBuilder sql = new StringBuilder("");
                    sql.append("SELECT ");
                    sql.append("WIH.JOB_ID, ");
                    sql.append("WIH.SEQ, ");
                    sql.append("WIH.ATID, ");
                    sql.append("WIH.ACTION, ");
                    sql.append("WIH.OWNER, ");
                    sql.append("WIH.ACTIVITY_STATE, ");
                    sql.append("WIH.PROCESS_STATE, ");
                    sql.append("WIH.APP_STATUS, ");
                    sql.append("WIH.CREATE_BY, ");
                    sql.append("WIH.CREATE_DATE, ");
                    sql.append("WIH.LAST_OPEN_BY, ");
                    sql.append("WIH.LAST_OPEN_DATE, ");
                    sql.append("WIH.COMPLETE_BY, ");
                    sql.append("WIH.COMPLETE_DATE, ");
                    sql.append("WIH.PRIORITY, ");
                    sql.append("WIH.FIELD_01, ");
                    sql.append("WIH.FIELD_02, ");
                    sql.append("WIH.FIELD_03, ");
                    sql.append("WIH.FIELD_04, ");
                    sql.append("WIH.FIELD_05, ");
                    sql.append("WIH.FIELD_06, ");
                    sql.append("WIH.FIELD_07, ");
                    sql.append("WIH.FIELD_08, ");
                    sql.append("WIH.FIELD_09, ");
                    sql.append("WIH.FIELD_10, ");
                    sql.append("WIH.FIELD_11, ");
                    sql.append("WIH.FIELD_12, ");
                    sql.append("WIH.FIELD_13, ");
                    sql.append("WIH.FIELD_14, ");
                    sql.append("WIH.FIELD_15, ");
                    sql.append("WIH.APP_INFO, ");
                    sql.append("WIH.FROM_ATID ");
                    sql.append("FROM ");
                    sql.append("WF_INSTANT_HISTORY WIH ");
                    sql.append("WHERE ");
                    sql.append("WIH.JOB_ID = ? "); 
                    sql.append("AND WIH.SEQ = ");
                    // Returns the row with the highest SEQ for the job; the job id is bound twice,
                    // once for the outer filter and once for the subquery.
                    sql.append("(SELECT MAX(IH.SEQ) FROM WF_INSTANT_HISTORY IH WHERE IH.JOB_ID = ?) ");
                
                    logger.debug("LoadMaxSeqTableWF_INSTANT_HISTORY..sql "+sql.toString());

                    ps = conn.prepareStatement(sql.toString());
                    int pos = 1;   
                    
                    ps.setString(pos++,jobId);
                     ps.setString(pos++,jobId);                   
                    
                    // execute
                    rst = ps.executeQuery(); 
                  
                    // Only the first row is read; the result is null when the job has no history.
                    if(rst.next()){
                       // Column reads follow the SELECT list order exactly, so a column added to
                       // the query must be read at the same position here.
                       int loc = 1;
                         objWFInstantHistory = new WfHistoryM();
                       objWFInstantHistory.setJobId(rst.getString(loc++));
                       objWFInstantHistory.setSeq(rst.getInt(loc++));
                       objWFInstantHistory.setAtid((rst.getString(loc++)));
                       objWFInstantHistory.setAction(rst.getString(loc++));
                       objWFInstantHistory.setOwner(rst.getString(loc++));
                       objWFInstantHistory.setActivityState(rst.getString(loc++));
                       objWFInstantHistory.setProcessState(rst.getString(loc++));
                       objWFInstantHistory.setAppStatus(rst.getString(loc++));
                       objWFInstantHistory.setCreateBy(rst.getString(loc++));
                       objWFInstantHistory.setCreateDate(rst.getTimestamp(loc++));
                       objWFInstantHistory.setLastOpenBy(rst.getString(loc++));
                       objWFInstantHistory.setLastOpenDate(rst.getTimestamp(loc++));
                       objWFInstantHistory.setCompleteBy(rst.getString(loc++));
                       objWFInstantHistory.setCompleteDate(rst.getTimestamp(loc++));
                       objWFInstantHistory.setPriority(rst.getLong(loc++));
                       objWFInstantHistory.setFIELD_01(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_02(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_03(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_04(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_05(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_06(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_07(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_08(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_09(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_10(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_11(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_12(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_13(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_14(rst.getString(loc++));
                       objWFInstantHistory.setFIELD_15(rst.getString(loc++));
                       objWFInstantHistory.setAppInfo(rst.getString(loc++));
                       objWFInstantHistory.setFormAtid(rst.getString(loc++));
                    }  
            } catch (Exception e) {
                // Any failure, including SQL and binding errors, is logged and rethrown as
                // WorkflowProcessException carrying only the original message.
                logger.fatal("LoadMaxSeqTableWF_INSTANT_HISTORY error "+e.getLocalizedMessage());
                throw new WorkflowProcessException(e.getMessage());
            }finally{
                try {
                   closeConnection( ps);
                } catch (Exception e) {
                     throw new WorkflowProcessException(e.getMessage());
                }
            }
        return objWFInstantHistory;
    }
    
    @Override
    public void UpdateMaxSeqTableWF_INSTANT_HISTORY(WfHistoryM objWfInstantHistory,WorkflowDataM objworkflowMaster,Connection conn)throws WorkflowProcessException {
         PreparedStatement ps = null;
        try {  
                    StringBuilder sql = new StringBuilder("");
                    sql.append("UPDATE WF_INSTANT_HISTORY WIH  ");
                    sql.append("SET ");
                    sql.append("WIH.ACTIVITY_STATE = ? ");
                    sql.append(",WIH.COMPLETE_BY = ?, WIH.COMPLETE_DATE = SYSDATE ");
                    sql.append("WHERE WIH.JOB_ID = ? AND WIH.SEQ = ? ");

                    logger.debug("UpdateMaxSeqTableWF_INSTANT_HISTORY..sql "+sql.toString());

                    ps = conn.prepareStatement(sql.toString());
                    int pos = 1;  
                    // A null user id is stored as "SYSTEM" in COMPLETE_BY so the completed row
                    // always names who closed it.
                    String userID ="";
                    userID = objworkflowMaster.getUserID();
                    if (userID ==null){
                            userID  = "SYSTEM";
                    }                    
                    // ACTIVITY_STATE is always set to the fixed value "5" for the row that matches
                    // the job id and SEQ of the given history; COMPLETE_DATE takes the database
                    // clock.
                    ps.setString(pos++, "5");
                    ps.setString(pos++, userID);
                    ps.setString(pos++, objWfInstantHistory.getJobId() );
                    // Only the row with this exact SEQ changes; if none matches, the update
                    // affects no rows and no error is raised.
                    ps.setInt(pos++, objWfInstantHistory.getSeq() );
                    // execute
                    ps.executeUpdate();                 
            } catch (Exception e) {
                logger.fatal("UpdateMaxSeqTableWF_INSTANT_HISTORY Error "+e.getLocalizedMessage());
                throw new WorkflowProcessException(e.getMessage());
            }finally{
                try {
                   closeConnection( ps);
                } catch (Exception e) {
                     throw new WorkflowProcessException(e.getMessage());
                }
            }
        
    }

    @Override
    public void updateWorkflowState(String instantId) {
}
    
    @Override
    public WorkflowResponse fchangeProcessState(WorkflowDataM workflowM, Connection conn)throws WorkflowProcessException{
        
        CallableStatement cs = null;
        WorkflowResponse wfResp= new WorkflowResponse(); 
        try{
            // The procedure takes five inputs followed by two VARCHAR out parameters, the target
            // activity and the application status.
            cs = conn.prepareCall("{call WORKFLOW.FORCE_CHANGE_PROCESS_STATE(?,?,?,?,?,?,?) }");
            logger.debug("fchangeProcessState..sql {call WORKFLOW.FORCE_CHANGE_PROCESS_STATE(?,?,?,?,?,?,?) }");
            int pos =1;
            cs.setString(pos++, workflowM.getJobID());          
            cs.setString(pos++, workflowM.getAction());        
            cs.setString(pos++, workflowM.getPtID());   
            cs.setString(pos++, workflowM.getUserID());   
            cs.setString(pos++, workflowM.getAtid());   
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out toAtid         
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out appStatus     
            
            cs.execute(); 
            // Out parameters are read by fixed index 6 and 7, matching the two
            // registerOutParameter calls after the five inputs; adding an input parameter shifts
            // these and needs both reads updated.
            wfResp.setToAtid(cs.getString(6));
            wfResp.setAppStatus(cs.getString(7));
                 
        }catch(Exception e){
            logger.fatal("fchangeProcessState Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        }finally{
            try {
                closeConnection(cs);
            } catch (Exception e) {
                throw new WorkflowProcessException(e.getMessage());
            }
        }
        
        return wfResp;
    }
    
    
    @Override
    public WorkflowResponse ClaimFlowWorkQueue(WorkflowClaimRequest claimReq, Connection conn)throws WorkflowProcessException{
        
        WorkflowResponse wfResp= new WorkflowResponse();  
        // A null connection is rejected before any call so the failure has a clear message instead
        // of a NullPointerException.
        if(conn==null){
            logger.debug(" conn is null");
            throw new WorkflowProcessException("conn is null");
        }
        CallableStatement cs = null; 
        try{
            // Called as a function: index 1 holds the returned result text and the remaining nine
            // placeholders are two inputs and seven outputs.
            cs = conn.prepareCall("{? = call WORKFLOW.CLAIM_FLOW_WORKQUEUE(?,?,?,?,?,?,?,?,?)}");
            logger.debug("ClaimFlowWorkQueue.. execute pl {? = call WORKFLOW.CLAIM_FLOW_WORKQUEUE(?,?,?,?,?,?,?,?,?)}");
            logger.debug("ClaimFlowWorkQueue.. param jobid "+claimReq.getJobId() +" userId "+claimReq.getUserId());
            int pos =1;
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out result desc
            cs.setString(pos++, claimReq.getJobId());
            cs.setString(pos++, claimReq.getUserId());
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out atid 
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out owner
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out claim by
            // Claim date is registered as DATE and read with getDate, so any time-of-day part is
            // not carried into the response.
            cs.registerOutParameter(pos++, java.sql.Types.DATE); // out claim date
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out bus class
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out GroupID
            cs.registerOutParameter(pos++, java.sql.Types.VARCHAR); // out LevelID
            
            cs.execute(); 
            // result has the form "<code>:<description>"
            String rsReg = cs.getString(1);
            // The procedure result is expected as "<code>:<description>"; if it has no colon,
            // indexOf returns -1 and substring throws, which surfaces as a
            // WorkflowProcessException. A null result throws the same way.
            String ResultCode = rsReg.substring( 0, rsReg.indexOf(":") );
            logger.debug("ClaimFlowWorkQueue.. Result Massage "+rsReg);
            
            wfResp.setResultCode(ResultCode);
           
            // Only result code "00" counts as a successful claim; any other code carries just the
            // description text after the first colon, and the out parameters for activity, owner
            // and claim details are not read.
            if("00".equals(ResultCode)){
                // Record id, job id, process template id and type are copied from the request, not
                // returned by the procedure.
                wfResp.setAppRecordID(claimReq.getAppRecordID());
                wfResp.setJobId(claimReq.getJobId());
                wfResp.setPtid(claimReq.getPtid());
                wfResp.setPtType(claimReq.getPtType());
                // Indexes 4 to 10 follow the registration order above, where index 1 is the
                // function result and 2 and 3 are the job id and user id inputs.
                wfResp.setAtid(cs.getString(4));
                wfResp.setOwner( cs.getString(5));
                wfResp.setClaimBy(cs.getString(6));
                wfResp.setClaimDate(cs.getDate(7));
                
                wfResp.setBusClassID(cs.getString(8));
                wfResp.setGroupID(cs.getString(9));
                wfResp.setLevelID(cs.getString(10));
            }else{
               // Takes everything after the first colon, so a description that itself contains
               // colons is kept whole. For "01:Job: locked" this yields "Job: locked".
               wfResp.setResultDesc(rsReg.substring(rsReg.indexOf(":")+":".length()));
            }
                   
        }catch(Exception e){
            logger.fatal("ClaimFlowWorkQueue Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        }finally{
            try {
                closeConnection(cs);
            } catch (Exception e) {
                throw new WorkflowProcessException(e.getMessage());
            }
        }
        
        return wfResp;
    }
    
    /**
     * Returns the owner of the history row before the latest one when the latest
     * row is a block of the same activity; otherwise null.
     * 
     * @param workflowM
     * @param conn
     * @return
     * @throws WorkflowProcessException 
     */
    @Override
    public String GetLastBlockOwner(WorkflowDataM workflowM, Connection conn)throws WorkflowProcessException{
        
        String owner = null;
        PreparedStatement ps= null;
        ResultSet rs = null;
         if(conn==null){
            logger.debug(" conn is null");
            throw new WorkflowProcessException("conn is null");
        }
        
        try{
            StringBuilder sql = new StringBuilder("");
            
            sql.append(" SELECT "); 
            sql.append(" CASE ");
            // A row counts as a block of the same activity when its ATID with every 'B' removed
            // equals FROM_ATID and PROCESS_STATE is BLOCK. For example ATID "A10B" from FROM_ATID
            // "A10" matches. Activities starting with STC or STA are excluded on both sides.
            sql.append(" WHEN WIH.FROM_ATID = REPLACE(WIH.ATID,'B','')  AND WIH.PROCESS_STATE = 'BLOCK'  ");
            sql.append(" AND(WIH.FROM_ATID NOT LIKE 'STC%' AND WIH.FROM_ATID NOT LIKE 'STA%') ");
            sql.append(" AND(WIH.ATID NOT LIKE 'STC%' AND WIH.ATID NOT LIKE 'STA%') ");
            // Picks the owner of the row whose SEQ is one less than the latest, so this relies on
            // SEQ values for a job being consecutive; a gap yields null from the subquery.
            sql.append(" THEN (SELECT TH.OWNER FROM WF_INSTANT_HISTORY TH WHERE TH.SEQ = WIH.SEQ-1 AND TH.JOB_ID = ?) "); 
            sql.append(" ELSE ");
            sql.append(" NULL ");
            sql.append(" END OWNER "); 
            sql.append(" FROM ");
            sql.append(" WF_INSTANT_HISTORY WIH WHERE WIH.JOB_ID = ?  ");
            sql.append(" AND WIH.SEQ = ");
            sql.append(" ( ");
            sql.append(" SELECT MAX(H.SEQ) FROM WF_INSTANT_HISTORY H WHERE  H.JOB_ID = ? ");
            sql.append(" ) ");
            // The outer query matches a single SEQ, so this ordering has no effect on which row is
            // read.
            sql.append(" ORDER BY WIH.SEQ DESC ");
           
            ps = conn.prepareStatement(sql.toString());
            int index = 1;
            // The same job id is bound three times, once for the previous-row subquery, once for
            // the outer row and once for the MAX(SEQ) subquery, in the order the placeholders
            // appear.
            ps.setString(index++,workflowM.getJobID());
            ps.setString(index++,workflowM.getJobID());
            ps.setString(index++,workflowM.getJobID());
           
            rs = ps.executeQuery();
            // Returns null when the job has no history rows, and also when the latest row is not a
            // matching block.
            if(rs.next()){
                owner = rs.getString(1);
            }
            
        }catch(Exception e){
            logger.fatal("GetLastBlockOwner Error "+e.getLocalizedMessage());
            throw new WorkflowProcessException(e.getMessage());
        }finally{
            try {
                closeConnection(ps);
            } catch (Exception e) {
                throw new WorkflowProcessException(e.getMessage());
            }
        }
                
        return owner;
        
    }
    
}
