/*
 * Stand-in for the Hyphenate (环信) chat SDK's group manager (the chat service is not here):
 * no groups are kept, a group fetched from the server has no members.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    public void loadAllGroups() {
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>();
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return new EMGroup(groupId);
    }
}
