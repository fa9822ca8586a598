/*
 * Runs the driver end to end against a fresh H2 TCP server, started in a temporary folder before
 * each test and stopped after it. Every connection is opened through DriverManager with a
 * jdbc:solid URL, so driver lookup, URL splitting and SolidConnection are exercised together. The
 * tests cover a SQL round trip with commit and rollback, the states of failed openings, and the
 * trace lines written on open and close.
 */
package solid.jdbc;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import org.h2.tools.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SolidConnectionTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/* the H2 stand-in for the SOLID server */
	private Server server;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks any free port, which getPort reads back. -ifNotExists lets the first
		// connection create the database in the folder, which is new for each test, so table t
		// never carries over.
		server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-baseDir", dir.getRoot().getPath()).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String url(int port) {
		return "jdbc:solid://localhost:" + port;
	}

	private static Properties login(String user, String password) {
		Properties p = new Properties();
		p.setProperty("user", user);
		p.setProperty("password", password);
		return p;
	}

	/**
	 * fail throws an AssertionError, not an SQLException, so an opening that succeeds is reported
	 * with the URL instead of being caught.
	 */
	private static void assertFails(String sqlstate, String url, Properties info) {
		try {
			DriverManager.getConnection(url, info).close();
			fail(url);
		} catch (SQLException e) {
			assertEquals(sqlstate, e.getSQLState());
		}
	}

	@Test
	public void runsSqlThroughDriverManager() throws SQLException {
		Connection c = DriverManager.getConnection(url(server.getPort()) + "/dba/dba");
		Statement s = c.createStatement();
		s.execute("create table t (id int primary key, name varchar(10))");
		PreparedStatement ps = c.prepareStatement("insert into t values (?, ?)");
		for (int i = 1; i <= 2; i++) {
			ps.setInt(1, i);
			ps.setString(2, "n" + i);
			ps.executeUpdate();
		}
		// Rows 1 and 2 were committed in auto-commit mode; row 3 is rolled back and row 4
		// committed, giving "1n1 2n2 4kept ".
		c.setAutoCommit(false);
		s.execute("insert into t values (3, 'gone')");
		c.rollback();
		s.execute("insert into t values (4, 'kept')");
		c.commit();
		c.close();
		assertTrue(c.isClosed());
		try {
			c.createStatement();
			fail();
		} catch (SQLException e) {
			assertEquals("08003", e.getSQLState());
		}
		// A second close must be a no-op.
		c.close();

		c = DriverManager.getConnection(url(server.getPort()), login("dba", "dba"));
		ResultSet rs = c.createStatement().executeQuery("select id, name from t order by id");
		String rows = "";
		while (rs.next())
			rows += rs.getInt(1) + rs.getString(2) + " ";
		assertEquals("1n1 2n2 4kept ", rows);
		c.close();
	}

	@Test(timeout = 30000)
	public void failedOpeningsGiveDriverErrors() throws Exception {
		// This first opening makes sure the database exists with dba/dba, so the wrong password
		// afterwards is a rejected login.
		DriverManager.getConnection(url(server.getPort()), login("dba", "dba")).close();
		try {
			DriverManager.getConnection(url(server.getPort()), login("dba", "wrong"));
			fail();
		} catch (SQLException e) {
			assertEquals("28000", e.getSQLState());
			assertEquals(14505, e.getErrorCode());
			assertTrue(e.getMessage().startsWith("[Solid JDBC 06.00.1059] "));
		}

		int freePort;
		try (ServerSocket ss = new ServerSocket(0)) {
			freePort = ss.getLocalPort();
		}
		assertFails("08001", url(freePort), login("dba", "dba"));

		/* accepts and never answers: the login timeout ends the wait */
		try (ServerSocket mute = new ServerSocket(0)) {
			DriverManager.setLoginTimeout(1);
			long start = System.currentTimeMillis();
			assertFails("08001", url(mute.getLocalPort()), login("dba", "dba"));
			assertTrue(System.currentTimeMillis() - start < 5000);
		} finally {
			DriverManager.setLoginTimeout(0);
		}
	}

	@Test
	public void tracesOpenAndClose() throws SQLException {
		StringWriter log = new StringWriter();
		// The log writer is static as well and is cleared in finally.
		DriverManager.setLogWriter(new PrintWriter(log, true));
		try {
			Properties p = login("dba", "dba");
			p.setProperty("tracelevel", "1");
			DriverManager.getConnection(url(server.getPort()), p).close();
		} finally {
			DriverManager.setLogWriter(null);
		}
		assertTrue(log.toString(), log.toString().contains("SolidConnection opened: localhost:" + server.getPort()));
		assertTrue(log.toString(), log.toString().contains("SolidConnection closed"));
	}
}
