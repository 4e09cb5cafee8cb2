/*
 * Part of the Oracle stand-in (see OracleStandIn): small JDBC helpers for its PL/SQL procedures.
 */
package com.melvonex.bpm.stubs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

final class Sql {

	/** The search fields of an instance, as a column list. */
	static final String FIELDS = "FIELD_01, FIELD_02, FIELD_03, FIELD_04, FIELD_05, FIELD_06, FIELD_07, FIELD_08, "
			+ "FIELD_09, FIELD_10, FIELD_11, FIELD_12, FIELD_13, FIELD_14, FIELD_15";

	private Sql() {
	}

	static int update(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement ps = prepare(c, sql, args);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	static List<Object[]> rows(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement ps = prepare(c, sql, args);
		try {
			ResultSet rs = ps.executeQuery();
			List<Object[]> rows = new ArrayList<Object[]>();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			return rows;
		} finally {
			ps.close();
		}
	}

	/** The first row, or null. */
	static Object[] row(Connection c, String sql, Object... args) throws SQLException {
		List<Object[]> rows = rows(c, sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The first column of the first row, or null. */
	static Object value(Connection c, String sql, Object... args) throws SQLException {
		Object[] row = row(c, sql, args);
		return row == null ? null : row[0];
	}

	static int count(Connection c, String sql, Object... args) throws SQLException {
		return ((Number) value(c, sql, args)).intValue();
	}

	/** An open result set, as a REF CURSOR; its statement closes with it. */
	static ResultSet cursor(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement ps = prepare(c, sql, args);
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	static String str(Object value) {
		return value == null ? null : value.toString();
	}

	/** A value read back through a getter of CallableStatement. */
	static Object convert(Object value, Class type) {
		if (type == String.class) {
			return str(value);
		}
		if (type == int.class) {
			return value == null ? 0 : ((Number) value).intValue();
		}
		if (type == java.sql.Date.class) {
			return value == null ? null : new java.sql.Date(((java.util.Date) value).getTime());
		}
		if (type == Timestamp.class) {
			return value == null ? null : new Timestamp(((java.util.Date) value).getTime());
		}
		// Other getters, such as getLong or getBoolean, get the raw value, so the proxy throws
		// ClassCastException where a JDBC driver would convert it.
		return value;
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}
}
