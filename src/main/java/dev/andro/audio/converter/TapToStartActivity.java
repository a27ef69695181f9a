/*
 * Holds a simple record for a listed app (description, icon, name and package name strings, each
 * empty by default) nested in an outer class that has no members of its own. Two static lists of
 * these records are shared by every caller through static getters and setters.
 */
package dev.andro.audio.converter;

import java.util.ArrayList;

public class TapToStartActivity {

    public static class AdData {
        String app_desc = "";
        String app_icon = "";
        String app_name = "";
        String package_name = "";
        /**
         * Static, so one list per process is shared by all code that uses this class.
         */
        public static ArrayList<AdData> arrAdData = new ArrayList<AdData>();
        public static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();

        public String getApp_desc() {
            return app_desc;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        /**
         * Returns the live list, not a copy, so entries added by one caller are seen by every
         * other.
         */
        public static ArrayList<AdData> getArrAdData() {
            return arrAdData;
        }
        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public void setApp_desc(String app_desc) {
            this.app_desc = app_desc;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        /**
         * Replaces the whole list reference; anyone still holding the old list from a getter keeps
         * its contents.
         */
        public static void setArrAdData(ArrayList<AdData> arrAdData) {
            AdData.arrAdData = arrAdData;
        }
        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }
    }
}
