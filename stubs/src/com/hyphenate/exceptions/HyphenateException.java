/*
 * Stand-in for the Hyphenate (环信) chat SDK's HyphenateException (the chat service is not here).
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
}
