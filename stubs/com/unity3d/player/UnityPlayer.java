// Stand-in for the Unity engine's UnityPlayer, which is not served here; not Unity's code.
// UnitySendMessage writes the game object, the method and the message to the Android log under
// the tag "UnitySendMessage", where the example and the tests read what the game would get.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnitySendMessage", gameObject + " " + methodName + " " + message);
    }
}
