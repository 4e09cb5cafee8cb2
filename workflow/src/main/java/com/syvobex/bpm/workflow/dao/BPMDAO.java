/*
 * Base class for JDBC data-access objects. It gets connections from BPMLocator by data-source
 * number and closes result sets, statements and connections quietly. It also joins strings, for
 * example into IN-list placeholders, and binds dates. BPMWorkFlowDAOimp extends it and pairs each
 * getConnection call with a closeConnection in a finally block.
 */
package com.syvobex.bpm.workflow.dao;

import com.melvonex.bpm.common.api.BPMLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Logger;

public class BPMDAO{
	public static Logger logger = Logger.getLogger(BPMDAO.class);
	
	public static String JAVA_ENV = "";
	
	/**
	 * Data source 11. On failure the error is logged and thrown as a SQLException.
	 */
	public java.sql.Connection getConnection() throws java.sql.SQLException 
	{
		java.sql.Connection con = null;
	    try{
	    		BPMLocator OrigService = BPMLocator.getInstance();
	    	 con = OrigService.getConnection(11);
	      }catch (Exception e)
	      {
	          
	             logger.fatal( "Connection is null",e);
	             throw new java.sql.SQLException(e.getMessage());
	      }
	      return con;
	}
	/**
	 * Same lookup for any data-source number; BPMWorkFlowDAOimp passes 1 and 11.
	 */
	public java.sql.Connection getConnection(int dataSouce) throws java.sql.SQLException 
	{
		java.sql.Connection con = null;
	    try{
	    		BPMLocator OrigService = BPMLocator.getInstance();
	    	 con = OrigService.getConnection(dataSouce);
	      }catch (Exception e)
	      {
	          
	             logger.fatal("Connection is null",e);
	             throw new java.sql.SQLException(e.getMessage());
	      }
	      return con;
	}
	/**
	 * The flag is not read: data source 1 is always used, exactly as with getConnection(1).
	 */
	public java.sql.Connection getConnection(boolean flag) throws java.sql.SQLException 
	{
		java.sql.Connection con = null;
	    try{
	    		BPMLocator OrigService = BPMLocator.getInstance();
	    	 con = OrigService.getConnection(1);
	      }catch (Exception e)
	      {
	          
	             logger.fatal( "Connection is null" ,e);
	             throw new java.sql.SQLException(e.getMessage());
	      }
	      return con;
	}
	/**
	 * Closes in reverse order of creation: result set, then statement, then connection. Each close
	 * swallows its own exception, so a failing result-set close still lets the connection close.
	 */
	public final void closeConnection(java.sql.Connection con,java.sql.ResultSet rs,java.sql.PreparedStatement ps) 
				throws java.sql.SQLException {
	    	try {
	    		
	    		if (rs != null) {
					try {
						rs.close();
					}
					catch (Exception ignore) {
					}
				}
				if (ps != null) {
					try {
						ps.close();
					}
					catch (Exception ignore) {
					}
				}
				if (con != null) {
					try {
						con.close();
					}
					catch (Exception ignore) {
					}
				}
	    	}
	    	catch (java.lang.Exception ex) {
	    		logger.fatal("Connection have error", ex);
	    		throw new java.sql.SQLException(ex.getMessage());
	    		
	    	}
	    	rs = null;
	    	ps = null;
	    	con = null;
	    }
	
	public final void closeConnection(java.sql.Connection con,java.sql.PreparedStatement ps) throws java.sql.SQLException 
	{
	    	try {
	    		if (ps != null) {
					try {
						ps.close();
					}
					catch (Exception ignore) {
					}
				}
				if (con != null) {
					try {
						con.close();
					}
					catch (Exception ignore) {
					}
				}
	    	}
	    	catch (java.lang.Exception ex) {
	    		logger.fatal("Connection have error", ex);
	    		throw new java.sql.SQLException(ex.getMessage());
	    	}
	    	ps = null;
	    	con = null;
	    }


	/**
	 * Null elements are skipped without leaving an empty slot, because the separator is added only
	 * before an element that is emitted. ["a", null, "b"] with ",", "'" and upperCase gives
	 * 'A','B'. A null quote counts as none, and a null or empty array gives "".
	 */
	public static String joinString(String[] array, String separator,
			String quote, boolean upperCase) {
		String emptyString = "";
		if (array == null || array.length < 1) {
			return emptyString;
		}
		if (quote == null) {
			quote = emptyString;
		}
		StringBuilder result = new StringBuilder();
		String delim = emptyString;
		for (String ele : array) {
			if (ele == null) {
				continue;
			}
			if (upperCase) {
				result.append(delim).append(
						quote + ele.toUpperCase() + quote);
			} else {
				result.append(delim).append(quote + ele + quote);
			}
			delim = separator;
		}
		return result.toString();
	}


	/**
	 * Same rules as the array version, iterating the collection in its own order.
	 */
	public static String joinString(Collection<String> roles, String separator,
			String quote, boolean upperCase) {
		String emptyString = "";
		if (roles == null || roles.size() < 1) {
			return emptyString;
		}
		if (quote == null) {
			quote = emptyString;
		}
		StringBuilder result = new StringBuilder();
		String delim = emptyString;
		for (String ele : roles) {
			if (ele == null) {
				continue;
			}
			if (upperCase) {
				result.append(delim).append(
						quote + ele.toUpperCase() + quote);
			} else {
				result.append(delim).append(quote + ele + quote);
			}
			delim = separator;
		}
		return result.toString();
	}
	
	/**
	 * With Collections.nCopies(3, "?") and "," this gives "?,?,?", which is how BPMWorkFlowDAOimp
	 * builds its placeholder lists.
	 */
	public static String joinString(Collection<String> collection, String separator) {
		if (collection == null || collection.size() < 1) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		String delim = "";
		for (String ele : collection) {
			if (ele == null) {
				continue;
			}
			result.append(delim).append(ele);
			delim = separator ;
		}
		return result.toString();
	}
	
	/**
	 * A null date binds the current time. A null statement makes the call do nothing, and a
	 * SQLException is printed rather than thrown to the caller.
	 */
	protected void setDate(PreparedStatement ps, int index, Date date) {
		if (ps == null) {
			return;
		}
		try {
			if (date == null) {
				date = new Date();
			}
			ps.setDate(index, new java.sql.Date(date.getTime()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
