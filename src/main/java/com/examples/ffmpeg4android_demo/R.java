package com.examples.ffmpeg4android_demo;

public final class R {
public final static class string {
             public final static int app_name = 0x7f07002b;
             public final static int commandText = 0x7f070033;
             public final static int commandTextView = 0x7f070032;
             public final static int email = 0x7f07002c;
             public final static int full_app_name = 0x7f07002d;
             public final static int welcome_1 = 0x7f07002f;
             public final static int welcome_2 = 0x7f070030;
             public final static int welcome_3 = 0x7f070031;
             public final static int welcome_demo = 0x7f07002e;

}
public final static class style {
             public final static int h1 = 0x7f060008;
             public final static int h2 = 0x7f060009;
             public final static int t1 = 0x7f060007;

}
}
