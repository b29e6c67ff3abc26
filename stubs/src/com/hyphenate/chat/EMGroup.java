/*
 * Stand-in for the Hyphenate (环信) chat SDK's EMGroup (the chat service is not here):
 * a group with its id and an empty member list.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private final List<String> members = new ArrayList<String>();

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getMembers() {
        return members;
    }
}
