package solid.jdbc;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Splits a driver URL, jdbc:solid://host:port/uid/pwd, where /uid/pwd
 * may be left out; then the uid and pwd handed in stand.
 */
final class SolidUrl {

	String host;
	int port;
	String uid;
	String pwd;

	SolidUrl(String url, String uid, String pwd, Properties info) throws SQLException {
		this.uid = uid;
		this.pwd = pwd;
		int index = url.indexOf(SolidConst.slash + SolidConst.slash);
		if (index == -1) {
			throw SolidError.s_Create("08001");
		}
		// The limit of 3 keeps any further slashes inside pwd.
		String[] parts = url.substring(index + 2).split(SolidConst.slash, 3);
		String[] hostport = parts[0].split(SolidConst.colon, 2);
		host = hostport[0];
		if (host.length() == 0) {
			throw SolidError.s_Create("08001");
		}
		if (hostport.length == 2) {
			try {
				port = Integer.parseInt(hostport[1]);
			} catch (NumberFormatException e) {
				throw SolidError.s_Create("08001");
			}
		}
		if (parts.length == 3) {
			this.uid = parts[1];
			this.pwd = parts[2];
		}
	}
}
