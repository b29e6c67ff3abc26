/*
 * Stand-in for the Facebook SDK's FacebookException (the Facebook sign-in service is not here).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
