/*
 * STAND-IN for the CallableStatement of Oracle's JDBC driver, part of the Oracle stand-in
 * (see OracleStandIn): it runs a PL/SQL procedure of this folder instead of the server's.
 */
package com.melvonex.bpm.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One "{[? =] call PKG.NAME[(args)]}". Positions are JDBC's: with "? =" the result is position 1.
 * The procedure gets the values by position in an Object[] (index 0 unused) and writes its OUT
 * values and result into the same array; a REF CURSOR is an open ResultSet. As in Oracle's
 * driver, a position neither bound nor registered is an error.
 */
class CallStatement implements InvocationHandler {

	private static final Pattern CALL =
			Pattern.compile("\\{\\s*(\\?\\s*=\\s*)?call\\s+(\\w+)\\.(\\w+)\\s*(?:\\((.*)\\))?\\s*\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static final Class[] PACKAGES = { Workflow.class, WorkflowRunning.class, WorkflowUtil.class, WorkflowSearch.class,
			WorkflowCalculateSla.class, WorkflowAuthorize.class };

	private final Connection conn;
	private final Method procedure;
	private final String[] args; // expression of each position; "" for the result
	private final Object[] values;
	private final boolean[] bound;
	private final boolean[] out;

	private CallStatement(Connection conn, Method procedure, String[] args) {
		this.conn = conn;
		this.procedure = procedure;
		this.args = args;
		values = new Object[args.length];
		bound = new boolean[args.length];
		out = new boolean[args.length];
	}

	static CallableStatement prepare(Connection conn, String sql) throws SQLException {
		Matcher m = CALL.matcher(sql);
		if (!m.matches()) {
			throw new SQLException("not a procedure call: " + sql);
		}
		List<String> positions = new ArrayList<String>();
		positions.add(null);
		if (m.group(1) != null) {
			positions.add("");
		}
		if (m.group(4) != null) {
			for (String arg : m.group(4).split(",")) {
				positions.add(arg.trim());
			}
		}
		Method procedure = find(m.group(2), m.group(3));
		return (CallableStatement) Proxy.newProxyInstance(CallStatement.class.getClassLoader(),
				new Class[] { CallableStatement.class }, new CallStatement(conn, procedure, positions.toArray(new String[0])));
	}

	private static Method find(String pkg, String name) throws SQLException {
		for (Class c : PACKAGES) {
			if (norm(c.getSimpleName()).equals(norm(pkg))) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getName().equalsIgnoreCase(name) && m.getParameterTypes().length == 2
							&& m.getParameterTypes()[1] == Object[].class) {
						return m;
					}
				}
			}
		}
		throw new SQLException("PLS-00201: identifier '" + pkg + "." + name + "' must be declared");
	}

	private static String norm(String name) {
		return name.replace("_", "").toLowerCase();
	}

	public Object invoke(Object proxy, Method method, Object[] a) throws Throwable {
		String name = method.getName();
		if (name.startsWith("set") && a != null && a.length >= 2 && a[0] instanceof Integer) {
			int i = (Integer) a[0];
			values[i] = name.equals("setNull") ? null : a[1];
			bound[i] = true;
			return null;
		}
		if (name.equals("registerOutParameter")) {
			out[(Integer) a[0]] = true;
			return null;
		}
		if (name.equals("execute") || name.equals("executeQuery")) {
			run();
			return name.equals("execute") ? Boolean.FALSE : null;
		}
		// Closing frees nothing and the statement stays usable, whereas a real JDBC statement
		// rejects calls once closed.
		if (name.equals("close")) {
			return null;
		}
		if (name.startsWith("get") && a != null && a.length == 1 && a[0] instanceof Integer) {
			return Sql.convert(values[(Integer) a[0]], method.getReturnType());
		}
		// Any other method, wasNull included, throws here, though a real CallableStatement
		// supports it.
		throw new SQLFeatureNotSupportedException("not supported by the stand-in: " + name);
	}

	private void run() throws Throwable {
		for (int i = 1; i < args.length; i++) {
			if (!bound[i] && !out[i]) {
				throw new SQLException("Missing IN or OUT parameter at index:: " + i);
			}
			if (bound[i] && !args[i].equals("?")) {
				// an expression such as TRIM(?) is worked out by the database before the call
				PreparedStatement ps = conn.prepareStatement("SELECT " + args[i] + " FROM DUAL");
				ps.setObject(1, values[i]);
				ResultSet rs = ps.executeQuery();
				rs.next();
				values[i] = rs.getObject(1);
				ps.close();
			}
		}
		try {
			procedure.invoke(null, conn, values);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
