/*
 * Builds SQLException and SQLWarning objects from a SQLSTATE string by looking it up in a fixed
 * table of state, native error code and message. Each factory method scans the same table, once
 * for the message and, for exceptions, once more for the native code, matching the state
 * case-insensitively. An unknown state still yields an exception, with a fallback message and
 * native code 0.
 */
package solid.jdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * <p>Instead of huge switch statements, we'll make one array to keep
 * mappings between ODBC error codes, SOLID extensions and JDBC 2.0
 * error string, and have access functions
 */


public final class SolidError {
    /**
     * Every message starts with this prefix, built from SolidDv's version string.
     */
    private static final String msghdr = "[Solid JDBC " + SolidDv.DRIVER_VERSION + "] ";


/**
 * Each row is {SQLSTATE, native error as decimal text, message}; lookups take the first row whose
 * state matches, and the native column must parse as an int or GetNativeError throws
 * NumberFormatException.
 */
private static final String cli_err_table [][] = {

 /* SQLSTATE NATIVE_ERROR ERR_MESSAGE */

{"01002","0", "Disconnect Error (warning)"},
{"07006","0", "Restricted data type attribute violation"},
{"07008","0", "Wrong number of descriptors, i.e., bound columns or parameters"},
{"08001","21306", "Unable to connect to data source"},
{"08003","25214", "Connection not open"},
{"D8002","25213", "Statement not open"},
{"08004","14506", "Data source rejected establishment of connection"},
{"08005","14506", "Connection switch, some session context may be lost"},
{"08S01","14518", "Communication link failure"},
{"22003","13072", "Numeric value out of range"},
{"22005","13039", "Error in assignment"},
{"22008","0", "Datetime field overflow"},
{"22012","13009", "Division by zero"},
{"23000","13058", "Integrity Constraint Violation"},
{"D24000","0", "Invalid cursor state"},
{"28000","14505", "Invalid authorization specification"},

{"IM001","0", "Driver does not support this function"},
{"S0001","13013", "Base table or view already exists"},
{"S0002","13011", "Base table not found"},
{"S0011","13057", "Index already exists"},
{"S0012","13014", "Index not found"},
{"S0021","13078", "Column already exists"},
{"D0022","13015", "Column not found"},
{"S1000","14501", "General error"},
{"D1002","23502", "Invalid column number"},
{"D1009","14526", "Invalid argument value"},
{"S1010","0", "SQL CLI function sequence error"},

{"S1093","0", "Invalid parameter number"},
{"S1094","0", "Invalid scale value"},

{"D1095","0", "Null value"},
{"D1096","0", "Not on Insert Row"},
{"D1097","0", "Not Supported"},
{"D1098","0", "No Update Values set"},

{"D1099","0", "ResultSet is ReadOnly"},
{"D1100","0", "ResultSet type is TYPE_FORWARD_ONLY"},
{"D1101","0", "Statement is closed"},
{"D1102","0", "Generated row count instead of ResultSet"},
{"D1103","0", "Generated ResultSet instead of row count"},
{"D1104","0", "Invalid FetchDirection value"},
{"D1105","0", "Parameters are not set"},
{"D1106","0", "DBMS does not support this function"},
{"D1107","0", "No insert values set"}

};

/**
 * Linear scan; e.g. "s1000" matches row "S1000" and returns "General error". A null sqlstate
 * throws NullPointerException on the first comparison.
 */
private static String GetMsg(String sqlstate)
{
        for(int i=0; i<cli_err_table.length; i++){
                if( sqlstate.equalsIgnoreCase(cli_err_table[i][0]) )
                        return(cli_err_table[i][2]);
        }
        return("Sorry, cannot find explanation for this error");
}

/**
 * Same scan as GetMsg but parses the second column; a row holding "0" and a state missing from the
 * table both give 0.
 */
private static int GetNativeError(String sqlstate)
{
        for(int i=0; i<cli_err_table.length; i++){
                if( sqlstate.equalsIgnoreCase(cli_err_table[i][0]) )
                        return((Integer.parseInt(cli_err_table[i][1])));
        }
        return(0);
}

static SQLException s_Create(String sqlstate)
{
		String message = GetMsg(sqlstate);
		int nativeError = GetNativeError(sqlstate);
				
        // For example "08S01" gives native error 14518 and the message "[Solid JDBC 06.00.1059]
        // Communication link failure".
        return new SQLException(msghdr + message, sqlstate, nativeError);
}

/**
 * Warnings take the table message but always carry vendor code 0, so the table's native column is
 * not read.
 */
static SQLWarning s_CreateWarning(String sqlstate)
{
		String message = GetMsg(sqlstate);	
				
        return new SQLWarning(msghdr + message, sqlstate, 0);
}

}
