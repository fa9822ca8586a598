/*
 * Checks the driver as DriverManager finds it: which URLs it accepts, how getPropertyInfo merges
 * URL credentials with properties, its version and description, and the error raised for
 * unreadable URLs.
 */
package solid.jdbc;

import static org.junit.Assert.*;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.Test;

public class SolidDriverTest {

	/* found through META-INF/services, without Class.forName */
	private final Driver driver;

	public SolidDriverTest() throws SQLException {
		// getDriver throws when no registered driver accepts the URL, so a missing registration
		// fails every test here.
		driver = DriverManager.getDriver("jdbc:solid://localhost:1964");
	}

	@Test
	public void acceptsOnlySolidUrls() throws SQLException {
		assertTrue(driver.acceptsURL("jdbc:solid://localhost:1964/dba/dba"));
		// The jdbc:solid prefix is matched without regard to case.
		assertTrue(driver.acceptsURL("JDBC:Solid://localhost:1964"));
		assertFalse(driver.acceptsURL("jdbc:h2:tcp://localhost:1964/x"));
		assertFalse(driver.acceptsURL("jdbc:solid"));
		assertNull(driver.connect("jdbc:h2:mem:x", new Properties()));
	}

	@Test
	public void propertyInfoTakesUrlThenProperties() throws SQLException {
		Properties info = new Properties();
		info.setProperty("user", "bob");
		info.setProperty("password", "secret");
		// The URL's /dba/dba wins over bob/secret in info; the entries are user, password,
		// tracelevel, soliddir and admin_user.
		DriverPropertyInfo[] dpi = driver.getPropertyInfo("jdbc:solid://localhost:1964/dba/dba", info);
		assertEquals(5, dpi.length);
		assertEquals("user dba password dba tracelevel soliddir admin_user",
			dpi[0].name + " " + dpi[0].value + " " + dpi[1].name + " " + dpi[1].value + " "
			+ dpi[2].name + " " + dpi[3].name + " " + dpi[4].name);
		dpi = driver.getPropertyInfo("jdbc:solid://localhost:1964", info);
		assertEquals("bob", dpi[0].value);
		assertEquals("secret", dpi[1].value);
		// With credentials in neither the URL nor the properties, user and password are marked
		// required.
		dpi = driver.getPropertyInfo("jdbc:solid://localhost:1964", new Properties());
		assertTrue(dpi[0].required && dpi[1].required);
		try {
			driver.getPropertyInfo("jdbc:h2:tcp://localhost:1964", info);
			fail();
		} catch (SQLException e) {
		}
	}

	@Test
	public void describesItself() {
		assertEquals(6, driver.getMajorVersion());
		assertEquals(0, driver.getMinorVersion());
		assertEquals("SOLID Server JDBC driver 06.00.1059", driver.toString());
		assertTrue(driver.jdbcCompliant());
	}

	@Test
	public void unreadableUrlGivesDriverError() {
		// One URL has no // and the other has a port that is not a number; SolidUrl rejects both
		// with 08001.
		for (String url : new String[] { "jdbc:solid:localhost:1964", "jdbc:solid://localhost:x/dba/dba" }) {
			try {
				DriverManager.getConnection(url);
				fail(url);
			} catch (SQLException e) {
				assertEquals("[Solid JDBC 06.00.1059] Unable to connect to data source", e.getMessage());
				assertEquals("08001", e.getSQLState());
				assertEquals(21306, e.getErrorCode());
			}
		}
	}
}
