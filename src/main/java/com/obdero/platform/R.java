package com.obdero.platform;

public final class R {
	public static final class layout {
		public static final int main=0x7f030002;
	}
	public static final class string{
		public static final int app_name=0x7f060000;

		public static final int xiaomi_bytes_unit = 0x7f060005;

		public static final int xiaomi_external_storage_unavailable = 0x7f060004;

		public static final int xiaomi_kilobytes_unit = 0x7f060006;

		public static final int xiaomi_megabytes_unit = 0x7f060007;

		public static final int xiaomi_update_dialog_message = 0x7f060002;

		public static final int xiaomi_update_dialog_message_diff = 0x7f060003;

		public static final int xiaomi_update_dialog_title = 0x7f060001;
	}
}
