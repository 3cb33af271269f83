package com.example.smartlink;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int del=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int img=0x7f020002;
        public static final int test1=0x7f020003;
        public static final int text=0x7f020004;
        public static final int wen=0x7f020005;
        public static final int yao=0x7f020006;
    }
    public static final class id {
        public static final int action_settings=0x7f080019;
        public static final int apinf=0x7f080010;
        public static final int appswd=0x7f08000e;
        public static final int apssid=0x7f08000c;
        public static final int btn_select=0x7f080003;
        public static final int delImage=0x7f080016;
        public static final int inf=0x7f080006;
        public static final int item_text=0x7f080017;
        public static final int linearLayout2=0x7f08000a;
        public static final int list=0x7f080018;
        public static final int mima=0x7f08000d;
        public static final int parent=0x7f080000;
        public static final int pswd=0x7f080004;
        public static final int shuoming=0x7f080007;
        public static final int shuomingAP=0x7f080011;
        public static final int ssid=0x7f080002;
        public static final int sssid=0x7f08000b;
        public static final int start=0x7f080005;
        public static final int start_ap=0x7f08000f;
        public static final int tssid=0x7f080001;
        public static final int use_ap=0x7f080015;
        public static final int useone=0x7f080014;
        public static final int wkq=0x7f080008;
        public static final int wkqAP=0x7f080012;
        public static final int ykq=0x7f080009;
        public static final int ykqAP=0x7f080013;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int apconfig=0x7f030001;
        public static final int fragment_main=0x7f030002;
        public static final int init=0x7f030003;
        public static final int option_item=0x7f030004;
        public static final int options=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int APshuoming1=0x7f050008;
        public static final int APshuoming2=0x7f050009;
        public static final int APshuoming3=0x7f05000a;
        public static final int APshuoming4=0x7f05000b;
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int shuoming=0x7f050003;
        public static final int shuoming1=0x7f050004;
        public static final int shuoming2=0x7f050005;
        public static final int shuoming3=0x7f050006;
        public static final int shuoming4=0x7f050007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
