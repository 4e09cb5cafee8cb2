/*
 * Hands out JDBC connections for numbered databases, choosing the route by the runtime string from
 * CacheController. Under JAVA, getRuntimeConnection opens a DIH connection directly with
 * DriverManager from INFBATCH_CONFIG settings, and takes every other code from
 * OracleConnectionPoolController. Under SERVER, getJdbcConnection looks up the matching JNDI
 * DataSource. The int constants are the codes callers pass, and the String constants are the JNDI
 * names they map to. Failures in getConnection and getJdbcConnection are logged and rethrown as
 * BPMLocatorException carrying only the original exception's text.
 */
package com.melvonex.bpm.common.api;

import com.eaf.core.ulo.flp.util.FLPPasswordUtil;
import com.eaf.ulo.cache.controller.CacheController;
import com.eaf.ulo.cache.dao.OracleConnectionPoolController;
import com.eaf.ulo.cache.lookup.model.DatabaseProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class BPMLocator {
	private static transient Logger logger = Logger.getLogger(BPMLocator.class);
	/**
	 * Instance returned by getInstance, created on its first call.
	 */
	public static BPMLocator serviceLocator;
	/**
	 * Database codes accepted by getConnection; codes without a case in a switch below fall back
	 * to the ORIG entries.
	 */
	public static final int ORIG_DB = 1;
	public static final int IM_DB = 2;
	public static final int SCHEDULER_DB = 3;
	public static final int XRULES_DB = 4;
	public static final int EXT_DB = 5;
	public static final int BPC_DB = 6;
	public static final int WORKFLOW_DB = 7;
	public static final int WAREHOUSE_DB = 8;
	public static final int DIH = 9;
	public static final int WIDGET = 10;
	public static final int BPM = 11;
	private static final String JAVA_ENV = "";
	public static final String ORIG_DATA_SOURCE = "jdbc/orig";
	public static final String IM_DATA_SOURCE = "jdbc/im";
	public static final String SCHEDULER_DATA_SOURCE = "jdbc/scheduler";
	public static final String XRULES_DATA_SOURCE = "jdbc/xrules";
	public static final String EXT_DATA_SOURCE = "jdbc/ext";	
	public static final String BPC_DATA_SOURCE = "jdbc/bpc";	
	public static final String WORKFLOW_DATA_SOURCE = "jdbc/origwf";	
	public static final String WAREHOUSE_DATA_SOURCE = "jdbc/dm";	
	public static final String DIH_DATA_SOURCE = "jdbc/dih";	
	public static final String WIDGET_DATA_SOURCE = "jdbc/widget";
	public static final String BPM_DATA_SOURCE = "jdbc/bpm";
	
		
	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static BPMLocator getInstance(){
		if(serviceLocator == null){
			serviceLocator = new BPMLocator();
		}
		return serviceLocator;
	}
	
	
	
	/**
	 * Runtime JAVA routes to getRuntimeConnection and SERVER to getJdbcConnection; any other
	 * value, including null, falls through and returns null. Any exception is logged and wrapped
	 * in a new BPMLocatorException whose message is e.toString(), the class name followed by the
	 * message. This includes a BPMLocatorException already logged by getJdbcConnection, which is
	 * logged again.
	 */
	public Connection getConnection(int dbType) throws BPMLocatorException {
		try {
			String Runtime = CacheController.getRuntime();
			logger.debug("Runtime >> "+Runtime);
			/**
			 * when runtime is JAVA, connect to the database directly
			 * when runtime is SERVER, look up the container data source
			 **/
			if ("JAVA".equals(Runtime)) {
				return getRuntimeConnection(dbType);
			} else if ("SERVER".equals(Runtime)) {
				return getJdbcConnection(dbType);
			}
		} catch (Exception e) {
			logger.fatal("ERROR ",e);
			throw new BPMLocatorException(e.toString());
		}
		
		
		return null;
	}
	
	/**
	 * Maps the code to its JNDI name and narrows the bound object to DataSource before asking it
	 * for a connection. WIDGET and unknown codes have no case and use jdbc/orig. A new
	 * InitialContext is created on each call.
	 */
	public Connection getJdbcConnection(int dbType) throws BPMLocatorException {
		try {
			InitialContext ctx = new InitialContext();
			Object obj = null;
			switch (dbType) {
			case ORIG_DB:
				obj = ctx.lookup(ORIG_DATA_SOURCE);
				break;
			case IM_DB:
				obj = ctx.lookup(IM_DATA_SOURCE);
				break;
			case SCHEDULER_DB:
				obj = ctx.lookup(SCHEDULER_DATA_SOURCE);
				break;
			case XRULES_DB:
				obj = ctx.lookup(XRULES_DATA_SOURCE);
				break;
			case EXT_DB:
				obj = ctx.lookup(EXT_DATA_SOURCE);
				break;
			case BPC_DB:
				obj = ctx.lookup(BPC_DATA_SOURCE);
				break;
			case WORKFLOW_DB:
				obj = ctx.lookup(WORKFLOW_DATA_SOURCE);
				break;	
			case WAREHOUSE_DB:
				obj = ctx.lookup(WAREHOUSE_DATA_SOURCE);
				break;
			case DIH:
				obj = ctx.lookup(DIH_DATA_SOURCE);
				break;
			case BPM:
				obj = ctx.lookup(BPM_DATA_SOURCE);
				break;
			default:
				obj = ctx.lookup(ORIG_DATA_SOURCE);
				break;
			}
			DataSource dataSrc = (DataSource) PortableRemoteObject.narrow(obj, DataSource.class);
			return dataSrc.getConnection();

		} catch (Exception e) {
			logger.fatal("ERROR ",e);
			throw new BPMLocatorException(e.toString());
		}
	}
	

	/**
	 * Only DIH bypasses the pool: its host setting is passed straight to DriverManager as the JDBC
	 * URL, and its password is decrypted with FLPPasswordUtil first. SQLException is declared, not
	 * wrapped, so direct callers handle it themselves.
	 */
	public Connection getRuntimeConnection(int dbType) throws SQLException {
		if(DIH == dbType){
			DatabaseProperties dbProp = getDatabaseProperties(dbType);
			logger.debug(dbProp);
			return DriverManager.getConnection(dbProp.getHost(), dbProp.getUser(), FLPPasswordUtil.decrypt(dbProp.getPassword()));
		}else{
			return OracleConnectionPoolController.getConnection(dbType);
		}
		
	}
	
	/**
	 * Builds host, user and password from INFBATCH_CONFIG keys prefixed ORIG_, IM_, DM_ (for
	 * WAREHOUSE_DB), DIH_ or BPM_; other codes get the ORIG_ keys. Values are cast to String and
	 * not checked for null here.
	 */
	public DatabaseProperties getDatabaseProperties(int dbType){
		DatabaseProperties dbProp = null;
		switch (dbType) {
		case ORIG_DB:
			dbProp = new DatabaseProperties((String)CacheController.getCacheData("INFBATCH_CONFIG", "ORIG_DB_HOST")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "ORIG_DB_USER")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "ORIG_DB_PASSWORD"));
			break;
		case IM_DB:	
			dbProp = new DatabaseProperties((String)CacheController.getCacheData("INFBATCH_CONFIG", "IM_DB_HOST")
                                                                                 ,(String)CacheController.getCacheData("INFBATCH_CONFIG", "IM_DB_USER")
                                                                                 ,(String)CacheController.getCacheData("INFBATCH_CONFIG", "IM_DB_PASSWORD"));
			break;
		case WAREHOUSE_DB:
			dbProp = new DatabaseProperties((String)CacheController.getCacheData("INFBATCH_CONFIG", "DM_DB_HOST")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "DM_DB_USER")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "DM_DB_PASSWORD"));
			break;
		case DIH:
			dbProp = new DatabaseProperties((String)CacheController.getCacheData("INFBATCH_CONFIG", "DIH_DB_HOST")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "DIH_DB_USER")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "DIH_DB_PASSWORD"));
			break;
		case BPM:
			dbProp = new DatabaseProperties((String)CacheController.getCacheData("INFBATCH_CONFIG", "BPM_DB_HOST")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "BPM_DB_USER")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "BPM_DB_PASSWORD"));
			break;
		default:
			dbProp = new DatabaseProperties((String)CacheController.getCacheData("INFBATCH_CONFIG", "ORIG_DB_HOST")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "ORIG_DB_USER")
																				,(String)CacheController.getCacheData("INFBATCH_CONFIG", "ORIG_DB_PASSWORD"));
			
			break;
		}
		return dbProp;
		
	}
	
	
	
}
