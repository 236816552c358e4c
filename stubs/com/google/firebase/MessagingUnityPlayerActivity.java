// Stand-in for Firebase's messaging activity for Unity: Unity's activity with no messaging behind it.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity
{
}
