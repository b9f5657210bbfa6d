/*
 * Holds the database file name and schema version as static values that DatabaseHelper's
 * constructor reads.
 */
package com.quadavia.playtube.db;

public final class DbConfig {
        private static int version = 1;
        private static String databaseName = "playtubeonlinemusic.sqlite";
        private static DbConfig instance = null;

        public static int getVersion() {
                return version;
        }



        public static String getDatabaseName() {
                return databaseName;
        }
}
