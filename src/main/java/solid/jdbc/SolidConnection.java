/*
 * Implements java.sql.Connection by opening H2's TCP client connection to the host and port taken
 * from the driver URL, then forwarding the remaining JDBC calls to it. The constructor splits the
 * URL through SolidUrl, builds the login properties and stores the open link. Each forwarded call
 * goes through link(), which fails with state 08003 once close has cleared the field. The
 * client-info setters go through infoLink instead, so their failures keep the
 * SQLClientInfoException type their signatures require. Opening and closing are written to the
 * driver trace at level 1.
 */
package solid.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A session with the SOLID server.
 * Stand-in: the SOLID server's protocol is not public, so an H2 database
 * server over TCP plays it at host:port, and the session is H2's own
 * client link to it. Every call is handed to that link.
 */
class SolidConnection implements Connection {

	/**
	 * The open H2 client connection; close sets it to null, which link() turns into state 08003
	 * and isClosed reports as closed.
	 */
	private Connection link;

	SolidConnection(String uid, String pwd, String url, Properties info, int loginTimeout) throws SQLException {
		SolidUrl su = new SolidUrl(url, uid, pwd, info);
		Properties p = new Properties();
		// Null credentials are left out rather than set, because Properties rejects null values.
		if (su.uid != null) p.setProperty("user", su.uid);
		if (su.pwd != null) p.setProperty("password", su.pwd);
		/* bounds the opening, in milliseconds */
		if (loginTimeout > 0) p.setProperty("NETWORK_TIMEOUT", "" + loginTimeout * 1000);
		// With no port in the URL SolidUrl leaves port at 0, so the address ends in :0; a login
		// timeout of 1 second has become a NETWORK_TIMEOUT of 1000 above.
		String server = su.host + SolidConst.colon + su.port;
		try {
			// Every session names the same database, ./solid, on the server at that address.
			link = DriverManager.getConnection("jdbc:h2:tcp://" + server + "/./solid", p);
		} catch (SQLException e) {
			// Only a rejected login keeps state 28000; any other failure, such as nothing
			// listening or the network timeout running out, is reported as 08001.
			throw SolidError.s_Create("28000".equals(e.getSQLState()) ? "28000" : "08001");
		}
		// Logged only once the link is open, so a failed opening leaves no opened line.
		SolidDriver.printlog(1, "SolidConnection opened: " + server);
	}

	/**
	 * Every forwarded call passes this guard, so use after close fails with the driver's 08003
	 * error instead of a NullPointerException.
	 */
	private Connection link() throws SQLException {
		if (link == null) throw SolidError.s_Create("08003");
		return link;
	}

	/* setClientInfo may throw only SQLClientInfoException */
	private Connection infoLink() throws SQLClientInfoException {
		try {
			return link();
		} catch (SQLException e) {
			// Keeps the message, state, error code and cause; the failed-properties map is null
			// because no property was tried.
			throw new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
		}
	}

	/**
	 * A second close returns at once. If link.close throws, the field stays set, so a later close
	 * tries again.
	 */
	public void close() throws SQLException {
		if (link == null) return;
		link.close();
		link = null;
		SolidDriver.printlog(1, "SolidConnection closed");
	}

	/**
	 * Also true when the H2 link has closed on its own, for example after abort, even though the
	 * field is still set.
	 */
	public boolean isClosed() throws SQLException { return link == null || link.isClosed(); }

