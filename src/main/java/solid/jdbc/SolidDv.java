/*
 * Version numbers and name that SolidDriver reports and SolidError prefixes to messages.
 */
package solid.jdbc;

final class SolidDv 
{
	static final int DRIVER_MAJOR_VERSION=6;
	static final int DRIVER_MINOR_VERSION=0;
	static final String DRIVER_NAME="SOLID Server JDBC driver 06.00.1059";
	static final String DRIVER_VERSION="06.00.1059";
}
