/*
 * Checks that WorkflowDBConnFactory takes connections from the JNDI name java:comp/env/jdbc/ims,
 * served by an in-memory context selected through system properties. With nothing bound, it
 * returns null; once bound, the boolean argument sets auto-commit.
 */
package com.melvonex.bpm.dao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvonex.bpm.TestDb;
import com.melvonex.bpm.stubs.OracleStandIn;

import java.sql.Connection;

import javax.naming.InitialContext;

import org.junit.Test;

/**
 * The container's data source java:comp/env/jdbc/ims, served by an in-memory JNDI.
 */
public class WorkflowDBConnFactoryTest {

	@Test
	public void connectionComesFromTheContainersDataSource() throws Exception {
		// These properties must be set before any InitialContext is created.
		System.setProperty("java.naming.factory.initial", "org.osjava.sj.MemoryContextFactory");
		System.setProperty("org.osjava.sj.jndi.shared", "true");
		WorkflowDBConnFactory factory = WorkflowDBConnFactory.getInstance();
		assertNull(factory.getConnection(true));

		InitialContext ctx = new InitialContext();
		ctx.createSubcontext("java:comp/env/jdbc");
		ctx.bind("java:comp/env/jdbc/ims", OracleStandIn.dataSource(TestDb.create()));
		Connection conn = factory.getConnection(false);
		assertFalse(conn.getAutoCommit());
		conn.close();
		conn = factory.getConnection(true, WorkflowDBConnFactory.IMS_DB);
		assertTrue(conn.getAutoCommit());
		assertTrue(conn.createStatement().executeQuery("SELECT COUNT(*) FROM WF_ROLE").next());
		conn.close();
		// Unbinding keeps the shared context clean for later tests.
		ctx.unbind("java:comp/env/jdbc/ims");
	}
}
