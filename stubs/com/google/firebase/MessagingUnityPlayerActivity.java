// Stand-in for Firebase's Unity activity: Unity's player activity with nothing added.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
