package com.altevel.mobile;

public final class R {
	
    public static final class drawable {
        public static final int ic_launcher=0x7f020097;
    }
    
    public static final class string {
        public static final int bad_login=0x7f0c0022;
        public static final int error_conexion=0x7f0c0058;
        public static final int error_parser=0x7f0c005f;
    }	
}
