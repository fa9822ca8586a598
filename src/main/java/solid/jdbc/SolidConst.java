package solid.jdbc;

import java.sql.SQLException;
import java.sql.Types;

/**
 * SolidConst is a place for all constants and types.
 *
 */
public final class SolidConst
{

	/* Driver name */
	static final String DRIVER_NAME="Solid JDBC 2.0 driver version 06.00.1059 ";

	/**
	 * SolidDriver and SolidError take their version values from SolidDv, not from these constants,
	 * so both must be edited together.
	 */
	static final String DRIVER_VERSION="06.00.1059";

	/* CLI major version number */
	static final int DRIVER_MAJOR_VERSION=6 ;
	
	/* CLI minor version number */
	static final int DRIVER_MINOR_VERSION=0 ;

	/* Product name */
	static final String PRODUCT_NAME="Solid JDBC 2.0 driver";

	/* Product version */
	static final String PRODUCT_VERSION=" ";

	/* min value of a byte */
	static final int MIN_BYTE = -127;

	/* max value of a byte */
	static final int MAX_BYTE = 0xff;

	/* min value of a short */
	static final int MIN_SHORT = -32768;

	/* max value of a short */
	static final int MAX_SHORT = 32768;

	/* min value of a int */
	static final long MIN_INT = -2147483648L;

	/* max value of a int */
	static final long MAX_INT = 2147483647L;
	
	/* Length of client id and accounting string */
	static final int CLI_ID_LENGTH=254;

	static final String slash = new Character('/').toString();
	
	static final String colon = new Character(':').toString();

	/* Maximum length of double number */
	static final int MAX_DOUBLEVALUE = 16;

	/* Maximum size of BLOB -> small solid */
	static final int BLOBSIZE = 8192;

	/* Prefix of driver messages */
	static final String msghdr = "[Solid JDBC 06.00.1059] ";

	/**
	 * Maps a java.sql.Types code to the code sent to the server. Most types pass through
	 * unchanged, and any type not listed throws SQLException with state S1004.
	 */
	static int jdbcType2SolidType(int type) throws SQLException
	{
		int odbcType;

		switch (type)
		{
		case Types.BIT:
		case Types.TINYINT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.VARCHAR:
			odbcType = type;
			break;
		// BIGINT is sent as NUMERIC, so solidType2JdbcType reads it back as NUMERIC, not BIGINT.
		case Types.BIGINT:
			odbcType = Types.NUMERIC;
			break;
		/* Solid's own codes for date, time and timestamp */
		case Types.DATE:
			// 9, 10 and 11 fall between DOUBLE (8) and VARCHAR (12) in java.sql.Types, so they
			// cannot clash with the pass-through codes above, and solidType2JdbcType relies on
			// that.
			odbcType = 9;
			break;
		case Types.TIME:
			odbcType = 10;
			break;
		case Types.TIMESTAMP:
			odbcType = 11;
			break;
		default:
			throw new SQLException("Invalid type " + type, "S1004");
		}
		return odbcType;
	}

	/**
	 * Reverse of jdbcType2SolidType. It never throws: any code not listed returns Types.OTHER.
	 */
	static int solidType2JdbcType(int type) throws SQLException
	{
		int jdbcType = Types.OTHER;
		switch (type)
		{
		/* -10, -9 and -8 are the wide character types */
		case -10:
		case Types.LONGVARCHAR:
			jdbcType = Types.LONGVARCHAR;
			break;
		case -9:
		case Types.VARCHAR:
			jdbcType = Types.VARCHAR;
			break;
		case -8:
		case Types.CHAR:
			jdbcType = Types.CHAR;
			break;
		case Types.BIT:
			jdbcType = Types.BIT;
			break;
		case Types.TINYINT:
			jdbcType = Types.TINYINT;
			break;
		case Types.BIGINT:
			jdbcType = Types.BIGINT;
			break;
		case Types.LONGVARBINARY:
			jdbcType = Types.LONGVARBINARY;
			break;
		case Types.VARBINARY:
			jdbcType = Types.VARBINARY;
			break;
		case Types.BINARY:
			jdbcType = Types.BINARY;
			break;
		case Types.NUMERIC:
			jdbcType = Types.NUMERIC;
			break;
		case Types.DECIMAL:
			jdbcType = Types.DECIMAL;
			break;
		case Types.INTEGER:
			jdbcType = Types.INTEGER;
			break;
		case Types.SMALLINT:
			jdbcType = Types.SMALLINT;
			break;
		case Types.FLOAT:
			jdbcType = Types.FLOAT;
			break;
		case Types.REAL:
			jdbcType = Types.REAL;
			break;
		case Types.DOUBLE:
			jdbcType = Types.DOUBLE;
			break;
		// These three cases must stay in step with the codes chosen in jdbcType2SolidType.
		case 9:
			jdbcType = Types.DATE;
			break;
		case 10:
			jdbcType = Types.TIME;
			break;
		case 11:
			jdbcType = Types.TIMESTAMP;
			break;
		default:
		}
		return jdbcType;
	}
	

    /* CLI extended attributes */

    /* Admin connection */
     public static final String ADMIN_USER_PROP_STR          = "ADMIN_USER";
     public static final String STATEMENT_CACHE_PROP_STR     = "StatementCache";
     public static final String EXEC_TIMEOUT_PROP_STR        = "solid_connection_timeout_ms";
     public static final String LOGIN_TIMEOUT_PROP_STR       = "solid_login_timeout_ms";
     public static final String SOLAPPINFO_PROP_STR           = "solid_appinfo";
     public static final String TF_LEVEL                    = "solid_tf_level";
     public static final String TC_LEVEL                    = "solid_preferred_access";
     public static final String TF_RECONNECT_TIMEOUT                    = "solid_tf1_reconnect_timeout";
     public static final String DRIVER_UNICODE_SQL         = "solid_unicode_sql";

}
