/*
 * JDBC implementation of BPMWorkFlowDAO. Each method opens its own connection through BPMDAO, runs
 * one statement with bound parameters and closes everything in a finally block. getTaskByUsernames
 * builds its query at run time with optional IN lists. foundApplication reads on data source 1,
 * and the task query and the read-date update use data source 11.
 */
package com.syvobex.bpm.workflow.dao;

import com.syvobex.bpm.workflow.model.BPMInboxInstance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class BPMWorkFlowDAOimp extends BPMDAO implements BPMWorkFlowDAO{
	transient Logger log = Logger.getLogger(BPMWorkFlowDAOimp.class);
	
	@Override
	public List<BPMInboxInstance> getTaskByUsernames(Collection<String> roles, String... usernames)
			throws SQLException {
		
		// Returns null, not an empty list, only when both roles and usernames are missing; either
		// one alone is enough to run the query.
		if(( usernames == null || usernames.length < 1 ) && (roles == null || roles.size() < 1 ) ){
			log.warn("getTaskByUsernames() : Usernames cannot be null!!");
			return null;
		}
		
		List<BPMInboxInstance> result = new ArrayList<BPMInboxInstance>();
		// upper-cased bind values for the IN (...) placeholders, in order
		List<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT I.DUE_DATE AS SLA_DUEDATE, U.USER_NAME, T.* FROM LSW_TASK T");
		sql.append(" JOIN LSW_BPD_INSTANCE I ON T.BPD_INSTANCE_ID = I.BPD_INSTANCE_ID ");
		sql.append(" JOIN LSW_PARTICIPANT_GROUP G ON T.PARTICIPANT_ID = G.PARTICIPANT_ID AND I.SNAPSHOT_ID = G.SNAPSHOT_ID ");
		sql.append(" JOIN LSW_PARTICIPANT P ON G.PARTICIPANT_ID = P.PARTICIPANT_ID AND G.CACHED_PART_VERSION_ID = P.VERSION_ID ");
		sql.append(" LEFT JOIN LSW_USR_XREF U ON T.USER_ID = U.USER_ID ");
		sql.append(" WHERE T.STATUS = 12 ");
		// Role names are upper-cased before binding while P.NAME is compared as stored, so only
		// names stored in upper case match.
		if(roles != null && !roles.isEmpty()){
			for (String role : roles) {
				if (role != null) {
					params.add(role.toUpperCase());
				} else {
					params.add(null);
				}
			}
			// A null role is bound as NULL, which matches no name, so the list is never IN ().
			sql.append(" AND P.NAME IN (")
				.append(joinString(Collections.nCopies(params.size(), "?"), ","))
				.append(")");
		}
		// Both filters are joined with AND, so a task must match a role and a user. start marks
		// where user names begin: with 2 roles and 3 users, params grows to 5, start is 2, and
		// three placeholders go into the user list. UPPER on U.USER_NAME makes this match
		// case-insensitive, and tasks with no joined user row drop out whenever usernames are
		// given.
		if(usernames != null && usernames.length > 0){
			int start = params.size();
			for (String username : usernames) {
				if (username != null) {
					params.add(username.toUpperCase());
				} else {
					params.add(null);
				}
			}
			sql.append(" AND UPPER(U.USER_NAME) IN (")
			.append(joinString(Collections.nCopies(params.size() - start, "?"), ","))
			.append(")");
		}
		log.debug(new StringBuilder("getTaskByUsernames() : sql = ").append(sql.toString()).toString());
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection conn = null;
		try{
			conn = getConnection();
			ps = conn.prepareStatement(sql.toString());
			// Binds values in the order their placeholders were appended, roles first and then
			// user names.
			for (int i = 0; i < params.size(); i++) {
				ps.setString(i + 1, params.get(i));
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				BPMInboxInstance inst = new BPMInboxInstance();
				inst.setTaskAssignedToWho(rs.getString("USER_NAME"));
				inst.setInstanceId(rs.getInt("BPD_INSTANCE_ID"));
				inst.setTaskId(rs.getLong("TASK_ID"));
				inst.setInstanceDueDate(rs.getDate("SLA_DUEDATE"));
				result.add(inst);
			}
		}catch (SQLException e) {
			log.fatal(e.getLocalizedMessage());
			throw e;
		}finally{
			closeConnection(conn, rs, ps);
		}
		log.debug(new StringBuilder("getTaskByUsernames() result : ").append(result).toString());
		return result;
	}
	
	@Override
	public boolean foundApplication(Integer instantId) throws SQLException {
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection conn = null;
		try{
			conn = getConnection(1);
			ps = conn.prepareStatement("SELECT 1 FROM ORIG_APPLICATION_GROUP WHERE INSTANT_ID = ?");
			// Unboxing a null instantId throws NullPointerException here, before any query runs.
			ps.setInt(1, instantId);
			rs = ps.executeQuery();
			// Only existence matters, hence SELECT 1. Returning from inside try still runs the
			// finally block that closes the connection.
			if(!rs.next()){
				return false;
			}
		}catch (SQLException e) {
			log.fatal(e.getLocalizedMessage());
			throw e;
		}finally{
			closeConnection(conn, rs, ps);
		}
		return true;
	}
	@Override
	public int updateTaskReadDate(Long taskId) throws SQLException {
		
		PreparedStatement ps = null;
		Connection conn = null;
		try{
			conn = getConnection(11);
			// NVL keeps an existing READ_DATETIME, so only the first read is stamped and later
			// calls leave it unchanged. executeUpdate returns the affected row count, which is 0
			// when no task has this id.
			ps = conn.prepareStatement("UPDATE LSW_TASK SET READ_DATETIME = NVL(READ_DATETIME, SYSDATE) WHERE TASK_ID = ?");
			ps.setLong(1, taskId);
			return ps.executeUpdate();
		}catch (SQLException e) {
			log.fatal(e.getLocalizedMessage());
			throw e;
		}finally{
			closeConnection(conn, ps);
		}
	}
}
