/*
 * STAND-IN for the Oracle database server that the workflow library runs on, with its PL/SQL
 * packages. It is not the real server: an in-memory H2 database in Oracle mode holds the
 * library's own tables (workflow-schema.sql), and the packages are Java methods in this folder
 * that do the same table work. For tests and the example only.
 */
package com.melvonex.bpm.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

/**
 * Opens connections to a named in-memory database. The first connection to a name creates the
 * tables; later ones see the same data until the JVM ends.
 *
 * The connections behave as Oracle's driver does where H2 differs: a procedure call
 * "{? = call PKG.NAME(?,..)}" runs the stand-in procedure on the same connection and
 * transaction; "INSERT INTO T ALIAS (ALIAS.COL, ..)" is accepted; close() commits when
 * auto-commit is off.
 */
public class OracleStandIn {

	private static final Set<String> created = new HashSet<String>();

	private static final Pattern INSERT_WITH_ALIAS =
			Pattern.compile("^\\s*INSERT\\s+INTO\\s+(\\w+)\\s+(?!VALUES\\b)(\\w+)\\s*\\(", Pattern.CASE_INSENSITIVE);

	public static synchronized Connection connect(String dbName) throws SQLException {
		Connection raw = DriverManager.getConnection("jdbc:h2:mem:" + dbName + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		if (created.add(dbName)) {
			Statement stmt = raw.createStatement();
			stmt.execute("RUNSCRIPT FROM 'classpath:/workflow-schema.sql'");
			stmt.execute("RUNSCRIPT FROM 'classpath:/standin-schema.sql'");
			stmt.close();
		}
		return wrap(raw);
	}

	/** A data source whose connections come from {@link #connect(String)}. */
	public static DataSource dataSource(final String dbName) {
		return (DataSource) Proxy.newProxyInstance(OracleStandIn.class.getClassLoader(), new Class[] { DataSource.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Both getConnection overloads end here, so a user name and password are
						// ignored. Every other DataSource method throws, unlike a real data
						// source.
						if (method.getName().equals("getConnection")) {
							return connect(dbName);
						}
						throw new SQLException("not supported by the stand-in: " + method.getName());
					}
				});
	}

	private static Connection wrap(final Connection raw) {
		return (Connection) Proxy.newProxyInstance(OracleStandIn.class.getClassLoader(), new Class[] { Connection.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (name.equals("prepareCall")) {
							return CallStatement.prepare(raw, (String) args[0]);
						}
						if (name.equals("prepareStatement")) {
							args[0] = withoutInsertAlias((String) args[0]);
						}
						if (name.equals("close") && !raw.isClosed() && !raw.getAutoCommit()) {
							raw.commit();
						}
						try {
							return method.invoke(raw, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	static String withoutInsertAlias(String sql) {
		Matcher m = INSERT_WITH_ALIAS.matcher(sql);
		if (!m.find()) {
			return sql;
		}
		String rest = sql.substring(m.end()).replaceAll("(?i)\\b" + m.group(2) + "\\.", "");
		return "INSERT INTO " + m.group(1) + " (" + rest;
	}
}
