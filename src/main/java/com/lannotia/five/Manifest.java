/*
 * Holds the custom permission name that HelpOrders requires from senders of its "BC_data"
 * broadcast.
 */
package com.lannotia.five;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String five="getui.permission.GetuiService.com.lannotia.five";
    }
}
