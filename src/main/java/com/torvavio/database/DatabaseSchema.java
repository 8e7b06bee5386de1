package com.torvavio.database;

/** 
* DatabaseSchema provides the SQL scripts that are used to create the database schema
* and the names of the tables and indexes that are dropped when the schema is migrated.
*/ 
public final class DatabaseSchema
{
	/**
	 * Tables dropped on migration before the create statements run again; CREATE TABLE has no IF
	 * NOT EXISTS, so every created table must be listed here.
	 */
	static final String[] tableNames = { "TB_BASE_IMAGE"};
	static final String[] indexNames = {};
	
	/**
	 * One statement per element, run in array order; nine colour columns each for red, green and
	 * blue.
	 */
	static final String[] createStatements = 
	{
			"CREATE TABLE TB_BASE_IMAGE (CD_BASE_IMAGE INTEGER PRIMARY KEY AUTOINCREMENT, DC_PATH TEXT,"
			+"ID_CHECKED INTEGER,"
			
			+"NM_RED_1 INTEGER,"
			+"NM_RED_2 INTEGER,"
			+"NM_RED_3 INTEGER,"
			+"NM_RED_4 INTEGER,"
			+"NM_RED_5 INTEGER,"
			+"NM_RED_6 INTEGER,"
			+"NM_RED_7 INTEGER,"
			+"NM_RED_8 INTEGER,"
			+"NM_RED_9 INTEGER,"
			+"NM_GREEN_1 INTEGER,"
			+"NM_GREEN_2 INTEGER,"
			+"NM_GREEN_3 INTEGER,"
			+"NM_GREEN_4 INTEGER,"
			+"NM_GREEN_5 INTEGER,"
			+"NM_GREEN_6 INTEGER,"
			+"NM_GREEN_7 INTEGER,"
			+"NM_GREEN_8 INTEGER,"
			+"NM_GREEN_9 INTEGER,"
			+"NM_BLUE_1 INTEGER,"
			+"NM_BLUE_2 INTEGER,"
			+"NM_BLUE_3 INTEGER,"
			+"NM_BLUE_4 INTEGER,"
			+"NM_BLUE_5 INTEGER,"
			+"NM_BLUE_6 INTEGER,"
			+"NM_BLUE_7 INTEGER,"
			+"NM_BLUE_8 INTEGER,"
			+"NM_BLUE_9 INTEGER,"
			+" NM_ANDROID_IMAGE_ID INTEGER );",
	};

	static final String[] indexStatements = 
	{
	};
}