	/**
	 * From here on each method forwards to the H2 link unchanged. Statements, result sets,
	 * metadata, savepoints and LOBs are therefore H2 objects, and their errors carry H2's states
	 * and messages.
	 */
	public Statement createStatement() throws SQLException { return link().createStatement(); }
	public PreparedStatement prepareStatement(String sql) throws SQLException { return link().prepareStatement(sql); }
	public CallableStatement prepareCall(String sql) throws SQLException { return link().prepareCall(sql); }
	public String nativeSQL(String sql) throws SQLException { return link().nativeSQL(sql); }
	public void setAutoCommit(boolean autoCommit) throws SQLException { link().setAutoCommit(autoCommit); }
	public boolean getAutoCommit() throws SQLException { return link().getAutoCommit(); }
	public void commit() throws SQLException { link().commit(); }
	public void rollback() throws SQLException { link().rollback(); }
	public DatabaseMetaData getMetaData() throws SQLException { return link().getMetaData(); }
	public void setReadOnly(boolean readOnly) throws SQLException { link().setReadOnly(readOnly); }
	public boolean isReadOnly() throws SQLException { return link().isReadOnly(); }
	public void setCatalog(String catalog) throws SQLException { link().setCatalog(catalog); }
	public String getCatalog() throws SQLException { return link().getCatalog(); }
	public void setTransactionIsolation(int level) throws SQLException { link().setTransactionIsolation(level); }
	public int getTransactionIsolation() throws SQLException { return link().getTransactionIsolation(); }
	public SQLWarning getWarnings() throws SQLException { return link().getWarnings(); }
	public void clearWarnings() throws SQLException { link().clearWarnings(); }
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException { return link().createStatement(resultSetType, resultSetConcurrency); }
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { return link().prepareStatement(sql, resultSetType, resultSetConcurrency); }
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { return link().prepareCall(sql, resultSetType, resultSetConcurrency); }
	public Map<String, Class<?>> getTypeMap() throws SQLException { return link().getTypeMap(); }
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException { link().setTypeMap(map); }
	public void setHoldability(int holdability) throws SQLException { link().setHoldability(holdability); }
	public int getHoldability() throws SQLException { return link().getHoldability(); }
	public Savepoint setSavepoint() throws SQLException { return link().setSavepoint(); }
	public Savepoint setSavepoint(String name) throws SQLException { return link().setSavepoint(name); }
	public void rollback(Savepoint savepoint) throws SQLException { link().rollback(savepoint); }
	public void releaseSavepoint(Savepoint savepoint) throws SQLException { link().releaseSavepoint(savepoint); }
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { return link().createStatement(resultSetType, resultSetConcurrency, resultSetHoldability); }
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { return link().prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability); }
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { return link().prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability); }
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { return link().prepareStatement(sql, autoGeneratedKeys); }
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { return link().prepareStatement(sql, columnIndexes); }
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { return link().prepareStatement(sql, columnNames); }
	public Clob createClob() throws SQLException { return link().createClob(); }
	public Blob createBlob() throws SQLException { return link().createBlob(); }
	public NClob createNClob() throws SQLException { return link().createNClob(); }
	public SQLXML createSQLXML() throws SQLException { return link().createSQLXML(); }
	public boolean isValid(int timeout) throws SQLException { return link().isValid(timeout); }
	/**
	 * The setters use infoLink and the getters use link, matching the exceptions each signature
	 * declares.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException { infoLink().setClientInfo(name, value); }
	public void setClientInfo(Properties properties) throws SQLClientInfoException { infoLink().setClientInfo(properties); }
	public String getClientInfo(String name) throws SQLException { return link().getClientInfo(name); }
	public Properties getClientInfo() throws SQLException { return link().getClientInfo(); }
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException { return link().createArrayOf(typeName, elements); }
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException { return link().createStruct(typeName, attributes); }
	public void setSchema(String schema) throws SQLException { link().setSchema(schema); }
	public String getSchema() throws SQLException { return link().getSchema(); }
	/**
	 * abort leaves the field set; afterwards isClosed reads the link's own state.
	 */
	public void abort(Executor executor) throws SQLException { link().abort(executor); }
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { link().setNetworkTimeout(executor, milliseconds); }
	public int getNetworkTimeout() throws SQLException { return link().getNetworkTimeout(); }
	/**
	 * Answered by the H2 link, so unwrap reports on H2's connection rather than on
	 * SolidConnection.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { return link().unwrap(iface); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return link().isWrapperFor(iface); }
}
