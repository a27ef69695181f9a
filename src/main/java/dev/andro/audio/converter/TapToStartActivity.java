package dev.andro.audio.converter;

import java.util.ArrayList;

public class TapToStartActivity {

    /**
     * Holds one app entry: name, icon, description and package. Each field starts as an empty
     * string rather than null.
     */
    public static class AdData {
        String app_desc = "";
        String app_icon = "";
        String app_name = "";
        String package_name = "";
        /**
         * Static lists are shared by every AdData instance. arrAdDataExit is a separate list from
         * arrAdData.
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

        public static ArrayList<AdData> getArrAdData() {
            return arrAdData;
        }
        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public void setApp_desc(String paramString) {
            this.app_desc = paramString;
        }

        public void setApp_icon(String paramString) {
            this.app_icon = paramString;
        }

        public void setApp_name(String paramString) {
            this.app_name = paramString;
        }

        public void setPackage_name(String paramString) {
            this.package_name = paramString;
        }

        /**
         * Replaces the shared list reference. Anyone who fetched the old list keeps the old one.
         */
        public static void setArrAdData(ArrayList<AdData> paramArrayList) {
            arrAdData = paramArrayList;
        }
        public static void setArrAdDataExit(ArrayList<AdData> paramArrayList) {
            arrAdDataExit = paramArrayList;
        }
    }
}
