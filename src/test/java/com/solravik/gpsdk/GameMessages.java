package com.solravik.gpsdk;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What reached the game: the Unity stand-in logs each UnitySendMessage under one tag. */
final class GameMessages {
    private GameMessages() {}

    /** The messages sent to ChannelSDK's method, in order. */
    static List<String> sentTo(String method) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            String[] parts = item.msg.split(" ", 3);
            if (parts[0].equals("ChannelSDK") && parts[1].equals(method)) {
                messages.add(parts[2]);
            }
        }
        return messages;
    }

    /** How many of MainActivity's log lines contain the text. */
    static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GPSDK")) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }
}
