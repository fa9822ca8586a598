package solid.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * An object that implements the Driver interface; it registers itself 
 * with the DriverManager when the class is loaded.
 */

public class SolidDriver implements Driver {

	public final String USER_NAME = "user";
	public final String PASSWORD = "password";
	public final String TRACE_LEVEL = "tracelevel";
	public final String SOLID_DIRECTORY = "soliddir";
	public final String ADMIN_ONLY = "admin_user";
	public final String PACKAGE = "jdbc:solid";

	static final boolean DTRACE_ENABLED = true;

	static final int DTRACE_LEVEL = 0;

	static int tracelevel = 0;

	static {
		// This runs on class load, so loading the class is enough to register the driver. A failed
		// registration is swallowed, and the loaded message is still printed.
		SolidDriver d = new SolidDriver();
		try {
			DriverManager.registerDriver(d);
		} 
		catch (Exception e) {
			// Ignored
		}
		DriverManager.println("'SOLID Server JDBC driver 06.00.1059' loaded.");
	}

	/**
	 * Attempts to make a database connection to the given URL.
	 * The driver should return null if it realizes it is the wrong kind 
	 * of driver to connect to the given URL. 
	 * This will be common, as when the JDBC driver manager is asked to connect to 
	 * a given URL, it passes the URL to each loaded driver in turn.
	 *  The driver throws an SQLException if it is the right driver 
	 * to connect to the given URL but has trouble connecting to the database.
	 *  The Properties argument can be used to pass arbitrary string tag/value pairs
	 * as connection arguments. 
	 * Normally at least "user" and "password" properties 
	 * should be included in the Properties.
	 * @param url - The URL of the database to which to connect
	 * @param info - A list of arbitrary string tag/value pairs as connection arguments. 
	 * Normally at least a "user" and "password" property should be included.
	 * @return A Connection object that represents a connection to the URL
	 * @see java.sql.DriverManager#getConnection(java.lang.String, java.util.Properties)
	 */
	public Connection connect (String url, Properties info) throws SQLException {
		String uid = null;
		String pwd = null;
		Connection conn = null;
		
		// Returning null instead of throwing lets DriverManager go on to try the other registered
		// drivers.
		if(!acceptsURL(url)) {
			return conn;
		}
		
		if (info != null) {
			uid = info.getProperty(USER_NAME);
			pwd = info.getProperty(PASSWORD);
			// tracelevel is static, so a value given for one connection applies to every
			// connection in this JVM. A non-numeric value resets it to 0.
			String sTL = info.getProperty(TRACE_LEVEL);
			if (sTL != null) {
				try {
					tracelevel = Integer.parseInt(sTL);
				} catch (NumberFormatException e) {
					tracelevel = 0;
				}
			}
		}

		int loginTimeout = DriverManager.getLoginTimeout();
		
		// A negative timeout from DriverManager is passed on as 0.
		if (loginTimeout < 0) loginTimeout = 0;
			
		conn = new SolidConnection (uid, pwd, url, info, loginTimeout);
		
		return conn;
	}

	/**
	 * Retrieves whether the driver thinks that it can 
	 * open a connection to the given URL. Typically drivers 
	 * will return true if they understand the subprotocol 
	 * specified in the URL and false if they do not.
	 * @return true if this driver thinks 
	 * that it can open a connection to the given URL; false otherwise
	 * @throws SQLException -  if a database access error occurs
	 */
	public boolean acceptsURL(String url) throws SQLException {
		// The shortest acceptable URL is "jdbc:solid:", 11 characters. A null url throws
		// NullPointerException here.
		if(url.length() < PACKAGE.length()+1)
			return false;

		int index = url.indexOf(SolidConst.colon, 8);

		if(index == -1) {
			return false;
		}

		return url.substring(0, index).equalsIgnoreCase(PACKAGE);
	}

	/**
	 * Gets the driver's major version number.
	 * @return this driver's major version number
	 */
	public int getMajorVersion() {
		return SolidDv.DRIVER_MAJOR_VERSION;
	} // getMajorVersion

	/**
	 * Gets the driver's minor version number.
	 * @return this driver's minor version number
	 */
	public int getMinorVersion() {
		return SolidDv.DRIVER_MINOR_VERSION; 
	} // getMinorVersion

