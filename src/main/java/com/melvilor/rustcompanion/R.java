package com.melvilor.rustcompanion;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int btnServerSelector = 2131230850;
        public static int calculatorMenuButton = 2131230855;
        public static int iconAirdrop = 2131230994;
        public static int iconBradley = 2131230995;
        public static int iconCargo = 2131230996;
        public static int iconChinook = 2131230997;
        public static int iconPatrol = 2131230998;
        public static int languageButton = 2131231018;
        public static int languageText = 2131231019;
        public static int linkButton = 2131231028;
        public static int baseGrid = 2131230823;
        public static int noTeamText = 2131231118;
        public static int membersList = 2131231064;
        public static int pairCodeInput = 2131231149;
        public static int adminPlayerList = 2131230794;
        public static int adminPlayerName = 2131230795;
        public static int adminPlayerStats = 2131230796;
        public static int adminPlayersToggleButton = 2131230797;
        public static int announceCard = 2131230806;
        public static int announceInput = 2131230807;
        public static int bagToggleButton = 2131230821;
        public static int baseList = 2131230824;
        public static int baseUpkeep = 2131230825;
        public static int bottomNav = 2131230833;
        public static int btnCalculate = 2131230843;
        public static int btnClear = 2131230844;
        public static int btnClose = 2131230845;
        public static int btnHeal = 2131230846;
        public static int btnKick = 2131230847;
        public static int btnKill = 2131230848;
        public static int btnRevive = 2131230849;
        public static int btn_add_server = 2131230851;
        public static int btn_remove = 2131230852;
        public static int checkUpdateButton = 2131230867;
        public static int consoleCard = 2131230880;
        public static int consoleInput = 2131230881;
        public static int consoleLogsText = 2131230882;
        public static int emptyText = 2131230936;
        public static int etC4 = 2131230943;
        public static int etExplosives = 2131230944;
        public static int etGunpowder = 2131230945;
        public static int etHVRockets = 2131230946;
        public static int etRockets = 2131230947;
        public static int fragmentContainer = 2131230965;
        public static int friendLastSeen = 2131230967;
        public static int friendName = 2131230968;
        public static int friendStats = 2131230969;
        public static int friendStatus = 2131230970;
        public static int gridToggleButton = 2131230979;
        public static int headerTextLayout = 2131230983;
        public static int iv_active = 2131231014;
        public static int logFilterButton = 2131231031;
        public static int logFilterInput = 2131231032;
        public static int loginContent = 2131231033;
        public static int logsCard = 2131231034;
        public static int mapImage = 2131231036;
        public static int mapStatusText = 2131231037;
        public static int membersButton = 2131231063;
        public static int nav_admin = 2131231098;
        public static int nav_bases = 2131231099;
        public static int nav_home = 2131231100;
        public static int nav_map = 2131231101;
        public static int nav_settings = 2131231102;
        public static int playerCount = 2131231161;
        public static int playerListTitle = 2131231162;
        public static int recycler_servers = 2131231172;
        public static int refreshLogsButton = 2131231173;
        public static int saveNotifButton = 2131231183;
        public static int sendAnnounceButton = 2131231207;
        public static int sendCommandButton = 2131231208;
        public static int serverFps = 2131231209;
        public static int serverTime = 2131231210;
        public static int signOutButton = 2131231217;
        public static int sleeperCount = 2131231221;
        public static int splashWebView = 2131231230;
        public static int statusDetailsLayout = 2131231248;
        public static int steamAvatar = 2131231249;
        public static int steamIdText = 2131231250;
        public static int steamLoginButton = 2131231251;
        public static int steamNameText = 2131231252;
        public static int steamWebView = 2131231253;
        public static int switchRaidAlert = 2131231259;
        public static int switchServerAnnounce = 2131231260;
        public static int switchServerStatus = 2131231261;
        public static int switchTeammateOnline = 2131231262;
        public static int switchUpkeepCritical = 2131231263;
        public static int switchUpkeepLow = 2131231264;
        public static int switchWipeComplete = 2131231265;
        public static int teamList = 2131231282;
        public static int togglePlayersButton = 2131231304;
        public static int topBar = 2131231306;
        public static int tvCurrentServer = 2131231321;
        public static int tvServerLabel = 2131231322;
        public static int tvServerName = 2131231323;
        public static int tvTotalCharcoal = 2131231324;
        public static int tvTotalCloth = 2131231325;
        public static int tvTotalExplosives = 2131231326;
        public static int tvTotalGunpowder = 2131231327;
        public static int tvTotalLGF = 2131231328;
        public static int tvTotalMetalFrags = 2131231329;
        public static int tvTotalPipes = 2131231330;
        public static int tvTotalSulfur = 2131231331;
        public static int tvTotalTechTrash = 2131231332;
        public static int tv_server_info = 2131231333;
        public static int tv_server_name = 2131231334;
        public static int tv_server_status = 2131231335;
        public static int updateBanner = 2131231340;
        public static int updateBannerBtn = 2131231341;
        public static int updateBannerClose = 2131231342;
        public static int updateBannerText = 2131231343;
        public static int updateProgressBar = 2131231344;
        public static int updateStatusText = 2131231345;
        public static int waitingLayout = 2131231359;
        public static int waitingText = 2131231360;
        public static int webViewProgress = 2131231361;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820580;
        public static int linking = 2131820683;
        public static int no_team_data = 2131820812;
        public static int members_count = 2131820730;
        public static int electric_furnace = 2131820642;
        public static int large_planter_5 = 2131820680;
        public static int metal_ore = 2131820731;
        public static int best_setups_for = 2131820583;
        public static int hqm_ore = 2131820673;
        public static int sulfur_ore = 2131820905;
        public static int smelting_calculator_title = 2131820901;
        public static int upkeep_calculator = 2131820925;
        public static int raid_calculator = 2131820869;
        public static int server_linked = 2131820888;
        public static int upkeep_calculator_title = 2131820926;
        public static int not_linked_server = 2131820817;
        public static int server_label = 2131820887;
        public static int notif_saved = 2131820822;
        public static int failed_map = 2131820652;
        public static int link_your_server = 2131820682;
        public static int not_linked_yet = 2131820818;
        public static int unlink_server = 2131820917;
        public static int loading_map = 2131820686;
        public static int online = 2131820838;
        public static int enter_code = 2131820644;
        public static int your_bases = 2131820928;
        public static int no_map = 2131820809;
        public static int servers = 2131820892;
        public static int unlink_title = 2131820918;
        public static int unlink_message = 2131820916;
        public static int unlink_confirm = 2131820915;
        public static int unlink_cancel = 2131820914;
        public static int phonepair_hint = 2131820850;
        public static int notif_upkeep_low = 2131820832;
        public static int notif_upkeep_critical = 2131820830;
        public static int notif_raid_alert = 2131820819;
        public static int notif_teammate_online = 2131820828;
        public static int notif_server_status = 2131820825;
        public static int notif_server_announce = 2131820823;
        public static int notif_wipe_complete = 2131820834;
        public static int notif_save_failed = 2131820821;
        public static int notif_settings = 2131820827;
        public static int servers_count = 2131820893;
        public static int server_fps = 2131820886;
        public static int sleepers = 2131820898;
        public static int online_players = 2131820839;
        public static int players_online = 2131820852;
        public static int announce_empty = 2131820576;
        public static int offline = 2131820837;
        public static int active = 2131820572;
        public static int select_server = 2131820882;
        public static int no_servers = 2131820811;
        public static int load_all_plants = 2131820684;
        public static int find_best_setup = 2131820657;
        public static int result_arrow = 2131820875;
        public static int target_match = 2131820909;
        public static int remove_server_confirm = 2131820873;
        public static int send_command = 2131820884;
        public static int send_announce = 2131820883;
        public static int grid_label = 2131820666;
        public static int expand = 2131820648;
        public static int collapse = 2131820609;
        public static int action_sent = 2131820571;
        public static int btn_kick = 2131820590;
        public static int download_failed = 2131820638;
        public static int push_raid_title = 2131820856;
        public static int notif_raid_alert_desc = 2131820820;
        public static int notif_teammate_online_desc = 2131820829;
        public static int notif_server_status_desc = 2131820826;
        public static int notif_server_announce_desc = 2131820824;
        public static int notif_wipe_complete_desc = 2131820835;
        public static int notif_upkeep_critical_desc = 2131820831;
        public static int notif_upkeep_low_desc = 2131820833;
        public static int push_raid_body = 2131820855;
        public static int push_teammate_title = 2131820862;
        public static int push_upkeep_critical_title = 2131820864;
        public static int push_upkeep_low_title = 2131820866;
        public static int time = 2131820911;
        public static int push_server_online_title = 2131820860;
        public static int push_server_offline_body = 2131820857;
        public static int push_teammate_body = 2131820861;
        public static int push_upkeep_critical_body = 2131820863;
        public static int push_upkeep_low_body = 2131820865;
        public static int push_server_online_body = 2131820859;
        public static int push_server_offline_title = 2131820858;
        public static int push_wipe_title = 2131820868;
        public static int push_wipe_body = 2131820867;
        public static int unknown_player = 2131820913;
        public static int smelting_calculator = 2131820900;
        public static int add_server = 2131820573;
        public static int admin_panel = 2131820574;
        public static int announce_failed = 2131820577;
        public static int announce_hint = 2131820578;
        public static int announce_sent = 2131820579;
        public static int app_update = 2131820581;
        public static int btn_heal = 2131820589;
        public static int btn_kill = 2131820591;
        public static int btn_revive = 2131820592;
        public static int by_nooblet = 2131820593;
        public static int charcoal = 2131820604;
        public static int check_update = 2131820605;
        public static int checking = 2131820606;
        public static int clear = 2131820607;
        public static int command_failed = 2131820610;
        public static int command_hint = 2131820611;
        public static int command_sent = 2131820612;
        public static int console_command = 2131820631;
        public static int console_logs = 2131820632;
        public static int could_not_check = 2131820634;
        public static int current_cost = 2131820635;
        public static int current_server = 2131820636;
        public static int days = 2131820637;
        public static int downloading_map = 2131820639;
        public static int downloading_progress = 2131820640;
        public static int downloading_update = 2131820641;
        public static int enter_at_least_one_furnace = 2131820643;
        public static int everything_cleared = 2131820647;
        public static int furnace = 2131820658;
        public static int gcm_defaultSenderId = 2131820659;
        public static int genetics_calculator = 2131820660;
        public static int genetics_calculator_title = 2131820661;
        public static int google_api_key = 2131820662;
        public static int google_app_id = 2131820663;
        public static int google_crash_reporting_api_key = 2131820664;
        public static int google_storage_bucket = 2131820665;
        public static int gunpowder_calculator = 2131820667;
        public static int hide_members = 2131820669;
        public static int highest_quality = 2131820670;
        public static int hours = 2131820671;
        public static int how_long_upkeep = 2131820672;
        public static int installing = 2131820675;
        public static int invalid_code = 2131820676;
        public static int language_setting = 2131820678;
        public static int large_furnace = 2131820679;
        public static int link_server = 2131820681;
        public static int loading_logs = 2131820685;
        public static int loading_profile = 2131820687;
        public static int logs_failed = 2131820688;
        public static int manage_servers = 2131820706;
        public static int map_label = 2131820707;
        public static int more_combinations = 2131820732;
        public static int nav_admin = 2131820799;
        public static int nav_bases = 2131820800;
        public static int nav_home = 2131820801;
        public static int nav_map = 2131820802;
        public static int nav_settings = 2131820805;
        public static int network_error = 2131820806;
        public static int no_bases = 2131820807;
        public static int no_logs = 2131820808;
        public static int no_plants_pasted = 2131820810;
        public static int no_upkeep_data = 2131820813;
        public static int not_enough_plants = 2131820814;
        public static int not_in_team = 2131820815;
        public static int not_linked = 2131820816;
        public static int number_of_furnaces = 2131820836;
        public static int option = 2131820840;
        public static int ore_amount = 2131820841;
        public static int pair_code_hint = 2131820842;
        public static int paste_all_plants = 2131820844;
        public static int perfect_god_seed = 2131820849;
        public static int plant = 2131820851;
        public static int playing_solo = 2131820853;
        public static int project_id = 2131820854;
        public static int refresh = 2131820870;
        public static int remove_failed = 2131820871;
        public static int remove_server = 2131820872;
        public static int resources_needed_for = 2131820874;
        public static int save_notifications = 2131820876;
        public static int select_base = 2131820881;
        public static int server_announce_push = 2131820885;
        public static int server_removed = 2131820889;
        public static int server_switched = 2131820890;
        public static int server_time = 2131820891;
        public static int settings_label = 2131820894;
        public static int sign_out = 2131820897;
        public static int small_planter_3 = 2131820899;
        public static int steam_id_prefix = 2131820903;
        public static int still_need_to_add = 2131820904;
        public static int switch_failed = 2131820906;
        public static int switch_server = 2131820907;
        public static int target_genes_optional = 2131820908;
        public static int team_members = 2131820910;
        public static int total_summary = 2131820912;
        public static int unlinked_toast = 2131820919;
        public static int up_to_date = 2131820920;
        public static int update_available = 2131820921;
        public static int update_available_banner = 2131820922;
        public static int update_btn = 2131820923;
        public static int update_now = 2131820924;
        public static int wood = 2131820927;
    }

    public static final class layout {
        private layout() {}

        public static int dialog_server_selector = 2131427378;
        public static int activity_splash = 2131427358;
        public static int activity_main = 2131427356;
        public static int activity_pairing = 2131427357;
        public static int activity_steam_login = 2131427359;
        public static int fragment_admin = 2131427379;
        public static int fragment_bases = 2131427380;
        public static int fragment_gunpowder_calculator = 2131427381;
        public static int fragment_home = 2131427382;
        public static int fragment_map = 2131427383;
        public static int fragment_settings = 2131427384;
        public static int item_admin_player = 2131427387;
        public static int item_base = 2131427388;
        public static int item_friend = 2131427389;
        public static int item_server = 2131427390;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_add = 2131165339;
        public static int ic_admin = 2131165340;
        public static int ic_airdrop = 2131165341;
        public static int ic_bases = 2131165343;
        public static int ic_bradley = 2131165344;
        public static int ic_cargo = 2131165351;
        public static int ic_cargoship = 2131165352;
        public static int ic_check = 2131165353;
        public static int ic_chinook = 2131165354;
        public static int ic_delete = 2131165357;
        public static int ic_hackcrate = 2131165360;
        public static int ic_home = 2131165361;
        public static int ic_map = 2131165366;
        public static int ic_patrol = 2131165372;
        public static int ic_settings = 2131165374;
        public static int splash = 2131165448;
    }

    public static final class color {
        private color() {}

        public static int app_background = 2131034141;
        public static int appicon_background = 2131034142;
        public static int black = 2131034147;
        public static int ic_launcher_background = 2131034225;
        public static int nav_tint = 2131035051;
        public static int status_offline = 2131035068;
        public static int status_online = 2131035069;
        public static int white = 2131035078;
    }

    public static final class anim {
        private anim() {}

        public static int slide_in_left = 2130772012;
        public static int slide_in_right = 2130772013;
        public static int slide_out_left = 2130772014;
        public static int slide_out_right = 2130772015;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int appicon = 2131623936;
        public static int appicon_foreground = 2131623937;
        public static int appicon_round = 2131623938;
        public static int ic_channel = 2131623939;
        public static int ic_channel_background = 2131623940;
        public static int ic_launcher = 2131623941;
        public static int ic_launcher_foreground = 2131623942;
        public static int ic_launcher_round = 2131623943;
        public static int splash_tarnsparent = 2131623944;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_RustCompanion = 2131886199;
        public static int Theme_RustCompanion = 2131886777;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int file_paths = 2132017154;
    }
}
