/*
 * Stand-in for the Hyphenate (环信) chat SDK's chat manager (the chat service is not here):
 * there are no conversations to load.
 */
package com.hyphenate.chat;

public class EMChatManager {

    public void loadAllConversations() {
    }
}
