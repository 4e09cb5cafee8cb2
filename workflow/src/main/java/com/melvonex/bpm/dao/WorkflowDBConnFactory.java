package com.melvonex.bpm.dao;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * DBconnection factory 
 * provide get connection by data source name method
 * 
 */
public class WorkflowDBConnFactory {
	
	private Logger logger = Logger.getLogger(this.getClass()); 
	
	/** DBconnection factory instance */
	private static WorkflowDBConnFactory dbConnFac;
	
	/** Database type: IMS db**/
	public static final int IMS_DB = 1;
	
	/** JAVA JNDI Prefix String **/
	private static final String JAVA_ENV = "java:comp/env/";
	
	/** IMS DATA SOURCE **/
	private static final String IMS_DATA_SOURCE = "jdbc/ims";
	
	 /**
     * Get a singleton instance of DBconnection factory
     * 
     * @return DBconnection factory instance
     */
    public static WorkflowDBConnFactory getInstance() {
        // The null check is not synchronized, so concurrent first calls may each build an
        // instance; the factory holds no connection state, so any instance gives the same result.
        if (dbConnFac == null) {
            dbConnFac = new WorkflowDBConnFactory();
        }
        return dbConnFac;         
    }
    
    private Connection getConnection(int dbType) throws Exception {
		try {
			
			InitialContext ctx = new InitialContext();
			Object obj = null;
			String lookupStr = null;
			
			// Both branches resolve the same JNDI name, so any dbType value yields the IMS data
			// source.
			switch (dbType){
				case IMS_DB:
					lookupStr = JAVA_ENV + IMS_DATA_SOURCE;
					break;
				
				default:
					lookupStr = JAVA_ENV + IMS_DATA_SOURCE;
					break;					

			}
			 
			logger.debug("lookupStr="+lookupStr); 
			obj = ctx.lookup(lookupStr);

			// narrow is kept so the lookup also works when the container hands back a remote stub
			// instead of a plain DataSource.
			DataSource dataSrc = (DataSource)  PortableRemoteObject.narrow (obj, javax.sql.DataSource.class);
 
			return dataSrc.getConnection();
			
		} catch(Exception e) {
			e.printStackTrace();
			// Rethrows with only the message text, so callers lose the original cause and must
			// rely on the printed stack trace.
			throw new Exception(e.toString());
		} 
	} 
	
	private final Connection getConnection() {
		
		try{
			
			return getConnection(IMS_DB);
			
		}catch(Exception e){
			e.printStackTrace();
			// Returns null instead of throwing; public callers must check for null.
			return null;
		} 
	}
    
    /**
     * May return null when the lookup or connection fails; a setAutoCommit failure is only printed
     * and the connection is still returned.
     */
    public final Connection getConnection(boolean isAutoCommit) {
    	
		Connection conn = null;
		try {
			conn = getConnection();
			
			if(conn!=null) 
				conn.setAutoCommit(isAutoCommit);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}
    
    /**
     * Same null contract as the single-argument form, for the given dbType.
     */
    public final Connection getConnection(boolean isAutoCommit, int dbType) {
    	Connection conn = null;
		try {
			conn = getConnection(dbType);
			if(conn!=null) 
				conn.setAutoCommit(isAutoCommit);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

}
