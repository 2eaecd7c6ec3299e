package com.galrivel.mindscancameraen;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int angry=0x7f020000;
        public static final int angry1=0x7f020001;
        public static final int angry3=0x7f020002;
        public static final int angry_back=0x7f020003;
        public static final int boring=0x7f020004;
        public static final int boring1=0x7f020005;
        public static final int boring3=0x7f020006;
        public static final int boring_back=0x7f020007;
        public static final int character=0x7f020008;
        public static final int crystal=0x7f020009;
        public static final int detail_back=0x7f02000a;
        public static final int exciting=0x7f02000b;
        public static final int exciting1=0x7f02000c;
        public static final int exciting3=0x7f02000d;
        public static final int exciting_back=0x7f02000e;
        public static final int fromphoto=0x7f02000f;
        public static final int fromphoto_dark=0x7f020010;
        public static final int fromphoto_on_off=0x7f020011;
        public static final int happy=0x7f020012;
        public static final int happy1=0x7f020013;
        public static final int happy3=0x7f020014;
        public static final int happy_back=0x7f020015;
        public static final int icon=0x7f020016;
        public static final int joy=0x7f020017;
        public static final int joy1=0x7f020018;
        public static final int joy3=0x7f020019;
        public static final int joy_back=0x7f02001a;
        public static final int lonely=0x7f02001b;
        public static final int lonely1=0x7f02001c;
        public static final int lonely3=0x7f02001d;
        public static final int lonely_back=0x7f02001e;
        public static final int main_view=0x7f02001f;
        public static final int n_back=0x7f020020;
        public static final int no_idea=0x7f020021;
        public static final int no_idea_back=0x7f020022;
        public static final int noidea1=0x7f020023;
        public static final int noidea3=0x7f020024;
        public static final int poker_face=0x7f020025;
        public static final int poker_face_back=0x7f020026;
        public static final int pokerface1=0x7f020027;
        public static final int pokerface3=0x7f020028;
        public static final int sad=0x7f020029;
        public static final int sad1=0x7f02002a;
        public static final int sad3=0x7f02002b;
        public static final int sad_back=0x7f02002c;
        public static final int splash=0x7f02002d;
        public static final int star_blank=0x7f02002e;
        public static final int star_full=0x7f02002f;
        public static final int surprised=0x7f020030;
        public static final int surprised1=0x7f020031;
        public static final int surprised3=0x7f020032;
        public static final int surprised_back=0x7f020033;
        public static final int takepicture=0x7f020034;
        public static final int takepicture_dark=0x7f020035;
        public static final int takepicture_on_off=0x7f020036;
        public static final int tired=0x7f020037;
        public static final int tired1=0x7f020038;
        public static final int tired3=0x7f020039;
        public static final int tired_back=0x7f02003a;
        public static final int worry=0x7f02003b;
        public static final int worry1=0x7f02003c;
        public static final int worry3=0x7f02003d;
        public static final int worry_back=0x7f02003e;
    }
    public static final class id {
        public static final int FromPhotoBtn=0x7f060004;
        public static final int TableLayout01=0x7f060001;
        public static final int TableRow01=0x7f060002;
        public static final int TakePictureBtn=0x7f060003;
        public static final int ad=0x7f060000;
        public static final int background=0x7f060006;
        public static final int backwhite=0x7f060007;
        public static final int character=0x7f06000f;
        public static final int chracter_img=0x7f060012;
        public static final int crystal=0x7f060008;
        public static final int detail_screen=0x7f060005;
        public static final int face=0x7f060009;
        public static final int mind_name=0x7f06000a;
        public static final int mind_text=0x7f06000b;
        public static final int mindimage=0x7f060010;
        public static final int mindimage_before=0x7f060011;
        public static final int splash_image=0x7f060013;
        public static final int star1=0x7f06000c;
        public static final int star2=0x7f06000d;
        public static final int star3=0x7f06000e;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int minddetailview=0x7f030001;
        public static final int mindimageview=0x7f030002;
        public static final int mindloadingview=0x7f030003;
        public static final int splash=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
    public static final class styleable {
        public static final int com_admob_android_ads_AdView_backgroundColor=0x00000000;
        public static final int com_admob_android_ads_AdView_keywords=0x00000003;
        public static final int com_admob_android_ads_AdView_primaryTextColor=0x00000001;
        public static final int com_admob_android_ads_AdView_refreshInterval=0x00000004;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=0x00000002;
        public static final int[] com_admob_android_ads_AdView={
        	0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        	0x7f010004
        };
    }
}
