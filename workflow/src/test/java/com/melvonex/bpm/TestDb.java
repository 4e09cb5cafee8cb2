package com.melvonex.bpm;

import com.melvonex.bpm.model.request.WorkflowRequest;
import com.melvonex.bpm.stubs.OracleStandIn;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Test databases on the Oracle stand-in, each with the test process template P1.
 */
public class TestDb {

	/**
	 * Unsynchronized counter; names are unique while tests create databases one at a time.
	 */
	private static int count;

	/** A new database of its own; its name gives further connections to it. */
	public static String create() throws Exception {
		// E.g. the first call gives "test1", the next "test2".
		String name = "test" + (++count);
		Connection conn = OracleStandIn.connect(name);
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:/test-template.sql'");
		conn.close();
		return name;
	}

	public static Connection open(String name) throws Exception {
		return OracleStandIn.connect(name);
	}

	/** A connection whose close() rolls back what is not committed, as a pool's does. */
	public static Connection pooled(String name) throws Exception {
		final Connection conn = open(name);
		return (Connection) Proxy.newProxyInstance(TestDb.class.getClassLoader(), new Class[] { Connection.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Uncommitted work is rolled back before the real close, only when
						// auto-commit is off.
						if (method.getName().equals("close") && !conn.getAutoCommit()) {
							conn.rollback();
						}
						try {
							return method.invoke(conn, args);
						} catch (InvocationTargetException e) {
							// Unwrapped so callers see the original SQLException, not a reflection
							// wrapper.
							throw e.getCause();
						}
					}
				});
	}

	/** A step of job jobId in process P1. */
	public static WorkflowRequest request(String jobId, String action, String userId) {
		WorkflowRequest req = new WorkflowRequest();
		// E.g. jobId "JA" gives record id "APP-JA".
		req.setAppRecordID("APP-" + jobId);
		req.setJobId(jobId);
		req.setPtid("P1");
		req.setAction(action);
		req.setUserId(userId);
		return req;
	}

	/** The columns of the first row joined by ",", or null without a row. */
	public static String row(Connection conn, String sql, Object... args) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		ResultSet rs = ps.executeQuery();
		String row = null;
		if (rs.next()) {
			row = rs.getString(1);
			for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
				// A NULL column shows as "null", so an unclaimed job reads "null,2".
				row += "," + rs.getString(i);
			}
		}
		ps.close();
		return row;
	}
}
