/*
 * Contract for reading inbox tasks by roles and user names, checking that an application exists
 * for an instance, and stamping a task's read date.
 */
package com.syvobex.bpm.workflow.dao;

import com.syvobex.bpm.workflow.model.BPMInboxInstance;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public interface BPMWorkFlowDAO {
	List<BPMInboxInstance> getTaskByUsernames(Collection<String> roles, String... usernames) throws SQLException;
	boolean foundApplication(Integer instantID) throws SQLException;
	int updateTaskReadDate(Long taskID) throws SQLException;
}
