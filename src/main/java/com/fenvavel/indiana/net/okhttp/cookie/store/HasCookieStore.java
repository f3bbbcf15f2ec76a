/*
 * Exposes the CookieStore that an implementing object holds, for callers that need its cookies.
 */
package com.fenvavel.indiana.net.okhttp.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
}
