package nl.brarivan;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int black = 0x7f050006;
        public static final int blue = 0x7f050005;
        public static final int button_background = 0x7f050008;
        public static final int button_foreground = 0x7f050009;
        public static final int buttonblue = 0x7f050011;
        public static final int buttonblue2 = 0x7f050012;
        public static final int buttonblue2_old = 0x7f05000f;
        public static final int buttonblue_old = 0x7f05000e;
        public static final int buttongray = 0x7f050013;
        public static final int buttongray2 = 0x7f050014;
        public static final int header_background = 0x7f050002;
        public static final int header_textcolor = 0x7f050001;
        public static final int main_background = 0x7f05000a;
        public static final int purple = 0x7f050003;
        public static final int purple_light = 0x7f050004;
        public static final int text = 0x7f05000b;
        public static final int textblue = 0x7f050010;
        public static final int textblue_old = 0x7f05000d;
        public static final int textgray = 0x7f05000c;
        public static final int transparent_white = 0x7f050000;
        public static final int white = 0x7f050007;
    }

    public static final class drawable {
        public static final int closebutton = 0x7f020000;
        public static final int custom_button_blue = 0x7f020001;
        public static final int custom_button_gray = 0x7f020002;
        public static final int divider = 0x7f020003;
        public static final int groupbox = 0x7f020004;
        public static final int icon = 0x7f020005;
        public static final int icon_old = 0x7f020006;
        public static final int logout_button = 0x7f020007;
        public static final int mainscreen = 0x7f020008;
        public static final int order_header = 0x7f020009;
        public static final int order_lines = 0x7f02000a;
        public static final int page_header = 0x7f02000b;
        public static final int page_header_blue = 0x7f02000c;
        public static final int page_header_old = 0x7f02000d;
        public static final int paper_bottom = 0x7f02000e;
        public static final int paper_middle = 0x7f02000f;
        public static final int paper_top = 0x7f020010;
        public static final int rounded = 0x7f020011;
        public static final int splashscreen = 0x7f020012;
        public static final int tab_info = 0x7f020013;
        public static final int tab_instellingen = 0x7f020014;
    }

    public static final class string {
        public static final int app_name = 0x7f070005;
        public static final int bankaccount_hint = 0x7f070018;
        public static final int button_close = 0x7f07000d;
        public static final int button_continue = 0x7f07000c;
        public static final int button_guestcancel = 0x7f070010;
        public static final int button_guestlogin = 0x7f07000f;
        public static final int button_order = 0x7f070009;
        public static final int button_payment = 0x7f07000a;
        public static final int button_refresh = 0x7f07000b;
        public static final int checkbox_agree = 0x7f070015;
        public static final int checkbox_agree_link = 0x7f070016;
        public static final int checkbox_paymentreceived = 0x7f07004d;
        public static final int code_hint = 0x7f070014;
        public static final int connection_prompt = 0x7f070062;
        public static final int demo_password = 0x7f070004;
        public static final int device_prompt = 0x7f070061;
        public static final int error_agree = 0x7f070038;
        public static final int error_bankaccount = 0x7f070039;
        public static final int error_gateway_1_details = 0x7f07005d;
        public static final int error_gateway_1_general = 0x7f07005c;
        public static final int error_gateway_2_details = 0x7f07005f;
        public static final int error_gateway_2_general = 0x7f07005e;
        public static final int error_gateway_3_general = 0x7f070060;
        public static final int error_oref = 0x7f07003a;
        public static final int error_password = 0x7f07003b;
        public static final int guestlogin_displayname = 0x7f070047;
        public static final int guestlogin_error = 0x7f070045;
        public static final int guestlogin_ok = 0x7f070044;
        public static final int guestlogin_title = 0x7f070046;
        public static final int help = 0x7f07004e;
        public static final int help_intro = 0x7f07004f;
        public static final int hint_city = 0x7f070059;
        public static final int hint_description = 0x7f070031;
        public static final int hint_email = 0x7f07005a;
        public static final int hint_firstname = 0x7f070056;
        public static final int hint_lastname = 0x7f070057;
        public static final int hint_phone = 0x7f07005b;
        public static final int hint_zipcode = 0x7f070058;
        public static final int menuinfo = 0x7f070007;
        public static final int menusettings = 0x7f070006;
        public static final int password_hint = 0x7f070034;
        public static final int password_show = 0x7f070035;
        public static final int password_show_short = 0x7f070036;
        public static final int payment_done = 0x7f070043;
        public static final int payment_progress__text = 0x7f070042;
        public static final int payment_progress__title = 0x7f070041;
        public static final int phone_input = 0x7f07003c;
        public static final int phone_verification = 0x7f07003d;
        public static final int phone_verification_done = 0x7f070040;
        public static final int phone_verification_failed = 0x7f07003f;
        public static final int phone_verification_title = 0x7f07003e;
        public static final int phonenumber_hint = 0x7f070017;
        public static final int remarks_hint = 0x7f070013;
        public static final int remember_bankaccount = 0x7f070019;
        public static final int text_guest = 0x7f07000e;
        public static final int text_guestlogin_hint = 0x7f070011;
        public static final int text_help_code = 0x7f070055;
        public static final int text_help_intro = 0x7f070051;
        public static final int text_help_remember = 0x7f070053;
        public static final int text_login_displayname = 0x7f070012;
        public static final int text_nodescription = 0x7f070032;
        public static final int textview_address_country = 0x7f07002c;
        public static final int textview_address_delivery = 0x7f070026;
        public static final int textview_address_housenumber = 0x7f070029;
        public static final int textview_address_invoice = 0x7f070025;
        public static final int textview_address_postalcode = 0x7f07002a;
        public static final int textview_address_street = 0x7f070027;
        public static final int textview_address_street2 = 0x7f070028;
        public static final int textview_address_town = 0x7f07002b;
        public static final int textview_amount = 0x7f07001c;
        public static final int textview_amount_currency = 0x7f07001e;
        public static final int textview_amount_default = 0x7f07001d;
        public static final int textview_collapse = 0x7f070022;
        public static final int textview_deviceid_label = 0x7f07002d;
        public static final int textview_expand = 0x7f070021;
        public static final int textview_info = 0x7f07001a;
        public static final int textview_info_newaccount = 0x7f07001b;
        public static final int textview_item = 0x7f07001f;
        public static final int textview_item_default = 0x7f070020;
        public static final int textview_merchant = 0x7f070023;
        public static final int textview_merchant_name = 0x7f070024;
        public static final int textview_merchantid_label = 0x7f07002f;
        public static final int textview_no_oref_label = 0x7f070030;
        public static final int textview_orderid_label = 0x7f07002e;
        public static final int title_error = 0x7f070037;
        public static final int title_getpaymenscreen = 0x7f07004a;
        public static final int title_getstatus = 0x7f07004b;
        public static final int title_help_code = 0x7f070054;
        public static final int title_help_intro = 0x7f070050;
        public static final int title_help_remember = 0x7f070052;
        public static final int title_loading = 0x7f070048;
        public static final int title_prepare = 0x7f070049;
        public static final int title_processpayment = 0x7f07004c;
        public static final int uitleg = 0x7f070008;
        public static final int url_demodomain = 0x7f070000;
        public static final int url_livedomain = 0x7f070002;
        public static final int url_terms = 0x7f070003;
        public static final int url_testdomain = 0x7f070001;
        public static final int username_hint = 0x7f070033;
    }

    public static final class menu {
        public static final int menu = 0x7f0a0000;
    }

    public static final class id {
        public static final int BonLayout = 0x7f060019;
        public static final int buttonNo = 0x7f060022;
        public static final int buttonQRCode = 0x7f060015;
        public static final int buttonSave = 0x7f06000f;
        public static final int buttonShortCode = 0x7f060017;
        public static final int buttonYes = 0x7f060023;
        public static final int button_get_payment = 0x7f060013;
        public static final int editTextCity = 0x7f06000a;
        public static final int editTextEmail = 0x7f06000c;
        public static final int editTextMobileNumber = 0x7f06000e;
        public static final int editTextNameFirst = 0x7f060006;
        public static final int editTextNameLast = 0x7f060007;
        public static final int editTextPostcode = 0x7f060008;
        public static final int editTextVerificationCode = 0x7f060012;
        public static final int imageView1 = 0x7f06001b;
        public static final int imageView2 = 0x7f06001e;
        public static final int imageViewBarcode = 0x7f060014;
        public static final int imageViewBonBottom = 0x7f060020;
        public static final int imageViewBonTop = 0x7f060018;
        public static final int imageViewGroupBox = 0x7f060024;
        public static final int linearLayout1 = 0x7f060004;
        public static final int linearLayoutYesNo = 0x7f060021;
        public static final int menusettings = 0x7f060025;
        public static final int pageHeader = 0x7f060002;
        public static final int tag_text = 0x7f060001;
        public static final int tag_title = 0x7f060000;
        public static final int textView1 = 0x7f060010;
        public static final int textView3 = 0x7f060011;
        public static final int textViewAdres = 0x7f060009;
        public static final int textViewAmount = 0x7f06001f;
        public static final int textViewEmail = 0x7f06000b;
        public static final int textViewFrom = 0x7f06001c;
        public static final int textViewMessage = 0x7f06001d;
        public static final int textViewMobileNumber = 0x7f06000d;
        public static final int textViewName = 0x7f060005;
        public static final int textViewShortCode = 0x7f060016;
        public static final int textViewVraag = 0x7f06001a;
        public static final int webview_payment = 0x7f060003;
    }

    public static final class layout {
        public static final int confirm_empayment = 0x7f030000;
        public static final int register_empayment_user = 0x7f030001;
        public static final int register_push = 0x7f030002;
        public static final int register_user = 0x7f030003;
        public static final int settings = 0x7f030004;
        public static final int slim_main = 0x7f030005;
        public static final int slim_order = 0x7f030006;
        public static final int splash_screen = 0x7f030007;
    }

    public static final class raw {
        public static final int cert_nopw = 0x7f040000;
        public static final int privkey = 0x7f040001;
        public static final int pubkey = 0x7f040002;
        public static final int syskey = 0x7f040003;
    }

    public static final class array {
        public static final int connection_array = 0x7f080002;
        public static final int device_array = 0x7f080001;
        public static final int error_array = 0x7f080000;
    }

    public static final class style {
        public static final int MinitixDialogTheme = 0x7f090000;
    }
}
