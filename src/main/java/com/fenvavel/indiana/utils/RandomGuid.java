package com.fenvavel.indiana.utils;

import java.util.UUID;

/**
 * Makes unique ids for orders.
 */
public class RandomGuid {

    /**
     * A new random id: 32 hex digits, upper case, no dashes.
     */
    public static String getInatance() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
