/*
 * Plain record for one app of the right promo list: its name, package name and icon URL.
 */
package dev.andro.audio.converter.exit;

/**
 * One promoted app of the right list.
 */
public class HomeStaticRightClass {
    public String app_name;
    public String app_pakage_name;
    public String app_icon_url;
}
