/*
 * Holds shared settings as public static fields on an Application subclass, so any class can read
 * or reassign them without an instance; changes last only as long as the process.
 */
package dev.andro.audio.converter.exit;

import android.app.Application;
import android.graphics.Bitmap;

public class RPHelper extends Application {

    /**
     * Null until some code assigns it.
     */
    public static Bitmap capurte;
    public static String IsFirst;

    public static String roboto_font_path = "ROBOTO-MEDIUM.TTF";
    public static String font_path = "Aller_Rg.ttf";
    public static String admob_interstial_ad_unit ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    /**
     * Ends at the id parameter, so a package name must be appended before use.
     */
    public static String rate_url ="https://play.google.com/store/apps/details?id=";
    public static String more_url ="https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String home_top_right_url = " ";



    public static String selected_state = "";
    public static String home_static_left_url = "http://apps.example/2016/SampleStudio/AudioConverter/home_static_left.php";
    public static String home_static_right_url = "http://apps.example/2016/SampleStudio/AudioConverter/home_static_right.php";





}
