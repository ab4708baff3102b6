package com.daldeto.cabdekho;

/**
 * The Class Manifest.
 */
public final class Manifest {

    /**
     * The Class permission.
     */
    public static final class permission {
        
        /** The Constant MAPS_RECEIVE. */
        public static final String MAPS_RECEIVE = "com.daldeto.cabdekho.permission.MAPS_RECEIVE";
        
        /** The Constant C2D_MESSAGE. */
        public static final String C2D_MESSAGE = "com.daldeto.cabdekho.permission.C2D_MESSAGE";
    }
}
