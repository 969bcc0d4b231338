package com.solravik.hr.resources;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static final int bd_file_paths = 0x7f150001;
        public static final int gdt_file_path = 0x7f150003;
        public static final int mb_provider_paths = 0x7f150005;
        public static final int mtg_provider_paths = 0x7f150006;
        public static final int network_config = 0x7f150007;
        public static final int network_security_config_unity = 0x7f150008;
        public static final int pangle_file_paths = 0x7f150009;
        public static final int sigmob_provider_paths = 0x7f15000a;
    }
}
