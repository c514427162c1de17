/*
 * Names the local database file, its schema version, and the recent-search table with its four
 * columns.
 */
package com.vallebex.mob.common.constants;

public class ValleBexDbConstant {

    public static final String DATABASE_NAME = "vallebex.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * These table and column names are static but not final, so any code can reassign them at
     * runtime, unlike the two constants above.
     */
    public static class ValleBexTableName {
        public static String RECENT_SEARCH = "recent_search";
    }

    public static class ValleBexTableColumnName {
        public static String ID = "id";
        public static String RECENT_SEARCH_NAME = "vallebex_recent_name";
        public static String RECENT_SEARCH_ASSOCIATED_CATEGORY = "vallebex_recent_searches_category";
        public static String TIME = "time";
    }
}
