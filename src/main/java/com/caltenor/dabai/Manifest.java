package com.caltenor.dabai;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
    public final static class permission {
        /**
         * Full name of the app's own JPush message permission, under the package namespace.
         */
        public final static String JPUSH_MESSAGE = "com.caltenor.dabai.permission.JPUSH_MESSAGE";
    }
}
