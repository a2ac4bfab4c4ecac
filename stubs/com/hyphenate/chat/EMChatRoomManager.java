/* Stand-in for the Hyphenate (easemob) chat SDK, whose native code and cloud server are not here. */
/* The server's chat rooms: room id -> member names; the listeners get the rooms' events. */
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    public final Map<String, List<String>> rooms = new ConcurrentHashMap<>();
    public final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }

    public EMCursorResult<String> fetchChatRoomMembers(String roomId, String cursor, int pageSize) throws HyphenateException {
        List<String> members = rooms.get(roomId);
        if (members == null) {
            throw new HyphenateException(EMError.CHATROOM_INVALID_ID, "no chat room " + roomId);
        }
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(members.size(), from + pageSize);
        EMCursorResult<String> result = new EMCursorResult<>();
        result.setData(new ArrayList<>(members.subList(from, to)));
        result.setCursor(to < members.size() ? String.valueOf(to) : "");
        return result;
    }
}