	/**
	 * The getPropertyInfo method is intended to allow a generic GUI 
	 * tool to discover what properties it should prompt a human 
	 * for in order to get enough information to connect to a database.
	 *  Note that depending on the values the human has supplied so far,
	 *   additional values may become necessary, so it may be necessary 
	 * to iterate though several calls to getPropertyInfo.
	 * @param url - The URL of the database to which to connect.
	 * @param info - A proposed list of tag/value pairs that will be 
	 * sent on connect open.
	 * @return An array of DriverPropertyInfo objects describing
	 *  possible properties.
	 * @throws SQLException
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		String uid_str, pwd_str, host_str, port_str = null; 
		uid_str = pwd_str = host_str = null;
		String admin_only = null;
		DriverPropertyInfo[] dpi = null;
		// A null info makes these lookups throw. The exception is swallowed, and the values stay
		// null.
		try{
			uid_str = info.getProperty(USER_NAME);
			pwd_str = info.getProperty(PASSWORD);
			admin_only = info.getProperty(ADMIN_ONLY);
		} catch(Exception e) {}
		if(!acceptsURL(url)){
			throw new SQLException("Exception :Invalid URL");
		}   
		// Values parsed from the URL replace those from info, and if parsing throws, the info
		// values are kept. A port of 0 counts as absent.
		try{
			SolidUrl su = new SolidUrl(url, uid_str, pwd_str, info); 
			if(su.uid!=null) uid_str = su.uid;		
			if(su.pwd!=null) pwd_str = su.pwd;		
			if(su.host!=null) host_str = su.host;			
			if(su.port!=0) port_str =  ""+su.port;			
		} catch(Exception e) {}

		// The entry order is fixed: user, password, tracelevel, soliddir, admin_user. Only user
		// and password can be marked required, and only while no value for them is known.
		int numprop = 5;
		dpi = new DriverPropertyInfo[numprop];
		dpi[0] = new DriverPropertyInfo(USER_NAME, uid_str);	
		dpi[0].required = (uid_str == null);
		dpi[0].description = "user name";
		dpi[1] = new DriverPropertyInfo(PASSWORD, pwd_str);	
		dpi[1].required = (pwd_str == null);
		dpi[1].description = "password";
		dpi[2] = new DriverPropertyInfo(TRACE_LEVEL, "0");
		dpi[2].required = false;
		dpi[2].description = "trace level";
		dpi[3] = new DriverPropertyInfo(SOLID_DIRECTORY, null);
		dpi[3].required = false;
		dpi[3].description = "solid.ini path";
		dpi[4] = new DriverPropertyInfo(ADMIN_ONLY, admin_only);
		dpi[4].required = false;
		dpi[4].description = "Admin Connection";

		return dpi;
	}

	/**
	 * Reports whether this driver is a genuine JDBC Compliant 
	 * driver. A driver may only report "true" here if it passes the JDBC compliance tests;
	 *  otherwise it is required to return false.
	 *  JDBC compliance requires full support for the JDBC API 
	 *  and full support for ANSI SQL2 Entry Level SQL. 
	 * @return true if this driver is JDBC Compliant; false otherwise
	 */
	public boolean jdbcCompliant() {
		return true;
	}

	/* Traces go through DriverManager, not java.util.logging */
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/**   
	 * Returns String describing driver
	 *
	 */ 
	public String toString() {
		return SolidDv.DRIVER_NAME;
	}
	
	static synchronized void println(String precall, int level) {
	}

	/**
	 * Only the message text is traced, and only for level 0 or below, since DTRACE_LEVEL is 0.
	 */
	static synchronized void println(Exception e, String precall, int level) {
	   if(DTRACE_ENABLED) {
		   if(level <= DTRACE_LEVEL) {
		   		DriverManager.println(precall);
		   }
	   }
	}

	/**
	 * Unlike println, this checks the tracelevel taken from connection properties. With the
	 * default of 0, only level 0 or lower gets through.
	 */
	static void printlog(int level, String trace) {
		if(tracelevel >= level){
			DriverManager.println(trace);
		}
	}

} // class SolidDriver
